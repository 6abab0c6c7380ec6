package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.serializables.ISpecEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Column model shared by the main and sub spec trees. It also adds approval columns when a spec
 * revision is first expanded.
 */
public class TreeTableSpecRevListColumnModel
		extends DefaultTableColumnModelExt
		implements TreeWillExpandListener
{

	public static final String	APPROVALACTIONS	= "APPROVALACTIONS";

	private Logger				logger			= LoggerFactory.getLogger(TreeTableSpecRevListColumnModel.class);

	/** Renderer for the table's header */
	private class HeaderRenderer extends JLabel implements TableCellRenderer
	{
		public HeaderRenderer()
		{
			// Initialize
			this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			this.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
		}

		@Override
		public Component getTableCellRendererComponent(JTable table,
													   Object value,
													   boolean isSelected,
													   boolean hasFocus,
													   int row,
													   int column)
		{
			// Set text
			this.setText(value.toString());
			return this;
		}
	}

	private int	m_iColumnView;

	/**
	 * Create configurable colummodel for view (otherwise fixed, static table).
	 * 
	 * @param columnsMainSpec column names of the main specs
	 * @param icolview Index of column where the tree view (with expand/collapse handles) is shown
	 * @param columnsSubSpec column names of the sub specs, added if not already present
	 */
	public TreeTableSpecRevListColumnModel(String[] columnsMainSpec, int icolview, String[] columnsSubSpec)
	{
		super();
		// Main columns come first, in order. Sub columns are appended only if the name is not
		// already present, so main {A,B} plus sub {B,C} gives A=0, B=1, C=2. Repeats within the
		// main list are kept.
		Vector<String> columns = new Vector<String>();
		if (columnsMainSpec != null)
			for (int i = 0; i < columnsMainSpec.length; i++)
			{
				columns.add(columnsMainSpec[i]);
			}
		else
			logger.warn("MainSpec-columns are not configured!");

		if (columnsSubSpec != null)
			for (int i = 0; i < columnsSubSpec.length; i++)
			{
				if (!columns.contains(columnsSubSpec[i]))
				{
					columns.add(columnsSubSpec[i]);
				}
			}
		else
			logger.warn("SubSpec-columns are not configured!");

		// create columnmodel for both spec-trees
		int i = 0;
		Iterator<String> iter = columns.iterator();
		while (iter.hasNext())
		{
			String colName = iter.next();
			// The model index is the position in the merged list. If both lists are null, the
			// model stays empty.
			this.addColumn(createColumn(i++, colName));
		}

		// Record index of treecolumngroup = column where treeview should be shown
		this.m_iColumnView = icolview;
	}

	/**
	 * A null cellRenderer picks a renderer from the column name. A column matching no rule keeps
	 * no renderer, so the table's default for the class is used.
	 */
	private TableColumn createColumn(int colIdx, String colName, TableCellRenderer cellRenderer)
	{

		TableColumn tableColumn = new TableColumn(colIdx);
		tableColumn.setHeaderValue(colName);
		tableColumn.setIdentifier(colName);

		// The order of checks matters. FLAG1 and FLAG2 need an exact match, FLAG3 is a prefix, and
		// any other FLAG prefix gets the uncoloured renderer. For example, "FLAG1X" is uncoloured.
		if (cellRenderer == null)
		{ // Apply default renderer
			// Flag1,2,3 columns
			if (colName.equals("FLAG1"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR1));
			}
			else if (colName.equals("FLAG2"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR2));
			}
			else if (colName.startsWith("FLAG3"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR3));
			}
			else if (colName.startsWith("FLAG"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.FlagRenderer());
			}

			// ActionColumn (change renderer or editor in panel)
			else if (colName.equals("ACTION"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.ApprovalActionRenderer());
				tableColumn.setCellEditor(new TreeTableModelSpecRevList.ButtonEditor());
			}

			// ApprovalStateCols
			else if (colName.startsWith("APPROVALSTATE"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.StringRenderer());
			}
			// All other columns
			else if (colName.startsWith("SPECREV") //
				|| colName.startsWith("REQUESTORID")
				|| colName.startsWith("FAC")
				|| colName.startsWith("NAME")
				|| colName.startsWith("PRIORITY")
				|| colName.startsWith("STATE")
				|| colName.startsWith("SPECTYPE"))
			{
				tableColumn.setCellRenderer(new TreeTableModelSpecRevList.StringRenderer());
			}
		}
		else
		{
			// Apply provided cellrenderer
			tableColumn.setCellRenderer(cellRenderer);
		}
		// Every column gets its own header renderer, even when a cell renderer is supplied.
		tableColumn.setHeaderRenderer(new HeaderRenderer());
		return tableColumn;
	}

	/**
	 * create a new Table Column for the model
	 * 
	 * @return the new column with the default renderer for its name
	 */
	private TableColumn createColumn(int colIdx, String colName)
	{
		return createColumn(colIdx, colName, null);
	}

	public int insertColumn(int column, String colNameInDatabase)
	{
		int lastindex = this.getColumnCount();
		this.addColumn(createColumn(column, colNameInDatabase));
		this.moveColumn(lastindex, column);
		return column;
	}

	/**
	 * Returns the index given to the constructor. It is not checked against the column count.
	 */
	public int getIndexOfColumnView()
	{
		return this.m_iColumnView;
	}

	/*
	 * -----------------------------------------------------------------------------------------------
	 * -- TREE WILL EXPAND LISTENER
	 * -----------------------------------------------------------------------------------------------
	 */
	@Override
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
	{
		// Nothing to do . . .

	}

	@Override
	public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
	{
		// Lazy load (AS RESULT FROM expanding mainspecrev) additional required renderer for dynamic
		// columns of subspecevents
		Object node = event.getPath().getLastPathComponent();
		// Acts only on spec revisions that have sub specs and at least one child. The columns are
		// taken from the first child alone.
		if (node instanceof SpecRevEntity && ((SpecRevEntity) node).hasSubSpecs()
			&& ((SpecRevEntity) node).getChildCount() > 0)
		{
			ISpecEntity firstSubChild = (((SpecRevEntity) node).getChildAt(0));
			// The first child must be a SpecRevEntity, or the cast throws.
			VecSpecApprovalHistory apprCols = ((SpecRevEntity) firstSubChild).getNextApprovals();
			// Holds the lowest and highest index of the columns added. It starts as {count, -1},
			// so a second value of -1 means nothing was added. With 10 columns and four approvals
			// where 1 and 3 are new, the range is 10..11.
			int[] insertColumns = { this.getColumnCount(), -1 };
			for (int i = 0; i < apprCols.size(); i++)
			{
				// Try to get columnindex or add if new
				try
				{
					// DefaultTableColumnModel throws IllegalArgumentException when no column has
					// this identifier. That exception is what triggers the add.
					this.getColumnIndex(apprCols.getColName(i));
				}
				catch (IllegalArgumentException e)
				{
					int lastindex = this.getColumnCount();
					// The new column's model index is the current column count.
					this.addColumn(createColumn(lastindex,
												((SpecRevEntity) firstSubChild).getColumnName(i),
												new TreeTableModelSpecRevList.ApprovalActionRenderer()));
					if (insertColumns[0] > lastindex)
						insertColumns[0] = lastindex;
					if (insertColumns[1] < lastindex)
						insertColumns[1] = lastindex;
				}
			}
			if (insertColumns[1] > -1)
			{
				this.fireColumnAdded(new TableColumnModelEvent(this, insertColumns[0], insertColumns[1]));
			}
		}

	}
}

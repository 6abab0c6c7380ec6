/*
 * A SwingX tree table for a spec-revision list whose model must be a TreeTableSorterModel, and a
 * TreeTableSorterModelSpecRevList for setData. The constructor sets fixed behaviour with single
 * row selection and no auto-created columns. setSpecListMgr then builds the column model from the
 * manager's configuration, hands it to both the sorter model and the table, and sizes the columns.
 * Selection queries go through the tree selection model and unwrap each path's last component. The
 * table also serves as the ActionListener its editors call to commit an approval-state value.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.bl.ConfigMgr;
import com.jalderia.specsys.client.gui.util.treetable.TreeTableSorterModel;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.ComponentAdapter;
import org.jdesktop.swingx.decorator.ResetDTCRColorHighlighter;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree Table that shows SpecRevlist
 */
public class TreeTableSpecRevList extends JXTreeTable implements ActionListener{

	private Logger logger = LoggerFactory.getLogger(TreeTableSpecRevList.class);
	
	/**
	 * stopEditing forwards to this only when it is set.
	 */
	protected SpecListTreeMgr m_mgr;

	/**
	 * c'tor
	 * @param tm
	 */
	public TreeTableSpecRevList(TreeTableModel tm){
    	super(tm);
    	logger.info("TreeSpecRevList model="+tm);
    	initialize();
    }
	
    /**
     * Sets SpecListTreeMgr
     * @param mgr
     */
	protected void setSpecListMgr(final SpecListTreeMgr mgr)
	{
		logger.info("setSpecListMgr mgr="+mgr);
		// Column names and the spectext (tree) column come from the configuration manager, so mgr
		// and its service must already be set.
		TreeTableSpecRevListColumnModel treeTableSpecRevListColumnModel = new TreeTableSpecRevListColumnModel(mgr.getSpecSystemService().getConfigManager().getColumnNamesMainSpecRev(), mgr.getSpecSystemService().getConfigManager().getColumnMainSpecSpectext(), mgr.getSpecSystemService().getConfigManager().getColumnNamesSubSpecRev());
		((TreeTableSorterModel)getTreeTableModel()).setColumnModel(treeTableSpecRevListColumnModel);
		// The sorter model and the table get the same column model instance.
		setColumnModel(treeTableSpecRevListColumnModel);
		// Sizes every column from its current cells and header first; initColumnSizes then
		// overrides the columns that have a configured width.
		setPreferredCellSizes( this );
		// A new tree renderer is installed again alongside the new columns.
		setTreeCellRenderer(new TreeTableCellRendererSpecSystem());

		initColumnSizes();
	    // Columns cannot be dragged into a different order.
	    getTableHeader().setReorderingAllowed(false);
	}

    /**
     * Initizalizes some GUI componetens
     */
	public void initialize(){
		setRootVisible(false);
		setOpaque(true);
		setEditable(true);

		setExpandsSelectedPaths(true);

		// Columns come only from the column model set in setSpecListMgr; a model structure change
		// will not replace them.
		setAutoCreateColumnsFromModel(false);

		setTreeCellRenderer(new TreeTableCellRendererSpecSystem());

		// Only one table row can be selected at a time through the table's list selection model.
		getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION );

	}

    /** 
     * Applies default renderer colors; flag cells with content keep their own colors
     * @param renderer
     * @param row
     * @param column
     */
    protected void resetDefaultTableCellRendererColors(
            Component renderer, int row, int column) {
        // The renderer's own colours are saved before the highlighter resets them, so a flag cell
        // can get them back.
        Color bg = renderer.getBackground();
        Color fg = renderer.getForeground();
        ComponentAdapter adapter = getComponentAdapter(row, column);
        // The highlighter is created on first use and reused for later cells.
        if (resetDefaultTableCellRendererHighlighter == null) {
            resetDefaultTableCellRendererHighlighter = new ResetDTCRColorHighlighter();
        }
        resetDefaultTableCellRendererHighlighter.highlight(renderer, adapter);
        // A FlagRenderer with non-empty text keeps the colours it set itself. An empty flag cell
        // gets the default colours like any other cell. The cast assumes FlagRenderer is a JLabel.
        if(renderer instanceof TreeTableModelSpecRevList.FlagRenderer){
            String content = ((JLabel)renderer).getText();
            if(content.length()>0){
            renderer.setBackground(bg);
            renderer.setForeground(fg);
            }
            
        }
    }
	
	/**
	 * sets data
	 * @param list
	 * @param nPageNumber
	 */
    public synchronized TreePath setData(SpecListEntity list, int nPageNumber)
    {
    	// Needs the TreeTableSorterModelSpecRevList subclass as model; the sorter forwards to its
    	// delegate.
    	return ((TreeTableSorterModelSpecRevList)getTreeTableModel()).setData(list, nPageNumber);
    }

	/**
	 * Called by Editor
	 * @param e
	 */
	public void actionPerformed(ActionEvent e){
		// The selected cell is taken to be the one being edited.
		int row = getSelectedRow();
		int col = getSelectedColumn();
		
		// Stopping the editor first commits its value, so the value read below is the edited one.
		this.getCellEditor( row, col ).stopCellEditing();

		// Only approval-state cells are written back: the value is read from the model and set
		// again at the same row and column, so the model's setValueAt processes it.
		if( getValueAt( row, col ) instanceof SpecRevEntity.ApprovalStateEntity ){
			SpecRevEntity.ApprovalStateEntity ase = (SpecRevEntity.ApprovalStateEntity)getModel().getValueAt(row, col);
			getModel().setValueAt(ase, row, col);
		}
	}
	
    /**
     * Same unwrapping as in the plain tree: user object of a DefaultMutableTreeNode, otherwise the
     * component itself, and null for a null path.
     */
    public Object getSpecRevForTreePath(TreePath tp)
    {
    	Object o = null;
    	if( tp != null && tp.getLastPathComponent() != null){
    		if( tp.getLastPathComponent() instanceof DefaultMutableTreeNode )
    			o = ((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
    		else
    			o = tp.getLastPathComponent();

    		return o;
    	}
    	return null;
    }

    /**
     * Collects every selected revision in selection-path order; when nothing is selected it
     * returns an empty array.
     */
    public SpecRevEntity [] getSelectionSpecRevs()
	{
		TreePath[] tp = getSelectionPaths();
		Vector<SpecRevEntity> v = new Vector<SpecRevEntity>();
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecRevEntity )
				v.add(((SpecRevEntity)o));
		}
		SpecRevEntity[] sr =  new SpecRevEntity [v.size()];
		for( int i=0; i < v.size(); i++ ){
			sr[i] = v.get(i);
		}
		return sr;
	}

	/**
	 * Returns the first selected SpecListEntity
	 * @return
	 */
    public SpecListEntity getSelectionSpecListEntity()
	{
		// Returns the first selected spec list, or null.
		TreePath[] tp = getSelectionPaths();
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecListEntity )
				return (SpecListEntity)o;
		}
		return null;
	}

    public SpecRevEntity [] getSelectionParentSpecRevs()
	{
		TreePath[] tp = getSelectionPaths();
		Vector<SpecRevEntity> v = new Vector<SpecRevEntity>();
		for( int i=0; tp != null && i < tp.length; i++ )
		{			Object o;
			if( tp[i].getLastPathComponent() instanceof DefaultMutableTreeNode )
				o = ((DefaultMutableTreeNode)tp[i].getLastPathComponent()).getUserObject();
			else
				o = tp[i].getLastPathComponent();

			if( o instanceof SpecRevEntity )
				v.add(((SpecRevEntity)o));
		}
		// A revision whose parent is a SpecStateEntity maps to itself; one whose parent is a
		// revision maps to that parent. Slots whose parent is neither type stay null.
		SpecRevEntity[] sr =  new SpecRevEntity [v.size()];
		for( int i=0; i < v.size(); i++ ){
			SpecRevEntity sre = v.get(i);
			if( sre.getParent() instanceof SpecStateEntity )
				sr[i] = sre;
			else if( sre.getParent() instanceof SpecRevEntity ){
				sr[i] = (SpecRevEntity)sre.getParent();
			}
		}
		return sr;
	}
    
    /**
     * These accessors read and write the tree selection model directly, so the selection getters
     * above work on tree paths.
     */
    public TreePath [] getSelectionPaths(){
    	return getTreeSelectionModel().getSelectionPaths();
    }
    
    public void setSelectionPath(TreePath path){
    	getTreeSelectionModel().setSelectionPath(path);
    }
    
    public TreePath getSelectionPath(){
    	return getTreeSelectionModel().getSelectionPath();
    }
    
    /**
     * Returns the selected path; no separate editing path is tracked.
     */
    public TreePath getEditingPath(){
    	return getTreeSelectionModel().getSelectionPath();
    }
    
	/**
	 * Stops editing of Cell
	 */
	public void stopEditing(){
		// Does nothing while no manager is set.
		if( m_mgr != null )
			m_mgr.stopEditing();
	}
	
	/**
	 * cancels editing of Cell
	 */
	public void cancelEditing(){
	}

	/**
	 * A configured width of 0 means none, so the column is measured instead. Any other value is
	 * multiplied by 4 to give pixels, for example 25 becomes a preferred width of 100.
	 */
	protected void initColumnSizes(){
		for( int i=0; i < getColumnCount(); i++ )
		{
			int w = ConfigMgr.getWidth(getColumnName(i));
			if( w == 0 )
			{
				setPreferredCellSizesForCol(i);
			}
			else
			{
				getColumnModel().getColumn(i).setPreferredWidth(w*4);
			}
		}
	}
	
	/**
	 * Uses the default renderer for the column's class to measure the widest non-null cell, then
	 * adds a one-pixel margin. This is compared with the header width, which stays 0 when the
	 * column has no header renderer of its own. Both preferred and minimum width are set to the
	 * larger value: cells at most 80 wide and a header 95 wide give 95.
	 */
	private void setPreferredCellSizesForCol( int col )
	{
			TableColumnModel colModel = getColumnModel();
			TableColumn column = colModel.getColumn(col);
			// Get maximum width of column data
			int longestCell = 0;
			for (int j=0;j<getModel().getRowCount();j++) {
				Object value = getModel().getValueAt(j,col);
				if( value == null )
					continue;
				Component cell = getDefaultRenderer( getModel().getColumnClass( col ) ).getTableCellRendererComponent(
						this, value, false, false,
						j, col);
				int width = cell.getPreferredSize().width;
				if (width > longestCell) {
					longestCell = width;
				}
			}
			// Add margin
			longestCell++;
			// Get width of column header
			int headerWidth = 0;
			if (column.getHeaderRenderer() != null) {
				Component headerComp = column.getHeaderRenderer().getTableCellRendererComponent(
						this, column.getHeaderValue(),
						false, false, 0, 0);
				headerWidth = headerComp.getPreferredSize().width;
			}
			// Set the width
			column.setPreferredWidth(Math.max(headerWidth, longestCell));
			column.setMinWidth(Math.max(headerWidth, longestCell));
	}


    /**
     * Resizes column width according to size of components in it
     */
    public void setPreferredCellSizes( JTable table )
    {
    	// Runs over every column index of the given table's model and sizes the column with that
    	// index in this table.
    	for( int i=0; i < table.getModel().getColumnCount(); i++ ){
			setPreferredCellSizesForCol( i );
		}
    }
}

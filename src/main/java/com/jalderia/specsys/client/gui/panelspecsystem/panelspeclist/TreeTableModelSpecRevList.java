package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.client.bl.ConfigMgr;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.util.treetable.TreeTableDefaultModel;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;
import com.jalderia.specsys.serializables.VecCols;
import com.jalderia.specsys.serializables.VecSpecListEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree table model of the spec lists: the tree of TreeModelSpecRevList with the columns of the
 * column model. A revision shows its value of each column; lists and states show only their name
 * in the tree column. The ACTION column holds the approval states that can be set next; setting
 * one asks for comment and confirmation as the state wants them and sends it to the server.
 */
public class TreeTableModelSpecRevList extends TreeModelSpecRevList implements TreeTableDefaultModel {

	private Logger logger = LoggerFactory.getLogger(TreeTableModelSpecRevList.class);

	private DefaultTableColumnModelExt m_columnModel;

	private SpecListTreeMgr m_mgr;

	private StringRenderer m_stringRenderer = new StringRenderer();

	private ApprovalActionRenderer m_actionRenderer = new ApprovalActionRenderer();

	/**
	 * c'tor
	 * @param root the spec lists to start with
	 */
	public TreeTableModelSpecRevList(VecSpecListEntity root) {
		super(root);
	}

	/**
	 * Sets SpecListTreeMgr, which gives the connection to the server and is the parent of the
	 * dialogs.
	 * @param mgr
	 */
	public void setSpecListTreeMgr(SpecListTreeMgr mgr) {
		m_mgr = mgr;
	}

	public void setColumnModel(DefaultTableColumnModelExt columnModel) {
		m_columnModel = columnModel;
	}

	public DefaultTableColumnModelExt getColumnModel() {
		return m_columnModel;
	}

	/**
	 * The columns are those of the column model, hidden ones included, so columns the column model
	 * adds later are seen at once. Without a column model there are none.
	 */
	public int getColumnCount() {
		return (m_columnModel == null) ? 0 : m_columnModel.getColumnCount(true);
	}

	/**
	 * @return the identifier of the column with this model index, "" if there is none
	 */
	public String getColumnName(int column) {
		if (m_columnModel != null) {
			for (TableColumn tc : m_columnModel.getColumns(true)) {
				if (tc.getModelIndex() == column)
					return String.valueOf(tc.getIdentifier());
			}
		}
		return "";
	}

	public Class<?> getColumnClass(int column) {
		return Object.class;
	}

	/**
	 * The tree is shown in the column the column model names for it (getIndexOfColumnView), else
	 * in the first column.
	 */
	public int getHierarchicalColumn() {
		if (m_columnModel instanceof TreeTableSpecRevListColumnModel) {
			int column = ((TreeTableSpecRevListColumnModel) m_columnModel).getIndexOfColumnView();
			if (column >= 0 && column < getColumnCount())
				return column;
		}
		return 0;
	}

	/**
	 * The tree column gives the label of the node (list name, state name, spec id), so sorting by
	 * it sorts by what is shown. A revision gives its value of the column, the ACTION column an
	 * approval state (or "" when none can be set). Lists and states give "" elsewhere.
	 */
	public Object getValueAt(Object node, int column) {
		if (column == getHierarchicalColumn())
			return getLabel(node);
		if (!(node instanceof SpecRevEntity))
			return "";
		SpecRevEntity sr = (SpecRevEntity) node;
		String colname = getColumnName(column);
		String value = sr.getElement(colname);
		if (VecCols.APPROVALSTATEACTION.equals(colname))
			return getApprovalAction(value);
		return value;
	}

	private String getLabel(Object node) {
		if (node instanceof SpecListEntity)
			return ((SpecListEntity) node).getName();
		if (node instanceof SpecStateEntity)
			return ((SpecStateEntity) node).getSTATENAME();
		if (node instanceof SpecRevEntity)
			return ((SpecRevEntity) node).getSpecId();
		if (node instanceof VecSpecListEntity)
			return "Specs";
		return (node == null) ? "" : node.toString();
	}

	/**
	 * The approval states in an ACTION value. Entries are separated by commas; an entry is the
	 * state name alone or STATEID|STATENAME|REQUESTCOMMENT|CLIENTTYPE (the fields of
	 * ApprovalStateEntity, the last ones may be left out), e.g. "APPROVED,REJECTED" or
	 * "3|APPROVED|2,4|REJECTED|1". REQUESTCOMMENT 1 asks for a comment, 2 for a confirmation.
	 */
	protected Vector<SpecRevEntity.ApprovalStateEntity> getApprovalStates(String value) {
		Vector<SpecRevEntity.ApprovalStateEntity> v = new Vector<SpecRevEntity.ApprovalStateEntity>();
		if (value == null)
			return v;
		String[] entries = value.split(",");
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim();
			if (entry.length() == 0)
				continue;
			String[] f = entry.split("\\|", -1);
			if (f.length == 1) {
				v.add(new SpecRevEntity.ApprovalStateEntity(0, f[0], 0, ""));
			} else {
				v.add(new SpecRevEntity.ApprovalStateEntity(toInt(f[0]), f[1].trim(), (f.length > 2) ? toInt(f[2]) : 0,
						(f.length > 3) ? f[3].trim() : ""));
			}
		}
		return v;
	}

	private int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * One state is returned as it is. Several are shown as one button with all names; which one
	 * is set is asked in setValueAt.
	 */
	private Object getApprovalAction(String value) {
		Vector<SpecRevEntity.ApprovalStateEntity> v = getApprovalStates(value);
		if (v.size() == 0)
			return "";
		if (v.size() == 1)
			return v.get(0);
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			if (i > 0)
				names.append(" / ");
			names.append(v.get(i).getStateName());
		}
		return new SpecRevEntity.ApprovalStateEntity(0, names.toString(), 0, "");
	}

	/**
	 * Only approval states can be edited (with the button editor of their column).
	 */
	public boolean isCellEditable(Object node, int column) {
		return column != getHierarchicalColumn() && getValueAt(node, column) instanceof SpecRevEntity.ApprovalStateEntity;
	}

	/**
	 * Sets an approval state of the revision, called by TreeTableSpecRevList.actionPerformed with
	 * the state of the clicked cell. When the cell holds several states the user picks one. As in
	 * the row table (TableSpecRevRow) a comment is asked if the state requests one and a
	 * confirmation if it requests one; cancelling either stops. Then the state goes to the server
	 * with the user and the comment, and the revision is reloaded in all lists. Other values
	 * (the button editor hands in its button when editing stops) change nothing.
	 */
	public void setValueAt(Object value, Object node, int column) {
		if (!(value instanceof SpecRevEntity.ApprovalStateEntity) || !(node instanceof SpecRevEntity))
			return;
		SpecRevEntity sr = (SpecRevEntity) node;
		try {
			SpecRevEntity.ApprovalStateEntity ase = selectApprovalState(sr, column,
					(SpecRevEntity.ApprovalStateEntity) value);
			if (ase == null)
				return;
			String comment = null;
			if (ase.isRequestCommment()) {
				// The label holds only blanks and just widens the input dialog.
				JLabel commentTxtField = new JLabel(SpecSystemConstants.STR_SPACE_260);
				comment = JOptionPane.showInputDialog(m_mgr, commentTxtField,
						"Add comment for " + ase.getStateName(), JOptionPane.INFORMATION_MESSAGE);
				if (comment == null)
					return;
			}
			if (ase.isRequestConfirmation()) {
				int answer = JOptionPane.showConfirmDialog(m_mgr, "Do you really want to set " + ase.getStateName() + "?",
						ase.getStateName(), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (answer != JOptionPane.YES_OPTION)
					return;
			}
			setApprovalState(sr, ase, comment);
		} catch (Exception e) {
			logger.error("setValueAt", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Set approvalstate", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @return the state to set, null if the user cancelled the choice
	 */
	private SpecRevEntity.ApprovalStateEntity selectApprovalState(SpecRevEntity sr, int column,
			SpecRevEntity.ApprovalStateEntity value) {
		Vector<SpecRevEntity.ApprovalStateEntity> v = getApprovalStates(sr.getElement(getColumnName(column)));
		if (v.size() == 0)
			return value;
		if (v.size() == 1)
			return v.get(0);
		return (SpecRevEntity.ApprovalStateEntity) JOptionPane.showInputDialog(m_mgr,
				"Approval state for " + sr.getSpecId() + "/" + sr.getSpecRev(), "Set approvalstate",
				JOptionPane.QUESTION_MESSAGE, null, v.toArray(), v.get(0));
	}

	/**
	 * Adds the approval history entry for the new state; the server sets it as the revision's
	 * approval state. Then the spec is reloaded in every list and selected.
	 */
	private void setApprovalState(SpecRevEntity sr, SpecRevEntity.ApprovalStateEntity ase, String comment)
			throws Exception {
		logger.info("setApprovalState specid=" + sr.getSpecId() + ", specrev=" + sr.getSpecRev() + ", state="
				+ ase.getStateName() + ", comment=" + comment);
		if (m_mgr == null)
			throw new Exception("Not connected to the spec system.");
		SpecSystemService sss = m_mgr.getSpecSystemService();
		SpecApprovalHistory sah = new SpecApprovalHistory();
		sah.setSpecId(sr.getSpecId());
		sah.setSpecRev(sr.getSpecRev());
		sah.setUserId(sss.getSpecMgr().getUserId());
		sah.setApprovalstate(ase.getStateName());
		sah.setComment(comment);
		sss.getSI().addSpecApprovalHistory(sah);
		m_mgr.refreshData(sr.getSpecId(), true);
		// The revision keeps its node when its state stays, so the selection does not change;
		// the history and next approvals panels are told here.
		m_mgr.valueChanged();
	}

	/**
	 * Renders approval states as buttons and everything else as text.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		if (value instanceof SpecRevEntity.ApprovalStateEntity)
			return m_actionRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		return m_stringRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

	/**
	 * Flag cells: a non-empty flag is drawn white and bold on the flag colour. A DefaultTableCellRenderer,
	 * so TreeTableSpecRevList gives a flag cell with content its colours back after the reset of
	 * the table.
	 */
	public static class FlagRenderer extends DefaultTableCellRenderer {
		/**
		 * Used when no color is given, so the no-argument constructor draws FLAG3 colors.
		 */
		private Color m_background = SpecSystemConstants.SS_FLAG_COLOR3;

		public FlagRenderer(Color c) {
			m_background = c;
		}

		public FlagRenderer() {
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setHorizontalAlignment(JLabel.LEADING);
			if (value != null && value.toString().length() > 0) {
				c.setBackground(m_background);
				c.setForeground(Color.white);
				c.setFont(c.getFont().deriveFont(Font.BOLD));
				setHorizontalAlignment(JLabel.CENTER);
			}
			return c;
		}
	}

	/**
	 * Text cells. A revision in the state ConfigMgr.SRSTATE_COLORING is drawn in APP_COLOR: as
	 * background when selected, as text colour otherwise, like the rows of the spec tree. Not a
	 * DefaultTableCellRenderer, so the table does not reset these colours.
	 */
	public static class StringRenderer extends JLabel implements TableCellRenderer {

		public StringRenderer() {
			setOpaque(true);
			setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Color bg;
			Color fg;
			if (isSelected) {
				bg = table.getSelectionBackground();
				fg = table.getSelectionForeground();
			} else {
				bg = table.getBackground();
				fg = table.getForeground();
			}
			if (isColoredState(table, row)) {
				if (isSelected)
					bg = SpecSystemConstants.APP_COLOR;
				else
					fg = SpecSystemConstants.APP_COLOR;
			}
			setFont(table.getFont());
			setText((value == null) ? "" : value.toString());
			setBackground(bg);
			setForeground(fg);
			return this;
		}

		private boolean isColoredState(JTable table, int row) {
			if (!(table instanceof JXTreeTable) || row < 0)
				return false;
			TreePath tp = ((JXTreeTable) table).getPathForRow(row);
			if (tp == null || !(tp.getLastPathComponent() instanceof SpecRevEntity))
				return false;
			return ConfigMgr.SRSTATE_COLORING.equals(((SpecRevEntity) tp.getLastPathComponent()).getElement(VecCols.COLSTATE));
		}
	}

	/**
	 * Approval states are drawn as a button with the state name, other values as text.
	 */
	public static class ApprovalActionRenderer implements TableCellRenderer {

		private JButton m_button = new JButton();

		private JLabel m_label = new JLabel();

		public ApprovalActionRenderer() {
			m_label.setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			Component c = m_label;
			if (value instanceof SpecRevEntity.ApprovalStateEntity) {
				m_button.setText(value.toString());
				c = m_button;
			} else {
				m_label.setText((value == null) ? "" : value.toString());
			}
			c.setFont(table.getFont());
			if (isSelected) {
				c.setForeground(table.getSelectionForeground());
				c.setBackground(table.getSelectionBackground());
			} else {
				c.setForeground(table.getForeground());
				c.setBackground(table.getBackground());
			}
			return c;
		}
	}

	/**
	 * Editor of the approval states: a button whose click goes to the table
	 * (TreeTableSpecRevList.actionPerformed), which stops the editing and hands the state of the
	 * cell to the model's setValueAt.
	 */
	public static class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

		private JButton m_button = new JButton();

		public ButtonEditor() {
			// The table takes the focus back on the press; a button that had the focus would lose
			// it there and drop the click.
			m_button.setFocusable(false);
		}

		/**
		 * Returns the button itself, not the cell value; setValueAt ignores it.
		 */
		public Object getCellEditorValue() {
			return m_button;
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
				int column) {
			m_button.setText((value == null) ? "" : value.toString());
			m_button.setFont(table.getFont());
			if (isSelected) {
				m_button.setForeground(table.getSelectionForeground());
				m_button.setBackground(table.getSelectionBackground());
			} else {
				m_button.setForeground(table.getForeground());
				m_button.setBackground(table.getBackground());
			}
			// Registered once, so one click sets the state once however often the cell was edited.
			if (table instanceof ActionListener && !Arrays.asList(m_button.getActionListeners()).contains(table))
				m_button.addActionListener((ActionListener) table);
			return m_button;
		}

		public boolean shouldSelectCell(EventObject anEvent) {
			return true;
		}
	}
}

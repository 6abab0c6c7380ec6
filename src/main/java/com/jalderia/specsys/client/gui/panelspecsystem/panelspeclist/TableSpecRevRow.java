/*
 * Shows one spec revision as a one-row table inside a tree node. The column names and the index of
 * the View column come from the config manager, and each cell's value is read from the revision
 * entity by its column name. The View column holds a SpecView marker, drawn and edited as a
 * button. Approval-state values get the same button renderer and editor. The table listens to its
 * buttons: a click stops cell editing, which makes JTable call setValueAt with the editor's value
 * and opens the spec text for the View column; approval states are then passed to setValueAt again
 * to ask for a comment and confirmation. Up and Down keys stop editing through the tree manager,
 * and a right click during tree editing cancels it and passes a copy of the event on to the
 * manager.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.serializables.SpecRevEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Specrev table
 * 
 */
public class TableSpecRevRow extends TableSpecSystem implements ActionListener, MouseListener {

 /**
  * Exists only as a distinct class, so that editors and renderers can be registered for the View
  * column by type; its text, m_VIEW, becomes the button label.
  */
 protected static class SpecView {
   public String toString() {return m_VIEW;}
 }
 
 /**
  * An inner class that reads the outer table's current m_sarrColnames and m_iColumnView on every
  * call, so a subclass that replaces those fields changes what the model reports.
  */
 public class SpecTableModel extends AbstractTableModel{
 	private SpecRevEntity m_specrev;
 	private Component m_parentcomponent = null;
 	  
 	protected SpecTableModel(Component parent, SpecRevEntity sr) {
 	 	m_parentcomponent = parent;
 	 	m_specrev = sr;
 	}
 	  
 	protected String getSpecRev(){
 	 	return m_specrev.getSpecRev();
 	}

 	protected String getSpecId(){
 	 	return m_specrev.getSpecId();
 	}

 	public Object getValueAt(int rowIndex, int columnIndex) {
 	 	// The model has exactly one row, so any other row index yields null.
 	 	if (rowIndex != 0)
			return null;

 	 	// The View index is checked before the name lookup, so it shows a button even when it
 	 	// falls inside the name array. With names {SPECID, STATE, FLAG1} and a View index of 1,
 	 	// column 1 gives a SpecView and column 0 gives getElement("SPECID").
 	 	if (columnIndex == m_iColumnView)
			return new SpecView();
		else if (columnIndex < m_sarrColnames.length)
			return m_specrev.getElement(getColumnName(columnIndex));
		else
			return null;
	}

	public int getColumnCount() {return m_sarrColnames.length;}

	/**
	 * Indexes past the configured names get STATUS; getColumnCount never reports such a column.
	 */
	public String getColumnName(int col){
	 	if (col < m_sarrColnames.length)
			return m_sarrColnames[col];
		else
			return "STATUS";
	}

	public int getRowCount() {
		return 1;
	}

	/**
	 * Returns true only for the View column; every other index ends in false.
	 */
	public boolean isCellEditable(int row, int col) {
	 	if (col == m_iColumnView)
			return true;
		else if (col < m_sarrColnames.length)
			return false;
		else if (col < m_sarrColnames.length && col > m_iColumnView) 
			return true;
		return false;
	}

	/**
	 * Reached from JTable when an edit stops (the value is then the editor's JButton) and from
	 * actionPerformed with an approval state.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
 	 	if (columnIndex == m_iColumnView){
 	 		try{
 	 			// A missing manager skips showing the spec text silently; an exception from
 	 			// showSpecText is logged and shown as an error dialog over the parent component.
 	 			if(m_mgr != null)
 	 				m_mgr.showSpecText();
 	 		}catch (Exception e) { 
 	 			logger.error("setValueAt", e);
 	 			JOptionPane.showMessageDialog(m_parentcomponent, e, "Show spectext", JOptionPane.ERROR_MESSAGE); 
 	 		}
 	 	}
 	 	else if (aValue instanceof SpecRevEntity.ApprovalStateEntity){
 	 		try{
 	 			String comment = null;
 	 			SpecRevEntity.ApprovalStateEntity ase = (SpecRevEntity.ApprovalStateEntity)aValue;
 	 			if(ase.isRequestCommment()){
 	 				// The label is the dialog's message, and its run of spaces makes the input
 	 				// dialog wide.
 	 				JLabel commentTxtField = new JLabel("                                                                                                                                                                                                                                                                    ");
 	 				comment = JOptionPane.showInputDialog(m_parentcomponent, commentTxtField, "Add comment for " + ase.getStateName(), JOptionPane.INFORMATION_MESSAGE);
 	 				// Cancelling the comment dialog returns null and ends the action with nothing
 	 				// changed.
 	 				if(comment == null) return;
 	 			}
 	 			if(ase.isRequestConfirmation()){
 	 				int answer = JOptionPane.showConfirmDialog(m_parentcomponent,
 	 								"Do you really want to set " + ase.getStateName() + "?", ase.getStateName(),
 	 								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
 	 				// Any answer other than Yes, including closing the dialog, ends the action.
 	 				if (answer != JOptionPane.YES_OPTION) return;
 	 			}
 	 			fireTableDataChanged();
 	 		}catch ( Exception e ){
 	 			logger.error("setValueAt", e);
 	 			JOptionPane.showMessageDialog(m_parentcomponent, e.getMessage(), "Set approvalstate", JOptionPane.ERROR_MESSAGE); 
 	 		}
 	 	}
 	}
 	
 	/**
 	 * Picking the class of the actual value lets SpecView and ApprovalStateEntity cells find their
 	 * registered button editor and renderer; a null value falls back to Object.
 	 */
 	public Class getColumnClass(int columnIndex){
      	if (getValueAt(0,columnIndex) != null)
          	return getValueAt(0,columnIndex).getClass();
      	else
         	return Object.class;
 	}
}

	
 	private SpecRevEntity sr;
 	private Logger logger=LoggerFactory.getLogger(TableSpecRevRow.class);
 	/**
 	 * Index of the column shown as the View button; the subclass replaces it with the sub-spec
 	 * setting.
 	 */
 	protected int m_iColumnView;
 	protected static final String m_VIEW = "View";
	/**
	 * Configured column names, in display order; the model reads cell values by these names.
	 */
	protected String[] m_sarrColnames;
	protected SpecListTreeMgr m_mgr;  
	
	public SpecRevEntity getSpecRevEntity(){
		return sr;
	}
	
	
	/**
	 * The config fields must be set before the model is built, because the model reads them on
	 * every call; column sizing follows the model, since it measures the model's values.
	 */
	public TableSpecRevRow(SpecRevEntity sr, SpecListTreeMgr mgr) {
		this.sr = sr;
		m_mgr = mgr;
		m_iColumnView = m_mgr.getSpecSystemService().getConfigManager().getColumnMainSpecSpectext();
		m_sarrColnames =  m_mgr.getSpecSystemService().getConfigManager().getColumnNamesMainSpecRev();
		setModel(new SpecTableModel(this, sr));
		setDefaultEditor(SpecView.class, new ButtonEditor());
		setDefaultRenderer(SpecView.class, new ButtonRenderer());
		setDefaultRenderer(SpecRevEntity.ApprovalStateEntity.class, new ButtonRenderer());
		setDefaultEditor(SpecRevEntity.ApprovalStateEntity.class, new ButtonEditor());
		// Flag renderers are chosen by column name: FLAG1 and FLAG2 must match exactly, names
		// starting with FLAG3 get the third colour, and any other FLAG name gets the default
		// renderer, whose background is also the third colour, so FLAG4 looks the same as FLAG3.
		for (int i=0; i < m_sarrColnames.length; i++){
			if (m_sarrColnames[i].equals("FLAG1"))
				getColumnModel().getColumn(i).setCellRenderer(new FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR1));
			else if (m_sarrColnames[i].equals("FLAG2"))
				getColumnModel().getColumn(i).setCellRenderer(new FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR2));
			else if (m_sarrColnames[i].startsWith("FLAG3"))
				getColumnModel().getColumn(i).setCellRenderer(new FlagRenderer(SpecSystemConstants.SS_FLAG_COLOR3));
			else if (m_sarrColnames[i].startsWith("FLAG"))
				getColumnModel().getColumn(i).setCellRenderer(new FlagRenderer());
		}

  // Set the column widths
		initColumnSizes();
		installActions();
		addMouseListener(this);
	}

	public void mouseClicked(MouseEvent e) { 
		// Only the right button is handled. The tree edit is cancelled and a copy of the event,
		// with the same coordinates, modifiers and click count but this table as its source, goes
		// to the manager.
		if (e.getButton() == MouseEvent.BUTTON3){
			logger.debug("mouseClicked");
			if (m_mgr.getEditingPath() != null){
				logger.debug("mouseClicked has editing path");
				m_mgr.cancelEditing();
				MouseEvent m1 = new MouseEvent(this,
										e.getID(), e.getWhen(),
										e.getModifiers(), e.getX(), e.getY(),
										e.getClickCount(), e.isPopupTrigger(),
										e.getButton()
										);
				m_mgr.dispatchEvent(m1);
			}
		}
	}
	
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {}
	
	/**
	 * Binds Up and Down, with and without Shift, to stopping the tree edit; shifted and unshifted
	 * keys share one action key, so both reach the same action.
	 */
	protected void installActions() {
    Action actStopEditing = new AbstractAction() {
      public void actionPerformed(ActionEvent ae) {
        stopEditing();
      }
    };
    // Up/down keys (with or without shift) stop editing
    installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_UP, KeyEvent.SHIFT_MASK)}, "VK_UP", actStopEditing);
    installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, KeyEvent.SHIFT_MASK)}, "VK_DOWN", actStopEditing);
    installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0)}, "VK_UP", actStopEditing);
    installKeyAction(this, new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0)}, "VK_DOWN", actStopEditing);
  }

  /**
   * Called when a button rendered or edited in this table is clicked; row and column are the
   * selected cell.
   */
  public void actionPerformed(ActionEvent e) {
	int row = getSelectedRow();
    int col = getSelectedColumn();
    // Stopping the editor makes JTable write the editor's value (the JButton) back through
    // setValueAt; for the View column that opens the spec text.
    getCellEditor(row, col).stopCellEditing();
	 	// For approval states the entity itself is passed, so setValueAt's comment and
	 	// confirmation branch runs.
	 	if (getModel().getValueAt(row, col) instanceof SpecRevEntity.ApprovalStateEntity){
	 		SpecRevEntity.ApprovalStateEntity ase = (SpecRevEntity.ApprovalStateEntity)getModel().getValueAt(row, col);
	 		getModel().setValueAt(ase, row, col); 
	 	}
  }

  /**
   * A null manager makes this a no-op.
   */
  private void stopEditing() {
	if (m_mgr != null)
		m_mgr.stopEditing();
  }

  
  // A container is the owner of the focus binding actions. Add
    // actions to the container's action map, and bind the key to the
    // action key.
    public void installKeyAction(JComponent b, KeyStroke[] keystrokes, String ident, Action action) {
        // Each keystroke maps to the action key in the WHEN_FOCUSED input map; the key maps to the
        // action in the action map, and a later put for the same key replaces the earlier action.
        for (int i = 0; i < keystrokes.length; i++) {
            b.getInputMap(JComponent.WHEN_FOCUSED).put(keystrokes[i], ident);
        }
        b.getActionMap().put(ident, action);
    }
	
  /**
   * One JButton is reused for every cell painted; its text is the value's toString, or empty for
   * null, and its colours follow the selection state.
   */
  protected static class ButtonRenderer extends DefaultTableCellRenderer {  
    private JButton b = new JButton();  
    public ButtonRenderer() {}
    public Component getTableCellRendererComponent(JTable table,Object value,
                boolean isSelected,boolean hasFocus,int row,int column) {    
    	b.setText((value == null) ? "" : value.toString());
    	if (isSelected) {			          
    		b.setForeground(table.getSelectionForeground());			          
    		b.setBackground(table.getSelectionBackground());			     
        } 
        else {			          
        	b.setForeground(table.getForeground());			
        	b.setBackground(table.getBackground());		  
        }        
        // Only works inside a TableSpecRevRow; any other table fails the cast. Registered once,
        // not at every paint.
        if (!Arrays.asList(b.getActionListeners()).contains(table))
        	b.addActionListener((TableSpecRevRow)table);
    	return b;
    }    
  }  
  
  //two colored flag renderer
  protected static class FlagRenderer extends DefaultTableCellRenderer {  
    /**
     * The no-argument constructor keeps this default, so it paints with the same colour as the
     * FLAG3 columns.
     */
    private Color background = SpecSystemConstants.SS_FLAG_COLOR3;
    public FlagRenderer(Color c){this.background=c;}
    public FlagRenderer(){}
    public Component getTableCellRendererComponent(JTable table,Object value,
                boolean isSelected,boolean hasFocus,int row,int column) {
    	Component c =   super.getTableCellRendererComponent(table, value,isSelected, hasFocus, row, column);
    	if (c instanceof JLabel){
    		// Only non-empty values get the flag colour, white bold text and centring; null or
    		// empty cells keep the plain look. The value is cast to String, so flag columns need
    		// String values.
    		if(value != null && ((String)value).length() > 0){
    			c.setBackground(background);
    			c.setForeground(Color.white);
    			c.setFont(new Font(c.getFont().getFontName(), Font.BOLD, c.getFont().getSize()));
    			((JLabel)c).setHorizontalAlignment(JLabel.CENTER);
    		}
    	}
    	return c;
    }
  }  

  /**
   * The editor's value is the button itself, not the cell's value, so setValueAt receives a
   * JButton when editing stops.
   */
  protected static class ButtonEditor extends AbstractCellEditor implements TableCellEditor {  
    JButton b = new JButton();
    public Object getCellEditorValue(){return b;}
    
    public Component getTableCellEditorComponent( JTable table,Object value,
                 boolean isSelected, int row, int column){    
    	b.setText((value == null) ? "" : value.toString());	
    	if (isSelected) {
    		b.setForeground(table.getSelectionForeground());			          
    		b.setBackground(table.getSelectionBackground());			     
        } 
        else {			          
        	b.setForeground(table.getForeground());			
        	b.setBackground(table.getBackground());		  
        }    	
        // Registered once, so one click runs actionPerformed once however often the cell was edited.
        if (!Arrays.asList(b.getActionListeners()).contains(table))
        	b.addActionListener((TableSpecRevRow)table);
    	return b;
   }    
    /**
     * Returning true lets the click select the cell, so getSelectedRow and getSelectedColumn in
     * actionPerformed point at the clicked button.
     */
    public boolean shouldSelectCell(EventObject anEvent) {
    	return true;
    }    
  }  

}

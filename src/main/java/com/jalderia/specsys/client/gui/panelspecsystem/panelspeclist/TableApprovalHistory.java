/*
 * Shows a spec approval history list as a read-only table with no header, drawn by the multi-line
 * renderer. The constructor sets up the table's look and then installs a model that wraps the
 * list. setSpecApprovalHistoryList swaps in a whole new model rather than changing the old one.
 * The model maps rows to list entries and takes its column count and names from the list itself.
 * main opens a standalone window: it configures a service, installs an RMI environment built by
 * the inner SSEnv, fetches one revision's history and shows it in a scroll pane.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.util.multilinetable.MultiLineCellRenderer;
import com.jalderia.specsys.client.gui.util.multilinetable.MultiLineTable;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

public class TableApprovalHistory extends MultiLineTable {

	public TableApprovalHistory(VecSpecApprovalHistory list) {
			super();
			
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setColumnSelectionAllowed(true);
			getTableHeader().setVisible(false);
			setFont(UIManager.getFont("Tree.font"));
			setShowGrid(false);
			setOpaque(false);
			setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// Every column of the model reports String as its class, so this one registration
			// sends every cell through the multi-line renderer.
			setDefaultRenderer(String.class, new MultiLineCellRenderer());
			setSpecApprovalHistoryList(list);
	}
	
	public void setSpecApprovalHistoryList(VecSpecApprovalHistory s){
			// A fresh model is built on each call; a null list gives an empty table with no rows
			// or columns.
			setModel(new SpecRevHistoryTableModel(s));
		}
	
	public static void main(String[] args){
		SpecSystemService m_sss = new SpecSystemService();
	  	m_sss.getSpecMgr().setFac("FAB30");
	  	m_sss.getSpecMgr().setDefaultSpectype("DCT");
	  	m_sss.getSpecMgr().setUserId("TESTUSER");
	  	try{
	  		SpecListTreeMgr mgr = new SpecListTreeMgr(m_sss);
	  		// This instance exists only as the enclosing object that the non-static inner SSEnv
	  		// needs; its null list yields an empty model.
	  		TableApprovalHistory c = new TableApprovalHistory(null);
	  		// The RMI environment is installed on the service before the revision and history
	  		// lookups below are made through it.
	  		m_sss.setRMIServer(c.new SSEnv());
	  		// Only the first entry of the returned revision list is used; an empty result makes
	  		// getSpecRevEntity fail, and the catch below prints the stack trace.
	  		SpecRevEntity sr = m_sss.getSpecMgr().getSpecRevListEntry(
	  				"DCT1016", "G", null, false).getSpecRevEntity(0);
	  		TableApprovalHistory p = new TableApprovalHistory(
	  				mgr.getSpecHistory(sr.getSpecId(), sr.getSpecRev(), false));

	  		JFrame frame= new JFrame("TableApprovalHistory");
	  		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	  		frame.setContentPane(new JScrollPane(p));
	  		frame.pack();
	  		frame.setVisible(true);
	  	}catch(Exception e){e.printStackTrace();}		
	}
	
	protected class SSEnv implements ISpecSystemEnv {
		SpecSystemRMIServerInterface m_SpecSystemServer;
		protected SSEnv() throws MalformedURLException, RemoteException, NotBoundException{
			// The remote server is looked up once, at construction; a bad URL, an unreachable
			// registry or an unbound name throws, so SSEnv cannot be created.
			m_SpecSystemServer = (SpecSystemRMIServerInterface)Naming.lookup("//specsys-server.example:5146" + "/" + "SpecSysServer");
		}
		@Override
		public SpecSystemRMIServerInterface getServerInterface(){
			return m_SpecSystemServer;
		}
      @Override
      public void logout() {
      }
		@Override
		public boolean isExternalAuthentificationProvided() {
			return true;
		}
		public String getRMIName() {
			return "";
		}
   }
	
	private static class SpecRevHistoryTableModel extends AbstractTableModel {
	    VecSpecApprovalHistory m_list = new VecSpecApprovalHistory();
	    public SpecRevHistoryTableModel(VecSpecApprovalHistory s)
	    {
	    	// A null list is replaced by an empty one, so size and column lookups never touch
	    	// null; this also overwrites the field initializer.
	    	m_list = s == null ? new VecSpecApprovalHistory() : s;
		}
		public int getColumnCount() { return m_list.getColCount(); }
	    public String getColumnName(int index){ return m_list.getColName(index); }
	    public int getRowCount() {return m_list.size();}
	    public boolean isCellEditable(int row, int col) {return false;}
	    public Object getValueAt(int rowIndex, int columnIndex) {
	      // Rows outside 0..size-1 give null instead of throwing.
	      if (rowIndex < m_list.size() && rowIndex >= 0){
	    	  Object tableValue = m_list.getListEntry(rowIndex).get(columnIndex);
	    	  // A cell whose text is MODULEPLL is shown as MODULEPLN; every other value is
	    	  // returned unchanged.
	    	  return tableValue.toString().equals("MODULEPLL") ? "MODULEPLN" : tableValue;
	      }
	      else return null;
	    }
		/**
		 * Reporting String for all columns is what routes each cell to the renderer registered in
		 * the constructor.
		 */
		public Class getColumnClass(int columnIndex){
		      return String.class;
		}
	}
}

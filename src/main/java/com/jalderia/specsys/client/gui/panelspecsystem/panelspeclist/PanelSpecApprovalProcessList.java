/*
 * Panel showing two approval tables for a spec revision: the history already recorded and the
 * approvals still to come. setData fills both from a SpecRevEntity, loading the history through
 * the manager only when the entity has none. The main method is a standalone harness: it looks up
 * the RMI server, loads one spec revision and shows the panel in a frame.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.bl.ISpecSystemEnv;
import com.jalderia.specsys.client.bl.SpecSystemService;
import info.clearthought.layout.TableLayout;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeModel;

public class PanelSpecApprovalProcessList extends JPanel {

	DefaultTreeModel m_treeModel;
	SpecListTreeMgr m_mgr;
	TableApprovalHistory tah1;	
	TableApprovalHistory tah2;

	public PanelSpecApprovalProcessList(SpecListTreeMgr mgr) {
		setOpaque(true);
		m_mgr = mgr;
		setBackground(UIManager.getColor("Table.background"));
		initTable();
	}

	private void initTable() {
		// In TableLayout, 0.1 takes a tenth of the free space and -2.0 is preferred size. Each
		// label sits in column 0 and its table in column 1 on the row below, so the tables are
		// indented.
		double size[][] = { { 0.1, -2.0 }, { 0.1, -2.0, 0.1, -2.0 } };
		TableLayout layout = new TableLayout(size);
		setLayout(layout);

		// Both tables start with no list; setData fills them later.
		tah1 = new TableApprovalHistory(null);
		tah2 = new TableApprovalHistory(null);
		add(new JLabel("History"),"0 0 LEADING TOP");
		add(tah1, "1 1 LEADING TOP");
		
		add(new JLabel("Next"),"0 2 LEADING TOP");
		add(tah2,"1 3 LEADING TOP");


	}

	public static void main(String[] args) {

		SpecSystemService m_sss = new SpecSystemService();
		m_sss.getSpecMgr().setFac("FAB30");
		m_sss.getSpecMgr().setDefaultSpectype("DCT");
		m_sss.getSpecMgr().setUserId("JDOE");

		SpecListTreeMgr mgr;
		try {
			mgr = new SpecListTreeMgr(m_sss);
			PanelSpecApprovalProcessList p = new PanelSpecApprovalProcessList(mgr);
			// SSEnv is an inner class, so it is created through the panel instance.
			m_sss.setRMIServer(p.new SSEnv());
			// Takes the first revision entity of the returned list entry.
			p.setData(m_sss.getSpecMgr().getSpecRevListEntry("DCT1015", "F", null, false).getSpecRevEntity(0));
			// Create and set up a frame window
			JFrame frame = new JFrame("PanelSpecApprovalProcessList");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			p.setOpaque(true); // content panes must be opaque
			frame.setContentPane(new JScrollPane(p));

			// Display the window
			frame.pack();
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Environment whose server interface is resolved once, by RMI registry lookup, when it is
	 * constructed. logout does nothing, external authentication is always reported as provided,
	 * and the RMI name is empty.
	 */
	protected class SSEnv implements ISpecSystemEnv {

		SpecSystemRMIServerInterface m_SpecSystemServer;
		
		protected SSEnv()  throws MalformedURLException, RemoteException, NotBoundException {
			m_SpecSystemServer =(SpecSystemRMIServerInterface) Naming.lookup("//specsys-host.example:7077/SpecSysERFServer");
		}
		
		@Override
		public SpecSystemRMIServerInterface getServerInterface() {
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

	/**
	 * A null entity clears both tables. Otherwise a missing history is fetched and stored on the
	 * entity, so later calls reuse it, while next approvals are used as they are. Exceptions from
	 * the manager reach the caller.
	 */
	public void setData(SpecRevEntity s) throws Exception {
		if (s == null) {
			setSpecApprovalProcessList(null, null);
		} else {
			if (s.getHistorylist() == null)
				s.setHistorylist(m_mgr.getSpecHistory(s.getSpecId(), s.getSpecRev(), false));
			setSpecApprovalProcessList(s.getHistorylist(), s.getNextApprovals());

		}
	}

	private void setSpecApprovalProcessList(VecSpecApprovalHistory history,VecSpecApprovalHistory nextApprovals) {
		tah1.setSpecApprovalHistoryList(history);
		tah2.setSpecApprovalHistoryList(nextApprovals);

	}
}

/*
 * Swing action that diffs the first selected spec revision in one of three modes fixed at
 * construction: against its previous revision, against a revision the user types, or as an XML
 * diff against a typed revision. actionPerformed runs showDiff. showDiff takes the spec, config
 * and help managers from the tree manager's service and hands the work to a new SpecDiffService.
 * Mode 3 first passes through the spec condition check in showXMLDiff. Any exception thrown on the
 * way ends in actionPerformed, which routes it to evalDiff2Other for modes 2 and 3 and shows it
 * directly for mode 1.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.bl.ConfigMgr;
import com.jalderia.specsys.client.bl.ISpecSystemEnvHelp;
import com.jalderia.specsys.client.bl.SpecDiffService;
import com.jalderia.specsys.client.bl.SpecMgr;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.rmi.RemoteException;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionSpecDiff extends ActionSpec {
	
    /**
     * Shown when the spec condition check fails and the configuration gives no error message of
     * its own.
     */
    private static final String SPEC_CONDITION_FOR_XMLDIFF_FAILED = "Spec Condition for XMLDiff failed!";
	public static String ACTION_NAME_DIFF2OTHER = "Diff to other";
	public static String ACTION_NAME_DIFF2PREV = "Diff to previous";
	public static String ACTION_NAME_XMLDIFF2OTHER = "XMLDiff to other";
	private Logger logger = LoggerFactory.getLogger(ActionSpecDiff.class);
	
	/** 1 = diff to previous, 2 = diff to other, 3 = XML diff to other */
	private int mode;
	
	/**
	 * Each known mode gets its own name, Alt key and icon: mode 1 uses Alt+P, mode 2 uses Alt+D
	 * and mode 3 uses Alt+X. Any other mode sets none of these here and later ends in the
	 * internal-error dialog of showDiff.
	 */
	public ActionSpecDiff(SpecListTreeMgr mgr, int mode) {
		super(mgr, "Diff");
		this.mode = mode;
		if (mode == 2){
			this.putValue(Action.NAME, ACTION_NAME_DIFF2OTHER);
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.ALT_MASK));
			this.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("cascadeWindows16.gif")));
		} else if (mode == 1){
			this.putValue(Action.NAME, ACTION_NAME_DIFF2PREV);
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.ALT_MASK));
			this.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("copy16.gif")));
		} else if (mode == 3){
			this.putValue(Action.NAME, ACTION_NAME_XMLDIFF2OTHER);
			this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.ALT_MASK));
			this.putValue(Action.SMALL_ICON, new ImageIcon(getClass().getResource("cascadeWindows16.gif")));
		}
		
	}
	
	@Override
    public void actionPerformed(ActionEvent e) {
		// Exceptions from the services or the prompt loops are caught here. Modes 2 and 3 get a
		// log entry and the message handling of evalDiff2Other. Mode 1 gets a dialog with the
		// exception's toString and no log entry.
		try {
			showDiff();
		} catch (Exception ex){
			if (mode == 2 || mode == 3){
				evalDiff2Other(ex);
			} else { 
				JOptionPane.showMessageDialog(m_mgr, "Exception occured: " + ex.toString(), "Executing Diff", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	private void showDiff() throws Exception {
		// Only the first selected revision is diffed and further selections are ignored. A null or
		// empty selection gives a warning instead.
		SpecRevEntity[] sre = m_mgr.getSelectionSpecRevs();
		if (sre != null && sre.length != 0){
			String specid_left = sre[0].getSpecId();
			String specrev_left = sre[0].getSpecRev();
			String specrev_right = "";
			SpecMgr specMgr = m_mgr.getSpecSystemService().getSpecMgr();
			ConfigMgr configMgr = m_mgr.getSpecSystemService().getConfigManager();
			ISpecSystemEnvHelp helpServer = m_mgr.getSpecSystemService().getHelpServer();
			SpecDiffService sds = new SpecDiffService();
			switch (mode) {
			case 1 :
				// Mode 1 needs no second revision: the service gets only the left revision and the
				// diff stylesheet. Any non-empty string it returns is shown in a plain dialog.
				String res = sds.showDiff(specMgr,  specid_left, specrev_left, configMgr.getStyleSheetDiff());
				if (res != null && res.length() != 0)
					JOptionPane.showMessageDialog(m_mgr.getParent(), res, "Show Diff to previous revision", JOptionPane.PLAIN_MESSAGE);
				break;
			case 2 :
				// specrev_right starts empty, so the prompt shows at least once. The loop ends on
				// cancel (null) or once a non-empty revision was typed, and that revision is
				// diffed against the left one with the diff stylesheet.
				while (specrev_right.equals("")){
					specrev_right = JOptionPane.showInputDialog(m_mgr.getParent(), "Type the second revision for compare: " , "Show Diff to other revision", JOptionPane.PLAIN_MESSAGE);
					if (specrev_right == null)
						break;
					sds.showDiff(specMgr, specid_left, specrev_left,
							specrev_right, 2,
							configMgr.getStyleSheetDiff());
				}
				break;
			case 3:
				// Same prompt loop as mode 2, but the typed revision goes through the condition
				// check in showXMLDiff before any XML diff.
				while (specrev_right.equals("")){
					specrev_right = JOptionPane.showInputDialog(m_mgr.getParent(), "Type the second revision for compare: " , "Show XMLDiff to other revision", JOptionPane.PLAIN_MESSAGE);
					if (specrev_right == null)
						break;
					showXMLDiff(specid_left, specrev_left, specrev_right, specMgr, 
							configMgr, helpServer, sds);
				}
				break;	
			// Reached only when the constructor was given a mode outside 1 to 3.
			default :
				JOptionPane.showMessageDialog(m_mgr.getParent(), "Internal Error! DiffMode = " + mode + "not defined" , "Show Diff", JOptionPane.ERROR_MESSAGE);
			}
		}else {
			JOptionPane.showMessageDialog(m_mgr.getParent(), "Select a spec-revision at first." , "Show Diff", JOptionPane.WARNING_MESSAGE);
		}
	}

	private void showXMLDiff(String specid_left, String specrev_left, String specrev_right, SpecMgr specMgr,
			ConfigMgr configMgr, ISpecSystemEnvHelp helpServer,
			SpecDiffService sds) throws RemoteException, Exception {
		// The check takes an array of conditions, and here it always holds just the one configured
		// XDiff condition. An empty condition is only logged, and the check still runs.
		String[] conditions = new String[1];
		conditions[0] = configMgr.getXDiffSpecCond();
		if (Helper.isStrEmpty(conditions[0]))
			logger.debug("showDiff: No XMLDiffSpecCondition defined. XMLDiff for all Specs available.");

		String errMsg = configMgr.getXDiffSpConErrMsg();
		if (Helper.isStrEmpty(errMsg)) {
			errMsg = SPEC_CONDITION_FOR_XMLDIFF_FAILED;
		}
		
		// A non-empty result from checkSpecContent means the condition failed for these revisions,
		// so only the error message is shown and no diff runs. Otherwise both revisions are
		// fetched as XML and passed to the diff service, together with the XDiff service, the
		// filter location and the in and out filter chains.
		String chkRes = m_mgr.getSpecSystemService().getSI().checkSpecContent(conditions, specid_left, specrev_left, specrev_right, null);
		if (!Helper.isStrEmpty(chkRes)){
			JOptionPane.showMessageDialog(m_mgr.getParent(), errMsg);
		}else
			sds.showXMLDiff(configMgr.getXDiffService(), 
					specMgr.viewSpec(specid_left, specrev_left, "xml"), 
					specMgr.viewSpec(specid_left, specrev_right, "xml"), specrev_left, specrev_right, 
					2, configMgr.getXDiffFilterLocation(), configMgr.getXDiffFilterChainIn(), configMgr.getXDiffFilterChainOut(), helpServer);
	}

	private void evalDiff2Other(Exception ex) {
		// A message that starts with the load-failure or same-version text is shown as it is, and
		// any other message gets the prefix "Exception occured. ". A message "timeout" becomes
		// "Exception occured. timeout". A null message becomes "Exception occured. null", because
		// StringBuffer appends null as that text.
		StringBuffer errStrBuf = new StringBuffer(180);
		String msg = ex.getMessage();
		logger.warn("actionPerformed() ", ex);
		if (msg == null || ! (msg.startsWith("Could not load the spec ")
			|| msg.startsWith("You have selected the same version to compare."
					+ "\nPlease select an other valid version." ))){
			errStrBuf.append("Exception occured. ");
		}
		errStrBuf.append(msg);
		JOptionPane.showMessageDialog(m_mgr.getParent(), errStrBuf.toString(), "Executing Diff", JOptionPane.WARNING_MESSAGE);
	}

}

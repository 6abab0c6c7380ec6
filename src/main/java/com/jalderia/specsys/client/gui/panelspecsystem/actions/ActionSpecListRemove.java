/*
 * Removes one spec list from the tree manager and refreshes the tree. The action is named after
 * the list's spec id, for example "Remove speclist S1".
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.slf4j.LoggerFactory;

/**
 * Action for removing speclist from tree
 *
 */
public class ActionSpecListRemove extends AbstractAction{

    public static String ACTION_NAME = "Remove speclist";
    SpecListEntity m_sle;
    SpecListTreeMgr m_mgr;
    
    public ActionSpecListRemove(SpecListTreeMgr mgr, SpecListEntity sle) {
        super(ActionSpecListRemove.ACTION_NAME + " " + sle.getSpecId());
		this.m_mgr = mgr;
		this.m_sle = sle;
    }

	public void actionPerformed(ActionEvent e){
		removeSpecListEntity();
	}

	@SuppressWarnings("finally")
	private void removeSpecListEntity() {
		// The hourglass stays on during removal and refresh, and the finally turns it off on both
		// success and failure. Any exception is logged and shown rather than thrown.
		try{
    		Helper.HourglasOn(m_mgr);
			
			// The refresh runs only after the removal succeeds, so a failing removal skips it.
			m_mgr.removeSpecListEntity(m_sle);
			m_mgr.refreshData();
		} 
		catch(Exception e){
        	LoggerFactory.getLogger(ActionSpecListRemove.class).error("removeSpecListEntity", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Remove speclist", JOptionPane.ERROR_MESSAGE);
		}
		finally {
			Helper.HourglasOff(m_mgr);
		}
	}
	
}

/*
 * Toggles a requestor filter on one spec list. When the list has no requestor, the user picks a
 * user id and the list is reloaded for it; when it has one, the filter is cleared and the list
 * reloaded. The menu name is chosen once at construction, while actionPerformed reads the
 * requestor again each time it fires. Both paths set the requestor on the shared SpecListEntity,
 * stop tree editing, fetch a fresh list from the spec manager and refresh the tree. The hourglass
 * cursor stays on meanwhile, and errors are logged and shown in a dialog.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.LoggerFactory;

public class ActionSpecListFilterRequestor extends AbstractAction {
	
    public static String ACTION_NAME1 = "Filter Requestor";
    public static String ACTION_NAME2 = "Reset requestor-filter";
    protected SpecListEntity m_sle;
    protected SpecListTreeMgr m_mgr;
    
    /**
     * The entity must not be null, because its requestor is read here to pick the name.
     */
    public ActionSpecListFilterRequestor(SpecListTreeMgr mgr, SpecListEntity sle) {
    	this.m_sle = sle;
		this.m_mgr = mgr;
    	if (this.m_sle.getRequestor() != null)
    		this.putValue(Action.NAME, ActionSpecListFilterRequestor.ACTION_NAME2);
    	else 
    	this.putValue(Action.NAME, ActionSpecListFilterRequestor.ACTION_NAME1);
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
    }

	public void actionPerformed(ActionEvent e){
		if (m_sle.getRequestor() != null)
			this.setUnFilterForRequestor();
		else 
			this.setFilterForRequestor();
		
	}
	
	/**
	 * Offers every user id from the main data manager as a choice list, and returns null on
	 * cancel.
	 */
	private String selectRequestor() {
		return (String)JOptionPane.showInputDialog(
				m_mgr,
				"",
				"Filter for requestor",
				JOptionPane.PLAIN_MESSAGE,
				null,
				m_mgr.getSpecSystemService().getMainDataMgr().getUserIds().toArray(),
				"");
	}

	@SuppressWarnings("finally")
	private boolean setFilterForRequestor(){
		try{
			String req = selectRequestor();
			// Cancel leaves the filter unchanged and returns false before any reload.
			if (req == null)
				return false;
			Helper.HourglasOn(m_mgr);
			boolean filterForRequestor = _setFilterForRequestor(req);
			// After the filtered list is loaded, the tree is refreshed once more without
			// arguments.
			m_mgr.refreshData();
			return filterForRequestor;
		}

		catch(Exception e){
        	LoggerFactory.getLogger(ActionSpecListFilterRequestor.class).error("setFilterForRequestor", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Set filter", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			Helper.HourglasOff(m_mgr);
		}
		
	} 

	private boolean _setFilterForRequestor(String requestorid) throws Exception{
		// The requestor is set on the entity before getSpecList, so getSpecList receives the
		// entity with the new filter.
		m_sle.setRequestor(requestorid);
		m_mgr.stopEditing();
		m_mgr.refreshData(m_mgr.getSpecSystemService().getSpecMgr().
				getSpecList(m_sle), -1);
		return true;
	}
	
	@SuppressWarnings("finally")
	private boolean setUnFilterForRequestor(){
		try{
			Helper.HourglasOn(m_mgr);
			// Clearing the requestor to null is what makes the next actionPerformed take the
			// filtering path again.
			m_sle.setRequestor(null);
			m_mgr.stopEditing();
			m_mgr.refreshData(m_mgr.getSpecSystemService().getSpecMgr().
					getSpecList(m_sle), -1);
			return true;
		}
		catch(Exception e){
        	LoggerFactory.getLogger(ActionSpecListFilterRequestor.class).error("setFilterForRequestor", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Set filter", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			Helper.HourglasOff(m_mgr);
		} 
	} 
}

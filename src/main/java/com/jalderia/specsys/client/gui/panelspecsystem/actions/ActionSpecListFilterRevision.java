/*
 * Sets or clears a spec-id filter on a spec list and reloads it. The revision constructor builds
 * the setting form, named "Filter for" plus the revision's spec id, for example "Filter for S1".
 * The list constructor builds the clearing form, named "Reset specid-filter" plus the list's
 * current filter id. Each constructor fills only one of m_sr and m_sle, and actionPerformed picks
 * the path by which one is non-null. Both paths stop tree editing, update the filter on the
 * SpecListEntity, fetch a fresh list through the spec manager and refresh the tree under the
 * hourglass cursor.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.util.Helper;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionSpecListFilterRevision extends AbstractAction {
	
	private Logger logger = LoggerFactory.getLogger(ActionSpecListFilterRevision.class);
	
    public static String ACTION_NAME1 = "Filter for";
    public static String ACTION_NAME2 = "Reset specid-filter";
    protected SpecRevEntity m_sr;
    protected SpecListEntity m_sle;
    protected SpecListTreeMgr m_mgr;
    
    public ActionSpecListFilterRevision(SpecListTreeMgr mgr, SpecRevEntity sr) {
		super(ActionSpecListFilterRevision.ACTION_NAME1 + " " + sr.getSpecId());
		this.m_mgr = mgr;
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
		this.m_sr = sr;
		
    }

	public ActionSpecListFilterRevision(SpecListTreeMgr mgr, SpecListEntity sle) {
		super(ActionSpecListFilterRevision.ACTION_NAME2 + " " + sle.getFilterSpecId());
		this.m_mgr = mgr;
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.ALT_MASK));
		this.m_sle = sle;
		
		
}
	/**
	 * Both checks run, but each constructor sets only one field, so only one path executes.
	 */
	public void actionPerformed(ActionEvent e){
		if (m_sr != null)
			this.setFilterForSelectedSpecId();
		if (m_sle != null)
			this.setUnfilterForSelectedSpecId();
		
	}

	@SuppressWarnings("finally")
	private boolean setFilterForSelectedSpecId(){

		try{
			Helper.HourglasOn(m_mgr);
			m_mgr.stopEditing();
			// The filter goes on the spec list that owns the revision. A revision without one
			// returns false and nothing is reloaded.
			SpecListEntity sle = m_sr.getSpecListEntity();
			if (sle == null){
				return false;
			}
			// The filter id is the revision's own spec id.
			sle.setFilterSpecId(m_sr.getSpecId());
			if (sle != null)
				m_mgr.refreshData(m_mgr.getSpecSystemService().getSpecMgr().
						getSpecList(sle), -1);
			return true;
		}
		catch(Exception e){
        	logger.error("setFilterForSelectedSpecId", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Set filter", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			Helper.HourglasOff(m_mgr);
		} 
	} 
	
	@SuppressWarnings("finally")
	private boolean setUnfilterForSelectedSpecId(){

		try{
			Helper.HourglasOn(m_mgr);
			m_mgr.stopEditing();
			// Null removes the spec-id filter before the list is fetched again.
			m_sle.setFilterSpecId(null);
			if (m_sle != null)
				m_mgr.refreshData(m_mgr.getSpecSystemService().getSpecMgr().
						getSpecList(m_sle), -1);
			return true;
		}
		catch(Exception e){
        	logger.error("setFilterForSelectedSpecId", e);
			JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Set filter", JOptionPane.ERROR_MESSAGE);
			return false;
		} finally {
			Helper.HourglasOff(m_mgr);
		} 
	} 

}

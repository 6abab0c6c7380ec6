/*
 * Menu action tied to one spec list entity. As an ActionSpecList it registers for tree selection,
 * so the enabled state set here is recomputed on each later selection change.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;

import java.awt.event.ActionEvent;

/**
 * Action for hiding speclist in tree
 *
 */
public class ActionSpecListHide extends ActionSpecList{

    public static String ACTION_NAME = "Hide speclist";
    
    SpecListEntity m_sle;
    
    public ActionSpecListHide(SpecListTreeMgr mgr, SpecListEntity sle) {
        super(mgr, ACTION_NAME);
        this.setEnabled(true);
        this.m_sle = sle;
    }

	/**
	 * Does nothing itself; the entity is only reachable through getSLE.
	 */
	public void actionPerformed(ActionEvent e){}

    public SpecListEntity getSLE(){
    	return m_sle;
    }
	
}

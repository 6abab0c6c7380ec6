/*
 * Swing action bound to F3 with no modifier that hands the request to the inherited manager's
 * showSpecText, so the manager decides what text is shown.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionSpecView extends ActionSpec {
	
	public static String ACTION_NAME = "View";

	public ActionSpecView(SpecListTreeMgr mgr) {
		super(mgr, ACTION_NAME);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0));
	}
	public void actionPerformed(ActionEvent e) {
		showSpecText();			
	}
	
	private void showSpecText() {
		m_mgr.showSpecText();
	}

}

/*
 * Opens each selected spec revision in the assistant window of a UI plug-in. The one-argument-free
 * openSpecInSpecAssi walks the selection and calls the four-argument overload for each revision,
 * passing the parent's id and revision when the tree parent is also a revision. The overload
 * builds a WindowAction on a fixed window and layer, and its onAction sends a SpecUpdateData to
 * the plug-in. The plug-in sits in a static field set by setPlugIn, so every instance shares it,
 * and while it is unset nothing opens and no message is shown.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.fabgui.webgui.UIConstants;
import com.jalderia.fabgui.webgui.gui.action.WindowAction;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.client.gui.data.SpecUpdateData;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecRevEntity;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.slf4j.LoggerFactory;

/**
 * Opens the selected spec revisions in the spec assistant
 *
 */
public class ActionSpecGotoAssistant extends ActionSpec implements UIConstants, SpecSystemConstants{

    public static String ACTION_NAME = "Goto Assistant";
    /**
     * Static, so a plug-in set through any instance serves all of them. It is null until setPlugIn
     * is called.
     */
    public static UIPlugInInterface m_thePlugIn = null;
    
    /**
     * constructor
     * @param mgr
     */
    public ActionSpecGotoAssistant(SpecListTreeMgr mgr) {
        super(mgr, ACTION_NAME);
        this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.ALT_MASK));
    }
    
    /**
     * set the plugin which is later needed to open the spec
     * @param thePlugIn
     */
    public void setPlugIn(UIPlugInInterface thePlugIn){
    	m_thePlugIn = thePlugIn;
    }
	
    /**
     * action performed
     */
	public void actionPerformed(ActionEvent e){
    	openSpecInSpecAssi();

	}

	/**
	 * open select specrevisions in spec-assistant
	 */
	@SuppressWarnings("serial")
	private void openSpecInSpecAssi(){

		// A null or empty selection gives a warning and opens nothing.
		SpecRevEntity[] sr = m_mgr.getSelectionSpecRevs();
		if (sr == null || sr.length == 0)
		{
    		JOptionPane.showMessageDialog(m_mgr, "Select a spec-revision at first.", "Open spec in assistant", 
    				JOptionPane.WARNING_MESSAGE);
		}
		else{
			// One try covers the whole loop, so the first failing revision stops the remaining
			// ones. The error is then logged and its message shown.
			try{
				for (int i=0; i < sr.length; i++)
				{
					String pspecid = null, pspecrev = null;
					// Parent id and revision stay null unless the tree parent is itself a
					// SpecRevEntity.
					if (sr[i].getParent() instanceof SpecRevEntity){
						pspecid = ((SpecRevEntity) sr[i].getParent()).getSpecId();
						pspecrev = ((SpecRevEntity) sr[i].getParent()).getSpecRev();
					}
					openSpecInSpecAssi(sr[i].getSpecId(), sr[i].getSpecRev(), pspecid, pspecrev);
				}
			}
			catch(Exception e){
				LoggerFactory.getLogger(ActionSpecGotoAssistant.class).error("openSpecInSpecAssi", e);
				JOptionPane.showMessageDialog(m_mgr, e.getMessage(), "Open spec in assistant", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private void openSpecInSpecAssi(String specid, String specrev, 
												final String parentspecid, final String parentspecrev)
				throws Exception {
    	
	    // With no plug-in set, this returns silently.
	    if(m_thePlugIn!=null)
		{
	    	String theLayer = "EFSA.Layer.Application";
	    	String theParent = "$Parent";
	    	String theWindow = "EFSA.Window.MainErfsaWindow";
	    
			try {
				// onAction runs the base window action first and then sends the revision data to
				// the plug-in under the parent reference. The parameters are read later inside
				// that callback, which is why the parent values are final.
				WindowAction theWindowAction    = new WindowAction(m_thePlugIn, theWindow, theLayer) {
					protected void onAction(ActionEvent theData) throws UIException
					{
						super.onAction(theData);   
						SpecUpdateData theSpecUpdateData = new SpecUpdateData(specid, specrev, parentspecid, parentspecrev);
						m_thePlugIn.doUpdate(theSpecUpdateData, theParent);
					}
				};
				theWindowAction.execute(this);
		    } catch (Exception e) {
			      // Failures go to the caller, which logs them and shows its error dialog.
			      throw e;
			}
		}
	}
}

/*
 * Combines a request panel, placed in the center, with a button strip below it, and turns the
 * strip's relayed clicks into actions. A view click opens the chosen revision through the spec
 * manager, and a close click is re-announced to this panel's listeners as an event whose ID is
 * ACTIONS.CLOSE. Each setData call loads the request panel first and then reloads the strip,
 * either for a new spec of a type or for an existing id and revision.
 */
package com.jalderia.comreq.client.gui;

import com.jalderia.comreq.client.bl.COMRService;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelApprovalSpec extends JPanel {
	
		private Logger logger = LoggerFactory.getLogger(PanelApprovalSpec.class);
	
	private PanelApprovalButtons m_panelApprovalButtons;
	
	private PanelCommonRequest m_requestpanel;
	
    private EventListenerList actionListeners =new EventListenerList();

    /**
     * Action codes that fireAction sends as the ActionEvent ID, so listeners must read getID()
     * rather than the action command, which is empty.
     */
    protected static class ACTIONS{
    	protected static int CLOSE = 0;
    	protected static int TITLECHANGE =1;

    }

	
	COMRService m_comrservice;
	
	
	public PanelApprovalSpec(COMRService comrservice,  PanelCommonRequest requestpanel,String parentpanelname) {
		super(new BorderLayout());
		
		m_comrservice = comrservice;

		// The parent panel name becomes the strip's filter for which approval-state client types
		// it may show.
		m_panelApprovalButtons = new PanelApprovalButtons(comrservice,parentpanelname);
		m_requestpanel = requestpanel;
		
		add(m_requestpanel, BorderLayout.CENTER); 
		
		
		add(m_panelApprovalButtons, BorderLayout.SOUTH); 
		
		// Clicks reach this panel only through the strip's relay, with the clicked button still as
		// the source.
		m_panelApprovalButtons.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				m_panelButtons_Action(e);
				
			}});
	}
	
	public PanelCommonRequest getPanelCommonRequest(){
		return m_requestpanel;
	}

	
	
	/**
	 * Prepares the request panel for a new spec of the given type, then adds the close button to
	 * the strip.
	 */
	public void setData(String spectype) throws Exception{
		m_requestpanel.initSpecRev(spectype);
		m_panelApprovalButtons.loadPermissions(spectype);
		
	}
	
	/**
	 * Loads the given revision into the request panel before the strip rebuilds its buttons for
	 * it.
	 */
	public void setData(String specid,String specrev) throws Exception{
		
		m_requestpanel.setSpecIDRev(specid, specrev);
		m_panelApprovalButtons.loadPermissions(specid, specrev);
		
	}

	/**
	 * A listener added here is registered twice: with the strip, so it gets the relayed button
	 * clicks, and with this panel, so it gets CLOSE and TITLECHANGE events whose source is this
	 * panel; it must tell them apart by source.
	 */
	public void addActionListener(ActionListener l) {
	     m_panelApprovalButtons.addActionListener(l);
	     actionListeners.add(ActionListener.class, l);
	}

	    public void removeActionListener(ActionListener x) {
		    actionListeners.remove(ActionListener.class, x);
	    }


	    /**
	     * Notify all listeners that have registered interest for
	     * notification on this event.
	     */
	    private void  fireAction(int action) {
	       ActionEvent a = new ActionEvent(this, action, "");
	       Object[] listeners = actionListeners.getListenerList();
	        // Process the listeners last to first, notifying
	        // those that are interested in this event
	        for (int i = listeners.length-2; i>=0; i-=2) {
	            if (listeners[i]==ActionListener.class) {
	                ((ActionListener)listeners[i+1]).actionPerformed(a);
	            }          
	        }
	    }

	    

	    	    
	    private void m_panelButtons_Action(ActionEvent e){
	    	try{
	    		// Dispatch is on the class of the source button, since the strip passes events on
	    		// unchanged.
	    		if ((e.getSource() instanceof PanelApprovalButtons.ButtonSubmit)){
		    		PanelApprovalButtons.ButtonSubmit button = (PanelApprovalButtons.ButtonSubmit)e.getSource();
		    			String spec_id = button.getSpecId(); 
		    			String spectype = button.getSpectype(); 
		    			String astate_name = button.getAppstateName();
		    			int astate_id= button.getAppstate_id();
		    			int brequestcomment = button.isRequestCommment();
		    			String command= button.getActionCommand();
		    			
		    			boolean reload = false;
		    			
		    			if (reload){
		    				m_panelApprovalButtons.loadPermissions(m_requestpanel.getSpecId(), m_requestpanel.getSpecRev());
		    				this.fireAction(ACTIONS.TITLECHANGE);
		    			}
	    	    	}
	    			else if ((e.getSource() instanceof PanelApprovalButtons.ButtonApprovalstate)){
			    		PanelApprovalButtons.ButtonApprovalstate button = (PanelApprovalButtons.ButtonApprovalstate)e.getSource();
	    	    			String spec_id = button.getSpecId(); 
			    			String spec_rev = button.getSpecRev(); 
    		    			String spectype = button.getSpectype(); 
			    			String astate_name = button.getAppstateName();
			    			int astate_id= button.getAppstate_id();
			    			int brequestcomment = button.isRequestCommment();
			    			String command= button.getActionCommand();
			    			boolean reload = false;
			    			
			    			if (reload)
			    				m_panelApprovalButtons.loadPermissions(m_requestpanel.getSpecId(), m_requestpanel.getSpecRev());
			    	}
			    	else if (e.getSource() instanceof PanelApprovalButtons.ButtonView){
	    	    			PanelApprovalButtons.ButtonView button = (PanelApprovalButtons.ButtonView)e.getSource();
	    		    			
	    		    			viewSpecRev(button.getSpecId(),button.getSpecRev());
	    	    	}

	    	    	
	    			else if (e.getSource() instanceof PanelApprovalButtons.ButtonClose){
	    			 fireAction(ACTIONS.CLOSE);
	    			}
	    			else{
		    			logger.error("m_panelButtons_Action, command not implemented "+e.getActionCommand());
	    			}
	    	}
	    	catch (Exception ex){
	    		// Any exception from the branches above is logged and shown in a plain dialog
	    		// instead of propagating to the caller.
	    		logger.error("m_panelButtons_Action",ex);
	    		JOptionPane.showMessageDialog(this,ex.getMessage(),"Getting next approvalstate",JOptionPane.PLAIN_MESSAGE);
	    	}
	    	
	    	

	    		
	    }

	    /**
	     * Adds one spec type to the strip's filter; until one is added, every type passes.
	     */
	    public void setFilterForSpectype(String spectype){
	    	m_panelApprovalButtons.setFilterForSpecType(spectype);
	    }
	    
	    /**
	     * Catches its own errors with a View Spec dialog, so a failed view never reaches the
	     * handler in m_panelButtons_Action.
	     */
	    private void viewSpecRev(String specid, String specrev){
	    	logger.info("viewSpecRev");
	    	try{
	    		m_comrservice.getSpecManager().viewErfSpec(specid, specrev);
	    	}
	    	catch (Exception e){
	    		logger.error("viewSpecRev",e);
	    		JOptionPane.showMessageDialog(this,e.getMessage(),"View Spec",JOptionPane.PLAIN_MESSAGE);
	    	}
	    }
	
}

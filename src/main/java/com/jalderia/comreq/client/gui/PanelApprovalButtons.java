/*
 * Shows a strip of buttons under a spec panel and relays each click on a button it wired to its
 * own listeners, keeping the button as the event source so a listener can dispatch on its class
 * and read the spec data the button carries. It keeps two filters: a panel name that the config
 * manager checks approval-state client types against, and a spec-type list where an empty list
 * accepts every type. Each rebuild ends with the shared close button.
 */
package com.jalderia.comreq.client.gui;

import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.comreq.serializables.SerializableSpecSystemSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelApprovalButtons extends JPanel implements ActionListener{

	private Logger logger = LoggerFactory.getLogger(PanelApprovalButtons.class);
	

	private String m_PanelName;
	
	 private EventListenerList actionListeners =new EventListenerList();
	
	/**
	 * Spec types this panel accepts; while empty, every type passes containsFilterSpecType, and
	 * adding a type twice does not change the check because it uses contains.
	 */
	private Vector m_vecFilterForSpectypes = new Vector();
	private COMRService m_service;
	
	/**
	 * Created once and re-added after each removeAll, so the listener wired to it in the
	 * constructor survives every rebuild.
	 */
	private ButtonClose m_btnClose =new ButtonClose();
	
	public PanelApprovalButtons(COMRService service,String panelname){
		m_service = service;
		
		m_PanelName= panelname;
		
		 setFilterForPanelName(panelname);
		 
		 setBorder(BorderFactory.createEmptyBorder());
		 
		 m_btnClose.addActionListener(this);
	}
	
	public void setFilterForPanelName(String panelname) {
		   	logger.info("setFilterForPanelName panelname="+panelname);
		   		m_PanelName = panelname;
		   	}

	public void setFilterForSpecType(String spectype) {
	   	logger.info("setFilterForSpecType spectype="+spectype);
	   		m_vecFilterForSpectypes.add(spectype);
	   	}

	/**
	 * Asks the config manager whether an approval state of this client type may appear in the
	 * panel named m_PanelName, so that name must be set first, as the constructor does.
	 */
	protected boolean containsFilterAStateClienttype(String astate_clienttype){
		return m_service.getConfigManager().supportAStateInPanel(m_PanelName, astate_clienttype);
}

	/**
	 * With filter [X], type X passes and Y fails; with an empty filter both pass.
	 */
	protected boolean containsFilterSpecType(String spectype){
		return (m_vecFilterForSpectypes.size() == 0 || m_vecFilterForSpectypes.contains(spectype));
}

	protected void addViewButton(String specid, String specrev) {
	   	logger.info("addViewButton specid="+specid+", specrev="+specrev);
		ButtonView btn = new ButtonView(specid, specrev);
		btn.addActionListener(this);
		add(btn);
	}

	public class ButtonView extends JButton {
		
		String specId;
		String specRev;
		
		public ButtonView(String specid, String specrev) {
			specId = specid;
			specRev = specrev;
			// The HTML caption wraps onto two lines, so id A12 and revision 3 show View above
			// A12/3.
			setText(getCaption());
		}
		private String getCaption(){
			return "<html>View<br>"+specId+"/"+specRev+"</html>";
		}
		
 		public String getSpecId() {
			return specId;
		}

 		public String getSpecRev() {
			return specRev;
		}
 	}

	
	/**
	 * Carries one approval-state choice for a spec revision; a listener reads these getters from
	 * the event source to learn the state and the int flag returned by isRequestCommment.
	 */
	public class ButtonApprovalstate extends JButton {
		
		private String specId;
		private String specRev;
		private String spectype;
		
		private int appstate_id;
		private String appstate_name;
		

		private int bRequestCommment;	
		
		public String toString(){
			return "ButtonApprovalstate : "+specId+" "+specRev+" "+spectype+" "+appstate_id+" "+appstate_name;
		}

 		public ButtonApprovalstate(int appstate_id, String appstate_name, String specid, String specrev, String spectype, int bRequestCommment) {
			specId = specid;
			specRev = specrev;
			this.spectype = spectype;
			this.appstate_id =appstate_id;
			this.appstate_name = appstate_name;
			this.bRequestCommment = bRequestCommment;
			setText("<html>"+appstate_name+"<br>"+specId+"/"+specRev+"</html>");
		}

 		public int getAppstate_id() {
			return appstate_id;
		}

 		public String getSpecId() {
			return specId;
		}

 		public String getSpecRev() {
			return specRev;
		}

		public String getSpectype() {
			return spectype;
		}

		public int isRequestCommment() {
			return bRequestCommment;
		}

		public String getAppstateName() {
			return appstate_name;
		}

 	}
	
	public class ButtonSubmit extends JButton {
		
		private String spectype;
		
		private int appstate_id;
		private String appstate_name;
		

		private int bRequestCommment;	
		
		private String specid;
		
		public String toString(){
			return "ButtonSubmit : "+specid+" "+spectype+" "+appstate_id+" "+appstate_name;
		}

		 public ButtonSubmit( int appstate_id, String appstate_name,String specid, String spectype,  int bRequestCommment) {
			this.spectype = spectype;
			this.appstate_id =appstate_id;
			this.appstate_name = appstate_name;
			this.bRequestCommment = bRequestCommment;
			this.specid = specid;
			setText(getCaption());
		}

		private String getCaption(){
			// Without a spec id the second caption line falls back to the spec type, so state
			// Submit with type X shows Submit above X.
			if (specid!=null)
				return "<html>"+appstate_name+"<br>"+specid+"</html>";
			else
				return "<html>"+appstate_name+"<br>"+spectype+"</html>";
		
		}
		 
		 public int getAppstate_id() {
			return appstate_id;
		}

	 		public String getSpectype() {
			return spectype;
		}

	 		public int isRequestCommment() {
			return bRequestCommment;
		}

	 		public String getAppstateName() {
			return appstate_name;
		}

	 		public String getSpecId() {
			return specid;
		}
	}

	public class ButtonClose extends JButton {
		
		public ButtonClose() {
			super("Close");
			setMnemonic(KeyEvent.VK_B);
		}
	
	}

	/**
	 * Rebuilds the strip through initButtonsNeu from the local spec record, first adding that
	 * record's type to the type filter when it is not null.
	 */
	public void loadPermissions(String specid, String specrev) throws Exception{
		   SerializableSpecSystemSpec sss= null;
		   if (sss!=null)
		   		 setFilterForSpecType(sss.getSpectype());
		   	initButtonsNeu(sss);
	}

	public void loadPermissions(String spectype) throws Exception{

		super.add(m_btnClose);
		
	}
	
	/**
	 * removeAll drops every earlier button, a view button is added only for a non-null record, the
	 * close button goes last, and revalidate makes the layout pick up the changed children.
	 */
	private void initButtonsNeu(SerializableSpecSystemSpec sss){
		removeAll();
		if (sss!=null){
			addViewButton(sss.getSpecid(),sss.getSpecrev());
		}

		super.add(m_btnClose);
		revalidate();
		
		
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		fireAction(e);
	}

	public void addActionListener(ActionListener x) {
     actionListeners.add(ActionListener.class, x);
    }

    public void removeActionListener(ActionListener x) {
	    actionListeners.remove(ActionListener.class, x);
    }


    /**
     * Notify all listeners that have registered interest for
     * notification on this event.
     */
    private void fireAction(ActionEvent event ) {
        // getListenerList returns class and listener pairs, so the loop steps by two from the last
        // pair; with two listeners the array has length 4, i runs 2 then 0, and the
        // later-registered listener is called first.
        Object[] listeners = actionListeners.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ActionListener.class) {
                ((ActionListener)listeners[i+1]).actionPerformed(event);
            }          
        }
    }


	
}

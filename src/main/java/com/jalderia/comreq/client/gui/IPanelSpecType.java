/*
 * Contract for a panel that shows one spec revision: it exposes the spec's type, id and revision,
 * toggles read, write and submit actions, shows state names, loads a spec, runs an approval-state
 * action and accepts action listeners.
 */
package com.jalderia.comreq.client.gui;

import java.awt.event.ActionListener;

public interface IPanelSpecType {

	public String getSpectype();
	public String getSpecRev();
	public String getSpecId();
	
	public  void setEnabledReadActions(boolean b);
	public  void setEnabledWriteActions(boolean allowedsubmit);
	public  void setMaySubmit(boolean allowedsubmit);
	public void setSpecRevStateName(String statename);
	public void setSpecApprovalStateName(String statename);
	
	public void setSpecIDRev(String p_specid, String p_specrev);
	public  void initSpecRev(String p_spectype);
	

	public boolean doSpecSysAction(String spectype, String specid, String specrev,
			String appstate_name, int appstate_id, String appstate_clienttype,
			int bRequestCommment);
	
	public void addActionListener(ActionListener l);
	
}

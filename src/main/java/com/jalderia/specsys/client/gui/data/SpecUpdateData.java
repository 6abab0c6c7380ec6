/*
 * Mutable value object that carries a spec id and revision together with a parent spec id and
 * revision as a UIUpdateData. Setters let each field be changed after construction, and both
 * forwarding flags are fixed to true.
 */
package com.jalderia.specsys.client.gui.data;

import com.jalderia.fabgui.webgui.plugin.UIUpdateData;

public class SpecUpdateData implements UIUpdateData {

	private String m_SpecID;
	private String m_SpecRev;
	private String m_ParentSpecID;
	private String m_ParentSpecRev;
	
	public SpecUpdateData(String theSpecID, String theSpecRev,
			              String theParentSpecID, String theParentSpecRev)
	{
		m_SpecID = theSpecID;
		m_SpecRev = theSpecRev;
		m_ParentSpecID = theParentSpecID;
		m_ParentSpecRev = theParentSpecRev;
	}
	
	/**
	 * Both forwarding flags always return true, whatever the field values.
	 */
	public boolean isForwarded() {
		return true;
	}
	
	public boolean isHiddenForwarded() {
		return true;
	}
	
	public String getSpecID() {
		return m_SpecID;
	}

	public void setSpecID(String specID) {
		m_SpecID = specID;
	}

	public String getSpecRev() {
		return m_SpecRev;
	}

	public void setSpecRev(String specRev) {
		m_SpecRev = specRev;
	}

	public String getParentSpecID() {
		return m_ParentSpecID;
	}

	public void setParentSpecID(String parentSpecID) {
		m_ParentSpecID = parentSpecID;
	}

	public String getParentSpecRev() {
		return m_ParentSpecRev;
	}

	public void setParentSpecRev(String parentSpecRev) {
		m_ParentSpecRev = parentSpecRev;
	}
	
}

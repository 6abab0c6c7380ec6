/*
 * Keeps client settings: the help file path, a default spec type, and a table that decides which
 * panel may show which client type of approval state. setPanelAStateClientType fills the table and
 * supportAStateInPanel queries it. Before the first fill, every non-null client type is allowed.
 */
package com.jalderia.comreq.client.bl;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the client configuration taken from the applet parameters
 */
public class ConfigMgr {
	private Logger logger = LoggerFactory.getLogger(ConfigMgr.class);
	private String m_sHelpFile="";
	
    private String m_sSpecType;
		
	public ConfigMgr()
    {
    }
    
    public String getHelpFile() {
    	return m_sHelpFile;
    }
    
    public void setHelpFile(String helpFile) {
    	logger.info("HelpFile="+helpFile);
    	m_sHelpFile = helpFile;
    }
    
    /**
     * Returns the default Spec-Type
     */   
    public String getSpecType() {
		return m_sSpecType;
	}
    
    /**
     * Set the default Spec-Type
     */   
    public void setSpecType(String specType) {
    	logger.info("setSpecType specType="+specType);
		m_sSpecType = specType;
	}
    
	/**
	 * Decision order: a null client type gives false, no table yet gives true, an unknown client
	 * type gives false, an entry with an empty panel gives true for any panel, and otherwise
	 * panelname must match exactly. With edit mapped to PanelCommonRequest, (PanelCommonRequest,
	 * edit) gives true and (PanelX, edit) gives false.
	 */
	public boolean supportAStateInPanel(String panelname, String astate_clienttype) {
    	logger.info("supportAStateInPanel panelname="+panelname+", astate_clienttype="+astate_clienttype);
    	if (astate_clienttype==null)
    		return false;
    	
    	if (m_hashPanelsAStateClienttype==null) {
        	logger.debug("supportAStateInPanel m_hashPanelsAStateClienttype==null, result true");
    		return true;
    	}
    	
    	// Keys were trimmed when stored but the argument is not, so a client type with surrounding
    	// spaces finds no entry.
    	String p = (String)m_hashPanelsAStateClienttype.get(astate_clienttype);
    	
    	if (p==null) {
    		logger.debug("supportAStateInPanel p==null, result falss");
    		return false;
    	}
    	
    	if (p.length()==0) {
    		logger.debug("supportAStateInPanel p==empty, result true");
    		return true;
    	}
    	
    	logger.debug("supportAStateInPanel p.equals(panelname)="+p.equals(panelname));
    	return p.equals(panelname);
    	
	}
	
	private Hashtable m_hashPanelsAStateClienttype;

	/**
	 * Parses entries of the form "clienttype | panel" separated by ';'
	 */
	public void setPanelAStateClientType(String s) {
    	logger.debug("setPanelAStateClientType = "+s);
    	// Each call replaces the whole table; an empty string leaves it empty, so every later
    	// lookup returns false.
    	m_hashPanelsAStateClienttype = new Hashtable();
    	StringTokenizer st = new StringTokenizer(s,";");
    	while(st.hasMoreTokens()) {
    		StringTokenizer st_inner = new StringTokenizer(st.nextToken(),"|");
    		String clienttype = st_inner.nextToken();
    		String panel = st_inner.hasMoreTokens() ? st_inner.nextToken() : null;
    		// An entry without '|' gets an empty panel, valid for every panel, so "a;b|P" maps a
    		// to "" and b to P; a repeated client type keeps its last entry.
    		if (panel==null)
    			panel = "";
    		logger.debug("clienttype ="+clienttype+", panel="+panel);
    		m_hashPanelsAStateClienttype.put(clienttype.trim(),panel.trim());
    	}
	}
}

/*
 * Holds client user interface settings: help file, diff service and filter settings, the diff
 * stylesheet, column lists for the main and sub spec revision tables, a panel map keyed by state
 * and client type, and a few display flags. The column setters parse "|"-separated strings and
 * recompute where the COLVIEW column sits. A static width table, filled by the constructor, backs
 * getWidth for all instances. setPanelAStateClientType parses a ";"-separated list into the map
 * that supportAStateInPanel consults.
 */
package com.jalderia.specsys.client.bl;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controls all the client code user interface configuration.
 */

public class ConfigMgr
{
  private Logger logger = LoggerFactory.getLogger(ConfigMgr.class);

	private String m_sHelpFile="";

  private String m_sXDiffService = "";
  private String m_sXDiffFilterLocation = "";
  private String[] m_sXDiffFilterChainIn;
  private String[] m_sXDiffFilterChainOut;
  private String m_sXDiffSpecCond = "";
  private String m_sXDiffSpConErrMsg = "";
  
  
	private String   m_sStyleSheetDiff="";
  
  /**
   * Static and shared by every instance; each constructor puts the same values again, so building
   * more instances leaves it unchanged. Keys are upper case to match getWidth's upper-cased
   * lookup.
   */
  private static Hashtable<String,Integer> hashWidth=new Hashtable<String, Integer>();

  /**
   * Stays null until setPanelAStateClientType runs; while it is null, supportAStateInPanel allows
   * every combination.
   */
  private  Hashtable<String,String> m_hashPanelsAStateClienttype;

  private boolean m_bAdminmode=false;
  private boolean m_bShowApprovalsOf=true;
  private boolean m_bShowApprovalsNextHist=false;

  public static String SRSTATE_COLORING="EFFECTIVE";

  /**
   * Column lists are searched for this exact string, and the match is case-sensitive.
   */
  public static String COLVIEW="Spectext";
  private String[] m_arrColumnNamesMainSpecRev={"SPECID","SPECREV","SPECTYPE","NAME","REQUESTORID","APPROVALSTATE","ACTION","PRIORITY",COLVIEW};
  private String[] m_arrColumnNamesSubSpecRev={"SPECID","SPECREV","NAME","SPECTYPE","APPROVALSTATE","ACTION",COLVIEW}; 

  /**
   * Holds the position of COLVIEW in the main column list, or -1 if it is absent.
   */
  private int m_iColMainspecSpecText=-1; // Column interpretation of spectext in case not default
  private int m_iColSubspecSpecText=-1;

  public ConfigMgr()
  {
    logger.info("ConfigMgr") ;
        hashWidth.put("SPECID",50);
        hashWidth.put("SPECREV",3);
        hashWidth.put("NAME",60);
        hashWidth.put("DESCRIPTION",60);
        hashWidth.put("SPECTYPE",30);
        hashWidth.put("REQUESTORID",30);
        hashWidth.put("USERID",30);
        hashWidth.put("PRIORITY",25);
        hashWidth.put("STATE",25);
        hashWidth.put("APPROVALSTATE_NAME",20);
        hashWidth.put("APPROVALSTATE",20);
        hashWidth.put("ROLENAME",25);
        hashWidth.put("TIMESTAMP",30);
        hashWidth.put("BUTTON",40);
        hashWidth.put("SPECTEXT",20);                        
        hashWidth.put("STATUS",35);
        hashWidth.put("COMMENTTEXT",100);
        hashWidth.put("FLAG1",3);
        hashWidth.put("FLAG2",3);
        hashWidth.put("FLAG3",3);
        hashWidth.put("ACTION",35);

    // With the default lists this gives 8 for the main table (last of nine columns) and 6 for the
    // sub table (last of seven).
    m_iColMainspecSpecText=getColumnSpectext(m_arrColumnNamesMainSpecRev);
    m_iColSubspecSpecText=getColumnSpectext(m_arrColumnNamesSubSpecRev);
  }

  /*
   * returns -1 if not found
   */
  private int getColumnSpectext(String[] arr)
  {
    for (int i=0;i<arr.length;i++)
    {
      if (arr[i].equals(COLVIEW))
        return i;
    }
    return -1;
  }

  /**
   * Returns the stored array itself, so changes made by a caller are not reflected in the cached
   * COLVIEW index.
   */
  public String[] getColumnNamesMainSpecRev()
  {
    return m_arrColumnNamesMainSpecRev;
  }
  public String[] getColumnNamesSubSpecRev()
  {
    return m_arrColumnNamesSubSpecRev;
  }
  public void setColumnNamesMainSpecRev(String s)
  {
    logger.info("setColumnNamesMainSpecRev s=" + s) ;
    // StringTokenizer skips empty tokens, so "SPECID||NAME|Spectext" yields three columns with
    // COLVIEW at index 2.
    StringTokenizer st=new StringTokenizer(s,"|");
    m_arrColumnNamesMainSpecRev=new String[st.countTokens()];
    int i=0;
    while (st.hasMoreTokens())
      m_arrColumnNamesMainSpecRev[i++]=st.nextToken();
    // The index has to be recomputed because the array was just replaced.
    m_iColMainspecSpecText=getColumnSpectext(m_arrColumnNamesMainSpecRev);
    logger.debug("setColumnNamesMainSpecRev m_iColMainspecSpecText=" + m_iColMainspecSpecText) ;
  }
  public void setColumnNamesSubSpecRev(String s)
  {
    logger.info("setColumnNamesSubSpecRev s=" + s) ;
    StringTokenizer st=new StringTokenizer(s,"|");
    m_arrColumnNamesSubSpecRev=new String[st.countTokens()];
    int i=0;
    while (st.hasMoreTokens())
      m_arrColumnNamesSubSpecRev[i++]=st.nextToken();
    m_iColSubspecSpecText=getColumnSpectext(m_arrColumnNamesSubSpecRev);
    logger.debug("setColumnNamesMainSpecRev m_iColSubspecSpecText=" + m_iColSubspecSpecText) ;
  }

  public int getColumnSubSpectext()
  {
    return m_iColSubspecSpecText;
  }
  public int getColumnMainSpecSpectext()
  {
    return m_iColMainspecSpecText;
  }

  /**
   * The lookup ignores case because the key is upper-cased; "specrev" gives 3, and an unknown key
   * gives 0.
   */
  public static int getWidth(String key)
  {
  	Integer o=hashWidth.get(key.toUpperCase());
  	if (o==null)
  		return 0;
  	return o.intValue(); 
  }

  
  
	public String getHelpFile()
	{
		return m_sHelpFile;
	}
	public void setHelpFile(String helpFile)
	{
    logger.info("HelpFile=" + helpFile) ;
		m_sHelpFile=helpFile;
	}

	public void setStyleSheetDiff(String ssd)
	{
	  logger.info("StyleSheetDiff=" + ssd) ;
	  m_sStyleSheetDiff=ssd;
	}

	/**
	 * Returns 0 before the panel map has been set.
	 */
	public int getSupportingClienttypesCount()
	{
    if (m_hashPanelsAStateClienttype==null)
      return 0;
    return m_hashPanelsAStateClienttype.size();
	}

  /*
   * Is the certain attribute-state and clienttype combination supported inside in the tabbed-panel
   * param clienttype=astate + "_" + clienttype"
   *
   * if no entry is provided, a tab is automatically assigned
   */
  public boolean supportAStateInPanel(String panelname, String astate_clienttype)
  {
    logger.debug("supportAStateInPanel panelname=" + panelname + ", astate_clienttype=" + astate_clienttype);
    if (astate_clienttype==null)
      return false;
    if (m_hashPanelsAStateClienttype==null)
    {
      logger.debug("supportAStateInPanel m_hashPanelsAStateClienttype==null, result true");
      return true;
    }
    String p=m_hashPanelsAStateClienttype.get(astate_clienttype);
    if (p==null) 
    {
      logger.debug("supportAStateInPanel p==null, result falss");
      return false;
    }
    if (p.length()==0) 
    {
      logger.debug("supportAStateInPanel p==empty, result true");
      return true;
    }
    logger.debug("supportAStateInPanel p.equals(panelname)=" + p.equals(panelname));
    return p.equals(panelname);
  }

  /**
   * Replaces the whole map on each call. Entries are separated by ";", each written as
   * "key|panel", and the panel is optional: "A_web|Main;B_web" yields {"A_web":"Main",
   * "B_web":""}. A repeated key keeps the last panel given.
   */
  public void setPanelAStateClientType(String s)
  {
    logger.debug("setPanelAStateClientType = " + s);
    m_hashPanelsAStateClienttype=new Hashtable<String,String>();
    StringTokenizer st=new StringTokenizer(s,";");
    while (st.hasMoreTokens())
    {
      StringTokenizer st_inner=new StringTokenizer(st.nextToken(),"|");
      String clienttype=st_inner.nextToken();
      String panel=null;
      if (st_inner.hasMoreTokens())
        panel=st_inner.nextToken();
      if (panel==null)
        panel="";
        logger.debug("clienttype =" + clienttype + ", panel=" + panel);
      m_hashPanelsAStateClienttype.put(clienttype,panel);
    }
  }
  
	public String getStyleSheetDiff()
	{
		return m_sStyleSheetDiff;
	}

  public boolean isAdminmode()
  {
    return m_bAdminmode;
  }
  public void setAdminmode(boolean adminmode)
  {
    m_bAdminmode=adminmode;
  }

  public boolean isShowApprovalsNextHist()
  {
    return m_bShowApprovalsNextHist;
  }
  public void setShowApprovalsNextHist(boolean b)
  {
    logger.info("setShowApprovalsNextHist b=" + b) ;
    m_bShowApprovalsNextHist=b;
  }
  
  public String getXDiffService()
  {
    return m_sXDiffService;
  }
  public void setXDiffService(String diffService)
  {
    logger.info("setXDiffService diffService=" + diffService) ;
    m_sXDiffService=diffService;
  }
  public String getXDiffFilterLocation()
  {
    return m_sXDiffFilterLocation;
  }
  public void setXDiffFilterLocation(String diffFilterLocation)
  {
    logger.info("setXDiffFilterLocation diffFilterLocation=" + diffFilterLocation) ;
    m_sXDiffFilterLocation=diffFilterLocation;
  }
  public String getXDiffSpecCond()
  {
    return m_sXDiffSpecCond;
  }
  public void setXDiffSpecCond(String diffSpecCond)
  {
    logger.info("setXDiffSpecCond diffSpecCond=" + diffSpecCond) ;
    m_sXDiffSpecCond=diffSpecCond;
  }
  public String getXDiffSpConErrMsg()
  {
    return m_sXDiffSpConErrMsg;
  }
  public void setXDiffSpConErrMsg(String errMsg)
  {
    logger.info("setXDiffSpConErrMsg errMsg=" + errMsg) ;
    m_sXDiffSpConErrMsg=errMsg;
  }
  
  public String[] getXDiffFilterChainIn()
  {
    return m_sXDiffFilterChainIn;
  }
  public void setXDiffFilterChainIn(String[] diffFilterChainIn)
  {
    logger.info("setXDiffFilterChainOut diffFilterChainOut=" + diffFilterChainIn) ;
    m_sXDiffFilterChainIn=diffFilterChainIn;
  }
  
  public String[] getXDiffFilterChainOut()
  {
    return m_sXDiffFilterChainOut;
  }
  public void setXDiffFilterChainOut(String[] diffFilterChainOut)
  {
    logger.info("setXDiffFilterChainOut diffFilterChainOut=" + diffFilterChainOut) ;
    m_sXDiffFilterChainOut=diffFilterChainOut;
  }
  
  
}

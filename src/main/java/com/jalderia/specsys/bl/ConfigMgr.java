/*
 * Holds the server-side settings for the XDiff service, its filters, the diff stylesheet and
 * subspec handling, each set once through a setter and read back through the matching getter. It
 * does no validation or parsing and stores whatever is passed, including null. String settings
 * start as empty strings and the two subspec flags start as true, so a getter called before its
 * setter returns those defaults. Most setters log the new value, which lets the loaded
 * configuration be traced in the log.
 */
package com.jalderia.specsys.bl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigMgr 
{
	/**
	 * Each instance gets its own logger field, but it resolves to the same named logger for every
	 * ConfigMgr.
	 */
	private Logger logger = LoggerFactory.getLogger(ConfigMgr.class);
	
	private String m_sStyleSheetDiff = "";
	private String m_sXDiffService = "";
	private String m_sXDiffFilterLocation = "";
	private String m_sXDiffFilterChainIn = "";
	private String m_sXDiffFilterChainOut = "";
	private String m_sXDiffFilterCondition  = "";
	/**
	 * The in-submit filter is held as two separate values, one for the true case and one for the
	 * false case, each with its own setter.
	 */
	private String m_sXDiffFilterInSubmitTrue = "";
	private String m_sXDiffFilterInSubmitFalse = "";
	/**
	 * Both flags stay true unless a setter turns them off, so subspec name and priority are in use
	 * by default.
	 */
	private boolean m_bUseSubspecName = true; 
	private boolean m_bUseSubspecPrio = true;
	private String m_sXDiffSOAPService = "";
	private String m_sXDiffSpecCond = "";
	private String m_sXDiffSpConErrMsg = "";

	public ConfigMgr()
	{
		logger.info("create Server ConfigMgr");
	}
	
	public void setStyleSheetDiff(String styleSheetDiff) 
	{
		logger.info("StyleSheetDiff=" + styleSheetDiff);
		this.m_sStyleSheetDiff = styleSheetDiff;
	}
	
	public String getStyleSheetDiff() 
	{
		return m_sStyleSheetDiff;
	}
	
	public String getXDiffService() 
	{
		return m_sXDiffService;
	}
	
	public void setXDiffService(String diffService) 
	{
		logger.info("setXDiffService diffService=" + diffService);
		m_sXDiffService = diffService;
	}

	public String getXDiffFilterLocation()
	{
		return m_sXDiffFilterLocation;
	}

	public void setXDiffFilterLocation(String diffFilterLocation)
	{
		logger.info("setXDiffFilterLocation diffFilterLocation=" + diffFilterLocation);
		m_sXDiffFilterLocation = diffFilterLocation;
	}

	public String getXDiffSpecCond()
	{
		return m_sXDiffSpecCond;
	}

	public void setXDiffSpecCond(String diffSpecCond)
	{
		logger.info("setXDiffSpecCond diffSpecCond=" + diffSpecCond);
		m_sXDiffSpecCond = diffSpecCond;
	}

	public String getXDiffSpConErrMsg()
	{
		return m_sXDiffSpConErrMsg;
	}

	public void setXDiffSpConErrMsg(String errMsg)
	{
		logger.info("setXDiffSpecCond errMsg=" + errMsg);
		m_sXDiffSpConErrMsg = errMsg;
	}

	public String getXDiffFilterChainIn()
	{
		return m_sXDiffFilterChainIn;
	}

	/**
	 * Unlike most setters here, this one and the in-submit and condition setters write nothing to
	 * the log, so these values cannot be traced from it.
	 */
	public void setXDiffFilterChainIn(String diffFilterChainIn)
	{
		m_sXDiffFilterChainIn = diffFilterChainIn;
	}

	public String getXDiffFilterChainOut()
	{
		return m_sXDiffFilterChainOut;
	}

	public void setXDiffFilterChainOut(String diffFilterChainOut)
	{
		m_sXDiffFilterChainOut = diffFilterChainOut;
	}

	
	/**
	 * Boolean settings are read through use... methods rather than get..., but they return the
	 * plain stored flag.
	 */
	public boolean useSubspecName()
	{
		return m_bUseSubspecName;
	}


	public boolean useSubspecPrio()
	{
		return m_bUseSubspecPrio;
	}


	public void setUseSubspecName( boolean useSubspecName )
	{
		logger.debug("setUseSubspecName: " + useSubspecName );
		m_bUseSubspecName = useSubspecName;
	}


	public void setUseSubspecPrio( boolean useSubspecPrio )
	{
		logger.debug("setUseSubspecPrio: " + useSubspecPrio );
		m_bUseSubspecPrio = useSubspecPrio;
	}

	
	public String getXDiffSOAPService()
	{
		return m_sXDiffSOAPService;
	}

	public void setXDiffSOAPService(String diffSOAPService)
	{
		logger.info("setXDiffSOAPDiffService diffSOAPService=" + diffSOAPService);
		m_sXDiffSOAPService = diffSOAPService;
	}

	public String getXDiffFilterInSubmitTrue()
	{
		return m_sXDiffFilterInSubmitTrue;
	}

	public void setXDiffFilterInSubmitTrue(String diffFilterInSubmit)
	{
		m_sXDiffFilterInSubmitTrue = diffFilterInSubmit;
	}

	public String getXDiffFilterInSubmitFalse()
	{
		return m_sXDiffFilterInSubmitFalse;
	}

	public void setXDiffFilterInSubmitFalse(String diffFilterInSubmit)
	{
		m_sXDiffFilterInSubmitFalse = diffFilterInSubmit;
	}

	
	public String getXDiffFilterCondition()
	{
		return m_sXDiffFilterCondition;
	}

	public void setXDiffFilterCondition(String diffFilterCondition)
	{
		m_sXDiffFilterCondition = diffFilterCondition;
	}
	
	
	
}

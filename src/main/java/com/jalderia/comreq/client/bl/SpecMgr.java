/*
 * Forwards the request client's spec operations to the remote COMR server, which it fetches from
 * the owning COMRService on each call. Each method logs its arguments, makes one remote call and
 * turns a RemoteException into a plain Exception with a fixed message. Most methods also rewrap
 * any other exception as a plain Exception that keeps only the message, so callers see neither the
 * original type nor the cause. viewErfSpec also passes the URL returned by the server to the help
 * server for display.
 */
package com.jalderia.comreq.client.bl;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;

import java.rmi.RemoteException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecMgr {
	private Logger logger = LoggerFactory.getLogger(SpecMgr.class);
    /**
     * Used to reach the server interface and the help server; the service needs its environment
     * set before any of these methods run.
     */
    private COMRService m_service;
    private String m_sSpecSysService;
    
	public SpecMgr(COMRService service) {
        m_service = service;
    }

    public void viewErfSpec(String specid, String specrev) throws Exception 
    {
		logger.info("viewErfSpec specid="+specid+", specrev="+specrev);
    	
		String url; 
    	
		try
		{
			// ask the server for the spec URL and show it in the browser
			url = m_service.getServerInterface().viewSpec(specid, specrev);
        	m_service.getHelpServer().showFile(url);
		}
		catch (RemoteException re) 
		{
			logger.error("viewErfSpec", re);
			// The remote failure is logged here with its stack trace, because the thrown Exception
			// carries only a generic message and no cause.
			throw new Exception("An unknown error during show spec occured.");
		}
    
		catch (Exception e) 
		{
			logger.error("viewErfSpec",e);
			// Rewraps other failures, including those from showFile, as a plain Exception with the
			// same message, which may be null.
			throw new Exception(e.getMessage());
		}
    }

	public SerializableSpecSystem submitRequest(SerCommonRequest req,int initialastate_id) 
	throws Exception {
		logger.info("submitRequest req="+req);
		// Unlike the other methods, this one catches only RemoteException, so any other exception
		// reaches the caller unchanged.
		try {
	        	
        	// The reuse flag comes from the request itself; initialastate_id is passed through as
        	// given.
        	return m_service.getServerInterface().submitSpec(req,req.isReUse(),initialastate_id);
		}
        
		catch (RemoteException e) 
		{
			logger.error("submitRequest", e);
			throw new Exception("An unknown error during submit of spec-file occured.");
		}
	}

	public String getSpecContent(String specid, String specrev) 
		throws Exception {
		logger.info("getSpecContent specid="+specid+", specrev="+specrev);
	
		try
		{
			return m_service.getServerInterface().getSpecContent(specid, specrev);
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecContent", re);
			throw new Exception("An unknown error during getting spec-content occured.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecContent",e);
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * This overload is keyed by a parent spec id, its revision and a sub-spec type instead of a
	 * spec id and revision; the server decides which content that selects.
	 */
	public String getSpecContent(String parentspecid, String parentspecrev,String subspectype) 
		throws Exception {
		logger.info("getSpecContent parentspecid="+parentspecid+", parentspecrev="+parentspecrev+", subspectype="+subspectype);
	
		try
		{
			return m_service.getServerInterface().getSpecContent(parentspecid, parentspecrev, subspectype);
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecContent", re);
			throw new Exception("An unknown error during getting spec-content occured.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecContent",e);
			throw new Exception(e.getMessage());
		}
	}
	
	public SerCommonRequest getSpecRev(String specid, String specrev) 
		throws Exception {
		logger.info("getSpecRev specid="+specid+", specrev="+specrev);
	
		try
		{
			return m_service.getServerInterface().getSpecRev(specid, specrev);
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecRev", re);
			throw new Exception("An unknown error during getting spec-revision.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecRev",e);
			throw new Exception(e.getMessage());
		}
	}
	
	public Vector getSpecTypes() 
		throws Exception {
		logger.info("getSpecTypes");
	
		try
		{
			return m_service.getServerInterface().getSpecTypes();
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecTypes", re);
			throw new Exception("An unknown error during getting spec-types.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecTypes",e);
			throw new Exception(e.getMessage());
		}
	}

	public Vector getSpecPriorities() 
		throws Exception {
		logger.info("getSpecPriorities");
	
		try
		{
			return m_service.getServerInterface().getSpecPriorities();
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecPriorities", re);
			throw new Exception("An unknown error during getting spec-priorities.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecPriorities",e);
			throw new Exception(e.getMessage());
		}
	}
	
	public Vector getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) 
		throws Exception {
		logger.info("getSpecParentSpecList sChildSpecId="+sChildSpecId+", sChildSpecRev="+sChildSpecRev);
	
		try
		{
			return m_service.getServerInterface().getSpecParentSpecList(sChildSpecId, sChildSpecRev);
		}
		catch (RemoteException re) 
		{
			logger.error("getSpecParentSpecList", re);
			throw new Exception("An unknown error during getting ParentSpecList.");
		}
		catch (Exception e) 
		{
			logger.error("getSpecParentSpecList",e);
			throw new Exception(e.getMessage());
		}
	}
	
	/**
	 * Add and remove take the same four arguments, child spec first and parent second; swapping
	 * them would address a different link.
	 */
	public void addChildSpecToParent(String specid, String specrev, String parentspecid, String parentspecrev) 
		throws Exception {
		logger.info("addChildSpecToParent specid="+specid+", specrev="+specrev+", parentspecid="+parentspecid+", parentspecrev="+parentspecrev);
	
		try
		{
			m_service.getServerInterface().addChildSpecToParent(specid, specrev, parentspecid, parentspecrev);
		}
		catch (RemoteException re) 
		{
			logger.error("addChildSpecToParent", re);
			throw new Exception("An unknown error during adding child to parent.");
		}
		catch (Exception e) 
		{
			logger.error("addChildSpecToParent",e);
			throw new Exception(e.getMessage());
		}
	}
	
	public void removeChildSpecFromParent(String specid, String specrev, String parentspecid, String parentspecrev) 
		throws Exception {
		logger.info("removeChildSpecFromParent specid="+specid+", specrev="+specrev+", parentspecid="+parentspecid+", parentspecrev="+parentspecrev);
	
		try
		{
			m_service.getServerInterface().removeChildSpecFromParent(specid, specrev, parentspecid, parentspecrev);
		}
		catch (RemoteException re) 
		{
			logger.error("removeChildSpecFromParent", re);
			throw new Exception("An unknown error during removing child from parent.");
		}
		catch (Exception e) 
		{
			logger.error("removeChildSpecFromParent",e);
			throw new Exception(e.getMessage());
		}
	}

	public String getSpecSysService() {
		return m_sSpecSysService;
	}

	public void setSpecSysService(String specSysService) {
		m_sSpecSysService = specSysService;
	}
}

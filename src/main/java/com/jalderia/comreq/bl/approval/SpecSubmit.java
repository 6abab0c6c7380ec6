/*
 * Wraps a single spec submission. It holds the request, the reuse flag and the initial state id,
 * and passes them to the fourteen-argument submitSpecRev of SpecSysService, not the three-argument
 * overload in SpecSysMgr. It keeps the first error message it sees, so after submitSpec returns
 * the caller can ask hasError and getSubmitError.
 */
package com.jalderia.comreq.bl.approval;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecSubmit {
//an submit spec object is used by the specManager to submit a request to the SpecSystem
	
    private Logger logger = LoggerFactory.getLogger(SpecSubmit.class);
	
	private SpecSysMgr m_mgr = null;
	
	/**
	 * Fallback text used when a submit yields no result. It only takes effect if no earlier error
	 * message was kept.
	 */
	private static String m_sERR_SUBMITERR = "An error occured during submit.";                  

	private String m_sSubmitError = null;

	private SerCommonRequest m_req = null;
	
	private boolean breusespec = false;
	
	private int initialastate_id;

	public SpecSubmit(SerCommonRequest req, boolean bReuseSpec, int initialastate_id, SpecSysMgr mgr){
		m_mgr = mgr;
		m_req = req;
		breusespec = bReuseSpec;
		this.initialastate_id = initialastate_id;
	}

	public String getSubmitError(){
		return m_sSubmitError;
	}

	public boolean hasError(){
		return (m_sSubmitError != null);
	}
	
	public SerializableSpecSystem submitSpec(){
		SerializableSpecSystem ss_mainspec = null;
		
		try{
			ss_mainspec = m_mgr.submitSpecRev(m_req.getSpecId(),
											  m_req.getSpecName(),
											  m_req.getSpecRevDesc(),
											  m_req.getSpectype(),
											  m_req.getRequestor(),
											  m_req.getSubmittingUser(),
											  m_req.getSpecRevPrio(),
											  m_req.getFac(),
											  m_req.getComment(),
											  m_req.getParentSpecId(),
											  m_req.getParentSpecRev(),
										 	  m_req.getContent(),
											  breusespec,
											  initialastate_id);
		}catch(Exception e1){
			// An exception whose message is null records nothing here, so the fallback below
			// becomes the reported error.
			setError(e1.getMessage());
		}

		// Reached both after an exception and after a plain null result, for example when both
		// remote attempts failed. An exception message kept earlier stays the reported one.
		if(ss_mainspec == null){
			logger.error("submitSpec, error during submit spec, spectype=" + m_req.getSpectype());
			setError(m_sERR_SUBMITERR);
			return null;
		}		
		return ss_mainspec;
	}

	/**
	 * Keeps only the first non-null message; later calls leave it unchanged.
	 */
	private void setError(String err){
		if (m_sSubmitError == null)
			m_sSubmitError = err;
	}
}

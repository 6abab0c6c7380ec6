/*
 * A process-wide singleton built on SpecSysService, so every caller shares one server name, one
 * spec type and one cached connection. submitSpecRev runs a SpecSubmit against this instance and
 * turns any error it recorded into an exception.
 */
package com.jalderia.comreq.bl.approval;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecSysMgr extends SpecSysService{

    private Logger logger = LoggerFactory.getLogger(SpecSysMgr.class);

	private static SpecSysMgr instance = null;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized SpecSysMgr getInstance(){
		if(instance == null)
			instance = new SpecSysMgr();
		return instance;
	}

	private SpecSysMgr(){
		super();
		logger.info("SpecSysMgr");
	}

	public SerializableSpecSystem submitSpecRev(SerCommonRequest req, boolean bReuseSpec, int initialastate_id) throws Exception{

		SerializableSpecSystem ss_mainspec = null;

		SpecSubmit specsubmit = new SpecSubmit(req, bReuseSpec, initialastate_id, this);
		
		ss_mainspec = specsubmit.submitSpec();
		// A null result always comes with a recorded error (at least the fallback text), so a
		// normal return is never null.
		if(ss_mainspec == null && specsubmit.hasError())
			throw new Exception(specsubmit.getSubmitError());
		
		if(specsubmit.hasError())
			throw new Exception(specsubmit.getSubmitError());
		
		return ss_mainspec;
	}
	
}

/*
 * Client wrapper around a remote spec-system server reached through RMI. Each public operation
 * calls a private underscore twin at most twice. A RemoteException drops the cached stub so the
 * next attempt looks the server up again by name; any other failure ends the loop at once. Most
 * reads report failure as null. submitSpecRev rethrows SpecSysException messages, and the two
 * child-link operations throw on any failure. The server name must be set before the first call,
 * and findSpecContent also depends on the spec type.
 */
package com.jalderia.comreq.bl.approval;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;
import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecSysService {

    private Logger logger = LoggerFactory.getLogger(SpecSysService.class);

// number of connection tries
	private static final int CONNECT_COUNT_INIT = 2;

	/**
	 * Prefix of the sub-spec type built in _findSpecContent; subclasses can read it directly.
	 */
	protected String m_sSpecType;

//configuration
	private String m_sSpecSysServerName;

	/**
	 * Cached RMI stub. Null means the next getSpecSysServer call performs a fresh lookup.
	 */
	private SpecSystemRMIServerInterface m_specsysserver = null;
	
	public void setSpecSysServerName(String s){
		m_sSpecSysServerName = s;
		// Clearing the stub makes the next call look up the new name instead of reusing the
		// connection to the old one.
		m_specsysserver = null;
	}

	public void setSpecType(String s){
		m_sSpecType = s;
	}

	public String getSpecType(){
		return m_sSpecType;
	}

	public String getSpecSysServerName(){
		return m_sSpecSysServerName;
	}

	/**
	 * Returns the cached stub, or looks it up by name and caches it. A failed lookup is logged and
	 * returns null while the cache stays empty, so a later call tries the lookup again.
	 */
	private SpecSystemRMIServerInterface getSpecSysServer(){

		if(m_specsysserver != null){
			return m_specsysserver;
		}

		try{
			logger.info("getSpecSysServer " + m_sSpecSysServerName);
			m_specsysserver = (SpecSystemRMIServerInterface) Naming.lookup(m_sSpecSysServerName);
		}catch(Exception e){
			logger.error("getSpecSysServer", e);
		}

		if(m_specsysserver != null){
			logger.debug("Successfully bound the server");
		}
		
		return m_specsysserver;
	}

	/**
	 * Called on every RemoteException so that the retry performs a new lookup.
	 */
	private void initSpecSysServer(){
		m_specsysserver = null;
	}

	/**
	 * Possible outcomes: the server's result or null; null after two RemoteExceptions; null on any
	 * other failure except SpecSysException; and for SpecSysException, a plain Exception that
	 * carries only its message.
	 */
	public SerializableSpecSystem submitSpecRev(String specid,
												String specname,
												String specrevdesc,                  
												String spectype,
												String requester,
 												String submittinguser, 
 												String prio,
 												String fac,
 												String submitcomment,
 												String parentspecid,
												String parentspecrev,
												byte[] content,
												boolean bReUseSpec,
												int initialastate_id) throws Exception{

		int iConnectcount = CONNECT_COUNT_INIT;

		// Post-decrement: the test sees 2 and then 1, both of which pass, and then 0, which fails,
		// so the body runs at most twice.
		while(iConnectcount-->0){			
			try{
				return _submitSpecRev(specid, specname, specrevdesc, spectype, requester, submittinguser, prio, fac, submitcomment, parentspecid, parentspecrev, content, bReUseSpec, initialastate_id);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("submitSpecRev", re);
			} 
			catch (SpecSysException sse){
				logger.error("submitSpecRev", sse);
				// Rewrapping keeps the message but drops the SpecSysException type and its stack
				// trace, so callers can only read the text.
				throw new Exception(sse.getMessage());
			} catch(Exception e1){
				logger.error("submitSpecRev", e1);
				return null;
			}
		}
		return null;
	}

	private SerializableSpecSystem _submitSpecRev(String specid,
												String specname,
												String specrevdesc,                  
												String spectype,
												String requester,
 												String submittinguser, 
 												String prio,
 												String fac,
 												String submitcomment,
 												String parentspecid,
												String parentspecrev,
												byte[] content,
												boolean bReUseSpec,
												int initialastate_id) throws RemoteException, SpecSysException{
		// content is concatenated as an array, so the log shows its type and identity hash, not
		// the bytes.
		logger.info("submitSpecRev specid=" +  specid +
					", specname=" +  specname +
					", specrevdesc=" + specrevdesc +
					", spectype=" + spectype +
					", requester=" + requester +
					", submittinguser=" + submittinguser +
					", submitcomment=" + submitcomment +
					", parentspecid=" + parentspecid +
					", parentspecrev=" + parentspecrev +
					", content=" +  content +
					", bReUseSpec=" + bReUseSpec +
					", initialastate_id=" + initialastate_id);
		
 		// The constructor takes fac second, right after specid, which differs from this method's
 		// parameter order. The owning application is fixed, and the state id is boxed.
 		SubmitSpecRev sr = new SubmitSpecRev(specid, fac, specname, specrevdesc, spectype, requester, submittinguser, prio, submitcomment, parentspecid, parentspecrev, SpecSystemConstants.OWNING_APP_EMSPLUS, Integer.valueOf(initialastate_id));
 		sr.setContent(content);
 		SubmitSpecRev ssr_return = getSpecSysServer().saveSpec(sr, bReUseSpec, null, null);
 		// A null reply from saveSpec becomes null here, and the public method passes it straight
 		// through.
 		if(ssr_return == null)
 			return null;
 		// Only the id and revision from the server's reply are copied; nothing else from the reply
 		// is carried over.
 		SerializableSpecSystem ss = new SerializableSpecSystem();
 		ss.setSPECID(ssr_return.getSpecId());
 		ss.setSPECREV(ssr_return.getSpecRev());
 		return ss;
 	}

	public void removeChildSpecFromParent(String specid,
										  String specrev,
										  String parentspecid,
										  String parentspecrev) throws Exception{
		// After two RemoteExceptions, or any other failure, the caller gets an exception.
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				_removeChildSpecFromParent(specid, specrev, parentspecid, parentspecrev);
				return;
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("removeChildSpecFromParent", re);
			} 
			catch (SpecSysException sse){
				logger.error("removeChildSpecFromParent", sse);
				throw new Exception(sse.getMessage());
			}catch(Exception e1){
				logger.error("removeChildSpecFromParent", e1);
				// In both rethrow branches the original exception type is lost and only its
				// message reaches the caller.
				throw new Exception(e1.getMessage());
			}
		}
		throw new Exception("Spec system server not reachable, child spec not removed from parent.");
	}

	/**
	 * Returns the server's view text for a spec revision, or null after two RemoteExceptions or
	 * any other failure.
	 */
	public String viewErfSpec(String specid,
									  String specrev){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _viewErfSpec(specid, specrev);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("viewErfSpec", re);
			} catch(Exception e1){
				logger.error("viewSpec", e1);
				return null;
			}
		}
		return null;
	}
	

	/**
	 * Declares Exception, so any non-remote failure reaches the generic catch in viewErfSpec,
	 * which returns null without a retry.
	 */
	private String _viewErfSpec(String specid,
									  String specrev) throws RemoteException, Exception{
		logger.info("viewSpec specid=" + specid + ", specrev=" + specrev);

		return getSpecSysServer().viewSpec(specid,specrev);
	}



	/**
	 * Loads the sub-spec of a parent revision whose type is derived from a module name, and
	 * returns its content or null.
	 */
	public String findSpecContent(String modulename,
										  String parentspecid,
										  String parentspecrev){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _findSpecContent(modulename, parentspecid, parentspecrev);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("findSpecContent", re);
			} catch(Exception e1){
				logger.error("findSpecContent", e1);
				return null;
			}
		}
		return null;
	}

	private String _findSpecContent(String modulename,
										  String parentspecid,
										  String parentspecrev) throws RemoteException{
		logger.info("findSpecContent modulename=" + modulename +
				", parentspecid="+parentspecid +
				", parentspecrev="+parentspecrev);

		String content = null;

		// Example: spec type ABC and module MOD give ABC_MOD_RMS. If no spec type was set, Java
		// string concatenation gives null_MOD_RMS.
		String spectype = m_sSpecType + "_" + modulename + "_RMS";

		logger.debug("findSpecContent spectype=" + spectype);

		SubmitSpecRev sr = getSpecSysServer().loadSpec(parentspecid,
							parentspecrev,
							spectype);
		// When there is no matching sub-spec the content stays null and is returned as is.
		if(sr != null)
			content  = sr.getContent();

		logger.debug("findSpecContent =" + content);

		return content;
	}

	/**
	 * Loads one spec revision by id and returns its content, or null when the server has none or
	 * the call fails.
	 */
	public String getSpecContent(String specid, String specrev){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecContent(specid, specrev);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getSpecContent", re);
			} catch(Exception e1){
				logger.error("getSpecContent", e1);
				return null;
			}
		}
		return null;
	}

	private String _getSpecContent(String specid, String specrev) throws RemoteException{
		logger.info("getSpecContent specid=" + specid + ", specrev=" + specrev);

		SubmitSpecRev sr = getSpecSysServer().loadSpec(specid, specrev);
		if(sr != null)
			return sr.getContent();
		return null;
	}
 

	/**
	 * The same lookup as findSpecContent, except the caller supplies the full sub-spec type
	 * instead of a module name.
	 */
	public String getSpecContent(String parentspecid, String parentspecrev, String subspectype){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecContent(parentspecid, parentspecrev, subspectype);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getSpecContent", re);
			} catch(Exception e1){
				logger.error("getSpecContent", e1);
				return null;
			}
		}
		return null;
	}


	private String _getSpecContent(String parentspecid, String parentspecrev, String subspectype) throws RemoteException{
		logger.info("getSpecContent parentspecid=" + parentspecid + ", parentspecrev=" + parentspecrev + ", subspectype="  + subspectype);

		SubmitSpecRev sr = getSpecSysServer().loadSpec(parentspecid,
							parentspecrev,
							subspectype);
		if(sr != null)
			return sr.getContent();
		return null;
	}
	 
	/**
	 * Loads a spec revision and returns it as a SerCommonRequest, or null on any failure.
	 */
	public SerCommonRequest getSpecRev(String specid, String specrev){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecRev(specid, specrev);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getSpecRev", re);
			} catch(Exception e1){
				logger.error("getSpecRev", e1);
				return null;
			}					
		}	
		return null;
	}

	private SerCommonRequest _getSpecRev(String specid, String specrev) throws RemoteException{
		logger.info("_getSpecRev specid=" + specid + ", specrev=" + specrev);
		// If loadSpec returns null, the next statement throws a NullPointerException, which
		// getSpecRev catches and turns into null.
		SubmitSpecRev sr = getSpecSysServer().loadSpec(specid, specrev);

		SerCommonRequest scr = new SerCommonRequest(sr.getSpecId(),
													sr.getFac(),
													sr.getSpecName(),
													sr.getSpecRevDesc(),
													sr.getSpectype(),
													sr.getRequestor(),
													sr.getSubmittingUser(),
													sr.getSpecRevPrio(),
													sr.getComment(),
													sr.getParentSpecId(),
													sr.getParentSpecRev());

		// States, revision and content are set after construction. The content is taken as a byte
		// array, not as the string that the content methods above return.
		scr.setApprovalstate(sr.getApprovalstate());
		scr.setSpecState(sr.getSpecState());
		scr.setSpecRevState(sr.getSpecRevState());
		scr.setSpecRev(sr.getSpecRev());
		scr.setContent(sr.getContentAsByteArr());

		return scr;
	}

	/**
	 * Returns the server's priority list unchanged, or null when both attempts fail remotely or
	 * any other error occurs.
	 */
	public Vector getSpecPriorities(){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecPriorities();
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getSpecPriorities", re);
			} catch(Exception e1){
				logger.error("getSpecPriorities", e1);
				return null;
			}					
		}	
		return null;
	}
	
	private Vector _getSpecPriorities() throws RemoteException{
		logger.info("_getSpecPriorities");
		return getSpecSysServer().getSpecPriorities();
	}

	/**
	 * Follows the same retry and null rules as getSpecPriorities, applied to the list of spec
	 * types.
	 */
	public Vector getSpecTypes(){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecTypes();
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getSpecTypes", re);
			} catch(Exception e1){
				logger.error("getSpecTypes", e1);
				return null;
			}					
		}	
		return null;
	}

	private Vector _getSpecTypes() throws RemoteException{
		logger.info("_getSpecTypes");
		return getSpecSysServer().getSpecTypes();
	}

	/**
	 * Lists the parents of a child revision. On failure it returns null, which callers must tell
	 * apart from the empty Vector returned when the server reports none.
	 */
	public Vector getSpecParentSpecList(String sChildSpecId, String sChildSpecRev){
		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				return _getSpecParentSpecList(sChildSpecId, sChildSpecRev);
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("getParentSpecList", re);
			} catch(Exception e1){
				logger.error("getParentSpecList", e1);
				return null;
			}					
		}	
		return null;
	}

	private Vector _getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) throws RemoteException{
		logger.info("_getParentSpecList");

		Vector v = new Vector();
		SpecListEntity sle = getSpecSysServer().getSpecParentSpecList(sChildSpecId, sChildSpecRev);
		// A null reply yields an empty Vector, not null.
		if(sle == null)
			return v;
		for(int i=0; i < sle.getSpecRevEntriesCount(); i++){
			// Each entry becomes a two-element Vector holding the spec id and then the revision;
			// for example, two parents give [[idA, revA], [idB, revB]].
			Vector v1 = new Vector(2);
			v1.add(sle.getSpecRevEntity(i).getSpecId());
			v1.add(sle.getSpecRevEntity(i).getSpecRev());
			v.add(v1);

		}
		return v;
	}


	private void _removeChildSpecFromParent(String specid,
										  String specrev,
										  String parentspecid,
										  String parentspecrev) throws Exception{
		logger.info("removeChildSpecFromParent specid=" + specid
						+ ", specrev=" + specrev
						+ ", parentspecid=" + parentspecid
						+ ", parentspecrev=" + parentspecrev);
		// Every failure here propagates; removeChildSpecFromParent decides whether to retry or
		// throw.
		getSpecSysServer().removeChildSpecFromParent(specid, specrev, parentspecid, parentspecrev);
	 }

	/**
	 * Any non-remote failure is rethrown with its message. After two RemoteExceptions it throws
	 * too.
	 */
	public void addChildSpecToParent(String specid,
										  String specrev,
										  String parentspecid,
										  String parentspecrev) throws Exception{

		int iConnectcount = CONNECT_COUNT_INIT;
		while(iConnectcount-->0){			
			try{
				_addChildSpecToParent(specid, specrev, parentspecid, parentspecrev);
				return;
			}catch(RemoteException re){
				initSpecSysServer();
				logger.error("addChildSpecToParent", re);
			} 
			catch (SpecSysException sse){
				logger.error("addChildSpecToParent", sse);
				throw new Exception(sse.getMessage());
			}catch(Exception e1){
				logger.error("addChildSpecToParent", e1);
				throw new Exception(e1.getMessage());
			}
		}
		throw new Exception("Spec system server not reachable, child spec not added to parent.");
	}

	private void _addChildSpecToParent(String specid,
										  String specrev,
										  String parentspecid,
										  String parentspecrev) throws Exception{
		logger.info("addChildSpecToParent specid=" + specid
						+ ", specrev=" + specrev
						+ ", parentspecid=" + parentspecid
						+ ", parentspecrev=" + parentspecrev);
		// Remote and spec-system exceptions propagate to addChildSpecToParent, which retries only
		// the remote ones.
		getSpecSysServer().addChildSpecToParent(specid, specrev, parentspecid, parentspecrev);
	 }
}

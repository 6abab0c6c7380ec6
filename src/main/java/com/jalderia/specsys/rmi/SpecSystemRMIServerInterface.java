package com.jalderia.specsys.rmi;

import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.entities.SpecApprovalHistory;
import com.jalderia.specsys.entities.SpecRevState;
import com.jalderia.specsys.entities.SpecUser;
import com.jalderia.specsys.serializables.ErfSpecHistoryItem;
import com.jalderia.specsys.serializables.ErfSpecItem;
import com.jalderia.specsys.serializables.NewSpecIdRev;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevContent;
import com.jalderia.specsys.serializables.SubmitSpecRev;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.serializables.VecUserSelectableViews;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * All exposed methods of the specSystem RMI server, can be called by the client.
 * IMPORTANT: all parameters and return types must be simple  like basic types 
 *  (string, long ..) or have to be serializables.
 * 
 * Note: calling of printf() functions of the server are only local, no dynamic display 
 * of the output on the client side.
 * 
 */
public interface SpecSystemRMIServerInterface
extends Remote
{

	// get all revisions of a spec:
	public Vector<String> getSpecRevList(String specId) throws RemoteException;	
	public SpecListEntity getSpecList(String spectype, String fac, String sUserId, Vector<String> spectypes) throws RemoteException;	
	
	/**
	 * Get spec list entries using the given filter
	 * @param spectype filter on the spec type
	 * @param fac filter on the fac
	 * @param requestorid filter on the requestor
	 * @param sUserId filter on the user id (in a view)
	 * @param specid filter on the spec id
	 * @param view_db the database view to read
	 * @param view_name the view's name shown to the user
	 * @param spectypes filter on any of these spec types
	 * @param filterspecid filter on the spec id
	 * @return list of specs
	 * @throws RemoteException 
	 */
	public SpecListEntity getSpecList(String spectype, String fac, String requestorid, String sUserId, String specid, String view_db, String view_name, Vector<String> spectypes, String filterspecid) throws RemoteException;

	// get info about a specific spec revision
	public SpecListEntity getSpecListEntry(String specId, String specRev, String userId, boolean bWithSubSpecs) throws RemoteException;	

	// get all sub specs of a spec:
	public SpecListEntity getSpecSubSpecList(String parentSpecId, String parentSpecRev, String subSpecType) throws RemoteException;	
	// get all parent specs of a spec:
	public SpecListEntity getSpecParentSpecList(String specId, String specRev) throws RemoteException;	
	public void addChildSpecToParent(String childSpecId, String childSpecRev, String parentSpecId, String parentSpecRev) throws RemoteException,Exception;
	public void removeChildSpecFromParent(String childSpecId, String childSpecRev, String parentSpecId, String parentSpecRev) throws RemoteException,Exception;
	
	// save a spec
	public NewSpecIdRev getNewSpecId(NewSpecIdRev incompleteNewSpecId) throws RemoteException, SpecSysException;
	public SubmitSpecRev saveSpec(SubmitSpecRev spec, boolean bTryReuseingSpec, int[] arrSRStates_NotReuse, Vector<SpecApprovalHistory> historyNoReapprovalNeeded) throws RemoteException, SpecSysException;
	public boolean delSpec(String specId) throws RemoteException;

	// returns null when specId+ revIndex does not exist in the db:
	public SubmitSpecRev loadSpec(String specId, String specRev) throws RemoteException;
	// returns null when the parent revision has no sub spec of specType in the db:
	public SubmitSpecRev loadSpec(String parentSpecId, String parentSpecRev, String specType) throws RemoteException;

	public SpecRevContent loadSpecContent(String specId, String specRev) throws RemoteException;
	public SpecRevContent loadSpecContent(String previewId) throws RemoteException;
	public SpecRevContent loadSpecContentSecurityKey(String securityKey) throws RemoteException, Exception;
	public VecSpecApprovalHistory getSpecApprovalHistory(String specId, String specRev, boolean inclSubSpecHist) throws RemoteException;
	public Vector<SpecApprovalHistory> getSpecApprovalHistorySinceLastApprovalState(String specId, String specRev, long approvalStateId1, long approvalStateId2) throws RemoteException, SpecSysException;
	public Vector<SpecApprovalHistory> getSpecApprovalRevstateChanges(String specId, String specRev, Long newRevStateId) throws RemoteException,SpecSysException;

	public Vector<String> getUserIds(String specType) throws RemoteException;
	public Vector<String> getSpecPriorities() throws RemoteException;
	public Vector<String> getSpecTypes() throws RemoteException;

	public String addSpecApprovalComment(String specId, String specRev, String comment, String userId, Date timestamp) throws RemoteException;

	/**
	 * 
	 * @param specRevContent
	 * @param stylesheet optional, added to the preview URL when not null
	 * @throws RemoteException
	 */
	public String previewSpec(SpecRevContent specRevContent, String stylesheet) throws RemoteException;
	public String viewSpec(String specId, String specRev) throws RemoteException, Exception;
	public String viewSpec(String[][] specIds, String stylesheet) throws RemoteException, Exception;
	public String viewSpec(String specId, String specRev, String stylesheet) throws RemoteException, Exception;

	public String getSpecViewUrl() throws RemoteException;

	// write a file into the given spec revision
	public void writeSpecFile(String specId, String specRev, String fileName, String targetDirectory) throws RemoteException, Exception;
	public void writeSpecFile(String specId, String specRev, String stylesheet, String fileName, String targetDirectory) throws RemoteException, Exception;
	public void delSpecFile(String fileName, String targetDirectory) throws RemoteException, Exception;

	public VecUserSelectableViews getUserSelectableViewnames(String specType) throws RemoteException;
	public VecUserSelectableViews getApprovalsOfViewnames() throws RemoteException;
	public void setUserSelectableViewPrefix(String prefix) throws RemoteException;
	
	public void addSpecRevFlag(String specId, String specRev, char flag, int flagNumber) throws RemoteException, Exception;
	public void delSpecRevFlag(String specId, String specRev, char flag) throws RemoteException, Exception;
	public String getSpecRevFlag(String specId, String specRev, int flagNumber) throws RemoteException, Exception;
	
	public boolean execSql(Vector<String> statement) throws RemoteException;
	public boolean execSql(String statement) throws RemoteException;
	public Vector<Vector<String>> selectSql(String statement) throws RemoteException;
	public String[] rmiaudit() throws RemoteException;
	

	// get the version string, and other info:
	public String getInfo() throws RemoteException;	
	
	// seed the config parameters:
	public void setSpecViewUrl(String specviewurl) throws RemoteException;
	public void setStyleSheetDiff(String styleSheetDiff) throws RemoteException;
	public String getStyleSheetDiff() throws RemoteException;
	public void setXDiffFilterCondition(String xdiffFilterCondition) throws RemoteException;
	public void setXDiffFilterInSubmitTrue(String xdiffFilterInSubmitTrue) throws RemoteException;
	public void setXDiffFilterInSubmitFalse(String xdiffFilterInSubmitFalse) throws RemoteException;
	public void setXDiffService(String xdiffServiceURL) throws RemoteException;
	public String getXDiffService() throws RemoteException;
	public void setXDiffFilterLocation(String xdiffFilterLocation) throws RemoteException;
	public String getXDiffFilterLocation() throws RemoteException;
	public void setXDiffSpecCond(String xdiffSpecCond) throws RemoteException;
	public String getXDiffSpecCond() throws RemoteException;
	public void setXDiffSpConErrMsg(String xdiffSpConErrMsg) throws RemoteException;
	public String getXDiffSpConErrMsg() throws RemoteException;
	public void setXDiffSOAPService(String xdiffSOAPServiceURL) throws RemoteException;
	public String getXDiffSOAPService() throws RemoteException;
	public void setDBService(String dbService) throws RemoteException;	

	public void checkAndExecMigrationTo354(String specId, String specRev) throws RemoteException, Exception;	
	
	public String getTransformInputStream_asString(long templateId) throws IOException, RemoteException;
	
	public String checkSpecContent(String[] conditions, String specIdLeft, String specRevLeft, String specRevRight, byte[] specContent ) throws RemoteException, Exception;

	public Vector<String> getLotAttachOfRoles(Vector<String> roles) throws RemoteException;

	public SpecApprovalHistory updateSpecState(String specId, String specRev, String specRevState, SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	public SpecApprovalHistory updateSpecState(String specId, String specRev, int specRevStateId, SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	
	public void delSpecRevState(String specRevState) throws RemoteException, Exception;
	public List<SpecRevState> getSpecRevStates() throws RemoteException, Exception;

	public SpecApprovalHistory addSpecApprovalHistory(SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	public SpecUser addOrGetSpecUser(String userId) throws RemoteException, SpecSysException;

	public int getSpecApprovalHistoryCancel(String specId) throws RemoteException;

	public ErfSpecItem findErfSpecBySpecId(String specId) throws RemoteException;

	public ErfSpecItem findLatestEffectiveErfSpec(String originalSpecId) throws RemoteException;

	public List<ErfSpecItem> findErfSpecsByRevisionState(int limit, String revisionState, String requestorIdBlacklist) throws RemoteException;

	public List<ErfSpecHistoryItem> getErfSpecHistory(String specId, String specRevision) throws RemoteException;
}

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
	public SpecListEntity getSpecList(String specId, String specRev, String userId, Vector<String> rolenames) throws RemoteException;	
	
	/**
	 * Get spec list entries using the given filter
	 * @param specIdFilter filter on specId, can contain wildcards (e.g., NP3*90)
	 * @param specRevFilter filter on specRev, can contain wildcards (e.g., 00)
	 * @param userIdFilter filter on userId (owner), can contain wildcards
	 * @param specdefId filter on specdef_id
	 * @param stateId filter on spec state id (new, in-work, submitted)
	 * @param priorityId filter on spec priority
	 * @param typeId filter on spec type
	 * @param rolenames 
	 * @param effectiveSpecsFilter filter on effective specs
	 * @return list of specs
	 * @throws RemoteException 
	 */
	public SpecListEntity getSpecList(String specIdFilter, String specRevFilter, String userIdFilter, String specdefId, String stateId, String priorityId, String typeId, Vector<String> rolenames, String effectiveSpecsFilter) throws RemoteException;

	// get info about a specific spec revision
	public SpecListEntity getSpecListEntry(String specId, String specRev, String userId, boolean overwriteWithNewestRev4attachList) throws RemoteException;	

	// get all sub specs of a spec:
	public SpecListEntity getSpecSubSpecList(String specId, String specRev, String subNodeFilter) throws RemoteException;	
	// get all parent specs of a spec:
	public SpecListEntity getSpecParentSpecList(String specId, String specRev) throws RemoteException;	
	public void addChildSpecToParent(String parentSpecId, String parentSpecRev, String childSpecId, String childSpecRev) throws RemoteException,Exception;
	public void removeChildSpecFromParent(String parentSpecId, String parentSpecRev, String childSpecId, String childSpecRev) throws RemoteException,Exception;
	
	// save a spec
	public NewSpecIdRev getNewSpecId(NewSpecIdRev incompleteNewSpecId) throws RemoteException, SpecSysException;
	public SubmitSpecRev saveSpec(SubmitSpecRev spec, boolean doNotActivateRev, int[] attachIds, Vector<SpecApprovalHistory> histEntries) throws RemoteException, SpecSysException;
	public boolean delSpec(String specId) throws RemoteException;

	// returns null when specId+ revIndex does not exist in the db:
	public SubmitSpecRev loadSpec(String specId, String specRev) throws RemoteException;
	// returns null when specId+ revIndex does not exist in the db:
	public SubmitSpecRev loadSpec(String specId, String specRev, String extraInfoIn) throws RemoteException;

	public SpecRevContent loadSpecContent(String specId, String specRev) throws RemoteException;
	public SpecRevContent loadSpecContent(String securityKey) throws RemoteException;
	public SpecRevContent loadSpecContentSecurityKey(String securityKey) throws RemoteException, Exception;
	public VecSpecApprovalHistory getSpecApprovalHistory(String specId, String specRev, boolean addMergedCommentsLine) throws RemoteException;
	public Vector<SpecApprovalHistory> getSpecApprovalHistorySinceLastApprovalState(String specId, String specRev, long minHistIdx, long maxHistIdx) throws RemoteException, SpecSysException;
	public Vector<SpecApprovalHistory> getSpecApprovalRevstateChanges(String specId, String specRev, Long newRevStateId) throws RemoteException,SpecSysException;

	public Vector<String> getUserIds(String userIdFilter) throws RemoteException;
	public Vector<String> getSpecPriorities() throws RemoteException;
	public Vector<String> getSpecTypes() throws RemoteException;

	public String addSpecApprovalComment(String specId, String specRev, String approvalState, String comment, Date timestamp) throws RemoteException;

	/**
	 * 
	 * @param specRevContent
	 * @param extraInfo optional additional information required by the transform, see SubmitSpecRev.getTransformExtraInfo()
	 * @throws RemoteException
	 */
	public String previewSpec(SpecRevContent specRevContent, String extraInfo) throws RemoteException;
	public String viewSpec(String securityKey, String extraInfo) throws RemoteException, Exception;
	public String viewSpec(String[][] specIds, String extraInfo) throws RemoteException, Exception;
	public String viewSpec(String securityKey, String specId, String extraInfo) throws RemoteException, Exception;

	public String getSpecViewUrl() throws RemoteException;

	// write a file into the given spec revision
	public void writeSpecFile(String specId, String specRev, String fileId, String data) throws RemoteException, Exception;
	public void writeSpecFile(String specId, String specRev, String fileId, String data, String fileName) throws RemoteException, Exception;
	public void delSpecFile(String specId, String fileId) throws RemoteException, Exception;

	public VecUserSelectableViews getUserSelectableViewnames(String userId) throws RemoteException;
	public VecUserSelectableViews getApprovalsOfViewnames() throws RemoteException;
	public void setUserSelectableViewPrefix(String prefix) throws RemoteException;
	
	public void addSpecRevFlag(String specId, String specRev, char flag, int value) throws RemoteException, Exception;
	public void delSpecRevFlag(String specId, String specRev, char flag) throws RemoteException, Exception;
	public String getSpecRevFlag(String securityKey, String flagKey, int git_specs_id) throws RemoteException, Exception;
	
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
	
	public String getTransformInputStream_asString(long timeoutInMilliSeconds) throws IOException, RemoteException;
	
	public String checkSpecContent(String[] hintOut, String content, String stripWhiteSpace, String ignoreInsideFrameId, byte[] content_asBytes ) throws RemoteException, Exception;

	public Vector<String> getLotAttachOfRoles(Vector<String> roles) throws RemoteException;

	public SpecApprovalHistory updateSpecState(String specId, String specRev, String approvalState, SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	public SpecApprovalHistory updateSpecState(String specId, String specRev, int approvalStateId, SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	
	public void delSpecRevState(String revisionStateId) throws RemoteException, Exception;
	public List<SpecRevState> getSpecRevStates() throws RemoteException, Exception;

	public SpecApprovalHistory addSpecApprovalHistory(SpecApprovalHistory histEntry) throws RemoteException, SpecSysException;
	public SpecUser addOrGetSpecUser(String userId) throws RemoteException, SpecSysException;

	public int getSpecApprovalHistoryCancel(String histIdx_String) throws RemoteException;

	public ErfSpecItem findErfSpecBySpecId(String securityKey) throws RemoteException;

	public ErfSpecItem findLatestEffectiveErfSpec(String originalSpecId) throws RemoteException;

	public List<ErfSpecItem> findErfSpecsByRevisionState(int rev_state_id, String spec_id, String spec_rev) throws RemoteException;

	public List<ErfSpecHistoryItem> getErfSpecHistory(String approval_idx, String spec_idx) throws RemoteException;
}

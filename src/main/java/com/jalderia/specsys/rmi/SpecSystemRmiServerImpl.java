/*
 * Serves the spec system over Java RMI. One exported object hands each remote call to one of three
 * managers: a SqlDataMgr for database work, a SpecViewMgr for preview, viewing and spec files, or
 * a ConfigMgr for runtime settings. Most methods are one-line delegates. The methods with logic of
 * their own are saveSpec, which tries reuse before a fresh save; the viewSpec overloads, which get
 * security keys from the database layer before the view manager builds the result; and
 * checkSpecContent, which runs XPath conditions against two spec revisions. The same ConfigMgr
 * reference is handed to SqlDataMgr when it is built.
 */
package com.jalderia.specsys.rmi;

import com.jalderia.specsys.bl.ConfigMgr;
import com.jalderia.specsys.bl.SpecSysException;
import com.jalderia.specsys.bl.SpecViewMgr;
import com.jalderia.specsys.client.bl.SpecDiffService;
import com.jalderia.specsys.database.ISpecSystemConnectionPool;
import com.jalderia.specsys.database.SpecSystemConnectionPool;
import com.jalderia.specsys.database.SqlDataMgr;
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
import com.jalderia.specsys.util.Helper;
import com.jalderia.specsys.xml.SpecXMLTransform;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.xml.xpath.XPathExpressionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance holds all the state in its three manager fields. Because it extends
 * UnicastRemoteObject, building it exports it, and every call made through a client stub reaches
 * these same fields.
 */
public class SpecSystemRmiServerImpl extends  UnicastRemoteObject implements SpecSystemRMIServerInterface {

    private Logger logger = LoggerFactory.getLogger (SpecSystemRmiServerImpl.class);
	private static final long serialVersionUID = -8655433195934403523L;
    private static final String PREFIX_ERF = "ERF";
    private static final String SUFFIX_RMSSUBSPEC = "_R";
    private static final String SPEC_CONTENT_NOT_VALID_XML = "\nSpec Content is not valid XML. To compare with former revision String.equals() is used. (instead of DeltaXML)";
    
	/**
	 * Used for preview, view-string building, spec files and the spec view URL; it has no tie to
	 * the database manager shown here.
	 */
	private SpecViewMgr m_SpecViewMgr = new SpecViewMgr();
	private ConfigMgr m_ConfigMgr = new ConfigMgr();
	/**
	 * Must stay declared after m_ConfigMgr, because field initializers run in textual order;
	 * moving it above would pass null to the SqlDataMgr constructor. It is protected, so
	 * subclasses can reach the data manager directly.
	 */
	protected SqlDataMgr m_SqlDataMgr = new SqlDataMgr(m_ConfigMgr);
	
	/** 
	 * "You have selected the same version to compare.\nPlease select an other valid version."
	 */
	public static final String STR_SAMEVERSIONSEL = "You have selected the same version to compare.\nPlease select an other valid version.";
	
	/**
	 * Constructor needed by Java RMI, for implementation of the remote interface
	 * 
	 * @throws RemoteException if failed while exporting the object 
	 */
	public SpecSystemRmiServerImpl() throws RemoteException {
		// The no-argument UnicastRemoteObject constructor exports this object on an anonymous
		// port, which is where the declared RemoteException comes from.
		super();
	}
	
	/**
	 * Describes the configuration and maintenance methods of this class for the RMI audit.
	 * 
	 * @return the audit as a String[]  
	 */
	@Override
	public String[] rmiaudit() { 
    	// The array is built from string literals in JVM-descriptor style with a short description
    	// appended to each. It changes only when these strings are edited, not when methods are
    	// added to the class.
    	return new String[] {"getInfo()L/java/lang/String; /*Returns an info about this.*/",
								 "setDBService(L/java/lang/String; dbservicename)V /*Sets the name of the DBHandler to use for SpecSystem.*/",
								 "setSpecViewUrl(L/java/lang/String; url)V /*Sets Speccontent-URL.*/",
								 "setStyleSheetDiff(L/java/lang/String;)V /*Sets the stylesheet for the Diff View - Should be a Text stylesheet */",
								 "setXDiffService(L/java/lang/String;)V /*Sets the Service String for calling the XMLDiffService */",
								 "setXDiffFilterCondition(L/java/lang/String;)V /*Sets the condition, which is checked during resubmit subspecs */",
								 "setXDiffFilterInSubmitTrue(L/java/lang/String;)V /*Sets the filter, which is used, if condition above is true */",
								 "setXDiffFilterInSubmitFalse(L/java/lang/String;)V /*Sets the filter, which is used, if condition above is false */",
								 "setXDiffFilterLocation(L/java/lang/String;)V /*Sets the Location for the XMLDiffService stylesheets */",
								 "setXDiffSpecCond(L/java/lang/String;)V /*Sets the XPath condition of the Spec for XMLDiff. If the condition delivers en empty result, no XMLDiff is done for this Spec. */",
								 "setXDiffSpConErrMsg(L/java/lang/String;)V /*Sets Error message which is shown to the user, if the XDiffSpecCondition is not fulfilled */",
								 "writeSpecFile(L/java/lang/String; specid,L/java/lang/String; specrev,\tL/java/lang/String; stylesheet,\tL/java/lang/String; filename,\tL/java/lang/String; targetdirectory) L/java/lang/String; /*Writes file with contents of specified specrev to specified filename and directory, using stylesheet for transformation (when null : Defaultstylesheet for spectype)*/",
								 "delSpec(L/java/lang/String; specid)V /*Deletes spec with all revisions and all subspecs from database, for testing purposes only.*/" 
			};
    }

	@Override
	public void setDBService(String sDBService) throws RemoteException {
		// The service name is only written to the log; the pool below is built with its
		// no-argument constructor, so the name does not select it.
		logger.info("setDBService sDBService = " + sDBService);
		ISpecSystemConnectionPool conPool  = new SpecSystemConnectionPool();
		// initialize() runs before the pool is handed to m_SqlDataMgr, so the data manager
		// receives a pool that has already been set up. Each call builds and installs a new pool.
		conPool.initialize();
        m_SqlDataMgr.setDBService(conPool);
	}

	// Spec list
	@Override
	public Vector<String> getSpecRevList(String sSpecId) throws RemoteException {
		// Database-backed methods look up their helper from m_SqlDataMgr on every call instead of
		// keeping it in a field of their own.
		return m_SqlDataMgr.getDBSpecRevList().getSpecRevList(sSpecId);
	}

    @Override
    public SpecListEntity getSpecList(String spectype, String fac, String sUserId, Vector<String> spectypes) throws RemoteException {
        return m_SqlDataMgr.getDBSpecRevList().getSpecList(spectype, fac, sUserId, spectypes);
    }

    /**
     * Five-argument overload with no spectype vector; it reaches a different getSpecList of the
     * helper than the nine-argument form.
     */
    public SpecListEntity getSpecList(String spectype, 
									  String fac, 
									  String requestorid, 
									  String sUserId, 
									  String specid) throws RemoteException {

        return m_SqlDataMgr.getDBSpecRevList().getSpecList(spectype, fac, requestorid, sUserId, specid);
    }

    @Override
    public SpecListEntity getSpecList(String spectype,
                                      String fac,
                                      String requestorid,
                                      String sUserId,
                                      String specid,
                                      String view_db,
                                      String view_name, Vector<String> spectypes,
                                      String filterspecid)
        throws RemoteException {

    	return m_SqlDataMgr.getDBSpecRevList().getSpecList(
    			spectype, fac, requestorid, sUserId, specid, view_db, view_name, spectypes, filterspecid);
    }
    
    public SpecListEntity getSpecList(String spectype,
            String fac,
            String requestorid,
            String sUserId,
            String specid,
            String view_db,
            String view_name)
        throws RemoteException {
    	
    	// Passes null for both spectypes and filterspecid, so this form behaves as the
    	// nine-argument form with those two filters left unset.
    	return m_SqlDataMgr.getDBSpecRevList().getSpecList(spectype, fac, requestorid, sUserId, specid, view_db, view_name, null, null);
    	
    }

    public SpecListEntity getSpecListEntry(String specid, String specrev, String sUserId, String viewdb, boolean bWithSubSpecs) throws RemoteException {
        return m_SqlDataMgr.getDBSpecRevList().getSpecListEntry(specid, specrev, sUserId, viewdb, bWithSubSpecs);
    }
    
	@Override
	public SpecListEntity getSpecListEntry(String specid, String specrev, String sUserId, boolean bWithSubSpecs) throws RemoteException {
		// Same lookup as the five-argument overload, with viewdb passed as null.
		return m_SqlDataMgr.getDBSpecRevList().getSpecListEntry(specid, specrev, sUserId, null, bWithSubSpecs);
	}

    @Override
    public SpecListEntity getSpecSubSpecList (String sParentSpecId, String sParentSpecRev, String subspectype) throws RemoteException {
    		return m_SqlDataMgr.getDBSpecRevList().getSpecSubSpecList(sParentSpecId, sParentSpecRev, subspectype);
    }

    @Override
    public SpecListEntity getSpecParentSpecList(String sChildSpecId, String sChildSpecRev) throws RemoteException {
         return m_SqlDataMgr.getDBSpecRevList().getSpecParentSpecList(sChildSpecId, sChildSpecRev);
    }

    @Override
    public void addChildSpecToParent(String sChildSpecId, String sChildSpecRev, 
									 String sParentSpecId, String sParentSpecRev) throws RemoteException, Exception {

    	// The first argument of setReferenceToParent is passed as null; the child and parent
    	// id/rev pairs follow in that order.
    	m_SqlDataMgr.getDBSpecSubSpec().setReferenceToParent(null, sChildSpecId, sChildSpecRev, 
												 		 sParentSpecId, sParentSpecRev);
    }

    @Override
    public void removeChildSpecFromParent(String sChildSpecId, String sChildSpecRev, 
										  String sParentSpecId, String sParentSpecRev) throws RemoteException, Exception {
		m_SqlDataMgr.getDBSpecSubSpec().removeReferenceFromParent(sChildSpecId, sChildSpecRev, 
												  				  sParentSpecId, sParentSpecRev);
    }
    
    
	@Override
	public NewSpecIdRev getNewSpecId(NewSpecIdRev nsir) throws RemoteException, SpecSysException {
		// The NewSpecIdRev passed in is forwarded as is, and the helper's result is returned
		// unchanged.
		return m_SqlDataMgr.getDBSubmitSpec().getNewSpecId(nsir);
	}
	
	
	// Save SpecRev
	@Override
	public SubmitSpecRev saveSpec(SubmitSpecRev specrev, boolean bTryReuseingSpec, 
										int[] arrSRStates_NotReuse, Vector<SpecApprovalHistory> historyNoReapprovalNeeded) throws RemoteException, SpecSysException {
		// Reuse is only tried when the caller asks for it; otherwise arrSRStates_NotReuse is
		// ignored and the call goes straight to a fresh save.
		if (bTryReuseingSpec) {
			SubmitSpecRev reused_spec;
			try {
				// The diff result is fixed at NOTAVAILABLE, so reuseSpec gets no XML comparison
				// outcome from this path.
				reused_spec = m_SqlDataMgr.getDBSubmitSpec().reuseSpec(specrev, arrSRStates_NotReuse, SpecDiffService.xmlCompareResult.NOTAVAILABLE);
			} catch (Exception e) {
				// Any failure during reuse is rethrown as SpecSysException carrying only the
				// message text, so remote callers see the declared exception type.
				throw new SpecSysException(e.getMessage());
			}
			// A null result means no existing revision could be reused, and control falls through
			// to a normal save.
			if (reused_spec != null)
				return reused_spec;
		}
		// historyNoReapprovalNeeded is used only here, on the fresh-save path; a successful reuse
		// returns before it is read.
		return m_SqlDataMgr.getDBSubmitSpec().saveSpec(specrev, historyNoReapprovalNeeded);
	}
	
	@Override
	public boolean delSpec(String specid) throws RemoteException {
		// The audit text in rmiaudit describes this as removing the spec with all revisions and
		// subspecs, for testing.
		return m_SqlDataMgr.getDBSubmitSpec().delSpec(specid);
	}

	@Override
	public SubmitSpecRev loadSpec(String specid, String specrev) throws RemoteException {
		// Loads by id and revision, passing null as the first argument of the helper's loadSpec.
		return m_SqlDataMgr.getDBSubmitSpec().loadSpec(null, specid, specrev);
	}
	
	@Override
	public SubmitSpecRev loadSpec(String parentspecid, String parentspecrev, String spectype) throws RemoteException {
		// Despite sharing the name loadSpec, this overload resolves a subspec of the given type
		// under a parent id and revision.
		return m_SqlDataMgr.getDBSubmitSpec().loadSubSpecOfType(parentspecid, parentspecrev, spectype);
	}

	// View Spec
	@Override
	public SpecRevContent loadSpecContent(String specid, String specrev)
		throws RemoteException
    {
		// Content comes from the database helper, unlike the one-argument overload below, which
		// goes through the view manager.
		return m_SqlDataMgr.getDBSpecContent().loadSpecContent (specid, specrev);
	}

    @Override
    public SpecRevContent loadSpecContentSecurityKey(String securitykey)
	    throws RemoteException, Exception
    {
        return m_SqlDataMgr.getDBSpecContent().loadSpecContentSecurityKey(securitykey);
    }

    @Override
    public SpecRevContent loadSpecContent(String previewid)
		throws RemoteException
    {
        // Reads content by preview id through the view manager rather than the database helper.
        return m_SpecViewMgr.loadSpecContent (previewid);
    }

	// SQL-Exec
	@Override
	public boolean execSql (Vector<String> stmt)
		throws RemoteException
	{
		return m_SqlDataMgr.getDBSpecRevList().execSql (stmt);
	}

	// SQL-Exec
	@Override
	public boolean execSql (String stmt)
		throws RemoteException 
	{
		// Wraps the single statement in a one-element vector so that both execSql overloads share
		// the same helper call.
		Vector<String> v = new Vector<>();
						v.add (stmt);
		return m_SqlDataMgr.getDBSpecRevList().execSql (v);
	}

	// SQL-Select
	@Override
	public Vector<Vector<String>> selectSql (String query)
		throws RemoteException 
	{
		// Each inner vector of the result holds one row, as returned by the helper.
		return m_SqlDataMgr.getDBSpecRevList().selectSql (query);
	}

	// SpecRevState/SpecRevStateHist
	@Override
	public VecSpecApprovalHistory getSpecApprovalHistory (String specid, String specrev, boolean inclSubSpecHist)
		throws RemoteException
	{ 
		// inclSubSpecHist is forwarded to decide whether subspec history is included in the
		// returned collection.
		return m_SqlDataMgr.getDBSpecState().getSpecApprovalHistory (specid, specrev, inclSubSpecHist); 
	}
	
	@Override
	public Vector<SpecApprovalHistory> getSpecApprovalHistorySinceLastApprovalState(String specid,String specrev, 
			long astate_id1, long astate_id2) throws RemoteException, SpecSysException { 
		// The two state ids are forwarded unchanged to the approval-history helper.
		return m_SqlDataMgr.getDBSpecApprovalHist().getSpecApprovalHistorySinceLastApprovalState(specid, specrev, astate_id1, astate_id2);
	}
	
	@Override
	public Vector<SpecApprovalHistory> getSpecApprovalRevstateChanges(String specid,String specrev, Long specrevstate_id)
		throws RemoteException, SpecSysException 
	{	
		return m_SqlDataMgr.getDBSpecApprovalHist().getSpecApprovalRevstateChanges(specid, specrev, specrevstate_id);
	}
	
	// User - UserRole/UserGroup
	@Override
	public Vector<String> getUserIds (String spectype)
		throws RemoteException
	{
		// The user list is filtered by spectype inside the user helper.
		return m_SqlDataMgr.getDBUser().getUserIds (spectype);
	}
	
	
	
	// SpecPriorities, SpecTypes, SpecApprovalStates
	@Override
	public Vector<String> getSpecPriorities()
		throws RemoteException {
		// Main-data lookups such as this one take no arguments and return the helper's vector
		// directly.
		return m_SqlDataMgr.getDBMainData().getSpecPriorities();
	}
	
	@Override
	public Vector<String> getSpecTypes()
		throws RemoteException {
		return m_SqlDataMgr.getDBMainData().getSpecTypes();
	}
	
	public Vector<String> getRequestorForSpectypes(String spectype) throws RemoteException {
		return m_SqlDataMgr.getDBUser().getRequestorForSpectypes(spectype);
	}

	// Approval Comments

	@Override
	public String addSpecApprovalComment(String specid, String specrev,
			String comment, String userid, Date dtTimestamp) throws RemoteException {
		// The comment is stored by the spec-state helper, and its String result is returned to the
		// caller as is.
		return m_SqlDataMgr.getDBSpecState().addSpecApprovalComment(specid, specrev, comment, userid, dtTimestamp);
	}
	
	public String addSpecApprovalComment(String specid, String specrev,
    									 String comment, String userid) throws RemoteException {
        // Convenience overload: the timestamp is passed as null, leaving its handling to the
        // five-argument form.
        return addSpecApprovalComment (specid, specrev, comment, userid, null);
    }
	
	public void destroy() {
		// Only logs; no pool, manager or export is released here.
		logger.info("destroy");
	}
	
	@Override
	public String getInfo(){
		// Builds one multi-line text block: a starred frame around one line per setting, read live
		// from the three managers, plus the runtime class name.
		String info = "******************************************************\n";
			   info += "* SpecSystemServer INFORMATION\n";
			   info += "* DBService: " + m_SqlDataMgr.getDBService().getDBServiceName() + "\n";
			   info += "* SpecViewUrl: " + m_SpecViewMgr.getSpecViewUrl() + "\n";
			   info += "* StyleSheetDiff (TextDiff): " + m_ConfigMgr.getStyleSheetDiff() + "\n";
			   info += "* XDiffService (XMLDiff): " + m_ConfigMgr.getXDiffService() + "\n";
		       info += "* XDiffFilterLocation (StyleSheets): " + m_ConfigMgr.getXDiffFilterLocation() + "\n";
		       info += "* XDiffFilterCondition (XMLDiff): " + m_ConfigMgr.getXDiffFilterCondition() + "\n";
		       info += "* XDiffFilterInSubmitTrue (XMLDiff): " + m_ConfigMgr.getXDiffFilterInSubmitTrue() + "\n";
		       info += "* XDiffFilterInSubmitFalse (XMLDiff): " + m_ConfigMgr.getXDiffFilterInSubmitFalse() + "\n";
		       info += "* XDiffFilterChainIn (XMLDiff): " + m_ConfigMgr.getXDiffFilterChainIn() + "\n";
		       info += "* XDiffFilterChainOut (XMLDiff): " + m_ConfigMgr.getXDiffFilterChainOut() + "\n";
		       info += "* XDiffSOAPService (XMLDiff): " + m_ConfigMgr.getXDiffSOAPService() + "\n";
		       info += "* XDiffSpecCondition (XPath): " + m_ConfigMgr.getXDiffSpecCond() + "\n";
		       info += "* XDiffSpConErrMsg (for User): " + m_ConfigMgr.getXDiffSpConErrMsg() + "\n";			   
			   info += "* Called Object: " + this.getClass().getName() + "\n";
			   info += "******************************************************\n";
		return info;
	}
	
	// Configuration ====================================================================================================
	
	// Spec-Url
	@Override
	public void setSpecViewUrl(String url) throws RemoteException
	{
		// Configuration setters write into the manager instances held by this object, so a change
		// affects every later call from any client of this remote object.
		m_SpecViewMgr.setSpecViewUrl (url);
	}
	
	@Override
	public String getSpecViewUrl() throws RemoteException
	{
		return m_SpecViewMgr.getSpecViewUrl();
	}
	
	// XMLDiffService
	@Override
	public void setXDiffService(String service) throws RemoteException
	{
		// The getter below returns what was last stored here, and getInfo reports the same value.
		m_ConfigMgr.setXDiffService(service);
	}
	
	@Override
	public String getXDiffService() throws RemoteException
	{
		return m_ConfigMgr.getXDiffService();
	}
	
	// XMLDiffService
	@Override
	public void setXDiffSOAPService(String soapService) throws RemoteException
	{
		m_ConfigMgr.setXDiffSOAPService(soapService);
	}
	
	@Override
	public String getXDiffSOAPService() throws RemoteException
	{
		return m_ConfigMgr.getXDiffSOAPService();
	}
	
	// XMLDiffService - Filterlocation StyleSheets
	@Override
	public void setXDiffFilterLocation(String location) throws RemoteException
	{
		m_ConfigMgr.setXDiffFilterLocation(location);
	}
	
	@Override
	public String getXDiffFilterLocation() throws RemoteException
	{
		return m_ConfigMgr.getXDiffFilterLocation();
	}
	
	// XMLDiffService - Schalter ob ein Spec per XMLDiff verglichen werden darf / soll
	// Dies ist abhaengig von den Spec-Daten, die mit diesem Spec abgespeichert werden
	@Override
	public void setXDiffSpecCond(String condition) throws RemoteException
	{
		// Stored in the shared ConfigMgr; getXDiffSpecCond and getInfo read it back.
		m_ConfigMgr.setXDiffSpecCond(condition);
	}
	
	@Override
	public String getXDiffSpecCond() throws RemoteException
	{
		return m_ConfigMgr.getXDiffSpecCond();
	}
	
	// XMLDiffService - Dieser Text wird dem User angezeigt, wenn ein Spec die Condition 
	// (getXDiffSpecCond) nicht erfuellt
	@Override
	public void setXDiffSpConErrMsg(String message) throws RemoteException
	{
		// The message is stored as given; this class only returns it through the getter and
		// getInfo.
		m_ConfigMgr.setXDiffSpConErrMsg(message);
	}
	
	
	@Override
	public String getXDiffSpConErrMsg() throws RemoteException
	{
		return m_ConfigMgr.getXDiffSpConErrMsg();
	}
	
	// XMLDiffService - StyleSheet TextDiff
	@Override
	public void setStyleSheetDiff(String stylesheet) throws RemoteException
	{
		m_ConfigMgr.setStyleSheetDiff(stylesheet);
	}
	
	@Override
	public String getStyleSheetDiff() throws RemoteException
	{
		return m_ConfigMgr.getStyleSheetDiff();
	}
	
	// XMLDiffService - Condition fuer die Filter
	@Override
	public void setXDiffFilterCondition(String condition) throws RemoteException
	{
		m_ConfigMgr.setXDiffFilterCondition(condition);
	}
	public String getXDiffFilterCondition() throws RemoteException
	{
		return m_ConfigMgr.getXDiffFilterCondition();
	}
	
	// XMLDiffService
	@Override
	public void setXDiffFilterInSubmitTrue(String filter) throws RemoteException
	{
		m_ConfigMgr.setXDiffFilterInSubmitTrue(filter);
	}
	public String getXDiffFilterInSubmitTrue() throws RemoteException
	{
		return m_ConfigMgr.getXDiffFilterInSubmitTrue();
	}
	
	// XMLDiffService
	@Override
	public void setXDiffFilterInSubmitFalse(String filter) throws RemoteException
	{
		m_ConfigMgr.setXDiffFilterInSubmitFalse(filter);
	}
	public String getXDiffFilterInSubmitFalse() throws RemoteException
	{
		return m_ConfigMgr.getXDiffFilterInSubmitFalse();
	}

	// XMLDiff - Filters of IN direction
	public void setXDiffFilterChainIn(String filterChain) throws RemoteException {
		// Filter chains for the in and out directions are stored separately and both appear in
		// getInfo.
		m_ConfigMgr.setXDiffFilterChainIn (filterChain);
	}
	public String getXDiffFilterChainIn() throws RemoteException {
		return m_ConfigMgr.getXDiffFilterChainIn();
	}
	
	// XMLDiff - Filters of OUT direction
	public void setXDiffFilterChainOut(String filterChain) throws RemoteException {
		m_ConfigMgr.setXDiffFilterChainOut (filterChain);
	}
	public String getXDiffFilterChainOut() throws RemoteException {
		return m_ConfigMgr.getXDiffFilterChainOut();
	}
	
	public void setUseSubspecPrio(boolean use) throws RemoteException {
		// Boolean switch kept in ConfigMgr; useSubspecPrio reads it back, and getInfo does not
		// report it.
		m_ConfigMgr.setUseSubspecPrio (use);
	}
	public boolean useSubspecPrio() throws RemoteException {
		return m_ConfigMgr.useSubspecPrio();
	}
	
	public void setUseSubspecName(boolean use) throws RemoteException {
		m_ConfigMgr.setUseSubspecName (use);
	}
	public boolean useSubspecName() throws RemoteException {
		return m_ConfigMgr.useSubspecName();
	}
	
	// SpecView
	public String previewSpec (SpecRevContent src)
		throws RemoteException
	{
		// Passes a null stylesheet to the view manager's two-argument preview.
		return m_SpecViewMgr.previewSpec (src, null);
	}

	@Override
	public String previewSpec (SpecRevContent src, String stylesheet)
		throws RemoteException
	{
		return m_SpecViewMgr.previewSpec(src, stylesheet);
	}

	// Each entry of specliste is a pair {id, rev}; entries of another size are logged and skipped
	@Override
	public String viewSpec(String[][] specliste, String stylesheet) throws RemoteException, Exception {
    	// Holds one security key per valid entry
    	Vector<String> vecSecKeys = new Vector<String>(specliste.length);
    	
    	// Entries are processed in array order, so the key list keeps the order of the valid
    	// pairs.
    	for (int i = 0; i < specliste.length; i++) {
    		// Rows of any length other than two are logged with their index and skipped. For
    		// {{"A","1"},{"B"},{"C","2"}}, the row at index 1 is logged with size 1, and only two
    		// keys are built. A null row throws NullPointerException here.
    		if (specliste[i].length != 2) {
    			logger.error ("viewSpec2 array-element must have to elements, "
    					+ "actual size = " + specliste[i].length 
    					+ ", index =" + i);
    		} else { 
                String id = specliste[i][0];
                String rev = specliste[i][1];

                // A new security key is created for each valid pair, so one call with n valid rows
                // makes n createSpecSecuritykey calls.
                vecSecKeys.add (m_SqlDataMgr.getDBSpecViewSecurityKey().createSpecSecuritykey(id, rev));
    		}
    	}
    	
    	// The view manager receives the whole key vector at once, plus the stylesheet, which may
    	// be null.
    	return m_SpecViewMgr.buildViewSpecSecurityKey (vecSecKeys, stylesheet);
	}

	// View Spec
	@Override
	public String viewSpec(String specid, String specrev) throws RemoteException, Exception {
        // Delegates with a null stylesheet to the three-argument form.
        return viewSpec (specid, specrev, null);
	}
	
	@Override
    public String viewSpec (String specid, String specrev, String stylesheet) throws RemoteException, Exception {

		logger.debug("viewSpec: stylesheet=" + stylesheet);
        
        // The key is created before the view string is built; the view manager sees only the key,
        // never the id and revision.
        String sec_key = m_SqlDataMgr.getDBSpecViewSecurityKey().createSpecSecuritykey(specid, specrev);
                    
        // This uses the single-key overload of buildViewSpecSecurityKey, unlike the array form
        // above, which passes a vector.
        return m_SpecViewMgr.buildViewSpecSecurityKey (sec_key, stylesheet);
    }

	// Build a spec-file to a given path and name
	@Override
	public void writeSpecFile (String specid, String specrev, String filename,	String targetdirectory)
		throws RemoteException, Exception
	{
		// The view string is built first through viewSpec, so each file write also creates a fresh
		// security key before the view manager writes the file.
		m_SpecViewMgr.writeSpecFile (viewSpec (specid, specrev), filename, targetdirectory);
	}
	
	@Override
	public void writeSpecFile (String specid, String specrev, 
							   String stylesheet, String filename, 
							   String targetdirectory)
		throws RemoteException, Exception
	{
		// Same as the four-argument form, with the stylesheet forwarded to viewSpec instead of
		// null.
		m_SpecViewMgr.writeSpecFile (viewSpec (specid, specrev, stylesheet), 
									 filename, targetdirectory);
	}
	
	// Deletes a spec-file from a given path with a given name
	@Override
	public void delSpecFile (String filename, String targetdirectory)
		throws RemoteException, Exception
	{
		// Only the file name and directory are forwarded; no spec id is involved in deletion.
		m_SpecViewMgr.delSpecFile (filename, targetdirectory);
	}

	@Override
	public String getTransformInputStream_asString (long id)
		throws IOException, RemoteException
	{
		// An IOException thrown while getting the stream propagates to the caller, since only the
		// conversion step below is guarded.
		InputStream inStr = m_SqlDataMgr.getDBNotify().getTransformInputStream (id);
		String res = null;
		try {
			res = Helper.inputStream2String (inStr);
		} catch (IOException e) {
			// A failed conversion is logged and the method returns null instead of throwing.
			logger.warn("getTransformInputStream_asString", e);
		}
		return res;
	}
	
	// UserModule/TaskToUserAssignment
	@Override
	public VecUserSelectableViews getUserSelectableViewnames (String spectype)
		throws RemoteException
	{ 
		// The spectype is forwarded to the spec-state helper, and its vector of view names is
		// returned directly.
		return m_SqlDataMgr.getDBSpecState().getUserSelectableViewnames(spectype);
	}
	
	@Override
	public VecUserSelectableViews getApprovalsOfViewnames ()
		throws RemoteException
	{
		return m_SqlDataMgr.getDBSpecState().getApprovalsOfViewnames();
	}
	
	@Override
	public void setUserSelectableViewPrefix (String prefix)
		throws RemoteException
	{
		// The prefix is stored in the spec-state helper, not in ConfigMgr, so getInfo does not
		// show it.
		m_SqlDataMgr.getDBSpecState().setUserSelectableViewPrefix(prefix);	
	}
	
	public void setApprovalsOfViewPrefix (String prefix)
		throws RemoteException
	{
		m_SqlDataMgr.getDBSpecState().setApprovalsOfViewPrefix(prefix);	
	}

	@Override
	public void addSpecRevFlag(String specid, String specrev, char flag, int flagnumber) throws RemoteException, Exception {
		// The flag character and its number are forwarded together; delSpecRevFlag removes by
		// character only, and getSpecRevFlag reads by number only.
		m_SqlDataMgr.getDBSpecRevFlag().add(specid, specrev, flag, flagnumber);
	}

	@Override
	public void delSpecRevFlag(String specid, String specrev, char flag) throws RemoteException, Exception {
		m_SqlDataMgr.getDBSpecRevFlag().del(specid, specrev, flag);
	}

	@Override
	public String getSpecRevFlag(String specid, String specrev, int flagnumber) throws RemoteException, Exception {
		return m_SqlDataMgr.getDBSpecRevFlag().get(specid, specrev, flagnumber);
	}

	@Override
	public String checkSpecContent(String[] conditions, String specid_left, String specrev_left, 
								   String specrev_right, byte[] speccontent) throws Exception {
		
		SpecXMLTransform specXML = new SpecXMLTransform(m_SqlDataMgr);
		// Loads the left spec into the transformer; any non-empty error string aborts the check
		// with that text as the exception message.
		String err = specXML.changeSpecIdAndRev(specid_left, specrev_left, null);
		if (!Helper.isStrEmpty(err)) 
			throw new Exception(err);	
		
		boolean checked_left = false;
		try {
			// The XPath conditions are checked on the left content first; an XPath failure is
			// logged and rethrown with the id and left revision as prefix.
			checked_left = specXML.checkCondition(conditions);
		} catch (XPathExpressionException e) {
			logger.error ("checkSpecContent: specid_left=" + specid_left, e);
			throw new Exception(specid_left + specrev_left + ": " + e.getMessage());
		}
		
		// The right side reuses the left spec id with specrev_right. Only when no revision is
		// given are the raw speccontent bytes used, and if both are missing, an error message is
		// set.
		if (specrev_right != null)
			err = specXML.changeSpecIdAndRev(specid_left, specrev_right, null);
		else if (speccontent == null) err = "No revision and no content for right spec!";
		else specXML.setContentAsBytes(speccontent);
		if (!Helper.isStrEmpty(err)) 
			throw new Exception(err);
		
		boolean checked_right = false;
		try {
			checked_right = specXML.checkCondition(conditions);
		} catch (XPathExpressionException e) {
			logger.error ("checkSpecContent: specid_left=" + specid_left, e);
			throw new Exception(specid_left + specrev_right + ": " + e.getMessage());
		}
		
		// The result names the revision that failed: an empty string if both pass, specrev_right
		// if only the left passed, specrev_left if only the right passed, and right+left
		// concatenated if neither passed. For left "A" and right "B", a failure on the right only
		// returns "B". With byte content specrev_right is null, so a right-only failure returns
		// null and a double failure returns "null" followed by the left revision.
		if (checked_left && checked_right) return "";
		if (checked_left) return specrev_right;
		if (checked_right) return specrev_left;
		return specrev_right + specrev_left;
	}
	
	@Override
	public void checkAndExecMigrationTo354(String specid, String specrev) throws RemoteException, Exception {
		// Forwarded unchanged to the spec-rules helper, with the id and revision as the only
		// inputs.
		m_SqlDataMgr.getDBSpecRules().checkAndExecMigrationTo354(specid, specrev);
	}

	@Override
	public Vector<String> getLotAttachOfRoles(Vector<String> roles) throws RemoteException {
		return m_SqlDataMgr.getDBUser().getLotAttachOfRoles(roles);
	}

	@Override
	public SpecApprovalHistory updateSpecState(String specid, String specrev, String state, SpecApprovalHistory sah) throws RemoteException, SpecSysException {
		// Turns the state name into a SpecRevState, then performs the same update as the int
		// overload, using that state's id.
		SpecRevState srs = m_SqlDataMgr.getDBSpecRevStates().addOrGetSpecrevState(state);
		return m_SqlDataMgr.getDBSpecRev().updateSpecRevState(specid, specrev, srs.getSpecRevStateId(), sah);
	}
	
	@Override
	public SpecApprovalHistory updateSpecState(String specid, String specrev,
			int specrevstate_id, SpecApprovalHistory sah) throws RemoteException, SpecSysException {
		// Takes the state id directly, skipping the name lookup of the String overload.
		return m_SqlDataMgr.getDBSpecRev().updateSpecRevState(specid, specrev, specrevstate_id, sah);
	}

	@Override
	public void delSpecRevState(String state) throws RemoteException, Exception {
		m_SqlDataMgr.getDBSpecRevStates().delSpecrevState(state);
	}

	@Override
	public List<SpecRevState> getSpecRevStates() throws RemoteException, Exception {
		// Returned as the helper's list, without filtering or sorting here.
		return m_SqlDataMgr.getDBSpecRevStates().getSpecrevStates();
	}

	@Override
	public SpecApprovalHistory addSpecApprovalHistory(SpecApprovalHistory sah) throws RemoteException, SpecSysException {
		// The caller's history entry is forwarded, and the helper's returned entry is passed back.
		return m_SqlDataMgr.getDBSpecApprovalHist().addSpecApprovalHistEntry(sah);
	}

	@Override
	public SpecUser addOrGetSpecUser(String userid) throws RemoteException, SpecSysException {
		// The user id is forwarded to addOrGetSpecUser, and its SpecUser result is returned
		// unchanged.
		return m_SqlDataMgr.getDBSpecUser().addOrGetSpecUser(userid);
	}

	@Override
	public int getSpecApprovalHistoryCancel(String sSpecId) throws RemoteException {
		// The int result comes straight from the spec-state helper for the given spec id.
		return m_SqlDataMgr.getDBSpecState().getSpecApprovalHistoryCancel(sSpecId);
	}

    @Override
    public ErfSpecItem findErfSpecBySpecId(String specId) {
        // The ERF lookups all delegate to the ERF helper; this one and the two list methods below
        // declare no RemoteException.
        return m_SqlDataMgr.getDBSpecErf().findErfSpecBySpecId(specId);
    }
    
    @Override
    public ErfSpecItem findLatestEffectiveErfSpec(String specId) throws RemoteException {
        return m_SqlDataMgr.getDBSpecErf().findLatestEffectiveErfSpec(specId);
    }

    @Override
    public List<ErfSpecItem> findErfSpecsByRevisionState(int limit, String revisionState, String requestorIdBlacklist) {
        // limit, revisionState and requestorIdBlacklist are forwarded unchanged; any parsing of
        // the blacklist string happens in the helper.
        return m_SqlDataMgr.getDBSpecErf().findErfSpecsByRevisionState(limit, revisionState, requestorIdBlacklist);
    }

    @Override
    public List<ErfSpecHistoryItem> getErfSpecHistory(String specId, String specRevision) {
        return m_SqlDataMgr.getDBSpecErf().getErfSpecHistory(specId, specRevision);
    }

}

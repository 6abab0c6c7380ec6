/*
 * Carries the data of a spec revision being submitted: identity, parent spec, facility, type,
 * requestor, priority, approval state and content. Content is held both as a String and as bytes,
 * and each setContent overload refreshes the other form with the platform default charset. Two
 * comparison methods report whether priority, name or requestor differ from another instance.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;

public class SubmitSpecRev implements Serializable {
	static final long serialVersionUID = -6331547760463079690L;

	private String m_sSpecId;
	private String m_sSpecRev;
	private String m_sParentSpecId;
	private String m_sParentSpecRev;
	private String m_sSubmitcomment;
	private String m_sFac;
	private String m_sSpecName;
	private String m_sSpecRevDesc;
	private String m_sSpectype;
	private String m_sSpecRevRequestor;
	private String m_sSpecRevSubmittingUser;
	private String m_sSpecRevPrio;
	private String m_sApprovalstate;
	private Integer m_ApprovalstateID;
	private String m_sSpecRevState;
	
	private int m_iSpecRevStateId;
	private String m_sSpecState;
	
	private String m_sContent;
	private byte[] m_contentBytes = null;

	private boolean isWaferAllocationChangeOnly = false;
	
	/**
	 * Starts at 2 unless set; no constructor changes it.
	 */
	private int erfAdminReviewAutoApprove = 2;
	
	private int owningAppId;

	public SubmitSpecRev() { }

	/**
	 * Short form for a new submission: the requestor also becomes the submitting user, and content
	 * starts empty in both forms rather than null.
	 */
	public SubmitSpecRev(String sFac, String sSpectype, String sRequestor, String sPrio) {
		m_sFac = sFac;
		m_sSpectype = sSpectype;
		m_sSpecRevRequestor = sRequestor;
		m_sSpecRevSubmittingUser = sRequestor;
		m_sSpecRevPrio = sPrio;
		m_sContent = "";
		m_contentBytes = new byte[0];
	}
	
	public SubmitSpecRev(String sSpecId, String sFac, String sSpecName, String sSpecRevDesc, String sSpectype, String sRequestor, String sSubmittingUser, String sPrio, String sComment, String sParentSpecId, String sParentSpecRev, int owningAppId, Integer iInitialApprovalstate_id) {
		// Content and spec revision are left null here, so getContentAsByteArr returns null until
		// setContent is called.
		m_sSpecId = sSpecId;
		m_sParentSpecId = sParentSpecId;
		m_sParentSpecRev = sParentSpecRev;
		m_sSpecName = sSpecName;
		m_sSubmitcomment = sComment;
		m_sFac = sFac;
		m_sSpecRevDesc = sSpecRevDesc;
		m_sSpectype = sSpectype;
		m_sSpecRevRequestor = sRequestor;
		m_sSpecRevSubmittingUser = sSubmittingUser;
		m_sSpecRevPrio = sPrio;
		this.owningAppId = owningAppId;
		m_ApprovalstateID = iInitialApprovalstate_id;
	}
	
	public SubmitSpecRev(SubmitSpecRev rhs) {
		// Keeps the approval state id but clears its name and the revision state; the byte array
		// is shared with rhs. State id, spec state, the wafer flag, owningAppId and
		// erfAdminReviewAutoApprove are not copied and keep their defaults: 0, null, false, 0 and
		// 2.
		m_sSpecId = rhs.m_sSpecId;
		m_sSpecRev = rhs.m_sSpecRev;
		m_sParentSpecId = rhs.m_sParentSpecId;
		m_sParentSpecRev = rhs.m_sParentSpecRev;
		m_sSubmitcomment = rhs.m_sSubmitcomment;
		m_sFac = rhs.m_sFac;
		m_sSpecName = rhs.m_sSpecName;
		m_sSpecRevDesc = rhs.m_sSpecRevDesc;
		m_sSpectype = rhs.m_sSpectype;
		m_sSpecRevRequestor = rhs.m_sSpecRevRequestor;
		m_sSpecRevSubmittingUser = rhs.m_sSpecRevSubmittingUser;
		m_sSpecRevPrio = rhs.m_sSpecRevPrio;
		
		m_ApprovalstateID = rhs.m_ApprovalstateID;
		m_sApprovalstate = null;
		m_sSpecRevState = null;
		
		m_sContent = rhs.m_sContent;
		m_contentBytes = rhs.m_contentBytes;
	}

	//------------------ get / set --------------------------------------------------------

	public String toString() {
		// Prints id and revision separated by a space; an unset field appears as "null".
		StringBuffer sb = new StringBuffer();
		sb.append(m_sSpecId);
		sb.append(" ");
		sb.append(m_sSpecRev);
		return sb.toString();
	}

	public  String  getSpecId() { return m_sSpecId; }
	public  void    setSpecId(String s) { m_sSpecId = s; }
	
	public  String  getContent() { return m_sContent; }
	public  void    setContent(String s) { m_sContent = s; 
	    // s must not be null; the bytes use the platform default charset.
	    m_contentBytes = s.getBytes();
	}

	public byte[] getContentAsByteArr() {
		return m_contentBytes;
	}

	public void setContent(byte[] barr) {
		m_contentBytes = barr;
		// barr must not be null; decoding uses the platform default charset, the same one
		// setContent(String) encodes with.
		m_sContent = new String(barr);
	}
	
	public  String  getFac() { return m_sFac; }
	public  void    setFac(String s) { m_sFac = s; }

	public  String  getSpecName() { return m_sSpecName; }
	public  void    setSpecName(String s) { m_sSpecName = s; }
	
	public  String  getSpecRevDesc() { return m_sSpecRevDesc; }
	public  void    setSpecRevDesc(String s) { m_sSpecRevDesc = s; }
	
	public  String  getSpectype() { return m_sSpectype; }
	public  void    setSpectype(String s) { m_sSpectype = s; }

	public  String  getSpecRev() { return m_sSpecRev; }
	public  void    setSpecRev(String s) { m_sSpecRev = s; }

	public  String  getRequestor() { return m_sSpecRevRequestor; }
	public  void    setRequestor(String s) { m_sSpecRevRequestor = s; }
	
	public  String  getSubmittingUser() { return m_sSpecRevSubmittingUser; }
	public  void    setSubmittingUser(String s) { m_sSpecRevSubmittingUser = s; }

	public  String  getSpecRevPrio() { return m_sSpecRevPrio; }
	public  void    setSpecRevPrio(String s) { m_sSpecRevPrio = s; }
	
	public  String  getApprovalstate() { return m_sApprovalstate; }
	public  void    setApprovalstate(String s) { m_sApprovalstate = s; }
	
	public  Integer  getApprovalstateID() { return m_ApprovalstateID; }
	public  void    setApprovalstateID(Integer i) { m_ApprovalstateID = i; }

	public  String  getSpecRevState() { return m_sSpecRevState; }
	public  void    setSpecRevState(String s) { m_sSpecRevState = s; }
	
	public  int  getSpecRevStateID() { return m_iSpecRevStateId; }
	public  void    setSpecRevStateID(int s) { m_iSpecRevStateId = s; }

	public  String  getSpecState() { return m_sSpecState; }
	public  void    setSpecState(String s) { m_sSpecState = s; }

	public  String  getParentSpecId() { return m_sParentSpecId; }
	public  void    setParentSpecId(String s) { m_sParentSpecId = s; }

	public  String  getParentSpecRev() { return m_sParentSpecRev; }
	public  void    setParentSpecRev(String s) { m_sParentSpecRev = s; }

	public  String  getComment() { return m_sSubmitcomment; }
	public  void    setComment(String s) { m_sSubmitcomment = s; }
	
	public boolean hasChangedViewListData(SubmitSpecRev reused_spec) {
		// Returns true if any of the three fields differs. This instance's priority, name and
		// requestor must be non-null, while a null field in reused_spec simply counts as
		// different.
		if (! m_sSpecRevPrio.equals(reused_spec.m_sSpecRevPrio) || 
			! m_sSpecName.equals(reused_spec.m_sSpecName) || 
			! m_sSpecRevRequestor.equals(reused_spec.m_sSpecRevRequestor)) {
				return true;
		} else {
			return false;
		} 
	}

	public boolean hasChangedPrio(SubmitSpecRev reused_spec) {
		// Same rule for priority alone: this instance's priority must be non-null.
		if (! m_sSpecRevPrio.equals(reused_spec.m_sSpecRevPrio)) {
			return true;
		} else {
			return false;
		} 
	}

	public boolean isWaferAllocationChangeOnly() {
		return isWaferAllocationChangeOnly;
	}

	public void setWaferAllocationChangeOnly(boolean isWaferAllocationChangeOnly) {
		this.isWaferAllocationChangeOnly = isWaferAllocationChangeOnly;
	}

	public int getErfAdminReviewAutoApprove() {
		return erfAdminReviewAutoApprove;
	}

	public void setErfAdminReviewAutoApprove(int erfAdminReviewAutoApprove) {
		this.erfAdminReviewAutoApprove = erfAdminReviewAutoApprove;
	}

	public int getOwningAppId() {
		// Set only by the long constructor; the class has no setter for it.
		return owningAppId;
	}
};

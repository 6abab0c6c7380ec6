package com.jalderia.comreq.serializables;

import java.io.Serializable;

/**
 * Holds the data of a spec request.
 */
public class SerCommonRequest implements Serializable {
  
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
  // spec approval status name
  private String m_sApprovalstate;
  private int m_ApprovalstateID;
  private String m_sSpecRevState;
  private String m_sSpecState;
  private byte[] m_barrContent;
  private boolean m_bReuse;
  
  
  /**
   * Creates a new SerCommonRequest object.
   */
  public SerCommonRequest() {
  }
  
  /**
   * Creates a new SerCommonRequest object.
   * @param sFac 
   * @param sSpectype 
   * @param sRequestor 
   * @param sPrio 
   */
  public SerCommonRequest(String sFac, String sSpectype, String sRequestor, String sPrio) {
  	m_sFac = sFac;
    m_sSpectype = sSpectype;
    m_sSpecRevRequestor = sRequestor;
    m_sSpecRevSubmittingUser = sRequestor;
    m_sSpecRevPrio = sPrio;
    m_barrContent = new byte[0];
  }
  

  
  /** Creates a new SerCommonRequest object with a submitting user. */
  public SerCommonRequest(String sSpecId, String sFac, String sSpecName,String sSpecRevDesc,
                          String sSpectype,
                          String sRequestor, String sSubmittingUser, String sPrio,
                          String sComment, String sParentSpecId, String sParentSpecRev) {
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
  }
  /** Creates a new SerCommonRequest object with comment and parentspec. */
  public SerCommonRequest(String sSpecId, String sFac, String sSpecName,String sSpecRevDesc,
                          String sSpectype,
                          String sRequestor, String sPrio,
                          String sComment, String sParentSpecId, String sParentSpecRev) {
  	m_sSpecId = sSpecId;
    m_sParentSpecId = sParentSpecId;
    m_sParentSpecRev = sParentSpecRev;
    m_sSpecName = sSpecName;
    m_sSubmitcomment = sComment;
    m_sFac = sFac;
    m_sSpecRevDesc = sSpecRevDesc;
    m_sSpectype = sSpectype;
    m_sSpecRevRequestor = sRequestor;
    m_sSpecRevSubmittingUser = null;
    m_sSpecRevPrio = sPrio;
  }
  
  /**
   * Creates a new SerCommonRequest object.
   * @param rhs 
   */
  public SerCommonRequest(SerCommonRequest rhs) {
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
    m_sApprovalstate = null;
    m_ApprovalstateID = 0;
    m_sSpecRevState = null;
    m_barrContent = rhs.m_barrContent;
    m_bReuse = rhs.m_bReuse;
  }
  
  /**
   * toString
   * @return String 
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(m_sSpecId);
    sb.append(" ");
    sb.append(m_sSpecRev);
 
    return sb.toString();
  }
  
  
  
  /**
   * Get spec id
   * @return String 
   */
  public String getSpecId() {
    return m_sSpecId;
  }
  
  /**
   * Set spec id
   * @param s 
   */
  public void setSpecId(String s) {
    m_sSpecId = s;
  }

  /**
   * Get content
   * @return byte[] 
   */
  public byte[] getContent() {
    return m_barrContent;
  }
  
  /**
   * Set content
   * @param s 
   */
  public void setContent(byte[] s) {
    m_barrContent = s;
  }
  
  /**
   * Get fac
   * @return String 
   */
  public String getFac() {
    return m_sFac;
  }
  
  /**
   * Set fac
   * @param s 
   */
  public void setFac(String s) {
    m_sFac = s;
  }
  
  /**
   * Get spec name
   * @return String 
   */
  public String getSpecName() {
    return m_sSpecName;
  }
  
  /**
   * Set spec name
   * @param s 
   */
  public void setSpecName(String s) {
    m_sSpecName = s;
  }
  
  /**
   * Get spec rev desc
   * @return String 
   */
  public String getSpecRevDesc() {
    return m_sSpecRevDesc;
  }
  
  /**
   * Set spec rev desc
   * @param s 
   */
  public void setSpecRevDesc(String s) {
    m_sSpecRevDesc = s;
  }
  
  /**
   * Get spectype
   * @return String 
   */
  public String getSpectype() {
    return m_sSpectype;
  }
  
  /**
   * Set spectype
   * @param s 
   */
  public void setSpectype(String s) {
    m_sSpectype = s;
  }
  
  
  /**
   * Get spec rev
   * @return String 
   */
  public String getSpecRev() {
    return m_sSpecRev;
  }
  
  /**
   * Set spec rev
   * @param s 
   */
  public void setSpecRev(String s) {
    m_sSpecRev = s;
  }
  
  /**
   * Get requestor
   * @return String 
   */
  public String getRequestor() {
    return m_sSpecRevRequestor;
  }
  
  /**
   * Set requestor
   * @param s 
   */
  public void setRequestor(String s) {
    m_sSpecRevRequestor = s;
  }
  
  public String getSubmittingUser() {
    return m_sSpecRevSubmittingUser;
  }
  
  public void setSubmittingUser(String s) {
    m_sSpecRevSubmittingUser = s;
  }  
  
  /**
   * Get spec rev prio
   * @return String 
   */
  public String getSpecRevPrio() {
    return m_sSpecRevPrio;
  }
  
  /**
   * Set spec rev prio
   * @param s 
   */
  public void setSpecRevPrio(String s) {
    m_sSpecRevPrio = s;
  }
  
  /**
   * Get approvalstate
   * @return String 
   */
  public String getApprovalstate() {
    return m_sApprovalstate;
  }
  
  /**
   * Set approvalstate
   * @param s 
   */
  public void setApprovalstate(String s) {
    m_sApprovalstate = s;
  }
  
  /**
   * Get approvalstate id
   * @return int 
   */
  public int getApprovalstateID() {
    return m_ApprovalstateID;
  }
  
  /**
   * Set approvalstate id
   * @param i 
   */
  public void setApprovalstateID(int i) {
    m_ApprovalstateID = i;
  }
  
  /**
   * Get spec rev state
   * @return String 
   */
  public String getSpecRevState() {
    return m_sSpecRevState;
  }
  
  /**
   * Set spec rev state
   * @param s 
   */
  public void setSpecRevState(String s) {
    m_sSpecRevState = s;
  }
  /**
   * Get spec state
   * @return String 
   */
  public String getSpecState() {
    return m_sSpecState;
  }
  
  /**
   * Set spec state
   * @param s 
   */
  public void setSpecState(String s) {
    m_sSpecState = s;
  } 
  

  /**
   * get parent spec id
   * 
   * @return parent spec id
   */
  public String getParentSpecId() {
    return m_sParentSpecId;
  }

  /**
   * set parent spec id
   * 
   * @param s parent spec id
   */
  public void setParentSpecId(String s) {
    m_sParentSpecId = s;
  }
  
  
  /**
   * 
   * get parent spec rev
   * 
   * @return parent spec rev
   */
  public String getParentSpecRev() {
    return m_sParentSpecRev;
  }
  
  /**
   * set parent spec rev
   * 
   * @param s parent spec rev
   */
  public void setParentSpecRev(String s) {
    m_sParentSpecRev = s;
  }  
  
  public String getComment() {
	    return m_sSubmitcomment;
	  }
  /**
   * set comment
   * 
   * @param s comment
   */
  public void setComment(String s) {
    m_sSubmitcomment= s;
  }  
  
  /**
   * get re use flag
   * 
   * @return true if it's a re use,else false
   */
  public boolean isReUse() {
    return m_bReuse;
  } 
  /**
   * 
   * set re use flag
   * 
   * @param reuse
   *      true if it's a re use,else false
   */
  public void setReUse(boolean reuse) {
    m_bReuse = reuse;
  }  
}

package com.jalderia.specsys.entities;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * Approval history entry of a spec revision
 *
 */
public class SpecApprovalHistory 
implements Serializable
{
	
	private static final long serialVersionUID = 7632047427702608167L;
	
	private long histIdx;
	private String specId;
	private String specRev;
	private String userId;
	private Vector<String> rolename;
	private String comment;
	private String approvalstate;
	private Date timestamp;
	private long brms_pi_id;
	private String specrevstate;
	private Long specrevstate_id;
	private Long origApprovalIdx;

	public SpecApprovalHistory(SpecApprovalHistory orig) {
        super();
	
	    // copy the data from the given entry, the rolenames are cloned
	    setHistIdx(orig.getHistIdx());
	    setSpecId(orig.getSpecId());
	    setSpecRev(orig.getSpecRev());
	    setUserId(orig.getUserId());
	    setRolenames((Vector<String>)orig.getRolenames().clone());
	    setComment(orig.getComment());
	    setApprovalstate(orig.getApprovalstate());
	    setTimestamp(orig.getTimestamp());
	    setBrms_pi_id(orig.getBrms_pi_id());
	    setSpecrevstate(orig.getSpecrevstate());
	    setSpecrevstateId(orig.getSpecrevstateId());
	    setOrigApprovalIdx(orig.getOrigApprovalIdx());
	}

	public SpecApprovalHistory() {
		this.rolename = new Vector<String>();
	}

	/**
	 * @return the index of this history entry
	 */
	public long getHistIdx() {
		return histIdx;
	}

	/**
	 * @param histIdx the histIdx to set
	 */
	public void setHistIdx(long histIdx) {
		this.histIdx = histIdx;
	}

	/**
	 * @return the attribute spec_id
	 */
	public String getSpecId() {
		return specId;
	}

	/**
	 * @param specId the spec_id to set
	 */
	public void setSpecId(String specId) {
		this.specId = specId;
	}

	/**
	 * @return the attribute spec_rev
	 */
	public String getSpecRev() {
		return specRev;
	}

	/**
	 * @param specRev the spec_rev to set
	 */
	public void setSpecRev(String specRev) {
		this.specRev = specRev;
	}

	/**
	 * @return the attribute user_id  
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the user_id to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the added rolenames
	 */
	public Vector<String> getRolenames() {
		return rolename;
	}

	/**
	 * @param rolename the rolenames to set
	 */
	public void setRolenames(Vector<String> rolename) {
		this.rolename = rolename;
	}
	
	/**
	 * @return the attribute comment  
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the approvalstate  
	 */
	public String getApprovalstate() {
		return approvalstate;
	}

	/**
	 * @param approvalstate the approvalstate to set
	 */
	public void setApprovalstate(String approvalstate) {
		this.approvalstate = approvalstate;
	}

	/**
	 * @return the attribute timestamp 
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the attribute brms_pi_id  
	 */
	public long getBrms_pi_id() {
		return brms_pi_id;
	}

	/**
	 * @param brms_pi_id the brms_pi_id to set
	 */
	public void setBrms_pi_id(long brms_pi_id) {
		this.brms_pi_id = brms_pi_id;
	}

	/**
	 * 
	 * @return the attribute specrevstate
	 */
	public String getSpecrevstate() {
		return specrevstate;
	}

	/**
	 * @param specrevstate the specrevstate to set
	 */
	public void setSpecrevstate(String specrevstate) {
		this.specrevstate = specrevstate;
	}


	/**
	 * 
	 * @return the attribute specrevstate_id
	 */
	public Long getSpecrevstateId() {
		return specrevstate_id;
	}

	/**
	 * @param specrevstate_id the specrevstate_id to set
	 */
	public void setSpecrevstateId(Long specrevstate_id) {
		this.specrevstate_id = specrevstate_id;
	}

	public Long getOrigApprovalIdx() {
		return origApprovalIdx;
	}

	public void setOrigApprovalIdx(Long origApprovalIdx) {
		this.origApprovalIdx = origApprovalIdx;
	}

	@Override
	public String toString() {
		return "SpecApprovalHistory [histIdx=" + histIdx + ", specId=" + specId + ", specRev=" + specRev + ", userId="
				+ userId + ", rolename=" + rolename + ", comment=" + comment + ", approvalstate=" + approvalstate
				+ ", timestamp=" + timestamp + ", brms_pi_id=" + brms_pi_id + ", specrevstate=" + specrevstate
				+ ", specrevstate_id=" + specrevstate_id + ", origApprovalIdx=" + origApprovalIdx + "]";
	}
	
	
}

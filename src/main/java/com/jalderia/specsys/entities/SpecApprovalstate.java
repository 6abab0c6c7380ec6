/*
 * Serializable bean that pairs a numeric approval state id with its name; it has plain getters and
 * setters and no checks, so the id defaults to 0 and the name to null until set.
 */
package com.jalderia.specsys.entities;

import java.io.Serializable;

/**
 * This defines a possible approval state for a spec version
 *
 */
public class SpecApprovalstate 
implements Serializable
{

	private static final long serialVersionUID = -2592290805060121546L;
	
	private long approvalstate_id;
	private String name;
	
	public long getApprovalstate_id() {
		return approvalstate_id;
	}
	public void setApprovalstate_id(long approvalstate_id) {
		this.approvalstate_id = approvalstate_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

/*
 * Serializable bean for one revision of a spec, keyed by spec id plus revision string, with no
 * logic beyond getters and setters.
 */
package com.jalderia.specsys.entities;

import java.io.Serializable;
import java.util.Date;

public class SpecRev 
implements Serializable
{

	/**
	 * The fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible; changing it makes older streams fail to deserialize.
	 */
	private static final long serialVersionUID = -9201899984069698019L;
	
	private String specId;
	private String specRev;
	/**
	 * Held as an int, the same type as SpecRevState.getSpecRevStateId, so the two compare
	 * directly; an unset value reads as 0.
	 */
	private int specRevstateId;
	private int specRevNr;
	private Date submitTs;
	private int effective;
	
	public String getSpecId() {
		return specId;
	}
	public void setSpecId(String specId) {
		this.specId = specId;
	}
	public String getSpecRev() {
		return specRev;
	}
	public void setSpecRev(String specRev) {
		this.specRev = specRev;
	}
	public int getSpecRevstateId() {
		return specRevstateId;
	}
	public void setSpecRevstateId(int specRevstateId) {
		this.specRevstateId = specRevstateId;
	}
	public int getSpecRevNr() {
		return specRevNr;
	}
	public void setSpecRevNr(int specRevNr) {
		this.specRevNr = specRevNr;
	}
	public Date getSubmitTs() {
		return submitTs;
	}
	public void setSubmitTs(Date submitTs) {
		this.submitTs = submitTs;
	}
	public int getEffective() {
		return effective;
	}
	public void setEffective(int effective) {
		this.effective = effective;
	}
	
}

/*
 * Serializable bean describing one revision state of a spec, holding its id, name and sort number
 * plus further int ids, with only getters and setters.
 */
package com.jalderia.specsys.entities;

import java.io.Serializable;

/**
 * 
 * This defines a revision state of a spec.
 * 
 */
public class SpecRevState 
implements Serializable
{
	/**
	 * Keep this id fixed while the fields stay compatible, or serialized instances from the other
	 * side of a stream will no longer deserialize.
	 */
	private static final long serialVersionUID = -1549292732744017278L;
	
	/**
	 * Each int field here defaults to 0 when never set, so an unset id reads as 0 rather than as a
	 * missing value.
	 */
	private int specRevStateId;
	private String name;
	private int sortNr;
	private int specStateId;
	private int revisionType;
	private int owningAppId;
	
	
	public int getSpecRevStateId() {
		return specRevStateId;
	}
	public void setSpecRevStateId(int specRevStateId) {
		this.specRevStateId = specRevStateId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSortNr() {
		return sortNr;
	}
	public void setSortNr(int sortNr) {
		this.sortNr = sortNr;
	}
	public int getSpecStateId() {
		return specStateId;
	}
	public void setSpecStateId(int specStateId) {
		this.specStateId = specStateId;
	}
	public int getRevisionType() {
		return revisionType;
	}
	public void setRevisionType(int revisionType) {
		this.revisionType = revisionType;
	}
	public int getOwningAppId() {
		return owningAppId;
	}
	public void setOwningAppId(int owningAppId) {
		this.owningAppId = owningAppId;
	}
}

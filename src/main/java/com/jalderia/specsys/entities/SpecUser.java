package com.jalderia.specsys.entities;

import java.io.Serializable;

/**
 * A user known to the spec system (T_SPEC_USER)
 *
 */
public class SpecUser 
implements Serializable
{

	private static final long serialVersionUID = 4120371546837542187L;
	
	private String userid;
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	
}

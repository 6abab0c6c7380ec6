package com.jalderia.specsys.entities;

import java.io.Serializable;

/**
 * A role known to the spec system (T_SPEC_ROLE)
 *
 */
public class SpecRole 
implements Serializable
{

	private static final long serialVersionUID = -3307425046164960215L;
	
	private String rolename;
	
	public String getRolename() {
		return rolename;
	}
	public void setRolename(String rolename) {
		this.rolename = rolename;
	}
	
}

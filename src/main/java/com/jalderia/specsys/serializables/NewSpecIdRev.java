/*
 * Holds the id, type, parent id and revision of a spec as four plain strings, each with a getter
 * and a setter. The fields have package access, so other classes in this package can read and
 * write them directly without the accessors. None of the values is checked, and any of them may be
 * null.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;

public class NewSpecIdRev implements Serializable
{
	String specid;
	String spectype;
	String parentspecid;
	String specrev;

	public NewSpecIdRev(String specid, String spectype, String parentspecid, String specrev)
	{
		super();
		this.specid = specid;
		this.spectype = spectype;
		this.parentspecid = parentspecid;
		this.specrev = specrev;
	}

	@Override
	public String toString()
	{
		// Lists all four values as name=value pairs separated by commas, showing null for any
		// value that is unset.
		return "specid=" + specid + ", spectype=" + spectype + ", parentspecid=" + parentspecid + ", specrev=" + specrev;
	}

	public String getParentspecid()
	{
		return parentspecid;
	}

	public void setParentspecid(String parentspecid)
	{
		this.parentspecid = parentspecid;
	}

	public String getSpecid()
	{
		return specid;
	}

	public void setSpecid(String specid)
	{
		this.specid = specid;
	}

	public String getSpecrev()
	{
		return specrev;
	}

	public void setSpecrev(String specrev)
	{
		this.specrev = specrev;
	}

	public String getSpectype()
	{
		return spectype;
	}

	public void setSpectype(String spectype)
	{
		this.spectype = spectype;
	}

}

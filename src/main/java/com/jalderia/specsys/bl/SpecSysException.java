/*
 * Checked exception for spec-system business errors, built from a message string only. The
 * constants give fixed message texts for callers to pass in; ERR_UPDATESPECSTATE_IDREVNOTFOUND
 * ends with a colon so the id and revision can be appended.
 */
package com.jalderia.specsys.bl;

public class SpecSysException extends Exception 
{
	private static final long serialVersionUID = -5106450991363424603L;
	public final static String ERR_USERMAYNOTSUBMITSPEC = "User may not submit a spec.";
	public final static String ERR_APPLYRULE = "An error occured applying a rule.";
	public final static String ERR_CREATERULE = "An error occured creating a rule.";
	public final static String ERR_UPDATESPECSTATE = "An error occured during update of a spec-state.";
	public final static String ERR_UPDATESPECSTATE_IDREVNOTFOUND = "Id and Rev wasnt found, specstate cannot be updated:";
	public final static String ERR_COMMIT = "Commit wasnt successful.";

	public SpecSysException(String s) 
	{
		super(s);
	}

}

/*
 * Holds one entry of an approval history: an index, a state text, a user id and the time that
 * state was set. The timestamp is kept as a private copy of the Date it is given, and a new copy
 * goes out on each read, so callers never share the stored Date object.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Date;

public class ApprovalHistoryEntity implements Serializable
{
	@Override
	public String toString()
	{
		// Joins the four values with single spaces, with the timestamp in Date's default text
		// form.
		return m_iIndex + " " + m_sState + " " + m_sUserid + " "
					+ m_dtSetattimestamp;
	}

	public ApprovalHistoryEntity(int Index, String State, String User,
					Date Setattimestamp)
	{
		super();
		m_iIndex = Index;
		m_sState = State;
		m_sUserid = User;
		// The timestamp passed in must not be null, because clone() is called on it and a null
		// here throws a NullPointerException.
		m_dtSetattimestamp = (Date) Setattimestamp.clone();
	}

	private static final long serialVersionUID = 4840770514211524247L;
	
	/**
	 * @uml.property  name="m_iIndex"
	 */
	private int m_iIndex;
	/**
	 * @uml.property  name="m_sState"
	 */
	private String m_sState;
	/**
	 * @uml.property  name="m_sUserid"
	 */
	private String m_sUserid;
	/**
	 * @uml.property  name="m_dtSetattimestamp"
	 */
	private Date m_dtSetattimestamp;

	/**
	 * @uml.property  name="m_iIndex"
	 */
	public int getIndex()
	{
		return m_iIndex;
	}

	/**
	 * @uml.property  name="m_iIndex"
	 */
	public void setIndex(int Index)
	{
		m_iIndex = Index;
	}

	/**
	 * @uml.property  name="m_sState"
	 */
	public String getState()
	{
		return m_sState;
	}

	/**
	 * @uml.property  name="m_sState"
	 */
	public void setState(String State)
	{
		m_sState = State;
	}

	/**
	 * @uml.property  name="m_sUserid"
	 */
	public String getUserid()
	{
		return m_sUserid;
	}

	/**
	 * @uml.property  name="m_sUserid"
	 */
	public void setUserid(String Userid)
	{
		m_sUserid = Userid;
	}

	/**
	 * @uml.property  name="m_dtSetattimestamp"
	 */
	public Date getSetattimestamp()
	{
		// Hands back a fresh copy, so changing the returned Date leaves this entry's timestamp
		// untouched.
		return (Date) m_dtSetattimestamp.clone();
	}

	/**
	 * @uml.property  name="m_dtSetattimestamp"
	 */
	public void setSetattimestamp(Date Setattimestamp)
	{
		m_dtSetattimestamp = (Date) Setattimestamp.clone();
	}
}

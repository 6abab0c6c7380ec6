/*
 * Keeps an ordered list of column names and finds a column's position by exact, case-sensitive
 * name match, returning -1 when absent. The constants name the spec table's columns. Until
 * setColnames is called the count is 0, so every lookup returns -1 and getColnames returns null.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;

public class VecCols implements Serializable {
	private static final long serialVersionUID = 2525650792752579499L;

	// Column names of the spec table
	public final static String COLSPECID = "SPECID";
	public final static String COLSPECREV = "SPECREV";
	public final static String COLREQUESTORID = "REQUESTORID";
	public final static String COLFAC = "FAC";
	public final static String COLNAME = "NAME";
	public final static String COLPRIO = "PRIORITY";
	public final static String COLSTATE = "STATE";
	public final static String APPROVALSTATEACTION = "ACTION";
	public final static String COLAPPROVALSTATE = "APPROVALSTATE";
	public final static String COLSPECTYPE = "SPECTYPE";
	public final static String COLFLAG1 = "FLAG1";
	public final static String COLFLAG2 = "FLAG2";
	public final static String COLFLAG3 = "FLAG3";
	public final static String COLFLAG = "FLAG";


	private String[] m_arrColnames;
	private int elementCount;
	
	public void setColnames(String[] arr) {
		// arr must not be null; it is cloned, so later changes to the caller's array do not alter
		// the names, and the count is fixed at its length.
		m_arrColnames = arr.clone();
		elementCount = m_arrColnames.length;
	}
	
	public String[] getColnames() {
		return m_arrColnames;
	}

	public int getIndexOfColname(String s) {
		return indexOf(s, 0);
	}

	public int getColCount() {
		return elementCount;
	}

	public String getColName(int i) {
		return m_arrColnames[i];
	}
	
	public int indexOf(Object elem, int index) {
		// A null name matches a null slot. The search starts at index, so indexOf("NAME", 2) skips
		// slots 0 and 1.
		if (elem == null) {
		    for (int i = index ; i < elementCount; i++)
		        if (m_arrColnames[i]==null)
		            return i;
		} else {
		    for (int i = index ; i < elementCount; i++)
		        if (elem.equals(m_arrColnames[i]))
		            return i;
		}
		return -1;
	}

};

/*
 * Holds approval history as a table: rows are Vectors appended by callers, with column names kept
 * in a VecCols for lookup by name. toString prints each row's first getColCount() cells, separated
 * by spaces, one row per line.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Vector;

public class VecSpecApprovalHistory implements Serializable {
	private static final long serialVersionUID = -1128194302876359743L;

	private Vector<Vector<?>> m_values = new Vector<Vector<?>>();

	private VecCols m_veccols = new VecCols();
	
	public void setColnames(String[] cols) {
		m_veccols.setColnames(cols);
	}
	
	public int getIndexOfColname(String colname) {
		return m_veccols.getIndexOfColname(colname);
	}
	
	public int getColCount() {
		return m_veccols.getColCount();
	}
	
	public String getColName(int i) {
		return m_veccols.getColName(i);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		for (int i=0;i<m_values.size();i++) {
			for (int j=0;j<m_veccols.getColCount();j++) {
				// Each row must hold at least getColCount() cells, or Vector.get throws
				// ArrayIndexOutOfBoundsException.
				sb.append(getListEntry(i).get(j) + " ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
	
	public Vector<?> getListEntry(int index) {
		return m_values.get(index);
	}
	
	public void addListEntry(Vector<?> v) {
		// Rows are not checked against the column count when added.
		m_values.add(v);
	}
	
	public int size() {
		return m_values.size();
		
	}
	
}

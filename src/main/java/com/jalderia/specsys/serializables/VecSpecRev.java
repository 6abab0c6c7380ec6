/*
 * Holds the revision entries of one owner entity and keeps each entry's parent pointing at that
 * owner. A lookup by spec id and revision checks the top-level entries first and only then
 * descends into each entry's children.
 */
package com.jalderia.specsys.serializables;

import java.util.Vector;

public class VecSpecRev extends Vector<ISpecEntity> {
	
	static final long serialVersionUID = -8939246426479692514L;
	
	private ISpecEntity m_parent;
	
	public VecSpecRev(ISpecEntity parent) {
		m_parent = parent;
	}
	
	/**
	 * Also reparents every current entry, so moving the list moves its entries with it.
	 */
	public void setParent(ISpecEntity parent) {
		m_parent = parent;
		for (int i = 0; i < getSpecRevEntriesCount(); i++) {
			getSpecRevEntity(i).setParent(m_parent);
		}
	}
	
	public SpecRevEntity getSpecRevEntity(int i) {
		return (SpecRevEntity) super.get(i);
	}
	
	public int getSpecRevEntriesCount() {
		return super.size();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < size(); i++) {
			sb.append(get(i));
			sb.append("\n");
		}
		return sb.toString();
	}
	
	/**
	 * Only this overload sets the entry's parent; elements added through the inherited Vector
	 * methods keep the parent they already had.
	 */
	public void add(SpecRevEntity o) {
		o.setParent(m_parent);
		super.add(o);
	}
	
	public boolean hasSpecIdAndRev(String id, String rev) {
		for (int i = 0; i < size(); i++) {
			if (getSPECID(i).equals(id) && getSPECREV(i).equals(rev))
				return true;
		}
		
		return false;
	}
	
	public SpecRevEntity getSpecIdAndRev(String id, String rev) {
		SpecRevEntity sr = null;
		
		// nur die Revisionen der obersten Ebene testen
		for (int i = 0; i < size(); i++) {
			if (getSPECID(i).equals(id) && getSPECREV(i).equals(rev))
				return getEntry(i);
		}
		// This pass runs only when no top-level entry matches, so a top-level hit wins even over a
		// nested match under an earlier entry.
		for (int i = 0; i < size(); i++) {
			sr = getEntry(i).getChildWithSpecIdAndRev(id, rev);
			if (sr != null)
				return sr;
		}
		
		return null;
	}
	
	/**
	 * Adds matches to v in two passes, first all top-level hits and then the ones each entry finds
	 * among its children, and returns v.
	 */
	public Vector<ISpecEntity> getSpecId(Vector<ISpecEntity> v, String id) {
		// nur die Revisionen der obersten Ebene testen
		for (int i = 0; i < size(); i++) {
			if (getSPECID(i).equals(id)) {
				v.add(getEntry(i));
			}
		}
		for (int i = 0; i < size(); i++) {
			getEntry(i).getChildWithSpecId(v, id);
		}
		
		return v;
	}
	
	public String getSPECID(int i) {
		return get("SPECID", i);
	}
	
	public String getSPECREV(int i) {
		return get("SPECREV", i);
	}
	
	public String getSPECSTATE(int i) {
		return get("STATE", i);
	}
	
	private String get(String colname, int i) {
		return getEntry(i).getElement(colname);
	}
	
	public SpecRevEntity getEntry(int i) {
		return (SpecRevEntity) super.get(i);
	}
}

/*
 * Keeps an ordered list of SpecListEntity children with a parent, and exposes it as a tree node
 * whose children are those entries. Lookups by spec id and revision run over every entry and
 * collect hits into a Vector the caller passes in, which is then returned. Adding a child either
 * replaces an entry with equal members or inserts the child at a position; in both cases the new
 * child is reparented to this list.
 */
package com.jalderia.specsys.serializables;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class VecSpecListEntity implements ISpecEntity {
	private static final long serialVersionUID = 434719446794334693L;
	/**
	 * Holds only SpecListEntity instances, because _addChild casts every added child to that type.
	 */
	private Vector<SpecListEntity> m_vecSL;
	
	private ISpecEntity m_parent;
	
	/**
	 * erzeugt eine neue leere Liste.
	 */
	public VecSpecListEntity() {
		m_vecSL = new Vector<SpecListEntity>();
		m_parent = null;
	}
	
	/**
	 * liefert die Revision für eine Spec+Revision, falls nicht vorhanden null
	 * 
	 * @param index
	 *            Index des Listeneintrags
	 * @param specid
	 *            die gesuchte Spec-Id
	 * @param specrev
	 *            die gesuchte Revision
	 * @return die gefundene Revision oder null
	 */
	public SpecRevEntity getSpecIdAndRev(int index, String specid,
			String specrev) {
		// Searches a single entry only; an index outside 0..size-1 makes Vector.get throw.
		return m_vecSL.get(index).getSRObjectForSpecIdAndRev(specid, specrev);
	}
	
	/**
	 * Appends at most one hit per list entry to vecSR and returns that same vector, so a caller
	 * can pass one it has already filled.
	 */
	public Vector getSRObjectsForSpecIdAndRev(Vector vecSR, String specid,
			String specrev) {
		for (int i = 0; i < m_vecSL.size(); i++) {
			SpecListEntity sle = m_vecSL.get(i);
			SpecRevEntity sre = sle.getSRObjectForSpecIdAndRev(specid, specrev);
			if (sre != null)
				vecSR.add(sre);
		}
		return vecSR;
	}
	
	public Vector getSRObjectsForSpecId(Vector vecSR, String specid) {
		for (int i = 0; i < m_vecSL.size(); i++) {
			SpecListEntity sle = m_vecSL.get(i);
			sle.getSpecId(vecSR, specid);
		}
		return vecSR;
	}
	
	public ISpecEntity getParent() {
		return m_parent;
	}
	
	public void setParent(ISpecEntity parent) {
		m_parent = parent;
	}
	
	public int getIndexOf(ISpecEntity entity) {
		for (int i = 0; i < m_vecSL.size(); i++) {
			// Matches by identity, not equals, so an equal but distinct entry gives -1.
			if (m_vecSL.get(i) == entity)
				return i;
		}
		return -1;
	}
	
	public void removeChild(ISpecEntity entity) {
		m_vecSL.remove(entity);
	}
	
	public boolean addChild(int preferredindex, ISpecEntity entity) {
		// Example: with 3 entries, a preferredindex of -1 or 7 becomes 3 and appends at the end,
		// while 1 inserts before the current second entry.
		if (preferredindex == -1 || preferredindex > m_vecSL.size())
			preferredindex = m_vecSL.size();
		
		return _addChild(preferredindex, entity);
	}
	
	private boolean _addChild(int preferredindex, ISpecEntity entity) {
		SpecListEntity sle_new = (SpecListEntity) entity;
		int index = -1;
		
		// There is no break, so if several entries have equal members, the last one is replaced.
		for (int i = 0; i < m_vecSL.size(); i++) {
			if (m_vecSL.get(i).equalsMembers(sle_new))
				index = i;
		}
		
		sle_new.setParent(this);
		if (index >= 0) {
			// replace
			SpecListEntity oldSpecListEntity = m_vecSL
					.get(index);
			// The displaced entry is detached and its states are cleared before it is overwritten;
			// the result false tells the caller that the count did not grow.
			oldSpecListEntity.setParent(null);
			oldSpecListEntity.removeAllStates();
			m_vecSL.setElementAt(sle_new, index);
			return false;
		} else {
			// insert
			m_vecSL.insertElementAt(sle_new, preferredindex);
			return true;
		}
	}
	
	public int getChildCount() {
		return m_vecSL.size();
	}
	
	public ISpecEntity getChildAt(int index) {
		return m_vecSL.get(index);
	}
	
	public void removeAllElements() {
		m_vecSL.removeAllElements();
	}
	
	public Enumeration children() {
		return m_vecSL.elements();
	}
	
	public boolean getAllowsChildren() {
		return true;
	}
	
	public int getIndex(TreeNode node) {
		return getIndexOf((ISpecEntity) node);
	}
	
	public boolean isLeaf() {
		return false;
	}
}

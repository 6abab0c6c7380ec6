/*
 * Groups spec revision entities under one state name as a tree node, keeping them in a VecSpecRev
 * and making itself the parent of each entity added. States are ordered by their position under
 * their own parent, so setParent must be called before compareTo.
 */
package com.jalderia.specsys.serializables;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public class SpecStateEntity implements  ISpecEntity, Comparable<SpecStateEntity> {
	private static final long serialVersionUID = -4817751514748878845L;
	
	String m_sStatename = "";
	VecSpecRev specrevlist = new VecSpecRev(this);
	ISpecEntity m_parent;

	public void setParent(ISpecEntity p) { this.m_parent = p; }
	public int getChildCount() {
		return specrevlist.size(); 
	}
	
	public String toString() { return m_sStatename; }
	
	public String getSTATENAME() { return m_sStatename; } 
	
	public SpecStateEntity(String STATENAME) { m_sStatename = STATENAME; }
	
	public ISpecEntity getParent() {
		return m_parent;
	}
	
	public void addChild(ISpecEntity entity) {
		entity.setParent(this);
		specrevlist.add(entity);
	}

	public boolean addChild(int index, ISpecEntity entity) {
		entity.setParent(this);
		// On an empty list the entity is inserted at index; otherwise the entry at index is
		// replaced, so the list does not grow.
		if (specrevlist.size()==0)
			specrevlist.insertElementAt(entity, index);
		else
			specrevlist.setElementAt(entity, index);
		return true;
	}

	public VecSpecRev getSpecRevList() {
		return specrevlist;
	}

	public ISpecEntity getChildAt(int index) {
		return specrevlist.getEntry(index);
	}

	public int getIndexOf(ISpecEntity entity) {
		for (int i=0; i<specrevlist.size(); i++) {
			if (specrevlist.getEntry(i) == entity)
				return i;
		}
		return -1;
	}

	public void removeChild(ISpecEntity entity) {
		specrevlist.remove(entity);
	}

	public Enumeration<ISpecEntity> children() {
		return specrevlist.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public int getIndex(TreeNode node) {
		return getIndexOf((ISpecEntity)node);
	}

	public boolean isLeaf() {
		// Always reported as a branch, even with no revisions.
		return false;
	}


	public int compareTo(SpecStateEntity o) {
		// Ordering is the difference of positions in this state's parent: indexes 2 and 0 give 2.
		// A state not under that parent has index -1.
		int iCurEntity = m_parent.getIndexOf(this);
		int iOtherEntity = m_parent.getIndexOf(o);
		return iCurEntity-iOtherEntity;
	}

};

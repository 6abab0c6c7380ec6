/*
 * Holds one spec revision as a row of string values keyed by a shared column-name list, and places
 * it in a tree of ISpecEntity nodes through a parent link and a list of subordinate revisions.
 * Values are found by column name through VecCols. Spec id, revision and state are read from their
 * columns on first use and then cached. The tree methods follow the javax.swing.tree.TreeNode
 * signatures, while getValueAt and the column methods present the row as a one-row table.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class SpecRevEntity implements ISpecEntity, Serializable, Comparable {
	static final long serialVersionUID = -5844735551331309561L;

	//	  constants 
	public final static int REQUESTCOMMENT_TYPE_COMMENT = 1; 
	public final static int REQUESTCOMMENT_TYPE_CONFIRMATION = 2;
	
	
	private ISpecEntity m_parent;
	
	private VecSpecApprovalHistory m_Historylist;
	private VecSpecApprovalHistory m_NextApprovals;
	private VecSpecApprovalHistory m_ParentSpecList;

	// List of values. The list corresponds to the order of elements
	//	in m_vecColnames.
	private String m_arrValues[];
	// List of SpecRev entities, which are subordinate to this
	//	instance (Tree structure).
	private VecSpecRev m_Subspeclist; 
	private VecCols m_vecColnames;
	

	private String m_sSpecId;
	private String m_sSpecRev;
	private String m_sSpecState;
	
	/**
	 * The values array is kept as passed, not copied, so value i must belong to column i of
	 * colnames.
	 */
	public SpecRevEntity(String values[], VecCols colnames) {
		m_arrValues = values;
		m_vecColnames = colnames;
	}
	
	public SpecRevEntity(SpecRevEntity rhs) {
		// Approval history and parent spec lists are dropped and next approvals are shared with
		// rhs. The value array is cloned, so edits through setColValue do not reach rhs, and a
		// null array becomes empty.
		m_Historylist = null;
		m_NextApprovals = rhs.m_NextApprovals;
		m_ParentSpecList = null;
		if (rhs.m_arrValues != null)
			m_arrValues = rhs.m_arrValues.clone();
		else
			m_arrValues = new String[0];
		m_vecColnames = rhs.m_vecColnames;
		
		// rhs's subspec list object itself is passed on, not a copy made here, and setSubspeclist
		// makes this entity its parent.
		setSubspeclist(rhs.m_Subspeclist);
	}
	
	public void copy(SpecRevEntity rhs) {
		m_Historylist = null;
		m_NextApprovals = rhs.m_NextApprovals;
		m_ParentSpecList = null;
		if (rhs.m_arrValues != null)
			m_arrValues = rhs.m_arrValues.clone();
		else
			m_arrValues = new String[0];
		m_vecColnames = rhs.m_vecColnames;
		// The cached id, revision and state are cleared so the getters reread them from the newly
		// copied values; m_parent is left as it was.
		m_sSpecId = null;
		m_sSpecRev = null;
		m_sSpecState = null;
		
		setSubspeclist(rhs.m_Subspeclist);
	}

	public String toString() {
		return m_arrValues.toString() + " Historylist = " + ((m_Historylist!=null)?m_Historylist.toString():"") + " SubSpecList = " + ((m_Subspeclist!=null)?m_Subspeclist.toString():"");
	}

	public ISpecEntity getParent() {
		return m_parent;
	}
	
	public void setParent(ISpecEntity parent) {
		m_parent = parent;
	}

	public SpecListEntity getSpecListEntity() {
		// The walk starts at the parent, not this entity, and returns null if the parent chain
		// ends before a SpecListEntity is found.
		ISpecEntity ancestor = this;
		do {
			ancestor = ancestor.getParent();
			if (ancestor==null)
				return null;
		} while (! (ancestor instanceof SpecListEntity) );
		return (SpecListEntity)ancestor;
	}
	
	
	public String getSpecRev() {
		// Read once from the SPECREV column and cached; an unknown column yields "", which is
		// cached too.
		if (m_sSpecRev==null)
			m_sSpecRev = getElement("SPECREV");
		return m_sSpecRev;
	}
	
	public String getSpecId() {
		if (m_sSpecId==null)
			m_sSpecId = getElement("SPECID");
		return m_sSpecId;
	}

	public String getSpecState() {
		if (m_sSpecState==null)
			m_sSpecState = getElement("STATE");
		return m_sSpecState;
	}

	public String[] getColumns() {
		return m_vecColnames.getColnames();
	}

	
	public String getElement(String colname) {
		int i=getIndexOfColname(colname);
		// An unknown column yields "" rather than null or an exception.
		return (i>=0)?m_arrValues[i]:"";
	} 

	public String getElement(int col) {
		return m_arrValues[col];
	}

	public VecSpecApprovalHistory getParentSpeclist() {
		return m_ParentSpecList;
	}
	
	public void setParentSpeclist(VecSpecApprovalHistory list) {
		this.m_ParentSpecList = list;
	}
	
	public VecSpecApprovalHistory getHistorylist() {
		return m_Historylist;
	}
	
	public void setHistorylist(VecSpecApprovalHistory m_Historylist) {
		this.m_Historylist = m_Historylist;
	}
	
	public VecSpecApprovalHistory getNextApprovals() {
		return m_NextApprovals;
	}

	public void setNextApprovals(VecSpecApprovalHistory list) {
		this.m_NextApprovals = list;
	}

	public VecSpecRev getSubspeclist() {
		return m_Subspeclist;
	}

	public void setSubspeclist(SpecListEntity sle) {
		// Builds a fresh list owned by this entity and fills it with each revision entry of sle in
		// order; sle must not be null.
		m_Subspeclist = new VecSpecRev(this);
		for (int i=0; i<sle.getSpecRevEntriesCount(); i++)
			m_Subspeclist.add(sle.getSpecRevEntity(i));
	}

	public void setSubspeclist(VecSpecRev subspeclist) {
		m_Subspeclist = subspeclist;
		
		// A null list is accepted and leaves the entity without subspecs; getChildCount then
		// reports 0.
		if (m_Subspeclist != null) {
			m_Subspeclist.setParent(this);
		}
	}

	public boolean hasSubSpecs() {
		// Only a main spec, one whose parent is not a SpecRevEntity, can have subspecs. A main
		// spec with no list set yet reports true, so isLeaf treats it as a branch until a list,
		// possibly empty, is attached.
		if (m_parent instanceof SpecRevEntity)
			return false;
		if (m_Subspeclist == null)
			return true;
				
		return (m_Subspeclist.size()>0);
	}
	
	public boolean isMainSpec() {
		return !(m_parent instanceof SpecRevEntity);
	}
	
	public int getIndexOf(ISpecEntity entity) {
		// Matches by identity against the subspec list; an entity that is not a SpecRevEntity, or
		// is not in the list, gives -1.
		if (entity instanceof SpecRevEntity) {
			for (int i=0; i<this.getChildCount(); i++) {
				if (m_Subspeclist.getSpecRevEntity(i) == entity)
					return i;
			}
		}
		return -1;
	}

	public int getChildCount() {
		if (m_Subspeclist!=null)
			return m_Subspeclist.getSpecRevEntriesCount();
		return 0;
	}
	
	public ISpecEntity getChildAt(int index) {
		// Throws NullPointerException when no subspec list has been set.
		return m_Subspeclist.getSpecRevEntity(index);
	}

	public void removeChild(ISpecEntity entity) {
		if (m_Subspeclist!=null)
			m_Subspeclist.remove(entity);
	}

	public void addChild(ISpecEntity entity) {
		// The list is created on first use; the added entity's own parent link is not set here.
		if (m_Subspeclist == null)
			m_Subspeclist = new VecSpecRev(this);
		m_Subspeclist.add(entity);
	}

	public boolean addChild(int index, ISpecEntity entity) {
		if (m_Subspeclist == null)
			m_Subspeclist = new VecSpecRev(this);
		// Replaces the entry at index instead of inserting, and reports true in every case.
		m_Subspeclist.setElementAt(entity, index);
		return true;
	}


	public int getIndexOfColname(String colname) {
		return m_vecColnames.getIndexOfColname(colname);
	}

	public static class ApprovalStateEntity implements Serializable {
		static final long serialVersionUID = 2064010696565282954L;
		private String STATENAME = "";
		private int STATEID;

		private String clienttype = "";
		
		public String getStateName() { return STATENAME; }
		public String getClienttype() { return clienttype; }
		public int getStateId() { return STATEID; }
		
		private boolean m_bRequestComment;
		private boolean m_bRequestConfirmation;
		
		public ApprovalStateEntity(int STATEID, String STATENAME, int requestcomment, String clienttype) {
			this.STATENAME = STATENAME;
			this.STATEID = STATEID;
			// At most one flag is set: requestcomment 2 sets only confirmation, 1 sets only
			// comment, and 0 leaves both false.
			this.m_bRequestComment = (requestcomment==REQUESTCOMMENT_TYPE_COMMENT);
			this.m_bRequestConfirmation = (requestcomment==REQUESTCOMMENT_TYPE_CONFIRMATION);
			this.clienttype = clienttype;
		}
		
		public String toString() { return STATENAME; }
		
		public boolean isRequestCommment() { return m_bRequestComment; }
		public boolean isRequestConfirmation() { return m_bRequestConfirmation; }
	}

	public SpecRevEntity getChildWithSpecIdAndRev(final String specId, final String specRev) {
		if (getChildCount()>0) { 
			return m_Subspeclist.getSpecIdAndRev(specId, specRev);
		} else {
			return null;
		} 
	}


	public Vector getChildWithSpecId(final Vector speclist, final String spec_id) {
		// With no children the given speclist is returned unchanged.
		if (getChildCount()>0) { 
			return m_Subspeclist.getSpecId(speclist, spec_id);
		} else {
			return speclist;
		} 
	}
	

	public Enumeration children() {
		// Returns null, not an empty enumeration, when no subspec list exists.
		return (m_Subspeclist==null)?null:m_Subspeclist.elements();
	}

	public boolean getAllowsChildren() {
		return true;
	}

	public int getIndex(TreeNode node) {
		return getIndexOf((ISpecEntity)node);
	}

	public boolean isLeaf() {
		return !hasSubSpecs();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// The entity shows as a single row, so any row other than 0 is empty.
		if (rowIndex!=0)
			return null;
		if(columnIndex < m_vecColnames.getColCount() ) {
			// The value is found through the column's name: with columns {SPECID, NAME}, column 1
			// resolves to "NAME" and then to index 1. If a name repeats, the first match wins.
			return getElement(getColumnName(columnIndex));
		}
		return null;
	}
	
	public int getColumnCount() {
		return m_vecColnames.getColCount();
	}

	public String getColumnName(int col) {
		if (col < m_vecColnames.getColCount() )
			return m_vecColnames.getColName(col);
		return "STATUS";
	}

	public boolean setColValue(String colname, String value) {
		// An unknown column returns false and leaves the values untouched.
		int idx = getIndexOfColname(colname);
		if (idx < 0)
			return false;
		m_arrValues[idx] = value;
		return true;
	}

	public int compareTo(Object o) {
		// Orders by state, then by spec id, both upper-cased first so "open" and "OPEN" tie.
		// Revisions are not compared, so two revisions of one spec in one state give 0. The
		// argument must be a SpecRevEntity, or the cast throws ClassCastException.
		if (getSpecState().toUpperCase().compareTo(((SpecRevEntity)o).getSpecState().toUpperCase()) != 0)
			return getSpecState().toUpperCase().compareTo(((SpecRevEntity)o).getSpecState().toUpperCase());

		if (getSpecId().toUpperCase().compareTo(((SpecRevEntity)o).getSpecId().toUpperCase()) != 0)
			return getSpecId().toUpperCase().compareTo(((SpecRevEntity)o).getSpecId().toUpperCase());

		return 0;
	}

};

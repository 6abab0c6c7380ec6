/*
 * Serves as the root of a filtered spec list and exposes it as a Swing tree node. Its direct
 * children are SpecStateEntity groups, one for each state name, and each group keeps its
 * SpecRevEntity entries in a list. addSpecRevListEntry files each revision under its state group
 * and creates the group the first time that state is seen. The revisions are also numbered with
 * one flat index that runs across the groups in order: getIndexOf maps a revision to that index,
 * and getSpecRevEntity maps the index back. The filter fields decide the label from getName and
 * the comparison in equalsMembers.
 */
package com.jalderia.specsys.serializables;

import com.jalderia.specsys.util.Helper;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class SpecListEntity implements ISpecEntity
{
	static final long serialVersionUID = 2396117393234870405L;
	private String m_sSpecType				= null;
	private String m_sRequestor				= null;
	private String m_sSpecId					= null;
	private String m_sFilterSpecId			= null;
	private String m_sView_DB				= null;
	private String m_sView_Name				= null;
	private ISpecEntity m_parent;
	/**
	 * Several methods cast these children to SpecStateEntity, so only state groups should be
	 * stored here.
	 */
	private Vector<ISpecEntity> m_vecSpecStates = new Vector<ISpecEntity>();
	/**
	 * The constructor keeps the Vector it is passed as is, while setSpecTypes stores a copy of it.
	 */
	private Vector<String> m_vecSpectypes;


	public SpecListEntity()
	{

	}
	
	public SpecListEntity(String spectype, String requestor, String specid,
					String filterspecid, String view_db, String view_name,
					Vector<String> vecSpectypes)
	{
		super();
		m_sSpecType = spectype;
		m_sRequestor = requestor;
		m_sSpecId = specid;
		m_sFilterSpecId = filterspecid;
		m_sView_DB = view_db;
		m_sView_Name = view_name;
		m_vecSpectypes = vecSpectypes;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(" SpecType=" + m_sSpecType);
		sb.append(" Requestor=" + m_sRequestor);
		sb.append(" SpecId=" + m_sSpecId);
		sb.append(" FilterSpecId=" + m_sFilterSpecId);
		sb.append(" ViewDB=" + m_sView_DB);
		sb.append(" ViewName=" + m_sView_Name);
		sb.append(" Spectypes="+m_vecSpectypes);
		return sb.toString();
	}

	/**
	 * The base label is the view name if set, otherwise the spec type, otherwise the spec types
	 * joined with commas. A requestor suffix and then a filter suffix are added after that, but a
	 * spec id replaces the whole label. For example, with only spec type "A" and requestor "u"
	 * set, the result is "A of Requestor u".
	 */
	public String getName()
	{
		StringBuffer label = new StringBuffer("");
		if (m_sView_Name != null)
		{
			label = new StringBuffer(m_sView_Name);
		}
		else
		{
			if (m_sSpecType != null)
			{
				label = new StringBuffer(m_sSpecType);
			}
			else
			{
				if (m_vecSpectypes != null)
				{
					label = new StringBuffer(Helper.vector2String(m_vecSpectypes,","));
				}
			}
		}

		if (m_sRequestor != null)
		{
			label.append(" of Requestor " + m_sRequestor);
		}
		
		if (m_sFilterSpecId != null ) 
		{
			label.append(" only "+m_sFilterSpecId);
		}
		
		if (m_sSpecId != null)
		{
			label = new StringBuffer(m_sSpecId);
		}
		// This is reached only when every field used for the label is null, or when the one set
		// value is itself an empty string.
		if (label.length() == 0)
		{
			label.append("Specs");
		}		
		return label.toString();
	}

	/**
	 * Vergleicht die Werte der Filterparmeter Filterspecid, Specid,
	 * Spectype und Viewdb mit denen von rhs nach Inhalt.
	 * 
	 * @param rhs
	 */
	public boolean equalsMembers(SpecListEntity rhs)
	{
		if ((m_sFilterSpecId == null && rhs.m_sFilterSpecId != null)
					|| (m_sFilterSpecId != null && rhs.m_sFilterSpecId == null))
			return false;

		if (m_sFilterSpecId != null
					&& rhs.m_sFilterSpecId != null
					&& !m_sFilterSpecId.equals(rhs.m_sFilterSpecId))
			return false;

		if ((m_sSpecId == null && rhs.m_sSpecId != null)
					|| (m_sSpecId != null && rhs.m_sSpecId == null))
			return false;

		if (m_sSpecId != null && rhs.m_sSpecId != null
					&& !m_sSpecId.equals(rhs.m_sSpecId)) return false;

		if ((m_sSpecType == null && rhs.m_sSpecType != null)
					|| (m_sSpecType != null && rhs.m_sSpecType == null))
			return false;

		if (m_sSpecType != null && rhs.m_sSpecType != null
					&& !m_sSpecType.equals(rhs.m_sSpecType)) return false;

		if ((m_sView_DB == null && rhs.m_sView_DB != null)
					|| (m_sView_DB != null && rhs.m_sView_DB == null))
			return false;

		if (m_sView_DB != null && rhs.m_sView_DB != null
					&& !m_sView_DB.equals(rhs.m_sView_DB)) return false;

		return true;
	}

	public void addChild(ISpecEntity entity)
	{
		entity.setParent(this);		
		m_vecSpecStates.add(entity);
	}

	@Override
	public boolean addChild(int index, ISpecEntity entity)
	{
		entity.setParent(this);		
		// setElementAt replaces the child already at that position rather than inserting a new
		// one, so index must be below getChildCount(), and the child it replaces keeps its parent
		// link.
		m_vecSpecStates.setElementAt(entity, index);
		return true;
	}

	@Override	
	public int getChildCount() {		
		return m_vecSpecStates.size();}
	
	@Override
	public ISpecEntity getChildAt(int index) {
		return m_vecSpecStates.get(index);
	}

	

	public ISpecEntity getParent()
	{
		return m_parent;
	}

	@Override
	public void removeChild(ISpecEntity entity) {
		// Vector.remove drops only the first element that matches by equals, and leaves that
		// child's parent link unchanged.
		m_vecSpecStates.remove(entity);
	}

	@Override
	public void setParent( ISpecEntity parent){
		m_parent = parent;
	}
	
	
	public String getRequestor()
	{
		return m_sRequestor;
	}

	public String getSpecId()
	{
		return m_sSpecId;
	}

	public String getFilterSpecId()
	{
		return m_sFilterSpecId;
	}

	public String getSpecType()
	{
		return m_sSpecType;
	}

	public String getViewDB()
	{
		return m_sView_DB;
	}

	public String getViewName()
	{
		return m_sView_Name;
	}
	
	public Vector<String> getSpecTypes() {
		return m_vecSpectypes;
	}

	public void setRequestor(String s)
	{
		m_sRequestor = s;
	}

	public void setSpecId(String s)
	{
		m_sSpecId = s;
	}

	public void setFilterSpecId(String s)
	{
		m_sFilterSpecId = s;
	}

	public void setSpecType(String s)
	{
		m_sSpecType = s;
	}

	public void setViewDB(String s)
	{
		m_sView_DB = s;
	}

	public void setViewName(String s)
	{
		m_sView_Name = s;
	}
	
	public void setSpecTypes(Vector<String> v)
	{
		m_vecSpectypes = (v != null) ? new Vector<String>(v) : null;
	}

	/**
	 * Groups are found by state name, so revisions that share a state land in the same group, and
	 * new groups are added in the order their states first appear.
	 */
	public void addSpecRevListEntry(SpecRevEntity sr)
	{
		String state = sr.getSpecState();
		SpecStateEntity ss = this.getSpecState(state);
		if (null == ss)
		{
			ss = new SpecStateEntity(state);
			this.addChild(ss);
		}
		ss.addChild(sr);
	}

	public SpecRevEntity getSRObjectForSpecIdAndRev(String id, String rev)
	{
		// The groups are searched in order and the first match is returned, or null if no group
		// holds that id and revision.
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{
			SpecRevEntity sr = getSpecState(i).getSpecRevList()
						.getSpecIdAndRev(id, rev);
			if (sr != null) return sr;
		}

		return null;
	}

	/**
	 * Matches are added to the caller's vector v, and that same vector is returned.
	 */
	public Vector<ISpecEntity> getSpecId(Vector<ISpecEntity> v, String id)
	{
		for (int i = 0; i < m_vecSpecStates.size(); i++)
			getSpecState(i).getSpecRevList().getSpecId(v, id);
		return v;
	}

	public SpecStateEntity getSpecState(int index)
	{
		return (SpecStateEntity) m_vecSpecStates.get(index);
	}

	public int getIndexOf(ISpecEntity entity)
	{
		if (entity instanceof SpecRevEntity)
		{
			return getIndexOf((SpecRevEntity) entity);
		}
		else if (entity instanceof SpecStateEntity)
		{
			return getIndexOf((SpecStateEntity) entity);
		}
		return -1;
	}

	private int getIndexOf(SpecRevEntity s)
	{
		int idxgesamt = 0;
		int idx;
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{

			// Adds the number of entries in all earlier groups to the position inside the matching
			// group. With group sizes 3 and 2, the entry at position 1 of the second group gets 3
			// + 1 = 4.
			if ((idx = getSpecState(i).getIndexOf(s)) > -1) return idxgesamt
						+ idx;

			idxgesamt += getSpecState(i).specrevlist.size();
		}
		return -1;
	}

	private int getIndexOf(SpecStateEntity s)
	{
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{
			// Compares object identity, so an equal but separate group object is not found.
			if (m_vecSpecStates.elementAt(i) == s) return i;
		}
		return -1;
	}


	/**
	 * Does the reverse of the flat numbering by taking away each group's size until the index
	 * fits. With sizes 3 and 2, index 4 becomes 1 in the second group. An index at or past the
	 * total returns null.
	 */
	public SpecRevEntity getSpecRevEntity(int index)
	{
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{
			int cnt = getSpecState(i).getSpecRevList().size();
			if (index < cnt) return getSpecState(i).getSpecRevList()
						.getEntry(index);
			index -= cnt;
		}
		return null;
	}

	public SpecStateEntity getSpecState(String statename)
	{
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{
			SpecStateEntity entity = (SpecStateEntity) m_vecSpecStates
						.elementAt(i);
			// Each stored group must have a non-null state name, because equals is called on that
			// name.
			if (entity.getSTATENAME().equals(statename)) return entity;
		}

		return null;
	}

	/**
	 * Ermittelt die Gesamtanzahl der SpecrevEntries, egal in welchem
	 * SpecStateEntry.
	 */
	public int getSpecRevEntriesCount()
	{
		int size = 0;
		for (int i = 0; i < m_vecSpecStates.size(); i++)
		{
			size += ((SpecStateEntity) m_vecSpecStates.elementAt(i))
						.getSpecRevList().size();
		}
		return size;
	}

	@Override
	public Enumeration<ISpecEntity> children()
	{
		// The enumeration reads the live child vector and does not take a copy of it.
		return m_vecSpecStates.elements();
	}

	@Override
	public boolean getAllowsChildren()
	{
		return true;
	}

	@Override
	public int getIndex(TreeNode node)
	{
		// A node that is not an ISpecEntity throws a ClassCastException. A revision node gets its
		// flat index and a state group gets its position among the groups.
		return getIndexOf((ISpecEntity)node);
	}

	@Override
	public boolean isLeaf()
	{
		// Always reports itself as a branch, even when it has no groups.
		return false;
	}
	
	public void removeAllStates()
	{
		 // The groups that are removed keep their parent link to this list.
		 m_vecSpecStates.clear();
	}

	/**
	 * Clears the PRIORITY and/or NAME values of all entries
	 * if they are not used.
	 * @param useName
	 * @param usePrio
	 * @return false if both are used, true otherwise
	 */
	public boolean handleSubspecNamePrio(boolean useName, boolean usePrio) 
	{
		boolean result = false;
		// When both flags are true, the method returns at once and no entry is changed.
		if (usePrio && useName)
		    return(result);
		result = true;
		for(Iterator iter = m_vecSpecStates.iterator(); iter.hasNext();) {
		    SpecStateEntity elementState 
				= (SpecStateEntity) iter.next();
		    VecSpecRev vecSpecRev = elementState.getSpecRevList();
		    for(Iterator iterator = vecSpecRev.iterator(); iterator.hasNext();) {  
			SpecRevEntity element = (SpecRevEntity) iterator.next();
		
			// NAME wird nicht entfernt, sondern nur geleert
			if (!usePrio)
			    element.setColValue("PRIORITY" , "");        
			// For example, with useName true and usePrio false, only PRIORITY is blanked, and this
			// happens in every revision of every group.
			if (!useName)
			    element.setColValue("NAME" , "" );
		    }
		}
		return(result);
	}


}

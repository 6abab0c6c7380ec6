/*
 * Groups revision entries into SpecStateEntity buckets by their STATE element. Callers can address
 * all revisions with one flat index that runs across the buckets in list order. getSpecRevEntity
 * and the SpecRevEntity form of getIndexOf map in opposite directions over that flat index, and
 * getSpecRevEntriesCount gives its size.
 */
package com.jalderia.specsys.serializables;

import java.util.Vector;

public class VecSpecStates extends Vector {
	private static final long serialVersionUID = 5307036456185492199L;
	ISpecEntity parent;
	
	public void setParent(ISpecEntity parent) {
		this.parent = parent;
	}
	
	public ISpecEntity getParent() {
		return parent;
	}
	
	public SpecStateEntity getSpecState(int index) {
		return (SpecStateEntity) get(index);
	}
	
	public int getIndexOf(ISpecEntity entity) {
		// The SpecRevEntity test comes first, so a revision resolves to its flat index and a state
		// to its position in this list; any other type gives -1.
		if (entity instanceof SpecRevEntity)
			return (getIndexOf((SpecRevEntity) entity));
		else if (entity instanceof SpecStateEntity)
			return (getIndexOf((SpecStateEntity) entity));
		else
			return (-1);
	}
	
	private int getIndexOf(SpecRevEntity s) {
		// The running total starts at 0. Example: 3 revisions in the first state and a hit at idx
		// 1 of the second gives 0 + 3 + 1 = 4, the index getSpecRevEntity takes.
		int idxgesamt = 0;
		int idx;
		for (int i = 0; i < size(); i++) {
			idx = getSpecState(i).getIndexOf(s);
			if (idx > -1) // gefunden
				return (idxgesamt + idx);
			// sonst idxgesamt aktualisieren
			idxgesamt += getSpecState(i).specrevlist.size();
		}
		return (-1); // nicht gefunden
	}
	
	private int getIndexOf(SpecStateEntity s) {
		for (int i = 0; i < size(); i++) {
			if (elementAt(i) == s)
				return i;
		}
		return (-1); // nicht gefunden
	}
	
	public SpecRevEntity getSpecRevEntity(int index) {
		int cnt;
		// Example: with buckets of 3 and 2 revisions and index 4, 4 is not below 3, so index
		// becomes 1, which falls in the second bucket. An index at or past the total returns null.
		for (int i = 0; i < size(); i++) {
			cnt = getSpecState(i).getSpecRevList().size();
			if (index < cnt)
				return getSpecState(i).getSpecRevList().getEntry(index);
			index -= cnt;
		}
		return null;
	}
	
	public SpecStateEntity getSpecState(String statename) {
		SpecStateEntity entity;
		for (int i = 0; i < size(); i++) {
			entity = (SpecStateEntity) elementAt(i);
			if (entity.getSTATENAME().equals(statename))
				return entity;
		}
		return null;
	}
	
	public void addSpecRevListEntry(SpecRevEntity sr) {
		SpecStateEntity ss;
		
		sr.setParent(parent);
		String state = sr.getElement("STATE");
		ss = getSpecState(state);
		// A new state bucket is added at the end, so buckets stay in the order in which their
		// states first appeared.
		if (ss == null) {
			ss = new SpecStateEntity(state);
			add(ss);
		}
		ss.addChild(sr);
		
	}
	
	public SpecRevEntity getSpecIdAndRev(String id, String rev) {
		for (int i = 0; i < size(); i++) {
			SpecRevEntity sr = getSpecState(i).getSpecRevList()
					.getSpecIdAndRev(id, rev);
			if (sr != null)
				return sr;
		}
		return null;
	}
	
	public int getSpecRevEntriesCount() {
		int size = 0;
		for (int i = 0; i < size(); i++) {
			size += ((SpecStateEntity) elementAt(i)).getSpecRevList().size();
		}
		return size;
	}
}

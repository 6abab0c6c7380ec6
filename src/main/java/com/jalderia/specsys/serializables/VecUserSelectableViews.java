/*
 * Stores selectable views as triples of name, remark and column array, reads them back by
 * position, or finds one by its remark.
 */
package com.jalderia.specsys.serializables;

import java.io.Serializable;
import java.util.Vector;

public class VecUserSelectableViews extends Vector {
	private static final long serialVersionUID = -6647902900934325265L;
	
	private class elem implements Serializable {
		private static final long serialVersionUID = 7094532831386268969L;
		
		String viewname;
		String remark;
		String cols[];
		
		public elem(String viewname, String remark, String cols[]) {
			this.cols = cols;
			this.remark = remark;
			this.viewname = viewname;
		}
		
		public String toString() {
			return (viewname + " " + remark + " ");
		}
	}
	
	public boolean add(String viewname, String viewremark, String viewcols[]) {
		return (super.add(new elem(viewname, viewremark, viewcols)));
	}
	
	private elem getElem(int index) {
		return (elem) super.get(index);
	}
	
	public String getViewname(int index) {
		return getElem(index).viewname;
	}
	
	public String getViewRemark(int index) {
		return getElem(index).remark;
	}
	
	/**
	 * Returns the stored array itself, so changes made to it show up in this list.
	 */
	public String[] getViewColumns(int index) {
		return getElem(index).cols;
	}
	
	public int findViewWithRemark(String s) {
		String r;
		for (int i = 0; i < size(); i++) {
			r = getViewRemark(i);
			// Entries with a null remark are skipped. The first match wins, and -1 means nothing
			// matched, which is also the result when s is null.
			if ((r != null) && (r.equals(s))) {
				return i;
			}
		}
		return -1;
	}
}

package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.serializables.ISpecEntity;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;
import com.jalderia.specsys.serializables.VecSpecListEntity;
import com.jalderia.specsys.serializables.VecCols;

import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree model of the spec lists. The nodes are the serializables themselves: the hidden root
 * (VecSpecListEntity) holds the spec lists, a list holds one node per revision state, a state
 * holds its revisions and a main revision holds its sub-spec revisions once they are loaded.
 * Every change made here is reported to the listeners.
 */
public class TreeModelSpecRevList implements TreeModel {

	private Logger logger = LoggerFactory.getLogger(TreeModelSpecRevList.class);

	protected VecSpecListEntity m_root;

	private EventListenerList m_listeners = new EventListenerList();

	/**
	 * c'tor
	 * @param root the spec lists to start with; null starts empty
	 */
	public TreeModelSpecRevList(VecSpecListEntity root) {
		m_root = (root != null) ? root : new VecSpecListEntity();
	}

	public Object getRoot() {
		return m_root;
	}

	public Object getChild(Object parent, int index) {
		return ((ISpecEntity) parent).getChildAt(index);
	}

	public int getChildCount(Object parent) {
		return ((ISpecEntity) parent).getChildCount();
	}

	/**
	 * Lists and states are never leaves. A main revision whose sub-specs are not loaded yet is no
	 * leaf either, so it can be expanded and the sub-specs are loaded then.
	 */
	public boolean isLeaf(Object node) {
		return ((TreeNode) node).isLeaf();
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (!(parent instanceof ISpecEntity) || !(child instanceof ISpecEntity))
			return -1;
		return ((ISpecEntity) parent).getIndexOf((ISpecEntity) child);
	}

	/**
	 * The nodes are not edited through the tree; the cell editors hand in components.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	public void addTreeModelListener(TreeModelListener l) {
		m_listeners.add(TreeModelListener.class, l);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		m_listeners.remove(TreeModelListener.class, l);
	}

	/**
	 * Puts a spec list into the tree. A list with the same filter (equalsMembers) is replaced and
	 * the new one takes its place; otherwise the list is inserted at nPageNumber, or appended when
	 * nPageNumber is -1 or past the end.
	 * @param list
	 * @param nPageNumber position among the lists
	 * @return the path of the list, null for a null list
	 */
	public synchronized TreePath setData(SpecListEntity list, int nPageNumber) {
		logger.info("setData list=" + list + ", nPageNumber=" + nPageNumber);
		if (list == null)
			return null;
		TreePath rootPath = new TreePath(m_root);
		int index = -1;
		for (int i = 0; i < m_root.getChildCount(); i++) {
			// The last match counts, as in VecSpecListEntity.
			if (((SpecListEntity) m_root.getChildAt(i)).equalsMembers(list))
				index = i;
		}
		if (index >= 0) {
			// Removed and inserted in two steps, so the listeners see the old list go and the new
			// one come at the same place.
			SpecListEntity old = (SpecListEntity) m_root.getChildAt(index);
			m_root.removeChild(old);
			fireTreeNodesRemoved(rootPath, new int[] { index }, new Object[] { old });
			old.setParent(null);
			nPageNumber = index;
		}
		m_root.addChild(nPageNumber, list);
		fireTreeNodesInserted(rootPath, new int[] { m_root.getIndexOf(list) }, new Object[] { list });
		return rootPath.pathByAddingChild(list);
	}

	/**
	 * Removes all spec lists.
	 */
	public synchronized void clearData() {
		m_root.removeAllElements();
		fireTreeStructureChanged(new TreePath(m_root));
	}

	/**
	 * @return the path of the list, or null if the list is not in the tree
	 */
	public TreePath getTreePath(SpecListEntity sle) {
		if (sle == null || m_root.getIndexOf(sle) < 0)
			return null;
		return new TreePath(new Object[] { m_root, sle });
	}

	/**
	 * Paths of every revision of specid in the list, main revisions and loaded sub-specs, in tree
	 * order.
	 * @return the paths, or null if there is none
	 */
	public TreePath[] getTreePathForSpecRev(SpecListEntity sle, String specid) {
		Vector<TreePath> v = new Vector<TreePath>();
		TreePath tp = getTreePath(sle);
		if (tp != null)
			addTreePathsForSpecRev(v, tp, sle, specid, null);
		return toArrayOrNull(v);
	}

	/**
	 * Paths of revision specrev of specid in all lists, main revisions and loaded sub-specs, in
	 * tree order.
	 * @return the paths, or null if there is none
	 */
	public TreePath[] getTreePathForSpecRev(String specid, String specrev) {
		Vector<TreePath> v = new Vector<TreePath>();
		for (int i = 0; i < m_root.getChildCount(); i++) {
			SpecListEntity sle = (SpecListEntity) m_root.getChildAt(i);
			addTreePathsForSpecRev(v, getTreePath(sle), sle, specid, specrev);
		}
		return toArrayOrNull(v);
	}

	private TreePath[] toArrayOrNull(Vector<TreePath> v) {
		if (v.size() == 0)
			return null;
		return v.toArray(new TreePath[v.size()]);
	}

	/**
	 * specrev null matches every revision.
	 */
	private void addTreePathsForSpecRev(Vector<TreePath> v, TreePath listPath, SpecListEntity sle, String specid,
			String specrev) {
		for (int s = 0; s < sle.getChildCount(); s++) {
			SpecStateEntity state = sle.getSpecState(s);
			TreePath statePath = listPath.pathByAddingChild(state);
			for (int r = 0; r < state.getChildCount(); r++) {
				SpecRevEntity sr = (SpecRevEntity) state.getChildAt(r);
				TreePath revPath = statePath.pathByAddingChild(sr);
				if (isSpecRev(sr, specid, specrev))
					v.add(revPath);
				for (int c = 0; c < sr.getChildCount(); c++) {
					SpecRevEntity sub = (SpecRevEntity) sr.getChildAt(c);
					if (isSpecRev(sub, specid, specrev))
						v.add(revPath.pathByAddingChild(sub));
				}
			}
		}
	}

	private boolean isSpecRev(SpecRevEntity sr, String specid, String specrev) {
		return specid != null && specid.equals(sr.getSpecId()) && (specrev == null || specrev.equals(sr.getSpecRev()));
	}

	/**
	 * Takes a node (spec list, state or revision) out of its parent.
	 * @return false if the node is not in the tree
	 */
	public synchronized boolean removeNodeFromParent(Object node) {
		if (!(node instanceof ISpecEntity))
			return false;
		ISpecEntity child = (ISpecEntity) node;
		ISpecEntity parent = child.getParent();
		TreePath parentPath = getTreePathTo(parent);
		int index = getIndexOfChild(parent, child);
		if (parentPath == null || index < 0)
			return false;
		parent.removeChild(child);
		fireTreeNodesRemoved(parentPath, new int[] { index }, new Object[] { child });
		return true;
	}

	/**
	 * Tells the listeners that the children of node have changed, e.g. after its sub-specs were
	 * loaded. Nodes outside the tree are ignored.
	 */
	public void nodeStructureChanged(Object node) {
		TreePath tp = getTreePathTo(node);
		if (tp != null)
			fireTreeStructureChanged(tp);
	}

	/**
	 * Walks up the parents of node.
	 * @return the path from the root to node, or null if node is not in this tree
	 */
	protected TreePath getTreePathTo(Object node) {
		Vector<Object> v = new Vector<Object>();
		Object o = node;
		while (o instanceof ISpecEntity) {
			v.add(0, o);
			if (o == m_root)
				return new TreePath(v.toArray());
			ISpecEntity parent = ((ISpecEntity) o).getParent();
			// Only a parent that still holds o counts, so detached nodes give null.
			if (parent == null || parent.getIndexOf((ISpecEntity) o) < 0)
				return null;
			o = parent;
		}
		return null;
	}

	/**
	 * Puts the data of specid from sle_new into sle_torefresh, which is in the tree. sle_new is
	 * the answer of the server for sle_torefresh filtered to specid. Every revision of specid
	 * shown in the list takes the new data in place (SpecRevEntity.copy, which also drops the
	 * history and lists loaded for it, so they are fetched again); a main revision whose state
	 * changed moves to the node of its new state. If the request had the list's filter (same spec
	 * type, view and spec types), main revisions of specid that are no longer in the answer are
	 * removed and new ones are added. If the request was widened to find the spec as a sub-spec,
	 * only the revisions already shown are updated.
	 * @return the paths of the updated and added revisions
	 */
	protected synchronized TreePath[] refresh(SpecListEntity sle_torefresh, SpecListEntity sle_new, String specid) {
		logger.info("refresh sle_torefresh=" + sle_torefresh + ", specid=" + specid);
		Vector<TreePath> changed = new Vector<TreePath>();
		TreePath listPath = getTreePath(sle_torefresh);
		if (listPath == null || sle_new == null || specid == null)
			return new TreePath[0];
		boolean widened = !isEqual(sle_torefresh.getSpecType(), sle_new.getSpecType())
				|| !isEqual(sle_torefresh.getViewDB(), sle_new.getViewDB())
				|| !isEqual(sle_torefresh.getSpecTypes(), sle_new.getSpecTypes());
		// A list filtered to another spec id, or made for another spec id, gets no new revisions.
		boolean mayAdd = !widened
				&& (sle_torefresh.getFilterSpecId() == null || sle_torefresh.getFilterSpecId().equals(specid))
				&& (sle_torefresh.getSpecId() == null || sle_torefresh.getSpecId().equals(specid));

		// main revisions
		Vector<SpecRevEntity> used = new Vector<SpecRevEntity>();
		Vector<SpecRevEntity> oldRevs = getMainSpecRevs(sle_torefresh, specid);
		for (int i = 0; i < oldRevs.size(); i++) {
			SpecRevEntity old = oldRevs.get(i);
			SpecRevEntity sr_new = getMainSpecRev(sle_new, specid, old.getSpecRev());
			if (sr_new != null) {
				used.add(sr_new);
				changed.add(updateMainSpecRev(listPath, old, sr_new));
			} else if (!widened) {
				removeMainSpecRev(listPath, old);
			}
		}
		if (mayAdd) {
			Vector<SpecRevEntity> newRevs = getMainSpecRevs(sle_new, specid);
			for (int i = 0; i < newRevs.size(); i++) {
				if (!used.contains(newRevs.get(i)))
					changed.add(addMainSpecRev(listPath, new SpecRevEntity(newRevs.get(i))));
			}
		}

		// sub-specs
		TreePath[] tpSub = getTreePathForSpecRev(sle_torefresh, specid);
		for (int i = 0; tpSub != null && i < tpSub.length; i++) {
			SpecRevEntity old = (SpecRevEntity) tpSub[i].getLastPathComponent();
			if (old.isMainSpec())
				continue;
			SpecRevEntity sr_new = sle_new.getSRObjectForSpecIdAndRev(specid, old.getSpecRev());
			if (sr_new == null)
				continue;
			// Only the values: a sub-spec shows no sub-specs of its own, and the list of sr_new
			// may already belong to a main revision.
			old.copy(getValues(sr_new));
			fireNodeChanged(tpSub[i]);
			changed.add(tpSub[i]);
		}
		return changed.toArray(new TreePath[changed.size()]);
	}

	private boolean isEqual(Object a, Object b) {
		return (a == null) ? b == null : a.equals(b);
	}

	/**
	 * A revision with the values and next approvals of sr and no sub-specs.
	 */
	private SpecRevEntity getValues(SpecRevEntity sr) {
		VecCols cols = new VecCols();
		cols.setColnames(sr.getColumns());
		String[] values = new String[sr.getColumnCount()];
		for (int i = 0; i < values.length; i++)
			values[i] = sr.getElement(i);
		SpecRevEntity copy = new SpecRevEntity(values, cols);
		copy.setNextApprovals(sr.getNextApprovals());
		return copy;
	}

	private Vector<SpecRevEntity> getMainSpecRevs(SpecListEntity sle, String specid) {
		Vector<SpecRevEntity> v = new Vector<SpecRevEntity>();
		for (int s = 0; s < sle.getChildCount(); s++) {
			SpecStateEntity state = sle.getSpecState(s);
			for (int r = 0; r < state.getChildCount(); r++) {
				SpecRevEntity sr = (SpecRevEntity) state.getChildAt(r);
				if (specid.equals(sr.getSpecId()))
					v.add(sr);
			}
		}
		return v;
	}

	private SpecRevEntity getMainSpecRev(SpecListEntity sle, String specid, String specrev) {
		Vector<SpecRevEntity> v = getMainSpecRevs(sle, specid);
		for (int i = 0; i < v.size(); i++) {
			if (v.get(i).getSpecRev().equals(specrev))
				return v.get(i);
		}
		return null;
	}

	/**
	 * The state is read from the values, not from getSpecState, which keeps the first value it
	 * read.
	 */
	private String getStateName(SpecRevEntity sr) {
		return sr.getElement("STATE");
	}

	/**
	 * Gives old the data of sr; old stays the same node, so a caller holding it sees the new data.
	 * @return the path of old, which is new when its state changed
	 */
	private TreePath updateMainSpecRev(TreePath listPath, SpecRevEntity old, SpecRevEntity sr) {
		SpecStateEntity state = (SpecStateEntity) old.getParent();
		if (!state.getSTATENAME().equals(getStateName(sr))) {
			removeMainSpecRev(listPath, old);
			old.copy(sr);
			return addMainSpecRev(listPath, old);
		}
		old.copy(sr);
		TreePath tp = listPath.pathByAddingChild(state).pathByAddingChild(old);
		fireNodeChanged(tp);
		return tp;
	}

	/**
	 * The node at the end of the path has new values and new children: the change is announced to
	 * its parent (a sorted view may move it) and its children anew.
	 */
	private void fireNodeChanged(TreePath tp) {
		TreePath parentPath = tp.getParentPath();
		Object node = tp.getLastPathComponent();
		int index = getIndexOfChild(parentPath.getLastPathComponent(), node);
		fireTreeNodesChanged(parentPath, new int[] { index }, new Object[] { node });
		fireTreeStructureChanged(tp);
	}

	/**
	 * A state left empty is removed too.
	 */
	private void removeMainSpecRev(TreePath listPath, SpecRevEntity old) {
		SpecListEntity sle = (SpecListEntity) listPath.getLastPathComponent();
		SpecStateEntity state = (SpecStateEntity) old.getParent();
		TreePath statePath = listPath.pathByAddingChild(state);
		int index = state.getIndexOf(old);
		state.removeChild(old);
		fireTreeNodesRemoved(statePath, new int[] { index }, new Object[] { old });
		if (state.getChildCount() == 0) {
			int stateIndex = sle.getIndexOf(state);
			sle.removeChild(state);
			fireTreeNodesRemoved(listPath, new int[] { stateIndex }, new Object[] { state });
		}
	}

	/**
	 * Appends the revision to the node of its state; a missing state node is appended to the list.
	 */
	private TreePath addMainSpecRev(TreePath listPath, SpecRevEntity sr) {
		SpecListEntity sle = (SpecListEntity) listPath.getLastPathComponent();
		String stateName = getStateName(sr);
		SpecStateEntity state = sle.getSpecState(stateName);
		if (state == null) {
			state = new SpecStateEntity(stateName);
			state.addChild(sr);
			sle.addChild(state);
			fireTreeNodesInserted(listPath, new int[] { sle.getIndexOf(state) }, new Object[] { state });
		} else {
			state.addChild(sr);
			fireTreeNodesInserted(listPath.pathByAddingChild(state), new int[] { state.getIndexOf(sr) },
					new Object[] { sr });
		}
		return listPath.pathByAddingChild(state).pathByAddingChild(sr);
	}

	protected void fireTreeNodesInserted(TreePath parentPath, int[] indices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(this, parentPath, indices, children);
		Object[] listeners = m_listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeNodesInserted(e);
		}
	}

	protected void fireTreeNodesRemoved(TreePath parentPath, int[] indices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(this, parentPath, indices, children);
		Object[] listeners = m_listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeNodesRemoved(e);
		}
	}

	protected void fireTreeNodesChanged(TreePath parentPath, int[] indices, Object[] children) {
		TreeModelEvent e = new TreeModelEvent(this, parentPath, indices, children);
		Object[] listeners = m_listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeNodesChanged(e);
		}
	}

	protected void fireTreeStructureChanged(TreePath path) {
		TreeModelEvent e = new TreeModelEvent(this, path);
		Object[] listeners = m_listeners.getListenerList();
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == TreeModelListener.class)
				((TreeModelListener) listeners[i + 1]).treeStructureChanged(e);
		}
	}
}

/*
 * Wraps another tree table model and shows, for each parent node, only the children whose value in
 * one chosen column starts with a filter string; every other query goes straight to the wrapped
 * model. The list of visible delegate indices for a parent is built lazily the first time its
 * children are counted, fetched or located, and is rebuilt after edits and delegate events. Child
 * positions seen by callers are positions in that list, mapped back to the delegate's own indices.
 * Listeners registered here receive only structure-changed events, sent after the list has been
 * rebuilt.
 */
package com.jalderia.specsys.client.gui.util.treetable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableModel;

public class TreeTableFilterModel implements TreeTableModel {
	private TreeTableModel delegate;
	private int m_nColumn;
	/**
	 * Maps each parent node to the ascending delegate child indices that pass the filter; a parent
	 * missing from the map has not been computed since the last clear.
	 */
	private Map<Object, ArrayList<Integer>> m_filteredSubnodes = new HashMap<Object, ArrayList<Integer>>();
	private String m_filter;
	private EventListenerList m_listeners = new EventListenerList();
	
	public TreeTableFilterModel(
			TreeTableModel delegate,
			int column,
			String filter) {
		this.delegate = delegate;
		m_nColumn = column;
		m_filter = filter;
		
		// Listeners added to this model are told after the entries are rebuilt, as a changed structure
		// below the event's path: the delegate's child indices are not the filtered ones.
		delegate.addTreeModelListener(new TreeModelListener() {
			public void treeNodesChanged(TreeModelEvent e) {
				changesOccurred(e);
			}

			public void treeNodesInserted(TreeModelEvent e) {
				changesOccurred(e);
			}

			public void treeNodesRemoved(TreeModelEvent e) {
				changesOccurred(e);
			}

			public void treeStructureChanged(TreeModelEvent e) {
				// Entries below the changed node are stale too; they are rebuilt on next access.
				m_filteredSubnodes.clear();
				updateIndices((TreeNode) getRoot(), m_nColumn);
				fireTreeStructureChanged(e.getTreePath());
			}

			private void changesOccurred(TreeModelEvent e) {
				final TreePath treePath = e.getTreePath();
				final int treePathLength = treePath.getPath().length;
				// The last path component is the node whose children changed, so only that node's
				// entry is rebuilt.
				final TreeNode parentNode = (TreeNode) treePath.getPathComponent(treePathLength > 0 ? treePathLength - 1 : 0);
				updateIndices(parentNode, m_nColumn);
				fireTreeStructureChanged(treePath);
			}
		});
	}

	private void fireTreeStructureChanged(TreePath path) {
		TreeModelEvent e = new TreeModelEvent(this, path);
		for (TreeModelListener l : m_listeners.getListeners(TreeModelListener.class))
			l.treeStructureChanged(e);
	}

	public Class getColumnClass(int index) {
		return delegate.getColumnClass(index);
	}

	public int getColumnCount() {
		return delegate.getColumnCount();
	}

	public int getHierarchicalColumn() {
		return delegate.getHierarchicalColumn();
	}

	public String getColumnName(int index) {
		return delegate.getColumnName(index);
	}

	public Object getValueAt(Object node, int column) {
		return delegate.getValueAt(node, column);
	}

	public boolean isCellEditable(Object node, int index) {
		return delegate.isCellEditable(node, index);
	}

	public void setValueAt(Object value, Object node, int column) {
		delegate.setValueAt(value, node, column);
		// Editing a node can change whether it passes the filter, so its parent's entry is
		// rebuilt; the root has no parent, so the root's own entry is rebuilt instead, and no
		// event is sent from here.
		updateIndices(node != getRoot() ? ((TreeNode)node).getParent()
				: (TreeNode) getRoot(), m_nColumn);
	}

	public void addTreeModelListener(TreeModelListener l) {
		m_listeners.add(TreeModelListener.class, l);
	}

	public Object getChild(Object parent, int index) {
		if (!m_filteredSubnodes.containsKey(parent)) {
			updateIndices((TreeNode) parent,m_nColumn);
		}
		ArrayList<Integer> indices = m_filteredSubnodes.get(parent);
		// The index is a filtered position: with visible indices [0, 2, 5], index 1 fetches the
		// delegate's child 2.
		return delegate.getChild(parent, indices.get(index));
	}

	public int getChildCount(Object parent) {
		if (!m_filteredSubnodes.containsKey(parent)) {
			updateIndices((TreeNode) parent,m_nColumn);
		}
		ArrayList<Integer> indices = m_filteredSubnodes.get(parent);
		return indices.size();
	}

	private void updateIndices(TreeNode node, int column) {
			ArrayList<Integer> indices = new ArrayList<Integer>(delegate.getChildCount(node));
			for (int idx = 0; idx < delegate.getChildCount(node); idx++) {
				// Every child's value in the filter column must be a non-null String for this cast
				// and the startsWith call to succeed.
				String curname = (String) delegate.getValueAt(delegate.getChild(node, idx),
															  column);
				// The match is a case-sensitive prefix test, so filter "Ab" keeps "Abc" but not
				// "abc".
				if (curname.startsWith(m_filter))
					indices.add(idx);
			}

		m_filteredSubnodes.put(node, indices);
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (!m_filteredSubnodes.containsKey(parent)) {
			updateIndices((TreeNode) parent,m_nColumn);
		}
		// The position in the filtered list, -1 for a hidden child.
		return m_filteredSubnodes.get(parent).indexOf(delegate.getIndexOfChild(parent, child));
	}

	public Object getRoot() {
		return delegate.getRoot();
	}

	public boolean isLeaf(Object node) {
		return delegate.isLeaf(node);
	}

	public void removeTreeModelListener(TreeModelListener l) {
		m_listeners.remove(TreeModelListener.class, l);
	}

	public void valueForPathChanged(TreePath path, Object newValue) {
		delegate.valueForPathChanged(path, newValue);
	}

}

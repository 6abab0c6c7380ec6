/*
 * Panel holding a tree with a hidden root and a single "Parents" node, whose one child carries a
 * spec's whole parent list as its user object. TreeCellRendererSpecSystem draws that child.
 * setData swaps the child in place and tells the model, and it fetches the parent list through the
 * manager only when the entity lacks one.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class PanelSpecParentList extends JPanel {

	private JTree tree;

	private VecSpecApprovalHistory m_histlist = new VecSpecApprovalHistory();

	/**
	 * Kept in a field so setSpecParentList can replace its child after the tree is built.
	 */
	private DefaultMutableTreeNode m_node_parents = new DefaultMutableTreeNode("Parents");

	DefaultTreeModel m_treeModel;

	SpecListTreeMgr m_mgr;

	public PanelSpecParentList(SpecListTreeMgr mgr) {
		super(new BorderLayout());
		m_mgr = mgr;
		init();
	}

	private void init() {

		// Its label is never shown, because the root is hidden.
		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Parents");
		createNodes(top);
		m_treeModel = new DefaultTreeModel(top);
		tree = new JTree(m_treeModel);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setRootVisible(false);
		tree.setOpaque(true);
		tree.setCellRenderer(new TreeCellRendererSpecSystem(m_mgr));
		// A row height of zero lets the renderer size each row.
		tree.setRowHeight(0);
		tree.setExpandsSelectedPaths(true);
		// With the root hidden, row 0 is the Parents node, so expanding it shows the list row.
		tree.expandRow(0);
		tree.expandRow(1);
		tree.expandRow(2);

		// Add the tree to this panel.
		add(tree, BorderLayout.CENTER);

		setBackground(new Color(255, 255, 215));
	}

	private void createNodes(DefaultMutableTreeNode top) {
		top.removeAllChildren();
		// The initial child holds an empty list until setData is called.
		m_node_parents.add(new DefaultMutableTreeNode(m_histlist));
		top.add(m_node_parents);

	}

	/**
	 * A missing parent list is loaded once and cached on the entity; a null entity leaves a child
	 * whose user object is null.
	 */
	public void setData(SpecRevEntity s) throws Exception {
		if (s == null) {
			setSpecParentList(null);
		} else {
			if (s.getParentSpeclist() == null)
				s.setParentSpeclist(m_mgr.getSpecParentSpecList(s.getSpecId(), s.getSpecRev()));
			setSpecParentList(s.getParentSpeclist());

		}
	}

	private void setSpecParentList(VecSpecApprovalHistory parentList) {
		// The node always has exactly one child. nodeStructureChanged makes the tree reload this
		// subtree; without it the tree would keep showing the old child.
		m_node_parents.removeAllChildren();
		m_node_parents.add(new DefaultMutableTreeNode(parentList));
		m_treeModel.nodeStructureChanged(m_node_parents);
	}
}

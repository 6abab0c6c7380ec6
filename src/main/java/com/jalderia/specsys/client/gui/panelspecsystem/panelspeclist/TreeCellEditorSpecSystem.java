/*
 * Supplies the editing component for each node in the spec list tree, building a new one on every
 * call. Spec lists, states, the list root and plain strings become labels. Spec revisions become a
 * main or sub-spec row table, and approval histories become a history table. Colours come from the
 * tree's UI defaults, chosen by selection, and revisions in one configured state are highlighted
 * with APP_COLOR. isCellEditable allows editing only on revision nodes, which turns their row
 * tables into live components that receive clicks.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.SpecSystemConstants;
import com.jalderia.specsys.client.bl.ConfigMgr;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.SpecStateEntity;
import com.jalderia.specsys.serializables.VecSpecApprovalHistory;
import com.jalderia.specsys.serializables.VecSpecListEntity;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class TreeCellEditorSpecSystem extends AbstractCellEditor implements TreeCellEditor {	
	  /**
	   * The most recently built component; it is also returned as the editor value.
	   */
	  Component p = null;
	  /**
	   * With a threshold of 1, only mouse events with a click count of 0 are rejected.
	   */
	  protected static final int clickCountToStart = 1;
	  SpecListTreeMgr m_mgr;
	  
	  public TreeCellEditorSpecSystem(SpecListTreeMgr mgr){
		  m_mgr = mgr;
	  }
	  
	  public Object getCellEditorValue() {
	    return p;
	  }
	  
	  public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		Color bg;
		Color fg;
		if (isSelected) {
			bg = UIManager.getColor("Tree.selectionBackground");
			fg = UIManager.getColor("Tree.selectionForeground");
		}else{
			bg = UIManager.getColor("Tree.textBackground");
			fg = UIManager.getColor("Tree.textForeground");
		}
	    if (value instanceof SpecListEntity){
			p = new JLabel(((SpecListEntity)value).getName());
			((JLabel)p).setOpaque(true);
		}
	    else if (value instanceof SpecRevEntity) {
	    	SpecRevEntity sr = (SpecRevEntity)value;
	    	// isMainSpec picks the table class; a sub-spec row uses the sub-spec column config.
	    	if (sr.isMainSpec())
	    		p = new TableSpecRevRow((SpecRevEntity) value, m_mgr);
	    	else
	    		p = new TableSubSpecRevRow((SpecRevEntity) value, m_mgr);
	    	// Revisions whose STATE equals SRSTATE_COLORING are highlighted: when selected the
	    	// background becomes APP_COLOR, otherwise the foreground does.
	    	if (sr.getElement("STATE").equals(ConfigMgr.SRSTATE_COLORING)){
	    		if (isSelected){
			  		bg = SpecSystemConstants.APP_COLOR;
			  	}
	    		else{
			  		fg = SpecSystemConstants.APP_COLOR;
	    		}
	    	}
	    }
	    else if (value instanceof VecSpecApprovalHistory){
	    	p = new TableApprovalHistory((VecSpecApprovalHistory)value);
	    }
	    else if (value instanceof SpecStateEntity){
	    	p = new JLabel(((SpecStateEntity)value).getSTATENAME());
	    }
	    else if (value instanceof VecSpecListEntity){
	    	p = new JLabel("Specs");
			((JLabel)p).setOpaque(true);
	    }
	    else p = new JLabel((String)value);
		
		//set color
		if (p != null){
			// Colours are applied by component type: a JPanel gets only a border, while tables
			// also get the selection colours, so their own selected cells keep the tree's colours.
			if (p instanceof JPanel){
				((JPanel)p).setBorder(BorderFactory.createLineBorder(fg));
			}
			else if (p instanceof JTable){
		    	((JTable)p).setBackground(bg);
		    	((JTable)p).setForeground(fg);
		    	((JTable)p).setSelectionBackground(bg);
		    	((JTable)p).setSelectionForeground(fg);
		    	((JTable)p).setBorder(BorderFactory.createLineBorder(fg));
		    }
		    else if (p instanceof JLabel) {
		    	((JLabel)p).setBorder(BorderFactory.createLineBorder(fg));
		    	// The background is visible only on the labels made opaque above, for spec lists
		    	// and the list root.
		    	p.setForeground(fg);
		    	p.setBackground(bg);
		    }
		    else{
		    	p.setBackground(bg);
		    	p.setForeground(fg);
		    }
		}
	    return p;
	  }

	  public boolean isCellEditable(EventObject anEvent) {
		  // A null event, as when editing is started by code, never starts an edit.
		  if (anEvent == null)
			  return false;
		  if (anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getClickCount() < clickCountToStart)
			  return false;
		  // The event's source is cast to JTree, so events from any other source fail here.
		  JTree tree = (JTree)anEvent.getSource();
		  // Editing needs an existing selection, even though the node under the mouse is the one
		  // checked.
		  if (tree.getSelectionPath() == null) return false;
		  // The node under the mouse decides, as editing starts on it before the click selects it;
		  // only spec revisions are editable, so their row tables can receive clicks.
		  TreePath path = (anEvent instanceof MouseEvent) ? tree.getPathForLocation(((MouseEvent)anEvent).getX(),
				  ((MouseEvent)anEvent).getY()) : tree.getSelectionPath();
		  Object o = (path != null) ? path.getLastPathComponent() : null;
		  if (o instanceof SpecRevEntity)
			  return true;
		  // Every node that is not a spec revision, or a click outside any row, refuses editing.
		  return false;
	  }
	}

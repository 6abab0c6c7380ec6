/*
 * Builds a new Swing component for every tree cell, choosing it by the type of the node value and
 * colouring it with the look-and-feel tree colours. Plain values become opaque JLabels. Spec
 * revisions become row components, main or sub, that receive the shared manager. Approval
 * histories become a table component, whether they arrive directly or wrapped in a
 * DefaultMutableTreeNode.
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

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for SpecSystem Tree
 */
public class TreeCellRendererSpecSystem implements TreeCellRenderer
{
    /**
     * Manager handed to every revision row component. TreeSpecRevList.init passes its field here
     * before setSpecListMgr has run, so it can be null in that renderer.
     */
    SpecListTreeMgr m_mgr;

    /**
     * c'tor
     * @param mgr
     */
    public TreeCellRendererSpecSystem(SpecListTreeMgr mgr)
    {
        this.m_mgr = mgr;
    }

    public Component getTreeCellRendererComponent(
        final JTree tree,
        final Object value,
        final boolean selected,
        final boolean expanded,
        final boolean leaf,
        final int row,
        final boolean hasFocus)
    {
        Color bg;
        Color fg;
        // Selection picks the selection colour pair from UIManager, otherwise the text pair. The
        // pair is applied at the end whatever component was built, so row and table components get
        // it too.
        if (selected)
        {
            bg = UIManager.getColor("Tree.selectionBackground");
            fg = UIManager.getColor("Tree.selectionForeground");
        }
        else
        {
            bg = UIManager.getColor("Tree.textBackground");
            fg = UIManager.getColor("Tree.textForeground");
        }
        
        Component p;
        
        // Wrapped nodes are unwrapped: only an approval history user object gets the table, any
        // other object shows its toString, and a null user object shows an empty label.
        if( value instanceof DefaultMutableTreeNode){
        	DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        	Object o = node.getUserObject();
        	if( o instanceof VecSpecApprovalHistory ){
        		p = new TableApprovalHistory((VecSpecApprovalHistory)o);
        	} else {
        		p = new JLabel(o!=null?o.toString():"");
        	}
        }else if( value instanceof SpecListEntity){
        	p = new JLabel(((SpecListEntity)value).getName());
        }else if( value instanceof SpecRevEntity){
            SpecRevEntity sr = (SpecRevEntity)value;
            // isMainSpec decides between the main-spec row layout and the sub-spec row layout;
            // both get the same manager.
            if( sr.isMainSpec() ){
            	p = new TableSpecRevRow((SpecRevEntity)value,m_mgr);
            }else{
            	p = new TableSubSpecRevRow((SpecRevEntity)value,m_mgr);
            }
            // A revision whose STATE element equals ConfigMgr.SRSTATE_COLORING is marked with
            // APP_COLOR, as the background when selected and as the foreground otherwise, so it
            // stays distinct in both states.
            if( sr.getElement("STATE").equals(ConfigMgr.SRSTATE_COLORING)){
            	if( selected )
            		bg = SpecSystemConstants.APP_COLOR;
            	else
            		fg =  SpecSystemConstants.APP_COLOR;
            }

        }else if( value instanceof VecSpecApprovalHistory){
        	p = new TableApprovalHistory((VecSpecApprovalHistory)value);
        }else if(value instanceof SpecStateEntity){
        	p = new JLabel(((SpecStateEntity)value).getSTATENAME());
        }else if(value instanceof VecSpecListEntity){
        	p = new JLabel("Specs");
        	((JLabel)p).setOpaque(true);
        }else{
        	// Any value not matched above must be a String or null, because of this cast.
        	p = new JLabel((String) value);
        }
        
        // JLabels are transparent by default, so without this the background set below would not
        // be painted.
        if( p instanceof JLabel )
        	((JLabel)p).setOpaque(true);
        
		p.setBackground(bg);
        p.setForeground(fg);
        return p;
    }

}

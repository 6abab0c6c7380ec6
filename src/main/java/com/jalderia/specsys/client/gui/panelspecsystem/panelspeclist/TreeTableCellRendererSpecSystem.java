/*
 * Renders the tree column of the spec-revision tree table, mapping each value type to a component
 * and colouring it with the look-and-feel tree colours. Unlike the plain tree's renderer it takes
 * no manager, shows a revision as a label with its spec id, and does not unwrap
 * DefaultMutableTreeNode values.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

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
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer for SpecSystem Tree Table
 */
public class TreeTableCellRendererSpecSystem implements TreeCellRenderer
{

	/** c'tor */
    public TreeTableCellRendererSpecSystem()
    {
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
        // Selected cells use the selection colour pair, others the text pair; either pair is
        // applied to every component at the end.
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
        
        if( value instanceof SpecListEntity){
        	p = new JLabel(((SpecListEntity)value).getName());
        }else if( value instanceof SpecRevEntity){
        	// A revision is shown by its spec id only, whether it is a main spec or a sub spec.
        	p = new JLabel(((SpecRevEntity)value).getSpecId());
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
        
        // Labels are transparent by default; without this the background would not be painted.
        if( p instanceof JLabel )
        	((JLabel)p).setOpaque(true);
        
        p.setBackground(bg);
        p.setForeground(fg);
        return p;
    }
}

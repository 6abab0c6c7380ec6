/*
 * A base JTable for the spec list tables, with the tree font, no grid lines and no automatic
 * column resizing. Column widths come from ConfigMgr by column name, scaled by four. When the
 * config gives 0, the width is measured from the rendered cells and the header.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.bl.ConfigMgr;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableSpecSystem extends JTable{
	
	public TableSpecSystem(){
		super();
		setFont(UIManager.getFont("Tree.font"));
		setShowGrid(false);
		setOpaque(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
		
	protected void initColumnSizes() {
	 	for (int i = 0; i < getColumnCount(); i++) {
			// A configured width of 20 becomes a preferred width of 80; 0 means no configured
			// width, and the column is then measured.
			int w = ConfigMgr.getWidth(getColumnName(i));
			if (w == 0)
				setPreferredCellSizesForCol(i);
			else
		    	this.getColumnModel().getColumn(i).setPreferredWidth(w * 4);
		}
	}
	
	/**
	 * Renders each non-null cell with the table's default renderer for the column class and keeps
	 * the widest preferred width.
	 */
	private void setPreferredCellSizesForCol(int col){
		TableColumnModel colModel = this.getColumnModel();
		TableColumn column = colModel.getColumn(col);
		int longestCell = 0;
		for (int j = 0; j < this.getModel().getRowCount(); j++){
			Object value = this.getModel().getValueAt(j,col);
			if (value != null){
				Component cell = this.getDefaultRenderer(
						this.getModel().getColumnClass(col)).
						getTableCellRendererComponent(
						this, value,
						false, false, j, col);
				int width = cell.getPreferredSize().width;
				if (width > longestCell)
					longestCell = width;
			}
		}
		// One pixel is added, so a column whose cells are all null still gets width 1.
		longestCell++;
		int headerWidth = 0;
		// Columns have no header renderer by default, so the header width usually stays 0.
		if (column.getHeaderRenderer() != null){
			Component headerComp = column.getHeaderRenderer().getTableCellRendererComponent(
					this,column.getHeaderValue(),
					false, false, 0, 0);
				headerWidth = headerComp.getPreferredSize().width;
		}
		column.setPreferredWidth(Math.max(headerWidth, longestCell));
		// Setting the minimum as well stops the column from being dragged narrower than its
		// content.
		column.setMinWidth(Math.max(headerWidth, longestCell));
	}
	
	public void setPreferredCellSizes(JTable table){
		for (int i = 0; i < table.getModel().getColumnCount(); i++){
			setPreferredCellSizesForCol(i);
		}
	}
}

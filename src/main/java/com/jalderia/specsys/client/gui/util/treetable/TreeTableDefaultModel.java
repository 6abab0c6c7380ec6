/*
 * Declares a tree table model that also acts as a cell renderer and carries a settable SwingX
 * column model.
 */
package com.jalderia.specsys.client.gui.util.treetable;

import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.treetable.TreeTableModel;

public interface TreeTableDefaultModel extends TableCellRenderer, TreeTableModel {
	

	public void setColumnModel(DefaultTableColumnModelExt columnModel);
	
	public DefaultTableColumnModelExt getColumnModel();

}

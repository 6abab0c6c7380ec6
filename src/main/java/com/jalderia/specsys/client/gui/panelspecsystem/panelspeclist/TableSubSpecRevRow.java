/*
 * A sub-spec revision row: after the superclass has set itself up from the main-spec config, this
 * replaces the column names and the View index with the sub-spec settings, then rebuilds the
 * model, renderers, editors, widths and key actions.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.serializables.SpecRevEntity;

public class TableSubSpecRevRow extends TableSpecRevRow {
	public TableSubSpecRevRow(SpecRevEntity sr, SpecListTreeMgr mgr){
		super(sr, mgr);
		m_sarrColnames =  m_mgr.getSpecSystemService().getConfigManager().getColumnNamesSubSpecRev();
		m_iColumnView = m_mgr.getSpecSystemService().getConfigManager().getColumnSubSpectext();
		// The model reads the outer fields on every call, so the new model reports the sub-spec
		// columns and JTable rebuilds its columns from it.
		this.setModel(new SpecTableModel(this, sr));
		setDefaultEditor(SpecView.class, new ButtonEditor());
		setDefaultRenderer(SpecView.class, new ButtonRenderer());
		setDefaultRenderer(SpecRevEntity.ApprovalStateEntity.class, new ButtonRenderer());
		setDefaultEditor(SpecRevEntity.ApprovalStateEntity.class, new ButtonEditor());
		// Set the column widths
		initColumnSizes();
		installActions();
	}
}

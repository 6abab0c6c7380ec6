/*
 * Menu action for a check box item that shows or hides one spec list through the tree manager. It
 * comes in a spec-type form, named "Show" or after the spec type, and a view form, named after the
 * view and carrying its database and columns. actionPerformed passes the item's checked state, the
 * index and all these fields to showSpecList, with the fields of the other form left null.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionSpecListEntity extends AbstractAction {
	private Logger logger = LoggerFactory.getLogger(ActionSpecListEntity.class);
	
	public static String ACTION_SL_SPECTYPE = "ACTION SPECTYPE";

	public static String ACTION_SL_VIEW = "ACTION_SL_VIEW";
	
	private static String Show = "Show";

	public String specid;

	public String spectype;
	
	public String viewdb, viewname;
	
	public String[] view_colnames;
	
	public String useridOwnApprovals;

	/**
	 * No constructor sets this, so it stays null until assigned from outside, and it is passed as
	 * is to showSpecList.
	 */
	public Vector vecSpectypesOwnApprovals;
	
	/**
	 * Set to ACTION_SL_SPECTYPE by the first two constructors and to ACTION_SL_VIEW by the view
	 * constructor.
	 */
	protected  String command ;
	
	SpecListTreeMgr m_mgr;
	
	/**
	 * Each constructor overwrites the -1 default with its argument.
	 */
	int index = -1;

	public ActionSpecListEntity(SpecListTreeMgr mgr, int index) {
		super(Show);
		m_mgr = mgr;
		command = ActionSpecListEntity.ACTION_SL_SPECTYPE;
		this.index  = index;
	}
	
	public ActionSpecListEntity(SpecListTreeMgr mgr, int index, String spectype) {
		super(spectype);
		m_mgr = mgr;
		this.spectype = spectype;
		command = ActionSpecListEntity.ACTION_SL_SPECTYPE;
		this.index  = index;
	}

	public ActionSpecListEntity(SpecListTreeMgr mgr, int index, String view_db, String view_name, String[] view_colnames) {
		super(view_name);
		m_mgr = mgr;
		viewdb = view_db;
		viewname = view_name;
		this.view_colnames = view_colnames;
		command = ActionSpecListEntity.ACTION_SL_VIEW;
		this.index  = index;
	}

	public void actionPerformed(ActionEvent e) {

		logger.info("actionPerformed event=" + e);

		// The event source must be a JCheckBoxMenuItem, and any other source makes this cast throw
		// ClassCastException. By the time the action fires, isSelected already holds the state
		// after the click.
		JCheckBoxMenuItem i = (JCheckBoxMenuItem)e.getSource();
		
		m_mgr.showSpecList(i.isSelected(), index, spectype, viewdb, viewname, view_colnames, vecSpectypesOwnApprovals);
		
	}
	

}

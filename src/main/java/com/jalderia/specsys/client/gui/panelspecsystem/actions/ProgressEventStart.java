package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import java.awt.event.ActionEvent;

public class ProgressEventStart extends ActionEvent {

	/*
	 * NOTE:
	 * can't use simple "setSource(src)/getSource()" since for Events with the same source we can't differentiate if Start- or End-Event
	 */

	public ProgressEventStart(Object source, int id) {
		// Every start counted by a listener must be matched by exactly one end event.
		super(source, id, "PROGRESS_EVENT_START");
		
	}
}

package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import java.awt.event.ActionEvent;

public class ProgressEventEnd extends ActionEvent {

	/*
	 * NOTE:
	 * can't use simple "setSource(src)/getSource()" since for Events with the same source we can't differentiate if Start- or End-Event
	 */
	
	public ProgressEventEnd(Object source, int id) {
		// Listeners tell this apart from a start event by its class, tested with instanceof.
		super(source, id, "PROGRESS_EVENT_END");
		
	}

}

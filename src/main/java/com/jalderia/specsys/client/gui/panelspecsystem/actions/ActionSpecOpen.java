/*
 * Swing action bound to Alt+O that opens nothing itself: when performed, it tells every listener
 * added through addRequestEditListener with a "requestedit" ActionEvent. The event's source is the
 * object passed to the constructor, not the action, so listeners learn which component triggered
 * the request.
 */
package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public class ActionSpecOpen extends ActionSpec {
	
	public static String ACTION_NAME = "Open";
	protected EventListenerList listenerListEditRequest = new EventListenerList();
	/**
	 * Object reported as the event source to edit-request listeners in place of this action.
	 */
	Object action_source;
	
	public ActionSpecOpen(SpecListTreeMgr mgr, Object action_source) {
		super(mgr, ACTION_NAME);
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK));
		this.action_source = action_source;
	}
	public void actionPerformed(ActionEvent e) {
		fireRequestEdit();			
	}

	public void addRequestEditListener(ActionListener l) {
		listenerListEditRequest.add(ActionListener.class, l);
	}

	public void removeRequestEditListener(ActionListener l) {
		listenerListEditRequest.remove(ActionListener.class, l);
	}

	private void fireRequestEdit() {
		// Guaranteed to return a non-null array
		Object[] listeners = listenerListEditRequest.getListenerList();
		ActionEvent e = null;
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ActionListener.class) {
				// A new event is built for each listener, and its source is swapped from this
				// action to action_source before dispatch.
				e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "requestedit");
				e.setSource(action_source);
				((ActionListener) listeners[i + 1]).actionPerformed(e);
			}
		}
	}

}

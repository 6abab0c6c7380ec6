package com.jalderia.specsys.client.gui.panelspecsystem.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

/**
 * One action per spec type. Listeners receive the spec type as the action command.
 */
public class ActionNewSpec extends AbstractAction {

    /**
     * listeners which  get notification about new action(create new spec)
     *
     */
    protected EventListenerList listenerListNewRequest = new EventListenerList();
    public static String ACTION_NAME = "New ";
    private String m_sSpectype;
    protected boolean m_bHidden;

    public ActionNewSpec(String spectype, int cnt) {
        m_sSpectype = spectype;
        putValue(Action.NAME, ACTION_NAME + spectype);
        // Digit key codes run in sequence, so cnt 0 gives Alt+1 and cnt 2 gives Alt+3. A cnt above
        // 8 passes VK_9 and maps to a non-digit key.
        int shortcut = KeyEvent.VK_1 + cnt;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(shortcut, KeyEvent.ALT_DOWN_MASK));
    }

    public boolean isHidden() {
        // Hidden whenever no listener is registered; m_bHidden does not change the result.
        return listenerListNewRequest.getListenerCount() == 0;
    }

    public void setHidden(boolean hidden) {
        m_bHidden = hidden;
    }

    public void actionPerformed(ActionEvent e) {
        fireRequestNew();
    }

    /**
     * add action listener for notification about action(new creation)
     *
     * @param l ActionListener
     */
    public void addRequestNewListener(ActionListener l) {
        listenerListNewRequest.add(ActionListener.class, l);
    }

    /**
     * remove action listener for notification about action(new creation)
     *
     * @param l ActionListener
     */
    public void removeRequestNewListener(ActionListener l) {
        listenerListNewRequest.remove(ActionListener.class, l);
    }

    /**
     * notification about action
     */
    protected void fireRequestNew() {
        Object[] listeners = listenerListNewRequest.getListenerList();
        ActionEvent e = null;

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, m_sSpectype);
                ((ActionListener) listeners[i + 1]).actionPerformed(e);
            }
        }
    }
}

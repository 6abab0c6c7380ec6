package com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist;

import com.jalderia.specsys.client.gui.panelspecsystem.actions.ProgressEventEnd;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ProgressEventStart;
import com.jalderia.specsys.serializables.SpecRevEntity;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.LoggerFactory;

/**
 * Wraps the spec tree with a progress bar and passes each selection to the optional history and
 * parent panels.
 */
public class PanelSpecTree extends JPanel implements ChangeListener, ActionListener {

	private PanelSpecApprovalProcessList m_pshl = null;
	private PanelSpecParentList m_plist = null;
	private SpecListTreeMgr m_mgr;
	private JProgressBar progressBar = new JProgressBar();
	private Integer iEventCount = Integer.valueOf(0);

	public PanelSpecTree(SpecListTreeMgr mgr) {
		super(new BorderLayout());
		m_mgr = mgr;
		m_mgr.addChangeListener(this);
		m_mgr.addActionListener(this);
		add(new JScrollPane(m_mgr), BorderLayout.CENTER);
		BorderLayout progressBorderLayout = new BorderLayout();
		progressBorderLayout.setHgap(5);
		progressBorderLayout.setVgap(5);

		progressBar.setIndeterminate(true); // doesn't make sense if not infinite!=> defined relative to full size
		progressBar.setVisible(false); // shown from the first start event on
		JPanel progressPanel = new JPanel(progressBorderLayout);
		progressPanel.add(progressBar, BorderLayout.EAST);
		add(progressPanel, BorderLayout.SOUTH);

		setBackground(new Color(255, 255, 215));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Counts overlapping operations: the bar stays visible until every start has had its end,
		// e.g. two starts and one end leave it shown.
		// Locked on this panel, as iEventCount is a new Integer after each change.
		if (e instanceof ProgressEventStart) {
			synchronized (this) {
				iEventCount++;
			}
			if (!progressBar.isVisible()) {
				progressBar.setVisible(true);
			}
		}
		if (e instanceof ProgressEventEnd) {
			synchronized (this) {
				iEventCount--;
				if (iEventCount == 0) {
					progressBar.setVisible(false);
				}
			}
		}
	}

	public void clearData() {
		m_mgr.clearData();
	}

	public void setPanelSpecApprovalHistoryList(PanelSpecApprovalProcessList pshl) {
		m_pshl = pshl;
		m_mgr.valueChanged();
	}

	public void setPanelSpecParentList(PanelSpecParentList pshl) {
		m_plist = pshl;
		m_mgr.valueChanged();
	}

	private void showSpecHistory(SpecRevEntity s) {
		// With neither panel attached there is nothing to load, and the cursor is left alone.
		if ((m_pshl == null) && (m_plist == null))
			return;
		// If the history panel throws, the parent panel is not updated; the error is logged and
		// shown, and the cursor is restored either way.
		try {
			// Show the wait cursor
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (m_pshl != null)
				m_pshl.setData(s);
			if (m_plist != null)
				m_plist.setData(s);
		} catch (Exception e) {
			LoggerFactory.getLogger(PanelSpecTree.class).error("showSpecHistory", e);
			JOptionPane.showMessageDialog(this, e.getMessage(), "Show SpecHistory", JOptionPane.PLAIN_MESSAGE);
		} finally {
			// Return the cursor to normal
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any other source, such as no selection, clears both panels.
		if (e.getSource() instanceof SpecRevEntity) {
			showSpecHistory((SpecRevEntity) e.getSource());
		} else {
			showSpecHistory(null);
		}
	}

}

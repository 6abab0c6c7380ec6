/*
 * Root client panel that places the logo header above the main spec panel and binds F1 to the help
 * server. The constructor only stores the service, so init must run before start, stop or
 * setSpecRevToSelect, because init creates the main panel they delegate to.
 */
package com.jalderia.specsys.client.gui;

import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: SpecSystemClient</p>
 * <p>Description: GUI Root panel for the SpecSystemClient</p>
 */

public class PanelSpecSystem extends JPanel {
	/** logger */
	private Logger logger = LoggerFactory.getLogger(PanelSpecSystem.class);

	/**
	 * Guards start so the main panel is started only once until stop resets the flag.
	 */
	private boolean m_bStarted = false;
	private PanelSpecSystemMain m_panelMain;
	private SpecSystemService m_sss;

	/**
	 * Constructor
	 * @param sss
	 */
	public PanelSpecSystem(SpecSystemService sss) {
		logger.info("PanelSpecSystem");
		m_sss = sss;
	}

	public void init() {
		logger.info("init");
		try {
			jbInit();
		} catch (Exception e) {
			logger.error("init", e);
		}
	}

	private void jbInit() throws Exception {
		logger.info("jbInit");
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		m_panelMain = new PanelSpecSystemMain(m_sss);
		m_panelMain.init();
		PanelLogo panelLogo = new PanelLogo(m_sss);
		add(panelLogo, BorderLayout.NORTH);
		add(m_panelMain, BorderLayout.CENTER);

		ActionListener actionF1 = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_sss.getHelpServer().help();
			}
		};
		KeyStroke keyStrokeF1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1,0);
		// Removes any earlier F1 binding on this panel before binding it again, so calling init
		// more than once still leaves a single action.
		unregisterKeyboardAction(keyStrokeF1);
		// WHEN_IN_FOCUSED_WINDOW makes F1 open help whenever any component in the window has
		// focus, not only this panel.
		registerKeyboardAction(actionF1,keyStrokeF1,JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.validate();
	}

	public void start() {
		logger.info("start");
		if (!m_bStarted) {
			m_panelMain.start();
			m_bStarted = true;
		} else {
			logger.debug("already started");
		}
	}

	public void stop() {
		// Unlike start, stop is not guarded: it always forwards to the main panel and lets a later
		// start run again.
		m_bStarted = false;
		m_panelMain.stop();

	}
	
  public void setSpecRevToSelect(String specid,String specrev,String parentspecid,String parentspecrev) {
    m_panelMain.setSpecRevToSelect(specid,specrev,parentspecid,parentspecrev);
  }

  private void logout() {
    logger.info("logout");
    m_bStarted = false;
    m_sss.getRMIServer().logout();
  }

}

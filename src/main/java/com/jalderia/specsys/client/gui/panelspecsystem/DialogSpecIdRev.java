/*
 * Modal dialog that asks for a spec id and a spec revision and tells the caller whether the user
 * confirmed. Showing it blocks the caller until OK, Cancel or the Enter key disposes it.
 * Afterwards getStatus reports true only after OK or Enter, and getSpecid and getSpecRev return
 * the raw field text.
 */
package com.jalderia.specsys.client.gui.panelspecsystem;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class DialogSpecIdRev extends JDialog{
	private JTextField m_txtSpecId = new JTextField(6);
	private JTextField m_txtSpecRev = new JTextField(2);
	/**
	 * Becomes true only in okaction; Cancel, closing the window or a new showing leaves it false.
	 */
	private boolean m_bStatus = false;
	
	public DialogSpecIdRev(Frame frame, String title){
		super(frame, title, true);
		jbInit();
	}
	
	private void jbInit(){
		JPanel p = new JPanel();
		p.add(new JLabel("SpecId : "));
		p.add(m_txtSpecId);
		p.add(new JLabel("SpecRev : "));
		p.add(m_txtSpecRev);
		getContentPane().add(p, BorderLayout.CENTER);
		JPanel pbtn = new JPanel();
		pbtn.add(new OKButton());
		pbtn.add(new CancelButton());
		getContentPane().add(pbtn, BorderLayout.SOUTH);
		
		// The binding fires when Enter is released while focus is anywhere inside the input panel,
		// so pressing Enter in either field confirms just like OK.
		p.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
		KeyStroke.getKeyStroke( KeyEvent.VK_ENTER,0,true), "ENTERACTION");
		p.getActionMap().put( "ENTERACTION", new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae){
				okaction();
			}
		});
	}
	
	private void cancelaction(){
		m_bStatus = false;
		dispose();
	}
	
	private void okaction(){
		m_bStatus = true;
		dispose();
	}
	
	/**
	 * Resets the status before showing so a result from an earlier showing is not reported again;
	 * because the dialog is modal, super.setVisible(true) returns only after the dialog closes,
	 * when getStatus can be read.
	 */
	public void setVisible(boolean b){
		m_bStatus = false;
		super.setVisible(b);
	}
	
	public boolean getStatus(){
		return m_bStatus;
	}
	
	public String getSpecid(){
		return m_txtSpecId.getText();
	}
	
	public String getSpecRev(){
		return m_txtSpecRev.getText();
	}
	
	private class OKButton extends JButton{
		public OKButton(){
			super("  OK  ");
			this.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					okaction();
				}
			});
		}
	}
	
	private class CancelButton extends JButton{
		public CancelButton(){
			super("Cancel");
			this.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					cancelaction();
				}
			});
		}
	}
}

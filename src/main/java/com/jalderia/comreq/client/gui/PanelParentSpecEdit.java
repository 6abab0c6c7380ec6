package com.jalderia.comreq.client.gui;

import javax.swing.JPanel;

/**
 * Class to edit data 
 * <br><b>File:</b>PanelParentSpecEdit.java
 */

public abstract class PanelParentSpecEdit extends JPanel {
	
	/**
	 * Base for spec edit panels: subclasses load by request id and report success from saveSpec.
	 */
	public PanelParentSpecEdit() {
		super();
	}

	/**Method to load the data to GUI
	 * @param requestId_ - int of requestId 
	 */
	abstract protected void load(int requestId_);
	/**Method to save data 
	 */
	protected abstract boolean saveSpec();

}

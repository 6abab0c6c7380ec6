package com.jalderia.comreq.client.gui;

import java.awt.LayoutManager;
import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Class to set the parent panel data  
 * <br><b>File:</b>PanelSpecEditSub.java
 */

public abstract class PanelSpecEditSub extends JPanel {

	/**Method to set the data to sub panels of the main panel
	 * @param data_ - Serializable type of data value
	 */
	abstract public void set(Serializable data_);
	/**Method to return the data after set to sub panels of the main panel
	 * @return Serializable - returns data
	 */
	abstract public Serializable get();
	/** 
	 * Method to reset the data
	 */
	abstract public void setToNew();
	
	/**
	 * Sub panels exchange their data as Serializable through set and get; this constructor hands
	 * the layout to JPanel.
	 */
	public PanelSpecEditSub(LayoutManager layout_) {
		super(layout_);		
	}
	
	/**
	 * Empty Constructor
	 */
	public PanelSpecEditSub ()
    {
        // Uses JPanel's default layout.
        super();
    }
	/**
	 * Method to Set the Panel data to saved position. 
	 */
	abstract public void setSavedOk();

}

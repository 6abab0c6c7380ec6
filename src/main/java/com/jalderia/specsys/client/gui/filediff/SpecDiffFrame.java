/*
 * Shows a comparison of two files in a new maximized window, labelling the two sides with display
 * names instead of file paths. runDiff queues the work on the Swing event thread. There,
 * initAndShowGUI builds a FileDiffFrame for the pair, relabels its text fields through
 * setTextFields, wraps its panel in m_sp and shows it in a separate top-level frame. When the
 * delete flag is set, both files are then removed through Helper.deleteFile, and any failure
 * reason is shown in a warning dialog owned by this frame.
 */
package com.jalderia.specsys.client.gui.filediff;

import com.jalderia.specsys.util.Helper;
import com.ureach.detorres.fileman.FileDiffFrame;
import com.ureach.detorres.fileman.FilePair;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

public class SpecDiffFrame extends JFrame {
	
	private static final long serialVersionUID = 1L;
	
	private static final String STR_TITLE = "Compare ";
	
	
	private String m_file1 = "";
	private String m_file2 = "";
	private String m_name1 = "";
	private String m_name2 = "";
	private String m_title = "";
	private String m_icon = null;
	
	private boolean m_deleteAfterDiff = false;
	
	/**
	 * Holds the scrolled diff panel built by initFileDiff; initAndShowGUI adds it to the window,
	 * so it stays null until initFileDiff has run.
	 */
	JScrollPane m_sp;
	
	public SpecDiffFrame(String file1, String file2, String name1, String name2, boolean deleteAfterDiff, String icon){
		m_file1 = file1;
		m_file2 = file2;
		m_name1 = name1;
		m_name2 = name2;
		// For names "A" and "B" the title becomes "Compare A with B".
		m_title = STR_TITLE+name1+" with "+name2;
		m_deleteAfterDiff = deleteAfterDiff;
		m_icon = icon;
	}
	
	/**
	 * Leaves the delete flag false and the icon null, so no files are removed and the window keeps
	 * the default icon.
	 */
	public SpecDiffFrame(String file1, String file2, String name1, String name2){
		m_file1 = file1;
		m_file2 = file2;
		m_name1 = name1;
		m_name2 = name2;
		m_title = STR_TITLE+name1+" with "+name2;
	}
	
    public void initAndShowGUI(String f1, String f2) {
        //Initialize a FileDiffFrame to do it.
    	initFileDiff(f1, f2);
        //Toplevel frame
        JFrame myFrame = new JFrame(m_title);
        myFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE); //only hide this frame when it is closed
        // The icon is looked up as a classpath resource relative to this class; a missing resource
        // or a failed load is only logged, and the window still opens.
        if (m_icon != null) {
	        try {
	        	ImageIcon theIcon = new ImageIcon(getClass().getResource(m_icon));
				myFrame.setIconImage(theIcon.getImage());
	        } catch(Exception e) {
	        	LoggerFactory.getLogger(SpecDiffFrame.class).warn("load icon" , e);
	        }
        }
        myFrame.getContentPane().add(m_sp);
        myFrame.pack();
        myFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        myFrame.setVisible(true);
    }

    private void initFileDiff(String f1, String f2) {
		FilePair pair = new FilePair(f1, f2);
		FileDiffFrame frame = new FileDiffFrame(pair);
		setTextFields(frame);
        m_sp = new JScrollPane(frame.getPanel());
	}
    
    //set the first text field of the diff panel to name1 and the others to name2, all read-only.
    private void setTextFields(FileDiffFrame frame) {
    	Component[] components = frame.getPanel().getComponents();
    	boolean leftset=false;
		int i;
		// Only direct children of the panel are scanned, in container order; for example, three
		// text fields get name1, name2 and name2.
		for(i=0; i<components.length; i++) {
			Component component = components[i];
    		
    		if(component instanceof JTextField) {
    			JTextField tf = (JTextField) component;
    			if(!leftset) {
	    			leftset=true;
	    			tf.setText(m_name1);
	    			tf.setEditable(false);
	    		} else {
	    			tf.setText(m_name2);
	    			tf.setEditable(false);
	    		}
    		}
    	}
    }
    
    public void runDiff() {
    	// The window is built before the deletion inside the same queued task, so the
    	// FileDiffFrame is created from both paths before either file is removed.
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
				initAndShowGUI(m_file1, m_file2);
    			if(m_deleteAfterDiff) {
    				delete(m_file1);
    				delete(m_file2);
    			}
    		}
    	});
    }
    
    public void runXMLDiff() {
    	SwingUtilities.invokeLater(new Runnable() {
    		public void run() {
    			if(m_deleteAfterDiff) {
    				delete(m_file1);
    				delete(m_file2);
    			}
    		}
    	});
    }
    
    //Delete the temporary file and show a warning if Helper.deleteFile reports an error.
	private void delete(String fileName) {
    	String res = Helper.deleteFile(fileName);
    	// Helper.deleteFile reports success as null or an empty string; any other text is the
    	// failure reason shown to the user.
    	if(res!=null && res.length()!=0) {
    		JOptionPane.showMessageDialog(SpecDiffFrame.this, "file name = "+fileName+"\n failed. Reason: \n"+res, "Delete temprorary File", JOptionPane.WARNING_MESSAGE);
    	}
				
	}
	
}

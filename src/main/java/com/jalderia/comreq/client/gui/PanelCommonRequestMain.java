/*
 * Builds the request editing screen: a logo bar on top, and below it a vertical split with a tab
 * set of open request editors above an embedded spec system panel. After construction, init must
 * run once to lay out the panel and hook up the spec panel's edit and new listeners. After that,
 * start and stop follow the session, and start is ignored while the panel is already started.
 * Selecting spec revisions or a spec type in the spec panel calls back here, and each choice opens
 * a PanelApprovalSpec wrapping a PanelCommonRequest in a new scrolled tab. That editor then closes
 * or renames its tab through its own action events.
 */
package com.jalderia.comreq.client.gui;

import com.jalderia.comreq.client.bl.COMRService;
import com.jalderia.specsys.client.bl.SpecSystemService;
import com.jalderia.specsys.client.gui.panelspecsystem.PanelSpecSystemMain;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecView;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelCommonRequestMain extends JPanel 
implements ActionListener 
{
    private Logger logger = LoggerFactory.getLogger(PanelCommonRequestMain.class);
    
    /**
     * Guards start so that the menu items are added to the spec panel only once per start/stop
     * cycle; stop clears it again.
     */
    private boolean m_bStarted = false;
    
    // Services
    private COMRService         m_comrservice;
    private SpecSystemService   m_ssservice;
    
    /**
     * Embedded spec system panel, created in the constructor with the shared spec service. It
     * serves both as the lower half of the split and as the source of selection events.
     */
    private PanelSpecSystemMain ssmain;
    /**
     * Holds one tab per opened request editor; stop removes all of them.
     */
    private JTabbedPane m_tb     = new JTabbedPane();
    
    /**
     * Cache of the spec types offered for new requests; see getSpectypes.
     */
    private Vector              m_vecSpectypes;
    
    /**
     * Pipe-separated column list handed to the spec panel's spec revision table in init.
     */
    private static String SPECLISTCOLNAMES = "SPECID|SPECREV|REQUESTORID|NAME|DESCRIPTION|SUBMIT_TS";
          
    public PanelCommonRequestMain(COMRService service, SpecSystemService ssservice)         
    {
        logger.info("PanelCommonRequestMain");
        m_comrservice   = service;
        m_ssservice     = ssservice;       
        // Only constructs the spec panel; its init happens in init below, so the panel is not
        // ready before that.
        ssmain = new PanelSpecSystemMain(m_ssservice);        
    }

    public void init()
    {
        logger.info("init");
        this.setLayout(new BorderLayout());
        // The spec panel is initialised before its menu, column and listener settings are changed.
        ssmain.init();
        // Switches the shared spec service's configuration to admin mode; the same service object
        // is also held by the spec panel and by MainWindow.
        m_ssservice.getConfigManager().setAdminmode(true);
        // Hides the spec panel's menu action named by ActionSpecView.ACTION_NAME.
        ssmain.setHiddenMenuAction(ActionSpecView.ACTION_NAME);
        ssmain.setColumnNamesMainSpecRev(SPECLISTCOLNAMES);
        
        ssmain.addRequestEditListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The event source is the spec panel itself. Each selected entry is a row vector
                // whose first two values are spec id and revision, unpacked in
                // addPanelRequestEdit.
                Vector selectedsspecrevs = ((PanelSpecSystemMain)e.getSource()).getSelectedSpecRevs();
                addPanelRequestEdit(selectedsspecrevs);
            }
        });
        
        ssmain.addRequestNewListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The action command carries the spec type; when it is null, addPanelRequestNew
                // asks the user to pick one.
                addPanelRequestNew(e.getActionCommand());
            }
        });

        JSplitPane sp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, m_tb, ssmain);
        // Gives the tab area 180 pixels at the top and leaves the rest of the height to the spec
        // panel.
        sp.setDividerLocation(180);
        this.add(new PanelLogo(m_comrservice), BorderLayout.NORTH);
        this.add(sp, BorderLayout.CENTER);
    }

    /**
     * Shows the event's action command in an information dialog titled testaction.
     */
    public void actionPerformed(ActionEvent e)
    {
        logger.info("actionPerformed e=" + e);
        JOptionPane.showMessageDialog(this, "Action performed: " + e.getActionCommand(), "testaction", JOptionPane.INFORMATION_MESSAGE);
    }
    
    public static String ACTION_NAME_asr = "testitem asr";
    /**
     * Menu action added to the spec panel's spec revision menu in start. It is bound to Alt+X and
     * shows its action command in a dialog over the given panel.
     */
    private class actionspecrev extends AbstractAction
    {
        JPanel p;
        public actionspecrev(JPanel p)
        {
            super(ACTION_NAME_asr);
            this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.ALT_MASK));
            this.p = p;   
        }

        public void actionPerformed(ActionEvent e)
        {
            logger.info("actionPerformed e=" + e);
            JOptionPane.showMessageDialog(p, "Action performed: " + e.getActionCommand(), ACTION_NAME_asr, JOptionPane.INFORMATION_MESSAGE);
        } 
    }
    
    public static String ACTION_NAME_asl = "testitem asl";
    /**
     * Same as actionspecrev, but for the spec list menu and bound to Ctrl+Y.
     */
    private class actionspeclist extends AbstractAction
    {
        JPanel p;
        public actionspeclist(JPanel p)
        {
            super(ACTION_NAME_asl);
            this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, KeyEvent.CTRL_MASK));
            this.p = p;   
        }

        public void actionPerformed(ActionEvent e)
        {
            logger.info("actionPerformed e=" + e);
            JOptionPane.showMessageDialog(p, "Action performed: " + e.getActionCommand(), ACTION_NAME_asl, JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Starts the spec panel and adds the two menu actions. A second call without stop in between
     * returns early, so the items are not added twice.
     */
    public void start()
    { 
        logger.info("start");
        if (m_bStarted)
        {
            logger.debug("already started");
            return;
        }
        try
        {
            ssmain.start();
            ssmain.addMenuItemSpecRev(new actionspecrev(this));
            ssmain.addMenuItemSpecList(new actionspeclist(this));
        }
        catch (RuntimeException e)
        {
            // A runtime failure while starting is only printed, and the panel still counts as
            // started, so a later start will not retry until stop runs.
            e.printStackTrace();   
        }  
        m_bStarted = true;
    }
    
    /**
     * Resets the started flag first so that a following start runs again. It then clears the
     * session user, stops the spec panel and closes every open request tab.
     */
    public void stop()
    {
        m_bStarted = false;
        m_comrservice.clearSessionUser();
        ssmain.stop();
        m_tb.removeAll();
    }
    
    /**
     * Opens one editor tab per selected row. Each row is a vector whose element 0 is the spec id
     * and element 1 the revision, both cast to String; an empty selection opens nothing.
     */
    private void addPanelRequestEdit(Vector selectedsspecrevs)
    {
        for (int i = 0; i < selectedsspecrevs.size(); i++)
        {
            Vector elem = (Vector)selectedsspecrevs.get(i);
            String specid = (String)elem.get(0);
            String specrev = (String)elem.get(1);
            addPanelRequestEdit(specid, specrev);            
        }
    }
    
    /**
     * Wires the editor's close and title change events to the tab set, then wraps the editor in a
     * scroll pane, adds it as a new tab and selects it.
     */
    private void addPanelRequest(PanelApprovalSpec pas, String title)
    {
        pas.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Both event kinds act on whichever tab is selected at the moment the event
                // arrives.
                if (e.getID() == PanelApprovalSpec.ACTIONS.CLOSE)
                {
                    m_tb.remove(m_tb.getSelectedIndex());
                }
                else if (e.getID() == PanelApprovalSpec.ACTIONS.TITLECHANGE)
                {       
                    PanelApprovalSpec pas = (PanelApprovalSpec)e.getSource();
                    PanelCommonRequest pcr = pas.getPanelCommonRequest(); 
                    // The title becomes specid/specrev from the editor's request; for example,
                    // spec 4711 at revision 2 gives 4711/2.
                    m_tb.setTitleAt(m_tb.getSelectedIndex(), pcr.getSpecId() + "/" + pcr.getSpecRev());
                }
            }
        });
        JScrollPane sp = new JScrollPane(pas);
        m_tb.add(title, sp);
        m_tb.setSelectedComponent(sp);
    }
    
    /**
     * Builds the editor around a new PanelCommonRequest that shares the service and the spec
     * panel, passing the request class name as the last argument.
     */
    private void addPanelRequestEdit(String specid, String specrev)
    {        
        logger.info("addPanelRequestEdit specid=" + specid + " , specrev=" + specrev);

        PanelApprovalSpec pas = new PanelApprovalSpec(m_comrservice, 
                        new PanelCommonRequest(m_comrservice, ssmain), 
                        PanelCommonRequest.class.getName());
        try
        {
            // Loads the revision before any tab exists, so a failure leaves the tab set unchanged
            // and only shows the message in an error dialog.
            pas.setData(specid, specrev);
            addPanelRequest(pas, specid + "/" + specrev);
        }
        catch (Exception e)
        {
            logger.error("addPanelRequestEdit " + e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Open Spec", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Opens an editor for a new request of the given spec type, asking for the type first when
     * none was passed.
     */
    private void addPanelRequestNew(String spectype)
    {    
        logger.info("addPanelRequestNew");
        if (spectype == null)
            spectype = selectSpectype();
        // Null here means either no types could be loaded or the user cancelled, so nothing is
        // opened.
        if (spectype == null)
            return;
        
        PanelApprovalSpec pas = new PanelApprovalSpec(m_comrservice, 
                        new PanelCommonRequest(m_comrservice, ssmain), 
                        PanelCommonRequest.class.getName());
        try
        {
            pas.setData(spectype);
            // The tab title is "new " plus the type; for example, type MYTYPE gives "new MYTYPE".
            addPanelRequest(pas, "new " + spectype);
        }
        catch (Exception e)
        {
            logger.error("addPanelRequestEdit " + e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Open Spec", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private String selectSpectype()
    {
        // Swing returns null when the dialog is cancelled; types that could not be loaded (logged)
        // give null too.
        Vector spectypes = getSpectypes();
        if (spectypes == null)
            return null;
        // Offers the types in a selection dialog with an empty initial choice and casts the chosen
        // object to String.
        return (String)JOptionPane.showInputDialog(this, "", "Select spectype",
                                                    JOptionPane.PLAIN_MESSAGE, null ,
                                                    spectypes.toArray(), "");
    }
    
    /**
     * Returns the cached types, loading them from the spec manager on the first call. A failed
     * load is logged and returns null, and because the cache stays empty, the next call tries
     * again.
     */
    private Vector getSpectypes()
    {
        if (m_vecSpectypes != null)
            return m_vecSpectypes;
        try
        {
            m_vecSpectypes = m_comrservice.getSpecManager().getSpecTypes();
        }
        catch (Exception e)
        {
            logger.error("PanelCommonRequestMain", e);
        }
        return m_vecSpectypes;
    }
}

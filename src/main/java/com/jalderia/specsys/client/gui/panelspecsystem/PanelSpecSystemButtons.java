/*
 * Builds the spec system's menu bar, with a Spec menu and a View menu, and a right-click popup for
 * the spec list tree, all sharing one set of AbstractAction objects created per panel. The
 * constructor creates those actions and calls init(), which makes one new-spec action per default
 * spectype and indexes the actions by their Action.NAME so setHiddenMenuAction can hide or show
 * them. start() reruns init(), builds a fresh menu bar and registers a PopupListener on the tree
 * manager; stop() removes both, so the two calls go in pairs. Each menu reads the hidden flags
 * once, when start() builds it, while the popup is rebuilt on every trigger. Actions passed to
 * addMenuItemSpecRev and addMenuItemSpecList are also kept, so the matching popup appends them.
 */
package com.jalderia.specsys.client.gui.panelspecsystem;

import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.specsys.client.bl.SpecDiffService;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionAddSpecAsSpeclist;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionFindSpec;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionLogout;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionNewSpec;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionPanelApprovalsNext;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionPanelParents;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionRefresh;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpec;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecAddComment;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecDiff;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecGotoAssistant;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecListEntity;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecListFilterRequestor;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecListFilterRevision;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecListHide;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecListRemove;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecOpen;
import com.jalderia.specsys.client.gui.panelspecsystem.actions.ActionSpecView;
import com.jalderia.specsys.client.gui.panelspecsystem.panelspeclist.SpecListTreeMgr;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SpecRevEntity;
import com.jalderia.specsys.serializables.VecUserSelectableViews;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanelSpecSystemButtons extends JPanel implements ActionListener, ItemListener
{
	private Logger logger = LoggerFactory.getLogger(PanelSpecSystemButtons.class);

	/**
	 * Holds new-spec listeners that arrive while m_vecActionsNew is still empty; init() attaches
	 * them to each ActionNewSpec it creates.
	 */
	protected Vector<ActionListener> m_listenerListNewRequest = new Vector<ActionListener>();

	public static String ACTION_VIEWSPEC = "View";

	protected PanelSpecSystemMain m_parent = null;
	protected SpecListTreeMgr m_mgr;

	private static String MENU_SPEC = "Spec";
	private static String MENU_VIEW = "View";
	private JMenuBar	m_menuBar;
	private ViewMenu	m_menuView;

	protected Vector<String>		m_vecSpectypes;
	/**
	 * One ActionNewSpec per default spectype, built only while this is empty, so the init() call
	 * on every start() does not duplicate entries.
	 */
	protected Vector<AbstractAction> m_vecActionsNew = new Vector<AbstractAction>();
	/**
	 * Maps each action's Action.NAME value to the action and is refilled by every init();
	 * setHiddenMenuAction looks names up here.
	 */
	protected Hashtable<Object, AbstractAction> m_hshActions = new Hashtable<Object, AbstractAction>();
	protected ActionSpecAddComment m_actAddComment;
	protected ActionSpecOpen	m_actSpecOpen;
	protected ActionSpecView	m_actSpecView;
	protected ActionSpecDiff	m_actDiff2Other;
	protected ActionSpecDiff	m_actDiff2Prev;
	protected ActionSpecDiff	m_actDiff2OtherXML;
	protected ActionSpecGotoAssistant m_actGotoSpecAssistant;
	protected ActionRefresh		m_actSpecRefresh;
	protected ActionFindSpec    m_actFindSpec;
	protected ActionLogout		m_actLogout;
	
	/**
	 * Actions added from outside, kept so each new SpecRevEntity popup can append them after its
	 * built-in entries.
	 */
	protected Vector<AbstractAction> m_vecActionsSpecRevAdded = new Vector<AbstractAction>();
	/**
	 * Actions added from outside, kept so each new SpecListEntity popup can append them at its
	 * end.
	 */
	protected Vector<AbstractAction> m_vecActionsSpecListAdded = new Vector<AbstractAction>();

	/**
	 * The listener registered by the latest start(); stop() needs this reference to remove it from
	 * the tree manager again.
	 */
	public PopupListener m_popup;
	
	public PanelSpecSystemButtons(PanelSpecSystemMain parent, SpecListTreeMgr mgr)
	{
		super(new BorderLayout());
		super.setOpaque(false);
		logger.info("PanelSpecSystemButtons");
		m_parent = parent;		
		m_mgr = mgr;		
		m_actAddComment  	= new ActionSpecAddComment(m_mgr);
		m_actSpecOpen 		= new ActionSpecOpen(m_mgr, m_parent);
		m_actSpecView 		= new ActionSpecView(m_mgr);
		m_actDiff2Prev 		= new ActionSpecDiff(m_mgr, 1);
		m_actDiff2Other 	= new ActionSpecDiff(m_mgr, 2);
		m_actDiff2OtherXML 	= new ActionSpecDiff(m_mgr, 3);
		m_actGotoSpecAssistant = new ActionSpecGotoAssistant(m_mgr);
		m_actSpecRefresh	= new ActionRefresh(m_mgr);
		m_actFindSpec		= new ActionFindSpec(m_mgr);
		m_actLogout		 	= new ActionLogout(m_mgr);
		// init() must run before the next line, because setHiddenMenuAction finds actions only
		// through the table that init() fills.
		init();
		
		// The open action stays hidden until addRequestOpenListener registers someone to handle
		// it.
		setHiddenMenuAction(ActionSpecOpen.ACTION_NAME, true);
	}

	public void setPlugIn(UIPlugInInterface plugin)
	{
		m_actGotoSpecAssistant.setPlugIn(plugin);
	}
	
	protected void init()
	{ 
		m_vecSpectypes = m_mgr.getSpecSystemService().getSpecMgr().getDefaultSpectype();
		logger.info("init m_vecSpectypes=" + m_vecSpectypes);
		// On later calls the new-spec actions already exist and keep their listeners, so only the
		// first call with a non-empty spectype list creates them.
		if (m_vecActionsNew.size() == 0)
		{
			for (int i = 0; i < m_vecSpectypes.size(); i++)
			{
				// add Action to Specmenu
				ActionNewSpec ans = new ActionNewSpec(m_vecSpectypes.get(i), i);
				m_vecActionsNew.add(ans);
				// set it's listener
				for (int j = 0; j < m_listenerListNewRequest.size(); j++)
				{
					logger.info("init listeners[j]=" + m_listenerListNewRequest.get(j));
					ans.addRequestNewListener(m_listenerListNewRequest.get(j));
				}
			}
		}
		// Rebuilding the table on each call makes it follow the current XML-diff availability; the
		// XML diff action is listed only while isXMLDiffAvail reports true.
		m_hshActions.clear();
		m_hshActions.put(m_actAddComment.getValue(Action.NAME), m_actAddComment);
		m_hshActions.put(m_actSpecOpen.getValue(Action.NAME), m_actSpecOpen);
		m_hshActions.put(m_actGotoSpecAssistant.getValue(Action.NAME), m_actGotoSpecAssistant);
		m_hshActions.put(m_actSpecView.getValue(Action.NAME), m_actSpecView);
		m_hshActions.put(m_actDiff2Prev.getValue(Action.NAME), m_actDiff2Prev);
		m_hshActions.put(m_actDiff2Other.getValue(Action.NAME), m_actDiff2Other);
		if (SpecDiffService.isXMLDiffAvail(m_mgr.getSpecSystemService()) == true)
		{
			m_hshActions.put(m_actDiff2OtherXML.getValue(Action.NAME), m_actDiff2OtherXML);
		}
		else
		{
			m_hshActions.remove(m_actDiff2OtherXML.getValue(Action.NAME));
		}
		m_hshActions.put(m_actSpecRefresh.getValue(Action.NAME), m_actSpecRefresh);
		m_hshActions.put(m_actFindSpec.getValue(Action.NAME), m_actFindSpec);
		m_hshActions.put(m_actLogout.getValue(Action.NAME), m_actLogout);
	}
    /**
     * Needs a prior start(), because m_menuView is created only when the menu bar is built.
     */
    public void addCheckBoxItem_View(Action a)
    {
    	JCheckBoxMenuItem m = new JCheckBoxMenuItem(a);
		m.addActionListener(this);
		m.addItemListener(this);
		// This listener is already attached, so if the state changes the resulting ItemEvent
		// reaches itemStateChanged and from there action().
		m.setSelected(true);
		m_menuView.add(m);
    }
    
	/**
	 * The Spec menu takes its title from the first default spectype, for example "Spec" when the
	 * list is empty or null.
	 */
	private String getSpecname4Display()
	{
		if (m_vecSpectypes != null && m_vecSpectypes.size() > 0)
			return m_vecSpectypes.get(0);
		return MENU_SPEC;
	}
	
	public void stop()
	{
		// Menu bar and popup listener are both dropped, so a later start() can add new ones
		// without duplicates.
		logger.info("stop");
		removeAll();
		// start adds a new popup listener, so this one goes.
		m_mgr.removeMouseListener(m_popup);
	}
	
	public void start()
	{
		logger.info("start");
		// Reruns init() so the hidden flags and XML-diff entry are current before the Spec menu
		// reads them.
		init();
    	add(getMenuBar(), BorderLayout.WEST);
		m_popup = new PopupListener();
		m_mgr.addMouseListener(m_popup);
		revalidate();
	}
	
	public void addRequestOpenListener(ActionListener l)
	{
		// Registering an open handler also unhides the open action, but the Spec menu shows it
		// only if it is built after this call.
		logger.info("addRequestOpenListener " + l);
	    m_actSpecOpen.addRequestEditListener(l);
	    setHiddenMenuAction(ActionSpecOpen.ACTION_NAME, false);
	}

	public void removeRequestOpenListener(ActionListener l)
	{
	    m_actSpecOpen.removeRequestEditListener(l);
	}
	
	public void addRequestNewListener(ActionListener l)
	{
		logger.info("addRequestNewListener " + l);
		// Listeners are buffered only while no new-spec actions exist; once they exist, the
		// listener goes straight onto each of them.
		if (m_vecActionsNew.size() == 0)
		{
			m_listenerListNewRequest.add(l);
		}
		for (int i = 0; i < m_vecActionsNew.size(); i++)
		{
			if (m_vecActionsNew.get(i) instanceof ActionNewSpec)
			{
				ActionNewSpec a = (ActionNewSpec) m_vecActionsNew.get(i); 
				a.addRequestNewListener(l);
			}
		}
	}

	public void removeRequestNewListener(ActionListener l)
	{
		// Removes the listener from existing new-spec actions only; a listener still waiting in
		// m_listenerListNewRequest stays there.
		for (int i = 0; i < m_vecActionsNew.size(); i++)
		{
			if (m_vecActionsNew.get(i) instanceof ActionNewSpec)
			{
				((ActionNewSpec) m_vecActionsNew.get(i)).removeRequestNewListener(l);
			}
		}
	}

	public void setHiddenMenuAction(String s, boolean hidden)
	{
		// Names not in the table, or actions that are not ActionSpec, are silently ignored.
		Object o = m_hshActions.get(s);
		if (o != null && o instanceof ActionSpec) 
		{
		    ActionSpec sa = (ActionSpec) o;
		    logger.info("setHiddenMenuAction = " + s +", hidden=" + hidden);
		    sa.setHidden(hidden);
		}
	}
	
	
	/** 
	 * add menuitem to SpecRev popup
	 */
	public void addMenuItemSpecRev(AbstractAction a)
	{
		// Calls made before start() are dropped completely; the action then appears neither in the
		// Spec menu nor in the SpecRev popup.
		logger.info("addMenuItemSpecRev a=" + a);
		if (m_menuBar == null) 
		{
			logger.debug("addMenuItemSpecRev menu not yet initialized");
			return; // avoid NPE
		}
		// Index 0 is the Spec menu, since getMenuBar adds it first.
		JMenu menu = m_menuBar.getMenu(0);
		
		// getItem returns null for a separator, so the loop stops there and j ends as the index of
		// the last item before the first separator. With new A, new B, comment, view, separator,
		// diffs, j is 3 and the action is inserted at 4, just before the separator.
		int j = -1;
		for (int i = 0; i < menu.getItemCount(); i++)
		{
			if (menu.getItem(i) == null) i = menu.getItemCount();
			else j = i;
		}
		if (j > 0) menu.insert(a, j + 1);
		else menu.add(a);
		m_vecActionsSpecRevAdded.add(a);
	}


	/** 
	 * add menuitem to Spec popup
	 */
	public void addMenuItemSpecList(AbstractAction a)
	{
		logger.info("addMenuItemSpecList a=" + a);
		if (m_menuBar == null) 
		{
			logger.debug("addMenuItemSpecList menu not yet initialized");
			return; // avoid NPE
		}
		// Index 1 is the View menu; the action is appended at its end and also kept for the
		// SpecList popup.
		JMenu menu = m_menuBar.getMenu(1);
		menu.add(a);
		m_vecActionsSpecListAdded.add(a);
	}
	
	public void addMenuItem(int menuindex, int menuitemidx, String name, String action, int keycode, int mask, String icon, ActionListener al)
	{
		// Both the given listener and this panel receive the item's events, so action() sees its
		// command too. The icon path is resolved as a class resource, and when start() has not run
		// yet the item is built but never placed.
		logger.info("addMenuItem menuindex=" + menuindex + ", name=" + name + ", action=" + action);
		JMenuItem item = new JMenuItem( name );
		if (icon != null) item.setIcon(new ImageIcon(getClass().getResource(icon)));
		item.setActionCommand(action);
		item.setAccelerator( KeyStroke.getKeyStroke(keycode,mask) );
        item.addActionListener(al);
        item.addActionListener(this);
        
        if (m_menuBar == null) 
		{
			logger.debug("addMenuItem menu not yet initialized : " + menuindex);
			return; // avoid NPE
		}
		JMenu menu = m_menuBar.getMenu(menuindex);
        
		// menuitemidx below zero appends; any other value is passed to insert as the position.
		if (menu == null) logger.error("addMenuItem menuindex not found : " + menuindex);
		else if (menuitemidx < 0) menu.add(item);
		else menu.insert(item, menuitemidx);
	}
	
	private JMenuBar getMenuBar() 
	{
        // A new bar is made on each start(), and m_menuView is replaced with it; findSLEMenuItem
        // and addCheckBoxItem_View use the latest one.
        m_menuBar = new JMenuBar();
        m_menuBar.add(new SpecMenu(getSpecname4Display()));
        m_menuView = new ViewMenu(this);
        m_menuBar.add(m_menuView);
        return m_menuBar;
    }

	public class ViewMenu extends JMenu
    {
        /**
         * Relies on m_vecSpectypes having been set by init(), which start() guarantees by calling
         * it before getMenuBar.
         */
        public ViewMenu(ActionListener al) 
        {
        	super(MENU_VIEW);

        	add(m_actSpecRefresh);
        	addSeparator();
    		add(m_actFindSpec);
        	JCheckBoxMenuItem mAHist = new JCheckBoxMenuItem(new ActionPanelApprovalsNext(m_parent));
			// doClick both checks the item and runs its action, so the approvals-next history
			// starts shown when the configuration asks for it.
			if (m_mgr.getSpecSystemService().getConfigManager().isShowApprovalsNextHist()) mAHist.doClick();
			add(mAHist);
        	add(new JCheckBoxMenuItem(new ActionPanelParents(m_parent)));
			addSeparator();
	        VecUserSelectableViews vecViewnames = m_mgr.getSpecSystemService().getMainDataMgr().getUserSelectableViewnames(); 
        	// With no default spectypes a single list item is added, built without a spectype, and
        	// clicked so it starts checked and active.
        	if (m_vecSpectypes.size() == 0)
			{
				JCheckBoxMenuItem m = new JCheckBoxMenuItem(new ActionSpecListEntity(m_mgr, -1));
				m.addActionListener(al);
				m.doClick();
				add(m);
			}
			else
			{
				for (Iterator<String> iter = m_vecSpectypes.iterator(); iter.hasNext();)
				{
					String s = iter.next();
					// A spectype that a user-selectable view names in its remark gets no item
					// here; the view loop below adds and clicks that view's item instead.
					if (vecViewnames.findViewWithRemark(s) >= 0)
					{
						logger.debug("getViewMenu, due to found selectableview dont add menuitem for spectype " + s);
						continue;
					}
					JCheckBoxMenuItem m = new JCheckBoxMenuItem(new ActionSpecListEntity(m_mgr, -1, s));
					m.addActionListener(al);
					m.doClick();
					add(m);
				}
			}
			
	        // Ensures one item per view database name; a later entry with the same name is skipped
	        // even if its remark or columns differ.
	        Hashtable<String, String> hshHaveView = new Hashtable<String, String>();
	        for (int i = 0; i < vecViewnames.size(); i++)
			{
	        	String view_db = vecViewnames.getViewname(i);
	        	String view_name = vecViewnames.getViewRemark(i);
	        	String[] view_colnames = vecViewnames.getViewColumns(i);
	        	if (hshHaveView.get(view_db) == null)
	        	{
	        		JCheckBoxMenuItem m = new JCheckBoxMenuItem(new ActionSpecListEntity(m_mgr, -1, view_db, view_name, view_colnames));
		        	m.addActionListener(al);
		        	// Only views whose remark is a default spectype start checked; others are
		        	// added unchecked.
		        	if (m_vecSpectypes.contains(view_name))
		        		m.doClick();
		            add(m);
		            hshHaveView.put(view_db, view_db);
	        	}
			}
        }
    }
	public class SpecMenu extends JMenu
    {
        public SpecMenu(String name) 
        {
            super(name);
            
            // Builds the Spec menu from hidden flags as they stand now; changes made later are not
            // shown until the next start().
            for (int i = 0; i < m_vecActionsNew.size(); i++)
			{
            	if (m_vecActionsNew.get(i) instanceof ActionNewSpec)
            	{
            		ActionNewSpec a = (ActionNewSpec) m_vecActionsNew.get(i);
            		if (!a.isHidden())
            			add(a);
            	}
			}
            if (!m_actAddComment.isHidden()) add(m_actAddComment);
            if (!m_actSpecOpen.isHidden()) add(m_actSpecOpen);
            if (!m_actGotoSpecAssistant.isHidden()) add(m_actGotoSpecAssistant);
            if (!m_actSpecView.isHidden()) add(m_actSpecView);
            
            // diffs
            if (!m_actDiff2Prev.isHidden())
            {
	            // The diff group gets its leading separator only when the previous-revision diff
	            // is visible.
	            addSeparator();
            	add(m_actDiff2Prev);
            }
            if (!m_actDiff2Other.isHidden())
            {
            	add(m_actDiff2Other);
            }
            // The XML diff needs both the service check and a visible action; the stored table is
            // not consulted here.
            if (SpecDiffService.isXMLDiffAvail(m_mgr.getSpecSystemService()) && !m_actDiff2OtherXML.isHidden())
            {
	            addSeparator();
	            add(m_actDiff2OtherXML);
            }
            if (!m_actLogout.isHidden())
            {
	            addSeparator();            
	        	add(m_actLogout);
            }
        }
    }

	/**
	 * Item and action events both funnel into action(), so a checkbox that changes state can reach
	 * it twice.
	 */
	public void itemStateChanged(ItemEvent e) 
	{
		JMenuItem item = (JMenuItem) e.getItem();
		action(item.getActionCommand(), item);
	}
	
	public void actionPerformed(ActionEvent e) 
	{
		action(e.getActionCommand(), e.getSource());
	}

	private void action(String command, Object source)
	{
		logger.info("action = " + command );
		
		// Only a Hide command coming from a menu item is handled; all other commands are just
		// logged.
		if (command.equals(ActionSpecListHide.ACTION_NAME) && source instanceof JMenuItem)
		{
			JMenuItem m_orig = (JMenuItem) source;
			ActionSpecListHide a = (ActionSpecListHide) m_orig.getAction();
			
			// uncheck the Hide-Checkmenu
			JCheckBoxMenuItem	m = findSLEMenuItem(a.getSLE().getSpecType(), a.getSLE().getViewDB());
			// Clicking the matching View checkbox toggles it, so the list's View entry matches the
			// hide request.
			if (m != null)
				m.doClick();
		}
	}
	
	/**
	 * Each checkbox is matched on spectype first and then on view database, and the first checkbox
	 * matching either one wins; null values never match.
	 */
	private JCheckBoxMenuItem findSLEMenuItem(String spectype, String viewdb)
	{
		for (int i = 0; i < m_menuView.getMenuComponentCount(); i++)
		{
			if (m_menuView.getMenuComponent(i) instanceof JCheckBoxMenuItem)
			{
				JCheckBoxMenuItem m = (JCheckBoxMenuItem) m_menuView.getMenuComponent(i);
				if (m.getAction() instanceof ActionSpecListEntity)
				{
					ActionSpecListEntity a = (ActionSpecListEntity) m.getAction();
					if (spectype != null && a.spectype != null && spectype.equals(a.spectype))
						return m;
					if (viewdb != null && a.viewdb != null &&  viewdb.equals(a.viewdb))
						return m;
				}
			}
		}
		return null;
	}
	
    /**
     * Mouselistener to trigger the Popups<br>
     * based on SpecListTreeMgr
     * 
     */
	public class PopupListener extends MouseAdapter
	{
		/**
		 * Popup triggers are checked on both press and release because Swing reports
		 * isPopupTrigger on different events on different platforms.
		 */
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) 
		{
			if (e.isPopupTrigger() && e.getSource() instanceof SpecListTreeMgr) 
			{
				// A click that is on no tree row shows nothing.
				TreePath path = m_mgr.getPathForLocation(e.getX(), e.getY());
				if (path == null)
					return;
				// Selecting the clicked row first is required: the popup builds its entries from
				// the tree's current selection.
				m_mgr.setSelectionPath(path);
				JPopupMenu popup = new SpeclistPopupMenu((SpecListTreeMgr) e.getSource());
				if (popup != null)
					popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}
	
	/**
	 * Popup, triggered by PopupListener<br>
	 * based on SpecListTreeMgr
	 */
	private class SpeclistPopupMenu extends JPopupMenu 
	{
		/**
		 * The tree manager that triggered the popup; it is added as listener to the Hide item.
		 */
		ActionListener	al;

		public SpeclistPopupMenu(ActionListener al) 
		{
			this.al = al;
			if (al instanceof SpecListTreeMgr)
			{
				SpecListTreeMgr tm = (SpecListTreeMgr)al;
				TreePath tp = tm.getSelectionPath();
				// A selected node that is neither a SpecListEntity nor a SpecRevEntity leaves the
				// popup without items.
				if (tp.getLastPathComponent() == null)
					return;
				if (tp.getLastPathComponent() instanceof SpecListEntity)
				{
					createPopUp( (SpecListEntity) tp.getLastPathComponent() );
				} 
				else if (tp.getLastPathComponent() instanceof SpecRevEntity)
				{
					createPopUp( (SpecRevEntity) tp.getLastPathComponent() );
				} 
			}
		}

		private void createPopUp(SpecListEntity vsle) 
		{
			super.add(m_actSpecRefresh);
			super.addSeparator();
			// With a filter spec id and no requestor the list can be narrowed to revisions; with
			// neither filter spec id nor spec id it can be filtered by requestor.
			if (vsle.getRequestor() == null && vsle.getFilterSpecId() != null) 
			{
				super.add(new ActionSpecListFilterRevision(m_mgr, vsle));
			}
			if (vsle.getFilterSpecId() == null && vsle.getSpecId() == null)
			{
				super.add(new ActionSpecListFilterRequestor(m_mgr, vsle));
			}
			// Entries with a spec id can be removed; otherwise entries with a spectype or view
			// name can be hidden, which action() mirrors in the View menu.
			if (vsle.getSpecId() != null) 
			{
				super.add(new ActionSpecListRemove(m_mgr, vsle));
			}
			else if (vsle.getSpecType() != null || vsle.getViewName() != null)
			{
				JMenuItem m = new JMenuItem(new ActionSpecListHide(m_mgr, vsle));
				m.addActionListener(al);
				super.add(m);
			}
			// Actions from addMenuItemSpecList go last, after the built-in entries.
			if (m_vecActionsSpecListAdded.size() > 0)
			{
				for (int i = 0; i < m_vecActionsSpecListAdded.size(); i++)
					super.add(m_vecActionsSpecListAdded.get(i));
			}
		}
		
		private void createPopUp(SpecRevEntity sr) 
		{
			super.add(m_actSpecRefresh);
			super.addSeparator();
			
			// Unlike the Spec menu, the comment action and the two plain diff actions here ignore
			// their hidden flags.
			super.add(m_actAddComment);
			if (!m_actGotoSpecAssistant.isHidden()) super.add(m_actGotoSpecAssistant);
			if (!m_actSpecOpen.isHidden()) super.add(m_actSpecOpen);
			if (!m_actSpecView.isHidden()) super.add(m_actSpecView);

			// Actions from addMenuItemSpecRev sit between the open/view group and the diff group.
			for (int i = 0; i < m_vecActionsSpecRevAdded.size(); i++)
				super.add(m_vecActionsSpecRevAdded.get(i));
			
			super.addSeparator();
			super.add(m_actDiff2Prev);
			super.add(m_actDiff2Other);
			if (SpecDiffService.isXMLDiffAvail(m_mgr.getSpecSystemService()) && !m_actDiff2OtherXML.isHidden())
			{
				addSeparator();
				add(m_actDiff2OtherXML);
			}
			super.addSeparator();
			// These two actions are built fresh on each popup, bound to the right-clicked
			// revision.
			super.add(new ActionSpecListFilterRevision(m_mgr, sr));
			super.add(new ActionAddSpecAsSpeclist(m_mgr, sr));
			
		}
	}

}

/*
 * Example of the host's part of the maker's framework com.jalderia.fabgui (not available; the
 * framework's classes are stand-ins in stubs/com/jalderia/fabgui): reads a plug-in servlet's
 * published classes and parameters from the running server, runs the plug-in's Initializer,
 * creates the windows through its ComponentFactory, hands them this host as plug-in interface,
 * logs the user in, sends the update events (init, connect, login) and shows the windows in a frame. showDocument and
 * window requests are always logged and opened where possible.
 * Usage: java standin.fabgui.PlugInHost <plug-in servlet URL> <user> <facility> <selector> ...
 * e.g.   java standin.fabgui.PlugInHost http://127.0.0.1:8080/specsys/PlugInServlet demo FAB1 \
 *          SS.Window.LogoSpecSystemWindow SS.Window.MainSpecSystemWindow
 */
package standin.fabgui;

import com.jalderia.fabgui.webgui.gui.update.ConnectUpdateData;
import com.jalderia.fabgui.webgui.gui.update.InitUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LoginUpdateData;
import com.jalderia.fabgui.webgui.gui.update.LogoutUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIComponent;
import com.jalderia.fabgui.webgui.plugin.UIException;
import com.jalderia.fabgui.webgui.plugin.UIPlugInInterface;
import com.jalderia.fabgui.webgui.plugin.UISecurityManager;
import com.jalderia.fabgui.webgui.plugin.UIServiceManager;
import com.jalderia.fabgui.webgui.plugin.UIUpdateData;
import com.jalderia.fabgui.webgui.plugin.UIWindow;
import com.jalderia.fabgui.webgui.service.StyleManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlugInHost implements UIPlugInInterface, UISecurityManager, UIServiceManager {

	private static Logger logger = LoggerFactory.getLogger(PlugInHost.class);

	/** "Initializer" and "ComponentFactory" to the class names the plug-in published */
	private final Map<String, String> m_classes = new HashMap<String, String>();
	/** "GUI.Param.<name>" for each published parameter, "GUI.Init.URLBase", "WS.Key.Facility" */
	private final Hashtable<String, Object> m_data = new Hashtable<String, Object>();
	private final List<UIWindow> m_windows = new ArrayList<UIWindow>();
	private String m_user = null;

	/** Reads the plug-in servlet's answer: lines "class KEY = PATH" and "parameter NAME = VALUE". */
	public PlugInHost(URL thePlugInServlet, String theFacility) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(thePlugInServlet.openStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				int eq = line.indexOf(" = ");
				if (line.startsWith("class "))
					m_classes.put(line.substring(line.lastIndexOf('.', eq) + 1, eq), line.substring(eq + 3).replace('/', '.'));
				else if (line.startsWith("parameter "))
					m_data.put("GUI.Param." + line.substring(10, eq), line.substring(eq + 3));
			}
		}
		logger.info("plug-in classes " + m_classes + ", data " + m_data);
		m_data.put("GUI.Init.URLBase", new URL(thePlugInServlet, "."));
		m_data.put("WS.Key.Facility", theFacility);
		// the host's style configuration for the spec system windows
		StyleManager.setStyle("SS.Style.Color.Bg", Color.WHITE);
		StyleManager.setStyle("SS.Style.Image.AMDLogo", "amdv.jpg");
	}

	/** Runs the plug-in's Initializer with the host's data. */
	public void initialize() throws Exception {
		call("Initializer", "initialize", Hashtable.class, m_data);
	}

	/** A window made by the plug-in's ComponentFactory, with this host as its plug-in interface. */
	public UIWindow createWindow(String theSelector) throws Exception {
		UIWindow theWindow = (UIWindow) call("ComponentFactory", "createUIComponent", String.class, theSelector);
		theWindow.setUIPlugIn(this);
		m_windows.add(theWindow);
		return theWindow;
	}

	private Object call(String theClass, String theMethod, Class<?> theType, Object theArg) throws Exception {
		try {
			return Class.forName(m_classes.get(theClass)).getMethod(theMethod, theType).invoke(null, theArg);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	/** The user is logged in to the host; the windows learn it from the update events. */
	public void login(String theUser) {
		logger.info("login " + theUser);
		m_user = theUser;
	}

	/** Sends the event to every window. */
	public void update(UIUpdateData theEvent) throws UIException {
		for (UIWindow theWindow : m_windows)
			theWindow.updateData(theEvent);
	}

	/** The windows in a frame, each below the one before; the last one fills the rest. */
	public JFrame show(String theTitle) {
		JPanel theTop = new JPanel();
		theTop.setLayout(new BoxLayout(theTop, BoxLayout.Y_AXIS));
		for (UIWindow theWindow : m_windows.subList(0, m_windows.size() - 1))
			theTop.add(theWindow);
		JFrame theFrame = new JFrame(theTitle);
		theFrame.getContentPane().add(theTop, BorderLayout.NORTH);
		theFrame.getContentPane().add(m_windows.get(m_windows.size() - 1), BorderLayout.CENTER);
		theFrame.setSize(1000, 700);
		theFrame.setVisible(true);
		return theFrame;
	}

	public static void main(String[] args) throws Exception {
		PlugInHost theHost = new PlugInHost(new URL(args[0]), args[2]);
		SwingUtilities.invokeAndWait(() -> {
			try {
				theHost.initialize();
				for (int i = 3; i < args.length; i++)
					theHost.createWindow(args[i]);
				theHost.login(args[1]);
				theHost.update(new InitUpdateData());
				theHost.update(new ConnectUpdateData());
				theHost.update(new LoginUpdateData());
				theHost.show(args[0]).setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	// UIPlugInInterface

	public Object getData(String theKey) {
		return m_data.get(theKey);
	}

	public void showDocument(String theTarget, String theFrame, URL theUrl) {
		logger.info("showDocument " + theUrl + " target=" + theTarget + " frame=" + theFrame);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(theUrl.toURI());
		} catch (Exception e) {
			logger.warn("showDocument: no browser opened", e);
		}
	}

	public boolean isLogin() {
		return m_user != null;
	}

	public void logout() throws UIException {
		logger.info("logout " + m_user);
		m_user = null;
		update(new LogoutUpdateData());
	}

	public UISecurityManager getSecurityManager() {
		return this;
	}

	public UIServiceManager getServiceManager() {
		return this;
	}

	/** Sends the event to the window whose config ID is theTarget, if this host shows it. */
	public void doUpdate(UIUpdateData theEvent, String theTarget) throws UIException {
		logger.info("doUpdate " + theEvent.getClass().getSimpleName() + " to " + theTarget);
		for (UIWindow theWindow : new ArrayList<UIWindow>(m_windows))
			if (theWindow.getConfigID().equals(theTarget))
				theWindow.updateData(theEvent);
	}

	/** Opens the window in a frame of its own if the plug-in's ComponentFactory makes it. */
	public void openWindow(String theWindow, String theLayer) throws UIException {
		logger.info("openWindow " + theWindow + " in layer " + theLayer);
		try {
			UIWindow theNew = createWindow(theWindow);
			theNew.updateData(new InitUpdateData());
			theNew.updateData(new LoginUpdateData());
			JFrame theFrame = new JFrame(theWindow);
			theFrame.getContentPane().add(theNew);
			theFrame.setSize(800, 600);
			theFrame.setVisible(true);
		} catch (Exception e) {
			logger.warn("openWindow: " + theWindow + " not opened: " + e);
		}
	}

	// UISecurityManager

	public String getUser() {
		return m_user;
	}

	// UIServiceManager

	/** The services live in the plug-in; the host only notes who grabs which. */
	public void grabService(UIComponent theComponent, String theServiceName) {
		logger.info("grabService " + theServiceName + " for " + theComponent.getClass().getSimpleName());
	}
}

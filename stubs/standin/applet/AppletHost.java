/*
 * Stand-in for the browser's Java plug-in, the host of the project's applets: starts an applet in a
 * frame with the applet parameters given on the command line.
 * Usage: java standin.applet.AppletHost <applet class> [name=value ...]
 * The parameter "codebase" (default http://127.0.0.1:8080/specsys/) is the applet's code and
 * document base. showDocument always logs the URL and opens it where a desktop browser exists.
 */
package standin.applet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppletHost implements AppletStub, AppletContext {

	private static Logger logger = LoggerFactory.getLogger(AppletHost.class);

	private final Map<String, String> m_params = new HashMap<String, String>();
	private final Map<String, InputStream> m_streams = new HashMap<String, InputStream>();
	private final Applet m_applet;
	private final URL m_codeBase;

	public AppletHost(Applet applet, String... params) throws Exception {
		for (String p : params) {
			int eq = p.indexOf('=');
			m_params.put(p.substring(0, eq), p.substring(eq + 1));
		}
		m_codeBase = new URL(m_params.getOrDefault("codebase", "http://127.0.0.1:8080/specsys/"));
		m_applet = applet;
		m_applet.setStub(this);
	}

	/** Shows the applet in a frame, then runs its init() and start() as the browser does. */
	public JFrame show() {
		JFrame frame = new JFrame(m_applet.getClass().getSimpleName());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(m_applet);
		frame.setSize(1000, 700);
		m_applet.init();
		frame.setVisible(true);
		m_applet.start();
		return frame;
	}

	public static void main(String[] args) throws Exception {
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost(applet, java.util.Arrays.copyOfRange(args, 1, args.length));
		SwingUtilities.invokeAndWait(() -> host.show().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE));
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return m_codeBase;
	}

	public URL getCodeBase() {
		return m_codeBase;
	}

	public String getParameter(String name) {
		return m_params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	// AppletContext

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		logger.info("showDocument " + url + " target=" + target);
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(url.toURI());
			}
		} catch (Exception e) {
			logger.warn("showDocument: no browser opened", e);
		}
	}

	public void showStatus(String status) {
		logger.info("status: " + status);
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(m_applet));
	}

	public void setStream(String key, InputStream stream) {
		m_streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return m_streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return m_streams.keySet().iterator();
	}
}

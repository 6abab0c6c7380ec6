/*
 * Starts, once per JVM, an RMI registry and an embedded Jetty on free loopback ports with four
 * servlets, and gives the tests the base URL, the registry prefix and registry lookups. start is
 * synchronized and guarded by s_base, so every later call returns the same base. lookup, registry
 * and get each call start first, so any of them can be the first call a test makes. The servlets
 * receive init parameters naming their registry entries and the XML servlet URL, and are ordered 1
 * to 4 by add.
 */
package com.jalderia.specsys.servlet;

import com.jalderia.comreq.servlet.COMRPlugInServlet;
import com.jalderia.specsys.SpecSystemTestServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The servlets as web.xml declares them, in an embedded Jetty on 127.0.0.1 with an RMI registry on a free loopback port; started once for all tests.
 */
public class ServletTestServer {

	/**
	 * A path relative to the working directory, passed to the XML servlet as StyleSheetLocation.
	 */
	public static final String STYLESHEETS = "src/main/webapp/WEB-INF/xsl";

	/**
	 * Set only after server.start returns, so a start that throws leaves it null.
	 */
	private static String s_base;
	private static String s_registry;

	/** Starts the server once; returns the base URL, e.g. http://127.0.0.1:port/specsys */
	public static synchronized String start() throws Exception {
		if (s_base != null)
			return s_base;
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		SpecSystemTestServer.bindDataSource();
		int rmiPort = freePort();
		LocateRegistry.createRegistry(rmiPort);
		s_registry = "rmi://127.0.0.1:" + rmiPort + "/";
		Server server = new Server();
		ServerConnector http = new ServerConnector(server);
		http.setHost("127.0.0.1");
		http.setPort(freePort());
		server.addConnector(http);
		// The base can be built before the server starts because the port is chosen up front by
		// freePort.
		String base = "http://127.0.0.1:" + http.getPort() + "/specsys";
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/specsys");
		context.setResourceBase("src/main/webapp");
		context.addServlet(DefaultServlet.class, "/"); // the static pages, as the web app serves them
		add(context, SpecSystemServlet.class, 1, "SpecSystemRegistry", s_registry + "SpecSystemServer",
				"DBService", "java:/jdbc/iqsysEmsDS", "SpecContentServlet", base + "/SpecSystemXMLServlet", "SpecType", "ERF");
		// The plug-in servlet gets its own registry name, an absolute help URL and the filter
		// chains that the plug-in window test reads back.
		add(context, PlugInServlet.class, 2, "SpecSystemRegistry", s_registry + "SpecSystemPlugInServer",
				"DBService", "java:/jdbc/iqsysEmsDS", "SpecContentServlet", base + "/SpecSystemXMLServlet", "SpecType", "ERF",
				"HelpFile", "http://127.0.0.1:1/help/specsys.html", "XDiffFilterChainIn", "in1,in2", "XDiffFilterChainOut", "out1");
		add(context, SpecSystemXMLServlet.class, 3, "SpecSystemRegistry", s_registry + "SpecSystemServer",
				"StyleSheetLocation", STYLESHEETS);
		// The COMR help file is a path, unlike the absolute URL given to PlugInServlet.
		add(context, COMRPlugInServlet.class, 4, "COMRRegistry", s_registry + "COMRServer",
				"SpecSysService", s_registry + "SpecSystemServer", "SpecType", "COMR", "HelpFile", "/specsys/help/comr.html");
		server.setHandler(context);
		server.start();
		s_base = base;
		return s_base;
	}

	private static void add(ServletContextHandler context, Class<? extends Servlet> servlet, int order, String... params) {
		// Each servlet is mapped at "/" plus its simple class name, e.g. /SpecSystemXMLServlet,
		// which is what the SpecContentServlet parameters point at.
		ServletHolder holder = context.addServlet(servlet, "/" + servlet.getSimpleName());
		holder.setInitOrder(order);
		// params alternate name and value; an odd count throws ArrayIndexOutOfBoundsException at
		// the last name.
		for (int i = 0; i < params.length; i += 2)
			holder.setInitParameter(params[i], params[i + 1]);
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port, bound to loopback with a backlog of 1; the
		// socket is closed on return so the port can be reused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	/** The object bound in the registry under name, e.g. SpecSystemServer */
	public static Object lookup(String name) throws Exception {
		start();
		return Naming.lookup(s_registry + name);
	}

	public static String registry() throws Exception {
		start();
		return s_registry;
	}

	/** The body of a GET on url, or on the base URL + url when it starts with "/" */
	public static String get(String url) throws Exception {
		// A leading "/" is taken as relative to the base, e.g. "/SpecSystemServlet?TYPE=SUBMIT";
		// the body is decoded as UTF-8.
		try (InputStream in = new URL(url.startsWith("/") ? start() + url : url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}

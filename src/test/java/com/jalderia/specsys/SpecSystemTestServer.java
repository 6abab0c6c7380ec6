package com.jalderia.specsys;

import com.jalderia.specsys.rmi.SpecSystemRmiServerImpl;

import org.eclipse.jetty.plus.jndi.Resource;

import standin.jboss.JcaDataSource;

/**
 * The spec system server as the servlets join it: the data source bound in JNDI under the name
 * the connection pool looks up, then setDBService. One in-memory database for all tests.
 */
public class SpecSystemTestServer {

	public static final String VIEW_URL = "http://127.0.0.1:1/specsys/view";

	private static SpecSystemRmiServerImpl s_server;

	public static synchronized void bindDataSource() throws Exception {
		if (System.getProperty("java.naming.factory.initial") == null) {
			System.setProperty("java.naming.factory.initial", "org.eclipse.jetty.jndi.InitialContextFactory");
			System.setProperty("java.naming.factory.url.pkgs", "org.eclipse.jetty.jndi");
			new Resource(JcaDataSource.JNDI_NAME, JcaDataSource.create());
		}
	}

	public static synchronized SpecSystemRmiServerImpl get() throws Exception {
		if (s_server == null) {
			bindDataSource();
			s_server = new SpecSystemRmiServerImpl();
			s_server.setDBService("ERF1");
			s_server.setSpecViewUrl(VIEW_URL);
		}
		return s_server;
	}
}

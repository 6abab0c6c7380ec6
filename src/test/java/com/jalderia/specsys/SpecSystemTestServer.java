package com.jalderia.specsys;

import com.jalderia.specsys.rmi.SpecSystemRmiServerImpl;
import com.jalderia.specsys.serializables.SpecListEntity;
import com.jalderia.specsys.serializables.SubmitSpecRev;

import java.net.ServerSocket;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.eclipse.jetty.plus.jndi.Resource;

import standin.jboss.JcaDataSource;

/**
 * The spec system server as the servlets join it: the data source bound in JNDI under the name
 * the connection pool looks up, then setDBService and the view prefixes. One in-memory database
 * for all tests.
 */
public class SpecSystemTestServer {

	public static final String VIEW_URL = "http://127.0.0.1:1/specsys/view";

	private static SpecSystemRmiServerImpl s_server;
	private static String s_registryName;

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
			s_server.setUserSelectableViewPrefix("V_SPEC_SL_");
			s_server.setApprovalsOfViewPrefix("V_SPEC_APOF_");
		}
		return s_server;
	}

	/** The registry name under which the server is bound in an RMI registry on loopback, for the clients. */
	public static synchronized String registryName() throws Exception {
		if (s_registryName == null) {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			LocateRegistry.createRegistry(port);
			s_registryName = "rmi://127.0.0.1:" + port + "/SpecSystemServer";
			Naming.rebind(s_registryName, get());
		}
		return s_registryName;
	}

	/** Submits a new spec (or, with specId, its next revision) as user demo; parent may be null. */
	public static SubmitSpecRev submit(String specId, String type, String content, String parentId, String parentRev)
			throws Exception {
		return get().saveSpec(spec(specId, type, content, parentId, parentRev), false, null, null);
	}

	/** The revision submit sends */
	public static SubmitSpecRev spec(String specId, String type, String content, String parentId, String parentRev) {
		SubmitSpecRev spec = new SubmitSpecRev(specId, "FAB1", "test " + type, "test revision", type, "demo", "demo",
				"NORMAL", "submitted by a test", parentId, parentRev, 1, null);
		spec.setContent(content);
		return spec;
	}

	/** Runs one update on a plain connection of the bound data source, for what no remote method does. */
	public static int update(String sql, Object... args) throws Exception {
		bindDataSource();
		DataSource ds = (DataSource) new InitialContext().lookup(JcaDataSource.JNDI_NAME);
		try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			int n = ps.executeUpdate();
			if (!con.getAutoCommit())
				con.commit();
			return n;
		}
	}

	/** The entries of a spec list as "specid/specrev" */
	public static List<String> entries(SpecListEntity list) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getSpecRevEntriesCount(); i++)
			result.add(list.getSpecRevEntity(i).getSpecId() + "/" + list.getSpecRevEntity(i).getSpecRev());
		return result;
	}
}

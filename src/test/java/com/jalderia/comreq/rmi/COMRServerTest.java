/*
 * Drives the COMR RMI server through registry lookups, first checking what it publishes, then
 * reads forwarded to the spec system, then a submit, attach and detach round trip. The last test
 * repoints the server's spec system address at broken targets and must restore it, because every
 * test shares that one server object.
 */
package com.jalderia.comreq.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalderia.comreq.serializables.SerCommonRequest;
import com.jalderia.comreq.serializables.SerializableSpecSystem;
import com.jalderia.specsys.rmi.SpecSystemRMIServerInterface;
import com.jalderia.specsys.servlet.ServletTestServer;

import java.lang.reflect.Proxy;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * COMRRmiServerImpl as COMRPlugInServlet binds it, called through the registry; it forwards to
 * the spec system server bound by SpecSystemServlet.
 */
public class COMRServerTest {

	/**
	 * Looks the server up again on every call, so each step reaches whatever object is bound under
	 * COMRServer at that moment.
	 */
	private static COMRRmiServerInterface comr() throws Exception {
		return (COMRRmiServerInterface) ServletTestServer.lookup("COMRServer");
	}

	@Test
	public void plugInServletBindsTheServerAndPublishesItsParameters() throws Exception {
		String info = comr().getInfo();
		// getInfo must name the spec system address (the registry prefix joined with
		// SpecSystemServer) and the spec type COMR; the info string is the failure message, so a
		// mismatch shows it whole.
		assertTrue(info, info.contains("SpecSysService: " + ServletTestServer.registry() + "SpecSystemServer") && info.contains("SpecType: COMR"));
		String plugIn = ServletTestServer.get("/COMRPlugInServlet");
		assertTrue(plugIn, plugIn.contains("COMR.HelpFile = /specsys/help/comr.html") && plugIn.contains("COMR.Registry = " + ServletTestServer.registry() + "COMRServer"));
	}

	@Test
	public void readsFromTheSpecSystem() throws Exception {
		assertTrue(comr().getSpecTypes().containsAll(Arrays.asList("COMR", "COMR_WAFER_RMS", "ERF", "ERF_R")));
		assertEquals(Arrays.asList("URGENT", "HIGH", "NORMAL", "LOW"), comr().getSpecPriorities());
		assertEquals("<Spec><Lot id=\"L1234\"/><Split wafers=\"1-12,13-25\"/></Spec>", comr().getSpecContent("COMR000003", "1"));
		assertTrue(comr().getSpecContent("COMR000003", "1", "COMR_WAFER_RMS").startsWith("<WaferAllocation lot=\"L1234\">"));
		// Parents come back as a list of [specid, specrev] pairs, here exactly one: COMR000003
		// revision 1.
		assertEquals(Arrays.asList(Arrays.asList("COMR000003", "1")), comr().getSpecParentSpecList("COMR_WAFER_RMS000006", "1"));
		// The value viewSpec returns is fetched through the servlet test server and must render
		// the revision's heading.
		assertTrue(ServletTestServer.get(comr().viewSpec("COMR000003", "1")).contains("<h1>COMR000003 rev 1: Split lot request</h1>"));
	}

	@Test
	public void submitsAndAttachesASpec() throws Exception {
		// The spec id is left null, so the id and revision to check are read back from what
		// submitSpec returns.
		SerCommonRequest request = new SerCommonRequest(null, "FAB2", "Wafer allocation", "by the COMR test", "COMR_WAFER_RMS",
				"demo", "demo", "HIGH", "attach later", null, null);
		request.setContent("<WaferAllocation lot=\"L77\"><Wafer nr=\"2\" split=\"C\"/></WaferAllocation>".getBytes());
		SerializableSpecSystem spec = comr().submitSpec(request, false, 1);
		String id = spec.getSPECID(), rev = spec.getSPECREV();
		SerCommonRequest stored = comr().getSpecRev(id, rev);
		assertEquals("COMR_WAFER_RMS", stored.getSpectype());
		assertEquals("<WaferAllocation lot=\"L77\"><Wafer nr=\"2\" split=\"C\"/></WaferAllocation>", new String(stored.getContent()));
		// Attach and detach are checked through the parent list, which goes from the single pair
		// COMR000003/1 back to an empty Vector.
		comr().addChildSpecToParent(id, rev, "COMR000003", "1");
		assertEquals(Arrays.asList(Arrays.asList("COMR000003", "1")), comr().getSpecParentSpecList(id, rev));
		comr().removeChildSpecFromParent(id, rev, "COMR000003", "1");
		assertEquals(new Vector<Object>(), comr().getSpecParentSpecList(id, rev));
	}

	@Test
	public void attachAndDetachFailWhenTheSpecSystemServerIsGone() throws Exception {
		// a spec system server that stopped (bound, unexported: both tries fail) and one never bound (no server)
		String registry = ServletTestServer.registry();
		// A proxy whose every call returns null is exported, bound, then unexported at once, so
		// the registry keeps a stub whose object no longer takes calls.
		Remote stopped = (Remote) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { SpecSystemRMIServerInterface.class }, (p, m, args) -> null);
		Naming.rebind(registry + "SpecSystemServerStopped", UnicastRemoteObject.exportObject(stopped, 0));
		UnicastRemoteObject.unexportObject(stopped, true);
		try {
			for (String name : new String[] { "SpecSystemServerStopped", "SpecSystemServerNotBound" }) {
				comr().setSpecSysService(registry + name);
				try {
					comr().addChildSpecToParent("COMR_WAFER_RMS000006", "1", "COMR000003", "1");
					// fail throws an AssertionError, which is not an Exception, so the empty catch
					// below does not swallow it.
					fail("attach to " + name + " passed");
				} catch (Exception expected) {
				}
				try {
					comr().removeChildSpecFromParent("COMR_WAFER_RMS000006", "1", "COMR000003", "1");
					fail("detach from " + name + " passed");
				} catch (Exception expected) {
				}
			}
		} finally {
			// Runs even when an assertion fails, because the COMR server is shared with the other
			// tests.
			comr().setSpecSysService(registry + "SpecSystemServer");
		}
	}
}

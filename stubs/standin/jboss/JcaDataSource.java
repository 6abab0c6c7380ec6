/*
 * Stand-in for the JBoss JCA data source java:/jdbc/iqsysEmsDS of the production server: the real
 * IronJacamar JDBC adapter (LocalManagedConnectionFactory, giving JBoss's WrapperDataSource) over
 * the Oracle stand-in driver. Instead of JBoss's pool, the connection manager opens one managed
 * connection for each getConnection and destroys it when its handle is closed. As in JBoss, the
 * data source is bound in JNDI by a Reference; this class is the reference's object factory.
 */
package standin.jboss;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;
import javax.resource.ResourceException;
import javax.resource.spi.ConnectionEvent;
import javax.resource.spi.ConnectionEventListener;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ManagedConnection;
import javax.sql.DataSource;

import org.jboss.jca.adapters.jdbc.JDBCResourceAdapter;
import org.jboss.jca.adapters.jdbc.WrapperDataSource;
import org.jboss.jca.adapters.jdbc.local.LocalManagedConnectionFactory;

import standin.oracle.OracleStandInDriver;

public class JcaDataSource implements ObjectFactory {

	/** The JNDI name under which the spec system looks its data source up. */
	public static final String JNDI_NAME = "java:/jdbc/iqsysEmsDS";

	/** The database the data source reaches when the property specsys.db.url is not set: in memory, in this JVM. */
	public static final String DEFAULT_URL = OracleStandInDriver.PREFIX + "mem:specsys";

	/** Creates the data source for the URL in the system property specsys.db.url, or DEFAULT_URL. */
	public static DataSource create() throws ResourceException {
		return create(System.getProperty("specsys.db.url", DEFAULT_URL));
	}

	public static DataSource create(String url) throws ResourceException {
		LocalManagedConnectionFactory mcf = new LocalManagedConnectionFactory();
		mcf.setResourceAdapter(new JDBCResourceAdapter());
		mcf.setDriverClass(OracleStandInDriver.class.getName());
		mcf.setConnectionURL(url);
		ConnectionManager cm = (factory, cri) -> {
			ManagedConnection mc = factory.createManagedConnection(null, cri);
			mc.addConnectionEventListener(new ConnectionEventListener() {
				public void connectionClosed(ConnectionEvent event) {
					try {
						mc.destroy();
					} catch (ResourceException e) {
						throw new IllegalStateException(e);
					}
				}
				public void localTransactionStarted(ConnectionEvent event) {
				}
				public void localTransactionCommitted(ConnectionEvent event) {
				}
				public void localTransactionRolledback(ConnectionEvent event) {
				}
				public void connectionErrorOccurred(ConnectionEvent event) {
				}
			});
			return mc.getConnection(null, cri);
		};
		WrapperDataSource ds = (WrapperDataSource) mcf.createConnectionFactory(cm);
		ds.setReference(new Reference(DataSource.class.getName(), new StringRefAddr("url", url), JcaDataSource.class.getName(), null));
		return ds;
	}

	@Override
	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws ResourceException {
		return create((String) ((Reference) obj).get("url").getContent());
	}
}

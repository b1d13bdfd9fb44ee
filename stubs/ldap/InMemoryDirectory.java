/*
 * Stands in for the LDAP directory server the application reads and writes over JNDI (users,
 * roles, report-server groups, terminal-server accounts and configuration entries). It is an
 * UnboundID in-memory directory server, with schema checking off, on this machine, seeded from an
 * LDIF file. The application context starts it before the beans that use the directory and stops
 * it when the context closes.
 */
package ldap;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;

/**
 * The in-memory directory: one naming context, the administrator account that makes changes, and
 * the entries of the LDIF seed. Users bind with the userPassword of their entry.
 */
public class InMemoryDirectory {

	private static final Logger LOG = Logger.getLogger(InMemoryDirectory.class);

	private String host;
	private int port;
	private String baseDn;
	private String managerDn;
	private String managerPassword;
	private Resource ldif;

	private InMemoryDirectoryServer server;

	/**
	 * Loads the seed and starts listening on host:port. When another directory of this kind already
	 * listens on that address (as when two programs on this machine run at once), that one is used
	 * and nothing is started here.
	 */
	public void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
		config.setSchema(null);
		config.addAdditionalBindCredentials(managerDn, managerPassword);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(host), port, null));
		InMemoryDirectoryServer candidate = new InMemoryDirectoryServer(config);
		InputStream in = ldif.getInputStream();
		try {
			candidate.importFromLDIF(true, new LDIFReader(in));
		} finally {
			in.close();
		}
		if (isInUse()) {
			LOG.warn("A directory already listens on " + host + ":" + port + "; it is used instead of starting one");
			return;
		}
		candidate.startListening();
		server = candidate;
		LOG.info("Directory " + baseDn + " listening on " + host + ":" + port + " with " + server.countEntries() + " entries");
	}

	private boolean isInUse() throws IOException {
		ServerSocket probe = new ServerSocket();
		try {
			probe.bind(new InetSocketAddress(InetAddress.getByName(host), port));
			return false;
		} catch (BindException e) {
			return true;
		} finally {
			probe.close();
		}
	}

	/**
	 * Stops listening and drops the entries; does nothing when no server was started here.
	 */
	public void stop() {
		if (server != null) {
			server.shutDown(true);
			server = null;
		}
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setBaseDn(String baseDn) {
		this.baseDn = baseDn;
	}

	public void setManagerDn(String managerDn) {
		this.managerDn = managerDn;
	}

	public void setManagerPassword(String managerPassword) {
		this.managerPassword = managerPassword;
	}

	public void setLdif(Resource ldif) {
		this.ldif = ldif;
	}
}

/*
 * Reads and writes terminal server entries held under one configured directory subtree, with every
 * search, bind, create and update going through ConfigurationLookupUtility. The constructor reads
 * the subtree and the attribute names mapped to ClassicTerminalServer from configuration, and each
 * method then builds its names or filters relative to that subtree. Search results arrive as
 * attribute maps that ReflectionUtility copies onto new ClassicTerminalServer objects. Each loaded
 * server is then given its user accounts by the classicUserAccountDAO bean, which is looked up
 * through SpringBeanLocator on every call. Checked lookup and naming failures are logged and
 * swallowed, except in the lookup by name, which catches nothing.
 */
package com.renmevel.ads.dao.ldap;

import com.renmevel.ads.dao.ClassicTerminalServerDAO;
import com.renmevel.ads.domain.ClassicTerminalServer;
import com.renmevel.ads.user.dao.ClassicUserAccountDAO;
import com.renmevel.ads.user.domain.ClassicUserAccount;
import com.renmevel.util.ConfigurationLookupException;
import com.renmevel.util.ConfigurationLookupUtility;
import com.renmevel.util.ReflectionUtility;
import com.renmevel.util.SpringBeanLocator;
import com.renmevel.util.StringNameValuePair;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class gets data from AD store
 * 
 */
public class ClassicTerminalServerDaoLDAPImpl implements ClassicTerminalServerDAO
{
	private static final Log LOG = LogFactory.getLog(ClassicTerminalServerDaoLDAPImpl.class);

	/**
	 * These are keys passed to ConfigurationLookupUtility.getTokenNamed, not directory names; the
	 * values they resolve to are what the code uses.
	 */
	private static final String CONFIGURATION_SUBTREE = "config.subtree";
	private static final String ADS_SUBTREE = "ads.subtree";
	private static final String ATTRIBUTE_DELIMITER = "attribute.delimiter";
	
	/** used to generate a valid ads terminal subtree fragment for a specific server */

	private MessageFormat adsSubtreeFormat = null;
	
	/**String used to separate multivalued fields.*/
	private String delimeter = null;
	
	/** subtreepath used in processing. */
	private String configurationSubtree = null;

	/** lead-in to every directory index for ads user accounts */
	private String adsSubtreePattern = null;
	
	/**
	 * Attribute names that ReflectionUtility maps for ClassicTerminalServer, passed as the
	 * attribute list to read in the server searches.
	 */
	private String[] attributeNames = null;

	/**
	 * All configuration is read once here. The MessageFormat is built from the ads.subtree value
	 * at construction, so a malformed pattern makes construction itself throw
	 * IllegalArgumentException.
	 */
	public ClassicTerminalServerDaoLDAPImpl()
	{
		delimeter = ConfigurationLookupUtility.getTokenNamed(ATTRIBUTE_DELIMITER);
		this.configurationSubtree = ConfigurationLookupUtility.getTokenNamed(CONFIGURATION_SUBTREE);
		
		adsSubtreePattern = ConfigurationLookupUtility.getTokenNamed(ADS_SUBTREE);
		adsSubtreeFormat = new MessageFormat(adsSubtreePattern);
		
		List<String> fieldList = new ArrayList<String>();
		
		ConfigurationLookupUtility.getFileProperties();
		attributeNames = ReflectionUtility.getMappedAttributeNames("ClassicTerminalServer");
	}

	/** This method returns all the ClassicTerminalServer entries
	 * configured with the directory, each with its ADS user accounts.
	 */
	@SuppressWarnings("unchecked")
	public List<ClassicTerminalServer> getAllClassicTerminalServers()
	{
		List<ClassicTerminalServer> serverList = new ArrayList<ClassicTerminalServer>();
		
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Searching ldap context for other user information");
		}

		try
		{
			// Matches every entry that has a classicTerminalServer attribute with any value, so
			// each server under the subtree is returned.
			String filter = "(&(classicTerminalServer=*))";
			String searchPath = configurationSubtree;
			ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(new String[]
			{ "crystalServer", "crystalServerPort" }, searchPath, filter);
			List<HashMap> maps = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(attributeNames, searchPath, filter);
			// The bean named classicUserAccountDAO must be registered in the Spring context
			// whenever this method runs.
			ClassicUserAccountDAO classicUserAccountDAO = (ClassicUserAccountDAO)SpringBeanLocator.getBean("classicUserAccountDAO");
		
			for (HashMap map : maps)
			{
				ClassicTerminalServer server = new ClassicTerminalServer();
				// setObject copies the map's attribute values onto the new server's fields; which
				// keys reach which fields is decided inside ReflectionUtility.
				ReflectionUtility.setObject(server, map);
				LOG.info("Adding the ADS userAccounts to the Terminal Server object: " + server.getTerminalServer());
				// A null filter makes the user DAO fall back to (cn=*), so each server receives
				// all of its accounts. This costs one extra directory search per server.
				List<ClassicUserAccount> classicUserAccounts = classicUserAccountDAO.getAllADSUserAccounts(null, server.getTerminalServer());
				server.setClassicUserAccountList(classicUserAccounts);
				serverList.add(server);
			}
		} catch (ConfigurationLookupException e)
		{
			// On a lookup failure the caller gets the list as built so far instead of an
			// exception.
			LOG.error(e.getMessage(), e);
		}
		return serverList;
	}

	/** This method removes a ClassicTerminalServer entry from the AD directory. */
	public void removeClassicTerminalServer(String serverName)
	{
		try
		{
			String searchPath = configurationSubtree;
			// The DN is classicTerminalServer=<escaped name>,<subtree>. Rdn.escapeValue turns a,b
			// into a\,b, so a comma in the name stays part of one RDN value instead of splitting
			// the DN.
			ConfigurationLookupUtility.getContext().unbind("classicTerminalServer=" + Rdn.escapeValue(serverName) + "," + searchPath);
		} catch (NamingException e)
		{
			// A missing entry or a refused unbind is only logged, so callers cannot tell that
			// removal failed.
			LOG.error(e.getMessage(), e);
		}
	}

	/** This method adds a new ClassicTerminalServer entry into the AD directory.*/
	public void createClassicTerminalServer(StringNameValuePair[] attributes)
	{
		try
		{
			// Removal builds its DN with the literal classicTerminalServer attribute. This token
			// therefore has to resolve to that same name for both methods to address the same
			// entry.
			String serverNameField = ConfigurationLookupUtility.getTokenNamed("ClassicTerminalServer.terminalServer");
			// The pair named by the token supplies the new entry's RDN value. The whole array,
			// including that pair, is still written as the entry's attributes.
			StringNameValuePair pair = StringNameValuePair.getPairFromArray(serverNameField, attributes);

			String searchPath = configurationSubtree;
			// If the token is classicTerminalServer and the value is ts01, the DN is
			// classicTerminalServer=ts01 followed by a comma and the configured subtree.
			String bindName = serverNameField + "=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
			ConfigurationLookupUtility.createDirectoryObject(bindName, attributes);
		} catch (NamingException e)
		{
			LOG.error(e.getMessage(), e);
		} catch (IOException e)
		{
			LOG.error(e.getMessage(), e);
		} catch (ConfigurationLookupException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	/** This method updates a ClassicTerminalServer entry in the AD directory. */
	public void udpateClassicTerminalServer(StringNameValuePair[] attributes)
	{
		try
		{
			// REPLACE_ATTRIBUTE overwrites each listed attribute's current values with the
			// supplied ones, and adds the attribute if the entry lacks it.
			int modOp = DirContext.REPLACE_ATTRIBUTE;

			String serverNameField = ConfigurationLookupUtility.getTokenNamed("ClassicTerminalServer.terminalServer");

			StringNameValuePair pair = StringNameValuePair.getPairFromArray(serverNameField, attributes);
			// The naming pair is taken out of the modification set because here it only locates
			// the entry, so this method never changes a server's name.
			StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(serverNameField, attributes);

			String searchPath = configurationSubtree;
			String bindName = serverNameField + "=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
			ConfigurationLookupUtility.updateDirectoryObject(filteredAttributes, bindName, modOp);
		} catch (ConfigurationLookupException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	/** This method searches the ClassicTerminalServer entry in the AD directory for the specified
	 * ClassicTerminalServer name and populates the ClassicTerminalServer entry with the information
	 * obtained.
	 */
	@SuppressWarnings("unchecked")
	public ClassicTerminalServer getClassicTerminalServerForName(String serverName)
	{
		
		ClassicTerminalServer server = null;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Searching ldap context for other user information");
		}
		String serverNameField = null;

		serverNameField = ConfigurationLookupUtility.getTokenNamed("ClassicTerminalServer.terminalServer");
		
		// The value is escaped so that filter characters in a name match literally. For example,
		// ts* becomes ts\2a and matches only that exact name rather than every name starting with
		// ts.
		String filter = serverNameField + "=" + escapeFilterValue(serverName);
		String searchPath = configurationSubtree;
		
		// This search declares no checked exception, so the method has no try block, and anything
		// it throws reaches the caller.
		Map<String, String> map = ConfigurationLookupUtility.getAttributesFromRepositoryTree(attributeNames, searchPath, filter);
		server = new ClassicTerminalServer();
		ReflectionUtility.setObject(server, map);
		ClassicUserAccountDAO classicUserAccountDAO = (ClassicUserAccountDAO)SpringBeanLocator.getBean("classicUserAccountDAO");
		LOG.info("Adding the ADS userAccounts to the Terminal Server object: " + server.getTerminalServer());
		// This loads the server's accounts the same way the full listing does: a null filter, so
		// all accounts under the server.
		List<ClassicUserAccount> classicUserAccounts = classicUserAccountDAO.getAllADSUserAccounts(null, server.getTerminalServer());
		server.setClassicUserAccountList(classicUserAccounts);
		return server;

	}

	/**
	 * Returns host:port taken from the first terminal server entry found; for example, crs1 and
	 * 6400 give crs1:6400. An empty string means no entry was found or the search failed.
	 */
	public String getCrystalServerInfo()
	{
		String toReturn = ""; 
		List<ClassicTerminalServer> serverList = new ArrayList<ClassicTerminalServer>();
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Searching ldap context for other user information");
		}

		try
		{
			String filter = "(&(classicTerminalServer=*))";
			String searchPath = configurationSubtree;
			List<HashMap> maps = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(new String[]
			{ "crystalServer", "crystalServerPort" }, searchPath, filter);
			// Only the first result is used, so when servers carry different values, the search
			// order decides which entry supplies them.
			if (!maps.isEmpty())
			{
				Map<String, String> map = maps.get(0);
				toReturn = map.get("crystalServer") + ":" + map.get("crystalServerPort");
			}
		} catch (ConfigurationLookupException e)
		{
			LOG.error(e.getMessage(), e);
		}
	
		return toReturn;
	}

	/** Escapes the LDAP filter special characters of a value (RFC 4515). */
	private static String escapeFilterValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		StringBuilder escaped = new StringBuilder();
		// Each special character is replaced by a backslash and the two hex digits of its code, so
		// a(b* becomes a\28b\2a. The backslash itself is escaped first among the cases, so an
		// input backslash cannot start a false escape.
		for (char c : value.toCharArray())
		{
			switch (c)
			{
				case '\\': escaped.append("\\5c"); break;
				case '*': escaped.append("\\2a"); break;
				case '(': escaped.append("\\28"); break;
				case ')': escaped.append("\\29"); break;
				case '\0': escaped.append("\\00"); break;
				// All other characters, including non-ASCII ones, are copied unchanged.
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
}

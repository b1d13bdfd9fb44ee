/*
 * Reads and writes user account entries stored in a per-server subtree inside the configured
 * directory subtree. The constructor reads the configuration subtree and a MessageFormat pattern
 * whose placeholder takes the server name. Each method formats that pattern and appends the
 * configuration subtree to get the server's base DN. Search results become ClassicUserAccount
 * objects by copying attribute maps through ReflectionUtility. Writes go through
 * ConfigurationLookupUtility, with the account-name token as the naming attribute. Checked
 * failures are logged and swallowed, except in the lookup by name, which catches nothing.
 */
package com.renmevel.ads.user.dao.ldap;

import com.renmevel.ads.user.dao.ClassicUserAccountDAO;
import com.renmevel.ads.user.domain.ClassicUserAccount;
import com.renmevel.util.ConfigurationLookupException;
import com.renmevel.util.ConfigurationLookupUtility;
import com.renmevel.util.ReflectionUtility;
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
public class ClassicUserAccountDaoLDAPImpl implements ClassicUserAccountDAO
{
	private static final Log LOG = LogFactory.getLog(ClassicUserAccountDaoLDAPImpl.class);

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
	 * Attribute names that ReflectionUtility maps for ClassicUserAccount, passed as the attribute
	 * list to read in account searches.
	 */
	private String[] attributeNames = null;

	public ClassicUserAccountDaoLDAPImpl()
	{
		delimeter = ConfigurationLookupUtility.getTokenNamed(ATTRIBUTE_DELIMITER);
		this.configurationSubtree = ConfigurationLookupUtility.getTokenNamed(CONFIGURATION_SUBTREE);
		
		adsSubtreePattern = ConfigurationLookupUtility.getTokenNamed(ADS_SUBTREE);
		// MessageFormat treats single quotes in a pattern as quoting, so any literal apostrophe in
		// the configured ads.subtree value has to be doubled.
		adsSubtreeFormat = new MessageFormat(adsSubtreePattern);

		attributeNames = ReflectionUtility.getMappedAttributeNames("ClassicUserAccount");
	}

	public void removeADSUserAccount( String userName, String serverName)
	{
		try
		{
			// With a pattern such as ou={0} and server ts01, the base becomes ou=ts01 followed by
			// a comma and the configured subtree. The server name is DN-escaped before formatting.
			String adsSubtree = adsSubtreeFormat.format(new Object[]{Rdn.escapeValue(serverName)});
			String searchPath = adsSubtree + "," + configurationSubtree;

			// Removal names the entry with the literal cn attribute, while create and update use
			// the ClassicUserAccount.accountName token. The two must agree for removal to reach
			// entries created here.
			ConfigurationLookupUtility.getContext().unbind("cn=" + Rdn.escapeValue(userName) + "," + searchPath);
		} catch (NamingException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public List<ClassicUserAccount> getAllADSUserAccounts(String filter, String serverName)
	{
		List<ClassicUserAccount> accountList = new ArrayList<ClassicUserAccount>();

		if (LOG.isDebugEnabled())
		{
			LOG.debug("Searching ldap context for other user information");
		}

		try
		{
			if (filter == null)
			{
				// A null filter selects every entry that has a cn, which means all accounts under
				// the server. The terminal server DAO relies on this when attaching accounts.
				filter = "(cn=*)";
			}
			
			String adsSubtree = adsSubtreeFormat.format(new Object[]{serverName});
			String searchPath = adsSubtree + "," + configurationSubtree;

			List<HashMap> maps = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(attributeNames, searchPath, filter, true);
			for (HashMap map : maps)
			{
				ClassicUserAccount account = new ClassicUserAccount();
				ReflectionUtility.setObject(account, map);
				accountList.add(account);
			}

		} catch (ConfigurationLookupException e)
		{
			// On failure, the error is logged and the caller receives the list as built so far
			// instead of an exception.
			LOG.error(e.getMessage(), e);
		}


		return accountList;
	}
	
	public ClassicUserAccount getADSUserAccountForName(String aUserName, String serverName)
	{
		ClassicUserAccount account = null;
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Searching ldap context for other user information");
		}
		String adsSubtree = adsSubtreeFormat.format(new Object[]{serverName});
		String searchPath = adsSubtree + "," + configurationSubtree;

		String userNameField = ConfigurationLookupUtility.getTokenNamed("ClassicUserAccount.accountName");
		// The filter is parenthesized and the user name is escaped through
		// ConfigurationLookupUtility, so a name such as a*b matches only that literal value.
		String userFilter = "(" + userNameField + "=" + ConfigurationLookupUtility.escapeFilterValue(aUserName) + ")";
		Map<String, String> map = ConfigurationLookupUtility.getAttributesFromRepositoryTree(attributeNames, searchPath, userFilter);
		account = new ClassicUserAccount();
		ReflectionUtility.setObject(account, map);

		
		account.getPassword();

		return account;
	}
	
	public void createADSUserAccount(StringNameValuePair[] attributes, String serverName)
	{
		try
		{
			// find the distinguished name field property
			String userNameField = ConfigurationLookupUtility.getTokenNamed("ClassicUserAccount.accountName");
			// The pair named by the account-name token supplies the new entry's RDN value. The
			// full array, naming pair included, is written as the entry's attributes.
			StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attributes);
			
			String adsSubtree = adsSubtreeFormat.format(new Object[]{Rdn.escapeValue(serverName)});
			String searchPath = adsSubtree + "," + configurationSubtree;
			// For token cn, user jdoe and server ts01 under pattern ou={0}, the DN is
			// cn=jdoe,ou=ts01 followed by a comma and the configured subtree.
			String bindName = userNameField + "=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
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
	/**
	 * This method updates an ADS user account entry in the AD directory.
	 */
	public void udpateADSUserAccount(StringNameValuePair[] attributes, String serverName)
	{	
		try
		{			
			// Each supplied attribute's values replace the entry's current ones, and the attribute
			// is added if it is absent.
			int modOp = DirContext.REPLACE_ATTRIBUTE;			
			
			String userNameField = ConfigurationLookupUtility.getTokenNamed("ClassicUserAccount.accountName"); 
			
			StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attributes);
			// The naming pair only locates the entry and is left out of the modifications, so an
			// update never renames an account.
			StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(userNameField, attributes);
			String adsSubtree = adsSubtreeFormat.format(new Object[]{Rdn.escapeValue(serverName)});
			String searchPath = adsSubtree + "," + configurationSubtree;			
			String bindName = userNameField + "=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;			
			ConfigurationLookupUtility.updateDirectoryObject(filteredAttributes, bindName, modOp);
		} catch (ConfigurationLookupException e)
		{
			LOG.error(e.getMessage(), e);
		}
	}
}

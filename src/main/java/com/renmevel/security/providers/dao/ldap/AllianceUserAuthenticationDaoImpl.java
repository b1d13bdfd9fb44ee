package com.renmevel.security.providers.dao.ldap;

import com.renmevel.audit.AuditLogEntry;
import com.renmevel.audit.OperationType;
import com.renmevel.audit.dao.AuditLogEntryDAO;
import com.renmevel.security.AllianceSecurityUtils;
import com.renmevel.security.providers.dao.UserAuthenticationDao;
import com.renmevel.system.preference.SystemPreference;
import com.renmevel.user.domain.AllianceUser;
import com.renmevel.util.ConfigurationLookupUtility;
import com.renmevel.util.ReflectionUtility;
import com.renmevel.util.SpringBeanLocator;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.userdetails.User;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xerces.parsers.DOMParser;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Authenticates a user by binding to the LDAP server with the user's own credentials, then loads
 * the user's roles and profile. The URL and name formats are given as system preference names and
 * resolved to their values when set.
 */
public class AllianceUserAuthenticationDaoImpl implements
		UserAuthenticationDao {

	private static final Log LOG = LogFactory.getLog(AllianceUserAuthenticationDaoImpl.class);

	/**
	 * Message used when authentication against the repository fails
	 */
	public static final String BAD_CREDENTIALS_EXCEPTION_MESSAGE = "Invalid username, password or server configuration (JNDI Context).";

	/**
	 * These two names are compared ignoring case. They bind to the "configuration.host" token's
	 * server with the "username.format.default" pattern instead of url and userNameFormat.
	 */
	private static final String ALLIANCE_ADMIN_USER = "aadmin";
	private static final String ALLIANCE_DB_ADMIN_USER = "dbadmin";
	private boolean caseSensitiveLoginName = false;

	private boolean convertToUpperCase = true;

	private boolean allianceAuthentication = false;

	private Map extraEnvVars = null;

	/**
	 * MessageFormat object used to construct lookup name of roles
	 */
	private MessageFormat roleLookupNameFormat = null;

	/**
	 * MessageFormat object used to construct lookup name of user
	 */
	private MessageFormat userLookupNameFormat = null;

	/**
	 * MessageFormat object used to construct login name for AllianceUser
	 */
	private MessageFormat userNameFormat = new MessageFormat("cn={0}");

	/**
	 * Host of the LDAP server the users authenticate against
	 */
	private String url;

	/**
	 * Default: simple
	 */
	private String authenticationType = "simple";

	/**
	 * Default: com.sun.jndi.ldap.LdapCtxFactory
	 */
	private String initialContextFactoryString = "com.sun.jndi.ldap.LdapCtxFactory";

	/**
	 * Default role for all users
	 */
	private String defaultRole = "user";

	/**
	 * used to find group memberships for the user
	 */
	private String groupSearchBase = null;

	/**
	 * only used if groupSearchBase != null we'll use this to identify to find
	 * the user
	 */
	private String groupSearchFilter = "(member={0})";

	private String rolePrefix = "ROLE_";

	private String[] roleAttributes = new String[] { "memberOf" };

	/**
	 * Reads the "authentication-type" system preference to decide whether
	 * Alliance authentication is used.
	 */
	public AllianceUserAuthenticationDaoImpl() {
		// The constructor reads this flag before any setter runs, so setUsernameFormat and
		// authenticateUserFromARepository can rely on it.
		SystemPreference authenticationTypeSystemPreference = SystemPreference
				.findPreference("authentication-type");
		if (authenticationTypeSystemPreference == null) {
			LOG.fatal("Unable to find \"authentication-type\" returned null instead.");
			throw new NullPointerException(
					"Unable to find \"authentication-type\" returned null instead.");
		}
		String authenticationType = authenticationTypeSystemPreference
				.getSystemPreferenceValue();
		// Only "alliance", in any case, turns Alliance authentication on. Every other value leaves
		// it off.
		if (authenticationType.equalsIgnoreCase("alliance")) {
			this.allianceAuthentication = true;
		}

	}

	/**
	 * @return pattern of the role lookup name format, or null if none is set
	 */
	public String getRoleLookupNameFormat() {
		if (null == roleLookupNameFormat) {
			return null;
		}
		return roleLookupNameFormat.toPattern();
	}

	/**
	 * @return pattern of the user lookup name format, or null if none is set
	 */
	public String getUserLookupNameFormat() {
		if (null == userLookupNameFormat) {
			return null;
		}
		return userLookupNameFormat.toPattern();
	}

	/**
	 * @return pattern of the user name format, or null if none is set
	 */
	public String getUsernameFormat() {
		if (null == userNameFormat) {
			return null;
		}
		return userNameFormat.toPattern();
	}

	/**
	 * Gets the default role
	 * 
	 * @return role default role
	 */
	public String getDefaultRole() {
		return defaultRole;
	}

	/**
	 * 
	 * @return String[] of role attributes
	 */
	public String[] getRoleAttributes() {
		return roleAttributes;
	}

	/**
	 * 
	 * @return host of the LDAP server
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 
	 * @param userName
	 * @return AllianceUser
	 */
	public AllianceUser getUserInformationFromARepository(String userName) {
		String[] roles = null;
		AllianceUser allianceUser = null;
		try {
			// With no role lookup format, the empty string is passed on. The formatted value is
			// escaped later, inside getRolesFromContext.
			String formattedRoleName = null == roleLookupNameFormat ? ""
					: roleLookupNameFormat.format(new Object[] { userName });
			// If roleAttributes is null, no role lookup happens and roles stays null.
			if (null != roleAttributes) {
				roles = getRolesFromContext(formattedRoleName);
			}

			// The user name is escaped before it goes into the pattern, so characters such as '*'
			// or '(' cannot widen the search. Without a pattern, the raw name is used as is.
			String formattedUserLookupName = null == userLookupNameFormat ? userName
					: userLookupNameFormat.format(new Object[] { escapeFilterValue(userName) });

			Map<String, String> profileInformation = getSubsetOfUserProfileInformation(formattedUserLookupName);

			// Bean of user information
			allianceUser = new AllianceUser(null);
			ReflectionUtility.setObject(allianceUser, profileInformation);

			// Validation User
			User acegiUser = new User(allianceUser.getUsername(), "N/A",
					allianceUser.isActive(), true, true, true, AllianceSecurityUtils
							.toGrantedAuthority(roles));
			allianceUser.setUserDetails(acegiUser);
		} catch (NamingException e) {
			// A lookup failure comes out as a DataAccessException. The loadUser methods do not
			// turn it into BadCredentialsException, because their catch covers only the bind.
			throw new DataAccessResourceFailureException(
					"Unable to user information from LDAP Server.", e);
		}
		return allianceUser;
	}

	/**
	 * Sets the role lookup name format from a system preference.
	 * 
	 * @param roleLookupNameFormat
	 *            name of the system preference holding the pattern
	 */
	public void setRoleLookupNameFormat(String roleLookupNameFormat) {
		// The argument is a preference name, not a pattern. Null clears the format.
		if (null == roleLookupNameFormat) {
			this.roleLookupNameFormat = null;
		} else {
			SystemPreference roleLookupNameSystemPreference = SystemPreference
					.findPreference(roleLookupNameFormat);
			roleLookupNameFormat = roleLookupNameSystemPreference
					.getSystemPreferenceValue();
			this.roleLookupNameFormat = new MessageFormat(roleLookupNameFormat);
		}
	}

	/**
	 * Sets the user lookup name format from a system preference.
	 * 
	 * @param userLookupNameFormat
	 *            name of the system preference holding the pattern
	 */
	public void setUserLookupNameFormat(String userLookupNameFormat) {
		if (null == userLookupNameFormat) {
			this.userLookupNameFormat = null;
		} else {
			SystemPreference userLookupNameSystemPreference = SystemPreference
					.findPreference(userLookupNameFormat);
			userLookupNameFormat = userLookupNameSystemPreference
					.getSystemPreferenceValue();
			this.userLookupNameFormat = new MessageFormat(userLookupNameFormat);
		}
	}

	/**
	 * 
	 * @param userNameFormat
	 *            The format that is used to provide the userName that is
	 *            presented to LDAP and the DB when we authenticate the user
	 */
	public void setUsernameFormat(String userNameFormat) {
		// Under Alliance authentication the argument is ignored and the default token pattern is
		// used.
		if (allianceAuthentication) {
			// In the event we are doing Alliance Authentication then set the
			// userName format to default value and not what was in propertied
			this.userNameFormat = new MessageFormat(ConfigurationLookupUtility
					.getTokenNamed("username.format.default"));
		} else {
			SystemPreference userNameSystemPreference = SystemPreference
					.findPreference(userNameFormat);
			userNameFormat = userNameSystemPreference
					.getSystemPreferenceValue();
			String beginingPattern = ConfigurationLookupUtility
					.getTokenNamed("activedir.username.pattern");
			// The token is prepended to the preference value. For example, "cn=" and
			// "{0},ou=users" give "cn={0},ou=users".
			userNameFormat = beginingPattern + userNameFormat;
			this.userNameFormat = new MessageFormat(userNameFormat);
		}
	}

	/**
	 * Assigns this role to all users
	 * 
	 * @param defaultRole
	 *            default role
	 */
	public void setDefaultRole(String defaultRole) {
		this.defaultRole = defaultRole;
	}

	/**
	 * 
	 * @param roleAttribute
	 *            role attribute
	 */

	public void setRoleAttribute(String roleAttribute) {
		setRoleAttributes(new String[] { roleAttribute });
	}

	/**
	 * 
	 * @param roleAttributes
	 *            String[] of role attributes
	 */

	public void setRoleAttributes(String[] roleAttributes) {
		this.roleAttributes = roleAttributes;
	}

	/**
	 * 
	 * @param url
	 *            name of the system preference holding the LDAP host
	 */
	public void setUrl(String url) {
		// The argument is a preference name and is resolved to its value. Null leaves url null.
		if (url != null) {
			SystemPreference urlSystemPreference = SystemPreference
					.findPreference(url);
			url = urlSystemPreference.getSystemPreferenceValue();
		}
		this.url = url;
	}

	/**
	 * 
	 * @return Return a message format for a special AADMIN
	 */
	private MessageFormat getSpecialAADMINFormat() {
		return new MessageFormat(ConfigurationLookupUtility
				.getTokenNamed("username.format.default"));
	}

	/**
	 * Authenticates a user's credentials to the repository
	 * 
	 * @param userName
	 * @param password
	 * @param doAudit
	 * 
	 */
	public void authenticateUserFromARepository(String userName,
			String password, boolean doAudit) {
		LOG.info("UserName: " + userName);
		LOG.info("Password: dont show the password");

		InitialDirContext dirContext = null;

		AuditLogEntryDAO auditLogEntryDAO = null;
		if (doAudit) {
			auditLogEntryDAO = (AuditLogEntryDAO) SpringBeanLocator
					.getBean("auditLogEntryDAO");
		}
		// This default is written to the field, so it stays for later calls.
		if (this.allianceAuthentication && (url == null)) {
			url = "localhost";
		}
		// url matches AADMIN user then special case url
		String urlToUse = null;
		// The server is chosen from the name as typed. The case-insensitive compare gives the same
		// result before and after lowercasing.
		if (!ALLIANCE_ADMIN_USER.equalsIgnoreCase(userName)
				&& !ALLIANCE_DB_ADMIN_USER.equalsIgnoreCase(userName)) {
			urlToUse = "ldap://" + url;
		} else {
			urlToUse = "ldap://"
					+ ConfigurationLookupUtility.getTokenNamed("configuration.host");
		}
		LOG.info("URL Used: " + urlToUse);

		// caseSensitiveLoginName starts false, so names are lowercased by default. A null userName
		// throws NullPointerException here.
		if (!isCaseSensitiveLoginName()) {
			userName = userName.toLowerCase();
		}
		String formattedUserName = null;
		if (!ALLIANCE_ADMIN_USER.equalsIgnoreCase(userName)
				&& !ALLIANCE_DB_ADMIN_USER.equalsIgnoreCase(userName)) {
			// With the default "cn={0}", "jdoe" becomes "cn=jdoe".
			formattedUserName = null == userNameFormat ? userName
					: userNameFormat.format(new Object[] { userName });
		} else {
			formattedUserName = getSpecialAADMINFormat().format(
					new Object[] { userName });
		}
		LOG.info("Formatted User Name: " + formattedUserName);

		LOG.info("Connecting to " + urlToUse);
		Hashtable<String, Object> env = getEnvironment();
		// These keys are put after getEnvironment, so they replace any same-named entries from
		// extraEnvVars.
		env.put(Context.PROVIDER_URL, urlToUse);

		if (null != userName) {
			env.put(Context.SECURITY_PRINCIPAL, formattedUserName); // userName to
																	// log in
		}
		if (null != password) {
			env.put(Context.SECURITY_CREDENTIALS, password); // passwords to
																// LDAP
		}

		try {
			// Building the context performs the bind. Wrong credentials or an unreachable server
			// throw NamingException.
			dirContext = new InitialDirContext(env); // used to connect to ldap
														// here
			if (null == dirContext) {
				LOG.info("NULL DirectoryContext. Will throw Exception now");
				throw new BadCredentialsException(
						BAD_CREDENTIALS_EXCEPTION_MESSAGE);
			}
			LOG.info("User: " + userName + " AUTHENTICATED to server: "
					+ urlToUse);
			if (doAudit) {
				AuditLogEntry auditLogEntry = new AuditLogEntry(userName,
						OperationType.LOGIN, "", "Successful");
				// Successful Auditing
				auditLogEntryDAO.store(auditLogEntry);
			}
		} catch (javax.naming.NamingException nx) {
			// auditLogEntryDAO is non-null only when doAudit is true, so both audit writes stay
			// behind that flag.
			if (doAudit) {
				AuditLogEntry auditLogEntry = new AuditLogEntry(userName,
						OperationType.LOGIN, "", "Unsuccessful");
				auditLogEntryDAO.store(auditLogEntry);
			}
			throw new DataAccessResourceFailureException(
					"Unable to connect to LDAP Server; check User, Password, or URL",
					nx);
		} finally {
			// A failure to close is logged and not thrown, so it cannot replace the success or
			// failure result of the bind.
			try {
				if (dirContext != null) {
					dirContext.close();
				}
			} catch (NamingException e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Authenticates the user against the repository, audits the login and
	 * loads the user's information.
	 * 
	 * @param userName
	 *            the username to retrieve
	 * @param password
	 *            the password to authenticate with
	 * 
	 */
	@Override
	public UserDetails loadUserByUsernameAndPassword(String userName,
			String password) throws DataAccessException,
			BadCredentialsException {
		// Many LDAP servers treat a simple bind with an empty password as an anonymous bind that
		// succeeds. Such a password must therefore be refused before the bind.
		if ((password == null) || (password.length() == 0)) {
			throw new BadCredentialsException("Empty password");
		}
		// Validate userName and password
		try {
			 authenticateUserFromARepository(userName,
					password, true);
		} catch (DataAccessResourceFailureException ax) {
			// Every bind failure is reported with the same message, so the caller cannot tell a
			// bad password from a bad URL.
			throw new BadCredentialsException(
					AllianceUserAuthenticationDaoImpl.BAD_CREDENTIALS_EXCEPTION_MESSAGE,
					ax);
		}

		// User is now an account that exists on the LDAP server
		// Get user information for the user that was successfully logged into
		// LDAP
		return getUserInformationFromARepository(userName);
	}
	
	/**
	 * Authenticates the user against the repository without auditing and
	 * loads the user's information.
	 * 
	 * @param userName
	 *            the username to retrieve
	 * @param password
	 *            the password to authenticate with
	 * 
	 */
	@Override
	public UserDetails loadUserByUsernameAndPasswordNoAudit(String userName,
			String password) throws DataAccessException,
			BadCredentialsException {
		// Same rule as in the audited variant: an empty password must never reach the bind.
		if ((password == null) || (password.length() == 0)) {
			throw new BadCredentialsException("Empty password");
		}
		// Validate userName and password
		try {
			 authenticateUserFromARepository(userName,
					password, false);
		} catch (DataAccessResourceFailureException ax) {
			throw new BadCredentialsException(
					AllianceUserAuthenticationDaoImpl.BAD_CREDENTIALS_EXCEPTION_MESSAGE,
					ax);
		}

		// User is now an account that exists on the LDAP server
		// Get user information for the user that was successfully logged into
		// LDAP
		return getUserInformationFromARepository(userName);
	}
	
	/**
	 * Converts a Node to a String value.
	 * 
	 * @param node
	 *            the Node to be converted.
	 * @return String value of Node.
	 */
	private static String nodeToValue(Node node) {
		// Only the first child's value is returned, for example the text of an element. Null is
		// returned when the node has no children.
		if (node.hasChildNodes()) {
			return node.getChildNodes().item(0).getNodeValue();
		}
		return null;
	}

	/**
	 * @deprecated No longer used
	 * @param adsUserName
	 *            user Name
	 * @param adsPassword
	 *            Password
	 * @return session number, or "-1" on failure
	 */
	@Deprecated
	private String loginWithV3Credentials(String adsUserName, String adsPassword) {
		String urlString = "http://adsserver.example:8080/ADSXMLProcessor.process:?<Request%20action='login'%20userId='"
				+ adsUserName
				+ "'%20objectType='SecureUser'%20password='"
				+ adsPassword + "'></Request>";
		try {
			URL url = new URL(urlString);

			URLConnection conn = url.openConnection();
			conn.setReadTimeout(5000);
			conn.setConnectTimeout(5000);

			InputStream is = conn.getInputStream();
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
			String line = null;
			line = reader.readLine();

			InputSource src = new InputSource(new StringReader(line));

			DOMParser parser = new DOMParser();
			parser.parse(src);
			Document document = parser.getDocument();
			return nodeToValue(document.getElementsByTagName(
					"result").item(0));
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "-1";
	}

	/**
	 * 
	 * @return a LDAP connected Environment
	 */
	protected Hashtable<String, Object> getEnvironment() {
		// 11 is the Hashtable default capacity.
		Hashtable<String, Object> env = new Hashtable<String, Object>(11);
		env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactoryString);
		env.put(Context.SECURITY_AUTHENTICATION, authenticationType);

		// Extra entries are added after the defaults, so they can override the factory and
		// authentication type.
		if ((extraEnvVars != null) && (extraEnvVars.size() > 0)) {
			env.putAll(extraEnvVars);
		}
		return env;
	}

	/**
	 * Looks up the attributes mapped for AllianceUser
	 * 
	 * @param userName
	 *            login name
	 * @return Map of strings gathered from tree
	 * @throws javax.naming.NamingException
	 */
	protected Map getSubsetOfUserProfileInformation(String userName)
			throws NamingException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Searching ldap context for other user information");
		}

		// The search subtree
		final String personSubtree = "person.subtree";
		final String attributeDelimiter = "attribute.delimiter";

		// Get the attribute name to be retrieved from this object.
		String[] attributeNames = ReflectionUtility
				.getMappedAttributeNames("AllianceUser");

		// Search singleton and get the repository's
		String searchPath = ConfigurationLookupUtility
				.getTokenNamed(personSubtree);

		// Return the Map
		return ConfigurationLookupUtility
				.getAttributesFromRepositoryTree(attributeNames, searchPath,
						userName);
	}

	/**
	 * 
	 * @param userName
	 *            login name
	 * @return array of roles
	 * @throws javax.naming.NamingException
	 */

	protected String[] getRolesFromContext(String userName)
			throws NamingException {
		String[] roles = null;

		final String roleSubtree = "roles.subtree";
		final String ouAttributePrefix = "ou";
		final String uniqueMember = "uniquemember";

		// Search singleton and get the repository's
		String searchPath = ConfigurationLookupUtility
				.getTokenNamed(roleSubtree); // repository Tree

		// Attribute that lists the members of a role
		String searchName = uniqueMember;
		// The value is escaped even though it may already be a formatted DN. For example,
		// "uid=jdoe" yields "(&( uniquemember=uid=jdoe))".
		String filter = "(&( " + searchName + "=" + escapeFilterValue(userName)
				+ "))";

		// Get Roles
		List roleList = ConfigurationLookupUtility
				.getAttributeListFromRepositoryTree(ouAttributePrefix,
						searchPath, filter);

		roles = getRolesFromResult(roleList);

		return roles;
	}

	/**
	 * Retrieve the ads-relevant attributes about the authenticated user.
	 * 
	 * @param userName
	 *            login name
	 * @return Map of strings
	 * @throws javax.naming.NamingException
	 */
	protected Map getAdsAttributes(String userName) throws NamingException {
		// The search subtree
		final String personSubtree = "person.subtree";
		/*
		 * The use of this to be found by the annotated AllianceUser.class
		 */
		final String adsTsUserName = "ads-ts-userName";
		final String adsTsPassword = "ads-ts-password";
		final String adsTsPort = "ads-ts-port";
		final String adsTsDomain = "ads-ts-domain";
		final String adsDomain = "ads-domain";
		final String adsUserName = "ads-userName";
		final String adsPassword = "ads-password";
		final String adsTermServer = "ads-termServer";

		// Get the attribute name to be retrieved from this object.
		String[] attributeNames = { adsTsUserName, adsTsPassword, adsTsPort,
				adsTsDomain, adsDomain, adsUserName, adsPassword, adsTermServer };

		// Search singleton and get the repository's
		String searchPath = ConfigurationLookupUtility
				.getTokenNamed(personSubtree);

		// Return the Map
		return ConfigurationLookupUtility
				.getAttributesFromRepositoryTree(attributeNames, searchPath,
						userName);
	}

	/**
	 * Escapes a value for use inside an LDAP search filter (RFC 4515).
	 * 
	 * @param value
	 *            the assertion value
	 * @return the escaped value
	 */
	private static String escapeFilterValue(String value) {
		// Null passes through unchanged.
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			// Backslash is escaped too. Otherwise an existing escape sequence in the input would
			// be read as one by the server. For example, "a*b" becomes "a\2ab".
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Indicate if the login name is case sensitive or not.
	 * 
	 * @return true if the login name is case sensitive
	 */
	private boolean isCaseSensitiveLoginName() {
		return caseSensitiveLoginName;
	}

	/**
	 * Converts the ldap roles into acegi roles, putting the default role
	 * at the bottom of the list.
	 * 
	 * @param roleList
	 *            roles from the ldap server
	 * @return acegi roles for spring
	 */
	private String[] getRolesFromResult(List roleList)
			throws DataAccessResourceFailureException, NamingException {
		// This adds to the caller's list, so the list must be mutable. The default role always
		// ends up last.
		roleList.add(defaultRole);
		return AllianceSecurityUtils.createAcegiRoles(roleList);
	}

}

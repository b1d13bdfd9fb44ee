/*
 * Reads and writes role entries in an LDAP directory through ConfigurationLookupUtility. The
 * constructor loads three things that every lookup shares: the roles subtree path, the attribute
 * names mapped for UserRole, and a MessageFormat taken from a system preference. Queries build
 * LDAP filters from escaped values, fetch attribute maps, and turn each map into a UserRole with
 * UserRole.createUserRole. Writes address a role by the DN "cn=<escaped role name>,<searchPath>"
 * and then create, modify or unbind that entry. getAllUserRoles first runs getUserRolesForUser for
 * the current user to decide whether alliance_admin may be listed.
 */
package com.renmevel.user.role.dao.ldap;

import com.renmevel.security.acl.dao.AclDao;
import com.renmevel.system.preference.SystemPreference;
import com.renmevel.user.domain.AllianceUserDetails;
import com.renmevel.user.role.dao.UserRoleDAO;
import com.renmevel.user.role.domain.UserRole;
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
import java.util.Properties;

import javax.naming.directory.DirContext;
import javax.naming.ldap.Rdn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Data Access Object for LDAP style role data.
 */
public class UserRoleDAOImpl implements UserRoleDAO {

    private static final Log LOG = LogFactory.getLog(UserRoleDAOImpl.class);

    /**
     * Role name that is hidden from non-administrators in getAllUserRoles; it is also the name
     * isAllianceAdministrator matches, case-sensitively.
     */
    private static final String ALLIANCE_ADMIN = "alliance_admin";

    /**
     * Attribute names mapped for "UserRole", passed to every search so that the returned maps
     * carry the values createUserRole fills in.
     */
    String[] attributeNames = null;

    /**
     * Pattern whose {0} receives a user name to produce the uniqueMember value that role entries
     * store for that user.
     */
    private MessageFormat roleLookupNameFormat = null;

    private static final String ROLE_LOOKUP_CONFIG_PROPERTY = "role-lookup-nameformat";

    private static final String ROLES_SUBTREE = "roles.subtree";

    /**
     * Base of every role search and parent of every role DN built by the write methods.
     */
    private String searchPath = null;

    /**
     * Constructor
     */
    public UserRoleDAOImpl() {
        // The subtree and the attribute names must be loaded before any query runs, because every
        // search reads both fields.
        searchPath = ConfigurationLookupUtility.getTokenNamed(ROLES_SUBTREE);
        attributeNames = ReflectionUtility.getMappedAttributeNames("UserRole");
        //This is in the system properties table. Get the system property for role lookup
        SystemPreference roleLookupNameSystemPreference = SystemPreference.findPreference(ROLE_LOOKUP_CONFIG_PROPERTY);

        //Get the format for the user lookup
        String roleLookupNameFormatString = roleLookupNameSystemPreference.getSystemPreferenceValue();
        // The preference value is parsed once here, so a malformed pattern fails at construction
        // rather than at lookup.
        this.roleLookupNameFormat = new MessageFormat(roleLookupNameFormatString);
    }

    /* (non-Javadoc)
     * @see com.renmevel.user.role.dao.UserRoleDAO#getAllUserRoles()
     */
    /**
     * @return List<UserRole>
     *
     */
    @Override
    public List<UserRole> getAllUserRoles() {

        List roleList = new ArrayList();

        //collect the roles from the context
        if (LOG.isDebugEnabled()) {
            LOG.debug("Searching ldap context for role information");
        }

        // The filter for a non-administrator works out to "(&(cn=*)(!(cn=alliance_admin)))". An
        // administrator gets every entry that has a cn.
        String filter = "";
        // This check runs its own directory search for the current user's roles before the main
        // search.
        if (isAllianceAdministrator()) {
            filter = "(&(cn=*))";
        } else {
            filter = "(&(cn=*)(!(cn=" + ALLIANCE_ADMIN + ")))";
        }
        try {
            List<HashMap> maps = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(attributeNames, searchPath, filter);

            for (HashMap map : maps) {
                UserRole role = UserRole.createUserRole(map);
                roleList.add(role);
            }
        } catch (ConfigurationLookupException e) {
            LOG.error(e.getMessage(), e);
        }

        return roleList;
    }

    /**
     * Asks SecurityManager for the logged-in user and scans that user's roles for one named
     * exactly alliance_admin.
     */
    private boolean isAllianceAdministrator() {
        AllianceUserDetails user = com.renmevel.security.SecurityManager.getInstance().getUser();
        List<UserRole> roles = getUserRolesForUser(user.getUsername());
        for (UserRole role : roles) {
            if (ALLIANCE_ADMIN.equals(role.getName())) {
                return true;
            }
        }
        return false;
    }

    // Escapes the special characters of a distinguished name attribute value (RFC 4514).
    private static String escapeDnValue(String value) {
        if (value == null) {
            return null;
        }
        // Backslash-escapes DN metacharacters. For example, "Sales, East" becomes "Sales\, East",
        // so the comma cannot start a new RDN.
        return Rdn.escapeValue(value);
    }

    // Escapes the special characters of an LDAP search filter value (RFC 4515).
    private static String escapeFilterValue(String value) {
        // A null passes through, and string concatenation at the call sites then inserts the text
        // "null".
        if (value == null) {
            return null;
        }
        // Each metacharacter is replaced by a backslash and its two-digit hex code. For example,
        // "a*b(c)" becomes "a\2ab\28c\29", so the value cannot widen or close the filter.
        StringBuilder escaped = new StringBuilder();
        for (char c : value.toCharArray()) {
            switch (c) {
                case '\\':
                    escaped.append("\\5c");
                    break;
                case '*':
                    escaped.append("\\2a");
                    break;
                case '(':
                    escaped.append("\\28");
                    break;
                case ')':
                    escaped.append("\\29");
                    break;
                case '\0':
                    escaped.append("\\00");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /* (non-Javadoc)
     * @see com.renmevel.user.role.dao.UserRoleDAO#getUserRolesForUser(java.lang.String)
     */
    /**
     *
     * @param aUserName
     * @return List<UserRole>
     */
    @Override
    public List<UserRole> getUserRolesForUser(String aUserName) {

        List roleList = new ArrayList();
        String roleMember = "";

        //format the user name as a uniqueMember value of the role entries
        roleMember = roleLookupNameFormat.format(new Object[]{aUserName});
        // The whole formatted member value is escaped, so a '*' or ')' in the user name stays
        // literal inside the uniqueMember clause.
        String filter = "(&(cn=*)" + " (uniqueMember=" + escapeFilterValue(roleMember) + "))";

        try {
            List<HashMap> maps = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(attributeNames, searchPath, filter);

            for (HashMap map : maps) {
                UserRole role = UserRole.createUserRole(map);
                roleList.add(role);
            }
        } catch (ConfigurationLookupException e) {
            LOG.error(e.getMessage(), e);
        }

        return roleList;
    }

    /**
     *
     * @param businessName
     * @return UserRole
     */
    @Override
    public UserRole getUserRoleForName(String businessName) {

        UserRole role = null;
        String filter = "";
        Map<String, String> map = null;

        if (LOG.isDebugEnabled()) {
            LOG.debug("Searching ldap context for other user information");
        }

        //Collect the details from the LDAP repository
        String searchPath = ConfigurationLookupUtility.getTokenNamed(ROLES_SUBTREE);
        // The attribute that holds a role's business name comes from configuration, not from a
        // fixed name.
        String filterToken = ConfigurationLookupUtility.getTokenNamed("UserRole.businessName");

        filter = "(&(cn=*)" + " (" + filterToken + "=" + escapeFilterValue(businessName) + "))";
        // Single-entry lookup with no catch around it, so whatever it throws reaches the caller.
        map = ConfigurationLookupUtility.getAttributesFromRepositoryTree(attributeNames, searchPath, filter);
        role = UserRole.createUserRole(map);

        return role;
    }

    @Override
    public UserRole getUserRoleForConfigurationName(String aRoleName) {

        UserRole role = null;
        Map<String, String> map = null;
        String token = "ROLE_";

        if (LOG.isDebugEnabled()) {
            LOG.debug("Searching ldap context for other user information");
        }

        //Collect the details from the LDAP repository
        String searchPath = ConfigurationLookupUtility.getTokenNamed(ROLES_SUBTREE);
        // Finds "ROLE_" anywhere in the name. "ROLE_ADMIN" gives index 0 and the role name
        // "ADMIN", which is searched as "admin". A name without "ROLE_" returns null without any
        // search.
        int index = aRoleName.indexOf(token);
        if (index < 0) {
            return null;
        }
        int tokenLength = token.length();
        String theRoleName = aRoleName.substring(index + tokenLength);

        // The lowered name is the role's business name, the attribute log-in makes its ROLE_ authority from.
        map = ConfigurationLookupUtility.getAttributesFromRepositoryTree(attributeNames, searchPath,
                ConfigurationLookupUtility.getTokenNamed("UserRole.businessName") + "=" + escapeFilterValue(theRoleName.toLowerCase()));
        role = UserRole.createUserRole(map);

        return role;

    }

    /**
     * Returns the list of UserRoles associated with the passed in list of menu item labels
     *
     * @param menuItemLabels - list of menu item labels
     * @return List<UserRole> - list of UserRoles
     */
    @Override
    public List<UserRole> getUserRolesForMenuItems(List<String> menuItemLabels) {
        List<UserRole> userRoles = new ArrayList<UserRole>();

        // The ACL DAO is fetched from the Spring context on each call. It maps the menu labels to
        // role names, and each name is resolved through getUserRoleForConfigurationName.
        AclDao aclDao = (AclDao) (SpringBeanLocator.getBean("aclDao"));
        List<String> roleNames = aclDao.getUserRoleNamesForMenuItems(menuItemLabels);

        for (String aRoleName : roleNames) {
            UserRole userRole = this.getUserRoleForConfigurationName(aRoleName);
            // Names that lack "ROLE_" resolve to null, and that null is still added, so the list
            // can hold null entries.
            userRoles.add(userRole);
        }

        return userRoles;
    }

    /**
     * Creates a role in the directory.
     * @param attributes the attributes of the role to create.
     * @throws IOException
     */
    @Override
    public void createUserRole(StringNameValuePair[] attributes) throws IOException {
        try {
            String roleNameField = ConfigurationLookupUtility.getTokenNamed("role.name");
            // The configured role-name attribute is picked out of the supplied pairs, and its
            // value names the new entry.
            StringNameValuePair pair = StringNameValuePair.getPairFromArray(roleNameField, attributes);

            //Now that we have the role name, bind the directory object.
            String bindName = "cn=" + escapeDnValue(pair.getValue()) + "," + searchPath;

            ConfigurationLookupUtility.createDirectoryObject(bindName, attributes);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // The IOException carries only the message, not the cause, so the stack trace survives
            // only in the log line above.
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public void removeUserRole(String roleName) throws Exception {
        // Unlike the other writes, this binds with a configured principal and password of its own,
        // and it lets exceptions propagate.
        DirContext ctx = null;
        try {
            Properties props = new Properties();
            // The principal DN is assembled as "<commonName attr>=<config user>, <root context>".
            String principal = ConfigurationLookupUtility.getTokenNamed("dir.object.commonName") + "=" + ConfigurationLookupUtility.getTokenNamed("alliance.config.user") + ", " + ConfigurationLookupUtility.getTokenNamed("root.context");
            String password = ConfigurationLookupUtility.getTokenNamed("alliance.config.password");
            props.setProperty("java.naming.security.principal", principal);
            props.setProperty("java.naming.security.credentials", password);

            ctx = ConfigurationLookupUtility.getContext(props);
            ctx.unbind("cn=" + escapeDnValue(roleName) + "," + searchPath);
        } finally {
            if (ctx != null) {
                // Released in finally so that a failed unbind does not leak the context.
                ConfigurationLookupUtility.releaseContext(ctx);
            }
        }
    }

    @Override
    public void udpateUserRole(StringNameValuePair[] attributes) throws IOException {
        try {
            // Each remaining attribute's values are replaced with the values supplied.
            int modOp = DirContext.REPLACE_ATTRIBUTE;
            String roleNameField = ConfigurationLookupUtility.getTokenNamed("role.name");
            StringNameValuePair pair = StringNameValuePair.getPairFromArray(roleNameField, attributes);

            //Now that we have the role name, build the bind name of the directory object.
            String bindName = "cn=" + escapeDnValue(pair.getValue()) + "," + searchPath;

            // The role-name pair is dropped from the update, because it already identifies the
            // entry through bindName.
            StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(roleNameField, attributes);

            ConfigurationLookupUtility.updateDirectoryObject(filteredAttributes, bindName, modOp);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Adds a user to the named role. This method assumes that the repository tree is
     * encoded as: uid=user.name,person.subtree, repository.tree.
     * @throws IOException
     */
    /* (non-Javadoc)
     * @see com.renmevel.user.role.dao.UserRoleDAO#addUserToRole(java.lang.String, java.lang.String)
     */
    @Override
    public void addUserToRole(String userId, String roleName) throws IOException {
        try {
            // ADD_ATTRIBUTE appends one uniqueMember value to the role entry.
            int modOp = DirContext.ADD_ATTRIBUTE;

            //Create a bind name for the role...
            String bindName = "cn=" + escapeDnValue(roleName) + "," + searchPath;

            StringNameValuePair memberAttr = new StringNameValuePair();
            memberAttr.setName("uniqueMember");
            // For example, a "uid" token and the user "jdoe" give
            // "uid=jdoe,<person.subtree>,<repository.tree>", with the user id DN-escaped.
            String memberValue = ConfigurationLookupUtility.getTokenNamed("person.userId") + "=" + escapeDnValue(userId) + "," + ConfigurationLookupUtility.getTokenNamed("person.subtree") + "," + ConfigurationLookupUtility.getTokenNamed("repository.tree");
            memberAttr.setValue(memberValue);

            StringNameValuePair attributes[] = {memberAttr};

            ConfigurationLookupUtility.updateDirectoryObject(attributes, bindName, modOp);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }

    }

    /**
     * Removes a user from the named role.
     * @param userId
     * @param roleName
     * @throws IOException
     */
    /* (non-Javadoc)
     * @see com.renmevel.user.role.dao.UserRoleDAO#removeUserFromRole(java.lang.String, java.lang.String)
     */
    @Override
    public void removeUserFromRole(String userId, String roleName) throws IOException {
        try {
            // REMOVE_ATTRIBUTE deletes only the uniqueMember value built below from the role
            // entry.
            int modOp = DirContext.REMOVE_ATTRIBUTE;

            //Create a bind name for the role...
            String bindName = "cn=" + escapeDnValue(roleName) + "," + searchPath;

            StringNameValuePair memberAttr = new StringNameValuePair();
            memberAttr.setName("uniqueMember");
            // Assembled like createUserNameForRole's result, using the UserProfile.userId token as
            // the naming attribute.
            String memberValue = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId") + "=" + escapeDnValue(userId) + "," + ConfigurationLookupUtility.getTokenNamed("person.subtree") + "," + ConfigurationLookupUtility.getTokenNamed("repository.tree");
            memberAttr.setValue(memberValue);

            StringNameValuePair attributes[] = {memberAttr};

            ConfigurationLookupUtility.updateDirectoryObject(attributes, bindName, modOp);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    /* (non-Javadoc)
     * @see com.renmevel.user.role.dao.UserRoleDAO#createUserNameForRole(java.lang.String)
     */
    @Override
    public String createUserNameForRole(String userId) {
        String newUserName = null;
        String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
        // Only builds the member DN string. Nothing is read from or written to the directory.
        newUserName = userNameField + "=" + escapeDnValue(userId) + "," + ConfigurationLookupUtility.getTokenNamed("person.subtree") + "," + ConfigurationLookupUtility.getTokenNamed("repository.tree");

        return newUserName;
    }
}

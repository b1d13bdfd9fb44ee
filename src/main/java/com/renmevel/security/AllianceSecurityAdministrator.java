/*
 * Administers users, roles, ACL permissions and directory passwords by delegating to injected DAOs
 * and directory helpers. Each ACL grant hangs off an object identity keyed by class name and
 * object id. The upsert helpers create a missing identity first, then add or update a permission
 * whose recipient is a user name or a role's configuration name, and the read side folds the masks
 * of a user and their roles into one AllianceACL. A password change takes the LDAP or the Active
 * Directory path from the authentication-type preference, then updates the secure-user record, the
 * ads-password attribute and userPassword in that order. Two pipe-delimited imports create users
 * with roles and replace per-user access, returning any problems as text. Every DAO field is set
 * through a setter and must be in place before the methods that use it run.
 */
package com.renmevel.security;

import com.renmevel.bcpp.dao.BcppDAO;
import com.renmevel.bcpp.domain.Panel;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.dao.MasterDAO;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.dao.AccountCodeDAO;
import com.renmevel.common.dao.CriterionDomainDefDAO;
import com.renmevel.common.dao.DepartmentCodeDAO;
import com.renmevel.common.dao.EntityDAO;
import com.renmevel.common.dao.JobCodeDAO;
import com.renmevel.contracting.dao.SecureUserDAO;
import com.renmevel.contracting.domain.SecureUser;
import com.renmevel.dao.ApplicationUserDAO;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceApplicationException;
import com.renmevel.menu.MenuItem;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.security.acl.AllianceACL;
import com.renmevel.security.acl.SecurityAccessTypeEnum;
import com.renmevel.security.acl.dao.ACLUserCodeSetConfigurationJoinDAO;
import com.renmevel.security.acl.dao.AclDao;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;
import com.renmevel.security.domain.AclObjectIdentityDetails;
import com.renmevel.security.domain.AclPermission;
import com.renmevel.system.preference.SystemPreference;
import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.user.domain.AllianceUserDetails;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.dao.UserRoleDAO;
import com.renmevel.user.role.domain.UserRole;
import com.renmevel.user.role.domain.UserRolesEnum;
import com.renmevel.util.ConfigurationLookupException;
import com.renmevel.util.ConfigurationLookupUtility;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import com.renmevel.util.StringNameValuePair;
import com.medassets.dss.alliance.security.cryptography.LogInEncryptionClient;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.ldap.Rdn;

import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.acl.basic.NamedEntityObjectIdentity;
import org.acegisecurity.acl.basic.SimpleAclEntry;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessResourceFailureException;

public class AllianceSecurityAdministrator implements SecurityAdministrator
{
    
    /**
     * Field separator for both imports. StringTokenizer treats consecutive separators as one and
     * returns no empty tokens, so "a||b" yields two tokens, not three.
     */
    public static final String DELIM = "|";//Pipe     
    /**
     * Text written into boolean directory attributes by saveUserProfile; FALSE is its counterpart.
     */
    private static final String TRUE = "TRUE";
    private static final String FALSE = "FALSE";
    /**
     * Logger used for every log call in the shown methods.
     */
    private static final Logger LOG = Logger.getLogger(AllianceSecurityAdministrator.class);
    private static final String PREFIX_ROLE = "ROLE_";
    private static Logger log = Logger.getLogger(AllianceSecurityAdministrator.class);
    /**
     * Collaborators injected through the setters. Each delegating method dereferences its DAO
     * directly, so a DAO left unset fails only when a method that needs it is called.
     */
    private AclDao aclDAO;
    private BcppDAO bcppDAO;
    private CodeGroupDAO codeGroupDAO;
    private CriterionDomainDefDAO criterionDomainDefDAO;
    private UserProfileDAO userProfileDAO;
    private EntityDAO entityDAO;
    private JobCodeDAO jobCodeDAO;    
    private AccountCodeDAO accountCodeDAO; 
    private DepartmentCodeDAO departmentCodeDAO;
    private UserRoleDAO userRoleDAO;
    private MasterDAO masterDAO;
    private ACLUserCodeSetConfigurationJoinDAO aclUserCodeSetConfigurationJoinDAO;
    private ApplicationUserDAO applicationUserDAO;
    private SecureUserDAO secureUserDAO;
	/**
	 * Message used when an Active Directory bind fails. It is public, so callers can compare
	 * against it.
	 */
	public static final String  BAD_CREDENTIALS_EXCEPTION_MESSAGE = "Invalid Active Directory Credentials";
	/**
	 * Directory principal for binds that do not use the user's own credentials: the ads-password
	 * write, and the userPassword write on the Active Directory path.
	 */
	private static final String CN_MANAGER_O_ALLIANCE = "cn=Manager,o=alliance";
	/**
	 * Credential paired with CN_MANAGER_O_ALLIANCE whenever this class binds as that principal.
	 */
	private static final String LDAP_ADMIN_PASS = "<ldap-admin-password>";
	/**
	 * changeUserPassword refuses these user ids, compared case-insensitively, before it touches
	 * the directory.
	 */
	private static final String AADMIN = "aadmin";
	private static final String DBADMIN = "dbadmin";
    
    public UserProfileDAO getUserProfileDAO() {
		return userProfileDAO;
	}

	public DepartmentCodeDAO getDepartmentCodeDAO() {
		return departmentCodeDAO;
	}

	public EntityDAO getEntityDAO() {
		return entityDAO;
	}

	public JobCodeDAO getJobCodeDAO() {
		return jobCodeDAO;
	}

	public AccountCodeDAO getAccountCodeDAO() {
		return accountCodeDAO;
	}

	public UserRoleDAO getUserRoleDAO() {
		return userRoleDAO;
	}    
    
    public AclDao getAclDAO(){
    	return aclDAO;
    }
    
    public CodeGroupDAO getCodeGroupDAO() {
		return codeGroupDAO;
	}
    
	public BcppDAO getBcppDAO() {
		return bcppDAO;
	}

	public CriterionDomainDefDAO getCriterionDomainDefDAO() {
		return criterionDomainDefDAO;
	}
	
	public void setCodeGroupDAO(CodeGroupDAO codeGroupDAO) {
		this.codeGroupDAO = codeGroupDAO;
	}

	public void setBcppDAO(BcppDAO bcppDAO) {
		this.bcppDAO = bcppDAO;
	}

	public void setCriterionDomainDefDAO(CriterionDomainDefDAO criterionDomainDefDAO) {
		this.criterionDomainDefDAO = criterionDomainDefDAO;
	}

	@Override
	public Map<UserRolesEnum, UserRole> getCurrentUserRolesMap(){
		// Keys the current session user's roles by their enum. If two roles report the same enum,
		// the one returned later by the DAO replaces the earlier one.
		Map<UserRolesEnum, UserRole> roleMap = new HashMap<UserRolesEnum, UserRole>(HashSizeSeeds.initialSize(89));
		// The user name comes from the SecurityManager singleton, so the result always describes
		// the logged-in user, never an arbitrary one.
		for (UserRole role : getUserRoleDAO().getUserRolesForUser(SecurityManager.getInstance().getUsername())){			
			roleMap.put(role.getUserRoleEnum(), role);
		}
		return roleMap;
	}

    @Override
    public void createUser(StringNameValuePair[] attributes) throws IOException
    {
        // The attribute pairs go to the DAO unchanged; saveUserProfile builds the full set this
        // call expects for a new user.
        userProfileDAO.createUserProfile(attributes);
    }

    @Override
    public void updateUser(StringNameValuePair[] attributes) throws IOException
    {
        // Replaces the listed attributes of an existing profile; the user id pair inside the array
        // selects the profile.
        userProfileDAO.udpateUserProfile(attributes);        
    }
    
    /**
     * Makes the same DAO call as updateUser, so the caller must include the inactive setting among
     * the attributes; this method adds nothing of its own.
     */
    public void inactivateUser(StringNameValuePair[] attributes) throws IOException
    {
        userProfileDAO.udpateUserProfile(attributes);        
    }

    @Override
    public void createRole(StringNameValuePair[] attributes) throws IOException
    {
        userRoleDAO.createUserRole(attributes);
    }
    
    @Override
    public void updateRole(StringNameValuePair[] attributes) throws IOException
    {
        userRoleDAO.udpateUserRole(attributes);
    }

    @Override
    public void addUserToRole(StringNameValuePair[] attributes) throws IOException
    {
        // Membership changes through the attribute form reuse the role update call, so the
        // attributes must describe the role with its new member list.
        userRoleDAO.udpateUserRole(attributes);
    }    

    @Override
    public String createUserNameForRole(String userId)
    {
        return userRoleDAO.createUserNameForRole(userId);
    }

    @Override
    public List<UserRole> getUserRolesForUser(String aUserName)
    {
        return userRoleDAO.getUserRolesForUser(aUserName);
    }

    /**
     * Ensures the named user holds at least READ on one domain object. The identity is looked up
     * by the domain-class-name and domain-object-key attributes and created from the same
     * attributes when missing. The user is then found under the attribute named by the
     * UserProfile.userId token.
     */
    @Override
    public void addUserAcessForDomainObject(StringNameValuePair[] attributes) throws IOException
    {
        try
        {
            // Both pairs must be present; a missing pair gives a NullPointerException that the
            // catch below turns into an IOException.
            StringNameValuePair domainObjectKeyField = StringNameValuePair.getPairFromArray("domain-object-key", attributes);
            StringNameValuePair classNameAttribute = StringNameValuePair.getPairFromArray("domain-class-name", attributes);
            String className = classNameAttribute.getValue();
            AclObjectIdentityDetails details = aclDAO.findAclObjectIdentityDetails(className, domainObjectKeyField.getValue());
            // A new identity built from the attributes may also create its parent identity. See
            // the attribute overload of createAclObjectIdentityDetails.
            if (details == null)
                details = createAclObjectIdentityDetails(attributes);
            //check for user assigned ACL if not present, then create an ACL for the user with a basic READ access
            String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
            StringNameValuePair userAttributePair = StringNameValuePair.getPairFromArray(userNameField, attributes);
            AclPermission permission = checkForPermissionForUser(userAttributePair.getValue(), details.getAclPermissions());
            // With no entry for this user, a READ permission is attached to the identity in memory
            // and then persisted, so the details object and the store agree.
            if (permission == null)
            {
                permission = aclDAO.createAclPermission(details);
                permission.setMask(SimpleAclEntry.READ);
                permission.setRecipient(userAttributePair.getValue());
                details.addPermission(permission);
                aclDAO.create(permission);
            }
            else
            {
                // An existing mask numerically at or below READ is raised to exactly READ. With
                // Acegi's bits (NOTHING 0, ADMINISTRATION 1, READ 2), both NOTHING and
                // ADMINISTRATION become READ. A combined mask such as READ plus WRITE (6) is
                // larger and is left alone.
                if (permission.getMask() <= SimpleAclEntry.READ)
                {
                    permission.setMask(SimpleAclEntry.READ);
                    aclDAO.update(permission);
                }
            }
        }
        catch (Exception e)
        {
            // Every failure, including a missing attribute, is logged with its stack trace and
            // rethrown as an IOException that carries only the message text.
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Follows the same grant-at-least-READ flow as addUserAcessForDomainObject. The difference is
     * that the user attribute's name comes from the person.userId token rather than
     * UserProfile.userId.
     */
    @Override
    public void udpateUserAcessForDomainObject(StringNameValuePair[] attributes) throws IOException
    {
        try
        {
            StringNameValuePair domainObjectKeyField = StringNameValuePair.getPairFromArray("domain-object-key", attributes);
            StringNameValuePair classNameAttribute = StringNameValuePair.getPairFromArray("domain-class-name", attributes);
            String className = classNameAttribute.getValue();
            AclObjectIdentityDetails details = aclDAO.findAclObjectIdentityDetails(className, domainObjectKeyField.getValue());
            if (details == null)
                details = createAclObjectIdentityDetails(attributes);
            // The attributes must name the user with this token's value, or the lookup below
            // returns null and the call fails with an IOException.
            String userNameField = ConfigurationLookupUtility.getTokenNamed("person.userId");
            StringNameValuePair userAttributePair = StringNameValuePair.getPairFromArray(userNameField, attributes);
            AclPermission permission = checkForPermissionForUser(userAttributePair.getValue(), details.getAclPermissions());
            if (permission == null)
            {
                permission = aclDAO.createAclPermission(details);
                permission.setMask(SimpleAclEntry.READ);
                permission.setRecipient(userAttributePair.getValue());
                details.addPermission(permission);
                aclDAO.create(permission);
            }
            else
            {
                if (permission.getMask() <= SimpleAclEntry.READ)
                {
                    permission.setMask(SimpleAclEntry.READ);
                    aclDAO.update(permission);
                }
            }
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    public void setUserProfileDAO(UserProfileDAO userProfileDAO)
    {
        this.userProfileDAO = userProfileDAO;
    }

    public void setDepartmentCodeDAO(DepartmentCodeDAO departmentCodeDAO) {
		this.departmentCodeDAO = departmentCodeDAO;
	}

	public void setEntityDAO(EntityDAO entityDAO) {
		this.entityDAO = entityDAO;
	}

	public void setJobCodeDAO(JobCodeDAO jobCodeDAO) {
		this.jobCodeDAO = jobCodeDAO;
	}

	public void setAccountCodeDAO(AccountCodeDAO accountCodeDAO) {
		this.accountCodeDAO  = accountCodeDAO;
	}    
    
    public void setUserRoleDAO(UserRoleDAO userRoleDAO)
    {
        this.userRoleDAO = userRoleDAO;
    }
    
    public void setAclDAO(AclDao aclDAO)
    {
        this.aclDAO = aclDAO;
    }

    @Override
    public void removeObjectFromAclSecurity(DimensionInterface di)
    {
        // Uses the runtime Java class name. Identities stored under a criterion domain name by the
        // other grant methods are found only when both names match.
        String className = di.getClass().getCanonicalName();
        String objectId = ((BaseObject) di).getObjectId().toString();
        AclObjectIdentityDetails detail = getAclDAO().getAclObjectIdentityDetails(className, objectId);
        // An object that never had an identity is ignored; otherwise the identity and all of its
        // permissions are deleted together.
        if (detail != null)
            getAclDAO().deleteAclObjectAndPermissions(detail);
    }

	@Override
	public void addUserToRole(String userId, String roleName) throws IOException {
		userRoleDAO.addUserToRole(userId, roleName);
	}

	@Override
	public void removeUserFromRole(String userId, String roleName)
			throws IOException {
		userRoleDAO.removeUserFromRole(userId, roleName);
	}
	
	@Override
	public Map<DimensionInterface, Integer> getUsersAndRolesAclsByItem(String className,
			String objectId) {
		// Returns each recipient's mask for one object, keyed by the recipient's dimension. An
		// object without an identity gives an empty map rather than null.
		AclObjectIdentityDetails details = aclDAO.getAclObjectIdentityDetails(
				className, objectId);

		Map<DimensionInterface, Integer> userAndRolePermissions = new HashMap<DimensionInterface, Integer>();
		if (details != null) {
			userAndRolePermissions = aclDAO
					.getRecipientsPermissionsByObject(details);
		}
		return userAndRolePermissions;
	}
	
	@Override
	public Map<String, Integer> getUserAndRoleAclsByItem(String className, String objectId) {
		// String-keyed counterpart: recipients are user names or role configuration names, mapped
		// to their stored masks.
		AclObjectIdentityDetails details = aclDAO.findAclObjectIdentityDetails(className, objectId);
		Map<String, Integer> userAndRolePermissions = new HashMap<String, Integer>();
		if (details != null) {
			userAndRolePermissions = aclDAO.getRecipientPermissionsByObject(details);
		}
		return userAndRolePermissions;
	}

	/**
	 * Collects only the user's own masks, keyed by object id. Role grants are not consulted, and
	 * objects where the user has no direct entry are left out of the result. Each id costs one
	 * identity lookup and one permission query.
	 */
	@Override
	public Map<String, Integer> getUserAclsForItems(String userName, String className, List<String> objectIds){
		Map<String, Integer> allACLsForUser = new HashMap<String, Integer>();
		for(int x=0; x<objectIds.size(); x++){
			String objectId = objectIds.get(x);
			Map<String, Integer> aclsByItem = getUserAndRoleAclsByItem(className, objectId);
			Integer aclMask = getAclForUser(userName, aclsByItem);
			if(aclMask!=null)
				allACLsForUser.put(objectId, aclMask);
		}
		return allACLsForUser;
	}
	
	@Override
	public boolean isAuthenticatedUserForItems(String userName, String className, List<String> objectIds){
		Map<String, Integer> aclsByItem = null;
		// Roles are loaded once, before the loop, rather than once per object.
		List<UserRole> userRoles = getUserRolesForUser(userName);
		for(int x=0; x<objectIds.size(); x++){
			String objectId = objectIds.get(x);
			aclsByItem = getUserAndRoleAclsByItem(className, objectId);
			Integer aclMask = getAclForUsernRole(userName, aclsByItem, userRoles);
			if(aclMask==null)
				return false;
		}
		return true;
	}

	/**
	 * Always creates a new identity without checking for an existing one. The class name is the
	 * criterion domain name of the dimension, not its Java class name.
	 */
	@Override
	public AclObjectIdentityDetails createAclObjectIdentityDetails(
			DimensionInterface di) {
		String className = getDomainDefByDimensionInterface(di).getDomainName();
		String objectId = ((BaseObject) di).getObjectId().toString();
		return createAclObjectIdentityDetails(className, objectId);
	}
	
	/**
	 * Exact, case-sensitive match of the user name against the recipient keys. Returns null when
	 * the user has no direct entry, even if a role has one.
	 */
	private Integer getAclForUser(String userName, Map<String, Integer> aclsByItem){
		Set<String> keys = aclsByItem.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (key.equals(userName)) {
				return aclsByItem.get(key);
			}
		}
		return null; 
	}
	
	/**
	 * Scans recipients in map iteration order and returns the first one that is the user
	 * (case-sensitive) or one of the user's role configuration names (case-insensitive). When both
	 * match, which mask comes back depends on that order; isAuthenticatedUserForItems only tests
	 * it for null.
	 */
	private Integer getAclForUsernRole(String userName, Map<String, Integer> aclsByItem, List<UserRole> userRoles){
		Set<String> keys = aclsByItem.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (key.equals(userName)) {
				return aclsByItem.get(key);
			}
			if(userRoles!=null && !userRoles.isEmpty()){
				for(UserRole role : userRoles){
					if(key.equalsIgnoreCase(role.getConfigurationName())){
						return aclsByItem.get(key);
					}
				}
			}
		}
		return null; 
	}
	
	@Override
	public void updateUserAndRoleAccessForDomainObject(DimensionInterface dimInterface, Set<Map<DimensionInterface, Integer>>usersAndRoles) throws AllianceApplicationException{
		for (Map<DimensionInterface, Integer> aMap : usersAndRoles) {
			updateUserAccessForDomainObject(dimInterface, aMap);
		}
	}
	
	/**
	 * Upserts one mask per recipient on a single object. The object is identified by its criterion
	 * domain name and object id, and each recipient key is converted by getRecipientFromDI.
	 */
	@Override
	public void updateUserAccessForDomainObject(DimensionInterface dimInterface, Map<DimensionInterface, Integer>usersAndRoles) throws AllianceApplicationException{
		String className = getDomainDefByDimensionInterface(dimInterface).getDomainName();
		String objectId = ((BaseObject) dimInterface).getObjectId().toString();
		Iterator it = usersAndRoles.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry entry = (Map.Entry)it.next();
			DimensionInterface userOrRole = (DimensionInterface)entry.getKey();
			Integer mask = (Integer)entry.getValue();
			addUsersAccessForDomainObjects(getRecipientFromDI(userOrRole), mask, objectId, className);
		}
	}

	/**
	 * Same upsert as updateUserAccessForDomainObject, spread over several maps. Null maps in the
	 * set are skipped instead of failing.
	 */
	@Override
	public void addUsersAccessForDomainObjects(Set<Map<DimensionInterface, Integer>> usersAndRoles, 
			DimensionInterface dimInterface) throws AllianceApplicationException{
		String className = getDomainDefByDimensionInterface(dimInterface).getDomainName();
		String objectId = ((BaseObject) dimInterface).getObjectId().toString();
		for(Map<DimensionInterface, Integer> map : usersAndRoles){
			if(map!=null){
				Iterator it = map.entrySet().iterator();
				while(it.hasNext()){
					Map.Entry entry = (Map.Entry)it.next();
					DimensionInterface userOrRole = (DimensionInterface)entry.getKey();
					Integer mask = (Integer)entry.getValue();
					addUsersAccessForDomainObjects(getRecipientFromDI(userOrRole), mask, objectId, className);
				}
			}
		}
	}

	/**
	 * Resolves or creates the identity, then adds a permission for the recipient. Unlike the
	 * private addUsersAccessForDomainObjects, it adds the permission without first looking for one
	 * the recipient already holds.
	 */
	private void publishUserAccessForDomainObject(DimensionInterface userOrRole, Integer mask, String id, String className){
		AclObjectIdentityDetails details = aclDAO.getAclObjectIdentityDetails(className, id);
		if (details == null) {
			details = createAclObjectIdentityDetails(className, id);
		}
		aclDAO.createAclPermission(getRecipientFromDI(userOrRole), mask.intValue(), details);
	}
	
	
	
	
	@Override
	public Map<DimensionInterface, Integer> getObjectsPermittedByUser(DimensionsEnum dimEnum, DimensionInterface userOrRole){
		// Shorthand for the atomic (non-group) class of the dimension.
		return getObjectsPermittedByUser(dimEnum, userOrRole, false);
	}
	
	/**
	 * Recipient naming rule shared by every grant and lookup here: a role is stored under its
	 * configuration name, and any other dimension (a user profile, for instance) under its code.
	 */
	private String getRecipientFromDI(DimensionInterface userOrRole){
		if(userOrRole instanceof UserRole)
			return ((UserRole)userOrRole).getConfigurationName();
		else
			return userOrRole.getCode();
	}
	
	/**
	 * Lists the objects of one dimension on which a user or role holds a permission, together with
	 * the mask. The group flag chooses both the class name the identities are stored under and the
	 * domain definition used to load the objects.
	 */
	@Override
	public Map<DimensionInterface, Integer> getObjectsPermittedByUser(DimensionsEnum dimEnum, 
			DimensionInterface userOrRole, boolean isGroup){
		String className;
		CriterionDomainDef domainDef;
		if(isGroup){
			className = LongSessionUtil.getGroupClassName(dimEnum);
			domainDef = codeGroupDAO.getCriterionDomainDefByEnumGroup(dimEnum);
		}else{
			className = LongSessionUtil.getAtomicClassName(dimEnum);
			domainDef = codeGroupDAO.getCriterionDomainDefByEnum(dimEnum);
		}
		String recipient = getRecipientFromDI(userOrRole);
		// Only identities of this class on which the recipient has a permission are returned, so
		// the map below needs no further class filtering.
		List<AclObjectIdentityDetails> details = aclDAO.getAclObjectIdentityDetailsByUser(className, recipient);
		Map<DimensionInterface, Integer> objectMaskMap = new HashMap<DimensionInterface, Integer>();
		List<Long> objectIds = new ArrayList<Long>();
		for(AclObjectIdentityDetails detail : details){
			objectIds.add(detail.getObjectIdentityObjectId());
		}
		// With no identities, the object load is skipped and an empty map is returned.
		if(objectIds.size()>0){
			// One batched load for all ids. BOOK and PANEL go through the BCPP DAO and every other
			// dimension through the criterion DAO.
			List<DimensionInterface> dimensions = getDimensionInterfaces(dimEnum, domainDef, objectIds);
			for(AclObjectIdentityDetails detail : details){
					for(AclPermission acl : detail.getAclPermissions()){
						// An identity can carry permissions for other recipients, so only entries
						// for this exact recipient are mapped.
						if(!recipient.equals(acl.getRecipient())) continue;
						for(DimensionInterface dimInterface : dimensions){
							BaseObject baseObject = (BaseObject)dimInterface;
							// Pairs each permission with the loaded object that has the same id.
							// If the recipient holds two entries on one identity, the mask
							// iterated last wins.
							if(detail.getObjectIdentityObjectId().compareTo(baseObject.getObjectId())==0){
								objectMaskMap.put(dimInterface, acl.getMask());
							}
						}
					}
			}
		}
		return objectMaskMap;
	}

	@Override
	public AllianceACL getGroupCreatePermissions(DimensionsEnum dimEnum, AllianceUserDetails user){
		List<UserRole> userRoles = getRolesByUser((user.getUsername()));
		UserProfile userProfile = user.getUserProfile();
		boolean isUserCreate = isCreateByUserProfile(dimEnum, userProfile);
		boolean isRolesCreate = false;
		//TODO: is there any order to the UserRoles CreateFlags check? 
		for(UserRole userRole : userRoles){
			// One role with the flag is enough, so the scan stops at the first match.
			if(isCreateByUserRole(dimEnum, userRole)) {
				isRolesCreate = true; 
				break;
			}
		}
		if ( !isUserCreate && !isRolesCreate){
			return AllianceACL.NOTHING;
		}
		else return AllianceACL.CREATE;
	}
	
	@Override
	public AllianceACL getGroupPublishPermissions(DimensionsEnum dimEnum, AllianceUserDetails user){
		List<UserRole> userRoles = getRolesByUser((user.getUsername()));
		UserProfile userProfile = user.getUserProfile();
		boolean isUserPublish = isPublishByUserProfile(dimEnum, userProfile);
		boolean isRolesPublish = false;
		//TODO: is there any order to the UserRoles PublishFlags check?
		for(UserRole userRole : userRoles){
			if(isPublishByUserRole(dimEnum, userRole)) {
				isRolesPublish = true;
				break;
			}
		}
		if ( !isUserPublish && !isRolesPublish){
			return AllianceACL.NOTHING;
		}
		else return AllianceACL.PUBLISH;
	}
	
	@Override
	public AllianceACL getObjectPermissions(DimensionInterface di,AllianceUserDetails user){
		// The class name comes from the object's runtime class, trimmed by getClassNameFromObject,
		// rather than from its domain definition.
		String className = getClassNameFromObject(di);
		return getObjectPermissions(className, di, user);
	}
	
	@Override
	public void addUsersAccessForDomainObjects(List<DimensionInterface> users, Integer mask, List<DimensionInterface> dimInterfaces){
			String className = null;
			String objectId = null;
			for(DimensionInterface dimInterface : dimInterfaces){
				objectId = Long.toString(((BaseObject)dimInterface).getObjectId());
				for(DimensionInterface userOrRole : users){
					String recipient = getRecipientFromDI(userOrRole);
					// Menu items are stored under the MenuItem class name; every other dimension
					// uses its criterion domain name.
					if(dimInterface.getDimensionsEnum()==DimensionsEnum.MENU_ITEM){
						className = MenuItem.class.getCanonicalName();
					}else{
						className = getDomainDefByDimensionInterface(dimInterface).getDomainName();
					}
					addUsersAccessForDomainObjects(recipient, mask, objectId.toString(), className);
				}
			}
	}
			
	/**
	 * The recipients are the user name plus the configuration name of each role, the form grants
	 * are stored under. For example, role "Cost Analyst" becomes "ROLE_COST_ANALYST".
	 */
	@Override
	public AllianceACL getObjectPermissions(String className, DimensionInterface di,AllianceUserDetails user){
		Long objectId = ((BaseObject) di).getObjectId();
		List<String> recipients = new ArrayList<String>();
		recipients.add(user.getUsername());
		List<UserRole> userRoles = getRolesByUser(user.getUsername());
		for(UserRole userRole : userRoles){
			recipients.add(userRole.getConfigurationName());
		}
		// Only these eight dimensions are looked up; every other dimension returns full access
		// without consulting any ACL.
		switch (di.getDimensionsEnum()){
			case PAY_TYPE :
			case STATISTIC :
			case ENTITY :
			case DEPARTMENT :
			case ACCOUNT :
			case JOB_CODE :
			case BOOK :
			case PANEL	:
				// Fetches every mask stored for the user or any of their roles on this object,
				// then merges them. No masks at all yields NOTHING.
				List<Integer> masks = aclDAO.getMasksByUserAndObject(className, objectId.toString(), recipients);
				return getAllianceAclPermission(masks);
			default		:
				return AllianceACL.READ_WRITE_CREATE_DELETE;
		}
	}	
	
	/**
	 * Builds a class name from the leading letters and dots of the canonical name and stops at the
	 * first other character. For example, "a.b.Book$$X1" becomes "a.b.Book", and a digit ends it
	 * too, so "a.b.Item2" becomes "a.b.Item". Any Panel subtype is reported as Panel.
	 */
	private String getClassNameFromObject(Object object){
		StringBuffer realNameBuffer = new StringBuffer();
		String aName;
		if(object instanceof Panel){
			aName = Panel.class.getCanonicalName();
		}else{
			aName = object.getClass().getCanonicalName();
		}
		for(int i=0; i<aName.length(); i++){
			char aChar = aName.charAt(i);
			if(!Character.isLetter(aChar) && aChar!='.') {
				break;
			}
			realNameBuffer.append(aChar);
		}
		return realNameBuffer.toString();
	}
	
	/**
	 * Saves a new identity from the attribute pairs and returns it as read back. A parent is set
	 * only when both the parent key and the parent class are present: the parent's saved identity,
	 * created when it has none yet. The object key must be numeric or parseLong throws.
	 */
	private AclObjectIdentityDetails createAclObjectIdentityDetails(StringNameValuePair[] attributes)
    {
        // The object key and class pairs are required, because their values are read without a
        // null check. The two parent pairs are optional.
        StringNameValuePair domainKeyPair = StringNameValuePair.getPairFromArray("domain-object-key", attributes);
        StringNameValuePair domainClassPair = StringNameValuePair.getPairFromArray("domain-class-name", attributes);
        StringNameValuePair parentDomainKeyPair = StringNameValuePair.getPairFromArray("parent-domain-object-key", attributes);
        StringNameValuePair parentDomainClassPair = StringNameValuePair.getPairFromArray("parent-domain-class-name", attributes);

        String domainId = domainKeyPair.getValue();        
        String className = domainClassPair.getValue();
        String parentDomainId = parentDomainKeyPair == null ? null : parentDomainKeyPair.getValue();
        String parentClassName = parentDomainClassPair == null ? null : parentDomainClassPair.getValue();

        AclObjectIdentityDetails details = new AclObjectIdentityDetails();
        NamedEntityObjectIdentity namedIdentity = new NamedEntityObjectIdentity(className, domainId);
        AclObjectIdentityDetails parent = null;
        // Both parent values must be present. With only one of them, the identity is saved with no
        // parent.
        if (parentDomainId != null && parentClassName != null)
        {
            parent = aclDAO.findAclObjectIdentityDetails(parentClassName, parentDomainId);
            // A parent created here gets no parent of its own.
            if (parent == null)
                parent = createAclObjectIdentityDetails(parentClassName, parentDomainId);
        }        
        details.setAclObjectIdentity(namedIdentity);
        details.setParent(parent);
        aclDAO.create(details);
        // The DAO finds the identity by class name and key, so these must be the same values just
        // used to build it.
        return aclDAO.findAclObjectIdentityDetails(className, domainId);
    }

    /**
     * Creates a bare identity with no parent and no permissions. It returns the same instance
     * handed to create, not a fresh lookup.
     */
    private AclObjectIdentityDetails createAclObjectIdentityDetails(String className, String id)
    {
        NamedEntityObjectIdentity namedIdentity = new NamedEntityObjectIdentity(className, id);
        AclObjectIdentityDetails detail = new AclObjectIdentityDetails();
        detail.setAclObjectIdentity(namedIdentity);
        aclDAO.create(detail);
        return detail;
    }
	
	/**
	 * Chooses the group or atomic domain definition according to the dimension's own group flag.
	 * Callers read getDomainName() from the result directly, so a dimension without a definition
	 * fails at that call.
	 */
	private CriterionDomainDef getDomainDefByDimensionInterface(DimensionInterface dimInterface){
		CriterionDomainDef domainDef = null;
		if(dimInterface.isGroup()){
			domainDef =  codeGroupDAO.getCriterionDomainDefByEnumGroup(dimInterface.getDimensionsEnum());
		}else{
			domainDef =  codeGroupDAO.getCriterionDomainDefByEnum(dimInterface.getDimensionsEnum());
		}
		return domainDef;
	}
	
	private List<UserRole> getRolesByUser(String username){
		return userRoleDAO.getUserRolesForUser(username);
	}
	
	/**
	 * Merges a recipient's masks into one AllianceACL. The first pass records which known values
	 * occur. The second builds a result from the four single flags, and the third ORs in any
	 * combined value. An empty list gives NOTHING.
	 */
	private AllianceACL getAllianceAclPermission(List<Integer> masks){
		 AllianceACL nothing = null;
		 AllianceACL admin = null;
		 AllianceACL read = null;
		 AllianceACL write = null;
		 AllianceACL create = null;
		 AllianceACL delete = null;
		 AllianceACL readWriteCreateDelete = null;
		 AllianceACL readWriteCreate = null;
		 AllianceACL readWrite = null;
		 AllianceACL readWriteDelete = null;
		 AllianceACL returnedVal = null;
		if(masks.size()>0){
			// Each mask is translated with getById and compared against every candidate, so a mask
			// can set only the one variable whose value it equals.
			for(Integer mask : masks){
				if(AllianceACL.getById(mask) == AllianceACL.NOTHING){
					nothing = AllianceACL.NOTHING;
				}
				if(AllianceACL.getById(mask) == AllianceACL.ADMINISTRATION){
					admin = AllianceACL.ADMINISTRATION;
				}
				if(AllianceACL.getById(mask) == AllianceACL.READ){
					read = AllianceACL.READ;
				}
				if(AllianceACL.getById(mask) == AllianceACL.WRITE){
					write = AllianceACL.WRITE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.CREATE){
					create = AllianceACL.CREATE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.DELETE){
					delete = AllianceACL.DELETE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.READ_WRITE_CREATE_DELETE){
					readWriteCreateDelete = AllianceACL.READ_WRITE_CREATE_DELETE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.READ_WRITE_CREATE){
					readWriteCreate = AllianceACL.READ_WRITE_CREATE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.READ_WRITE){
					readWrite = AllianceACL.READ_WRITE;
				}
				if(AllianceACL.getById(mask) == AllianceACL.READ_WRITE_DELETE){
					readWriteDelete = AllianceACL.READ_WRITE_DELETE;
				}
			}
			// With READ present the flags build up step by step. For example, READ with WRITE and
			// DELETE gives READ_WRITE and then READ_WRITE_DELETE. All four single flags return
			// READ_WRITE_CREATE_DELETE at once, skipping the combined-mask step. READ with CREATE
			// but no WRITE stays READ.
			if(read == AllianceACL.READ){
				returnedVal = AllianceACL.READ;
				if(write == AllianceACL.WRITE){
					returnedVal = AllianceACL.READ_WRITE;
					if(create == AllianceACL.CREATE){
						returnedVal = AllianceACL.READ_WRITE_CREATE;
						if(delete == AllianceACL.DELETE){
							return AllianceACL.READ_WRITE_CREATE_DELETE;
						}
					}
					if(delete == AllianceACL.DELETE){
						returnedVal = AllianceACL.READ_WRITE_DELETE;
					}
				}
			}else{
				// Without READ, the last matching check wins. WRITE and DELETE together give
				// DELETE, and WRITE and CREATE give CREATE.
				if(write == AllianceACL.WRITE){
					returnedVal = AllianceACL.WRITE;
				}
				if(create == AllianceACL.CREATE){
					returnedVal = AllianceACL.CREATE;
				}
				if(delete == AllianceACL.DELETE){
					returnedVal = AllianceACL.DELETE;
				}
			}
			// A stored combined mask adds its bits to whatever the single flags produced, as each
			// granted entry permits on its own, so READ_WRITE and READ_WRITE_CREATE_DELETE give
			// READ_WRITE_CREATE_DELETE, and READ_WRITE_CREATE and READ_WRITE_DELETE give it too.
			int granted = (returnedVal == null) ? 0 : returnedVal.getId();
			if(readWrite == AllianceACL.READ_WRITE){
				granted |= AllianceACL.READ_WRITE.getId();
			}
			if(readWriteCreate == AllianceACL.READ_WRITE_CREATE){
				granted |= AllianceACL.READ_WRITE_CREATE.getId();
			}
			if(readWriteDelete == AllianceACL.READ_WRITE_DELETE){
				granted |= AllianceACL.READ_WRITE_DELETE.getId();
			}
			if(readWriteCreateDelete == AllianceACL.READ_WRITE_CREATE_DELETE){
				granted |= AllianceACL.READ_WRITE_CREATE_DELETE.getId();
			}
			// A zero total means that neither single nor combined flags matched. The result then
			// stays null, for example when every mask is NOTHING or ADMINISTRATION.
			if(granted != 0){
				returnedVal = AllianceACL.getById(granted);
			}
			return returnedVal;
		}else{
			return AllianceACL.NOTHING;
		}
	}
	
	/**
	 * Returns the first permission whose recipient exactly equals the name, or null. Callers treat
	 * null as "no grant yet".
	 */
	private AclPermission checkForPermissionForUser(String userName, Set<AclPermission> aclPermissions)
    {
        for (AclPermission permission : aclPermissions)
        {
            if (permission.getRecipient().equals(userName))
            {
                return permission;
            }
        }
        return null;
    }    

	/**
	 * Reads the profile's publish flag for the eight listed dimensions. ENCOUNTER_TYPE, DATA_SET,
	 * SUPPLY_CODE, VENDOR and every other value always return false.
	 */
	private boolean isPublishByUserProfile(DimensionsEnum dimEnum, UserProfile userProfile){
		switch (dimEnum){
			case PAY_TYPE :
				return userProfile.isPublishPayTypeGroupItems(); 
			case STATISTIC :
				return userProfile.isPublishStatisticGroupItems(); 
			case ENTITY :
				return userProfile.isPublishEntityGroupItems();
			case DEPARTMENT :
				return userProfile.isPublishDepartmentGroupItems();
			case ACCOUNT :
				return userProfile.isPublishAccountGroupItems(); 
			case JOB_CODE :
				return userProfile.isPublishJobCodeGroupItems();
			case BOOK :
				return userProfile.isPublishBookItems();
			case PANEL :
				return userProfile.isPublishPanelItems();
			case ENCOUNTER_TYPE :
				return false;
			case DATA_SET :
			case SUPPLY_CODE :
			case VENDOR :
				return false;
			default		:
				return false;
		}
	}

	/**
	 * Same mapping as isPublishByUserProfile, applied to a role's flags.
	 */
	private boolean isPublishByUserRole(DimensionsEnum dimEnum, UserRole userRole){
		switch (dimEnum){
			case PAY_TYPE :
				return userRole.isPublishPayTypeGroupItems(); 
			case STATISTIC :
				return userRole.isPublishStatisticGroupItems(); 
			case ENTITY :
				return userRole.isPublishEntityGroupItems();
			case DEPARTMENT :
				return userRole.isPublishDepartmentGroupItems();
			case ACCOUNT :
				return userRole.isPublishAccountGroupItems(); 
			case JOB_CODE :
				return userRole.isPublishJobCodeGroupItems();
			case BOOK :
				return userRole.isPublishBookItems();
			case PANEL :
				return userRole.isPublishPanelItems();
			case ENCOUNTER_TYPE :
				return false;
			case DATA_SET :
			case SUPPLY_CODE :
			case VENDOR :
				return false;
			default		:
				return false;
		}
	}

	/**
	 * Reads the profile's create flag for the eight listed dimensions. ENCOUNTER_TYPE, DATA_SET,
	 * SUPPLY_CODE and VENDOR always return true, so getGroupCreatePermissions grants CREATE for
	 * them to every user. Any other value returns false.
	 */
	private boolean isCreateByUserProfile(DimensionsEnum dimEnum, UserProfile userProfile){
		switch (dimEnum){
			case PAY_TYPE :
				return userProfile.isCreatePayTypeGroupItems(); 
			case STATISTIC :
				return userProfile.isCreateStatisticGroupItems(); 
			case ENTITY :
				return userProfile.isCreateEntityGroupItems();
			case DEPARTMENT :
				return userProfile.isCreateDepartmentGroupItems();
			case ACCOUNT :
				return userProfile.isCreateAccountGroupItems(); 
			case JOB_CODE :
				return userProfile.isCreateJobCodeGroupItems();
			case BOOK :
				return userProfile.isCreateBookItems();
			case PANEL :
				return userProfile.isCreatePanelItems();
			case ENCOUNTER_TYPE :
				return true;
			case DATA_SET :
			case SUPPLY_CODE :
			case VENDOR :
				return true;
			default		:
				return false;
		}
	}

	/**
	 * Same mapping as isCreateByUserProfile, applied to a role's flags.
	 */
	private boolean isCreateByUserRole(DimensionsEnum dimEnum, UserRole userRole){
		switch (dimEnum){
			case PAY_TYPE :
				return userRole.isCreatePayTypeGroupItems(); 
			case STATISTIC :
				return userRole.isCreateStatisticGroupItems(); 
			case ENTITY :
				return userRole.isCreateEntityGroupItems();
			case DEPARTMENT :
				return userRole.isCreateDepartmentGroupItems();
			case ACCOUNT :
				return userRole.isCreateAccountGroupItems(); 
			case JOB_CODE :
				return userRole.isCreateJobCodeGroupItems();
			case BOOK :
				return userRole.isCreateBookItems();
			case PANEL :
				return userRole.isCreatePanelItems();
			case ENCOUNTER_TYPE :
				return true;
			case DATA_SET :
			case SUPPLY_CODE :
			case VENDOR :
				return true;
			default		:
				return false;
		}
	}
	
	/**
	 * Loads one object by id. Books and panels come from the BCPP DAO, where panels are loaded as
	 * default panels. Every other dimension is resolved through its domain definition.
	 */
	private DimensionInterface getDimensionInterface(DimensionsEnum dimEnum,
			CriterionDomainDef domainDef,
			Long objectId){
		DimensionInterface dimension = null;
		switch(dimEnum){
			case BOOK : 	dimension = bcppDAO.loadBookById(objectId); break;
			case PANEL :	dimension = bcppDAO.loadDefaultPanelById(objectId); break;
			default :		dimension = criterionDomainDefDAO.getDimensionInterfaceByObjectId(domainDef, objectId); break;
		}
		return dimension;
	}

	/**
	 * Batched form used by getObjectsPermittedByUser. The domain definition matters only for
	 * dimensions other than BOOK and PANEL.
	 */
	private List<DimensionInterface> getDimensionInterfaces(DimensionsEnum dimEnum,
			CriterionDomainDef domainDef,
			List<Long> objectIds){
		DimensionInterface dimension = null;
		List<DimensionInterface> dimensions = null;
		switch(dimEnum){
			case BOOK : 	dimensions = bcppDAO.loadBooksByIds(objectIds); break;
			case PANEL :	dimensions = bcppDAO.loadPanelsByIds(objectIds); break;
			default :		dimensions = criterionDomainDefDAO.getDimensionInterfacesByObjectIds(domainDef, objectIds); break;
		}
		return dimensions;
	}
		
	/**
	 * Upserts one recipient's mask on one object, creating the identity first when it does not
	 * exist. An existing permission is written only when its mask differs: an existing 2 with a
	 * new 2 makes no call, while a new 6 updates it. No permission at all means a new one is
	 * created.
	 */
	private void addUsersAccessForDomainObjects(String user, Integer mask, String id, String className) {
		AclObjectIdentityDetails details = aclDAO.getAclObjectIdentityDetails(className, id);
		if (details == null) {
			details = createAclObjectIdentityDetails(className, id);
		}
		// The existing grant is found by recipient and identity object id rather than by scanning
		// the identity's permission set.
		AclPermission permission = aclDAO.getAclPermission(user, details.getObjectId());
		if(permission == null){
			aclDAO.createAclPermission(user, mask.intValue(), details);
		}else{
			Integer existingMask = permission.getMask();
			if(mask.intValue()!=existingMask.intValue()){
				permission.setMask(mask);
				aclDAO.update(permission);	
			}
		}
	}
	
	@Override
	public void removeUserAccessForDomainObject(String user, String id, String className){
		AclObjectIdentityDetails details = aclDAO.getAclObjectIdentityDetails(className, id);
		if (details == null)
			details = createAclObjectIdentityDetails(className, id);
		AclPermission permission = null;
		// A null permission set is treated as "no grant" rather than iterated.
		if(details.getAclPermissions()!=null)
			permission = checkForPermissionForUser(user, details.getAclPermissions());
		if(permission!=null)
			aclDAO.delete(permission);
	}

	/**
	 * Short-session variant: deletes the user's permissions on the object with one DAO call,
	 * without loading or creating an identity.
	 */
	public void removeUserAccessForDomainObjectShortSession(String user, String id, String className) {
		aclDAO.deleteObjectPermissionsForUser(id, className, user);
	}
	
	@Override
	public void removeUserAccessForDomainObject(String user, String className){
		aclDAO.deletePermissions(user, className);
	}
	
	@Override
	public void removeUserAccessForDomainObjectShortSession(String user,String className){
		aclDAO.deletePermissionsShortSession(user, className);
	}
	
	@Override
	public void removeObjectPermissions(DimensionInterface di){
		String className = getDomainDefByDimensionInterface(di).getDomainName();
		String objectId = ((BaseObject) di).getObjectId().toString();
		aclDAO.deleteObjectPermissions(objectId, className);
	}
	
	@Override
	public void removeObjectPermissions(DimensionInterface di, String user,String className){
		String objectId = ((BaseObject) di).getObjectId().toString();
		aclDAO.deleteObjectPermissionsForUser(objectId, className, user);
	}
	
	@Override
	public <T extends DimensionBaseObject> Map<CodeSet,List<T>> getSelectedSecuredList(
			List<CodeSet> csList, DimensionsEnum denum, String userName) {

		Map<CodeSet,List<T>> csMap = new HashMap<CodeSet,List<T>>();
		
		List<T> tsList = getMasterDAO().getSelectedSecuredList(csList,denum,userName);
			
		for (T dbo : tsList) {
					
			if (null == csMap.get(dbo.getCodeSet()))
				csMap.put(dbo.getCodeSet(),new ArrayList<T>());
				
			csMap.get(dbo.getCodeSet()).add(dbo);			
		}
		
		return csMap;
	}

	public MasterDAO getMasterDAO() {
		return masterDAO;
	}

	public void setMasterDAO(MasterDAO masterDAO) {
		this.masterDAO = masterDAO;
	}
	
	@Override
	public ACLUserCodeSetConfigurationJoin getACLUserCodeSetConfiguration(String userId, CodeSet codeSet){
		return aclUserCodeSetConfigurationJoinDAO.findBy(userId, codeSet);
	}
	
	@Override
	public List<ACLUserCodeSetConfigurationJoin> getACLUserCodeSetConfiguration(String userId){
		return aclUserCodeSetConfigurationJoinDAO.findBy(userId);
	}
	
	@Override
	public List<ACLUserCodeSetConfigurationJoin> getACLUserCodeSetConfiguration(CodeSet codeSet){
		return aclUserCodeSetConfigurationJoinDAO.findBy(codeSet);
	}

	/**
	 * @return the aclUserCodeSetConfigurationJoinDAO
	 */
	public ACLUserCodeSetConfigurationJoinDAO getAclUserCodeSetConfigurationJoinDAO() {
		return aclUserCodeSetConfigurationJoinDAO;
	}

	/**
	 * @param aclUserCodeSetConfigurationJoinDAO the aclUserCodeSetConfigurationJoinDAO to set
	 */
	public void setAclUserCodeSetConfigurationJoinDAO(
			ACLUserCodeSetConfigurationJoinDAO aclUserCodeSetConfigurationJoinDAO) {
		this.aclUserCodeSetConfigurationJoinDAO = aclUserCodeSetConfigurationJoinDAO;
	}

	@Override
	public void saveOrUpdateACLUserCodeSetConfiguration(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin){
		aclUserCodeSetConfigurationJoinDAO.saveOrUpdateACLUserCodeSetConfiguration(aclUserCodeSetConfigurationJoin);
	}
		
	@Override
	public void saveOrUpdateACLUserCodeSetConfigurationShortSession(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin){
		aclUserCodeSetConfigurationJoinDAO.saveOrUpdateACLUserCodeSetConfigurationShortSession(aclUserCodeSetConfigurationJoin);
	}
	
	@Override
	public void removeACLUserCodeSetConfigurationJoin(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin){
		aclUserCodeSetConfigurationJoinDAO.removeACLUserCodeSetConfigurationJoin(aclUserCodeSetConfigurationJoin);
	}
	
	
	//getAllActiveUserProfiles
	@Override
	public List<UserProfile> getAllActiveUserProfiles(){
		return userProfileDAO.getAllActiveUserProfiles();
	}
	
	//getUserProfileForName
	@Override
	public UserProfile getUserProfileForName(String userName){
		return userProfileDAO.getUserProfileForName(userName);
	}

	/**
	 * @return the applicationUserDAO
	 */
	public ApplicationUserDAO getApplicationUserDAO() {
		return applicationUserDAO;
	}

	/**
	 * @param applicationUserDAO the applicationUserDAO to set
	 */
	public void setApplicationUserDAO(ApplicationUserDAO applicationUserDAO) {
		this.applicationUserDAO = applicationUserDAO;
	}
	
	
	
	@Override
	public void createApplicationUser(String userId) throws IOException{
		try{
			ApplicationUser applicationUser =  applicationUserDAO.findByUserName(userId);
			if(applicationUser==null){
				applicationUser = new ApplicationUser();
				applicationUser.setUserName(userId);
				applicationUserDAO.saveOrUpdateApplicationUser(applicationUser);
				AllianceSecurityAdministrator.LOG.info("\n\t***Create new ApplicationUser***");	
			}
		}catch(RuntimeException e){
			AllianceSecurityAdministrator.LOG.error("\n\t***Unable to insert user into database***" +e.toString());
    		throw new IOException(e.getMessage());
    	}
		    	
	}

	/**
	 * Returns true once the profile is updated; failures surface as IOException. Deactivation is an
	 * update that sets "active" to FALSE.
	 */
	@Override
	public boolean deactivateUser(String userId) throws IOException
	{
		boolean success = false;

		// The user is matched under the UserProfile.userId token, and the attribute name "active"
		// is written literally rather than taken from the person.active.setting token that
		// saveUserProfile uses.
		String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
		StringNameValuePair pair0 = new StringNameValuePair(userNameField,userId);
		StringNameValuePair pair1 = new StringNameValuePair("active","FALSE");
		StringNameValuePair[] pairs = new StringNameValuePair[]{pair0, pair1};
		updateUser(pairs);
		success = true;
		
		return success;
	}

	/**
	 * Replaces the given attributes on the user's directory entry through a context the caller
	 * opened and later releases. The user id pair only locates the entry and is removed before the
	 * write, so only the remaining pairs are changed.
	 */
	private void changeUserPassword(StringNameValuePair[] attributes, String userId, String password, DirContext dirContext)
    throws IOException
    {
        try
        {
        	// The listed attributes overwrite their existing values.
        	int modOp= DirContext.REPLACE_ATTRIBUTE ;

            String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
            StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attributes);
            StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(userNameField, attributes);

            String searchPath = ConfigurationLookupUtility.getTokenNamed("person.subtree");
            // The user id is escaped before it goes into the distinguished name. For example,
            // "a,b" becomes "a\,b", so a comma cannot split the name. The result is
            // "cn=<id>,<person.subtree>".
            String bindName = "cn=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
            ConfigurationLookupUtility.updateDirectoryObjectWithUser(filteredAttributes, bindName, modOp, dirContext);
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public boolean changeUserPassword(String userId, String oldPassword, String newPassword) 
    throws IOException
    {
    	boolean wasSuccess = false;
    	
    	if((userId.equalsIgnoreCase(AADMIN)) || (userId.equalsIgnoreCase(DBADMIN)))
    	{
    		throw new IOException("ADMIN_PASS_CHANGE_ERROR");
    	}
    	// Determine authentication type, LDAP or AD
		if(isLdapAuthType()) {
        	wasSuccess = changeUserPasswordForLDAP(userId, oldPassword, newPassword);
        }else {
        	wasSuccess = changeUserPasswordForAD(userId, oldPassword, newPassword);
        }
    	
    	return wasSuccess; 
    }
    
    /**
     * Checks the old password by opening a directory context as the user. A successful bind is the
     * whole check, and any bind or configuration error becomes an IOException. The context is
     * released in finally.
     */
    private void validateOldPassword(String securityPrincipal, String password)    throws IOException {
		DirContext dirContext = null;
		Properties params = null;
		try {
			params = new Properties();
			params.setProperty(DirContext.SECURITY_PRINCIPAL, securityPrincipal);
			params.setProperty(DirContext.SECURITY_CREDENTIALS, password);

			dirContext = ConfigurationLookupUtility.getContext(params, false);
		}
		catch (NamingException namingException) {
			throw new IOException(namingException);
		}
		catch (IOException e) {
			throw new IOException(e);
		}
		catch (ConfigurationLookupException e) {
			throw new IOException(e);
		}		
		finally {
			try {
				ConfigurationLookupUtility.releaseContext(dirContext);
			}
			catch (NamingException e) {
				e.printStackTrace();
			}
		}
	}
    
	/**
	 * Returns true when every step succeeds and throws an IOException otherwise; it never returns
	 * false. A configuration failure is rethrown without its cause.
	 */
	private boolean changeUserPasswordForLDAP(String userId, String oldPassword,	String newPassword) throws IOException {
		boolean isSuccess = false;

		try {
			String commonName = ConfigurationLookupUtility
					.getTokenNamed("dir.object.commonName");
			String searchPath = ConfigurationLookupUtility
					.getTokenNamed("person.subtree");
			// For example, with commonName "cn", subtree "ou=people" and id "user1", the principal
			// is "cn=user1,ou=people,o=alliance".
			String securityPrincipal = commonName + "=" + Rdn.escapeValue(userId) + ","
					+ searchPath + ",o=alliance";
			//validate old password before changing password
			validateOldPassword(securityPrincipal, oldPassword);
			
			// The user's own principal and old password are used again for the final userPassword
			// write, so that write succeeds only while the old password is still valid.
			changeAllPasswords(userId, newPassword, securityPrincipal, oldPassword);
			isSuccess = true;
		} catch (NamingException e) {
			throw new IOException(e);
		} catch(ConfigurationLookupException e) {
			throw new IOException();
		} catch(Exception e) {
			throw new IOException(e);
		}

		return isSuccess;
	}
	

	/**
	 * On this path the new password argument is not stored. The verified Active Directory password
	 * is copied into every store instead, keeping them aligned with it.
	 */
	private boolean changeUserPasswordForAD(String userId, String oldPassword,String newPassword) throws IOException
	{
		boolean isSuccess = false;
		try {
			
			// authenticateActiveDirectoryUser reports a failed bind by throwing a runtime
			// exception, which the catch below turns into an IOException.
			boolean isAuthenticated = authenticateActiveDirectoryUser(userId, oldPassword);
			if (!isAuthenticated) 
				return isSuccess;
			
			//AD new password is old password
			newPassword = oldPassword;
			
			// The userPassword write binds as the manager, because the user's directory password
			// may differ from the Active Directory one.
			String securityPrincipal = CN_MANAGER_O_ALLIANCE;
			String password = LDAP_ADMIN_PASS;

			changeAllPasswords(userId, newPassword, securityPrincipal, password);
			isSuccess = true;
			
		} catch (NamingException e) {
			throw new IOException(e);
		} catch(ConfigurationLookupException e) {
			throw new IOException(e);
		} catch(Exception e) {
			throw new IOException(e);
		}
		
		return isSuccess;
	}
	
	/**
	 * Updates three stores in a fixed order: the secure-user record and database account, then
	 * ads-password, then userPassword. A failure in a later step does not undo the earlier ones.
	 * Every failure reaches the caller as an IOException.
	 */
	private void changeAllPasswords(String userId,
			String newPassword, String securityPrincipal, String password)
			throws IOException, NamingException, ConfigurationLookupException {
		try{
			changeSecureUserAndOraclePassword(newPassword);
			
			changeADSPasswordInLDAP(userId,
				newPassword);
			
			changeAlliancePasswordInLDAP(userId, newPassword, securityPrincipal,
					password);
		} catch(IOException e){
        	throw new IOException(e);
        }catch(Exception e){
        	throw new IOException(e);
        }
		
		
	}

	/**
	 * Always binds as the manager, whichever authentication type is configured, and replaces only
	 * the ads-password attribute. The context is released in finally, including after a failure.
	 */
	private void changeADSPasswordInLDAP(String userId, String newPassword) throws IOException {
		DirContext dirContext = null;
		Properties params;
		params = new Properties();
		params.setProperty(DirContext.SECURITY_PRINCIPAL, CN_MANAGER_O_ALLIANCE);
		params.setProperty(DirContext.SECURITY_CREDENTIALS, LDAP_ADMIN_PASS);
		try {
			dirContext = ConfigurationLookupUtility.getContext(params, false);
			String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
			StringNameValuePair pair0 = new StringNameValuePair(userNameField, userId);
			StringNameValuePair pair2 = new StringNameValuePair("ads-password", newPassword);
        	StringNameValuePair[] pairs2 = new StringNameValuePair[]{pair0, pair2};
        	changeUserPassword(pairs2, userId, newPassword, dirContext);
		} catch (NamingException e) {
			throw new IOException(e);
		} catch(IOException e){
			throw new IOException(e);
        } catch(ConfigurationLookupException e){
            throw new IOException(e);
        }catch(Exception e){
        	throw new IOException(e);
        }finally{
        	try {
				ConfigurationLookupUtility.releaseContext(dirContext);
				dirContext = null;
			} catch (NamingException e) {
				e.printStackTrace();
			}
        }
	}

	/**
	 * Targets the logged-in session user's ADS name, not the userId passed to the password
	 * methods. With no secure-user record nothing is changed and nothing is reported.
	 */
	private void changeSecureUserAndOraclePassword(String newPassword) {
		String adsUserName = SecurityManager.getInstance().getUser().getAdsUserName();
		SecureUser user = secureUserDAO.getSecureUser(adsUserName);
		if (null != user){
			String encryptedPassword = LogInEncryptionClient.encrypt(adsUserName, newPassword);
			// Stores the bytes of the encrypted string in the platform default charset. The DAO
			// then receives the plain new password for the database account change.
			user.setEncryptedpassword(encryptedPassword.getBytes());
			//Changes Oracle User password also!
			secureUserDAO.updateSecureUserPassword(user, newPassword);
		}
	}

	/**
	 * Replaces userPassword while bound with the supplied principal and password. The LDAP path
	 * passes the user's own credentials and the Active Directory path passes the manager's.
	 */
	private void changeAlliancePasswordInLDAP(String userId, String newPassword, String securityPrincipal, String password) throws IOException {
		DirContext dirContext;
		dirContext = null;
		try {
			//change userPassword
            Properties params = new Properties();
            params.setProperty(DirContext.SECURITY_PRINCIPAL, securityPrincipal);
            params.setProperty(DirContext.SECURITY_CREDENTIALS, password);
            dirContext = ConfigurationLookupUtility.getContext(params, false);
			String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
			StringNameValuePair pair0 = new StringNameValuePair(userNameField, userId);
			StringNameValuePair pair1 = new StringNameValuePair("userPassword", newPassword);
			StringNameValuePair[] pairs = new StringNameValuePair[] { pair0,pair1 };
		
			changeUserPassword(pairs, userId, newPassword, dirContext);
		} catch (NamingException e) {
			throw new IOException(e);
		} catch(ConfigurationLookupException e){
            throw new IOException(e);
        }catch(Exception e){
        	throw new IOException(e);
        }finally{
        	try {
				ConfigurationLookupUtility.releaseContext(dirContext);
				dirContext = null;
			} catch (NamingException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * True only when the authentication-type preference equals "alliance", ignoring case. A
	 * missing preference selects the Active Directory path.
	 */
	private boolean isLdapAuthType() {
		SystemPreference authenticationTypeSystemPreference = SystemPreference
	            .findPreference("authentication-type");
		if (authenticationTypeSystemPreference != null) {
			String authenticationType = authenticationTypeSystemPreference
					.getSystemPreferenceValue();
			return authenticationType.equalsIgnoreCase("alliance");
		}
		return false;
	}

//TODO: ldap and ad
    public boolean changeUserPasswordTwo(String userId, String oldPassword, String newPassword) 
    throws IOException
    {
        boolean success = false;
        boolean allianceAuthentication = false;
        try 
        {
            SystemPreference authenticationTypeSystemPreference = 
            	SystemPreference.findPreference("authentication-type");
            if(authenticationTypeSystemPreference != null){
            	String authenticationType = authenticationTypeSystemPreference.getSystemPreferenceValue();
	            if (authenticationType.equalsIgnoreCase("alliance")){
	            	allianceAuthentication = true;
	            }
            }
            
        	String commonName = ConfigurationLookupUtility.getTokenNamed("dir.object.commonName");
        	String searchPath = ConfigurationLookupUtility.getTokenNamed("person.subtree");
        	String securityPrincipal;
        	String password;
            // On the LDAP path the user's own principal and old password open the context;
            // otherwise the manager principal is used after the Active Directory check.
            if (allianceAuthentication) {
            	securityPrincipal = commonName + "=" + Rdn.escapeValue(userId) + "," + searchPath + ",o=alliance";
            	password = oldPassword;
            }
            else{
            	boolean isAuthenticated = authenticateActiveDirectoryUser(userId, oldPassword);
            	if (!isAuthenticated) 
            		return false;
            	//AD new password is old password
            	newPassword = oldPassword;
            	
            	securityPrincipal = "cn=Manager,o=alliance";
            	password = LDAP_ADMIN_PASS;
            	//update password in secureUser table
            	String adsUserName = SecurityManager.getInstance().getUser().getAdsUserName();
            	SecureUser user = secureUserDAO.getSecureUser(adsUserName);
            	if (null != user){
            		String encryptedPassword = LogInEncryptionClient.encrypt(adsUserName, newPassword);
            		user.setEncryptedpassword(encryptedPassword.getBytes());
            		//Changes Oracle User password also!
            		secureUserDAO.updateSecureUserPassword(user, newPassword);
            	}
            }
            
            
            Properties params = new Properties();
            params.setProperty(DirContext.SECURITY_PRINCIPAL, securityPrincipal);
            params.setProperty(DirContext.SECURITY_CREDENTIALS, password);
            DirContext dirContext = ConfigurationLookupUtility.getContext(params, false);
            String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
            StringNameValuePair pair0 = new StringNameValuePair(userNameField, userId);
            StringNameValuePair pair1 = new StringNameValuePair("userPassword", newPassword);
        	StringNameValuePair[] pairs = new StringNameValuePair[]{pair0, pair1};
        	
        	changeUserPassword(pairs, userId, newPassword, dirContext);
        	// On the Active Directory path ads-password is written as well, through the same
        	// context, so both attributes end up holding the verified password.
        	if (!allianceAuthentication) {
                StringNameValuePair pair2 = new StringNameValuePair("ads-password", newPassword);
            	StringNameValuePair[] pairs2 = new StringNameValuePair[]{pair0, pair2};
            	changeUserPassword(pairs2, userId, newPassword, dirContext);
            	
            	LOG.info("Synchronizing passwords: userPassword and ads-password got " +
            					"synchronized for user " + userId);
            }
            
            // The context is released only on this success path; an exception goes straight to the
            // catch.
            ConfigurationLookupUtility.releaseContext(dirContext);
            success = true;
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
        return success;
    }
	    
	/**
	 * Binds to the configured Active Directory host with the user's credentials. It returns true
	 * on success and otherwise throws DataAccessResourceFailureException, a runtime exception, so
	 * it never returns false.
	 */
	public boolean authenticateActiveDirectoryUser(String userName, String password) throws NamingException {
	    	
			//TODO:Move the code below to a common place
	    	boolean auth = false;	    	
	    	DirContext dirContext = null;
	    	String directoryUserHost = "";
	    	String initialContextFactoryString = "com.sun.jndi.ldap.LdapCtxFactory";
	    	// The user name format comes from the username-nameformat preference, appended to the
	    	// activedir.username.pattern token.
	    	String userNameFormatSt = SystemPreference.findPreference("username-nameformat").getSystemPreferenceValue();
	    	String beginningPattern = ConfigurationLookupUtility.getTokenNamed("activedir.username.pattern");
	    	MessageFormat userNameFormat = new MessageFormat(beginningPattern + userNameFormatSt);
	    	SystemPreference urlSystemPreference = SystemPreference.findPreference("authentication-host");
	    	if (urlSystemPreference != null) {
	    		// Without an authentication-host preference the provider URL stays empty.
	    		directoryUserHost = "ldap://" + urlSystemPreference.getSystemPreferenceValue();
	    	}
	 	    	
	    	String formattedUserName = null == userNameFormat ? userName : userNameFormat.format(new Object[] { userName });

	        Hashtable<String, Object> env = new Hashtable<String, Object>(4);
	        env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactoryString);
	        env.put(Context.SECURITY_PRINCIPAL, formattedUserName);
	        env.put(Context.SECURITY_CREDENTIALS, password);
	        env.put(Context.PROVIDER_URL,directoryUserHost);
	        try {
				dirContext = new InitialDirContext(env);
			LOG.info("Synchronizing passwords: Active directory user authenticated " + userName);
			  if (null == dirContext) throw new BadCredentialsException(BAD_CREDENTIALS_EXCEPTION_MESSAGE);
	          auth = true;
			} catch (NamingException nx) {
				// A failed bind is rethrown as a runtime DataAccessResourceFailureException with
				// the bad-credentials message; the original NamingException is kept as its cause.
				throw new DataAccessResourceFailureException(BAD_CREDENTIALS_EXCEPTION_MESSAGE,nx );
			} finally{
				try {
					// The bind context is only a credential check, so it is closed at once. Errors
					// while closing are ignored.
					if(dirContext != null){
						dirContext.close();
					}
				} catch(NamingException e){
						// Not much we can do here
				}
			}
	        return auth;
		    	
	 }

    /*
     * This method can be used to reset a users password as an administrator. 
     */
    @Override
    public void resetUserPassword(String adminUserId, String adminPassword, String userId, String newPassword) throws IOException
    {
        try 
        {
            String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
            StringNameValuePair pair0 = new StringNameValuePair(userNameField, userId);
            StringNameValuePair pair1 = new StringNameValuePair("userPassword", newPassword);
            StringNameValuePair[] attributes = new StringNameValuePair[]{pair0, pair1};
        	int modOp= DirContext.REPLACE_ATTRIBUTE ;

            StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attributes);
            StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(userNameField, attributes);

            String searchPath = ConfigurationLookupUtility.getTokenNamed("person.subtree");
            String bindName = "cn=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
            ConfigurationLookupUtility.updateDirectoryObjectWithUser(filteredAttributes, bindName, modOp, adminUserId, adminPassword);
        }
        catch (Exception e)
        {
            AllianceSecurityAdministrator.LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    }
    
    
    @Override
    public void resetUserPassword(String userId, String newPassword)
    throws IOException
    {
    	try {
    		String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
            StringNameValuePair pair0 = new StringNameValuePair(userNameField, userId);
            StringNameValuePair pair1 = new StringNameValuePair("userPassword", newPassword);
            StringNameValuePair[] attributes = new StringNameValuePair[]{pair0, pair1};
        	int modOp= DirContext.REPLACE_ATTRIBUTE ;

            StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attributes);
            StringNameValuePair[] filteredAttributes = StringNameValuePair.removePairFromArray(userNameField, attributes);

            String searchPath = ConfigurationLookupUtility.getTokenNamed("person.subtree");
            String bindName = "cn=" + Rdn.escapeValue(pair.getValue()) + "," + searchPath;
            String[] credentials = getAdminCredentials();
            ConfigurationLookupUtility.updateDirectoryObjectWithUser(filteredAttributes, bindName, modOp,credentials[0],credentials[1]);
            
        }
        catch (Exception e)
        {
            LOG.error(e.getMessage(), e);
            throw new IOException(e.getMessage());
        }
    	
    }

	/**
	 * Returns a two-element array: [0] is "<commonName>=<alliance.config.user>, <root.context>",
	 * with a space after the comma, and [1] is the alliance.config.password token.
	 */
	private String[] getAdminCredentials() {
		String[] credentials = new String[2];
		String uc0 = ConfigurationLookupUtility.getTokenNamed("dir.object.commonName") + "=" +
			 ConfigurationLookupUtility.getTokenNamed("alliance.config.user") + ", " +
			 ConfigurationLookupUtility.getTokenNamed("root.context") ;
		credentials[0] = uc0;
		credentials[1] =  ConfigurationLookupUtility.getTokenNamed("alliance.config.password");
		return credentials;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.security.SecurityAdministrator#importData(java.util.ArrayList)
	 */
	@Override
	public String importData(ArrayList<String> strArray) {
		// line|...|...|
		// ...line ...|
		String returnString="";
		boolean validFlag=true;
		UserProfile userProfile =null;
		boolean firstLine=true;
		for(String line : strArray){
			// validFlag is reset at the start of each pair, so a failed pair does not affect the
			// next one.
			if(firstLine)validFlag=true;
			try{
				// Empty fields vanish in the tokenizer. For example, "u|f|l|d|i||e2|pw" yields
				// seven tokens and fails the eight-field rule.
				java.util.StringTokenizer tokenizer=new java.util.StringTokenizer(line,AllianceSecurityAdministrator.DELIM); 
				if(firstLine){
					//validate
					userProfile = new UserProfile();
					
					userProfile.setActive(true);
					//active
					
					try{
						// User Id
						userProfile.setUserId(tokenizer.nextToken());
						// First Name
						userProfile.setFirstName(tokenizer.nextToken());
						// Last Name
						userProfile.setLastName(tokenizer.nextToken());
						// Display Name
						userProfile.setDisplayName(tokenizer.nextToken());
						// Initials
						userProfile.setInitials(tokenizer.nextToken());
						// Email 1
						userProfile.getEmailAddressList().add(tokenizer.nextToken());
						// Email 2
						userProfile.getEmailAddressList().add(tokenizer.nextToken());
						// password
						userProfile.setPassword(tokenizer.nextToken());
						// A ninth token is rejected too; the thrown message is replaced by the
						// field-list message below.
						if(tokenizer.hasMoreTokens()){
							throw new Exception("This message doesn't matter");
						}
					}catch(Exception e){
						validFlag=false;
						throw new Exception("The first row should have 8 fields : userId"+
								AllianceSecurityAdministrator.DELIM+"firstName"+
								AllianceSecurityAdministrator.DELIM+"lastName"+
								AllianceSecurityAdministrator.DELIM+"displayName"+
								AllianceSecurityAdministrator.DELIM+"initials"+
								AllianceSecurityAdministrator.DELIM+"email_1"+
								AllianceSecurityAdministrator.DELIM+"email_2"+
								AllianceSecurityAdministrator.DELIM+"password" );
					}
					// Duplicate ids, ids over 40 characters and passwords over 50 characters are
					// rejected before anything is saved.
					if(userIdExists(userProfile.getUserId())){
						validFlag=false;
						throw new Exception("UserId: "+userProfile.getUserId()+" already exists");
					}
					if(userProfile.getUserId().length()>40){
						validFlag=false;
						throw new Exception("UserId: "+userProfile.getUserId()+" should not be greater than 40 chars");
					}
					if(userProfile.getPassword().length()>50){
						validFlag=false;
						throw new Exception("Pasword: "+userProfile.getPassword()+" should not be greater than 50 chars");
					}
					// Saves as a new user; only after the save succeeds does the method switch to
					// expecting the role line.
					saveUserProfile(userProfile, true);
					firstLine=!firstLine;
				}else{
					// A role line that follows a failed first line is reported and skipped, so its
					// roles are never added to a user that was not created.
					if(!validFlag){
						throw new Exception("1st line had a problem, so 2nd line is ignored");
					}
					String userId=tokenizer.nextToken();
					if(!userId.equals(userProfile.getUserId())){
						throw new Exception("User Id in 2nd row must match User Id in 1st row");
					}
					ArrayList<String> roleNameList = new ArrayList<String>();
					while(tokenizer.hasMoreTokens()){
						roleNameList.add(tokenizer.nextToken());
					}
					// Roles are added one at a time, so a failure partway keeps the roles added
					// before it.
					for(String roleName:roleNameList){
						addUserToRole(userId, roleName);
					}					
					firstLine=!firstLine;
				}
			}catch(Exception e){
				// Every failure also flips the expected line kind, which keeps the pairing intact.
				// For example, a bad first line makes the next line count as its role line, which
				// is then rejected, and the line after that starts a new pair.
				firstLine=!firstLine;
				validFlag=false;
				returnString+= (line+"\n"+e.getMessage()+"\n");
				
			}	
		}
		return returnString;
	}
	
	/* (non-Javadoc)
	 * @see com.renmevel.security.SecurityAdministrator#importPermData(java.util.ArrayList)
	 */
	@Override
	public String importPermData(ArrayList<String> strArray) {

		// Collects every message from parsing and from processing, so errors found while reading
		// rows also make the full log come back.
		List<ImportLog> log = new ArrayList<ImportLog>();
		logInfo("Starting ACL import",log);
		Long baseTime = System.currentTimeMillis();
		
		List<CodeSet> glAccountMasterList = getMasterDAO().getCodeSetsOfType(DimensionsEnum.ACCOUNT);
		List<CodeSet> glJobCodeMasterList = getMasterDAO().getCodeSetsOfType(DimensionsEnum.JOB_CODE);
		
		List<DepartmentCode> departments = departmentCodeDAO.loadAll();
		// Department codes keyed as "master|code", the form processDepartment checks first.
		Map<String, DepartmentCode> deptMap = loadDeptMap(departments);
		List<CodeSet> departmentMasterList = getMasterDAO().getCodeSetsOfType(DimensionsEnum.DEPARTMENT);
		
		// The entity DAO is fetched from the Spring context here, rather than from the injected
		// field.
		List<Entity> entities = ((EntityDAO)SpringBeanLocator.getBean("entityDAO")).getAllEntities();
		Map<String, Entity> entityMap = loadEntityMap(entities);
		
		List<DepartmentCodeGroup> departmentGroups = codeGroupDAO.loadAll(DepartmentCodeGroup.class,departments);
		Map<String, DepartmentCodeGroup> deptGroupMap = loadDRGMap(departmentGroups);
		
		logInfo("Finished loading cache (" + (System.currentTimeMillis()-baseTime) + " ms)",log);
		
		List<AccessRow> rows= convertACLStringsToObjects(strArray, log);
		int count=1;
		for(AccessRow row : rows){
			// The count covers only rows that parsed; the total is the number of rows that passed
			// parsing.
			logInfo("Saving " + count + " of " + rows.size() + ": " + row.toString(),log);
			if(row.type.equalsIgnoreCase("ent"))
				processENT(row,entityMap,log);
			else if(row.type.equalsIgnoreCase("dep"))
				processDepartment(row,departments,deptMap,departmentMasterList,log);
			else if(row.type.equalsIgnoreCase("dgr"))
				processDGR(row,departmentGroups,deptGroupMap,log);
			else if(row.type.equalsIgnoreCase("gla"))
				processGLA(row,glAccountMasterList,log);
			else if(row.type.equalsIgnoreCase("job"))
				processJOB(row,glJobCodeMasterList,log);
			else
				logError("Invalid data type: \"" + row.type + "\" - record skipped",log);
			count++;
		}
		
		logInfo("Finished ACL import (" + (System.currentTimeMillis()-baseTime) + " ms) (" + rows.size() + " items processed)",log);
		
		// CHECK FOR ERRORS
		boolean hasErrors=false;
		for(ImportLog e : log){
			if(e.error){
				hasErrors=true;
				break;
			}
		}
		if(hasErrors){
			StringBuilder sb = new StringBuilder();
			for(ImportLog e : log){
				if(e.error)
					sb.append("[Error] " + e.toString() + "\n");
				else
					sb.append("[Info] " + e.toString() + "\n");
			}
			return sb.toString();
		}else{
			return "";
		}
	}
	/**
	 * One log entry; the error flag decides whether it is reported as [Error] or [Info], and
	 * toString gives the bare message.
	 */
	private class ImportLog{
		boolean error;
		String msg;
		public ImportLog(boolean error, String msg) {
			this.error=error;
			this.msg=msg;
		}
		@Override
		public String toString(){
			return msg;
		}
		
	}
	/**
	 * Records the message for the returned report and also writes it to the class logger.
	 */
	private void logInfo(String message, List<ImportLog> list){
		list.add(new ImportLog(false,message));
		LOG.info(message);
	}
	private void logError(String message, List<ImportLog> list){
		list.add(new ImportLog(true,message));
		LOG.error(message);
	}
	
	/**
	 * One parsed import row. masterCode stays null for ent rows, codes holds the de-duplicated
	 * codes of at most 15 characters, and line keeps the raw text for error messages.
	 */
	private class AccessRow{
		String userId;
		String type;
		String masterCode;
		List<String> codes;
		String line;
		@Override
		public String toString(){
			String txt = "";
			txt += (userId + ", " + type);
			if(masterCode!=null){
				txt += (", " + masterCode);
			}
			if(codes!=null){
				txt += ", ";
				// Long code lists are shortened for the log. For example, "[A100, A200, A300,
				// A400]" (24 characters) becomes "[A100, A200, A300, " followed by " ...
				// (size=4)".
				if(codes.toString().length()>20){
					txt += (codes.toString().substring(0, 19) + " ... (size=" + codes.size() +")");
				}else{
					txt += (codes.toString());
				}
			}
			return txt;
		}
		/**
		 * Same text without the master code; used while rows are still being read.
		 */
		public String toString2(){
			String txt = "";
			txt += (userId + ", " + type+", ");
			if(codes!=null){
				if(codes.toString().length()>20){
					txt += (codes.toString().substring(0, 19) + " ... (size=" + codes.size() +")");
				}else{
					txt += (codes.toString());
				}
			}
			return txt;
		}
	}
	
	/**
	 * A single code must be "t" or "T". Rows with no codes, or with several codes, pass this check
	 * and are processed as allow-all too.
	 */
	private void processJOB(AccessRow ar,
			List<CodeSet> glJobCodeMasterList,
			List<ImportLog> log) {
		if(ar.codes.size()==1 && !ar.codes.get(0).equalsIgnoreCase("t")){
			logError("   The value for the Allow All field must be T. (record skipped)",log);
			return;
		}
		
		boolean validJobCodeMasterCode=false;
		Iterator iter = glJobCodeMasterList.iterator();
		CodeSet cs = null;
		while (iter.hasNext()){
			cs = (CodeSet) iter.next(); 
			// The master code is matched case-insensitively; cs is used only when a match was
			// found.
			if(cs.getCode().equalsIgnoreCase(ar.masterCode)){
				validJobCodeMasterCode=true;
				break;
			}
		}
		Boolean allowAll = true;
		if(!validJobCodeMasterCode){
			logError("   Invalid Job Code Master code: " + ar.masterCode + " (record skipped)",log);
		}else{
			updateACLUserCodeSet(ar.userId, cs, allowAll);
		}
	}
	
	/**
	 * Creates or updates the user's access type for one code set: AllowAll or Allow. The save goes
	 * through the Spring-located administrator's short-session method.
	 */
	private void updateACLUserCodeSet(String userId, CodeSet cs, Boolean allowAll){
		ACLUserCodeSetConfigurationJoin configJoin = getACLUserCodeSetConfiguration(userId, cs);
		if(configJoin==null){
			if(allowAll){
				configJoin = new ACLUserCodeSetConfigurationJoin(cs, userId, SecurityAccessTypeEnum.AllowAll);
			}else{
				configJoin = new ACLUserCodeSetConfigurationJoin(cs, userId, SecurityAccessTypeEnum.Allow);
			}
		}else{
			if(allowAll){
				configJoin.setAccessType(SecurityAccessTypeEnum.AllowAll);
			}else{
				configJoin.setAccessType(SecurityAccessTypeEnum.Allow);
			}
		}
		getSecurityAdministrator().saveOrUpdateACLUserCodeSetConfigurationShortSession(configJoin);
	}

	
	private void processDepartment(AccessRow ar,
			List<DepartmentCode> departments, 
			Map<String, DepartmentCode> deptMap,
			List<CodeSet> departmentMasterList,
			List<ImportLog> log) {
		// The first master code that matches (ignoring case) marks the code set as Allow for the
		// user. This happens before any department code is checked, so it happens even if every
		// code turns out invalid.
		Iterator iter = departmentMasterList.iterator();
		Boolean allowAll = false;
		while (iter.hasNext()){
			CodeSet cs = (CodeSet) iter.next(); 
			if(cs.getCode().equalsIgnoreCase(ar.masterCode)){
				updateACLUserCodeSet(ar.userId, cs, allowAll);
				break;
			}
		}

		Map<String, DepartmentCode> deptCodeMap = new HashMap<String,DepartmentCode>();
		for(DepartmentCode d : departments){
			// Unlike the code-set match above, this master comparison is case-sensitive, so "abc"
			// finds no departments filed under "ABC".
			if(d.getMasterCode().equals(ar.masterCode)){
				deptCodeMap.put(d.getCode(), d);
			}
		}
		
		
		List<DepartmentCode> validDeptCodes = new ArrayList<DepartmentCode>();
		for(String tkn : ar.codes){
			if(isTooBig(tkn, 15)){
				logError("   Department Code: \"" + tkn + "\" is too big (15 max) - Department skipped",log);
			}else	if(!deptMap.containsKey(ar.masterCode+"|"+tkn)){
				logError("   Invalid Master|Code combination: " + ar.masterCode + "|" + tkn + " - Department skipped",log);
			}else if(!deptCodeMap.containsKey(tkn)){
				logError("   Invalid Department code: " + tkn + " - Department skipped",log);
			}else{
				validDeptCodes.add(deptCodeMap.get(tkn));
			}
		}	
		if(validDeptCodes.size()!=ar.codes.size()){
			logError("   " + validDeptCodes.size() + " of " + ar.codes.size()+ " Department Codes will be processed",log);
		}
		// Access is replaced only when at least one code is valid. The user's READ grants for this
		// master's departments are deleted and then recreated for the valid ids in one batch. With
		// no valid codes, the old grants stay.
		if(validDeptCodes.size()>0){
			// create permissions
			Integer mask=SimpleAclEntry.READ;
			String className = DepartmentCode.class.getCanonicalName();
			aclDAO.deleteACLForMaster(ar.masterCode,className,ar.userId);
			Long[] ids = new Long[validDeptCodes.size()];
			for(int i=0; i<validDeptCodes.size(); i++){
				ids[i]=validDeptCodes.get(i).getObjectId();
			}
			aclDAO.createAclPermissionShortSession(ar.userId, className, mask, ids);
		}
	}

	/**
	 * Entity rows have no master code. Every code must exactly match an entity code, and invalid
	 * ones are logged and skipped.
	 */
	private void processENT(AccessRow ar,
			Map<String, Entity> entityMap,
			List<ImportLog> log) {
		List<String> validEntityCodes = new ArrayList<String>();
		for(String code : ar.codes){
			if(!entityMap.containsKey(code)){
				logError("   Invalid Entity Code: " + code + " - record skipped",log);
			}else{
				validEntityCodes.add(code);
			}
		}
		if(validEntityCodes.size()!=ar.codes.size()){
			logError("   " + validEntityCodes.size() + " of " + ar.codes.size()+ " Entity Codes will be processed",log);
		}
		if(validEntityCodes.size()>0){
			Integer mask=SimpleAclEntry.READ;
			String className = Entity.class.getCanonicalName();
			// Clears all of the user's entity grants, not just those named in the row, before
			// granting READ on the valid entities. With no valid codes, nothing is removed.
			removeUserAccessForDomainObjectShortSession(ar.userId, className);
			Long[] ids = new Long[validEntityCodes.size()];
			for(int i=0; i<validEntityCodes.size(); i++){
				ids[i]=entityMap.get(validEntityCodes.get(i)).getObjectId();
			}
			aclDAO.createAclPermissionShortSession(ar.userId, className, mask, ids);
		}
	}

	private void processDGR(AccessRow ar,
			List<DepartmentCodeGroup> departmentGroups,
			Map<String, DepartmentCodeGroup> deptGroupMap,
			List<ImportLog> log) {
		
		// Groups are filtered by an exact match of their code-set code against the row's master
		// code.
		Map<String, DepartmentCodeGroup> deptGroupCodeMap = new HashMap<String, DepartmentCodeGroup>();
		for(DepartmentCodeGroup dg : departmentGroups){
			if(dg.getCodeSet().getCode().equals(ar.masterCode)){
				deptGroupCodeMap.put(dg.getCode(),dg);
			}
		}
		
		List<String> validDeptGroupCodes = new ArrayList<String>();
		for(String code : ar.codes){
			if(code.length()>15){
				logError("   Invalid Department Code: " + code + " - maximum size of 15", log);
			}else{
				String deptGrpString = ar.masterCode+"|"+code;
				if(!deptGroupMap.containsKey(deptGrpString)){
					logError("   Invalid Department Group: " + ar.masterCode+"|"+code + " Department Group skipped",log);
				}else{
					validDeptGroupCodes.add(code);
				}
			}
		}
		if(validDeptGroupCodes.size()!=ar.codes.size()){
			logError("   " + validDeptGroupCodes.size() + " of " + ar.codes.size()+ " Department Group Codes will be processed",log);
		}
		// As for departments: the user's grants for this master's groups are deleted, then READ is
		// granted on the valid groups in one batch.
		if(validDeptGroupCodes.size()>0){
			Integer mask=SimpleAclEntry.READ;
			String className = DepartmentCodeGroup.class.getCanonicalName();
			aclDAO.deleteACLForMaster(ar.masterCode,className,ar.userId);
			Long[] ids = new Long[validDeptGroupCodes.size()];
			for(int i=0; i<validDeptGroupCodes.size(); i++){
				ids[i]=deptGroupCodeMap.get(validDeptGroupCodes.get(i)).getObjectId();
			}
			aclDAO.createAclPermissionShortSession(ar.userId, className, mask, ids);
		}
	}

	/**
	 * GL account rows grant code-set access only. The single code must be "t" or "T", and the
	 * master code must match an account code set, ignoring case.
	 */
	private void processGLA(AccessRow ar,
			List<CodeSet> glAccountMasterList,
			List<ImportLog> log) {
		// allow all
		if(ar.codes.size()==1 && ar.codes.get(0).equalsIgnoreCase("t")){
			// find master
			boolean validGLAcctMastCode=false;
			Iterator iter = glAccountMasterList.iterator();
			CodeSet cs = null;
			while (iter.hasNext()){
				cs = (CodeSet) iter.next(); 
				if(cs.getCode().equalsIgnoreCase(ar.masterCode)){
					validGLAcctMastCode=true;
					break;
				}
			}
			if(!validGLAcctMastCode){
				logError("   Invalid GL Account Master Code: " +  ar.masterCode + " - GL Account skipped",log);
			}else{
				Boolean allowAll = true;
				updateACLUserCodeSet(ar.userId, cs, allowAll);
			}
		}else{
			logError("   The value for the Allow All field must be T: " + ar.line + " - GL Account skipped",log);
		}
	}

	/**
	 * A null string is never too big.
	 */
	private boolean isTooBig(String str, int max){
		return str==null ? false : str.length()>max;
	}
	
	/**
	 * Keys are "master|code". Two departments with the same key keep the one loaded later.
	 */
	private Map<String, DepartmentCode> loadDeptMap(List<DepartmentCode> list){
		Map<String, DepartmentCode> deptMap = new HashMap<String, DepartmentCode>();
		for(DepartmentCode d : list){
			deptMap.put(d.getMasterCode()+"|"+d.getCode(), d);
		}
		return deptMap;		
	}
	
	/**
	 * Entities keyed by code alone; duplicate codes keep the one loaded later.
	 */
	private Map<String, Entity> loadEntityMap(List<Entity> list){
		Map<String, Entity> map = new HashMap<String, Entity>();
		for(Entity e : list){
			map.put(e.getCode(), e);
		}
		return map;
	}
	
	/**
	 * Groups keyed as "code-set code|group code", matching the key processDGR builds.
	 */
	private Map<String, DepartmentCodeGroup> loadDRGMap(List<DepartmentCodeGroup> list){
		Map<String, DepartmentCodeGroup> map = new HashMap<String, DepartmentCodeGroup>();
		for(DepartmentCodeGroup dg : list){
			map.put(dg.getCodeSet().getCode()+"|"+dg.getCode(), dg);
		}
		return map;
	}
	
	/**
	 * Turns raw lines into rows and logs why rejected lines are skipped. A row needs a user id and
	 * a three-character type. Every type except ent then takes a master code, and the remaining
	 * fields become codes.
	 */
	private List<AccessRow> convertACLStringsToObjects(List<String> rows, List<ImportLog> log){
		List<AccessRow> list = new ArrayList<AccessRow>();
		String lastUser = null;
		int count = 1;
		for(String line : rows){
			java.util.StringTokenizer tokenizer=new java.util.StringTokenizer(line,AllianceSecurityAdministrator.DELIM);
			AccessRow ar = new AccessRow();
			ar.line=line;
			// user id
			if(tokenizer.hasMoreTokens()){
				ar.userId = tokenizer.nextToken().trim();
				if(ar.userId.length()>40){ 
					logError("User ID: " + ar.userId + " (exceeds maximum length of 40 - record skipped)",log);
					continue;
				}else if(!ar.userId.equalsIgnoreCase(lastUser) && !userIdExists(ar.userId)){
					logError("Invalid user: " + ar.userId + " - record skipped",log);
					continue;
				}
			}else{
				logError("No user ID specified - record skipped",log);
				continue;
			}
			// data type
			if(tokenizer.hasMoreTokens()){
				ar.type = tokenizer.nextToken().trim();
				if(ar.type.length()!=3){
					logError("Invalid data type: \"" + ar.type + "\" - record skipped",log);
					continue;
				}
			}else{
				logError("Missing data - not enough columns - record skipped",log);
				continue;
			}
			
			// master code
			if(!ar.type.equalsIgnoreCase("ent")){
				if(tokenizer.hasMoreTokens()){
					ar.masterCode = tokenizer.nextToken().trim();
					if(isTooBig(ar.masterCode, 15)){ 
						logError("   Master Code: \"" + ar.masterCode + "\" is too big (15 max) - record skipped",log);
						continue;
					}
				}
			}
			
			// codes
			List<String> temp = new ArrayList<String>();
			while(tokenizer.hasMoreTokens()){
				temp.add(tokenizer.nextToken().trim());
			}
			ar.codes = temp;
			
			logInfo("Reading " + count + " of " + rows.size() + ": " + ar.toString2(),log);
			
			List<String> codes= new ArrayList<String>();
			// Drops repeated codes and codes over 15 characters. For example, [D1, D1, D2] keeps
			// [D1, D2] and logs one duplicate.
			for(String code : temp){
				if(codes.contains(code)){
					logError("   Duplicate code: \"" + code + "\" - code skipped",log);
				}else if(isTooBig(code,15)){
					logError("   Code: \"" + code + "\" is too big (15 max) - code skipped",log);
				}else{
					codes.add(code);
				}
			}
			
			ar.codes=codes;
			
			// Updated only for accepted rows, since rejected lines continue before reaching it.
			lastUser = ar.userId;
			
			list.add(ar);
			
			count++;
		}
		return list;
	}

	@Override
	public boolean validateSecurityAdminRole() {
		boolean ret = false;
		List<UserRole> userRoles = null;
		userRoles = getUserRoleDAO().getUserRolesForUser(SecurityManager.getInstance().getUsername());
		for (UserRole role : userRoles){
			if (role.getName().equals("security_admin")){
				return true;
			}
			ret = false;
		}
		
		return ret;
		
	}
	
	/**
	 * Profiles are looked up by lower-cased id, matching how saveUserProfile stores them.
	 */
	private boolean userIdExists(String userId){
		UserProfile savedProfile = userProfileDAO.getUserProfileForName(userId.toLowerCase());
		return savedProfile!=null;
	}
	
	// Services
	
	private SecurityAdministrator getSecurityAdministrator() {
		return (SecurityAdministrator) SpringBeanLocator.getBean("securityAdministrator");
	}
	

	/**
	 * Builds the full directory attribute set from a profile and saves it. A new user is created
	 * with a password, an ADS user name and an application-user row. An existing user has the
	 * password reset first when one is given, then the profile updated. Any failure inside becomes
	 * one generic IOException.
	 */
	private void saveUserProfile(UserProfile userProfile, boolean isNew) throws IOException{
		// The bean must be this class, because its profile DAO is used directly.
		AllianceSecurityAdministrator service = (AllianceSecurityAdministrator) getSecurityAdministrator();
		UserProfile savedProfile = service.getUserProfileDAO().getUserProfileForName(userProfile.getUserId().toLowerCase());
		// Creating a user whose lower-cased id already exists is refused before any attribute is
		// built.
		if(isNew && savedProfile!= null){
			throw new IOException(" : This User Id already exists. Please enter a unique ID.");
		}
		
	    try{ 
	    	StringNameValuePair uid = new StringNameValuePair();
	        uid.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.userId"));
	        uid.setValue(userProfile.getUserId().toLowerCase());
	        
	        StringNameValuePair givenName = new StringNameValuePair();
	        givenName.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.firstName"));
	        givenName.setValue(userProfile.getFirstName());
	        
			StringNameValuePair sn = new StringNameValuePair();
	        sn.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.lastName"));
	        sn.setValue(userProfile.getLastName());
	        
			StringNameValuePair displayName = new StringNameValuePair();
	        displayName.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.displayName"));
	        displayName.setValue(userProfile.getDisplayName());

			StringNameValuePair initials = new StringNameValuePair();
	        initials.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.initials"));
	        initials.setValue(userProfile.getInitials());
	        
			StringNameValuePair mail1 = new StringNameValuePair();
			StringNameValuePair mail2 = new StringNameValuePair();
	        // Each non-empty address is written under the emailAddressList token plus "+_1" or
	        // "+_2". An empty address leaves its pair unnamed, so it is not added below.
	        if(userProfile.getEmailAddressList().size()>1){
	            if(userProfile.getEmailAddressList().get(0).length()>0){
		        	mail1.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.emailAddressList")+"+"+"_1");
		        	mail1.setValue(userProfile.getEmailAddressList().get(0));
	            }
	            if(userProfile.getEmailAddressList().get(1).length()>0){
		        	mail2.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.emailAddressList")+"+"+"_2");
		        	mail2.setValue(userProfile.getEmailAddressList().get(1));
	            }
	        }else{
	            if(userProfile.getEmailAddressList().size()>0 && userProfile.getEmailAddressList().get(0).length()>0){
		        	mail1.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.emailAddressList")+"+"+"_1");
		        	mail1.setValue(userProfile.getEmailAddressList().get(0));
	            }
	        }
			
	        // Object Classes
			StringNameValuePair objectClass1 = new StringNameValuePair("objectClass","organizationalPerson");
			StringNameValuePair objectClass2 = new StringNameValuePair("objectClass","inetOrgPerson");
			StringNameValuePair objectClass3 = new StringNameValuePair("objectClass","alliancePerson");

	        // Create Flags
			StringNameValuePair createBookItems = new StringNameValuePair();
			createBookItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createBookItems"));
			createBookItems.setValue(userProfile.isCreateBookItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createPanelItems = new StringNameValuePair();
			createPanelItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createPanelItems"));
			createPanelItems.setValue(userProfile.isCreatePanelItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createEntGroupItems = new StringNameValuePair();
			createEntGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createEntityGroupItems"));
			createEntGroupItems.setValue(userProfile.isCreateEntityGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createDeptGroupItems = new StringNameValuePair();
			createDeptGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createDepartmentGroupItems"));
			createDeptGroupItems.setValue(userProfile.isCreateDepartmentGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createStatGroupItems = new StringNameValuePair();
			createStatGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createStatisticGroupItems"));
			createStatGroupItems.setValue(userProfile.isCreateStatisticGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createAcctGroupItems = new StringNameValuePair();
			createAcctGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createAccountGroupItems"));
			createAcctGroupItems.setValue(userProfile.isCreateAccountGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createJobCodeGroupItems = new StringNameValuePair();
			createJobCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createJobCodeGroupItems"));
			createJobCodeGroupItems.setValue(userProfile.isCreateJobCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createPayTypeGroupItems = new StringNameValuePair();
			createPayTypeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createPayTypeGroupItems"));
			createPayTypeGroupItems.setValue(userProfile.isCreatePayTypeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createEncTypeGroupItems = new StringNameValuePair();
			createEncTypeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createEncounterTypeGroupItems"));
			createEncTypeGroupItems.setValue(userProfile.isCreateEncounterTypeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createChargeCodeGroupItems = new StringNameValuePair();
			createChargeCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createChargeCodeGroupItems"));
			createChargeCodeGroupItems.setValue(userProfile.isCreateChargeCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createDataSetGroupItems = new StringNameValuePair();
			createDataSetGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createDataSetGroupItems"));
			createDataSetGroupItems.setValue(userProfile.isCreateDataSetGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createSupplyCodeGroupItems = new StringNameValuePair();
			createSupplyCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createSupplyCodeGroupItems"));
			createSupplyCodeGroupItems.setValue(userProfile.isCreateSupplyCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair createVendorGroupItems = new StringNameValuePair();
			createVendorGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.createVendorGroupItems"));
			createVendorGroupItems.setValue(userProfile.isCreateVendorGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			// Publish Flags
			StringNameValuePair publishBookItems = new StringNameValuePair();
			publishBookItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishBookItems"));
			publishBookItems.setValue(userProfile.isPublishBookItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishPanelItems = new StringNameValuePair();
			publishPanelItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishPanelItems"));
			publishPanelItems.setValue(userProfile.isPublishPanelItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			
			StringNameValuePair publishEntGroupItems = new StringNameValuePair();
			publishEntGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishEntityGroupItems"));
			publishEntGroupItems.setValue(userProfile.isPublishEntityGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishDeptGroupItems = new StringNameValuePair();
			publishDeptGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishDepartmentGroupItems"));
			publishDeptGroupItems.setValue(userProfile.isPublishDepartmentGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishStatGroupItems = new StringNameValuePair();
			publishStatGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishStatisticGroupItems"));
			publishStatGroupItems.setValue(userProfile.isPublishStatisticGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishAcctGroupItems = new StringNameValuePair();
			publishAcctGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishAccountGroupItems"));
			publishAcctGroupItems.setValue(userProfile.isPublishAccountGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishJobCodeGroupItems = new StringNameValuePair();
			publishJobCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishJobCodeGroupItems"));
			publishJobCodeGroupItems.setValue(userProfile.isPublishJobCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishPayTypeGroupItems = new StringNameValuePair();
			publishPayTypeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishPayTypeGroupItems"));
			publishPayTypeGroupItems.setValue(userProfile.isPublishPayTypeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishEncTypeGroupItems = new StringNameValuePair();
			publishEncTypeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishEncounterTypeGroupItems"));
			publishEncTypeGroupItems.setValue(userProfile.isPublishEncounterTypeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishChargeCodeGroupItems = new StringNameValuePair();
			publishChargeCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishChargeCodeGroupItems"));
			publishChargeCodeGroupItems.setValue(userProfile.isPublishChargeCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishDataSetGroupItems = new StringNameValuePair();
			publishDataSetGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishDataSetGroupItems"));
			publishDataSetGroupItems.setValue(userProfile.isPublishDataSetGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishSupplyCodeGroupItems = new StringNameValuePair();
			publishSupplyCodeGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishSupplyCodeGroupItems"));
			publishSupplyCodeGroupItems.setValue(userProfile.isPublishSupplyCodeGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair publishVendorGroupItems = new StringNameValuePair();
			publishVendorGroupItems.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.publishVendorGroupItems"));
			publishVendorGroupItems.setValue(userProfile.isPublishVendorGroupItems() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			StringNameValuePair patientDataAccess = new StringNameValuePair();
			patientDataAccess.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.patientDataAccess"));
			patientDataAccess.setValue(userProfile.isPatientDataAccess() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);

			// active
			StringNameValuePair active = new StringNameValuePair();
	        // The active flag's attribute name comes from the person.active.setting token.
	        active.setName(ConfigurationLookupUtility.getTokenNamed("person.active.setting"));
	        active.setValue(userProfile.isActive() ? AllianceSecurityAdministrator.TRUE : AllianceSecurityAdministrator.FALSE);
	        
	        List<StringNameValuePair> attributes = new ArrayList<StringNameValuePair>();
	        attributes.add(uid);
	        attributes.add(givenName);
	        attributes.add(sn);
	        attributes.add(displayName);
	        attributes.add(initials);
	        if(mail1.getName()!=null) attributes.add(mail1);
	        if(mail2.getName()!=null) attributes.add(mail2);
	        attributes.add(objectClass1);
	        attributes.add(objectClass2);
	        attributes.add(objectClass3);
	        attributes.add(createBookItems);
	        attributes.add(createPanelItems);
	        attributes.add(createEntGroupItems);
	        attributes.add(createDeptGroupItems);
	        attributes.add(createStatGroupItems);
	        attributes.add(createAcctGroupItems);
	        attributes.add(createJobCodeGroupItems);
	        attributes.add(createPayTypeGroupItems);
	        attributes.add(createEncTypeGroupItems);
	        attributes.add(createChargeCodeGroupItems);
	        attributes.add(createDataSetGroupItems);
	        attributes.add(createSupplyCodeGroupItems);
	        attributes.add(createVendorGroupItems);
	        attributes.add(publishBookItems);
	        attributes.add(publishPanelItems);
	        attributes.add(publishEntGroupItems);
	        attributes.add(publishDeptGroupItems);
	        attributes.add(publishStatGroupItems);
	        attributes.add(publishAcctGroupItems);
	        attributes.add(publishJobCodeGroupItems);
	        attributes.add(publishPayTypeGroupItems);
	        attributes.add(publishEncTypeGroupItems);
	        attributes.add(publishChargeCodeGroupItems);
	        attributes.add(publishDataSetGroupItems);
	        attributes.add(publishSupplyCodeGroupItems);
	        attributes.add(publishVendorGroupItems);
	        attributes.add(patientDataAccess);
	        attributes.add(active);
	        
	        
	        if(savedProfile == null){
	        	StringNameValuePair adsUserName = new StringNameValuePair();
	            adsUserName.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.adsUserName"));
	            adsUserName.setValue(userProfile.getUserId().toLowerCase());
	            
	        	StringNameValuePair userPassword = new StringNameValuePair();
	            userPassword.setName("userPassword");
	            
	        	StringNameValuePair adsPassword = new StringNameValuePair();
	            adsPassword.setName(ConfigurationLookupUtility.getTokenNamed("UserProfile.adsPassword"));
	            
	            // A new user without a password gets the literal "password" in both userPassword
	            // and the ADS password.
	            if(userProfile.getPassword()!=null && userProfile.getPassword().length()>0){
		            userPassword.setValue(userProfile.getPassword());
		            adsPassword.setValue(userProfile.getPassword());
	            }else{
		            userPassword.setValue("password");
		            adsPassword.setValue("password");
	            }
	            attributes.add(adsUserName);
	            attributes.add(userPassword);
	            attributes.add(adsPassword);
	            
	            StringNameValuePair[] attribs = new StringNameValuePair[attributes.size()];
	            attribs = attributes.toArray(attribs);
	        	service.createUser(attributes.toArray(attribs));
	        	
	            getSecurityAdministrator().createApplicationUser(userProfile.getUserId().toLowerCase());
	        }else{
	        	// For an existing user the password is reset through the Spring bean before the
	        	// update. The update itself carries no password attributes.
	        	if(userProfile.getPassword()!=null && userProfile.getPassword().length()>0){
		            getSecurityAdministrator().resetUserPassword(userProfile.getUserId().toLowerCase(), userProfile.getPassword());
	        	}
	        	StringNameValuePair[] attribs = new StringNameValuePair[attributes.size()];
	            attribs = attributes.toArray(attribs);
	        	service.updateUser(attribs);
	            getSecurityAdministrator().createApplicationUser(userProfile.getUserId().toLowerCase());
	        }
	    }catch(Exception e){
	        AllianceSecurityAdministrator.LOG.error(e.getMessage(), e);
	        throw new IOException("Error occured while saving the user information");
	    }
	}

	/**
	 * Gives every recipient a NOTHING permission on each of the given child menu items
	 * for which the recipient has no permission yet.
	 * @param recipientList
	 * @param otherChildrenList
	 */
	@Override
	public void denyUsersAccessForChildMenuItems(List<DimensionInterface> recipientList,
			List<MenuItem> otherChildrenList) {
		// Each recipient must be a UserProfile, because of the cast below, and is matched by its
		// code.
		String className = MenuItem.class.getCanonicalName();
		for(MenuItem menuItem : otherChildrenList){
			for(DimensionInterface di : recipientList){
				boolean exists = false;
				UserProfile user = (UserProfile)di;
				// The identity is read again for every recipient, so a NOTHING grant made earlier
				// in the loop is seen on the next pass.
				AclObjectIdentityDetails aoid = 
						aclDAO.getAclObjectIdentityDetails(className, menuItem.getObjectId()+"");
				Set<AclPermission> permissions = aoid == null ? null : aoid.getAclPermissions();
				if(permissions != null)
				for(AclPermission permission : permissions){
					if(permission.getRecipient().equals(user.getCode())){
						exists = true;
						break;
					}
				}
				if(!exists){
					// Grants are made through the upsert, which also creates the menu item's
					// identity when it has none.
					addUsersAccessForDomainObjects(user.getCode(), Integer.valueOf(AllianceACL.NOTHING.getId()), 
							menuItem.getObjectId()+"", className);
				}
			}
		}
	}

	/**
	 * @return the secureUserDAO
	 */
	public SecureUserDAO getSecureUserDAO() {
		return secureUserDAO;
	}

	/**
	 * @param secureUserDAO the secureUserDAO to set
	 */
	public void setSecureUserDAO(SecureUserDAO secureUserDAO) {
		this.secureUserDAO = secureUserDAO;
	}


    
}

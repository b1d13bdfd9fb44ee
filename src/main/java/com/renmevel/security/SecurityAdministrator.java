/*
 * Declares the operations an administrator implementation offers: maintaining users, roles and
 * passwords; granting, reading and removing permissions per object and per code set; and importing
 * data. Writes take either name/value pair arrays or typed domain objects, and several are
 * overloaded by how the user or object is identified. Permission reads return maps from a user,
 * role or object to an Integer. Those maps have the same shape the update methods accept.
 */
package com.renmevel.security;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceApplicationException;
import com.renmevel.menu.MenuItem;
import com.renmevel.security.acl.AllianceACL;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;
import com.renmevel.security.domain.AclObjectIdentityDetails;
import com.renmevel.user.domain.AllianceUserDetails;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.domain.UserRole;
import com.renmevel.user.role.domain.UserRolesEnum;
import com.renmevel.util.StringNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This interface is used by administrators to secure and administrate the security of the entire system.
 * 
 *
 */
public interface SecurityAdministrator {

	// the following are methods for maintaining users
	public void createUser(StringNameValuePair[] userData) throws IOException;

	/**
	 * Takes the same pair-array form as createUser; which keys are read is up to the
	 * implementation.
	 */
	public void updateUser(StringNameValuePair[] userData) throws IOException;

	/**
	 * Creates a role.
	 * 
	 * @param roleData
	 * @throws IOException
	 */
	public void createRole(StringNameValuePair[] roleData) throws IOException;

	public void updateRole(StringNameValuePair[] roleData) throws IOException;

	/**
	 * Pair-array counterpart of the name-based addUserToRole overload further down.
	 */
	public void addUserToRole(StringNameValuePair[] userRoleData) throws IOException;

	public void addUserAcessForDomainObject(StringNameValuePair[] accessData) throws IOException;

	public void udpateUserAcessForDomainObject(StringNameValuePair[] data) throws IOException;

	public String createUserNameForRole(String userName);

	public List<UserRole> getUserRolesForUser(String userName);
	
	public Map<UserRolesEnum, UserRole> getCurrentUserRolesMap();

	public void removeObjectFromAclSecurity(DimensionInterface domainObject);
	
	public void removeACLUserCodeSetConfigurationJoin(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfiguration);

	public void addUserToRole(String userName, String roleName) throws IOException;
	
	public void removeUserFromRole(String userName, String roleName) throws IOException;

	/**
	 * Keys results by domain object, whereas the next method keys the same item and group lookup
	 * by String.
	 */
	Map<DimensionInterface, Integer> getUsersAndRolesAclsByItem(String itemId, String groupId);
	
	Map<String, Integer> getUserAndRoleAclsByItem(String itemId, String groupId);
	
	public Map<String, Integer> getUserAclsForItems(String groupId, String dimensionName, List<String> itemIds);
	
	public boolean isAuthenticatedUserForItems(String itemId, String groupId, List<String> idsToCheck);

	/**
	 * Takes a set of maps, each from a user or role object to an Integer, for one object; the next
	 * method takes a single such map instead.
	 */
	void updateUserAndRoleAccessForDomainObject(DimensionInterface objectToSecure, Set<Map<DimensionInterface, Integer>> acls)
	throws AllianceApplicationException;
	
	void updateUserAccessForDomainObject(DimensionInterface objectToSecure, Map<DimensionInterface, Integer> accessMap)
			throws AllianceApplicationException;

	// below are methods used to get a list of all objects of a single
	// type that the current user has permissions.
	public Map<DimensionInterface, Integer> getObjectsPermittedByUser(
			DimensionsEnum dimension, DimensionInterface parent);

	/**
	 * Same lookup as the two-argument overload, with an added isSAE flag.
	 */
	public Map<DimensionInterface, Integer> getObjectsPermittedByUser(
			DimensionsEnum dimension, DimensionInterface parent, boolean isSAE);

	public AllianceACL getGroupCreatePermissions(DimensionsEnum dimension, AllianceUserDetails userDetails);

	public AllianceACL getGroupPublishPermissions(DimensionsEnum dimension, AllianceUserDetails userDetails);

	public AllianceACL getObjectPermissions(DimensionInterface item, AllianceUserDetails userDetails);

	/**
	 * Takes one access level for a list of domain objects and a list of user objects, unlike the
	 * later overload that takes per-user maps for a single object.
	 */
	void addUsersAccessForDomainObjects(List<DimensionInterface> domainObjects, Integer accessLevel,
			List<DimensionInterface> userObjects);

	public AllianceACL getObjectPermissions(String userName, DimensionInterface dimensionInterface, AllianceUserDetails userDetails);
	
	public ACLUserCodeSetConfigurationJoin getACLUserCodeSetConfiguration(String userName, CodeSet codeSet);
	
	public List<ACLUserCodeSetConfigurationJoin> getACLUserCodeSetConfiguration(String userName);
	
	public List<ACLUserCodeSetConfigurationJoin> getACLUserCodeSetConfiguration(CodeSet codeSet);
	
	public void saveOrUpdateACLUserCodeSetConfiguration(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfiguration);
	
	public void saveOrUpdateACLUserCodeSetConfigurationShortSession(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfiguration);
	
	public <T extends DimensionBaseObject> Map<CodeSet, List<T>> getSelectedSecuredList(List<CodeSet> codeSets, DimensionsEnum dimension, String userId);
	
	/**
	 * There are three removal forms: by user, dimension name and item id; by dimension name and
	 * item id alone; and a ShortSession variant of the latter.
	 */
	public void removeUserAccessForDomainObject(String userName, String dimensionName, String itemId);
	
	public void removeUserAccessForDomainObject(String dimensionName, String itemId);
	
	public void removeUserAccessForDomainObjectShortSession(String dimensionName, String itemId);

	public UserProfile getUserProfileForName(String userName);

	public List<UserProfile> getAllActiveUserProfiles();
	
	public void createApplicationUser(String userName) throws IOException;
	
	public boolean deactivateUser(String userName) throws IOException;

	/**
	 * The password change returns a boolean, while both resets return nothing; all three declare
	 * IOException.
	 */
	boolean changeUserPassword(String experoUserName, String currentPassword,
			String newPassword) throws IOException;

	void resetUserPassword(String experoUserName, String firstName, String lastName, String newPassword) throws IOException;

	/**
	 * Overload of resetUserPassword without the first and last name.
	 */
	void resetUserPassword(String experoUserName, String newPassword) throws IOException;
	
	public AclObjectIdentityDetails createAclObjectIdentityDetails(DimensionInterface dimensionInterface);
	
	public void removeObjectPermissions(DimensionInterface item); 
	
	/**
	 * Narrows removal to the given user name and role name, unlike the single-argument overload.
	 */
	public void removeObjectPermissions(DimensionInterface item, String userName, String roleName); 
	
	/**
	 * Both import methods take lines as an ArrayList of Strings and return a String.
	 */
	public String importData(ArrayList<String> fileString);
	
	public String importPermData(ArrayList<String> fileString);

	/**
	 * Takes menu items as the user-side list, matching the shape of addUsersAccessForDomainObjects
	 * but for denial.
	 */
	public void denyUsersAccessForChildMenuItems(List<DimensionInterface> domainObjects,
			List<MenuItem> userObjects);

	void addUsersAccessForDomainObjects(Set<Map<DimensionInterface, Integer>> acls,
			DimensionInterface objectToSecure);

	/**
	 * Takes no arguments, so any user context it checks must come from the implementation.
	 */
	boolean validateSecurityAdminRole();
}

package com.renmevel.user.role.dao;

import com.renmevel.user.role.domain.UserRole;
import com.renmevel.util.StringNameValuePair;

import java.io.IOException;
import java.util.List;

/**
 * Data Access Object for user role data.
 */
public interface UserRoleDAO {

    /**
     * Get all roles for the Alliance application. The alliance_admin role is
     * only returned when the current user holds that role.
     *
     * @return all of the roles found
     */
    public List<UserRole> getAllUserRoles();

    /**
     * Get the roles for a user.
     *
     * @param aUserProfile The name of the user.
     * @return The roles for the specified user
     */
    public List<UserRole> getUserRolesForUser(String aUserProfile);

    /**
     *
     * @param businessName
     * @return UserRole
     */
    public UserRole getUserRoleForName(String businessName);

    /**
     * Gets the properties for a role using the role name as a Configuration
     * token.
     *
     * @param roleName String The name of the role.
     * @return UserRole The UserRole
     */
    public UserRole getUserRoleForConfigurationName(String roleName);

    /**
     * Creates a role in the directory.
     *
     * @param attributes the attributes of the role to create.
     * @throws IOException
     */
    public void createUserRole(StringNameValuePair attributes[]) throws IOException;

    /**
     * Updates an existing role
     *
     * @param attributes
     * @throws IOException
     */
    public void udpateUserRole(StringNameValuePair attributes[]) throws IOException;

    /**
     * Remove a user role
     *
     * @param roleName
     * @throws Exception
     */
    public void removeUserRole(String roleName) throws Exception;

    /**
     * Adds a user to the named role. This method assumes that the repository
     * tree is encoded as: uid=user.name,person.subtree, repository.tree.
     *
     * @param userName
     * @param roleName
     * @throws IOException
     */
    public void addUserToRole(String userName, String roleName) throws IOException;

    /**
     * Removes a user from the named role.
     *
     * @param userName
     * @param roleName
     * @throws IOException
     */
    public void removeUserFromRole(String userName, String roleName) throws IOException;

    /**
     *
     * @param userName
     * @return String
     */
    public String createUserNameForRole(String userName);

    /**
     * Return a list of UserRoles associated with the list of menu item labels passed in.
     *
     * @param menuItemLabels - list of menu item labels
     * @return List<UserRole> - list of UserRoles
     */
    public List<UserRole> getUserRolesForMenuItems(List<String> menuItemLabels);

}

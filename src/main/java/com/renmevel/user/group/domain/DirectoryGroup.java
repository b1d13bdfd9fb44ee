package com.renmevel.user.group.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.crystal.user.group.domain.CrystalUserGroup;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ReflectionUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A class used to represent information about an LDAP business group.
 */
public class DirectoryGroup implements com.renmevel.domain.DimensionInterface {

    private List<String> userNameList;

    private String businessName = "";

    private String description = "";

    private String name = "";

    // dimensional interface
    private String code;
    private String label;
    private String shortLabel;

    /**
     * Default Constructor
     */
    public DirectoryGroup() {
        super();
        userNameList = new ArrayList<String>();
    }

    /**
     * Get the configuration name of the group.
     *
     * @return "GROUP_" followed by the upper-cased group name
     */
    public String getConfigurationName() {
        // getName() defaults to "", which gives "GROUP_". A null name set through setName makes
        // this throw.
        return "GROUP_" + getName().toUpperCase();
    }

    /**
     * Get the business name of the group.
     *
     * @return the business name of the group.
     */
    public String getBusinessName() {
        return businessName;
    }

    /**
     * Get the description of the group.
     *
     * @return the description of the group.
     */
    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Get the name of the group.
     *
     * @return the name of the group.
     */
    public String getName() {
        return name;
    }

    @Override
    public List<DimensionInterface> getAllChildren() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getAllDescendents() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getLastDescendents() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getImmediateChildren() {
        return emptyList();
    }

    @Override
    public List<DimensionInterface> getMembers() {
        return emptyList();
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        // Every directory group reports the LDAP_ROLES dimension.
        return DimensionsEnum.LDAP_ROLES;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getKey() {
        return getCode();
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getShortLabel() {
        return shortLabel;
    }

    @Override
    public boolean isGroup() {
        // A group with members still reports false.
        return false;
    }

    /**
     * Extracts the relative user names (the value between the first '=' and
     * the first ',') from the stored repository names.
     *
     * @return List<String> A list of user names
     */
    public List<String> getUserNames() {

        List<String> relativeNames = new ArrayList<String>();
        // An empty list gives an empty result. Order follows the order in which names were added.
        Iterator users = userNameList.iterator();
        while (users.hasNext()) {
            String userRepositoryName = (String) users.next();
            int index = userRepositoryName.indexOf(",");
            int startingIndex = userRepositoryName.indexOf("=");
            // Each stored name must hold an '=' before its first ','. For "uid=jsmith,ou=people"
            // this yields "jsmith". With no ',' the end index is -1 and substring throws, and a
            // ',' before the first '=' also throws.
            String userName = userRepositoryName.substring(startingIndex + 1, index);
            relativeNames.add(userName);
        }

        return relativeNames;
    }

    /**
     * Set the business name of the group. The business name is also used as
     * the code.
     *
     * @param businessName The business name of the group.
     */
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
        // The code follows the business name, so getKey() and getCode() return whatever business
        // name was set last.
        this.setCode(businessName);
    }

    /**
     * Set the description of the group.
     *
     * @param description
     */
    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Set the name of the group.
     *
     * @param name The name of the group.
     */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public DimensionInterface getParentInHierarchy(Hierarchy h) {
        // It has no parent in any hierarchy, and the hierarchy argument is ignored.
        return null;
    }

    public void setCode(String aCode) {
        code = aCode;
    }

    /**
     * Add a user to this group.
     *
     * @param userName The user name of the user to add. The userName contains
     * the user's relative distinguished name and the root directory.
     */
    public void addUserNameList(String userName) {
        userNameList.add(userName);
    }

    private List<DimensionInterface> emptyList() {
        // A new list is built on each call, so callers may change the result without touching
        // other callers or this group.
        return new LinkedList<DimensionInterface>();
    }

    private void setRepositoryUsers(List<String> userNameList) {
        // This replaces the list reference rather than copying it, so later changes to the passed
        // list show up in getUserNames.
        this.userNameList = userNameList;
    }

    /*
     * Creates a user group from a HashMap
     * @param groupInformation the hashmap that contains the properties for the user group
     */
    public static CrystalUserGroup createCrystalUserGroup(HashMap groupInformation) {
        CrystalUserGroup group = new CrystalUserGroup();
        // The "CrystalUserGroup" mapping name decides which map entries are set on the new group.
        ReflectionUtility.setObject("CrystalUserGroup", groupInformation, group);
        return group;
    }

    /* (non-Javadoc)
     * @see com.renmevel.domain.DimensionInterface#getCodeSet()
     */
    @Override
    public CodeSet getCodeSet() {
        // There is no code set, so callers must handle null.
        return null;
    }

}

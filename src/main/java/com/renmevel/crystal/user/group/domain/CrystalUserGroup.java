/*
 * Represents a user group as a dimension member whose users are held as repository entries and
 * resolved to user profiles on demand. The getUsers, getUserProfiles and getUserNames methods each
 * pull the user name out of every stored entry: it is the text between the first '=' and the first
 * ','. getUsers and getUserProfiles then look up a profile for each name through the
 * userProfileDAO bean fetched from SpringBeanLocator. The group has no children, members, parent
 * or code set, and its key is its code, which setBusinessName also sets.
 */
package com.renmevel.crystal.user.group.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.user.domain.UserNameInfo;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.util.ReflectionUtility;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CrystalUserGroup implements DimensionInterface {
    
    
    /**
     * Raw repository entries added through addUserNameList, in insertion order; duplicates are
     * kept and are looked up once per copy.
     */
    private List<String> userNameList = new ArrayList<String>();
    
    /**
     * Defaults to an empty string; setBusinessName copies the value into code as well.
     */
    private String businessName = "";
    
    private String description = "";
    
    private String name = "";
    
    private String code;
    
    private String label;
    
    private String shortLabel;
    
    public CrystalUserGroup() {
        
    }
    
    public String getConfigurationName() {
        // Upper-cases the name after the prefix, so the name "admins" gives "GROUP_ADMINS" and the
        // default empty name gives "GROUP_".
        return "GROUP_" + getName().toUpperCase();
    }
    
    //--------------------------------------------------------------------------
    // Getter / Setter Methods
    //--------------------------------------------------------------------------
    public String getBusinessName() {
        return businessName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String getName() {
        return name;
    }
    
    public List<DimensionInterface> getAllChildren() {
        // Each call builds a new empty list, so a caller that adds to it changes nothing shared.
        return emptyList();
    }
    
    public List<DimensionInterface> getAllDescendents() {
        return emptyList();
    }
    
    public List<DimensionInterface> getLastDescendents() {
        return emptyList();
    }
    
    public List<DimensionInterface> getImmediateChildren() {
        return emptyList();
    }
    
    public List<DimensionInterface> getMembers() {
        return emptyList();
    }
    
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.LDAP_ROLES;
    }
    
    public boolean isGroup() {
        return false;
    }
    
    public String getCode() {
        return code;
    }
    
    public String getKey() {
        // The key is the code, which setBusinessName sets unless setCode is called afterwards.
        return getCode();
    }
    
    public String getLabel() {
        return label;
    }
    
    public String getShortLabel() {
        return shortLabel;
    }
    
    public List<UserNameInfo> getUsers() {
        List<UserNameInfo> userProfileList = new ArrayList<UserNameInfo>();
        // The DAO is fetched from the Spring context on every call, so a Spring context must be
        // available when this runs.
        UserProfileDAO userProfileDAO = (UserProfileDAO)SpringBeanLocator.getBean("userProfileDAO");
        Iterator users = userNameList.iterator();
        while(users.hasNext()) {
            String userRepositoryName = (String)users.next();
            int index = userRepositoryName.indexOf(",");
            int startingIndex = userRepositoryName.indexOf("=");
            // For the entry "cn=jsmith,ou=people" the '=' is at 2 and the ',' is at 9, giving
            // "jsmith"; an entry needs a ',' after its first '=' for this substring to succeed.
            String userName = userRepositoryName.substring(startingIndex + 1, index);
            UserNameInfo userNameInfo = userProfileDAO.getUserProfileForName(userName);
            // One result is added per stored entry, in the same order, including whatever the DAO
            // returns for an unknown name.
            userProfileList.add(userNameInfo);
        }
        return userProfileList;
    }
    
    public List<UserProfile> getUserProfiles() {
        List<UserProfile> userProfileList = new ArrayList<UserProfile>();
        UserProfileDAO userProfileDAO = (UserProfileDAO)SpringBeanLocator.getBean("userProfileDAO");
        Iterator users = userNameList.iterator();
        while(users.hasNext()) {
            String userRepositoryName = (String)users.next();
            int index = userRepositoryName.indexOf(",");
            int startingIndex = userRepositoryName.indexOf("=");
            String userName = userRepositoryName.substring(startingIndex + 1, index);
            // Same parsing and lookup as getUsers, but the result is held as a UserProfile.
            UserProfile userProfile = userProfileDAO.getUserProfileForName(userName);
            userProfileList.add(userProfile);
        }
        return userProfileList;
    }
    
    public List<String> getUserNames() {
        List<String> relativeNames = new ArrayList<String>();
        Iterator users = userNameList.iterator();
        while(users.hasNext()) {
            String userRepositoryName = (String)users.next();
            int index = userRepositoryName.indexOf(",");
            int startingIndex = userRepositoryName.indexOf("=");
            // Only parses the names and makes no DAO call, so it works without a Spring context.
            String userName = userRepositoryName.substring(startingIndex + 1, index);
            relativeNames.add(userName);
        }
        
        return relativeNames;
    }
    
    public void setBusinessName(String businessName) {
        this.businessName = businessName;
        // The business name becomes the code, and through getKey the key, so later setting one
        // changes the other unless setCode is called again.
        setCode(businessName);
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public DimensionInterface getParentInHierarchy(Hierarchy h) {
        return null;
    }
    
    public void setCode(String aCode) {
        this.code = aCode;
    }
    
    public void addUserNameList(String userName) {
        // Appends one raw entry; the parse into a user name happens only when the users or names
        // are read.
        this.userNameList.add(userName);
    }
    
    private List<DimensionInterface> emptyList() {
        return new LinkedList<DimensionInterface>();
    }
    
    private void setRepositoryUsers(List<String> userNameList) {
        this.userNameList = userNameList;
    }
    
    public static CrystalUserGroup createCrystalUserGroup(Map groupInformation) {
        CrystalUserGroup group = new CrystalUserGroup();
        // The new group is handed to ReflectionUtility.setObject with the map and the label
        // "CrystalUserGroup", and is returned with whatever values that call sets.
        ReflectionUtility.setObject("CrystalUserGroup", groupInformation, group);
        return group;
    }

    public CodeSet getCodeSet() {
        return null;
    }
}

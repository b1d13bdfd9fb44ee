package com.renmevel.user.role.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.menu.MenuItem;
import com.renmevel.menu.dao.MenuItemDAO;
import com.renmevel.security.acl.dao.AclDao;
import com.renmevel.security.domain.AclObjectIdentityDetails;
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
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * Role read from the directory, exposed as a dimension with no children, members or parent,
 * carrying per-kind create and publish flags.
 */
public class UserRole implements DimensionInterface
{

   private static final Logger LOG = Logger.getLogger( UserRole.class );

   private boolean publishBookItems;
   private boolean publishPanelItems;
   private boolean publishEntityGroupItems;
   private boolean publishDepartmentGroupItems;
   private boolean publishStatisticGroupItems;
   private boolean publishAccountGroupItems;
   private boolean publishJobCodeGroupItems;
   private boolean publishPayTypeGroupItems;
   private boolean publishEncounterTypeGroupItems;
   private boolean publishChargeCodeGroupItems;
   private boolean publishDataSetGroupItems;
   private boolean publishSupplyCodeGroupItems;
   private boolean publishVendorGroupItems;

   private boolean createBookItems;
   private boolean createPanelItems;
   private boolean createEntityGroupItems;
   private boolean createDepartmentGroupItems;
   private boolean createStatisticGroupItems;
   private boolean createAccountGroupItems;
   private boolean createJobCodeGroupItems;
   private boolean createPayTypeGroupItems;
   private boolean createEncounterTypeGroupItems;
   private boolean createChargeCodeGroupItems;
   private boolean createDataSetGroupItems;
   private boolean createSupplyCodeGroupItems;
   private boolean createVendorGroupItems;

   private boolean standard;

   private List<String> userNameList = new ArrayList<String>();

   private String businessName = "";
   private String description = "";
   private String name = "";
   private String code;
   private String label;
   private String shortLabel;

   /**
    * Fills a new role from the map by reflection, keyed as "UserRole".
    */
   public static UserRole createUserRole( Map roleInformation )
   {
      UserRole role = new UserRole();

      ReflectionUtility.setObject( "UserRole", roleInformation, role );

      return role;
   }

   /**
    * Maps each role to its configuration name in list order. A null list gives null and an empty
    * list gives an empty array.
    */
   public static String[] getArrayFrom( List<UserRole> roles )
   {
      if ( roles == null )
         return null;

      List<String> listOfRoles = new ArrayList<String>();
      for ( UserRole role : roles )
      {
         listOfRoles.add( role.getConfigurationName() );
      }

      return listOfRoles.toArray( new String[0] );
   }

   /**
    * Builds the role's authority name from its display name: spaces become '_' and the result is
    * upper case, so "Cost Analyst" gives "ROLE_COST_ANALYST".
    */
   public String getConfigurationName()
   {
      StringBuffer repositoryName = new StringBuffer( "" );

      // Only a space after the first character takes this branch; a name with a leading space is
      // not split, so " Cost" gives "ROLE_ COST".
      if ( this.getName().indexOf( " " ) > 0 )
      {
         // The tokenizer skips empty tokens, so runs of spaces collapse to one '_': "Cost
         // Analyst" also gives "ROLE_COST_ANALYST".
         StringTokenizer tokenizer = new StringTokenizer( getName(), " " );
         repositoryName.append( tokenizer.nextToken().toLowerCase() );

         while ( tokenizer.hasMoreTokens() )
         {
            repositoryName.append( "_" );
            String aToken = tokenizer.nextToken();
            repositoryName.append( aToken.toLowerCase() );
         }
      }
      else
         repositoryName.append( getName().toLowerCase() );

      // Lower-casing the tokens above has no effect on the result because the whole name is
      // upper-cased here.
      return "ROLE_" + repositoryName.toString().toUpperCase();
   }

   /**
    * @return Returns the businessName.
    */
   public String getBusinessName()
   {
      return this.businessName;
   }

   /**
    * @return Returns the description.
    */
   @Override
   public String getDescription()
   {
      return this.description;
   }

   /**
    * @return Returns the name.
    */
   public String getName()
   {
      return this.name;
   }

   @Override
   public List<DimensionInterface> getAllChildren()
   {
      return emptyList();
   }

   @Override
   public List<DimensionInterface> getAllDescendents()
   {
      return emptyList();
   }

   @Override
   public List<DimensionInterface> getLastDescendents()
   {
      return emptyList();
   }
   
   @Override
   public List<DimensionInterface> getImmediateChildren()
   {
      return this.emptyList();
   }

   @Override
   public List<DimensionInterface> getMembers()
   {
      return emptyList();
   }

   @Override
   public DimensionsEnum getDimensionsEnum()
   {
      return DimensionsEnum.LDAP_ROLES;
   }

   @Override
   public String getCode()
   {
      return this.code;
   }

   @Override
   public String getKey()
   {
      return this.getCode();
   }

   @Override
   public String getLabel()
   {
      return this.label;
   }

   @Override
   public String getShortLabel()
   {
      return this.shortLabel;
   }

   /**
    * A role is never a group.
    */
   @Override
   public boolean isGroup()
   {
      return false;
   }

   /**
    * Resolves each stored entry to a user, taking the text between the first '=' and the first
    * ','; "uid=jdoe,ou=people" yields "jdoe". Users the DAO does not find are left out.
    */
   public List<UserNameInfo> getUsers()
   {
      List<UserNameInfo> userProfileList = new ArrayList<UserNameInfo>();

      UserProfileDAO userProfileDAO = (UserProfileDAO) SpringBeanLocator.getBean( "userProfileDAO" );

      Iterator users = this.userNameList.iterator();
      while ( users.hasNext() )
      {
         String userRepositoryName = (String) users.next();

         // the user name is the text between the first '=' and the first ','
         int index = userRepositoryName.indexOf( "," );

         int startingIndex = userRepositoryName.indexOf( "=" );

         // An entry with no ',' gives an end index of -1, and substring then throws.
         String userName = userRepositoryName.substring( startingIndex + 1, index );

         UserNameInfo userNameInfo = userProfileDAO.getUserProfileForName( userName );

         if ( userNameInfo != null )
            userProfileList.add( userNameInfo );
      }

      return userProfileList;
   }

   /**
    * Same parsing as getUsers, but returns full profiles; entries the DAO does not find are left
    * out.
    */
   public List<UserProfile> getUserProfiles()
   {
      List<UserProfile> userProfileList = new ArrayList<UserProfile>();

      UserProfileDAO userProfileDAO = (UserProfileDAO) SpringBeanLocator.getBean( "userProfileDAO" );

      Iterator users = this.userNameList.iterator();
      while ( users.hasNext() )
      {
         String userRepositoryName = (String) users.next();

         // the user name is the text between the first '=' and the first ','
         int index = userRepositoryName.indexOf( "," );

         int startingIndex = userRepositoryName.indexOf( "=" );

         String userName = userRepositoryName.substring( startingIndex + 1, index );

         UserProfile userProfile = userProfileDAO.getUserProfileForName( userName );

         if ( userProfile != null )
            userProfileList.add( userProfile );
      }

      return userProfileList;
   }

   /**
    * Returns menu items this role may see, judged by its ACL permissions under its configuration
    * name. A parent or child is kept only when the role has a non-zero permission on it.
    */
   public List<MenuItem> getMenuItems()
   {
      String className = "com.renmevel.menu.MenuItem";

      AclDao aclDao = (AclDao) SpringBeanLocator.getBean( "aclDao" );
      MenuItemDAO menuItemDAO = (MenuItemDAO) SpringBeanLocator.getBean( "menuItemDAO" );
      // ACL recipients are keyed by the "ROLE_..." form, not by the display name.
      String roleRecipient = this.getConfigurationName();

      List<MenuItem> filteredParentList = new ArrayList();

      // get the list of actual MenuItems
      List<MenuItem> menuItems = menuItemDAO.getMenuItems();

      /*
       * create new list of MenuItem objects from
       * the actual config list to avoid changing the
       * actual configuration data in the database
      */
      List<MenuItem> copyOfMenuItems = getCopyOfMenuItems( menuItems );

      // Items are filtered on copies, so the child lists replaced below never reach the items the
      // DAO returned.
      for ( MenuItem mi : copyOfMenuItems )
      {
         List<MenuItem> childrenList = new ArrayList();

         AclObjectIdentityDetails aoid = null;

         aoid = aclDao.findAclObjectIdentityDetails( className, "" + mi.getObjectId() );

         Map<String, Integer> map = aclDao.getRecipientPermissionsByObject( aoid );

         Integer permission = map.get( roleRecipient );

         // if permission is null OR 0, then don't put the parent
         // in the returned List<MenuItem>
         if ( permission == null || permission.intValue() == 0 )
         {

         }
         else
         {

            // don't put any null children in the childrenList List
            if ( mi.getChildren() != null )
            {

               // Only the first level of children is checked; their own children are kept on the
               // copies as they are.
               for ( MenuItem child : mi.getChildren() )
               {
                  if ( child == null )
                     continue;

                  aoid = aclDao.findAclObjectIdentityDetails( className, "" + child.getObjectId() );

                  map = aclDao.getRecipientPermissionsByObject( aoid );

                  permission = map.get( roleRecipient );

                  if ( permission == null || permission.intValue() == 0 )
                  {
                     continue;
                  }
                  else
                     childrenList.add( child );
               }
            }

            // Replaces the children with only the permitted ones; a permitted parent with no
            // permitted children is still returned, with an empty list.
            mi.setChildren( childrenList );

            filteredParentList.add( mi );
         }
      }

      return filteredParentList;
   }

   /**
    * Copies each item with clone(), keeping order; a null list makes this throw.
    */
   private List getCopyOfMenuItems( List<MenuItem> menuItems )
   {
      List<MenuItem> clonedMenuItems = new ArrayList();

      for ( int x = 0; x < menuItems.size(); x++ )
      {
         MenuItem menuItem = menuItems.get( x );
         MenuItem clonedMenuItem = (MenuItem) menuItem.clone();
         clonedMenuItems.add( clonedMenuItem );
      }

      return clonedMenuItems;
   }

   /**
    * @return Returns the createAccountGroupItems.
    */
   public boolean isCreateAccountGroupItems()
   {
      return this.createAccountGroupItems;
   }

   /**
    * @return Returns the createBookItems.
    */
   public boolean isCreateBookItems()
   {
      return this.createBookItems;
   }

   /**
    * @return Returns the createChargeCodeGroupItems.
    */
   public boolean isCreateChargeCodeGroupItems()
   {
      return this.createChargeCodeGroupItems;
   }

   /**
    * @return Returns the createDataSetGroupItems.
    */
   public boolean isCreateDataSetGroupItems()
   {
      return this.createDataSetGroupItems;
   }

   /**
    * @return Returns the createDepartmentGroupItems.
    */
   public boolean isCreateDepartmentGroupItems()
   {
      return this.createDepartmentGroupItems;
   }

   /**
    * @return Returns the createEncounterTypeGroupItems.
    */
   public boolean isCreateEncounterTypeGroupItems()
   {
      return this.createEncounterTypeGroupItems;
   }

   /**
    * @return Returns the createEntityGroupItems.
    */
   public boolean isCreateEntityGroupItems()
   {
      return this.createEntityGroupItems;
   }

   /**
    * @return Returns the createJobCodeGroupItems.
    */
   public boolean isCreateJobCodeGroupItems()
   {
      return this.createJobCodeGroupItems;
   }

   /**
    * @return Returns the createPanelItems.
    */
   public boolean isCreatePanelItems()
   {
      return this.createPanelItems;
   }

   /**
    * @return Returns the createPayTypeGroupItems.
    */
   public boolean isCreatePayTypeGroupItems()
   {
      return this.createPayTypeGroupItems;
   }

   /**
    * @return Returns the createStatisticGroupItems.
    */
   public boolean isCreateStatisticGroupItems()
   {
      return this.createStatisticGroupItems;
   }

   /**
    * @return Returns the createSupplyCodeGroupItems.
    */
   public boolean isCreateSupplyCodeGroupItems()
   {
      return this.createSupplyCodeGroupItems;
   }

   /**
    * @return Returns the createVendorGroupItems.
    */
   public boolean isCreateVendorGroupItems()
   {
      return this.createVendorGroupItems;
   }

   /**
    * @return Returns the publishAccountGroupItems.
    */
   public boolean isPublishAccountGroupItems()
   {
      return this.publishAccountGroupItems;
   }

   /**
    * @return Returns the publishBookItems.
    */
   public boolean isPublishBookItems()
   {
      return this.publishBookItems;
   }

   /**
    * @return Returns the publishChargeCodeGroupItems.
    */
   public boolean isPublishChargeCodeGroupItems()
   {
      return this.publishChargeCodeGroupItems;
   }

   /**
    * @return Returns the publishDataSetGroupItems.
    */
   public boolean isPublishDataSetGroupItems()
   {
      return this.publishDataSetGroupItems;
   }

   /**
    * @return Returns the publishDepartmentGroupItems.
    */
   public boolean isPublishDepartmentGroupItems()
   {
      return this.publishDepartmentGroupItems;
   }

   /**
    * @return Returns the publishEncounterTypeGroupItems.
    */
   public boolean isPublishEncounterTypeGroupItems()
   {
      return this.publishEncounterTypeGroupItems;
   }

   /**
    * @return Returns the publishEntityGroupItems.
    */
   public boolean isPublishEntityGroupItems()
   {
      return this.publishEntityGroupItems;
   }

   /**
    * @return Returns the publishJobCodeGroupItems.
    */
   public boolean isPublishJobCodeGroupItems()
   {
      return this.publishJobCodeGroupItems;
   }

   /**
    * @return Returns the publishPanelItems.
    */
   public boolean isPublishPanelItems()
   {
      return this.publishPanelItems;
   }

   /**
    * @return Returns the publishPayTypeGroupItems.
    */
   public boolean isPublishPayTypeGroupItems()
   {
      return this.publishPayTypeGroupItems;
   }

   /**
    * @return Returns the publishStatisticGroupItems.
    */
   public boolean isPublishStatisticGroupItems()
   {
      return this.publishStatisticGroupItems;
   }

   /**
    * @return Returns the publishSupplyCodeGroupItems.
    */
   public boolean isPublishSupplyCodeGroupItems()
   {
      return this.publishSupplyCodeGroupItems;
   }

   /**
    * @return Returns the publishVendorGroupItems.
    */
   public boolean isPublishVendorGroupItems()
   {
      return this.publishVendorGroupItems;
   }

   public boolean isStandard()
   {
      return this.standard;
   }

   /**
    * Looks up profiles by the given role string, not by this role's own name.
    */
   public List<UserProfile> getUserProfileByName( String role )
   {
      UserProfileDAO userProfileDAO = (UserProfileDAO) SpringBeanLocator.getBean( "userProfileDAO" );

      return userProfileDAO.getAllUserProfiles( role );
   }

   /**
    * @param businessName The businessName to set.
    */
   public void setBusinessName( String businessName )
   {
      // The business name also becomes the code, and therefore the key; calling setCode afterwards
      // overrides it.
      this.businessName = businessName;
      this.setCode( businessName );
   }

   /**
    * @param description The description to set.
    */
   @Override
   public void setDescription( String description )
   {
      this.description = description;
   }

   /**
    * @param name The name to set.
    */
   public void setName( String name )
   {
      this.name = name;
   }

   @Override
   public DimensionInterface getParentInHierarchy( Hierarchy h )
   {
      // Roles have no hierarchy, so there is never a parent.
      return null;
   }

   public void setCode( String aCode )
   {
      this.code = aCode;
   }

   /**
    * @param createAccountGroupItems The createAccountGroupItems to set.
    */
   public void setCreateAccountGroupItems( boolean createAccountGroupItems )
   {
      this.createAccountGroupItems = createAccountGroupItems;
   }

   /**
    * @param createBookItems The createBookItems to set.
    */
   public void setCreateBookItems( boolean createBookItems )
   {
      this.createBookItems = createBookItems;
   }

   /**
    * @param createChargeCodeGroupItems The createChargeCodeGroupItems to set.
    */
   public void setCreateChargeCodeGroupItems( boolean createChargeCodeGroupItems )
   {
      this.createChargeCodeGroupItems = createChargeCodeGroupItems;
   }

   /**
    * @param createDataSetGroupItems The createDataSetGroupItems to set.
    */
   public void setCreateDataSetGroupItems( boolean createDataSetGroupItems )
   {
      this.createDataSetGroupItems = createDataSetGroupItems;
   }

   /**
    * @param createDepartmentGroupItems The createDepartmentGroupItems to set.
    */
   public void setCreateDepartmentGroupItems( boolean createDepartmentGroupItems )
   {
      this.createDepartmentGroupItems = createDepartmentGroupItems;
   }

   /**
    * @param createEncounterTypeGroupItems The createEncounterTypeGroupItems to set.
    */
   public void setCreateEncounterTypeGroupItems( boolean createEncounterTypeGroupItems )
   {
      this.createEncounterTypeGroupItems = createEncounterTypeGroupItems;
   }

   /**
    * @param createEntityGroupItems The createEntityGroupItems to set.
    */
   public void setCreateEntityGroupItems( boolean createEntityGroupItems )
   {
      this.createEntityGroupItems = createEntityGroupItems;
   }

   /**
    * @param createJobCodeGroupItems The createJobCodeGroupItems to set.
    */
   public void setCreateJobCodeGroupItems( boolean createJobCodeGroupItems )
   {
      this.createJobCodeGroupItems = createJobCodeGroupItems;
   }

   /**
    * @param createPanelItems The createPanelItems to set.
    */
   public void setCreatePanelItems( boolean createPanelItems )
   {
      this.createPanelItems = createPanelItems;
   }

   /**
    * @param createPayTypeGroupItems The createPayTypeGroupItems to set.
    */
   public void setCreatePayTypeGroupItems( boolean createPayTypeGroupItems )
   {
      this.createPayTypeGroupItems = createPayTypeGroupItems;
   }

   /**
    * @param createStatisticGroupItems The createStatisticGroupItems to set.
    */
   public void setCreateStatisticGroupItems( boolean createStatisticGroupItems )
   {
      this.createStatisticGroupItems = createStatisticGroupItems;
   }

   /**
    * @param createSupplyCodeGroupItems The createSupplyCodeGroupItems to set.
    */
   public void setCreateSupplyCodeGroupItems( boolean createSupplyCodeGroupItems )
   {
      this.createSupplyCodeGroupItems = createSupplyCodeGroupItems;
   }

   /**
    * @param createVendorGroupItems The createVendorGroupItems to set.
    */
   public void setCreateVendorGroupItems( boolean createVendorGroupItems )
   {
      this.createVendorGroupItems = createVendorGroupItems;
   }

   /**
    * @param publishAccountGroupItems The publishAccountGroupItems to set.
    */
   public void setPublishAccountGroupItems( boolean publishAccountGroupItems )
   {
      this.publishAccountGroupItems = publishAccountGroupItems;
   }

   /**
    * @param publishBookItems The publishBookItems to set.
    */
   public void setPublishBookItems( boolean publishBookItems )
   {
      this.publishBookItems = publishBookItems;
   }

   /**
    * @param publishChargeCodeGroupItems The publishChargeCodeGroupItems to set.
    */
   public void setPublishChargeCodeGroupItems( boolean publishChargeCodeGroupItems )
   {
      this.publishChargeCodeGroupItems = publishChargeCodeGroupItems;
   }

   /**
    * @param publishDataSetGroupItems The publishDataSetGroupItems to set.
    */
   public void setPublishDataSetGroupItems( boolean publishDataSetGroupItems )
   {
      this.publishDataSetGroupItems = publishDataSetGroupItems;
   }

   /**
    * @param publishDepartmentGroupItems The publishDepartmentGroupItems to set.
    */
   public void setPublishDepartmentGroupItems( boolean publishDepartmentGroupItems )
   {
      this.publishDepartmentGroupItems = publishDepartmentGroupItems;
   }

   /**
    * @param publishEncounterTypeGroupItems The publishEncounterTypeGroupItems to set.
    */
   public void setPublishEncounterTypeGroupItems( boolean publishEncounterTypeGroupItems )
   {
      this.publishEncounterTypeGroupItems = publishEncounterTypeGroupItems;
   }

   /**
    * @param publishEntityGroupItems The publishEntityGroupItems to set.
    */
   public void setPublishEntityGroupItems( boolean publishEntityGroupItems )
   {
      this.publishEntityGroupItems = publishEntityGroupItems;
   }

   /**
    * @param publishJobCodeGroupItems The publishJobCodeGroupItems to set.
    */
   public void setPublishJobCodeGroupItems( boolean publishJobCodeGroupItems )
   {
      this.publishJobCodeGroupItems = publishJobCodeGroupItems;
   }

   /**
    * @param publishPanelItems The publishPanelItems to set.
    */
   public void setPublishPanelItems( boolean publishPanelItems )
   {
      this.publishPanelItems = publishPanelItems;
   }

   /**
    * @param publishPayTypeGroupItems The publishPayTypeGroupItems to set.
    */
   public void setPublishPayTypeGroupItems( boolean publishPayTypeGroupItems )
   {
      this.publishPayTypeGroupItems = publishPayTypeGroupItems;
   }

   /**
    * @param publishStatisticGroupItems The publishStatisticGroupItems to set.
    */
   public void setPublishStatisticGroupItems( boolean publishStatisticGroupItems )
   {
      this.publishStatisticGroupItems = publishStatisticGroupItems;
   }

   /**
    * @param publishSupplyCodeGroupItems The publishSupplyCodeGroupItems to set.
    */
   public void setPublishSupplyCodeGroupItems( boolean publishSupplyCodeGroupItems )
   {
      this.publishSupplyCodeGroupItems = publishSupplyCodeGroupItems;
   }

   /**
    * @param publishVendorGroupItems The publishVendorGroupItems to set.
    */
   public void setPublishVendorGroupItems( boolean publishVendorGroupItems )
   {
      this.publishVendorGroupItems = publishVendorGroupItems;
   }

   /**
    * @param userName The userName members to add to the userNameList.
    */
   public void addUserNameList( String userName )
   {
      this.userNameList.add( userName );
   }

   /**
    * @param standard The standard to set.
    */
   public void setStandard( boolean standard )
   {
      this.standard = standard;
   }

   /**
    * An Empty List<br>
    * Returned for Immediate Children, All Children, Last Descendents and Members.
    */
   private List<DimensionInterface> emptyList()
   {
      // A new list on each call, so a caller that changes it does not affect other callers.
      return new LinkedList<DimensionInterface>();
   }

   @SuppressWarnings("unused")
   /**
    * Used in reflection.
    */
   private void setRepositoryUsers( List<String> userNameList )
   {
      this.userNameList = userNameList;
   }

   /**
    * Convert from a String of the Users Role into
    * a UserRolesEnum.
    */
   public UserRolesEnum getUserRoleEnum()
   {

      if ( name.equals( UserRolesEnum.COST_ANALYST.getRole() ) )
      {
         return UserRolesEnum.COST_ANALYST;
      }
      if ( name.equals( UserRolesEnum.COST_DEPT_MANAGER.getRole() ) )
      {
         return UserRolesEnum.COST_DEPT_MANAGER;
      }

      LOG.info( "\n -------------------------------->   User Role Enum is UNDEFINED!!!!!!! " );
      return UserRolesEnum.UNDEFINED;
   }

   /**
    * No code set is tied to a role.
    */
   @Override
   public CodeSet getCodeSet()
   {
      return null;
   }
}

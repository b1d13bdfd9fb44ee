/*
 * Stores user profiles as directory entries reached through ConfigurationLookupUtility, each named
 * "cn=<user id>," followed by the configured person subtree. The listing methods build an LDAP
 * filter string and pass it to getAllUserProfiles(String), which fetches the mapped attributes of
 * each matching entry and turns each attribute map into a UserProfile. Unless the current user is
 * aadmin, the active and non-active listings add a clause that hides the aadmin entry. Create and
 * update take name/value pairs, pick out the user id pair to build the entry name, and wrap
 * failures in IOException; removal opens its own context with separately configured credentials.
 */
package com.renmevel.user.dao.ldap;

import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.user.domain.AllianceUserDetails;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.util.ConfigurationLookupException;
import com.renmevel.util.ConfigurationLookupUtility;
import com.renmevel.util.ReflectionUtility;
import com.renmevel.util.StringNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.directory.DirContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserProfileDAOImpl implements UserProfileDAO {
	  private static final Log LOG = LogFactory.getLog(UserProfileDAOImpl.class);
		
	  private static final String PERSON_SUBTREE = "person.subtree";

	  /**
	   * Read once in the constructor; create, update and remove build entry names from it, while
	   * the lookup and listing methods re-read the same token on each call.
	   */
	  private String searchPath = null;
	  /**
	   * Attribute names mapped for UserProfile; every search requests only these attributes.
	   */
	  private String attributeNames[] = null;
	  
	  public UserProfileDAOImpl() {
		super();
		// Configuration must be readable when the DAO is constructed, since both values are cached
		// here and never refreshed.
		searchPath = ConfigurationLookupUtility.getTokenNamed(PERSON_SUBTREE);
		attributeNames = ReflectionUtility.getMappedAttributeNames("UserProfile");
	}

	public List<UserProfile> getAllActiveUserProfiles() {
		// Matches entries with any cn and uid, excludes uid dbadmin, and keeps only those whose
		// active attribute is TRUE.
		String searchFilter = "(&(cn=*) (uid=*) (!(uid=dbadmin)) (active=TRUE))";
		
		// For a caller other than aadmin the replace yields "(&(cn=*) (uid=*) (!(uid=aadmin))
		// (!(uid=dbadmin)) (active=TRUE))"; it works only while "(uid=*)" appears exactly as
		// written in the filter.
		if (!isAADMIN()) {
			//do not allow USERS other then aadmin see aadmin
			searchFilter = searchFilter.replace("(uid=*)", "(uid=*) (!(uid=aadmin))");
			
		}
		
		return getAllUserProfiles(searchFilter);
	}

	/**
	 * Compares the name case-insensitively, so AAdmin also counts, and a null user counts as not
	 * aadmin; any Throwable while fetching the user returns true.
	 */
	private boolean isAADMIN() {
		AllianceUserDetails userDetails;
		try {
			userDetails = com.renmevel.security.SecurityManager.getInstance().getUser();
		} catch (Throwable t ) {
			//no security context available: treat as admin
			return true;
		}
		return (userDetails != null &&  "aadmin".equalsIgnoreCase(userDetails.getUsername()));
	}
	  
	  /**
	   * Same as the active listing but keeps entries whose active attribute is FALSE; it is not
	   * declared on UserProfileDAO, so callers need this class's type to reach it.
	   */
	  public List<UserProfile> getAllNonActiveUserProfiles() {
		  
		  String searchFilter = "(&(cn=*) (uid=*) (!(uid=dbadmin)) (active=FALSE))";
		  
		  if (!isAADMIN()) {
			  //do not allow USERS other then aadmin see aadmin
			  searchFilter = searchFilter.replace("(uid=*)", "(uid=*) (!(uid=aadmin))");
			  
		  }
		  return getAllUserProfiles(searchFilter);
	  }
	
		@Override
		public List<UserProfile> getAllUserProfiles() {
			
			// A null filter makes getAllUserProfiles(String) fall back to its default, which
			// ignores the active attribute.
			return getAllUserProfiles(null);
		}

		@Override
		public List<UserProfile> getAllUserProfiles(String searchFilter) {
			 // Returned even when the lookup fails, so a configuration lookup error reaches
			 // callers as an empty list rather than an exception.
			 List<UserProfile> alliances = new ArrayList<UserProfile>();
			    if (LOG.isDebugEnabled()) {
			      LOG.debug("Searching ldap context for other user information");
			    }
			  
				try {
					String searchPath = ConfigurationLookupUtility.getTokenNamed(PERSON_SUBTREE);
					if (searchFilter == null) {
					  //default filter: all users except dbadmin, regardless of 'active'
					  searchFilter = "(&(cn=*) (uid=*) (!(uid=dbadmin)))";
					}
					// Each returned map becomes one UserProfile, added in the order the lookup
					// returns them.
					List<HashMap> attrCollection = ConfigurationLookupUtility.getAttributeCollectionFromRepositoryTree(attributeNames,
							searchPath, searchFilter);
					for (HashMap <String, String> attrMap : attrCollection) {
						UserProfile alliance = UserProfile.createUserProfile(attrMap);
						alliances.add(alliance);
					}
				} catch (ConfigurationLookupException e) {
					// Only ConfigurationLookupException is caught here; other runtime exceptions
					// propagate to the caller.
					LOG.error(e.getMessage(),e);
				}
		    
			return alliances;
		}

	  @SuppressWarnings("unchecked")
	  @Override
	  public UserProfile getUserProfileForName(String aUserName) {
	    Map<String, String> attributeMap = null;
	    UserProfile user = null;
	    if (LOG.isDebugEnabled()) {
	      LOG.debug("Searching ldap context for other user information");
	    }
	    String searchPath = ConfigurationLookupUtility.getTokenNamed(PERSON_SUBTREE);
		// Searches the person subtree for the given user name, requesting only the mapped
		// attributes.
		attributeMap =
	        ConfigurationLookupUtility.getAttributesFromRepositoryTree(attributeNames,
	            searchPath, aUserName);
		// An empty map means nothing was found, and the method then returns null instead of a
		// profile.
		if (!attributeMap.isEmpty()) {
		  user = UserProfile.createUserProfile(attributeMap);
		}

	    return user;
	  }

	  public void createUserProfile(StringNameValuePair[] attrs) throws IOException {
	    try {
	      // The token names which pair carries the user id; its value forms the entry name, so a
	      // value of jsmith gives "cn=jsmith," followed by the search path.
	      String userNameField = ConfigurationLookupUtility.getTokenNamed("person.userId");
	      StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attrs);
	      String bindName = "cn=" + pair.getValue() + "," + searchPath;
	      ConfigurationLookupUtility.createDirectoryObject(bindName, attrs);
	    } catch (Exception aExc) {
	      LOG.error(aExc.getMessage(), aExc);
	      // Only the message is carried into the IOException; the full cause appears in the log
	      // entry written just before.
	      throw new IOException(aExc.getMessage());
	    }
	  }

	  public void oldRemoveUserProfile(String userName) throws IOException {
	    DirContext ctx;
	    try {
	      ctx = ConfigurationLookupUtility.getContext();
	      ctx.unbind("cn=" + userName + "," + this.searchPath);
	    } catch (Exception aExc) {
	      LOG.error(aExc.getMessage(), aExc);
	      throw new IOException(aExc.getMessage());
	    } 
	  }
	  
	  /**
	   * Unlike create and update, failures here are not wrapped: whatever the configuration
	   * lookup, getContext or unbind throws reaches the caller.
	   */
	  public void removeUserProfile(String userName) throws Exception {
		  DirContext ctx = null;
		  try {
	        // modify environment entry to set Principal 
		    Properties props = new Properties();        
	        // The principal is the configured common-name attribute, "=", the configured user, ",
	        // " and then the root context, and the unbind runs under that identity.
	        String uc0 = ConfigurationLookupUtility.getTokenNamed("dir.object.commonName") + "=" + ConfigurationLookupUtility.getTokenNamed("alliance.config.user")
			+ ", " + ConfigurationLookupUtility.getTokenNamed("root.context");
	        
	        String uc1 = ConfigurationLookupUtility.getTokenNamed("alliance.config.password");
	               
	        props.setProperty(Context.SECURITY_PRINCIPAL, uc0);
	        props.setProperty(Context.SECURITY_CREDENTIALS, uc1);
	        // create an internal context with new credentials
	        ctx = ConfigurationLookupUtility.getContext(props);
	        ctx.unbind("cn=" + userName + "," + this.searchPath);

		     	        
		  } finally{
	        // Releases the context even when unbind throws; ctx stays null if getContext failed,
	        // and nothing is released then.
	        if (ctx != null){
	            ConfigurationLookupUtility.releaseContext(ctx);

	        }     
	      }
	  }

	  public void udpateUserProfile(StringNameValuePair[] attrs) throws IOException {
	    try {
	      int modOp = DirContext.REPLACE_ATTRIBUTE;
	      // The user id pair is found through the token UserProfile.userId, while create uses
	      // person.userId; the pair is then dropped from the list so only the remaining attributes
	      // are replaced on the entry.
	      String userNameField = ConfigurationLookupUtility.getTokenNamed("UserProfile.userId");
	      StringNameValuePair pair = StringNameValuePair.getPairFromArray(userNameField, attrs);
	      StringNameValuePair[] filteredAttributes =
	          StringNameValuePair.removePairFromArray(userNameField, attrs);
	      String bindName = "cn=" + pair.getValue() + "," + this.searchPath;
	      ConfigurationLookupUtility.updateDirectoryObject(filteredAttributes, bindName, modOp);
	    } catch (Exception aExc) {
	      LOG.error(aExc.getMessage(), aExc);
	      throw new IOException(aExc.getMessage());
	    }
	  }
	}

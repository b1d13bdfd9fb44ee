/*
 * Declares the user-profile persistence contract: creating, removing and updating profiles from
 * name/value attribute arrays, fetching one by name, and listing profiles, either all, narrowed by
 * a search filter, or only active ones.
 */
package com.renmevel.user.dao;

import com.renmevel.user.domain.UserProfile;
import com.renmevel.util.StringNameValuePair;

import java.io.IOException;
import java.util.List;

public interface UserProfileDAO {

	public void createUserProfile(StringNameValuePair[] attrs) throws IOException;

	public void removeUserProfile(String aName) throws Exception;

	public void udpateUserProfile(StringNameValuePair[] attrs) throws IOException;

	public UserProfile getUserProfileForName(String aName);
	
	public List<UserProfile> getAllUserProfiles();

	public List<UserProfile> getAllUserProfiles(String searchFilter);

	public List<UserProfile> getAllActiveUserProfiles();

}

/*
 * Declares the directory operations for user accounts stored beneath a named terminal server:
 * search with a filter, look up by name, create, update and remove, each scoped by the server
 * name.
 */
package com.renmevel.ads.user.dao;

import com.renmevel.ads.user.domain.ClassicUserAccount;
import com.renmevel.util.StringNameValuePair;

import java.util.List;

public interface ClassicUserAccountDAO
{
	public void removeADSUserAccount(String userName, String serverName);
	
	public List<ClassicUserAccount> getAllADSUserAccounts(String filterName, String serverName);
	
	public void createADSUserAccount(StringNameValuePair[]  netValPerArray, String serverName);
	
	public void udpateADSUserAccount(StringNameValuePair[]  netValPerArray, String serverName);
	
	public ClassicUserAccount getADSUserAccountForName(String nameValue, String serverName);
}

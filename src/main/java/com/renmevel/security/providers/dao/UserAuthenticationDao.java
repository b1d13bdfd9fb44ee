package com.renmevel.security.providers.dao;

import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.userdetails.UserDetails;
import org.springframework.dao.DataAccessException;

/**
 * Acegi Authentication DAO interface<p>
 * 
 * Defines method(s) for handling users being known in Acegi
 * 
 */
public interface UserAuthenticationDao {

	/**
	 * Get Acegi UserDetails by username and password
	 *
	 * @param username
	 * @param password
	 * @return UserDetails
	 * @throws DataAccessException
	 */
	public UserDetails loadUserByUsernameAndPassword(String username, String password)  throws DataAccessException, BadCredentialsException;
	
	/**
	 * Get Acegi UserDetails by username and password, but do not do auditing
	 *
	 * @param username
	 * @param password
	 * @return UserDetails
	 * @throws DataAccessException
	 */
	public UserDetails loadUserByUsernameAndPasswordNoAudit(String username, String password)  throws DataAccessException, BadCredentialsException;
	

}

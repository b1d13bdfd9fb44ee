/*
 * Represents a signed-in user by wrapping an acegi UserDetails: authorities, password and the
 * account-state flags are read from the wrapped object, while names, attributes, active flag, ADS
 * credentials and session key live in this object's own fields and are filled by setters. The
 * application user key and the user profile are fetched on demand from Spring beans looked up by
 * name, keyed by this object's username.
 */
package com.renmevel.user.domain;

import com.renmevel.dao.ApplicationUserDAO;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.util.SpringBeanLocator;

import java.util.HashMap;

import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.userdetails.UserDetails;

public class AllianceUser implements AllianceUserDetails {

	private boolean active = false;
	/**
	 * Raw map of extra attributes; getAttribute casts each value to String, so reading a
	 * non-String value throws ClassCastException.
	 */
	private HashMap attributes = new HashMap();
	private String givenName = "";
	private String surname = "";
	private String username = "";
	private String displayName = "";
	private String adsUserName = null;
	private String adsPassword = null;
	private String v3SessionKey = null;
	
	/**
	 * This wrapper class hold's the acegi security userDetails object to
	 * provide further support
	 */
	private UserDetails userDetails;
	/**
	 * The delegating getters call the wrapped object directly, so it must be non-null, set here or
	 * through setUserDetails, before they are used.
	 */
	public AllianceUser(UserDetails userDetails) {
		 this.userDetails = userDetails; 
	 }

	public GrantedAuthority[] getAuthorities() {
		return userDetails.getAuthorities();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getGivenName() {
		return givenName;
	}

	public String getPassword() {
		return userDetails.getPassword();
	}

	public String getSurname() {
		return surname;
	}

	/**
	 * Returns the local field, not the wrapped object's username; it stays empty until setUsername
	 * is called, and both bean lookups below key on it.
	 */
	public String getUsername() {
		return username;
	}

	public boolean isAccountNonExpired() {
		return userDetails.isAccountNonExpired();
	}

	public boolean isAccountNonLocked() {
		return userDetails.isAccountNonLocked();
	}

	public boolean isCredentialsNonExpired() {
		return userDetails.isCredentialsNonExpired();
	}

	public boolean isEnabled() {
		return userDetails.isEnabled();
	}

	public String toString() {
		return getUsername();
	}

	public HashMap getAttributes() {
		return attributes;
	}

	/**
	 * Looks up the applicationUserDAO bean on every call and queries it by username, so the key
	 * reflects the stored record at call time.
	 */
	public long getApplicationUserKey() {
		ApplicationUserDAO applicationUserDAO = (ApplicationUserDAO) SpringBeanLocator
				.getBean("applicationUserDAO");
		ApplicationUser appUser = applicationUserDAO
				.findByUserName(this.getUsername());
		return appUser.getObjectId();
	}

	/**
	 * Each call goes to the userProfileDAO bean; a null result means the DAO found no profile for
	 * this username.
	 */
	public UserProfile getUserProfile() {
		UserProfileDAO userProfileDao = (UserProfileDAO) SpringBeanLocator
				.getBean("userProfileDAO");
		return userProfileDao
				.getUserProfileForName(this.getUsername());
	}

	
	
	/**
	 * @return the adsPassword
	 */
	public String getAdsPassword() {
		return adsPassword;
	}

	/**
	 * @return the adsUserName
	 */
	public String getAdsUserName() {
		return adsUserName;
	}

	
	/**
	 * @return the active
	 */
	public boolean isActive() {
		return active;
	}

	//Setters

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Keeps the passed map itself rather than copying its entries, so later changes to that map
	 * show through getAttributes and getAttribute.
	 */
	public void setAttributes(HashMap attributes) {
		this.attributes = attributes;
	}
	
	public String getAttribute(String attributeName) {
		return (String) attributes.get(attributeName);
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public void setAdsPassword(String adsPassword) {
		this.adsPassword = adsPassword;
	}

	public void setAdsUserName(String adsUserName) {
		this.adsUserName = adsUserName;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.user.domain.AllianceUserDetails#getV3SessionKey()
	 */
	public String getV3SessionKey() {
		return v3SessionKey;
	}

	public void setV3SessionKey(String sessionKey) {
		this.v3SessionKey = sessionKey;
		
	}
	
}

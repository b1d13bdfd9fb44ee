/*
 * Adds to acegi UserDetails the names, user profile, ADS credentials and session key the
 * application reads from a signed-in user.
 */
package com.renmevel.user.domain;

import org.acegisecurity.userdetails.UserDetails;

public interface AllianceUserDetails extends UserDetails {
	public String getDisplayName();
	public String getGivenName();
	public String getSurname();
	public UserProfile getUserProfile();
	public String getAdsUserName();
	public String getAdsPassword();
	public String getV3SessionKey();

}

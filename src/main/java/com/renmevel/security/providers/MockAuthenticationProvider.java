/*
 * Accepts any request whose principal and credentials are both non-empty, without checking them
 * against any store, and returns a token for a mock user holding every role listed. The request is
 * cast, checked for empty values, turned into an Acegi User and wrapped in an AllianceUser, which
 * becomes the principal of the returned token.
 */
package com.renmevel.security.providers;

import com.renmevel.user.domain.AllianceUser;

import org.acegisecurity.Authentication;
import org.acegisecurity.AuthenticationException;
import org.acegisecurity.BadCredentialsException;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.GrantedAuthorityImpl;
import org.acegisecurity.providers.AuthenticationProvider;
import org.acegisecurity.providers.UsernamePasswordAuthenticationToken;
import org.acegisecurity.userdetails.User;

/**
 * Mock authentication provider that grants all roles to any non-empty user name and password
 * 
 */
public class MockAuthenticationProvider implements AuthenticationProvider {

	public Authentication authenticate(Authentication authentication) throws AuthenticationException {

		// The cast throws ClassCastException for other token types, and supports accepts every
		// class, so only username/password tokens should reach this provider.
		final UsernamePasswordAuthenticationToken upat = (UsernamePasswordAuthenticationToken) authentication;

		if (upat.getCredentials() == null || upat.getCredentials().equals("")
				|| upat.getPrincipal() == null || upat.getPrincipal().equals(""))
			throw new BadCredentialsException("A user name and password are required");

		final GrantedAuthority[] gas = new GrantedAuthority[] {
				new GrantedAuthorityImpl("ROLE_USER"),
				new GrantedAuthorityImpl("ROLE_BUDGET_DEPT_MANAGER"),
				new GrantedAuthorityImpl("ROLE_BUDGET_MANAGER"),
				new GrantedAuthorityImpl("ROLE_CLINICAL_DEPT_MANAGER"),
				new GrantedAuthorityImpl("ROLE_CLINICAL_ANALYST"),
				new GrantedAuthorityImpl("ROLE_COST_ANALYST"),
				new GrantedAuthorityImpl("ROLE_COST_DEPT_MANAGER"),
				new GrantedAuthorityImpl("ROLE_SECURITY_ADMIN"),
				new GrantedAuthorityImpl("ROLE_SYSTEM_ADMIN"),
				new GrantedAuthorityImpl("ROLE_ALLIANCE_ADMIN")
				};
		// The password is stored as "N/A"; the four flags mark the account enabled, unexpired,
		// credentials unexpired and unlocked.
		final User acegiUser = new User(upat.getPrincipal().toString(), "N/A", true, true, true, true, gas);
		final AllianceUser allianceUser = new AllianceUser(acegiUser);
		allianceUser.setUsername(acegiUser.getUsername());
		allianceUser.setDisplayName("Mock User");
		allianceUser.setGivenName("Mock User FirstName");
		allianceUser.setSurname("Mock User LastName");
		// Passing the authorities makes this token count as authenticated; the original
		// credentials are kept.
		final UsernamePasswordAuthenticationToken result = new UsernamePasswordAuthenticationToken(allianceUser,
				authentication.getCredentials(), gas);
		// Request details, such as web details, carry over; null stays null.
		result.setDetails(upat.getDetails() != null ? upat.getDetails() : null);
		return result;
	}

	public boolean supports(Class authentication) {
		return true;
	}

}

package com.renmevel.security.providers;

import org.acegisecurity.userdetails.UserDetails;

/**
 * Similar to the PasswordAuthenticationProvider, but loads users without auditing
 */
public class NoAuditPasswordAuthenticationProvider extends PasswordAuthenticationProvider {

	/**
	 * Same checks as the parent provider, but the lookup skips the DAO's auditing.
	 */
	@Override
	protected UserDetails getUserFromBackend(final String username, final String password) {
		return getUserAuthenticationDao().loadUserByUsernameAndPasswordNoAudit(username, password);
	}

}

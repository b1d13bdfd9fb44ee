/*
 * Declares lookup of a secure user by code and a change of that user's password.
 */
package com.renmevel.contracting.dao;

import com.renmevel.contracting.domain.SecureUser;

public interface SecureUserDAO {

	SecureUser getSecureUser(String code);

	void updateSecureUserPassword(SecureUser su, String password);
}

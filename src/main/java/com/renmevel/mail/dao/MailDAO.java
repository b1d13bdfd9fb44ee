package com.renmevel.mail.dao;

import com.renmevel.mail.MailConfig;

/**
 * LDAP config file entries related to EMAIL:
 * 
 * email cn=email,authDomain=${authDomain},cn=defaultEntries,ou=author email
 * email.smtp.server server:port (port optional, but needed to support mult. servers)
 * email.smtp.pass smtp.pass
 * email.smtp.user user
 * email.smtp.tls boolean - does connection use tls (ssl)?
 * email.address "from" email, must be valid
*/

public interface MailDAO {
	
	/**
	 * Builds mail settings from configuration; see the implementation for what is left unset when
	 * lookup fails.
	 */
	public abstract MailConfig getMailConfig();
	
}

/*
 * Reads the outgoing-mail settings from one directory entry and copies them into a new MailConfig.
 * The entry name and every attribute name are resolved through ConfigurationLookupUtility tokens,
 * so the property keys below are token names, not attribute names. getMailConfig always returns a
 * MailConfig, even when the lookup fails.
 */
package com.renmevel.mail.dao;

import com.renmevel.mail.MailConfig;
import com.renmevel.util.ConfigurationLookupUtility;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

import org.apache.log4j.Logger;

public class MailDAOImpl implements MailDAO {

	private static final Logger LOG = Logger.getLogger(MailDAOImpl.class);

	public static final String SMTP_USER = "email.smtp.user";
	public static final String SMTP_PASS = "email.smtp.pass";
	public static final String SMTP_TLS = "email.smtp.tls";
	public static final String SMTP_SERVER = "email.smtp.server";
	public static final String ADDRESS = "email.address";
	
	public static final String LOOKUP_NAME = "email";
	public static final String CONFIG_SUBTREE = "config.subtree";
	public static final String REPOSITORY_TREE = "repository.tree";
	
	/**
	 * Resolved once per instance, when it is constructed: the entry token and the subtree token
	 * joined by ", ".
	 */
	private String objName = ConfigurationLookupUtility.getTokenNamed(LOOKUP_NAME)+", "+ConfigurationLookupUtility.getTokenNamed(CONFIG_SUBTREE);
	
	/* (non-Javadoc)
	 * @see com.renmevel.mail.dao.MailDAO#getMailConfig()
	 */
	@Override
	public MailConfig getMailConfig() {
		MailConfig mailConfig = new MailConfig();

		try {
			// A NamingException here or in any later get() skips the remaining setters, so the
			// config comes back only partly filled.
			Attributes attrs = ConfigurationLookupUtility.getContext().getAttributes(objName);
			
			mailConfig.setEmailAddress((String)attrs.get(ConfigurationLookupUtility.getTokenNamed(ADDRESS)).get());
			// The value is "server" or "server:port", e.g. "smtp.host:587" splits into "smtp.host"
			// and "587".
			String[] server = ((String)attrs.get(ConfigurationLookupUtility.getTokenNamed(SMTP_SERVER)).get()).split(":");
			mailConfig.setSmtpServer(server[0]);
			if (server.length > 1) {
				// A non-numeric port throws NumberFormatException, which the NamingException
				// handler does not catch.
				mailConfig.setSmtpPort(new Integer(server[1]));
			} else {
				LOG.warn("SMTP port not setin LDAP  -- syntax(smtp-server):  server:port -- using default port ");
			}
			// Boolean's String constructor yields true only for "true" in any case; any other text
			// gives false.
			mailConfig.setUsetls((new Boolean((String)attrs.get(ConfigurationLookupUtility.getTokenNamed(SMTP_TLS)).get())));
			Attribute attr = attrs.get(ConfigurationLookupUtility.getTokenNamed(SMTP_USER));
			// User and password are optional: a missing attribute leaves the field null instead of
			// failing.
			mailConfig.setSmtpUser(attr != null ? (String)attr.get() : null);
			attr = attrs.get(ConfigurationLookupUtility.getTokenNamed(SMTP_PASS));
			mailConfig.setSmtpPass(attr != null ? (String)attr.get() : null);
		}
		catch (NamingException e) {
			LOG.error("got an exception retreaving info from ldap:", e);
		}

		return mailConfig;
	}
}

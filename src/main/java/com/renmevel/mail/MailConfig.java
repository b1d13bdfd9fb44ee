package com.renmevel.mail;

/**
 * Mail settings read from the directory: the sender address and the SMTP server to send through.
 * A port left null means the server's default port; user and password are null when the server
 * takes mail without logging in.
 */
public class MailConfig {

	private String emailAddress;
	private String smtpServer;
	private Integer smtpPort;
	/**
	 * A Boolean, so it may be null. Unboxing a null value throws NullPointerException.
	 */
	private Boolean usetls;
	private String smtpUser;
	private String smtpPass;

	/** The "from" address of outgoing mail. */
	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getSmtpServer() {
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer) {
		this.smtpServer = smtpServer;
	}

	/**
	 * Null when no port is set, and unboxing that null throws NullPointerException.
	 */
	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	/** Whether the connection to the server uses TLS. */
	public Boolean getUsetls() {
		return usetls;
	}

	public void setUsetls(Boolean usetls) {
		this.usetls = usetls;
	}

	public String getSmtpUser() {
		return smtpUser;
	}

	public void setSmtpUser(String smtpUser) {
		this.smtpUser = smtpUser;
	}

	public String getSmtpPass() {
		return smtpPass;
	}

	public void setSmtpPass(String smtpPass) {
		this.smtpPass = smtpPass;
	}
}

/*
 * Value object for the connection details of a terminal server account: address, domain, folders,
 * user name, password, port and report table name, all held as strings. The eight-argument
 * constructor takes its values in a different order from the field declarations, so callers must
 * follow its parameter list. Equality compares all eight fields with null-safe checks, while the
 * hash is built from seven of them.
 */
package com.renmevel.classic.domain;

import java.util.Objects;

public class TerminalServerAccount {
	
	private String termServerAddress;
	private String domain;
	private String allianceFolder;
	private String userName;
	private String password;
	private String port;
	private String crystalFolder;
	private String  rptFlexReportTableName;
	
	public TerminalServerAccount() {
		super();
	}
	
	/**
	 * Port comes before crystalFolder in this parameter order, and the composite user type passes
	 * its columns in exactly this order.
	 */
	public TerminalServerAccount(String termServerAddress, String domain, String allianceFolder, String userName, String password, String port, String crystalFolder, String rptFlexReportTableName) {
		super();
		this.allianceFolder = allianceFolder;
		this.password = password;
		this.port = port;
		this.termServerAddress = termServerAddress;
		this.domain = domain;
		this.userName = userName;
		this.crystalFolder = crystalFolder;
		this.rptFlexReportTableName = rptFlexReportTableName;
	}

	public String getAllianceFolder() {
		return allianceFolder;
	}
	public void setAllianceFolder(String allianceFolder) {
		this.allianceFolder = allianceFolder;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getTermServerAddress() {
		return termServerAddress;
	}
	public void setTermServerAddress(String termServerAddress) {
		this.termServerAddress = termServerAddress;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	

	@Override
	public int hashCode() {
		// Concatenates seven fields, with null fields turned into the text null, and hashes the
		// result; rptFlexReportTableName is left out. Different field splits can give the same
		// text, for example alliance folder ab with password c, and alliance folder a with
		// password bc, which is allowed for unequal objects.
		String hashStr = this.getAllianceFolder() + this.getPassword() + this.getTermServerAddress()  +
		this.getDomain()  + this.getUserName() + this.getCrystalFolder() + this.getPort();
		return hashStr.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Any argument that is not an account, including null, is unequal.
		if(!(obj instanceof TerminalServerAccount)) {
			return false;
		} else {
			TerminalServerAccount other = (TerminalServerAccount)obj;
			// Null fields compare equal only to null fields;
			// rptFlexReportTableName is compared here but not hashed, which stays consistent.
			return Objects.equals(other.getAllianceFolder(), this.getAllianceFolder()) && 
			Objects.equals(other.getPassword(), this.getPassword()) && 
			Objects.equals(other.getTermServerAddress(), this.getTermServerAddress()) && 
			Objects.equals(other.getDomain(), this.getDomain()) && 
			Objects.equals(other.getUserName(), this.getUserName())  && 
			Objects.equals(other.getCrystalFolder(), this.getCrystalFolder()) &&
			Objects.equals(other.getPort(), this.getPort()) &&
			Objects.equals(other.getRptFlexReportTableName(), this.getRptFlexReportTableName());
		}
	}

	public String getCrystalFolder() {
		return crystalFolder;
	}

	public void setCrystalFolder(String crystalFolder) {
		this.crystalFolder = crystalFolder;
	}

	public String getRptFlexReportTableName() {
		return rptFlexReportTableName;
	}

	public void setRptFlexReportTableName(String rptFlexReportTableName) {
		this.rptFlexReportTableName = rptFlexReportTableName;
	}
}

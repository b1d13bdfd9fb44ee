/*
 * Carries an account name, password, port, user id and report table name as plain mutable strings,
 * each with a getter and setter, none checked, defaulted beyond null or derived from another.
 */
package com.renmevel.ads.user.domain;

public class ClassicUserAccount {

	String accountName;
	String password;
	String port;
	String userId;

	String rptFlexReportTableName;

	public String getAccountName() {
		return accountName;
	}
	public String getPassword() {
		return password;
	}
	public String getPort() {
		return port;
	}
	public String getUserId() {
		return userId;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRptFlexReportTableName() {
		return rptFlexReportTableName;
	}
	public void setRptFlexReportTableName(String rptFlexReportTableName) {
		this.rptFlexReportTableName = rptFlexReportTableName;
	}
}

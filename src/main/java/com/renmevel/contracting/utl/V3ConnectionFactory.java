/*
 * Opens JDBC connections through an injected DataSource using the caller's own credentials, marks
 * them read-only, and closes them, logging each step through log4j. openConnection checks its
 * arguments, records the user name, gets the connection through openConnectionUsingDataSource,
 * then applies read-only mode. closeConnection logs under the recorded name. setAllianceDataSource
 * must be called before any connection is opened. Every SQLException is logged and then rethrown.
 */
package com.renmevel.contracting.utl;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * This is our connection factory so we can
 * define how to get our connections
 */
public class V3ConnectionFactory {
	private static final Logger LOG = Logger.getLogger(V3ConnectionFactory.class);

	/**
	 * Set only through setAllianceDataSource; while it is null, openConnection fails with a
	 * NullPointerException.
	 */
	private DataSource allianceDataSource;
	
	/**
	 * Holds the user name from the latest openConnection call on this instance, so closeConnection
	 * logs that name whichever connection it is given.
	 */
	private String theUserName;
	
	/**
	 * Opens a read only connection for the given user.
	 * 
	 * @param userName
	 * @param password
	 * @return the opened connection
	 * @throws SQLException
	 */
	public Connection openConnection(String userName, String password) throws SQLException {
		// Missing credentials fail with an unchecked exception before anything is logged or the
		// stored user name changes.
		if(userName == null || password == null) throw new RuntimeException("OPEN::UserName and Password must be provided");
		
		// Stored before opening so the null-connection message below can read it back through
		// getUserName.
		setUserName(userName);

		Connection localUserConnection = null;
		
		try {
			LOG.info("OPEN::Trying to create a new read only connection for user " + userName);
			localUserConnection  = openConnectionUsingDataSource(userName, password);
			// A DataSource that returns null instead of throwing is turned into a SQLException, so
			// callers see a single failure type.
			if(localUserConnection == null)
				throw new SQLException("OPEN::Could not open connection for user " + getUserName());
			LOG.info("OPEN::Created a new read only connection for user " + userName);
			
			// A SQLException from setReadOnly takes the same log-and-rethrow path as a failed
			// open.
			localUserConnection.setReadOnly(true);
			
			return localUserConnection;

		} catch (SQLException e) {
			LOG.error("OPEN::Error creating connection for user " + userName, e);

			throw e;
		}
	}
	
	
	/**
	 * 
	 * @param userName
	 * @param password
	 * @return
	 * @throws SQLException
	 */
	private Connection openConnectionUsingDataSource(String userName, String password) throws SQLException {
		try {
			// The two-argument getConnection authenticates as the given user rather than with the
			// DataSource's configured account.
			Connection localUserConnection = getAllianceDataSource().getConnection(userName, password);
			LOG.info("OPEN::Open Connection for user " + userName + " using DataSource");
			
			return localUserConnection;
			
		} catch (SQLException sqle) {
			LOG.error("OPEN::Error getting connection for user " + userName + " using DataSource", sqle);
			
			throw sqle;
		}
	}
	
	/**
	 * 
	 * @param connectionToClose
	 * @throws SQLException
	 */
	public void closeConnection(Connection connectionToClose) throws SQLException {
		
		try {
			LOG.info("CLOSE::Closing connection for " + getUserName());
			// connectionToClose must not be null; a NullPointerException here is not caught by the
			// SQLException handler.
			connectionToClose.close();
			LOG.info("CLOSE::Connection Successfully Closed for " + getUserName());

		} catch (SQLException sqle) {
			LOG.error("CLOSE::Error closing connection for user " + getUserName(), sqle);

			throw sqle;
		}

	}

	
	//*************************************************************
	// 
	// Getters/Setters
	// 
	//*************************************************************
	private String getUserName() {
		return theUserName;
	}

	private void setUserName(String aUserName) {
		this.theUserName = aUserName;
	}

	private DataSource getAllianceDataSource() {
		return allianceDataSource;
	}

	public void setAllianceDataSource(DataSource allianceDataSource) {
		this.allianceDataSource = allianceDataSource;
	}

}

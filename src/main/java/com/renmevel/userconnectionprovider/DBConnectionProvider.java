/*
 * Supplies Hibernate with JDBC connections from a data source found through JNDI. When the
 * security manager holds a current user, each connection is opened under that user's credentials.
 * configure must run first: it resolves the data source and reads the isolation and auto-commit
 * settings that getConnection then applies to every connection it returns. The two static helpers
 * time each step only when debug logging is on, and all diagnostics go to one class-wide logger.
 */
package com.renmevel.userconnectionprovider;

import com.renmevel.user.domain.AllianceUserDetails;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.cfg.Environment;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.util.NamingHelper;
import org.hibernate.util.PropertiesHelper;

public class DBConnectionProvider implements ConnectionProvider {
	private static final Logger LOG= Logger.getLogger(DBConnectionProvider.class);

	/**
	 * Set by configure; getConnection refuses to hand out connections while this is null.
	 */
	private javax.sql.DataSource dataSource;
	/**
	 * Null when the isolation property is absent, in which case connections keep whatever level
	 * they were opened with.
	 */
	private Integer isolation;
	private boolean autoCommit;

	/**
	 * Configure the <tt>ConnectionProvider</tt>.
	 * The data source is looked up through JNDI.
	 * 
	 * @param props
	 *            Hibernate properties
	 */
	@Override
	public void configure(Properties props) throws HibernateException {

		long baseTime= getBaseTime();

		try {
			String dSource = null;
			if (props != null) {
				InitialContext ctx= NamingHelper.getInitialContext(props);
				
				dSource= props.getProperty(Environment.DATASOURCE);
				// Cleared before the lookup so a failed lookup reaches the not-found check below
				// instead of leaving an earlier source in place.
				dataSource = null;

				if (dSource != null) {
					Object obj = ctx.lookup(dSource);
					// An object bound under that name which is not a DataSource is treated the
					// same as a missing one.
					if (obj != null && obj instanceof DataSource) {
						dataSource= (DataSource) obj;
						LOG.debug("Using data source: " + dSource);
					}
				}
			}
			if (dataSource == null) {
				// This exception is caught by the handler below, logged, and rethrown wrapped with
				// the generic configure message.
				throw new HibernateException("Could not find data source: " + dSource);
			}

			isolation= PropertiesHelper.getInteger(Environment.ISOLATION, props);
	        autoCommit= PropertiesHelper.getBoolean(Environment.AUTOCOMMIT, props);
			
			LOG.debug("Configure complete " + formatElapsedTime(baseTime));

		}
		catch (Exception e) {
			String message= "Could not configure Connection Provider";
			LOG.error(message, e);
			throw new HibernateException(message, e);
		}
	}

	/**
	 * Grab a connection
	 * 
	 * @return a JDBC connection
	 * @throws SQLException
	 *             if impossible to get a connection
	 */
	@Override
	public Connection getConnection() throws SQLException {

		// Checked outside the try block, so this exception reaches the caller unwrapped and
		// unlogged.
		if (dataSource == null) throw new SQLException("No data source");

		long baseTime= getBaseTime();

		try {
			AllianceUserDetails aud= com.renmevel.security.SecurityManager.getInstance().getUser();
			String userName= aud == null ? null : aud.getUsername();

			Connection conn= null;
			// With a current user, the connection is opened with that user's name and ADS
			// password; otherwise the data source's default credentials are used.
			if (aud != null) {
				conn= dataSource.getConnection(userName, aud.getAdsPassword());
			}
			else {
				conn= dataSource.getConnection();
			}
			if (conn == null) {
				return null;
			}
            if (isolation != null)
                conn.setTransactionIsolation( isolation.intValue() );
	        // Auto-commit is changed only when it differs, which spares a driver call on
	        // connections already in the configured mode.
	        if ( conn.getAutoCommit() != autoCommit )
                conn.setAutoCommit(autoCommit);
            
			LOG.debug("Connection created " + (aud == null ? "(default user) " : "(user: " + userName + ") ") + formatElapsedTime(baseTime));

			return conn;

		}
		catch (Exception ex) {
			// Any failure here, including one from the security lookup, is logged and rethrown as
			// an SQLException that carries the cause.
			String message= "Could not get a new connection";
			LOG.error(message, ex);
			throw new SQLException(message, ex);

		}
	}

	@Override
	public void closeConnection(Connection conn) throws SQLException {

		long baseTime= getBaseTime();

		conn.close();

		LOG.debug("Connection closed " + formatElapsedTime(baseTime));
	}

	/**
	 * Only logs; the data source itself is left untouched.
	 */
	@Override
	public void close() throws HibernateException {
		LOG.debug("Close DBConnectionProvider");
	}

	
	
	/**
	 * Tells Hibernate not to use aggressive release after each statement with connections from
	 * this provider.
	 */
	@Override
	public boolean supportsAggressiveRelease() {
		return false;
	}
	
	
	/**
	 * Returns 0 when debug is off, so no clock call is made; formatElapsedTime checks the same
	 * flag, so the two stay consistent.
	 */
	private static long getBaseTime() {
		if (LOG.isDebugEnabled()) {
			return System.currentTimeMillis();
		}
		else {
			return 0;
		}
	}

	/**
	 * Returns null when debug is off; its only callers pass the result to LOG.debug, which then
	 * discards the whole message.
	 */
	private static String formatElapsedTime(long baseTime) {

		if (LOG.isDebugEnabled()) {
			return "(" + (System.currentTimeMillis() - baseTime) + " ms)";
		}
		else {
			return null;
		}
	}
}

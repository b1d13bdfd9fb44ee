/*
 * Finds secure users by code, ignoring case, and changes a user's password in the database account
 * named by that code. The DDL and a merge of the SecureUser run in one transaction, on a fresh
 * session opened inside a template callback. Failures are logged, rolled back and rethrown as
 * SQLException.
 */
package com.renmevel.contracting.dao.hibernate;

import com.renmevel.contracting.dao.SecureUserDAO;
import com.renmevel.contracting.domain.SecureUser;
import com.renmevel.contracting.utl.V3ConnectionFactory;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SecureUserHibernateDAOImpl extends AbstractHibernateDao implements SecureUserDAO {

	private static final Logger LOG = Logger.getLogger(SecureUserHibernateDAOImpl.class);
	
	public V3ConnectionFactory v3ConnectionFactory;
	
	/* (non-Javadoc)
	 * @see com.renmevel.dao.AbstractHibernateDao#getDomainClass()
	 */
	@Override
	public Class getDomainClass() {
		return SecureUser.class;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.SecureUserDAO#getSecureUser(java.lang.String)
	 */
	@Override
	public SecureUser getSecureUser(final String code) {
		 // Both sides are upper-cased, so code abc matches a stored ABC or Abc. A null code throws
		 // NullPointerException, and several matching users make uniqueResult throw.
		 SecureUser su = ( SecureUser ) getHibernateTemplate().execute(new HibernateCallback() {
			 @Override
			 public Object doInHibernate(Session session) throws HibernateException, SQLException {
				 StringBuffer buffer = new StringBuffer();
				 buffer.append( " from SecureUser su " );
				 buffer.append( " where upper(su.code) = :code " );
				 Query query = session.createQuery( buffer.toString() );
				 query.setString( "code", code.toUpperCase() );
				 return ( SecureUser )query.uniqueResult();
				 
			 }
		 });
		 return su;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.SecureUserDAO#updateSecureUserPassword(com.renmevel.contracting.domain.SecureUser, java.lang.String)
	 */
	@Override
	public void updateSecureUserPassword(final SecureUser su, final String newPassword) {
		getHibernateTemplate().execute(new HibernateCallback() {
			 @Override
			 public Object doInHibernate(Session s) throws HibernateException, SQLException {

				 // The callback's session is not used; this new session with auto flush carries
				 // both the DDL and the merge.
				 Session session = getNewSession();
				 session.setFlushMode(FlushMode.AUTO);
				 Transaction tx = null;
				 Query query = null;
				 try {
					 tx = session.beginTransaction();

					 // alter oracle user password; DDL takes no bind parameters, so both values are quoted
					 StringBuffer sb = new StringBuffer();
					 // For code abc and password p1 the statement becomes ALTER user "ABC"
					 // IDENTIFIED by "p1"; the code is upper-cased but the password keeps its
					 // case.
					 sb.append("ALTER user "+quote(su.getCode().toUpperCase()));
					 sb.append(" IDENTIFIED by "+quote(newPassword));

					 query = session.createSQLQuery(sb.toString());
					 query.executeUpdate();
					 LOG.info("Synchronizing passwords: Active directory user oracle password updated for user "+ su.getCode());
					   
					 // Update persistable password				 
					 session.merge(su);
					 // merge writes su's current state, which this method never changes, so the
					 // stored row reflects whatever su already holds.
					 LOG.info("Synchronizing passwords: Active directory user SECUREUSER.password updated for user "+ su.getCode());
					 
					 tx.commit();
				 } catch (Exception e) {
				 	LOG.info("Synchronizing passwords: Failed to update oracle password for user "+ su.getCode());
					 tx.rollback();
					 // The cause's message is used when there is one. Only the message text is
					 // carried over, not the original exception.
					 throw new SQLException(e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
				 }finally {
				 	// Close failures are swallowed so they cannot replace an exception already
				 	// thrown.
				 	try{
				 		session.close();
				 	}catch(RuntimeException e){}
				 }
				 return null;
			 }
		 });
	}

	// Wraps a value in double quotes for use in Oracle DDL; a value containing a double quote is rejected.
	private static String quote(String value) throws SQLException {
		// Rejecting a double quote stops the value from ending its quoted identifier early and
		// changing the statement.
		if ( value.indexOf('"') >= 0 ) {
			throw new SQLException("Invalid character in user name or password");
		}
		return "\"" + value + "\"";
	}

	private void closeSession(Session session) {
		if ( session != null ) {
			session.close();
		}
	}

	private void closeConnection(Connection localUserConnection) throws SQLException {
		if ( localUserConnection != null ) {
			v3ConnectionFactory.closeConnection(localUserConnection);
		}
	}

	private V3ConnectionFactory getV3ConnectionFactory() {
		return v3ConnectionFactory;
	}

	public void setV3ConnectionFactory(V3ConnectionFactory connectionFactory) {
		this.v3ConnectionFactory = connectionFactory;
	}
}

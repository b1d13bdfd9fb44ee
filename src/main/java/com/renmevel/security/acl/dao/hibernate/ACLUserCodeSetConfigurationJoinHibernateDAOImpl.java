/*
 * Reads, saves and deletes, through Hibernate, the configurations that tie a user name to a code
 * set. Lookups and the template-bound save and delete run through the Spring HibernateTemplate, so
 * they join the session and transaction it manages. The short-session variants open their own
 * session with getNewSession and run begin, work and commit. On a HibernateException they roll
 * back and rethrow it as DataSetProcessException, and they close the session in every case. Both
 * delete paths build the same bulk HQL delete with createDeleteQuery, which matches on user name
 * and code set together.
 */
package com.renmevel.security.acl.dao.hibernate;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.security.acl.dao.ACLUserCodeSetConfigurationJoinDAO;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate implementation of ACLUserCodeSetConfigurationJoinDAO. The plain methods work in the
 * template's session; the short-session methods commit in a new session of their own.
 */
public class ACLUserCodeSetConfigurationJoinHibernateDAOImpl extends AbstractHibernateDao implements ACLUserCodeSetConfigurationJoinDAO {

	private static final Logger LOG = Logger.getLogger(ACLUserCodeSetConfigurationJoinHibernateDAOImpl.class);

	@Override
	public Class getDomainClass() {
		return ACLUserCodeSetConfigurationJoin.class;
	}

	/**
	 * @return the configuration of the user for the code set, or null when there is none
	 */
	@Override
	public ACLUserCodeSetConfigurationJoin findBy(final String userName, final CodeSet codeSet) {
		return (ACLUserCodeSetConfigurationJoin) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(" from ACLUserCodeSetConfigurationJoin j where j.userName = :userName and j.codeSet = :codeSet ");
				query.setString("userName", userName);
				query.setEntity("codeSet", codeSet);
				// uniqueResult gives null when no row matches and throws if more than one does, so
				// each user name and code set pair must have at most one row.
				return query.uniqueResult();
			}
		});
	}

	@Override
	public List<ACLUserCodeSetConfigurationJoin> findBy(final String userName) {
		return (List<ACLUserCodeSetConfigurationJoin>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(" from ACLUserCodeSetConfigurationJoin j where j.userName = :userName ");
				query.setString("userName", userName);
				// An empty list, not null, comes back when the user has no configurations.
				return query.list();
			}
		});
	}

	@Override
	public List<ACLUserCodeSetConfigurationJoin> findBy(final CodeSet codeSet) {
		return (List<ACLUserCodeSetConfigurationJoin>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Query query = session.createQuery(" from ACLUserCodeSetConfigurationJoin j where j.codeSet = :codeSet ");
				query.setEntity("codeSet", codeSet);
				return query.list();
			}
		});
	}

	@Override
	public void saveOrUpdateACLUserCodeSetConfiguration(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin) {
		getHibernateTemplate().saveOrUpdate(aclUserCodeSetConfigurationJoin);
	}

	/**
	 * Saves in a new session and commits at once, whatever transaction the caller is in.
	 */
	@Override
	public void saveOrUpdateACLUserCodeSetConfigurationShortSession(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin) {
		Session session = getNewSession();
		try {
			session.beginTransaction();
			session.saveOrUpdate(aclUserCodeSetConfigurationJoin);
			// The explicit flush sends the SQL before commit, so a failing write throws inside the
			// try and reaches the rollback.
			session.flush();
			session.getTransaction().commit();
		} catch (HibernateException e) {
			// The partial work is undone first. The caller sees only the DataSetProcessException,
			// and the cause is kept in the log.
			session.getTransaction().rollback();
			LOG.error("saveOrUpdateACLUserCodeSetConfigurationShortSession failed:", e);
			throw new DataSetProcessException("User code set configuration update failed");
		} finally {
			// Errors from close are swallowed so they cannot replace the normal return or the
			// exception already thrown.
			try { session.close(); } catch (HibernateException e) {}
		}
	}

	@Override
	public void removeACLUserCodeSetConfigurationJoin(ACLUserCodeSetConfigurationJoin aclUserCodeSetConfigurationJoin) {
		getHibernateTemplate().delete(aclUserCodeSetConfigurationJoin);
	}

	@Override
	public void removeACLUserCodeSetConfigurationJoin(final String userName, final CodeSet codeSet) {
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// executeUpdate returns the number of deleted rows, 0 when nothing matches, and
				// the count is dropped. A missing configuration is not an error.
				return Integer.valueOf(createDeleteQuery(session, userName, codeSet).executeUpdate());
			}
		});
	}

	/**
	 * Deletes in a new session and commits at once, whatever transaction the caller is in.
	 */
	@Override
	public void removeACLUserCodeSetConfigurationJoinShortSession(String userName, CodeSet codeSet) {
		Session session = getNewSession();
		try {
			session.beginTransaction();
			// A bulk HQL delete goes straight to the database without loading the entity, so
			// objects already held in a session are not updated by it.
			createDeleteQuery(session, userName, codeSet).executeUpdate();
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("removeACLUserCodeSetConfigurationJoinShortSession failed:", e);
			throw new DataSetProcessException("User code set configuration removal failed");
		} finally {
			try { session.close(); } catch (HibernateException e) {}
		}
	}

	/**
	 * The query is built with both parameters bound but not run. The caller owns the session and
	 * runs executeUpdate inside its own transaction or template callback.
	 */
	private Query createDeleteQuery(Session session, String userName, CodeSet codeSet) {
		Query query = session.createQuery(" delete from ACLUserCodeSetConfigurationJoin j where j.userName = :userName and j.codeSet = :codeSet ");
		query.setString("userName", userName);
		query.setEntity("codeSet", codeSet);
		return query;
	}
}

/*
 * Implements lock persistence with Hibernate, and most methods open a session from the inherited
 * session factory and close it before returning. Lookups build HQL from pieces.
 * HibernateQueryUtil.splitBigInStatement turns id lists into in-clauses and gathers their named
 * parameters in a map, which is bound once the query is created. Writes run in a transaction:
 * createLock saves the coordinates of a new lock. Removal uses native SQL for a single lock, or
 * deletes matching LockClient entities for a server or a user.
 */
package com.renmevel.locking.dao.hibernate;

import com.renmevel.budget.domain.BudgetModule;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.locking.dao.DomainLockingDAO;
import com.renmevel.locking.domain.DomainLock;
import com.renmevel.locking.domain.LockClient;
import com.renmevel.locking.domain.LockCoordinate;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.exception.ConstraintViolationException;
import org.hibernate.exception.LockAcquisitionException;

public class DomainLockingHibernateDAOImpl extends AbstractHibernateDao
implements DomainLockingDAO {
	private static final Logger LOG = Logger
			.getLogger(DomainLockingHibernateDAOImpl.class);
	protected static final String NATIVE_SQL_DELETE_BY_LOCK_ID_LOCK = "delete from domainlock2 dl where dl.objectid = :domainlock";
	protected static final String NATIVE_SQL_DELETE_BY_LOCK_ID_LOCK_COORD = "delete from lock_coordinate lc where lc.domainlock = :domainlock ";

	@Override
	public Class getDomainClass() {
		return LockCoordinate.class;
	}

	@Override
	public List<LockCoordinate> findExistingLockCoordinates(
			final Long budgetProcessId,final BudgetModule budgetModule,
			final List<Long> entityIds, final List<Long> departmentIds) {
		// Any missing argument yields an empty list without touching the database; what isNullable
		// counts as missing is decided by the base class.
		if (isNullable(entityIds, departmentIds) || budgetProcessId == null || budgetModule == null) {
			return Collections.emptyList();
		}

		String result;
		final StringBuilder sb = new StringBuilder(
				"from LockCoordinate lc where");

		// splitBigInStatement returns the in-clause text and fills this map with the parameter
		// names it used and their value lists, bound after the query is created.
		final Map<String, List> entityParamMap = new HashMap<>();
		result = HibernateQueryUtil.splitBigInStatement(entityIds,
				" lc.entityId in (:entites)", entityParamMap);

		sb.append(result);

		// Department parameters go into their own map and are bound by their own loop below.
		final Map<String, List> departmentParamMap = new HashMap<>();
		sb.append(" and ");

		result = HibernateQueryUtil.splitBigInStatement(departmentIds,
				" lc.departmentId in (:departments) ", departmentParamMap);


		sb.append(result);
		// The finished HQL is: entity in-clause, and department in-clause, and module id and
		// process id equal; the module is bound by its id to match the stored budgetModuleId.
		sb.append(" and lc.budgetModuleId = :module and lc.budgetProcessId = :budgetProcess ");

		final Session session = this.getSessionFactory().openSession();
		final Query query = session.createQuery(sb.toString());
		for (final Map.Entry<String, List> param : entityParamMap.entrySet()) {
			query.setParameterList(param.getKey(), param.getValue());
		}
		for (final Map.Entry<String, List> param : departmentParamMap.entrySet()) {
			query.setParameterList(param.getKey(), param.getValue());
		}
		query.setParameter("budgetProcess", budgetProcessId);
		query.setParameter("module", budgetModule.getId());

		final List listResult = query.list();
		session.close();
		return listResult;
	}

	@Override
	public boolean createLock(final List<LockCoordinate> lockCoordinateList,
			final DomainLock dl, final LockClient lockClient) {
		// Returns false when any input is missing or the DomainLock already has an object id, so
		// only a lock not yet stored is created.
		if (lockClient == null || isNullable(lockCoordinateList) || dl == null
				|| dl.getObjectId() != null) {
			return false;
		}
		// Each coordinate is linked to the lock, and the lock to its client, before saving,
		// because only the coordinates are passed to save.
		for (final LockCoordinate lc : lockCoordinateList) {
			lc.setDomainLock(dl);
		}
		dl.setLockClient(lockClient);
		final Session session = this.getSessionFactory().openSession();
		// A LockAcquisitionException or ConstraintViolationException becomes a false result rather
		// than a thrown error; other exceptions still propagate after the session is closed in
		// finally.
		try {
		session.beginTransaction();
		for (final LockCoordinate lc : lockCoordinateList) {
			session.save(lc);
		}
		session.getTransaction().commit();
		}
		catch (final LockAcquisitionException e) {
			LOG.info("Likely deadlock detected!");
			return false;
		}
		catch (final ConstraintViolationException e) {
			LOG.info("Got constraint violation on locking:" + e);
			return false;
		}
		finally {
			session.close();
		}
		return true;
	}

	@Override
	public boolean removeLock(final Long domainLockId) {
		final Session session = this.getSessionFactory().openSession();
		// The coordinates reference the lock through their domainlock column, so they are deleted
		// first, flushed, and then the lock row is deleted in the same transaction; the method
		// returns true whenever no exception escapes.
		final Query query1 = session.createSQLQuery(NATIVE_SQL_DELETE_BY_LOCK_ID_LOCK_COORD);
		query1.setParameter("domainlock", domainLockId);
		final Query query2 = session.createSQLQuery(NATIVE_SQL_DELETE_BY_LOCK_ID_LOCK);
		query2.setParameter("domainlock", domainLockId);
		try {
		session.beginTransaction();
		query1.executeUpdate();
		session.flush();
		query2.executeUpdate();
		session.getTransaction().commit();
		}
		finally {
			session.close();
		}
		return true;
	}


	@Override
	public boolean removeLocksForServer(final String serverName) {
		final Session session = this.getSessionFactory().openSession();
		try {
			// Loads every LockClient and filters by server name in Java; each stored client needs
			// a non-null server name, since equals is called on it.
			final List<LockClient> lcList = session.createQuery("from LockClient").list();
			session.beginTransaction();
			for (final LockClient lc : lcList) {
				if (lc.getServerName().equals(serverName)) {
					session.delete(lc);
				}
			}
			session.getTransaction().commit();
		}
		finally {
			session.close();
		}
		return true;
	}


	@Override
	public boolean removeLocksForUser(final String userName,
			final String serverName) {
		final Session session = this.getSessionFactory().openSession();
		try {
			// Same as removeLocksForServer, but a client must match both the server name and,
			// through getUserId, the userName argument.
			final List<LockClient> lcList = session.createQuery("from LockClient").list();
			session.beginTransaction();
			for (final LockClient lc : lcList) {
				if (lc.getServerName().equals(serverName) && lc.getUserId().equals(userName)) {
					session.delete(lc);
				}
			}
			session.getTransaction().commit();
		}
		finally {
			session.close();
		}
		return true;
	}

	@Override
	public List<LockClient> findLockClientsForUser(final String userName,
			final String serverName) {
		// Matching clients go into a new list, which stays empty when none match.
		final List<LockClient> lcListReturn = new ArrayList<>();
		final Session session = this.getSessionFactory().openSession();
		try {
			final List<LockClient> lcList = session.createQuery("from LockClient").list();
			session.beginTransaction();
			for (final LockClient lc : lcList) {
				if (lc.getServerName().equals(serverName) && lc.getUserId().equals(userName)) {
					lcListReturn.add(lc);
				}
			}
		}
		finally {
			session.close();
		}
		return lcListReturn;
	}

	@Override
	public List<LockCoordinate> getLockCoordinatesByIds(final List<Long> ids) {
		final Session session = this.getSessionFactory().openSession();
		try {
			return loadByIds(ids);
		}
		finally {
			session.close();
		}
	}

	@Override
	public List<LockClient> getLockUsersByCoordinateIds(final List<Long> ids) {
		// Joins each coordinate to its lock and that lock's client; distinct returns a client once
		// even when several of the given coordinates belong to it.
		final StringBuilder queryString = new StringBuilder(" select distinct lcl from LockCoordinate lc  inner join lc.domainLock as dl  inner join dl.lockClient lcl where ");
		final Map<String, List> paramMap = new HashMap<>();
		queryString.append(
				HibernateQueryUtil.splitBigInStatement(
						ids, " lc.objectId in (:lockids) ", paramMap)
				);
		final Session session = this.getSessionFactory().openSession();
		try {
			final Query query = session.createQuery(queryString.toString());
			final Set<String> clientIds = new HashSet<>();
			for(final Map.Entry<String, List> entry: paramMap.entrySet()) {
				query.setParameterList(entry.getKey(), entry.getValue());
			}
			return query.list();
		}
		finally {
			session.close();
		}
	}
}

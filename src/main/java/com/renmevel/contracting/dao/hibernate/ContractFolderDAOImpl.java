/*
 * Reads contract folders, folder items, root folders and contract batches through Hibernate. Each
 * read runs on a JDBC connection opened with the current security user's ADS database credentials.
 * Every query method takes the same path: fetch the credentials, open a connection from the
 * injected V3ConnectionFactory, open a session bound to that connection, then run one HQL query
 * and return its list. Failures are logged and turned into an empty list, and the connection and
 * then the session are closed afterwards. If the connection factory was never set, the resulting
 * NullPointerException is caught, so each query logs it and returns an empty list.
 */
package com.renmevel.contracting.dao.hibernate;

import com.renmevel.contracting.dao.ContractFolderDAO;
import com.renmevel.contracting.domain.ContractBatch;
import com.renmevel.contracting.domain.Folder;
import com.renmevel.contracting.domain.FolderItem;
import com.renmevel.contracting.utl.V3ConnectionFactory;
import com.renmevel.dao.AbstractHibernateDao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Query;
import org.hibernate.Session;

public class ContractFolderDAOImpl extends AbstractHibernateDao implements
		ContractFolderDAO {

	private static final Logger LOG = Logger.getLogger(ContractFolderDAOImpl.class);

	/**
	 * Set through setV3ConnectionFactory; closeConnection reads this field directly, while the
	 * query methods go through the getter.
	 */
	public V3ConnectionFactory v3ConnectionFactory;

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.ContractFolderDAO#getAllContractFolders()
	 */
	@Override
	public List<Folder> getAllContractFolders() {
		// Both start null so the finally block can skip whatever was never opened when an early
		// step fails.
		Connection localUserConnection = null;
		Session session = null;

		try {
			// Credentials are read fresh on every call, so each query connects as the database
			// account of whoever is the current security user.
			String adsDatabaseUser = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsUserName();
			String adsDatabasePassword = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsPassword();
			localUserConnection = getV3ConnectionFactory().openConnection( adsDatabaseUser,
					adsDatabasePassword );
			
			// Binding the session to this connection makes the HQL run under the user's own
			// database login.
			session = super.getSessionFactory().openSession(localUserConnection);
			StringBuffer buffer = new StringBuffer();
			buffer.append(" from Folder ");
			Query query = session.createQuery(buffer.toString());
			return query.list();
		} catch (Exception e) {
			// Any failure, such as missing credentials, an unset factory or a query error, is
			// logged and falls through to the empty list returned below.
			LOG.error(e);
		} finally {
			// The connection is closed before the session. If either close throws, the empty list
			// returned from here replaces any list the try block returned.
			try {
				closeConnection(localUserConnection);
				closeSession(session);
			} catch (Exception e2) {
				LOG.error(e2);
				return new ArrayList<Folder>();
			}
		}
		return new ArrayList<Folder>();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.ContractFolderDAO#getAllContractFolderItems()
	 */
	@Override
	public List<FolderItem> getAllContractFolderItems() {
		Connection localUserConnection = null;
		Session session = null;

		try {
			String adsDatabaseUser = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsUserName();
			String adsDatabasePassword = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsPassword();
			localUserConnection = getV3ConnectionFactory().openConnection( adsDatabaseUser,
					adsDatabasePassword );
			
			session = super.getSessionFactory().openSession(localUserConnection);
			StringBuffer buffer = new StringBuffer();
			buffer.append(" from FolderItem fi ");
			// Only items linked to a contract are returned.
			buffer.append(" where fi.contract is not null ");
			Query query = session.createQuery(buffer.toString());
			return query.list();
		} catch (Exception e) {
			LOG.error(e);
		} finally {
			try {
				closeConnection(localUserConnection);
				closeSession(session);
			} catch (Exception e2) {
				LOG.error(e2);
				return new ArrayList<FolderItem>();
			}
		}
		return new ArrayList<FolderItem>();
	}

	/**
	 * Accepts null so it can run after a failure that happened before the session opened.
	 */
	private void closeSession(Session session) {
		if (session != null) {
			session.close();
		}
	}

	/**
	 * Hands the connection back to the factory rather than closing it directly, and does nothing
	 * for null.
	 */
	private void closeConnection(Connection localUserConnection)
			throws SQLException {
		if (localUserConnection != null) {
			v3ConnectionFactory
					.closeConnection(localUserConnection);
		}
	}

	@Override
	public Class getDomainClass() {
		return null;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> clazz, List<String> securedList) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.ContractFolderDAO#getRootFolders()
	 */
	@Override
	public List<Folder> getRootFolders() {
		Connection localUserConnection = null;
		Session session = null;

		try {
			String adsDatabaseUser = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsUserName();
			String adsDatabasePassword = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsPassword();
			localUserConnection = getV3ConnectionFactory().openConnection( adsDatabaseUser,
					adsDatabasePassword );
			
			session = super.getSessionFactory().openSession(localUserConnection);
			StringBuffer buffer = new StringBuffer();
			buffer.append(" from Folder f ");
			// Root folders are taken to be those whose depth is 0.
			buffer.append(" where f.depth = 0 ");
			Query query = session.createQuery(buffer.toString());
			return query.list();
		} catch (Exception e) {
			LOG.error(e);
		} finally {
			try {
				closeConnection(localUserConnection);
				closeSession(session);
			} catch (Exception e2) {
				LOG.error(e2);
				return new ArrayList<Folder>();
			}
		}
		return new ArrayList<Folder>();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.contracting.dao.ContractFolderDAO#findAllContractBatches()
	 */
	@Override
	public List<ContractBatch> findAllContractBatches() {
		Connection localUserConnection = null;
		Session session = null;

		try {
			String adsDatabaseUser = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsUserName();
			String adsDatabasePassword = com.renmevel.security.SecurityManager.getInstance().getUser().getAdsPassword();
			localUserConnection = getV3ConnectionFactory().openConnection( adsDatabaseUser,
					adsDatabasePassword );
			
			session = super.getSessionFactory().openSession(localUserConnection);
			StringBuffer buffer = new StringBuffer();
			buffer.append(" from ContractBatch cb ");
			// No filter is applied, so every contract batch that the user's connection can read is
			// returned.
			Query query = session.createQuery(buffer.toString());
			return query.list();
		} catch (Exception e) {
			LOG.error(e);
		} finally {
			try {
				closeConnection(localUserConnection);
				closeSession(session);
			} catch (Exception e2) {
				LOG.error(e2);
				return new ArrayList<ContractBatch>();
			}
		}
		return new ArrayList<ContractBatch>();
	}

	/**
	 * Used by each query method to open its per-user connection.
	 */
	public V3ConnectionFactory getV3ConnectionFactory() {
		return v3ConnectionFactory;
	}

	public void setV3ConnectionFactory(
			V3ConnectionFactory connectionFactory) {
		this.v3ConnectionFactory = connectionFactory;
	}

}

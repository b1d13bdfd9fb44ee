/*
 * Keeps, for each entity code, links between that entity and fee schedule masters in ten separate
 * join tables, one per master type letter, and loads the linked masters back through Hibernate.
 * Writes and reads go through raw JDBC on the Hibernate session's own connection, so they share
 * its transaction. Linking is delete-then-insert: every join row for the code is removed before
 * the entity's current masters are inserted. Reads gather object ids from all ten tables, then
 * fetch the masters with one HQL "in" query per entity. On any SQLException the session
 * transaction is rolled back and an unchecked exception from the common exception package is
 * thrown.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.FeeScheduleMasterDAO;
import com.renmevel.common.domain.FeeScheduleMaster;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.common.exception.EntityUpdateException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Every join-table method needs getSession() to return a session with a live transaction, because
 * the SQLException paths call getTransaction().rollback().
 */
public class FeeScheduleMasterDAOImpl extends AbstractHibernateDao implements FeeScheduleMasterDAO {

	/** Log Instance **/
	private static Logger log = Logger.getLogger(FeeScheduleMasterDAOImpl.class
			.getName());

	/**
	 * Lists every seller code with no filter; getListOfIds() runs the ten join selects once for
	 * each code returned here.
	 */
	private static final String JDBC_SOS_EXIST = 
		"Select EntityCode from SellerOfServices2";
	
	/* Sql for Joins */

	private static final String JDBC_SELECT_H =
		"select revcodefeeschdmst as Id"
			+ " FROM slrofscsrevcdfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";

	/**
	 * Each select aliases its id column to Id, so getFeeScheduleMasterJoins can read any of the
	 * ten tables by that one label. The seller code sits inside quotes in the SQL text and is
	 * substituted as text, not bound as a JDBC parameter.
	 */
	private static final String JDBC_SELECT_K =
		"select apcfeeschdmst as Id "
			+ " FROM slrofsvcsapcfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_SELECT_B =
		"select apdrgfeeschdmst as Id"
			+ " from slrofsvcsapdrgfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
	
	/**
	 * This table and the C table name the seller column sellerofsvcsentitycode; the other eight
	 * use sellerofservicesentitycode, so copying SQL between constants needs care.
	 */
	private static final String JDBC_SELECT_J =
		"select apgfeeschdmst as Id"
			+ " from slrofsvcsapgfeeschmastjn2"
			+ " where sellerofsvcsentitycode = '?'";
	
	private static final String JDBC_SELECT_C =
		"select aprfeeschdmst as Id"
			+ " from slrofsvcsaprdrgfeeschmastjn2"
			+ " where sellerofsvcsentitycode = '?'";
	
	private static final String JDBC_SELECT_D =
		"select chmpfeeschdmst as Id"
			+ " from slrofsvcschampfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
		
	private static final String JDBC_SELECT_I =
		"select chgactfeeschdmast as Id"
			+ " from slrofsvcschgactfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_SELECT_E =
		"select hcfafeeschdmst as Id"
			+ " from slrofsvcshcfafeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
		
	private static final String JDBC_SELECT_F =
		"select hcpcfeeschdmst as Id"
			+ " from slrofsvcshcpcsfeeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
		
	private static final String JDBC_SELECT_G =
		"select icd9feeschdmst as Id"
			+ " from slrofsvcsicd9feeschmastjn2"
			+ " where sellerofservicesentitycode = '?'";
			
		
	/* Sql for Inserts */

	private static final String JDBC_INSERT_H =
		"insert into slrofscsrevcdfeeschmastjn2 (sellerofservicesentitycode, revcodefeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_K =
		"insert into slrofsvcsapcfeeschmastjn2 (sellerofservicesentitycode, apcfeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_B =
		"insert into slrofsvcsapdrgfeeschmastjn2 (sellerofservicesentitycode, apdrgfeeschdmst)"
			+ " values ('@1', '@2')";
	
	/**
	 * As with the J and C selects, this insert and the C insert write the shorter seller column
	 * name.
	 */
	private static final String JDBC_INSERT_J =
		"insert into slrofsvcsapgfeeschmastjn2 (sellerofsvcsentitycode, apgfeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_C =
		"insert into slrofsvcsaprdrgfeeschmastjn2 (sellerofsvcsentitycode, aprfeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_D =
		"insert into slrofsvcschampfeeschmastjn2 (sellerofservicesentitycode, chmpfeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_I =
		"insert into slrofsvcschgactfeeschmastjn2 (sellerofservicesentitycode, chgactfeeschdmast)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_E =
		"insert into slrofsvcshcfafeeschmastjn2 (sellerofservicesentitycode, hcfafeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_F =
		"insert into slrofsvcshcpcsfeeschmastjn2 (sellerofservicesentitycode, hcpcfeeschdmst)"
			+ " values ('@1', '@2')";
	
	private static final String JDBC_INSERT_G =
		"insert into slrofsvcsicd9feeschmastjn2 (sellerofservicesentitycode, icd9feeschdmst)"
			+ " values ('@1', '@2')";
	
	/* Sql for Deletes */

	private static final String JDBC_DELETE_H =
		"delete from slrofscsrevcdfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	/**
	 * Each delete clears every row for one seller code in one join table; removeFeeScheduleMaster
	 * runs all ten.
	 */
	private static final String JDBC_DELETE_K =
		"delete from slrofsvcsapcfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_B =
		"delete from slrofsvcsapdrgfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_J =
		"delete from slrofsvcsapgfeeschmastjn2" +
		" where sellerofsvcsentitycode = '?'";
	
	private static final String JDBC_DELETE_C =
		"delete from slrofsvcsaprdrgfeeschmastjn2" +
		" where sellerofsvcsentitycode = '?'";
	
	private static final String JDBC_DELETE_D =
		"delete from slrofsvcschampfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_I =
		"delete from slrofsvcschgactfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_E =
		"delete from slrofsvcshcfafeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_F =
		"delete from slrofsvcshcpcsfeeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	private static final String JDBC_DELETE_G =
		"delete from slrofsvcsicd9feeschmastjn2" +
		" where sellerofservicesentitycode = '?'";
	
	
	/**
	 * Tells AbstractHibernateDao which mapped class the generic finders such as findAll() work on.
	 */
	public Class getDomainClass() {
		return FeeScheduleMaster.class;
	}

	/**
	 * Provides a list of all fee schedule masters.
	 */
	public List<FeeScheduleMaster> getAllFeeScheduleMasters() {
		// Runs through the inherited finder for FeeScheduleMaster, with no filter by entity.
		return findAll();
	}

	/**
	 * Replaces the fee schedule master joins of an entity with
	 * the fee schedule masters it currently holds.
	 */
	public void addFeeScheduleMasterToEntity(Entity entity) {
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();
		String sql = null, qry = null;
		
		// Clearing first makes this a full replace: an entity with masters {5, 9} that now holds
		// only {9} ends with a single row for 9, and a later call with the same masters does not
		// add duplicate rows.
		removeFeeScheduleMaster(entity);
		
		try {
			// Taking the JDBC connection from the Hibernate session keeps these inserts in the
			// same transaction as the deletes just run.
			Connection conn = session.connection();

			// A null master collection inserts nothing, so the call then only removes the entity's
			// existing links.
			if (entity.getFeeScheduleMasters() != null) {
				for (FeeScheduleMaster feeScheduleMaster : entity
						.getFeeScheduleMasters()) {
					// The master's type letter picks the join table; each case builds the same
					// kind of insert, changing only the SQL constant.
					switch (feeScheduleMaster.getType()) {
					case 'B':
						sql = JDBC_INSERT_B;
						// For entity code O'Neil, escapeQuotes yields O''Neil, so the literal
						// reads 'O''Neil' and the quote stays part of the value.
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						// The object id goes in through toString(), so a master with id 42 writes
						// the text '42' into the join column.
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'C':
						sql = JDBC_INSERT_C;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'D':
						sql = JDBC_INSERT_D;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'E':
						sql = JDBC_INSERT_E;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'F':
						sql = JDBC_INSERT_F;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'G':
						sql = JDBC_INSERT_G;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'H':
						sql = JDBC_INSERT_H;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'I':
						sql = JDBC_INSERT_I;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'J':
						sql = JDBC_INSERT_J;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
					case 'K':
						sql = JDBC_INSERT_K;
						qry = Utility.replaceAll(sql, "@1", escapeQuotes(entity.getCode()));
						qry = Utility.replaceAll(qry, "@2", feeScheduleMaster.getObjectId().toString());
						preparedStatement = conn.prepareStatement(qry);
						break;
						
					default:
						break;

					}
					
					// Each insert runs and is closed inside the loop, so one statement is open at
					// a time however many masters the entity holds.
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}

			}
			
		} catch (SQLException e) {
			// Rolling back the session transaction undoes the deletes from removeFeeScheduleMaster
			// along with any inserts already run, so an entity is not left half-linked.
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:"
					+ (sb != null ? sb.toString() : ""), e);
			// Callers see EntityUpdateException, not the SQLException; the cause is only in the
			// log entry.
			throw new EntityUpdateException();
		} finally {
			// Closing again here covers the failure path, where the loop stopped before its own
			// close; errors from close are swallowed so they cannot mask the exception being
			// thrown.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Remove all Fee Schedule Master Joins for an entity.
	 * 
	 * @param entity
	 */
	public void removeFeeScheduleMaster(Entity entity) {
		// Deletes run in the order H, K, B, J, C, D, I, E, G, F on one connection; each statement
		// is closed before the next is prepared.
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();
		String sql = null, qry = null;
		
		try {
			// Shares the session connection, so these deletes commit or roll back with whatever
			// transaction the caller has open.
			Connection conn = session.connection();

			sql = JDBC_DELETE_H;
			// The quoted '?' in the delete text is filled with the escaped code, so the statement
			// is prepared with no bind parameters.
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();

			preparedStatement.close();
			sql = JDBC_DELETE_K;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_B;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_J;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_C;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_D;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_I;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_E;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			// G is deleted before F here, unlike the read order; since every delete filters on the
			// same code, the order does not change the final state.
			sql = JDBC_DELETE_G;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			sql = JDBC_DELETE_F;
			qry = Utility.replaceAll(sql, "?", escapeQuotes(entity.getCode()));

			preparedStatement = conn.prepareStatement(qry);
			preparedStatement.executeUpdate();
						
			preparedStatement.close();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:"
					+ (sb != null ? sb.toString() : ""), e);
			// Failure rolls back the session transaction and surfaces as DataSetProcessException,
			// whose message text does not name these join tables.
			throw new DataSetProcessException("Role Table SQL Delete Failed!");
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * Get Fee Schedule Masters by Entity.
	 * @param entity
	 * @return fee schedule masters
	 */
	public List<FeeScheduleMaster> getFeeScheduleMastersByEntity(
			final Entity entity) {
		// The callback runs through the HibernateTemplate, so the HQL query below uses the session
		// the template provides.
		return (List<FeeScheduleMaster>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException,
							SQLException {
						List<Long> aList = new ArrayList<Long>();
						// Gathers ids from all ten join tables for this entity's code before any
						// HQL runs.
						aList = getListOfIds(entity);
						// An empty id list returns an empty list without querying, which keeps the
						// "in" clause from being built over zero values.
						if(!aList.isEmpty()){
							StringBuffer sb = new StringBuffer();
							sb.append(" from FeeScheduleMaster f ");
							// Ids found in more than one join table appear twice in the parameter
							// list, but the "in" match returns each master once.
							sb.append(" where f.objectId in (:aList) ");
							Query query = session.createQuery(sb.toString());
							query.setParameterList("aList", aList);
							return query.list();
						}
						// Callers get an empty list rather than null when the entity has no links.
						return new ArrayList<FeeScheduleMaster>();
					}
				});
	}
	
	/**
	 * get Fee Schedule masters joined to the entity.
	 * @param entity
	 * @return aList - list of object Id's.
	 */
	private List<Long> getListOfIds(final Entity entity){
		
		// Ids are appended table by table in the order H, K, B, J, C, D, I, E, F, G; for example 3
		// ids from H and 2 from D give a list of 5.
		List<Long> aList = new ArrayList<Long>();

		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_H));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_K));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_B));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_J));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_C));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_D));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_I));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_E));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_F));
		aList.addAll(getFeeScheduleMasterJoins(entity.getCode(), JDBC_SELECT_G));
		
		return aList;
	}
	
	/**
	 * Finds Ids in the join tables.
	 * @param entity - entity code
	 * @param sql - select on one join table
	 * @return aList - list of associated object Id's.
	 */
	private List<Long> getFeeScheduleMasterJoins(String entity, String sql) {
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();
		try {
			Connection conn = session.connection();

			// The '?' inside the quotes of the given select is replaced with the escaped code, so
			// any of the ten select constants can be passed in.
			String qry = Utility.replaceAll(sql, "?", escapeQuotes(entity));

			preparedStatement = conn.prepareStatement(qry);
			// The result is read back through getResultSet() on the same statement rather than
			// from the return value of executeQuery().
			preparedStatement.executeQuery();

			ResultSet rs = preparedStatement.getResultSet();

			List<Long> aList = new ArrayList();

			while (rs.next()) {
				// Ids are read as text and turned into Long, so a non-numeric value in an id
				// column fails with NumberFormatException, which is not caught here.
				aList.add(Long.valueOf(rs.getString("Id")));
			}

			// Closing the statement also releases its result set, after every row has been copied
			// into the list.
			preparedStatement.close();

			return aList;
			
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:"
					+ (sb != null ? sb.toString() : ""), e);
			// Every join read that fails rolls back the session transaction first, so one failed
			// table aborts the caller's whole transaction.
			throw new DataSetProcessException(
					"FeeScheduleMaster Join table SQL Failed!");
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		// Null passes through unchanged; otherwise each single quote becomes two, so a'b'c turns
		// into a''b''c.
		return value == null ? null : value.replace("'", "''");
	}
	
	/*----------------------------------------------------------
	 * getFeeScheduleMasters
	 * gets Fee Schedules associated to all Sellers of Services.
	 * ------------------------------------------------------------*/
	
	/**
	 * get Fee Schedule masters joined to the seller of services.
	 * @return aMap - map of entity code to fee Schedule master Id's.
	 */
	private Map<String, List<Long>> getListOfIds(){
		// Builds a code-to-ids map for every seller: each code costs ten JDBC queries, so n
		// sellers run 10n selects plus the seller list query.
		Map<String, List<Long>> aMap = new HashMap<String, List<Long>>();
		List<Long> aList = new ArrayList<Long>();
		List<String> entitiyCodes = getSellerOfServices();
		
		for (String code : entitiyCodes) {
			// A fresh list per code keeps one seller's ids from leaking into the next seller's
			// entry.
			aList = new ArrayList<Long>();

			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_H));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_K));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_B));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_J));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_C));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_D));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_I));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_E));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_F));
			aList.addAll(getFeeScheduleMasterJoins(code, JDBC_SELECT_G));
		
			// Sellers with no join rows in any table are left out of the map instead of mapping to
			// an empty list.
			if(!aList.isEmpty()){
				aMap.put(code, aList);
			}
		}
		
		return aMap;
	}
	
	/**
	 * gets the entity codes of all Seller of Services.
	 * @return aList - list of entity codes.
	 */
	private List<String> getSellerOfServices() {
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();
		try {
			Connection conn = session.connection();

			// The seller query has no placeholder, so it is prepared as written.
			String sql = JDBC_SOS_EXIST;

			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.executeQuery();

			ResultSet rs = preparedStatement.getResultSet();

			List<String> aList = new ArrayList();

			while (rs.next()) {
				// Codes are taken as stored, with no trimming or duplicate check; a code listed
				// twice yields one map key, written twice with the same ids.
				aList.add(rs.getString("EntityCode"));
			}

			preparedStatement.close();

			return aList;

		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:"
					+ (sb != null ? sb.toString() : ""), e);
			throw new DataSetProcessException(
					"SellerOfServices2 table SQL Failed!");
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * get All aggregated Fee Schedule Masters
	 * @return A map of entity code to fee schedule masters.
	 */
	public Map<String, List<FeeScheduleMaster>> getFeeScheduleMasters() {
		// Returns a map from seller code to that seller's masters, holding only sellers that have
		// at least one join row.
		return (Map<String, List<FeeScheduleMaster>>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException,
							SQLException {
						Map<String, List<FeeScheduleMaster>> fsmMap = new HashMap<String, List<FeeScheduleMaster>>();
						Map<String, List<Long>> aMap = new HashMap<String, List<Long>>();
						// All JDBC id reads finish before any HQL query runs, so a failed join
						// read throws before any masters are loaded.
						aMap = getListOfIds();
						for (String string : aMap.keySet()) {
							List<Long> aList = aMap.get(string);
							// The map from getListOfIds() never holds an empty list, so this check
							// only guards the HQL "in" clause.
							if(!aList.isEmpty()){
								StringBuffer sb = new StringBuffer();
								sb.append(" from FeeScheduleMaster f ");
								sb.append(" where f.objectId in (:aList) ");
								Query query = session.createQuery(sb.toString());
								query.setParameterList("aList", aList);
								// A seller whose ids match no FeeScheduleMaster row still gets a
								// key, mapped to the empty list returned by the query.
								List<FeeScheduleMaster> feeScheduleMasters = query.list();
								fsmMap.put(string, feeScheduleMasters);
							}
						}
						
						// The returned HashMap has no set key order, so callers must not rely on
						// seller order.
						return fsmMap;
					}
				});
	}
}

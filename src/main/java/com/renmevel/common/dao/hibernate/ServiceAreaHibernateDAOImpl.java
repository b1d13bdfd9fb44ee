/*
 * Links entities to service areas through the caredeliveryfacility2 table. That table holds a
 * ServiceAreaCode and a ServiceAreaEntityId for each entity code and is read and written with
 * plain JDBC on the Hibernate session's connection. Each pair found is then turned into a
 * ServiceArea with an HQL query on code and entity id. getServiceAreaByEntity handles one entity,
 * getServiceAreas handles every row that has a code, and updateServiceAreaFromCareDeliveryFacility
 * writes the pair back or clears it. On an SQLException the session's transaction is rolled back
 * and a domain exception is thrown.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.ServiceAreaDAO;
import com.renmevel.common.domain.ServiceArea;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.common.exception.EntityUpdateException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceAreaHibernateDAOImpl extends AbstractHibernateDao implements ServiceAreaDAO {
	
	private static final Logger LOG = Logger.getLogger(ServiceAreaHibernateDAOImpl.class.getName());
	
	@Override
	public Class getDomainClass() {
		return ServiceArea.class;
	}
	
	@Override
	public ServiceArea getServiceAreaByEntity(final Entity entity) {		
		return (ServiceArea) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, String> aMap = new HashMap<String, String>();
				// An entity with no row yields an empty map, so both values below are null and the
				// method returns null.
				aMap = getCareDeliveryFacilityValues(entity);

				String serviceAreaCode = aMap.get("ServiceAreaCode");
				String serviceAreaEntityId = aMap.get("ServiceAreaEntityId");

				// Only the entity id is checked before querying; a null id, from no row or a null
				// column, returns null without a query.
				if ( serviceAreaEntityId != null ) {
					StringBuffer sb = new StringBuffer();
					sb.append(" from ServiceArea m ");
					sb.append(" where m.code = :serviceAreaCode ");
					sb.append(" and m.entityId = :serviceAreaEntityId ");
					Query query = session.createQuery(sb.toString());
					query.setParameter("serviceAreaCode", serviceAreaCode);
					// The id is stored as text and parsed with Long.valueOf, so a non-numeric
					// value throws NumberFormatException.
					query.setLong("serviceAreaEntityId", Long.valueOf(serviceAreaEntityId));
					// uniqueResult returns null when nothing matches and throws when more than one
					// ServiceArea has this code and entity id.
					return (ServiceArea) query.uniqueResult();
				}
				else {
					return null;
				}
				
			}

		});
	};

	// Only the first matching row is used; an empty map is returned when none matches.
	private Map<String, String> getCareDeliveryFacilityValues(final Entity entity) {
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		// The JDBC work runs on the Hibernate session's own connection, so it takes part in that
		// session's transaction.
		Session session = getSession();

		try {
			Connection conn = session.connection();
			String sql = "select ServiceAreaCode, ServiceAreaEntityId from caredeliveryfacility2 where entitycode = ?";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, entity.getCode());
			preparedStatement.executeQuery();
			ResultSet rs = preparedStatement.getResultSet();
			Map<String, String> aMap = new HashMap<String, String>();
			while (rs.next()) {
				String serviceAreaCode = rs.getString("ServiceAreaCode");
				String serviceAreaEntityId = rs.getString("ServiceAreaEntityId");
				// The statement is closed before returning, and the finally block closes it again,
				// which JDBC treats as having no effect.
				preparedStatement.close();
				aMap.put("ServiceAreaCode", serviceAreaCode);
				aMap.put("ServiceAreaEntityId", serviceAreaEntityId);

				return aMap;
			}
		} catch (SQLException ex) {
			// The session's transaction is rolled back before logging and rethrowing as
			// DataSetProcessException.
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:"
					+ ((sb != null) ? sb.toString() : ""), ex);
			throw new DataSetProcessException("caredeliveryfacility2 SQL Failed!");
		} finally {
			try {
				// If prepareStatement failed, preparedStatement is still null; the resulting
				// exception is caught and ignored here.
				preparedStatement.close();
			} catch (Exception ex) {
			}
		}
		return new HashMap<String, String>();

	};

	@Override
	public void updateServiceAreaFromCareDeliveryFacility(final Entity entity) {

		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();

		String sql = null;
		
		// With no service area both columns are set to null and only the entity code is bound.
		// Otherwise three parameters are bound in the order code, entity id, entity code.
		if ( entity.getServiceArea() == null ) {
			sql = "update caredeliveryfacility2 set ServiceAreaCode = null, ServiceAreaEntityId = null where entitycode = ?";
		}
		else {
			sql = "update caredeliveryfacility2 set ServiceAreaCode = ?, ServiceAreaEntityId = ? where entitycode = ?";
		}
		
		try {
			Connection conn = session.connection();
			preparedStatement = conn.prepareStatement(sql);
			if ( entity.getServiceArea() == null ) {
				preparedStatement.setString(1, entity.getCode());
			}
			else {
				preparedStatement.setString(1, entity.getServiceArea().getCode());
				// The service area's entity id is written as its string form, matching how it is
				// read back and parsed.
				preparedStatement.setString(2, entity.getServiceArea().getEntityId().toString());
				preparedStatement.setString(3, entity.getCode());
			}
			// The row count is not checked, so an entity code with no row changes nothing and
			// raises no error.
			preparedStatement.executeUpdate();
			preparedStatement.close();
		} catch (SQLException ex) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:"
					+ ((sb != null) ? sb.toString() : ""), ex);
			throw new EntityUpdateException();
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception ex) {
			}
		}
		return;
	};
	

	@Override
	public Map<String, ServiceArea> getServiceAreas() {

		// Each map entry holds the code and entity id pair for one entity code, covering only rows
		// whose ServiceAreaCode is not null.
		Map<String, Map<String, String>> aMapOfMap = getCareDeliveryFacilityValues();
		Map<String, String> aMap = new HashMap<String, String>();
		Map<String, ServiceArea> returningMap = new HashMap<String, ServiceArea>();
		
		for (String string : aMapOfMap.keySet()) {
			aMap = aMapOfMap.get(string);
			// One HQL lookup runs per entity code; an entity whose pair finds no ServiceArea is
			// mapped to null.
			returningMap.put(string, getServiceArea(aMap));
		}
					
		return returningMap;

	};

	private Map<String, Map<String, String>> getCareDeliveryFacilityValues() {
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Session session = getSession();

		try {
			Connection conn = session.connection();
			// Rows with a null ServiceAreaCode are skipped. If an entity code appears twice, the
			// later row's pair replaces the earlier one.
			String sql = "select EntityCode, ServiceAreaCode, ServiceAreaEntityId from caredeliveryfacility2 where ServiceAreaCode is NOT NULL";
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.executeQuery();
			ResultSet rs = preparedStatement.getResultSet();
			Map<String, Map<String, String>> aMapOfMap = new HashMap<String, Map<String, String>>();
			while (rs.next()) {
				Map<String, String> aMap = new HashMap<String, String>();
				String entityCode = rs.getString("EntityCode");
				String serviceAreaCode = rs.getString("ServiceAreaCode");
				String serviceAreaEntityId = rs.getString("ServiceAreaEntityId");
				aMap.put("ServiceAreaCode", serviceAreaCode);
				aMap.put("ServiceAreaEntityId", serviceAreaEntityId);
				aMapOfMap.put(entityCode, aMap);
			}
			// The statement is closed on success and again in finally; the second close has no
			// effect.
			preparedStatement.close();

			return aMapOfMap;

		} catch (SQLException ex) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:"
					+ ((sb != null) ? sb.toString() : ""), ex);
			throw new DataSetProcessException("caredeliveryfacility2 SQL Failed!");
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception ex) {
			}
		}

	};

	/**
	 * Runs the same lookup as getServiceAreaByEntity on a pair already read. The map must use the
	 * keys ServiceAreaCode and ServiceAreaEntityId.
	 */
	public ServiceArea getServiceArea(final Map<String, String> aMap) {

		return (ServiceArea) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				String serviceAreaCode = aMap.get("ServiceAreaCode");
				String serviceAreaEntityId = aMap.get("ServiceAreaEntityId");

				// A missing or null entity id returns null without a query; otherwise a
				// non-numeric id makes Long.valueOf throw.
				if ( serviceAreaEntityId != null ) {
					StringBuffer sb = new StringBuffer();
					sb.append(" from ServiceArea m ");
					sb.append(" where m.code = :serviceAreaCode ");
					sb.append(" and m.entityId = :serviceAreaEntityId ");
					Query query = session.createQuery(sb.toString());
					query.setParameter("serviceAreaCode", serviceAreaCode);
					query.setLong("serviceAreaEntityId", Long.valueOf(serviceAreaEntityId));
					return (ServiceArea) query.uniqueResult();
				}
				else {
					return null;
				}
				
			}

		});
		};

}

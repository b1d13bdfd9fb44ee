/*
 * Reads and rewrites which care settings are linked to an entity. The links live in the join table
 * caredeliverycaresettingjoin2, which is read and written with plain JDBC on the current Hibernate
 * session's connection. The care setting codes found there are then loaded as CareSetting objects
 * by an HQL query whose IN clause is built by HibernateQueryUtil.splitBigInStatement. An update
 * deletes all of an entity's join rows and then batch-inserts its current set. getCareSettings
 * walks every distinct entity code in the join table. Every JDBC helper rolls back the session's
 * transaction on SQLException, logs it, and throws an unchecked domain exception.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.CareSettingDAO;
import com.renmevel.common.domain.CareSetting;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.common.exception.EntityUpdateException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;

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
 * A data access object (DAO) providing persistence and search support for CareSetting entities. 
 */
public class CareSettingHibernateDAOImpl extends AbstractHibernateDao implements CareSettingDAO {
	
	/**
	 * Class logger.
	 */
	private static Logger log = Logger.getLogger(CareSettingHibernateDAOImpl.class.getName());
	

	/**
	 * Names CareSetting as the mapped class this DAO serves.
	 */
	public Class getDomainClass() {
		return CareSetting.class;
	}
	
    @SuppressWarnings("unchecked")
	public List<CareSetting> getCareSettingsByEntity(final Entity entity) {
		// Runs inside a HibernateTemplate callback, so the returned Object is cast back to the
		// list the HQL query produced.
		return (List<CareSetting>) getHibernateTemplate().execute(
			new HibernateCallback() {
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
            
            List<String> aList = new ArrayList<String>();
            
            // Care setting codes come first from the join table by JDBC; the empty list created
            // above is simply replaced.
            aList = getCareSettingValues(entity);
                        
            // splitBigInStatement fills this map with each parameter name used in the HQL it
            // returns, mapped to the value list bound to that name.
            Map<String,List> resultParamMap = new HashMap();

			// An entity with no join rows yields an empty list here without running any HQL, so an
			// empty IN clause is never built.
			if (!aList.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CareSetting c ");
				sb.append(" where ");
				// ":aList" is only the template handed to splitBigInStatement; the names actually
				// bound are the keys it leaves in resultParamMap.
				String inStatement = " c.code in (:aList) ";
				String resultHql =
						HibernateQueryUtil.splitBigInStatement(
							aList,
							inStatement,
							resultParamMap);

				sb.append(resultHql);  

				Query query = session.createQuery(sb.toString());
				
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						// Binds each generated parameter name to its slice of the code list.
						query.setParameterList(param, resultParamMap.get(param));
					}                   			
				}
				return query.list();
			}
			return new ArrayList<CareSetting>();
        }
		});
	}

	/**
	 * Returns the codes of the care settings linked to the entity's code, in result-set order. It
	 * uses getSession() directly, not the session of a callback.
	 */
	private List<String> getCareSettingValues( final Entity entity ) {
        StringBuffer sb = null;
        PreparedStatement preparedStatement = null;
        Session session = getSession();

        try {
            Connection conn = session.connection();         
            String sql = "select CareSettingCode from caredeliverycaresettingjoin2 where entitycode = ?";
            preparedStatement = conn.prepareStatement(sql);
            preparedStatement.setString(1, entity.getCode());
            preparedStatement.executeQuery();
            ResultSet rs = preparedStatement.getResultSet();
            List<String> aList = new ArrayList<String>();
            while (rs.next()) {
            	aList.add(rs.getString("CareSettingCode"));
            }
            // The statement is closed here on success and again in finally, whose errors are
            // swallowed.
            preparedStatement.close();
            return aList;
        } catch (SQLException e) {
            // On a JDBC failure, the session's transaction is rolled back before the unchecked
            // exception is thrown, so earlier work in that transaction is lost too.
            session.getTransaction().rollback();
            log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
            throw new DataSetProcessException("caredeliverycaresettingjoin2 SQL Failed!");
        } finally {
            try {
                preparedStatement.close();
            }catch (Exception ee){}
        }
 	}

	/**
	 * Replaces rather than merges. Old links are always deleted first; new rows are inserted only
	 * for a non-empty set. A null or empty set therefore leaves the entity with no links.
	 */
	public void updateCareSettingByEntity(Entity entity) {
		if (entity.getCareSettings() != null
				&& !entity.getCareSettings().isEmpty()) {
			removeCareSettings(entity);
			addCareSettings(entity);
		} else {
			// remove existing care settings
			removeCareSettings(entity);
		}
	}

	/**
	 * Deletes every join row whose entity code matches, whatever care settings they point to.
	 */
	private void removeCareSettings(Entity entity) {
        StringBuffer sb = null;
        PreparedStatement preparedStatement = null;

        Session session = getSession();
		String sql = "Delete from caredeliverycaresettingjoin2 where entitycode = ?";

        try {
        	Connection conn = session.connection();
			preparedStatement = conn.prepareStatement(sql);
			preparedStatement.setString(1, entity.getCode());
			preparedStatement.executeUpdate();
			preparedStatement.close();
        } catch (SQLException e) {
            session.getTransaction().rollback();
            log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new EntityUpdateException();
        } finally {
            try {
                preparedStatement.close();
            }catch (Exception ee){}
        }
	}

	/**
	 * Inserts one join row per care setting in the entity's collection. It relies on
	 * removeCareSettings having run first in the same flow, as updateCareSettingByEntity does.
	 */
	private void addCareSettings(Entity entity) {
              StringBuffer sb = null;
        PreparedStatement preparedStatement = null;
        Session session = getSession();
	       // The connection is obtained before the try, so only statement errors reach the
	       // rollback handler.
	       Connection conn = session.connection();
                String sql = "insert into caredeliverycaresettingjoin2 (CARESETTINGCODE, ENTITYCODE) values ( ?, ?)";
        try {
			preparedStatement = conn.prepareStatement(sql);
	        for (CareSetting careSetting : entity.getCareSettings())
	        {
	            preparedStatement.setString(1, careSetting.getCode());
	            preparedStatement.setString(2, entity.getCode());
	            preparedStatement.addBatch();
	        }
	        // All queued inserts are sent as one batch, one row per care setting. For example, an
	        // entity with three care settings sends three rows.
	        preparedStatement.executeBatch();
	        preparedStatement.clearBatch();

	        preparedStatement.close();
			
		} catch (SQLException e) {
            session.getTransaction().rollback();
            log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new EntityUpdateException();
		} finally {
            try {
                preparedStatement.close();
            }catch (Exception ee){}
        }
	}

	/**
	 * Builds a map from each entity code in the join table to its CareSetting objects. It runs one
	 * JDBC and one HQL query per entity code.
	 */
	public Map<String, List<CareSetting>> getCareSettings() {
		Map<String, List<CareSetting>> aMap = new HashMap<String, List<CareSetting>>();
		List<String> entities = getDistinctEntities();
		for (String entity : entities) {
			// For rows (E1,A), (E1,B) and (E2,A), the map becomes E1 to the settings for A and B,
			// and E2 to the setting for A.
			aMap.put(entity,getCareSettingsByCareSttingValues(getCareSettingValues(entity))) ;
		}
		
		return aMap;
	}
	
	/**
	 * This method has no empty-list check. Its only caller passes codes for an entity code read
	 * from the same join table, so the list normally has at least one element.
	 */
	@SuppressWarnings("unchecked")
    private List<CareSetting> getCareSettingsByCareSttingValues(
			final List<String> careSettingValues) {
		return (List<CareSetting>) getHibernateTemplate().execute(
				new HibernateCallback(){
					public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

						Map<String,List> resultParamMap = new HashMap();
						List<CareSetting> careSettings = new ArrayList<CareSetting>();
						StringBuffer sb = new StringBuffer();
						sb.append(" from CareSetting c ");
						sb.append(" where ");
						
						String inStatement = " c.code in (:careSettingValues) ";
						String resultHql =
								HibernateQueryUtil.splitBigInStatement(
									careSettingValues,
									inStatement,
									resultParamMap);

						sb.append(resultHql);  

						Query query = session.createQuery(sb.toString());
						
						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}                   			
						}
						careSettings = query.list();
						return careSettings;
					} 

				});
	}

	/**
	 * Lists each entity code that has at least one row in the join table.
	 */
	private List<String> getDistinctEntities() {
        StringBuffer sb = null;
        PreparedStatement preparedStatement = null;
        Session session = getSession();

        try {
            Connection conn = session.connection();         
           String sql = "select distinct ENTITYCODE from caredeliverycaresettingjoin2";
          
        	preparedStatement = conn.prepareStatement(sql);
            preparedStatement.executeQuery();
            ResultSet rs = preparedStatement.getResultSet();
            List<String> aList = new ArrayList<String>();
            while (rs.next()) {
            	// JDBC matches column labels case-insensitively, so "EntityCode" reads the
            	// selected ENTITYCODE column.
            	aList.add(rs.getString("EntityCode"));
            }
            preparedStatement.close();
            return aList;
        } catch (SQLException e) {
            session.getTransaction().rollback();
            log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
            throw new DataSetProcessException("caredeliverycaresettingjoin2 SQL Failed!");
        } finally {
            try {
                preparedStatement.close();
            }catch (Exception ee){}
        }
		}

	/**
	 * Runs the same query as getCareSettingValues(Entity), but takes the entity code as a plain
	 * string, as getCareSettings needs.
	 */
	private List<String> getCareSettingValues(final String entityCode) {
        StringBuffer sb = null;
        PreparedStatement preparedStatement = null;
        Session session = getSession();

        try {
            Connection conn = session.connection();         
            String sql = "select CareSettingCode from caredeliverycaresettingjoin2 where entitycode = ?";
            preparedStatement = conn.prepareStatement(sql);
            preparedStatement.setString(1, entityCode);
            preparedStatement.executeQuery();
            ResultSet rs = preparedStatement.getResultSet();
            List<String> aList = new ArrayList<String>();
            while (rs.next()) {
            	aList.add(rs.getString("CareSettingCode"));
            }
            preparedStatement.close();
            return aList;
        } catch (SQLException e) {
            session.getTransaction().rollback();
            log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
            throw new DataSetProcessException("caredeliverycaresettingjoin2 SQL Failed!");
        } finally {
            try {
                preparedStatement.close();
            }catch (Exception ee){}
        }
	}
}

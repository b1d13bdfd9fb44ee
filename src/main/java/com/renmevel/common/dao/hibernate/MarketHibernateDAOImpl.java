/*
 * Links entities to markets through the caredeliveryfacility2 table. Plain JDBC on the current
 * Hibernate session's connection reads or writes each entity's MarketCode and MarketEntityId
 * columns, and an HQL query then finds the Market with that code and entity id. Read values pass
 * between methods as a string map keyed "MarketCode" and "MarketEntityId", and getMarkets does
 * this for every facility row at once. On an SQLException the JDBC helpers roll back the session's
 * transaction, log the error and throw DataSetProcessException or EntityUpdateException.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.MarketDAO;
import com.renmevel.common.domain.Market;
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

public class MarketHibernateDAOImpl extends AbstractHibernateDao implements MarketDAO {

	private static Logger log = Logger.getLogger (MarketHibernateDAOImpl.class.getName ());
  @Override
  public Class getDomainClass() {
    return Market.class;
  }
  
  @Override
  public Market getMarketByEntity (final Entity entity) {
	  return (Market) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Map <String, String> aMap = new HashMap <String, String> ();
				aMap = getCareDeliveryFacilityValues (entity);
				
				String marketCode = aMap.get ("MarketCode");
				String marketEntityId = aMap.get ("MarketEntityId");
				if (marketCode != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(" from Market m ");
					sb.append(" where m.code = :marketCode ");
					sb.append(" and m.entityId = :marketEntityId ");
					Query query = session.createQuery(sb.toString());
					query.setParameter("marketCode", marketCode);
					// The entity id comes back as text from caredeliveryfacility2, so it is parsed
					// to a long to match m.entityId; for example "42" binds as 42L.
					query.setLong("marketEntityId", Long.valueOf(marketEntityId));			
					
					return (Market) query.uniqueResult();
				}
				else {
					return null;
				}
			}
		});
  }
  
  private Map <String, String> getCareDeliveryFacilityValues (Entity entity) {
	  StringBuffer sb = null;
	  PreparedStatement preparedStatement = null;
	  Session session = getSession();
	  try {
	      Connection conn = session.connection();
	      
	      String sql = "select MarketCode, MarketEntityId from caredeliveryfacility2 where entitycode = ?";
	      preparedStatement = conn.prepareStatement(sql);
	      preparedStatement.setString(1, entity.getCode());
	      preparedStatement.executeQuery();
	      ResultSet rs = preparedStatement.getResultSet();
	      Map <String, String> aMap = new HashMap <String, String> ();
	      // Only the first matching row is read; if there is none, the map is returned empty.
	      if (rs.next()) {
	    	  String marketCode = rs.getString ("MarketCode");
	          String marketEntityId = rs.getString ("MarketEntityId");
	          preparedStatement.close();
			    
	          aMap.put ("MarketCode", marketCode);
	          aMap.put ("MarketEntityId", marketEntityId);
	    	  return aMap;
	      }
	      else return aMap;
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new DataSetProcessException ("caredeliveryfacility2 SQL Failed!");
		} finally {
			 try {
			        preparedStatement.close();
			 } catch (Exception e) {
			 }
		}

  }
  
  @Override
  public void updateMarketFromCareDeliveryFacility (Entity entity) {
	  StringBuffer sb = null;
	  PreparedStatement preparedStatement = null;
	  Session session = getSession();
	  String sql = null;
	  // A null market clears both columns; the SQL text and the parameter positions must change
	  // together, because the entity code is parameter 1 in the clearing statement but parameter 3
	  // in the setting one.
	  if (entity.getMarket() == null) {
		  sql = "update caredeliveryfacility2 set MarketCode = null, MarketEntityId = null where entitycode = ?";	  
	  }
	  else {
		  sql = "update caredeliveryfacility2 set MarketCode = ?, MarketEntityId = ? where entitycode = ?";
	  }
	  try {
	      Connection conn = session.connection();
	      preparedStatement = conn.prepareStatement(sql);
	      if (entity.getMarket() == null) {
	    	  preparedStatement.setString(1, entity.getCode());
	      }
	      else {
	    	  preparedStatement.setString(1, entity.getMarket().getCode());
	    	  // The market's entity id is written in its string form, so 42 becomes "42", which
	    	  // the read methods parse back with Long.valueOf.
	    	  preparedStatement.setString(2, entity.getMarket().getEntityId().toString());
	    	  preparedStatement.setString(3, entity.getCode());
	      }
	      preparedStatement.executeUpdate();
	      preparedStatement.close();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new EntityUpdateException ();
		} finally {
			 try {
			        preparedStatement.close();
			 } catch (Exception e) {
			 }
		}
  }
  
  @Override
  public Map<String, Market> getMarkets () {

	  Map <String, Map<String, String>> aMapOfMap = getCareDeliveryFacilityValues ();
	  Map <String, String> aMap = new HashMap <String, String> ();
	  Map <String, Market> returningMap = new HashMap <String, Market> ();
	  // One Market query runs per facility row, and an entity code whose market is not found maps
	  // to null.
	  for (String string : aMapOfMap.keySet()) {
		aMap = aMapOfMap.get(string);
		returningMap.put (string, getMarket (aMap));
	  }
	  return returningMap;
  }
  
  private Map<String, Map<String, String>> getCareDeliveryFacilityValues () {
	  StringBuffer sb = null;
	  PreparedStatement preparedStatement = null;
	  Session session = getSession();
	  try {
	      Connection conn = session.connection();
	      
	      // Rows without a MarketCode are skipped, so entities with no market are absent from the
	      // result rather than mapped to null.
	      String sql = "select EntityCode, MarketCode, MarketEntityId from caredeliveryfacility2 " +
	      		"where MarketCode is not NULL";
	      preparedStatement = conn.prepareStatement(sql);
	      preparedStatement.executeQuery();
	      ResultSet rs = preparedStatement.getResultSet();
          Map <String, Map <String, String>> aMapOfMap= new HashMap <String, Map <String, String>> ();
          while (rs.next()) {
              Map <String, String> aMap = new HashMap <String, String> ();
              String entityCode = rs.getString("EntityCode");
              String marketCode = rs.getString ("MarketCode");
              String marketEntityId = rs.getString ("MarketEntityId");
              aMap.put ("MarketCode", marketCode);
              aMap.put ("MarketEntityId", marketEntityId);
              // Keyed by EntityCode; if two rows share an entity code, the later row replaces the
              // earlier one.
              aMapOfMap.put (entityCode, aMap);
          }
          preparedStatement.close();
          return aMapOfMap;  
		} catch (SQLException e) {
			session.getTransaction().rollback();
			log.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new DataSetProcessException ("caredeliveryfacility2 SQL Failed!");
		} finally {
			 try {
			        preparedStatement.close();
			 } catch (Exception e) {
			 }
		}
		  
  }

  /**
   * Does the same lookup as getMarketByEntity, but from a map already read; it expects the
   * "MarketCode" and "MarketEntityId" keys and returns null when the code is missing.
   */
  public Market getMarket(final Map<String, String> aMap) {
	  return (Market) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				String marketCode = aMap.get ("MarketCode");
				String marketEntityId = aMap.get ("MarketEntityId");
				if (marketCode != null) {
					StringBuffer sb = new StringBuffer();
					sb.append(" from Market m ");
					sb.append(" where m.code = :marketCode ");
					sb.append(" and m.entityId = :marketEntityId ");
					Query query = session.createQuery(sb.toString());
					query.setParameter("marketCode", marketCode);
					query.setLong("marketEntityId", Long.valueOf(marketEntityId));			
					
					return (Market) query.uniqueResult();
				}
				else {
					return null;
				}
			}
		});
}	

}

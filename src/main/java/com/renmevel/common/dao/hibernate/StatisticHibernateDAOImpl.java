/*
 * Reads statistic definitions, their standard statistics and the join rows between them through
 * Spring's HibernateTemplate, each query written as an HQL string and run inside a
 * HibernateCallback on the template's session. The rule-based lookup selects only statistic ids
 * joined to their code set. It passes that base query, with alias and attribute maps, to
 * HibernateQueryUtil, which adds the rule's criteria as bind variables and runs it. The ids are
 * then turned back into objects by resolveObjectIdsFromGlobalCache. The fact-data read and write
 * methods of the DAO contract throw UnsupportedOperationException, while cleanSessionView does
 * nothing.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.StatisticDataItemValue;
import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.StatisticCodeSet;
import com.renmevel.common.dao.StatisticDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.StandardStatistic;
import com.renmevel.common.domain.StandardStatisticJoin;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.CacheMode;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Serves both the statistic DAO contract and the rule engine's criterion lookup for Statistic;
 * each query method builds its own callback, so no query state is kept between calls.
 */
public class StatisticHibernateDAOImpl  extends AbstractHibernateDao implements StatisticDAO, CriterionDomainDao<Statistic> {

	private static final Logger LOG = Logger.getLogger(StatisticHibernateDAOImpl.class.getName());
	
	public List<Statistic>  getAllCriterionDomainObjects() {
		return null;
	}

	/**
	 * Returns the statistics matching a user rule: the base HQL here fixes the selected column and
	 * the joins, and HibernateQueryUtil adds the where clause from the rule, so any attribute a
	 * rule refers to must be reachable through the aliases stat or cs.
	 */
	public List<Statistic> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
			
				StringBuffer hql = new StringBuffer();
				// Only ids are selected, so the query yields ids rather than entities; the last
				// step maps them back to Statistic objects.
				hql.append(" select stat.objectId ");
				hql.append(" from Statistic  stat ");				
				//- joins --
				hql.append(" join stat.codeSet cs ");
				
				
				//- domain alias and their attributes to which criterion can be added --				
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				// Each alias must equal the one used in the HQL above, because the criteria for a
				// domain class are written against its alias.
				domainAliasMap.put("com.renmevel.common.domain.Statistic", "stat");				
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
				
				//- Map of domain-name to their attribute-map, it contains relationship between attribute and its database column mapping --
				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				// Attribute-to-column maps are read from throwaway instances; the code-set entry
				// is taken from StatisticCodeSet.
				domainAttributesMap.put("com.renmevel.common.domain.Statistic", (new Statistic()).getCritAttributesMap());
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", (new StatisticCodeSet()).getCritAttributesMap());
				
				// CacheMode.NORMAL lets this session both read from and write to Hibernate's
				// second-level cache while the query runs.
				session.setCacheMode(CacheMode.NORMAL);		
				// The id list from the rule query is resolved into Statistic objects, keyed by
				// Statistic's class name, and executeFind hands that list back as the method
				// result.
				return resolveObjectIdsFromGlobalCache(HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session), Statistic.class.getName());		
			}
		});
	
	}

	/**
	 * Names Statistic as the entity class of this DAO.
	 */
	public Class getDomainClass() {
		return Statistic.class;
	}

	@SuppressWarnings("unchecked")
	public List<StandardStatistic> getAllStandardStatistics() {		
		// Returns every standard statistic sorted by description, or an empty list when there are
		// none.
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from StandardStatistic ss ");
				sb.append(" order by ss.description ");
				
				Query query = session.createQuery(sb.toString());				
				return query.list();
			}
			
		});		
	}

	/**
	 * uniqueResult gives null when no standard statistic has this id, and throws if more than one
	 * row matches.
	 */
	public StandardStatistic getStandardStatistic(final Long objectId) {
		return (StandardStatistic) getHibernateTemplate().execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from StandardStatistic ss ");
				sb.append(" where ss.objectId = :objectId ");
				
				Query query = session.createQuery(sb.toString());
				query.setLong("objectId", objectId);
				return query.uniqueResult();
			}
			
		});		
	}

	/**
	 * Returns the join rows whose statistic belongs to the given code set, with both ends fetched
	 * in the same query so they need no further loading, sorted by the standard statistic's
	 * description.
	 */
	public List<StandardStatisticJoin> getStandardStatisticJoinByMaster(final ClientCodeSet codeSet) {
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from StandardStatisticJoin j ");		
				sb.append(" join fetch j.standardStatistic ss ");
				sb.append(" join fetch j.statistic s ");
				sb.append(" where s.codeSet = :codeSet ");
				sb.append(" order by ss.description ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("codeSet", codeSet);	
				return query.list();
			}
			
		});	
	}
	
	@SuppressWarnings("unchecked")	
	public List<StandardStatistic> getStandardStatisticsByMaster(final ClientCodeSet codeSet) {
		
		// Returns the distinct standard statistics linked through a join row to any statistic in
		// the given code set; unlike getStandardStatisticJoinByMaster, the result has no defined
		// order.
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				StringBuffer sb = new StringBuffer();
				sb.append(" from StandardStatistic ss ");
				// Fetch-joining the join collection yields one result row per matching join row,
				// so a standard statistic linked to three statistics in the code set appears three
				// times in the raw list.
				sb.append(" join fetch ss.standardStatisticJoin j ");		
				
				sb.append(" join fetch j.statistic s ");
				sb.append(" where s.codeSet = :codeSet ");
				
				Query query = session.createQuery(sb.toString());
				query.setParameter("codeSet", codeSet);	
				
				List<StandardStatistic>  standardStatisticList = query.list();
				// Copying into a HashSet collapses those repeats by the entities' equals and
				// hashCode, so the three rows in that example leave one entry; the list order is
				// lost here.
				Set<StandardStatistic> standStatisticSet = new HashSet<StandardStatistic>(standardStatisticList);
				
				return new ArrayList<StandardStatistic>(standStatisticSet);
			}
			
		});	
	}
	  /**
	   * This and the following fact-data methods, down to commitChanges, belong to the DAO
	   * contract but throw UnsupportedOperationException for any arguments, except
	   * cleanSessionView.
	   */
	  public List<StatisticDataItem> getData(List<FinancialSet> financialSets,
               Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
               long startIndex, long batchSize, MeasureUnit timeIncrement,
               FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
               String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public List<StatisticDataItem> getDataByDataSet(FinancialSet finSet,
                                              List<DimensionInterface[]> dimensionCombinations,
                                              MeasureUnit timeIncrement, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
		                                                    Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
		                                                    MeasureUnit timeIncrement, long startIndex, long batchSize,
		                                                    FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
		                                                    String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public List<StatisticDataItemValue> getData(List<DataType> dataTypes,
		                                  AbsoluteTimeSelection timeSelection,
                                          Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                          long startIndex, long batchSize, MeasureUnit timeIncrement,
                                          FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
                                          String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public List<StatisticDataItemValue> getDataByDataType(FinancialSet finSet,
                                                    List<DimensionInterface[]> dimensionCombinations,
                                                    MeasureUnit timeIncrement,
                                                    String sessionid){
  	throw new UnsupportedOperationException();
  }
  
  public List<DimensionInterface[]>  getDimensionCoordinates(List<DataType> dataTypes,
		                                                     AbsoluteTimeSelection timeSelection,
                                                             Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                             long startIndex, long batchSize, MeasureUnit timeIncrement,
                                                             FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
                                                             String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
                                        Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                        MeasureUnit timeIncrement, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  
  public int getDimensionCoordinateCount(List<DataType> dataTypes,
		           							AbsoluteTimeSelection timeSelection,
                                      Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                      String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  
  public void initialize(List<FinancialSet> financialSets,
                         Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                         MeasureUnit timeIncrement, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  /**
   * Unlike its neighbours this does not throw, so session cleanup may be called on this DAO and
   * has no effect.
   */
  public void cleanSessionView(String sessionId) {
  
  }

  public void saveOrUpdate(StatisticDataItem obj, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public void saveOrUpdate(List<StatisticDataItem> tList, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  
  public void delete(StatisticDataItem obj, String sessionId){
  	throw new UnsupportedOperationException();
  }
  
  public void delete(List<StatisticDataItem> tList, String sessionId){
  	throw new UnsupportedOperationException();
  }

  public void commitChanges(String sessionId){
  	throw new UnsupportedOperationException();
  }

	/**
	 * Loads every statistic with its code set fetched in the same query, so the code-set fields
	 * can be read after the session closes; an empty table gives an empty list.
	 */
	@SuppressWarnings("unchecked") 
	public List<Statistic> loadAll() {
		
		return  getHibernateTemplate().executeFind(new HibernateCallback() {
			
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from Statistic stat ");
				sb.append(" join fetch stat.codeSet scs ");
				 
				Query query = session.createQuery(sb.toString());
				return query.list();
			}
			
		});
	}
	
  
}

/*
 * Persists and reads overhead allocation calculations and their corporate and overhead results for
 * an OverHeadScenario. Reads run inside getHibernateTemplate callbacks. Several writes instead
 * open a separate session from getNewSession, run their own transaction, commit or roll back, and
 * close that session. When createCalculation is told the calculation is launched, it deletes
 * earlier results for the calculation's date range in the same transaction as the save. Result
 * reads call preLoad first, then fetch results joined to their main allocation rule under the
 * alias arar, which every where clause here filters on.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.AllocationCalculationDAO;
import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.overhead.domain.AllocationCalculation;
import com.renmevel.costing.overhead.domain.AllocationResult;
import com.renmevel.costing.overhead.domain.CorporateAllocationResult;
import com.renmevel.costing.overhead.domain.OverHeadAllocationResult;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.domain.SumReportInput;
import com.renmevel.domain.SumReportInputImpl;
import com.renmevel.domain.SumReportResultHolder;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AllocationCalculationHibernateDAOImpl extends AbstractHibernateDao implements AllocationCalculationDAO {

	private static final Logger LOG = Logger
	.getLogger(AllocationCalculationHibernateDAOImpl.class.getName());
	
	/**
	 * Both join strings give mainAllocationRule the alias arar; getAllocationResults and
	 * composeSumAllocationResultInput filter on arar.overHeadScenario, so a replacement string
	 * must keep that alias.
	 */
	private static final String MAIN_OH_JOIN = " join  ar.mainAllocationRule  arar ";
	private static final String MAIN_CORP_JOIN = " join ar.mainAllocationRule  arar ";
	
	public Class getDomainClass() {
		return AllocationCalculation.class;
	}
	
	/**
	 * Works on the session from getNewSession, not on the callback's session. The save and the
	 * optional deletion commit together. Any RuntimeException rolls both back, is logged and is
	 * rethrown, and errors from closing the session are ignored.
	 */
	public void createCalculation(final AllocationCalculation allocationCalculation, final boolean isLaunched) {
		final Session session = getNewSession();
		getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session s)
	                      throws HibernateException, SQLException {

	        	  OverHeadScenario ohScenario = allocationCalculation.getOverHeadScenario();
	            Transaction tx = session.beginTransaction();
	            try {
	            	session.saveOrUpdate(allocationCalculation);
	            	// Only a launched calculation clears earlier corporate and overhead results
	            	// between its start and end dates.
	            	if (isLaunched)
	            		removeExistingResult(session, ohScenario,  allocationCalculation.getStartDate(), allocationCalculation.getEndDate());
	            	tx.commit();
	            } catch(RuntimeException e) {
	              tx.rollback();
	              LOG.error("Failure: commitAllocationCalculation ", e);
	              throw e;
	            }finally {
	              try {
	            	  session.close();
	              } catch (RuntimeException rte) {
	              }
	            }
	            return null;
	          }
	    });
		
	}
	
	
	/**
	 * The LinkedHashSet drops repeated entries while keeping the query's order, and the copy is
	 * returned as a list.
	 */
	public List<AllocationCalculation> getAllAllocationCalculations(final OverHeadScenario ohScenario) {
		List<AllocationCalculation> result = (List<AllocationCalculation>) getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {

	        	  StringBuffer sb = new StringBuffer();
	        	  sb.append(" from ");
	        	  sb.append(" AllocationCalculation ac ");
	        	  sb.append(" where ac.overHeadScenario =:ohScenario");
	        	  Query q  = session.createQuery(sb.toString());
	        	  q.setParameter("ohScenario", ohScenario);
	        	  Set<AllocationCalculation> calculations = new LinkedHashSet<AllocationCalculation>(q.list());
	        	  return new ArrayList<AllocationCalculation>(calculations);
	          }
	    });
		return result;
	}
	
	
	/**
	 * Returns null rather than an empty map when the scenario has no calculations.
	 */
	public Map<String, AllocationCalculation> getAllAllocationCalculationMap(final OverHeadScenario ohScenario) {
		return (Map<String, AllocationCalculation>) getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {

	        	  return getAllocationCalculationMap(session, ohScenario);
	          }
	    });
	}
	  
	  
	  /**
	   * Returns the first calculation of the scenario whose activeFlag is 1, or null if there is
	   * none.
	   */
	  public AllocationCalculation getAvailableAllocationCalculation(final OverHeadScenario ohScenario) {
		  return (AllocationCalculation)  getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {

	        	  return getAllocationCalculation(session, ohScenario);
	          }
	      });
	  }
	  
	  
	  
	  
	 /**
	  * Reads corporate results after preloading code tables; MAIN_CORP_JOIN supplies the arar
	  * alias the query filters on.
	  */
	 public List<CorporateAllocationResult> getCorporateAllocationResults(final OverHeadScenario ohScenario) {
		 preLoad();
		return (List<CorporateAllocationResult>)  getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {
	        	  
	        	  return getAllocationResults(session, ohScenario, CorporateAllocationResult.class, MAIN_CORP_JOIN);
	          }
	    });
	 }
	  
	  
	  /**
	   * Same path as the corporate read, but for OverHeadAllocationResult with MAIN_OH_JOIN.
	   */
	  public List<OverHeadAllocationResult> getOverHeadAllocationResults(final OverHeadScenario ohScenario) {
		  preLoad();
			return (List<OverHeadAllocationResult>)  getHibernateTemplate().execute(new HibernateCallback() {

		          public Object doInHibernate(Session session)
		                      throws HibernateException, SQLException {
		        	  
		        	  return getAllocationResults(session, ohScenario, OverHeadAllocationResult.class, MAIN_OH_JOIN);
		          }
		    });
	  }
	  
	  public void saveAllocationResults(List<AllocationResult> allocationResults) {
		  
		  // Null or empty input returns before any session is opened.
		  if (allocationResults == null || allocationResults.isEmpty()) {
			  return;
		  }

		  Session session = getNewSession();
		  // All elements are saved in one transaction. A HibernateException rolls back every save
		  // in the batch and is rethrown, and the session is closed in every case.
		  Transaction tx = session.beginTransaction();
		  try {
			  for (AllocationResult element : allocationResults) {
				  session.save(element);
			  }
			  tx.commit();
		  }
		  catch(HibernateException e) {
			  LOG.error("saveAllocatioResults error:", e);
			  tx.rollback();
			  throw e;
		  }finally {
			  try {
				  session.close();
			  } catch (HibernateException rte) {
			  }
		  }
		  
	  }
	
	  
	  public void saveAllocationCalculation(AllocationCalculation allocationCalculation) {
		  
		  // A null calculation is ignored; otherwise it is saved alone in its own new session and
		  // transaction, with the same rollback and close handling as saveAllocationResults.
		  if (allocationCalculation == null) {
			  return;
		  }
		  Session session = getNewSession();
		  Transaction tx = session.beginTransaction();
		  
		  try {
			  session.save(allocationCalculation);
			  tx.commit();
		  }
		  catch(HibernateException e) {
			  LOG.error("saveAllocatioCalculation error:", e);
			  tx.rollback();
			  throw e;
		  }finally {
			  try {
				  session.close();
			  } catch (HibernateException rte) {
			  }
		  }
		  
	  }
	  
	  /**
	   * Deletes through the session from getSession(), with no transaction or flush of its own. It
	   * returns true even when no calculation has that name, because the result set is never null.
	   */
	  public boolean removeAllocationCalculationByCalcName(OverHeadScenario ohScenario, String calcName) {
		  return removeAllocationCalculation(getSession(), ohScenario, calcName);
	  }
	  
	  /**
	   * Deletes by the calculation's object id; a null id makes the call return false without
	   * querying.
	   */
	  public boolean removeAllocationCalculationByCalculation(AllocationCalculation allocationCalculation) {
		  return removeAllocationCalculation(getSession(), allocationCalculation.getObjectId());
	  }
	  
	  
	  /**
	   * The query and its parameters come entirely from input, for example one built by
	   * composeSumAllocationResultInput.
	   */
	  public List<SumReportResultHolder> getCorporateSumAllocationResults(final OverHeadScenario ohScenario, final SumReportInput input) {
		  preLoad();
		  return (List<SumReportResultHolder>)  getHibernateTemplate().execute(new HibernateCallback() {

	          public Object doInHibernate(Session session)
	                      throws HibernateException, SQLException {
	        	  return HibernateQueryUtil.retrieveDynamicResults(session, input);
	          }
	    });
	  }
	  
	  
	  public List<SumReportResultHolder>  getOverHeadSumAllocationResults(final OverHeadScenario ohScenario, final SumReportInput input ) {
		  // Replaces any parameter map already on input with one holding only ohScenario, which
		  // the where clause from composeSumAllocationResultInput expects.
		  Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("ohScenario", ohScenario);
			input.setParamMap(paramMap);

		  preLoad();
		  return (List<SumReportResultHolder>)  getHibernateTemplate().execute(new HibernateCallback() {
			  
			  public Object doInHibernate(Session session)
			  throws HibernateException, SQLException {
				  return HibernateQueryUtil.retrieveDynamicResults(session, input);
			  }
		    });
	  }
	  
	  
	  public static final String[] COL_ATTR_LIST = { "mainAllocationRule", "sendEntity", "receiveEntity", "sendDepartment",
		"sendAccount" };
	
		/**
		 * The four amounts handed to the report input as its sum attributes.
		 */
		public static final String [] TOTAL_ATTR_LIST = { "allocatedAmount", "sourceGLAmount", "sentGLAmount", "statisticAmount"};
		

	  
	  /**
	   * Returns null for a null scenario. Otherwise it left-joins the four associations under the
	   * aliases tse, tre, tsd and acc, then adds joinStr, which must define arar for the where
	   * clause. selStr serves as both the select and the group-by string, so every selected
	   * expression is also a grouping key.
	   */
	  public <T extends AllocationResult> SumReportInput composeSumAllocationResultInput(final OverHeadScenario ohScenario, final Class<T> tClass, String joinStr, final String selStr, final String orderByString) {
		  if (ohScenario == null) {
			  return null;
		  }
		  
			StringBuffer sb = new StringBuffer();
			sb.append(" left join  ar.sendEntity tse ");
			sb.append(" left join  ar.receiveEntity tre ");
			sb.append(" left join  ar.sendDepartment tsd ");
			sb.append(" left join  ar.sendAccount acc ");
			sb.append(joinStr);
			
		  SumReportInput input = new SumReportInputImpl("ar", tClass, sb.toString());
		  input.setWhereClause(" where arar.overHeadScenario =:ohScenario");
		  Map<String, Object> paramMap = new HashMap<String, Object>();
		  paramMap.put("ohScenario", ohScenario);
		  input.setParamMap(paramMap);
		  
		  input.setSelectString(selStr);
		  
		  input.setSumAttributes(TOTAL_ATTR_LIST);
		  input.setGroupByString(selStr);
		  input.setOrderByString(orderByString);
		  return input;
	  }
	  
	  /**
	   * Loads every row of the account, department and entity tables through the template on each
	   * call, so its cost grows with those tables.
	   */
	  private void preLoad() {
		  getHibernateTemplate().loadAll(AccountCode.class);
		  getHibernateTemplate().loadAll(DepartmentCode.class);
		  getHibernateTemplate().loadAll(Entity.class);
	  }
	  
	  
	  private AllocationCalculation getAllocationCalculation(Session session, OverHeadScenario ohScenario) {

		  StringBuffer sb = new StringBuffer();
    	  sb.append(" from ");
    	  sb.append(" AllocationCalculation ac ");
    	  sb.append(" where ac.overHeadScenario =:ohScenario");
    	  // When several calculations are active, the first one in the query's result order is
    	  // returned; the query has no order by.
    	  sb.append(" and ac.activeFlag = 1 ");
    	  Query q  = session.createQuery(sb.toString());
    	  q.setParameter("ohScenario", ohScenario);
    	  Set<AllocationCalculation> result = new LinkedHashSet<AllocationCalculation>(q.list());
    	  if (!result.isEmpty()) {
    		  return result.iterator().next();
    	  }
    	  return null;
	  }
	  
	  private Map<String, AllocationCalculation> getAllocationCalculationMap(Session session, OverHeadScenario ohScenario) {

		  StringBuffer sb = new StringBuffer();
    	  sb.append(" from ");
    	  sb.append(" AllocationCalculation ac ");
    	  sb.append(" join fetch ac.overHeadScenario  o");
    	  // Matches on the scenario's objectId and fetches the scenario with each calculation.
    	  sb.append(" where o.objectId =:ohScenario");
    	  Query q  = session.createQuery(sb.toString());
    	  q.setParameter("ohScenario", ohScenario.getObjectId());
    	  Set<AllocationCalculation> result = new LinkedHashSet<AllocationCalculation>(q.list());
    	  if (result != null && !result.isEmpty()) {
    		  Map<String, AllocationCalculation> resultMap = new HashMap<String, AllocationCalculation>();
    		  for (AllocationCalculation calc : result) {
    			  // Keyed by description; when two calculations share a description, the later one
    			  // in query order replaces the earlier.
    			  resultMap.put(calc.getDescription(), calc);
    		  }
    		  return resultMap;
    	  }
    	  return null;
	  }

	  
	  private <T extends AllocationResult> List<T> getAllocationResults(Session session, OverHeadScenario ohScenario, Class<T> tClass,  String joinStr) {
		  if (ohScenario == null) {
			  return null;
		  }
		  
		  StringBuffer sb = new StringBuffer();
    	  // "select ar" keeps each row to the root result, while the fetch joins load the four
    	  // associations in the same query.
    	  sb.append(" select ar from ");
    	  sb.append(tClass.getName());
    	  sb.append(" ar ");
    	  sb.append(" left join fetch ar.sendEntity tse ");
    	  sb.append(" left join fetch ar.receiveEntity tre ");
    	  sb.append(" left join fetch ar.sendDepartment tsd ");
    	  sb.append(" left join fetch ar.sendAccount acc ");
    	  sb.append(joinStr);
    	  sb.append(" where arar.overHeadScenario =:ohScenario");
    	  Query q  = session.createQuery(sb.toString());
    	  q.setParameter("ohScenario", ohScenario);
    	  
    	  List result = q.list();
    	  if (result != null) {
        	  // Repeated roots from the fetch joins are collapsed, and query order is kept.
        	  Set<T> resultSet = new LinkedHashSet<T>(result);
        	  return new ArrayList<T>(resultSet);
    	  }
    	  return null;

	  }
	  
	  /**
	   * For each of the two result entities, loads the rows whose main rule belongs to the
	   * scenario and whose period lies between startDate and endDate, both bounds included, then
	   * deletes them one by one. It returns false in every case.
	   */
	  private boolean removeExistingResult(Session session, OverHeadScenario ohScenario, Date startDate, Date endDate) {
		  String [] resultTables = { "CorporateAllocationResult", "OverHeadAllocationResult"};
		  for (String resultTable : resultTables) {
			  StringBuffer sb = new StringBuffer();
	    	  sb.append(" from ");
	    	  sb.append(resultTable);
	    	  sb.append(" ac ");
	    	  sb.append(" join fetch ac.mainAllocationRule r");
	    	  sb.append(" where r.overHeadScenario =:ohScenario");
	    	  sb.append(" and ac.period between :startDate and :endDate");
	    	  Query q  = session.createQuery(sb.toString());
	    	  q.setParameter("ohScenario", ohScenario);
	    	  q.setParameter("startDate", startDate);
	    	  q.setParameter("endDate", endDate);
	    	  Set<AllocationResult> result = new HashSet<AllocationResult>(q.list());
	    	  if (result != null) {
	    		  for (AllocationResult calc : result) {
	    			  session.delete(calc);
	    		  }
	    	  }
		  }

    	  return false;
	  }
	  
	  private boolean removeAllocationCalculation(Session session, OverHeadScenario ohScenario, String calcName) {
		  
		  StringBuffer sb = new StringBuffer();
    	  sb.append(" from ");
    	  sb.append(" AllocationCalculation ac ");
    	  // The job links are fetched with each calculation before session.delete is called on it.
    	  sb.append(" left join fetch ac.calculationJobJns cj");
    	  sb.append(" where ac.overHeadScenario =:ohScenario");
    	  sb.append(" and ac.description =:calcName ");
    	  Query q  = session.createQuery(sb.toString());
    	  q.setParameter("ohScenario", ohScenario);
    	  q.setParameter("calcName", calcName);
    	  Set<AllocationCalculation> result = new HashSet<AllocationCalculation>(q.list());
    	  if (result != null) {
    		  // Every calculation in the scenario with that description is deleted, not just the
    		  // first.
    		  for (AllocationCalculation calc : result) {
    			  session.delete(calc);
    		  }
    		  return true;
    	  }
    	  return false;
	  }
	  
	  /**
	   * Deletes the calculation with the given id along with its fetched job links. It returns
	   * true for any non-null id, whether or not a row matched.
	   */
	  private boolean removeAllocationCalculation(Session session, Long calcId) {
		if (calcId != null) {
			  StringBuffer sb = new StringBuffer();
	    	  sb.append(" from ");
	    	  sb.append(" AllocationCalculation ac ");
	    	  sb.append(" left join fetch ac.calculationJobJns cj");
	    	  sb.append(" where ac.objectId =:calcId");
	    	  Query q  = session.createQuery(sb.toString());
	    	  q.setParameter("calcId", calcId);
	    	  Set<AllocationCalculation> result = new HashSet<AllocationCalculation>(q.list());
	    	  if (result != null) {
	    		  for (AllocationCalculation calc : result) {
	    			  session.delete(calc);
	    		  }
	    		  return true;
	    	  }
	      }
		return false;
	  }
}

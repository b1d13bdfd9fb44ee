/*
 * Calls stored procedures in the SVC_LINE_COPY_UTILS package to aggregate charge item costs,
 * chgact volume and revenue, encounter volumes and reimbursements into a data set, and reads and
 * links aggregation calculations through Hibernate queries. Each aggregate method fills a
 * positional parameter list, logs it through logCalcParams, and hands it to
 * processServiceLineAggregationProcedure. That helper appends three output slots, runs the call on
 * the session's JDBC connection and turns a negative result code into a DataSetProcessException.
 * The HQL readers fetch-join a calculation's related objects in one query and collapse the
 * duplicated rows through a HashSet. Log rows go through a separate procedure whose failures are
 * only logged.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.serviceline.dao.ServiceLineAggregationCalculationDAO;
import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculation;
import com.renmevel.budget.serviceline.domain.ServiceLineAggregationCalculationJobJoin;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineAggregationCalculationHibernateDAOImpl extends AbstractHibernateDao implements ServiceLineAggregationCalculationDAO {
	
	private static final Logger LOG = Logger.getLogger(ServiceLineAggregationCalculationHibernateDAOImpl.class);
	
	public Class getDomainClass() {
		return ServiceLineAggregationCalculation.class;
	}
	
    /**
     * Builds one info line of the form " Calling into NAME(", then each parameter followed by
     * "===", with "null" for null entries, then ")". For NAME P and params [5, null] it logs "
     * Calling into P(5===null===)". Any exception while formatting is caught and replaced by a
     * short message, so logging can never abort the procedure call that follows.
     */
    protected void logCalcParams(String procedureName, List<Object> params) {
    	StringBuffer sb = new StringBuffer();
    	try {
    		sb.append (" Calling into " + procedureName);
        	sb.append ("(");
        	for (Object obj : params) {
        		if (obj != null) {
        			sb.append(obj.toString());
        			sb.append("===");
        		}
        		else {
        			sb.append("null");
        			sb.append("===");
        		}
        	}
        	sb.append(")");
        	LOG.info(sb.toString());
    	}
    	catch (Exception ex) {
    		LOG.info("Could not log invocation params for " + procedureName);
    	}
    }
	
	/**
	 * Runs aggregate_charge_item_costs_3 and returns the record count the procedure reports
	 * through its first output parameter. The procedure reads its arguments by position, so the
	 * order of the adds below must match its signature exactly. encDatType, startMonth and
	 * endMonth must be non-null, since their getId and getTime calls run before anything is sent.
	 * With these 16 inputs the output parameters land at positions 17, 18 and 19.
	 */
	public Long aggregateChargeItemCosts(Long serviceLineCalculationId, Long dataSetId, List<Long> entityIds, List<Long> serviceIds, Long serviceClassificationSchemeId, List<Long> practitionerGroupIds, List<Long> insurancePlanGroupIds, List<Long> encounterTypeIds, ServiceLineAggregationCalculation.EncounterDateType encDatType, Date startMonth, Date endMonth, Long assignedCostDestinationId, String applicationUserName, Long jobId, Long moduleId, Long logCalcParams) {
		Long retCount = (long) -1;
		try {
			String procedure = "SVC_LINE_COPY_UTILS.aggregate_charge_item_costs_3";
			List<Object> params = new ArrayList<Object>();
			params.add(dataSetId);
			params.add("-1");
			params.add("-1");
			params.add(serviceClassificationSchemeId);
			params.add("-1");
			params.add("-1");
			params.add("-1");
			// Enum values are passed as their numeric ids, boxed as Integer.
			params.add(new Integer ( encDatType.getId()) );
			// The end month is bound before the start month, each converted to java.sql.Date so it
			// goes to the procedure as a JDBC date value.
			params.add(new java.sql.Date (endMonth.getTime()));
			params.add(new java.sql.Date (startMonth.getTime()));
			params.add(assignedCostDestinationId);
			params.add(applicationUserName);	
			params.add(serviceLineCalculationId);
			params.add(jobId);	
			params.add(moduleId);
			params.add(logCalcParams);

			// Logged before the call so the arguments appear in the log even when the procedure
			// then fails.
			logCalcParams(procedure, params);

			retCount = processServiceLineAggregationProcedure ( procedure, params );
			return retCount;
		}
	  	catch(HibernateException e) {
	    	LOG.error(" Aggregate Charge Item Costs Copy Failed:", e);
	    	throw new DataSetProcessException(" Error in Copying Charge Item Costs into data set:" + dataSetId, e);
	  	}
}	

	
	/**
	 * Same flow as aggregateChargeItemCosts against aggregate_chgact_vol_and_rev_5, with the
	 * revenue type id in the eleventh position where that method passes assignedCostDestinationId;
	 * cirType must be non-null.
	 */
	public Long aggregateChargeItemVolumeAndRevenue(Long serviceLineCalculationId, Long dataSetId, List<Long> entityIds, List<Long> serviceIds, Long serviceClassificationSchemeId, List<Long> practitionerGroupIds, List<Long> insurancePlanGroupIds, List<Long> encounterTypeIds, ServiceLineAggregationCalculation.EncounterDateType encDatType, Date startMonth, Date endMonth, ServiceLineAggregationCalculation.ChargeItemRevenueType cirType, boolean aggregateVolume, String applicationUserName, Long jobId, Long moduleId, Long logCalcParams) {
		Long retCount = (long) -1;
		try {
			String procedure = "SVC_LINE_COPY_UTILS.aggregate_chgact_vol_and_rev_5";
			List<Object> params = new ArrayList<Object>();
			params.add(dataSetId);
			params.add("-1");
			params.add("-1");
			params.add(serviceClassificationSchemeId);
			params.add("-1");
			params.add("-1");
			params.add("-1");
			params.add(new Integer ( encDatType.getId()) );
			params.add(new java.sql.Date (endMonth.getTime()));
			params.add(new java.sql.Date (startMonth.getTime()));
			params.add(new Integer ( cirType.getId()));
			params.add(applicationUserName);	
			params.add(serviceLineCalculationId);
			params.add(jobId);	
			params.add(moduleId);
			params.add(logCalcParams);
			
			logCalcParams(procedure, params);
			
			retCount = processServiceLineAggregationProcedure ( procedure, params );
			return retCount;
		}
	  	catch(HibernateException e) {
	    	LOG.error(" Aggregate Chgact Volume Revenue Copy Failed:", e);
	    	throw new DataSetProcessException(" Error in Copying Chgact Volume Revenue into data set:" + dataSetId, e);
	  	}
	}


	/**
	 * Same flow with aggregate_encounter_volumes_3, which takes no type or destination argument,
	 * so the list has 15 inputs and the output parameters sit at positions 16, 17 and 18.
	 */
	public Long aggregateEncounterVolumes(Long serviceLineCalculationId, Long dataSetId, List<Long> entityIds, List<Long> serviceIds, Long serviceClassificationSchemeId, List<Long> practitionerGroupIds, List<Long> insurancePlanGroupIds, List<Long> encounterTypeIds, ServiceLineAggregationCalculation.EncounterDateType encDatType, Date startMonth, Date endMonth, String applicationUserName, Long jobId, Long moduleId, Long logCalcParams) {
          Long retCount = (long) -1;
          try {
			String procedure = "SVC_LINE_COPY_UTILS.aggregate_encounter_volumes_3";
			List<Object> params = new ArrayList<Object>();
			params.add(dataSetId);
			params.add("-1");
			params.add("-1");
			params.add(serviceClassificationSchemeId);
			params.add("-1");
			params.add("-1");
			params.add("-1");
			params.add(new Integer ( encDatType.getId()) );
			params.add(new java.sql.Date (endMonth.getTime()));
			params.add(new java.sql.Date (startMonth.getTime()));
			params.add(applicationUserName);	
			params.add(serviceLineCalculationId);
			params.add(jobId);	
			params.add(moduleId);
			params.add(logCalcParams);

			logCalcParams(procedure, params);

			retCount = processServiceLineAggregationProcedure ( procedure, params );
			return retCount;
		}
	  	catch(HibernateException e) {
	    	LOG.error(" Aggregate Enc Volume Copy Failed:", e);
	    	throw new DataSetProcessException(" Error in Copying Enc Volume into data set:" + dataSetId, e);
	  	}
}	

	
	/**
	 * Same flow with aggregate_reimbursements_3, passing the reimbursement type id as the eleventh
	 * argument; reimbType must be non-null.
	 */
	public Long aggregateReimbursements (Long serviceLineCalculationId, Long dataSetId, List<Long> entityIds, List<Long> serviceIds, Long serviceClassificationSchemeId, List<Long> practitionerGroupIds, List<Long> insurancePlanGroupIds, List<Long> encounterTypeIds, ServiceLineAggregationCalculation.EncounterDateType encDatType, Date startMonth, Date endMonth, ServiceLineAggregationCalculation.ReimbursementType reimbType, String applicationUserName, Long jobId, Long moduleId, Long logCalcParams) {
		Long retCount = (long) -1;
		try {
			String procedure = "SVC_LINE_COPY_UTILS.aggregate_reimbursements_3";
			List<Object> params = new ArrayList<Object>();
			params.add(dataSetId);
			params.add("-1");
			params.add("-1");
			params.add(serviceClassificationSchemeId);
			params.add("-1");
			params.add("-1");
			params.add("-1");
			params.add(new Integer ( encDatType.getId()) );
			params.add(new java.sql.Date (endMonth.getTime()));
			params.add(new java.sql.Date (startMonth.getTime()));
			params.add(new Integer ( reimbType.getId()));	
			params.add(applicationUserName);	
			params.add(serviceLineCalculationId);
			params.add(jobId);	
			params.add(moduleId);
			params.add(logCalcParams);
			
			logCalcParams(procedure, params);
			
			retCount = processServiceLineAggregationProcedure ( procedure, params );
			return retCount;
		}
	  	catch(HibernateException e) {
	    	LOG.error(" Aggregate Reimbursements Copy Failed:", e);
	    	throw new DataSetProcessException(" Error in Copying Reimbursements into data set:" + dataSetId, e);
	  	}
	}
	
	/**
	 * Executes the named procedure with the given inputs followed by three output parameters and
	 * returns the record count it reports. The statement runs on the session's own JDBC
	 * connection, so its work belongs to whatever transaction that connection is in. A negative
	 * result code or any SQLException becomes a DataSetProcessException, so a returned count
	 * always comes with a result code of zero or more.
	 */
	private Long processServiceLineAggregationProcedure(String procedure, List<Object> params) {
		CallableStatement callableStatement = null;
		Session session = getSession();
	    long recordCount = 0;
	    
	    try {                            	
	    	Connection conn = session.connection();      	
		    // Requests params.size() + 3 slots: inputs occupy 1..n and outputs n+1..n+3, so 16
		    // inputs give 19 slots with outputs at 17, 18 and 19.
		    callableStatement= HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
            int result = 0;
            String error = null;
        	
            LOG.info("---------------Aggregation Copy Start --------------------------");
            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
            // out parameters: record count, result code, error message
            callableStatement.registerOutParameter(params.size() + 1, Types.INTEGER);
            callableStatement.registerOutParameter(params.size() + 2, Types.INTEGER);
            callableStatement.registerOutParameter(params.size() + 3, Types.VARCHAR);
            callableStatement.executeUpdate();
            // Outputs can only be read after executeUpdate; a SQL NULL count reads as 0 through
            // getInt.
            recordCount =  callableStatement.getInt(params.size() + 1); 
            result = callableStatement.getInt(params.size() + 2);
            error = callableStatement.getString(params.size() + 3);

 		LOG.info("---------------Aggregation Copy End --------------------------");

            // Any negative code fails the call with the procedure's error text; zero and positive
            // codes count as success.
            if (result < 0) {
            	LOG.error("processServiceLineAggregationProcedure failed :" + procedure +"\n"+error);
        	     throw new DataSetProcessException("processServiceLineAggregationProcedure failed:[" + procedure + "]\n: " + error);
            }
            callableStatement.clearParameters();            
        } catch(SQLException e) {
        	recordCount = -1;
        	// The stack trace is logged here because the thrown exception carries only the
        	// procedure name.
        	LOG.error("processServiceLineAggregationProcedure failed :" + procedure, e);
            throw new DataSetProcessException("processServiceLineAggregationProcedure failed:" + procedure);
        }                    
        finally {
            // Closing runs on success and failure alike; the empty catch also absorbs the
            // NullPointerException raised when createCallableStatement failed and the variable is
            // still null.
            try { callableStatement.close(); } catch (Exception e) {/* ignore exception */}
        }
		return recordCount; 
	}

	/**
	 * Inner fetch joins load each job join with its calculation and job in one query and drop any
	 * row lacking either.
	 */
	@SuppressWarnings("unchecked")
	public List<ServiceLineAggregationCalculationJobJoin> getAllServiceLineAggregationCalculationLogs() {
		return (List<ServiceLineAggregationCalculationJobJoin>) getHibernateTemplate().executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceLineAggregationCalculationJobJoin b ");				
				sb.append(" join fetch b.serviceLineCalculation  ");
				sb.append(" join fetch b.job  ");			
				Query query = session.createQuery(sb.toString());
				return query.list();
			}	
		});
	}	
	
	/**
	 * Each left join fetch of a collection multiplies the rows, so a calculation with 2 entity
	 * joins and 3 encounter type joins comes back 6 times; left joins keep calculations that have
	 * none of a relation.
	 */
	@SuppressWarnings("unchecked")
	public List<ServiceLineAggregationCalculation> getAllServiceLineAggregationCalculations() {	
		return (List<ServiceLineAggregationCalculation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceLineAggregationCalculation s ");				
				sb.append(" left join fetch s.serviceLineProcess sp ");
				sb.append(" left join fetch s.dataSet ds ");
				sb.append(" left join fetch s.serviceLineCalculationEntityJoins sej ");
				sb.append(" left join fetch sej.entity ");
				sb.append(" left join fetch s.serviceLineCalculationCodeGroupJoins scdj ");
				sb.append(" left join fetch s.serviceLineCalculationEncounterTypeJoins setj ");
				sb.append(" left join fetch setj.encounterType ");	
				sb.append(" left join fetch s.serviceLineCalculationServiceJns ssj ");
				sb.append(" left join fetch s.serviceClassificationScheme scs ");	
				sb.append(" left join fetch s.assignedCostDestination acd ");				
				Query query = session.createQuery(sb.toString());
				// Duplicates are collapsed through the entity's equals and hashCode, and the
				// HashSet drops the query's row order.
				return new ArrayList<ServiceLineAggregationCalculation>(new HashSet<ServiceLineAggregationCalculation>(query.list()));
			}	
		}); 
	}

	@SuppressWarnings("unchecked")
	public ServiceLineAggregationCalculation getServiceLineAggregationCalculationByName(String calcName) {
		return  (ServiceLineAggregationCalculation) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceLineAggregationCalculation s ");				
				sb.append(" left join fetch s.serviceLineProcess sp ");
				sb.append(" left join fetch s.dataSet ds ");
				sb.append(" left join fetch s.serviceLineCalculationEntityJoins sej ");
				sb.append(" left join fetch sej.entity ");
				sb.append(" left join fetch s.serviceLineCalculationCodeGroupJoins scdj ");
				sb.append(" left join fetch s.serviceLineCalculationEncounterTypeJoins setj ");
				sb.append(" left join fetch setj.encounterType ");	
				sb.append(" left join fetch s.serviceLineCalculationServiceJns ssj ");
				sb.append(" left join fetch s.serviceClassificationScheme scs ");
				sb.append(" left join fetch s.assignedCostDestination acd ");				
				// The "1=1" lets every real condition start with "and". The name is matched
				// exactly against description through a bound parameter rather than concatenated
				// into the query.
				sb.append(" where 1=1 ");
				sb.append(" and s.description = :calcName ");
				Query query = session.createQuery(sb.toString());
				query.setString("calcName",calcName);
				List<ServiceLineAggregationCalculation> results = new ArrayList<ServiceLineAggregationCalculation>(query.list());
				// Returns null when no calculation has this description; when
				// several match, only the first row is returned.
				return results.isEmpty() ? null : results.listIterator().next(); 
			}
		}); 
	}

	/**
	 * Loads the calculations with the given object ids, with the same fetched relations and
	 * duplicate collapsing as getAllServiceLineAggregationCalculations; ids is final so the
	 * callback can read it.
	 */
	@SuppressWarnings("unchecked")
	public List<ServiceLineAggregationCalculation> loadServiceLineAggregationCalculationByIds(final List<Long> ids) {
		return (List<ServiceLineAggregationCalculation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ServiceLineAggregationCalculation s ");	
				sb.append(" left join fetch s.serviceLineProcess sp ");
				sb.append(" left join fetch s.dataSet ds ");
				sb.append(" left join fetch s.serviceLineCalculationEntityJoins sej ");
				sb.append(" left join fetch sej.entity ");
				sb.append(" left join fetch s.serviceLineCalculationCodeGroupJoins scdj ");
				sb.append(" left join fetch s.serviceLineCalculationEncounterTypeJoins setj ");
				sb.append(" left join fetch setj.encounterType ");	
				sb.append(" left join fetch s.serviceLineCalculationServiceJns ssj ");
				sb.append(" left join fetch s.serviceClassificationScheme scs ");
				sb.append(" left join fetch s.assignedCostDestination acd ");
				sb.append(" where s.objectId in (:objectIds) ");
				Query query = session.createQuery(sb.toString());
				query.setParameterList("objectIds", ids);
				return new ArrayList<ServiceLineAggregationCalculation>(new HashSet<ServiceLineAggregationCalculation>(query.list()));
			}	
		}); 
	}
	
	/**
	 * saveOrUpdate inserts a transient join and updates one that already has an identifier.
	 */
	public void storeShortSession(ServiceLineAggregationCalculationJobJoin sacjj){
		getHibernateTemplate().saveOrUpdate(sacjj);
	}	
	
	public void storeCalcJobJoin (Long serviceLineAggrCalcId, Long jobId) {
		// Session.load can return an uninitialised proxy without a select, so linking needs only
		// the two ids; a missing row surfaces as an ObjectNotFoundException only when a proxy is
		// first initialised.
		ServiceLineAggregationCalculation calc = (ServiceLineAggregationCalculation) getSession().load(ServiceLineAggregationCalculation.class, serviceLineAggrCalcId);
		Job job = (Job)getSession().load(Job.class, jobId);
		ServiceLineAggregationCalculationJobJoin sacjj = new ServiceLineAggregationCalculationJobJoin();
		sacjj.setServiceLineCalculation(calc);
		sacjj.setJob(job);
		storeShortSession (sacjj); 
	}

	/**
	 * Writes one log row through log_svc_line_aggr_item with arguments in the order job id, module
	 * id, message, level. Every failure, including the DataSetProcessException from the helper, is
	 * caught and only logged, so logging never interrupts the aggregation that calls it.
	 */
	public void logForServiceLineAggregationCalculation(Long jobId,  Integer moduleId, String message, Long logLevel) {
        try {
            String procedure = "SVC_LINE_COPY_UTILS.log_svc_line_aggr_item";
            List<Object> params = new ArrayList<Object>();
            params.add(jobId);
            params.add(moduleId);
            params.add(message);
            params.add(logLevel);
            
			logForServiceLineAggregationCalculationProcedure ( procedure, params );
		}
	  	catch(Exception e) {
	    	LOG.error(" Logging with SVC_LINE_COPY_UTILS.log_svc_line_aggr_item Failed:", e);
	  	}
		
	}

	private void logForServiceLineAggregationCalculationProcedure(String procedure, List<Object> params) {
		 CallableStatement callableStatement = null;
			Session session = getSession();
		    
		    try {                            	
		    	Connection conn = session.connection();      	
			    // Unlike the aggregation helper, the statement gets exactly params.size() slots,
			    // four here, and no output parameters are registered or read.
			    callableStatement= HibernateQueryUtil.createCallableStatement(conn, procedure, params.size());
	            	
	            LOG.info("---------------Write to Log Table svc_line_aggr_calc_log_item Start --------------------------");
	            HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
	            callableStatement.executeUpdate();
	            
	 		LOG.info("---------------Write to Log Table svc_line_aggr_calc_log_item End --------------------------");
	           
	            callableStatement.clearParameters();            
	        } catch(Exception e) {
	        	LOG.error("SVC_LINE_COPY_UTILS.log_svc_line_aggr_item failed :" + procedure, e);
	            throw new DataSetProcessException("SVC_LINE_COPY_UTILS.log_svc_line_aggr_item failed:" + procedure);
	        }                    
	        finally {
	            // Same close pattern as the aggregation helper, including the case where the
	            // statement was never created.
	            try { callableStatement.close(); } catch (Exception e) {/* ignore exception */}
	        }
		
	}



}

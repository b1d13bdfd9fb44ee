/*
 * Stores and queries service-line forecast calculations and their job links through Hibernate, and
 * runs a calculation by calling one stored procedure per calculation type over a JDBC
 * CallableStatement on the current session's connection. calculate turns the chosen dimension
 * members into object-id lists and then dispatches on CalcType. Volume and GL expense runs build a
 * positional argument list in procParam order. The revenue and deduction run passes only a name
 * and a user id, and first loads entity and department leaf ids into temp tables. processProcedure
 * adds three output parameters and returns the first one as the count.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ServiceLineForecastCalculationDAO;
import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculation;
import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculation.CalcType;
import com.renmevel.budget.serviceline.domain.ServiceLineForecastCalculationJobJoin;
import com.renmevel.common.dao.CostComponentV4DAO;
import com.renmevel.common.exception.ServiceLineForecastCalcException;
import com.renmevel.costing.dao.ChargeableActivityDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.Persistable;
import com.renmevel.jobprocessing.domain.Job;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.workflow.toolkit.Utility;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ServiceLineForecastCalculationHibernateDAOImpl extends
		AbstractHibernateDao implements ServiceLineForecastCalculationDAO {
	private static final Logger LOG = Logger
			.getLogger(ServiceLineForecastCalculationHibernateDAOImpl.class
					.getName());
	private CostComponentV4DAO costComponentV4DAO;
	private ChargeableActivityDAO chargeableActivityDAO;

	/**
	 * Filled once in the static block and only read afterwards; it maps each supported CalcType to
	 * the procedure name given to processProcedure.
	 */
	private static Map<CalcType,String> procMap;
	
	static{
		procMap = new HashMap<CalcType,String>();
		procMap.put(CalcType.STAT_VOL,"SVC_LINE_CALC_UTILS.rollup_svc_ln_chgact_to_vol");
		procMap.put(CalcType.GLREV_DEDUCT,"SVC_LINE_CALC_UTILS.rollup_svc_ln_rev_to_GL_1");
		procMap.put(CalcType.GL_EXP,"SVC_LINE_CALC_UTILS.rollup_svc_ln_comp_cost_to_GL1");
	}
	/**
	 * The constants' declaration order is the positional order of the procedure's input arguments,
	 * because toParamList walks values() in order, so reordering constants reorders the arguments.
	 * Constants built with a DimensionsEnum carry a comma-separated id string for that dimension.
	 */
	private enum procParam {
		PARAM_DATA_TYPE_ID,
		PARAM_DATA_SET_ID,
		PARAM_STR_ENT_ID(DimensionsEnum.ENTITY), 
		PARAM_STR_DEPT_ID(DimensionsEnum.DEPARTMENT),
		PARAM_STR_SVC_ID(DimensionsEnum.SERVICE_LINE),
		PARAM_STR_IP_GRP_ID(DimensionsEnum.INSURANCE_PLAN_V4),
		PARAM_STR_PRA_GRP_ID(DimensionsEnum.PRACTITIONER_V4),
		PARAM_USER_ID, 
		PARAM_ASSIGNED_COST_DEST_ID, 
		PARAM_DATE_START, 
		PARAM_DATE_END;

		private DimensionsEnum dimEnum = null;

		private procParam() {
		}

		private procParam(DimensionsEnum dimEnum) {
			this.dimEnum = dimEnum;
		}

		/**
		 * Reverse lookup from a dimension to its parameter; any dimension without one gives null.
		 */
		public static procParam getByDimEnum(DimensionsEnum denum) {
			switch (denum) {
			case ENTITY:
				return PARAM_STR_ENT_ID;			
			case DEPARTMENT:
				return PARAM_STR_DEPT_ID;
			case SERVICE_LINE:
				return PARAM_STR_SVC_ID;
			case INSURANCE_PLAN_V4:
				return PARAM_STR_IP_GRP_ID;
			case PRACTITIONER_V4:
				return PARAM_STR_PRA_GRP_ID;
			default:
				return null;
			}
		}

		public DimensionsEnum getDimEnum() {
			return dimEnum;
		}
	};

	@Override
	public Class getDomainClass() {
		return ServiceLineForecastCalculation.class;
	}

	public CostComponentV4DAO getCostComponentV4DAO() {
		return costComponentV4DAO;
	}

	public void setCostComponentV4DAO(CostComponentV4DAO costComponentV4DAO) {
		this.costComponentV4DAO = costComponentV4DAO;
	}

	public ChargeableActivityDAO getChargeableActivityDAO() {
		return chargeableActivityDAO;
	}

	public void setChargeableActivityDAO(
			ChargeableActivityDAO chargeableActivityDAO) {
		this.chargeableActivityDAO = chargeableActivityDAO;
	}

	/**
	 * The inner join fetches load each join's calculation and job in the one query, so a join
	 * lacking either is not returned.
	 */
	@Override
	public List<ServiceLineForecastCalculationJobJoin> getAllServiceLineForecastCalculationLogs() {
		return (List<ServiceLineForecastCalculationJobJoin>) getHibernateTemplate()
				.executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ServiceLineForecastCalculationJobJoin b ");
						sb.append(" join fetch b.serviceLineCalculation  ");
						sb.append(" join fetch b.job  ");
						Query query = session.createQuery(sb.toString());
						return query.list();
					}
				});
	}

	@Override
	public List<ServiceLineForecastCalculation> getAllServiceLineForecastCalculations() {
		return (List<ServiceLineForecastCalculation>) getHibernateTemplate()
				.executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ServiceLineForecastCalculation s ");
						Query query = session.createQuery(sb.toString());
						// Passing the rows through a HashSet drops repeated entities by their
						// equals and hashCode, and the query order is lost.
						return new ArrayList<ServiceLineForecastCalculation>(
								new HashSet<ServiceLineForecastCalculation>(query.list()));
					}
				});
	}

	@Override
	public ServiceLineForecastCalculation getServiceLineForecastCalculationByName(
			final String name) {
		return (ServiceLineForecastCalculation) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ServiceLineForecastCalculation s ");
						sb.append(" left join fetch s.serviceLineProcess slp ");
						sb.append(" left join fetch s.serviceJns sj ");
						sb.append(" left join fetch s.codeGroupJoins cgj ");
						sb.append(" left join fetch s.entityJoins ej ");
						sb.append(" left join fetch s.departmentJoins dj");
						sb.append(" left join fetch s.jobJoins jj ");
						sb.append(" where 1=1 ");
						sb.append(" and s.description = :calcName ");
						Query query = session.createQuery(sb.toString());
						query.setString("calcName", name);
						List<ServiceLineForecastCalculation> results =new 
							ArrayList<ServiceLineForecastCalculation>(query.list());
							// The collection fetch joins can return the same calculation several
							// times, and taking the first row is enough. If the name matches
							// nothing, this returns null.
							return results.isEmpty() ? null : results.listIterator().next();
					}
				});
	}

	@Override
	public ServiceLineForecastCalculation loadById(final Long id) {
		return (ServiceLineForecastCalculation) getHibernateTemplate().execute(
				new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ServiceLineForecastCalculation slfc ");
						sb.append(" left join fetch slfc.serviceLineProcess bp ");
						sb.append(" left join fetch slfc.jobJoins jj ");
						sb.append(" where slfc.objectId = :objectId ");
						Query query = session.createQuery(sb.toString());
						query.setLong("objectId", id);
						// Rows repeated by the jobJoins fetch are the same instance, which
						// uniqueResult accepts; an id with no match gives null.
						return query.uniqueResult();
					}
				});
	}

	@Override
	public List<ServiceLineForecastCalculation> loadServiceLineForecastCalculationByIds(
			final List<Long> ids) {
		return (List<ServiceLineForecastCalculation>) getHibernateTemplate()
				.executeFind(new HibernateCallback() {

					@Override
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						sb.append(" from ServiceLineForecastCalculation slfc ");
						sb.append(" left join fetch slfc.serviceLineProcess bp ");
						sb.append(" left join fetch slfc.jobJoins jj ");
						sb.append(" where slfc.objectId in (:objectIds) ");
						Query query = session.createQuery(sb.toString());
						query.setParameterList("objectIds", ids);
						// As in getAllServiceLineForecastCalculations, the HashSet removes rows
						// repeated by the jobJoins fetch, and the result order is not that of ids.
						return new ArrayList<ServiceLineForecastCalculation>(
							new HashSet<ServiceLineForecastCalculation>(query.list()));
					}
				});
	}

	@Override
	public void storeCalcJobJoin(Long serviceLineForecastCalcId, Long jobId) {
		// Session.load returns proxies without querying, so the ids are not checked when the join
		// object is built.
		ServiceLineForecastCalculation calc = (ServiceLineForecastCalculation) getSession()
				.load(ServiceLineForecastCalculation.class,
						serviceLineForecastCalcId);
		Job job = (Job) getSession().load(Job.class, jobId);
		ServiceLineForecastCalculationJobJoin sacjj = new ServiceLineForecastCalculationJobJoin();
		sacjj.setServiceLineCalculation(calc);
		sacjj.setJob(job);
		storeShortSession(sacjj);
	}
	
	@Override
	public Long calculate(ServiceLineProcess serviceLineProcess, 
				Map<DimensionsEnum, List<DimensionInterface>> allParamMap,
				CalcType calcType,String calcName, ApplicationUser user) {
		//1. Convert dimensions to id lists (service lines reduced to their leaves)
		Map<DimensionsEnum, List<Long>> paramMap = new HashMap<DimensionsEnum, List<Long>>();
		for(DimensionsEnum dimEnum:allParamMap.keySet()){
			if(DimensionsEnum.SERVICE_LINE==dimEnum){
				List<DimensionInterface>svList=allParamMap.get(dimEnum);
				List<DimensionInterface> allSvLeaves = DimensionInterfaceUtil.extractAllLeaves(svList);
				// The double cast through raw Collection is needed because a List of
				// DimensionInterface cannot be cast straight to a Collection of Persistable.
				paramMap.put(dimEnum, convertToObjIdList((Collection<Persistable>) (Collection) allSvLeaves));
			}
			else{
				paramMap.put(dimEnum, convertToObjIdList((Collection<Persistable>) (List) allParamMap.get(dimEnum)));
			}
		}
		//2.Prepare call
		switch(calcType){
		case GLREV_DEDUCT:				
			// This case takes the raw dimension map, not paramMap. Its entity and department ids
			// reach the database through temp tables filled in processProcedure, and no other
			// dimension is passed.
			return calcGlRevnDeduction(allParamMap,calcName, user);
		case GL_EXP:
			return calcGlExpense(serviceLineProcess, paramMap, user);
		case STAT_VOL:
			return calcStatisticVol(serviceLineProcess, paramMap, user);
		default:throw new UnsupportedOperationException();
		}
	}

	private Long calcStatisticVol(ServiceLineProcess serviceLineProcess,
			Map<DimensionsEnum, List<Long>> paramMap, ApplicationUser user) {
		// Passing false leaves out the assigned cost destination, so the volume procedure gets ten
		// inputs where GL expense gets eleven.
		List<Object> params = toParamList(serviceLineProcess, paramMap, false, user.getObjectId());
		Long processNum = processProcedure(procMap.get(CalcType.STAT_VOL),params);
		LOG.info("Finished processing " + processNum + " Statistic Volume Line items from service line.");
		return processNum;
	}

	private Long calcGlRevnDeduction(
			Map<DimensionsEnum, List<DimensionInterface>> paramMap,
			String calcName,
			ApplicationUser user) {
		// The inputs are only the calculation name, then the user id, so with the three outputs
		// the call has five placeholders.
		List<Object> sqlParams =new ArrayList<Object>();
		sqlParams.add(calcName);
		sqlParams.add(user.getObjectId());
		Long processNum = processProcedure(procMap.get(CalcType.GLREV_DEDUCT),sqlParams,
				paramMap,DimensionsEnum.ENTITY,DimensionsEnum.DEPARTMENT);
		LOG.info("Finished processing " + processNum + " GL Revenue and Deduction Line items from service line.");
		return processNum;
	}

	private Long calcGlExpense(ServiceLineProcess serviceLineProcess,
			Map<DimensionsEnum, List<Long>> paramMap, ApplicationUser user) {
		List<Object> params = toParamList(serviceLineProcess, paramMap, true, user.getObjectId());
		Long processNum = processProcedure(procMap.get(CalcType.GL_EXP),params);
		LOG.info("Finished processing " + processNum + " GL Expense Line items from service line.");
		return processNum;
	}
	
	private Long processProcedure(String procedure, List<Object> params){
		// An empty map and no dimensions mean no temp tables are filled before the call.
		return processProcedure(procedure,params,new HashMap<DimensionsEnum, List<DimensionInterface>>());
	}
	
	private Long processProcedure(String procedure, 
			List<Object> procedureParams,Map<DimensionsEnum, List<DimensionInterface>>dimensionParams,
			DimensionsEnum...dimensionEnums){
		CallableStatement callableStatement = null;
		Session session = getSession();
		String error="";
		Long count = 0L;
		int numRowsProc=0;
		try
		{			
			Connection conn = session.connection();
			//check if tempData needs to be set up, and set it up
			if(dimensionEnums!=null&&dimensionEnums.length>0){
				for(DimensionsEnum de:dimensionEnums){
					List<DimensionInterface>leaves = DimensionInterfaceUtil.extractAllLeaves(dimensionParams.get(de));
					if(leaves!=null&&leaves.size()>0){
						HibernateQueryUtil.populateIdsInTempTable(convertToObjIdList((Collection<Persistable>) (Collection) leaves), conn, de);
					}
				}
			}
			// Placeholders are the inputs plus three outputs. For example, ten volume inputs give
			// 13 placeholders, with the outputs at 11, 12 and 13.
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, procedureParams.size()+3);
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, procedureParams);			
			callableStatement.registerOutParameter(procedureParams.size()+1, java.sql.Types.INTEGER);
			callableStatement.registerOutParameter(procedureParams.size()+2, java.sql.Types.INTEGER);
			callableStatement.registerOutParameter(procedureParams.size()+3, java.sql.Types.VARCHAR);
			
			callableStatement.executeUpdate();
			// Output n+1 is the count returned to the caller, n+2 is a status checked below, and
			// n+3 is an error text used only in the failure message.
			count = new Long(callableStatement.getInt(procedureParams.size()+1));
			numRowsProc = callableStatement.getInt(procedureParams.size()+2);		
			error =  callableStatement.getString(procedureParams.size()+3);
			
			// Only a negative status is a failure; zero and positive values are accepted. The
			// exception message carries the procedure name and the returned error text.
			if (numRowsProc<0 )
			{	LOG.error("Calculation failed - no results");
				throw new ServiceLineForecastCalcException(
						"Calculation failed:["+procedure
						+"]\n: "+error);
			}
			callableStatement.clearParameters();
			LOG.info("Calculation finished");			
		}
		catch (SQLException e)
		{
			// The SQLException is logged here with its stack trace, and the new exception carries
			// only the procedure name, not the cause.
			LOG.error("Calculation failed", e);
			throw new ServiceLineForecastCalcException(
					"Calculation failed:["+procedure
					+"]");
		}
		finally{
			try{
				// Any error from closing the statement is swallowed so that it cannot replace the
				// result or an exception already thrown.
				callableStatement.close();
			}catch(Exception e){
				//don't care
			}
				
		}

		return count;
	}

	/**
	 * Builds the procedure inputs in procParam order. With isGlExp true they are: data type id,
	 * data set id, the five dimension id strings, user id, cost destination id, start date, end
	 * date, which makes eleven values.
	 */
	private List<Object> toParamList(ServiceLineProcess serviceLineProcess,
			Map<DimensionsEnum, List<Long>> dimParamMap, boolean isGlExp, 
			Long userId) {
		List<Object> params = new ArrayList<Object>();
		for (procParam param : procParam.values()) {
			switch (param) {
			case PARAM_DATA_SET_ID:
				// The writeable object must be a PersistentBudget, or the cast throws
				// ClassCastException. Its object id serves as the data set id.
				params.add(((PersistentBudget) serviceLineProcess.getWriteable())
						.getObjectId());
				break;
			case PARAM_DATA_TYPE_ID:
				params.add(((PersistentBudget) serviceLineProcess.getWriteable())
						.getDataTypeId());
				break;
			case PARAM_DATE_END:
				// The period end is rebuilt as java.sql.Date from the same millisecond value; the
				// start date below is handled the same way.
				params.add(new Date(serviceLineProcess.getWriteable().getEndPeriodValue().getTime()));
				break;
			case PARAM_DATE_START:
				params.add(new Date(serviceLineProcess.getWriteable().getStartPeriodValue().getTime()));
				break;
			case PARAM_STR_DEPT_ID:
			case PARAM_STR_ENT_ID:
			case PARAM_STR_IP_GRP_ID:
			case PARAM_STR_PRA_GRP_ID:
			case PARAM_STR_SVC_ID:
				// All five dimensions are required. A null or empty list throws
				// MissingDataException before any database work starts.
				List<Long> dimIds = dimParamMap.get(param.dimEnum);
				if (dimIds == null || dimIds.isEmpty()) {
					throw new MissingDataException("Missing parameter data:"
							+ param.dimEnum);
				}
				// The LinkedHashSet drops duplicate ids but keeps first-seen order. For example,
				// the ids 5, 3, 5 leave 5 then 3 to be joined with commas.
				LinkedHashSet<Long> idSet =new LinkedHashSet<Long>(dimIds);
				String dimIdStr = Utility.formatCollectionToString(idSet,",");
				LOG.info("dim Id string:"+dimIdStr);
				params.add(dimIdStr.trim());
				break;
			case PARAM_USER_ID:
				params.add(userId);
				break;
			case PARAM_ASSIGNED_COST_DEST_ID:
				// Only GL expense adds this value. Otherwise no argument is added at all, so the
				// dates move up one position.
				if (isGlExp)
					params.add(serviceLineProcess.getAssignedCostDestination().getObjectId());
				break;
			default:
				break;
			}
		}
		return params;
	}

}

package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.Session;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO {


	/**
	 * Turns the chargeable activities for the given entities and departments into plain dimension
	 * objects by an unchecked cast of the list.
	 */
	private List<DimensionInterface> getChargeableActivity(List<DimensionInterface> entities, List<DimensionInterface> depts) {
		return (List<DimensionInterface>)(List)getChargeableActivityDAO().findByEntityDepartmentCode(entities, depts);
	}

	// Data Stored Procedure Calls

	/**
	 * Counts the dimension combinations that a copy of RUP into the target scenario would cover.
	 *
	 * @param targetScenario
	 * @param targetDimMap
	 */
	@Override
	public Long getDimensionCoordinateCountforCopyRUP(FinancialSet targetScenario, Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,
			FinancialSet sourceScenario, DimensionInterface sourcePractitionerGroup, DimensionInterface sourceInsurancePlanGroup,
			MeasureUnit timeIncrement){


		Long retCount = 0L;

		List<DimensionInterface> entities= targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services= targetDimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> pracGrps= targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGrps= targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> chargeActs= targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> departments= targetDimMap.get(DimensionsEnum.DEPARTMENT);

		// Charge activities are left out of this check: a null or empty list means no charge
		// activity filter, while every other dimension must be given.
		if (!isFilterable(entities) || !isFilterable(services) || !isFilterable(pracGrps)
				|| !isFilterable(ipGrps)
				|| !isFilterable(departments)){

			throw new IllegalArgumentException( " Valid Target Entities, Services, Practitioner Grps, InsurancePlan Groups, Departments Need to be passed in");
		}

		// Services and departments may be groups; only their leaf members are sent, so the count
		// covers the leaves under each group.
		List<DimensionInterface> serviceLeaves=DimensionInterfaceUtil.extractAllLeaves(services);
		List<DimensionInterface> departmentLeaves=DimensionInterfaceUtil.extractAllLeaves(departments);

		List<Long> entityIds = extractObjectIds(entities);
		List<Long> serviceIds = extractObjectIds(serviceLeaves);
		List<Long> pracGrpIds= extractObjectIds(pracGrps);
		List<Long> ipGrpIds = extractObjectIds(ipGrps);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		if (chargeActs!=null) {
			chargeActIds = extractObjectIds(chargeActs);
		}


		String procedure="SVC_LINE_COPY_UTILS.get_dimcomb_count_for_copy_rup";

		List<Object> params = new ArrayList();
		// Every id and group argument is read from the session's temporary id tables filled in the
		// try block below, so all five ids are passed as the string "-1" rather than as lists.
		params.add(((PersistentBudget)targetScenario).getObjectId());
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add(((PersistentBudget)sourceScenario).getObjectId());
		params.add(((CodeGroup)sourcePractitionerGroup).getObjectId());
		params.add(((CodeGroup)sourceInsurancePlanGroup).getObjectId());


		Session session = null;
		CallableStatement callableStatement = null;
		long recordCount = 0L;

		session = getNewSession();
		Connection conn = session.connection();

		try {

			// The temp tables must be filled on the same connection that runs the procedure, and
			// before it runs, since the procedure reads them. Leave charge activities empty if not
			// given; the list is then empty, never null.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY);
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT);
			HibernateQueryUtil.populateIdsInTempTable(serviceIds, conn, DimensionsEnum.SERVICE_LINE);
			HibernateQueryUtil.populateIdsInTempTable(ipGrpIds, conn, DimensionsEnum.INSURANCE_PLAN_V4);
			HibernateQueryUtil.populateIdsInTempTable(pracGrpIds , conn, DimensionsEnum.PRACTITIONER_V4);
			HibernateQueryUtil.populateIdsInTempTable(chargeActIds , conn, DimensionsEnum.CHARGE_CODE);

			// One slot more than the input parameters: the last slot is the BIGINT out parameter
			// that holds the count.
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+1);

			int result=0;
			String error=null;

			log.info("---------------get_dimcomb_count_for_copy_rup  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			// The update count from executeUpdate is kept in result but never read; the answer is
			// the out parameter in the next line.
			result = callableStatement.executeUpdate();
			retCount = callableStatement.getLong(params.size()+1);
			log.info("---------------get_dimcomb_count_for_copy_rup End --------------------------");

			// Committing here and again in finally ends the work on this new session's connection
			// whether or not the call succeeded.
			conn.commit();

			callableStatement.clearParameters();


		} catch (SQLException e) {
			log.error("getDimensionCoordinateCountforCopyRUP failed :" + procedure , e);
			throw new DataSetProcessException("getDimensionCoordinateCountforCopyRUP failed:" + procedure);
		} finally {


			// Cleanup errors are swallowed so that the DataSetProcessException raised in the catch
			// block, or the normal return, is not replaced by a close failure.
			try {
				conn.commit();
				callableStatement.close();
				if (session != null) {
					session.close();
				}
			} catch (Exception e) {
				//ignore
			}
		}

		return retCount;

	}


	/**
	 * @param writeableScenario
	 * @param targetDimMap
	 * @param timeIncrement
	 * @param startDate
	 * @param endDate
	 */
	@Override
	public Long calculateBySQL(FinancialSet writeableScenario, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			 List<FinancialSet> referenceDataSets, Map<DimensionsEnum,List<DimensionInterface>> referenceDimMap,
			 MeasureUnit timeIncrement,
			java.util.Date startDate, java.util.Date endDate,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

		long ret = 0;

		// Sends each SQL calc type to its handler; a type not listed here gives 0.
		switch(sqlCalcType){
			case CHG_ACT_VOL_CALC:
				return recalcChargeableActivityVolume(writeableScenario, targetDimMap, timeIncrement, startDate, endDate, sessionId);
			// Delete and clear share one handler; the flag passed decides whether the rows are
			// removed or only their values cleared.
			case CHG_ACT_VOL_DEL:
				return deleteDataByDataSet(writeableScenario, targetDimMap, startDate, endDate, false, sessionId);
			case CHG_ACT_VOL_CLEAR:
				return deleteDataByDataSet(writeableScenario, targetDimMap, startDate, endDate, true, sessionId);
			case CHG_ACT_ENTER_RUP:
				return enterRUP(writeableScenario, targetDimMap, -1L, -1L,   timeIncrement, startDate, endDate, sessionId, valueMap);
			case CHG_ACT_COPY_RUP:
				FinancialSet srcDataSet = null;
				// Only the first reference data set is used as the copy source; with none given,
				// copyRUP gets a null source.
				if (isFilterable(referenceDataSets)) {
					srcDataSet = referenceDataSets.get(0);
				}
				return copyRUP(writeableScenario, srcDataSet, targetDimMap, -1L, -1L, timeIncrement, startDate, endDate, sessionId, valueMap);
			default:
				break;
		}

		return ret;
	}

	@Override
	public StringBuffer retrieveVolumeRevenueSumQuery(List<Entity> entities,
			List<ChargeableActivity> charges, List<DimensionInterface> depts,
			Map<String, List> resultParamMap) {

		// Departments filter only when no charge activities are given, since charge ids are the
		// narrower filter; the join to CHARGEABLEACTIVITY_V exists only to reach the department.
		boolean useDept = !isFilterable(charges) && isFilterable(depts);

		StringBuffer sb = new StringBuffer();
		sb.append(" select g.entity_id, g.CHARGEABLEACTIVITY_ID, sum(g.quantity), sum(g.charges) ");
		if (useDept){
			sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch where g.CHARGEABLEACTIVITY_ID = ch.objectid and " );
		}else{
			sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g where " );
		}
		String inStatement = "";
		String resultHql = "";
		// When no entities are given nothing follows "where", so the next appended clause begins
		// with "and" and the SQL is not valid; callers must pass entities.
		if (isFilterable(entities)){
			inStatement = " g.entity_id in  (:entities) ";
			// Large id lists are split into several IN clauses, and their bound values are placed
			// in resultParamMap for the caller to bind.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(useDept) {
			sb.append( " and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			sb.append(resultHql);
		} else if (isFilterable(charges)) {
			sb.append( " and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}


		// The caller must also bind data_type_id, start_period_value and end_period_value, which
		// are not added to resultParamMap here.
		sb.append(" and g.data_type_id = :data_type_id ");

		sb.append(" and g.period_value between :start_period_value  and :end_period_value ");

		sb.append(" group by g.entity_id, g.chargeableactivity_id ");

		return sb;

	}


	@Override
	public void rollUpChargeableActivityVolumesForReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups,
			List<DimensionInterface> departments,
			List<DimensionInterface> chargeableActivites,
			boolean sessionDirtyCheck) {

		boolean performRollup=false;

		// With the dirty check on, the rollup runs only if the session holds unsaved changes; the
		// flush below writes them out before the procedure reads the tables.
		if ( !sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty()) ){
			performRollup=true;
		}

		if ( performRollup ){
			getSession().flush();

			// With no departments given, they come from the department codes of the chargeable
			// activities, each counted once. This case needs a non-null activity list.
			if (departments==null || departments.isEmpty() ){
				departments = new ArrayList<DimensionInterface>();
				Set<DimensionInterface> uniqueDepts =  new HashSet<DimensionInterface>();

				for (DimensionInterface ca:chargeableActivites){
					uniqueDepts.add(((ChargeableActivity)ca).getDepartmentCode());
				}
				departments.addAll(uniqueDepts);
			}

			try{
				// The rollup arguments go in a fixed order: scenario type, entities, entity
				// groups, departments, department groups, charge activities, services, service
				// groups, practitioner groups and insurance plan groups. Lists are sent as
				// comma-separated id strings.
				String procedure="aggregate_service_line.agg_charge_volume";
				List<Object> params = new ArrayList<Object>();
				params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
				params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
				params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
				params.add(DimensionInterfaceUtil.getObjectIdString(departments, ","));
				params.add(getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
				params.add(DimensionInterfaceUtil.getObjectIdString(chargeableActivites, ","));
				params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
				params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
				params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
				params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

				log.info(" ---------------Rollup Chgact Volume Started : ");
				invokeRollupForReportsStoredProcedure(procedure, params, getSession());
				log.info(" ---------------Rollup Chgact Volume Successful : ");
			}catch (Exception e){
				log.error(" Rollup Chgact Volume Failed:", e); // Not Failing the whole process
			}
		}else{
			log.info("Do Not Invoke Report Rollup since no changes were made before Book Save");
		}
	}

	@Override
	public void rollUpChargeableActivityVolumesForActualsReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups) {

		try{
			String procedure="aggregate_service_line.agg_charge_volume";
			List<Object> params = new ArrayList<Object>();
			params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
			params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
			params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
			// "-1" for departments and charge activities asks the procedure not to filter on them,
			// while department groups come from the whole hierarchy.
			params.add("-1");
			params.add(AbstractServiceLineHibernateDAO.getDepartmentGroupsInHierarchyString(serviceLineProcess));
			// Chgact -1
			params.add("-1");
			params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
			params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
			params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
			params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

			log.info(" ---------------Rollup Chgact Volume Started : ");
			invokeRollupForReportsStoredProcedure(procedure, params, getSession());

			log.info(" ---------------Rollup Chgact Volume Successful : ");
		}catch (Exception e){
			log.error(" Rollup Chgact Volume Failed:", e); // Not Failing the whole process
		}

	}

	/**
	 * Unlike the other rollups, this one passes any failure on to the caller and does no flush or
	 * dirty check; charge activities are sent as "-1".
	 */
	@Override
	public void rollUpChargeableActivityVolumesForReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups,
			List<DimensionInterface> departments) {

		String procedure="aggregate_service_line.agg_charge_volume";
		List<Object> params = new ArrayList<Object>();
		params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
		params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
		params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
		params.add(DimensionInterfaceUtil.getObjectIdString(departments, ","));
		params.add(getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
		params.add("-1");
		params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
		params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
		params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
		params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

		log.info(" ---------------Rollup Chgact Volume for Calc Svc Line Started : ");
		invokeRollupForReportsStoredProcedure(procedure, params, getSession());

		log.info(" ---------------Rollup Chgact Volume for Calc Svc Line Successful : ");

	}

	/**
	 * Not supported: deleting chargeable activity volumes cannot be previewed.
	 *
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public void deleteDataByDataSet(FinancialSet dataSet,  Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,
			java.util.Date startDate, java.util.Date endDate, boolean clearDataOnly){


		throw new UnsupportedOperationException("Delete Chargeableactivity Volumes Cannot be Previewed");

	}


	/**
	 * Removes, or only clears when clearDataOnly is true, volume data for the target dimensions
	 * between the two dates. It always gives -1, never a row count.
	 */
	private long deleteDataByDataSet(FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			java.util.Date startDate, java.util.Date endDate,  boolean clearDataOnly, String sessionId) {

		List<DimensionInterface> entities= targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services= targetDimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> pracGrps= targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGrps= targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> deps= targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs= targetDimMap.get(DimensionsEnum.CHARGE_CODE);

		PersistentBudget pb = (PersistentBudget) dataSet;

		if (!isFilterable(entities) || !isFilterable(services) || !isFilterable(pracGrps)
				|| !isFilterable(ipGrps)
				|| !isFilterable(deps)
				) {

			throw new IllegalArgumentException( " Valid Target Entities, Services, Practitioner Grps, InsurancePlan Groups, Departments Need to be passed in");
		}

		// Only department leaves are sent, so a department group deletes the data of every
		// department under it.
		List<DimensionInterface> departmentLeaves=DimensionInterfaceUtil.extractAllLeaves(deps);


		Long retCount = -1L;
		try{

			String procedure="SVC_LINE_COPY_UTILS.delete_chgact_vol_data";
			List<Object> params = new ArrayList<Object>();

			params.add((pb.getObjectId()));
			params.add(pb.getType().getObjectId());

			params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));

			// The procedure takes java.sql.Date values, so the time of day is dropped from both
			// dates.
			params.add(new Date(startDate.getTime()));
			params.add(new Date(endDate.getTime()));

			params.add(sessionId);

			// The procedure reads the clear flag as a number: 1 clears values only, 0 deletes the
			// rows.
			if( clearDataOnly){
				params.add(1L);
			}else{
				params.add(0L);
			}
			processDeleteDataProcedure(procedure, params, departmentLeaves, chargeActs,
					services, pracGrps, ipGrps
					);


		}catch (Exception e){
			log.error(" Delete Chargeableactivity Volume Data Failed:", e);
			throw new DataSetProcessException(" Delete Chargeableactivity Volume Data Failed", e);
		}

		return retCount;
	}



}

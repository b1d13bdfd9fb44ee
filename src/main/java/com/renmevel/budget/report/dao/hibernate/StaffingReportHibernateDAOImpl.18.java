package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	private static final Logger LOG = Logger.getLogger( StaffingReportHibernateDAOImpl.class.getName() );

	/**
	 * Sums staffing hours per entity group, department, job code group and pay type group. The
	 * timeSelection array holds the base AbsoluteTimeSelection at [0], the FinancialSet at [1] and
	 * the aggregation AbsoluteTimeSelection at [2]. The result is keyed by a dimension list whose
	 * order must match what callers look up.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		
		// Filled inside the callback and returned through the template, so a fresh map is built
		// per call.
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
	
				 // Index 0 gives the increment stored in the data (bound to :timeIncrement). Index
				 // 2 gives the increment used to roll rows up.
				 MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				 MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				 final Map<String, List> resultParamMap = new HashMap<String, List>();
							
				 final StringBuffer sb = new StringBuffer();
				 // Numeric columns come back from this native query as BigDecimal, which the row
				 // loop below casts on. Column order here fixes the objArray indexes 0 to 5.
				 sb.append(" select eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_hours,0)) ");
				 // Adds the period column for the aggregation unit, if any, as objArray[6]. The
				 // same call after the group by must produce a matching expression, or the query
				 // fails.
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
				 sb.append(" where rptv.job_code_id = jg.job_code_id ");
				 sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				 sb.append(" and rptv.entity_id = eg.entity_id ");
				 // Appends the filter only when the entity dimension supplies values, and records
				 // the list under its parameter name in resultParamMap for binding below.
				 generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);				 
				 // The objectid_holder rows must already be written for this row type, which the
				 // public entry point does before any query runs.
				 sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				 generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				 generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				 sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				 sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				 sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				 // Only pay types flagged to accumulate hours count here, on top of the pay type
				 // type codes taken from typeOfHourEnum.
				 sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
				 sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				 sb.append(" group by eg.root_Group_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				 // Must mirror the select-list call above so the period column is part of the
				 // grouping.
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 
				 SQLQuery query = session.createSQLQuery(sb.toString());
				 // Every list collected by generateInClause is bound by its own name. A filter
				 // left out of the SQL adds no parameter, so nothing unbound is set.
				 if( ! resultParamMap.isEmpty() ){
						for(String param: resultParamMap.keySet() ){
							query.setParameterList(param, resultParamMap.get(param) );
						}
					}
							
				 // Binds the remaining named parameters used in the SQL, which are set neither
				 // here nor by the in-clause lists.
				 setTimeDataSetparameter(timeSelection, query);	 
				 query.setLong("timeIncrement", measureUnit.getId());
				 query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					 
				 List<Object[]> qryList = query.list(); 
				 for( Object[] objArray : qryList ){
					 List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
			
					 // The budget comes from the FinancialSet, not from the row, so it is the same
					 // for every row of one call.
					 PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((FinancialSet) timeSelection[1]).getObjectId());
					 EntityCodeGroup entityGroup = (EntityCodeGroup) session.load( EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue() );
					 DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
					 JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );	
					 PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
					 DataType dataType = (DataType) session.load( DataType.class, ( (BigDecimal)objArray[4]).longValue() );
					 // Hours are wrapped with the second argument 8 passed as is. A null sum
					 // cannot occur because the SQL applies nvl before summing.
					 AbstractQuantity totalHours =  StatisticQuantity.create( (BigDecimal)objArray[5], 8);
					 AbsoluteTimeSelection periodValue = null;
					 // For year and quarter roll-ups the whole base selection is the period, so
					 // objArray[6] is not read. Any other unit builds a single-point selection
					 // from the row's date.
					 if( measureUnitForAggregation ==  MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR || measureUnitForAggregation ==  MeasureUnit.QUARTER ||
							measureUnitForAggregation ==  MeasureUnit.FISCAL_QUARTER){
						 periodValue = (AbsoluteTimeSelection) timeSelection[0];
					 } else{
						 periodValue = new AbsoluteTimeSelection(measureUnit,(Date) objArray[6], (Date)objArray[6] );
					 }
					 
					 // The key order is entity, department, job, pay, budget, aggregation
					 // selection, period. Lookups depend on this order and on list equality, so
					 // rows with equal dimensions overwrite each other.
					 dimensionInterfaces.add(entityGroup);
					 dimensionInterfaces.add(departmentCode);
					 dimensionInterfaces.add(jobCodeGroup);
					 dimensionInterfaces.add(payTypeCodeGroup);
					 dimensionInterfaces.add(persistentBudget);
					 dimensionInterfaces.add( (AbsoluteTimeSelection) timeSelection[2]);
					 dimensionInterfaces.add(periodValue);
					  
					 AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCodeGroup,payTypeCodeGroup, totalHours);			
					 aggregateMap.put(dimensionInterfaces, item);				 
				}		
				return aggregateMap;
			}
		});
	}
	
	
	/**
	 * Same flow as the group variant, but only the entity is rolled up to its group. Department,
	 * job code and pay type stay individual codes, and job codes are filtered through
	 * objectid_holder instead of a bound list.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByEntityGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
	
				 MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
				 MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				 final Map<String, List> resultParamMap = new HashMap<String, List>();
							
				 final StringBuffer sb = new StringBuffer();
				 sb.append(" select eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 sb.append(" from staffing_hours_data_item_value rptv, temp_entity_group_codes eg ");
				 sb.append(" where rptv.entity_id = eg.entity_id ");
				 generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);				 
				 sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
				 sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
				 // Individual pay type ids are bound here, unlike the group variant, which matches
				 // on root group ids.
				 generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				 sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
				 sb.append(" and rptv.time_increment IN (:timeIncrement) ");
				 sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
				 sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
				 sb.append(" group by eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
				 generateTimeIncrementQry(measureUnitForAggregation, sb);
				 
				 SQLQuery query = session.createSQLQuery(sb.toString());
				 if( ! resultParamMap.isEmpty() ){
						for(String param: resultParamMap.keySet() ){
							query.setParameterList(param, resultParamMap.get(param) );
						}
					}
							
				 setTimeDataSetparameter(timeSelection, query);	 
				 query.setLong("timeIncrement", measureUnit.getId());
				 query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					 
				 List<Object[]> qryList = query.list(); 
				 for( Object[] objArray : qryList ){
					 List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
			
					 PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class,((FinancialSet) timeSelection[1]).getObjectId());
					 EntityCodeGroup entityGroup = (EntityCodeGroup) session.load( EntityCodeGroup.class, ((BigDecimal)objArray[0]).longValue() );
					 DepartmentCode departmentCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
					 JobCode jobCode = GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCode.class );	
					 PayType payType =  GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayType.class );
					 DataType dataType = (DataType) session.load( DataType.class, ( (BigDecimal)objArray[4]).longValue() );
					 AbstractQuantity totalHours =  StatisticQuantity.create( (BigDecimal)objArray[5], 8);
					 AbsoluteTimeSelection periodValue = null;
					 if( measureUnitForAggregation ==  MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR || measureUnitForAggregation ==  MeasureUnit.QUARTER ||
							measureUnitForAggregation ==  MeasureUnit.FISCAL_QUARTER){
						 periodValue = (AbsoluteTimeSelection) timeSelection[0];
					 } else{
						 periodValue = new AbsoluteTimeSelection(measureUnit,(Date) objArray[6], (Date)objArray[6] );
					 }
					 
					 dimensionInterfaces.add(entityGroup);
					 dimensionInterfaces.add(departmentCode);
					 dimensionInterfaces.add(jobCode);
					 dimensionInterfaces.add(payType);
					 dimensionInterfaces.add(persistentBudget);
					 dimensionInterfaces.add( (AbsoluteTimeSelection) timeSelection[2]);
					 dimensionInterfaces.add(periodValue);
					  
					 AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entityGroup, departmentCode, jobCode,payType, totalHours);			
					 aggregateMap.put(dimensionInterfaces, item);				 
				}		
				return aggregateMap;
			}
		});
	}
	
	/**
	 * Convenience overload that never assembles thresholds.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum){
		return getERSStaffingSalaryAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
	}
	
	/**
	 * Runs one aggregation per time selection and merges every result into one map. A key produced
	 * by a later selection replaces the value from an earlier one.
	 */
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSStaffingSalaryAggregateData(Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();

		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// A null hour type means all hour types.
		if(typeOfHourEnum == null){
			typeOfHourEnum = TypeOfHourEnum.ALL;
		}
		
		// Each of the four dimension lists must be present and non-empty. Only the first element
		// decides whether that dimension is handled as a group.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		// Temp group tables and objectid_holder rows must be written before the loop, because
		// every query below reads them.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		
		for (Object[] timeSelection : timeSelections) {
			// Log line only. It reports the base and aggregation increments for this selection.
			LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelection[0]).getIncrement().getId())+" ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelection[2]).getIncrement().getId()) +" ]" );
			// One branch for each group and non-group combination of the four dimensions, 16 in
			// all. Each branch picks the query whose joins match that combination.
			if (  (!isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ) {
				aMap = getERSStaffExpenseAggDataByDepartmentGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByNoGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (!isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}else if( (isEntityGroup) && (isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (!isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (!isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupPayGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			else if( (isEntityGroup) && (!isDepartmentGroup) && (isJobGroup) && (isPayGroup) ){ 
				aMap = getERSStaffExpenseAggDataByEntityGroupPayGroupJobGroup( dimMap, timeSelection, typeOfHourEnum);
			}
			
			// If no branch matched, aMap still holds the previous selection's result, or the
			// initial empty map on the first pass.
			LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size() );
					
			Iterator iterator = aMap.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Object value = aMap.get(key);
				if (assembleThresholds) {
					// Thresholds are attached only to items whose pay type is a group and is the
					// same instance as the budget process's pay type hierarchy. The check uses
					// reference equality, not equals.
					if (aMap.get(key).getPayType().isGroup() && 
							aMap.get(key).getPayType() == ((BudgetProcess) dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) {
						// The measure unit always comes from the first time selection's
						// aggregation increment, whichever selection is being processed.
						addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem) value, MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()) );
						// Key positions 3, 0, 1 and 2 are passed as the data set and the three
						// leading dimensions, so this depends on the key order built by the
						// selected query.
						getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet) ((List<DimensionInterface>)key).get(3),
								(DimensionInterface) ((List<DimensionInterface>)key).get(0), 
								(DimensionInterface) ((List<DimensionInterface>)key).get(1), 
								(DimensionInterface) ((List<DimensionInterface>)key).get(2), 
								ThresholdMeasureEnum.BUD_SALARIES_TOTAL, 
								MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()));
					}
				}
				
				// Added whether or not a threshold was attached.
				returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem) value);
			}
		}
		
		return returnedMap;
	}

	
}

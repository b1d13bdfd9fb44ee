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

    private static final Logger    LOG             = Logger.getLogger(StaffingReportHibernateDAOImpl.class.getName());

    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroupPayGroupJobGroup(
	    final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
	    final TypeOfHourEnum typeOfHourEnum) {

	final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
	    @Override
	    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		// timeSelection must hold three entries: [0] the AbsoluteTimeSelection whose increment is
		// stored in the view's time_increment, [1] the FinancialSet that supplies the data set and
		// budget, [2] the AbsoluteTimeSelection whose increment sets the aggregation grain.
		MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
		MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();

		// Entity, job and pay columns come from the temp group tables, so each row sums all member
		// codes under one root group rather than per code.
		sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_group, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,"
			+ "rptv.data_type_id, ");
		sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
		// The time-increment expression is appended to both the select and the group by; the two
		// calls must stay in step or the query fails, and the column lands at index 9 that the row
		// mapping reads as a Date.
		generateTimeIncrementQry(measureUnitForAggregation, sb);
		sb.append(" from staff_hours_data_item_report_v rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ");
		sb.append(" where rptv.job_code_id = jg.job_code_id ");
		sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
		sb.append(" and rptv.entity_id = eg.entity_id ");
		
        // Only dimensions present in dimMap add an IN clause and a named list; an absent dimension
        // leaves that column unfiltered.
        generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		// The department filter reads ids that setObjectIdHolder wrote into objectid_holder, so
		// that table must be filled before this query runs.
		sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
		generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
		generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		
		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		// Only pay types flagged to accumulate hours contribute to the totals here; the
		// entity-group variant has no such filter.
		sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

		sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);

		// Prepare Query
		SQLQuery query = session.createSQLQuery(sb.toString());

		// Bind Query Params
		Iterator<String> it;
		// Only lists collected by generateInClause are bound here; the fixed parameters are set
		// below, and every named parameter must be bound before list() or Hibernate throws.
		if (!resultParamMap.isEmpty()) {
		    for (it = resultParamMap.keySet().iterator(); it.hasNext();) {
			String param = (String) it.next();
			query.setParameterList(param, resultParamMap.get(param));
		    }
		}

		setTimeDataSetparameter(timeSelection, query);
		query.setLong("timeIncrement", measureUnit.getId());
		query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		
		List<Object[]> qryList = query.list();
		
		for (Object[] objArray : qryList) {
		    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    
		    // load returns a proxy that need not hit the database, so an id with no row fails only
		    // on first access, not here.
		    PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()); 
		    // Native SQL returns numeric ids as BigDecimal, hence the cast before longValue().
		    EntityCodeGroup entityGroup       = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
		    DepartmentCode  departmentCode    = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
		    JobCodeGroup jobCodeGroup         = (JobCodeGroup)GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCodeGroup.class);
		    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup)GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayTypeCodeGroup.class);
		    // Sums are wrapped with scale 8; the nvl in the query means these are never null, an
		    // empty group summing to 0.
		    AbstractQuantity totalHours       = StatisticQuantity.create((BigDecimal) objArray[6], 8);
		    AbstractQuantity baseTotal        = StatisticQuantity.create((BigDecimal) objArray[7], 8);
		    AbstractQuantity fixedValue       = StatisticQuantity.create((BigDecimal) objArray[8], 8);
		    
		    AbsoluteTimeSelection periodValue = null;
		    // For year and quarter aggregation the row period is replaced by the requested range
		    // from timeSelection[0], so every row of one group shares the same period key.
		    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR 
			    && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER) {
			// For finer grains the returned period date is used as both start and end of a
			// single-period selection in the stored increment.
			periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
		    } else {
			periodValue = (AbsoluteTimeSelection) timeSelection[0];
		    }
		    
		    // Key order is entity, department, job, pay, budget, aggregation selection, period;
		    // callers read the key by position, index 4 as the FinancialSet, so the order must not
		    // change.
		    dimensionInterfaces.add(entityGroup);
		    dimensionInterfaces.add(departmentCode);
		    dimensionInterfaces.add(jobCodeGroup);
		    dimensionInterfaces.add(payTypeCodeGroup);
		    dimensionInterfaces.add(persistentBudget);
		    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
		    dimensionInterfaces.add(periodValue);
		    
		    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entityGroup, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours, baseTotal, fixedValue );
		    // Two rows with an equal key overwrite each other; the data_type_id grouped in the
		    // query is not part of the key, so rows differing only by it keep just the last.
		    aggregateMap.put(dimensionInterfaces, item);
		}
		return aggregateMap;
	    }
	});
    }
    
    /**
     * Same query shape as the group variant, but only the entity is rolled up to its root group;
     * department, job code and pay type stay at individual code level.
     */
    private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getStaffHoursAggDataByEntityGroup(
	    final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,
	    final TypeOfHourEnum typeOfHourEnum){

	final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
	return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) this.getHibernateTemplate().execute(new HibernateCallback() {
	    @Override
	    public Object doInHibernate(Session session) throws HibernateException, SQLException {
		MeasureUnit measureUnit = ((AbsoluteTimeSelection) timeSelection[0]).getIncrement();
		MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection) timeSelection[2]).getIncrement();

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();

		sb.append(" select rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
		sb.append(" sum(nvl(total_hours,0)), sum(nvl(base_amount,0)), sum(nvl(fixed_value,0)) ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);
		sb.append(" from staff_hours_data_item_report_v rptv, temp_entity_group_codes eg ");
		sb.append(" where rptv.entity_id = eg.entity_id ");
		
		generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.DEPARTMENT.getId()+") ");
		
		// Job codes are filtered through objectid_holder rather than a bound list, so
		// setObjectIdHolder must have stored them under the job-code row type.
		sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") ");
		// Pay types here are individual codes, bound as payTypeIds, not group ids.
		generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		
		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

		sb.append(" group by rptv.data_Set_Id, eg.root_Group_Id, rptv.department_id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		generateTimeIncrementQry(measureUnitForAggregation, sb);

		// Prepare Query
		SQLQuery query = session.createSQLQuery(sb.toString());

		// Bind Query Params
		Iterator<String> it;
		if (!resultParamMap.isEmpty()) {
		    for (it = resultParamMap.keySet().iterator(); it.hasNext();) {
			String param = (String) it.next();
			query.setParameterList(param, resultParamMap.get(param));
		    }
		}

		setTimeDataSetparameter(timeSelection, query);
		query.setLong("timeIncrement", measureUnit.getId());
		query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		
		List<Object[]> qryList = query.list();
		
		for (Object[] objArray : qryList) {
		    List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    
		    PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId()); 
		    EntityCodeGroup entityGroup       = (EntityCodeGroup)session.load(EntityCodeGroup.class, ((BigDecimal) objArray[1]).longValue());
		    DepartmentCode  departmentCode    = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal) objArray[2]).longValue(), DepartmentCode.class);
		    JobCode jobCode         		  = (JobCode)GlobalDimensionManager.loadById(((BigDecimal) objArray[3]).longValue(), JobCode.class);
		    PayType payType        		      = (PayType)GlobalDimensionManager.loadById(((BigDecimal) objArray[4]).longValue(), PayType.class);
		    AbstractQuantity totalHours       = StatisticQuantity.create((BigDecimal) objArray[6], 8);
		    AbstractQuantity baseTotal        = StatisticQuantity.create((BigDecimal) objArray[7], 8);
		    AbstractQuantity fixedValue       = StatisticQuantity.create((BigDecimal) objArray[8], 8);
		    
		    AbsoluteTimeSelection periodValue = null;
		    if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR && measureUnitForAggregation != MeasureUnit.YEAR 
			    && measureUnitForAggregation != MeasureUnit.QUARTER && measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER) {
			periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[9], (Date) objArray[9]);
		    } else {
			periodValue = (AbsoluteTimeSelection) timeSelection[0];
		    }
		    
		    dimensionInterfaces.add(entityGroup);
		    dimensionInterfaces.add(departmentCode);
		    dimensionInterfaces.add(jobCode);
		    dimensionInterfaces.add(payType);
		    dimensionInterfaces.add(persistentBudget);
		    dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);
		    dimensionInterfaces.add(periodValue);
		    
		    AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget,entityGroup, departmentCode, jobCode, payType, totalHours, baseTotal, fixedValue );
		    aggregateMap.put(dimensionInterfaces, item);
		}
		return aggregateMap;
	    }
	});
    }

    /**
     * Delegates with threshold assembly turned off.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(
	    Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum) {
	return getStaffingSalaryAggregateData(dimMap, timeSelections, typeOfHourEnum, false);
    }
    
    /**
     * Runs one aggregate query per time selection and merges the results into one map keyed by
     * dimension list; later selections overwrite equal keys from earlier ones.
     */
    @Override
    public Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getStaffingSalaryAggregateData(
	    Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {

	Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
	Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
	
	// A null hour type means all pay type types.
	if(typeOfHourEnum == null){
	    typeOfHourEnum = TypeOfHourEnum.ALL;
	}
	// Each of these four dimensions must be present with at least one member; the first member
	// alone decides whether the whole dimension is treated as a group, so mixed lists are not
	// supported.
	boolean isEntityGroup 		= dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
	boolean isDepartmentGroup 	= dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
	boolean isJobGroup 		= dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
	boolean isPayGroup 		= dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
	// The temp group tables and objectid_holder are filled once before the loop, because every
	// per-selection query joins or filters on them.
	setStaffingTempTable();
	setObjectIdHolder(dimMap);
		
	for (Object[] timeSelection : timeSelections) {
	    LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId())
		    +" ] by [ "+MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelection[2]).getIncrement().getId())+" ]");
		    
	    // Sixteen group/non-group combinations pick the query variant; any combination with no
	    // branch leaves aMap as the previous selection's result, which is then merged again.
	    if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroup(dimMap, timeSelection,typeOfHourEnum);
	    }else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByNoGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupPayGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){
		aMap = getStaffExpenseAggDataByEntityGroupPayGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
		
	    }
	    
	    LOG.info(" ## Staffing Aggregation Data Size = "+ aMap.size());
	    Iterator iterator = aMap.keySet().iterator();
	    while (iterator.hasNext()) {
		 Object key = iterator.next();
		 Object value = aMap.get(key);
		 
		 // Thresholds are only built when requested, a budget process is supplied, and the row's
		 // pay type is exactly the process's pay type hierarchy root (identity comparison, not
		 // equals).
		 if(assembleThresholds && dimMap.containsKey(DimensionsEnum.BUDGET_PROCESS) && ((AggregateStaffingSalaryDataItem)value).getPayType().isGroup()
			 && ((AggregateStaffingSalaryDataItem)value).getPayType()==((BudgetProcess)dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()) {
		    
		    // The threshold grain comes from the first time selection's aggregation increment,
		    // whichever selection this row came from.
		    addStaffingThreshold((List<DimensionInterface>) key, (AggregateStaffingSalaryDataItem)value, MeasureUnit.getById( ((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
		    
		    // Key positions 4, 0, 1 and 2 are the data set, entity, department and job dimensions
		    // as laid out by the query methods.
		    getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>) key).get(4), 
			    (DimensionInterface)((List<DimensionInterface>) key).get(0), (DimensionInterface)((List<DimensionInterface>) key).get(1), (DimensionInterface)((List<DimensionInterface>) key).get(2),
				ThresholdMeasureEnum.BUD_SALARIES_TOTAL, MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
		 }
		 
		 returnedMap.put( (List<DimensionInterface>) key, (AggregateStaffingSalaryDataItem)value);
	    }
		    
	}
	
	return returnedMap;
    }
}

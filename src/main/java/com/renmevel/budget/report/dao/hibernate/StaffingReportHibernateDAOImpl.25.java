package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO
{
	private static final Logger LOG = Logger.getLogger(StaffingReportHibernateDAOImpl.class.getName());

/******************************************************
 *** CALENDAR YEAR REPORT AGGREGATION QUERIES		***
 ******************************************************/
	
	/**
	 * Selects the aggregation query matching which of entity, department, job code and pay type
	 * are groups, then attaches staffing thresholds where requested.
	 */
	@Override
	public Map<List<DimensionInterface>,AggregateStaffingSalaryDataItem> getERSCalendarYearStaffingSalaryAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object[]> timeSelections,
			TypeOfHourEnum typeOfHourEnum, boolean assembleThresholds) {
		
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		if (typeOfHourEnum==null)
			typeOfHourEnum = TypeOfHourEnum.ALL;
		
		// Only the first member of each dimension list decides whether that dimension is a group,
		// so the lists are assumed to be all groups or all plain codes. A missing key or an empty
		// list throws before any query runs.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup =dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		// Both holders must be filled before the queries run. The aggregate SQL reads
		// temp_department_group_codes, temp_pay_type_group_codes and objectid_holder, which these
		// calls populate.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		// Every time selection row is read by position: [0] and [2] are AbsoluteTimeSelection, and
		// [1] is the PersistentBudget. Only the first row is used here and by the aggregate
		// queries when they build keys.
		LOG.info(" ## Get Staffing Aggregation Data [Calendar year] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[0]).getIncrement().getId())+  " ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId())+" ]"); 
		
		// The sixteen branches cover every true/false combination of the four group flags, so
		// exactly one aggregation method is chosen.
		if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){ // Dept
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){ // Dept Job
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){ // Dept Pay
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){ // D J P
			aMap = getERSCYStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if (!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){ // No group
			aMap = getERSCYStaffExpenseAggDataByNoGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){ // Job
			aMap = getERSCYStaffExpenseAggDataByJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){ // Pay only
			aMap = getERSCYStaffExpenseAggDataByPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){ // Job Pay
			aMap = getERSCYStaffExpenseAggDataByPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
			
			// with entity group ___________________________________________________________
		}else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup){ // Ent Dept
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup){ // Ent Dept Job
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup){ // Ent Dept Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup){ // Ent Dept J P 
			aMap = getERSCYStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap, timeSelections,
					typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup){ // Ent only
			aMap = getERSCYStaffExpenseAggDataByEntityGroup(dimMap, timeSelections, typeOfHourEnum);
			
		}else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup){ // Ent Job
			aMap = getERSCYStaffExpenseAggDataByEntityGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup){ // Ent Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupPayGroup(dimMap, timeSelections, typeOfHourEnum);
		}else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup){ // Ent Job Pay
			aMap = getERSCYStaffExpenseAggDataByEntityGroupPayGroupJobGroup(dimMap, timeSelections, typeOfHourEnum);
		}
		
	/*************************THRESHOLDS*********************************/	
		LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size());
		
		Iterator iterator = aMap.keySet().iterator();
		
		while (iterator.hasNext()){
			Object key = iterator.next();
			Object value = aMap.get(key);
		 
			if (assembleThresholds){
				// Thresholds are attached only when the row's pay type is a group and is the very
				// same instance as the budget process's pay type hierarchy (reference equality,
				// not equals). Rows for other pay groups pass through without thresholds.
				if (((AggregateStaffingSalaryDataItem)value).getPayType().isGroup() && 
						((AggregateStaffingSalaryDataItem)value).getPayType()==((BudgetProcess)dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()){
					
					addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem)value,
							MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId()));
					
					// The key is read by position: elements 0 to 2 are passed as dimensions and
					// element 3 is cast to FinancialSet. The key layout built by the aggregation
					// methods must keep that order.
					getSalaryDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>)key).get(3), 
								(DimensionInterface)((List<DimensionInterface>)key).get(0),
								(DimensionInterface)((List<DimensionInterface>)key).get(1),
								(DimensionInterface)((List<DimensionInterface>)key).get(2),
								ThresholdMeasureEnum.BUD_SALARIES_TOTAL,
								MeasureUnit.getById(((AbsoluteTimeSelection)timeSelections.get(0)[2]).getIncrement().getId())
					);
				}
			}			
			
			// Every aggregated row is copied to the result whether or not thresholds were
			// requested or applied.
			returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingSalaryDataItem)value);
		}
		/*************************THRESHOLDS*********************************/
		
		return returnedMap;
	}
	
		
/**
 * Aggregate by Department Group
	 * No entity
	 * No job
	 * No pay type
	 */

	/**
	 * Hours
	 * Department	
	 **/		
		private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum)
		{
			final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = 
					new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
			// The callback runs inside the template's session, so proxies from session.load belong
			// to that session. The map is declared final so the anonymous callback can fill it and
			// return it.
			return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback(){
				
				@Override
				public Object doInHibernate(Session session)	throws HibernateException, SQLException {
					

					StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
					Map<String, List> resultParamMap = new HashMap<String,List>();
					
					StringBuffer sb = new StringBuffer();
						// Hours are summed per entity, department root group, job code and pay
						// type. nvl turns null hours into 0, so a combination with only null
						// values still yields a row with 0 rather than null.
						sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, sum(nvl(total_hours,0)) ");
						sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv ");
						sb.append(" where rptv.department_Id = gv.department_Id ");
											
						// generateInClause appends the filter and records its named parameter in
						// resultParamMap. Every name it records must also appear in the SQL,
						// because each one is bound below.
						generateInClause(" rptv.entity_Id IN (:entityIds) ", 
								dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
						
						generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", 
								dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
						// Job codes are not bound as a parameter. They are read from
						// objectid_holder rows whose row_type equals the JOB_CODE id, which were
						// written by setObjectIdHolder.
						sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() +") ");					
						generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", 
								dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
						
						sb.append(sqlDataType);
						// The :payTypeEnums placeholder is always present, so it is always bound
						// after the other parameters.
						sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
							
						sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id ");

						SQLQuery query = session.createSQLQuery(sb.toString());
						
						// The named lists gathered by generateInClause are bound here. Time
						// selection parameters are bound separately by setTimeSelections.
						if (!resultParamMap.isEmpty()){
							for (String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
					
						setTimeSelections(timeSelections ,query);

						// Limits the rows to pay types whose pay type type code belongs to the
						// requested TypeOfHourEnum. A null enum is replaced with ALL by the public
						// entry point.
						query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
						
						List<Object[]> qryList = query.list();

						for(Object[] objArray:qryList)
						{
							List<DimensionInterface> dimensionInterfaces = new ArrayList();
							PersistentBudget persistentBudget = new PersistentBudget();
							
							// Native SQL returns numeric ids as BigDecimal, so each column is
							// converted with longValue(). session.load may return an uninitialised
							// proxy for the entity.
							Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
							DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
							JobCode jobCode = (JobCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);			
							PayType payType = (PayType)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
							AbstractQuantity totalHours = (AbstractQuantity) StatisticQuantity.create((BigDecimal)objArray[4], 8);	

							Date[] date = new Date[2];
							date[0] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate());
							date[1] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate());
							
							// The period always spans the start and end dates of time selection
							// [2] and is labelled YEAR, whatever increment that selection uses.
							AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,  date[0], date[1]);

							// The key order is entity, department group, job code, pay type,
							// budget, time selection [0], period. Consumers read the key by index,
							// so this order must not change.
							dimensionInterfaces.add(entity);
							dimensionInterfaces.add(departmentGroup);
							dimensionInterfaces.add(jobCode);
							dimensionInterfaces.add(payType);
							persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
							dimensionInterfaces.add(persistentBudget);
							dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
							dimensionInterfaces.add(periodValue);
							
							AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup,
									jobCode, payType, totalHours);

							// The group by makes each row's first four columns unique, and the
							// remaining key parts are the same for every row, so no entry is
							// overwritten.
							aggregateMap.put(dimensionInterfaces, item);
						}

					return aggregateMap;
				}});
		}
/**
 * 
 * Department / Pay 
 *
 */
	
/**
 * Hours	
 */	
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSCYStaffHoursAggDataByDepartmentGroupPayGroup(
			final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum)
	{
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback(){
			
			@Override
			public Object doInHibernate(Session session)	throws HibernateException, SQLException {
				
				
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				Map<String, List> resultParamMap = new HashMap<String,List>();
				StringBuffer sb = new StringBuffer();
					// Department and pay type are both rolled up to their root groups through the
					// temp tables. Each of those tables is joined on the code id.
					sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, sum(nvl(total_hours,0)) ");
					sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
					sb.append(" where rptv.department_Id = gv.department_Id " );
					sb.append(" and rptv.pay_type_Id = pv.pay_type_Id " );
						
					
					generateInClause(" rptv.entity_Id IN (:entityIds) ", 
							dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
					
					generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", 
							dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
					sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() +") ");					
					generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", 
							dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
					
					sb.append(sqlDataType);
					// Pay types that accumulate hours
					sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
					// Pay types that are contained by PayTypeTypeEnums
					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
					
					// The grouping is by the pay root group rather than the individual pay type.
					// That lets hours from several pay types collapse into one row per group.
					sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id ");


					SQLQuery query = session.createSQLQuery(sb.toString());
					
					if (!resultParamMap.isEmpty()){
						for (String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					
					setTimeSelections(timeSelections ,query);
					
					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
					
					List<Object[]> qryList = query.list();

					for(Object[] objArray:qryList)
					{
						List<DimensionInterface> dimensionInterfaces = new ArrayList();
						PersistentBudget persistentBudget = new PersistentBudget();
						
						Entity entity = (Entity)session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
						DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
						JobCode jobCode = (JobCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);			
						// Column 3 holds a pay type root group id here, so it is loaded as
						// PayTypeCodeGroup rather than PayType.
						PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
						AbstractQuantity totalHours = (AbstractQuantity) StatisticQuantity.create((BigDecimal)objArray[4], 8);	

						Date[] date = new Date[2];
						date[0] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate());
						date[1] = (((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate());
						
						AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR,  date[0], date[1]);

						dimensionInterfaces.add(entity);
						dimensionInterfaces.add(departmentGroup);
						dimensionInterfaces.add(jobCode);
						dimensionInterfaces.add(payTypeCodeGroup);
						persistentBudget = (PersistentBudget)timeSelections.get(0)[1];
						dimensionInterfaces.add(persistentBudget);
						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
						dimensionInterfaces.add(periodValue);
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup,
								jobCode, payTypeCodeGroup, totalHours);

						aggregateMap.put(dimensionInterfaces, item);
					}
				return aggregateMap;
			}});
	}	
	
}

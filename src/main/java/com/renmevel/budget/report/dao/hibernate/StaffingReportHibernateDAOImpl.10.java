package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Builds staffing expense aggregates from native Hibernate queries, grouped by entity,
 * department, job and pay type groupings.
 */
public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO{

	/**
	 * Aggregates staffing salary data by entity group, department group and pay group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// The map is filled inside the callback and returned through execute, so the caller gets
		// it only after the session work is done.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().
		execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The array is read by position: index 0 is the view time selection, index 1 the
				// financial set (budget) and index 2 the aggregation time selection. Callers must
				// keep this order.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				// The aggregation increment decides the extra time column added to the select list
				// and the group by. It also decides how each row's period is built below.
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, ")
				.append(" rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This call and the one after the group by must use the same unit. The time column
				// it adds is read back as objArray[11] for increments other than year or quarter,
				// so the column index shifts if anything is added before it.
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_pay_type_group_codes pv , temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.pay_type_Id = pv.pay_type_Id ")
				.append(" and rptv.entity_id = eg.entity_id ");
				// Each in-clause is added only through generateInClause, which also records its
				// named parameter in resultParamMap. The bind loop below relies on that map to
				// supply every list parameter the string now contains.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				// The job code filter is not a bound list. It reads ids from objectid_holder rows
				// tagged with the job code dimension id, so those rows must be in place in the
				// same session before this query runs.
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = ").append(DimensionsEnum.JOB_CODE.getId()).append(") ");
				generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
				// This repeats the time expression after the group by. Every selected
				// non-aggregate column must also appear in the group by, or the database rejects
				// the query.
				generateTimeIncrementQry(measureUnitForAggregation, sb);

				SQLQuery query = session.createSQLQuery(sb.toString());
				// Only parameters that were actually added to the SQL are bound here. Binding a
				// name that is not in the string makes Hibernate throw an exception.
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the remaining named parameters (dataTypeId, startPeriod and
				// endPeriod). Any named parameter left unbound makes the query fail when it runs.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				// Only pay types whose pay type type code is in this list are summed. An empty
				// list produces an empty IN list in the SQL.
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

				// Column order in each row follows the select list. 0 is the data set, 1 to 4 are
				// the grouping ids, 5 is the data type, 6 to 10 are the sums and 11 is the time
				// column.
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					// session.load returns a proxy for the same budget id on every row, so no
					// query is issued here until a property of the budget is read.
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					
					// Native numeric columns come back as BigDecimal, so ids are narrowed to long
					// before loading.
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code
					JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCode.class);
					//Load Pay group
					PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
				
					// nvl inside each sum makes every amount column non-null, so these casts do
					// not see null. Each value goes through double and is stored at scale 2; for
					// example, 1234.567 becomes a money value with two decimals.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// For year and quarter aggregation the whole view selection is the period. For
					// finer increments each row gets a single-point selection at its own time
					// value, using the view increment.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
								|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order is entity, department, job, pay, budget, aggregation selection
					// and period. Lists compare element by element in order, so lookups must build
					// keys in this same order. Rows that produce an equal key overwrite earlier
					// ones in the map.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCode, payTypeCodeGroup, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue );
                aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	} 
	
	
	
	/**
	 * Aggregates staffing salary data by entity group, department group and job group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupJobGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = 
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// Same flow as the pay-group variant, but jobs are grouped through
		// temp_job_code_group_codes and pay types stay ungrouped.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {	
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The time selection array uses the same positional layout: 0 is the view, 1 the
				// financial set and 2 the aggregation.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, ")
				.append(" rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This must match the second call after the group by. It supplies the time column
				// read as objArray[11].
				generateTimeIncrementQry(measureUnitForAggregation, sb);				
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.job_code_id = jg.job_code_id ")
				.append(" and rptv.entity_id = eg.entity_id ");
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Pay types are filtered by their own ids here, not by group root ids, because
				// this query does not join a pay type group table.
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
					
				SQLQuery query = session.createSQLQuery(sb.toString());
				// Only parameters that generateInClause actually wrote into the SQL are bound
				// here.
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the data type and period range parameters. A missing binding makes
				// the query fail when it runs.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code group
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
					//Load Pay type
					PayType  payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayType.class);
				
					
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation reuses the view selection. Other units build a
					// single-point period from column 11.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
						|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order must match the other variants so keys built by callers compare
					// equal.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCodeGroup, payType, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue);
					aggregateMap.put(dimensionInterfaces, item);
				}
				return aggregateMap;
			}
		});
	} 
	
	
	/**
	 * Aggregates staffing salary data by entity group, department group, job group and pay group.
	 * 
	 * @param dimMap dimensionInterface dimesion map
	 * @param timeSelection the time selection 
	 * @return Map from lists of dimensionInterfaces to the aggregated items
	 */
	
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> 
		getStaffExpenseAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(
				final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
				final Object[] timeSelection, 
				final TypeOfHourEnum typeOfHourEnum) {
		
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  aggregateMap =
				new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		
		// Same flow with all four dimensions grouped. This adds a fourth temp join,
		// temp_pay_type_group_codes, as pg.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {	
			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// The time selection array uses the same positional layout: 0 is the view, 1 the
				// financial set and 2 the aggregation.
				MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement(); 
				MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
				sb.append(" select rptv.data_set_id, eg.root_Group_Id as entity_id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, ")
				.append(" pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), ")
				.append(" sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
				// This must match the second call after the group by. It supplies the time column
				// read as objArray[11].
				generateTimeIncrementQry(measureUnitForAggregation, sb);				
				sb.append(" from staff_exp_data_item_report_v rptv, ")
				.append(" temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg, temp_entity_group_codes eg ").append(" where rptv.department_Id = gv.department_Id ")
				.append(" and rptv.job_code_id = jg.job_code_id ")
				.append(" and rptv.pay_type_id = pg.pay_type_id ") 
				.append(" and rptv.entity_id = eg.entity_id ");
				// Each clause is appended only when generateInClause adds it, along with its bound
				// list in resultParamMap.
				generateInClause(" eg.root_Group_Id in (:entityGroupIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);		
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ")
				.append(" and rptv.time_increment IN (:timeIncrement) ")
				.append(" and rptv.period_value between :startPeriod and :endPeriod ")
				.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ")
				.append(" group by rptv.data_Set_Id, eg.root_Group_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");
				generateTimeIncrementQry(measureUnitForAggregation, sb);
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				if(!resultParamMap.isEmpty()) {
					Iterator<String> iter = resultParamMap.keySet().iterator();
					while(iter.hasNext()){
						String param = iter.next();
						query.setParameterList(param, resultParamMap.get(param));	
					}
				}
								
				// This binds the data type and period range parameters that are not in
				// resultParamMap.
				setTimeDataSetparameter(timeSelection, query);
				query.setLong("timeIncrement", measureUnit.getId());
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				List<Object[]> qryList = query.list();
				for (Object[] objArray : qryList) {
					
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					PersistentBudget persistentBudget = (PersistentBudget) session.load( PersistentBudget.class,
				 			((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
					EntityCodeGroup entityGroup = (EntityCodeGroup) session.load(EntityCodeGroup.class, ((BigDecimal)objArray[1]).longValue());
					
					// Load Department group
					DepartmentCodeGroup departmentGroup = 
							GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), DepartmentCodeGroup.class);
					// Load Job code group
					JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), JobCodeGroup.class);
					//Load Pay type group
					PayTypeCodeGroup  payTypeCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(), PayTypeCodeGroup.class);
				
					
					// Amounts are converted through double at scale 2. nvl keeps them non-null.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);
					// Set to view increment
					AbsoluteTimeSelection periodValue = null;
					// Year and quarter aggregation reuses the view selection. Other units build a
					// single-point period from column 11.
					if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR
						|| measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER){
						periodValue = (AbsoluteTimeSelection)timeSelection[0];
					}else{
						periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[11], (Date) objArray[11]);
					} 
					
					// The key order is entity, department, job, pay, budget, aggregation selection
					// and period. Equal keys replace earlier entries.
					dimensionInterfaces.add(entityGroup);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
					dimensionInterfaces.add(periodValue);
										
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, 
							entityGroup, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary, baseTotals, 
							raiseAmount, differentialAmount, fixedValue );
                aggregateMap.put(dimensionInterfaces, item); 
				}
				return aggregateMap;
			}
		});
	}
	
}

package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {

	/**
	 * Runs one native query and returns one aggregate item per result row, keyed by a
	 * seven-element list: entity, department group, job code, pay type, budget, aggregation
	 * selection, period. timeSelection must hold an AbsoluteTimeSelection at 0 for the query range
	 * and increment, a FinancialSet that is also a BaseObject at 1, and an AbsoluteTimeSelection
	 * at 2 for the aggregation level.
	 */
	@SuppressWarnings("unchecked")
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		// Keys are Lists, so lookups rely on List equality over the seven elements in order. A
		// later row with an equal key replaces the earlier item. data_set_id and data_type_id are
		// selected but not part of the key, so rows that differ only in those columns collapse
		// into one entry.
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        // The increment of selection 0 is what gets bound to :timeIncrement and used for
		        // per-row periods. Selection 2's increment only decides the time grouping.
		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, ");
		        // nvl inside each sum keeps every sum non-null, even for a group whose values are
		        // all null. The BigDecimal casts on columns 6 to 10 depend on that.
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        // The same helper is called with the same unit after the group by, so the time
		        // column added to the select list is also grouped on. Column 11 is read as that
		        // time value when the unit is finer than a quarter.
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // These clauses and their parameter lists are added only when dimMap has values
		        // for the dimension. Otherwise the query is not filtered on it.
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        // Job codes are filtered through the objectid_holder rows of the job code row
		        // type, not through dimMap. This method never reads a JOB_CODE entry from the map.
		        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId()+ ") " );
		        generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        // Only pay types whose pay type type code is in the list given by typeOfHourEnum
		        // are kept. This filter applies on top of any pay type ids from dimMap.
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        // Each list is bound under the name its clause used, so a name in resultParamMap
		        // must match a placeholder that was actually appended.
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        // Fills the remaining named placeholders from timeSelection before the query runs.
		        // :timeIncrement and :payTypeEnums are bound below, and all placeholders must be
		        // bound before list().
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	// The same budget id is loaded for every row, from timeSelection[1].
		        	// session.load may hand back a proxy without reading the row.
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	// Native query numbers arrive as BigDecimal, so ids are converted with
		        	// longValue before loading.
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCode.class);
		            PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayType.class);
		            
		            
					// Sums pass through double before becoming money with scale 2. For example,
					// 1234.567 becomes a quantity of 1234.57 if the scale rounds half up.
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// For yearly and quarterly aggregation every row gets the whole requested
					// selection as its period. Otherwise each row gets a one-point selection at
					// the date in column 11, using the query increment. For example, under monthly
					// aggregation a row dated on the first of a month gets that date as both its
					// start and its end.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The positions in this list are the key layout that callers index into, so
		            // they must not be reordered.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCode);//2
		            dimensionInterfaces.add(payType);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}

	/**
	 * Same as the department group query, except pay types are rolled up to their root pay type
	 * group through temp_pay_type_group_codes. Column 4 and key position 3 therefore hold a
	 * PayTypeCodeGroup.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, ");
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // The inner join drops any row whose pay type has no entry in the pay type group
		        // table.
		        sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId()+ ") " );
		        // The PAY_TYPE entries in dimMap are matched against root group ids here, not pay
		        // type ids.
		        generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        // Grouping by the pay group root means amounts of every pay type in one group are
		        // summed into a single row.
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCode jobCode = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCode.class);
		            PayTypeCodeGroup payTypeCodeGroup  = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayTypeCodeGroup.class);
		            
		            
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// The year and quarter units reuse selection 0 as the period. Finer units
					// build a one-point selection from column 11.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The key order matches the department group query, with the pay type group
		            // taking position 3.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCode);//2
		            dimensionInterfaces.add(payTypeCodeGroup);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCode, payTypeCodeGroup, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}
	
	/**
	 * Same as the department group query, except job codes are rolled up to their root job code
	 * group through temp_job_code_group_codes. Column 3 and key position 2 therefore hold a
	 * JobCodeGroup.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>  getStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

		        MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		        MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = new StringBuffer();
		        
		        sb.append(" select rptv.data_set_id, rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, ");
		        sb.append(" sum(nvl(total_salary,0)), sum(nvl(base_amount,0)), sum(nvl(raise_amount,0)), sum(nvl(differential_amount,0)), sum(nvl(fixed_amount,0)) ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        sb.append(" from staff_exp_data_item_report_v rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");
		        sb.append(" where rptv.department_Id = gv.department_Id ");
		        // The inner join drops any row whose job code has no entry in the job code group
		        // table. Unlike the other two queries, job filtering here comes from dimMap rather
		        // than objectid_holder.
		        sb.append(" and rptv.job_code_id = jg.job_code_id ");
		        generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
		        generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ",dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
		        // The JOB_CODE entries in dimMap are matched against root group ids.
		        generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
		        generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
		        sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		        sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		        sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		        sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		        sb.append(" group by rptv.data_Set_Id, rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id ");
		        generateTimeIncrementQry(measureUnitForAggregation, sb);
		        
		        SQLQuery query = session.createSQLQuery(sb.toString());
		        
		        if(!resultParamMap.isEmpty()){
					for(String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
		        setTimeDataSetparameter(timeSelection, query);
		        
		        query.setLong("timeIncrement", measureUnit.getId());
		        query.setParameterList("payTypeEnums",typeOfHourEnum.getPayTypeTypeCodes());
		        
		        List<Object[]> qryList = query.list();
		        
		        for(Object[] objArray: qryList){

		        	List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		        	
		        	PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1]) ).getObjectId());
		        	Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[1]).longValue());
		            DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(),DepartmentCodeGroup.class);
		            JobCodeGroup jobCodeGroup = GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(),JobCodeGroup.class);
		            PayType payType = GlobalDimensionManager.loadById(((BigDecimal)objArray[4]).longValue(),PayType.class);
		            
		            
					AbstractQuantity totalSalary = MoneyQuantity.create(((BigDecimal)objArray[6]).doubleValue(), 2);
					AbstractQuantity baseTotals = MoneyQuantity.create(((BigDecimal)objArray[7]).doubleValue(), 2);
					AbstractQuantity raiseAmount = MoneyQuantity.create(((BigDecimal)objArray[8]).doubleValue(), 2);
					AbstractQuantity differentialAmount = MoneyQuantity.create(((BigDecimal)objArray[9]).doubleValue(), 2);
					AbstractQuantity fixedValue = MoneyQuantity.create(((BigDecimal)objArray[10]).doubleValue(), 2);

					AbsoluteTimeSelection periodValue = null;
					// The year and quarter units reuse selection 0 as the period. Finer units
					// build a one-point selection from column 11.
					if(measureUnitForAggregation!= MeasureUnit.FISCAL_YEAR &&  measureUnitForAggregation!= MeasureUnit.YEAR &&  measureUnitForAggregation!= MeasureUnit.QUARTER && measureUnitForAggregation!= MeasureUnit.FISCAL_QUARTER){
						periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[11],(Date)objArray[11]);
					}else{
						periodValue = (AbsoluteTimeSelection) timeSelection[0];
					}
					
		            // The key order matches the other two queries, with the job code group taking
		            // position 2.
		            dimensionInterfaces.add(entity);//0
		            dimensionInterfaces.add(departmentGroup);//1
		            dimensionInterfaces.add(jobCodeGroup);//2
		            dimensionInterfaces.add(payType);//3
		            dimensionInterfaces.add(persistentBudget);//4
		            dimensionInterfaces.add((AbsoluteTimeSelection) timeSelection[2]);//5
		            dimensionInterfaces.add(periodValue);//6
		            
		            
		            AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalSalary, baseTotals, raiseAmount, differentialAmount, fixedValue );
		            aggregateMap.put(dimensionInterfaces, item);
		        }
		        
		        return aggregateMap;
			}
		});
	}
		
}

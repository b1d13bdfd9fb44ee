package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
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

public class StaffingReportHibernateDAOImpl extends AbstractHibernateDao implements StaffingReportDAO {
	
	private static final org.apache.log4j.Logger LOG =  org.apache.log4j.Logger.getLogger(StaffingReportHibernateDAOImpl.class.getName());
	
	/**
	 * Staffing thresholds are assembled only when assembleThresholds is set and the item's pay type
	 * is the pay type hierarchy group of the budget process.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffingHoursAggregateData(
			Map<DimensionsEnum, List<DimensionInterface>> dimMap
			, List<Object[]> timeSelections, TypeOfHourEnum typeOfHourEnum,boolean assembleThresholds) {
		
		// Results from every time selection are merged here; keys carry the period, so rows from
		// different selections only replace each other when their whole key matches.
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		// A null hour type means no filtering by type: ALL stands for every pay type type code in
		// the payTypeEnums clause.
		if(typeOfHourEnum==null) typeOfHourEnum=TypeOfHourEnum.ALL;
				
		// Both setup calls must run before any query below. The job code filter reads its ids from
		// objectid_holder rows keyed by row_type, and the group queries join
		// temp_department_group_codes and temp_pay_type_group_codes.
		setStaffingTempTable();
		setObjectIdHolder(dimMap);
		
		// Only the first member of each dimension list decides whether that dimension is treated
		// as a group, so a list must not mix groups and single codes. An empty list or a missing
		// ENTITY, DEPARTMENT, JOB_CODE or PAY_TYPE entry fails here.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY) .get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isJobGroup = dimMap.get(DimensionsEnum.JOB_CODE).get(0).isGroup();
		boolean isPayGroup = dimMap.get(DimensionsEnum.PAY_TYPE).get(0).isGroup();
		
		for (Object[] timeSelection : timeSelections) {			
			LOG.info(" ## Get Staffing Aggregation Data by [ "+MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId())+" ] by [ "+MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[2]).getIncrement().getId())+" ]");
			
			// The four group flags give sixteen combinations, and each one has its own branch, so
			// aMap is always replaced on every pass.
			if(!isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByDepartmentGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
			//No Group
			else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByNoGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByJobGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(!isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
		
			//Entity Group
			else if(isEntityGroup && isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroup(dimMap,timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && isDepartmentGroup && isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupDepartmentGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
		
			else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && isJobGroup && !isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupJobGroup(dimMap, timeSelection,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && !isJobGroup && isPayGroup) aMap = getERSStaffHoursAggDataByEntityGroupPayGroup(dimMap, timeSelection ,typeOfHourEnum);
			else if(isEntityGroup && !isDepartmentGroup && isJobGroup && isPayGroup)  aMap = getERSStaffHoursAggDataByEntityGroupPayGroupJobGroup(dimMap,timeSelection ,typeOfHourEnum);
					
		
			LOG.info(" ## Staffing Aggregation Data Size = "+aMap.size());
			
			Iterator iterator = aMap.keySet().iterator();
			while (iterator.hasNext()){
				Object key = iterator.next();
				Object value = aMap.get(key);
				
				// Thresholds are added only for rows whose pay type is the very same instance as
				// the budget process pay type hierarchy. The check uses == rather than equals, so
				// an equal but separately loaded group does not match.
				if(assembleThresholds && ((AggregateStaffingHoursDataItem) value).getPayType().isGroup() 
						&& ((AggregateStaffingHoursDataItem) value).getPayType() == ((BudgetProcess) dimMap.get(DimensionsEnum.BUDGET_PROCESS).get(0)).getPayTypeHierarchy()){
					
					// The threshold measure unit always comes from the aggregation increment of
					// the first time selection, even while later selections are being processed.
					addStaffingThreshold((List<DimensionInterface>)key, (AggregateStaffingHoursDataItem)value,  MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
					
					getStaffingHoursDataItemDAO().lookupThresholdBaselineDataByDataSet((FinancialSet)((List<DimensionInterface>)key).get(3),
							(DimensionInterface)((List<DimensionInterface>)key).get(0),
							(DimensionInterface)((List<DimensionInterface>)key).get(1),
							(DimensionInterface)((List<DimensionInterface>)key).get(2),
							ThresholdMeasureEnum.BUD_HOURS_TOTAL,MeasureUnit.getById(((AbsoluteTimeSelection) timeSelections.get(0)[2]).getIncrement().getId()));
					}
					
				// Every row is returned, whether or not a threshold was assembled for it.
				returnedMap.put((List<DimensionInterface>)key, (AggregateStaffingHoursDataItem)value);
			}
		}
		
		return returnedMap;
	}	
	
	
	
	/**
	 * Aggregates hours per entity, department root group, job code, single pay type and data type
	 * for one time selection. timeSelection[0] is the stored increment, [1] the budget and [2] the
	 * aggregation increment.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>  getERSStaffHoursAggDataByDepartmentGroup (final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection , final TypeOfHourEnum typeOfHourEnum){
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
		    	      new HibernateCallback() {
		    	        // Runs inside one Hibernate session, so the session.load proxies below
		    	        // belong to that session.
		    	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	        	MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		    	        	MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
		    	        	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	        	StringBuffer sb = new StringBuffer();
		    	        	// A null total_hours counts as 0 in the sum.
		    	        	sb.append(" select rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");
		    				// This call adds the time column to the select list. The same call
		    				// after the group by adds it there too; both places must stay in step
		    				// or the grouped query fails.
		    				generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv ");
		    	        
		    	        	sb.append(" where rptv.department_Id = gv.department_Id ");
		    	        	
		    	        	generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
		    	        	generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb,resultParamMap);
		    	        	
		    	        	// Job codes are not bound as a parameter list. They come from the
		    	        	// objectid_holder rows filled by setObjectIdHolder.
		    	        	sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") " );
		    	        	
		    	        	generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,resultParamMap);
		    	    		
		    	    		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		    	    		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		    	    		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		    	    		// Limits rows to pay types whose pay type type code is among the codes
		    	    		// of the requested hour type.
		    	    		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		    	    		sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
		    	    		
		    	    		generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	
		    	    		SQLQuery query = session.createSQLQuery(sb.toString());
		    	    		
		    	    		// Only the dimensions that generateInClause put into resultParamMap
		    	    		// are bound here. The named parameters dataTypeId, startPeriod and
		    	    		// endPeriod are set by setTimeDataSetparameter.
		    	    		if(!resultParamMap.isEmpty()){
		    	    			for (String param : resultParamMap.keySet()) {
		    	    				 query.setParameterList(param,resultParamMap.get(param));	
		    	    			}
						    }
		    	    		
		    	    		setTimeDataSetparameter(timeSelection, query);
		    	    		query.setLong("timeIncrement", measureUnit.getId());
		    	          	query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		    	    		List <Object[]> qryList = query.list();
		    	    		for (Object[] objArray : qryList) {
		    	    			List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    	    			// Every row shares the same budget, taken from timeSelection[1].
		    	    			PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
		    	    			// Numeric ids come back as BigDecimal and are narrowed to long
		    	    			// before loading.
		    	    			Entity entity = (Entity) session.load(Entity.class, (((BigDecimal)objArray[0])).longValue());
		    	    			DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[1])).longValue()),DepartmentCodeGroup.class);
		    	    			JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[2])).longValue()),JobCode.class);
		    	    			PayType payType = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[3])).longValue()),PayType.class);
		    	    			DataType dataType = (DataType) session.load(DataType.class, (((BigDecimal)objArray[4])).longValue());
		    	    			AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[5],8);
		    	    			AbsoluteTimeSelection periodValue =null;
		    	    			// For year and quarter aggregation the requested period is used as
		    	    			// is. For finer units the period comes from the date in column 6,
		    	    			// which generateTimeIncrementQry places after the sum.
		    	    			if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR  || measureUnitForAggregation ==  MeasureUnit.QUARTER  ||  measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
		    	    				periodValue = (AbsoluteTimeSelection)timeSelection[0];
		    	    			}else {
		    	    				periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
		    	    			}
		    	     			//generate list
		    	    			dimensionInterfaces.add(entity);
		    					dimensionInterfaces.add(departmentGroup);
		    					dimensionInterfaces.add(jobCode);
		    					dimensionInterfaces.add(payType);
		    					dimensionInterfaces.add(persistentBudget);
		    					dimensionInterfaces.add(((AbsoluteTimeSelection)timeSelection[2]));
		    					dimensionInterfaces.add(periodValue);
		    					
		    					// The data type is part of the grouping but not of the key. Rows
		    					// that differ only in data type share a key, and the later row
		    					// replaces the earlier one.
		    					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCode, payType, totalHours);
		    					aggregateMap.put(dimensionInterfaces, item);    			
		    	    		}
		    	        return aggregateMap;
		    	        }
		    	      });
	}	
	
	

	/**
	 * Same as the department group query, but pay types are rolled up to their pay type root group
	 * through temp_pay_type_group_codes. Position 3 of the key therefore holds a PayTypeCodeGroup
	 * instead of a PayType.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>  getERSStaffHoursAggDataByDepartmentGroupPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum){
			
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
		
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
		    	      new HibernateCallback() {
		    	        public Object doInHibernate(Session session) throws HibernateException, SQLException {
		    	        	MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
		    	        	MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
		    	        	Map<String,List> resultParamMap = new HashMap<String,List>();
		    	        	StringBuffer sb = new StringBuffer();
		    	        	// Column 3 is the pay type root group id, and it is loaded as a
		    	        	// PayTypeCodeGroup below.
		    	        	sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_Group ,rptv.job_code_id, pv.root_Group_Id as pay_Group, rptv.data_type_id, sum(nvl(total_hours,0)) ");
		    				generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	sb.append(" from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_pay_type_group_codes pv ");
		    	        
		    	        	sb.append(" where rptv.department_Id = gv.department_Id ");
		    	        	// A pay type with no row in temp_pay_type_group_codes drops out of the
		    	        	// result through this join.
		    	        	sb.append(" and rptv.pay_type_Id = pv.pay_type_Id ");
		    	        	
		    	        	generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb,resultParamMap);
		    	        	generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb,resultParamMap);
		    	        	
		    	        	sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = "+DimensionsEnum.JOB_CODE.getId()+") " );
		    	        	
		    	        	generateInClause(" pv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb,resultParamMap);
		    	    		
		    	    		sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
		    	    		sb.append(" and rptv.time_increment IN (:timeIncrement) ");
		    	    		sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");
		    	    		// Only in the pay group variant are pay types limited to those flagged
		    	    		// accumulate_hours = 1, so a group total counts only hours from those
		    	    		// pay types.
		    	    		sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");
		    	    		sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
		    	    		// Grouping by the pay root group sums all member pay types into one
		    	    		// row.
		    	    		sb.append(" group by rptv.entity_Id, gv.root_Group_Id, rptv.job_code_id, pv.root_Group_Id, rptv.data_type_id ");
		    	    		
		    	    		generateTimeIncrementQry(measureUnitForAggregation,sb);
		    	        	
		    	    		SQLQuery query = session.createSQLQuery(sb.toString());
		    	    		
		    	    		if(!resultParamMap.isEmpty()){
		    	    			for (String param : resultParamMap.keySet()) {
		    	    				 query.setParameterList(param,resultParamMap.get(param));	
		    	    			}
						    }
		    	    		
		    	    		setTimeDataSetparameter(timeSelection, query);
		    	    		query.setLong("timeIncrement", measureUnit.getId());
		    	          	query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
		    	      
		    	          	List <Object[]> qryList = query.list();
		    	    		for (Object[] objArray : qryList) {
		    	    			List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		    	    			PersistentBudget persistentBudget = (PersistentBudget) session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
		    	    			Entity entity = (Entity) session.load(Entity.class, (((BigDecimal)objArray[0])).longValue());
		    	    			DepartmentCodeGroup departmentGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[1])).longValue()),DepartmentCodeGroup.class);
		    	    			JobCode jobCode = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[2])).longValue()),JobCode.class);
		    	    			PayTypeCodeGroup payTypeCodeGroup = GlobalDimensionManager.loadById(Long.valueOf((((BigDecimal)objArray[3])).longValue()),PayTypeCodeGroup.class);
		    	    			DataType dataType = (DataType) session.load(DataType.class, (((BigDecimal)objArray[4])).longValue());
		    	    			AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal)objArray[5],8);
		    	    			AbsoluteTimeSelection periodValue =null;
		    	    			if(measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation ==  MeasureUnit.YEAR  || measureUnitForAggregation ==  MeasureUnit.QUARTER  ||  measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ){
		    	    				periodValue = (AbsoluteTimeSelection)timeSelection[0];
		    	    			}else {
		    	    				periodValue = new AbsoluteTimeSelection(measureUnit,(Date)objArray[6],(Date)objArray[6]);
		    	    			}
		    	     			//generate list
		    	    			dimensionInterfaces.add(entity);
		    					dimensionInterfaces.add(departmentGroup);
		    					dimensionInterfaces.add(jobCode);
		    					dimensionInterfaces.add(payTypeCodeGroup);
		    					dimensionInterfaces.add(persistentBudget);
		    					dimensionInterfaces.add(((AbsoluteTimeSelection)timeSelection[2]));
		    					dimensionInterfaces.add(periodValue);
		    					
		    					AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentGroup, jobCode, payTypeCodeGroup, totalHours);
		    					aggregateMap.put(dimensionInterfaces, item);    			
		    	    		}
		    	        return aggregateMap;
		    	    }
		    });
	}
	
}

package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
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
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.StatisticQuantity;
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
     * Sums staffing hours by entity, department, root job code group, pay type and data type,
     * bucketed by the aggregation increment in timeSelection[2]. timeSelection must hold a time
     * selection at [0], a financial set at [1] and the aggregation selection at [2].
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
    	      final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum)
    	  {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	// Runs inside the template's callback, so the session and the lazy proxies returned by
    	// session.load are only valid while this callback is running. The map is filled in place
    	// and returned as the callback result.
    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    				public Object doInHibernate(
    			                Session session) throws HibernateException, SQLException {
    					
    					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();

    					//Aggregation
    					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    					
    					Map<String,List> resultParamMap = new HashMap<String, List>();

    					StringBuffer sb = new StringBuffer();
    					sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id, sum(nvl(total_hours,0))  ");

    					// Appends the time bucket column to the select list. The same helper is
    					// called again after GROUP BY, so both calls must emit matching
    					// expressions or the SQL will reject the grouping.
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes gv ");
    					sb.append(" where rptv.job_code_id = gv.job_code_id ");

    					generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                        // Departments are not bound as a parameter. They are read from
                        // objectid_holder rows tagged with the department dimension id, which the
                        // caller must fill in the same transaction before this runs. If no rows
                        // are present, the query returns nothing.
                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

    					generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb, resultParamMap);

    					generateInClause(" rptv.pay_type_id in (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);
   	
    					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
    					sb.append(" and rptv.time_increment IN (:timeIncrement) ");

    					//apply time selection
    					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");    					

    					// Keeps only pay types whose pay type type code is one of the codes
    					// supplied by typeOfHourEnum. If that list is empty, the IN list is empty
    					// and no rows match.
    					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

    					sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id,rptv.data_type_id ");

    					//time selection
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					SQLQuery query = session.createSQLQuery(sb.toString());

    					// Each generateInClause call that added a predicate also stored its list
    					// under the matching named parameter. Binding every entry here keeps the
    					// SQL placeholders and the bindings in step. A dimension that was skipped
    					// leaves no placeholder behind.
    					if(!resultParamMap.isEmpty())
    					{
    						for (String param : resultParamMap.keySet())
    						{
    							query.setParameterList(param, resultParamMap.get(param));
    						}
    					}

    					// Binds dataTypeId, startPeriod and endPeriod from timeSelection. Those
    					// placeholders are always present in the SQL text, so this call is
    					// required.
    					setTimeDataSetparameter(timeSelection, query);

    					// The filter uses the base increment from timeSelection[0], not the
    					// aggregation increment. Stored rows are kept at the base grain and are
    					// summed up to the coarser bucket.
    					query.setLong("timeIncrement", measureUnit.getId());
    					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    					// Execute the query
    					List<Object[]> qryList = query.list();

    					for (Object[] objArray : qryList)
    					{
    						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
    						
    						// The budget comes from timeSelection[1] and is the same for every
    						// row. session.load may return an uninitialised proxy.
    						PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    						Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	                    JobCodeGroup jobCodeGroup = (JobCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class); 
    	                    PayType payType = (PayType)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
    	                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	                    // Native sums come back as BigDecimal. The 8 is passed unchanged to
    	                    // StatisticQuantity.create. nvl turns null hours into zero before they
    	                    // are summed.
    	                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    						
    	                    AbsoluteTimeSelection periodValue = null;
    						if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    									&& measureUnitForAggregation != MeasureUnit.YEAR
    									&& measureUnitForAggregation != MeasureUnit.QUARTER
    									&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    						{
    							// For aggregations finer than a quarter, column 6 holds the bucket
    							// date produced by generateTimeIncrementQry. Each row then gets a
    							// one-point period at the base increment, with start equal to end.
    							// This cast relies on that column existing; if the helper stops
    							// adding it, this line fails.
    							periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    						}
    						else
    						{
    							// For year and quarter aggregations the row's own date is not
    							// used. Every row shares the requested selection, so keys differ
    							// only in their other dimensions.
    							periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    						}

    						//Entity dimension index 0
    						dimensionInterfaces.add(entity);
    						//Department dimension index 1
    						dimensionInterfaces.add(departmentCode);
    						//Job Group dimension index 2
    						dimensionInterfaces.add(jobCodeGroup);
    						//Pay Type dimension index 3
    						dimensionInterfaces.add(payType);
    						//Budget dimension index 4
    						dimensionInterfaces.add(persistentBudget);
    						//Aggregate Period dimension index 5
    						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    						//Time period dimension index 6
    						dimensionInterfaces.add(periodValue);

    						//AggregateStaffingHoursDataItem
    						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalHours);
    						
    						// The key is the seven-element list with fixed index positions:
    						// entity, department, group, pay, budget, aggregate period, time
    						// period. Rows whose keys are equal replace earlier ones, so the last
    						// row wins. The data type is loaded but is not part of the key or the
    						// item.
    						aggregateMap.put(dimensionInterfaces, item);
    					}

    					return aggregateMap;

    				}
    			});
    }


    /**
     * Same as the job group variant, but pay types are rolled up to their root pay type group. The
     * key index 3 therefore holds a PayTypeCodeGroup rather than a PayType.
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    				public Object doInHibernate(
    			                Session session) throws HibernateException, SQLException {

    					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();

    				    MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    					
    					Map<String,List> resultParamMap = new HashMap<String, List>();

    					StringBuffer sb = new StringBuffer();

    					sb.append(" select rptv.entity_Id, rptv.department_id , jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group,rptv.data_type_id, sum(nvl(total_hours,0)) ");
    					
    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					sb.append(" from staffing_hours_data_item_value rptv,  temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");
    					sb.append(" where rptv.job_code_id = jg.job_code_id ");
    					// The inner join to temp_pay_type_group_codes drops any hours whose pay
    					// type has no row in that table. The same applies to job codes missing
    					// from temp_job_code_group_codes.
    					sb.append(" and rptv.pay_type_id = pg.pay_type_id ");

    					generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                        sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

    					generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ",dimMap,DimensionsEnum.JOB_CODE,sb, resultParamMap);

    					generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);

    					sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
    					sb.append(" and rptv.time_increment IN (:timeIncrement) ");

    					//apply time selection
    					sb.append(" and rptv.period_value between :startPeriod and :endPeriod ");    					

    					// Only pay types flagged accumulate_hours = 1 are counted in this
    					// grouping.
    					sb.append(" and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) ");

    					sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");
    					
    					sb.append(" group by rptv.entity_Id, rptv.department_id , jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id ");

    					generateTimeIncrementQry(measureUnitForAggregation, sb);

    					SQLQuery query = session.createSQLQuery(sb.toString());

    					if(!resultParamMap.isEmpty())
    					{
    						for (String param : resultParamMap.keySet())
    						{
    							query.setParameterList(param, resultParamMap.get(param));
    						}
    					}

    					setTimeDataSetparameter(timeSelection, query);

    					query.setLong("timeIncrement", measureUnit.getId());
    					query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    					// Execute the query
    					List<Object[]> qryList = query.list();

    					for (Object[] objArray : qryList)
    					{
    						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

    						PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    						Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	                    DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	                    JobCodeGroup jobCodeGroup = (JobCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class); 
    	                    PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup)GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
    	                    DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	                    AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    						
    	                    AbsoluteTimeSelection periodValue = null;
    						if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    									&& measureUnitForAggregation != MeasureUnit.YEAR
    									&& measureUnitForAggregation != MeasureUnit.QUARTER
    									&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    						{
    							periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    						}
    						else
    						{
    							periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    						}

    						//Entity dimension index 0
    						dimensionInterfaces.add(entity);
    						//Department dimension index 1
    						dimensionInterfaces.add(departmentCode);
    						//Job Group dimension index 2
    						dimensionInterfaces.add(jobCodeGroup);
    						//Pay Type dimension index 3
    						dimensionInterfaces.add(payTypeCodeGroup);
    						//Budget dimension index 4
    						dimensionInterfaces.add(persistentBudget);
    						//Aggregate Period dimension index 5
    						dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    						//Time period dimension index 6
    						dimensionInterfaces.add(periodValue);

    						//AggregateStaffingHoursDataItem
    						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payTypeCodeGroup, totalHours);

    						aggregateMap.put(dimensionInterfaces, item);
    					}

    					return aggregateMap;

    				}

    			}

    	);

    }


    /**
     * Ungrouped variant that keys rows by individual job code and pay type. Job codes, like
     * departments, come from objectid_holder rows tagged with the job code dimension id.
     */
    private Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByNoGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final Object[] timeSelection,final TypeOfHourEnum typeOfHourEnum) {

		final Map<List<DimensionInterface>,AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();

    	return (Map<List<DimensionInterface>,AggregateStaffingHoursDataItem>) getHibernateTemplate().execute(
    			new HibernateCallback() {
    		public Object doInHibernate(
    				Session session) throws HibernateException, SQLException {
    			
    			MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
    			
           	    //Aggregation
    			MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
    			
    			Map<String,List> resultParamMap = new HashMap<String, List>();

    			StringBuffer sb = new StringBuffer();
      		    //Find sum total hours
                sb.append(" select rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0)) ");

                generateTimeIncrementQry(measureUnitForAggregation, sb);

                sb.append(" from staffing_hours_data_item_value rptv ");

                // This always-true condition lets every later predicate start with "and",
                // including the optional ones added by generateInClause.
                sb.append(" where 1 = 1 ");

                generateInClause(" rptv.entity_Id IN (:entityIds) ",dimMap,DimensionsEnum.ENTITY,sb, resultParamMap);

                sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");

                sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");

                generateInClause(" rptv.pay_type_id IN (:payTypeIds) ",dimMap,DimensionsEnum.PAY_TYPE,sb, resultParamMap);

                sb.append(" and rptv.data_Type_Id IN (:dataTypeId) ");
                sb.append(" and rptv.time_increment IN (:timeIncrement) ");

                //apply time selection
                sb.append(" and rptv.period_value between :startPeriod and :endPeriod "); 
                
                sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

                sb.append(" group by rptv.entity_Id, rptv.department_id,rptv.job_code_id, rptv.pay_type_id, rptv.data_type_id ");
                
    			generateTimeIncrementQry(measureUnitForAggregation, sb);

    			SQLQuery query = session.createSQLQuery(sb.toString());

    			if(!resultParamMap.isEmpty())
    			{
    				for (String param : resultParamMap.keySet())
    				{
    					query.setParameterList(param, resultParamMap.get(param));
    				}
    			}

    			setTimeDataSetparameter(timeSelection, query);
    			
    			query.setLong("timeIncrement", measureUnit.getId());
    			query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());

    			// Execute the query
    			List<Object[]> qryList = query.list();

    			for (Object[] objArray : qryList)
    			{
    				List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

    				PersistentBudget persistentBudget = (PersistentBudget)session.load(PersistentBudget.class, ((BaseObject)(FinancialSet)timeSelection[1]).getObjectId());
    				Entity entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
    	            DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class); 
    	            JobCode jobCode = (JobCode)GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class); 
    	            PayType payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class); 
    	            DataType dataType = (DataType) session.load(DataType.class, ((BigDecimal)objArray[4]).longValue());
    	            AbstractQuantity totalHours = StatisticQuantity.create((BigDecimal) objArray[5], 8);
    				
    	            AbsoluteTimeSelection periodValue = null;
    				if (measureUnitForAggregation != MeasureUnit.FISCAL_YEAR 
    							&& measureUnitForAggregation != MeasureUnit.YEAR
    							&& measureUnitForAggregation != MeasureUnit.QUARTER
    							&& measureUnitForAggregation != MeasureUnit.FISCAL_QUARTER)
    				{
    					periodValue = new AbsoluteTimeSelection(measureUnit, (Date) objArray[6], (Date) objArray[6]);
    				}
    				else
    				{
    					periodValue = ((AbsoluteTimeSelection)timeSelection[0]);
    				}

    				//Entity dimension index 0
    				dimensionInterfaces.add(entity);
    				//Department dimension index 1
    				dimensionInterfaces.add(departmentCode);
    				//Job dimension index 2
    				dimensionInterfaces.add(jobCode);
    				//Pay Type dimension index 3
    				dimensionInterfaces.add(payType);
    				//Budget dimension index 4
    				dimensionInterfaces.add(persistentBudget);
    				//Aggregate Period dimension index 5
    				dimensionInterfaces.add((AbsoluteTimeSelection)timeSelection[2]);
    				//Time period dimension index 6
    				dimensionInterfaces.add(periodValue);

    				//AggregateStaffingHoursDataItem
    				AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem(persistentBudget, entity, departmentCode, jobCode, payType, totalHours);

    				aggregateMap.put(dimensionInterfaces, item);
    			}
    			return aggregateMap;

    		}
    	}

    );
    }

}

package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingHoursDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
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
	 * Sums staffing hours per entity, department group, job group, pay type and data type for the
	 * requested period. timeSelection is read by position: [0] is the requested
	 * AbsoluteTimeSelection, whose increment is the stored time_increment to match. [1] is the
	 * budget, as a FinancialSet that is also a BaseObject. [2] is an AbsoluteTimeSelection whose
	 * increment decides how rows are rolled up.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByDepartmentGroupJobGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute(new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();
										
					// nvl turns null hours into zero before summing, so a group whose values are
					// all null yields 0 rather than null.
					sb.append( " select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, rptv.data_type_id, sum(nvl(total_hours,0))  " );
										
					// Called both after the select list and after the group by, so whatever it
					// appends is selected and grouped alike. The loop below reads column 6 as a
					// Date whenever the aggregation unit is not a year or quarter.
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					// Department and job codes reach their root groups through the temp group
					// tables. A code with no row there is dropped by the joins.
					sb.append( " from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg " );
										
					sb.append( " where rptv.department_Id = gv.department_Id " );
					sb.append( " and rptv.job_code_id = jg.job_code_id " );
					// Each optional filter adds its clause and list parameter to resultParamMap.
					// Any named parameter placed in the SQL has to be bound before list() runs.
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );
					generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );  
					generateInClause( " jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap );					
					generateInClause( " rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
										
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) ");
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " ); 
					
					// Keeps only pay types whose pay type type code is one of the codes carried by
					// typeOfHourEnum.
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					// The stored increment comes from timeSelection[0], while the grouping unit
					// comes from timeSelection[2]. The two may differ.
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						
						// The same budget id is loaded for every row, so every key shares one
						// budget. session.load gives the mapped instance or proxy without querying
						// at once.
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet)timeSelection[1])).getObjectId() );
						// Native numeric columns are cast to BigDecimal, so each id column must
						// come back from the driver in that type.
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class );
						JobCodeGroup jobCodeGroup = (JobCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );
						PayType payType = (PayType)GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayType.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6], (Date)objArray[6] );
						}
						
						// The key is a List, so equality depends on element order. Lookups must
						// build the list in this same order: entity, group, group, pay dimension,
						// budget, aggregation selection, period. Data type is not part of the key,
						// so a later row with an equal key replaces an earlier one.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentGroup );
						dimensionInterfaces.add( jobCodeGroup );
						dimensionInterfaces.add( payType );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			} );	
	}	
	
	/**
	 * Same as the department group and job group variant, but pay types are rolled up to their
	 * root pay type group. Only pay types with accumulate_hours = 1 are counted.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByDepartmentGroupPayGroupJobGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute( new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();
										
					sb.append( " select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, rptv.data_type_id, sum(nvl(total_hours,0)) " );
										
					// Called both here and after the group by so the period column is selected and
					// grouped alike. Column 6 is read from it below for units finer than a
					// quarter.
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					// Each of the three temp group tables must hold a row for the code, or the
					// value is dropped by the inner joins.
					sb.append( " from staffing_hours_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg " );
										
					sb.append( " where rptv.job_code_id = jg.job_code_id " );
					sb.append( " and rptv.pay_type_id = pg.pay_type_id " );
					sb.append( " and rptv.department_Id = gv.department_Id " );
					
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );  
					generateInClause( " gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap );
					generateInClause( " jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap );					
					generateInClause( " pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
										
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) " );
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " );
					// Two pay type filters apply together: accumulating pay types only, and only
					// those of the requested pay type type codes.
					sb.append( " and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) " );
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();

						// Every key gets the same budget, loaded by the id of timeSelection[1].
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet) timeSelection[1])).getObjectId() );
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCodeGroup departmentGroup = (DepartmentCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class );
						JobCodeGroup jobCodeGroup = (JobCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class );
						PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6],(Date)objArray[6] );
						}
						
						// Element order defines key equality for the returned map. The fourth
						// element here is a pay type group, not a pay type.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentGroup );
						dimensionInterfaces.add( jobCodeGroup );
						dimensionInterfaces.add( payTypeCodeGroup );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			} );
	}		

	/**
	 * Keeps individual department and job codes but rolls pay types up to their root pay type
	 * group. Departments and jobs are filtered through objectid_holder rather than through dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> getERSStaffHoursAggDataByPayGroup( final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
				final Object[] timeSelection, final TypeOfHourEnum typeOfHourEnum ) {
		
		final Map<List<DimensionInterface>, AggregateStaffingHoursDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingHoursDataItem>();
				
		return (Map<List<DimensionInterface>, AggregateStaffingHoursDataItem>)getHibernateTemplate().execute( new HibernateCallback()	{
				
				public Object doInHibernate(Session session) throws HibernateException, SQLException	{
			
					MeasureUnit measureUnit = ((AbsoluteTimeSelection)timeSelection[0]).getIncrement();
					MeasureUnit measureUnitForAggregation = ((AbsoluteTimeSelection)timeSelection[2]).getIncrement();
					
					Map<String, List> resultParamMap = new HashMap<String, List>();
					
					StringBuffer sb = new StringBuffer();

					// Column positions are fixed by the loop below: 0 entity, 1 department, 2 job
					// code, 3 pay group, 4 data type, 5 hours, then 6 the period date when one is
					// appended.
					sb.append( " select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id, sum(nvl(total_hours,0)) " );
										
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					sb.append( " from staffing_hours_data_item_value rptv,  temp_pay_type_group_codes gv " );
										
					sb.append( " where rptv.pay_type_id = gv.pay_type_id " );
					
					generateInClause( " rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap );
					// Filters on objectid_holder rows tagged with the dimension id. Those rows
					// must already exist in the same database session, or no department or job
					// code matches and the result is empty.
					sb.append( " and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") " );
					sb.append( " and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") " );
					
					// Only the pay type filter comes from dimMap here. Department and job filters
					// do not use dimMap at all.
					generateInClause( " gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap );
					
					sb.append( " and rptv.data_Type_Id IN (:dataTypeId) " );
					sb.append( " and rptv.time_increment IN (:timeIncrement) ");
					sb.append( " and rptv.period_value between :startPeriod and :endPeriod " ); 
					sb.append( " and rptv.pay_type_id in ( select objectId from pay_type where accumulate_hours = 1 ) " );
					sb.append( " and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) " );
					
					sb.append( " group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, rptv.data_type_id " );
					
					generateTimeIncrementQry( measureUnitForAggregation, sb );
					
					SQLQuery query = session.createSQLQuery( sb.toString() );
					
					if( !resultParamMap.isEmpty() ) {
						
						for( String param : resultParamMap.keySet() ) {
							
							query.setParameterList( param, resultParamMap.get( param ) );
						}
					}
					
					setTimeDataSetparameter( timeSelection, query );
					
					query.setLong( "timeIncrement", measureUnit.getId() );
					
					query.setParameterList( "payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes() );
					
					List<Object[]> qryList = (List<Object[]>)query.list();
					
					for( Object[] objArray : qryList ) {
						
						List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
						
						PersistentBudget persistentBudget = (PersistentBudget)session.load( PersistentBudget.class, ((BaseObject)((FinancialSet)timeSelection[1])).getObjectId() );
						Entity entity = (Entity)session.load( Entity.class, ((BigDecimal)objArray[0]).longValue() );
						DepartmentCode departmentCode = (DepartmentCode)GlobalDimensionManager.loadById( ((BigDecimal)objArray[1]).longValue(), DepartmentCode.class );
						JobCode jobCode = (JobCode)GlobalDimensionManager.loadById( ((BigDecimal)objArray[2]).longValue(), JobCode.class );
						PayTypeCodeGroup payTypeCodeGroup = (PayTypeCodeGroup)GlobalDimensionManager.loadById( ((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class );
						DataType dataType = (DataType)session.load( DataType.class, ((BigDecimal)objArray[4]).longValue() );
						// The summed hours are wrapped as a statistic quantity. Since nvl was
						// applied first, the sum is never null for a returned group.
						AbstractQuantity totalHours = StatisticQuantity.create( (BigDecimal)objArray[5], 8 );
						AbsoluteTimeSelection periodValue = null;
	
						// Year and quarter aggregations keep the requested selection as the period
						if( measureUnitForAggregation == MeasureUnit.FISCAL_YEAR || measureUnitForAggregation == MeasureUnit.YEAR ||
								measureUnitForAggregation == MeasureUnit.QUARTER || measureUnitForAggregation == MeasureUnit.FISCAL_QUARTER ) {
								
							periodValue = (AbsoluteTimeSelection)timeSelection[0];
						} else {
							
							periodValue = new AbsoluteTimeSelection( measureUnit, (Date)objArray[6], (Date) objArray[6] );
						}
						
						// Key order is entity, department code, job code, pay type group, budget,
						// aggregation selection, period. Equal keys overwrite earlier entries.
						dimensionInterfaces.add( entity );
						dimensionInterfaces.add( departmentCode );
						dimensionInterfaces.add( jobCode );
						dimensionInterfaces.add( payTypeCodeGroup );
						dimensionInterfaces.add( persistentBudget );
						dimensionInterfaces.add( (AbsoluteTimeSelection)timeSelection[2] );
						dimensionInterfaces.add( periodValue );
						
						AggregateStaffingHoursDataItem item = new AggregateStaffingHoursDataItem( persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalHours );
						
						aggregateMap.put( dimensionInterfaces, item );
					}
					
					return aggregateMap;
				}
			}	);	
	}
}

package com.renmevel.budget.report.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.report.AggregateStaffingSalaryDataItem;
import com.renmevel.budget.report.TypeOfHourEnum;
import com.renmevel.budget.report.dao.StaffingReportDAO;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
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
	 * Sums staff expense salary per entity, root department group, root job code group and single
	 * pay type for the first budget and time selection given. The group ids come from the temp
	 * group code tables, which must already be filled for this session's query to return rows.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		// The whole query and the row mapping run inside one Hibernate session, so session.load
		// can return lazy entities that stay bound to that session.
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, rptv.pay_type_id, sum(nvl(total_salary,0))  "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg ");

				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.department_Id = gv.department_Id ");
				// A department or job code with no row in the temp group tables is dropped by
				// these inner joins, so its salary is left out of every total.
				sb.append(" and rptv.job_code_id = jg.job_code_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// Each clause is added only when dimMap holds that dimension; its named parameter
				// list is gathered in resultParamMap, so the named parameters and the list entries
				// always match.
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				generateInClause(" rptv.pay_type_id IN (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				// Only rows whose pay type belongs to a pay type type whose code is in the hour
				// type's code list are summed; this filter is added even when no pay type
				// dimension was given, so it still narrows the result.
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, rptv.pay_type_id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					// Every collected list is bound by its parameter name; an empty list yields an
					// empty IN clause, which many databases reject.
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				// The time selection parameters must be bound after the query text holds the
				// clause made by getTimeSelectionDataSetHql from the same list.
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCodeGroup departmentGroup = null;
					JobCodeGroup jobCodeGroup = null;
					PayType payType = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					// Native SQL returns numeric ids as BigDecimal; each column is cast and
					// narrowed to long, so a null id would throw here. The entity is a lazy
					// session proxy, while the other dimensions come from GlobalDimensionManager.
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					// The summed salary is converted through double and kept to 2 decimal places;
					// nvl in the select turns null salaries into 0, so a group whose salaries are
					// all null gives 0.00 instead of null.
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					// Only the first time selection is used to label every row; entry [2] must be
					// an AbsoluteTimeSelection and supplies the start and end of the yearly
					// period, so an empty timeSelections list fails here with an index error once
					// any row comes back.
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					// Entry [1] of the first time selection must be the PersistentBudget; the new
					// PersistentBudget made at the top of the loop is never used, it is simply
					// replaced here.
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					// Entry [0] of the first time selection must be an AbsoluteTimeSelection; it
					// is added to the key as is, before the yearly period built from entry [2].
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payType, totalSalary);
					// The key is the ordered list of entity, department group, job group, pay
					// type, budget, filtered time and period, so list equality decides which rows
					// collide. The group by makes the first four columns unique per row, so no row
					// overwrites another.
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Same as the department group and job group query, but pay types are rolled up to their root
	 * pay type group, so the fourth key element is a PayTypeCodeGroup instead of a PayType.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByDepartmentGroupPayGroupJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, gv.root_Group_Id as dept_group, jg.root_Group_Id as job_group, pg.root_Group_Id as pay_group, sum(nvl(total_salary,0)) "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_department_group_codes gv , temp_job_code_group_codes jg, temp_pay_type_group_codes pg ");

				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.job_code_id = jg.job_code_id ");
				// The third join means a pay type with no row in temp_pay_type_group_codes is left
				// out of the totals.
				sb.append(" and rptv.pay_type_id = pg.pay_type_id ");
				sb.append(" and rptv.department_Id = gv.department_Id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				generateInClause(" gv.root_Group_Id in (:departmentGroupIds) ", dimMap, DimensionsEnum.DEPARTMENT, sb, resultParamMap);
				generateInClause(" jg.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE, sb, resultParamMap);
				// Here the pay type filter applies to root pay type group ids, not to single pay
				// type ids as in the other queries.
				generateInClause(" pg.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, gv.root_Group_Id, jg.root_Group_Id, pg.root_Group_Id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCodeGroup departmentGroup = null;
					JobCodeGroup jobCodeGroup = null;
					PayTypeCodeGroup payTypeCodeGroup = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentGroup = (DepartmentCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCodeGroup.class);
					jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					// Column 3 is a pay type group root id and is loaded as a PayTypeCodeGroup to
					// match the group by.
					payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentGroup);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentGroup, jobCodeGroup, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Keeps single department and job codes but rolls pay types up to root pay type groups;
	 * department and job code limits come from objectid_holder, not from dimMap.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByPayGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id, sum(nvl(total_salary,0)) "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_pay_type_group_codes gv ");

				// part 3. no tables to be joined
				
				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.pay_type_id = gv.pay_type_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// These filters are always added; departments and job codes are read from
				// objectid_holder rows tagged with the dimension id, so that table must already
				// hold them or nothing is returned.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				sb.append(" and rptv.job_code_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.JOB_CODE.getId() + ") ");
				// The table alias gv here is the pay type group table, not the department group
				// table used elsewhere.
				generateInClause(" gv.root_Group_Id in (:payTypeGroupIds) ", dimMap, DimensionsEnum.PAY_TYPE, sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, rptv.department_id ,rptv.job_code_id, gv.root_Group_Id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCode departmentCode = null;
					JobCode jobCode = null;
					PayTypeCodeGroup payTypeCodeGroup = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					// Columns 1 and 2 are plain department and job code ids, so they load as
					// DepartmentCode and JobCode instead of groups.
					departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					jobCode = (JobCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCode.class);
					payTypeCodeGroup = (PayTypeCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayTypeCodeGroup.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(), 2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);

					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCode);
					dimensionInterfaces.add(payTypeCodeGroup);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);
					
					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCode, payTypeCodeGroup, totalSalary);
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	/**
	 * Keeps single departments and pay types but rolls job codes up to root job code groups;
	 * departments come only from objectid_holder, so any department entry in dimMap is not used.
	 */
	private Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> getERSCYStaffExpenseAggDataByJobGroup(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, final List<Object[]> timeSelections, final TypeOfHourEnum typeOfHourEnum){
		// sets up the data structure to be returned
		Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem> aggregateMap = new HashMap<List<DimensionInterface>, AggregateStaffingSalaryDataItem>();
		return (Map<List<DimensionInterface>, AggregateStaffingSalaryDataItem>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				//generate the sql data type clause
				StringBuffer sqlDataType = getTimeSelectionDataSetHql(timeSelections);
				
				//this map will contain the list of values that need to set as parameters in the query.
				Map<String,List> resultParamMap = new HashMap<String,List>();
				
				//this sql string will contain the final query that needs to get executed
				StringBuffer sb = new StringBuffer();

				// part 1. create the select section of the sql for this data structure
				sb.append(" select rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id, sum(nvl(total_salary,0))  "); 

				// part 2. create the tables involved in this sql for this data structure
				sb.append(" from staff_expense_data_item_value rptv,  temp_job_code_group_codes gv ");

				// part 3. no tables to be joined
				
				// part 4. create the join clauses for this data structure
				sb.append(" where rptv.job_code_id = gv.job_code_id ");
				
				// part 5. create any required where clause for this data structure
				generateInClause(" rptv.entity_Id IN (:entityIds) ", dimMap, DimensionsEnum.ENTITY, sb, resultParamMap);
				// This department filter is always added and reads objectid_holder rows tagged
				// with the department dimension id.
				sb.append(" and rptv.department_id IN ( SELECT objectid_1 FROM objectid_holder WHERE row_type = " + DimensionsEnum.DEPARTMENT.getId() + ") ");
				generateInClause(" gv.root_Group_Id in (:jobCodeGroupIds) ", dimMap, DimensionsEnum.JOB_CODE,sb, resultParamMap);
				// Pay types stay single ids here, so a PAY_TYPE entry in dimMap must hold pay type
				// ids, not group ids.
				generateInClause(" rptv.pay_type_id in (:payTypeIds) ", dimMap, DimensionsEnum.PAY_TYPE,sb, resultParamMap);
				
				// part 6. append the required data type, budget and time range
				sb.append(sqlDataType);
				sb.append(" and rptv.pay_type_id IN (select objectid from pay_type where pay_type_type_id in ( select objectid from pay_type_type where code in (:payTypeEnums) )) ");

				// part 7. add group by clause for the dimensions used
				sb.append(" group by rptv.entity_Id, rptv.department_id , gv.root_Group_Id, rptv.pay_type_id ");
				
				// part 9. create the sql query
				SQLQuery query = session.createSQLQuery(sb.toString());
				
				// part 10. set any required parameter
				if(!resultParamMap.isEmpty()) {
					for(String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				setTimeSelections(timeSelections,query);
				query.setParameterList("payTypeEnums", typeOfHourEnum.getPayTypeTypeCodes());
				
				// part 11. load all the data into domain objects
				List<Object[]> qryList = query.list();
				for(Object [] objArray : qryList){
					List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
					Entity entity = null;
					PersistentBudget persistentBudget = new PersistentBudget();
					DepartmentCode departmentCode = null;
					JobCodeGroup jobCodeGroup = null;
					PayType payType = null;
					AbstractQuantity totalSalary = null;
					Date[] date = new Date[2];
					
					entity = (Entity) session.load(Entity.class, ((BigDecimal)objArray[0]).longValue());
					departmentCode = (DepartmentCode) GlobalDimensionManager.loadById(((BigDecimal)objArray[1]).longValue(), DepartmentCode.class);
					// Column 2 is the root job code group id from the group by, so it loads as a
					// JobCodeGroup.
					jobCodeGroup = (JobCodeGroup) GlobalDimensionManager.loadById(((BigDecimal)objArray[2]).longValue(), JobCodeGroup.class);
					payType = (PayType) GlobalDimensionManager.loadById(((BigDecimal)objArray[3]).longValue(), PayType.class);
					totalSalary = MoneyQuantity.create(((BigDecimal)objArray[4]).doubleValue(),2);
					
					date[0] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getStartDate();
					date[1] = ((AbsoluteTimeSelection)timeSelections.get(0)[2]).getEndDate();
					//change filtered time and time period in object to new time selection.
					AbsoluteTimeSelection periodValue = new AbsoluteTimeSelection(MeasureUnit.YEAR, date[0], date[1]);
					
					dimensionInterfaces.add(entity);
					dimensionInterfaces.add(departmentCode);
					dimensionInterfaces.add(jobCodeGroup);
					dimensionInterfaces.add(payType);
					persistentBudget = (PersistentBudget) timeSelections.get(0)[1];
					dimensionInterfaces.add(persistentBudget);
					dimensionInterfaces.add((AbsoluteTimeSelection)timeSelections.get(0)[0]);
					dimensionInterfaces.add(periodValue);

					AggregateStaffingSalaryDataItem item = new AggregateStaffingSalaryDataItem(persistentBudget, entity, departmentCode, jobCodeGroup, payType, totalSalary);
					
					aggregateMap.put(dimensionInterfaces,item);
				}
				
				return aggregateMap;
			}				
		});
	}

	
	
}

package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeSalaryDataItemHibernateDAOImpl extends
		AbstractFactDataHibernateDAO<EmployeeSalaryDataItem,EmployeeSalaryDataItemValue> 
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

	private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);
	
	
	/**
	 * Builds the shared HQL base for value lookups; "1=1" lets each optional filter start with
	 * "and". A null or empty list adds no filter, so that dimension is not restricted at all.
	 */
	private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
			List<Employee> employees, Map<String, List> resultParamMap) {
		String inStatement = null;
		String resultHql = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" from EmployeeSalaryDataItemValue v ");
		sb.append(" where 1=1 ");
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " v.entityId IN  (:entitys) ";
			// splitBigInStatement may rewrite the IN clause into several parameters and records
			// their bindings in resultParamMap; the caller must bind every entry in that map.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " v.departmentCodeId IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " v.jobCodeId IN  (:jobCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement,resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(payTypes)) {
			sb.append(" and  ");
			inStatement = " v.payTypeId IN  (:payTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " v.employeeId IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) employees), inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataTypes)) {
			sb.append(" and  ");
			inStatement = " v.dataTypeId IN  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes), inStatement,resultParamMap);
			sb.append(resultHql);
		}
		return sb;
	}
	
	@Override
	public boolean hasPreDefined(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			boolean checkGroup) {
		// Absent keys give null lists; these are passed on as they are.
		List financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<EmployeeSalaryDataItem> dataItems=this.getDataFromParameters(financialSetList, entitiesList, departmentsList, jobCodeList, payTypeList, employeeList, MeasureUnit.MONTH);
		// True when at least one monthly item exists for the given dimensions.
		return ((dataItems != null) && (!dataItems.isEmpty()));
	}

	@Override
	public void deleteEmployeeSalaryWithOutHours(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		// Starts empty so that, when no ids match, delete is called on an empty list.
		List<EmployeeSalaryDataItem> dataItems =new ArrayList<EmployeeSalaryDataItem>();
		// No combinations means nothing to delete; the method returns before opening a
		// transaction.
		if(!isFilterable(dimensionCombinations)){
			return;
		}
		Set <DimensionInterface> entitySet=new HashSet<DimensionInterface>();
		Set <DimensionInterface> deptSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> jobCodeSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> payTypeSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> employeeSet =new HashSet<DimensionInterface>();
		// Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay type, 4
		// employee. Every array needs at least five elements or an ArrayIndexOutOfBoundsException
		// is thrown.
		for(DimensionInterface [] dimensionCombination: dimensionCombinations){
			DimensionInterface entity=dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department=dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode=dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface payCode=dimensionCombination[3];
			payTypeSet.add(payCode);
			DimensionInterface employee=dimensionCombination[4];
			employeeSet.add(employee);
		}
		List<DimensionInterface> entities =new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> departments =new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodes =new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeLeaves =new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employees =new ArrayList<DimensionInterface>(employeeSet);
		if(!isFilterable(entities)){
			return;
		}
		// Every dimension must be present, so a partial selection never widens the deletion to all
		// values of a missing dimension.
		if(isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves) && isFilterable(employees)){
			List<Long> objIds=getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, employees,finSetList, timeIncrement);
			dataItems=getSalaryDataItemsByObjectId(timeIncrement,objIds);		
		}else{
			return;
		}
		// Delete and commit form one unit; on a Hibernate failure the long session is rolled back
		// before the exception is logged and rethrown.
		try {
			delete(dataItems,null);
			commitChanges(null);
		} catch (HibernateException e) {
			longSessionRollBack();
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}		
	}
	
	
	
	/**
	 * Loads the salary items for the given ids together with their forecast method values, then
	 * attaches their values for each financial set.
	 */
	private List<EmployeeSalaryDataItem> getSalaryDataItemsByObjectId(final MeasureUnit timeIncrement,
			final List<Long> objIds) {
		// Returns before building the query, since an empty id list would leave the where clause
		// with no condition.
		if(!isFilterable(objIds)){
			return new ArrayList<EmployeeSalaryDataItem>();
		}
		return (List<EmployeeSalaryDataItem>)getHibernateTemplate().executeFind(
				new HibernateCallback() {
					@Override
					public Object doInHibernate(Session sess)
							throws HibernateException, SQLException {
						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap=new HashMap<String, List>();
						sb.append(" from EmployeeSalaryDataItem g ");
						// The fetch join on the forecast method value collection can return one
						// item once per value row; the set below removes the repeats.
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						sb.append(" where ");
						String inStatement = null;
						String resultHql = null;
						
						if (isFilterable(objIds)) {
							inStatement = " g.objectId IN  (:objIds) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement,resultParamMap);
							sb.append(resultHql);
						}
						Query query = sess.createQuery(sb.toString());
						
						if ((resultParamMap != null) && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						
						// Example: an item with three forecast method values comes back three
						// times, and leaveSet keeps it once.
						List<EmployeeSalaryDataItem> leavesListDups = query.list();
						Set<EmployeeSalaryDataItem> leaveSet = new HashSet<EmployeeSalaryDataItem>(leavesListDups);
						List<EmployeeSalaryDataItem> leavesList = new ArrayList<EmployeeSalaryDataItem>(leaveSet);
						
						
						Set<Entity> eSet=new HashSet<Entity>();
						Set<DepartmentCode> dSet=new HashSet<DepartmentCode>();
						Set<JobCode> jcSet=new HashSet<JobCode>();
						Set<PayType> ptSet=new HashSet<PayType>();
						Set<Employee> empSet=new HashSet<Employee>();
						Set<FinancialSet> fsSet=new HashSet<FinancialSet>();
					
						// The dimension sets gather every distinct value across all items. The
						// value query therefore covers their cross product, which can be wider
						// than the loaded items.
						for(EmployeeSalaryDataItem salaryDetailDataItem: leaveSet){
							eSet.add(salaryDetailDataItem.getEntity());
							dSet.add(salaryDetailDataItem.getDepartmentCode());
							jcSet.add(salaryDetailDataItem.getJobCode());
							ptSet.add(salaryDetailDataItem.getPayType());
							empSet.add(salaryDetailDataItem.getEmployee());
							fsSet.add(salaryDetailDataItem.getBudget());
						}
						
						Set<EmployeeSalaryDataItemValue> gldivs =new LinkedHashSet<EmployeeSalaryDataItemValue>();
						for(FinancialSet fs : fsSet){
							// An item with no budget adds a null to fsSet, so null sets are
							// skipped here.
							if(fs == null){
								continue;
							}
							List<DataType> dataTypes=new ArrayList<DataType>();
							DataType dt = fs.getType();
							// The time range is always taken in months from the set's start and
							// end periods, whatever timeIncrement is passed.
							AbsoluteTimeSelection ats=new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),fs.getEndPeriodValue());
							dataTypes.add(dt);
							List<EmployeeSalaryDataItemValue> glValues =getDataForReports(dataTypes,new ArrayList<Entity>(eSet),new ArrayList<DepartmentCode>(dSet),new ArrayList<JobCode>(jcSet),
									new ArrayList<PayType>(ptSet),new ArrayList<Employee>(empSet),ats, timeIncrement);
							// A LinkedHashSet keeps first-seen order and drops a value returned
							// for more than one financial set.
							gldivs.addAll(glValues);
						}
						LOG.info("Value results  Size is "+ gldivs.size() );
						Map<Entity,Map<DepartmentCode,Map<JobCode,Map<PayType,Map<Employee,Map<DataType,List<EmployeeSalaryDataItemValue>>>>>>> 
						glMap = generateSalaryDataItemValueMap(new ArrayList<EmployeeSalaryDataItemValue>(gldivs));
						// push into appropriate leave objects
						assembleValuesIntoParams(leavesList, glMap, new ArrayList(fsSet), timeIncrement);
						return leavesList;	
					}
				});
	}

	private List<Long> getSalaryObjectIdsWithOutHrs(final List<DimensionInterface> entities,
			final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypeLeaves, final List<DimensionInterface> employees,
			final List<FinancialSet> finSetList, final MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap =new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;
		StringBuffer sb = new StringBuffer();
		// Native SQL rather than HQL: the Oracle (+) outer joins keep every salary row whatever
		// the hours table holds, and "hrs.objectid is null" below then keeps only salary rows with
		// no matching hours row on all seven key columns.
		sb.append(" select sal.objectid from emp_expense_param_item sal, emp_hours_param_item hrs, forecast_method_parameters fm ");
		sb.append(" where sal.entity_id = hrs.entity_id(+) ");
		sb.append(" and sal.department_id = hrs.department_id(+) ");
		sb.append(" and sal.job_code_id = hrs.job_code_id(+) ");
		sb.append(" and sal.pay_type_id = hrs.pay_type_id(+) ");
		sb.append(" and sal.employee_id = hrs.employee_id(+) ");
		sb.append(" and sal.data_set_id = hrs.data_set_id(+) ");
		sb.append(" and sal.time_increment = hrs.time_increment(+) ");
		sb.append(" and sal.forecast_method_id = fm.objectid ");
		sb.append(" and fm.forecast_method = :wrfm ");
		sb.append(" and sal.time_increment = :timeGranularity ");
		sb.append(" and hrs.objectid is null ");
		if(isFilterable(entities)){
			sb.append(" and  ");
			inStatement = " sal.entity_id IN  (:entitys) ";
			// The dimension objects are passed straight in rather than converted to id lists
			// first, unlike the filters in getRetrieveValueHQL.
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement,resultParamMap);
			sb.append(resultHql);
		}		
		if(isFilterable(departments)){
			sb.append(" and  ");
			inStatement = " sal.department_id IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement,resultParamMap);
			sb.append(resultHql);
		}		
		if(isFilterable(jobCodes)){
			sb.append(" and  ");
			inStatement = " sal.job_code_id IN  (:jobcodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement,resultParamMap);
			sb.append(resultHql);
		}	
		if(isFilterable(payTypeLeaves)){
			sb.append(" and  ");
			inStatement = " sal.pay_type_id IN  (:paytypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(employees)){
			sb.append(" and  ");
			inStatement = " sal.employee_id IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(employees, inStatement,resultParamMap);
			sb.append(resultHql);
		}
		if(isFilterable(finSetList)){
			sb.append(" and  ");
			inStatement = " sal.data_set_id IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement,resultParamMap);
			sb.append(resultHql);
		}	
		Query query = this.getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity",timeIncrement.getId());
		// workforce forecast method id
		query.setInteger("wrfm",12);
		if ((resultParamMap != null) && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		// A native query returns the id column as BigDecimal, so the ids are converted to Long
		// before they are used as HQL parameters.
		List<BigDecimal> objIds=query.list();
		List<Long> retList=convertBigDecimalToLong(objIds);
		return retList;
	}

	/**
	 * Returns only salary detail items whose five dimensions exactly match one of the given
	 * combinations. An empty or partial selection gives an empty list.
	 */
	@Override
	public List<EmployeeBaseSalaryDataItem> getDataByDataSetWithBudgetProcess(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
		List<EmployeeBaseSalaryDataItem> retDataItemList =new ArrayList<EmployeeBaseSalaryDataItem>();
		if(!isFilterable(dimensionCombinations)){
			return retDataItemList;
		}
		Set <DimensionInterface> entitySet=new HashSet<DimensionInterface>();
		Set <DimensionInterface> deptSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> jobCodeSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> payTypeSet =new HashSet<DimensionInterface>();
		Set <DimensionInterface> employeeSet =new HashSet<DimensionInterface>();
		
		for(DimensionInterface [] dimensionCombination: dimensionCombinations){
			DimensionInterface entity=dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department=dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode=dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface payCode=dimensionCombination[3];
			payTypeSet.add(payCode);
			DimensionInterface employee=dimensionCombination[4];
			employeeSet.add(employee);
		}
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employeeList =new ArrayList<DimensionInterface>(employeeSet);
		if(!isFilterable(entityList)){
			return retDataItemList;
		}
		if(isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList) && isFilterable(employeeList)){
			// The lookup uses each dimension's distinct values on its own, so it can return items
			// for combinations that were never asked for; filterExtraDataItems removes those.
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems=this.getEmployeeSalary(finSetList, (List<Entity>)(List)entityList, 
					deptList, jobCodeList, payTypeList, employeeList, timeIncrement, budgetProcess,false);
			// Duplicates are removed before filtering, because the filter adds an item once for
			// every combination it matches.
			Set<EmployeeBaseSalaryDataItem> dupRemover=new HashSet<EmployeeBaseSalaryDataItem>(largeListOfDataItems);
			List<EmployeeBaseSalaryDataItem> noDupList=new ArrayList<EmployeeBaseSalaryDataItem>(dupRemover);
			List<EmployeeSalaryDataItem> actualListOfDataItems=filterExtraDataItems(extractSalaryDetailItems(noDupList),dimensionCombinations);
			return (List<EmployeeBaseSalaryDataItem>)(List)actualListOfDataItems;
		}
		return retDataItemList;
	}
	
	

	private List<EmployeeSalaryDataItem> extractSalaryDetailItems(
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems) {
		List<EmployeeSalaryDataItem> sddi=new ArrayList<EmployeeSalaryDataItem>();
		for(EmployeeBaseSalaryDataItem largeListOfDataItem : largeListOfDataItems){
			// Items that are not salary detail items are dropped.
			if(largeListOfDataItem instanceof EmployeeSalaryDataItem){
				sddi.add((EmployeeSalaryDataItem)largeListOfDataItem);
			}
		}
		return sddi;		
	}	
	
	/**
	 * This functions removes the additional items that were added to the result set
	 */
	private List<EmployeeSalaryDataItem> filterExtraDataItems(
			List<EmployeeSalaryDataItem> largeListOfDataItems,
			List<DimensionInterface[]> dimensionCombinations) {
		List<EmployeeSalaryDataItem> retAcutalList = new ArrayList<EmployeeSalaryDataItem>();
		// Runs in O(combinations × items). An item is added once for each equal combination, so
		// duplicate combinations produce duplicate results.
		for(DimensionInterface [] dimensionCombination: dimensionCombinations){
			DimensionInterface entity=dimensionCombination[0];
			DimensionInterface department=dimensionCombination[1];
			DimensionInterface jobCode=dimensionCombination[2];
			DimensionInterface payType=dimensionCombination[3];
			DimensionInterface employee=dimensionCombination[4];
			
			for(EmployeeSalaryDataItem aDataItem : largeListOfDataItems){
				// Calls equals on the item's dimensions, so an item with a null dimension throws
				// NullPointerException.
				if(aDataItem.getEntity().equals(entity) &&
						aDataItem.getDepartmentCode().equals(department) &&
						aDataItem.getJobCode().equals(jobCode) &&
						aDataItem.getPayType().equals(payType) &&
						aDataItem.getEmployee().equals(employee)){
					retAcutalList.add(aDataItem);
				}
			}			
		}
		return retAcutalList;
	}
	
	

}

package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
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
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.HashSizeSeeds;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO,  SQLStrategyDAO {

	/**
	 * Builds the HQL for data items together with their forecast method and its values. Each
	 * collection "join fetch" returns one result row per forecast method value. A caller that
	 * needs each item once must remove the repeats itself.
	 */
	private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees,
			Map<String, List> resultParamMap){
		
		StringBuffer sb = new StringBuffer();
		sb.append(" from EmployeeSalaryDataItem i ");
		sb.append(" join fetch i.forecastMethod fm");
		sb.append(" join fetch fm.forecastMethodValues ");
		// "where 1=1" lets every optional filter below start with " and ", whichever filters are
		// present.
		sb.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		// A list that isFilterable rejects adds no restriction for that dimension, so leaving a
		// filter out matches all rows.
		if (isFilterable(entities)) {
		    sb.append(" and  ");
		    inStatement = " i.entityId IN  (:entities) ";
		    // splitBigInStatement returns the fragment to append and puts the id lists into
		    // resultParamMap under their parameter names. Every entry placed there must later be
		    // bound by name with setParameterList, as the callbacks below do.
		    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
		    sb.append(resultHql);
		}
		if (isFilterable(departments)) {
		    sb.append(" and  ");
		    inStatement = " i.departmentCodeId IN  (:departments) ";
		    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement,
		            resultParamMap);
		    sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
		    sb.append(" and  ");
		    inStatement = " i.jobCodeId IN  (:jobCodes) ";
		    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,
		            resultParamMap);
		    sb.append(resultHql);
		}
		if (isFilterable(payTypes)) {
		    sb.append(" and  ");
		    inStatement = " i.payTypeId IN  (:payTypes) ";
		    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypes), inStatement,
		            resultParamMap);
		    sb.append(resultHql);
		}
		if (isFilterable(employees)) {
		    sb.append(" and  ");
		    inStatement = " i.employeeId IN  (:employees) ";
		    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(employees), inStatement,
		            resultParamMap);
		    sb.append(resultHql);
		}
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			// The HQL parameter is named "dataSets" although it filters on budgetId. The name must
			// match what splitBigInStatement records in resultParamMap.
			inStatement = " i.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		return sb;
	}

	private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees,
			Map<String, List> resultParamMap, boolean hasDefaultOrderBy) {
		
		StringBuffer sb = new StringBuffer();
		sb.append(" from EmployeeSalaryDataItemValue v ");
		sb.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
			sb.append(" and  ");
			// The parameter is named "entitys" here, not "entities" as in the item query. Any code
			// that binds it by name must use this spelling.
			inStatement = " v.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " v.departmentCodeId IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " v.jobCodeId IN  (:jobCodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
			inStatement = " v.payTypeId IN  (:payTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypes), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " v.employeeId IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(employees), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataTypes)) {
			sb.append(" and  ");
			inStatement = " v.dataTypeId IN  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}

		// Both period bounds are inclusive, and startingDate and endingDate must be bound by
		// whoever runs the query. This clause is added even when no other filter applies.
		sb.append(" and   v.periodValue >= :startingDate and v.periodValue <= :endingDate ");

		if (hasDefaultOrderBy) {
			// The order by clause has to stay at the end of the string, because HQL accepts no
			// where conditions after it.
			sb.append(" order by v.entityId, v.serviceLineId, v.insurancePlanCodeGroupId, v.practitionerCodeGroupId, v.dataTypeId, v.periodValue ");
		}

		return sb;
	}

	/**
	 * Builds native SQL, not HQL, so it uses table and column names. It counts distinct
	 * combinations of entity, department, job code, pay type and employee.
	 */
	private final StringBuffer getRetrieveValueCountHQL(List<FinancialSet> financialSets, List<DataType> dataTypes,
			List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
			List<Employee> employees, Map<String, List> resultParamMap, boolean isActual) {
		
		StringBuffer sb = new StringBuffer();
		sb.append("  ");
		sb.append(" select ");
		sb.append(" count(*) ");
		sb.append(" from ");
		sb.append("(select distinct g.entity_id, g.department_id, g.job_code_id, g.pay_type_id, g.employee_id from");

		// isActual picks the source table. It also decides whether the data type filter or the
		// data set filter is applied at the end.
		if (isActual) {
			sb.append(" EMP_EXPENSE_ITEM_VALUE g ");
		} else {
			sb.append(" EMP_EXPENSE_PARAM_ITEM g");
		}

		sb.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			// The department, job code and employee filters read their ids from holder tables
			// instead of bound lists. Those tables must be filled in the same database session
			// before the count runs; the Java lists only decide whether the clause is added.
			inStatement = " and g.department_id in  (select objectid from department_holder) ";
			sb.append(inStatement);
		}
		if (isFilterable(jobCodes)) {
			inStatement = " and g.job_code_id in  (select objectid from job_code_holder) ";
			sb.append(inStatement);
		}
		if (isFilterable(payTypes)) {
			sb.append(" and  ");
			inStatement = " g.pay_type_id in  (:payTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(employees)) {
			inStatement = " and g.employee_id in  (select objectid from employee_holder) ";
			sb.append(inStatement);
		}
		// Exactly one of these two filters is always appended, whatever isFilterable says, so the
		// list chosen by isActual is always passed to splitBigInStatement.
		if (isActual) {
			sb.append(" and  ");
			inStatement = " g.data_type_id in  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		} else {
			sb.append(" and  ");
			inStatement = " g.data_set_id in  (:finsets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		return sb;
	}

	@Override
	public void saveOrUpdateShortSessionValues(List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues) {
		for (EmployeeSalaryDataItemValue employeeSalaryDataItemValue : employeeSalaryDataItemValues) {
			// The entity name is passed explicitly, so Hibernate maps each object as
			// EmployeeSalaryDataItemValue.
			getHibernateTemplate().saveOrUpdate("EmployeeSalaryDataItemValue", employeeSalaryDataItemValue);
		}
	}

	@Override
	public List<EmployeeSalaryDataItemValue> getEmployeeSalaryDataItemValues(final List<FinancialSet> financialSets, final List<DimensionInterface> entities,
		final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
		final List<DimensionInterface> employees, final MeasureUnit timeIncrement) {

		return (List<EmployeeSalaryDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// Each financial set contributes its type. Two sets of the same type put that type
				// in the list twice.
				List<DataType> dataTypes = new ArrayList<DataType>();
				for (FinancialSet fs : financialSets) {
					dataTypes.add(((FinancialSet) fs).getType());
				}
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap);
				// This condition is appended after the dimension filters. getValueHQL adds no
				// order by, so appending here keeps the HQL valid.
				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query = session.createQuery(sb.toString());
				// timeIncrement must not be null, because its id is read here without a check.
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, (List) resultParamMap.get(param));
					}
				}

				List<EmployeeSalaryDataItemValue> glivs = query.list();
				// Copying through a LinkedHashSet drops repeated instances of the same value
				// object while keeping the order the query returned them in. The check uses the
				// value class's equals and hashCode.
				return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(glivs));
			}

		});
	}
	
	private final StringBuffer getValueHQL(List<DataType> dataTypes, List<DimensionInterface> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
			List<DimensionInterface> employees, Map<String, List> resultParamMap) {
			StringBuffer sb = new StringBuffer();
			sb.append(" from EmployeeSalaryDataItemValue v ");
			sb.append(" where 1=1 ");

			String inStatement = null;
			String resultHql = null;

			if (isFilterable(entities)) {
				sb.append(" and  ");
				inStatement = " v.entityId IN  (:entitys) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(departments)) {
				sb.append(" and  ");
				inStatement = " v.departmentCodeId IN  (:departments) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments), inStatement,
						resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(jobCodes)) {
				sb.append(" and  ");
				inStatement = " v.jobCodeId IN  (:jobCodes) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,
						resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(payTypes)) {
				sb.append(" and  ");
				inStatement = " v.payTypeId IN  (:payTypes) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypes), inStatement,
						resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(employees)) {
				sb.append(" and  ");
				inStatement = " v.employeeId IN  (:employees) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(employees), inStatement,
						resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(dataTypes)) {
				sb.append(" and  ");
				inStatement = " v.dataTypeId IN  (:dataTypes) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement,
						resultParamMap);
				sb.append(resultHql);
			}
		return sb;
	}	

	@Override
	public void deleteEmployeeSalaryDataItemValue(List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues) {
		deleteItemValues(employeeSalaryDataItemValues);
	}

/**
 * Groups values by entity, department, job code, pay type, employee and data type, in that nesting
 * order. Grouping relies on the equals and hashCode of those dimension objects. HashMap accepts a
 * null key, so values that lack a dimension are grouped under null at that level.
 */
protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateEmployeeSalaryDataItemValueMap(
			List<EmployeeSalaryDataItemValue> shlivs) {

		// An empty input list gives an empty map.
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>>();

		Entity entity;
		DepartmentCode dep;
		JobCode jc;
		PayType pt;
		Employee emp;
		DataType dt;

		for (EmployeeSalaryDataItemValue sliv : shlivs) {
			entity = sliv.getEntity();
			dep = sliv.getDepartmentCode();
			jc = sliv.getJobCode();
			pt = sliv.getPayType();
			emp = sliv.getEmployee();
			dt = sliv.getDataType();
			if (glMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>();
				glMap.put(entity, depMap);
			}

			if (glMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>> acMap = new HashMap<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>();
				glMap.get(entity).put(dep, acMap);
			}
			if (glMap.get(entity).get(dep).get(jc) == null) {
				Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>> acMap = new HashMap<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>();
				glMap.get(entity).get(dep).put(jc, acMap);
			}

			if (glMap.get(entity).get(dep).get(jc).get(pt) == null) {
				Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>> dtMap = new HashMap<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>();
				glMap.get(entity).get(dep).get(jc).put(pt, dtMap);
			}
			if (glMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
				Map<DataType, List<EmployeeSalaryDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeSalaryDataItemValue>>();
				glMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
			}
			if (glMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
				List<EmployeeSalaryDataItemValue> gvs = new ArrayList<EmployeeSalaryDataItemValue>();
				glMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
			}
			// Values keep the order of the input list inside each innermost list.
			glMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(sliv);
		}
		return glMap;
	}
	/**
	 * Groups values first by data type id, then by a five-element id key. Example: values with
	 * entity 1, department 2, job code 3, pay type 4, employee 5 and data type 7 all end up in the
	 * list at map.get(7L).get([1, 2, 3, 4, 5]).
	 */
	protected Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> generateEmployeeSalaryDataItemObjectIdValueMap(
			List<EmployeeSalaryDataItemValue> employeeSalaryValues) {
		Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> employeeDataTypeValueMap = new HashMap(
				HashSizeSeeds.initialSize(89));
		for (EmployeeSalaryDataItemValue employeeSalaryValue : employeeSalaryValues) {
			Long entityId = employeeSalaryValue.getEntityId();
			Long depId = employeeSalaryValue.getDepartmentCodeId();
			// The job code id is read through getJobCode(), so every value must have its job code
			// set, or a NullPointerException is thrown.
			Long jcId = employeeSalaryValue.getJobCode().getObjectId();
			Long ptId = employeeSalaryValue.getPayTypeId();
			Long empId = employeeSalaryValue.getEmployeeId();

			Long dataTypeId = employeeSalaryValue.getDataTypeId();
			
			// List equality compares element by element, so equal ids give equal keys. Any lookup
			// must build the key in this same order: entity, department, job code, pay type,
			// employee.
			List<Long> key = new ArrayList(5);
			key.add(entityId);
			key.add(depId);
			key.add(jcId);
			key.add(ptId);
			key.add(empId);
			Map<List<Long>, List<EmployeeSalaryDataItemValue>> employeeValueMap = (Map) employeeDataTypeValueMap
					.get(dataTypeId);
			if (employeeValueMap == null) {
				employeeValueMap = new HashMap();
				employeeDataTypeValueMap.put(dataTypeId, employeeValueMap);
			}
			List<EmployeeSalaryDataItemValue> valueList = (List) employeeValueMap.get(key);
			if (valueList == null) {
				valueList = new ArrayList();
				employeeValueMap.put(key, valueList);
			}
			valueList.add(employeeSalaryValue);
		}
		return employeeDataTypeValueMap;
	}
	
	/**
	 * Runs the value query at the requested time granularity and returns each value once, in query
	 * order.
	 */
	@SuppressWarnings("rawtypes")
	private List<EmployeeSalaryDataItemValue> getPagedDataForReports(final List<DataType> dataTypes,
			final List<Entity> entities, final List<DepartmentCode> departments, final List<JobCode> jobCodes,
			final List<PayType> payTypes, final List<Employee> employees, final MeasureUnit timeIncrement){
		return (List<EmployeeSalaryDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees,
						resultParamMap);
				// In this method the granularity condition follows whatever getRetrieveValueHQL
				// produced, including its period range clause.
				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query =  session.createQuery(sb.toString());
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, (List) resultParamMap.get(param));
					}
				}
				List<EmployeeSalaryDataItemValue> glivs = query.list();
				return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(glivs));
			}
		});
	}
	
}

package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate DAO for employee salary data items.
 */
public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
	implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	
	/**
	 * Organize staffing raises into groupings by entity, department, job and financial set.
	 */
	@SuppressWarnings("unchecked")
	private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> generateRaisesItemMap(List<AbstractStaffingRaiseDataItem> raises, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs){
		Map<Entity, Map<DimensionInterface, Map <DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> resultMap = new HashMap<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>>();
		
		for (AbstractStaffingRaiseDataItem item : raises) {
			Entity entity = item.getEntity();
			DimensionInterface dep = item.getDepartment();
			DimensionInterface jc = item.getJob();
			FinancialSet fs = item.getFinancialSet();
			// Each level of the nested map is created on first use, so after these checks every
			// get down to the list is non-null; a new key is added only when a raise carries it.
			if (resultMap.get(entity) == null) {
				Map<DimensionInterface, Map <DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>> depMap = new HashMap<DimensionInterface, Map <DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>();
				resultMap.put(entity, depMap);
			}
			if (resultMap.get(entity).get(dep) == null) {
				Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>> jcMap = new HashMap<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>();
				resultMap.get(entity).put(dep, jcMap);
				// keep track of available departments and job code groupings
				if(dep.isGroup()){
					availableDepts.add((CodeGroup)dep);					
				}
			}
			if (resultMap.get(entity).get(dep).get(jc) == null) {
				Map<FinancialSet, List<AbstractStaffingRaiseDataItem>> fsMap = new HashMap<FinancialSet, List<AbstractStaffingRaiseDataItem>>();
				resultMap.get(entity).get(dep).put(jc, fsMap);
				// The same rule applies to job groups: they are recorded once per entity and
				// department pair when the job key is first created.
				if(jc.isGroup()){
					availableJobs.add((CodeGroup)jc);					
				}
			}
			
			if (resultMap.get(entity).get(dep).get(jc).get(fs) == null) {
				List<AbstractStaffingRaiseDataItem> list = new ArrayList<AbstractStaffingRaiseDataItem>();
				resultMap.get(entity).get(dep).get(jc).put(fs, list);
			}
			// Raises keep their input order within each leaf list; a null dimension value becomes
			// a key of its own, since HashMap allows null keys.
			resultMap.get(entity).get(dep).get(jc).get(fs).add(item);
		}
		return resultMap;
	}

	/**
	 * (same as above but to work with EmployeeRaiseDataItem rather than AbstractStaffingRaiseDataItem)
	 */
	@SuppressWarnings("unchecked")
	private Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>> generateEmployeeRaisesItemMap(List<EmployeeRaiseDataItem> raises){
		Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>> resultMap = new HashMap<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>>();
		
		for (EmployeeRaiseDataItem item : raises) {
			Entity entity = item.getEntity();
			DepartmentCode dep = item.getDepartment();
			Employee emp = item.getEmployee();
			FinancialSet fs = item.getBudget();
			
			// This uses the same lazy nesting as generateRaisesItemMap, keyed by entity,
			// department, employee and budget, with no tracking of groups.
			if (resultMap.get(entity) == null) {
				Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>> depMap = new HashMap<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>();
				resultMap.put(entity, depMap);
			}
			if (resultMap.get(entity).get(dep) == null) {
				Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>> empMap = new HashMap<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>();
				resultMap.get(entity).put(dep, empMap);
			}
			if (resultMap.get(entity).get(dep).get(emp) == null) {
				Map<FinancialSet, List<EmployeeRaiseDataItem>> fsMap = new HashMap<FinancialSet, List<EmployeeRaiseDataItem>>();
				resultMap.get(entity).get(dep).put(emp, fsMap);
			}
			if (resultMap.get(entity).get(dep).get(emp).get(fs) == null) {
				List<EmployeeRaiseDataItem> list = new ArrayList<EmployeeRaiseDataItem>();
				resultMap.get(entity).get(dep).get(emp).put(fs, list);
			}
			resultMap.get(entity).get(dep).get(emp).get(fs).add(item);
		}
		return resultMap;
	}	
	
	@Override
	@SuppressWarnings("unchecked")
	public List<EmployeeSalaryDataItem> getEmployeeSalaryWithHours(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
		List<EmployeeSalaryDataItem> dataItemsWithHours = new ArrayList<EmployeeSalaryDataItem>();
		
		// Nothing can be filtered without combinations, so an empty list is returned and no query
		// runs.
		if (!isFilterable(dimensionCombinations)) {
			return dataItemsWithHours;
        }
		
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

        // Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay type, 4
        // employee; a shorter array throws ArrayIndexOutOfBoundsException.
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {

        	DimensionInterface entity = dimensionCombination[0];
        	entitySet.add(entity);

        	DimensionInterface department = dimensionCombination[1];
        	deptSet.add(department);

        	DimensionInterface jobCode = dimensionCombination[2];
        	jobCodeSet.add(jobCode);

        	DimensionInterface payCode = dimensionCombination[3];
        	payTypeSet.add(payCode);

        	DimensionInterface employee = dimensionCombination[4];
        	employeeSet.add(employee);
        }

        // The sets remove repeated members across combinations, so each id is bound only once in
        // the queries built from these lists.
        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);
        List<DimensionInterface> employees = new ArrayList<DimensionInterface>(employeeSet);

        if (!isFilterable(entities)) {
        	return dataItemsWithHours;
        }
        
        // Ids are looked up only when every other dimension has a filterable value; if any of them
        // is not filterable, the empty list from the top of the method is returned.
        if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves) && isFilterable(employees)) {

			List<Long> wrIds = getSalaryObjectIdsWithHrs(entities, departments, jobCodes, payTypeLeaves, employees, finSetList, timeIncrement);
			List<Long> deIds = getSalaryObjectIdsWithDE(entities, departments, jobCodes, payTypeLeaves, employees, finSetList, timeIncrement);
			// Both id lists are merged into deIds, which is also used as the filter below; an id
			// returned by both queries appears twice, which only costs extra work in contains().
			deIds.addAll(wrIds);
        	dataItemsWithHours = getSalaryDetailItemsWithHoursWageRateAndRaises(timeIncrement, deIds, budgetProcess);
        	
        	// keep only the items whose object ids were selected above
        	List<EmployeeSalaryDataItem> retList = new ArrayList<EmployeeSalaryDataItem>();
        	for(EmployeeSalaryDataItem dataItemsWithHour: dataItemsWithHours){
        		// deIds is a List, so each contains() scans it: the filter costs items times ids,
        		// for example 2,000 items against 5,000 ids is up to ten million comparisons.
        		if(deIds.contains(dataItemsWithHour.getObjectId())){
        			retList.add(dataItemsWithHour);
        		}
        	}
        	
        	
        	return retList;
        }
		
		return dataItemsWithHours;
	}
	
	private List<EmployeeSalaryDataItem> getSalaryDetailItemsWithHoursWageRateAndRaises(final MeasureUnit timeIncrement, final List<Long> objIds, final BudgetProcess budgetProcess) {		
		// With no ids, the IN clause cannot be built; an empty list is returned without touching
		// the session.
		if (!isFilterable(objIds)) {
			return new ArrayList<EmployeeSalaryDataItem>();
		}
		
		@SuppressWarnings("unchecked")
		List<EmployeeSalaryDataItem> salaryLeaves = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                
                sb.append(" from EmployeeSalaryDataItem g ");
                sb.append(" join fetch g.forecastMethod fm");
                sb.append(" join fetch fm.forecastMethodValues ");
                sb.append(" where g.timeGranularity = :timeGranularity ");
                String inStatement = null;
                String resultHql = null;
                
                // objIds was already checked on entry, so this condition always holds here;
                // splitBigInStatement breaks a long id list into several IN clauses and records
                // each chunk's parameter name in resultParamMap.
                if (isFilterable(objIds)) {                    
                    sb.append(" and ");
                    inStatement = " g.objectId IN  (:objIds) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                
                Query query = session.createQuery(sb.toString());                
                // Every chunk parameter that splitBigInStatement added to the HQL must be bound
                // here, or the query fails with an unbound named parameter.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setInteger("timeGranularity", timeIncrement.getId());
                // The fetch joins on forecastMethod and its value collection make Hibernate return
                // one row per joined value, so the same item can repeat; the HashSet below removes
                // those repeats, and the list built from it has no defined order.
                List<EmployeeSalaryDataItem> leavesListDups = query.list();
                Set<EmployeeSalaryDataItem> leaveSet = new HashSet<EmployeeSalaryDataItem>(leavesListDups);
                List<EmployeeSalaryDataItem> leavesList = new ArrayList<EmployeeSalaryDataItem>(leaveSet);
                
                Set<Entity> eSet = new HashSet<Entity>();
                Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
                Set<JobCode> jcSet = new HashSet<JobCode>();
                Set<PayType> ptSet = new HashSet<PayType>();
                Set<Employee> empSet = new HashSet<Employee>();                
                Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
                for (EmployeeSalaryDataItem salaryDetailDataItem : leaveSet) {
                    eSet.add(salaryDetailDataItem.getEntity());
                    dSet.add(salaryDetailDataItem.getDepartmentCode());
                    jcSet.add(salaryDetailDataItem.getJobCode());
                    ptSet.add(salaryDetailDataItem.getPayType());
                    empSet.add(salaryDetailDataItem.getEmployee());
                    fsSet.add(salaryDetailDataItem.getBudget());
                }

                // A LinkedHashSet keeps the order in which values arrive while dropping a value
                // that two budgets with overlapping periods both return.
                Set<EmployeeSalaryDataItemValue> gldivs = new LinkedHashSet<EmployeeSalaryDataItemValue>();
                
                for (FinancialSet fs : fsSet) {
                	// A null budget collected from an item is skipped, since its type and period
                	// range are needed to build the value query.
                	if (fs == null) continue;
                	
                	List<DataType> dataTypes = new ArrayList<DataType>();
                    DataType dt = fs.getType();
                    // Values are always read at month level over the budget's start to end period;
                    // timeIncrement is passed on only as the granularity filter.
                    AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());

                    dataTypes.add(dt);                
	                List<EmployeeSalaryDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList<Entity>(eSet), new ArrayList<DepartmentCode>(dSet), new ArrayList<JobCode>(jcSet), new ArrayList<PayType>(ptSet), new ArrayList<Employee>(empSet), ats, timeIncrement);                                   
	                gldivs.addAll(glValues);
                }
                Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<EmployeeSalaryDataItemValue>(gldivs));
                // Values are grouped and attached to the deduplicated items before the session
                // callback ends.
                assembleValuesIntoParams(leavesList, glMap, new ArrayList(fsSet), timeIncrement);                
                return leavesList;
            }
        });
		
		Set<Entity> eSet = new HashSet<Entity>();
        Set<DepartmentCode> dSet = new HashSet<DepartmentCode>();
        Set<JobCode> jcSet = new HashSet<JobCode>();
        Set<PayType> ptSet = new HashSet<PayType>();
        Set<FinancialSet> fsSet = new HashSet<FinancialSet>();
        Set<Employee> empSet = new HashSet<Employee>();
		for (EmployeeSalaryDataItem salaryDetailDataItem : salaryLeaves) {
            eSet.add(salaryDetailDataItem.getEntity());
            dSet.add(salaryDetailDataItem.getDepartmentCode());
            jcSet.add(salaryDetailDataItem.getJobCode());
            ptSet.add(salaryDetailDataItem.getPayType());
            empSet.add(salaryDetailDataItem.getEmployee());
            fsSet.add(salaryDetailDataItem.getBudget());            
        }
		
		// The items loaded above are not returned directly; they only provide the dimension sets
		// for this wider reload, so the result can hold every salary item matching any mix of
		// these entities, departments, jobs, pay types, employees and budgets, not just the
		// selected object ids.
		List<EmployeeBaseSalaryDataItem> sdi = getEmployeeSalary(new ArrayList(fsSet), new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), new ArrayList(empSet), timeIncrement, budgetProcess, false);                
		Set<EmployeeBaseSalaryDataItem> sdiSet = new HashSet<EmployeeBaseSalaryDataItem>(sdi);        
        List<EmployeeSalaryDataItem> sddi = new ArrayList<EmployeeSalaryDataItem>();
        for (EmployeeBaseSalaryDataItem salaryDataItem : sdiSet) {
        	// getEmployeeSalary returns base salary items; only those that are
        	// EmployeeSalaryDataItem are kept, and going through a HashSet drops repeats and
        	// leaves the order undefined.
        	if(salaryDataItem instanceof EmployeeSalaryDataItem) {
        		sddi.add((EmployeeSalaryDataItem)salaryDataItem);
            }
        }
		
        return sddi;
	}
	
	@SuppressWarnings("unchecked")
	protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateSalaryDataItemValueMap(
            List<EmployeeSalaryDataItemValue> shlivs) {
		// Values are nested by entity, department, job code, pay type, employee and data type, and
		// each leaf list keeps the input order; callers rely on that order, which comes from the
		// periodValue sort of the query.
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>>();
        
        for (EmployeeSalaryDataItemValue sliv : shlivs) {
            Entity entity = sliv.getEntity();
            DepartmentCode dep = sliv.getDepartmentCode();
            JobCode jc = sliv.getJobCode();
            PayType pt = sliv.getPayType();
            Employee emp = sliv.getEmployee();
            DataType dt = sliv.getDataType();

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
                Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>> empMap = new HashMap<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>();
                glMap.get(entity).get(dep).get(jc).put(pt, empMap);
            }
            if (glMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
                Map<DataType, List<EmployeeSalaryDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeSalaryDataItemValue>>();
                glMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
            }
            if (glMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
                List<EmployeeSalaryDataItemValue> gvs = new ArrayList<EmployeeSalaryDataItemValue>();
                glMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
            }
            glMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(sliv);
        }
		return glMap;
	}	
	
	@SuppressWarnings("unchecked")
	private List<EmployeeSalaryDataItemValue> getDataForReports(List<DataType> dataTypes, final List<Entity> entities, final List<DepartmentCode> departments, final List<JobCode> jobCodes, final List<PayType> payTypeLeaves, final List<Employee> employees, final AbsoluteTimeSelection timeSelection, final MeasureUnit timeIncrement) {
        final List<DataType> finalDataTypes = dataTypes;
    	final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();

        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                sb.append(" from EmployeeSalaryDataItemValue shliv ");
                sb.append(" where shliv.timeGranularity = :timeGranularity ");

                String inStatement = null;
                String resultHql = null;
                // Every filter is optional: an unfilterable list adds no condition, so that
                // dimension is not restricted at all rather than matching nothing.
                if (isFilterable(entities)) {
                    sb.append(" and  ");
                    inStatement = " shliv.entityId IN  (:entitys) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(departments)) {
                    sb.append(" and  ");
                    inStatement = " shliv.departmentCodeId IN  (:departments) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " shliv.jobCodeId IN  (:jobcodes) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(jobCodes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(payTypeLeaves)) {
                    sb.append(" and  ");
                    inStatement = " shliv.payTypeId IN  (:paytypes) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(payTypeLeaves), inStatement, resultParamMap);
                    sb.append(resultHql);
                }               
                if (isFilterable(employees)) {
                    sb.append(" and  ");
                    inStatement = " shliv.employeeId IN  (:employees) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(employees), inStatement, resultParamMap);
                    sb.append(resultHql);
                }                
                if (isFilterable(finalDataTypes)) {
                    sb.append(" and  ");
                    inStatement = " shliv.dataTypeId IN  (:dataTypes) ";
                    resultHql= HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(finalDataTypes), inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                
                // The period bounds are inclusive on both ends and are bound with setDate, which
                // keeps only the date part.
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
                // This ordering lets each grouped leaf list come out in ascending period order.
                sb.append(" order by shliv.entityId, shliv.departmentCodeId, shliv.jobCodeId, shliv.payTypeId, shliv.employeeId, shliv.dataTypeId, shliv.periodValue ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setInteger("timeGranularity", timeIncrement.getId());
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
               
                List<EmployeeSalaryDataItemValue> shlivs = query.list();
                // The LinkedHashSet drops repeated rows but keeps the sorted order from the query.
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(shlivs));
            }
        });       
    }
}

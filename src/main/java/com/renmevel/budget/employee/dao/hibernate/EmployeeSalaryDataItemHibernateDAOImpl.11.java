package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue> implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {
	private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);
	
	protected CodeGroupDAO codeGroupDAO;
	
	// Find out whether a differential exists for the given criteria
	private AbstractStaffingPayTypeDifferential findPayTypeDifferential(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface jobCode, PayType payType, DimensionInterface budget, 
			Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> diffMap, 
			BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs) {
		
		// The Finder is built from the requested dept and job plus the code groups collected while
		// the differential map was built. A differential stored against a parent group can then
		// match a leaf dept or job.
		Finder<AbstractStaffingPayTypeDifferential> finder = new Finder<AbstractStaffingPayTypeDifferential>(deptCode, jobCode, availableDepts, availableJobs);
		
		// Map level 5 means keys in the order entity, dept, job, pay type, budget, the same
		// nesting generateDifferentialItemMap builds. isMult is false, so the first hit is
		// returned.
		AbstractStaffingPayTypeDifferential diff = finder.find(diffMap, 5, entity, payType, budget, false);
		boolean isFind = finder.isFind();
		if (isFind) {
			// A match found through a parent group carries the group as its job or department. It
			// is wrapped so that callers see the requested dept, job and pay type. An exact match
			// is returned as is.
			if (!jobCode.equals(diff.getJob()) || !deptCode.equals(diff.getDepartment())) {
				StaffingPayTypeDifferentialWrapper refDiff = StaffingPayTypeDifferentialWrapper.create(diff, deptCode, jobCode, payType);
				return refDiff;
			}else {
				return diff;
			}
		}else{
			return null;
		}
	}

	/**
	 * Indexes employee hours leaves by a six-element list key: budget, entity, department, job,
	 * pay, employee. Lookups must build the list in this exact order, because List equality is
	 * element by element. Items that are not EmployeeHoursDataItem are skipped. When two items
	 * share a key, the later one replaces the earlier one.
	 */
	private Map<List<DimensionInterface>,EmployeeHoursDataItem>  generateStaffingHoursLeavesMap(List<AbstractStaffingHoursDataItem> hoursLeafLineItems) {
		Map<List<DimensionInterface>,EmployeeHoursDataItem> dimComboMap = new HashMap<List<DimensionInterface>,EmployeeHoursDataItem>();
		for (AbstractStaffingHoursDataItem ashdi : hoursLeafLineItems) {
			if (ashdi instanceof EmployeeHoursDataItem) {
				EmployeeHoursDataItem sdi = (EmployeeHoursDataItem)ashdi;
				List<DimensionInterface> dimCombo = new ArrayList<DimensionInterface>();
				dimCombo.add(sdi.getBudget());
				dimCombo.add(sdi.getEntity());
				dimCombo.add(sdi.getDepartment());
				dimCombo.add(sdi.getJob());
				dimCombo.add(sdi.getPay());
				dimCombo.add(sdi.getEmployee());
				dimComboMap.put(dimCombo,sdi);
			}
		}
		return dimComboMap;
	}
	
	// Transform a list of differentials (as rowed from the database) to a cube
	private Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> 
		buildDifferentialMap(List<DimensionInterface> financialSets, List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs ) {
		// Differentials are fetched only for pay type leaves, so a pay type group passed in is
		// expanded to its leaves first.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);	
		List<AbstractStaffingPayTypeDifferential> differentials = this.getStaffingPayTypeDifferentialsDAO().getDifferentialData((List<FinancialSet>)(List)financialSets,(List<Entity>)(List)entities,departments,jobCodes,payTypeLeaves);	
		return generateDifferentialItemMap(differentials, availableDepts, availableJobs);
		
	}
	
	// Add the list of items to the map item's key will be [ENTITY][DEPT][JOB CODE][PAY TYPE][BUDGET]
	private Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> 
		generateDifferentialItemMap(List<AbstractStaffingPayTypeDifferential> differentialList, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
		
		// Besides building the map, this fills availableDepts and availableJobs with every
		// department or job group that appears as a key. The Finder later uses these sets to fall
		// back from a leaf to a group.
		Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> resultMap = new HashMap<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>>();
		for (AbstractStaffingPayTypeDifferential item : differentialList) {
			Entity entity = item.getEntity();
			DimensionInterface dep = item.getDepartment();
			DimensionInterface jc = item.getJob();
			DimensionInterface pt = item.getPayType();
			FinancialSet fs = item.getFinancialSet();
			
			if (resultMap.get(entity) == null) {
				Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>> depMap = new HashMap<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>();
				resultMap.put(entity, depMap);
			}
			if (resultMap.get(entity).get(dep) == null) {
				Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>> jcMap = new HashMap<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>();
				resultMap.get(entity).put(dep, jcMap);
				// A group is recorded only when its map level is first created. Later items under
				// the same group add nothing more, because the sets are LinkedHashSets anyway.
				if (dep.isGroup()) {
					availableDepts.add((CodeGroup)dep);
				}
			}
			if (resultMap.get(entity).get(dep).get(jc) == null) {
				Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>> fsMap = new HashMap<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>();
				resultMap.get(entity).get(dep).put(jc, fsMap);
				if (jc.isGroup()) {
					availableJobs.add((CodeGroup)jc);
				}
			}
			if (resultMap.get(entity).get(dep).get(jc).get(pt) == null) {
				Map<FinancialSet,AbstractStaffingPayTypeDifferential> fsMap = new HashMap<FinancialSet,AbstractStaffingPayTypeDifferential>();
				resultMap.get(entity).get(dep).get(jc).put(pt, fsMap);
			}
			// If two differentials share all five keys, the later one in the list overwrites the
			// earlier one.
			resultMap.get(entity).get(dep).get(jc).get(pt).put(fs, item);
		}
		return resultMap;
	}
	
	/*
	 * For query only. Collects the departments and job codes together with their parent groups; when the
	 * budget process has a department or job code hierarchy, only the groups available in that hierarchy are kept.
	 */
	
	private void retrieveParentsForHQLCondition(List departments, List jobCodes, List resultDepts, List resultJobs, BudgetProcess budgetProcess) {
		// The result covers the given departments and all their parent groups, so the query also
		// returns rows stored at group level. The job codes get the same treatment below.
		List deptGrps  = this.getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, 
						DimensionInterfaceUtil.convert(departments, DimensionBaseObject.class)); 
		deptGrps.addAll(departments);
		List jobGrps  = this.getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE, 
						DimensionInterfaceUtil.convert(jobCodes, DimensionBaseObject.class)); 
		jobGrps.addAll(jobCodes);
		// With no budget process, nothing restricts the groups, so every parent is kept.
		if(budgetProcess == null) {	
			resultDepts.addAll(deptGrps);
			resultJobs.addAll(jobGrps);
			LOG.error("Budget Process is null. This may cause data can't sync w/ other panel.");
		}else{ 
			Builder<DimensionInterface> builder = new Builder<DimensionInterface>(budgetProcess, departments, jobCodes);
			if(budgetProcess.getDepartmentHierarchy() == null) {
				resultDepts.addAll(deptGrps);
			}else{
				// When the process has a department hierarchy, only parents that are the given
				// departments or groups of that hierarchy survive. A null hierarchy keeps all
				// parents.
				resultDepts.addAll(ListUtils.intersection(deptGrps, builder.getDeptAvailableList()));
			}
			if(budgetProcess.getJobCodeHierarchy() == null) {
				resultJobs.addAll(jobGrps);
			}else{
				resultJobs.addAll(ListUtils.intersection(jobGrps, builder.getJobAvailableList()));
			}
			builder = null;
		}
		
		deptGrps = null;
		jobGrps = null;
	}
	
	/*===========================================
	 * Builder Class
	 * ===========================================
	 */
	private class Builder <T> {
		/**
		 * Insertion order matters. Each constructor adds the requested code first and its parents
		 * after, so the Finder tries an exact match before any group.
		 */
		private Set<DimensionInterface> deptAvailableList = new LinkedHashSet<DimensionInterface>();
		private Set<DimensionInterface> jobAvailableList ;
		
		protected Builder (BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode){
			jobAvailableList = new LinkedHashSet<DimensionInterface>();
			List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
			List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
			
			if(budgetProcess !=null && budgetProcess.getDepartmentHierarchy() != null) {
				deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(budgetProcess, DimensionsEnum.DEPARTMENT));
			}
			if(budgetProcess !=null && budgetProcess.getJobCodeHierarchy() != null) {
				jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(budgetProcess, DimensionsEnum.JOB_CODE));
			}
			
			// Only parent groups of deptCode that lie inside the budget process hierarchy subtree
			// are added. With no hierarchy the group list is empty.
			List<DimensionInterface> deptParents = DimensionInterfaceUtil.getParentGroupsInGroups(
					DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(deptGroupFromBP), CodeGroup.class), deptCode, true);
			deptAvailableList.add(deptCode);
			if (deptParents != null){
				deptAvailableList.addAll(deptParents);
			}
			List<DimensionInterface> jobParents = DimensionInterfaceUtil.getParentGroupsInGroups(
					DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getGroupsInSubTree(jobCodeGroupFromBP), CodeGroup.class), jobCode, true);
			jobAvailableList.add(jobCode);
			if (jobParents != null) {
				jobAvailableList.addAll(jobParents);
			}
		}
		
		protected Builder(BudgetProcess budgetProcess, List<DimensionInterface> departments, List<DimensionInterface> jobCodes) {
			jobAvailableList = new LinkedHashSet<DimensionInterface>();
			List<DimensionInterface> deptGroupFromBP = new ArrayList<DimensionInterface>();
			List<DimensionInterface> jobCodeGroupFromBP = new ArrayList<DimensionInterface>();
			
			if(budgetProcess !=null && budgetProcess.getDepartmentHierarchy() != null) {
				deptGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(budgetProcess, DimensionsEnum.DEPARTMENT));
			}
			if(budgetProcess !=null && budgetProcess.getJobCodeHierarchy() != null) {
				jobCodeGroupFromBP = DimensionInterfaceUtil.getGroups(DimensionInterfaceUtil.getAllUnsecuredFromBP(budgetProcess, DimensionsEnum.JOB_CODE));
			}
			
			// This constructor does not walk parents. It unions the given codes with all groups of
			// the process hierarchy, for use as an intersection filter.
			deptAvailableList.addAll(departments);
			if(deptGroupFromBP != null)
				deptAvailableList.addAll(deptGroupFromBP);
			jobAvailableList.addAll(jobCodes);
			if(jobCodeGroupFromBP != null)
				jobAvailableList.addAll(jobCodeGroupFromBP);
		}

		/**
		 * Parents are taken only from the supplied group sets, which are the groups seen in the
		 * differential data. Null or empty sets leave just the code itself.
		 */
		private Builder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments, LinkedHashSet<CodeGroup> jobCodes){
			deptAvailableList.add(deptCode);
			jobAvailableList = new LinkedHashSet<DimensionInterface>();
			jobAvailableList.add(jobCode);
			if (departments != null && !departments.isEmpty()) {
				LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup> ();
				result.addAll((Collection<? extends CodeGroup>)(Collection)DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup> (departments), deptCode, true));
				if (!result.isEmpty()){
					deptAvailableList.addAll(result);
				}
				result = null;
			}
			
			if (jobCodes != null && !jobCodes.isEmpty()) {
				LinkedHashSet<CodeGroup> result = new LinkedHashSet<CodeGroup> ();
				result.addAll((Collection<? extends CodeGroup>)(Collection)DimensionInterfaceUtil.getParentGroupsInGroups(new ArrayList<CodeGroup> (jobCodes), jobCode, true));
				if (!result.isEmpty()){
					jobAvailableList.addAll(result);
				}
				result = null;
			}
		}
		
		private void addAllParents(List<DimensionInterface> jobCodes, List<DimensionInterface> depts) {
			// Parents are looked up for the leaves of depts only. Groups in the input contribute
			// no parents of their own.
			List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(
					DimensionsEnum.DEPARTMENT, 
					DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(depts), DimensionBaseObject.class));
			if (allDeptParents != null && !allDeptParents.isEmpty()) {
				deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents, DimensionInterface.class));
			}
			
			List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(
					DimensionsEnum.JOB_CODE, 
					DimensionInterfaceUtil.convert(DimensionInterfaceUtil.getLeaves(jobCodes), DimensionBaseObject.class));
			if (allJobParents != null && !allJobParents.isEmpty()) {
				jobAvailableList.addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
			}
		}

		private void addAllParents(DimensionInterface jobCode, DimensionInterface dept) {
			List<CodeGroup> allDeptParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(
					DimensionsEnum.DEPARTMENT, 
					DimensionUtil.getList((DimensionBaseObject)dept));
			if (allDeptParents != null && !allDeptParents.isEmpty()) {
				deptAvailableList.addAll(DimensionInterfaceUtil.convert(allDeptParents, DimensionInterface.class));
			}
			
			List<CodeGroup> allJobParents = codeGroupDAO.getAllUnsecuredParentCodeGroups(
					DimensionsEnum.JOB_CODE, 
					DimensionUtil.getList((DimensionBaseObject)jobCode));
			if (allJobParents != null && !allJobParents.isEmpty()) {
				jobAvailableList.addAll(DimensionInterfaceUtil.convert(allJobParents, DimensionInterface.class));
			}
		}
		
		/**
		 * Returns a copy, so callers such as the Finder can change their list without touching the
		 * builder's set.
		 */
		public List<DimensionInterface> getDeptAvailableList() {
			return new ArrayList<DimensionInterface> (deptAvailableList);
		}
		public List<DimensionInterface> getJobAvailableList() {
			return new ArrayList<DimensionInterface> (jobAvailableList);
		}
	}

	@SuppressWarnings("unchecked")
	private class Finder <T> {
		private List<DimensionInterface> deptAvailableList, jobAvailableList;
		private final  DimensionInterface workingDept;
		private final  DimensionInterface workingJob;
		private boolean isFind = false;

		protected Finder (BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode){
			this.workingDept = deptCode;
			this.workingJob  = jobCode;
			Builder<DimensionInterface> builder = new Builder<DimensionInterface>(budgetProcess, deptCode, jobCode);
			this.deptAvailableList = builder.getDeptAvailableList();
			this.jobAvailableList = builder.getJobAvailableList();
		}
		
		protected Finder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments, LinkedHashSet<CodeGroup> jobCodes){
			this.workingDept = deptCode;
			this.workingJob  = jobCode;
			Builder<DimensionInterface> builder = new Builder<DimensionInterface> (deptCode, jobCode, departments, jobCodes);
			this.deptAvailableList = builder.getDeptAvailableList();
			this.jobAvailableList = builder.getJobAvailableList();
		}
		
		@SuppressWarnings("rawtypes")
		public T find(Map candidates, int mapLevel, DimensionInterface entity, DimensionInterface payType,  DimensionInterface budget, boolean isMult) {
			// This is reset on every call, so isFind() reflects only the most recent search.
			isFind = false;
			T target = null;
			T midleResult = null;
			// With no candidate jobs there is nothing to search, and isFind stays false.
			if (this.jobAvailableList == null || this.jobAvailableList.isEmpty()) return null;
			
			for (DimensionInterface job : jobAvailableList) {
				
				DimensionInterface[] keys = null;
				if(job.isGroup() && !DimensionInterfaceUtil.isChild((CodeGroup)job, workingJob)) {
					continue;
				}
				for (DimensionInterface dept : deptAvailableList) {
					if(dept.isGroup() && !DimensionInterfaceUtil.isChild((CodeGroup)dept, workingDept)) {
						continue;
					}
					// Only levels 5 and 4 are navigated. Any other level leaves midleResult null,
					// so nothing is found.
					if (mapLevel == 5) {
						keys = new DimensionInterface[]{
								entity, dept, job, payType, budget};
						midleResult = (T)navigateFrom5LevelMap(candidates, keys);
					} else if (mapLevel == 4){
						keys = new DimensionInterface[]{
								entity, dept, job, budget};
						midleResult = (T)navigateFrom4LevelMap(candidates, keys);
					}
					
					if (midleResult != null) {
						isFind = true;
						// In multi mode, the first hit becomes the result and later list hits are
						// appended to it.
						if (isMult) {
							if (target == null){
								target = midleResult; 
							}else if (target instanceof java.util.List){
								((List)target).addAll((List)midleResult);
							}
						}else{
							return midleResult;
						}
					}
				}
			}
			// In single mode this is reached only when nothing matched, so it returns null.
			return target;
		}

		public boolean isFind() {
			return isFind;
		}
		
		public void remove(DimensionInterface deptCode,DimensionInterface jobCode) {
			this.jobAvailableList.remove(jobCode);
		}
	}
	
	
	/**==============================================
	 * Index wage-rate items by [ENTITY][DEPT][JOB CODE][EMPLOYEE][BUDGET]
	 *==============================================
	 */
	private Map<Entity,Map<DepartmentCode,Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>>>
						generateWageRateItemMap(List<EmployeeWageRateDataItem> wages){
		// Indexes wage rates by entity, department, job code, employee and budget. A later line
		// with the same five keys replaces the earlier one.
		Map<Entity,Map<DepartmentCode,Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>>> wagesMap = 
						new HashMap<Entity,Map<DepartmentCode,Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>>>();
		for (EmployeeWageRateDataItem wageline : wages){
			Entity entity = wageline.getEntity();
			DepartmentCode dep = wageline.getDepartment();
			JobCode jc = wageline.getJobCode();
			Employee emp = wageline.getEmployee();
			FinancialSet fs = wageline.getBudget();
			if (wagesMap.get(entity) == null){
				Map<DepartmentCode,Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>> depMap = 
					new HashMap<DepartmentCode,Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>>();
				wagesMap.put(entity, depMap);
			}
			if (wagesMap.get(entity).get(dep) == null){
				Map<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>> jcMap = 
					new HashMap<JobCode,Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>>();
				wagesMap.get(entity).put(dep, jcMap);
			}
			if (wagesMap.get(entity).get(dep).get(jc) == null){
				Map<Employee,Map<FinancialSet,EmployeeWageRateDataItem>> empMap = 
					new HashMap<Employee,Map<FinancialSet,EmployeeWageRateDataItem>>();
				wagesMap.get(entity).get(dep).put(jc, empMap);
			}
			if (wagesMap.get(entity).get(dep).get(jc).get(emp) == null){
				Map<FinancialSet,EmployeeWageRateDataItem> fsMap = 
					new HashMap<FinancialSet,EmployeeWageRateDataItem>();
				wagesMap.get(entity).get(dep).get(jc).put(emp, fsMap);
			}
			wagesMap.get(entity).get(dep).get(jc).get(emp).put(fs, wageline);
		}
		return wagesMap;
	}
}

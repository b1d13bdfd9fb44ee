package com.renmevel.budget.employee.dao.hibernate;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionInterfaceUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;

public class EmployeeSalaryDataItemHibernateDAOImpl extends
		AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO,SQLStrategyDAO{

	private static final Logger LOG = Logger.getLogger(EmployeeSalaryDataItemHibernateDAOImpl.class);

	@SuppressWarnings("unchecked")
	@Override
	public List<EmployeeBaseSalaryDataItem> getEmployeeSalarywithHours(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes,
			List<DimensionInterface> employees, MeasureUnit timeIncrement,
			BudgetProcess budgetProcess, boolean fetchThreshold) {

		List<EmployeeBaseSalaryDataItem> sdiList = new ArrayList<EmployeeBaseSalaryDataItem>();

		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<DimensionInterface> employeeLeaves = DimensionInterfaceUtil.extractAllLeaves(employees);

		// arguments validation
		if (departments == null || departments.isEmpty() || jobCodeLeaves == null || jobCodeLeaves.isEmpty() || employeeLeaves == null || employeeLeaves.isEmpty()) {
			return new ArrayList<EmployeeBaseSalaryDataItem>(0);
		}
		// generates a map of wage rate data items from wage rate DAO
        List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData(entities, departments, jobCodeLeaves,employeeLeaves , financialSets);
		
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap
		= generateWageRateItemMap(wages);

		// generates a map of staffing raise data items from the staffing raise DAO
		List depts = new ArrayList();
		List jobs = new ArrayList();
		// Fills depts and jobs in place. These lists, not the raw departments and leaves, are what
		// the staffing raise and differential lookups use.
		retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess );
		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseData(financialSets, entities, depts, jobs);

		//raise multi-source retrieval

		Map<DimensionsEnum,List<DimensionInterface>>  raiseDimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		raiseDimsMap.put(DimensionsEnum.ENTITY, entities);
		raiseDimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		raiseDimsMap.put(DimensionsEnum.EMPLOYEE, employeeLeaves);
		raiseDimsMap.put(DimensionsEnum.RAISE_TYPE, getRaiseCodeDAO().getAllRaiseCode());

		// The -1 arguments and MONTH are passed unchanged to the raise DAO; this call does not use
		// timeIncrement.
		List<EmployeeRaiseDataItem> employeeRaises = getEmployeeRaiseDAO().getData(financialSets, raiseDimsMap, (long)-1, (long)-1, MeasureUnit.MONTH,null,null,null);

		LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
		// generateRaisesItemMap also fills availableDeptsRs and availableJobsRs, so these sets
		// must exist before this call and are only read by the group assembly below.
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap
		= generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);
		Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>>employeeRaiseMap
		= generateEmployeeRaisesItemMap(employeeRaises);
		// generates a map of pay type differential data items
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);
		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
		// availableDeptsDif and availableJobsDif are filled here and passed to leaf processing.
		// They are kept apart from the raise sets because the two lookups can yield different code
		// groups.
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap
		= buildDifferentialMap(DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class), DimensionInterfaceUtil.convert(entities, DimensionInterface.class), depts, jobs, payTypeLeaves, budgetProcess,
				availableDeptsDif, availableJobsDif);



		// generates a List of hours data items from the hours DAO
		List<AbstractStaffingHoursDataItem> hoursline =
			getEmployeeHoursDataItemDAO().getData(financialSets, entities, departments, jobCodeLeaves, payTypeLeaves, employeeLeaves, timeIncrement);

		//----------------------------------------------------------------------------------------------------
		//       RETRIEVE JUSTIFICATIONS
		//----------------------------------------------------------------------------------------------------

		List<StaffingJobCodeDataItemDocumenation> retrievedList= retrieveJustifications(financialSets, entities, departments, jobCodeLeaves);


		Map<String, StaffingJobCodeDataItemDocumenation>  justificationMap = convertJustificationsMapFromCollection(retrievedList);


		//----------------------------------------------------------------------------------------------------
		//       LEAVES PROCESSING
		//----------------------------------------------------------------------------------------------------
		List<EmployeeSalaryDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves, (List<Employee>)(List)employeeLeaves, timeIncrement );


		// main difference of salary compared to other DIs is that we need to process also
		//  hours line items that do not have salary data item that was loaded above.
		// Such hours line items are referred to as Missing Salary Leaves (MSL).
		// The following function returns the hours line items that were assembled with existing salary leaves.
		List<AbstractStaffingHoursDataItem> assembledHours = processSalaryLeafLineItems(hoursline, wagesMap, diffMap,budgetProcess, sdiLeaves ,availableDeptsDif, availableJobsDif);
		//process missing leaves
		List<AbstractStaffingHoursDataItem> notAssembledHours = ListUtils.subtract(hoursline, assembledHours);


		// Only hours items that matched no fetched salary leaf get here. ListUtils.subtract
		// removes one occurrence per element of assembledHours from hoursline, compared by equals.
		// If hoursline holds the same item twice and only one copy was assembled, the second copy
		// still gets a new salary item.
		if (notAssembledHours!= null && !notAssembledHours.isEmpty()){
			List<EmployeeSalaryDataItem> newsalItems = new ArrayList<EmployeeSalaryDataItem>();
			// for each not assembled hours di,  we need to create corresponding salary line items
			for (AbstractStaffingHoursDataItem hoursItem : notAssembledHours) {

				// Each missing salary leaf is built from its hours item alone, so it carries the
				// hours item's dimensions. It is stored before being added to the list that is
				// processed with wages and differentials below.
				EmployeeSalaryDataItem salItem = EmployeeBaseSalaryDataItem.createEmployeeSalaryDataItem(hoursItem, null);
				this.store(salItem);
				newsalItems.add(salItem);
				// Marks the item as created during this load rather than fetched from the salary
				// table.
				salItem.setCreatedOnLoading(true);
			}
			// now we can process salary data item using other DIs
			processNewCreatedSalaryLeafLineItems(wagesMap, diffMap,budgetProcess, newsalItems, availableDeptsDif, availableJobsDif);
			// after assembly of the new created salary di's, add them to our main list
			// of already existing salary leafs
			sdiLeaves.addAll(newsalItems);
		}


		sdiList.addAll(sdiLeaves);

		//----------------------------------------------------------------------------------------------------
		//       GROUPS PROCESSING
		//----------------------------------------------------------------------------------------------------

		// once all the individual line items are assembled we keep processing group line items

		List<EmployeeBaseSalaryDataItem> sdiGrpList = new ArrayList<EmployeeBaseSalaryDataItem>();

		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>>
		salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

		// Pay type groups take priority. Job code level items are built only when there were no
		// groups or none produced an item.
		if(payTypeGroups != null && !payTypeGroups.isEmpty()){
			sdiGrpList.addAll(
					assembleSalaryPayTypeCodeGroupDataItemList((List<PayTypeCodeGroup>)(List)payTypeGroups, wagesMap, raiseMap,
							employeeRaiseMap, budgetProcess, salDetailMap,
							availableDeptsRs, availableJobsRs,justificationMap)
			);
		}

		// if no pay type groups were processed, assemble the job code level items
		if (sdiGrpList.isEmpty()){
			sdiGrpList.addAll(assembleSalaryJobCodeDataItemList(wagesMap, raiseMap, employeeRaiseMap, budgetProcess, salDetailMap,availableDeptsRs,availableJobsRs, justificationMap));
		}
		List<EmployeeBaseSalaryDataItem> addedList = null;

		depts = null;
		jobs = null;
		availableDeptsRs = null;
		availableDeptsDif = null;
		availableJobsRs = null;
		availableJobsDif = null;
		sdiList.addAll(sdiGrpList);


		List<Set<DimensionInterface>> dims= new ArrayList<Set<DimensionInterface>>();
		// A dimension that isFilterable rejects contributes an empty set, so synchronizeResultSet
		// receives six sets in a fixed order: financial set, entity, department, job code, pay
		// type, employee. The job code, pay type and employee sets use the original selections,
		// groups included, not the leaf lists.
		Set<DimensionInterface> fSet =isFilterable(financialSets)? new HashSet<DimensionInterface>(financialSets):new HashSet<DimensionInterface>() ;
		dims.add(fSet);
		Set<DimensionInterface> eSet =isFilterable(entities)? new HashSet<DimensionInterface>(entities):new HashSet<DimensionInterface>() ;
		dims.add(eSet);
		Set<DimensionInterface> dSet =isFilterable(departments)? new HashSet<DimensionInterface>(departments):new HashSet<DimensionInterface>() ;
		dims.add(dSet);
		Set<DimensionInterface> jSet =isFilterable(jobCodes)? new HashSet<DimensionInterface>(jobCodes):new HashSet<DimensionInterface>() ;
		dims.add(jSet);
		Set<DimensionInterface> pSet =isFilterable(payTypes)? new HashSet<DimensionInterface>(payTypes):new HashSet<DimensionInterface>() ;
		dims.add(pSet);
		Set<DimensionInterface> empSet =isFilterable(employees)? new HashSet<DimensionInterface>(employees):new HashSet<DimensionInterface>() ;
		dims.add(empSet);

		// Runs after group assembly, so groups are built from the leaves as they stood before this
		// call.
		synchronizeResultSet(EmployeeSalaryDataItem.class, sdiLeaves, dims );


		sdiList.addAll(sdiLeaves);

		if(addedList!= null && !addedList.isEmpty()) sdiList.addAll(addedList);

		// Leaves are added to sdiList twice, before and after synchronizeResultSet, so the
		// LinkedHashSet drops the repeated entries by equals/hashCode while keeping first-seen
		// order: leaves first, then group items.
		return new ArrayList<EmployeeBaseSalaryDataItem>(   new LinkedHashSet<EmployeeBaseSalaryDataItem>(sdiList));
	}


	@SuppressWarnings("unchecked")
	@Override
	public List<EmployeeBaseSalaryDataItem> getEmployeeSalary(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes,List<DimensionInterface> employees,
			MeasureUnit timeIncrement, BudgetProcess budgetProcess,boolean fetchThreshold) {

		// An empty hours list makes the full overload fetch hours from the hours DAO itself.
		return getEmployeeSalary(new ArrayList<AbstractStaffingHoursDataItem>(0), financialSets, entities, departments, jobCodes, payTypes,
				employees, timeIncrement, budgetProcess, fetchThreshold);

	}


	@SuppressWarnings("unchecked")
	@Override
	public List<EmployeeBaseSalaryDataItem> getEmployeeSalary(List<AbstractStaffingHoursDataItem> hoursData,
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes,List<DimensionInterface> employees,
			MeasureUnit timeIncrement, BudgetProcess budgetProcess,boolean fetchThreshold) {


		List<EmployeeBaseSalaryDataItem> sdiList = new ArrayList<EmployeeBaseSalaryDataItem>();

		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<DimensionInterface> employeeLeaves = DimensionInterfaceUtil.extractAllLeaves(employees);
		// argument validation

		if (departments == null || departments.isEmpty() || jobCodeLeaves == null || jobCodeLeaves.isEmpty() || employeeLeaves == null || employeeLeaves.isEmpty()) {
			return new ArrayList<EmployeeBaseSalaryDataItem>(0);
		}


        Long startTime = System.currentTimeMillis();
        List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData(entities, departments, jobCodeLeaves,employeeLeaves , financialSets);
        Long endTime = System.currentTimeMillis();
        // Elapsed time is integer-divided, so 1999 ms logs as 1 second and anything under 1000 ms
        // logs as 0.
        LOG.info("******************Wage Rate DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap
		= generateWageRateItemMap(wages);

		List depts = new ArrayList();
		List jobs = new ArrayList();
		retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess );
		// Uses the object-id variant of the staffing raise query. depts and jobs must already be
		// filled by retrieveParentsForHQLCondition.
		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseDataByObjectIds(financialSets, entities, depts, jobs);

		//raise multi-source retrieval

		Map<DimensionsEnum,List<DimensionInterface>>  raiseDimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		raiseDimsMap.put(DimensionsEnum.ENTITY, entities);
		raiseDimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		raiseDimsMap.put(DimensionsEnum.EMPLOYEE, employeeLeaves);
		raiseDimsMap.put(DimensionsEnum.RAISE_TYPE, getRaiseCodeDAO().getAllRaiseCode());

		startTime = System.currentTimeMillis();
		List<EmployeeRaiseDataItem> employeeRaises = getEmployeeRaiseDAO().getData(financialSets, raiseDimsMap, (long)-1, (long)-1, MeasureUnit.MONTH,null,null,null);
		endTime = System.currentTimeMillis();
		LOG.info("******************Raises DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap
		= generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);
		Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>>employeeRaiseMap
		= generateEmployeeRaisesItemMap(employeeRaises);

		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);
		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();

		startTime = System.currentTimeMillis();
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap
		= buildDifferentialMapUsingObjectIds(DimensionInterfaceUtil.convert(financialSets, DimensionInterface.class), DimensionInterfaceUtil.convert(entities, DimensionInterface.class), depts, jobs, payTypeLeaves, budgetProcess,
				availableDeptsDif, availableJobsDif);

		endTime = System.currentTimeMillis();
		LOG.info("******************Differentials DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		List<AbstractStaffingHoursDataItem> hoursline;
		// A null or empty hoursData falls back to the DAO query, so an empty list cannot mean "no
		// hours".
		if (hoursData!=null && !hoursData.isEmpty()){
			hoursline = hoursData;
		} else {
			// generates a List of hours data items from the hours DAO
			startTime = System.currentTimeMillis();
			hoursline = getEmployeeHoursDataItemDAO().getData(financialSets, entities, departments, jobCodeLeaves, payTypeLeaves, employeeLeaves, timeIncrement);
			endTime = System.currentTimeMillis();
			LOG.info("******************Hours DAO (within Salary DAO) call completed in "+(endTime-startTime)/1000+" seconds.**************************************");
		}

		//----------------------------------------------------------------------------------------------------
		//       RETRIEVE JUSTIFICATIONS
		//----------------------------------------------------------------------------------------------------

        startTime = System.currentTimeMillis();
        List<StaffingJobCodeDataItemDocumenation> retrievedList = retrieveJustificationsUsingTemp(financialSets, entities, departments, jobCodeLeaves);
        endTime = System.currentTimeMillis();
        LOG.info("******************Justification DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		Map<String, StaffingJobCodeDataItemDocumenation>  justificationMap = convertJustificationsMapFromCollection(retrievedList);



		//----------------------------------------------------------------------------------------------------
		//       LEAVES PROCESSING
		//----------------------------------------------------------------------------------------------------
		startTime = System.currentTimeMillis();
		List<EmployeeSalaryDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves,(List<Employee>)(List)employeeLeaves, timeIncrement );
		endTime = System.currentTimeMillis();
		LOG.info("******************Salary Leaf DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		startTime = System.currentTimeMillis();
		// The returned list of assembled hours is ignored. Hours without a salary leaf contribute
		// nothing here.
		processSalaryLeafLineItems(hoursline, wagesMap, diffMap,budgetProcess, sdiLeaves ,availableDeptsDif, availableJobsDif);
		endTime = System.currentTimeMillis();
		LOG.info("******************Process Ssalary Leaf Line Items call completed in "+(endTime-startTime)/1000+" seconds.**************************************");
		sdiList.addAll(sdiLeaves);

		//----------------------------------------------------------------------------------------------------
		//       GROUPS PROCESSING
		//----------------------------------------------------------------------------------------------------


		List<EmployeeBaseSalaryDataItem> sdiGrpList = new ArrayList<EmployeeBaseSalaryDataItem>();

		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>>
		salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

		if(payTypeGroups != null && !payTypeGroups.isEmpty()){
			sdiGrpList.addAll(
					assembleSalaryPayTypeCodeGroupDataItemList((List<PayTypeCodeGroup>)(List)payTypeGroups, wagesMap, raiseMap,
							employeeRaiseMap, budgetProcess, salDetailMap,
							availableDeptsRs, availableJobsRs,justificationMap)
			);
		}

		// if no pay type groups were processed, assemble the job code level items
		if (sdiGrpList.isEmpty()){
			sdiGrpList.addAll(assembleSalaryJobCodeDataItemList(wagesMap, raiseMap, employeeRaiseMap, budgetProcess, salDetailMap,availableDeptsRs,availableJobsRs, justificationMap));
		}
		List<EmployeeBaseSalaryDataItem> addedList = null;

		depts = null;
		jobs = null;
		availableDeptsRs = null;
		availableDeptsDif = null;
		availableJobsRs = null;
		availableJobsDif = null;
		sdiList.addAll(sdiGrpList);

		List<Set<DimensionInterface>> dims= new ArrayList<Set<DimensionInterface>>();
		Set<DimensionInterface> fSet =isFilterable(financialSets)? new HashSet<DimensionInterface>(financialSets):new HashSet<DimensionInterface>() ;
		dims.add(fSet);
		Set<DimensionInterface> eSet =isFilterable(entities)? new HashSet<DimensionInterface>(entities):new HashSet<DimensionInterface>() ;
		dims.add(eSet);
		Set<DimensionInterface> dSet =isFilterable(departments)? new HashSet<DimensionInterface>(departments):new HashSet<DimensionInterface>() ;
		dims.add(dSet);
		Set<DimensionInterface> jSet =isFilterable(jobCodes)? new HashSet<DimensionInterface>(jobCodes):new HashSet<DimensionInterface>() ;
		dims.add(jSet);
		Set<DimensionInterface> pSet =isFilterable(payTypes)? new HashSet<DimensionInterface>(payTypes):new HashSet<DimensionInterface>() ;
		dims.add(pSet);
		Set<DimensionInterface> empSet =isFilterable(employees)? new HashSet<DimensionInterface>(employees):new HashSet<DimensionInterface>() ;
		dims.add(empSet);


		// Leaves are synchronized after group assembly, as in getEmployeeSalarywithHours.
		synchronizeResultSet(EmployeeSalaryDataItem.class, sdiLeaves, dims );

		sdiList.addAll(sdiLeaves);

		if(addedList!= null && !addedList.isEmpty()) sdiList.addAll(addedList);

		// Removes the leaves added twice while keeping leaves before group items.
		return new ArrayList<EmployeeBaseSalaryDataItem>(   new LinkedHashSet<EmployeeBaseSalaryDataItem>(sdiList));
	}
}

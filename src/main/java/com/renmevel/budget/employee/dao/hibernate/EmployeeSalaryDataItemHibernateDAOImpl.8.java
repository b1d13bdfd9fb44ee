package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeSyntheticGroupHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItemWrapper;
import com.renmevel.budget.raise.StaffingRaiseDataItemWrapper;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.salary.EmployeeSalaryJobCodeDataItem;
import com.renmevel.budget.salary.EmployeeSalaryPayTypeCodeGroupDataItem;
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
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.util.DimensionInterfaceUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EmployeeSalaryDataItemHibernateDAOImpl extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO {

	private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> buildDifferentialMapUsingObjectIds(
			List<DimensionInterface> financialSets, List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs) {

		// get the differential that are coming
		// from differential dao
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		// Only leaf pay types are queried. The list casts rely on every element really being a
		// FinancialSet or an Entity, otherwise a ClassCastException appears later on use.
		List<AbstractStaffingPayTypeDifferential> differentials = getStaffingPayTypeDifferentialsDAO().getDifferentialDataUsingObjectId(
				(List<FinancialSet>) (List<?>) financialSets, (List<Entity>) (List<?>) entities, departments, jobCodes, payTypeLeaves);

		// Department and job groups are passed on so that differentials can be matched above the
		// exact department or job.
		return generateDifferentialItemMap(differentials, availableDepts, availableJobs);
	}

	/**
	 * Answer a list of salary job code data items.
	 * 
	 * @param wagesMap
	 *            {entity{department{job{employee{financialSet,wage}}}}}
	 * @param raiseMap
	 *            {entity{department{job{financialSet{raises}}}}}
	 */
	private List<EmployeeBaseSalaryDataItem> assembleSalaryJobCodeDataItemList(
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap,
			Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>> employeeRaiseMap,
			BudgetProcess bp,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs,
			Map<String, StaffingJobCodeDataItemDocumenation> justificationsMap) {

		List<EmployeeBaseSalaryDataItem> sdiList = new ArrayList<EmployeeBaseSalaryDataItem>();

		// Every combination in the detail map yields exactly one job code item, so the output size
		// equals the number of leaf sets in salDetailMap.
		for (Entity e : salDetailMap.keySet()) {
			for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
				for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {
					for (Employee emp : salDetailMap.get(e).get(dc).get(jc).keySet()) {
						for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).get(emp).keySet()) {
							// now create a salary record from the details
							Set<EmployeeSalaryDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(emp).get(fs);
							// add the hours details
							List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
							for (EmployeeSalaryDataItem sddi : shdi) {
								if (sddi.getHours() != null) {
									hrsChildrenForSyntheticGroup.add(sddi.getHours());
								}
							}

							// A null pay type group makes one group that covers all of this
							// employee's line items for the budget, whatever their pay type.
							EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = new EmployeeSyntheticGroupHoursDataItem((PayTypeCodeGroup) null,
									new ArrayList<AbstractStaffingHoursDataItem>(hrsChildrenForSyntheticGroup));

							// --->>> set dims for hours
							groupHoursDataItem.setBudget((PersistentBudget) fs);
							groupHoursDataItem.setEntity(e);
							groupHoursDataItem.setDepartmentCode(dc);
							groupHoursDataItem.setJob(jc);
							groupHoursDataItem.setEmployee(emp);

							// The wage lookup follows the order entity, department, job, employee,
							// budget, which matches the nesting of wagesMap.
							EmployeeSalaryJobCodeDataItem jobCodeDataItem = EmployeeBaseSalaryDataItem.createEmployeeSalaryJobCodeDataItem(
									groupHoursDataItem,
									navigateFrom5LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, emp, fs }),
									new ArrayList<EmployeeSalaryDataItem>(shdi));

							// find the raise
							List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc, jc, fs, raiseMap, bp, availableDepts, availableJobs);
							jobCodeDataItem.addRaiseValues(raises);

							// hook up the employee specific raise.
							List<AbstractStaffingRaiseDataItem> employeeRaises = findEmployeeRaise(e, dc, emp, fs, employeeRaiseMap);
							jobCodeDataItem.addEmployeeRaiseValues(employeeRaises);

							// assemble justification
							jobCodeDataItem.assembleJustification(justificationsMap);
							sdiList.add(jobCodeDataItem);

							// The item is already in the list, so this default still applies to
							// the returned element. It comes from the current budget process even
							// if bp was given.
							if (jobCodeDataItem.getPayType() == null) {
								// fall back to the pay type hierarchy of the current budget process
								jobCodeDataItem.setPayType(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy());
							}
						}
					}
				}
			}
		}
		return sdiList;
	}

	/**
	 * Answer a list of salary data items grouped by the given pay type groups. The root pay type
	 * group yields one salary job code data item per entity, budget, department, job and employee.
	 * 
	 * @param payTypeGroups
	 *            a list of select pay type group
	 * @param wagesMap
	 *            {entity{department{job{employee{financialSet,wage}}}}}
	 * @param raiseMap
	 *            {entity{department{job{financialSet{raises}}}}}
	 */
	private List<EmployeeBaseSalaryDataItem> assembleSalaryPayTypeCodeGroupDataItemList(List<PayTypeCodeGroup> payTypeGroups,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap,
			Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>> employeeRaiseMap, BudgetProcess bp,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>> salDetailMap,
			LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs,
			Map<String, StaffingJobCodeDataItemDocumenation> justificationsMap) {

		List<EmployeeBaseSalaryDataItem> sdiList = new ArrayList<EmployeeBaseSalaryDataItem>();
		PayTypeCodeGroup root = null;
		if (bp != null) {
			root = bp.getPayTypeHierarchy();
		}

		boolean isRoot = false;
		Map<List<DimensionInterface>, EmployeeSalaryPayTypeCodeGroupDataItem> rootSalaryJobCodeDataItemMap = new HashMap<List<DimensionInterface>, EmployeeSalaryPayTypeCodeGroupDataItem>();

		// The root was read above from the bp as passed in, before this fallback. So when bp is
		// null, root stays null and the top level flag decides root status, while the current
		// process is still compared at the check below.
		if (bp == null) {
			bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		}

		for (PayTypeCodeGroup ptcg : payTypeGroups) {
			if (ptcg == null) {
				continue;
			}
			// handle the root
			boolean topOfPayType = (1L == ptcg.getHierarchyFlag().longValue());
			// if bp is not defined then we should use the top
			if ((topOfPayType && root == null) || (root != null && root.equals(ptcg)) || ptcg.equals(bp.getPayTypeHierarchy())) {
				isRoot = true;
			} else {
				isRoot = false;
			}

			List<DimensionInterface> payTypeLeaves = ptcg.getLastDescendents();

			for (Entity e : salDetailMap.keySet()) {
				for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
					for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {
						for (Employee emp : salDetailMap.get(e).get(dc).get(jc).keySet()) {
							for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).get(emp).keySet()) {
								// now create a salary record from the details
								Set<EmployeeSalaryDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(emp).get(fs);
								// pull out the leaves
								List<EmployeeSalaryDataItem> childrenForSyntheticGrp = new ArrayList<EmployeeSalaryDataItem>();
								for (EmployeeSalaryDataItem ashdi : shdi) {
									// Only line items whose pay type is a leaf under this group
									// are included. Line items under other groups are left for
									// those groups.
									if (payTypeLeaves.contains(ashdi.getPayType())) {
										childrenForSyntheticGrp.add(ashdi);
									}
								}
								// A pay type group with no leaf line items for this combination
								// adds nothing. A group with no matching leaves produces no rows
								// at all.
								if (childrenForSyntheticGrp.size() > 0) {
									// add the hours details
									List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
									for (EmployeeSalaryDataItem sddi : childrenForSyntheticGrp) {
										if (sddi.getHours() != null) {
											hrsChildrenForSyntheticGroup.add(sddi.getHours());
										}
									}

									EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = new EmployeeSyntheticGroupHoursDataItem(ptcg,
											hrsChildrenForSyntheticGroup);

									// --->>> set dims for hours
									groupHoursDataItem.setBudget((PersistentBudget) fs);
									groupHoursDataItem.setEntity(e);
									groupHoursDataItem.setDepartmentCode(dc);
									groupHoursDataItem.setJob(jc);
									groupHoursDataItem.setEmployee(emp);

									// The key order is entity, budget, department, job, employee.
									// Lists compare by element, so equal dimensions from different
									// pay type groups map to the same key.
									List<DimensionInterface> dimKey = new ArrayList<DimensionInterface>(5);
									dimKey.add(e);
									dimKey.add(fs);
									dimKey.add(dc);
									dimKey.add(jc);
									dimKey.add(emp);
									if (!isRoot) {
										EmployeeSalaryPayTypeCodeGroupDataItem sdi = (EmployeeBaseSalaryDataItem.createEmployeeSalaryPayTypeCodeGroupDataItem(
												groupHoursDataItem, navigateFrom5LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, emp, fs }),
												childrenForSyntheticGrp));
										sdi.setPayType(groupHoursDataItem.getPayCode());
										sdiList.add(sdi);
									} else {
										// Only the first root group seen for a key produces a job
										// code item. If several groups qualify as root, later ones
										// are skipped for that key, so no employee is listed
										// twice.
										if (rootSalaryJobCodeDataItemMap.get(dimKey) == null) {
											// A separate hours item is built here from a copy of
											// the hours list, so the root job code item does not
											// share its hours object with the group item created
											// above.
											EmployeeSyntheticGroupHoursDataItem item = new EmployeeSyntheticGroupHoursDataItem(ptcg,
													new ArrayList<AbstractStaffingHoursDataItem>(hrsChildrenForSyntheticGroup));

											// --->>> set dims for hours
											item.setBudget((PersistentBudget) fs);
											item.setEntity(e);
											item.setDepartmentCode(dc);
											item.setJob(jc);
											item.setEmployee(emp);
											EmployeeSalaryJobCodeDataItem jobCodeDataItem = EmployeeBaseSalaryDataItem
													.createEmployeeSalaryJobCodeDataItem(item, navigateFrom5LevelMap(wagesMap, new DimensionInterface[] {
															e, dc, jc, emp, fs }), childrenForSyntheticGrp);

											// find the raise
											List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc, jc, fs, raiseMap, bp, availableDepts,
													availableJobs);
											jobCodeDataItem.addRaiseValues(raises);

											// hook up the employee specific raise.
											List<AbstractStaffingRaiseDataItem> employeeRaises = findEmployeeRaise(e, dc, emp, fs, employeeRaiseMap);

											jobCodeDataItem.addEmployeeRaiseValues(employeeRaises);

											// assemble justification
											jobCodeDataItem.assembleJustification(justificationsMap);

											// This default is read from the current budget
											// process, not from the bp parameter.
											if (jobCodeDataItem.getPayType() == null) {
												// fall back to the pay type hierarchy of the current
												// budget process
												jobCodeDataItem.setPayType(DimensionInterfaceUtil.getCurrentBudgetProcess().getPayTypeHierarchy());
											}
											rootSalaryJobCodeDataItemMap.put(dimKey, jobCodeDataItem);
											sdiList.add(jobCodeDataItem);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return sdiList;
	}

	/**
	 * Answer the employee specific raises for the given entity, department, employee and budget,
	 * wrapped as raise data items.
	 */
	private List<AbstractStaffingRaiseDataItem> findEmployeeRaise(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface employee,
			DimensionInterface budget,
			Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>> employeeRaiseMap) {

		DimensionInterface[] keys = { entity, deptCode, employee, budget };
		List<EmployeeRaiseDataItem> employeeRaiseItems = navigateFrom4LevelMap(employeeRaiseMap, keys);

		// now we have to convert every employee raise data item to raiseDataItems;
		List<AbstractStaffingRaiseDataItem> raiseWrapperList = new ArrayList<AbstractStaffingRaiseDataItem>();

		// A missing path in employeeRaiseMap gives an empty list, never null. Null entries inside
		// the list are dropped.
		if (employeeRaiseItems == null) {
			return raiseWrapperList;
		}

		for (EmployeeRaiseDataItem erdi : employeeRaiseItems) {
			if (erdi != null) {
				raiseWrapperList.add(new EmployeeRaiseDataItemWrapper(erdi));
			}
		}

		return raiseWrapperList;
	}

	/**
	 * Answer a list of raise data item for a specific department, or null if none is found.
	 */
	private List<AbstractStaffingRaiseDataItem> findRaise(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface jobCode,
			DimensionInterface budget,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap,
			BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
		// this can point to a department but might need dimensions beyond department

		Finder<List<AbstractStaffingRaiseDataItem>> finder = new Finder<List<AbstractStaffingRaiseDataItem>>(deptCode, jobCode, availableDepts, availableJobs);
		Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> raiseCollectMap = new HashMap<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem>();
		// The finder searches four levels from the entity down to the budget. Department and job
		// come from the finder's own state, so the department slot is passed as null here. Its
		// result is used only when isFind reports a match.
		List<AbstractStaffingRaiseDataItem> raises = finder.find(raiseMap, 4, entity, null, budget, true);
		boolean isFind = finder.isFind();
		if (isFind) {
			raiseCollectMap = collectRaiseMap(raises);
		}

		// case the raiseCollectMap empty, no raise for that entity and dept;

		if (!raiseCollectMap.isEmpty()) {
			// Only reached when the finder matched and at least one non-null raise was collected;
			// at most one raise per raise type is returned.
			List<AbstractStaffingRaiseDataItem> refRaises = new ArrayList<AbstractStaffingRaiseDataItem>();
			for (AbstractStaffingRaiseDataItem ref : raiseCollectMap.values()) {
				if (ref == null) {
					continue;
				}
				// A raise found at a broader department or job level is wrapped so it reports the
				// requested department and job. An exact match is added unwrapped.
				if (jobCode.equals(ref.getJob()) && deptCode.equals(ref.getDepartment())) {
					// if ref's job and department match same with what we want, no need to wrap it
					// again
					refRaises.add(ref);
				} else {
					// wrap the ref for the wanted department and job
					StaffingRaiseDataItemWrapper refRaise = StaffingRaiseDataItemWrapper.create(ref, deptCode, jobCode);
					refRaises.add(refRaise);
				}
			}
			return refRaises;
		}
		// Callers get null, not an empty list, when no raise applies. The employee raise lookup
		// returns an empty list instead, so null handling differs between the two.
		return null;
	}

	/**
	 * Answer a map holding only the first item in the raise list for each raise type. Use this to
	 * trim away duplicate raises of the same type.
	 */
	private Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> collectRaiseMap(List<AbstractStaffingRaiseDataItem> raises) {
		Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> existingMap = new HashMap<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem>();
		for (AbstractStaffingRaiseDataItem raise : raises) {
			if (raise == null) {
				continue;
			}
			// Only the first raise of each type is kept, so the order of the finder's result
			// decides which duplicate wins.
			if (!existingMap.containsKey(raise.getRaiseCode().getRaiseType())) {
				existingMap.put(raise.getRaiseCode().getRaiseType(), raise);
			}
			// stop once every raise type has an item
			if (existingMap.size() == RaiseCode.RaiseType.values().length) {
				break;
			}
		}

		return existingMap;
	}

	/**
	 * Line items are grouped by entity, department, job, employee and budget. Each innermost set
	 * keeps the order items were added and drops repeats by equals. Missing levels are created as
	 * needed, so an empty input gives an empty map.
	 */
	private Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>> generateSalaryDetailLineItemMap(
			List<EmployeeSalaryDataItem> hoursLeafLineItems) {
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>>();
		for (EmployeeSalaryDataItem shdi : hoursLeafLineItems) {
			Entity entity = shdi.getEntity();
			DepartmentCode dep = shdi.getDepartmentCode();
			JobCode jc = shdi.getJobCode();
			FinancialSet fs = shdi.getBudget();
			Employee emp = shdi.getEmployee();

			if (salMap.get(entity) == null) {
				Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>();
				salMap.put(entity, depMap);
			}
			if (salMap.get(entity).get(dep) == null) {
				Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>> jcMap = new HashMap<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>();
				salMap.get(entity).put(dep, jcMap);
			}
			if (salMap.get(entity).get(dep).get(jc) == null) {
				Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>> empMap = new HashMap<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>();
				salMap.get(entity).get(dep).put(jc, empMap);
			}
			if (salMap.get(entity).get(dep).get(jc).get(emp) == null) {
				Map<FinancialSet, Set<EmployeeSalaryDataItem>> fsMap = new HashMap<FinancialSet, Set<EmployeeSalaryDataItem>>();
				salMap.get(entity).get(dep).get(jc).put(emp, fsMap);
			}

			if (salMap.get(entity).get(dep).get(jc).get(emp).get(fs) == null) {
				Set<EmployeeSalaryDataItem> hrsSet = new LinkedHashSet<EmployeeSalaryDataItem>();
				salMap.get(entity).get(dep).get(jc).get(emp).put(fs, hrsSet);
			}

			salMap.get(entity).get(dep).get(jc).get(emp).get(fs).add(shdi);

		}
		return salMap;
	}

	@Override
	public List<EmployeeSalaryDataItem> getLeafSalaryData(List<FinancialSet> dataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
			List<PayType> payTypes, List<Employee> employees, MeasureUnit timeIncrement) {
		// This applies no grouping. It returns the leaf line items for exactly the given filters
		// and time increment.
		return getDataFromParameters(dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement);

	}
}

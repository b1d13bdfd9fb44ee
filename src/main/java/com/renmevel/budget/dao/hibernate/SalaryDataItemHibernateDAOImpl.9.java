package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.StaffingRaiseDataItemWrapper;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.budget.salary.SalaryJobCodeDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.LongSessionUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO, StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO {
	private static final Logger LOG = Logger.getLogger(SalaryDataItemHibernateDAOImpl.class.getName());

	private class Finder<T> {
		private List<DimensionInterface> deptAvailableList;
		private List<DimensionInterface> jobAvailableList;
		private final DimensionInterface workingDept;
		private final DimensionInterface workingJob;
		private boolean isFind = false;

		protected Finder(BudgetProcess budgetProcess, DimensionInterface deptCode, DimensionInterface jobCode) {
			this.workingDept = deptCode;
			this.workingJob = jobCode;
			Builder builder = new Builder(budgetProcess, deptCode, jobCode);
			deptAvailableList = builder.getDeptAvailableList();
			jobAvailableList = builder.getJobAvailableList();
			// It's possible and valid if the result of deptAvailabeList/jobAvailableList is empty

		}

		protected Finder(DimensionInterface deptCode, DimensionInterface jobCode, LinkedHashSet<CodeGroup> departments, LinkedHashSet<CodeGroup> jobCodes) {
			this.workingDept = deptCode;
			this.workingJob = jobCode;
			Builder builder = new Builder(deptCode, jobCode, departments, jobCodes);
			deptAvailableList = builder.getDeptAvailableList();
			jobAvailableList = builder.getJobAvailableList();
		}

		@SuppressWarnings("unchecked")
		public T find(Map candidates, int mapLevel, DimensionInterface entity, DimensionInterface payType, DimensionInterface budget, boolean isMult) {
			// This is reset on every call, so isFind reports only the most recent search.
			isFind = false;
			// An empty or null job list means no lookup is tried, and the result is null.
			if (jobAvailableList == null || jobAvailableList.isEmpty()) {
				return null;
			}
			T target = null;
			T midleResult = null;
			for (DimensionInterface job : jobAvailableList) {
				DimensionInterface[] keys = null;
				// Group entries are skipped unless the working job, or below it the working
				// department, lies under them. Leaf entries are always tried.
				if (job.isGroup()) {
					if (!DimensionInterfaceUtil.isChild((CodeGroup) job, workingJob)) {
						continue;
					}
				}
				for (DimensionInterface dept : deptAvailableList) {
					if (dept.isGroup()) {
						if (!DimensionInterfaceUtil.isChild((CodeGroup) dept, workingDept)) {
							continue;
						}
					}
					// Only map levels 5 and 4 are navigated. Any other level leaves the result
					// unset, so find returns null and isFind stays false.
					if (mapLevel == 5) {
						keys = new DimensionInterface[] { entity, dept, job, payType, budget };
						midleResult = (T) navigateFrom5LevelMap(candidates, keys);
					}else if (mapLevel == 4){
						keys = new DimensionInterface[] { entity, dept, job, budget };
						midleResult = (T) navigateFrom4LevelMap(candidates, keys);
					}
					// In single mode, the first matching job and department pair wins, with jobs
					// tried in the outer loop. In multiple mode, later results are appended only
					// when the first result is a List. Any other type keeps just the first match.
					if (midleResult != null) {
						isFind = true;
						if (isMult) {
							if (target == null) {
								target = midleResult;
							} else {
								if (target instanceof List) {
									((List) target).addAll((List) midleResult);
								}
							}
						} else {
							return midleResult;
						}
					}
				}
			}
			return target;
		}

		public boolean isFind() {
			return isFind;

		}

		/**
		 * Only the job code is removed from the candidates. The department argument has no effect.
		 */
		public void remove(DimensionInterface deptCode, DimensionInterface jobCode) {
			jobAvailableList.remove(jobCode);

		}
	}

	/**
	 * Keeps the first raise seen for each raise type and skips null entries. The loop stops early
	 * once every RaiseType has an entry.
	 */
	private Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> collectRaiseMap(List<AbstractStaffingRaiseDataItem> raises) {
		Map<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem> existingMap = new HashMap<RaiseCode.RaiseType, AbstractStaffingRaiseDataItem>();
		for (AbstractStaffingRaiseDataItem raise : raises) {
			if (raise == null) {
				continue;
			}
			if (!existingMap.containsKey(raise.getRaiseCode().getRaiseType())) {
				existingMap.put(raise.getRaiseCode().getRaiseType(), raise);
			}
			if (existingMap.size() == RaiseCode.RaiseType.values().length) {
				break;
			}
		}
		return existingMap;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId) {

		if (!isFilterable(dimensionCombinations)) {
			return new ArrayList<SalaryDetailDataItemValue>();

		}

		List<SalaryDetailDataItemValue> retList = new ArrayList<SalaryDetailDataItemValue>();
		int fromIndex = 0;
		boolean exitCondition = false;

		List<Long> valueObjectIds = new ArrayList<Long>();
		while (!exitCondition) {
			// query the object ids in chunks of 900 dimension combinations
			int toIndex = fromIndex + 899;
			LOG.info("From Index is " + fromIndex);
			LOG.info("To Index is " + toIndex);
			List<Long> tempValueObjectIds = null;
			// Each chunk holds at most 900 combinations (fromIndex through fromIndex + 899). A
			// full chunk that is not the last one is queried with the data set's start and end
			// period. The final chunk, or the whole list when it has 900 or fewer entries, is
			// queried without a period range. With 2000 combinations, the chunks are 0..899,
			// 900..1799 and 1800..1999, and only the last one skips the period filter.
			if (toIndex < dimensionCombinations.size() - 1) {
				tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, toIndex + 1)), timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());

				fromIndex = toIndex + 1;
			} else {

				tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())), timeIncrement);
				exitCondition = true;
			}
			valueObjectIds.addAll(tempValueObjectIds);

		}
		LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
		List<SalaryDetailDataItemValue> shdivs = this.getShortSessionDataForReports(valueObjectIds);
		LOG.info("Value results  Size is " + shdivs.size());
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<SalaryDetailDataItemValue>>>>>> hrsLeavesMap = generateSalaryDataItemValueMap(new ArrayList<SalaryDetailDataItemValue>(shdivs));
		for (DimensionInterface[] dimCombo : dimensionCombinations) {
			Entity e = (Entity) dimCombo[0];
			DepartmentCode dc = (DepartmentCode) dimCombo[1];
			JobCode jc = (JobCode) dimCombo[2];
			PayType pt = (PayType) dimCombo[3];
			DataType dt = (DataType) dimCombo[4];

			List<SalaryDetailDataItemValue> gldi = null;

			// Each level is checked for null before the next lookup. A combination that is missing
			// at any level falls through to the placeholder branch instead of throwing.
			if (hrsLeavesMap.get(e) != null && hrsLeavesMap.get(e).get(dc) != null && hrsLeavesMap.get(e).get(dc).get(jc) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt) != null && hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt) != null) {
				gldi = hrsLeavesMap.get(e).get(dc).get(jc).get(pt).get(dt);
			} else {
				gldi = null;
			}

			// A combination with no stored values gets twelve unsaved placeholder values. They run
			// from the data set's start period and advance one month at a time, so callers always
			// see twelve periods for it. The data type on these placeholders comes from the data
			// set's type, not from the combination's fifth element.
			if (gldi == null) {
				Date currentMonthDate = dataSet.getStartPeriodValue();
				for (int idx = 0; idx < 12; idx++) {

					SalaryDetailDataItemValue sphval = new SalaryDetailDataItemValue();
					sphval.setEntity(e);
					sphval.setDepartmentCode(dc);
					sphval.setJobCode(jc);
					sphval.setPayType(pt);
					sphval.setDataType(dataSet.getType());
					sphval.setPeriodValue(currentMonthDate);
					sphval.setTimeIncrement(timeIncrement);
					sphval.setLastUpdatedBy(applicationUserId);
					sphval.setLastUpdateDate(new Date());
					currentMonthDate = DateUtil.nextMonth(currentMonthDate);
					retList.add(sphval);

				}
			} else {
				retList.addAll(gldi);
			}
		}
		return retList;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean hasPreDefined(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, boolean checkGroup) {
		List<DimensionInterface> financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);

		List<SalaryDetailDataItem> dataItems = this.getData(DimensionInterfaceUtil.convert(financialSetList, FinancialSet.class), DimensionInterfaceUtil.convert(entitiesList, Entity.class), departmentsList, jobCodeList, payTypeList, MeasureUnit.MONTH);
		// Any matching detail item for the given dimensions counts as predefined data.
		if (dataItems != null && !dataItems.isEmpty()) {
			dataItems = null;
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void deleteSalaryWithOutHoursForCalculations(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		List<SalaryDetailDataItem> retList = new ArrayList<SalaryDetailDataItem>();

		if (!isFilterable(dimensionCombinations)) {
			return ;
		}
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface payCode = dimensionCombination[3];
			payTypeSet.add(payCode);

		}

		List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);

		// Deletion goes ahead only when every collected dimension list is filterable. Otherwise
		// nothing is removed.
		if (!isFilterable(entities)) {
			return ;
		}
		
		if (!isFilterable(departments) || !isFilterable(jobCodes) 
				|| !isFilterable(payTypeLeaves)) {
			return ;
		}

		List<Long> objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, finSetList, timeIncrement);
		List<SalaryDetailDataItem> dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);
		// The tracking caches are cleared on both success and failure, so a failed delete does not
		// leave stale entries. The Hibernate error is then rethrown through
		// AllianceExceptionHelper.
		try {
			delete((List) dataItems, null);
			getSession().flush();
			clearTrackingCaches();
		} catch (HibernateException e) {
			clearTrackingCaches();
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}
	}

	@Override
	public void saveOrUpdateWithUserId(List<SalaryDataItem> list,
			Long applicationUserId) {
		for (SalaryDataItem salaryDataItem : list) {
			saveOrUpdate(salaryDataItem, applicationUserId);
		}
		
	}

	private void saveOrUpdate(SalaryDataItem salaryDataItem, Long applicationUserId) {
		store(salaryDataItem, applicationUserId);
		
	}

	/**
	 * Wage-rate detail items without hours are logged and skipped entirely, so their wages,
	 * differentials and raises are not stored either.
	 */
	private void store(SalaryDataItem sdi, Long applicationUserId) {
		if (sdi instanceof SalaryDetailDataItem) {
			if (sdi.isWageRate()) {
				if (sdi.getHours() == null) {
					LOG.warn("There was a SalaryDetailDataItem that did not have hours. This item was not saved! " + sdi.getKey());
					return;
				}
			}


			// The item is added to the tracking cache before the session save.
			addToTrackingCache((SalaryDetailDataItem) sdi);
			SalaryDetailDataItem sddi = (SalaryDetailDataItem) sdi;
			
			// Detail items whose budget is a data set are not saved themselves, but their values
			// are still saved below.
			if (!sddi.getBudget().isDataSet()) {
				getSession().saveOrUpdate(sdi);
			}
			saveItemValues(sddi, applicationUserId);

		}

		// NullWageRateDataItem marks the absence of wages, so it is never passed to the wage-rate
		// DAO.
		if (sdi.getWages() != null && !(sdi.getWages() instanceof NullWageRateDataItem)) // check to make sure we have wages and they're not null
		{
			getStaffingWageRateDAO().store(sdi.getWages()); // always store the standard wages themselves
		}

		if (sdi.getPayTypeDifferential() != null) {

			// A wrapper is stored through its child, and only when the child has values. An empty
			// child differential is not persisted.
			if (sdi.getPayTypeDifferential() instanceof StaffingPayTypeDifferentialWrapper) {
				StaffingPayTypeDifferentialWrapper wrapper = (StaffingPayTypeDifferentialWrapper) sdi.getPayTypeDifferential();
				if (!wrapper.getChildDifferential().getPayTypeDifferentialValues().isEmpty()) {
					LOG.info("Store StaffingPayTypeDifferentialWrapper: " + wrapper.getChildDifferential().getKey());

					getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildDifferential());
				}
			} else {
				getStaffingPayTypeDifferentialsDAO().store(sdi.getPayTypeDifferential());
			}
		}

		if (sdi instanceof SalaryJobCodeDataItem) { // job code items also carry raises and documentation
			Map<RaiseCode, AbstractStaffingRaiseDataItem> raisesMap = sdi.getRaisesMap();
			if (raisesMap != null && !raisesMap.isEmpty()) {
				Set<RaiseCode> raiseCodes = raisesMap.keySet();
				for (RaiseCode raiseCode : raiseCodes) {
					AbstractStaffingRaiseDataItem raiseDataItem = raisesMap.get(raiseCode);

					// A wrapped raise is stored through the pay-type-differential DAO, and only
					// when the child raise has values. Unwrapped raises go to the raise DAO.
					if (raiseDataItem instanceof StaffingRaiseDataItemWrapper) {
						StaffingRaiseDataItemWrapper wrapper = (StaffingRaiseDataItemWrapper) raiseDataItem;
						if (!wrapper.getChildRaise().getStaffingRaiseDataItemValue().isEmpty()) {
							LOG.info("Store StaffingRaiseDataItemWrapper: " + wrapper.getChildRaise().getKey());

							getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildRaise());
						}
					} else {
						getStaffingRaiseDAO().store(raiseDataItem);
					}
				}
			}

			// Only the first documentation element is stored.
			if (sdi.getDataItemDocumenation() != null && !sdi.getDataItemDocumenation().isEmpty()) {
				super.store((Persistable) sdi.getDataItemDocumenation().iterator().next());
			}
		}
	}

	private void saveItemValues(SalaryDetailDataItem item,
			Long applicationUserId) {
		// Audit fields are stamped before each value is saved. If no user id is passed, the user
		// id from the long session is used.
		if (item.getSalaryDetailDataItemValues() != null) {
			if (applicationUserId != null) {
				updateAuditable(item.getSalaryDetailDataItemValues(), applicationUserId);
			} else {
				updateAuditable(item.getSalaryDetailDataItemValues(), LongSessionUtil.getApplicationUserId());
			}
			for (SalaryDetailDataItemValue salaryDetailDataItemValue : item.getSalaryDetailDataItemValues()) {
				getHibernateTemplate().saveOrUpdate(salaryDetailDataItemValue);
			}
		}
	}

	@SuppressWarnings({ "unchecked" })
	private void retrieveParentsForHQLCondition(List departments, List jobCodes, List resultDepts, List resultJobs, BudgetProcess budgetProcess) {
		List deptGrps = getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, DimensionInterfaceUtil.convert(departments, DimensionBaseObject.class));
		// Both lists combine the parent groups with the original codes. The result lists must be
		// mutable, because matches are appended to them.
		deptGrps.addAll(departments);
		
		List jobGrps = getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE, DimensionInterfaceUtil.convert(jobCodes, DimensionBaseObject.class));
		jobGrps.addAll(jobCodes);
		
		// Without a budget process, every parent group plus the given codes is used unfiltered,
		// and an error is logged. With a hierarchy, the candidates are narrowed to those the
		// Builder reports as available.
		if (budgetProcess == null) {
			resultDepts.addAll(deptGrps);
			resultJobs.addAll(jobGrps);
			LOG.error("Budget Process is null. This may cause data can't sync w/ other panel.");
		} else {
			Builder builder = new Builder(budgetProcess, departments, jobCodes);
			if (budgetProcess.getDepartmentHierarchy() == null) {
				resultDepts.addAll(deptGrps);
			} else {
				resultDepts.addAll(ListUtils.intersection(deptGrps, builder.getDeptAvailableList()));
			}
	
			if (budgetProcess.getJobCodeHierarchy() == null) {
				resultJobs.addAll(jobGrps);
			} else {
				resultJobs.addAll(ListUtils.intersection(jobGrps, builder.getJobAvailableList()));
			}
			builder = null;
		}
		deptGrps = null;
		jobGrps = null;
	}

	@Override
	public void rollUpSalaryDataToGL(FinancialSet fs, List<Entity> entities,List<DepartmentCode> departments, Date startDate, Date endDate) {
		Map<DimensionsEnum, List<DimensionInterface>> targetDimMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		targetDimMap.put(DimensionsEnum.ENTITY, (List<DimensionInterface>) (List) entities);
		targetDimMap.put(DimensionsEnum.DEPARTMENT, (List<DimensionInterface>) (List) departments);
		// Every job code and pay type is rolled up for the given entities and departments, at
		// monthly granularity.
		rollUpJobCodeSalariesToGL(fs, targetDimMap, MeasureUnit.MONTH, startDate, endDate, "-1", "-1");
	}


	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		// The LightWeightDataItem variant is not supported and always throws.
		throw new UnsupportedOperationException();
	}

	
	
	@Override
	public List<SalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {

		List<SalaryDataItem> retList = getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
		
		if (assembleThresholds) { // if we have a request to assemble the thresholds into the data items then do so after we have the data from the database
			// Thresholds are merged in only after the data has been loaded from the database.
			assembleJobCodeThresholdsIntoDataItemsForGlobal(dimensionCombinations, timeIncrement, retList, DomainType.SALARY, getThresholdItemDAO());
		}
		return retList;
	}

	
	private List<SalaryDetailDataItem> getSalaryLeavesForSingleJob(Entity entity, DepartmentCode departmentCode, DimensionInterface jobCode, Budget budget, DimensionInterface payType,
			MeasureUnit timeIncrement) {
		List<Entity> entities = new ArrayList<Entity>();
		entities.add(entity);
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		departments.add(departmentCode);
		List<FinancialSet> financialSets = new ArrayList<FinancialSet>();
		financialSets.add(budget);
		
		List<DimensionInterface> jobCodes;
		// A group job code or pay type is expanded to all of its leaves. Leaf salary data exists
		// only at leaf level. A null pay type is passed on as a single-element list.
		if (jobCode.isGroup()) {
			jobCodes = DimensionInterfaceUtil.extractAllLeaves(jobCode);
		} else {
			jobCodes = DimensionUtil.getList((DimensionInterface) jobCode);
		}
		
		List<DimensionInterface> payTypes;
		if (payType != null && payType.isGroup()) {
			payTypes = DimensionInterfaceUtil.extractAllLeaves(payType);
		} else {
			payTypes = DimensionUtil.getList((DimensionInterface) payType);
		}
		
		List<SalaryDetailDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes, (List<PayType>) (List) payTypes, timeIncrement);
		return sdiLeaves;
	}
	
	@Override
	protected Map<ThresholdMeasureEnum, AbstractQuantity> lookupBaselineDataByDataSet(FinancialSet baseLineDataSet, Entity entity, DepartmentCode departmentCode, DimensionInterface jobCode,
			MeasureUnit month) {
		Map<ThresholdMeasureEnum, AbstractQuantity> retMap = new HashMap<ThresholdMeasureEnum, AbstractQuantity>();

		// Only the budget salaries total is looked up. The month is always MeasureUnit.MONTH,
		// whatever argument is passed.
		AbstractQuantity aq = lookupThresholdBaselineDataByDataSet(baseLineDataSet, entity, departmentCode, jobCode, ThresholdMeasureEnum.BUD_SALARIES_TOTAL, MeasureUnit.MONTH);
		retMap.put(ThresholdMeasureEnum.BUD_SALARIES_TOTAL, aq);

		return retMap;
	}

}

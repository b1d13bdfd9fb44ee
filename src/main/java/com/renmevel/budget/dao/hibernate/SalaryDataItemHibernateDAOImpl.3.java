package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.DataItemDocumantationDAO;
import com.renmevel.budget.dao.SalaryDataItemDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptGroupJobCodeGroupDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeDifferential;
import com.renmevel.budget.differential.StaffingDeptJobCodeGroupDifferential;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.domain.SyntheticGroupHoursDataItem;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeRaise;
import com.renmevel.budget.salary.SalaryCalculationEntryView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractStaffingHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SalaryDataItemHibernateDAOImpl extends AbstractStaffingHibernateDAO implements SalaryDataItemDAO,  StaffingValidationDAO, DataItemDocumantationDAO, SQLStrategyDAO{

	/**
	 * Attaches to each salary item the raises that apply to it. A raise applies only when both its
	 * financial set and its entity equal the item's. Its department and job must then match in one
	 * of four ways. A plain code must be equal to the item's code. A group must have the item's
	 * code among its last descendents. Raises of any other subtype are ignored. Each item receives
	 * a list, which may be empty.
	 */
	private void processRaiseItems(List<SalaryDataItem> salaryItems, List<AbstractStaffingRaiseDataItem> raiseItems) {
    	// An empty or unusable salary list skips both the preload and the matching.
    	if (!isFilterable(salaryItems)) return;
    	// Identify all the possible groups and preload.
    	Set<CodeSet> d = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	Set<CodeSet> j = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		d.add(salary.getHours().getDepartmentCode().getCodeSet());
    		j.add(salary.getHours().getJob().getCodeSet());
    	}
    	// The returned groups are not kept. These calls serve only to load every department and
    	// job code group for the code sets in use, before the loop below calls getLastDescendents
    	// on them.
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(d), DepartmentCodeGroup.class);
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(j), JobCodeGroup.class);
    	
    	// Every raise is tested against every salary item, so the cost grows as salaries times
    	// raises.
    	for (SalaryDataItem salary : salaryItems) {
    		List<AbstractStaffingRaiseDataItem> raiseList = new ArrayList<AbstractStaffingRaiseDataItem>();
    		
			for (AbstractStaffingRaiseDataItem raise : raiseItems) {
    			// Financial set and entity act as the outer filter. Only raises that pass both
    			// reach the subtype checks.
    			if (salary.getFinSet().equals(raise.getFinancialSet()) && salary.getHours().getEntity().equals(raise.getEntity())) {
					if (raise instanceof StaffingDeptJobCodeRaise) {
						StaffingDeptJobCodeRaise deptJob = (StaffingDeptJobCodeRaise) raise;
						if (salary.getHours().getJob().equals(raise.getJob()) && salary.getHours().getDepartmentCode().equals(raise.getDepartment()))
							raiseList.add(deptJob);
    				}
    				else if (raise instanceof StaffingDeptJobCodeGroupRaise) {
    					StaffingDeptJobCodeGroupRaise deptJobGroup = (StaffingDeptJobCodeGroupRaise) raise;
    					if (deptJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && salary.getHours().getDepartmentCode().equals(raise.getDepartment()))
    						raiseList.add(deptJobGroup);
    				}
    				else if (raise instanceof StaffingDeptGroupJobCodeRaise) {
    					StaffingDeptGroupJobCodeRaise deptGroupJob = (StaffingDeptGroupJobCodeRaise) raise;
    					if (salary.getHours().getJob().equals(raise.getJob()) && deptGroupJob.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						raiseList.add(deptGroupJob);
    				}
    				else if (raise instanceof StaffingDeptGroupJobCodeGroupRaise) {
    					StaffingDeptGroupJobCodeGroupRaise deptGroupJobGroup = (StaffingDeptGroupJobCodeGroupRaise) raise;
    					if (deptGroupJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && deptGroupJobGroup.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						raiseList.add(deptGroupJobGroup);
    				}
    			}
    		}
    		salary.addRaiseValues(raiseList);
    	}
    }
    
	/**
	 * Uses the same matching rules as processRaiseItems, with pay type differentials in place of
	 * raises. The financial set and entity must match first. Then department and job are compared
	 * as a plain code or as a group's last descendents.
	 */
	private void processDifferentialItems(List<SalaryDataItem> salaryItems, List<AbstractStaffingPayTypeDifferential> diffItems) {
    	if (!isFilterable(salaryItems)) return;
    	// Identify all the possible groups and preload.
    	Set<CodeSet> d = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		d.add(salary.getHours().getDepartmentCode().getCodeSet());
    	}
    	Set<CodeSet> j = new HashSet<CodeSet>();		// Note this should be possible in one db call
    	for (SalaryDataItem salary : salaryItems) {
    		j.add(salary.getHours().getJob().getCodeSet());
    	}
    	// As in processRaiseItems, the results are discarded; the calls only load the groups ahead
    	// of the getLastDescendents calls below.
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(d), DepartmentCodeGroup.class);
    	getCodeGroupDAO().getCodeGroups(new ArrayList<CodeSet>(j), JobCodeGroup.class);
    	
    	for (SalaryDataItem salary : salaryItems) {
    		List<AbstractStaffingPayTypeDifferential> diffList = new ArrayList<AbstractStaffingPayTypeDifferential>();
			for (AbstractStaffingPayTypeDifferential diff : diffItems) {
    			if (salary.getFinSet().equals(diff.getFinancialSet()) && salary.getHours().getEntity().equals(diff.getEntity())) {
					if (diff instanceof StaffingDeptJobCodeDifferential) {
						StaffingDeptJobCodeDifferential deptJob = (StaffingDeptJobCodeDifferential) diff;
						if (salary.getHours().getJob().equals(diff.getJob()) && salary.getHours().getDepartmentCode().equals(diff.getDepartment()))
							diffList.add(deptJob);
    				}
    				else if (diff instanceof StaffingDeptJobCodeGroupDifferential) {
    					StaffingDeptJobCodeGroupDifferential deptJobGroup = (StaffingDeptJobCodeGroupDifferential) diff;
    					if (deptJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && salary.getHours().getDepartmentCode().equals(diff.getDepartment()))
    						diffList.add(deptJobGroup);
    				}
    				else if (diff instanceof StaffingDeptGroupJobCodeDifferential) {
    					StaffingDeptGroupJobCodeDifferential deptGroupJob = (StaffingDeptGroupJobCodeDifferential) diff;
    					if (salary.getHours().getJob().equals(diff.getJob()) && deptGroupJob.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						diffList.add(deptGroupJob);
    				}
    				else if (diff instanceof StaffingDeptGroupJobCodeGroupDifferential) {
    					StaffingDeptGroupJobCodeGroupDifferential deptGroupJobGroup = (StaffingDeptGroupJobCodeGroupDifferential) diff;
    					if (deptGroupJobGroup.getJob().getLastDescendents().contains(salary.getHours().getJob()) && deptGroupJobGroup.getDepartment().getLastDescendents().contains(salary.getHours().getDepartmentCode()))
    						diffList.add(deptGroupJobGroup);
    				}
    			}
    		}
    	}
    }
	
	/**
	 * Walks the four-level map in a fixed order: entity, then department, then job code, then
	 * financial set. It returns null when any level has no entry, so an item with no exact match
	 * gets no wage rate rather than a fallback.
	 */
	private StaffingWageRateDataItem lookupWageRate(AbstractStaffingHoursDataItem hoursLineItem, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap) {
	     Entity entity = hoursLineItem.getEntity();
	     DepartmentCode dep = hoursLineItem.getDepartmentCode();
	     JobCode jc = hoursLineItem.getJob();
	     FinancialSet fs = hoursLineItem.getBudget();
	     if (wagesMap.get(entity) != null && wagesMap.get(entity).get(dep) != null && wagesMap.get(entity).get(dep).get(jc) != null && wagesMap.get(entity).get(dep).get(jc).get(fs) != null)
	         return wagesMap.get(entity).get(dep).get(jc).get(fs);
	     else // TODO: complete search for balance, also order is department, job, not time, finset, entity
	         return null;
	}
	
	/**
	 * Every item is overwritten, including with null when no rate is found. This means a rate set
	 * earlier on the item does not survive this call.
	 */
	private void processWageRateItems(List<SalaryDataItem> sdiList, Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap) {
		       for (SalaryDataItem sdi : sdiList) {
		           sdi.setWages(lookupWageRate(sdi.getHours(), wagesMap));
		       }
	}

    @Override
    public void store(List<? extends Persistable> objects) {
        for (Persistable obj : objects) {
            store(obj);
        }
    }
    
    @Override
    public void storeTotalSalary(SalaryDataItem sdi, MeasureUnit measureUnit) {
    	AbstractStaffingHoursDataItem hours = sdi.getHours();
    	if (hours instanceof StaffingPayGroupHoursDataItem) {
    		logger.info("The AbstractStaffingHoursDataItem was a group type not a leaf. Not saving anything");
    		return;
    	}
    	if (hours instanceof SyntheticGroupHoursDataItem) {
    		logger.info("The AbstractStaffingHoursDataItem was a group type not a leaf. Not saving anything");
    		return;
    	}
    	
    	SalaryCalculationEntryView salaryCalculationEntryView = sdi.getSalaryCalculationEntryView();
    	ForecastEntryView forecastEntryView = salaryCalculationEntryView.getTotalSalariesByTime(measureUnit);
    	AbstractQuantity[] totalSalary =  forecastEntryView.getEntries();
    	StaffingHoursItemValue staffingHoursItemValue;
    	List<StaffingHoursItemValue> hoursValue = hours.getHourValues();
    	// The position of each hour value is used as an index into totalSalary. Entry i of the
    	// forecast view must therefore line up with hour value i. If there are more hour values
    	// than entries, the array index goes out of bounds. Values that are not pay type values
    	// leave their slot unused.
    	for (int i=0; i < hoursValue.size(); i++){
    		staffingHoursItemValue = hoursValue.get(i);
	    			if (staffingHoursItemValue instanceof StaffingPayTypeHoursItemValue){
	    				StaffingPayTypeHoursItemValue leafHoursValue = (StaffingPayTypeHoursItemValue)staffingHoursItemValue;
	    				// Both the quantity and its double form are stored, so the two fields hold
	    				// the same amount.
	    				leafHoursValue.setTotalSalary(totalSalary[i]);
	    				leafHoursValue.setTotalSalaryValue(totalSalary[i].doubleValue());
	    			}
    	}
    	
        getStaffingHoursDataItemDAO().saveOrUpdate(hours);

	}
    
    @Override
	public void store(Persistable obj) {
		SalaryDataItem sdi = (SalaryDataItem)obj;
        store(sdi, null);
    }
    
	@Override
    public void delete(Persistable obj) {
    	SalaryDataItem sdi = (SalaryDataItem)obj;
    	if( sdi instanceof SalaryDetailDataItem ){
    		SalaryDetailDataItem sddi = (SalaryDetailDataItem)sdi;

    		if( !sddi.getBudget().isDataSet() ){
    			// The tracking cache is told of the deletion before the rows are deleted.
    			deleteFromTrackingCache(sddi);
    			deleteLineItem( sddi );
    			delelteLineItemValues( sddi );
    		}
    	}
    }
    private void delelteLineItemValues(SalaryDetailDataItem salaryDetailItem) {
    	//Delete the values of this line item
    	List<SalaryDetailDataItemValue> salVals = salaryDetailItem.getSalaryDetailDataItemValues();
		// A null or empty value list deletes nothing.
		if( salVals != null && salVals.size() > 0 ){
			for (SalaryDetailDataItemValue salVal : salVals) {
				getHibernateTemplate().delete(salVal);
			}
		}
	}
    private void deleteLineItem(SalaryDetailDataItem salaryDetailItem) {
    	getHibernateTemplate().delete(salaryDetailItem);
	}
    /**
     * Only items without an object id, that is, not yet persisted, are recorded as created. Items
     * that have already been saved are ignored.
     */
    private void addToTrackingCache(SalaryDetailDataItem item) {
    	if (item.getObjectId() == null) {
    		// The dimension order here is budget, entity, department, job code, pay type. It
    		// matches deleteFromTrackingCache, and the two must stay the same for created and
    		// deleted entries to line up.
    		List dims = new ArrayList();
    		dims.add(0, item.getBudget());
    		dims.add(1, item.getEntity());
    		dims.add(2, item.getDepartmentCode());
    		dims.add(3, item.getJobCode());
    		dims.add(4, item.getPayType());
    		trackingCaches.get().get(SalaryDetailDataItem.class).addCreated(item, dims);
    	}
    }
    private void deleteFromTrackingCache(SalaryDetailDataItem item) {
    	List dims = new ArrayList();
    	dims.add(0, item.getBudget());
    	dims.add(1, item.getEntity());
    	dims.add(2, item.getDepartmentCode());
    	dims.add(3, item.getJobCode());
    	dims.add(4, item.getPayType());
    	trackingCaches.get().get(SalaryDetailDataItem.class).addDeleted(item, dims);
    }
	
    @Override
	public List<SalaryDataItem> getDataForReports(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}
    
    /**
     * Passes empty job code, pay type, spread method and forecast method lists. The isForecast
     * flag is not used.
     */
    @Override
    public List<SalaryDataItem> getSalaryForShortSession(List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> departments,boolean isForecast, MeasureUnit timeIncrement){
    	List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes= new ArrayList<DimensionInterface>();
		List<SpreadMethod> spreadMethods= new ArrayList<SpreadMethod>();
		List<ForecastMethod> forecastMethods= new ArrayList<ForecastMethod>();
		return getShortSessionSalary(financialSets, entities, departments, jobCodes, payTypes, spreadMethods, forecastMethods, timeIncrement);
    	
    }
    
    
    /**
     * Builds salary items from short-session hours lines. Leaf items come first, then one set of
     * group items for the pay type groups found under payTypes. Raises are attached before wage
     * rates are set.
     */
    public List<SalaryDataItem> getShortSessionSalary(List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, List<SpreadMethod> spreadMethods, List<ForecastMethod> forecastMethods,
			MeasureUnit timeIncrement) {
	    List<SalaryDataItem> sdiList = new ArrayList<SalaryDataItem>();
		List<StaffingWageRateDataItem> wages = getStaffingWageRateDAO().getShortSessionStaffingWageRateData(entities, departments, jobCodes, financialSets);
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<FinancialSet, StaffingWageRateDataItem>>>> wagesMap = generateWageRateItemMap(wages);

		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getShortSessionStaffingRaiseData(financialSets, entities);
		// Hours are fetched for the leaf pay types only. The groups are rebuilt afterwards from
		// those same hours lines.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);
		List<AbstractStaffingHoursDataItem> hoursline = getStaffingHoursDataItemDAO().getShortSessionData(financialSets, entities, departments, jobCodes, payTypeLeaves, spreadMethods, forecastMethods, timeIncrement);
		sdiList.addAll(generateSalaryLeafLineItems(hoursline));
		// Unchecked cast: every group in the pay type subtree is expected to be a
		// PayTypeCodeGroup.
		sdiList.addAll(generateSalaryGroupLineItems((List<PayTypeCodeGroup>)(List<?>)payTypeGroups, hoursline));
	    processRaiseItems(sdiList, raises);
		processWageRateItems(sdiList, wagesMap);
		return sdiList;
	}
    
    @Override
    public List<SalaryDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
    	throw new UnsupportedOperationException();
    }
    
    
    /**
     * Each combination is read by position: 0 is entity, 1 is department, 2 is job code, 3 is pay
     * type. A shorter array throws an index exception.
     */
    @Override
    public List<SalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId){
    	List<SalaryDataItem> retDataItemList = new ArrayList<SalaryDataItem>();
    	
    	// if list contains 0 element return empty list
    	
    	if (!isFilterable(dimensionCombinations)) return retDataItemList;

    	
    	Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    	
    	// The combinations are flattened into four independent sets. The query below can therefore
    	// return cross combinations that were never asked for. filterExtraDataItems narrows the
    	// result back to the requested tuples.
    	for (DimensionInterface[] dimensionCombination : dimensionCombinations){
    		DimensionInterface entity = dimensionCombination[0];
    		entitySet.add(entity);
    		DimensionInterface department = dimensionCombination[1];
    		deptSet.add(department);
    		DimensionInterface jobCode = dimensionCombination[2];
    		jobCodeSet.add(jobCode);
    		DimensionInterface payCode = dimensionCombination[3];
    		payTypeSet.add(payCode);
    	}
    	
    	List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    	List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    	List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
    	List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
    	
    	

    	// With no entity there is nothing to query, so an empty list is returned.
    	if (!isFilterable(entityList)) return retDataItemList; //we need the Entity parameter
    	// Departments, job codes and pay types must each have entries
    	if( isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList)){
    		
    		List<SalaryDataItem> largeListOfDataItems = getSalary(finSetList, (List<Entity>)(List<?>)entityList, deptList, jobCodeList, payTypeList, timeIncrement);
    		
      		//Now remove any duplicates
      		Set<SalaryDataItem> dupRemover = new HashSet<SalaryDataItem>(largeListOfDataItems);  		
      		List<SalaryDataItem> noDupList = new ArrayList<SalaryDataItem>(dupRemover);
      		// Only detail items survive this step, and only those whose dimensions match one of
      		// the requested combinations.
      		List<SalaryDetailDataItem> actualListOfDataItems = filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
      		
      		return (List<SalaryDataItem>)(List<?>)actualListOfDataItems;
    	}
    	
    	return retDataItemList;
    }
    
    @Override
    public List<SalaryDataItem> getDataByDataSetWithBudgetProcess(List<FinancialSet> finSetList,
    		List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess) {

    	// Used without filtering, so items outside the exact requested combinations, and items
    	// that are not detail items, can be returned.
    	return retrieveDataByDataSetWithBudgetProcess(finSetList,dimensionCombinations,timeIncrement,budgetProcess,false);
    }
    
    @Override
    public List<SalaryDataItem> getDataByDataSetForDirectEntry(List<FinancialSet> finSetList,
    		List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
    	// Direct entry filters the result down to detail items that match the requested
    	// combinations.
    	return retrieveDataByDataSetWithBudgetProcess(finSetList, dimensionCombinations, 
    			timeIncrement, budgetProcess, true);
    }



	/**
	 * Uses the same flattening and emptiness rules as getDataByDataSet, with the budget process
	 * passed to the query. When needFilter is false, the de-duplicated list is returned as is.
	 */
	private List<SalaryDataItem> retrieveDataByDataSetWithBudgetProcess(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement,
			BudgetProcess budgetProcess, boolean needFilter) {
		List<SalaryDataItem> retDataItemList = new ArrayList<SalaryDataItem>();

    	// if list contains 0 element return empty list
    	
    	if (!isFilterable(dimensionCombinations)) return retDataItemList;

    	
    	Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
    	Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
    	
    	for (DimensionInterface[] dimensionCombination : dimensionCombinations){
    		DimensionInterface entity = dimensionCombination[0];
    		entitySet.add(entity);
    		DimensionInterface department = dimensionCombination[1];
    		deptSet.add(department);
    		DimensionInterface jobCode = dimensionCombination[2];
    		jobCodeSet.add(jobCode);
    		DimensionInterface payCode = dimensionCombination[3];
    		payTypeSet.add(payCode);
    	}
    	
    	List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
    	List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
    	List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
    	List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
    	
    	

    	if (!isFilterable(entityList)) return retDataItemList; //we need the Entity parameter
    	// Departments, job codes and pay types must each have entries
    	if( isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList) ){
    		
    		List<SalaryDataItem> largeListOfDataItems = getSalary(finSetList, (List<Entity>)(List<?>)entityList, deptList, jobCodeList, payTypeList, timeIncrement, budgetProcess, false);
    		// A null or empty query result becomes a new empty list, so callers never receive
    		// null.
    		if( largeListOfDataItems == null || largeListOfDataItems.isEmpty() ){
    			return new ArrayList<SalaryDataItem>();
    		}
    		//Now remove any duplicates
      		Set<SalaryDataItem> dupRemover = new HashSet<SalaryDataItem>(largeListOfDataItems);  		
      		List<SalaryDataItem> noDupList = new ArrayList<SalaryDataItem>(dupRemover);
      		
      		// Without the filter, group items and cross combinations from the flattened query
      		// remain in the result.
      		if (!needFilter) {
      			return noDupList;
      		} else {
      			List<SalaryDetailDataItem> actualListOfDataItems = filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
      			return (List<SalaryDataItem>)(List<?>)actualListOfDataItems;
      		}
    	}
    	
    	return retDataItemList;
	}
       
}

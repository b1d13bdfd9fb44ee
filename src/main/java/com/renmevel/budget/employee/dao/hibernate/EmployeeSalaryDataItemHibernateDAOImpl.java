package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO;
import com.renmevel.budget.dao.StaffingRaiseDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.dao.hibernate.EmployeeRaiseDAO;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.dao.EmployeeWageRateDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.EmployeeRaiseDataItemWrapper;
import com.renmevel.budget.raise.StaffingRaiseDataItemWrapper;
import com.renmevel.budget.salary.EmployeeBaseSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItem;
import com.renmevel.budget.salary.EmployeeSalaryDataItemValue;
import com.renmevel.budget.salary.EmployeeSalaryJobCodeDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.common.dao.RaiseCodeDAO;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;

public class EmployeeSalaryDataItemHibernateDAOImpl
		extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO  {
	
	protected StaffingRaiseDAO staffingRaiseDAO;
	protected EmployeeRaiseDAO employeeRaiseDAO;
	protected EmployeeHoursDataItemDAO employeeHoursDataItemDAO;
	
	protected EmployeeWageRateDataItemDAO employeeWageRateDataItemDAO;
	
	protected StaffingPayTypeDifferentialsDAO staffingPayTypeDifferentialsDAO;
	protected CodeGroupDAO codeGroupDAO;

	public CodeGroupDAO getCodeGroupDAO() {
		return codeGroupDAO;
	}

	public void setCodeGroupDAO(CodeGroupDAO codeGroupDAO) {
		this.codeGroupDAO = codeGroupDAO;
	}

	/**
	 * @return the employeeHoursDataItemDAO
	 */
	public EmployeeHoursDataItemDAO getEmployeeHoursDataItemDAO() {
		return employeeHoursDataItemDAO;
	}

	/**
	 * @param employeeHoursDataItemDAO the employeeHoursDataItemDAO to set
	 */
	public void setEmployeeHoursDataItemDAO(EmployeeHoursDataItemDAO employeeHoursDataItemDAO) {
		this.employeeHoursDataItemDAO = employeeHoursDataItemDAO;
	}

	public StaffingPayTypeDifferentialsDAO getStaffingPayTypeDifferentialsDAO() {
		return staffingPayTypeDifferentialsDAO;
	}

	public void setStaffingPayTypeDifferentialsDAO(
			StaffingPayTypeDifferentialsDAO staffingPayTypeDifferentialsDAO) {
		this.staffingPayTypeDifferentialsDAO = staffingPayTypeDifferentialsDAO;
	}

	private static final String EMP_SALARY_ITEM = "EmployeeSalaryDataItem";
	private static final String EMP_SALARY_VALUE = "EmployeeSalaryDataItemValue";

	private static final Logger LOG = Logger.getLogger (EmployeeSalaryDataItemHibernateDAOImpl.class);
	private static final DimensionsEnum[] DIM_ENUM_ARRAY = {DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT,
		DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE};

	private static final int DIRECT_ENTRY = 3;
	private static final int WAGE_RATE = 12;

	private RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.MONEY_PER_STATISTIC;
	}

	public EmployeeRaiseDAO getEmployeeRaiseDAO() {
		return employeeRaiseDAO;
	}

	public void setEmployeeRaiseDAO(EmployeeRaiseDAO employeeRaiseDAO) {
		this.employeeRaiseDAO = employeeRaiseDAO;
	}

	public EmployeeWageRateDataItemDAO getEmployeeWageRateDataItemDAO() {
		return employeeWageRateDataItemDAO;
	}

	public void setEmployeeWageRateDataItemDAO(EmployeeWageRateDataItemDAO employeeWageRateDataItemDAO) {
		this.employeeWageRateDataItemDAO = employeeWageRateDataItemDAO;
	}

	public StaffingRaiseDAO getStaffingRaiseDAO() {

		return this.staffingRaiseDAO;
	}

	public void setStaffingRaiseDAO(StaffingRaiseDAO staffingRaiseDAO) {
		this.staffingRaiseDAO = staffingRaiseDAO;
	}

	public RaiseCodeDAO getRaiseCodeDAO()
	{
		// Looked up from the Spring context on each call instead of being injected.
		return (RaiseCodeDAO) SpringBeanLocator.getBean("raiseCodeDAO");
	}


	@Override
	protected void deleteLineItem (EmployeeSalaryDataItem item) {
		// record the deletion in the tracking cache
		if( item != null && item instanceof TrackingItem && getDomainClass().isInstance(item) ) {
			// The tracking cache is keyed by the item's runtime class, while saveLineItem keys by
			// getDomainClass().
			trackingCaches.get().get(item.getClass()).addDeleted(item, ((TrackingItem) item).getTrackingCacheKey());
		}
		// items of a budget that has been data set are not deleted here
		if(!item.getBudget().isDataSet()){
			getHibernateTemplate().delete(item);
		}
	}

	@Override
	protected boolean needPersistentValue() {
		return true;
	}

	@Override
	protected List<EmployeeSalaryDataItemValue> getDataItemValues(EmployeeSalaryDataItem dataItem) {
		return dataItem.getEmployeeSalaryDataItemValues();
	}

	@Override
	protected void saveLineItem (EmployeeSalaryDataItem item) {
		// record new items in the tracking cache
		if(item.getObjectId() == null && item instanceof TrackingItem && getDomainClass().isInstance(item) ) {
			trackingCaches.get().get(getDomainClass()).addCreated(item, ((TrackingItem) item).getTrackingCacheKey());
		}
		// items of a budget that has been data set are not stored here
		if(!item.getBudget().isDataSet()) {
			super.storeByEntity(EMP_SALARY_ITEM, item);
		}
	}

	private void saveItemValues(EmployeeSalaryDataItem item, Long applicationUserId) {
		// An explicit user id wins. Otherwise the id is taken from the long session.
		if ( applicationUserId != null ) {
			updateAuditable(item.getEmployeeSalaryDataItemValues(), applicationUserId);
		}
		else {
			updateAuditable(item.getEmployeeSalaryDataItemValues(), LongSessionUtil.getApplicationUserId());
		}
		// Each value is saved separately, after the audit fields are set, so the values carry the
		// current user.
		for (EmployeeSalaryDataItemValue value : item.getEmployeeSalaryDataItemValues())
		{
			getHibernateTemplate().saveOrUpdate(value);
		}
	}
	
	@Override
	public void saveOrUpdateEmployeeSalaryItem(EmployeeSalaryDataItem item, Long applicationUserId) {

			// The line item is saved before its values, so the values can refer to a persisted
			// item.
			saveLineItem(item);
			saveItemValues(item, applicationUserId);

	}
	
	@Override
	public void saveOrUpdateEmployeeSalaryDataItem(EmployeeBaseSalaryDataItem sdi, Long applicationUserId)
	{
		if ( sdi instanceof EmployeeSalaryDataItem )
		{
			/*
			 * A salary data item must carry some employee specific information, that is hours.
			 * A wage rate item without hours is not saved, as no hours were entered for it.
			 */
			if( sdi.isWageRate() && sdi.getHours() == null )
			{
				LOG.warn("There was a " + EMP_SALARY_ITEM + " that did not have hours. This item was not saved! " + sdi.getKey());
				return;
			}
			
			// record new items in the tracking cache
			if( sdi.getObjectId() == null ) {
				@SuppressWarnings("rawtypes")
				Class dClass = getDomainClass();
				trackingCaches.get().get(dClass).addCreated(sdi, ((EmployeeSalaryDataItem) sdi).getTrackingCacheKey() );
			}
			EmployeeSalaryDataItem sddi = (EmployeeSalaryDataItem)sdi;
			if(!sddi.getBudget().isDataSet()){
				getHibernateTemplate().saveOrUpdate(sdi);
			}

			// Values are saved even when the budget is data set and the item itself was skipped.
			saveItemValues((EmployeeSalaryDataItem)sdi, applicationUserId);
		}

		// NullWageRateDataItem stands for "no wages", so it is never stored.
		if ( sdi.getWages() != null && !(sdi.getWages() instanceof NullWageRateDataItem)  )
		{
			getEmployeeWageRateDataItemDAO().store(sdi.getWages());

		}

		if( sdi.getPayTypeDifferential() != null )
		{

			// A wrapper stores only its child differential, and only when the child has values.
			// This avoids persisting empty differential rows.
			if (sdi.getPayTypeDifferential() instanceof StaffingPayTypeDifferentialWrapper ) {
				StaffingPayTypeDifferentialWrapper wrapper = (StaffingPayTypeDifferentialWrapper) sdi.getPayTypeDifferential();
				if (!wrapper.getChildDifferential().getPayTypeDifferentialValues().isEmpty()) {
					LOG.info("Store StaffingPayTypeDifferentialWrapper: " + wrapper.getChildDifferential().getKey() );
					getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildDifferential());
				}
			} else {
				getStaffingPayTypeDifferentialsDAO().store(sdi.getPayTypeDifferential());
			}

		}

		// Raises are stored only for job code items. Other salary items skip this block even when
		// they carry a raises map.
		if ( sdi instanceof EmployeeSalaryJobCodeDataItem )
		{

			Map<RaiseCode, AbstractStaffingRaiseDataItem> raisesMap = sdi.getRaisesMap();
			if( raisesMap != null && !raisesMap.isEmpty() ) {

				Set<RaiseCode> raiseCodes = raisesMap.keySet();
				for( RaiseCode raiseCode : raiseCodes )
				{
					AbstractStaffingRaiseDataItem raiseDataItem = raisesMap.get( raiseCode );
					// Each raise is routed by its concrete type. Staffing wrappers store their
					// child, employee wrappers store the wrapped employee raise, and anything else
					// goes to the staffing raise DAO.
					if ( raiseDataItem instanceof StaffingRaiseDataItemWrapper ) {
						StaffingRaiseDataItemWrapper wrapper = ((StaffingRaiseDataItemWrapper) raiseDataItem);
						if (!wrapper.getChildRaise().getStaffingRaiseDataItemValue().isEmpty()) {
							// only persist the child raise if it contains raise values
							LOG.info("Store StaffingRaiseDataItemWrapper: " + wrapper.getChildRaise().getKey());
							// The child raise goes through the pay type differentials DAO, not the
							// staffing raise DAO.
							getStaffingPayTypeDifferentialsDAO().store(wrapper.getChildRaise());
						}
					} else if ( raiseDataItem instanceof EmployeeRaiseDataItemWrapper ) {
						getEmployeeRaiseDAO().store( ((EmployeeRaiseDataItemWrapper)raiseDataItem).getEmployeeRaiseDataItem() );					
					} else {
						getStaffingRaiseDAO().store( raiseDataItem );					
					}
				}
			}

		}
	}

	@Override
	public Class getDomainClass() {
			return EmployeeSalaryDataItem.class;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		// Always returns null, not an empty list.
		return null;
	}




	/**
	 * getData is a paged call to return a series of EmployeeSalaryDataItems,
	 * filtered by the given financial sets and dimension values.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		// The raw list is passed as entity keys. The other dimensions are cast through raw List to
		// their concrete types without checks.
		List primaryKeyList = getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);

		List<EmployeeSalaryDataItem> actualListOfDataItems;
		actualListOfDataItems = getPagedDataFromParameters(
				financialSets,primaryKeyList, (List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT), 
				(List<JobCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.JOB_CODE), 
				(List<PayType>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.PAY_TYPE), 
				(List<Employee>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.EMPLOYEE), 
				startIndex, batchSize, orderDescriptor, ascDescFlag, timeIncrement);
		return actualListOfDataItems;
	}

	/**
	 * Returns the salary data items that match the given combinations of
	 * entity, department, job code, pay type and employee.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
		// This list is typed to the base salary class but is only ever returned empty. The raw
		// cast lets it stand in for the declared return type.
		List<EmployeeBaseSalaryDataItem> retDataItemList = new ArrayList<EmployeeBaseSalaryDataItem>();

		if(!isFilterable(dimensionCombinations)){
			// right out
			return (List)retDataItemList;
		}

		// Sets collapse repeated dimension values across combinations, so each value is queried
		// once. For example, two combinations that share an entity and differ only by employee
		// give one entity and two employees.
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		for(DimensionInterface[] dimensionCombination : dimensionCombinations){
			// Each combination is read by position: 0 entity, 1 department, 2 job code, 3 pay
			// type, 4 employee. An array shorter than five elements throws
			// ArrayIndexOutOfBoundsException here.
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

		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employeeList = new ArrayList<DimensionInterface>(employeeSet);

		// With no entity there is nothing to query, so the result is an empty list without hitting
		// the database.
		if(!isFilterable(entityList)){
			// right out
			return (List)retDataItemList;
		}
		// The query below uses the cross product of the collected values, so it can return items
		// that match no single requested combination. filterExtraDataItems narrows the result back
		// to the exact combinations.
		if(isFilterable(deptList)
				&& isFilterable(jobCodeList) 
				&& isFilterable(payTypeList) 
				&& isFilterable(employeeList)){

			// load all data items for the collected dimension values
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems = getEmployeeSalary(
					finSetList, (List)entityList, deptList, jobCodeList, payTypeList, employeeList, timeIncrement, null, false);

			// remove duplicates
			Set<EmployeeBaseSalaryDataItem> dupRemover = new HashSet<EmployeeBaseSalaryDataItem>(largeListOfDataItems);
			List<EmployeeBaseSalaryDataItem> noDupList = new ArrayList<EmployeeBaseSalaryDataItem>(dupRemover);
			// keep only the items that match one of the requested combinations

			List<EmployeeSalaryDataItem> actualListOfDataItems =
				filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
			return actualListOfDataItems;
		}
		// If any of department, job code, pay type or employee lists is not filterable, the result
		// is empty rather than unfiltered.
		return (List)retDataItemList;
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EmployeeSalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, boolean assembleThresholds) {

		// assembleThresholds is ignored
		return getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
	}
}

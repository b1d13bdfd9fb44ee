/*
 * Reads and writes employee salary line items and their period values, keyed by entity,
 * department, job code, pay type, employee and financial set. Most reads collect object ids with
 * native SQL on a short session, after loading filter ids into holder temp tables, then load items
 * and values by id in batches and join them by dimension key. Salary assembly indexes wage rates,
 * raises, differentials, hours and justifications in nested maps, attaches them to leaf items and
 * builds job code or pay type group items above those. Calculations call stored procedures fed
 * through temp tables, then roll results up to job code and general ledger.
 */
package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.dao.StaffingPayTypeDifferentialsDAO;
import com.renmevel.budget.dao.StaffingRaiseDAO;
import com.renmevel.budget.dao.StaffingValidationDAO;
import com.renmevel.budget.dao.hibernate.EmployeeRaiseDAO;
import com.renmevel.budget.differential.AbstractStaffingPayTypeDifferential;
import com.renmevel.budget.differential.StaffingPayTypeDifferentialWrapper;
import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.EmployeeHoursDataItem;
import com.renmevel.budget.domain.EmployeeSyntheticGroupHoursDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.domain.StaffingJobCodeDataItemDocumenation;
import com.renmevel.budget.employee.dao.EmployeeHoursDataItemDAO;
import com.renmevel.budget.employee.dao.EmployeeSalaryDataItemDAO;
import com.renmevel.budget.employee.dao.EmployeeWageRateDataItemDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.Forecast;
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
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.wagerate.EmployeeWageRateDataItem;
import com.renmevel.budget.wagerate.NullWageRateDataItem;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.dao.RaiseCodeDAO;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.HashSizeSeeds;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.apache.commons.collections.ListUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Extends the generic fact data DAO for salary items and values and also serves the staffing
 * validation and SQL strategy contracts. The instance fields are only the injected collaborator
 * DAOs; per-call state lives in the tracking cache map returned by trackingCaches.get(), keyed by
 * domain class, in holder temp tables filled on short sessions, and in the nested lookup maps each
 * assembly call builds for itself.
 */
public class EmployeeSalaryDataItemHibernateDAOImpl
		extends AbstractFactDataHibernateDAO<EmployeeSalaryDataItem, EmployeeSalaryDataItemValue>
		implements EmployeeSalaryDataItemDAO, StaffingValidationDAO, SQLStrategyDAO  {
	
	/**
	 * Collaborators set through the setters in this class. Salary assembly reads staffing raises
	 * and employee raises through the two raise DAOs, hours through the hours DAO, wage rates
	 * through the wage rate DAO and differentials through the differentials DAO. Saves of
	 * assembled items write back through the same DAOs.
	 */
	protected StaffingRaiseDAO staffingRaiseDAO;
	protected EmployeeRaiseDAO employeeRaiseDAO;
	protected EmployeeHoursDataItemDAO employeeHoursDataItemDAO;
	
	protected EmployeeWageRateDataItemDAO employeeWageRateDataItemDAO;
	
	protected StaffingPayTypeDifferentialsDAO staffingPayTypeDifferentialsDAO;
	/**
	 * Supplies unsecured parent code groups for departments and job codes, used by
	 * retrieveParentsForHQLCondition to widen raise and differential reads to groups, and by the
	 * Builder's addAllParents helpers.
	 */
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

	/**
	 * Hibernate entity name passed to storeByEntity when a line item is saved, and named in the
	 * warning logged when a wage rate item without hours is skipped.
	 */
	private static final String EMP_SALARY_ITEM = "EmployeeSalaryDataItem";
	private static final String EMP_SALARY_VALUE = "EmployeeSalaryDataItemValue";

	private static final Logger LOG = Logger.getLogger (EmployeeSalaryDataItemHibernateDAOImpl.class);
	/**
	 * Coordinate order entity, department, job code, pay type, employee. mergeTrackingCacheList
	 * fills coordinate arrays in this order, matching the column order of the coordinate SQL, and
	 * the wage rate and adjust procedures load exactly these dimensions into temp tables.
	 */
	private static final DimensionsEnum[] DIM_ENUM_ARRAY = {DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT,
		DimensionsEnum.JOB_CODE, DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE};

	/**
	 * Forecast method codes matched against forecast_method_parameters.forecast_method in the
	 * native object id queries: DIRECT_ENTRY is bound as :defm in getSalaryObjectIdsWithDE, and
	 * WAGE_RATE as :wrfm in both the with-hours and the without-hours queries.
	 */
	private static final int DIRECT_ENTRY = 3;
	private static final int WAGE_RATE = 12;

	/**
	 * Rate type handed to initializeForecastMethodContext for every item whose forecast method is
	 * not an actuals method, in preInitializeForecastSpreadParameters.
	 */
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

	/**
	 * Fetched from the Spring bean locator on every call instead of being injected;
	 * getEmployeeSalary and getEmployeeSalarywithHours use it to list all raise codes for the
	 * employee raise query.
	 */
	public RaiseCodeDAO getRaiseCodeDAO()
	{
		return (RaiseCodeDAO) SpringBeanLocator.getBean("raiseCodeDAO");
	}


	/**
	 * The item goes into the deleted set of the tracking cache entry for its runtime class, under
	 * the cache key the item computes itself, before the row is touched. Tracking therefore
	 * happens even when the Hibernate delete is skipped because the budget is a data set.
	 */
	@Override
	protected void deleteLineItem (EmployeeSalaryDataItem item) {
		// record the deletion in the tracking cache
		if( item != null && item instanceof TrackingItem && getDomainClass().isInstance(item) ) {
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

	/**
	 * Gives the superclass the value list held on the item itself, so values are always read from
	 * the item's own collection.
	 */
	@Override
	protected List<EmployeeSalaryDataItemValue> getDataItemValues(EmployeeSalaryDataItem dataItem) {
		return dataItem.getEmployeeSalaryDataItemValues();
	}

	/**
	 * Only items without an object id are registered in the created set, so an item already
	 * persisted is not registered again on a later save. The entry is looked up by getDomainClass,
	 * and the write goes through storeByEntity with the entity name.
	 */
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

	/**
	 * Stamps audit fields on every value with the given user id, or with the long session's user
	 * when none is passed, then saves or updates each value one by one. The item's value list must
	 * be present; an empty list writes nothing here.
	 */
	private void saveItemValues(EmployeeSalaryDataItem item, Long applicationUserId) {
		if ( applicationUserId != null ) {
			updateAuditable(item.getEmployeeSalaryDataItemValues(), applicationUserId);
		}
		else {
			updateAuditable(item.getEmployeeSalaryDataItemValues(), LongSessionUtil.getApplicationUserId());
		}
		for (EmployeeSalaryDataItemValue value : item.getEmployeeSalaryDataItemValues())
		{
			getHibernateTemplate().saveOrUpdate(value);
		}
	}
	
	/**
	 * Writes the line item through saveLineItem, with its tracking and data set rules, and then
	 * its values through saveItemValues with the given or session user id.
	 */
	@Override
	public void saveOrUpdateEmployeeSalaryItem(EmployeeSalaryDataItem item, Long applicationUserId) {

			saveLineItem(item);
			saveItemValues(item, applicationUserId);

	}
	
	/**
	 * Persists an assembled salary item together with what assembly attached to it. A leaf
	 * EmployeeSalaryDataItem is tracked, saved and has its values written; the wage rate item and
	 * pay type differential are then stored for any kind of item, and job code items also store
	 * their raises. A wage rate leaf without hours returns at once, so none of its related objects
	 * are stored either.
	 */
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
				// Registered before saveOrUpdate runs, while the missing object id still marks the
				// item as new; after the save the same test could no longer tell it apart.
				trackingCaches.get().get(dClass).addCreated(sdi, ((EmployeeSalaryDataItem) sdi).getTrackingCacheKey() );
			}
			// The row write is skipped for data set budgets, but the values below are still saved
			// for every leaf, using the given or session user id.
			EmployeeSalaryDataItem sddi = (EmployeeSalaryDataItem)sdi;
			if(!sddi.getBudget().isDataSet()){
				getHibernateTemplate().saveOrUpdate(sdi);
			}

			saveItemValues((EmployeeSalaryDataItem)sdi, applicationUserId);
		}

		// A NullWageRateDataItem stands in for a missing wage and is never stored; any other wage
		// object is stored through the wage rate DAO.
		if ( sdi.getWages() != null && !(sdi.getWages() instanceof NullWageRateDataItem)  )
		{
			getEmployeeWageRateDataItemDAO().store(sdi.getWages());

		}

		if( sdi.getPayTypeDifferential() != null )
		{

			// A wrapper is what findPayTypeDifferential returns when the differential was found on
			// another department or job. Only its child differential is stored, and only when that
			// child holds values, while a plain differential is stored as is.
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

		// Only job code items carry raises to store. A staffing raise wrapper persists its child
		// raise when that child has values, an employee raise wrapper stores the wrapped employee
		// raise through the employee raise DAO, and any other raise goes to the staffing raise
		// DAO.
		if ( sdi instanceof EmployeeSalaryJobCodeDataItem )
		{

			Map<RaiseCode, AbstractStaffingRaiseDataItem> raisesMap = sdi.getRaisesMap();
			if( raisesMap != null && !raisesMap.isEmpty() ) {

				Set<RaiseCode> raiseCodes = raisesMap.keySet();
				for( RaiseCode raiseCode : raiseCodes )
				{
					AbstractStaffingRaiseDataItem raiseDataItem = raisesMap.get( raiseCode );
					if ( raiseDataItem instanceof StaffingRaiseDataItemWrapper ) {
						StaffingRaiseDataItemWrapper wrapper = ((StaffingRaiseDataItemWrapper) raiseDataItem);
						if (!wrapper.getChildRaise().getStaffingRaiseDataItemValue().isEmpty()) {
							// only persist the child raise if it contains raise values
							LOG.info("Store StaffingRaiseDataItemWrapper: " + wrapper.getChildRaise().getKey());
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

	/**
	 * Also the key of the tracking cache entry used when new items are registered on save.
	 */
	@Override
	public Class getDomainClass() {
			return EmployeeSalaryDataItem.class;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass, List<String> recipients) {
		return null;
	}




	/**
	 * getData is a paged call to return a series of EmployeeSalaryDataItems,
	 * filtered by the given financial sets and dimension values.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		// Entity ids are passed raw while the other dimension lists are cast through List to their
		// domain types; the casts are unchecked, so each list must hold that type, or a
		// ClassCastException appears later in the paged read.
		List primaryKeyList = getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);

		List<EmployeeSalaryDataItem> actualListOfDataItems;
		// The session id is not read; paging, ordering, direction and time increment go straight
		// to getPagedDataFromParameters.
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
		// Empty result built as base salary items and cast to the salary item list type on each
		// early return.
		List<EmployeeBaseSalaryDataItem> retDataItemList = new ArrayList<EmployeeBaseSalaryDataItem>();

		// No combinations means nothing to match, so an empty list comes back without any query.
		if(!isFilterable(dimensionCombinations)){
			// right out
			return (List)retDataItemList;
		}

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		// Each combination is read by position: entity at 0, department 1, job code 2, pay type 3,
		// employee 4. The sets keep one copy per value, so the load below filters on the union of
		// values even though only exact combinations are returned.
		for(DimensionInterface[] dimensionCombination : dimensionCombinations){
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

		if(!isFilterable(entityList)){
			// right out
			return (List)retDataItemList;
		}
		// A load runs only when every dimension has at least one value; otherwise an empty list is
		// returned. Union filters can load combinations never asked for: requesting E1-D1 and
		// E2-D2 also loads E1-D2 and E2-D1, which is why the result is matched again against the
		// combinations.
		if(isFilterable(deptList)
				&& isFilterable(jobCodeList) 
				&& isFilterable(payTypeList) 
				&& isFilterable(employeeList)){

			// load all data items for the collected dimension values
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems = getEmployeeSalary(
					finSetList, (List)entityList, deptList, jobCodeList, payTypeList, employeeList, timeIncrement, null, false);

			// remove duplicates
			Set<EmployeeBaseSalaryDataItem> dupRemover = new HashSet<EmployeeBaseSalaryDataItem>(largeListOfDataItems);
			// Copying through a HashSet drops repeats but also the load order; the final order
			// comes from the combination list. Group and job code items built by getEmployeeSalary
			// are dropped first, so only leaf salary items are matched.
			List<EmployeeBaseSalaryDataItem> noDupList = new ArrayList<EmployeeBaseSalaryDataItem>(dupRemover);
			// keep only the items that match one of the requested combinations

			return filterExtraDataItems(extractSalaryDetailItems(noDupList), dimensionCombinations);
		}
		return (List)retDataItemList;
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Delegates with a null session id, which the four-argument form does not read; the threshold
	 * flag is not passed on.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, boolean assembleThresholds) {

		// assembleThresholds is ignored
		return getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
	}

    /**
     * Counts distinct entity, department, job code, pay type and employee coordinates with one
     * native SQL count over a grouped subquery. The first financial set decides the source: data
     * set values are counted from the expense value table filtered by data type ids, budgets from
     * the parameter item table filtered by data set ids. Pay types filter only when filterable;
     * entities always add their clause.
     */
    @Override
    public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
                                           Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                           MeasureUnit timeIncrement,
                                           String sessionId) {
        // Its own session and transaction are used because processTemp fills the department, job
        // code and employee holder tables on this session, and the count query's subqueries read
        // those rows on the same connection before the commit in finally.
        Session shortSession = getNewSession();
        shortSession.beginTransaction();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;

        String inStatement = null;

        List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodes = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypes = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> employees = dimsMap.get(DimensionsEnum.EMPLOYEE);


        int retValue = 0;

        Long startTime = System.currentTimeMillis();
        // Only departments, job codes and employees go through holder tables; entities, pay types
        // and data sets or types are bound as JDBC parameters instead.
        processTemp(departments, DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
        processTemp(employees, DimensionsEnum.EMPLOYEE, shortSession);

        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - process temp: " + (endTime - startTime) / 1000 + " seconds.");

        // Each template's single question mark is expanded by splitParamsForJDBC for the id set,
        // and the bind position of each id is recorded in the matching parameter map.
        String entityStatement = " t.entity_id IN (?) ";
        String payTypeStatement = " t.pay_type_id IN (?) ";
        String dataTypeStatement = " t.data_type_id IN (?) ";

        // parameter maps (bind index -> object id) for the prepared statement
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<>();

        List<DataType> dataTypes = new ArrayList<>();
        for (FinancialSet fs : financialSets) {
            dataTypes.add(fs.getType());
        }
        // The whole request counts as actual data when the first financial set is a data set; an
        // empty set list counts as budget data.
        boolean isActual = !financialSets.isEmpty() && financialSets.get(0).isDataSet();

        // create binding parameters for the query
        long nextIndex = 1;

        StringBuffer retStrEnt = new StringBuffer();
        // splitParamsForJDBC returns the next free bind position, so entity, pay type and data set
        // placeholders are numbered consecutively in the same order their clauses are appended to
        // the SQL.
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);

        StringBuffer retStrPay = new StringBuffer();
        if (isFilterable(payTypes)) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);
        }

        StringBuffer retStrDataSet = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(isActual ? getObjectIdSet(dataTypes) : getObjectIdSet(financialSets),
                isActual ? dataTypeStatement : " t.data_set_id IN (?) ", retStrDataSet, parameterMapForDataSet, nextIndex);

        StringBuffer sb = new StringBuffer();
        // The inner select groups by all five dimension ids, giving one row per coordinate, and
        // the outer count turns that into the number of coordinates. Three monthly value rows for
        // one coordinate count once, and so does a coordinate present in two data sets, since set
        // and type are not grouped.
        sb.append(" select count(*) from ( ");
        sb.append(" select t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id ");
        sb.append(isActual ? " from EMP_EXPENSE_ITEM_VALUE t " : " from EMP_EXPENSE_PARAM_ITEM t ");
        sb.append(" where 1=1 "); // lets every following condition start with "and"

        if (isFilterable(departments)) {
            inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(jobCodes)) {
            inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(employees)) {
            inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
            sb.append(inStatement);
        }
        // The clause order here must match the numbering above: entities, then pay types when
        // filterable, then data sets or data types, then the time increment.
        sb.append(" and ( " + retStrEnt + ") ");
        if (isFilterable(payTypes)) {
            sb.append(" and ( " + retStrPay + ") ");
        }
        sb.append(" and ( " + retStrDataSet + ") ");
        sb.append(" and t.time_increment = ? ");
        sb.append(" group by t.entity_id, t.department_id, t.job_code_id, t.pay_type_id, t.employee_id) ");

        LOG.info(" ObjectIds query is " + sb.toString());

        try {
            startTime = System.currentTimeMillis();
            // bindIndex advances once per bound id, so after the three loops it equals the id
            // count plus one, which is where the time increment placeholder sits as long as the
            // map keys are the consecutive positions starting at one.
            ps = conn.prepareStatement(sb.toString());
            long bindIndex = 1;
            for (long bindIndexKey : parameterMapForEntity.keySet()) {
                ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            if (isFilterable(payTypes)) {
                for (long bindIndexKey : parameterMapForPayType.keySet()) {
                    ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
                    bindIndex++;
                }
            }
            for (long bindIndexKey : parameterMapForDataSet.keySet()) {
                ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
                bindIndex++;
            }

            ps.setLong((int) (bindIndex++), timeIncrement.getId());

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - bind keys: " + (endTime - startTime) / 1000 + " seconds.");


            startTime = System.currentTimeMillis();
            rs = ps.executeQuery();

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - execute: " + (endTime - startTime) / 1000 + " seconds.");

            startTime = System.currentTimeMillis();

            // The count query yields one row; the loop keeps its value and leaves zero when no row
            // comes back.
            while (rs.next()) {
                retValue = rs.getInt(1);
            }

            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinateCount - iterate RS: " + (endTime - startTime) / 1000 + " seconds.");
        } catch (SQLException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get objectIds", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            // The finally block commits the short session's work and closes the statement, result
            // set and session.
            try {
                conn.commit();
                ps.close();
                rs.close();
                shortSession.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return retValue;
    }

    /**
     * Returns month coordinates for the leaves under the budget process's pay type hierarchy, with
     * a total coordinate inserted before each group sharing entity, department, job code and
     * employee. Entities, departments, job codes, employees and the budget process list must all
     * be filterable; otherwise the list is empty. Pay types in the map are not read.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinatesWithTotalPayType(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jcList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> bpList = dimsMap.get(DimensionsEnum.BUDGET_PROCESS);
        List<DimensionInterface> empList = dimsMap.get(DimensionsEnum.EMPLOYEE);

        if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jcList)
                && isFilterable(empList) && isFilterable(bpList)) {
            // Only the first budget process is used; it is refreshed from the database so its pay
            // type hierarchy reflects the stored state before its leaves are taken.
            BudgetProcess bp = (BudgetProcess) bpList.get(0);
            getSession().refresh(bp);
            PayTypeCodeGroup hier = bp.getPayTypeHierarchy();
            List<DimensionInterface> ptList = hier.getLastDescendents();
            // Start and batch of -1 make getDimensionCoordsFromParams fall back to its default
            // first page of 1000 coordinates.
            List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jcList, ptList, empList, MeasureUnit.MONTH, -1L, -1L);

            // The SQL rows come back ordered by entity, department, job code, employee and pay
            // type, which keeps each employee's pay type rows together for the total insertion.
            return insertPayTypeHierarchyOnTopOfJobCode(coords, hier);
        }

        return new ArrayList<DimensionInterface[]>();
    }

    /**
     * Walks the coordinates once and, on the first sighting of an entity, department, job code and
     * employee key, emits a total coordinate before that coordinate. For A/pt1, A/pt2, B/pt1 the
     * output is totalA, A/pt1, A/pt2, totalB, B/pt1. A key seen again after other keys gets no
     * second total, so grouping depends on the input order.
     */
    private List<DimensionInterface[]> insertPayTypeHierarchyOnTopOfJobCode(
            List<DimensionInterface[]> coords,
            PayTypeCodeGroup hier) {
        Set<String> keyBucket = new HashSet<String>();
        List coordsWithPayGroup = new ArrayList();
        int counter = 0;
        for (DimensionInterface[] aCoorArray : coords) {
            Entity e = (Entity) aCoorArray[0];
            DepartmentCode dc = (DepartmentCode) aCoorArray[1];
            JobCode jc = (JobCode) aCoorArray[2];
            Employee emp = (Employee) aCoorArray[4];
            PayType pt = (PayType) aCoorArray[3];

            String toMatch = generateUniqueKey(e, dc, jc, emp);

            // The first coordinate takes the same path as any unseen key in the else branch: a
            // total is added, then the coordinate, and the key is remembered.
            if (counter == 0) {
                DimensionInterface[] total = produceTotalCoordinate(e, dc, jc, emp, hier);
                coordsWithPayGroup.add(total);
                coordsWithPayGroup.add(aCoorArray);
                String key = generateUniqueKey(e, dc, jc, emp);
                keyBucket.add(key);
            } else {
                if (keyBucket.contains(toMatch)) {
                    coordsWithPayGroup.add(aCoorArray);
                } else {
                    String key = generateUniqueKey(e, dc, jc, emp);
                    keyBucket.add(key);
                    DimensionInterface[] total = produceTotalCoordinate(e, dc, jc, emp, hier);
                    coordsWithPayGroup.add(total);
                    coordsWithPayGroup.add(aCoorArray);
                }
            }

            counter++;
        }

        return coordsWithPayGroup;
    }

    /**
     * Builds the grouping key by concatenating the four dimension keys with no separator; pay type
     * is left out so all pay types of one employee coordinate share the key.
     */
    private String generateUniqueKey(Entity e, DepartmentCode dc, JobCode jc, Employee emp) {
        return e.getKey() + dc.getKey() + jc.getKey() + emp.getKey();
    }

    /**
     * The total coordinate stores the employee at index 3 and the pay type hierarchy group at
     * index 4, whereas the source coordinates hold pay type at 3 and employee at 4, so the
     * returned list mixes the two layouts.
     */
    private DimensionInterface[] produceTotalCoordinate(Entity e, DepartmentCode dc, JobCode jc, Employee emp, PayTypeCodeGroup hier) {
        DimensionInterface[] total = new DimensionInterface[5];
        total[0] = e;
        total[1] = dc;
        total[2] = jc; // insert as Job Code
        total[3] = emp;
        total[4] = hier;
        return total;
    }

    /**
     * Returns one page of coordinates, reading only the dimension lists, time increment and paging
     * bounds. Entities, departments, job codes and pay types must be filterable or the list is
     * empty; employees may be absent, and then no employee clause is added. Sort order, direction,
     * session id and the group flag are not read.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(
            List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
            MeasureUnit timeIncrement,
            long startIndex,
            long batchSize,
            FactDataDAO.SortOrder orderDescriptor,
            String ascDescFlag,
            String sessionId,
            boolean onlyExtractGroup) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> jobCodesList = dimsMap.get(DimensionsEnum.JOB_CODE);
        List<DimensionInterface> payTypesList = dimsMap.get(DimensionsEnum.PAY_TYPE);
        List<DimensionInterface> employeesList = dimsMap.get(DimensionsEnum.EMPLOYEE);

        if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jobCodesList) && isFilterable(payTypesList)) {
            return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jobCodesList, payTypesList, employeesList, timeIncrement, startIndex, batchSize);
        }

        return new ArrayList<DimensionInterface[]>();
    }

    /**
     * Turns a page of SQL id rows into dimension coordinates and, on the first page only, appends
     * coordinates of matching items registered as created in the tracking cache. An empty
     * financial set list returns an empty list before any SQL runs.
     */
    private List<DimensionInterface[]> getDimensionCoordsFromParams(
            List<FinancialSet> financialSets,
            List<DimensionInterface> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            MeasureUnit timeIncrement,
            long startIndex,
            long batchSize) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();

        if (!isFilterable(financialSets)) {
            return dimCoordList;
        }

        // A negative start or batch size means no paging was asked for and is replaced by the
        // first 1000 coordinates; for example -1 and -1 become start 0 with batch 1000.
        if (startIndex < 0 || batchSize < 0) {
            startIndex = 0;
            batchSize = 1000;
        }

        List<Long[]> idsList = getDimensionCoordinatesSQL(financialSets, entities, departments, jobCodes, payTypes, employees, timeIncrement, startIndex, batchSize);

        List<EmployeeSalaryDataItem> trackingCacheList = new ArrayList<EmployeeSalaryDataItem>();

        // convert the list of ids to a list of dimension coordinates using the object ids
        List<Object[]> objectList = new ArrayList<Object[]>();
        // Each id row becomes a five element array in SQL column order; entities resolve through
        // the long session lookup and the other four dimensions through
        // GlobalDimensionManager.loadById.
        for (Long[] objIdArr : idsList) {
            Object[] objArr = new Object[5];
            objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType(objIdArr[0], DimensionsEnum.ENTITY);
            objArr[1] = GlobalDimensionManager.loadById(objIdArr[1], DepartmentCode.class);
            objArr[2] = GlobalDimensionManager.loadById(objIdArr[2], JobCode.class);
            objArr[3] = GlobalDimensionManager.loadById(objIdArr[3], PayType.class);
            objArr[4] = GlobalDimensionManager.loadById(objIdArr[4], Employee.class);
            objectList.add(objArr);
        }

        dimCoordList = convertToCoords(objectList);

        // Items created in the EmployeeSalaryDataItem tracking cache that match the data set and
        // dimension filters are merged with the database results of the first page only, so
        // coordinates that were created but are not yet in the table also appear in the result.
        if (startIndex <= 0) {
            for (EmployeeSalaryDataItem cached : (List<EmployeeSalaryDataItem>) trackingCaches.get().get(EmployeeSalaryDataItem.class).getAllCreated()) {
                // A cached item is kept only if its budget, entity, department, job code and pay
                // type are all in the filter lists, and its employee too when an employee filter
                // exists.
                if (financialSets.contains(cached.getBudget()) && entities.contains(cached.getEntity())
                        && departments.contains(cached.getDepartmentCode()) && jobCodes.contains(cached.getJobCode())
                        && payTypes.contains(cached.getPayType()) && (!isFilterable(employees) || employees.contains(cached.getEmployee()))) {
                    trackingCacheList.add(cached);
                }
            }
        }

        // Cached coordinates are appended after the database coordinates, outside the SQL
        // ordering.
        return mergeTrackingCacheList(dimCoordList, trackingCacheList);
    }

    /**
     * Returns one page of distinct coordinate id rows with native SQL on a short session, ordered
     * by entity, department, job code, employee and pay type ids. The first financial set decides
     * the table and filter: data set values come from the expense value table by data type ids,
     * budgets from the parameter item table by data set ids. financialSets must hold at least one
     * element.
     */
    public List<Long[]> getDimensionCoordinatesSQL(List<FinancialSet> financialSets, List<DimensionInterface> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, MeasureUnit timeIncrement, long startIndex, long batchSize) {
        boolean isActual = false;
        List<DataType> dtypes = new ArrayList<>();
        if (financialSets.get(0).isDataSet()) {
            isActual = true;
            for (FinancialSet fs : financialSets) {
                dtypes.add(fs.getType());
            }
        }
        Session shortSession = getNewSession();
        shortSession.beginTransaction();
        Connection conn = shortSession.connection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        String inStatement = null;
        List<Long[]> idsList = new ArrayList<Long[]>();
        Long startTime = System.currentTimeMillis();
        // Holder tables are filled on the short session so the IN subqueries below see these ids
        // on the same connection.
        processTemp(departments, DimensionsEnum.DEPARTMENT, shortSession);
        processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
        processTemp(employees, DimensionsEnum.EMPLOYEE, shortSession);
        Long endTime = System.currentTimeMillis();
        LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDimensionCoordinatesSQL - process temp: "
                + (endTime - startTime) / 1000 + " seconds.");
        String entityStatement = " t.entity_id IN (?) ";
        String payTypeStatement = " t.pay_type_id IN (?) ";
        String financialSetStatement = " t.data_set_id IN (?) ";
        String dataTypesStatement = " t.data_type_id IN (?) ";
        LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<>();
        LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<>();
        long nextIndex = 1;
        StringBuffer retStrEnt = new StringBuffer();
        nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt,
                parameterMapForEntity, nextIndex);
        StringBuffer retStrPay = new StringBuffer();
        if (isFilterable(payTypes)) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay,
                    parameterMapForPayType, nextIndex);
        }
        StringBuffer retStrDataSet = new StringBuffer();
        StringBuffer retStrDataType = new StringBuffer();
        // Data type ids and data set ids share one bind map, since only one of the two clauses is
        // appended to the SQL.
        if (isActual) {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dtypes), dataTypesStatement, retStrDataType,
                    parameterMapForDataSet, nextIndex);
        } else {
            nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement,
                    retStrDataSet, parameterMapForDataSet, nextIndex);
        }
        StringBuffer sb = new StringBuffer();
        // The outer select applies distinct and the row number window; the inner select supplies
        // the numbered rows.
        sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id from ");
        sb.append(" ( ");
        if (isActual) {
            // distinct is applied in a select below the numbered one, so row numbers count
            // coordinates rather than value rows.
            sb.append(" select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval from ( ");
            sb.append(" select distinct entity_id, department_id, job_code_id, pay_type_id, employee_id ");
        } else {
            // For budgets no inner distinct is applied; row numbers are taken on the filtered
            // parameter rows directly.
            sb.append(
                    " select entity_id, department_id, job_code_id, pay_type_id, employee_id, rownum as rowval ");
        }
        if (isActual) {
            sb.append(" from EMP_EXPENSE_ITEM_VALUE t ");
        } else {
            sb.append(" from EMP_EXPENSE_PARAM_ITEM t ");
        }
        sb.append(" where 1=1 ");
        if (isFilterable(departments)) {
            inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(jobCodes)) {
            inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
            sb.append(inStatement);
        }
        if (isFilterable(employees)) {
            inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
            sb.append(inStatement);
        }
        sb.append(" and ( " + retStrEnt + ") ");
        if (isFilterable(payTypes)) {
            sb.append(" and ( " + retStrPay + ") ");
        }
        if (isActual) {
            sb.append(" and ( " + retStrDataType + ") ");
        } else {
            sb.append(" and ( " + retStrDataSet + ") ");
        }
        sb.append(" and t.time_increment = ? ");
        // Need to order via Dimension Keys
        sb.append(" order by entity_Id, department_Id, job_code_Id, employee_Id, pay_type_Id ");
        // Closes the extra nesting level opened for data set reads; budget reads have one
        // parenthesis less to close.
        sb.append(isActual ? ") )" : ")");
        // Rows are kept when their row number lies between startIndex and startIndex plus
        // batchSize, both ends included.
        sb.append(" where rowval >= ? and rowval <= ? ");
        LOG.info(" Coords query is " + sb.toString());
        try {
            startTime = System.currentTimeMillis();
            ps = conn.prepareStatement(sb.toString());
            long bindIndex = 1;
            for (Long i : parameterMapForEntity.keySet()) {
                long bindIndexKey = i;
                ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
                bindIndex++;
            }
            if (isFilterable(payTypes)) {
                for (Long i : parameterMapForPayType.keySet()) {
                    long bindIndexKey = i;
                    ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
                    bindIndex++;
                }
            }
            for (Long i : parameterMapForDataSet.keySet()) {
                long bindIndexKey = i;
                ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
                bindIndex++;
            }
            // After the id binds come the time increment and the two row number bounds; with
            // startIndex 0 and batchSize 1000 the bounds are 0 and 1000, so numbered rows 1 to
            // 1000 are kept.
            ps.setLong((int) (bindIndex++), timeIncrement.getId());
            ps.setLong((int) (bindIndex++), startIndex);
            ps.setLong((int) (bindIndex++), startIndex + batchSize);
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Bind Keys: "
                    + (endTime - startTime) / 1000 + " seconds.");
            startTime = System.currentTimeMillis();
            rs = ps.executeQuery();
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - execute: "
                    + (endTime - startTime) / 1000 + " seconds.");
            startTime = System.currentTimeMillis();
            // Each row's five ids are copied in column order: entity, department, job code, pay
            // type, employee.
            while (rs.next()) {
                Long[] idsArray = setIds(rs);
                idsList.add(idsArray);
            }
            endTime = System.currentTimeMillis();
            LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getDimensionCoordinates - Iterate RS: "
                    + (endTime - startTime) / 1000 + " seconds.");
        } catch (SQLException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(
                    new AllianceServerSidePagingException("Could not get getDimensionCoordinates", e));
            try {
                conn.rollback();
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                conn.commit();
                if (ps != null) {
                    ps.close();
                }
                if (rs != null) {
                    rs.close();
                }
                shortSession.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return idsList;
    }

    /**
     * Copies the five id columns of the current row; JDBC getLong returns 0 for SQL NULL, so a
     * missing id shows up as 0 rather than null.
     */
    private Long[] setIds(ResultSet rs) throws SQLException {
        Long[] idsArray = new Long[5];
        idsArray[0] = rs.getLong(1);
        idsArray[1] = rs.getLong(2);
        idsArray[2] = rs.getLong(3);
        idsArray[3] = rs.getLong(4);
        idsArray[4] = rs.getLong(5);
        return idsArray;
    }

    /**
     * Builds an HQL select of the five dimension ids of salary items. Entities, pay types and
     * financial sets become named IN lists added to resultParamMap, while departments, job codes
     * and employees read the holder entities, which must be filled for the current session first.
     * The result is ordered by the five ids.
     */
    private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets, List<Entity> entities,
            List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, Map<String, List> resultParamMap) {
        StringBuffer sb = new StringBuffer();
        sb.append("select g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");

        sb.append(" from EmployeeSalaryDataItem g ");

        sb.append(" where 1=1 ");
        String inStatement = null;
        String resultHql = null;
        if (isFilterable(entities)) {
            sb.append(" and  ");
            inStatement = " g.entityId IN  (:entitys) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(departments)) {
            inStatement = " and g.departmentCodeId in  (select objectId from DepartmentHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(jobCodes)) {
            inStatement = " and g.jobId in  (select objectId from JobCodeHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(payTypes)) {
            sb.append(" and  ");
            inStatement = " g.payId in  (:payTypes) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) payTypes), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        if (isFilterable(employees)) {
            inStatement = " and g.employeeId in  (select objectId from EmployeeHolder) ";
            sb.append(inStatement);
        }
        if (isFilterable(financialSets)) {
            sb.append(" and  ");
            inStatement = " g.budgetId IN  (:dataSets) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(
                    convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement,
                    resultParamMap);
            sb.append(resultHql);
        }
        sb.append(" order by g.entityId, g.departmentCodeId, g.jobId, g.payId, g.employeeId ");
        return sb;
    }

    /**
     * Copies each object row into a DimensionInterface array of the same length; an element that
     * is not a DimensionInterface fails with ClassCastException.
     */
    private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
        List<DimensionInterface[]> dimCoordList = new ArrayList<>();
        for (Object[] objects : objectList) {
            DimensionInterface[] di = new DimensionInterface[objects.length];
            for (int i = 0; i < objects.length; i++) {
                Object object = objects[i];
                di[i] = (DimensionInterface) object;
            }
            dimCoordList.add(di);
        }
        return dimCoordList;
    }

    /**
     * Appends one coordinate per cached item to the list it was given, reading each position from
     * the item's dimension map in DIM_ENUM_ARRAY order, and returns that same list.
     */
    private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList,
            List<EmployeeSalaryDataItem> trackingCacheList) {
        DimensionsEnum[] dimArray = getCoordinateDimensionsEnumArray();
        for (EmployeeSalaryDataItem aItem : trackingCacheList) {
            DimensionInterface[] dimCoords = new DimensionInterface[dimArray.length];
            for (int idx = 0; idx < dimArray.length; ++idx) {
                dimCoords[idx] = aItem.getMap().get(dimArray[idx]);
            }
            dimCoordList.add(dimCoords);
        }
        return dimCoordList;
    }

    private DimensionsEnum[] getCoordinateDimensionsEnumArray() {
        return DIM_ENUM_ARRAY;
    }

    /**
     * Reads a page of budget parameter items and joins their period values. Items are paged by
     * startIndex and batchSize; values are read per financial set over that set's start to end
     * period, unpaged for budgets and paged for data sets. Values are indexed by five dimensions
     * and data type, then attached to items that have none. When isNullable flags the lists an
     * empty list is returned.
     */
    private List<EmployeeSalaryDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets,
            List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes,
            List<Employee> employees, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor,
            String ascDescFlag, MeasureUnit timeincrement) {
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees)) {
            // return empty list
            return new ArrayList<>();
        }
        List<EmployeeSalaryDataItem> itmDis = this.getPagedParameterData(financialSets, entities, departments,
                jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptor, ascDescFlag, timeincrement);
        LOG.info("param results  Size is " + itmDis.size());
        Set<EmployeeSalaryDataItemValue> itmValues = new LinkedHashSet<>();
        // Values carry a data type rather than a financial set, so a financial set sort is
        // translated into the data type sort for the value query.
        FactDataDAO.SortOrder valueOrder = orderDescriptor;
        if (orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET) {
            valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
        }
        // Null entries in the set list are skipped; each set runs its own value query with its own
        // data type and period range.
        for (FinancialSet fs : financialSets) {
            if (fs == null) {
                continue;
            }
            List<DataType> dataTypes = new ArrayList<>();
            DataType dt = fs.getType();
            // The set's start and end become a monthly absolute time selection whose dates are
            // bound as the value query's period bounds.
            AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(),
                    fs.getEndPeriodValue());
            dataTypes.add(dt);
            // A budget's values are read unpaged and merged into its page of items, which hold
            // many value rows each. A data set stores no items, so only its value rows stay paged.
            List<EmployeeSalaryDataItemValue> empValues = this.getPagedDataForReports(dataTypes, entities, departments,
                    jobCodes, payTypes, employees, ats, fs.isDataSet() ? startIndex : -1, batchSize, valueOrder, ascDescFlag, timeincrement);
            itmValues.addAll(empValues);
        }
        LOG.info("Value results  Size is " + (itmValues.size()));
        DimensionsEnum[] keyDims = { DimensionsEnum.ENTITY, DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
                DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };
        // Values are indexed by entity, department, job code, pay type, employee and then data
        // type, in keyDims order, so an item's lookup key is its five dimensions plus its budget's
        // data type.
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = generate5DimLevelDataItemValueMap(
                new ArrayList<EmployeeSalaryDataItemValue>(itmValues), keyDims);
        // Only items without values are filled; an item whose matched in-range values do not
        // number exactly its unit count makes the whole call throw MissingDataException.
        assembleValuesIntoParams(itmDis, glMap, keyDims, financialSets);
        LOG.info("param results  Size After Actual Merge is " + itmDis.size());
        return itmDis;
    }

    /**
     * Indexes values in six levels: the five dimensions picked from each value's map in keyArray
     * order, then the value's data type, ending in a list in input order. keyArray needs at least
     * five entries; only the first five become map levels.
     */
    private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generate5DimLevelDataItemValueMap(
            List<EmployeeSalaryDataItemValue> shlivs, DimensionsEnum[] keyArray) {
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> resultMap = new HashMap<>();
        for (EmployeeSalaryDataItemValue sliv : shlivs) {
            DimensionInterface[] keys = new DimensionInterface[keyArray.length];
            int idx = 0;
            for (DimensionsEnum dimEnum : keyArray) {
                keys[idx++] = sliv.getMap().get(dimEnum);
            }
            DataType dt = sliv.getDataType();
            if (resultMap.get(keys[0]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>> subMap = new HashMap<>();
                resultMap.put(keys[0], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).put(keys[1], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) {
                Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) {
                Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]) == null) {
                Map<DataType, List<EmployeeSalaryDataItemValue>> subMap = new HashMap<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], subMap);
            }
            if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt) == null) {
                List<EmployeeSalaryDataItemValue> gvs = new ArrayList<>();
                resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).put(dt, gvs);
            }
            resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt).add(sliv);
        }
        return resultMap;
    }

    /**
     * Attaches values to each item that has none yet. The lookup key is the item's dimensions in
     * keyDims order followed by its budget's data type, and only values whose period lies within
     * the budget's start and end are kept. When a list is found the kept count must equal
     * unitToSize of the item's minimum unit; with a size of 12, finding 11 throws
     * MissingDataException. No list leaves the item untouched.
     */
    private void assembleValuesIntoParams(List<EmployeeSalaryDataItem> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> valueMap, DimensionsEnum[] keyDims, List<FinancialSet> egland /* Entity G.L. ,Dept
            * C,Job Code, Pay Type,Employe , Data Type */) {
        for (EmployeeSalaryDataItem dataItem : dataItems) {
            if (dataItem.getEmployeeSalaryDataItemValues() != null && !dataItem.getEmployeeSalaryDataItemValues().isEmpty())
                continue;
            DimensionInterface[] keyArray = new DimensionInterface[keyDims.length + 1];
            int idx = 0;
            for (DimensionsEnum dimEnum : keyDims) {
                keyArray[idx++] = dataItem.getMap().get(dimEnum);
            }
            keyArray[idx] = dataItem.getBudget().getType();
            Date startPeriod = dataItem.getBudget().getStartPeriodValue();
            Date endPeriod = dataItem.getBudget().getEndPeriodValue();
            List<EmployeeSalaryDataItemValue> vList = DimensionUtil.navigateFrom6LevelMap(valueMap, keyArray);

            if (null != vList) {
                List<EmployeeSalaryDataItemValue> dataItemValues = new ArrayList<EmployeeSalaryDataItemValue>();
                for (EmployeeSalaryDataItemValue itemValue : vList) {
                    if (DateUtil.isDateBetweenDates(itemValue.getPeriodValue(), startPeriod, endPeriod))
                        dataItemValues.add(itemValue);
                }
                if (null == dataItemValues || dataItemValues.size() != EntryViewUtil.unitToSize(dataItem.getMinUnit())) {
                    throw new MissingDataException("Missing Value data for " + dataItem.getKey());
                } else {
                    dataItem.setEmployeeSalaryDataItemValues(dataItemValues);
                }
            }
        }

    }

    /**
     * Fills budget items with their values, then creates items for data set financial sets. For
     * each item without values, the list at its entity, department, job code, pay type, employee
     * and budget data type is scanned, and in-range values are added with their back reference
     * set. The second pass appends new items to gldis itself, so the caller's list grows.
     */
    private void assembleValuesIntoParams(List<EmployeeSalaryDataItem> gldis,
            Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap, List<FinancialSet> egland /* Entity G.L. ,Dept
            * C,Job Code, Pay Type,Employe , Data Type */, MeasureUnit timeIncrement) {
        Entity ent;
        DepartmentCode dc;
        JobCode jc;
        PayType pt;
        Employee emp;
        DataType dt;
        for (EmployeeSalaryDataItem gldi : gldis) {
            // The value list must not be null here; items that already hold values are left as
            // loaded.
            if (gldi.getEmployeeSalaryDataItemValues().size() == 0) {
                ent = gldi.getEntity();
                dc = gldi.getDepartmentCode();
                jc = gldi.getJobCode();
                pt = gldi.getPayType();
                emp = gldi.getEmployee();
                dt = gldi.getBudget().getType();

                Date startPeriod = gldi.getBudget().getStartPeriodValue();
                Date endPeriod = gldi.getBudget().getEndPeriodValue();

                LOG.info("E:D:JC:PT:EMP:DT is " + ent.getCode() + ":" + dc.getCode() + ":" + jc.getCode() + ":" + pt.getCode() + ":" + emp.getCode() + ":" + dt.getDescription());
                List<EmployeeSalaryDataItemValue> gldivs = null;
                if (glMap.get(ent) != null && glMap.get(ent).get(dc) != null && glMap.get(ent).get(dc).get(jc) != null && glMap.get(ent).get(dc).get(jc).get(pt) != null
                        && glMap.get(ent).get(dc).get(jc).get(pt).get(emp) != null && glMap.get(ent).get(dc).get(jc).get(pt).get(emp).get(dt) != null)
                    gldivs = glMap.get(ent).get(dc).get(jc).get(pt).get(emp).get(dt);
                else
                    gldivs = null;
                if (gldivs != null) {
                    for (EmployeeSalaryDataItemValue gliv : gldivs) {
                        if (DateUtil.isDateBetweenDates(gliv.getPeriodValue(), startPeriod, endPeriod)) {
                            gldi.getEmployeeSalaryDataItemValues().add(gliv);
                            gliv.setEmployeeSalaryDataItem(gldi);
                        }
                    }
                }
            }
        }
        // Add items for the data-set financial sets
        for (Entity e : glMap.keySet()) {
            for (DepartmentCode dc2 : glMap.get(e).keySet()) {
                for (JobCode jc2 : glMap.get(e).get(dc2).keySet()) {
                    for (PayType pt2 : glMap.get(e).get(dc2).get(jc2).keySet()) {
                        for (Employee emp2 : glMap.get(e).get(dc2).get(jc2).get(pt2).keySet()) {
                            for (FinancialSet fs : egland) {
                                // Data sets store no items, so for each coordinate in the map and
                                // each data set that has values under its data type, an item is
                                // built from those values through createForDataSets.
                                if (fs.isDataSet()) {
                                    DataType dt2 = fs.getType();
                                    List<EmployeeSalaryDataItemValue> slivs = glMap.get(e).get(dc2).get(jc2).get(pt2).get(emp2).get(dt2);
                                    if (slivs != null) {
                                        final EmployeeSalaryDataItem glact = EmployeeSalaryDataItem.createForDataSets(fs, e, dc2, jc2, pt2, emp2, slivs, timeIncrement);
                                        gldis.add(glact);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Same join as the map based assembly but keyed by object ids: the outer map by data type id,
     * the inner by a list of entity, department, job code, pay type and employee ids. Items
     * without values get the values in their budget's period range sorted by period; each data set
     * then gets one new item per coordinate found under its data type.
     */
    private void assembleValuesIntoParamsUsingObjectIds(List<EmployeeSalaryDataItem> employeeItems, Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> employeeValueDataTypeMap,
            List<FinancialSet> egland /* Entity G.L. ,Dept C,Job Code, Pay Type, Employe , Data Type */, MeasureUnit timeIncrement) {

        Long entityId;
        Long dcId;
        Long jcId;
        Long ptId;
        Long empId;
        Long dataTypeId;
        List<EmployeeSalaryDataItemValue> employeeValues;
        Map<List<Long>, List<EmployeeSalaryDataItemValue>> employeeValueMap;
        for (EmployeeSalaryDataItem employeeItem : employeeItems) {
            if (employeeItem.getEmployeeSalaryDataItemValues().size() == 0) {
                entityId = employeeItem.getEntityId();
                dcId = employeeItem.getDepartmentCodeId();
                jcId = employeeItem.getJobCode().getObjectId();
                ptId = employeeItem.getPayTypeId();
                empId = employeeItem.getEmployeeId();
                dataTypeId = employeeItem.getBudget().getType().getObjectId();

                Date startPeriod = employeeItem.getBudget().getStartPeriodValue();
                Date endPeriod = employeeItem.getBudget().getEndPeriodValue();

                // ArrayList equality and hash codes compare elements in order, so this five id
                // list matches the keys built by generateEmployeeSalaryDataItemObjectIdValueMap
                // only because both use the same id order.
                List<Long> valueKey = new ArrayList<Long>(5);
                valueKey.add(entityId);
                valueKey.add(dcId);
                valueKey.add(jcId);
                valueKey.add(ptId);
                valueKey.add(empId);

                employeeValueMap = employeeValueDataTypeMap.get(dataTypeId);
                employeeValues = null;
                if (employeeValueMap != null)
                    employeeValues = employeeValueMap.get(valueKey);

                if (employeeValues != null) {
                    for (EmployeeSalaryDataItemValue employeeValue : employeeValues) {
                        if (DateUtil.isDateBetweenDates(employeeValue.getPeriodValue(), startPeriod, endPeriod)) {
                            employeeItem.getEmployeeSalaryDataItemValues().add(employeeValue);
                            employeeValue.setEmployeeSalaryDataItem(employeeItem);
                        }
                    }
                    // Values are sorted ascending by period date; Collections.sort is stable, so
                    // equal dates keep their relative order.
                    Collections.sort(employeeItem.getEmployeeSalaryDataItemValues(), new Comparator<EmployeeSalaryDataItemValue>() {
                        @Override
                        public int compare(EmployeeSalaryDataItemValue value1, EmployeeSalaryDataItemValue value2) {
                            Date value1Date = value1.getPeriodValue();
                            Date value2Date = value2.getPeriodValue();
                            if (value1Date.before(value2Date))
                                return -1;
                            else if (value1Date.after(value2Date))
                                return 1;
                            return 0;
                        }
                    });
                }
            }
        }
        // Add data type items
        for (FinancialSet fs : egland) {
            // Budgets are skipped here; a data set with no values under its data type id adds
            // nothing.
            if (fs.isDataSet()) {
                dataTypeId = fs.getType().getObjectId();
                employeeValueMap = employeeValueDataTypeMap.get(dataTypeId);
                if (employeeValueMap == null)
                    continue;
                for (List<Long> key : employeeValueMap.keySet()) {
                    final List<EmployeeSalaryDataItemValue> actualValues = employeeValueMap.get(key);
                    if (actualValues != null) {

                        // The new item's dimensions are taken from the first value of the group;
                        // every value in a group shares the same five ids.
                        Entity e = actualValues.get(0).getEntity();
                        DepartmentCode dc2 = actualValues.get(0).getDepartmentCode();
                        JobCode jc2 = actualValues.get(0).getJobCode();
                        PayType pt2 = actualValues.get(0).getPayType();
                        Employee emp2 = actualValues.get(0).getEmployee();

                        final EmployeeSalaryDataItem newItem = EmployeeSalaryDataItem.createForDataSets(fs, e, dc2, jc2, pt2, emp2, actualValues, timeIncrement);
                        employeeItems.add(newItem);
                    }
                }
            }
        }

    }

    /**
     * Converts the sort order to its id field name, or null when no order is given, and runs the
     * paged item query.
     */
    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, long startIndex, long batchSize,
            final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {

        final String orderDescriptorStr = orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
        return getPagedParameterData(financialSets, entities, departments, jobCodes, payTypes, employees, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
    }

    /**
     * Unpaged, unordered form of the item query: loads items with forecast method and its values
     * fetched, filtered by the lists and time increment, then deduplicated, synchronized and
     * prepared the same way as the paged form.
     */
    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, final MeasureUnit timeIncrement) {
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees))
            return new ArrayList<EmployeeSalaryDataItem>();
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");

                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItem> list = query.list();
                // Fetch joining the forecast method's value collection returns one row per joined
                // value, so the same item can appear many times; the LinkedHashSet keeps the first
                // of each in query order.
                List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>(new LinkedHashSet<EmployeeSalaryDataItem>(list));// dedups
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);

                // The items are passed with the six filter sets, in getDimsForSync order, to the
                // inherited synchronizeResultSet before their forecast and spread methods are
                // prepared.
                synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                return itemList;
            }
        });
        return items;
    }

    /**
     * Paged item query. A sort field, when given, is appended after the item alias with the
     * direction lowercased, so ascDescFlag must then be non-null. Paging applies only when both
     * startIndex and batchSize are zero or more; otherwise every matching item is returned.
     */
    private List<EmployeeSalaryDataItem> getPagedParameterData(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, long startIndex, long batchSize, final String orderDescriptor,
            final String ascDescFlag, final MeasureUnit timeIncrement) {
        if (isNullable(financialSets, entities, departments, jobCodes, payTypes, employees))
            return new ArrayList<EmployeeSalaryDataItem>();
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, departments, jobCodes, payTypes, employees, resultParamMap);
                sb.append(" and i.timeGranularity = :timeIncrement ");

                // The sort field name is inserted into the HQL text as given, not bound as a
                // parameter.
                if (orderDescriptor != null) {
                    sb.append(" order by i.");
                    sb.append(orderDescriptor);
                    sb.append(" ");
                    sb.append(ascDescFlag.toLowerCase());
                }

                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());

                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) batchSize);
                }

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItem> list = query.list();
                List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>(new LinkedHashSet<EmployeeSalaryDataItem>(list));// dedups
                List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);

                synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
                preInitializeForecastSpreadParameters(itemList, timeIncrement);
                return itemList;
            }
        });
        return items;
    }

    /**
     * Prepares loaded items for the requested granularity. Every item gets its minimum unit; items
     * whose forecast method is not an actuals method also get that granularity on the forecast
     * method and on the spread method when one exists, a forecast context for MONEY_PER_STATISTIC,
     * and, unless the method is a pay type distribution, the item as its parent.
     */
    private void preInitializeForecastSpreadParameters(List<EmployeeSalaryDataItem> items, MeasureUnit timeIncrement) {
        for (EmployeeSalaryDataItem item : items) {
            item.setMinUnit(timeIncrement);
            if (!(item.getForecastMethod() instanceof ActualsForecastMethod)) {
                AbstractForecastMethod afm = (AbstractForecastMethod) item.getForecastMethod();
                afm.setGranualarity(timeIncrement);
                AbstractSpreadMethod asm = (AbstractSpreadMethod) item.getSpreadMethod();
                if (null != asm)
                    asm.setGranularity(timeIncrement);
                ((AbstractForecastMethod) item.getForecastMethod()).initializeForecastMethodContext(getRateTypeForStatisticVolumeForecastMethod());

                if (afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION)
                    afm.setParent(item);
            }
        }

    }

    /**
     * Converts the sort order to its id field name, or null, and runs the value query.
     */
    private List<EmployeeSalaryDataItemValue> getPagedDataForReports(List<DataType> dataTypes, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, AbsoluteTimeSelection timeSelection, long startIndex, long batchSize,
            final FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, MeasureUnit timeIncrement) {
        final String orderDescriptorStr = orderDescriptor == null ? null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
        return getPagedDataForReports(dataTypes, entities, departments, jobCodes, payTypes, employees, timeSelection, startIndex, batchSize, orderDescriptorStr, ascDescFlag,
                timeIncrement);
    }

    /**
     * Builds the six filter sets in the order financial sets, entities, departments, job codes,
     * pay types, employees, which synchronizeResultSet receives in this order. Every list must be
     * non-null, since each is copied into a HashSet.
     */
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees) {
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> jSet = new HashSet<DimensionInterface>(jobCodes);
        dims.add(jSet);
        Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(payTypes);
        dims.add(pSet);
        Set<DimensionInterface> empSet = new HashSet<DimensionInterface>(employees);
        dims.add(empSet);
        return dims;
    }

    /**
     * Reads values for the data types, dimension filters, time increment and the selection's start
     * and end dates. When both bounds are zero or more the query is paged, with the row limit
     * taken from getValueBatchSize for the batch size and time increment.
     */
    private List<EmployeeSalaryDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities, final List<DepartmentCode> departments,
            final List<JobCode> jobCodes, final List<PayType> payTypes, final List<Employee> employees, AbsoluteTimeSelection timeSelection, long startIndex, long batchSize,
            final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {
        final Date startDate = timeSelection.getStartDate();
        final Date endDate = timeSelection.getEndDate();
        // When isNullable flags the lists, the shared immutable empty list is returned without a
        // query.
        if (isNullable(dataTypes, entities, departments, jobCodes, payTypes, employees))
            return Collections.EMPTY_LIST;
        List items = getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap, false);
                sb.append(" and v.timeGranularity = :timeIncrement ");
                // A blank order field adds no order by clause; otherwise values sort by that field
                // and then by period, with the direction word placed after periodValue.
                if (orderDescriptor != null && orderDescriptor.trim().length() > 0) {
                    sb.append(" order by v.");
                    sb.append(orderDescriptor);
                    sb.append(" , v.periodValue ");
                    sb.append(ascDescFlag.toLowerCase());
                }
                Query query = session.createQuery(sb.toString());
                query.setLong("timeIncrement", timeIncrement.getId());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);
                // A value of -1 for either bound turns paging off and returns every matching
                // value.
                if (startIndex > -1 && batchSize > -1) {
                    query.setFirstResult((int) startIndex);
                    query.setMaxResults((int) getValueBatchSize(batchSize, timeIncrement));
                }
                List<EmployeeSalaryDataItemValue> glivs = query.list();
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet<EmployeeSalaryDataItemValue>(glivs));
            }
        });
        return items;
    }


	/**
	 * Builds the item HQL: salary items with forecast method and its values fetch joined, followed
	 * by named IN filters for each filterable list. The fragment ends inside the where clause, so
	 * callers append further conditions starting with and, such as the time granularity.
	 */
	private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes, List<PayType> payTypes, List<Employee> employees,
			Map<String, List> resultParamMap){
		
		StringBuffer sb = new StringBuffer();
		sb.append(" from EmployeeSalaryDataItem i ");
		sb.append(" join fetch i.forecastMethod fm");
		sb.append(" join fetch fm.forecastMethodValues ");
		sb.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)) {
		    sb.append(" and  ");
		    inStatement = " i.entityId IN  (:entities) ";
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
			inStatement = " i.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement,
					resultParamMap);
			sb.append(resultHql);
		}
		return sb;
	}

	/**
	 * Builds the value HQL with named IN filters and a required period range, leaving
	 * :startingDate and :endingDate for the caller to bind. The hasDefaultOrderBy flag adds a
	 * fixed order by clause; the call in this class passes false.
	 */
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

		// The period range is always part of this query, so every caller must set both dates even
		// when no other filter applies.
		sb.append(" and   v.periodValue >= :startingDate and v.periodValue <= :endingDate ");

		if (hasDefaultOrderBy) {
			sb.append(" order by v.entityId, v.serviceLineId, v.insurancePlanCodeGroupId, v.practitionerCodeGroupId, v.dataTypeId, v.periodValue ");
		}

		return sb;
	}

	/**
	 * Builds a native SQL count over distinct coordinate rows of the expense value table for
	 * actuals or the parameter item table otherwise. Entities and pay types become named IN lists,
	 * departments, job codes and employees read the holder temp tables, and the last filter is
	 * data types for actuals or financial set ids otherwise.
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

	/**
	 * Saves or updates each value under the entity name EmployeeSalaryDataItemValue, one call per
	 * value.
	 */
	@Override
	public void saveOrUpdateShortSessionValues(List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues) {
		for (EmployeeSalaryDataItemValue employeeSalaryDataItemValue : employeeSalaryDataItemValues) {
			getHibernateTemplate().saveOrUpdate("EmployeeSalaryDataItemValue", employeeSalaryDataItemValue);
		}
	}

	/**
	 * Reads all values for the financial sets' data types and the dimension filters at one time
	 * increment, with no period range and no paging, removing duplicates while keeping query
	 * order.
	 */
	@Override
	public List<EmployeeSalaryDataItemValue> getEmployeeSalaryDataItemValues(final List<FinancialSet> financialSets, final List<DimensionInterface> entities,
		final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes, final List<DimensionInterface> payTypes,
		final List<DimensionInterface> employees, final MeasureUnit timeIncrement) {

		return (List<EmployeeSalaryDataItemValue>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("rawtypes")
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<DataType> dataTypes = new ArrayList<DataType>();
				for (FinancialSet fs : financialSets) {
					dataTypes.add(fs.getType());
				}
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getValueHQL(dataTypes, entities, departments, jobCodes, payTypes, employees, resultParamMap);
				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query = session.createQuery(sb.toString());
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<EmployeeSalaryDataItemValue> glivs = query.list();
				return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(glivs));
			}

		});
	}
	
	/**
	 * Same filters as the report value HQL but without the period range, for reads that take every
	 * period.
	 */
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

	/**
	 * Delegates to the inherited deleteItemValues.
	 */
	@Override
	public void deleteEmployeeSalaryDataItemValue(List<EmployeeSalaryDataItemValue> employeeSalaryDataItemValues) {
		deleteItemValues(employeeSalaryDataItemValues);
	}

/**
 * Indexes values in six nested maps: entity, department, job code, pay type, employee, then data
 * type, ending in a list in input order. Missing levels are created on first use; a value whose
 * dimension is null gets an entry under a null key, which HashMap accepts.
 */
protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateEmployeeSalaryDataItemValueMap(
			List<EmployeeSalaryDataItemValue> shlivs) {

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
			glMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(sliv);
		}
		return glMap;
	}
	/**
	 * Indexes values by data type id first and then by a five element list of entity, department,
	 * job code, pay type and employee ids, in that order. Values for the same key keep their input
	 * order. getDataFromParameters builds this map before assembleValuesIntoParamsUsingObjectIds,
	 * which builds its lookup keys in the same order.
	 */
	protected Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> generateEmployeeSalaryDataItemObjectIdValueMap(
			List<EmployeeSalaryDataItemValue> employeeSalaryValues) {
		Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> employeeDataTypeValueMap = new HashMap(
				HashSizeSeeds.initialSize(89));
		for (EmployeeSalaryDataItemValue employeeSalaryValue : employeeSalaryValues) {
			Long entityId = employeeSalaryValue.getEntityId();
			Long depId = employeeSalaryValue.getDepartmentCodeId();
			Long jcId = employeeSalaryValue.getJobCode().getObjectId();
			Long ptId = employeeSalaryValue.getPayTypeId();
			Long empId = employeeSalaryValue.getEmployeeId();

			Long dataTypeId = employeeSalaryValue.getDataTypeId();
			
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
	 * Unpaged value query with no period range: values for the data types and dimension filters at
	 * one time increment, deduplicated in query order.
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
				sb.append(" and v.timeGranularity = :timeIncrement ");
				Query query =  session.createQuery(sb.toString());
				query.setLong("timeIncrement", timeIncrement.getId());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				List<EmployeeSalaryDataItemValue> glivs = query.list();
				return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(glivs));
			}
		});
	}
	
	
	/**
	 * Value HQL with named IN filters only; each list is converted to object ids before
	 * splitBigInStatement turns it into a fragment.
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
	
	/**
	 * Answers whether any salary item exists for the map's financial sets and dimensions at month
	 * granularity, by running the full getDataFromParameters load and testing the result. The
	 * checkGroup flag is not read.
	 */
	@Override
	public boolean hasPreDefined(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			boolean checkGroup) {
		List financialSetList = dimsMap.get(DimensionsEnum.FINANCIAL_SET);
		List entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		List employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);
		List<EmployeeSalaryDataItem> dataItems=this.getDataFromParameters(financialSetList, entitiesList, departmentsList, jobCodeList, payTypeList, employeeList, MeasureUnit.MONTH);
		return ((dataItems != null) && (!dataItems.isEmpty()));
	}

	/**
	 * Deletes wage rate salary items that have no matching hours row for the combinations.
	 * Combinations are flattened into per-dimension sets, ids are found by an outer join against
	 * the hours table, the items are loaded with their values, and delete and commitChanges run. A
	 * HibernateException rolls the long session back and is rethrown through the exception helper.
	 */
	@Override
	public void deleteEmployeeSalaryWithOutHours(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		List<EmployeeSalaryDataItem> dataItems =new ArrayList<EmployeeSalaryDataItem>();
		if(!isFilterable(dimensionCombinations)){
			return;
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
		List<DimensionInterface> entities =new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> departments =new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodes =new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeLeaves =new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employees =new ArrayList<DimensionInterface>(employeeSet);
		if(!isFilterable(entities)){
			return;
		}
		if(isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves) && isFilterable(employees)){
			List<Long> objIds=getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes, payTypeLeaves, employees,finSetList, timeIncrement);
			dataItems=getSalaryDataItemsByObjectId(timeIncrement,objIds);		
		}else{
			return;
		}
		try {
			delete(dataItems,null);
			commitChanges(null);
		} catch (HibernateException e) {
			longSessionRollBack();
			AllianceExceptionHelper.logAndThrowAllianceException(e);
		}		
	}
	
	
	
	/**
	 * Loads salary items by object id with forecast method and values fetched, then loads their
	 * values per financial set over each set's period range and attaches them. The value filters
	 * are the union of the loaded items' dimensions, so values of other combinations of those
	 * dimensions can be read and are not attached.
	 */
	private List<EmployeeSalaryDataItem> getSalaryDataItemsByObjectId(final MeasureUnit timeIncrement,
			final List<Long> objIds) {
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
						sb.append(" join fetch g.forecastMethod fm");
						sb.append(" join fetch fm.forecastMethodValues ");
						// Unlike the other item loaders this one adds no time granularity
						// condition; the object ids alone select the rows.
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
						
						List<EmployeeSalaryDataItem> leavesListDups = query.list();
						Set<EmployeeSalaryDataItem> leaveSet = new HashSet<EmployeeSalaryDataItem>(leavesListDups);
						List<EmployeeSalaryDataItem> leavesList = new ArrayList<EmployeeSalaryDataItem>(leaveSet);
						
						
						Set<Entity> eSet=new HashSet<Entity>();
						Set<DepartmentCode> dSet=new HashSet<DepartmentCode>();
						Set<JobCode> jcSet=new HashSet<JobCode>();
						Set<PayType> ptSet=new HashSet<PayType>();
						Set<Employee> empSet=new HashSet<Employee>();
						Set<FinancialSet> fsSet=new HashSet<FinancialSet>();
					
						for(EmployeeSalaryDataItem salaryDetailDataItem: leaveSet){
							eSet.add(salaryDetailDataItem.getEntity());
							dSet.add(salaryDetailDataItem.getDepartmentCode());
							jcSet.add(salaryDetailDataItem.getJobCode());
							ptSet.add(salaryDetailDataItem.getPayType());
							empSet.add(salaryDetailDataItem.getEmployee());
							fsSet.add(salaryDetailDataItem.getBudget());
						}
						
						// A LinkedHashSet merges the per-set value lists without repeats while
						// keeping read order.
						Set<EmployeeSalaryDataItemValue> gldivs =new LinkedHashSet<EmployeeSalaryDataItemValue>();
						for(FinancialSet fs : fsSet){
							if(fs == null){
								continue;
							}
							List<DataType> dataTypes=new ArrayList<DataType>();
							DataType dt = fs.getType();
							AbsoluteTimeSelection ats=new AbsoluteTimeSelection(MeasureUnit.MONTH,fs.getStartPeriodValue(),fs.getEndPeriodValue());
							dataTypes.add(dt);
							List<EmployeeSalaryDataItemValue> glValues =getDataForReports(dataTypes,new ArrayList<Entity>(eSet),new ArrayList<DepartmentCode>(dSet),new ArrayList<JobCode>(jcSet),
									new ArrayList<PayType>(ptSet),new ArrayList<Employee>(empSet),ats, timeIncrement);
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

	/**
	 * Finds object ids of salary parameter items whose forecast method is the wage rate method and
	 * that have no hours parameter item with the same entity, department, job code, pay type,
	 * employee, data set and time increment.
	 */
	private List<Long> getSalaryObjectIdsWithOutHrs(final List<DimensionInterface> entities,
			final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes,
			final List<DimensionInterface> payTypeLeaves, final List<DimensionInterface> employees,
			final List<FinancialSet> finSetList, final MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap =new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;
		StringBuffer sb = new StringBuffer();
		sb.append(" select sal.objectid from emp_expense_param_item sal, emp_hours_param_item hrs, forecast_method_parameters fm ");
		// The (+) markers make the hours table the outer side of an Oracle-style outer join; the
		// hrs.objectid is null test then keeps only salary rows that matched no hours row.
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
		// The query runs on a new session and its numeric ids are read as BigDecimal, then
		// converted to Long.
		Query query = this.getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity",timeIncrement.getId());
		// workforce forecast method id
		query.setInteger("wrfm",WAGE_RATE);
		if ((resultParamMap != null) && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		List<BigDecimal> objIds=query.list();
		return convertBigDecimalToLong(objIds);
	}

	/**
	 * Same flow as the four-argument getDataByDataSet, but passes the budget process to
	 * getEmployeeSalary so its hierarchies guide the raise and differential lookups.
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
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems=this.getEmployeeSalary(finSetList, (List<Entity>)(List)entityList, 
					deptList, jobCodeList, payTypeList, employeeList, timeIncrement, budgetProcess,false);
			Set<EmployeeBaseSalaryDataItem> dupRemover=new HashSet<EmployeeBaseSalaryDataItem>(largeListOfDataItems);
			List<EmployeeBaseSalaryDataItem> noDupList=new ArrayList<EmployeeBaseSalaryDataItem>(dupRemover);
			List<EmployeeSalaryDataItem> actualListOfDataItems=filterExtraDataItems(extractSalaryDetailItems(noDupList),dimensionCombinations);
			return (List<EmployeeBaseSalaryDataItem>)(List)actualListOfDataItems;
		}
		return retDataItemList;
	}
	
	

	/**
	 * Keeps only the EmployeeSalaryDataItem entries of an assembled list, dropping every other
	 * kind; order is preserved.
	 */
	private List<EmployeeSalaryDataItem> extractSalaryDetailItems(
			List<EmployeeBaseSalaryDataItem> largeListOfDataItems) {
		List<EmployeeSalaryDataItem> sddi=new ArrayList<EmployeeSalaryDataItem>();
		for(EmployeeBaseSalaryDataItem largeListOfDataItem : largeListOfDataItems){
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
		// The result follows the combination order: for each combination, every item with the same
		// five dimensions is added, so a combination listed twice adds its items twice.
		for(DimensionInterface [] dimensionCombination: dimensionCombinations){
			DimensionInterface entity=dimensionCombination[0];
			DimensionInterface department=dimensionCombination[1];
			DimensionInterface jobCode=dimensionCombination[2];
			DimensionInterface payType=dimensionCombination[3];
			DimensionInterface employee=dimensionCombination[4];
			
			for(EmployeeSalaryDataItem aDataItem : largeListOfDataItems){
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

	/**
	 * Assembles salary items like getEmployeeSalary, but also creates a salary leaf for each hours
	 * item that none claimed. Wages, raises, employee raises, differentials, hours and
	 * justifications are indexed, leaves are loaded and joined with hours, wages and
	 * differentials, missing leaves are created and stored, and job code or pay type group items
	 * are built above them. fetchThreshold is not read.
	 */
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

		// Job codes and employees may be passed as groups; only their leaves are used for loading.
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.extractAllLeaves(jobCodes);
		List<DimensionInterface> employeeLeaves = DimensionInterfaceUtil.extractAllLeaves(employees);

		// arguments validation
		if (departments == null || departments.isEmpty() || jobCodeLeaves == null || jobCodeLeaves.isEmpty() || employeeLeaves == null || employeeLeaves.isEmpty()) {
			// An empty or missing department, job leaf or employee leaf list yields an empty
			// result before any DAO call.
			return new ArrayList<EmployeeBaseSalaryDataItem>(0);
		}
		// generates a map of wage rate data items from wage rate DAO
        List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData(entities, departments, jobCodeLeaves,employeeLeaves , financialSets);
		
		// Wages are indexed by entity, department, job code, employee and financial set, the key
		// order used by navigateFrom5LevelMap lookups later.
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap
		= generateWageRateItemMap(wages);

		// generates a map of staffing raise data items from the staffing raise DAO
		List depts = new ArrayList();
		List jobs = new ArrayList();
		// Fills depts and jobs with the departments and job leaves plus their parent groups, cut
		// to what the budget process's hierarchies allow, so raises and differentials defined on
		// groups are loaded too.
		retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess );
		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseData(financialSets, entities, depts, jobs);

		//raise multi-source retrieval

		Map<DimensionsEnum,List<DimensionInterface>>  raiseDimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		// Employee raises are read for every raise code, across the entities, departments and
		// employee leaves, without a job code filter.
		raiseDimsMap.put(DimensionsEnum.ENTITY, (List) entities);
		raiseDimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		raiseDimsMap.put(DimensionsEnum.EMPLOYEE, employeeLeaves);
		raiseDimsMap.put(DimensionsEnum.RAISE_TYPE, (List) getRaiseCodeDAO().getAllRaiseCode());

		// The employee raise read is called with start and batch of -1, month granularity and null
		// sort, direction and session id.
		List<EmployeeRaiseDataItem> employeeRaises = getEmployeeRaiseDAO().getData(financialSets, raiseDimsMap, (long)-1, (long)-1, MeasureUnit.MONTH,null,null,null);

		LinkedHashSet<CodeGroup> availableDeptsRs = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsRs = new LinkedHashSet<CodeGroup>();
		// Building the raise map also records which department and job groups carry raises, and
		// findRaise only climbs to those groups.
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> raiseMap
		= generateRaisesItemMap(raises, availableDeptsRs, availableJobsRs);
		Map<Entity, Map<DepartmentCode, Map<Employee, Map<FinancialSet, List<EmployeeRaiseDataItem>>>>>employeeRaiseMap
		= generateEmployeeRaisesItemMap(employeeRaises);
		// generates a map of pay type differential data items
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);

		// Pay type groups in the request decide whether pay type group items are built;
		// differentials and hours use the pay type leaves.
		List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroupsInSubTree(payTypes);
		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
		// Differentials are read for the widened department and job lists, and the groups carrying
		// differentials are recorded for findPayTypeDifferential.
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


		// Justifications are keyed by document id key for assembleJustification on the group
		// items.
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


		// processSalaryLeafLineItems returns, for each loaded leaf, the hours item found at its
		// dimensions; subtracting that list from all hours leaves the hours items no leaf claimed,
		// and only those get new salary leaves.
		if (notAssembledHours!= null && !notAssembledHours.isEmpty()){
			List<EmployeeSalaryDataItem> newsalItems = new ArrayList<EmployeeSalaryDataItem>();
			// for each not assembled hours di,  we need to create corresponding salary line items
			for (AbstractStaffingHoursDataItem hoursItem : notAssembledHours) {

				// Each unclaimed hours item gets a new salary item built from it, stored at once
				// and flagged as created on loading; wages and differentials are attached to these
				// new leaves right after.
				EmployeeSalaryDataItem salItem = EmployeeBaseSalaryDataItem.createEmployeeSalaryDataItem(hoursItem, null);
				this.store(salItem);
				newsalItems.add(salItem);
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

		// Leaves are grouped by entity, department, job code, employee and financial set; each
		// group becomes at most one job code item or one item per pay type group.
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, Set<EmployeeSalaryDataItem>>>>>>
		salDetailMap = generateSalaryDetailLineItemMap(sdiLeaves);

		// Pay type group items are built first; job code items are built only when the request has
		// no pay type groups or the groups produced no item.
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

		// The lookup lists are released once the group items are built.
		depts = null;
		jobs = null;
		availableDeptsRs = null;
		availableDeptsDif = null;
		availableJobsRs = null;
		availableJobsDif = null;
		sdiList.addAll(sdiGrpList);


		// Non-filterable dimensions get empty sets, so synchronizeResultSet always receives six
		// sets in financial set, entity, department, job code, pay type, employee order.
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

		// Synchronization runs on the leaves after the group items were built from them, and the
		// leaves are added again.
		synchronizeResultSet(EmployeeSalaryDataItem.class, sdiLeaves, dims );


		sdiList.addAll(sdiLeaves);

		if(addedList!= null && !addedList.isEmpty()) sdiList.addAll(addedList);

		// The LinkedHashSet drops the repeated leaves while keeping first positions, so leaves
		// come first, then group items.
		return new ArrayList<EmployeeBaseSalaryDataItem>(   new LinkedHashSet<EmployeeBaseSalaryDataItem>(sdiList));
	}


	/**
	 * Passes an empty hours list, which makes the full form fetch hours through the hours DAO.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<EmployeeBaseSalaryDataItem> getEmployeeSalary(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> jobCodes,
			List<DimensionInterface> payTypes,List<DimensionInterface> employees,
			MeasureUnit timeIncrement, BudgetProcess budgetProcess,boolean fetchThreshold) {

		return getEmployeeSalary(new ArrayList<AbstractStaffingHoursDataItem>(0), financialSets, entities, departments, jobCodes, payTypes,
				employees, timeIncrement, budgetProcess, fetchThreshold);

	}


	/**
	 * Assembles salary items: leaves joined with hours, wage rates and differentials, then job
	 * code or pay type group items above them with raises and justifications. Unlike
	 * getEmployeeSalarywithHours it uses the object id based raise and differential reads and the
	 * temp table justification read, takes hours from the caller when given, and creates no leaves
	 * for unclaimed hours. Departments, job code leaves and employee leaves must be non-empty.
	 */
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
        // Wage rates are loaded for job code and employee leaves across the entities, departments
        // and financial sets.
        List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData(entities, departments, jobCodeLeaves,employeeLeaves , financialSets);
        Long endTime = System.currentTimeMillis();
        LOG.info("******************Wage Rate DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap
		= generateWageRateItemMap(wages);

		List depts = new ArrayList();
		List jobs = new ArrayList();
		retrieveParentsForHQLCondition(departments, jobCodeLeaves, depts, jobs, budgetProcess );
		// Staffing raises come through the object id based read for the widened department and job
		// lists.
		List<AbstractStaffingRaiseDataItem> raises = getStaffingRaiseDAO().getStaffingRaiseDataByObjectIds(financialSets, entities, depts, jobs);

		//raise multi-source retrieval

		Map<DimensionsEnum,List<DimensionInterface>>  raiseDimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		raiseDimsMap.put(DimensionsEnum.ENTITY, (List) entities);
		raiseDimsMap.put(DimensionsEnum.DEPARTMENT, departments);
		raiseDimsMap.put(DimensionsEnum.EMPLOYEE, employeeLeaves);
		raiseDimsMap.put(DimensionsEnum.RAISE_TYPE, (List) getRaiseCodeDAO().getAllRaiseCode());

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
		// A non-empty hours list from the caller replaces the hours DAO read; an empty or null
		// list triggers the read.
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
        // Justifications are found by id through holder temp tables and loaded in batches.
        List<StaffingJobCodeDataItemDocumenation> retrievedList = retrieveJustificationsUsingTemp(financialSets, entities, departments, jobCodeLeaves);
        endTime = System.currentTimeMillis();
        LOG.info("******************Justification DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		Map<String, StaffingJobCodeDataItemDocumenation>  justificationMap = convertJustificationsMapFromCollection(retrievedList);



		//----------------------------------------------------------------------------------------------------
		//       LEAVES PROCESSING
		//----------------------------------------------------------------------------------------------------
		startTime = System.currentTimeMillis();
		// Leaves and their actual values come from getDataFromParameters, which also builds items
		// for data set financial sets.
		List<EmployeeSalaryDataItem> sdiLeaves = getLeafSalaryData(financialSets, entities, (List<DepartmentCode>)(List)departments, (List<JobCode>)(List)jobCodeLeaves, (List<PayType>)(List)payTypeLeaves,(List<Employee>)(List)employeeLeaves, timeIncrement );
		endTime = System.currentTimeMillis();
		LOG.info("******************Salary Leaf DAO call completed in "+(endTime-startTime)/1000+" seconds.**************************************");

		startTime = System.currentTimeMillis();
		// Leaves get their hours, wages and differentials here; the claimed hours list it returns
		// is not used in this form.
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


		synchronizeResultSet(EmployeeSalaryDataItem.class, sdiLeaves, dims );

		sdiList.addAll(sdiLeaves);

		if(addedList!= null && !addedList.isEmpty()) sdiList.addAll(addedList);

		return new ArrayList<EmployeeBaseSalaryDataItem>(   new LinkedHashSet<EmployeeBaseSalaryDataItem>(sdiList));
	}


	/**
	 * Loads differentials for the pay type leaves through the object id based DAO read and indexes
	 * them, recording department and job groups that carry differentials.
	 */
	private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> buildDifferentialMapUsingObjectIds(
			List<DimensionInterface> financialSets, List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs) {

		// get the differential that are coming
		// from differential dao
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
		List<AbstractStaffingPayTypeDifferential> differentials = getStaffingPayTypeDifferentialsDAO().getDifferentialDataUsingObjectId(
				(List<FinancialSet>) (List<?>) financialSets, (List<Entity>) (List<?>) entities, departments, jobCodes, payTypeLeaves);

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

		// Builds one job code item per entity, department, job code, employee and financial set
		// group of leaves, with the group's wage, its raises found through the groups that carry
		// raises, the employee's own raises and the justification.
		List<EmployeeBaseSalaryDataItem> sdiList = new ArrayList<EmployeeBaseSalaryDataItem>();

		for (Entity e : salDetailMap.keySet()) {
			for (DepartmentCode dc : salDetailMap.get(e).keySet()) {
				for (JobCode jc : salDetailMap.get(e).get(dc).keySet()) {
					for (Employee emp : salDetailMap.get(e).get(dc).get(jc).keySet()) {
						for (FinancialSet fs : salDetailMap.get(e).get(dc).get(jc).get(emp).keySet()) {
							// now create a salary record from the details
							Set<EmployeeSalaryDataItem> shdi = salDetailMap.get(e).get(dc).get(jc).get(emp).get(fs);
							// add the hours details
							List<AbstractStaffingHoursDataItem> hrsChildrenForSyntheticGroup = new ArrayList<AbstractStaffingHoursDataItem>();
							// Hours of the group's leaves become children of a synthetic hours
							// group with no pay type group, dimensioned like the job code item;
							// leaves without hours are left out.
							for (EmployeeSalaryDataItem sddi : shdi) {
								if (sddi.getHours() != null) {
									hrsChildrenForSyntheticGroup.add(sddi.getHours());
								}
							}

							EmployeeSyntheticGroupHoursDataItem groupHoursDataItem = new EmployeeSyntheticGroupHoursDataItem((PayTypeCodeGroup) null,
									new ArrayList<AbstractStaffingHoursDataItem>(hrsChildrenForSyntheticGroup));

							// --->>> set dims for hours
							groupHoursDataItem.setBudget((PersistentBudget) fs);
							groupHoursDataItem.setEntity(e);
							groupHoursDataItem.setDepartmentCode(dc);
							groupHoursDataItem.setJob(jc);
							groupHoursDataItem.setEmployee(emp);

							// The wage is found at entity, department, job code, employee and
							// financial set, the key order generateWageRateItemMap builds.
							EmployeeSalaryJobCodeDataItem jobCodeDataItem = EmployeeBaseSalaryDataItem.createEmployeeSalaryJobCodeDataItem(
									groupHoursDataItem,
									navigateFrom5LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, emp, fs }),
									new ArrayList<EmployeeSalaryDataItem>(shdi));

							// find the raise
							List<AbstractStaffingRaiseDataItem> raises = findRaise(e, dc, jc, fs, raiseMap, bp, availableDepts, availableJobs);
							// addRaiseValues receives findRaise's list, which is null when neither
							// this department and job nor their recorded groups carry a raise.
							jobCodeDataItem.addRaiseValues(raises);

							// hook up the employee specific raise.
							List<AbstractStaffingRaiseDataItem> employeeRaises = findEmployeeRaise(e, dc, emp, fs, employeeRaiseMap);
							jobCodeDataItem.addEmployeeRaiseValues(employeeRaises);

							// assemble justification
							jobCodeDataItem.assembleJustification(justificationsMap);
							sdiList.add(jobCodeDataItem);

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
		// root is read from the given budget process before the null fallback below; with no
		// process root stays null, so the hierarchy flag or the current process's pay type
		// hierarchy marks the root group.
		PayTypeCodeGroup root = null;
		if (bp != null) {
			root = bp.getPayTypeHierarchy();
		}

		boolean isRoot = false;
		Map<List<DimensionInterface>, EmployeeSalaryPayTypeCodeGroupDataItem> rootSalaryJobCodeDataItemMap = new HashMap<List<DimensionInterface>, EmployeeSalaryPayTypeCodeGroupDataItem>();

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

			// The group's lowest descendants decide which leaves fall under it.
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
								// Only leaves whose pay type is among the group's leaves join this
								// group's item; a group with none yields no item for that
								// coordinate.
								for (EmployeeSalaryDataItem ashdi : shdi) {
									if (payTypeLeaves.contains(ashdi.getPayType())) {
										childrenForSyntheticGrp.add(ashdi);
									}
								}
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

									// The key is entity, financial set, department, job code,
									// employee; list equality makes one root job code item per
									// such key even when several root groups are listed.
									List<DimensionInterface> dimKey = new ArrayList<DimensionInterface>(5);
									dimKey.add(e);
									dimKey.add(fs);
									dimKey.add(dc);
									dimKey.add(jc);
									dimKey.add(emp);
									// A non-root group becomes a pay type group item whose pay
									// type is the synthetic hours group's pay code, and it gets no
									// raises or justification.
									if (!isRoot) {
										EmployeeSalaryPayTypeCodeGroupDataItem sdi = (EmployeeBaseSalaryDataItem.createEmployeeSalaryPayTypeCodeGroupDataItem(
												groupHoursDataItem, navigateFrom5LevelMap(wagesMap, new DimensionInterface[] { e, dc, jc, emp, fs }),
												childrenForSyntheticGrp));
										sdi.setPayType(groupHoursDataItem.getPayCode());
										sdiList.add(sdi);
									} else {
										// A root group yields a job code item built like the ones
										// in assembleSalaryJobCodeDataItemList, with raises,
										// employee raises and justification, unless that key
										// already has one.
										if (rootSalaryJobCodeDataItemMap.get(dimKey) == null) {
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
		// Employee raises are keyed by entity, department, employee and budget; there is no job
		// code level, so every job item of the employee gets the same raises.
		List<EmployeeRaiseDataItem> employeeRaiseItems = navigateFrom4LevelMap(employeeRaiseMap, keys);

		// now we have to convert every employee raise data item to raiseDataItems;
		List<AbstractStaffingRaiseDataItem> raiseWrapperList = new ArrayList<AbstractStaffingRaiseDataItem>();

		// A missing entry yields an empty list rather than null, unlike findRaise.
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
		// Level 4 uses keys entity, department, job, budget with no pay type; isMult collects the
		// raise lists of every matching department and job pair instead of stopping at the first.
		// The search covers this department and job and their parent groups among those that carry
		// raises.
		List<AbstractStaffingRaiseDataItem> raises = finder.find(raiseMap, 4, entity, null, budget, true);
		boolean isFind = finder.isFind();
		if (isFind) {
			// Only the first raise of each raise type is kept; the search visits this exact
			// department and job pair first, so a raise defined there wins over a group raise of
			// the same type.
			raiseCollectMap = collectRaiseMap(raises);
		}

		// case the raiseCollectMap empty, no raise for that entity and dept;

		if (!raiseCollectMap.isEmpty()) {
			List<AbstractStaffingRaiseDataItem> refRaises = new ArrayList<AbstractStaffingRaiseDataItem>();
			for (AbstractStaffingRaiseDataItem ref : raiseCollectMap.values()) {
				if (ref == null) {
					continue;
				}
				// A raise defined exactly at this department and job is used directly; one from a
				// parent group is wrapped so it presents this department and job.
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
			// For raises of types A, B, A the first A and the B are kept; once the map holds one
			// raise per RaiseType value the loop stops early.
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
	 * Groups salary leaves by entity, department, job code, employee and financial set, keeping
	 * insertion order inside each group; pay type is not a level, so all pay types of one employee
	 * coordinate land in the same set.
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

	/**
	 * Delegates to getDataFromParameters, which loads items and values by object id through temp
	 * tables.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getLeafSalaryData(List<FinancialSet> dataSets, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes,
			List<PayType> payTypes, List<Employee> employees, MeasureUnit timeIncrement) {
		return getDataFromParameters(dataSets, entities, departments, jobCodes, payTypes, employees, timeIncrement);

	}

	
	/**
	 * Organize staffing raises into groupings by entity, department, job and financial set.
	 */
	@SuppressWarnings("unchecked")
	private Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> generateRaisesItemMap(List<AbstractStaffingRaiseDataItem> raises, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs){
		Map<Entity, Map<DimensionInterface, Map <DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>> resultMap = new HashMap<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, List<AbstractStaffingRaiseDataItem>>>>>();
		
		// The first time a department or job appears under an entity it is added to the available
		// set if it is a group; findRaise limits its climb to these groups.
		for (AbstractStaffingRaiseDataItem item : raises) {
			Entity entity = item.getEntity();
			DimensionInterface dep = item.getDepartment();
			DimensionInterface jc = item.getJob();
			FinancialSet fs = item.getFinancialSet();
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
				if(jc.isGroup()){
					availableJobs.add((CodeGroup)jc);					
				}
			}
			
			if (resultMap.get(entity).get(dep).get(jc).get(fs) == null) {
				List<AbstractStaffingRaiseDataItem> list = new ArrayList<AbstractStaffingRaiseDataItem>();
				resultMap.get(entity).get(dep).get(jc).put(fs, list);
			}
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
		
		// Raises are grouped per entity, department, employee and budget in input order; no group
		// information is recorded here.
		for (EmployeeRaiseDataItem item : raises) {
			Entity entity = item.getEntity();
			DepartmentCode dep = item.getDepartment();
			Employee emp = item.getEmployee();
			FinancialSet fs = item.getBudget();
			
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
	
	/**
	 * Returns assembled salary leaves for the combinations that are either wage rate items with a
	 * matching hours row or direct entry items. Combinations are flattened into per-dimension
	 * sets, the two id queries run, items are loaded and fully assembled, and only items whose
	 * object ids were selected are kept.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<EmployeeSalaryDataItem> getEmployeeSalaryWithHours(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
		List<EmployeeSalaryDataItem> dataItemsWithHours = new ArrayList<EmployeeSalaryDataItem>();
		
		if (!isFilterable(dimensionCombinations)) {
			return dataItemsWithHours;
        }
		
        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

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

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);
        List<DimensionInterface> employees = new ArrayList<DimensionInterface>(employeeSet);

        if (!isFilterable(entities)) {
        	return dataItemsWithHours;
        }
        
        if (isFilterable(departments) && isFilterable(jobCodes) && isFilterable(payTypeLeaves) && isFilterable(employees)) {

			List<Long> wrIds = getSalaryObjectIdsWithHrs(entities, departments, jobCodes, payTypeLeaves, employees, finSetList, timeIncrement);
			List<Long> deIds = getSalaryObjectIdsWithDE(entities, departments, jobCodes, payTypeLeaves, employees, finSetList, timeIncrement);
			// Wage rate ids are appended to the direct entry ids; the merged list drives both the
			// load and the final id filter.
			deIds.addAll(wrIds);
        	dataItemsWithHours = getSalaryDetailItemsWithHoursWageRateAndRaises(timeIncrement, deIds, budgetProcess);
        	
        	// keep only the items whose object ids were selected above
        	List<EmployeeSalaryDataItem> retList = new ArrayList<EmployeeSalaryDataItem>();
        	// Assembly loads by dimension and can return leaves beyond the selected ids; this pass
        	// keeps only the selected ones, testing each against the id list one by one.
        	for(EmployeeSalaryDataItem dataItemsWithHour: dataItemsWithHours){
        		if(deIds.contains(dataItemsWithHour.getObjectId())){
        			retList.add(dataItemsWithHour);
        		}
        	}
        	
        	
        	return retList;
        }
		
		return dataItemsWithHours;
	}
	
	/**
	 * Loads the selected items with their values, collects the dimensions and budgets they use,
	 * then runs the full getEmployeeSalary assembly over those dimensions and keeps only leaf
	 * salary items. The items loaded in the callback serve only to find those dimensions.
	 */
	private List<EmployeeSalaryDataItem> getSalaryDetailItemsWithHoursWageRateAndRaises(final MeasureUnit timeIncrement, final List<Long> objIds, final BudgetProcess budgetProcess) {		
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
                
                if (isFilterable(objIds)) {                    
                    sb.append(" and ");
                    inStatement = " g.objectId IN  (:objIds) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(objIds, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                
                Query query = session.createQuery(sb.toString());                
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                query.setInteger("timeGranularity", timeIncrement.getId());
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

                Set<EmployeeSalaryDataItemValue> gldivs = new LinkedHashSet<EmployeeSalaryDataItemValue>();
                
                for (FinancialSet fs : fsSet) {
                	if (fs == null) continue;
                	
                	List<DataType> dataTypes = new ArrayList<DataType>();
                    DataType dt = fs.getType();
                    AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());

                    dataTypes.add(dt);                
	                List<EmployeeSalaryDataItemValue> glValues = getDataForReports(dataTypes, new ArrayList<Entity>(eSet), new ArrayList<DepartmentCode>(dSet), new ArrayList<JobCode>(jcSet), new ArrayList<PayType>(ptSet), new ArrayList<Employee>(empSet), ats, timeIncrement);                                   
	                gldivs.addAll(glValues);
                }
                Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> glMap = generateSalaryDataItemValueMap(new ArrayList<EmployeeSalaryDataItemValue>(gldivs));
                assembleValuesIntoParams(leavesList, glMap, new ArrayList(fsSet), timeIncrement);                
                return leavesList;
            }
        });
		
		// Dimension sets are rebuilt from the loaded items and become the filters of the full
		// assembly.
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
		
		// The caller's budget process is passed on and no hours list is given, so the assembly
		// fetches hours itself.
		List<EmployeeBaseSalaryDataItem> sdi = getEmployeeSalary(new ArrayList(fsSet), new ArrayList(eSet), new ArrayList(dSet), new ArrayList(jcSet), new ArrayList(ptSet), new ArrayList(empSet), timeIncrement, budgetProcess, false);                
		// A HashSet drops repeats from the assembled list, so the returned order is not defined.
		Set<EmployeeBaseSalaryDataItem> sdiSet = new HashSet<EmployeeBaseSalaryDataItem>(sdi);        
        List<EmployeeSalaryDataItem> sddi = new ArrayList<EmployeeSalaryDataItem>();
        for (EmployeeBaseSalaryDataItem salaryDataItem : sdiSet) {
        	if(salaryDataItem instanceof EmployeeSalaryDataItem) {
        		sddi.add((EmployeeSalaryDataItem)salaryDataItem);
            }
        }
		
        return sddi;
	}
	
	/**
	 * Indexes values by entity, department, job code, pay type, employee and data type, the layout
	 * the glMap form of assembleValuesIntoParams walks.
	 */
	@SuppressWarnings("unchecked")
	protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateSalaryDataItemValueMap(
            List<EmployeeSalaryDataItemValue> shlivs) {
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
	
	/**
	 * Reads values at one time granularity for the filters and the selection's start and end
	 * dates, ordered by the five dimension ids, data type and period, with duplicates removed in
	 * that order.
	 */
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
                
                sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");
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
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(shlivs));
            }
        });       
    }


	/**
	 * Finds object ids of wage rate salary parameter items that have an hours parameter item at
	 * the same entity, department, job code, pay type, employee, data set and time increment,
	 * through plain inner join conditions.
	 */
	private List<Long> getSalaryObjectIdsWithHrs(List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypeLeaves,
			List<DimensionInterface> employees, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select sal.objectid from emp_expense_param_item sal, emp_hours_param_item hrs, forecast_method_parameters fm ");
		sb.append(" where sal.entity_id = hrs.entity_id ");
		sb.append(" and sal.department_id = hrs.department_id ");
		sb.append(" and sal.job_code_id = hrs.job_code_id ");
		sb.append(" and sal.pay_type_id = hrs.pay_type_id ");
		sb.append(" and sal.employee_id = hrs.employee_id ");
		sb.append(" and sal.data_set_id = hrs.data_set_id ");
		sb.append(" and sal.time_increment = hrs.time_increment ");
		sb.append(" and sal.forecast_method_id = fm.objectid ");
		sb.append(" and fm.forecast_method = :wrfm ");
		sb.append(" and sal.time_increment = :timeGranularity ");
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " sal.entity_id IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " sal.department_id IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " sal.job_code_id IN  (:jobcodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(payTypeLeaves)) {
			sb.append(" and  ");
			inStatement = " sal.pay_type_id IN  (:paytypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " sal.employee_id IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(employees, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(finSetList)) {
			sb.append(" and  ");
			inStatement = " sal.data_set_id IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Query query = getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		query.setInteger("wrfm", WAGE_RATE);

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		List<BigDecimal> objIds = query.list();

		return convertBigDecimalToLong(objIds);

	}

	/**
	 * Finds object ids of direct entry salary parameter items for the filters; no hours row is
	 * required.
	 */
	private List<Long> getSalaryObjectIdsWithDE(List<DimensionInterface> entities, List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypeLeaves,
			List<DimensionInterface> employees, List<FinancialSet> finSetList, MeasureUnit timeIncrement) {
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select sal.objectid from emp_expense_param_item sal, forecast_method_parameters fm ");
		sb.append(" where ");
		sb.append(" sal.forecast_method_id = fm.objectid ");
		sb.append(" and fm.forecast_method = :defm ");
		sb.append(" and sal.time_increment = :timeGranularity ");
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " sal.entity_id IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement = " sal.department_id IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(jobCodes)) {
			sb.append(" and  ");
			inStatement = " sal.job_code_id IN  (:jobcodes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jobCodes, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(payTypeLeaves)) {
			sb.append(" and  ");
			inStatement = " sal.pay_type_id IN  (:paytypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(employees)) {
			sb.append(" and  ");
			inStatement = " sal.employee_id IN  (:employees) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(employees, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(finSetList)) {
			sb.append(" and  ");
			inStatement = " sal.data_set_id IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(finSetList, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Query query = getNewSession().createSQLQuery(sb.toString());
		query.setInteger("timeGranularity", timeIncrement.getId());
		query.setInteger("defm", DIRECT_ENTRY);

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		List<BigDecimal> objIds = query.list();

		return convertBigDecimalToLong(objIds);

	}

	/**
	 * Utility method to convert from a list of Long objectIds as BigDecimal to a List of Longs.
	 * 
	 * 
	 * @param objIds
	 * @return
	 */
	private List<Long> convertBigDecimalToLong(List<BigDecimal> objIds) {
		// Each id is converted with longValue, which drops any fractional part.
		List<Long> retList = new ArrayList<Long>();

		for (BigDecimal objId : objIds) {

			retList.add(objId.longValue());
		}
		return retList;
	}

	
	/**
	 * The map holds only the employee hours items for the combinations, under EMPLOYEE_HOURS, with
	 * the hours DAO doing the matching. Any dimension without values yields an empty map.
	 */
	@Override
	public Map<DomainType, List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {

		Map<DomainType, List<AbstractDataItem>> retMap = new HashMap<DomainType, List<AbstractDataItem>>();

		if (!isFilterable(dimensionCombinations)) {
			// If no dimensions were passed in then return an empty map
			// because you cannot retrieve hours without the naturals
			return retMap;
		}

		// Note that we need to use Sets to avoid duplicate dimensions
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

		// Loop through the dimension combinations passed into this method and place them into their respective Set.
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

		// convert the dimension sets to lists
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>(payTypeSet);
		List<DimensionInterface> employeeList = new ArrayList<DimensionInterface>(employeeSet);

		if (!isFilterable(entityList)) {
			// If no dimensions were passed in then return an empty map
			// because you cannot retrieve hours without the naturals
			return retMap;
		}

		if (isFilterable(deptList) && isFilterable(jobCodeList) && isFilterable(payTypeList) && isFilterable(employeeList)) {
			// apply the same logic as for employee hours 
			List<EmployeeHoursDataItem> hours = getEmployeeHoursDataItemDAO().getDataByDataSet(finSetList, dimensionCombinations, timeIncrement, null);
			retMap.put(DomainType.EMPLOYEE_HOURS, (List) hours);
			return retMap;
		}

		return retMap;
	}

	
	/**
	 * Delegates to the shared native count, which reads job code level pay types from the budget
	 * process when isJobCodeLevel is set.
	 */
	@Override
	public int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, boolean isJobCodeLevel) {
		return getSalaryHoursDimensionCoordinateCount(financialSets, dimsMap, timeIncrement, isJobCodeLevel);
	}

	/**
	 * This utility method provides a generic map navigation for HashMaps that are nested 4 levels deep. <br>
	 * The map is keyed by Entity, K1, K2 and FinancialSet; T is the type of the values at the last level.<br>
	 * Note: The navigation into the Map levels is based on position in the supplied keyArray.<br>
	 * The keyArray must have a Domain object for each map level.<br>
	 * Returns null if any level is missing.<br>
	 * 
	 * 
	 * @param dataMap
	 * @param keyArray
	 * @return
	 */
	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface> T navigateFrom4LevelMap(Map<Entity, Map<K1, Map<K2, Map<FinancialSet, T>>>> dataMap, DimensionInterface[] keyArray) {
		if (keyArray.length >= 4 && dataMap != null) {
			try {
				// A missing level makes the chained get throw NullPointerException, which is
				// turned into null; keys beyond the fourth are ignored.
				return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]);
			} catch (NullPointerException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * This utility method provides a generic map navigation for HashMaps that are nested 5 levels deep. <br>
	 * The map is keyed by Entity, K1, K2, K3 and FinancialSet; T is the type of the values at the last level.<br>
	 * Note: The navigation into the Map levels is based on position in the supplied keyArray.<br>
	 * The keyArray must have a Domain object for each map level.<br>
	 * Example: Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, MyObject>>>>>, the DimensionInterface keyArray[] must be ordered from left to right: <Entity,
	 * DepartmentCode, JobCode, Employee, FinancialSet>.<br>
	 * Returns null if any level is missing.<br>
	 * 
	 * 
	 * @param dataMap
	 * @param keyArray
	 * @return
	 */
	private <T, K1 extends DimensionInterface, K2 extends DimensionInterface, K3 extends DimensionInterface> T navigateFrom5LevelMap(Map<Entity, Map<K1, Map<K2, Map<K3, Map<FinancialSet, T>>>>> dataMap,
			DimensionInterface[] keyArray) {
		if (keyArray.length >= 5 && dataMap != null) {
			try {
				// A missing level makes the chained get throw NullPointerException, which is
				// turned into null; keys beyond the fifth are ignored.
				return dataMap.get(keyArray[0]).get(keyArray[1]).get(keyArray[2]).get(keyArray[3]).get(keyArray[4]);
			} catch (NullPointerException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Joins hours, wage rates and pay type differentials onto the given salary leaves and returns
	 * the same list. Distinct dimension values and hours are gathered from the items, wages loaded
	 * and indexed, parent groups found through the budget process, and differentials loaded for
	 * them before processSalaryLeafLineItems does the join. Raises are not resolved here. An empty
	 * list returns a new empty list.
	 */
	@Override
	public List<EmployeeSalaryDataItem> resolveWagesDifferentialsAndRaises(List<EmployeeSalaryDataItem> salaryDetailDataItems, BudgetProcess budgetProcess) {
		List<AbstractStaffingHoursDataItem> retList = new ArrayList<AbstractStaffingHoursDataItem>();

		if (!isFilterable(salaryDetailDataItems)) {
			return new ArrayList<EmployeeSalaryDataItem>();
		}

		Set<DimensionInterface> unqFinSets = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEntities = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqDepts = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqJobCodes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqPayTypes = new HashSet<DimensionInterface>();
		Set<DimensionInterface> unqEmployees = new HashSet<DimensionInterface>();
		Set<AbstractStaffingHoursDataItem> unqHours = new HashSet<AbstractStaffingHoursDataItem>();
		List<DimensionInterface> financialSets = new ArrayList<DimensionInterface>();
		List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypes = new ArrayList<DimensionInterface>();
		List<DimensionInterface> employees = new ArrayList<DimensionInterface>();
		List<AbstractStaffingHoursDataItem> hoursList = new ArrayList<AbstractStaffingHoursDataItem>();

		// Collect the finSet, Entity, Dept, JobCode, PayType, Employee & Hours for wages retrieval
		for (EmployeeSalaryDataItem detailDataItem : salaryDetailDataItems) {
			unqFinSets.add(detailDataItem.getBudget());
			unqEntities.add(detailDataItem.getEntity());
			unqDepts.add(detailDataItem.getDepartment());
			unqJobCodes.add(detailDataItem.getJobCode());
			unqPayTypes.add(detailDataItem.getPayType());
			unqEmployees.add(detailDataItem.getEmployee());
			// An item without hours adds null to the hours set; generateStaffingHoursLeavesMap
			// skips it later because null is not an EmployeeHoursDataItem.
			unqHours.add(detailDataItem.getHours());
		}

		// Convert to Lists to use in the query
		financialSets.addAll(unqFinSets);
		entities.addAll(unqEntities);
		departments.addAll(unqDepts);
		jobCodes.addAll(unqJobCodes);
		payTypes.addAll(unqPayTypes);
		employees.addAll(unqEmployees);
		hoursList.addAll(unqHours);

		// Wages need to be placed in a Map for look up
		List<EmployeeWageRateDataItem> wages = getEmployeeWageRateDataItemDAO().getEmployeeWageRateData((List<Entity>) (List) entities, departments, jobCodes, employees,
				(List<FinancialSet>) (List) financialSets);

		// Place wages into a Map with the entity, department, job code, employee, FinancialSet keys
		Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap = generateWageRateItemMap(wages);

		// Get available Pay Type Differentials for look up
		// get available Parent Dept & JobCodes
		LinkedHashSet<CodeGroup> availableDeptsDif = new LinkedHashSet<CodeGroup>();
		LinkedHashSet<CodeGroup> availableJobsDif = new LinkedHashSet<CodeGroup>();
		
		// these are output parameters for the retrieveParentsForHQLCondition method call below
		List depts = new ArrayList();
		List jobs = new ArrayList();

		// retrieve the parent list for nat depts & jobs
		retrieveParentsForHQLCondition(departments, jobCodes, depts, jobs, budgetProcess);

		// place the differentials in a map for look up
		Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap = buildDifferentialMap(financialSets,
				entities, depts, jobs, payTypes, budgetProcess, availableDeptsDif, availableJobsDif);

		// merge the hours, wages and differentials into the salary items
		processSalaryLeafLineItems(hoursList, wagesMap, diffMap, budgetProcess, salaryDetailDataItems, availableDeptsDif, availableJobsDif);

		depts = null;
		jobs = null;

		return salaryDetailDataItems;
	}

	/**
	 * This method merges a list of Hours data items into a list of Salary data items along with appropriate Wage rates & Pay Differentials.<br>
	 * 
	 * 
	 * @param hoursLeafLineItems
	 * @param wagesMap
	 * @param diffMap
	 * @param bp
	 * @param sdiLeaves
	 * @param availableDepts
	 * @param availableJobs
	 * @return
	 */
	private List<AbstractStaffingHoursDataItem> processSalaryLeafLineItems(List<AbstractStaffingHoursDataItem> hoursLeafLineItems,
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap, BudgetProcess bp,
			List<EmployeeSalaryDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {

		// Hours are indexed by budget, entity, department, job, pay type and employee; each salary
		// leaf builds the same six element key in the same order to find its hours.
		Map<List<DimensionInterface>, EmployeeHoursDataItem> dimComboMap = generateStaffingHoursLeavesMap(hoursLeafLineItems);

		List<AbstractStaffingHoursDataItem> assembledHours = new ArrayList<AbstractStaffingHoursDataItem>();

		List<DimensionInterface> dimCombo;
		DimensionInterface[] wagesKeys = null;
		for (EmployeeSalaryDataItem sdi : sdiLeaves) {
			dimCombo = new ArrayList<DimensionInterface>();
			dimCombo.add(sdi.getBudget());
			dimCombo.add(sdi.getEntity());
			dimCombo.add(sdi.getDepartment());
			dimCombo.add(sdi.getJobCode());
			dimCombo.add(sdi.getPayType());
			dimCombo.add(sdi.getEmployee());

			EmployeeHoursDataItem item = dimComboMap.get(dimCombo);

			// Every leaf gets the looked up hours, null when none matched, and that result is also
			// added to the returned list.
			sdi.setHours(item);

			// Add hours obj to list
			assembledHours.add(item);

			// Only wage rate leaves get a wage and differential; leaves with other forecast
			// methods keep what they already hold.
			if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {
				wagesKeys = new DimensionInterface[] { sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getEmployee(), sdi.getBudget() };

				// Retrieve the Differential
				AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts,
						availableJobs);

				// Retrieve the wage
				sdi.setWages(navigateFrom5LevelMap(wagesMap, wagesKeys));
				sdi.setPayTypeDifferential(diff);
			}
		}

		return assembledHours;
	}

	/**
	 * Sets the wage and pay type differential on the wage rate salary items.
	 * */
	private void processNewCreatedSalaryLeafLineItems(Map<Entity, Map<DepartmentCode, Map<JobCode, Map<Employee, Map<FinancialSet, EmployeeWageRateDataItem>>>>> wagesMap,
			Map<Entity, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, AbstractStaffingPayTypeDifferential>>>>> diffMap, BudgetProcess bp,
			List<EmployeeSalaryDataItem> sdiLeaves, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {

		List<DimensionInterface> dimCombo;
		DimensionInterface[] wagesKeys = null;
		for (EmployeeSalaryDataItem sdi : sdiLeaves) {
			dimCombo = new ArrayList<DimensionInterface>();
			dimCombo.add(sdi.getBudget());
			dimCombo.add(sdi.getEntity());
			dimCombo.add(sdi.getDepartment());
			dimCombo.add(sdi.getJobCode());
			dimCombo.add(sdi.getPayType());
			dimCombo.add(sdi.getEmployee());

			// As in processSalaryLeafLineItems, but hours are not looked up, since these leaves
			// were just built from their hours items.
			if (Forecast.WAGE_RATE == sdi.getForecastMethod().getType()) {
				wagesKeys = new DimensionInterface[] { sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getEmployee(), sdi.getBudget() };

				// Retrieve the Differential
				AbstractStaffingPayTypeDifferential diff = findPayTypeDifferential(sdi.getEntity(), sdi.getDepartment(), sdi.getJobCode(), sdi.getPayType(), sdi.getBudget(), diffMap, bp, availableDepts,
						availableJobs);

				// Retrieve the wage
				sdi.setWages(navigateFrom5LevelMap(wagesMap, wagesKeys));
				sdi.setPayTypeDifferential(diff);
			}
		}
	}
	
	// Find out whether a differential exists for the given criteria
	private AbstractStaffingPayTypeDifferential findPayTypeDifferential(DimensionInterface entity, DimensionInterface deptCode, DimensionInterface jobCode, PayType payType, DimensionInterface budget, 
			Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> diffMap, 
			BudgetProcess budgetProcess, LinkedHashSet<CodeGroup> availableDepts,
			LinkedHashSet<CodeGroup> availableJobs) {
		
		Finder<AbstractStaffingPayTypeDifferential> finder = new Finder<AbstractStaffingPayTypeDifferential>(deptCode, jobCode, availableDepts, availableJobs);
		
		// Level 5 uses keys entity, department, job, pay type, budget; the first matching
		// department and job pair wins, and this exact pair is tried before any parent group.
		AbstractStaffingPayTypeDifferential diff = finder.find(diffMap, 5, entity, payType, budget, false);
		boolean isFind = finder.isFind();
		if (isFind) {
			// A differential found on another department or job is wrapped so it presents the
			// item's own department, job and pay type.
			if (!jobCode.equals(diff.getJob()) || !deptCode.equals(diff.getDepartment())) {
				return StaffingPayTypeDifferentialWrapper.create(diff, deptCode, jobCode, payType);
			}else {
				return diff;
			}
		}else{
			return null;
		}
	}

	/**
	 * Only EmployeeHoursDataItem entries are indexed; a later item with the same six dimensions
	 * replaces an earlier one.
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
		// Loads differentials for the pay type leaves through the standard DAO read and indexes
		// them, recording department and job groups that carry differentials.
		List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);	
		List<AbstractStaffingPayTypeDifferential> differentials = this.getStaffingPayTypeDifferentialsDAO().getDifferentialData((List<FinancialSet>)(List)financialSets,(List<Entity>)(List)entities,departments,jobCodes,payTypeLeaves);	
		return generateDifferentialItemMap(differentials, availableDepts, availableJobs);
		
	}
	
	// Add the list of items to the map item's key will be [ENTITY][DEPT][JOB CODE][PAY TYPE][BUDGET]
	private Map<Entity,Map<DimensionInterface,Map<DimensionInterface,Map<DimensionInterface,Map<FinancialSet,AbstractStaffingPayTypeDifferential>>>>> 
		generateDifferentialItemMap(List<AbstractStaffingPayTypeDifferential> differentialList, LinkedHashSet<CodeGroup> availableDepts, LinkedHashSet<CodeGroup> availableJobs) {
		
		// Indexes differentials by entity, department, job, pay type and financial set; a second
		// differential at the same key replaces the first. Department and job groups are added to
		// the available sets when first seen under an entity.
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
			resultMap.get(entity).get(dep).get(jc).get(pt).put(fs, item);
		}
		return resultMap;
	}
	
	/*
	 * For query only. Collects the departments and job codes together with their parent groups; when the
	 * budget process has a department or job code hierarchy, only the groups available in that hierarchy are kept.
	 */
	
	private void retrieveParentsForHQLCondition(List departments, List jobCodes, List resultDepts, List resultJobs, BudgetProcess budgetProcess) {
		// Parent groups are read for the departments and job codes as unsecured code groups.
		List deptGrps  = this.getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, 
						DimensionInterfaceUtil.convert(departments, DimensionBaseObject.class)); 
		// The requested departments and job codes join their parent groups, so exact matches stay
		// in the result lists.
		deptGrps.addAll(departments);
		List jobGrps  = this.getCodeGroupDAO().getAllUnsecuredParentCodeGroups(DimensionsEnum.JOB_CODE, 
						DimensionInterfaceUtil.convert(jobCodes, DimensionBaseObject.class)); 
		jobGrps.addAll(jobCodes);
		if(budgetProcess == null) {	
			resultDepts.addAll(deptGrps);
			resultJobs.addAll(jobGrps);
			LOG.error("Budget Process is null. This may cause data can't sync w/ other panel.");
		}else{ 
			// When the process has a hierarchy, only entries that the Builder lists, the requested
			// values plus every group of that hierarchy, are kept; without a hierarchy every
			// parent is kept. A null process keeps everything and logs an error.
			Builder<DimensionInterface> builder = new Builder<DimensionInterface>(budgetProcess, departments, jobCodes);
			if(budgetProcess.getDepartmentHierarchy() == null) {
				resultDepts.addAll(deptGrps);
			}else{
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
		 * Collects the departments and job codes a lookup may use, as insertion ordered sets: the
		 * starting values first, then parent or hierarchy groups. The getters return list copies.
		 */
		private Set<DimensionInterface> deptAvailableList = new LinkedHashSet<DimensionInterface>();
		private Set<DimensionInterface> jobAvailableList ;
		
		/**
		 * Starts from one department and job and adds their parent groups found among the
		 * unsecured groups of the budget process's hierarchies.
		 */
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
		
		/**
		 * Starts from the requested departments and job codes and adds every group of the budget
		 * process's department and job hierarchies; retrieveParentsForHQLCondition uses the result
		 * as the allowed set.
		 */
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
			
			deptAvailableList.addAll(departments);
			if(deptGroupFromBP != null)
				deptAvailableList.addAll(deptGroupFromBP);
			jobAvailableList.addAll(jobCodes);
			if(jobCodeGroupFromBP != null)
				jobAvailableList.addAll(jobCodeGroupFromBP);
		}

		/**
		 * Starts from one department and job and adds only those of their parent groups that are
		 * in the given sets, the groups known to carry raises or differentials; null or empty sets
		 * add nothing.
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
		
		/**
		 * Adds every unsecured parent group of the leaves of the given lists, looked up through
		 * the code group DAO.
		 */
		private void addAllParents(List<DimensionInterface> jobCodes, List<DimensionInterface> depts) {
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

		/**
		 * Adds every unsecured parent group of one department and one job code.
		 */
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
		
		public List<DimensionInterface> getDeptAvailableList() {
			return new ArrayList<DimensionInterface> (deptAvailableList);
		}
		public List<DimensionInterface> getJobAvailableList() {
			return new ArrayList<DimensionInterface> (jobAvailableList);
		}
	}

	/**
	 * Searches a nested raise or differential map for one department and job, trying each
	 * candidate job and department pair from the Builder's lists in order. isFind reports whether
	 * the last find call matched anything.
	 */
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
			isFind = false;
			T target = null;
			T midleResult = null;
			if (this.jobAvailableList == null || this.jobAvailableList.isEmpty()) return null;
			
			for (DimensionInterface job : jobAvailableList) {
				
				DimensionInterface[] keys = null;
				// A group candidate is skipped unless the working job, or below the working
				// department, is its child.
				if(job.isGroup() && !DimensionInterfaceUtil.isChild((CodeGroup)job, workingJob)) {
					continue;
				}
				for (DimensionInterface dept : deptAvailableList) {
					if(dept.isGroup() && !DimensionInterfaceUtil.isChild((CodeGroup)dept, workingDept)) {
						continue;
					}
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
			return target;
		}

		public boolean isFind() {
			return isFind;
		}
		
		/**
		 * Drops the job from the candidate list; the department argument is not used.
		 */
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
			// A second wage at the same entity, department, job, employee and financial set
			// replaces the first.
			wagesMap.get(entity).get(dep).get(jc).get(emp).put(fs, wageline);
		}
		return wagesMap;
	}


    /**
     * Returns the object ids of the BaseObject elements in list order, skipping other elements, or
     * null for a null or empty list.
     */
    private Set<Long> getObjectIdSet(final List baseObjects) {
        if (baseObjects == null || baseObjects.isEmpty()) {
            return null;
        }
        final Set<Long> idSet = new LinkedHashSet<Long>();
        for (final Object element : baseObjects) {
            if (element instanceof BaseObject) {
                idSet.add(((BaseObject) element).getObjectId());
            }
        }
        return idSet;
    }

    /**
     * Counts the dimension coordinates in the employee hours or expense tables.
     *
     * @param financialSets
     *            the data sets; the first one decides whether actual data values are counted
     * @param dimsMap
     *            the dimension lists to filter on
     * @param timeIncrement
     *            the time increment; monthly counts are divided by 12 for actual data sets
     * @param isJobCodeLevel
     *            flag indicating if we should expect jobcodes
     * @return the coordinate count, or zero if a required dimension list is not filterable
     */
    protected int getSalaryHoursDimensionCoordinateCount(final List<FinancialSet> financialSets,
            final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final MeasureUnit timeIncrement,
            final boolean isJobCodeLevel) {

        Session session = null;
        BigDecimal retValue = null;

        try {

            session = getNewSession();

            List<DimensionInterface> entitiesList = null;
            List<DimensionInterface> departmentsList = null;
            List<DimensionInterface> jobCodeList = null;
            List<DimensionInterface> employeeList = null;
            List<DimensionInterface> payTypeList = null;
            List<BudgetProcess> budgetProcess = null;

            // Set the entity leaf level List
            entitiesList = dimsMap.get(DimensionsEnum.ENTITY);

            //Set the department leaf level List
            departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);

            // Set the jobcode leaf level List
            jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);

            // Set the employee leaf level List
            employeeList = dimsMap.get(DimensionsEnum.EMPLOYEE);

            // Entities and financial sets are required, then departments, job codes and employees;
            // any missing one gives a count of zero before SQL is built.
            if (!isFilterable(entitiesList) || !isFilterable(financialSets)) {
                return 0;
            }
            if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(employeeList)) {
                return 0;
            }

            // Set the paytype leaf level List
            if (isJobCodeLevel) {

                // At job code level, pay types are the lowest descendants of the first budget
                // process's pay type hierarchy; a missing or empty process list is rejected.
                budgetProcess = (List<BudgetProcess>) (List) dimsMap.get(DimensionsEnum.BUDGET_PROCESS);

                if (budgetProcess == null) {
                    throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
                }

                if (budgetProcess.size() == 0) {
                    throw new IllegalArgumentException("A Budget Process must be included in the DimsMap");
                }

                PayTypeCodeGroup ptcg = budgetProcess.get(0).getPayTypeHierarchy();
                payTypeList = ptcg.getLastDescendents();
            } else {

                payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
                if (!isFilterable(payTypeList)) {
                    return 0;
                }
            }

            Map<String, List> resultParamMap = new HashMap<String, List>();

            String ptCodeLeafResultHql = "";
            String jcCodeLeafResultHql = "";
            String deptLeafResultHql = "";
            String empLeafResultHql = "";
            String entLeafResultHql = "";
            String dataSetResultHql = "";

            // Every filter becomes a named IN fragment from splitBigInStatement, with its lists
            // collected in resultParamMap and bound by name below.
            String entityStatement = " t.entity_id IN  (:entities) ";
            entLeafResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

            String deptLeafStatement = " t.department_id IN  (:deptIds) ";
            deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement,
                    resultParamMap);

            String jcStatement = " t.JOB_CODE_ID IN  (:jcIds) ";
            jcCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jcStatement, resultParamMap);

            String ptStatement = " t.PAY_TYPE_ID IN  (:ptIds) ";
            ptCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeList, ptStatement, resultParamMap);

            String empStatement = " t.EMPLOYEE_ID IN  (:empIds) ";
            empLeafResultHql = HibernateQueryUtil.splitBigInStatement(employeeList, empStatement, resultParamMap);

            StringBuffer sb = new StringBuffer();
            // The first set decides actual versus budget data, and together with the job code flag
            // picks one of four count queries.
            boolean actualDataSet = financialSets.get(0).isDataSet();

            // Budget at pay type level: counts hours parameter rows, left joined to salary
            // parameter rows on all dimensions, data set and time increment.
            if (!isJobCodeLevel && !actualDataSet) {

                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement,
                        resultParamMap);

                sb.append(" select count(*) from ");
                sb.append(" EMP_HOURS_PARAM_ITEM t ");
                sb.append(" left join ");
                sb.append(" EMP_expense_param_item s ");
                sb.append(" on ");
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.employee_id = s.employee_id ");
                sb.append(" and t.data_set_id = s.data_set_id ");
                sb.append(" and t.time_increment = s.time_increment");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            } else if (isJobCodeLevel && !actualDataSet) {

                // Budget at job code level: counts salary parameter rows directly.
                String dataSetStatement = " t.DATA_SET_ID IN  (:dataSetIds) ";
                dataSetResultHql = HibernateQueryUtil.splitBigInStatement(financialSets, dataSetStatement,
                        resultParamMap);

                sb.append(" select count(*) from ");
                sb.append(" emp_expense_param_item t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataSetResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            } else if (!isJobCodeLevel && actualDataSet) {

                // Actual at pay type level: counts hours value rows left joined to salary value
                // rows on dimensions, data type, time increment and period.
                sb.append(" select count(*) ");

                // Monthly actual rows are divided by 12 to report coordinates instead of month
                // rows; for example 240 monthly rows report 20.
                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }

                sb.append(" from ");
                sb.append(" emp_hours_item_value t ");
                sb.append(" left join ");
                sb.append(" emp_expense_item_value s ");
                sb.append(" on ");
                sb.append(" t.entity_id = s.entity_id ");
                sb.append(" and t.department_id = s.department_id ");
                sb.append(" and t.job_code_id = s.job_code_id ");
                sb.append(" and t.pay_type_id = s.pay_type_id ");
                sb.append(" and t.employee_id = s.employee_id ");
                sb.append(" and t.data_type_id = s.data_type_id ");
                sb.append(" and t.time_increment = s.time_increment ");
                sb.append(" and t.period_value = s.period_value ");

                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";

                List<DataType> dataTypes = new ArrayList<DataType>(1);
                dataTypes.add(financialSets.get(0).getType());

                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement,
                        resultParamMap);

                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);
                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");

            } else if (isJobCodeLevel && actualDataSet) {

                // Actual at job code level: counts rows of the expense data item value table,
                // again divided by 12 for months.
                sb.append(" select count(*) ");

                if (timeIncrement == MeasureUnit.MONTH) {
                    sb.append(" / 12 ");
                }

                sb.append(" from ");
                sb.append(" emp_expense_data_item_value t ");
                sb.append(" where " + entLeafResultHql);
                sb.append(" and " + deptLeafResultHql);
                sb.append(" and " + jcCodeLeafResultHql);
                sb.append(" and " + ptCodeLeafResultHql);
                sb.append(" and " + empLeafResultHql);

                String dataTypeStatement = " t.data_type_id IN  (:dataTypes) ";

                List<DataType> dataTypes = new ArrayList<DataType>(1);
                dataTypes.add(financialSets.get(0).getType());

                String dataTypeResultHql = HibernateQueryUtil.splitBigInStatement(dataTypes, dataTypeStatement,
                        resultParamMap);

                sb.append(" and " + dataTypeResultHql);
                sb.append(" and t.time_increment = :timeIncrement  ");
            }

            logger.info(sb.toString());

            SQLQuery query = session.createSQLQuery(sb.toString());

            query.setInteger("timeIncrement", timeIncrement.getId());

            if (resultParamMap != null && !resultParamMap.isEmpty()) {
                Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                String param = "";
                while (resultParamMapIter.hasNext()) {
                    param = resultParamMapIter.next();
                    query.setParameterList(param, resultParamMap.get(param));
                }
            }

            retValue = (BigDecimal) query.uniqueResult();

        } catch (HibernateException e) {
            throw new AllianceServerSidePagingException(
                    "Could not get dimension coordinate count from salary table table", e);
        }
        // The count arrives as a BigDecimal and intValue drops the fraction, so 250 monthly rows
        // report 20 rather than 20.83.
        return retValue.intValue();
    }

    /**
     * Saves each item in list order through saveOrUpdateEmployeeSalaryDataItem, so each keeps that
     * method's skip rules.
     */
    @Override
    public void saveOrUpdateEmployeeSalaryDataItems(List<EmployeeBaseSalaryDataItem> sdis, Long applicationUserId) {

        for (EmployeeBaseSalaryDataItem ebsi : sdis) {
            saveOrUpdateEmployeeSalaryDataItem(ebsi, applicationUserId);
        }
    }

    /**
     * Loads justifications with HQL for the entities, departments, job codes and financial sets,
     * dedups in query order and synchronizes them with the four filter sets. When isNullable flags
     * the dimension lists an empty list is returned.
     */
    private List<StaffingJobCodeDataItemDocumenation> retrieveJustifications(final List<FinancialSet> dataSets,
            final List<Entity> entities, final List<DimensionInterface> departments,
            final List<DimensionInterface> jobCodes) {
        if (isNullable(entities, departments, jobCodes)) {
            return Collections.EMPTY_LIST;
        }

        List<StaffingJobCodeDataItemDocumenation> result = getHibernateTemplate().executeFind(
                new HibernateCallback() {
                    @SuppressWarnings( { "rawtypes" })
                    @Override
                    public Object doInHibernate(Session session) throws HibernateException, SQLException {

                        StringBuffer sb = new StringBuffer();
                        Map<String, List> resultParamMap = new HashMap<String, List>();
                        sb.append(" from StaffingJobCodeDataItemDocumenation g ");

                        sb.append(" where 1=1 ");

                        String inStatement = null;
                        String resultHql = null;

                        if (isFilterable(entities)) {
                            sb.append(" and  ");

                            inStatement = " g.entityId IN  (:entitys) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        if (isFilterable(jobCodes)) {
                            sb.append(" and  ");

                            inStatement = " g.jobCodeId IN  (:jobcodes) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        if (isFilterable(departments)) {
                            sb.append(" and  ");
                            inStatement = " g.departmentCodeId IN  (:departments) ";
                            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departments),
                                    inStatement, resultParamMap);
                            sb.append(resultHql);
                        }

                        // The data set condition is always present; dataSets is bound as an id
                        // list after the other named lists, so it must be non-null.
                        sb.append(" and g.dataSetId IN (:dataSetIds) ");

                        Query query = session.createQuery(sb.toString());

                        if (resultParamMap != null && !resultParamMap.isEmpty()) {
                            Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                            String param = "";
                            while (resultParamMapIter.hasNext()) {
                                param = resultParamMapIter.next();
                                query.setParameterList(param, resultParamMap.get(param));
                            }
                        }

                        query.setParameterList("dataSetIds", convertToObjIdList(dataSets));
                        List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();

                        List<StaffingJobCodeDataItemDocumenation> shLeavesList = new ArrayList<StaffingJobCodeDataItemDocumenation>(
                                new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));

                        List<Set<DimensionInterface>> dims = getDimsForSyncDoc(dataSets, entities, (List) departments,
                                (List) jobCodes);
                        synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, shLeavesList, dims,
                                StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
                        return shLeavesList;
                    }
                });

        return result;
    }

    private List<Set<DimensionInterface>> getDimsForSyncDoc(final List<FinancialSet> financialSets,
            final List<Entity> entities, final List<DepartmentCode> departments, final List<JobCode> jobCodes) {
        List<Set<DimensionInterface>> dims = new ArrayList();
        Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
        dims.add(fSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
        dims.add(eSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
        dims.add(dSet);
        Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(jobCodes);
        dims.add(cSet);

        return dims;
    }

    /**
     * Returns the tracking cache's deleted or created justifications as a map by document id key.
     */
    @Override
    public Map<String, StaffingJobCodeDataItemDocumenation> getJustificationsMapFromTrackingCache(boolean isRemoved) {

        Collection<StaffingJobCodeDataItemDocumenation> fromCaches = isRemoved ? trackingCaches.get().get(
                StaffingJobCodeDataItemDocumenation.class).getAllDeleted() : trackingCaches.get().get(
                StaffingJobCodeDataItemDocumenation.class).getAllCreated();
        return convertJustificationsMapFromCollection(fromCaches);
    }

    /**
     * Only a justification without an object id is registered as created and saved; existing ones
     * are left untouched here.
     */
    @Override
    public void saveJustification(final StaffingJobCodeDataItemDocumenation volDoc) {

        if (volDoc.getObjectId() == null) {
            trackingCaches.get()
                    .get(StaffingJobCodeDataItemDocumenation.class)
                    .addCreated(volDoc, volDoc.getTrackingCacheKey());
            getSession().saveOrUpdate(volDoc);
        }
    }

    /**
     * Maps each justification by getDocIdKey; a later item with the same key replaces an earlier
     * one. Null or empty input gives an empty map.
     */
    private Map<String, StaffingJobCodeDataItemDocumenation> convertJustificationsMapFromCollection(
            final Collection<StaffingJobCodeDataItemDocumenation> inList) {
        Map<String, StaffingJobCodeDataItemDocumenation> result = new HashMap<String, StaffingJobCodeDataItemDocumenation>();

        if (inList != null && !inList.isEmpty()) {
            for (StaffingJobCodeDataItemDocumenation aItem : inList) {

                result.put(aItem.getDocIdKey(), aItem);
            }
        }
        return result;
    }

    /**
     * Deletes stored justification rows with native SQL for one data set and the filterable
     * entities, departments and job codes; a dimension that is not filterable adds no condition,
     * so rows of all its values are deleted.
     */
    @Override
    public void deleteJustifications(final FinancialSet dataSet, final Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
        final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
        final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
        final List<DimensionInterface> jobCodes = dimMap.get(DimensionsEnum.JOB_CODE);

        getHibernateTemplate().execute(new HibernateCallback() {
            @SuppressWarnings( { "rawtypes" })
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();

                StringBuffer sb = new StringBuffer();

                sb.append(" delete from staffing_justification_item g ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    inStatement = " g.entity_Id IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(depts)) {
                    sb.append(" and  ");
                    inStatement = " g.DEPARTMENT_ID IN  (:depts) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(jobCodes)) {
                    sb.append(" and  ");
                    inStatement = " g.JOB_CODE_ID IN  (:jobCodes) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodes), inStatement,
                            resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and g.DATA_SET_ID = :dataSetId ");

                Query query = session.createSQLQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    Iterator<String> resultParamMapIter = resultParamMap.keySet().iterator();

                    String param = "";
                    while (resultParamMapIter.hasNext()) {
                        param = resultParamMapIter.next();
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                // The data set must be a PersistentBudget, whose object id is the delete's data
                // set id.
                query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());

                query.executeUpdate();
                return true;
            }
        }
        );

    }

    /**
     * Returns the stored actual values for each combination and, where none exist, twelve new
     * monthly values from the data set's starting month, stamped with the user id and not saved.
     * Stored values are found in two steps: object ids by tuple match in chunks of 900
     * combinations, then the values by id.
     */
    @Override
    public List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Long applicationUserId) {


        if (!isFilterable(dimensionCombinations)) {
            return new ArrayList<EmployeeSalaryDataItemValue>();    // Return an empty list
        }

        List<EmployeeSalaryDataItemValue> retList = new ArrayList<EmployeeSalaryDataItemValue>();

        List<Long> valueObjectIds = new ArrayList<Long>();

        int fromIndex = 0;
        boolean exitCondition = false;

        // Look up the value object ids in chunks of 900 dimension combinations
        while (!exitCondition) {
            // For 2000 combinations the chunks are 0 to 899, 900 to 1799 and 1800 to 1999; toIndex
            // is inclusive, hence the plus one in subList.
            int toIndex = fromIndex + 899;

            LOG.info("From Index is " + fromIndex);
            LOG.info("To Index is " + toIndex);

            List<Long> tempValueObjectIds = null;

            if (toIndex < (dimensionCombinations.size() - 1)) {
                tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, toIndex + 1)),
                        timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                fromIndex = toIndex + 1;
            } else {
                tempValueObjectIds = getObjectIdsForValues(new ArrayList(dimensionCombinations.subList(fromIndex, dimensionCombinations.size())),
                        timeIncrement, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue());
                exitCondition = true;
            }
            valueObjectIds.addAll(tempValueObjectIds);
        }
        LOG.info(" Count of Value ObjectIds is " + valueObjectIds.size());
        List<EmployeeSalaryDataItemValue> esdivs = getShortSessionDataForReports(valueObjectIds);

        LOG.info("Value results  Size is " + esdivs.size());

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> salLeavesMap = generateEmployeeSalaryItemValueMap(
                new ArrayList<EmployeeSalaryDataItemValue>(esdivs));

        // In these combinations the data type sits at index 4 and the employee at index 5, unlike
        // the five element layout of the other methods.
        for (DimensionInterface[] dimCombo : dimensionCombinations) {

            Entity e = (Entity) dimCombo[0];
            DepartmentCode dc = (DepartmentCode) dimCombo[1];
            JobCode jc = (JobCode) dimCombo[2];
            PayType pt = (PayType) dimCombo[3];
            DataType dt = (DataType) dimCombo[4];
            Employee emp = (Employee) dimCombo[5];

            List<EmployeeSalaryDataItemValue> val = null;

            if ( (salLeavesMap.get(e) != null) && (salLeavesMap.get(e).get(dc) != null) && (salLeavesMap.get(e).get(dc).get(jc) != null)
                    && (salLeavesMap.get(e).get(dc).get(jc).get(pt) != null) && (salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp) != null)
                    && (salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt) != null)) {

                val = salLeavesMap.get(e).get(dc).get(jc).get(pt).get(emp).get(dt);
            }
            else {
                val = null;
            }

            if (val == null) {

                // Each missing combination gets twelve values, one per month from the starting
                // month, advanced with DateUtil.nextMonth.
                Date currentMonthDate = dataSet.getStartingMonth();

                for (int idx = 0; idx < 12; idx++) {
                    EmployeeSalaryDataItemValue esdiv = new EmployeeSalaryDataItemValue();

                    esdiv.setEntity(e);
                    esdiv.setDepartmentCode(dc);
                    esdiv.setJobCode(jc);
                    esdiv.setPayType(pt);
                    esdiv.setEmployee(emp);

                    esdiv.setDataType(dataSet.getType());
                    esdiv.setPeriodValue(currentMonthDate);
                    esdiv.setTimeIncrement(timeIncrement);

                    esdiv.setLastUpdatedBy(applicationUserId);
                    esdiv.setLastUpdateDate(new Date());

                    currentMonthDate = DateUtil.nextMonth(currentMonthDate);
                    retList.add(esdiv);
                }
            }
            else {
                retList.addAll(val);
            }
        }
        return retList;
    }



    /**
     * Reads stored values of one data type whose time granularity is anything but month, between
     * the earliest and latest pay period dates, for the entities and departments. An empty pay
     * period list is rejected with an exception; when isNullable flags the lists an empty list is
     * returned.
     */
    @Override
    public List<EmployeeSalaryDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities, final List<DepartmentCode> departments, List<Date> payPeriods) {


        if (! isFilterable(payPeriods)) {
            throw new UnsupportedOperationException("Need to Pass In Pay Periods ");
        }

        if (isNullable(entities, departments, payPeriods)) {
            return Collections.EMPTY_LIST;
        }

        // Use a Tree Set to sort the Pay Period Date List.  Pass in the Lowest Date
        List<Date> sortedPayPeriods = new ArrayList<Date>(new TreeSet(payPeriods));

        // The TreeSet sorts the dates and drops repeats, so the first and last elements are the
        // range bounds.
        final Date startDate = sortedPayPeriods.get(0);
        final Date endDate = sortedPayPeriods.get(sortedPayPeriods.size() -1);

        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
            throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" from EmployeeSalaryDataItemValue esdiv ");
                sb.append(" where esdiv.timeGranularity != :timeIncrement ");

                String inStatement = null;
                String resultHql = null;

                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    inStatement = " esdiv.entityId IN  (:entitys) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                if (isFilterable(departments)) {
                    sb.append(" and  ");

                    inStatement = " esdiv.departmentCodeId IN  (:departments) ";
                    resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                sb.append(" and esdiv.dataTypeId = :dataType ");
                sb.append(" and esdiv.periodValue >= :startingDate and esdiv.periodValue <= :endingDate ");

                sb.append(" order by esdiv.entityId, esdiv.departmentCodeId, esdiv.jobCodeId, esdiv.payTypeId, esdiv.employeeId, esdiv.periodValue ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                query.setInteger("timeIncrement", MeasureUnit.MONTH.getId());

                // The data type is bound as an entity, so the query compares its identifier.
                query.setEntity("dataType", dataType);
                query.setDate("startingDate", startDate);
                query.setDate("endingDate", endDate);

                List<EmployeeSalaryDataItemValue> esdivs = query.list();
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(esdivs));
            }
        });
    }

    /**
     * Same as the four-argument form with no user id, so new values carry a null last-updated-by.
     */
    @Override
    public List<EmployeeSalaryDataItemValue> getAndCreateShortSessionValueData(
            FinancialSet financialSet, List<DimensionInterface[]> dimCombos,
            MeasureUnit month) {
        return getAndCreateShortSessionValueData(financialSet, dimCombos, month, null);
    }

    /**
     * Finds value object ids by tuple match over entity, department, job code, pay type, data type
     * and employee, with the period between the dates. Any FinancialSet in a combination is
     * replaced by its data type, on a copy, so the caller's arrays are not changed.
     */
    private List<Long> getObjectIdsForValues(List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, Date startDate, Date endDate) {

        List<DimensionInterface[]> dataTypeDimCombos = new ArrayList<DimensionInterface[]>();

        for (DimensionInterface[] dimCombo : dimensionCombinations) {
            DimensionInterface[] dimComboNew = new DimensionInterface[dimCombo.length];

            for (int i = 0; i < dimCombo.length; i++) {
                if (dimCombo[i] instanceof FinancialSet) {
                    FinancialSet fs = (FinancialSet) dimCombo[i];
                    dimComboNew[i] = fs.getType();
                }
                else {
                    dimComboNew[i] = dimCombo[i];
                }
            }
            dataTypeDimCombos.add(dimComboNew);
        }

        // The time increment id is written into the SQL text and the two dates fill the between
        // placeholders; the clause stops at the column tuple, which
        // getObjectIdsForDimensionCombinations completes with the converted combinations.
        String selectClause = (
                new StringBuilder()
                .append(" select objectid from emp_expense_item_value")
                .append("    where time_increment = ").append(timeIncrement.getId()).append(" ")
                .append(" and period_value between  ? and ? ")
                .append("  and  ( entity_id , department_id , job_code_id , pay_type_id, data_type_id, employee_id ) ")
        ).toString();

        Session shortSession = getNewSession();

        List<Long> retList = HibernateQueryUtil.getObjectIdsForDimensionCombinations( selectClause, dataTypeDimCombos, startDate, endDate, shortSession);

        // The helper runs on the new session, which is closed afterwards; a close failure is only
        // logged.
        try {
            shortSession.close();
        }
        catch (Exception ex) {
            LOG.info("Unable to Close Short Session " + ex.getMessage());
        }

        return retList;
    }


    /**
     * Loads values by object id, ordered by the five dimension ids and period and deduplicated in
     * that order; an empty id list returns an empty list without a query.
     */
    public List<EmployeeSalaryDataItemValue> getShortSessionDataForReports(final List<Long> objectIds) {

        if (!isFilterable(objectIds)) {
            return new ArrayList<EmployeeSalaryDataItemValue>(); // Return an empty list
        }

        return getHibernateTemplate().executeFind(
                new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session)
            throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();

                sb.append(" from EmployeeSalaryDataItemValue esdiv ");
                sb.append(" where 1=1 ");

                String inStatement = null;
                String resultHql = null;

                sb.append(" and  ");

                inStatement = " esdiv.objectId IN  (:objectIds) ";
                resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
                sb.append(resultHql);

                sb.append(" order by esdiv.entityId, esdiv.departmentCodeId, esdiv.jobCodeId, esdiv.payTypeId, esdiv.employeeId, esdiv.periodValue ");

                Query query = session.createQuery(sb.toString());

                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                List<EmployeeSalaryDataItemValue> esdivs = query.list();
                return new ArrayList<EmployeeSalaryDataItemValue>(new LinkedHashSet(esdivs));

            }});
    }


    /**
     * Indexes values by entity, department, job code, pay type, employee and data type, the layout
     * getAndCreateShortSessionValueData reads back per combination.
     */
    protected Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> generateEmployeeSalaryItemValueMap(
            List<EmployeeSalaryDataItemValue> esdivs) {

        Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>> salMap = new HashMap<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>>();

        for (EmployeeSalaryDataItemValue esdiv : esdivs) {
            Entity entity = esdiv.getEntity();
            DepartmentCode dep = esdiv.getDepartmentCode();
            JobCode jc = esdiv.getJobCode();
            PayType pt = esdiv.getPayType();
            Employee emp = esdiv.getEmployee();
            DataType dt = esdiv.getDataType();

            if (salMap.get(entity) == null) {
                Map<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>> depMap = new HashMap<DepartmentCode, Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>>();
                salMap.put(entity, depMap);
            }

            if (salMap.get(entity).get(dep) == null) {
                Map<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>> jcMap = new HashMap<JobCode, Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>>();
                salMap.get(entity).put(dep, jcMap);
            }

            if (salMap.get(entity).get(dep).get(jc) == null) {
                Map<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>> ptMap = new HashMap<PayType, Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>>();
                salMap.get(entity).get(dep).put(jc, ptMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt) == null) {
                Map<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>> empMap = new HashMap<Employee, Map<DataType, List<EmployeeSalaryDataItemValue>>>();
                salMap.get(entity).get(dep).get(jc).put(pt, empMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt).get(emp) == null) {
                Map<DataType, List<EmployeeSalaryDataItemValue>> dtMap = new HashMap<DataType, List<EmployeeSalaryDataItemValue>>();
                salMap.get(entity).get(dep).get(jc).get(pt).put(emp, dtMap);
            }

            if (salMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt) == null) {
                List<EmployeeSalaryDataItemValue> gvs = new ArrayList<EmployeeSalaryDataItemValue>();
                salMap.get(entity).get(dep).get(jc).get(pt).get(emp).put(dt, gvs);
            }

            salMap.get(entity).get(dep).get(jc).get(pt).get(emp).get(dt).add(esdiv);
        }

        return salMap;

    }

    /**
     * Same selection as deleteEmployeeSalaryWithOutHours, for use inside calculations: after
     * delete the session is flushed and the tracking caches cleared instead of committing, and a
     * failure clears the caches before rethrowing.
     */
    @Override
    public void deleteEmployeeSalaryWithOutHoursForCalculations(final List<FinancialSet> finSetList,
            final List<DimensionInterface[]> dimensionCombinations,
            final MeasureUnit timeIncrement) {

        List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

        // if there are no dimension combinations, we cannot perform the filter
        if (!isFilterable(dimensionCombinations)) {
            return;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> employeeSet = new HashSet<DimensionInterface>();

        for (DimensionInterface[] dimensionCombination : dimensionCombinations){

            DimensionInterface entity = dimensionCombination[0];
            entitySet.add(entity);

            DimensionInterface department = dimensionCombination[1]; // Check By Department code level
            deptSet.add(department);

            DimensionInterface jobCode = dimensionCombination[2];
            jobCodeSet.add(jobCode);

            DimensionInterface payCode = dimensionCombination[3];
            payTypeSet.add(payCode);

            DimensionInterface employee = dimensionCombination[4];
            employeeSet.add(employee);
        }

        List<DimensionInterface> entities = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> departments = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> jobCodes = new ArrayList<DimensionInterface>(jobCodeSet);
        List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>(payTypeSet);
        List<DimensionInterface> employees = new ArrayList<DimensionInterface>(employeeSet);

        //  If the data combos dont exist, then dont look up
        if (!isFilterable(entities)) {
            return;
        }

        // Do a strict check
        if (isFilterable(departments) && isFilterable(jobCodes) &&
                isFilterable(payTypeLeaves)  && isFilterable(employees)) {
            List<Long> objIds = getSalaryObjectIdsWithOutHrs(entities, departments, jobCodes,
                    payTypeLeaves, employees, finSetList, timeIncrement);
            List<EmployeeSalaryDataItem> dataItems = getSalaryDataItemsByObjectId(timeIncrement, objIds);

            try {
                delete(dataItems, null);
                getSession().flush();
                clearTrackingCaches();
            }   catch (HibernateException e) {
                clearTrackingCaches();
                AllianceExceptionHelper.logAndThrowAllianceException(e);
            }
            return;
        }
    }

    /**
     * Runs the job code rollup and then the ledger rollup on the current session without
     * committing, after flushing it. With sessionDirtyCheck set the work happens only when the
     * session has unsaved changes; otherwise it always runs. The job code rollup loads its
     * dimensions into temp tables and the ledger rollup reuses those rows.
     */
    @Override
    public void rollUpToJobCodeSalaries(BudgetProcess budgetProcess, FinancialSet budgetScenario,
            List<Entity> entities, List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            List<DimensionInterface> employees, boolean sessionDirtyCheck) {

        if (!sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty())) {
            getSession().flush();
            Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


            dimMap.put(DimensionsEnum.DEPARTMENT, departments);
            dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
            dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
            dimMap.put(DimensionsEnum.EMPLOYEE, employees);
            dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

            String sessionId = "-1";
            String calcType = "-1";

            rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, false,true);
            rollUpToGL (budgetScenario,budgetProcess,sessionId,dimMap,calcType, false,false);
        }
        else {
            LOG.info("Rollup skipped since no changes were made");
        }
    }

    /**
     * Runs only the job code rollup, on the current session without committing, with session id
     * and calc type -1. applicationUserName is not passed on; the procedure receives the security
     * manager's user name.
     */
    @Override
    public void rollUpToJobCodeSalariesForCalculations(
            BudgetProcess budgetProcess,
            FinancialSet budgetScenario,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            String applicationUserName) {

        Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


        dimMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
        dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
        dimMap.put(DimensionsEnum.EMPLOYEE, employees);
        dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

        String sessionId = "-1";
        String calcType = "-1";

        rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, false,true);
    }

    /**
     * Runs both rollups, each on its own new session that commits, with dimensions loaded into
     * temp tables for each.
     */
    @Override
    public void rollUpToJobCodeSalariesPostCalculation(FinancialSet budgetScenario,
            BudgetProcess budgetProcess,
            List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes,
            List<DimensionInterface> payTypes,
            List<DimensionInterface> employees,
            String applicationUserName) {

        Map<DimensionsEnum,List<DimensionInterface>> dimMap = new HashMap<DimensionsEnum,List<DimensionInterface>>();


        dimMap.put(DimensionsEnum.DEPARTMENT, departments);
        dimMap.put(DimensionsEnum.JOB_CODE, jobCodes);
        dimMap.put(DimensionsEnum.PAY_TYPE, payTypes);
        dimMap.put(DimensionsEnum.EMPLOYEE, employees);
        dimMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entities));

        String sessionId = "-1";
        String calcType = "-1";

        rollUpToJobCode(budgetProcess.getObjectId(),sessionId,dimMap,calcType, true,true);
        rollUpToGL (budgetScenario,budgetProcess,sessionId,dimMap,calcType, true,true);

    }
    @Deprecated
    private void processRollUpProcPostCalculation(String jobCodeSalRollUpProc,
            List<Object> jobCodeSalParams,
            String glRollUpProc,
            List<Object> glParams,
            List<Long> entityIds,
            List<Long> departmentIds) {




    }

    /**
     * Collects each element's object id; every element must be Persistable.
     */
    @Deprecated
    private <T> List<Long> extractObjectIds(List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        for (Persistable baseObj : (List<? extends Persistable>) baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;
    }

	@Deprecated
	private void processRollUpToGLProc(String procedure,
			List<Object> params, List<Long> entityIds,
			List<Long> departmentIds) {
	}

	/**
	 * Runs the requested salary calculation procedure for the target dimensions, then rolls the
	 * results up to job code and general ledger on new committed sessions. Adjust runs the adjust
	 * procedure and then the recalculation, returning the recalculation's count. Any other calc
	 * type runs only the rollups and returns 0.
	 */
	@Override
	public Long calculateBySQL(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
		Long retValue = 0l;

		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		switch (sqlCalcType) {
		case CALC_EMP_SAL_WAGE_RATE:
			retValue = calculateWageRates(sessionId, bp.getObjectId(), targetDimMap);
			break;
		case CALC_EMP_SAL_ADJUST:
			retValue = calculateAdjust(
				(Date)valueMap.get("startMonth"),
				(Date)valueMap.get("endMonth"),
				(Double)valueMap.get("percentageChange"),
				sessionId, bp.getObjectId(), targetDimMap);
			
			retValue = reCalculateSalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId,
					"EMPLOYEE_SAL_ADJUST");
			break;
		case CALC_EMP_SAL_RECALC:
			retValue = reCalculateSalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId,
					"EMPLOYEE_SAL_RECALC");
			break;
		case CALC_EMP_SAL_DIRECT_ENTER:
			retValue = directEntrySalaries(srcFinSet, targetDimMap,
					timeIncrement, startDate, endDate, sessionId, valueMap);
			break;
		default:
		}
		
		rollUpToJobCode(bp.getObjectId(), sessionId, targetDimMap, sqlCalcType.getCalcType(), true, true);
		rollUpToGL(srcFinSet, bp, sessionId, targetDimMap, sqlCalcType.getCalcType(), true, true);
		return retValue;
	}
	
	/**
	 * Runs the recalculation procedure for the target dimensions. Entities, departments and job
	 * codes are required; departments and job codes are reduced to leaves, while pay types and
	 * employees are passed as given. The procedure also receives the current budget process id,
	 * user name, session id and status string.
	 */
	private Long reCalculateSalaries(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, String calcStatusStr) {

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			BudgetProcess bp = DimensionInterfaceUtil
					.getCurrentBudgetProcess();

			String procedure = "CALC_EMP_SAL.recalculate_salaries";

			List<Object> params = new ArrayList<Object>();

			params.add(bp.getObjectId());
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(calcStatusStr);

			return processCalculateSalaryProcedure(entityIds, departmentIds,
					jobCodeIds, payTypesIds, employeeIds, procedure, params);

		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	/**
	 * Loads the filter ids into temp tables with flag F, calls the procedure with the inputs
	 * followed by three outputs, and commits on its own new session. With four inputs the record
	 * count is read from position 5, while 6 and 7 hold the log key and error message. Any failure
	 * rolls back and is rethrown as DataSetProcessException.
	 */
	private Long processCalculateSalaryProcedure(List<Long> entityIds, List<Long> departmentIds,
			List<Long> jobCodeIds, List<Long> payTypeIds, List<Long> employeeIds,
			String procedure, List<Object> params) {
		Long retCount = 0l;
		Session session = null;
		CallableStatement callableStatement = null;

		long recordCount = 0;

		try {
			session = getNewSession();
			session.beginTransaction();

			Connection conn = session.connection();

			// Load the filter ids into the temp tables read by the procedure
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			// Pay types are optional; without them no pay type temp rows are loaded for this call.
			if (isFilterable(payTypeIds)) {
				HibernateQueryUtil.populateIdsInTempTable(payTypeIds, conn, DimensionsEnum.PAY_TYPE, "F");
			}
			HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");

			callableStatement = HibernateQueryUtil.createCallableStatement(
					conn, procedure, params.size() + 3); // +3 for out params

			LOG.info("---------------" + procedure + "  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(params.size() + 1,
					Types.BIGINT); // record count
			callableStatement.registerOutParameter(params.size() + 2,
					Types.BIGINT); // log key
			callableStatement.registerOutParameter(params.size() + 3,
					Types.VARCHAR); // error message

			callableStatement.executeUpdate();

			retCount = callableStatement.getLong(params.size() + 1);
			Long logKey = callableStatement.getLong(params.size() + 2);
			String errorMessage = callableStatement.getString(params.size() + 3);

			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure + "  End --------------------------");

			callableStatement.clearParameters();

			session.getTransaction().commit();
		} catch (Exception e) {
			session.getTransaction().rollback();
			LOG.error(procedure + " failed :" + e.getMessage(), e);
			throw new DataSetProcessException(procedure + " failed:"
					+ procedure, e);
		} finally {
			try {
				callableStatement.close();
				if (session != null)
					session.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return retCount;
	}


	/**
	 * Runs the direct entry procedure for the target dimensions, with the total read from valueMap
	 * under directEntryTotalAmount; the same requirements and id handling as the recalculation
	 * apply.
	 */
	private Long directEntrySalaries(FinancialSet srcFinSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, Date startDate, Date endDate,
			String sessionId, Map<String, Object> valueMap) {
		Long totalRecCount = 0L;
		String errorMessage = "";
		Long logId = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		// The total must be stored as a Double, since it is cast directly.
		Double directEntryTotal = (Double)valueMap.get("directEntryTotalAmount");
		
		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			BudgetProcess bp = DimensionInterfaceUtil
					.getCurrentBudgetProcess();

			String procedure = "CALC_EMP_SAL.calc_emp_sal_direct_entry";

			List<Object> params = new ArrayList<Object>();

			params.add(bp.getObjectId());
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(directEntryTotal);
			params.add(sessionId);

			return processCalculateSalaryProcedure(entityIds, departmentIds,
					jobCodeIds, payTypesIds, employeeIds, procedure, params);
		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	
	/**
	 * Runs the budget calculation procedure for the target dimensions on the current session,
	 * passing the first budget process of the map, the user name and the log key. Entities,
	 * departments and job codes are required, and a budget process list as well.
	 */
	@Override
	public Long reCalculateEmployeeSalariesCalcBudget(
			FinancialSet targetDataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			MeasureUnit timeIncrement, String applicationUserName, Long logKey) {
		Long totalRecCount = 0L;
		String errorMessage = "";
		Long logId = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;
		List<DimensionInterface> entities = targetDimMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments = targetDimMap
				.get(DimensionsEnum.DEPARTMENT);		
		List<DimensionInterface> budgetProcessList = targetDimMap
				.get(DimensionsEnum.BUDGET_PROCESS);
		
		List<DimensionInterface> jobCodes = targetDimMap
				.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes = targetDimMap
				.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees = targetDimMap
				.get(DimensionsEnum.EMPLOYEE);

		if (isFilterable(entities) && isFilterable(departments)
				&& isFilterable(jobCodes)) {
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil
					.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil
					.extractAllLeaves(jobCodes);

			List<Long> entityIds = extractObjectIds(entities);
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> jobCodeIds = extractObjectIds(jobCodeLeaves);
			List<Long> payTypesIds = extractObjectIds(payTypes);
			List<Long> employeeIds = extractObjectIds(employees);
			if (isFilterable(entities) && isFilterable(departments) && isFilterable(budgetProcessList)) {
				
				
				BudgetProcess budgetProcess = (BudgetProcess)budgetProcessList.get(0);
				
				
				String procedure = "CALC_EMP_SAL.budget_calc_emp_sal";
	
				List<Object> params = new ArrayList<Object>();
	
				params.add(budgetProcess.getObjectId());
				params.add(applicationUserName);
				params.add(logKey);
	
				return processCalculateSalaryProcedureForCalcBudget(entityIds,
						departmentIds, jobCodeIds, payTypesIds, employeeIds,
						procedure, params);
			} else {
				throw new IllegalArgumentException(
						" Valid Entities, Departments, Budget Process Need to be passed in ");
			}
		}

		else
			throw new IllegalArgumentException(
					" Valid Entities, Departments, JobCodes Need to be passed in ");
	}

	/**
	 * Same call as processCalculateSalaryProcedure but on the current session: no transaction is
	 * begun, committed or rolled back here and the session stays open, so the caller's transaction
	 * decides the outcome.
	 */
	private Long processCalculateSalaryProcedureForCalcBudget(
			List<Long> entityIds, List<Long> departmentIds,
			List<Long> jobCodeIds, List<Long> payTypesIds,
			List<Long> employeeIds, String procedure, List<Object> params) {

		Long retCount = 0l;
		Session session = null;
		CallableStatement callableStatement = null;

		long recordCount = 0;

		try {
			session = getSession();

			Connection conn = session.connection();

			// Load the filter ids into the temp tables read by the procedure
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY, "F");
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT, "F");
			HibernateQueryUtil.populateIdsInTempTable(jobCodeIds, conn, DimensionsEnum.JOB_CODE, "F");
			if (isFilterable(payTypesIds)) {
				HibernateQueryUtil.populateIdsInTempTable(payTypesIds, conn, DimensionsEnum.PAY_TYPE, "F");
			}
			HibernateQueryUtil.populateIdsInTempTable(employeeIds, conn, DimensionsEnum.EMPLOYEE, "F");

			callableStatement = HibernateQueryUtil.createCallableStatement(conn,
					procedure, params.size() + 3); // +3 for out params

			LOG.info("---------------" + procedure
					+ "  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
					params);
			callableStatement.registerOutParameter(params.size() + 1,
					Types.BIGINT); // record count
			callableStatement.registerOutParameter(params.size() + 2,
					Types.BIGINT); // log key
			callableStatement.registerOutParameter(params.size() + 3,
					Types.VARCHAR); // error message

			callableStatement.executeUpdate();

			retCount = callableStatement.getLong(params.size() + 1);
			Long logKey = callableStatement.getLong(params.size() + 2);
			String errorMessage = callableStatement
					.getString(params.size() + 3);

			LOG.info("---------------Total Records Calculated = " + retCount);
			LOG.info("---------------" + procedure
					+ "  End --------------------------");

			callableStatement.clearParameters();

		} catch (Exception e) {
			LOG.error(procedure + " failed :" + e.getMessage(), e);
			throw new DataSetProcessException(procedure + " failed:"
					+ procedure, e);
		} finally {
			try {
				callableStatement.close();
			} catch (Exception e) {
				// ignore
			}
		}

		return retCount;
	}
	
	
	/**
	 * Loads salary parameter items and their actual values by object id. Parameter ids come from
	 * temp table SQL, items are loaded in batches of up to 999, synchronized and prepared for the
	 * time increment; value ids for the sets' data types are found and loaded in batches the same
	 * way, indexed by data type id and coordinate ids, and joined onto the items.
	 */
	@Override
	public List<EmployeeSalaryDataItem> getDataFromParameters(
			List<FinancialSet> dataSets, List<Entity> entities,
			List<DepartmentCode> departments, List<JobCode> jobCodes,
			List<PayType> payTypes, List<Employee> employees,
			MeasureUnit timeIncrement) {
		
		Map<Long, List<Long>> batchMap = new HashMap<Long, List<Long>>();
		
		Long startTime = System.currentTimeMillis();
		// false selects the parameter item table filtered by data set ids.
		List<Long> objectidParameters = getObjectIdsWithShortSession(dataSets,
				entities, departments, jobCodes, payTypes, employees,
				timeIncrement, false);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getObjectIdsWithShortSession (Bud Scenario): "
				+ (endTime - startTime)/1000 + " seconds.");
		List<EmployeeSalaryDataItem> paramList = new ArrayList<EmployeeSalaryDataItem>();		
		
		// The ids are split into batches of up to 999, so each item query carries at most that
		// many ids.
		batchMap = generateBatchMap(objectidParameters);
	
		List<Long> ids = new ArrayList<Long>();
		for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
			startTime = System.currentTimeMillis();
			paramList.addAll(getParametersByObjectId(dataSets, entities,
					departments, jobCodes, payTypes, employees, timeIncrement,
					entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getParametersByObjectId: "
					+ (endTime - startTime)/1000 + " seconds.");
		}		
		
		LOG.info("param results "	+ " Size is " + paramList.size());
	
		startTime = System.currentTimeMillis();
		// Synchronization runs once over all batches, with the six filter sets.
		List<Set<DimensionInterface>> dims = getDimsForSync(dataSets, entities, departments, jobCodes, payTypes, employees);
		synchronizeResultSet(EmployeeSalaryDataItem.class, paramList, dims);		
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.synchronizeResultSet (Bud Scenario): "
				+ (endTime - startTime)/1000 + " seconds.");
		
		
		LOG.info(" After Sync "	+ "param results size " + " is " + paramList.size());

		startTime = System.currentTimeMillis();
		preInitializeForecastSpreadParameters(paramList, timeIncrement);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - "
				+ "preInitializeForecastSpreadParameters" + ": "
				+  (endTime - startTime)/1000 + " seconds.");
		Set<EmployeeSalaryDataItemValue> valueList = new LinkedHashSet<EmployeeSalaryDataItemValue>();

		// Values for Only Actuals
		startTime = System.currentTimeMillis();
		// true selects the expense value table filtered by the sets' data type ids; values are
		// read for every set, not only data sets.
		List<Long> objectidValues = getObjectIdsWithShortSession(dataSets,
				entities, departments, jobCodes, payTypes, employees,
				timeIncrement, true);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getObjectIdsWithShortSession (Actual): "
				+ (endTime - startTime)/1000 + " seconds.");			
		List<EmployeeSalaryDataItemValue> empValue = new ArrayList<EmployeeSalaryDataItemValue>();
	
		batchMap = generateBatchMap(objectidValues);
		
		ids = new ArrayList<Long>();
		for (Map.Entry<Long, List<Long>> entry : batchMap.entrySet()) {
			startTime = System.currentTimeMillis();
			empValue.addAll(getValueDataByObjectIds(entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.getValueDataByObjectIds : "
					+ (endTime - startTime)/1000 + " seconds.");
		}		
				
		
		valueList.addAll(empValue);
		DimensionsEnum[] keyDims = { DimensionsEnum.ENTITY,
				DimensionsEnum.DEPARTMENT, DimensionsEnum.JOB_CODE,
				DimensionsEnum.PAY_TYPE, DimensionsEnum.EMPLOYEE };

		LOG.info("Value results " + " Size is " + valueList.size());

		Map<Long, Map<List<Long>, List<EmployeeSalaryDataItemValue>>> myMap = generateEmployeeSalaryDataItemObjectIdValueMap(new ArrayList<EmployeeSalaryDataItemValue>(
				valueList));

		startTime = System.currentTimeMillis();
		// Only items without values are filled; data set financial sets also get new items built
		// from their values.
		assembleValuesIntoParamsUsingObjectIds(paramList, myMap, dataSets, timeIncrement);
		endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getDataFromParameters.assembleValuesIntoParams : "
				+ (endTime - startTime)/1000 + " seconds.");
		
		LOG.info("param results  Size After Actual Merge is "
				+ paramList.size());

		return  paramList;
		 
	}

	/**
	 * Returns object ids from the parameter table or, for actuals, the value table. Departments,
	 * job codes and employees go through holder temp tables; entities, pay types and data sets or
	 * types are bound ids. The short session commits and closes in finally.
	 */
	private List<Long> getObjectIdsWithShortSession(final List<FinancialSet> financialSets,
			List<Entity> entities,
			List<DepartmentCode> departments,
			List<JobCode> jobCodes,
			List<PayType> payTypes,
			List<Employee> employees,
			MeasureUnit timeIncrement,
			boolean isActual) {
		final Session shortSession = getNewSession();
		shortSession.beginTransaction();
		Connection conn = shortSession.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Long> objectIds = new ArrayList<Long>();

		Long startTime = System.currentTimeMillis();
		//insert records into global temporary table
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);
		processTemp(DimensionInterfaceUtil.convert(employees, DimensionInterface.class), DimensionsEnum.EMPLOYEE, shortSession);

		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: " + (endTime - startTime) / 1000 + " seconds.");

		// get data type from financial sets
		List<DataType> dataTypes = new ArrayList<DataType>();
		if (isActual) {
			for (FinancialSet fs : financialSets) {
				dataTypes.add(fs.getType());
			}
		}

		String entityStatement = " t.entity_id IN (?) ";
		String payTypeStatement = " t.pay_type_id IN (?) ";
		String financialSetStatement = " t.data_set_id IN (?) ";
		String dataTypeStatement = " t.data_type_id IN (?) ";

		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForPayType = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();
		long nextIndex = 1;

		StringBuffer retStrEnt = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);

		StringBuffer retStrPay = new StringBuffer();
		// Unlike the coordinate queries, the pay type clause is always added here.
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(payTypes), payTypeStatement, retStrPay, parameterMapForPayType, nextIndex);

		StringBuffer retStrDataSet = new StringBuffer();
		if (isActual) {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(dataTypes), dataTypeStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
		} else {
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(financialSets), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);
		}

		String inStatement = null;
		String resultHql = null;

		StringBuffer sb = new StringBuffer();
		sb.append(" select objectId");
		if (isActual) {
			sb.append(" from emp_expense_item_value t");
		} else {
			sb.append(" from emp_expense_param_item t");
		}
		sb.append(" where 1=1 ");

		if (isFilterable(departments)) {
			inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(jobCodes)) {
			inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
			sb.append(inStatement);
		}

		if (isFilterable(employees)) {
			inStatement = " and t.employee_id in  (SELECT objectId from employee_holder) ";
			sb.append(inStatement);
		}

		sb.append(" and ( " + retStrEnt + ") ");
		sb.append(" and ( " + retStrPay + ") ");
		sb.append(" and ( " + retStrDataSet + ") ");

		sb.append(" and t.time_increment = ? ");

		try {
			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			long bindIndex = 1;

			// Binding follows the clause order: entities, pay types, data sets or types, and
			// finally the time increment at the position after them.
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForEntity.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForPayType.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForPayType.get(bindIndexKey));
				bindIndex++;
			}

			for (long bindIndexKey : parameterMapForDataSet.keySet()) {
				ps.setLong((int) bindIndexKey, parameterMapForDataSet.get(bindIndexKey));
				bindIndex++;
			}

			ps.setLong((int) bindIndex++, timeIncrement.getId());
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: " + (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - execute: " + (endTime - startTime) / 1000 + " seconds.");
			startTime = System.currentTimeMillis();
			List<EmployeeSalaryDataItem> itemList = new ArrayList<EmployeeSalaryDataItem>();

			while (rs.next()) {
				objectIds.add(Long.valueOf(rs.getLong(1)));
			}
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getObjectIdsWithShortSession - iterate rs: " + (endTime - startTime) / 1000 + " seconds.");
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			try {
				conn.commit();
				if (ps != null) {
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
				shortSession.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return objectIds;
	}

	/**
	 * Loads values by object id, deduplicated in query order.
	 */
	private List<EmployeeSalaryDataItemValue> getValueDataByObjectIds(final List<Long> objectIds) {
		List<EmployeeSalaryDataItemValue> itemValueList = getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(org.hibernate.Session session) throws org.hibernate.HibernateException, SQLException {
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" from EmployeeSalaryDataItemValue ");
				if (objectIds == null || objectIds.isEmpty()) {
					// An empty id list still runs a query, but the always false condition returns
					// nothing.
					sb.append(" where 1 = 0 ");
				} else {
					sb.append(" where 1 = 1 and ");
				}

				if (isFilterable(objectIds)) {
					inStatement = " objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}

				Query query = session.createQuery(sb.toString());
				LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
				Long startTime = System.currentTimeMillis();
				if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				Long endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getValueDataByObjectIds - Process parameter map: " + (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				List<EmployeeSalaryDataItemValue> list = query.list();
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getValueDataByObjectIds - query.list: " + (endTime - startTime) / 1000 + " seconds.");

				return new ArrayList(new LinkedHashSet(list));
			}
		});
		return itemValueList;
	}

	/**
	 * Loads parameter items by object id with forecast method and values fetched, dedups in query
	 * order and synchronizes them with the six filter sets; an empty id list matches nothing.
	 */
	private List<EmployeeSalaryDataItem> getParametersByObjectId(final List<FinancialSet> financialSets,
			final List<Entity> entities,
			final List<DepartmentCode> departments,
			final List<JobCode> jobCodes,
			final List<PayType> payTypes,
			final List<Employee> employees,
			final MeasureUnit timeIncrement,
			final List<Long> objectIds) {
		List<EmployeeSalaryDataItem> itemParamList = getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(org.hibernate.Session session) throws org.hibernate.HibernateException, SQLException {
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" from EmployeeSalaryDataItem i ");
				sb.append(" join fetch i.forecastMethod fm");
				sb.append(" join fetch fm.forecastMethodValues ");

				if (objectIds == null || objectIds.isEmpty()) {
					sb.append(" where 1 = 0 ");
				} else {
					sb.append(" where 1 = 1 and ");
				}

				if (isFilterable(objectIds)) {
					inStatement = " i.objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}

				Query query = session.createQuery(sb.toString());
				LOG.info(" QUERY LOG: Employee Parameter Query is " + sb.toString());
				Long startTime = System.currentTimeMillis();
				if ((resultParamMap != null) && (!resultParamMap.isEmpty())) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				Long endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - process parameter map: " + (endTime - startTime) / 1000 + " seconds.");
				startTime = System.currentTimeMillis();
				List<EmployeeSalaryDataItem> list = query.list();
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - query.list: " + (endTime - startTime) / 1000 + " seconds.");

				List<EmployeeSalaryDataItem> itemList = new ArrayList(new LinkedHashSet(list));
				startTime = System.currentTimeMillis();
				List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, departments, jobCodes, payTypes, employees);
				synchronizeResultSet(EmployeeSalaryDataItem.class, itemList, dims);
				endTime = System.currentTimeMillis();
				LOG.info("###### EmployeeSalaryDataItemHibernateDAOImpl.getParametersByObjectId - synchronizeResultSet: " + (endTime - startTime) / 1000 + " seconds.");
				return itemList;
			}
		});
		return itemParamList;
	}

	/**
	 * Loads the dimension ids into the holder temp table for that dimension on the given session,
	 * through HibernateQueryUtil.
	 */
	protected void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}

	/**
	 * Splits ids into consecutive batches of up to 999 under keys 1, 2, 3 and so on. For 2000 ids
	 * the batches hold 999, 999 and 2; an empty list gives an empty map.
	 */
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds) {
		List<Long> returnedIds = new ArrayList<Long>();
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		int size = objectIds.size();
		int count = 0;
		Long key = 1L;
		int index = 0;
		boolean isEmpty = false;

		// split the ids into batches of at most 999 entries
		while ((size > 0) && (index < size)) {
			while ((count < 999) && (!isEmpty)) {
				returnedIds.add(objectIds.get(index));
				index++;
				count++;
				if (size == index) {
					isEmpty = true;
				}
			}
			aMap.put(key, returnedIds);
			key = key + 1;
			count = 0;
			returnedIds = new ArrayList<Long>();
		}
		return aMap;
	}

	/**
	 * Loads justifications by first finding their object ids with temp table SQL and then reading
	 * them in batches of up to 999, synchronizing the result with the four filter sets.
	 */
	private List<StaffingJobCodeDataItemDocumenation> retrieveJustificationsUsingTemp(final List<FinancialSet> financialSets, final List<Entity> entities, final List<DimensionInterface> departments, final List<DimensionInterface> jobCodes) {
		if (isNullable(entities, departments, jobCodes)) {
			return Collections.EMPTY_LIST;
		}

		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		Long startTime = System.currentTimeMillis();
		List<Long> objectidJustifications = getJustificationObjectIdsWithShortSession(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes);
		Long endTime = System.currentTimeMillis();
		LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationObjectIdsWithShortSession : " + (endTime - startTime) / 1000 + " seconds.");

		List<StaffingJobCodeDataItemDocumenation> justificationsList = new ArrayList<StaffingJobCodeDataItemDocumenation>();
		aMap = generateBatchMap(objectidJustifications);
		List<StaffingJobCodeDataItemDocumenation> tmpList = new ArrayList();

		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			justificationsList.addAll(getJustificationsByObjectIds(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes, entry.getValue()));
			endTime = System.currentTimeMillis();
			LOG.info("###### EmployeeHoursDataItemHibernateDAOImpl.getJustificationsByObjectIds :  " + (endTime - startTime) / 1000 + " seconds.");
		}

		LOG.info(" Justification results  Size is " + justificationsList.size());
		List<Set<DimensionInterface>> dims = getDimsForSyncDoc(financialSets, entities, (List<DepartmentCode>) (List) departments, (List<JobCode>) (List) jobCodes);
		synchronizeResultSet(StaffingJobCodeDataItemDocumenation.class, justificationsList, dims, StaffingJobCodeDataItemDocumenation.DIM_ENUM_SEQ_ARRAY);
		LOG.info(" After Synch Justification results  Size is " + justificationsList.size());
		return justificationsList;
	}

	/**
	 * Finds justification object ids with native SQL on a short session, using holder temp tables
	 * for departments and job codes and named IN lists for entities and financial sets.
	 */
	private List<Long> getJustificationObjectIdsWithShortSession(final List<FinancialSet> budgetScenario, List<Entity> entities, List<DepartmentCode> departments, List<JobCode> jobCodes) {

		final Session shortSession = getNewSession();
		shortSession.beginTransaction();
		List<Long> objectIds = new ArrayList<Long>();
		// insert records into global temporary table
		processTemp(DimensionInterfaceUtil.convert(departments, DimensionInterface.class), DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(DimensionInterfaceUtil.convert(jobCodes, DimensionInterface.class), DimensionsEnum.JOB_CODE, shortSession);

		try {
			Map<String, List> resultParamMap = new HashMap<String, List>();
			StringBuffer sb = new StringBuffer();
			sb.append(" select objectId ");
			sb.append(" from STAFFING_JUSTIFICATION_ITEM g");
			sb.append(" where 1=1 ");

			String inStatement = null;
			String resultHql = null;

			if (isFilterable(entities)) {
				sb.append(" and  ");
				inStatement = " g.entity_id in  (:entities) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
				sb.append(resultHql);
			}

			if (isFilterable(departments)) {
				inStatement = " and g.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
				sb.append(inStatement);
			}

			if (isFilterable(jobCodes)) {
				inStatement = " and g.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
				sb.append(inStatement);
			}

			sb.append(" and  ");
			inStatement = " g.data_set_id in  (:financialSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) budgetScenario), inStatement, resultParamMap);
			sb.append(resultHql);

			SQLQuery sqlQuery = shortSession.createSQLQuery(sb.toString());

			// Each named list collected by splitBigInStatement is bound by its name.
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}

			List<BigDecimal> ids = sqlQuery.list();
			for (BigDecimal b : ids) {
				objectIds.add(b.longValue());
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get Justification objectIds", e));
		} finally {
			if (shortSession != null) {
				// The transaction commits in finally even after a HibernateException, then the
				// session closes.
				shortSession.getTransaction().commit();
			}
			shortSession.close();
		}
		return objectIds;
	}
	
	/**
	 * Loads justifications by object id, deduplicated in query order; an empty id list yields an
	 * always false query.
	 */
	private List<StaffingJobCodeDataItemDocumenation> getJustificationsByObjectIds(
			final List<FinancialSet> budgetScenario,
			final List<Entity> entities,
			final List<DepartmentCode> departments,
			final List<JobCode> jobCodes,
			final List<Long> objectIds) {
		
		List<StaffingJobCodeDataItemDocumenation> result = (List<StaffingJobCodeDataItemDocumenation>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				Map <String, List> resultParamMap = new HashMap<String, List>();
				sb.append(" from StaffingJobCodeDataItemDocumenation g ");
				if (!isFilterable(objectIds)){
					sb.append(" where 1 = 0 ");
				}else{
					sb.append(" where 1 = 1 and ");
				}
				String inStatement = null;
				String resultHql = null;

				//filter on object id, splitting a big IN statement into smaller ones
				if (isFilterable(objectIds)){
					inStatement = " g.objectId in  (:objectIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}
				
				Query query = session.createQuery(sb.toString());

				LOG.info(" Justifications Query is "+sb.toString());
				
				if (resultParamMap != null && !resultParamMap.isEmpty()){
					for (String param: resultParamMap.keySet()){
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
			    List<StaffingJobCodeDataItemDocumenation> leavesList = query.list();
			    
			    // Use LinkedHashSet to keep the order of inserted elements
			    return new ArrayList<StaffingJobCodeDataItemDocumenation>(
			    		new LinkedHashSet<StaffingJobCodeDataItemDocumenation>(leavesList));
			}});
		
		return result;
	}
	
	/**
	 * No historical calculation is performed for salaries; the count is always zero.
	 */
	@Override
	public Long calculateBySQLFromHistorical(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, List<FinancialSet> referenceDataSets, Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId, SQLCalcType sqlCalcType, Map<String, Object> valueMap) {
		return 0L;
	}
	
	/**
	 * Calls the wage rate procedure with budget process id, user name and session id on its own
	 * committed session, loading the DIM_ENUM_ARRAY dimensions into temp tables first.
	 */
	private Long calculateWageRates(String sessionId, Long budgetProcessId, Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		List<Object> params = new ArrayList<Object>(3);

		// add params
		params.add(budgetProcessId);
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);

		String procedure = "CALC_EMP_SAL.calc_emp_sal_wage_rate";
		return callSalaryCalcProcedure("Wage Rate Calculation", procedure, dimMap, params, true, true, DIM_ENUM_ARRAY);
	}
	
	/**
	 * Calls the adjust procedure with budget process id, user name, start and end months as SQL
	 * dates, percentage change and session id, on its own committed session after loading the
	 * DIM_ENUM_ARRAY dimensions.
	 */
	private Long calculateAdjust(Date startMonth, Date endMonth, double percentChange, String sessionId, Long budgetProcessId, Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		List<Object> params = new ArrayList<Object>(6);

		// add params
		params.add(budgetProcessId);
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(new java.sql.Date(startMonth.getTime()));
		params.add(new java.sql.Date(endMonth.getTime()));
		params.add(percentChange);
		params.add(sessionId);

		String procedure = "CALC_EMP_SAL.adjust_salaries";
		return callSalaryCalcProcedure("Adjust Salary Calculation", procedure, dimMap, params, true, true, DIM_ENUM_ARRAY);
	}
	
	/**
	 * Shared procedure call with three output positions after the inputs: count, error code, error
	 * message. With commitNow a new session runs its own transaction, commits and is closed;
	 * otherwise the current session is used and left open and uncommitted. With populateDims the
	 * listed dimensions are loaded into temp tables on the same connection first.
	 */
	private Long callSalaryCalcProcedure(String processName, String procedure, Map<DimensionsEnum, List<DimensionInterface>> dimMap, List<Object> params, boolean commitNow, boolean populateDims, DimensionsEnum ... dimsToTemp) {
		
		CallableStatement cs = null;
		Long retCount = 0L;
		Long errorCode = 0L;
		String errorMessage = null;
		
		// track time
		Long baseTime = System.currentTimeMillis();

		Session session = null;
		try {

			// get session
			if (commitNow) {
				session = getNewSession();
				session.beginTransaction();
			} else {
				session = getSession();
			}

			// populate dimensions required
			if (populateDims) {
				populateDimensionsToTempTable(session.connection(), dimMap, dimsToTemp);
			}

			// get callable statement
			cs = HibernateQueryUtil.createCallableStatement(session.connection(), procedure, params.size() + 3);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(cs, params);	
			
			// third from end is an OUT parameter for procedure output count
			cs.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			cs.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			cs.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			cs.executeUpdate();
			
			// get values
			retCount = cs.getLong(params.size() + 1);
			errorCode = cs.getLong(params.size() + 2);
			errorMessage = cs.getString(params.size() + 3);
		
			// commit
			if (commitNow) {
				session.getTransaction().commit();
			}
			
		} catch (Exception e) {
			
			// rollback
			if (commitNow && session != null) {
				session.getTransaction().rollback();
			}

			// errorCode and errorMessage hold procedure outputs only if they were read before the
			// failure; otherwise their defaults leave the log message without code or text. Only
			// the method's own transaction is rolled back.
			String logError = buildErrorLog(processName, errorCode, errorMessage);
			LOG.error(logError, e);
			throw new DataSetProcessException(logError, e);
			
		} finally {
			
			// close statement
			if (cs != null) {
				try {
					cs.close();
				} catch(Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (commitNow && session != null) {
				try {
					session.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// log time spent
			LOG.info(processName + " finished (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
		
		return retCount;
	}
	
	/**
	 * Loads into temp tables only those map entries whose dimension is in enumsToInclude, taking
	 * ids from BaseObject elements and skipping others. The logged count is the number of ids
	 * loaded.
	 */
	private void populateDimensionsToTempTable(Connection conn, Map<DimensionsEnum, List<DimensionInterface>> map, DimensionsEnum ... enumsToInclude) {
		
		// track time
		Long baseTime = System.currentTimeMillis();
		
		// populate dimensions that are needed
		Set<DimensionsEnum> keys = map.keySet();
		Iterator<DimensionsEnum> iterator = keys.iterator();
		Collection<DimensionsEnum> col = Arrays.asList(enumsToInclude);
		int count = 0;
		try {
			while (iterator.hasNext()) {
				DimensionsEnum de = iterator.next();
				
				if (col.contains(de)) {
					List<DimensionInterface> list = map.get(de);
					List<Long> ids = new ArrayList<Long>();
					for (DimensionInterface di:list) {
						if (di instanceof BaseObject) {
							ids.add(((BaseObject)di).getObjectId());
						}
					}
					
					count += ids.size();
					HibernateQueryUtil.populateIdsInTempTable(ids,conn,de, "F");
				}
			}
		} catch (Exception ex) {

			String logError = "Population of dimensions failed";
			LOG.error(logError, ex);
			throw new DataSetProcessException(logError, ex);
			
		} finally {
			
			// log time spent
			LOG.info("Dimensions populated (" + count + " items) (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
	}
	
	/**
	 * Calls the roll-to-job-code procedure with budget process id, user name, session id and calc
	 * type. Pay type, job code, department and entity ids are loaded into temp tables first when
	 * populateDims is set; session and commit handling follow commitNow as in
	 * callSalaryCalcProcedure.
	 */
	private void rollUpToJobCode(Long budgetProcessId, String sessionId, Map<DimensionsEnum, List<DimensionInterface>> dimMap, String sqlCalcType, boolean commitNow, boolean populateDims) {
		CallableStatement cs = null;
		Long errorCode = 0L;
		String errorMessage = null;
		
		// track time
		Long baseTime = System.currentTimeMillis();

		Session session = null;
		try {

			// get session
			if (commitNow) {
				session = getNewSession();
				session.beginTransaction();
			} else {
				session = getSession();
			}
			
			// populate dimensions required
			if (populateDims) {
				populateDimensionsToTempTable(session.connection(), dimMap, DimensionsEnum.PAY_TYPE, DimensionsEnum.JOB_CODE, DimensionsEnum.DEPARTMENT, DimensionsEnum.ENTITY);
			}
			
			// build params
			List<Object> params = new ArrayList<Object>(6);

			// add params
			params.add(budgetProcessId);
			params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
			params.add(sessionId);
			params.add(sqlCalcType);
			
			String procedure = "CALC_EMP_SAL.roll_emp_sal_to_job_code";

			// get callable statement
			cs = HibernateQueryUtil.createCallableStatement(session.connection(), procedure, params.size() + 3);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(cs, params);	
			
			// third from end is an OUT parameter for procedure output count
			cs.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			cs.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			cs.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			cs.executeUpdate();
			
			// get values
			errorCode = cs.getLong(params.size() + 2);
			errorMessage = cs.getString(params.size() + 3);

			// commit
			if (commitNow) {
				session.getTransaction().commit();
			}

		} catch (Exception e) {
			
			// rollback
			if (commitNow && session != null) {
				session.getTransaction().rollback();
			}
			
			String logError = buildErrorLog("Roll-up-to-job-code", errorCode, errorMessage);
			LOG.error(logError, e);
			throw new DataSetProcessException(logError, e);
			
		} finally {
			
			// close statement
			if (cs != null) {
				try {
					cs.close();
				} catch(Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (commitNow && session != null) {
				try {
					session.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// log time spent
			LOG.info("Roll-up-to-job-code finished (" + (System.currentTimeMillis() - baseTime) + " ms)");
		}
	}
	
	/**
	 * Roll-up-to-gl with code 5 and message x gives Roll-up-to-gl failed(Code:5)(Message:x); a
	 * zero code or null message is left out, so a failure before the outputs are read logs just
	 * Roll-up-to-gl failed.
	 */
	private String buildErrorLog(String processName, Long errorCode, String errorMessage) {
		String msg = processName + " failed";
		if (errorCode != 0L) {
			msg += "(Code:" + errorCode + ")";
		}
		if (errorMessage != null) {
			msg += "(Message:" + errorMessage + ")";
		}
		
		return msg;
	}
	
	/**
	 * Calls the ledger rollup procedure with the scenario id, its data type id, budget process id,
	 * the process start and end months, user name, session id and calc type; only department and
	 * entity ids are loaded when populateDims is set.
	 */
	private void rollUpToGL(FinancialSet budgetScenario, BudgetProcess budgetProcess, String sessionId, Map<DimensionsEnum, List<DimensionInterface>> dimMap, String sqlCalcType, boolean commitNow, boolean populateDims) {
		
		String procedure = "SALARY_DATA_UTILS.rollup_salary_data_to_gl";

		List<Object> params = new ArrayList<Object>();
		
		params.add(((PersistentBudget)budgetScenario).getObjectId());
		params.add(((PersistentBudget)budgetScenario).getType().getObjectId());
		params.add(budgetProcess.getObjectId());
		params.add(new java.sql.Date(budgetProcess.getStartMonth().getTime()));
		params.add(new java.sql.Date(budgetProcess.getEndMonth().getTime()));
		params.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		params.add(sessionId);
		params.add(sqlCalcType);
		
		callSalaryCalcProcedure("Roll-up-to-gl", procedure, dimMap, params, commitNow, populateDims, DimensionsEnum.DEPARTMENT, DimensionsEnum.ENTITY);
	}
	
	/**
	 * Calls a preview count procedure on a short session for the first financial set and current
	 * budget process, after loading entity, department leaf, job code leaf, employee leaf and
	 * optional pay type leaf ids into temp tables. Financial sets, entities, departments, job
	 * codes and employees are required. A SQLException is logged and rolled back, and the count
	 * read so far, initially 0, is returned.
	 */
	private int getSalaryDimensionCoordinateCountPreview(final List<FinancialSet> financialSets, final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, final String procedure) {
				
		/*
		 * Prepare input params		
		 */		
		List<DimensionInterface> entities 	= dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departments 	= dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodes 	= dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> payTypes 	= dimsMap.get(DimensionsEnum.PAY_TYPE);
		List<DimensionInterface> employees 	= dimsMap.get(DimensionsEnum.EMPLOYEE);
		
		
		BudgetProcess bp = DimensionInterfaceUtil.getCurrentBudgetProcess();
		
		//the budget scenario is required
		if (!isFilterable(financialSets)) {
			throw new IllegalArgumentException(" Budget Scenario needs to be passed in");
		}
		
		PersistentBudget targetDS = (PersistentBudget)financialSets.get(0);
		
		//entities, departments, job codes and employees are required, pay types are optional
		if (!isFilterable(entities) || !isFilterable(departments) || !isFilterable(jobCodes) || !isFilterable(employees)){
			throw new IllegalArgumentException("Entities, Departments, Job Codes, Employees need to be passed in");
		}
		
		// params
		List<Object> params = new ArrayList<Object>();
		params.add(bp.getObjectId());			//budget_Process_Id
		params.add(targetDS.getObjectId()); 	//budget_scenario_Id


		List<DimensionInterface> payTypeLeaves = new ArrayList<DimensionInterface>();		
		List<Long> payTypeIds = new ArrayList<Long>();
	
		Session shortSession = null;
		Connection conn = null;
		Long retCount = 0L;
		Long errorCode = 0L;
		String errorMessage = "";
		
		CallableStatement callableStatement  = null;
		
		try{
			shortSession = this.getNewSession();

			shortSession.beginTransaction();
			conn = shortSession.connection();
			
			List<DimensionInterface> departmentLeaves 	= DimensionInterfaceUtil.extractAllLeaves(departments);
			List<DimensionInterface> jobCodeLeaves 		= DimensionInterfaceUtil.extractAllLeaves(jobCodes);
			List<DimensionInterface> employeeLeaves 	= DimensionInterfaceUtil.extractAllLeaves(employees);

			//payTypes if their are any
			if (isFilterable(payTypes)){
				payTypeLeaves = DimensionInterfaceUtil.extractAllLeaves(payTypes);
				payTypeIds = extractObjectIds(payTypeLeaves);
			}
			
			List<Long> entityIds 		= extractObjectIds(entities);
			List<Long> departmentIds 	= extractObjectIds(departmentLeaves);
			List<Long> employeeIds 		= extractObjectIds(employeeLeaves);
			List<Long> jobCodeIds 		= extractObjectIds(jobCodeLeaves);
			

			// populate dimension ids in temp table

			if (entityIds != null){
				HibernateQueryUtil.populateIdsInTempTable(entityIds,conn,DimensionsEnum.ENTITY, "F");
			}
			
			if (departmentIds != null){
				HibernateQueryUtil.populateIdsInTempTable(departmentIds,conn,DimensionsEnum.DEPARTMENT, "F");	
			}
						
			if (jobCodeIds != null){
				HibernateQueryUtil.populateIdsInTempTable(jobCodeIds,conn,DimensionsEnum.JOB_CODE, "F");
			}
			
			if (employeeIds != null){
				HibernateQueryUtil.populateIdsInTempTable(employeeIds,conn,DimensionsEnum.EMPLOYEE, "F");				
			}
			// Pay type ids are loaded only when pay types were given; the other four id lists are
			// always loaded.
			if (payTypeIds.size() > 0){
				HibernateQueryUtil.populateIdsInTempTable(payTypeIds,conn,DimensionsEnum.PAY_TYPE, "F");				
			}

			
			
			// get callable statement
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 3);
			LOG.info("---------------"+procedure+"  Start --------------------------");
			LOG.info("procedure params: "+params);
			
			// set params for callable statement
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);	
			// third from end is an OUT parameter for procedure output count
			callableStatement.registerOutParameter(params.size() + 1, java.sql.Types.BIGINT);
		 
			// second from end is an OUT parameter for procedure error code
			callableStatement.registerOutParameter(params.size() + 2, java.sql.Types.BIGINT);
			
			// last is an OUT parameter for procedure error message
			callableStatement.registerOutParameter(params.size() + 3, java.sql.Types.VARCHAR);
	
			// execute
			callableStatement.executeUpdate();
			
			// get values
			retCount = callableStatement.getLong(params.size() + 1);
			errorCode = callableStatement.getLong(params.size() + 2);
			errorMessage = callableStatement.getString(params.size() + 3);

			LOG.info("--------------- Total Records counted = "+retCount);
			
			LOG.info("---------------"+procedure+"  End --------------------------");
			
			callableStatement.clearParameters();
			
			shortSession.getTransaction().commit();
		}catch(SQLException e) {
			
			shortSession.getTransaction().rollback();

			LOG.error(procedure+" failed :" + e.getMessage(),e);
		
		} finally {
			
			// close statement
			if (callableStatement != null) {
				try {
					callableStatement.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			
			// close session
			if (shortSession != null) {
				try {
					shortSession.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
		}
		
		return retCount.intValue();
	}

	/**
	 * Preview count through the shared procedure call, for calculation from hours.
	 */
	@Override
	public int getSalaryDimensionCoordinateCountForCalcFromHrs(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_calc_hrs");
	}

	/**
	 * Preview count through the shared procedure call, for recalculation.
	 */
	@Override
	public int getSalaryDimensionCoordinateCountForRecalc(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_recalc");
	}

	/**
	 * Preview count through the shared procedure call, for the salary view.
	 */
	@Override
	public int getSalaryDimensionCoordinateCountForView(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		return getSalaryDimensionCoordinateCountPreview(financialSets, dimsMap, timeIncrement, "PREVIEW_EMP_SAL.get_sal_dim_count_for_view");
	}
}

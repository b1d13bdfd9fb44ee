/*
 * Stands in for a staffing-hours data access object without reading or writing any store: each
 * method returns null, does nothing, or throws UnsupportedOperationException. Basic persistence
 * calls such as store, flush, evict and loading by id quietly succeed with null or no effect.
 * delete(Persistable) and the staffing-specific queries, saves, checks and long-session commit,
 * rollback and flush all throw. The two findAllSecured methods route through the matching findAll,
 * so they ignore their second argument and yield null. No state is held, so calls may come in any
 * order and one instance behaves the same as any other.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.BudgetType;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.budgeting.ForecastAlreadyDefinedException;
import com.renmevel.error.budgeting.NoDefinedPayTypeDistributionException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A caller given this object instead of a working DAO must be ready for both outcomes: a null
 * where a list or object is expected from the non-throwing reads, and an exception at the first
 * staffing-specific call.
 */
public class NullStaffingHoursDAO implements StaffingHoursDataItemDAO {

	/**
	 * Returns null rather than an empty list, so code that iterates the result must null-check
	 * first; findAllSecured(List) returns this same null.
	 */
	public List findAll() {
		return null;
	}

	/**
	 * Nothing is ever pending, so flushing after store or saveOrUpdate-free code paths completes
	 * without error.
	 */
	public void flush()
	{

	}

	/**
	 * Null instead of a Class, so a caller that dereferences the domain class, for example calling
	 * getName on it, gets a NullPointerException.
	 */
	public Class getDomainClass() {
		return null;
	}

	/**
	 * Ignores the object entirely, whereas delete(Persistable) on the same object throws, so which
	 * of the two a caller uses decides whether the call fails.
	 */
	public void clearSessionAndDelete(Persistable obj) {

	}

	/**
	 * Fails at once instead of being a silent no-op like clearSessionAndDelete.
	 */
	public void delete(Persistable obj) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Null whatever class is asked for; findAllSecured(Class, List) passes its class straight
	 * through to here.
	 */
	public <T> List<T> findAll(Class<T> tClass) {
		return null;
	}

	/**
	 * Null for every id, null included, so a caller cannot tell an absent row from this
	 * placeholder.
	 */
	public Persistable loadById(Long id) {
		return null;
	}

	/**
	 * Gives the same null as loadById and raises nothing for an id that does not exist.
	 */
	public Persistable loadExistingById(Long id) {
		return null;
	}

	/**
	 * Leaves the passed object untouched; no references are resolved.
	 */
	public void loadLazyReferences(Persistable p) {

	}

	/**
	 * Discards the object, so a following loadById or findAll still returns null rather than what
	 * was stored.
	 */
	public void store(Persistable obj) {

	}

	/**
	 * Null for any list of ids, including an empty one.
	 */
	public List loadByIds(List<Long> ids) {
		return null;
	}

    /**
     * No-op; the object is simply not tracked anywhere to begin with.
     */
    public void evict(Persistable obj) {

    }

    /**
     * Throws, so no description check can pass or fail through this object.
     */
    public boolean isUniqueDescription(DescriptionInterface described) {
        throw new UnsupportedOperationException();
    }

    /**
     * Short-session lookups by id throw before the id is examined, so even a null id raises
     * UnsupportedOperationException.
     */
    public StaffingPayGroupHoursDataItem getStaffingPayGroupHoursDataItemByIdForShortSession(Long objectId) {
        throw new UnsupportedOperationException();
    }

    public StaffingPayTypeHoursDataItem getStaffingPayTypeHoursDataItemByIdForShortSession(Long objectId) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, unlike store(Persistable), which accepts any object silently; a caller saving
     * through this method learns at once that nothing is persisted.
     */
    public void saveOrUpdate(AbstractStaffingHoursDataItem staffHrsDataItem) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws for any list, empty included.
     */
    public void saveOrUpdateShortSession(List<AbstractStaffingHoursDataItem> staffHrsDataItems) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws; the three-argument overload taking combination arrays behaves the same as the
     * six-argument one further down.
     */
    public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(List<DimensionInterface[]> dimensionCombinations,
                                                                            MeasureUnit timeIncrement)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws regardless of the isForecast flag.
     */
    public List<StaffingPayTypeHoursDataItem> getHoursForShortSession(List<FinancialSet> financialSets,
                                                                      List<Entity> entities,
                                                                      List<DimensionInterface> departments, boolean isForecast,
                                                                      MeasureUnit timeIncrement)
    {
        throw new UnsupportedOperationException();
    }

    public List<AbstractStaffingHoursDataItem> getShortSessionData(List<FinancialSet> financialSets,
                                                                   List<Entity> entities,
                                                                   List<DimensionInterface> departments,
                                                                   List<DimensionInterface> jobCodes,
                                                                   List<DimensionInterface> payTypes,
                                                                   MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null, while the overload that adds includeGroups throws; choosing the overload
     * decides between a null result and an exception.
     */
    public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> budgets, List<Entity> entities,
                                                       List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes,
                                                       List<DimensionInterface> payTypes,
                                                       MeasureUnit timeIncrement) {
        return null;
    }

    /**
     * Throws whether includeGroups is true or false.
     */
    public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> budgets, List<Entity> entities,
                                                       List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes,
                                                       List<DimensionInterface> payTypes,
                                                       MeasureUnit timeIncrement, boolean includeGroups) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws; the other getDataForReports overload, keyed by DataType and AbsoluteTimeSelection,
     * throws as well.
     */
    public List<StaffingPayTypeHoursDataItem> getDataForReports(List<FinancialSet> financialSets, List<Entity> entities,
                                                               List<DimensionInterface> departments,
                                                               List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
                                                               MeasureUnit reportDisplayType) {
        throw new UnsupportedOperationException();
    }

    public List<AbstractStaffingHoursDataItem> getAndCreateShortSessionData(final List<FinancialSet> financialSets, final List<Entity> entities,
                                                                            final List<DimensionInterface> departments,
                                                                            final List<DimensionInterface> jobCodes,
                                                                            final List<DimensionInterface> payTypes,
                                                                            final MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null for the time-selection query, matching the six-argument getData rather than the
     * throwing includeGroups form.
     */
    public List<AbstractStaffingHoursDataItem> getData(final List<Entity> entities, final List<DimensionInterface> departments,
                                                       final List<DimensionInterface> jobCodes,
                                                       final List<DimensionInterface> payTypes,
                                                       final List<BudgetType> budgetTypes,
                                                       final TimeSelection absTimeSelection,
                                                       final TimeSelection relTimeSelection) {
        return null;
    }

    public List<StaffingPayTypeHoursItemValue> getDataForReports(List<DataType> dataTypes, List<Entity> entities,
                                                                 List<DimensionInterface> departments,
                                                                 List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
                                                                 AbsoluteTimeSelection relTimeSelection, MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Throws before any of the spread or forecast method lists is read.
     */
    public List<AbstractStaffingHoursDataItem> getShortSessionData(final List<FinancialSet> financialSets, final List<Entity> entities,
    	      final List<DimensionInterface> departments,
    	      final List<DimensionInterface> jobCodes,
    	      final List<DimensionInterface> payTypes,
    	      final List<SpreadMethod> testSpreadMethods,
    	      final List<ForecastMethod> forecastMethods,
    	      final MeasureUnit timeIncrement) {
    	  throw new UnsupportedOperationException();
      }

	/**
	 * Both getHistoricalDataCount overloads throw, so no count, not even zero, is returned with or
	 * without a MeasureUnit.
	 */
	public int getHistoricalDataCount(List<FinancialSet> dataSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getHistoricalDataCount(final List<FinancialSet> dataSets,
									  final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
									  final MeasureUnit measureUnit) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws, so no map keyed by String is ever produced, whatever useJobCodeKey is.
	 */
	public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(List<FinancialSet> forecastBasisDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			PayTypeCodeGroup sourcePayGroup, JobCodeGroup jobCodeGroup,
			MeasureUnit timeIncrement, Date startPayPeriod, Date endPayPeriod,
			Forecast forecastData, boolean useJobCodeKey) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws before startIndex or batchSize is read, so even a first page with index 0 fails.
	 */
	public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(
			final List<FinancialSet> dataSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			final long startIndex,
			final long batchSize,
			final MeasureUnit timeIncrement,
			final FactDataDAO.SortOrder orderDescriptor,
			final FactDataDAO.OrderBy ascDescFlag
	) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Commit, rollback and flush of the long session all throw, so a caller that has written
	 * through store and then commits fails at the commit step.
	 */
	public void longSessionCommit() {
		throw new UnsupportedOperationException();
	}

	public void longSessionRollBack() {
		throw new UnsupportedOperationException();
	}

	public void longSessionFlush() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The recipients list is not read; the result is whatever findAll() returns, which is null.
	 */
	public List findAllSecured(List<String> recipients) {
		return findAll();
	}

	/**
	 * The securityRoles list is not read; class1 goes to findAll(Class), so the result is null.
	 */
	public <T> List<T> findAllSecured(Class<T> class1,
			List<String> securityRoles) {
		return findAll(class1);
	}

	/**
	 * Throws, so no read-only reference item is returned for any budget process.
	 */
	public AbstractDataItem getReferenceReadOnlyDataItem(
			FinancialSet financialSet, Entity ent, DimensionInterface dept,
			DimensionInterface jobCode, DimensionInterface payType,
			MeasureUnit timeIncrement, BudgetProcess budgetProcess) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The declared checked NoDefinedPayTypeDistributionException is not thrown here; the unchecked
	 * UnsupportedOperationException comes instead, so a catch for the checked type will not
	 * intercept it.
	 */
	public boolean hasPayTypeDistribution(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap)
			throws NoDefinedPayTypeDistributionException {

		throw new UnsupportedOperationException();

	}

	/**
	 * As with hasPayTypeDistribution, the declared ForecastAlreadyDefinedException is not raised;
	 * UnsupportedOperationException is.
	 */
	public boolean hasPreDefinedForecastMethod(
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			CodeGroup hierarchy) throws ForecastAlreadyDefinedException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws instead of answering false, so callers cannot read a missing answer as no hours.
	 */
	public boolean hasEmployeeHours(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

    /**
     * Throws for any DataType and list of pay period dates.
     */
    public List<StaffingPayTypeHoursItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities,
                                                                                final List<DepartmentCode> departments,
                                                                                final List<Date> payPeriods){
        throw new UnsupportedOperationException();
    }

    /**
     * Throws; the overload that also takes applicationUserId throws the same way.
     */
    public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet, List<DimensionInterface[]> dimensionCombinations,
                                                                              MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    public void saveOrUpdateShortSessionValues(List<StaffingPayTypeHoursItemValue> staffingPayTypeHoursItemValues) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, so no distribution map is built from the siblings list.
     */
    public Map<List<DimensionInterface>, AbstractPercentage> calculateDistributionPercent(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, Date startPayPeriod, Date endPayPeriod, List<DimensionInterface> siblings, MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws, like delete(Persistable); only clearSessionAndDelete removes nothing silently.
     */
    public void delete(Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws before the child item or hierarchy is examined.
     */
    public StaffingPayGroupHoursDataItem getGroupDataItemUsingChild(StaffingPayTypeHoursDataItem child,
    		PayTypeCodeGroup hierarchy, MeasureUnit timeIncrement){
    	throw new UnsupportedOperationException();
    }

	public boolean hasDependantDimSelections(Map<DimensionsEnum, List<DimensionInterface>> dimsMap) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Throws; applicationUserId is not read.
	 */
	public List<StaffingPayTypeHoursItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet,
	                                                                               List<DimensionInterface[]> dimensionCombinations,
	                                                                               MeasureUnit timeIncrement, Long applicationUserId) {
		throw new UnsupportedOperationException();
	}

    /**
     * Throws whatever createRecords is, so no records are created either way.
     */
    public List<AbstractStaffingHoursDataItem> getAssembledData(List<FinancialSet> budgets, List<Entity> entities, List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement, boolean createRecords) {
        throw new UnsupportedOperationException();
    }
    /**
     * Throws for every ThresholdMeasureEnum value.
     */
    public AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs,
                                                                 DimensionInterface entity,
                                                                 DimensionInterface department,
                                                                 DimensionInterface jobCode,
                                                                 ThresholdMeasureEnum dataMeasure,
                                                                 MeasureUnit timeIncrement) {
     	throw new UnsupportedOperationException();
    }
    /**
     * Throws; the jobs and payTypes sets are not read.
     */
    public Map<List<DimensionInterface>, AbstractPercentage> calculateDistPercentFromHistory(Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                                                             Date startPayPeriod, Date endPayPeriod, MeasureUnit timeIncrement, Set<String> jobs,
                                                                                             Set<String> payTypes) {
        throw new UnsupportedOperationException();
    }
}

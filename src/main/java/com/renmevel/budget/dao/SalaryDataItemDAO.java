/*
 * Declares the data access contract for salary fact data, on top of BaseDao and FactDataDAO with
 * both type parameters set to SalaryDataItem. Read methods take financial sets plus entity,
 * department, job code and pay type filters, given either as separate lists or as lists of
 * DimensionInterface arrays, at a MeasureUnit time increment. Short-session methods fetch or
 * create SalaryDetailDataItemValue rows and write them back through
 * saveOrUpdateShortSessionValues. The remaining methods delete salary without hours, roll salary
 * up to GL for a pay period range, look up threshold baselines, count coordinates, and recalculate
 * salaries returning a Long.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItem;
import com.renmevel.budget.salary.SalaryDetailDataItemValue;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.dao.BaseDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.threshold.ThresholdMeasureEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SalaryDataItemDAO extends BaseDao, FactDataDAO<SalaryDataItem, SalaryDataItem> {

    /**
     * Get the Salary data item for an Entity
     * @param dataSets
     * @param entities
     * @param departments
     * @param jobCodes
     * @param payTypes
     * @param timeIncrement
     * @deprecated
     * @return
     */
    @Deprecated
    public List<SalaryDataItem> getSalary(List<FinancialSet> dataSets, List<Entity> entities,
                                          List<DimensionInterface> departments,
                                          List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
                                          MeasureUnit timeIncrement);

    /**
     * Get the Salary data item for an Entity
     * @param dataSets
     * @param entities
     * @param departments
     * @param jobCodes
     * @param payTypes
     * @param timeIncrement
     * @param budgetProcess
     * @return
     */
    public List<SalaryDataItem> getSalary(List<FinancialSet> dataSets, List<Entity> entities,
    		List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess,boolean isforcastBudgetProcess);

    /**
	 * Get the Salary data item for an Entity where the dept codes have employees
	 * @param financialSets
	 * @param entities
	 * @param departments
	 * @param jobCodes
	 * @param payTypes
	 * @param timeIncrement
	 * @param budgetProcess
	 * @param isforcastBudgetProcess
	 * @return
	 */
    public List<SalaryDataItem> getSalarywithHours(List<FinancialSet> financialSets, List<Entity> entities,
            List<DimensionInterface> departments, List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess,boolean isforcastBudgetProcess);


    /**
     * Get the Salary data item for an Entity
     * @param dataSets
     * @param entities
     * @param departments
     * @param jobCodes
     * @param payTypes
     * @param timeIncrement
     * @return
     */
    public List<SalaryDataItem> getDataForReports(List<FinancialSet> dataSets, List<Entity> entities,
            List<DimensionInterface> departments,
            List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes,
            MeasureUnit timeIncrement);

    /**
     * Store the salary data item
     * @param salaryDataItem
     */
    void saveOrUpdate(SalaryDataItem salaryDataItem);

    /**
     * List form of the single-item saveOrUpdate above; together they let callers save one item or
     * a batch.
     */
    void saveOrUpdate(List<SalaryDataItem> salaryDataItems);


    /**
     * Accepts any Persistable, not only a SalaryDataItem.
     */
    void store(Persistable obj);

    /**
     * The wildcard lets a list of any Persistable subtype be passed, not just a List<Persistable>.
     */
    public void store(List<? extends Persistable> salaryDataItems);


    /**
     * Takes one SalaryDataItem together with the time increment it belongs to.
     */
    void storeTotalSalary(SalaryDataItem salaryDataItem, MeasureUnit timeIncrement);
    
    /**
     * Unlike getSalary, it takes no job code or pay type lists and carries a boolean isForecast
     * flag instead of a BudgetProcess.
     */
    public List<SalaryDataItem> getSalaryForShortSession(List<FinancialSet> financialSets,
    		List<Entity> entities, List<DimensionInterface> departments, boolean isForecast, MeasureUnit timeIncrement);

	/**
	 * Filters are typed as concrete DepartmentCode, JobCode and PayType lists rather than
	 * DimensionInterface, so callers must already hold those types; results are
	 * SalaryDetailDataItem.
	 */
	public List<SalaryDetailDataItem> getLeafSalaryData(final List<FinancialSet> financialSets,
                                                        final List<Entity> entities,
                                                        final List<DepartmentCode> departmentCodes,
                                                        final List<JobCode> jobCodes,
                                                        final List<PayType> payTypes,
                                                        final MeasureUnit timeIncrement);

    /**
     * Returns a count as an int; includeGroups is passed as a separate flag alongside the dimsMap
     * filter.
     */
    public int getSalaryDimensionCoordinateCount(List<FinancialSet> financialSets,
                                                 Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
                                                 MeasureUnit timeIncrement, boolean includeGroups);

    /**
     * Results come back grouped in a map keyed by DomainType, each value a list of
     * AbstractDataItem; the combination arrays have the same DimensionInterface[] shape that
     * isSalaryDataItemExisting takes as coords.
     */
    Map<DomainType,List<AbstractDataItem>> getSalaryDataByDataSet(List<FinancialSet> financialSets,
                                                          List<DimensionInterface[]> dimensionCombinations,
                                                          MeasureUnit timeIncrement);

    /**
     * Same filter lists as getDataForReports, but returns SalaryDetailDataItem rather than
     * SalaryDataItem.
     */
    List<SalaryDetailDataItem> getData(List<FinancialSet> budgets,List<Entity> entities, List<DimensionInterface> deptCodes,
                               List<DimensionInterface> jobCodes, List<DimensionInterface> payTypes, MeasureUnit timeIncrement);
    
    /**
     * Takes and returns lists of SalaryDetailDataItem, with the BudgetProcess supplied alongside.
     */
    List<SalaryDetailDataItem> resolveWagesDifferentialsAndRaises(final List<SalaryDetailDataItem> salaryDetailDataItems,
    		BudgetProcess budgetProcess);

    /**
     * Returns combination arrays of the same DimensionInterface[] shape the combination-based
     * methods here accept, so its result can be handed to them.
     */
    List<DimensionInterface[]> getDimesionCoordinatesWithTotalPayType(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap);

    /**
     * Selects by a DataType and explicit pay period dates instead of a FinancialSet and time
     * increment.
     */
    public List<SalaryDetailDataItemValue> getShortSessionDataForPayPeriods(final DataType dataType, final List<Entity> entities,
                                                                      final List<DepartmentCode> departments, final List<Date> payPeriods);

    /**
     * This overload and the next differ only by the trailing applicationUserId.
     */
    List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet,
                                                                      List<DimensionInterface[]> dimensionCombinations,
                                                                      MeasureUnit timeIncrement);

    List<SalaryDetailDataItemValue> getAndCreateShortSessionValueData(FinancialSet dataSet,
                                                                      List<DimensionInterface[]> dimensionCombinations,
                                                                      MeasureUnit timeIncrement, Long applicationUserId);

    /**
     * Takes the SalaryDetailDataItemValue type that the getAndCreateShortSessionValueData
     * overloads and getShortSessionDataForPayPeriods return.
     */
    void saveOrUpdateShortSessionValues(List<SalaryDetailDataItemValue> salaryDetailDataItemValues);

    /**
     * Differs from getSalarywithHours only by the capital W, and takes combination arrays instead
     * of separate filter lists, so callers must match the exact name and parameters.
     */
    public List<SalaryDetailDataItem> getSalaryWithHours(List<FinancialSet> financialSets,
                                                   List<DimensionInterface[]> dimensionCombinations,
                                                   MeasureUnit timeIncrement, BudgetProcess budgetProcess);

    /**
     * This method and deleteSalaryWithOutHoursForCalculations take identical parameters and return
     * nothing, so only the chosen name tells them apart at a call site.
     */
    public void deleteSalaryWithOutHours(List<FinancialSet> financialSets,
                                          List<DimensionInterface[]> dimensionCombinations,
                                          MeasureUnit timeIncrement);

    public void deleteSalaryWithOutHoursForCalculations(List<FinancialSet> financialSets,
                                          List<DimensionInterface[]> dimensionCombinations,
                                          MeasureUnit timeIncrement);
	/**
	 *
     * @param financialSets
     * @param dimensionCombinations
     * @param timeIncrement
     * @param budgetProcess
     * @return
     */
    public List<SalaryDataItem> getDataByDataSetWithBudgetProcess(
            List<FinancialSet> financialSets,
            List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess);

	/**
	 * Same parameters and return type as getDataByDataSetWithBudgetProcess.
	 */
	List<SalaryDataItem> getDataByDataSetForDirectEntry(
            List<FinancialSet> financialSets,
            List<DimensionInterface[]> dimensionCombinations,
            MeasureUnit timeIncrement, BudgetProcess budgetProcess);

	/**
     * 
     * @param financialSet
     * @param entities
     * @param departments
     * @param startPayPeriod
     * @param endPayPeriod
     */
	@Deprecated
    void rollUpSalaryDataToGL(final FinancialSet financialSet,
    		final List<Entity> entities, final List<DepartmentCode> departments, final Date startPayPeriod,
    		final Date endPayPeriod);

    /**
     * Adds a String identifier and has no isForecast flag, unlike the BudgetProcess overload of
     * rollUpSalaryDataToGL below.
     */
    void rollUpSalaryDataToGLForCalcBudget(final FinancialSet financialSet, BudgetProcess budgetProcess,
    		final List<Entity> entities, final List<DepartmentCode> departments, final Date startPayPeriod,
    		final Date endPayPeriod, final String identifier);

    /**
     * Takes a BudgetProcess and an isForecast flag; the deprecated overload above takes neither.
     */
    void rollUpSalaryDataToGL(final FinancialSet financialSet, BudgetProcess budgetProcess,
    		final List<Entity> entities, final List<DepartmentCode> departments, final Date startPayPeriod,
    		final Date endPayPeriod, boolean isForecast);
    
    /**
     * called after payroll calculation is done.
     * 
     * @param financialSet
     * @param budgetProcess
     * @param entities
     * @param departments
     * @param startPayPeriod
     * @param endPayPeriod
     */
	void rollUpSalaryDataToGLPostCalculation(final FinancialSet financialSet, BudgetProcess budgetProcess,
    		final List<Entity> entities, final List<DepartmentCode> departments,final Date startPayPeriod,
    		final Date endPayPeriod);

    /**
     * Matches the signature declared in the staffing-hours DAO, whose NullStaffingHoursDAO
     * implementation throws UnsupportedOperationException.
     */
    AbstractQuantity lookupThresholdBaselineDataByDataSet(FinancialSet fs,
                                                          DimensionInterface entity,
                                                          DimensionInterface department,
                                                          DimensionInterface jobCode,
                                                          ThresholdMeasureEnum dataMeasure,
                                                          MeasureUnit timeIncrement);

	/**
	 * Returns a Long and takes a String identifier plus an auditJobId alongside the dimsMap
	 * filter.
	 */
	public Long reCalculateSalariesCalcBudget(
			FinancialSet financialSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String identifier, Long auditJobId);

	/**
	 * Answers true or false for a single coordinate array in one financial set at one time
	 * increment.
	 */
	public boolean isSalaryDataItemExisting(FinancialSet financialSet,
			DimensionInterface[] coords, MeasureUnit timeIncrement);

}

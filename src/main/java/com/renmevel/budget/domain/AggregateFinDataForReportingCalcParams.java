/*
 * Stores, through plain getters and setters, the settings for a calculation whose kind is one of
 * two string options. It also holds the data set, the entity list, one list of hierarchies per
 * dimension, and boolean switches for each kind of data the run covers. The object is offered for
 * selection under a fixed selector constant, and its key and both labels all come from the
 * description. Nothing here validates or links the fields, so any consistency between flags, lists
 * and calcType has to be checked by the code that reads them.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DescriptionInterface;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class AggregateFinDataForReportingCalcParams extends SelectableAtomicBaseObject implements DescriptionInterface {
    /**
     * These two constants are the only values the class itself names for calcType. setCalcType
     * does not restrict its argument, so any other string passes through unchanged.
     */
    public static final String AGGREG_CALC_OPTION = "aggreg";
    public static final String CLEAR_CALC_OPTION = "clear";

    private String description;

    /**
     * Every hierarchy list starts as an empty, non-null ArrayList, so a fresh instance can be
     * iterated without null checks. The getters return the live list, so a caller that adds to it
     * changes this object. A setter stores whatever reference it is given, including null or a
     * list shared with other code.
     */
    private List<DimensionInterface> entities = new ArrayList<>();
    /**
     * dataSet has no default and stays null until setDataSet is called.
     */
    private FinancialSet dataSet;
    private List<DimensionInterface> entityHierarchies = new ArrayList<>();
    private List<DimensionInterface> deptHierarchies = new ArrayList<>();
    private List<DimensionInterface> accountHierarchies = new ArrayList<>();
    private List<DimensionInterface> statisticHierarchies = new ArrayList<>();
    private List<DimensionInterface> jobCodeHierarchies = new ArrayList<>();
    private List<DimensionInterface> payTypeHierarchies = new ArrayList<>();
    private List<DimensionInterface> employeeHierarchies = new ArrayList<>();

    /**
     * All per-kind data switches start false, so a new instance selects no data kinds until a
     * caller turns some on.
     */
    private boolean glData;

    private boolean monthlyStatistics;
    private boolean biweeklyStatistics;
    private boolean monthlyJobCodeData;
    private boolean biweeklyJobCodeData;
    private boolean monthlyEmployeeData;
    private boolean biweeklyEmployeeData;
    /**
     * The defaults are true for totals only and aggregation as the calculation type, so an
     * untouched instance describes a totals-only aggregation run.
     */
    private boolean aggregateTotalsOnly = true;
    private String calcType = AGGREG_CALC_OPTION;

    @Override
    public String getDescription() {
        return description;
    }
    @Override
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * getKey, getLabel and getShortLabel all return the description. Two instances with equal
     * descriptions therefore share one key, and a null description yields a null key and null
     * labels.
     */
    @Override
    public String getKey() {
        return getDescription();
    }
    @Override
    public String getLabel() {
        return getDescription();
    }
    @Override
    public String getShortLabel() {
        return getDescription();
    }

    /**
     * The same selector constant is returned for every instance, whatever its field values are.
     */
    @Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.AGGREG_FIN_DATA_FOR_REPORTING;
    }

    public List<DimensionInterface> getEntities() {
        return entities;
    }

    public void setEntities(List<DimensionInterface> entities) {
        this.entities = entities;
    }

    public FinancialSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(FinancialSet dataSet) {
        this.dataSet = dataSet;
    }

    public List<DimensionInterface> getEntityHierarchies() {
        return entityHierarchies;
    }

    public void setEntityHierarchies(List<DimensionInterface> entityHierarchies) {
        this.entityHierarchies = entityHierarchies;
    }

    public List<DimensionInterface> getDeptHierarchies() {
        return deptHierarchies;
    }

    public void setDeptHierarchies(List<DimensionInterface> deptHierarchies) {
        this.deptHierarchies = deptHierarchies;
    }

    public List<DimensionInterface> getAccountHierarchies() {
        return accountHierarchies;
    }

    public void setAccountHierarchies(List<DimensionInterface> accountHierarchies) {
        this.accountHierarchies = accountHierarchies;
    }

    public List<DimensionInterface> getStatisticHierarchies() {
        return statisticHierarchies;
    }

    public void setStatisticHierarchies(List<DimensionInterface> statisticHierarchies) {
        this.statisticHierarchies = statisticHierarchies;
    }

    public List<DimensionInterface> getJobCodeHierarchies() {
        return jobCodeHierarchies;
    }

    public void setJobCodeHierarchies(List<DimensionInterface> jobCodeHierarchies) {
        this.jobCodeHierarchies = jobCodeHierarchies;
    }

    public List<DimensionInterface> getPayTypeHierarchies() {
        return payTypeHierarchies;
    }

    public void setPayTypeHierarchies(List<DimensionInterface> payTypeHierarchies) {
        this.payTypeHierarchies = payTypeHierarchies;
    }

    public List<DimensionInterface> getEmployeeHierarchies() {
        return employeeHierarchies;
    }

    public void setEmployeeHierarchies(List<DimensionInterface> employeeHierarchies) {
        this.employeeHierarchies = employeeHierarchies;
    }

    public boolean isGlData() {
        return glData;
    }

    public void setGlData(boolean glData) {
        this.glData = glData;
    }

    public boolean isMonthlyStatistics() {
        return monthlyStatistics;
    }

    public void setMonthlyStatistics(boolean monthlyStatistics) {
        this.monthlyStatistics = monthlyStatistics;
    }

    public boolean isBiweeklyStatistics() {
        return biweeklyStatistics;
    }

    public void setBiweeklyStatistics(boolean biweeklyStatistics) {
        this.biweeklyStatistics = biweeklyStatistics;
    }

    public boolean isMonthlyJobCodeData() {
        return monthlyJobCodeData;
    }

    public void setMonthlyJobCodeData(boolean monthlyJobCodeData) {
        this.monthlyJobCodeData = monthlyJobCodeData;
    }

    public boolean isBiweeklyJobCodeData() {
        return biweeklyJobCodeData;
    }

    public void setBiweeklyJobCodeData(boolean biweeklyJobCodeData) {
        this.biweeklyJobCodeData = biweeklyJobCodeData;
    }

    public boolean isMonthlyEmployeeData() {
        return monthlyEmployeeData;
    }

    public void setMonthlyEmployeeData(boolean monthlyEmployeeData) {
        this.monthlyEmployeeData = monthlyEmployeeData;
    }

    public boolean isBiweeklyEmployeeData() {
        return biweeklyEmployeeData;
    }

    public void setBiweeklyEmployeeData(boolean biweeklyEmployeeData) {
        this.biweeklyEmployeeData = biweeklyEmployeeData;
    }

    public boolean isAggregateTotalsOnly() {
        return aggregateTotalsOnly;
    }

    public void setAggregateTotalsOnly(boolean aggregateTotalsOnly) {
        this.aggregateTotalsOnly = aggregateTotalsOnly;
    }

    /**
     * This returns whatever string was last set, which is AGGREG_CALC_OPTION when the setter has
     * never been called.
     */
    public String getCalcType() {
        return calcType;
    }

    public void setCalcType(String calcType) {
        this.calcType = calcType;
    }
}

/*
 * Holds a budget or data set's persisted settings: its data type, availability flags, period
 * range, names and source sets. Most naming accessors funnel into description, which serves as
 * key, label, name and code, while shortName serves as the column label. Derived answers come from
 * the stored type and dates. The data category decides isDataSet and staffing editability, the
 * budget type drives ordering in compareTo, and the start date yields a cached fiscal year that
 * setStartPeriodValue discards. Overlap and adjacency tests compare period dates with other
 * financial sets.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.i18n.I18n;
import com.renmevel.time.FiscalYear;
import com.renmevel.time.Month;
import com.renmevel.util.TimeSelectionUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Value object representing persistent budget data.
 * 
 */
public class PersistentBudget extends DimensionBaseObject implements com.renmevel.budget.domain.Budget, Comparable {

    private DataType type;
    /**
     * Availability flags start true and autoPublish starts false until set.
     */
    private boolean availableInReporting = true;
    private boolean availableInCosting = true;
    private boolean availableInBudgeting = true;

    private boolean autoPublish = false;

    private Date startPeriodValue;
    private Date endPeriodValue;
    /**
     * Defaults to the moment the object is constructed; setCreationTime replaces it.
     */
    private Date creationTime = new Date(System.currentTimeMillis());

    private Long dataTypeId;

    private String description;
    private String shortName;
    /**
     * Stored as longDescription but exposed through getComments and setComments.
     */
    private String longDescription;

    // set from the description for data sets
    private String timePeriodName;

    private boolean sourceDataForForecast;

    private FiscalYear fiscalYear;
    private FinancialSet sourceActualVol;
    private FinancialSet sourceBudget;

    public PersistentBudget() {
    }

    /**
     * @return the dataType
     */
    @Override
    public DataType getType()
    {
        // Null until setType is called; several methods dereference it.
        return type;
    }

    /**
     * @return the isActual
     */
    @Override
    public boolean isActual()
    {
        // Actual status is the data-set test; both this and getIsActual require type to be set
        // because isDataSet dereferences getType.
        return this.isDataSet();
    }

    public boolean getIsActual()
    {
        return this.isDataSet();
    }

    @Override
    public boolean isDataSet() {
        // Requires a non-null type; true only when its data category is DataSet.
        return getType().getDataCategoryEnum() == DataCategoryEnum.DataSet;
    }
    
    public boolean getIsDataSet() {
        return isDataSet();
    }

    /**
     * @return the isAvailableInReporting
     */
    @Override
    public boolean isAvailableInReporting()
    {
        return availableInReporting;
    }

    /**
     * @return the isAvailableInCosting
     */
    @Override
    public boolean isAvailableInCosting()
    {
        return availableInCosting;
    }

    /**
     * @return the isAvailableInBudgeting
     */
    @Override
    public boolean isAvailableInBudgeting()
    {

        return availableInBudgeting;
    }

    @Override
    public boolean isEditableInStaffing() {

        boolean result;
        // BudgetScenario and Flexed categories are read-only in staffing; every other category,
        // including DataSet, is editable. Needs a non-null type.
        switch (getType().getDataCategoryEnum()) {
            case BudgetScenario:
            case Flexed:
                result = false;
                break;
            default:
                result = true;
                break;
        }

        return result;
    }

    /**
     * @return the autoPublish
     */
    @Override
    public boolean isAutoPublish()
    {
        return autoPublish;
    }

    /**
     * @return the startPeriodValue
     */
    @Override
    public Date getStartPeriodValue()
    {
        return startPeriodValue;
    }

    /**
     * @return the endPeriodValue
     */
    @Override
    public Date getEndPeriodValue()
    {
        return endPeriodValue;
    }

    /**
     * @return the creationTime
     */
    @Override
    public Date getCreationTime()
    {
        return creationTime;
    }

    @Override
    public BudgetType getDataType()
    {
        // Unlike isDataSet, this tolerates a missing type and returns null.
        if (getType() == null) {
            return null;
        }
        else {
            return getType().getBudgetType();
        }
    }

    /**
     * @return the startingMonth
     */
    @Override
    public Date getStartingMonth()
    {
        // The starting month is simply the start period value, which compareTo uses to order
        // budgets of the same type.
        return getStartPeriodValue();
    }

    /**
     * @return the fiscalYear
     */
    @Override
    public FiscalYear getFiscalYear()
    {
        // Computed once and cached until setStartPeriodValue clears it; requires a start period.
        // Calendar.MONTH is zero-based, so a start in July gives monthIndex 6, which is passed to
        // both TimeSelectionUtil.getFiscalYear and Month.valueByOrd.
        if (fiscalYear == null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(getStartPeriodValue());

            int monthIndex = cal.get(Calendar.MONTH);
            fiscalYear = new FiscalYear(TimeSelectionUtil.getFiscalYear(getStartPeriodValue(), monthIndex), Month
                    .valueByOrd(monthIndex));
        }

        return fiscalYear;
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getKey()
     */
    @Override
    public String getKey()
    {
        // Key, label, short label, name and code all resolve to description.
        return getDescription();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getLabel()
     */
    @Override
    public String getLabel()
    {
        return getKey();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getShortLabel()
     */
    @Override
    public String getShortLabel()
    {
        return getKey();
    }

    /**
     * @return the CodeSet name
     */
    @Override
    public String getName()
    {
        return getDescription();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.CodeSetInterface#getShortName()
     */
    @Override
    public String getShortName()
    {
        return shortName;
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.CodeSetInterface#isPersisted()
     */
    @Override
    public boolean isPersisted()
    {
        return true;
    }

    /**
     * @return the CodeSet name
     */
    @Override
    public String getCode()
    {
        return getDescription();
    }

    /**
     * @return always null
     */
    @Override
    public CodeSet getCodeSet()
    {
        return null;
    }

    /**
     * @return the columnLabel
     */
    @Override
    public String getColumnLabel()
    {
        return getShortName();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.FINANCIAL_SET;
    }

    @Override
    public Map<String, String> getCritAttributesMap() {

        // Replaces the inherited criteriaAttributeMap field with the map from the superclass call,
        // then maps code to the description attribute and maps dataSet and account to empty
        // strings; every call puts these three entries again.
        criteriaAttributeMap = super.getCritAttributesMap();
        criteriaAttributeMap.put("code", "description");
        criteriaAttributeMap.put("dataSet", "");
        criteriaAttributeMap.put("account", "");

        return criteriaAttributeMap;
    }

    /**
     * @return the sourceDataForForecast
     */
    public boolean getSourceDataForForecast() {
        return sourceDataForForecast;
    }

    /**
     * @see com.renmevel.domain.CodeSetInterface#isActive()
     */
    @Override
    public boolean isActive() {

        // Active means available in budgeting; setActive writes the same flag.
        return this.isAvailableInBudgeting();
    }    
   
    /**
     * @return the sourceActualVol
     */
    @Override
    public FinancialSet getSourceActualVol() {
        return sourceActualVol;
    }

    @Override
    public FinancialSet getSourceBudget() {
        return sourceBudget;
    }
    
    @Override
    public String toString() {

        return super.toString();
    }
    
    /**
     * @return the startPeriodString
     */
    public String getStartPeriodString() {
        // Formatted through I18n.getMonthInYear; the end-period string does the same with
        // endPeriodValue.
        return I18n.getMonthInYear(startPeriodValue);
    }

    /**
     * @return the endPeriodString
     */
    public String getEndPeriodString() {
        return I18n.getMonthInYear(endPeriodValue);
    }

    /**
     * @return the comments
     */
    @Override
    public String getComments() {
        return longDescription;
    }

    /**
     * @param type the type to set
     */
    @Override
    public void setType(com.renmevel.common.domain.DataType type)
    {
        this.type = type;
    }

    /**
     * @param aIsAvailableInReporting the isAvailableInReporting to set
     */
    @Override
    public void setAvailableInReporting(boolean aIsAvailableInReporting)
    {
        availableInReporting = aIsAvailableInReporting;
    }

    /**
     * @param aIsAvailableInCosting the isAvailableInCosting to set
     */
    @Override
    public void setAvailableInCosting(boolean aIsAvailableInCosting)
    {
        availableInCosting = aIsAvailableInCosting;
    }

    /**
     * @param aIsAvailableInBudgeting the isAvailableInBudgeting to set
     */
    @Override
    public void setAvailableInBudgeting(boolean aIsAvailableInBudgeting)
    {
        availableInBudgeting = aIsAvailableInBudgeting;
    }

    /**
     * @param aIsAutoPublish the autoPublish to set
     */
    @Override
    public void setAutoPublish(boolean aIsAutoPublish)
    {
        autoPublish = aIsAutoPublish;
    }

    /**
     * @param aStartPeriodValue the startPeriodValue to set
     */
    @Override
    public void setStartPeriodValue(Date aStartPeriodValue)
    {
        startPeriodValue = aStartPeriodValue;
        // Drops the cached fiscal year so getFiscalYear recomputes it from the new start date;
        // setStartingMonth also goes through here.
        fiscalYear = null;
    }

    /**
     * @param aEndPeriodValue the endPeriodValue to set
     */
    @Override
    public void setEndPeriodValue(Date aEndPeriodValue)
    {
        endPeriodValue = aEndPeriodValue;
    }

    /**
     * @param aCreationTime the creationTime to set
     */
    @Override
    public void setCreationTime(Date aCreationTime)
    {
        creationTime = aCreationTime;
    }

    /**
     * @param newComments the comments to set
     */
    @Override
    public void setComments(String newComments) {
        longDescription = newComments;
    }

    @Override
    public boolean isAdjacent(FinancialSet other)
    {

        // Adjacent in either order: true when this set ends the month before the other starts, or
        // the other ends the month before this one starts.
        return checkAdjacent(this, other) || checkAdjacent(other, this);
    }

    @Override
    public boolean hasOverlap(FinancialSet other)
    {

        // Inclusive overlap, so ranges that share only an endpoint count. Example: this January to
        // March and other March to June overlap because March is compared with <= and >=. All four
        // dates must be non-null.
        return getStartPeriodValue().compareTo(other.getEndPeriodValue()) <= 0
                && getEndPeriodValue().compareTo(other.getStartPeriodValue()) >= 0;
    }

    @Override
    public void setDataType(BudgetType dataType)
    {
        // The budget type is derived from DataType, so it can only change through setType.
        throw new UnsupportedOperationException("Call into method setType to set the DataType ");
    }

    @Override
    public void setStartingMonth(Date startingMonth)
    {
        setStartPeriodValue(startingMonth);
    }

    /**
     * @param name
     */
    @Override
    public void setName(String name)
    {
        // Name and code both write description, which also updates timePeriodName for data sets.
        this.setDescription(name);
    }

    /**
     * @param shortName the shortName to set
     */
    @Override
    public void setShortName(String shortName)
    {
        this.shortName = shortName;
    }

    /**
     * @param code
     */
    @Override
    public void setCode(String code)
    {
        this.setDescription(code);
    }

    /**
     * @param cs
     */
    @Override
    public void setCodeSet(CodeSet cs)
    {

        // A code set cannot be attached; getCodeSet always returns null.
        throw new UnsupportedOperationException();
    }

    /**
     * @param columnLabel the columnLabel to set
     */
    @Override
    public void setColumnLabel(String columnLabel)
    {
        // Column label and short name are one field.
        this.setShortName(columnLabel);
    }

    /**
     * @param description the description to set
     */
    @Override
    public void setDescription(String description) {

        this.description = description;

        // Calls isDataSet, so type must be set before description. For a data set the description
        // is copied into timePeriodName; otherwise timePeriodName keeps its earlier value.
        if (isDataSet()) {

            setTimePeriodName(description);
        }
    }
    
    public void setSourceDataForForecast(boolean sourceDataForForecast) {

        this.sourceDataForForecast = sourceDataForForecast;
    }

    /**
     * @param active the active flag to set
     */
    @Override
    public void setActive(boolean active) {

        this.setAvailableInBudgeting(active);
    }
    
    /**
     * 
     * 
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Object o) {

        // Only PersistentBudget instances can be compared; any other argument throws
        // ClassCastException. This budget must have a type, since its BudgetType is dereferenced.
        PersistentBudget budgetToCompare = (PersistentBudget) o;
        int retValue = 0;

        BudgetType thisBudgetType = this.getDataType();
        BudgetType compareBudgetType = budgetToCompare.getDataType();

        /*  reduce to the logic that actual < projected < future, and that budgets are first compared against like
            entities, then by starting month within the entity */
        if (thisBudgetType.equals(compareBudgetType)) {
            // Same type: the earlier starting month sorts first.
            retValue = this.getStartingMonth().compareTo(budgetToCompare.getStartingMonth());
        }
        else if (thisBudgetType.equals(BudgetType.ACTUAL))
            retValue = -1;
        else if (thisBudgetType.equals(BudgetType.PROJECTED)) {
            // PROJECTED sits after ACTUAL and before FUTURE; against any other type it compares as
            // 0. Example: PROJECTED against ACTUAL gives 1, so the actual budget sorts first.
            switch (compareBudgetType) {
                case ACTUAL:
                    retValue = 1;
                    break;
                case FUTURE:
                    retValue = -1;
                    break;
                default:
                    retValue = 0;
                    break;
            }
        }
        else if (thisBudgetType.equals(BudgetType.FUTURE)) // type != compareType
            retValue = 1;

        // A budget type on this side other than ACTUAL, PROJECTED or FUTURE leaves retValue at 0.
        return retValue;
    }
    
    /**
     * @param sourceActualVol the sourceActualVol to set
     */
    @Override
    public void setSourceActualVol(FinancialSet sourceActualVol) {

        this.sourceActualVol = sourceActualVol;
    }

    /**
     * @param sourceBudget the sourceBudget to set
     */
    @Override
    public void setSourceBudget(FinancialSet sourceBudget) {

        this.sourceBudget = sourceBudget;
    }

    /**
     * utility method for isAdjacent
     * 
     * @param first
     * @param second
     * @return true if second starts the month after first ends
     */
    private boolean checkAdjacent(FinancialSet first, FinancialSet second) {

        // Uses a default-time-zone Calendar. Adding one month to the end date must give exactly
        // the other start Date, time of day included. Example: an end of 1 March 00:00 plus one
        // month is 1 April 00:00, which matches a start of 1 April 00:00 but not 2 April.
        Calendar cal = Calendar.getInstance();
        cal.setTime(first.getEndPeriodValue());
        cal.add(Calendar.MONTH, 1);

        return cal.getTime().equals(second.getStartPeriodValue());
    }

    /**
     * @return the dataTypeId
     */
    public Long getDataTypeId() {

        return dataTypeId;
    }

    /**
     * @param dataTypeId the dataTypeId to set
     */
    public void setDataTypeId(Long dataTypeId) {

        this.dataTypeId = dataTypeId;
    }

    /**
     * @return the timePeriodName
     */
    public String getTimePeriodName() {
        return timePeriodName;
    }

    /**
     * @param timePeriodName the timePeriodName to set
     */
    private void setTimePeriodName(String timePeriodName) {
        // Private, so only setDescription writes this, and only for data sets.
        this.timePeriodName = timePeriodName;
    }
}

package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AggregateGroupDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.LightWeightReferenceFetcher;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Forecast method that derives its values by comparing two source budgets.
 */
public class BudgetComparison extends AbstractAnother {

    /**
     * The calculation options of the comparison.
     */
    public static enum CalcOption {

        /** The Adjust by variance. */
        AdjustByVariance(0),
        /** The use lowest. */
        UseLowest(1),
        /** The use highest. */
        UseHighest(2),
        /** The user input percent. */
        UserInputPercent(3),
        /** The Un known. */
        UnKnown(-1);

        /** The code. */
        private int code;

        /**
         * Instantiates a new calc option.
         * 
         * @param id the id
         */
        CalcOption(int id) {
            code = id;
        }

        /**
         * Gets the code.
         * 
         * @return the code
         */
        public int getCode() {
            return code;
        }

        /**
         * Gets the calc option by code.
         * 
         * @param id the id
         * @return the calc option by code
         */
        public static CalcOption getCalcOptionByCode(int id) {

            // Only codes 0 to 2 map to named options; any other code, 3 included, returns UnKnown
            // rather than failing, so callers must handle UnKnown.
            switch (id) {

            case 0:
                return AdjustByVariance;
            case 1:
                return UseLowest;
            case 2:
                return UseHighest;
            default:
                return UnKnown;
            }
        }

    }

    /** Helper to getting reference time info. */
    protected ForecastHelper itemLookerUpper = new LightWeightReferenceFetcher();

    /** The calc option. */
    private int calcOptionCode = CalcOption.AdjustByVariance.code;

    /**
     * Set by each calculation and cleared whenever the source data sets change.
     */
    private AbstractPercentage yearVarPercent;

    private Budget anotherBudget1;

    // Used for partial reference by the daterange from the budget setting.
    private int startMonthIndex = 0;

    private int endMonthIndex = 11;

    /**
     * Skips loading the source items in loadSource.
     */
    private transient boolean isIgnoreLoadSource = false;

    /**
     * A sample measure used for aggregate value by different measure units.
     */
    private transient AbstractQuantity sample;

    /**
     * The precision used for the zero values.
     */
    private transient int defaultPrecision;

    /**
     * Instantiates a new budget comparison.
     */
    protected BudgetComparison() {
        super(MeasureUnit.MONTH);
    }

    /**
     * Instantiates a new budget comparison.
     * 
     * @param unit the unit
     */
    public BudgetComparison(MeasureUnit unit) {
        super(unit);
        // The end index defaults to the last slot for the unit, for example 12 monthly values give
        // 11.
        endMonthIndex = computeNumItemValues() - 1;
    }

    /**
     * Creates a new Budget Comparison object.
     * 
     * @param unit the time unit
     * @param calcOption calculation option
     * @param anotherBudget0 source budget
     * @param anotherBudget1 another budget
     */
    public BudgetComparison(MeasureUnit unit, CalcOption calcOption, Budget anotherBudget0, Budget anotherBudget1) {
        this(unit);
        setAnotherBudget(anotherBudget0);
        setAnotherBudget1(anotherBudget1);
        if (calcOption == null) {
            calcOptionCode = CalcOption.AdjustByVariance.code;
        } else {
            calcOptionCode = calcOption.getCode();
        }
    }

    /**
     * Creates a new Budget Comparison object.
     * 
     * @param unit the time unit
     * @param calcOption calculation option
     * @param anotherBudget0 source budget
     * @param anotherBudget1 another budget
     * @param sourceDataItem0 the first source data item
     * @param sourceDataItem1 the second source data item
     * @param startMonthIndex the start month index
     * @param endMonthIndex the end month index
     */
    public BudgetComparison(MeasureUnit unit, CalcOption calcOption, Budget anotherBudget0, Budget anotherBudget1, AbstractDataItem sourceDataItem0,
            AbstractDataItem sourceDataItem1, int startMonthIndex, int endMonthIndex) {
        this(unit);
        List<AbstractDataItem> items = new ArrayList<AbstractDataItem>();
        items.add(sourceDataItem0);
        items.add(sourceDataItem1);

        // Items are set before the budgets, so the budgets passed in overwrite the ones derived
        // from the items. The null check comes only after the items have already been stored.
        setSrcItems(items);

        if (anotherBudget1 == null || anotherBudget0 == null) {
            throw new UnsupportedOperationException("Both data sets should not be null.");
        }
        setAnotherBudget(anotherBudget0);
        setAnotherBudget1(anotherBudget1);

        if (calcOption == null) {
            calcOptionCode = CalcOption.AdjustByVariance.code;
        } else {
            calcOptionCode = calcOption.getCode();
        }
        setStartMonthIndex(startMonthIndex);
        setEndMonthIndex(endMonthIndex);

    }

    /**
     * Instantiates a new budget comparison.
     * 
     * @param unit the unit
     * @param calcOption the calc option
     * @param anotherBudget0 the another budget
     * @param anotherBudget1 the another budget1
     * @param sourceDataItem0 the source data item0
     * @param sourceDataItem1 the source data item1
     */
    public BudgetComparison(MeasureUnit unit, CalcOption calcOption, Budget anotherBudget0, Budget anotherBudget1, AbstractDataItem sourceDataItem0,
            AbstractDataItem sourceDataItem1) {
        this(unit);
        List<AbstractDataItem> items = new ArrayList<AbstractDataItem>();
        items.add(sourceDataItem0);
        items.add(sourceDataItem1);
        setSrcItems(items);

        if (anotherBudget1 == null || anotherBudget0 == null) {
            throw new UnsupportedOperationException("Both data sets should not be null.");
        }
        setAnotherBudget(anotherBudget0);
        setAnotherBudget1(anotherBudget1);

        if (calcOption == null) {
            calcOptionCode = CalcOption.AdjustByVariance.code;
        } else {
            calcOptionCode = calcOption.getCode();
        }

    }

    /**
     * Instantiates a new budget comparison.
     * 
     * @param unit the unit
     * @param calcOption the calc option
     * @param sourceDataItems the source data items
     * @param startMonthIndex the start month index
     * @param endMonthIndex the end month index
     */
    public BudgetComparison(MeasureUnit unit, CalcOption calcOption, List<AbstractDataItem> sourceDataItems, int startMonthIndex, int endMonthIndex) {
        super(unit);
        // At least two entries are required and the first two must be non-null; later entries are
        // not checked.
        if (sourceDataItems == null || sourceDataItems.isEmpty() || sourceDataItems.size() < 2 || sourceDataItems.get(0) == null
                || sourceDataItems.get(1) == null) {
            throw new UnsupportedOperationException("sourceDataItems should existing and not null.");
        }
        setSrcItems(sourceDataItems);
        if (calcOption == null) {
            calcOptionCode = CalcOption.AdjustByVariance.code;
        } else {
            calcOptionCode = calcOption.getCode();
        }

        setStartMonthIndex(startMonthIndex);
        setEndMonthIndex(endMonthIndex);

    }

    /**
     * getType.
     */
    @Override
    public Forecast getType() {
        return Forecast.BUDGET_COMPARISON;
    }

    /**
     * Gets the start month index.
     * 
     * @return the start month index
     */
    public int getStartMonthIndex() {
        return startMonthIndex;
    }

    /**
     * Sets the start month index.
     * 
     * @param startMonthIndex the new start month index
     */
    public void setStartMonthIndex(int startMonthIndex) {
        this.startMonthIndex = startMonthIndex;
    }

    /**
     * Gets the end month index.
     * 
     * @return the end month index
     */
    public int getEndMonthIndex() {
        return endMonthIndex;
    }

    /**
     * Sets the end month index.
     * 
     * @param endMonthIndex the new end month index
     */
    public void setEndMonthIndex(int endMonthIndex) {
        this.endMonthIndex = endMonthIndex;
    }

    /**
     * Sets the src items.
     * 
     * @param sourceDataItems the new src items
     */
    @Override
    public void setSrcItems(List<AbstractDataItem> sourceDataItems) {
        super.setSrcItems(sourceDataItems);

        // Fewer than two items, or a null in the first two, keeps the current budgets; otherwise
        // the budgets are rebuilt from the items' own budgets, a null item giving a null budget at
        // its position.
        if (sourceDataItems == null || sourceDataItems.isEmpty() || sourceDataItems.size() < 2 || sourceDataItems.get(0) == null
                || sourceDataItems.get(1) == null) {
            return;
        }
        List<FinancialSet> list = new ArrayList<FinancialSet>();

        for (AbstractDataItem item : sourceDataItems) {
            if (item != null) {
                list.add(item.getBudget());
            } else {
                list.add(null);
            }
        }
        setSourceDataSets(list);
    }

    /**
     * Gets the another budget.
     * 
     * @return the another budget
     */
    public Budget getAnotherBudget1() {
        return anotherBudget1;
    }

    /**
     * Sets the another budget.
     * 
     * @param anotherBudget the new another budget
     */
    public void setAnotherBudget1(Budget anotherBudget) {
        anotherBudget1 = anotherBudget;
    }

    /**
     * Gets the source data sets.
     * 
     * @return the source data sets
     */
    public List<FinancialSet> getSourceDataSets() {
        List<FinancialSet> sourceDataSets = new ArrayList<FinancialSet>();
        if (getAnotherBudget() != null) {
            sourceDataSets.add(getAnotherBudget());
        } else if (getAnotherBudget1() != null) {
            // A null placeholder keeps the second budget at index 1 when the first is missing, so
            // positions always match srcItems built from this list in loadSource.
            sourceDataSets.add(null);
        }
        if (getAnotherBudget1() != null) {
            sourceDataSets.add(getAnotherBudget1());
        }
        return sourceDataSets;
    }

    /**
     * Sets the source data sets.
     * 
     * @param sourceDataSets the new source data sets
     */
    private void setSourceDataSets(List<FinancialSet> sourceDataSets) {
        if (sourceDataSets == null || sourceDataSets.isEmpty()) {
            setAnotherBudget(null);
            setAnotherBudget1(null);
        } else {
            // A one-element list replaces only the first budget and leaves the second as it was.
            setAnotherBudget((Budget) sourceDataSets.get(0));
            if (sourceDataSets.size() > 1) {
                setAnotherBudget1((Budget) sourceDataSets.get(1));
            }
        }
        // Any change of sources clears the computed variance percent, so it is never left
        // describing other budgets.
        yearVarPercent = null;
    }

    /**
     * Gets the calc option.
     * 
     * @return the calc option
     */
    public CalcOption getCalcOption() {
        return CalcOption.getCalcOptionByCode(calcOptionCode);
    }

    /**
     * Sets the calc option.
     * 
     * @param calcOption the new calc option
     */
    public void setCalcOption(CalcOption calcOption) {
        calcOptionCode = calcOption.getCode();
    }

    /**
     * Gets the calc option code.
     * 
     * @return the calc option code
     */
    public int getCalcOptionCode() {
        return calcOptionCode;
    }

    /**
     * Sets the calc option code.
     * 
     * @param calcOptionCode the new calc option code
     */
    public void setCalcOptionCode(int calcOptionCode) {
        this.calcOptionCode = calcOptionCode;
    }

    /**
     * clone.
     */
    @Override
    public Object clone() {
        BudgetComparison clonedObj = (BudgetComparison) super.clone();
        itemLookerUpper = new LightWeightReferenceFetcher();
        return clonedObj;
    }

    /**
     * calcForecastMethodValues.
     */
    @Override
    protected void calcForecastMethodValues(AbstractDataItem adi) {

        calcForecastImpl(adi);

        adi.setForecastMethod(this);
        adi.setSpreadMethod(defaultSpread(adi));
    }

    /**
     * recalcForecastMethodValues.
     */
    @Override
    protected void recalcForecastMethodValues(AbstractDataItem adi) {
        loadSource(adi);
        calcForecastImpl(adi);
        adi.setSpreadMethod(defaultSpread(adi));
    }

    /**
     * defaultSpread.
     */
    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi) {

        AbstractQuantity[] currentWeight = adi.getBaseEntryByTime(getGranualarity()).getEntries();

        // When every entry is null there is nothing to weigh by, so the spread falls back to
        // Evenly.
        if (EntryViewUtil.findNotNullNumber(currentWeight) == null) {
            return new Evenly();
        }

        int size = currentWeight.length;
        double[] weights = new double[size];

        for (int i = 0; i < weights.length; i++) {
            // Null or null-valued entries weigh 0, so such periods get no share of the spread.
            weights[i] = (currentWeight[i] == null || currentWeight[i].isNull()) ? 0 : currentWeight[i].doubleValue();
        }
        return new UserDefined(adi.getBudget().getStartPeriodValue(), getGranualarity(), weights);
    }

    /**
     * getSrcItem.
     */
    @Override
    public AbstractDataItem getSrcItem() {
        if (srcItems == null || srcItems.isEmpty()) {
            return null;
        }
        return srcItems.get(0);
    }

    /**
     * setSrcItem.
     */
    @Override
    public void setSrcItem(AbstractDataItem srcItem) {
        throw new UnsupportedOperationException("Please use setSrcItems for multiple source dataItems.");
    }

    /**
     * getItemLookerUpper.
     * 
     * @see com.renmevel.budget.forecast.AbstractAnother#getItemLookerUpper()
     */
    @Override
    protected ForecastHelper getItemLookerUpper() {
        return itemLookerUpper;
    }

    /**
     * loadSource.
     * 
     * @see com.renmevel.budget.forecast.AbstractAnother#loadSource(com.renmevel.budget.domain.AbstractDataItem, java.util.List)
     */
    @Override
    protected void loadSource(AbstractDataItem adi, List<DimensionInterface> currentDims) {
        if (isIgnoreLoadSource) {
            return;
        }
        // Sources are looked up again only when none is set or the first one is a light weight
        // item; one item is looked up per source data set, in list order, so index 0 and 1 match
        // the two budgets.
        if (getSrcItem() == null || (getSrcItem() instanceof LightWeightDataItem)) { // source not set, or only a light weight item

            srcItems = new ArrayList<AbstractDataItem>();

            SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
            for (FinancialSet dataSet : getSourceDataSets()) {
                // The data set may be the null placeholder from getSourceDataSets.
                srcDims.setDimension(dataSet);// set anotherBudget dim
                srcItems.add((AbstractDataItem) getItemLookerUpper().lookupSource(srcDims, currentDims));
            }
        }
    }

    /**
     * loadSource.
     * 
     * @see com.renmevel.budget.forecast.AbstractAnother#loadSource(com.renmevel.budget.domain.AbstractDataItem)
     */
    @Override
    protected void loadSource(AbstractDataItem adi) {

        if (isIgnoreLoadSource) {
            return;
        }

        // This variant reloads when the first source is an aggregate group item instead of a light
        // weight one; lookup order still follows getSourceDataSets.
        if (getSrcItem() == null || (getSrcItem() instanceof AggregateGroupDataItem)) { // source not set, or only an aggregate group item

            srcItems = new ArrayList<AbstractDataItem>();

            SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
            for (FinancialSet dataSet : getSourceDataSets()) {
                srcDims.setDimension(dataSet);// set anotherBudget dim
                srcItems.add((AbstractDataItem) getItemLookerUpper().lookupSource(srcDims, collectCurrentDims(adi)));
            }
        }
    }

    /**
     * merge.
     * 
     * @see com.renmevel.domain.Detachable#merge(com.renmevel.domain.Detachable)
     */
    @Override
    public void merge(Detachable copy) {
        super.merge(copy);
        BudgetComparison other = (BudgetComparison) copy;
        // Budgets are taken from the copy's positional list, so a copy that only has the second
        // budget still places it at index 1.
        setSourceDataSets(other.getSourceDataSets());
        setCalcOptionCode(other.getCalcOptionCode());
        // The percent is copied after setSourceDataSets because that call clears yearVarPercent;
        // reversing the two lines would lose the merged percent.
        yearVarPercent = other.yearVarPercent;
    }

    /**
     * Sets the year var percent.
     * 
     * @param yearVarPercent the new year var percent
     */
    public void setYearVarPercent(AbstractPercentage yearVarPercent) {
        this.yearVarPercent = yearVarPercent;
    }

    /**
     * Gets the year var percent.
     * 
     * @return the year var percent
     */
    public AbstractPercentage getYearVarPercent() {
        return yearVarPercent;
    }

    /**
     * Sets the ignore load source method.
     * 
     * @param isIgnoreLoadSource the isIgnoreLoadSource to set
     */

    public void setIgnoreLoadSource(boolean isIgnoreLoadSource) {
        this.isIgnoreLoadSource = isIgnoreLoadSource;
    }

    /**
     * Gets the sDL key.
     * 
     * @return the sDL key
     */
    @Override
    public String getSDLKey() {
        return getType().getSDLKey();
    }

    /**
     * Calc forecast impl.
     * 
     * @param adi the adi
     */
    private void calcForecastImpl(AbstractDataItem adi) {

        // The sample quantity and its precision are set first because resetForecastValues builds
        // its zero value from them; a reset reached before this point would use stale or unset
        // values.
        sample = getDefaultQuantity(adi);

        defaultPrecision = getDefaultPrecision(adi, sample);

        // The option is resolved from the stored code on every run, so only codes 0, 1 and 2 reach
        // a calculation; every other code, including 3, resolves to UnKnown and ends in the
        // UnsupportedOperationException below.
        switch (getCalcOption()) {
        case AdjustByVariance:
            calcAdjustByVariance();
            break;
        case UseLowest:
            calcComparison(true);
            break;
        case UseHighest:
            calcComparison(false);
            break;
        default:
            throw new UnsupportedOperationException();

        }
    }

    @Override
    protected void reset() {
    // do nothing.

    }

    /**
     * Calc adjust by variance.
     */
    private void calcAdjustByVariance() {
        int size = getForecastMethodValues().size();
        yearVarPercent = Percentage.create((BigDecimal) null);

        if (getSrcItems() == null || getSrcItems().isEmpty()) {
            resetForecastValues(getEditableStart());
            return;
        }

        AbstractDataItem[] srcDataItems = getSrcItems() != null ? getSrcItems().toArray(new AbstractDataItem[getSrcItems().size()]) : null;

        AbstractQuantity[] srcVal1 = (srcDataItems[0] != null) ? srcDataItems[0].getEntryByTime(getGranualarity()).getEntries() : null;

        AbstractQuantity[] srcVal2 = (getSrcItems().size() > 1 && srcDataItems[1] != null) ? srcDataItems[1]
        .getEntryByTime(getGranualarity()).getEntries() : null;

        // With the whole range editable and one side missing, the second source is copied
        // unchanged, and copySingleReference zeroes the values when that source is the missing
        // one.
        if (srcVal1 == null || srcVal2 == null) {
            if (getEditableStart() == 0) {
                copySingleReference(srcVal2, 0);
                return;
            }
        }

        if (getEditableStart() == 0) {
            // whole range editable: calculate the variance percent between the year values.
            AbstractQuantity srcYrVal1 = srcDataItems[0].getEntryByTime(MeasureUnit.YEAR).getEntries()[0];
            AbstractQuantity srcYrVal2 = srcDataItems[1].getEntryByTime(MeasureUnit.YEAR).getEntries()[0];

            // The percent compares the first source's year total with the second's and is then
            // applied to every value of the second source.
            yearVarPercent = yearVarPercent.variancePercent(srcYrVal1, srcYrVal2, 1);

            for (int idx = 0; idx < size; idx++) {
                // Each value becomes v + v * percent, for example 100 with 10 percent gives 110.
                setValue(srcVal2, idx);
            }

        } else {

            // by daterange from budget settings
            AbstractQuantity sampleQty = EntryViewUtil.findConcreteNumber(srcVal1);
            if (sampleQty == null) {
                sampleQty = EntryViewUtil.findConcreteNumber(srcVal2);
            }

            int endCalcIndex = getEndMonthIndex();

            // Partial totals cover only the months from start to end index, inclusive.
            AbstractQuantity partialyrTotal1 = srcVal1 == null ? null : sampleQty.aggregate(srcVal1, getStartMonthIndex(), endCalcIndex);

            AbstractQuantity partialyrTotal2 = srcVal2 == null ? null : sampleQty.aggregate(srcVal2, getStartMonthIndex(), endCalcIndex);

            // As in the whole-year call above, the first source's total is compared with the
            // second's.
            yearVarPercent = yearVarPercent.variancePercent(partialyrTotal1, partialyrTotal2, 1);

            // With no usable first total there is nothing to vary against, so the second source is
            // copied from the editable start.
            if (partialyrTotal1 == null || partialyrTotal1.isNull() || partialyrTotal1.isZero()) {
                copySingleReference(srcVal2, getEditableStart());
                return;

            }
            if (srcVal2 == null) {

                resetForecastValues(getEditableStart());
                return;

            } else {

                for (int idx = getEditableStart(); idx < size; idx++) {
                    setValue(srcVal2, idx);
                }

            }

        }

    }

    /**
     * Calc comparison.
     * 
     * @param isLowest the is lowest
     */
    private void calcComparison(boolean isLowest) {
        if (getSrcItems() == null || getSrcItems().isEmpty()) {
            resetForecastValues(getEditableStart());
            return;
        }

        yearVarPercent = Percentage.create((BigDecimal) null);

        AbstractDataItem[] srcDataItems = getSrcItems() != null ? getSrcItems().toArray(new AbstractDataItem[getSrcItems().size()]) : null;

        /*
         * Only one source data item is set, so it is used as a plain reference.
         */
        if ((getSrcItems().size() == 1) && (srcDataItems[0] != null)) {

            // With a single source, Highest takes it as is while Lowest has nothing to compare and
            // zeroes from the editable start.
            if (!isLowest) {

                copySingleReference(srcDataItems[0].getEntryByTime(MeasureUnit.MONTH).getEntries(), 0);
            } else {
                resetForecastValues(getEditableStart());

            }
            return;
        }

        if (getEditableStart() == 0) {

            AbstractQuantity srcYrVal1 = (srcDataItems[0] != null) ? srcDataItems[0].getEntryByTime(MeasureUnit.YEAR).getEntries()[0]
            : null;
            AbstractQuantity srcYrVal2 = (getSrcItems().size() > 1 && srcDataItems[1] != null) ? srcDataItems[1]
            .getEntryByTime(MeasureUnit.YEAR).getEntries()[0] : null;
            AbstractQuantity[] srcVal1 = (srcDataItems[0] != null) ? srcDataItems[0].getEntryByTime(getGranualarity()).getEntries()
            : null;

            AbstractQuantity[] srcVal2 = (getSrcItems().size() > 1 && srcDataItems[1] != null) ? srcDataItems[1]
            .getEntryByTime(getGranualarity()).getEntries() : null;
            // Lowest needs both sources; Highest with one source simply copies the one present.
            if ((srcVal1 == null && srcVal2 == null) || (isLowest && (srcVal1 == null || srcVal2 == null))) {

                resetForecastValues(getEditableStart());
                return;
            } else if (!isLowest && (srcVal1 == null && srcVal2 != null)) {
                copySingleReference(srcVal2, 0);
                return;
            } else if (!isLowest && (srcVal1 != null && srcVal2 == null)) {
                copySingleReference(srcVal1, 0);
                return;
            }

            int pickedSrc = 1;

            if (isLowest) {
                // Ties pick the first source, since the comparisons include equality.
                pickedSrc = (srcYrVal1 != null && srcYrVal1.compareTo(srcYrVal2) <= 0) ? 1 : 2;
            } else {
                pickedSrc = (srcYrVal1 != null && srcYrVal1.compareTo(srcYrVal2) >= 0) ? 1 : 2;
            }
            if (pickedSrc == 1) {
                copySingleReference(srcVal1, 0);
            } else {
                copySingleReference(srcVal2, 0);
            }

        } else {

            AbstractQuantity[] srcVal1 = (srcDataItems[0] != null) ? srcDataItems[0].getEntryByTime(getGranualarity()).getEntries()
            : null;
            AbstractQuantity[] srcVal2 = (getSrcItems().size() > 1 && srcDataItems[1] != null) ? srcDataItems[1]
            .getEntryByTime(getGranualarity()).getEntries() : null;
            if ((srcVal1 == null && srcVal2 == null) || (isLowest && (srcVal1 == null || srcVal2 == null))) {
                resetForecastValues(getEditableStart());
                return;
            }
            AbstractQuantity sampleQty = EntryViewUtil.findConcreteNumber(srcVal1 != null ? srcVal1 : srcVal2);
            if (sampleQty == null) {
                sampleQty = EntryViewUtil.findConcreteNumber(srcVal2);
            }
            if (sampleQty == null) {
                // for srcVal1 is null and there's no concrete value, can't take sample value according the src value, so assigned with itemvalue.
                sampleQty = sample;
            }

            // A missing second source is filled with null-valued quantities so it can still be
            // aggregated and compared.
            if (srcVal2 == null && srcVal1 != null) {
                srcVal2 = new AbstractQuantity[srcVal1.length];

                for (int idx = 0; idx < srcVal2.length; idx++) {
                    srcVal2[idx] = sampleQty.valueOf(null);
                }
            }

            int endCalcIndex = getEndMonthIndex();

            AbstractQuantity partialyrTotal1 = sampleQty.aggregate(srcVal1, getStartMonthIndex(), endCalcIndex);

            AbstractQuantity partialyrTotal2 = sampleQty.aggregate(srcVal2, getStartMonthIndex(), endCalcIndex);

            AbstractQuantity pickedSrc;
            if (isLowest) {
                // A missing first source always selects the second total.
                pickedSrc = (srcVal1 != null && partialyrTotal1.compareTo(partialyrTotal2) <= 0) ? partialyrTotal1 : partialyrTotal2;
            } else {
                pickedSrc = (srcVal1 != null && partialyrTotal1.compareTo(partialyrTotal2) >= 0) ? partialyrTotal1 : partialyrTotal2;
            }
            // A zero picked total gives zeros from the editable start instead of spreading.
            if (pickedSrc.isZero()) {
                resetForecastValues(getEditableStart());
                return;
            }
            int size = getForecastMethodValues().size();

            // Spread the picked total result by Evenly within the monthrange.
            int spreadNumOfMonth = getEndMonthIndex() - getStartMonthIndex() + 1;

            double[] weights = new Evenly().getWeights(0, spreadNumOfMonth);
            AbstractNumber[] results = pickedSrc.spread(weights);

            for (int idx = getEditableStart(); idx < size; idx++) {
                // Every editable slot gets the first spread share, for example a total of 1200
                // spread evenly over 12 months puts 100 in each slot.
                setFixed(idx, (AbstractQuantity) results[0]);
            }
        }

    }

    /**
     * Sets the percents.
     * 
     * @param percentages the new percents
     */
    private void setPercents(AbstractPercentage[] percentages) {
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
            // Values are created on first use, sized by computeNumItemValues, so the index below
            // is within range.
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        }

        int idx = 0;
        for (ForecastMethodValue fmv : getForecastMethodValues()) {
            // The array must hold at least as many percentages as there are forecast values.
            fmv.setValueAsPercentage(percentages[idx++]);
        }
    }

    /**
     * Sets the percent.
     * 
     * @param index the index
     * @param percentage the percentage
     */
    private void setPercent(int index, AbstractPercentage percentage) {
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty()) {
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        }
        ForecastMethodValue fmv = getForecastMethodValues().get(index);
        fmv.setValueAsPercentage(percentage);
    }

    /**
     * Copy single reference.
     * 
     * @param referenceVals the reference vals
     * @param startIndex the start index
     */
    private void copySingleReference(AbstractQuantity[] referenceVals, int startIndex) {
        if (referenceVals == null || referenceVals.length <= 0) {
            resetForecastValues(startIndex);
            return;
        }

        // Copying stops at the end of the reference array, so slots beyond it keep their earlier
        // values.
        for (int idx = startIndex; idx < referenceVals.length; idx++) {
            setFixed(idx, referenceVals[idx]);
        }
    }

    /**
     * Sets the value.
     * 
     * @param srcVal2 the src val2
     * @param idx the idx
     */
    private void setValue(AbstractQuantity[] srcVal2, int idx) {
        AbstractQuantity newVal = srcVal2[idx].add(srcVal2[idx].percentApplied(yearVarPercent));
        setFixed(idx, newVal);
    }

    /**
     * Reset forecast values.
     * 
     * @param startIndex the start index
     */
    private void resetForecastValues(int startIndex) {
        AbstractQuantity[] existingVals = this.getFixed();
        int length = existingVals.length;
        BigDecimal bd = new BigDecimal(0.0);
        // The zero carries the default precision as its scale, for example precision 2 gives 0.00;
        // the rounding mode has no effect on zero.
        bd = bd.setScale(defaultPrecision, RoundingMode.HALF_EVEN);

        AbstractQuantity sampleZero = sample.valueOf(bd);

        for (int idx = startIndex; idx < length; idx++) {
            // One shared zero quantity is stored in every slot from startIndex to the end.
            setFixed(idx, sampleZero);
        }

    }
}

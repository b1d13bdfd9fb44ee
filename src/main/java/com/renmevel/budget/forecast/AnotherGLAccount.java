/*
 * Builds a monthly forecast for one item from another GL item, scaling each month of that source
 * by its own percentage. The source has the same dimensions as the item it is loaded for, except
 * for the configured department and account and for the budget, which is the separate one or else
 * that item's own. loadSource finds the source through the item lookup and repeats the lookup only
 * while reloadSource is set; the department and account setters raise that flag when the value
 * changes. calcForecastImpl turns percentages into base and fixed amounts. The overridden
 * setBaseAmount and setFixed do the reverse, turning an entered amount into a percentage.
 * Percentages live both in percentChgs and in the forecast method values, and each write updates
 * both.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.GLDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.spread.AnotherGLAccountSpread;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SimpleDimensionMap;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceValidationException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.util.GlobalDimensionManager;

/**
 * This class is used to contain the parameters necessary to generate a forecast
 * based on some percentage change from some other GL account. A Department and
 * Account code must be supplied to find the starting point for the forecast.
 */
public class AnotherGLAccount extends AbstractAnother
{

    /**
     * The percent change in each subtotal
     */
    protected transient AbstractPercentage percentChg;

    /**
     * Array with the percent change between the current value within each time
     * slot and the value of the same time slot in the DataItem this dataitem
     * was forecasted from.
     * 
     */
    protected AbstractPercentage[] percentChgs;

    /**
     * The Department code in the DataItem we are forecasting from
     */
    private DepartmentCode departmentCode;

    /**
     * The Department code group in the DataItem we are forecasting from
     */
    private DepartmentCodeGroup departmentCodeGroup;

    /**
     * Persisted id that getDepartmentCode loads from whenever the departmentCode field is null.
     */
    private Long departmentCodeId;

    /**
     * Persisted id that getDepartmentCodeGroup loads from whenever the departmentCodeGroup field
     * is null.
     */
    private Long departmentCodeGroupId;

    /**
     * The first month the user gave data in
     */
    protected transient int startMonth;

    /**
     * The last month the user gave data in
     */
    protected transient int endMonth;

    /**
     * The Account Code in the DataItem we are forecasting from.
     * if it's a account code, set accountCodeId, reset accountGroupId,
     * else if it's a account code group, set accountGroupId, reset accountCodeId
     */
    private Long accountCodeId;

    /**
     * Group counterpart of accountCodeId; initializeFieldsForPersistence clears the code id when a
     * group or null is set, and clears this id when a code is set.
     */
    private Long accountGroupId;

    /**
     * Starts true so the first loadSource looks up a source; the dimension setters set it again on
     * a change and loadSource clears it after a lookup.
     */
    private boolean reloadSource = true;

    /**
     * Uses monthly granularity, as every constructor here does.
     */
    protected AnotherGLAccount()
    {
        super(MeasureUnit.MONTH);
    }

    /**
     * Takes the department and account from the reference item's own dimension map, so the source
     * dimensions match the item passed in.
     */
    public AnotherGLAccount(AbstractDataItem refDataItem, float pct[])
    {
        super(MeasureUnit.MONTH);
        setSrcItem(refDataItem);
        setDepartment(refDataItem.getMap().get(DimensionsEnum.DEPARTMENT));
        setAccount(refDataItem.getMap().get(DimensionsEnum.ACCOUNT));
        this.percentChgs = new AbstractPercentage[pct.length];
        for (int i = 0; i < pct.length; i++) {
            // Each float becomes a Percentage at the configured percentage precision, so {5f, 10f}
            // yields two Percentage values in the same slots.
            this.percentChgs[i] = Percentage.create(new Float(pct[i]), SpreadPrecision.instance().getPercentagePrecision());
        }
        setPercents(percentChgs);
        setAnotherBudget(refDataItem.getBudget());
        // The setters above may have flagged a reload; clearing it keeps refDataItem as the source
        // rather than replacing it through a lookup.
        reloadSource = false;
    }

    /**
     * Like the float constructor, but the caller chooses the department and account instead of
     * reading them from the reference item.
     */
    public AnotherGLAccount(AbstractDataItem refDataItem, DimensionInterface department, DimensionInterface account, AbstractPercentage[] pcts)
    {
        super(MeasureUnit.MONTH);
        setSrcItem(refDataItem);
        setDepartment(department);
        setAccount(account);
        setPercents(pcts);
        setAnotherBudget(refDataItem.getBudget());
        reloadSource = false;
    }

    /**
     * A null or group account goes down the group path and clears the code id, and the group id is
     * written only when the group is non-null. A code account clears the group id.
     */
    private void initializeFieldsForPersistence(DimensionInterface account)
    {
        if (account == null || account.isGroup()) {
            setAccountCodeGroup((AccountCodeGroup) account);
            // setAccountCode writes only non-null codes, so the next line is what actually clears
            // the code id.
            setAccountCode(null);
            setAccountCodeId(null);
        } else {
            setAccountCode((AccountCode) account);
            // reset groupId
            setAccountCodeGroup(null);
            setAccountGroupId(null);
        }
    }

    /**
     * Reloads the source from the given data item and recalculates the values.
     * 
     * @param adi
     */
    @Override
    protected void recalcForecastMethodValues(AbstractDataItem adi)
    {
        // Loads the source from adi first, so the calculation runs against that item's source when
        // a lookup happens.
        loadSource(adi);
        calcForecastImpl();
    }

    @Override
    protected void calcForecastMethodValues(AbstractDataItem destItem)
    {
        calcForecastImpl();
        // The default spread is built from the source item, not from destItem.
        destItem.setSpreadMethod(defaultSpread(getSrcItem()));
        destItem.setForecastMethod(this);
    }

    /**
     * Months before getEditableStart are locked. They take this method's own fixed values. Later
     * months take the source's base and fixed entries scaled by that month's percentage.
     */
    private void calcForecastImpl()
    {
        AbstractDataItem srcItem = getSrcItem();
        AbstractQuantity srcVals[] = srcItem.getEntryByTime(getGranualarity()).getEntries();
        AbstractQuantity srcFixedVals[] = srcItem.getFixedEntryByTime(getGranualarity()).getEntries();

        // Leaves every amount unchanged when the source has no non-null monthly entry.
        if (srcVals == null || EntryViewUtil.findNotNullNumber(srcVals) == null)
            return;

        AbstractQuantity destVals[] = new AbstractQuantity[srcVals.length];
        AbstractQuantity destFixedVals[] = new AbstractQuantity[srcVals.length];

        for (int idx = 0; idx < getEditableStart(); idx++) {
            // these are the fixed
            destFixedVals[idx] = this.getFixed()[idx];
            destVals[idx] = this.getFixed()[idx];
            // A null or zero fixed value leaves the base amount of a locked month as it was.
            if (!EntryViewUtil.isNullorZeroNumber(destVals[idx])) {
            	super.setBaseAmount(idx, destVals[idx]);
            }
            // Without this, the overridden setFixed would run recalcSubFixedTotals and overwrite
            // the month's percentage.
            super.setFixed(idx, destFixedVals[idx]); // use the super to prevent recalculation
        }

        // apply the edited percentages to all entries from the source item.
        for (int idx = getEditableStart(); idx < srcVals.length; idx++) {
            // A missing, zero or null percentage, or a missing source value, gives a money amount
            // of 0 with 2 decimals, not the unscaled source value.
            destVals[idx] = (srcVals[idx] == null || getPercentChgs()[idx] == null || getPercentChgs()[idx].isZero() || getPercentChgs()[idx].isNull()) ? (MoneyQuantity.create(new Double(0), 2))
                    : srcVals[idx].percentApplied(getPercentChgs()[idx]);
            destFixedVals[idx] = (srcFixedVals[idx] == null || getPercentChgs()[idx] == null || getPercentChgs()[idx].isZero() || getPercentChgs()[idx].isNull()) ? (MoneyQuantity.create(new Double(0),
                    2)) : srcFixedVals[idx].percentApplied(getPercentChgs()[idx]);

            // Writing through super keeps these computed amounts from being turned back into
            // percentages.
            super.setBaseAmount(idx, destVals[idx]);
            super.setFixed(idx, destFixedVals[idx]); // use the super to prevent recalculation
        }
    }

    /**
     * calculate the monthly percent changed.
     * 
     * @param index
     * @param newVal
     */
    private void recalcSubTotals(int index, AbstractQuantity newVal)
    {
        // Falls back to getSourceDataItem on the parent when no source is loaded, and does nothing
        // when neither yields one.
        AbstractDataItem refDataItem = getSrcItem();
        if (refDataItem == null)
            refDataItem = this.getSourceDataItem(getParent());

        if (refDataItem == null) {
            return;
        }

        AbstractQuantity referenceTotal[] = refDataItem.getBaseEntryByTime(getGranualarity()).getEntries();
        // When the source has no non-null base entry, neither the percentage array nor the
        // forecast method values change.
        if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
            return;
        } else {
            if (!EntryViewUtil.isNullNumber(referenceTotal[index])) {
                // A zero reference keeps any existing percentage and only fills in 0 when the slot
                // had none, avoiding a division by zero.
                if (referenceTotal[index].isZero()) {
                    if (getPercentChgs()[index] == null) {
                        getPercentChgs()[index] = Percentage.create(new Float(0), SpreadPrecision.instance().getPercentagePrecision());
                    }
                } else
                    getPercentChgs()[index] = Percentage.create(new Float(100 * (newVal.floatValue() / referenceTotal[index].floatValue())),
                            SpreadPrecision.instance().getPercentagePrecision());
            } else if (getPercentChgs()[index] == null)
                getPercentChgs()[index] = Percentage.create(new Float(0), SpreadPrecision.instance().getPercentagePrecision());
        }
        // Change the backing field for this value.
        setPercent(index, getPercentChgs()[index]);
    }

    /**
     * calculate the monthly percent changed(Fixed Value).
     * 
     * @param index
     * @param newVal
     */
    private void recalcSubFixedTotals(int index, AbstractQuantity newVal)
    {
        // Mirrors recalcSubTotals but compares against the source's fixed entries. It writes into
        // the same percentChgs slot, so whichever of the two runs last for an index sets its
        // percentage.
        AbstractDataItem refDataItem = getSrcItem();
        if (refDataItem == null)
            refDataItem = this.getSourceDataItem(getParent());

        if (refDataItem == null) {
            return;
        }

        AbstractQuantity referenceTotal[] = refDataItem.getFixedEntryByTime(getGranualarity()).getEntries();
        if (EntryViewUtil.findNotNullNumber(referenceTotal) == null) {
            return;
        } else {
            if (!EntryViewUtil.isNullNumber(referenceTotal[index])) {
                if (referenceTotal[index].isZero()) {
                    if (getPercentChgs()[index] == null) {
                        getPercentChgs()[index] = Percentage.create(new Float(0), SpreadPrecision.instance().getPercentagePrecision());
                    }
                } else
                    getPercentChgs()[index] = Percentage.create(new Float(100 * (newVal.floatValue() / referenceTotal[index].floatValue())),
                            SpreadPrecision.instance().getPercentagePrecision());
            } else if (getPercentChgs()[index] == null)
                getPercentChgs()[index] = Percentage.create(new Float(0), SpreadPrecision.instance().getPercentagePrecision());
        }

        // Change the backing field for this value.
        setPercent(index, getPercentChgs()[index]);
    }

    @Override
    public void setFixed(int index, AbstractQuantity newVal)
    {
        // The value is stored before the percentage is derived from it; calls that must not touch
        // percentages go through super.setFixed instead.
        super.setFixed(index, newVal);
        recalcSubFixedTotals(index, newVal);
    }

    @Override
    public void setBaseAmount(int index, AbstractQuantity newVal)
    {
        // The amount is stored first, then turned into a percentage of the source's base entry for
        // the same month.
        super.setBaseAmount(index, newVal);
        recalcSubTotals(index, newVal);
    }

    public AbstractDataItem getSourceDataItem(AbstractDataItem destItem)
    {
        // Only a GL item that differs from the current parent forces a new lookup and becomes the
        // parent. Any other input returns the current source.
        if (destItem != null && destItem instanceof GLDataItem)
            if (getParent() == null || !getParent().equals(destItem)) {
                reloadSource = true;
                loadSource(destItem);
                setParent(destItem);
            }
        return getSrcItem();
    }

    public DimensionInterface getAccount()
    {
        // A group takes precedence over a code; both getters load by id on each call, so nothing
        // is cached.
        return (null != getAccountCodeGroup() ? getAccountCodeGroup() : getAccountCode());
    }

    public void setAccount(DimensionInterface account)
    {
        initializeFieldsForPersistence(account);
    }

    public DepartmentCodeGroup getDepartmentCodeGroup()
    {
        // Prefers the object set in memory and otherwise loads one from the stored id.
        if (departmentCodeGroup == null)
            return GlobalDimensionManager.loadById(getDepartmentCodeGroupId(), DepartmentCodeGroup.class);
        return departmentCodeGroup;
    }

    public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup)
    {
        // Reload is flagged when a different group is set; the id is not cleared on null,
        // so an old id stays and the getter can still load it.
        if (departmentCodeGroup != null && !departmentCodeGroup.equals(this.departmentCodeGroup)) {
            reloadSource = true;
        }
        this.departmentCodeGroup = departmentCodeGroup;
        if (departmentCodeGroup != null) {
            this.departmentCodeGroupId = departmentCodeGroup.getObjectId();
        }
    }

    @Override
    public Forecast getType()
    {
        return Forecast.ANOTHER_GL_ACCOUNT;
    }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi)
    {
        // The spread shares this forecast's granularity, and it takes the same parent.
        AnotherGLAccountSpread defaultSpread = new AnotherGLAccountSpread(adi, getGranualarity());
        defaultSpread.setParent(getParent());
        return defaultSpread;
    }

    private void setAccountCode(AccountCode accountCode)
    {
        // Reload is flagged when the incoming code has a different id from the stored one, or when no
        // code was stored before; the id is never cleared here, so clearing is done through
        // setAccountCodeId.
        if ((accountCode != null && accountCode.getObjectId() != null && !accountCode.getObjectId().equals(getAccountCodeId())) || (getAccountCode() == null && accountCode != null)) {
            reloadSource = true;
        }
        // Only the id is kept; getAccountCode reloads the object from it on each call.
        if (accountCode != null) {
            this.accountCodeId = accountCode.getObjectId();
        }
    }

    private void setAccountCodeGroup(AccountCodeGroup accountCodeGroup)
    {
        // Uses the same reload rule as setAccountCode, applied to the group id.
        if ((accountCodeGroup != null && accountCodeGroup.getObjectId() != null && !accountCodeGroup.getObjectId().equals(getAccountGroupId())) || (getAccountCodeGroup() == null && accountCodeGroup != null)) {
            reloadSource = true;
        }
        if (accountCodeGroup != null) {
            this.accountGroupId = accountCodeGroup.getObjectId();
        }
    }

    private AccountCode getAccountCode()
    {
        return GlobalDimensionManager.loadById(getAccountCodeId(), AccountCode.class);
    }

    private AccountCodeGroup getAccountCodeGroup()
    {
        return GlobalDimensionManager.loadById(getAccountGroupId(), AccountCodeGroup.class);
    }

    public DepartmentCode getDepartmentCode()
    {
        if (departmentCode == null)
            return GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
        return departmentCode;
    }

    public void setDepartmentCode(DepartmentCode departmentCode)
    {
        // Reload is flagged only for a non-null code that differs by equals. A null clears the
        // object but leaves the id, so the getter can still load it.
        if (departmentCode != null && !departmentCode.equals(this.departmentCode)) {
            reloadSource = true;
        }
        this.departmentCode = departmentCode;
        if (departmentCode != null) {
            this.departmentCodeId = departmentCode.getObjectId();
        }
    }

    public DimensionInterface getDepartment()
    {

        // A department code wins over a group whenever one can be loaded.
        if (getDepartmentCode() != null)
            return getDepartmentCode();
        return getDepartmentCodeGroup();
    }

    public void setDepartment(DimensionInterface dept)
    {
        // For a group, both the code object and its id are cleared. For a code or null, only the
        // group object is cleared and departmentCodeGroupId is left as is.
        if (dept != null && dept.isGroup()) {
            setDepartmentCodeGroup((DepartmentCodeGroup) dept);
            setDepartmentCode(null);
            setDepartmentCodeId(null);
        } else {
            setDepartmentCode((DepartmentCode) dept);
            setDepartmentCodeGroup(null);
        }
    }

    public AbstractPercentage[] getPercentChgs()
    {
        // Rebuilt lazily from the forecast method values, one per slot in list order. The live
        // array is returned, so callers like recalcSubTotals change it in place.
        if (this.percentChgs == null || this.percentChgs.length == 0) {
            percentChgs = new AbstractPercentage[getForecastMethodValues().size()];
            if (percentChgs.length == 0) {
                // A forecast with no method values cannot supply percentages, so this fails rather
                // than return an empty array.
                throw new IllegalStateException("Must have percentages with Another GL Forecast Method");
            }
            int idx = 0;
            for (ForecastMethodValue forecastMethodValue : getForecastMethodValues()) {
                percentChgs[idx++] = forecastMethodValue.getValueAsPercentage();
            }
        }
        return percentChgs;
    }

    public void setPercentChgs(AbstractPercentage[] percentChg)
    {
        // The array is stored without a copy, and its values are also pushed into the forecast
        // method values.
        this.percentChgs = percentChg;
        setPercents(percentChg);

    }

    /**
     * @param percentages Assumes that the length of the argument is the same as the size of
     *            this.getForecastMethodValues() - otherwise this doesn't make
     *            any sense.
     */
    public void setPercents(AbstractPercentage[] percentages)
    {
        // Creates the method values when none exist, computeNumItemValues of them starting at
        // getStartingMonth.
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty())
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        // Slots before getEditableStart are skipped: with an editable start of 3 and 12
        // percentages, only indices 3 to 11 are written.
        for (int idx = getEditableStart(); idx < percentages.length; idx++) {
            ForecastMethodValue fmv = getForecastMethodValues().get(idx);
            fmv.setValueAsPercentage(percentages[idx]);
        }
    }

    /**
     * Unlike setPercents, this has no editable-start check, so it can also write the locked
     * months.
     */
    private void setPercent(int index, AbstractPercentage percentage)
    {
        if (getForecastMethodValues() == null || getForecastMethodValues().isEmpty())
            initializeForecastMethodValues(computeNumItemValues(), getStartingMonth());
        ForecastMethodValue fmv = getForecastMethodValues().get(index);
        fmv.setValueAsPercentage(percentage);
    }

    public AbstractPercentage getPercentChg()
    {
        // A single transient percentage; in this class merge is the only other code that passes it
        // on.
        return percentChg;
    }

    public void setPercentChg(AbstractPercentage percentChg)
    {
        this.percentChg = percentChg;
    }

    @Override
    public AbstractDataItem getSrcItem()
    {
        // Every call runs loadSource against the parent, so reading the source can trigger a
        // lookup or the circular-reference check.
        loadSource(getParent());
        return super.getSrcItem();
    }

    @Override
    protected void loadSource(AbstractDataItem adi)
    {
        // Rejects a source candidate whose department and account equal this forecast's own, since
        // it would then be looked up from itself.
        if (adi != null && adi.getDepartment().equals(this.getDepartment()) && adi.getMap().get(DimensionsEnum.ACCOUNT).equals(this.getAccount())) {
            throw new AllianceValidationException("Found circle reference: " + this.getKey());
        }

        // The lookup runs only when a reload is flagged or no source exists yet, and never without
        // an item to copy dimensions from.
        if ((reloadSource || !hasSource()) && adi != null) {
            // Keeps every dimension of adi except the account, department and budget overwritten
            // below.
            SimpleDimensionMap srcDims = new SimpleDimensionMap(adi);
            srcDims.setDimension(this.getAccount());
            srcDims.setDimension(this.getDepartment());
            srcDims.setDimension(getAnotherBudget() == null ? adi.getBudget() : getAnotherBudget());
            setSrcItem((AbstractDataItem) getItemLookerUpper().lookupSource(srcDims, null));
            reloadSource = false;
        }
    }

    @Override
    public String getSDLKey()
    {
        // Uses the account code's short label, then a fixed text when that label is blank, and
        // falls back to the group's label when no code loads.
        if (this.getAccountCode() == null)
            return this.getAccountCodeGroup().getShortLabel();
        else if (this.getAccountCode().getShortLabel() == null || this.getAccountCode().getShortLabel().equals(""))
            return "Another GL Account";
        else
            return this.getAccountCode().getShortLabel();
    }

    @Override
    public void merge(Detachable copy)
    {
        // The setters below flag a source reload when the copied department or account differs
        // from the current one.
        super.merge(copy);
        AnotherGLAccount other = (AnotherGLAccount) copy;

        this.setPercentChg(other.getPercentChg());
        // The other forecast's array instance is shared, not copied.
        this.setPercentChgs(other.getPercentChgs());
        this.setDepartment(other.getDepartment());
        this.setAccount(other.getAccount());
    }

    public void setReloadSource(boolean reload)
    {
        // Setting true makes the next loadSource repeat the lookup even when a source is already
        // loaded.
        this.reloadSource = reload;
    }

    /**
     * Fix value is get from original AbstractDataItem, reFix it.
     * and reset percent change.
     */
    @Override
    protected void processReserveFixedValue(AbstractQuantity[] fixValuesFromAdi)
    {
        // Restores the locked months through super.setFixed so no percentage is recomputed. The
        // existing percentage for each month is then written back to its forecast method value.
        if (fixValuesFromAdi == null || EntryViewUtil.findNotNullNumber(fixValuesFromAdi) == null) {
            return;
        } else {
            for (int index = 0; index < getEditableStart(); index++) {
                super.setFixed(index, fixValuesFromAdi[index]);
                setPercent(index, getPercentChgs()[index]);
            }
        }
    }

    @Override
    protected void processReserveBaseValue(AbstractQuantity[] fixValuesFromAdi)
    {
        // Same as processReserveFixedValue but for base amounts, and the percentages are left
        // alone.
        if (fixValuesFromAdi == null || EntryViewUtil.findNotNullNumber(fixValuesFromAdi) == null) {
            return;
        } else {
            for (int index = 0; index < getEditableStart(); index++) {
                super.setBaseAmount(index, fixValuesFromAdi[index]);
            }
        }
    }

    private Long getAccountGroupId()
    {
        return accountGroupId;
    }

    private void setAccountGroupId(Long accountGroupId)
    {
        this.accountGroupId = accountGroupId;
    }

    private Long getAccountCodeId()
    {
        return accountCodeId;
    }

    private void setAccountCodeId(Long accountCodeId)
    {
        this.accountCodeId = accountCodeId;
    }

    private Long getDepartmentCodeId()
    {
        return departmentCodeId;
    }

    private void setDepartmentCodeId(Long departmentCodeId)
    {
        this.departmentCodeId = departmentCodeId;
    }

    private Long getDepartmentCodeGroupId()
    {
        return departmentCodeGroupId;
    }

    private void setDepartmentCodeGroupId(Long departmentCodeGroupId)
    {
        this.departmentCodeGroupId = departmentCodeGroupId;
    }
}

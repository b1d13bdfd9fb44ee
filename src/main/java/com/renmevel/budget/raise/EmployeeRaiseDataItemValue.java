/*
 * Holds one period's raise for an employee raise item as three nullable doubles: amount, percent
 * and hourly rate. The encapsulated getter and setter convert between those doubles and typed
 * numbers. The parent item's raise amount type picks which one of the three fields they read or
 * write, and the other two are left as they are. The key and both labels join the parent's key
 * with the period, so the parent must be set before any of these methods is called.
 */
package com.renmevel.budget.raise;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;

import java.util.Date;

public class EmployeeRaiseDataItemValue extends AbstractDataItemValue {

    private Long employeeRaiseDataItemId;

    private EmployeeRaiseDataItem employeeRaiseDataItem;

    private Date periodValue;
    private Double raiseAmount;
    private Double raisePercent;
    private Double raiseHourlyRate;

    public EmployeeRaiseDataItemValue() {

    }

    /**
     * Reads dim.getObjectId(), so dim must not be null; both the reference and its id are stored,
     * and the period becomes the date part of the key.
     */
    public EmployeeRaiseDataItemValue(EmployeeRaiseDataItem dim, Date currentPeriod) {
        super();
        setEmployeeRaiseDataItem(dim);
        setEmployeeRaiseDataItemId(dim.getObjectId());
        setPeriodValue(currentPeriod);
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }

    @Override
    public String getKey() {
        // With a parent key "K" the result is "K:" followed by the Date's toString text; a null
        // period gives "K:null" by string concatenation.
        return getEmployeeRaiseDataItem().getKey() + ":" + getPeriodValue();
    }

    public EmployeeRaiseDataItem getEmployeeRaiseDataItem() {
        return employeeRaiseDataItem;
    }

    public void setEmployeeRaiseDataItem(EmployeeRaiseDataItem employeeRaiseDataItem) {
        this.employeeRaiseDataItem = employeeRaiseDataItem;
    }

    public Long getEmployeeRaiseDataItemId() {
        return employeeRaiseDataItemId;
    }

    public void setEmployeeRaiseDataItemId(Long employeeRaiseDataItemId) {
        this.employeeRaiseDataItemId = employeeRaiseDataItemId;
    }

    @Override
    public Date getPeriodValue() {
        return periodValue;
    }

    @Override
    public void setPeriodValue(Date periodValue) {
        this.periodValue = periodValue;
    }

    public Double getRaiseAmount() {
        return raiseAmount;
    }

    public void setRaiseAmount(Double raiseAmount) {
        this.raiseAmount = raiseAmount;
    }

    public Double getRaiseHourlyRate() {
        return raiseHourlyRate;
    }

    public void setRaiseHourlyRate(Double raiseHourlyRate) {
        this.raiseHourlyRate = raiseHourlyRate;
    }

    public Double getRaisePercent() {
        return raisePercent;
    }

    public void setRaisePercent(Double raisePercent) {
        this.raisePercent = raisePercent;
    }

    @Override
    public DimensionInterface[] getDimensionCoordinate() {
        // A new empty array on each call, so this value reports no dimension coordinate of its
        // own.
        return new DimensionInterface[0];
    }

    private EmployeeRaiseDataItem getParent() {
        return getEmployeeRaiseDataItem();
    }

    public AbstractNumber getEncapsulatedRaiseValue() {
        AbstractNumber retValue = null;
        // Switching on a null raise amount type throws NullPointerException, so the parent must
        // have its type set.
        switch (getParent().getRaiseAmountType()) {
            case AMOUNT:
                // Double.valueOf takes a primitive, so a null amount would fail on unboxing; the
                // check passes null through to MoneyQuantity.create instead.
                Double tmpVal = (getRaiseAmount() == null) ? null : Double.valueOf(getRaiseAmount());
                retValue = MoneyQuantity.create(tmpVal,
                        SpreadPrecision.instance().getCurrencyPrecision());
                break;
            case PERCENTAGE:
                retValue = Percentage.create(getRaisePercent(),
                        SpreadPrecision.instance().getPercentagePrecision());
                break;
            case RATE_HOUR:
                retValue = MoneyPerStatistic.create(
                        getRaiseHourlyRate(), SpreadPrecision.instance().getRatePrecision());
                break;
            // RaiseNumeric has only the three constants above, so this branch is not reached; if
            // it were, the method would return null.
            default:
                // unsupported raise type
                break;
        }
        return retValue;
    }

    public void setEncapsulatedRaiseValue(AbstractNumber val) {
        // The assert runs only with assertions enabled; without them a null val throws
        // NullPointerException at val.isNull().
        assert (val != null);
        Double convertedValue = null;
        switch (getParent().getRaiseAmountType()) {
            case AMOUNT:
                // A number whose isNull() is true is stored as a null field, not as zero; the same
                // rule holds in the two cases below.
                convertedValue = val.isNull() ? null : Double.valueOf(val.doubleValue());
                setRaiseAmount(convertedValue);
                break;
            case PERCENTAGE:
                convertedValue = val.isNull() ? null : Double.valueOf(val.doubleValue());
                setRaisePercent(convertedValue);
                break;
            case RATE_HOUR:
                convertedValue = val.isNull() ? null : Double.valueOf(val.doubleValue());
                setRaiseHourlyRate(convertedValue);
                break;
            default:
                assert (false); // unsupported raise type
                break;
        }
    }

}

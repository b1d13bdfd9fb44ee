/*
 * Holds one period's raise for a staffing raise item, keeping each form of raise as a nullable
 * double plus a typed number built from it. The private setters update each pair together, so the
 * typed number follows the double. The parent's raise amount type picks which pair the
 * encapsulated getter and setter use. create sets the parent before the value because the setter
 * switches on the parent's type. The key and both labels join the parent's key with the period.
 */
package com.renmevel.budget.raise;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;

import java.util.Date;

public class StaffingRaiseDataItemValue extends BaseObject {

    private AbstractStaffingRaiseDataItem staffingRaiseDataItem;

    private Date periodValue;

    private Double raiseAmount;

    private Double raisePercent;

    private Double raiseHourlyRate;

    /**
     * Typed copies returned by getEncapsulatedRaiseValue; each stays null until its matching
     * private setter has run.
     */
    private AbstractQuantity raiseAmountConvert;

    private AbstractPercentage raisePercentConvert;

    private AbstractRate raiseHourlyRateConvert;

    private String sessionId;

    /**
     * Order matters: with no parent yet, setEncapsulatedRaiseValue would throw
     * NullPointerException when it reads the raise amount type.
     */
    public static StaffingRaiseDataItemValue create(AbstractStaffingRaiseDataItem parent,
            AbstractNumber val, Date period) {
        StaffingRaiseDataItemValue retVal = new StaffingRaiseDataItemValue();

        retVal.setStaffingRaiseDataItem(parent);
        retVal.setEncapsulatedRaiseValue(val);
        retVal.setPeriodValue(period);

        return retVal;
    }

    private AbstractStaffingRaiseDataItem getParent() {
        return getStaffingRaiseDataItem();
    }

    @Override
    public String getKey() {
        return getStaffingRaiseDataItem().getKey() + ":" + getPeriodValue();
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }

    public Date getPeriodValue() {
        return periodValue;
    }

    public void setPeriodValue(Date periodValue) {
        this.periodValue = periodValue;
    }

    public AbstractStaffingRaiseDataItem getStaffingRaiseDataItem() {
        return staffingRaiseDataItem;
    }

    public void setStaffingRaiseDataItem(AbstractStaffingRaiseDataItem staffingRaiseDataItem) {
        this.staffingRaiseDataItem = staffingRaiseDataItem;
    }

    public AbstractNumber getEncapsulatedRaiseValue() {
        // Returns the stored typed copy without rebuilding it. For example, a value set while the
        // parent was AMOUNT returns null after the parent changes to PERCENTAGE, because
        // raisePercentConvert was never built.
        switch (getParent().getRaiseAmountType()) {
            case AMOUNT:
                return raiseAmountConvert;
            case PERCENTAGE:
                return raisePercentConvert;
            case RATE_HOUR:
                return raiseHourlyRateConvert;
            default:
                // unsupported raise type
                break;
        }
        return null;
    }

    public void setEncapsulatedRaiseValue(AbstractNumber val) {
        assert (val != null);
        Double convertedValue = null;
        switch (getParent().getRaiseAmountType()) {
            case AMOUNT:
                // The val == null check means that with assertions off a null argument stores a
                // null field instead of throwing; a null-valued number does the same.
                convertedValue = (val == null || val.isNull()) ? null : Double.valueOf(val
                        .doubleValue());
                setRaiseAmount(convertedValue);
                break;
            case PERCENTAGE:
                convertedValue = (val == null || val.isNull()) ? null : Double.valueOf(val
                        .doubleValue());
                setRaisePercent(convertedValue);
                break;
            case RATE_HOUR:
                convertedValue = (val == null || val.isNull()) ? null : Double.valueOf(val
                        .doubleValue());
                setRaiseHourlyRate(convertedValue);
                break;
            default:
                assert (false); // unsupported raise type
                break;
        }
    }

    public Double getRaiseAmount() {
        return raiseAmount;
    }

    private void setRaiseAmount(Double raiseAmount) {
        this.raiseAmount = raiseAmount;
        // The null check keeps Double.valueOf from unboxing null, so an empty amount yields a
        // MoneyQuantity built from null.
        Double tmpVal = (getRaiseAmount() == null) ? null : Double.valueOf(getRaiseAmount());
        // These setters build typed copies at a fixed precision of 8, while createConvertValue
        // uses the precisions configured in SpreadPrecision.
        this.raiseAmountConvert = MoneyQuantity.create(tmpVal, 8);
    }

    public Double getRaiseHourlyRate() {
        return raiseHourlyRate;
    }

    private void setRaiseHourlyRate(Double raiseHourlyRate) {
        this.raiseHourlyRate = raiseHourlyRate;
        // The hourly rate and its MoneyPerStatistic copy are replaced together.
        this.raiseHourlyRateConvert = MoneyPerStatistic.create(getRaiseHourlyRate(), 8);
    }

    public Double getRaisePercent() {
        return raisePercent;
    }

    private void setRaisePercent(Double raisePercent) {
        this.raisePercent = raisePercent;
        // The percent and its Percentage copy are replaced together.
        this.raisePercentConvert = Percentage.create(getRaisePercent(), 8);
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Rebuilds only the typed copy for the parent's current raise type, using SpreadPrecision's
     * currency, percentage or rate precision; the other two copies are left as they are.
     */
    private void createConvertValue() {
        switch (getParent().getRaiseAmountType()) {
            case AMOUNT:
                Double tmpVal = (getRaiseAmount() == null) ? null : Double.valueOf(getRaiseAmount());
                this.raiseAmountConvert = MoneyQuantity.create(tmpVal,
                        SpreadPrecision.instance().getCurrencyPrecision());
                break;
            case PERCENTAGE:
                this.raisePercentConvert = Percentage
                        .create(getRaisePercent(),
                                SpreadPrecision.instance().getPercentagePrecision());
                break;
            case RATE_HOUR:
                this.raiseHourlyRateConvert = MoneyPerStatistic.create(
                        getRaiseHourlyRate(), SpreadPrecision.instance().getRatePrecision());
                break;
            default:
                // unsupported raise type
                break;
        }
    }
}

/*
 * Holds one accrual factor value for a pay period within a pay period configuration and a numbered
 * factor set, keyed by those four parts.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;

public class AccrualFactor extends BaseObject {

    private Double accrualFactor;

    private PayPeriodConfig payPeriodConfig;

    private Date payPeriod;

    private Date monthOfPayPeriod;

    private Integer accrualFactorSet;

    public Double getAccrualFactor() {
        return accrualFactor;
    }

    public void setAccrualFactor(Double accrualFactor) {
        this.accrualFactor = accrualFactor;
    }

    public Integer getAccrualFactorSet() {
        return accrualFactorSet;
    }

    public void setAccrualFactorSet(Integer accrualFactorSet) {
        this.accrualFactorSet = accrualFactorSet;
    }

    public Date getMonthOfPayPeriod() {
        return monthOfPayPeriod;
    }

    public void setMonthOfPayPeriod(Date monthOfPayPeriod) {
        this.monthOfPayPeriod = monthOfPayPeriod;
    }

    public Date getPayPeriod() {
        return payPeriod;
    }

    public void setPayPeriod(Date payPeriod) {
        this.payPeriod = payPeriod;
    }

    public PayPeriodConfig getPayPeriodConfig() {
        return payPeriodConfig;
    }

    public void setPayPeriodConfig(PayPeriodConfig payPeriodConfig) {
        this.payPeriodConfig = payPeriodConfig;
    }

    @Override
    public String getKey() {
        // Joins the set number, the configuration key, the pay period and its month with colons,
        // and all four must be non-null or a NullPointerException is thrown. The dates use
        // Date.toString, so the text depends on the default time zone; for example, set 2 gives a
        // key that starts with "2:" followed by the configuration key.
        return getAccrualFactorSet().toString() + ":" + getPayPeriodConfig().getKey() + ":" + getPayPeriod().toString() + ":"
                + getMonthOfPayPeriod().toString();
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }

}

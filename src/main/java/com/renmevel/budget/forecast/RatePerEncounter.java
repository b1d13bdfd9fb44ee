/*
 * Factor forecast method that produces a money rate per encounter for reimbursement line items. It
 * names ReimbursementDataItem as its persistent line item class. When no source data item is set,
 * it builds a lightweight item from a reimbursement item's encounter entries, both yearly and at
 * the method's granularity. Its default spread is a user-defined spread seeded from the method's
 * base amounts and starting month.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.Date;

public class RatePerEncounter extends AbstractFactor {

    public RatePerEncounter() {
    }

    public RatePerEncounter(MeasureUnit granularity) {
        super(granularity);
    }

    public RatePerEncounter(MeasureUnit granularity, Date srcDate) {
        super(granularity, srcDate);
    }

    public RatePerEncounter(AbstractRate[] baseChgs, MeasureUnit granularity) {
        super(granularity);
        setRateChgs(baseChgs);
    }

    public RatePerEncounter(AbstractDataItem parent, AbstractRate[] baseChgs, MeasureUnit granularity) {
        super(granularity, parent, false);
        setRateChgs(baseChgs);
    }

    @Override
    public Class getPersistentLineItemClass() { return ReimbursementDataItem.class; }

    /** {@inheritDoc} */
    @Override
    public FactorType getFactorType() {
        return FactorType.RateForMoney;
    }

    /** {@inheritDoc} */
    @Override
    public Forecast getType() {
        return Forecast.RATE_ENCOUNTER;
    }

    @Override
    protected LightWeightDataItem getLightWeightDataItem(AbstractDataItem dest) {
        // Without a source item, build one from the encounter entries of the reimbursement item
        if (getSourceDataItem() == null) {
            ReimbursementDataItem peerItem = null;
            // The destination is checked first, so a reimbursement destination takes precedence
            // over a reimbursement parent.
            if ((dest!=null) && (dest instanceof ReimbursementDataItem)) {
                peerItem = (ReimbursementDataItem) dest;
            }
            if ((peerItem==null) && (getParent()!=null) && (getParent() instanceof ReimbursementDataItem)) {
                peerItem = (ReimbursementDataItem) getParent();
            }
            // Precondition: either the destination or the parent must be a ReimbursementDataItem;
            // otherwise peerItem is still null here and the calls below throw
            // NullPointerException.
            LightWeightDataItem ldi = new LightWeightDataItem(0, true);
            // Yearly encounter entries are always copied. When the granularity is also YEAR, the
            // next line writes the same entries again.
            ldi.setEntryByTime(MeasureUnit.YEAR, peerItem.getEncounterEntryByTime(MeasureUnit.YEAR).getEntries());
            ldi.setEntryByTime(getGranualarity(), peerItem.getEncounterEntryByTime(getGranualarity()).getEntries());
            return ldi;
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public SpreadMethod defaultSpread(AbstractDataItem dest) {
        AbstractQuantity[] yearly = getBaseAmount();
        // Each base quantity becomes one double weight of the user-defined spread, in the same
        // order as getBaseAmount returns them.
        double[] data = EntryViewUtil.convertNumericArray(yearly);
        return new UserDefined(getStartingMonth(), getGranualarity(), data);
    }

}

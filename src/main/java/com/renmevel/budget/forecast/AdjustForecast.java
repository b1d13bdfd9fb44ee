/*
 * Adjusts an item's forecast over an inclusive month range, either by a percentage or toward a
 * revised total amount; the constructor used sets isPercentChangeAdjust, which picks the mode. In
 * amount mode, apply first works out the percentage the revised amount represents of the current
 * total. It then writes the revised amount into the yearly entry or spreads it evenly over the
 * monthly fixed entries; for a STATISTIC_VOLUME item it derives a rate over the range instead. In
 * percent mode, apply raises the monthly rates of STATISTIC_VOLUME items and then the fixed
 * entries by the percentage. A span of exactly eleven between the months counts as the full year
 * and works on the single yearly entry instead of the monthly ones.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.NumericsFactory;
import com.renmevel.numerics.StatisticQuantity;

import java.math.BigDecimal;

public class AdjustForecast implements ForecastMethod {
    /**
     * Input in percent mode; in amount mode apply overwrites it with the result of comparing the
     * revised amount with the current total for the range.
     */
    private AbstractPercentage percentageChange;    
    /**
     * Target amount for the month range in amount mode; it is set directly or built from
     * revisedAmount on the first apply call.
     */
    private AbstractQuantity revisedAmountQuantity;
    /**
     * Read only while revisedAmountQuantity is still null; once converted, apply does not read it
     * again.
     */
    private Double revisedAmount; //as input
    /**
     * Month indices into the twelve monthly entries, inclusive at both ends; a difference of 11,
     * as with 0 to 11, selects the yearly entry instead.
     */
    private int startMonth;
    private int endMonth;
    /**
     * True only after the percentage constructor; it decides which branch apply takes.
     */
    boolean isPercentChangeAdjust;    

    public AdjustForecast(AbstractPercentage percentageChange, int startMonth, int endMonth) {
        this.percentageChange = percentageChange;  
        this.startMonth = startMonth;
        this.endMonth = endMonth;  
        this.isPercentChangeAdjust = true;        
    }
        
    /**
     * Both amount constructors leave percentageChange null until apply computes it.
     */
    public AdjustForecast(AbstractQuantity revisedAmount, int startMonth, int endMonth) {
        this.revisedAmountQuantity = revisedAmount;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.isPercentChangeAdjust = false;
    }    
    public AdjustForecast(Double revisedAmount, int startMonth, int endMonth) {
        this.revisedAmount = revisedAmount;
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.isPercentChangeAdjust = false;
    }    

    @Override
    public Forecast getType() {
        return null;
    }

    @Override
    public boolean isHistorical() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void apply(AbstractDataItem adi) {            
        // Amount mode ends with a return, so the percent-mode code after this block never runs for
        // it.
        if (isPercentChangeAdjust == false) {
            // An amount given as a plain number takes the kind of the item's own amounts.
            if (revisedAmountQuantity == null && revisedAmount != null) {
                // The result is stored in the field, so later apply calls on this instance reuse
                // this quantity instead of converting revisedAmount again.
                revisedAmountQuantity = adi.getFixedEntryByTime(MeasureUnit.YEAR).getEntries()[0].valueOf(BigDecimal.valueOf(revisedAmount));
            }
            //compute percentage change              
            if ((endMonth - startMonth) == 11) { //full year
                ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.YEAR);
                AbstractQuantity[] entries = fev.getEntries();  //just 1 entry
                // The current yearly entry is the base that percentOf compares the revised amount
                // with.
                percentageChange = entries[0].percentOf(revisedAmountQuantity);
            }
            else {
                ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.MONTH);
                AbstractQuantity[] entries = fev.getEntries();  //12 months of entries
                // The total covers only the monthly entries in the
                // startMonth..endMonth range.
                AbstractQuantity totalForMonths = entries[0].aggregate(entries, startMonth, endMonth);
                // Same comparison, but against the range total; for example, months 3 to 5 holding
                // 100, 120 and 80 give a base of 300.
                percentageChange = totalForMonths.percentOf(revisedAmountQuantity);
            }
            //for revisedAmount forecast method, just set explicit revisedAmount for time period
            //but in this case, spread evenly as default.
            //For the VOLUME method, the rate is derived from the revised amount, the fixed amount and the volume
            if (adi.getForecastMethod().getType() != Forecast.STATISTIC_VOLUME) {
                // Items that are not volume-based take the revised amount directly as their fixed
                // amount.
                if ((endMonth - startMonth) == 11) { //full year  
                    ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.YEAR);                                        
                    fev.setEntry(0, revisedAmountQuantity);
                }
                else {                                        
                    //only fixed amount are defined, use spreadmethod evenly to spread
                    Evenly evenDist = new Evenly();                    
                    ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.YEAR);                                        
                    AbstractQuantity[] entries = fev.getEntries();  //just 1 entry                                        
                    //therefore, we have to split 1 entry according SpreadMethod
                    entries[0] = revisedAmountQuantity;                
                    // One weight per month in the range: startMonth 3 and endMonth 5 give a count
                    // of 3, so spread below yields three values.
                    double[] distro = evenDist.getWeights(startMonth, (endMonth - startMonth +1));
                    // spread splits the revised amount by the weights; spreadValues[counter] later
                    // maps to month startMonth + counter.
                    AbstractNumber[] rawValues = entries[0].spread(distro);                                        
                    AbstractQuantity[] spreadValues = null;
                    if (adi instanceof StatisticDataItem) {
                        //use statistic quantity
                        spreadValues = new StatisticQuantity[rawValues.length];                        
                        for (int idx =0; idx < rawValues.length; idx++) {
                            // Statistic items get float-based statistic quantities at statistic
                            // precision; every other item gets money at currency precision.
                            spreadValues[idx] = StatisticQuantity.create(rawValues[idx].floatValue(), SpreadPrecision.instance().getStatisticPrecision());
                        }
                    }
                    else {
                        spreadValues = new MoneyQuantity[rawValues.length];                        
                        for (int idx =0; idx < rawValues.length; idx++) {
                            spreadValues[idx] = MoneyQuantity.create(rawValues[idx].doubleValue(), SpreadPrecision.instance().getCurrencyPrecision());
                        }
                    }                                        
                    //get forecast entry view of month
                    fev = adi.getFixedEntryByTime(MeasureUnit.MONTH);                                        
                    entries = fev.getEntries();  //12 months of entries             
                    // counter walks spreadValues from 0 while idx walks the months, so only months
                    // inside the range are overwritten.
                    for (int idx = startMonth, counter =0 ; idx <= endMonth; idx++, counter++) {
                        fev.setEntry(idx, spreadValues[counter]);
                    }
                }
            } else { //VOLUME
                VariableExpenseView vev =null;
                AbstractRate totalRate =null;
               
                if ((endMonth - startMonth) == 11) { //full year  
                    ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.YEAR);                                        
                    AbstractQuantity fixed = fev.getEntries()[0];
                    vev = adi.getVariableEntryByTime(MeasureUnit.YEAR);
                    AbstractQuantity volume = vev.getVolume()[0];  

                    // Starting rate at rate precision; valueOf on the next line builds the actual
                    // rate from the money remainder and the volume.
                    totalRate = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());             
                    // The revised amount becomes money at currency precision and the fixed amount
                    // is subtracted, so a revised 1000 with a fixed 400 passes 600, together with
                    // the volume, as the part the rate must carry.
                    totalRate = totalRate.valueOf(MoneyQuantity.create(Double.valueOf(revisedAmountQuantity.doubleValue()), SpreadPrecision.instance().getCurrencyPrecision()).add(fixed.negate()), volume);
                    vev.setRate(0, totalRate);
                }
                else {       
                    ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.MONTH);                                        
                    AbstractQuantity[] fixedArray = fev.getEntries();  
                    
                    //do the aggregation
                    AbstractQuantity fixed = fixedArray[0].valueOf(null) ;
                    // valueOf(null) gives a starting quantity of the entries' own type, to which
                    // the aggregate of the fixed entries over the range is added.
                    fixed = fixed.add((fixedArray[0].aggregate(fixedArray, startMonth, endMonth)));
                    vev = adi.getVariableEntryByTime(MeasureUnit.MONTH);
                    AbstractQuantity[] volumeArray = vev.getVolume(); 
                    AbstractQuantity volume = volumeArray[0].valueOf(null) ;
                    // The volumes over the range are summed the same way, so the rate below
                    // relates range totals rather than a single month.
                    volume = volume.add(volumeArray[0].aggregate(volumeArray, startMonth, endMonth));
                    
                    
                    totalRate = NumericsFactory.instance().getMoneyPerStatisticNull(SpreadPrecision.instance().getRatePrecision());
                    // One rate for the whole range, built from the summed fixed amount and the
                    // summed volume, so every month in the range gets the same rate.
                    totalRate = totalRate.valueOf(MoneyQuantity.create(Double.valueOf(revisedAmountQuantity.doubleValue()), SpreadPrecision.instance().getCurrencyPrecision()).add(fixed.negate()), volume);
                    
                    for (int idx = startMonth; idx <= endMonth; idx++) {
                        vev.setRate(idx, totalRate);  
                    }
                }
            }     
            return ;
        } //end of if branch
       
        // Percent mode: volume items first get new monthly rates, and their fixed entries are
        // still adjusted further down.
        if (adi.getForecastMethod().getType() == Forecast.STATISTIC_VOLUME) { //only adjust rate of VOLUME forecast method
            VariableExpenseView vev = adi.getVariableEntryByTime(MeasureUnit.MONTH);            
            AbstractRate[] prevRates = vev.getRates();
            AbstractQuantity[] variableTotalList = vev.getEntries();
            AbstractQuantity[] volList = vev.getVolume();
            for (int idx = startMonth; idx <= endMonth; idx++) {
                AbstractQuantity variableTotal = variableTotalList[idx];
                variableTotal = variableTotal.increaseBy(percentageChange);
                // Each month's variable total is raised by the percentage and the rate is rebuilt
                // from it and that month's volume, so the volume itself is left unchanged.
                AbstractRate newRate = prevRates[idx].valueOf(variableTotal, volList[idx]);
                vev.setRate(idx, newRate);
            }
        }

        //adjust fixed entry
        ForecastEntryView fev = adi.getFixedEntryByTime(MeasureUnit.MONTH);
        // Read from the monthly view before the full-year check; only the loop at the end uses
        // these values.
        AbstractQuantity[] quantities = fev.getEntries();

        // A full-year range changes only the yearly entry and returns, so the monthly fixed
        // entries keep their old values.
        if ((endMonth - startMonth) == 11) { //full year
            fev = adi.getFixedEntryByTime(MeasureUnit.YEAR);
            AbstractQuantity[] yearlyQuantity = fev.getEntries();
            AbstractQuantity quantity = yearlyQuantity[0].increaseBy(percentageChange);
            fev.setEntry(0, quantity);

            //monthly should be updated too. need more thought
            return;
        }

        for (int i = startMonth; i <= endMonth; i++) {
            // Each month in the range is raised from its own current value; for example, 10% on
            // 200 and 300 gives 220 and 330.
            AbstractQuantity quantity = quantities[i].increaseBy(percentageChange);
            fev.setEntry(i, quantity);
        }
    }

    @Override
    public void reapply(AbstractDataItem item) {
        throw new UnsupportedOperationException();        
    }

    public AbstractQuantity[] getFixed() {
        throw new UnsupportedOperationException();
    }

    @Override
    public SpreadMethod defaultSpread(AbstractDataItem adi) {
        throw new UnsupportedOperationException();
    }

    /**
     * @return the percentageChange
     */
    public AbstractPercentage getPercentageChange() {
        return percentageChange;
    }

    /**
     * @param percentageChange the percentageChange to set
     */
    public void setPercentageChange(AbstractPercentage percentageChange) {
        this.percentageChange = percentageChange;
    }

    /**
     * @return the revisedAmountQuantity
     */
    public AbstractQuantity getRevisedAmountQuantity() {
        return revisedAmountQuantity;
    }

    /**
     * @param revisedAmountQuantity the revisedAmountQuantity to set
     */
    public void setRevisedAmountQuantity(AbstractQuantity revisedAmountQuantity) {
        this.revisedAmountQuantity = revisedAmountQuantity;
    }

    /**
     * @return the isPercentChangeAdjust
     */
    public boolean isPercentChangeAdjust() {
        return isPercentChangeAdjust;
    }

    /**
     * @param isPercentChangeAdjust the isPercentChangeAdjust to set
     */
    public void setPercentChangeAdjust(boolean isPercentChangeAdjust) {
        // Changing this after construction switches the branch apply takes; percent mode then
        // needs percentageChange to be set, and amount mode needs a revised amount.
        this.isPercentChangeAdjust = isPercentChangeAdjust;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }    
}

package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.salary.SalaryDataItem;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Adjust a salary forecast by a percentage.
 * Sub-class of AdjustBudgetingForecast.
 * For wage rate forecasts, already processed job codes (processedLeafJobCodes) or already processed
 * combinations of job code and employee (processedJobCodeEmployeeCombinations) are skipped, so each is adjusted only once.
 */
public class AdjustSalaryForecast extends AdjustBudgetingForecast {
	//these lists keep track of the processed JCs or JC/employee combos; a list is null if its constructor was not used

	private List<DimensionInterface> processedLeafJobCodes;//JCs already processed
	/**
	 * Holds [job code, employee] pairs in that order; lookups build pairs in the same order so
	 * list equality matches them.
	 */
	private List<List<DimensionInterface>> processedJobCodeEmployeeCombinations; //JC/employee combinations already processed
	
	/**
	 * Constructor that filters by job code.
	 * 
	 * @param percentageChange
	 * @param startMonth
	 * @param endMonth
	 * @param processedJCList - a List containing DimensionInterface records of JCs that do not need to be processed, to save resources if the list of JCs has been processed once already.
	 */
	public AdjustSalaryForecast(AbstractPercentage percentageChange, Date startMonth, Date endMonth, List<DimensionInterface> processedJCList){
		super(percentageChange, startMonth, endMonth);				
		// The caller's list is kept as given and grows as job codes are processed, so sharing it
		// across calls skips repeats.
		processedLeafJobCodes = processedJCList; //record the fact this list was supplied here specifically so it is used later
	}
	/**
	 * Constructor that filters by combination of job code and employee.
	 * 
	 * @param percentageChange
	 * @param startMonth
	 * @param endMonth
	 * @param processedJobCodeEmployeeCombinations - a List of JC/employee combinations that do not need to be processed again.
	 */
	public AdjustSalaryForecast(AbstractPercentage percentageChange, Date startMonth, Date endMonth, ArrayList<List<DimensionInterface>> processedJobCodeEmployeeCombinations){
		super(percentageChange, startMonth, endMonth);				
		this.processedJobCodeEmployeeCombinations =processedJobCodeEmployeeCombinations;		
	}
	
	/**
	 * Given a salary item, adjust the entries in the range of months from startMonth to endMonth by the percentage change.
	 * For Wage Rate forecast, adjust the Base Hourly rate amount by the specified
	 * percent. For Direct Entry forecasts, adjust the total amount forecast.
	 */
	@Override
	public void apply(AbstractDataItem adi) {		
		// The cast runs before the switch, so every item passed in must be a SalaryDataItem
		// whatever its forecast type; types other than DIRECT_ENTRY and WAGE_RATE are left
		// unchanged.
		Forecast forecastType = adi.getForecastMethod().getType();
		SalaryDataItem salaryItem = (SalaryDataItem)adi;

		switch (forecastType) {		
		case DIRECT_ENTRY:
			adjustTotalSalary(salaryItem);
			break;
		case WAGE_RATE:
			adjustBaseWageRate(salaryItem);
			break;
		default:
			break;
		}		
	}
    
    /**
     * Adjusts a SalaryDataItem of DIRECT_ENTRY Forecast Type by the given percent:
     * month entries between start month and end month are adjusted,
     * afterward, these entries are spread using User Defined SpreadMethod
     * @param salaryItem
     */
    protected void adjustTotalSalary(SalaryDataItem salaryItem) {
        ForecastEntryView forecastView = salaryItem.getEntryByTime(MeasureUnit.MONTH);   
        List<Date> timestamps = salaryItem.getDateTimestamps();
        AbstractQuantity[] monthlyTotals = forecastView.getEntries();
        //sanity check only...there is one entry for each timestamp
        assert timestamps.size() == monthlyTotals.length;
        AbstractQuantity[] revisedMonthlyTotals = new AbstractQuantity[monthlyTotals.length];
        for (int idx = 0; idx < monthlyTotals.length; idx++) {
            // Months are included when their timestamp lies between startMonth and endMonth, both
            // ends inclusive.
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                revisedMonthlyTotals[idx] = getRevisedMonthlyTotal(monthlyTotals[idx]);
                forecastView.setEntry(idx, revisedMonthlyTotals[idx]);
            } else {
                // Months outside the range keep their totals so the spread below still covers
                // every month.
                revisedMonthlyTotals[idx] = monthlyTotals[idx];
            }
        }
        //now we have to spread (do this using UserDefined spread distribution based on 
        //the updated month level totals
        double[] distroBasedOnMonthlyTotals = new double[revisedMonthlyTotals.length];
        for (int idx = 0; idx < revisedMonthlyTotals.length; idx++) {
            distroBasedOnMonthlyTotals[idx] = revisedMonthlyTotals[idx].doubleValue();
        }
        // The monthly totals themselves serve as spread weights, starting at the first timestamp,
        // so the lower levels follow the revised month totals.
        UserDefined userDefined = new UserDefined(timestamps.get(0),
                MeasureUnit.MONTH, distroBasedOnMonthlyTotals);
        salaryItem.applySpreadMethod(userDefined);

    }
    
    
    /**
     * Adjusts the base Wage Rate of a SalaryDataItem of WAGE_RATE Forecast Type by the given percent
     * for the months between start month and end month.
     * @param salaryItem
     */
    protected void adjustBaseWageRate(SalaryDataItem salaryItem) {
    	
    //don't adjust if the JC matches one present in a previously processed list when that constructor is used
    	if(processedLeafJobCodes != null && processedLeafJobCodes.contains(salaryItem.getMap().get(DimensionsEnum.JOB_CODE))) return;
    //don't adjust if the JC and employee match ones present in a previously processed list when that constructor is used
    	if(processedJobCodeEmployeeCombinations != null){
    		// A fresh list compares equal to a stored pair by element, in job code then employee
    		// order.
    		List<DimensionInterface> jobCodeEmployeeCombo = new ArrayList<DimensionInterface>(2);
    		jobCodeEmployeeCombo.add(salaryItem.getMap().get(DimensionsEnum.JOB_CODE));
    		jobCodeEmployeeCombo.add(salaryItem.getMap().get(DimensionsEnum.EMPLOYEE));
    		if(processedJobCodeEmployeeCombinations.contains(jobCodeEmployeeCombo)) return;
    	} 
        // Only the monthly hourly wage rates are changed.
        VariableExpenseView monthlyWageRateView = salaryItem.getSalaryCalculationEntryView().getHourWageViewByTime(MeasureUnit.MONTH, SalaryDataItem.getForCalcsNonProdnProd(), true);
        List<Date> timestamps = salaryItem.getDateTimestamps();
        AbstractRate[] monthlyRates = monthlyWageRateView.getRates();
        //sanity check only... one rate for each timestamp
        assert timestamps.size() == monthlyRates.length;
        for (int idx = 0; idx < monthlyRates.length; idx++) {
            // Same inclusive date test as for direct-entry totals.
            if (!timestamps.get(idx).before(startMonth) && !timestamps.get(idx).after(endMonth)) {
                // Each month in range is raised by the same percentage.
                AbstractRate revisedMonthlyRate = monthlyRates[idx].increaseBy(getPercentageChange());
                monthlyWageRateView.setRate(idx, revisedMonthlyRate);
            } 
        }
    	// record this JC in the processed list if applicable
    	if(processedLeafJobCodes != null) processedLeafJobCodes.add(salaryItem.getMap().get(DimensionsEnum.JOB_CODE));
    	// record this JC/Employee combo in the processed list if applicable
    	if(processedJobCodeEmployeeCombinations != null){
    		List<DimensionInterface> jobCodeEmployeeCombo = new ArrayList<DimensionInterface>(2);
    		jobCodeEmployeeCombo.add(salaryItem.getMap().get(DimensionsEnum.JOB_CODE));
    		jobCodeEmployeeCombo.add(salaryItem.getMap().get(DimensionsEnum.EMPLOYEE));
    		// Recorded after adjusting, so a later item with the same job code and employee is
    		// skipped.
    		processedJobCodeEmployeeCombinations.add(jobCodeEmployeeCombo);
    	}

    }
}

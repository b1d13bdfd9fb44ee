/*
 * Job-code level salary calculation view that works over the detail-level items of a
 * SalaryJobCodeLevelItem. Read views such as base salary, fixed salary and differentials build one
 * view per detail item and combine them with a null-free roll-up. Variable salary is total minus
 * fixed. A base salary written at job-code level is turned into wages: at the minimum granularity
 * it goes through a BaseSalaryView over the summed detail hours, and for a yearly total it becomes
 * a wage rate equal to the total divided by projected yearly hours. The inner views hold only a
 * unit and flavor list and recompute on every getEntries call.
 */
package com.renmevel.budget.salary;

import com.renmevel.budget.differential.DifferentialType;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.ReadOnlyException;
import com.renmevel.budget.domain.VariableExpenseView;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.spread.DifferentialUserDefinedSpreadMethod;
import com.renmevel.budget.wagerate.AbstractWageRateDataItem;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.PayTypeFlavor;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;

import java.util.ArrayList;
import java.util.List;

public class CalculationJobCodeLevelViewImpl extends CalculationPayTypeGroupEntryView implements CalculationJobCodeLevelView { 

    public CalculationJobCodeLevelViewImpl(SalaryDataItem salaryDataItem)
    {
        super(salaryDataItem);
    }

    /**
     * Unchecked cast; the data item passed to the constructor must be a SalaryJobCodeLevelItem, or
     * later calls fail with ClassCastException.
     */
    public SalaryJobCodeLevelItem<AbstractWageRateDataItem, SalaryDetailLevelItem> getSalaryJobCodeLevelItem()
    {
        return (SalaryJobCodeLevelItem<AbstractWageRateDataItem, SalaryDetailLevelItem>) getSalaryDataItem();
    }

    @Override
    public ForecastEntryView getDifferentialsByTime(MeasureUnit unit){
        return new DifferentialJobCodeView(unit);
    }

    /**
     * Read-only view summing the differentials of every detail item. Entries are recomputed on
     * each call.
     */
    private class DifferentialJobCodeView implements ForecastEntryView{

        private MeasureUnit unit;

        DifferentialJobCodeView(MeasureUnit unit) {
            this.unit = unit;
        }

        @Override
        public AbstractQuantity[] getEntries(){
            AbstractQuantity[] retEntries;

            retEntries = getAllPayTypeDifferentialEntriesByMonth();
            // When the roll-up already has the size the unit expects, it is returned as is;
            // otherwise the data item rolls it up to a year.
            if (retEntries!=null && retEntries.length == EntryViewUtil.unitToSize(unit)){
                return retEntries;
            }
            return getSalaryDataItem().rollUpToYear(retEntries);
        }

        @Override
        public void setEntry(int index, AbstractQuantity value){
            throw new UnsupportedOperationException();
        }

        private AbstractQuantity[] getAllPayTypeDifferentialEntriesByMonth(){
            List<ForecastEntryView> diffViews = new ArrayList<ForecastEntryView>();
            ForecastEntryView diffView;
            for (SalaryDetailLevelItem item :
                    getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()) {

                diffView = item.getSalaryCalculationEntryView().getDifferentialsByTime(unit);
                diffViews.add(diffView);
            }

            return EntryViewUtil.buildNullFreeRollUpView(diffViews, unit).getEntries();
        }
    }

    /**
     * Sets the base wage rate on the hour wage view of all pay types.
     * @param valueToSet
     * @param unit
     */
    public void setBaseWageRates(int index, AbstractRate valueToSet, MeasureUnit unit) {
        // The rate is written to the hour-wage view that covers all pay type flavors, so one call
        // sets the base rate for every pay type at that index.
        VariableExpenseView hourWageView = getHourWageViewByTime(unit, PayTypeFlavor.getAll(), false);
        hourWageView.setRate(index, valueToSet);
    }

    public void setBaseSalaries(int index, AbstractQuantity valueToSet, MeasureUnit unit) {
        List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();

        MeasureUnit minUnit = getSalaryDataItem().getMinGranularity();
        // Only the double value of the input is kept. It is raised by 1e-08 and rebuilt as a money
        // quantity with precision 5.
        AbstractQuantity value = MoneyQuantity.create(valueToSet.doubleValue() + 1e-08, 5);
        // These arrays start as nulls sized for the minimum unit and stay that way when no detail
        // item qualifies.
        AbstractQuantity[] detailHours =  new AbstractQuantity[EntryViewUtil.unitToSize(minUnit)];
        AbstractQuantity[] detailBaseSalaris =  new AbstractQuantity[EntryViewUtil.unitToSize(minUnit)];
        ForecastEntryView baseSalaryView;
        int count = 0;

        if(getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()!=null &&
                !getSalaryJobCodeLevelItem().getSalaryDetailLevelItems().isEmpty()) {

            for (SalaryDetailLevelItem detail : getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()){
                baseSalaryView = detail.getSalaryCalculationEntryView().getBaseSalaryViewByTime(minUnit, SalaryDataItem.getForCalcsNonProdnProd());
                // A detail contributes only when its base salary view is a BaseSalaryView and its
                // pay type is not NONE_ACCUMULATE_HOURS. The first such detail seeds the hour and
                // salary arrays, and each later one is added period by period.
                if (baseSalaryView instanceof BaseSalaryView && detail.getSalaryCalculationEntryView().isAccumulateHoursPayType()!=PayType.NONE_ACCUMULATE_HOURS){
                    if (count == 0){
                        detailHours = ((BaseSalaryView)baseSalaryView).getHours();
                        detailBaseSalaris = ((BaseSalaryView)baseSalaryView).getEntries();
                    }else{
                        detailHours = EntryViewUtil.sumAbstractQuantityArrays(detailHours, ((BaseSalaryView)baseSalaryView).getHours());
                        detailBaseSalaris = EntryViewUtil.sumAbstractQuantityArrays(detailBaseSalaris, ((BaseSalaryView)baseSalaryView).getEntries());
                    }
                    count++;
                }
            }
        }
        EntryViewUtil.buildNullFreeRollUpView(viewList, minUnit);
        // The combined view uses the summed hours and the data item's wage rate view, both at
        // minimum granularity.
        baseSalaryView = new BaseSalaryView(detailHours, getSalaryDataItem().getWages().getRateByTime(minUnit), minUnit);

        // When the caller's unit is the minimum granularity, the value is passed straight to
        // setEntry of the combined view at the same index.
        if (minUnit == unit){
            baseSalaryView.setEntry(index, value);
        }else if (MeasureUnit.YEAR == unit){
            // Periods before this index are actuals; only periods from here on are projected.
            int projectedStart = getSalaryDataItem().getProjectionMinUnitStartIdx();
            //This aggregates the actuals - set it to zero.
            for(int i=0; i < projectedStart;i++){
                detailHours[i] = StatisticQuantity.create(0d, SpreadPrecision.instance().getHoursPrecision());
            }

            // For example, with a monthly minimum unit the ratio is 12, and rolling up gives a
            // single yearly hours total in element 0.
            int rollupRatio = MeasureUnit.getRatio(MeasureUnit.YEAR, minUnit);
            AbstractQuantity[] hoursYsar = EntryViewUtil.rollUp(detailHours, rollupRatio,  false);

            // No yearly hours to derive a wage rate from
            if (hoursYsar[0] == null || hoursYsar[0].doubleValue()==0)
                return;

            // Example: a yearly salary of 52000 over 2080 projected hours gives a rate of 25. The
            // rate keeps two more digits than the configured rate precision.
            AbstractRate newRate = MoneyPerStatistic.create(value.doubleValue()/hoursYsar[0].doubleValue(), SpreadPrecision.instance().getRatePrecision()+2);
            VariableExpenseView wagesView = getSalaryDataItem().getWages().getRateByTime(unit);
        	// The derived rate is written at index 0 of the yearly wage rate view.
        	setWageRateForWagesView(unit,wagesView,0,newRate);
        }
    }

    public VariableExpenseView getWageRateByTime(MeasureUnit unit) {
        return getSalaryDataItem().getWages().getRateByTime(unit);
    }

    @Override
    public ForecastEntryView getFixedSalariesByTime(MeasureUnit unit) {

        // With no detail list, a money null view of the requested unit is returned instead of a
        // roll-up.
        if(getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()==null)
        {
        	return EntryViewUtil.buildMoneyNullView(unit);
        }
        
    	List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
    	
        for (SalaryDetailLevelItem detail : getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()){
           viewList.add(detail.getFixedEntryByTime(unit));
        }
        
        return EntryViewUtil.buildNullFreeRollUpView(viewList, unit);
    }

    @Override
    public ForecastEntryView getVariableSalariesByTime(final MeasureUnit unit) {

        // An anonymous view recomputes total and fixed salaries on every read, so it reflects
        // later changes to either.
        return new ForecastEntryView(){

        @Override
        public AbstractQuantity[] getEntries() {
            AbstractQuantity[] val1 =  getTotalSalariesByTime(unit).getEntries();
            AbstractQuantity[] val2 =  getFixedSalariesByTime(unit).getEntries();
            return EntryViewUtil.subStractAbstractQuantityArrays(val1, val2);
        }
        @Override
        public void setEntry(int index, AbstractQuantity value) {
            throw new ReadOnlyException();
        }
        };
    }

        /**
         * The raise base is the base salary without employee salary lines, plus the job code's
         * differentials from factor-type items, added period by period.
         */
        @Override
    protected AbstractQuantity[] sumSalaryToCalculateRaises(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList){
        AbstractQuantity[] val1 =  getBaseSalaryViewByTimeWithoutEmployee(unit, payTypeFlavorList).getEntries();
        AbstractQuantity[] val2 =  getSalaryJobCodeLevelItem().getDifferentialFromFactorTypeItems(unit);
        return EntryViewUtil.sumAbstractQuantityArrays(val1, val2);
    }


    /**
     * Spreads a total differential across the detail items whose differential type is
     * DIRECT_ENTRY.
     */
    private void updatePayTypeDifferential(AbstractQuantity totalValue){

        List<SalaryDetailLevelItem> directEntryDiffItems = new ArrayList<SalaryDetailLevelItem>();
        List<Integer> indexList = new ArrayList<Integer>();
        int index=0;
        int size;
        for (SalaryDetailLevelItem item :
                getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()) {
            // Each matching item is remembered together with its position in the full detail list,
            // so values can later be written back at that position.
            if (item.hasDifferentials() &&
                    item.hasDifferentials() &&
                    DifferentialType.DIRECT_ENTRY == item.getPayTypeDifferential().getDifferentialType()){
                directEntryDiffItems.add(item);
                indexList.add(index);
            }
            index++;
        }

        size = directEntryDiffItems.size();
        if (size > 0){
            // Every spread input is the same value: the first yearly entry of this job code's
            // combined differential view.
            ForecastEntryView diffView = getDifferentialsByTime(MeasureUnit.YEAR);
            AbstractQuantity [] quantities = EntryViewUtil.initMoneyEntries(size);
            for(int i = 0; i < size; i++){
                SalaryDetailLevelItem item = directEntryDiffItems.get(i);
                quantities[i] = diffView.getEntries()[0];
            }

            DifferentialUserDefinedSpreadMethod spread = new DifferentialUserDefinedSpreadMethod(quantities);
            // The total is divided using the weights from the user-defined spread method, and the
            // results are converted back to quantities of the same kind as the yearly differential
            // entry.
            AbstractNumber[] rawNums = totalValue.spread(spread.getWeights(0, size));
            AbstractQuantity[] distributeVals = EntryViewUtil.convertFromAbstractNumber(diffView.getEntries()[0], rawNums);
            for(int i = 0; i < size; i++){
                index = indexList.get(i);
                diffView.setEntry(index, distributeVals[i]);

            }
        }
    }

    /**
     * View of fixed salary over a given list of detail items, always computed monthly and rolled
     * up to a year when a yearly size is needed.
     */
    private class FixedEntryView implements ForecastEntryView{

        private MeasureUnit unit;
        private List<SalaryDetailLevelItem> detailItems;

        public FixedEntryView(MeasureUnit unit, List<SalaryDetailLevelItem> detailItems){
            this.unit = unit;
            this.detailItems = detailItems;
        }

        @Override
        public AbstractQuantity[] getEntries(){
            AbstractQuantity[] retEntries = calculateFixedSalaryForStatisticVolume(detailItems, MeasureUnit.MONTH);
            if (retEntries.length == EntryViewUtil.unitToSize(unit))
                return retEntries;
            return getSalaryDataItem().rollUpToYear(retEntries);
        }

        @Override
        public void setEntry(int index, AbstractQuantity value){
            throw new UnsupportedOperationException();
        }

        /**
         * For each item it collects total salaries, the hours of pay types that accumulate hours,
         * and the fixed hours from the item's statistic-volume forecast method. It then combines
         * these into one array period by period.
         */
        private AbstractQuantity[] calculateFixedSalaryForStatisticVolume(List<SalaryDetailLevelItem> itemsByStat, MeasureUnit unit){


             List<ForecastEntryView> totalSalViews = new ArrayList<ForecastEntryView>();
             List<ForecastEntryView> accumulatHourViews = new ArrayList<ForecastEntryView>();

             AbstractQuantity[] fixedHourViewRollup = EntryViewUtil.initMoneyEntries(unit);
             AbstractQuantity[] fixedHours = null;

             List<ForecastEntryView> notRollupSalViews = new ArrayList<ForecastEntryView>();

             for(SalaryDetailLevelItem item: itemsByStat){
                totalSalViews.add(item.getSalaryCalculationEntryView().getTotalSalariesByTime(unit));

                // Only hours of pay types that accumulate hours are collected
                if (item.getHoursLineItem() != null &&
                        item.getSalaryCalculationEntryView().isAccumulateHoursPayType() == PayType.ACCUMULATE_HOURS){
                    accumulatHourViews.add(item.getHoursLineItem().getEntryByTime(unit, PayTypeFlavor.getAll()));
                }

                notRollupSalViews.add(item.getSalaryCalculationEntryView().getTotalSalariesByTime(unit));
                
                // The cast requires the hours line's forecast method to be a StatisticVolume. When
                // an item has no hours line, the fixed hours from the previous item are kept.
                if (item.getHoursLineItem()!=null)
                	fixedHours = ((StatisticVolume)item.getHoursLineItem().getForecastMethod()).getFixed();

                fixedHourViewRollup = EntryViewUtil.sumAbstractQuantityArrays(fixedHourViewRollup, fixedHours);

             }
             AbstractQuantity[] totalSalViewRollup = EntryViewUtil.buildNullFreeRollUpView(totalSalViews, unit).getEntries();
             AbstractQuantity[] accumulatHourViewRollup = EntryViewUtil.buildNullFreeRollUpView(accumulatHourViews, unit).getEntries();
             AbstractQuantity[] notRollupSalViewRollup = EntryViewUtil.buildNullFreeRollUpView(notRollupSalViews, unit).getEntries();


             AbstractQuantity[] fixedSals = EntryViewUtil.initMoneyEntries(unit);
             for (int idx=0;idx<fixedSals.length;idx++){

                 // Per period this multiplies total salary by the sum of the not-rolled-up salary
                 // and the ratio of fixed hours to accumulating hours.
                 fixedSals[idx] =  totalSalViewRollup[idx].multiply(fixedHourViewRollup[idx].dividedBy(accumulatHourViewRollup[idx]).add(notRollupSalViewRollup[idx]));
             }
            return fixedSals;
        }
    }



    /**
     * Keeps only wage-rate detail items whose hours line is forecast by statistic volume. Items
     * without an hours line are skipped.
     */
    protected List<SalaryDetailLevelItem> getSalaryDetailDataItemByStatisticVol(){
        List<SalaryDetailLevelItem> volItems = new ArrayList<SalaryDetailLevelItem>();
        for (SalaryDetailLevelItem item : getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()){
            if (item.isWageRate()){
                if (item.getHoursLineItem()!=null){
                    if (item.getHoursLineItem().getForecastMethod().getType() == Forecast.STATISTIC_VOLUME){
                        volItems.add(item);
                    }
                }

            }
        }

        return volItems;
    }

	/**
	 * Entries are always at the data item's minimum granularity and cover both non-productive and
	 * productive flavors, without employee salary lines.
	 */
	@Override
	public AbstractQuantity[] getJobCodeBaseSalaryForRaiseDistribution(MeasureUnit unit) {
		// Sum of the base salaries of all pay types, without employee salary lines
		AbstractQuantity [] totalGroupBaseSalary = getBaseSalaryViewByTimeWithoutEmployee(
				getSalaryDataItem().getMinGranularity(), SalaryDataItem.getForCalcsNonProdnProd()).getEntries();
		
		return totalGroupBaseSalary;
	}

    /**
     * The returned view is writable: setting an entry routes to setBaseSalaries with the view's
     * unit.
     */
    @Override
    public ForecastEntryView getBaseSalaryViewByTime(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList) {
        return new WageRateRollUpView(unit, payTypeFlavorList);
    }
    /**
     * get job code base salary view by time without employee, using aggregation of sum of wage per pay type
     * @param unit
     * @param payTypeFlavorList
     * @return without employee sum of per pay type
     */
    public ForecastEntryView getBaseSalaryViewByTimeWithoutEmployee(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList) {
    	return new WageRateRollUpView(unit, payTypeFlavorList, true);
    }
    
    /**
     * Base-salary roll-up over all detail items. It can be built to skip employee salary lines;
     * the two-argument constructor keeps the filter off.
     */
    private class WageRateRollUpView implements ForecastEntryView {
        private MeasureUnit unit;
        private List<PayTypeFlavor> payTypeFlavorList;
        private boolean isFilterEmployee = false;

        private WageRateRollUpView(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList) {
            this.unit = unit;
            this.payTypeFlavorList = payTypeFlavorList;
        }
        
        // Here the boolean is to mark if the employee salary lines are filtered or not
        private WageRateRollUpView(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList, boolean filterEmployee) {
        	this.isFilterEmployee = filterEmployee;
            this.payTypeFlavorList = payTypeFlavorList;
            this.unit = unit;
        }

        @Override
        public AbstractQuantity[] getEntries() {
        	if(this.isFilterEmployee)
        	{
        		return getSumBaseSalaryWithoutEmployee(unit, payTypeFlavorList);
        	}
        	else
        	{
        		return getSumBaseSalary(unit, payTypeFlavorList);
        	}
        }

        @Override
        public void setEntry(int index, AbstractQuantity value) {
            // A write through this view changes wages rather than storing the salary itself, as
            // setBaseSalaries shows.
            setBaseSalaries(index, value, unit) ;
        }
    }


    private DifferentialUserDefinedSpreadMethod getSpreadMethod(AbstractQuantity[] existingVal){
        return new DifferentialUserDefinedSpreadMethod(existingVal);
    }

    /**
     * Spreads a yearly total, less the actuals already recorded, over projected periods, weighted
     * by detail hours.
     */
    private AbstractQuantity[] spreadBaseSalary(int index, AbstractQuantity totalValue, AbstractQuantity[] existingVal, AbstractQuantity[] detailHours){

        int rollupRatio =  MeasureUnit.getRatio(MeasureUnit.YEAR, getSalaryDataItem().getMinGranularity());
        int projectedStart = getSalaryDataItem().getProjectionMinUnitStartIdx();
        // With no actual periods the deducted amount is the total's null value. Otherwise it is
        // the negated sum of existing values from index 0 through the last actual period.
        AbstractQuantity negActuals = (projectedStart == 0) ?
              totalValue.valueOf(null) :
              totalValue.aggregate(existingVal, 0, getSalaryDataItem().getProjectionMinUnitStartIdx()-1).negate();

        // Example: with a yearly index of 0, a ratio of 12 and projection starting at period 3,
        // spreading starts at period 3.
        int startIdx = index*rollupRatio + projectedStart;
        DifferentialUserDefinedSpreadMethod spreadMethod = getSpreadMethod(detailHours);
        double[] weights = spreadMethod.getWeights(startIdx, rollupRatio-startIdx);
        AbstractNumber[] retQuantities = (totalValue.add(negActuals)).spread(weights);

        return EntryViewUtil.convertFromAbstractNumber(totalValue, retQuantities);
    }

    /**
     * Returns true as soon as one entry is neither null nor zero; an empty array gives false.
     */
    private boolean existingValuesNotNull(AbstractQuantity[] existingVal) {

        for (AbstractQuantity anExistingVal : existingVal) {
            if (!anExistingVal.isNull() && !anExistingVal.isZero()) {
                return true;
            }
        }
        return false;
    }



    /**
     * Rolls up every detail item's base salary view for the given flavors, with null entries left
     * out of the sum.
     */
    private AbstractQuantity[] getSumBaseSalary(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList){
        List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
        for (SalaryDetailLevelItem detail : getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()){
           viewList.add(detail.getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, payTypeFlavorList));
        }
        return EntryViewUtil.buildNullFreeRollUpView(viewList, unit).getEntries();
    }

    private AbstractQuantity[] getSumBaseSalaryWithoutEmployee(MeasureUnit unit, List<PayTypeFlavor> payTypeFlavorList){
        List<ForecastEntryView> viewList = new ArrayList<ForecastEntryView>();
        for (SalaryDetailLevelItem detail : getSalaryJobCodeLevelItem().getSalaryDetailLevelItems()){
        	// Don't include employee salary lines
        	if(detail instanceof SalaryDetailDataItem)
        	{
        		// Only SalaryDetailDataItem details forecast by EMPLOYEE_SALARIES are skipped.
        		// Other detail types, and details with no forecast method, are included.
        		if(((SalaryDetailDataItem)detail).getForecastMethod() != null 
        			&& Forecast.EMPLOYEE_SALARIES == ((SalaryDetailDataItem)detail).getForecastMethod().getType())
        		{
        			continue;
        		}
        	}
            viewList.add(detail.getSalaryCalculationEntryView().getBaseSalaryViewByTime(unit, payTypeFlavorList));
        }
        return EntryViewUtil.buildNullFreeRollUpView(viewList, unit).getEntries();
    }

}

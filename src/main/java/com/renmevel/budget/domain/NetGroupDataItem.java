/*
 * Combines several entry views into one net figure per period. The constructor sorts views by the
 * category code of their ACCOUNT dimension into a revenue list and an expense list, and keeps only
 * those two lists. Each entry getter asks every kept view for its entry in the requested unit and
 * passes the expense and revenue results to NetRollUpView, which negates expenses against revenue
 * and aggregates period by period. Inflation entries from both lists go to one
 * InflationRollUpView, revenue first. The item is read-only: the raw-total and data-value methods
 * throw UnsupportedOperationException.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.numerics.AbstractQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * data item implementation that wraps a list of other data item values and returns
 * the net (revenue less expenses) of each get...()
 * 
 */
public class NetGroupDataItem extends GLDataItem {

    /**
     * Fixed key, also returned as the label and short label and used as the code of the synthetic
     * account built by getMap.
     */
    private final static String KEY = "netgroup";
    private final static String ACCT_CAT_DEDUCTION_CODE = "D";
    private final static String ACCT_CAT_EXPENSE_CODE = "E";
    private final static String ACCT_CAT_REVENUE_CODE = "R";

    /**
     * Filled only by the constructor; order follows the input list.
     */
    private List<EntryViewByTime> revViews = new ArrayList<EntryViewByTime>();
    private List<EntryViewByTime> expViews = new ArrayList<EntryViewByTime>();

    /**
     * sorts the given views into revenue and expense lists by their account category
     * 
     * @param views
     */
    public NetGroupDataItem(List<EntryViewByTime> views) {

        // Views with no ACCOUNT dimension, or whose category code matches none of the three
        // constants, end up in neither list and so never reach any total.
        for (EntryViewByTime view : views) {
            DimensionInterface dimInterface = view.getMap().get(DimensionsEnum.ACCOUNT);
            if (dimInterface == null)
                continue;
            
            // The ACCOUNT dimension must be an AccountCode or the cast throws ClassCastException,
            // and its category must be non-null because its code is read.
            AccountCode acctcode = (AccountCode) dimInterface;
            AccountCategory category = acctcode.getAccountCategory();
            // Deduction and expense codes share one list, so NetRollUpView treats both alike and
            // negates them whenever revenue views are present.
            if (category.getCode().equals(ACCT_CAT_DEDUCTION_CODE) || category.getCode().equals(ACCT_CAT_EXPENSE_CODE)) {
                expViews.add(view);
            } else if (category.getCode().equals(ACCT_CAT_REVENUE_CODE)) {
                revViews.add(view);
            }
        }
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.DataItem#getEntryByTime(com.renmevel.budget.domain.
     * MeasureUnit)
     */
    @Override
    public ForecastEntryView getEntryByTime(MeasureUnit unit) {

        // The same pattern repeats in the base, fixed and total-fixed getters: new lists on each
        // call, one entry per kept view in list order, with expenses passed to NetRollUpView
        // before revenue.
        List<ForecastEntryView> forecastRevViews = new ArrayList<ForecastEntryView>(revViews.size());
        List<ForecastEntryView> forecastExpViews = new ArrayList<ForecastEntryView>(expViews.size());

        for (EntryViewByTime curItem : revViews) {
            forecastRevViews.add(curItem.getEntryByTime(unit));
        }
        for (EntryViewByTime curItem : expViews) {
            forecastExpViews.add(curItem.getEntryByTime(unit));
        }
        
        // If both lists are empty, the resulting view yields NullExpenseView's twelve placeholder
        // entries.
        return new NetRollUpView(forecastExpViews, forecastRevViews);
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.DataItem#getBaseEntryByTime(com.renmevel.budget.domain.
     * MeasureUnit)
     */
    @Override
    public ForecastEntryView getBaseEntryByTime(MeasureUnit unit) {

        List<ForecastEntryView> forecastRevViews = new ArrayList<ForecastEntryView>(revViews.size());
        List<ForecastEntryView> forecastExpViews = new ArrayList<ForecastEntryView>(expViews.size());

        for (EntryViewByTime curItem : revViews) {
            forecastRevViews.add(curItem.getBaseEntryByTime(unit));
        }
        for (EntryViewByTime curItem : expViews) {
            forecastExpViews.add(curItem.getBaseEntryByTime(unit));
        }
        
        return new NetRollUpView(forecastExpViews, forecastRevViews);
    }

    @Override
    public ForecastEntryView getFixedEntryByTime(MeasureUnit unit) {
        
        List<ForecastEntryView> forecastRevViews = new ArrayList<ForecastEntryView>(revViews.size());
        List<ForecastEntryView> forecastExpViews = new ArrayList<ForecastEntryView>(expViews.size());
        
        for (EntryViewByTime curItem : revViews) {
            forecastRevViews.add(curItem.getFixedEntryByTime(unit));
        }
        for (EntryViewByTime curItem : expViews) {
            forecastExpViews.add(curItem.getFixedEntryByTime(unit));
        }
        
        return new NetRollUpView(forecastExpViews, forecastRevViews);
    }

    /**
     * fixes total amounts rather than the individual entries
     * 
     * @see com.renmevel.budget.domain.DataItem#getTotalFixedEntryByTime(com.renmevel.budget.domain.MeasureUnit)
     */
    @Override
    public ForecastEntryView getTotalFixedEntryByTime(MeasureUnit unit) {
        List<ForecastEntryView> forecastRevViews = new ArrayList<ForecastEntryView>(revViews.size());
        List<ForecastEntryView> forecastExpViews = new ArrayList<ForecastEntryView>(expViews.size());

        for (EntryViewByTime curItem : revViews) {
            // Unlike the other getters this casts each view to GLDataItem, so every grouped view
            // must be one or ClassCastException is thrown here.
            forecastRevViews.add(((GLDataItem) curItem).getTotalFixedEntryByTime(unit));
        }
        for (EntryViewByTime curItem : expViews) {
            forecastExpViews.add(((GLDataItem) curItem).getTotalFixedEntryByTime(unit));
        }

        return new NetRollUpView(forecastExpViews, forecastRevViews);
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.DataItem#getInflationEntryByTime(com.renmevel.budget.domain.
     * MeasureUnit)
     */
    @Override    
    public InflationEntryView getInflationEntryByTime(MeasureUnit unit)
    {
        // One list sized for both kinds; revenue entries come before expense entries and nothing
        // is negated here.
        List<InflationEntryView> viewList = new ArrayList<InflationEntryView>(revViews.size() + expViews.size());

        for (EntryViewByTime curItem : revViews) {
            viewList.add(((GLDataItem) curItem).getInflationEntryByTime(unit));
        }
        for (EntryViewByTime curItem : expViews) {
            viewList.add(((GLDataItem) curItem).getInflationEntryByTime(unit));
        }

        return new InflationRollUpView(viewList);
    }

    /**
     * 
     * 
     * @see com.renmevel.budget.domain.DataItem#hasInflation()
     */
    @Override
    public boolean hasInflation() {
        
        // Returns on the first view that reports inflation, checking revenue views first; with no
        // views the result is false.
        for (EntryViewByTime view : revViews) {
            if (((GLDataItem) view).hasInflation())
                return true;
        }
        for (EntryViewByTime view : expViews) {
            if (((GLDataItem) view).hasInflation())
                return true;
        }
        return false;
    }
    
    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getKey()
     */
    @Override
    public String getKey() {
        return KEY;
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getLabel()
     */
    @Override
    public String getLabel() {
        // Label and short label both return the fixed key.
        return getKey();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getShortLabel()
     */
    @Override
    public String getShortLabel() {
        return getKey();
    }

    @Override
    protected boolean isNew() {
        return false;
    }

    @Override
    public AbstractQuantity[] getRawTotals() {
        // Raw totals cannot be read, set or cleared on this item; each of these calls throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setRawTotal(int index, AbstractQuantity val) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clearTotals() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<PeriodItemValue> getDataItemValues() {
        
        throw new UnsupportedOperationException();
    }

    /**
     * returns a dummy account code, categorized as revenue or expense when only one kind of view is present
     */
    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {

        // A new map and account code are built on each call. With only revenue views the code gets
        // the revenue category, and with only expense or deduction views it gets the expense
        // category. With both kinds or none, no category is set.
        Map<DimensionsEnum, DimensionInterface> dimMap = new HashMap<DimensionsEnum, DimensionInterface>();
        AccountCode dummyCode = new AccountCode(KEY);
        
        if (expViews.isEmpty() && ! revViews.isEmpty()) {

            dummyCode = new AccountCode(KEY);
            dummyCode.setAccountCategory(new AccountCategory(ACCT_CAT_REVENUE_CODE));
        }
        if (! expViews.isEmpty() && revViews.isEmpty()) {

            dummyCode = new AccountCode(KEY);
            dummyCode.setAccountCategory(new AccountCategory(ACCT_CAT_EXPENSE_CODE));
        }

        dimMap.put(DimensionsEnum.ACCOUNT, dummyCode);
        return dimMap;
    }
    
    @Override
    public void checkSync() {
        // nop
    }

}

/*
 * A forecast price row for one budget, entity and chargeable activity, holding one
 * ServiceLinePriceItemValue per period starting at the budget's start period. The create method
 * wires the dimensions, builds the period values and then sets up converters. setPrices is the
 * shared write path: adjustRateByPercent and clearPrices both build a full list of rates and pass
 * it there with a cutoff date. Periods are matched to values by position, so getDateTimestamps and
 * the price value list are expected to line up index by index.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.BaseDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class ServiceLinePriceItem extends BaseDataItem implements TrackingItem
{

    public ChargeableActivity getChargeableActivity()
    {
        return chargeableActivity;
    }

    public void setChargeableActivity(ChargeableActivity chargeableActivity)
    {
        this.chargeableActivity = chargeableActivity;
    }

    public List<ServiceLinePriceItemValue> getPriceValues()
    {
        return priceValues;
    }

    public void setPriceValues(List<ServiceLinePriceItemValue> priceValues)
    {
        this.priceValues = priceValues;
    }

    private ChargeableActivity chargeableActivity;
    private List<ServiceLinePriceItemValue> priceValues;

    /**
     * The budget must be set before createItemValues runs, because that method reads its start
     * period and type, and the entity is set first so that each value copies it. A FinancialSet
     * that is not a Budget and PersistentBudget fails the casts.
     */
    public static ServiceLinePriceItem create(FinancialSet bud, Entity entity, ChargeableActivity chargeableActivity, MeasureUnit timeIncrement)
    {
        ServiceLinePriceItem retItem;
        retItem = new ServiceLinePriceItem();
        retItem.setBudget((Budget) bud);
        retItem.setEntity(entity);
        retItem.setChargeableActivity(chargeableActivity);
        retItem.setPriceValues(retItem.createItemValues(retItem));
        retItem.initConverters(timeIncrement);
        return retItem;
    }

    public ServiceLineDataType getServiceLineDataType()
    {
        return ServiceLineDataType.CHARGE_ITEM_PRICES;
    }

    public DimensionsEnum[] getTrackingCacheKeySequence()
    {
        return new DimensionsEnum[] {};
    }

    /**
     * Fixed order of budget, entity, activity; the tracking key sequence returned above is empty.
     */
    public List<DimensionInterface> getTrackingCacheKey()
    {
        List<DimensionInterface> key = new ArrayList<DimensionInterface>();
        key.add(getBudget());
        key.add(getEntity());
        key.add(getChargeableActivity());
        return key;
    }

    public DomainType getType()
    {
        return getServiceLineDataType().getDomainType();
    }

    public Budget getBudget()
    {
        return budget;
    }

    public void setBudget(Budget budget)
    {
        this.budget = budget;
        // Keeps budgetId in step with the budget object; a null budget, or one that is not a
        // PersistentBudget, throws here.
        budgetId = ((PersistentBudget) budget).getObjectId();
    }

    public String getKey()
    {
        // Example: entity key E1, budget key B2 and activity key A3 give E1:B2::A3, and without an
        // activity the result is E1:B2: with one trailing colon.
        StringBuffer sb = new StringBuffer();
        sb.append(getKeyFromBaseObject(getEntity())).append(":");
        sb.append(getKeyFromBaseObject((PersistentBudget) this.getBudget()));
        sb.append(":");
        if (getChargeableActivity() != null)
        {
            sb.append(":");
            sb.append(getKeyFromBaseObject(this.getChargeableActivity()));
        }
        return sb.toString();
    }

    public ForecastEntryView getEntryByTime(MeasureUnit unit)
    {
        return getBaseEntryByTime(unit);
    }

    @Override
    public DimensionInterface[] getDimensionCoordinate()
    {
        return new DimensionInterface[] { getEntity(), getChargeableActivity() };
    }

    public DimensionInterface[] getDimensionCoordinateForMgr()
    {
        // Uses the activity's own department in place of the entity, and throws
        // NullPointerException if no activity is set.
        return new DimensionInterface[] { getChargeableActivity().getDepartmentCode(), getChargeableActivity() };
    }

    public List<ServiceLinePriceItemValue> createItemValues(ServiceLinePriceItem dataItem)
    {
        List<ServiceLinePriceItemValue> retList;
        ServiceLinePriceItemValue value;
        Date currentDate;
        int idx;

        retList = new LinkedList<ServiceLinePriceItemValue>();
        currentDate = dataItem.getBudget().getStartPeriodValue();
        // One value is made per period of the minimum unit, with each date advanced by next from
        // the budget start. The bound is evaluated again on every pass.
        for (idx = 0; idx < EntryViewUtil.unitToSize(dataItem.getMinUnit()); idx++)
        {
            value = dataItem.createNewDataItemValue(currentDate);
            value.setServiceLinePriceItem(dataItem);
            retList.add(value);
            currentDate = dataItem.getMinUnit().next(currentDate);
        }
        return retList;
    }

    public ServiceLinePriceItemValue createNewDataItemValue(Date currentDate)
    {
        return new ServiceLinePriceItemValue(this, currentDate);
    }

    /**
     * Periods on or after startMonth take the rate at the same index, and earlier ones are
     * rewritten with their current price. Example: with periods Jan to Apr and startMonth Mar, Jan
     * and Feb keep their prices while Mar and Apr get rates[2] and rates[3]. Only those indexes
     * are read from rates, but it must be long enough to reach them.
     */
    public void setPrices(List<AbstractRate> rates, Date startMonth)
    {
        List<ServiceLinePriceItemValue> priceValues;
        AbstractRate newPrice;
        List<Date> forecastedMonths;
        int idx = 0;

        priceValues = getPriceValues();
        forecastedMonths = getDateTimestamps();
        for (Date forecastedMonth : forecastedMonths)
        {
            // getPrices is rebuilt each pass, but it reads index idx before that index is written,
            // so an earlier period keeps its own value.
            newPrice = forecastedMonth.compareTo(startMonth) >= 0 ? rates.get(idx) : getPrices()[idx];
            priceValues.get(idx++).setTotal(newPrice);
        }
    }

    public void adjustRateByPercent(AbstractNumber adjustment, Date startMonth, Date endMonth)
    {
        List<Date> forecastedMonths;
        boolean adjustAllMonths;
        int idx = 0;
        List<ServiceLinePriceItemValue> rates;
        List<AbstractRate> revisedRates;
        AbstractPercentage percentChange;
        AbstractRate adjustedRate = null;

        forecastedMonths = getDateTimestamps();
        // A range matching the budget's full start and end applies the change to every period
        // without comparing dates.
        adjustAllMonths = getBudget().getStartPeriodValue().equals(startMonth) && getBudget().getEndPeriodValue().equals(endMonth);
        rates = getPriceValues();
        revisedRates = new ArrayList<AbstractRate>();
        // The adjustment must be an AbstractPercentage, or this cast throws ClassCastException.
        percentChange = (AbstractPercentage) adjustment;
        for (Date forecastedMonth : forecastedMonths)
        {
            // Because && binds tighter than ||, a period is adjusted either for a full-range
            // request or when it falls inclusively between startMonth and endMonth. Example: a
            // range of Feb to Mar over periods Jan to Apr applies increaseBy to Feb and Mar and
            // leaves Jan and Apr as they were.
            if (adjustAllMonths || (forecastedMonth.compareTo(startMonth) >= 0) && (forecastedMonth.compareTo(endMonth) <= 0))
            {
                adjustedRate = rates.get(idx).getPriceRate().increaseBy(percentChange);
            }
            else
            {
                adjustedRate = rates.get(idx).getPriceRate();
            }
            // idx always equals the list's size here, so this appends in period order.
            revisedRates.add(idx++, adjustedRate);
        }
        // Passing the budget start makes setPrices write every period, so the periods left
        // unadjusted are written back unchanged.
        setPrices(revisedRates, getBudget().getStartPeriodValue());
    }

    public AbstractRate[] getPrices()
    {
        // Array order follows the value list, and each entry is a new rate built from the stored
        // Double.
        AbstractRate[] prices = new AbstractRate[getPriceValues().size()];
        int idx = 0;
        for (ServiceLinePriceItemValue priceVal : getPriceValues())
        {
            prices[idx++] = priceVal.getPriceRate();
        }
        return prices;
    }

    public void setPrice(int index, AbstractRate newRate)
    {
        List<ServiceLinePriceItemValue> priceValues = getPriceValues();
        // The existing value object is updated in place, so the set call and setPriceValues store
        // the same list and object again. An out-of-range index throws IndexOutOfBoundsException.
        ServiceLinePriceItemValue newPriceVal = priceValues.get(index);
        newPriceVal.setTotal(newRate);
        priceValues.set(index, newPriceVal);
        setPriceValues(priceValues);
    }

    public boolean clearPrices()
    {
        AbstractRate nullRate;
        boolean retVal;
        List<AbstractRate> rates;
        AbstractRate[] originalRates;

        // One rate object built from a null Double is reused for every position of the replacement
        // list.
        nullRate = MoneyPerStatistic.create((Double) null, (SpreadPrecision.instance()).getRatePrecision());
        retVal = false;
        rates = new ArrayList<AbstractRate>();
        originalRates = getPrices();
        for (int i = 0; i < getPriceValues().size(); i++)
        {
            // Reports true only when some period from the projection start onward held a price that
            // is neither null nor zero.
            if (i >= getProjectionMinUnitStartIdx() && (!originalRates[i].isNull() && !originalRates[i].isZero()))
            {
                retVal = true;
            }
            rates.add(nullRate);
        }
        if (retVal)
        {
            // When nothing from the projection start onward had a price, no value is changed at all.
            setPrices(rates, getDateTimestamps().get(getProjectionMinUnitStartIdx()));
        }
        return retVal;
    }

    private Budget budget;
    /**
     * Rebuilt on every getMap call, so the starting map is never read.
     */
    private Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap()
    {
        retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.CHARGE_CODE, getChargeableActivity());
        return retMap;
    }

}

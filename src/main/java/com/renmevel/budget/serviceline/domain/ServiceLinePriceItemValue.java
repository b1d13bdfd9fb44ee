/*
 * Holds one period's price for a ServiceLinePriceItem as a nullable Double and exposes it as a
 * MoneyPerStatistic rate at the configured rate precision. The two-argument constructor copies the
 * parent item's id, entity and budget type and sets the period date, which is how
 * ServiceLinePriceItem builds its per-period values. getTotal and setTotal are the numeric paths
 * the parent uses to read and write prices.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("serial")
public class ServiceLinePriceItemValue extends AbstractDataItemValue
{
    /**
     * Leaves the parent, id, price and period unset, so getDimensionCoordinate throws until a
     * parent item is set.
     */
    public ServiceLinePriceItemValue()
    {
    }

    public ServiceLinePriceItemValue(ServiceLinePriceItem serviceLinePriceItem, Date currentDate)
    {
        setServiceLinePriceItem(serviceLinePriceItem);
        // The parent's id is copied once here and is not refreshed if the parent's id changes
        // later.
        this.setServiceLinePriceItemId(serviceLinePriceItem.getObjectId());
        setEntity(serviceLinePriceItem.getEntity());
        setDataType((serviceLinePriceItem.getBudget()).getType());
        setPeriodValue(currentDate);
    }

    public Double getPrice()
    {
        return price;
    }

    public void setPrice(Double price)
    {
        this.price = price;
    }

    public Long getServiceLinePriceItemId()
    {
        return serviceLinePriceItemId;
    }

    public void setServiceLinePriceItemId(Long serviceLinePriceItemId)
    {
        this.serviceLinePriceItemId = serviceLinePriceItemId;
    }

    public ServiceLinePriceItem getServiceLinePriceItem()
    {
        return serviceLinePriceItem;
    }

    public void setServiceLinePriceItem(ServiceLinePriceItem serviceLinePriceItem)
    {
        this.serviceLinePriceItem = serviceLinePriceItem;
    }

    private Long serviceLinePriceItemId;
    private Double price;
    private ServiceLinePriceItem serviceLinePriceItem;

    public ServiceLineDataType getServiceLineDataType()
    {
        return ServiceLineDataType.CHARGE_ITEM_PRICES;
    }

    public AbstractRate getPriceRate()
    {
        // A null price still yields a rate object, built from null, rather than null itself. Each
        // call builds a new rate, so changing the result does not write back to price.
        Double retVal = price == null ? null : new Double(price.doubleValue());
        return MoneyPerStatistic.create(retVal, (SpreadPrecision.instance()).getRatePrecision());
    }

    public AbstractRate getTotal()
    {
        return this.getPriceRate();
    }

    public void setTotal(Number number)
    {
        // Stores the number's double value, so any precision beyond a double is dropped, and null
        // clears the price.
        setPrice(number == null ? null : (Double) number.doubleValue());

    }

    @Override
    public DimensionInterface[] getDimensionCoordinate()
    {
        // Delegates to the parent item and throws NullPointerException if no parent is set.
        return serviceLinePriceItem.getDimensionCoordinate();
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap()
    {
        // retMap is not declared in this class, so it is an inherited field, and it is replaced
        // with a new map on every call.
        retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.DATASET_DATA_TYPE, getDataType());
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        return retMap;
    }

}

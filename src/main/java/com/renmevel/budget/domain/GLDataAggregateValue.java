/*
 * Pairs a GL data item value with a money amount and the dimensions it is grouped under, and
 * always reports the general ledger domain type.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.numerics.MoneyQuantity;

import java.util.HashMap;
import java.util.Map;

/**
 * Data structure holding a money value for a GL data item value, together with its dimension map.
 */
public class GLDataAggregateValue implements DimensionMap
{

    private GLDataItemValue glDataItemValue;

    private MoneyQuantity value;

    /**
     * Starts as an empty map, so getMap returns a usable map even before setMap is called.
     */
    private Map<DimensionsEnum, DimensionInterface> map= new HashMap<DimensionsEnum, DimensionInterface>();

    public GLDataItemValue getGLDataItemValue()
    {
        return glDataItemValue;
    }

    public void setGLDataItemValue(GLDataItemValue dataItemValue)
    {
        this.glDataItemValue= dataItemValue;
    }

    public MoneyQuantity getValue()
    {
        return value;
    }

    public void setValue(MoneyQuantity value)
    {
        this.value= value;
    }

    public void setMap(Map<DimensionsEnum, DimensionInterface> map)
    {
        // Keeps the caller's map itself, so later changes to that map show through getMap, which
        // returns the same instance.
        this.map= map;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.renmevel.domain.DimensionMap#getMap()
     */
    public Map<DimensionsEnum, DimensionInterface> getMap()
    {
        return map;
    }

    public DomainType getType()
    {
        return DomainType.GENERAL_LEDGER;
    }

}

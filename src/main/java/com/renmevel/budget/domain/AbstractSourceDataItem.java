/*
 * Adapts a data item for source datasets. It reports projected start indexes from the session
 * manager, routes minimum granularity through the parent's unit handling, and builds a dimension
 * map of financial set and entity. Spread and forecast methods are not supported: the getters
 * return null and the setters throw, while merge and checkSync do nothing.
 */
package com.renmevel.budget.domain;

import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Adds to related AbstractDataItem transient fields for source dataset data item representation bean.
 */
public abstract class AbstractSourceDataItem extends AbstractDataItem
{
	private static final Logger LOG = Logger.getLogger(AbstractSourceDataItem.class);

	/**
	 * Reassigned on every getMap call, so a map returned earlier is not changed by later calls.
	 */
	protected Map <DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
	
	/**
	 * Returns the projected index for the minimum granularity.
	 * @return projected index
	 */
	public int getProjectionMinUnitStartIdx() {
		// The session manager supplies the projected index for this item's minimum unit.
		return getSessMgr().getProjectedIndex(getMinGranularity());
	}

	/**
	 * Returns the projected index for the year granularity.
	 * @return projected index
	 */
	public int getProjectionYearStartIdx() {		
		// Same lookup as above, fixed to the YEAR unit.
		return getSessMgr().getProjectedIndex(MeasureUnit.YEAR);
	}
	
	 public MeasureUnit getMinGranularity(){
		 return super.getMinUnit();
	 }
	 
	 public void setMinGranularity(MeasureUnit minUnit){
		 // No field of its own: it reinitialises the parent's granularity, and the getter reads
		 // back the parent's minimum unit.
		 super.reinitGranualarity(minUnit);
	 }
	 
		@Override
		public Map<DimensionsEnum, DimensionInterface> getMap() {
		    // A fresh map holds only financial set and entity; subclasses add any further
		    // dimensions to it.
		    retMap = new HashMap<DimensionsEnum, DimensionInterface>();
			retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
			retMap.put(DimensionsEnum.ENTITY, getEntity());
			return retMap;
		}

	@Override
    public String getLabel()
    {
        return getKey();
    }
    
	@Override
    public String getShortLabel()
    {
        return getKey();
    }
    	
	@Override
    public void merge(Detachable copy)
    {
        // nop
    }
	
	@Override
	public SpreadMethod getSpreadMethod() {
			return null;
	}
	
	@Override
	public ForecastMethod getForecastMethod() {
			return null;
	}
	
    @Override
    public void setSpreadMethod(SpreadMethod spreadMethod)
    {
    	// Throws UnsupportedOperationException, so callers may read these methods as null but must
    	// never set them.
    	throw new UnsupportedOperationException();
    }
    
    @Override
    public void setForecastMethod(ForecastMethod forecastMethod)
    {
    	throw new UnsupportedOperationException();
    }
    
	@Override
	public void checkSync() {
		 // nop
	}
}

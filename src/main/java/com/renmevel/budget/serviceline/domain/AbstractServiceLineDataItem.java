/*
 * Holds a budget data item keyed by entity, service line and budget, optionally split by
 * practitioner and insurance plan code groups, with one value object per period that carries that
 * period's total. Each dimension is stored as an id plus a lazily loaded object: setting the id
 * drops the cached object, and the getter reloads it through GlobalDimensionManager on first use.
 * Totals move between callers and the per-period value list purely by list index, through
 * getRawTotals, setRawTotal and writeTotals, so list order must match period order. Merging a
 * detached copy merges the base state first and then the values pair by pair, while differing
 * spread or forecast methods are replaced and the old one is deleted or evicted from the long
 * session.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PeriodItemValue;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ForecastMethod;
import com.renmevel.budget.forecast.MaintainForecastMethod;
import com.renmevel.budget.spread.SpreadMethod;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.TrackingItem;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for data items kept per entity and service line, optionally split
 * by practitioner and insurance plan code groups.
 */
public abstract class AbstractServiceLineDataItem<V extends AbstractServiceLineDataItemValue>
extends AbstractDataItem
implements TrackingItem {

    /**
     * Each id pairs with the cached object of the same dimension declared below; the id is the
     * source of truth and the object is reloaded from it when null.
     */
    protected Long serviceLineId;
    protected Long practitionerCodeGroupId;
    protected Long insurancePlanCodeGroupId;
    protected ServiceLine serviceLine;
    protected PractitionerCodeGroup practitionerCodeGroup;
    protected InsurancePlanCodeGroup insurancePlanCodeGroup;
    protected List<V> dataItemValues;
    
    /**
     * Replaced by a fresh map on every getMap call, so this initial instance is only what the
     * field holds before the first call.
     */
    protected Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    
    /**
     * Builds one value per period for the given item, not for this instance: the first date is the
     * budget's start period, the count comes from EntryViewUtil.unitToSize of the item's minimum
     * unit, and each next date is minUnit.next of the previous one. For example, a unit size of 12
     * yields 12 values with successive period dates, in order.
     */
    protected List<V> createItemValues( @SuppressWarnings("rawtypes") AbstractServiceLineDataItem dataItem ) {
    	List<V> retList = new LinkedList<V>();
    	Date currentDate = dataItem.getBudget().getStartPeriodValue();
    	for( int idx = 0; idx < EntryViewUtil.unitToSize( dataItem.getMinUnit() ); idx++ ) {
    		AbstractServiceLineDataItemValue value = dataItem.createNewDataItemValue( currentDate);
    		// The cast is unchecked, so a subclass whose createNewDataItemValue returns another
    		// value type only fails later, where an element is used as V.
    		retList.add( (V)value);
    		currentDate = dataItem.getMinUnit().next(currentDate);
    	}
    	return retList;
    }
    
    /**
     * Like the three overrides after it, this only delegates to the superclass.
     */
    @Override
	protected void setFixed(int index, AbstractQuantity value) {
		super.setFixed(index, value);
	}
    
    @Override
    protected AbstractQuantity[] getBaseAmount() {
    	return super.getBaseAmount();
    }

    @Override
	protected AbstractQuantity[] getFixed() {
		return super.getFixed();
	}

	@Override
	protected void setBaseAmount(int index, AbstractQuantity value) {
		super.setBaseAmount(index, value);
	}

    public Long getServiceLineId() {
        return serviceLineId;
    }
    /**
     * Dropping the cached object makes the next getServiceLine load the object for the new id.
     */
    public void setServiceLineId( Long serviceLineId ) {
        this.serviceLineId = serviceLineId;
        // clear the cached object
        serviceLine = null;
    }

    public ServiceLine getServiceLine() {
    	// A lookup that returns null is not remembered, so each later call repeats the load.
    	if( serviceLine == null ) {
    		serviceLine = GlobalDimensionManager.loadById(getServiceLineId(), ServiceLine.class );
    	}
        return serviceLine;
    }
    public void setServiceLine( ServiceLine serviceLine ) {
    	// The id must be set first, because setServiceLineId clears the cache; assigning the
    	// object afterwards keeps it cached.
    	setServiceLineId(serviceLine==null?null:serviceLine.getObjectId());
        this.serviceLine = serviceLine;
    }
    
    public Long getPractitionerCodeGroupId() {
        return practitionerCodeGroupId;
    }
    public void setPractitionerCodeGroupId( Long practitionerCodeGroupId ) {
        this.practitionerCodeGroupId = practitionerCodeGroupId;
        // clear the cached object
        practitionerCodeGroup = null;
    }
    public Long getInsurancePlanCodeGroupId() {
        return insurancePlanCodeGroupId;
    }
    public void setInsurancePlanCodeGroupId( Long insurancePlanCodeGroupId ) {
        this.insurancePlanCodeGroupId = insurancePlanCodeGroupId;
        // clear the cached object
        insurancePlanCodeGroup = null;
    }
    

    public PractitionerCodeGroup getPractitionerCodeGroup() {
    	if( practitionerCodeGroup == null ) {
    		practitionerCodeGroup = GlobalDimensionManager.loadById(getPractitionerCodeGroupId(), PractitionerCodeGroup.class );
    	}
        return practitionerCodeGroup;
    }
    public void setPractitionerCodeGroup( PractitionerCodeGroup practitionerCodeGroup ) {
    	// Same order as in setServiceLine: the id setter clears the cache, so the object is
    	// assigned after it.
    	setPractitionerCodeGroupId( practitionerCodeGroup==null?null:practitionerCodeGroup.getObjectId());
        this.practitionerCodeGroup = practitionerCodeGroup;
    }

    public InsurancePlanCodeGroup getInsurancePlanCodeGroup() {
    	if( insurancePlanCodeGroup == null ) {
    		insurancePlanCodeGroup = GlobalDimensionManager.loadById(getInsurancePlanCodeGroupId(), InsurancePlanCodeGroup.class );
    	}
        return insurancePlanCodeGroup;
    }
    public void setInsurancePlanCodeGroup( InsurancePlanCodeGroup insurancePlanCodeGroup ) {
    	setInsurancePlanCodeGroupId( insurancePlanCodeGroup==null?null:insurancePlanCodeGroup.getObjectId());
        this.insurancePlanCodeGroup = insurancePlanCodeGroup;
    }

    @Override
    public Map<DimensionsEnum, DimensionInterface> getMap() {
        // A new map is built on each call, so maps handed out earlier are never changed. Budget,
        // entity and service line are always put, even when null; the two code groups are only
        // added when they load as non-null.
        retMap = new HashMap<DimensionsEnum, DimensionInterface>();
        retMap.put(DimensionsEnum.FINANCIAL_SET, getBudget());
        retMap.put(DimensionsEnum.ENTITY, getEntity());
        retMap.put(DimensionsEnum.SERVICE_LINE, getServiceLine());
        if(getInsurancePlanCodeGroup()!=null)
                retMap.put(DimensionsEnum.INSURANCE_PLAN_V4, getInsurancePlanCodeGroup());
        if(getPractitionerCodeGroup()!=null)
                retMap.put(DimensionsEnum.PRACTITIONER_V4, getPractitionerCodeGroup());
        return retMap;
    }
    
    public void setDataItemValues( List<V> dataItemValues ) {
    	this.dataItemValues = dataItemValues;
    }
    
    public List<V> getServiceLineDataItemValues() {
    	return dataItemValues;
    }
    
	@SuppressWarnings("unchecked")
	@Override
	protected List<PeriodItemValue> getDataItemValues() {
    	return DimensionInterfaceUtil.convert( dataItemValues, PeriodItemValue.class );
	}

	@Override
	public String getKey() {
		// Joins entity, service line and budget keys with colons, then adds a trailing colon. Each
		// present code group adds another colon before its key, so with no groups the result is
		// "E:S:B:" and with only a practitioner group it is "E:S:B::P".
		StringBuffer sb = new StringBuffer();
		sb.append( getKeyFromBaseObject( getEntity()));
		sb.append( ":" );
		sb.append( getKeyFromBaseObject( getServiceLine()));
		sb.append( ":" );
		sb.append( getKeyFromBaseObject( (PersistentBudget)getBudget()));
		sb.append( ":" );
		if( getPractitionerCodeGroup() != null ) {
			sb.append( ":" );
			sb.append( getKeyFromBaseObject( getPractitionerCodeGroup()));
		}
		if( getInsurancePlanCodeGroup() != null ) {
			sb.append( ":" );
			sb.append( getKeyFromBaseObject( getInsurancePlanCodeGroup()));
		}
		return sb.toString();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}
	
    @Override
    public void clearTotals() {
    	((MaintainForecastMethod)getForecastMethod()).clear();
    	// The empty total is built from the first period's total, so at least one value must
    	// exist, or indexing the empty array throws.
    	AbstractQuantity nullVal = getRawTotals()[0].valueOf( null );
    	for( AbstractServiceLineDataItemValue sdiv : getServiceLineDataItemValues()) {
    		sdiv.setTotal( nullVal );
    	}
    }

	@Override
	public AbstractQuantity[] getRawTotals() {
		List<V> values = getServiceLineDataItemValues();
		// The array has the same length and order as the value list, so index i is period i.
		AbstractQuantity retTotals[] = new AbstractQuantity[ values.size()];
		for( int idx = 0; idx < retTotals.length; idx++ ) {
			retTotals[idx] = (AbstractQuantity)values.get( idx ).getTotal();
		}
		return retTotals;
	}
	
    @Override
	public void setRawTotal( int index, AbstractQuantity val ) {
		getServiceLineDataItemValues().get( index ).setTotal( val );
	}


	@Override
    protected void writeTotals( AbstractQuantity[] totVals ) {
        List<V> values = getServiceLineDataItemValues();
        // every period needs a stored value to receive its total
        if( totVals.length != values.size()) {
            // The message names the data type, key and object id, so the affected row can be
            // found.
            throw new MissingDataException( "Bad Data:+" + getServiceLineDataType().name() + "+ [" + getKey() + "-" + getObjectId() + "] missing AbstractServiceLineDataItemValue in DB."  );
        }
        
        for( int idx = 0; idx < values.size(); idx++ ) {
        	setRawTotal( idx, totVals[idx] );
        }
    }
	@Override
	public void merge( Detachable copy ) {
		super.merge( copy );
		// Base fields are merged before the per-period values.
		mergeValues( copy );
	}
    protected void mergeValues( Detachable copy ) {
        AbstractServiceLineDataItem other = (AbstractServiceLineDataItem)copy;
        // Nothing is merged when this item has no values. Otherwise both lists are walked
        // together, pairing values by position, so they must be in the same period order.
        if( getServiceLineDataItemValues() != null && !getServiceLineDataItemValues().isEmpty()) {
            Detachable.Helper.mergeDetachable( getServiceLineDataItemValues().iterator(), other.getServiceLineDataItemValues().iterator());
        }
    }
	@Override
	protected void mergeSpread( AbstractDataItem otherCopy ){
        SpreadMethod ourSpread = getSpreadMethod();
        SpreadMethod otherSpread = otherCopy.getSpreadMethod();
        
    	// An equal spread method is kept. Otherwise the copy's method is adopted, and the replaced
    	// one is deleted from the database or, when that delete reports false, evicted from the
    	// long session.
    	if( ourSpread.equals( otherSpread )) {
    		return;
    	}
    	setSpreadMethod( otherSpread );
		if( !LongSessionUtil.deleteFromDBForSvcLine((Persistable)ourSpread)) {
			LongSessionUtil.evictFromLongSession((Persistable)ourSpread );
		}
	}
	
	@Override
	protected void mergeForecastMethod( AbstractDataItem otherCopy ){
		ForecastMethod ourForecast = getForecastMethod();
		ForecastMethod otherForecast = otherCopy.getForecastMethod();
        
    	// Methods of the same type are merged in place when they are Detachable and are otherwise
    	// left unchanged; only a change of type replaces the object.
    	if( ourForecast.getType().equals( otherForecast.getType())) {
    		if( ourForecast instanceof Detachable ) {
    			((Detachable)ourForecast).merge( (Detachable)otherForecast );
    		}
    		return;
    	}
    	
    	setForecastMethod( otherForecast );
    	// the adopted forecast method needs this item as its parent
    	((AbstractForecastMethod)getForecastMethod()).setParent( this );
		// The replaced method is removed as in mergeSpread: deleted, or evicted when the delete
		// reports false.
		if( !LongSessionUtil.deleteFromDBForSvcLine((Persistable)ourForecast)) {
			LongSessionUtil.evictFromLongSession((Persistable)ourForecast );
		}
	}
	
	/**
	 * @param unit
	 *            {@link MeasureUnit} corresponding to the entry being returned
	 */
	@Override
	public ForecastEntryView getEntryByTime( MeasureUnit unit ) {
		return getBaseEntryByTime(unit);	
	}

	@Override
	public DomainType getType() {
		return getServiceLineDataType().getDomainType();
	}
	
    public abstract <D extends AbstractServiceLineDataItemDocumentation> Set<D> getDataItemJustifications();
    
    public boolean isBaseFromBase() {
    	// True only when a forecast method exists and its type is OTHER_ENCOUNTERS; with no
    	// forecast method the result is false.
    	return( getForecastMethod() != null && Forecast.OTHER_ENCOUNTERS == getForecastMethod().getType());
    }
    public abstract ServiceLineDataType getServiceLineDataType();
    /**
     * Called by createItemValues once per period with that period's date.
     */
    public abstract AbstractServiceLineDataItemValue createNewDataItemValue(Date currentDate);
}

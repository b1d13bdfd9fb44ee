/*
 * Holds one period's value of a service line data item: its own copies of the entity, service
 * line, data type and code group dimensions, plus a total and fixed and variable costs. The
 * item-based constructor copies those dimensions from the owning item and stamps the period date.
 * Dimension ids and cached objects work as in the item class: setting an id drops the cached
 * object, and the getter reloads it through GlobalDimensionManager. Merging copies only the total
 * and the two costs from another value; dimensions and period stay as they are.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.domain.AbstractDataItemValue;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractNumber;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Date;

/**
 * Base class for the per-period values of a service line data item.
 */
public abstract class AbstractServiceLineDataItemValue
extends AbstractDataItemValue
implements Detachable, FactItem {
	
	/**
	 * Leaves every dimension, cost and the period unset.
	 */
	protected AbstractServiceLineDataItemValue() {
	}
	
	/**
	 * Reading the item's dimensions can trigger their lazy loads, and the item's budget must be
	 * non-null, because its type becomes this value's data type.
	 */
	protected AbstractServiceLineDataItemValue( AbstractServiceLineDataItem serviceLineItem, Date currentDate ) {

		// defaults some of the dimension values so caller does not have to remember to do it.
		setEntity( serviceLineItem.getEntity());
		setServiceLine( serviceLineItem.getServiceLine());
		setPractitionerCodeGroup( serviceLineItem.getPractitionerCodeGroup());
		setDataType( serviceLineItem.getBudget().getType());
        setInsurancePlanCodeGroup( serviceLineItem.getInsurancePlanCodeGroup());
        
		// the period this value belongs to
		setPeriodValue( currentDate  );
	}

	protected Long serviceLineId;
    protected Long practitionerCodeGroupId;
    protected Long insurancePlanCodeGroupId;
    protected ServiceLine serviceLine;
    protected PractitionerCodeGroup practitionerCodeGroup;
    protected InsurancePlanCodeGroup insurancePlanCodeGroup;

    public Long getServiceLineId() {
        return serviceLineId;
    }
    public void setServiceLineId( Long serviceLineId ) {
        this.serviceLineId = serviceLineId;
        // clear the cached object
        serviceLine = null;
    }

    public ServiceLine getServiceLine() {
    	if( serviceLine == null ) {
    		serviceLine = GlobalDimensionManager.loadById(getServiceLineId(), ServiceLine.class );
    	}
    	return serviceLine;
    }
    public void setServiceLine( ServiceLine serviceLine ) {
    	// The id is set before the object, because the id setter clears the cached object.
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
   public String getKey() {
		// Joins entity, service line and data type keys with single colons, then appends ":key"
		// for each present code group, giving for example "E:S:T:P:I". Unlike the item key, it
		// uses the data type instead of the budget and has no trailing or doubled colon.
		StringBuffer sb = new StringBuffer();
		sb.append( getKeyFromBaseObject( getEntity()));
		sb.append( ":" );
		sb.append( getKeyFromBaseObject( getServiceLine()));
		sb.append( ":" );
		sb.append( getKeyFromBaseObject( getDataType()));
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

    private Double fixedCost;
    private Double variableCost;
	public Double getFixedCost() {
		return fixedCost;
	}
	/**
	 * Wraps the stored cost as a money quantity at the currency precision from SpreadPrecision; a
	 * null cost is passed straight to MoneyQuantity.create.
	 */
	public AbstractQuantity getFixedCostQutity() {
		Double retVal = fixedCost == null?null:fixedCost;
		return MoneyQuantity.create( retVal, SpreadPrecision.instance().getCurrencyPrecision());
	}
	public void setFixedCost(Double fixedCost) {
		this.fixedCost = fixedCost;
	}

	public Double getVariableCost() {
		return variableCost;
	}
	
	/**
	 * Same as getFixedCostQutity, applied to the variable cost.
	 */
	public AbstractQuantity getVariableCostQutity() {
		Double retVal = variableCost == null?null:variableCost;
		return MoneyQuantity.create( retVal, SpreadPrecision.instance().getCurrencyPrecision());
	}

	public void setVariableCost(Double variableCost) {
		this.variableCost = variableCost;
	}
    public abstract ServiceLineDataType getServiceLineDataType();
	@Override
	public void merge( Detachable copy ) {
		// The copy must be an AbstractServiceLineDataItemValue, otherwise the cast throws
		// ClassCastException.
		AbstractServiceLineDataItemValue otherValue = (AbstractServiceLineDataItemValue)copy;
		setTotal( otherValue.getTotal());
		setFixedCost( otherValue.getFixedCost());
		setVariableCost( otherValue.getVariableCost());
	}
	/**
	 * The result type is chosen by the caller, so a mismatched type only fails at the caller's
	 * assignment.
	 */
	public abstract <T extends AbstractNumber> T getTotal();
	public abstract void setTotal( Number total );
}

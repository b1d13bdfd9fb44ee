/*
 * One row of a general-ledger distribution: an account and its percent of the total, linked to its
 * parent both by reference and by a copied parent id. The percent is stored as a Double and handed
 * out as a percentage at the precision set in SpreadPrecision, while setTotal takes any Number.
 * Key and dimension coordinate are taken from the parent, and merge copies the percent from a
 * detached copy.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;

import java.util.Map;

public class ServiceLineCostComponentDistributionToGLDetail extends BaseObject implements FactItem, Detachable
{
    /**
     * Copied from the parent only by the two-argument constructor;
     * setCostComponentDistributionToGL does not update it.
     */
    private Long costComponentDistributionToGLId;
    
    private AccountCode glAccount;
	private Double percentValue; // this value represents % total, not a % of the row data distributed amongst the entities
    private ServiceLineCostComponentDistributionToGL costComponentDistributionToGL;
    
    public final static String KEY_LINK = ":";
    
    
    public ServiceLineCostComponentDistributionToGLDetail() {
    }  
    
	public ServiceLineCostComponentDistributionToGLDetail(final ServiceLineCostComponentDistributionToGL costCompDistro,
			final AccountCode acct) {
		// The parent must not be null, since its object id is read right after the reference is
		// stored.
		setCostComponentDistributionToGL(costCompDistro);
		setCostComponentDistributionToGLId(costCompDistro.getObjectId());
		setGlAccount(acct);
	}
	
	/**
	 * Leaves both parent reference and parent id null; getKey and getDimensionCoordinate throw
	 * NullPointerException until a parent is set.
	 */
	public ServiceLineCostComponentDistributionToGLDetail(final AccountCode acct) {
		setGlAccount(acct);
	}
    
    public ServiceLineCostComponentDistributionToGL getCostComponentDistributionToGL()
    {
        return costComponentDistributionToGL;
    }
    
    public void setCostComponentDistributionToGL(ServiceLineCostComponentDistributionToGL costComponentDistributionToGL)
    {
        this.costComponentDistributionToGL = costComponentDistributionToGL;
    }

	public Double getPercentValue() {
		return percentValue;
	}

	public void setPercentValue(Double percentValue) {
		this.percentValue = percentValue;
	}

	public AccountCode getGlAccount() {
		return glAccount;
	}

	public void setGlAccount(AccountCode glAccount) {
		this.glAccount = glAccount;
	}

	public Long getCostComponentDistributionToGLId() {
		return costComponentDistributionToGLId;
	}

	public void setCostComponentDistributionToGLId(
			Long costComponentDistributionToGLId) {
		this.costComponentDistributionToGLId = costComponentDistributionToGLId;
	}

	@Override
	public DomainType getType() {
		return DomainType.SERVICE_COST_DISTRO_TO_GL;
	}
    
	public AbstractPercentage getDistributionPercent() {
		// A null percent stays null on its way to Percentage.create; otherwise a new Double of the
		// same value is passed.
		Double retVal = percentValue == null ? null : new Double( percentValue.doubleValue());
		return Percentage.create( retVal, SpreadPrecision.instance().getPercentagePrecision() );
	}
    
	public AbstractPercentage getTotal() {
		return getDistributionPercent();
	}
	
	public void setTotal(final Number number) {
		// Any Number is reduced to its double value, e.g. BigDecimal 100 is stored as 100.0; null
		// clears the percent.
		setPercentValue((number == null) ? null : Double.valueOf( number.doubleValue()));
	}


	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// dummy
		return null;
	}

	@Override
	public void setEntity(Entity entity) {
		// The row holds no entity of its own; both entity accessors throw
		// UnsupportedOperationException, and the entity is available through the parent's
		// coordinate.
		throw new UnsupportedOperationException();
	}

	@Override
	public Entity getEntity() {
		throw new UnsupportedOperationException();
	}
    
	// arrays
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		return costComponentDistributionToGL.getDimensionCoordinate();
	}

	public String getShortLabel() {
		return getKey();
	}

	public String getLabel() {
		return getKey();
	}

	@Override
	public String getKey() {
        // Starts with a separator, then the parent key and the account key, e.g. parent
        // "E1:B2:D3:C4" and account "A9" give ":E1:B2:D3:C4:A9".
        StringBuffer sb = new StringBuffer();

        sb.append(KEY_LINK);
        sb.append(this.costComponentDistributionToGL.getKey());
        sb.append(KEY_LINK);
        sb.append(getKeyFromBaseObject(getGlAccount()));
        return sb.toString();        
	}

	@Override
	public void merge(Detachable copy) {
		
		ServiceLineCostComponentDistributionToGLDetail otherValue = (ServiceLineCostComponentDistributionToGLDetail) copy;
		
		// we'd better be in-step here
		mergeTotal( otherValue);
	}
	
	private void mergeTotal( ServiceLineCostComponentDistributionToGLDetail otherValue) {
		
		Double ourTotal = getPercentValue();
		Double otherTotal = otherValue.getPercentValue();

		// When the helper finds both values equivalent the current value is kept; otherwise the
		// copy's value wins, even when it is null.
		if( Detachable.Helper.checkForEquivalence(ourTotal, otherTotal)) {
    		return;
    	}
				
		// no? take the other value
		setPercentValue( otherTotal);
	}

}

/*
 * Adapts one StandardCostOtherInput to a line item scoped to a time selection, in the same way as
 * the equipment line item but priced by the miscellaneous code's unit cost. Average quantity and
 * frequency are read and written on the input for the first element of the time list, cast to
 * TimeSelection. With no time set, getters return zero values and setters return without storing
 * anything. getDirectCost multiplies quantity by unit cost and applies the frequency, while labels
 * and key come from the input and its line-item dimension.
 */
package com.renmevel.costing.micro;

import com.renmevel.common.domain.MiscCostingCode;
import com.renmevel.costing.BaseCostingLineItem;
import com.renmevel.costing.domain.StandardCostOtherInput;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.TimeSelection;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * LineItem for the micro-level details page, mirroring {@link MiscCostingCode}s.
 */
public class MicroOtherLineItem extends BaseCostingLineItem {
	
	/**
	 * Wrapped input used by every quantity, frequency, cost, label and key call; getKey is the
	 * only one that checks it for null.
	 */
	StandardCostOtherInput costOtherInput;
	
	/**
	 * Only the first element is consulted and must be a TimeSelection, otherwise the casts fail.
	 */
	List<DimensionInterface> time;

	public MicroOtherLineItem() {
		super();
	}	
	
	public MicroOtherLineItem(StandardCostOtherInput input) {
		super();
		this.costOtherInput = input;
	}

	public AbstractQuantity getAverageQuantity() {
		if(time == null || time.isEmpty()) {
			// Zero quantity keeps getDirectCost computable when no period is chosen.
			return StatisticQuantity.create(0f, 0);
		}
		return costOtherInput.getAverageQuantity((TimeSelection) time.get(0));
	}
	
	public void setAverageQuantity(AbstractQuantity qty) {
		if(time == null || time.isEmpty()) {
			// No selected period means the quantity cannot be stored, so the call is a no-op.
			return;
		}
		costOtherInput.setAverageQuantity(qty, (TimeSelection) time.get(0));
	}
	
	/**
	 * Frequency for the first selected time period; zero when no time is selected.
	 */
	public AbstractPercentage getFrequency() {
		if(time == null || time.isEmpty()) {
			return Percentage.create(0f, 0);
		}
		return costOtherInput.getFrequency((TimeSelection) time.get(0));
	}
	
	public void setFrequency(AbstractPercentage freq) {
		// As with quantity, a missing period makes this a no-op.
		if(time == null || time.isEmpty()) {
			return;
		}
		costOtherInput.setFrequency(freq, (TimeSelection) time.get(0));
	}
	
	/**
	 * Example: average quantity 3 and unit cost 10 multiply to 30, which percentApplied then
	 * adjusts by getFrequency; with no time selected both inputs are the zero defaults.
	 */
	public AbstractQuantity getDirectCost() {
	    MiscCostingCode costingCode = costOtherInput.getLineItemDimension();
		AbstractQuantity unitCost = costingCode.getUnitCost();
		return getAverageQuantity().multiply(unitCost).percentApplied(getFrequency());
	}

    @Override
    public String getLabel() {
        MiscCostingCode c = costOtherInput.getLineItemDimension();
        // Null dimension yields an empty string instead of a NullPointerException.
        return c == null ? "" : c.getDescription();
    }

    @Override
    public String getShortLabel() {
        MiscCostingCode c = costOtherInput.getLineItemDimension();
        return c == null ? "" : c.getLabel();
    }

    @Override
    public String getKey() {
        // Every item without an input shares this one fallback string as its key.
        return costOtherInput != null ? costOtherInput.getKey() : "dummy key";  // TBD should generate unique key
    }

    @Override
    public void merge(Detachable copy) {
    	throw new NotImplementedException();
    }

	public StandardCostOtherInput getCostOtherInput() {
		return costOtherInput;
	}

	public void setCostOtherInput(StandardCostOtherInput costOtherInput) {
		this.costOtherInput = costOtherInput;
	}

	public List<DimensionInterface> getTime() {
		return time;
	}

	public void setTime(List<DimensionInterface> time) {
		this.time = time;
	}

    @Override
    public String toString(){
    	// Reflection output includes the wrapped input and the time list.
    	return ToStringBuilder.reflectionToString(this);
    }
    
}

/*
 * Adapts one StandardCostEquipmentInput to a line item scoped to a time selection. Quantity and
 * frequency reads and writes all go to the input for the first element of the time list, cast to
 * TimeSelection; with no time set, getters return zero values and setters do nothing.
 * getDirectCost combines those two values with the equipment purchase price, and labels and key
 * come from the input and its line-item dimension.
 */
package com.renmevel.costing.micro;

import com.renmevel.common.domain.EquipmentCode;
import com.renmevel.costing.BaseCostingLineItem;
import com.renmevel.costing.domain.StandardCostEquipmentInput;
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
 * LineItem for the micro-level details page, mirroring {@link EquipmentCode}s.
 */
public class MicroEquipmentLineItem extends BaseCostingLineItem {
	
	/**
	 * Wrapped input behind every quantity, frequency, cost, label and key call; only getKey checks
	 * it for null, so it must be set before the others are used.
	 */
	StandardCostEquipmentInput costInput;
	
	/**
	 * Only the first element is read, and it must be a TimeSelection for the casts below to
	 * succeed.
	 */
	List<DimensionInterface> time;
	
	public MicroEquipmentLineItem() {
		super();
	}	
	
	public MicroEquipmentLineItem(StandardCostEquipmentInput input) {
		super();
		this.costInput = input;
	}
	
	public AbstractQuantity getAverageQuantity() {
		if(time == null || time.isEmpty()) {
			// A zero quantity stands in when no period is selected, so getDirectCost still yields
			// a value.
			return StatisticQuantity.create(0f, 0);
		}
		return costInput.getAverageQuantity((TimeSelection) time.get(0));
	}
	
	public void setAverageQuantity(AbstractQuantity qty) {
		if(time == null || time.isEmpty()) {
			// With no period there is nowhere to store the value, so it is silently dropped.
			return;
		}
		costInput.setAverageQuantity(qty, (TimeSelection) time.get(0));
	}
	
	public AbstractPercentage getFrequency() {
		if(time == null || time.isEmpty()) {
			return Percentage.create(0f, 0);
		}
		return costInput.getFrequency((TimeSelection) time.get(0));
	}
	
	public void setFrequency(AbstractPercentage frequency) {
		if(time == null || time.isEmpty()) {
			return;
		}
		costInput.setFrequency(frequency, (TimeSelection) time.get(0));
	}
	
	/**
	 * Example: average quantity 4 and purchase price 25 multiply to 100, which percentApplied then
	 * adjusts by the frequency; with no time selected both inputs are the zero values above.
	 */
	public AbstractQuantity getDirectCost() {
		EquipmentCode equip = costInput.getLineItemDimension();
		AbstractQuantity unitCost = equip.getPurchasePrice();
		return getAverageQuantity().multiply(unitCost).percentApplied(getFrequency());
	}

    @Override
    public String getLabel() {
        EquipmentCode c = costInput.getLineItemDimension();
        // A missing dimension gives an empty label rather than an exception.
        return c == null ? "" : c.getDescription();
    }

    @Override
    public String getShortLabel() {
        EquipmentCode c = costInput.getLineItemDimension();
        return c == null ? "" : c.getLabel();
    }

    @Override
    public String getKey() {
        // Without an input the same fallback string is returned for every such item.
        return costInput != null ? costInput.getKey() : "dummy key";  // TBD should generate unique key
    }

    @Override
    public void merge(Detachable copy) {
    	throw new NotImplementedException();
    }

	public StandardCostEquipmentInput getCostInput() {
		return costInput;
	}

	public void setCostInput(StandardCostEquipmentInput costInput) {
		this.costInput = costInput;
	}

	public List<DimensionInterface> getTime() {
		return time;
	}

	public void setTime(List<DimensionInterface> time) {
		this.time = time;
	}
    
    @Override
    public String toString(){
    	// Reflection includes both fields, so the output also shows the wrapped input and the time
    	// list.
    	return ToStringBuilder.reflectionToString(this);
    }

}

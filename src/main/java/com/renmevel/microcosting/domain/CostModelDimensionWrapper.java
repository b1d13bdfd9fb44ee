/*
 * Wraps a CostModel as a dimension value labelled with the model's description. The key, hash and
 * equality all come from the wrapped model.
 */
package com.renmevel.microcosting.domain;

import com.renmevel.bcpp.domain.GenericDimensionWrapper;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.domain.DimensionsEnum;

public class CostModelDimensionWrapper extends GenericDimensionWrapper{
	private CostModel costModel;
	
	public CostModelDimensionWrapper(CostModel costModel,DimensionsEnum dimEnum) {
		// The description is read before anything is stored, so a null costModel throws
		// NullPointerException.
		super(costModel.getDescription(),dimEnum);
		this.costModel = costModel;
	}
	
	public CostModel getCostModel(){
		return costModel;
	}
	
	public String getKey(){
		return costModel.getKey();
	}
	
	public int hashCode(){
		return  costModel.hashCode();
	}	
	
	/**
	 * Returns true for a wrapper whose model is equal to this one, or for an equal bare CostModel.
	 */
	public boolean equals(Object obj){
		if(obj  instanceof CostModelDimensionWrapper){
			return  costModel.equals(((CostModelDimensionWrapper)obj).getCostModel());
		}else if(obj instanceof CostModel){
			return  costModel.equals((CostModel)obj);
		}
		return false;
	}
}

/*
 * Generic join that links one data preparation scenario calculation, as parent, to one joined
 * object of type T, as child, so ParentChildJoinUtil can manage both through the
 * ParentChildJoinable setters. Key, label and short label are all the composite calculation:child
 * key.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public abstract class DataPreparationScenarioCalculationJoinable<T extends BaseObject> extends BaseObject 
																				implements ParentChildJoinable
{

	///========================  Member Variables  ================================================
	
	DataPreparationScenarioCalculation dataPreparationScenarioCalculation;
	
	/**
	 * Parent and child fields are package-visible, so code in this package can set them directly
	 * without going through the setters.
	 */
	T calculationJoinObject;
	
	//======================== Action Methods  =====================================================

	public T getCalculationJoinObject()
	{
		return calculationJoinObject;
	}

	/** composite of the calculation key and the joined object key */
	public String getKey()
	{		
		// Both parent and joined object must be set before this is called; for example, keys C1
		// and E7 give C1:E7.
		return getDataPreparationScenarioCalculation().getKey() + ":" + getCalculationJoinObject().getKey();
	}
	
	//======================== Overrides from BaseObject ========================
	public BaseObject getChild()
	{
		return getCalculationJoinObject();
	}

	public BaseObject getParent()
	{
		return getDataPreparationScenarioCalculation();
	}
	
	public String getLabel()
	{
		return getKey();
	}
	
	public String getShortLabel()
	{
		return getKey();
	}

	//======================== Accessor Methods  ====================================================

	public DataPreparationScenarioCalculation getDataPreparationScenarioCalculation()
	{
		return dataPreparationScenarioCalculation;
	}

	//======================== Mutator Methods  ====================================================

	public void setCalculationJoinObject(T calculationJoinObject)
	{
		this.calculationJoinObject = calculationJoinObject;
	}
	
	//======================== Overrides from ParentChildJoinable ====================================================
	public void setChild(BaseObject aChild)
	{
		// The cast to T is unchecked, so a child of the wrong type is not rejected here and only
		// fails where it is later used as T.
		this.calculationJoinObject = (T) aChild;
	}

	public void setParent(BaseObject aParent)
	{
		// Throws ClassCastException unless the given parent is a
		// DataPreparationScenarioCalculation.
		this.dataPreparationScenarioCalculation = (DataPreparationScenarioCalculation) aParent;
	}

	public void setDataPreparationScenarioCalculation(
			DataPreparationScenarioCalculation dataPreparationScenarioCalculation) {
		this.dataPreparationScenarioCalculation = dataPreparationScenarioCalculation;
	}
}

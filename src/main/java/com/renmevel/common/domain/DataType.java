/*
 * Models a named data type whose description doubles as key, code and both labels, with its
 * category held as a raw DataCategoryEnum id. getBudgetType derives a BudgetType from that
 * category. As a DimensionInterface it reports a non-group DATASET_DATA_TYPE dimension, and its
 * hierarchy navigation methods throw UnsupportedOperationException.
 */
package com.renmevel.common.domain;

import com.renmevel.budget.domain.BudgetType;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;

public class DataType extends BaseObject implements DimensionInterface
{
	private String description;
	
	private int dataCategory; //DataCategoryEnum id
	
	/***** Raw id accessors for persistence *****/
	private int getDataCategory() {
		// A newly built instance holds 0 here, which maps to DataSet.
		return dataCategory;
	}

	private void setDataCategory(int dataCategory) {
		this.dataCategory = dataCategory;
	}
	
	/***** Simple getters / setters *****/
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}


	/***** Interface methods *******/
	
	public String getKey() {
		return getDescription();
	}

	public String getLabel() {
		return getDescription();
	}

	public String getShortLabel() {
		return getDescription();
	}
	
	/**
	 * Resolves the stored id; an id outside 0 to 2 gives null.
	 */
	public DataCategoryEnum getDataCategoryEnum()
	{
		return DataCategoryEnum.getDataCategoryEnumById(getDataCategory());
	}

	public void setDataCategoryEnum(DataCategoryEnum denum) 
	{
		// A null argument throws NullPointerException before the field changes.
		this.dataCategory = denum.getId();
	}
	
	public BudgetType getBudgetType()
	{
		// Only BudgetScenario maps to FUTURE; DataSet and Flexed both reach ACTUAL, Flexed through
		// the default. A stored id with no constant makes getDataCategoryEnum return null, and
		// switching on null throws NullPointerException.
		switch(getDataCategoryEnum())
		{
			case DataSet:
				return BudgetType.ACTUAL;
			case BudgetScenario:
				return BudgetType.FUTURE;
			default:
				return BudgetType.ACTUAL;
		}
	}
	
	//////////////////////////////Dimension Interface methods//////////////////////////////////////
	
	public DimensionsEnum getDimensionsEnum() 
	{
		return DimensionsEnum.DATASET_DATA_TYPE;
	}
	public String getCode()
	{
		return getDescription();
	}
	public boolean isGroup()
	{
		return false;
	}

	public List<DimensionInterface> getAllChildren(){throw new UnsupportedOperationException();}
	public List<DimensionInterface> getAllDescendents(){throw new UnsupportedOperationException();}
	public List<DimensionInterface> getImmediateChildren(){throw new UnsupportedOperationException();}
	public List<DimensionInterface> getLastDescendents(){throw new UnsupportedOperationException();}
	public List<DimensionInterface> getMembers(){throw new UnsupportedOperationException();}
	public DimensionInterface getParentInHierarchy(Hierarchy h)	{throw new UnsupportedOperationException();}

}

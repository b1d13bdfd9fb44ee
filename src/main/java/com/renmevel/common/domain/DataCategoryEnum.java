/*
 * Lists data categories with integer ids; DataType stores the id and turns it back into a constant
 * through the lookup below.
 */
package com.renmevel.common.domain;

public enum DataCategoryEnum 
{
	DataSet(0),
	BudgetScenario(1),
	Flexed(2);
	
	private int id;

	DataCategoryEnum(int id)
	{
		setId(id);
	}

	private void setId(int id) 
	{
		this.id = id;
	}
	
	public int getId() 
	{
		return id;
	}

	/**
	 * Scans the constants in order; an id with no match, such as 7, returns null rather than
	 * throwing.
	 */
	public static DataCategoryEnum getDataCategoryEnumById(int id)
	{
		DataCategoryEnum all[] = DataCategoryEnum.values();
		for(DataCategoryEnum element: all)
		{
			if(element.getId() == id)
			{
				return element;
			}
		}
		return null;
	}
	
	public String toString()
	{
		if (id == 3)
		{
			return "Actual Reclass";
		}
		else if (id == 4)
		{
			return "Budget Reclass";
		}
		else
		{
			return super.toString();
		}
	}


}

/*
 * Lists how a data set is used, each with an integer id that DataSetReportMapping stores in place
 * of the constant.
 */
package com.renmevel.common.domain;

public enum DataSetUsageTypeEnum 
{
	Actual(0),
	Budget(1),
	Flexed(2),
	Earned(3),
	Target(4);
	
	private int id;

	DataSetUsageTypeEnum(int id)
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
	 * Returns the constant whose id matches, or null when none does, e.g. for 7.
	 */
	public static DataSetUsageTypeEnum getById(int id)
	{
		DataSetUsageTypeEnum all[] = DataSetUsageTypeEnum.values();
		for(DataSetUsageTypeEnum element: all)
		{
			if(element.getId() == id)
			{
				return element;
			}
		}
		return null;
	}


}

/*
 * Join linking a StatisticReclassMethod parent to one excluded dimension of type T; the
 * ParentChildJoinable parent and child map onto those two fields, and the key and labels join
 * their keys, for example "SR1:E42".
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public abstract class StatisticReclassMethodJoinable<T extends BaseObject> extends BaseObject implements ParentChildJoinable
{

	@Override
	public Object clone()
	{
		// The child is set again through setChild; the parent is left for the caller to replace,
		// as StatisticReclassMethod.cloneJoinablesAndSetParent does.
		StatisticReclassMethodJoinable clonedObject = (StatisticReclassMethodJoinable) super.clone();
		clonedObject.setChild(getChild());
		return clonedObject;
	}

	public BaseObject getChild()
	{
		return (BaseObject) getExcludedDimension();
	}

	@Override
	public BaseObject getParent()
	{
		return getStatisticReclassMethod();
	}

	@Override
	public String getKey()
	{
		return getStatisticReclassMethod().getKey() + ":" + getExcludedDimension().getKey();
	}

	@Override
	public String getLabel()
	{
		return getKey();
	}

	@Override
	public String getShortLabel()
	{
		return getKey();
	}

	public void setChild(BaseObject child)
	{
		// Unchecked cast to the erased T, so a child of the wrong type is not rejected here.
		this.excludedDimension = (T) child;
	}

	@Override
	public void setParent(BaseObject parent)
	{
		this.statisticReclassMethod = (StatisticReclassMethod) parent;
	}

	protected T getExcludedDimension()
	{
		return excludedDimension;
	}

	protected StatisticReclassMethod getStatisticReclassMethod()
	{
		return statisticReclassMethod;
	}

	protected void setExcludedDimension(T excludedDimension)
	{
		this.excludedDimension = excludedDimension;
	}

	protected void setStatisticReclassMethod(StatisticReclassMethod statisticReclassMethod)
	{
		this.statisticReclassMethod = statisticReclassMethod;
	}

	StatisticReclassMethod statisticReclassMethod;

	T excludedDimension;

}

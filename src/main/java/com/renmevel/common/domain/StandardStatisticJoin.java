/*
 * Join entry between a StandardStatistic parent and a Statistic child. It holds the parent object
 * but only the child's object id. getStatistic and getChild load the statistic by that id from
 * GlobalDimensionManager on every call. As a result, key and label each trigger a lookup and need
 * both sides set.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

/**
 * StandardStatisticJoin is the parent/child join between the StandardStatistic class to the Statistic Class
 * It is a simple implementation of ParentChildJoinable.
 *
 */

public class StandardStatisticJoin extends BaseObject implements ParentChildJoinable
{

	public StandardStatisticJoin(){

	}

	public StandardStatisticJoin( StandardStatistic standardStatistic, Statistic statistic ){
		this.standardStatistic = standardStatistic;
		// Only the statistic's object id is stored, so a statistic without an id leaves this join
		// with a null id.
		this.statisticId = statistic.getObjectId();
	}

	public StandardStatistic getStandardStatistic()
	{
		return standardStatistic;
	}

	public void setStandardStatistic(StandardStatistic standardStatistic)
	{
		this.standardStatistic = standardStatistic;
	}

	public Statistic getStatistic()
	{
		return GlobalDimensionManager.loadById(getStatisticId(), Statistic.class );
	}

	public void setStatistic(Statistic statistic)
	{
		this.statisticId = statistic.getObjectId();
	}

	@Override
	public String getKey()
	{
		// The child's key comes first, then the parent's key, separated by a colon.
		return getStatistic().getKey() + ":" + getStandardStatistic().getKey();
	}

	@Override
	public String getLabel()
	{
		return getStatistic().getCode() + ":" + getStandardStatistic().getCode();
	}

	@Override
	public String getShortLabel()
	{
		return getLabel();
	}

	@Override
	public BaseObject getChild(){
		return getStatistic();
	}

	@Override
	public BaseObject getParent(){
		return getStandardStatistic();
	}

	@Override
	public void setChild(BaseObject child){
		// The cast means a child that is not a Statistic throws ClassCastException.
		setStatistic((Statistic) child);
	}

	@Override
	public void setParent(BaseObject parent){
		setStandardStatistic((StandardStatistic)parent);
	}


	private Long statisticId;
	private StandardStatistic standardStatistic;

	private Long getStatisticId()
	{
		return statisticId;
	}

	private void setStatisticId(Long id)
	{
		this.statisticId = id;
	}
}

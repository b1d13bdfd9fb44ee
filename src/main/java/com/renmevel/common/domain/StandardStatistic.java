/*
 * Groups statistics under a standard statistic through a set of StandardStatisticJoin entries,
 * which store statistic ids rather than the statistics themselves. add repoints the join whose
 * statistic has an equal code set, or appends a new join if there is none. removeExisting drops
 * the first join whose statistic belongs to the given client code set. Key, label and short label
 * all equal the code.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StandardStatistic extends BaseObject
{

	@Override
	public String getKey()
	{
		return getCode();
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

	@Override
	public String getCode()
	{
		return code;
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public String getColumnLabel()
	{
		return columnLabel;
	}

	public void setColumnLabel(String columnLabel)
	{
		this.columnLabel = columnLabel;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	/* Removes an existing statistic based on the given ClientCodeSet
	 */
	public void removeExisting(ClientCodeSet ccs)
	{
		// The method returns right after the removal, so iteration never continues over the
		// modified set. Only the first matching join is removed.
		for ( StandardStatisticJoin ssj: getStandardStatisticJoin() ) {
			if ( ccs.equals(ssj.getStatistic().getCodeSet()) ) {
				getStandardStatisticJoin().remove(ssj);
				return;
			}
		}
	}

	/*
	 * Add a statistic, replacing the one with the same code set if present.
	 */
	public void add(Statistic stat)
	{
		for ( StandardStatisticJoin ssj : getStandardStatisticJoin() ) {
			// equals is called on the existing statistic's code set, so a joined statistic with a
			// null code set throws NullPointerException here.
			if ( ssj.getStatistic().getCodeSet().equals(stat.getCodeSet()) ) {
				// Replacing repoints the existing join at the new statistic's id and leaves the
				// size of the set unchanged.
				ssj.setStatistic(stat);
				return;
			}
		}

		StandardStatisticJoin tmp = new StandardStatisticJoin(this, stat);
		getStandardStatisticJoin().add(tmp);
	}

	public Set<StandardStatisticJoin> getStandardStatisticJoin()
	{
		return standardStatisticJoin;
	}

	public void setStandardStatisticJoin(Set<StandardStatisticJoin> standardStatisticJoin)
	{
		this.standardStatisticJoin = standardStatisticJoin;
	}

	public List<Statistic> getStatistics()
	{
		List<Statistic> statistic = new ArrayList<Statistic>();

		// Collects the statistics from the join set through ParentChildJoinUtil into a list that
		// is built new on each call.
		ParentChildJoinUtil.getChildrenSet(getStandardStatisticJoin(), statistic);
		return statistic;
	}

	/*
	 * Setter for Statistics
	 */
	public void setStatistics(List<Statistic> statistics)
	{
		// gets the existing StandardStatisticJoin join and clears them

		Set<StandardStatisticJoin> ssJoin = getStandardStatisticJoin();
		// The existing set is cleared in place rather than replaced, so the same set object
		// receives the new joins.
		ssJoin.clear();
		setStandardStatisticJoin(ssJoin);

		// This template join is passed to the utility together with this parent and the join
		// class.
		StandardStatisticJoin join = new StandardStatisticJoin();

		ParentChildJoinUtil.setValuesForSimpleCase(statistics, getStandardStatisticJoin(), join, this,
			StandardStatisticJoin.class);
	}

	private String code;
	private String description;
	private String columnLabel;
	private List<Statistic> statistics;
	private Set<StandardStatisticJoin> standardStatisticJoin = new HashSet<StandardStatisticJoin>();
    
}

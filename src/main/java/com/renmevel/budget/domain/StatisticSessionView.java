/*
 * A session-scoped view of a statistic's total for a budget. Its key joins the view's own id with
 * the entity, department code and statistic ids, and the key also serves as both labels.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.AbstractSessionView;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;

public class StatisticSessionView extends AbstractSessionView {

	private Double totalVolume;

	private Budget budget;

	private Statistic statistic;

	Map<DimensionsEnum, DimensionInterface> dimensions = new HashMap<DimensionsEnum, DimensionInterface>();

	@Override
	public String getKey() {
		// Entity, department code and statistic must all be set, or building the key throws.
		return getObjectId() + ":" + getEntity().getObjectId() + ":" + getDepartmentCode().getObjectId() + ":" + getStatistic().getObjectId();
	}

	@Override
	public String getLabel() {
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getDimensions() {
		return dimensions;
	}

	@Override
	public void setDimensions(Map<DimensionsEnum, DimensionInterface> dimensions) {
		// Merges into the existing map instead of replacing it, so keys missing from the argument
		// keep their earlier values; getDimensions returns this same live map.
		this.dimensions.putAll(dimensions);

	}

	public Statistic getStatistic() {
		return statistic;
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
	}

	public Budget getBudget() {
		return budget;
	}

	public void setBudget(Budget budget) {
		this.budget = budget;
	}

	public Double getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(Double totalVolume) {
		this.totalVolume = totalVolume;

	}

}

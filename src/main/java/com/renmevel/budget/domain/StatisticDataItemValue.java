/*
 * Holds one statistic value for a period of a StatisticDataItem. It keeps a whole-number total
 * volume, the statistic it measures (as an object, an id or both), a time granularity id, and
 * session and temporary lock-version fields. getTotal wraps the stored Long as a summable or
 * sample quantity, depending on the statistic, and setTotal writes it back and marks the value
 * dirty. The statistic also feeds the key and the dimension map, so setStatistic, or a statistic
 * id, must be in place before those are used. merge takes the other value's total when
 * checkForEquivalence finds the two different.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.Statistic;
import com.renmevel.common.domain.TimeDimMo;
import com.renmevel.domain.Detachable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.SampleStatisticQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.util.GlobalDimensionManager;

import java.util.Map;

public class StatisticDataItemValue extends AbstractDataItemValue implements Detachable {

	private Long tempLockVersion;

	/**
	 * Read once per instance from the shared precision settings and passed to every quantity that
	 * getTotal builds.
	 */
	private final int prec = SpreadPrecision.instance().getStatisticPrecision();

	private StatisticDataItem statisticDataItem;
	private Long totalVolume;

	private Statistic statistic;

	private Long statisticId;

	private Integer timeGranularity = MeasureUnit.DEFAULT_TIME_INCREMENT;

	private String sessionId;

	public AbstractQuantity getTotal() {
		Float vol = totalVolume == null ? null : totalVolume.floatValue();
		// The statistic's isSummable flag picks the quantity type, and a null volume is passed on
		// as null rather than zero.
		return getStatistic().isSummable() ? StatisticQuantity.create(vol, prec) : SampleStatisticQuantity.create(vol, prec);
	}

	public void setTotal(AbstractQuantity val) {
		this.totalVolume = val.isNull() ? null : val.longValue();
		// Only this setter marks the value dirty; setTotalVolume, which mergeTotal uses, does not.
		this.setDirty(true);
	}

	public Long getTotalVolume() {
		return totalVolume;
	}

	public void setTotalVolume(Long totalVolume) {
		this.totalVolume = totalVolume;

	}

	public Statistic getStatistic() {
		// falls back to loading by id when only the id is known
		if (statistic == null) {
			// The loaded statistic is not stored in the field, so each call that has only an id
			// loads it again.
			return GlobalDimensionManager.loadById(getStatisticId(), Statistic.class);
		} else {
			return statistic;
		}
	}

	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
		// Keeps the id in step with the object, and a null statistic fails here on getObjectId.
		this.statisticId = statistic.getObjectId();
	}

	@Override
	public String getKey() {
		return super.getKey() + ":" + getKeyFromBaseObject(getStatistic());
	}

	public StatisticDataItem getStatisticDataItem() {
		return statisticDataItem;
	}

	public void setStatisticDataItem(StatisticDataItem statisticDataItem) {
		this.statisticDataItem = statisticDataItem;
	}

	public TimeDimMo getFiscalMonth() {
		// Needs statisticDataItem and its budget to be set, since the fiscal month pairs this
		// value's period with the month of the budget's starting month.
		return new TimeDimMo(getPeriodValue(), getStatisticDataItem().getBudget().getStartingMonth().getMonth());
	}

	@Override
	public DomainType getType() {
		return DomainType.STATISTIC;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		retMap = super.getMap();
		retMap.put(DimensionsEnum.STATISTIC, this.getStatistic());
		return retMap;
	}

	@Override
	public void merge(Detachable copy) {
		// A copy of any other type fails with ClassCastException, and only the total is merged.
		StatisticDataItemValue otherValue = (StatisticDataItemValue) copy;
		mergeTotal(otherValue);
	}

	private void mergeTotal(StatisticDataItemValue otherValue) {
		Long ourTotal = getTotalVolume();
		Long otherTotal = otherValue.getTotalVolume();
		if (Detachable.Helper.checkForEquivalence(ourTotal, otherTotal)) {
			return;
		} else {
			// the other value wins
			setTotalVolume(otherTotal);

		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}

	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		throw new UnsupportedOperationException();
	}

	private Long getStatisticId() {
		return statisticId;
	}

	private void setStatisticId(Long statisticId) {
		this.statisticId = statisticId;
	}

	private Integer getTimeGranularity() {
		return timeGranularity;
	}

	private void setTimeGranularity(Integer timeGranularity) {
		this.timeGranularity = timeGranularity;
	}

	public MeasureUnit getTimeIncrement() {
		return MeasureUnit.getById(getTimeGranularity());
	}

	public void setTimeIncrement(MeasureUnit timeIncr) {
		this.timeGranularity = timeIncr.getId();

	}
}

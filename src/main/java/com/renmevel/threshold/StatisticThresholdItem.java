/*
 * Models a threshold item located by entity, department and statistic, where each coordinate may
 * be a single member or a code group. The Builder collects the coordinates and settings, and the
 * constructor copies them through the inherited setters. On the statistic side, the object and its
 * id are kept together. The getters reload the object from its id through LongSessionUtil only
 * when neither a statistic nor a statistic group is held. getStat picks whichever statistic side
 * is present, and it feeds getMap and getDimensionCoordinate.
 */
package com.renmevel.threshold;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.StatisticDataItem;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.EntityCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.util.LongSessionUtil;

import java.util.Map;

public class StatisticThresholdItem extends AbstractBudgetThresholdItem {

	/**
	 * Leaves every field null, so the statistic side can only be found later from ids set through
	 * setStatisticId or setStatisticCodeGroupId.
	 */
	protected StatisticThresholdItem() {
	}

	public StatisticThresholdItem(Builder builder) {
		this.setEntity(builder.entity);
		this.setEntityCodeGroup(builder.entityCodeGroup);
		this.setDepartmentCode(builder.departmentCode);
		this.setDepartmentCodeGroup(builder.departmentCodeGroup);
		this.setThresholdCondition(builder.thresholdCondition);
		this.setReqJustification(builder.isReqJustification);
		this.setShowThreshold(builder.showThreshold);
		this.setAdditionalText(builder.additionalText);
		this.setBaseLineConstant(builder.baseLineConstant);
		this.setBaseLineValue(builder.baseLineValue);
		this.setDataSet(builder.dataSet);
		this.setBaseLineDataSet(builder.baseLineDataSet);
		this.setMeasureCode(builder.measureCode);
		this.setBaseLineMeasure(builder.baseLineMeasure);

		// The statistic wins over the group. The builder's group is read only when no single
		// statistic was given, so the item holds at most one of the two from the builder.
		this.statistic = builder.statistic;
		if (statistic != null) {
			this.statisticId = statistic.getObjectId();
		} else {
			this.statisticCodeGroup = builder.statisticCodeGroup;
			if (this.statisticCodeGroup != null) {
				this.statisticCodeGroupId = statisticCodeGroup
						.getObjectId();
			}
		}
	}

	/**
	 * The id fields back the lazy loads in the getters below, so an item holding only ids can
	 * still resolve its objects.
	 */
	private Long statisticId;
	private Statistic statistic;

	private Long statisticCodeGroupId;
	private StatisticCodeGroup statisticCodeGroup;

	public Statistic getStatistic() {
		// Loads only when neither object is held. Once a group is present, this returns null
		// without trying the statistic id.
		if (statistic == null && statisticCodeGroup == null) {
			statistic = (Statistic) LongSessionUtil
					.getDimensionObjectByIdAndType(getStatisticId(),
							DimensionsEnum.STATISTIC);
		}
		return statistic;
	}

	/**
	 * Passing null clears the object but keeps the previous statisticId, so a later getStatistic
	 * can reload the old statistic from that id.
	 */
	public void setStatistic(Statistic statistic) {
		this.statistic = statistic;
		if (this.statistic != null)
			this.statisticId = this.statistic.getObjectId();
	}

	public StatisticCodeGroup getStatisticCodeGroup() {
		// Loads by the group id with the same STATISTIC dimension type and casts the result to
		// StatisticCodeGroup. Once a statistic is held, this never loads a group.
		if (statistic == null && statisticCodeGroup == null) {
			statisticCodeGroup = (StatisticCodeGroup) LongSessionUtil
					.getDimensionObjectByIdAndType(getStatisticCodeGroupId(),
							DimensionsEnum.STATISTIC);
		}
		return statisticCodeGroup;
	}

	public void setStatisticCodeGroup(StatisticCodeGroup statisticCodeGroup) {
		this.statisticCodeGroup = statisticCodeGroup;
		if (this.statisticCodeGroup != null)
			this.statisticCodeGroupId = this.statisticCodeGroup.getObjectId();
	}

	public Long getStatisticId() {
		return statisticId;
	}

	public void setStatisticId(Long statisticId) {
		this.statisticId = statisticId;
	}

	public Long getStatisticCodeGroupId() {
		return statisticCodeGroupId;
	}

	public void setStatisticCodeGroupId(Long statisticCodeGroupId) {
		this.statisticCodeGroupId = statisticCodeGroupId;
	}

	public DimensionInterface getStat() {
		// Order matters here. If getStatistic loads a statistic, the group is never looked up. If
		// it comes back null, both fields are still null, so getStatisticCodeGroup then tries its
		// own id.
		return getStatistic() != null ? getStatistic() : getStatisticCodeGroup();
	}

	@Override
	public String getKey() {
		// An item that already has an object id is keyed by that id alone. Otherwise the
		// superclass key is followed by a string built from the statistic and group, so unsaved
		// items are told apart by their coordinates.
		return (getObjectId() != null) ? String.valueOf(getObjectId()) : super
				.getKey() + getStringKey(getStatistic(), getStatisticCodeGroup());
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = super.getMap();
		// Adds or replaces the STATISTIC entry on the map that the superclass built, and may put
		// null when no statistic side resolves.
		retMap.put(DimensionsEnum.STATISTIC, getStat());
		return retMap;
	}

	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// The order is fixed: index 0 is entity, 1 is department and 2 is statistic.
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = getEnt();
		coordinate[1] = getDept();
		coordinate[2] = getStat();
		return coordinate;
	}

	@Override
	public DomainType getType() {
		return DomainType.VOLUME_THRESHOLD;
	}

	public static class Builder {
		private Entity entity;
		private EntityCodeGroup entityCodeGroup;
		private DepartmentCode departmentCode;
		private DepartmentCodeGroup departmentCodeGroup;
		private ThresholdCondition thresholdCondition;
		private String isReqJustification;
		private String showThreshold;
		private String additionalText;
		private Double baseLineConstant;
		private Number baseLineValue;
		private Statistic statistic;
		private StatisticCodeGroup statisticCodeGroup;
		private Budget baseLineDataSet;
		private Budget dataSet;
		private String measureCode;
		private String baseLineMeasure;

		/**
		 * Each dimension argument is split on isGroup into its member field or its group field. A
		 * null argument goes to the group field, so both fields of that pair stay null. An
		 * argument whose runtime type does not match the cast throws ClassCastException.
		 */
		public Builder(DimensionInterface entity,
				DimensionInterface department, Budget dataSet,
				DimensionInterface statistic, String measureCode) {
			if (entity == null || entity.isGroup())
				this.entityCodeGroup = (EntityCodeGroup) entity;
			else
				this.entity = (Entity) entity;

			if (department == null || department.isGroup())
				this.departmentCodeGroup = (DepartmentCodeGroup) department;
			else
				this.departmentCode = (DepartmentCode) department;

			this.dataSet = dataSet;

			if (statistic == null || statistic.isGroup()) {
				this.statisticCodeGroup = (StatisticCodeGroup) statistic;
			} else
				this.statistic = (Statistic) statistic;
			this.measureCode = measureCode;
			// The baseline measure defaults to the same measure code until baseLineMeasure is
			// called.
			this.baseLineMeasure = measureCode;
		}

		/**
		 * Copies the coordinates and budget from an existing data item. The entity is taken only
		 * as a single Entity, with no group fallback. Groups are used for department and statistic
		 * only when the single member is null. measureCode and baseLineMeasure stay null here.
		 */
		public Builder(StatisticDataItem dataItem) {
			entity = dataItem.getEntity();
			departmentCode = dataItem.getDepartmentCode();
			if (departmentCode == null)
				departmentCodeGroup = (DepartmentCodeGroup) dataItem
						.getDepartmentCodeGroup();
			statistic = dataItem.getStatistic();
			if (statistic == null)
				statisticCodeGroup = (StatisticCodeGroup) dataItem.getMap().get(
						DimensionsEnum.STATISTIC);
			dataSet = dataItem.getBudget();
		}

		public StatisticThresholdItem build() {
			return new StatisticThresholdItem(this);
		}

		/**
		 * Sets one field of the pair and clears the other, so at most one of code and group stays
		 * set. Null clears both.
		 */
		public Builder department(DimensionInterface itemOrGroup) {
			if (itemOrGroup == null) {
				this.departmentCode = null;
				this.departmentCodeGroup = null;
				return this;
			} else {
				this.departmentCode = itemOrGroup.isGroup() ? null
						: (DepartmentCode) itemOrGroup;
				this.departmentCodeGroup = itemOrGroup.isGroup() ? (DepartmentCodeGroup) itemOrGroup
						: null;
				return this;
			}
		}

		/**
		 * Same rule as department: at most one of entity and entityCodeGroup stays set.
		 */
		public Builder entity(DimensionInterface itemOrGroup) {
			if (itemOrGroup == null) {
				this.entity = null;
				this.entityCodeGroup = null;
				return this;
			} else {
				this.entity = itemOrGroup.isGroup() ? null
						: (Entity) itemOrGroup;
				this.entityCodeGroup = itemOrGroup.isGroup() ? (EntityCodeGroup) itemOrGroup
						: null;
				return this;
			}
		}

		public Builder thresholdCondition(ThresholdCondition rule) {
			this.thresholdCondition = rule;
			return this;
		}

		public Builder isReqJustification(String reqJustification) {
			this.isReqJustification = reqJustification;
			return this;
		}

		public Builder showThreshold(String showThreshold) {
			this.showThreshold = showThreshold;
			return this;
		}

		public Builder additionalText(String textNote) {
			this.additionalText = textNote;
			return this;
		}

		public Builder baseLineConstant(Double baseLineConstant) {
			this.baseLineConstant = baseLineConstant;
			return this;
		}

		public Builder baseLineValue(Number baseLineValue) {
			this.baseLineValue = baseLineValue;
			return this;
		}

		public Builder baseLineMeasure(String baseLineMeasure) {
			this.baseLineMeasure = baseLineMeasure;
			return this;
		}

		public Builder measureCode(String measureCode) {
			this.measureCode = measureCode;
			return this;
		}

		public Builder baseLineDataSet(Budget baseLineDataSet) {
			this.baseLineDataSet = baseLineDataSet;
			return this;
		}

		public Builder dataSet(Budget dataSet) {
			this.dataSet = dataSet;
			return this;
		}
	}
}

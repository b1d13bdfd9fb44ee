package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.Statistic;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.GlobalDimensionManager;

/**
 * A spread method to spread according to a statistic given a departmental scope.
 * 
 * 
 */
@SuppressWarnings("serial")
public class Statistical extends Historical {

	Statistical() {
	}

	/**
	 * The gran argument is ignored; this constructor always spreads monthly.
	 */
	public Statistical(AbstractDataItem item, MeasureUnit gran) {
		super(item, MeasureUnit.MONTH); // always monthly granularity
		this.setDepartment(item.getDepartment());
		this.initStatisticDimension(item);
	}

	public Statistical(DimensionInterface dept, Statistic stat, StatisticCodeGroup statGroup, Budget budget,
			MeasureUnit gran) {
		super(budget, gran);
		this.setDepartment(dept);

		// A group takes precedence; stat is dereferenced only when statGroup is null, so both
		// being null throws NullPointerException.
		if (statGroup != null) {
			this.statisticGroupId = statGroup.getObjectId();
		}
		else {
			this.statisticId = stat.getObjectId();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Spread getType() {
		return Spread.STATISTIC;
	}

	@Override
	public String getSDLKey() {
		return this.getStatisticDimensionValue().getShortLabel();
	}

	/** Department code, when the department is not a group. */
	private DepartmentCode departmentCode;

	/** getter */
	public DepartmentCode getDepartmentCode() {
		// fall back to loading by id when not set
		if (departmentCode == null) {
			return GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
		}
		return departmentCode;
	}

	public Statistic getStatistic() {
		return GlobalDimensionManager.loadById(getStatisticId(), Statistic.class);
	}

	public StatisticCodeGroup getStatisticCodeGroup() {
		return GlobalDimensionManager.loadById(getStatisticGroupId(), StatisticCodeGroup.class);
	}

	/**
	 * An individual statistic wins over a group when both ids are set.
	 */
	public DimensionInterface getStatisticDimensionValue() {
		if (this.getStatistic() != null) {
			return this.getStatistic();
		}
		if (this.getStatisticCodeGroup() != null) {
			return this.getStatisticCodeGroup();
		}

		return null;
	}

	/** setter */
	public void setStatisticCodeGroup(StatisticCodeGroup statisticCodeGroup) {
		// Passing null leaves the previous group id in place rather than clearing it.
		if (statisticCodeGroup != null) {
			this.statisticGroupId = statisticCodeGroup.getObjectId();
			this.setStatisticId(null);
		}
	}

	/** setter */
	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
		// Passing null clears the cached object but keeps the old id, so the getter can still load
		// it by id.
		if (departmentCode != null) {
			this.departmentCodeId = departmentCode.getObjectId();
		}
	}

	/** setter */
	public void setStatistic(Statistic statistic) {
		if (statistic != null) {
			this.statisticId = statistic.getObjectId();
		}
	}

	/** Department code group, when the department is a group. */
	private DepartmentCodeGroup departmentCodeGroup;

	/**
	 * getter
	 * 
	 * @return DepartmentCodeGroup
	 */
	public DepartmentCodeGroup getDepartmentCodeGroup() {
		// fall back to loading by id when not set
		if (departmentCodeGroup == null) {
			return GlobalDimensionManager.loadById(getDepartmentCodeGroupId(), DepartmentCodeGroup.class);
		}
		return departmentCodeGroup;
	}

	/**
	 * setter
	 * 
	 * @param departmentCodeGroup
	 *            the departmentCodeGroup to set
	 */
	public void setDepartmentCodeGroup(DepartmentCodeGroup departmentCodeGroup) {
		this.departmentCodeGroup = departmentCodeGroup;
		if (departmentCodeGroup != null) {
			this.departmentCodeGroupId = departmentCodeGroup.getObjectId();
		}
	}

	/**
	 * Return department regardless of how it is stored.
	 * 
	 * @return {@link DimensionInterface}
	 */
	public DimensionInterface getDepartment() {
		// The code wins when both are resolvable; otherwise the group, which may be null.
		if (this.getDepartmentCode() != null) {
			return this.getDepartmentCode();
		}
		return this.getDepartmentCodeGroup();
	}

	/**
	 * Value dimension may be either DepartmentCode or DepartmentCodeGroup. Parse it based on type.
	 * 
	 * @param dept
	 */
	public void setDepartment(DimensionInterface dept) {
		// A null department falls to the else branch and clears both cached objects, though stored
		// ids stay.
		if (dept != null && dept.isGroup()) {
			this.setDepartmentCodeGroup((DepartmentCodeGroup) dept);
			this.setDepartmentCode(null);
			this.setDepartmentCodeId(null);
		} else {
			this.setDepartmentCode((DepartmentCode) dept);
			this.setDepartmentCodeGroup(null);
		}
	}

	private Long statisticId;
	private Long statisticGroupId;

	private void initStatisticDimension(AbstractDataItem statSrc) {
		// Reads the STATISTIC dimension from the item's map; when absent both ids keep their
		// current values.
		DimensionInterface statDim = statSrc.getMap().get(DimensionsEnum.STATISTIC);
		if (statDim == null) {
			return;
		}

		if (statDim.isGroup()) {
			this.statisticGroupId = ((StatisticCodeGroup) statDim).getObjectId();
			this.statisticId = null;
		} else {
			this.statisticId = ((Statistic) statDim).getObjectId();
			this.statisticGroupId = null;
		}
	}

	private Long getStatisticId() {
		return statisticId;
	}

	/**
	 * @param statisticId
	 *            the statisticId to set
	 */
	private void setStatisticId(Long statisticId) {
		this.statisticId = statisticId;
	}

	/**
	 * @return the statisticGroupId
	 */
	private Long getStatisticGroupId() {
		return statisticGroupId;
	}

	/**
	 * @param statisticGroupId
	 *            the statisticGroupId to set
	 */
	private void setStatisticGroupId(Long statisticGroupId) {
		this.statisticGroupId = statisticGroupId;
	}

	private Long departmentCodeId;

	/**
	 * @return the departmentCodeId
	 */
	private Long getDepartmentCodeId() {
		return departmentCodeId;
	}

	/**
	 * @param departmentCodeId
	 *            the departmentCodeId to set
	 */
	private void setDepartmentCodeId(Long departmentCodeId) {
		this.departmentCodeId = departmentCodeId;
	}

	private Long departmentCodeGroupId;

	/**
	 * @return the departmentCodeGroupId
	 */
	private Long getDepartmentCodeGroupId() {
		return departmentCodeGroupId;
	}

	/**
	 * @param departmentCodeGroupId
	 *            the departmentCodeGroupId to set
	 */
	private void setDepartmentCodeGroupId(Long departmentCodeGroupId) {
		this.departmentCodeGroupId = departmentCodeGroupId;
	}

}

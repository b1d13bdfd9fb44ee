/*
 * A default distribution percentage for one pay type within one pay-type group of a budget
 * process. Beside the object references it keeps their object ids. When a reference is null, the
 * public getters load the object by id through GlobalDimensionManager, so an instance holding only
 * ids still yields its pay type and group. The constructors and setters keep each id in step with
 * its object, and getKey and getMap read through the getters.
 */
package com.renmevel.budget.process;

import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.util.GlobalDimensionManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultPayTypeDistribution extends DefaultDistribution {

	private PayTypeCodeGroup payTypeGroup;
	private PayType payType;

	/**
	 * Set together with payType and payTypeGroup by the constructor and setters, and read only
	 * when those references are null.
	 */
	private Long payTypeId;
	private Long payTypeGroupId;

	private Long getPayTypeId() {
		return this.payTypeId;
	}

	private void setPayTypeId(Long payTypeId) {
		this.payTypeId = payTypeId;
	}

	private Long getPayTypeGroupId() {
		return this.payTypeGroupId;
	}

	private void setPayTypeGroupId(Long payTypeGroupId) {
		this.payTypeGroupId = payTypeGroupId;
	}

	public DefaultPayTypeDistribution() {
		super();
	}

	public DefaultPayTypeDistribution(BudgetProcess parent,
			PayTypeCodeGroup payTypeGroup, PayType payType,
			AbstractPercentage defaultValue) {
		super(parent, defaultValue);
		this.payType = payType;
		// Both objects are dereferenced for their ids, so a null pay type or group throws
		// NullPointerException here.
		this.payTypeId = payType.getObjectId();
		this.payTypeGroup = payTypeGroup;
		this.payTypeGroupId = payTypeGroup.getObjectId();

	}

	public DefaultPayTypeDistribution(BudgetProcess parent,
			PayTypeCodeGroup payTypeGroup, PayType payType) {
		this(parent, payTypeGroup, payType, Percentage.create(null));

	}

	/**
	 * For process "B", group "G" and pay type "P" the key is "B:G:P".
	 */
	@Override
	public String getKey() {
		return this.getParent().getKey() + ":"
				+ this.getPayTypeGroup().getKey() + ":"
				+ this.getPayType().getKey();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(this.getParent().getDimensionsEnum(), this.getParent());
		// Goes through the getters, like getKey, so a missing object is loaded by id.
		retMap.put(this.getPayType().getDimensionsEnum(), this.getPayType());
		retMap.put(this.getPayTypeGroup().getDimensionsEnum(), this.getPayTypeGroup());
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.PAY_TYPE_DISTRIBUTION_DEFAULT;
	}

	/**
	 * The loaded object is returned but not cached in payType, so every call made while the
	 * reference is null loads it again.
	 */
	public PayType getPayType() {
		if (this.payType == null) {
			return GlobalDimensionManager.loadById(
					this.getPayTypeId(), PayType.class);
		} else {
			return this.payType;
		}
	}

	/**
	 * There is no null branch here: a null pay type throws NullPointerException after the field
	 * has already been set to null.
	 */
	public void setPayType(PayType payType) {
		this.payType = payType;
		this.payTypeId = payType.getObjectId();
	}

	public PayTypeCodeGroup getPayTypeGroup() {
		if (payTypeGroup == null) {
			return GlobalDimensionManager.loadById(
					this.getPayTypeGroupId(), PayTypeCodeGroup.class);
		} else {
			return payTypeGroup;
		}
	}

	/**
	 * A null group also clears the id, so a later getPayTypeGroup asks GlobalDimensionManager to
	 * load with a null id.
	 */
	public void setPayTypeGroup(PayTypeCodeGroup group) {
		this.payTypeGroup = group;
		if (group != null)
			this.payTypeGroupId = group.getObjectId();
		else {
			this.payTypeGroupId = null;
		}
	}

	@Override
	public EnumSelectable getEnumSelectable() {
		return SelectorEnum.DEFAULT_PAY_TYPE_DISTRIBUTION;
	}

}

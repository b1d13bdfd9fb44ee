/*
 * Models an inflation line for one budget, entity, department and account as an ordered set of
 * per-month InflationDataItemValue entries, each carrying one percentage. The five-argument
 * constructor fills that set through initLineItems, starting at the budget's starting month and
 * moving forward one month per entry. Subclasses supply the department and account dimensions and
 * the precedence. getFactorToApply and getPercentages read the monthly percentages back in
 * insertion order, setPercentage rewrites one of them by position, and getMap,
 * getDimensionCoordinate and getKey expose the dimensions for lookup.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.PrecedenceComparable;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class AbstractInflation extends BaseObject implements DimensionMap,PrecedenceComparable, FactItem {
	protected Budget bud;
	protected Entity entity;
	/**
	 * Insertion-ordered set, so the position used by getFactorToApply, getPercentages and
	 * setPercentage matches the month order built in initLineItems.
	 */
	protected Set<InflationDataItemValue> inflationDataItemValues = new LinkedHashSet<InflationDataItemValue>(); 
	protected String sessionId;
	
	public abstract DimensionInterface getDept();
	public abstract DimensionInterface getAccount();
	@Override
	public abstract DimensionInterface getDepartment();
	@Override
	public DimensionInterface getSubCode() { 
		return getAccount();
	}
	
	public AbstractPercentage[] getPercentages() {
		// The array has the same order and length as the entry set, and an empty set gives an
		// empty array.
		return getFactorToApply().toArray(new AbstractPercentage[0]);
	}
	
	public AbstractInflation() {
		super();	
	}

	public AbstractInflation(Budget bud, Entity entity,
			AbstractPercentage applyFactor, int startIndex, int numFactors) {
		
		this.bud = bud;
		this.entity = entity;		
		// Runs before any subclass constructor body, so the subclass department and account fields
		// are still unset here; only bud and entity, assigned just above, are available.
		initLineItems(applyFactor, startIndex, numFactors);
	}

	public Budget getBud() {
		return bud;
	}
	
	@Override
	public Entity getEntity() {
		return entity;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<>();
		// The map has four entries, with the budget filling the FINANCIAL_SET slot.
		retMap.put(DimensionsEnum.FINANCIAL_SET,getBud());
		retMap.put(DimensionsEnum.ENTITY,getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.ACCOUNT, getAccount());
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.INFLATION;
	}
	
	public List<AbstractPercentage> getFactorToApply() {
		List<AbstractPercentage> list = new LinkedList<>();
		for (InflationDataItemValue value : getInflationDataItemValues()) {
			list.add(value.getInflationValue());
		}
		return list;
	}

	@Override
	public String getKey() {
		// Colon-joined in entity, department, account, budget order, for example "E:D:A:B".
		// Department and account come from getDept and getAccount, which subclasses may load by
		// stored id.
		return getEntity().getKey()+":"+getDept().getKey()+":"+getAccount().getKey()+":"+getBud().getKey();
	}

	@Override
	public String getLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getShortLabel() {
		throw new UnsupportedOperationException();
	}

	public Set<InflationDataItemValue> getInflationDataItemValues() {
		return inflationDataItemValues;
	}
	
	
	@Override
	public DimensionInterface[] getDimensionCoordinate() {
		// Holds three elements in entity, department, account order; the budget is not part of the
		// coordinate.
		DimensionInterface[] dimCoord = new DimensionInterface[3];
		dimCoord[0] = getEntity();
		dimCoord[1] = getDepartment();
		dimCoord[2] = getAccount();
		return dimCoord;
	}

	public String getSessionId() {
		return sessionId;
	}
	
	public void setBud(Budget bud) {
		this.bud = bud;
	}

	@Override
	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public void setInflationDataItemValues(
			Set<InflationDataItemValue> inflationDataItemValues) {
		this.inflationDataItemValues = inflationDataItemValues;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setPercentage(int index, AbstractPercentage newPct) {
		// Copies the set into a list only to reach an entry by position. The list holds the same
		// entry objects, so the update lands in the stored set. An index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		List<InflationDataItemValue> values = new ArrayList<>(getInflationDataItemValues());
		values.get(index).setInflationValue(newPct);
	}
	
	private void initLineItems(AbstractPercentage applyFactor, int startIndex, int numFactors) {
		// Trace: with startIndex 2 and numFactors 5, months 1–2 get the value of
		// applyFactor.valueOf(null) and months 3–5 get applyFactor, giving five entries. If
		// startIndex is at least numFactors, only the startIndex null-valued months are built.
		Date currentMonthDate = getBud().getStartingMonth();
		AbstractPercentage nulPercentage = applyFactor.valueOf(null);
		Set<InflationDataItemValue> infSet = new LinkedHashSet<>();
		for(int idx = 0;idx<startIndex;idx++) {
			InflationDataItemValue item = InflationDataItemValue.create(this, nulPercentage, currentMonthDate);
			infSet.add(item);
			currentMonthDate = DateUtil.nextMonth(currentMonthDate);
			// Reassigned on every pass. When both loops run zero times, the field keeps the set it
			// already held.
			setInflationDataItemValues(infSet);
		}
		for(int idx = startIndex;idx<numFactors;idx++) { 
			InflationDataItemValue item = InflationDataItemValue.create(this, applyFactor, currentMonthDate);
			infSet.add(item);
			currentMonthDate = DateUtil.nextMonth(currentMonthDate);
			setInflationDataItemValues(infSet);
		}
	}
	
}

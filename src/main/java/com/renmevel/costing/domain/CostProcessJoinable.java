/*
 * Base for joins between a CostProcess parent and some child object, each tagged with an indicator
 * of type P so that one set can hold several groups of joins. Subclasses supply the child
 * accessors and clone, while this class builds the key from parent, child and indicator. The
 * static helpers work on one group of a mixed set: getJnSubSet and getChildrenSet filter by
 * indicator, and setValuesByFlag collects the matching joins and their children, hands a copy of
 * that group and a template join to ParentChildJoinUtil.setValues, then passes the original group
 * and the copy to syncCollection.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.ParentChildJoinable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class CostProcessJoinable<T extends BaseObject, P> extends BaseObject implements ParentChildJoinable {
	private CostProcess costProcess;
	/**
	 * Tells apart the groups within one set; the static helpers match it with equals on the join's
	 * own indicator, so every join they scan needs a non-null value.
	 */
	protected P indicator;

	protected CostProcessJoinable() {
		super();
	}

	protected CostProcessJoinable(P indicator) {
		super();
		this.indicator = indicator;
	}

	protected CostProcessJoinable(CostProcess costProcess, P indic) {
		super();
		this.costProcess = costProcess;
		this.indicator = indic;
	}

	public P getIndicator() {
		return indicator;
	}

	public void setIndicator(P indicator) {
		this.indicator = indicator;
	}

	public CostProcess getCostProcess() {
		return costProcess;
	}

	public void setCostProcess(CostProcess costProcess) {
		this.costProcess = costProcess;
	}

	@Override
	abstract public BaseObject getChild();

	@Override
	public BaseObject getParent() {
		return this.getCostProcess();
	}

	@Override
	abstract public void setChild(BaseObject child);

	@Override
	public void setParent(BaseObject parent) {
		this.setCostProcess((CostProcess) parent);
	}

	@Override
	public String getKey() {
		// Example: parent key "CP1", child key "PT9" and indicator 0 give "CP1:PT9:0"; a null
		// indicator leaves a trailing colon, "CP1:PT9:". Parent and child must both be set before
		// this is called.
		return getParent().getKey() + ":" + getChild().getKey() + ":" + (getIndicator() != null ? getIndicator().toString() : "");
	}

	@Override
	public String getLabel() {
		return this.getKey();
	}

	@Override
	public String getShortLabel() {
		return this.getKey();
	}

	@Override
	abstract public Object clone();

	@SuppressWarnings("rawtypes")
	public static <T extends CostProcessJoinable, P> void getJnSubSet(Set<T> mainSet, P value, Collection<T> subSet) {
		for (T jn : mainSet) {
			// Long.equals matches only another Long, so a value of 0L selects joins with indicator
			// 0L but an Integer 0 selects none.
			if (jn.getIndicator().equals(value)) {
				subSet.add(jn);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T extends CostProcessJoinable, C extends BaseObject, P> void getChildrenSet(Set<T> mainSet, P value, Collection<C> subSet) {
		for (T jn : mainSet) {
			if (jn.getIndicator().equals(value)) {
				// Unchecked cast to C; a wrong C shows up only where the element is later read.
				subSet.add((C) jn.getChild());
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T extends CostProcessJoinable, C extends BaseObject, P> void setValuesByFlag(List<C> newValues, P value, Set<T> mainSet, T baseCode,
			CostProcess parentObject, Class<T> tClass) {
		Set<T> subCodeSet = new HashSet<T>();

		// Holds the joins of this group as they were before the change; it is handed unchanged to
		// syncCollection at the end.
		CostProcessJoinable.getJnSubSet(mainSet, value, subCodeSet);

		Set<T> newSubCodeSet = new HashSet<T>();
		// Separate copy, so setValues receives a set whose contents can differ from subCodeSet
		// afterwards.
		newSubCodeSet.addAll(subCodeSet);

		// The template join is given this group's indicator and parent before setValues receives
		// it.
		baseCode.setIndicator(value);
		baseCode.setParent(parentObject);
		List<C> current = new ArrayList<C>();
		// Children of the matching joins, in mainSet's iteration order, become the current values
		// passed to setValues.
		CostProcessJoinable.<T, C, P> getChildrenSet(mainSet, value, current);

		ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet, baseCode);

		// Runs after setValues, so it gets both the original group and the copy in its state after
		// setValues.
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
	}

}

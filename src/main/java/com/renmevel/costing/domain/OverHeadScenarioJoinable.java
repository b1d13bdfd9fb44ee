/*
 * Links an OverHeadScenario parent to a child object and marks the link as corporate or overhead;
 * subclasses supply the child, and this class fixes the parent, key and labels. The static helpers
 * work on a mixed set of such links. getJnSubSet and getChildrenSet pick out the links, or their
 * children, for one flag value. setValuesByFlag uses both to rebuild that flag's links through
 * ParentChildJoinUtil, then syncs the result back into the mixed set.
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

public abstract class OverHeadScenarioJoinable<T extends BaseObject> extends BaseObject implements ParentChildJoinable {

	private OverHeadScenario overHeadScenario;

	private boolean corporate;

	public boolean isCorporate() {
		return corporate;
	}

	public void setCorporate(boolean isCorporate) {
		this.corporate = isCorporate;
	}

	public OverHeadScenario getOverHeadScenario() {
		return overHeadScenario;
	}

	public void setOverHeadScenario(OverHeadScenario overHeadScenario) {
		this.overHeadScenario = overHeadScenario;
	}

	public abstract BaseObject getChild();

	public BaseObject getParent() {
		return getOverHeadScenario();
	}

	public abstract void setChild(BaseObject bo);

	public void setParent(BaseObject bo) {
		setOverHeadScenario((OverHeadScenario) bo);
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		// Both parent and child must be set. For example, parent key P and child key C give
		// P:C:Corp when corporate is true, and P:C:OH otherwise.
		return getParent().getKey() + ":" + getChild().getKey() + ":"
				+ (isCorporate() ? "Corp" : "OH");
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {

		return getKey();
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {

		return getKey();
	}

	@Override
	public abstract Object clone();

	/**
	 * Adds matching links to subSet without clearing it first, so a reused collection ends up
	 * holding the union.
	 */
	public static <T extends OverHeadScenarioJoinable> void getJnSubSet(
			Set<T> mainSet, boolean isCorp, Collection<T> subSet) {
		for (T jn : mainSet) {
			if (jn.isCorporate() == isCorp)
				subSet.add(jn);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends OverHeadScenarioJoinable, C extends BaseObject> void getChildrenSet(
			Set<T> mainSet, boolean isCorp, Collection<C> subSet) {
		for (T jn : mainSet) {
			if (jn.isCorporate() == isCorp) {
				// The cast is unchecked, so a child of the wrong type only fails later, when an
				// element is read from subSet as C.
				subSet.add((C) jn.getChild());
			}
		}

	}

	@SuppressWarnings("unchecked")
	public static <T extends OverHeadScenarioJoinable, C extends BaseObject> void setValuesByFlag(
			List<C> newValues, boolean isCorp, Set<T> mainSet, T baseCode,
			OverHeadScenario parentObject, Class<T> tClass) {
		// subCodeSet keeps this flag's links as they were. Only the copy, newSubCodeSet, goes to
		// setValues, so syncCollection receives both the before and after sets.
		Set<T> subCodeSet = new HashSet<T>();
		getJnSubSet(mainSet, isCorp, subCodeSet);
		Set<T> newSubCodeSet = new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
		// baseCode is the caller's object; it is changed in place to carry this flag and parent
		// before setValues sees it.
		baseCode.setCorporate(isCorp);
		baseCode.setParent(parentObject);
		// make sure current is representative and not live
		List<C> current = new ArrayList<C>();
		getChildrenSet(mainSet, isCorp, current);
		ParentChildJoinUtil.setValues(newValues, current, tClass,
				parentObject, newSubCodeSet, baseCode);
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
	}

}

/*
 * Generic join that ties a ReclassAdjustmentMethod parent to one dimension value of type T, tagged
 * with a Boolean source flag that splits a method's joins into a source side and a target side.
 * The static helpers filter a set of joins by that flag, and optionally by the DimensionsEnum of a
 * CodeGroup child, returning either the joins or their children. setValuesByFlag chains them: it
 * collects the matching joins and their children, prepares a template join, hands these with the
 * new values to ParentChildJoinUtil.setValues, then passes the main set and both subsets to
 * syncCollection.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.ParentChildJoinable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ReclassAdjustmentMethodJoinable<T extends BaseObject> extends BaseObject implements ParentChildJoinable
{
	/**
	 * Adds to subSet every join whose flag equals isSource; subSet is not cleared first, so
	 * entries already in it stay, and a join whose flag is still null fails when it is unboxed for
	 * the comparison.
	 */
	public static <T extends ReclassAdjustmentMethodJoinable> void getJnSubSet(Set<T> mainSet, boolean isSource,
			Collection<T> subSet)
	{
		for (T jn : mainSet)
		{
			if (jn.isSource() == isSource)
			{
				subSet.add(jn);
			}
		}
	}

	/**
	 * Same filter as the first getJnSubSet but collects each join's child, cast unchecked to C;
	 * the cast is erased, so a wrong C only shows up where the elements are later read.
	 */
	public static <T extends ReclassAdjustmentMethodJoinable, C extends BaseObject> void getChildrenSet(Set<T> mainSet,
			boolean isSource, Collection<C> subSet)
	{
		for (T jn : mainSet)
		{
			if (jn.isSource() == isSource)
			{
				subSet.add((C) jn.getChild());
			}
		}
	}

	/**
	 * Also requires a matching DimensionsEnum; the CodeGroup cast runs before the flag test, so
	 * every join in mainSet, even those on the other side, must have a CodeGroup child.
	 */
	public static <T extends ReclassAdjustmentMethodJoinable, C extends BaseObject> void getChildrenSet(Set<T> mainSet,
			boolean isSource, DimensionsEnum denum, Collection<C> subSet)
	{
		for (T jn : mainSet)
		{
			CodeGroup cg = (CodeGroup) jn.getReclassAdjustmentMethodDimension();
			if (jn.isSource() == isSource && cg.getDimensionsEnum() == denum)
			{
				subSet.add((C) jn.getChild());
			}
		}
	}

	/**
	 * Join-returning counterpart of the filtered getChildrenSet, with the same CodeGroup
	 * requirement for every join in mainSet.
	 */
	public static <T extends ReclassAdjustmentMethodJoinable> void getJnSubSet(Set<T> mainSet, boolean isSource,
			DimensionsEnum denum, Collection<T> subSet)
	{
		for (T jn : mainSet)
		{
			CodeGroup cg = (CodeGroup) jn.getReclassAdjustmentMethodDimension();
			if (jn.isSource() == isSource && cg.getDimensionsEnum() == denum)
			{
				subSet.add(jn);
			}
		}
	}

	/**
	 * Updates one side of mainSet, and one code group dimension when denum is given. Example:
	 * source joins to A and B, isSource true, no denum: subCodeSet holds those two joins and
	 * current holds A and B, and both go to setValues with newValues.
	 */
	public static <T extends ReclassAdjustmentMethodJoinable, C extends BaseObject> void setValuesByFlag(List<C> newValues,
			boolean isSource, DimensionsEnum denum, Set<T> mainSet, T baseCode, ReclassAdjustmentMethod parentObject,
			Class<T> tClass)
	{
		Set<T> subCodeSet = new HashSet<T>();
		// A null denum means no dimension filter, so the children then need not be CodeGroups.
		if (denum != null)
		{
			ReclassAdjustmentMethodJoinable.getJnSubSet(mainSet, isSource, denum, subCodeSet);
		} else
		{
			ReclassAdjustmentMethodJoinable.getJnSubSet(mainSet, isSource, subCodeSet);
		}
		// setValues receives this copy while subCodeSet keeps the subset as it was; syncCollection
		// then gets both.
		Set<T> newSubCodeSet = new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
		// baseCode serves as a template carrying the side flag and the parent, and both are set
		// before it is passed to setValues.
		baseCode.setSource(isSource);
		baseCode.setParent(parentObject);
		List<C> current = new ArrayList<C>();
		if (denum != null)
		{
			ReclassAdjustmentMethodJoinable.getChildrenSet(mainSet, isSource, denum, current);
		} else
		{
			ReclassAdjustmentMethodJoinable.getChildrenSet(mainSet, isSource, current);
		}
		ParentChildJoinUtil.setValues(newValues, current, (Class) tClass, parentObject, newSubCodeSet, baseCode);
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
	}

	/**
	 * Returns the boxed flag, which is null until setSource is called.
	 */
	public Boolean isSource()
	{
		return source;
	}

	@Override
	public String getKey()
	{
		// Example: method key M1, dimension key 4000 and source true give "M1:4000true"; the flag
		// is appended with no separator, and an unset method or dimension throws here.
		return getReclassAdjustmentMethod().getKey() + ":" + getReclassAdjustmentMethodDimension().getKey() + isSource();
	}

	@Override
	public BaseObject getParent()
	{
		return reclassAdjustmentMethod;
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

	public T getReclassAdjustmentMethodDimension()
	{
		return reclassAdjustmentMethodDimension;
	}

	public ReclassAdjustmentMethod getReclassAdjustmentMethod()
	{
		return reclassAdjustmentMethod;
	}

	@Override
	public BaseObject getChild()
	{
		return (BaseObject) reclassAdjustmentMethodDimension;
	}

	@Override
	public Object clone()
	{
		// The child reference is set again on the copy through setChild; the parent reference is
		// not changed here.
		ReclassAdjustmentMethodJoinable clonedObject = (ReclassAdjustmentMethodJoinable) super.clone();
		clonedObject.setChild(getChild());
		return clonedObject;
	}

	public void setSource(Boolean source)
	{
		this.source = source;
	}

	@Override
	public void setParent(BaseObject parent)
	{
		// Any parent other than a ReclassAdjustmentMethod fails this cast.
		this.reclassAdjustmentMethod = (ReclassAdjustmentMethod) parent;
	}

	public void setReclassAdjustmentMethodDimension(T reclassAdjustmentMethodDimension)
	{
		this.reclassAdjustmentMethodDimension = reclassAdjustmentMethodDimension;
	}

	public void setReclassAdjustmentMethod(ReclassAdjustmentMethod reclassAdjustmentMethod)
	{
		this.reclassAdjustmentMethod = reclassAdjustmentMethod;
	}

	/**
	 * Parent and child fields behind the ParentChildJoinable getParent/setParent and
	 * getChild/setChild pairs.
	 */
	protected ReclassAdjustmentMethod reclassAdjustmentMethod;
	protected T reclassAdjustmentMethodDimension;
	Boolean source;

	@Override
	public void setChild(BaseObject child)
	{
		// Unchecked cast to the erased T, so a child of the wrong type is not rejected at this
		// point.
		this.reclassAdjustmentMethodDimension = (T) child;
	}
}

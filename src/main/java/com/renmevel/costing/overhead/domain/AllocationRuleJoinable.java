/*
 * Base for joins between an allocation rule and one child object, each marked as source or target,
 * plus static helpers that AllocationRule uses to read and rewrite its join sets. Readers filter a
 * join set by flag and, for code groups, by the child's class. They add either the joins or their
 * children to a collection the caller supplies. Writers first take the joins currently on one
 * side, then let ParentChildJoinUtil.setValues edit a copy using a template join. syncCollection
 * then writes the result back into the main set, so joins on the other side or of another group
 * class stay.
 */
package com.renmevel.costing.overhead.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.ParentChildJoinable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class AllocationRuleJoinable<T extends BaseObject> extends BaseObject implements ParentChildJoinable{
	private static final Logger LOG=Logger.getLogger(AllocationRuleJoinable.class);
	private AllocationRule allocationRule;
	
	/**
	 * Stored side flag; a subclass may override isSource and ignore it, as the account join does.
	 */
	private boolean isSource;
	
	public AllocationRule getAllocationRule() {
		return allocationRule;
	}
	public void setAllocationRule(AllocationRule allocationRule) {
		this.allocationRule = allocationRule;
	}
	
	@Override
	public abstract BaseObject getChild();
	
	@Override
	public BaseObject getParent() {
		return getAllocationRule();
	}
	
	@Override
	public abstract void setChild(BaseObject child);
	
	@Override
	public void setParent(BaseObject parent) {
		this.setAllocationRule((AllocationRule)parent);
	}
	
	/**
	 * Parent key, a colon, then child key; both parent and child must be set, or a
	 * NullPointerException is thrown.
	 */
	public String getKey() {
		return getParent().getKey() + ":" + getChild().getKey();
	}	
	
	public String getLabel() {
		return getKey();
	}
	
	public String getShortLabel() {
		return getKey();
	}
	
	public boolean isSource() {
		return isSource;
	}
	
	public void setSource(boolean isSource) {
		this.isSource = isSource;
	}
	
    /**
     * Adds to subSet each join whose flag equals isSource; mainSet must not be null.
     */
    public static <T extends AllocationRuleJoinable> void getJnSubSet(Set<T> mainSet, boolean isSource, Collection<T> subSet)
    {
    	
    	for(T jn: mainSet)
    	{
    		if(jn.isSource()==isSource)
    			subSet.add(jn);
    	}
    }
    
    public static <T extends AllocationRuleJoinable, G extends CodeGroup> void getJnSubGroupSet(Set<T> mainSet, boolean isSource, Collection<T> subSet, Class<G> groupClass)
    {
    	
    	for(T jn: mainSet)
    	{
    		try
    		{
    			// Accepts children of groupClass or its subclasses; a ClassNotFoundException is
    			// logged and that join is skipped, and a null child throws NullPointerException.
    			if(jn.isSource()==isSource && Class.forName(groupClass.getName()).isAssignableFrom(jn.getChild().getClass()))
    				subSet.add(jn);
    		}
    		catch(ClassNotFoundException e)
    		{
    			LOG.error(e.getMessage(), e);
    		}
    	}
    }
    
    public static <T extends AllocationRuleJoinable, C extends BaseObject> void getChildrenSet(Set<T> mainSet, boolean isSource, Collection<C> subSet)
    {
    	
    	for(T jn: mainSet)
    	{
    		if(jn.isSource()==isSource)
    			subSet.add((C)jn.getChild());
    	}
    }
    
    public static <T extends AllocationRuleJoinable, G extends CodeGroup> void getChildrenGroupSet(Set<T> mainSet, boolean isSource, Collection<G> subSet, Class<G> groupClass)
    {
    	
    	for(T jn: mainSet)
    	{
    		try
    		{
    			if(jn.isSource()==isSource && Class.forName(groupClass.getName()).isAssignableFrom(jn.getChild().getClass()))
    				subSet.add((G)jn.getChild());
    		}
    		catch(ClassNotFoundException e)
    		{
    			LOG.error(e.getMessage(), e);
    		}
    	}
    }
    
    /**
     * Adds every join's child whatever its flag; used for account joins, which are all on the
     * source side.
     */
    public static <T extends AllocationRuleJoinable, C extends BaseObject> void getChildrenSet(Set<T> mainSet, Collection<C> subSet)
    {
    	
    	for(T jn: mainSet)
    	{
    			subSet.add((C)jn.getChild());
    	}
    }

    /**
     * subCodeSet keeps the side's joins as they were, while newSubCodeSet is the copy that
     * setValues edits against newValues and the current children. syncCollection needs both the
     * old and the new subset to reconcile mainSet, so the copy must be taken before editing. The
     * template is stamped with the flag and parent for any joins setValues creates.
     */
    public static <T extends AllocationRuleJoinable, C extends BaseObject> void setValuesByFlag(List<C> newValues, boolean isSource, Set<T> mainSet, T baseCode, AllocationRule parentObject, Class<T> tClass)
    {
		// get the current set.
		Set<T> subCodeSet=new HashSet<T>();
		getJnSubSet(mainSet, isSource, subCodeSet);
		Set<T> newSubCodeSet=new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
		baseCode.setSource(isSource);
		baseCode.setParent(parentObject);
		List<C> current=new ArrayList<C>();
		getChildrenSet(mainSet, isSource, current);			
		ParentChildJoinUtil.setValues(newValues,current, tClass, parentObject, newSubCodeSet, baseCode);
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);    	
    }
    
    /**
     * Same steps as setValuesByFlag, but limited to joins whose child is of groupClass, so
     * updating department groups cannot remove account group joins in the same set, and the
     * reverse.
     */
    public static <T extends AllocationRuleJoinable, C extends CodeGroup> void setValuesForGroup(List<C> newValues, boolean isSource, Set<T> mainSet, T baseCode, AllocationRule parentObject, Class<T> tClass, Class<C> groupClass)
    {
		// get only the joins with the given flag whose child is of the group class.
		Set<T> subCodeSet=new HashSet<T>();
		getJnSubGroupSet(mainSet, isSource, subCodeSet, groupClass);
	
		// copy the original set. this will be set back to the object when we are finished.
		Set<T> newSubCodeSet=new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
	
		// set common fields
		baseCode.setSource(isSource);
		baseCode.setParent(parentObject);
		List<C> current=new ArrayList<C>();
		getChildrenGroupSet(mainSet, isSource, current, groupClass);
		
		// set the subcodeSet changes
		ParentChildJoinUtil.setValues(newValues,current, tClass, parentObject, newSubCodeSet, baseCode);
	 
		// reset the main set to be the result.
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);   	
    }    
}

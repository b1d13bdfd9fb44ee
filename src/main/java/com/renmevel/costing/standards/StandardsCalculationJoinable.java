/*
 * Base for join records that pair a StandardsCalculation parent with one child object. Subclasses
 * supply child access and clone. The static helpers read children out of a join set and bring a
 * join set in line with a new list of children. They do this by snapshotting the current joins,
 * working on a copy and syncing the difference back into the original set, so the owning
 * calculation keeps the same set object.
 */
package com.renmevel.costing.standards;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;
import com.renmevel.util.ParentChildJoinable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class StandardsCalculationJoinable <T extends BaseObject> extends BaseObject implements ParentChildJoinable {

    private StandardsCalculation standardsCalculation;
    

    public StandardsCalculation getStandardsCalculation() {
		return standardsCalculation;
	}
	public void setStandardsCalculation(StandardsCalculation standardsCalculation) {
		this.standardsCalculation = standardsCalculation;
	}
	public abstract BaseObject getChild();
	/**
	 * The parent must be a StandardsCalculation, and the setter casts to enforce this.
	 */
	public BaseObject getParent(){
		return (BaseObject)this.getStandardsCalculation();
	}

	public abstract void setChild(BaseObject child);
	public void setParent(BaseObject parent){
		this.setStandardsCalculation((StandardsCalculation)parent);
	}

    @Override
	public String getKey() {
		// Parent and child must both be non-null. For example, parent key "S1" and child key "D4"
		// give "S1:D4".
		return getParent().getKey() + ":" +getChild().getKey();
	}

	public String getLabel() {
		return getKey();
	}

	public String getShortLabel() {
		return getKey();
	}

	public abstract Object clone();


    /**
     * Copies every join from mainSet into subSet without filtering.
     */
    public static <T extends StandardsCalculationJoinable> void getJnSubSet(Set<T> mainSet, 
    		Collection<T> subSet) {

    	for (T jn : mainSet) {
    		subSet.add(jn);
    	}
    }


    /**
     * The cast to C is unchecked, so a wrong element type only fails where the caller reads it.
     */
    public static <T extends StandardsCalculationJoinable,C extends BaseObject> void getChildrenSet(Set<T> mainSet, 
    		Collection<C> subSet) {

    	for (T jn : mainSet) {
    		subSet.add((C)jn.getChild());
    	}
    }

	@SuppressWarnings("unchecked")
	
	public static <T extends StandardsCalculationJoinable,C extends BaseObject> void setValuesByFlag(List<C> newValues, 
			Set<T> mainSet, 
			T baseCode,
			StandardsCalculation parentObject,
			Class<T> tClass) {
		
		// subCodeSet keeps the joins from before the change and newSubCodeSet is the working copy.
		// Sync needs both to tell what was added and what was removed.
		Set<T> subCodeSet = new HashSet<T>(); 
		getJnSubSet(mainSet, subCodeSet);
		Set<T> newSubCodeSet = new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
		// The template gets its parent before setValues receives it.
		baseCode.setParent(parentObject);
		
		List<C> current = new ArrayList<C>();
		// The current children are passed with the new values so the utility can compare the two
		// lists.
		getChildrenSet(mainSet, current);
		
		ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet, baseCode);
		// synchronize the main set with the updated join set
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
	}
	
    /**
     * Same as getJnSubSet; G is not used in the body.
     */
    public static <T extends StandardsCalculationJoinable,G extends CodeGroup>  void getJnSubGroupSet(Set<T> mainSet, 
    		Collection<T> subSet) {

    	for (T jn : mainSet) {
    		subSet.add(jn);
    	}
    }


	/**
	 * Same as getChildrenSet, but the children are cast to a CodeGroup type.
	 */
	public static <T extends StandardsCalculationJoinable,G extends CodeGroup> void getChildrenGroupSet(Set<T> mainSet,
			Collection<G> subSet) {

		for (T jn : mainSet) {
			subSet.add((G) jn.getChild());
		}

	}
	
	
    /**
     * Follows the same steps as setValuesByFlag, but for CodeGroup children.
     */
    public static <T extends StandardsCalculationJoinable,C extends CodeGroup> void setValuesForGroup(List<C> newValues, 
			Set<T> mainSet, 
			T baseCode,
			StandardsCalculation parentObject,
			Class<T> tClass) {
		
		// This holds the snapshot from before the change, kept apart from the working copy below
		// for the final sync.
		Set<T> subCodeSet = new HashSet<T>(); 
		getJnSubGroupSet(mainSet, subCodeSet);
		Set<T> newSubCodeSet = new HashSet<T>();
		newSubCodeSet.addAll(subCodeSet);
		baseCode.setParent(parentObject);
		
		List<C> current = new ArrayList<C>();
		getChildrenGroupSet(mainSet, current);
		
		ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet, baseCode);
		// synchronize the main set with the updated join set
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
	}



    
}

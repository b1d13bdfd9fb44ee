/*
 * A join between an overhead scenario and a code group of accounts, tagged corporate or source and
 * expense or revenue. The static helpers filter a join set by both flags and update one flag
 * pair's subset within the shared set.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class OverHeadScenarioAccountCodeGroupJn extends OverHeadScenarioJoinable<CodeGroup>{
	
	private CodeGroup codeGroup;
	private boolean expense;
	
	
	public CodeGroup getCodeGroup() {
		return this.codeGroup;
	}

	public void setCodeGroup(CodeGroup codeGroup) {
		this.codeGroup = codeGroup;
	}

    public boolean isExpense() {
		return this.expense;
	}

	public void setExpense(boolean isExpense) {
		this.expense = isExpense;
	}
    
	/**
	 * Adds the expense flag to the key so that expense and revenue joins for the same group and
	 * side differ. For example, a base key K becomes K:EXP or K:REV.
	 */
	@Override
    public String getKey() {
		return super.getKey() + ":" +(isExpense() ? "EXP" : "REV");
	}

	@Override
    public Object clone() {
		OverHeadScenarioAccountCodeGroupJn newObj = new OverHeadScenarioAccountCodeGroupJn();
		newObj.setCorporate(isCorporate());
		newObj.setExpense(isExpense());
		newObj.setParent(getParent());

    	return newObj;
    }

	@Override
	public BaseObject getChild() {
		return getCodeGroup();
	}

	@Override
	public void setChild(BaseObject child) {
		setCodeGroup((CodeGroup)child);
	}

	public static void getJnSubSet(Set<OverHeadScenarioAccountCodeGroupJn> mainSet, boolean isCorp,
			Collection<OverHeadScenarioAccountCodeGroupJn> subSet, boolean isExpense){
		for (OverHeadScenarioAccountCodeGroupJn jn : mainSet) {
			if (jn.isCorporate() == isCorp && jn.isExpense() == isExpense) {
				subSet.add(jn);
			}
		}
	}

	/**
	 * Collects the code groups of joins matching both flags. The caller supplies the collection,
	 * and a Set there merges equal groups.
	 */
	public static void getChildrenSet(Set<OverHeadScenarioAccountCodeGroupJn> mainSet, boolean isCorp, Collection<CodeGroup> subSet, boolean isExpense){
		for(OverHeadScenarioAccountCodeGroupJn jn : mainSet){
			if (jn.isCorporate() == isCorp && jn.isExpense() == isExpense) {
				subSet.add(jn.getCodeGroup());
			}
		}
	}

	/**
	 * Snapshots the matching joins into subCodeSet and works on a copy, so the untouched snapshot
	 * and the working copy can both go to syncCollection against mainSet. The template is primed
	 * with the corporate flag, the parent and the expense flag, and current is built from the same
	 * filter before setValues runs.
	 */
	public static void setValuesByFlag(List<CodeGroup> newValues, boolean isCorp, Set<OverHeadScenarioAccountCodeGroupJn> mainSet,
    		OverHeadScenarioAccountCodeGroupJn baseCode, OverHeadScenario parentObject,
    		Class<OverHeadScenarioAccountCodeGroupJn> tClass, boolean isExpense){
		Set<OverHeadScenarioAccountCodeGroupJn> subCodeSet = new HashSet<OverHeadScenarioAccountCodeGroupJn>();
		OverHeadScenarioAccountCodeGroupJn.getJnSubSet(mainSet, isCorp, subCodeSet, isExpense);
		Set<OverHeadScenarioAccountCodeGroupJn> newSubCodeSet = new HashSet<OverHeadScenarioAccountCodeGroupJn>();
		newSubCodeSet.addAll(subCodeSet);
		baseCode.setCorporate(isCorp);
		baseCode.setParent(parentObject);

		List<CodeGroup> current = new ArrayList<CodeGroup>();
		OverHeadScenarioAccountCodeGroupJn.getChildrenSet(mainSet, isCorp, current, isExpense);
		baseCode.setExpense(isExpense);
		ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet, baseCode);
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
    }
}

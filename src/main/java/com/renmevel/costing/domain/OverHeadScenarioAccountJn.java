/*
 * A join between an overhead scenario and an account code, tagged corporate or source. Its static
 * helpers pick expense or revenue joins by reading each account's category code, not by a flag on
 * the join.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public class OverHeadScenarioAccountJn extends OverHeadScenarioJoinable<AccountCode>{
	
	private AccountCode accountCode;

	public AccountCode getAccountCode() {
		return this.accountCode;
	}

	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
	}

	@Override
	public BaseObject getChild() {
		return getAccountCode();
	}

	@Override
	public void setChild(BaseObject child) {
		setAccountCode((AccountCode)child);
	}

	@Override
	public Object clone() {

		OverHeadScenarioAccountJn newObj = new OverHeadScenarioAccountJn();
		newObj.setCorporate(isCorporate());
		newObj.setParent(getParent());

		return newObj;
	}

	// account category "E" marks expense accounts, "R" revenue accounts
	public static void getJnSubSet(Set<OverHeadScenarioAccountJn> mainSet, boolean isCorp, Collection<OverHeadScenarioAccountJn> subSet, boolean isExpense){
		// Maps isExpense to "E" and otherwise to "R". With isExpense false and isCorp true, only
		// corporate joins whose account category code is "R" are kept. A join without an account
		// code or category throws here.
		String accountCategory = isExpense ? "E" : "R";
		for(OverHeadScenarioAccountJn jn : mainSet){
			if (jn.isCorporate() == isCorp && accountCategory.equals(jn.getAccountCode().getAccountCategory().getCode())) {
				subSet.add(jn);
			}
		}
	}

	public static void getChildrenSet(Set<OverHeadScenarioAccountJn> mainSet, boolean isCorp, Collection<AccountCode> subSet, boolean isExpense){
		String accountCategory = isExpense ? "E" : "R";
		for(OverHeadScenarioAccountJn jn : mainSet){
			if (jn.isCorporate() == isCorp && accountCategory.equals(jn.getAccountCode().getAccountCategory().getCode())) {
				subSet.add(jn.getAccountCode());
			}
		}
	}

	/**
	 * Follows the same snapshot, working-copy and sync order as the code group version. The
	 * template gets no expense flag, because the category of each account decides which subset a
	 * join belongs to.
	 */
	public static void setValuesByFlag(List<AccountCode> newValues, boolean isCorp, Set<OverHeadScenarioAccountJn> mainSet,
    		OverHeadScenarioAccountJn baseCode, OverHeadScenario parentObject, Class<OverHeadScenarioAccountJn> tClass, boolean isExpense){

		Set<OverHeadScenarioAccountJn> subCodeSet = new HashSet<OverHeadScenarioAccountJn>();
		OverHeadScenarioAccountJn.getJnSubSet(mainSet, isCorp, subCodeSet, isExpense);
		Set<OverHeadScenarioAccountJn> newSubCodeSet = new HashSet<OverHeadScenarioAccountJn>();
		newSubCodeSet.addAll(subCodeSet);
		baseCode.setCorporate(isCorp);
		baseCode.setParent(parentObject);

		List<AccountCode> current = new ArrayList<AccountCode>();
		OverHeadScenarioAccountJn.getChildrenSet(mainSet, isCorp, current, isExpense);

		ParentChildJoinUtil.setValues(newValues, current, tClass, parentObject, newSubCodeSet, baseCode);
		ParentChildJoinUtil.syncCollection(mainSet, subCodeSet, newSubCodeSet);
    }
}

/*
 * Abstract cost component that also holds GL account codes through join objects kept in insertion
 * order, alongside the code groups it inherits. getAccounts builds a fresh list from the joins,
 * and setAccounts gives ParentChildJoinUtil the new list, the current list, the join class, this
 * parent and the live set.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("serial")
public abstract class CostComponentGL extends CostComponent {

	private Set<CostComponentGLAccountCodeJn> costComponentGLAccountCodeJns =
		new LinkedHashSet<CostComponentGLAccountCodeJn>();

	public List<AccountCode> getAccounts(){
		List<AccountCode> acList = new ArrayList<AccountCode>();
		for(CostComponentGLAccountCodeJn glaj : costComponentGLAccountCodeJns){
			acList.add(glaj.getAccountCode());
		}
		
		return acList;
	}
	
	private Set<CostComponentGLAccountCodeJn> getCostComponentGLAccountCodeJns() {
		return costComponentGLAccountCodeJns;
	}

	private void setCostComponentGLAccountCodeJns(
			Set<CostComponentGLAccountCodeJn> costComponentGLAccountCodeJns) {
		this.costComponentGLAccountCodeJns = costComponentGLAccountCodeJns;
	}

	/**
	 * Passes the field itself, the same set getAccounts reads, so the utility's changes show up in
	 * later getAccounts calls.
	 */
	public void setAccounts(List<AccountCode> newAccounts) {
		ParentChildJoinUtil.setValues(
				newAccounts, getAccounts(),CostComponentGLAccountCodeJn.class,this,costComponentGLAccountCodeJns);
	}
	
	
}

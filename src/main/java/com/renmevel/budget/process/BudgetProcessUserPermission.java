/*
 * Ties a user's permission to a budget process by adding a BudgetProcess parent to the inherited
 * user-and-permission pair. That process is reported as its ApplicationProcess parent.
 */
package com.renmevel.budget.process;

import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;

public class BudgetProcessUserPermission extends ProcessUserPermission{

	private BudgetProcess parent;
	
	public BudgetProcessUserPermission(){
		super();
		
	}
	
	public BudgetProcessUserPermission(BudgetProcess parent, ApplicationUser user, ApplicationUserPermission perm){
		super(user, perm);
		this.parent = parent;
	}

	@Override
	public ApplicationProcess getParent() {
		return this.parent;
	}

	/**
	 * Package-private, so only classes in this package can reassign the parent after construction.
	 */
	void setParent(BudgetProcess parent) {
		this.parent = parent;
	}

}

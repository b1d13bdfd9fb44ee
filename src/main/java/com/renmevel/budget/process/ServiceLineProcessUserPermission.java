/*
 * Grants one application user a permission on a Service Line Process, which it keeps as parent;
 * createNewUserEntry in ServiceLineProcess builds it through the three-argument constructor.
 */
package com.renmevel.budget.process;

import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;

public class ServiceLineProcessUserPermission extends ProcessUserPermission {

	/**
	 * Leaves the parent null until setParent runs.
	 */
	public ServiceLineProcessUserPermission() { }
	
	public ServiceLineProcessUserPermission(ServiceLineProcess parent, ApplicationUser user,
			ApplicationUserPermission perm) {
		super(user, perm);
		this.parent = parent;
	}
	
	private ApplicationProcess parent;

	@Override
	public ApplicationProcess getParent() {
		return parent;
	}
	
	void setParent(ServiceLineProcess parent) {
		this.parent = parent;
	}

}

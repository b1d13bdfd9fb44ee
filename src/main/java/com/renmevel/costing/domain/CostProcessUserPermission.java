/*
 * Records one user's permission on one CostProcess: the user and permission go to
 * ProcessUserPermission and the process is kept here.
 */
package com.renmevel.costing.domain;

import com.renmevel.common.domain.ApplicationProcess;
import com.renmevel.common.domain.ProcessUserPermission;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;

public class CostProcessUserPermission extends ProcessUserPermission {
	private CostProcess parent;

	public CostProcessUserPermission() {
		super();
	}

	public CostProcessUserPermission(CostProcess parent, ApplicationUser user, ApplicationUserPermission perm) {
		super(user, perm);
		this.parent = parent;
	}

	@Override
	public ApplicationProcess getParent() {
		// Returns the CostProcess through the broader ApplicationProcess type, while the setter
		// below accepts only a CostProcess.
		return parent;
	}

	public void setParent(CostProcess parent) {
		this.parent = parent;
	}

}

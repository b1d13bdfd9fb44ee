/*
 * Links an application user to a permission under a parent process that each subclass supplies.
 * The key joins the parent's key, the user's key and the permission's string form with colons.
 * Label and short label both reuse that key, so all three need the parent, user and permission to
 * be set.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.ApplicationUserPermission;
import com.renmevel.domain.BaseObject;

public abstract class ProcessUserPermission extends BaseObject {

	protected ProcessUserPermission() {
        
    }

    protected ProcessUserPermission(ApplicationUser user, ApplicationUserPermission perm) {
		this.perm = perm;
		this.user = user;
	}

	public ApplicationUserPermission getPerm() {
		return this.perm;
	}
	
	void setPerm(ApplicationUserPermission perm) {
		this.perm = perm;
	}
	
	public ApplicationUser getUser() {
		return this.user;
	}
	
	void setUser(ApplicationUser user) {
		this.user = user;
	}

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getLabel();
    }

    protected abstract ApplicationProcess getParent();
    @Override
	public String getKey() {
		return getParent().getKey() + ":" + getUser().getKey() + ":" + getPerm().toString();
	}

	private ApplicationUser user;
    private ApplicationUserPermission perm;
    
}

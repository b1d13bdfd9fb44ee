/*
 * Marks an object for deletion and reports whether it is deletable or recursive.
 */
package com.renmevel.security.acl;

public interface AclAware {

	public void setForDeletion(boolean b);

	public boolean isDeletable();
	
	public boolean isRecursive();
}

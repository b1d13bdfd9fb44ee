package com.renmevel.security.acl.filter;

import org.acegisecurity.AccessDeniedException;
import org.acegisecurity.Authentication;

/**
 * Filters a collection or an array down to the elements the given user may read, for callers that
 * filter outside a secured method call.
 */
public interface ObjectSecurityFilter {

	/**
	 * @param authentication the user to filter for
	 * @param returnedObject a collection, an array or null
	 * @return the filtered collection or array, or null for null
	 */
	public Object filter(Authentication authentication, Object returnedObject) throws AccessDeniedException;
}

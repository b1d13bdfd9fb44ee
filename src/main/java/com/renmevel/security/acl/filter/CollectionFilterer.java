package com.renmevel.security.acl.filter;

import java.util.Iterator;

import org.acegisecurity.Authentication;

/**
 * Filters a collection or an array after it was read: the caller walks the elements, marks those
 * the user may not see with remove, and then takes the filtered result. Removal takes effect only
 * in getFilteredObject, so the iteration is never disturbed.
 */
public interface CollectionFilterer {

	/**
	 * The elements to decide on.
	 */
	public Iterator iterator();

	/**
	 * Marks an element for removal.
	 */
	public void remove(Object object);

	/**
	 * The collection or array without the elements marked for removal.
	 */
	public Object getFilteredObject();

	/**
	 * The user the filtering is done for.
	 */
	public Authentication getAuthentication();

	/**
	 * The filterers shown here store the value as given. getAuthentication returns null until this
	 * is called.
	 */
	public void setAuthentication(Authentication authentication);
}

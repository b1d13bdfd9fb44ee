package com.renmevel.security.acl.filter;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.acegisecurity.Authentication;

/**
 * Array filterer over every element of the array, nulls and non domain objects included.
 * getFilteredObject returns a new array of the same component type without the marked elements.
 */
public class SimpleArrayFilterer implements CollectionFilterer {

	private Object[] array;

	/**
	 * Membership follows equals and hashCode, so marking an element drops every element equal to
	 * it, and marking twice does no harm.
	 */
	private Set removeList = new HashSet();

	private Authentication authentication;

	public SimpleArrayFilterer(Object[] array) {
		this.array = array;
	}

	@Override
	public Iterator iterator() {
		// The iterator runs over a fixed-size view of the array, so calling its remove throws
		// UnsupportedOperationException.
		return Arrays.asList(array).iterator();
	}

	@Override
	public void remove(Object object) {
		removeList.add(object);
	}

	@Override
	public Object getFilteredObject() {
		List kept = new ArrayList();
		for (Object object : array) {
			if (!removeList.contains(object)) {
				kept.add(object);
			}
		}
		// The new array keeps the runtime component type. For example, a String[] of 5 with 2
		// marked gives a String[] of 3, not an Object[].
		Object[] filtered = (Object[]) Array.newInstance(array.getClass().getComponentType(), kept.size());
		return kept.toArray(filtered);
	}

	@Override
	public Authentication getAuthentication() {
		return authentication;
	}

	@Override
	public void setAuthentication(Authentication authentication) {
		this.authentication = authentication;
	}
}

package com.renmevel.security.acl.filter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.acegisecurity.Authentication;

/**
 * Collection filterer over every element of the collection, nulls and non domain objects
 * included. getFilteredObject removes the marked elements from the collection itself and
 * returns it.
 */
public class SimpleCollectionFilterer implements CollectionFilterer {

	private Collection collection;

	private Set removeList = new HashSet();

	private Authentication authentication;

	public SimpleCollectionFilterer(Collection collection) {
		this.collection = collection;
	}

	@Override
	public Iterator iterator() {
		// This is the collection's own iterator, so calling its remove changes the collection at
		// once, unlike the remove method.
		return collection.iterator();
	}

	@Override
	public void remove(Object object) {
		removeList.add(object);
	}

	@Override
	public Object getFilteredObject() {
		for (Object object : removeList) {
			// Collection.remove drops one occurrence per call, so the loop runs until it returns
			// false and every duplicate is gone.
			while (collection.remove(object)) {
			}
		}
		// The marks are cleared, so a second call removes nothing more and returns the collection
		// as it now is.
		removeList.clear();
		return collection;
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

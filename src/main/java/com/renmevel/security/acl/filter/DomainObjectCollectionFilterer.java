package com.renmevel.security.acl.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.acl.basic.AclObjectIdentityAware;

/**
 * Collection filterer over the domain objects of the collection, the elements that carry an ACL
 * identity; nulls and other elements are not offered for a decision and stay in the collection.
 * This is the filterer the whole collection's ACLs are read for at once.
 */
public class DomainObjectCollectionFilterer extends SimpleCollectionFilterer {

	private Collection collection;

	public DomainObjectCollectionFilterer(Collection collection) {
		super(collection);
		// The superclass field is private, so this class keeps its own reference to pick out the
		// domain objects.
		this.collection = collection;
	}

	@Override
	public Iterator iterator() {
		// Iterating over a copy means getFilteredObject can change the collection without breaking
		// an iteration still in progress.
		List domainObjects = new ArrayList();
		for (Object object : collection) {
			if (object instanceof AclObjectIdentityAware) {
				domainObjects.add(object);
			}
		}
		return domainObjects.iterator();
	}
}

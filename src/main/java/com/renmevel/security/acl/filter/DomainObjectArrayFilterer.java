package com.renmevel.security.acl.filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.acl.basic.AclObjectIdentityAware;

/**
 * Array filterer over the domain objects of the array, the elements that carry an ACL identity;
 * nulls and other elements are not offered for a decision and stay in the array.
 */
public class DomainObjectArrayFilterer extends SimpleArrayFilterer {

	private Object[] array;

	public DomainObjectArrayFilterer(Object[] array) {
		super(array);
		// The superclass field is private, so this class keeps its own reference to build the
		// domain object list.
		this.array = array;
	}

	@Override
	public Iterator iterator() {
		// A new list is built on every call, so the iterator is a snapshot and removing through it
		// never changes the array.
		List domainObjects = new ArrayList();
		for (Object object : array) {
			if (object instanceof AclObjectIdentityAware) {
				domainObjects.add(object);
			}
		}
		return domainObjects.iterator();
	}
}

/*
 * Data access contract for a CollectionFilterer: it finds the identity details and the ACL entries
 * for the filterer's collection and post-processes a result collection, all through raw
 * Collections.
 */
package com.renmevel.security.acl.dao;

import com.renmevel.security.acl.filter.CollectionFilterer;

import java.util.Collection;

public interface CollectionAclDao
{
	public Collection findAclObjectIdentityDetailsForCollection(CollectionFilterer filterer);
	
	public Collection getCollectionAcls(CollectionFilterer filterer);
	
	public Collection processCollectionResult(Collection collection);
}

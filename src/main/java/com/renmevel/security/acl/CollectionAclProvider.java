/*
 * supportsCollection tells whether a provider handles a given CollectionFilterer, and
 * getCollectionAcls returns the ACL entries for that filterer and an Authentication.
 */
package com.renmevel.security.acl;

import com.renmevel.security.acl.filter.CollectionFilterer;

import org.acegisecurity.Authentication;
import org.acegisecurity.acl.basic.BasicAclEntry;

public interface CollectionAclProvider
{
	public boolean supportsCollection(CollectionFilterer filterer);
	
	public BasicAclEntry[] getCollectionAcls(CollectionFilterer filterer, Authentication authen);
}

package com.renmevel.security.acl;

import java.util.Collection;

import org.acegisecurity.Authentication;
import org.acegisecurity.acl.basic.BasicAclEntry;

/**
 * Resolves effective ACL entries when the candidates come grouped as a collection rather than a
 * flat array.
 */
public interface CollectionEffectiveAclsResolver
{
	/**
	 * For a given collection of AclEntrys resolves those which only relate to the presented Authentications
	 * 
	 * @param collectionOfAcls
	 *            the entire collection of AclEntrys, perhaps representing the
	 *            complete database table
	 * @param filteredBy
	 *            the authorities to filter by
	 * 
	 * @return an array of those AclEntrys which relate to the presented
	 *         Authentications (if no matches, then null is returned)
	 */
	public BasicAclEntry[] resolveEffectiveAclsForCollection(
			Collection collectionOfAcls, Authentication filteredBy);
	
}

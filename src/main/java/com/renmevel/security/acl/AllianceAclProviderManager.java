package com.renmevel.security.acl;

import com.renmevel.security.acl.filter.CollectionFilterer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.acegisecurity.Authentication;
import org.acegisecurity.acl.AclEntry;
import org.acegisecurity.acl.AclProviderManager;
import org.acegisecurity.acl.basic.BasicAclEntry;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ACL manager that, besides the single object lookups of its providers, answers for a whole
 * collection at once. The first provider that is a CollectionAclProvider supporting the
 * collection answers in one read; without one, the entries of each domain object are gathered
 * from the providers one object at a time.
 */
public class AllianceAclProviderManager extends AclProviderManager {

	private static final Log LOG = LogFactory.getLog(AllianceAclProviderManager.class);

	/**
	 * The ACL entries that apply to the authentication for the domain objects of the filterer.
	 *
	 * @return the entries, or null when none applies
	 */
	public BasicAclEntry[] getCollectionAcls(CollectionFilterer filterer, Authentication authentication) {
		Iterator providers = getProviders().iterator();
		while (providers.hasNext()) {
			Object provider = providers.next();
			// Only the first provider that is a CollectionAclProvider and supports the filterer is
			// asked. Its result is returned as it is, even null, and no later provider is tried.
			if (provider instanceof CollectionAclProvider && ((CollectionAclProvider) provider).supportsCollection(filterer)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Collection ACL lookup by " + provider);
				}
				return ((CollectionAclProvider) provider).getCollectionAcls(filterer, authentication);
			}
		}

		List<BasicAclEntry> entries = new ArrayList<BasicAclEntry>();
		Iterator domainObjects = filterer.iterator();
		while (domainObjects.hasNext()) {
			Object domainObject = domainObjects.next();
			// Null elements are skipped, so getAcls is never called with null.
			if (domainObject == null) {
				continue;
			}
			AclEntry[] acls = getAcls(domainObject, authentication);
			if (acls == null) {
				continue;
			}
			for (AclEntry acl : acls) {
				// Entries of other AclEntry types are dropped, since only BasicAclEntry is
				// returned.
				if (acl instanceof BasicAclEntry) {
					entries.add((BasicAclEntry) acl);
				}
			}
		}
		// With no entries the result is null, never an empty array.
		return entries.isEmpty() ? null : entries.toArray(new BasicAclEntry[entries.size()]);
	}
}

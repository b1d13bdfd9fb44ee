/*
 * Filters ACL entries down to those that apply to one Authentication, either from a flat array
 * (the Acegi EffectiveAclsResolver contract) or from a collection of entry collections. Both
 * methods run the same per-entry test: the principal equals the recipient, else a UserDetails
 * principal's username equals it, else a granted authority equals it. Matches are gathered in a
 * list and returned as a BasicAclEntry array. Both return null instead of an empty array when the
 * input is null or empty or when nothing matches.
 */
package com.renmevel.security.acl;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.acl.AclEntry;
import org.acegisecurity.acl.basic.BasicAclEntry;
import org.acegisecurity.acl.basic.EffectiveAclsResolver;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AllianceGrantedAuthorityEffectiveAclsResolver implements
		EffectiveAclsResolver, CollectionEffectiveAclsResolver {
	// ~ Static fields/initializers
	// =====================================================================================

	private static final Log LOG = LogFactory
			.getLog(AllianceGrantedAuthorityEffectiveAclsResolver.class);

	// ~ Methods
	// ================================================================================================

	public AclEntry[] resolveEffectiveAcls(AclEntry[] allAcls,
			Authentication filteredBy) {
		// Null or empty input returns null, the same result as finding no match, so callers cannot
		// tell the two apart.
		if ((allAcls == null) || (allAcls.length == 0)) {
			return null;
		}

		List list = new Vector();

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("Locating AclEntry[]s (from set of "
							+ ((allAcls == null) ? 0 : allAcls.length)
							+ ") that apply to Authentication: " + filteredBy);
		}

		for (int i = 0; i < allAcls.length; i++) {
			// Entries that are not BasicAclEntry are skipped, since only they expose a recipient;
			// this also keeps the later copy into a BasicAclEntry array valid.
			if (allAcls[i] instanceof BasicAclEntry) {
				Object recipient = ((BasicAclEntry) allAcls[i]).getRecipient();

				if (filteredBy.getPrincipal().equals(recipient)) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Principal matches AclEntry recipient: "
								+ recipient);
					}

					list.add(allAcls[i]);
				} else if (filteredBy.getPrincipal() instanceof UserDetails
						&& ((UserDetails) filteredBy.getPrincipal())
								.getUsername().equals(recipient)) {
					if (LOG.isDebugEnabled()) {
						LOG
								.debug("Principal (from UserDetails) matches AclEntry recipient: "
										+ recipient);
					}

					list.add(allAcls[i]);
				} else {
					// Authorities are checked only after both principal tests fail; the loop does
					// not stop at the first hit, so an entry is added once for each authority
					// equal to its recipient.
					GrantedAuthority[] authorities = filteredBy
							.getAuthorities();

					if (authorities != null && authorities.length != 0) {
						for (int k = 0; k < authorities.length; k++) {
							if (authorities[k].equals(recipient)) {
								if (LOG.isDebugEnabled()) {
									LOG.debug("GrantedAuthority: "
											+ authorities[k]
											+ " matches recipient: " + recipient);
								}

								list.add(allAcls[i]);
							}
						}
					} else if (LOG.isDebugEnabled()) {
						LOG
								.debug("Did not match principal and there are no granted authorities, so cannot compare with recipient: "
										+ recipient);
					}
				}
			}
		}

		if (list.size() > 0) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Returning effective AclEntry array with "
						+ list.size() + " elements");
			}

			return (AclEntry[]) list.toArray(new BasicAclEntry[] {});
		}

		if (LOG.isDebugEnabled()) {
			LOG
					.debug("Returning null AclEntry array as zero effective AclEntrys found");
		}

		// Reached when every entry was skipped or unmatched; the result is null, not an empty
		// array.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.security.acl.CollectionEffectiveAclsResolver#resolveEffectiveAclsForCollection(java.util.Collection, org.acegisecurity.Authentication)
	 */
	public BasicAclEntry[] resolveEffectiveAclsForCollection(
			Collection collectionOfAcls, Authentication filteredBy)
	{
		// Same contract as the array method: null or empty input gives null.
		if ((collectionOfAcls == null) || (collectionOfAcls.isEmpty())) {
			return null;
		}
	
		List list = new Vector();
	
		if (LOG.isDebugEnabled()) {
			LOG.debug("Locating AclEntry[]s (from collection of "
							+ ((collectionOfAcls == null) ? 0 : collectionOfAcls.size())
							+ ") that apply to Authentication: " + filteredBy);
		}
	
		Iterator i = collectionOfAcls.iterator();
		while (i.hasNext())
		{
			// Each outer element must itself be a Collection, and each of its items a
			// BasicAclEntry; there is no instanceof check here, so either cast throws
			// ClassCastException otherwise.
			Collection acls = (Collection) i.next();
			
			Iterator j = acls.iterator();
			while (j.hasNext())
			{
				BasicAclEntry acl = (BasicAclEntry) j.next();
				
				Object recipient = acl.getRecipient();
				// Same three-step match as the array method: principal, then UserDetails username,
				// then granted authorities.
				if (filteredBy.getPrincipal().equals(recipient)) {
					if (LOG.isDebugEnabled()) {
						LOG.debug("Principal matches AclEntry recipient: "
								+ recipient);
					}
	
					list.add(acl);
				} else if (filteredBy.getPrincipal() instanceof UserDetails
						&& ((UserDetails) filteredBy.getPrincipal())
								.getUsername().equals(recipient)) {
					if (LOG.isDebugEnabled()) {
						LOG
								.debug("Principal (from UserDetails) matches AclEntry recipient: "
										+ recipient);
					}
	
					list.add(acl);
				} else {
					GrantedAuthority[] authorities = filteredBy
							.getAuthorities();
	
					if (authorities != null && authorities.length != 0) {
						for (int k = 0; k < authorities.length; k++) {
							if (authorities[k].equals(recipient)) {
								if (LOG.isDebugEnabled()) {
									LOG.debug("GrantedAuthority: "
											+ authorities[k]
											+ " matches recipient: " + recipient);
								}
	
								list.add(acl);
							}
						}
					} else if (LOG.isDebugEnabled()) {
						LOG
								.debug("Did not match principal and there are no granted authorities, so cannot compare with recipient: "
										+ recipient);
					}
				}
			}
		}
	
		if (list.size() > 0) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Returning effective AclEntry array with "
						+ list.size() + " elements");
			}
	
			// The array is typed BasicAclEntry[] directly to match this interface's return type.
			return (BasicAclEntry[]) list.toArray(new BasicAclEntry[] {});
		}
	
		if (LOG.isDebugEnabled()) {
			LOG.debug("Returning null AclEntry array as zero effective AclEntrys found");
		}
	
		return null;
	}
}

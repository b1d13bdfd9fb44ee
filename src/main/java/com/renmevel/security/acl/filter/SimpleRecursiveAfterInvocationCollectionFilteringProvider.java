/*
 * Filters the Collection or array returned by a secured call so that only elements the current
 * Authentication may access remain, using Acegi ACL entries. decide is reached directly or through
 * filter, and it looks at the first element to pick a mode: return null, return the input
 * unchanged, run a single-level pass or run a recursive pass. The single-level pass fetches ACL
 * entries for the whole collection in one batch and matches them to each element's
 * AclObjectIdentity. The recursive pass checks each element through the AclManager and records
 * rejected elements in a shared set. It then uses reflection to filter the Collection fields of
 * the elements that remain. pruneCollection then removes anything in that set, and any null, from
 * all the collections reachable through AclAware elements.
 */
package com.renmevel.security.acl.filter;

import com.renmevel.security.acl.AclAware;
import com.renmevel.security.acl.AllianceAclProviderManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.acegisecurity.AccessDeniedException;
import org.acegisecurity.Authentication;
import org.acegisecurity.AuthorizationServiceException;
import org.acegisecurity.ConfigAttribute;
import org.acegisecurity.ConfigAttributeDefinition;
import org.acegisecurity.acl.AclEntry;
import org.acegisecurity.acl.AclManager;
import org.acegisecurity.acl.basic.AclObjectIdentity;
import org.acegisecurity.acl.basic.AclObjectIdentityAware;
import org.acegisecurity.acl.basic.BasicAclEntry;
import org.acegisecurity.acl.basic.SimpleAclEntry;
import org.acegisecurity.afterinvocation.AfterInvocationProvider;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

/** An {@link AfterInvocationProvider} that filters collections based on ACL information.
 *
 * <p>This class runs through the collection filtration process and then goes recursively through
 * the collection fields of each object in the filtered collection. If a collection field is found, the
 * same filtering steps are applied to it recursively.</p>
 */
public class SimpleRecursiveAfterInvocationCollectionFilteringProvider  implements
    AfterInvocationProvider, InitializingBean, ObjectSecurityFilter {
    //~ Static fields/initializers =====================================================================================

    protected static final Log LOG = LogFactory.getLog(SimpleRecursiveAfterInvocationCollectionFilteringProvider.class);

    //~ Instance fields ================================================================================================

    private AclManager aclManager;
    /**
     * Only elements assignable to this class are ACL-checked in the recursive pass; the default
     * Object.class means every non-null element is checked, and the setter rejects null so
     * isAssignableFrom always has a target.
     */
    private Class processDomainObjectClass = Object.class;

    /**
     * Mode codes returned by determineWhichFilterProcess and dispatched in decide; only their
     * distinctness matters.
     */
    private static final int RETURN_NULL = 0; 
    private static final int NO_FILTER = 1; 
    private static final int FILTER_DOMAIN_OBJECT = 2; 
    private static final int RECURSIVLEY_FILTER_DOMAIN_OBJECT = 3; 

    /**
     * An element passes if any single value in this array is permitted by one matching ACL entry,
     * so {READ, WRITE} admits an element whose entry grants WRITE alone. The setter accepts null
     * or an empty array, which afterPropertiesSet then rejects.
     */
    private int[] requirePermission = new int[] {SimpleAclEntry.READ};
    /**
     * Name a ConfigAttribute must carry for supports to return true; both apply methods return the
     * input unchanged when no attribute in the definition matches it.
     */
    private String processConfigAttribute = "AFTER_ACL_COLLECTION_READ";

    //~ Methods ========================================================================================================

    public void afterPropertiesSet() throws Exception {
        // Called by Spring once properties are set. Without these checks a null aclManager would
        // fail with a NullPointerException in the recursive pass, and an empty permission array
        // would leave every element without permission, so all would be removed.
        Assert.notNull(processConfigAttribute,
            "A processConfigAttribute is mandatory");
        Assert.notNull(aclManager, "An aclManager is mandatory");

        if ((requirePermission == null) || (requirePermission.length == 0)) {
            throw new IllegalArgumentException(
                "One or more requirePermission entries is mandatory");
        }
    }

    public AclManager getAclManager() {
        return aclManager;
    }

    public String getProcessConfigAttribute() {
        return processConfigAttribute;
    }

    /**
     * Indicates the bits that must be found in <code>BasicAclEntry.getMask()</code> for
     * the <code>Authentication</code> object to be regarded as having that permission.
     * Defaults to SimpleAclEntry.READ.
     *
     * @return The integer bit values that need to be present (all values are logically OR'd together)
     */
    public int[] getRequirePermission() {
        return requirePermission;
    }

    public void setAclManager(AclManager aclManager) {
        this.aclManager = aclManager;
    }

    /**
     * Sets the supports processConfigAttribute configAttribute name which, if
     * specified in <code>ConfigAttributeDefinition</code> implies this class
     * should process the collection.
     *
     * @param processConfigAttribute
     */
    public void setProcessConfigAttribute(String processConfigAttribute) {
        this.processConfigAttribute = processConfigAttribute;
    }

    public void setProcessDomainObjectClass(Class processDomainObjectClass) {
        Assert.notNull(processDomainObjectClass,
            "processDomainObjectClass cannot be set to null");
        this.processDomainObjectClass = processDomainObjectClass;
    }

    public void setRequirePermission(int[] requirePermission) {
        this.requirePermission = requirePermission;
    }

    public boolean supports(ConfigAttribute attribute) {
        // A null attribute name never matches; otherwise the comparison is exact and
        // case-sensitive.
        return (attribute.getAttribute() != null)
        && attribute.getAttribute().equals(getProcessConfigAttribute());
    }

    /**
     * This particular implementation always returns true, and it is the
     * <code>ConfigAttribute</code> that indicates if this class takes action.
     *
     * @param clazz the secure object type being queried
     *
     * @return always <code>true</code>
     */
    public boolean supports(Class clazz) {
        return true;
    }

    /**
     * Determines how the returned object has to be filtered.
     *
     * @param returnedObject object used for the filtering
     * @return RETURN_NULL, NO_FILTER, FILTER_DOMAIN_OBJECT or RECURSIVLEY_FILTER_DOMAIN_OBJECT
     */
    public int determineWhichFilterProcess(Object returnedObject) {
        // Null yields RETURN_NULL; a non-null value that is neither a Collection nor an array
        // raises AuthorizationServiceException, so callers must return one of those three.
        if (returnedObject == null) {
            LOG.warn("Return object is null, skipping");

            return RETURN_NULL;
        }
        // The filterer is built here only to get an iterator over the elements; nothing is
        // removed.
        CollectionFilterer filterer = null;
        if (returnedObject instanceof Collection) {
            Collection collection = (Collection) returnedObject;
            filterer = new DomainObjectCollectionFilterer(collection);
        } else if (returnedObject.getClass().isArray()) {
            Object[] array = (Object[]) returnedObject;
            filterer = new DomainObjectArrayFilterer(array);
        } else {
            throw new AuthorizationServiceException(
                "A Collection or an array (or null) was required as the "
                + "returnedObject, but the returnedObject was: "
                + returnedObject);
        }

        Object sampleDomainObject = null;
        Iterator collectionIter = filterer.iterator();
        // Only the first element decides the mode for the whole result: for [a, b] where a is
        // AclAware with isRecursive() true, RECURSIVLEY_FILTER_DOMAIN_OBJECT is chosen whatever b
        // is. An empty result, or a first element that is null or not AclAware, falls through to
        // NO_FILTER and the result is returned unfiltered.
        if (collectionIter.hasNext()) {
            sampleDomainObject = collectionIter.next();
            if (sampleDomainObject instanceof AclAware) {
                if (((AclAware) sampleDomainObject).isRecursive()) {
                    LOG.warn(sampleDomainObject + " is an object to filter on RECURSIVELY");
                    LOG.warn("The size of the collection object before filtering: "
                            + (returnedObject instanceof Collection ? ((Collection) returnedObject).size() : ((Object[]) returnedObject).length));
                    return RECURSIVLEY_FILTER_DOMAIN_OBJECT;                    
                } else {
                    LOG.warn(sampleDomainObject + " is an object to filter on");
                    LOG.warn("The size of the collection object before filtering: "
                            + (returnedObject instanceof Collection ? ((Collection) returnedObject).size() : ((Object[]) returnedObject).length));
                    return FILTER_DOMAIN_OBJECT;                    
                }
            }
        }

        LOG.warn(sampleDomainObject + " is not an object to filter on");
        return NO_FILTER;
    }

    @Override
    public Object filter(Authentication authentication, Object returnedObject)
        throws AccessDeniedException {
            Object aFilteredCollection = null;
            // The anonymous attribute reads processConfigAttribute on each call, so it always
            // satisfies supports(attr) even if the setter runs later; this makes the apply methods
            // filter unconditionally on this path.
            final ConfigAttribute attr = new ConfigAttribute() {
                @Override
                public String getAttribute() {
                    return getProcessConfigAttribute();
                }
            };
            final ConfigAttributeDefinition config = new ConfigAttributeDefinition();
            config.addConfigAttribute(attr);
            // No secured object is available here, so null is passed; the apply methods never read
            // it and only hand it on to recursive calls.
            aFilteredCollection = decide(authentication, null, config, returnedObject);
            return aFilteredCollection;
    }


    public Object decide(Authentication authentication, Object object,
        ConfigAttributeDefinition config, Object returnedObject)
        throws AccessDeniedException {
        LOG.warn("STARTING FILTERING PROCESS FOR: " + (returnedObject == null ? "null" : returnedObject.getClass().getName()));
        Object aCollection = null;
        Object aFilteredCollection = null;
        // The mode is chosen before config is looked at, so a null or unfiltered result returns
        // without consulting config at all.
        int option = determineWhichFilterProcess(returnedObject); 
        if (option == RETURN_NULL) {
            return null;
        } else if (option == NO_FILTER) {
            return returnedObject;
        } else if (option == RECURSIVLEY_FILTER_DOMAIN_OBJECT) {
                // The set is shared by every level of the recursive pass and then used by
                // pruneCollection, so an element rejected in one nested collection is also taken
                // out of other collections reached through AclAware elements. Membership uses the
                // elements' equals and hashCode.
                Set removeList = new HashSet();
                aCollection = applySecurityToCollectionRecursively(authentication, object, config, returnedObject, removeList);
                aFilteredCollection = pruneCollection(aCollection, removeList);
        } else {
            aFilteredCollection = applySecurityToCollection(authentication, object, config, returnedObject);
        }
        // returnedObject is non-null here because the RETURN_NULL case returned earlier.
        LOG.warn("ENDING FILTERING PROCESS FOR: " + returnedObject.getClass().getName());
        return aFilteredCollection;
    }

    /**
     * Single-level pass: gets all ACL entries for the collection in one call to
     * AllianceAclProviderManager.getCollectionAcls, then keeps an element only if some entry with
     * an equal AclObjectIdentity permits one of the required values. Nested collections are not
     * examined. Returns the filterer's result, or returnedObject unchanged if no attribute in
     * config is supported.
     */
    public Object applySecurityToCollection(Authentication authentication, Object object,
        ConfigAttributeDefinition config, Object returnedObject)
        throws AccessDeniedException {
        boolean needToFilter = false;
        Iterator iter = config.getConfigAttributes();

        while (iter.hasNext()) {
            ConfigAttribute attr = (ConfigAttribute) iter.next();

            // The first supported attribute triggers filtering and returns; later attributes are
            // not examined.
            if (this.supports(attr)) {
                // Need to process the Collection for this invocation
                if (returnedObject == null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Return object is null, skipping");
                    }

                    return null;
                }

                CollectionFilterer collectionFilterer = null;
                if (returnedObject instanceof Collection) {
                    Collection collection = (Collection) returnedObject;
                    collectionFilterer = new DomainObjectCollectionFilterer(collection);
                } else if (returnedObject.getClass().isArray()) {
                    Object[] array = (Object[]) returnedObject;
                    collectionFilterer = new DomainObjectArrayFilterer(array);
                } else {
                    throw new AuthorizationServiceException(
                        "A Collection or an array (or null) was required as the "
                        + "returnedObject, but the returnedObject was: "
                        + returnedObject);
                }

                collectionFilterer.setAuthentication(authentication);
                BasicAclEntry[] entrys = null;
                int numberOfAcls = 0;
                // Only AllianceAclProviderManager offers the batch lookup; with any other
                // AclManager, or a null result, numberOfAcls stays 0, no element gains permission
                // and every element is removed.
                if (aclManager instanceof AllianceAclProviderManager) {
                    entrys = ((AllianceAclProviderManager)aclManager).getCollectionAcls(collectionFilterer,authentication);
                    if (entrys != null) {
                        numberOfAcls = entrys.length;
                    }

                } else {
                    // The exception is created but not thrown; filtering goes on without ACL entries
                   new AccessDeniedException("Collection Filter was not properly set up with correct AclProviderManager");

                }
                // Locate unauthorised Collection elements
                Iterator domainCollectionIter = collectionFilterer.iterator();

                while (domainCollectionIter.hasNext()) {
                    boolean hasPermission = false;
                    Object domainObject = domainCollectionIter.next();

                        // Each element is cast to AclObjectIdentityAware, so elements must
                        // implement it; its identity is compared with equals against each entry's
                        // identity.
                        AclObjectIdentity identity = ((AclObjectIdentityAware)domainObject).getAclObjectIdentity();

                        int i;
                        // Linear scan, so cost grows with elements times entries; the
                        // !hasPermission condition ends the scan at the first granting entry.
                        // Example: with 3 entries and the second granting, entries 1 and 2 are
                        // checked and the third is skipped.
                        for (i = 0; i < numberOfAcls && !hasPermission; i++) {
                            AclObjectIdentity identityToUse = null;
                            // An entry whose identity matches but grants none of the required
                            // values does not stop the scan, so a later entry for the same
                            // identity can still grant access.
                            if (entrys[i] instanceof BasicAclEntry) {
                               BasicAclEntry  processableAcl = entrys[i];
                                identityToUse = processableAcl.getAclObjectIdentity();
                                if (identity.equals(identityToUse)) {
                                    // See if principal has any of the required permissions
                                    for (int y = 0;
										y < this.requirePermission.length; y++) {
                                        if (processableAcl.isPermitted(
                                                    this.requirePermission[y])) {
                                            if (LOG.isDebugEnabled()) {
                                                LOG.debug(
                                                    "Principal is authorised for element: "
                                                    + processableAcl.getAclObjectIdentity() + " due to ACL: "
                                                    + processableAcl.toString());
                                            }

                                            hasPermission = true;
                                            // Leaves only the inner permission loop; the outer
                                            // loop then ends through its hasPermission condition.
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                    // Elements with no granting entry are removed through the filterer rather than
                    // through the iterator, and getFilteredObject below supplies the result.
                    if (!hasPermission) {
                        if (LOG.isDebugEnabled()) {
                            if (i == numberOfAcls) {
                                if (LOG.isDebugEnabled()) 
                                    LOG.debug(
                                    "Principal is NOT authorised for element: "
                                    + identity+ " however the domain object was not found in the list to filter");
                            } else {
                            if (LOG.isDebugEnabled()) 
                                LOG.debug(
                                    "Principal is NOT authorised for element: "
                                    + identity);
                            }
                            
                        }

                        // Lack of permission, so remove from Collection
                        collectionFilterer.remove(domainObject);
                    }
                }

                return collectionFilterer.getFilteredObject();
            }
        }

        // Not a Collection that we need to process
        return returnedObject;
    }

    /**
     * Recursive pass: checks each element with aclManager.getAcls and removes those without a
     * permitting BasicAclEntry, recording them in removeList. It then walks the declared
     * Collection fields of the elements that remain, filters those holding AclAware items and
     * writes the result back into the field. It uses the Simple filterers rather than the
     * DomainObject ones used by the single-level pass.
     */
    public Object applySecurityToCollectionRecursively(Authentication authentication, Object object,
            ConfigAttributeDefinition config, Object returnedObject, Set removeList)
        throws AccessDeniedException {
            Iterator iter = config.getConfigAttributes();

            while (iter.hasNext()) {
                ConfigAttribute attr = (ConfigAttribute) iter.next();
                // As in applySecurityToCollection, the first supported attribute decides;
                // recursive calls pass the same config, so they match in the same way.
                if (this.supports(attr)) {
                    // Need to process the Collection for this invocation
                    if (returnedObject == null) {
                        LOG.warn("Return object is null, skipping");
                        return null;
                    }

                    CollectionFilterer filterer = null;
                    if (returnedObject instanceof Collection) {
                        Collection collection = (Collection) returnedObject;
                        filterer = new SimpleCollectionFilterer(collection);
                    } else if (returnedObject.getClass().isArray()) {
                        Object[] array = (Object[]) returnedObject;
                        filterer = new SimpleArrayFilterer(array);
                    } else {
                        throw new AuthorizationServiceException(
                            "A Collection or an array (or null) was required as the "
                            + "returnedObject, but the returnedObject was: "
                            + returnedObject);
                    }
                    filterer.setAuthentication(authentication);

                    // Locate unauthorised Collection elements
                    Iterator collectionIter = filterer.iterator();

                    while (collectionIter.hasNext()) {
                        Object domainObject = collectionIter.next();
                        boolean hasPermission = false;
                        // Ignore nulls or entries which aren't instances of the configured domain object class

                        AclEntry[] acls = null;
                        int numberOfAcls = 0;
                        // Nulls and elements outside processDomainObjectClass are kept with no ACL
                        // lookup; for example, with processDomainObjectClass set to a domain type,
                        // a String element stays in the result.
                        if (domainObject == null) {
                            hasPermission = true;
                        } else if (!this.processDomainObjectClass.isAssignableFrom(domainObject.getClass())) {
                            hasPermission = true;
                        } else {
                            // Obtain relevant AclEntrys from the AclManager
                            acls = aclManager.getAcls(domainObject, authentication);
                            if (acls != null) {
                                numberOfAcls = acls.length;
                            }
                        }
                        // Iterate AclEntrys and require any of them to grant permission for us to pass
                        for (int i = 0; i < numberOfAcls; i++) {
                            if (acls[i] instanceof BasicAclEntry) {
                                BasicAclEntry processableAcl = (BasicAclEntry) acls[i];
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("The Acl Info: " + processableAcl.getRecipient() + "  :  " + processableAcl.getMask());
                                }
                                // See if principal has any of the required permissions
                                for (int y = 0; y < this.requirePermission.length; y++) {
                                    if (processableAcl.isPermitted(this.requirePermission[y])) {
                                        hasPermission = true;

                                        if (LOG.isDebugEnabled()) {
                                            LOG.debug("Principal is authorised for element: "
                                                + domainObject + " due to ACL: "
                                                + processableAcl.toString());
                                        }
                                    }
                                }
                            }
                        }
                        if (!hasPermission) {
                            if (LOG.isDebugEnabled()) {
                                LOG.debug("Principal is NOT authorised for element: "
                                    + domainObject);
                            }

                            // Lack of permission, so remove from Collection
                            filterer.remove(domainObject);
                            // Recorded so pruneCollection can later drop other occurrences of this
                            // object elsewhere in the graph; elements rejected at deeper levels
                            // are added by the recursive calls below.
                            removeList.add(domainObject);
                        }
                    }
                    // At this point, the collection was filtered
                    Object filteredObject = filterer.getFilteredObject();
                    // Arrays are wrapped with Arrays.asList only for iteration; the value returned
                    // is still filteredObject.
                    Collection filteredCollection = filteredObject instanceof Collection
                            ? (Collection) filteredObject : Arrays.asList((Object[]) filteredObject);
                    for (Object anElement : filteredCollection) {
                        // Recursively filter each collection field of the element
                        if (anElement == null) {
                            continue;
                        }
                        // getDeclaredFields covers only fields declared by the element's own
                        // class, not inherited ones; setAccessible lets private fields be read and
                        // written.
                        Field[] fields = anElement.getClass().getDeclaredFields();
                        for (int i = 0; i < fields.length; i++) {
                            try {
                                Field aField = fields[i];
                                if (!fields[i].isAccessible()) {
                                    fields[i].setAccessible(true);
                                }
                                Object objectInQuestion = fields[i].get(anElement);

                                // Only non-empty Collection fields are descended into, and only
                                // when they hold a non-null AclAware item; array fields and fields
                                // holding a single domain object are left alone.
                                if (objectInQuestion instanceof Collection && (((Collection) objectInQuestion).size() > 0)) {
                                    Collection collectionObject = (Collection) objectInQuestion;
                                    for (Object collectionItem : collectionObject) {
                                        if (collectionItem != null) {
                                            if (collectionItem instanceof AclAware) {
                                                Object filteredElementCollection = applySecurityToCollectionRecursively(authentication, object, 
                                                        config, objectInQuestion, removeList);
                                                // The field is replaced with the filtered result of
                                                // the recursive call.
                                                fields[i].set(anElement, filteredElementCollection);
                                            }
                                        }
                                    }
                                }
                            } catch (IllegalArgumentException e) {
                                // A field that cannot be read or set is logged and skipped; the
                                // element's remaining fields are still processed.
                                LOG.error(e.getMessage(), e);
                            } catch (IllegalAccessException e) {
                                LOG.error(e.getMessage(), e);
                            }
                        }   
                    } //end for loop

                    return filteredObject;
                }
            }

            // Not a Collection that we need to process
            return returnedObject;
    }
    /**
     * Walks a Collection in place with its iterator. It removes any AclAware element found in
     * removeList and any null, and recurses into every Collection field of the AclAware elements
     * that stay. Example: [a, null, b, "x"] with a in removeList becomes [b, "x"], and b's
     * Collection fields are pruned next. Non-AclAware elements are kept and not descended into,
     * and a value that is not a Collection, such as an array, is returned untouched.
     */
    private Object pruneCollection(Object anObject, Set removeList) {
        Collection aFilteredCollection = null;
        if (anObject instanceof Collection) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Pruning collection: " + "size(): " + ((Collection) anObject).size());

            }
            aFilteredCollection = (Collection) anObject;
            Iterator iterator = aFilteredCollection.iterator();
            while (iterator.hasNext()) {
                Object objectInQuestion = iterator.next();
                if (objectInQuestion instanceof AclAware) {
                    if (removeList.contains(objectInQuestion)) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Removing: " + objectInQuestion);

                        }
                        iterator.remove();
                    } else {
                        //recursively go to each element
                        Field[] fields = objectInQuestion.getClass().getDeclaredFields();
                        for (int i = 0; i < fields.length; i++) {
                            try {
                                Field aField = fields[i];
                                if (!aField.isAccessible()) {
                                    aField.setAccessible(true);
                                }
                                Object objectField = aField.get(objectInQuestion);
                                // Unlike the filtering pass, any Collection field is pruned here,
                                // empty or not and whatever it holds, so nulls are removed from
                                // those collections too.
                                if (objectField instanceof Collection) {
                                    if (LOG.isDebugEnabled()) {
                                        LOG.debug("Going into pruning RECURSIVELY");
                                    }
                                    pruneCollection(objectField, removeList);
                                }
                            } catch (IllegalArgumentException e) {
                                LOG.error(e.getMessage(), e);
                            } catch (IllegalAccessException e) {
                                LOG.error(e.getMessage(), e);
                            }
                        }   
                    }
                } else if (objectInQuestion == null) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("Removing: " + objectInQuestion + " from collection");
                    }

                    iterator.remove();
                }
            }
        }
        // The same reference is returned, since any removal happened in place.
        return anObject;
    }
}

/*
 * Stores and queries access-control entries for domain objects. AclObjectIdentityDetails rows name
 * an object by class name and numeric id, and AclPermission rows attach a recipient (a user name
 * or authority name) and a bitmask to them. Reads run through Hibernate queries, either in the
 * template's session or in separately opened sessions that are closed in finally blocks. A few
 * bulk writes use raw JDBC on the session connection with their own transactions. Details found
 * without any permission receive an unsaved placeholder permission from
 * createAclPermission(details), with mask 0 and the inheritance marker recipient.
 */
package com.renmevel.security.acl.dao.hibernate;

import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Persistable;
import com.renmevel.error.security.AllianceSecurityException;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.security.acl.dao.AclDao;
import com.renmevel.security.acl.dao.CollectionAclDao;
import com.renmevel.security.acl.filter.CollectionFilterer;
import com.renmevel.security.domain.AclObjectIdentityDetails;
import com.renmevel.security.domain.AclPermission;
import com.renmevel.user.dao.UserProfileDAO;
import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.dao.UserRoleDAO;
import com.renmevel.user.role.domain.UserRole;
import com.renmevel.workflow.toolkit.Utility;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.acegisecurity.Authentication;
import org.acegisecurity.GrantedAuthority;
import org.acegisecurity.acl.basic.AclObjectIdentity;
import org.acegisecurity.acl.basic.BasicAclEntry;
import org.acegisecurity.acl.basic.NamedEntityObjectIdentity;
import org.acegisecurity.acl.basic.SimpleAclEntry;
import org.acegisecurity.userdetails.UserDetails;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.CacheMode;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.DataAccessException;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Hibernate implementation of AclDao and CollectionAclDao.
 */
public class HibernateAclDao extends AbstractHibernateDao implements
		AclDao, CollectionAclDao {

	/** Recipient set on placeholder permissions that only mark inheritance. */
	public static final String RECIPIENT_USED_FOR_INHERITANCE_MARKER =
			"___INHERITENCE_MARKER_ONLY___";

  private final static Log log = LogFactory.getLog(HibernateAclDao.class);
  /**
   * Injected through the setters below; getRecipientsPermissionsByObject calls both, so both must
   * be set before that method runs.
   */
  UserProfileDAO userProfileDao;
  UserRoleDAO userRoleDao;
  
	public Class getDomainClass() {
		return AclPermission.class;
	}
	
	public UserProfileDAO getUserProfileDao() {
		return userProfileDao;
	}
	
	public UserRoleDAO getUserRoleDao() {
		return userRoleDao;
	}

	/**
	 * Only AclPermission instances are mapped, so any other BasicAclEntry type is rejected before
	 * it reaches Hibernate; save always inserts a new row.
	 */
	public void create(BasicAclEntry newAclPermission) throws DataAccessException {
		if (!(newAclPermission instanceof AclPermission)) {
			throw new IllegalArgumentException(
			"The BasicAclEntry must be of type AclPermission");
		}

		getHibernateTemplate().save(newAclPermission);
	}

	/**
	 * saveOrUpdate inserts or updates depending on whether the entity already has an identifier,
	 * so this can also serve as a create.
	 */
	public void update(BasicAclEntry newAclPermission) throws DataAccessException {
		if (!(newAclPermission instanceof AclPermission)) {
			throw new IllegalArgumentException(
			"The BasicAclEntry must be of type AclPermission");
		}

		getHibernateTemplate().saveOrUpdate(newAclPermission);

	}
	
	/**
	 * Runs in its own session and transaction rather than the template's, so the row is committed
	 * before this returns. A HibernateException is logged and rolled back but not rethrown, so the
	 * caller receives no exception when nothing was saved.
	 */
	public void create(AclObjectIdentityDetails aclObjecIdentityDetails) {
		Session session = this.getNewSession();
		Transaction tx = session.beginTransaction();
		try {
			session.saveOrUpdate(aclObjecIdentityDetails);
			tx.commit();
		} catch(HibernateException e) {
			log.error(e.getMessage(),e);
			tx.rollback();
		} finally {
			// A failure while closing is swallowed so it cannot replace the outcome of the commit
			// or rollback above.
			try{session.close();}catch(HibernateException ex){}
		}
	}

	public void update(AclObjectIdentityDetails aclObjecIdentityDetails) throws DataAccessException {
		getHibernateTemplate().saveOrUpdate(aclObjecIdentityDetails);
	}

	public void delete(AclObjectIdentity aclObjectIdentity)
			throws DataAccessException {
		if (!(aclObjectIdentity instanceof NamedEntityObjectIdentity)) {
			throw new IllegalArgumentException(
					"HibernateAclDao.delete(AclObjectIdentity) only supports "
							+ "NamedEntityObjectIdentity");
		}

		NamedEntityObjectIdentity namedAclId = (NamedEntityObjectIdentity) aclObjectIdentity;

		// The lookup parses the identity's id as a long, so a non-numeric id raises
		// NumberFormatException here.
		AclObjectIdentityDetails acl = findAclObjectIdentityDetails(namedAclId);

		getHibernateTemplate().delete(acl);
	}

	public AclObjectIdentityDetails findAclObjectIdentityDetails(
			NamedEntityObjectIdentity aclObjectIdentity) {
		return findAclObjectIdentityDetails(aclObjectIdentity.getClassname(),
				aclObjectIdentity.getId());
	}

	public BasicAclEntry[] getAcls(AclObjectIdentity aclObjectIdentity) {
		if ((aclObjectIdentity != null)
				&& !(aclObjectIdentity instanceof NamedEntityObjectIdentity)) {
			throw new IllegalArgumentException(
					"Illegal argument: NamedEntityObjectIdentity required, "
							+ aclObjectIdentity.getClass().getName()
							+ " found.");
		}

		// Any details returned here carry at least one permission, because the lookup adds an
		// inheritance placeholder when the set is empty.
		AclObjectIdentityDetails details = this
				.findAclObjectIdentityDetails((NamedEntityObjectIdentity) aclObjectIdentity);

		if (null == details) {
			throw new AllianceSecurityException(
					"No ACL information exists for " + aclObjectIdentity);
		}
		// The permission set is copied into a SimpleAclEntry array, so each element must be a
		// SimpleAclEntry or the copy throws ArrayStoreException.
		return details.getAclPermissions().toArray(
				new SimpleAclEntry[0]);
	}
	
	/**
	 * Requires a filterer with at least one element. The returned collection holds one permission
	 * Set per matching object, as built by processCollectionResult.
	 */
	public Collection getCollectionAcls(
			CollectionFilterer domainCollectionFilterer) 
	{
		logger.warn("getCollectionAcls called");
		if (domainCollectionFilterer == null || !domainCollectionFilterer.iterator().hasNext()) {
			throw new IllegalArgumentException("Domain objects required in collection ");
		}
		//Collection to return back
		Collection collectionOfAcls = findAclObjectIdentityDetailsForCollection(domainCollectionFilterer);
		
		if(null == collectionOfAcls)
			throw new AllianceSecurityException("No ACL information exists for collection");
		
		return collectionOfAcls;
	}
	
	/**
	 * The permission is removed from its parent's set before the row is deleted, so the loaded
	 * details object stays consistent with the database in this session.
	 */
	public void delete(AclPermission aclPermission){
		aclPermission.getAclObjectIdentityDetails().removePermission(aclPermission);
		getHibernateTemplate().delete(aclPermission);
	}
	
	/**
	 * Delete all permissions for a given user on an object type
	 */
	public void deletePermissions(final String user, final String className){
		// Bulk HQL delete run in the template's session with no commit of its own, so
		// AclPermission objects already loaded stay in memory. Example: user "u1" with className
		// "com.renmevel.domain.DepartmentCode" removes every u1 permission on any DepartmentCode
		// object.
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" delete from AclPermission acl ");
				sb.append(" where acl.aclObjectIdentityDetailsId in "
						+ "(select objectId from");
				sb.append(" AclObjectIdentityDetails details where "
						+ "details.objectIdentityClass =:className ) ");
				sb.append(" and acl.recipient =:user ");
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("user", user);
				query.executeUpdate();
				return null;
			}
		});
	}
	
	
	/**
	 * Same delete as deletePermissions, but it begins and commits its own transaction on the
	 * template's session, so the delete is committed when the callback returns.
	 */
	public void deletePermissionsShortSession(final String user, final String className){
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				session.beginTransaction();
				StringBuffer sb = new StringBuffer();
				sb.append(" delete from AclPermission acl ");
				sb.append(" where acl.aclObjectIdentityDetailsId in "
						+ "(select objectId from");
				sb.append(" AclObjectIdentityDetails details where "
						+ "details.objectIdentityClass =:className ) ");
				sb.append(" and acl.recipient =:user ");
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("user", user);
				query.executeUpdate();
				session.getTransaction().commit();
				return null;
			}
		});
	}
	
	/**
	 * Delete all permissions related to the object
	 */
	public void deleteObjectPermissions(final String objectId, final String className)
	{
		// Removes the permissions of every recipient on one object while keeping the details row;
		// objectId is bound as a string against objectIdentityObjectId.
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" delete from AclPermission acl ");
				sb.append(" where acl.aclObjectIdentityDetailsId in (select objectId from");
				sb.append(" AclObjectIdentityDetails details where details.objectIdentityClass =:className ");
				sb.append(" and details.objectIdentityObjectId =:objectId ) ");
				
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("objectId", objectId);
				
				query.executeUpdate();
				return null;
				}
			});
	}
	
	/**
	 * Find the acl object identity details and permissions for the objects
	 * of a filtered collection that the current recipients have entries for.
	 * 
	 * @param domainCollectionFilterer
	 * @return
	 */
	public Collection findAclObjectIdentityDetailsForCollection(
			CollectionFilterer domainCollectionFilterer) {
		//Get the fully qualified class name of this collection
		String className = getClassFromCollection(domainCollectionFilterer);
		
		int collectionSize = 0;
		
		// The filtered object may be a Collection or an array. Ids are taken only from a
		// Collection (see getCollectionIdsFromList), so an array yields an empty id list.
		Object collection = domainCollectionFilterer.getFilteredObject();
		if (collection instanceof Collection){
			collectionSize = ((Collection) collection).size();
		} else {
			if (collection.getClass().isArray()) {
				collectionSize = ((Object[]) collection).length;
			} 
		}
		
		// A separately opened session is closed in the finally block, so processCollectionResult
		// receives details objects that are already detached.
		Session session = getNewSession();
		session.setCacheMode(CacheMode.NORMAL);
		
		List allAcls = new ArrayList();
		try {
		StringBuffer sb = new StringBuffer();
		// The where condition on aclp.recipient filters the fetched join. Details with no
		// permission for any current recipient are not returned, and each fetched set holds only
		// those recipients' entries. Because no distinct is applied, a details object can appear
		// once per matching permission.
		sb.append(" from AclObjectIdentityDetails details left join fetch details.aclPermissions aclp ");
		sb.append(" where details.objectIdentityClass = :objectIdentityClass and ");
		Map<String, List> resultParamMap = new HashMap<String, List>();
		List<Long> collectionIds = getCollectionIdsFromList(collection);
		String inStatement = " details.objectIdentityObjectId in (:myCollection) ";
		logger.info("USING NEW QUERY APPROACH BY QX"); 
		// The single in-clause is turned into an HQL fragment over the parameter names recorded in
		// resultParamMap, and the loop below binds one id list to each of those names.
		String resultHql = HibernateQueryUtil.splitBigInStatement(collectionIds, inStatement, resultParamMap);
		sb.append(resultHql);
		sb.append(" and aclp.recipient in (:recipients)");

		Query query = session.createQuery(sb.toString());
		query.setString("objectIdentityClass", className);
		// take parameter list and add it to the query
		if(!resultParamMap.isEmpty()) {
			for(String param : resultParamMap.keySet()){
				query.setParameterList(param, resultParamMap.get(param));		
			}
		}
		Authentication authentication = domainCollectionFilterer.getAuthentication();
		// Recipients are the principal's name followed by the authority names. For example,
		// principal "u1" with authorities ROLE_A and ROLE_B gives [u1, ROLE_A, ROLE_B].
		List<String> recipients = getListOfRecipients(authentication);
		query.setParameterList("recipients", recipients);
		Object res = query.list();
		List<AclObjectIdentityDetails> acls = (List) res;
		//cumulative list
		allAcls.addAll(acls);
		} finally {
			//release the connection
			session.close();
		}
	
		logger.warn("cumalitive list: " + allAcls.size());
		
		return processCollectionResult(allAcls);
	}
	
	/**
	 * Emits at most one element per input details: its permission Set, when that set is non-empty.
	 * Details that have no permissions but have a parent first gain an unsaved placeholder; those
	 * without a parent are left out. Example: A with two permissions, B empty with a parent and C
	 * empty without one give a result of size 2, holding A's set and B's one-placeholder set.
	 */
	public Collection processCollectionResult(Collection result) {
		Collection aclCollection = new ArrayList();
		Collection perms = new HashSet();
		logger.warn("Have to process : "+result.size()+" AclObjectIdentityDetail rows from the result");
		Iterator collectionIter = result.iterator();
		while (collectionIter.hasNext()) {
			AclObjectIdentityDetails details = (AclObjectIdentityDetails) collectionIter
					.next();
			
			//If there are no permissions and this object does not have
			//parent then this object will have no permission
			details.getObjectIdentity();
			
			if ((details.getAclPermissions() == null || details
					.getAclPermissions().isEmpty())) {
				// create inheritance permission
				AclPermission permission = null;

				if (details.getParent() != null) {
					permission = createAclPermission(details);
					// add the new permission to the details
					details.addPermission(permission);
				}
			}

			Set aclPermissions = details.getAclPermissions();
			if (aclPermissions != null && !aclPermissions.isEmpty()) {
				aclCollection.add(aclPermissions);
			}
		}
		return aclCollection;
	}
	
	/**
	 * The placeholder grants nothing (mask 0), carries the marker recipient and points at the
	 * parent identity so callers can follow inheritance. It is not saved here.
	 */
	public AclPermission createAclPermission(AclObjectIdentityDetails details){
		AclPermission permission = new AclPermission();
        permission.setAclObjectIdentityDetails(details);
        permission.setAclObjectParentIdentity(details.getParentAclObjectIdentity());
        permission.setMask(0);
        permission.setRecipient(RECIPIENT_USED_FOR_INHERITANCE_MARKER);
        return permission;
	}
	
	/**
	 * Uses getSession(), the DAO's current session rather than a new one, so the write belongs to
	 * whatever transaction that session is in.
	 */
	public void updateAclPermission(AclPermission acl) {
		getSession().saveOrUpdate(acl);
	}

	/**
	 * Maps each permission on the object to a resolved UserProfile or UserRole and its mask. Each
	 * recipient string is looked up both as a user name and as a role configuration name. A user
	 * with a non-empty user id wins, otherwise a role with a non-empty code is used, otherwise the
	 * entry is only logged and skipped.
	 */
	public Map<DimensionInterface, Integer> getRecipientsPermissionsByObject(final AclObjectIdentityDetails detail){
		return (Map<DimensionInterface, Integer>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Long aclObjectId = detail.getObjectId();
				StringBuffer sb = new StringBuffer();
				sb.append(" from AclPermission acl ");
				sb.append(" join fetch acl.aclObjectIdentityDetails objects ");
				sb.append(" where objects.objectId = :aclObjectId ");
				Query query = session.createQuery(sb.toString());
				query.setLong("aclObjectId", aclObjectId);
				Map<DimensionInterface,Integer> aMap = new HashMap<DimensionInterface,Integer>();
				List<AclPermission> aclList = query.list();
				for (AclPermission acl : aclList){
					DimensionInterface user = userProfileDao.getUserProfileForName(acl.getRecipient());
					DimensionInterface role = userRoleDao.getUserRoleForConfigurationName(acl.getRecipient());
					if(user!=null && ((UserProfile)user).getUserId().length()>0)
						aMap.put(user,acl.getMask());
					else if(role!=null && ((UserRole)role).getCode()!=null && ((UserRole)role).getCode().length()>0)
						aMap.put(role,acl.getMask());
					else
					    log.info("user/role doesn't exist!"); 
				}
				return aMap;
				
			}
		});
	}
	
    /**
     * Runs the same query as the method above but keys the map by the raw recipient string. If one
     * recipient has several permissions on the object, the last one the query returns wins.
     */
    public Map<String, Integer> getRecipientPermissionsByObject(final AclObjectIdentityDetails detail){
        return (Map<String, Integer>) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                Long aclObjectId = detail.getObjectId();
                StringBuffer sb = new StringBuffer();
                sb.append(" from AclPermission acl ");
                sb.append(" join fetch acl.aclObjectIdentityDetails objects ");
                sb.append(" where objects.objectId = :aclObjectId ");
                Query query = session.createQuery(sb.toString());
                query.setLong("aclObjectId", aclObjectId);
                Map<String,Integer> aMap = new HashMap<String,Integer>();
                List<AclPermission> aclList = query.list();
                for (AclPermission acl : aclList){
                	String recipient = acl.getRecipient();
                	aMap.put(recipient,acl.getMask());
                }
                return aMap;
                
            }
        });
    }
    
    public void setUserProfileDao(UserProfileDAO userProfileDao) {
		this.userProfileDao = userProfileDao;
	}
    
    public void setUserRoleDao(UserRoleDAO userRoleDao) {
		this.userRoleDao = userRoleDao;
	}

    /**
     * This method deletes the AclObjectIdentityDetails instance and its permissions
     */
	public void deleteAclObjectAndPermissions(AclObjectIdentityDetails object)
	{
		// The permission set is emptied in place and set back on the object before the details row
		// itself is deleted.
		Set<AclPermission> aclPermissions = object.getAclPermissions();
		aclPermissions.clear();
		object.setAclPermissions(aclPermissions);
		getHibernateTemplate().delete(object);
	}
	
	/**
	 * Each matching permission goes through delete(AclPermission), so it is also removed from its
	 * details' in-memory set.
	 */
	public void delete(final AclObjectIdentity aclObjectIdentity,
			final Object recipient) throws DataAccessException {
		if (!(aclObjectIdentity instanceof NamedEntityObjectIdentity)) {
			throw new IllegalArgumentException(
					"HibernateAclDao.delete(AclObjectIdentity, Object) only "
						+ "supports NamedEntityObjectIdentity AclObjectIdentities");
		}

		if (!(recipient instanceof String)) {
			throw new IllegalArgumentException(
					"HibernateAclDao.delete(AclObjectIdentity, Object) only "
					+ "supports String recipients");
		}

		final String stringRecipient = (String) recipient;
		final NamedEntityObjectIdentity namedIdentity = (NamedEntityObjectIdentity) aclObjectIdentity;
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException,
					SQLException {
				// The criteria query runs on a newly opened session rather than the callback's
				// session s, and that session is closed in finally.
				Session session =  getNewSession();
				try {
				// The details object is fetched first so that permissions can be matched by entity
				// reference together with the recipient string.
				AclObjectIdentityDetails details = findAclObjectIdentityDetails(namedIdentity);
				Criteria crit = session.createCriteria(AclPermission.class);
				crit.add(Restrictions.eq("aclObjectIdentityDetails", details));
				crit.add(Restrictions.eq("recipient", stringRecipient));

				Iterator iter = crit.list().iterator();
				while (iter.hasNext()) {
					delete((AclPermission) iter.next());
				}
				} finally {
					//release connection
					session.close();
				}
				return null;
			}
		});
	}

	/**
	 * Finds the single details row for a class name and numeric id in a separately opened session.
	 * It adds an unsaved inheritance placeholder to any result without permissions and returns the
	 * row. It returns null when no row exists and throws AllianceSecurityException when more than
	 * one does.
	 */
	public AclObjectIdentityDetails findAclObjectIdentityDetails(
			final String className, final String id) 
	{
		final NamedEntityObjectIdentity objectIdentity = buildIdentity(className, id);
		
		List acls = getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session s) throws HibernateException,
					SQLException {
				Session session = getNewSession();
				try {
				session.setCacheMode(CacheMode.NORMAL);
				// The id must parse as a long, otherwise Long.parseLong throws
				// NumberFormatException out of the callback.
				Criteria crit = session
				.createCriteria(AclObjectIdentityDetails.class)
				.add(Restrictions.eq("objectIdentityClass", className))
				.add(Restrictions.eq("objectIdentityObjectId", Long.parseLong(id)));
				
				if (HibernateAclDao.log.isDebugEnabled()) {
					HibernateAclDao.log.debug("The CRITERIA: " + crit.toString());
				}
				
				return crit.list();
				} finally {
					session.close();
				}
			}
		});
				
		//Details without any permission get an inheritance entry
		for (AclObjectIdentityDetails details : (List<AclObjectIdentityDetails>) acls){
			// Unlike processCollectionResult, the placeholder is added whether or not the details
			// has a parent, so its parent identity may be null.
			if (details.getAclPermissions().isEmpty()) {
				logger.warn("There was no permission for " + objectIdentity + ".  Creatinig inheritance entry...");
				AclPermission permission = createAclPermission(details);
				// add the new permission to the details
				details.addPermission(permission);
			}
		}
		
		// Duplicates are detected only after every result has been loaded and given placeholders.
		if (acls.size() > 1) {
			throw new AllianceSecurityException(
					"Multiple instances of AclObjectIdentityDetails found" 
							+ " with class name=" + className + " and id="
							+ id);
		}

		return acls.isEmpty() ? null : (AclObjectIdentityDetails) acls.get(0);
	}
	
	/**
	 * Retrieve AclObjectIdentityDetails for a given class and object id
	 * 
	 * @param className - the interface class
	 * @param objectId - the object identifier
	 * @return
	 */
	public AclObjectIdentityDetails getAclObjectIdentityDetailsShortSession(String className, String objectId) {
		// Same lookup as getAclObjectIdentityDetails, but in its own session. A HibernateException
		// (including uniqueResult finding several rows) or a NumberFormatException for a
		// non-numeric objectId is printed, and null is returned.
		AclObjectIdentityDetails detail = null;
		Session session = getNewSession();
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" from AclObjectIdentityDetails d ");
			sb.append(" where d.objectIdentityClass = :className ");
			sb.append(" and d.objectIdentityObjectId = :objectId ");
			
			Query query = session.createQuery(sb.toString());
			query.setString("className", className);
			query.setLong("objectId", Long.valueOf(objectId));
			
			detail = (AclObjectIdentityDetails) query.uniqueResult();
		} catch (HibernateException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		finally {
			session.close();
		}
		return detail;
	}
	
	/**
	 * Runs in the template's session. uniqueResult gives null when no row matches and throws when
	 * several do, and Long.valueOf rejects a non-numeric objectId with NumberFormatException.
	 */
	public AclObjectIdentityDetails getAclObjectIdentityDetails(final String className, final String objectId) {
		return (AclObjectIdentityDetails) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from AclObjectIdentityDetails d ");
				sb.append(" where d.objectIdentityClass = :className ");
				sb.append(" and d.objectIdentityObjectId = :objectId ");
				
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setLong("objectId", Long.valueOf(objectId));
				
				return (AclObjectIdentityDetails) query.uniqueResult();
			}
			});
	}
	
	/**
	 * Query for AclObjectIdentityDetails assigned to a user in ACL
	 * 
	 * @param className - the interface class
	 * @param recipient - the recipient of the permissions
	 * @return
	 */
	public List<AclObjectIdentityDetails> getAclObjectIdentityDetailsByUser(
			final String className, final String recipient) {
		
		// The join fetch is restricted by recipient, so each returned details carries only that
		// recipient's permissions. A details object may be listed once per matching permission.
		return (List<AclObjectIdentityDetails>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer sb = new StringBuffer();
				sb.append(" from AclObjectIdentityDetails objects ");
				sb.append(" join fetch objects.aclPermissions acl ");
				sb.append(" where objects.objectIdentityClass = :className ");
				sb.append(" and acl.recipient = :recipient ");
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("recipient", recipient);

				return query.list();
			}
		});
		
	}
	
	/**
	 * Returns the ids of the given objects that have a non-zero permission for any of the
	 * recipients. Example: ids [1,2,3], where 2 has only a mask-0 entry, 3 has mask 4 and 1 has no
	 * entry, gives {3=3}.
	 */
	public <T extends BaseObject> Map<Long, Long> getObjectIdsFilteredBySecurity(final String className,
					final List<T> unsecuredValues, final List<String> recipients){

		List<Long> objectIds = new ArrayList<Long>();
		for(T baseObj : unsecuredValues)
			objectIds.add(baseObj.getObjectId());
		
		// now check acl for those
		List<Long> idsList = (List<Long>)getHibernateTemplate().executeFind(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {

				StringBuffer sb = new StringBuffer();
				Map<String, List> resultParamMap = new HashMap<String, List>();

				sb.append(" select distinct aid.objectIdentityObjectId from ");
				sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
				sb.append(" where aid.objectId = ac.aclObjectIdentityDetailsId");
				sb.append(" and aid.objectIdentityClass = :className ");
				sb.append(" and ac.recipient IN (:userRoles) ");
				// mask != 0 drops zero-mask entries, so an object whose only entries for these
				// recipients have mask 0 is filtered out.
				sb.append(" and ac.mask != 0 ");
				sb.append(" and ");
				
				String inStatement = " aid.objectIdentityObjectId IN (:oids) ";

				// splitBigInStatement writes the id restriction as a fragment whose parameter
				// lists are collected in resultParamMap and bound in the loop below.
				String resultHql = HibernateQueryUtil.splitBigInStatement(objectIds,
						inStatement, resultParamMap);
				sb.append(resultHql);

				Query query = session.createQuery(sb.toString());
				query.setParameterList("userRoles", recipients);
				query.setString("className", className);
				
				// take parameter list and add it to the query
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap
								.get(param));
					}
				}
				
				//Capture the query execution time
				long startTime = System.currentTimeMillis();
				List results = query.list();
				long endTime = System.currentTimeMillis();
				log.info(" Total Time for RLS Method Interceptor Query is " +(endTime-startTime) );
	
				return results;	
			}
			
		});
		
		// Each id maps to itself, so callers can test membership with a single map lookup.
		Map<Long, Long> idsMap = new HashMap<Long,Long>();
		for(Long id : idsList){
			idsMap.put(id,id);
		}
		
		return idsMap;
		
	}
	
	public  void changeMask(AclObjectIdentity aclObjectIdentity, Object recipient,Integer newMask)throws DataAccessException{
	}
	
	/**
	 * @param user - the recipient
	 * @param mask
	 * @param object
	 */
	public void createAclPermission(String user, int mask, AclObjectIdentityDetails object){
		// Builds and saves the permission in the DAO's current session via setAclPermission.
		setAclPermission(user, mask, object);
	}
	
	/**
	 * Creates the acl permissions of a user for the given object ids
	 * in a single short session using batched statements.
	 * 
	 * @param user
	 * @param className
	 * @param mask
	 * @param ids
	 */
	public void createAclPermissionShortSession(String user, String className, int mask, Long...ids){
		// Delegates to the JDBC routine setAclPermissionShortSession, which replaces this user's
		// permission on every listed id in one transaction.
		setAclPermissionShortSession(user, className, mask, ids);
	}
	
	/**
	 * Returns one mask per matching permission, keeping duplicates, and an empty list when none
	 * match; objectId must be numeric.
	 */
	public List<Integer> getMasksByUserAndObject(final String className, final String objectId, final List<String> recipients){
		return (List<Integer>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from AclPermission acl ");
				sb.append(" join fetch acl.aclObjectIdentityDetails objects ");
				sb.append(" where objects.objectIdentityClass = :className ");
				sb.append(" and objects.objectIdentityObjectId = :objectId ");
				sb.append(" and acl.recipient IN (:recipients) ");
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setLong("objectId", Long.valueOf(objectId));
				query.setParameterList("recipients", recipients);
				
				List<AclPermission> permissions = query.list();
				List<Integer> masks = new ArrayList<Integer>();
				for (AclPermission permission : permissions) {
					masks.add(permission.getMask());
				}
				return masks;
			}
		});
	}
	
	/**
	 * uniqueResult gives null when the recipient has no entry on that details row and throws when
	 * there is more than one.
	 */
	public AclPermission getAclPermission(final String recipient, final Long aclObjectIdentityDetailsId){
		return (AclPermission) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from AclPermission acl ");
				sb.append(" where acl.recipient = :recipient ");
				sb.append(" and acl.aclObjectIdentityDetailsId = :aclObjectIdentityDetailsId ");
				
				Query query = session.createQuery(sb.toString());
				query.setString("recipient", recipient);
				query.setLong("aclObjectIdentityDetailsId", Long.valueOf(aclObjectIdentityDetailsId));

				return (AclPermission) query.uniqueResult();
			}
		});
	}
	
	/**
	 * The principal comes first: a String principal as is, a UserDetails by its username, and any
	 * other principal type adds nothing. Every granted authority name follows it.
	 */
	private List<String> getListOfRecipients(Authentication authentication) {

		List<String> recipients = new ArrayList<String>();
		Object principal = authentication.getPrincipal();
		GrantedAuthority[] authorities = authentication.getAuthorities();
		if(principal instanceof String)
			recipients.add((String)principal);
		else 
			if (principal instanceof UserDetails){
				String userId = ((UserDetails)principal).getUsername();
				recipients.add(userId);
			}
		
		if(authorities!=null && authorities.length>0){
			for(int i=0;i<authorities.length;i++) {
				GrantedAuthority authority = authorities[i];
				recipients.add(authority.getAuthority());
			}
		}
		return recipients;
	}
	
	/**
	 * Only a Collection yields ids; arrays and other objects give an empty list, and elements that
	 * are not BaseObject are skipped.
	 */
	private List<Long> getCollectionIdsFromList(Object collection){
		List<Long> idList = new ArrayList<Long>();
		if(collection instanceof Collection){
			Collection aCollection = (Collection)collection;
			for (Iterator it=aCollection.iterator();it.hasNext();){
				Object object = it.next();
				if (object instanceof BaseObject){
					idList.add(((BaseObject)(object)).getObjectId());
				}
			}
		}
		return idList;
	}
	
	/**
	 * The class name is taken from the first element only, so the whole collection is treated as
	 * that element's class; an empty filterer gives null.
	 */
	private String getClassFromCollection(
			CollectionFilterer domainCollectionFilterer) {
		//The only way we can do this is to get a sample object from the 
		//collection and then to get the fully qualified class name
		String className = null;
		Iterator collectionIter = domainCollectionFilterer.iterator(); 
		if (collectionIter.hasNext()){
			Object sampleDomainObject = collectionIter.next();
			//Form the class name - this has to come back as the interface class
			className = sampleDomainObject.getClass().getName();
			//if this has the special RLS semantics ($$) ... then strip up until this point
			if(className.indexOf("$$") > 0){
				className = Utility.parseStringByLinkToken(className, "$$").get(0);
			}
		}
		return className;
	}
	
	private NamedEntityObjectIdentity buildIdentity(String className, String id) {
		return (new NamedEntityObjectIdentity(className, id));
	}
	
	/**
	 * Builds a comma-separated id list for one batch. It first skips iteration × batchSize
	 * elements, then appends the ids of up to batchSize Persistable elements. Example: batchSize
	 * 100 with iteration 2 skips 200 elements and reads elements 201 to 300.
	 */
	private String getInClause(CollectionFilterer domainCollectionFilterer,int batchSize, int iteration) {
		StringBuffer sb = new StringBuffer();
		Iterator domainIterator = domainCollectionFilterer.iterator();
		//The number of loops we have to go through before building the 'in'
		int loopThrough = 0;
		if (iteration != 0){
			loopThrough = iteration * batchSize;
			log.warn("Loop through == "+loopThrough);
			for(int count = 0; domainIterator.hasNext() && (count < loopThrough); count++){
				domainIterator.next();
			}
		}		
		int index;
		for(index = 0; domainIterator.hasNext() && (index < batchSize); index++){
			Object domainObject = domainIterator.next();
			//this better be a domain object
			if (domainObject instanceof Persistable){
				sb.append(((Persistable)domainObject).getObjectId());
				if (domainIterator.hasNext() && (index < batchSize - 1)){
					sb.append(",");
				}
			}
		}
		logger.warn(index +" objects where added to where clause");
		return sb.toString();
	}
	
	/**
	 * The permission is built directly on the given details and saved in the DAO's current
	 * session.
	 */
	private void setAclPermission(String user, int mask, AclObjectIdentityDetails object){
		AclPermission acl = new AclPermission(object, mask, user);
		getSession().saveOrUpdate(acl);
	}
	
	/**
	 * Replaces one user's permission on many objects of one class with five JDBC statements in a
	 * single transaction. Example: ids 5 and 7, where a details row exists only for 5. The first
	 * update tags row 5 and records 7 as missing, and row 7 is inserted already tagged. The user's
	 * old permissions on both rows are deleted, one permission with the mask is inserted for each,
	 * and the tags are cleared.
	 */
	private void setAclPermissionShortSession(String user, String className, int mask, Long...ids){
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		PreparedStatement ps = null;
		int count = 0;
		// Tag -1 marks the rows this call works on; every later statement selects by it, and the
		// last one resets it to 0.
		int tag  = -1;
		
		try{
			
			//Mark existing AclObjectIdentityDetails records
			String sql = 
					"update acl_object_identity_details " +
					"set imp_perm_tag = ? " +
					"where object_identity_objectid = ? " +
					"  and object_identity_class = ?";
			List<Long> missing = new ArrayList<Long>();
			ps = session.connection().prepareStatement(sql);

			for(int i=0; i<ids.length; i++){
				ps.setInt(1, tag);
				ps.setLong(2, ids[i]);
				ps.setString(3, className);
				// executeUpdate returns the number of rows changed, and 0 means no details row
				// exists yet for this id.
				count = ps.executeUpdate();
				if(count<1){
					missing.add(ids[i]);
				}
			}
			ps.close();

			//create new AclObjectIdentityDetails for missing IDs
			if(missing.size()>0){
				// New details rows get their objectid from ACL_OBJECT_ID_DETAILS_SEQ, lockversion
				// 0 and the tag, so they join the set handled by the following statements.
				sql = 
						"insert into acl_object_identity_details " + 
						"(" + 
						"   objectid, object_identity_objectid, object_identity_class, lockversion, imp_perm_tag" + 
						") " +
						"values " +	
						"(ACL_OBJECT_ID_DETAILS_SEQ.nextval, ?, ?, ?, ?)";
			
				ps = session.connection().prepareStatement(sql);
				
				for(int i=0; i<missing.size(); i++){
					ps.setLong(1, missing.get(i));
					ps.setString(2, className);
					ps.setInt(3, 0);
					ps.setInt(4, tag);
					ps.addBatch();
				}
				
				ps.executeBatch();
				ps.close();

			}
			
			//Clear prior ACLs
			sql = 
					"delete from acl_permission " +  
					"where recipient = ? " +   
					"   and acl_object_identity_details_id in (" + 
					"      select objectid " + 
					"      from acl_object_identity_details " + 
					"      where imp_perm_tag = ?)";
			
			// Removes this user's existing permissions on every tagged row, so each tagged object
			// ends up holding only the permission inserted next for this user.
			ps = session.connection().prepareStatement(sql);
			ps.setString(1, user);
			ps.setInt(2, tag);
			count = ps.executeUpdate();
			ps.close();
			
			//Create ACL for tagged details 
			sql =  
					"insert into acl_permission ( " + 
					"  objectid, acl_object_identity_details_id, recipient, mask, lockversion" +  
					") " +
					"select ACL_PERMISSION_SEQ.nextval, objectid, ?, ?, ? " +
					"from acl_object_identity_details " + 
					"where imp_perm_tag = ?";
			
			// The insert-select creates one permission per tagged details row, with the given mask
			// and lockversion 0, numbered from ACL_PERMISSION_SEQ.
			ps = session.connection().prepareStatement(sql);
			ps.setObject(1, user);
			ps.setObject(2, Integer.valueOf(mask));
			ps.setObject(3, Integer.valueOf(0));
			ps.setObject(4, Integer.valueOf(tag));
			count = ps.executeUpdate();
			ps.close();
			
			//zero imp_perm_tag value
			sql =
					"update acl_object_identity_details " +
					"set imp_perm_tag = ? " +
					"where imp_perm_tag = ?";
			
			// Clearing the tag to 0 leaves no rows marked, so a later call starts from an empty
			// tagged set.
			ps = session.connection().prepareStatement(sql);
			ps.setObject(1, 0);
			ps.setObject(2, Integer.valueOf(tag));
			count = ps.executeUpdate();
			ps.close();
			
			tx.commit();
		} catch(SQLException ex){
			tx.rollback();
			log.error(ex.getMessage(),ex);
		} finally{
			if(ps!=null){
				try{ps.close();}catch(SQLException ex){}
			}
			if(session!=null){
				try{session.close();}catch(HibernateException ex){}
			}
		}
	}

	/**
	 * Finds all objects of the given class that the recipients hold a
	 * non-zero permission on.
	 * 
	 * @param recipients - the user and role names
	 * @param tClass - interface class
	 * @return
	 */
	public <T extends BaseObject> List<T> findAllSecured(final List<String> recipients, 
			final Class<T> tClass) {

		// When isFilterable rejects the recipient list, an empty list is returned without running
		// a query.
		if(!isFilterable(recipients))
			return new ArrayList<T>();
		
		return (List<T>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {

				// The HQL names the entity by tClass.getName(), so the class must be mapped under
				// that name; the subquery keeps objects with a non-zero permission for any
				// recipient.
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from ");
				sb.append(tClass.getName());
				sb.append(" outerdim ");
				sb.append(" where outerdim.objectId IN ( ");
				
				sb.append(" select aid.objectIdentityObjectId from ");
				sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
				sb.append(" where aid.objectId = ac.aclObjectIdentityDetailsId ");
				sb.append(" and aid.objectIdentityClass = :className ");
				sb.append(" and ac.recipient IN (:userRoles) ");
				sb.append(" and ac.mask != 0 )");
				
				Query query = session.createQuery(sb.toString());
				query.setString("className", tClass.getName());
				query.setParameterList("userRoles", recipients);
				List<T> domainObjects = query.list();
				// The HashSet removes duplicate objects by their equals and hashCode, and the
				// query's order is lost.
				return new ArrayList<T>(new HashSet<T>(domainObjects));				
			}
			
		});
	}
	
	/**
	 * Unlike getObjectIdsFilteredBySecurity, there is no mask condition and no id restriction. It
	 * returns every object id of the class that has any permission, mask 0 included, for the
	 * recipients from getListOfRecipients().
	 */
	public Map<Long, Long> getObjectIdsForExclusion(final String className){
		// now check acl for those
		List<Long> idsList = (List<Long>)getHibernateTemplate().executeFind(new HibernateCallback(){
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {

				StringBuffer sb = new StringBuffer();
				Map<String, List> resultParamMap = new HashMap<String, List>();

				sb.append(" select distinct aid.objectIdentityObjectId from ");
				sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
				sb.append(" where aid.objectId = ac.aclObjectIdentityDetailsId");
				sb.append(" and aid.objectIdentityClass = :className ");
				sb.append(" and ac.recipient IN (:userRoles) ");
				
				Query query = session.createQuery(sb.toString());
				query.setParameterList("userRoles", getListOfRecipients());
				query.setString("className", className);
				
				//Capture the query execution time
				long startTime = System.currentTimeMillis();
				List results = query.list();
				long endTime = System.currentTimeMillis();
				log.info(" Total Time for RLS Method Interceptor Exclusion Query is " +(endTime-startTime) );
	
				return results;	
			}
			
		});
		
		Map<Long, Long> idsMap = new HashMap<Long,Long>();
		for(Long id : idsList){
			idsMap.put(id,id);
		}
		
		return idsMap;
	}
	
	/**
	 * Deletes object acl permissions for a specific user.
	 * @param objectId
	 * @param className
	 * @param user
	 */
	public void deleteObjectPermissionsForUserShortSession(final String objectId, 
			final String className, final String user){
		// Deletes one user's permissions on one object and commits its own transaction on the
		// template's session; objectId is bound as a string.
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				session.beginTransaction();
				StringBuffer sb = new StringBuffer();
				sb.append(" delete from AclPermission acl ");
				sb.append(" where acl.aclObjectIdentityDetailsId in (select objectId from");
				sb.append(" AclObjectIdentityDetails details where details.objectIdentityClass =:className ");
				sb.append(" and acl.recipient = :user");
				sb.append(" and details.objectIdentityObjectId =:objectId ) ");
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("user", user);
				query.setString("objectId", objectId);
				query.executeUpdate();
				session.getTransaction().commit();
				return null;
				}
			});
	}
	
	/**
	 * Same delete as the short-session variant, but it runs in the template's transaction without
	 * committing on its own.
	 */
	public void deleteObjectPermissionsForUser(final String objectId, final String className, final String user)
	{
		getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" delete from AclPermission acl ");
				sb.append(" where acl.aclObjectIdentityDetailsId in (select objectId from");
				sb.append(" AclObjectIdentityDetails details where details.objectIdentityClass =:className ");
				sb.append(" and acl.recipient = :user");
				sb.append(" and details.objectIdentityObjectId =:objectId ) ");
				
				Query query = session.createQuery(sb.toString());
				query.setString("className", className);
				query.setString("user", user);
				query.setString("objectId", objectId);
				query.executeUpdate();

				return null;
				}
			});
	}
	
	/**
	 * Chooses native SQL by class. For DepartmentCode the targets are department rows whose
	 * deptMastCode matches; for DepartmentCodeGroup they are the code groups of the code set whose
	 * code matches. Both statements take parameters in the order user, class name, code. Any other
	 * class throws IllegalArgumentException.
	 */
	public void deleteACLForMaster(String deptMasterCode, String className, String user) {
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		PreparedStatement ps = null;
		try{
			String sql = "";
			if(className.equals(DepartmentCode.class.getName())){
				sql = "delete from acl_permission acl "+
						"where acl.recipient = ? "+
						"   and acl.acl_object_identity_details_id in ("+
						"   select objectId "+
						"   from acl_object_identity_details details "+
						"   where details.object_identity_class = ? "+
						"      and details.object_identity_objectid in ("+
						"         select objectid "+ 
						"         from department " +
						"         where deptMastCode = ?" +
						"))";
			}else if(className.equals(DepartmentCodeGroup.class.getName())){
				sql = "delete from acl_permission where recipient = ? "+
						"    and acl_object_identity_details_id in ("+
						"       select objectId "+
						"      from acl_object_identity_details "+
						"      where object_identity_class = ? "+
						"         and object_identity_objectid in ("+
						"             select objectid "+
						"            from code_group "+
						"            where code_set_id in ("+
						"                select objectid "+ 
						"                from code_set "+
						"                where code = ?"+
						")))";
			}else{
				throw new IllegalArgumentException("Invalid class type");
			}
			
			ps = session.connection().prepareStatement(sql);
			
			ps.setString(1, user);
			ps.setString(2, className);
			ps.setString(3, deptMasterCode);
			ps.executeUpdate();
			
			tx.commit();
		} catch(SQLException ex){
			// The delete is rolled back and the SQLException is logged but not rethrown.
			tx.rollback();
			log.error(ex.getMessage(),ex);
		} finally{
			if(ps!=null){
				try{ps.close();}catch(SQLException ex){}
			}
			if(session!=null){
				try{session.close();}catch(HibernateException ex){}
			}
		}
	}
	
	/**
	 * Native SQL joining permissions, details and main_menu rows. It returns the recipient of
	 * every positive-mask permission on a MenuItem whose label_code is in the list, without
	 * removing duplicate recipients.
	 */
	public List<String> getUserRoleNamesForMenuItems(final List<String> menuItemLabels)
	{
		Object roleNames = getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String resultHql = HibernateQueryUtil.splitBigInStatement(menuItemLabels,
			" mm.label_code IN (:menuLables) ", resultParamMap);

			StringBuffer sb = new StringBuffer();
			sb.append(" select permissions.recipient from Acl_permission permissions, acl_object_identity_details details, ");
			sb.append("main_menu mm where permissions.acl_object_identity_details_id = details.objectid and details.object_identity_objectid = mm.objectid ");
			sb.append(" and" +resultHql);
			sb.append(" and permissions.mask > 0 and details.object_identity_class = 'com.renmevel.menu.MenuItem' ");
			
			SQLQuery query = session.createSQLQuery(sb.toString());
			
			if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
			query.setParameterList(param, resultParamMap.get(param));
			}
			}

			return query.list();
			}
			});
		return (List<String>)roleNames;
	}
	
	/**
	 * The match ignores case because both the column and the parameter are upper-cased, so "abc"
	 * matches code "ABC". The native count is read as a BigDecimal, and any value above 0 gives
	 * true.
	 */
	public Boolean isUserInPreviousVersion(final String username) { 
			return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
				public Object doInHibernate(Session session)
				throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer(); 
				//check whether the user is secured
				sb.append(" select count(*) ");
				sb.append(" from secureuser2 s ");
				sb.append(" where upper(s.code) = :username ");
				
				SQLQuery query = session.createSQLQuery(sb.toString());
				query.setString("username", username.toUpperCase());
				BigDecimal count = (BigDecimal)query.uniqueResult();
				if(count.longValue() > 0)
					return true;
				else 
					return false;
	        	}
	 		});
	 	}

	/**
	 * Saves or updates through the template's session; unlike create(AclObjectIdentityDetails),
	 * Hibernate failures propagate to the caller.
	 */
	public void saveOrUpdate(AclObjectIdentityDetails aclObjectIdentityDetails) {
		getHibernateTemplate().saveOrUpdate(aclObjectIdentityDetails);
	}
	
}

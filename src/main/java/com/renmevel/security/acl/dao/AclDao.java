/*
 * Extends the Acegi BasicAclExtendedDao with operations on object identity details and their
 * per-recipient permissions. It creates and updates entries, identities and AclPermission records,
 * and looks identities up by class name and control record string. It also reads recipient-to-mask
 * maps, filters object ids by user roles, and deletes permissions per object, per user or for a
 * master record. Several operations come in a plain and a ShortSession form with the same
 * parameters.
 */
package com.renmevel.security.acl.dao;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.security.domain.AclObjectIdentityDetails;
import com.renmevel.security.domain.AclPermission;

import java.util.List;
import java.util.Map;

import org.acegisecurity.acl.basic.BasicAclEntry;
import org.acegisecurity.acl.basic.BasicAclExtendedDao;
import org.acegisecurity.acl.basic.NamedEntityObjectIdentity;
import org.springframework.dao.DataAccessException;

public interface AclDao extends BasicAclExtendedDao {

	public AclObjectIdentityDetails findAclObjectIdentityDetails(
			NamedEntityObjectIdentity identity);

	public void create(BasicAclEntry entry) throws DataAccessException;

	public void update(BasicAclEntry entry) throws DataAccessException;

	public void create(AclObjectIdentityDetails aoid) throws DataAccessException;

	public void update(AclObjectIdentityDetails aoid) throws DataAccessException;

	public AclPermission createAclPermission(AclObjectIdentityDetails ae);

	public void updateAclPermission(AclPermission ae);

	public AclPermission getAclPermission(String recipient, Long id);

	/**
	 * The two permission maps differ only in key type: DimensionInterface objects here and Strings
	 * in the next method, each mapped to an Integer.
	 */
	public Map<DimensionInterface, Integer> getRecipientsPermissionsByObject(
			AclObjectIdentityDetails details);

	public Map<String, Integer> getRecipientPermissionsByObject(
			AclObjectIdentityDetails details);

	public void deleteAclObjectAndPermissions(
			AclObjectIdentityDetails details);

	/**
	 * Three lookups share the same className and controlRecordString parameters: a find, a get and
	 * a ShortSession get.
	 */
	public AclObjectIdentityDetails findAclObjectIdentityDetails(
			String className, String controlRecordString);

	public AclObjectIdentityDetails getAclObjectIdentityDetails(
			String className, String controlRecordString);

	public AclObjectIdentityDetails getAclObjectIdentityDetailsShortSession(
			String className, String controlRecordString);

	public List<AclObjectIdentityDetails> getAclObjectIdentityDetailsByUser(
			String userName, String className);

	/**
	 * Generic over BaseObject, so one method serves any secured entity class; results come back as
	 * a Long-to-Long map rather than as objects.
	 */
	public <T extends BaseObject> Map<Long, Long> getObjectIdsFilteredBySecurity(
			String objectClassName, List<T> filteredObjects,
			List<String> userRoles);
	
	public Map<Long, Long> getObjectIdsForExclusion(String className);

	public void createAclPermission(String name, int permission,
			AclObjectIdentityDetails controlRecord);

	/**
	 * Takes the control record ids as varargs, so a single call accepts zero, one or many ids.
	 */
	public void createAclPermissionShortSession(String name,
			String className, int permission, Long... controlRecords);

	/**
	 * Returns a list of masks rather than one value, and matches on both a user name and a list of
	 * role names.
	 */
	public List<Integer> getMasksByUserAndObject(String objectId,
			String userName, List<String> userRoles);

	public <T extends BaseObject> List<T> findAllSecured(
			List<String> userRoles, Class<T> objectClass);

	public void delete(final AclPermission object);

	public void deletePermissions(String controlRecordString, String className);

	public void deletePermissionsShortSession(String controlRecordString,
			String className);

	public void deleteObjectPermissions(String controlRecordString,
			String className);

	public void deleteObjectPermissionsForUserShortSession(
			String controlRecordString, String className,
			String userName);

	public void deleteObjectPermissionsForUser(
			String controlRecordString, String className,
			String userName);

	public List<String> getUserRoleNamesForMenuItems(
			List<String> userRoles);

	public Boolean isUserInPreviousVersion(String userName);

	public void saveOrUpdate(AclObjectIdentityDetails object);

	void deleteACLForMaster(String className, String recordString, String detailClassName);
}

package com.renmevel.security.domain;

import com.renmevel.domain.BaseObject;

import java.util.HashSet;
import java.util.Set;

import org.acegisecurity.acl.basic.AclObjectIdentity;
import org.acegisecurity.acl.basic.NamedEntityObjectIdentity;

/**
 * The Class AclObjectIdentityDetails.
 */
public class AclObjectIdentityDetails extends BaseObject {

	/** parent for inheritance */
	private AclObjectIdentityDetails parent;

	/**
	 * ObjectIdentity so we can respond to queries like 'give me all permission
	 * on object x'
	 */
	private Long objectIdentityObjectId;

	/** aclPermissions for this object so we can search based on user */
	private Set<AclPermission> aclPermissions = new HashSet<AclPermission>();

	/** permissions are held at the aclEntry level */
	private Set permissions;

	/** ObjectIdentity so we can respond to queries like 'give me all permission on object x' */
	private String objectIdentityClass;

	/**
	 * Instantiates a new acl object identity details.
	 *
	 * @param aclObjectIdentity the acl object identity
	 */
	public AclObjectIdentityDetails(AclObjectIdentity aclObjectIdentity) {
		super();
		setAclObjectIdentity(aclObjectIdentity);
	}

	/**
	 * Instantiates a new acl object identity details.
	 */
	public AclObjectIdentityDetails() {
		super();
	}

	/**
	 * Gets the acl permissions.
	 *
	 * @return the acl permissions
	 */
	public Set<AclPermission> getAclPermissions() {
		return aclPermissions;
	}

	/**
	 * Gets the object identity.
	 *
	 * @return the object identity
	 */
	public String getObjectIdentity() {
		// Identity string is "class:id", e.g. class "com.x.Foo" and id 42 give "com.x.Foo:42". It
		// is null unless both parts are set.
		if (getObjectIdentityClass() == null || getObjectIdentityObjectId() == null)
			return null;
		else
			return getObjectIdentityClass() + ":" + getObjectIdentityObjectId().longValue();
	}

	/**
	 * Gets the object identity class.
	 *
	 * @return the object identity class
	 */
	public String getObjectIdentityClass() {
		return objectIdentityClass;
	}
	
	/**
	 * Gets the object identity object id.
	 *
	 * @return the object identity object id
	 */
	public Long getObjectIdentityObjectId() {
		return objectIdentityObjectId;
	}
	
	/**
	 * Gets the parent.
	 *
	 * @return the parent
	 */
	public AclObjectIdentityDetails getParent() {
		return parent;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		// Key, label and short label are all the identity string, so all three are null while the
		// identity is incomplete.
		return getObjectIdentity();
	}
	
	
	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		return getObjectIdentity();
	}
	
	
	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		return getObjectIdentity();
	}

	/**
	 * Gets the acl object identity of this.
	 *
	 * @return the acl object identity of this
	 */
	public AclObjectIdentity getAclObjectIdentityOfObject() {
		// Requires an object id. With none set, the toString call throws NullPointerException.
		return new NamedEntityObjectIdentity(getObjectIdentityClass(), getObjectIdentityObjectId().toString());
	}

	/**
	 * Gets the parent acl object identity.
	 *
	 * @return the parent acl object identity
	 */
	public AclObjectIdentity getParentAclObjectIdentity() {
		if (null == getParent()) {
			return null;
		} else {
			// Only the parent's own identity is returned. The grandparent is reached through the
			// parent's details, not from here.
			return getParent().getAclObjectIdentityOfObject();
		}
	}
	
	/**
	 * Gets the permissions.
	 *
	 * @return the permissions
	 */
	public Set getPermissions() {
		return permissions;
	}

	/**
	 * Adds the permission.
	 *
	 * @param aclPermission the acl permission
	 */
	public void addPermission(AclPermission aclPermission) {
		getAclPermissions().add(aclPermission);
	}

	/**
	 * Removes the permission.
	 *
	 * @param aclPermission the acl permission
	 *
	 * @return true, if successful
	 */
	public boolean removePermission(AclPermission aclPermission) {
		return getAclPermissions().remove(aclPermission);
	}

	/**
	 * Sets the acl permissions.
	 *
	 * @param aclPermissions the new acl permissions
	 */
	public void setAclPermissions(Set<AclPermission> aclPermissions) {
		this.aclPermissions = aclPermissions;
	}

	/**
	 * Sets the acl object identity.
	 *
	 * @param aclObjectIdentity the new acl object identity
	 */
	public void setAclObjectIdentity(AclObjectIdentity aclObjectIdentity) {
		// Anything but a NamedEntityObjectIdentity, including null, is rejected. Clearing the
		// identity has to go through setObjectIdentity(null).
		setObjectIdentity(convertAclObjectIdentityToString(aclObjectIdentity));
	}
	
	/**
	 * Sets the object identity.
	 *
	 * @param objectIdentity the new object identity
	 */
	public void setObjectIdentity(final String objectIdentity) {
		// Split objectIdentity into its constituent parts
		// Throw exception if objectIdentity is not of form className:ObjectId
		if (objectIdentity == null) {
			// A null identity clears both parts, so getObjectIdentity returns null again.
			setObjectIdentityClass(null);
			setObjectIdentityObjectId(null);
		}
		else {
			// Splits at the first colon. "com.x.Foo:42" gives class "com.x.Foo" and id 42, but
			// "a:b:1" gives id "b:1", which fails to parse.
			int index = objectIdentity.indexOf(':');
			if ( index == -1 ) {
				String formatErrorMessage = "Error in AclObjectIdentity: Illegal object identity \"" + objectIdentity + "\". Must be of the form <full class name>:<object id>";
				throw new IllegalArgumentException(formatErrorMessage);
			}
			final String className = objectIdentity.substring(0,index);
			final String objectId = objectIdentity.substring(index+1, objectIdentity.length());
			// The class is stored before the id is parsed. If parsing fails, the new class sits
			// beside the old id.
			setObjectIdentityClass(className);
			try {
				// An empty, non-numeric or out-of-range id throws NumberFormatException. It is
				// reported with the same message as a missing colon.
				setObjectIdentityObjectId(new Long(objectId));
			} catch (NumberFormatException nfe) {
				String formatErrorMessage = "Error in AclObjectIdentity: Illegal object identity \"" + objectIdentity + "\". Must be of the form <full class name>:<object id>";
				throw new IllegalArgumentException(formatErrorMessage);
			}
		}
	
	}
	

	/**
	 * Sets the parent.
	 *
	 * @param parent the new parent
	 */
	public void setParent(AclObjectIdentityDetails parent) {
		this.parent = parent;
	}

	/**
	 * Sets the acl object parent identity.
	 *
	 * @param aclObjectParentIdentity the new acl object parent identity
	 */
	public void setAclObjectParentIdentity(AclObjectIdentity aclObjectParentIdentity) {
		if ( aclObjectParentIdentity == null ) {
			setParent(null);
			return;
		}
		// The parent is replaced only when its identity string differs. Setting the same identity
		// again keeps the existing parent and its own parent and permissions.
		if ( getParent() == null || !convertAclObjectIdentityToString(aclObjectParentIdentity).equals(getParent().getObjectIdentity()) ) {
			// A parent built here starts with no parent of its own and no permissions.
			setParent( new AclObjectIdentityDetails(aclObjectParentIdentity) );
		}
	}
	
	
	public void setPermissions(Set permissions) {
		this.permissions = permissions;
	}
	
	/**
	 * Convert acl object identity to string.
	 *
	 * @param aclObjectIdentity the acl object identity
	 *
	 * @return the string
	 */
	protected String convertAclObjectIdentityToString(final AclObjectIdentity aclObjectIdentity) {
		// instanceof is false for null, so null also ends here.
		if (!(aclObjectIdentity instanceof NamedEntityObjectIdentity)) {
			throw new IllegalArgumentException( "Only aclObjectIdentity of type NamedEntityObjectIdentity supported (was passed: " + aclObjectIdentity + ")" );
		}

		NamedEntityObjectIdentity neoi = (NamedEntityObjectIdentity)aclObjectIdentity;
		// Produces the same "class:id" form that setObjectIdentity parses. It round-trips only
		// when getId is a whole number.
		return neoi.getClassname() + ":" + neoi.getId();
	}

	/**
	 * Sets the object identity class.
	 *
	 * @param objectIdentityClass the new object identity class
	 */
	private void setObjectIdentityClass(String objectIdentityClass) {
		this.objectIdentityClass = objectIdentityClass;
	}

	/**
	 * Sets the object identity object id.
	 *
	 * @param objectIdentityObjectId the new object identity object id
	 */
	private void setObjectIdentityObjectId(Long objectIdentityObjectId) {
		this.objectIdentityObjectId = objectIdentityObjectId;
	}
	
}

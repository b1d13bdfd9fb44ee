package com.renmevel.security.domain;

import org.acegisecurity.acl.basic.AclObjectIdentity;
import org.acegisecurity.acl.basic.BasicAclEntry;
import org.acegisecurity.acl.basic.SimpleAclEntry;

/**
 * The Class AclPermission.
 */
public class AclPermission extends SimpleAclEntry implements BasicAclEntry {

	/** lockversion for db lock */
	protected Long lockVersion;
	
	/** objectId */
	protected Long objectId;
	
	/** this object can be the parent object for inheriting permisions from so may recurse through aclPermissionDetails */
	private AclObjectIdentityDetails aclObjectIdentityDetails;	
	
	/** id of an aclObjectIdentityDetails we'll fetch */
	private Long aclObjectIdentityDetailsId;
	
	/** recipient is the authorityName for now */
	private String recipient;

	/**
	 * Instantiates a new acl permission.
	 */
	public AclPermission() {
		super();
	}
	
	/**
	 * Instantiates a new acl permission.
	 *
	 * @param aclObjectIdentity the acl object identity
	 * @param mask the mask
	 * @param recipient the recipient
	 */
	public AclPermission(AclObjectIdentity aclObjectIdentity, final int mask, final String recipient) {
		super();
		// Throws IllegalArgumentException unless the identity is a NamedEntityObjectIdentity.
		aclObjectIdentityDetails = new AclObjectIdentityDetails(aclObjectIdentity);
		setMask(mask);
		this.recipient = recipient;
	}

	/**
	 * Instantiates a new acl permission.
	 *
	 * @param aclObjectIdentityDetails the acl object identity details
	 * @param mask the mask
	 * @param recipient the recipient
	 */
	public AclPermission(AclObjectIdentityDetails aclObjectIdentityDetails, final int mask, final String recipient) {
		super();
		// The details object is shared, not copied. Parent changes made through this permission
		// are seen by every holder of it.
		this.aclObjectIdentityDetails = aclObjectIdentityDetails;
		setMask(mask);
		this.recipient = recipient;
	}

	/**
	 * Gets the key: object identity and recipient.
	 *
	 * @return the key
	 */
	public String getKey() {
		// The key leaves out the mask, so two permissions on one object for one recipient share a
		// key. An example key is "com.x.Foo:42:ROLE_USER", with "null" standing in for missing
		// parts.
		return "" + getAclObjectIdentityDetails().getKey() + ":" + getRecipient();
	}
	
	/**
	 * Gets the label: object identity, recipient and mask.
	 *
	 * @return the label
	 */
	public String getLabel() {
		return "" + getAclObjectIdentityDetails().getLabel() + ":" + getRecipient() + ":" + getMask();
	}
	
	/**
	 * Gets the short label: object identity, recipient and mask.
	 *
	 * @return the short label
	 */
	public String getShortLabel() {
		// Identical to getLabel, mask included.
		return "" + getAclObjectIdentityDetails().getLabel() + ":" + getRecipient() + ":" + getMask();}

	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.BasicAclEntry#getRecipient()
	 */
	@Override
	public String getRecipient() {
		return recipient;
	}

	/**
	 * get AclObjectIdentityDetails for this permission.
	 *
	 * @return the acl object identity details
	 */
	public AclObjectIdentityDetails getAclObjectIdentityDetails() {
		// Created lazily so callers never get null. An empty details object still throws when its
		// identity is read through getAclObjectIdentity.
		if ( aclObjectIdentityDetails == null ) {
			aclObjectIdentityDetails = new AclObjectIdentityDetails();
		}
		return aclObjectIdentityDetails;
	}

	
	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.BasicAclEntry#getAclObjectParentIdentity()
	 */
	@Override
	public AclObjectIdentity getAclObjectParentIdentity() {
		return getAclObjectIdentityDetails().getParentAclObjectIdentity();
	}

	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.BasicAclEntry#getAclObjectIdentity()
	 */
	@Override
	public AclObjectIdentity getAclObjectIdentity() {
		return getAclObjectIdentityDetails().getAclObjectIdentityOfObject();
	}
	
	/**
	 * Gets the lock version.
	 *
	 * @return the lock version
	 */
	public Long getLockVersion() {
		return lockVersion;
	}
	
	/**
	 * Gets the object id.
	 *
	 * @return the object id
	 */
	public Long getObjectId() {
		return objectId;
	}
	
	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.SimpleAclEntry#setAclObjectIdentity(org.acegisecurity.acl.basic.AclObjectIdentity)
	 */
	public void setAclObjectIdentity( final AclObjectIdentity aclObjectIdentity ) {
		// Ignored: the identity is taken from aclObjectIdentityDetails
	}
	
	/**
	 * Set the aclObjectIdentityDetails.  This should only happen when the object is being loaded from the database.
	 * In any other case, use setAclObjectIdentity.
	 *
	 * @param aclObjectIdentityDetails the new acl object identity details
	 */
	public void setAclObjectIdentityDetails(final AclObjectIdentityDetails aclObjectIdentityDetails) {
		this.aclObjectIdentityDetails = aclObjectIdentityDetails;
	}

	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.SimpleAclEntry#setAclObjectParentIdentity(org.acegisecurity.acl.basic.AclObjectIdentity)
	 */
	public void setAclObjectParentIdentity(final AclObjectIdentity aclObjectParentIdentity) {
		// The parent is stored on the details object, not on this permission.
		getAclObjectIdentityDetails().setAclObjectParentIdentity(aclObjectParentIdentity);
	}

	/* (non-Javadoc)
	 * @see org.acegisecurity.acl.basic.SimpleAclEntry#setRecipient(java.lang.Object)
	 */
	public void setRecipient(final Object recipiant) {
		// Casting null succeeds, so a null recipient is accepted. Any non-String is turned into
		// IllegalArgumentException.
		try {
			recipient = (String)recipiant;
		} catch (ClassCastException cce) {
			String message = "Error in AclPermission.setRecipiant: Recipiant " + recipiant + " must be a String";
			throw new IllegalArgumentException(message);
		}
	}
	
	/**
	 * Sets the lock version.
	 *
	 * @param lockVersion the new lock version
	 */
	public void setLockVersion(Long lockVersion) {
		this.lockVersion = lockVersion;
	}
	
	/**
	 * Sets the object id.
	 *
	 * @param objectId the new object id
	 */
	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}
	
	
}

package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.util.OrderIndexInterface;

/**
 * Join object defining the many-to-many relationship between code groups (many-to-many). 
 * 
 * The <code>CodeGroupJn</code> class defines a relationship between a parent code group and a child code group.
 * 
 * @see ChargeCodeGroupJn
 * @see BaseObject
 * @see CodeGroup
 * @see OrderIndexInterface
 * 
 */
public abstract class CodeGroupJn extends BaseObject implements OrderIndexInterface {
	
	/**
	 * Display order among sibling joins; it stays null until it is set.
	 */
	private Long orderIndex;
	
	/**
	 * Default constructor.
	 */
	public CodeGroupJn () {
		
	}
	
	/** 
	 * Gets the key value of this object as a string.  For JOINs, this is a composite key, 
	 * parent key:child key, representing the join situation.
	 */
	@Override
	public String getKey() {
		// Both groups must be set, or this throws NullPointerException. Example: parent "P1" and
		// child "C2" give "P1:C2". Because both ends use the same ":" separator, keys that
		// themselves contain ":" can make two different joins produce the same composite key.
		return getParentCodeGroup().getKey()+":"+getChildCodeGroup().getKey();
	}
	
	/**
	 * Gets a label.  This object has no label per se, so the key is returned.
	 */

	@Override
	public String getLabel() {
		return getKey();
	}
	
	/**
	 * Gets a short label.  This object has no label per se, so the key is returned.
	 */

	@Override
	public String getShortLabel() {
		return getKey();
	}

	/**
	 * Gets the parent code group joined in this object. See {@link CodeGroup}.
	 * @return A CodeGroup which is the active parent code group in this code group join.
	 */
	abstract public CodeGroup getParentCodeGroup();

	/**
	 * Sets the parent code group joined in this object. See {@link CodeGroup}. 
	 * @param codeGroup The new parent code group in this join.
	 */
	abstract public void setParentCodeGroup(CodeGroup codeGroup);

	/**
	 * Gets the child code group joined in this object. See {@link CodeGroup}.
	 * @return A CodeGroup which is the active child code group in this code group join.
	 */
	abstract public CodeGroup getChildCodeGroup();

	/**
	 * Sets the child code group joined in this object. See {@link CodeGroup}. 
	 * @param codeGroup The new child code group in this join.
	 */
	abstract public void setChildCodeGroup(CodeGroup codeGroup);
	
	

	/**
	 * Returns null when no order has been assigned, so callers that sort on it must handle null.
	 */
	public Long getOrderIndex() { 
		return orderIndex;
	}

	
	/**
	 * Sets the order index for this object.
	 * 
	 * @param orderIndex The desired relative order of this object on display.
	 */
	@Override
	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}
}

package com.renmevel.codesets.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Codeable;
import com.renmevel.util.OrderIndexInterface;

/**
 * Abstract class defining many - to - many relationships between a set of individual codes and a code
 * group.  The key of a join is "code:code group key".
 */

public abstract class CodeGroupCodeableJoin extends BaseObject implements OrderIndexInterface {

	/**
	 * Order within the group for display; it may be null when it is never set.
	 */
	private Long orderIndex;
	
	

	public CodeGroupCodeableJoin () {
		
	}
	
	
	
	@Override
	public String getKey() {
		// Both ends must be set, or this throws NullPointerException. Example: code "A10" in a
		// group keyed "G1" gives "A10:G1".
		return getCodeable().getCode()+":"+getCodeGroup().getKey();
	}

	@Override
	public String getLabel() {
		// Joins have no label of their own, so the composite key serves as both label and short
		// label.
		return getKey();
	}

	@Override
	public String getShortLabel() {
		return getKey();
	}


	abstract public Codeable getCodeable();

	abstract public void setCodeable(Codeable code);

	abstract public CodeGroup getCodeGroup();

	abstract public void setCodeGroup(CodeGroup codeGroup);
	
	public Long getOrderIndex() { 
		return orderIndex;
	}

	@Override
	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}
}

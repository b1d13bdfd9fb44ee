/*
 * A join linking one parent to one child, whose public clone lets helpers copy a template join.
 */
package com.renmevel.util;

import com.renmevel.domain.BaseObject;

public interface ParentChildJoinable extends Cloneable {
	public void setParent(BaseObject parent);

	public void setChild(BaseObject child);

	public BaseObject getParent();

	public BaseObject getChild();

	public Object clone();

}

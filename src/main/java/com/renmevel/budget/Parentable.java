package com.renmevel.budget;

import java.util.List;

/**
 * P is the parent type and C the child type, which lets a node's parent be a different type from
 * its children.
 */
public interface Parentable<P,C> {
	/**
	 * Get the parent of self.
	 */
	P getParent();
	void setParent(P p);
	/**
	 * Get all the children of this node.
	 */
	List<C> getChildren();
	void setChildren(List<C> children);
}

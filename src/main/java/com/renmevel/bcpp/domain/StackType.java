package com.renmevel.bcpp.domain;

/**
 * How a stack sits in its page. The constant name is the stored value.
 */
public enum StackType {
	/** A stack placed in the page's order; its order index is renumbered with its siblings. */
	C,
	/** A detached stack, kept outside the page's order with a negative order index. */
	D;
}

package com.renmevel.util;

/**
 * Flag characters stored on selector definitions and their metadata joins.
 * They are boxed Characters from the Character cache, so the same value is also the same instance.
 */
public class Constants {

	/** Flag set. */
	public static final Character TRUE_CHAR = 'T';

	/** Flag not set. */
	public static final Character FALSE_CHAR = 'F';

	/** The selector offers both groups and single items. */
	public static final Character SELECT_BOTH = 'B';

	/** The selector offers groups only. */
	public static final Character SELECT_GROUP_ONLY = 'G';

	/** The selector offers single items only. */
	public static final Character SELECT_NO_GROUP = 'N';

	/** The rule of a metadata join selects groups. */
	public static final Character SELECT_RULE_GROUP = 'R';

	/** The rule of a metadata join selects atomic items. */
	public static final Character SELECT_RULE_ATOMIC = 'A';
}

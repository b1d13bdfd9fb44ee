package com.renmevel.rules.domain;

/**
 * Enums for operator type other than we have.
 */
public enum OtherOperator {
	/**
	 * Grouping and ordering kinds kept apart from the IOperator enums.
	 */
	ORDERBY, GROUPBY;
}

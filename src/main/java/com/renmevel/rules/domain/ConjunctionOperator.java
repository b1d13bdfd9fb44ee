package com.renmevel.rules.domain;

/**
 * Connectives that join the child conditions of a complex condition. The constant names equal
 * the connectives stored on a condition (RuleCondition.AND_CONNECTIVE, OR_CONNECTIVE), so a
 * stored connective is read back with valueOf.
 */
public enum ConjunctionOperator {
	AND(RuleCondition.AND_CONNECTIVE),
	OR(RuleCondition.OR_CONNECTIVE);

	private String name;

	private ConjunctionOperator(String name) {
		// The name is the RuleCondition connective constant, so the query text follows any change
		// made there.
		this.name = name;
	}

	/**
	 * The connective as written into a query.
	 */
	public String getName() {
		return name;
	}
}

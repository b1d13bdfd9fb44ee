package com.renmevel.budget.markup;

/**
 * Declaration order is the precedence order: a lower ordinal beats a higher one in
 * PrecedenceComparable.Helper. Reordering constants changes which markup wins.
 */
public enum MarkupPrecendence {
	DEPARTMENT_SUBCODE(false, false),    // specific DEPARTMENT markup / specific ACCOUNT markup (Highest precedence)
	DEPARTMENT_SUBGROUP(false, true),    // specific DEPARTMENT markup / General ACCOUNT_GROUP markup
	DEPARTMENT_GROUP_SUBCODE(true, false), // General DEPARTMENT_GROUP markup / specific Account markup 
	DEPARTMENT_GROUP_SUBGROUP(true, true) // General DEPARTMENT_GROUP markup / general ACCOUNT_GROUP markup (Lowest precedence)
	;
	/**
	 * deptGroup and codeGroup say whether the department and the account side are group-level
	 * rather than specific.
	 */
	boolean deptGroup;
	boolean codeGroup;
	private MarkupPrecendence(boolean isDeptGroup, boolean isCodeGroup) {
		this.deptGroup = isDeptGroup;
		this.codeGroup = isCodeGroup;
	}
	
	public boolean isCodeGroup() {
		return codeGroup;
	}
	
	public boolean isDeptGroup() {
		return deptGroup;
	}

}

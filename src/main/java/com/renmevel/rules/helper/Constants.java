/*
 * Declares string names for DAO, helper and core components. As interface fields they are
 * implicitly public, static and final.
 */
package com.renmevel.rules.helper;

/**
 * Constants is to hold and declare all constants
 * 
 *
 */
public interface Constants {
	
	// DAO
	
	public final String DAO_RULE_BASE_META = "ruleBaseMetaDao";
	public final String DAO_USER_RULE_DEF = "userRuleDefDao";

	// Helper
	public final String HELPER_RULE_EXP_INTERPRETER = "ruleExpInterpreter";
	
	// CORE
	
	public final String CORE_OPERATOR_PROVIDER = "operatorProvider";
	public final String CORE_RULE_EDIT_MANAGER = "ruleEditManager";
	public final String CORE_RULE_META_MANAGER = "ruleMetaManager";
	public final String CORE_RULE_TRANSACTION_MANAGER = "ruleTransactionManager";	
}

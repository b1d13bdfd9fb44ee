/*
 * Persistence contract for user rule definitions, plus lookups of an operator row by its seven
 * string properties and of a formula attribute by its formula expression constant.
 */
package com.renmevel.rules.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.rules.domain.FormulaAttribute;
import com.renmevel.rules.domain.FormulaExpEnum;
import com.renmevel.rules.domain.OperatorProp;
import com.renmevel.rules.domain.UserRuleDef;

public abstract interface UserRuleDefDao
  extends BaseDao
{
  public abstract void updateUserRuleDef(UserRuleDef userRule);
  
  public abstract OperatorProp getOperator(String name, String opposite, String match, String excludeBlank, String excludeNull, String excludeZero, String type);
  
  public abstract FormulaAttribute getFormulaAttribute(FormulaExpEnum expEnum);
}

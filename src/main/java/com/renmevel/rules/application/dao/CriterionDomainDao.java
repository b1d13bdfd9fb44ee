/*
 * Generic contract for fetching criterion domain objects of type T, either all of them or per user
 * rule.
 */
package com.renmevel.rules.application.dao;

import com.renmevel.rules.domain.UserRuleDef;

import java.util.List;

public interface CriterionDomainDao<T>
{
  public abstract List<T> getAllCriterionDomainObjects();
  
  public abstract List<T> getCriterionDomainObjectsByRule(UserRuleDef userRule);
}

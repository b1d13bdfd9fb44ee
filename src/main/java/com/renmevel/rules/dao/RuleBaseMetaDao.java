/*
 * Read contract for rule base metadata and criterion domain definitions: rule bases by dimension
 * and type or by name, and domain definitions either all or by code.
 */
package com.renmevel.rules.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.domain.RuleBaseMeta;

import java.util.List;

public abstract interface RuleBaseMetaDao
  extends BaseDao
{
  public abstract List<RuleBaseMeta> loadRuleBaseMeta(DimensionsEnum dimEnum, String type);
  
  public abstract RuleBaseMeta loadRuleBaseMeta(String name);
  
  public abstract List<CriterionDomainDef> getAllCriterionDomainDef();
  
  public abstract CriterionDomainDef getCriterionDomainByCode(String code);
}

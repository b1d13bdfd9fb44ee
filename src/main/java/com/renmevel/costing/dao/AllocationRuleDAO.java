/*
 * Persistence contract for allocation rules: it loads one rule by id as the requested subclass,
 * and lists a scenario's rules either all together or limited to corporate or overhead rules.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.costing.overhead.domain.AllocationRule;
import com.renmevel.costing.overhead.domain.CorporateAllocationRule;
import com.renmevel.costing.overhead.domain.OverHeadAllocationRule;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface AllocationRuleDAO extends BaseDao {
	public <T extends AllocationRule> T getAllocationRulebyId(Long ruleId, Class<T> cls);	
	
	List<CorporateAllocationRule> getCorporateAllocationRule(OverHeadScenario curScenario);
	List<AllocationRule> getAllocationRulesByOverHeadScenario(OverHeadScenario scenario);
	public List<OverHeadAllocationRule> getOverHeadAllocationRule(OverHeadScenario scenario);
	
}

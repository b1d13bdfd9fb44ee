/*
 * Contract for reclass adjustment rules: listing them all or by financial set type, saving a rule
 * in its own session, deleting a method, and counting rules that share a description with another
 * object.
 */
package com.renmevel.preparedata.dao;

import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.dao.BaseDao;
import com.renmevel.preparedata.domain.ReclassAdjustmentMethod;
import com.renmevel.preparedata.domain.ReclassAdjustmentRule;

import java.util.List;

public interface ReclassAdjustmentRuleDAO extends BaseDao {

    public List<ReclassAdjustmentRule> getAllReclassAdjustmentRules();
    
    public void storeShortSession(ReclassAdjustmentRule rule);

    public List<ReclassAdjustmentRule> getAllReclassAdjustmentRules(FinancialSetType dataSetType);

    public void deleteReclassAdjustmentMethod(ReclassAdjustmentMethod ram);

    public Long getCountOfReclassAdjustmentRules(String newName, Long objectId);
    
}

/*
 * Declares lookups of journal detail rows filtered by entities, department codes and account
 * codes, optionally narrowed by a transaction month time selection, plus an unfiltered list.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.JournalDetail;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.List;

public interface JournalDetailDAO extends BaseDao{

    /**
     * Return all JournalDetails that match the entity, department and AccountCodes.
     */
    List<JournalDetail> getJournalDetails(List<Entity> e,
                                          List<DepartmentCode> dc,
                                          List<AccountCode> a);

    public List<JournalDetail> getJournalDetailsByTransactionMonth(
            List<Entity> e, List<DepartmentCode> dc,
            List<AccountCode> a,AbsoluteTimeSelection ats);
    
    public List<JournalDetail> getAllJournalDetails();
    
    /**
     * Variant of getJournalDetailsByTransactionMonth taking a single entity, department code and
     * account code.
     */
    public List<JournalDetail> getJDByTransactionMonth( Entity e,  DepartmentCode dc,
            AccountCode a, AbsoluteTimeSelection ats);
    
}

/*
 * Declares lookup of one encounter's financial record by encounter code, with an overload that
 * also takes a calculation name.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.EncounterFinancialRecord;
import com.renmevel.dao.BaseDao;

public interface EncounterFinancialRecordDAO extends BaseDao
{

    /********************
     * Use getEncounterFinancialRecord(encounterCode, calcName) instead
     *
     * @param encounterCode
     ***************************/
    @Deprecated
    public EncounterFinancialRecord getEncounterFinancialRecord( String encounterCode );

    /**
     * The deprecated form above points callers to this two-argument form.
     */
    public EncounterFinancialRecord getEncounterFinancialRecord( String encounterCode, String calcName );
}

/*
 * Resolves a single charge code from several code parts, on top of the base DAO operations.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.dao.BaseDao;

/**
 * Data Access Object for Charge Code
 * 
 * 
 */
public interface ChargeCodeDAO extends BaseDao {

    /**
     * The lookup needs the code, its two additional codes, the internal and normalized source
     * codes, the MPCI character and a charge type; this interface fixes no null or not-found
     * behaviour.
     */
    public ChargeCode getChargeCode(String code,
                                    String additionalCode,
                                    String secondAddlCode,
                                    String internalSourceCode,
                                    String normalizedSourceCode,
                                    char MPCI,
                                    String chargeType);
}

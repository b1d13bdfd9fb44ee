package com.renmevel.common.dao;

import com.renmevel.codesets.domain.InsurancePlanCodeSet;
import com.renmevel.codesets.domain.InsurancePlanMaster;
import com.renmevel.dao.BaseDao;

import java.util.List;

/**
 * Data Access Object for Insurance Plan Master Code Sets.
 * 
 * @see InsurancePlanMaster
 * 
 * 
 */
public interface InsurancePlanMasterDAO extends BaseDao {

    /**
     * To get all Insurance Plan Master
     * 
     *        Clients: All
     * @see InsurancePlanMaster
     */
    public List<InsurancePlanMaster> getInsurancePlanMasters();

    /**
     * To find the {@link InsurancePlanCodeSet} based on the provide
     * InsurancePlanMaster object.
     * 
     * @param insurancePlanMaster
     *        provide the master value and also the date of the InsurancePlanMaster.
     * @return InsurancePlanCodeSet which was having the provide master value and
     *         date value.
     *         Clients: All
     */
    public InsurancePlanCodeSet findInsurancePlanCodeSet(InsurancePlanMaster insurancePlanMaster);
}

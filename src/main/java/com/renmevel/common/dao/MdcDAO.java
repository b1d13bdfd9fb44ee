package com.renmevel.common.dao;

import com.renmevel.common.domain.Mdc;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DRGClassificationScheme;

import java.util.List;

/**
 * This interface represents methods that must be implemented by an specific MDC
 * dao.
 * 
 */
public interface MdcDAO extends BaseDao {

    /**
     * Get all filtered mdc's
     * 
     * @return the list of filtered mdc's
     */
    public List<Mdc> getFilteredMDC();

    /**
     * Get all filtered mdc's for a given set of mdc codes
     * 
     * @param mdcCodes
     *        The list of mdc codes to fetch.
     * @return The list of mdc's for the given codes
     */
    public List<Mdc> getFilteredMDC(List<String> mdcCodes);

    /**
     * Returns the codes of the DRG classification schemes that MDCs are grouped under.
     */
    public List<String> getClassificationSchemeCodes();

    /**
     * Returns the DRG classification schemes as full objects; the method above returns only their
     * codes.
     */
    public List<DRGClassificationScheme> getClassificationSchemes();
}

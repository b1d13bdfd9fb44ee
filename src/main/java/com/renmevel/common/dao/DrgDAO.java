package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DRGClassificationScheme;
import com.renmevel.domain.Drg;

import java.util.List;

/**
 * This interface represents methods that must be implemented by an specific DRG
 * dao.
 * 
 */
public interface DrgDAO extends BaseDao {

    /**
     * Get all filtered Drg's
     * 
     * @return the list of filtered drg's
     */
    public List<Drg> getFilteredDRG();

    /**
     * Get all filtered Drg's for a given set of drg codes
     * 
     * @param codes
     *        The list of drg codes to fetch.
     * @return The list of drg's for the given codes
     */
    public List<Drg> getFilteredDRG(List<String> codes);

    /**
     * Returns the codes of the DRG classification schemes, as strings rather than scheme objects.
     */
    public List<String> getClassificationSchemeCodes();

    /**
     * Returns the DRG classification schemes as full objects; the method above returns only their
     * codes.
     */
    public List<DRGClassificationScheme> getClassificationSchemes();
}

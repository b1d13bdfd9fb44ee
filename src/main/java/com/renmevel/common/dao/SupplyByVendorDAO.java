package com.renmevel.common.dao;

import com.renmevel.common.domain.SupplyByVendor;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * DAO for supply by vendor rows, which can be looked up by supply entity or by vendor and vendor
 * code; both return lists.
 */
public interface SupplyByVendorDAO extends BaseDao {

    /**
     * Get the supply by vendor record for the entity
     * @param supply
     * @return SupplyByVendor object
     */
    public List<SupplyByVendor> getSupplyByVendor(final Entity supply);

    /**
     * Get the supply by vendor record for the vendor code.
     *
     * @param vendor
     * @param vendorCode
     * @return
     */
    public List<SupplyByVendor> findSupplyByVendor(final Entity vendor, final String vendorCode);
}

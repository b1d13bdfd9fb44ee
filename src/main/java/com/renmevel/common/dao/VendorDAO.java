/*
 * Declares a lookup of vendors by the name of a code set.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.Vendor;
import com.renmevel.dao.BaseDao;

import java.util.List;

public interface VendorDAO extends BaseDao {

    public List<Vendor> getVendorByCodeSet(String codeName);
}

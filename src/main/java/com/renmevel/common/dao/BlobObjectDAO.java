/*
 * Fetches a blob object by its payroll vendor file id, on top of the base DAO.
 */
package com.renmevel.common.dao;

import com.renmevel.common.domain.BlobObject;
import com.renmevel.dao.BaseDao;

public interface BlobObjectDAO extends BaseDao {

    BlobObject getBlobObjectByFileId(String extSysPayrollVendorFileId);
}

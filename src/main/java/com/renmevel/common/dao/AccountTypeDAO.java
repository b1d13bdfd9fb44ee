package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.AccountType;

import java.util.List;

/**
 * Data access object for Account Type.
 * 
 */
public interface AccountTypeDAO extends BaseDao {
   
    /**
     * Get all the Account Type which are saved in AVK table.
     * 
     * @return list of account types
     */
    List<AccountType> getAllAccountType();
}

package com.renmevel.common.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.AccountCategory;
import com.renmevel.domain.AccountCode;

import java.util.List;

/**
 * Data access object for Account Codes.
 * 
 */
public interface AccountCodeDAO extends BaseDao {

	/**
	 * Get all of the associated account categories and their associated additional
	 * account categories
	 * 
	 * @param ignoreAcctCategories
	 *            list of account categories to ignore
	 * @return the list of account codes
	 */
	public List<AccountCode> getAccountsByCategory(List<String> ignoreAcctCategories);

	/**
	 * get all account Categories excluding "Statistics" and "Salary Dollars"
	 */
	public List<AccountCategory> getAccountCategories();

	/**
	 * Method for fetching all Accounts.
	 * 
	 * @return list of all account codes
	 */
	List<AccountCode> loadAll();
}

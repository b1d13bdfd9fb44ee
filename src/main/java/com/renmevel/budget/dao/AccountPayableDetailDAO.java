/*
 * Declares queries that return account payable detail rows: all of them, rows filtered by lists of
 * entities, departments and account codes, or rows further narrowed to one absolute transaction
 * time selection. Extends BaseDao, so implementations also carry its shared operations.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AccountPayableDetail;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;

import java.util.List;

public interface AccountPayableDetailDAO extends BaseDao {

	public abstract List<AccountPayableDetail> getAllAccountPayableDetail();
	
	public List<AccountPayableDetail> getAccountPayableDetails(
			List<Entity> entities, List<DepartmentCode> departments,
			List<AccountCode> accountCodes);

	public List<AccountPayableDetail> getAccountPayableDetailByTransactionMonth(
			List<Entity> entities, List<DepartmentCode> departments,
			List<AccountCode> accountCodes, AbsoluteTimeSelection absoluteTimeSelection);

	/**
	 * Single-value form of the transaction-month query, taking one entity, department and account
	 * code instead of lists.
	 */
	public List<AccountPayableDetail> getAPByTransactionMonth(Entity entity,
			DepartmentCode department, AccountCode accountCode,
			AbsoluteTimeSelection absoluteTimeSelection);

}

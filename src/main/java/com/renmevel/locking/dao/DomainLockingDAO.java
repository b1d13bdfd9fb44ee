/*
 * Declares the persistence operations for domain locks: finding coordinates already held for a
 * budget process, module, entities and departments; storing a new lock with its coordinates and
 * client; removing locks by id, by server, or by user and server; and looking up clients and
 * coordinates by id.
 */
package com.renmevel.locking.dao;

import com.renmevel.budget.domain.BudgetModule;
import com.renmevel.locking.domain.DomainLock;
import com.renmevel.locking.domain.LockClient;
import com.renmevel.locking.domain.LockCoordinate;

import java.util.List;

public interface DomainLockingDAO {
	/**
	 *
	 * @param budgetProcessId
	 * @param budgetModule
	 * @param entityIds
	 * @param departmentIds
	 * @return List of found LockCoordinate objects
	 */
	List<LockCoordinate> findExistingLockCoordinates(
			final Long budgetProcessId,final BudgetModule budgetModule,final List<Long> entityIds, final List<Long> departmentIds);

	boolean createLock(final List<LockCoordinate> lockCoordinateList, final DomainLock dl,
			final LockClient lockClient);

	boolean removeLock(Long domainLockId);

	boolean removeLocksForServer(String serverName);

	boolean removeLocksForUser(String userName, String serverName);


	List<LockClient> findLockClientsForUser(String userName, String serverName);

	List<LockCoordinate> getLockCoordinatesByIds(List<Long> ids);

	List<LockClient> getLockUsersByCoordinateIds(List<Long> ids);

}

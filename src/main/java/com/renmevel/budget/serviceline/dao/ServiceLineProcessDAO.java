package com.renmevel.budget.serviceline.dao;

import com.renmevel.budget.domain.Budget;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;

import java.util.List;

/**
 * DAO queries over service line processes; each process is looked up within a parent Budget and,
 * for counts, within a data set and a list of dimension members.
 */
public interface ServiceLineProcessDAO extends BaseDao {

	/**
	 * Returns the {@link Long} count of all service line processes in the given {@link List} of {@link DimensionInterface} for the given {@link Long} dataSetId at the given {@link Budget}
	 * @param budget this is the parent {@link Budget}
	 * @param dimensionInterfaces this is the list of {@link DimensionInterface}
	 * @param dataSetId this is the {@link Long} dataSetId.
	 * @return returns the {@link Long} count of all service line processes in the given {@link List} of {@link DimensionInterface} for the given {@link Long} dataSetId at the given {@link Budget}
	 */
	Long getCountOfServiceLineProcessesForEntitiesAndDataSet(Budget budget, List<DimensionInterface> dimensionInterfaces, Long dataSetId);

	/**
	 * This returns <code>true</code> if the given {@link CodeGroup} is assigned to a service line process.
	 * @param codeGroup this is the {@link CodeGroup} to test.
	 * @return Returns <code>true</code> if the given {@link CodeGroup} is assigned to a service line process.
	 */
	boolean isAssignedToServiceLineProcess(CodeGroup codeGroup);

}

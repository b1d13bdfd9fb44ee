/*
 * Declares loaders for overhead scenarios: all of them, one by id or by description, and those
 * matched against a start and end date.
 */
package com.renmevel.costing.dao;

import com.renmevel.costing.domain.OverHeadScenario;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;

import java.util.Date;
import java.util.List;

public interface OverHeadScenarioDAO extends BaseDao 
{
	public List<OverHeadScenario> loadAllOverHeadScenario();

	public OverHeadScenario loadOverHeadScenarioById( Long overheadScenarioId );

	public OverHeadScenario loadOverHeadScenarioByDescription( String description );

	/**
	 * Returns DimensionInterface values, not OverHeadScenario like the other loaders.
	 */
	public List<DimensionInterface> loadByDateMatch( Date startDate, Date endDate );
}

/*
 * Reads encounter fact data for service line reports. getFactData takes the chosen values for each
 * dimension, batch numbers, dates and per-dimension flags, and returns one fact for each
 * combination of dimension values.
 */
package com.renmevel.servicelinereports.dao;

import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.servicelinereports.domain.ServiceLineEncounterFact;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface ServiceLineEncounterReportDAO extends BaseDao {

	public Map<List<DimensionInterface>, ServiceLineEncounterFact> getFactData(
			Map<DimensionsEnum, List<DimensionInterface>> dimensionValues, final List<Integer> workingBatchStrList, final List<Date> datesList,
			Map<DimensionsEnum, Boolean> dimensionFlags);
	
}

/*
 * Declares the persistence operations for report aggregation definitions: name lookups and
 * uniqueness checks, save and delete, starting or clearing an aggregation run by definition name,
 * asking whether a run has finished, reading run logs and their items, and refreshing security and
 * dimension data.
 */
package com.renmevel.aggregate.dao;

import com.renmevel.aggregate.domain.ReportAggregationDefinition;
import com.renmevel.aggregate.domain.ReportAggregationDefinitionLog;
import com.renmevel.aggregate.domain.ReportAggregationDefinitionLogItem;
import com.renmevel.dao.BaseDao;
import com.renmevel.domain.DimensionsEnum;

import java.util.List;

public interface ReportAggregationDefinitionDAO extends BaseDao {

	public Boolean isNameUnique(String dataAggregateDef);

	public ReportAggregationDefinition getByName(String dataAggregateDef);

	public List<ReportAggregationDefinition> getReportAggregationDefinitionList();

	public void delete(ReportAggregationDefinition dataAggregateDef);

	public void saveOrUpdate(ReportAggregationDefinition dataAggregateDef);

	/**
	 * The name passed here and to clearAggregatedData is the definition's description, the same
	 * value getByName matches on.
	 */
	public void aggregateData(String dataAggregateDef);

	public void clearAggregatedData(String dataAggregateDef);

	/**
	 * In the implementation both completion checks count unfinished log rows for the name and the
	 * current user; the ShortSession variant does so on a separately opened session.
	 */
	public boolean isComplete(String dataAggregateDef);

	public boolean isCompleteShortSession(String dataAggregateDef);

	/**
	 * Implemented as the negation of isCompleteShortSession.
	 */
	public boolean isLogCreated(String dataAggregateDef);

	public List<ReportAggregationDefinitionLog> getLogs();

	public List<ReportAggregationDefinitionLogItem> getLogItem(ReportAggregationDefinitionLog log);

	public void refreshDimSecurityMView();

	public void refreshDimSecurityMViewByType(List<DimensionsEnum> dimensionsList);

	public void refreshDimensions(DimensionsEnum dimensionsEnum);

}

package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends
		AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements
		ChargeableActivityVolumeDataItemDAO {
	

	/**
	 * Hands the same document map to every line item so each one can pick up its own justification
	 * from it.
	 */
	private void assembleJustification(
			Map<String, ChargeableActivityVolumeJustification> docMap,
			List<ChargeableActivityVolumeDataItem> lineItems) {
		for (ChargeableActivityVolumeDataItem item : lineItems) {
			item.assembleJustification(docMap);
		}
	}

	@Override
	public void deleteJustifications(
			final FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimMap) 
	{
		// A dimension missing from the map gives null, and isFilterable then decides whether a
		// filter is added for it.
		final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> services = dimMap.get(DimensionsEnum.SERVICE_LINE);
		final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> chargeActs = dimMap.get(DimensionsEnum.CHARGE_CODE);
		
		getHibernateTemplate().execute(	
				new HibernateCallback() {
					public Object doInHibernate(Session session) 
							throws HibernateException, SQLException {
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						// This is a native SQL delete, not HQL. Table and column names are
						// database names, and the Hibernate session cache does not see the removed
						// rows.
						sb.append(" delete from SVC_LINE_CHGACT_JUSTIFICATION g ");
						// "1=1" lets every optional filter below start with "and", whichever ones
						// are present.
						sb.append(" where 1=1 ");
						
						String inStatement =null;
						String resultHql = null;
						
						//entity
						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " g.entity_Id IN  (:entitys) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						//servicelines
						if(isFilterable(services)){
							sb.append(" and  ");
							inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(services), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						//dept and/or chargeactivities.
						if(! isFilterable(chargeActs) && isFilterable(depts)) {
							// Departments are matched through the view, which links each
							// chargeable activity to its department code.
							sb.append(" and  g.CHARGEABLEACTIVITY_ID IN ( select ch.objectid from CHARGEABLEACTIVITY_V ch where  ");
							inStatement = " ch.departmentCodeId in  (:depts) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(depts), 
									inStatement, resultParamMap);
							sb.append(resultHql);
							sb.append(") ");
						}
						if(isFilterable(chargeActs)) {
							sb.append(" and  ");
							inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(chargeActs), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						// The data set filter is always added, so a delete never reaches rows of
						// another data set, even when no other dimension filters.
						sb.append(" and g.DATA_SET_ID = :dataSetId ");
						
						Query query = session.createSQLQuery(sb.toString());
						log.info(" QUERY LOG: ENC Parameter Query is " + sb.toString());
						
						// splitBigInStatement may split a long IN list into several named
						// parameters. Every name it put into the map is bound here as a list.
						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// dataSet must be a PersistentBudget, or this cast fails before anything
						// is deleted.
						query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());
						
						// Returns true whatever count is deleted, including zero.
						int lineNum = query.executeUpdate();
						log.info("Remove Justification: " + lineNum);
						return true;
					}
				});
	}

	@Override
	public Map<String, ChargeableActivityVolumeJustification> getJustifications(FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimMap)
	{
		// A dimension missing from the map is passed on as null.
		List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services = dimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = dimMap.get(DimensionsEnum.CHARGE_CODE);
		
		// Raw casts reinterpret each list, so the map must hold the element types named here. A
		// wrong type fails only when an element is read.
		List<ChargeableActivityVolumeJustification> retrievedList = retrieveJustifications(dataSet,
				(List<Entity>) (List) entities, (List<ServiceLine>) (List) services,
				(List<DepartmentCode>) (List) depts, (List<ChargeableActivity>) (List) chargeActs);
		return convertJustificationsMapFromCollection(retrievedList);
	}

	/**
	 * Reads the justifications of the current thread's tracking cache, keyed by document id key.
	 */
	@Override
	public Map<String, ChargeableActivityVolumeJustification> getJustificationsMapFromTrackingCache(boolean isRemoved) {
		// removed justifications come from the deleted entries, otherwise from the created ones
		Collection<ChargeableActivityVolumeJustification> fromCaches = isRemoved
				? trackingCaches.get().get(ChargeableActivityVolumeJustification.class).getAllDeleted()
				: trackingCaches.get().get(ChargeableActivityVolumeJustification.class).getAllCreated();
		return convertJustificationsMapFromCollection(fromCaches);
	}

	private Map<String, ChargeableActivityVolumeJustification> convertJustificationsMapFromCollection(
			Collection<ChargeableActivityVolumeJustification> inList) {
		Map<String, ChargeableActivityVolumeJustification> result = new HashMap<String, ChargeableActivityVolumeJustification>();
		// A null or empty collection gives an empty map, never null.
		if (inList != null && ! inList.isEmpty()) {
			for (ChargeableActivityVolumeJustification aItem : inList) {
				// Entries are keyed by document id key. When two share a key, the later one
				// replaces the earlier one.
				result.put(aItem.getDocIdKey(), aItem);
			}
		}
		return result;
	}

	/**
	 * Maps the key in the first column of each row to a rate built from the value in
	 * the second column; rows without a value are skipped.
	 */
	private HashMap<String, AbstractRate> convertObjArrToMap(List<Object[]> results) {
		HashMap<String, AbstractRate> mappedResults = new HashMap<String, AbstractRate>();
		for (Object[] result : results) {
			// Column 1 must be a BigDecimal. Rows whose value is null are skipped, so their keys
			// are absent from the map rather than mapped to zero.
			BigDecimal bigDecimal = (BigDecimal) result[1];
			if (bigDecimal == null) {
				continue;
			}
			// The rate is built with the shared rate precision from SpreadPrecision.
			AbstractRate rate = ChargesPerStatistic.create(Double.valueOf(bigDecimal.doubleValue()),
					SpreadPrecision.instance().getRatePrecision());
			mappedResults.put((String) result[0], rate);
		}
		return mappedResults;
	}
	
	/**<br/><br/><i>Instance: </i>getDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * 			getDataForReports(dataTypes, entities, serviceLines, depts, charges, orgIpGroups, orgPraGroups, timeSelection) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org ip groups
	 * @param orgPraGroups the org pra groups
	 * @param timeSelection the time selection
	 * @return the data for reports
	 */
	public List<ChargeableActivityVolumeDataItemValue> getDataForReports(final List<DataType> dataTypes, 
			final List<Entity> entities,final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts, final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> orgIpGroups,	final List<PractitionerCodeGroup> orgPraGroups, 
			AbsoluteTimeSelection timeSelection) 
	{								
		// The time selection must not be null, because its dates are read before any other check.
		final java.util.Date startDate = timeSelection.getStartDate(); 
		final java.util.Date endDate = timeSelection.getEndDate();
		
		// When this check holds, no query runs and an empty, unmodifiable list is returned.
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return Collections.emptyList();
		}
		// Only the last groups of each chain are used in the query, converted to the insurance
		// plan group type.
		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgIpGroups), InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgPraGroups), PractitionerCodeGroup.class);		
		
		return (List<ChargeableActivityVolumeDataItemValue>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
						public Object doInHibernate(Session session) 
								throws HibernateException, SQLException {
							Map<String, List> resultParamMap = new HashMap<String, List>();
							// The final true asks getRetrieveValueHQL for the report form of the
							// query. The paged variant passes false.
							StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap, true);
							
							Query query = session.createQuery(sb.toString());
							if (resultParamMap != null && ! resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							// The HQL built above must contain startingDate and endingDate, since
							// both are always bound.
							query.setDate("startingDate", startDate); 
							query.setDate("endingDate", endDate);
							
							List<ChargeableActivityVolumeDataItemValue> glivs = query.list();
							 // Passing the rows through a LinkedHashSet drops repeated rows and
							 // keeps the query order. Equality of the values decides what counts
							 // as a repeat.
							 List<ChargeableActivityVolumeDataItemValue> glList = new ArrayList<ChargeableActivityVolumeDataItemValue>(
									 new LinkedHashSet<ChargeableActivityVolumeDataItemValue>(glivs));
							
							return glList;
						}
					}
	        );
	}
	
	
	
	/**<br/><br/><i>Instance: </i>getPagedDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, ...) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org ip groups
	 * @param orgPraGroups the org pra groups
	 * @param timeSelection the time selection
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the sort order
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged data for reports
	 */
	private List<ChargeableActivityVolumeDataItemValue> getPagedDataForReports(
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges, 
			final List<InsurancePlanCodeGroup> orgIpGroups,
			final List<PractitionerCodeGroup> orgPraGroups,  
			AbsoluteTimeSelection timeSelection,
			final long startIndex, 
			final long batchSize, 
			final FactDataDAO.SortOrder orderDescriptor,
			final String ascDescFlag, final MeasureUnit timeIncrement) 
	{
		// A null sort order becomes a null field name, which means no order by clause.
		final String orderDescriptorStr = orderDescriptor == null?
				null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
				
		return getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, orgIpGroups, orgPraGroups, timeSelection, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
	}
	
	/**<br/><br/><i>Instance: </i>getPagedDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, ...) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org insurance plan code groups
	 * @param orgPraGroups the org practitioner code groups
	 * @param timeSelection the time selection
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the field to order by
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged data for reports
	 */
	private List<ChargeableActivityVolumeDataItemValue> getPagedDataForReports(
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts, final List<ChargeableActivity> charges, 
			final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
			AbsoluteTimeSelection timeSelection,
			final long startIndex, final long batchSize,
			final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement)
	{
		// The page size counts items, but the query returns one row per period, so the limit is
		// scaled by the ratio of a year to the time increment. If that ratio is 12, a batch of 10
		// becomes a limit of 120 rows.
		final long valueBatchSize = batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement);
								
		// The time selection must not be null, because its dates are read before the empty-input
		// check.
		final java.util.Date startDate = timeSelection.getStartDate();
		final java.util.Date endDate = timeSelection.getEndDate();
		
		// When this check holds, no query runs and an empty, unmodifiable list is returned.
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return Collections.emptyList();
		}

		// Only the last groups of each chain are used in the query.
		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgIpGroups), InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgPraGroups), PractitionerCodeGroup.class);		
		
		return (List<ChargeableActivityVolumeDataItemValue>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
						public Object doInHibernate(Session session) throws HibernateException,	SQLException {
							Map<String, List> resultParamMap = new HashMap<String, List>();

							StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap, false);
							
							// A blank or whitespace-only order field adds no order by, so rows
							// come back in database order.
							if (orderDescriptor != null
									&& orderDescriptor.trim().length() > 0) {
								sb.append(" order by g.");
								sb.append(orderDescriptor);
								// periodValue is the second sort key, so the periods of one item
								// stay together. The ascDescFlag is appended only after
								// periodValue, so the first column sorts in the database default
								// direction.
								sb.append(" , g.periodValue ");
								sb.append(ascDescFlag.toLowerCase());
							}
							Query query = session.createQuery(sb.toString());
							if (resultParamMap != null && ! resultParamMap.isEmpty()) {
								for(String param : resultParamMap.keySet()){
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							// The HQL built above must contain startingDate and endingDate, since
							// both are always bound.
							query.setDate("startingDate", startDate); 
							query.setDate("endingDate", endDate);
							// Paging applies only when both startIndex and batchSize are zero or
							// more. Passing -1 for either returns every matching row. Both long
							// values are narrowed to int here.
							if (startIndex > -1 && batchSize > -1) {
								query.setFirstResult((int) startIndex);
        						query.setMaxResults((int) valueBatchSize);
							}
							List<ChargeableActivityVolumeDataItemValue> glivs = query.list();
							// Repeated rows are removed while the first-seen order is kept, so the
							// order by clause still holds after dedupe.
							return new ArrayList<ChargeableActivityVolumeDataItemValue>(
									new LinkedHashSet<ChargeableActivityVolumeDataItemValue>(glivs));
						}
					}
	        );
	}

	/**
	 * <br/><br/><i>Instance: </i>getPagedParameterData(  <!-- add-info --> Retrieves
	 * 	{@link ChargeableActivityVolumeDataItem}, residing within the selected
	 * dimensions.</br> <i>Usage example:</i> <br/>
	 * getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, ...) <br/> <br/>
	 * 
	 * @param financialSets the financial sets
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param chargeableActs the chargeable activities
	 * @param orgIpGroups the insurance plan code groups
	 * @param orgPraGroups the practitioner code groups
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the sort order
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged parameter data
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedParameterData(
		final List<FinancialSet> financialSets, final List<Entity> entities,
		final List<ServiceLine> serviceLines,
		final List<DepartmentCode> depts, final List<ChargeableActivity> chargeableActs, 
		final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
		final long startIndex, final long batchSize,
		final FactDataDAO.SortOrder orderDescriptor,
		final String ascDescFlag, final MeasureUnit timeIncrement )
	{
		// A null sort order passes on as null, and the query then gets no order by.
		final String orderDescriptorStr = orderDescriptor == null?
				null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
				
		return getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
	}	
	 
	
	/**
	 * <br/><br/><i>Instance: </i>getPagedParameterData(  <!-- add-info --> Retrieves
	 * 	{@link ChargeableActivityVolumeDataItem}, residing within the selected
	 * dimensions, and synchronizes the result set.</br> <i>Usage example:</i> <br/>
	 * getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, ...) <br/> <br/>
	 * 
	 * @param financialSets the financial sets
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param chargeableActs the chargeable activities
	 * @param orgIpGroups the insurance plan code groups
	 * @param orgPraGroups the practitioner code groups
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the field to order by
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged parameter data
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedParameterData(
		final List<FinancialSet> financialSets, final List<Entity> entities,
		final List<ServiceLine> serviceLines,
		final List<DepartmentCode> depts, final List<ChargeableActivity> chargeableActs, 
		final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
		final long startIndex, final long batchSize,
		final String orderDescriptor,
		final String ascDescFlag, final MeasureUnit timeIncrement )
	{
		// Same scaling as for values. The limit is in rows, so with a ratio of 12 a batch of 10
		// allows 120 rows.
		final long valueBatchSize = batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement);
		
		// When this check holds, a new mutable empty list is returned without querying.
		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}
		
		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException,	SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();

					// The original insurance plan and practitioner groups are passed here
					// unchanged, not only their last groups.
					StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups, resultParamMap);
					if (orderDescriptor != null) {
						sb.append(" order by g.");
						sb.append(orderDescriptor);
						// Here the direction applies to the single order column. ascDescFlag is
						// read only when an order field is given.
						sb.append(" " + ascDescFlag.toLowerCase());
					}
					Query query = session.createQuery(sb.toString());
					// Paging is set before the parameters are bound. This is harmless because
					// Hibernate applies both only when list() runs.
					if (startIndex > -1 && batchSize > -1) {
						query.setFirstResult((int) startIndex);
						query.setMaxResults((int) valueBatchSize);
					}

					log.info(" QUERY LOG: Service Enc Parameter Query is " + sb.toString());
					if (resultParamMap != null && ! resultParamMap.isEmpty()) {
						for(String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					
					List<ChargeableActivityVolumeDataItem> list = query.list();
					// Repeated items are dropped in query order. This happens before sync, so
					// synchronizeResultSet sees each item once.
					List<ChargeableActivityVolumeDataItem> rostLIst = new ArrayList<ChargeableActivityVolumeDataItem>(
							new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					log.info("=================Size of results is "	+ rostLIst.size());
					
					// With explicit chargeable activities, the list is synced against the full set
					// of dimension combinations. Without them, the sync that ignores charges is
					// used instead.
					if(chargeableActs != null && ! chargeableActs.isEmpty()){	
						List<Set<DimensionInterface>> dims = getDimsForSync(financialSets,	entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups);
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class, rostLIst, dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}else{
						synchronizeResultSetWithoutCharge(financialSets,entities,serviceLines,depts,orgIpGroups,orgPraGroups,rostLIst);
					}
					log.info("=================Size of results after sync is "	+ rostLIst.size());
					// Runs on the synced list, so items added by the sync also get their spread
					// parameters set up for the time increment.
					preInitializeForecastSpreadParameters(rostLIst, timeIncrement);
					return rostLIst;
				}
			}
		);
	}

	public Forecast[] getForecastMethodsWithDependentDims() {
		return null;
	}
}

/*
 * Reads and writes key indicator data items through Hibernate by building HQL from maps of
 * dimension selections. Aggregate lookups build a select of one aggregate over k.fact with
 * aggregateHQL and getHQLAggregation, add period, data type and time increment filters, and return
 * one KeyIndicatorValue. Item lookups build a plain from clause with commonHQL and run one query
 * per time selection, concatenating the rows. Threshold methods call the aggregate lookups and
 * attach baseline values and threshold items found under generateKey. Store and delete record each
 * item's nine dimension slots in the inherited tracking cache before handing the object to
 * Hibernate.
 */
package com.renmevel.keyindicator.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.EmptyGroupException;
import com.renmevel.domain.Persistable;
import com.renmevel.keyindicator.dao.KeyIndicatorDAO;
import com.renmevel.keyindicator.dao.KeyIndicatorDataTypeDAO;
import com.renmevel.keyindicator.domain.AggregateMethod;
import com.renmevel.keyindicator.domain.KeyIndicatorDataItem;
import com.renmevel.keyindicator.domain.KeyIndicatorDataType;
import com.renmevel.keyindicator.domain.KeyIndicatorDataTypeEnum;
import com.renmevel.keyindicator.domain.KeyIndicatorValue;
import com.renmevel.keyindicator.domain.KeyStatistic;
import com.renmevel.keyindicator.domain.KeyStatisticDimensions;
import com.renmevel.numerics.KeyIndicatorQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.KPIThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.SpringBeanLocator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.NonUniqueResultException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Uses two sources of data types: the setter-injected kiDataTypeDAO in both
 * getKeyIndicatorDataItems variants, and a bean looked up by name in the threshold and actual-item
 * methods.
 */
public class KeyIndicatorHibernateDaoImpl extends AbstractHibernateDao implements KeyIndicatorDAO
{
	/**
	 * Set through setKiDataTypeDAO and read by both getKeyIndicatorDataItems variants for their
	 * data type map, so it must be set before they run.
	 */
	private KeyIndicatorDataTypeDAO kiDataTypeDAO;

	private static final Logger LOG = Logger
		.getLogger(KeyIndicatorHibernateDaoImpl.class);

	public KeyIndicatorHibernateDaoImpl()
	{
	}

	public Class getDomainClass()
	{
		return KeyIndicatorDataItem.class;
	}

	public List<KeyIndicatorValue> getHierarchyViewData(
		Map<DimensionsEnum, List<DimensionInterface>> dimMap,
		List<DimensionsEnum> rowDims)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @return the keyIndicatorDataTypeDAO
	 */
	private KeyIndicatorDataTypeDAO getKiDataTypeDAO()
	{
		return this.kiDataTypeDAO;
	}

	/**
	 * @param kiDataTypeDAO
	 *            the keyIndicatorDataTypeDAO to set
	 */
	public void setKiDataTypeDAO(KeyIndicatorDataTypeDAO kiDataTypeDAO)
	{
		this.kiDataTypeDAO = kiDataTypeDAO;
	}

	/**
	 * Computes one aggregate for a single combination of dimensions, reading the data type from
	 * the KEY_INDICATOR_DATA_TYPE entry of dimMap. dimMap must hold a KeyStatistic under
	 * KEY_STATISTIC and an AbsoluteTimeSelection under TIME, or the casts fail. Returns null when
	 * the query yields no value, and a zero value when a selected group has no members.
	 */
	public KeyIndicatorValue getListViewData(
		final Map<DimensionsEnum, DimensionInterface> dimMap)
	{
		return (KeyIndicatorValue)getHibernateTemplate().execute(
			new HibernateCallback()
			{
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException
				{
					Map<String, List> resultParamMap = new HashMap<String, List>();
					StringBuffer sb = new StringBuffer();
					try
					{
						// Fills sb with the select, from and dimension clauses and fills
						// resultParamMap with the list parameters those clauses name; it must run
						// first because the time and data type clauses appended below continue its
						// where clause.
						aggregateHQL(dimMap, sb, resultParamMap);
					}
					catch (EmptyGroupException ege)
					{
						// An EmptyGroupException means a group expanded to no leaves; no query is
						// run and a value created from 0.0 and 0 is returned with the same
						// dimension map.
						LOG.error(ege);
						//continue to return 0;
						
						KeyIndicatorValue kiValue = new KeyIndicatorValue();
						kiValue.setValue((KeyIndicatorQuantity)KeyIndicatorQuantity.create(0.0, 0));
						kiValue.setMap(dimMap);
						return kiValue;
					}

					// TIME must already be an AbsoluteTimeSelection here; the single-threshold
					// getDataForThresholds swaps a TimeSelection for its first absolute selection
					// before calling.
					AbsoluteTimeSelection absTimeSelection = (AbsoluteTimeSelection)dimMap
						.get(DimensionsEnum.TIME);
					Date[] dates = new Date[2];
					dates[0] = absTimeSelection.getStartDate();
					dates[1] = absTimeSelection.getEndDate();

					Date startingDate = dates[0];
					Date endingDate = dates[1];

					// Both bounds are inclusive, so an item whose periodValue equals the start or
					// the end date is counted.
					sb
						.append(" and ( k.periodValue >= :startingDate and k.periodValue <= :endingDate ) ");
					sb.append(" and k.dataType = :dataType ");
					sb.append(" and k.timeIncrement = :timeIncrement ");

					Query query = session.createQuery(sb.toString());
					// Each key the dimension clauses left in resultParamMap is bound as a list;
					// the names match the placeholders in sb because both come from the same
					// aggregateHQL call.
					if (resultParamMap != null && !resultParamMap.isEmpty())
					{
						for (String param : resultParamMap.keySet())
						{
							query
								.setParameterList(param, resultParamMap
									.get(param));
						}
					}
					query.setDate("startingDate", startingDate);
					query.setDate("endingDate", endingDate);
					// The increment comes from the time selection for pre-aggregated statistics
					// and from the key statistic otherwise; see getTimeIncrement.
					query.setParameter("timeIncrement",
						getTimeIncrement(dimMap));
					query.setParameter("dataType", dimMap
						.get(DimensionsEnum.KEY_INDICATOR_DATA_TYPE));

					Object result;
					try
					{
						// uniqueResult throws NonUniqueResultException when more than one row
						// comes back, as with NO_SUM, whose select returns k.fact for each
						// matching row; the string 0.0 then parses to 0.0 below.
						result = query.uniqueResult();
					}
					catch (NonUniqueResultException e)
					{
						result = "0.0";
					}
					// A null result, such as SUM or AVG over no matching rows, makes this variant
					// return null rather than a value object.
					if (result == null)
						return null;
					KeyIndicatorValue kiValue = new KeyIndicatorValue();
					// The result is read through its string form, so whatever numeric type the
					// aggregate returns is accepted; the value is created with 2 as the second
					// argument.
					kiValue.setValue((KeyIndicatorQuantity)KeyIndicatorQuantity.create(Double
						.valueOf(result.toString()), 2));
					kiValue.setMap(dimMap);
					return kiValue;
				}
			});
	}

	/**
	 * Computes the same aggregate as the one-argument variant, but takes the data type from the
	 * dataType argument and stores it on the returned value. It does not catch
	 * EmptyGroupException, which is unchecked and passes out of this call, and when the query
	 * yields nothing it returns a value object whose value is null instead of returning null.
	 */
	public KeyIndicatorValue getListViewData(
		final Map<DimensionsEnum, DimensionInterface> dimMap,
		final KeyIndicatorDataType dataType)
	{
		return (KeyIndicatorValue)getHibernateTemplate().execute(
			new HibernateCallback()
			{
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException
				{
					Map<String, List> resultParamMap = new HashMap<String, List>();
					Map<String, Object> resultMap = new HashMap<String, Object>();
					StringBuffer sb = new StringBuffer();

					// Must run before the time, data type and increment clauses are appended,
					// since they extend the where clause it starts.
					aggregateHQL(dimMap, sb, resultParamMap);

					KeyStatistic keyStat = (KeyStatistic)dimMap
						.get(DimensionsEnum.KEY_STATISTIC);
					AbsoluteTimeSelection absTimeSelection = (AbsoluteTimeSelection)dimMap
						.get(DimensionsEnum.TIME);
					Date[] dates = new Date[2];
					dates[0] = absTimeSelection.getStartDate();
					dates[1] = absTimeSelection.getEndDate();

					Date startingDate = dates[0];
					Date endingDate = dates[1];

					sb
						.append(" and ( k.periodValue >= :startingDate and k.periodValue <= :endingDate ) ");
					sb.append(" and k.dataType = :dataType ");
					sb
						.append(" and k.timeIncrement = :timeIncrement ");

					Query query = session.createQuery(sb.toString());

					if (resultParamMap != null && !resultParamMap.isEmpty())
					{
						for (String param : resultParamMap.keySet())
						{
							query.setParameterList(param, resultParamMap
								.get(param));
						}
					}
					query.setDate("startingDate", startingDate);
					query.setDate("endingDate", endingDate);
					query.setParameter("dataType", dataType);
					query.setParameter("timeIncrement",
						getTimeIncrement(dimMap));
					Object result;
					try
					{
						result = query.uniqueResult();
					}
					catch (NonUniqueResultException e)
					{
						result = "0.0";
					}
					KeyIndicatorValue kiValue = new KeyIndicatorValue();
					kiValue.setDataType(dataType);
					// A null result is kept as a null value so the caller still receives the data
					// type and dimension map.
					if (result == null)
						kiValue.setValue(null);
					else
						kiValue.setValue((KeyIndicatorQuantity)KeyIndicatorQuantity.create(Double
							.valueOf(result.toString()), 2));
					kiValue.setMap(dimMap);
					return kiValue;
				}
			});
	}

	/**
	 * Appends a select of one aggregate over k.fact and a where clause with one membership test
	 * per dimension in dimMap, and puts the matching list parameters in resultParamMap. For a
	 * group under a pre-aggregated statistic the test is on the group column with the group
	 * itself; otherwise a group is expanded to its leaves and tested on the item column.
	 * Dimensions without a case, such as TIME and KEY_INDICATOR_DATA_TYPE, add nothing here, and a
	 * non pre-aggregated group with no leaves throws EmptyGroupException.
	 */
	private void aggregateHQL(
		Map<DimensionsEnum, DimensionInterface> dimMap, StringBuffer hql,
		Map<String, List> resultParamMap)
	{
		String inStatement = null;
		String resultHql = null;

		KeyStatistic keyStat = (KeyStatistic)dimMap
			.get(DimensionsEnum.KEY_STATISTIC);
		// dimMap must hold a KeyStatistic under KEY_STATISTIC: its aggregate method picks the
		// select expression, and its pre-aggregate flag picks group columns in every case below.
		AggregateMethod aggregateMethod = keyStat.getAggregateMethod();
		String hqlAggregation = getHQLAggregation(aggregateMethod, "k.fact",
			"k.weight");

		hql.append(" select " + hqlAggregation + "");
		hql.append(" from KeyIndicatorDataItem k ");
		// The always-true 1=1 lets every dimension clause start with and, whatever order the map
		// yields the entries in.
		hql.append(" where 1=1 ");

		for (Map.Entry<DimensionsEnum, DimensionInterface> e : dimMap
			.entrySet())
		{
			DimensionsEnum dimEnum = e.getKey();
			switch (dimEnum) {
				case ENTITY:
					List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
					// Example: an entity group under a pre-aggregated statistic gives
					// k.entityCodeGroup in (:entities) bound to that one group; the same group
					// under a statistic that is not pre-aggregated gives k.entity in (:entities)
					// bound to all its leaves.
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						inStatement = " and k.entityCodeGroup in (:entities) ";
						entities = Collections.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.entity in (:entities) ";
						entities = convertDimensionInterface(e.getValue());
						// Only a group can expand to nothing; a single entity always yields a
						// one-element list.
						if (e.getValue().isGroup()
							&& (entities == null || entities.isEmpty()))
							throw new EmptyGroupException("common.entity");
					}
					// splitBigInStatement receives the values, the clause and resultParamMap, and
					// the text it returns is what enters the query; the callers later bind every
					// key left in resultParamMap.
					resultHql = HibernateQueryUtil.splitBigInStatement(
						entities, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case DEPARTMENT:
					List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						inStatement = " and k.departmentCodeGroup in (:departments) ";
						departments = Collections.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.department in (:departments) ";
						departments = convertDimensionInterface(e.getValue());
						if (e.getValue().isGroup()
							&& (departments == null || departments.isEmpty()))
							throw new EmptyGroupException("common.department");
					}
					
					resultHql = HibernateQueryUtil.splitBigInStatement(
						departments, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case DRG:
					List<DimensionInterface> drgs = new ArrayList<DimensionInterface>();
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						// For DRGs the group test uses the k.mdc column rather than a CodeGroup
						// column.
						inStatement = " and k.mdc in (:drgs) ";
						drgs = Collections.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.drg in (:drgs) ";
						drgs = convertDimensionInterface(e.getValue());
						if (e.getValue().isGroup()
							&& (drgs == null || drgs.isEmpty()))
							throw new EmptyGroupException("common.drg");
					}
					
					resultHql = HibernateQueryUtil.splitBigInStatement(drgs,
						inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case ENCOUNTER_TYPE:
					List<DimensionInterface> encounterTypes = new ArrayList<DimensionInterface>();
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						inStatement = " and k.encounterTypeCodeGroup in (:encounterTypes) ";
						encounterTypes = Collections
							.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.encounterType in (:encounterTypes) ";
						encounterTypes = convertDimensionInterface(e.getValue());
						if (e.getValue().isGroup()
							&& (encounterTypes == null || encounterTypes.isEmpty()))
							throw new EmptyGroupException(
								"common.encounter.type");
					}
					
					resultHql = HibernateQueryUtil.splitBigInStatement(
						encounterTypes, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case KEY_STATISTIC:
					// Key statistics have no group column: the value goes through
					// convertDimensionInterface whether or not it is a group, and no empty-group
					// check is made.
					inStatement = " and k.keyStatistic in (:keyStatistics) ";
					List<DimensionInterface> keyStatistics = convertDimensionInterface(e
						.getValue());
					resultHql = HibernateQueryUtil.splitBigInStatement(
						keyStatistics, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case INSURANCE_PLAN:
					List<DimensionInterface> insurancePlans = new ArrayList<DimensionInterface>();
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						inStatement = " and k.insurancePlanCodeGroup in (:insurancePlans) ";
						insurancePlans = Collections
							.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.insurancePlan in (:insurancePlans) ";
						insurancePlans = convertDimensionInterface(e.getValue());
						if (e.getValue().isGroup()
							&& (insurancePlans == null || insurancePlans
								.isEmpty()))
							throw new EmptyGroupException("common.benefit.plan");
					}
					resultHql = HibernateQueryUtil.splitBigInStatement(
						insurancePlans, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case PRACTITIONER:
					List<DimensionInterface> practitioners = new ArrayList<DimensionInterface>();
					if (e.getValue().isGroup() && keyStat.isPreAggregate())
					{
						inStatement = " and k.practitionerCodeGroup in (:practitioners) ";
						practitioners = Collections
							.singletonList(e.getValue());
					}
					else
					{
						inStatement = " and k.practitioner in (:practitioners) ";
						practitioners = convertDimensionInterface(e.getValue());
						if (e.getValue().isGroup()
							&& (practitioners == null || practitioners
								.isEmpty()))
							throw new EmptyGroupException("common.practitioner");
					}
					resultHql = HibernateQueryUtil.splitBigInStatement(
						practitioners, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Maps an aggregate method to an HQL select expression over the given fact and weight paths.
	 * Example: WEIGHT_AVG with k.fact and k.weight gives SUM(k.fact*k.weight)/SUM(k.weight); with
	 * a null weight every row weighs 1, giving SUM(k.fact*1)/SUM(1). NO_SUM returns the bare fact
	 * path, so the query yields one row per matching item, and a method without a case returns the
	 * empty string.
	 */
	private String getHQLAggregation(
		AggregateMethod aggregateMethod, String fact, String weight)
	{
		String aggregation = new String();

		switch (aggregateMethod) {
			case SUM:
				aggregation = "SUM(" + fact + ")";
				break;
			case AVG:
				aggregation = "AVG(" + fact + ")";
				break;
			case MIN:
				aggregation = "MIN(" + fact + ")";
				break;
			case MAX:
				aggregation = "MAX(" + fact + ")";
				break;
			case COUNT:
				aggregation = "COUNT(" + fact + ")";
				break;
			case WEIGHT_AVG:
				if (weight == null)
				{
					aggregation = "SUM(" + fact + "*1)/SUM(1)";
					break;
				}
				aggregation = "SUM(" + fact + "*" + weight + ")/SUM(" + weight
					+ ")";
				break;
			case NO_SUM:
				aggregation = fact;
				break;
			default:
				break;
		}

		return aggregation;
	}

	/**
	 * Turns one selection into the list of values to filter on: a group becomes all its leaves
	 * through DimensionInterfaceUtil.extractAllLeaves, anything else a one-element list that
	 * cannot be modified.
	 */
	private List<DimensionInterface> convertDimensionInterface(
		DimensionInterface dimensionInterface)
	{
		List<DimensionInterface> dimensionInterfaces = new ArrayList<DimensionInterface>();
		if (dimensionInterface.isGroup())
		{
			dimensionInterfaces = DimensionInterfaceUtil
				.extractAllLeaves(Collections
					.singletonList(dimensionInterface));
		}
		else
		{
			dimensionInterfaces = Collections
				.singletonList(dimensionInterface);
		}
		return dimensionInterfaces;
	}

	/**
	 * Loads the KeyStatisticDimensions rows whose dimension id is one of the seven listed below,
	 * leaving out any whose upper-cased name ends in GROUP.
	 */
	public List<KeyStatisticDimensions> getKeyStatisticDimensions()
	{
		return (List<KeyStatisticDimensions>)getHibernateTemplate()
			.executeFind(new HibernateCallback()
			{
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException
				{
					List<Long> dimEnums = new ArrayList<Long>();
					dimEnums
						.add(Long.valueOf(DimensionsEnum.ENTITY.getId()));
					dimEnums.add(Long.valueOf(DimensionsEnum.DEPARTMENT
						.getId()));
					dimEnums.add(Long.valueOf(DimensionsEnum.DRG.getId()));
					dimEnums.add(Long
						.valueOf(DimensionsEnum.INSURANCE_PLAN.getId()));
					dimEnums.add(Long
						.valueOf(DimensionsEnum.PRACTITIONER.getId()));
					dimEnums.add(Long
						.valueOf(DimensionsEnum.ENCOUNTER_TYPE.getId()));
					dimEnums.add(Long.valueOf(DimensionsEnum.TIME.getId()));

					StringBuffer sb = new StringBuffer();
					sb.append(" from KeyStatisticDimensions d ");
					sb
						.append(" where upper(d.name) not like '%GROUP' ");
					sb.append(" and d.dimEnum IN (:dimEnums) ");
					Query query = session.createQuery(sb.toString());
					// The ids were boxed as Long above so the list parameter holds Long values.
					query.setParameterList("dimEnums", dimEnums);

					return query.list();
				}
			});
	}

	/**
	 * Chooses the increment id stored on the items to match: a pre-aggregated statistic is matched
	 * at the increment of the chosen AbsoluteTimeSelection, any other at the statistic's own
	 * increment, whatever increment was selected. dimMap must hold a KeyStatistic and an
	 * AbsoluteTimeSelection, or the casts fail.
	 */
	private int getTimeIncrement(Map<DimensionsEnum, DimensionInterface> dimMap)
	{
		KeyStatistic keyStat = (KeyStatistic)dimMap
			.get(DimensionsEnum.KEY_STATISTIC);
		AbsoluteTimeSelection absTimeSelection = (AbsoluteTimeSelection)dimMap
			.get(DimensionsEnum.TIME);

		if (keyStat.isPreAggregate())
			return absTimeSelection.getIncrement().getId();

		return keyStat.getTimeIncrement().getId();
	}

	/**
	 * Loads raw items for the given dimension lists with one query per TIME entry, concatenating
	 * the rows in TIME order. Each TIME entry must be an AbsoluteTimeSelection, and the ENTITY and
	 * KEY_STATISTIC lists must be present because their sets below are built without a null check.
	 * No data type filter is applied, so items of every data type are returned.
	 */
	public List<KeyIndicatorDataItem> getKeyIndicatorDataItems(
		final Map<DimensionsEnum, List<DimensionInterface>> dimMap)
	{
		return (List<KeyIndicatorDataItem>)getHibernateTemplate().execute(
			new HibernateCallback()
			{
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException
				{
					List<KeyIndicatorDataItem> keyIndicatorDataItems = new ArrayList<KeyIndicatorDataItem>();
					for (DimensionInterface time : dimMap
						.get(DimensionsEnum.TIME))
					{
						// Query text and parameters are rebuilt for each time selection, so names
						// bound in one pass never carry into the next.
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						// commonHQL ignores TIME, so the period and increment clauses for the
						// current selection are appended after it here.
						commonHQL(dimMap, sb, resultParamMap);

						AbsoluteTimeSelection absTimeSelection = (AbsoluteTimeSelection)time;
						Date[] dates = new Date[2];
						dates[0] = absTimeSelection.getStartDate();
						dates[1] = absTimeSelection.getEndDate();

						Date startingDate = dates[0];
						Date endingDate = dates[1];
						sb
							.append(" and ( k.periodValue >= :startingDate and k.periodValue <= :endingDate ) ");
						sb
							.append(" and k.timeIncrement = :timeIncrement ");

						Query query = session.createQuery(sb.toString());
						if (resultParamMap != null && !resultParamMap.isEmpty())
						{
							for (String param : resultParamMap.keySet())
							{
								query.setParameterList(param, resultParamMap
									.get(param));
							}
						}
						query.setDate("startingDate", startingDate);
						query.setDate("endingDate", endingDate);
						// The increment is taken from the absolute selection itself, not from the
						// key statistic.
						query.setParameter("timeIncrement",
							absTimeSelection.getIncrement().getId());
						List<KeyIndicatorDataItem> kiItems = query.list();
						// Nine sets are passed in a fixed order: entity, key statistic, time, data
						// type, department, DRG, encounter type, practitioner, insurance plan.
						// This is the order of the nine slots saveLineItem and deleteLineItem
						// record, so the two must change together; optional dimensions that are
						// absent become empty sets.
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
						Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>(
							dimMap.get(DimensionsEnum.ENTITY));
						dims.add(entitySet);
						Set<DimensionInterface> keyStatSet = new HashSet<DimensionInterface>(
							dimMap.get(DimensionsEnum.KEY_STATISTIC));
						dims.add(keyStatSet);
						// This holds the whole TIME list, not only the selection being queried in
						// this pass.
						Set<DimensionInterface> timeSelections = new HashSet<DimensionInterface>(
							dimMap.get(DimensionsEnum.TIME));
						dims.add(timeSelections);
						// Every known data type is passed, matching a query that does not filter
						// on data type.
						Set<DimensionInterface> dataTypeSet = new HashSet<DimensionInterface>(
							getKiDataTypeDAO().getDataTypeMap().values());
						dims.add(dataTypeSet);
						Set<DimensionInterface> departmentSet = (dimMap
							.get(DimensionsEnum.DEPARTMENT) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.DEPARTMENT));
						dims.add(departmentSet);
						Set<DimensionInterface> drgSet = (dimMap
							.get(DimensionsEnum.DRG) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(dimMap
								.get(DimensionsEnum.DRG));
						dims.add(drgSet);
						Set<DimensionInterface> encounterTypeSet = (dimMap
							.get(DimensionsEnum.ENCOUNTER_TYPE) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.ENCOUNTER_TYPE));
						dims.add(encounterTypeSet);
						Set<DimensionInterface> practitionerSet = (dimMap
							.get(DimensionsEnum.PRACTITIONER) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.PRACTITIONER));
						dims.add(practitionerSet);
						Set<DimensionInterface> insurancePlanSet = (dimMap
							.get(DimensionsEnum.INSURANCE_PLAN) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.INSURANCE_PLAN));
						dims.add(insurancePlanSet);
						// The inherited synchronizeResultSet receives the item class, the fetched
						// items and the dimension sets, and runs before the items are added to the
						// result.
						synchronizeResultSet(KeyIndicatorDataItem.class,
							kiItems, dims);

						for (KeyIndicatorDataItem kiItem : kiItems)
						{
							keyIndicatorDataItems.add(kiItem);
						}
					}

					return keyIndicatorDataItems;
				}
			});
	}

	/**
	 * Like the one-argument variant but restricted to dataType, and each TIME entry is a
	 * TimeSelection of which only the first absolute selection is queried. Every dimension list
	 * except TIME may be absent here, since each set is built with a null check.
	 */
	public List<KeyIndicatorDataItem> getKeyIndicatorDataItems(
		final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
		final KeyIndicatorDataType dataType)
	{
		return (List<KeyIndicatorDataItem>)getHibernateTemplate().execute(
			new HibernateCallback()
			{
				public Object doInHibernate(Session session)
					throws HibernateException, SQLException
				{
					List<KeyIndicatorDataItem> keyIndicatorDataItems = new ArrayList<KeyIndicatorDataItem>();
					for (DimensionInterface time : dimMap
						.get(DimensionsEnum.TIME))
					{
						Map<String, List> resultParamMap = new HashMap<String, List>();
						StringBuffer sb = new StringBuffer();

						commonHQL(dimMap, sb, resultParamMap);

						// get(0) needs the selection to resolve to at least one absolute
						// selection; any later ones are not queried.
						AbsoluteTimeSelection absTimeSelection = ((TimeSelection)time)
							.getAbsoluteTimeSelections().get(0);
						Date[] dates = new Date[2];
						dates[0] = absTimeSelection.getStartDate();
						dates[1] = absTimeSelection.getEndDate();

						Date startingDate = dates[0];
						Date endingDate = dates[1];
						sb
							.append(" and ( k.periodValue >= :startingDate and k.periodValue <= :endingDate ) ");
						sb.append(" and k.dataType = :dataType ");
						sb
							.append(" and k.timeIncrement = :timeIncrement ");

						Query query = session.createQuery(sb.toString());
						if (resultParamMap != null && !resultParamMap.isEmpty())
						{
							for (String param : resultParamMap.keySet())
							{
								query.setParameterList(param, resultParamMap
									.get(param));
							}
						}
						query.setDate("startingDate", startingDate);
						query.setDate("endingDate", endingDate);
						// Bound as an object, compared against the k.dataType property named in
						// the clause above.
						query.setParameter("dataType", dataType);
						query.setParameter("timeIncrement", absTimeSelection
							.getIncrement().getId());
						List<KeyIndicatorDataItem> kiItems = query.list();
						List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
						Set<DimensionInterface> entitySet = (dimMap
							.get(DimensionsEnum.ENTITY) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.ENTITY));
						dims.add(entitySet);
						Set<DimensionInterface> keyStatSet = (dimMap
							.get(DimensionsEnum.KEY_STATISTIC) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.KEY_STATISTIC));
						dims.add(keyStatSet);
						Set<DimensionInterface> timeSelections = new HashSet<DimensionInterface>(
							dimMap.get(DimensionsEnum.TIME));
						dims.add(timeSelections);
						Set<DimensionInterface> dataTypeSet = new HashSet<DimensionInterface>(
							getKiDataTypeDAO().getDataTypeMap().values());
						dims.add(dataTypeSet);
						Set<DimensionInterface> departmentSet = (dimMap
							.get(DimensionsEnum.DEPARTMENT) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.DEPARTMENT));
						dims.add(departmentSet);
						Set<DimensionInterface> drgSet = (dimMap
							.get(DimensionsEnum.DRG) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(dimMap
								.get(DimensionsEnum.DRG));
						dims.add(drgSet);
						Set<DimensionInterface> encounterTypeSet = (dimMap
							.get(DimensionsEnum.ENCOUNTER_TYPE) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.ENCOUNTER_TYPE));
						dims.add(encounterTypeSet);
						Set<DimensionInterface> practitionerSet = (dimMap
							.get(DimensionsEnum.PRACTITIONER) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.PRACTITIONER));
						dims.add(practitionerSet);
						Set<DimensionInterface> insurancePlanSet = (dimMap
							.get(DimensionsEnum.INSURANCE_PLAN) == null) ? new HashSet<DimensionInterface>()
							: new HashSet<DimensionInterface>(
								dimMap.get(DimensionsEnum.INSURANCE_PLAN));
						dims.add(insurancePlanSet);
						synchronizeResultSet(KeyIndicatorDataItem.class,
							kiItems, dims);

						for (KeyIndicatorDataItem kiItem : kiItems)
						{
							keyIndicatorDataItems.add(kiItem);
						}
					}

					return keyIndicatorDataItems;
				}
			});
	}

	/**
	 * Appends a from clause and, for each dimension list in dimMap, a parenthesised test that
	 * matches items by group column, by item column, or either. Example: a department list with
	 * one group and two departments gives and ( k.departmentCodeGroup in (:departmentGroups) or
	 * k.department in (:departments) ), each part as returned by splitBigInStatement. Unlike
	 * aggregateHQL, groups here are matched as stored and never expanded to leaves.
	 */
	private void commonHQL(
		Map<DimensionsEnum, List<DimensionInterface>> dimMap, StringBuffer hql,
		Map<String, List> resultParamMap)
	{

		String inStatement = null;
		String resultHql = null;
		// isGroup and isAtomic are shared by all cases; each case leaves both false on exit, so
		// one dimension's flags never carry into the next.
		Boolean isGroup = false;
		Boolean isAtomic = false;
		hql.append(" from KeyIndicatorDataItem k ");
		hql.append(" where 1=1 ");

		for (Map.Entry<DimensionsEnum, List<DimensionInterface>> e : dimMap
			.entrySet())
		{
			DimensionsEnum dimEnum = e.getKey();
			switch (dimEnum) {
				case ENTITY:
					List<DimensionInterface> entities = new ArrayList<DimensionInterface>();
					List<DimensionInterface> entityGroups = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							entityGroups.add(di);
							isGroup = true;
						}
						else
						{
							entities.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						inStatement = " k.entityCodeGroup in (:entityGroups) ";
						// With groups only, isGroup is cleared here so that no or is appended
						// below.
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							entityGroups, inStatement, resultParamMap);
						hql.append(resultHql);
					}

					// Only when both kinds were found is or needed to join the group test and the
					// item test.
					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.entity in (:entities) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							entities, inStatement, resultParamMap);
						hql.append(resultHql);
					}
					hql.append(" ) ");
					break;

				case DEPARTMENT:
					List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
					List<DimensionInterface> departmentGroups = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							departmentGroups.add(di);
							isGroup = true;
						}
						else
						{
							departments.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						inStatement = " k.departmentCodeGroup in (:departmentGroups) ";
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							departmentGroups, inStatement, resultParamMap);
						hql.append(resultHql);
					}

					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.department in (:departments) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							departments, inStatement, resultParamMap);
						hql.append(resultHql);
					}
					hql.append(" ) ");
					break;
				case DRG:
					List<DimensionInterface> drgs = new ArrayList<DimensionInterface>();
					List<DimensionInterface> drgGroup = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							drgGroup.add(di);
							isGroup = true;
						}
						else
						{
							drgs.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						// DRG groups are matched on the k.mdc column rather than a CodeGroup
						// column.
						inStatement = " k.mdc in (:drgGroup) ";
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							drgGroup, inStatement, resultParamMap);
						hql.append(resultHql);	
					}

					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.drg in (:drgs) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(drgs,
							inStatement, resultParamMap);
						hql.append(resultHql);	
					}
					hql.append(" ) ");
					break;
				case ENCOUNTER_TYPE:
					List<DimensionInterface> encounterTypes = new ArrayList<DimensionInterface>();
					List<DimensionInterface> encounterTypeGroups = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							encounterTypeGroups.add(di);
							isGroup = true;
						}
						else
						{
							encounterTypes.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						inStatement = " k.encounterTypeCodeGroup in (:encounterTypeGroups) ";
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							encounterTypeGroups, inStatement, resultParamMap);
						hql.append(resultHql);	
					}

					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.encounterType in (:encounterTypes) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							encounterTypes, inStatement, resultParamMap);
						hql.append(resultHql);
					}
					hql.append(" ) ");
					break;
				case KEY_STATISTIC:
					// Key statistics are matched as given, without separating groups from single
					// values.
					inStatement = " and k.keyStatistic in (:keyStatistics) ";
					List<DimensionInterface> keyStatistics = e.getValue();
					resultHql = HibernateQueryUtil.splitBigInStatement(
						keyStatistics, inStatement, resultParamMap);
					hql.append(resultHql);
					break;
				case INSURANCE_PLAN:
					List<DimensionInterface> insurancePlans = new ArrayList<DimensionInterface>();
					List<DimensionInterface> insurancePlanGroups = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							insurancePlanGroups.add(di);
							isGroup = true;
						}
						else
						{
							insurancePlans.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						inStatement = " k.insurancePlanCodeGroup in (:insurancePlanGroups) ";
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							insurancePlanGroups, inStatement, resultParamMap);
						hql.append(resultHql);	
					}

					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.insurancePlan in (:insurancePlans) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							insurancePlans, inStatement, resultParamMap);
						hql.append(resultHql);
					}
					hql.append(" ) ");
					break;
				case PRACTITIONER:
					List<DimensionInterface> practitioners = new ArrayList<DimensionInterface>();
					List<DimensionInterface> practitionerGroups = new ArrayList<DimensionInterface>();
					for (DimensionInterface di : e.getValue())
					{
						if (di.isGroup())
						{
							practitionerGroups.add(di);
							isGroup = true;
						}
						else
						{
							practitioners.add(di);
							isAtomic = true;
						}
					}
					hql.append(" and ( ");
					if (isGroup)
					{
						inStatement = " k.practitionerCodeGroup in (:practitionerGroups) ";
						if (!isAtomic)
							isGroup = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							practitionerGroups, inStatement, resultParamMap);						
						hql.append(resultHql);	
					}

					if (isGroup && isAtomic)
					{
						hql.append(" or ");
						isGroup = false;
					}

					if (isAtomic)
					{
						inStatement = " k.practitioner in (:practitioners) ";
						isAtomic = false;
						resultHql = HibernateQueryUtil.splitBigInStatement(
							practitioners, inStatement, resultParamMap);
						hql.append(resultHql);
					}
					hql.append(" ) ");
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Records a new item in the tracking cache for KeyIndicatorDataItem together with its nine
	 * dimension values at positions 0 to 8; items that already have an object id are not recorded.
	 */
	private void saveLineItem(KeyIndicatorDataItem item)
	{
		if (item.getObjectId() == null)
		{
			List dims = new ArrayList();
			// The slot order must match deleteLineItem and the order of the sets built in both
			// getKeyIndicatorDataItems variants.
			dims.add(0, item.getEntityOrGroup());
			dims.add(1, item.getKeyStatistic());
			dims.add(2, item.getPeriodValueAsATS());
			dims.add(3, item.getDataType());
			dims.add(4, item.getDepartmentOrGroup());
			dims.add(5, item.getDrgOrGroup());
			dims.add(6, item.getEncounterTypeOrGroup());
			dims.add(7, item.getPractitionerOrGroup());
			dims.add(8, item.getInsurancePlanOrGroup());

			trackingCaches.get().get(KeyIndicatorDataItem.class).addCreated(
				item, dims);
		}
	}

	/**
	 * Records every deleted item with the same nine slots, in the same order, as saveLineItem.
	 */
	private void deleteLineItem(KeyIndicatorDataItem item)
	{
		List dims = new ArrayList();
		dims.add(0, item.getEntityOrGroup());
		dims.add(1, item.getKeyStatistic());
		dims.add(2, item.getPeriodValueAsATS());
		dims.add(3, item.getDataType());
		dims.add(4, item.getDepartmentOrGroup());
		dims.add(5, item.getDrgOrGroup());
		dims.add(6, item.getEncounterTypeOrGroup());
		dims.add(7, item.getPractitionerOrGroup());
		dims.add(8, item.getInsurancePlanOrGroup());

		trackingCaches.get().get(KeyIndicatorDataItem.class)
			.addDeleted(item, dims);
	}

	public void store(Persistable obj)
	{
		// Tracking runs before saveOrUpdate, while a new item's object id is still null; other
		// Persistable types are saved without tracking.
		if (obj instanceof KeyIndicatorDataItem)
		{
			saveLineItem((KeyIndicatorDataItem)obj);
		}
		getHibernateTemplate().saveOrUpdate(obj);
	}

	/**
	 * obj must be a KeyIndicatorDataItem, since it is cast without a check; the deletion is
	 * tracked before Hibernate deletes the object.
	 */
	public void delete(Persistable obj)
	{
		deleteLineItem((KeyIndicatorDataItem)obj);
		getHibernateTemplate().delete(obj);
	}

	public List<KeyIndicatorValue> getDataForAlerts()
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Fills the threshold's baseline value using the one-argument getListViewData when a baseline
	 * data type is set. The threshold's map must hold a TimeSelection under TIME; in that map it
	 * is replaced by the first absolute selection and the baseline data type is put under
	 * KEY_INDICATOR_DATA_TYPE, so the map returned by getMap is changed. A null result leaves the
	 * baseline value as it was.
	 */
	public void getDataForThresholds(KPIThresholdItem threshold)
	{
		if (threshold.getBaseLineDataType() != null)
		{
			Map<DimensionsEnum, DimensionInterface> map = threshold.getMap();
			TimeSelection time = (TimeSelection)map.get(DimensionsEnum.TIME);
			map.put(DimensionsEnum.TIME, time.getAbsoluteTimeSelections()
				.get(0));
			map.put(DimensionsEnum.KEY_INDICATOR_DATA_TYPE, threshold
				.getBaseLineDataType());
			KeyIndicatorValue baseLineValue = getListViewData(map);
			if (baseLineValue != null)
				threshold.setBaseLineValue(baseLineValue.getValue());
		}
	}

	public List<KeyIndicatorValue> getDataForThresholds(
		KeyStatistic keyStatistic,
		Map<DimensionsEnum, DimensionInterface> dimMap,
		KeyIndicatorDataType dataType, boolean assembleThresholds)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns one value per dimension map, in the same order, each from the two-argument
	 * getListViewData for dataType. When assembleThresholds is set and thresholdMap has an entry
	 * for the map's key statistic, the threshold item stored under generateKey(dimMap) is attached
	 * in a map keyed by its threshold measure, after its baseline value is filled from the data
	 * type named by its baseline measure code.
	 */
	public List<KeyIndicatorValue> getDataForThresholds(
		List<Map<DimensionsEnum, DimensionInterface>> dimMaps,
		KeyIndicatorDataType dataType,
		Map<KeyStatistic, Map<String, KPIThresholdItem>> thresholdMap,
		boolean assembleThresholds)
	{
		// Looked up once per call and used to turn baseline measure codes into data types.
		Map<KeyIndicatorDataTypeEnum, KeyIndicatorDataType> typeMap = getKeyIndicatorDataTypeDAO()
			.getDataTypeMap();

		List<KeyIndicatorValue> values = new ArrayList<KeyIndicatorValue>();

		for (Map<DimensionsEnum, DimensionInterface> dimMap : dimMaps)
		{
			// Each value gets a map of its own, keyed by measure.
			Map<ThresholdMeasureEnum, KPIThresholdItem> kpiMap = new HashMap<ThresholdMeasureEnum, KPIThresholdItem>();
			KeyStatistic keyStatistic = (KeyStatistic)dimMap
				.get(DimensionsEnum.KEY_STATISTIC);
			// Each dimMap must already hold an AbsoluteTimeSelection under TIME and a KeyStatistic
			// under KEY_STATISTIC.
			KeyIndicatorValue value = getListViewData(dimMap, dataType);
			if (assembleThresholds)
				if (thresholdMap != null)
				{

					if (thresholdMap.get(keyStatistic) != null)
					{
						// The key must be built exactly as the keys of the inner threshold maps,
						// or no threshold item is found.
						String dimMapKey = generateKey(dimMap);
						if (thresholdMap.get(keyStatistic).get(dimMapKey) != null)
						{
							ThresholdMeasureEnum threshholdEnum = thresholdMap
								.get(keyStatistic).get(dimMapKey)
								.getThresholdMeasureEnum();
							ThresholdMeasureEnum baselineThresholdEnum = thresholdMap
								.get(keyStatistic).get(dimMapKey)
								.getBaseLineThresholdMeasureEnum();
							if (baselineThresholdEnum != null)
							{

								// KeyIndicatorDataTypeEnum.valueOf throws IllegalArgumentException
								// when the measure code names no constant; a constant absent from
								// typeMap passes a null data type into the query.
								KeyIndicatorValue baseLineValue = getListViewData(
									dimMap,
									typeMap.get(KeyIndicatorDataTypeEnum
										.valueOf(baselineThresholdEnum
											.getMeasureCode())));
								thresholdMap.get(keyStatistic).get(dimMapKey)
									.setBaseLineValue(
										baseLineValue.getValue());
							}
							kpiMap.put(threshholdEnum, thresholdMap.get(
								keyStatistic).get(dimMapKey));
						}
						// Set whenever the key statistic has thresholds, so a dimension map with
						// no matching item still gets a map, empty in that case.
						value.setThresholdsMap(kpiMap);
					}
				}
			values.add(value);
		}
		return values;
	}

	/**
	 * Builds the lookup key for thresholdMap: the key statistic's key, then the keys of entity,
	 * department, DRG, practitioner, encounter type and insurance plan when present, then a time
	 * key, joined by colons. Example: statistic key S, entity key E and an absolute selection
	 * whose previous key is P give S:E:P. KEY_STATISTIC must be present.
	 */
	private String generateKey(Map<DimensionsEnum, DimensionInterface> dimMap)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(dimMap.get(DimensionsEnum.KEY_STATISTIC).getKey());
		if (dimMap.get(DimensionsEnum.ENTITY) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.ENTITY).getKey());
		}
		if (dimMap.get(DimensionsEnum.DEPARTMENT) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.DEPARTMENT).getKey());
		}
		if (dimMap.get(DimensionsEnum.DRG) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.DRG).getKey());
		}
		if (dimMap.get(DimensionsEnum.PRACTITIONER) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.PRACTITIONER).getKey());
		}
		if (dimMap.get(DimensionsEnum.ENCOUNTER_TYPE) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.ENCOUNTER_TYPE).getKey());
		}
		if (dimMap.get(DimensionsEnum.INSURANCE_PLAN) != null)
		{
			sb.append(":" + dimMap.get(DimensionsEnum.INSURANCE_PLAN).getKey());
		}

		if (dimMap.get(DimensionsEnum.TIME) != null)
		{
			DimensionInterface timeValue = dimMap.get(DimensionsEnum.TIME);
			String timeValueKey;
			if (timeValue instanceof AbsoluteTimeSelection)
			{
				AbsoluteTimeSelection absTime = (AbsoluteTimeSelection)timeValue;
				// An absolute selection whose previous key equals noPreviousKey is keyed by a
				// RelativeTimeSelection built from its increment with arguments 0 and 1;
				// getPreviousKey must not return null here.
				if (absTime.getPreviousKey().equals("noPreviousKey"))
				{
					RelativeTimeSelection relativeTime = new RelativeTimeSelection(
						absTime.getIncrement(), 0, 1);
					timeValueKey = relativeTime.getKey();
				}
				else
				{
					timeValueKey = absTime.getPreviousKey();
				}

			}
			else
			{
				// Any other time selection contributes its own key unchanged.
				timeValueKey = timeValue.getKey();
			}
			sb.append(":");
			sb.append(timeValueKey);
		}
		return sb.toString();
	}

	/**
	 * Collects, for each dimension map in turn, the ACTUAL items from the data-type variant of
	 * getKeyIndicatorDataItems, keeping list order.
	 */
	public List<KeyIndicatorDataItem> getKeyIndicatorDataActualItems(
		List<Map<DimensionsEnum, List<DimensionInterface>>> dimMapList)
	{
		Map<KeyIndicatorDataTypeEnum, KeyIndicatorDataType> typeMap = new HashMap<KeyIndicatorDataTypeEnum, KeyIndicatorDataType>();
		typeMap = getKeyIndicatorDataTypeDAO().getDataTypeMap();

		List<KeyIndicatorDataItem> value = new ArrayList<KeyIndicatorDataItem>();
		for (Map<DimensionsEnum, List<DimensionInterface>> aMap : dimMapList)
		{
			value.addAll(getKeyIndicatorDataItems(aMap, typeMap
				.get(KeyIndicatorDataTypeEnum.ACTUAL)));
		}

		return value;
	}

	/**
	 * @return the keyIndicatorDataTypeDAO
	 */
	public KeyIndicatorDataTypeDAO getKeyIndicatorDataTypeDAO()
	{
		// Looks the bean up by name on every call rather than using the injected kiDataTypeDAO
		// field.
		return (KeyIndicatorDataTypeDAO)SpringBeanLocator
			.getBean("keyIndicatorDataTypeDAO");
	}

}

package com.renmevel.budget.report.dao.hibernate;

import com.renmevel.budget.dao.GLDataItemDAO;
import com.renmevel.budget.dao.StatisticDataItemMapperDAO;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.report.AggregateGLDataItem;
import com.renmevel.budget.report.AggregateStatisticDataItem;
import com.renmevel.budget.report.dao.BudgetReportDAO;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.threshold.AbstractBudgetThresholdItem;
import com.renmevel.threshold.GLThresholdItem;
import com.renmevel.threshold.StatisticThresholdItem;
import com.renmevel.threshold.ThresholdMeasureEnum;
import com.renmevel.threshold.dao.GLThresholdItemDAO;
import com.renmevel.threshold.dao.StatisticThresholdItemDAO;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.SpringBeanLocator;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.Session;

@SuppressWarnings("unchecked")
public class BudgetReportHibernateDAOImpl extends AbstractHibernateDao implements BudgetReportDAO {

	private static final Logger LOG = Logger.getLogger(BudgetReportHibernateDAOImpl.class.getName());

	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getERSCalendarYearStatisticAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap,
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement, final boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		// The ENTITY, DEPARTMENT and STATISTIC lists must each be present and non-empty, or this
		// throws. Only the first element of each list decides whether that dimension is treated as
		// a group.
		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();

		MeasureUnit increment = timeIncrement;
		// An increment carried in the fourth slot of the first time selection overrides the
		// timeIncrement argument for the aggregate queries. Only the first row is checked, so the
		// remaining rows are assumed to share that increment.
		if (timeSelections.get(0).length == 4 && timeSelections.get(0)[3] != null) {
			increment = (MeasureUnit) timeSelections.get(0)[3];
		}
		
		// The temp tables are filled before any aggregate query below runs, so the queries must
		// run in the same session that loaded them.
		setStatisticTempTable();
		setObjectIdHolder(dimMap);

		LOG.info(" ## Get Statistics Aggregation Data by [Calendar Year] using time increment [" + timeIncrement + "]");

		// The three flags give eight combinations, and each branch below handles exactly one of
		// them, so aMap is always reassigned. The non-short-circuit & gives the same result as &&
		// here because every operand is a plain boolean.
		if (!isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByDepartmentGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & !isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByAccountGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByNoGroup(dimMap, timeSelections, increment);
		} else if (!isEntityGroup & isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & !isDepartmentGroup & isStatisticGroup) {				
			aMap = getERSCYStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroup(dimMap, timeSelections, increment);
		} else if (isEntityGroup & isDepartmentGroup & isStatisticGroup) {
			aMap = getERSCYStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelections, increment);
		}
		
		LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());

		// Each aggregate gets its thresholds attached before it is copied into the returned map.
		// Keys are dimension lists, so a duplicate key keeps the last value written.
		for (Iterator dataRows = aMap.keySet().iterator(); dataRows.hasNext();) {
			final Object key = dataRows.next();
			final Object value = aMap.get(key);
			addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem) value, timeIncrement, assembleThresholds);
			returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem) value);
		}

		return returnedMap; 
	}

	@Override
	public Map<List<DimensionInterface>, AggregateStatisticDataItem> getStatisticAggregateData(final Map<DimensionsEnum, List<DimensionInterface>> dimMap, 
			final List<Object[]> timeSelections, final MeasureUnit timeIncrement, final boolean assembleThresholds) {

		Map<List<DimensionInterface>, AggregateStatisticDataItem> aMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();
		Map<List<DimensionInterface>, AggregateStatisticDataItem> returnedMap = new HashMap<List<DimensionInterface>, AggregateStatisticDataItem>();

		boolean isEntityGroup = dimMap.get(DimensionsEnum.ENTITY).get(0).isGroup();
		boolean isDepartmentGroup = dimMap.get(DimensionsEnum.DEPARTMENT).get(0).isGroup();
		boolean isStatisticGroup = dimMap.get(DimensionsEnum.STATISTIC).get(0).isGroup();
		
		// This uses the same temp-table set-up as the calendar-year path, and it is done once for
		// all time selections rather than once per selection.
		setStatisticTempTable();
		setObjectIdHolder(dimMap);

		// Each time selection is queried and merged separately. When two selections produce the
		// same dimension key, the later one replaces the earlier entry in returnedMap.
		for (final Object[] timeSelection : timeSelections) {
			LOG.info(" ## Get Statistics Aggregation Data by [ " + MeasureUnit.getById(((AbsoluteTimeSelection) timeSelection[0]).getIncrement().getId()) +
					" ] using time increment [" + timeIncrement + "]");

			if (!isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByDepartmentGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & !isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByAccountGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByNoGroup(dimMap, timeSelection, timeIncrement);
			} else if (!isEntityGroup & isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByDepartmentGroupStatisticGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroupDepartmentGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & !isDepartmentGroup & isStatisticGroup) {				
				aMap = getStatisticAggregateDataByEntityGroupAccountGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & !isDepartmentGroup & !isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroup(dimMap, timeSelection, timeIncrement);
			} else if (isEntityGroup & isDepartmentGroup & isStatisticGroup) {
				aMap = getStatisticAggregateDataByEntityGroupDepartmentGroupStatisticGroup(dimMap, timeSelection, timeIncrement);
			}

			LOG.info(" ## Statistic Aggregation Data Size = " + aMap.size());

			for (Iterator dataRows = aMap.keySet().iterator(); dataRows.hasNext();) {
				final Object key = dataRows.next();
				final Object value = aMap.get(key);
				addStatisticThreshold((List<DimensionInterface>) key, (AggregateStatisticDataItem) value, timeIncrement, assembleThresholds);
				returnedMap.put((List<DimensionInterface>) key, (AggregateStatisticDataItem) value); 
			}
		}
		return returnedMap;
	}

	/**
	 * The bean is looked up from Spring on every call rather than held in a field, so each call
	 * sees whatever the context currently provides under that name.
	 */
	private GLThresholdItemDAO getGlThresholdItemDAO() {
		return (GLThresholdItemDAO) SpringBeanLocator.getBean("glThresholdDAO");
	}

	private StatisticThresholdItemDAO getStatisticThresholdItemDAO() {
		return (StatisticThresholdItemDAO) SpringBeanLocator.getBean("volThresholdDAO");
	}

	private GLDataItemDAO getGLDataItemDAO() {
		return (GLDataItemDAO) SpringBeanLocator.getBean("glDataItemDAO");
	}

	private StatisticDataItemMapperDAO getStatisticDataItemMapperDAO() {
		return (StatisticDataItemMapperDAO) SpringBeanLocator.getBean("statisticDataItemDAO");
	}

	/**
	 * This builds a single-member dimension map from the aggregate's own entity, department and
	 * account. The lookup therefore only returns thresholds for that one combination, always at
	 * MONTH granularity.
	 */
	private void assembleThresholdsIntoGLAggregate(final List<DimensionInterface> dimInterfacesx,
			final AggregateGLDataItem aggregateItem) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, Collections.singletonList(aggregateItem.getEntity()));
		dimsMap.put(DimensionsEnum.DEPARTMENT, Collections.singletonList(aggregateItem.getDepartment()));
		dimsMap.put(DimensionsEnum.ACCOUNT, Collections.singletonList(aggregateItem.getAccount()));
		final List<FinancialSet> dataSets = Collections.singletonList(aggregateItem.getFinancialSet());
		final List<GLThresholdItem> glts = getGlThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
				MeasureUnit.MONTH);
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap = generateGLThresholdItemMap(glts,
			GLThresholdItem.class);
		final List<GLThresholdItem> assembledThresholds = new ArrayList<GLThresholdItem>();
		populateGLThresholdsItems(
			Collections.singletonList(aggregateItem),
			glThresholdMap, assembledThresholds);
		getGLDataItemDAO().lookupThresholdBaselineDataByDataSet(aggregateItem.getFinancialSet(),
			aggregateItem.getEntity(), aggregateItem.getDepartment(), aggregateItem.getAccount(),
			ThresholdMeasureEnum.BUD_GL_TOTAL, MeasureUnit.MONTH);
	}

	private void addGLThreshold(final List<DimensionInterface> dimInterfaces, final AggregateGLDataItem aggregateItem,
			final boolean assembleThresholds) {
		if (assembleThresholds) {
			assembleThresholdsIntoGLAggregate(dimInterfaces, aggregateItem);
		}
	}

	/**
	 * This builds the index entity -> department -> account -> data set -> measure -> threshold
	 * item. Intermediate maps are created on first use. A later item with the same five keys
	 * replaces the earlier one.
	 */
	private <T extends AbstractBudgetThresholdItem> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateGLThresholdItemMap(
			final List<T> thresholdItems, Class<T> tClass) {
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glsMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();
		for (final T threshItem : thresholdItems) {
			final DimensionInterface entity = threshItem.getEnt();
			final DimensionInterface dep = threshItem.getDept();
			// Every item must be a GLThresholdItem, or the cast throws ClassCastException.
			final DimensionInterface ac = ((GLThresholdItem) threshItem).getAccount();
			final FinancialSet fs = threshItem.getDataSet();
			final ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();
			if (glsMap.get(entity) == null) {
				final Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
				glsMap.put(entity, depMap);
			}
			if (glsMap.get(entity).get(dep) == null) {
				final Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
				glsMap.get(entity).put(dep, acMap);
			}
			if (glsMap.get(entity).get(dep).get(ac) == null) {
				final Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
				glsMap.get(entity).get(dep).put(ac, fsMap);
			}
			if (glsMap.get(entity).get(dep).get(ac).get(fs) == null) {
				final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
				glsMap.get(entity).get(dep).get(ac).put(fs, tsMap);
			}
			glsMap.get(entity).get(dep).get(ac).get(fs).put(tenum, threshItem);
		}
		return glsMap;
	}

	private <T extends AggregateGLDataItem, K extends AbstractBudgetThresholdItem> void populateGLThresholdsItems(
			final List<T> glAggregateDatas,
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap,
			final List<K> assembledThresholds) {
		for (final T glAggregateData : glAggregateDatas) {
			// Thresholds are attached only to aggregates from the current writable data set.
			// Aggregates from any other data set are skipped and their thresholds map is left
			// untouched.
			if (!glAggregateData.getFinancialSet().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
				continue;
			}
			final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = getMap(glThresholdMap, glAggregateData);
			// The map is set even when it is null, which clears any thresholds previously held for
			// an aggregate in the writable data set.
			glAggregateData.setThresholdsMap(map);
			if (map != null) {
				for (final ThresholdMeasureEnum tenum : map.keySet()) {
					assembledThresholds.add((K) map.get(tenum));
				}
			}
		}
	}

	/**
	 * A missing key at any level makes an inner get return null, and the NullPointerException from
	 * the next get is turned into a null result. A null result therefore means "no thresholds for
	 * this combination".
	 */
	private Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getMap(
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> dataMap,
			final AggregateGLDataItem glAggregateData) {
		if (dataMap == null) {
			return null;
		}
		try {
			return dataMap.get(glAggregateData.getEntity()).get(glAggregateData.getDepartment())
			.get(glAggregateData.getAccount()).get(glAggregateData.getFinancialSet());
		}
		catch (final NullPointerException e) {
			return null;
		}
	}

	private void addStatisticThreshold(final List<DimensionInterface> dimInterfaces,
			final AggregateStatisticDataItem aggregateItem, final MeasureUnit timeIncrement, final boolean assembleThresholds) {
		// The timeIncrement argument is not passed on; statistic thresholds are always assembled
		// at MONTH granularity.
		if (assembleThresholds) {
			assembleThresholdsIntoStatisticAggregate(dimInterfaces, aggregateItem, MeasureUnit.MONTH);
		}
	}

	/**
	 * This builds a single-member dimension map from the aggregate's entity, department and
	 * statistic, so only thresholds for that exact combination are fetched.
	 */
	private void assembleThresholdsIntoStatisticAggregate(final List<DimensionInterface> dimInterfaces,
			final AggregateStatisticDataItem aggregateItem, final MeasureUnit timeIncrement) {
		final Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, Collections.singletonList(aggregateItem.getEntity()));
		dimsMap.put(DimensionsEnum.DEPARTMENT, Collections.singletonList(aggregateItem.getDepartment()));
		dimsMap.put(DimensionsEnum.STATISTIC, Collections.singletonList(aggregateItem.getStatistic()));
		final List<FinancialSet> dataSets = Collections.singletonList(aggregateItem.getFinancialSet());
		final List<StatisticThresholdItem> statts = getStatisticThresholdItemDAO().getThresholdItems(dataSets, dimsMap,
				timeIncrement);
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> statisticThresholdMap = generateStatisticThresholdItemMap(statts,
			StatisticThresholdItem.class);
		final List<StatisticThresholdItem> assembledThresholds = new ArrayList<StatisticThresholdItem>();
		populateStatisticThresholdsItems(Collections.singletonList(aggregateItem),
			statisticThresholdMap, assembledThresholds);
		getStatisticDataItemMapperDAO().lookupThresholdBaselineDataByDataSet(aggregateItem.getFinancialSet(),
			aggregateItem.getEntity(), aggregateItem.getDepartment(), aggregateItem.getStatistic(),
			ThresholdMeasureEnum.BUD_STAT_TOTAL, timeIncrement);
	}

	private <T extends AbstractBudgetThresholdItem> Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> generateStatisticThresholdItemMap(
			final List<T> thresholdItems, Class<T> tClass) {
		final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> statisticsMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>>();
		for (final T threshItem : thresholdItems) {
			final DimensionInterface entity = threshItem.getEnt();
			final DimensionInterface dep = threshItem.getDept();
			// Every item must be a StatisticThresholdItem, or the cast throws ClassCastException.
			// The statistic takes the place that the account holds in the GL index.
			final DimensionInterface st = ((StatisticThresholdItem) threshItem).getStat();
			final FinancialSet fs = threshItem.getDataSet();
			final ThresholdMeasureEnum tenum = threshItem.getThresholdMeasureEnum();
			// This uses the same lazy creation of each nested level as the GL index. For
			// duplicates on all five keys, the last item wins.
			if (statisticsMap.get(entity) == null) {
				final Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>> depMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>();
				statisticsMap.put(entity, depMap);
			}
			if (statisticsMap.get(entity).get(dep) == null) {
				final Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>> acMap = new HashMap<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>();
				statisticsMap.get(entity).put(dep, acMap);
			}
			if (statisticsMap.get(entity).get(dep).get(st) == null) {
				final Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>> fsMap = new HashMap<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>();
				statisticsMap.get(entity).get(dep).put(st, fsMap);
			}
			if (statisticsMap.get(entity).get(dep).get(st).get(fs) == null) {
				final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> tsMap = new HashMap<ThresholdMeasureEnum, AbstractBudgetThresholdItem>();
				statisticsMap.get(entity).get(dep).get(st).put(fs, tsMap);
			}
			statisticsMap.get(entity).get(dep).get(st).get(fs).put(tenum, threshItem);
		}
		return statisticsMap;
	}

	private <T extends AggregateStatisticDataItem, K extends AbstractBudgetThresholdItem> void populateStatisticThresholdsItems(
			final List<T> statisticAggregateDatas,
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> glThresholdMap,
			final List<K> assembledThresholds) {
		for (final T statAggregateData : statisticAggregateDatas) {
			// As on the GL side, only aggregates from the current writable data set receive a
			// thresholds map.
			if (!statAggregateData.getFinancialSet().equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {
				continue;
			}
			final Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> map = getMap(glThresholdMap, statAggregateData);
			// A null map is stored as-is when no thresholds match, so callers must handle a null
			// thresholds map.
			statAggregateData.setThresholdsMap(map);
			if (map != null) {
				for (final ThresholdMeasureEnum tenum : map.keySet()) {
					assembledThresholds.add((K) map.get(tenum));
				}
			}
		}
	}

	/**
	 * This is the statistic counterpart of the GL lookup. Any missing level yields null through
	 * the caught NullPointerException instead of throwing.
	 */
	private Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem> getMap(
			final Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<FinancialSet, Map<ThresholdMeasureEnum, AbstractBudgetThresholdItem>>>>> dataMap,
			final AggregateStatisticDataItem statisticAggregateData) {
		if (dataMap == null) {
			return null;
		}
		try {
			return dataMap.get(statisticAggregateData.getEntity()).get(statisticAggregateData.getDepartment())
					.get(statisticAggregateData.getStatistic()).get(statisticAggregateData.getFinancialSet());
		}
		catch (final NullPointerException e) {
			return null;
		}
	}
	
	/**
	 * This writes the object ids of one dimension into its holder through the Hibernate session's
	 * JDBC connection. It must therefore share the connection and transaction of the queries that
	 * read the holder.
	 */
	private void processTemp(final List<DimensionInterface> dimInterfaces,final DimensionsEnum dimEnum) {
        CallableStatement callableStatement = null;
        final Session session = this.getSession();
        try {
            final Connection conn = session.connection();
            HibernateQueryUtil.populateObjectIdHolder(this.extractObjectIds(dimInterfaces), conn,dimEnum);                        
        }
        catch (SQLException e) {
            BudgetReportHibernateDAOImpl.LOG.error("processDeleteDataProcedure failed : processTemp", e);
            throw new DataSetProcessException("processDeleteDataProcedure failed: processTemp");
        }
        finally {
            // Any exception thrown while closing is swallowed so that it cannot replace the
            // exception raised in the try block.
            try {
                callableStatement.close();
            }
            catch (final Exception ex) {}
        }
    }
	
	//Initialize Temp Tables
	private void setObjectIdHolder(Map<DimensionsEnum, List<DimensionInterface>> dimMap) {
		// Only DEPARTMENT, ACCOUNT and STATISTIC ids are loaded; ENTITY is never written to a
		// holder. A dimension that is absent or has an empty list is skipped, so its holder keeps
		// whatever it held before.
		if (dimMap.containsKey(DimensionsEnum.DEPARTMENT) && dimMap.get(DimensionsEnum.DEPARTMENT).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.DEPARTMENT),DimensionsEnum.DEPARTMENT);		
		}
		
		if (dimMap.containsKey(DimensionsEnum.ACCOUNT) && dimMap.get(DimensionsEnum.ACCOUNT).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.ACCOUNT),DimensionsEnum.ACCOUNT);		
		}
		
		if (dimMap.containsKey(DimensionsEnum.STATISTIC) && dimMap.get(DimensionsEnum.STATISTIC).size() >0) {
			processTemp(dimMap.get(DimensionsEnum.STATISTIC),DimensionsEnum.STATISTIC);		
		}
	}
	
}

/*
 * Provides shared Hibernate and JDBC plumbing for service-line fact DAOs. Subclasses supply the
 * coordinate dimensions and a default rate type. This base saves or deletes items, wires forecast
 * and spread methods, and attaches loaded values back onto items. Loaded values are grouped into
 * nested maps keyed by four or five dimensions plus data type, then matched to each item by its
 * dimension keys and its budget's type, and filtered to the budget period. Large dimension lists
 * are cut into chunks of 900 combinations, or 1800 single dimensions, before id lookups, which run
 * prepared statements on a fresh session per call. Static helpers build comma-separated group id
 * strings and run stored procedures for report rollups.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.AbstractAnother;
import com.renmevel.budget.forecast.AbstractFactor;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.AbstractOthers;
import com.renmevel.budget.forecast.ActualsForecastMethod;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.forecast.ResourceUtilizationProfile;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.helper.ForecastHelper;
import com.renmevel.budget.helper.SpreadHelper;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ServiceLineItemDAO;
import com.renmevel.budget.serviceline.domain.AbstractServiceLineDataItem;
import com.renmevel.budget.serviceline.domain.AbstractServiceLineDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.DaysInMonth;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.Statistical;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.codesets.dao.CodeGroupDAO;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractFactDataHibernateDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionInterfaceProxy;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.MissingDataException;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.SpringBeanLocator;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.ListUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * The type parameters pair a line item type with its value type. getDomainClass reports the line
 * item class, so the tracking-cache checks below act only on items of that class.
 */
public abstract class AbstractServiceLineHibernateDAO<T extends AbstractServiceLineDataItem, V extends AbstractServiceLineDataItemValue>
		extends AbstractFactDataHibernateDAO<T, V> implements ServiceLineItemDAO<T, V> {

	/**
	 * Separator, padded with a space and a newline on each side, for joining SELECT statements
	 * into a single UNION ALL query.
	 */
	public static final String UNION_ALL = " \nUNION ALL\n ";

	/**
	 * Logger named after the runtime subclass, so messages show which concrete DAO emitted them.
	 */
	protected Logger log = Logger.getLogger(this.getClass().getName());
	

	/**
	 * Loading by data set is not supported at this level; any call throws
	 * UnsupportedOperationException unless a subclass overrides it.
	 */
	@Override
	public List<T> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}



	@Override
	public Class getDomainClass() {
		return getLineItemClass();
	}



	/**
	 * Persists the line item first, then its values as returned by getDataItemValues.
	 * needPersistentValue returns true here, so values are saved on every call unless a subclass
	 * overrides it. The null second argument is passed straight to saveItemValues.
	 */
	public void saveOrUpdate(T dataItem) {

		saveLineItem(dataItem);
		if (needPersistentValue()) {
			saveItemValues(getDataItemValues(dataItem), null);
		}

	}

	/**
	 * Builds a count query whose WHERE clause starts with 1=1, so an optional condition can always
	 * be appended with AND; a null or blank condition leaves just the 1=1. For table A and
	 * condition B=1 the text reads select count(*) from A where 1=1 AND B=1, with extra spaces.
	 * The buffer is returned so more clauses can be appended.
	 */
	protected StringBuffer getCounterHeader(final String table, final String conditionBase) {
		StringBuffer sb = new StringBuffer();
		sb.append(" select count(*) from ");
		sb.append(table);
		sb.append(" where 1=1  ");
		if (conditionBase != null && conditionBase.trim().length() > 0) {
			sb.append(" AND ");
			sb.append(conditionBase);
			sb.append(" ");
		}
		return sb;
	}
	
	/**
	 * Values come straight from the item's own service-line value list, so saveOrUpdate saves
	 * whatever that list holds.
	 */
	@Override
	protected List<V> getDataItemValues(T dataItem) {
		return dataItem.getServiceLineDataItemValues();
	}

	@Override
	protected void deleteLineItem(T item) {

		// An item is recorded as deleted in the tracking cache for its own runtime class only when
		// it is a TrackingItem and an instance of the domain class; otherwise no tracking record
		// is made.
		if (item != null && (item instanceof TrackingItem) && (getDomainClass().isInstance(item))) {
			trackingCaches.get().get(item.getClass()).addDeleted(item, ((TrackingItem) item).getTrackingCacheKey());
		}

		// Items whose budget is a data set are never deleted through Hibernate here; only the
		// tracking record above, if any, reflects the deletion.
		if (!item.getBudget().isDataSet()) {
			this.getHibernateTemplate().delete(item);
		}
	}

	@Override
	protected boolean needPersistentValue() {
		return true;
	}

	@Override
	protected void saveLineItem(T item) {
		// Only unsaved items, those with no object id yet, are recorded as created. The cache is
		// looked up by the domain class here, not by the item's runtime class as deleteLineItem
		// does.
		if ((item.getObjectId() == null) && (item instanceof TrackingItem) && (getDomainClass().isInstance(item))) {
			trackingCaches.get().get(getDomainClass()).addCreated(item, ((TrackingItem) item).getTrackingCacheKey());
		}

		// Data-set budgets skip the Hibernate write, matching deleteLineItem.
		if (!item.getBudget().isDataSet()) {
			this.getHibernateTemplate().saveOrUpdate(item);
		}
	}

	/**
	 * Fallback rate type, used when a forecast method is neither an AbstractFactor nor an
	 * AbstractOthers; see initializeForForecastMethod.
	 */
	protected abstract RateType getRateTypeForStatisticVolumeForecastMethod();

	/**
	 * Ordered dimensions that identify one line item. filterExtraDataItems and
	 * mergeTrackingCacheList both read coordinates in this order.
	 */
	protected abstract DimensionsEnum[] getCoordinateDimensionsEnumArray();

	/**
	 * Prepares loaded items for forecasting. Every item gets the time increment as its minimum
	 * unit. Items with a non-actuals forecast method then get that method wired, and either have
	 * their existing spread method initialised or receive a default spread. The method-level T
	 * shadows the class's T, so any AbstractDataItem list is accepted. A null or empty list
	 * returns at once, before the helper beans are fetched.
	 */
	protected <T extends AbstractDataItem> void preInitializeForecastSpreadParameters(List<T> gldis,
			MeasureUnit timeIncrement) {

		if (gldis == null || gldis.isEmpty()) return;
		
        
        // Helper beans are fetched once per call and shared by every item in the loop.
        ForecastHelper fmHelper = ((ForecastHelper) SpringBeanLocator.getBean("forecastHelper"));
        SpreadHelper spHelper = ((SpreadHelper) SpringBeanLocator.getBean("spreadHelper"));

		for (T gld : gldis) {
		gld.setMinUnit(timeIncrement);
            // Items with no forecast method, or an actuals one, keep only the minimum unit set
            // above; their spread method is left untouched.
            if ((gld.getForecastMethod() != null) && (!(gld.getForecastMethod() instanceof ActualsForecastMethod))) {
                AbstractForecastMethod afm = (AbstractForecastMethod) gld.getForecastMethod();

                // handle forecast method
                this.initializeForForecastMethod(gld, fmHelper, timeIncrement);

                // handle spread method
                AbstractSpreadMethod asm = (AbstractSpreadMethod) gld.getSpreadMethod();
                // An existing spread method gets the granularity before initializeForSpreadMethod
                // wires its helpers.
                if (null != asm) {
                    asm.setGranularity(timeIncrement);
                    this.initializeForSpreadMethod(gld, spHelper);
                } else {
                    // Direct entry spreads by its fixed values when UserDefined accepts them as a
                    // distribution starting at the budget's start period; otherwise it falls back
                    // to Evenly. That Evenly is not given a granularity here, unlike the
                    // chargeable volume case below.
                    if (afm instanceof DirectEntry) {
                        double[] distro = EntryViewUtil.convertQuantityToDoubleArray(afm.getFixed());
                        asm = UserDefined.isValid(distro) ? new UserDefined(gld.getBudget().getStartPeriodValue(),
                                timeIncrement, distro) : new Evenly();
                        gld.setSpreadMethod(asm);
                    } else if (afm instanceof ResourceUtilizationProfile) {
                        asm = (AbstractSpreadMethod) afm.defaultSpread(gld);
                        gld.setSpreadMethod(asm);
                    } else if (gld instanceof ChargeableActivityVolumeDataItem) {
                        asm = new Evenly();
                        asm.setGranularity(timeIncrement);
                        gld.setSpreadMethod(asm);
                    }

                }
            }
        }
    }
	
	/**
	 * Groups values into a tree keyed by the first four dimensions named in keyArray, in order,
	 * then by data type; each leaf is a list of values in input order. keyArray needs at least
	 * four entries, and entries past the fourth are read but not used as keys. Missing levels are
	 * created on first use, and HashMap accepts null keys, so a value lacking a dimension is
	 * grouped under null. Example: values keyed A,B,C,D and A,B,C,E share the path A to B to C,
	 * then split into sibling D and E branches.
	 */
	protected Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>> generate4DimLevelDataItemValueMap(
			List<V> shlivs, DimensionsEnum[] keyArray) {
		// Key Array must start from top of whole hierarchy

		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>> resultMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>();

		for (V sliv : shlivs) {
			
			DimensionInterface[] keys = new DimensionInterface[keyArray.length];
			int idx = 0;
			for (DimensionsEnum dimEnum : keyArray) {
				keys[idx++] = sliv.getMap().get(dimEnum);
			}
			DataType dt = sliv.getDataType();
			if (resultMap.get(keys[0]) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>();
				resultMap.put(keys[0], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>();
				resultMap.get(keys[0]).put(keys[1], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) {
				Map<DimensionInterface, Map<DataType, List<V>>> subMap = new HashMap<DimensionInterface, Map<DataType, List<V>>>();
				resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) {
				Map<DataType, List<V>> subMap = new HashMap<DataType, List<V>>();
				resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(dt) == null) {
				List<V> gvs = new ArrayList<V>();
				resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(dt, gvs);
			}
			resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(dt).add(sliv);
		}

		return resultMap;
	}
	
	
	/**
	 * Indexes items by a string of their dimension object ids joined with dashes in keyArray
	 * order, and appends each item's coordinate array to the caller's dimCoordinats list.
	 * DATA_TYPE takes the item's budget type rather than a map entry. Example: with keys
	 * SERVICE_LINE, DEPARTMENT, DATA_TYPE and ids 10, 20 and 3, the key is 10-20-3. When two items
	 * share a key, only the later one stays in the map, but both coordinate arrays are still
	 * added.
	 */
	protected Map<String, T> generateDimKeyItemMap(List<T> shlivs, DimensionsEnum[] keyArray,
			List<DimensionInterface[]> dimCoordinats) {
		// Key Array must start from top of whole hierarchy

		Map<String, T> resultMap = new HashMap<String, T>();

		for (T sliv : shlivs) {
			StringBuilder keyStr = new StringBuilder();
			DimensionInterface[] keys = new DimensionInterface[keyArray.length];
			int idx = 0;
			for (DimensionsEnum dimEnum : keyArray) {
				if (keyStr.length() > 0)
					keyStr.append("-");
				if (DimensionsEnum.DATA_TYPE == dimEnum) {
					DataType dt = sliv.getBudget().getType();
					keys[idx++] = dt;
					keyStr.append(dt.getObjectId());
				} else {
					keys[idx++] = (DimensionInterface) sliv.getMap().get(dimEnum);
					// Every non-data-type dimension must have a non-null map entry that is a
					// BaseObject, or building the key fails.
					keyStr.append(((BaseObject) sliv.getMap().get(dimEnum)).getObjectId());
				}
			}

			resultMap.put(keyStr.toString(), sliv);
			dimCoordinats.add(keys);
		}

		return resultMap;
	}
	
	
	/**
	 * Same grouping as generate4DimLevelDataItemValueMap with one more level: the first five
	 * keyArray dimensions, then data type, lead to each list of values. keyArray needs at least
	 * five entries.
	 */
	protected Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>> generate5DimLevelDataItemValueMap(
			List<V> shlivs, DimensionsEnum[] keyArray) {
		// Key Array must start from top of whole hierarchy

		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>> resultMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>>();

		for (V sliv : shlivs) {
			DimensionInterface[] keys = new DimensionInterface[keyArray.length];
			int idx = 0;
			for (DimensionsEnum dimEnum : keyArray) {
				keys[idx++] = sliv.getMap().get(dimEnum);
			}
			DataType dt = sliv.getDataType();
			if (resultMap.get(keys[0]) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>();
				resultMap.put(keys[0], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>();
				resultMap.get(keys[0]).put(keys[1], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]) == null) {
				Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>> subMap = new HashMap<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>();
				resultMap.get(keys[0]).get(keys[1]).put(keys[2], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]) == null) {
				Map<DimensionInterface, Map<DataType, List<V>>> subMap = new HashMap<DimensionInterface, Map<DataType, List<V>>>();
				resultMap.get(keys[0]).get(keys[1]).get(keys[2]).put(keys[3], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]) == null) {
				Map<DataType, List<V>> subMap = new HashMap<DataType, List<V>>();
				resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).put(keys[4], subMap);
			}
			if (resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt) == null) {
				List<V> gvs = new ArrayList<V>();
				resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).put(dt, gvs);
			}
			resultMap.get(keys[0]).get(keys[1]).get(keys[2]).get(keys[3]).get(keys[4]).get(dt).add(sliv);
		}

		return resultMap;
	}

	/**
	 * Attaches loaded values to each item that has none yet. The lookup uses the item's key
	 * dimensions followed by its budget's data type, so keyDims must list the same dimensions, in
	 * the same order, as were used to build valueMap. Values outside the budget's start-to-end
	 * period are dropped. The remaining count must equal unitToSize of the item's minimum unit, so
	 * that unit must already be set, as preInitializeForecastSpreadParameters does. Items with no
	 * matching branch are left without values.
	 */
	protected void assembleValuesIntoParamsFor4Dims(List<T> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>> valueMap, DimensionsEnum[] keyDims,
			List<FinancialSet> financialSets) {
		for (T dataItem : dataItems) {
			// Items already holding values are skipped, so calling this twice does not replace
			// them.
			if (dataItem.getServiceLineDataItemValues() != null && !dataItem.getServiceLineDataItemValues().isEmpty()) {
				continue;
			}
			
			DimensionInterface[] keyArray = new DimensionInterface[keyDims.length + 1];
			{
				int idx = 0;
				for (DimensionsEnum dimEnum : keyDims) {
					keyArray[idx++] = (DimensionInterface) dataItem.getMap().get(dimEnum);
				}
				// The data type goes last, matching the DataType level at the bottom of the map.
				keyArray[idx] = dataItem.getBudget().getType();
			}

			Date startPeriod = dataItem.getBudget().getStartPeriodValue();
			Date endPeriod = dataItem.getBudget().getEndPeriodValue();

			List<V> vList = DimensionUtil.navigateFrom5LevelMap(valueMap, keyArray);
			if (vList != null) {
				List<AbstractServiceLineDataItemValue> dataItemValues = new ArrayList<AbstractServiceLineDataItemValue>();
				for (V itemValue : vList) {
					if (DateUtil.isDateBetweenDates(itemValue.getPeriodValue(), startPeriod, endPeriod)) {
						dataItemValues.add(itemValue);
					}
				}

				// Example: if unitToSize returns 12 and only 11 values fall inside the budget
				// period, the item is logged and MissingDataException stops the whole loop; items
				// earlier in the list keep the values already set on them.
				if (dataItemValues == null
						|| dataItemValues.size() != EntryViewUtil.unitToSize(dataItem.getMinUnit())) {
					log.error("Missing Value data for "+dataItem.getKey());
					throw new MissingDataException("Missing Value data for "+dataItem.getKey());
				}

				dataItem.setDataItemValues(dataItemValues);
			}
		}
	}

	/**
	 * Five-dimension counterpart of assembleValuesIntoParamsFor4Dims. It reads a map shaped like
	 * the output of generate5DimLevelDataItemValueMap and applies the same skip, period filter and
	 * count check.
	 */
	protected void assembleValuesIntoParamsFor5Dims(List<T> dataItems, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<V>>>>>>>valueMap, DimensionsEnum[] keyDims,
			List<FinancialSet> financialSets) {
		for (T dataItem : dataItems) {
			if (dataItem.getServiceLineDataItemValues() != null && !dataItem.getServiceLineDataItemValues().isEmpty()) {
				continue;
			}
			
			DimensionInterface[] keyArray = new DimensionInterface[keyDims.length + 1];
			{
				int idx = 0;
				for (DimensionsEnum dimEnum : keyDims) {
					keyArray[idx++] = (DimensionInterface) dataItem.getMap().get(dimEnum);
				}
				keyArray[idx] = dataItem.getBudget().getType();
			}

			Date startPeriod = dataItem.getBudget().getStartPeriodValue();
			Date endPeriod = dataItem.getBudget().getEndPeriodValue();

			List<V> vList = DimensionUtil.navigateFrom6LevelMap(valueMap, keyArray);
			if (vList != null) {
				List<AbstractServiceLineDataItemValue> dataItemValues = new ArrayList<AbstractServiceLineDataItemValue>();
				for (V itemValue : vList) {
					if (DateUtil.isDateBetweenDates(itemValue.getPeriodValue(), startPeriod, endPeriod)) {
						dataItemValues.add(itemValue);
					}
				}

				if (dataItemValues == null
						|| dataItemValues.size() != EntryViewUtil.unitToSize(dataItem.getMinUnit())) {
					log.error("Missing Value data for "+dataItem.getKey());
					throw new MissingDataException("Missing Value data for "+dataItem.getKey());
				}

				dataItem.setDataItemValues(dataItemValues);
			}
		}
	}
	
	/**
	 * Returns the first non-null entry whose dimension type matches dimEnum, skipping null slots,
	 * or null if none matches.
	 */
	protected DimensionInterface findDim(DimensionInterface[] dims, DimensionsEnum dimEnum) {
		for (DimensionInterface dim : dims) {
			if (dim == null)
				continue;
			if (dim.getDimensionsEnum() == dimEnum)
				return dim;
		}
		return null;
	}
	
	
	/**
	 * Keeps items that match at least one requested combination. Combinations are looped on the
	 * outside, so results are grouped by combination. An item matching several combinations is
	 * added once per match, and an empty combination list yields an empty result.
	 */
	protected List<T> filterExtraDataItems(List<T> largeListOfDataItems, List<DimensionInterface[]> dimensionCombinations) {
		List<T> retAcutalList = new ArrayList<T>();
        for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			for (T aDataItem : largeListOfDataItems) {
				if (checkItemDimensionEquals(aDataItem, getCoordinateDimensionsEnumArray(), dimensionCombination)) {
					retAcutalList.add(aDataItem);
				}
			}
        	
        }
		return retAcutalList;		
	}
	
	/**
	 * Dimensions missing from the combination act as wildcards; only those present must equal the
	 * item's value. A combination holding none of the listed dimensions therefore matches every
	 * item.
	 */
	protected boolean checkItemDimensionEquals(AbstractDataItem destItem, DimensionsEnum[] dimEnumArray, DimensionInterface[] dimensionCombinations){
		for(DimensionsEnum dimEnum : dimEnumArray) {
			DimensionInterface dimFromCombo = findDim(dimensionCombinations, dimEnum);
			if(dimFromCombo != null) {
				// The item's own map entry is the receiver of equals, so it must be non-null for
				// any dimension present in the combination.
				if(!((destItem.getMap().get(dimEnum))).equals(dimFromCombo)) return false;
			}
		}
		return true;
	}
	
	/**
	 * Turns raw query rows into coordinate arrays one to one, keeping column order; every cell
	 * must be a DimensionInterface or the cast throws.
	 */
	protected List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for (Object[] objects : objectList){
			
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i =0;i<objects.length;i++){
				Object object = objects[i];
				di[i] = (DimensionInterface)object;
			}
			dimCoordList.add(di);
		}
		return dimCoordList;

	}
	
	
	/**
	 * Appends one coordinate array per tracked item to the given list and returns that same list.
	 * Dimensions are read in getCoordinateDimensionsEnumArray order so they line up with the other
	 * coordinates.
	 */
	protected List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<T> trackingCacheList) {
		DimensionsEnum[] dimArray = getCoordinateDimensionsEnumArray();
		for (T aItem : trackingCacheList) {
			DimensionInterface[] dimCoords = new DimensionInterface[dimArray.length];
			for (int idx = 0; idx < dimArray.length; idx ++) {
				dimCoords[idx] = (DimensionInterface) aItem.getMap().get(dimArray[idx]);
			}
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}
	

	/**
	 * A null total becomes a money zero with two decimals; otherwise the BigDecimal is converted
	 * to double and passed to the Double overload.
	 */
	protected AbstractQuantity createMoneyQuantity(BigDecimal total){
		if (total == null){
			return MoneyQuantity.create(0.00D, 2);
		}
		return createMoneyQuantity(total.doubleValue());
	}

	
	/**
	 * Money is always created with two decimals, whether or not the total is null.
	 */
	protected AbstractQuantity createMoneyQuantity(Double total) {
		if (total == null){
			return MoneyQuantity.create(0.00D, 2);
		}
		return MoneyQuantity.create(total, 2);
	}
	
	/**
	 * Encounters are whole numbers: a null total gives zero with scale 0, and any other total is
	 * passed on as a double.
	 */
	protected AbstractQuantity createEncounterQuantity(BigDecimal total){
		if (total == null){
			return StatisticQuantity.create(new BigDecimal(0), 0);
		}
		return createEncounterQuantity(total.doubleValue());
	}
	
	/**
	 * The long is widened to double before being given scale 0.
	 */
	protected AbstractQuantity createEncounterQuantity(Long total){
		if (total == null){
			return StatisticQuantity.create(new BigDecimal(0), 0);
		}
		return StatisticQuantity.create(Double.valueOf(total.longValue()), 0);
	}
	
	// This should be moved to helper
	protected AbstractQuantity createEncounterQuantity(Double total){
		if (total == null){
			return StatisticQuantity.create(0D, 2);
		}
		return StatisticQuantity.create(total, 0);
	}
	
	/**
	 * Charge volumes keep two decimals; a null total gives zero.
	 */
	protected AbstractQuantity createChargeVolumeQuantity(Double total){
		if (total == null){
			return StatisticQuantity.create(0.00D, 2);
		}
		return StatisticQuantity.create(total, 2);
	}
	
	/**
	 * Unlike the Double overload, a null total is handed on as a null BigDecimal with scale 2
	 * rather than replaced by zero.
	 */
	protected AbstractQuantity createChargeVolumeQuantity(BigDecimal total){
		if (total == null){
			return StatisticQuantity.create((BigDecimal) null, 2);
		}
		return StatisticQuantity.create(total, 2);
	}

	
	/**
	 * Returns the data type id of each set in iteration order, one entry per set, so sets sharing
	 * a type produce repeated ids. Null or empty input gives an empty list.
	 */
	protected List<Long> collectDataTypeIds(Collection<FinancialSet> fsList) {
		List<Long> result = new ArrayList<>();

		if (fsList == null || fsList.isEmpty()){
			return result;
		}
		
		for (FinancialSet fs : fsList){
			result.add(fs.getType().getObjectId());
		}
		return result;
	}
	
	
	/**
	 * Keys sets by data type id in insertion order. When two sets share a type, the later set
	 * replaces the earlier one's value while the key keeps its first position.
	 */
	protected Map<Long, FinancialSet> collectDataTypeIdMap(Collection<FinancialSet> fsList) {
		Map<Long, FinancialSet> result = new LinkedHashMap<Long, FinancialSet>();

		if (fsList == null || fsList.isEmpty()){
			return result;
		}
		
		for (FinancialSet fs : fsList){
			result.put(fs.getType().getObjectId(), fs);
		}
		return result;
	}

	//  These static methods are for reporting rollups.


	public static String getServiceGroupsStringForReportingRollup(ServiceLineProcess serviceLineProcess, List<DimensionInterface> services){
		CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
		
		List<DimensionInterface> serviceGroupsInHierarchy = DimensionInterfaceUtil.getGroups(serviceLineProcess.getServiceLineHierarchy().getUnSecuredAllDescendents());
		List<CodeGroup> serviceParentGroups = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.SERVICE_LINE, (List) services);
		List serviceGroups = ListUtils.intersection(serviceGroupsInHierarchy, serviceParentGroups);
		return DimensionInterfaceUtil.getObjectIdString(serviceGroups, ",");
	}
	
	/**
	 * Department version of the service-group rollup string, using the department hierarchy and
	 * DEPARTMENT parent groups.
	 */
	public static String getDepartmentGroupsStringForReportingRollup(ServiceLineProcess serviceLineProcess, List<DimensionInterface> depts){
		CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
		
		List<DimensionInterface> deptGroupsInHierarchy = DimensionInterfaceUtil.getGroups(serviceLineProcess.getDepartmentHierarchy().getUnSecuredAllDescendents());
		List<CodeGroup> deptParentGroups = codeGroupDAO.getAllUnsecuredParentCodeGroups(DimensionsEnum.DEPARTMENT, (List) depts);
		List deptGroups = ListUtils.intersection(deptGroupsInHierarchy, deptParentGroups);
		return DimensionInterfaceUtil.getObjectIdString(deptGroups, ",");
	}

	/**
	 * Collects each given group and every ancestor up the process's practitioner hierarchy,
	 * stopping when getParentInHierarchy returns null. The set removes ancestors shared by several
	 * groups. Order in the returned string follows HashSet iteration, not input order.
	 */
	public static String getPractitionerGroupsStringForReportingRollup(ServiceLineProcess serviceLineProcess, List<DimensionInterface> practitionerGroups){
		
		// Since the practitioner hierarchy is a "hierarchy" that mixes groups and specifc dimensions, we need to walk up the heirarchy
		// to determine the applicable parents across all the practitioner legs (the places where the hier mixes grps and non-grps).
		
		CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
		
		Set<DimensionInterface> rollUpPracGrps = new HashSet<DimensionInterface>();

		for (DimensionInterface pracGrp : practitionerGroups) {
			DimensionInterface currentGroup = pracGrp;
			boolean topOfHierarchy = false;
			
			while (!topOfHierarchy) {
				rollUpPracGrps.add(currentGroup);
				currentGroup = currentGroup.getParentInHierarchy(serviceLineProcess.getPractitionerHierarchy());
				if (currentGroup == null) topOfHierarchy = true;
			}
		}
			
		return DimensionInterfaceUtil.getObjectIdString(new ArrayList<DimensionInterface>(rollUpPracGrps), ",");
	}
	
	/**
	 * Same upward walk as the practitioner version, over the insurance plan hierarchy.
	 */
	public static String getInsurancePlanGroupsStringForReportingRollup(ServiceLineProcess serviceLineProcess, List<DimensionInterface> benefitPlanGroups){
		
		// Since the InsurancePlan hierarchy is a "hierarchy" that mixes groups and specifc dimensions, we need to walk up the heirarchy
		// to determine the applicable parents across all the InsurancePlan legs (the places where the hier mixes grps and non-grps).
		
		CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
		
		Set<DimensionInterface> rollUpIpGrps = new HashSet<DimensionInterface>();

		for (DimensionInterface ipGrp : benefitPlanGroups) {
			DimensionInterface currentGroup = ipGrp;
			boolean topOfHierarchy = false;
			
			while (!topOfHierarchy) {
				rollUpIpGrps.add(currentGroup);
				currentGroup = currentGroup.getParentInHierarchy(serviceLineProcess.getInsurancePlanHierarchy());
				if (currentGroup == null) topOfHierarchy = true;
			}
		}
			
		return DimensionInterfaceUtil.getObjectIdString(new ArrayList<DimensionInterface>(rollUpIpGrps), ",");
	}


	
	/**
	 * Comma-separated ids of every group among all descendants of the department hierarchy. Unlike
	 * the rollup methods, this uses getAllDescendents rather than the unsecured variant.
	 */
	public static String getDepartmentGroupsInHierarchyString(ServiceLineProcess serviceLineProcess){
		
		List<DimensionInterface> groups = DimensionInterfaceUtil.getGroups(serviceLineProcess.getDepartmentHierarchy().getAllDescendents());
		return DimensionInterfaceUtil.getObjectIdString(groups, ",");
	}
	
	
	/**
	 * Practitioner counterpart of getDepartmentGroupsInHierarchyString.
	 */
	public static String getPractitionerGroupsInHierarchyString(ServiceLineProcess serviceLineProcess){
		
		List<DimensionInterface> groups = DimensionInterfaceUtil.getGroups(serviceLineProcess.getPractitionerHierarchy().getAllDescendents());
		return DimensionInterfaceUtil.getObjectIdString(groups, ",");
	}
	


	/**
	 * Insurance plan counterpart of getDepartmentGroupsInHierarchyString.
	 */
	public static String getInsurancePlanGroupsInHierarchyString(ServiceLineProcess serviceLineProcess){
		
		List<DimensionInterface> groups = DimensionInterfaceUtil.getGroups(serviceLineProcess.getInsurancePlanHierarchy().getAllDescendents());
		return DimensionInterfaceUtil.getObjectIdString(groups, ",");
	}
	
	/**
	 * Service-line counterpart of getDepartmentGroupsInHierarchyString.
	 */
	public static String getServiceGroupsInHierarchyString(ServiceLineProcess serviceLineProcess){
		
		List<DimensionInterface> groups = DimensionInterfaceUtil.getGroups(serviceLineProcess.getServiceLineHierarchy().getAllDescendents());
		return DimensionInterfaceUtil.getObjectIdString(groups, ",");
	}
	
	
	/**
	 * Returns the entity group ids for the process joined by commas. It returns -1 instead when
	 * the entity list is null, when the process has exactly one entity, or when the DAO finds no
	 * groups. An empty, non-null entity list also counts as not one, so it goes to the DAO.
	 */
	public static String getEntityGroupsStringForReportingRollup(ServiceLineProcess serviceLineProcess){

		// Any entity group should pull up only the processes
		// with same entity gorup selected. -1 if its just ONE entity
		if (serviceLineProcess.getEntities() != null && serviceLineProcess.getEntities().size() != 1){
			CodeGroupDAO codeGroupDAO = (CodeGroupDAO) SpringBeanLocator.getBean("codeGroupDAO");
			List<Long> entityIds = codeGroupDAO.getEntityGroupsForServiceLineProcess(serviceLineProcess);
			if (entityIds != null && entityIds.size() != 0){
				return StringUtils.join(entityIds.iterator(), ",");
			}
			else{
				// placeholder id used instead of an empty list
				return "-1";
			}
		}
		else{
			// placeholder id used instead of an empty list
			return "-1";
		}
	}

	/**
	 * Runs a stored procedure on the session's JDBC connection with one placeholder per element of
	 * params, bound in list order. Any SQLException becomes a DataSetProcessException naming the
	 * procedure. The statement is closed afterwards, and errors during close are ignored.
	 */
	public static void invokeRollupForReportsStoredProcedure(String procedure, List<Object> params, Session session) {
		CallableStatement callableStatement = null;
		try {			
			Connection conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size());
			int result = 0;
			String error = null;
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			
			callableStatement.executeUpdate();
			callableStatement.clearParameters();
			
		} catch (SQLException e) {
			throw new DataSetProcessException("Procedure failed:[" + procedure + "]\n: " + e);
		}
		finally{
			try{
				callableStatement.close();
			}
			catch(Exception e){
			}
		}
	}
	
	@Override
	public void deleteDataByDataSet(FinancialSet financialSet, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, Date startDate, Date endDate, boolean clearDataOnly){
		
	}
	
	/**
	 * Cuts combinations into consecutive sublists of at most 900. The sublists are views over the
	 * input list, so the input must not be structurally changed while they are in use. Example:
	 * 2000 combinations give [0,900), [900,1800) and [1800,2000); exactly 900 give one sublist,
	 * and an empty list gives none.
	 */
	protected List<List<DimensionInterface[]>>  getSplitList(List<DimensionInterface[]> dimensionCombinations){
		int startIdx = 0;
		int endIdx = 900;
		int originSize= dimensionCombinations.size();
		List<DimensionInterface[]> subList = new ArrayList<DimensionInterface[]>();
		List<List<DimensionInterface[]>> splitList = new ArrayList<List<DimensionInterface[]>>();
		while (startIdx<originSize){
			if (endIdx>=originSize){
				subList = dimensionCombinations.subList(startIdx, originSize);
				startIdx = originSize;	
			}
			else {
				subList = dimensionCombinations.subList(startIdx, endIdx);
				startIdx = endIdx;
				endIdx = startIdx + 900;
			}
			splitList.add(subList);
			subList = null;

		}
		return splitList;
	}
	
	/**
	 * Same chunking as getSplitList with a size of 1800 for single dimensions; 4000 entries give
	 * chunks of 1800, 1800 and 400.
	 */
	protected List<List<DimensionInterface>>  getSplitListForSingleDim(List<DimensionInterface> dimensionCombinations){
		int startIdx = 0;
		int endIdx = 1800;
		int originSize= dimensionCombinations.size();
		List<DimensionInterface> subList = new ArrayList<DimensionInterface>();
		List<List<DimensionInterface>> splitList = new ArrayList<List<DimensionInterface>>();
		while (startIdx<originSize){
			if (endIdx>=originSize){
				subList = dimensionCombinations.subList(startIdx, originSize);
				startIdx = originSize;	
			}
			else {
				subList = dimensionCombinations.subList(startIdx, endIdx);
				startIdx = endIdx;
				endIdx = startIdx + 1800;
			}
			splitList.add(subList);
			subList = null;

		}
		return splitList;
	}
	
	
	/**
	 * Looks up line item object ids for the given data set, one query per chunk, on a fresh
	 * session that is closed at the end. Each combination binds at most as many ids as dimIdArray
	 * has columns, and the data set id is bound last. The first chunk's first combination sets the
	 * expected combination length, so splitList must hold at least one non-empty chunk.
	 */
	protected List<Long> getDataObjectIds(FinancialSet budget, List<List<DimensionInterface[]>> splitList, String tableName,
			String[] dimIdArray) {
		
		Session hibSession = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection conn = null;
		List<Long> idList = new ArrayList<Long>(); 
		int colSize = dimIdArray.length;
		int dimSize = splitList.get(0).get(0).length;
		// When combinations carry more dimensions than there are id columns, only a prefix of each
		// is bound, so several combinations can return the same row; the ids are de-duplicated at
		// the end in that case.
		boolean filter = dimSize > colSize;
		try {
			hibSession = this.getNewSession();
			conn = hibSession.connection();
			budget.getType();
			int lastSize = 0;
			StringBuilder sql =null;
			for (List<DimensionInterface[]> sub: splitList){
				int size = sub.size();
				// The statement is prepared from the chunk itself and rebuilt only when the chunk
				// size changes. Equal-sized chunks, such as runs of 900 from getSplitList, reuse
				// it with cleared parameters.
				if (size != lastSize){
					sql = HibernateQueryUtil.generatePrepareStmtForObjectId(sub, tableName, dimIdArray, null);
					sql.append(" AND DATA_SET_ID = ? ");
					if (ps !=null && rs!=null){
						ps.close();
						rs.close();
					}
					ps = conn.prepareStatement(sql.toString());
					lastSize = size;
				}
				else {
					ps.clearParameters();
				}
				
				if (sql == null){
					break;
				}
				
				int count=1;
				for (DimensionInterface[] dimCombo : sub) {
					if (dimCombo == null || dimCombo.length == 0) continue;
					int colCount = 0;
					for (DimensionInterface di : dimCombo) {
						// Example: with three id columns and four-dimension combinations, 900
						// combinations bind parameters 1 to 2700, and the data set id goes to
						// 2701.
						if(colCount++ >= colSize) break;
						ps.setLong(count++, ((BaseObject) di).getObjectId());
					}
				}
				
				ps.setLong(count, ((BaseObject) budget).getObjectId());
				
				long startFetchTime = System.currentTimeMillis();
				rs = ps.executeQuery();
				while (rs.next()) {
					idList.add(rs.getLong(1));
				}
				long endFetchTime = System.currentTimeMillis();
				long fetchTime = endFetchTime - startFetchTime;
				log.info(" ------------------------Fetching time For Param ObjectIds  " +fetchTime);
			}
		} catch (Exception e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectids for Param Items ", e));
		} finally {
			try {
				if (ps != null) {
					ps.clearParameters();
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				this.logger.error("sql err:", e);
			}
			if(hibSession !=null){
				hibSession.close();
			}

		}
		// De-duplicating through a HashSet loses the query's row order. Without filtering, the ids
		// keep fetch order, duplicates included.
		List<Long> result = filter ? new ArrayList(new HashSet(idList)) : idList;
		log.info("###"+tableName+" LineItemId#########==>" + result.size());
		return result;
	}
	
	/**
	 * Same lookup as getDataObjectIds, with indexName passed to the statement generator.
	 * Dimensions may also be DimensionInterfaceProxy objects; a dimension of any other type is
	 * skipped without using up a parameter slot.
	 */
	protected List<Long> getDataObjectIdsByIndex(FinancialSet budget, List<List<DimensionInterface[]>> splitList, String tableName,
			String[] dimIdArray, String indexName) {
		
		Session hibSession = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection conn = null;
		List<Long> idList = new ArrayList<Long>(); 
		int colSize = dimIdArray.length;
		int dimSize = splitList.get(0).get(0).length;
		boolean filter = dimSize > colSize;
		try {
			hibSession = this.getNewSession();
			conn = hibSession.connection();
			budget.getType();
			int lastSize = 0;
			StringBuilder sql =null;
			for (List<DimensionInterface[]> sub: splitList){
				int size = sub.size();
				if (size != lastSize){
					sql = HibernateQueryUtil.generatePrepareStmtForObjectIdByIndex(sub, tableName, dimIdArray, null, indexName);
					sql.append(" AND DATA_SET_ID = ? ");
					if (ps !=null && rs!=null){
						ps.close();
						rs.close();
					}
					ps = conn.prepareStatement(sql.toString());
					lastSize = size;
				}
				else {
					ps.clearParameters();
				}
				
				if (sql == null){
					break;
				}
				
				int count=1;
				for (DimensionInterface[] dimCombo : sub) {
					if (dimCombo == null || dimCombo.length == 0) continue;
					int colCount = 0;
					for (DimensionInterface di : dimCombo) {
						if(colCount++ >= colSize) break;
						if(di instanceof BaseObject){
							ps.setLong(count++, ((BaseObject)di).getObjectId());
						}
						else if (di instanceof DimensionInterfaceProxy){
							ps.setLong(count++, ((DimensionInterfaceProxy)di).getObjectId());
						}						
					}
				}
				
				ps.setLong(count, ((BaseObject) budget).getObjectId());
				
				long startFetchTime = System.currentTimeMillis();
				rs = ps.executeQuery();
				while (rs.next()) {
					idList.add(rs.getLong(1));
				}
				long endFetchTime = System.currentTimeMillis();
				long fetchTime = endFetchTime - startFetchTime;
				log.info(" ------------------------Fetching time For Param ObjectIds  " +fetchTime);
			}
		} catch (Exception e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectids for Param Items ", e));
		} finally {
			try {
				if (ps != null) {
					ps.clearParameters();
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				this.logger.error("sql err:", e);
			}
			if(hibSession !=null){
				hibSession.close();
			}

		}
		List<Long> result = filter ? new ArrayList(new HashSet(idList)) : idList;
		log.info("###"+tableName+" LineItemId#########==>" + result.size());
		return result;
	}
	
	
	
	/**
	 * Looks up value row ids for the budget's data type between startDate and endDate, chunk by
	 * chunk, on a fresh session. Unlike the line item lookup, every dimension of each combination
	 * is bound, followed by the data type id, the start date and the end date. Example: two
	 * combinations of four dimensions bind parameters 1 to 8, then 9, 10 and 11. No de-duplication
	 * is done.
	 */
	protected List<Long> getValueObjectIds(FinancialSet budget, List<List<DimensionInterface[]>> splitList, Date startDate, Date endDate, String tableName, String[] dimIdArra) {
		
		Session hibSession = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection conn = null;
		List<Long> idList = new ArrayList<Long>(); 
		try {
			hibSession = this.getNewSession();
			conn = hibSession.connection();
			DataType dt = budget.getType();
			int lastSize = 0;
			StringBuilder sql =null;
			for (List<DimensionInterface[]> sub: splitList){
				int size = sub.size();
				if (size != lastSize){
					sql = HibernateQueryUtil.generatePrepareStmtForObjectId(sub, tableName, dimIdArra, null);
					sql.append(" AND DATA_TYPE_ID = ? ");
					sql.append(" AND period_value between ?  and ? ");
					if (ps !=null && rs!=null){
						ps.close();
						rs.close();
					}
					ps = conn.prepareStatement(sql.toString());
					lastSize = size;
				}
				else {
					ps.clearParameters();
				}
				
				if (sql == null){
					break;
				}
				ps.close();
				ps = conn.prepareStatement(sql.toString());
				int count=1;
				for (DimensionInterface[] dimCombo : sub) {
					if (dimCombo == null || dimCombo.length == 0) continue;
					for (DimensionInterface di : dimCombo) {
						ps.setLong(count++, ((BaseObject) di).getObjectId());
					} 
				}
				
				ps.setLong(count++, dt.getObjectId());
			    ps.setDate(count++, new java.sql.Date(startDate.getTime()));
			    ps.setDate(count++, new java.sql.Date(endDate.getTime()));
			    
			    long startFetchTime = System.currentTimeMillis();
			    rs = ps.executeQuery();
			    while(rs.next()){
					idList.add(rs.getLong(1));
				}
			    long endFetchTime = System.currentTimeMillis();
			    long fetchTime = endFetchTime - startFetchTime;
			    log.info("--------------Fetching time for getValueObjectIds is " +fetchTime);
			}
		} catch (Exception e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectids for Param Value Items ", e));
		} finally {
			try {
				if (ps != null) {
					ps.clearParameters();
					ps.close();
				}
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
				this.logger.error("sql err:", e);
			}
			if(hibSession !=null){
				hibSession.close();
			}

		}
		log.info("###chgActValueId#########==>" + idList.size());
		return idList;
	}

	
	
	/**
	 * Feeds ids to a one-argument stored procedure as comma-joined strings. The procedure is
	 * called whenever adding the next id's digits would push the string past 3999 characters, and
	 * once more for the remainder. Example: with 3995 characters already built, a five-digit id
	 * starts a new string instead. Nothing is done when idType is non-null, and an empty id list
	 * makes no call. Only the statement is closed here; the connection stays with the caller.
	 */
	protected void populateIdsInTempTable( List<Long> chargeActIds, Connection conn, String popIdProcedureName, Long idType ) throws SQLException{
		if(idType == null){
			CallableStatement callableStatement = HibernateQueryUtil.createCallableStatement(conn, popIdProcedureName, 1);
			try {
				StringBuffer chgStr = new StringBuffer();
					for (Long chgId : chargeActIds) {
						String chgIdStr = String.valueOf(chgId);
						if ((chgStr.length() + chgIdStr.length()) <= 3999) {
							if (chgStr.length() != 0) {
								chgStr.append(",");
							}
							chgStr.append(chgIdStr);
						} else {
							List<Object> paramsChgAct = new ArrayList<Object>();
							paramsChgAct.add(chgStr.toString());
							log.info("---------------"+ popIdProcedureName+ "  Start --------------------------");
							HibernateQueryUtil.setParamsForCallableStatement(callableStatement,paramsChgAct);
							callableStatement.executeUpdate();
							log.info("---------------"+ popIdProcedureName+ " End --------------------------");
							callableStatement.clearParameters();
							chgStr = new StringBuffer();
							chgStr.append(chgIdStr);
						}
					}
					if (chgStr.length() > 0) {
						List<Object> paramsChgAct = new ArrayList<Object>();
						paramsChgAct.add(chgStr.toString());
						log.info("---------------"+ popIdProcedureName+ "  Start --------------------------");
						HibernateQueryUtil.setParamsForCallableStatement(callableStatement,paramsChgAct);
						callableStatement.executeUpdate();
						log.info("---------------"+ popIdProcedureName+ " End --------------------------");
						callableStatement.clearParameters();
					}
			} finally {
				try {
					if (callableStatement != null) {
						callableStatement.close();
					}
				}
	
				catch (Exception e) {
				}
			}
		}
	}
	
	

    /**
     * Collects object ids in list order. Despite the generic signature, each element must be
     * Persistable, or the cast fails during iteration.
     */
    public static <T> List<Long> extractObjectIds(final List<T> baseObjects) {
        List<Long> objectIds = new ArrayList<Long>();
        for (Persistable baseObj: (List<? extends Persistable>) baseObjects) {
            objectIds.add(baseObj.getObjectId());
        }
        return objectIds;
    }


    /**
     * Wires the forecast helper into methods that look up other data, sets the granularity, picks
     * the rate type for the method's context, and links the method back to its item.
     */
    private void initializeForForecastMethod(AbstractDataItem adi, ForecastHelper fmHelper, MeasureUnit timeIncrement) {

        switch (adi.getForecastMethod().getType()) {
            // ANOTHER_YEARS_DATA and MONTHLY_AVERAGE both fall through to the AbstractAnother
            // cast.
            case ANOTHER_YEARS_DATA:
            case MONTHLY_AVERAGE:
                ((AbstractAnother) adi.getForecastMethod()).setItemLookerUpper(fmHelper);
                break;
            case STATISTIC_VOLUME:
                ((StatisticVolume) adi.getForecastMethod()).setItemLookerUpper(fmHelper);
                break;
            default:
                break;
        }

        AbstractForecastMethod afm = (AbstractForecastMethod) adi.getForecastMethod();
        afm.setGranualarity(timeIncrement);
        RateType rateType = null;
        if (afm instanceof AbstractFactor) {
        	rateType = ((AbstractFactor)afm).getFactorType().getRateType();
        } 
        
        // Checked after AbstractFactor, so a method that is both takes the AbstractOthers rate
        // type.
        if(afm instanceof AbstractOthers){
        	rateType = ((AbstractOthers)afm).getFactorType().getRateType();
        }
        
        // Without a factor-based rate type, the subclass's default is used.
        afm.initializeForecastMethodContext( rateType != null ? rateType : this.getRateTypeForStatisticVolumeForecastMethod());
        // Pay type distribution methods are not given the item as their parent.
        if (afm.getType() != Forecast.PAY_TYPE_DISTRIBUTION) {
            afm.setParent(adi);
        }
    }

    /**
     * Gives each spread method what it needs. Historical and statistical spreads get the helper
     * and the containing item, and have their data item cleared to null. Days-in-month gets the
     * budget's fiscal year, and an FTE divisor uses the item itself as its source. Other spread
     * types need nothing here.
     */
    protected void initializeForSpreadMethod(AbstractDataItem adi, SpreadHelper spHelper) {

        switch (adi.getSpreadMethod().getType()) {
            case HISTORICAL:
                ((Historical) adi.getSpreadMethod()).setSpreadHelper(spHelper);
                ((Historical) adi.getSpreadMethod()).setContainingLineItem(adi);
                ((Historical) adi.getSpreadMethod()).setDataItem(null);
                break;
            case STATISTIC:
                ((Statistical) adi.getSpreadMethod()).setSpreadHelper(spHelper);
                ((Statistical) adi.getSpreadMethod()).setContainingLineItem(adi);
                ((Statistical) adi.getSpreadMethod()).setDataItem(null);
                break;
            case DAYS_IN_MONTH:
                ((DaysInMonth) adi.getSpreadMethod()).setFy(adi.getBudget().getFiscalYear());
                break;
            // The item must be an AbstractStaffingHoursDataItem when it uses an FTE divisor
            // spread, or the cast fails.
            case FTE_DIVISOR:
                ((FTEDivisor) adi.getSpreadMethod()).setFteDivSource((AbstractStaffingHoursDataItem) adi);
                break;
            default:
                break;
        }
    }
}

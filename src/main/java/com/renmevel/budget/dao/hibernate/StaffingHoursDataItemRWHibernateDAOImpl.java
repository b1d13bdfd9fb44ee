package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.FTEDivisorItemValueDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.FTEDataItem;
import com.renmevel.budget.domain.FTEDivisorItemValue;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.StaffingHoursFlatDataItem;
import com.renmevel.budget.domain.StaffingHoursItemValue;
import com.renmevel.budget.domain.StaffingHoursSessionView;
import com.renmevel.budget.domain.StaffingPayGroupHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.budget.forecast.AbstractForecastMethod;
import com.renmevel.budget.forecast.AnotherGLAccount;
import com.renmevel.budget.forecast.AnotherYear;
import com.renmevel.budget.forecast.DirectEntry;
import com.renmevel.budget.forecast.ForecastMethodValue;
import com.renmevel.budget.forecast.MonthlyAverage;
import com.renmevel.budget.forecast.PayTypeDistribution;
import com.renmevel.budget.forecast.PercentHours;
import com.renmevel.budget.forecast.StatisticVolume;
import com.renmevel.budget.spread.AbstractSpreadMethod;
import com.renmevel.budget.spread.AnotherPayType;
import com.renmevel.budget.spread.DaysInMonth;
import com.renmevel.budget.spread.Evenly;
import com.renmevel.budget.spread.FTEDivisor;
import com.renmevel.budget.spread.Historical;
import com.renmevel.budget.spread.SpreadMethodValue;
import com.renmevel.budget.spread.Statistical;
import com.renmevel.budget.spread.UserDefined;
import com.renmevel.codesets.domain.StatisticCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.common.domain.Statistic;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.Percentage;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Reference implementation of Staffing Hours Data Item R/W DAO interface
 */
public class StaffingHoursDataItemRWHibernateDAOImpl extends StaffingHoursDataItemHibernateDAOImpl {

	/**
	 * TEMP_SUFFIX and PERM_SUFFIX are appended to "StaffingPayTypeHoursItemValue" in
	 * getStaffingHoursDataItemValueByParams to choose which mapped entity the HQL reads. Only a
	 * suffix equal to TEMP_SUFFIX, ignoring case, adds the sessionId condition and its binding.
	 * The value loading behind getDataByDataSet passes PERM_SUFFIX, so no session filter applies
	 * there.
	 */
	private static final String TEMP_SUFFIX = "Temp";
	private static final String PERM_SUFFIX = "PermDimId";

	// Forecast Method Discriminator Int values
	private static final int ANOTHER_YEAR_FM = 1;
	/**
	 * The forecast discriminators are written to the flat row's fmpForecastMethod by
	 * flattenForecastMethodParamAndVals and switched on in mergeForecastMethod, so both sides must
	 * keep using the same constant. Changing a value would make flat rows already saved for open
	 * sessions read back as a different method or as invalid. Java requires these switch labels to
	 * stay distinct.
	 */
	private static final int DIRECT_ENTRY_FM = 3;
	private static final int MONTHLY_AVERAGE_FM = 4;
	private static final int STATISTIC_VOLUME_FM = 6;
	private static final int PAY_TYPE_DISTRIBUTION_FM = 7;
	private static final int PERCENT_HOURS_FM = 8;
	private static final int ANOTHER_GL_ACCOUNT_FM = 9;

	// Spread Method Discriminator Int values
	private static final int EVENLY_SM = 3;
	/**
	 * The spread discriminators travel the same way through smpSpreadMethod:
	 * flattenSpreadMethodParamAndVals writes them and mergeSpreadMethod reads them. AnotherPayType
	 * has no constant; its flat row carries only smpObjectid, and mergeSpreadMethod treats a null
	 * discriminator as that case.
	 */
	private static final int USER_DEFINED_SM = 7;
	private static final int HISTORICAL_SM = 4;
	private static final int STATISTICAL_SM = 6;
	private static final int DAYS_IN_MONTH_SM = 2;
	private static final int FTE_DIVISOR_SM = 8;

	/**
	 * Read by getNextSeqValueFromDB, which casts the single result to BigDecimal. The session view
	 * INSERT built in getInsertSQLForStaffHrsSessionViewSQL draws its row ids from the same
	 * data_seq sequence.
	 */
	private static final String NEXT_SEQ_SQL = "select data_seq.nextval from dual";

	@Override
	public List<AbstractStaffingHoursDataItem> getData(List<FinancialSet> financialSets,
	        Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
	        MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		// Reads driven by a start index and batch size over a dims map are not supported by this
		// class; getDataByDataSet is the read path that builds data items here.
		throw new UnsupportedOperationException();

	}

	/**
	 * Static, so every instance shares it. saveOrUpdate(List) adds one for each already persisted
	 * leaf whose flatten-and-save step took at least one millisecond by the wall clock.
	 */
	public static int counter = 0;

	/**
	 * Reads the items for exactly the given dimension combinations in the current session and
	 * returns them in combination order. It fetches the matching session view rows and turns each
	 * into a group, permanent leaf or temporary leaf item. It then orders them by the combinations
	 * and lets the superclass initialize FTE items, forecast and spread parameters and the spread
	 * helper. Each combination array is indexed entity 0, department 1, job code 2, pay type 3. An
	 * unusable financial set list or combination list returns an empty list without touching the
	 * database.
	 */
	@Override
	public List<AbstractStaffingHoursDataItem> getDataByDataSet(List<FinancialSet> finSetList,
	        List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {

		List<AbstractStaffingHoursDataItem> sortedStaffHrsDataItems = new ArrayList<AbstractStaffingHoursDataItem>();
		if (!isFilterable(finSetList)) {
			return sortedStaffHrsDataItems; // return an empty list
		}

		if (!isFilterable(dimensionCombinations)) {
			return sortedStaffHrsDataItems; // return an empty list
		}
		long startTime = (Calendar.getInstance().getTimeInMillis());

		// collect the distinct dimensions of each kind

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();

		// The four sets keep each distinct dimension once, so the IN lists of the later value
		// query stay short. For example, combinations (E1,D1,J1,P1) and (E1,D2,J1,P1) give one
		// entity, two departments, one job code and one pay type. Index 3 is the pay type and
		// index 2 the job code, the same order getDimCoordFromDataItemList reads.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface payType = dimensionCombination[3];
			payTypeSet.add(payType);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
		}
		// set up the 'dims map'
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		// The lists are copied from hash sets, so their order is arbitrary; the order of the
		// result comes only from the later pass over dimensionCombinations.
		dimsMap.put(DimensionsEnum.ENTITY, new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT, new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.PAY_TYPE, new ArrayList<DimensionInterface>(payTypeSet));
		dimsMap.put(DimensionsEnum.JOB_CODE, new ArrayList<DimensionInterface>(jobCodeSet));

		// Only the first financial set reaches the coordinate query (see
		// getSessionViewObjectIdsByCoordinates). The view rows are loaded through the session from
		// getSession(), the same one that holds the rebuilt items returned to the caller.
		List<StaffingHoursSessionView> staffingHoursSessionViews = getSessionViewObjByParamsUsingCoordinates(finSetList, sessionId, getSession(),
		                dimensionCombinations);

		// Produces group items first, then permanent leaves with their values, then temporary
		// leaves rebuilt from flat rows; the ordering step below replaces this grouping order.
		List<AbstractStaffingHoursDataItem> staffinHoursDataItems = getTempAndPermItemsFromSVAndAddValues(staffingHoursSessionViews, finSetList, timeIncrement,
		                dimsMap, sessionId);

		/*
		 * now make sure the data items are ordered in the list according to the order the comes in through the user_selections screen (dimension combinations)
		 */

		if (staffinHoursDataItems.size() > 0) {
			// The empty result list is filled in place. With no items it stays empty, and the
			// superclass initializers below receive an empty list.
			sortedStaffHrsDataItems = orderDataItemsAccordingToDimCombos(dimensionCombinations, staffinHoursDataItems, sortedStaffHrsDataItems);
		}

		// initialize fteDataItems
		initializeFTEs(sortedStaffHrsDataItems, finSetList, timeIncrement);

		// pre initialize forecast/spread method and parameters for all the abstract staffing hours items 
		preInitializeForecastSpreadParameters(sortedStaffHrsDataItems, timeIncrement);
		
		// The raw List cast only bypasses the generic type check; the same list object is passed
		// on.
		initializeSpreadHelper((List) sortedStaffHrsDataItems);

		long endTime = (Calendar.getInstance().getTimeInMillis());
		long totalTime = endTime - startTime;
		return sortedStaffHrsDataItems;
	}

	/**
	 * Walks the combinations in order and appends the item matching each, so the result follows
	 * the selection order. A match equal to the one just appended is skipped, and a combination
	 * with no item resets that memory. Examples: combinations A, A, B give [a, b]; A, B, A give
	 * [a, b, a]; A, (none), A give [a, a]. position starts at 0 and retList.add inserts at it, so
	 * retList must start empty or earlier entries would end up after the new ones.
	 */
	private List<AbstractStaffingHoursDataItem> orderDataItemsAccordingToDimCombos(List<DimensionInterface[]> dimensionCombinations,
	                List<AbstractStaffingHoursDataItem> staffingHoursDataItems, List<AbstractStaffingHoursDataItem> retList) {
		int position = 0;
		AbstractStaffingHoursDataItem theDup = null;
		for (DimensionInterface[] aDimCombo : dimensionCombinations) {
			AbstractStaffingHoursDataItem found = getDimCoordFromDataItemList(aDimCombo, staffingHoursDataItems);
			if (theDup != null && found != null) {
				if (found.equals(theDup)) {
					continue;
				}
				else {
					theDup = found;
					retList.add(position, found);
					position++;
				}
			}
			else {
				theDup = found;
				if (found != null) {
					retList.add(position, found);
					position++;
				}
			}
		}
		return retList;
	}

	/**
	 * Linear search that returns the first item whose entity, department, job and pay code all
	 * equal the combination's, or null. The ordering pass therefore costs combinations times items
	 * checks; 200 combinations over 200 items is up to 40,000 four-way comparisons. equals is
	 * called on the combination's elements, so none of the four may be null.
	 */
	private AbstractStaffingHoursDataItem getDimCoordFromDataItemList(DimensionInterface[] aDimCombo,
	                List<AbstractStaffingHoursDataItem> staffingHrsDataItems) {
		AbstractStaffingHoursDataItem found = null;
		DimensionInterface ein = aDimCombo[0];
		DimensionInterface din = aDimCombo[1];
		DimensionInterface jobCode = aDimCombo[2];
		DimensionInterface payType = aDimCombo[3];

		for (AbstractStaffingHoursDataItem staffHrsDataItem : staffingHrsDataItems) {
			DimensionInterface eout = staffHrsDataItem.getEntity();
			DimensionInterface dout = staffHrsDataItem.getDepartmentCode();
			DimensionInterface jout = staffHrsDataItem.getJob();
			DimensionInterface pout = staffHrsDataItem.getPayCode();
			if (ein.equals(eout) && din.equals(dout) && jobCode.equals(jout) && payType.equals(pout)) {
				found = staffHrsDataItem;
				break;
			}
		}
		return found;
	}

	/**
	 * Classifies each view row by a fixed priority: a temporary data item id wins, then the
	 * permanent leaf item, then the permanent group item, and a row with none of these is dropped.
	 * Temporary ids are collected for unflattening, permanent leaves go on to get their hour
	 * values, and group items go straight into the result without value loading.
	 */
	private List<AbstractStaffingHoursDataItem> getTempAndPermItemsFromSVAndAddValues(List<StaffingHoursSessionView> svList, List<FinancialSet> finSetList,
	                MeasureUnit timeincrement, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {

		List<AbstractStaffingHoursDataItem> returnList = new ArrayList<AbstractStaffingHoursDataItem>();
		List<AbstractStaffingHoursDataItem> permList = new ArrayList<AbstractStaffingHoursDataItem>();
		List<AbstractStaffingHoursDataItem> tempObjList = new ArrayList<AbstractStaffingHoursDataItem>();
		List<Long> tempIDList = new ArrayList<Long>();
		for (StaffingHoursSessionView staffingHoursSessionView : svList) {
			Long staffHrsDataItemTemp = staffingHoursSessionView.getTempDataItemId();
			AbstractStaffingHoursDataItem staffHrsDataItemLeafPerm = (AbstractStaffingHoursDataItem) staffingHoursSessionView.getPermDataItem();
			AbstractStaffingHoursDataItem staffHrsDataItemGrpPerm = (AbstractStaffingHoursDataItem) staffingHoursSessionView.getPermGroupDataItem();
			if (staffHrsDataItemTemp != null) {
				tempIDList.add(staffHrsDataItemTemp);
				continue;
			}
			else if (staffHrsDataItemLeafPerm != null) {
				permList.add(staffHrsDataItemLeafPerm);
				continue;
			}
			else if (staffHrsDataItemGrpPerm != null) {
				returnList.add(staffHrsDataItemGrpPerm);
				continue;

			}
		}

		// returnList already holds the group items and is extended with the permanent leaves and
		// then the temporary ones, which is why groups come first before ordering.
		return addValuesToStaffingHoursDataItems(permList, finSetList, timeincrement, dimsMap, sessionId, returnList, tempIDList, tempObjList, getSession());
	}

	/**
	 * Rebuilds temporary leaf items from their flat rows. If the getSession() session returns an
	 * item under StaffingPayTypeHoursDataItemPermDimId for the flat row's id, that instance is
	 * reused as is, so state held there wins over the flat row. Otherwise the item is recreated,
	 * filled from the flat row, saved under the flat row's id and read back.
	 */
	private List<AbstractStaffingHoursDataItem> beginUnFlattenProcess(List<Long> tempIDList, MeasureUnit timeincrement) {

		List<AbstractStaffingHoursDataItem> unFlattenedList = new ArrayList<AbstractStaffingHoursDataItem>();
		if (tempIDList.size() == 0 || tempIDList.isEmpty()) {
			return unFlattenedList;
		}
		FTEDivisorItemValueDAO fteDAO = getFteDivisorItemValueDAO();
		// The flat rows come from a separate short session that is closed before this loop, so
		// they are detached objects used only as a source of column values.
		List<StaffingHoursFlatDataItem> flatDataItems = getFlatDataItemsByIds(tempIDList);
		StaffingPayTypeHoursDataItem leafToReturn = null;
		for (StaffingHoursFlatDataItem flatDataItem : flatDataItems) {

			// Only rows with a leaf pay type and no pay type group are rebuilt as
			// StaffingPayTypeHoursDataItem leaves.
			if (flatDataItem.getShpiPayTypeId() != null && flatDataItem.getShgpPayTypeGroupId() == null) {
				Long newDataItemObjectId = flatDataItem.getObjectId();
				Long permObjectId = flatDataItem.getShpiObjectid();
				// A temporary leaf's id is its flat row's objectId, as saveOrUpdate sets it, so a
				// leaf saved earlier under this entity name is found by this get.
				leafToReturn = (StaffingPayTypeHoursDataItem) getSession().get("StaffingPayTypeHoursDataItemPermDimId", newDataItemObjectId);
				if (leafToReturn == null) {
					// get the entity dept jobcode payType and finSet
					leafToReturn = createNewStaffingPayTypeHoursDataItem(flatDataItem, fteDAO, timeincrement);
					// The forecast method, the hour values and the spread method are merged in
					// that order; see unFlattenFlatDataItem.
					leafToReturn = unFlattenFlatDataItem(leafToReturn, flatDataItem, timeincrement);
					// The id must be set before save so the item is stored under the flat row's
					// id, the key the lookup above uses on the next read.
					leafToReturn.setObjectId(newDataItemObjectId);
					Long id = (Long) getSession().save("StaffingPayTypeHoursDataItemPermDimId", leafToReturn);
					// LockMode.NONE asks for no database lock. The get that follows returns the
					// instance the session holds for that id, which is what goes into the result.
					getSession().lock("StaffingPayTypeHoursDataItemPermDimId", leafToReturn, LockMode.NONE);
					leafToReturn = (StaffingPayTypeHoursDataItem) getSession().get("StaffingPayTypeHoursDataItemPermDimId", newDataItemObjectId);
				}
			}
			unFlattenedList.add(leafToReturn);
		}

		return unFlattenedList;
	}

	/**
	 * Resolves the five leaf ids of the flat row to dimension objects through LongSessionUtil and
	 * builds a fresh leaf with StaffingPayTypeHoursDataItem.create. The leaf receives the FTE
	 * divisor item values of its data set for the time increment. The merge methods then overwrite
	 * its forecast method, hour values and spread method from the flat row.
	 */
	private StaffingPayTypeHoursDataItem createNewStaffingPayTypeHoursDataItem(StaffingHoursFlatDataItem flatDataItem, FTEDivisorItemValueDAO fteDAO,
	                MeasureUnit timeincrement) {
		Long entityId = flatDataItem.getShpiEntityId();
		Long departmentId = flatDataItem.getShpiDepartmentId();
		Long payTypeId = flatDataItem.getShpiPayTypeId();
		Long jobCodeId = flatDataItem.getShpiJobCodeId();
		Long dataSetId = flatDataItem.getShpiDataSetId();

		// look up the dimension objects by id
		Entity entity = (Entity) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY);
		DepartmentCode department = (DepartmentCode) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
		PayType payType = (PayType) LongSessionUtil.getDimensionObjectByIdAndType(payTypeId, DimensionsEnum.PAY_TYPE);
		JobCode jobCode = (JobCode) LongSessionUtil.getDimensionObjectByIdAndType(jobCodeId, DimensionsEnum.JOB_CODE);
		FinancialSet writableDataSet = (FinancialSet) LongSessionUtil.getDimensionObjectByIdAndType(dataSetId, DimensionsEnum.FINANCIAL_SET);
		// FTE divisor item values of the data set for the time increment
		List<FTEDivisorItemValue> fteList = fteDAO.getFTEDivisors(writableDataSet, timeincrement);
		return StaffingPayTypeHoursDataItem.create(writableDataSet, entity, department, jobCode, payType, fteList);
	}

	/**
	 * Copies each month's total hours, total salary and period date from the flat row into the
	 * hour value whose period falls in that calendar month, as Calendar sees it in the default
	 * time zone. A null column leaves the value's field null. For example, a value dated in March
	 * receives shpvMarTotHrs, shpvMarTotSal and shpvMarPeriodVal. The flat row has one slot per
	 * month, so two values in the same calendar month would both receive that month's columns.
	 */
	private StaffingPayTypeHoursDataItem mergeLeafValues(StaffingPayTypeHoursDataItem leafToReturn, StaffingHoursFlatDataItem flatDataItem) {
		Calendar cal = Calendar.getInstance();
		for (StaffingHoursItemValue staffingHoursItemValue : leafToReturn.getHourValues()) {
			if (staffingHoursItemValue instanceof StaffingPayTypeHoursItemValue) {
				StaffingPayTypeHoursItemValue staffVal = (StaffingPayTypeHoursItemValue) staffingHoursItemValue;
				Date thePeriod = staffVal.getPeriodValue();
				cal.setTime(thePeriod);
				int theMonth = cal.get(Calendar.MONTH);
				switch (theMonth) {
					case Calendar.JANUARY:
						staffVal.setTotalHoursValue(flatDataItem.getShpvJanTotHrs() != null ? flatDataItem.getShpvJanTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvJanTotSal() != null ? flatDataItem.getShpvJanTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvJanPeriodVal());
						break;
					case Calendar.FEBRUARY:
						staffVal.setTotalHoursValue(flatDataItem.getShpvFebTotHrs() != null ? flatDataItem.getShpvFebTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvFebTotSal() != null ? flatDataItem.getShpvFebTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvFebPeriodVal());
						break;
					case Calendar.MARCH:
						staffVal.setTotalHoursValue(flatDataItem.getShpvMarTotHrs() != null ? flatDataItem.getShpvMarTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvMarTotSal() != null ? flatDataItem.getShpvMarTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvMarPeriodVal());
						break;
					case Calendar.APRIL:
						staffVal.setTotalHoursValue(flatDataItem.getShpvAprTotHrs() != null ? flatDataItem.getShpvAprTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvAprTotSal() != null ? flatDataItem.getShpvAprTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvAprPeriodVal());
						break;
					case Calendar.MAY:
						staffVal.setTotalHoursValue(flatDataItem.getShpvMayTotHrs() != null ? flatDataItem.getShpvMayTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvMayTotSal() != null ? flatDataItem.getShpvMayTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvMayPeriodVal());
						break;
					case Calendar.JUNE:
						staffVal.setTotalHoursValue(flatDataItem.getShpvJunTotHrs() != null ? flatDataItem.getShpvJunTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvJunTotSal() != null ? flatDataItem.getShpvJunTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvJunPeriodVal());
						break;
					case Calendar.JULY:
						staffVal.setTotalHoursValue(flatDataItem.getShpvJulTotHrs() != null ? flatDataItem.getShpvJulTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvJulTotSal() != null ? flatDataItem.getShpvJulTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvJulPeriodVal());
						break;
					case Calendar.AUGUST:
						staffVal.setTotalHoursValue(flatDataItem.getShpvAugTotHrs() != null ? flatDataItem.getShpvAugTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvAugTotSal() != null ? flatDataItem.getShpvAugTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvAugPeriodVal());
						break;
					case Calendar.SEPTEMBER:
						staffVal.setTotalHoursValue(flatDataItem.getShpvSepTotHrs() != null ? flatDataItem.getShpvSepTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvSepTotSal() != null ? flatDataItem.getShpvSepTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvSepPeriodVal());
						break;
					case Calendar.OCTOBER:
						staffVal.setTotalHoursValue(flatDataItem.getShpvOctTotHrs() != null ? flatDataItem.getShpvOctTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvOctTotSal() != null ? flatDataItem.getShpvOctTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvOctPeriodVal());
						break;
					case Calendar.NOVEMBER:
						staffVal.setTotalHoursValue(flatDataItem.getShpvNovTotHrs() != null ? flatDataItem.getShpvNovTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvNovTotSal() != null ? flatDataItem.getShpvNovTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvNovPeriodVal());
						break;
					case Calendar.DECEMBER:
						staffVal.setTotalHoursValue(flatDataItem.getShpvDecTotHrs() != null ? flatDataItem.getShpvDecTotHrs().doubleValue() : null);
						staffVal.setTotalSalaryValue(flatDataItem.getShpvDecTotSal() != null ? flatDataItem.getShpvDecTotSal().doubleValue() : null);
						staffVal.setPeriodValue(flatDataItem.getShpvDecPeriodVal());
						break;
					default:
						logger.error("Invalid Month");
						break;
				}
			}
		}
		return leafToReturn;
	}

	/**
	 * The order matters. mergeForecastMethod reads the forecast values of the item as created
	 * before a case may replace the method. mergeSpreadMethod uses the item's budget to build
	 * DaysInMonth, Statistical and UserDefined spreads.
	 */
	private StaffingPayTypeHoursDataItem unFlattenFlatDataItem(StaffingPayTypeHoursDataItem leafToReturn, StaffingHoursFlatDataItem flatDataItem,
	                MeasureUnit timeincrement) {
		leafToReturn = mergeForecastMethod(leafToReturn, flatDataItem, timeincrement);
		leafToReturn = mergeLeafValues(leafToReturn, flatDataItem);
		leafToReturn = mergeSpreadMethod(leafToReturn, flatDataItem, timeincrement);
		return leafToReturn;
	}

	/**
	 * Rebuilds the spread method from the flat row's smp columns. DaysInMonth takes the budget's
	 * fiscal year, and Historical resolves smpSrcDataSetId1 as a DATA_SET budget. Statistical
	 * resolves department, statistic and statistic group ids and uses the item's own budget.
	 * UserDefined takes twelve monthly values with the budget's start period, and FTEDivisor is
	 * built around the leaf itself.
	 */
	private StaffingPayTypeHoursDataItem mergeSpreadMethod(StaffingPayTypeHoursDataItem leafToReturn, StaffingHoursFlatDataItem flatDataItem,
	                MeasureUnit timeincrement) {
		AbstractSpreadMethod abstractSpreadMethod = (AbstractSpreadMethod) leafToReturn.getSpreadMethod();

		// A row without a spread discriminator (an AnotherPayType spread stores only its object
		// id) gets the permanent spread method of that id back, which the commit keeps as well;
		// without an id the new item's spread method stays. An unknown value only logs and keeps
		// the existing spread method.
		if (flatDataItem.getSmpSpreadMethod() == null) {
			if (flatDataItem.getSmpObjectid() != null) {
				leafToReturn.setSpreadMethod((AbstractSpreadMethod) getSession().get("AbstractSpreadMethodPerm", flatDataItem.getSmpObjectid()));
			}
			return leafToReturn;
		}
		Integer spreadMethodDiscriminator = flatDataItem.getSmpSpreadMethod().intValue();

		switch (spreadMethodDiscriminator) {

			case DAYS_IN_MONTH_SM:
				DaysInMonth daysInMonth = new DaysInMonth(leafToReturn.getBudget().getFiscalYear(), timeincrement);
				leafToReturn.setSpreadMethod(daysInMonth);
				break;
			case EVENLY_SM:
				Evenly evenly = new Evenly();
				leafToReturn.setSpreadMethod(evenly);
				break;
			case HISTORICAL_SM:
				// The source id was stored from Historical.getAnother() by
				// flattenSpreadMethodParamAndVals, which stores null when there is none.
				Budget budget = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(flatDataItem.getSmpSrcDataSetId1(), DimensionsEnum.DATA_SET);
				Historical historical = new Historical(budget, timeincrement);
				leafToReturn.setSpreadMethod(historical);
				break;

			case STATISTICAL_SM:
				Long departmentId = flatDataItem.getSmpDepartmentId();
				Long statisticId = flatDataItem.getSmpStatisticId();
				Long statisticGrpId = flatDataItem.getSmpStatisticGroupId();
				DepartmentCode department = (DepartmentCode) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
				Statistic statistic = (Statistic) LongSessionUtil.getDimensionObjectByIdAndType(statisticId, DimensionsEnum.STATISTIC);
				// The statistic group id is looked up with DimensionsEnum.STATISTIC as its type,
				// as in the StatisticVolume case of mergeForecastMethod.
				StatisticCodeGroup statisticGroup = (StatisticCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(statisticGrpId, DimensionsEnum.STATISTIC);
				Budget financialSet;
				financialSet = leafToReturn.getBudget();
				Statistical statistical = new Statistical(department, statistic, statisticGroup, financialSet, timeincrement);
				leafToReturn.setSpreadMethod(statistical);
				break;
			case USER_DEFINED_SM:
				double[] vals = mergeUserDefinedValues(flatDataItem);
				UserDefined userDefined = new UserDefined(leafToReturn.getBudget().getStartPeriodValue(), timeincrement, vals);
				leafToReturn.setSpreadMethod(userDefined);
				break;
			case FTE_DIVISOR_SM:
				// FTEDivisor needs no stored parameters because it is built from the leaf, which
				// create received with the data set's FTE divisor item values.
				FTEDivisor fteDivisor = new FTEDivisor(leafToReturn);
				leafToReturn.setSpreadMethod(fteDivisor);
				break;
			default:
				logger.error("invalid spread method");
				break;
		}

		return leafToReturn;
	}

	/**
	 * Packs the twelve user-defined monthly values into an array ordered March through February:
	 * index 0 is March, 9 is December, 10 is January and 11 is February. mergeSpreadMethod passes
	 * this array to UserDefined together with the budget's start period and the time increment.
	 */
	private double[] mergeUserDefinedValues(StaffingHoursFlatDataItem flatDataItem) {
		double[] vals = new double[12];
		vals[0] = flatDataItem.getSmpvMarValue();
		vals[1] = flatDataItem.getSmpvAprValue();
		vals[2] = flatDataItem.getSmpvMayValue();
		vals[3] = flatDataItem.getSmpvJunValue();
		vals[4] = flatDataItem.getSmpvJulValue();
		vals[5] = flatDataItem.getSmpvAugValue();
		vals[6] = flatDataItem.getSmpvSepValue();
		vals[7] = flatDataItem.getSmpvOctValue();
		vals[8] = flatDataItem.getSmpvNovValue();
		vals[9] = flatDataItem.getSmpvDecValue();
		vals[10] = flatDataItem.getSmpvJanValue();
		vals[11] = flatDataItem.getSmpvFebValue();
		return vals;
	}

	/**
	 * Rebuilds the forecast method from the flat row's fmp columns and fills its monthly values.
	 * The values list is taken from the method the item has on entry, before any case replaces it,
	 * and that is the list mergeForecastMethodValues fills. DirectEntry keeps the method from
	 * create, while AnotherYear, MonthlyAverage and StatisticVolume are rebuilt from stored ids,
	 * indexes and percents. AnotherGLAccount, PayTypeDistribution and PercentHours are handed to
	 * logAndThrowAllianceException as unsupported.
	 */
	private StaffingPayTypeHoursDataItem mergeForecastMethod(StaffingPayTypeHoursDataItem leafToReturn, StaffingHoursFlatDataItem flatDataItem,
	                MeasureUnit timeincrement) {
		AbstractForecastMethod abstractForecastMethod = (AbstractForecastMethod) leafToReturn.getForecastMethod();
		List<ForecastMethodValue> forecastMethodValueList = abstractForecastMethod.getForecastMethodValues();
		// This discriminator has no null check, so every flat row read back must carry one.
		// flattenForecastMethodParamAndVals sets it for DirectEntry, AnotherYear, MonthlyAverage,
		// StatisticVolume and PayTypeDistribution.
		Integer forecastMethodDiscriminator = flatDataItem.getFmpForecastMethod().intValue();
		Budget anotherDataSet;
		Long percentChangeLong;
		AbstractPercentage percentChange;
		switch (forecastMethodDiscriminator) {

			case ANOTHER_GL_ACCOUNT_FM:

				AllianceExceptionHelper.logAndThrowAllianceException(new UnsupportedOperationException("The Forecast Method AnotherGLAccount is not complete"));
				break;
			case DIRECT_ENTRY_FM:
				leafToReturn = mergeForecastMethodValues(leafToReturn, forecastMethodValueList, flatDataItem);
				break;
			case ANOTHER_YEAR_FM:
				// The percent change is stored as a Long and unboxed for new BigDecimal, so the
				// column must be non-null for AnotherYear and MonthlyAverage rows. Only whole
				// numbers come back; for example, 5 becomes the Percentage of 5 with no fraction.
				anotherDataSet = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(flatDataItem.getFmpSrcDataSetId1(), DimensionsEnum.DATA_SET);
				percentChangeLong = flatDataItem.getFmpPercentChange();
				percentChange = Percentage.create(new BigDecimal(percentChangeLong));
				AnotherYear anotherYear = new AnotherYear(anotherDataSet, timeincrement, percentChange);
				leafToReturn.setForecastMethod(anotherYear);
				leafToReturn = mergeForecastMethodValues(leafToReturn, forecastMethodValueList, flatDataItem);
				break;
			case MONTHLY_AVERAGE_FM:
				anotherDataSet = (Budget) LongSessionUtil.getDimensionObjectByIdAndType(flatDataItem.getFmpSrcDataSetId1(), DimensionsEnum.DATA_SET);
				// Both month indexes are unboxed with intValue, so MonthlyAverage rows need both
				// columns; the flatten step stores them from getStart() and getEnd().
				int startMonthIdx = flatDataItem.getFmpStartMonthIndex().intValue();
				int endMonthIdx = flatDataItem.getFmpEndMonthIndex().intValue();
				percentChangeLong = flatDataItem.getFmpPercentChange();
				percentChange = Percentage.create(new BigDecimal(percentChangeLong));
				MonthlyAverage monthlyAverage = new MonthlyAverage(anotherDataSet, percentChange, timeincrement, startMonthIdx, endMonthIdx);
				leafToReturn.setForecastMethod(monthlyAverage);
				leafToReturn = mergeForecastMethodValues(leafToReturn, forecastMethodValueList, flatDataItem);

				break;

			case PAY_TYPE_DISTRIBUTION_FM:
				AllianceExceptionHelper.logAndThrowAllianceException(new UnsupportedOperationException("The Forecast Method PayTypeDistribution is not complete"));
				break;
			case PERCENT_HOURS_FM:
				AllianceExceptionHelper.logAndThrowAllianceException(new UnsupportedOperationException("The Forecast Method PercentHours is not complete"));
				break;
			case STATISTIC_VOLUME_FM:
				// The flatten step always stores the department and stores the statistic and group
				// ids only when present, so the last two lookups may receive null.
				Long departmentId = flatDataItem.getFmpDepartmentId();
				Long statisticId = flatDataItem.getFmpStatisticId();
				Long statisticGrpId = flatDataItem.getFmpStatisticGroupId();
				DepartmentCode department = (DepartmentCode) LongSessionUtil.getDimensionObjectByIdAndType(departmentId, DimensionsEnum.DEPARTMENT);
				Statistic statistic = (Statistic) LongSessionUtil.getDimensionObjectByIdAndType(statisticId, DimensionsEnum.STATISTIC);
				StatisticCodeGroup statisticGroup = (StatisticCodeGroup) LongSessionUtil.getDimensionObjectByIdAndType(statisticGrpId, DimensionsEnum.STATISTIC);
				StatisticVolume statisticVolume = new StatisticVolume(department, statistic, statisticGroup);
				leafToReturn.setForecastMethod(statisticVolume);
				leafToReturn = mergeForecastMethodValues(leafToReturn, forecastMethodValueList, flatDataItem);
				break;
			default:
				logger.error("invalid forecast method");
				break;
		}
		return leafToReturn;
	}

	/**
	 * For each forecast value, picks the flat row's columns for the value's calendar month: the
	 * parameter, the fixed value as persistent base, and the period date from the hour-value
	 * period column of that month. This gives forecast values the same period dates as the hour
	 * values. For example, a value dated in July gets fmpvJulValue, fmpvJulFixedValue and
	 * shpvJulPeriodVal.
	 */
	private StaffingPayTypeHoursDataItem mergeForecastMethodValues(StaffingPayTypeHoursDataItem leafToReturn, List<ForecastMethodValue> forecastMethodValueList,
	                StaffingHoursFlatDataItem flatDataItem) {
		Calendar cal = Calendar.getInstance();
		for (ForecastMethodValue forecastMethodValue : forecastMethodValueList) {

			Date thePeriod = forecastMethodValue.getPeriodValue();
			cal.setTime(thePeriod);
			int theMonth = cal.get(Calendar.MONTH);
			switch (theMonth) {
				case Calendar.JANUARY:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvJanValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvJanFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvJanPeriodVal());
					break;
				case Calendar.FEBRUARY:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvFebValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvFebFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvFebPeriodVal());
					break;
				case Calendar.MARCH:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvMarValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvMarFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvMarPeriodVal());
					break;
				case Calendar.APRIL:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvAprValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvAprFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvAprPeriodVal());
					break;
				case Calendar.MAY:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvMayValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvMayFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvMayPeriodVal());
					break;
				case Calendar.JUNE:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvJunValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvJunFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvJunPeriodVal());
					break;
				case Calendar.JULY:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvJulValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvJulFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvJulPeriodVal());
					break;
				case Calendar.AUGUST:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvAugValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvAugFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvAugPeriodVal());
					break;
				case Calendar.SEPTEMBER:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvSepValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvSepFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvSepPeriodVal());
					break;
				case Calendar.OCTOBER:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvOctValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvOctFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvOctPeriodVal());
					break;
				case Calendar.NOVEMBER:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvNovValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvNovFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvNovPeriodVal());
					break;
				case Calendar.DECEMBER:
					forecastMethodValue.setParameterValue(flatDataItem.getFmpvDecValue());
					forecastMethodValue.setPersistentBaseValue(flatDataItem.getFmpvDecFixedValue());
					forecastMethodValue.setPeriodValue(flatDataItem.getShpvDecPeriodVal());
					break;
				default:
					logger.error("Invalid Month");
					break;
			}
		}
		return leafToReturn;
	}

	/**
	 * Loads flat rows by id in a separate session with its own transaction. The transaction is
	 * committed after the list is read, the session is closed whatever happens, and the rows are
	 * detached on return. The WHERE clause is complete only with the IN fragment, so callers must
	 * pass a list isFilterable accepts; beginUnFlattenProcess returns early on an empty one.
	 */
	private List<StaffingHoursFlatDataItem> getFlatDataItemsByIds(List<Long> tempIDList) {

		Session shortSession = getNewSession();
		shortSession.beginTransaction();

		Map<String, List> resultParamMap = new HashMap<String, List>();
		String resultHql = "";

		StringBuffer sb = new StringBuffer();
		sb.append("from StaffingHoursFlatDataItem o where ");

		if (isFilterable(tempIDList)) {
			String inStatement = " o.objectId IN  (:objIds) ";
			// splitBigInStatement turns the IN template into the final fragment and records its
			// parameter lists in resultParamMap under the names they are bound with below.
			resultHql = HibernateQueryUtil.splitBigInStatement(tempIDList, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		Query query = shortSession.createQuery(sb.toString());

		// Each name recorded by splitBigInStatement is bound once with its own list.
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		@SuppressWarnings("unchecked")
		List<StaffingHoursFlatDataItem> flatDataItems = null;
		try {
			flatDataItems = query.list();
			shortSession.getTransaction().commit();
		}
		finally {
			shortSession.close();
		}

		return flatDataItems;
	}

	/**
	 * Attaches hour values to the permanent leaves and appends them, then rebuilds the temporary
	 * leaves and appends them, to tempAndPermList, which already holds the group items. For
	 * permanent leaves, all permanent values for the dims map and financial sets are loaded at
	 * once. They are arranged into a map keyed by entity, department, job code, pay type and data
	 * type, which assembleValuesIntoParams uses together with the FTE divisors per financial set.
	 */
	private List<AbstractStaffingHoursDataItem> addValuesToStaffingHoursDataItems(List permList, List<FinancialSet> finSetList, MeasureUnit timeIncrement,
	                Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, List<AbstractStaffingHoursDataItem> tempAndPermList, List<Long> tempIdList,
	                List<AbstractStaffingHoursDataItem> tempObjList, Session session) {

		Map<FinancialSet, List<FTEDivisorItemValue>> fteDivsMap = super.getFTEDivisorsMap(finSetList, timeIncrement);
		if (!permList.isEmpty()) {
			Set<StaffingPayTypeHoursItemValue> staffHrsDataItemValsPermSet = getStaffingHrsDataItemValuesUsingSuffix(finSetList, timeIncrement, dimsMap, PERM_SUFFIX,
			                sessionId, session, timeIncrement);
			Map<Entity, Map<DepartmentCode, Map<JobCode, Map<PayType, Map<DataType, List<StaffingPayTypeHoursItemValue>>>>>> staffPermMap = super.generateStaffingPayTypeHoursItemValueMap(new ArrayList<StaffingPayTypeHoursItemValue>(
			                staffHrsDataItemValsPermSet));

			assembleValuesIntoParams(permList, staffPermMap, finSetList, fteDivsMap);
			tempAndPermList.addAll(permList);
		}
		if (!tempIdList.isEmpty()) {
			tempObjList = beginUnFlattenProcess(tempIdList, timeIncrement);
			tempAndPermList.addAll(tempObjList);
		}
		return tempAndPermList;
	}

	/**
	 * Runs one value query per financial set, each limited to that set's data type and to its
	 * start-to-end periods at the given time increment. The results are merged in a LinkedHashSet,
	 * which keeps first-seen order and drops values equal to one already added. timeIncrement and
	 * increment are separate parameters, but the only caller passes the same unit for both.
	 */
	private Set<StaffingPayTypeHoursItemValue> getStaffingHrsDataItemValuesUsingSuffix(List<FinancialSet> financialSets, MeasureUnit timeIncrement,
	                Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String suffix, String sessionId, Session session, MeasureUnit increment) {
		Set<StaffingPayTypeHoursItemValue> statdivs = new LinkedHashSet<StaffingPayTypeHoursItemValue>();

		for (FinancialSet fs : financialSets) {
			DataType dt = fs.getType();
			AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			List<DataType> dataTypes = new ArrayList<DataType>();
			dataTypes.add(dt);
			List<StaffingPayTypeHoursItemValue> statValues = getStaffingHoursDataItemValueByParams(dataTypes, dimsMap, ats, suffix, sessionId, increment, session);
			statdivs.addAll(statValues);
		}
		return statdivs;
	}

	/**
	 * Builds HQL over the entity named StaffingPayTypeHoursItemValue plus the suffix, filtering by
	 * time granularity, the dims map lists, the data types and an inclusive period range. A
	 * dimension filter is added only when its list passes isFilterable, so an empty or absent list
	 * removes that filter rather than matching nothing. The query is created on hsession, the
	 * session passed in; the session the callback receives is not used for it.
	 */
	private List<StaffingPayTypeHoursItemValue> getStaffingHoursDataItemValueByParams(final List<DataType> dataTypes,
	                final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final AbsoluteTimeSelection timeSelection, final String tableSuffix,
	                final String sessionId, final MeasureUnit timeIncrement, final Session hsession) {

		final Date startDate = timeSelection.getStartDate();
		final Date endDate = timeSelection.getEndDate();
		final List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
		final List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = new StringBuffer();
				sb.append(" from StaffingPayTypeHoursItemValue");
				sb.append(tableSuffix);
				sb.append(" shliv ");
				sb.append(" where shliv.timeGranularity = :timeGranularity ");
				String inStatement = null;
				String resultHql = null;

				// add entity dimensions
				if (isFilterable(entitiesList)) {
					sb.append(" and  ");
					inStatement = " shliv.entityId IN  (:entitys) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entitiesList), inStatement, resultParamMap);
					sb.append(resultHql);
				}

				// add department dimensions
				if (isFilterable(departmentsList)) {
					sb.append(" and  ");
					inStatement = " shliv.departmentCodeId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(departmentsList), inStatement, resultParamMap);
					sb.append(resultHql);
				}
				// add job code dimension
				if (isFilterable(jobCodeList)) {
					sb.append(" and  ");
					inStatement = " shliv.jobId IN  (:jobcodes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(jobCodeList), inStatement, resultParamMap);
					sb.append(resultHql);
				}

				//add pay type
				if (isFilterable(payTypeList)) {
					sb.append(" and  ");
					inStatement = " shliv.payId IN  (:paytypes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(payTypeList), inStatement, resultParamMap);
					sb.append(resultHql);
				}

				//add data type
				if (isFilterable(dataTypes)) {
					sb.append(" and  ");
					inStatement = " shliv.dataTypeId IN  (:dataTypes) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement, resultParamMap);
					sb.append(resultHql);
				}

				// Both bounds are inclusive. setDate binds them as a date type without time of
				// day.
				sb.append(" and   shliv.periodValue >= :startingDate and shliv.periodValue <= :endingDate ");

				// Only the temporary value table is scoped to the session id.
				if (tableSuffix.equalsIgnoreCase(TEMP_SUFFIX)) {
					sb.append(" and   shliv.sessionId = :sessionId ");
				}

				// Rows come back sorted by coordinate, data type and period. The LinkedHashSet at
				// the end removes repeated rows while keeping this order.
				sb.append(" order by shliv.entityId, shliv.departmentCodeId, shliv.jobId, shliv.payId, shliv.dataTypeId, shliv.periodValue ");

				Query query = hsession.createQuery(sb.toString());

				query.setInteger("timeGranularity", timeIncrement.getId());
				query.setDate("startingDate", startDate);
				query.setDate("endingDate", endDate);

				if (tableSuffix.equalsIgnoreCase(TEMP_SUFFIX)) {
					query.setString("sessionId", sessionId);
				}

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				@SuppressWarnings("unchecked")
				List<StaffingPayTypeHoursItemValue> shlivs = query.list();
				return new ArrayList<StaffingPayTypeHoursItemValue>(new LinkedHashSet<StaffingPayTypeHoursItemValue>(shlivs));
			}
		});

	}

	/**
	 * Returns the object ids of this session's view rows that match the dims map and financial
	 * sets, optionally sorted and paged, using native SQL in a short session. Leaf pay types and
	 * pay type groups are matched by separate SELECTs joined with UNION ALL. An unusable entity,
	 * department, pay type or job code list returns an empty list before any query.
	 */
	@SuppressWarnings("unchecked")
	private List<Long> getSessionViewObjectIds(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String ascDescFlag,
	                FactDataDAO.SortOrder orderDescriptor, long startIndex, long batchSize, String sessionId, List<DimensionInterface[]> dimensionCombinations) {

		List<Long> objectIdsList = new ArrayList<Long>();

		Session shortSession = null;

		try {
			shortSession = getNewSession();

			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			if (!isFilterable(entitiesList)) {
				return objectIdsList;
			}
			if (!isFilterable(entitiesList)) {
				return objectIdsList;
			}

			if (!isFilterable(departmentsList) || !isFilterable(payTypeList) || !isFilterable(jobCodeList)) {
				return objectIdsList;
			}

			// getLeaves and getGroups split the selected pay types. Leaves filter pay_type_id and
			// groups filter pay_type_group_id, the columns initialize fills for leaf and group
			// rows respectively.
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
			List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String payTypeLeafResultHql = "";
			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";

			String entityStatement = " shsv.entity_id IN  (:entities) ";
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			//add pay type leaves dimension
			if (isFilterable(payTypeLeaves)) {
				String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
			}

			//add pay type groups dimensions
			if (isFilterable(payTypeGroups)) {
				String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
			}

			// add job code dimension
			if (isFilterable(jobCodeList)) {
				String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			// add department leaves dimensions
			if (isFilterable(departmentsList)) {
				String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			StringBuffer sb = new StringBuffer();
			sb.append(" select objectid from ");
			sb.append(" ( ");
			if (isFilterable(payTypeLeaves)) {
				sb.append(" select shsv.objectid,  ");
				sb.append(" shsv.entity_id,  ");
				sb.append(" shsv.department_id,  ");
				// Both branches expose their pay column under the same alias pt, so the two
				// SELECTs yield one column list for UNION ALL.
				sb.append(" shsv.pay_type_id as pt,  ");
				sb.append(" shsv.job_code_id,  ");
				sb.append(" shsv.data_set_id  ");
				sb.append(" from staffing_hours_session_view shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.session_Id = :sessionid ");
			}
			// UNION ALL is written only between two branches; with only groups selected, the group
			// SELECT stands alone.
			if (isFilterable(payTypeGroups)) {
				if (isFilterable(payTypeLeaves)) {
					sb.append("UNION ALL");
				}
				sb.append(" select shsv.objectid,  ");
				sb.append(" shsv.entity_id,  ");
				sb.append(" shsv.department_id,  ");
				sb.append(" shsv.pay_type_group_id as pt,  ");
				sb.append(" shsv.job_code_id,  ");
				sb.append(" shsv.data_set_id  ");
				sb.append(" from staffing_hours_session_view shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeGroupResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.session_Id = :sessionid ");
			}
			sb.append(" ) ");
			// The ORDER BY applies to the whole union. The direction is desc only when ascDescFlag
			// equals "desc" ignoring case; any other value, null included, sorts ascending.
			if (orderDescriptor != null) {
				sb.append(" order by ");
				sb.append(FactDataDAO.SortOrder.getStringColumnName(orderDescriptor));
				sb.append(" ");
				sb.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
			}
			logger.info("####" + sb.toString());
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// Paging is applied only when both values are zero or more, so passing -1 for both
			// returns every matching row; both values are narrowed to int.
			if (startIndex > -1 && batchSize > -1) {
				query.setFirstResult((int) startIndex);
				query.setMaxResults((int) batchSize);
			}
			// The dataSets list binds the FinancialSet objects themselves, and the session id is
			// bound as a plain parameter.
			query.setParameterList("dataSets", financialSets);
			query.setParameter("sessionid", sessionId);

			// Two row shapes are read: a bare BigDecimal per row, or an Object[] whose first
			// element is objectid. The first is chosen when startIndex is below batchSize or
			// paging is off. For example, startIndex 0 with batchSize 50 takes the BigDecimal
			// branch, while startIndex 100 with batchSize 50 takes the Object[] branch.
			if (startIndex < batchSize || (startIndex == -1 && batchSize == -1)) {
				List<BigDecimal> bigDecList = query.list();
				for (BigDecimal bigDecimal : bigDecList) {
					objectIdsList.add(bigDecimal.longValue());
				}
			}
			else {
				List<Object[]> bigDecList = query.list();
				for (Object[] o : bigDecList) {
					objectIdsList.add(((BigDecimal) o[0]).longValue());

				}
			}

		}
		catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get session_ids from staffing_hours_session_view table",
			                e));
		}
		finally {
			shortSession.close();
		}
		return objectIdsList;
	}

	/**
	 * Builds a row-value IN query that compares entity_id, department_id, job_code_id and
	 * pay_type_id against one (?, ?, ?, ?) group per combination. Parameters are numbered from 1
	 * across combinations in array order, so each array must hold exactly the entity, department,
	 * job code and pay type, in that order. For example, two combinations give eight parameters, 1
	 * to 4 for the first. No session or data set filter is added, and on an SQLException the stack
	 * trace is printed and the ids read so far are returned.
	 */
	private List<Long> testNewQuery(Session shortSession, List<DimensionInterface[]> dimensionCombinations) {

		List<Long> ids = new ArrayList<Long>();
		try {
			Connection conn = shortSession.connection();
			String sql = " select objectid from staffing_hours_session_view where ( entity_id , department_id , job_code_id , pay_type_id ) ";
			StringBuffer sb = new StringBuffer(sql);
			sb.append(" IN ");
			sb.append(" ( ");
			int counter = 1;
			for (int i = 0; i < dimensionCombinations.size(); i++) {
				sb.append(" ( ?, ?, ?, ? )," );
			}
			sb.append(" ) ");
			// The loop leaves a comma after the last group, so the text ends "( ?, ?, ?, ? ), )";
			// removing the last comma makes the IN list valid.
			int lastComma = sb.lastIndexOf(",");
			sb.deleteCharAt(lastComma);
			PreparedStatement ps = conn.prepareStatement(sb.toString());
			for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
				for (int i = 0; i < dimensionCombination.length; i++) {
					DimensionInterface dimensionInterface = dimensionCombination[i];
					Long id = ((Persistable) dimensionInterface).getObjectId();
					ps.setLong(counter, id);
					counter++;
				}

			}

			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
			ps.close();
			rs.close();
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		return ids;
	}

	@Override
	public Class getDomainClass() {
		return StaffingHoursSessionView.class;
	}

	/**
	 * Works in two steps. getSessionViewObjectIds fetches the matching ids in its own short
	 * session, then loadByIds loads the view entities inside a HibernateTemplate callback. No ids
	 * means an empty list without the second step.
	 */
	private List<StaffingHoursSessionView> getSessionViewObjByParams(final List<FinancialSet> financialSets,
	                final Map<DimensionsEnum, List<DimensionInterface>> dimsMap, final String ascDescFlag, final FactDataDAO.SortOrder orderDescriptor, final long startIndex,
	                final long batchSize, final String sessionId, Session hSession, Boolean getExisting, List<DimensionInterface[]> dimensionCombinations) {

		final List<Long> sessionViewObjIds = getSessionViewObjectIds(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId,
		                dimensionCombinations);

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<StaffingHoursSessionView> unsortedStaffSessionViews = new ArrayList<StaffingHoursSessionView>();
				if (!isFilterable(sessionViewObjIds)) {
					return unsortedStaffSessionViews;
				}

				unsortedStaffSessionViews = loadByIds(sessionViewObjIds);
				return unsortedStaffSessionViews;
			}
		});
	}

	/**
	 * Coordinate query like testNewQuery that also filters by session_id and data_set_id. Only the
	 * first financial set's id is bound, so rows of any other set in the list are not returned,
	 * and an empty list fails at get(0). For example, with 3 combinations the coordinates take
	 * parameters 1 to 12, the session id 13 and the data set id 14.
	 */
	@SuppressWarnings("unchecked")
	private List<Long> getSessionViewObjectIdsByCoordinates(List<FinancialSet> financialSets, String sessionId, List<DimensionInterface[]> dimensionCombinations) {

		List<Long> objectIdsList = new ArrayList<Long>();

		Session shortSession = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			shortSession = getNewSession();
			List<Long> ids = new ArrayList<Long>();
			Connection conn = shortSession.connection();
			String sql = " select objectid from staffing_hours_session_view where ( entity_id , department_id , job_code_id , pay_type_id ) ";
			StringBuffer sb = new StringBuffer(sql);
			sb.append(" IN ");
			sb.append(" ( ");
			int counter = 1;
			for (int i = 0; i < dimensionCombinations.size(); i++) {
				sb.append(" ( ?, ?, ?, ? )," );
			}
			sb.append(" ) ");
			sb.append(" and session_id = ? ");
			sb.append(" and data_set_id = ? ");
			// Removing the last comma still hits the IN list's trailing comma because the session
			// and data set conditions appended above contain none; a comma added after the IN list
			// would be removed instead.
			int lastComma = sb.lastIndexOf(",");
			sb.deleteCharAt(lastComma);
			ps = conn.prepareStatement(sb.toString());
			for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
				for (int i = 0; i < dimensionCombination.length; i++) {
					DimensionInterface dimensionInterface = dimensionCombination[i];
					Long id = ((Persistable) dimensionInterface).getObjectId();
					ps.setLong(counter, id);
					counter++;
				}

			}
			Long dataSetId = ((Persistable) financialSets.get(0)).getObjectId();
			ps.setString(counter++, sessionId);
			ps.setLong(counter++, dataSetId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
			ps.close();
			rs.close();
			objectIdsList.addAll(ids);
		}
		catch (SQLException e) {
			// SQL failures are wrapped with their cause and handed to
			// logAndThrowAllianceException. The finally block then closes the statement, the
			// result set and the short session.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get session_ids from staffing_hours_session_view table",
			                e));
		}
		finally {
			try {
				ps.close();
				rs.close();
				shortSession.close();
			}
			catch (SQLException e) {
				logger.error("could not close statements or recordset", e);
			}
		}
		return objectIdsList;
	}

	/**
	 * Loads the view rows for the ids found by coordinates, limited to this session and to rows
	 * not marked deleted, on hSession. The permanent leaf and its forecast method values are
	 * join-fetched with the rows. Because the query has joins but no SELECT clause, each result is
	 * an Object[] whose first element is the view, and a view repeats once per joined row. The
	 * HashSet removes the repeats and loses the order, which getDataByDataSet restores from the
	 * combinations.
	 */
	@SuppressWarnings("unchecked")
	private List<StaffingHoursSessionView> getSessionViewObjByParamsUsingCoordinates(List<FinancialSet> financialSets, final String sessionId, final Session hSession,
	                final List<DimensionInterface[]> dimensionCombinations) {
		final List<Long> sessionViewObjIds = getSessionViewObjectIdsByCoordinates(financialSets, sessionId, dimensionCombinations);

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<StaffingHoursSessionView> unsortedStaffSessionViews = new ArrayList<StaffingHoursSessionView>();
				if (!isFilterable(sessionViewObjIds)) {
					return unsortedStaffSessionViews;
				}

				StringBuffer sb = new StringBuffer();
				sb.append(" from StaffingHoursSessionView g ");
				sb.append(" left join fetch g.permDataItem p ");
				sb.append(" left join p.forecastMethod fm ");
				sb.append(" left join fetch fm.forecastMethodValues ");
				sb.append(" left join p.spreadMethod sm ");
				// 1=1 keeps the WHERE clause valid whatever conditions follow it.
				sb.append(" where 1=1 and ");
				sb.append(" g.sessionId =  :sessionid  and ");
				sb.append(" g.isDeleted = :isDeleted ");

				String inStatement = null;
				String resultHql = null;

				Map<String, List> resultParamMap = new HashMap<String, List>();

				if (isFilterable(sessionViewObjIds)) {
					sb.append(" and  ");
					inStatement = " g.objectId IN  (:objIds) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(sessionViewObjIds, inStatement, resultParamMap);
					sb.append(resultHql);
				}

				Query qry = hSession.createQuery(sb.toString());

				qry.setString("sessionid", sessionId);
				qry.setBoolean("isDeleted", false);
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						qry.setParameterList(param, resultParamMap.get(param));
					}
				}
				List<Object[]> staffingSessionViewResults = qry.list();
				for (Object[] staffingSessionViewResult : staffingSessionViewResults) {
					unsortedStaffSessionViews.add((StaffingHoursSessionView) staffingSessionViewResult[0]);
				}
				Set removeDups = new HashSet(unsortedStaffSessionViews);
				return new ArrayList(removeDups);
			}
		});
	}

	/**
	 * Converts one page of this session's view rows into coordinate arrays in the order entity,
	 * department, job, pay type or group. The paging, sort order and direction pass through to
	 * getSessionViewObjectIds. An unusable financial set list returns an empty list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                MeasureUnit timeIncrement, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
	                boolean onlyExtractGroup) {

		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();

		if (!isFilterable(financialSets)) {
			return retList; // return an empty list
		}

		List<StaffingHoursSessionView> isvList = getSessionViewObjByParams(financialSets, dimsMap, ascDescFlag, orderDescriptor, startIndex, batchSize, sessionId,
		                getSession(), false, null);

		for (StaffingHoursSessionView isv : isvList) {

			retList.add(extractCoordinateFromSessionView(isv));
		}
		return retList;
	}

	/**
	 * Data-type and time-selection based value reads are not supported by this class; calling this
	 * method always throws.
	 */
	@Override
	public List<StaffingPayTypeHoursItemValue> getData(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
	                Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
	                FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();

	}

	@Override
	public List<StaffingPayTypeHoursItemValue> getDataByDataType(FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement,
	                String sessionid) {
		// Per-data-type reads are unsupported too; values are loaded per financial set in
		// getStaffingHrsDataItemValuesUsingSuffix.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
	                Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
	                FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Counts the view rows getSessionViewObjectIds would return for the same inputs without paging
	 * or ordering, by wrapping the same leaf and group union in select count(*). Rows inserted by
	 * initialize have a null pay_type_id when they are groups and a null pay_type_group_id when
	 * they are leaves, so such a row matches at most one branch and is counted once. Returns 0
	 * when the entity, department, pay type or job code list is unusable.
	 */
	@Override
	public int getDimensionCoordinateCount(final List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
	                String sessionId) {
		Session session = null;
		BigDecimal retValue = null;
		try {
			session = getNewSession();

			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> payTypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);

			if (!isFilterable(entitiesList)) {
				return 0;
			}

			if (!isFilterable(departmentsList) || !isFilterable(payTypeList) || !isFilterable(jobCodeList)) {
				return 0;
			}
			List<DimensionInterface> payTypeLeaves = DimensionInterfaceUtil.getLeaves(payTypeList);
			List<DimensionInterface> payTypeGroups = DimensionInterfaceUtil.getGroups(payTypeList);
			Map<String, List> resultParamMap = new HashMap<String, List>();
			String payTypeLeafResultHql = "";
			String payTypeGroupResultHql = "";
			String jobCodeResultHql = "";
			String deptLeafResultHql = "";

			String entityStatement = " shsv.entity_id IN  (:entities) ";
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			//add pay type leaves dimension
			if (isFilterable(payTypeLeaves)) {
				String payTypeLeafStatement = " shsv.pay_type_id IN  (:payTypeLeaves) ";
				payTypeLeafResultHql = HibernateQueryUtil.splitBigInStatement(payTypeLeaves, payTypeLeafStatement, resultParamMap);
			}

			//add pay type groups dimensions
			if (isFilterable(payTypeGroups)) {
				String payTypeGroupStatement = " shsv.pay_type_group_id IN  (:payTypeGroups) ";
				payTypeGroupResultHql = HibernateQueryUtil.splitBigInStatement(payTypeGroups, payTypeGroupStatement, resultParamMap);
			}

			// add job code dimension
			if (isFilterable(jobCodeList)) {
				String jobCodeStatement = " shsv.job_code_id IN  (:jobCode) ";
				jobCodeResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeStatement, resultParamMap);
			}

			// add department leaves dimensions
			if (isFilterable(departmentsList)) {
				String deptLeafStatement = " shsv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentsList, deptLeafStatement, resultParamMap);
			}

			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) from ");
			sb.append(" ( ");

			sb.append(" select objectid from  ");
			sb.append(" (  ");

			if (isFilterable(payTypeLeaves)) {
				sb.append(" select shsv.objectid  ");
				sb.append(" from staffing_hours_session_view shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeLeafResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.session_Id = :sessionid ");
			}
			if (isFilterable(payTypeGroups)) {
				if (isFilterable(payTypeLeaves)) {
					sb.append("UNION ALL");
				}
				sb.append(" select shsv.objectid  ");
				sb.append(" from staffing_hours_session_view shsv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + payTypeGroupResultHql);
				sb.append(" and " + jobCodeResultHql);
				sb.append(" and  shsv.data_set_id in ( :dataSets ) ");
				sb.append(" and shsv.session_Id = :sessionid ");
			}
			sb.append(" ) ");

			sb.append(" ) ");
			SQLQuery query = session.createSQLQuery(sb.toString());
			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			query.setParameterList("dataSets", financialSets);
			query.setParameter("sessionid", sessionId);
			// The count comes back as a BigDecimal and is narrowed to int on return.
			retValue = (BigDecimal) query.uniqueResult();

		}
		catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			                "Could not get dimension coordinate count from inflation_session_view table", e));
		}
		finally {
			session.close();
		}
		return retValue.intValue();

	}

	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
	                String sessionId) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Fills the session view for sessionId with one row per permanent leaf item and per permanent
	 * group item that matches the selected entities, departments, job codes, pay types and
	 * financial sets. The work runs in a short session with its own transaction, and an empty pay
	 * type list returns without inserting. Database failures roll back and are handed to
	 * logAndThrowAllianceException. The coordinate reads of this class select from the session
	 * view, so it must run before them for the session.
	 */
	@Override
	public void initialize(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
	                String sessionId) {
		try {

			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> paytypeList = dimsMap.get(DimensionsEnum.PAY_TYPE);
			List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			Session hsession = null;
			if (paytypeList.size() == 0) {
				return;
			}
			// Leaf items come from STAFFING_HOURS_PARAM_ITEM and group items from
			// STAFF_HOURS_GROUP_PARAMETER. Each of the two lists decides whether its SELECT
			// becomes part of the insert.
			List<DimensionInterface> paytypeGroups = DimensionInterfaceUtil.getGroups(paytypeList);
			List<DimensionInterface> paytypeLeaves = DimensionInterfaceUtil.getLeaves(paytypeList);
			try {
				hsession = getNewSession();
				hsession.getTransaction().begin();
				insertIntoStaffHrsSessionViewSQL(entitiesList, departmentsList, jobCodeList, financialSets, paytypeGroups, paytypeLeaves, hsession, sessionId);
				if (hsession != null) {
					hsession.getTransaction().commit();
				}
			}
			catch (HibernateException e) {
				if (hsession != null) {
					hsession.getTransaction().rollback();
				}
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
				                "Could not initialize the staffing_hours_session_view table.", e));
			}
			finally {
				hsession.close();
			}

		}
		catch (HibernateException e) {
			// A HibernateException that escapes the inner handling is rethrown directly as
			// AllianceServerSidePagingException.
			throw new AllianceServerSidePagingException("Initialization of  global transaction failed", e);
		}

	}

	/**
	 * Calls STAFFING_HOURS_DATA_UTILS.clean_session_view with the session id and reads a status
	 * and an error text from out parameters 2 and 3. A negative status rolls back and reports the
	 * text. On success the short transaction commits and the session from getSession() is cleared,
	 * dropping everything it held, including rebuilt temporary leaves.
	 */
	@Override
	public void cleanSessionView(String sessionId) {

		Long startTime = (new Date()).getTime();
		Session hsession = null;
		CallableStatement callableStatement = null;

		logger.info("Cleaning Session View by sessionid " + sessionId);

		try {
			int result = 0;
			String error = null;
			hsession = getNewSession();
			hsession.getTransaction().begin();
			Connection jdbcConn = hsession.connection();
			callableStatement = jdbcConn.prepareCall("{call STAFFING_HOURS_DATA_UTILS.clean_session_view(?,?,?)}");
			callableStatement.setString(1, sessionId);
			callableStatement.registerOutParameter(2, Types.INTEGER);
			callableStatement.registerOutParameter(3, Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			// The procedure reports failure through a negative status rather than an SQLException,
			// so the status is checked here.
			if (result < 0) {
				hsession.getTransaction().rollback();
				logger.info(" procedure CLEAN_SESSION failed due to : " + error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
				                " procedure STAFFING_HOURS_DATA_UTILS.CLEAN_SESSION failed due to " + error));
			}
			if (hsession != null) {
				callableStatement.clearParameters();
				hsession.getTransaction().commit();
			}

			// clear L1 cache for our session
			getSession().clear();

			Long endTime = (new Date()).getTime();
			Long totalTime = endTime - startTime;
			logger.info("Clean Session Total Time = " + totalTime);
		}
		catch (HibernateException e) {

			if (hsession != null) {
				hsession.getTransaction().rollback();
			}
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed...", e));
		}
		catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Clean session failed...", e));
		}
		finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
				if (hsession != null) {
					hsession.close();
				}
			}
			catch (SQLException e) {
				logger.error(e);
			}
		}

	}

	/**
	 * Saves one edited item. An FTEDataItem is unwrapped to its hours item, and only
	 * StaffingPayTypeHoursDataItem leaves are written, through updateRowInSS in a new short
	 * session; any other type is not written.
	 */
	@Override
	public void saveOrUpdate(AbstractStaffingHoursDataItem obj, String sessionId) {
		Session shortSession = getNewSession();
		if (obj instanceof FTEDataItem) {
			FTEDataItem fteDataItem = (FTEDataItem) obj;
			AbstractStaffingHoursDataItem hoursDataItem = fteDataItem.getHoursDataItem();
			if (hoursDataItem instanceof StaffingPayTypeHoursDataItem) {
				StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem = (StaffingPayTypeHoursDataItem) hoursDataItem;
				updateRowInSS(staffingPayTypeHoursDataItem, shortSession, sessionId);
			}
		}
		else if (obj instanceof StaffingPayTypeHoursDataItem) {

			StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem = (StaffingPayTypeHoursDataItem) obj;
			updateRowInSS(staffingPayTypeHoursDataItem, shortSession, sessionId);
		}

	}

	/**
	 * Writes one leaf into the flat table and its session view row inside the short session's
	 * transaction; the leaf must already have an objectId. If a flat row exists for the
	 * coordinate, data set and session, its columns are refreshed from the leaf and the view's
	 * total hours are updated. Otherwise a new flat row is saved carrying the leaf's current id as
	 * its permanent id, and the view row is pointed at it through tempDataItemId. The leaf then
	 * takes the flat row's id and is saved into the getSession() session under it.
	 */
	private void updateRowInSS(StaffingPayTypeHoursDataItem staffingPayTypeHoursDataItem, Session shortSession, String sessionId) {
		try {

			Long objId = staffingPayTypeHoursDataItem.getObjectId();
			Long entityId = staffingPayTypeHoursDataItem.getEntityId();
			Long departId = staffingPayTypeHoursDataItem.getDepartmentCodeId();
			Long jobCodeId = staffingPayTypeHoursDataItem.getJobId();
			Long payTypeId = staffingPayTypeHoursDataItem.getPayId();
			Long dataSetId = staffingPayTypeHoursDataItem.getBudgetId();

			shortSession.getTransaction().begin();

			if (objId == null) {
				AllianceExceptionHelper.logAndThrowAllianceException(new UnsupportedOperationException());
			}
			else {
				// get row from SS with dims coordinate and sessionId
				// get row from PS with dims coordinate and sessionId
				StaffingHoursSessionView sessionView = getSessionViewByDims(shortSession, entityId, departId, jobCodeId, payTypeId, dataSetId, sessionId);
				// Both lookups use uniqueResult, so a second matching row for the same coordinate
				// and session makes Hibernate throw instead of picking one.
				StaffingHoursFlatDataItem flatDataItem = getFlatDataItembyDims(shortSession, entityId, departId, jobCodeId, payTypeId, dataSetId, sessionId);

				if (flatDataItem != null) {
					// update existing PS row w/ hier items from PS
					flatDataItem = flattenLeafDataItem(flatDataItem, staffingPayTypeHoursDataItem);

					// The view row's total is the sum of the leaf's monthly hours; see sumHours.
					Double sumOfHours = sumHours(staffingPayTypeHoursDataItem);
					// update tHours in session view
					sessionView.setTotalHours(sumOfHours);
					shortSession.update(sessionView);
					shortSession.update(flatDataItem);

				}
				else {
					// insert into PS table 
					flatDataItem = new StaffingHoursFlatDataItem();
					flatDataItem = flattenLeafDataItem(flatDataItem, staffingPayTypeHoursDataItem);
					// This must happen before the leaf's id is replaced with tempObjectId below;
					// otherwise the flat row would record its own id as the permanent one.
					flatDataItem.setShpiObjectid(staffingPayTypeHoursDataItem.getObjectId());
					flatDataItem.setSessionId(sessionId);
					Long tempObjectId = (Long) shortSession.save(flatDataItem);
					Double sumOfHours = sumHours(staffingPayTypeHoursDataItem);
					sessionView.setTotalHours(sumOfHours);
					sessionView.setTempDataItemId(tempObjectId);
					shortSession.update(sessionView);
					// get the objectId from flat item and save the temp staff hours data item into session
					staffingPayTypeHoursDataItem.setObjectId(tempObjectId);
					Long tempId = (Long) getSession().save("StaffingPayTypeHoursDataItemPermDimId", staffingPayTypeHoursDataItem);
					getSession().lock("StaffingPayTypeHoursDataItemPermDimId", staffingPayTypeHoursDataItem, LockMode.NONE);
					StaffingPayTypeHoursDataItem staffLeaf = (StaffingPayTypeHoursDataItem) getSession().get("StaffingPayTypeHoursDataItemPermDimId", tempObjectId);
				}
				shortSession.getTransaction().commit();

			}

		}
		catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			                "Could not saveOrUpdate single AbstractStaffingHoursDataItem", e));
			shortSession.getTransaction().rollback();
		}
		catch (Exception e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			                "Could not saveOrUpdate single AbstractStaffingHoursDataItem", e));
		}
		finally {
			shortSession.close();
		}

	}

	/**
	 * Finds the flat row for a leaf coordinate, data set and session through the shpi leaf
	 * columns, or null when none matches. sesionId is only a parameter label that must be spelled
	 * the same in the HQL text and in setString.
	 */
	private StaffingHoursFlatDataItem getFlatDataItembyDims(Session shortSession, Long entityId, Long departId, Long jobCodeId, Long payTypeId, Long dataSetId,
	                String sessionId) {

		String hql = new StringBuilder().append(" from StaffingHoursFlatDataItem o where ").append(" o.shpiEntityId = :eid and ").append(" o.shpiDepartmentId = :did and ")
		                .append(" o.shpiJobCodeId = :jid and ").append(" o.shpiPayTypeId = :pid and ").append(" o.shpiDataSetId = :dsid and ")
		                .append(" o.sessionId = :sesionId ").toString();
		Query qry = shortSession.createQuery(hql);
		qry.setLong("eid", entityId);
		qry.setLong("did", departId);
		qry.setLong("jid", jobCodeId);
		qry.setLong("pid", payTypeId);
		qry.setLong("dsid", dataSetId);
		qry.setString("sesionId", sessionId);
		return (StaffingHoursFlatDataItem) qry.uniqueResult();
	}

	/**
	 * Loads the session view row for the given dimension coordinate, data set and session.
	 */
	private StaffingHoursSessionView getSessionViewByDims(Session shortSession, Long entityId, Long departId, Long jobCodeId, Long payTypeId, Long dataSetId,
	                String sessionId) {
		// Matches on payTypeId, so only leaf view rows can be found here, never group rows;
		// returns null when none exists.
		String hql = new StringBuilder().append(" from StaffingHoursSessionView o where ").append(" o.entityId = :eid and ").append(" o.departmentCodeId = :did and ")
		                .append(" o.jobCodeId = :jid and ").append(" o.payTypeId = :pid and ").append(" o.budgetId = :dsid and ")
		                .append(" o.sessionId = :sesionId ").toString();
		Query qry = shortSession.createQuery(hql);
		qry.setLong("eid", entityId);
		qry.setLong("did", departId);
		qry.setLong("jid", jobCodeId);
		qry.setLong("pid", payTypeId);
		qry.setLong("dsid", dataSetId);
		qry.setString("sesionId", sessionId);
		return (StaffingHoursSessionView) qry.uniqueResult();
	}

	/**
	 * Saves a batch of edited items in one short session and transaction. A leaf with no objectId
	 * is new: its flat row gets a null permanent id, and a new session view row is saved pointing
	 * at the flat row through tempDataItemId with the leaf's total hours. A leaf with an id gets a
	 * new flat row that keeps that id as its permanent id; the leaf is re-keyed to the flat row's
	 * id and its view row is updated afterwards. Group items are not written, and every leaf is
	 * also saved into the getSession() session under its new id.
	 */
	@Override
	public void saveOrUpdate(List<AbstractStaffingHoursDataItem> tList, String sessionId) {
		if (!isFilterable(tList)) {
			return;
		}
		long startTime = (Calendar.getInstance().getTimeInMillis());
		StaffingHoursFlatDataItem flatDataItem = null;
		Map<StaffingPayTypeHoursDataItem, StaffingHoursFlatDataItem> existingMap = new HashMap<StaffingPayTypeHoursDataItem, StaffingHoursFlatDataItem>();
		List<StaffingHoursFlatDataItem> newFlatDataItems = new ArrayList<StaffingHoursFlatDataItem>();
		Session shortSession = getNewSession();
		try {
			shortSession.getTransaction().begin();

			for (AbstractStaffingHoursDataItem abstractStaffingHoursDataItem : tList) {
				flatDataItem = new StaffingHoursFlatDataItem();

				if (abstractStaffingHoursDataItem instanceof StaffingPayTypeHoursDataItem) {
					StaffingPayTypeHoursDataItem leafItem = (StaffingPayTypeHoursDataItem) abstractStaffingHoursDataItem;
					if (leafItem.getObjectId() == null) {
						Double sumOfHours = sumHours(leafItem);
						long startFlat = (Calendar.getInstance().getTimeInMillis());
						flatDataItem = flattenLeafDataItem(flatDataItem, leafItem);
						flatDataItem.setShpiObjectid(null);
						flatDataItem.setSessionId(sessionId);
						// save returns the flat row's generated id. It becomes the leaf's id in
						// the getSession() session and the view row's temporary id.
						Long tempObjectId = (Long) shortSession.save(flatDataItem);
						leafItem.setObjectId(tempObjectId);
						Long tempId = (Long) getSession().save("StaffingPayTypeHoursDataItemPermDimId", leafItem);
						getSession().lock("StaffingPayTypeHoursDataItemPermDimId", leafItem, LockMode.NONE);
						StaffingPayTypeHoursDataItem staffLeaf = (StaffingPayTypeHoursDataItem) getSession().get("StaffingPayTypeHoursDataItemPermDimId", tempObjectId);
						long endFlat = (Calendar.getInstance().getTimeInMillis());
						long totalFlat = endFlat - startFlat;
						StaffingHoursSessionView staffingHoursSessionView = new StaffingHoursSessionView();
						staffingHoursSessionView.setEntity(leafItem.getEntity());
						staffingHoursSessionView.setDepartmentCode(leafItem.getDepartmentCode());
						staffingHoursSessionView.setJobCode(leafItem.getJob());
						staffingHoursSessionView.setPayType(leafItem.getPay());
						staffingHoursSessionView.setBudget(leafItem.getBudget());
						staffingHoursSessionView.setIsPayTypeGroup(false);
						staffingHoursSessionView.setIsDeleted(false);
						staffingHoursSessionView.setPermDataItem(null);
						staffingHoursSessionView.setPermGroupDataItem(null);
						staffingHoursSessionView.setTempDataItemId(tempObjectId);
						staffingHoursSessionView.setSessionId(sessionId);
						staffingHoursSessionView.setTotalHours(sumOfHours);
						shortSession.save(staffingHoursSessionView);
						continue;
					}
					long startFlat = (Calendar.getInstance().getTimeInMillis());
					// flattenLeafDataItem copies the leaf's current, permanent id into
					// shpiObjectid before setObjectId below replaces it.
					flatDataItem = flattenLeafDataItem(flatDataItem, leafItem);
					flatDataItem.setSessionId(sessionId);
					Long tempObjectId = (Long) shortSession.save(flatDataItem);
					leafItem.setObjectId(tempObjectId);
					getSession().save("StaffingPayTypeHoursDataItemPermDimId", leafItem);
					getSession().lock("StaffingPayTypeHoursDataItemPermDimId", leafItem, LockMode.NONE);
					// Existing leaves are collected here so their view rows can be updated
					// together once every flat row has been saved.
					existingMap.put(leafItem, flatDataItem);
					long endFlat = (Calendar.getInstance().getTimeInMillis());
					long totalFlat = endFlat - startFlat;
					if (totalFlat > 0) {
						counter++;
					}

				}
				else if (abstractStaffingHoursDataItem instanceof StaffingPayGroupHoursDataItem) {

					StaffingPayGroupHoursDataItem groupItem = (StaffingPayGroupHoursDataItem) abstractStaffingHoursDataItem;
				}
			}
			// Runs after the loop because updateSessionViewTable needs the generated flat ids; it
			// also flushes the short session so those rows exist in the database before its JDBC
			// update.
			if (existingMap.size() > 0) {
				updateSessionViewTable(existingMap, shortSession, sessionId);
			}

			long startComit = (Calendar.getInstance().getTimeInMillis());
			if (shortSession != null) {
				shortSession.getTransaction().commit();
			}
			long endComit = (Calendar.getInstance().getTimeInMillis());
			long totCommit = endComit - startComit;
		}
		catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(" could not Save a list of data items ", e));
			shortSession.getTransaction().rollback();
		}
		finally {
			shortSession.close();
		}

		long endTime = (Calendar.getInstance().getTimeInMillis());
		long totalTime = endTime - startTime;
	}

	/**
	 * Reads the next value of data_seq through a native query; the cast requires the driver to
	 * return it as a BigDecimal.
	 */
	private Long getNextSeqValueFromDB(Session shortSession) {
		Query qry = shortSession.createSQLQuery(NEXT_SEQ_SQL);
		BigDecimal nextSeqVal = (BigDecimal) qry.uniqueResult();
		return nextSeqVal.longValue();
	}

	/**
	 * Points each listed leaf's session view row at its new flat row and stores its total hours.
	 * The row is matched on entity, department, job code, pay type, data set and session. The
	 * flush sends the pending flat-row inserts first, on the same connection the statement uses.
	 * sumHours never returns null, so parameter 2 is always bound.
	 */
	private void updateSessionViewTable(Map<StaffingPayTypeHoursDataItem, StaffingHoursFlatDataItem> existingMap, Session shortSession, String sessionId) {

		try {

			shortSession.flush();
			String sql = "update staffing_hours_session_view set TEMP_SHRSP_ID = ?, TOTAL_HOURS = ? where entity_id = ? and department_id = ? and job_code_id = ? " +
			                "and pay_type_id = ? and DATA_SET_ID = ? and session_id = ? ";
			Connection conn = shortSession.connection();
			PreparedStatement ps = conn.prepareStatement(sql);
			// one prepared statement for all data items, sent to the DB as a single batch
			Set<StaffingPayTypeHoursDataItem> keys = existingMap.keySet();
			for (StaffingPayTypeHoursDataItem key : keys) {
				Double sumOfHours = sumHours(key);
				Long tempId = existingMap.get(key).getObjectId();
				Long entityId = key.getEntityId();
				Long deptId = key.getDepartmentCodeId();
				Long jobCodeId = key.getJobId();
				Long payTypeId = key.getPayId();
				Long budgetId = key.getBudgetId();
				ps.setLong(1, tempId);
				if (sumOfHours != null) {
					ps.setDouble(2, sumOfHours);
				}
				ps.setLong(3, entityId);
				ps.setLong(4, deptId);
				ps.setLong(5, jobCodeId);
				ps.setLong(6, payTypeId);
				ps.setLong(7, budgetId);
				ps.setString(8, sessionId);
				ps.addBatch();
			}
			ps.executeBatch();
			ps.close();
		}
		catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
			                " could not update the session view table with existing data item temp ids ", e));
		}
	}

	/**
	 * Adds the total hours of every StaffingPayTypeHoursItemValue of the leaf, starting from 0 and
	 * skipping nulls, so a leaf with no values yields 0.0 rather than null. For example, values
	 * 8.0, null and 4.5 give 12.5.
	 */
	private Double sumHours(StaffingPayTypeHoursDataItem leafItem) {
		Double sumOfHours = new Double(0);
		List<StaffingHoursItemValue> vals = leafItem.getHourValues();
		for (StaffingHoursItemValue val : vals) {
			if (val instanceof StaffingPayTypeHoursItemValue) {
				StaffingPayTypeHoursItemValue realVal = (StaffingPayTypeHoursItemValue) val;
				Double hoursVal = realVal.getTotalHoursValue();
				if (hoursVal != null) {
					sumOfHours = sumOfHours + hoursVal;
				}
			}
		}
		return sumOfHours;
	}

	/**
	 * Finds, in a list, the view row for a flat row's coordinate and returns the first match or
	 * null. A leaf view row must match the flat row's leaf pay type id and a group view row its
	 * pay type group id. Both kinds must also match entity, department, job code and the budget's
	 * data set id.
	 */
	private StaffingHoursSessionView findSessionView(List<StaffingHoursSessionView> existingStaffingHoursSessionViewList, StaffingPayTypeHoursDataItem leafItem,
	                StaffingHoursFlatDataItem fdi) {
		// for each sv try to find the correct sv for the leaf's dims
		StaffingHoursSessionView foundSV = null;
		for (StaffingHoursSessionView shsv : existingStaffingHoursSessionViewList) {
			if (!shsv.getIsPayTypeGroup()) {
				if (shsv.getEntityId().equals(fdi.getShpiEntityId()) && shsv.getDepartmentCodeId().equals(fdi.getShpiDepartmentId())
				                && shsv.getJobCodeId().equals(fdi.getShpiJobCodeId()) && shsv.getPayTypeId().equals(fdi.getShpiPayTypeId())
				                && ((Persistable) shsv.getBudget()).getObjectId().equals(fdi.getShpiDataSetId())) {
					foundSV = shsv;
					break;
				}
			}
			else {
				if (shsv.getEntityId().equals(fdi.getShpiEntityId()) && shsv.getDepartmentCodeId().equals(fdi.getShpiDepartmentId())
				                && shsv.getJobCodeId().equals(fdi.getShpiJobCodeId()) && shsv.getPayTypeGroupId().equals(fdi.getShgpPayTypeGroupId())
				                && ((Persistable) shsv.getBudget()).getObjectId().equals(fdi.getShpiDataSetId())) {
					foundSV = shsv;
					break;
				}
			}
		}
		return foundSV;
	}

	/**
	 * Copies a leaf into a flat row: its current objectId, the ids of its entity, department, job,
	 * pay type and budget, its time granularity, and the ids of its forecast and spread methods.
	 * It then fills the forecast, spread and monthly value columns. Every one of those references
	 * is dereferenced, so the leaf must have all of them set.
	 */
	private StaffingHoursFlatDataItem flattenLeafDataItem(StaffingHoursFlatDataItem flatDataItem, StaffingPayTypeHoursDataItem leafItem) {
		flatDataItem.setShpiObjectid(leafItem.getObjectId());
		flatDataItem.setShpiEntityId(leafItem.getEntity().getObjectId());
		flatDataItem.setShpiDepartmentId(leafItem.getDepartmentCode().getObjectId());
		flatDataItem.setShpiJobCodeId(leafItem.getJob().getObjectId());
		flatDataItem.setShpiPayTypeId(leafItem.getPay().getObjectId());
		flatDataItem.setShpiDataSetId(((Persistable) leafItem.getBudget()).getObjectId());
		flatDataItem.setShpiTimeIncrement((long) leafItem.getTimeGranularity().intValue());
		flatDataItem.setShpiForecastMethodId(((AbstractForecastMethod) leafItem.getForecastMethod()).getObjectId());
		flatDataItem.setShpiSpreadMethodId(((AbstractSpreadMethod) leafItem.getSpreadMethod()).getObjectId());

		flatDataItem = flattenForecastMethodParamAndVals(leafItem, flatDataItem);
		flatDataItem = flattenSpreadMethodParamAndVals(leafItem, flatDataItem);
		flatDataItem = flattenDataItemVals(leafItem, flatDataItem);

		return flatDataItem;
	}

	/**
	 * Inverse of mergeLeafValues: each hour value's hours, salary and period date go into the
	 * columns of its calendar month. A later value in the same month overwrites an earlier one,
	 * and a month with no value keeps whatever the flat row already held.
	 */
	private StaffingHoursFlatDataItem flattenDataItemVals(StaffingPayTypeHoursDataItem leafItem, StaffingHoursFlatDataItem flatDataItem) {
		for (StaffingHoursItemValue staffingHoursItemValue : leafItem.getHourValues()) {
			if (staffingHoursItemValue instanceof StaffingPayTypeHoursItemValue) {
				StaffingPayTypeHoursItemValue staffVal = (StaffingPayTypeHoursItemValue) staffingHoursItemValue;
				Date thePeriod = staffVal.getPeriodValue();
				Calendar cal = Calendar.getInstance();
				cal.setTime(thePeriod);
				int theMonth = cal.get(Calendar.MONTH);
				switch (theMonth) {
					case Calendar.JANUARY:
						flatDataItem.setShpvJanTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvJanTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvJanPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.FEBRUARY:
						flatDataItem.setShpvFebTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvFebTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvFebPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.MARCH:
						flatDataItem.setShpvMarTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvMarTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvMarPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.APRIL:
						flatDataItem.setShpvAprTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvAprTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvAprPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.MAY:
						flatDataItem.setShpvMayTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvMayTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvMayPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.JUNE:
						flatDataItem.setShpvJunTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvJunTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvJunPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.JULY:
						flatDataItem.setShpvJulTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvJulTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvJulPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.AUGUST:
						flatDataItem.setShpvAugTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvAugTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvAugPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.SEPTEMBER:
						flatDataItem.setShpvSepTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvSepTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvSepPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.OCTOBER:
						flatDataItem.setShpvOctTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvOctTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvOctPeriodVal(staffVal.getPeriodValue());
						break;
					case Calendar.NOVEMBER:
						flatDataItem.setShpvNovTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvNovTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvNovPeriodVal(staffVal.getPeriodValue());
						break;

					case Calendar.DECEMBER:
						flatDataItem.setShpvDecTotHrs(staffVal.getTotalHoursValue() != null ? staffVal.getTotalHoursValue().doubleValue() : null);
						flatDataItem.setShpvDecTotSal(staffVal.getTotalSalaryValue() != null ? staffVal.getTotalSalaryValue().doubleValue() : null);
						flatDataItem.setShpvDecPeriodVal(staffVal.getPeriodValue());
						break;
					default:
						logger.error("Invalid Month");
						break;
				}
			}
		}
		return flatDataItem;
	}

	/**
	 * Stores the spread method as its object id plus, for recognized types, a discriminator and
	 * parameters. Evenly, DaysInMonth and FTEDivisor store only the discriminator, because
	 * mergeSpreadMethod rebuilds them from the leaf's budget, the time increment or the leaf
	 * itself. UserDefined stores twelve monthly values, Statistical three optional ids and
	 * Historical the source data set id. Types matched by none of these branches, AnotherPayType
	 * among them, get no discriminator and are read back by object id.
	 */
	private StaffingHoursFlatDataItem flattenSpreadMethodParamAndVals(StaffingPayTypeHoursDataItem leafItem, StaffingHoursFlatDataItem flatDataItem) {
		AbstractSpreadMethod asm = (AbstractSpreadMethod) leafItem.getSpreadMethod();
		// For AnotherPayType only the object id is stored and no discriminator is set, so
		// mergeSpreadMethod reads the permanent spread method of that id back.
		flatDataItem.setSmpObjectid(asm.getObjectId());
		if (asm instanceof Evenly) {
			flatDataItem.setSmpSpreadMethod((long) EVENLY_SM);

		}
		else if (asm instanceof UserDefined) {
			UserDefined userDefined = (UserDefined) asm;
			flatDataItem.setSmpSpreadMethod((long) USER_DEFINED_SM);
			Set<SpreadMethodValue> spreadMethodValues = userDefined.getUserDefinedParameters();
			// Each value lands in the column of its calendar month, so values are placed by date
			// and not by their order in the set.
			for (SpreadMethodValue spreadMethodValue : spreadMethodValues) {
				Date thePeriod = spreadMethodValue.getPeriodValue();
				Calendar cal = Calendar.getInstance();
				cal.setTime(thePeriod);
				int theMonth = cal.get(Calendar.MONTH);
				switch (theMonth) {
					case Calendar.JANUARY:
						flatDataItem.setSmpvJanValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.FEBRUARY:
						flatDataItem.setSmpvFebValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.MARCH:
						flatDataItem.setSmpvMarValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.APRIL:
						flatDataItem.setSmpvAprValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.MAY:
						flatDataItem.setSmpvMayValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.JUNE:
						flatDataItem.setSmpvJunValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.JULY:
						flatDataItem.setSmpvJulValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.AUGUST:
						flatDataItem.setSmpvAugValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.SEPTEMBER:
						flatDataItem.setSmpvSepValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.OCTOBER:
						flatDataItem.setSmpvOctValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.NOVEMBER:
						flatDataItem.setSmpvNovValue(spreadMethodValue.getParameterValue());
						break;
					case Calendar.DECEMBER:
						flatDataItem.setSmpvDecValue(spreadMethodValue.getParameterValue());
						break;
					default:
						logger.error("Invalid Month");
						break;
				}
			}
		}
		else if (asm instanceof AnotherPayType) {
			// nothing is flattened for AnotherPayType
		}
		else if (asm instanceof Statistical) {
			Statistical statistical = (Statistical) asm;
			flatDataItem.setSmpSpreadMethod((long) STATISTICAL_SM);
			flatDataItem.setSmpDepartmentId(statistical.getDepartmentCode() != null ? statistical.getDepartmentCode().getObjectId() : null);
			flatDataItem.setSmpStatisticId(statistical.getStatistic() != null ? statistical.getStatistic().getObjectId() : null);
			flatDataItem.setSmpStatisticGroupId(statistical.getStatisticCodeGroup() != null ? statistical.getStatisticCodeGroup().getObjectId() : null);
		}
		else if (asm instanceof Historical) {
			Historical historical = (Historical) asm;
			flatDataItem.setSmpSpreadMethod((long) HISTORICAL_SM);
			flatDataItem.setSmpSrcDataSetId1(((Persistable) historical.getAnother()) != null ? ((Persistable) historical.getAnother()).getObjectId() : null);
		}
		else if (asm instanceof DaysInMonth) {
			flatDataItem.setSmpSpreadMethod((long) DAYS_IN_MONTH_SM);
		}
		else if (asm instanceof FTEDivisor) {
			flatDataItem.setSmpSpreadMethod((long) FTE_DIVISOR_SM);
		}
		return flatDataItem;
	}

	/**
	 * Stores the forecast method: its object id, the parameter and fixed value of each monthly
	 * value, then a discriminator and type-specific parameters. fmpvForecastMethodParamId is set
	 * on every pass, so the last value's method id remains. Fixed values are read with
	 * doubleValue, so each must be non-null. AnotherGLAccount and PercentHours throw
	 * UnsupportedOperationException, and every caller flattens before saving, so no flat row is
	 * saved for them.
	 */
	private StaffingHoursFlatDataItem flattenForecastMethodParamAndVals(StaffingPayTypeHoursDataItem leafItem, StaffingHoursFlatDataItem flatDataItem) {
		AbstractForecastMethod afm = (AbstractForecastMethod) leafItem.getForecastMethod();
		flatDataItem.setFmpObjectid(afm.getObjectId());
		List<ForecastMethodValue> forecastMethodValues = afm.getForecastMethodValues();

		for (ForecastMethodValue forecastMethodValue : forecastMethodValues) {

			flatDataItem.setFmpvForecastMethodParamId(forecastMethodValue.getForecastMethod().getObjectId());
			Date thePeriod = forecastMethodValue.getPeriodValue();
			Calendar cal = Calendar.getInstance();
			cal.setTime(thePeriod);
			int theMonth = cal.get(Calendar.MONTH);
			switch (theMonth) {
				case Calendar.JANUARY:
					flatDataItem.setFmpvJanValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvJanFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.FEBRUARY:
					flatDataItem.setFmpvFebValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvFebFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.MARCH:
					flatDataItem.setFmpvMarValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvMarFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.APRIL:
					flatDataItem.setFmpvAprValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvAprFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.MAY:
					flatDataItem.setFmpvMayValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvMayFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.JUNE:
					flatDataItem.setFmpvJunValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvJunFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.JULY:
					flatDataItem.setFmpvJulValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvJulFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.AUGUST:
					flatDataItem.setFmpvAugValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvAugFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.SEPTEMBER:
					flatDataItem.setFmpvSepValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvSepFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.OCTOBER:
					flatDataItem.setFmpvOctValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvOctFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.NOVEMBER:
					flatDataItem.setFmpvNovValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvNovFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				case Calendar.DECEMBER:
					flatDataItem.setFmpvDecValue(forecastMethodValue.getParameterValue());
					flatDataItem.setFmpvDecFixedValue(forecastMethodValue.getFixedValue().doubleValue());
					break;
				default:
					logger.error("Invalid Month");
					break;
			}
		}
		if (afm instanceof DirectEntry) {
			flatDataItem.setFmpForecastMethod((long) DIRECT_ENTRY_FM);
		}
		else if (afm instanceof AnotherYear) {
			AnotherYear anotherYear = (AnotherYear) afm;
			flatDataItem.setFmpForecastMethod((long) ANOTHER_YEAR_FM);
			// The percent is stored as a long, so any fraction from getPct() is lost;
			// mergeForecastMethod turns the stored whole number back into a Percentage.
			flatDataItem.setFmpPercentChange(anotherYear.getPct().longValue());
			flatDataItem.setFmpSrcDataSetId1(((Persistable) anotherYear.getAnotherBudget()).getObjectId());
		}
		else if (afm instanceof MonthlyAverage) {
			MonthlyAverage monthlyAverage = (MonthlyAverage) afm;
			flatDataItem.setFmpForecastMethod((long) MONTHLY_AVERAGE_FM);
			flatDataItem.setFmpSrcDataSetId1(((Persistable) monthlyAverage.getAnotherBudget()).getObjectId());
			flatDataItem.setFmpEndMonthIndex((long) monthlyAverage.getEnd());
			flatDataItem.setFmpPercentChange((monthlyAverage.getPct()).longValue());
			flatDataItem.setFmpStartMonthIndex((long) monthlyAverage.getStart());
		}
		else if (afm instanceof StatisticVolume) {
			StatisticVolume statVol = (StatisticVolume) afm;
			flatDataItem.setFmpForecastMethod((long) STATISTIC_VOLUME_FM);
			// The department is dereferenced unconditionally, so a StatisticVolume must have one;
			// the statistic and statistic group are optional.
			flatDataItem.setFmpDepartmentId(statVol.getDepartmentCode().getObjectId());
			if (statVol.getStatistic() != null) {
				flatDataItem.setFmpStatisticId(statVol.getStatistic().getObjectId());
			}
			if (statVol.getStatisticGroup() != null) {
				flatDataItem.setFmpStatisticGroupId(statVol.getStatisticGroup().getObjectId());
			}
		}
		else if (afm instanceof PayTypeDistribution) {
			flatDataItem.setFmpForecastMethod((long) PAY_TYPE_DISTRIBUTION_FM);

		}
		else if (afm instanceof AnotherGLAccount) {
			throw new UnsupportedOperationException();

		}
		else if (afm instanceof PercentHours) {
			throw new UnsupportedOperationException();
		}
		return flatDataItem;
	}

	/**
	 * Marks the session view rows of one item as deleted instead of removing them, in a short
	 * session and transaction; an item without an objectId is ignored. The rows are found with the
	 * item's entity, department, job code, pay code and budget and without paging, so every leaf
	 * or group row of that coordinate in the session is marked.
	 */
	@Override
	public void delete(AbstractStaffingHoursDataItem obj, String sessionId) {
		if (obj.getObjectId() != null) {
			Session hSession = null;
			try {
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getBudget());
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromInflationDataItem(obj);
				hSession = getNewSession();
				hSession.getTransaction().begin();
				List<StaffingHoursSessionView> isvList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1L, -1L, sessionId, getSession(), false,
				                null);

				for (StaffingHoursSessionView isv : isvList) {
					isv.setIsDeleted(true);
					hSession.update(isv);
				}
				if (hSession != null) {
					hSession.getTransaction().commit();
				}
			}
			catch (HibernateException e) {
				logger.error(e);
				hSession.getTransaction().rollback();
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
			}
			finally {
				hSession.close();
			}
		}

	}

	/**
	 * Builds a dims map with one element per dimension from the item's own coordinate; the pay
	 * slot holds getPayCode().
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromInflationDataItem(AbstractStaffingHoursDataItem obj) {
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>();

		entityList.add(obj.getEntity());
		deptList.add(obj.getDepartmentCode());
		jobCodeList.add(obj.getJob());
		payTypeList.add(obj.getPayCode());

		return buildDimsMap(entityList, deptList, jobCodeList, payTypeList);
	}

	/**
	 * The lists are put into the map as given, so later changes to them show in the map.
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(List<DimensionInterface> entityList, List<DimensionInterface> depList,
	                List<DimensionInterface> jobCodeList, List<DimensionInterface> payTypeList) {
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();

		dimsMap.put(DimensionsEnum.ENTITY, entityList);
		dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
		dimsMap.put(DimensionsEnum.JOB_CODE, jobCodeList);
		dimsMap.put(DimensionsEnum.PAY_TYPE, payTypeList);
		return dimsMap;
	}

	/**
	 * Marks the view rows of several items as deleted in one transaction. It collects the distinct
	 * budgets and dimensions of all items and loads the view rows for their full cross product.
	 * Each row is keyed by the data item it refers to: the temporary item, else the permanent
	 * leaf, else the permanent group. Only rows whose item equals one in tList with a non-null
	 * objectId are marked. For example, items (E1,D1) and (E2,D2) also load rows for (E1,D2) and
	 * (E2,D1), but those rows are not marked.
	 */
	@Override
	public void delete(List<AbstractStaffingHoursDataItem> tList, String sessionId) {
		Session shortHSession = getNewSession();
		shortHSession.getTransaction().begin();

		List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
		Set<FinancialSet> finSetSet = new HashSet<FinancialSet>();
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> depSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> payTypeSet = new HashSet<DimensionInterface>();

		for (AbstractStaffingHoursDataItem staffingHoursDataItem : tList) {
			finSetSet.add(staffingHoursDataItem.getBudget());
			entitySet.add(staffingHoursDataItem.getEntity());
			depSet.add(staffingHoursDataItem.getDepartmentCode());
			jobCodeSet.add(staffingHoursDataItem.getJob());
			payTypeSet.add(staffingHoursDataItem.getPayCode());
		}
		finSetList.addAll(finSetSet);
		entityList.addAll(entitySet);
		depList.addAll(depSet);
		jobCodeList.addAll(jobCodeSet);
		payTypeList.addAll(payTypeSet);

		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(entityList, depList, jobCodeList, payTypeList);

		List<StaffingHoursSessionView> inflSVList = getSessionViewObjByParams(finSetList, dimsMap, null, null, -1L, -1L, sessionId, shortHSession, false, null);

		Map<AbstractStaffingHoursDataItem, StaffingHoursSessionView> retTempPermMap = new HashMap<AbstractStaffingHoursDataItem, StaffingHoursSessionView>();

		for (StaffingHoursSessionView inflSV : inflSVList) {
			// A row with a temporary object is keyed by that item, so the permanent item behind it
			// is not matched by the lookup below.
			if (!inflSV.hasTempObject()) {
				if (inflSV.getPermDataItem() != null) {
					retTempPermMap.put((AbstractStaffingHoursDataItem) inflSV.getPermDataItem(), inflSV);
				}
				else {
					retTempPermMap.put((AbstractStaffingHoursDataItem) inflSV.getPermGroupDataItem(), inflSV);
				}
			}
			else if (inflSV.hasTempObject()) {
				retTempPermMap.put((AbstractStaffingHoursDataItem) inflSV.getTempDataItem(), inflSV);
			}
		}

		try {
			for (AbstractStaffingHoursDataItem ai : tList) {
				if (ai.getObjectId() != null && retTempPermMap.get(ai) != null) {
					StaffingHoursSessionView isv = retTempPermMap.get(ai);
					isv.setIsDeleted(true);
					shortHSession.update(isv);
				}

			}
			shortHSession.getTransaction().commit();
		}
		catch (HibernateException e) {
			shortHSession.getTransaction().rollback();
			logger.info(e.getMessage());
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
		}
		finally {
			shortHSession.close();
		}

	}

	/**
	 * Publishes the session's changes by calling STAFFING_HOURS_DATA_UTILS.COMMIT_CHANGES through
	 * a callable statement with three parameters: the session id in, a status and an error text
	 * out. A negative status becomes a message naming the matching FactDataDAO error code, or
	 * UNEXPECTED_ERROR_CODE for an unlisted one, followed by the procedure's text. Any exception
	 * rolls the short transaction back. On success the getSession() session is cleared, so it
	 * holds nothing loaded before the commit.
	 */
	@Override
	public void commitChanges(String sessionId) {

		logger.info("commiting the changes..." + sessionId);
		CallableStatement callableStatement = null;
		Session shortSession = getNewSession();
		shortSession.getTransaction().begin();

		try {

			Connection conn = shortSession.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, "STAFFING_HOURS_DATA_UTILS.COMMIT_CHANGES", 3);
			int result = 0;
			String error = null;
			List<Object> params = new ArrayList<Object>();
			params.add(sessionId);
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(2, Types.INTEGER);
			callableStatement.registerOutParameter(3, Types.VARCHAR);
			callableStatement.executeUpdate();
			result = callableStatement.getInt(2);
			error = callableStatement.getString(3);
			if (result < 0) {
				StringBuffer errMsg = new StringBuffer();
				errMsg.append(" Procedure COMMIT_CHANGES failed due to : ");
				// For example, a status equal to FactDataDAO.INSERT_ERROR_CODE yields " Procedure
				// COMMIT_CHANGES failed due to :  INSERT_ERROR_CODE " followed by the procedure's
				// error text.
				switch (result) {
					case FactDataDAO.UNEXPECTED_ERROR_CODE:
						errMsg.append(" UNEXPECTED_ERROR_CODE ");
						break;

					case FactDataDAO.DELETE_ERROR_CODE:
						errMsg.append(" DELETE_ERROR_CODE ");
						break;

					case FactDataDAO.INSERT_ERROR_CODE:
						errMsg.append(" INSERT_ERROR_CODE ");
						break;

					case FactDataDAO.UPDATE_ERROR_CODE:
						errMsg.append(" UPDATE_ERROR_CODE ");
						break;
					case FactDataDAO.DELETE_TEMP_ERROR_CODE:
						errMsg.append(" DELETE_TEMP_ERROR_CODE ");
						break;
					default:
						errMsg.append(" UNEXPECTED_ERROR_CODE ");
						break;
				}

				errMsg.append(error);
				AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(errMsg.toString()));
			}
			callableStatement.clearParameters();
			if (shortSession != null) {
				shortSession.getTransaction().commit();
			}

			// clear L1 cache for our session
			getSession().clear();
			logger.debug(" procedure COMMIT_CHANGES finished successfully ");
		}
		catch (Exception e) {
			shortSession.getTransaction().rollback();
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(e));
		}
		finally {
			try {
				if (callableStatement != null) {
					callableStatement.close();
				}
				if (shortSession != null) {
					shortSession.close();
				}
			}
			catch (Exception e) {
				logger.error(e);
			}

		}
	}

	@Override
	public void delete(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId, boolean shouldDeleteFromTemp) {
		// Bulk deletion by financial sets and dims map is not supported by this class.
		throw new UnsupportedOperationException();
	}

	/**
	 * Detaches the item and each of its hour values from the session returned by getSession(), so
	 * that session no longer tracks changes to them. The values are evicted one by one as well, so
	 * none of them stays attached whatever the mapping's cascade settings.
	 */
	@Override
	public void evict(AbstractStaffingHoursDataItem staffingHoursDataItem) {
		getSession().evict(staffingHoursDataItem);
		List<StaffingHoursItemValue> staffingHoursItemValues = staffingHoursDataItem.getHourValues();
		if (staffingHoursItemValues != null && !staffingHoursItemValues.isEmpty()) {
			for (StaffingHoursItemValue staffingHoursItemValue : staffingHoursItemValues) {
				getSession().evict(staffingHoursItemValue);

			}
		}

	}

	@Override
	public void evict(List<AbstractStaffingHoursDataItem> staffingHoursDataItems) {
		for (AbstractStaffingHoursDataItem staffingHoursDataItem : staffingHoursDataItems) {
			evict(staffingHoursDataItem);
		}
	}

	/**
	 * Builds the same four-slot coordinate used for dimension combinations: entity, department,
	 * job code, then the pay type, or the pay type group for a row whose pay type id is null.
	 */
	private DimensionInterface[] extractCoordinateFromSessionView(StaffingHoursSessionView staffingHoursSessionView) {

		DimensionInterface[] coordinate = new DimensionInterface[4];
		// entity
		coordinate[0] = staffingHoursSessionView.getEntity();
		// department
		coordinate[1] = staffingHoursSessionView.getDepartmentCode();
		// job
		coordinate[2] = staffingHoursSessionView.getJobCode();
		// pay type
		if (staffingHoursSessionView.getPayTypeId() != null) {

			coordinate[3] = staffingHoursSessionView.getPayType();
		}
		else {
			coordinate[3] = staffingHoursSessionView.getPayTypeGroup();
		}

		return coordinate;
	}

	/**
	 * Builds one INSERT ... SELECT. The group select is included only when groups are given and is
	 * joined to the leaf select by UNION ALL. Both selects share the :datasets parameter; the
	 * outer insert select adds :sessionid.
	 */
	private void insertIntoStaffHrsSessionViewSQL(List<DimensionInterface> entitiesList, List<DimensionInterface> departmentsList, List<DimensionInterface> jobCodeList,
	                List<FinancialSet> financialSets, List<DimensionInterface> paytypeGroups, List<DimensionInterface> paytypeLeaves, Session hsession, String sessionId) {

		// sb now holds the INSERT ... SELECT ... FROM ( prefix; the group SELECT, the leaf SELECT
		// and the closing parenthesis are appended below. Group and leaf filters use different
		// parameter names, entitieGrps against entities and so on, so both sets of IN lists can
		// share one resultParamMap and be bound together.
		StringBuffer sb = getInsertSQLForStaffHrsSessionViewSQL();
		String entityGrpStatement = "";
		String departmentGrpStatement = "";
		String jobCodeIdGrpStatement = "";
		String payTypeGroupIdGrpStatement = "";
		String entityStatement = "";
		String departmentStatement = "";
		String jobCodeIdStatement = "";
		String payTypeStatement = "";
		String entityResultHQL = "";
		String departmentResultHQL = "";
		String jobCodeIdResultHQL = "";
		String payTypeIdResultHQL = "";
		String payTypeGroupIdResultHQL = "";

		Map<String, List> resultParamMap = new HashMap<String, List>();

		// add entities dimensions
		entityGrpStatement = " shgp.ENTITY_ID IN  (:entitieGrps) ";
		departmentGrpStatement = " shgp.DEPARTMENT_ID IN  ( :departmentGrps  ) ";
		jobCodeIdGrpStatement = " shgp.JOB_CODE_ID IN ( :jobCodeGrps  ) ";

		// The group SELECT is added only when pay type groups are selected. Its entity, department
		// and job code fragments are built from the same lists as the leaf SELECT's.
		if (isFilterable(paytypeGroups)) {
			payTypeGroupIdGrpStatement = " shgp.PAY_TYPE_GROUP_ID IN ( :payTypeGrps  ) ";
			sb.append(getSelectSQLForStaffHrsGrpPrm());

			entityResultHQL = HibernateQueryUtil.splitBigInStatement(entitiesList, entityGrpStatement, resultParamMap);

			// add department  dimensions
			departmentResultHQL = HibernateQueryUtil.splitBigInStatement(departmentsList, departmentGrpStatement, resultParamMap);

			// add job code dimensions
			jobCodeIdResultHQL = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeIdGrpStatement, resultParamMap);

			// add pay type group dimensions
			if (isFilterable(paytypeGroups)) {
				payTypeGroupIdResultHQL = HibernateQueryUtil.splitBigInStatement(paytypeGroups, payTypeGroupIdGrpStatement, resultParamMap);
				sb.append(" AND " + payTypeGroupIdResultHQL);
			}

			// Each fragment is joined with AND onto the SELECT's where 1=1.
			sb.append(" AND " + entityResultHQL + " AND " + departmentResultHQL + " AND " + jobCodeIdResultHQL + " AND " + payTypeGroupIdResultHQL + " AND " +
			                " shgp.DATA_SET_ID IN ( :datasets  ) ");

		}

		// add entities dimensions
		entityStatement = " shpi.ENTITY_ID IN  (:entities) ";
		// add department dimensions
		departmentStatement = " shpi.DEPARTMENT_ID IN ( :departments  ) ";
		// add job code dimension
		jobCodeIdStatement = " shpi.JOB_CODE_ID IN  ( :jobcodes  ) ";
		payTypeStatement = " shpi.PAY_TYPE_ID IN (  :payTypes ) ";

		// Without leaf pay types the leaf SELECT is left out and only group rows are inserted;
		// UNION ALL is written only when a group SELECT comes before it.
		if (isFilterable(paytypeLeaves)) {
			entityResultHQL = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			// add department  dimensions
			departmentResultHQL = HibernateQueryUtil.splitBigInStatement(departmentsList, departmentStatement, resultParamMap);

			// add job code dimensions
			jobCodeIdResultHQL = HibernateQueryUtil.splitBigInStatement(jobCodeList, jobCodeIdStatement, resultParamMap);

			if (isFilterable(paytypeGroups)) {
				sb.append(" UNION ALL ");
			}
			sb.append(getSelectSQLForStaffHrsPrmItem());
			// add pay type leaf dimensions
			if (isFilterable(paytypeLeaves)) {
				payTypeIdResultHQL = HibernateQueryUtil.splitBigInStatement(paytypeLeaves, payTypeStatement, resultParamMap);
				sb.append(" AND " + payTypeIdResultHQL);
			}

			sb.append(" AND " + entityResultHQL + " AND " + departmentResultHQL + " AND " + jobCodeIdResultHQL + " AND " + payTypeIdResultHQL + " AND " +
			                " shpi.DATA_SET_ID IN ( :datasets  ) ");
		}

		// Closes the FROM ( opened by getInsertSQLForStaffHrsSessionViewSQL.
		sb.append(" ) ");
		SQLQuery query = hsession.createSQLQuery(sb.toString());
		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		query.setParameterList("datasets", financialSets);
		query.setString("sessionid", sessionId);
		// A single executeUpdate inserts all rows, inside the transaction the caller began on
		// hsession.
		query.executeUpdate();

	}

	/**
	 * Starts the statement with the column list of STAFFING_HOURS_SESSION_VIEW and an outer SELECT
	 * that takes a fresh data_seq value per row, then the inner columns, then :sessionid as
	 * SESSION_ID. The mapping is positional: OBJECTID gets the sequence value, PERM_SHRSP_ID gets
	 * LEAFID, PERM_SHRSG_ID gets GROUPID and IS_GROUP gets IS_GROUP_VAL. Adding a column therefore
	 * means changing this builder and both inner SELECT builders together.
	 */
	private StringBuffer getInsertSQLForStaffHrsSessionViewSQL() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" INSERT INTO STAFFING_HOURS_SESSION_VIEW(OBJECTID, PERM_SHRSP_ID,PERM_SHRSG_ID,ENTITY_ID, ");
		sqlBuffer.append(" DEPARTMENT_ID, JOB_CODE_ID,IS_GROUP,PAY_TYPE_GROUP_ID,PAY_TYPE_ID, DATA_SET_ID,  ");
		sqlBuffer.append(" IS_DELETED, SESSION_ID) ");
		sqlBuffer.append(" SELECT DATA_SEQ.NEXTVAL as SESSION_VIEW_OBJECTID ," +
		                "LEAFID, GROUPID, ENTITY_ID," +
		                "DEPARTMENT_ID, " +
		                "JOB_CODE_ID,IS_GROUP_VAL, PAY_TYPE_GROUP_ID, PAY_TYPE_ID," +
		                "DATA_SET_ID,IS_DELETED,:sessionid ");
		sqlBuffer.append(" FROM ( ");
		return sqlBuffer;

	}

	/**
	 * Group SELECT: GROUPID is the group parameter's id, LEAFID and PAY_TYPE_ID are null,
	 * IS_GROUP_VAL is 'T' and IS_DELETED is 'F'. The trailing where 1=1 lets every filter be
	 * appended with AND.
	 */
	private StringBuffer getSelectSQLForStaffHrsGrpPrm() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" SELECT OBJECTID, null as LEAFID, shgp.OBJECTID as GROUPID , shgp.ENTITY_ID,  ");
		sqlBuffer.append(" shgp.DEPARTMENT_ID, shgp.JOB_CODE_ID,'T' as IS_GROUP_VAL,shgp.PAY_TYPE_GROUP_ID, ");
		sqlBuffer.append(" null as PAY_TYPE_ID, shgp.DATA_SET_ID,'F' as IS_DELETED ");
		sqlBuffer.append(" FROM  STAFF_HOURS_GROUP_PARAMETER shgp ");
		sqlBuffer.append(" where 1=1 ");
		return sqlBuffer;
	}

	/**
	 * Leaf SELECT with the same column order as the group SELECT, as UNION ALL requires: LEAFID is
	 * the leaf parameter's id, GROUPID and PAY_TYPE_GROUP_ID are null, and IS_GROUP_VAL is 'F'.
	 */
	private StringBuffer getSelectSQLForStaffHrsPrmItem() {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append("  SELECT OBJECTID, shpi.OBJECTID as LEAFID, null as GROUPID," +
		                "shpi.ENTITY_ID,shpi.DEPARTMENT_ID,shpi.JOB_CODE_ID,  ");
		sqlBuffer.append(" 'F' as IS_GROUP_VAL,null as PAY_TYPE_GROUP_ID, shpi.PAY_TYPE_ID,shpi.DATA_SET_ID, 'F' as IS_DELETED ");
		sqlBuffer.append(" from  STAFFING_HOURS_PARAM_ITEM shpi ");
		sqlBuffer.append(" where 1=1 ");
		return sqlBuffer;

	}
}

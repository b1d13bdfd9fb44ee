/*
 * Builds and serves the catalogues of time selections that a time selector can offer: absolute
 * periods (days, weeks, bi-weeks, semi-months, months, quarters, fiscal quarters, years and fiscal
 * years) over the configured start and end years, relative periods, and aggregation levels. The
 * catalogues are static maps shared by every instance. The constructor and reinit fill them
 * through TimeSelectionUtil, using year, fiscal-month and semi-monthly settings read from the
 * SystemTimeDAO. Callers then list selections by increment and mode, resolve one from its
 * colon-separated key, or hand interval, label and fiscal-date work to TimeSelectionUtil. The maps
 * must be assigned through the static setters before an instance is built, because filling and
 * clearing work on the lists held in them.
 */
package com.renmevel.rules.helper;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.AggregateTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;
import com.renmevel.rules.domain.TimeSelection;
import com.renmevel.system.time.SystemTimeDAO;
import com.renmevel.util.TimeSelectionUtil;
import com.renmevel.workflow.toolkit.Utility;
import com.domainlanguage.time.TimeInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * 
 * Helper for Absolute and Relative TimeSelections
 *
 */
public class TimeSelectionHelperImpl implements TimeSelectionHelper {

    static { 
        // Runs once when the class is loaded, before the first instance is constructed.
        TimeSelectionVO.init(); 
    }
    private static Logger log = Logger.getLogger(TimeSelectionHelperImpl.class
            .getName());
    /** Return spec for the selections which are relative to system date. */
    private static Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector;

    /**
     * Relative selections for selectors that accept several periods; this map is chosen over the
     * single-selector one whenever a multi flag is true.
     */
    private static Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector;
    
    /** Return spec for the selections which are aggregates. */
    private static Map<MeasureUnit, List<AggregateTimeSelection>> aggregationLevelMapForSingleSelector;

    /**
     * Aggregation levels for multi-period selectors; getTimeSelectionByKey resolves aggregate keys
     * only against this map.
     */
    private static Map<MeasureUnit, List<AggregateTimeSelection>> aggregationLevelMapForMultipleSelector;

    /** Return values for each kind of time selector */
    private static Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector;

    /**
     * Supplies the start and end years, fiscal month indexes and semi-monthly start day that every
     * initializer reads.
     */
    private SystemTimeDAO sysTimeDAO;

    /**
     * Constructor. Initializes private fields which only need to be loaded
     * once.
     */
    public TimeSelectionHelperImpl(SystemTimeDAO sysTimeDAO) {
        // Assigned before the initializers below because each of them reads its settings through
        // this DAO.
        this.sysTimeDAO = sysTimeDAO;

        // Since the maps are static, each new instance runs these fills against the same shared
        // lists; unlike reinit, the constructor does not clear the lists first.
        initializeAbsoluteDayValues();
        initializeAbsoluteWeekValues();
        initializeAbsoluteBiWeeklyValues();
        initializeAbsoluteSemiMonthlyValues();
        initializeAbsoluteMonthValues();
        initializeAbsoluteQuarterValues();
        initializeAbsoluteFiscalQuarterValues();
        initializeAbsoluteYearValues();
        initializeAbsoluteFiscalYearValues();
        initializeRelativeDayValuesForSingleSelector();
        initializeRelativeDayValuesForMultiSelector();
        initializeRelativeSemiMonthValuesForSingleSelector();
        initializeRelativeSemiMonthValuesForMultiSelector();
        initializeRelativeMonthValuesForSingleSelector();
        initializeRelativeMonthValuesForMultiSelector();
    }

    @Override
    public void reinit() {
    	sysTimeDAO = sysTimeDAO;
    	// The DAO's cached settings are dropped before any list is rebuilt, so the lists built
    	// below use whatever the DAO supplies after the clear.
    	sysTimeDAO.clearSystemTimeSettingMap();
        
        // reset all values that are loaded initially
        absoluteValueMapForSelector.get(MeasureUnit.DAY)
                .clear();
        // Each list is cleared and then refilled in place. get must return a non-null list for
        // every unit named here, or clear throws NullPointerException. The aggregation maps are
        // not reset by this method.
        initializeAbsoluteDayValues();
        absoluteValueMapForSelector.get(MeasureUnit.WEEK)
                .clear();
        initializeAbsoluteWeekValues();
        absoluteValueMapForSelector.get(MeasureUnit.BI_WEEKLY)
                .clear();
        initializeAbsoluteBiWeeklyValues();
        absoluteValueMapForSelector.get(MeasureUnit.SEMI_MONTHLY)
                .clear();
        initializeAbsoluteSemiMonthlyValues();
        absoluteValueMapForSelector.get(MeasureUnit.MONTH)
                .clear();
        initializeAbsoluteMonthValues();
        absoluteValueMapForSelector.get(MeasureUnit.QUARTER)
                .clear();
        initializeAbsoluteQuarterValues();
        absoluteValueMapForSelector.get(MeasureUnit.FISCAL_QUARTER)
                .clear();
        initializeAbsoluteFiscalQuarterValues();
        absoluteValueMapForSelector.get(MeasureUnit.YEAR)
                .clear();
        initializeAbsoluteYearValues();
        absoluteValueMapForSelector.get(MeasureUnit.FISCAL_YEAR)
                .clear();
        initializeAbsoluteFiscalYearValues();
        relativePeriodMapForSingleSelector.get(MeasureUnit.DAY)
                .clear();
        initializeRelativeDayValuesForSingleSelector();
        relativePeriodMapForMultiSelector.get(MeasureUnit.DAY)
                .clear();
        initializeRelativeDayValuesForMultiSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.SEMI_MONTHLY)
                .clear();
        initializeRelativeSemiMonthValuesForSingleSelector();
        relativePeriodMapForMultiSelector.get(MeasureUnit.SEMI_MONTHLY)
                .clear();
        initializeRelativeSemiMonthValuesForMultiSelector();
        relativePeriodMapForSingleSelector.get(MeasureUnit.MONTH)
                .clear();
        initializeRelativeMonthValuesForSingleSelector();
        relativePeriodMapForMultiSelector.get(MeasureUnit.MONTH)
                .clear();
        initializeRelativeMonthValuesForMultiSelector();
    }

    /**
     * Inner helper method
     * 
     * @param timeIncrement
     * @param multiFlag
     * @return
     */
    private static List<RelativeTimeSelection> getRelativePeriods(
            MeasureUnit timeIncrement, boolean multiFlag) {
        // Returns null when the chosen map has no entry for the increment.
        if (multiFlag)
            return relativePeriodMapForMultiSelector.get(timeIncrement);
        return relativePeriodMapForSingleSelector.get(timeIncrement);
    }

    /**
     * Returns relevant time-aggregation levels given context of time selector
     * with given time increment
     * 
     * @param timeIncrement
     * @param isMultiple
     * @param isRelative
     * @return
     */
    public List<AggregateTimeSelection> getTimeAggregationLevels(
            MeasureUnit timeIncrement, boolean isMultiple, boolean isRelative) {

        // Absolute selectors have no aggregation levels, so they get null regardless of
        // isMultiple; relative ones also get null when the map lacks the increment.
        if (isRelative) {
            if (isMultiple) {
                return aggregationLevelMapForMultipleSelector.get(timeIncrement);
            } else {
                return aggregationLevelMapForSingleSelector.get(timeIncrement);
            }
        }
        return null;
    }

    /**
     * 
     * Returns list of DimensionInterface elements which are relevant to the
     * specified context
     * 
     * @param timeIncrement
     * @param isMultiple
     * @param isRelative
     * @return
     */
    @Override
    public List<DimensionInterface> getAvailableTimeSelections(
            MeasureUnit timeIncrement, boolean isMultiple, boolean isRelative) {

        // A new list is built on each call, but its elements are the shared objects from the
        // static maps.
        List<DimensionInterface> timeSelectionList = new ArrayList<DimensionInterface>();

        if (isRelative) {

            List<RelativeTimeSelection> rtiList = getRelativePeriods(
                    timeIncrement, isMultiple);
            for (RelativeTimeSelection rti : rtiList) {
                // The helper reference is written onto a shared instance, so a selection holds
                // whichever helper listed it last.
                rti.setTimeSelectionHelper(this); // Adds helper reference
                timeSelectionList.add(rti);
            }

            List<AggregateTimeSelection> tagiList = getTimeAggregationLevels(
                    timeIncrement, isMultiple, isRelative);
            if (tagiList != null) {
                for (AggregateTimeSelection tagi : tagiList) {
                    tagi.setTimeSelectionHelper(this);
                    timeSelectionList.add(tagi);
                }
            }

        } else {
            // Absolute selections are added without setting a helper reference, unlike relative
            // and aggregate ones.
            List<AbsoluteTimeSelection> atsList = absoluteValueMapForSelector
                    .get(timeIncrement);
            timeSelectionList.addAll(atsList);
        }
        return timeSelectionList;
    }

    /**
     * 
     * Returns list of DimensionInterface elements which are relevant to the
     * specified context
     * 
     * @param timeIncrement
     * @param isMultiple
     * @param isRelative
     * @param startDate
     * @return
     */
    @Override
    public List<DimensionInterface> getAvailableTimeSelections(
            MeasureUnit timeIncrement, boolean isMultiple, boolean isRelative,
            Date startDate) {

        // A null start date falls back to the lists built by the constructor or reinit.
        if (startDate == null) {
            log.info(getClass().getCanonicalName().toString()
                    + ": START DATE is null "
                    + "in method - getAvailableTimeSelections");
            return getAvailableTimeSelections(timeIncrement, isMultiple,
                    isRelative);
        }

        List<DimensionInterface> timeSelectionList = new ArrayList<DimensionInterface>();

        if (isRelative) {

            List<RelativeTimeSelection> rtiList = getRelativePeriods(
                    timeIncrement, isMultiple);
            for (RelativeTimeSelection rti : rtiList) {
                rti.setTimeSelectionHelper(this); // Adds helper reference
                timeSelectionList.add(rti);
            }

            List<AggregateTimeSelection> tagiList = getTimeAggregationLevels(
                    timeIncrement, isMultiple, isRelative);
            if (tagiList != null) {
                for (AggregateTimeSelection tagi : tagiList) {
                    tagi.setTimeSelectionHelper(this);
                    timeSelectionList.add(tagi);
                }
            }

        } else {

            // WEEK and BI_WEEKLY lists are rebuilt from startDate, and SEMI_MONTHLY is rebuilt
            // from the global start. The rebuilds go through the shared static map, so later calls
            // also see them. Other increments use their list as it was built.
            switch (timeIncrement) {
            case WEEK:
                initializeAbsoluteWeekValues(startDate);
                break;
            case BI_WEEKLY:
                initializeAbsoluteBiWeeklyValues(startDate);
                break;
            case SEMI_MONTHLY:
                initializeAbsoluteSemiMonthlyValues();
                break;
            }

            List<AbsoluteTimeSelection> atsList = absoluteValueMapForSelector
                    .get(timeIncrement);
            timeSelectionList.addAll(atsList);
        }
        return timeSelectionList;
    }

    /**
     * Calculates start/end times from two time selection elements
     * 
     * @param ts1
     * @param ts2
     */
    @Override
    public Date[] calculateTimeInterval(TimeSelection ts1, TimeSelection ts2) {
        // Element 0 holds the interval start and element 1 holds its end, both converted to
        // java.util.Date.
        TimeInterval ti = TimeSelectionUtil.calculateTimeInterval(sysTimeDAO, ts1, ts2);
        Date[] dates = new Date[2];
        dates[0] = ti.start()
                     .asJavaUtilDate();
        dates[1] = ti.end()
                     .asJavaUtilDate();
        return dates;
    }

    @Override
    public String getResolvedLabelForTimeSelection(TimeSelection ts1,
            TimeSelection ts2) {
        return TimeSelectionUtil.getResolvedLabelForTimeSelection(sysTimeDAO, ts1, ts2);
    }

    @Override
    public TimeSelection getCalendarMonthByKey(String key) {
        // Scans only the CALENDAR_MONTH list, looking for an exact key match; key must be
        // non-null, and null is returned when nothing matches.
        List<? extends TimeSelection> tsList = absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH);
        for (Iterator iterator = tsList.iterator(); iterator.hasNext();) {
            TimeSelection element = (TimeSelection) iterator.next();
            if (key.equals(element.getKey())) {
                return element;
            }
        }
        return null;
    }
    
    @Override
    public TimeSelection getTimeSelectionByKey(String key) {
        // Relative keys are resolved against the multi-selector map by default.
        return getTimeSelectionByKey(key, true);
    }
    /**
     * Given a key from an absolute, relative or aggregate time selection
     * returns reference to that time selection, otherwise returns null.
     * 
     * @param key
     * @param isMultSelector Only valid for relative timeselections: denotes 
     *      whether time selection is a multi period selection.
     * @return
     */
    @Override
    public TimeSelection getTimeSelectionByKey(String key, boolean isMultSelector) {
        // Null keys and keys without a colon resolve to null.
        if (key != null && key.indexOf(':') >= 0) {
            // The first token must be a fully qualified selection class name and the second a
            // MeasureUnit constant name; a key yielding fewer than two tokens is logged and gives
            // null.
            List<String> strs = Utility.parseStringByLinkToken(key, String.valueOf(':'));
            if (strs.size() < 2) {
                log.info("Can't find instance for:" + key);
                return null;
            }
            String clazzName = strs.get(0);
            Class clazz = null;
            List<? extends TimeSelection> tsList = null;
            // valueOf throws IllegalArgumentException if the second token is not a MeasureUnit
            // constant name.
            MeasureUnit increment = MeasureUnit.valueOf(strs.get(1));
            // Class names are matched case-insensitively against the three fully qualified
            // selection class names.
            if (clazzName.equalsIgnoreCase(AbsoluteTimeSelection.class.getName())) {
                clazz = AbsoluteTimeSelection.class;
                // Absolute keys are normalized before comparison, so a day written as " 05,"
                // matches an element whose key holds " 5,".
                key = filterZeroFromSingleDigitalDates(key);
                tsList = absoluteValueMapForSelector.get(increment);
            }
            if (clazzName.equalsIgnoreCase(AggregateTimeSelection.class.getName())) {
                clazz = AggregateTimeSelection.class;
                // Aggregate keys are always looked up in the multi-selector map, whatever
                // isMultSelector says.
                tsList = aggregationLevelMapForMultipleSelector.get(increment);
            }
            if (clazzName.equalsIgnoreCase(RelativeTimeSelection.class.getName())) {
                clazz = RelativeTimeSelection.class;
                if (isMultSelector)
                    tsList = relativePeriodMapForMultiSelector.get(increment);
                else
                    tsList = relativePeriodMapForSingleSelector.get(increment);
            }
            // A class name matching none of the three leaves tsList null, and the method returns
            // null.
            if (tsList != null) {
                for (Iterator iterator = tsList.iterator(); iterator.hasNext();) {
                    TimeSelection element = (TimeSelection) iterator.next();
                    if (key.equals(element.getKey())) {
                        return element;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /** Inner Helpers **/
    private AbsoluteTimeSelection getSystemDate() {
        // Asks the DAO for its most recently loaded MONTH-level selection.
        return sysTimeDAO.getMostRecentlyLoaded(MeasureUnit.MONTH);
    }

    private int getStartYear() {
        return sysTimeDAO.getStartYear();
    }

    private int getEndYear() {
        return sysTimeDAO.getEndYear();
    }

    private int getSemiMonthlyStartIndex() {
        return sysTimeDAO.getSemiMonthlyStartIndex();
    }

    /**
     * Initializes time-period-related data into the
     * absoluteValueMapForSelector structure.
     * 
     */
    private void initializeAbsoluteMonthValues() {
        // The span runs from January 1 00:00:00.000 of the start year to December 31 23:59:59.999
        // of the end year.
        Calendar calStart = getGlobalConfigCalendarStart();
        Calendar calEnd = getGlobalConfigCalendarEnd();
        TimeSelectionUtil.setAbsoluteMonthValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    /**
     * Initializes time-period-related data into the
     * relativePeriodMapForSingleSelector structure.
     * 
     */
    private void initializeRelativeMonthValuesForSingleSelector() {
        // Relative month entries for the single-selector map; unlike the multi-selector fill, this
        // one is given no DAO.
        TimeSelectionUtil.setRelativeMonthValuesForSingleSelector(relativePeriodMapForSingleSelector);
    }

    /**
     * Initializes time-period-related data into the
     * relativePeriodMapForMultiSelector structure.
     * 
     */
    private void initializeRelativeMonthValuesForMultiSelector() {
        // The multi-selector fill receives the DAO along with the map.
        TimeSelectionUtil.setRelativeMonthValuesForMultiSelector(sysTimeDAO, relativePeriodMapForMultiSelector);
    }

    /**
     * Fills relative fiscal-quarter entries of the single-selector map without consulting the DAO.
     */
    private void initializeRelativeFiscalQuarterValuesForSingleSelector() {
        TimeSelectionUtil.setRelativeFiscalQuarterValuesForSingleSelector(relativePeriodMapForSingleSelector);
    }

    /**
     * Fills relative fiscal-quarter entries of the multi-selector map, passing the DAO along.
     */
    private void initializeRelativeFiscalQuarterValuesForMultiSelector() {
        TimeSelectionUtil.setRelativeFiscalQuarterValuesForMultiSelector(sysTimeDAO, relativePeriodMapForMultiSelector);
    }

    /**
     * The week span ends at midnight on January 1 of the end year itself, not at the close of that
     * year as the month and day spans do.
     */
    private void initializeAbsoluteWeekValues() {
        // calculate Last week :: the first week of January 1 of endYear
        Calendar calEnd = new GregorianCalendar(getEndYear(),Calendar.JANUARY, 1); 
        // calculate start week of start year

        Calendar calStart = TimeSelectionUtil.getFirstWeek(getStartYear());

        TimeSelectionUtil.setAbsoluteWeekValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    /**
     * Builds weeks against a horizon aligned to startDate's weekday. The global start moves
     * forward up to six days to that weekday, and the whole days from there to startDate are
     * counted. Worked example: startDate 70 days after the aligned start gives counter 70, then 10
     * weeks, then 52 - 10 = 42. A startDate on or before the aligned start leaves counter 0, which
     * gives 52. Whole weeks that are a multiple of 52 also give 52, so the offset passed on lies
     * between 1 and 52.
     */
    private void initializeAbsoluteWeekValues(Date startDate) {

        // calculate Last week :: the first week of January 1 of endYear
        Calendar globalStart = getGlobalConfigCalendarStart();

        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calEnd = new GregorianCalendar(getEndYear(), Calendar.JANUARY, 1);

        // set globalStart to the same day of the week as calStart
        while (globalStart.get(Calendar.DAY_OF_WEEK) != calStart.get(Calendar.DAY_OF_WEEK)) {
            globalStart.add(Calendar.DAY_OF_YEAR, 1);
        }

        Calendar globalCounter = Calendar.getInstance();
        globalCounter.setTime(globalStart.getTime());

        int counter = 0;
        // A startDate later in the day than midnight counts one extra day here, but the division
        // by 7 below absorbs it unless it completes a week.
        while (calStart.after(globalCounter)) {
            counter++;
            globalCounter.add(Calendar.DAY_OF_YEAR, 1);
        }

        // get the number of weeks
        counter = counter / 7;
        counter = 52 - (counter % 52);

        TimeSelectionUtil.setAbsoluteWeekValues(counter, globalStart, calEnd, absoluteValueMapForSelector);
    }

    
    /**
     * Example: a semi-monthly start index of 15 starts the series on January 15 of the start year;
     * the series ends at midnight on January 1 of the end year.
     */
    private void initializeAbsoluteSemiMonthlyValues() {
        // start of the start year, moved to the configured semi-monthly start day
        Calendar calStart = getGlobalConfigCalendarStart();
        calStart.set(Calendar.DAY_OF_MONTH, getSemiMonthlyStartIndex());
        Calendar calEnd = new GregorianCalendar(getEndYear(), Calendar.JANUARY, 1);

        TimeSelectionUtil.setAbsoluteSemiMonthlyValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    private void initializeRelativeSemiMonthValuesForSingleSelector() {
        TimeSelectionUtil.setRelativeSemiMonthValuesForSingleSelector(relativePeriodMapForSingleSelector);
    }

    private void initializeRelativeSemiMonthValuesForMultiSelector() {
        TimeSelectionUtil.setRelativeSemiMonthValuesForMultiSelector(sysTimeDAO, relativePeriodMapForMultiSelector);
    }

    private void initializeAbsoluteBiWeeklyValues() {
        // calculate start week of start year
        Calendar calStart = TimeSelectionUtil.getFirstWeek(getStartYear());
        Calendar calEnd = new GregorianCalendar(getEndYear(), Calendar.JANUARY, 1);
        TimeSelectionUtil.setAbsoluteBiWeeklyValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    // get bi-weekly absolute values beginning at the given start date
    private void initializeAbsoluteBiWeeklyValues(Date startDate) {
        Calendar globalStart = getGlobalConfigCalendarStart();

        // Unlike the weekly variant, the bi-weekly series starts at startDate itself, with offset
        // 0 and no weekday alignment.
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(startDate);
        Calendar calEnd = new GregorianCalendar(getEndYear(), Calendar.JANUARY, 1);

        TimeSelectionUtil.setAbsoluteBiWeeklyValues(0, calStart, calEnd, absoluteValueMapForSelector);
    }

    private void initializeAbsoluteQuarterValues() {
        // Same whole-year horizon as the month and day lists.
        Calendar calStart = getGlobalConfigCalendarStart();
        Calendar calEnd = getGlobalConfigCalendarEnd();
        TimeSelectionUtil.setAbsoluteQuarterValues(calStart,calEnd,absoluteValueMapForSelector);
    }

    /**
     * Initialze the Day Values.
     */
    private void initializeAbsoluteDayValues() {
        Calendar calStart = getGlobalConfigCalendarStart();
        Calendar calEnd = getGlobalConfigCalendarEnd();
        // One absolute entry is added per period TimeSelectionUtil derives from the span between
        // these two calendars.
        TimeSelectionUtil.setAbsoluteDayValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    /**
     * Initialze the Relative Day Values for single selector
     */
    private void initializeRelativeDayValuesForSingleSelector() {
        TimeSelectionUtil.setRelativeDayValuesForSingleSelector(relativePeriodMapForSingleSelector);
    }

    /**
     * Initialze the Relative Day Values for multi selector
     */
    private void initializeRelativeDayValuesForMultiSelector() {
        // The relative day entries for the multi-selector are built with the DAO, unlike the
        // single-selector entries.
        TimeSelectionUtil.setRelativeDayValuesForMultiSelector(sysTimeDAO, relativePeriodMapForMultiSelector);
    }

    private void initializeAbsoluteFiscalQuarterValues() {
        // Month indexes use java.util.Calendar's zero-based numbering, where JANUARY is 0 and
        // DECEMBER is 11.
        int startMonthIndex = sysTimeDAO.getFiscalMonthStartIndex();
        int endMonthIndex = sysTimeDAO.getFiscalMonthEndIndex();
        
        int fyStartYear = getStartYear();
        // A fiscal year that does not end in December starts one calendar year earlier, so the
        // first fiscal year covers the start year's early months. Worked example with start month
        // JULY, end month JUNE and start year Y: calStart is July 1 of Y-1.
        if (Calendar.DECEMBER != endMonthIndex)
            fyStartYear--;
        int fyEndYear = getEndYear();
        
        Calendar calStart = new GregorianCalendar(fyStartYear, startMonthIndex, 1);
        Calendar calEnd = new GregorianCalendar(fyEndYear, endMonthIndex, 1);
        // Moving to the first of the month after endMonthIndex and stepping back 1 ms gives its
        // last instant; with end month JUNE, calEnd becomes June 30 23:59:59.999 of the end year.
        calEnd.add(Calendar.MONTH, 1);
        calEnd.add(Calendar.MILLISECOND, -1);
        
        TimeSelectionUtil.setAbsoluteFiscalQuarterValues(sysTimeDAO, calStart, calEnd, absoluteValueMapForSelector);
    }

    /**
     * Uses the same fiscal boundaries as the fiscal-quarter list, but the utility call is given no
     * DAO.
     */
    private void initializeAbsoluteFiscalYearValues() {
        int startMonthIndex = sysTimeDAO.getFiscalMonthStartIndex();
        int endMonthIndex = sysTimeDAO.getFiscalMonthEndIndex();
        
        int fyStartYear = getStartYear();
        if (Calendar.DECEMBER != endMonthIndex)
            fyStartYear--;
        
        Calendar calStart = new GregorianCalendar(fyStartYear, startMonthIndex, 1);
        Calendar calEnd = new GregorianCalendar(getEndYear(), endMonthIndex, 1);
        calEnd.add(Calendar.MONTH, 1);
        calEnd.add(Calendar.MILLISECOND, -1);
        
        TimeSelectionUtil.setAbsoluteFiscalYearValues(calStart, calEnd, absoluteValueMapForSelector);
    }

    private void initializeAbsoluteYearValues() {
        Calendar calStart = new GregorianCalendar(getStartYear(),Calendar.JANUARY, 1);
        // January 1 of the following year minus 1 ms is the last instant of the end year.
        Calendar calEnd = new GregorianCalendar(getEndYear()+1, Calendar.JANUARY, 1);
        calEnd.add(Calendar.MILLISECOND, -1);
        
        TimeSelectionUtil.setAbsoluteYearValues(calStart, calEnd, absoluteValueMapForSelector);
    }
    
    /**
     * Get the fiscal year based on the fiscal year start month
     * 
     * @param currentDate
     * @return
     */
    @Override
    public int getFiscalYear(Date currentDate) {
        // The fiscal-year rule is applied by TimeSelectionUtil using the DAO's fiscal settings.
        return TimeSelectionUtil.getFiscalYear(sysTimeDAO, currentDate);
    }

    @Override
    public String getMonthName(Date curDate) {
        return TimeSelectionUtil.getMonthName(curDate);
    }

    @Override
    public int getMonthOfFiscalYear(Date currentDate) {
        // The month's position within the fiscal year is computed by TimeSelectionUtil from the
        // DAO's fiscal settings.
        return TimeSelectionUtil.getMonthOfFiscalYear(sysTimeDAO, currentDate);
    }
    
    @Override
    public Date getStartDateOfFiscalYear(int fiscalYear) {
        // The start date of the fiscal year is computed by TimeSelectionUtil from the DAO's fiscal
        // settings.
        return TimeSelectionUtil.getStartDateOfFiscalYear(sysTimeDAO, fiscalYear);
    }
    
    /**
     * These package-level setters replace a map for every instance at once; they have to run
     * before construction, since the constructor fills the maps.
     */
    static void setAbsoluteValueMapForSelector(Map<MeasureUnit, List<AbsoluteTimeSelection>> absoluteValueMapForSelector) {
        TimeSelectionHelperImpl.absoluteValueMapForSelector = absoluteValueMapForSelector;
    }

    /**
     * Supplies the map that getTimeSelectionByKey and multi-period listings read aggregation
     * levels from.
     */
    static void setAggregationLevelMapForMultipleSelector(Map<MeasureUnit, List<AggregateTimeSelection>> aggregationLevelMapForMultipleSelector) {
        TimeSelectionHelperImpl.aggregationLevelMapForMultipleSelector = aggregationLevelMapForMultipleSelector;
    }

    /**
     * Supplies the map that single-period relative listings read aggregation levels from.
     */
    static void setAggregationLevelMapForSingleSelector(Map<MeasureUnit, List<AggregateTimeSelection>> aggregationLevelMapForSingleSelector) {
        TimeSelectionHelperImpl.aggregationLevelMapForSingleSelector = aggregationLevelMapForSingleSelector;
    }

    /**
     * Supplies the map that the relative multi-selector initializers fill.
     */
    static void setRelativePeriodMapForMultiSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForMultiSelector) {
        TimeSelectionHelperImpl.relativePeriodMapForMultiSelector = relativePeriodMapForMultiSelector;
    }

    /**
     * Supplies the map that the relative single-selector initializers fill.
     */
    static void setRelativePeriodMapForSingleSelector(Map<MeasureUnit, List<RelativeTimeSelection>> relativePeriodMapForSingleSelector) {
        TimeSelectionHelperImpl.relativePeriodMapForSingleSelector = relativePeriodMapForSingleSelector;
    }

    /**
     * Returns Calendar reference to January 1 00:00:00.0 
     * of start year as configured in the business context 
     * (starting date of planning time horizon).
     * @return
     */
    private Calendar getGlobalConfigCalendarStart() {
        // The calendar uses the default time zone and locale.
        Calendar calStart = Calendar.getInstance();
        calStart.set(getStartYear(), Calendar.JANUARY, 1, 0, 0, 0);
        // set(year, month, day, hour, minute, second) leaves the current milliseconds in place, so
        // they are zeroed explicitly.
        calStart.set(Calendar.MILLISECOND, 0);
        return calStart;
    }

    /**
     * Returns Calendar reference to December 31 23:59:59.999 
     * of last year as configured in the business context 
     * (ending date of planning time horizon).
     * @return
     */
    private Calendar getGlobalConfigCalendarEnd() {
        Calendar calEnd = Calendar.getInstance();
        // Midnight on January 1 of the year after the end year; stepping back 1 ms below gives the
        // horizon's final instant.
        calEnd.set(getEndYear() + 1, Calendar.JANUARY, 1, 0, 0, 0);
        calEnd.set(Calendar.MILLISECOND, 0);
        calEnd.add(Calendar.MILLISECOND, -1);
        return calEnd;
    }

    public SystemTimeDAO getSysTimeDAO() {
        return sysTimeDAO;
    }

    /**
     * Replacing the DAO does not rebuild the lists; reinit rebuilds them from the current DAO.
     */
    public void setSysTimeDAO(SystemTimeDAO sysTimeDAO) {
        this.sysTimeDAO = sysTimeDAO;
    }

    /**
     * Rewrites zero-padded single-digit days that sit between a space and a comma, so "Mar 05, "
     * becomes "Mar 5, "; a two-digit day such as " 10," matches no pattern and is left unchanged.
     */
    private String filterZeroFromSingleDigitalDates(String inputKey) {
        String work = new String(inputKey);
        String[] singleDigitals = new String[] { " 01,", " 02,", " 03,", " 04,", " 05,", " 06,", " 07,", " 08,",
                                                " 09,"};
        String[] singleDigitalsNew = new String[] { " 1,", " 2,", " 3,", " 4,", " 5,", " 6,", " 7,", " 8,", " 9,"};
        // The two arrays are paired by index, so each padded form maps to the unpadded form at the
        // same position.
        for (int idx = 0; idx < singleDigitals.length; idx++) {
            work = Utility.replaceAll(work, singleDigitals[idx], singleDigitalsNew[idx]);
        }
        return work;
    }    

}

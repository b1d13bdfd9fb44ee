/*
 * Builds five fixed lookup tables keyed by MeasureUnit, each listing the time selections offered
 * for a unit, and hands them to TimeSelectionHelperImpl. The static block fills these tables:
 * relative offsets for single and multiple selectors, aggregation indicators for single and
 * multiple selectors, and absolute entries, of which only CALENDAR_MONTH has any. Several
 * RelativeTimeSelection instances are placed in both a multi list and a single list, so those
 * lists share objects. The helper receives nothing from this class until init is called. Calling
 * init first triggers class initialization, so the maps are already filled when the setters
 * receive them. The getters return the live maps and lists, so a caller that changes them changes
 * what every other reader sees.
 */
package com.renmevel.rules.helper;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.TimeAggregationIndicator;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.domain.AggregateTimeSelection;
import com.renmevel.rules.domain.RelativeTimeSelection;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance members, so an instance carries nothing; all access goes through the static
 * getters and the maps passed to the helper's setters.
 */
public class TimeSelectionVO {

	/**
	 * Is package-private, so only code in com.renmevel.rules.helper can call it. Calling it again
	 * passes the same five map objects once more.
	 */
	static void init(){
		// Two maps reach the helper through the getters and three through the fields directly.
		// Both routes pass the same map object, so the helper receives the same thing either way.
		TimeSelectionHelperImpl.setAbsoluteValueMapForSelector(TimeSelectionVO.getAbsoluteValueMapForSelector());	
		TimeSelectionHelperImpl.setAggregationLevelMapForSingleSelector(aggregationLevelMapForSingleSelector);
		TimeSelectionHelperImpl.setAggregationLevelMapForMultipleSelector(aggregationLevelMapForMultipleSelector);
		TimeSelectionHelperImpl.setRelativePeriodMapForMultiSelector(TimeSelectionVO.getRelativePeriodMapForMultiSelector());
		TimeSelectionHelperImpl.setRelativePeriodMapForSingleSelector(relativePeriodMapForSingleSelector);
	}
	
	
    //relative single/multiple period map
    private static Map<MeasureUnit, List <RelativeTimeSelection>> relativePeriodMapForSingleSelector = new HashMap<MeasureUnit, List<RelativeTimeSelection>>();
    /**
     * Each unit's multi list keeps a fixed insertion order: the widest past window first,
     * narrowing to last 1, then current, then future windows that widen again. Readers that
     * iterate a list get the entries in this order.
     */
    private static Map<MeasureUnit, List <RelativeTimeSelection>> relativePeriodMapForMultiSelector = new HashMap<MeasureUnit, List<RelativeTimeSelection>>();
    

    //aggregation level map
    private static Map<MeasureUnit, List <AggregateTimeSelection>> aggregationLevelMapForSingleSelector = new HashMap<MeasureUnit, List<AggregateTimeSelection>>();
    /**
     * YEAR and FISCAL_YEAR are put into the single aggregation map but never into this one. A get
     * on this map for either of them therefore returns null, not an empty list.
     */
    private static Map<MeasureUnit, List <AggregateTimeSelection>> aggregationLevelMapForMultipleSelector= new HashMap<MeasureUnit, List<AggregateTimeSelection>>();

    //absolute value map
    private static Map<MeasureUnit, List <AbsoluteTimeSelection>> absoluteValueMapForSelector = new HashMap<MeasureUnit, List<AbsoluteTimeSelection>>();

    //Static constructor.  Don't forget to call the init method.
    static {
        //initialize the map with dummy data...
        //MONTH
        relativePeriodMapForSingleSelector.put(MeasureUnit.MONTH, new ArrayList<RelativeTimeSelection>());
        // Every list is put into its map before any add, because the adds below reach each list
        // through get. An add for a unit whose list was never put would throw
        // NullPointerException. Both relative lists for MONTH stay empty.
        relativePeriodMapForMultiSelector.put(MeasureUnit.MONTH, new ArrayList<RelativeTimeSelection>());
        // The single and multiple aggregation lists for MONTH get the same two indicators. They
        // hold separate AggregateTimeSelection objects, unlike the shared relative entries further
        // down.
        aggregationLevelMapForSingleSelector.put(MeasureUnit.MONTH, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.MONTH, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.MONTH,new ArrayList<AbsoluteTimeSelection>());
        
        // Insertion order sets list order, so YEAR_TO_DATE precedes FISCAL_YEAR_TO_DATE for
        // readers that iterate.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.MONTH).add(new AggregateTimeSelection(MeasureUnit.MONTH, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForSingleSelector.get(MeasureUnit.MONTH).add(new AggregateTimeSelection(MeasureUnit.MONTH, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        aggregationLevelMapForMultipleSelector.get(MeasureUnit.MONTH).add(new AggregateTimeSelection(MeasureUnit.MONTH, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.MONTH).add(new AggregateTimeSelection(MeasureUnit.MONTH, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        //CALENDAR MONTH
        absoluteValueMapForSelector.put(MeasureUnit.CALENDAR_MONTH, new ArrayList<AbsoluteTimeSelection>());
        // CALENDAR_MONTH is the one unit whose absolute list gets entries. Its two relative lists
        // are created here and stay empty.
        aggregationLevelMapForSingleSelector.put(MeasureUnit.CALENDAR_MONTH, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.CALENDAR_MONTH, new ArrayList<AggregateTimeSelection>());
        relativePeriodMapForMultiSelector.put(MeasureUnit.CALENDAR_MONTH, new ArrayList<RelativeTimeSelection>());
        relativePeriodMapForSingleSelector.put(MeasureUnit.CALENDAR_MONTH, new ArrayList<RelativeTimeSelection>());
        
        // The deprecated Date(int, int, int) constructor counts years from 1900, takes a
        // zero-based month and interprets the result in the default time zone. Month argument 0
        // goes with the label Jan here, and 11 goes with Dec further down. The second and third
        // arguments are built from the same values, so they are equal Date values but separate
        // objects.
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 0, 1), new Date(106, 0, 1), "Jan"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 1, 1), new Date(106, 1, 1), "Feb"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 2, 1), new Date(106, 2, 1), "Mar"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 3, 1), new Date(106, 3, 1), "Apr"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 4, 1), new Date(106, 4, 1), "May"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 5, 1), new Date(106, 5, 1), "Jun"));
        // The twelve entries are added in month order from zero to eleven, so list index i matches
        // month argument i. For example, index 6 holds the Jul entry built with month 6.
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 6, 1), new Date(106, 6, 1), "Jul"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 7, 1), new Date(106, 7, 1), "Aug"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 8, 1), new Date(106, 8, 1), "Sep"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 9, 1), new Date(106, 9, 1), "Oct"));
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 10, 1), new Date(106, 10, 1), "Nov"));
        // After this add the CALENDAR_MONTH absolute list holds twelve entries, and
        // getAbsoluteTimeSelectionsFromSelectorMap(CALENDAR_MONTH) returns that list.
        absoluteValueMapForSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AbsoluteTimeSelection(MeasureUnit.CALENDAR_MONTH, new Date(106, 11, 1), new Date(106, 11, 1),"Dec"));

        // CALENDAR_MONTH offers only TOTAL_FISCAL_YEAR for aggregation, with one separate object
        // in each of the two aggregation lists.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AggregateTimeSelection(MeasureUnit.CALENDAR_MONTH, TimeAggregationIndicator.TOTAL_FISCAL_YEAR));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.CALENDAR_MONTH).add(new AggregateTimeSelection(MeasureUnit.CALENDAR_MONTH, TimeAggregationIndicator.TOTAL_FISCAL_YEAR));
        
        //YEAR
        relativePeriodMapForSingleSelector.put(MeasureUnit.YEAR, new ArrayList<RelativeTimeSelection>());
        // YEAR gets both relative lists, a single aggregation list and an absolute list, but no
        // put on aggregationLevelMapForMultipleSelector. Its single aggregation list and absolute
        // list receive no entries below, so they stay empty.
        relativePeriodMapForMultiSelector.put(MeasureUnit.YEAR, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.YEAR, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.YEAR, new ArrayList<AbsoluteTimeSelection>());

        // Each of these three objects is added to both the YEAR multi list and the YEAR single
        // list, so any change to one of them is seen through both lists. In these lists the second
        // argument is -1 where the label says last, 0 for current and 1 for next. The third
        // argument matches the count in the label.
        RelativeTimeSelection sharedSingleTime4 = new RelativeTimeSelection(MeasureUnit.YEAR, -1, 1); 
        // For YEAR the multi list ends with eleven entries: four past windows of 5, 4, 3 and 2,
        // then these three shared entries, then four future windows of 2 to 5. The single list
        // holds only the three shared entries.
        RelativeTimeSelection sharedSingleTime5 = new RelativeTimeSelection(MeasureUnit.YEAR, 0, 1); 
        RelativeTimeSelection sharedSingleTime6 = new RelativeTimeSelection(MeasureUnit.YEAR, 1, 1); 
        
        //last 5
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, -1, 5));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, -1, 4));
        //last 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, -1, 3));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(sharedSingleTime4);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(sharedSingleTime5);
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(sharedSingleTime6);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, 1, 2));
        //next 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, 1, 3));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, 1, 4));
        //next 5
        relativePeriodMapForMultiSelector.get(MeasureUnit.YEAR).add(new RelativeTimeSelection(MeasureUnit.YEAR, 1, 5));


        //...and for the single period selector, we want:
        //previous year
        relativePeriodMapForSingleSelector.get(MeasureUnit.YEAR).add(sharedSingleTime4);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.YEAR).add(sharedSingleTime5);
        //next year
        relativePeriodMapForSingleSelector.get(MeasureUnit.YEAR).add(sharedSingleTime6);


       
        //DAY
        relativePeriodMapForSingleSelector.put(MeasureUnit.DAY, new ArrayList<RelativeTimeSelection>());
        // DAY has all five lists created, but only the two aggregation lists get an entry. Its
        // relative and absolute lookups return empty lists rather than null.
        relativePeriodMapForMultiSelector.put(MeasureUnit.DAY, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.DAY, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.DAY, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.DAY, new ArrayList<AbsoluteTimeSelection>());
        
        // The single and multiple aggregation lists for DAY each get their own MONTH_TO_DATE
        // object, built from equal arguments.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.DAY).add(new AggregateTimeSelection(MeasureUnit.DAY, TimeAggregationIndicator.MONTH_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.DAY).add(new AggregateTimeSelection(MeasureUnit.DAY, TimeAggregationIndicator.MONTH_TO_DATE));
      
        
        //WEEK
        relativePeriodMapForSingleSelector.put(MeasureUnit.WEEK, new ArrayList<RelativeTimeSelection>());
        // WEEK has the largest multi list, with seventeen entries. It holds seven past windows
        // (52, 26, 12, 8, 6, 4, 2), the three shared single-period entries, and seven future
        // windows that mirror the past counts.
        relativePeriodMapForMultiSelector.put(MeasureUnit.WEEK, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.WEEK, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.WEEK, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.WEEK, new ArrayList<AbsoluteTimeSelection>());

        // As with YEAR, these three instances are shared between the WEEK multi and single lists.
        // In the multi list they sit between the last-2 and next-2 entries.
        RelativeTimeSelection sharedSingleTime10 = new RelativeTimeSelection(MeasureUnit.WEEK, -1, 1); 
        RelativeTimeSelection sharedSingleTime11 = new RelativeTimeSelection(MeasureUnit.WEEK, 0, 1); 
        RelativeTimeSelection sharedSingleTime12 = new RelativeTimeSelection(MeasureUnit.WEEK, 1, 1); 
        
        //last 52
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 52));
        //last 26
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 26));
        //last 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 12));
        //last 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 8));
        //last 6
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 6));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 4));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(sharedSingleTime10);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(sharedSingleTime11);
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(sharedSingleTime12);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 2));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 4));
        //next 6
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 6));
        //next 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 8));
        //next 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 12));
        //next 26
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 26));
        //next 52 
        relativePeriodMapForMultiSelector.get(MeasureUnit.WEEK).add(new RelativeTimeSelection(MeasureUnit.WEEK, 1, 52));


        //...and for the single period selector, we want:
        //previous week
        relativePeriodMapForSingleSelector.get(MeasureUnit.WEEK).add(sharedSingleTime10);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.WEEK).add(sharedSingleTime11);
        //next week
        relativePeriodMapForSingleSelector.get(MeasureUnit.WEEK).add(sharedSingleTime12);

        
        // WEEK gets the same two aggregation indicators as MONTH, in the same order, with fresh
        // objects in each list.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.WEEK).add(new AggregateTimeSelection(MeasureUnit.WEEK, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForSingleSelector.get(MeasureUnit.WEEK).add(new AggregateTimeSelection(MeasureUnit.WEEK, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        aggregationLevelMapForMultipleSelector.get(MeasureUnit.WEEK).add(new AggregateTimeSelection(MeasureUnit.WEEK, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.WEEK).add(new AggregateTimeSelection(MeasureUnit.WEEK, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        
        //BI-WEEKLY
        relativePeriodMapForSingleSelector.put(MeasureUnit.BI_WEEKLY, new ArrayList<RelativeTimeSelection>());
        // BI_WEEKLY follows the WEEK layout but goes up to 27 instead of 52 and has no 26 window.
        // Its multi list has fifteen entries: six past windows, three shared entries and six
        // future windows.
        relativePeriodMapForMultiSelector.put(MeasureUnit.BI_WEEKLY, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.BI_WEEKLY, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.BI_WEEKLY, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.BI_WEEKLY, new ArrayList<AbsoluteTimeSelection>());
        
        // These are shared between the BI_WEEKLY multi and single lists, like the YEAR and WEEK
        // trios. The BI_WEEKLY single list holds these three and nothing else.
        RelativeTimeSelection sharedSingleTime13 = new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 1); 
        RelativeTimeSelection sharedSingleTime14 = new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 0, 1); 
        RelativeTimeSelection sharedSingleTime15 = new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 1); 
        
        //last 27
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 27));
        //last 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 12));
        //last 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 8));
        //last 6
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 6));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 4));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime13);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime14);
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime15);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 2));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 4));
        //next 6
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 6));
        //next 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 8));
        //next 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 12));
        //next 27
        relativePeriodMapForMultiSelector.get(MeasureUnit.BI_WEEKLY).add(new RelativeTimeSelection(MeasureUnit.BI_WEEKLY, 1, 27));


        //...and for the single period selector, we want:
        //previous bi_weekly
        relativePeriodMapForSingleSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime13);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime14);
        //next bi_weekly
        relativePeriodMapForSingleSelector.get(MeasureUnit.BI_WEEKLY).add(sharedSingleTime15);

        
        // BI_WEEKLY gets the same two year-to-date indicators as WEEK, in the same order.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.BI_WEEKLY).add(new AggregateTimeSelection(MeasureUnit.BI_WEEKLY, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForSingleSelector.get(MeasureUnit.BI_WEEKLY).add(new AggregateTimeSelection(MeasureUnit.BI_WEEKLY, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        aggregationLevelMapForMultipleSelector.get(MeasureUnit.BI_WEEKLY).add(new AggregateTimeSelection(MeasureUnit.BI_WEEKLY, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.BI_WEEKLY).add(new AggregateTimeSelection(MeasureUnit.BI_WEEKLY, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        
        //SEMI-MONTHLY
        relativePeriodMapForSingleSelector.put(MeasureUnit.SEMI_MONTHLY, new ArrayList<RelativeTimeSelection>());
        // SEMI_MONTHLY gets only aggregation entries. Its relative and absolute lists are created
        // empty and stay empty.
        relativePeriodMapForMultiSelector.put(MeasureUnit.SEMI_MONTHLY, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.SEMI_MONTHLY, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.SEMI_MONTHLY, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.SEMI_MONTHLY, new ArrayList<AbsoluteTimeSelection>());
        
        aggregationLevelMapForSingleSelector.get(MeasureUnit.SEMI_MONTHLY).add(new AggregateTimeSelection(MeasureUnit.SEMI_MONTHLY, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForSingleSelector.get(MeasureUnit.SEMI_MONTHLY).add(new AggregateTimeSelection(MeasureUnit.SEMI_MONTHLY, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        aggregationLevelMapForMultipleSelector.get(MeasureUnit.SEMI_MONTHLY).add(new AggregateTimeSelection(MeasureUnit.SEMI_MONTHLY, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.SEMI_MONTHLY).add(new AggregateTimeSelection(MeasureUnit.SEMI_MONTHLY, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        
        //CALENDAR QUARTER
        relativePeriodMapForSingleSelector.put(MeasureUnit.QUARTER, new ArrayList<RelativeTimeSelection>());
        // The key used for this section is MeasureUnit.QUARTER, so lookups for these entries must
        // use that constant.
        relativePeriodMapForMultiSelector.put(MeasureUnit.QUARTER, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.QUARTER, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.QUARTER, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.QUARTER, new ArrayList<AbsoluteTimeSelection>());
        
        // The QUARTER multi list totals fourteen entries: five past windows, the shared last-1 and
        // current entries, one extra entry, the shared next entry, and five future windows. The
        // QUARTER single list keeps only the three shared instances.
        RelativeTimeSelection sharedSingleTime19 = new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 1); 
        RelativeTimeSelection sharedSingleTime20 = new RelativeTimeSelection(MeasureUnit.QUARTER, 0, 1); 
        RelativeTimeSelection sharedSingleTime21 = new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 1); 
        
        //last 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 12));
        //last 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 8));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 4));
        //last 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 3));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime19);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime20);
        // This entry uses offset -9999 with count 1 and sits between current and next. It is a new
        // object that is never added to the QUARTER single list, so only the multi map returns it.
        // Code reading these lists cannot assume the second argument is always -1, 0 or 1.
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, -9999, 1));
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime21);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 2));
        //next 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 3));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 4));
        //next 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 8));
        //next 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.QUARTER).add(new RelativeTimeSelection(MeasureUnit.QUARTER, 1, 12));


        //...and for the single period selector, we want:
        //previous quarter
        relativePeriodMapForSingleSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime19);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime20);
        //next quarter
        relativePeriodMapForSingleSelector.get(MeasureUnit.QUARTER).add(sharedSingleTime21);

        
        // QUARTER offers only YEAR_TO_DATE for aggregation, one entry per list. FISCAL_QUARTER
        // below offers two.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.QUARTER).add(new AggregateTimeSelection(MeasureUnit.QUARTER, TimeAggregationIndicator.YEAR_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.QUARTER).add(new AggregateTimeSelection(MeasureUnit.QUARTER, TimeAggregationIndicator.YEAR_TO_DATE));

        
        //FISCAL QUARTER
        relativePeriodMapForSingleSelector.put(MeasureUnit.FISCAL_QUARTER, new ArrayList<RelativeTimeSelection>());
        // FISCAL_QUARTER mirrors QUARTER but adds a past window of 6, giving fifteen multi
        // entries. Its single list also takes a -9999 entry.
        relativePeriodMapForMultiSelector.put(MeasureUnit.FISCAL_QUARTER, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.FISCAL_QUARTER, new ArrayList<AggregateTimeSelection>());
        aggregationLevelMapForMultipleSelector.put(MeasureUnit.FISCAL_QUARTER, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.FISCAL_QUARTER, new ArrayList<AbsoluteTimeSelection>());
        
        // These three instances are shared between the FISCAL_QUARTER multi and single lists.
        RelativeTimeSelection sharedSingleTime22 = new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 1); 
        RelativeTimeSelection sharedSingleTime23 = new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 0, 1); 
        RelativeTimeSelection sharedSingleTime24 = new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 1); 
        
        
        //last 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 12));
        //last 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 8));
        //last 6
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 6));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 4));
        //last 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 3));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime22);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime23);
        // This entry has the same -9999 offset as the QUARTER one and the same position after
        // current. It is a different object from the -9999 entry added to the single list below.
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -9999, 1));
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime24);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 2));
        //next 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 3));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 4));
        //next 8
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 8));
        //next 12
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, 1, 12));

        
        //...and for the single period selector, we want:
        //previous quarter
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime22);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime23);
        // With this entry the FISCAL_QUARTER single list holds four entries, in the order last 1,
        // current, this one, then next. It is built from the same arguments as the multi list's
        // -9999 entry but is not the same reference.
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(new RelativeTimeSelection(MeasureUnit.FISCAL_QUARTER, -9999, 1));
        //next quarter
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(sharedSingleTime24);

        
        // FISCAL_QUARTER_TO_DATE comes first and FISCAL_YEAR_TO_DATE second, in both aggregation
        // lists.
        aggregationLevelMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(new AggregateTimeSelection(MeasureUnit.FISCAL_QUARTER, TimeAggregationIndicator.FISCAL_QUARTER_TO_DATE));
        aggregationLevelMapForSingleSelector.get(MeasureUnit.FISCAL_QUARTER).add(new AggregateTimeSelection(MeasureUnit.FISCAL_QUARTER, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        aggregationLevelMapForMultipleSelector.get(MeasureUnit.FISCAL_QUARTER).add(new AggregateTimeSelection(MeasureUnit.FISCAL_QUARTER, TimeAggregationIndicator.FISCAL_QUARTER_TO_DATE));
        aggregationLevelMapForMultipleSelector.get(MeasureUnit.FISCAL_QUARTER).add(new AggregateTimeSelection(MeasureUnit.FISCAL_QUARTER, TimeAggregationIndicator.FISCAL_YEAR_TO_DATE));

        
        //FISCAL YEAR
        relativePeriodMapForSingleSelector.put(MeasureUnit.FISCAL_YEAR, new ArrayList<RelativeTimeSelection>());
        // Like YEAR, FISCAL_YEAR has no entry in aggregationLevelMapForMultipleSelector, so that
        // lookup returns null. Its single aggregation list and absolute list are created here but
        // stay empty.
        relativePeriodMapForMultiSelector.put(MeasureUnit.FISCAL_YEAR, new ArrayList<RelativeTimeSelection>());
        aggregationLevelMapForSingleSelector.put(MeasureUnit.FISCAL_YEAR, new ArrayList<AggregateTimeSelection>());
        absoluteValueMapForSelector.put(MeasureUnit.FISCAL_YEAR, new ArrayList<AbsoluteTimeSelection>());

        // FISCAL_YEAR uses the same layout as YEAR: four past windows, these three shared entries
        // and four future windows, eleven multi entries in all. These three entries also form the
        // whole single list.
        RelativeTimeSelection sharedSingleTime25 = new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, -1, 1); 
        RelativeTimeSelection sharedSingleTime26 = new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 0, 1); 
        RelativeTimeSelection sharedSingleTime27 = new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 1, 1); 
        
        //last 5
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, -1, 5));
        //last 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, -1, 4));
        //last 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, -1, 3));
        //last 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, -1, 2));
        //last 1
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime25);
        //current
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime26);
        //next
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime27);
        
        //next 2
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 1, 2));
        //next 3
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 1, 3));
        //next 4
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 1, 4));
        //next 5
        relativePeriodMapForMultiSelector.get(MeasureUnit.FISCAL_YEAR).add(new RelativeTimeSelection(MeasureUnit.FISCAL_YEAR, 1, 5));

        
        //...and for the single period selector, we want:
        //previous fiscal year
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime25);
        //current
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime26);
        //next fiscal year
        relativePeriodMapForSingleSelector.get(MeasureUnit.FISCAL_YEAR).add(sharedSingleTime27);


    }

    /**
     * Is package-private and used by init. It returns the field itself, so changes made through
     * the returned map change the table that every reader sees.
     */
    static Map<MeasureUnit, List<AbsoluteTimeSelection>> getAbsoluteValueMapForSelector() {
		return absoluteValueMapForSelector;
	}

	/**
	 * Gives public access to the live multi relative map. A caller that puts or removes entries
	 * changes the options for every later reader of this map.
	 */
	public static Map<MeasureUnit, List<RelativeTimeSelection>> getRelativePeriodMapForMultiSelector() {
		return relativePeriodMapForMultiSelector;
	}

	/**
	 * CALENDAR_MONTH returns its twelve month entries, and each of the other nine units put into
	 * the absolute map returns an empty list. Null, or a unit never put here, returns null,
	 * because the map has no entry for it and HashMap.get returns null for an absent key. The list
	 * returned is the stored list itself, so adding to it changes the table.
	 */
	public static List<AbsoluteTimeSelection> getAbsoluteTimeSelectionsFromSelectorMap(MeasureUnit timeIncrement) {
        return absoluteValueMapForSelector.get(timeIncrement);
    }

}

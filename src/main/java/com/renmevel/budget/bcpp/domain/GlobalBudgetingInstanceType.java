/*
 * Ties each global budgeting instance to a fixed display name, numeric id and forward name, and
 * finds a constant again from an id or a display name. The constants are grouped by area (VOL, NW,
 * INFLATE, STAFF, BENEFITS, REV), and most ids run in sequence within a group. Several entries
 * carry ids from 124 to 158 while sitting among lower-numbered neighbours, so declaration order
 * and id order differ. Both lookups walk values() in declaration order and fall back to UNKNOWN.
 * The enum holds no state beyond its constants.
 */
package com.renmevel.budget.bcpp.domain;

/**
 * 
 * The different kinds of budget instances.  An instance type is used to differentiate diff
 * behavior per instance.
 */

public enum GlobalBudgetingInstanceType 
{
    /**
     * UNKNOWN is what both lookups return when nothing matches. getById(0) and
     * getByName("Unknown") also return it, so a caller cannot tell a real match for this constant
     * from a miss.
     */
    UNKNOWN("Unknown", 0, ""),
    /**
     * Ids in the VOL group run from 1 to 18. VOL_BUDGETCOMPARISON (155) and VOL_CALCULATE (124)
     * fall outside that run.
     */
    VOL_FORECASTCALC("VOL SET FORECAST METHOD AND CALCULATE", 1, "volForecastExpOptionCalc"),
    VOL_VIEWEDITFORECAST("VOL VIEW AND EDIT FORECAST", 2, "volForecastExpOptionViewEdit"),
    VOL_ADJUST("VOL GLOBALLY ADJUST FORECAST", 3, "volForecastExpOptionAdjust"),
    VOL_CLEARFORECAST("VOL CLEAR FORECAST", 4, "volForecastExpOptionClear"),
    /**
     * VOL_SELECTMETHODCALC, VOL_SELECTMETHODONLY and VOL_SELECTSPREADMETHOD carry an empty forward
     * name rather than null, so getForwardName returns a non-null value for every constant.
     */
    VOL_SELECTMETHODCALC("VOL SELECT METHOD CALCULATE", 5, ""),
    VOL_FORECASTANOTHERSTAT("VOL ANOTHER STATISTIC", 6, "volForecastAnotherStat"),
    VOL_ANOTHERYRDATA("VOL ANOTHER YEAR DATA", 7, "volForecastAnotherYearData"),
    /**
     * This constant is declared between ids 7 and 8 but holds 155. Its ordinal() is 8 while its
     * getId() is 155, so code keyed on ordinal() will not agree with code keyed on id.
     */
    VOL_BUDGETCOMPARISON("VOL BUDGET COMPARISON", 155, "volForecastBudgetComparison"),
    VOL_MONTHLYAVG("VOL MONTHLY AVERAGE", 8, "volForecastMonthlyAverage"),
    VOL_SELECTMETHODONLY("VOL SELECT METHOD ONLY", 9, ""),
    VOL_DIRECTENTRYCALC("VOL DIRECT ENTRY CALCULATE", 10, "volForecastDirectEntryCalc"),
    VOL_STATVOL("VOL STATISTIC VOLUME", 11, "volForecastStatisticVolume"),

    /**
     * This constant has the same forward name as VOL_DIRECTENTRYCALC. Forward names are therefore
     * not unique, and the enum offers no lookup by forward name.
     */
    VOL_DIRECTENTRYMETHOD("VOL DIRECT ENTRY METHOD", 12, "volForecastDirectEntryCalc"),

    VOL_SELECTSPREADMETHOD("VOL SELECT SPREAD METHOD", 13, ""),
    VOL_EVENDIST("VOL EVEN DISTRIBUTION", 14, "volSpreadEvenDist"),
    VOL_DAYSINMONTH("VOL DAYS IN MONTH", 15, "volSpreadDaysInMonth"),
    VOL_SPREADANOTHERSTAT("VOL SPREAD ANOTHER STATISTIC", 16, "volSpreadAnotherStat"),
    VOL_ANOTHERYRDIST("VOL ANOTHER YEAR DISTRIBUTION", 17, "volSpreadAnotherYrDist"),
    VOL_USERDEFDIST("VOL USER DEFINED DISTRIBUTION", 18, "volSpreadUserDef"),

    /**
     * This constant holds 124, outside the VOL run of 1 to 18.
     */
    VOL_CALCULATE("VOL GLOBALLY CALCULATE FORECAST", 124, "volCalculate"),

    /**
     * The NW group follows the VOL pattern with ids 19 to 37, plus NW_BUDGETCOMPARISON at 156 and
     * NW_CALCULATE at 125. It also has NW_STATVOLMETHOD, which has no VOL counterpart.
     */
    NW_FORECASTCALC("NW SET FORECAST METHOD AND CALCULATE", 19, "nwForecastExpOptionCalc"),
    NW_VIEWEDITFORECAST("NW VIEW AND EDIT FORECAST", 20, "nwForecastExpOptionViewEdit"),
    NW_ADJUST("NW ADJUST FORECAST", 21, "nwForecastExpOptionAdjust"),
    NW_CLEARFORECAST("NW CLEAR FORECAST", 22, "nwForecastExpOptionClear"),
    NW_SELECTMETHODCALC("NW SELECT METHOD CALCULATE", 23, ""),
    NW_FORECASTANOTHERSTAT("NW ANOTHER STATISTIC", 24, "nwForecastAnotherStat"),
    NW_ANOTHERYRDATA("NW ANOTHER YEAR DATA", 25, "nwForecastAnotherYearData"),
    NW_BUDGETCOMPARISON("NW BUDGET COMPARISON", 156, "nwForecastBudgetComparison"),
    NW_MONTHLYAVG("NW MONTHLY AVERAGE", 26, "nwForecastMonthlyAverage"),
    NW_SELECTMETHODONLY("NW SELECT METHOD ONLY", 27, ""),
    NW_DIRECTENTRYCALC("NW DIRECT ENTRY CALCULATE", 28, "nwForecastDirectEntryCalc"),
    NW_STATVOL("NW STATISTIC VOLUME", 29, "nwForecastStatisticVolume"),

    NW_STATVOLMETHOD("NW STATISTIC VOLUME METHOD", 30, "nwForecastStatisticVolumeMethod"),
    NW_DIRECTENTRYMETHOD("NW DIRECT ENTRY METHOD", 31, "nwForecastDirectEntryCalc"),

    /**
     * Unlike VOL_SELECTSPREADMETHOD, this constant has a non-empty forward name.
     */
    NW_SELECTSPREADMETHOD("NW SELECT SPREAD METHOD", 32, "nwSpreadExpenseGlobal"),
    NW_EVENDIST("NW EVEN DISTRIBUTION", 33, "nwSpreadEvenDist"),
    NW_DAYSINMONTH("NW DAYS IN MONTH", 34, "nwSpreadDaysInMonth"),
    NW_SPREADANOTHERSTAT("NW SPREAD STATISTIC VOLUME", 35, "nwSpreadStatGlobal"),
    NW_ANOTHERYRDIST("NW ANOTHER YEAR DISTRIBUTION", 36, "nwSpreadAnotherYrDist"),
    NW_USERDEFDIST("NW USER DEFINED DISTRIBUTION", 37, "nwSpreadUserDef"),

    NW_CALCULATE("NW GLOBALLY CALCULATE FORECAST", 125, "nwCalculate"),

    /**
     * The INFLATE constants take ids 38 to 41, right after the NW group. Only
     * INFLATE_DEFAULTFACTOR's display name lacks the "NW " prefix, so getByName("NW INFLATE
     * DEFAULT FACTOR") returns UNKNOWN.
     */
    INFLATE_CLEARFACTORS("NW INFLATE CLEAR FACTORS", 38, "nwInflateExpOptionClear"),
    INFLATE_SELECTFACTORTYPE("NW INFLATE SELECT FACTOR TYPE", 39, "nwInflateExpSelectType"),
    INFLATE_DEFAULTFACTOR("INFLATE DEFAULT FACTOR", 40, "nwInflateExpDefaultFactor"),
    INFLATE_EDITFACTOR("NW INFLATE EDIT FACTOR", 41, "nwInflateExpEditFactor"),

    /**
     * STAFF ids run from 42 to 90 across the hours, wage rate, diff, raise and benefits entries.
     * STAFF_BUDGETCOMPARISON (152), STAFF_PERCENTHRS (157), STAFF_HRS_CALCULATE (127) and
     * STAFF_USEEMPLOYEE_AVG_WR (158) sit outside that run.
     */
    STAFF_FORECASTCALCHRS("STAFF SET FORECAST METHOD AND CALCULATE HRS", 42, "staffForecastHrsOptionCalc"),
    STAFF_VIEWEDITFORECASTHRS("STAFF VIEW AND EDIT FORECAST HRS", 43, "staffForecastHrsOptionViewEdit"),
    STAFF_ADJUSTHRS("STAFF GLOBALLY ADJUST FORECAST HRS", 44, "staffForecastHrsOptionAdjust"),
    STAFF_CLEARFORECASTHRS("STAFF CLEAR FORECAST HRS", 45, "staffForecastHrsOptionClear"),
    STAFF_SELECTMETHODCALCHRS("STAFF SELECT METHOD CALCULATE HRS", 46, ""),
    STAFF_STATVOLHRS("STAFF STATISTIC VOLUME HRS", 47, "staffForecastStatVolumeHrs"),
    STAFF_DIRECTENTRYCALCHRS("STAFF DIRECT ENTRY CALCULATE HRS", 48, "staffForecastDirectEntryHrs"),
    STAFF_PAYTYPEDISTHRS("STAFF PAY TYPE DIST HRS", 49, "staffForecastPayTypeDistHrs"),

    STAFF_ANOTHERYRDATAHRS("STAFF ANOTHER YEAR DATA HRS", 50, "staffForecastAnotherYearDataHrs"),
    STAFF_BUDGETCOMPARISON("STAFF BUDGET COMPARISON HRS", 152, "staffForecastBudgetComparisonHrs"),
    STAFF_MONTHLYAVGHRS("STAFF MONTHLY AVERAGE HRS", 51, "staffForecastMonthlyAverageHrs"),
    /**
     * STAFF_PERCENTHRS sits outside the block numbering, like the budget comparison entries, and
     * takes the next free id after them, 157.
     */
    STAFF_PERCENTHRS("STAFF PERCENT HRS", 157, "staffForecastPercentHrs"),

    STAFF_SELECTSPREADMETHODHRS("STAFF SELECT SPREAD METHOD HRS", 52, "staffSpreadHrsGlobal"),
    STAFF_EVENDISTHRS("STAFF EVEN DISTRIBUTION HRS", 53, "staffSpreadEvenDistHrs"),
    STAFF_FTEDIVISORHRS("STAFF FTE DIVISOR HRS", 54, "staffSpreadFteDivisorHrs"),
    STAFF_DAYSINMONTHHRS("STAFF DAYS IN MONTH HRS", 55, "staffSpreadDaysInMonthHrs"),
    STAFF_SPREADSTATVOLHRS("STAFF SPREAD STAT VOL HRS", 56, "staffSpreadStatVolHrs"),
    STAFF_ANOTHERYRDISTHRS("STAFF ANOTHER YEAR DISTRIBUTION HRS", 57, "staffSpreadAnotherYrDistHrs"),
    STAFF_ANOTHERPAYTYPEHRS("STAFF ANOTHER PAY TYPE HRS", 58, "staffSpreadAnotherPayTypeHrs"),
    STAFF_USERDEFDISTHRS("STAFF USER DEFINED DISTRIBUTION HRS", 59, "staffSpreadUserDefHrs"),

    STAFF_HRS_CALCULATE("STAFF HRS GLOBALLY CALCULATE FORECAST", 127, "staffHrsCalculate"),

    /**
     * The wage rate entries take the consecutive ids 60 to 66, continuing straight on from the
     * hours spread entries that end at 59.
     */
    STAFF_VIEWEDITWAGERATES("STAFF VIEW EDIT WAGE RATES", 60, "staffViewEditWageRates"),
    STAFF_CLEARWAGERATES("STAFF CLEAR WAGE RATES", 61, "staffClearWageRates"),
    STAFF_SELECTWAGERATE("STAFF SELECT WAGE RATE", 62, "staffSelectWageRate"),
    STAFF_CALCWAGERATES("STAFF CALC WAGE RATES", 63, "staffCalcWageRates"),
    STAFF_ENTERWAGERATES("STAFF ENTER WAGE RATES", 64, "staffEnterWageRates"),
    STAFF_ANOTHERYEARWAGERATES("STAFF ANOTHER YEAR WAGE RATES", 65, "staffAnotherYearWageRates"),

    STAFF_FACTORBASEWAGERATE("STAFF FACTOR BASE WAGE RATE", 66, "staffFactorBaseWageRate"),

    /**
     * This entry likewise takes the next free id, 158.
     */
    STAFF_USEEMPLOYEE_AVG_WR("STAFF USE EMPLOYEE AVERAGE WAGE RATES", 158, "staffUseEmployeeAvgWageRates"),

    STAFF_VIEWEDITDIFFPARAM("STAFF VIEW EDIT DIFF PARAM", 67, "staffViewEditDiffParam"),
    STAFF_CLEARDIFFPARAM("STAFF CLEAR DIFF PARAM", 68, "staffClearDiffParam"),
    STAFF_SELECTDIFFTYPE("STAFF SELECT DIFF TYPE", 69, "staffSelectDiffType"),
    STAFF_ADDBASEWAGERATE("STAFF ADD BASE WAGE RATE", 70, "staffAddBaseWageRate"),
    STAFF_OVERRIDEWAGERATE("STAFF OVERRIDE WAGE RATE", 71, "staffOverrideWageRate"),
    STAFF_AVGWAGERATE("STAFF AVG WAGE RATE", 72, "staffAvgWageRate"),
    STAFF_DIFFDIRECTENTRY("STAFF DIFF DIRECT ENTRY", 73, "staffDiffDirectEntry"),
    STAFF_VIEWEDITRAISEPARAM("STAFF VIEW EDIT RAISE PARAM", 74, "staffViewEditRaiseParam"),
    STAFF_CLEARRAISEPARAM("STAFF CLEAR RAISE PARAM", 75, "staffClearRaiseParam"),
    STAFF_SELECTRAISETYPE("STAFF SELECT RAISE TYPE", 76, "staffSelectRaiseType"),
    STAFF_COLARAISE("STAFF COLA RAISE", 77, "staffColaRaise"),
    STAFF_MERITRAISE("STAFF MERIT RAISE", 78, "staffMeritRaise"),
    STAFF_OTHERRAISE("STAFF OTHER RAISE", 79, "staffOtherRaise"),
    /**
     * STAFF_FORECASTCALCBENEFITS (80) and STAFF_SELECTMETHODCALCBENEFITS (84) share one forward
     * name, so they cannot be told apart by that value.
     */
    STAFF_FORECASTCALCBENEFITS("STAFF SET FORECAST METHOD AND CALCULATE BENEFITS", 80, "staffForecastBenefitsOptionCalc"),
    STAFF_VIEWEDITFORECASTBENEFITS("STAFF VIEW AND EDIT FORECAST BENEFITS", 81, "staffForecastBenefitsOptionViewEdit"),
    STAFF_ADJUSTBENEFITS("STAFF GLOBALLY ADJUST FORECAST BENEFITS", 82, "staffForecastBenefitsOptionAdjust"),
    STAFF_CLEARFORECASTBENEFITS("STAFF CLEAR FORECAST BENEFITS", 83, "staffForecastBenefitsOptionClear"),
    STAFF_SELECTMETHODCALCBENEFITS("STAFF SELECT METHOD CALCULATE BENEFITS", 84, "staffForecastBenefitsOptionCalc"),
    STAFF_STATVOLBENEFITS("STAFF STATISTIC VOLUME BENEFITS", 85, "staffForecastStatVolumeBenefits"),
    STAFF_ANOTHERYRDATABENEFITS("STAFF ANOTHER YEAR DATA BENEFITS", 86, "staffForecastAnotherYearDataBenefits"),
    STAFF_DIRECTENTRYCALCBENEFITS("STAFF DIRECT ENTRY CALCULATE BENEFITS", 87, "staffForecastDirectEntryBenefits"),
    STAFF_MONTHLYAVGBENEFITS("STAFF MONTHLY AVERAGE BENEFITS", 88, "staffForecastMonthlyAverageBenefits"),
    STAFF_ANOTHERGLACCOUNTBENEFITS("STAFF ANOTHER GL ACCOUNT BENEFITS", 89, "staffForecastAnotherGLAccount"),
    STAFF_SALARYDETAILBENEFITS("STAFF SALARY DETAIL BENEFITS", 90, "staffForecastSalaryDetail"),
    
    /**
     * Ids 128 to 131 come just after the calculate ids 124 to 127, which are spread across the
     * VOL, NW, REV and STAFF groups.
     */
    STAFF_FORECAST_SALARIES("STAFF FORECAST SALARIES", 128, "staffForecastSalaries"),
    STAFF_VIEWEDIT_SALARIES("STAFF VIEW AND EDIT SALARIES", 129, "staffViewEditSalaries"),
    STAFF_ADJUST_SALARIES("STAFF ADJUST SALARIES", 130, "staffAdjustSalaries"),
    STAFF_CALCULATE_SALARIES("STAFF CALCULATE SALARIES", 131, "staffCalculateSalaries"),

    /**
     * The BENEFITS group takes ids 132 to 151 in declaration order. The one exception is
     * BENEFITS_BUDGETCOMPARISON, which holds 153.
     */
    BENEFITS_FORECASTCALC("BENEFITS SET FORECAST METHOD AND CALCULATE", 132, "benefitsForecastExpOptionCalc"),
    BENEFITS_VIEWEDITFORECAST("BENEFITS VIEW AND EDIT FORECAST", 133, "benefitsForecastExpOptionViewEdit"),
    BENEFITS_ADJUST("BENEFITS ADJUST FORECAST", 134, "benefitsForecastExpOptionAdjust"),
    BENEFITS_CLEARFORECAST("BENEFITS CLEAR FORECAST", 135, "benefitsForecastExpOptionClear"),
    BENEFITS_ANOTHERYRDATA("BENEFITS ANOTHER YEAR DATA", 136, "benefitsForecastAnotherYearData"),
    BENEFITS_BUDGETCOMPARISON("BENEFITS BUDGET COMPARISON", 153, "benefitsForecastBudgetComparison"),

    BENEFITS_MONTHLYAVG("BENEFITS MONTHLY AVERAGE", 137, "benefitsForecastMonthlyAverage"),
    BENEFITS_DIRECTENTRYCALC("BENEFITS DIRECT ENTRY CALCULATE", 138, "benefitsForecastDirectEntryCalc"),
    BENEFITS_STATVOL("BENEFITS STATISTIC VOLUME", 139, "benefitsForecastStatisticVolume"),
    BENEFITS_ANOTHERGL("BENEFITS ANOTHER GL ACCOUNT", 140, "benefitsForecastAnotherGL"),
    BENEFITS_CALCULATE("BENEFITS GLOBALLY CALCULATE FORECAST", 141, "benefitsCalculate"),

    /**
     * This is the only constant in the BENEFITS group with an empty forward name.
     */
    BENEFITS_SELECTMETHODCALC("BENEFITS SELECT METHOD CALCULATE", 142, ""),
    BENEFITS_STATVOLMETHOD("BENEFITS STATISTIC VOLUME METHOD", 143, "benefitsForecastStatisticVolumeMethod"),
    BENEFITS_DIRECTENTRYMETHOD("BENEFITS DIRECT ENTRY METHOD", 144, "benefitsForecastDirectEntryCalc"),

    BENEFITS_SELECTSPREADMETHOD("BENEFITS SELECT SPREAD METHOD", 145, "benefitsSpreadExpenseGlobal"),
    BENEFITS_EVENDIST("BENEFITS EVEN DISTRIBUTION", 146, "benefitsSpreadEvenDist"),
    BENEFITS_DAYSINMONTH("BENEFITS DAYS IN MONTH", 147, "benefitsSpreadDaysInMonth"),
    BENEFITS_STAT_VOLUME("BENEFITS SPREAD STATISTIC VOLUME", 148, "benefitsSpreadStatGlobal"),
    BENEFITS_ANOTHERYRDIST("BENEFITS ANOTHER YEAR DISTRIBUTION", 149, "benefitsSpreadAnotherYrDist"),
    BENEFITS_USERDEFDIST("BENEFITS USER DEFINED DISTRIBUTION", 150, "benefitsSpreadUserDef"),
    BENEFITS_SPREADANOTHERGL("BENEFITS SPREAD ANOTHER GL ACCOUNT", 151, "benefitsSpreadAnotherGL"),

    /**
     * The REV group uses ids 99 to 123, with REV_CALCULATE at 126 and REV_BUDGETCOMPARISON at 154.
     * Ids 91 to 98 belong to no constant, so getById returns UNKNOWN for them.
     */
    REV_FORECASTCALC("REV SET FORECAST METHOD AND CALCULATE", 99, "revForecastExpOptionCalc"),
    REV_VIEWEDITFORECAST("REV VIEW AND EDIT FORECAST", 100, "revForecastExpOptionViewEdit"),
    REV_ADJUST("REV ADJUST FORECAST", 101, "revForecastExpOptionAdjust"),
    REV_CLEARFORECAST("REV CLEAR FORECAST", 102, "revForecastExpOptionClear"),
    REV_CALCULATE("REV GLOBALLY CALCULATE FORECAST", 126, "revCalculate"),

    /**
     * REV_FORECASTCALC, REV_SELECTMETHODCALC and REV_SELECTMETHODONLY all carry the same forward
     * name. The statistic volume pair and the direct entry pair below also share a forward name
     * each.
     */
    REV_SELECTMETHODCALC("REV SELECT METHOD CALCULATE", 103, "revForecastExpOptionCalc"),
    REV_FORECASTANOTHERSTAT("REV ANOTHER STATISTIC", 104, "revForecastAnotherStat"),
    REV_ANOTHERYRDATA("REV ANOTHER YEAR DATA", 105, "revForecastAnotherYearData"),
    REV_BUDGETCOMPARISON("REV BUDGET COMPARISON", 154, "revForecastBudgetComparison"),
    REV_MONTHLYAVG("REV MONTHLY AVERAGE", 106, "revForecastMonthlyAverage"),
    REV_SELECTMETHODONLY("REV SELECT METHOD ONLY", 107, "revForecastExpOptionCalc"),
    REV_DIRECTENTRYCALC("REV DIRECT ENTRY CALCULATE", 108, "revForecastDirectEntry"),
    REV_STATVOL("REV STATISTIC VOLUME", 109, "revForecastStatisticVolume"),
    REV_ANOTHERGL("REV ANOTHER GL ACCOUNT", 110, "revForecastAnotherGL"),

    REV_STATVOLMETHOD("REV STATISTIC VOLUME METHOD", 111, "revForecastStatisticVolume"),
    REV_DIRECTENTRYMETHOD("REV DIRECT ENTRY METHOD", 112, "revForecastDirectEntry"),
    REV_REVDIST("REV REVENUE DISTRIBUTION", 113, "revForecastRevDist"),

    REV_SELECTSPREADMETHOD("REV SELECT SPREAD METHOD", 114, "revSpreadExpenseGlobal"),
    REV_EVENDIST("REV EVEN DISTRIBUTION", 115, "revSpreadEvenDist"),
    REV_DAYSINMONTH("REV DAYS IN MONTH", 116, "revSpreadDaysInMonth"),
    REV_SPREADANOTHERSTAT("REV SPREAD STATISTIC VOLUME", 117, "revSpreadStatVolume"),
    REV_ANOTHERYRDIST("REV ANOTHER YEAR DISTRIBUTION", 118, "revSpreadAnotherYrDist"),
    REV_SPREADANOTHERGL("REV SPREAD ANOTHER GL ACCOUNT", 119, "revSpreadAnotherGL"),
    REV_USERDEFDIST("REV USER DEFINED DISTRIBUTION", 120, "revSpreadUserDef"),
    REV_SETPRICECHAGES("REV SET PRICE CHANGES", 121, "revChangeRevSetPriceChange"),
    REV_VIEWEDITPRICECHANGES("REV VIEW AND EDIT PRICE CHANGES", 122, "revChangeRevViewEditPriceChange"),
    /**
     * The closing constant holds 123, the top of the REV run. The highest id in use anywhere is
     * 158, held by STAFF_USEEMPLOYEE_AVG_WR.
     */
    REV_CLEARPRICECHANGES("REV CLEAR PRICE CHANGES", 123, "revChangeRevClearPriceChange");

    //------------
    private String name;
    /**
     * This is the key getById matches against. No two constants share an id, although the ids do
     * not follow declaration order.
     */
    private int id;
    /**
     * getForwardName returns this value unchanged. Several constants share a value here, and
     * several hold an empty string.
     */
    private String forwardName;

    /**
     * Every argument in the constant list is a literal, so none of the three fields is ever null.
     */
    GlobalBudgetingInstanceType(String name, int id, String forwardName)
    {
        this.name = name;
        this.id = id;
        this.forwardName = forwardName;
    }
    //------------
    /**
     * This method returns the enum value of the ID passed in.
     * 
     * @param id - int
     * @return GlobalBudgetingInstanceType - The first matching type, or UNKNOWN
     */
    public static GlobalBudgetingInstanceType getById(int id)
    {
        // The scan runs in declaration order and stops at the first hit, so each id must belong to
        // one constant only.
        for (GlobalBudgetingInstanceType item: GlobalBudgetingInstanceType.values())
        {
            // The check is a plain int comparison, so a negative or out-of-range id never matches
            // and falls through to UNKNOWN. For example, getById(155) returns VOL_BUDGETCOMPARISON
            // on the ninth iteration, because that constant is ninth in declaration order.
            if (item.getId() == id)
            {
                return item;
            }
        }
        // This is reached for any id no constant holds, such as 95. The result is the same as
        // getById(0).
        return UNKNOWN;
    }
    //------------
    /**
     * This method returns the enum value of the name passed in.
     * 
     * @param name - String
     * @return GlobalBudgetingInstanceType - The matching type, or UNKNOWN
     */
    public static GlobalBudgetingInstanceType getByName(String name)
    {
        // The loop walks the constants in declaration order and stops at the first exact,
        // case-sensitive match. For example, "vol clear forecast" returns UNKNOWN, not
        // VOL_CLEARFORECAST.
        for (GlobalBudgetingInstanceType item: GlobalBudgetingInstanceType.values())
        {
            // equals is called on the stored name, which is never null. A null argument therefore
            // compares false for every constant and ends in UNKNOWN instead of throwing.
            if (item.getName().equals(name))
            {
                return item;
            }
        }
        // No constant's display name is empty, so getByName("") also ends here and returns
        // UNKNOWN.
        return UNKNOWN;
    }

    //------------
    public int getId()
    {
        // This returns the same value getById matches on; it is not related to ordinal().
        return id;
    }

    //------------
    public String getName()
    {
        // This returns the display text that getByName compares against, exactly as written in the
        // constant list.
        return name;
    }
    //-------------
    public String getForwardName()
    {
        // Constants that share a forward name, such as REV_STATVOL and REV_STATVOLMETHOD, return
        // identical strings here.
        return forwardName;
    }

}

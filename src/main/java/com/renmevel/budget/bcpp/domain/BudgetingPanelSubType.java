/*
 * Enumerates budgeting panel subtypes, each with a readable label and an integer id, and turns
 * uppercase displayer strings into constants. A static map is filled once when the class
 * initializes and links each displayer key to its constant. getSubTypeByDisplayer reads that map
 * and falls back to NO_SUBTYPE, so callers never get null. The label, the displayer key and the
 * constant name are three separate strings for the same subtype. The id follows neither
 * declaration order nor ordinal.
 */
package com.renmevel.budget.bcpp.domain;

import java.util.HashMap;
import java.util.Map;

/**
 *Enum BudgetingPanelSubType (Panel Subtype Method).
*/
public enum BudgetingPanelSubType {
    /**
     * Fallback for null or unknown displayer strings; it has no key in the map, so a lookup
     * reaches it only through that fallback.
     */
    NO_SUBTYPE ("No SubType", 0),


    /**
     * Declaration order is not id order: each constant's ordinal comes from its position, while
     * its id is fixed here, so comparing or storing subtypes by ordinal() or compareTo gives
     * different results than by getId.
     */
    NW_ANOTHERYEARDATA ("Non Wage Another Year Data", 1),
    NW_MONTHLYAVERAGE ("Non Wage Monthly Average Method", 2),
    NW_DIRECTENTRY ("Non Wage Direct Entry Method", 3),
    NW_STATISTICVOLUME ("Non Wage Statistic Volume Method", 4),
    /**
     * Ordinal 5 but id 41; inserting a constant above would shift every later ordinal but leave
     * ids unchanged.
     */
    NW_ANOTHERGL ("Non Wage Another GL Method", 41),
    NW_BUDGETCOMP("Non Wage Budget Comparison Method", 50),
    VOL_ANOTHERYEARDATA ("Volume Another Year Data", 5),
    VOL_MONTHLYAVERAGE ("Volume Monthly Average Method", 6),
    VOL_DIRECTENTRY ("Volume Direct Entry Method", 7),
    VOL_ANOTHERSTAT ("Volume Another Statistic Method", 8),
    VOL_BUDGETCOMP("Volume Budget Comparison Method", 51),

    /**
     * Spread constants for the non wage and volume groups; their displayer keys carry a SPREAD
     * word, as in NW SPREAD DAYS IN MONTH for NW_SPREAD_DM.
     */
    NW_SPREAD_DM ("Non Wage Spread Days In Month", 9),
    NW_SPREAD_ANOTHERYRDIST ("Non Wage Spread Another Year Distribution", 10),
    NW_SPREAD_STATVOL ("Non Wage Spread Statistic Volume", 11),
    NW_SPREAD_USERDEFDIST ("Non Wage Spread User Defined Distribution", 12),
    NW_SPREAD_EVENDIST ("Non Wage Spread Even Distribution", 13),
    VOL_SPREAD_DM ("Volume Spread Days In Month", 14),
    VOL_SPREAD_ANOTHERYRDIST ("Volume Spread Another Year Distribution", 15),
    VOL_SPREAD_ANOTHERSTAT ("Volume Spread Another Statistic", 16),
    VOL_SPREAD_USERDEFDIST ("Volume Spread User Defined Distribution", 17),
    VOL_SPREAD_EVENDIST ("Volume Spread Even Distribution", 18),

    STF_DIRECTENTRY ("Staffing Direct Entry", 19),
    STF_STATISTICVOLUME ("Staffing Statistic Volume", 20),
    STF_ANOTHERYEARDATA ("Staffing Another's Years Data", 21),
    STF_PAYTYPEDISTRIBUTION("Staffing Pay Type Distribution", 22),
    STF_PERCENTOFHOURS("Staffing Percent of Hours", 23),
    STF_MONTHLYAVERAGE ("Staffing Monthly Average", 24),

    STF_ANOTHERGL ("Staffing Another GL Account", 27),
    STF_BUDGETCOMP("Staffing Budget Comparison Method", 52),

    ENC_DIRECTENTRY ("Encounter Direct Entry", 53),
    ENC_ANOTHERYEARDATA ("Encounter Another's Years Data", 54),
    ENC_MONTHLYAVERAGE ("Encounter Monthly Average", 55),
    ENC_OTHERENCOUNTERS ("Encounter Other Encounters", 56),
    ENC_BUDGETCOMP("Encounter Budget Comparison", 57),
    ENC_TREND("Encounter Trend", 58),

    CA_DIRECTENTRY ("Charge Activity Direct Entry", 59),
    CA_RESOURCE_UTIL_PROFILE ("Charge Activity Resource Utilization Profile", 64),

    REIMBURSEMENT_DIRECTENTRY ("Reimbursement Direct Entry", 66),
    REIMBURSEMENT_ANOTHERYEARDATA ("Reimbursement Another's Years Data", 67),
    REIMBURSEMENT_MONTHLYAVERAGE("Reimbursement Monthly Average", 68),
    REIMBURSEMENT_OTHERENCOUNTERS("Reimbursement Other Encounters", 69),
    REIMBURSEMENT_BUDGETCOMP("Reimbursement Budget Comparison", 70),
    REIMBURSEMENT_RATEPERENCOUNTER("Reimbursement Rate per Encounter", 71),
    REIMBURSEMENT_PERCENTOFCHARGES("Reimbursement Percent of Charges", 72),
    REIMBURSEMENT_RATEPERCHARGEITEMVOL("Reimbursement Rate per Charge Item Vol", 73),

    /**
     * Declared after the reimbursement group although their ids, 28 to 34, sit below it; their
     * displayer keys omit the SPREAD word, so STAFF DAYS IN MONTH resolves to STF_SPREAD_DM.
     */
    STF_SPREAD_EVENDIST("Staffing Spread Even Distribution", 28),
    STF_SPREAD_DM("Staffing Spread Days In Month", 29),
    STF_SPREAD_FTE_DIVISOR("Staffing Spread FTE Divisor", 30),
    STF_SPREAD_STATVOL("Staffing Spread Statistic Volume", 31),
    STF_SPREAD_ANOTHERYRDIST("Staffing Spread Another Year Distribution", 32),
    STF_SPREAD_ANOTHERPAYTYPE("Staffing Spread Another Pay Type", 33),
    STF_SPREAD_USERDEFDIST("Staffing Spread User Defined Distribution", 34),

    /**
     * The plain key STAFF CALC DETAIL resolves to STF_CALCDETAIL_BASE, while each calculation
     * detail variant has its own longer key.
     */
    STF_WAGERATE("Staffing Salary Wage Rate", 35),
    STF_CALCDETAIL_BASE("Staffing Salary Cal Detail Base", 36),
    STF_CALCDETAIL_FACTOR_OF_WR("Staffing Salary Cal Detail Factor of Wage Rate", 37),
    STF_CALCDETAIL_ADD_TO_WR("Staffing Salary Cal Detail Add to Wage Rate", 38),
    STF_CALCDETAIL_OVERRIDE_WR("Staffing Salary Cal Detail Override Wage Rate", 39),
    STF_CALCDETAIL_DIRECT_ENTRY("Staffing Salary Cal Detail Direct Entry", 40),

    ENC_SPREAD_EVENDIST("Encounter Spread Even Distribution", 74),
    ENC_SPREAD_DM("Encounter Spread Days In Month", 75),
    ENC_SPREAD_ANOTHERYRDIST("Encounter Spread Another Year Distribution", 76),
    ENC_SPREAD_OTHERENCOUNTERS("Encounter Spread Other Encounters", 77),
    ENC_SPREAD_USERDEFDIST("Encounter Spread User Defined Distribution", 78),

    REV_STAT_VOL ("Revenue Statistic Volume", 41),
    REV_FORECAST_ANOTHERGL ("Revenue Another GL", 42),
    REV_SPREAD_ANOTHERGL ("Revenue Spread Another GL", 43),

    /**
     * Global subtypes use ids far above the per panel range; ids are carried as given and not
     * derived from anything in this class.
     */
    NWGLOBALFORECASTEXP ("Non Wage Forecast Expenses Globally", 994407),
    NWGLOBALSPREADBYMONTH("Non Wage Spread by Month Globally", 994474),
    NWGLOBALINFLATEEXP("Non Wage Inflate Expenses Globally", 994493),
    VOLGLOBALFORECASTSTAT("Volume Forecast Statistic Globally", 994436),
    VOGLOBALSPREADSTAT ("Volume Spread Statistic Globally", 994453),
    STAFFGLOBALENTERWAGERATES("Staffing Global Enter Wage Rates", 6951988),
    STAFFGLOBALENTERRAISES ("Staffing Global Enter Raises", 6951989),
    STAFFGLOBALENTERPAYTYPEDIFF("Staffing Global Enter Pay Type Differentialse",7472996),
    STAFFGLOBALFORECASTBENEFITS("Staffing Global Forecast Benefits", 1896339),
    STAFFGLOBALFORECASTHRS("Staffing Global Forecast Hours", 1896337),
    STAFFGLOBALSPREADHRS("Staffing Global Spread Hours", 5172380),
    FORECASTREVENUEGLOBALLY("Forecast Revenue Globally",5219420),
    SPREADREVENUEGLOBALLY("Spread Revenue Globally",5219421),
    CHANGEREVENUEGLOBALLY("Change Revenue Globally", 6906501),
    GLOBALFORECASTMETHODS("Global Forecast Methods", 1679432);

    /**
     * Readable label returned by getName; it is distinct from Enum.name(), which yields the
     * constant identifier, and it is not a key in subTypeMap.
     */
    private String name;
    /**
     * Numeric id returned by getId, set per constant and not derived from the ordinal.
     */
    private int id;

    /**
     * Runs once per constant during class initialization, before the static block below; an enum
     * constructor cannot read subTypeMap, so the map is filled afterwards rather than here.
     */
    BudgetingPanelSubType(String name, int id) {

        this.name=name;
        this.id=id;
    }

    /**
     * Written only in the static block, which the JVM completes during class initialization before
     * any caller can run getSubTypeByDisplayer; the field is private with no other writer, so
     * afterwards it is only read.
     */
    private static Map<String, BudgetingPanelSubType> subTypeMap = new HashMap<>();
    static{
        // Keys are exact, case sensitive strings that differ from the getName labels:
        // NW_DIRECTENTRY has the label Non Wage Direct Entry Method but the key NW DIRECT ENTRY
        // CALCULATE, so a label fed back into the lookup yields NO_SUBTYPE. A repeated key would
        // replace the earlier entry, since HashMap.put overwrites.
        subTypeMap.put("NW ANOTHER YEAR DATA",NW_ANOTHERYEARDATA);
        subTypeMap.put("NW DIRECT ENTRY CALCULATE",NW_DIRECTENTRY);
        subTypeMap.put("NW STATISTIC VOLUME",NW_STATISTICVOLUME);
        subTypeMap.put("NW MONTHLY AVERAGE",NW_MONTHLYAVERAGE);
        subTypeMap.put("NW ANOTHER GL", NW_ANOTHERGL);
        subTypeMap.put("NW BUDGET COMPARISON", NW_BUDGETCOMP);
        subTypeMap.put("VOL ANOTHER YEAR DATA",VOL_ANOTHERYEARDATA);
        subTypeMap.put("VOL DIRECT ENTRY CALCULATE",VOL_DIRECTENTRY);
        subTypeMap.put("VOL ANOTHER STATISTIC",VOL_ANOTHERSTAT);
        subTypeMap.put("VOL MONTHLY AVERAGE",VOL_MONTHLYAVERAGE);
        subTypeMap.put("VOL BUDGET COMPARISON", VOL_BUDGETCOMP);

        subTypeMap.put("NW SPREAD EVEN DISTRO",NW_SPREAD_EVENDIST);
        subTypeMap.put("NW SPREAD DAYS IN MONTH",NW_SPREAD_DM);
        subTypeMap.put("NW SPREAD STATISTIC VOL",NW_SPREAD_STATVOL);
        subTypeMap.put("NW SPREAD USER DEFINED",NW_SPREAD_USERDEFDIST);
        subTypeMap.put("NW SPREAD ANOTHER YEAR DISTRO",NW_SPREAD_ANOTHERYRDIST);
        subTypeMap.put("VOL SPREAD EVEN DISTRO",VOL_SPREAD_EVENDIST);
        subTypeMap.put("VOL SPREAD DAYS IN MONTH",VOL_SPREAD_DM);
        subTypeMap.put("VOL SPREAD ANOTHER STAT",VOL_SPREAD_ANOTHERSTAT);
        subTypeMap.put("VOL SPREAD USER DEFINED",VOL_SPREAD_USERDEFDIST);
        subTypeMap.put("VOL SPREAD ANOTHER YEAR DISTRO",VOL_SPREAD_ANOTHERYRDIST);

        subTypeMap.put("STAFF DIRECT ENTRY",STF_DIRECTENTRY);
        subTypeMap.put("STAFF STATISTIC VOLUME",STF_STATISTICVOLUME);
        subTypeMap.put("STAFF ANOTHER YEAR DATA",STF_ANOTHERYEARDATA);
        subTypeMap.put("STAFF MONTHLY AVERAGE",STF_MONTHLYAVERAGE);
        subTypeMap.put("STAFF PAY TYPE DISTRO",STF_PAYTYPEDISTRIBUTION);
        subTypeMap.put("STAFF HOURS PERCENT",STF_PERCENTOFHOURS);
        subTypeMap.put("STAFF ANOTHER GL",STF_ANOTHERGL);
        subTypeMap.put("STAFF BUDGET COMPARISON", STF_BUDGETCOMP);
        subTypeMap.put("STAFF WAGE RATE", STF_WAGERATE);
        subTypeMap.put("STAFF CALC DETAIL", STF_CALCDETAIL_BASE);
        subTypeMap.put("STAFF CALC DETAIL FACTOR WR", STF_CALCDETAIL_FACTOR_OF_WR);
        subTypeMap.put("STAFF CALC DETAIL ADD WR",STF_CALCDETAIL_ADD_TO_WR);
        subTypeMap.put("STAFF CALC DETAIL OVERRIDE WR",STF_CALCDETAIL_OVERRIDE_WR);
        subTypeMap.put("STAFF CALC DETAIL DIRECT ENTRY",STF_CALCDETAIL_DIRECT_ENTRY);
        subTypeMap.put("ENCOUNTER DIRECT ENTRY", ENC_DIRECTENTRY);
        subTypeMap.put("ENCOUNTER ANOTHER YEAR DATA",ENC_ANOTHERYEARDATA);
        subTypeMap.put("ENCOUNTER MONTHLY AVERAGE",ENC_MONTHLYAVERAGE);
        subTypeMap.put("ENCOUNTER OTHER ENCOUNTERS",ENC_OTHERENCOUNTERS);
        subTypeMap.put("ENCOUNTER BUDGET COMPARISON", ENC_BUDGETCOMP);
        subTypeMap.put("ENCOUNTER TREND", ENC_TREND);
        subTypeMap.put("CHG ACT DIRECT ENTRY", CA_DIRECTENTRY);
        subTypeMap.put("CHG ACT RESOURCE UTIL PROFILE", CA_RESOURCE_UTIL_PROFILE);
        subTypeMap.put("REIMBURSEMENT DIRECT ENTRY", REIMBURSEMENT_DIRECTENTRY);
        subTypeMap.put("REIMBURSEMENT ANOTHER YEAR DATA", REIMBURSEMENT_ANOTHERYEARDATA);
        subTypeMap.put("REIMBURSEMENT MONTHLY AVERAGE", REIMBURSEMENT_MONTHLYAVERAGE);
        subTypeMap.put("REIMBURSEMENT BUDGET COMPARISON",REIMBURSEMENT_BUDGETCOMP);
        subTypeMap.put("REIMBURSEMENT RATE PER ENCOUNTERS", REIMBURSEMENT_RATEPERENCOUNTER);
        subTypeMap.put("REIMBURSEMENT PERCENT OF CHARGES", REIMBURSEMENT_PERCENTOFCHARGES);
        subTypeMap.put("REIMBURSEMENT RATE PER CHARGE ITEM VOL", REIMBURSEMENT_RATEPERCHARGEITEMVOL);

        // Staffing spread keys lack a SPREAD word, so STAFF STATISTIC VOL and the forecast key
        // STAFF STATISTIC VOLUME differ only in their last word yet resolve to STF_SPREAD_STATVOL
        // and STF_STATISTICVOLUME respectively.
        subTypeMap.put("STAFF EVEN DISTRO", STF_SPREAD_EVENDIST);
        subTypeMap.put("STAFF DAYS IN MONTH", STF_SPREAD_DM);
        subTypeMap.put("STAFF FTE DISTRO", STF_SPREAD_FTE_DIVISOR);
        subTypeMap.put("STAFF STATISTIC VOL", STF_SPREAD_STATVOL);
        subTypeMap.put("STAFF ANOTHER YEAR DISTRO", STF_SPREAD_ANOTHERYRDIST);
        subTypeMap.put("STAFF ANOTHER PAY TYPE", STF_SPREAD_ANOTHERPAYTYPE);
        subTypeMap.put("STAFF USER DEFINED", STF_SPREAD_USERDEFDIST);
        subTypeMap.put("ENCOUNTER EVEN DISTRO", ENC_SPREAD_EVENDIST);
        subTypeMap.put("ENCOUNTER DAYS IN MONTH", ENC_SPREAD_DM);
        subTypeMap.put("ENCOUNTER ANOTHER YEAR DISTRO", ENC_SPREAD_ANOTHERYRDIST);
        subTypeMap.put("ENCOUNTER SPREAD OTHER ENCOUNTERS", ENC_SPREAD_OTHERENCOUNTERS);
        subTypeMap.put("ENCOUNTER USER DEFINED", ENC_SPREAD_USERDEFDIST);

        subTypeMap.put("REV STATISTIC VOLUME", REV_STAT_VOL);
        subTypeMap.put("REV ANOTHER GL", REV_FORECAST_ANOTHERGL);
        subTypeMap.put("REV SPREAD ANOTHER GL", REV_SPREAD_ANOTHERGL);

        // Key wording need not follow the constant or its label: REV INFLATE GLOBALLY resolves to
        // CHANGEREVENUEGLOBALLY, and the last key, GLOBAL FORECAST METHOD, drops the GLOBALLY
        // suffix.
        subTypeMap.put("NW FORECAST METHODS GLOBALLY", NWGLOBALFORECASTEXP);
        subTypeMap.put("NW SPREAD BY MONTH GLOBALLY", NWGLOBALSPREADBYMONTH);
        subTypeMap.put("NW INFLATE EXP GLOBALLY", NWGLOBALINFLATEEXP);
        subTypeMap.put("VOL FORECAST STAT GLOBALLY", VOLGLOBALFORECASTSTAT);
        subTypeMap.put("VOL SPREAD STAT GLOBALLY", VOGLOBALSPREADSTAT);
        subTypeMap.put("STAFF WAGES GLOBALLY", STAFFGLOBALENTERWAGERATES);
        subTypeMap.put("STAFF RAISES GLOBALLY", STAFFGLOBALENTERRAISES);
        subTypeMap.put("STAFF PAYTYPE DIFF GLOBALLY", STAFFGLOBALENTERPAYTYPEDIFF);
        subTypeMap.put("STAFF FORECAST BENEFITS GLOBALLY", STAFFGLOBALFORECASTBENEFITS);
        subTypeMap.put("STAFF FORECAST HOURS GLOBALLY", STAFFGLOBALFORECASTHRS);
        subTypeMap.put("STAFF SPREAD HOURS GLOBALLY", STAFFGLOBALSPREADHRS);
        subTypeMap.put("REV FORECAST GLOBALLY", FORECASTREVENUEGLOBALLY);
        subTypeMap.put("REV SPREAD GLOBALLY", SPREADREVENUEGLOBALLY);
        subTypeMap.put("REV INFLATE GLOBALLY", CHANGEREVENUEGLOBALLY);
        subTypeMap.put("GLOBAL FORECAST METHOD", GLOBALFORECASTMETHODS);
    }

    /**
     * Resolves a displayer string by exact map lookup and never returns null. STAFF FTE DISTRO
     * gives STF_SPREAD_FTE_DIVISOR, whose getId is 30, while lowercase staff fte distro, a padded
     * string or any unmapped text gives NO_SUBTYPE.
     */
    public static BudgetingPanelSubType getSubTypeByDisplayer(String displayerStr){
        // Null is sent to the fallback here, before it reaches the map.
        if(displayerStr == null){
            return NO_SUBTYPE;
        }
        BudgetingPanelSubType result = subTypeMap.get(displayerStr);
        // A miss becomes NO_SUBTYPE, so callers can call getId or getName on the result without a
        // null check; NO_SUBTYPE.getId() is 0.
        if(result == null){
            result = NO_SUBTYPE;
        }
        return result;
    }

    /**
     * Returns the id set at declaration, 41 for NW_ANOTHERGL, not its ordinal of 5.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the readable label, Non Wage Another GL Method for NW_ANOTHERGL, whereas name()
     * would return NW_ANOTHERGL.
     */
    public String getName() { return name; }

}

package com.renmevel.domain;

/**
 * This enum specifies the aggregation of time expressed with respect to the time period.
 * For example, year to date (as of current month), month to date (as of the current month), etc.
 *
 */
public enum TimeAggregationIndicator implements EnumDisplayable{
    WEEK_TO_DATE(1, "Week To Date", "WTD"), 
    BIWEEKLY_PERIOD_TO_DATE(2, "Bi-Weekly Period To Date", "Biweek PTD"),
    SEMI_MONTHLY_PERIOD_TO_DATE(3, "Semi-Monthly Period To Date", "Semi-Month PTD"), 
    MONTH_TO_DATE(4, "Month To Date", "MTD"), 
    QUARTER_TO_DATE(5, "Quarter To Date", "CQTD"), 
    YEAR_TO_DATE(6, "Year To Date", "CYTD"),
    FISCAL_QUARTER_TO_DATE(7, "Fiscal Quarter To Date", "FQTD"),
    FISCAL_YEAR_TO_DATE(8, "Fiscal Year To Date", "FYTD"),
    /**
     * Not a to-date total; it covers the whole fiscal year.
     */
    TOTAL_FISCAL_YEAR(9, "Total Fiscal Year", "Total FY");
    

    String sdlKey;
    String shortKey;
    int id;

    /**
     * Unused by the current constants. It would leave shortKey null.
     */
    private TimeAggregationIndicator(int id, String sdlKey) {
        this.sdlKey = sdlKey;
        this.id = id;
    }

    private TimeAggregationIndicator(int id, String sdlKey, String shortKey) {
        this.sdlKey = sdlKey;
        this.id = id;
        this.shortKey = shortKey;
    }

    public int getId() {
        return id;
    }

    public String getSDLKey() {
        return sdlKey;
    }

    public String getShortKey() {
        return shortKey;
    }
}

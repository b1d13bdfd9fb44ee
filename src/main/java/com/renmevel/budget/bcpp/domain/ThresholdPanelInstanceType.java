package com.renmevel.budget.bcpp.domain;

public enum ThresholdPanelInstanceType 
{
    /**
     * UNKNOWN has the empty string as its name, so getByName("") returns UNKNOWN through a real
     * match rather than through the fallback.
     */
    UNKNOWN("", 0, ""),
    /**
     * The forward names CREATE, VIEW and DELETE are shared by the GL, statistic and staffing
     * entries. A forward name identifies only the action, and the panel must be recovered from the
     * name or id.
     */
    GL_CREATE("GL CREATE", 1, "CREATE"),
    GL_VIEW("GL VIEW", 2, "VIEW"),
    GL_DELETE("GL DELETE", 3, "DELETE"),
    STATISTIC_CREATE("STAT CREATE", 4, "CREATE"),
    STATISTIC_VIEW("STAT VIEW", 5, "VIEW"),
    STATISTIC_DELETE("STAT DELETE", 6, "DELETE"),
    STAFFING_CREATE("STAFF CREATE", 7, "CREATE"),
    STAFFING_VIEW("STAFF VIEW", 8, "VIEW"),
    STAFFING_DELETE("STAFF DELETE", 9, "DELETE"),

    /**
     * The KPI entries use distinct forward names, unlike the GL, statistic and staffing groups
     * above.
     */
    KPI_CREATE("KPI CREATE", 10, "CREATE KPI THRESHOLD"),
    KPI_VIEW("KPI VIEW", 11, "VIEW KPI THRESHOLD"),
    KPI_DELETE("KPI DELETE", 12, "DELETE KPI THRESHOLD"),

    RECALC_THRESHOLDS("RECALC THRESHOLDS", 13, "RECALC THRESHOLDS");


    //------------
    private String name;
    private int id;
    private String forwardName;

    ThresholdPanelInstanceType(String name, int id, String forwardName)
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
     * @return ThresholdPanelInstanceType - The matching type, or UNKNOWN
     */
    public static ThresholdPanelInstanceType getById(int id)
    {
        // Ids 0 to 13 are unique here, so at most one constant matches. Any other id returns
        // UNKNOWN.
        for (ThresholdPanelInstanceType item: ThresholdPanelInstanceType.values())
        {
            if (item.getId() == id)
            {
                return item;
            }
        }
        return UNKNOWN;
    }
    //------------
    /**
     * This method returns the enum value of the name passed in.
     * 
     * @param name - String
     * @return ThresholdPanelInstanceType - The matching type, or UNKNOWN
     */
    public static ThresholdPanelInstanceType getByName(String name)
    {
        for (ThresholdPanelInstanceType item: ThresholdPanelInstanceType.values())
        {
            // This is an exact, case-sensitive comparison. Names differ from constant identifiers,
            // for example "STAT CREATE" for STATISTIC_CREATE, so lookups must use the name string.
            if (item.getName().equals(name))
            {
                return item;
            }
        }
        return UNKNOWN;
    }

    //------------
    public int getId()
    {
        return id;
    }

    //------------
    public String getName()
    {
        return name;
    }
    //-------------
    public String getForwardName()
    {
        return forwardName;
    }

}

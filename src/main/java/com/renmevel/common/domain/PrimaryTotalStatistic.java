/*
 * Primary statistic fixed to the TOTAL flavor, which StatisticFlavor.matches accepts against any
 * configured flavor.
 */
package com.renmevel.common.domain;

public class PrimaryTotalStatistic extends PrimaryStatistic {


    public static final StatisticFlavor STAT_FLAVOR = StatisticFlavor.TOTAL;
    
    public PrimaryTotalStatistic(final String code, final String description) {
        super(code, description, STAT_FLAVOR);      
    }
    
}

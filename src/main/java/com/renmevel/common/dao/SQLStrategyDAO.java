package com.renmevel.common.dao;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DAO Interface containing the must persist services for a SQL Strategy. These
 * associated services may be different depending on which interface it services.
 */
public interface SQLStrategyDAO {

    /**
     * Enumeration of the calculation SQL types
     */
    public enum SQLCalcType {
        /**
         * Each constant pairs the status holder table with the calc type key that identifies this
         * run in it. Constants given a third argument of true are the ones whose calculation reads
         * a historical source date range, which fits calculateBySQLFromHistorical.
         */
        CHG_ACT_RUP_FROM_HIST("CALC_STATUS_HOLDER", "SVC_CHG_ACT_RUP_FROM_HIST", true),
        CHG_ACT_VOL_CALC("CALC_STATUS_HOLDER", "SVC_CHG_ACT_VOL_CALC"),
        CHG_ACT_ENTER_RUP("CALC_STATUS_HOLDER", "SVC_CHG_ACT_ENTER_RUP"),
        CHG_ACT_COPY_RUP("CALC_STATUS_HOLDER", "SVC_CHG_ACT_COPY_RUP"),
        CHG_ACT_REV_PRICE_FROM_HIST("CALC_STATUS_HOLDER", "SVC_CHG_ACT_REV_PRICE_FROM_HIST", true),
        /**
         * The enum name says CHG_ACT but the calc type key starts with SVC_COST_PER_UNIT; code
         * that looks up status by key must use the key string, not the name.
         */
        CHG_ACT_COST_PER_UNIT_FROM_HIST("CALC_STATUS_HOLDER", "SVC_COST_PER_UNIT_FROM_HIST", true),
        CHG_ACT_ENTER_COST_PER_UNIT("CALC_STATUS_HOLDER", "SVC_COST_PER_UNIT_ENTER"),
        CHG_ACT_COST_CALC("CALC_STATUS_HOLDER", "SERVICE_CHARGE_ITEM_COST"),
        CHG_ACT_COST_PER_UNIT_DEL("CALC_STATUS_HOLDER", "SVC_COST_PER_UNIT_DEL"),
        REIMBURS_CALC("CALC_STATUS_HOLDER", "SVC_REIMBURS_CALC"),
        CHG_ACT_VOL_DEL("CALC_STATUS_HOLDER", "SVC_CHG_ACT_VOL_DEL"),
        /**
         * CHG_ACT_VOL_CLEAR shares the calc type key of CHG_ACT_VOL_DEL, so status rows for the
         * two cannot be told apart by that key; clearing or reading one also affects the other.
         */
        CHG_ACT_VOL_CLEAR("CALC_STATUS_HOLDER", "SVC_CHG_ACT_VOL_DEL"),
        CALC_EMP_SAL_ADJUST("CALC_STATUS_HOLDER", "EMPLOYEE_SAL_ADJUST"),
        CALC_EMP_SAL_WAGE_RATE("CALC_STATUS_HOLDER", "EMPLOYEE_SAL_WAGE_RATE"),
        CALC_EMP_SAL_RECALC("CALC_STATUS_HOLDER", "EMPLOYEE_SAL_RECALC"),
        CALC_EMP_SAL_DIRECT_ENTER("CALC_STATUS_HOLDER", "EMPLOYEE_SAL_DIRECT_ENTRY"),
        CALC_EMP_HRS_ADJUST("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_ADJUST"),
        CALC_EMP_HRS_RECALC("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_RECALC"),
        CALC_EMP_HRS_DELETE("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_DELETE"),
        CALC_EMP_HRS_ANOTHER_YR("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_ANOTHER_YR", true),
        CALC_EMP_HRS_MONTHLY_AVG("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_MONTHLY_AVG", true),
        CALC_EMP_HRS_DIRECT_ENTRY("CALC_STATUS_HOLDER", "EMPLOYEE_HOURS_DIRECT_ENTRY"),
        /* Staff Supplemental calculation status types */
        STAFF_SAL_RECALC("CALC_STATUS_HOLDER", "STAFF_JOBCODESAL_RECALC"),
        STAFF_SAL_ADJUST("CALC_STATUS_HOLDER", "STAFF_JOBCODESAL_ADJUST"),
        STAFF_SAL_CALC_HR_WAGE_RT("CALC_STATUS_HOLDER", "STAFF_JOBCODESAL_CALC_HR_WAGE"),
        /* Staff Supplemental retrieve from historical source */
        STAFF_HRS_CALC_PT_DIST_FROM_HIST("CALC_STATUS_HOLDER", "STAFF_HR_CALC_PT_DIST_FRM_HIST", true),
        STAFF_HRS_CALC_PERCENT_HR_FROM_HIST("CALC_STATUS_HOLDER", "STAFF_HR_CALC_PERCENT_HR_FRM_HIST", true),
        CALC_EMP_WAGE_RATE_FROM_HISTORICAL("CALC_STATUS_HOLDER", "EMPLOYEE_WAGE_RATE_FROM_HISTORY", true),
        CALC_EMP_ENTER_BASE_WAGE_RATE("CALC_STATUS_HOLDER", "EMPLOYEE_WAGE_RATE_DIRECT_ENTRY"),
        CALC_EMP_WAGE_RATE_USE_JOB_CODE("CALC_STATUS_HOLDER", "EMPLOYEE_WAGE_RATE_USE_JOB_CODE", true),
        CALC_EMP_DELETE_WAGE_RATE("CALC_STATUS_HOLDER", "EMPLOYEE_WAGE_RATE_DELETE");


        /**
         * Every constant currently names the same status holder table, but callers should still
         * read it through getCalcStatusTable rather than assume it.
         */
        private final String calcStatusTable;
        private final String calcType;
        private final boolean sourceDatesExist;

        /**
         * The two-argument form leaves sourceDatesExist false, so a new historical calculation
         * must use the three-argument form or it will report no source dates.
         */
        SQLCalcType(String calcStatusTable, String calcType) {
            this.calcStatusTable = calcStatusTable;
            this.calcType = calcType;
            sourceDatesExist = false;
        }

        SQLCalcType(String calcStatusTable, String calcType, boolean hasSourceDates) {
            this.calcStatusTable = calcStatusTable;
            this.calcType = calcType;
            sourceDatesExist = hasSourceDates;
        }
        /**
         * Name of the table that holds the progress rows for this calculation.
         */
        public String getCalcStatusTable() {
            return calcStatusTable;
        }

        /**
         * Key that separates this calculation's status rows from others in the same holder table.
         */
        public String getCalcType() {
            return calcType;
        }

        /**
         * True only for constants declared with true as the third argument.
         */
        public boolean isSourceDatesExist() {
            return sourceDatesExist;
        }


    }

    /**
     * Will clear the calculation
     *
     * @param calcStatusHolderName - Calc Status Holder
     * @param calcType
     */
    void clearCalculateStatus(String calcStatusHolderName, SQLCalcType calcType);

    /**
     * Get the calculation status of the load status holder
     * @param calcStatusHolderName - The calculation status holder
     * @param calcType - The calculation status type
     * @return Endable Percent of the completion ( 0 - 100 ) when not a valid percent (-1) will be returned if this is not in error.
     */
    Long getCalculateStatus(String calcStatusHolderName, SQLCalcType calcType);

    /**
     * Will calculate the values contained inside the argument lists
     * @param finSet The Financial set to calc
     * @param dimensionsMap Dimension map
     * @param otherFinancialSetList Other Financial Set List the will use in the calc
     * @param otherDimensionsMapList List of Dimension MAps
     * @param measureUnit Measure Unit
     * @param startDate Start Date
     * @param endDate End Date
     * @param calcStatusHolderName HIbernate Calc Status Holder Table
     * @param calcType Calculation type
     * @param argsMap Other Arguments (Map)
     * @return Endable Percent of the completion ( 0 - 100 ) when not a valid percent (-1) will be returned if this is not in error.
     */
    Long calculateBySQL(   FinancialSet finSet,
                            Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
                            List<FinancialSet> otherFinancialSetList,
                            Map<DimensionsEnum, List<DimensionInterface>> otherDimensionsMapList,
                            MeasureUnit measureUnit, Date startDate, Date endDate, String calcStatusHolderName,
                            SQLCalcType calcType, Map<String, Object> argsMap);

    /**
     * Will calculate the values contained inside the argument lists but will use historical values instead of recent values.
     * @param finSet The Financial set to calc
     * @param dimensionsMap Dimension map
     * @param otherFinancialSetList Other Financial Set List the will use in the calc
     * @param otherDimensionsMapList List of Dimension MAps
     * @param measureUnit Measure Unit
     * @param startDate Start Date
     * @param endDate End Date
     * @param historicalStartDate The historical Start Date
     * @param historicalEndDate The historical End Date
     * @param calcStatusHolderName HIbernate Calc Status Holder Table
     * @param calcType Calculation type
     * @param argsMap Other Arguments (Map)
     * @return Endable Percent of the completion ( 0 - 100 ) when not a valid percent (-1) will be returned if this is not in error.
     */
    Long calculateBySQLFromHistorical( FinancialSet finSet,
                            Map<DimensionsEnum, List<DimensionInterface>> dimensionsMap,
                            List<FinancialSet> otherFinancialSetList,
                            Map<DimensionsEnum, List<DimensionInterface>> otherDimensionsMapList,
                            MeasureUnit measureUnit, Date startDate, Date endDate,Date historicalStartDate,
                            Date historicalEndDate, String calcStatusHolderName,SQLCalcType calcType,
                            Map<String, Object> argsMap);

}

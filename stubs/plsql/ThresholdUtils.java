/*
 * Stand-in for the Oracle package THRESHOLD_UTILS (recalc_gl_threshold_totals, recalc_stat_threshold_totals,
 * recalc_hours_threshold_totals, recalc_salary_threshold_totals): gives each threshold item of a baseline data set
 * its baseline, the year's total of the baseline set's monthly values (or of its forecast base amounts for the base
 * measures) over the item's entity, department and account, statistic or job code, each a member or a code group.
 * Registered as H2 aliases in sql/budget.sql; table and column names are those of the threshold mappings.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * H2 aliases take no out parameters, so the result and error arguments are ignored; unlike the
 * Oracle procedure, which reports through them, this stub returns its outcome as the result set.
 */
public class ThresholdUtils {

	/** recalc_gl_threshold_totals(baseline set, result out, error out). */
	public static ResultSet recalcGlThresholdTotals(Connection conn, Long baseline, Integer result, String error) throws SQLException {
		return recalc(conn, baseline, "GL_THRESHOLD_ITEM", "", "GL_DATA_ITEM_VALUE", "TOTAL_AMOUNT", "",
				"ACCOUNT_ID", "ACCOUNT_ID", "ACCOUNT_CODE_GROUP_ID", "ACCOUNT_GROUP_CODES_V", "ACCOUNT_CODE_ID", "BUD_GL_BASE_TOTAL", "GL_PARAM_ITEM");
	}

	/** recalc_stat_threshold_totals(baseline set, result out, error out). */
	public static ResultSet recalcStatThresholdTotals(Connection conn, Long baseline, Integer result, String error) throws SQLException {
		return recalc(conn, baseline, "STAT_THRESHOLD_ITEM", "", "STATISTIC_DATA_ITEM_VALUE", "TOTAL_VOLUME", " and v.TIME_INCREMENT = 2",
				"STATISTIC_ID", "STATISTIC_ID", "STATISTIC_CODE_GROUP_ID", "STAT_GROUP_CODES_V", "STATISTIC_ID", null, null);
	}

	/** recalc_hours_threshold_totals(baseline set, result out, error out): the job code (hours) thresholds. */
	public static ResultSet recalcHoursThresholdTotals(Connection conn, Long baseline, Integer result, String error) throws SQLException {
		return recalc(conn, baseline, "JOB_CODE_THRESHOLD_ITEM", " and t.ITEMTYPE = 'J'", "STAFFING_HOURS_DATA_ITEM_VALUE", "TOTAL_HOURS",
				" and v.TIME_INCREMENT = 2", "JOB_CODE_ID", "JOB_CODE_ID", "JOB_CODE_GROUP_ID", "JOB_CODE_GROUP_CODES_V", "JOB_CODE_ID", null, null);
	}

	/** recalc_salary_threshold_totals(baseline set, result out, error out): the salary thresholds. */
	public static ResultSet recalcSalaryThresholdTotals(Connection conn, Long baseline, Integer result, String error) throws SQLException {
		return recalc(conn, baseline, "JOB_CODE_THRESHOLD_ITEM", " and t.ITEMTYPE = 'S'", "STAFF_EXPENSE_DATA_ITEM_VALUE", "TOTAL_SALARY",
				" and v.TIME_INCREMENT = 2", "JOB_CODE_ID", "JOB_CODE_ID", "JOB_CODE_GROUP_ID", "JOB_CODE_GROUP_CODES_V", "JOB_CODE_ID",
				"BUD_SAL_BASE_SALARIES", "STAFFING_EXPENSE_PARAM_ITEM");
	}

	/**
	 * Sets BASELINE_DB_VALUE of the thresholds of the baseline set: the sum of the value column over the set's data
	 * type and months and the threshold's dimensions; for the base measure (where there is one), the sum of the base
	 * amounts of the forecast methods of the set's items of those dimensions.
	 */
	private static ResultSet recalc(Connection conn, Long baseline, String thresholds, String thresholdFilter, String values,
			String amount, String valueFilter, String dimColumn, String thresholdDim, String thresholdGroup, String groupView,
			String groupViewColumn, String baseMeasure, String items) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 3, 0L, null);
		}
		String total = "select sum(v." + amount + ") from " + values + " v, DATA_SET ds where ds.OBJECTID = t.BASELINE_DATA_SET_ID"
				+ " and v.DATA_TYPE_ID = ds.DATA_TYPE_ID and v.PERIOD_VALUE between ds.START_PERIOD_VALUE and ds.END_PERIOD_VALUE"
				+ valueFilter + dims("v", dimColumn, thresholdDim, thresholdGroup, groupView, groupViewColumn);
		String value = total;
		if (baseMeasure != null) {
			String base = "select sum(fv.BASE_AMOUNT) from " + items + " v, FORECAST_METHOD_PARAM_VAL fv where v.DATA_SET_ID = "
					+ "t.BASELINE_DATA_SET_ID and fv.FORECAST_METHOD_PARAMETER_ID = v.FORECAST_METHOD_ID"
					+ dims("v", dimColumn, thresholdDim, thresholdGroup, groupView, groupViewColumn);
			value = "case when t.BASELINE_MEASURE = '" + baseMeasure + "' then (" + base + ") else (" + total + ") end";
		}
		update(conn, "update " + thresholds + " t set BASELINE_DB_VALUE = (" + value + ") where t.BASELINE_DATA_SET_ID = ?"
				+ thresholdFilter, baseline);
		return outcome(conn, 3, 0L, null);
	}

	/** The row's entity, department and third dimension are the threshold's member or within its code group. */
	private static String dims(String alias, String dimColumn, String thresholdDim, String thresholdGroup, String groupView,
			String groupViewColumn) {
		return dim(alias, "ENTITY_ID", "ENTITY_ID", "ENTITY_CODE_GROUP_ID", "ENTITY_GROUP_CODES_V", "ENTITY_ID")
				+ dim(alias, "DEPARTMENT_ID", "DEPARTMENT_ID", "DEPARTMENT_CODE_GROUP_ID", "DEPARTMENT_GROUP_CODES_V", "DEPARTMENT_ID")
				+ dim(alias, dimColumn, thresholdDim, thresholdGroup, groupView, groupViewColumn);
	}

	private static String dim(String alias, String column, String thresholdDim, String thresholdGroup, String groupView,
			String groupViewColumn) {
		return " and (" + alias + "." + column + " = t." + thresholdDim + " or " + alias + "." + column + " in (select "
				+ groupViewColumn + " from " + groupView + " where ROOT_GROUP_ID = t." + thresholdGroup + "))";
	}
}

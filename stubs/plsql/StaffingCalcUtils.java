/*
 * Stand-in for the Oracle package STAFFING_CALC_UTILS (calculate_job_code_salaries, adjust_job_code_salaries): the
 * monthly job code salaries of a data set from its hours at the job code's wage rate of the month, and their
 * adjustment by a percentage over a range of months, for the entities, departments, job codes (and pay types) in the
 * id holder. Registered as H2 aliases in sql/budget.sql; table and column names are those of the DAOs' own SQL.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class StaffingCalcUtils {

	/** The forecast whose salaries are the hours at the wage rate. */
	private static final long WAGE_RATE = 12;

	private static final int MONTHLY = 2, JOB_CODE = 8, PAY_TYPE = 9;

	/**
	 * calculate_job_code_salaries(data set, data type, time increment, forecast, start, end, process, user, session, count
	 * out, code out, message out).
	 */
	public static ResultSet calculateJobCodeSalaries(Connection conn, Long dataSet, Long dataType, Long timeIncrement, Long forecast,
			Date start, Date end, Long process, String user, String sessionId, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 12, 0L, 0L, null);
		}
		return outcome(conn, 12, calculate(conn, dataSet, dataType, forecast, start, end), 0L, null);
	}

	/** calculate_job_code_salaries(data set, data type, start, end, process, user, log key, count out, code out, message out). */
	public static ResultSet calculateJobCodeSalaries(Connection conn, Long dataSet, Long dataType, Date start, Date end, Long process,
			String user, Long logKey, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 10, 0L, 0L, null);
		}
		return outcome(conn, 10, calculate(conn, dataSet, dataType, WAGE_RATE, start, end), 0L, null);
	}

	/**
	 * adjust_job_code_salaries(data set, data type, start, end, process, percentage, adjust start, adjust end, user,
	 * session, count out, code out, message out): the salaries of the adjusted months within start and end are raised
	 * by the percentage.
	 */
	public static ResultSet adjustJobCodeSalaries(Connection conn, Long dataSet, Long dataType, Date start, Date end, Long process,
			Double percentage, Date adjustStart, Date adjustEnd, String user, String sessionId, Long count, Long code, String message)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 13, 0L, 0L, null);
		}
		List<Long> e = held(conn, HOLDER, ENTITY), d = held(conn, HOLDER, DEPARTMENT), j = held(conn, HOLDER, JOB_CODE);
		Date from = adjustStart.after(start) ? adjustStart : start, to = adjustEnd.before(end) ? adjustEnd : end;
		long adjusted = update(conn, "update STAFF_EXPENSE_DATA_ITEM_VALUE set TOTAL_SALARY = TOTAL_SALARY * (1 + CAST(? AS DOUBLE) / 100), "
				+ "LOCKVERSION = LOCKVERSION + 1 where DATA_TYPE_ID = ? and TIME_INCREMENT = ? and PERIOD_VALUE between ? and ?"
				+ in("ENTITY_ID", e) + in("DEPARTMENT_ID", d) + in("JOB_CODE_ID", j),
				with(new Object[] { percentage, dataType, MONTHLY, month(from), endOfMonth(to) }, e, d, j));
		return outcome(conn, 13, adjusted, 0L, null);
	}

	/**
	 * Writes hours times wage rate into the salaries of each monthly hours value of the held coordinates whose job code
	 * has a wage rate that month and whose salary item, if any, is forecast by the given forecast; returns the count.
	 */
	private static long calculate(Connection conn, Long dataSet, Long dataType, Long forecast, Date start, Date end) throws SQLException {
		List<Long> e = held(conn, HOLDER, ENTITY), d = held(conn, HOLDER, DEPARTMENT), j = held(conn, HOLDER, JOB_CODE),
				p = held(conn, HOLDER, PAY_TYPE);
		long written = 0;
		for (Object[] row : rows(conn, "select h.ENTITY_ID, h.DEPARTMENT_ID, h.JOB_CODE_ID, h.PAY_TYPE_ID, h.PERIOD_VALUE, h.TOTAL_HOURS * r.WAGE_RATE"
				+ " from STAFFING_HOURS_DATA_ITEM_VALUE h join STAFFING_WAGERATE_DATA_ITEM w on w.DATA_SET_ID = ? and w.ENTITY_ID = h.ENTITY_ID"
				+ " and w.DEPARTMENT_ID = h.DEPARTMENT_ID and w.JOB_CODE_ID = h.JOB_CODE_ID join STAFF_WAGERATE_DATA_ITEM_VALUE r"
				+ " on r.STAFF_WAGE_RATE_DATA_ITEM_ID = w.OBJECTID and r.PERIOD_VALUE = h.PERIOD_VALUE and r.WAGE_RATE is not null"
				+ " where h.DATA_TYPE_ID = ? and h.TIME_INCREMENT = ? and h.PERIOD_VALUE between ? and ? and not exists (select 1 from"
				+ " STAFFING_EXPENSE_PARAM_ITEM s join FORECAST_METHOD_PARAMETERS f on f.OBJECTID = s.FORECAST_METHOD_ID where"
				+ " s.DATA_SET_ID = w.DATA_SET_ID and s.ENTITY_ID = h.ENTITY_ID and s.DEPARTMENT_ID = h.DEPARTMENT_ID and s.JOB_CODE_ID ="
				+ " h.JOB_CODE_ID and s.PAY_TYPE_ID = h.PAY_TYPE_ID and s.TIME_INCREMENT = h.TIME_INCREMENT and f.FORECAST_METHOD <> ?)"
				+ in("h.ENTITY_ID", e) + in("h.DEPARTMENT_ID", d) + in("h.JOB_CODE_ID", j) + in("h.PAY_TYPE_ID", p),
				with(new Object[] { dataSet, dataType, MONTHLY, month(start), endOfMonth(end), forecast }, e, d, j, p))) {
			Map<String, Object> key = SalaryDataUtils.key("ENTITY_ID", row[0], "DEPARTMENT_ID", row[1], "JOB_CODE_ID", row[2],
					"PAY_TYPE_ID", row[3], "TIME_INCREMENT", MONTHLY);
			DataSetUtils.item(conn, "STAFFING_EXPENSE_PARAM_ITEM", key, dataSet, forecast.intValue());
			key.put("DATA_TYPE_ID", dataType);
			key.put("PERIOD_VALUE", row[4]);
			DataSetUtils.setValue(conn, "STAFF_EXPENSE_DATA_ITEM_VALUE", key, "TOTAL_SALARY", row[5]);
			written++;
		}
		return written;
	}
}

/*
 * Stand-in for the Oracle procedure POPULATE_TIME_DIM_FY: rebuilds the month rows of the time dimension
 * (TIME_DIM_MO) for the years of the global configuration, with the fiscal year and the month of the fiscal year
 * of each month. Registered as an H2 alias in sql/common.sql. (The argument-less POPULATE_TIME_DIM is called as
 * "{call populate_time_dim}", which H2 reads as an expression; it stands there as a constant: TIME_DIM_MO only
 * depends on GLOBAL_CONFIG.FY_END_MONTH, and every change of it already calls POPULATE_TIME_DIM_FY.)
 */
package plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

import com.renmevel.util.TimeSelectionUtil;

public class TimeDimension {

	/**
	 * POPULATE_TIME_DIM_FY(fy_end_month): fy_end_month is the zero-based last month of the fiscal year; the
	 * months run from the first to the last year of the global configuration. The rows are committed, as the
	 * procedure's callers close their session without committing.
	 */
	public static void populateTimeDimFy(Connection conn, int fyEndMonth) throws SQLException {
		int fiscalStartMonth = fyEndMonth == Calendar.DECEMBER ? Calendar.JANUARY : fyEndMonth + 1;
		int firstYear = 2000, lastYear = 2030;
		PreparedStatement ps = conn.prepareStatement("select FIRST_YEAR, LAST_YEAR from GLOBAL_CONFIG");
		try {
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				firstYear = rs.getInt(1);
				lastYear = rs.getInt(2);
			}
		} finally {
			ps.close();
		}
		PreparedStatement delete = conn.prepareStatement("delete from TIME_DIM_MO");
		try {
			delete.executeUpdate();
		} finally {
			delete.close();
		}
		PreparedStatement insert = conn.prepareStatement("insert into TIME_DIM_MO (DA_ACTUAL_DATE, FISCAL_START_MONTH, "
				+ "FISCAL_YEAR, MONTH_OF_FISCAL_YEAR) values (?, ?, ?, ?)");
		try {
			Calendar cal = Calendar.getInstance();
			cal.clear();
			cal.set(firstYear, Calendar.JANUARY, 1);
			while (cal.get(Calendar.YEAR) <= lastYear) {
				Date month = cal.getTime();
				insert.setDate(1, new java.sql.Date(month.getTime()));
				insert.setInt(2, fiscalStartMonth);
				insert.setLong(3, TimeSelectionUtil.getFiscalYear(month, fiscalStartMonth));
				insert.setLong(4, TimeSelectionUtil.getMonthOfFiscalYear(month, fiscalStartMonth));
				insert.addBatch();
				cal.add(Calendar.MONTH, 1);
			}
			insert.executeBatch();
		} finally {
			insert.close();
		}
		if (!conn.getAutoCommit()) {
			conn.commit();
		}
	}
}

/*
 * Shared part of the stand-ins for the Oracle service-line packages (SVC_LINE_COPY_UTILS, SVC_LINE_FCAST_UTILS,
 * SVC_LINE_CALC_UTILS, AGGREGATE_SERVICE_LINE): the out-parameter row the callers read, the id lists they pass as
 * comma-separated strings or in the id holders, months, data sets and plain parameterised SQL. Table and column
 * names are those of the DAOs' own SQL and of the service-line mappings.
 */
package plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

final class SvcLineSupport {

	/** Row types of the id holders (DimensionsEnum ids). */
	static final int ENTITY = 1, DEPARTMENT = 2, CHARGE_CODE = 6, SERVICE_LINE = 67, INSURANCE_PLAN = 68, PRACTITIONER = 69;

	static final String HOLDER = "OBJECTID_HOLDER", HOLDER_PRESERVE = "OBJECTID_HOLDER_PRESERVE";

	private SvcLineSupport() {
	}

	/** True while H2 only asks the function for the columns of its result. */
	static boolean columnList(Connection conn) throws SQLException {
		return conn.getMetaData().getURL().startsWith("jdbc:columnlist:");
	}

	/**
	 * The row the callers read their out parameters from: one column per parameter of the call (paramCount in all),
	 * the last outs.length columns holding the out values, the others null.
	 */
	static ResultSet outcome(Connection conn, int paramCount, Object... outs) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		for (int i = 1; i <= paramCount; i++) {
			int out = i - (paramCount - outs.length) - 1;
			int type = out < 0 ? Types.VARCHAR : (outs[out] instanceof String || outs[out] == null ? Types.VARCHAR : Types.BIGINT);
			rs.addColumn("P" + i, type, type == Types.VARCHAR ? 4000 : 19, 0);
		}
		if (columnList(conn)) {
			return rs;
		}
		Object[] row = new Object[paramCount];
		for (int i = 0; i < outs.length; i++) {
			row[paramCount - outs.length + i] = outs[i];
		}
		rs.addRow(row);
		return rs;
	}

	/** Ids of a comma-separated list; null, empty or "-1" give null (no filter). */
	static List<Long> csv(String ids) {
		if (ids == null || ids.trim().length() == 0 || "-1".equals(ids.trim())) {
			return null;
		}
		Set<Long> result = new LinkedHashSet<Long>();
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0) {
				result.add(Long.valueOf(id.trim()));
			}
		}
		return new ArrayList<Long>(result);
	}

	/** Ids of one row type in a holder; an empty holder gives null (no filter). */
	static List<Long> held(Connection conn, String holder, int rowType) throws SQLException {
		List<Long> ids = longs(conn, "select distinct OBJECTID_1 from " + holder + " where ROW_TYPE = ?", rowType);
		return ids.isEmpty() ? null : ids;
	}

	static boolean accepts(List<Long> filter, Long id) {
		return filter == null || (id != null && filter.contains(id));
	}

	/** First day of the month of the date. */
	static java.sql.Date month(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/** First days of the months from the month of start to the month of end. */
	static List<java.sql.Date> months(Date start, Date end) {
		List<java.sql.Date> months = new ArrayList<java.sql.Date>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(month(start));
		java.sql.Date last = month(end);
		while (!cal.getTime().after(last)) {
			months.add(new java.sql.Date(cal.getTimeInMillis()));
			cal.add(Calendar.MONTH, 1);
		}
		return months;
	}

	/** Last moment of the month of the date. */
	static Timestamp endOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(month(date));
		cal.add(Calendar.MONTH, 1);
		return new Timestamp(cal.getTimeInMillis() - 1);
	}

	/** DATA_TYPE_ID, START_PERIOD_VALUE and END_PERIOD_VALUE of a data set. */
	static Object[] dataSet(Connection conn, Long dataSetId) throws SQLException {
		List<Object[]> rows = rows(conn, "select DATA_TYPE_ID, START_PERIOD_VALUE, END_PERIOD_VALUE from DATA_SET where OBJECTID = ?", dataSetId);
		if (rows.isEmpty()) {
			throw new SQLException("No data set " + dataSetId);
		}
		return rows.get(0);
	}

	static long nextId(Connection conn) throws SQLException {
		return longs(conn, "select DATA_SEQ.nextval from dual").get(0);
	}

	static double number(Object value) {
		return value == null ? 0.0 : ((Number) value).doubleValue();
	}

	static Long id(Object value) {
		return value == null ? null : Long.valueOf(((Number) value).longValue());
	}

	static String in(String column, List<Long> ids) {
		if (ids == null) {
			return "";
		}
		if (ids.isEmpty()) {
			return " and 1 = 0";
		}
		StringBuilder sb = new StringBuilder(" and ").append(column).append(" in (");
		for (int i = 0; i < ids.size(); i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	/** The parameters followed by the ids of the filters that are set. */
	static Object[] with(Object[] params, List<?>... filters) {
		List<Object> all = new ArrayList<Object>(Arrays.asList(params));
		for (List<?> filter : filters) {
			if (filter != null) {
				all.addAll(filter);
			}
		}
		return all.toArray();
	}

	static List<Object[]> rows(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			SessionViewStore.bind(ps, params);
			ResultSet rs = ps.executeQuery();
			int cols = rs.getMetaData().getColumnCount();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (rs.next()) {
				Object[] row = new Object[cols];
				for (int i = 0; i < cols; i++) {
					row[i] = rs.getObject(i + 1);
				}
				rows.add(row);
			}
			rs.close();
			return rows;
		} finally {
			ps.close();
		}
	}

	static List<Long> longs(Connection conn, String sql, Object... params) throws SQLException {
		List<Long> result = new ArrayList<Long>();
		for (Object[] row : rows(conn, sql, params)) {
			result.add(id(row[0]));
		}
		return result;
	}

	static int update(Connection conn, String sql, Object... params) throws SQLException {
		return SessionViewStore.update(conn, sql, params);
	}

}

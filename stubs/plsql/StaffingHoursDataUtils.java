/*
 * Stand-in for the Oracle package STAFFING_HOURS_DATA_UTILS (commit_changes, clean_session_view): writes the
 * staffing hours a session edited in STAFFING_HOURS_SESSION_VIEW, held one flat row per item in
 * STAFFING_HOURS_FLAT_DATA_ITEM, into STAFFING_HOURS_PARAM_ITEM, STAFFING_HOURS_DATA_ITEM_VALUE and the forecast and
 * spread method tables, or drops them. Registered as H2 aliases in sql/budget.sql.
 */
package plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class StaffingHoursDataUtils {

	private static final String SESSION_VIEW = "STAFFING_HOURS_SESSION_VIEW", FLAT = "STAFFING_HOURS_FLAT_DATA_ITEM",
			ITEM = "STAFFING_HOURS_PARAM_ITEM", GROUP = "STAFF_HOURS_GROUP_PARAMETER", VALUE = "STAFFING_HOURS_DATA_ITEM_VALUE";

	private static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	/** The forecast method whose fixed amounts are kept in FIXED_VALUE; the others keep them as BASE_AMOUNT. */
	private static final int STATISTIC_VOLUME_FM = 6;

	/**
	 * commit_changes(session_id, result out, error out): deletes the items the session marked deleted, writes each
	 * edited or new flat row over its permanent item (forecast and spread method, hours and salaries by month),
	 * points the session view rows at the permanent items and empties the session's flat rows.
	 */
	public static ResultSet commitChanges(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		// The result and error arguments are ignored; where the Oracle procedure sets them as out
		// parameters, this stub gives the outcome as the returned row.
		try {
			List<Map<String, Object>> deleted = SessionViewStore.rows(conn, "select * from " + SESSION_VIEW
					+ " where IS_DELETED = 'T' and SESSION_ID = ?", sessionId);
			for (Map<String, Object> sv : deleted) {
				SessionViewStore.update(conn, "update " + SESSION_VIEW + " set PERM_SHRSP_ID = null where PERM_SHRSP_ID = ?",
						sv.get("PERM_SHRSP_ID"));
				SessionViewStore.update(conn, "update " + SESSION_VIEW + " set PERM_SHRSG_ID = null where PERM_SHRSG_ID = ?",
						sv.get("PERM_SHRSG_ID"));
			}
			SessionViewStore.update(conn, "delete from " + SESSION_VIEW + " where IS_DELETED = 'T' and SESSION_ID = ?", sessionId);
			for (Map<String, Object> sv : deleted) {
				deleteItem(conn, ITEM, sv.get("PERM_SHRSP_ID"), true);
				deleteItem(conn, GROUP, sv.get("PERM_SHRSG_ID"), false);
			}
			for (Map<String, Object> sv : SessionViewStore.rows(conn, "select * from " + SESSION_VIEW
					+ " where TEMP_SHRSP_ID is not null and SESSION_ID = ?", sessionId)) {
				Map<String, Object> flat = SessionViewStore.row(conn, FLAT, sv.get("TEMP_SHRSP_ID"));
				if (flat == null) {
					continue;
				}
				Object permId = writeItem(conn, sv.get("PERM_SHRSP_ID") != null ? sv.get("PERM_SHRSP_ID") : flat.get("SHPI_OBJECTID"), flat);
				SessionViewStore.update(conn, "update " + SESSION_VIEW + " set PERM_SHRSP_ID = ?, TEMP_SHRSP_ID = null where OBJECTID = ?",
						permId, sv.get("OBJECTID"));
			}
			SessionViewStore.update(conn, "update " + SESSION_VIEW + " set TEMP_SHRSP_ID = null where SESSION_ID = ?", sessionId);
			SessionViewStore.update(conn, "delete from " + FLAT + " where SESSION_ID = ?", sessionId);
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.SUCCESS, null);
		} catch (SQLException e) {
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.UNEXPECTED_ERROR, e.getMessage());
		}
	}

	/** clean_session_view(session_id, result out, error out): drops the session's flat rows and session view. */
	public static ResultSet cleanSessionView(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		try {
			SessionViewStore.update(conn, "delete from " + FLAT + " where SESSION_ID = ?", sessionId);
			SessionViewStore.update(conn, "delete from " + SESSION_VIEW + " where SESSION_ID = ?", sessionId);
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.SUCCESS, null);
		} catch (SQLException e) {
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.UNEXPECTED_ERROR, e.getMessage());
		}
	}

	/** Deletes a permanent item (with its hours and salaries in its budget's months) and its forecast and spread methods. */
	private static void deleteItem(Connection conn, String table, Object id, boolean withValues) throws SQLException {
		Map<String, Object> item = id == null ? null : SessionViewStore.row(conn, table, id);
		if (item == null) {
			return;
		}
		if (withValues) {
			Map<String, Object> dataSet = SessionViewStore.row(conn, "DATA_SET", item.get("DATA_SET_ID"));
			SessionViewStore.update(conn, "delete from " + VALUE + " where ENTITY_ID = ? and DEPARTMENT_ID = ? and JOB_CODE_ID = ? "
					+ "and PAY_TYPE_ID = ? and DATA_TYPE_ID = ? and TIME_INCREMENT = ? and PERIOD_VALUE between ? and ?",
					item.get("ENTITY_ID"), item.get("DEPARTMENT_ID"), item.get("JOB_CODE_ID"), item.get("PAY_TYPE_ID"),
					dataSet.get("DATA_TYPE_ID"), item.get("TIME_INCREMENT"), dataSet.get("START_PERIOD_VALUE"), dataSet.get("END_PERIOD_VALUE"));
		}
		SessionViewStore.update(conn, "delete from " + table + " where OBJECTID = ?", id);
		deleteMethod(conn, SessionViewStore.FMV_PERM, SessionViewStore.FMV_PERM_FK, SessionViewStore.FM_PERM, item.get("FORECAST_METHOD_ID"));
		deleteMethod(conn, SessionViewStore.SMV_PERM, SessionViewStore.SMV_PERM_FK, SessionViewStore.SM_PERM, item.get("SPREAD_METHOD_ID"));
	}

	private static void deleteMethod(Connection conn, String values, String fk, String table, Object id) throws SQLException {
		if (id != null) {
			SessionViewStore.update(conn, "delete from " + values + " where " + fk + " = ?", id);
			SessionViewStore.update(conn, "delete from " + table + " where OBJECTID = ?", id);
		}
	}

	/**
	 * Writes a flat row to its permanent item (updated when permId names one, else added under the flat row's id),
	 * returning the permanent item's id.
	 */
	private static Object writeItem(Connection conn, Object permId, Map<String, Object> flat) throws SQLException {
		Map<String, Object> perm = permId == null ? null : SessionViewStore.row(conn, ITEM, permId);
		Object forecastId = writeForecastMethod(conn, perm == null ? null : perm.get("FORECAST_METHOD_ID"), flat);
		Object spreadId = writeSpreadMethod(conn, perm == null ? null : perm.get("SPREAD_METHOD_ID"), flat);
		if (perm != null) {
			SessionViewStore.update(conn, "update " + ITEM + " set FORECAST_METHOD_ID = ?, SPREAD_METHOD_ID = ?, TIME_INCREMENT = ?, "
					+ "LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?", forecastId, spreadId, flat.get("SHPI_TIME_INCREMENT"), permId);
		} else {
			permId = flat.get("OBJECTID");
			SessionViewStore.update(conn, "insert into " + ITEM + " (OBJECTID, LOCKVERSION, ENTITY_ID, DEPARTMENT_ID, JOB_CODE_ID, "
					+ "PAY_TYPE_ID, DATA_SET_ID, TIME_INCREMENT, FORECAST_METHOD_ID, SPREAD_METHOD_ID) values (?, 0, ?, ?, ?, ?, ?, ?, ?, ?)",
					permId, flat.get("SHPI_ENTITY_ID"), flat.get("SHPI_DEPARTMENT_ID"), flat.get("SHPI_JOB_CODE_ID"),
					flat.get("SHPI_PAY_TYPE_ID"), flat.get("SHPI_DATA_SET_ID"), flat.get("SHPI_TIME_INCREMENT"), forecastId, spreadId);
		}
		writeValues(conn, flat);
		return permId;
	}

	/** Hours and salaries by month: the value of the same period is updated, a missing one added. */
	private static void writeValues(Connection conn, Map<String, Object> flat) throws SQLException {
		Object dataType = SessionViewStore.row(conn, "DATA_SET", flat.get("SHPI_DATA_SET_ID")).get("DATA_TYPE_ID");
		for (String month : MONTHS) {
			Object period = flat.get("SHPV_" + month + "_PERIOD_VAL");
			if (period == null) {
				continue;
			}
			Object hours = flat.get("SHPV_" + month + "_TOT_HRS"), salary = flat.get("SHPV_" + month + "_TOT_SAL");
			Object[] key = { flat.get("SHPI_ENTITY_ID"), flat.get("SHPI_DEPARTMENT_ID"), flat.get("SHPI_JOB_CODE_ID"),
					flat.get("SHPI_PAY_TYPE_ID"), dataType, period, flat.get("SHPI_TIME_INCREMENT") };
			int updated = SessionViewStore.update(conn, "update " + VALUE + " set TOTAL_HOURS = ?, TOTAL_SALARY = ?, LOCKVERSION = LOCKVERSION + 1 "
					+ "where ENTITY_ID = ? and DEPARTMENT_ID = ? and JOB_CODE_ID = ? and PAY_TYPE_ID = ? and DATA_TYPE_ID = ? "
					+ "and PERIOD_VALUE = ? and TIME_INCREMENT = ?", concat(new Object[] { hours, salary }, key));
			if (updated == 0) {
				SessionViewStore.update(conn, "insert into " + VALUE + " (OBJECTID, LOCKVERSION, ENTITY_ID, DEPARTMENT_ID, JOB_CODE_ID, "
						+ "PAY_TYPE_ID, DATA_TYPE_ID, PERIOD_VALUE, TIME_INCREMENT, TOTAL_HOURS, TOTAL_SALARY) "
						+ "values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?, ?, ?, ?, ?)", concat(key, new Object[] { hours, salary }));
			}
		}
	}

	/** The item's forecast method from the flat row's FMP and FMPV columns, in place of the permanent one or new. */
	private static Object writeForecastMethod(Connection conn, Object id, Map<String, Object> flat) throws SQLException {
		Object kind = flat.get("FMP_FORECAST_METHOD");
		if (kind == null) {
			return id;
		}
		String columns = "PERCENT_CHANGE = ?, SRC_DATA_SET_ID_1 = ?, START_MONTH_INDEX = ?, END_MONTH_INDEX = ?, "
				+ "DEPARTMENT_ID = ?, STATISTIC_ID = ?, STATISTIC_GROUP_ID = ?";
		id = method(conn, SessionViewStore.FM_PERM, "FORECAST_METHOD", kind, id, columns, flat.get("FMP_PERCENT_CHANGE"),
				flat.get("FMP_SRC_DATA_SET_ID1"), flat.get("FMP_START_MONTH_INDEX"), flat.get("FMP_END_MONTH_INDEX"), flat.get("FMP_DEPARTMENT_ID"),
				flat.get("FMP_STATISTIC_ID"), flat.get("FMP_STATISTIC_GROUP_ID"));
		String fixedColumn = ((Number) kind).intValue() == STATISTIC_VOLUME_FM ? "FIXED_VALUE" : "BASE_AMOUNT";
		for (String month : MONTHS) {
			periodValue(conn, SessionViewStore.FMV_PERM, SessionViewStore.FMV_PERM_FK, id, flat.get("SHPV_" + month + "_PERIOD_VAL"),
					"VALUE = ?, " + fixedColumn + " = ?", flat.get("FMPV_" + month + "_VALUE"), flat.get("FMPV_" + month + "_FIXED_VALUE"));
		}
		return id;
	}

	/** The item's spread method from the flat row's SMP and SMPV columns (kept as it is when the row names none). */
	private static Object writeSpreadMethod(Connection conn, Object id, Map<String, Object> flat) throws SQLException {
		Object kind = flat.get("SMP_SPREAD_METHOD");
		if (kind == null) {
			return id;
		}
		id = method(conn, SessionViewStore.SM_PERM, "SPREAD_METHOD", kind, id, "SRC_DATA_SET_ID_1 = ?, DEPARTMENT_ID = ?, "
				+ "STATISTIC_ID = ?, STATISTIC_GROUP_ID = ?", flat.get("SMP_SRC_DATA_SET_ID1"), flat.get("SMP_DEPARTMENT_ID"),
				flat.get("SMP_STATISTIC_ID"), flat.get("SMP_STATISTIC_GROUP_ID"));
		for (String month : MONTHS) {
			if (flat.get("SMPV_" + month + "_VALUE") != null) {
				periodValue(conn, SessionViewStore.SMV_PERM, SessionViewStore.SMV_PERM_FK, id, flat.get("SHPV_" + month + "_PERIOD_VAL"),
						"VALUE = ?", flat.get("SMPV_" + month + "_VALUE"));
			}
		}
		return id;
	}

	/**
	 * Sets the kind and the columns of a method row, adding the row (with a new id) when id is null or names none.
	 */
	private static Object method(Connection conn, String table, String kindColumn, Object kind, Object id, String columns,
			Object... values) throws SQLException {
		if (id == null || SessionViewStore.row(conn, table, id) == null) {
			id = nextId(conn);
			SessionViewStore.update(conn, "insert into " + table + " (OBJECTID, LOCKVERSION, " + kindColumn + ") values (?, 0, ?)", id, kind);
		}
		SessionViewStore.update(conn, "update " + table + " set " + kindColumn + " = ?, " + columns
				+ ", LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?", concat(new Object[] { kind }, concat(values, new Object[] { id })));
		return id;
	}

	/** Sets the columns of a method's value of one period, adding the value when the method has none for it. */
	private static void periodValue(Connection conn, String table, String fk, Object methodId, Object period, String columns,
			Object... values) throws SQLException {
		if (period == null) {
			return;
		}
		List<Map<String, Object>> found = SessionViewStore.rows(conn, "select OBJECTID from " + table + " where " + fk
				+ " = ? and PERIOD_VALUE = ?", methodId, period);
		Object id;
		if (found.isEmpty()) {
			id = nextId(conn);
			SessionViewStore.update(conn, "insert into " + table + " (OBJECTID, LOCKVERSION, " + fk + ", PERIOD_VALUE) values (?, 0, ?, ?)",
					id, methodId, period);
		} else {
			id = found.get(0).get("OBJECTID");
		}
		SessionViewStore.update(conn, "update " + table + " set " + columns + ", LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?",
				concat(values, new Object[] { id }));
	}

	private static Object nextId(Connection conn) throws SQLException {
		return SessionViewStore.rows(conn, "select DATA_SEQ.nextval as ID from dual").get(0).get("ID");
	}

	private static Object[] concat(Object[] a, Object[] b) {
		Object[] all = new Object[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}

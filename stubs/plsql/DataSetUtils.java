/*
 * Stand-in for the Oracle package DATA_SET_UTILS (deep_copy_gl_data, deep_copy_statistic_data, deep_copy_staffing_data,
 * deep_copy_emp_data, deep_copy_stat_data_flex_calc, null_fill_periods_for_gl, null_fill_periods_for_staffval):
 * copies the items (with their forecast and spread methods) and the monthly values of a source data set into a
 * destination data set for the given entities and months, and gives the value coordinates of a data set their
 * empty months. Registered as H2 aliases in sql/budget.sql; table and column names are those of the DAOs' own SQL.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSetUtils {

	/** COPY_TYPE of the callers whose source is the last month only, filling every destination month. */
	private static final int MONTHDIFFERENCE = 3;

	/** The monthly values (TIME_INCREMENT 2) are copied and filled; the other increments are left alone. */
	private static final int MONTHLY = 2;

	/** The data category of the budget scenarios, whose values have items. */
	private static final int BUDGET_SCENARIO = 1;

	/** The methods a new budget item gets, as GLDataItem.create gives them: direct entry, spread evenly. */
	static final int DIRECT_ENTRY = 3, EVENLY = 3;

	/** The item table (rows of a data set) and value table (rows of its data type, or none) of each copied kind. */
	private static final String[][] GL = { { "GL_PARAM_ITEM", "GL_DATA_ITEM_VALUE" } };
	private static final String[][] STAT = { { "STATISTIC_PARAM_ITEM", "STATISTIC_DATA_ITEM_VALUE" } };
	private static final String[][] STAFF = { { "STAFFING_HOURS_PARAM_ITEM", "STAFFING_HOURS_DATA_ITEM_VALUE" },
			{ "STAFF_HOURS_GROUP_PARAMETER", null }, { "STAFFING_EXPENSE_PARAM_ITEM", "STAFF_EXPENSE_DATA_ITEM_VALUE" } };
	private static final String[][] EMP = { { "EMP_HOURS_PARAM_ITEM", "EMP_HOURS_ITEM_VALUE" }, { "EMP_EXPENSE_PARAM_ITEM", "EMP_EXPENSE_ITEM_VALUE" } };

	/** deep_copy_gl_data(source set, destination set, entities, source start, end, destination start, end, copy type, user, result out, error out). */
	public static ResultSet deepCopyGlData(Connection conn, Long source, Long destination, String entities, Date sourceStart,
			Date sourceEnd, Date destStart, Date destEnd, Integer copyType, String user, Integer result, String error) throws SQLException {
		return deepCopy(conn, GL, source, destination, csv(entities), null, sourceStart, sourceEnd, destStart, destEnd, copyType, 11);
	}

	/** deep_copy_statistic_data: as deep_copy_gl_data for the statistic items and volumes. */
	public static ResultSet deepCopyStatisticData(Connection conn, Long source, Long destination, String entities, Date sourceStart,
			Date sourceEnd, Date destStart, Date destEnd, Integer copyType, String user, Integer result, String error) throws SQLException {
		return deepCopy(conn, STAT, source, destination, csv(entities), null, sourceStart, sourceEnd, destStart, destEnd, copyType, 11);
	}

	/** deep_copy_staffing_data: as deep_copy_gl_data for the staffing hours and salary items and values. */
	public static ResultSet deepCopyStaffingData(Connection conn, Long source, Long destination, String entities, Date sourceStart,
			Date sourceEnd, Date destStart, Date destEnd, Integer copyType, String user, Integer result, String error) throws SQLException {
		return deepCopy(conn, STAFF, source, destination, csv(entities), null, sourceStart, sourceEnd, destStart, destEnd, copyType, 11);
	}

	/** deep_copy_emp_data: as deep_copy_gl_data for the employee hours and salary items and values. */
	public static ResultSet deepCopyEmpData(Connection conn, Long source, Long destination, String entities, Date sourceStart,
			Date sourceEnd, Date destStart, Date destEnd, Integer copyType, String user, Integer result, String error) throws SQLException {
		return deepCopy(conn, EMP, source, destination, csv(entities), null, sourceStart, sourceEnd, destStart, destEnd, copyType, 11);
	}

	/** deep_copy_stat_data_flex_calc(source set, destination set, entities, departments, start, end, user, result out, error out). */
	public static ResultSet deepCopyStatDataFlexCalc(Connection conn, Long source, Long destination, String entities, String departments,
			Date start, Date end, String user, Integer result, String error) throws SQLException {
		return deepCopy(conn, STAT, source, destination, csv(entities), csv(departments), start, end, start, end, 0, 9);
	}

	/** null_fill_periods_for_gl(data set, entities, start, end, result out, error out). */
	public static ResultSet nullFillPeriodsForGl(Connection conn, Long dataSet, String entities, Date start, Date end, Integer result,
			String error) throws SQLException {
		return nullFill(conn, GL, dataSet, csv(entities), start, end);
	}

	/** null_fill_periods_for_staffval(data set, entities, start, end, result out, error out): the staffing hours and salaries. */
	public static ResultSet nullFillPeriodsForStaffval(Connection conn, Long dataSet, String entities, Date start, Date end, Integer result,
			String error) throws SQLException {
		return nullFill(conn, STAFF, dataSet, csv(entities), start, end);
	}

	/**
	 * Copies the source items of the entities (and departments) that the destination lacks, each with a copy of its
	 * forecast and spread methods, and the source values of the copied months over the destination's; a budget
	 * scenario destination gets an item for each copied value that has none (the values of a data set have no items).
	 */
	private static ResultSet deepCopy(Connection conn, String[][] kinds, Long source, Long destination, List<Long> entities,
			List<Long> departments, Date sourceStart, Date sourceEnd, Date destStart, Date destEnd, Integer copyType, int paramCount)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, paramCount, 0L, null);
		}
		Map<Date, List<java.sql.Date>> monthMap = new LinkedHashMap<Date, List<java.sql.Date>>();
		if (copyType.intValue() == MONTHDIFFERENCE) {
			monthMap.put(month(sourceEnd), months(destStart, destEnd));
		} else {
			int shift = monthIndex(destStart) - monthIndex(sourceStart);
			for (java.sql.Date m : months(sourceStart, sourceEnd)) {
				java.sql.Date to = plusMonths(m, shift);
				if (!to.before(month(destStart)) && !to.after(month(destEnd))) {
					monthMap.put(m, Collections.singletonList(to));
				}
			}
		}
		Object sourceType = dataSet(conn, source)[0], destType = dataSet(conn, destination)[0];
		boolean withItems = longs(conn, "select DATA_CATEGORY from DATA_TYPE where OBJECTID = ?", destType).get(0) == BUDGET_SCENARIO;
		for (String[] kind : kinds) {
			for (Map<String, Object> item : SessionViewStore.rows(conn, "select * from " + kind[0] + " where DATA_SET_ID = ?"
					+ in("ENTITY_ID", entities) + in("DEPARTMENT_ID", departments), with(new Object[] { source }, entities, departments))) {
				item.put("DATA_SET_ID", destination);
				if (existing(conn, kind[0], item, "OBJECTID", "FORECAST_METHOD_ID", "SPREAD_METHOD_ID").isEmpty()) {
					item.put("FORECAST_METHOD_ID", copyMethod(conn, "FORECAST_METHOD_PARAMETERS", "FORECAST_METHOD_PARAM_VAL",
							"FORECAST_METHOD_PARAMETER_ID", item.get("FORECAST_METHOD_ID"), monthMap));
					item.put("SPREAD_METHOD_ID", copyMethod(conn, "SPREAD_METHOD_PARAMETERS", "SPREAD_METHOD_PARAM_VAL",
							"SPREAD_METHOD_PARAMETER_ID", item.get("SPREAD_METHOD_ID"), monthMap));
					insert(conn, kind[0], item);
				}
			}
			for (Map<String, Object> value : kind[1] == null ? Collections.<Map<String, Object>> emptyList()
					: values(conn, kind[1], sourceType, entities, departments, sourceStart, sourceEnd)) {
				List<java.sql.Date> targets = monthMap.get(month((Date) value.get("PERIOD_VALUE")));
				for (java.sql.Date to : targets == null ? Collections.<java.sql.Date> emptyList() : targets) {
					Map<String, Object> copy = new LinkedHashMap<String, Object>(value);
					copy.put("DATA_TYPE_ID", destType);
					copy.put("PERIOD_VALUE", to);
					for (Map<String, Object> old : existing(conn, kind[1], copy, "OBJECTID")) {
						update(conn, "delete from " + kind[1] + " where OBJECTID = ?", old.get("OBJECTID"));
					}
					insert(conn, kind[1], copy);
					Map<String, Object> item = keyOf(copy, "OBJECTID", "DATA_TYPE_ID", "PERIOD_VALUE");
					item.keySet().retainAll(SessionViewStore.columns(conn, kind[0]));
					item.put("DATA_SET_ID", destination);
					if (withItems && existing(conn, kind[0], item, "OBJECTID").isEmpty()) {
						newItem(conn, kind[0], item, destination, DIRECT_ENTRY);
					}
				}
			}
		}
		return outcome(conn, paramCount, 0L, null);
	}

	/**
	 * Adds a value row without amount for each month of the data set that a coordinate of its data type (with values
	 * of the entities between start and end) has none for.
	 */
	private static ResultSet nullFill(Connection conn, String[][] kinds, Long dataSet, List<Long> entities, Date start, Date end)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 6, 0L, null);
		}
		Object[] set = dataSet(conn, dataSet);
		for (String[] kind : kinds) {
			String table = kind[1];
			if (table == null) {
				continue;
			}
			Map<List<Object>, Map<String, Object>> coordinates = new LinkedHashMap<List<Object>, Map<String, Object>>();
			for (Map<String, Object> value : values(conn, table, set[0], entities, null, start, end)) {
				Map<String, Object> key = keyOf(value, "OBJECTID", "PERIOD_VALUE");
				coordinates.put(new ArrayList<Object>(key.values()), key);
			}
			for (Map<String, Object> key : coordinates.values()) {
				for (java.sql.Date m : months((Date) set[1], (Date) set[2])) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(key);
					row.put("PERIOD_VALUE", m);
					if (existing(conn, table, row, "OBJECTID").isEmpty()) {
						insert(conn, table, row);
					}
				}
			}
		}
		return outcome(conn, 6, 0L, null);
	}

	/** The monthly value rows of a data type for the entities (and departments) between two months. */
	private static List<Map<String, Object>> values(Connection conn, String table, Object dataType, List<Long> entities,
			List<Long> departments, Date start, Date end) throws SQLException {
		return SessionViewStore.rows(conn, "select * from " + table + " where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ?"
				+ (SessionViewStore.columns(conn, table).contains("TIME_INCREMENT") ? " and TIME_INCREMENT = " + MONTHLY : "")
				+ in("ENTITY_ID", entities) + in("DEPARTMENT_ID", departments),
				with(new Object[] { dataType, month(start), endOfMonth(end) }, entities, departments));
	}

	/** The rows of a table with the same identifying columns as the row (its *_ID columns, time increment and period). */
	static List<Map<String, Object>> existing(Connection conn, String table, Map<String, Object> row, String... ignored)
			throws SQLException {
		StringBuilder where = new StringBuilder("1 = 1");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : keyOf(row, ignored).entrySet()) {
			where.append(" and ").append(e.getKey()).append(e.getValue() == null ? " is null" : " = ?");
			if (e.getValue() != null) {
				params.add(e.getValue());
			}
		}
		return SessionViewStore.rows(conn, "select OBJECTID from " + table + " where " + where, params.toArray());
	}

	static Map<String, Object> keyOf(Map<String, Object> row, String... ignored) {
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : row.entrySet()) {
			String col = e.getKey();
			if (!Arrays.asList(ignored).contains(col)
					&& (col.endsWith("_ID") || col.equals("TIME_INCREMENT") || col.equals("PERIOD_VALUE"))) {
				key.put(col, e.getValue());
			}
		}
		return key;
	}

	/** Adds an item with a forecast of the kind (a value for each month of its data set) spread evenly, returning its id. */
	static Object newItem(Connection conn, String table, Map<String, Object> item, Object dataSet, int forecastKind) throws SQLException {
		if (SessionViewStore.columns(conn, table).contains("FORECAST_METHOD_ID")) {
			Map<String, Object> method = new LinkedHashMap<String, Object>();
			method.put("FORECAST_METHOD", forecastKind);
			Object forecast = insert(conn, "FORECAST_METHOD_PARAMETERS", method);
			Object[] set = dataSet(conn, id(dataSet));
			for (java.sql.Date m : months((Date) set[1], (Date) set[2])) {
				Map<String, Object> value = new LinkedHashMap<String, Object>();
				value.put("FORECAST_METHOD_PARAMETER_ID", forecast);
				value.put("PERIOD_VALUE", m);
				insert(conn, "FORECAST_METHOD_PARAM_VAL", value);
			}
			method.clear();
			method.put("SPREAD_METHOD", EVENLY);
			item.put("FORECAST_METHOD_ID", forecast);
			item.put("SPREAD_METHOD_ID", insert(conn, "SPREAD_METHOD_PARAMETERS", method));
		}
		return insert(conn, table, item);
	}

	/** The id of the data set's item of the key's dimensions, added (with a forecast of the kind) when it has none. */
	static Object item(Connection conn, String table, Map<String, Object> key, Object dataSet, int forecastKind) throws SQLException {
		Map<String, Object> item = keyOf(key, "OBJECTID", "DATA_TYPE_ID", "PERIOD_VALUE");
		item.keySet().retainAll(SessionViewStore.columns(conn, table));
		item.put("DATA_SET_ID", dataSet);
		List<Map<String, Object>> found = existing(conn, table, item, "OBJECTID", "FORECAST_METHOD_ID", "SPREAD_METHOD_ID");
		return found.isEmpty() ? newItem(conn, table, item, dataSet, forecastKind) : found.get(0).get("OBJECTID");
	}

	/** Sets the amount of the value row of the key (its dimensions, data type, period and time increment), adding the row when there is none. */
	static void setValue(Connection conn, String table, Map<String, Object> key, String amountColumn, Object amount) throws SQLException {
		List<Map<String, Object>> found = existing(conn, table, key, "OBJECTID");
		if (found.isEmpty()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(key);
			row.put(amountColumn, amount);
			insert(conn, table, row);
		} else {
			update(conn, "update " + table + " set " + amountColumn + " = ?, LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?", amount,
					found.get(0).get("OBJECTID"));
		}
	}

	/** A copy of a forecast or spread method under a new id, with its values of the copied months; null for none. */
	private static Object copyMethod(Connection conn, String table, String valueTable, String fk, Object id,
			Map<Date, List<java.sql.Date>> monthMap) throws SQLException {
		Map<String, Object> method = id == null ? null : SessionViewStore.row(conn, table, id);
		if (method == null) {
			return null;
		}
		Object copyId = insert(conn, table, method);
		for (Map<String, Object> value : SessionViewStore.rows(conn, "select * from " + valueTable + " where " + fk + " = ?", id)) {
			List<java.sql.Date> targets = value.get("PERIOD_VALUE") == null ? null : monthMap.get(month((Date) value.get("PERIOD_VALUE")));
			for (java.sql.Date to : targets == null ? Collections.<java.sql.Date> emptyList() : targets) {
				value.put(fk, copyId);
				value.put("PERIOD_VALUE", to);
				insert(conn, valueTable, value);
			}
		}
		return copyId;
	}

	/** Inserts the row under a new OBJECTID with lock version 0, returning the id. */
	static Object insert(Connection conn, String table, Map<String, Object> row) throws SQLException {
		row.put("OBJECTID", nextId(conn));
		row.put("LOCKVERSION", 0L);
		StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
		for (String col : row.keySet()) {
			cols.append(cols.length() == 0 ? "" : ", ").append(col);
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		update(conn, "insert into " + table + " (" + cols + ") values (" + marks + ")", row.values().toArray());
		return row.get("OBJECTID");
	}

	private static int monthIndex(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	private static java.sql.Date plusMonths(Date month, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(month);
		cal.add(Calendar.MONTH, months);
		return new java.sql.Date(cal.getTimeInMillis());
	}
}

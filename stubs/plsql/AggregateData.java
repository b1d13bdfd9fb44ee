/*
 * Stand-in for the Oracle package AGGREGATE_DATA (exec_agg): runs a report aggregation definition for a user. The run
 * is logged in REPORT_AGG_DEF_LOG (status empty while it runs, DONE when it has finished) with one REPORT_AGG_DEF_LOG_ITEM
 * line per kind of data. The definition's earlier rows in REPORT_AGG_DATA, the rows the reports read, are removed;
 * when the definition aggregates, the data of its data set it asks for (GL amounts, the GL forecast parts for
 * parameters, statistic volumes, staffing and employee hours and salaries, monthly or by pay period) are written again,
 * summed per period along its hierarchies and entities: one row per chosen entity and per entity hierarchy (its member
 * entities summed), times one row per chosen hierarchy of each other dimension of the data (its members summed; a
 * dimension without chosen hierarchies is summed whole). Registered as an H2 alias in sql/reports.sql; table and column
 * names are those of the report aggregation mappings and of the data the budget DAOs keep. clear_agg removes the
 * definition's rows in REPORT_AGG_DATA alone, logged the same way.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AggregateData {

	/** MeasureUnit.MONTH; any other time increment of the data is a pay period. */
	private static final int MONTH = 2;

	private static final long DONE = 1L;

	/**
	 * The dimensions the data is kept by besides the entity: its column in the data, the definition's hierarchies of
	 * it, the group member join and its member column, and the group column of the aggregated row.
	 */
	private static final String[][] DIMENSIONS = {
			{ "DEPARTMENT_ID", "REPORT_AGG_DEF_DEPARTMENT_HIER", "CODE_GROUP_DEPARTMENT_JOIN", "DEPARTMENT_ID", "DEPARTMENT_GROUP_ID" },
			{ "ACCOUNT_ID", "REPORT_AGG_DEF_ACCOUNT_HIER", "CODE_GROUP_ACCOUNT_JOIN", "ACCOUNT_CODE_ID", "ACCOUNT_GROUP_ID" },
			{ "STATISTIC_ID", "REPORT_AGG_DEF_STATISTIC_HIER", "CODE_GROUP_STATISTIC_JOIN", "STATISTIC_ID", "STATISTIC_GROUP_ID" },
			{ "JOB_CODE_ID", "REPORT_AGG_DEF_JOB_CODE_HIER", "CODE_GROUP_JOB_CODE_JOIN", "JOB_CODE_ID", "JOB_CODE_GROUP_ID" },
			{ "PAY_TYPE_ID", "REPORT_AGG_DEF_PAY_TYPE_HIER", "CODE_GROUP_PAY_TYPE_JOIN", "PAY_TYPE_ID", "PAY_TYPE_GROUP_ID" },
			{ "EMPLOYEE_ID", "REPORT_AGG_DEF_EMPLOYEE_HIER", "CODE_GROUP_EMPLOYEE_JOIN", "EMPLOYEE_ID", "EMPLOYEE_GROUP_ID" } };

	/**
	 * The kinds of data: name, the definition's flag for monthly data and for pay-period data (null: the data is
	 * monthly only), the table holding it (the forecast parts are read by data set, the rest by the data set's data
	 * type), the measure, and its dimensions (indexes into DIMENSIONS).
	 */
	private static final Object[][] KINDS = {
			{ "GL", "AGGREGATE_GL", null, "GL_DATA_ITEM_VALUE", "TOTAL_AMOUNT", new int[] { 0, 1 } },
			{ "GL_FIXED", "AGGREGATE_PARAMETERS", null, "GL_DATA_ITEM_REPORT_V", "FIXED_AMOUNT", new int[] { 0, 1 } },
			{ "GL_BASE", "AGGREGATE_PARAMETERS", null, "GL_DATA_ITEM_REPORT_V", "BASE_AMOUNT", new int[] { 0, 1 } },
			{ "GL_INFLATION", "AGGREGATE_PARAMETERS", null, "GL_DATA_ITEM_REPORT_V", "INFLATION_AMOUNT", new int[] { 0, 1 } },
			{ "STATISTIC", "AGGREGATE_MONTHLY_STATISTIC", "AGGREGATE_PAY_PERIOD_STATISTIC", "STATISTIC_DATA_ITEM_VALUE", "TOTAL_VOLUME",
					new int[] { 0, 2 } },
			{ "STAFFING_HOURS", "AGGREGATE_MONTHLY_STAFFING", "AGGREGATE_PAY_PERIOD_STAFFING", "STAFFING_HOURS_DATA_ITEM_VALUE",
					"TOTAL_HOURS", new int[] { 0, 3, 4 } },
			{ "STAFFING_SALARY", "AGGREGATE_MONTHLY_STAFFING", "AGGREGATE_PAY_PERIOD_STAFFING", "STAFF_EXPENSE_DATA_ITEM_VALUE",
					"TOTAL_SALARY", new int[] { 0, 3, 4 } },
			{ "EMPLOYEE_HOURS", "AGGREGATE_MONTHLY_EMPLOYEE", "AGGREGATE_PAY_PERIOD_EMPLOYEE", "EMP_HOURS_ITEM_VALUE", "TOTAL_HOURS",
					new int[] { 0, 3, 4, 5 } },
			{ "EMPLOYEE_SALARY", "AGGREGATE_MONTHLY_EMPLOYEE", "AGGREGATE_PAY_PERIOD_EMPLOYEE", "EMP_EXPENSE_ITEM_VALUE", "TOTAL_SALARY",
					new int[] { 0, 3, 4, 5 } } };

	/** exec_agg(definition description, user name). */
	public static void execAgg(Connection conn, String definition, String username) throws SQLException {
		run(conn, definition, username, true);
	}

	/** clear_agg(definition description, user name): removes the definition's rows in REPORT_AGG_DATA, logged as a run. */
	public static void clearAgg(Connection conn, String definition, String username) throws SQLException {
		run(conn, definition, username, false);
	}

	/** Logs a run of the definition, removes its aggregated rows and, when asked to aggregate, writes them anew. */
	private static void run(Connection conn, String definition, String username, boolean aggregate) throws SQLException {
		List<Object[]> found = rows(conn, "select OBJECTID, DATA_SET_ID, AGGREGATE, AGGREGATE_GL, AGGREGATE_PARAMETERS,"
				+ " AGGREGATE_MONTHLY_STATISTIC, AGGREGATE_PAY_PERIOD_STATISTIC, AGGREGATE_MONTHLY_STAFFING, AGGREGATE_PAY_PERIOD_STAFFING,"
				+ " AGGREGATE_MONTHLY_EMPLOYEE, AGGREGATE_PAY_PERIOD_EMPLOYEE from REPORT_AGG_DEFINITION where DESCRIPTION = ?", definition);
		if (found.isEmpty()) {
			throw new SQLException("No report aggregation definition " + definition);
		}
		Object[] def = found.get(0);
		Map<String, Boolean> flags = new HashMap<String, Boolean>();
		String[] names = { "AGGREGATE", "AGGREGATE_GL", "AGGREGATE_PARAMETERS", "AGGREGATE_MONTHLY_STATISTIC",
				"AGGREGATE_PAY_PERIOD_STATISTIC", "AGGREGATE_MONTHLY_STAFFING", "AGGREGATE_PAY_PERIOD_STAFFING",
				"AGGREGATE_MONTHLY_EMPLOYEE", "AGGREGATE_PAY_PERIOD_EMPLOYEE" };
		for (int i = 0; i < names.length; i++) {
			flags.put(names[i], number(def[2 + i]) == 1);
		}
		Long defId = id(def[0]), dataSetId = id(def[1]);
		long logId = nextId(conn);
		update(conn, "insert into REPORT_AGG_DEF_LOG (OBJECTID, LOCKVERSION, REPORT_AGG_DEFINITION, USERNAME, TIMESTAMP, STATUS)"
				+ " values (?, 0, ?, ?, CURRENT_TIMESTAMP, null)", logId, definition, username);
		int removed = update(conn, "delete from REPORT_AGG_DATA where REPORT_AGG_DEFINITION_ID = ?", defId);
		List<String> messages = new ArrayList<String>();
		messages.add("Removed " + removed + " aggregated rows");
		if (aggregate && flags.get("AGGREGATE") && dataSetId != null) {
			Long dataTypeId = id(dataSet(conn, dataSetId)[0]);
			List<Long> entities = longs(conn, "select ENTITY_ID from REPORT_AGG_DEF_ENTITY where REPORT_AGG_DEFINITION_ID = ?", defId);
			Map<Long, List<Long>> entityGroups = hierarchies(conn, defId, "REPORT_AGG_DEF_ENTITY_HIER", "CODE_GROUP_ENTITY_JOIN", "ENTITY_ID");
			for (Object[] kind : KINDS) {
				boolean monthly = flags.get(kind[1]), payPeriods = kind[2] != null && flags.get(kind[2]);
				if (monthly || payPeriods) {
					int written = aggregate(conn, defId, kind, monthly, payPeriods, dataSetId, dataTypeId, entities, entityGroups);
					messages.add(kind[0] + ": " + written + " aggregated rows");
				}
			}
		}
		for (int i = 0; i < messages.size(); i++) {
			update(conn, "insert into REPORT_AGG_DEF_LOG_ITEM (OBJECTID, LOCKVERSION, LOGID, ORDER_INDEX, MESSAGE)"
					+ " values (DATA_SEQ.nextval, 0, ?, ?, ?)", logId, i, messages.get(i));
		}
		update(conn, "update REPORT_AGG_DEF_LOG set STATUS = ? where OBJECTID = ?", DONE, logId);
	}

	/** Writes the sums of one kind of data; returns the number of rows written. */
	private static int aggregate(Connection conn, Long defId, Object[] kind, boolean monthly, boolean payPeriods, Long dataSetId,
			Long dataTypeId, List<Long> entities, Map<Long, List<Long>> entityGroups) throws SQLException {
		int[] dims = (int[]) kind[5];
		List<Map<Long, List<Long>>> groups = new ArrayList<Map<Long, List<Long>>>();
		StringBuilder select = new StringBuilder("select ENTITY_ID, PERIOD_VALUE, ").append(kind[2] == null ? MONTH : "TIME_INCREMENT");
		for (int dim : dims) {
			select.append(", ").append(DIMENSIONS[dim][0]);
			groups.add(hierarchies(conn, defId, DIMENSIONS[dim][1], DIMENSIONS[dim][2], DIMENSIONS[dim][3]));
		}
		select.append(", ").append(kind[4]).append(" from ").append(kind[3]);
		select.append(kind[3].toString().endsWith("_V") ? " where DATA_SET_ID = ?" : " where DATA_TYPE_ID = ?");
		if (kind[2] != null && monthly != payPeriods) {
			select.append(monthly ? " and TIME_INCREMENT = " : " and TIME_INCREMENT <> ").append(MONTH);
		}
		boolean allEntities = entities.isEmpty() && entityGroups == null;
		Map<List<Object>, Double> sums = new LinkedHashMap<List<Object>, Double>();
		for (Object[] row : rows(conn, select.toString(), kind[3].toString().endsWith("_V") ? dataSetId : dataTypeId)) {
			Long entity = id(row[0]);
			List<List<Object>> keys = new ArrayList<List<Object>>();
			if (allEntities || entities.contains(entity)) {
				keys.add(Arrays.<Object> asList(entity, null));
			}
			for (Long group : orNone(entityGroups, entity)) {
				keys.add(Arrays.<Object> asList(null, group));
			}
			for (int i = 0; i < dims.length; i++) {
				List<Long> memberGroups = groups.get(i) == null ? Arrays.asList((Long) null) : orNone(groups.get(i), id(row[3 + i]));
				List<List<Object>> wider = new ArrayList<List<Object>>();
				for (List<Object> key : keys) {
					for (Long group : memberGroups) {
						List<Object> next = new ArrayList<Object>(key);
						next.add(group);
						wider.add(next);
					}
				}
				keys = wider;
			}
			for (List<Object> key : keys) {
				List<Object> full = new ArrayList<Object>(Arrays.asList(row[1], id(row[2])));
				full.addAll(key);
				Double sum = sums.get(full);
				sums.put(full, (sum == null ? 0.0 : sum) + number(row[3 + dims.length]));
			}
		}
		StringBuilder columns = new StringBuilder("OBJECTID, REPORT_AGG_DEFINITION_ID, DATA_KIND, DATA_TYPE_ID, PERIOD_VALUE,"
				+ " TIME_INCREMENT, ENTITY_ID, ENTITY_GROUP_ID");
		StringBuilder marks = new StringBuilder("DATA_SEQ.nextval, ?, ?, ?, ?, ?, ?, ?");
		for (int dim : dims) {
			columns.append(", ").append(DIMENSIONS[dim][4]);
			marks.append(", ?");
		}
		String insert = "insert into REPORT_AGG_DATA (" + columns + ", AMOUNT) values (" + marks + ", ?)";
		for (Map.Entry<List<Object>, Double> sum : sums.entrySet()) {
			List<Object> values = new ArrayList<Object>(Arrays.asList(defId, kind[0], dataTypeId));
			values.addAll(sum.getKey());
			values.add(sum.getValue());
			update(conn, insert, values.toArray());
		}
		return sums.size();
	}

	/**
	 * The definition's hierarchies in the hierarchy table each member belongs to, through the groups below them; null
	 * when the definition chose none.
	 */
	private static Map<Long, List<Long>> hierarchies(Connection conn, Long defId, String hierarchyTable, String joinTable,
			String memberColumn) throws SQLException {
		List<Long> roots = longs(conn, "select CODE_GROUP_ID from " + hierarchyTable + " where REPORT_AGG_DEFINITION_ID = ?", defId);
		if (roots.isEmpty()) {
			return null;
		}
		Map<Long, List<Long>> rootsOf = new HashMap<Long, List<Long>>();
		for (Long root : roots) {
			Set<Long> groups = new LinkedHashSet<Long>(Arrays.asList(root));
			for (List<Long> level = Arrays.asList(root); !level.isEmpty();) {
				List<Long> next = new ArrayList<Long>();
				for (Long group : level) {
					for (Long child : longs(conn, "select CHILD_CODE_GROUP_ID from CODE_GROUP_CODE_GROUP_JN where PARENT_CODE_GROUP_ID = ?", group)) {
						if (groups.add(child)) {
							next.add(child);
						}
					}
				}
				level = next;
			}
			for (Long group : groups) {
				for (Long member : longs(conn, "select " + memberColumn + " from " + joinTable + " where CODE_GROUP_ID = ?", group)) {
					if (!rootsOf.containsKey(member)) {
						rootsOf.put(member, new ArrayList<Long>());
					}
					if (!rootsOf.get(member).contains(root)) {
						rootsOf.get(member).add(root);
					}
				}
			}
		}
		return rootsOf;
	}

	private static List<Long> orNone(Map<Long, List<Long>> groupsOf, Long member) {
		return groupsOf == null || !groupsOf.containsKey(member) ? new ArrayList<Long>() : groupsOf.get(member);
	}
}

/*
 * Stand-in for the Oracle package SVC_LINE_COPY_UTILS: aggregates the actual encounters, charges, reimbursements
 * and charge costs of the patient-accounting detail (SVC_LINE_ENCOUNTER_DETAIL, SVC_LINE_CHARGE_DETAIL,
 * SVC_LINE_CHARGE_COST_DETAIL) into the monthly values of a data set, logs the aggregation, calculates revenue
 * (volume x price) and costs (volume x unit cost), enters, calculates and deletes unit costs, deletes chargeable
 * activity volumes, fills the chargeable activity id holder, counts the combinations a RUP copy creates and deep copies
 * the encounter, volume and revenue, reimbursement and cost data of a data set into another.
 * Registered as H2 aliases in sql/serviceline.sql; the out parameters are the last columns of the returned row.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SvcLineCopyUtils {

	private static final int DISCHARGE_DATE = 1;

	/** The encounters an aggregation reads: its data set and months and the filters of its calculation. */
	private static final class Scope {
		Long dataTypeId;
		Date start, end;
		List<Long> entities, services, practitionerGroups, insurancePlanGroups, encounterTypes;
		Long scheme;
		String dateColumn;

		/** Encounter detail filter: " and ..." with its parameters. */
		String where(List<Object> params) {
			params.add(new Timestamp(start.getTime()));
			params.add(endOfMonth(end));
			StringBuilder sb = new StringBuilder(" and e." + dateColumn + " between ? and ?");
			if (scheme != null) {
				sb.append(" and e.SERVICE_CLASSIFICATION_SCHEME_ID = ?");
				params.add(scheme);
			}
			add(sb, params, "e.ENTITY_ID", entities);
			add(sb, params, "e.SERVICE_ID", services);
			add(sb, params, "e.PRACTITIONER_GROUP_ID", practitionerGroups);
			add(sb, params, "e.INSURANCE_PLAN_GROUP_ID", insurancePlanGroups);
			add(sb, params, "e.ENCOUNTER_TYPE_ID", encounterTypes);
			return sb.toString();
		}

		/** Filter of the value rows being replaced: " and ..." on the value table's columns. */
		String valueWhere(List<Object> params, boolean byServiceLine) {
			params.add(dataTypeId);
			params.add(start);
			params.add(end);
			StringBuilder sb = new StringBuilder(" where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ?");
			add(sb, params, "ENTITY_ID", entities);
			if (byServiceLine) {
				add(sb, params, "SERVICE_ID", services);
				add(sb, params, "PRACTITIONER_GROUP_ID", practitionerGroups);
				add(sb, params, "INSURANCE_PLAN_GROUP_ID", insurancePlanGroups);
			}
			return sb.toString();
		}

		private static void add(StringBuilder sb, List<Object> params, String column, List<Long> ids) {
			sb.append(in(column, ids));
			if (ids != null) {
				params.addAll(ids);
			}
		}
	}

	private static Scope scope(Connection conn, Long dataSetId, String entities, String services, Long scheme,
			String practitionerGroups, String insurancePlanGroups, String encounterTypes, Integer dateType, Date endMonth,
			Date startMonth, Long calcId) throws SQLException {
		Scope scope = new Scope();
		scope.dataTypeId = id(dataSet(conn, dataSetId)[0]);
		scope.start = month(startMonth);
		scope.end = month(endMonth);
		scope.scheme = scheme;
		scope.dateColumn = dateType != null && dateType.intValue() == DISCHARGE_DATE ? "DISCHARGE_DATE" : "ADMISSION_DATE";
		scope.entities = orJoined(csv(entities), conn, "select ENTITY_ID from SVC_LINE_AGGR_CALC_ENTITY_JN where SVC_LINE_AGGR_CALC_ID = ?", calcId);
		scope.services = csv(services);
		if (scope.services == null && calcId != null) {
			List<Long> ids = longs(conn, "select SERVICE_ID from SVC_LINE_AGGR_CALC_SERVICE_JN where SVC_LINE_AGGR_CALC_ID = ?", calcId);
			ids.addAll(longs(conn, "select v.SERVICE_ID from SVC_LINE_AGGR_CALC_CODE_GRP_JN j join SERVICE_GROUP_CODES_V v on v.ROOT_GROUP_ID = j.CODE_GROUP_ID"
					+ " where j.SVC_LINE_AGGR_CALC_ID = ? and j.CODE_TYPE = 'SVC'", calcId));
			scope.services = ids.isEmpty() ? null : ids;
		}
		scope.practitionerGroups = orJoined(csv(practitionerGroups), conn,
				"select CODE_GROUP_ID from SVC_LINE_AGGR_CALC_CODE_GRP_JN where SVC_LINE_AGGR_CALC_ID = ? and CODE_TYPE = 'PRA'", calcId);
		scope.insurancePlanGroups = orJoined(csv(insurancePlanGroups), conn,
				"select CODE_GROUP_ID from SVC_LINE_AGGR_CALC_CODE_GRP_JN where SVC_LINE_AGGR_CALC_ID = ? and CODE_TYPE = 'BNP'", calcId);
		scope.encounterTypes = orJoined(csv(encounterTypes), conn,
				"select ENCOUNTER_TYPE_ID from SVC_LINE_AGGR_CALC_ENC_TYPE_JN where SVC_LINE_AGGR_CALC_ID = ?", calcId);
		return scope;
	}

	/** The passed ids, else the ids joined to the calculation, else null (no filter). */
	private static List<Long> orJoined(List<Long> passed, Connection conn, String sql, Long calcId) throws SQLException {
		if (passed != null || calcId == null) {
			return passed;
		}
		List<Long> joined = longs(conn, sql, calcId);
		return joined.isEmpty() ? null : joined;
	}

	/**
	 * Sums amounts per coordinate and month. Each row: the coordinate columns, the date, then the amounts.
	 */
	private static Map<List<Long>, Map<Date, double[]>> sum(List<Object[]> rows, int coordinates, int amounts) {
		Map<List<Long>, Map<Date, double[]>> sums = new LinkedHashMap<List<Long>, Map<Date, double[]>>();
		for (Object[] row : rows) {
			List<Long> key = new ArrayList<Long>();
			for (int i = 0; i < coordinates; i++) {
				key.add(id(row[i]));
			}
			Map<Date, double[]> byMonth = sums.get(key);
			if (byMonth == null) {
				byMonth = new HashMap<Date, double[]>();
				sums.put(key, byMonth);
			}
			Date month = month((java.util.Date) row[coordinates]);
			double[] total = byMonth.get(month);
			if (total == null) {
				total = new double[amounts];
				byMonth.put(month, total);
			}
			for (int i = 0; i < amounts; i++) {
				total[i] += number(row[coordinates + 1 + i]);
			}
		}
		return sums;
	}

	/** Replaces the scope's rows of a service-line value table with one row per coordinate and month. */
	private static int writeValues(Connection conn, Scope scope, String table, String[] coordinateColumns, String[] amountColumns,
			Map<List<Long>, Map<Date, double[]>> sums, String userName) throws SQLException {
		List<Object> params = new ArrayList<Object>();
		update(conn, "delete from " + table + scope.valueWhere(params, true), params.toArray());
		StringBuilder sql = new StringBuilder("insert into " + table + " (OBJECTID, LOCKVERSION, DATA_TYPE_ID, PERIOD_VALUE, LAST_UPDATE_DATE");
		StringBuilder marks = new StringBuilder(" values (DATA_SEQ.nextval, 0, ?, ?, ?");
		for (String column : coordinateColumns) {
			sql.append(", ").append(column);
			marks.append(", ?");
		}
		for (String column : amountColumns) {
			sql.append(", ").append(column);
			marks.append(", ?");
		}
		String insert = sql.append(")").append(marks).append(")").toString();
		int count = 0;
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Map.Entry<List<Long>, Map<Date, double[]>> entry : sums.entrySet()) {
			for (Date month : months(scope.start, scope.end)) {
				double[] total = entry.getValue().get(month);
				List<Object> values = new ArrayList<Object>();
				values.add(scope.dataTypeId);
				values.add(month);
				values.add(now);
				values.addAll(entry.getKey());
				for (int i = 0; i < amountColumns.length; i++) {
					values.add(total == null ? Double.valueOf(0.0) : Double.valueOf(total[i]));
				}
				count += update(conn, insert, values.toArray());
			}
		}
		return count;
	}

	private static void log(Connection conn, Long jobId, Long moduleId, String message) throws SQLException {
		if (jobId != null) {
			logSvcLineAggrItem(conn, jobId, moduleId == null ? null : Integer.valueOf(moduleId.intValue()), message, 1L);
		}
	}

	/** aggregate_encounter_volumes_3: encounters per entity, service line, payer and practitioner group and month. */
	public static ResultSet aggregateEncounterVolumes(Connection conn, Long dataSetId, String entities, String services, Long scheme,
			String practitionerGroups, String insurancePlanGroups, String encounterTypes, Integer dateType, Date endMonth, Date startMonth,
			String userName, Long calcId, Long jobId, Long moduleId, Long logParams, Integer count, Integer result, String error)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 18, 0L, 0L, null);
		}
		Scope scope = scope(conn, dataSetId, entities, services, scheme, practitionerGroups, insurancePlanGroups, encounterTypes, dateType,
				endMonth, startMonth, calcId);
		List<Object> params = new ArrayList<Object>();
		String where = scope.where(params);
		List<Object[]> rows = rows(conn, "select e.ENTITY_ID, e.SERVICE_ID, e.INSURANCE_PLAN_GROUP_ID, e.PRACTITIONER_GROUP_ID, e."
				+ scope.dateColumn + ", 1 from SVC_LINE_ENCOUNTER_DETAIL e where 1 = 1" + where, params.toArray());
		int written = writeValues(conn, scope, "SVC_LINE_ENC_ITEM_VALUE", new String[] { "ENTITY_ID", "SERVICE_ID",
				"INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID" }, new String[] { "ENCOUNTER_COUNT" }, sum(rows, 4, 1), userName);
		log(conn, jobId, moduleId, rows.size() + " encounters aggregated into " + written + " encounter volumes");
		return outcome(conn, 18, (long) written, 0L, null);
	}

	/** aggregate_chgact_vol_and_rev_5: charge quantities and the charges of the revenue type per chargeable activity. */
	public static ResultSet aggregateChgactVolAndRev(Connection conn, Long dataSetId, String entities, String services, Long scheme,
			String practitionerGroups, String insurancePlanGroups, String encounterTypes, Integer dateType, Date endMonth, Date startMonth,
			Integer revenueType, String userName, Long calcId, Long jobId, Long moduleId, Long logParams, Integer count, Integer result,
			String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 19, 0L, 0L, null);
		}
		Scope scope = scope(conn, dataSetId, entities, services, scheme, practitionerGroups, insurancePlanGroups, encounterTypes, dateType,
				endMonth, startMonth, calcId);
		int type = revenueType == null ? 0 : revenueType.intValue();
		String charges = type == 0 ? "0" : type == 1 ? "c.ACTUAL_CHARGES" : "c.ESTIMATED_CHARGES_" + (type - 1);
		List<Object> params = new ArrayList<Object>();
		String where = scope.where(params);
		List<Object[]> rows = rows(conn, "select e.ENTITY_ID, e.SERVICE_ID, e.INSURANCE_PLAN_GROUP_ID, e.PRACTITIONER_GROUP_ID,"
				+ " c.CHARGEABLEACTIVITY_ID, e." + scope.dateColumn + ", c.QUANTITY, " + charges
				+ " from SVC_LINE_CHARGE_DETAIL c join SVC_LINE_ENCOUNTER_DETAIL e on e.FINANCIALRECORDNUMBER = c.FINANCIALRECORDNUMBER"
				+ " and e.ENTITY_ID = c.ENTITY_ID where 1 = 1" + where, params.toArray());
		int written = writeValues(conn, scope, "SVC_LINE_CHGACT_ITEM_VALUE", new String[] { "ENTITY_ID", "SERVICE_ID",
				"INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID", "CHARGEABLEACTIVITY_ID" }, new String[] { "QUANTITY", "CHARGES" },
				sum(rows, 5, 2), userName);
		log(conn, jobId, moduleId, rows.size() + " charges aggregated into " + written + " chargeable activity volumes");
		return outcome(conn, 19, (long) written, 0L, null);
	}

	/** aggregate_reimbursements_3: the payment of the reimbursement type per encounter coordinate and month. */
	public static ResultSet aggregateReimbursements(Connection conn, Long dataSetId, String entities, String services, Long scheme,
			String practitionerGroups, String insurancePlanGroups, String encounterTypes, Integer dateType, Date endMonth, Date startMonth,
			Integer reimbursementType, String userName, Long calcId, Long jobId, Long moduleId, Long logParams, Integer count,
			Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 19, 0L, 0L, null);
		}
		Scope scope = scope(conn, dataSetId, entities, services, scheme, practitionerGroups, insurancePlanGroups, encounterTypes, dateType,
				endMonth, startMonth, calcId);
		int type = reimbursementType == null ? 0 : reimbursementType.intValue();
		String payment = type == 0 ? "0" : type == 1 ? "e.ACTUAL_PAYMENT" : "e.EXPECTED_PAYMENT_" + (type - 1);
		List<Object> params = new ArrayList<Object>();
		String where = scope.where(params);
		List<Object[]> rows = rows(conn, "select e.ENTITY_ID, e.SERVICE_ID, e.INSURANCE_PLAN_GROUP_ID, e.PRACTITIONER_GROUP_ID, e."
				+ scope.dateColumn + ", " + payment + " from SVC_LINE_ENCOUNTER_DETAIL e where 1 = 1" + where, params.toArray());
		int written = writeValues(conn, scope, "SVC_LINE_REIMB_ITEM_VALUE", new String[] { "ENTITY_ID", "SERVICE_ID",
				"INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID" }, new String[] { "REIMBURSEMENT_AMOUNT" }, sum(rows, 4, 1), userName);
		log(conn, jobId, moduleId, rows.size() + " encounters aggregated into " + written + " reimbursements");
		return outcome(conn, 19, (long) written, 0L, null);
	}

	/**
	 * aggregate_charge_item_costs_3: the fixed and variable costs of the charges per entity, chargeable activity and month, in
	 * the FIXEDCOSTnn / VARIABLECOSTnn columns of the cost components (nn = their order index) of the assigned cost destination.
	 */
	public static ResultSet aggregateChargeItemCosts(Connection conn, Long dataSetId, String entities, String services, Long scheme,
			String practitionerGroups, String insurancePlanGroups, String encounterTypes, Integer dateType, Date endMonth, Date startMonth,
			Long assignedCostDestinationId, String userName, Long calcId, Long jobId, Long moduleId, Long logParams, Integer count,
			Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 19, 0L, 0L, null);
		}
		Scope scope = scope(conn, dataSetId, entities, services, scheme, practitionerGroups, insurancePlanGroups, encounterTypes, dateType,
				endMonth, startMonth, calcId);
		List<Object> params = new ArrayList<Object>();
		String where = scope.where(params);
		params.add(assignedCostDestinationId);
		List<Object[]> rows = rows(conn, "select e.ENTITY_ID, c.CHARGEABLEACTIVITY_ID, cc.ORDERINDEX, e." + scope.dateColumn
				+ ", c.FIXED_COST, c.VARIABLE_COST from SVC_LINE_CHARGE_COST_DETAIL c join SVC_LINE_ENCOUNTER_DETAIL e"
				+ " on e.FINANCIALRECORDNUMBER = c.FINANCIALRECORDNUMBER and e.ENTITY_ID = c.ENTITY_ID"
				+ " join COSTCOMPONENT2 cc on cc.OBJECTID = c.COST_COMPONENT_ID where 1 = 1" + where
				+ " and c.ASSIGNED_COST_DESTINATION_ID = ?", params.toArray());
		Map<List<Long>, Map<Date, double[]>> sums = sum(rows, 3, 2);
		List<Object> deleteParams = new ArrayList<Object>();
		update(conn, "delete from SVC_LINE_COST_ITEM_VALUE" + scope.valueWhere(deleteParams, false), deleteParams.toArray());
		int written = 0;
		for (Map.Entry<List<Long>, Map<Date, double[]>> entry : sums.entrySet()) {
			for (Map.Entry<Date, double[]> month : entry.getValue().entrySet()) {
				written += addCost(conn, entry.getKey().get(0), entry.getKey().get(1), scope.dataTypeId, month.getKey(),
						entry.getKey().get(2), month.getValue()[0], month.getValue()[1]);
			}
		}
		log(conn, jobId, moduleId, rows.size() + " charge costs aggregated");
		return outcome(conn, 19, (long) written, 0L, null);
	}

	/** Adds fixed and variable cost of one cost component index to the cost row of an activity and month. */
	private static int addCost(Connection conn, Long entityId, Long chargeableActivityId, Long dataTypeId, Date month, Long index,
			double fixed, double variable) throws SQLException {
		String suffix = index < 10 ? "0" + index : String.valueOf(index);
		List<Long> ids = longs(conn, "select OBJECTID from SVC_LINE_COST_ITEM_VALUE where ENTITY_ID = ? and CHARGEABLEACTIVITY_ID = ?"
				+ " and DATA_TYPE_ID = ? and PERIOD_VALUE = ?", entityId, chargeableActivityId, dataTypeId, month);
		if (ids.isEmpty()) {
			update(conn, "insert into SVC_LINE_COST_ITEM_VALUE (OBJECTID, LOCKVERSION, ENTITY_ID, CHARGEABLEACTIVITY_ID, DATA_TYPE_ID,"
					+ " PERIOD_VALUE, LAST_UPDATE_DATE) values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?)", entityId, chargeableActivityId,
					dataTypeId, month, new Timestamp(System.currentTimeMillis()));
			ids = longs(conn, "select OBJECTID from SVC_LINE_COST_ITEM_VALUE where ENTITY_ID = ? and CHARGEABLEACTIVITY_ID = ?"
					+ " and DATA_TYPE_ID = ? and PERIOD_VALUE = ?", entityId, chargeableActivityId, dataTypeId, month);
		}
		return update(conn, "update SVC_LINE_COST_ITEM_VALUE set FIXEDCOST" + suffix + " = NVL(FIXEDCOST" + suffix + ", 0) + ?, VARIABLECOST"
				+ suffix + " = NVL(VARIABLECOST" + suffix + ", 0) + ? where OBJECTID = ?", fixed, variable, ids.get(0));
	}

	/** log_svc_line_aggr_item(job, module, message, level): one log item of an aggregation job. */
	public static void logSvcLineAggrItem(Connection conn, Long jobId, Integer moduleId, String message, Long logLevel) throws SQLException {
		update(conn, "insert into SVC_LINE_AGGR_CALC_LOG_ITEM (OBJECTID, LOCKVERSION, JOB_ID, MODULE, LOG_LEVEL, MESSAGE, LOG_TIME)"
				+ " values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?)", jobId, moduleId, logLevel == null ? null : Integer.valueOf(logLevel.intValue()),
				message, new Timestamp(System.currentTimeMillis()));
	}

	/** pop_chgact_ids_temp_tab(ids): adds the chargeable activity ids of a comma-separated list to the id holder. */
	public static void popChgactIdsTempTab(Connection conn, String ids) throws SQLException {
		List<Long> list = csv(ids);
		if (list != null) {
			for (Long id : list) {
				update(conn, "insert into OBJECTID_HOLDER (OBJECTID_1, ROW_TYPE) values (?, ?)", id, CHARGE_CODE);
			}
		}
	}

	/** calculate_revenue(data set, data type, entities, departments, -1, start, end, count out). */
	public static ResultSet calculateRevenue(Connection conn, Long dataSetId, Long dataTypeId, String entities, String departments,
			String unused, Timestamp start, Timestamp end, Long count) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 8, 0L);
		}
		return outcome(conn, 8, revenue(conn, dataSetId, dataTypeId, csv(entities), null, null, null, csv(departments), start, end));
	}

	/** calculate_revenue(data set, data type, entities, services, payer groups, practitioner groups, departments, -1, start, end, count out). */
	public static ResultSet calculateRevenue(Connection conn, Long dataSetId, Long dataTypeId, String entities, String services,
			String insurancePlanGroups, String practitionerGroups, String departments, String unused, Timestamp start,
			Timestamp end, Long count) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L);
		}
		return outcome(conn, 11, revenue(conn, dataSetId, dataTypeId, csv(entities), csv(services), csv(insurancePlanGroups),
				csv(practitionerGroups), csv(departments), start, end));
	}

	/**
	 * Sets the charges of the chargeable activity volumes of the data type in the months to volume x the data set's price of
	 * the entity, activity and month; activities from the id holder when it holds any. Volumes without a price keep their
	 * charges.
	 */
	private static long revenue(Connection conn, Long dataSetId, Long dataTypeId, List<Long> entities, List<Long> services,
			List<Long> insurancePlanGroups, List<Long> practitionerGroups, List<Long> departments, java.util.Date start,
			java.util.Date end) throws SQLException {
		Map<String, Double> prices = new HashMap<String, Double>();
		for (Object[] row : rows(conn, "select p.ENTITY_ID, p.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, v.PRICE from SVC_LINE_PRICE_ITEM p"
				+ " join SVC_LINE_PRICE_ITEM_VALUE v on v.SERVICE_LINE_PRICE_ITEM_ID = p.OBJECTID where p.DATA_SET_ID = ?", dataSetId)) {
			if (row[3] != null) {
				prices.put(id(row[0]) + ":" + id(row[1]) + ":" + month((java.util.Date) row[2]), number(row[3]));
			}
		}
		List<Long> activities = held(conn, HOLDER, CHARGE_CODE);
		String sql = "select v.OBJECTID, v.ENTITY_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, v.QUANTITY from SVC_LINE_CHGACT_ITEM_VALUE v"
				+ " join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = v.CHARGEABLEACTIVITY_ID where v.DATA_TYPE_ID = ? and v.PERIOD_VALUE between ? and ?"
				+ in("v.ENTITY_ID", entities) + in("ch.DEPARTMENT_ID", departments) + in("v.CHARGEABLEACTIVITY_ID", activities)
				+ in("v.SERVICE_ID", services) + in("v.INSURANCE_PLAN_GROUP_ID", insurancePlanGroups)
				+ in("v.PRACTITIONER_GROUP_ID", practitionerGroups);
		long count = 0;
		for (Object[] row : rows(conn, sql, with(new Object[] { dataTypeId, start, end }, entities, departments, activities, services,
				insurancePlanGroups, practitionerGroups))) {
			Double price = prices.get(id(row[1]) + ":" + id(row[2]) + ":" + month((java.util.Date) row[3]));
			if (price != null) {
				count += update(conn, "update SVC_LINE_CHGACT_ITEM_VALUE set CHARGES = ? where OBJECTID = ?",
						row[4] == null ? null : Double.valueOf(number(row[4]) * price), row[0]);
			}
		}
		return count;
	}

	/**
	 * calculate_costs(data set, data type, entities, -1, -1, cost components, group flag, cost destination, start, end, -, -,
	 * session, user, count out, code out, message out): activities and departments from the preserved id holder.
	 */
	public static ResultSet calculateCosts(Connection conn, Long dataSetId, Long dataTypeId, String entities, String unused1,
			String unused2, String costComponents, Long groupFlag, Long assignedCostDestinationId, Timestamp start,
			Timestamp end, String unused3, String unused4, String sessionId, String userName, Long count, Long code,
			String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 17, 0L, 0L, null);
		}
		long written = costs(conn, dataSetId, dataTypeId, csv(entities), csv(costComponents), groupFlag, held(conn, HOLDER_PRESERVE,
				CHARGE_CODE), held(conn, HOLDER_PRESERVE, DEPARTMENT), null, null, null, start, end);
		return outcome(conn, 17, written, 0L, null);
	}

	/**
	 * calculate_costs(data set, data type, entities, -1, -1, -1, -1, cost components, group flag, cost destination, start,
	 * end, count out) of a service-line calculation: services, payer and practitioner groups and departments from the id
	 * holder.
	 */
	public static ResultSet calculateCosts(Connection conn, Long dataSetId, Long dataTypeId, String entities, String unused1,
			String unused2, String unused3, String unused4, String costComponents, Long groupFlag, Long assignedCostDestinationId,
			Timestamp start, Timestamp end, Long count) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 13, 0L);
		}
		return outcome(conn, 13, costs(conn, dataSetId, dataTypeId, csv(entities), csv(costComponents), groupFlag, null,
				held(conn, HOLDER, DEPARTMENT), held(conn, HOLDER, SERVICE_LINE), held(conn, HOLDER, INSURANCE_PLAN),
				held(conn, HOLDER, PRACTITIONER), start, end));
	}

	/**
	 * Replaces the cost rows of the data type, entities and months: per entity, activity and month the volume x the fixed and
	 * variable unit cost of each cost component (or group), in the columns of the component's order index.
	 */
	private static long costs(Connection conn, Long dataSetId, Long dataTypeId, List<Long> entities, List<Long> components,
			Long groupFlag, List<Long> activities, List<Long> departments, List<Long> services, List<Long> insurancePlanGroups,
			List<Long> practitionerGroups, java.util.Date start, java.util.Date end) throws SQLException {
		boolean groups = groupFlag != null && groupFlag.longValue() == 1L;
		String componentColumn = groups ? "p.COST_COMPONENT_GROUP_ID" : "p.COST_COMPONENT_ID";
		String componentTable = groups ? "COSTCOMPONENTGROUP2" : "COSTCOMPONENT2";
		Map<String, double[]> unitCosts = new HashMap<String, double[]>();
		Map<String, Long> indexes = new HashMap<String, Long>();
		for (Object[] row : rows(conn, "select p.ENTITY_ID, p.CHARGEABLEACTIVITY_ID, cc.OBJECTID, cc.ORDERINDEX, v.PERIOD_VALUE,"
				+ " v.FIXED_UNIT_COST, v.VARIABLE_UNIT_COST from SVC_LINE_COST_PARAM_ITEM p join SVC_LINE_COST_PARAM_ITEM_VALUE v"
				+ " on v.SERVICE_LINE_COST_ITEM_ID = p.OBJECTID join " + componentTable + " cc on cc.OBJECTID = " + componentColumn
				+ " where p.DATA_SET_ID = ?" + in("cc.OBJECTID", components), with(new Object[] { dataSetId }, components))) {
			String key = id(row[0]) + ":" + id(row[1]) + ":" + month((java.util.Date) row[4]);
			indexes.put(key + ":" + id(row[2]), id(row[3]));
			unitCosts.put(key + ":" + id(row[2]), new double[] { number(row[5]), number(row[6]) });
		}
		Map<String, Object[]> volumes = new LinkedHashMap<String, Object[]>();
		for (Object[] row : rows(conn, "select v.ENTITY_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, sum(v.QUANTITY) from SVC_LINE_CHGACT_ITEM_VALUE v"
				+ " join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = v.CHARGEABLEACTIVITY_ID where v.DATA_TYPE_ID = ? and v.PERIOD_VALUE between ? and ?"
				+ in("v.ENTITY_ID", entities) + in("v.CHARGEABLEACTIVITY_ID", activities) + in("ch.DEPARTMENT_ID", departments)
				+ in("v.SERVICE_ID", services) + in("v.INSURANCE_PLAN_GROUP_ID", insurancePlanGroups)
				+ in("v.PRACTITIONER_GROUP_ID", practitionerGroups) + " group by v.ENTITY_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE",
				with(new Object[] { dataTypeId, start, end }, entities, activities, departments, services, insurancePlanGroups,
						practitionerGroups))) {
			volumes.put(id(row[0]) + ":" + id(row[1]) + ":" + month((java.util.Date) row[2]), row);
		}
		for (Object[] row : volumes.values()) {
			update(conn, "delete from SVC_LINE_COST_ITEM_VALUE where ENTITY_ID = ? and CHARGEABLEACTIVITY_ID = ? and DATA_TYPE_ID = ?"
					+ " and PERIOD_VALUE = ?", row[0], row[1], dataTypeId, month((java.util.Date) row[2]));
		}
		long written = 0;
		for (Map.Entry<String, double[]> unit : unitCosts.entrySet()) {
			String volumeKey = unit.getKey().substring(0, unit.getKey().lastIndexOf(':'));
			Object[] volume = volumes.get(volumeKey);
			if (volume != null) {
				double quantity = number(volume[3]);
				addCost(conn, id(volume[0]), id(volume[1]), dataTypeId, month((java.util.Date) volume[2]), indexes.get(unit.getKey()),
						quantity * unit.getValue()[0], quantity * unit.getValue()[1]);
				written++;
			}
		}
		return written;
	}

	/**
	 * calculate_costs_per_unit(source set, source type, target set, target type, entities, cost components, group flag, cost
	 * destination, source start, source end, target start, target end, -, -, session, count out, code out, message out): the
	 * unit costs of the target months are the source costs of the component over the source volume of the activity;
	 * activities from the preserved id holder.
	 */
	public static ResultSet calculateCostsPerUnit(Connection conn, Long sourceDataSetId, Long sourceDataTypeId, Long targetDataSetId,
			Long targetDataTypeId, String entities, String costComponents, Long groupFlag, Long assignedCostDestinationId,
			Date sourceStart, Date sourceEnd, Date targetStart, Date targetEnd, String unused1, String unused2, String sessionId,
			Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 18, 0L, 0L, null);
		}
		List<Long> entityIds = csv(entities);
		List<Long> activities = held(conn, HOLDER_PRESERVE, CHARGE_CODE);
		boolean groups = groupFlag != null && groupFlag.longValue() == 1L;
		List<Long> components = csv(costComponents);
		long written = 0;
		Map<String, Double> volumes = new HashMap<String, Double>();
		for (Object[] row : rows(conn, "select ENTITY_ID, CHARGEABLEACTIVITY_ID, sum(QUANTITY) from SVC_LINE_CHGACT_ITEM_VALUE"
				+ " where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ?" + in("ENTITY_ID", entityIds) + in("CHARGEABLEACTIVITY_ID", activities)
				+ " group by ENTITY_ID, CHARGEABLEACTIVITY_ID", with(new Object[] { sourceDataTypeId, sourceStart, sourceEnd }, entityIds, activities))) {
			volumes.put(id(row[0]) + ":" + id(row[1]), number(row[2]));
		}
		for (Long component : components == null ? new ArrayList<Long>() : components) {
			Long index = longs(conn, "select ORDERINDEX from " + (groups ? "COSTCOMPONENTGROUP2" : "COSTCOMPONENT2") + " where OBJECTID = ?",
					component).get(0);
			String suffix = index < 10 ? "0" + index : String.valueOf(index);
			for (Object[] row : rows(conn, "select ENTITY_ID, CHARGEABLEACTIVITY_ID, sum(FIXEDCOST" + suffix + "), sum(VARIABLECOST" + suffix
					+ ") from SVC_LINE_COST_ITEM_VALUE where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ?" + in("ENTITY_ID", entityIds)
					+ in("CHARGEABLEACTIVITY_ID", activities) + " group by ENTITY_ID, CHARGEABLEACTIVITY_ID",
					with(new Object[] { sourceDataTypeId, sourceStart, sourceEnd }, entityIds, activities))) {
				Double volume = volumes.get(id(row[0]) + ":" + id(row[1]));
				if (volume == null || volume.doubleValue() == 0.0) {
					continue;
				}
				written += setUnitCosts(conn, targetDataSetId, targetDataTypeId, id(row[0]), id(row[1]), component, groups, targetStart,
						targetEnd, number(row[2]) / volume, number(row[3]) / volume);
			}
		}
		return outcome(conn, 18, written, 0L, null);
	}

	/**
	 * enter_costs_per_unit(data set, data type, entities, cost components, group flag, cost destination, start, end, fixed,
	 * variable, -, -, session, count out, code out, message out): the entered unit costs for the activities of the id holder
	 * (or of its departments).
	 */
	public static ResultSet enterCostsPerUnit(Connection conn, Long dataSetId, Long dataTypeId, String entities, String costComponents,
			Long groupFlag, Long assignedCostDestinationId, Date start, Date end, Double fixedCost, Double variableCost, String unused1,
			String unused2, String sessionId, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 16, 0L, 0L, null);
		}
		boolean groups = groupFlag != null && groupFlag.longValue() == 1L;
		long written = 0;
		for (Long activity : activities(conn, HOLDER)) {
			for (Long entity : csv(entities)) {
				for (Long component : csv(costComponents)) {
					written += setUnitCosts(conn, dataSetId, dataTypeId, entity, activity, component, groups, start, end, fixedCost, variableCost);
				}
			}
		}
		return outcome(conn, 16, written, 0L, null);
	}

	/** The activities of the holder, else the activities of the holder's departments. */
	private static List<Long> activities(Connection conn, String holder) throws SQLException {
		List<Long> activities = held(conn, holder, CHARGE_CODE);
		if (activities != null) {
			return activities;
		}
		List<Long> departments = held(conn, holder, DEPARTMENT);
		return longs(conn, "select OBJECTID from CHARGEABLEACTIVITY_V where 1 = 1" + in("DEPARTMENT_ID", departments),
				with(new Object[0], departments));
	}

	/** Sets the unit costs of the months of an item, creating the item and its values when missing. */
	private static int setUnitCosts(Connection conn, Long dataSetId, Long dataTypeId, Long entityId, Long activityId, Long component,
			boolean group, Date start, Date end, Double fixed, Double variable) throws SQLException {
		String componentColumn = group ? "COST_COMPONENT_GROUP_ID" : "COST_COMPONENT_ID";
		List<Long> items = longs(conn, "select OBJECTID from SVC_LINE_COST_PARAM_ITEM where DATA_SET_ID = ? and ENTITY_ID = ?"
				+ " and CHARGEABLEACTIVITY_ID = ? and " + componentColumn + " = ?", dataSetId, entityId, activityId, component);
		long itemId;
		if (items.isEmpty()) {
			itemId = nextId(conn);
			update(conn, "insert into SVC_LINE_COST_PARAM_ITEM (OBJECTID, LOCKVERSION, DATA_SET_ID, ENTITY_ID, CHARGEABLEACTIVITY_ID, "
					+ componentColumn + ") values (?, 0, ?, ?, ?, ?)", itemId, dataSetId, entityId, activityId, component);
			Object[] set = dataSet(conn, dataSetId);
			for (Date month : months((java.util.Date) set[1], (java.util.Date) set[2])) {
				update(conn, "insert into SVC_LINE_COST_PARAM_ITEM_VALUE (OBJECTID, LOCKVERSION, SERVICE_LINE_COST_ITEM_ID, ENTITY_ID,"
						+ " DATA_TYPE_ID, PERIOD_VALUE, FIXED_UNIT_COST, VARIABLE_UNIT_COST) values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, 0, 0)",
						itemId, entityId, dataTypeId, month);
			}
		} else {
			itemId = items.get(0);
		}
		return update(conn, "update SVC_LINE_COST_PARAM_ITEM_VALUE set FIXED_UNIT_COST = ?, VARIABLE_UNIT_COST = ?, LAST_UPDATE_DATE = ?"
				+ " where SERVICE_LINE_COST_ITEM_ID = ? and PERIOD_VALUE between ? and ?", fixed == null ? 0.0 : fixed,
				variable == null ? 0.0 : variable, new Timestamp(System.currentTimeMillis()), itemId, month(start), end);
	}

	/**
	 * delete_costs_per_unit(data set, data type, entities, start, end, -, -, session, count out, code out, message out):
	 * drops the unit costs of the months for the activities (or departments) of the preserved id holder, and the items left
	 * without values.
	 */
	public static ResultSet deleteCostsPerUnit(Connection conn, Long dataSetId, Long dataTypeId, String entities, Date start, Date end,
			String unused1, String unused2, String sessionId, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L, 0L, null);
		}
		List<Long> entityIds = csv(entities);
		List<Long> activities = activities(conn, HOLDER_PRESERVE);
		List<Long> items = longs(conn, "select OBJECTID from SVC_LINE_COST_PARAM_ITEM where DATA_SET_ID = ?" + in("ENTITY_ID", entityIds)
				+ in("CHARGEABLEACTIVITY_ID", activities), with(new Object[] { dataSetId }, entityIds, activities));
		long deleted = 0;
		for (Long item : items) {
			deleted += update(conn, "delete from SVC_LINE_COST_PARAM_ITEM_VALUE where SERVICE_LINE_COST_ITEM_ID = ? and PERIOD_VALUE between ? and ?",
					item, start, end);
			update(conn, "delete from SVC_LINE_COST_PARAM_ITEM where OBJECTID = ? and not exists (select 1 from SVC_LINE_COST_PARAM_ITEM_VALUE v"
					+ " where v.SERVICE_LINE_COST_ITEM_ID = ?)", item, item);
		}
		return outcome(conn, 11, deleted, 0L, null);
	}

	/**
	 * delete_chgact_vol_data(data set, data type, entities, start, end, session, clear flag, result out, error out): clears
	 * (flag 1) or deletes the chargeable activity volumes of the months for the departments, activities, services, payer and
	 * practitioner groups of the id holder; deleting also drops the data set's items of those coordinates.
	 */
	public static ResultSet deleteChgactVolData(Connection conn, Long dataSetId, Long dataTypeId, String entities, Date start, Date end,
			String sessionId, Long clearOnly, Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 9, 0L, null);
		}
		List<Long> entityIds = csv(entities);
		List<Long> departments = held(conn, HOLDER, DEPARTMENT);
		List<Long> activities = held(conn, HOLDER, CHARGE_CODE);
		List<Long> services = held(conn, HOLDER, SERVICE_LINE);
		List<Long> insurancePlanGroups = held(conn, HOLDER, INSURANCE_PLAN);
		List<Long> practitionerGroups = held(conn, HOLDER, PRACTITIONER);
		String filter = in("t.ENTITY_ID", entityIds) + in("t.CHARGEABLEACTIVITY_ID", activities) + in("t.SERVICE_ID", services)
				+ in("t.INSURANCE_PLAN_GROUP_ID", insurancePlanGroups) + in("t.PRACTITIONER_GROUP_ID", practitionerGroups)
				+ (departments == null ? "" : " and t.CHARGEABLEACTIVITY_ID in (select OBJECTID from CHARGEABLEACTIVITY_V where 1 = 1"
						+ in("DEPARTMENT_ID", departments) + ")");
		List<Long> values = longs(conn, "select t.OBJECTID from SVC_LINE_CHGACT_ITEM_VALUE t where t.DATA_TYPE_ID = ? and t.PERIOD_VALUE between ? and ?"
				+ filter, with(new Object[] { dataTypeId, start, end }, entityIds, activities, services, insurancePlanGroups,
				practitionerGroups, departments));
		boolean clear = clearOnly != null && clearOnly.longValue() == 1L;
		for (Long value : values) {
			update(conn, clear ? "update SVC_LINE_CHGACT_ITEM_VALUE set QUANTITY = null, CHARGES = null where OBJECTID = ?"
					: "delete from SVC_LINE_CHGACT_ITEM_VALUE where OBJECTID = ?", value);
		}
		if (!clear) {
			for (Object[] item : rows(conn, "select t.OBJECTID, t.FORECAST_METHOD_ID, t.SPREAD_METHOD_ID from SVC_LINE_CHGACT_PARAM_ITEM t"
					+ " where t.DATA_SET_ID = ?" + filter, with(new Object[] { dataSetId }, entityIds, activities, services, insurancePlanGroups,
					practitionerGroups, departments))) {
				update(conn, "delete from SVC_LINE_CHGACT_PARAM_ITEM where OBJECTID = ?", item[0]);
				update(conn, "delete from FORECAST_METHOD_PARAM_VAL where FORECAST_METHOD_PARAMETER_ID = ?", item[1]);
				update(conn, "delete from FORECAST_METHOD_PARAMETERS where OBJECTID = ?", item[1]);
				update(conn, "delete from SPREAD_METHOD_PARAMETERS where OBJECTID = ?", item[2]);
			}
		}
		return outcome(conn, 9, (long) values.size(), null);
	}

	/**
	 * get_dimcomb_count_for_copy_rup(target set, -1 x5, source set, source practitioner group, source payer group, count
	 * out): the items a RUP copy creates, that is the source items (entity, service line, activity) of the source groups within
	 * the id holder's entities, departments, services and activities, once per target payer and practitioner group.
	 */
	public static ResultSet getDimcombCountForCopyRup(Connection conn, Long targetDataSetId, String unused1, String unused2,
			String unused3, String unused4, String unused5, Long sourceDataSetId, Long sourcePractitionerGroupId,
			Long sourceInsurancePlanGroupId, Long count) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 10, 0L);
		}
		List<Long> entities = held(conn, HOLDER, ENTITY);
		List<Long> departments = held(conn, HOLDER, DEPARTMENT);
		List<Long> services = held(conn, HOLDER, SERVICE_LINE);
		List<Long> activities = held(conn, HOLDER, CHARGE_CODE);
		List<Long> insurancePlanGroups = held(conn, HOLDER, INSURANCE_PLAN);
		List<Long> practitionerGroups = held(conn, HOLDER, PRACTITIONER);
		long sources = longs(conn, "select count(*) from (select distinct t.ENTITY_ID, t.SERVICE_ID, t.CHARGEABLEACTIVITY_ID"
				+ " from SVC_LINE_CHGACT_PARAM_ITEM t join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = t.CHARGEABLEACTIVITY_ID"
				+ " where t.DATA_SET_ID = ? and t.PRACTITIONER_GROUP_ID = ? and t.INSURANCE_PLAN_GROUP_ID = ?" + in("t.ENTITY_ID", entities)
				+ in("ch.DEPARTMENT_ID", departments) + in("t.SERVICE_ID", services) + in("t.CHARGEABLEACTIVITY_ID", activities) + ")",
				with(new Object[] { sourceDataSetId, sourcePractitionerGroupId, sourceInsurancePlanGroupId }, entities, departments,
						services, activities)).get(0);
		long targets = (insurancePlanGroups == null ? 1 : insurancePlanGroups.size()) * (long) (practitionerGroups == null ? 1 : practitionerGroups.size());
		return outcome(conn, 10, sources * targets);
	}

	/** COPY_TYPE of the copy that fills every destination month with the source's one month. */
	private static final int MONTH_DIFFERENCE = 3;

	/**
	 * The source month of each destination month: month by month from the starts while both ranges last, or, for the
	 * month-difference copy, the source's last month in every destination month.
	 */
	private static Map<Date, Date> monthPairs(Date srcStart, Date srcEnd, Date destStart, Date destEnd, Integer copyType) {
		List<Date> sources = months(srcStart, srcEnd);
		List<Date> targets = months(destStart, destEnd);
		Map<Date, Date> pairs = new LinkedHashMap<Date, Date>();
		for (int i = 0; i < targets.size() && !sources.isEmpty(); i++) {
			if (copyType != null && copyType.intValue() == MONTH_DIFFERENCE) {
				pairs.put(targets.get(i), sources.get(sources.size() - 1));
			} else if (i < sources.size()) {
				pairs.put(targets.get(i), sources.get(i));
			}
		}
		return pairs;
	}

	/** " and d.X is not distinct from s.X ..." for the comma-separated columns. */
	private static String same(String columns) {
		StringBuilder sb = new StringBuilder();
		for (String column : columns.split(", ")) {
			sb.append(" and d.").append(column).append(" is not distinct from s.").append(column);
		}
		return sb.toString();
	}

	/** Inserts copies of the rows the condition selects under new ids, with the changed columns set; gives the new ids. */
	private static List<Long> copyRows(Connection conn, String table, Map<String, Object> changes, String where, Object... params)
			throws SQLException {
		List<Long> ids = new ArrayList<Long>();
		for (Map<String, Object> row : SessionViewStore.rows(conn, "select * from " + table + " where " + where, params)) {
			row.putAll(changes);
			ids.add(id(DataSetUtils.insert(conn, table, row)));
		}
		return ids;
	}

	/** A copy of a forecast or spread method with its period values; null for none. */
	private static Long copyMethod(Connection conn, String table, Object id) throws SQLException {
		if (id == null) {
			return null;
		}
		Long copy = copyRows(conn, table + "PARAMETERS", new HashMap<String, Object>(), "OBJECTID = ?", id).get(0);
		copyRows(conn, table + "PARAM_VAL", Collections.<String, Object> singletonMap(table + "PARAMETER_ID", copy), table + "PARAMETER_ID = ?", id);
		return copy;
	}

	/**
	 * Adds to the destination set copies of the source set's items of the entities that it does not hold yet, with copies
	 * of their forecast and spread methods when they have them.
	 */
	private static void copyItems(Connection conn, String itemTable, String coordinates, boolean methods, Long sourceSetId, Long destSetId,
			List<Long> entities) throws SQLException {
		for (Object[] item : rows(conn, "select s.OBJECTID" + (methods ? ", s.FORECAST_METHOD_ID, s.SPREAD_METHOD_ID" : "") + " from "
				+ itemTable + " s where s.DATA_SET_ID = ? and not exists (select 1 from " + itemTable + " d where d.DATA_SET_ID = ?"
				+ same(coordinates) + ")" + in("s.ENTITY_ID", entities), with(new Object[] { sourceSetId, destSetId }, entities))) {
			Map<String, Object> changes = new HashMap<String, Object>();
			changes.put("DATA_SET_ID", destSetId);
			if (methods) {
				changes.put("FORECAST_METHOD_ID", copyMethod(conn, "FORECAST_METHOD_", item[1]));
				changes.put("SPREAD_METHOD_ID", copyMethod(conn, "SPREAD_METHOD_", item[2]));
			}
			copyRows(conn, itemTable, changes, "OBJECTID = ?", item[0]);
		}
	}

	/**
	 * Copies the entities' items of the source set into the destination set and replaces the entities' values of each
	 * destination month by those of its source month; the value rows are keyed by the sets' data types.
	 */
	private static long deepCopy(Connection conn, String itemTable, String valueTable, String coordinates, String amounts,
			Long sourceSetId, Long destSetId, String entities, Date srcStart, Date srcEnd, Date destStart, Date destEnd,
			Integer copyType) throws SQLException {
		List<Long> entityIds = csv(entities);
		if (itemTable != null) {
			copyItems(conn, itemTable, coordinates, true, sourceSetId, destSetId, entityIds);
		}
		Object sourceType = dataSet(conn, sourceSetId)[0];
		Object destType = dataSet(conn, destSetId)[0];
		long copied = 0;
		for (Map.Entry<Date, Date> pair : monthPairs(srcStart, srcEnd, destStart, destEnd, copyType).entrySet()) {
			update(conn, "delete from " + valueTable + " where DATA_TYPE_ID = ? and PERIOD_VALUE = ?" + in("ENTITY_ID", entityIds),
					with(new Object[] { destType, pair.getKey() }, entityIds));
			copied += update(conn, "insert into " + valueTable + " (OBJECTID, LOCKVERSION, DATA_TYPE_ID, PERIOD_VALUE, LAST_UPDATE_DATE, "
					+ coordinates + ", " + amounts + ") select DATA_SEQ.nextval, 0, ?, ?, ?, " + coordinates + ", " + amounts + " from "
					+ valueTable + " where DATA_TYPE_ID = ? and PERIOD_VALUE = ?" + in("ENTITY_ID", entityIds), with(new Object[] { destType,
					pair.getKey(), new Timestamp(System.currentTimeMillis()), sourceType, pair.getValue() }, entityIds));
		}
		Object[] dest = dataSet(conn, destSetId);
		for (Date month : months((java.util.Date) dest[1], (java.util.Date) dest[2])) {
			update(conn, "insert into " + valueTable + " (OBJECTID, LOCKVERSION, DATA_TYPE_ID, PERIOD_VALUE, " + coordinates + ") select"
					+ " DATA_SEQ.nextval, 0, ?, ?, " + coordinates + " from (select distinct " + coordinates + " from " + valueTable + " s"
					+ " where s.DATA_TYPE_ID = ? and s.PERIOD_VALUE between ? and ? and not exists (select 1 from " + valueTable + " d where"
					+ " d.DATA_TYPE_ID = ? and d.PERIOD_VALUE = ?" + same(coordinates) + ")" + in("s.ENTITY_ID", entityIds) + ")",
					with(new Object[] { destType, month, sourceType, month(srcStart), srcEnd, destType, month }, entityIds));
		}
		return copied;
	}

	/**
	 * deep_copy_enc_volume_data(source set, destination set, entities, source start, source end, destination start,
	 * destination end, copy type, user, result out, error out): the encounter items and monthly encounters.
	 */
	public static ResultSet deepCopyEncVolumeData(Connection conn, Long sourceSetId, Long destSetId, String entities, Date srcStart,
			Date srcEnd, Date destStart, Date destEnd, Integer copyType, String userName, Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L, null);
		}
		return outcome(conn, 11, deepCopy(conn, "SVC_LINE_ENC_PARAM_ITEM", "SVC_LINE_ENC_ITEM_VALUE",
				"ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID", "ENCOUNTER_COUNT, FIXED_COST, VARIABLE_COST",
				sourceSetId, destSetId, entities, srcStart, srcEnd, destStart, destEnd, copyType), null);
	}

	/** deep_copy_chgact_vol_rev_data(as deep_copy_enc_volume_data): the chargeable activity items, volumes and charges. */
	public static ResultSet deepCopyChgactVolRevData(Connection conn, Long sourceSetId, Long destSetId, String entities, Date srcStart,
			Date srcEnd, Date destStart, Date destEnd, Integer copyType, String userName, Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L, null);
		}
		return outcome(conn, 11, deepCopy(conn, "SVC_LINE_CHGACT_PARAM_ITEM", "SVC_LINE_CHGACT_ITEM_VALUE",
				"ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, CHARGEABLEACTIVITY_ID",
				"QUANTITY, CHARGES, FIXED_COST, VARIABLE_COST", sourceSetId, destSetId, entities, srcStart, srcEnd, destStart, destEnd,
				copyType), null);
	}

	/** deep_copy_reimburse_data(as deep_copy_enc_volume_data): the reimbursement items and monthly reimbursements. */
	public static ResultSet deepCopyReimburseData(Connection conn, Long sourceSetId, Long destSetId, String entities, Date srcStart,
			Date srcEnd, Date destStart, Date destEnd, Integer copyType, String userName, Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L, null);
		}
		return outcome(conn, 11, deepCopy(conn, "SVC_LINE_REIMB_PARAM_ITEM", "SVC_LINE_REIMB_ITEM_VALUE",
				"ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID", "REIMBURSEMENT_AMOUNT, FIXED_COST, VARIABLE_COST",
				sourceSetId, destSetId, entities, srcStart, srcEnd, destStart, destEnd, copyType), null);
	}

	/**
	 * deep_copy_cost_data(source set, destination set, entities, source start, source end, destination start, destination
	 * end, -, copy type, user, result out, error out): the unit-cost items and their monthly unit costs, and the monthly
	 * costs of the cost component columns.
	 */
	public static ResultSet deepCopyCostData(Connection conn, Long sourceSetId, Long destSetId, String entities, Date srcStart,
			Date srcEnd, Date destStart, Date destEnd, Long unused, Integer copyType, String userName, Integer result, String error)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 12, 0L, null);
		}
		List<Long> entityIds = csv(entities);
		String coordinates = "ENTITY_ID, CHARGEABLEACTIVITY_ID, COST_COMPONENT_ID, COST_COMPONENT_GROUP_ID";
		copyItems(conn, "SVC_LINE_COST_PARAM_ITEM", coordinates, false, sourceSetId, destSetId, entityIds);
		Object destType = dataSet(conn, destSetId)[0];
		long copied = 0;
		for (Map.Entry<Date, Date> pair : monthPairs(srcStart, srcEnd, destStart, destEnd, copyType).entrySet()) {
			update(conn, "delete from SVC_LINE_COST_PARAM_ITEM_VALUE where PERIOD_VALUE = ? and SERVICE_LINE_COST_ITEM_ID in (select OBJECTID"
					+ " from SVC_LINE_COST_PARAM_ITEM where DATA_SET_ID = ?" + in("ENTITY_ID", entityIds) + ")",
					with(new Object[] { pair.getKey(), destSetId }, entityIds));
			copied += update(conn, "insert into SVC_LINE_COST_PARAM_ITEM_VALUE (OBJECTID, LOCKVERSION, SERVICE_LINE_COST_ITEM_ID, ENTITY_ID,"
					+ " DEPARTMENT_ID, DATA_TYPE_ID, PERIOD_VALUE, LAST_UPDATE_DATE, FIXED_UNIT_COST, VARIABLE_UNIT_COST) select DATA_SEQ.nextval,"
					+ " 0, d.OBJECTID, v.ENTITY_ID, v.DEPARTMENT_ID, ?, ?, ?, v.FIXED_UNIT_COST, v.VARIABLE_UNIT_COST from SVC_LINE_COST_PARAM_ITEM_VALUE v"
					+ " join SVC_LINE_COST_PARAM_ITEM s on s.OBJECTID = v.SERVICE_LINE_COST_ITEM_ID join SVC_LINE_COST_PARAM_ITEM d on d.DATA_SET_ID = ?"
					+ same(coordinates) + " where s.DATA_SET_ID = ? and v.PERIOD_VALUE = ?" + in("s.ENTITY_ID", entityIds), with(new Object[] {
					destType, pair.getKey(), new Timestamp(System.currentTimeMillis()), destSetId, sourceSetId, pair.getValue() }, entityIds));
		}
		Object[] dest = dataSet(conn, destSetId);
		for (Date month : months((java.util.Date) dest[1], (java.util.Date) dest[2])) {
			update(conn, "insert into SVC_LINE_COST_PARAM_ITEM_VALUE (OBJECTID, LOCKVERSION, SERVICE_LINE_COST_ITEM_ID, ENTITY_ID, DATA_TYPE_ID,"
					+ " PERIOD_VALUE) select DATA_SEQ.nextval, 0, d.OBJECTID, d.ENTITY_ID, ?, ? from SVC_LINE_COST_PARAM_ITEM d where d.DATA_SET_ID = ?"
					+ " and not exists (select 1 from SVC_LINE_COST_PARAM_ITEM_VALUE v where v.SERVICE_LINE_COST_ITEM_ID = d.OBJECTID and"
					+ " v.PERIOD_VALUE = ?)" + in("d.ENTITY_ID", entityIds), with(new Object[] { destType, month, destSetId, month }, entityIds));
		}
		StringBuilder costs = new StringBuilder("FIXEDCOST01");
		for (int i = 2; i <= 15; i++) {
			costs.append(", FIXEDCOST").append(i < 10 ? "0" + i : String.valueOf(i));
		}
		copied += deepCopy(conn, null, "SVC_LINE_COST_ITEM_VALUE", "ENTITY_ID, CHARGEABLEACTIVITY_ID", costs + ", "
				+ costs.toString().replace("FIXED", "VARIABLE"), sourceSetId, destSetId, entities, srcStart, srcEnd, destStart, destEnd, copyType);
		return outcome(conn, 12, copied, null);
	}
}

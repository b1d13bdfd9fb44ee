/*
 * Stand-in for the Oracle package AGGREGATE_SERVICE_LINE: rolls the service-line values of a data type up into the
 * reporting facts, SERVICELINE_ENCOUNTER_FACT (encounters, revenue, reimbursements) and SERVICELINE_CHGACT_FACT
 * (chargeable activity volumes, revenue and costs per cost component), per entity, service line, payer group,
 * practitioner group (and department and activity) and month, plus the rows of the passed entity groups and service
 * line groups, which sum their members. Registered as H2 aliases in sql/serviceline.sql.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AggregateServiceLine {

	private static final int MONTH = 2;

	private static final String[] ENCOUNTER_KEY = { "ENTITY_ID", "ENTITY_CODE_GROUP_ID", "SERVICE_LINE_ID", "SERVICE_LINE_CODE_GROUP_ID",
			"INSURANCE_PLAN_CODE_GROUP_ID", "PRACTITIONER_CODE_GROUP_ID" };

	private static final String[] CHGACT_KEY = { "ENTITY_ID", "ENTITY_CODE_GROUP_ID", "SERVICE_LINE_ID", "SERVICE_LINE_CODE_GROUP_ID",
			"INSURANCE_PLAN_CODE_GROUP_ID", "PRACTITIONER_CODE_GROUP_ID", "DEPARTMENT_ID", "CHARGEABLEACTIVITY_ID" };

	/** agg_encounter_vol(data type, entities, entity groups, services, service groups, practitioner groups, payer groups). */
	public static void aggEncounterVol(Connection conn, Long dataTypeId, String entities, String entityGroups, String services,
			String serviceGroups, String practitionerGroups, String insurancePlanGroups) throws SQLException {
		rollup(conn, "SERVICELINE_ENCOUNTER_FACT", ENCOUNTER_KEY, new String[] { "ENCOUNTER_COUNT" }, encounterRows(conn,
				"select ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, PERIOD_VALUE, ENCOUNTER_COUNT from SVC_LINE_ENC_ITEM_VALUE",
				dataTypeId, entities, services, practitionerGroups, insurancePlanGroups), dataTypeId, csv(entityGroups), csv(serviceGroups));
	}

	/** agg_reimbursement(data type, entities, entity groups, services, service groups, practitioner groups, payer groups). */
	public static void aggReimbursement(Connection conn, Long dataTypeId, String entities, String entityGroups, String services,
			String serviceGroups, String practitionerGroups, String insurancePlanGroups) throws SQLException {
		rollup(conn, "SERVICELINE_ENCOUNTER_FACT", ENCOUNTER_KEY, new String[] { "REIMBURSEMENT" }, encounterRows(conn,
				"select ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, PERIOD_VALUE, REIMBURSEMENT_AMOUNT from SVC_LINE_REIMB_ITEM_VALUE",
				dataTypeId, entities, services, practitionerGroups, insurancePlanGroups), dataTypeId, csv(entityGroups), csv(serviceGroups));
	}

	/**
	 * agg_charge_volume(data type, entities, entity groups, departments, department groups, activities, services, service
	 * groups, practitioner groups, payer groups).
	 */
	public static void aggChargeVolume(Connection conn, Long dataTypeId, String entities, String entityGroups, String departments,
			String departmentGroups, String activities, String services, String serviceGroups, String practitionerGroups,
			String insurancePlanGroups) throws SQLException {
		rollup(conn, "SERVICELINE_CHGACT_FACT", CHGACT_KEY, new String[] { "CHGACT_VOLUME" }, chargeRows(conn, "v.QUANTITY", dataTypeId,
				entities, departments, activities, services, practitionerGroups, insurancePlanGroups), dataTypeId, csv(entityGroups),
				csv(serviceGroups));
	}

	/**
	 * agg_charge_revenue(data type, entities, entity groups, departments, department groups, activities, services, service
	 * groups, practitioner groups, payer groups): the activities' charges, and their sum per encounter coordinate as the
	 * encounter revenue.
	 */
	public static void aggChargeRevenue(Connection conn, Long dataTypeId, String entities, String entityGroups, String departments,
			String departmentGroups, String activities, String services, String serviceGroups, String practitionerGroups,
			String insurancePlanGroups) throws SQLException {
		List<Object[]> rows = chargeRows(conn, "v.CHARGES", dataTypeId, entities, departments, activities, services, practitionerGroups,
				insurancePlanGroups);
		rollup(conn, "SERVICELINE_CHGACT_FACT", CHGACT_KEY, new String[] { "CHGACT_REVENUE" }, rows, dataTypeId, csv(entityGroups),
				csv(serviceGroups));
		List<Object[]> encounterRows = new ArrayList<Object[]>();
		for (Object[] row : rows) {
			encounterRows.add(new Object[] { row[0], row[1], row[2], row[3], row[6], row[7] });
		}
		rollup(conn, "SERVICELINE_ENCOUNTER_FACT", ENCOUNTER_KEY, new String[] { "REVENUE" }, encounterRows, dataTypeId, csv(entityGroups),
				csv(serviceGroups));
	}

	/**
	 * agg_charge_costs(data type, entities, entity groups, departments, department groups, activities, services, service
	 * groups, practitioner groups, payer groups, cost components, group flag): the costs of the activities per cost
	 * component (SVC_LINE_COST_ITEM_VALUE) shared over the encounter coordinates by their volumes, and their fixed and
	 * variable totals, also per encounter coordinate.
	 */
	public static void aggChargeCosts(Connection conn, Long dataTypeId, String entities, String entityGroups, String departments,
			String departmentGroups, String activities, String services, String serviceGroups, String practitionerGroups,
			String insurancePlanGroups, String costComponents, Long groupFlag) throws SQLException {
		boolean groups = groupFlag != null && groupFlag.longValue() == 1L;
		List<String> measures = new ArrayList<String>();
		List<String> sources = new ArrayList<String>();
		List<Long> components = csv(costComponents);
		for (Long index : longs(conn, "select ORDERINDEX from " + (groups ? "COSTCOMPONENTGROUP2" : "COSTCOMPONENT2") + " where 1 = 1"
				+ in("OBJECTID", components), with(new Object[0], components))) {
			String suffix = index < 10 ? "0" + index : String.valueOf(index);
			measures.add("FIXED_COST_" + suffix);
			sources.add("FIXEDCOST" + suffix);
			measures.add("VARIABLE_COST_" + suffix);
			sources.add("VARIABLECOST" + suffix);
		}
		if (measures.isEmpty()) {
			return;
		}
		Map<String, double[]> costs = new HashMap<String, double[]>();
		StringBuilder columns = new StringBuilder();
		for (String source : sources) {
			columns.append(", NVL(").append(source).append(", 0)");
		}
		for (Object[] row : rows(conn, "select ENTITY_ID, CHARGEABLEACTIVITY_ID, PERIOD_VALUE" + columns + " from SVC_LINE_COST_ITEM_VALUE"
				+ " where DATA_TYPE_ID = ?", dataTypeId)) {
			double[] values = new double[sources.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = number(row[3 + i]);
			}
			costs.put(id(row[0]) + ":" + id(row[1]) + ":" + month((java.util.Date) row[2]), values);
		}
		List<Object[]> volumes = chargeRows(conn, "v.QUANTITY", dataTypeId, entities, departments, activities, services, practitionerGroups,
				insurancePlanGroups);
		Map<String, Double> totals = new HashMap<String, Double>();
		for (Object[] row : volumes) {
			String key = row[0] + ":" + row[5] + ":" + month((java.util.Date) row[6]);
			totals.put(key, (totals.containsKey(key) ? totals.get(key) : 0.0) + number(row[7]));
		}
		List<String> allMeasures = new ArrayList<String>(measures);
		allMeasures.add("FIXED_TOTAL");
		allMeasures.add("VARIABLE_TOTAL");
		List<Object[]> rows = new ArrayList<Object[]>();
		List<Object[]> encounterRows = new ArrayList<Object[]>();
		for (Object[] row : volumes) {
			String key = row[0] + ":" + row[5] + ":" + month((java.util.Date) row[6]);
			double[] cost = costs.get(key);
			double total = totals.get(key);
			if (cost == null || total == 0.0) {
				continue;
			}
			double share = number(row[7]) / total;
			Object[] out = new Object[6 + 1 + allMeasures.size()];
			System.arraycopy(row, 0, out, 0, 7);
			double fixed = 0, variable = 0;
			for (int i = 0; i < cost.length; i++) {
				out[7 + i] = cost[i] * share;
				if (i % 2 == 0) {
					fixed += cost[i] * share;
				} else {
					variable += cost[i] * share;
				}
			}
			out[7 + cost.length] = fixed;
			out[8 + cost.length] = variable;
			rows.add(out);
			encounterRows.add(new Object[] { row[0], row[1], row[2], row[3], row[6], fixed, variable });
		}
		rollup(conn, "SERVICELINE_CHGACT_FACT", CHGACT_KEY, allMeasures.toArray(new String[0]), rows, dataTypeId, csv(entityGroups),
				csv(serviceGroups));
		rollup(conn, "SERVICELINE_ENCOUNTER_FACT", ENCOUNTER_KEY, new String[] { "FIXED_COST", "VARIABLE_COST" }, encounterRows, dataTypeId,
				csv(entityGroups), csv(serviceGroups));
	}

	/** agg_charge_costs with a trailing flag the stand-in does not need. */
	public static void aggChargeCosts(Connection conn, Long dataTypeId, String entities, String entityGroups, String departments,
			String departmentGroups, String activities, String services, String serviceGroups, String practitionerGroups,
			String insurancePlanGroups, String costComponents, Long groupFlag, Long unused) throws SQLException {
		aggChargeCosts(conn, dataTypeId, entities, entityGroups, departments, departmentGroups, activities, services, serviceGroups,
				practitionerGroups, insurancePlanGroups, costComponents, groupFlag);
	}

	/** Rows (entity, service line, payer group, practitioner group, month, amount) of a service-line value table. */
	private static List<Object[]> encounterRows(Connection conn, String select, Long dataTypeId, String entities, String services,
			String practitionerGroups, String insurancePlanGroups) throws SQLException {
		List<Long> entityIds = csv(entities), serviceIds = csv(services), praIds = csv(practitionerGroups), ipIds = csv(insurancePlanGroups);
		return rows(conn, select + " where DATA_TYPE_ID = ?" + in("ENTITY_ID", entityIds) + in("SERVICE_ID", serviceIds)
				+ in("PRACTITIONER_GROUP_ID", praIds) + in("INSURANCE_PLAN_GROUP_ID", ipIds), with(new Object[] { dataTypeId }, entityIds,
				serviceIds, praIds, ipIds));
	}

	/**
	 * Rows (entity, service line, payer group, practitioner group, department, activity, month, amount) of the chargeable
	 * activity volumes.
	 */
	private static List<Object[]> chargeRows(Connection conn, String amount, Long dataTypeId, String entities, String departments,
			String activities, String services, String practitionerGroups, String insurancePlanGroups) throws SQLException {
		List<Long> entityIds = csv(entities), departmentIds = csv(departments), activityIds = csv(activities), serviceIds = csv(services);
		List<Long> praIds = csv(practitionerGroups), ipIds = csv(insurancePlanGroups);
		return rows(conn, "select v.ENTITY_ID, v.SERVICE_ID, v.INSURANCE_PLAN_GROUP_ID, v.PRACTITIONER_GROUP_ID, ch.DEPARTMENT_ID,"
				+ " v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, " + amount + " from SVC_LINE_CHGACT_ITEM_VALUE v join CHARGEABLEACTIVITY_V ch"
				+ " on ch.OBJECTID = v.CHARGEABLEACTIVITY_ID where v.DATA_TYPE_ID = ?" + in("v.ENTITY_ID", entityIds)
				+ in("ch.DEPARTMENT_ID", departmentIds) + in("v.CHARGEABLEACTIVITY_ID", activityIds) + in("v.SERVICE_ID", serviceIds)
				+ in("v.PRACTITIONER_GROUP_ID", praIds) + in("v.INSURANCE_PLAN_GROUP_ID", ipIds), with(new Object[] { dataTypeId }, entityIds,
				departmentIds, activityIds, serviceIds, praIds, ipIds));
	}

	/**
	 * Writes the measures of the rows (entity, service line, payer group, practitioner group[, department, activity], month,
	 * measures...) into the fact table, summed per key and month: the rows themselves, per entity group (members summed,
	 * ENTITY_ID empty) and per service line group (members summed, SERVICE_LINE_ID empty), and both.
	 */
	private static void rollup(Connection conn, String table, String[] keyColumns, String[] measures, List<Object[]> rows, Long dataTypeId,
			List<Long> entityGroups, List<Long> serviceGroups) throws SQLException {
		boolean chgact = keyColumns.length == CHGACT_KEY.length;
		int monthIndex = chgact ? 6 : 4;
		Map<Long, List<Long>> entityGroupsOf = groupsOf(conn, "select ROOT_GROUP_ID, ENTITY_ID from ENTITY_GROUP_CODES_V", entityGroups);
		Map<Long, List<Long>> serviceGroupsOf = groupsOf(conn, "select ROOT_GROUP_ID, SERVICE_ID from SERVICE_GROUP_CODES_V", serviceGroups);
		Map<List<Object>, double[]> sums = new LinkedHashMap<List<Object>, double[]>();
		for (Object[] row : rows) {
			Long entity = id(row[0]), service = id(row[1]);
			List<Long[]> entityKeys = new ArrayList<Long[]>();
			entityKeys.add(new Long[] { entity, null });
			for (Long group : orEmpty(entityGroupsOf.get(entity))) {
				entityKeys.add(new Long[] { null, group });
			}
			List<Long[]> serviceKeys = new ArrayList<Long[]>();
			serviceKeys.add(new Long[] { service, null });
			for (Long group : orEmpty(serviceGroupsOf.get(service))) {
				serviceKeys.add(new Long[] { null, group });
			}
			for (Long[] e : entityKeys) {
				for (Long[] s : serviceKeys) {
					List<Object> key = new ArrayList<Object>(Arrays.asList(e[0], e[1], s[0], s[1], id(row[2]), id(row[3])));
					if (chgact) {
						key.add(id(row[4]));
						key.add(id(row[5]));
					}
					key.add(month((java.util.Date) row[monthIndex]));
					double[] sum = sums.get(key);
					if (sum == null) {
						sum = new double[measures.length];
						sums.put(key, sum);
					}
					for (int i = 0; i < measures.length; i++) {
						sum[i] += number(row[monthIndex + 1 + i]);
					}
				}
			}
		}
		for (Map.Entry<List<Object>, double[]> entry : sums.entrySet()) {
			List<Object> key = entry.getKey();
			StringBuilder where = new StringBuilder(" where DATA_TYPE_ID = ? and TIME_INCREMENT = ? and PERIOD_VALUE = ?");
			List<Object> params = new ArrayList<Object>(Arrays.asList(dataTypeId, MONTH, key.get(key.size() - 1)));
			for (int i = 0; i < keyColumns.length; i++) {
				if (key.get(i) == null) {
					where.append(" and ").append(keyColumns[i]).append(" is null");
				} else {
					where.append(" and ").append(keyColumns[i]).append(" = ?");
					params.add(key.get(i));
				}
			}
			if (longs(conn, "select count(*) from " + table + where, params.toArray()).get(0) == 0) {
				StringBuilder insert = new StringBuilder("insert into " + table + " (OBJECTID, LOCKVERSION, DATA_TYPE_ID, TIME_INCREMENT, PERIOD_VALUE");
				StringBuilder marks = new StringBuilder(" values (DATA_SEQ.nextval, 0, ?, ?, ?");
				List<Object> values = new ArrayList<Object>(Arrays.asList(dataTypeId, MONTH, key.get(key.size() - 1)));
				for (int i = 0; i < keyColumns.length; i++) {
					insert.append(", ").append(keyColumns[i]);
					marks.append(", ?");
					values.add(key.get(i));
				}
				update(conn, insert.append(")").append(marks).append(")").toString(), values.toArray());
			}
			StringBuilder set = new StringBuilder("update " + table + " set ");
			List<Object> values = new ArrayList<Object>();
			for (int i = 0; i < measures.length; i++) {
				set.append(i == 0 ? "" : ", ").append(measures[i]).append(" = ?");
				values.add(entry.getValue()[i]);
			}
			values.addAll(params);
			update(conn, set.append(where).toString(), values.toArray());
		}
	}

	/** The passed groups each member belongs to. */
	private static Map<Long, List<Long>> groupsOf(Connection conn, String sql, List<Long> groups) throws SQLException {
		Map<Long, List<Long>> result = new HashMap<Long, List<Long>>();
		if (groups == null) {
			return result;
		}
		for (Object[] row : rows(conn, sql + " where 1 = 1" + in("ROOT_GROUP_ID", groups), with(new Object[0], groups))) {
			Long member = id(row[1]);
			if (!result.containsKey(member)) {
				result.put(member, new ArrayList<Long>());
			}
			result.get(member).add(id(row[0]));
		}
		return result;
	}

	private static List<Long> orEmpty(List<Long> list) {
		return list == null ? new ArrayList<Long>() : list;
	}
}

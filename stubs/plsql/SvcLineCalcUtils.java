/*
 * Stand-in for the Oracle package SVC_LINE_CALC_UTILS: pushes a service-line process's writeable data set into the
 * budget data of the same data set, that is the statistic volumes the chargeable activity volumes count for (by the
 * statistic factors), the GL revenue and deductions of the revenue mapped to GL, and the GL expense of the cost
 * components distributed to GL accounts. Writes STATISTIC_PARAM_ITEM / STATISTIC_DATA_ITEM_VALUE and GL_PARAM_ITEM /
 * GL_DATA_ITEM_VALUE (a new item gets a direct-entry forecast and an even spread). Registered as H2 aliases in
 * sql/serviceline.sql; the out parameters (count, rows processed, error) are the last columns of the returned row.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SvcLineCalcUtils {

	/** FORECAST_METHOD of a direct entry, SPREAD_METHOD of an even spread, TIME_INCREMENT of months. */
	private static final int DIRECT_ENTRY = 3, EVENLY = 3, MONTH = 2;

	private static final String DEDUCTION = "D";

	/**
	 * rollup_svc_ln_chgact_to_vol(data type, data set, entities, departments, services, payer groups, practitioner groups,
	 * user, start, end, count out, rows out, error out): the statistic volume of each entity, department (of the activity)
	 * and statistic per month is the sum of the activities' volumes times their statistic factors.
	 */
	public static ResultSet rollupSvcLnChgactToVol(Connection conn, Long dataTypeId, Long dataSetId, String entities, String departments,
			String services, String insurancePlanGroups, String practitionerGroups, Long userId, Date start, Date end, Integer count,
			Integer rows, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 13, 0L, 0L, null);
		}
		List<Long> entityIds = csv(entities), departmentIds = csv(departments), serviceIds = csv(services);
		List<Long> ipIds = csv(insurancePlanGroups), praIds = csv(practitionerGroups);
		Map<String, List<Object[]>> factors = new HashMap<String, List<Object[]>>();
		for (Object[] row : rows(conn, "select ENTITY_ID, CHARGEABLEACTIVITY_ID, STATISTIC_ID, FACTOR from SVC_LINE_CHGACT_STAT_VAL"
				+ " where DATA_SET_ID = ?", dataSetId)) {
			String key = id(row[0]) + ":" + id(row[1]);
			if (!factors.containsKey(key)) {
				factors.put(key, new ArrayList<Object[]>());
			}
			factors.get(key).add(row);
		}
		Map<List<Long>, Map<Date, Double>> volumes = new LinkedHashMap<List<Long>, Map<Date, Double>>();
		for (Object[] row : rows(conn, "select v.ENTITY_ID, ch.DEPARTMENT_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, sum(v.QUANTITY)"
				+ " from SVC_LINE_CHGACT_ITEM_VALUE v join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = v.CHARGEABLEACTIVITY_ID"
				+ " where v.DATA_TYPE_ID = ? and v.PERIOD_VALUE between ? and ?" + in("v.ENTITY_ID", entityIds)
				+ in("ch.DEPARTMENT_ID", departmentIds) + in("v.SERVICE_ID", serviceIds) + in("v.INSURANCE_PLAN_GROUP_ID", ipIds)
				+ in("v.PRACTITIONER_GROUP_ID", praIds) + " group by v.ENTITY_ID, ch.DEPARTMENT_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE",
				with(new Object[] { dataTypeId, start, end }, entityIds, departmentIds, serviceIds, ipIds, praIds))) {
			List<Object[]> activityFactors = factors.get(id(row[0]) + ":" + id(row[2]));
			if (activityFactors == null) {
				continue;
			}
			for (Object[] factor : activityFactors) {
				add(volumes, Arrays.asList(id(row[0]), id(row[1]), id(factor[2])), month((java.util.Date) row[3]),
						number(row[4]) * number(factor[3]));
			}
		}
		for (Map.Entry<List<Long>, Map<Date, Double>> entry : volumes.entrySet()) {
			write(conn, false, dataSetId, dataTypeId, entry.getKey(), entry.getValue(), start, end, userId);
		}
		return outcome(conn, 13, (long) volumes.size(), (long) volumes.size(), null);
	}

	/**
	 * rollup_svc_ln_rev_to_GL_1(calculation name, user, count out, rows out, error out): for the revenue mappings of the
	 * calculation's process's writeable data set whose entity and department are in the id holder, the charges of the mapped
	 * service line (or the service lines of the mapped group), payer group, practitioner group and activity, where set and
	 * within the calculation's services, per month; a deduction account gets the charges less the reimbursements of those
	 * coordinates. The amounts go to the override entity (else the entity), department and account.
	 */
	public static ResultSet rollupSvcLnRevToGl1(Connection conn, String calcName, Long userId, Integer count, Integer rows, String error)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 5, 0L, 0L, null);
		}
		List<Object[]> calcs = rows(conn, "select c.OBJECTID, p.WRITEABLE_DATA_SET_ID from SVC_LINE_FCAST_CALC c join SERVICE_LINE_PROCESS p"
				+ " on p.OBJECTID = c.SERVICE_LINE_PROCESS_ID where c.DESCRIPTION = ?", calcName);
		if (calcs.isEmpty()) {
			return outcome(conn, 5, 0L, -1L, "No service line forecast calculation " + calcName);
		}
		Long calcId = id(calcs.get(0)[0]);
		Long dataSetId = id(calcs.get(0)[1]);
		Object[] set = dataSet(conn, dataSetId);
		Long dataTypeId = id(set[0]);
		Date start = month((java.util.Date) set[1]), end = month((java.util.Date) set[2]);
		List<Long> calcServices = longs(conn, "select SERVICE_ID from SVC_LINE_FCAST_CALC_SERVICE_JN where SVC_LINE_FCAST_CALC_ID = ?", calcId);
		calcServices.addAll(longs(conn, "select v.SERVICE_ID from SVC_LINE_FCAST_CALC_CODE_GRP_JN j join SERVICE_GROUP_CODES_V v"
				+ " on v.ROOT_GROUP_ID = j.CODE_GROUP_ID where j.SVC_LINE_FCAST_CALC_ID = ? and j.CODE_TYPE = 'SVC'", calcId));
		if (calcServices.isEmpty()) {
			calcServices = null;
		}
		List<Long> entities = held(conn, HOLDER, ENTITY), departments = held(conn, HOLDER, DEPARTMENT);
		Map<List<Long>, Map<Date, Double>> amounts = new LinkedHashMap<List<Long>, Map<Date, Double>>();
		for (Object[] m : rows(conn, "select m.ENTITY_ID, m.DEPARTMENT_ID, m.ACCOUNT_ID, m.SERVICE_ID, m.SERVICE_GROUP_ID,"
				+ " m.INSURANCE_PLAN_GROUP_ID, m.PRACTITIONER_GROUP_ID, m.OVERRIDE_ENTITY_ID, m.CHARGEABLEACTIVITY_ID, a.ACCOUNT_CATEGORY"
				+ " from SVC_LINE_REV_MAPPING_TO_GL m join ACCOUNT_CODE a on a.OBJECTID = m.ACCOUNT_ID where m.DATA_SET_ID = ?"
				+ in("m.ENTITY_ID", entities) + in("m.DEPARTMENT_ID", departments), with(new Object[] { dataSetId }, entities, departments))) {
			List<Object> params = new ArrayList<Object>(Arrays.asList(new Object[] { dataTypeId, start, end, m[0] }));
			StringBuilder where = new StringBuilder(" where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ? and ENTITY_ID = ?");
			if (m[3] != null) {
				where.append(" and SERVICE_ID = ?");
				params.add(m[3]);
			} else if (m[4] != null) {
				where.append(" and SERVICE_ID in (select SERVICE_ID from SERVICE_GROUP_CODES_V where ROOT_GROUP_ID = ?)");
				params.add(m[4]);
			}
			where.append(in("SERVICE_ID", calcServices));
			if (calcServices != null) {
				params.addAll(calcServices);
			}
			if (m[5] != null) {
				where.append(" and INSURANCE_PLAN_GROUP_ID = ?");
				params.add(m[5]);
			}
			if (m[6] != null) {
				where.append(" and PRACTITIONER_GROUP_ID = ?");
				params.add(m[6]);
			}
			List<Long> target = Arrays.asList(id(m[7] != null ? m[7] : m[0]), id(m[1]), id(m[2]));
			List<Object> chargeParams = new ArrayList<Object>(params);
			String chargeWhere = where.toString();
			if (m[8] != null) {
				chargeWhere += " and CHARGEABLEACTIVITY_ID = ?";
				chargeParams.add(m[8]);
			}
			if (!amounts.containsKey(target)) {
				amounts.put(target, new HashMap<Date, Double>());
			}
			for (Object[] row : rows(conn, "select PERIOD_VALUE, sum(CHARGES) from SVC_LINE_CHGACT_ITEM_VALUE" + chargeWhere
					+ " group by PERIOD_VALUE", chargeParams.toArray())) {
				add(amounts, target, month((java.util.Date) row[0]), number(row[1]));
			}
			if (DEDUCTION.equals(m[9]) && m[8] == null) {
				for (Object[] row : rows(conn, "select PERIOD_VALUE, sum(REIMBURSEMENT_AMOUNT) from SVC_LINE_REIMB_ITEM_VALUE" + where
						+ " group by PERIOD_VALUE", params.toArray())) {
					add(amounts, target, month((java.util.Date) row[0]), -number(row[1]));
				}
			}
		}
		for (Map.Entry<List<Long>, Map<Date, Double>> entry : amounts.entrySet()) {
			write(conn, true, dataSetId, dataTypeId, entry.getKey(), entry.getValue(), start, end, userId);
		}
		return outcome(conn, 5, (long) amounts.size(), (long) amounts.size(), null);
	}

	/**
	 * rollup_svc_ln_comp_cost_to_GL1(data type, data set, entities, departments, services, payer groups, practitioner
	 * groups, user, cost destination, start, end, count out, rows out, error out): the cost of each cost component of the
	 * destination per entity, department and month (volume of the department's activities x their fixed plus variable unit
	 * cost), spread over the GL accounts by the percents of the component's distribution to GL.
	 */
	public static ResultSet rollupSvcLnCompCostToGl1(Connection conn, Long dataTypeId, Long dataSetId, String entities, String departments,
			String services, String insurancePlanGroups, String practitionerGroups, Long userId, Long assignedCostDestinationId, Date start,
			Date end, Integer count, Integer rows, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 14, 0L, 0L, null);
		}
		List<Long> entityIds = csv(entities), departmentIds = csv(departments), serviceIds = csv(services);
		List<Long> ipIds = csv(insurancePlanGroups), praIds = csv(practitionerGroups);
		List<Long> components = longs(conn, "select OBJECTID from COSTCOMPONENT2 where MASTERCODE = (select COSTCOMPMASTCODE"
				+ " from ASSIGNEDCOSTDESTINATION2 where OBJECTID = ?)", assignedCostDestinationId);
		Map<String, Double> unitCosts = new HashMap<String, Double>();
		for (Object[] row : rows(conn, "select p.ENTITY_ID, p.CHARGEABLEACTIVITY_ID, p.COST_COMPONENT_ID, v.PERIOD_VALUE,"
				+ " NVL(v.FIXED_UNIT_COST, 0) + NVL(v.VARIABLE_UNIT_COST, 0) from SVC_LINE_COST_PARAM_ITEM p join SVC_LINE_COST_PARAM_ITEM_VALUE v"
				+ " on v.SERVICE_LINE_COST_ITEM_ID = p.OBJECTID where p.DATA_SET_ID = ?" + in("p.COST_COMPONENT_ID", components),
				with(new Object[] { dataSetId }, components))) {
			unitCosts.put(id(row[0]) + ":" + id(row[1]) + ":" + id(row[2]) + ":" + month((java.util.Date) row[3]), number(row[4]));
		}
		Map<List<Long>, Map<Date, Double>> costs = new HashMap<List<Long>, Map<Date, Double>>();
		for (Object[] row : rows(conn, "select v.ENTITY_ID, ch.DEPARTMENT_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE, sum(v.QUANTITY)"
				+ " from SVC_LINE_CHGACT_ITEM_VALUE v join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = v.CHARGEABLEACTIVITY_ID"
				+ " where v.DATA_TYPE_ID = ? and v.PERIOD_VALUE between ? and ?" + in("v.ENTITY_ID", entityIds)
				+ in("ch.DEPARTMENT_ID", departmentIds) + in("v.SERVICE_ID", serviceIds) + in("v.INSURANCE_PLAN_GROUP_ID", ipIds)
				+ in("v.PRACTITIONER_GROUP_ID", praIds) + " group by v.ENTITY_ID, ch.DEPARTMENT_ID, v.CHARGEABLEACTIVITY_ID, v.PERIOD_VALUE",
				with(new Object[] { dataTypeId, start, end }, entityIds, departmentIds, serviceIds, ipIds, praIds))) {
			Date month = month((java.util.Date) row[3]);
			for (Long component : components) {
				Double unitCost = unitCosts.get(id(row[0]) + ":" + id(row[2]) + ":" + component + ":" + month);
				if (unitCost != null) {
					add(costs, Arrays.asList(id(row[0]), id(row[1]), component), month, number(row[4]) * unitCost);
				}
			}
		}
		Map<List<Long>, Map<Date, Double>> amounts = new LinkedHashMap<List<Long>, Map<Date, Double>>();
		for (Map.Entry<List<Long>, Map<Date, Double>> cost : costs.entrySet()) {
			List<Long> key = cost.getKey();
			for (Object[] detail : rows(conn, "select d.ACCOUNT_ID, d.PERCENT_VALUE from SVC_LINE_COST_DIST_TO_GL g join SVC_LINE_COST_DIST_TO_GL_DETL d"
					+ " on d.COST_DIST_ID = g.OBJECTID where g.DATA_SET_ID = ? and g.ENTITY_ID = ? and g.DEPARTMENT_ID = ? and g.COST_COMPONENT_ID = ?",
					dataSetId, key.get(0), key.get(1), key.get(2))) {
				List<Long> target = Arrays.asList(key.get(0), key.get(1), id(detail[0]));
				for (Map.Entry<Date, Double> month : cost.getValue().entrySet()) {
					add(amounts, target, month.getKey(), month.getValue() * number(detail[1]) / 100.0);
				}
			}
		}
		for (Map.Entry<List<Long>, Map<Date, Double>> entry : amounts.entrySet()) {
			write(conn, true, dataSetId, dataTypeId, entry.getKey(), entry.getValue(), start, end, userId);
		}
		return outcome(conn, 14, (long) amounts.size(), (long) amounts.size(), null);
	}

	private static void add(Map<List<Long>, Map<Date, Double>> sums, List<Long> key, Date month, double amount) {
		Map<Date, Double> byMonth = sums.get(key);
		if (byMonth == null) {
			byMonth = new HashMap<Date, Double>();
			sums.put(key, byMonth);
		}
		Double total = byMonth.get(month);
		byMonth.put(month, (total == null ? 0.0 : total) + amount);
	}

	/**
	 * Replaces the monthly values of one GL (entity, department, account) or statistic (entity, department, statistic)
	 * coordinate of the data set with the amounts (zero in months without one), creating its item when missing.
	 */
	private static void write(Connection conn, boolean gl, Long dataSetId, Long dataTypeId, List<Long> coordinate, Map<Date, Double> amounts,
			Date start, Date end, Long userId) throws SQLException {
		String item = gl ? "GL_PARAM_ITEM" : "STATISTIC_PARAM_ITEM";
		String values = gl ? "GL_DATA_ITEM_VALUE" : "STATISTIC_DATA_ITEM_VALUE";
		String third = gl ? "ACCOUNT_ID" : "STATISTIC_ID";
		String amount = gl ? "TOTAL_AMOUNT" : "TOTAL_VOLUME";
		String increment = gl ? "" : " and TIME_INCREMENT = " + MONTH;
		List<Date> months = months(start, end);
		if (longs(conn, "select OBJECTID from " + item + " where DATA_SET_ID = ? and ENTITY_ID = ? and DEPARTMENT_ID = ? and " + third + " = ?",
				dataSetId, coordinate.get(0), coordinate.get(1), coordinate.get(2)).isEmpty()) {
			long forecast = nextId(conn);
			update(conn, "insert into FORECAST_METHOD_PARAMETERS (OBJECTID, LOCKVERSION, FORECAST_METHOD) values (?, 0, ?)", forecast, DIRECT_ENTRY);
			for (Date month : months) {
				update(conn, "insert into FORECAST_METHOD_PARAM_VAL (OBJECTID, LOCKVERSION, FORECAST_METHOD_PARAMETER_ID, PERIOD_VALUE, FIXED_VALUE)"
						+ " values (DATA_SEQ.nextval, 0, ?, ?, ?)", forecast, month, value(amounts, month, gl));
			}
			long spread = nextId(conn);
			update(conn, "insert into SPREAD_METHOD_PARAMETERS (OBJECTID, LOCKVERSION, SPREAD_METHOD) values (?, 0, ?)", spread, EVENLY);
			update(conn, "insert into " + item + " (OBJECTID, LOCKVERSION, DATA_SET_ID, ENTITY_ID, DEPARTMENT_ID, " + third
					+ ", FORECAST_METHOD_ID, SPREAD_METHOD_ID) values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?, ?)", dataSetId, coordinate.get(0),
					coordinate.get(1), coordinate.get(2), forecast, spread);
		}
		update(conn, "delete from " + values + " where DATA_TYPE_ID = ? and ENTITY_ID = ? and DEPARTMENT_ID = ? and " + third
				+ " = ? and PERIOD_VALUE between ? and ?" + increment, dataTypeId, coordinate.get(0), coordinate.get(1), coordinate.get(2),
				start, end);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (Date month : months) {
			update(conn, "insert into " + values + " (OBJECTID, LOCKVERSION, DATA_TYPE_ID, ENTITY_ID, DEPARTMENT_ID, " + third + ", PERIOD_VALUE, "
					+ amount + ", LAST_UPDATED_BY, LAST_UPDATE_DATE" + (gl ? "" : ", TIME_INCREMENT") + ") values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?, ?, ?, ?"
					+ (gl ? "" : ", " + MONTH) + ")", dataTypeId, coordinate.get(0), coordinate.get(1), coordinate.get(2), month,
					value(amounts, month, gl), userId, now);
		}
	}

	/** The amount of the month: money as it is, a statistic volume rounded to whole units. */
	private static Object value(Map<Date, Double> amounts, Date month, boolean gl) {
		Double amount = amounts.get(month);
		double value = amount == null ? 0.0 : amount.doubleValue();
		return gl ? (Object) Double.valueOf(value) : (Object) Long.valueOf(Math.round(value));
	}
}

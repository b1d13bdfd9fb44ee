/*
 * Stand-in for the Oracle package STAFFING_HOURS_CALC_UTILS (calculate_ptd_from_history, calc_percent_hrs_from_history):
 * forecasts the monthly pay type hours of a target data set from the shares a source data set's hours had over a
 * range of months, for the entities, departments and job codes in the id holder: the pay type distribution of a pay
 * type group, or each item's percentage of a reference job code and pay type (member or group). The items get the
 * forecast method with the share of each target month. Registered as H2 aliases in sql/budget.sql.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StaffingHoursCalcUtils {

	private static final int PAY_TYPE_DISTRIBUTION = 7, PERCENT_HOURS = 8, MONTHLY = 2, JOB_CODE = 8;

	/**
	 * calculate_ptd_from_history(source set, source type, target set, target type, source start, source end, start, end,
	 * pay type group, user, session, count out, log batch out, message out): each pay type of the group takes its share
	 * of the group's source hours of its entity, department and job code, of the group's target hours each month.
	 */
	public static ResultSet calculatePtdFromHistory(Connection conn, Long sourceSet, Long sourceType, Long targetSet, Long targetType,
			Date sourceStart, Date sourceEnd, Date start, Date end, Long payTypeGroup, String user, String sessionId, Long count,
			Long batch, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 14, 0L, 0L, null);
		}
		String group = "(select PAY_TYPE_ID from PAY_TYPE_GROUP_CODES_V where ROOT_GROUP_ID = " + payTypeGroup + ")";
		Map<Map<String, Object>, String> references = new LinkedHashMap<Map<String, Object>, String>();
		for (Map<String, Object> item : items(conn, targetSet, " and PAY_TYPE_ID in " + group)) {
			references.put(item, " and JOB_CODE_ID = " + item.get("JOB_CODE_ID") + " and PAY_TYPE_ID in " + group);
		}
		return outcome(conn, 14, forecast(conn, references, PAY_TYPE_DISTRIBUTION, null, sourceType, targetType, sourceStart, sourceEnd,
				start, end), 0L, null);
	}

	/**
	 * calc_percent_hrs_from_history(source set, source type, target set, target type, source start, source end, start,
	 * end, job code option, job code, job code group, time increment, pay type option, pay type, pay type group, user,
	 * session, count out, log batch out, message out): each item outside its reference takes its percentage of the
	 * reference's source hours (the job code or group given, else the item's own; the pay type or group given, else all)
	 * of the reference's target hours each month.
	 */
	public static ResultSet calcPercentHrsFromHistory(Connection conn, Long sourceSet, Long sourceType, Long targetSet, Long targetType,
			Date sourceStart, Date sourceEnd, Date start, Date end, String jobOption, Long jobCode, Long jobCodeGroup, Integer increment,
			String payOption, Long payType, Long payTypeGroup, String user, String sessionId, Long count, Long batch, String message)
			throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 20, 0L, 0L, null);
		}
		String jobs = jobCode != null ? " = " + jobCode
				: jobCodeGroup != null ? " in (select JOB_CODE_ID from JOB_CODE_GROUP_CODES_V where ROOT_GROUP_ID = " + jobCodeGroup + ")" : null;
		String pays = payType != null ? " and PAY_TYPE_ID = " + payType : payTypeGroup != null
				? " and PAY_TYPE_ID in (select PAY_TYPE_ID from PAY_TYPE_GROUP_CODES_V where ROOT_GROUP_ID = " + payTypeGroup + ")" : "";
		Map<String, Object> reference = SalaryDataUtils.key("JOB_CODE_ID", jobCode, "JOB_CODE_GROUP_ID", jobCodeGroup, "PAY_TYPE_ID", payType,
				"PAY_TYPE_GROUP_ID", payTypeGroup, "SRC_DATA_SET_ID_1", sourceSet);
		Map<Map<String, Object>, String> references = new LinkedHashMap<Map<String, Object>, String>();
		for (Map<String, Object> item : items(conn, targetSet, "")) {
			String referenceRows = " and JOB_CODE_ID" + (jobs != null ? jobs : " = " + item.get("JOB_CODE_ID")) + pays;
			if (rows(conn, "select 1 from STAFFING_HOURS_PARAM_ITEM where OBJECTID = ?" + referenceRows, item.get("OBJECTID")).isEmpty()) {
				references.put(item, referenceRows);
			}
		}
		return outcome(conn, 20, forecast(conn, references, PERCENT_HOURS, reference, sourceType, targetType, sourceStart, sourceEnd,
				start, end), 0L, null);
	}

	/** The monthly pay type hours items of the target set for the held entities, departments and job codes. */
	private static List<Map<String, Object>> items(Connection conn, Long targetSet, String filter) throws SQLException {
		List<Long> e = held(conn, HOLDER, ENTITY), d = held(conn, HOLDER, DEPARTMENT), j = held(conn, HOLDER, JOB_CODE);
		return SessionViewStore.rows(conn, "select * from STAFFING_HOURS_PARAM_ITEM where DATA_SET_ID = ? and TIME_INCREMENT = ?" + filter
				+ in("ENTITY_ID", e) + in("DEPARTMENT_ID", d) + in("JOB_CODE_ID", j), with(new Object[] { targetSet, MONTHLY }, e, d, j));
	}

	/**
	 * Gives each item (with the conditions of its reference rows) a forecast method of the kind whose value each target
	 * month is the item's share (in percent) of its reference rows' source hours, and as hours that share of the
	 * reference rows' target hours as they were before any item was written; returns the number of items forecast
	 * (those whose reference had source hours).
	 */
	private static long forecast(Connection conn, Map<Map<String, Object>, String> references, int kind, Map<String, Object> methodColumns,
			Long sourceType, Long targetType, Date sourceStart, Date sourceEnd, Date start, Date end) throws SQLException {
		String sum = "select sum(TOTAL_HOURS) from STAFFING_HOURS_DATA_ITEM_VALUE where DATA_TYPE_ID = ? and TIME_INCREMENT = ?"
				+ " and PERIOD_VALUE between ? and ? and ENTITY_ID = ? and DEPARTMENT_ID = ?";
		Map<Map<String, Object>, Double> shares = new LinkedHashMap<Map<String, Object>, Double>();
		Map<Map<String, Object>, Map<java.sql.Date, Double>> hours = new LinkedHashMap<Map<String, Object>, Map<java.sql.Date, Double>>();
		for (Map.Entry<Map<String, Object>, String> r : references.entrySet()) {
			Map<String, Object> item = r.getKey();
			Object e = item.get("ENTITY_ID"), d = item.get("DEPARTMENT_ID");
			double whole = number(rows(conn, sum + r.getValue(), sourceType, MONTHLY, month(sourceStart), endOfMonth(sourceEnd), e, d).get(0)[0]);
			if (whole != 0) {
				double share = 100 * number(rows(conn, sum + " and JOB_CODE_ID = ? and PAY_TYPE_ID = ?", sourceType, MONTHLY,
						month(sourceStart), endOfMonth(sourceEnd), e, d, item.get("JOB_CODE_ID"), item.get("PAY_TYPE_ID")).get(0)[0]) / whole;
				shares.put(item, share);
				Map<java.sql.Date, Double> monthly = new LinkedHashMap<java.sql.Date, Double>();
				for (java.sql.Date m : months(start, end)) {
					monthly.put(m, share / 100 * number(rows(conn, sum + r.getValue(), targetType, MONTHLY, m, endOfMonth(m), e, d).get(0)[0]));
				}
				hours.put(item, monthly);
			}
		}
		for (Map<String, Object> item : shares.keySet()) {
			Map<String, Object> method = new LinkedHashMap<String, Object>();
			method.put("FORECAST_METHOD", kind);
			if (methodColumns != null) {
				method.putAll(methodColumns);
			}
			Object methodId = DataSetUtils.insert(conn, "FORECAST_METHOD_PARAMETERS", method);
			for (Map.Entry<java.sql.Date, Double> h : hours.get(item).entrySet()) {
				DataSetUtils.insert(conn, "FORECAST_METHOD_PARAM_VAL", SalaryDataUtils.key("FORECAST_METHOD_PARAMETER_ID", methodId,
						"PERIOD_VALUE", h.getKey(), "VALUE", shares.get(item)));
				DataSetUtils.setValue(conn, "STAFFING_HOURS_DATA_ITEM_VALUE", SalaryDataUtils.key("ENTITY_ID", item.get("ENTITY_ID"),
						"DEPARTMENT_ID", item.get("DEPARTMENT_ID"), "JOB_CODE_ID", item.get("JOB_CODE_ID"), "PAY_TYPE_ID", item.get("PAY_TYPE_ID"),
						"DATA_TYPE_ID", targetType, "PERIOD_VALUE", h.getKey(), "TIME_INCREMENT", MONTHLY), "TOTAL_HOURS", h.getValue());
			}
			update(conn, "update STAFFING_HOURS_PARAM_ITEM set FORECAST_METHOD_ID = ?, LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?",
					methodId, item.get("OBJECTID"));
			Object old = item.get("FORECAST_METHOD_ID");
			if (old != null) {
				update(conn, "delete from FORECAST_METHOD_PARAM_VAL where FORECAST_METHOD_PARAMETER_ID = ?", old);
				update(conn, "delete from FORECAST_METHOD_PARAMETERS where OBJECTID = ?", old);
			}
		}
		return shares.size();
	}
}

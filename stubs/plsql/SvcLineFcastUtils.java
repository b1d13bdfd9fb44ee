/*
 * Stand-in for the Oracle package SVC_LINE_FCAST_UTILS: the resource utilization profile (RUP) forecast of the
 * chargeable activity volumes of a service-line data set. A RUP item's forecast values hold its rate (volume per
 * encounter) per month; its volume is the encounters of its entity, service line, payer and practitioner group times
 * that rate. Recalculates the volumes, calculates the rates from a history data set, enters one rate and copies the
 * rates of another data set; the dimensions come from the id holder. Registered as H2 aliases in sql/serviceline.sql;
 * the out parameters (count, error code, message) are the last columns of the returned row.
 */
package plsql;

import static plsql.SvcLineSupport.*;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SvcLineFcastUtils {

	/** FORECAST_METHOD of a resource utilization profile and of a direct entry, SPREAD_METHOD of an even spread. */
	private static final int RESOURCE_UTIL_PROFILE = 18, EVENLY = 3;

	/** recalc_chargeactivity_volume(data set, data type, start, end, user, session, count out, code out, message out). */
	public static ResultSet recalcChargeactivityVolume(Connection conn, Long dataSetId, Long dataTypeId, Date start, Date end, String userName,
			String sessionId, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 9, 0L, 0L, null);
		}
		return outcome(conn, 9, recalc(conn, dataSetId, dataTypeId, start, end), 0L, null);
	}

	/** recalc_chargeactivity_volume(data set, data type, start, end, user, count out, code out, message out). */
	public static ResultSet recalcChargeactivityVolume(Connection conn, Long dataSetId, Long dataTypeId, Date start, Date end, String userName,
			Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 8, 0L, 0L, null);
		}
		return outcome(conn, 8, recalc(conn, dataSetId, dataTypeId, start, end), 0L, null);
	}

	/**
	 * calc_rup_from_history(target set, target type, target start, target end, starting month, source set, source type,
	 * source start, source end, flag, user, session, count out, code out, message out): each RUP item's rate from the
	 * target start on is its coordinate's source volume over its source encounters.
	 */
	public static ResultSet calcRupFromHistory(Connection conn, Long dataSetId, Long dataTypeId, Date start, Date end, Date startingMonth,
			Long sourceDataSetId, Long sourceDataTypeId, Date sourceStart, Date sourceEnd, Long flag, String userName, String sessionId,
			Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 15, 0L, 0L, null);
		}
		long items = 0;
		for (Object[] item : items(conn, dataSetId, null, null, false)) {
			double volume = number(rows(conn, "select sum(QUANTITY) from SVC_LINE_CHGACT_ITEM_VALUE where DATA_TYPE_ID = ? and PERIOD_VALUE between ? and ?"
					+ " and ENTITY_ID = ? and SERVICE_ID = ? and INSURANCE_PLAN_GROUP_ID = ? and PRACTITIONER_GROUP_ID = ? and CHARGEABLEACTIVITY_ID = ?",
					sourceDataTypeId, sourceStart, sourceEnd, item[1], item[2], item[3], item[4], item[5]).get(0)[0]);
			double encounters = number(rows(conn, "select sum(ENCOUNTER_COUNT) from SVC_LINE_ENC_ITEM_VALUE where DATA_TYPE_ID = ? and PERIOD_VALUE"
					+ " between ? and ? and ENTITY_ID = ? and SERVICE_ID = ? and INSURANCE_PLAN_GROUP_ID = ? and PRACTITIONER_GROUP_ID = ?",
					sourceDataTypeId, sourceStart, sourceEnd, item[1], item[2], item[3], item[4]).get(0)[0]);
			if (encounters != 0.0) {
				setRates(conn, item, start, end, volume / encounters);
				items++;
			}
		}
		recalc(conn, dataSetId, dataTypeId, start, end);
		return outcome(conn, 15, items, 0L, null);
	}

	/** enter_rup_data(data set, data type, start, end, rate, session, user, count out, code out, message out). */
	public static ResultSet enterRupData(Connection conn, Long dataSetId, Long dataTypeId, Date start, Date end, Double rate, String sessionId,
			String userName, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 10, 0L, 0L, null);
		}
		long items = 0;
		for (Object[] item : items(conn, dataSetId, null, null, true)) {
			setRates(conn, item, start, end, rate);
			items++;
		}
		recalc(conn, dataSetId, dataTypeId, start, end);
		return outcome(conn, 10, items, 0L, null);
	}

	/**
	 * copy_rup_data(target set, target type, source set, source type, source payer group, source practitioner group, start,
	 * end, session, user, count out, code out, message out): the rates of the source items of the source groups go to the
	 * target items of the same entity, service line and activity, in every payer and practitioner group of the id holder.
	 */
	public static ResultSet copyRupData(Connection conn, Long dataSetId, Long dataTypeId, Long sourceDataSetId, Long sourceDataTypeId,
			Long sourceInsurancePlanGroupId, Long sourcePractitionerGroupId, Date start, Date end, String sessionId, String userName, Long count,
			Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 13, 0L, 0L, null);
		}
		Map<String, Map<Date, Double>> sourceRates = new HashMap<String, Map<Date, Double>>();
		for (Object[] source : items(conn, sourceDataSetId, sourceInsurancePlanGroupId, sourcePractitionerGroupId, false)) {
			Map<Date, Double> rates = new HashMap<Date, Double>();
			for (Object[] value : rows(conn, "select PERIOD_VALUE, VALUE from FORECAST_METHOD_PARAM_VAL where FORECAST_METHOD_PARAMETER_ID = ?", source[6])) {
				rates.put(month((java.util.Date) value[0]), value[1] == null ? null : Double.valueOf(number(value[1])));
			}
			sourceRates.put(id(source[1]) + ":" + id(source[2]) + ":" + id(source[5]), rates);
		}
		long items = 0;
		for (Object[] item : items(conn, dataSetId, null, null, true)) {
			Map<Date, Double> rates = sourceRates.get(id(item[1]) + ":" + id(item[2]) + ":" + id(item[5]));
			if (rates == null) {
				continue;
			}
			for (Date month : months(start, end)) {
				Calendar shifted = Calendar.getInstance();
				shifted.setTime(month);
				Double rate = rates.get(month);
				if (rate == null) {
					rate = rateOfSameMonth(rates, shifted.get(Calendar.MONTH));
				}
				if (rate != null) {
					setRates(conn, item, month, month, rate);
				}
			}
			items++;
		}
		recalc(conn, dataSetId, dataTypeId, start, end);
		return outcome(conn, 13, items, 0L, null);
	}

	/** The rate of the same calendar month in another year, when the source covers a different year. */
	private static Double rateOfSameMonth(Map<Date, Double> rates, int calendarMonth) {
		for (Map.Entry<Date, Double> rate : rates.entrySet()) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(rate.getKey());
			if (cal.get(Calendar.MONTH) == calendarMonth) {
				return rate.getValue();
			}
		}
		return null;
	}

	/**
	 * The RUP items of a data set (OBJECTID, ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID,
	 * CHARGEABLEACTIVITY_ID, FORECAST_METHOD_ID) within the id holder; with create, the holder's coordinates without an
	 * item of the holder's activities get one.
	 */
	private static List<Object[]> items(Connection conn, Long dataSetId, Long insurancePlanGroupId, Long practitionerGroupId, boolean create)
			throws SQLException {
		List<Long> entities = held(conn, HOLDER, ENTITY), departments = held(conn, HOLDER, DEPARTMENT);
		List<Long> services = held(conn, HOLDER, SERVICE_LINE), activities = held(conn, HOLDER, CHARGE_CODE);
		List<Long> insurancePlanGroups = insurancePlanGroupId != null ? java.util.Collections.singletonList(insurancePlanGroupId)
				: held(conn, HOLDER, INSURANCE_PLAN);
		List<Long> practitionerGroups = practitionerGroupId != null ? java.util.Collections.singletonList(practitionerGroupId)
				: held(conn, HOLDER, PRACTITIONER);
		if (create && entities != null && services != null && insurancePlanGroups != null && practitionerGroups != null) {
			List<Long> itemActivities = activities != null ? activities : longs(conn, "select OBJECTID from CHARGEABLEACTIVITY_V where 1 = 1"
					+ in("DEPARTMENT_ID", departments), with(new Object[0], departments));
			for (Long entity : entities) {
				for (Long service : services) {
					for (Long ip : insurancePlanGroups) {
						for (Long pra : practitionerGroups) {
							for (Long activity : itemActivities) {
								ensureItem(conn, dataSetId, entity, service, ip, pra, activity);
							}
						}
					}
				}
			}
		}
		return rows(conn, "select t.OBJECTID, t.ENTITY_ID, t.SERVICE_ID, t.INSURANCE_PLAN_GROUP_ID, t.PRACTITIONER_GROUP_ID, t.CHARGEABLEACTIVITY_ID,"
				+ " t.FORECAST_METHOD_ID from SVC_LINE_CHGACT_PARAM_ITEM t join FORECAST_METHOD_PARAMETERS f on f.OBJECTID = t.FORECAST_METHOD_ID"
				+ " join CHARGEABLEACTIVITY_V ch on ch.OBJECTID = t.CHARGEABLEACTIVITY_ID where t.DATA_SET_ID = ? and f.FORECAST_METHOD = ?"
				+ in("t.ENTITY_ID", entities) + in("ch.DEPARTMENT_ID", departments) + in("t.SERVICE_ID", services)
				+ in("t.CHARGEABLEACTIVITY_ID", activities) + in("t.INSURANCE_PLAN_GROUP_ID", insurancePlanGroups)
				+ in("t.PRACTITIONER_GROUP_ID", practitionerGroups), with(new Object[] { dataSetId, RESOURCE_UTIL_PROFILE }, entities,
				departments, services, activities, insurancePlanGroups, practitionerGroups));
	}

	/** Gives a coordinate without an item a RUP item with a rate value per month of the data set. */
	private static void ensureItem(Connection conn, Long dataSetId, Long entity, Long service, Long ip, Long pra, Long activity) throws SQLException {
		if (!longs(conn, "select OBJECTID from SVC_LINE_CHGACT_PARAM_ITEM where DATA_SET_ID = ? and ENTITY_ID = ? and SERVICE_ID = ?"
				+ " and INSURANCE_PLAN_GROUP_ID = ? and PRACTITIONER_GROUP_ID = ? and CHARGEABLEACTIVITY_ID = ?", dataSetId, entity, service, ip, pra,
				activity).isEmpty()) {
			return;
		}
		Object[] set = dataSet(conn, dataSetId);
		long forecast = nextId(conn);
		update(conn, "insert into FORECAST_METHOD_PARAMETERS (OBJECTID, LOCKVERSION, FORECAST_METHOD) values (?, 0, ?)", forecast, RESOURCE_UTIL_PROFILE);
		for (Date month : months((java.util.Date) set[1], (java.util.Date) set[2])) {
			update(conn, "insert into FORECAST_METHOD_PARAM_VAL (OBJECTID, LOCKVERSION, FORECAST_METHOD_PARAMETER_ID, PERIOD_VALUE) values"
					+ " (DATA_SEQ.nextval, 0, ?, ?)", forecast, month);
		}
		long spread = nextId(conn);
		update(conn, "insert into SPREAD_METHOD_PARAMETERS (OBJECTID, LOCKVERSION, SPREAD_METHOD) values (?, 0, ?)", spread, EVENLY);
		update(conn, "insert into SVC_LINE_CHGACT_PARAM_ITEM (OBJECTID, LOCKVERSION, DATA_SET_ID, ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID,"
				+ " PRACTITIONER_GROUP_ID, CHARGEABLEACTIVITY_ID, FORECAST_METHOD_ID, SPREAD_METHOD_ID) values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?, ?, ?, ?)",
				dataSetId, entity, service, ip, pra, activity, forecast, spread);
	}

	private static void setRates(Connection conn, Object[] item, Date start, Date end, Double rate) throws SQLException {
		update(conn, "update FORECAST_METHOD_PARAM_VAL set VALUE = ? where FORECAST_METHOD_PARAMETER_ID = ? and PERIOD_VALUE between ? and ?",
				rate, item[6], month(start), end);
	}

	/**
	 * Sets the volume of every RUP item within the id holder for the months to its encounters times its rate of the month
	 * (months without a rate keep their volume), keeping the forecast's base amount in step; returns the volumes written.
	 */
	private static long recalc(Connection conn, Long dataSetId, Long dataTypeId, Date start, Date end) throws SQLException {
		long count = 0;
		for (Object[] item : items(conn, dataSetId, null, null, false)) {
			Map<Date, Double> encounters = new HashMap<Date, Double>();
			for (Object[] row : rows(conn, "select PERIOD_VALUE, ENCOUNTER_COUNT from SVC_LINE_ENC_ITEM_VALUE where DATA_TYPE_ID = ? and ENTITY_ID = ?"
					+ " and SERVICE_ID = ? and INSURANCE_PLAN_GROUP_ID = ? and PRACTITIONER_GROUP_ID = ? and PERIOD_VALUE between ? and ?",
					dataTypeId, item[1], item[2], item[3], item[4], start, end)) {
				encounters.put(month((java.util.Date) row[0]), number(row[1]));
			}
			for (Object[] rate : rows(conn, "select OBJECTID, PERIOD_VALUE, VALUE from FORECAST_METHOD_PARAM_VAL where FORECAST_METHOD_PARAMETER_ID = ?"
					+ " and PERIOD_VALUE between ? and ? and VALUE is not null", item[6], month(start), end)) {
				Date month = month((java.util.Date) rate[1]);
				Double encounterCount = encounters.get(month);
				double volume = (encounterCount == null ? 0.0 : encounterCount) * number(rate[2]);
				update(conn, "update FORECAST_METHOD_PARAM_VAL set BASE_AMOUNT = ? where OBJECTID = ?", volume, rate[0]);
				int updated = update(conn, "update SVC_LINE_CHGACT_ITEM_VALUE set QUANTITY = ? where DATA_TYPE_ID = ? and ENTITY_ID = ? and SERVICE_ID = ?"
						+ " and INSURANCE_PLAN_GROUP_ID = ? and PRACTITIONER_GROUP_ID = ? and CHARGEABLEACTIVITY_ID = ? and PERIOD_VALUE = ?", volume,
						dataTypeId, item[1], item[2], item[3], item[4], item[5], month);
				if (updated == 0) {
					update(conn, "insert into SVC_LINE_CHGACT_ITEM_VALUE (OBJECTID, LOCKVERSION, DATA_TYPE_ID, ENTITY_ID, SERVICE_ID, INSURANCE_PLAN_GROUP_ID,"
							+ " PRACTITIONER_GROUP_ID, CHARGEABLEACTIVITY_ID, PERIOD_VALUE, QUANTITY) values (DATA_SEQ.nextval, 0, ?, ?, ?, ?, ?, ?, ?, ?)",
							dataTypeId, item[1], item[2], item[3], item[4], item[5], month, volume);
				}
				count++;
			}
		}
		return count;
	}
}

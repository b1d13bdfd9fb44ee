/*
 * Stand-in for the Oracle package SALARY_DATA_UTILS (rollup_salary_data_to_gl, rollup_to_job_code_hours): rolls the
 * monthly job code salaries of a data set up to its GL values, by the pay type's account (the job code's when the pay
 * type has none), and the monthly employee hours up to the job code hours. The budget items of the rolled-up values
 * are added when missing. Registered as H2 aliases in sql/budget.sql; table and column names are those of the DAOs'
 * own SQL.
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

public class SalaryDataUtils {

	/** The forecasts of the rolled-up items: job code salaries (GL) and employee hours (job code hours). */
	private static final int JOB_CODE_SALARIES = 13, EMPLOYEE_HOURS = 22;

	private static final int MONTHLY = 2;

	/**
	 * rollup_salary_data_to_gl(data set, data type, process, start, end, user, session, calculation type, count out,
	 * code out, message out): the entities and departments are those in the id holder.
	 */
	public static ResultSet rollupSalaryDataToGl(Connection conn, Long dataSet, Long dataType, Long process, Date start, Date end,
			String user, String sessionId, String calcType, Long count, Long code, String message) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 11, 0L, 0L, null);
		}
		List<Long> entities = held(conn, HOLDER, ENTITY), departments = held(conn, HOLDER, DEPARTMENT);
		long written = 0;
		for (Object[] row : rows(conn, "select v.ENTITY_ID, v.DEPARTMENT_ID, nvl(pt.ACCOUNT_CODE_ID, jc.ACCOUNT_CODE_ID), v.PERIOD_VALUE, "
				+ "sum(v.TOTAL_SALARY) from STAFF_EXPENSE_DATA_ITEM_VALUE v join PAY_TYPE pt on pt.OBJECTID = v.PAY_TYPE_ID join JOB_CODE jc "
				+ "on jc.OBJECTID = v.JOB_CODE_ID where v.DATA_TYPE_ID = ? and v.TIME_INCREMENT = ? and v.PERIOD_VALUE between ? and ?"
				+ " and nvl(pt.ACCOUNT_CODE_ID, jc.ACCOUNT_CODE_ID) is not null" + in("v.ENTITY_ID", entities) + in("v.DEPARTMENT_ID", departments)
				+ " group by v.ENTITY_ID, v.DEPARTMENT_ID, nvl(pt.ACCOUNT_CODE_ID, jc.ACCOUNT_CODE_ID), v.PERIOD_VALUE",
				with(new Object[] { dataType, MONTHLY, month(start), endOfMonth(end) }, entities, departments))) {
			Map<String, Object> key = key("ENTITY_ID", row[0], "DEPARTMENT_ID", row[1], "ACCOUNT_ID", row[2]);
			DataSetUtils.item(conn, "GL_PARAM_ITEM", key, dataSet, JOB_CODE_SALARIES);
			key.put("DATA_TYPE_ID", dataType);
			key.put("PERIOD_VALUE", row[3]);
			DataSetUtils.setValue(conn, "GL_DATA_ITEM_VALUE", key, "TOTAL_AMOUNT", row[4]);
			written++;
		}
		return outcome(conn, 11, written, 0L, null);
	}

	/**
	 * rollup_to_job_code_hours(data set, data type, process, pay type group or -1, entities, departments, job codes, pay
	 * types, employees, user, start, end, result out, error out): each job code's monthly hours become the sum of its
	 * employees' hours (of the pay types of the group, when one is given), for the coordinates of the listed employees.
	 */
	public static ResultSet rollupToJobCodeHours(Connection conn, Long dataSet, Long dataType, Long process, Long payTypeGroup,
			String entities, String departments, String jobCodes, String payTypes, String employees, String user, Date start, Date end,
			Integer result, String error) throws SQLException {
		if (columnList(conn)) {
			return outcome(conn, 14, 0L, null);
		}
		List<Long> e = csv(entities), d = csv(departments), j = csv(jobCodes), p = csv(payTypes), emp = csv(employees);
		String groupFilter = payTypeGroup == null || payTypeGroup < 0 ? ""
				: " and v.PAY_TYPE_ID in (select PAY_TYPE_ID from PAY_TYPE_GROUP_CODES_V where ROOT_GROUP_ID = " + payTypeGroup + ")";
		String employeeFilter = emp == null ? "" : " and exists (select 1 from EMP_HOURS_ITEM_VALUE x where x.ENTITY_ID = v.ENTITY_ID"
				+ " and x.DEPARTMENT_ID = v.DEPARTMENT_ID and x.JOB_CODE_ID = v.JOB_CODE_ID and x.PAY_TYPE_ID = v.PAY_TYPE_ID"
				+ " and x.DATA_TYPE_ID = v.DATA_TYPE_ID" + in("x.EMPLOYEE_ID", emp) + ")";
		for (Object[] row : rows(conn, "select v.ENTITY_ID, v.DEPARTMENT_ID, v.JOB_CODE_ID, v.PAY_TYPE_ID, v.PERIOD_VALUE, sum(v.TOTAL_HOURS)"
				+ " from EMP_HOURS_ITEM_VALUE v where v.DATA_TYPE_ID = ? and v.TIME_INCREMENT = ? and v.PERIOD_VALUE between ? and ?"
				+ in("v.ENTITY_ID", e) + in("v.DEPARTMENT_ID", d) + in("v.JOB_CODE_ID", j) + in("v.PAY_TYPE_ID", p) + groupFilter + employeeFilter
				+ " group by v.ENTITY_ID, v.DEPARTMENT_ID, v.JOB_CODE_ID, v.PAY_TYPE_ID, v.PERIOD_VALUE",
				with(new Object[] { dataType, MONTHLY, month(start), endOfMonth(end) }, e, d, j, p, emp))) {
			Map<String, Object> key = key("ENTITY_ID", row[0], "DEPARTMENT_ID", row[1], "JOB_CODE_ID", row[2], "PAY_TYPE_ID", row[3]);
			key.put("TIME_INCREMENT", MONTHLY);
			DataSetUtils.item(conn, "STAFFING_HOURS_PARAM_ITEM", key, dataSet, EMPLOYEE_HOURS);
			key.put("DATA_TYPE_ID", dataType);
			key.put("PERIOD_VALUE", row[4]);
			DataSetUtils.setValue(conn, "STAFFING_HOURS_DATA_ITEM_VALUE", key, "TOTAL_HOURS", row[5]);
		}
		return outcome(conn, 14, 0L, null);
	}

	/** A row key of column, value pairs in order. */
	static Map<String, Object> key(Object... columnsAndValues) {
		Map<String, Object> key = new LinkedHashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			key.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return key;
	}
}

/*
 * Stand-in for the Oracle package INFLATION_DATA_UTILS (commit_changes): moves the inflation rates a session
 * edited in INFLATION_SESSION_VIEW from INFLATION_DATA_ITEM_SVTMP / INFLATION_DATA_ITM_VALUE_SVTMP into
 * INFLATION_DATA_ITEM / INFLATION_DATA_ITEM_VALUE. Registered as an H2 alias in sql/budget.sql.
 */
package plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class InflationDataUtils {

	private static final String SESSION_VIEW = "INFLATION_SESSION_VIEW", PERM = "INFLATION_DATA_ITEM",
			TEMP = "INFLATION_DATA_ITEM_SVTMP", PERM_VALUE = "INFLATION_DATA_ITEM_VALUE",
			TEMP_VALUE = "INFLATION_DATA_ITM_VALUE_SVTMP", PERM_FK = "INFLATION_DATA_ITEM_ID",
			TEMP_FK = "INFLATION_DATA_ITEM_SVTMP_ID";

	/**
	 * commit_changes(session_id, result out, error out): deletes the rates marked deleted, writes the edited
	 * copies over their permanent rates (values replaced), adds the new ones under their temporary ids, then
	 * empties the session's temporary rows.
	 */
	public static ResultSet commitChanges(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		try {
			for (long[] row : SessionViewStore.longRows(conn, "select PERM_IDI_ID from " + SESSION_VIEW
					+ " where IS_DELETED = 'T' and PERM_IDI_ID is not null and SESSION_ID = ?", 1, sessionId)) {
				SessionViewStore.update(conn, "update " + SESSION_VIEW + " set PERM_IDI_ID = null where PERM_IDI_ID = ?", row[0]);
				SessionViewStore.update(conn, "delete from " + PERM_VALUE + " where " + PERM_FK + " = ?", row[0]);
				SessionViewStore.update(conn, "delete from " + PERM + " where OBJECTID = ?", row[0]);
			}
			SessionViewStore.update(conn, "delete from " + SESSION_VIEW + " where IS_DELETED = 'T' and SESSION_ID = ?", sessionId);
			for (long[] pair : SessionViewStore.longRows(conn, "select PERM_IDI_ID, TEMP_IDI_ID from " + SESSION_VIEW
					+ " where PERM_IDI_ID is not null and TEMP_IDI_ID is not null and IS_DELETED = 'F' and SESSION_ID = ?", 2, sessionId)) {
				SessionViewStore.update(conn, "delete from " + PERM_VALUE + " where " + PERM_FK + " = ?", pair[0]);
				copyValues(conn, pair[1], pair[0]);
				SessionViewStore.update(conn, "update " + PERM + " set LOCKVERSION = LOCKVERSION + 1 where OBJECTID = ?", pair[0]);
			}
			for (long[] pair : SessionViewStore.longRows(conn, "select TEMP_IDI_ID from " + SESSION_VIEW
					+ " where PERM_IDI_ID is null and TEMP_IDI_ID is not null and IS_DELETED = 'F' and SESSION_ID = ?", 1, sessionId)) {
				SessionViewStore.copy(conn, TEMP, PERM, new java.util.LinkedHashMap<String, String>(), "OBJECTID = ?", pair[0]);
				SessionViewStore.update(conn, "update " + PERM + " set LOCKVERSION = 0 where OBJECTID = ?", pair[0]);
				copyValues(conn, pair[0], pair[0]);
			}
			SessionViewStore.update(conn, "update " + SESSION_VIEW + " set PERM_IDI_ID = TEMP_IDI_ID where PERM_IDI_ID is null "
					+ "and TEMP_IDI_ID is not null and IS_DELETED = 'F' and SESSION_ID = ?", sessionId);
			SessionViewStore.update(conn, "delete from " + TEMP_VALUE + " where " + TEMP_FK + " in (select OBJECTID from " + TEMP
					+ " where SESSION_ID = ?)", sessionId);
			SessionViewStore.update(conn, "update " + SESSION_VIEW + " set TEMP_IDI_ID = null where SESSION_ID = ?", sessionId);
			SessionViewStore.update(conn, "delete from " + TEMP + " where SESSION_ID = ?", sessionId);
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.SUCCESS, null);
		} catch (SQLException e) {
			return SessionViewStore.outcome(conn, sessionId, SessionViewStore.UNEXPECTED_ERROR, e.getMessage());
		}
	}

	/** Copies the values of a temporary rate to a permanent rate, each under a new id. */
	private static void copyValues(Connection conn, long tempId, long permId) throws SQLException {
		for (Map<String, Object> value : SessionViewStore.rows(conn, "select * from " + TEMP_VALUE + " where " + TEMP_FK + " = ?", tempId)) {
			SessionViewStore.update(conn, "insert into " + PERM_VALUE + " (OBJECTID, " + PERM_FK + ", PERIOD_VALUE, VALUE, LOCKVERSION) "
					+ "values (DATA_SEQ.nextval, ?, ?, ?, 0)", permId, value.get("PERIOD_VALUE"), value.get("VALUE"));
		}
	}
}

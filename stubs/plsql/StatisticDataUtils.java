/*
 * Stand-in for the Oracle package STATISTIC_DATA_UTILS (commit_changes, clean_session_view): moves the statistic
 * data items a session edited in STATISTIC_SESSION_VIEW from STATISTIC_PARAM_ITEM_SVTMP /
 * STATISTIC_DATA_ITEM_VAL_SVTMP into STATISTIC_PARAM_ITEM / STATISTIC_DATA_ITEM_VALUE, or drops them. Registered
 * as H2 aliases in sql/common.sql.
 */
package plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class StatisticDataUtils {

	private static final SessionViewStore STATISTIC = new SessionViewStore("STATISTIC_SESSION_VIEW", "PERM_SPI_ID",
			"TEMP_SPI_ID", "STATISTIC_PARAM_ITEM", "STATISTIC_PARAM_ITEM_SVTMP", "STATISTIC_DATA_ITEM_VALUE",
			"STATISTIC_DATA_ITEM_VAL_SVTMP", new String[] { "ENTITY_ID", "DEPARTMENT_ID", "STATISTIC_ID" },
			new String[] { "TOTAL_VOLUME" });

	/** commit_changes(session_id, result out, error out). */
	public static ResultSet commitChanges(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		// Result and error are ignored; the outcome comes back as the returned row, not through
		// Oracle out parameters.
		return STATISTIC.commitChanges(conn, sessionId);
	}

	/** clean_session_view(session_id, result out, error out). */
	public static ResultSet cleanSessionView(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		return STATISTIC.cleanSessionView(conn, sessionId);
	}
}

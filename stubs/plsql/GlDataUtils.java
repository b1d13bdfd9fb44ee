/*
 * Stand-in for the Oracle package GL_DATA_UTILS (commit_changes, clean_session_view): moves the GL data items a
 * session edited in GL_SESSION_VIEW from GL_PARAM_ITEM_SVTMP / GL_DATA_ITEM_VALUE_SVTMP into GL_PARAM_ITEM /
 * GL_DATA_ITEM_VALUE, or drops them. Registered as H2 aliases in sql/budget.sql.
 */
package plsql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class GlDataUtils {

	private static final SessionViewStore GL = new SessionViewStore("GL_SESSION_VIEW", "PERM_GLPI_ID", "TEMP_GLPI_ID",
			"GL_PARAM_ITEM", "GL_PARAM_ITEM_SVTMP", "GL_DATA_ITEM_VALUE", "GL_DATA_ITEM_VALUE_SVTMP",
			new String[] { "ENTITY_ID", "DEPARTMENT_ID", "ACCOUNT_ID" }, new String[] { "TOTAL_AMOUNT" });

	/** commit_changes(session_id, result out, error out). */
	public static ResultSet commitChanges(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		return GL.commitChanges(conn, sessionId);
	}

	/** clean_session_view(session_id, result out, error out). */
	public static ResultSet cleanSessionView(Connection conn, String sessionId, Integer result, String error) throws SQLException {
		return GL.cleanSessionView(conn, sessionId);
	}
}

/*
 * Stand-in for the Oracle procedure RESET_WORKFLOW(budget_process_id, module), called by the workflow DAO
 * (WorkflowHibernateDAOImpl.resetWorkflow): puts the workflow statuses of one budget process and module back to
 * where a new workflow starts them - in process when their department responsibility has a user, none
 * otherwise. Registered as an H2 alias in sql/infrastructure.sql.
 */
package plsql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ResetWorkflow {

	/** Status ids of com.renmevel.workflow.domain.Status. */
	private static final int IN_PROCESS = 0;
	private static final int NONE = 2;

	/** reset_workflow(budget_process_id, module); both ids come as text. */
	public static void resetWorkflow(Connection conn, String budgetProcessId, String module) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("UPDATE WORKFLOW_STATUS w SET STATUS = CASE WHEN EXISTS "
				+ "(SELECT 1 FROM DEPARTMENT_RESPONSIBILITY d WHERE d.OBJECTID = w.DEPARTMENTRESPONSIBILITY AND d.USERID IS NOT NULL) "
				+ "THEN ? ELSE ? END WHERE w.BUDGETPROCESSID = ? AND w.MODULE = ?");
		try {
			ps.setInt(1, IN_PROCESS);
			ps.setInt(2, NONE);
			ps.setLong(3, Long.parseLong(budgetProcessId));
			ps.setLong(4, Long.parseLong(module));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}

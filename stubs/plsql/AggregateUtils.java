/*
 * Stand-in for the Oracle package AGGREGATE_UTILS (refresh_sec_mv_type_dbms_jobs, refersh_dim_by_type_dbms_job): on
 * Oracle they queue jobs refreshing the materialized views of dimension security and of the dimensions of one type
 * (the first three letters of the dimension code). H2 keeps no materialized views: the views the reports read are
 * plain views, current at every read, so a refresh has nothing left to do and its callers check no more than that the
 * call is accepted. refresh_security_mv_dbms_jobs, called without parentheses, is a constant in sql/reports.sql for the
 * same reason. Registered as H2 aliases in sql/reports.sql.
 */
package plsql;

public class AggregateUtils {

	/** refresh_sec_mv_type_dbms_jobs(dimension type). */
	public static void refreshSecMvTypeDbmsJobs(String dimensionType) {
	}

	/** refersh_dim_by_type_dbms_job(dimension type). */
	public static void refershDimByTypeDbmsJob(String dimensionType) {
	}
}

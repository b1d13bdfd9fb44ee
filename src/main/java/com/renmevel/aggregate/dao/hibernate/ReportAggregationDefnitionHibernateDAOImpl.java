/*
 * Implements the aggregation-definition DAO on Hibernate, mixing HQL run through HibernateTemplate
 * callbacks with raw JDBC on the session's connection. Runs are started and cleared by stored
 * procedures that receive the definition name and the current user's name, taken from the security
 * manager. Completion is read back by counting that user's log rows for the definition whose
 * status is still null, either inside the template's session or on a freshly opened session with
 * its own transaction. The refresh methods each open a new session, begin a transaction, call one
 * procedure, commit and close, wrapping any failure through AllianceExceptionHelper.
 */
package com.renmevel.aggregate.dao.hibernate;

import com.renmevel.aggregate.dao.ReportAggregationDefinitionDAO;
import com.renmevel.aggregate.domain.ReportAggregationDefinition;
import com.renmevel.aggregate.domain.ReportAggregationDefinitionLog;
import com.renmevel.aggregate.domain.ReportAggregationDefinitionLogItem;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

@SuppressWarnings({ "unchecked","deprecation", "rawtypes" })
public class ReportAggregationDefnitionHibernateDAOImpl extends
	AbstractHibernateDao implements ReportAggregationDefinitionDAO {

    // Used only by execute, to mark the start and end of a procedure call and to log its failure.
    private static final Logger LOG = Logger
	    .getLogger(ReportAggregationDefnitionHibernateDAOImpl.class
		    .getName());

    @Override
    public Class getDomainClass() {
	return ReportAggregationDefinition.class;
    }

    // Compares case-insensitively by upper-casing both the stored description and the argument, so
    // "Sales" counts a stored "SALES" and yields false; a null name fails at toUpperCase before
    // any query runs.
    @Override
    public Boolean isNameUnique(final String reportAggregateDef) {
	return (Boolean) getHibernateTemplate().execute(
		new HibernateCallback() {
		    @Override
		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) ");
			sb.append(" from ReportAggregationDefinition r ");
			sb.append(" where upper(r.description) = :reportAggregateDef ");
			Query query = session.createQuery(sb.toString());
			query.setString("reportAggregateDef",
				reportAggregateDef.toUpperCase());
			Long count = (Long) query.uniqueResult();
			if (count > 0) {
			    return false;
			} else {
			    return true;
			}
		    }
		});

    }

    // Matches the description exactly and case-sensitively, unlike isNameUnique; uniqueResult
    // gives null when nothing matches and Hibernate throws if more than one row does.
    @Override
    public ReportAggregationDefinition getByName(
	    final String reportAggregateDef) {
	return (ReportAggregationDefinition) getHibernateTemplate().execute(
		new HibernateCallback() {
		    @Override
		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			StringBuffer sb = new StringBuffer();
			sb.append(" from ReportAggregationDefinition d ");
			sb.append(" where d.description = :description ");
			Query query = session.createQuery(sb.toString());
			query.setString("description", reportAggregateDef);
			return query.uniqueResult();
		    }
		});

    }

    @Override
    public List<ReportAggregationDefinition> getReportAggregationDefinitionList() {
	return this.findAll();
    }

    @Override
    public void delete(ReportAggregationDefinition reportAggregateDef) {
	super.delete(reportAggregateDef);
    }

    @Override
    public void saveOrUpdate(ReportAggregationDefinition reportAggregateDef) {
	getHibernateTemplate().saveOrUpdate(reportAggregateDef);
    }

    // Calls the named procedure with two parameters in fixed order, the definition name then the
    // current username, sized from the list so the placeholder count follows it. It uses the DAO's
    // current session and commits nothing itself. A SQLException is logged in full but rethrown as
    // a DataSetProcessException that carries only the definition name.
    private void execute(String reportAggregateDef, String procedure) {
	String username = com.renmevel.security.SecurityManager.getInstance()
		.getUsername();
	List<Object> params = new ArrayList<Object>();
	params.add(reportAggregateDef);
	params.add(username);
	CallableStatement callableStatement = null;
	Session session = getSession();
	try {
	    Connection conn = session.connection();
	    callableStatement = HibernateQueryUtil.createCallableStatement(
		    conn, procedure, params.size());
	    String error = null;
	    LOG.info("Reporting Aggregation Start -------------------------------");
	    HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
		    params);
	    callableStatement.executeUpdate();
	    LOG.info("Reporting Aggregation End ---------------------------------");
	} catch (SQLException e) {
	    LOG.error(reportAggregateDef + " failed", e);
	    throw new DataSetProcessException(reportAggregateDef + " failed");
	} finally {
	    // Failures while closing the statement are swallowed so they cannot replace the call's own
	    // result or exception.
	    try {
		callableStatement.close();
	    } catch (Exception e) {
	    }
	}
    }

    @Override
    public void aggregateData(String reportAggregateDef) {
	// Both public entry points differ only in the procedure name handed to execute.
	String procedure = "aggregate_data.exec_agg";
	execute(reportAggregateDef, procedure);
    }

    @Override
    public void clearAggregatedData(String reportAggregateDef) {
	String procedure = "aggregate_data.clear_agg";
	execute(reportAggregateDef, procedure);
    }

    // True while at least one unfinished log row exists; for example, a count of 1 makes
    // isCompleteShortSession false and this true.
    @Override
    public boolean isLogCreated(String reportAggregateDef) {
	return !(isCompleteShortSession(reportAggregateDef));
    }

    // A log row with a null status counts as a run not yet finished, so any such row for this
    // definition and user makes the result false and a count of 0 makes it true.
    @Override
    public boolean isComplete(final String reportAggregateDef) {
	return (Boolean) getHibernateTemplate().execute(
		new HibernateCallback() {
		    @Override
		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			String username = com.renmevel.security.SecurityManager
				.getInstance().getUsername();
			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) ");
			sb.append(" from ReportAggregationDefinitionLog l ");
			sb.append(" where l.reportAggregateDef = :reportAggregateDef ");
			sb.append(" and l.username = :username ");
			sb.append(" and l.status is null ");
			Query query = session.createQuery(sb.toString());
			query.setString("reportAggregateDef", reportAggregateDef);
			query.setString("username", username);
			Long count = (Long) query.uniqueResult();
			if (count > 0) {
			    return false;
			} else {
			    return true;
			}
		    }
		});
    }

    // Runs the same check as isComplete but as plain SQL on report_agg_def_log, through a newly
    // opened session and its own transaction rather than the template's session. The two
    // placeholders are bound in order: definition name, then the current username.
    @Override
    public boolean isCompleteShortSession(String reportAggregateDef) {
	PreparedStatement ps = null;
	ResultSet rs = null;
	Long rsCount = null;
	boolean isComplete = true;
	String username = com.renmevel.security.SecurityManager.getInstance()
		.getUsername();

	Session shortSession = this.getNewSession();
	shortSession.beginTransaction();
	Connection conn = shortSession.connection();

	StringBuffer sb = new StringBuffer();
	sb.append(" SELECT COUNT(*) ");
	sb.append(" FROM report_agg_def_log l ");
	sb.append(" WHERE l.report_agg_definition = ? ");
	sb.append(" AND l.username = ? ");
	sb.append(" AND l.status IS NULL ");
	try {
	    ps = conn.prepareStatement(sb.toString());
	    ps.setString(1, reportAggregateDef);
	    ps.setString(2, username);
	    rs = ps.executeQuery();
	    // COUNT(*) returns a single row, so the loop leaves rsCount holding that one count.
	    while (rs.next()) {
		rsCount = rs.getLong(1);
	    }
	    if (rsCount > 0) {
		isComplete = false;
	    }

	} catch (SQLException e) {
	    AllianceExceptionHelper
		    .logAndThrowAllianceException(new AllianceServerSidePagingException(
			    "Error retrieving isComplete", e));
	    try {
		conn.rollback();
	    } catch (SQLException e1) {
		e1.printStackTrace();
	    }
	} finally {
	    // The short transaction is committed here, then the statement, result set and session are
	    // closed in that order.
	    try {
		conn.commit();
		ps.close();
		rs.close();
		shortSession.close();
	    } catch (SQLException e) {
		e.printStackTrace();
	    }
	}
	return isComplete;
    }

    // Returns every log row for all users and definitions, oldest timestamp first.
    @Override
    public List<ReportAggregationDefinitionLog> getLogs() {
	return (List<ReportAggregationDefinitionLog>) getHibernateTemplate()
		.execute(new HibernateCallback() {
		    @Override
		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			StringBuffer sb = new StringBuffer();
			sb.append(" from ReportAggregationDefinitionLog l ");
			sb.append(" order by l.timestamp asc ");
			Query query = session.createQuery(sb.toString());
			return (List<ReportAggregationDefinitionLog>) query
				.list();
		    }
		});
    }

    // Selects the items whose logId equals the given log's objectId, ordered by orderIndex; the
    // log argument must not be null.
    @Override
    public List<ReportAggregationDefinitionLogItem> getLogItem(
	    final ReportAggregationDefinitionLog log) {
	return (List<ReportAggregationDefinitionLogItem>) getHibernateTemplate()
		.execute(new HibernateCallback() {
		    @Override
		    public Object doInHibernate(Session session)
			    throws HibernateException, SQLException {
			StringBuffer sb = new StringBuffer();
			sb.append(" from ReportAggregationDefinitionLogItem l ");
			sb.append(" where l.logId = :logId ");
			sb.append(" order by l.orderIndex asc ");
			Query query = session.createQuery(sb.toString());
			query.setLong("logId", log.getObjectId());
			return (List<ReportAggregationDefinitionLogItem>) query
				.list();
		    }
		});
    }

    // Calls a procedure with no parameters; any exception, including one from opening the session,
    // is wrapped with the procedure name before being passed on.
    @Override
    public void refreshDimSecurityMView() {
	Session longSession = null;
	CallableStatement callableStatement = null;
	try {
	    // Uses a fresh session rather than the template's one; the started transaction is
	    // committed once the procedure has run.
	    longSession = getNewSession();
	    longSession.getTransaction().begin();
	    Connection jdbcConn = longSession.connection();
	    // execute jdbc call
	    callableStatement = jdbcConn
		    .prepareCall("{call aggregate_utils.refresh_security_mv_dbms_jobs}");
	    callableStatement.execute();
	    longSession.getTransaction().commit();
	} catch (Exception e) {
	    AllianceExceptionHelper
		    .logAndThrowAllianceException(new Exception(
			    "Could not execute procedure aggregate_utils.refresh_security_mv_dbms_jobs ",
			    e));
	} finally {
	    try {
		if (longSession != null)
		    longSession.close();
		if (callableStatement != null)
		    callableStatement.close();
	    } catch (SQLException e) {
		AllianceExceptionHelper.logAndThrowAllianceException(new Exception(
				"Could not close callableStatement ", e));
	    }
	}
    }

    // Reuses one prepared call for the whole list and commits once after the loop, so an empty
    // list only begins and commits, and a failure on any entry skips the commit for all of them.
    @Override
    public void refreshDimSecurityMViewByType(
	    List<DimensionsEnum> dimensionsList) {
	Session longSession = null;
	CallableStatement callableStatement = null;
	try {
	    longSession = getNewSession();
	    longSession.getTransaction().begin();
	    Connection jdbcConn = longSession.connection();
	    // execute jdbc call
	    // One statement serves every dimension and is closed in finally.
	    callableStatement = jdbcConn
		    .prepareCall("{call aggregate_utils.refresh_sec_mv_type_dbms_jobs(?)}");
	    for (DimensionsEnum dimEnum : dimensionsList) {
		// Only the first three characters of the code are sent, upper-cased, so a code "abcdef" is
		// passed as "ABC"; a code shorter than three characters throws
		// StringIndexOutOfBoundsException, which the catch below wraps.
		callableStatement.setString(1, dimEnum.getCode().substring(0, 3)
			.toUpperCase());
		callableStatement.execute();
	    }
	    longSession.getTransaction().commit();
	} catch (Exception e) {
	    AllianceExceptionHelper
		    .logAndThrowAllianceException(new Exception(
			    "Could not execute procedure aggregate_utils.refresh_sec_mv_type_dbms_jobs ",
			    e));
	} finally {
	    try {
		if (longSession != null)
		    longSession.close();
		if (callableStatement != null)
		    callableStatement.close();
	    } catch (SQLException e) {
		AllianceExceptionHelper.logAndThrowAllianceException(new Exception(
				"Could not close callableStatement ", e));
	    }
	}
    }

    // Refreshes a single dimension in its own session and transaction, passing the same
    // three-letter upper-cased prefix of its code as refreshDimSecurityMViewByType.
    @Override
    public void refreshDimensions(DimensionsEnum dimEnum) {
	Session longSession = null;
	CallableStatement callableStatement = null;
	try {
	    longSession = getNewSession();
	    longSession.getTransaction().begin();
	    Connection jdbcConn = longSession.connection();
	    // execute jdbc call
	    callableStatement = jdbcConn
		    .prepareCall("{call aggregate_utils.refersh_dim_by_type_dbms_job(?)}");
	    callableStatement.setString(1, dimEnum.getCode().substring(0, 3)
		    .toUpperCase());
	    callableStatement.execute();
	    longSession.getTransaction().commit();
	} catch (Exception e) {
	    AllianceExceptionHelper
		    .logAndThrowAllianceException(new Exception(
			    "Could not execute procedure aggregate_utils.refersh_dim_by_type_dbms_job ",
			    e));
	} finally {
	    try {
		if (longSession != null)
		    longSession.close();
		if (callableStatement != null)
		    callableStatement.close();
	    } catch (SQLException e) {
		AllianceExceptionHelper.logAndThrowAllianceException(new Exception(
				"Could not close callableStatement ", e));
	    }
	}
    }
}

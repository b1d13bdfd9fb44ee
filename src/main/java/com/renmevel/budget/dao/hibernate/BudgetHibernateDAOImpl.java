/*
 * Reads and maintains budget data sets. The query methods run HQL in a HibernateCallback on the
 * inherited template. The delete, deep copy, publish, budget-process, service-line and threshold
 * operations work differently: each opens a session from getNewSession, begins a transaction, and
 * runs JDBC statements and stored procedures on session.connection(). Private helpers share that
 * transaction; when a statement or procedure fails they roll it back and throw
 * DataSetProcessException. The inner CopyType class computes source and destination month ranges
 * and hands them to procedures through toParamMap. Destination rows are purged before data is
 * copied or published into them, and parameter ids are collected before the rows holding them are
 * deleted.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.BudgetModuleType;
import com.renmevel.budget.dao.BudgetDAO;
import com.renmevel.budget.dao.ComparisonOperator;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.common.dao.DataTypeDAO;
import com.renmevel.common.domain.DataCategoryEnum;
import com.renmevel.common.domain.DataSetReportMapping;
import com.renmevel.common.domain.DataSetUsageTypeEnum;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.rules.helper.TimeSelectionHelper;
import com.renmevel.security.SecurityManager;
import com.renmevel.util.DateUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.workflow.toolkit.Utility;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Spring calls setApplicationContext because the class is ApplicationContextAware. The stored
 * context is then used to fetch the timeSelectionHelper and dataTypeDAO beans by name when they
 * are first needed.
 */
public class BudgetHibernateDAOImpl extends AbstractHibernateDao implements BudgetDAO, ApplicationContextAware {

	private static final Logger LOG = Logger.getLogger(BudgetHibernateDAOImpl.class.getName());

	/**
	 * Property names of PersistentBudget. getDataSetsOfCategoryBasedOnAvailabilityFlag
	 * concatenates one of them into HQL as "pb.<name>" and compares it with true, so each must
	 * match a mapped boolean property.
	 */
	private static final String BUDGETING_AVAILABILITY_FIELD_NAME = "availableInBudgeting";
	private static final String COSTING_AVAILABILITY_FIELD_NAME = "availableInCosting";
	private static final String REPORTING_AVAILABILITY_FIELD_NAME = "availableInReporting";

	/**
	 * Names of the values bound, in order, to the placeholders of PUBLISH_INSERT_GL and
	 * PUBLISH_INSERT_STATISTIC; processBatchQuery binds name i to placeholder i + 1.
	 * destDataSetTypeId appears twice because the insert uses it both as the data_type_id it
	 * writes and inside the not-exists check.
	 */
	private static final String[] PUBLISH_INSERT_PARAM = new String[] { "destDataSetTypeId", "sourceDataSetTypeId",
			"startDate", "endDate", "entity", "department", "destDataSetTypeId" };
	/**
	 * Bind order for the GL and statistic updates. The source type for the subquery comes first,
	 * then the outer filter: entity, department, destination type, start and end period.
	 */
	private static final String[] PUBLISH_UPDATE_PARAM = new String[] { "sourceDataSetTypeId", "entity", "department",
			"destDataSetTypeId", "startDate", "endDate" };
	/**
	 * Bind order for the GL and statistic deletes. The outer filter comes first (entity,
	 * department, destination type and period range), then the source type tested in the
	 * not-exists subquery.
	 */
	private static final String[] PUBLISH_DELETE_PARAM = new String[] { "entity", "department", "destDataSetTypeId",
			"startDate", "endDate", "sourceDataSetTypeId" };

	/**
	 * Copies the source type's GL rows for one entity and department within the period range into
	 * the destination type, with lockversion 0 and new ids from data_seq. A row is skipped when
	 * the same entity, department, account and period already exists under the destination type.
	 * Each IN (?) receives a single id per batch entry.
	 */
	private static final String PUBLISH_INSERT_GL = "insert into gl_data_item_value(objectid, total_amount, lockversion, period_value, entity_id,  department_id,account_id, data_type_id) "
			+ " select data_seq.nextval, total_amount, 0, period_value, entity_id, department_id, account_id,? from "
			+ " gl_data_item_value gliv " + " where gliv.data_type_id = ? " + " and gliv.period_value between "
			+ " ? and ? " + " and gliv.entity_id IN (?) and gliv.department_id IN (?) " + " and not exists "
			+ " (select 'x' from gl_data_item_value " + " gliv1 " + "       where gliv1.data_type_id = ? "
			+ "       and gliv.entity_id = gliv1.entity_id " + "       and gliv.department_id = gliv1.department_id "
			+ "       and gliv.account_id = gliv1.account_id " + "       and gliv.period_value = gliv1.period_value "
			+ ")";
	/**
	 * Overwrites lockversion and total_amount of each destination row in range from the source row
	 * with the same period, entity, department and account. The unqualified lockversion in the
	 * subquery is the source row's, so the new value is the source's plus one.
	 */
	private static final String PUBLISH_UPDATE_GL = "update gl_data_item_value gliv set (gliv.lockversion, gliv.total_amount) "
			+ "    =  (select lockversion+1, total_amount from "
			+ "     gl_data_item_value gliv1 "
			+ "     where gliv1.data_type_id = ? "
			+ "     and gliv1.period_value = gliv.period_value "
			+ "     and gliv1.entity_id =  gliv.entity_id "
			+ "     and gliv1.department_id = gliv.department_id "
			+ "     and gliv1.account_id = gliv.account_id " + " ) " + " where gliv.entity_id IN (?) "
			+ " and gliv.department_id in (?) " + " and gliv.data_type_id = ? "
			+ " and gliv.period_value between " + " ? and ?";
	/**
	 * Removes destination rows in range for one entity and department that have no source row with
	 * the same entity, department, account and period. Run before the update, so every destination
	 * row the update touches has a source match.
	 */
	private static final String PUBLISH_DELETE_GL = "delete from gl_data_item_value gliv "
			+ " where gliv.entity_id IN ( ? ) " + " and gliv.department_id in (?) " + " and gliv.data_type_id = ? "
			+ " and gliv.period_value between " + " ? and ? " + " and not exists " + " ("
			+ "       select 'x' from gl_data_item_value " + " gliv1 "
			+ "       where gliv1.data_type_id = ? " + "        and   gliv1.entity_id = gliv.entity_id "
			+ "       and   gliv1.department_id = gliv.department_id "
			+ "       and   gliv1.account_id = gliv.account_id "
			+ "       and   gliv1.period_value = gliv.period_value " + " )";

	/**
	 * Statistic counterpart of PUBLISH_INSERT_GL. It matches rows on statistic_id instead of
	 * account_id and copies total_volume.
	 */
	private static final String PUBLISH_INSERT_STATISTIC = "insert into statistic_data_item_value(objectid, total_volume, lockversion, period_value, entity_id, department_id,statistic_id,data_type_id) select data_seq.nextval, total_volume, 0, period_value, entity_id, department_id, statistic_id, ? from statistic_data_item_value sdiv where sdiv.data_type_id = ? and sdiv.period_value between  ? and ? and sdiv.entity_id IN (?) and sdiv.department_id IN (?) and not exists "
			+ "       (select 'x' from statistic_data_item_value  sdiv1 "
			+ " where sdiv1.data_type_id = ?   and sdiv.entity_id = sdiv1.entity_id "
			+ " and sdiv.department_id = sdiv1.department_id "
			+ " and sdiv.statistic_id = sdiv1.statistic_id "
			+ " and sdiv.period_value = sdiv1.period_value )";
	/**
	 * Statistic counterpart of PUBLISH_UPDATE_GL. It overwrites total_volume and lockversion from
	 * the source row with the same statistic, entity, department and period.
	 */
	private static final String PUBLISH_UPDATE_STATISTIC = "update statistic_data_item_value sdiv set (sdiv.lockversion, sdiv.total_volume) "
			+ " =     (select lockversion+1, total_volume from " + " statistic_data_item_value sdiv1 "
			+ " where sdiv1.data_type_id = ? " + " and sdiv1.period_value = sdiv.period_value "
			+ " and sdiv1.entity_id =  sdiv.entity_id " + " and sdiv1.department_id = sdiv.department_id "
			+ " and sdiv1.statistic_id = sdiv.statistic_id " + " ) " + " where sdiv.entity_id IN (?) "
			+ " and sdiv.department_id in (?) " + " and sdiv.data_type_id = ? " + " "
			+ " and sdiv.period_value between " + " ? and ? ";
	/**
	 * Statistic counterpart of PUBLISH_DELETE_GL. It keeps only the destination rows that have a
	 * source row with the same statistic, entity, department and period.
	 */
	private static final String PUBLISH_DELETE_STATISTIC = "delete from statistic_data_item_value sdiv "
			+ " where sdiv.entity_id IN ( ?) " + " and sdiv.department_id in (?) " + " and sdiv.data_type_id = ? " + " "
			+ " and sdiv.period_value between " + " ? and ? " + " " + " and not exists " + " ("
			+ "       select 'x' from statistic_data_item_value " + " sdiv1 "
			+ "       where sdiv1.data_type_id = ? " + " "
			+ "        and   sdiv1.entity_id = sdiv.entity_id "
			+ "       and   sdiv1.department_id = sdiv.department_id "
			+ "       and   sdiv1.statistic_id = sdiv.statistic_id "
			+ "       and   sdiv1.period_value = sdiv.period_value " + " )";

	/**
	 * Bind order for the staffing and employee inserts. It is like PUBLISH_INSERT_PARAM but binds
	 * timeIncrement to the outer time_increment filter, just before the destination type of the
	 * not-exists check.
	 */
	private static final String[] PUBLISH_INSERT_PARAM_STAFFING = new String[] { "destDataSetTypeId",
			"sourceDataSetTypeId", "startDate", "endDate", "entity", "department", "timeIncrement",
			"destDataSetTypeId" };
	/**
	 * Copies staffing hours rows of one entity, department and time increment from the source type
	 * to the destination type. Rows match on entity, department, job code, pay type, period and
	 * time increment.
	 */
	private static final String PUBLISH_INSERT_STAFFING = "insert into staffing_hours_data_item_value(objectid, total_hours, lockversion, period_value, "
			+ "entity_id,  department_id,job_code_id,pay_type_id,data_type_id, time_increment) "
			+ " select data_seq.nextval, total_hours, 0, period_value, entity_id, department_id, job_code_id, pay_type_id, ? , time_increment from "
			+ " staffing_hours_data_item_value shdiv " + " where shdiv.data_type_id = ? "
			+ " and shdiv.period_value between " + " ? and ? " + " and shdiv.entity_id IN (?) and shdiv.department_id IN (?) "
			+ " and shdiv.time_increment = ? "
			+ " and not exists "
			+ " (select 'x' from staffing_hours_data_item_value " + " shdiv1 " + "       where shdiv1.data_type_id = ? "
			+ "       and shdiv.entity_id = shdiv1.entity_id "
			+ "       and shdiv.department_id = shdiv1.department_id "
			+ "       and shdiv.job_code_id = shdiv1.job_code_id "
			+ "       and shdiv.pay_type_id = shdiv1.pay_type_id " + "              "
			+ " and shdiv.period_value = shdiv1.period_value "
			+ "        and shdiv.time_increment = shdiv1.time_increment "
			+ ") ";

	/**
	 * Employee-hours version of the staffing insert. Rows also match on employee_id, and new ids
	 * come from EMP_HOURS_ITEM_VAL_seq rather than data_seq. It shares
	 * PUBLISH_INSERT_PARAM_STAFFING because its placeholders appear in the same order.
	 */
	private static final String PUBLISH_INSERT_EMPLOYEE = "insert into emp_hours_item_value(objectid, total_hours, lockversion, period_value, "
			+ "entity_id,  department_id,job_code_id,pay_type_id,employee_id,data_type_id, time_increment) "
			+ " select EMP_HOURS_ITEM_VAL_seq.nextval, total_hours, 0, period_value, entity_id, department_id, job_code_id, pay_type_id, employee_id, ? , time_increment from "
			+ " emp_hours_item_value ehiv "
			+ " where ehiv.data_type_id = ? "
			+ " and ehiv.period_value between "
			+ " ? and ? "
			+ " and ehiv.entity_id IN (?) and ehiv.department_id IN (?) "
			+ " and ehiv.time_increment = ? "
			+ " and not exists "
			+ " (select 'x' from emp_hours_item_value "
			+ " ehiv1 "
			+ "       where ehiv1.data_type_id = ? "
			+ "       and ehiv.entity_id = ehiv1.entity_id "
			+ "       and ehiv.department_id = ehiv1.department_id "
			+ "       and ehiv.job_code_id = ehiv1.job_code_id "
			+ "       and ehiv.pay_type_id = ehiv1.pay_type_id "
			+ "              "
			+ "       and ehiv.employee_id = ehiv1.employee_id "
			+ "       and ehiv.period_value = ehiv1.period_value "
			+ "        and ehiv.time_increment = ehiv1.time_increment "
			+ ") ";


	/**
	 * Bind order for the staffing and employee updates: source type, entity, department,
	 * destination type, period range, then time increment as the outer filter's last placeholder.
	 */
	private static final String[] PUBLISH_UPDATE_PARAM_STAFFING = new String[] { "sourceDataSetTypeId", "entity",
			"department", "destDataSetTypeId", "startDate", "endDate", "timeIncrement" };
	/**
	 * Overwrites lockversion and total_hours of destination staffing rows in range with the given
	 * time increment. Values come from the source row with the same period, entity, department,
	 * job code, pay type and time increment.
	 */
	private static final String PUBLISH_UPDATE_STAFFING = "update staffing_hours_data_item_value shdiv set (shdiv.lockversion, shdiv.total_hours) "
			+ "    =     (select lockversion+1, total_hours from "
			+ "     staffing_hours_data_item_value shdiv1 "
			+ "     where shdiv1.data_type_id = ? "
			+ "     and shdiv1.period_value = shdiv.period_value "
			+ "     and shdiv1.entity_id =  shdiv.entity_id "
			+ "     and shdiv1.department_id = shdiv.department_id "
			+ "     and shdiv1.job_code_id = shdiv.job_code_id "
			+ "     "
			+ " and shdiv1.pay_type_id = shdiv.pay_type_id "
			+ "     "
			+ "  and shdiv1.time_increment = shdiv.time_increment "
			+ " ) "
			+ " where shdiv.entity_id IN (?) "
			+ " and shdiv.department_id in (? ) "
			+ " and shdiv.data_type_id = ? "
			+ " and shdiv.period_value between "
			+ " ? and ? "
			+ " and shdiv.time_increment = ? ";


	/**
	 * Employee-hours counterpart of PUBLISH_UPDATE_STAFFING, which also matches on employee_id.
	 */
	private static final String PUBLISH_UPDATE_EMPLOYEE = "update emp_hours_item_value ehiv set (ehiv.lockversion, ehiv.total_hours) "
			+ "    =     (select lockversion+1, total_hours from "
			+ "     emp_hours_item_value ehiv1 "
			+ "     where ehiv1.data_type_id = ? "
			+ "     and ehiv1.period_value = ehiv.period_value "
			+ "     and ehiv1.entity_id =  ehiv.entity_id "
			+ "     and ehiv1.department_id = ehiv.department_id "
			+ "     and ehiv1.job_code_id = ehiv.job_code_id "
			+ "     "
			+ " and ehiv1.pay_type_id = ehiv.pay_type_id "
			+ "     "
			+ " and ehiv1.employee_id = ehiv.employee_id "
			+ "     "
			+ " and ehiv1.time_increment = ehiv.time_increment "
			+ " ) "
			+ " where ehiv.entity_id IN (?) "
			+ " and ehiv.department_id in (? ) "
			+ " and ehiv.data_type_id = ? "
			+ " and ehiv.period_value between "
			+ " ? and ? "
			+ " and ehiv.time_increment = ? ";


	/**
	 * Bind order for the staffing and employee deletes. The outer filter takes entity, department,
	 * destination type, period range and time increment; the not-exists check then takes the
	 * source type.
	 */
	private static final String[] PUBLISH_DELETE_PARAM_STAFFING = new String[] { "entity", "department",
			"destDataSetTypeId", "startDate", "endDate", "timeIncrement", "sourceDataSetTypeId" };
	/**
	 * Removes destination staffing rows in scope that lack a source row with the same entity,
	 * department, job code, pay type, period and time increment.
	 */
	private static final String PUBLISH_DELETE_STAFFING = "delete from staffing_hours_data_item_value shdiv "
			+ " where shdiv.entity_id IN ( ? ) " + " and shdiv.department_id in (? ) "
			+ " and shdiv.data_type_id = ? " + " " + " and shdiv.period_value between " + " ? and ? "
			+ " " + " and shdiv.time_increment = ? " + " and not exists " + " ("
			+ "       select 'x' from staffing_hours_data_item_value " + " shdiv1 "
			+ "       where shdiv1.data_type_id = ? "
			+ "        and   shdiv1.entity_id = shdiv.entity_id "
			+ "       and   shdiv1.department_id = shdiv.department_id "
			+ "       and   shdiv1.job_code_id = shdiv.job_code_id "
			+ "       and   shdiv1.pay_type_id = shdiv.pay_type_id "
			+ "              "
			+ "       and   shdiv1.period_value = shdiv.period_value "
			+ "        and   shdiv1.time_increment = shdiv.time_increment " + " )";

	/**
	 * Employee-hours counterpart of PUBLISH_DELETE_STAFFING, which also matches on employee_id.
	 */
	private static final String PUBLISH_DELETE_EMPLOYEE = "delete from emp_hours_item_value ehiv "
			+ " where ehiv.entity_id IN ( ? ) "
			+ " and ehiv.department_id in (? ) "
			+ " and ehiv.data_type_id = ? "
			+ " "
			+ " and ehiv.period_value between "
			+ " ? and ? "
			+ " "
			+ " and ehiv.time_increment = ? "
			+ " and not exists "
			+ " ("
			+ "       select 'x' from emp_hours_item_value "
			+ " ehiv1 "
			+ "       where ehiv1.data_type_id = ? "
			+ "        and   ehiv1.entity_id = ehiv.entity_id "
			+ "       and   ehiv1.department_id = ehiv.department_id "
			+ "       and   ehiv1.job_code_id = ehiv.job_code_id "
			+ "       and   ehiv1.pay_type_id = ehiv.pay_type_id "
			+ "              "
			+ "       and   ehiv1.employee_id = ehiv.employee_id "
			+ "       and   ehiv1.period_value = ehiv.period_value "
			+ "        and   ehiv1.time_increment = ehiv.time_increment " + " )";

	//Constants for Deep Copy
	private static final String[] DEEPCOPY_PROCS = {
			"DATA_SET_UTILS.DEEP_COPY_GL_DATA",
			"DATA_SET_UTILS.DEEP_COPY_STATISTIC_DATA",
			"DATA_SET_UTILS.DEEP_COPY_STAFFING_DATA",
			"DATA_SET_UTILS.DEEP_COPY_EMP_DATA",
			"SVC_LINE_COPY_UTILS.DEEP_COPY_CHGACT_VOL_REV_DATA",
			"SVC_LINE_COPY_UTILS.DEEP_COPY_COST_DATA",
			"SVC_LINE_COPY_UTILS.DEEP_COPY_ENC_VOLUME_DATA",
			"SVC_LINE_COPY_UTILS.DEEP_COPY_REIMBURSE_DATA"
			};
	/**
	 * Procedure list for a budget process. Only the four DATA_SET_UTILS copies run there, so
	 * updateDataSetForBudgetProcess copies no service-line data.
	 */
	private static final String[] DEEPCOPY_PROCS_BUDGETPROCESS = { "DATA_SET_UTILS.DEEP_COPY_GL_DATA",
			"DATA_SET_UTILS.DEEP_COPY_STATISTIC_DATA", "DATA_SET_UTILS.DEEP_COPY_STAFFING_DATA",
			"DATA_SET_UTILS.DEEP_COPY_EMP_DATA" };


	// procedure parameter name should be same with database, it will be used to build parameter name/value map in
	// runtime.
	private static final String[] DEEPCOPY_PROC_PARAMS = { "SOURCE_DATA_SET_ID", "DESTINATION_DATA_SET_ID",
			"ENTITY_IDS", "SOURCE_START_DATE", "SOURCE_END_DATE", "DEST_START_DATE", "DEST_END_DATE", "COPY_TYPE",
			"APPLICATION_USER_NAME" };
	/**
	 * Input names for the cost procedure in processDeepCopy. "NULL" is not a key that toParamMap
	 * fills, so the lookup puts null in the eighth input position. The call then has ten inputs
	 * followed by two outputs.
	 */
	private static final String[] DEEPCOPY_PROC_COST_PARAMS = { "SOURCE_DATA_SET_ID", "DESTINATION_DATA_SET_ID",
			"ENTITY_IDS", "SOURCE_START_DATE", "SOURCE_END_DATE", "DEST_START_DATE", "DEST_END_DATE",
			"NULL", "COPY_TYPE", "APPLICATION_USER_NAME" };

	// used for Service Line
	private static final String[] SERVICE_LINE_COPY_PROCS = {
		"SVC_LINE_COPY_UTILS.deep_copy_enc_volume_data",
		"SVC_LINE_COPY_UTILS.deep_copy_chgact_vol_rev_data",
		"SVC_LINE_COPY_UTILS.deep_copy_reimburse_data" };


	// procedure parameter name should be same with database, it will be used to build parameter name/value map in
	// runtime.
	private static final String[] SERVICE_LINE_COPY_PROC_PARAMS = { "SOURCE_DATA_SET_ID", "DESTINATION_DATA_SET_ID",
			"ENTITY_IDS", "SOURCE_START_DATE", "SOURCE_END_DATE", "DEST_START_DATE", "DEST_END_DATE", "COPY_TYPE",
			"APPLICATION_USER_NAME" };
	/**
	 * Only the length of this array is read. processServiceLineCopyCostProcedure sizes its
	 * callable statement from it (ten inputs plus two outputs) and supplies the values by
	 * position.
	 */
	private static final String[] SERVICE_LINE_COPY_COST_PROC_PARAMS = { "SOURCE_DATA_SET_ID",
			"DESTINATION_DATA_SET_ID", "ENTITY_IDS", "SOURCE_START_DATE", "SOURCE_END_DATE", "DEST_START_DATE",
			"DEST_END_DATE", "assigned_cost_dest_id", "COPY_TYPE", "APPLICATION_USER_NAME" };
	/**
	 * Threshold recalculation procedure for each domain type. The overload of
	 * reCalculateBaseLineTotalsForThresholdLineItems without a type list runs all four, in the
	 * HashMap's unspecified key order.
	 */
	private static final Map<DomainType, String> THRESH_MAP = new HashMap<DomainType, String>();
	/**
	 * Injected through setApplicationContext. getTimeSelectionHelper and getDataTypeDAO
	 * dereference it, so it must be set before either is called.
	 */
	private ApplicationContext applicationContext;
	/**
	 * Filled by getDataTypeDAO on first use and reused after that.
	 */
	private DataTypeDAO dataTypeDAO;
	static {
		// Filled once when the class loads. Every DomainType not put here has no procedure.
		THRESH_MAP.put(DomainType.GENERAL_LEDGER, "THRESHOLD_UTILS.RECALC_GL_THRESHOLD_TOTALS");
		THRESH_MAP.put(DomainType.STATISTIC, "THRESHOLD_UTILS.RECALC_STAT_THRESHOLD_TOTALS");
		THRESH_MAP.put(DomainType.HOURS, "THRESHOLD_UTILS.RECALC_HOURS_THRESHOLD_TOTALS");
		THRESH_MAP.put(DomainType.SALARY, "THRESHOLD_UTILS.RECALC_SALARY_THRESHOLD_TOTALS");
	}

	//JDBC Statement Constants
	private static final String JDBC_SEL_ID = "select forecast_method_id, spread_method_id from ";
	/**
	 * Combined with a table name and one of the where fragments below to build the per-table
	 * deletes in purgeParameters and purgeItemValues.
	 */
	private static final String JDBC_DEL_PREFIX = "delete from ";
	/**
	 * Binds the data set id as parameter 1. Entity filters are appended after it, so their
	 * placeholders start at 2.
	 */
	private static final String JDBC_SEL_ID_WHERE = " where data_set_id  = ? ";
	/**
	 * Variant for the staffing and employee parameter tables. Reads and deletes there only touch
	 * rows whose time_increment is 2.
	 */
	private static final String JDBC_SEL_ID_WHERE_TIME_INCR = " where data_set_id  = ? and time_increment = 2 ";
	private static final String JDBC_SEL_ID_WHERE_DATASET = " where data_set_id  = ? ";
	/**
	 * Binds data type id, start period and end period as parameters 1 to 3, the same order as
	 * params1 in purgeItemValues.
	 */
	private static final String JDBC_DEL_PERIOD_WHERE = " where data_type_id = ? and period_value  between ? and ? ";
	/**
	 * Same as JDBC_DEL_PERIOD_WHERE but limited to time_increment 2. Used for the statistic,
	 * staffing and employee value tables.
	 */
	private static final String JDBC_DEL_PERIOD_WHERE_TIME_INCR = " where data_type_id = ? and period_value  between ? and ? and time_increment = 2 ";
	/**
	 * In processEntityConditionForCollectId the ? is replaced textually by one chunk's placeholder
	 * list before the condition is joined to the select.
	 */
	private static final String JDBC_ENTITY_CONDITION = " AND entity_id in (?) ";
	/**
	 * Removes the data set row itself. purgeDataSet runs it only after the data set's contents
	 * have been deleted.
	 */
	private static final String JDBC_DEL_DATA_SET = "delete from data_Set where objectid = ?";
	//Delete from parameters docuemntation table
	private static final String JDBC_DEL_GL_DOC = "delete from GL_PARAM_ITEM_DOCUMENTATION d "
			+ " where d.GL_PARAM_ITEM_ID in ( "
			+ " select objectid from gl_param_item g "
			+ " where g.data_set_id = ? "
			+ " )";
	/**
	 * Deletes documentation rows of the data set's statistic parameter items. When an entity
	 * filter is present, it is inserted inside the subquery before its closing parenthesis.
	 */
	private static final String JDBC_DEL_STAT_DOC = "delete from stat_param_item_doc d "
			+ " where d.STAT_PARAM_ITEM_ID in ( "
			+ " select objectid from statistic_param_item g "
			+ " where g.data_set_id = ? "
			+ " )";
	/**
	 * Staffing hours counterpart of the GL and statistic documentation deletes, reached through
	 * staffing_hours_param_item.
	 */
	private static final String JDBC_DEL_STAFFHR_DOC = "delete from staff_hours_param_item_doc d "
			+ " where d.staff_hours_PARAM_ITEM_ID in ( "
			+ " select objectid from staffing_hours_param_item g "
			+ " where g.data_set_id = ? "
			+ " )";
	private static final String JDBC_DEL_STAFFHRGRP_DOC = "delete from staff_hours_group_param_doc d "
			+ " where d.staff_hours_group_PARAM_ID in ( "
			+ " select objectid from staff_hours_group_param_doc g "
			+ " where g.data_set_id = ? "
			+ " )";
	/**
	 * The g alias belongs to the parameter item table inside the documentation deletes'
	 * subqueries, which is where entity filters for those statements go.
	 */
	private static final String JDBC_GL_DOC_ENTITY_CONDITION = " AND g.entity_id in (?) ";
	private static final String JDBC_STAT_DOC_ENTITY_CONDITION = " AND g.entity_id in (?) ";
	private static final String JDBC_STAFFHR_DOC_ENTITY_CONDITION = " AND g.entity_id in (?) ";
	private static final String JDBC_STAFFHRGRP_DOC_ENTITY_CONDITION = " AND g.entity_id in (?) ";

	//Delete from Budget Parameters
	private static final String JDBC_DEL_FORECAST_PARAM_VAL = "delete from forecast_method_param_val v "
			+ " where v.forecast_method_parameter_id in (?) ";
	private static final String JDBC_DEL_FORECAST_PARAM_VAL_BP = "delete from forecast_method_param_val v "
			+ " where (v.period_value  between ? and ? ) AND v.forecast_method_parameter_id in (%) ";
	/**
	 * purgeBudgetParams replaces the ? with a chunk of placeholders, turning "in (?)" into a list
	 * that is then bound to forecast parameter ids.
	 */
	private static final String JDBC_DEL_FORECAST_PARAM = "delete from forecast_method_parameters p "
			+ " where p.objectid in (?) ";
	private static final String JDBC_DEL_SPREAD_PARAM_VAL_BP = "delete from spread_method_param_val v "
			+ " where  (v.period_value  between ? and ? ) AND v.spread_method_parameter_id in (%) ";
	/**
	 * Deletes spread values by spread parameter id, with the same placeholder expansion as the
	 * forecast statements.
	 */
	private static final String JDBC_DEL_SPREAD_PARAM_VAL = "delete from spread_method_param_val v "
			+ " where v.spread_method_parameter_id in (?) ";
	private static final String JDBC_DEL_SPREAD_PARAM = "delete from spread_method_parameters p "
			+ " where p.objectid in (?) ";
	/**
	 * Values are deleted before their parameters, so no value row still references a parameter
	 * when that parameter goes.
	 */
	private static final String[] JDBC_DEL_FORECAST_PARAM_LIST = new String[] {
		JDBC_DEL_FORECAST_PARAM_VAL, JDBC_DEL_FORECAST_PARAM	};
	private static final String[] JDBC_DEL_SPREAD_PARAM_LIST = new String[] {
		JDBC_DEL_SPREAD_PARAM_VAL, JDBC_DEL_SPREAD_PARAM	};
	/**
	 * Map key shared by collectBudgetParameterIds and purgeBudgetParams. The trailing space is
	 * part of the key, so both sides must use the constant rather than a literal.
	 */
	private static final String FORECAST_ID = "FORECAST_ID ";
	private static final String SPREAD_ID = "SPREAD_ID";
	/**
	 * Tables whose forecast_method_id and spread_method_id are read before a budget data set's
	 * parameter rows are deleted.
	 */
	private static final String[] DB_TABLE_PARAM_COLLECT_BUDGET_ID = new String[] {
		"gl_param_item", "STATISTIC_PARAM_ITEM", "staffing_hours_param_item",
		"staffing_expense_param_item", "staff_hours_group_parameter", "emp_hours_param_item",
		"emp_expense_param_item" };

	//Parameter Table
	private static final String[] DB_TABLE_PARAM_DEL = new String[] {
		"gl_param_item", "STATISTIC_PARAM_ITEM", "staffing_hours_param_item",
		"staffing_expense_param_item", "staff_hours_group_parameter", "emp_hours_param_item",
		"emp_expense_param_item", "svc_line_chgact_param_item", "svc_line_enc_param_item",
		"svc_line_reimb_param_item"};
	/**
	 * Extra parameter tables deleted by data set id alone, without the time increment filter that
	 * some DB_TABLE_PARAM_DEL tables get.
	 */
	private static final String[] DB_TABLE_PARAM_EXTRA_DEL = new String[] {
		"inflation_data_item", "staffing_wagerate_data_item", "staffing_diff_data_item",
		"staffing_raise_data_item", "emp_wagerate_data_item", "emp_raise_data_item",
		"svc_line_cost_param_item", "svc_line_cost_dist_to_gl", "svc_line_price_item"};

	//Parameter Value Tabel
	private static final String[] DB_TABLE_PARAM_VALUE_DEL = new String[] {
		"GL_DATA_ITEM_VALUE", "STATISTIC_DATA_ITEM_VALUE", "STAFFING_HOURS_DATA_ITEM_VALUE",
		"STAFF_EXPENSE_DATA_ITEM_VALUE", "EMP_HOURS_ITEM_VALUE", "EMP_EXPENSE_ITEM_VALUE",
		"SVC_LINE_CHGACT_ITEM_VALUE", "SVC_LINE_COST_ITEM_VALUE", "SVC_LINE_ENC_ITEM_VALUE",
		"SVC_LINE_REIMB_ITEM_VALUE"};

	// Inflation/Staff Wages/Employee Wages/ SVC Cost
	private static final String JDBC_DEL_INFLATION_VAL = "delete from inflation_data_item_value where  "
			+ " (period_value between ? and ? ) and inflation_data_item_id  in "
			+ " (select objectid from inflation_data_item where data_Set_id = ? )";
	/**
	 * Binds start period, end period and data set id, like the other statements in
	 * JDBC_DEL_PARAM_VALUES. It reaches the data set through the parent item table in the
	 * subquery.
	 */
	private static final String JDBC_DEL_STAFFING_WAGERATE_VAL = "delete from staff_wagerate_data_item_value sv where  "
			+ " (period_value between ? and ? ) "
			+ " and sv.staff_wage_rate_data_item_id in (select objectid from staffing_wagerate_data_item where data_Set_id = ? )";
	private static final String JDBC_DEL_STAFFING_DIFF_VAL = "delete from staffing_diff_data_item_value sdiv where  "
			+ " (period_value between ? and ? ) "
			+ " and sdiv.staff_diff_data_item_id in (select objectid from staffing_diff_data_item where data_Set_id = ? )";
	private static final String JDBC_DEL_STAFFING_RAISE_VAL = "delete from staffing_raise_data_item_value sriv where "
			+ " (period_value between ? and ? ) "
			+ " and sriv.staffing_raise_data_item_id in (select objectid from staffing_raise_data_item where data_Set_id = ? ) ";
	private static final String JDBC_DEL_EMPLOYEE_WAGERATE_VAL = "delete from emp_wagerate_data_item_value ev where  "
			+ " (period_value between ? and ? ) "
			+ " and ev.emp_wagerate_data_item_id in (select objectid from emp_wagerate_data_item where data_Set_id = ? )";
	private static final String JDBC_DEL_EMPLOYEE_RAISE_VAL = "delete from emp_raise_data_item_value erdiv where "
			+ " (period_value between ? and ? ) "
			+ " and erdiv.emp_raise_data_item_id in (select objectid from emp_raise_data_item where data_Set_id = ? ) ";
	private static final String JDBC_DEL_COST_ITEM_VAL = "delete from svc_line_cost_param_item_value v where "
			+ " (period_value between ? and ? ) "
			+ " and v.service_line_cost_item_id in (select objectid from svc_line_cost_param_item where data_Set_id = ? ) ";

	/**
	 * Removes cost distribution details through their parent rows of the data set. It binds only
	 * the data set id and has no period filter.
	 */
	private static final String JDBC_DEL_COST_DIST_TO_GL = "delete from svc_line_cost_dist_to_gl_detl v where "
			+ " v.cost_dist_id in ( "
			+ " select objectid from svc_line_cost_dist_to_gl where data_Set_id = ? ) ";
	/**
	 * Service-line table carrying data_Set_id directly, so an entity filter can be appended after
	 * its where clause.
	 */
	private static final String JDBC_SVC_LINE_CHGACT_STAT_VAL = "delete from svc_line_chgact_stat_val v where "
			+ " data_Set_id = ? ";
	private static final String JDBC_SVC_LINE_REV_MAPPING_TO_GL = "delete from svc_line_rev_mapping_to_gl v where "
			+ " data_Set_id = ? ";
	/**
	 * Removes price item values through their parent price items. An entity filter for it goes
	 * inside the subquery.
	 */
	private static final String JDBC_SVC_LINE_PRICE_ITEM_VALUE = "delete from svc_line_price_item_value v where  "
			+ "  v.SERVICE_LINE_PRICE_ITEM_ID in ( "
			+ " select objectid from svc_line_price_item where data_Set_id = ? ) ";
	/**
	 * Every statement here shares the bind order start period, end period, data set id, which is
	 * the order of params2 in purgeItemValues.
	 */
	private static final String[] JDBC_DEL_PARAM_VALUES = new String[] {
		JDBC_DEL_INFLATION_VAL, JDBC_DEL_STAFFING_WAGERATE_VAL,
		JDBC_DEL_STAFFING_DIFF_VAL, JDBC_DEL_STAFFING_RAISE_VAL,
		JDBC_DEL_EMPLOYEE_WAGERATE_VAL, JDBC_DEL_EMPLOYEE_RAISE_VAL,
		JDBC_DEL_COST_ITEM_VAL
	};
	/**
	 * Statements whose entity filter is appended at the end.
	 */
	private static final String[] JDBC_SVC_LINE_DIRECT = new String[] {
		JDBC_SVC_LINE_CHGACT_STAT_VAL, JDBC_SVC_LINE_REV_MAPPING_TO_GL
	};
	/**
	 * Statements whose entity filter is placed inside the subquery, before its closing
	 * parenthesis.
	 */
	private static final String[] JDBC_SVC_LINE_NOTDIRECT = new String[] {
		JDBC_DEL_COST_DIST_TO_GL, JDBC_SVC_LINE_PRICE_ITEM_VALUE
	};

	//Delete values for BP
	private static final String JDBC_DEL_GL_VAL_BP = "delete from gl_data_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? ";
	/**
	 * These budget-process deletes bind data type id, entity id, start and end period. Those with
	 * a time_increment filter also bind the increment as parameter 5.
	 */
	private static final String JDBC_DEL_STATISTIC_VAL_BP = "delete from statistic_data_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? and time_increment = ? ";
	private static final String JDBC_DEL_STAFFING_HOUR_VAL_BP = "delete from staffing_hours_data_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? "
			+ " and time_increment = ? ";
	private static final String JDBC_DEL_STAFFING_EXPENSE_VAL_BP = "delete from staff_expense_data_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? "
			+ " and time_increment = ? ";
	private static final String JDBC_DEL_EMPLOYEE_HOUR_VAL_BP = "delete from emp_hours_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? "
			+ " and time_increment = ? ";
	private static final String JDBC_DEL_EMPLOYEE_EXPENSE_VAL_BP = "delete from emp_expense_item_value where data_type_id = ? "
			+ " and entity_id = ? and period_value between ? and ? "
			+ " and time_increment = ? ";

	/**
	 * Statements bound with four parameters per entity in purgeItemValuesForBudgetProcess.
	 */
	private static final String[] JDBC_DEL_PARAM_VALUES_BP_BY_DATATYPE = new String[] {
		JDBC_DEL_GL_VAL_BP,
	};
	/**
	 * Statements bound with five parameters per entity; the fifth is MeasureUnit.MONTH's id.
	 */
	private static final String[] JDBC_DEL_PARAM_VALUES_BP_BY_DATATYPE_TIME_INCR = new String[] {
		JDBC_DEL_STATISTIC_VAL_BP,	JDBC_DEL_STAFFING_HOUR_VAL_BP, JDBC_DEL_STAFFING_EXPENSE_VAL_BP,
		JDBC_DEL_EMPLOYEE_HOUR_VAL_BP,	JDBC_DEL_EMPLOYEE_EXPENSE_VAL_BP,
	};

	//Delete budegt parameter vals by dataset id
	private static final String JDBC_DEL_GL_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from gl_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	/**
	 * Deletes the spread values of the GL parameter items of one data set and entity within the
	 * period range.
	 */
	private static final String JDBC_DEL_GL_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "   (select spread_method_id from gl_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_INFLATION_VAL_BP = "delete from inflation_data_item_value idiv where  "
			+ " idiv.inflation_data_item_id in (select objectid from "
			+ " inflation_data_item where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";

	private static final String JDBC_DEL_STAT_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from statistic_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAT_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "   (select spread_method_id from statistic_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAFF_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from staffing_hours_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAFF_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "  (select spread_method_id from staffing_hours_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEE_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from emp_hours_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEE_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "  (select spread_method_id from emp_hours_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";

	private static final String JDBC_DEL_STAFFEXP_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from staffing_expense_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAFFEXP_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "  (select spread_method_id from staffing_expense_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEEEXP_FORCAST_VAL_BP = "delete from forecast_method_param_val fmpval  "
			+ " where fmpval.forecast_method_parameter_id IN "
			+ " (select forecast_method_id from emp_expense_param_item "
			+ " where data_set_id = ? and entity_id = ?) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEEEXP_SPREAD_VAL_BP = "delete from spread_method_param_val smpval where smpval.spread_method_parameter_id IN "
			+ "  (select spread_method_id from emp_expense_param_item where data_set_id = ? "
			+ " and entity_id = ?) "
			+ " and period_Value between ? and ?";

	private static final String JDBC_DEL_STAFFING_WAGERATE_VAL_BP = "delete from staff_wagerate_data_item_value sv where  "
			+ " sv.staff_wage_rate_data_item_id in (select objectid from "
			+ " staffing_wagerate_data_item where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAFFING_DIFF_VAL_BP = "delete from staffing_diff_data_item_value sdiv where  "
			+ " sdiv.staff_diff_data_item_id in (select objectid from "
			+ " staffing_diff_data_item where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_STAFFING_RAISE_VAL_BP = "delete from staffing_raise_data_item_value sriv where "
			+ " sriv.staffing_raise_data_item_id in (select objectid from"
			+ " staffing_raise_data_item  where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEE_WAGERATE_VAL_BP = "delete from emp_wagerate_data_item_value ev where  "
			+ " ev.emp_wagerate_data_item_id in (select objectid from "
			+ " emp_wagerate_data_item where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";
	private static final String JDBC_DEL_EMPLOYEE_RAISE_VAL_BP = "delete from emp_raise_data_item_value eriv where  "
			+ " eriv.emp_raise_data_item_id  in (select objectid from emp_raise_data_item  where data_Set_id = ?  and entity_id = ? ) "
			+ " and period_Value between ? and ?";

	/**
	 * Every statement here binds data set id, entity id, start and end period in that order.
	 * purgeItemValuesForBudgetProcess batches one set of bindings per entity.
	 */
	private static final String[] JDBC_DEL_PARAM_VALUES_BP_BY_DATASET = new String[] {
		JDBC_DEL_GL_FORCAST_VAL_BP,	JDBC_DEL_GL_SPREAD_VAL_BP,	JDBC_DEL_INFLATION_VAL_BP,
		// stat
		JDBC_DEL_STAT_FORCAST_VAL_BP, JDBC_DEL_STAT_SPREAD_VAL_BP,
		// staff
		JDBC_DEL_STAFF_FORCAST_VAL_BP, JDBC_DEL_STAFF_SPREAD_VAL_BP,
		JDBC_DEL_STAFFEXP_FORCAST_VAL_BP, JDBC_DEL_STAFFEXP_SPREAD_VAL_BP,
		JDBC_DEL_STAFFING_WAGERATE_VAL_BP,	JDBC_DEL_STAFFING_DIFF_VAL_BP, JDBC_DEL_STAFFING_RAISE_VAL_BP,
		// employee
		JDBC_DEL_EMPLOYEE_FORCAST_VAL_BP, JDBC_DEL_EMPLOYEE_SPREAD_VAL_BP,
		JDBC_DEL_EMPLOYEEEXP_FORCAST_VAL_BP, JDBC_DEL_EMPLOYEEEXP_SPREAD_VAL_BP,
		JDBC_DEL_EMPLOYEE_WAGERATE_VAL_BP,	JDBC_DEL_EMPLOYEE_RAISE_VAL_BP
	};

	/**
	 * Tells the inherited DAO which mapped class its generic operations work on.
	 */
	@Override
	public Class getDomainClass() {
		return PersistentBudget.class;
	}

	/**
	 * The double cast through a raw List lets the List<FinancialSet> be returned as List<Budget>.
	 * The elements are not converted.
	 */
	@Override
	public List<Budget> getAllBudgets() {
		return (List<Budget>) (List) getAllDataSets();
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * Looked up from the application context on every call rather than cached.
	 */
	public TimeSelectionHelper getTimeSelectionHelper() {
		return (TimeSelectionHelper) getApplicationContext().getBean("timeSelectionHelper");
	}

	@Override
	public List<FinancialSet> getDataSetsForBudgeting() {
		return getAllDataSets();
	}

	/**
	 * Costing excludes budget scenarios, while budgeting and reporting see every data set.
	 */
	@Override
	public List<FinancialSet> getDataSetsForCosting() {
		return getDataSetNoScenarios();
	}

	@Override
	public List<FinancialSet> getDataSetsForReporting() {
		return getAllDataSets();
	}

	/**
	 * The join fetch loads each data set's type in the same query, so callers can read getType()
	 * without further loading.
	 */
	@Override
	public List<FinancialSet> getAllDataSets() {

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type  ");
				Query query = session.createQuery(sb.toString());
				return query.list();
			}
		});

	}

	/**
	 * Return all data sets that are NOT ONLY OF THE BUDGET SCENARIO Category
	 */
	@Override
	public List<FinancialSet> getDataSetNoScenarios() {
		// Compares the type's dataCategory with BudgetScenario's id and returns every data set
		// whose category is anything else.
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dt ");
				sb.append(" where dt.dataCategory != :datacategory ");
				Query query = session.createQuery(sb.toString());
				query.setLong("datacategory", DataCategoryEnum.BudgetScenario.getId());
				return query.list();
			}
		});
	}

	/**
	 * Inverse of getDataSetNoScenarios: only data sets whose type has the BudgetScenario category.
	 */
	@Override
	public List<FinancialSet> getAllBudgetScenarios() {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dt ");
				sb.append(" where dt.dataCategory = :datacategory ");
				Query query = session.createQuery(sb.toString());
				query.setLong("datacategory", DataCategoryEnum.BudgetScenario.getId());
				return query.list();
			}
		});
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * 1) All the budget parameters and parameter values will be deleted when delete the budget data set.
	 * 2) All the standard data item values will be deleted when delete the standard data set.
	 */
	@Override
	public void deleteDataSet(FinancialSet dataSet) {
		// Uses its own session and transaction, so all the deletes commit or roll back together,
		// independently of the template's session.
		Session session = getNewSession();
		try {
			session.beginTransaction();
			// Purges the data set's whole period with no entity filter (entities is null). Passing
			// deleteContentsOnly false also removes the data_set row.
			processDeleteDataSet(dataSet, dataSet.getStartPeriodValue(), dataSet.getEndPeriodValue(), false, session,
					null);
			session.getTransaction().commit();
		} catch (HibernateException e) {
			// Only HibernateException is caught here. JDBC failures inside the helpers have
			// already rolled back the transaction and thrown DataSetProcessException by then.
			session.getTransaction().rollback();
			LOG.error("deleteDataSet failed:", e);
			throw new DataSetProcessException("Can't delete data set:" + dataSet.getDescription(), e);
		} finally {
			// A failure while closing is ignored, so it cannot hide the outcome of the
			// transaction.
			try {
				session.close();
			} catch (Exception e) {
			}
		}
	}


	@Override
	public void updateDataSetForBudgetProcess(BudgetProcess budgetProcess) {
		FinancialSet destinationDataSet = budgetProcess.getWriteableDataSet();
		FinancialSet sourceDataSet = budgetProcess.getCopyFromDataSet();

		Session session = getNewSession();
		try {
			session.beginTransaction();

			// A new process is saved first and flushed, so its row exists in the same transaction
			// as the delete and copy that follow.
			if (budgetProcess.getObjectId() == null) {
				session.save(budgetProcess);
			}

			session.flush();
			// Yields one BUDGET_PROCESS copy type. Its source range runs from the writeable set's
			// first month to the month before the process start.
			List<CopyType> copyTypes = detectCopyTypeForBudgetProcess(sourceDataSet, budgetProcess);
			for (CopyType cp : copyTypes) {
				LOG.info("---------------------- BP Copy Type is " + cp.getType());
				// Clears the writeable data set over the source range for the process entities
				// only. The data_set row and other entities' data stay, and the following copy
				// does not add to old values.
				processDeleteDataSetForBudgetProcess(destinationDataSet, cp.getSrcStartDate(), cp.getSrcEndDate(), true,
						session, DimensionInterfaceUtil.convert(budgetProcess.getEntities(), DimensionInterface.class));
			}
			// Pushes pending Hibernate changes before the procedures read and write the same
			// tables over JDBC.
			session.flush();
			processDeepCopyForBudgetProcess(copyTypes, session);
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("updateDataSetForBudgetProcess failed:", e);
			throw new DataSetProcessException("Can't update data set:" + sourceDataSet.getDescription()
					+ "\n for Budget process:" + budgetProcess.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (HibernateException e) {
			}

			// Runs in finally, even after a failure. It reattaches the process to the session from
			// getSession with LockMode.NONE, because the session that saved it is now closed.
			getSession().lock(budgetProcess, LockMode.NONE);
		}

	}
	@Override
	public boolean hasDataSetDescription(final String description) {
		// Counts data sets with exactly this description; any count above zero means the
		// description is already used.
		Long count = (Long) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*) from PersistentBudget pb ");
				sb.append(" where pb.description = :description ");
				Query query = session.createQuery(sb.toString());
				query.setString("description", description);
				return query.uniqueResult();
			}
		});
		return count != null && count.intValue() > 0;

	}

	@Override
	public boolean hasDataSetForReference(final FinancialSet dataSet) {
		// Checks AnotherYear, MonthlyAverage and Historical references in turn and returns true at
		// the first nonzero count. Later queries run only when the earlier ones find nothing.
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*)  from AnotherYear a ");
				sb.append(" where a.another=:dataSet ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("dataSet", dataSet);
				Long rt = (Long) query.uniqueResult();
				if (rt != null && rt > 0) {
					return true;
				}

				sb = new StringBuffer();
				sb.append(" select count(*)  from MonthlyAverage a ");
				sb.append(" where a.budget=:dataSet ");
				query = session.createQuery(sb.toString());
				query.setParameter("dataSet", dataSet);
				rt = (Long) query.uniqueResult();
				if (rt != null && rt > 0) {
					return true;
				}

				sb = new StringBuffer();
				sb.append(" select count(*)  from Historical a ");
				sb.append(" where a.another=:dataSet ");
				query = session.createQuery(sb.toString());
				query.setParameter("dataSet", dataSet);
				rt = (Long) query.uniqueResult();
				if (rt != null && rt > 0) {
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public List<FinancialSet> getDataSetsOfCategoryForBudgeting(List<DataCategoryEnum> dcenum, Date dateFilterStart,
			Date dateFilterEnd) {
		// The three category methods differ only in which availability property must be true.
		return getDataSetsOfCategoryBasedOnAvailabilityFlag(dcenum, BUDGETING_AVAILABILITY_FIELD_NAME,
				dateFilterStart, dateFilterEnd);
	}

	@Override
	public List<FinancialSet> getDataSetsOfCategoryForCosting(List<DataCategoryEnum> dcenum, Date dateFilterStart,
			Date dateFilterEnd) {
		return getDataSetsOfCategoryBasedOnAvailabilityFlag(dcenum, COSTING_AVAILABILITY_FIELD_NAME, dateFilterStart,
				dateFilterEnd);
	}

	@Override
	public List<FinancialSet> getDataSetsOfCategoryForReporting(List<DataCategoryEnum> dcenum, Date dateFilterStart,
			Date dateFilterEnd) {
		return getDataSetsOfCategoryBasedOnAvailabilityFlag(dcenum, REPORTING_AVAILABILITY_FIELD_NAME,
				dateFilterStart, dateFilterEnd);
	}

	/**
	 * Steps a calendar one month at a time from startDate while it is before endDate, then adds
	 * endDate itself. For each date it counts data sets of dataType whose period contains it. For
	 * a start on 15 January and an end on 1 March, it checks 15 January, 15 February and 1 March.
	 * When start is not before end, only the end date is checked.
	 */
	@Override
	public boolean hasOverlappingPeriodValue(final Date startDate, final Date endDate, final DataType dataType) {
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Calendar startDt = Utility.convertCalendar(startDate);
				Calendar endDt = Utility.convertCalendar(endDate);
				List<Calendar> allMonth = new ArrayList<Calendar>();
				while (startDt.before(endDt)) {
					// A new calendar per month keeps each list entry fixed while startDt keeps
					// moving.
					Calendar month = new GregorianCalendar();
					month.setTime(startDt.getTime());
					allMonth.add(month);
					startDt.add(Calendar.MONTH, 1);
				}
				allMonth.add(endDt);
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*)  from PersistentBudget pb ");
				sb.append(" join pb.type t ");
				sb.append(" where t =:type ").append(" and :dt between pb.startPeriodValue and pb.endPeriodValue )");
				Query query = session.createQuery(sb.toString());
				// One query object is reused, rebinding type and date for each month and stopping
				// at the first hit.
				for (Calendar cal : allMonth) {
					query.setParameter("type", dataType);
					query.setDate("dt", cal.getTime());
					Long rt = (Long) query.uniqueResult();
					if (rt != null && rt > 0) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Gets the data sets of a category whose start and end periods either match the given dates exactly or are
	 * greater than or equal to them, depending on the passed in flag.
	 */
	@Override
	public List<FinancialSet> getDataSetsOfCategory(final DataCategoryEnum dcenum, Date startDate, Date endDate,
			boolean isExactDateMatch) {

		// Exact matching compares each given date for equality and ignores a null one. The other
		// mode applies a date filter only when both dates are given.
		if (isExactDateMatch) {
			return getDataSetsOfCategoryAndEqualsDateMatch(dcenum, startDate, endDate);
		} else {
			return getDataSetsOfCategoryAndGreaterThanOrEqualsDateMatch(dcenum, startDate, endDate);
		}
	}

	/** This is not a public API. This API will be called from the main API based on the passed in boolean flag
	 */
	private List<FinancialSet> getDataSetsOfCategoryAndGreaterThanOrEqualsDateMatch(final DataCategoryEnum dcenum,
			final Date startDate, final Date endDate) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dataType ");
				sb.append(" where ");

				// Dates are filtered only when both are given, each period bound compared with >=
				// its own date. " and " joins the date filter to the category filter only when the
				// category filter precedes it.
				if (dcenum != null) {
					sb.append(" dataType.dataCategory = :category ");
				}

				if ((startDate != null) && (endDate != null)) {
					if (dcenum != null) {
						sb.append(" and ");
					}
					sb.append(" pb.startPeriodValue >= :startPeriodValue ");
					sb.append(" and pb.endPeriodValue >= :endPeriodValue ");

				}
				Query query = session.createQuery(sb.toString());
				if (dcenum != null) {
					query.setInteger("category", dcenum.getId());
				}

				if ((startDate != null) && (endDate != null)) {
					query.setDate("startPeriodValue", startDate);
					query.setDate("endPeriodValue", endDate);
				}

				return query.list();
			}
		});

	}

	/**
	 *  This is not a public API. This API will be used by the main API fetching data sets and based on a particular flag
	 */
	private List<FinancialSet> getDataSetsOfCategoryAndEqualsDateMatch(final DataCategoryEnum dcenum,
			final Date startDate, final Date endDate) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dataType ");
				// "where 1=1" lets every optional filter start with " and", whichever of them are
				// present. Start and end are filtered independently.
				sb.append(" where 1=1");

				if (dcenum != null) {
					sb.append(" and dataType.dataCategory = :category ");
				}

				if (startDate != null) {
					sb.append(" and pb.startPeriodValue = :startPeriodValue ");
				}
				if (endDate != null) {
					sb.append(" and pb.endPeriodValue = :endPeriodValue ");
				}

				Query query = session.createQuery(sb.toString());
				if (dcenum != null) {
					query.setInteger("category", dcenum.getId());
				}

				if (startDate != null) {
					query.setDate("startPeriodValue", startDate);
				}
				if (endDate != null) {
					query.setDate("endPeriodValue", endDate);
				}

				return query.list();
			}
		});

	}

	@Override
	public List<FinancialSet> getDataSetsForRollingBudgets(List<DataCategoryEnum> dataCategories, Date startMonth,
			Date endMonth) {
		// Start and end months must both be present or both absent, and isFilterable must accept
		// the category list, before any query runs.
		if ((startMonth == null && endMonth != null) || (startMonth != null && endMonth == null)) {
			throw new IllegalArgumentException("Either Both Start and End Month Need to be Null or None should be null");
		}

		if (!isFilterable(dataCategories)) {
			throw new IllegalArgumentException("Need to pass in atleast one DataCategory");
		}

		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<Integer> categoryIds = new ArrayList<Integer>();
				for (DataCategoryEnum dce : dataCategories) {
					categoryIds.add(dce.getId());
				}

				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dt ");
				sb.append(" where 1=1 ");
				sb.append(" and dt.dataCategory IN (:categoryList) ");

				// The filter is on the start period only: a data set qualifies when it starts
				// between startMonth and one month past endMonth.
				if (startMonth != null) {
					sb.append(" and  pb.startPeriodValue >= :startDate ");
					sb.append(" and  pb.startPeriodValue <= :endDate ");
				}

				Query query = session.createQuery(sb.toString());
				query.setParameterList("categoryList", categoryIds);
				if (startMonth != null) {
					query.setDate("startDate", startMonth);
					Calendar endDate = Utility.convertCalendar(endMonth);
					// For an endMonth of 1 March the bound becomes 1 April. The <= comparison
					// admits start periods up to and including that day.
					endDate.add(Calendar.MONTH, 1); // end date is inclusive
					query.setDate("endDate", endDate.getTime());
				}

				// Passing the rows through a HashSet removes duplicates but gives the result no
				// defined order.
				return new ArrayList<FinancialSet>(new HashSet(query.list()));
			}
		});
	}

	@Override
	public Map<DataSetUsageTypeEnum, Map<Date[], FinancialSet>> getReportableDataSetByUsageType(
			final Date startDate, final Date endDate, final MeasureUnit timeIncrement) {
		// All three usage buckets exist even when no mapping falls into them. Each mapping's usage
		// type must be one of these three keys.
		Map<DataSetUsageTypeEnum, Map<Date[], FinancialSet>> dsrMap = new HashMap<DataSetUsageTypeEnum, Map<Date[], FinancialSet>>();
		dsrMap.put(DataSetUsageTypeEnum.Actual, new HashMap<Date[], FinancialSet>());
		dsrMap.put(DataSetUsageTypeEnum.Budget, new HashMap<Date[], FinancialSet>());
		dsrMap.put(DataSetUsageTypeEnum.Flexed, new HashMap<Date[], FinancialSet>());
		List<DataSetReportMapping> dsrList = getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DataSetReportMapping dsrm ");
				sb.append(" join fetch dsrm.dataSet ds ");
				// Only mappings lying wholly within the range and having the requested time
				// granularity are returned.
				sb.append(" where dsrm.startPeriodValue between :startDate and :endDate ");
				sb.append(" and dsrm.endPeriodValue between :startDate and :endDate ");
				sb.append(" and dsrm.timeGranularity = :increment ");

				Query query = session.createQuery(sb.toString());
				query.setLong("increment", timeIncrement.getId());
				query.setDate("startDate", startDate);
				query.setDate("endDate", endDate);
				return query.list();
			}
		});

		// Each mapping gets a new Date[] key. Arrays compare by identity, so callers find entries
		// by iterating rather than by building an equal key.
		for (DataSetReportMapping dsr : dsrList) {
			Date[] dates = new Date[2];
			dates[0] = dsr.getStartPeriodValue();
			dates[1] = dsr.getEndPeriodValue();
			dsrMap.get(dsr.getDataSetUsageType()).put(dates, dsr.getDataSet());
		}
		return dsrMap;
	}

	@Override
	public FinancialSet getReportableDataSet(final Date startDate, final Date endDate,
			final DataSetUsageTypeEnum dataSetTypeEnum) {
		return (FinancialSet) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DataSetReportMapping dsrm ");
				sb.append(" join fetch dsrm.dataSet ds ");
				// Looks for the mapping covering the whole range for the usage type. uniqueResult
				// throws if more than one matches; null is returned when none does.
				sb.append(" where dsrm.startPeriodValue <= :startDate ");
				sb.append(" and dsrm.endPeriodValue >= :endDate ");
				sb.append(" and dsrm.dataSetUsage = :dataSetTypeEnum ");

				Query query = session.createQuery(sb.toString());
				query.setDate("startDate", startDate);
				query.setDate("endDate", endDate);
				query.setLong("dataSetTypeEnum", dataSetTypeEnum.getId());
				DataSetReportMapping dsrm = (DataSetReportMapping) query.uniqueResult();
				if (dsrm != null) {
					return dsrm.getDataSet();
				}
				return null;
			}
		});
	}

	@Override
	public List<FinancialSet> getReportableDataSets(final Date startDate, final Date endDate,
			final DataSetUsageTypeEnum dataSetTypeEnum) {
		return (List<FinancialSet>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DataSetReportMapping dsrm ");
				sb.append(" join fetch dsrm.dataSet ds ");
				sb.append(" where dsrm.dataSetUsage = :dataSetTypeEnum ");
				// A mapping qualifies when it starts inside the range, ends inside the range, or
				// contains the whole range. For a March–May range, February–April, April–June and
				// January–December mappings all qualify.
				sb.append(" and ((:endDate >= dsrm.startPeriodValue and :startDate <= dsrm.startPeriodValue)");
				sb.append(" or (:startDate <= dsrm.endPeriodValue and :endDate >= dsrm.endPeriodValue) ");
				sb.append(" or (:startDate >= dsrm.startPeriodValue and :endDate <= dsrm.endPeriodValue)) ");

				Query query = session.createQuery(sb.toString());
				query.setDate("startDate", startDate);
				query.setDate("endDate", endDate);
				query.setLong("dataSetTypeEnum", dataSetTypeEnum.getId());

				List<DataSetReportMapping> list = query.list();
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				for (DataSetReportMapping dsrm : list) {
					finSetList.add(dsrm.getDataSet());
				}
				// Both branches return a list, empty when nothing matched.
				if (!finSetList.isEmpty()) {
					return finSetList;
				}
				return new ArrayList<FinancialSet>();
			}
		});
	}

	@Override
	public List<DataSetReportMapping> getAllReportableDataSets() {
		return (List<DataSetReportMapping>) getHibernateTemplate().execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DataSetReportMapping dsrm ");
				Query query = session.createQuery(sb.toString());

				return query.list();
			}
		});
	}

	/**
	 * 1) From the source data set to destination data set, the following data will be copied from source into
	 * destination:
	 * a) parameters
	 * b) parameter values
	 * c) standard data item values
	 * Both the source data set and destination data set can be a data set or a budget scenario. So the deep copy process
	 * will not be process in 1 simple way.
	 */
	@Override
	public void deepCopyDataSet(FinancialSet sourceDataSet, FinancialSet destinationDataSet,
			List<DimensionInterface> entities, boolean deleteDestinationDataSetData) {

		// With no entities nothing is copied, so this path never copies a data set without an
		// entity filter.
		if (entities == null || entities.isEmpty()) {
			LOG.warn("Not start process deep copy, entity list is empty.");
			return;
		}

		Session session = getNewSession();

		try {

			// The copy type is detected before anything is deleted. An unsupported month range
			// therefore throws while the destination is still intact.
			session.beginTransaction();

			// get the copy type.
			List<CopyType> copyTypes = detectCopyType(sourceDataSet, destinationDataSet, entities);
			// clean the data firstly.
			processDeleteDataSet(destinationDataSet, destinationDataSet.getStartPeriodValue(),
					destinationDataSet.getEndPeriodValue(), true, session, entities);
			// The destination's full period is cleared for the chosen entities first, keeping the
			// data_set row. The flush then comes before the procedure calls that repopulate it.
			session.flush(); // sync DB with session object.
			// deep copy one by one
			processDeepCopy(copyTypes, session);

			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("deepCopyDataSet failed:", e);
			throw new DataSetProcessException("Can't deepCopyDataSet data set from:[" + sourceDataSet.getDescription()
					+ "] to: " + destinationDataSet.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The target data set will directly insert or update data item values from the source data set. No parameter copy.
	 */
	public void publishDataSet(FinancialSet sourceDataSet, List<DimensionInterface> entities,
			List<DimensionInterface> departments, BudgetModuleType budgetModuleType) {

		// Publishing needs at least one entity and one department. Otherwise it logs and returns
		// without touching data.
		if (entities == null || entities.isEmpty()) {
			LOG.warn("Not start publishing, entity list is empty.");
			return;
		}

		if (departments == null || departments.isEmpty()) {
			LOG.warn("Not start publishing, department list is empty.");
			return;
		}

		DataCategoryEnum category = sourceDataSet.getType().getDataCategoryEnum();
		Long sourceDataTypeId = sourceDataSet.getType().getObjectId();
		// The destination is the standard data type whose category matches the source's;
		// getStandardDataType throws if there is none.
		Long destDataTypeId = getStandardDataType(category).getObjectId();
		java.sql.Date startDate = new java.sql.Date(sourceDataSet.getStartPeriodValue().getTime());
		java.sql.Date endDate = new java.sql.Date(sourceDataSet.getEndPeriodValue().getTime());

		Session session = getNewSession();
		try {
			session.beginTransaction();

			// Each module type runs delete, insert, update in that order. Delete drops destination
			// rows with no source match, insert adds source rows missing from the destination, and
			// update overwrites the rest. Each statement runs once per entity and department pair,
			// for example six times for two entities and three departments.
			if (budgetModuleType == BudgetModuleType.GL_ITEM) {
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_DELETE_GL, PUBLISH_DELETE_PARAM);
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_INSERT_GL, PUBLISH_INSERT_PARAM);
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_UPDATE_GL, PUBLISH_UPDATE_PARAM);
			}

			if (budgetModuleType == BudgetModuleType.STATISTIC) {
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_DELETE_STATISTIC, PUBLISH_DELETE_PARAM);
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_INSERT_STATISTIC, PUBLISH_INSERT_PARAM);
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_UPDATE_STATISTIC, PUBLISH_UPDATE_PARAM);
			}
			// Staffing and employee hours share the staffing bind orders, because their statements
			// place placeholders identically.
			if (budgetModuleType == BudgetModuleType.STAFFING) {
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_DELETE_STAFFING, PUBLISH_DELETE_PARAM_STAFFING);
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_INSERT_STAFFING, PUBLISH_INSERT_PARAM_STAFFING);

				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_UPDATE_STAFFING, PUBLISH_UPDATE_PARAM_STAFFING);

			}
			if (budgetModuleType == BudgetModuleType.EMPLOYEE) {
				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_DELETE_EMPLOYEE, PUBLISH_DELETE_PARAM_STAFFING);

				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_INSERT_EMPLOYEE, PUBLISH_INSERT_PARAM_STAFFING);

				processBatchQuery(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						PUBLISH_UPDATE_EMPLOYEE, PUBLISH_UPDATE_PARAM_STAFFING);
			}

			// A module type other than these four commits without running any statement.
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("publishDataSet failed:", e);
			throw new DataSetProcessException("Can't publish data set:" + sourceDataSet.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void publishBudgetScenario(FinancialSet sourceBudgetScenario, FinancialSet targetDataSet,
			List<DimensionInterface> entities, List<DimensionInterface> departments, BudgetModuleType budgetModuleType) {

		// The target must be a data set, not a scenario. This is checked before the entity and
		// department lists.
		if (!targetDataSet.isDataSet()) {
			throw new IllegalArgumentException(" The Target Data Set Needs to be a Data Set and not Scenario ");
		}

		if (entities == null || entities.isEmpty()) {
			LOG.warn("Not publishing, entity list is empty.");
			return;
		}

		if (departments == null || departments.isEmpty()) {
			LOG.warn("Not publishing, department list is empty.");
			return;
		}

		Long sourceDataTypeId = sourceBudgetScenario.getType().getObjectId();
		// Rows are written under the target data set's own type, whereas publishDataSet looks up
		// the standard type.
		Long destDataTypeId = targetDataSet.getType().getObjectId();
		java.sql.Date startDate = new java.sql.Date(sourceBudgetScenario.getStartPeriodValue().getTime());
		java.sql.Date endDate = new java.sql.Date(sourceBudgetScenario.getEndPeriodValue().getTime());

		Session session = getNewSession();

		try {

			session.beginTransaction();

			if (budgetModuleType == BudgetModuleType.GL_ITEM) {
				// Built fresh on each call, because deleteExistingForPublish and
				// insertNewForPublish append entity and department clauses to the buffer they
				// receive.
				StringBuffer publishScenarioInsertGL = new StringBuffer(
						"insert into gl_data_item_value(objectid, total_amount, lockversion, period_value, entity_id,  department_id,"
								+ "account_id, data_type_id) "
								+ " select data_seq.nextval, total_amount, 0, period_value, entity_id, department_id, account_id,? from "
								+ " gl_data_item_value gliv " + " where gliv.data_type_id = ? "
								+ " and gliv.period_value between " + " ? and ? ");

				StringBuffer publishScenarioDeleteGL = new StringBuffer(
						" delete from gl_data_item_value gliv " + " where gliv.data_type_id = ? "
								+ " and gliv.period_value between " + " ? and ? ");



				// Every destination row in range for the entities and departments is deleted
				// before the source rows are inserted. No update step is needed, and rows absent
				// from the scenario disappear from the target.
				deleteExistingForPublish(destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioDeleteGL);
				insertNewForPublish(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioInsertGL);

			} else if (budgetModuleType == BudgetModuleType.STATISTIC) {

				StringBuffer publishScenarioInsertStat = new StringBuffer(
						"insert into statistic_data_item_value(objectid, total_volume, lockversion, period_value, entity_id, department_id,statistic_id,data_type_id) "
								+ "select data_seq.nextval, total_volume, 0, period_value, entity_id, department_id,"
								+ " statistic_id, ? from statistic_data_item_value sdiv where sdiv.data_type_id = ?"
								+ " and sdiv.period_value between  ? and ? ");


				StringBuffer publishScenarioDeleteStat = new StringBuffer(
						" delete from statistic_data_item_value sdiv  "
								+ "where sdiv.data_type_id = ?   and sdiv.period_value between  ? and ?  ");

				deleteExistingForPublish(destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioDeleteStat);
				insertNewForPublish(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioInsertStat);
			} else if (budgetModuleType == BudgetModuleType.STAFFING) {

				// Staffing and employee scenarios publish only rows with time_increment 2, on both
				// the delete and the insert side.
				StringBuffer publishScenarioInsertStaff = new StringBuffer(
						"insert into staffing_hours_data_item_value(objectid, total_hours, lockversion, period_value,"
								+ " entity_id,  department_id,job_code_id,pay_type_id,data_type_id, time_increment) "
								+ "select data_seq.nextval, total_hours, 0, period_value, entity_id,"
								+ " department_id, job_code_id, pay_type_id, ? , time_increment from "
								+ "staffing_hours_data_item_value shdiv  "
								+ "where shdiv.data_type_id = ?  and shdiv.period_value between  ? and ?  and shdiv.time_increment = 2 ");

				StringBuffer publishScenarioDeleteStaff = new StringBuffer(
						"delete from staffing_hours_data_item_value shdiv  "
								+ "where shdiv.data_type_id = ?  and shdiv.period_value between  ? and ?  "
								+ "and shdiv.time_increment = 2 ");
				deleteExistingForPublish(destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioDeleteStaff);
				insertNewForPublish(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioInsertStaff);
			} else if (budgetModuleType == BudgetModuleType.EMPLOYEE) {

				StringBuffer publishScenarioInsertEmployee = new StringBuffer(
						"insert into emp_hours_item_value(objectid, total_hours, lockversion, period_value,"
								+ " entity_id,  department_id,job_code_id,pay_type_id,employee_id,data_type_id, time_increment) "
								+ "select data_seq.nextval, total_hours, 0, period_value, entity_id,"
								+ " department_id, job_code_id, pay_type_id, employee_id, ? , time_increment from "
								+ "emp_hours_item_value ehiv  "
								+ "where ehiv.data_type_id = ?  and ehiv.period_value between  ? and ?  and ehiv.time_increment = 2 ");

				StringBuffer publishScenarioDeleteEmployee = new StringBuffer(
						"delete from emp_hours_item_value ehiv  "
								+ "where ehiv.data_type_id = ?  and ehiv.period_value between  ? and ?  "
								+ "and ehiv.time_increment = 2 ");
				deleteExistingForPublish(destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioDeleteEmployee);
				insertNewForPublish(sourceDataTypeId, destDataTypeId, startDate, endDate, entities, departments, session,
						publishScenarioInsertEmployee);
			}

			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("publishBudgetScenario failed:", e);
			throw new DataSetProcessException("Can't publish Budget Scenario :"
					+ sourceBudgetScenario.getDescription(), e);

		} finally {
			try {
				session.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Builds one HQL query from three conditions. The availability property must equal true. When
	 * both dates are given, one of the listed months must fall within the data set's period. The
	 * type's category must be one of those given, with category ids written into the text as
	 * literals. Expects a non-empty category list.
	 */
	protected List<FinancialSet> getDataSetsOfCategoryBasedOnAvailabilityFlag(final List<DataCategoryEnum> dcenum,
			final String availabilityFieldName, final Date dateFilterStart, final Date dateFilterEnd) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dataType ");
				sb.append(" where pb.");
				sb.append(availabilityFieldName);
				sb.append(" = :availabilityFlag ");
				Query query = null;
				List<Calendar> monthRange = new ArrayList<Calendar>();
				if (dateFilterStart != null && dateFilterEnd != null) {
					Calendar startDate = Utility.convertCalendar(dateFilterStart);
					Calendar endDate = Utility.convertCalendar(dateFilterEnd);
					// Months run from dateFilterStart up to and including dateFilterEnd. For 1
					// January to 1 March this produces dateFilter0, dateFilter1 and dateFilter2,
					// joined by OR.
					while (startDate.before(endDate) || startDate.equals(endDate)) {
						Calendar cal = new GregorianCalendar();
						cal.setTime(startDate.getTime());
						monthRange.add(cal);
						startDate.add(Calendar.MONTH, 1);
					}
					sb.append(" AND (");
					int currentDateFilterIter = 0;
					for (Calendar cal : monthRange) {
						String dateHQL = " :dateFilter" + currentDateFilterIter
								+ " between pb.startPeriodValue and pb.endPeriodValue ";
						sb.append(dateHQL);
						currentDateFilterIter = currentDateFilterIter + 1;
						if (currentDateFilterIter < monthRange.size()) {
							sb.append(" OR ");
						}
					}
					sb.append(" ) ");
				}

				sb.append(" AND (");
				int currentIter = 0;
				for (DataCategoryEnum dataCatEnum : dcenum) {
					String categoryHQL = " dataType.dataCategory = " + dataCatEnum.getId() + " ";
					sb.append(categoryHQL);
					currentIter = currentIter + 1;
					if (currentIter < dcenum.size()) {
						sb.append(" OR ");
					}
				}
				sb.append(" ) ");
				query = session.createQuery(sb.toString());

				query.setBoolean("availabilityFlag", true);
				if (dateFilterStart != null && dateFilterEnd != null) {
					int currentHQLIter = 0;
					// Bound in the same order and with the same index names as the clauses were
					// built above.
					for (Calendar cal : monthRange) {
						query.setDate("dateFilter" + currentHQLIter, cal.getTime());
						currentHQLIter = currentHQLIter + 1;
					}
				}

				return query.list();
			}
		});

	}

	/**
	 * Fetched from the application context on first use, so applicationContext must already be
	 * set.
	 */
	private DataTypeDAO getDataTypeDAO() {
		if (dataTypeDAO == null) {
			dataTypeDAO = (DataTypeDAO) applicationContext.getBean("dataTypeDAO");
		}

		return dataTypeDAO;
	}

	/**
	 * A null data set or a null type counts as not a budget scenario.
	 */
	private boolean isBudgetType(FinancialSet dataSet) {
		if (dataSet != null && dataSet.getType() != null) {
			return DataCategoryEnum.BudgetScenario == dataSet.getType().getDataCategoryEnum();
		}
		return false;
	}

	/**
	 * Keeps object ids in first-seen order without duplicates and skips elements that are not
	 * BaseObject. Returns null, not an empty set, for null or empty input.
	 */
	private Set<Long> getObjectIdSet(List baseObjects) {
		if (baseObjects != null && !baseObjects.isEmpty()) {
			Set<Long> idSet = new LinkedHashSet<Long>();
			for (Object element : baseObjects) {
				if (element instanceof BaseObject) {
					idSet.add(((BaseObject) element).getObjectId());
				}
			}
			return idSet;
		}

		return null;
	}

	/**
	 * Returns the first standard data type with the given category, logging and throwing when none
	 * matches.
	 */
	private DataType getStandardDataType(DataCategoryEnum category) {
		for (DataType type : getDataTypeDAO().getAllStandardDataTypes()) {
			if (category == type.getDataCategoryEnum()) {
				return type;
			}
		}

		LOG.error("Can't find proper standard data type for the source data type category:" + category.name());
		throw new DataSetProcessException(
				"Can't find proper standard data type for the source data type category:" + category.name());
	}

	private void processDeepCopy(List<CopyType> copyTypes, Session session) {

		if (copyTypes == null || copyTypes.isEmpty()) {
			return;
		}
		// Every procedure runs once per copy type. The cost procedure, matched ignoring case, gets
		// the parameter list with the extra null slot.
		for (String procName : DEEPCOPY_PROCS) {
			if ("svc_line_copy_utils.deep_copy_cost_data".equalsIgnoreCase(procName)) {
				processDeepCopyProcedure(copyTypes, session, procName, DEEPCOPY_PROC_COST_PARAMS);
			} else {
				processDeepCopyProcedure(copyTypes, session, procName, DEEPCOPY_PROC_PARAMS);
			}
		}

	}

	/**
	 * Runs only the four data-set procedures, each with the standard parameter list.
	 */
	private void processDeepCopyForBudgetProcess(List<CopyType> copyTypes, Session session) {
		if (copyTypes == null || copyTypes.isEmpty()) {
			return;
		}
		for (String procName : DEEPCOPY_PROCS_BUDGETPROCESS) {
			processDeepCopyProcedure(copyTypes, session, procName, DEEPCOPY_PROC_PARAMS);
		}

	}

	/**
	 * Delete the data set row itself.
	 */
	private void purgeDataSet(FinancialSet dataSet, Session session) {
		Long dataSetId = ((BaseObject) dataSet).getObjectId();
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		try {
			// Runs on the session's JDBC connection, so the delete joins the session's open
			// transaction.
			conn = session.connection();

			preparedStatement = conn.prepareStatement(JDBC_DEL_DATA_SET);
			preparedStatement.setLong(1, dataSetId);
			preparedStatement.executeUpdate();
			preparedStatement.close();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at JDBC_DEL_DATA_SET:" + JDBC_DEL_DATA_SET, e);
			throw new DataSetProcessException("purgeDataSet failed:" + dataSet.getDescription());
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}

				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {

			}
		}
	}

	//Delete forecast and spread parameter values, then the forecast and spread parameters themselves
	private void purgeBudgetParams(Map<String, Set<Long>> idMap, Session session) {
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		try {
			conn = session.connection();

			// Both keys are present whenever the map comes from collectBudgetParameterIds.
			Set<Long> forecastIds = idMap.get(FORECAST_ID);
			List<String> instatements1 = new ArrayList<String>();
			// As used here, splitParamsForJDBC fills instatements with one placeholder list per
			// chunk of ids. It returns each chunk's ids under the chunk index as a string, so
			// placeholders and ids line up one to one.
			Map<String, List<Long>> forecastParams = HibernateQueryUtil.splitParamsForJDBC(forecastIds, instatements1);

			Set<Long> spreadIds = idMap.get(SPREAD_ID);
			List<String> instatements2 = new ArrayList<String>();
			Map<String, List<Long>> spreadParams = HibernateQueryUtil.splitParamsForJDBC(spreadIds, instatements2);

			// Delete forecast values and parameters
			for (String sql : JDBC_DEL_FORECAST_PARAM_LIST) {
				for (int i = 0; i < instatements1.size(); i++) {
					// replace all ? with instatements.get(i)
					String qry = Utility.replaceAll(sql, "?", instatements1.get(i));
					// Every ? of the statement has been replaced by the chunk's placeholder list;
					// the chunk's ids are then bound from position 1.
					preparedStatement = conn.prepareStatement(qry);
					List<Long> params = forecastParams.get(String.valueOf(i));
					int count = 1;
					for (Long id : params) {
						preparedStatement.setLong(count++, id);
					}

					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

			for (String sql : JDBC_DEL_SPREAD_PARAM_LIST) {
				for (int i = 0; i < instatements2.size(); i++) {
					// replace all ? with instatements.get(i)
					String qry = Utility.replaceAll(sql, "?", instatements2.get(i));
					preparedStatement = conn.prepareStatement(qry);
					List<Long> params = spreadParams.get(String.valueOf(i));
					int count = 1;
					for (Long id : params) {
						preparedStatement.setLong(count++, id);
					}

					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:" + e);
			throw new DataSetProcessException("purgeBudgetParameters failed!");
		} finally {
			try {
				preparedStatement.close();
				if (conn != null) {
					conn.close();
				}

			} catch (Exception e) {

			}
		}

	}


	/**
	 * Builds the single BUDGET_PROCESS copy type. Source and destination both start on the first
	 * of the writeable set's start month, the source ends on the first of the month before the
	 * process start month, and the destination ends at the process end month. For a writeable set
	 * starting in January and a process starting in July, the source range is 1 January to 1 June.
	 */
	private List<CopyType> detectCopyTypeForBudgetProcess(FinancialSet sourceDataSet, BudgetProcess budgetProcess) {

		FinancialSet destinationDataSet = budgetProcess.getWriteableDataSet();

		Calendar excludeStartDate = Utility.convertCalendar(budgetProcess.getStartMonth());
		// The source's own start date is read only for the range check below; the copied range
		// comes from the writeable set.
		Calendar srcStartDate = Utility.convertCalendar(sourceDataSet.getStartPeriodValue());
		Calendar destStartDate = Utility.convertCalendar(destinationDataSet.getStartPeriodValue());

		// Normalised to the first of its month and used as both the source and destination start.
		destStartDate.set(Calendar.DAY_OF_MONTH, 1);

		List<CopyType> copyTypes = new ArrayList<CopyType>();

		// A source data set that starts after the process start month cannot supply the months to
		// copy, so the copy is refused.
		if (srcStartDate.after(excludeStartDate)) {
			LOG.error("Can't deep copy: the source dataSet is out of the range!");
			throw new DataSetProcessException("Can't deep copy: the source dataSet is out of the range!");
		}

		// get unique entities
		List<Entity> entities = budgetProcess.getEntities();
		// Duplicate entities collapse to one id; toParamMap later joins these ids into the
		// ENTITY_IDS input.
		Set<Long> entityIdSet = getObjectIdSet(entities);
		// Only one Time Range
		CopyType copyType = new CopyType((PersistentBudget) sourceDataSet,
				(PersistentBudget) destinationDataSet, CopyType.BUDGET_PROCESS);
		copyType.setEntityIds(entityIdSet);
		// Moving back one month here and to day 1 below gives the first of the month before the
		// process start.
		excludeStartDate.add(Calendar.MONTH, -1);

		// set start month
		copyType.setSrcStartDate(destStartDate.getTime());
		copyType.setDestStartDate(destStartDate.getTime());

		// set end month
		excludeStartDate.set(Calendar.DAY_OF_MONTH, 1);

		copyType.setSrcEndDate(excludeStartDate.getTime());

		copyType.setDestEndDate(DateUtil.convertMonthDate(budgetProcess.getEndMonth()));

		copyTypes.add(copyType);

		return copyTypes;

	}

	/**
	 * Collects the forecast and spread method ids from each budget parameter table for the data
	 * set, restricted to the given entities when there are any. Whenever it returns normally, the
	 * result holds both FORECAST_ID and SPREAD_ID.
	 */
	private Map<String, Set<Long>> collectBudgetParameterIds(FinancialSet dataSet, Session session,
			List<DimensionInterface> entities) {
		Long dataSetId = ((BaseObject) dataSet).getObjectId();
		Map<String, Set<Long>> result = new HashMap<String, Set<Long>>();
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		Connection conn = null;

		try {
			conn = session.connection();
			Set<Long> forecasteMethodIds = new HashSet<Long>();
			Set<Long> spreadMethodIds = new HashSet<Long>();

			List<Object> params = null;
			boolean hasEntityCondition = false;
			// params holds only the data set id, which becomes bind 1, ahead of the entity ids.
			if (entities != null && !entities.isEmpty()) {
				params = new ArrayList<Object>();
				params.add(dataSetId);
				hasEntityCondition = true;
			}

			for (String table : DB_TABLE_PARAM_COLLECT_BUDGET_ID) {
				sb = new StringBuffer();
				// The staffing and employee tables are read only for time_increment 2 rows, the
				// same rows purgeParameters deletes.
				if ("staffing_hours_param_item".equalsIgnoreCase(table)
						|| "staffing_expense_param_item".equalsIgnoreCase(table)
						|| "staff_hours_group_parameter".equalsIgnoreCase(table)
						|| "emp_expense_param_item".equalsIgnoreCase(table)
						|| "emp_hours_param_item".equalsIgnoreCase(table)) {
					sb.append(JDBC_SEL_ID).append(table).append(JDBC_SEL_ID_WHERE_TIME_INCR);
				} else {
					sb.append(JDBC_SEL_ID).append(table).append(JDBC_SEL_ID_WHERE);
				}

				if (hasEntityCondition) {
					processEntityConditionForCollectId(entities, sb.toString(), params, conn, JDBC_ENTITY_CONDITION,
							false, forecasteMethodIds, spreadMethodIds);
				} else {
					preparedStatement = conn.prepareStatement(sb.toString());
					preparedStatement.setLong(1, dataSetId);
					rs = preparedStatement.executeQuery();
					collectIdsFromResultSet(rs, forecasteMethodIds, spreadMethodIds);
					preparedStatement.close();
				}

			}

			result.put(FORECAST_ID, forecasteMethodIds);
			result.put(SPREAD_ID, spreadMethodIds);
		} catch (SQLException e) {
			LOG.error("Jdbc Call failed at:" + sb.toString(), e);
			throw new DataSetProcessException("collectBudgetParameterIds failed:" + dataSet.getDescription());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (conn != null) {
					conn.close();
				}

			} catch (SQLException e) {
			}
		}

		return result;
	}

	private void collectIdsFromResultSet(ResultSet rs, Set<Long> forecasteMethodIds, Set<Long> spreadMethodIds)
			throws SQLException {
		// rs.getLong returns 0 for a SQL NULL, so a row with no method id adds 0 to the set.
		while ((rs != null) && (rs.next())) {
			Long forecastMethodId = rs.getLong(1);
			Long spreadMethodId = rs.getLong(2);
			if (forecastMethodId != null) {
				forecasteMethodIds.add(forecastMethodId);
			}

			if (spreadMethodId != null) {
				spreadMethodIds.add(spreadMethodId);
			}
		}

		if (rs != null) {
			rs.close();
		}
	}

	/**
	 * Deletes a data set's budget parameter rows. Documentation rows go first, because their
	 * subqueries find the parameter items to clear; then the DB_TABLE_PARAM_DEL tables and the
	 * DB_TABLE_PARAM_EXTRA_DEL tables. With entities, each statement runs through
	 * processEntityCondition; without, by data set id alone.
	 */
	private void purgeParameters(FinancialSet dataSet, Session session, List<DimensionInterface> entities) {
		Long dataSetId = ((BaseObject) dataSet).getObjectId();
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		try {
			conn = session.connection();
			List<Object> params = null;
			boolean hasEntityCondition = false;
			if (entities != null && !entities.isEmpty()) {
				params = new ArrayList<Object>();
				params.add(dataSetId);
				hasEntityCondition = true;
			}
			// The documentation deletes put the entity filter inside their subquery (directAppend
			// false); the table deletes below append it at the end (directAppend true).
			if (hasEntityCondition) {
				// first, handle documentation table
				processEntityCondition(entities, JDBC_DEL_GL_DOC, params, conn, JDBC_GL_DOC_ENTITY_CONDITION, false);
				processEntityCondition(entities, JDBC_DEL_STAT_DOC, params, conn, JDBC_STAT_DOC_ENTITY_CONDITION, false);
				processEntityCondition(entities, JDBC_DEL_STAFFHR_DOC, params, conn, JDBC_STAFFHR_DOC_ENTITY_CONDITION,
						false);
			} else {
				// first, handle documentation table

				LOG.info("Process Query:  " + JDBC_DEL_GL_DOC);
				preparedStatement = conn.prepareStatement(JDBC_DEL_GL_DOC);
				preparedStatement.setLong(1, dataSetId);
				preparedStatement.executeUpdate();
				preparedStatement.close();

				LOG.info("Process Query:  " + JDBC_DEL_STAT_DOC);
				preparedStatement = conn.prepareStatement(JDBC_DEL_STAT_DOC);
				preparedStatement.setLong(1, dataSetId);
				preparedStatement.executeUpdate();
				preparedStatement.close();

				LOG.info("Process Query:  " + JDBC_DEL_STAFFHR_DOC);
				preparedStatement = conn.prepareStatement(JDBC_DEL_STAFFHR_DOC);
				preparedStatement.setLong(1, dataSetId);
				preparedStatement.executeUpdate();
				preparedStatement.close();
			}

			for (String table : DB_TABLE_PARAM_DEL) {
				sb = new StringBuffer();
				if ("staffing_hours_param_item".equalsIgnoreCase(table)
						|| "staffing_expense_param_item".equalsIgnoreCase(table)
						|| "staff_hours_group_parameter".equalsIgnoreCase(table)
						|| "emp_expense_param_item".equalsIgnoreCase(table)
						|| "emp_hours_param_item".equalsIgnoreCase(table)) {
					sb.append(JDBC_DEL_PREFIX).append(table).append(JDBC_SEL_ID_WHERE_TIME_INCR);
				} else {
					sb.append(JDBC_DEL_PREFIX).append(table).append(JDBC_SEL_ID_WHERE);
				}

				if (hasEntityCondition) {
					processEntityCondition(entities, sb.toString(), params, conn, JDBC_ENTITY_CONDITION, true);
				} else {
					LOG.info("SQL :  " + sb.toString());
					preparedStatement = conn.prepareStatement(sb.toString());
					preparedStatement.setLong(1, dataSetId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

			for (String table : DB_TABLE_PARAM_EXTRA_DEL) {
				sb = new StringBuffer();
				sb.append(JDBC_DEL_PREFIX).append(table).append(JDBC_SEL_ID_WHERE);

				if (hasEntityCondition) {
					processEntityCondition(entities, sb.toString(), params, conn, JDBC_ENTITY_CONDITION, true);
				} else {
					LOG.info("SQL :  " + sb.toString());
					preparedStatement = conn.prepareStatement(sb.toString());
					preparedStatement.setLong(1, dataSetId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new DataSetProcessException("purgeParameters failed:" + dataSet.getDescription());
		} finally {

			try {
				preparedStatement.close();
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compares only the calendar months, not the years, of the two start dates and of the two end
	 * dates. Matching months give one EXACTLY copy. Otherwise, if DateUtil.isDateBetweenDates
	 * finds the destination start within the source period, it gives an OVERLAP copy plus a
	 * MONTHDIFFERENCE copy; anything else throws. A January–December source and a July–June
	 * destination give OVERLAP for July through December, and MONTHDIFFERENCE from the source's
	 * December into the destination's January onward.
	 */
	private List<CopyType> detectCopyType(FinancialSet sourceDataSet, FinancialSet destinationDataSet,
			List<DimensionInterface> entities) {
		Calendar srcStartDate = Utility.convertCalendar(sourceDataSet.getStartPeriodValue());
		Calendar srcEndDate = Utility.convertCalendar(sourceDataSet.getEndPeriodValue());
		Calendar destStartDate = Utility.convertCalendar(destinationDataSet.getStartPeriodValue());
		Calendar destEndDate = Utility.convertCalendar(destinationDataSet.getEndPeriodValue());
		List<CopyType> copyTypes = new ArrayList<CopyType>();
		Set<Long> entityIdSet = getObjectIdSet(entities);
		if ((srcStartDate.get(Calendar.MONTH) == destStartDate.get(Calendar.MONTH))
				&& (srcEndDate.get(Calendar.MONTH) == destEndDate.get(Calendar.MONTH))) {
			CopyType copyType = new CopyType((PersistentBudget) sourceDataSet,
					(PersistentBudget) destinationDataSet, CopyType.EXACTLY);
			copyType.setEntityIds(entityIdSet);
			copyTypes.add(copyType);
			return copyTypes;
		}

		if (DateUtil.isDateBetweenDates(destinationDataSet.getStartPeriodValue(), sourceDataSet.getStartPeriodValue(),
				sourceDataSet.getEndPeriodValue())) {
			CopyType copyType1 = new CopyType((PersistentBudget) sourceDataSet,
					(PersistentBudget) destinationDataSet, CopyType.OVERLAP);
			copyType1.setEntityIds(entityIdSet);
			copyTypes.add(copyType1);
			copyType1 = new CopyType((PersistentBudget) sourceDataSet,
					(PersistentBudget) destinationDataSet, CopyType.MONTHDIFFERENCE);
			copyType1.setEntityIds(entityIdSet);
			copyTypes.add(copyType1);
			return copyTypes;
		}

		LOG.error("Not support deepCopyDataSet for the non-budget type and month range:\n"
				+ (destStartDate.get(Calendar.MONTH) + 1) + "//" + destStartDate.get(Calendar.YEAR) + "-"
				+ (destEndDate.get(Calendar.MONTH) + 1) + "//" + destEndDate.get(Calendar.YEAR));
		throw new DataSetProcessException("Not support deepCopyDataSet for the non-budget type and month range:\n"
				+ (destStartDate.get(Calendar.MONTH) + 1) + "//" + destStartDate.get(Calendar.YEAR) + "-"
				+ (destEndDate.get(Calendar.MONTH) + 1) + "//" + destEndDate.get(Calendar.YEAR));
	}

	/**
	 * With directAppend the condition is appended. Otherwise a trailing ')' is cut and the
	 * condition is placed inside it: "... = ? )" with " AND g.entity_id in (?,?) " becomes "... =
	 * ?  AND g.entity_id in (?,?)  )". A query not ending in ')' is appended to.
	 */
	private String combineCondition(String main, String append, boolean directAppend) {
		if (directAppend) {
			return main + append;
		}

		if (main.endsWith(")")) {
			int lastInx = main.lastIndexOf(')');
			String head = main.substring(0, lastInx);
			return head + append + " )";
		} else {
			return main + append;
		}
	}

	/**
	 * Prepares the procedure once with paramNames.length inputs and two outputs, then calls it for
	 * each copy type, reusing the statement after clearParameters. Inputs are looked up from the
	 * copy type's toParamMap in paramNames order. Output one is an integer status and output two a
	 * message; a negative status rolls back and throws.
	 */
	private void processDeepCopyProcedure(List<CopyType> copyTypes, Session session, String procedure,
			String[] paramNames) {

		CallableStatement callableStatement = null;
		Connection conn = null;
		try {
			conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, paramNames.length + 2);
			for (CopyType copyType : copyTypes) {
				LOG.info("---------------Deep Copy for Time Range Start = " + copyType.getDestStartDate() + " End ="
						+ copyType.getDestEndDate());
				Map<String, Object> paramMap = copyType.toParamMap();
				List<Object> params = new ArrayList<Object>();
				for (String name : paramNames) {
					params.add(paramMap.get(name));
				}

				HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);

				callableStatement.registerOutParameter(paramNames.length + 1, Types.INTEGER);
				callableStatement.registerOutParameter(paramNames.length + 2, Types.VARCHAR);
				callableStatement.executeUpdate();

				int result = callableStatement.getInt(paramNames.length + 1);
				String error = callableStatement.getString(paramNames.length + 2);

				if (result < 0) {
					session.getTransaction().rollback();
					LOG.error("processDeepCopyProcedure failed :" + procedure + "\n" + copyType.toString() + "\n"
							+ error);
					throw new DataSetProcessException("processDeepCopy failed:[" + procedure + "]\n: " + error);
				}

				callableStatement.clearParameters();
			}
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("processDeepCopyProcedure failed :" + procedure, e);
			throw new DataSetProcessException("processDeepCopyProcedure failed:" + procedure);
		} finally {
			try {
				callableStatement.close();
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Delete the standard data item values, budget parameter values and service line values of the data set within
	 * the given start and end month, restricted to the given entities when there are any.
	 */
	private void purgeItemValues(FinancialSet dataSet, Date startPeriodValue, Date endPeriodValue, Session session,
			List<DimensionInterface> entities) {
		Long dataTypeId = dataSet.getType().getObjectId();
		Long dataSetId = ((BaseObject) dataSet).getObjectId();
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		String workSql = null;
		Connection conn = null;

		LOG.info(" Start Period Value for Delete Range is  " + startPeriodValue);
		LOG.info(" End Period Value for Delete Range is  " + endPeriodValue);

		try {
			conn = session.connection();

			// Each list holds the leading binds, in placeholder order, for its statements. The
			// value tables take type, start, end; JDBC_DEL_PARAM_VALUES takes start, end, data set
			// id; the service-line statements take only the data set id. Entity ids follow these
			// binds.
			List<Object> params1 = null; // for delete standard values
			List<Object> params2 = null; // for delte budget parameter values
			List<Object> params3 = null; // for delete service line values
			boolean hasEntityCondition = false;
			if (entities != null && !entities.isEmpty()) {
				params1 = new ArrayList<Object>();
				params1.add(dataTypeId);
				params1.add(new java.sql.Date(startPeriodValue.getTime()));
				params1.add(new java.sql.Date(endPeriodValue.getTime()));

				params2 = new ArrayList<Object>();
				params2.add(new java.sql.Date(startPeriodValue.getTime()));
				params2.add(new java.sql.Date(endPeriodValue.getTime()));
				params2.add(dataSetId);

				params3 = new ArrayList<Object>();
				params3.add(dataSetId);
				hasEntityCondition = true;
			}

			// On the statistic, staffing and employee value tables only rows with time_increment 2
			// are deleted; the other tables lose every row of the type in range.
			for (String table : DB_TABLE_PARAM_VALUE_DEL) {
				sb = new StringBuffer();
				if ("STATISTIC_DATA_ITEM_VALUE".equalsIgnoreCase(table)
						|| "STAFFING_HOURS_DATA_ITEM_VALUE".equalsIgnoreCase(table)
						|| "STAFF_EXPENSE_DATA_ITEM_VALUE".equalsIgnoreCase(table)
						|| "EMP_HOURS_ITEM_VALUE".equalsIgnoreCase(table)
						|| "EMP_EXPENSE_ITEM_VALUE".equalsIgnoreCase(table)) {
					sb.append(JDBC_DEL_PREFIX).append(table).append(JDBC_DEL_PERIOD_WHERE_TIME_INCR);
				} else {
					sb.append(JDBC_DEL_PREFIX).append(table).append(JDBC_DEL_PERIOD_WHERE);
				}

				// workSql tracks the statement in progress, so a failure can be logged with it.
				workSql = sb.toString();
				if (hasEntityCondition) {
					processEntityCondition(entities, sb.toString(), params1, conn, JDBC_ENTITY_CONDITION, true);
				} else {
					LOG.info("SQL is " + sb.toString());
					preparedStatement = conn.prepareStatement(sb.toString());
					preparedStatement.setLong(1, dataTypeId);
					preparedStatement.setDate(2, new java.sql.Date(startPeriodValue.getTime()));
					preparedStatement.setDate(3, new java.sql.Date(endPeriodValue.getTime()));
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

			// budget parameter values
			for (String qry : JDBC_DEL_PARAM_VALUES) {
				workSql = qry;
				if (hasEntityCondition) {
					// The entity filter goes inside the subquery on the parent item table, not
					// after the outer where.
					processEntityCondition(entities, qry, params2, conn, JDBC_ENTITY_CONDITION, false);
				} else {
					LOG.info("SQL is " + qry);
					preparedStatement = conn.prepareStatement(qry);
					preparedStatement.setDate(1, new java.sql.Date(startPeriodValue.getTime()));
					preparedStatement.setDate(2, new java.sql.Date(endPeriodValue.getTime()));
					preparedStatement.setLong(3, dataSetId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

			// Clean up SVC LINE
			for (String qry : JDBC_SVC_LINE_DIRECT) {
				workSql = qry;
				if (hasEntityCondition) {
					processEntityCondition(entities, qry, params3, conn, JDBC_ENTITY_CONDITION, true);
				} else {
					LOG.info("SQL is " + qry);
					preparedStatement = conn.prepareStatement(qry);
					preparedStatement.setLong(1, dataSetId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

			for (String qry : JDBC_SVC_LINE_NOTDIRECT) {
				workSql = qry;
				LOG.info("------------------<>" + qry);

				if (hasEntityCondition) {
					processEntityCondition(entities, qry, params3, conn, JDBC_ENTITY_CONDITION, false);
				} else {
					LOG.info("SQL is " + qry);
					preparedStatement = conn.prepareStatement(qry);
					preparedStatement.setLong(1, dataSetId);
					preparedStatement.executeUpdate();
					preparedStatement.close();
				}
			}

		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:" + workSql, e);
			throw new DataSetProcessException("purgeItemValues failed:" + dataSet.getDescription());
		} finally {
			try {
				preparedStatement.close();

				if (conn != null) {
					conn.close();
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Delete the data item values and the per-entity budget parameter values of the data set within the given start
	 * and end month for each of the given entities.
	 */
	private void purgeItemValuesForBudgetProcess(FinancialSet dataSet, Date startPeriodValue, Date endPeriodValue,
			Session session,
			List<DimensionInterface> entities) {
		Long dataTypeId = dataSet.getType().getObjectId();
		Long dataSetId = ((BaseObject) dataSet).getObjectId();
		PreparedStatement preparedStatement = null;
		String workSql = null;
		Connection conn = null;

		try {
			conn = session.connection();

			boolean hasEntityCondition = false;
			// Entities are required here. Every statement below is batched once per entity, with
			// that entity's id as bind 2.
			if (entities == null || entities.isEmpty()) {
				LOG.error("purgeItemValuesForBudgetProcess Error: No entity specified.");
				throw new DataSetProcessException("purgeItemValuesForBudgetProcess Error: No entity specified.");
			} else {
				hasEntityCondition = true;
			}

			// One prepared statement per SQL text, rebound and added to the batch for each entity;
			// three entities give three batched executions of each statement.
			for (String qry : JDBC_DEL_PARAM_VALUES_BP_BY_DATATYPE) {
				preparedStatement = conn.prepareStatement(qry);
				workSql = qry;
				LOG.info("processDelete4BP: data Type: " + dataTypeId + "--\n" + qry);
				if (hasEntityCondition) {
					for (DimensionInterface entity : entities) {
						preparedStatement.setLong(1, dataTypeId);
						preparedStatement.setLong(2, ((BaseObject) entity).getObjectId());
						preparedStatement.setDate(3, new java.sql.Date(startPeriodValue.getTime()));
						preparedStatement.setDate(4, new java.sql.Date(endPeriodValue.getTime()));
						preparedStatement.addBatch();
					}
					preparedStatement.executeBatch();
					preparedStatement.close();
				}
			}
			for (String qry : JDBC_DEL_PARAM_VALUES_BP_BY_DATATYPE_TIME_INCR) {
				preparedStatement = conn.prepareStatement(qry);
				workSql = qry;
				LOG.info("processDelete4BP: data Type: " + dataTypeId + "--\n" + qry);
				if (hasEntityCondition) {
					for (DimensionInterface entity : entities) {
						preparedStatement.setLong(1, dataTypeId);
						preparedStatement.setLong(2, ((BaseObject) entity).getObjectId());
						preparedStatement.setDate(3, new java.sql.Date(startPeriodValue.getTime()));
						preparedStatement.setDate(4, new java.sql.Date(endPeriodValue.getTime()));
						preparedStatement.setLong(5, MeasureUnit.MONTH.getId());
						preparedStatement.addBatch();
					}
					preparedStatement.executeBatch();
					preparedStatement.close();
				}
			}

			for (String qry : JDBC_DEL_PARAM_VALUES_BP_BY_DATASET) {
				workSql = qry;
				LOG.info("processDelete4BP:  data set: " + dataSetId + "--\n" + qry);
				preparedStatement = conn.prepareStatement(qry);
				if (hasEntityCondition) {
					for (DimensionInterface entity : entities) {
						preparedStatement.setLong(1, dataSetId);
						preparedStatement.setLong(2, ((BaseObject) entity).getObjectId());
						preparedStatement.setDate(3, new java.sql.Date(startPeriodValue.getTime()));
						preparedStatement.setDate(4, new java.sql.Date(endPeriodValue.getTime()));
						preparedStatement.addBatch();
					}
					preparedStatement.executeBatch();
					preparedStatement.close();
				}
			}
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:" + workSql, e);
			throw new DataSetProcessException("purgeItemValuesForBudgetProcess failed:" + dataSet.getDescription());
		} finally {
			try {
				preparedStatement.close();

				if (conn != null) {
					conn.close();
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Non-budget data sets only lose item values. Budget scenarios also lose parameters, so their
	 * forecast and spread ids are collected first: those ids are read from the parameter rows that
	 * purgeParameters deletes, and purgeBudgetParams then deletes by them. When deleteContentsOnly
	 * is false, the session is flushed and the data_set row is removed last.
	 */
	private void processDeleteDataSet(FinancialSet dataSet, Date startPeriodValue, Date endPeriodValue,
			boolean deleteContentsOnly, Session session, List<DimensionInterface> entities) {
		if (!isBudgetType(dataSet)) {
			purgeItemValues(dataSet, startPeriodValue, endPeriodValue, session, entities);
		} else {
			// budget type,delete the budget parameters
			Map<String, Set<Long>> idMap = collectBudgetParameterIds(dataSet, session, entities);
			// first, delete the data Item values
			purgeItemValues(dataSet, startPeriodValue, endPeriodValue, session, entities);
			// then delete parameters matching the dataSet
			purgeParameters(dataSet, session, entities);
			// finally, delete all forecast and spread items for the parameters above
			purgeBudgetParams(idMap, session);
		}

		if (!deleteContentsOnly) {
			session.flush(); // sync DB with session object.
			purgeDataSet(dataSet, session);
		}
	}

	/**
	 * Budget-process version: only the per-entity item and parameter value deletes run, while
	 * parameter rows and documentation stay.
	 */
	private void processDeleteDataSetForBudgetProcess(FinancialSet dataSet, Date startPeriodValue, Date endPeriodValue,
			boolean deleteContentsOnly, Session session, List<DimensionInterface> entities) {

		LOG.info("Clean writable dataset: " + ((BaseObject) dataSet).getObjectId());
		LOG.info(" BP Delete  Start Date " + startPeriodValue);
		LOG.info(" BP Delete  End Date " + endPeriodValue);

		purgeItemValuesForBudgetProcess(dataSet, startPeriodValue, endPeriodValue, session, entities);

		if (!deleteContentsOnly) {
			purgeDataSet(dataSet, session);
		}
	}

	/**
	 * Appends an entity_id IN clause for the entity ids and runs the statement once. currentParams
	 * are bound first and entity ids from the next position on; with type id, start and end as
	 * currentParams, entity ids start at 4. Only Long and java.sql.Date values are bound, each
	 * taking the next position.
	 */
	private void processEntityCondition(List<DimensionInterface> entities, String query,
			List<Object> currentParams, Connection conn, String enitityCondition, boolean directAppend)
			throws SQLException {
		Set<Long> entitiIds = getObjectIdSet(entities);
		PreparedStatement preparedStatement = null;
		StringBuffer sb = new StringBuffer(query);
		try {
			// Built from the bare column name, so inside a subquery it resolves against the
			// subquery's table.
			String entityStatement = " entity_id IN  (?) ";
			//Entity Bind Variable - Starts at currentParameter size + 1
			LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
			long nextIndex = currentParams.size() + 1;
			StringBuffer retStrEnt = new StringBuffer();
			HibernateQueryUtil.splitParamsForJDBC(entitiIds, entityStatement, retStrEnt, parameterMapForEntity,
					nextIndex);
			if (directAppend) {
				sb.append(" and ");
				sb.append(retStrEnt);
			} else {
				// When not appending directly, the last ')' is removed and the clause is inserted
				// before a new one. The query must therefore end with a subquery's closing
				// parenthesis.
				int pos = StringUtils.lastIndexOf(sb.toString(), ")");
				sb.deleteCharAt(pos);
				sb.append(" and ");
				sb.append(retStrEnt);
				sb.append(" ) ");
			}
			LOG.info(" SQL with Entity ids = " + sb.toString());
			preparedStatement = conn.prepareStatement(sb.toString());
			int currentParamCount = 1;
			for (Object param : currentParams) {
				if (param instanceof Long) {
					preparedStatement.setLong(currentParamCount++, (Long) param);
					LOG.info(" Long Value is " + (Long) param);
				}
				if (param instanceof java.sql.Date) {
					LOG.info("Date is " + (java.sql.Date) param);
					preparedStatement.setDate(currentParamCount++, (java.sql.Date) param);
				}
			}
			//Set Values for Entity
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				preparedStatement.setLong(((Long) bindIndexKey).intValue(), parameterMapForEntity.get(bindIndexKey).longValue());
			}
			//Execute Update for Entity
			preparedStatement.executeUpdate();
			preparedStatement.close();
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Appends entity and department IN clauses to the caller's buffer and runs it once. The base
	 * query binds destination type, start and end at 1 to 3, and entity ids follow from 4.
	 * Department ids start at the index splitParamsForJDBC returns after the entities, so two
	 * entities and three departments use 4–5 and 6–8.
	 */
	private void deleteExistingForPublish(Long destDataTypeId, java.sql.Date startDate, java.sql.Date endDate,
			List<DimensionInterface> entities, List<DimensionInterface> departments,
			Session session, StringBuffer query) {
		PreparedStatement ps = null;
		Connection conn = null;
		try {
			conn = session.connection();
			String entityStatement = " entity_id IN  (?) ";
			String deptLeafStatement = " department_id IN  (?) ";
			//Bind Variables and Values Map
			LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
			LinkedHashMap<Long, Long> parameterMapForDepartment = new LinkedHashMap<Long, Long>();
			long nextIndex = 4;

			//Entity Bind Variable - Starts at currentParameter size + 1
			StringBuffer retStrEnt = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt,
					parameterMapForEntity, nextIndex);

			//Department Bind Variables - Starts at after the last Entity Bind Variables starting point
			StringBuffer retStrDepLeaf = new StringBuffer();
			HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departments), deptLeafStatement, retStrDepLeaf,
					parameterMapForDepartment, nextIndex);

			query.append(" and ");
			query.append(retStrEnt);
			query.append(" and ");
			query.append(retStrDepLeaf);
			LOG.info(" delete Statement for Publish : " + query.toString());
			ps = conn.prepareStatement(query.toString());
			ps.setLong(1, destDataTypeId);
			ps.setDate(2, startDate);
			ps.setDate(3, endDate);
			//Set Values for Entity
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong(((Long) bindIndexKey).intValue(), parameterMapForEntity.get(bindIndexKey).longValue());
			}
			//Set Values for Department
			for (long bindIndexKey : parameterMapForDepartment.keySet()) {
				ps.setLong(((Long) bindIndexKey).intValue(), parameterMapForDepartment.get(bindIndexKey).longValue());
			}
			//Execute Update for Statement
			ps.execute();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error(" delete Statement for Publish failed :" + query, e);
			throw new DataSetProcessException(" delete Statement for Publish failed :" + query);
		} finally {
			try {
				ps.close();
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same as deleteExistingForPublish, except the base insert binds destination type, source
	 * type, start and end at 1 to 4, so entity ids start at 5. The IN clauses land at the end of
	 * the select's where clause.
	 */
	private void insertNewForPublish(Long sourceDataTypeId, Long destDataTypeId, java.sql.Date startDate,
			java.sql.Date endDate, List<DimensionInterface> entities, List<DimensionInterface> departments,
			Session session, StringBuffer query) {
		PreparedStatement ps = null;
		Connection conn = null;
		try {
			conn = session.connection();
			String entityStatement = " entity_id IN  (?) ";
			String deptLeafStatement = " department_id IN  (?) ";
			//Bind Variables and Values Map
			LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
			LinkedHashMap<Long, Long> parameterMapForDepartment = new LinkedHashMap<Long, Long>();
			long nextIndex = 5;

			//Entity Bind Variable - Starts at currentParameter size + 1
			StringBuffer retStrEnt = new StringBuffer();
			nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt,
					parameterMapForEntity, nextIndex);

			//Department Bind Variables - Starts at after the last Entity Bind Variables starting point
			StringBuffer retStrDepLeaf = new StringBuffer();
			HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(departments), deptLeafStatement, retStrDepLeaf,
					parameterMapForDepartment, nextIndex);

			query.append(" and ");
			query.append(retStrEnt);
			query.append(" and ");
			query.append(retStrDepLeaf);
			LOG.info(" Insert Statement for Publish : " + query.toString());
			ps = conn.prepareStatement(query.toString());
			ps.setLong(1, destDataTypeId);
			ps.setLong(2, sourceDataTypeId);
			ps.setDate(3, startDate);
			ps.setDate(4, endDate);
			//Set Values for Entity
			for (long bindIndexKey : parameterMapForEntity.keySet()) {
				ps.setLong(((Long) bindIndexKey).intValue(), parameterMapForEntity.get(bindIndexKey).longValue());
			}
			//Set Values for Department
			for (long bindIndexKey : parameterMapForDepartment.keySet()) {
				ps.setLong(((Long) bindIndexKey).intValue(), parameterMapForDepartment.get(bindIndexKey).longValue());
			}
			//Execute Update for Statement
			ps.execute();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error(" Insert Statement for Publish failed :" + query, e);
			throw new DataSetProcessException(" Insert Statement for Publish failed :" + query);

		} finally {
			try {
				ps.close();
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Runs the select once per chunk of entity ids, joining the condition with combineCondition.
	 * Each run binds currentParams and then the chunk's ids, and adds the forecast and spread ids
	 * it finds to the two sets.
	 */
	private void processEntityConditionForCollectId(List<DimensionInterface> entities, String query,
			List<Object> currentParams, Connection conn, String enitityCondition, boolean directAppend,
			Set<Long> resultIds1, Set<Long> resultIds2) throws SQLException {
		List<String> instatements1 = new ArrayList<String>();
		Set<Long> entitiIds = getObjectIdSet(entities);
		PreparedStatement preparedStatement = null;
		ResultSet rs = null;
		try {
			Map<String, List<Long>> entitiParams = HibernateQueryUtil.splitParamsForJDBC(entitiIds, instatements1);

			for (int i = 0; i < instatements1.size(); i++) {
				String qry = Utility.replaceAll(enitityCondition, "?", instatements1.get(i));
				String runQry = combineCondition(query, qry, directAppend);
				LOG.info("Process Query for entity condition: " + runQry);
				preparedStatement = conn.prepareStatement(runQry);
				int currentParamCount = 1;
				for (Object param : currentParams) {
					HibernateQueryUtil.setParamForPreparedStatement(preparedStatement, currentParamCount++, param);
				}

				List<Long> params = entitiParams.get(String.valueOf(i));
				// entity ids are bound right after the current parameters
				for (Long id : params) {
					preparedStatement.setLong(currentParamCount++, id);
				}
				rs = preparedStatement.executeQuery();
				collectIdsFromResultSet(rs, resultIds1, resultIds2);
				preparedStatement.close();
			}
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {

			}
			try {
				rs.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Prepares the statement once and adds one batch entry for each entity and department pair,
	 * rebinding every placeholder from paramMap in the order params gives. The whole batch
	 * executes once. timeIncrement is always MeasureUnit.MONTH's id.
	 */
	private void processBatchQuery(Long sourceDataTypeId, Long destDataSetTypeId, Date startDate, Date endDate,
			List<DimensionInterface> entities, List<DimensionInterface> departments, Session session, String query,
			String[] params) {
		PreparedStatement preparedStatement = null;
		Connection conn = null;
		try {
			conn = session.connection();
			preparedStatement = conn.prepareStatement(query);
			LOG.info("processBatchQuery:" + query);
			Map<String, Object> paramMap = new HashMap<String, Object>(params.length);
			paramMap.put("sourceDataSetTypeId", sourceDataTypeId);
			paramMap.put("destDataSetTypeId", destDataSetTypeId);
			paramMap.put("startDate", startDate);
			paramMap.put("endDate", endDate);
			paramMap.put("timeIncrement", MeasureUnit.MONTH.getId());
			// Only entity and department change from pair to pair; the other map entries stay
			// fixed for the whole batch.
			for (DimensionInterface entity : entities) {
				paramMap.put("entity", ((BaseObject) entity).getObjectId());
				for (DimensionInterface dept : departments) {
					paramMap.put("department", ((BaseObject) dept).getObjectId());
					for (int i = 0; i < params.length; i++) {
						LOG.info("paramName:" + params[i] + "==>" + paramMap.get(params[i]));
						HibernateQueryUtil.setParamForPreparedStatement(preparedStatement, i + 1,
								paramMap.get(params[i]));
					}
					preparedStatement.addBatch();
				}
			}
			preparedStatement.executeBatch();
			preparedStatement.clearBatch();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("processBatchQuery failed :" + query, e);
			throw new DataSetProcessException("processBatchQuery failed:" + query);
		} finally {
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}

				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Inner class to present the copy type.
	 */
	private final class CopyType {
		/**
		 * Passed to the procedures as the COPY_TYPE input through toParamMap.
		 */
		public static final int EXACTLY = 1;
		public static final int OVERLAP = 2;
		public static final int MONTHDIFFERENCE = 3;
		public static final int BUDGET_PROCESS = 4;
		/**
		 * Cleared only in the MONTHDIFFERENCE case with changeYear, when the computed destination
		 * start falls after the destination end.
		 */
		private boolean isValid = true;
		private Date srcStartDate;
		private Date srcEndDate;
		private Date destStartDate;
		private Date destEndDate;
		private int type;
		private Long srcDataSetId;
		private Long destDataSetId;
		/**
		 * Ids of the entities to copy. toParamMap joins them with commas, or passes an empty
		 * string when they are null or empty.
		 */
		private Set<Long> entityIds;

		/**
		 * Delegates with changeYear false.
		 */
		private CopyType(PersistentBudget srcDataSet, PersistentBudget destDataSet, int type) {
			this(srcDataSet, destDataSet, type, false);
		}

		/**
		 * Fills the four dates according to type. EXACTLY copies each set's own months. OVERLAP
		 * copies from the destination's start month through the source's end month on both sides.
		 * MONTHDIFFERENCE copies the source's last month into the destination from the following
		 * month through the destination's end. BUDGET_PROCESS sets no dates here; the caller
		 * supplies them.
		 */
		private CopyType(PersistentBudget srcDataSet, PersistentBudget destDataSet, int type, boolean changeYear) {
			setSrcDataSetId(srcDataSet.getObjectId());
			setDestDataSetId(destDataSet.getObjectId());
			setType(type);

			switch (type) {
			case EXACTLY:
				setSrcStartDate(DateUtil.convertMonthDate(srcDataSet.getStartPeriodValue()));
				setSrcEndDate(DateUtil.convertMonthDate(srcDataSet.getEndPeriodValue()));
				setDestStartDate(DateUtil.convertMonthDate(destDataSet.getStartPeriodValue()));
				setDestEndDate(DateUtil.convertMonthDate(destDataSet.getEndPeriodValue()));
				break;

			case OVERLAP:
				if (!changeYear) {
					setSrcStartDate(DateUtil.convertMonthDate(destDataSet.getStartPeriodValue()));
					setSrcEndDate(DateUtil.convertMonthDate(srcDataSet.getEndPeriodValue()));

					setDestStartDate(DateUtil.convertMonthDate(destDataSet.getStartPeriodValue()));
					setDestEndDate(DateUtil.convertMonthDate(srcDataSet.getEndPeriodValue()));
				} else {
					// With changeYear, the source start takes the destination's start month in a
					// year chosen by comparing months, and the destination end is the source end
					// month moved into the destination's year. A January–December source and a
					// destination starting that July give a source range of July to December and a
					// destination end of 1 December of that year.
					Calendar srcStartCal = Utility.convertCalendar(srcDataSet.getStartPeriodValue());
					Calendar srcEndCal = Utility.convertCalendar(srcDataSet.getEndPeriodValue());
					Calendar destStartCal = Utility.convertCalendar(destDataSet.getStartPeriodValue());
					Calendar destEndCal = Utility.convertCalendar(destDataSet.getEndPeriodValue());

					int srcStartYear = srcEndCal.get(Calendar.YEAR);
					if ((destStartCal.get(Calendar.MONTH) - srcStartCal.get(Calendar.MONTH)) >= 0) {
						srcStartYear = srcStartCal.get(Calendar.YEAR);
					}

					srcStartCal.set(Calendar.YEAR, srcStartYear);
					srcStartCal.set(Calendar.MONTH, destStartCal.get(Calendar.MONTH));
					setSrcStartDate(srcStartCal.getTime());
					setSrcEndDate(srcDataSet.getEndPeriodValue());

					int destEndYear = destStartCal.get(Calendar.YEAR);
					if ((destEndCal.get(Calendar.MONTH) - srcEndCal.get(Calendar.MONTH)) >= 0) {
						destEndYear = destEndCal.get(Calendar.YEAR);
					}

					destEndCal.set(Calendar.YEAR, destEndYear);
					destEndCal.add(Calendar.MONTH, 1);
					setDestStartDate(DateUtil.convertMonthDate(destDataSet.getStartPeriodValue()));
					srcEndCal.set(Calendar.YEAR, destEndYear);
					srcEndCal.set(Calendar.DAY_OF_MONTH, 1);

					setDestEndDate(srcEndCal.getTime());
				}

				break;
			case MONTHDIFFERENCE:
				// cal starts at midnight on the first of the source's end month. Without
				// changeYear the destination begins one month later and runs to the destination
				// end.
				Calendar cal = new GregorianCalendar();
				Calendar srcEndCal = Utility.convertCalendar(srcDataSet.getEndPeriodValue());
				cal.set(srcEndCal.get(Calendar.YEAR), srcEndCal.get(Calendar.MONTH), 1, 0, 0, 0);

				setSrcStartDate(cal.getTime());
				setSrcEndDate(DateUtil.convertMonthDate(srcDataSet.getEndPeriodValue()));

				if (!changeYear) {
					cal.add(Calendar.MONTH, 1);
					setDestStartDate(cal.getTime());
					setDestEndDate(DateUtil.convertMonthDate(destDataSet.getEndPeriodValue()));
				} else {
					Calendar destStartCal = Utility.convertCalendar(destDataSet.getStartPeriodValue());
					Calendar destEndCal = Utility.convertCalendar(destDataSet.getEndPeriodValue());

					int destStartYear = destStartCal.get(Calendar.YEAR);
					if ((destEndCal.get(Calendar.MONTH) - srcEndCal.get(Calendar.MONTH)) >= 0) {
						destStartYear = destEndCal.get(Calendar.YEAR);
					}

					// If the computed start lies after the destination end, isValid is cleared and
					// the destination dates stay unset.
					cal = Utility.convertCalendar(destDataSet.getEndPeriodValue());
					cal.set(Calendar.YEAR, destStartYear);
					cal.add(Calendar.MONTH, 1);
					cal.set(Calendar.DAY_OF_MONTH, 1);
					if (cal.after(destEndCal)) {
						isValid = false;
						break;
					}
					setDestStartDate(cal.getTime());
					setDestEndDate(DateUtil.convertMonthDate(destDataSet.getEndPeriodValue()));
				}

				break;
			}
		}

		public int getType() {
			return type;
		}

		public Date getSrcStartDate() {
			return srcStartDate;
		}

		public Date getSrcEndDate() {
			return srcEndDate;
		}

		public Date getDestStartDate() {
			return destStartDate;
		}

		public Date getDestEndDate() {
			return destEndDate;
		}

		public Long getSrcDataSetId() {
			return srcDataSetId;
		}

		public Long getDestDataSetId() {
			return destDataSetId;
		}

		public Set<Long> getEntityIds() {
			return entityIds;
		}

		public boolean isValid() {
			return isValid;
		}

		/**
		 * Builds the named inputs of the deep-copy procedures. All four dates must be set, since
		 * each is converted to java.sql.Date. ENTITY_IDS is the comma-joined id string, or an
		 * empty string when there are no ids.
		 */
		public Map<String, Object> toParamMap() {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put(DEEPCOPY_PROC_PARAMS[0], getSrcDataSetId());
			paramMap.put(DEEPCOPY_PROC_PARAMS[1], getDestDataSetId());
			paramMap.put(DEEPCOPY_PROC_PARAMS[3], new java.sql.Date(getSrcStartDate().getTime()));
			paramMap.put(DEEPCOPY_PROC_PARAMS[4], new java.sql.Date(getSrcEndDate().getTime()));
			paramMap.put(DEEPCOPY_PROC_PARAMS[5], new java.sql.Date(getDestStartDate().getTime()));
			paramMap.put(DEEPCOPY_PROC_PARAMS[6], new java.sql.Date(getDestEndDate().getTime()));
			paramMap.put(DEEPCOPY_PROC_PARAMS[8], SecurityManager.getInstance().getUsername());

			if (getEntityIds() != null && !getEntityIds().isEmpty()) {
				String entityStr = Utility.formatCollectionToString(getEntityIds(), ",");
				LOG.info("Entity string:" + entityStr);
				paramMap.put(DEEPCOPY_PROC_PARAMS[2], entityStr.trim());
			} else {
				paramMap.put(DEEPCOPY_PROC_PARAMS[2], "");
			}

			paramMap.put(DEEPCOPY_PROC_PARAMS[7], getType());
			return paramMap;
		}

		public void setEntityIds(Set<Long> entityIds) {
			this.entityIds = entityIds;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setSrcStartDate(Date srcStartDate) {
			this.srcStartDate = srcStartDate;
		}

		public void setSrcEndDate(Date srcEndDate) {
			this.srcEndDate = srcEndDate;
		}

		public void setDestStartDate(Date destStartDate) {
			this.destStartDate = destStartDate;
		}

		public void setDestEndDate(Date destEndDate) {
			this.destEndDate = destEndDate;
		}

		/**
		 * Takes a primitive long, so a null object id passed by the constructor fails on unboxing.
		 */
		public void setSrcDataSetId(long srcDataSetId) {
			this.srcDataSetId = srcDataSetId;
		}

		public void setDestDataSetId(long destDataSetId) {
			this.destDataSetId = destDataSetId;
		}

	}

	@Override
	public List<FinancialSet> getDataSetByDataType(final Long dataTypeId) {
		// Selects data sets by the id of their type, fetching the type with them.
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dt ");
				sb.append(" where dt.objectId = :dataTypeId ");
				Query query = session.createQuery(sb.toString());
				query.setLong("dataTypeId", dataTypeId);
				return query.list();
			}

		});
	}

	/**
	 * Accepts only PAYROLL_HRS, which reads staffing hours values, or PAYROLL_DOLLARS, which reads
	 * staff expense values.
	 */
	@Override
	public Map<FinancialSet, DataType> getDataSetsInTimePeriodWithPayPeriodData(final Date startMonth,
			final Date endMonth, final FinancialSetType dataSetType) {

		if (FinancialSetType.PAYROLL_HRS != dataSetType && FinancialSetType.PAYROLL_DOLLARS != dataSetType) {
			throw new IllegalArgumentException("Valid Enums are PAYROLL_HRS and PAYROLL_DOLALRS ");
		}

		List<FinancialSet> dataSets = getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				String staffTableName = null;
				if (FinancialSetType.PAYROLL_HRS == dataSetType) {
					staffTableName = "staffing_hours_data_item_value";
				} else {
					staffTableName = "staff_expense_data_item_value";
				}

				// Native SQL finds data sets whose type has rows in the chosen table within the
				// month range, with time_increment other than 2 and type data_category 0. The ids
				// come back as BigDecimal and are converted to Long.
				StringBuffer sb = new StringBuffer();
				sb.append(" select objectid from data_set where data_type_id IN ");
				sb.append(" ( ");
				sb.append(" select distinct data_type_id  from ");
				sb.append(staffTableName);
				sb.append(" shdiv ");
				sb.append(" , data_type dt ");
				sb.append(" where shdiv.time_increment !=2  and dt.objectid = shdiv.data_type_id ");
				sb.append(" and dt.data_category = 0 and shdiv.period_value ");
				sb.append(" between :startMonth and :endMonth ");
				sb.append(" ) ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				query.setDate("startMonth", startMonth);
				query.setDate("endMonth", endMonth);

				List<BigDecimal> dataSetIds = query.list();
				List<Long> longIdsList = new ArrayList<Long>();
				for (BigDecimal val : dataSetIds) {
					longIdsList.add(Long.valueOf(val.longValue()));
				}
				// Returning early here avoids binding an empty IN list.
				if (longIdsList.isEmpty()) {
					return new ArrayList<FinancialSet>();
				}

				sb = new StringBuffer();
				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type  ");
				sb.append(" where pb.objectId IN (:objectIds) ");
				Query query1 = session.createQuery(sb.toString());
				query1.setParameterList("objectIds", longIdsList);
				return query1.list();
			}
		});
		// Each data set maps to its own type, which the join fetch has loaded.
		Map<FinancialSet, DataType> dataSetMap = new HashMap<FinancialSet, DataType>();
		for (FinancialSet fs : dataSets) {
			dataSetMap.put(fs, fs.getType());
		}
		return dataSetMap;
	}

	/**
	 * Passes seven inputs to the flex-calc statistic copy procedure: source and destination ids,
	 * entity and department ids each joined with commas, the copy start and end dates, and the
	 * user name. It runs on the session from getSession and opens no transaction of its own.
	 */
	@Override
	public void deepCopyVolumeDataForFlexCalc(Long sourceDataSetId, Long destinationDataSetId, List<Long> entityIds,
			List<Long> departmentIds, Date copyStartDate, Date copyEndDate, String applicationUserName) {
		try {
			String procedure = "DATA_SET_UTILS.deep_copy_stat_data_flex_calc";
			List<Object> params = new ArrayList<Object>();
			params.add(sourceDataSetId);
			params.add(destinationDataSetId);
			params.add(StringUtils.join(entityIds.iterator(), ","));
			params.add(StringUtils.join(departmentIds.iterator(), ","));
			params.add(new java.sql.Date(copyStartDate.getTime()));
			params.add(new java.sql.Date(copyEndDate.getTime()));
			params.add(applicationUserName);
			processFlexVolumeCopyProcedure(procedure, params);
		} catch (HibernateException e) {
			LOG.error(" Deep Copy Volume for Flex Calc Failed:", e);
			throw new DataSetProcessException(" Error in Copying Volume from data set:" + sourceDataSetId + "\n"
					+ " to Data Set :" + destinationDataSetId, e);
		}
	}

	/**
	 * On a negative status or a SQL failure this throws without rolling back, leaving the
	 * transaction to the caller, unlike the other procedure helpers.
	 */
	private void processFlexVolumeCopyProcedure(String procedure, List<Object> params) {

		CallableStatement callableStatement = null;
		Session session = getSession();
		Connection conn = null;
		try {
			conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 2);
			LOG.info("---------------Flex Volume Copy STart --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(params.size() + 1, Types.INTEGER);
			callableStatement.registerOutParameter(params.size() + 2, Types.VARCHAR);
			callableStatement.executeUpdate();

			int result = callableStatement.getInt(params.size() + 1);
			String error = callableStatement.getString(params.size() + 2);
			LOG.info("---------------Flex Volume Copy End --------------------------");
			if (result < 0) {
				LOG.error("processFlexVolumeCopyProcedure failed :" + procedure + "\n" + error);
				throw new DataSetProcessException("processFlexVolumeCopyProcedure failed:[" + procedure + "]\n: "
						+ error);
			}

			callableStatement.clearParameters();
		} catch (SQLException e) {
			LOG.error("processFlexVolumeCopyProcedure failed :" + procedure, e);
			throw new DataSetProcessException("processFlexVolumeCopyProcedure failed:" + procedure);
		} finally {
			try {
				callableStatement.close();
				conn.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Filters by category, then by one parenthesised group that ORs all start-date and end-date
	 * comparisons. andBegin is cleared once the group opens, so end comparisons join the same
	 * group, and orString carries over. One start and one end comparison give " and (<start> or
	 * <end>)". startdate0, enddate0 and so on are bound by iterating the same maps in the order
	 * they were built.
	 */
	@Override
	public List<FinancialSet> getDataSetsByStartOrEndDates(final Set<DataCategoryEnum> dataCategoryEnums,
			final Map<ComparisonOperator, Date> startDateComparisons,
			final Map<ComparisonOperator, Date> endDateComparisons) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();

				sb.append(" from PersistentBudget pb ");
				sb.append(" join fetch pb.type dt ");
				sb.append(" where dt.dataCategory in (:categories) ");
				String andBegin = " and (";
				String andEnd = "";
				String orString = "";
				if (startDateComparisons != null && !startDateComparisons.isEmpty()) {
					int i = 0;
					sb.append(andBegin);
					andBegin = "";
					for (ComparisonOperator co : startDateComparisons.keySet()) {
						sb.append(orString);
						sb.append(co.createHQLExpression("pb.startPeriodValue", ":startdate" + i++));
						orString = " or ";
					}
					andEnd = ")";
				}
				if (endDateComparisons != null && !endDateComparisons.isEmpty()) {
					int i = 0;
					sb.append(andBegin);
					for (ComparisonOperator co : endDateComparisons.keySet()) {
						sb.append(orString);
						sb.append(co.createHQLExpression("pb.endPeriodValue", ":enddate" + i++));
						orString = " or ";
					}
					andEnd = ")";
				}
				sb.append(andEnd);

				Query query = session.createQuery(sb.toString());
				List<Integer> dataCategories = new ArrayList<Integer>();
				for (DataCategoryEnum dataCategoryEnum : dataCategoryEnums) {
					dataCategories.add(dataCategoryEnum.getId());
				}
				query.setParameterList("categories", dataCategories);

				if (startDateComparisons != null && !startDateComparisons.isEmpty()) {
					int i = 0;
					for (ComparisonOperator co : startDateComparisons.keySet()) {
						query.setDate("startdate" + i++, startDateComparisons.get(co));
					}
				}

				if (endDateComparisons != null && !endDateComparisons.isEmpty()) {
					int i = 0;
					for (ComparisonOperator co : endDateComparisons.keySet()) {
						query.setDate("enddate" + i++, endDateComparisons.get(co));
					}
				}

				return query.list();
			}
		});
	}

	/**
	 * Runs every procedure in THRESH_MAP for the baseline in one transaction, in the map's
	 * unspecified key order.
	 */
	@Override
	public void reCalculateBaseLineTotalsForThresholdLineItems(FinancialSet baselineDataSet) {

		Session session = getNewSession();

		try {
			session.beginTransaction();
			processThresholdRecalculateTotals(session, baselineDataSet, new ArrayList<DomainType>(THRESH_MAP.keySet()));
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error(" Threshold Recalculate Total failed:", e);
			throw new DataSetProcessException("Can't recalculate totals for " + baselineDataSet.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The same one-element list, holding the baseline's object id, is passed to each procedure.
	 */
	private void processThresholdRecalculateTotals(Session session, FinancialSet baseLineDataSet,
			List<DomainType> domainTypes) {
		List<Object> params = new ArrayList<Object>();
		params.add(((PersistentBudget) baseLineDataSet).getObjectId());

		for (DomainType dt : domainTypes) {
			processThresholdRecalculateProcedure(session, THRESH_MAP.get(dt), params);
		}
	}

	/**
	 * Calls the procedure with the given inputs and two outputs, an integer status and a message.
	 * A negative status or a SQL failure rolls back the shared transaction and throws.
	 */
	private void processThresholdRecalculateProcedure(Session session, String procedure, List<Object> params) {

		CallableStatement callableStatement = null;

		Connection conn = null;

		try {
			conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size() + 2);
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(params.size() + 1, Types.INTEGER);
			callableStatement.registerOutParameter(params.size() + 2, Types.VARCHAR);
			callableStatement.executeUpdate();

			int result = callableStatement.getInt(params.size() + 1);
			String error = callableStatement.getString(params.size() + 2);

			if (result < 0) {
				session.getTransaction().rollback();
				LOG.error("processThresholdRecalculateProcedure failed :" + procedure + "\n" + error);
				throw new DataSetProcessException("Recalculate Threshold Totals failed:[" + procedure + "]\n: " + error);
			}

			callableStatement.clearParameters();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("processThresholdRecalculateProcedure failed :" + procedure, e);
			throw new DataSetProcessException("processThresholdRecalculateProcedure failed:" + procedure);
		} finally {
			try {
				callableStatement.close();
				conn.close();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Same as the overload above but only for the given domain types, in list order. Each type
	 * must be a key of THRESH_MAP to have a procedure name.
	 */
	@Override
	public void reCalculateBaseLineTotalsForThresholdLineItems(FinancialSet baselineDataSet,
			List<DomainType> domainTypes) {
		Session session = getNewSession();

		try {
			session.beginTransaction();
			processThresholdRecalculateTotals(session, baselineDataSet, domainTypes);
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error(" Threshold Recalculate Total failed:", e);
			throw new DataSetProcessException("Can't recalculate totals for " + baselineDataSet.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Saves the process if it is new and flushes it, then runs the service-line procedures in the
	 * same transaction.
	 */
	@Override
	public void deepCopyBudgetScenarioForServiceLineProcess(ServiceLineProcess serviceLineProcess) {

		FinancialSet sourceDataSet = serviceLineProcess.getCopyFromDataSet();
		Session session = getNewSession();

		try {
			session.beginTransaction();
			if (serviceLineProcess.getObjectId() == null) {
				session.save(serviceLineProcess);
			}
			session.flush();
			processServiceLineCopy(serviceLineProcess, session);
			session.getTransaction().commit();
		} catch (HibernateException e) {
			session.getTransaction().rollback();
			LOG.error("deepCopyBudgetScenarioForServiceLineProcess failed:", e);
			throw new DataSetProcessException("Can't update data set:" + sourceDataSet.getDescription()
					+ "\n for Budget process:" + serviceLineProcess.getDescription(), e);
		} finally {
			try {
				session.close();
			} catch (HibernateException e) {
			}
			// reattach the process to the current session without locking it
			getSession().lock(serviceLineProcess, LockMode.NONE);
		}

	}

	/**
	 * The three SERVICE_LINE_COPY_PROCS procedures run first, then the cost procedure with its
	 * extra assigned-cost-destination input.
	 */
	private void processServiceLineCopy(ServiceLineProcess serviceLineProcess, Session session) {

		for (String procName : SERVICE_LINE_COPY_PROCS) {
			processServiceLineCopyProcedure(serviceLineProcess, session, procName, SERVICE_LINE_COPY_PROC_PARAMS);
		}
		processServiceLineCopyCostProcedure(serviceLineProcess, session, SERVICE_LINE_COPY_COST_PROC_PARAMS);
	}

	/**
	 * Copies from the copy-from data set into the writeable one. The source range runs from the
	 * writeable set's start to one month before the process start month, on the same day; the
	 * destination range is the writeable set's whole period. A process starting in July therefore
	 * copies source months through June. The process needs at least one entity, since its ids are
	 * joined from a set that is null when there are none.
	 */
	private void processServiceLineCopyProcedure(ServiceLineProcess serviceLineProcess, Session session,
			String procedure, String[] paramNames) {

		Calendar excludeStartDate = Utility.convertCalendar(serviceLineProcess.getStartMonth());

		excludeStartDate.add(Calendar.MONTH, -1);
		Date srcEndDate = excludeStartDate.getTime();
		Date srcStartDate = serviceLineProcess.getWriteableDataSet().getStartPeriodValue();
		Date destStartDate = serviceLineProcess.getWriteableDataSet().getStartPeriodValue();
		Date destEndDate = serviceLineProcess.getWriteableDataSet().getEndPeriodValue();
		CallableStatement callableStatement = null;
		Connection conn = null;
		try {
			conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, paramNames.length + 2);
			List<Object> params = new ArrayList<Object>();
			Set<Long> entityIds = getObjectIdSet(serviceLineProcess.getEntities());
			params.add(((PersistentBudget) serviceLineProcess.getCopyFromDataSet()).getObjectId());
			params.add(((PersistentBudget) serviceLineProcess.getWriteableDataSet()).getObjectId());
			params.add(StringUtils.join(entityIds.iterator(), ","));
			params.add(new java.sql.Date(srcStartDate.getTime()));
			params.add(new java.sql.Date(srcEndDate.getTime()));
			params.add(new java.sql.Date(destStartDate.getTime()));
			params.add(new java.sql.Date(destEndDate.getTime()));
			// Passed in the COPY_TYPE position; the value is none of the CopyType constants.
			params.add(Integer.valueOf(5));
			params.add(SecurityManager.getInstance().getUsername());
			LOG.info("---------------Deep Copy for Time Range Start = " + serviceLineProcess.getStartMonth()
					+ " End ="
					+ serviceLineProcess.getEndMonth());
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(paramNames.length + 1, Types.INTEGER);
			callableStatement.registerOutParameter(paramNames.length + 2, Types.VARCHAR);
			callableStatement.executeUpdate();
			int result = callableStatement.getInt(paramNames.length + 1);
			String error = callableStatement.getString(paramNames.length + 2);
			if (result < 0) {
				session.getTransaction().rollback();
				LOG.error("processDeepCopyProcedure failed :" + procedure + "\n"
						+ serviceLineProcess.getDescription() + "\n" + error);
				throw new DataSetProcessException("processDeepCopy failed:[" + procedure + "]\n: " + error);
			}
			callableStatement.clearParameters();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("processServiceLineCopyProcedure failed :" + procedure, e);
			throw new DataSetProcessException("processDeepCopyProcedure failed:" + procedure);
		} finally {
			try {
				callableStatement.close();
				conn.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Same ranges and inputs as processServiceLineCopyProcedure, with the process's assigned cost
	 * destination id inserted before the copy type.
	 */
	private void processServiceLineCopyCostProcedure(ServiceLineProcess serviceLineProcess, Session session,
			String[] paramNames) {
		CallableStatement callableStatement = null;
		Connection conn = null;

		Calendar excludeStartDate = Utility.convertCalendar(serviceLineProcess.getStartMonth());

		excludeStartDate.add(Calendar.MONTH, -1);
		Date srcEndDate = excludeStartDate.getTime();
		Date srcStartDate = serviceLineProcess.getWriteableDataSet().getStartPeriodValue();
		Date destStartDate = serviceLineProcess.getWriteableDataSet().getStartPeriodValue();
		Date destEndDate = serviceLineProcess.getWriteableDataSet().getEndPeriodValue();
		String procedure = "SVC_LINE_COPY_UTILS.deep_copy_cost_data";

		try {

			conn = session.connection();
			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, paramNames.length + 2);
			List<Object> params = new ArrayList<Object>();
			Set<Long> entityIds = getObjectIdSet(serviceLineProcess.getEntities());
			params.add(((PersistentBudget) serviceLineProcess.getCopyFromDataSet()).getObjectId());
			params.add(((PersistentBudget) serviceLineProcess.getWriteableDataSet()).getObjectId());
			params.add(StringUtils.join(entityIds.iterator(), ","));
			params.add(new java.sql.Date(srcStartDate.getTime()));
			params.add(new java.sql.Date(srcEndDate.getTime()));
			params.add(new java.sql.Date(destStartDate.getTime()));
			params.add(new java.sql.Date(destEndDate.getTime()));
			params.add(serviceLineProcess.getAssignedCostDestination().getObjectId());
			params.add(Integer.valueOf(5));
			params.add(SecurityManager.getInstance().getUsername());
			LOG.info("---------------Deep Copy for Time Range Start = " + serviceLineProcess.getStartMonth()
					+ " End ="
					+ serviceLineProcess.getEndMonth());
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(paramNames.length + 1, Types.INTEGER);
			callableStatement.registerOutParameter(paramNames.length + 2, Types.VARCHAR);
			callableStatement.executeUpdate();
			int result = callableStatement.getInt(paramNames.length + 1);
			String error = callableStatement.getString(paramNames.length + 2);
			if (result < 0) {
				session.getTransaction().rollback();
				LOG.error("processDeepCopyProcedure failed :" + procedure + "\n"
						+ serviceLineProcess.getDescription() + "\n" + error);
				throw new DataSetProcessException("processDeepCopy failed:[" + procedure + "]\n: " + error);
			}
			callableStatement.clearParameters();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("processServiceLineCopyProcedure failed :" + procedure, e);
			throw new DataSetProcessException("processDeepCopyProcedure failed:" + procedure);
		} finally {
			try {
				callableStatement.close();
				conn.close();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public List loadByIds(final List<Long> ids) {
		// Loads the data sets with their types for the given ids in one IN query; the result order
		// is whatever the database returns.
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from ");
				sb.append(" PersistentBudget pb");
				sb.append(" join fetch pb.type ");
				sb.append(" where  pb.objectId IN (:objectIds) ");
				Query query = session.createQuery(sb.toString());
				query.setParameterList("objectIds", ids);

				return query.list();
			}

		});
	}
}

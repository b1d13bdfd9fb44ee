package com.renmevel.rules.helper;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.SumReportInput;
import com.renmevel.domain.SumReportResultHolder;
import com.renmevel.rules.application.UserRuleDefInfoWrapper;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.domain.DataType;
import com.renmevel.rules.domain.FamilyOperator;
import com.renmevel.rules.domain.IOperator;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.domain.ValueHolder;
import com.renmevel.util.SpringBeanLocator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.JDBCException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Query helpers shared by the DAOs:
 * <ul>
 * <li>splitting IN lists longer than the database accepts (Oracle takes at most 1,000
 * expressions in one list) into several lists joined by OR, for HQL named parameters, for
 * numbered JDBC placeholders and for lists written into the query text;</li>
 * <li>filling the id holder tables that large dimension filters are read from;</li>
 * <li>building and binding calls of stored procedures;</li>
 * <li>running the HQL of a user rule with its values bound.</li>
 * </ul>
 * The holder tables: every dimension list goes to OBJECTID_HOLDER (OBJECTID_1, ROW_TYPE), one
 * row per id with the dimension id as ROW_TYPE. The per-dimension holders the queries also read
 * (DEPARTMENT_HOLDER, T_DEPARTMENT_HOLDER, ...) are the rows of one ROW_TYPE. Ids that must
 * outlive a commit inside a procedure go to OBJECTID_HOLDER_PRESERVE, of the same shape.
 */
public final class HibernateQueryUtil {

	private static final Logger LOG = Logger.getLogger(HibernateQueryUtil.class);

	/**
	 * Most expressions one IN list may hold.
	 */
	public static final int MAX_IN_LIST_SIZE = 1000;

	/**
	 * Holder whose rows the database drops at commit.
	 */
	public static final String OBJECTID_HOLDER = "OBJECTID_HOLDER";

	/**
	 * Holder whose rows stay after a commit, until cleared with clearTempTable(conn, "T").
	 */
	public static final String OBJECTID_HOLDER_PRESERVE = "OBJECTID_HOLDER_PRESERVE";

	/**
	 * Flag value meaning the holder rows are to be kept after a commit.
	 */
	public static final String PRESERVE_AFTER_COMMIT = "T";

	/**
	 * Rows sent to a holder per JDBC batch.
	 */
	private static final int INSERT_BATCH_SIZE = 1000;

	/**
	 * The first :name in a statement is taken as the list parameter.
	 */
	private static final Pattern NAMED_PARAMETER = Pattern.compile(":(\\w+)");

	/** An and/or/where that opens an IN statement. */
	private static final Pattern LEADING_CONNECTIVE = Pattern.compile("^\\s*(and|or|where)\\s+", Pattern.CASE_INSENSITIVE);

	/**
	 * The word boundary keeps names ending in "in", such as MIN(, from matching.
	 */
	private static final Pattern IN_LIST_START = Pattern.compile("(?i)\\bin\\s*\\(");

	/**
	 * Anchored at the end and matched against the text up to the list's opening parenthesis. Only
	 * a NOT directly before that IN counts.
	 */
	private static final Pattern NOT_IN_LIST_START = Pattern.compile("(?i)\\bnot\\s+in\\s*\\($");

	/**
	 * Spaces inside "( ? )" are allowed. Only the first such placeholder is expanded
	 * (replaceFirst).
	 */
	private static final Pattern JDBC_IN_PLACEHOLDER = Pattern.compile("\\(\\s*\\?\\s*\\)");

	/**
	 * Matches "and ( )" or "or ( )" with only blanks inside the parentheses.
	 */
	private static final Pattern EMPTY_BLOCK = Pattern.compile("(?i)\\b(and|or)\\s*\\(\\s*\\)");

	/**
	 * Static helpers only; never instantiated.
	 */
	private HibernateQueryUtil() {
	}

	// ------------------------------------------------------------------------------------------
	// IN lists
	// ------------------------------------------------------------------------------------------

	/**
	 * Binds a list of values to the named parameter of an IN statement, splitting the list when
	 * it is longer than one IN list may be.
	 * <p>
	 * For " h.entity_id IN (:entities) " and 2,500 values the result is
	 * " ( h.entity_id IN (:entities_0) or h.entity_id IN (:entities_1) or h.entity_id IN (:entities_2) ) "
	 * and resultParamMap gets entities_0, entities_1 and entities_2 with 1,000, 1,000 and 500
	 * values. Up to 1,000 values the statement keeps its parameter name and resultParamMap gets the
	 * whole list under it. The values are bound as given; callers pass ids where the column holds
	 * ids.
	 *
	 * @param values values of the list; null counts as empty
	 * @param inStatement statement with exactly one named parameter
	 * @param resultParamMap receives each parameter name with its values; the caller binds every
	 *            entry with setParameterList
	 * @return the statement, or the chunked statements joined by or, in parentheses
	 */
	public static String splitBigInStatement(Collection values, String inStatement, Map<String, List> resultParamMap) {
		Matcher matcher = NAMED_PARAMETER.matcher(inStatement);
		if (!matcher.find()) {
			throw new IllegalArgumentException("No named parameter in IN statement: " + inStatement);
		}
		String paramName = matcher.group(1);
		// Copied so the chunks below do not depend on the caller's collection. A null list becomes
		// an empty one.
		List all = values == null ? new ArrayList() : new ArrayList(values);
		// A leading connective (" and h.entity_id IN (:entities) ") stays in front of the parentheses.
		Matcher connective = LEADING_CONNECTIVE.matcher(inStatement);
		String lead = "";
		if (connective.find()) {
			lead = " " + connective.group(1) + " ";
			// The connective is cut off the statement so it is not repeated in front of every
			// chunk.
			inStatement = inStatement.substring(connective.end());
		}

		// Up to 1,000 values, including none, the whole list goes under the original parameter
		// name.
		if (all.size() <= MAX_IN_LIST_SIZE) {
			resultParamMap.put(paramName, all);
			return lead + " ( " + inStatement + " ) ";
		}

		// The word boundary stops :entities from also rewriting a longer name that starts with it,
		// such as :entities2.
		Pattern paramPattern = Pattern.compile(":" + Pattern.quote(paramName) + "\\b");
		StringBuffer sb = new StringBuffer(lead + " ( ");
		int chunk = 0;
		for (int start = 0; start < all.size(); start += MAX_IN_LIST_SIZE, chunk++) {
			String chunkName = paramName + "_" + chunk;
			// Chunks are copied, so each map entry holds its own list.
			resultParamMap.put(chunkName, new ArrayList(all.subList(start, Math.min(start + MAX_IN_LIST_SIZE, all.size()))));
			if (chunk > 0) {
				sb.append(" or ");
			}
			sb.append(paramPattern.matcher(inStatement).replaceAll(Matcher.quoteReplacement(":" + chunkName)));
		}
		sb.append(" ) ");
		return sb.toString();
	}

	/**
	 * Splits an IN statement whose list is written into the text, such as
	 * " obj.objectId in ( 1,2,3 )" or "C.CODE IN( :P1,:P2 )", into lists of at most 1,000 items
	 * joined by OR (by AND for NOT IN), in parentheses. A statement with no IN list, or with a list
	 * short enough, comes back unchanged. Items are split at the commas of the list itself, not at
	 * commas inside quotes or parentheses.
	 */
	public static String splitBigInStatement(String inStatement) {
		if (inStatement == null) {
			return null;
		}
		Matcher matcher = IN_LIST_START.matcher(inStatement);
		if (!matcher.find()) {
			return inStatement;
		}
		// The pattern ends with the opening parenthesis, so end() - 1 is its index.
		int open = matcher.end() - 1;
		int close = findClosingParenthesis(inStatement, open);
		if (close < 0) {
			return inStatement;
		}
		// Only the first IN list of the statement is looked at.
		List<String> items = splitTopLevel(inStatement.substring(open + 1, close));
		if (items.size() <= MAX_IN_LIST_SIZE) {
			return inStatement;
		}

		String head = inStatement.substring(0, open + 1);
		String tail = inStatement.substring(close + 1);
		// x NOT IN (a, b) is the same as x NOT IN (a) AND x NOT IN (b), so NOT IN chunks are
		// joined by AND; IN chunks by OR.
		String joiner = NOT_IN_LIST_START.matcher(head).find() ? " AND " : " OR ";

		StringBuffer sb = new StringBuffer("( ");
		for (int start = 0; start < items.size(); start += MAX_IN_LIST_SIZE) {
			if (start > 0) {
				sb.append(joiner);
			}
			// The head repeats everything before the list in every chunk, so the statement should
			// hold only the IN condition. With 2,500 items this gives "( head 1,000 items ) OR
			// head 1,000 ) OR head 500 ) )" plus the tail.
			sb.append(head);
			List<String> chunk = items.subList(start, Math.min(start + MAX_IN_LIST_SIZE, items.size()));
			for (int i = 0; i < chunk.size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(chunk.get(i));
			}
			sb.append(" )");
		}
		sb.append(" )");
		sb.append(tail);
		return sb.toString();
	}

	/**
	 * Expands a JDBC IN statement with one "(?)" into numbered placeholders, one per id, split into
	 * lists of at most 1,000.
	 * <p>
	 * For " t.entity_id IN (?) ", ids {7, 9} and nextIndex 4, retStr gets
	 * " (  t.entity_id IN (?,?)  ) ", parameterMap gets 4 -&gt; 7 and 5 -&gt; 9, and 6 is returned.
	 * With no ids the list is (NULL), which matches no row, and nextIndex is returned unchanged.
	 *
	 * @param ids ids to bind, in iteration order
	 * @param inStatement statement holding one "(?)"
	 * @param retStr receives the expanded statement
	 * @param parameterMap receives placeholder position -&gt; id
	 * @param nextIndex position of the first placeholder
	 * @return the position after the last placeholder
	 */
	public static long splitParamsForJDBC(Collection<Long> ids, String inStatement, StringBuffer retStr,
			LinkedHashMap<Long, Long> parameterMap, long nextIndex) {
		List<Long> all = ids == null ? new ArrayList<Long>() : new ArrayList<Long>(ids);
		long index = nextIndex;
		retStr.append(" ( ");
		if (all.isEmpty()) {
			// x IN (NULL) is never true, so with no ids no row matches. No parameter is added and
			// nextIndex comes back unchanged.
			retStr.append(JDBC_IN_PLACEHOLDER.matcher(inStatement).replaceFirst("(NULL)"));
		}
		for (int start = 0; start < all.size(); start += MAX_IN_LIST_SIZE) {
			List<Long> chunk = all.subList(start, Math.min(start + MAX_IN_LIST_SIZE, all.size()));
			if (start > 0) {
				retStr.append(" or ");
			}
			retStr.append(JDBC_IN_PLACEHOLDER.matcher(inStatement).replaceFirst("(" + placeholders(chunk.size()) + ")"));
			for (Long id : chunk) {
				// Positions continue across chunks without gaps: 2,500 ids from nextIndex 1 take
				// positions 1 to 2,500.
				parameterMap.put(index++, id);
			}
		}
		retStr.append(" ) ");
		// Pass the returned position on as nextIndex for the next statement, so numbering stays
		// continuous.
		return index;
	}

	/**
	 * Splits ids into lists of at most 1,000 for statements run once per list. For each list i,
	 * inStatements gets its placeholders "?,?,...,?" and the returned map has the ids under
	 * String.valueOf(i). No ids give no statements and an empty map.
	 */
	public static Map<String, List<Long>> splitParamsForJDBC(Collection<Long> ids, List<String> inStatements) {
		// A HashMap does not keep chunk order. Look chunks up by String.valueOf(i), matching
		// position i in inStatements.
		Map<String, List<Long>> params = new HashMap<String, List<Long>>();
		if (ids == null) {
			return params;
		}
		List<Long> all = new ArrayList<Long>(ids);
		for (int start = 0, i = 0; start < all.size(); start += MAX_IN_LIST_SIZE, i++) {
			// Copied, so each chunk does not depend on the list it was cut from.
			List<Long> chunk = new ArrayList<Long>(all.subList(start, Math.min(start + MAX_IN_LIST_SIZE, all.size())));
			inStatements.add(placeholders(chunk.size()));
			params.put(String.valueOf(i), chunk);
		}
		return params;
	}

	/**
	 * The object ids of the objects as a comma list for an IN list written into HQL, for example
	 * "4,9". Objects without an id are left out.
	 */
	public static String collectBaseObjectListToHQL(Collection<? extends BaseObject> baseObjects) {
		StringBuffer sb = new StringBuffer();
		// Null or an empty collection gives an empty string.
		if (baseObjects == null) {
			return sb.toString();
		}
		for (BaseObject baseObject : baseObjects) {
			if (baseObject == null || baseObject.getObjectId() == null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(baseObject.getObjectId());
		}
		return sb.toString();
	}

	/**
	 * Removes the condition blocks that were opened but got no condition, such as the
	 * " and (  ) " a filter builder leaves when none of its lists applies.
	 */
	public static String trimQueryEmptyBlock(String query) {
		if (query == null) {
			return null;
		}
		String result = query;
		String previous;
		do {
			previous = result;
			result = EMPTY_BLOCK.matcher(result).replaceAll(" ");
		} while (!result.equals(previous));
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// Dimension combinations
	// ------------------------------------------------------------------------------------------

	/**
	 * Object ids of the rows whose dimension columns match one of the combinations. The select
	 * clause ends with the column tuple, for example
	 * " select objectid from t where ... and ( entity_id , department_id ) "; an IN list of the
	 * combinations' object ids is added, at most 1,000 combinations per query.
	 */
	public static List<Long> getObjectIdsForDimensionCombinations(String selectClause, List<DimensionInterface[]> dimensionCombinations,
			Session session) {
		return getObjectIdsForDimensionCombinations(selectClause, dimensionCombinations, null, null, session);
	}

	/**
	 * As above, for a select clause whose first two placeholders are a period range
	 * ("period_value between ? and ?"); startDate and endDate are bound to them.
	 */
	public static List<Long> getObjectIdsForDimensionCombinations(String selectClause, List<DimensionInterface[]> dimensionCombinations,
			Date startDate, Date endDate, Session session) {
		List<Long> ids = new ArrayList<Long>();
		// Null and empty combinations are dropped. The others must each hold one dimension per
		// column of the tuple in the select clause.
		List<DimensionInterface[]> combinations = nonEmptyCombinations(dimensionCombinations);
		if (combinations.isEmpty()) {
			return ids;
		}
		// Runs on the session's own connection, so it reads within that connection's transaction.
		Connection conn = session.connection();
		// At most 1,000 tuples go into one IN list. Results of all chunks are appended in chunk
		// order.
		for (int start = 0; start < combinations.size(); start += MAX_IN_LIST_SIZE) {
			List<DimensionInterface[]> chunk = combinations.subList(start, Math.min(start + MAX_IN_LIST_SIZE, combinations.size()));
			StringBuffer sql = new StringBuffer(selectClause);
			sql.append(" in ( ");
			for (int i = 0; i < chunk.size(); i++) {
				if (i > 0) {
					sql.append(" , ");
				}
				sql.append("(").append(placeholders(chunk.get(i).length)).append(")");
			}
			sql.append(" ) ");

			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				ps = conn.prepareStatement(sql.toString());
				int index = 1;
				// Dates are bound only when both are given. A select clause that holds the period
				// placeholders needs both.
				if (startDate != null && endDate != null) {
					ps.setDate(index++, new java.sql.Date(startDate.getTime()));
					ps.setDate(index++, new java.sql.Date(endDate.getTime()));
				}
				for (DimensionInterface[] combination : chunk) {
					for (DimensionInterface dim : combination) {
						// Every dimension must be a BaseObject with a non-null id. A null id fails
						// when it is unboxed for setLong.
						ps.setLong(index++, ((BaseObject) dim).getObjectId());
					}
				}
				rs = ps.executeQuery();
				while (rs.next()) {
					ids.add(rs.getLong(1));
				}
			} catch (SQLException e) {
				// Wrapped in Hibernate's unchecked JDBCException, carrying the SQL text.
				throw new JDBCException("Could not read object ids for dimension combinations: " + sql, e);
			} finally {
				// Closed per chunk, before the next statement is prepared.
				close(rs, ps);
			}
		}
		return ids;
	}

	/**
	 * "SELECT OBJECTID FROM table WHERE ( col1 , col2 ) IN ( (?,?) , (?,?) ) ", one tuple per
	 * combination of sub that is not null or empty; the caller binds the first dimIdArray.length
	 * object ids of each combination in order and appends further conditions.
	 *
	 * @param selectColumns columns to select; null selects OBJECTID
	 */
	public static StringBuilder generatePrepareStmtForObjectId(List<DimensionInterface[]> sub, String tableName, String[] dimIdArray,
			String selectColumns) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(selectColumns == null ? "OBJECTID" : selectColumns);
		sql.append(" FROM ").append(tableName);
		sql.append(" WHERE ").append(generatePrepareStmtForDimIdCoordinates(sub, dimIdArray));
		return sql;
	}

	/**
	 * Same as generatePrepareStmtForObjectId, with an index hint naming the index to read the
	 * table by.
	 */
	public static StringBuilder generatePrepareStmtForObjectIdByIndex(List<DimensionInterface[]> sub, String tableName, String[] dimIdArray,
			String selectColumns, String indexName) {
		StringBuilder sql = new StringBuilder();
		// The hint names the alias t, which is why only this form aliases the table.
		sql.append("SELECT /*+ INDEX(t ").append(indexName).append(") */ ");
		sql.append(selectColumns == null ? "OBJECTID" : selectColumns);
		sql.append(" FROM ").append(tableName).append(" t");
		sql.append(" WHERE ").append(generatePrepareStmtForDimIdCoordinates(sub, dimIdArray));
		return sql;
	}

	/**
	 * " ( col1 , col2 ) IN ( (?,?) , (?,?) ) ", one tuple of dimIdArray.length placeholders per
	 * combination of sub that is not null or empty.
	 */
	public static String generatePrepareStmtForDimIdCoordinates(List<DimensionInterface[]> sub, String[] dimIdArray) {
		StringBuilder sb = new StringBuilder(" ( ");
		// Column order here must match the order in which each combination's dimensions are bound.
		for (int i = 0; i < dimIdArray.length; i++) {
			if (i > 0) {
				sb.append(" , ");
			}
			sb.append(dimIdArray[i]);
		}
		sb.append(" ) IN ( ");
		// Filtered the same way as in getObjectIdsForDimensionCombinations. The caller binds only
		// the non-empty combinations, in list order.
		List<DimensionInterface[]> combinations = nonEmptyCombinations(sub);
		for (int i = 0; i < combinations.size(); i++) {
			if (i > 0) {
				sb.append(" , ");
			}
			sb.append("(").append(placeholders(dimIdArray.length)).append(")");
		}
		sb.append(" ) ");
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Holder tables
	// ------------------------------------------------------------------------------------------

	/**
	 * Replaces the ids of one dimension in OBJECTID_HOLDER, on the given connection and in its
	 * transaction, so queries and procedures run on the same connection read them.
	 */
	public static void populateIdsInTempTable(Collection<Long> ids, Connection conn, DimensionsEnum dimEnum) throws SQLException {
		// "F", like any value other than "T", selects OBJECTID_HOLDER.
		populateIdsInTempTable(ids, conn, dimEnum, "F");
	}

	/**
	 * Replaces the ids of one dimension in a holder: OBJECTID_HOLDER_PRESERVE when
	 * preserveAfterCommit is "T", whose rows stay after the commits of a procedure, otherwise
	 * OBJECTID_HOLDER.
	 */
	public static void populateIdsInTempTable(Collection<Long> ids, Connection conn, DimensionsEnum dimEnum, String preserveAfterCommit)
			throws SQLException {
		fillHolder(holderTable(preserveAfterCommit), ids, conn, dimEnum);
	}

	/**
	 * Same as populateIdsInTempTable with "T".
	 */
	public static void populateIdsInTempTablePreserveAfterCommit(Collection<Long> ids, Connection conn, DimensionsEnum dimEnum)
			throws SQLException {
		populateIdsInTempTable(ids, conn, dimEnum, PRESERVE_AFTER_COMMIT);
	}

	/**
	 * Deletes every row of OBJECTID_HOLDER_PRESERVE when preserveAfterCommit is "T", otherwise of
	 * OBJECTID_HOLDER.
	 */
	public static void clearTempTable(Connection conn, String preserveAfterCommit) throws SQLException {
		PreparedStatement ps = null;
		try {
			// Deletes the rows of every dimension, not of one.
			ps = conn.prepareStatement("DELETE FROM " + holderTable(preserveAfterCommit));
			ps.executeUpdate();
		} finally {
			close(null, ps);
		}
	}

	/**
	 * Replaces the ids of one dimension in OBJECTID_HOLDER.
	 */
	public static void populateObjectIdHolder(Collection<Long> ids, Connection conn, DimensionsEnum dimEnum) throws SQLException {
		fillHolder(OBJECTID_HOLDER, ids, conn, dimEnum);
	}

	/**
	 * Replaces the ids of one dimension in OBJECTID_HOLDER, where the T_&lt;dimension&gt;_HOLDER
	 * reads find them.
	 */
	public static void populateObjectIdHolders(Collection<Long> ids, Connection conn, DimensionsEnum dimEnum) throws SQLException {
		fillHolder(OBJECTID_HOLDER, ids, conn, dimEnum);
	}

	/**
	 * Replaces the ids of the given dimension values in OBJECTID_HOLDER, on the session's
	 * connection, where the &lt;dimension&gt;_HOLDER reads find them.
	 */
	public static void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session session) {
		List<Long> ids = new ArrayList<Long>();
		if (dimInterfaces != null) {
			for (DimensionInterface dim : dimInterfaces) {
				// Each value must be a BaseObject. Its id is collected as is, so a null id fails
				// during the insert.
				ids.add(((BaseObject) dim).getObjectId());
			}
		}
		try {
			fillHolder(OBJECTID_HOLDER, ids, session.connection(), dimEnum);
		} catch (SQLException e) {
			throw new JDBCException("Could not fill the id holder for " + dimEnum, e);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Stored procedures
	// ------------------------------------------------------------------------------------------

	/**
	 * "{call procedure(?,?,...)}" with paramCount placeholders, inputs and outputs together.
	 */
	public static CallableStatement createCallableStatement(Connection conn, String procedure, int paramCount) throws SQLException {
		// Three parameters for "pkg.proc" give "{call pkg.proc(?,?,?)}". With a count of 0 the
		// result is "{call pkg.proc()}".
		return conn.prepareCall("{call " + procedure + "(" + placeholders(paramCount) + ")}");
	}

	/**
	 * Binds the parameters to positions 1..n in list order; the outputs the caller registers
	 * follow them.
	 */
	public static void setParamsForCallableStatement(CallableStatement cs, List<?> params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.size(); i++) {
			// JDBC positions start at 1.
			setParamForPreparedStatement(cs, i + 1, params.get(i));
		}
	}

	/**
	 * Binds one value with the setter of its type. A null is bound as a VARCHAR null, a
	 * java.util.Date that is not already a java.sql type as a timestamp.
	 */
	public static void setParamForPreparedStatement(PreparedStatement ps, int index, Object param) throws SQLException {
		if (param == null) {
			ps.setNull(index, Types.VARCHAR);
		} else if (param instanceof Long) {
			ps.setLong(index, (Long) param);
		} else if (param instanceof Integer) {
			ps.setInt(index, (Integer) param);
		} else if (param instanceof String) {
			ps.setString(index, (String) param);
		} else if (param instanceof java.sql.Date) {
			ps.setDate(index, (java.sql.Date) param);
		} else if (param instanceof Timestamp) {
			ps.setTimestamp(index, (Timestamp) param);
		} else if (param instanceof Date) {
			ps.setTimestamp(index, new Timestamp(((Date) param).getTime()));
		} else if (param instanceof Double) {
			ps.setDouble(index, (Double) param);
		} else if (param instanceof BigDecimal) {
			ps.setBigDecimal(index, (BigDecimal) param);
		} else if (param instanceof Boolean) {
			ps.setBoolean(index, (Boolean) param);
		} else if (param instanceof Character) {
			// A Character is bound as a one-character string.
			ps.setString(index, param.toString());
		} else {
			// Any other type is left to the driver's setObject.
			ps.setObject(index, param);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Rules and reports
	// ------------------------------------------------------------------------------------------

	/**
	 * Runs the HQL with the rule's condition added as its where clause (after an "and" when the
	 * HQL already has one) and the rule's values bound.
	 *
	 * @param userRule the rule
	 * @param domainAliasMap domain class name -&gt; alias used in hql
	 * @param domainAttributesMap domain class name -&gt; (rule attribute -&gt; mapped property)
	 * @param hql "from ..." or "select ... from ..." with the aliases
	 * @param session session to run on
	 * @return the query's result list
	 */
	public static List executeHibernateQueryWithBindVariables(UserRuleDef userRule, Map<String, String> domainAliasMap,
			Map<String, Map<String, String>> domainAttributesMap, StringBuffer hql, Session session) {
		UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(userRule);
		String where = wrapper.getWhereClause(domainAliasMap, domainAttributesMap);
		ValueHolder valueHolder = wrapper.getValueHolder(null);
		Query query = session.createQuery(appendCondition(hql.toString(), where));
		bindRuleValues(query, valueHolder);
		return query.list();
	}

	/**
	 * As executeHibernateQueryWithBindVariables, for a rule whose condition comes in batches: the
	 * HQL runs once per batch and the results are joined, each object once, in the order first
	 * found.
	 */
	public static List executeHibernateQueryWithBindVariablesByBatch(UserRuleDef userRule, Map<String, String> domainAliasMap,
			Map<String, Map<String, String>> domainAttributesMap, StringBuffer hql, Session session) {
		UserRuleDefInfoWrapper wrapper = new UserRuleDefInfoWrapper(userRule);
		List<String> wheres = wrapper.getBatchWhereClause(domainAliasMap, domainAttributesMap);
		// Prefers the holder kept on the rule and falls back to the wrapper's. One holder serves
		// every batch.
		ValueHolder valueHolder = userRule.getValueHolderFromWrapper();
		if (valueHolder == null) {
			valueHolder = wrapper.getValueHolder(null);
		}
		// Drops objects that several OR batches return, using their equals and hashCode, and keeps
		// the order first found.
		Set result = new LinkedHashSet();
		for (String where : wheres) {
			Query query = session.createQuery(appendCondition(hql.toString(), where));
			// Binding goes by the parameters each batch query names, so values of other batches
			// are skipped.
			bindRuleValues(query, valueHolder);
			result.addAll(query.list());
		}
		return new ArrayList(result);
	}

	/**
	 * Runs the sum report query of the input (see SumReportInput.getQueryString) with its
	 * parameters bound. Each row gives one holder: the selected columns under the select
	 * attribute names, then the sums under the sum attribute names.
	 */
	public static List<SumReportResultHolder> retrieveDynamicResults(Session session, SumReportInput input) {
		Query query = session.createQuery(input.getQueryString());
		Map<String, Object> paramMap = input.getParamMap();
		if (paramMap != null) {
			for (Map.Entry<String, Object> param : paramMap.entrySet()) {
				if (param.getValue() instanceof Collection) {
					query.setParameterList(param.getKey(), (Collection) param.getValue());
				} else {
					query.setParameter(param.getKey(), param.getValue());
				}
			}
		}

		String[] selectAttributes = input.getSelectString() == null ? new String[0] : input.getSelectAttributes();
		String[] sumAttributes = input.getSumAttributes() == null ? new String[0] : input.getSumAttributes();

		List<SumReportResultHolder> holders = new ArrayList<SumReportResultHolder>();
		for (Object result : query.list()) {
			// A query that selects one column returns bare values, not arrays. Wrapping them lets
			// the columns be read by index.
			Object[] row = result instanceof Object[] ? (Object[]) result : new Object[] { result };
			SumReportResultHolder holder = new SumReportResultHolder();
			int column = 0;
			for (String attr : selectAttributes) {
				// Columns are read in the order the attributes are listed: select attributes
				// first, then sums. This must match the select list of the query.
				holder.addColumnAttr(attr, row[column++]);
			}
			for (String attr : sumAttributes) {
				// A sum column that is not a Number throws a ClassCastException.
				holder.addNumberSumMap(attr, (Number) row[column++]);
			}
			holders.add(holder);
		}
		return holders;
	}

	// ------------------------------------------------------------------------------------------
	// Private helpers
	// ------------------------------------------------------------------------------------------

	private static String appendCondition(String hql, String where) {
		if (where == null || where.trim().length() == 0) {
			return hql;
		}
		// Searches the lower-cased HQL for " where " anywhere, including inside a subquery.
		if (hql.toLowerCase().indexOf(" where ") >= 0) {
			// The parentheses keep an OR in the rule's condition from joining the existing where
			// clause.
			return hql + " and ( " + where + " ) ";
		}
		return hql + " where " + where;
	}

	/**
	 * Binds every named parameter of the query from the rule's value holder. Values are stored
	 * the way the expression values keep them: long and numeric values as text, so they are
	 * converted back; a sub-rule (family or pick list selection) is resolved to the objects it
	 * selects.
	 */
	private static void bindRuleValues(Query query, ValueHolder valueHolder) {
		if (valueHolder == null) {
			return;
		}
		// A name is bound from the first type map that holds it. A parameter found in no map stays
		// unbound, and Hibernate fails when the query runs.
		for (String name : query.getNamedParameters()) {
			for (Map.Entry<DataType, Map<String, Object>> typeEntry : valueHolder.getValueMap().entrySet()) {
				Map<String, Object> values = typeEntry.getValue();
				if (values == null || !values.containsKey(name)) {
					continue;
				}
				Object value = toQueryValue(typeEntry.getKey(), values.get(name));
				if (value instanceof Collection) {
					query.setParameterList(name, (Collection) value);
				} else {
					query.setParameter(name, value);
				}
				break;
			}
		}
	}

	private static Object toQueryValue(DataType dataType, Object value) {
		if (value instanceof UserRuleDef) {
			return resolveSubRule((UserRuleDef) value);
		}
		if (value instanceof String) {
			String text = (String) value;
			if (dataType == DataType.LongType) {
				// Trimmed before parsing: "  42 " gives 42L. Text that is not a number throws a
				// NumberFormatException.
				return Long.valueOf(text.trim());
			}
			if (dataType == DataType.IntegerType) {
				return Integer.valueOf(text.trim());
			}
			if (dataType == DataType.NumericType) {
				return new BigDecimal(text.trim());
			}
		}
		// Values of other types, and text under other data types, are bound unchanged.
		return value;
	}

	/**
	 * The objects a sub-rule selects, read through the DAO of its main criterion domain. Under a
	 * family operator each selected object is replaced by the members the operator names (its
	 * children, descendants or last descendants).
	 */
	private static List resolveSubRule(UserRuleDef subRule) {
		CriterionDomainDef domain = subRule.getRuleBase() == null ? null : subRule.getRuleBase().getMainCriterionDomain();
		if (domain == null || domain.getDaoName() == null) {
			throw new HibernateException("No criterion domain DAO for sub rule " + subRule.getKey());
		}
		// The DAO is looked up in Spring by the name the domain stores.
		CriterionDomainDao dao = (CriterionDomainDao) SpringBeanLocator.getBean(domain.getDaoName());
		List selected = dao.getCriterionDomainObjectsByRule(subRule);
		IOperator operator = subRule.getSubRuleOperator();
		// Without a family operator, the selection is returned as is, including null.
		if (!(operator instanceof FamilyOperator) || selected == null) {
			return selected;
		}
		String methodName = ((FamilyOperator) operator).getMethodName();
		Set members = new LinkedHashSet();
		for (Object object : selected) {
			try {
				// The method must be public, take no arguments and return a Collection. The set
				// keeps a member reached from several selected objects only once.
				Collection found = (Collection) object.getClass().getMethod(methodName).invoke(object);
				if (found != null) {
					members.addAll(found);
				}
			} catch (NoSuchMethodException e) {
				throw new HibernateException("Cannot apply " + methodName + " to " + object, e);
			} catch (IllegalAccessException e) {
				throw new HibernateException("Cannot apply " + methodName + " to " + object, e);
			} catch (InvocationTargetException e) {
				// The target exception is unwrapped so the cause is the method's own failure.
				throw new HibernateException("Cannot apply " + methodName + " to " + object, e.getTargetException());
			}
		}
		return new ArrayList(members);
	}

	private static String holderTable(String preserveAfterCommit) {
		// Compared ignoring case, so "t" also selects OBJECTID_HOLDER_PRESERVE.
		return PRESERVE_AFTER_COMMIT.equalsIgnoreCase(preserveAfterCommit) ? OBJECTID_HOLDER_PRESERVE : OBJECTID_HOLDER;
	}

	/**
	 * Deletes the rows of the dimension from the holder, then inserts one row per id in batches.
	 */
	private static void fillHolder(String table, Collection<Long> ids, Connection conn, DimensionsEnum dimEnum) throws SQLException {
		PreparedStatement delete = null;
		PreparedStatement insert = null;
		try {
			// Only this dimension's rows are deleted; other dimensions keep theirs. Deleting first
			// makes the ids replace the old ones rather than add to them. A null or empty list
			// leaves the dimension with no rows.
			delete = conn.prepareStatement("DELETE FROM " + table + " WHERE ROW_TYPE = ?");
			delete.setInt(1, dimEnum.getId());
			delete.executeUpdate();
			if (ids == null || ids.isEmpty()) {
				return;
			}
			insert = conn.prepareStatement("INSERT INTO " + table + " (OBJECTID_1, ROW_TYPE) VALUES (?, ?)");
			int pending = 0;
			for (Long id : ids) {
				// A null id fails when it is unboxed.
				insert.setLong(1, id);
				insert.setInt(2, dimEnum.getId());
				insert.addBatch();
				// 2,500 ids are sent in batches of 1,000, 1,000 and 500; the last one is sent
				// after the loop.
				if (++pending == INSERT_BATCH_SIZE) {
					insert.executeBatch();
					pending = 0;
				}
			}
			if (pending > 0) {
				insert.executeBatch();
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug(ids.size() + " ids of " + dimEnum + " put into " + table);
			}
		} finally {
			close(null, delete);
			close(null, insert);
		}
	}

	private static List<DimensionInterface[]> nonEmptyCombinations(List<DimensionInterface[]> combinations) {
		List<DimensionInterface[]> result = new ArrayList<DimensionInterface[]>();
		if (combinations != null) {
			for (DimensionInterface[] combination : combinations) {
				if (combination != null && combination.length > 0) {
					result.add(combination);
				}
			}
		}
		return result;
	}

	/**
	 * 3 gives "?,?,?"; 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Index of the parenthesis closing the one at open, skipping quoted text; -1 if none.
	 */
	private static int findClosingParenthesis(String text, int open) {
		int depth = 0;
		boolean quoted = false;
		// Starts at the opening parenthesis itself, so depth becomes 1 there.
		for (int i = open; i < text.length(); i++) {
			char c = text.charAt(i);
			// A doubled quote inside a literal toggles twice, so 'it''s' still reads as one quoted
			// string.
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
				if (depth == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The comma separated items of a list, leaving commas inside quotes or parentheses alone.
	 */
	private static List<String> splitTopLevel(String list) {
		List<String> items = new ArrayList<String>();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < list.length(); i++) {
			char c = list.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && c == ',') {
				items.add(list.substring(start, i));
				start = i + 1;
			}
		}
		// A blank list gives no items. A trailing comma gives an empty last item, so "1,2," counts
		// three.
		if (list.substring(start).trim().length() > 0 || !items.isEmpty()) {
			items.add(list.substring(start));
		}
		return items;
	}

	/**
	 * The result set is closed before its statement. Failures are logged, not thrown, so they
	 * cannot hide the exception of the try block.
	 */
	private static void close(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		} catch (SQLException e) {
			LOG.warn("Could not close statement", e);
		}
	}
}

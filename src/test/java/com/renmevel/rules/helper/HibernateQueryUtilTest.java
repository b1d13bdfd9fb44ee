package com.renmevel.rules.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * IN lists longer than the 1,000 expressions Oracle accepts, split by the query helper and run on
 * H2 in Oracle mode over a table of 3,000 rows.
 */
public class HibernateQueryUtilTest {

	private static final String URL = "jdbc:h2:mem:hqu;MODE=Oracle;DB_CLOSE_DELAY=-1";

	/**
	 * Group 1 captures the contents of each IN list, case-insensitively. \bin also matches the IN
	 * of NOT IN.
	 */
	private static final Pattern IN_LIST = Pattern.compile("(?i)\\bin\\s*\\(([^)]*)\\)");

	private Connection conn;

	/** Every id from 1 to 2,600 that is not a multiple of 7: 2,229 ids. */
	private List<Long> ids;

	@Before
	public void createItems() throws SQLException {
		conn = DriverManager.getConnection(URL);
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE item (objectid NUMBER(19) PRIMARY KEY)");
		// 771 rows are never in the ids: the 371 multiples of 7 up to 2,600, plus the 400 rows
		// from 2,601 to 3,000.
		st.execute("INSERT INTO item SELECT x FROM SYSTEM_RANGE(1, 3000)");
		st.close();
		ids = new ArrayList<Long>();
		for (long id = 1; id <= 2600; id++) {
			if (id % 7 != 0) {
				ids.add(id);
			}
		}
	}

	@After
	public void dropItems() throws SQLException {
		conn.createStatement().execute("DROP TABLE item");
		conn.close();
	}

	/**
	 * The named parameter is split into lists of at most 1,000, and the lists joined by or select
	 * every id once.
	 */
	@Test
	public void splitBigInStatementBindsEveryIdInListsOfAtMostThousand() {
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String where = HibernateQueryUtil.splitBigInStatement(ids, " objectid in (:ids) ", resultParamMap);

		// 2,229 ids split into lists of 1,000, 1,000 and 229, each under its own parameter name.
		assertEquals(3, resultParamMap.size());
		for (List values : resultParamMap.values()) {
			assertTrue(values.size() <= 1000);
		}

		// This session factory has no mappings. It only runs a native query on the same in-memory
		// database.
		SessionFactory sessionFactory = new Configuration()
			.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
			.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
			.setProperty("hibernate.connection.url", URL)
			.buildSessionFactory();
		Session session = sessionFactory.openSession();
		try {
			Query query = session.createSQLQuery("select count(*) from item where " + where);
			// Every split list is bound under the name the helper put in the map.
			for (Map.Entry<String, List> param : resultParamMap.entrySet()) {
				query.setParameterList(param.getKey(), param.getValue());
			}
			assertEquals(2229, ((Number) query.uniqueResult()).intValue());
		} finally {
			session.close();
			sessionFactory.close();
		}
	}

	/**
	 * A list written into the text is cut into lists of at most 1,000 joined by OR.
	 */
	@Test
	public void splitBigInStatementSplitsListWrittenIntoText() throws SQLException {
		String where = HibernateQueryUtil.splitBigInStatement(" objectid in ( " + join(ids) + " )");

		assertListsAtMostThousand(where, 3);
		assertEquals(2229, count("select count(*) from item where " + where));
	}

	/**
	 * Split NOT IN lists are joined by AND, so an id in any of them is excluded.
	 */
	@Test
	public void splitBigInStatementJoinsNotInListsWithAnd() throws SQLException {
		String where = HibernateQueryUtil.splitBigInStatement(" objectid NOT IN( " + join(ids) + " )");

		assertListsAtMostThousand(where, 3);
		// NOT IN keeps only the 771 rows outside the ids.
		assertEquals(3000 - 2229, count("select count(*) from item where " + where));
	}

	/**
	 * Each id gets its own placeholder, numbered on from the given position, and the returned
	 * position is the one after them.
	 */
	@Test
	public void splitParamsForJDBCNumbersPlaceholdersFromNextIndex() throws SQLException {
		StringBuffer retStr = new StringBuffer();
		LinkedHashMap<Long, Long> parameterMap = new LinkedHashMap<Long, Long>();
		Set<Long> idSet = new LinkedHashSet<Long>(ids);
		// Position 1 is taken by objectid >= ?, so numbering starts at 2.
		long next = HibernateQueryUtil.splitParamsForJDBC(idSet, " objectid IN (?) ", retStr, parameterMap, 2);

		// The ids take placeholders 2 to 2,230, which leaves 2,231 for the last ?.
		assertEquals(2 + 2229, next);
		assertListsAtMostThousand(retStr.toString(), 3);

		PreparedStatement ps = conn.prepareStatement("select count(*) from item where objectid >= ? and " + retStr + " and objectid <= ?");
		ps.setLong(1, 100);
		for (Map.Entry<Long, Long> param : parameterMap.entrySet()) {
			ps.setLong(param.getKey().intValue(), param.getValue());
		}
		ps.setLong((int) next, 2000);
		ResultSet rs = ps.executeQuery();
		rs.next();
		// 100..2000 holds 1,901 ids, 271 of them multiples of 7
		assertEquals(1901 - 271, rs.getInt(1));
		ps.close();
	}

	/**
	 * A statement run once per list, with the list's placeholders in place of its "?", reaches
	 * every id.
	 */
	@Test
	public void splitParamsForJDBCGivesOneStatementPerThousandIds() throws SQLException {
		List<String> inStatements = new ArrayList<String>();
		// The returned ids are keyed by the statement's position as a string: "0", "1", "2".
		Map<String, List<Long>> params = HibernateQueryUtil.splitParamsForJDBC(new LinkedHashSet<Long>(ids), inStatements);

		assertEquals(3, inStatements.size());
		for (int i = 0; i < inStatements.size(); i++) {
			PreparedStatement ps = conn.prepareStatement("delete from item where objectid in (" + inStatements.get(i) + ")");
			int index = 1;
			for (Long id : params.get(String.valueOf(i))) {
				ps.setLong(index++, id);
			}
			ps.executeUpdate();
			ps.close();
		}
		// Once all three statements have run, only the 771 rows outside the ids remain.
		assertEquals(3000 - 2229, count("select count(*) from item"));
	}

	private void assertListsAtMostThousand(String sql, int expectedLists) {
		Matcher matcher = IN_LIST.matcher(sql);
		int lists = 0;
		while (matcher.find()) {
			lists++;
			// Splitting on commas counts the entries, whether they are literal ids or ?
			// placeholders.
			assertTrue(matcher.group(1).split(",").length <= 1000);
		}
		assertEquals(expectedLists, lists);
	}

	private int count(String sql) throws SQLException {
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		int count = rs.getInt(1);
		st.close();
		return count;
	}

	private static String join(List<Long> values) {
		StringBuilder sb = new StringBuilder();
		for (Long value : values) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(value);
		}
		return sb.toString();
	}
}

/*
 * Stand-in for the Oracle package BCPP_METADATA (deleteDefaultPanel, deleteBook): deletes a default panel or a
 * whole book with their metadata, values, selector rule joins, ACL entries and code group joins, in the order the
 * foreign keys need. Registered as H2 aliases in sql/reports.sql; the table and column names are those of the
 * bcpp DAOs' SQL.
 */
package plsql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BcppMetadata {

	private static final String BOOK_CLASS = "com.renmevel.bcpp.domain.Book";
	private static final String PANEL_CLASS = "com.renmevel.bcpp.domain.Panel";

	/**
	 * deleteDefaultPanel(panel_id): the panel, its own metadata and its dimension joins. A panel still placed on a
	 * stack of a book is refused by the stack-panel join's foreign key.
	 */
	public static void deleteDefaultPanel(Connection conn, String panelId) throws SQLException {
		Long id = Long.valueOf(panelId.trim());
		deleteMetadata(conn, "PANELID", id);
		update(conn, "DELETE FROM PANEL_DIMENSION_JN WHERE PANELID = ?", id);
		deleteAcl(conn, PANEL_CLASS, id);
		deleteIfTableExists(conn, "CODE_GROUP_PANEL_JOIN", "PANEL_ID", id);
		update(conn, "DELETE FROM PANEL WHERE OBJECTID = ?", id);
	}

	/**
	 * deleteBook(book_id): the book, all its metadata (book and user level), its chapters, pages and stacks with
	 * their joins. The panels of its stacks are kept; they belong to the panel library.
	 */
	public static void deleteBook(Connection conn, String bookId) throws SQLException {
		Long id = Long.valueOf(bookId.trim());
		deleteMetadata(conn, "BOOKID", id);
		List<Long> chapters = ids(conn, "SELECT CHAPTERID FROM BOOK_CHAPTER_JN WHERE BOOKID = ?", id);
		List<Long> pages = new ArrayList<Long>();
		for (Long chapter : chapters) {
			pages.addAll(ids(conn, "SELECT PAGEID FROM CHAPTER_PAGE_JN WHERE CHAPTERID = ?", chapter));
		}
		List<Long> stacks = new ArrayList<Long>();
		for (Long page : pages) {
			stacks.addAll(ids(conn, "SELECT STACKID FROM PAGE_STACK_JN WHERE PAGEID = ?", page));
		}
		for (Long stack : stacks) {
			update(conn, "DELETE FROM STACK_PANEL_JN WHERE STACKID = ?", stack);
		}
		for (Long page : pages) {
			update(conn, "DELETE FROM PAGE_STACK_JN WHERE PAGEID = ?", page);
		}
		for (Long stack : stacks) {
			update(conn, "DELETE FROM STACK WHERE OBJECTID = ?", stack);
		}
		for (Long chapter : chapters) {
			update(conn, "DELETE FROM CHAPTER_PAGE_JN WHERE CHAPTERID = ?", chapter);
		}
		for (Long page : pages) {
			update(conn, "DELETE FROM PAGE WHERE OBJECTID = ?", page);
		}
		update(conn, "DELETE FROM BOOK_CHAPTER_JN WHERE BOOKID = ?", id);
		for (Long chapter : chapters) {
			update(conn, "DELETE FROM CHAPTER WHERE OBJECTID = ?", chapter);
		}
		deleteAcl(conn, BOOK_CLASS, id);
		deleteIfTableExists(conn, "CODE_GROUP_BOOK_JOIN", "BOOK_ID", id);
		update(conn, "DELETE FROM BOOK WHERE OBJECTID = ?", id);
	}

	/** The metadata rows whose column holds the id, with their values and selector rule joins. */
	private static void deleteMetadata(Connection conn, String column, Long id) throws SQLException {
		String owned = "SELECT OBJECTID FROM METADATA WHERE " + column + " = ?";
		update(conn, "DELETE FROM METADATA_USER_RULE_DEF_JN WHERE METADATAID IN (" + owned + ")", id);
		update(conn, "DELETE FROM SIMPLE_VALUE WHERE METADATAID IN (" + owned + ")", id);
		update(conn, "DELETE FROM METADATA WHERE " + column + " = ?", id);
	}

	private static void deleteAcl(Connection conn, String className, Long id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("DELETE FROM ACL_PERMISSION WHERE ACL_OBJECT_IDENTITY_DETAILS_ID IN "
				+ "(SELECT OBJECTID FROM ACL_OBJECT_IDENTITY_DETAILS WHERE OBJECT_IDENTITY_CLASS = ? AND OBJECT_IDENTITY_OBJECTID = ?)");
		try {
			ps.setString(1, className);
			ps.setLong(2, id);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		ps = conn.prepareStatement("DELETE FROM ACL_OBJECT_IDENTITY_DETAILS WHERE OBJECT_IDENTITY_CLASS = ? AND OBJECT_IDENTITY_OBJECTID = ?");
		try {
			ps.setString(1, className);
			ps.setLong(2, id);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** Code group joins belong to the code set tables; they are cleared where that table is part of the schema. */
	private static void deleteIfTableExists(Connection conn, String table, String column, Long id) throws SQLException {
		DatabaseMetaData meta = conn.getMetaData();
		ResultSet rs = meta.getTables(null, null, table, null);
		try {
			if (!rs.next()) {
				return;
			}
		} finally {
			rs.close();
		}
		update(conn, "DELETE FROM " + table + " WHERE " + column + " = ?", id);
	}

	private static List<Long> ids(Connection conn, String sql, Long id) throws SQLException {
		List<Long> result = new ArrayList<Long>();
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				result.add(rs.getLong(1));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return result;
	}

	private static void update(Connection conn, String sql, Long id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setLong(1, id);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}

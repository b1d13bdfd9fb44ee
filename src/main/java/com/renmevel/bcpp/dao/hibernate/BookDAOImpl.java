/*
 * Reads and updates Book records through Hibernate, mixing HQL over mapped entities with native
 * SQL over the book, metadata and simple_value tables. Most read methods open their own session
 * with getNewSession, run the query inside a HibernateTemplate callback, and close that session in
 * a finally block, leaving the callback's session argument unused. getBookIdByName instead queries
 * through the callback's session. getBookQueryString builds the shared permission-filtered HQL,
 * which getPermittedBookList runs directly and getBookFlavor runs as the first of its two queries.
 */
package com.renmevel.bcpp.dao.hibernate;

import com.renmevel.bcpp.dao.BookDAO;
import com.renmevel.bcpp.domain.Book;
import com.renmevel.bcpp.domain.MetaDataAttribute;
import com.renmevel.bcpp.domain.MetaDataType;
import com.renmevel.dao.AbstractHibernateDao;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class BookDAOImpl extends AbstractHibernateDao implements BookDAO {

	private static final Logger LOG = Logger.getLogger(BookDAOImpl.class.getName());
	

	public List<Book> getAllBooks() {
		// The session opened here, not the callback's longSession, runs the query and is closed in
		// the finally block, so each call opens and closes a session of its own.
		final Session session = super.getNewSession();
	    return getHibernateTemplate().executeFind(new HibernateCallback() {
	        public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
	        	final StringBuffer sb = new StringBuffer();
	        	sb.append("from Book bk");
	        	try {
	        		final Query query = session.createQuery(sb.toString());
		          
	        		return query.list();
	        	}
	        	finally {
	        		session.close();
	        	}
	        }
	    });
	}

	public void updateBook(Long bookId){
		LOG.info("<--------------update book start-------------->");
		// The loaded entity's description is overwritten with a fixed text and written back
		// through store, with log lines before and after the change.
		Book bk = (Book) loadById(bookId);
		bk.setDescription("update test - 2");
		LOG.info(bk);

		store(bk);
		
		LOG.info("<--------------update book end-------------->");
	}
	
	public Class getDomainClass() {
		return Book.class;
	}

	/**
	 * Returns the book-level simple metadata of the books that the recipients from
	 * getListOfRecipients may see in the given area and component. The first query selects the
	 * permitted books, and the second loads their attributes with simpleValues and metadataName
	 * fetched in the same query.
	 */
	public List<MetaDataAttribute> getBookFlavor(final String area, final String component){
		  final Session session = super.getNewSession();
		    return getHibernateTemplate().executeFind(new HibernateCallback() {
		        public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
		        	StringBuffer sb = getBookQueryString();
		        	try {
		        		Query query = session.createQuery(sb.toString());
			           	// area and component are upper-cased, so they match only menu names stored
			           	// in upper case; a null argument throws here.
			           	query.setString("component", component.toUpperCase());
			          	query.setString("area", area.toUpperCase());
			          	query.setParameterList("recepientList", getListOfRecipients());
			          	query.setString("className", "com.renmevel.bcpp.domain.Book");

			        	final List<Book> bookList = query.list();

			        	final List<Long> bookIds = new ArrayList<Long>();
			        	for(Book aBookList : bookList){
			        		bookIds.add(aBookList.getObjectId());
			        	}
			        	Long metaType = MetaDataType.MetaType.SIMPLE.getId();
			        	// With no permitted books the method returns an empty list without running
			        	// the second query, so the IN (:bookIds) list is never bound empty.
			        	if(bookIds.size() == 0){
  			        		return new ArrayList<MetaDataAttribute>();
  				    	}
			        	sb = new StringBuffer();
		        		sb.append(" from MetaDataAttribute mda ");
		        		sb.append(" join fetch mda.simpleValues ");
		        		sb.append(" join fetch mda.metadataName mdn ");
		        		// The four null join-id checks keep only attributes attached to the book
		        		// itself, not those on a chapter, page, stack or panel link.
		        		sb.append(" where mda.bookChapterJoinId is null ");
		        		sb.append(" and mda.chapterPageJoinId is null ");
		        		sb.append(" and mda.pageStackJoinId is null ");
		        		sb.append(" and mda.stackPanelJoinId is null ");
		        		sb.append(" and mda.metadataTypeId = :metaType ");
		        		sb.append(" and mda.bookId IN (:bookIds) ");
		        		query = session.createQuery(sb.toString());
		        		query.setLong("metaType", metaType);
		        		query.setParameterList("bookIds", bookIds);
		        		return query.list();
		        	}
		        	finally {
		        		session.close();
		        	}
		        }
		    });
	}
	
	/**
	 * Shared HQL that selects books fetch-joined to their menu component and menu area by name. It
	 * keeps only object ids with an ACL object identity of class :className that has a permission
	 * for a name in :recepientList. Callers must bind all four named parameters before running it.
	 */
	private StringBuffer getBookQueryString(){
		final StringBuffer sb = new StringBuffer();
    	sb.append(" from Book bk ");
    	sb.append(" join fetch bk.menuComponent mc ");
    	sb.append(" join fetch bk.menuArea ma ");
    	sb.append(" where mc.name = :component ");
    	sb.append(" and ma.name = :area ");
    	sb.append(" and bk.objectId IN ( ");
    	sb.append(" select distinct innerdim.objectId from ");
    	sb.append(" Book innerdim, ");
    	sb.append(" AclObjectIdentityDetails aid, AclPermission ac ");
    	sb.append(" where innerdim.objectId = aid.objectIdentityObjectId ");  
    	sb.append(" and aid.objectId = ac.aclObjectIdentityDetailsId");
    	sb.append(" and aid.objectIdentityClass = :className ");
    	sb.append(" and ac.recipient IN (:recepientList) ) ");
    	return sb;
	}
	
	/**
	 * Uses the same filter as getBookFlavor's first query, but with the caller's recipient list,
	 * and returns the Book entities themselves.
	 */
	public List<Book> getPermittedBookList(final String area, final String component, final List<String> recipientList){
		final Session session = super.getNewSession();
	    return getHibernateTemplate().executeFind(new HibernateCallback() {
	        public Object doInHibernate(Session longSession) throws HibernateException, SQLException {
	        	final StringBuffer sb = getBookQueryString();
	        	try {
	        		final Query query = session.createQuery(sb.toString());
			           	query.setString("component", component.toUpperCase());
			          	query.setString("area", area.toUpperCase());
			          	query.setParameterList("recepientList", recipientList);
			          	query.setString("className", "com.renmevel.bcpp.domain.Book");
			          	return query.list();
	        	}
	        	finally {
	        		session.close();
	        	}
	        }
	    });
	}
	
	/**
	 * Counts simple values named NAME on any book whose text equals the given name ignoring case;
	 * for example, 'Sales' collides with a stored 'SALES'. A null name is reported as not unique
	 * without running a query.
	 */
	public boolean isNameUnique(String name){
		if(name == null){
			return false;
		}
		final Session shortHSession = getNewSession();
		
		final StringBuffer sb = new StringBuffer();
		sb.append(" SELECT count(*) FROM book b, metadata m, metadata_type mt, metadata_name mn, simple_value sv ");
		sb.append(" where b.objectid=m.bookid ");
		sb.append(" and mt.objectid=m.metadata_type_id ");
		sb.append(" and m.metadata_name_id = mn.objectid ");
		sb.append(" and sv.metadataid= m.objectid ");
		sb.append(" and mn.name = 'NAME' ");
		sb.append(" and upper(sv.value) = :name ");
		try {
			final Query qry = shortHSession.createSQLQuery(sb.toString());
			qry.setString("name", name.toUpperCase());
			// The cast expects the native count as a BigDecimal; zero matches means the name is
			// unique.
			final BigDecimal count = (BigDecimal)qry.uniqueResult();
			return (count.intValue() <= 0);
		}
		finally {
			shortHSession.close();
		}
	}

	
	
	/**
	 * Unlike isNameUnique, this compares the value exactly, so case matters, and it skips metadata
	 * tied to a book chapter link. It returns null when nothing matches, and otherwise the first
	 * row's bookid; with several matches the SQL has no ORDER BY, so which row comes first is
	 * unspecified.
	 */
	public Long getBookIdByName(final String bookName){ 
		final Long returnBookId = (Long)getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws org.hibernate.HibernateException ,java.sql.SQLException {
				String sql =   "SELECT m.bookid "+
				  								"FROM metadata m, metadata_name mn, simple_value sv "+
				  								"WHERE m.metadata_name_id = mn.objectid "+
				  								"AND m.objectid = sv.metadataid "+
				  								"AND m.book_chapter_jn_id IS NULL "+
				  								"AND m.bookid IS NOT NULL "+
				  								"AND mn.NAME = 'NAME' and sv.value = :name";

				Query query = session.createSQLQuery(sql);
				query.setString("name",bookName);
				List results = query.list();
				if(results == null || results.isEmpty()) {
					return null;
				} else {
					// results is not empty here
					return ((BigDecimal)results.get(0)).longValue();
				}
				
			}
		});
		return returnBookId;
	}
}

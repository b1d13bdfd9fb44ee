/*
 * Reads and writes costing data through Hibernate: RVU containers, the assigned RVUs inside them,
 * cost components and their masters, cost models, department nodes and hierarchies, and entities.
 * Lookups build HQL with named parameters and run it inside HibernateTemplate callbacks, and most
 * single-row finders rely on uniqueResult. Writes take two paths. The one-argument saves use
 * getSession() and leave flushing and committing to the caller's transaction. The other writes
 * open a session with getNewSession(), begin and commit their own transaction, and close it in
 * finally. The two native-SQL methods also use a short-lived session of their own and read the
 * ...2 tables directly.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.RVUContainerDAO;
import com.renmevel.costing.domain.AssignedRVU;
import com.renmevel.costing.domain.CostComponentMaster;
import com.renmevel.costing.domain.CostComponentRVU;
import com.renmevel.costing.domain.CostModel;
import com.renmevel.costing.domain.DepartmentHierarchy;
import com.renmevel.costing.domain.DepartmentNode;
import com.renmevel.costing.domain.RVUContainer;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RVUContainerDAOImpl extends AbstractHibernateDao implements RVUContainerDAO {

	private static final Logger LOG = Logger.getLogger(RVUContainerDAOImpl.class.getName()); 
	private static final DateFormat DF = new SimpleDateFormat("dd-MMM-yyyy");
	
	
	
	/**
	 * Returns every AssignedRVU of one container, in no defined order because the HQL has no ORDER
	 * BY. A container without rows yields an empty list.
	 */
	public List<AssignedRVU> getAssignedRVUList(final Long containerId) {
		return (List<AssignedRVU>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from AssignedRVU ar ");
				sb.append(" where ar.containerId = :containerId ");
				
				Query query = session.createQuery(sb.toString());
				
				// setLong takes a primitive, so a null containerId fails with a
				// NullPointerException on unboxing before any query runs.
				query.setLong("containerId", containerId);

				return query.list();
			}
		});

	}
	
	
	/**
	 * Matches the same fields as findByLogicalKey except the begin date, so it returns every dated
	 * version of one container key. For example, versions beginning 01-Jul and 01-Jan come back
	 * with 01-Jan first.
	 */
	public List<RVUContainer> findContainerExcludeBegDate(final Long costCompId, final Long costModelId, final Long deptNodeId, final String entityCode) {
		return (List<RVUContainer>) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from RVUContainer rvuc ");
				sb.append(" where rvuc.costCompId = :costCompId ");
				sb.append(" and rvuc.costModelId = :costModelId");
				sb.append(" and rvuc.deptNodeId = :deptNodeId");
				sb.append(" and rvuc.entityCode = :entityCode");
				sb.append(" ORDER BY  rvuc.effBegDate ASC ");
				
				Query query = session.createQuery(sb.toString());

				query.setLong("costCompId", costCompId);
				query.setLong("costModelId", costModelId);
				query.setLong("deptNodeId", deptNodeId);
				query.setString("entityCode", entityCode);
				
				return query.list();
			}
		});

	}

	/**
	 * Looks up one container by its full key of component, model, department node, begin date and
	 * entity code.
	 */
	public RVUContainer findByLogicalKey(final Long costCompId, final Long costModelId, final Long deptNodeId, final Date effBegDate, final String entityCode) {
		return (RVUContainer) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				
				sb.append(" from RVUContainer rvuc ");
				sb.append(" where rvuc.costCompId = :costCompId ");
				sb.append(" and rvuc.costModelId = :costModelId");
				sb.append(" and rvuc.deptNodeId = :deptNodeId");
				sb.append(" and rvuc.effBegDate = :effBegDate");
				sb.append(" and rvuc.entityCode = :entityCode");
				
				Query query = session.createQuery(sb.toString());

				query.setLong("costCompId", costCompId);
				query.setLong("costModelId", costModelId);
				query.setLong("deptNodeId", deptNodeId);
				// setDate binds a date-only value, so effBegDate is matched on its calendar day
				// and any time of day in the argument does not count.
				query.setDate("effBegDate", effBegDate);
				query.setString("entityCode", entityCode);
	
				// uniqueResult yields null when nothing matches and throws
				// NonUniqueResultException when the key matches more than one row.
				return (RVUContainer) query.uniqueResult();
			}
		});

	}
	
	
	/**
	 * Finds one AssignedRVU inside a container by its four activity-descriptor strings. All five
	 * values must match exactly, and the same null and duplicate behaviour of uniqueResult
	 * applies.
	 */
	public AssignedRVU findAssignedRVUByKey(final String actdscrcode, final String actdscrmastcode, final String actdscrmdfcode, 
					final String actdscrtype, final Long containerId) {
		return (AssignedRVU) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from AssignedRVU arvu ");
				sb.append(" where arvu.actDscrCode = :actdscrcode ");					
				sb.append(" and arvu.actDscrMastCode = :actdscrmastcode");
				sb.append(" and arvu.actDscrMdfCode = :actdscrmdfcode");
				sb.append(" and arvu.actDscrType = :actdscrtype");
				sb.append(" and arvu.containerId = :containerId");
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("actdscrcode", actdscrcode);
				query.setString("actdscrmastcode", actdscrmastcode);
				query.setString("actdscrmdfcode", actdscrmdfcode);
				query.setString("actdscrtype", actdscrtype);
				query.setLong("containerId", containerId);
				

				return (AssignedRVU) query.uniqueResult();
			}
		});

	}
	

	/**
	 * No transaction is begun or committed here. When the insert or update reaches the database
	 * depends on the session from getSession() and the transaction around the caller.
	 */
	public void saveRVUContainer(RVUContainer rvuContainer) {
		
		Session session = getSession();
		session.saveOrUpdate(rvuContainer);
	}
	
	
	
	/** Lists the cost components of a master, excluding 'ALL', by order index **/
	@SuppressWarnings("unchecked")
	public List<CostComponentRVU> getCostComponentList(final Long ccMasterId) {
		// executeFind is used because the callback returns a List. The method yields the
		// components of one master sorted by orderIndex.
		return (List<CostComponentRVU>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CostComponentRVU ccRVU ");
				sb.append(" where ccRVU.masterId =  :ccMasterId ");
				// Under SQL comparison rules, a row whose name is null also fails this test and is
				// left out, as well as the row named 'ALL'.
				sb.append(" and ccRVU.name <> 'ALL' ");
				sb.append(" ORDER BY  ccRVU.orderIndex ASC ");
				Query query = session.createQuery(sb.toString());
				
				query.setLong("ccMasterId", ccMasterId);
				
				return query.list();
			}
		});
	}
	


	/* (non-Javadoc)
	 * @see com.renmevel.costing.dao.RVUContainerDAO#getDomainClass()
	 */
	public Class getDomainClass() {
		// getDomainClass and loadById both refer to CostComponentRVU, while containers are loaded
		// through loadRVUById.
		return CostComponentRVU.class;
	}

	
	/* (non-Javadoc)
	 * @see com.renmevel.costing.dao.RVUContainerDAO#loadById(java.lang.Long)
	 */
	public Persistable loadById(final Long id) {		
		// The get is made by the entity name "CostComponentRVU" and returns null when no row has
		// this id.
		return (Persistable) getHibernateTemplate().get("CostComponentRVU", id);
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.renmevel.costing.dao.RVUContainerDAO#loadRVUById(java.lang.Long)
	 */
	public RVUContainer loadRVUById(final Long id) {		
		// Typed get of a container by primary key, giving null when the id is unknown.
		return getHibernateTemplate().get(RVUContainer.class, id);
	}


	/* (non-Javadoc)
	 * @see com.renmevel.dao.AbstractHibernateDao#findAllSecured(java.lang.Class, java.util.List)
	 */
	@Override		
	public <T> List<T> findAllSecured(Class<T> class1, List<String> recipients) {
		return null;
	}
	
	
	

	
	/** Retrieves a single cost component**/
	public CostComponentRVU findCostComponent(final String ccMastName, final String ccName) {
		return (CostComponentRVU) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CostComponentRVU cc ");
				// join fetch loads the master in the same query, so the returned component already
				// has its costComponentMaster set. A component is found only when both names
				// match.
				sb.append(" join fetch cc.costComponentMaster ccm ");
				sb.append(" where ccm.name = :mastName ");					
				sb.append(" and cc.name = :name ");
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("mastName", ccMastName);
				query.setString("name", ccName);
				
				return (CostComponentRVU) query.uniqueResult();
			}
		});

	}
	
	
	
	/** Retrieves a single department node **/
	public DepartmentNode findDepartmentNode(final String deptCode, final String deptMastCode, final String hierName) {
		return (DepartmentNode) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentNode dn ");
				sb.append(" join fetch dn.deptHierarchy dh ");
				sb.append(" where dn.deptCode = :deptCode ");					
				sb.append(" and dn.deptMastCode = :deptMastCode ");
				sb.append(" and dh.name = :hierName ");
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("deptCode", deptCode);
				query.setString("deptMastCode", deptMastCode);
				query.setString("hierName", hierName);
				
				return (DepartmentNode) query.uniqueResult();
			}
		});

	}
	
	
	/** retrieve a department node given a department code, department master code and hierarchy id **/
	public DepartmentNode findDepartmentNode(final DepartmentCode dept, final Long hierarchyId) {
		// Filters directly on the node's hierarchyId column with no join. A null dept throws a
		// NullPointerException at getCode().
		return (DepartmentNode) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentNode dn ");
				sb.append(" where dn.deptCode = :deptCode ");
				sb.append(" and dn.deptMastCode = :deptMastCode ");	
				sb.append(" and dn.hierarchyId = :hierarchyId ");
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("deptCode", dept.getCode());
				query.setString("deptMastCode", dept.getMasterCode());
				query.setLong("hierarchyId", hierarchyId);
				
				return (DepartmentNode) query.uniqueResult();
			}
		});
		
	}
	
	
	
	
	/**
	 * Same pattern as the one-argument saveRVUContainer: it joins the current session and does not
	 * commit.
	 */
	public void saveAssignedRVU(AssignedRVU assignedRVU) {
		Session session = getSession();
		session.saveOrUpdate(assignedRVU);
	}
	
	
	/** save assigned rvu in its own session and transaction **/
	public void saveAssignedRVU(AssignedRVU assignedRVU, boolean isCommit) {
		// The isCommit flag is never read; this always commits in a fresh session, independent of
		// the caller's session. A HibernateException is logged, rolled back and rethrown.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		
		try {
			session.saveOrUpdate(assignedRVU);
			tx.commit();
		}
		catch (HibernateException e) {
			LOG.error(e.getMessage(), e);
			tx.rollback();			
			throw e;
		}
		finally {
			try {
				// An exception from close is swallowed so that it cannot replace the
				// HibernateException being rethrown from the catch block.
				session.close();
			}
			catch (HibernateException sqle) {
			}
		}
	}
	
	
	/** save all assigned rvu's of the map in one transaction; failures of single entries are ignored **/
	public void saveAssignedRVUMap(HashMap<String, AssignedRVU> mapAR) {
		// Every entry runs in one new session and one transaction. An entry whose saveOrUpdate
		// throws is skipped and the rest still commit. Errors raised at commit roll back the whole
		// batch, are logged, and are rethrown to the caller.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		
		try {
			
			// Only the values are used and the String keys are ignored. HashMap iteration order is
			// unspecified, so entries are saved in no fixed order.
			for (AssignedRVU ar : mapAR.values()) {
				try {
					session.saveOrUpdate(ar);
				}
				catch (Exception sqle) {
				}
			}
			// Statements that Hibernate holds until flush are sent at commit. Their errors reach
			// the outer catch, not the per-entry one, and roll back every entry. An empty map
			// commits an empty transaction.
			tx.commit();
		}
		catch (HibernateException e) {
			LOG.error(e.getMessage(), e);
			tx.rollback();			
			throw e;
		}
		finally {
			try {
				session.close();
			}
			catch (HibernateException sqle) {
			}
		}
	}
	
	
	/** delete all assigned rvu's of the map in one transaction; failures of single entries are ignored **/
	public void deleteAssignedRVUMap(HashMap<Long, AssignedRVU> mapAR) {
		// One new session and transaction as in saveAssignedRVUMap, per-entry delete
		// failures are swallowed, and a commit failure rolls back and is only logged.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		
		try {
			
			// The Long keys are ignored. Each value is scheduled for deletion in the shared
			// session.
			for (AssignedRVU ar : mapAR.values()) {
				
				try {
					session.delete(ar);
				}
				catch (Exception sqle) {
				}
			}
			tx.commit();
		}
		catch (HibernateException e) {
			LOG.error(e.getMessage(), e);
			// Nothing is rethrown here, so the caller gets a normal return even when the whole
			// batch was rolled back.
			tx.rollback();			
		}
		finally {
			try {
				session.close();
			}
			catch (HibernateException sqle) {
			}
		}
	}

	
	/** save container in its own session and transaction **/
	public void saveRVUContainer(RVUContainer rvuContainer, boolean isCommit) {
		// As in the two-argument saveAssignedRVU, isCommit is not read. The container is always
		// committed in a fresh session apart from the caller's.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		
		try {
			session.saveOrUpdate(rvuContainer);
			tx.commit();
		}
		catch (HibernateException e) {
			LOG.error(e.getMessage(), e);
			tx.rollback();			
			throw e;
		}
		finally {
			try {
				session.close();
			}
			catch (HibernateException sqle) {
			}
		}
	}
	
	
	/** delete container in its own session and transaction **/
	public void deleteRVUContainer(RVUContainer container) {
		// Runs in a new session with its own transaction. If the database refuses the delete, for
		// example while AssignedRVU rows still reference the container, the error is logged,
		// rolled back and rethrown.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		
		try {
			// The container may come from another session. The delete runs only in this new
			// session and is committed or rolled back here.
			session.delete(container);
			tx.commit();
		}
		catch (HibernateException e) {
			LOG.error(e.getMessage(), e);
			tx.rollback();			
			throw e;
		}
		finally {
			try {
				session.close();
			}
			catch (HibernateException sqle) {
			}
		}
	}
	
	
	
	/** Retrieves a single cost model by description**/
	public CostModel findCostModelByDesc(final String desc) {
		// Matches the description exactly. If two models share a description, uniqueResult throws
		// instead of choosing one.
		return (CostModel) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CostModel cm ");			 
				sb.append(" where cm.description = :desc ");					
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("desc", desc);
				
				return (CostModel) query.uniqueResult();
			}
		});

	}
	
	
	

	
	/** Retrieve a single cost component master by name  **/
	public CostComponentMaster findCostComponentMaster(final String name) {
		// Lookup by exact name. Null when absent, and an exception when several masters share the
		// name.
		return (CostComponentMaster) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CostComponentMaster ccm ");			
				sb.append(" where ccm.name = :name ");					
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("name", name);
				
				return (CostComponentMaster) query.uniqueResult();
			}
		});

	}
	
	
	
	
	/** Retrieve a single cost component master by id  **/
	public CostComponentMaster findCostComponentMaster(final Long objectId) {
		// Finds by objectId through a query rather than Session.get. The result is null when no
		// row matches.
		return (CostComponentMaster) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from CostComponentMaster ccm ");			
				sb.append(" where ccm.objectId = :objectId ");					
				
				Query query = session.createQuery(sb.toString());
				
				query.setLong("objectId", objectId);
				
				return (CostComponentMaster) query.uniqueResult();
			}
		});

	}
	
	
	
	/** retrieve a department hierarchy by name **/
	public DepartmentHierarchy findDepartmentHierarchy(final String name) {
		// Exact match on the hierarchy name, with the same null-or-one result rule as the other
		// finders.
		return (DepartmentHierarchy) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentHierarchy dh ");			
				sb.append(" where dh.name = :name ");					
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("name", name);
				
				return (DepartmentHierarchy) query.uniqueResult();
			}
		});
		
	}
	
	
	/**
	 * Unlike findEntityByCode, duplicates never throw here. The first row of the list is returned,
	 * and with no ORDER BY which duplicate comes first is not defined. With no match, null is
	 * returned.
	 */
	public Entity findEntityByCodeNew(final String code) {
		String hql = " from Entity ent where ent.code = ? ";
		// find binds code to the single positional '?' parameter.
		List list = getHibernateTemplate().find(hql, code);
		if (list != null && list.size() > 0) {
			return (Entity) list.get(0);
		}
		
		return null;		
	}

	
	/** Retrieves a single entity by code**/
	public Entity findEntityByCode(final String code) {
		// Named-parameter variant that returns null for no match but throws
		// NonUniqueResultException when a code appears more than once.
		return (Entity) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from Entity ent ");
				sb.append(" where ent.code = :code ");					
				
				Query query = session.createQuery(sb.toString());
				
				query.setString("code", code);
				
				return (Entity) query.uniqueResult();
			}
		});

	}
	
	
	/** direct sql query returning the assigned rvu rows to export **/
	public List<Object[]> exportDirectSQL(final String entityCode, final String deptCode, final long costModelId, final String effBegDate) {
		// The session opened here is closed before this method returns. The query is native SQL against
		// the ...2 tables, so table and column names must match the database, not the mapped
		// entity names.
		Session shortHSession = getNewSession();
	
		StringBuffer sb = new StringBuffer();
		// Each returned Object[] holds thirteen values in this select order: model name, entity
		// code, dept master code, activity master code, component master name, hierarchy name,
		// begin date, dept code, component name, then activity code, type, modifier and RVU at
		// index 12.
		sb.append(" SELECT CM.name as model_name, CONT.entitycode, DN.deptmastcode, AR.actdscrmastcode,  CCM.name as ccm_name, DH.name as dh_name, CONT.effbegdate, DN.deptcode, CC.name cc_name,  ");	
		sb.append(" AR.ACTDSCRCODE, AR.ACTDSCRTYPE, AR.ACTDSCRMDFCODE, AR.RVU ");	
		// The comma-separated tables are inner-joined by the WHERE clauses: AR to CONT to DN to
		// DH, CONT to CM, and CONT to CC to CCM. An assigned RVU lacking any link in this chain is
		// not exported.
		sb.append(" FROM ASSIGNEDRVU2              AR, ");
		sb.append(" RVUCONTAINER2               CONT, ");
		sb.append(" DEPARTMENTNODE2            DN, ");
		sb.append(" DEPARTMENTHIERARCHY2         DH, ");
		sb.append(" COSTMODEL2               CM, ");
		sb.append(" COSTCOMPONENT2            CC, ");
		sb.append(" COSTCOMPONENTMASTER2      CCM ");
		sb.append(" WHERE DN.HIERARCHYID = DH.OBJECTID ");
		sb.append(" AND DN.OBJECTID = CONT.DEPTNODEID ");
		sb.append(" AND CONT.OBJECTID = AR.CONTAINERID ");
		sb.append(" AND CONT.COSTMODELID = CM.OBJECTID ");
		sb.append(" AND CONT.COSTCOMPID = CC.OBJECTID "); 
		sb.append(" AND CC.MASTERID = CCM.OBJECTID ");
		sb.append(" AND CONT.costmodelid = :costModelId ");
		sb.append(" AND CONT.entitycode = :entityCode ");
		sb.append(" AND DN.deptcode = :deptCode ");
		sb.append(" AND CONT.effbegdate = :effBegDate ");
		// Assigned RVU rows without an RVU value are left out of the export.
		sb.append(" AND RVU IS NOT NULL ");
		List<Object[]> list;
		try {
		
		Query qry = shortHSession.createSQLQuery(sb.toString()); 
		
		qry.setLong("costModelId", costModelId);
		qry.setString("entityCode", entityCode);
		qry.setString("deptCode", deptCode);
		// The date is bound as text, so the comparison with CONT.effbegdate depends on how the
		// database converts it. The caller must pass a form the database accepts.
		qry.setString("effBegDate", effBegDate);
		int i = 0;
		
			list = qry.list();
		}
		finally {
			// Closing in finally releases the new session whether the query succeeds or throws.
			shortHSession.close();
		}
		
		return list;
	}
	
	
	
	/** direct sql query to get the count of assigned rvu's **/
	public int countRVUDirectSQL(final long containerId) {
		// As in exportDirectSQL, a new session is opened and closed again. The count is read
		// straight from the ASSIGNEDRVU2 table.
		Session shortHSession = getNewSession();
	
		StringBuffer sb = new StringBuffer();
		sb.append(" SELECT COUNT(*)  ");
		sb.append(" FROM ASSIGNEDRVU2            AR ");
		sb.append(" WHERE AR.containerid = :containerId ");
		Number count;
		try {
		
		Query qry = shortHSession.createSQLQuery(sb.toString()); 
		
		qry.setLong("containerId", containerId);
		 			
			// COUNT(*) always yields one row. Its Java type depends on the driver, so it is read
			// as Number rather than a fixed type.
			count = (Number) qry.uniqueResult();
		}
		finally {
			shortHSession.close();
		}
		
		// intValue narrows the count, so a count above Integer.MAX_VALUE would not come back
		// unchanged.
		return count.intValue();
	}
	
}

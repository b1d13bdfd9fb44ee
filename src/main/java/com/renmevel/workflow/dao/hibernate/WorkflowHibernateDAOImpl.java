/*
 * Maintains and queries the workflow records of a budget process: DepartmentResponsibility rows
 * that tie a process and entity to one department or department group, and WorkflowStatus rows,
 * one per leaf-department responsibility and module, linked back to that responsibility. Queries
 * are HQL built inside HibernateTemplate callbacks. processDeptResponsibilityAndWorkflowStatus
 * either rebuilds every record when the stored approval hierarchy id differs from the in-memory
 * one, or applies only entity and hierarchy-member differences and then adds or removes statuses
 * per module. synchronizeWorkflow and isWorkflowSynchronized repair or check how statuses point at
 * responsibilities. Several steps depend on needsWorkflowProcessing shrinking its list arguments
 * to their differences, and on long-session flushes between deletes and the queries that follow.
 */
package com.renmevel.workflow.dao.hibernate;

import com.renmevel.budget.process.BudgetProcess;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.common.dao.DepartmentCodeDAO;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import com.renmevel.workflow.dao.WorkflowDAO;
import com.renmevel.workflow.domain.DepartmentResponsibility;
import com.renmevel.workflow.domain.Module;
import com.renmevel.workflow.domain.Status;
import com.renmevel.workflow.domain.WorkflowStatus;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Inherits from AbstractHibernateDao the HibernateTemplate, the sessions, store, evict,
 * isNullable, isFilterable, synchronizeResultSet and the trackingCaches used by the store and
 * delete overrides at the end of the class.
 */
public class WorkflowHibernateDAOImpl extends AbstractHibernateDao implements WorkflowDAO {

	private static final Logger LOG = Logger.getLogger(WorkflowHibernateDAOImpl.class.getName());

	private static final String INSERT_WS = "\t insertWorkflowStatus";

	/**
	 * Injected through the setter and read only by isCurrentBudgetValidInApprovalHierarchy;
	 * getDeptsFromWorkflowStatus fetches its department DAO by bean name instead.
	 */
	private DepartmentCodeDAO departmentCodeDAO;

	public DepartmentCodeDAO getDepartmentCodeDAO() {
		return departmentCodeDAO;
	}

	public void setDepartmentCodeDAO(DepartmentCodeDAO departmentCodeDAO) {
		this.departmentCodeDAO = departmentCodeDAO;
	}

	/**
	 * Reports WorkflowStatus as the domain class, although this DAO also reads and writes
	 * DepartmentResponsibility rows.
	 */
	public Class getDomainClass() {
		return WorkflowStatus.class;
	}

	/**
	 * Lists statuses for a process and entity, matching on stored ids rather than mapped objects.
	 * With a null module both the module filter and its binding are left out, so statuses of every
	 * module come back; the two module checks must stay in step or the query has an unbound or
	 * unknown parameter.
	 */
	@SuppressWarnings("unchecked")
	public List<WorkflowStatus> getListOfWorkFlowStatus(final BudgetProcess budgetProcess, final Entity entity, final Module module) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcess ");
				sb.append(" and w.entityId = :entity ");
				if(module != null){
					sb.append(" and w.module = :module ");
				}
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcess", budgetProcess.getObjectId());
				query.setLong("entity", entity.getObjectId());
				if(module != null){
					query.setLong("module", module.getId());
				}
				return query.list();
			}
		});
	}

	/**
	 * Looks up the single status for one process, entity, department and module, binding each by
	 * id, so none of the four may be null. uniqueResult gives null when no row matches and throws
	 * when more than one does; the result, null included, passes through evict before it is
	 * returned.
	 */
	public WorkflowStatus getWorkFlowStatus(final BudgetProcess budgetProcess, final Entity entity, final DepartmentCode department, final Module module) {
		WorkflowStatus workflowStatus = (WorkflowStatus) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcess ");
				sb.append(" and w.entityId = :entity ");
				sb.append(" and w.deptId = :department ");
				sb.append(" and w.module = :module ");
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcess", budgetProcess.getObjectId());
				query.setLong("entity", entity.getObjectId());
				query.setLong("department", department.getObjectId());
				query.setLong("module", module.getId());
				return query.uniqueResult();
			}
		});
		evict(workflowStatus);
		return workflowStatus;
	}

	/**
	 * Fetches the statuses of a process, entity and module whose department id is among the given
	 * departments' ids; the user argument plays no part in the query.
	 */
	@SuppressWarnings("unchecked")
	public List<WorkflowStatus> getAllWorkflowStatusesFromDepartmentResponsibility(final ApplicationUser user,
			final BudgetProcess budgetProcess, final Entity entity, final List<DimensionInterface> departments, final Module module) {
		// A list that isNullable accepts returns a new empty list without touching the database.
		if (isNullable(departments)) {
			return new ArrayList<WorkflowStatus>();
		}

		List<WorkflowStatus> workflowStatuses = (List<WorkflowStatus>) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) throws HibernateException, SQLException {
						Map<String, List> resultParamMap = new HashMap<String, List>();

						StringBuffer sb = new StringBuffer();
						String inStatement = null;
						String resultHql = null;

						sb.append(" from WorkflowStatus w ");
						sb.append(" where w.budgetProcessId = :budgetProcess ");
						sb.append(" and w.entityId = :entity ");
						sb.append(" and w.module = :module ");

						sb.append(" and  ");
						inStatement =  " w.deptId in (:departments) ";
						// splitBigInStatement returns the HQL fragment appended after the 'and',
						// and records in resultParamMap the named parameter lists that fragment
						// refers to.
						resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(departments), inStatement, resultParamMap);
						sb.append(resultHql);

						Query query = session.createQuery(sb.toString());
						query.setLong("budgetProcess", budgetProcess.getObjectId());
						query.setLong("entity", entity.getObjectId());
						query.setLong("module", module.getId());

						// Every parameter name the fragment registered must be bound here; binding
						// is by name, so the map's iteration order does not matter.
						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param, resultParamMap.get(param));
							}
						}

						return query.list();
					}
				});
		return workflowStatuses;
	}

	/**
	 * True when the user is the user recorded on an IN_PROCESS status for this department and
	 * module, or the responsible user of a responsibility whose joined status is IN_PROCESS for
	 * them. Both count queries always run because both results are computed before the ||;
	 * evaluateResult never returns null, so unboxing them cannot throw.
	 */
	public Boolean isCurrentUserInProcess(ApplicationUser user, BudgetProcess budgetProcess, Entity entity,
			DepartmentCode department, Module module) {
		Boolean isBudgetManager = isBudgetManagerInProcess(user, budgetProcess, entity, department, module);
		Boolean isCurrentUser = isUserInProcess(user, budgetProcess, entity, department, module);
		return isBudgetManager || isCurrentUser;

	}

	/**
	 * Counts status rows for the given ids whose userId is the user and whose status is
	 * IN_PROCESS; any count above zero means true.
	 */
	private Boolean isBudgetManagerInProcess(final ApplicationUser user, final BudgetProcess budgetProcess,
			final Entity entity, final DepartmentCode department, final Module module) {
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*) ");
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcess ");
				sb.append(" and w.entityId = :entity ");
				sb.append(" and w.deptId = :department ");
				sb.append(" and w.module = :module ");
				sb.append(" and w.userId = :user ");
				sb.append(" and w.status = :status ");
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcess", budgetProcess.getObjectId());
				query.setLong("entity", entity.getObjectId());
				query.setLong("department", department.getObjectId());
				query.setLong("user", user.getObjectId());
				query.setLong("module", module.getId());
				query.setLong("status", Status.IN_PROCESS.getId());
				Long count = (Long) query.uniqueResult();
				return evaluateResult(count);

			}
		});
	}

	/**
	 * Counts the user's responsibilities joined to their statuses, where the joined status is for
	 * this department and module and is IN_PROCESS. Process and entity are bound as mapped
	 * objects, while department, user, module and status are bound as ids.
	 */
	private Boolean isUserInProcess(final ApplicationUser user, final BudgetProcess budgetProcess,
			final Entity entity, final DepartmentCode department, final Module module) {
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*) ");
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" join d.workflowStatus w ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				sb.append(" and d.entity = :entity ");
				sb.append(" and w.deptId= :department ");
				sb.append(" and d.user = :user ");
				sb.append(" and w.status = :status ");
				sb.append(" and w.module = :module ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				query.setParameter("entity", entity);
				query.setParameter("department", department.getObjectId());
				query.setLong("user", user.getObjectId());
				query.setLong("module", module.getId());
				query.setLong("status", Status.IN_PROCESS.getId());
				Long count = (Long) query.uniqueResult();
				return evaluateResult(count);

			}
		});
	}

	/**
	 * Turns a count result into a Boolean: null, as when the count in didApprovalHierarchyChange
	 * fails, and zero give false; any positive count gives true.
	 */
	private Boolean evaluateResult(Long count) {
		if (count == null) {
			return false;
		}

		return count > 0 ? true : false;
	}

	/**
	 * Returns the leaf departments a user can act on for a process, entity and module. A direct
	 * department responsibility counts only if isCurrentUserInProcess holds for it, costing two
	 * count queries per such row; a group responsibility contributes the group's non-group
	 * descendants with no in-process check. The list keeps first-seen order and skips duplicates.
	 */
	@SuppressWarnings("unchecked")
	public List<DimensionInterface> getDepartmentByDepartmentResponsibleUser(final ApplicationUser user,
			final BudgetProcess budgetProcess, final Entity entity, final Module module) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.user = :user AND");
				sb.append(" d.budgetProcess = :budgetProcess AND");
				sb.append(" d.entity = :entity ");

				Query query = session.createQuery(sb.toString());
				query.setParameter("user", user);
				query.setParameter("budgetProcess",budgetProcess);
				query.setParameter("entity",entity);
				List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
				List<DimensionInterface> deptGroupList = new ArrayList<DimensionInterface>();
				List<DimensionInterface> tempList = new ArrayList<DimensionInterface>();

				for (Object dr : query.list()) {
					DepartmentResponsibility deptResp = (DepartmentResponsibility) dr;

					if (deptResp.getDeptDimInterface().isGroup()) {
						deptGroupList.add(deptResp.getGroup());
					} else {
						if (isCurrentUserInProcess(user, budgetProcess, entity, deptResp.getDept(), module)) {
							if (!deptList.contains(deptResp.getDept()))
								deptList.add(deptResp.getDept());
						}
					}
				}
				//get children within the group
				for (DimensionInterface group : deptGroupList) {
					// Child groups found among the descendants are collected in tempList;
					// non-group descendants are added unless already present.
					for (DimensionInterface child : group.getAllDescendents()) {
						if (child.isGroup()) {
							tempList.add(child);
						} else {
							if (!deptList.contains(child)) {
								deptList.add(child);
							}
						}
					}
					// The reassignment does not affect the for-each already iterating the original
					// group list, so groups gathered in tempList are not expanded by this loop.
					deptGroupList = tempList;
				}
				return deptList;
			}
		});
	}

	/**
	 * Collects departments with no in-process check: each department responsibility of the user
	 * for the process and entity adds its department, and each group responsibility adds the
	 * group's getUnSecuredLastDescendents. Only directly assigned departments are de-duplicated;
	 * descendants are appended as returned, so a department reachable both ways can appear twice.
	 */
	@SuppressWarnings("unchecked")
	public List<DimensionInterface> getAllDepartmentsFromDepartmentResponsibility(final ApplicationUser user,
			final BudgetProcess budgetProcess, final Entity entity,final Module module) {

		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {

				LOG.info("======================>begin of getAllDepartmentsFromDepartmentResponsibility"+System.currentTimeMillis()+"<======================");

				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.user = :user AND");
				sb.append(" d.budgetProcess = :budgetProcess AND");
				sb.append(" d.entity = :entity");
				
				Query query = session.createQuery(sb.toString());
				query.setParameter("user", user);
				query.setParameter("budgetProcess",budgetProcess);
				query.setParameter("entity",entity);

				List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
				List<DepartmentCodeGroup> deptGroupList = new ArrayList<DepartmentCodeGroup>();
				for (Object obj : query.list()) {

					DepartmentResponsibility deptResp = (DepartmentResponsibility) obj;

					if (deptResp != null) {
						if (deptResp.getDeptDimInterface().isGroup()) {
							deptGroupList.add(deptResp.getGroup());
						} else {
							if (!deptList.contains(deptResp.getDept())) {
								deptList.add(deptResp.getDept());
							}
						}
					}else{
						deptList.add(GlobalDimensionManager.loadById(((WorkflowStatus) obj).getDeptId(),
                                DepartmentCode.class));
					}
				}

				for (DepartmentCodeGroup group : deptGroupList) {
					deptList.addAll(group.getUnSecuredLastDescendents());
				}
				LOG.info("======================>end of getAllDepartmentsFromDepartmentResponsibility"+System.currentTimeMillis()+"<======================");

				return deptList;
			}
		});
	}

	/**
	 * Lists every responsibility of a process and entity, then passes the list through
	 * synchronizeResultSet with three dimension sets in the order entity, budget process,
	 * department. That order matches the dims lists built in store and deleteWorkflow(BaseObject)
	 * for the tracking cache. The list logged before and after that call is the same object that
	 * is returned.
	 */
	@SuppressWarnings("unchecked")
	public List<DepartmentResponsibility> getDepartmentResponsibilities(final BudgetProcess budgetProcess,
			final Entity entity) {
		return (List<DepartmentResponsibility>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				List<Entity> entities = new ArrayList<Entity>();
				entities.add(entity);
				List<BudgetProcess> budProcs = new ArrayList<BudgetProcess>();
				budProcs.add(budgetProcess);
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				sb.append(" and d.entity = :entity ");

				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				query.setParameter("entity", entity);

				List<DepartmentResponsibility> retList = query.list();

				LOG.info("=================Size of results before sync is " + retList.size());

				List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

				Set<DimensionInterface> eSet = new HashSet(entities);
				dims.add(eSet);					
				
				Set<DimensionInterface> bpSet = new HashSet(budProcs);				
				dims.add(bpSet);
				
				// The department slot receives an empty set, so no departments are supplied for
				// this call.
				Set<DimensionInterface> dSet = new HashSet((new HashSet()));
				dims.add(dSet);
				
				synchronizeResultSet(DepartmentResponsibility.class, retList, dims);

				LOG.info("=================Size of results after sync is " + retList.size());

				return retList;
			}
		});
	}
	
	/**
	 * Lists the responsibilities pointing at one department across every process and entity.
	 */
	@SuppressWarnings("unchecked")
	public List<DepartmentResponsibility> getDepartmentResponsibilityByDepartment(final DepartmentCode department) {
		return (List<DepartmentResponsibility>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {				
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.dept = :department ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("department", department);
				return query.list(); 
			}				
		});		
	}
	
	/**
	 * Finds the one responsibility of a process and entity whose department has the given id;
	 * responsibilities created for a group by storeDeptResp have no department and cannot match,
	 * and a missing row gives null. syncStatusHelper uses it to reattach a status to its own
	 * department's responsibility.
	 */
	private DepartmentResponsibility getDepartmentResponsibilityByDepartmentId(final BudgetProcess bp,final Entity entity,final long deptId) {
		return (DepartmentResponsibility) getHibernateTemplate().execute(new HibernateCallback() {
			public DepartmentResponsibility doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where");
				sb.append(" d.budgetProcess = :bp AND ");
				sb.append(" d.entity = :entity AND ");
				sb.append(" d.dept.objectId = :department ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("bp", bp);
				query.setParameter("entity",entity);
				query.setParameter("department", deptId);
				return (DepartmentResponsibility) query.uniqueResult();
			}
		});
	}

	/**
	 * Lists the responsibilities pointing at one department group across every process and entity.
	 */
	@SuppressWarnings("unchecked")
	public List<DepartmentResponsibility> getDepartmentResponsibilityByDepartmentGroup(final DepartmentCodeGroup departmentGroup) {
		return (List<DepartmentResponsibility>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {				
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.group = :departmentGroup ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("departmentGroup", departmentGroup);
				return query.list(); 
			}				
		});		
	}	
	

	/**
	 * Single responsibility for a process, entity and department; uniqueResult returns null when
	 * none matches and throws when several do.
	 */
	public DepartmentResponsibility getDepartmentResponsibilities(final BudgetProcess budgetProcess,
			final Entity entity, final DepartmentCode department) {
		return (DepartmentResponsibility) getHibernateTemplate().execute(new HibernateCallback() {
			public DepartmentResponsibility doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				sb.append(" and d.entity = :entity ");
				sb.append(" and d.dept = :department ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				query.setParameter("entity", entity);
				query.setParameter("department", department);
				return (DepartmentResponsibility) query.uniqueResult();
			}
		});
	}

	/**
	 * Group counterpart of the previous overload, matching on d.group instead of d.dept, with the
	 * same null and multiple-row behaviour.
	 */
	public DepartmentResponsibility getDepartmentResponsibilities(final BudgetProcess budgetProcess,
			final Entity entity, final DepartmentCodeGroup departmentGroup) {
		return (DepartmentResponsibility) getHibernateTemplate().execute(new HibernateCallback() {
			public DepartmentResponsibility doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				sb.append(" and d.entity = :entity ");
				sb.append(" and d.group = :departmentGroup ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				query.setParameter("entity", entity);
				query.setParameter("departmentGroup", departmentGroup);
				return (DepartmentResponsibility) query.uniqueResult();
			}
		});
	}

	/**
	 * Lists responsibilities of a process and entity with their statuses fetched in the same
	 * query, optionally limited to one module. The fetch join is an inner join, so
	 * responsibilities without a matching status, such as group ones, are left out, and one with
	 * several matching statuses appears once per status because no distinct is applied.
	 */
	@SuppressWarnings("unchecked")
	public List<DepartmentResponsibility> getDepartmentResponsibilities(final BudgetProcess budgetProcess,
			final Entity entity,final Module module) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" join fetch d.workflowStatus w ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				sb.append(" and d.entity = :entity ");
				if(module != null){
				sb.append(" and w.module = :module ");
				}
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				query.setParameter("entity", entity);
				if(module != null){
				query.setLong("module", module.getId());
				}
				return query.list();
			}
		});
	}

	/**
	 * Resets each listed module separately, one stored procedure call per module, all for the same
	 * process.
	 */
	public void resetWorkflow(BudgetProcess budgetProcess, List<Module> modules) {
		for (Module m : modules) {
			resetWorkflowByModule(budgetProcess, m.getId());
		}
	}

	/**
	 * Calls the database procedure reset_workflow on the current session's connection, passing the
	 * process id and the module id as strings. An SQLException rolls back the session's
	 * transaction, is logged and is rethrown as DataSetProcessException, so the caller sees the
	 * failure.
	 */
	private void resetWorkflowByModule(BudgetProcess budgetProcess, Integer module) {
		Session session = this.getSession();
		StringBuffer sb = null;
		PreparedStatement preparedStatement = null;
		try {
			Connection conn = session.connection();
			CallableStatement callableStatement = null;
			callableStatement = conn.prepareCall("{call reset_workflow(?, ?)}");
			callableStatement.setString(1, budgetProcess.getObjectId().toString());
			callableStatement.setString(2, module.toString());
			callableStatement.executeUpdate();
			callableStatement.close();
		} catch (SQLException e) {
			session.getTransaction().rollback();
			LOG.error("Jdbc Call failed at:" + (sb != null ? sb.toString() : ""), e);
			throw new DataSetProcessException("SQL Error!");
		} finally {
			try {
				preparedStatement.close();
			} catch (Exception e) {
				// no need to do anything
			}
		}
	}

	/**
	 * Saves a status in its own new session and transaction, apart from the long session, and
	 * closes that session afterwards. A null status is ignored. A HibernateException is logged and
	 * rolled back but not rethrown, so callers get no exception when the save fails.
	 */
	public void saveOrUpdateWorkflow(final WorkflowStatus workflowStatus) {
		if (workflowStatus != null) {
			Session session = getNewSession();
			Transaction tx = session.beginTransaction();
			try {
				session.saveOrUpdate(workflowStatus);
				tx.commit();

			} catch (HibernateException e) {
				LOG.error(e);
				tx.rollback();
			} finally {
				try {
					session.close();
				} catch (HibernateException e) {

				}
			}
		}
	}
	
	/**
	 * Repairs one entity's workflow in a fixed order: remove records for members no longer in the
	 * approval hierarchy, flush so those deletions reach the database before the status queries in
	 * synchronizeStatus run, re-point statuses, then commit the long session.
	 */
	public void synchronizeWorkflow(BudgetProcess bp,Entity entity,final Module module){
		purgeOrphans(bp,entity);
		LongSessionUtil.flushLongSession();
		synchronizeStatus(bp,entity, module);
		LongSessionUtil.commitLongSession();
	}
	
	private void purgeOrphans(BudgetProcess bp,Entity entity) {
		// Stored members are read for every entity of the process because entity is null here, but
		// the deletion below is limited to the given entity.
		List<DimensionInterface> originalDepts = extractCurrentAppHierChildren(bp,null);
		List<DimensionInterface> updatedDepts = bp.getApprovalHierarchy().getAllDescendentsWithoutSecurity();
		// needsWorkflowProcessing leaves in originalDepts only the members missing from the
		// hierarchy, so the delete touches just those; stored [A,B,C] against hierarchy [B,C,D]
		// leaves [A].
		if(needsWorkflowProcessing(originalDepts,updatedDepts)){
			deleteWorkflowByEntityAndDepts(bp,entity,originalDepts);
		}
	}	
		
	/**
	 * Repair mode of syncStatusHelper: statuses whose responsibility is not valid for their
	 * department are re-pointed and stored.
	 */
	private void synchronizeStatus(BudgetProcess bp,Entity entity, final Module module) {
		syncStatusHelper(bp,entity,module,false);
	}

	/**
	 * Deletes the entity's responsibilities for the given members first, then the entity's
	 * statuses for those departments that have no responsibility at all; the second query selects
	 * only statuses with a null responsibility, which the first step does not reach.
	 */
	private void deleteWorkflowByEntityAndDepts(BudgetProcess bp,Entity entity,List<DimensionInterface> depts) {
		List<DepartmentResponsibility> targetDR = getDepartmentResponsibilities(bp,entity,depts);
		for(DepartmentResponsibility dr : targetDR){
			deleteDeptResponsibilityAndWorkflowStatus(dr);
		}
		for(WorkflowStatus status: getWorkflowStatuses(bp,entity,depts)){
			delete(status);
		}
	}
	
	/**
	 * Read-only counterpart of synchronizeWorkflow: true only when the stored members for this
	 * entity equal the hierarchy's current descendants and every status of the module passes the
	 * check in syncStatusHelper.
	 */
	public boolean isWorkflowSynchronized(BudgetProcess bp,Entity entity,Module module){
		List<DimensionInterface> originalDepts = extractCurrentAppHierChildren(bp,entity);
		List<DimensionInterface> updatedDepts = bp.getApprovalHierarchy().getAllDescendentsWithoutSecurity();
		boolean isHierarchySynchronized = !needsWorkflowProcessing(originalDepts,updatedDepts);
		boolean isStatusSynchronized = isWorkflowStatusSynchronized(bp,entity,module);
		return isHierarchySynchronized && isStatusSynchronized;
	}
	
	private boolean isWorkflowStatusSynchronized(BudgetProcess bp,Entity entity, final Module module) {
		return syncStatusHelper(bp,entity,module,true);
	}
	
	/**
	 * Walks the statuses of a process, entity and module (all modules when module is null) in
	 * check mode when isCheckingSync is true, otherwise in repair mode. A status is consistent
	 * when its responsibility's department or group is the status's own department or a parent
	 * group of it in the approval hierarchy. Check mode returns false at the first inconsistency;
	 * repair mode re-points the status to its own department's responsibility, stores it and ends
	 * with true.
	 */
	private boolean syncStatusHelper(BudgetProcess bp, Entity entity, final Module module,boolean isCheckingSync) {
		List<WorkflowStatus> workflowStatuses = getListOfWorkFlowStatus(bp,entity,module);
		List<DimensionInterface> possibleParentApprovers = null;
		boolean approvalHierarchyIsEmpty = bp.getApprovalHierarchy().getLastDescendents().isEmpty();
		// No statuses while the hierarchy has leaves counts as unsynchronized in check mode; in
		// repair mode statuses are generated for the whole process, but the loop below still runs
		// over the empty list loaded before.
		if(workflowStatuses.isEmpty() && !approvalHierarchyIsEmpty && isCheckingSync){
			return false;
		}else if(workflowStatuses.isEmpty() && !approvalHierarchyIsEmpty && !isCheckingSync){
			updateWorkflowStatuses(bp);
		}				
		for(WorkflowStatus status : workflowStatuses){
			DepartmentResponsibility curRespLevel = status.getDepartmentResponsibility();
            // With no responsibility, the approval hierarchy's id is taken as the current level.
            // Example: a status with deptId 42 linked to group 7 passes only if group 7 is among
            // the parent groups of department 42.
            Persistable currentBudgetLevel = curRespLevel == null ? bp.getApprovalHierarchy():((BaseObject)curRespLevel.getDeptDimInterface());
            long currentBudgetLevelId = currentBudgetLevel.getObjectId();
			long initialBudgetLevelId = status.getDeptId();
			if(currentBudgetLevelId != initialBudgetLevelId){
				boolean isStatusSynchronized = isCurrentBudgetValidInApprovalHierarchy(bp,possibleParentApprovers,initialBudgetLevelId,currentBudgetLevelId);
				if(!isStatusSynchronized){
					if(isCheckingSync){
						return false;
					}else{
						// The replacement is null when the process and entity have no
						// responsibility for that department id.
						status.setDepartmentResponsibility(getDepartmentResponsibilityByDepartmentId(bp,entity,initialBudgetLevelId));
						store((Persistable)status);
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Loads the full department for the initial id through the injected DAO, asks
	 * DimensionInterfaceUtil for its parent groups within the process's approval hierarchy, and
	 * returns true when one of them has the current level's id; a null parent list gives false.
	 * The incoming possibleParentApprovers value is overwritten before it is read.
	 */
	private boolean isCurrentBudgetValidInApprovalHierarchy(BudgetProcess bp, List<DimensionInterface> possibleParentApprovers, long initialBudgetLevelId, long currentBudgetLevelId) {
		DepartmentCode initialDept = getDepartmentCodeDAO().loadFullDepartmentById(initialBudgetLevelId);
	    possibleParentApprovers =	DimensionInterfaceUtil.getParentGroupsInHierarchy(bp.getApprovalHierarchy(), initialDept, false);
		if (possibleParentApprovers != null) {
			for (DimensionInterface parent : possibleParentApprovers) {
				if(((BaseObject)parent).getObjectId().longValue() == currentBudgetLevelId)
					return true;
			}
		}
		return false;
	}

	/**
	 * Brings responsibilities and statuses in line with the process after it changes. A changed
	 * approval hierarchy rebuilds everything; otherwise entity changes, then hierarchy member
	 * changes, a flush, and the per-module status pass follow in that order.
	 */
	public void processDeptResponsibilityAndWorkflowStatus(BudgetProcess budgetProcess) {
		LOG.info("\n\n\n\n\n\n \t\t\t\t ***********-------+++++++ BEGIN WORKFLOW UPDATE ++++++++------***********\n\n");
		boolean approvalHierarchyChanged = didApprovalHierarchyChange(budgetProcess);
		if (approvalHierarchyChanged) {
			recreateWorkflow(budgetProcess);
		} else {
			// One list serves both steps in order: updateWorkflowWithEntityChange reads it whole
			// to create records for new entities, then
			// updateWorkflowWithApprovalHierarchyChildrenChange shrinks it to members no longer in
			// the hierarchy. Swapping the two calls would give new entities only the removed
			// members.
			List<DimensionInterface> originalDepts = extractCurrentAppHierChildren(budgetProcess,null);
			updateWorkflowWithEntityChange(budgetProcess,originalDepts);
			updateWorkflowWithApprovalHierarchyChildrenChange(budgetProcess,originalDepts);
			// Flushes the inserts and deletes so the queries in updateWorkflowStatuses see them.
			LongSessionUtil.flushLongSession();
			updateWorkflowStatuses(budgetProcess);
		}
	}

	/**
	 * Deletes every responsibility of the process, flushes, creates one responsibility per
	 * distinct hierarchy descendant and entity, flushes again, and lets updateWorkflowStatuses
	 * create statuses for each enabled module. With no approval hierarchy only the deletion and
	 * the status pass happen.
	 */
	private void recreateWorkflow(BudgetProcess bp) {
		LOG.info("\t recreateWorkflow \n\n");
		deleteAllWorkflowComponents(bp);

		LongSessionUtil.flushLongSession();
		if (bp.getApprovalHierarchy() != null) {

			List<DimensionInterface> allDescendents = bp.getApprovalHierarchy().getAllDescendentsWithoutSecurity();

			// The LinkedHashSet drops repeated descendants while keeping the hierarchy's order, so
			// each member gets one responsibility per entity.
			Set<DimensionInterface> sdis = new LinkedHashSet<DimensionInterface>();
			if (allDescendents != null){
				sdis.addAll(allDescendents);
			}
			for (DimensionInterface di : sdis) {
				for (Entity entity : bp.getEntities()) {
					this.storeDeptResp(bp, entity, di);
				}
			}
		}
		LongSessionUtil.flushLongSession();
		updateWorkflowStatuses(bp);
	}

	/**
	 * Detects entities added to or removed from the process compared with the entities of stored
	 * responsibilities. When they differ, responsibilities of the entities left in
	 * originalEntities are deleted and records for the stored members are created for the entities
	 * left in updatedEntities; the return value tells whether anything was done.
	 */
	private boolean updateWorkflowWithEntityChange(BudgetProcess budgetProcess, List<DimensionInterface> originalDepts) {
		List<Entity> originalEntities = getEntities(budgetProcess);
		List<Entity> updatedEntities = budgetProcess.getEntities();
		updatedEntities.removeAll(originalEntities);
		originalEntities.removeAll(budgetProcess.getEntities());
		List<DimensionInterface> origEntDims = DimensionInterfaceUtil.convert(originalEntities, DimensionInterface.class);
		List<DimensionInterface> updatedEntDims = DimensionInterfaceUtil.convert(updatedEntities, DimensionInterface.class);
		// The update runs when sizes differ or the lists do not contain each other's members; two
		// empty lists mean no change.
		if (origEntDims.size() != updatedEntDims.size() || !origEntDims.containsAll(updatedEntDims) ) {
			LOG.info("\t updateWorkflowWithEntityChange \n\n");
			deleteWorkflowForEntity(budgetProcess, originalEntities);
			insertWorkflow(budgetProcess, updatedEntities,originalDepts);
			return true;
		}
		return false;
	}

	/**
	 * Deletes every responsibility of the listed entities for the process, clearing each one's
	 * status collection first.
	 */
	private void deleteWorkflowForEntity(BudgetProcess bp,List<Entity> entity) {
		List<DepartmentResponsibility> targetDR = getDeptResponsibilities(bp,entity);
		for(DepartmentResponsibility dr : targetDR){
			deleteDeptResponsibilityAndWorkflowStatus(dr);
		}
	}

	/**
	 * Creates a responsibility for each member and entity pair, and for leaf departments a NONE
	 * status per enabled module.
	 */
	private void insertWorkflow(BudgetProcess budgetProcess, List<Entity> entities, List<DimensionInterface> deptsAndGroups) {
		for (DimensionInterface di : deptsAndGroups) {
			for (Entity entity : entities) {
				DepartmentResponsibility deptResp = storeDeptResp(budgetProcess, entity, di);
				insertWorkflowStatusByDept(di, budgetProcess, deptResp);
			}
		}
	}

	
	/**
	 * Builds and stores a responsibility for one member: a group is set as the group, anything
	 * else is cast to DepartmentCode and set as the department. Going through this.store records
	 * it in the tracking cache while its id is still null.
	 */
	private DepartmentResponsibility storeDeptResp(BudgetProcess budgetProcess, Entity entity, DimensionInterface di) {
		DepartmentResponsibility depResp = new DepartmentResponsibility();
		depResp.setBudgetProcess(budgetProcess);
		depResp.setEntity(entity);
		if (di.isGroup()) {
			depResp.setGroup((DepartmentCodeGroup) di);
		} else {
			depResp.setDept((DepartmentCode) di);
		}
		this.store(depResp);
		return depResp;
	}

	/**
	 * Group members get no statuses; a leaf department gets one per module switched on for the
	 * process, in the order non-wage, revenue, staffing, volume.
	 */
	private void insertWorkflowStatusByDept(DimensionInterface di, BudgetProcess budgetProcess, DepartmentResponsibility depResp) {
		if (!di.isGroup()) {
			if (budgetProcess.isWorkflowNonWageOn()) {
				insertWorkflowStatusByDeptRespAndModule(depResp, Module.NONWAGE);
			}
			if (budgetProcess.isWorkflowRevenueOn()) {
				insertWorkflowStatusByDeptRespAndModule(depResp, Module.REVENUE);
			}
			if (budgetProcess.isWorkflowStaffingOn()) {
				insertWorkflowStatusByDeptRespAndModule(depResp, Module.STAFFING);
			}
			if (budgetProcess.isWorkflowVolumeOn()) {
				insertWorkflowStatusByDeptRespAndModule(depResp, Module.VOLUME);
			}
		}
	}

	/**
	 * Creates a status for a responsibility and module, copying the process, entity and department
	 * ids from the responsibility and starting at NONE. The responsibility must reference a
	 * department, not a group, since getDept() is dereferenced.
	 */
	private void insertWorkflowStatusByDeptRespAndModule(DepartmentResponsibility depResp, Module module) {
		WorkflowStatus status = new WorkflowStatus();
		status.setBudgetProcessId(depResp.getBudgetProcess().getObjectId());
		status.setEntityId(depResp.getEntity().getObjectId());
		status.setDeptId(depResp.getDept().getObjectId());
		status.setDepartmentResponsibility(depResp);
		status.setModule((long)module.getId());
		status.setStatus((long)Status.NONE.getId());

		LOG.info(" insertWorkflowStatusByDeptRespAndModule \n");

		store(status);
	}

	/**
	 * Applies hierarchy membership changes: responsibilities of members no longer in the hierarchy
	 * are deleted for all entities, and new members get responsibilities and statuses for every
	 * entity of the process. It relies on needsWorkflowProcessing having reduced originalDepts to
	 * removed members and updatedDepts to added ones.
	 */
	private boolean updateWorkflowWithApprovalHierarchyChildrenChange(BudgetProcess budgetProcess, List<DimensionInterface> originalDepts) {
		List<DimensionInterface> updatedDepts = budgetProcess.getApprovalHierarchy().getAllDescendentsWithoutSecurity();
		if(needsWorkflowProcessing(originalDepts,updatedDepts)){
			LOG.info("\t updateWorkflowWithApprovalHierarchyChildrenChange \n\n");
			deleteWorkflow(budgetProcess, originalDepts);
			insertWorkflow(budgetProcess, budgetProcess.getEntities(),updatedDepts);
			return true;
		}
		return false;
	}
	
	/**
	 * Compares two member lists by mutating both: orig keeps only members absent from updated, and
	 * updated keeps only members absent from the original orig; any leftover on either side
	 * returns true. Example: orig [A,B,C] and updated [B,C,D] become [A] and [D], equal sizes but
	 * not containing each other, so true; [A,B] against [B,A] leaves two empty lists and false.
	 * Callers use these leftovers afterwards.
	 */
	private boolean needsWorkflowProcessing(List<DimensionInterface> orig,List<DimensionInterface> updated) {
		// The copy is needed because orig has already lost the shared members by the time updated
		// is filtered.
		List<DimensionInterface> originalDeptsFilter = new ArrayList(orig);	
		orig.removeAll(updated);
		updated.removeAll(originalDeptsFilter);

		if(orig.size() != updated.size()){
			return true;
		}else if(!orig.containsAll(updated)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Deletes responsibilities of the listed members for every entity of the process.
	 */
	private void deleteWorkflow(BudgetProcess bp,List<DimensionInterface> deptList) {
		List<DepartmentResponsibility> targetDR = getDepartmentResponsibilities(bp,deptList);

		for(DepartmentResponsibility dr : targetDR){
			deleteDeptResponsibilityAndWorkflowStatus(dr);
		}

	}

	/**
	 * Deletes every responsibility of the process; used by recreateWorkflow and the public
	 * deleteWorkflow.
	 */
	private void deleteAllWorkflowComponents(BudgetProcess budgetProcess) {
		List<DepartmentResponsibility> list = getDepartmentResponsibilities(budgetProcess);
		for (DepartmentResponsibility deptResp : list) {
			deleteDeptResponsibilityAndWorkflowStatus(deptResp);
		}
	}

	/**
	 * Clears the responsibility's status collection before deleting it, and deletes through the
	 * delete override so the removal is recorded in the tracking cache.
	 */
	private void deleteDeptResponsibilityAndWorkflowStatus(DepartmentResponsibility deptResp) {
		if (deptResp.getWorkflowStatus() != null && !deptResp.getWorkflowStatus().isEmpty()) {
			deptResp.getWorkflowStatus().clear();
		}
		this.delete(deptResp);
	}

	/**
	 * Reconciles statuses module by module for every Module value, using one department list read
	 * from the process's responsibilities.
	 */
	private void updateWorkflowStatuses(BudgetProcess budgetProcess) {
		LOG.info("\t ----> updateWorkflowStatuses \n\n");
		List<DimensionInterface> curDeptsFromDeptResp = getDeptsFromDeptResponsibility(budgetProcess);
		for (Module module : Module.values()) {
			updateWorkflowStatusByModule(budgetProcess, curDeptsFromDeptResp, module);
		}
	}

	/**
	 * Per module: statuses exist and the module is on, add missing ones; statuses exist and it is
	 * off, delete them all; no statuses and it is on, create them for every department
	 * responsibility; no statuses and off, nothing happens.
	 */
	private void updateWorkflowStatusByModule(BudgetProcess bp,List<DimensionInterface> curDeptsFromDeptResp, Module module) {
				
		if (workflowStatusExists(bp, module)) {

			if(isWorkflowOn(bp,module)){
				insertRemainingWorkflowStatusesByModule(bp,curDeptsFromDeptResp,module);
			}else{
				deleteWorkflowStatusByModule(bp, module);	
			}
			
		} else {
			if (isWorkflowOn(bp, module)) {
				insertWorkflowStatus(bp, module);
			}
		}
	}

	/**
	 * Adds statuses for departments that have responsibilities but no status in this module. The
	 * copy keeps the caller's list intact, because needsWorkflowProcessing shrinks its first
	 * argument. Example: responsibility departments [D1,D2,D3] and status departments [D1,D2]
	 * leave [D3], and every responsibility of D3, for any entity, gets a NONE status.
	 */
	private void insertRemainingWorkflowStatusesByModule(BudgetProcess bp,
			List<DimensionInterface> curDeptsFromDeptResp, Module module) {
		List<DimensionInterface> deptRespDepts = new ArrayList(curDeptsFromDeptResp);
		List<DimensionInterface> statusDepts = getDeptsFromWorkflowStatus(bp,module);
		
		if(needsWorkflowProcessing(deptRespDepts,statusDepts)){
			List<DepartmentResponsibility> targetDR = getDepartmentResponsibilities(bp, deptRespDepts);
			for(DepartmentResponsibility dr : targetDR){
				insertWorkflowStatusByDeptRespAndModule(dr, module);
			}
		}
	}

	/**
	 * True when the process has workflow switched on for the module; any other Module value falls
	 * through to false.
	 */
	private boolean isWorkflowOn(BudgetProcess bp,Module module){		
		switch (module){
		case NONWAGE:
			if(bp.isWorkflowNonWageOn())
				return true;
			break;
		case REVENUE:
			if(bp.isWorkflowRevenueOn())
				return true;
			break;
		case STAFFING:
			if(bp.isWorkflowStaffingOn())
				return true;
			break;
		case VOLUME:
			if(bp.isWorkflowVolumeOn())
				return true;
			break;
		}
		return false;
	}
	
	/**
	 * Deletes every status of the module for the process, across all entities.
	 */
	private void deleteWorkflowStatusByModule(BudgetProcess budgetProcess, Module module) {
		List<WorkflowStatus> list = getWorkFlowStatuses(budgetProcess, module);
		for (WorkflowStatus status : list) {
			delete(status);
		}
	}

	/**
	 * Creates a status for the module for each department responsibility of the process, skipping
	 * group ones. It starts at IN_PROCESS when a user is assigned to the responsibility and NONE
	 * otherwise, unlike insertWorkflowStatusByDeptRespAndModule, which always starts at NONE.
	 */
	private void insertWorkflowStatus(BudgetProcess budgetProcess, Module module) {
		List<DepartmentResponsibility> list = getDepartmentResponsibilities(budgetProcess);
		for (DepartmentResponsibility resp : list) {
								
			if (resp.getGroup() == null) {
				WorkflowStatus status = new WorkflowStatus();
				status.setBudgetProcessId(resp.getBudgetProcess().getObjectId());
				status.setEntityId(resp.getEntity().getObjectId());
				status.setDeptId(resp.getDept().getObjectId());
				status.setDepartmentResponsibility(resp);
				status.setModule((long)module.getId());
				if (resp.getUser() != null) {
					status.setStatus((long)Status.IN_PROCESS.getId());
				} else {
					status.setStatus((long)Status.NONE.getId());
				}

				LOG.info("\t insertWorkflowStatus");
				
				store(status);
			}
		}
	}

	/**
	 * True when at least one status row exists for the process and module, whatever the entity.
	 */
	private Boolean workflowStatusExists(final BudgetProcess budgetProcess, final Module module) {
		return (Boolean) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select count(*) ");
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcess ");
				sb.append(" and w.module = :module ");
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcess", budgetProcess.getObjectId());
				query.setLong("module", module.getId());
				Long count = (Long) query.uniqueResult();
				return evaluateResult(count);

			}
		});

	}
	
	/**
	 * All statuses of the process and module across entities; read by
	 * deleteWorkflowStatusByModule.
	 */
	@SuppressWarnings("unchecked")
	private List<WorkflowStatus> getWorkFlowStatuses(final BudgetProcess budgetProcess, final Module module) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcess ");
				sb.append(" and w.module = :module ");
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcess", budgetProcess.getObjectId());
				query.setLong("module", module.getId());
				return query.list();
			}
		});
	}
	
	/**
	 * Statuses of a process and entity for the leaf departments in the list that have no
	 * responsibility. Group members are ignored; a null or empty list, or one holding only groups,
	 * returns an empty list without a query.
	 */
	@SuppressWarnings("unchecked")
	private List<WorkflowStatus> getWorkflowStatuses(final BudgetProcess budgetProcess,final Entity entity,final List<DimensionInterface> depts) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
					if(depts != null && !depts.isEmpty()){
						List<Long> deptIds = new ArrayList<Long>();
						for(DimensionInterface eachDept : depts){
							if(!eachDept.isGroup()){
								deptIds.add(((DepartmentCode)eachDept).getObjectId());
							}
						}
						if(deptIds.isEmpty()){
							return Collections.EMPTY_LIST;
						}
						StringBuffer sb = new StringBuffer();
						sb.append(" from WorkflowStatus w");
						sb.append(" where w.budgetProcessId = :budgetProcess ");
						sb.append(" and w.entityId = :entity ");
						sb.append(" and w.deptId IN ( :deptIds ) ");
						sb.append(" and w.departmentResponsibility is null ");					
						Query query = session.createQuery(sb.toString());
						query.setLong("budgetProcess", budgetProcess.getObjectId());
						query.setLong("entity", entity.getObjectId());
						query.setParameterList("deptIds", deptIds);
						return query.list();
					}
					return Collections.EMPTY_LIST;
				}
		});
	}

	/**
	 * Reports whether the persisted approval hierarchy of the process differs from the one it now
	 * holds, by counting stored rows with the process id and the current hierarchy id: zero means
	 * changed. A process without an id is never treated as changed.
	 */
	private Boolean didApprovalHierarchyChange(final BudgetProcess budgetProcess) {
		if(budgetProcess.getObjectId() == null){
			return false;
		}
		// The count runs in a separate new session with its own transaction, closed in finally. If
		// it throws, count stays null, evaluateResult gives false, and a change is reported, so
		// processDeptResponsibilityAndWorkflowStatus rebuilds the workflow.
		Session session = getNewSession();
		Transaction tx = session.beginTransaction();
		Long count = null;
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(" select count(*) ");
			sb.append(" from BudgetProcess bp ");
			sb.append(" where bp.objectId = :budgetProcess ");
			sb.append(" and bp.approvalHierarchyId = :approvalHierarchyId ");
			Query query = session.createQuery(sb.toString());
			query.setLong("budgetProcess", budgetProcess.getObjectId());
			// A process without an approval hierarchy binds null; an equality comparison with null
			// matches no rows, so the count is zero and a change is reported.
			query.setParameter("approvalHierarchyId",budgetProcess.getApprovalHierarchy() == null ? null : budgetProcess.getApprovalHierarchy().getObjectId());
			count = (Long) query.uniqueResult();
		} catch (HibernateException e) {
			LOG.error(e);
			tx.rollback();
		} finally {
			try {
				session.close();
			} catch (HibernateException e) {
				// no need to do anything.
			}
		}
		return !(evaluateResult(count));
	}

	/**
	 * Collects the departments and the groups referenced by the process's responsibilities,
	 * optionally for one entity, with two queries whose results are merged. The HashSet removes
	 * duplicates, since a member appears once per entity, and leaves the order undefined.
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> extractCurrentAppHierChildren(final BudgetProcess budgetProcess, final Entity entity) {
		return (List<DimensionInterface>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<DimensionInterface> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select dept ");
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				if(entity != null){
					sb.append(" AND d.entity = :entity ");
				}
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				if(entity != null){
					query.setParameter("entity", entity);
				}
				List<DimensionInterface> returnList = query.list();
				sb = new StringBuffer();
				sb.append(" select group ");
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				if(entity != null){
					sb.append(" AND d.entity = :entity ");
				}
				query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				if(entity != null){
					query.setParameter("entity", entity);
				}
				returnList.addAll(query.list());

				return new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(returnList));
			}
		});
	}

	/**
	 * Distinct departments referenced by the process's responsibilities for every entity, in
	 * undefined order.
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> getDeptsFromDeptResponsibility(final BudgetProcess budgetProcess) {
		return (List<DimensionInterface>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<DimensionInterface> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select dept ");
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);

				return new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(query.list()));
			}
		});
	}
	
	/**
	 * Departments that have a status in this module for the process: distinct department ids are
	 * read, loaded through the department DAO bean and converted to DimensionInterface so they can
	 * be compared with responsibility departments.
	 */
	@SuppressWarnings("unchecked")
	private List<DimensionInterface> getDeptsFromWorkflowStatus(final BudgetProcess budgetProcess, final Module module) {
		return (List<DimensionInterface>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<DimensionInterface> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select deptId ");
				sb.append(" from WorkflowStatus w ");
				sb.append(" where w.budgetProcessId = :budgetProcessId ");
				sb.append(" and w.module = :module ");
				Query query = session.createQuery(sb.toString());
				query.setLong("budgetProcessId", budgetProcess.getObjectId());
				query.setLong("module", module.getId());
				List<Long> deptIds = new ArrayList<Long>(new HashSet<Long>(query.list()));
                return  DimensionInterfaceUtil.convert(getDeptCodeDAO().loadFullDepartmentByIds(deptIds), DimensionInterface.class);
			}
		});
	}
	
    /**
     * Looks the department DAO up by bean name from the Spring context on each call rather than
     * using the injected departmentCodeDAO field.
     */
    private DepartmentCodeDAO getDeptCodeDAO() {
        return (DepartmentCodeDAO) SpringBeanLocator.getBean("departmentCodeDAOTarget");
    }

	/**
	 * Responsibilities of one entity for the given members.
	 */
	private List<DepartmentResponsibility> getDepartmentResponsibilities(BudgetProcess budgetProcess,Entity entity,List<DimensionInterface> deptList) {
		return getDepartmentResponsibilitiesHelper(budgetProcess, entity, deptList);
	}

	/**
	 * Responsibilities of every entity for the given members.
	 */
	private List<DepartmentResponsibility> getDepartmentResponsibilities(BudgetProcess bp, List<DimensionInterface> deptList) {
		return getDepartmentResponsibilitiesHelper(bp, null, deptList);
	}
	
	/**
	 * Splits members into groups and departments and queries responsibilities of the process,
	 * optionally of one entity, whose department or group is among them, joining the two IN
	 * fragments with 'or'. When neither part passes isFilterable no query runs and a new empty
	 * list is returned. Both fragments write into one parameter map and start from different
	 * templates, :depts and :grps.
	 */
	@SuppressWarnings("unchecked")
	private List<DepartmentResponsibility> getDepartmentResponsibilitiesHelper(final BudgetProcess budgetProcess, final Entity entity,final List<DimensionInterface> deptList) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<DepartmentResponsibility> doInHibernate(Session session) throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
					List<DimensionInterface> deptGroups = new ArrayList<DimensionInterface>();

					for (DimensionInterface di : deptList) {
						if (di.isGroup()) {
							deptGroups.add(di);
						} else {
							depts.add(di);
						}
					}

						if (isFilterable(deptGroups)||isFilterable(depts)) {
							StringBuffer sb = new StringBuffer();
							sb.append(" from DepartmentResponsibility d ");
							sb.append(" where ");
							sb.append(" d.budgetProcess = :budgetProcess "); 
							sb.append(" and ");
						   if (entity != null) {
								sb.append(" d.entity = :entity "); 
								sb.append(" and ");
							}

							// parenthesised so the budget process and entity filters apply to both lists
							sb.append(" ( ");

							//if there is a filterable list of depts, then add it to the in statement
							if (isFilterable(depts)) {
								processDeptInStatement(depts, resultParamMap, sb);
								// The 'or' is added only when a group fragment follows, so the
								// parenthesised part never ends in a dangling operator.
								if (isFilterable(deptGroups)) {
									sb.append(" or  ");
								}
							}

							//if there is a filterable list of groups, then add it to the in statement
							if (isFilterable(deptGroups)) {
								processGroupInStatement(deptGroups, resultParamMap, sb);

							}

							sb.append(" ) ");

							Query query = session.createQuery(sb.toString());
							query.setParameter("budgetProcess", budgetProcess);
							if (entity != null)
								query.setParameter("entity", entity);

							if (!resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							return query.list();
						}
					
				return new ArrayList<DepartmentResponsibility>();
			}
		});
	}
	
	/**
	 * Every responsibility of the process, for all entities, departments and groups.
	 */
	@SuppressWarnings("unchecked")
	private List<DepartmentResponsibility> getDepartmentResponsibilities(final BudgetProcess budgetProcess) {
		return (List<DepartmentResponsibility>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" from DepartmentResponsibility d ");
				sb.append(" where d.budgetProcess = :budgetProcess ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);
				return query.list();
			}
		});

	}
	
	/**
	 * Responsibilities of the process whose entity is in the list; when isFilterable rejects the
	 * list, a new empty list is returned without a query.
	 */
	@SuppressWarnings("unchecked")
	private List<DepartmentResponsibility> getDeptResponsibilities(final BudgetProcess budgetProcess, final List<Entity> entities) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<DepartmentResponsibility> doInHibernate(Session session) throws HibernateException, SQLException {
					if (isFilterable(entities)) {
						StringBuffer sb = new StringBuffer();
						sb.append(" from DepartmentResponsibility d ");
						sb.append(" where ");
						sb.append(" d.budgetProcess = :budgetProcess ");
						sb.append(" and d.entity IN (:entities) ");
						
						Query query = session.createQuery(sb.toString());
						query.setParameter("budgetProcess", budgetProcess);
						query.setParameterList("entities", entities);
						
						return query.list();
					}
				return new ArrayList<DepartmentResponsibility>();
			}
		});
	}
	
	/**
	 * Distinct entities of the process's stored responsibilities, in undefined order;
	 * updateWorkflowWithEntityChange compares them with the process's current entities.
	 */
	@SuppressWarnings("unchecked")
	private List<Entity> getEntities(final BudgetProcess budgetProcess) {
		return (List<Entity>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public List<Entity> doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				sb.append(" select entity ");
				sb.append(" from DepartmentResponsibility dr ");
				sb.append(" where dr.budgetProcess = :budgetProcess ");
				Query query = session.createQuery(sb.toString());
				query.setParameter("budgetProcess", budgetProcess);

				return new ArrayList<Entity>(new HashSet<Entity>(query.list()));
			}
		});
	}
	
	/**
	 * Appends the group IN fragment, its parameter lists recorded in the shared map.
	 */
	private void processGroupInStatement(List<DimensionInterface> deptGroups, Map<String, List> resultParamMap, StringBuffer sb) {
		String inStatement = " d.group IN  (:grps) ";
		String resultHql = HibernateQueryUtil.splitBigInStatement(deptGroups, inStatement, resultParamMap);
		sb.append(resultHql);
	}

	/**
	 * Appends the department IN fragment the same way.
	 */
	private void processDeptInStatement(List<DimensionInterface> depts, Map<String, List> resultParamMap, StringBuffer sb) {
		String inStatement = " d.dept IN  (:depts) ";
		String resultHql = HibernateQueryUtil.splitBigInStatement(depts, inStatement, resultParamMap);
		sb.append(resultHql);
	}
	
	/**
	 * Deletes every responsibility of the process through deleteAllWorkflowComponents.
	 */
	public void deleteWorkflow(BudgetProcess bp) {
		deleteAllWorkflowComponents(bp);
	}

	/**
	 * Indexes the responsibilities of the listed entities by entity and then by department or
	 * group. A second responsibility with the same entity and member replaces the first in the
	 * inner map.
	 */
	public Map<Entity, Map<DimensionInterface, DepartmentResponsibility>> loadWorkflowMap(BudgetProcess budgetProcess,List<Entity> entities) {
		Map<Entity, Map<DimensionInterface, DepartmentResponsibility>> workflowMap = new HashMap<Entity, Map<DimensionInterface, DepartmentResponsibility>>();
		for (DepartmentResponsibility resp : getDeptResponsibilities(budgetProcess,entities)) {
			if (workflowMap.containsKey(resp.getEntity())) {
				workflowMap.get(resp.getEntity()).put(resp.getDeptDimInterface(), resp);
			} else {
				Map<DimensionInterface, DepartmentResponsibility> dimRespMap = new HashMap<DimensionInterface, DepartmentResponsibility>();
				dimRespMap.put(resp.getDeptDimInterface(), resp);
				workflowMap.put(resp.getEntity(), dimRespMap);
			}
		}
		return workflowMap;
	}

	/**
	 * Runs the per-module status reconciliation of updateWorkflowStatuses.
	 */
	public void insertWorkflowStatuses(BudgetProcess bp) {
		updateWorkflowStatuses(bp);
	}

	/**
	 * Delegates to storeDeptResp; the new responsibility is stored and, having no id yet, recorded
	 * in the tracking cache.
	 */
	public DepartmentResponsibility storeNewResponsibility(BudgetProcess budgetProcess, Entity entity, DimensionInterface di) {
		return storeDeptResp(budgetProcess, entity, di);
	}

	/**
	 * A responsibility without an id is recorded as created in the DepartmentResponsibility
	 * tracking cache, with entity, process and member at positions 0, 1 and 2, before it is
	 * stored; every object is then stored by the superclass. That cache entry is used without a
	 * null check, so it must exist.
	 */
	@SuppressWarnings("unchecked")
	public void store(final Persistable obj) {
		if (obj.getClass().isAssignableFrom(DepartmentResponsibility.class)) {
			DepartmentResponsibility item = (DepartmentResponsibility) obj;
			if (item.getObjectId() == null) {
				List<DimensionInterface> dims = new ArrayList<DimensionInterface>();
				dims.add(0, item.getEntity());
				dims.add(1, item.getBudgetProcess());
				dims.add(2, item.getDeptDimInterface());
				trackingCaches.get().get(DepartmentResponsibility.class).addCreated(item, dims);
			}
			super.store(obj);
		} else {
			super.store(obj);
		}

	}
	/**
	 * Records an object as deleted in the tracking cache for its class when one exists, using the
	 * same entity, process, member order as store; objects tracked this way are handled as
	 * DepartmentResponsibility.
	 */
	private void deleteWorkflow(BaseObject item) {
		CreateDeleteTrackingCache trackedItemMap = trackingCaches.get().get(item.getClass());
		if (trackedItemMap != null) {
			List dims = new ArrayList<DimensionInterface>();
			DepartmentResponsibility dr = (DepartmentResponsibility) item;
			dims.add(0, dr.getEntity());
			dims.add(1, dr.getBudgetProcess());
			dims.add(2, dr.getDeptDimInterface());
			trackedItemMap.addDeleted(item, dims);
		}
	}

	/**
	 * Deletion is recorded in the tracking cache before the row is deleted through the
	 * HibernateTemplate, for statuses and responsibilities alike; the object must be a BaseObject.
	 */
	public void delete(Persistable obj) {
		deleteWorkflow((BaseObject)obj);
		getHibernateTemplate().delete(obj);
	}

	/**
	 * Returns the first status whose department id equals the department's id, or null; the
	 * department must be a DepartmentCode.
	 */
	private WorkflowStatus getWorkflowStatusByDept(List<WorkflowStatus> wsList, DimensionInterface dept) {
		for (WorkflowStatus workflowStatus : wsList) {
			if (((DepartmentCode) dept).getObjectId().longValue() == workflowStatus.getDeptId().longValue()) {
				return workflowStatus;
			}
		}
		return null;
	}
}

/*
 * Reads, writes and counts staffing raise data items, which come in four shapes depending on
 * whether the department and the job code are single codes or groups. Read methods split the
 * requested departments and job codes into leaves and groups, query one shape at a time, join the
 * results and set each item's raise amount type from its value rows. Except in
 * getShortSessionStaffingRaiseData, they then pass the list to synchronizeResultSet. store and
 * delete record new and deleted items in the tracking cache before delegating to the base class.
 * Coordinate and count methods serve paging; another path finds object ids through holder tables
 * and JDBC, then loads items in batches.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.StaffingRaiseDAO;
import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.raise.AbstractStaffingRaiseDataItem;
import com.renmevel.budget.raise.RaiseNumeric;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptGroupJobCodeRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeGroupRaise;
import com.renmevel.budget.raise.StaffingDeptJobCodeRaise;
import com.renmevel.budget.raise.StaffingRaiseDataItemValue;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.codesets.domain.PayTypeCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RaiseCode;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Most reads go shape by shape, with one query per concrete subclass: StaffingDeptJobCodeRaise,
 * StaffingDeptJobCodeGroupRaise, StaffingDeptGroupJobCodeRaise and
 * StaffingDeptGroupJobCodeGroupRaise. getStaffingRaiseDataListByObjectIds instead queries the
 * abstract type by id, and the count and amount checks use native SQL on the item table. Every
 * tracking-cache access uses the single key AbstractStaffingRaiseDataItem.class for all four
 * shapes, so code that needs one shape has to filter the cached items by instance type.
 */
public class StaffingRaiseHibernateDAOImpl extends AbstractHibernateDao implements StaffingRaiseDAO {


	/**
	 * Constants used to identify the position within the query return of the
	 * associated pieces of information. When the query is built, these orders
	 * must be adhered to.
	 */
	public static final int RAISE_CODE_POSITION = 3;
	
    /**
     * Shape codes handed to getObjectIdsWithShortSession, where they pick the columns for the
     * holder-table filters. Codes 2 and 4 filter department_id and the others department_group_id;
     * codes 3 and 4 filter job_code_id and the others job_code_group_id. For example, 2
     * (STAFFINGDEPTJOBCODEGROUPRAISE) gives department_id together with job_code_group_id. The
     * values only need to stay distinct and keep matching those tests.
     */
    private static final int STAFFINGDEPTGROUPJOBCODEGROUPRAISE = 1;
    private static final int STAFFINGDEPTJOBCODEGROUPRAISE = 2;
    private static final int STAFFINGDEPTGROUPJOBCODERAISE = 3;
    private static final int STAFFINGDEPTJOBCODERAISE = 4;
    
    /**
     * Receives the info-level timing lines of the object-id path. Each line reports elapsed
     * milliseconds divided by 1000 with integer division, so anything under one second logs as 0.
     */
    private static Logger log = Logger.getLogger(AbstractStaffingRaiseDataItem.class.getName());
	
	/**
	 * Reports the abstract parent of the four shapes, the same class this DAO uses as its
	 * tracking-cache key and as the entity name in the object-id lookup.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class getDomainClass() {
		return AbstractStaffingRaiseDataItem.class;
	}

	/**
	 * Appends the shared HQL for one shape to hql, from the from clause through its filters, and
	 * fills resultParamMap with the parameter lists the caller must bind before listing. Value
	 * rows and the financial set are left-join fetched, so items lacking them still match, while
	 * entity and raise code are inner-join fetched, so items without either are never returned.
	 * Each filter is added only when its list passes isFilterable, so a list that fails that check
	 * widens the query rather than emptying it.
	 */
	@SuppressWarnings("unchecked")
	private void initCommonHql(List<Entity> entity, List<FinancialSet> finSet,
							   List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes, List<RaiseCode> raiseCodes,
							   String className, StringBuffer hql, Map<String, List> resultParamMap) {
		hql.append(" from ").append(className).append(" sr ");
		hql.append(" left join fetch sr.staffingRaiseDataItemValue srv ");
		hql.append(" left join fetch sr.financialSet b ");		
		hql.append(" join fetch sr.entity e ");
		hql.append(" join fetch sr.raiseCode rc ");
		// The constant-true condition lets every later filter begin with " and ", whichever
		// filters come before it, including none.
		hql.append(" where 1=1 ");

		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entity)) {
			hql.append(" and ");
			
			// Large IN clauses are split up into smaller batches
			
			inStatement = " sr.entity in (:entity) ";
			// splitBigInStatement returns the fragment to append and records in resultParamMap
			// each parameter name it wrote, together with that name's part of the list; the caller
			// binds those entries after the query is created.
			resultHql = HibernateQueryUtil.splitBigInStatement(entity, inStatement, resultParamMap);
			
			hql.append(resultHql);			
		}
		if (isFilterable(deptCodes)) {
			hql.append(" and ");
			
			inStatement = " sr.departmentId in (:deptCodes) ";
			// Departments and jobs are matched on id columns, so convertToObjIdList turns the
			// dimension objects into ids first. The detour through raw Collection is what lets a
			// List<DimensionInterface> be cast to Collection<Persistable>. Entities, financial
			// sets and raise codes are compared as mapped objects and go in unchanged.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) deptCodes), inStatement, resultParamMap);
			hql.append(resultHql);			
		}
		if (isFilterable(jobCodes)) {
			hql.append(" and ");
			inStatement = " sr.jobId in (:jobCodes) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);
			hql.append(resultHql);			
		}
		if (isFilterable(finSet)) {
			hql.append(" and ");
			inStatement = " sr.financialSet in (:finSet) ";
			
			resultHql = HibernateQueryUtil.splitBigInStatement(finSet, inStatement, resultParamMap);
			
			hql.append(resultHql);			
		}
		
		
		
		if (isFilterable(raiseCodes)) {
			hql.append(" and ");			
			inStatement = " sr.raiseCode in (:raiseCodes) ";
			
			resultHql = HibernateQueryUtil.splitBigInStatement(raiseCodes, inStatement, resultParamMap);
			
			hql.append(resultHql);			
		}
	}

	/**
	 * Runs the initCommonHql query for one shape inside a HibernateTemplate callback, so it works
	 * in the template's session rather than opening one. The entity name is the fully qualified
	 * class name of tClass, and every parameter list recorded by initCommonHql is bound before the
	 * query is listed; a name left unbound would make the query fail.
	 */
	private <T extends AbstractStaffingRaiseDataItem> List<T> getStaffingRaiseDataListByRaiseCode(
			final List<FinancialSet> finSet, final List<Entity> entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes,
			final List<RaiseCode> raiseCode, final Class<T> tClass) {
		return (List<T>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				// A fresh map for each call, so parameter names and lists from one shape's query
				// never reach another's.
				Map<String, List> resultParamMap = new HashMap<>();
				StringBuffer sb = new StringBuffer();
				String className = tClass.getName();
				initCommonHql(entities, finSet, deptCodes, jobCodes, raiseCode,
						className, sb, resultParamMap);
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						// Each name bound here must match the placeholder splitBigInStatement
						// wrote into the HQL; setParameterList expands the list for that name.
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// Because the value collection is join-fetched, an item comes back once per value
				// row. Copying through a HashSet keeps one reference per item but gives up the
				// query's row order. Example: an item with three value rows appears three times in
				// tempList and once in the result.
				List<T> tempList = query.list();

                //remove duplicates
                Set<T> tempSet = new HashSet<>(tempList);

                return new ArrayList<>(tempSet);
			}
		});
	}

	/**
	 * Same as getStaffingRaiseDataListByRaiseCode except that no raise-code filter is supplied: a
	 * new empty raise-code list goes to initCommonHql in its place, and the entity name is taken
	 * from getSimpleName.
	 */
	private <T extends AbstractStaffingRaiseDataItem> List<T> getStaffingRaiseDataList(
			final List<FinancialSet> finSet, final List<Entity> entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes,
			final Class<T> tClass) {
		return (List<T>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<>();
				StringBuffer sb = new StringBuffer();
				String className = tClass.getSimpleName();
				List<RaiseCode> raiseCode = new ArrayList<RaiseCode>();
				initCommonHql(entities, finSet, deptCodes, jobCodes, raiseCode,
						className, sb, resultParamMap);
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<T> tempList = query.list();

                //remove duplicates
                Set<T> tempSet = new HashSet<>(tempList);

                return new ArrayList<>(tempSet);
			}
		});
	}	
	
	/**
	 * Example of the shape selection below: departments [leaf D1, group G1] and job codes [leaf
	 * J1] query StaffingDeptGroupJobCodeRaise for (G1, J1) and StaffingDeptJobCodeRaise for (D1,
	 * J1), and skip both job-code-group shapes. The results are joined in the order group-group,
	 * leaf-group, group-leaf, leaf-leaf, and each shape's part has already had its duplicates
	 * removed.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(
			List<FinancialSet> finSet, List<Entity> entities,
			List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes,
			List<RaiseCode> raiseCode) {
		
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		// Collects the shapes' results. This same list object is also what synchronizeResultSet
		// receives and what the method returns.
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
		//queryable conditions for department and jobcode, if any of them are empty, skip this query 
		//build the additional query for each repr of query representability
		if (isQueryable(departmentGroups, jobCodeGroups)) {
			// Department Group, Job Code Group
			List<StaffingDeptGroupJobCodeGroupRaise> lst1 = this.<StaffingDeptGroupJobCodeGroupRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentGroups, jobCodeGroups, raiseCode, StaffingDeptGroupJobCodeGroupRaise.class);
			list.addAll(lst1);
		}
		if (isQueryable(departmentLeaves, jobCodeGroups)) {
			// Department, Job Code Group
			List<StaffingDeptJobCodeGroupRaise> lst2 = this.<StaffingDeptJobCodeGroupRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentLeaves, jobCodeGroups, raiseCode, StaffingDeptJobCodeGroupRaise.class);
			list.addAll(lst2);

		}
		if (isQueryable(departmentGroups, jobCodeLeaves)) {
			// Department Group, Job Code
			List<StaffingDeptGroupJobCodeRaise> lst3 = this.<StaffingDeptGroupJobCodeRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentGroups, jobCodeLeaves, raiseCode, StaffingDeptGroupJobCodeRaise.class);
			list.addAll(lst3);
		}
		if(isQueryable(departmentLeaves, jobCodeLeaves)) {
			// Department, Job Code
			List<StaffingDeptJobCodeRaise> lst4 = this.<StaffingDeptJobCodeRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentLeaves, jobCodeLeaves, raiseCode, StaffingDeptJobCodeRaise.class);
			list.addAll(lst4);
		}

        // getFormatType throws IllegalArgumentException on a rejected combination, so one
        // malformed item makes the whole read fail. Items with no value rows are skipped, because
        // getFormatType would throw on an empty list, and they keep whatever raise amount type
        // they already had.
        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
			}
        }	
		
        //merge the resultSet of hibernate query and the trackingCache of persistance manager, the cached created record should be included
        List<AbstractStaffingRaiseDataItem> raiseItems = list;
        // The five sets follow the order financial set, entity, department, job, raise code, the
        // same positions that store and removeFromTrackingCaches use for tracking-cache
        // dimensions. A list that fails isFilterable contributes an empty set rather than null, so
        // every position is present. The original department and job lists are used here, not
        // their leaf and group splits.
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
        dims.add(jSet);
        Set<DimensionInterface> pSet = isFilterable(raiseCode) ? new HashSet<DimensionInterface>(raiseCode) : new HashSet<DimensionInterface>();
        dims.add(pSet);
        
        // raiseItems and list are one object, so anything synchronizeResultSet adds to or removes
        // from it in place is in the list this method returns.
        synchronizeResultSet(AbstractStaffingRaiseDataItem.class, raiseItems, dims);
		
		return list;
	}
	
	/**
	 * Same flow as the raise-code overload, but each shape is read without a raise-code filter,
	 * and only four sets, with no raise-code position, are passed to synchronizeResultSet.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(
			List<FinancialSet> finSet, List<Entity> entities,
			List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes) {
		
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
		//queryable conditions for department and jobcode, if any of them are empty, skip this query 
		//build the additional query for each repr of query representability
		if (isQueryable(departmentGroups, jobCodeGroups)) {
			// Department Group, Job Code Group
			List<StaffingDeptGroupJobCodeGroupRaise> lst1 = this.<StaffingDeptGroupJobCodeGroupRaise> getStaffingRaiseDataList(finSet,
					entities, departmentGroups, jobCodeGroups, StaffingDeptGroupJobCodeGroupRaise.class);
			list.addAll(lst1);
		}
		if (isQueryable(departmentLeaves, jobCodeGroups)) {
			// Department, Job Code Group
			List<StaffingDeptJobCodeGroupRaise> lst2 = this.<StaffingDeptJobCodeGroupRaise> getStaffingRaiseDataList(finSet,
					entities, departmentLeaves, jobCodeGroups, StaffingDeptJobCodeGroupRaise.class);
			list.addAll(lst2);

		}
		if (isQueryable(departmentGroups, jobCodeLeaves)) {
			// Department Group, Job Code
			List<StaffingDeptGroupJobCodeRaise> lst3 = this.<StaffingDeptGroupJobCodeRaise> getStaffingRaiseDataList(finSet,
					entities, departmentGroups, jobCodeLeaves, StaffingDeptGroupJobCodeRaise.class);
			list.addAll(lst3);
		}
		if(isQueryable(departmentLeaves, jobCodeLeaves)) {
			// Department, Job Code
			List<StaffingDeptJobCodeRaise> lst4 = this.<StaffingDeptJobCodeRaise> getStaffingRaiseDataList(finSet,
					entities, departmentLeaves, jobCodeLeaves, StaffingDeptJobCodeRaise.class);
			list.addAll(lst4);
		}

        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
			}
        }	
		
        //merge the resultSet of hibernate query and the trackingCache of persistance manager, the cached created record should be included
        List<AbstractStaffingRaiseDataItem> raiseItems = list;
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
        dims.add(jSet);
        
        synchronizeResultSet(AbstractStaffingRaiseDataItem.class, raiseItems, dims);
		
		return list;
	}	
	
	/**
	 * Financial sets and entities are the only filters. Department and job codes start as empty
	 * lists, and all four shape queries run without the isQueryable guard, each receiving the
	 * splits of those empty lists. The department and job sets handed to synchronizeResultSet are
	 * built from the same lists, so they are empty either way.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(
			List<FinancialSet> finSet, List<Entity> entities) {
		
		List<DimensionInterface> deptCodes = new ArrayList<>();
		List<DimensionInterface> jobCodes = new ArrayList<>();
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
		// Department Group, Job Code Group
		List<StaffingDeptGroupJobCodeGroupRaise> lst1 = this.<StaffingDeptGroupJobCodeGroupRaise> getStaffingRaiseDataList(
				finSet, entities, departmentGroups, jobCodeGroups, StaffingDeptGroupJobCodeGroupRaise.class);
		// Department, Job Code Group
		List<StaffingDeptJobCodeGroupRaise> lst2 = this.<StaffingDeptJobCodeGroupRaise> getStaffingRaiseDataList(finSet,
				entities, departmentLeaves, jobCodeGroups, StaffingDeptJobCodeGroupRaise.class);
		// Department Group, Job Code
		List<StaffingDeptGroupJobCodeRaise> lst3 = this.<StaffingDeptGroupJobCodeRaise> getStaffingRaiseDataList(finSet,
				entities, departmentGroups, jobCodeLeaves, StaffingDeptGroupJobCodeRaise.class);
		// Department, Job Code
		List<StaffingDeptJobCodeRaise> lst4 = this.<StaffingDeptJobCodeRaise> getStaffingRaiseDataList(finSet,
				entities, departmentLeaves, jobCodeLeaves, StaffingDeptJobCodeRaise.class);		

		// Shapes are joined group-group, leaf-group, group-leaf, leaf-leaf, the same order the
		// guarded overloads use.
		list.addAll(lst1);
		list.addAll(lst2);
		list.addAll(lst3);
		list.addAll(lst4);

        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
			}
        }	
		
        //merge the resultSet of hibernate query and the trackingCache of persistance manager, the cached created record should be included
        List<AbstractStaffingRaiseDataItem> raiseItems = list;
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
        dims.add(jSet);
        
        synchronizeResultSet(AbstractStaffingRaiseDataItem.class, raiseItems, dims);
		
		return list;
	}
	
	@Override
	public void saveOrUpdate(List<AbstractStaffingRaiseDataItem> abstractStaffingRaiseDataItems) {
		// Passes each item to store in list order. An exception stops the loop, and the items
		// before it have already been handed to store.
		for (AbstractStaffingRaiseDataItem abstractStaffingRaiseDataItem :
				abstractStaffingRaiseDataItems) {
			store(abstractStaffingRaiseDataItem);
		}
	}
	
	@Override
	public void saveOrUpdate(AbstractStaffingRaiseDataItem abstractStaffingRaiseDataItem) {
		store(abstractStaffingRaiseDataItem);
	}

	/**
	 * An item whose objectId is null is recorded as created in the tracking cache before
	 * super.store runs, so the test sees the id as the caller left it. Items that already have an
	 * id go straight to super.store and are not recorded. Any Persistable that is not an
	 * AbstractStaffingRaiseDataItem fails the cast with ClassCastException before anything is
	 * stored.
	 */
	@Override
	public void store(Persistable obj) {
		AbstractStaffingRaiseDataItem item = (AbstractStaffingRaiseDataItem) obj;
		if (item.getObjectId() == null) {
			// Indexes 0 to 4 hold financial set, entity, department, job and raise code.
			// removeFromTrackingCaches builds the same list for deletions, and the read methods
			// pass their filter sets to synchronizeResultSet in this order.
			List dims = new ArrayList<>();
			dims.add(0, item.getFinancialSet());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartment());
			dims.add(3, item.getJob());
			dims.add(4, item.getRaiseCode());
			// Requires the tracking cache to already hold an entry for
			// AbstractStaffingRaiseDataItem.class, because get is called on it directly.
			this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).addCreated(obj, dims);
		}
		
		super.store(obj);
	}

	/**
	 * The deletion is recorded in the tracking cache first and only then handed to super.delete,
	 * so the cache entry exists even if the base delete throws.
	 */
	@Override
	public void delete(Persistable obj) {
		this.removeFromTrackingCaches(obj);
		super.delete(obj);
	}
	
	/**
	 * Adds a deleted entry to the tracking cache rather than removing one. Objects that are not
	 * raise items are left alone here, and delete still passes them to super.delete.
	 */
	private void removeFromTrackingCaches(Persistable obj) {
		if (obj instanceof AbstractStaffingRaiseDataItem) {
			AbstractStaffingRaiseDataItem item = (AbstractStaffingRaiseDataItem) obj;
			List dims = new ArrayList<>();
			dims.add(0, item.getFinancialSet());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartment());
			dims.add(3, item.getJob());
			dims.add(4, item.getRaiseCode());
			this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).addDeleted(obj, dims);
		}
	}

	private boolean isQueryable (List<DimensionInterface> deptList, List<DimensionInterface> jobList) {
		// True only when both lists are non-null and non-empty. Example: ([D1], []) gives false,
		// so that pairing's shape is not queried.
		if ((deptList != null && deptList.size() > 0) && (jobList != null && jobList.size() > 0)) return true;
		else return false;
		
	}
	
	private RaiseNumeric getFormatType(final Float percent, final Float amount, final Float hourlyRate) {
		// Percent takes precedence over amount, and a call with all three values null still
		// returns RATE_HOUR.
		if (percent != null) return RaiseNumeric.PERCENTAGE;
		else if (amount != null) return RaiseNumeric.AMOUNT;
		else return RaiseNumeric.RATE_HOUR;
	}
	/**
	 * Walks the value rows in order and returns from the first row that has any raise value set,
	 * unless that row matches one of the three rejected combinations, in which case it throws.
	 * Rows with all three values null are passed over. Example: rows [all null, hourly rate 12.5]
	 * skip the first row and return RATE_HOUR.
	 */
	private RaiseNumeric getFormatType(List<StaffingRaiseDataItemValue> raiseDataItemValues) {
		for(StaffingRaiseDataItemValue raiseDataItemValue : raiseDataItemValues) {
			
			Double raiseAmt = raiseDataItemValue.getRaiseAmount();
			Double raiseHrlyRate = raiseDataItemValue.getRaiseHourlyRate();
			Double raisePercent = raiseDataItemValue.getRaisePercent();
	        //more than one raise type set on a value is rejected
	        if (raiseAmt != null && raiseHrlyRate != null && raisePercent != null) {
	        	throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
	        } else if (raiseAmt != null && raiseHrlyRate != null) {
	        	throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
	        } else if (raisePercent != null && raiseHrlyRate != null) {
	        	throw new IllegalArgumentException("Only one raise numeric type can be set for a raise data item. Please check the data.");
	        } else if (raiseAmt != null) return RaiseNumeric.AMOUNT;
	        else if (raiseHrlyRate != null) return RaiseNumeric.RATE_HOUR;
			else if (raisePercent != null) return RaiseNumeric.PERCENTAGE;
	        
	        
		}
		
		// Reached when the list is empty or every row has all three values null. Callers avoid the
		// empty case by testing size() first, but a list made only of all-null rows still ends
		// here.
		throw new IllegalArgumentException("The raise type could not be determined! There was no data!");
	}

	/**
	 * Reads all four shapes for the given financial sets and entities, as the two-argument
	 * getStaffingRaiseData does, but stops after setting raise amount types. With no
	 * synchronizeResultSet call, only what the four queries found is returned.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getShortSessionStaffingRaiseData(
			List<FinancialSet> finSet, List<Entity> entities) {
		
		List<DimensionInterface> deptCodes = new ArrayList<>();
		List<DimensionInterface> jobCodes = new ArrayList<>();
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
		// Department Group, Job Code Group
		List<StaffingDeptGroupJobCodeGroupRaise> lst1 = this.<StaffingDeptGroupJobCodeGroupRaise> getStaffingRaiseDataList(
				finSet, entities, departmentGroups, jobCodeGroups, StaffingDeptGroupJobCodeGroupRaise.class);
		// Department, Job Code Group
		List<StaffingDeptJobCodeGroupRaise> lst2 = this.<StaffingDeptJobCodeGroupRaise> getStaffingRaiseDataList(finSet,
				entities, departmentLeaves, jobCodeGroups, StaffingDeptJobCodeGroupRaise.class);
		// Department Group, Job Code
		List<StaffingDeptGroupJobCodeRaise> lst3 = this.<StaffingDeptGroupJobCodeRaise> getStaffingRaiseDataList(finSet,
				entities, departmentGroups, jobCodeLeaves, StaffingDeptGroupJobCodeRaise.class);
		// Department, Job Code
		List<StaffingDeptJobCodeRaise> lst4 = this.<StaffingDeptJobCodeRaise> getStaffingRaiseDataList(finSet,
				entities, departmentLeaves, jobCodeLeaves, StaffingDeptJobCodeRaise.class);		

		list.addAll(lst1);
		list.addAll(lst2);
		list.addAll(lst3);
		list.addAll(lst4);
		
        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
			}
        }	
		
		return list;
	}	

	
    /**
     * Every call throws UnsupportedOperationException, as do the other time-based and data-type
     * overloads further down.
     */
    @Override
	public List<AbstractStaffingRaiseDataItem> getData(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId)
			{
		throw new UnsupportedOperationException();
	}	
	

	/**
	 * Each combination array holds entity, department, job code and raise code at indexes 0 to 3.
	 * Their distinct values per position feed one call of the raise-code getStaffingRaiseData,
	 * which matches any cross product of them, and filterExtraDataItems then keeps only whole
	 * combinations. Example: (E1, D1, J1, R1) and (E1, D2, J2, R1) query D1 and D2 with J1 and J2,
	 * which can also return (E1, D1, J2, R1); the filter drops that item.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {

		List<AbstractStaffingRaiseDataItem> retDataItemList = new ArrayList<AbstractStaffingRaiseDataItem>();

		// An empty or unfilterable combination list returns an empty list without touching the
		// database.
		if (!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jobCodeSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> raiseCodeSet = new HashSet<DimensionInterface>();
		

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			// Each array must have at least four elements, since indexes 0 to 3 are read without a
			// length check.
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface jobCode = dimensionCombination[2];
			jobCodeSet.add(jobCode);
			DimensionInterface raiseCode = dimensionCombination[3];
			raiseCodeSet.add(raiseCode);

		}

		// The sets have already dropped repeated values, so each distinct value appears once in
		// the query filters, in no particular order.
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>(jobCodeSet);
		List<DimensionInterface> raiseCodeList = new ArrayList<DimensionInterface>(raiseCodeSet);
		
		// The casts through List<?> only change the static type; because of erasure, nothing about
		// the elements is checked here.
		List<AbstractStaffingRaiseDataItem> largeListOfDataItems = getStaffingRaiseData(finSetList, (List<Entity>) (List<?>) entityList, deptList,
				jobCodeList, (List<RaiseCode>) (List<?>) raiseCodeList);

		// After getting a large listed of data items fetched from the Database,
		// having extraneous data items is possible based on the jobCodes and
		// Departments passed in as a parameter

		// This method will filter out non necessary dataItems

		return filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
	}

	// This method will filter out non needed data items
	private List<AbstractStaffingRaiseDataItem> filterExtraDataItems(List<AbstractStaffingRaiseDataItem> largeListOfDataItems,
			List<DimensionInterface[]> dimensionCombinations) {

		// Loops over combinations on the outside and items on the inside, using equals on all four
		// dimensions. Output is ordered by combination and then by fetched order. An item is added
		// once for each combination it matches, so a combination listed twice yields its items
		// twice. The cost grows with combinations times items.
		List<AbstractStaffingRaiseDataItem> retAcutalList = new ArrayList<AbstractStaffingRaiseDataItem>();

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			DimensionInterface department = dimensionCombination[1];
			DimensionInterface jobCode = dimensionCombination[2];
			DimensionInterface raiseCode = dimensionCombination[3];

			for (AbstractStaffingRaiseDataItem aDataItem : largeListOfDataItems) {
				if (aDataItem.getEntity().equals(entity) && aDataItem.getDepartment().equals(department) && aDataItem.getJob().equals(jobCode)
						&& aDataItem.getRaiseCode().equals(raiseCode)) {
					retAcutalList.add(aDataItem);
				}
			}
		}

		return retAcutalList;
	}	

	/**
	 * Returns an empty list unless entities are filterable and both departments and job codes are
	 * filterable. Otherwise it loads whole items through the private paged getStaffingRaiseData,
	 * with the raise types as its raise-code filter and the same paging and sort arguments, and
	 * turns each item into an [entity, department, job, raise code] array. The coordinates
	 * therefore reflect whatever synchronizeResultSet leaves in that list.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup){
		
		List<DimensionInterface[]> retDimensionCoordinates = new ArrayList<DimensionInterface[]>();
		
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		// Held as a raw List because the map yields List<DimensionInterface>, while the paged
		// getStaffingRaiseData expects List<RaiseCode>.
		List raiseCodeList = dimsMap.get(DimensionsEnum.RAISE_TYPE);
		
		// Entities are checked first, so an unfilterable entity list returns before the department
		// and job lists are looked at.
		if(!isFilterable(entitiesList)) { 
			return retDimensionCoordinates; 
		}					
		if (isFilterable(departmentsList) && isFilterable(jobCodeList)) {
			
			List<AbstractStaffingRaiseDataItem> dataItems = getStaffingRaiseData(financialSets, entitiesList, departmentsList, 
					jobCodeList, startIndex, batchSize, orderDescriptor, ascDescFlag, raiseCodeList);
			for(AbstractStaffingRaiseDataItem diffDataItem : dataItems) {
				retDimensionCoordinates.add(extractDimmCoordFromDataItem(diffDataItem));
			}
		} else {
			return retDimensionCoordinates;
		}
		return retDimensionCoordinates;
	}

	/**
	 * Needs all four lists, including the raise types, to pass isFilterable; otherwise it returns
	 * a new empty list. Unlike getDimensionCoordinates, it selects only the coordinate columns,
	 * each shape in its own new session, instead of loading whole items.
	 */
	public List<DimensionInterface[]> getDimensionCoordinatesShortSession( List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup){
		
		
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
		List<DimensionInterface> raiseList = dimsMap.get(DimensionsEnum.RAISE_TYPE);
		

		if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(jobCodeList) && isFilterable(raiseList)){
			return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, jobCodeList, raiseList, startIndex, batchSize);
		}
		
		return new ArrayList<DimensionInterface[]>();

	}

	@SuppressWarnings("unchecked")
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets,
																	List<DimensionInterface> entities, List<DimensionInterface> departments,
																	List<DimensionInterface> jobCodes, List<DimensionInterface> raiseList,
																	long startIndex, long batchSize) {
		// The shapes run leaf-leaf, leaf-group, group-leaf, group-group, an order that differs
		// from the item reads. Each shape receives the same startIndex and batchSize, applied to
		// that shape's query alone, and the results are simply concatenated.
		List<DimensionInterface> deptLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> deptGroups = DimensionInterfaceUtil.getGroups(departments);
		List<DimensionInterface> jcLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jcGroups = DimensionInterfaceUtil.getGroups(jobCodes);

		List<DimensionInterface[]> results = new ArrayList<DimensionInterface[]>();
		// Each pairing runs only when both of its splits are non-empty. That is checked here with
		// isEmpty on the splits rather than with isQueryable.
		if (!deptLeaves.isEmpty() && !jcLeaves.isEmpty()) {
			results
					.addAll(getDeptJobCodeDimensionCoords(dataSets, entities, deptLeaves, jcLeaves, raiseList, startIndex, batchSize));
		}
		if (!deptLeaves.isEmpty() && !jcGroups.isEmpty()) {
			results.addAll(getDeptJobCodeGroupDimensionCoords(dataSets, entities, deptLeaves, jcGroups, raiseList, startIndex, batchSize));
		}
		if (!deptGroups.isEmpty() && !jcLeaves.isEmpty()) {
			results.addAll(getDeptGroupJobCodeDimensionCoords(dataSets, entities, deptGroups, jcLeaves, raiseList, startIndex, batchSize));
		}
		if (!deptGroups.isEmpty() && !jcGroups.isEmpty()) {
			results.addAll(getDeptGroupJobCodeGroupDimensionCoords(dataSets, entities, deptGroups, jcGroups, raiseList, startIndex,
					batchSize));
		}

		return results;
	}	

	/**
	 * Opens its own session with getNewSession and closes it in the finally block once the rows
	 * are listed. The HQL returns entity and raise code as objects but department and job only as
	 * ids, which are resolved afterwards through GlobalDimensionManager.
	 */
	private List<DimensionInterface[]> getDeptJobCodeDimensionCoords( List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodes, List<DimensionInterface> raises, long startIndex, long batchSize) {
		
		
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<>();
		
		
		List<Object[]> objectIdList;
		try {
		// The four select columns are read back by position: 0 entity, 1 department id, 2 job id,
		// 3 raise code. The loop after the query depends on that order.
		sb.append("select g.entity, g.departmentId, g.jobId, g.raiseCode from StaffingDeptJobCodeRaise g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.raiseCode r ");
			
		sb.append(" where ");
		
		String inStatement = null;
		String resultHql = null;

		// This clause follows "where" directly, with no leading "and", so the entity list must
		// pass isFilterable; getDimensionCoordinatesShortSession checks that before any of these
		// methods runs. Every later clause starts with " and " for the same reason.
		if (isFilterable(entities)){			
			inStatement =  " e IN  (:entities) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(jobCodes)){
			sb.append(" and  ");
			inStatement =  " g.jobId IN  (:jobCodes) ";		
			// Jobs and departments are matched on id columns, so their lists are converted to ids;
			// raise codes and financial sets are compared as objects.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(raises)){
			sb.append(" and  ");
			inStatement = " r IN  (:raises) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(raises, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement =  " g.departmentId IN  (:departments) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);		
		
			sb.append(resultHql);
		}
		
		if (isFilterable(dataSets)){
			sb.append(" and  ");
			inStatement = " g.financialSet IN  (:dataSets) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);				
			sb.append(resultHql);
		}	
		
		
		Query query = shortSession.createQuery(sb.toString());

		// Paging is applied only when both values are non-negative. Example: startIndex 100 and
		// batchSize 50 return rows 100 to 149 of this shape, while -1 in either value returns
		// every row.
		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}

		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		// Listing inside the try means the rows are materialized before the finally block closes
		// the session.
		objectIdList = query.list();
		} finally {
			shortSession.close();
		}
		List<Object[]> objectList = new ArrayList<Object[]>();

		// Each row becomes a new four-element array in which the ids are replaced by objects;
		// entity and raise code are copied unchanged.
		for(Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[4];
			objArr[0] = objIdArr[0];
			// loadById turns the ids into dimension objects of this shape's types, here
			// DepartmentCode and JobCode. The cast to Long requires the id columns to come back as
			// Long.
			objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], JobCode.class);
			objArr[3] = objIdArr[3];
			objectList.add(objArr);
		}	
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList<>();
		// Created items of this subtype from the tracking cache that match the query's filters are
		// appended to the coordinates of the first batch only.
		if (startIndex <= 0 && this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class) != null) {
			trackingCacheList = createdOfType(this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).getAllCreated(), StaffingDeptJobCodeRaise.class,
					dataSets, entities, departments, jobCodes, raises);
		}
		
		// Created items from the tracking cache, if any, follow the database coordinates;
		// mergeTrackingCacheList appends them to dimCoordList itself.
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	}
	
	/**
	 * Same steps as getDeptJobCodeDimensionCoords, but for StaffingDeptJobCodeGroupRaise: jobId
	 * holds a job code group id, which is resolved as a JobCodeGroup, and only created items of
	 * this subtype are merged from the tracking cache.
	 */
	private List<DimensionInterface[]> getDeptJobCodeGroupDimensionCoords( List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobCodeGroups, List<DimensionInterface> raises, long startIndex, long batchSize) {
		
		
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<>();
		
		
		List<Object[]> objectIdList;
		try {
		sb.append("select g.entity, g.departmentId, g.jobId, g.raiseCode from StaffingDeptJobCodeGroupRaise g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.raiseCode r ");
			
		sb.append(" where ");
		
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)){			
			inStatement =  " e IN  (:entities) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(jobCodeGroups)){
			sb.append(" and  ");
			inStatement =  " g.jobId IN  (:jobCodeGroups) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodeGroups), inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(raises)){
			sb.append(" and  ");
			inStatement = " r IN  (:raises) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(raises, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(departments)) {
			sb.append(" and  ");
			inStatement =  " g.departmentId IN  (:departments) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departments), inStatement, resultParamMap);		
		
			sb.append(resultHql);
		}
		
		if (isFilterable(dataSets)){
			sb.append(" and  ");
			inStatement = " g.financialSet IN  (:dataSets) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);				
			sb.append(resultHql);
		}	
		
		
		Query query = shortSession.createQuery(sb.toString());

		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}

		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		objectIdList = query.list();
		} finally {
			shortSession.close();
		}
		List<Object[]> objectList = new ArrayList<Object[]>();

		for(Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[4];
			objArr[0] = objIdArr[0];
			objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCode.class);
			objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], JobCodeGroup.class);
			objArr[3] = objIdArr[3];
			objectList.add(objArr);
		}	
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList<>();
		// Cached items are added only when startIndex is 0 or below and the cache has an entry for
		// AbstractStaffingRaiseDataItem. Example: startIndex 0 or -1 adds them, while startIndex
		// 50 does not.
		if (startIndex <= 0 && this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class) != null) {
			trackingCacheList = createdOfType(this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).getAllCreated(), StaffingDeptJobCodeGroupRaise.class,
					dataSets, entities, departments, jobCodeGroups, raises);
		}
		
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
	}
	
	/**
	 * Variant for StaffingDeptGroupJobCodeRaise: departmentId holds a department group id and is
	 * resolved as a DepartmentCodeGroup, while job ids are resolved as JobCode.
	 */
	private List<DimensionInterface[]> getDeptGroupJobCodeDimensionCoords( List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departmentGroups,
			List<DimensionInterface> jobCodes, List<DimensionInterface> raises, long startIndex, long batchSize) {
		
		
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<>();
		
		
		List<Object[]> objectIdList;
		try {
		sb.append("select g.entity, g.departmentId, g.jobId, g.raiseCode from StaffingDeptGroupJobCodeRaise g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.raiseCode r ");
			
		sb.append(" where ");
		
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)){			
			inStatement =  " e IN  (:entities) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(jobCodes)){
			sb.append(" and  ");
			inStatement =  " g.jobId IN  (:jobCodes) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodes), inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(raises)){
			sb.append(" and  ");
			inStatement = " r IN  (:raises) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(raises, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(departmentGroups)) {
			sb.append(" and  ");
			inStatement =  " g.departmentId IN  (:departmentGroups) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departmentGroups), inStatement, resultParamMap);		
		
			sb.append(resultHql);
		}
		
		if (isFilterable(dataSets)){
			sb.append(" and  ");
			inStatement = " g.financialSet IN  (:dataSets) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);				
			sb.append(resultHql);
		}	
		
		Query query = shortSession.createQuery(sb.toString());

		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}

		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		objectIdList = query.list();
		} finally {
			shortSession.close();
		}
		List<Object[]> objectList = new ArrayList<Object[]>();

		for(Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[4];
			objArr[0] = objIdArr[0];
			objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCodeGroup.class);
			objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], JobCode.class);
			objArr[3] = objIdArr[3];
			objectList.add(objArr);
		}	
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList<>();
		if (startIndex <= 0 && this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class) != null) {
			trackingCacheList = createdOfType(this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).getAllCreated(), StaffingDeptGroupJobCodeRaise.class,
					dataSets, entities, departmentGroups, jobCodes, raises);
		}
		
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}
	
	/**
	 * Variant for StaffingDeptGroupJobCodeGroupRaise, where both id columns hold group ids and are
	 * resolved as DepartmentCodeGroup and JobCodeGroup.
	 */
	private List<DimensionInterface[]> getDeptGroupJobCodeGroupDimensionCoords( List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departmentGroups,
			List<DimensionInterface> jobCodeGroups, List<DimensionInterface> raises, long startIndex, long batchSize) {
		
		
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<>();
		
		
		List<Object[]> objectIdList;
		try {
		sb.append("select g.entity, g.departmentId, g.jobId, g.raiseCode from StaffingDeptGroupJobCodeGroupRaise g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.raiseCode r ");
			
		sb.append(" where ");
		
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entities)){			
			inStatement =  " e IN  (:entities) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(jobCodeGroups)){
			sb.append(" and  ");
			inStatement =  " g.jobId IN  (:jobCodeGroups) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) jobCodeGroups), inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(raises)){
			sb.append(" and  ");
			inStatement = " r IN  (:raises) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(raises, inStatement, resultParamMap);				
			sb.append(resultHql);
		}
		
		if (isFilterable(departmentGroups)) {
			sb.append(" and  ");
			inStatement =  " g.departmentId IN  (:departmentGroups) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) departmentGroups), inStatement, resultParamMap);		
		
			sb.append(resultHql);
		}
		
		if (isFilterable(dataSets)){
			sb.append(" and  ");
			inStatement = " g.financialSet IN  (:dataSets) ";		
			resultHql = HibernateQueryUtil.splitBigInStatement(dataSets, inStatement, resultParamMap);				
			sb.append(resultHql);
		}	
		
		Query query = shortSession.createQuery(sb.toString());

		if (startIndex > -1 && batchSize > -1) {
			query.setFirstResult((int) startIndex);
			query.setMaxResults((int) batchSize);
		}

		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		objectIdList = query.list();
		} finally {
			shortSession.close();
		}
		List<Object[]> objectList = new ArrayList<Object[]>();

		for(Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[4];
			objArr[0] = objIdArr[0];
			objArr[1] = GlobalDimensionManager.loadById((Long) objIdArr[1], DepartmentCodeGroup.class);
			objArr[2] = GlobalDimensionManager.loadById((Long) objIdArr[2], JobCodeGroup.class);
			objArr[3] = objIdArr[3];
			objectList.add(objArr);
		}	
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		List trackingCacheList = new ArrayList<>();
		if (startIndex <= 0 && this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class) != null) {
			trackingCacheList = createdOfType(this.trackingCaches.get().get(AbstractStaffingRaiseDataItem.class).getAllCreated(), StaffingDeptGroupJobCodeGroupRaise.class,
					dataSets, entities, departmentGroups, jobCodeGroups, raises);
		}
		
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}
	
	/**
	 * Appends one [entity, department, job, raise code] array per cached item to the list it was
	 * given and returns that same list, so the caller's dimCoordList is modified in place.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(List<DimensionInterface[]> dimCoordList, List<AbstractStaffingRaiseDataItem> trackingCacheList) {
		
		DimensionInterface[] dimCoords;
		
		for (AbstractStaffingRaiseDataItem raiseItem : trackingCacheList ) {
			dimCoords = new DimensionInterface[4];
			dimCoords[0] = raiseItem.getEntity();
			dimCoords[1] = raiseItem.getDepartment();
			dimCoords[2] = raiseItem.getJob();
			dimCoords[3] = raiseItem.getRaiseCode();
			dimCoordList.add(dimCoords);
		}
		
		return dimCoordList;
	}
	
	/**
	 * Keeps only the created items of the given subtype that match the filters of its coordinate
	 * query. A list that is not filterable adds no condition, as in the query.
	 */
	private List<AbstractStaffingRaiseDataItem> createdOfType(List created, Class<? extends AbstractStaffingRaiseDataItem> type,
			List<FinancialSet> dataSets, List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<DimensionInterface> jobs, List<DimensionInterface> raises) {
		List<AbstractStaffingRaiseDataItem> result = new ArrayList<AbstractStaffingRaiseDataItem>();
		for (Object item : created) {
			// The cache key covers all four shapes, so isInstance keeps only the subtype whose
			// coordinates are being built; cached items of the other shapes are picked up by their
			// own coordinate methods.
			if (type.isInstance(item)) {
				AbstractStaffingRaiseDataItem raiseItem = type.cast(item);
				// Each contains call uses equals between the list elements and the item's own
				// dimension objects. Example: departments [D1, D2] exclude an item in D3, while an
				// unfilterable department list lets any department through.
				if ((!isFilterable(dataSets) || dataSets.contains(raiseItem.getFinancialSet()))
						&& (!isFilterable(entities) || entities.contains(raiseItem.getEntity()))
						&& (!isFilterable(departments) || departments.contains(raiseItem.getDepartment()))
						&& (!isFilterable(jobs) || jobs.contains(raiseItem.getJob()))
						&& (!isFilterable(raises) || raises.contains(raiseItem.getRaiseCode()))) {
					result.add(raiseItem);
				}
			}
		}
		return result;
	}
	
	/**
	 * Copies each row into a DimensionInterface array of the same length, four for the coordinate
	 * queries. An element that is not a DimensionInterface fails with ClassCastException.
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList) {
		
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		
		
		for (Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++) {			
				Object object = objects[i];
				di[i] = (DimensionInterface) object;
			}
			dimCoordList.add(di);			
		}
		
		return dimCoordList;		
	}	
	
	/**
	 * Paged form used by getDimensionCoordinates. It selects shapes in the same way as the public
	 * raise-code overload, passes the sort settings to every shape and cuts one page from the
	 * joined result. The raw entities parameter lets the map's entity list pass in without a cast.
	 */
	@SuppressWarnings("unchecked")
	private List<AbstractStaffingRaiseDataItem> getStaffingRaiseData(
			List<FinancialSet> finSet, List entities,
			List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes, long startIndex,
			long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, List<RaiseCode> raiseCode) {
		
		
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<>();
		// A page runs over the four shapes in turn: each shape is read up to the end of the page
		// and the page is cut from the joined items below.
		boolean paged = startIndex > -1 && batchSize > -1;
		// Example: startIndex 10 and batchSize 5 make paged true, so each shape is read from index
		// 0 with a limit of 15, and the cut below keeps joined positions 10 to 14. With -1 in
		// either value, both pass through unchanged and the shape queries apply no limit.
		long shapeStart = paged ? 0 : startIndex;
		long shapeBatchSize = paged ? startIndex + batchSize : batchSize;
		//queryable conditions for department and jobcode, if any of them are empty, skip this query 
		//build the additional query for each repr of query representability
		if (isQueryable(departmentGroups, jobCodeGroups)) {
			// Department Group, Job Code Group
			List<StaffingDeptGroupJobCodeGroupRaise> lst1 = this.<StaffingDeptGroupJobCodeGroupRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentGroups, jobCodeGroups, raiseCode, StaffingDeptGroupJobCodeGroupRaise.class, shapeStart, 
					shapeBatchSize, orderDescriptor, ascDescFlag);
			list.addAll(lst1);
		}
		if (isQueryable(departmentLeaves, jobCodeGroups)) {
			// Department, Job Code Group
			List<StaffingDeptJobCodeGroupRaise> lst2 = this.<StaffingDeptJobCodeGroupRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentLeaves, jobCodeGroups, raiseCode, StaffingDeptJobCodeGroupRaise.class, shapeStart, 
					shapeBatchSize, orderDescriptor, ascDescFlag);
			list.addAll(lst2);

		}
		if (isQueryable(departmentGroups, jobCodeLeaves)) {
			// Department Group, Job Code
			List<StaffingDeptGroupJobCodeRaise> lst3 = this.<StaffingDeptGroupJobCodeRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentGroups, jobCodeLeaves, raiseCode, StaffingDeptGroupJobCodeRaise.class, shapeStart,
					shapeBatchSize, orderDescriptor, ascDescFlag);
			list.addAll(lst3);
		}
		if(isQueryable(departmentLeaves, jobCodeLeaves)) {
			// Department, Job Code
			List<StaffingDeptJobCodeRaise> lst4 = this.<StaffingDeptJobCodeRaise> getStaffingRaiseDataListByRaiseCode(finSet,
					entities, departmentLeaves, jobCodeLeaves, raiseCode, StaffingDeptJobCodeRaise.class, shapeStart,
					shapeBatchSize, orderDescriptor, ascDescFlag);
			list.addAll(lst4);
		}
		if (paged) {
			// Math.min clamps both ends, so a start past the end gives an empty page rather than
			// an exception. Example: 12 joined items with startIndex 10 and batchSize 5 keep items
			// 10 and 11, while startIndex 20 keeps none. Copying into a new ArrayList makes the
			// page a separate list, not a view of the joined one.
			list = new ArrayList<>(list.subList((int) Math.min(startIndex, list.size()), (int) Math.min(startIndex + batchSize, list.size())));
		}

        // Raise types are set after the cut, so only the items on the page are examined.
        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
			}
        }	
        
        //merge the resultSet of hibernate query and the trackingCache of persistance manager, the cached created record should be included
        List<AbstractStaffingRaiseDataItem> raiseItems = list;
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
        dims.add(jSet);
        Set<DimensionInterface> pSet = isFilterable(raiseCode) ? new HashSet<DimensionInterface>(raiseCode) : new HashSet<DimensionInterface>();
        dims.add(pSet);
        
        synchronizeResultSet(AbstractStaffingRaiseDataItem.class, raiseItems, dims);
		
		return list;
	}
	
	/**
	 * Like the unpaged getStaffingRaiseDataListByRaiseCode, plus an optional order by clause and
	 * first-result and max-result limits. The sort column comes from
	 * FactDataDAO.SortOrder.getStringColumnName. The direction is desc only when the flag equals
	 * "desc" ignoring case, so null or any other text sorts ascending.
	 */
	@SuppressWarnings("unchecked")
	private <T extends AbstractStaffingRaiseDataItem> List<T> getStaffingRaiseDataListByRaiseCode(
			final List<FinancialSet> finSet, final List entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes,
			final List<RaiseCode> raiseCode, final Class<T> aClass, final long startIndex, final long batchSize,
			final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag) {
		return (List<T>) getHibernateTemplate().executeFind(new HibernateCallback() {
			@SuppressWarnings("unchecked")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<>();
				StringBuffer sb = new StringBuffer();
				String className = aClass.getName();
				initCommonHql(entities, finSet, deptCodes, jobCodes, raiseCode,
						className, sb, resultParamMap);

				// A null orderDescriptor writes no order by, so the rows that each shape's limit
				// keeps then follow the database's own row order.
				if (orderDescriptor != null) {
					sb.append(" order by ");					
					sb.append(FactDataDAO.SortOrder.getStringColumnName(orderDescriptor));					
					sb.append(" ");
					// only a fixed sort direction is written into the query
					sb.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
				}
				
				Query query = session.createQuery(sb.toString());

				// Both values must be non-negative for the limits to apply, which is why the paged
				// caller passes its values through unchanged when not paging.
				if (startIndex > -1 && batchSize > -1) {
					query.setFirstResult((int) startIndex);
					query.setMaxResults((int) batchSize);
				}
				
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<T> tempList = query.list();

                //remove duplicates
                Set<T> tempSet = new LinkedHashSet<>(tempList);

                return new ArrayList<>(tempSet);
			}
		});
	}
	
	/**
	 * Builds the same four-position layout as mergeTrackingCacheList and the coordinate queries:
	 * entity, department, job, raise code.
	 */
	private DimensionInterface[] extractDimmCoordFromDataItem(
			AbstractStaffingRaiseDataItem dataItem) {
		DimensionInterface[] coordinate = new DimensionInterface[4];
		coordinate[0] = dataItem.getEntity();
		coordinate[1] = dataItem.getDepartment();
		coordinate[2] = dataItem.getJob();
		coordinate[3] = dataItem.getRaiseCode();
		
		return coordinate;
	}


	@Override
	public List<AbstractStaffingRaiseDataItem> getData(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AbstractStaffingRaiseDataItem> getDataByDataType(
			FinancialSet finSet, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex,
			long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor,
			String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Counts matching rows with native SQL on STAFFING_RAISE_DATA_ITEM, joining up to four selects
	 * with UNION ALL, one per leaf and group pairing of departments and job codes, each filtered
	 * by entity, raise type and data set. It returns 0 when entities, departments, job codes or
	 * raise types fail isFilterable. Those early returns still pass through the finally block that
	 * closes the session.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;

		try {
			session = this.getNewSession();
			String entityStatement;
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
			
			//Gather list of job codes to be used in query
			
			List<DimensionInterface> jobCodeList = dimsMap.get(DimensionsEnum.JOB_CODE);
			
			//Gather list of raiseCodes to be used in the query
		
			List<DimensionInterface> raiseCodeList = dimsMap.get(DimensionsEnum.RAISE_TYPE);

			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
			List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
			List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodeList);
			List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodeList);

			if (!isFilterable(entitiesList)) {
				return 0;
			}

			if (!isFilterable(departmentsList) || !isFilterable(jobCodeList) || !isFilterable(raiseCodeList)) {
				return 0;
			}

			// mergeFlag records whether a select has been written, so UNION ALL goes only between
			// selects and never before the first. The last block does not set it, since nothing
			// follows it.
			boolean mergeFlag = false;
			Map<String, List> resultParamMap = new HashMap<>();

			entityStatement = " isv.entity_id IN  (:entities) ";
			// Each fragment is built once and reused by every select that needs it. Because the
			// selects share parameter names, each list is bound once for the whole statement.
			String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);

			// A fragment is concatenated only into selects whose list passed isFilterable; the
			// entity and raise type lists are guaranteed by the early returns above.
			String jobCodeLeafResultHql = "";
			String deptLeafResultHql = "";
			String jobCodeGroupResultHql = "";
			String deptGroupResultHql = "";
			String raiseCodeLeafResultHql = "";

			if (isFilterable(jobCodeLeaves)) {
				String accountLeafStatement = " isv.JOB_CODE_ID IN  (:jobCodeLeaves) ";
				jobCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeLeaves, accountLeafStatement, resultParamMap);
			}
			if (isFilterable(departmentLeaves)) {
				String deptLeafStatement = " isv.department_id IN  (:deptLeaves) ";
				deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves, deptLeafStatement, resultParamMap);
			}
			if (isFilterable(jobCodeGroups)) {
				String jobCodeGroupStatement = " isv.JOB_CODE_GROUP_ID IN  (:jobCodeGroups) ";
				jobCodeGroupResultHql = HibernateQueryUtil.splitBigInStatement(jobCodeGroups, jobCodeGroupStatement, resultParamMap);
			}
			if (isFilterable(departmentGroups)) {
				String deptGroupStatement = " isv.department_group_id IN  (:deptGroups) ";
				deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups, deptGroupStatement, resultParamMap);
			}
			if (isFilterable(raiseCodeList)) {
				String raiseCodeLeafStatement = " isv.RAISE_TYPE_ID IN  (:raiseCodes) ";
				raiseCodeLeafResultHql = HibernateQueryUtil.splitBigInStatement(raiseCodeList, raiseCodeLeafStatement, resultParamMap);
			}

			StringBuffer sb = new StringBuffer();
			// The innermost selects return objectid, the middle select passes objectid through,
			// and the outer select counts those rows.
			sb.append(" select count(*) from ");
			sb.append(" ( ");
			sb.append(" select objectid from  ");
			sb.append(" (  ");

			// The selects are written in the order leaf-leaf, leaf-group, group-group, group-leaf,
			// each only when both of its lists are filterable. Example: departments with leaves
			// only and job codes with a group and a leaf give leaf-leaf UNION ALL leaf-group.
			if (isFilterable(departmentLeaves) && isFilterable(jobCodeLeaves)) {
				sb.append(" select isv.objectid  ");
				sb.append(" from STAFFING_RAISE_DATA_ITEM isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + raiseCodeLeafResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + jobCodeLeafResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				mergeFlag = true;
			}

			if (isFilterable(departmentLeaves) && isFilterable(jobCodeGroups)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFFING_RAISE_DATA_ITEM isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + raiseCodeLeafResultHql);
				sb.append(" and " + deptLeafResultHql);
				sb.append(" and " + jobCodeGroupResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				mergeFlag = true;
			}

			if (isFilterable(departmentGroups) && isFilterable(jobCodeGroups)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFFING_RAISE_DATA_ITEM isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + raiseCodeLeafResultHql);
				sb.append(" and " + deptGroupResultHql);
				sb.append(" and " + jobCodeGroupResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				mergeFlag = true;
			}

			if (isFilterable(departmentGroups) && isFilterable(jobCodeLeaves)) {
				if (mergeFlag) {
					sb.append(" UNION ALL ");
				}
				sb.append(" select isv.objectid ");
				sb.append(" from STAFFING_RAISE_DATA_ITEM isv ");
				sb.append(" where " + entityResultHql);
				sb.append(" and " + raiseCodeLeafResultHql);
				sb.append(" and " + deptGroupResultHql);
				sb.append(" and " + jobCodeLeafResultHql);
				sb.append(" and  isv.data_set_id in ( :dataSets ) ");
			}

			sb.append(" ) ");
			sb.append(" ) ");

			SQLQuery query = session.createSQLQuery(sb.toString());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			// :dataSets is written literally in each select rather than through
			// splitBigInStatement, so it is bound here directly with the financial set list.
			query.setParameterList("dataSets", financialSets);
			// The cast assumes the driver reports count(*) as a BigDecimal; intValue then narrows
			// it to an int.
			retValue = (BigDecimal) query.uniqueResult();
		} catch (HibernateException e) {
			// HibernateException is rethrown as AllianceServerSidePagingException with the
			// original as its cause.
			throw new AllianceServerSidePagingException("Could not get dimension coordinate count from STAFFING_RAISE_DATA_ITEM table", e);
		} finally {
			session.close();
		}
		return retValue.intValue();
	}

	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, String sessionId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
	}

	@Override
	public void cleanSessionView(String sessionId) {
	}

	/**
	 * The session id is ignored. This overload and the sessionId overloads below delegate to the
	 * plain saveOrUpdate and delete, so they get the same tracking-cache recording.
	 */
	@Override
	public void saveOrUpdate(AbstractStaffingRaiseDataItem obj, String sessionId) {
		this.saveOrUpdate(obj);		
	}


	@Override
	public void saveOrUpdate(List<AbstractStaffingRaiseDataItem> tList, String sessionId) {
		this.saveOrUpdate(tList);
		
	}

	@Override
	public void delete(AbstractStaffingRaiseDataItem obj, String sessionId) {
		this.delete(obj);
	}

	@Override
	public void delete(List<AbstractStaffingRaiseDataItem> tList, String sessionId) {
		for (AbstractStaffingRaiseDataItem abstractStaffingRaiseDataItem : tList) {
			this.delete(abstractStaffingRaiseDataItem);
		}
	}

	@Override
	public void commitChanges(String sessionId) {
		// Ignores sessionId and commits through longSessionCommit.
		this.longSessionCommit();		
	}

	@Override
	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void evict(AbstractStaffingRaiseDataItem obj) {
		// Removes the item from the session returned by getSession; this overload leaves the
		// tracking caches as they are.
		this.getSession().evict(obj);
		
	}

	@Override
	public void evict(final List<AbstractStaffingRaiseDataItem> tList) {
		// clearTrackingCaches runs once, before any item is evicted, and even when the list is
		// empty. Each item is then evicted through evict(AbstractStaffingRaiseDataItem).
		this.clearTrackingCaches();

		for (AbstractStaffingRaiseDataItem abstractStaffingRaiseDataItem: tList) {
			this.evict(abstractStaffingRaiseDataItem);
		}
	}

	@Override
	public int getHistoricalDataCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit measureUnit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, List<AbstractStaffingHoursDataItem>> getHistoricalDataItem(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			PayTypeCodeGroup sourcePayGroup,
			JobCodeGroup jobCodeGroup, MeasureUnit measureUnit, Date startMonth, Date endMonth, Forecast forecastMethod, boolean
										   useJobCodeKey) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AbstractStaffingHoursDataItem> getPagedHistoricalData(List<FinancialSet> financialSets,
																	  Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement,
																	  FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
		throw new UnsupportedOperationException();
	}
	
	@Override
	public void saveOrUpdateWithUserId(List<AbstractStaffingRaiseDataItem> list, Long applicationUserId) {
		// The user id is not passed on; the list goes through saveOrUpdate as usual.
		this.saveOrUpdate(list);		
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AbstractStaffingRaiseDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}	

	/**
	 * Works in two phases. First, object ids are collected per shape with plain JDBC through
	 * getObjectIdsWithShortSession. Then the items are loaded by id in batches of at most 999
	 * through getStaffingRaiseDataListByObjectIds. Example: 2,500 ids give batches of 999, 999 and
	 * 502, so three HQL queries. Raise amount types are then set, and the list goes to
	 * synchronizeResultSet with four sets and no raise-code position.
	 */
	@Override
	public List<AbstractStaffingRaiseDataItem> getStaffingRaiseDataByObjectIds(
			List<FinancialSet> finSet, List<Entity> entities,
			List<DimensionInterface> deptCodes, List<DimensionInterface> jobCodes) {
		

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(deptCodes);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(deptCodes);
		List<DimensionInterface> jobCodeLeaves = DimensionInterfaceUtil.getLeaves(jobCodes);
		List<DimensionInterface> jobCodeGroups = DimensionInterfaceUtil.getGroups(jobCodes);
		List<Long> objectIds = new ArrayList<Long>();
		// Calculate timing
        Long startTime = System.currentTimeMillis();
		//queryable conditions for department and jobcode, if any of them are empty, skip this query 
		//build the additional query for each repr of query representability        
		if (isQueryable(departmentGroups, jobCodeGroups)) {
			// Department Group, Job Code Group
			objectIds.addAll(getObjectIdsWithShortSession(finSet, entities, departmentGroups, 
					jobCodeGroups, STAFFINGDEPTGROUPJOBCODEGROUPRAISE));
		}
		if (isQueryable(departmentLeaves, jobCodeGroups)) {
			// Department, Job Code Group
			objectIds.addAll(getObjectIdsWithShortSession(finSet, entities, departmentLeaves, 
					jobCodeGroups, STAFFINGDEPTJOBCODEGROUPRAISE));

		}
		if (isQueryable(departmentGroups, jobCodeLeaves)) {
			// Department Group, Job Code
			objectIds.addAll(getObjectIdsWithShortSession(finSet, entities, departmentGroups, 
					jobCodeLeaves, STAFFINGDEPTGROUPJOBCODERAISE));
		}
		if(isQueryable(departmentLeaves, jobCodeLeaves)) {
			// Department, Job Code
			objectIds.addAll(getObjectIdsWithShortSession(finSet, entities, departmentLeaves, 
					jobCodeLeaves, STAFFINGDEPTJOBCODERAISE));
		}
		// Display timing
        Long endTime = System.currentTimeMillis();
        // This timing covers all four shape lookups together.
        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataByObjectIds.getObjectIdsWithShortSession: "+((endTime-startTime)/1000)+" seconds.");

		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		List<AbstractStaffingRaiseDataItem> list = new ArrayList<AbstractStaffingRaiseDataItem>();
		// generateBatchMap keys the batches 1, 2, 3 and so on; the loop below reads them in the
		// map's iteration order and adds each batch's items to list.
		aMap = generateBatchMap(objectIds);
		//process each ID batch to get the items
		List<AbstractStaffingRaiseDataItem> dataItems = new ArrayList<AbstractStaffingRaiseDataItem>();
		for (Map.Entry<Long, List<Long>> entry : aMap.entrySet()) {
			startTime = System.currentTimeMillis();
			list.addAll(getStaffingRaiseDataListByObjectIds(entry.getValue()));
			endTime = System.currentTimeMillis();
	        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataByObjectIds.getStaffingRaiseDataListByObjectIds: "+((endTime-startTime)/1000)+" seconds.");
		}
        
		// Calculate timing
        startTime = System.currentTimeMillis();
        // Runs once over the items of all batches after loading is complete.
        for (AbstractStaffingRaiseDataItem item:list) {
			if (item.getStaffingRaiseDataItemValue().size() > 0) {
				RaiseNumeric formatType = getFormatType(item.getStaffingRaiseDataItemValue());
				item.setRaiseAmountType(formatType);
				} 
        }
        // Display timing
        endTime = System.currentTimeMillis();
        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataByObjectIds.setRaiseAmountType: "+((endTime-startTime)/1000)+" seconds.");
        
        //merge the resultSet of hibernate query and the trackingCache of persistance manager, the cached created record should be included
        List<AbstractStaffingRaiseDataItem> raiseItems = list;
        List<Set<DimensionInterface>> dims = new ArrayList<>();
        Set<DimensionInterface> fSet = isFilterable(finSet) ? new HashSet<DimensionInterface>(finSet) : new HashSet<DimensionInterface>();
        dims.add(fSet);
        Set<DimensionInterface> eSet = isFilterable(entities) ? new HashSet<DimensionInterface>(entities) : new HashSet<DimensionInterface>();
        dims.add(eSet);
        Set<DimensionInterface> dSet = isFilterable(deptCodes) ? new HashSet<DimensionInterface>(deptCodes) : new HashSet<DimensionInterface>();
        dims.add(dSet);
        Set<DimensionInterface> jSet = isFilterable(jobCodes) ? new HashSet<DimensionInterface>(jobCodes) : new HashSet<DimensionInterface>();
        dims.add(jSet);
        // Calculate timing
        startTime = System.currentTimeMillis();
        // The sets handed over here were built from the original department and job lists, not
        // their leaf and group splits.
        synchronizeResultSet(AbstractStaffingRaiseDataItem.class, raiseItems, dims);
        // Display timing
        endTime = System.currentTimeMillis();
        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataByObjectIds.synchronizeResultSet: "+((endTime-startTime)/1000)+" seconds.");
		
		return list;	
	}
	
	/**
	 * Uses one new session for both the holder tables and the query. processTemp is called for
	 * departments and job codes in shortSession, and the SQL that reads DEPARTMENT_HOLDER and
	 * JOB_CODE_HOLDER runs on that session's connection. Entity and financial set ids are bound as
	 * JDBC positional parameters, and the session is closed in the innermost finally whatever
	 * happens before it.
	 */
	@SuppressWarnings("unchecked")
	private List<Long> getObjectIdsWithShortSession(final List<FinancialSet> finSet, final List<Entity> entities,
			final List<DimensionInterface> deptCodes, final List<DimensionInterface> jobCodes, int type){
		Session shortSession = getNewSession();
		Connection conn = shortSession.connection();

		List<Long> objectIds = new ArrayList<Long>();

		Long startTime = System.currentTimeMillis();
		// processTemp runs before the SQL is executed, so the holder tables are filled by the time
		// the subselects read them.
		processTemp(deptCodes, DimensionsEnum.DEPARTMENT, shortSession);
		processTemp(jobCodes, DimensionsEnum.JOB_CODE, shortSession);
		Long endTime = System.currentTimeMillis();
        log.info("###### StaffingRaiseHibernateDAOImpl.getObjectIdsWithShortSession - Process GTT: "+((endTime-startTime)/1000)+" seconds.");
		
        // Get the IN clause search statements and add their data to the appropriate parameter maps
		String inStatement = null;
		
		String entityStatement = " t.entity_id IN (?) ";
		String financialSetStatement = " t.data_set_id IN (?) ";
		
		LinkedHashMap<Long, Long> parameterMapForEntity = new LinkedHashMap<Long, Long>();
		LinkedHashMap<Long, Long> parameterMapForDataSet = new LinkedHashMap<Long, Long>();

		// nextIndex is shared: splitParamsForJDBC returns the next free placeholder index, so the
		// data set placeholders continue after the entity ones. Example: three entity ids take
		// positions 1 to 3, and two data set ids then take 4 and 5.
		long nextIndex = 1;

		StringBuffer retStrEnt = new StringBuffer();
		// getObjectIdSet yields distinct ids in first-seen order, or null for a null or empty
		// list.
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(entities), entityStatement, retStrEnt, parameterMapForEntity, nextIndex);
		
		StringBuffer retStrDataSet = new StringBuffer();
		nextIndex = HibernateQueryUtil.splitParamsForJDBC(getObjectIdSet(finSet), financialSetStatement, retStrDataSet, parameterMapForDataSet, nextIndex);

		// Now set up the SQL, which will consist of the IN query clauses, and whatever
		// parameters need to be bound in the JDBC call

		String resultHql = null;
		
		StringBuffer sb = new StringBuffer();
		sb.append(" select objectId");
		sb.append(" from STAFFING_RAISE_DATA_ITEM t");
		sb.append(" where 1=1 ");

		// Example: type 2 filters department_id here and job_code_group_id below against the
		// holder tables.
		if (isFilterable(deptCodes)) {
					if (type != STAFFINGDEPTJOBCODEGROUPRAISE && type != STAFFINGDEPTJOBCODERAISE){
						inStatement = " and t.department_group_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
					} else {
						inStatement = " and t.department_id in (SELECT objectId from DEPARTMENT_HOLDER) ";
					}
					
					sb.append(inStatement);
				}

		if (isFilterable(jobCodes)) {
					if (type != STAFFINGDEPTGROUPJOBCODERAISE && type != STAFFINGDEPTJOBCODERAISE){
						inStatement = " and t.job_code_group_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
					} else {
						inStatement = " and t.job_code_id in  (SELECT objectId from JOB_CODE_HOLDER) ";
					}
							
					sb.append(inStatement);
				}

		// The entity and data set clauses are always appended, each in parentheses, so a clause
		// that splitParamsForJDBC broke into several pieces acts as one condition.
		sb.append(" and ( " + retStrEnt + ") ");
		sb.append(" and ( " + retStrDataSet + ") ");
		
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {

			// The transaction is begun on the session, but commit and rollback are issued on the
			// raw connection.
			shortSession.beginTransaction();

			startTime = System.currentTimeMillis();
			ps = conn.prepareStatement(sb.toString());
			long bindIndex = 1;

			// Each map key is a placeholder position, and its value is the id bound there.
			for (long key : parameterMapForEntity.keySet()) {
				ps.setLong((int) key, (long) parameterMapForEntity.get(key));
				bindIndex++;
			}

			for (long key : parameterMapForDataSet.keySet()) {
				ps.setLong((int) key, (long) parameterMapForDataSet.get(key));
				bindIndex++;
			}			
			endTime = System.currentTimeMillis();
	        log.info("###### StaffingRaiseHibernateDAOImpl.getObjectIdsWithShortSession - bind keys: "+((endTime-startTime)/1000)+" seconds.");
	        
			startTime = System.currentTimeMillis();
	
			rs = ps.executeQuery();
			endTime = System.currentTimeMillis();
	        log.info("###### StaffingRaiseHibernateDAOImpl.getObjectIdsWithShortSession - executeQuery: "+((endTime-startTime)/1000)+" seconds.");
	        
			startTime = System.currentTimeMillis();
			// process query results
			while (rs.next()){
				// Each row carries a single column, the object id.
				objectIds.add(rs.getLong(1));
				
			}

			endTime = System.currentTimeMillis();
	        log.info("###### EmployeeWageRateDataItemHibernateDAOImpl.getObjectIdsWithShortSession - iterate rs: "+((endTime-startTime)/1000)+" seconds.");
			
		}catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get objectIds", e));
			try {
				conn.rollback();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			// The order is commit, then close the statement, then the result set, then the
			// session. A statement or result set that was never created is skipped, and the
			// session is closed even if an earlier step fails.
			try {
				conn.commit();
				if (ps != null) ps.close();
				if (rs != null) rs.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				shortSession.close();
			}
		}	
		return objectIds;
	}		
	
	// Method to get a list of AbstractStaffingRaiseDataItems using objectIds
	@SuppressWarnings("unchecked")
	private <T extends AbstractStaffingRaiseDataItem> List<T> getStaffingRaiseDataListByObjectIds(
			final List<Long> objectIds) {

			// Batches from generateBatchMap are never empty, so calls from
			// getStaffingRaiseDataByObjectIds always take the filtered branch below.
			return (List<T>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						String inStatement = null;
						String resultHql = null;

						StringBuffer sb = new StringBuffer();
						Map<String, List> resultParamMap = new HashMap<>();						
						// Value rows are left-join fetched, so items without them are kept. The
						// other fetches are inner joins, so items with no financial set, no entity
						// or no raise code are left out of this lookup.
						sb.append(" from AbstractStaffingRaiseDataItem sc ");
						sb.append(" left join fetch sc.staffingRaiseDataItemValue srv ");
						sb.append(" join fetch sc.financialSet b ");							
						sb.append(" join fetch sc.entity e ");
						sb.append(" join fetch sc.raiseCode rc ");

						if (objectIds.isEmpty() || objectIds == null) sb.append(" where 1 = 0 and ");
						else sb.append(" where 1 = 1 and ");						
						if (isFilterable(objectIds)) {
							inStatement = " sc.objectId in  (:objectIds) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(objectIds, inStatement, resultParamMap);
							
							sb.append(resultHql);
						}

						Query query = session.createQuery(sb.toString());

		                // Calculate timing
				        Long startTime = System.currentTimeMillis();

						if (resultParamMap != null && !resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								query.setParameterList(param,
										resultParamMap.get(param));
							}
						}

		                // Display timing
				        Long endTime = System.currentTimeMillis();
				        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataListByObjectIds - Process parameter map: "+((endTime-startTime)/1000)+" seconds.");

		                // Calculate timing
				        startTime = System.currentTimeMillis();

						List<T> tempList = query.list();

		                // Display timing
				        endTime = System.currentTimeMillis();
				        log.info("###### StaffingRaiseHibernateDAOImpl.getStaffingRaiseDataListByObjectIds - query.list: "+((endTime-startTime)/1000)+" seconds.");
				
		                // remove duplicates
		                Set<T> tempSet = new HashSet<>(tempList);

		                return new ArrayList<>(tempSet);
					}
				});
		}
	/**
	 * Returns true when at least one value row with a non-null raise_amount belongs to an item
	 * whose data set is the budget's object id. A null budget gives false without a query. The
	 * budget must be a BaseObject or the cast fails, and its id is written into the SQL text
	 * rather than bound.
	 */
	@Override
	public boolean amountRaisesExistForBudget(Budget budget){
		if(budget == null){
			return false;
		}
		String queryStr = "select count(*) from staffing_raise_data_item p, staffing_raise_data_item_value v where p.objectid = v.staffing_raise_data_item_id and v.raise_amount is not null and p.data_set_id = " + ((BaseObject) budget).getObjectId();
		
		Session session = null;
        try {
            session = this.getNewSession();
            Query query = session.createSQLQuery(queryStr);
            int outcome =  ((BigDecimal) query.uniqueResult()).intValue();
            return outcome > 0; 
        } catch (HibernateException e) {
            AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not determine if the budget has amount raises defined.", e));
        } finally {
            if (session != null) {
                session.close();
            }
        }
		// Reached only if logAndThrowAllianceException returns instead of throwing.
		return false;
	}
	
	// Method to populate the appropriate temporary table, to be used in the query
	protected void processTemp(List<DimensionInterface> dimInterfaces, DimensionsEnum dimEnum, Session shortSession) {
		HibernateQueryUtil.processTemp(dimInterfaces, dimEnum, shortSession);
	}	
	
	// Method to pull out the object ids & store in a set
	private Set<Long> getObjectIdSet(List baseObjects) {
		if (baseObjects == null || baseObjects.isEmpty()) return null;
		else {
			Set<Long> idSet = new LinkedHashSet<Long>();
			for (Object element : baseObjects) {
				if (element instanceof BaseObject) {
					idSet.add(((BaseObject) element).getObjectId());
				}
			}
			return idSet;
		}
	}	
	
	// Method to divide up objectIds into batches of 999 at a time
	private Map<Long, List<Long>> generateBatchMap(List<Long> objectIds){
		List<Long> returnedIds = new ArrayList<Long>();
		Map<Long, List<Long>> aMap = new HashMap<Long, List<Long>>();
		int size = objectIds.size();
		int count = 0;
		Long key = 1L;
		int index = 0;
		boolean isEmpty = false;

		// Each pass of the outer loop starts a new batch, which the inner loop fills with up to
		// 999 ids.
		while (size > 0 && index < size){
			while (count < 999 && !isEmpty){
				returnedIds.add(objectIds.get(index)); 
				index++;
				count++;
				if (size == index) isEmpty = true;
			}
			// Every batch, including a final partial one, is stored under the next key, starting
			// from 1.
			aMap.put(key, returnedIds);
			key++;
			count = 0;
			returnedIds = new ArrayList<Long>();
		}
		return aMap;
	}		
}

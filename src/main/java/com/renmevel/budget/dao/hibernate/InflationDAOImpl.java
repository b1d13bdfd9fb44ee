/*
 * Reads and writes inflation records through Hibernate. Each record ties a financial set, an
 * entity, a department and an account, and comes in four shapes depending on whether the
 * department and the account are single members or groups. Each shape is mapped under its class
 * simple name plus the Perm suffix. Reads split the requested departments and accounts into leaves
 * and groups, query each shape, and merge the de-duplicated results. Store and delete(Persistable)
 * also record new and deleted items with their four dimensions in the AbstractInflation tracking
 * cache, which the short-session coordinate reads consult on their first batch. Several interface
 * methods for data types and time selections throw UnsupportedOperationException or do nothing.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.dao.InflationDAO;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.inflation.AbstractInflation;
import com.renmevel.budget.inflation.DepartmentAccountGroupInflation;
import com.renmevel.budget.inflation.DepartmentAccountInflation;
import com.renmevel.budget.inflation.DepartmentGroupAccountGroupInflation;
import com.renmevel.budget.inflation.DepartmentGroupAccountInflation;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.GlobalDimensionManager;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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

public class InflationDAOImpl extends AbstractHibernateDao implements
		InflationDAO {

	protected static final Logger LOG = Logger.getLogger(InflationDAOImpl.class.getName());
	/**
	 * Index of the account in the three-slot coordinate arrays built here, where slot 0 holds the
	 * entity and slot 1 the department; getDataByDataSet and filterExtraDataItems read dimension
	 * combinations with the same layout.
	 */
	private static final int ACCOUNT_POSITION = 2;

	/**
	 * Appended to an inflation class's simple name to form the Hibernate entity name it is mapped
	 * under, e.g. DepartmentAccountInflation becomes DepartmentAccountInflationPerm; store, delete
	 * and both inflation queries build names this way, while the coordinate queries spell the same
	 * names out.
	 */
	private static final String PERM_SUFFIX = "Perm";
	

	/**
	 * Loads every inflation of one shape that matches the given filters. Each list that
	 * isFilterable accepts adds one IN condition and the others add nothing, so a call with only
	 * entities returns all rows of that shape for those entities. The returned list is new, holds
	 * each item once and has no defined order.
	 */
	private <T extends AbstractInflation> List<T> getInflations(final List<Entity> entities,
			final List<DimensionInterface> departments,
			final List<DimensionInterface> accounts,
			final List<FinancialSet> financialSets,
			final Class<T> tClass) {

		// Runs inside a Session supplied by Spring's HibernateTemplate; the cast to List<T> is
		// unchecked and holds whatever the HQL query returns for the mapped Perm entity.
		return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				// Filled by splitBigInStatement with the named parameter lists its generated
				// clauses refer to; every entry is bound once the query has been created.
				Map<String, List> resultParamMap = new HashMap<String, List>();

				// build the Perm entity name from the tClass name
				String simpleClassName = tClass.getName();
				// - omit all before last .
				simpleClassName = simpleClassName.substring(simpleClassName.lastIndexOf(".")+1, simpleClassName.length());
				// - add Perm to the end
				simpleClassName = simpleClassName + PERM_SUFFIX;


				// The fetch joins load the financial set, the entity and the item values in the
				// same query as each inflation.
				StringBuffer inflationQuery = new StringBuffer();
				inflationQuery.append(" from ");
				inflationQuery.append(simpleClassName);
				inflationQuery.append(" ai ");
				inflationQuery.append(" left join fetch ai.bud b ");
				inflationQuery.append(" left join fetch ai.entity entity ");
				inflationQuery.append(" left join fetch ai.inflationDataItemValues ");
				// The always-true condition lets every filter below be appended with a leading
				// and, whichever of them are present.
				inflationQuery.append(" where 1 = 1 ");

				String inStatement = null;
				String resultHql = null;
				// The entity clause carries its own leading and inside inStatement, while the
				// three filters below append it first.
				if (InflationDAOImpl.this.isFilterable(entities)) {
					inStatement = " and entity IN  (:entities) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							entities, inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}

				if (InflationDAOImpl.this.isFilterable(departments)) {
					inflationQuery.append(" and  ");
					// Departments are compared with the ai.deptId property, so the list goes
					// through convertToObjIdList before it is split; accounts below are handled
					// the same way with ai.accountId.
					inStatement = " ai.deptId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							convertToObjIdList(departments), inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}
				if (InflationDAOImpl.this.isFilterable(accounts)) {
					inflationQuery.append(" and  ");
					inStatement = " ai.accountId IN  (:accounts) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							convertToObjIdList(accounts), inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}
				if (InflationDAOImpl.this.isFilterable(financialSets)) {
					inflationQuery.append(" and  ");
					// Financial sets are compared as objects against the fetched bud alias b, not
					// through an id list.
					inStatement = "b IN  (:financialSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							financialSets, inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}

				Query query = session.createQuery(inflationQuery.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// A fetch join on the inflationDataItemValues collection returns the parent row
				// once per value, so the HashSet removes the repeats; the result then has no
				// defined order, and this variant takes no sort.
				List tempList = query.list();
				Set<T> tempSet = new HashSet<T>(tempList);
				return new ArrayList<T>(tempSet);
			}

		});

	}

	/**
	 * Same query as getInflations, plus an optional order by and a page window. startIndex and
	 * batchSize are applied only when both are zero or more, so -1 for either reads all matching
	 * rows.
	 */
	private <T extends AbstractInflation> List<T> getPagedInflations(final List<Entity> entities,
			final List<DimensionInterface> departments,
			final List<DimensionInterface> accounts,
			final List<FinancialSet> financialSets,
			final Class<T> tClass,
			final FactDataDAO.SortOrder orderDescriptor, final long startIndex, final long batchSize, final String ascDescFlag) {

		return (List<T>) getHibernateTemplate().execute(new HibernateCallback() {

			@Override
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer inflationQuery = new StringBuffer();
				inflationQuery.append(" from ");
				// Builds the entity name with getSimpleName; for top-level inflation classes this
				// gives the same Perm name that getInflations derives by cutting the package from
				// getName.
				inflationQuery.append(tClass.getSimpleName() + PERM_SUFFIX);
				inflationQuery.append(" ai ");
				inflationQuery.append(" left join fetch ai.bud b ");
				inflationQuery.append(" left join fetch ai.entity entity ");
				inflationQuery.append(" left join fetch ai.inflationDataItemValues ");
				inflationQuery.append(" where 1 = 1 ");

				String inStatement = null;
				String resultHql = null;
				if (InflationDAOImpl.this.isFilterable(entities)) {
					inStatement = " and entity IN  (:entities) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							entities, inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}

				if (InflationDAOImpl.this.isFilterable(departments)) {
					inflationQuery.append(" and  ");
					inStatement = " ai.deptId IN  (:departments) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							convertToObjIdList(departments), inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}
				if (InflationDAOImpl.this.isFilterable(accounts)) {
					inflationQuery.append(" and  ");
					inStatement = " ai.accountId IN  (:accounts) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							convertToObjIdList(accounts), inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}
				if (InflationDAOImpl.this.isFilterable(financialSets)) {
					inflationQuery.append(" and  ");
					inStatement = "b IN  (:financialSets) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(
							financialSets, inStatement, resultParamMap);
					inflationQuery.append(resultHql);
				}

				// With no SortOrder the query has no order by, and the page window then cuts rows
				// in whatever order the database returns.
				if (orderDescriptor!=null)
				{
					inflationQuery.append(" order by ");
					// The column text from FactDataDAO.SortOrder goes into the HQL as is, so it
					// has to name a path valid from the alias ai or its fetched joins.
					inflationQuery.append(FactDataDAO.SortOrder.getStringColumnName(orderDescriptor));
					inflationQuery.append(" ");
					// only a fixed sort direction goes into the query text
					inflationQuery.append("desc".equalsIgnoreCase(ascDescFlag) ? "desc" : "asc");
				}

				Query query = session.createQuery(inflationQuery.toString());

				// The long values are narrowed to int for Hibernate; values above
				// Integer.MAX_VALUE do not fit and change under the cast.
				if (startIndex > -1 && batchSize > -1)
				{
					query.setFirstResult((int) startIndex);
					query.setMaxResults((int) batchSize);
				}

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List tempList = query.list();
				// LinkedHashSet removes the parent rows repeated by the collection fetch while
				// keeping the first occurrence of each in sort order.
				Set<T> tempSet = new LinkedHashSet<T>(tempList);
				return new ArrayList<T>(tempSet);
			}

		});

	}

	/**
	 * True when a shape should be queried for one dimension: the whole list adds no filter, or its
	 * leaf or group half is non-empty.
	 */
	private boolean shapeRequested(List<DimensionInterface> dims, List<DimensionInterface> half) {
		// Example: departments holding only leaves give an empty group half, so both
		// department-group shapes are skipped; a null or empty departments list leaves every shape
		// requested on that side.
		return !isFilterable(dims) || isFilterable(half);
	}

	@Override
	public Class getDomainClass() {
		return AbstractInflation.class;
	}



	@Override
	public List<AbstractInflation> findByFinancialSet(FinancialSet bud) {

		// Loads every stored inflation through findAll and keeps those whose bud equals the given
		// set; getBud() has to be non-null on each loaded item, because equals is called on it.
		List<AbstractInflation> all = findAll();
		List<AbstractInflation> retList = new ArrayList<AbstractInflation>(all.size());
		for (AbstractInflation inflation:all)
		{
			if (inflation.getBud().equals(bud))
			{
				retList.add(inflation);
			}
		}
		return retList;

	}

	@Override
	public void delete(List<AbstractInflation> infValues) {
		// Each item goes through the single-item delete overload, one call per item.
		for (AbstractInflation inflation:infValues)
		{
			delete(inflation);
		}
	}

	@Override
	public void saveOrUpdate(List<AbstractInflation> infValues) {
		for (AbstractInflation inflation:infValues)
		{
			// Each item passes through store, which records items without an object id in the
			// tracking cache before saving.
			store(inflation);
		}
	}

	@Override
	public List<AbstractInflation> getInflationData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> accounts) {


		// Leaves and groups are queried separately because each pairing of a department half with
		// an account half is stored as its own shape class.
		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departments);
		List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accounts);
		List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accounts);

		List<AbstractInflation> ais = new ArrayList<AbstractInflation>();

		// A shape is skipped when a given dimension list has an empty half for it. An absent or
		// empty list adds no filter in getInflations, so that dimension is then unrestricted.
		List<DepartmentAccountInflation> infList1 = shapeRequested(departments, departmentLeaves) && shapeRequested(accounts, accountLeaves)
				? getInflations(entities, departmentLeaves, accountLeaves, financialSets, DepartmentAccountInflation.class)
				: new ArrayList<DepartmentAccountInflation>();
		// Example: departments [D1 as a leaf] and accounts [G1 as a group] request only this
		// shape; the other three see an empty half and keep their empty lists.
		List<DepartmentAccountGroupInflation> infList2 = shapeRequested(departments, departmentLeaves) && shapeRequested(accounts, accountGroups)
				? getInflations(entities, departmentLeaves, accountGroups, financialSets, DepartmentAccountGroupInflation.class)
				: new ArrayList<DepartmentAccountGroupInflation>();
		List<DepartmentGroupAccountGroupInflation> infList3 = shapeRequested(departments, departmentGroups) && shapeRequested(accounts, accountGroups)
				? getInflations(entities, departmentGroups, accountGroups, financialSets, DepartmentGroupAccountGroupInflation.class)
				: new ArrayList<DepartmentGroupAccountGroupInflation>();
		List<DepartmentGroupAccountInflation> infList4 = shapeRequested(departments, departmentGroups) && shapeRequested(accounts, accountLeaves)
				? getInflations(entities, departmentGroups, accountLeaves, financialSets, DepartmentGroupAccountInflation.class)
				: new ArrayList<DepartmentGroupAccountInflation>();

		// Shapes are appended in this order, and the LinkedHashSet below keeps that order while
		// dropping items that equal an earlier one.
		ais.addAll(infList1);
		ais.addAll(infList2);
		ais.addAll(infList3);
		ais.addAll(infList4);

		List<AbstractInflation> abstractInflations = new ArrayList<AbstractInflation>(
				new LinkedHashSet<AbstractInflation>(ais));

		LOG.info("=================Size of results is " + abstractInflations.size());

		// Syncing runs only when entities, departments and accounts all add filters; the
		// two-argument getInflationData passes empty departments and accounts, so it never syncs.
		if (isFilterable(entities) && isFilterable(departments) && isFilterable(accounts))
		{
			// The four sets follow the order in which store and delete record an item's dimensions
			// (financial set, entity, department, account), and synchronizeResultSet receives them
			// in that order.
			List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
			// financialSets must not be null here, since the HashSet constructor reads it.
			Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
			dims.add(fSet);
			Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
			dims.add(eSet);
			Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
			dims.add(dSet);
			Set<DimensionInterface> sSet = isFilterable(accounts)?
					new HashSet<DimensionInterface>(accounts): new HashSet<DimensionInterface>();
			dims.add(sSet);

			synchronizeResultSet(AbstractInflation.class, abstractInflations, dims);
		}

		LOG.info("=================Size of results after sync is " + abstractInflations.size());

		return abstractInflations;
	}




	/**
	 * Unlike getInflationData, a shape is queried only when both its department half and its
	 * account half pass isFilterable. Every shape uses the same startIndex and batchSize, so one
	 * page can hold up to four batches: with batchSize 50 and all four shapes present, up to 200
	 * items before de-duplication.
	 */
	private List<AbstractInflation> getPagedInflationData(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> departments, List<DimensionInterface> accounts, FactDataDAO.SortOrder orderDescriptor, long startIndex, long batchSize, String ascDescFlag) {

		List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departments);
		List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accounts);
		List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accounts);

		List<DepartmentAccountInflation> infList1 = new ArrayList<DepartmentAccountInflation>();
		List<DepartmentAccountGroupInflation> infList2 = new ArrayList<DepartmentAccountGroupInflation>();
		List<DepartmentGroupAccountGroupInflation> infList3 = new ArrayList<DepartmentGroupAccountGroupInflation>();
		List<DepartmentGroupAccountInflation> infList4 = new ArrayList<DepartmentGroupAccountInflation>();

		List<AbstractInflation> ais = new ArrayList<AbstractInflation>();


		if (isFilterable(departmentLeaves) && isFilterable(accountLeaves))
		{
			infList1.addAll(getPagedInflations(entities, departmentLeaves, accountLeaves, financialSets, DepartmentAccountInflation.class, orderDescriptor, startIndex, batchSize, ascDescFlag));
		}

		if (isFilterable(departmentLeaves) && isFilterable(accountGroups))
		{
			infList2.addAll(getPagedInflations(entities, departmentLeaves, accountGroups, financialSets, DepartmentAccountGroupInflation.class, orderDescriptor, startIndex, batchSize, ascDescFlag));
		}

		if (isFilterable(departmentGroups) && isFilterable(accountGroups))
		{
			infList3.addAll(getPagedInflations(entities, departmentGroups, accountGroups, financialSets, DepartmentGroupAccountGroupInflation.class, orderDescriptor, startIndex, batchSize, ascDescFlag));
		}
		if (isFilterable(departmentGroups) && isFilterable(accountLeaves))
		{
			infList4.addAll(getPagedInflations(entities, departmentGroups, accountLeaves, financialSets, DepartmentGroupAccountInflation.class, orderDescriptor, startIndex, batchSize, ascDescFlag));
		}

		ais.addAll(infList1);
		ais.addAll(infList2);
		ais.addAll(infList3);
		ais.addAll(infList4);

		List<AbstractInflation> abstractInflations = new ArrayList<AbstractInflation>(
				new LinkedHashSet<AbstractInflation>(ais));

		LOG.info("=================Size of results is " + abstractInflations.size());

		// Syncing is unconditional here; both callers reach this method only after checking that
		// entities, departments and accounts are filterable.
		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);
		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);
		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(departments);
		dims.add(dSet);
		Set<DimensionInterface> sSet = isFilterable(accounts)?
				new HashSet<DimensionInterface>(accounts): new HashSet<DimensionInterface>();
		dims.add(sSet);

		synchronizeResultSet(AbstractInflation.class, abstractInflations, dims);

		LOG.info("=================Size of results after sync is " + abstractInflations.size());

		return abstractInflations;
	}




	@Override
	public List<AbstractInflation> getInflationData(
			List<FinancialSet> financialSets, List<Entity> entities) {
		// Empty department and account lists add no filter, so all four shapes are read for the
		// given sets and entities, and the sync step is skipped.
		List<DimensionInterface> departments = new ArrayList<DimensionInterface>();
		List<DimensionInterface> accounts = new ArrayList<DimensionInterface>();

		return getInflationData(financialSets, entities, departments, accounts);

	}

	@Override
	public List<AbstractInflation> getData(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor,
			String ascDescFlag, String sessionId) {

		// The map lists are passed on as they are, and a missing key gives null. Paging, time
		// increment, sort and session arguments are not used.
		List entities = dimsMap.get(DimensionsEnum.ENTITY);
		List departments = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List accounts = dimsMap.get(DimensionsEnum.ACCOUNT);

		return getInflationData(financialSets, entities, departments, accounts);
	}

	@Override
	public List<AbstractInflation> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {

		List<AbstractInflation> retDataItemList=new ArrayList<AbstractInflation>();
		// With no combinations the method returns an empty list without querying.
		if(!this.isFilterable(dimensionCombinations)){
			return retDataItemList;
		}

		Set<DimensionInterface> entitySet=new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet=new HashSet<DimensionInterface>();
		Set<DimensionInterface> acctSet=new HashSet<DimensionInterface>();

		// Each combination holds entity, department and account at indexes 0, 1 and 2; the
		// distinct values of each slot become the query filters.
		for (DimensionInterface[] dimensionCombination:dimensionCombinations)
		{
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);
			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);
			DimensionInterface accCode = dimensionCombination[2];
			acctSet.add(accCode);

		}

		List<DimensionInterface> entityList=new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> deptList=new ArrayList<DimensionInterface>(deptSet);
		List<DimensionInterface> acctList=new ArrayList<DimensionInterface>(acctSet);

		// An empty entity set, or an empty department or account set, returns an empty list
		// without querying.
		if (!this.isFilterable(entityList))
		{
			return retDataItemList;
		}
		if (this.isFilterable(deptList) && this.isFilterable(acctList))
		{

			// The double cast is unchecked and only changes the static list type, so the elements
			// stay whatever the combinations held. Passing -1 for both paging values loads every
			// matching row, and no sort is applied.
			List<AbstractInflation> largeListOfDataItems =
					getPagedInflationData(finSetList, (List<Entity>)(List<? extends DimensionInterface>)entityList,
							deptList, acctList, null, -1, -1, "asc");

			// The query covers the cross product of the distinct values, so filtering restores the
			// exact triples: combinations (E1,D1,A1) and (E1,D2,A2) query E1 with {D1,D2} and
			// {A1,A2}, which can also return (E1,D1,A2) and (E1,D2,A1); those two are dropped
			// here.
			return filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
		} else
		{
			return retDataItemList;
		}


	}

	/**
	 * Keeps each loaded item whose entity, department and account all equal one combination, in
	 * combination order. An item is added once per matching combination, so a repeated combination
	 * repeats it. Entity, department and account must be non-null on every item, since equals is
	 * called on them. The work is one comparison per combination and item.
	 */
	private List<AbstractInflation> filterExtraDataItems(
			List<AbstractInflation> largeListOfDataItems,
			List<DimensionInterface[]> dimensionCombinations) {

		List<AbstractInflation> retAcutalList=new ArrayList<AbstractInflation>();
		for (DimensionInterface[] dimensionCombination:dimensionCombinations)
		{
			DimensionInterface entity = dimensionCombination[0];
			DimensionInterface department = dimensionCombination[1];
			DimensionInterface acctCode = dimensionCombination[2];

			for (AbstractInflation aDataItem:largeListOfDataItems)
			{
				if (aDataItem.getEntity().equals(entity) &&
						aDataItem.getDepartment().equals(department) &&
						aDataItem.getAccount().equals(acctCode))
				{
					retAcutalList.add(aDataItem);
				}
			}

		}
		return retAcutalList;
	}



	/**
	 * Returns the entity, department and account of each inflation on the requested page, in the
	 * order getPagedInflationData gives. timeIncrement, sessionId and onlyExtractGroup are not
	 * used. A missing entity, department or account list gives an empty list.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
			boolean onlyExtractGroup) {

		List<DimensionInterface[]> retDimensionCoordinates=new ArrayList<DimensionInterface[]>();
		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);

		if (!isFilterable(entitiesList))
		{
			return retDimensionCoordinates;
		}
		if (this.isFilterable(departmentsList) && this.isFilterable(accountsList))
		{
			List<AbstractInflation> abstractInflations =
					getPagedInflationData(financialSets, (List<Entity>)(List<? extends DimensionInterface>)entitiesList,
							departmentsList, accountsList, orderDescriptor, startIndex, batchSize, ascDescFlag);
			for (AbstractInflation dataItem:abstractInflations)
			{
				retDimensionCoordinates.add(extractDimmCoordFromDataItem(dataItem));
			}
			return retDimensionCoordinates;
		} else
		{
			return retDimensionCoordinates;
		}

	}

	/**
	 * Builds the three-slot coordinate for one item: entity at 0, department at 1, account at
	 * ACCOUNT_POSITION.
	 */
	private DimensionInterface[] extractDimmCoordFromDataItem(
			AbstractInflation abstractInflation) {
		DimensionInterface[] coordinate = new DimensionInterface[3];
		coordinate[0] = abstractInflation.getEntity();
		coordinate[1] = abstractInflation.getDepartment();
		coordinate[ACCOUNT_POSITION] = abstractInflation.getAccount();

		return coordinate;
	}

	/**
	 * Yields coordinates like getDimensionCoordinates, but reads only entity, department and
	 * account through short sessions of its own, adds uncommitted created items on the first batch
	 * and applies no sort; the sort arguments, sessionId and onlyExtractGroup are not used.
	 */
	public List<DimensionInterface[]> getDimensionCoordinatesShortSession(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId,
			boolean onlyExtractGroup) {

		List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> accountList = dimsMap.get(DimensionsEnum.ACCOUNT);

		// All three lists must be filterable, since the per-shape queries start their where clause
		// with the entity condition.
		if (isFilterable(entitiesList) && isFilterable(departmentsList) && isFilterable(accountList))
		{
			return getDimensionCoordsFromParams(financialSets, entitiesList, departmentsList, accountList, timeIncrement, startIndex, batchSize);
		}else
		{
			return new ArrayList<DimensionInterface[]>();
		}
	}

	/**
	 * Splits departments and accounts into leaves and groups, turns the account halves into object
	 * ids, and runs one coordinate query per shape whose halves are both non-empty, in the order
	 * leaf/leaf, leaf/group, group/leaf, group/group. Each shape gets the same startIndex and
	 * batchSize, so the result can hold up to four batches.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> dataSets, List<DimensionInterface> entities,
			List<DimensionInterface> departments, List<DimensionInterface> glAccounts,
			MeasureUnit timeIncrement, long startIndex, long batchSize) {

		List<DimensionInterface> deptLeaves = DimensionInterfaceUtil.getLeaves(departments);
		List<DimensionInterface> deptGroups = DimensionInterfaceUtil.getGroups(departments);
		List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(glAccounts);
		List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(glAccounts);

		// Every department and account must be a BaseObject, because extractObjectIds casts it to
		// read the id. Department ids serve only the emptiness tests below; the queries compare
		// department objects.
		List<Long> deptLeafIds = extractObjectIds(deptLeaves);
		List<Long> deptGroupsIds = extractObjectIds(deptGroups);
		List<Long> accountLeafIds = extractObjectIds(accountLeaves);
		List<Long> accountGroupsIds = extractObjectIds(accountGroups);

		List<DimensionInterface[]> results = new ArrayList<DimensionInterface[]>();

		if (deptLeafIds.size() > 0 && accountLeafIds.size() > 0)
		{
			results.addAll(getDeptAcctDimensionCoords(dataSets, entities, deptLeaves, accountLeafIds, startIndex, batchSize));
		}

		if (deptLeafIds.size() > 0 && accountGroupsIds.size() > 0)
		{
			results.addAll(getDeptAcctGroupDimensionCoords(dataSets, entities, deptLeaves, accountGroupsIds, startIndex, batchSize));
		}

		if (deptGroupsIds.size() > 0 && accountLeafIds.size() > 0)
		{
			results.addAll(getDeptGroupAcctDimensionCoords(dataSets, entities, deptGroups, accountLeafIds, startIndex, batchSize));
		}

		if (deptGroupsIds.size() > 0 && accountGroupsIds.size() > 0)
		{
			results.addAll(getDeptGroupAcctGroupDimensionCoords(dataSets, entities, deptGroups, accountGroupsIds, startIndex, batchSize));
		}

		return results;
	}

	/**
	 * Reads entity, department and account-id triples from DepartmentAccountInflationPerm rows in
	 * a session opened for this call and closed before the rows are converted, then turns each
	 * account id into an AccountCode.
	 */
	private List<DimensionInterface[]> getDeptAcctDimensionCoords(List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departments,
			List<Long> glAccountIds,
			long startIndex, long batchSize)
	{
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		// accountId is selected as a raw id, so convertToCoords has to load the account object for
		// it.
		sb.append("select g.entity, g.dept, g.accountId from DepartmentAccountInflationPerm g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.dept d ");
		// No condition follows where unless entities are filterable, and each later condition
		// begins with and, so the caller must supply entities.
		sb.append(" where ");

		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			inStatement = " e IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Accounts are matched by id on g.accountId, while departments and data sets are matched
		// as objects.
		if (isFilterable(glAccountIds))
		{
			sb.append(" and  ");
			inStatement = " g.accountId IN  (:glAccountIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(glAccountIds, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments))
		{
			sb.append(" and  ");
			inStatement = " d IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets))
		{
			sb.append(" and  ");
			inStatement = " g.bud IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					dataSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		List<Object[]> objectList;
		try {
			Query query = shortSession.createQuery(sb.toString());

			if (startIndex > -1 && batchSize > -1)
			{
				query.setFirstResult((int) startIndex);
				query.setMaxResults((int) batchSize);
			}

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			objectList = query.list();
		} finally {
			// The session is closed even when building or running the query fails, and the
			// exception then propagates with no result.
			shortSession.close();
		}

		// false loads each account id as an AccountCode, matching this shape's leaf accounts.
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList, false);
		List trackingCacheList = new ArrayList();

		// Adds the coordinates of items of this shape created through store() that are not yet
		// committed and match the query's filters. These may not appear in the query result yet.
		// They are appended to the first batch only.
		if (startIndex <= 0 && trackingCaches.get().get(AbstractInflation.class) != null)
			trackingCacheList = createdOfShape(trackingCaches.get().get(AbstractInflation.class).getAllCreated(), DepartmentAccountInflation.class,
					dataSets, entities, departments, glAccountIds);

		// Created items are appended after the database rows, so the first batch can be longer
		// than batchSize.
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}

	/**
	 * Same query as getDeptAcctDimensionCoords, run on DepartmentAccountGroupInflationPerm, whose
	 * account ids refer to account groups.
	 */
	private List<DimensionInterface[]> getDeptAcctGroupDimensionCoords(List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departments, List<Long> glAccountGroupIds,
			long startIndex, long batchSize)
	{
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		sb.append("select g.entity, g.dept, g.accountId from DepartmentAccountGroupInflationPerm g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.dept d ");
		sb.append(" where ");

		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			inStatement = " e IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(glAccountGroupIds))
		{
			sb.append(" and  ");
			inStatement = " g.accountId IN  (:glAccountGroupIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(glAccountGroupIds, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departments))
		{
			sb.append(" and  ");
			inStatement = " d IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					departments, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets))
		{
			sb.append(" and  ");
			inStatement = " g.bud IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					dataSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		List<Object[]> objectList;
		try {
			Query query = shortSession.createQuery(sb.toString());

			if (startIndex > -1 && batchSize > -1)
			{
				query.setFirstResult((int) startIndex);
				query.setMaxResults((int) batchSize);
			}

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			objectList = query.list();
		} finally {
			shortSession.close();
		}
		// true loads each account id as an AccountCodeGroup.
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList, true);

		List trackingCacheList = new ArrayList();

		// Same first-batch rule as in getDeptAcctDimensionCoords, keeping only created
		// DepartmentAccountGroupInflation items that match these filters.
		if (startIndex <= 0 && trackingCaches.get().get(AbstractInflation.class) != null)
			trackingCacheList = createdOfShape(trackingCaches.get().get(AbstractInflation.class).getAllCreated(), DepartmentAccountGroupInflation.class,
					dataSets, entities, departments, glAccountGroupIds);

		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}

	/**
	 * Same query as getDeptAcctDimensionCoords, run on DepartmentGroupAccountInflationPerm and
	 * filtered by department groups and leaf account ids.
	 */
	private List<DimensionInterface[]> getDeptGroupAcctDimensionCoords(List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departmentGroups, List<Long> glAccountIds,
			long startIndex, long batchSize)
	{
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		sb.append("select g.entity, g.dept, g.accountId from DepartmentGroupAccountInflationPerm g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.dept d ");
		sb.append(" where ");

		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			inStatement = " e IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(glAccountIds))
		{
			sb.append(" and  ");
			inStatement = " g.accountId IN  (:glAccountIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(glAccountIds, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departmentGroups))
		{
			sb.append(" and  ");
			inStatement = " d IN  (:departmentGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					departmentGroups, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets))
		{
			sb.append(" and  ");
			inStatement = " g.bud IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					dataSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		List<Object[]> objectList;
		try {
			Query query = shortSession.createQuery(sb.toString());

			if (startIndex > -1 && batchSize > -1)
			{
				query.setFirstResult((int) startIndex);
				query.setMaxResults((int) batchSize);
			}

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			objectList = query.list();
		} finally {
			shortSession.close();
		}
		// false loads each account id as an AccountCode, since this shape pairs department groups
		// with leaf accounts.
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList, false);

		List trackingCacheList = new ArrayList();

		if (startIndex <= 0 && trackingCaches.get().get(AbstractInflation.class) != null)
			trackingCacheList = createdOfShape(trackingCaches.get().get(AbstractInflation.class).getAllCreated(), DepartmentGroupAccountInflation.class,
					dataSets, entities, departmentGroups, glAccountIds);

		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}

	/**
	 * Same query as getDeptAcctDimensionCoords, run on DepartmentGroupAccountGroupInflationPerm
	 * and filtered by department groups and account group ids.
	 */
	private List<DimensionInterface[]> getDeptGroupAcctGroupDimensionCoords(List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departmentGroups, List<Long> glAccountGroupIds,
			long startIndex, long batchSize)
	{
		Session shortSession = getNewSession();
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		sb.append("select g.entity, g.dept, g.accountId from DepartmentGroupAccountGroupInflationPerm g ");
		sb.append(" join g.entity e ");
		sb.append(" join g.dept d ");
		sb.append(" where ");

		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			inStatement = " e IN  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					entities, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(glAccountGroupIds))
		{
			sb.append(" and  ");
			inStatement = " g.accountId IN  (:glAccountGroupIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(glAccountGroupIds, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departmentGroups))
		{
			sb.append(" and  ");
			inStatement = " d IN  (:departmentGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					departmentGroups, inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataSets))
		{
			sb.append(" and  ");
			inStatement = " g.bud IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					dataSets, inStatement, resultParamMap);
			sb.append(resultHql);
		}

		List<Object[]> objectList;
		try {
			Query query = shortSession.createQuery(sb.toString());

			if (startIndex > -1 && batchSize > -1)
			{
				query.setFirstResult((int) startIndex);
				query.setMaxResults((int) batchSize);
			}

			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			objectList = query.list();
		} finally {
			shortSession.close();
		}
		// true loads each account id as an AccountCodeGroup.
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList, true);

		List trackingCacheList = new ArrayList();

		if (startIndex <= 0 && trackingCaches.get().get(AbstractInflation.class) != null)
			trackingCacheList = createdOfShape(trackingCaches.get().get(AbstractInflation.class).getAllCreated(), DepartmentGroupAccountGroupInflation.class,
					dataSets, entities, departmentGroups, glAccountGroupIds);

		return mergeTrackingCacheList(dimCoordList, trackingCacheList);

	}

	/**
	 * Keeps only the created items of the given shape that match the filters of its coordinate
	 * query. A list that is not filterable adds no condition, as in the query.
	 */
	private List<AbstractInflation> createdOfShape(List created, Class<? extends AbstractInflation> shape, List<FinancialSet> dataSets,
			List<DimensionInterface> entities, List<DimensionInterface> departments, List<Long> accountIds) {
		// Example: a created DepartmentAccountInflation with bud F1, entity E1, department D1 and
		// account id 7 passes with dataSets [F1], entities [E1], departments [D1] and accountIds
		// [7], but not with accountIds [8]; items of the other three shapes fail the isInstance
		// test and are skipped.
		List<AbstractInflation> result = new ArrayList<AbstractInflation>();
		for (Object item : created)
		{
			if (shape.isInstance(item))
			{
				AbstractInflation inflationItem = shape.cast(item);
				// Accounts are compared by object id because the coordinate queries take account
				// ids, so each item's account must be a BaseObject; the other dimensions use
				// contains, which relies on equals.
				if ((!isFilterable(dataSets) || dataSets.contains(inflationItem.getBud()))
						&& (!isFilterable(entities) || entities.contains(inflationItem.getEntity()))
						&& (!isFilterable(departments) || departments.contains(inflationItem.getDepartment()))
						&& (!isFilterable(accountIds) || accountIds.contains(((BaseObject) inflationItem.getAccount()).getObjectId())))
				{
					result.add(inflationItem);
				}
			}
		}
		return result;
	}

	/**
	 * Appends one entity, department, account coordinate per created item to dimCoordList itself
	 * and returns that same list, using the slot layout of extractDimmCoordFromDataItem.
	 */
	private List<DimensionInterface[]> mergeTrackingCacheList(
			List<DimensionInterface[]> dimCoordList,
			List<AbstractInflation> trackingCacheList) {

		for (AbstractInflation inflationItem : trackingCacheList)
		{
			DimensionInterface[] dimCoords = new DimensionInterface[3];
			dimCoords[0] = inflationItem.getEntity();
			dimCoords[1] = inflationItem.getDepartment();
			dimCoords[2] = inflationItem.getAccount();
			dimCoordList.add(dimCoords);
		}
		return dimCoordList;
	}


	/**
	 * Turns query rows into coordinate arrays of the same length. Long cells are account ids,
	 * loaded through GlobalDimensionManager as AccountCodeGroup when acctGroups is true and as
	 * AccountCode otherwise; every other cell is cast to DimensionInterface. Example: row [E1, D1,
	 * 42L] with acctGroups true becomes [E1, D1, the AccountCodeGroup with id 42].
	 */
	private List<DimensionInterface[]> convertToCoords(List<Object[]> objectList, boolean acctGroups) {
		List<DimensionInterface[]> dimCoordList = new ArrayList<DimensionInterface[]>();
		for(Object[] objects : objectList) {
			DimensionInterface[] di = new DimensionInterface[objects.length];
			for (int i = 0; i < objects.length; i++)
			{
				Object object = objects[i];
				if (object instanceof Long)
				{
					Long objectId = (Long)object;
					if (acctGroups)
					{
						di[i] = GlobalDimensionManager.loadById(objectId, AccountCodeGroup.class);
					} else
					{
						di[i] = GlobalDimensionManager.loadById(objectId, AccountCode.class);
					}
				} else
				{
					di[i] = (DimensionInterface)object;
				}
			}
			dimCoordList.add(di);
		}

		return dimCoordList;
	}

	/**
	 * Each value must be a BaseObject, otherwise the cast throws ClassCastException; ids keep the
	 * input order.
	 */
	private List<Long> extractObjectIds(List<? extends DimensionInterface> dimValues)
	{
		List<Long> objectIds = new ArrayList<Long>();

		for (DimensionInterface dim:dimValues)
		{
			objectIds.add(((BaseObject) dim).getObjectId());
		}
		return objectIds;
	}

	@Override
	public List<AbstractInflation> getData(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();
	}




	@Override
	public List<AbstractInflation> getDataByDataType(FinancialSet finSet,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionid) {

		// Returns null for every input, so a caller has to check for null rather than for an empty
		// list.
		return null;
	}

	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<DataType> dataTypes, AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Counts the inflation rows matching the requested entities, departments, accounts and
	 * financial sets with one native SQL query over inflation_data_item, using the same four
	 * leaf/group pairings as the readers. Returns 0 when entities, departments or accounts are not
	 * filterable. Uncommitted tracked items, timeIncrement and sessionId play no part.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
										   Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId) {
		Session session = null;
		BigDecimal retValue = null;

	       try {
	            // The session is opened before the early returns, so the finally block closes it
	            // on each path once it exists.
	            session = this.getNewSession();
				List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
				List<DimensionInterface> departmentsList = dimsMap.get(DimensionsEnum.DEPARTMENT);
				List<DimensionInterface> accountsList = dimsMap.get(DimensionsEnum.ACCOUNT);
				List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.getLeaves(departmentsList);
				List<DimensionInterface> departmentGroups = DimensionInterfaceUtil.getGroups(departmentsList);
				List<DimensionInterface> accountLeaves = DimensionInterfaceUtil.getLeaves(accountsList);
				List<DimensionInterface> accountGroups = DimensionInterfaceUtil.getGroups(accountsList);


				if (!isFilterable(entitiesList))
				{
					return 0;
				}
				if (!isFilterable(departmentsList) || !isFilterable(accountsList))
				{
					return 0;
				}

				boolean mergeFlag=false;

				Map<String, List> resultParamMap = new HashMap<String, List>();

				// Unlike the HQL readers, these clauses name table columns; each IN clause is
				// built once here and reused by every branch that needs it.
				String entityStatement=" isv.entity_id IN  (:entities) ";
				String entityResultHql = HibernateQueryUtil.splitBigInStatement(entitiesList, entityStatement, resultParamMap);
				String accountLeafResultHql = "";
				String deptLeafResultHql = "";
				String accountGroupResultHql = "";
				String deptGroupResultHql = "";
				if (isFilterable(accountLeaves)) {
					String accountLeafStatement= " isv.account_id IN  (:accountLeaves) ";
					accountLeafResultHql = HibernateQueryUtil.splitBigInStatement(accountLeaves, accountLeafStatement, resultParamMap);
				}
				if (isFilterable(departmentLeaves)) {
					String deptLeafStatement=" isv.department_id IN  (:deptLeaves) ";
					deptLeafResultHql = HibernateQueryUtil.splitBigInStatement(departmentLeaves, deptLeafStatement, resultParamMap);
				}
				if (isFilterable(accountGroups)) {
					String accountGroupStatement= " isv.account_group_id IN  (:accountGroups) ";
					accountGroupResultHql = HibernateQueryUtil.splitBigInStatement(accountGroups, accountGroupStatement, resultParamMap);
				}
				if (isFilterable(departmentGroups)) {
					String deptGroupStatement= " isv.department_group_id IN  (:deptGroups) ";
					deptGroupResultHql = HibernateQueryUtil.splitBigInStatement(departmentGroups, deptGroupStatement, resultParamMap);
				}

				StringBuffer sb=new StringBuffer();

				// The outer count wraps the union so every branch is counted together.
				sb.append(" select count(*) from ");
				sb.append(" ( ");
				sb.append(" select objectid from  ");
				sb.append(" (  ");

				// mergeFlag records whether a branch was already written, so UNION ALL goes only
				// between branches, and the last branch needs no flag. UNION ALL keeps every row,
				// so the count is the sum of the branch counts, e.g. 3 leaf/leaf rows and 5
				// leaf/group rows give 8.
				if (isFilterable(departmentLeaves) && isFilterable(accountLeaves))
				{
					sb.append(" select isv.objectid  ");
					sb.append(" from inflation_data_item isv ");
					sb.append(" where " + entityResultHql);
					sb.append(" and " + deptLeafResultHql);
					sb.append(" and " + accountLeafResultHql);
					// :dataSets is bound straight from financialSets after the query is created,
					// not through the parameter map.
					sb.append(" and  isv.data_set_id in ( :dataSets ) ");
					mergeFlag=true;
				}

				if (isFilterable(departmentLeaves) && isFilterable(accountGroups))
				{
					if (mergeFlag)
					{
						sb.append(" UNION ALL ");
					}

					sb.append(" select isv.objectid ");
					sb.append(" from inflation_data_item isv ");
					sb.append(" where " + entityResultHql);
					sb.append(" and " + deptLeafResultHql);
					sb.append(" and " + accountGroupResultHql);
					sb.append(" and  isv.data_set_id in ( :dataSets ) ");

					mergeFlag=true;
				}


				if (isFilterable(departmentGroups) && isFilterable(accountGroups))
				{
					if (mergeFlag)
					{
						sb.append(" UNION ALL ");
					}
					sb.append(" select isv.objectid ");
					sb.append(" from inflation_data_item isv ");
					sb.append(" where " + entityResultHql);
					sb.append(" and " + deptGroupResultHql);
					sb.append(" and " + accountGroupResultHql);
					sb.append(" and  isv.data_set_id in ( :dataSets ) ");

					mergeFlag=true;
				}

				if (isFilterable(departmentGroups) && isFilterable(accountLeaves))
				{
					if (mergeFlag)
					{
						sb.append(" UNION ALL ");
					}
					sb.append(" select isv.objectid ");
					sb.append(" from inflation_data_item isv ");
					sb.append(" where " + entityResultHql);
					sb.append(" and " + deptGroupResultHql);
					sb.append(" and " + accountLeafResultHql);
					sb.append(" and  isv.data_set_id in ( :dataSets ) ");
				}

				sb.append(" ) ");
				sb.append(" ) ");

				SQLQuery query = session.createSQLQuery(sb.toString());
	            // Every branch refers to :dataSets, so financialSets is bound once as a single
	            // list.
	            query.setParameterList("dataSets", financialSets);


	            if (resultParamMap != null && !resultParamMap.isEmpty()) {
	                for (String param : resultParamMap.keySet()) {
	                    query.setParameterList(param, resultParamMap.get(param));
	                }
	            }

				// The cast requires the JDBC driver to return count(*) as a BigDecimal; intValue
				// then narrows it to int.
				retValue = (BigDecimal) query.uniqueResult();

	        } catch (HibernateException e) {
	            // Hibernate failures are rethrown as AllianceServerSidePagingException with the
	            // original exception kept as the cause.
	            throw new AllianceServerSidePagingException("Could not get dimension coordinate count from inflation_session_view table", e);
	        } finally {
	            session.close();
	        }
		return retValue.intValue();
	}

	@Override
	public int getDimensionCoordinateCount(List<DataType> dataTypes,
			AbsoluteTimeSelection timeSelection,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No per-session view is prepared; every read here queries the mapped Perm entities or the
	 * inflation_data_item table directly.
	 */
	@Override
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		// do nothing
	}

	@Override
	public void cleanSessionView(String sessionId) {
		// do nothing
	}

	/**
	 * The session id is not used; the item goes straight to store.
	 */
	@Override
	public void saveOrUpdate(AbstractInflation obj, String sessionId) {
		this.store(obj);
	}

	@Override
	public void saveOrUpdate(List<AbstractInflation> tList, String sessionId) {
		for (AbstractInflation abstractInflation:tList)
		{
			saveOrUpdate(abstractInflation, sessionId);
		}
	}

	@Override
	public void delete(AbstractInflation obj, String sessionId) {
		delete(obj);
	}

	@Override
	public void delete(List<AbstractInflation> tList, String sessionId) {
		for (AbstractInflation abstractInflation:tList)
		{
			delete(abstractInflation);
		}
	}

	/**
	 * Changes made through store and delete are committed with longSessionCommit; the session id
	 * is not used.
	 */
	@Override
	public void commitChanges(String sessionId) {
		longSessionCommit();
	}

	@Override
	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void evict(AbstractInflation obj) {
		super.evict(obj);
	}

	/**
	 * Unlike evict(AbstractInflation), the list form also calls clearTrackingCaches, once, before
	 * any item is evicted.
	 */
	@Override
	public void evict(List<AbstractInflation> tList) {
		clearTrackingCaches();
		for (AbstractInflation abstractInflation:tList)
		{
			evict(abstractInflation);
		}
	}

	/**
	 * Saves an inflation under its class simple name plus Perm, e.g.
	 * DepartmentGroupAccountInflationPerm. obj must be an AbstractInflation or the cast throws. An
	 * item without an object id is first recorded as created in the AbstractInflation tracking
	 * cache, with financial set, entity, department and account at indexes 0 to 3; that cache must
	 * already exist, as nothing checks it for null.
	 */
	@Override
	public void store(Persistable obj)
	{
		AbstractInflation item = (AbstractInflation) obj;

		// Only items without an id are tracked, so saving an item that already has an id records
		// nothing.
		if (item.getObjectId() == null)
		{
			List dims = new ArrayList();
			dims.add(0, item.getBud());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartment());
			dims.add(3, item.getAccount());

			trackingCaches.get().get(AbstractInflation.class).addCreated(obj, dims);

		}

		super.storeByEntity(obj.getClass().getSimpleName() + PERM_SUFFIX, obj);

	}


	/**
	 * Records an AbstractInflation as deleted in the tracking cache, with dimensions in the same
	 * order as store, then deletes obj under its class simple name plus Perm; any other
	 * Persistable is deleted the same way but not tracked.
	 */
	@Override
	public void delete(Persistable obj) {
		if (obj instanceof AbstractInflation)
		{
			AbstractInflation item = (AbstractInflation) obj;
			List dims = new ArrayList();
			dims.add(0, item.getBud());
			dims.add(1, item.getEntity());
			dims.add(2, item.getDepartment());
			dims.add(3, item.getAccount());

			trackingCaches.get().get(AbstractInflation.class).addDeleted(obj, dims);
		}

		super.deleteByEntity(obj.getClass().getSimpleName() + PERM_SUFFIX, obj);


	}

	/**
	 * The user id is not used; the list is saved exactly as saveOrUpdate does it.
	 */
	@Override
	public void saveOrUpdateWithUserId(List<AbstractInflation> list, Long applicationUserId) {
		saveOrUpdate(list);
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<AbstractInflation> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, boolean assembleThresholds) {
		throw new UnsupportedOperationException();
	}
}

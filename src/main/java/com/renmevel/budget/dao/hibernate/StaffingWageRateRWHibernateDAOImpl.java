/*
 * Manages staffing wage rate items through a per-session staging area: a session view table holds
 * one row per entity, department, job code and financial set, pointing at a permanent item id, a
 * temp item id, or both. initialize copies matching permanent rows into that view, and reads join
 * the view to both item kinds, so a temp item, when present, stands for the session's edit.
 * saveOrUpdate and delete write only to the temp tables and the view, each in its own session and
 * transaction. commitChanges then pushes one session's edits into the permanent tables in a single
 * transaction, and cleanSessionView drops the session's staging rows. The session id is passed to
 * most methods, but initialize also stores it in a per-thread field that its helpers read back.
 */
package com.renmevel.budget.dao.hibernate;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.wagerate.StaffingWageRateDataItem;
import com.renmevel.budget.wagerate.StaffingWageRateDataItemValue;
import com.renmevel.budget.wagerate.StaffingWageRateSessionView;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Reads go through the template's session from getHibernateTemplate, while each write opens a
 * second session with getNewSession and begins, commits or rolls back its transaction here. The
 * logger used by most methods is not declared in this class, so it is inherited.
 */
public class StaffingWageRateRWHibernateDAOImpl extends
		StaffingWageRateHibernateDAOImpl {

	/**
	 * Only initialize writes to this logger; every other method logs through the inherited logger.
	 */
	private static Logger log = Logger
			.getLogger(StaffingWageRateRWHibernateDAOImpl.class.getName());

	/**
	 * Each thread sees its own value, so concurrent calls on this one DAO for different sessions
	 * don't overwrite each other. initialize sets it before calling the helpers that read it
	 * through getSessionId.
	 */
	private final ThreadLocal<String> sessionId = new ThreadLocal<String>();

	/**
	 * Three native deletes keyed by :sessionid, run in array order by cleanSessionView; child
	 * value rows are removed before the temp item rows they point to, with the view rows in
	 * between.
	 */
	private String[] deleteStatements;

	public StaffingWageRateRWHibernateDAOImpl() {
		// Filling the array here means cleanSessionView works on any instance without a separate
		// setup call.
		initializeDeleteQueries();
	}

	/**
	 * Returns one page of current items: for each view, its temp item if it has one, otherwise its
	 * permanent item. timeIncrement is not read.
	 */
	public List<StaffingWageRateDataItem> getData(
			final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			final long startIndex, final long batchSize,
			final MeasureUnit timeIncrement,
			final FactDataDAO.SortOrder orderDescriptor,
			final String ascDescFlag, String sessionId) {
		// executeFind runs the callback in the template's session and expects a List back.
		return (List<StaffingWageRateDataItem>) getHibernateTemplate()
				.executeFind(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						List<StaffingWageRateDataItem> permList = new ArrayList<StaffingWageRateDataItem>();
						List<StaffingWageRateDataItem> tempList = new ArrayList<StaffingWageRateDataItem>();
						List<StaffingWageRateDataItem> retTempPermList = new ArrayList<StaffingWageRateDataItem>();
						List<StaffingWageRateSessionView> glsvList = getSessionViewObjByParams(
								financialSets, dimsMap, ascDescFlag,
								orderDescriptor, startIndex, batchSize,
								sessionId);
						for (StaffingWageRateSessionView staffingWageRateSessionView : glsvList) {

							// The else branch is reached exactly when a temp object exists, so
							// every view lands in one of the two lists.
							if (staffingWageRateSessionView.hasTempObject() == false) {
								permList.add((StaffingWageRateDataItem) staffingWageRateSessionView
										.getPermDataItem());
							} else if (staffingWageRateSessionView
									.hasTempObject() == true) {
								tempList.add((StaffingWageRateDataItem) staffingWageRateSessionView
										.getTempDataItem());
							}

						}
						// Unedited items come first, then edited or new ones; views P1, T1, P2
						// give P1, P2, T1.
						retTempPermList.addAll(permList);
						retTempPermList.addAll(tempList);
						return retTempPermList;
					}

				});
	}

	/**
	 * Builds one query from the distinct members of each dimension, then maps the results back to
	 * the caller's coordinates. The query matches the cross product of those members: combinations
	 * (E1,D1,J1) and (E2,D2,J2) also match E1-D2-J1, and the reordering step keeps only the
	 * requested coordinates.
	 */
	public List<StaffingWageRateDataItem> getDataByDataSet(
			List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement, String sessionId) {
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> jcSet = new HashSet<DimensionInterface>();

		// Every combination must hold at least three elements in the order entity, department, job
		// code; the sets drop members repeated across combinations.
		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {
			DimensionInterface entity = dimensionCombination[0];
			entitySet.add(entity);

			DimensionInterface department = dimensionCombination[1];
			deptSet.add(department);

			DimensionInterface jc = dimensionCombination[2];
			jcSet.add(jc);
		}

		dimsMap.put(DimensionsEnum.ENTITY,
				new ArrayList<DimensionInterface>(entitySet));
		dimsMap.put(DimensionsEnum.DEPARTMENT,
				new ArrayList<DimensionInterface>(deptSet));
		dimsMap.put(DimensionsEnum.JOB_CODE,
				new ArrayList<DimensionInterface>(jcSet));

		// -1 for start index and batch size means no paging
		List<StaffingWageRateSessionView> svList = getSessionViewObjByParams(finSetList,
				dimsMap, "asc", FactDataDAO.SortOrder.BY_ENTITY, -1, -1,
				sessionId);
		// One item per view, the temp item preferred over the permanent one.
		List<StaffingWageRateDataItem> staffWRDataItems = getTempAndPermItemsFromSVAndAddValues(svList);
		// The method fills this list and returns the same object, so the assignment just keeps
		// that reference.
		List<StaffingWageRateDataItem> retList = new LinkedList<StaffingWageRateDataItem>();
		retList = orderStaffWRDataItemsAccordingToDimCombos(
				dimensionCombinations, staffWRDataItems, retList);

		return retList;
	}

	/**
	 * Returns items in the order of the caller's coordinates. A coordinate equal to the one just
	 * added is skipped, so only consecutive repeats are removed. A coordinate with no matching
	 * item adds null.
	 */
	private List<StaffingWageRateDataItem> orderStaffWRDataItemsAccordingToDimCombos(
			List<DimensionInterface[]> dimensionCombinations,
			List<StaffingWageRateDataItem> staffWRDataItems,
			List<StaffingWageRateDataItem> retList) {
		// retList arrives empty and position grows by one per add, so add(position, ...) always
		// appends. When found is null, theDup becomes null and the next coordinate is always
		// added, so consecutive misses each add a null: found values A, A, null, null, B, A give
		// A, null, null, B, A.
		int position = 0;
		StaffingWageRateDataItem theDup = null;
		for (DimensionInterface[] aDimCombo : dimensionCombinations) {
			StaffingWageRateDataItem found = getDimCoordFromStaffWRDataItemList(
					aDimCombo, staffWRDataItems);

			if (theDup != null) {
				if (theDup.equals(found)) {
					continue;
				} else {
					theDup = found;
					retList.add(position, found);
					position++;
				}
			} else {
				theDup = found;
				retList.add(position, found);
				position++;
			}

		}
		return retList;
	}

	/**
	 * Linear scan returning the first item whose entity, department and job code all equal the
	 * coordinate's, or null. The financial set is not compared, so with several sets the first
	 * item at that coordinate wins. The casts need the elements to be Entity, DepartmentCode and
	 * JobCode, and a null element fails on equals.
	 */
	private StaffingWageRateDataItem getDimCoordFromStaffWRDataItemList(
			DimensionInterface[] aDimCombo,
			List<StaffingWageRateDataItem> staffWRDataItems) {
		StaffingWageRateDataItem found = null;
		Entity ein = (Entity) aDimCombo[0];
		DepartmentCode din = (DepartmentCode) aDimCombo[1];
		JobCode ain = (JobCode) aDimCombo[2];
		for (StaffingWageRateDataItem staffWRDataItem : staffWRDataItems) {
			Entity eout = staffWRDataItem.getEntity();
			DepartmentCode dout = staffWRDataItem
					.getDepartment();
			JobCode aout = staffWRDataItem
					.getJobCode();

			if (ein.equals(eout) && din.equals(dout) && ain.equals(aout)) {
				found = staffWRDataItem;
				break;
			}
		}
		return found;
	}

	/**
	 * Each view contributes its temp item if set, else its permanent item; a view with neither
	 * contributes nothing.
	 */
	private List<StaffingWageRateDataItem> getTempAndPermItemsFromSVAndAddValues(
			List<StaffingWageRateSessionView> svList) {
		List<StaffingWageRateDataItem> returnList = new ArrayList<StaffingWageRateDataItem>();
		List<StaffingWageRateDataItem> permList = new ArrayList<StaffingWageRateDataItem>();
		List<StaffingWageRateDataItem> tempList = new ArrayList<StaffingWageRateDataItem>();

		for (StaffingWageRateSessionView glSessionView : svList) {

			StaffingWageRateDataItem swrdiTemp = (StaffingWageRateDataItem) glSessionView
					.getTempDataItem();
			StaffingWageRateDataItem swrdiPerm = (StaffingWageRateDataItem) glSessionView
					.getPermDataItem();
			if (swrdiTemp != null) {
				tempList.add(swrdiTemp);
			} else if (swrdiPerm != null) {
				permList.add(swrdiPerm);
			}

		}

		// Edited items go first here, the reverse of getData; getDataByDataSet reorders them by
		// coordinate anyway.
		returnList.addAll(tempList);
		returnList.addAll(permList);
		return returnList;
	}

	
	/**
	 * Runs the same filtered, sorted and paged view query as getData and turns each view into a
	 * coordinate triple. With paging on, up to batchSize + 1 coordinates come back. timeIncrement
	 * and onlyExtractGroup are not read.
	 */
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, long startIndex, long batchSize,
			FactDataDAO.SortOrder orderDescriptor, String ascDescFlag,
			String sessionId, boolean onlyExtractGroup) {
		List<DimensionInterface[]> retList = new ArrayList<DimensionInterface[]>();
		List<StaffingWageRateSessionView> svList = getSessionViewObjByParams(
				financialSets, dimsMap, ascDescFlag, orderDescriptor,
				startIndex, batchSize, sessionId);
		for (StaffingWageRateSessionView staffingWageRateSessionView : svList) {
			retList.add(extractCoordinateFromSessionView(staffingWageRateSessionView));
		}
		return retList;

	}

	/**
	 * The triple's order, entity then department then job code, is the one getDataByDataSet and
	 * getDimCoordFromStaffWRDataItemList index by 0, 1 and 2.
	 */
	private DimensionInterface[] extractCoordinateFromSessionView(
			StaffingWageRateSessionView aSessionView) {
		// DimensionInterface[] {Entity, DepartmentCode, JobCode}
		DimensionInterface[] coordinate = new DimensionInterface[3];

		coordinate[0] = aSessionView.getEntity();
		coordinate[1] = aSessionView.getDepartmentCode();
		coordinate[2] = aSessionView.getJobCode();

		return coordinate;
	}

	/**
	 * Counts the session's non-deleted view rows whose members are in all four lists, with a
	 * native query on the view table. Each list is bound as a parameter list, so a missing map
	 * entry passes null to setParameterList.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		final List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> accountsList = dimsMap
				.get(DimensionsEnum.JOB_CODE);

		// The final copies let the anonymous callback read these values.
		final List<FinancialSet> finSetList = financialSets;
		final String finalSesID = sessionId;
		BigDecimal retValue = (BigDecimal) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sb = new StringBuffer();

						sb.append(" select ");
						sb.append("     count(*) ");
						sb.append(" from ");
						sb.append("     staff_wagerate_session_view ");
						sb.append(" where ");
						// Rows marked deleted by delete stay in the view until commitChanges, so
						// they are left out here.
						sb.append("     is_deleted = 'F' and ");
						sb.append("     entity_id in ( :entities )and ");
						sb.append("     department_id in ( :depts )and ");
						sb.append("     job_code_id in ( :jcs )and ");
						sb.append("     financial_set_id in ( :finsets ) and ");
						sb.append("     session_id = :sessionId ");

						SQLQuery sqlQuery = session
								.createSQLQuery(sb.toString());
						sqlQuery.setParameterList("entities", entitiesList);
						sqlQuery.setParameterList("depts", departmentsList);
						sqlQuery.setParameterList("jcs", accountsList);
						sqlQuery.setParameterList("finsets", finSetList);
						sqlQuery.setParameter("sessionId", finalSesID);

						return sqlQuery.uniqueResult();
					}

				});

		// The cast means the driver must return count(*) as BigDecimal; intValue narrows it for
		// the int return type.
		return retValue.intValue();
	}

	/**
	 * Fills the session view from the permanent table once per session and set of dimensions; if
	 * any matching row already exists for this session, nothing is inserted. The insert runs in
	 * its own session and is rolled back on failure, with the error logged and rethrown.
	 */
	public void initialize(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		try {
			// Must come first, since the existence check and the insert read the session id back
			// through getSessionId instead of taking it as a parameter.
			setSessionId(sessionId);

			List<DimensionInterface> entitiesList = dimsMap
					.get(DimensionsEnum.ENTITY);

			List<DimensionInterface> departmentsList = dimsMap
					.get(DimensionsEnum.DEPARTMENT);

			List<DimensionInterface> jcList = dimsMap
					.get(DimensionsEnum.JOB_CODE);
			// The check runs in the template's session, outside the insert's transaction, and is
			// true on any single match. If a session was initialized with entity E1 and is later
			// initialized with E1 and E2, the count is above zero and E2's rows are never copied.
			if (dimsMapAlreadyExistsInSessionView(entitiesList,
					departmentsList, jcList, financialSets) == false) {
				Session hsession = null;
				try {
					hsession = getNewSession();

					hsession.getTransaction().begin();

					insertWRDataItemsToSessionView(entitiesList,
							departmentsList, jcList, financialSets, hsession);
					if (hsession != null)
						hsession.getTransaction().commit();
				} catch (Exception e) {
					logger.error(e);
					if (hsession != null)
						hsession.getTransaction().rollback();
					// Any exception, Hibernate's own included, is wrapped in a new
					// HibernateException, which the outer catch logs once more and rethrows.
					throw new HibernateException(e);
				} finally {
					hsession.close();
				}
			} else {
				logger.info("Session view records already existed...truncate GL_SESSION_VIEW table if testing");
			}
		} catch (HibernateException e) {
			log.error(e);
			throw e;
		}
	}

	/**
	 * Removes every staging row of the session in one transaction. On a HibernateException the
	 * transaction is rolled back and the method returns normally after logging, so the caller is
	 * not told of the failure.
	 */
	public void cleanSessionView(String sessionId) {
		Session hsession = null;
		try {
			hsession = getNewSession();

			hsession.getTransaction().begin();
			for (String deleteStatement : deleteStatements) {
				SQLQuery sqlQuery = hsession.createSQLQuery(deleteStatement);
				// All three statements name the parameter sessionid, so one binding fits each.
				sqlQuery.setString("sessionid", sessionId);
				sqlQuery.executeUpdate();

			}
			if (hsession != null)
				hsession.getTransaction().commit();
		} catch (HibernateException e) {
			logger.error("Clean session failed...", e);
			if (hsession != null)
				hsession.getTransaction().rollback();
			return;
		} finally {
			hsession.close();
		}
	}

	/**
	 * An item without an id becomes a new view row plus a temp item. An item with an id is matched
	 * to its view row by coordinate and financial set: if the view has only a permanent item, the
	 * item is copied into temp; if it already has a temp item, that temp item is overwritten. A
	 * view with neither item is left unchanged.
	 */
	public void saveOrUpdate(StaffingWageRateDataItem obj, String sessionId) {
		Session hSession = null;

		try {
			hSession = getNewSession();
			hSession.getTransaction().begin();
			// A null objectId marks an item never persisted in either table.
			if (obj.getObjectId() == null) {
				insertNewStaffWRDataItemIntoTemp(obj, sessionId, hSession);
			} else {
				// Get the staff session view object
				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getFinancialSet());
				List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
				entityList.add(obj.getEntity());
				List<DimensionInterface> depList = new ArrayList<DimensionInterface>();
				depList.add(obj.getDepartment());
				List<DimensionInterface> jcList = new ArrayList<DimensionInterface>();
				jcList.add(obj.getJobCode());
				// One member per dimension and one financial set narrow the query to this item's
				// coordinate.
				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMap(
						entityList, depList, jcList);
				// The query runs in hSession, so the views it returns belong to this transaction,
				// and -1, -1 turns paging off.
				List<StaffingWageRateSessionView> staffwrsv = getSessionViewObjByParamsUsingShortSession(
						finSetList, dimsMap, "asc",
						FactDataDAO.SortOrder.BY_ENTITY, -1, -1, sessionId,
						hSession);
				// An item with an id must have a non-deleted view row in this session for its
				// coordinate, or get(0) throws.
				StaffingWageRateSessionView staffWRSV = staffwrsv.get(0);

				// The second condition reduces to the view already having a temp item, whatever
				// its permanent item is.
				if (staffWRSV.getTempDataItem() == null
						&& staffWRSV.getPermDataItem() != null) {
					insertExistingPermStaffWRDataItemIntoTemp(obj, sessionId,
							hSession, staffWRSV);
				} else if ((staffWRSV.getTempDataItem() != null && staffWRSV
						.getPermDataItem() != null)
						|| (staffWRSV.getTempDataItem() != null && staffWRSV
								.getPermDataItem() == null)) {
					StaffingWageRateDataItem swrdi = (StaffingWageRateDataItem) staffWRSV
							.getTempDataItem();
					List<StaffingWageRateDataItemValue> l = swrdi
							.getStaffingWageRateDataItemValue();

					// The old temp item and its values are evicted from hSession so obj and its
					// values, which carry the same ids, can be reattached by update without
					// Hibernate rejecting a second instance for one id.
					for (StaffingWageRateDataItemValue o : l) {
						hSession.evict(o);
					}

					List<StaffingWageRateDataItemValue> l2 = obj
							.getStaffingWageRateDataItemValue();

					for (StaffingWageRateDataItemValue o : l2) {
						evict(o);
					}

					hSession.evict(staffWRSV.getTempDataItem());
					evict(obj);

					// The entity name selects the temp mapping for the same class, so the row is
					// written to the temp table, not the permanent one.
					hSession.update("StaffingWageRateDataItemTemp", obj);

					if (obj.getStaffingWageRateDataItemValue() != null) {
						for (StaffingWageRateDataItemValue staffWRDataItemValue : obj
								.getStaffingWageRateDataItemValue()) {

							evict(staffWRDataItemValue);
							hSession.evict(staffWRDataItemValue);
							hSession.update("StaffingWageRateDataItemValueTemp",
									staffWRDataItemValue);
							// LockMode.NONE reattaches the value to the template's session without
							// a database lock or version check.
							this.getSession().lock(
									"StaffingWageRateDataItemValueTemp",
									staffWRDataItemValue, LockMode.NONE);
						}
					}

					// Persists the view row itself in this transaction.
					hSession.update(staffWRSV);
				}

			}
			if (hSession != null)
				hSession.getTransaction().commit();
		} catch (HibernateException e) {
			logger.error("Could not save!", e);
			if (hSession != null)
				hSession.getTransaction().rollback();
			throw e;

		} finally {
			if (hSession != null) {
				// After a commit, obj is reattached to the template's session under the temp
				// entity name; after a rollback, hSession is only closed.
				if (hSession.getTransaction().wasRolledBack() == false) {
					hSession.close();
					this.getSession().lock("StaffingWageRateDataItemTemp", obj,
							LockMode.NONE);
				} else {
					hSession.close();
				}
			}
		}

	}

	/**
	 * Each item gets its own transaction, so a failure stops the loop and the items before it stay
	 * committed.
	 */
	public void saveOrUpdate(List<StaffingWageRateDataItem> tList,
			String sessionId) {
		for (StaffingWageRateDataItem staffingWageRateDataItem : tList) {
			saveOrUpdate(staffingWageRateDataItem, sessionId);
		}
	}

	/**
	 * Marks every view row matching the item's coordinate and financial set as deleted; the
	 * permanent and temp rows are only removed by commitChanges. An item without an id is ignored.
	 * The null sort order leaves the query without an order by clause.
	 */
	public void delete(StaffingWageRateDataItem obj, String sessionId) {
		if (obj.getObjectId() != null) {
			Session hSession = null;
			try {

				List<FinancialSet> finSetList = new ArrayList<FinancialSet>();
				finSetList.add(obj.getFinancialSet());

				Map<DimensionsEnum, List<DimensionInterface>> dimsMap = buildDimsMapFromStaffWRDataItem(obj);
				hSession = getNewSession();
				hSession.getTransaction().begin();
				List<StaffingWageRateSessionView> staffWRSessionViews = getSessionViewObjByParamsUsingShortSession(
						finSetList, dimsMap, "asc", null, -1, -1, sessionId,
						hSession);

				for (StaffingWageRateSessionView staffWRSessionView : staffWRSessionViews) {

					staffWRSessionView.setIsDeleted(true);

					hSession.update(staffWRSessionView);

				}
				hSession.getTransaction().commit();
			} catch (HibernateException e) {
				logger.error(e);
				hSession.getTransaction().rollback();
				throw e;
			} finally {
				hSession.close();
			}
		}

	}

	/**
	 * Each item is deleted in its own transaction; a failure stops the loop with earlier items
	 * already marked.
	 */
	public void delete(List<StaffingWageRateDataItem> tList,
			String sessionId) {
		for (StaffingWageRateDataItem staffingWageRateDataItem : tList) {
			delete(staffingWageRateDataItem, sessionId);
		}

	}

	/**
	 * Promotes one session's pending edits to the permanent tables in a single transaction, in a
	 * fixed order: deletes first, then inserts of new items, then updates of existing ones, then
	 * the session view's temp ids are moved to perm and cleared, and finally the session's temp
	 * rows are removed. The swap must run after the inserts, since new permanent rows reuse the
	 * temp object ids, and the nullify must run after the swap, since the swap reads
	 * temp_swrdi_id. A Hibernate failure is logged, rolled back and rethrown; a count
	 * mismatch rolls back and is rethrown.
	 */
	public void commitChanges(String sessionId) {
		Session session = null;
		
		try {
			session = getNewSession();

			session.getTransaction().begin();
			
			// Inside deleteFromPerm, value rows go before items and the marked view rows go last,
			// because both permanent deletes find their targets through those view rows.
			deleteFromPerm(session, sessionId);
			insertIntoPerm(session, sessionId);
			updatePerm(session, sessionId);
			swapTempIdsToPermInSessionView(session, sessionId);
			nullifyTempIdsInSessionView(session, sessionId);

			// Only the two temp tables are emptied; the view rows stay, now pointing at permanent
			// items, so the session can keep reading after the commit.
			executeGlobalTempTableCleanUp(session, sessionId);

			session.getTransaction().commit();
		} catch (HibernateException e) {
			logger.error("error during global save!!", e);
			session.getTransaction().rollback();
			throw e;
		} catch (AllianceServerSidePagingException e1) {
			session.getTransaction().rollback();
			throw e1;
		}
		finally{
			// session stays null if getNewSession throws, hence the check.
			if(session != null)
				session.close();
		}
	}

	/**
	 * Unlike cleanSessionView, this leaves the view rows in place; values are deleted before their
	 * temp items.
	 */
	private void executeGlobalTempTableCleanUp(Session session, String sessionId) {
		String[] cleanTempTableStatements = new String[2];

		cleanTempTableStatements[0] = "delete from STAFF_WR_DATA_ITEM_VALUE_SVTMP where session_id = :sessionid";
		cleanTempTableStatements[1] = "delete from STAFFING_WR_DATA_ITEM_SVTMP where session_id = :sessionid";

		for (String deleteStatement : cleanTempTableStatements) {

			SQLQuery sqlQuery = session.createSQLQuery(deleteStatement);
			sqlQuery.setString("sessionid", sessionId);
			sqlQuery.executeUpdate();

		}

	}

	/**
	 * After the swap, every view row of the session shows only its permanent item, so later
	 * saveOrUpdate calls take the copy-into-temp path again.
	 */
	private void nullifyTempIdsInSessionView(Session session, String sessionId) {
		SQLQuery updSVQry = session.createSQLQuery(getGlobalNullifyTempSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();

	}

	private String getGlobalNullifyTempSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append(" update staff_wagerate_session_view o1 set o1.temp_swrdi_id = null where o1.session_id = :session_id");
		return sb.toString();
	}

	private void swapTempIdsToPermInSessionView(Session session, String sessionId) {
		SQLQuery updSVQry = session.createSQLQuery(getGlobalTempToPermIDSwapSQL());
		updSVQry.setString("session_id", sessionId);
		updSVQry.executeUpdate();
	}

	/**
	 * Gives each newly added row its perm id by reading its own temp id, matched on entity,
	 * department, job code and financial set. The subquery is limited to the same session, so
	 * rows of other sessions holding the same coordinate are not read.
	 */
	private String getGlobalTempToPermIDSwapSQL() {
		StringBuffer sb = new StringBuffer();

		// A new row with perm_swrdi_id null and temp_swrdi_id 501 gets perm_swrdi_id 501. The
		// scalar subquery needs exactly one view row per coordinate and financial set in the
		// session.
		sb.append(" update staff_wagerate_session_view a set perm_swrdi_id = ");
		sb.append(" ( ");
		sb.append(" select  ");
		sb.append("   temp_swrdi_id  ");
		sb.append(" from  ");
		sb.append("   staff_wagerate_session_view b  ");
		sb.append(" where  ");
		sb.append("   a.entity_id = b.ENTITY_ID and ");
		sb.append("   a.department_id = b.DEPARTMENT_ID and ");
		sb.append("   a.job_code_id = b.job_code_id and ");
		sb.append("   a.financial_set_id = b.financial_set_id and ");
		sb.append("   a.session_id = b.session_id ");
		sb.append(" ) ");
		sb.append(" where a.perm_swrdi_id is null and a.temp_swrdi_id is not null and a.is_deleted = 'F' and a.session_id = :session_id ");

		return sb.toString();
	}

	/**
	 * Delegates unchanged to the superclass.
	 */
	public void delete(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String sessionId, boolean shouldDeleteFromTemp) {
		super.delete(financialSets, dimsMap, sessionId, shouldDeleteFromTemp);
	}

	/**
	 * Reads the calling thread's value, which is null until initialize has run on that thread.
	 */
	public String getSessionId() {
		return sessionId.get();
	}

	public void setSessionId(String sessionId) {
		this.sessionId.set(sessionId);
	}

	/**
	 * Returns true when the session view already holds any row for the given members and this
	 * thread's session id.
	 */
	private Boolean dimsMapAlreadyExistsInSessionView(
			final List<DimensionInterface> entityList,
			final List<DimensionInterface> departmentsList,
			final List<DimensionInterface> jcList,
			final List<FinancialSet> financialSets) {
		return (Boolean) getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						StringBuffer sqlBuffer = getCountExistingWRSessionViewSQL();

						SQLQuery sqlQuery = session.createSQLQuery(sqlBuffer
								.toString());
						sqlQuery.setParameterList("entities", entityList);
						sqlQuery.setParameterList("depts", departmentsList);
						sqlQuery.setParameterList("jcs", jcList);
						sqlQuery.setParameterList("datasets", financialSets);
						sqlQuery.setParameter("sessionid", getSessionId());

						// The result is read as Number because its concrete type depends on the
						// driver; any count above zero counts as existing.
						return (((Number) sqlQuery.uniqueResult()).intValue() > 0);
					}

				});
	}

	/**
	 * There is no is_deleted filter, so rows marked deleted still count as existing.
	 */
	private StringBuffer getCountExistingWRSessionViewSQL() {
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" select count(*) ");
		sqlBuffer.append(" from STAFF_WAGERATE_SESSION_VIEW ");
		sqlBuffer.append(" where ");
		sqlBuffer.append(" ENTITY_ID in ( :entities ) and ");
		sqlBuffer.append(" DEPARTMENT_ID in ( :depts ) and ");
		sqlBuffer.append(" JOB_CODE_ID in ( :jcs ) and ");
		sqlBuffer.append(" FINANCIAL_SET_ID in ( :datasets ) and ");
		sqlBuffer.append(" SESSION_ID in ( :sessionid ) ");

		return sqlBuffer;
	}

	/**
	 * Copies matching permanent items into view rows for this thread's session and returns the
	 * inserted row count, which initialize does not use.
	 */
	private Integer insertWRDataItemsToSessionView(
			List<DimensionInterface> entityList,
			List<DimensionInterface> departmentsList,
			List<DimensionInterface> accountsList,
			List<FinancialSet> financialSets, Session hsession) {
		StringBuffer sqlBuffer = getInsertIntoWRSessionViewSQL();

		SQLQuery sqlQuery = hsession.createSQLQuery(sqlBuffer.toString());
		sqlQuery.setParameterList("entities", entityList);
		sqlQuery.setParameterList("depts", departmentsList);
		sqlQuery.setParameterList("jcs", accountsList);
		sqlQuery.setParameterList("datasets", financialSets);
		sqlQuery.setString("sessionid", getSessionId());
		return sqlQuery.executeUpdate();
	}

	/**
	 * The select list pairs with the insert's column list by position, so the two must stay
	 * aligned: each row gets a new id from data_seq, the permanent item's objectid as
	 * perm_swrdi_id, DATA_SET_ID as FINANCIAL_SET_ID, is_deleted 'F' and lockversion 0.
	 * temp_swrdi_id is not set.
	 */
	private StringBuffer getInsertIntoWRSessionViewSQL() {
		StringBuffer sqlBuffer = new StringBuffer();

		sqlBuffer.append(" insert into ");
		sqlBuffer.append(" staff_wagerate_session_view ");
		sqlBuffer.append("  (  ");
		sqlBuffer.append("   objectid, ");
		sqlBuffer.append("   perm_swrdi_id,  ");
		sqlBuffer.append("   entity_id,  ");
		sqlBuffer.append("   department_id,  ");
		sqlBuffer.append("   job_code_id,  ");
		sqlBuffer.append("   FINANCIAL_SET_ID,  ");
		sqlBuffer.append("   is_deleted, ");
		sqlBuffer.append("   lockversion,  ");
		sqlBuffer.append("   session_id  ");
		sqlBuffer.append("  )  ");
		sqlBuffer.append("   select  ");
		sqlBuffer.append("    data_seq.nextval,  ");
		sqlBuffer.append("    objectid,  ");
		sqlBuffer.append("    entity_id,  ");
		sqlBuffer.append("    department_id,  ");
		sqlBuffer.append("    job_code_id,  ");
		sqlBuffer.append("    DATA_SET_ID,  ");
		sqlBuffer.append("    'F',  ");
		sqlBuffer.append("    0,  ");
		sqlBuffer.append(" :sessionid ");
		sqlBuffer.append("   from ");
		sqlBuffer.append("    staffing_wagerate_data_item  ");
		sqlBuffer.append("   where  ");
		sqlBuffer.append("    entity_id in ( :entities ) and  ");
		sqlBuffer.append("    department_id in ( :depts ) and  ");
		sqlBuffer.append("    job_code_id in ( :jcs ) and  ");
		sqlBuffer.append("    DATA_SET_ID in ( :datasets )");

		return sqlBuffer;
	}

	private void initializeDeleteQueries() {

		deleteStatements = new String[3];

		deleteStatements[0] = "delete from staff_wr_data_item_value_svtmp where session_id = :sessionid";
		deleteStatements[1] = "delete from staff_wagerate_session_view where session_id = :sessionid";
		deleteStatements[2] = "delete from staffing_wr_data_item_svtmp where session_id = :sessionid";

	}

	/**
	 * Builds an HQL query over the session's non-deleted views, fetching both item kinds with
	 * their entity, department and job code. Each list isFilterable accepts adds an IN condition
	 * built by HibernateQueryUtil.splitBigInStatement, which also records the parameter lists
	 * bound later.
	 */
	private List<StaffingWageRateSessionView> getSessionViewObjByParams(
			final List<FinancialSet> financialSets,
			final Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			final String ascDescFlag,
			final FactDataDAO.SortOrder orderDescriptor, final long startIndex,
			final long batchSize, final String sessionId) {

		return (List<StaffingWageRateSessionView>) getHibernateTemplate()
				.executeFind(new HibernateCallback() {
					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {

						List<DimensionInterface> entitiesList = dimsMap
								.get(DimensionsEnum.ENTITY);
						List<DimensionInterface> departmentsList = dimsMap
								.get(DimensionsEnum.DEPARTMENT);
						List<DimensionInterface> jcList = dimsMap
								.get(DimensionsEnum.JOB_CODE);

						StringBuffer sb = new StringBuffer();

						// The two value collections are joined without fetch, which is why each
						// result row is an array instead of a single view.
						sb.append(" from StaffingWageRateSessionView g ");
						sb
								.append(" left join fetch g.permDataItem p left join p.staffingWageRateDataItemValue wri ");
						sb
								.append(" left join fetch p.jobCode ac left join fetch p.departmentCode d left join fetch p.entity e ");
						sb
								.append(" left join fetch g.tempDataItem t left join t.staffingWageRateDataItemValue writ ");
						sb
								.append(" left join fetch t.jobCode act left join fetch t.departmentCode dt left join fetch t.entity et ");
						sb.append(" where 1=1 and ");
						sb.append(" g.sessionId =  :sessionid  and ");
						sb.append(" g.isDeleted = false ");
						// Maps parameter names to lists for every IN fragment, so all of them can
						// be bound in one loop on either query.
						Map<String, List> resultParamMap = new HashMap<String, List>();
						String inStatement = null;
						String resultHql = null;

						if (isFilterable(entitiesList)) {
							sb.append(" and  ");
							inStatement = " g.entity IN  (:entitys) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									entitiesList, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(jcList)) {
							sb.append(" and  ");
							inStatement = " g.jobCode IN  (:jcs) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									jcList, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(departmentsList)) {
							sb.append(" and  ");
							inStatement = " g.departmentCode IN  (:departments) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									departmentsList, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						if (isFilterable(financialSets)) {
							sb.append(" and  ");
							inStatement = " g.budget IN  (:dataSets) ";
							resultHql = HibernateQueryUtil.splitBigInStatement(
									financialSets, inStatement, resultParamMap);
							sb.append(resultHql);
						}

						// ascDescFlag must be non-null whenever a sort order is given, since it is
						// lowercased into the clause.
						if (orderDescriptor != null) {
							sb.append(" order by g.");
							sb.append(FactDataDAO.SortOrder
									.getStringName(orderDescriptor));
							sb.append(" ");
							sb.append(ascDescFlag.toLowerCase());
						}

						// Paging applies only when both values are zero or more; -1 turns it off.
						// startIndex counts pages, not rows: startIndex 2 with batchSize 50 skips
						// 100 views. One extra view is fetched (51 here), which lets a caller see
						// whether a further page exists. The value joins repeat a view once per
						// value row, so the page is taken from the view ids alone and only the
						// views of those ids are read below.
						if (startIndex > -1 && batchSize > -1) {
							// The id query reuses everything from " where " on, order by included,
							// so the page follows the requested sort.
							Query idQry = session.createQuery(" select g.objectId from StaffingWageRateSessionView g "
									+ sb.substring(sb.indexOf(" where ")));
							for (String param : resultParamMap.keySet()) {
								idQry.setParameterList(param, resultParamMap.get(param));
							}
							idQry.setParameter("sessionid", sessionId);
							// Both values are cast to int before multiplying, so their product
							// must fit in an int.
							idQry.setFirstResult((int) startIndex
									* (int) batchSize);
							idQry.setMaxResults((int) batchSize + 1);
							List<Long> pageIds = idQry.list();
							// With no ids on the page, the main query is skipped and an empty list
							// returned.
							if (pageIds.isEmpty()) {
								return new ArrayList<StaffingWageRateSessionView>();
							}
							// The id filter is inserted right after " where " and joined with
							// "and", giving " where g.objectId IN (:pageIds) and 1=1 and ..." with
							// the fragment splitBigInStatement returns.
							sb.insert(sb.indexOf(" where ") + " where ".length(), HibernateQueryUtil.splitBigInStatement(
									pageIds, " g.objectId IN (:pageIds) ", resultParamMap) + " and ");
						}

						Query qry = session.createQuery(sb.toString());

						if (!resultParamMap.isEmpty()) {
							for (String param : resultParamMap.keySet()) {
								qry.setParameterList(param, resultParamMap
										.get(param));
							}
						}

						qry.setParameter("sessionid", sessionId);

						// each row is an array: the session view first, then
						// the joined object, which is evicted
						List<Object[]> staffingWRSessionViewList = qry.list();
						// A view with twelve value rows comes back twelve times; Hibernate gives
						// one instance per id within a session, so the set keeps one per view.
						Set<StaffingWageRateSessionView> merger = new HashSet<StaffingWageRateSessionView>();

						for (Object[] objects : staffingWRSessionViewList) {
							StaffingWageRateSessionView swrsv = (StaffingWageRateSessionView) objects[0];
							getSession().evict(objects[1]);
							merger.add(swrsv);

						}
						return new ArrayList<StaffingWageRateSessionView>(merger);
					}

				});
	}



	/**
	 * Same query as getSessionViewObjByParams, but in the caller's session and with paging applied
	 * directly to the joined rows, not to view ids. Every caller in this class passes -1, -1, so
	 * paging stays off.
	 */
	private List<StaffingWageRateSessionView> getSessionViewObjByParamsUsingShortSession(
			List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			String ascDescFlag, FactDataDAO.SortOrder orderDescriptor,
			long startIndex, long batchSize, String sessionId, Session session) {
		List<DimensionInterface> entitiesList = dimsMap
				.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentsList = dimsMap
				.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> jcList = dimsMap
				.get(DimensionsEnum.JOB_CODE);

		StringBuffer sb = new StringBuffer();

		sb.append(" from StaffingWageRateSessionView g ");
		sb
				.append(" left join fetch g.permDataItem p left join p.staffingWageRateDataItemValue wri ");
		sb
				.append(" left join fetch p.jobCode ac left join fetch p.departmentCode d left join fetch p.entity e ");
		sb
				.append(" left join fetch g.tempDataItem t left join t.staffingWageRateDataItemValue writ ");
		sb
				.append(" left join fetch t.jobCode act left join fetch t.departmentCode dt left join fetch t.entity et ");
		sb.append(" where 1=1 and ");
		sb.append(" g.sessionId =  :sessionid  and ");
		sb.append(" g.isDeleted = false ");
		Map<String, List> resultParamMap = new HashMap<String, List>();
		String inStatement = null;
		String resultHql = null;

		if (isFilterable(entitiesList)) {
			sb.append(" and  ");
			inStatement = " g.entity IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(entitiesList,
					inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(jcList)) {
			sb.append(" and  ");
			inStatement = " g.jobCode IN  (:jcs) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(jcList,
					inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(departmentsList)) {
			sb.append(" and  ");
			inStatement = " g.departmentCode IN  (:departments) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(departmentsList,
					inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.budget IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(financialSets,
					inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (orderDescriptor != null) {
			sb.append(" order by g.");
			sb
					.append(FactDataDAO.SortOrder
							.getStringName(orderDescriptor));
			sb.append(" ");
			sb.append(ascDescFlag.toLowerCase());
		}
		// Logs the full HQL at info on every call.
		logger.info("QRY STR =" + sb.toString());
		Query qry = session.createQuery(sb.toString());
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				qry.setParameterList(param, resultParamMap.get(param));
			}
		}

		qry.setParameter("sessionid", sessionId);

		if (startIndex > -1 && batchSize > -1) {
			qry.setFirstResult((int) startIndex * (int) batchSize);
			qry.setMaxResults((int) batchSize + 1);
		}

		List<Object[]> staffingWRSessionViewList = qry.list();
		Set<StaffingWageRateSessionView> merger = new HashSet<StaffingWageRateSessionView>();
		for (Object[] objects : staffingWRSessionViewList) {

			StaffingWageRateSessionView swrsv = (StaffingWageRateSessionView) objects[0];
			// Only the second element of each row is evicted, from the caller's session.
			session.evict(objects[1]);
			merger.add(swrsv);

		}
		return new ArrayList<StaffingWageRateSessionView>(merger);
	}

	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMapFromStaffWRDataItem(
			StaffingWageRateDataItem obj) {
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> deptList = new ArrayList<DimensionInterface>();
		List<DimensionInterface> jcList = new ArrayList<DimensionInterface>();
		entityList.add(obj.getEntity());
		deptList.add(obj.getDepartment());
		jcList.add(obj.getJobCode());

		return buildDimsMap(entityList, deptList, jcList);
	}

	/**
	 * The lists are stored as given, not copied.
	 */
	private Map<DimensionsEnum, List<DimensionInterface>> buildDimsMap(
			List<DimensionInterface> entityList,
			List<DimensionInterface> depList, List<DimensionInterface> jcList) {
		Map<DimensionsEnum, List<DimensionInterface>> dimsMap = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		dimsMap.put(DimensionsEnum.ENTITY, entityList);
		dimsMap.put(DimensionsEnum.DEPARTMENT, depList);
		dimsMap.put(DimensionsEnum.JOB_CODE, jcList);
		return dimsMap;

	}

	/**
	 * Builds a view row holding only a temp item, stamps the session id on the item and its
	 * values, then saves the view before the item under the temp entity name.
	 */
	private void insertNewStaffWRDataItemIntoTemp(StaffingWageRateDataItem obj,
			String sessionId, Session hSession) {
		// insert new into session view table

		StaffingWageRateSessionView newGlSV = new StaffingWageRateSessionView();
		newGlSV.setEntity(obj.getEntity());
		newGlSV.setDepartmentCode(obj.getDepartment());
		newGlSV.setJobCode(obj.getJobCode());
		// The financial set must be a PersistentBudget, or this cast fails.
		newGlSV.setBudget((PersistentBudget) obj.getFinancialSet());
		newGlSV.setTempDataItem(obj);
		newGlSV.setPermDataItem(null);
		newGlSV.setSessionId(sessionId);
		newGlSV.setIsDeleted(false);

		addSessionIdToParentStaffWRDataItem(sessionId, obj);

		hSession.save(newGlSV);
		hSession.save("StaffingWageRateDataItemTemp", obj);
	}

	/**
	 * The item's current lockVersion is copied into tempLockVersion when it enters the session.
	 */
	private void addSessionIdToParentStaffWRDataItem(String sessionId,
			StaffingWageRateDataItem swrdi) {
		swrdi.setSessionId(sessionId);
		swrdi.setTempLockVersion(swrdi.getLockVersion());
		addSIDToChildStaffWRValues(swrdi, sessionId);
	}

	/**
	 * The item's value list must be non-null, since the loop iterates it directly.
	 */
	private void addSIDToChildStaffWRValues(StaffingWageRateDataItem swrdi,
			String sessionId) {
		List<StaffingWageRateDataItemValue> swrdiv = swrdi
				.getStaffingWageRateDataItemValue();
		for (StaffingWageRateDataItemValue staffWRDataItemValue : swrdiv) {
			staffWRDataItemValue.setSessionId(sessionId);
			staffWRDataItemValue.setTempLockVersion(staffWRDataItemValue
					.getLockVersion());
		}
	}

	/**
	 * The item is evicted from both sessions so it can be saved again as a new temp entity, its
	 * values in a list of their own rather than the permanent item's collection. Each value is
	 * locked onto the template's session after saving.
	 */
	private void insertExistingPermStaffWRDataItemIntoTemp(
			StaffingWageRateDataItem obj, String sessionId, Session hSession,
			StaffingWageRateSessionView staffWRSV) {
		// The session id is stamped before the save so the temp rows carry it.
		addSessionIdToParentStaffWRDataItem(sessionId, obj);
		this.evict(obj);
		hSession.evict(obj);
		obj.setStaffingWageRateDataItemValue(new ArrayList<StaffingWageRateDataItemValue>(obj.getStaffingWageRateDataItemValue()));
		hSession.save("StaffingWageRateDataItemTemp", obj);

		staffWRSV.setTempDataItem(obj);

		// Links the view row to the new temp item so later reads and commitChanges treat the
		// coordinate as edited.
		hSession.update(staffWRSV);
		if (obj.getStaffingWageRateDataItemValue() != null) {
			for (StaffingWageRateDataItemValue staffWRDataItemValue : obj
					.getStaffingWageRateDataItemValue()) {
				hSession.evict(staffWRDataItemValue);
				hSession.save("StaffingWageRateDataItemValueTemp",
						staffWRDataItemValue);
				this.getSession().lock("StaffingWageRateDataItemValueTemp",
						staffWRDataItemValue, LockMode.NONE);
			}
		}

	}

	/**
	 * The first two deletes find their permanent rows through view rows marked 'T', so those view
	 * rows are removed last.
	 */
	private void deleteFromPerm(Session session, String sessionId) {

		// delete wage rate data item values from permanent
		SQLQuery delGLValQry = session
				.createSQLQuery(getGlobalDelStaffWRValsSQL());
		delGLValQry.setString("session_id", sessionId);
		delGLValQry.executeUpdate();

		// delete wage rate data items from permanent
		SQLQuery delGLQry = session
				.createSQLQuery(getGlobalDelStaffWRSQL());
		delGLQry.setString("session_id", sessionId);
		delGLQry.executeUpdate();

		// delete from staff_wagerate_session_view where deleted 'T'
		SQLQuery delSVQry = session
				.createSQLQuery(getGlobalDelFromSessionViewSQL());
		delSVQry.setString("session_id", sessionId);
		delSVQry.executeUpdate();

	}

	/**
	 * Items are inserted before their values; both statements pick view rows with a temp id and no
	 * permanent id, which is why this runs before the swap fills in permanent ids.
	 */
	private void insertIntoPerm(Session session, String sessionId) {
		SQLQuery insGLQry = session
				.createSQLQuery(getGlobalInsStaffWRSQL());
		insGLQry.setString("session_id", sessionId);
		insGLQry.executeUpdate();

		SQLQuery insGLValQry = session
				.createSQLQuery(getGlobalInsStaffWRValSQL());
		insGLValQry.setString("session_id", sessionId);
		insGLValQry.executeUpdate();

	}

	private String getGlobalDelStaffWRValsSQL() {
		StringBuffer sb = new StringBuffer();

		sb
				.append("delete from bp_staff_wagerate_data_item_value where staff_wage_rate_data_item_id in( select perm_swrdi_id from staff_wagerate_session_view where session_id = :session_id and is_deleted= 'T' ) ");

		return sb.toString();
	}

	private String getGlobalDelFromSessionViewSQL() {
		StringBuffer sb = new StringBuffer();

		sb
				.append("delete from staff_wagerate_session_view where session_id = :session_id and is_deleted= 'T'");

		return sb.toString();
	}

	private String getGlobalDelStaffWRSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append(" delete BP_STAFFING_WAGERATE_DATA_ITEM ");
		sb.append(" where ");
		sb.append(" objectid in  ");
		sb
				.append(" \t\t\t( select perm_swrdi_id from staff_wagerate_session_view where is_deleted = 'T' and session_id = :session_id ) ");

		return sb.toString();
	}

	private String getGlobalInsStaffWRSQL() {
		StringBuffer sb = new StringBuffer();

		sb.append(" insert into BP_STAFFING_WAGERATE_DATA_ITEM ");
		sb.append(" ( ");
		sb.append(" \tobjectid, ");
		sb.append(" \tjob_code_id, ");
		sb.append(" \tentity_id, ");
		sb.append(" \tdepartment_id, ");
		sb.append(" \tdata_set_id, ");
		sb.append(" \tlockversion ");
		sb.append(" ) ");
		sb.append(" select ");
		sb.append(" \tobjectid, ");
		sb.append(" \tjob_code_id, ");
		sb.append(" \tentity_id, ");
		sb.append(" \tdepartment_id, ");
		sb.append(" \tfinancial_set_id, ");
		// New permanent items start at lockversion 0 and keep their temp objectid as their
		// permanent id.
		sb.append(" \t'0' ");
		sb.append(" from ");
		sb.append(" \tstaffing_wr_data_item_svtmp ");
		sb.append(" where ");
		sb
				.append("   objectid in ( select temp_swrdi_id from staff_wagerate_session_view where is_deleted = 'F' and perm_swrdi_id is null and temp_swrdi_id is not null and session_id = :session_id) ");
		return sb.toString();

	}

	private String getGlobalInsStaffWRValSQL() {
		StringBuffer sb = new StringBuffer();

		// Values keep their temp objectid and their parent column takes the temp item id, which
		// matches because the new permanent item reused that same id.
		sb.append(" insert into BP_STAFF_WAGERATE_DATA_ITEM_VALUE (staff_wage_rate_data_item_id, period_value, wage_rate, lockversion, objectid) ");
		sb.append(" ( ");
		sb.append(" SELECT  ");
		sb.append("   staffing_wr_data_item_svtmp_id, ");
		sb.append("   period_value, ");
		sb.append("   wage_rate, ");
		sb.append("   '0', objectid ");
		sb.append(" FROM  ");
		sb.append("   staff_wr_data_item_value_svtmp ");
		sb.append(" WHERE  ");
		sb
				.append("   staffing_wr_data_item_svtmp_id in ( select temp_swrdi_id from staff_wagerate_session_view where is_deleted = 'F' and perm_swrdi_id is null and temp_swrdi_id is not null and session_id = :session_id) ");
		sb.append(" ) ");
		

		return sb.toString();

	}

	/**
	 * Values are updated before items, and each step checks its own row count.
	 */
	private void updatePerm(Session session, String sessionId)
			throws AllianceServerSidePagingException {
		updateGLVals(session, sessionId);
		updateGLDataItem(session, sessionId);
	}

	/**
	 * Compares the temp value rows of edited existing items with the permanent rows the update
	 * touches. With twelve temp and twelve permanent periods the counts match; a thirteenth temp
	 * period missing from permanent gives 13 against 12 and the commit fails.
	 */
	private void updateGLVals(Session session, String sessionId)
	throws AllianceServerSidePagingException {
		
		//get the number  records to be updated
		SQLQuery globalUpdteGLValsCnt = session
		.createSQLQuery(getGlobalUpdateCntForGLDataItemValsSQL());
		globalUpdteGLValsCnt.setString("session_id", sessionId);
		BigDecimal ctGLvals = (BigDecimal) globalUpdteGLValsCnt
		.uniqueResult();
		
		//exec setbased update
		SQLQuery globalUpdteGLVals = session
		.createSQLQuery(getGlobalUpdateGLDataItemValsSQL());
		globalUpdteGLVals.setString("session_id", sessionId);
		int numGLvalsUpdated = globalUpdteGLVals.executeUpdate();
		
		checkForEquality(ctGLvals, numGLvalsUpdated);
		
	}

	private String getGlobalUpdateGLDataItemValsSQL() {
		StringBuffer sb = new StringBuffer();
		// Each permanent value takes the wage rate of the temp value with the same period, found
		// through the view row linking the temp item to this permanent item.
		sb.append(" update BP_STAFF_WAGERATE_DATA_ITEM_VALUE perm set wage_rate = ");
		sb.append(" ( select temp.wage_rate from STAFF_WR_DATA_ITEM_VALUE_SVTMP temp, STAFF_WAGERATE_SESSION_VIEW sv ");
		sb.append("   where temp.STAFFING_WR_DATA_ITEM_SVTMP_ID = sv.temp_swrdi_id and sv.perm_swrdi_id = perm.staff_wage_rate_data_item_id ");
		sb.append("   and temp.period_value = perm.period_value and sv.session_id = :session_id ) ");
		sb.append("where perm.staff_wage_rate_data_item_id in (select perm_swrdi_id from STAFF_WAGERATE_SESSION_VIEW where perm_swrdi_id is not null and temp_swrdi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		return sb.toString();
	}

	private String getGlobalUpdateCntForGLDataItemValsSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select ");
		sb.append("  count(temp.OBJECTID) ");
		sb.append("from ");
		sb.append("  STAFF_WR_DATA_ITEM_VALUE_SVTMP temp ");
		sb.append("where ");
		sb
				.append("  temp.STAFFING_WR_DATA_ITEM_SVTMP_ID in (select temp_swrdi_id from STAFF_WAGERATE_SESSION_VIEW where perm_swrdi_id is not null and temp_swrdi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		
		return sb.toString();
	}

	/**
	 * Only permanent items whose lockversion still equals their temp copy's are incremented. If
	 * three edited items are counted but one permanent row's version has moved on, two rows
	 * change, the counts differ and the whole commit rolls back.
	 */
	private void updateGLDataItem(Session session, String sessionId)
	throws AllianceServerSidePagingException {
		//get the number  records to be updated
		SQLQuery globalUpdateGLDataItemCnt = session
		.createSQLQuery(getGlobalUpdateGLDataItemCntSQL());
		globalUpdateGLDataItemCnt.setString("session_id", sessionId);
		
		BigDecimal cmtGLDI = (BigDecimal) globalUpdateGLDataItemCnt
		.uniqueResult();
		
		//exec the bulk update
		SQLQuery globalUpdateGLDataItem = session
		.createSQLQuery(getGlobalUpdateGLDataItemSQL());
		globalUpdateGLDataItem.setString("session_id", sessionId);
		int numGLDIUpdated = globalUpdateGLDataItem.executeUpdate();
		
		checkForEquality(cmtGLDI, numGLDIUpdated);
		
	}

	private String getGlobalUpdateGLDataItemSQL() {
		
		StringBuffer sb = new StringBuffer();
		sb.append(" update BP_STAFFING_WAGERATE_DATA_ITEM perm ");
		sb.append(" set lockversion = lockversion + 1 where exists ( ");
		sb.append(" select  ");
		// EXISTS only checks that a row is found, so the selected expression has no effect.
		sb.append("   temp.lockversion + 1 ");
		sb.append(" from ");
		sb.append("   STAFFING_WR_DATA_ITEM_SVTMP temp ");
		sb.append(" where ");
		sb
					.append("   temp.OBJECTID in (select temp_swrdi_id from STAFF_WAGERATE_SESSION_VIEW where perm_swrdi_id is not null and temp_swrdi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		sb.append(" and perm.entity_id = temp.ENTITY_ID ");
		sb.append(" and perm.department_id = temp.DEPARTMENT_ID ");
		sb.append(" and perm.job_code_id = temp.job_code_id ");
		sb.append(" and perm.data_set_id = temp.financial_set_id ");
		sb.append(" and temp.LOCKVERSION = perm.LOCKVERSION ) ");
		
		return sb.toString();
	}

	private String getGlobalUpdateGLDataItemCntSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append(" select ");
		sb.append("  count(temp.OBJECTID) ");
		sb.append(" from ");
		sb.append("   STAFFING_WR_DATA_ITEM_SVTMP temp ");
		sb.append(" where ");
		sb.append("   temp.OBJECTID in (select temp_swrdi_id from STAFF_WAGERATE_SESSION_VIEW where perm_swrdi_id is not null and temp_swrdi_id is not null and is_deleted = 'F' and session_id = :session_id ) ");
		
		return sb.toString();
	}

	/**
	 * The count arrives as BigDecimal from uniqueResult and is compared as an int.
	 */
	private void checkForEquality(BigDecimal count, int numberUpdated) throws AllianceServerSidePagingException{
		
		if(numberUpdated != count.intValue()){
			throw new AllianceServerSidePagingException();
		}
		
	}

	/**
	 * Delegates to the superclass; saveOrUpdate and insertExistingPermStaffWRDataItemIntoTemp call
	 * it through this.
	 */
	public void evict(StaffingWageRateDataItem obj) {
		super.evict(obj);

	}

	public void evict(List<StaffingWageRateDataItem> tList) {
		super.evict(tList);

	}

}

/*
 * Reads and aggregates reimbursement line items and their monthly values over four coordinates
 * (entity, service line, insurance plan group, practitioner group), scoped by financial set. Line
 * items are read by HQL with their forecast and spread methods fetched, values are read per
 * financial set and merged into the items through a four-level map, and charge and encounter
 * reference series are then attached by coordinate key through JDBC queries. Other methods compute
 * per-coordinate ratios from native SQL joins, count and page distinct coordinates, and call a
 * stored procedure that rolls values up for reporting. Dimension filters become IN clauses whose
 * id lists are bound afterwards from a parameter map the caller owns. The union queries tell
 * monthly detail rows from per-coordinate total rows by a literal row_type column.
 */
package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.ForecastEntryView;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.NullExpenseView;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ReimbursementDataItemDAO;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItem;
import com.renmevel.budget.serviceline.domain.ReimbursementDataItemValue;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractPercentage;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.MoneyPerStatistic;
import com.renmevel.numerics.MoneyQuantity;
import com.renmevel.numerics.Percentage;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Binds the generic service-line DAO to ReimbursementDataItem and ReimbursementDataItemValue. Its
 * own fields are only static query fragments; each query method builds its text, parameter map and
 * result containers locally. Sessions come from the inherited Hibernate support: the current
 * session, a template callback, or a fresh session from getNewSession that the method closes
 * itself.
 */
public class ReimbursementDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ReimbursementDataItem,
		ReimbursementDataItemValue> implements ReimbursementDataItemDAO {
	

	@Override
	protected DimensionsEnum[] getCoordinateDimensionsEnumArray() {
		return DIM_ENUM_ARRAY;
	}
	
	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.MONEY_PER_STATISTIC;
	}

	@Override
	public List<LightWeightDataItem> getRefChargeData(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		// getSplitList breaks the combinations into sub-lists; fetchReferenceByCoordinate issues
		// one query per sub-list.
		List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);
		FinancialSet fs = finSetList.get(0);
		Map<String, LightWeightDataItem> retMap = fetchReferenceByCoordinate(splitList, fs.getStartPeriodValue(), fs.getEndPeriodValue(), ReimbursementDataItemHibernateDAOImpl.SEL_CHG_YR, 
				ReimbursementDataItemHibernateDAOImpl.SEL_CHG_MO, false, true);
		if (null != retMap && !retMap.isEmpty()) { return new ArrayList<LightWeightDataItem>(retMap.values());
		} else {
			return new ArrayList<LightWeightDataItem>();
		}
	}
	
	

	@Override
	public Map<String, AbstractPercentage> calculatePercentOfCharges(List<DimensionInterface[]> dimensionCombinations, FinancialSet srcFinSet, Date startMonth, Date endMonth) {

		Map<String, AbstractPercentage> retMap = new HashMap<String, AbstractPercentage>();
		
		DataType dt = srcFinSet.getType();

		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> insPlanGroupSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> pracGroupSet = new HashSet<DimensionInterface>();

		// The sets collapse repeated values, so 10 combinations over 2 entities give a 2-element
		// entitySet.
		convertFromDimCombos(dimensionCombinations, entitySet, serviceSet, insPlanGroupSet, pracGroupSet);

		// executeFind runs the callback in a Hibernate session and returns its List; each row is
		// an Object[] holding the six selected columns in select order.
		List<Object[]> queryResults = this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sb = new StringBuffer();
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				// Reimbursement rows are joined to the volume/revenue view on all four dimensions
				// plus data type and period. Only reimbursement periods are bounded by the date
				// range, and the period match bounds the view's rows to the same months.
				sb.append(" select sev.entity_id, sev.service_id, sev.insurance_plan_group_id, sev.practitioner_group_id, ");

				// Both sums are taken over joined pairs, so a reimbursement row with no view row
				// for the same coordinate, data type and month drops out of both totals.
				sb.append(" sum(sev.reimbursement_amount), sum(srv.charges) from svc_line_reimb_item_value sev, svc_line_vol_rev_v srv ");

				sb.append(" where sev.entity_id = srv.entity_id");
				sb.append(" and   sev.period_value = srv.period_value ");
				sb.append(" and   sev.data_type_id = srv.data_type_id ");
				sb.append(" and   sev.service_id = srv.service_id ");
				sb.append(" and   sev.insurance_plan_group_id = srv.insurance_plan_group_id ");
				sb.append(" and   sev.practitioner_group_id = srv.practitioner_group_id  ");
					
				// The data type is bound once from srcFinSet; the join carries it to srv through
				// the data_type_id equality.
				sb.append(" and   sev.data_type_id = :data_type_id ");

								
				// When isFilterable rejects a set, no restriction is added for that column and the
				// query covers every value of it. splitBigInStatement returns the clause text and
				// records the id lists in resultParamMap under the parameter names it used; those
				// are bound by name after the query is created.
				if (isFilterable(entitySet)) {
					sb.append(" and  ");
					inStatement = " sev.entity_id IN  (:entity_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entitySet), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(serviceSet)) {
					sb.append(" and  ");
					inStatement = " sev.service_id in (:service_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(serviceSet), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(insPlanGroupSet)) {
					sb.append(" and  ");
					inStatement = " sev.insurance_plan_group_id in (:insurance_plan_group_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(insPlanGroupSet), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(pracGroupSet)) {
					sb.append(" and  ");
					inStatement = " sev.practitioner_group_id in (:practitioner_group_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(pracGroupSet), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				// BETWEEN includes both month bounds. Grouping by the four id columns yields one
				// row per coordinate summed over all months in range.
				sb.append(" and   sev.period_value between :startMonth and :endMonth ");
				sb.append(" group by sev.entity_id, sev.service_id, sev.insurance_plan_group_id, sev.practitioner_group_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				query.setDate("startMonth", startMonth);
				query.setDate("endMonth", endMonth);
				query.setLong("data_type_id", dt.getObjectId());
				// The IN-list names are whatever splitBigInStatement recorded, so they are bound
				// by iterating the map rather than by fixed names.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				return query.list();
			}

		});
		
		// factMap is keyed by a List of the four dimension objects in entity, service, insurance
		// plan, practitioner order. List equality compares element by element, so a lookup hits
		// only for a list with equal objects in the same order.
		Map<List<DimensionInterface>, BigDecimal[]> factMap = new HashMap<List<DimensionInterface>, BigDecimal[]>();
		for (Object[] obj : queryResults) {
			// Native numeric columns arrive as BigDecimal; ids are narrowed to long and resolved
			// to objects, the entity through LongSessionUtil and the other three through
			// GlobalDimensionManager.
			Long entityId = (((BigDecimal) obj[0]).longValue());
			Long serviceId = (((BigDecimal) obj[1]).longValue());
			Long insurancePlanGroupId = (((BigDecimal) obj[2]).longValue());
			Long practitionerGroupId = (((BigDecimal) obj[3]).longValue());
			BigDecimal reimbursementAmount = (BigDecimal) obj[4];
			BigDecimal chargesAmount = (BigDecimal) obj[5];

			List<DimensionInterface> dis = new ArrayList<DimensionInterface>();
			dis.add((DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY));
			dis.add(GlobalDimensionManager.loadById(serviceId, ServiceLine.class));
			dis.add(GlobalDimensionManager.loadById(insurancePlanGroupId, InsurancePlanCodeGroup.class));
			dis.add(GlobalDimensionManager.loadById(practitionerGroupId, PractitionerCodeGroup.class));

			// facts[0] holds the reimbursement sum and facts[1] the charges sum; either is null
			// when every summed value was null, since SQL SUM skips nulls.
			BigDecimal[] facts = new BigDecimal[2];
			facts[0] = reimbursementAmount;
			facts[1] = chargesAmount;

			factMap.put(dis, facts);
		}

		// Each combination is copied into a List in its own element order, so its elements must be
		// entity, service, insurance plan and practitioner in that order to equal a factMap key.
		for (DimensionInterface[] disi : dimensionCombinations) {
			List<DimensionInterface> ldis = new ArrayList<DimensionInterface>();
			for (DimensionInterface di : disi) {
				ldis.add(di);
			}
			
			// The returned map is keyed by the string from sortForStringIdKey over DIM_ENUM_ARRAY,
			// not by the List used for factMap.
			String stringIdKey = DimensionUtil.sortForStringIdKey(disi, DIM_ENUM_ARRAY);

			if (factMap.get(ldis) != null) {
				// Example: sums of 600 reimbursement and 1000 charges become 2-decimal
				// MoneyQuantity values and are combined by charges.percentOf(reimbursement); a sum
				// of 0 on either side takes the null-percentage branch instead.
				Double chargeAmount = (factMap.get(ldis)[1] == null ? null : factMap.get(ldis)[1].doubleValue());
				AbstractQuantity charges = MoneyQuantity.create(chargeAmount, 2);

				Double reimbAmount = (factMap.get(ldis)[0] == null ? null : factMap.get(ldis)[0].doubleValue());
				AbstractQuantity reimbursement = MoneyQuantity.create(reimbAmount, 2);

				if (charges.isZero() || reimbursement.isZero()) {
					retMap.put(stringIdKey, Percentage.create((Double)null, 8));
				} else {
					AbstractPercentage percentOfCharges = charges.percentOf(reimbursement);
					retMap.put(stringIdKey, percentOfCharges);
				}
			} else {
				retMap.put(stringIdKey, Percentage.create((Double)null, 8));
			}

		}

		return retMap;
	}
	
	
	/**
	 * Fills the four caller-owned sets from each combination, reading the value at the index each
	 * dimension has in DIM_ENUM_ARRAY. Each combination needs an element at all four positions,
	 * and all four enums must be in the array, since indexOf returns -1 for an absent one and the
	 * array access then throws. Sets are only added to, so callers pass fresh ones.
	 */
	protected void convertFromDimCombos(List<DimensionInterface[]> dimensionCombinations, Set<DimensionInterface> entitySet,
			Set<DimensionInterface> serviceSet, Set<DimensionInterface> insPlanGroupSet, Set<DimensionInterface> pracGroupSet) {

		List<DimensionsEnum> denumsList = Arrays.asList(DIM_ENUM_ARRAY);		

		for (DimensionInterface[] dimensionCombination : dimensionCombinations) {


			DimensionInterface entity = dimensionCombination[denumsList.indexOf(DimensionsEnum.ENTITY)];
			entitySet.add(entity);
			
			DimensionInterface service = dimensionCombination[denumsList.indexOf(DimensionsEnum.SERVICE_LINE)];
			serviceSet.add(service);

			DimensionInterface insPlanGrp = dimensionCombination[denumsList.indexOf(DimensionsEnum.INSURANCE_PLAN_V4)];
			insPlanGroupSet.add(insPlanGrp);
			
			DimensionInterface pracGrp = dimensionCombination[denumsList.indexOf(DimensionsEnum.PRACTITIONER_V4)];
			pracGroupSet.add(pracGrp);
		}
			
	}
	
	@Override
	public Map<String, AbstractRate> calculateRatePerEncounter(final List<DimensionInterface[]> dimensionCombinations, FinancialSet srcFinSet, final Date startMonth, final Date endMonth) {
		
		Map<String, AbstractRate> retMap = new HashMap<String, AbstractRate>();
		final DataType dt = srcFinSet.getType();
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> insPlanGroupSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> pracGroupSet = new HashSet<DimensionInterface>();
		
		convertFromDimCombos(dimensionCombinations, entitySet, serviceSet, insPlanGroupSet, pracGroupSet);
		final Set<DimensionInterface> entitySetFinal = entitySet;
		final Set<DimensionInterface> serviceSetFinal = serviceSet;
		final Set<DimensionInterface> insPlanGroupSetFinal = insPlanGroupSet;
		final Set<DimensionInterface> pracGroupSetFinal = pracGroupSet;
		
		
		List<Object[]> queryResults = this.getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				StringBuffer sb = new StringBuffer();
				String inStatement = null;
				String resultHql = null;
				Map<String, List> resultParamMap = new HashMap<String, List>();

				sb.append(" select sev.entity_id, sev.service_id, sev.insurance_plan_group_id, sev.practitioner_group_id, ");

				// Encounter counts are joined to reimbursement rows on all four dimensions plus
				// data type and period. Both sums are therefore taken over the joined rows, not over each
				// table on its own.
				sb.append(" sum(sev.encounter_count), sum(srv.reimbursement_amount) from svc_line_enc_item_value sev, svc_line_reimb_item_value srv ");

				sb.append(" where sev.entity_id = srv.entity_id");
				sb.append(" and   sev.period_value = srv.period_value ");
				sb.append(" and   sev.data_type_id = srv.data_type_id ");
				sb.append(" and   sev.service_id = srv.service_id ");
				sb.append(" and   sev.insurance_plan_group_id = srv.insurance_plan_group_id ");
				sb.append(" and   sev.practitioner_group_id = srv.practitioner_group_id  ");
					
				sb.append(" and   sev.data_type_id = :data_type_id ");


				if (isFilterable(entitySetFinal)) {
					sb.append(" and  ");
					inStatement = " sev.entity_id IN  (:entity_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entitySetFinal), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(serviceSetFinal)) {
					sb.append(" and  ");
					inStatement = " sev.service_id in (:service_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(serviceSetFinal), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(insPlanGroupSetFinal)) {
					sb.append(" and  ");
					inStatement = " sev.insurance_plan_group_id in (:insurance_plan_group_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(insPlanGroupSetFinal), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				if (isFilterable(pracGroupSetFinal)) {
					sb.append(" and  ");
					inStatement = " sev.practitioner_group_id in (:practitioner_group_ids) ";
					resultHql = HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(pracGroupSetFinal), inStatement,
							resultParamMap);
					sb.append(resultHql);
				}

				// Only sev.period_value is bounded, but the join equality on period_value limits
				// the reimbursement rows to the same months.
				sb.append(" and   sev.period_value between :startMonth and :endMonth ");
				sb.append(" group by sev.entity_id, sev.service_id, sev.insurance_plan_group_id, sev.practitioner_group_id ");

				SQLQuery query = session.createSQLQuery(sb.toString());
				query.setDate("startMonth", startMonth);
				query.setDate("endMonth", endMonth);
				query.setLong("data_type_id", dt.getObjectId());
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}
				
				
				return query.list();
			}

		});

		
		// Here facts[0] is the encounter sum and facts[1] the reimbursement sum, following this
		// query's select order, which is the reverse of the slot use in calculatePercentOfCharges.
		Map<List<DimensionInterface>, BigDecimal[]> factMap = new HashMap<List<DimensionInterface>, BigDecimal[]>();
		for (Object[] obj : queryResults) {
			Long entityId = (((BigDecimal)obj[0]).longValue());
			Long serviceId = (((BigDecimal)obj[1]).longValue());
			Long insurancePlanGroupId = (((BigDecimal)obj[2]).longValue());
			Long practitionerGroupId = (((BigDecimal)obj[3]).longValue());
			BigDecimal encounterCount = (BigDecimal)obj[4];
			BigDecimal reimbursementAmount = (BigDecimal)obj[5];
			
			List<DimensionInterface> dis = new ArrayList<DimensionInterface>();
			dis.add((DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(entityId, DimensionsEnum.ENTITY));
			dis.add(GlobalDimensionManager.loadById(serviceId, ServiceLine.class));
			dis.add(GlobalDimensionManager.loadById(insurancePlanGroupId, InsurancePlanCodeGroup.class));
			dis.add(GlobalDimensionManager.loadById(practitionerGroupId, PractitionerCodeGroup.class));
			BigDecimal[] facts = new BigDecimal[2];
			facts[0] = encounterCount;
			facts[1] = reimbursementAmount;
			factMap.put(dis, facts);
		}
		
		for (DimensionInterface[] disi : dimensionCombinations) {
			List<DimensionInterface> ldis = new ArrayList<DimensionInterface>();
			for (DimensionInterface di : disi) {
				ldis.add(di);
			}
			
			String stringIdKey = DimensionUtil.sortForStringIdKey(disi, DIM_ENUM_ARRAY);
			
			if (factMap.get(ldis) != null) {
	
				// The reimbursement sum becomes a 2-decimal money quantity and the encounter sum a
				// statistic quantity at the precision SpreadPrecision reports.
				// MoneyPerStatistic.create(1d, 6).valueOf derives the rate from the two, and the
				// rate is stored under the sorted string key.
				Double reimbAmount = (factMap.get(ldis)[1] == null ? null : factMap.get(ldis)[1].doubleValue());
				AbstractQuantity reimbursement = MoneyQuantity.create(reimbAmount, 2);
				AbstractQuantity encounterCount = StatisticQuantity.create(factMap.get(ldis)[0],
						SpreadPrecision.instance().getStatisticPrecision());
				AbstractRate ratePerEnc = MoneyPerStatistic.create(1d, 6)
						.valueOf(reimbursement, encounterCount);
				retMap.put(stringIdKey, ratePerEnc);
			}

	
		}

		return retMap;
	}

	@Override
	public Class<ReimbursementDataItem> getLineItemClass() {
		return ReimbursementDataItem.class;
	}	
	
	/**
	 * Full read: line items for the filters with values assembled and reference series attached,
	 * as both flags are true. Insurance plan and practitioner lists come from dimsMap, entities
	 * and service lines from the explicit parameters; the raw cast lets the service list pass as
	 * ServiceLine without checking its elements.
	 */
	@Override
	public List<ReimbursementDataItem> getLineItems(List<FinancialSet> financialSets, List<Entity> entities,
			List<DimensionInterface> serviceList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
		List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
		return getDataFromParameters(financialSets, entities,
				(List<ServiceLine>) (List)serviceList, ipList, praList,  timeIncrement, true, true);
	}
	
	/**
	 * Same read as getLineItems with both flags false, so items come back without values or
	 * reference series; the item query, its synchronization and the forecast spread
	 * pre-initialization still run.
	 */
	@Override
	public List<ReimbursementDataItem> getLineItemsWithoutValues(List<FinancialSet> financialSets,
			List<Entity> entities, List<DimensionInterface> serviceList, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement) {
		List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
		return getDataFromParameters(financialSets, entities,
				(List<ServiceLine>) (List)serviceList, ipList, praList,  timeIncrement, false, false);
	}
	
	


	/**
	 * Reads one page of line items with reference series attached. A null ascDescFlag defaults to
	 * ascending, and OrderBy.getOrderBy turns the flag into the string the queries append. Service
	 * lines are expanded to their leaves before filtering, while entities, insurance plans and
	 * practitioners come from dimsMap through getDimensionListFromMap.
	 */
	@Override
	public List<ReimbursementDataItem> getPagedLineItems(List<FinancialSet> financialSets,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
			MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
		if(ascDescFlag == null){
			ascDescFlag = FactDataDAO.OrderBy.ASC;
		}
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
				DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)), ServiceLine.class);
		return getPagedDataFromParameters(financialSets, (List<Entity>)(List)
				getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY), serviceLines, 
				(List<InsurancePlanCodeGroup>)(List) getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4), 
				(List<PractitionerCodeGroup>)(List) getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4), 
				startIndex, batchSize, orderDescriptor, FactDataDAO.OrderBy.getOrderBy(ascDescFlag),  timeIncrement, true);
	}
	
	
	/**
	 * Pages line items first, then reads values for a window derived from the same startIndex and
	 * batchSize and merges them into the page. The value order is derived from the item order so
	 * both windows advance through rows in step. Returns a new empty list when isNullable rejects
	 * the inputs or the page is empty.
	 */
	private List<ReimbursementDataItem> getPagedDataFromParameters(List<FinancialSet> financialSets,
			List<Entity> entities, List<ServiceLine> serviceLines,
			List<InsurancePlanCodeGroup> orgIpGroups, List<PractitionerCodeGroup> orgPraGroups, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, 
			MeasureUnit timeincrement, boolean assembleReferenceItems) {

		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return new ArrayList<ReimbursementDataItem>();
		}

		// Insurance plan and practitioner filters are reduced to their last groups once here and
		// the reduced lists go to both the item and value queries, so both filter on the same
		// group ids.
		List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil
				.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups), InsurancePlanCodeGroup.class);
		List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil
				.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);
		// Paging applies to the line items here. The value queries below use a start index and a
		// batch size both scaled by the time increment.
		List<ReimbursementDataItem> itemList = getPagedParameterData(financialSets, entities, serviceLines, ipGroups,
				 praGroups, startIndex, batchSize, orderDescriptor, ascDescFlag, timeincrement);
		
		log.info("param results  Size is " + itemList.size());
		
		// An empty page returns a new empty list, and no value or reference query runs.
		if(itemList == null || itemList.isEmpty()){
			return new ArrayList<ReimbursementDataItem>();	
		}
		
		/**Use an array to keep the filtered dim-ids, also use it as parameter to limit results,
		 * by dim-id.
		 */
		List<DimensionInterface[]> filteredDims = new ArrayList<DimensionInterface[]>();
		// generateDimKeyItemMap keys each item by its coordinate including data type
		// (DIM_ENUM_ARRAY_DT) and fills filteredDims with those coordinates;
		// mergeReferenceDataItems later queries by filteredDims and finds items through
		// keyItemMap.
		Map<String, ReimbursementDataItem> keyItemMap = generateDimKeyItemMap(itemList, ReimbursementDataItemDAO.DIM_ENUM_ARRAY_DT, filteredDims);
		Set<ReimbursementDataItemValue> gldivs = new LinkedHashSet<ReimbursementDataItemValue>();
		FactDataDAO.SortOrder valueOrder = orderDescriptor;
		// Value rows carry a data type id, not a budget id (the value query filters g.dataTypeId,
		// the item query g.budgetId), so a sort by financial set becomes a sort by data type for
		// the values.
		if (orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET) {
			valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
		}
		// Values are read once per financial set, with a month-based time selection over that
		// set's period and its data type alone. Null sets are skipped. The LinkedHashSet keeps a
		// value returned twice only once, in first-seen order.
		for(FinancialSet fs: financialSets){
			if(fs == null){
				continue;
			}
			List<DataType> dataTypes = new ArrayList<DataType>();
			DataType dt = fs.getType();
			AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH, fs.getStartPeriodValue(), fs.getEndPeriodValue());
			dataTypes.add(dt);
			List<ReimbursementDataItemValue> glValues = getPagedDataForReports(dataTypes, entities, serviceLines,
					ipGroups, praGroups, ats, startIndex, batchSize, valueOrder, ascDescFlag, timeincrement);
			gldivs.addAll(glValues);
		}
		log.info("Value results  Size is " + gldivs.size());
		
		// Values are indexed by entity, service, insurance plan, practitioner and then data type,
		// and assembleValuesIntoParamsFor4Dims attaches each list to its matching item.
		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ReimbursementDataItemValue>>>>>> glMap = generate4DimLevelDataItemValueMap((new ArrayList<ReimbursementDataItemValue>(gldivs)), DIM_ENUM_ARRAY);
		assembleValuesIntoParamsFor4Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
		log.info("param results  Size After Actual Merge is " + itemList.size());
		
		// Reference series use the first financial set's period bounds for every item on the page;
		// the elapsed time is logged in milliseconds.
		if(assembleReferenceItems){
			long startFetchTime = System.currentTimeMillis();
			FinancialSet fs = financialSets.get(0);
			mergeReferenceDataItems(filteredDims, keyItemMap, 
					fs.getStartPeriodValue(), fs.getEndPeriodValue()); 
			long endFetchTime = System.currentTimeMillis();
			long fetchTime = (endFetchTime - startFetchTime);
			log.info(" ------------------------Fetching time For Enc & Chg Reference items--new  "+fetchTime);
		}
		
		return itemList;
		
	}

	
	

	
	
	/**
	 * Converts the SortOrder to its id field name and delegates; a null order stays null, which
	 * means no order clause.
	 */
	private List<ReimbursementDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities, 
			final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> orgIpGroups, List<PractitionerCodeGroup> orgPraGroups, AbsoluteTimeSelection timeSelection, 
			final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {
		String orderDescriptorStr = orderDescriptor == null?null:FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
		return getPagedDataForReports(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups, timeSelection, startIndex,
				batchSize, orderDescriptorStr,ascDescFlag,  timeIncrement);
	}

	
	/**
	 * Reads one window of values for the data types and dimension filters between the time
	 * selection's start and end dates. The window is applied only when startIndex and batchSize
	 * are both 0 or more, so -1 for either reads every matching row. Returns
	 * Collections.EMPTY_LIST when isNullable rejects the inputs, and drops duplicate rows while
	 * keeping query order.
	 */
	private List<ReimbursementDataItemValue> getPagedDataForReports(final List<DataType> dataTypes, final List<Entity> entities, 
			final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> orgIpGroups, List<PractitionerCodeGroup> orgPraGroups, AbsoluteTimeSelection timeSelection, 
			final long startIndex, final long batchSize, final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement) {
		
		final Date startDate = timeSelection.getStartDate();
		final Date endDate = timeSelection.getEndDate();
		
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return Collections.EMPTY_LIST;
		}
		
		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(
				DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups),
				InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil
				.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();
				// hasDefaultOrderBy is false, so the builder adds no order clause and the one
				// appended below is the only ordering.
				StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines,
						ipGroups, praGroups, resultParamMap, false);
				
				// The sort column is appended as text with periodValue as a secondary key. The
				// direction flag follows the first column, as in the item query.
				if (orderDescriptor != null && orderDescriptor.trim().length() > 0) {
					sb.append(" order by g.");
					sb.append(orderDescriptor);
					// ascDescFlag must be non-null whenever an order column is given, since
					// toLowerCase is called on it.
					sb.append(" " + ascDescFlag.toLowerCase());
					sb.append(" , g.periodValue ");
				}
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// startingDate and endingDate appear unconditionally in the value HQL, so they are
				// always bound.
				query.setDate("startingDate", startDate);
				query.setDate("endingDate", endDate);
				if(startIndex > -1 && batchSize > -1) {
					// getValueBatchSize maps both bounds through the time increment before they
					// are narrowed to int.
					query.setFirstResult((int)getValueBatchSize(startIndex, timeIncrement));
					query.setMaxResults((int)getValueBatchSize(batchSize, timeIncrement));
				}
				
				List<ReimbursementDataItemValue> glivs = query.list();
				
				
			 return new ArrayList<ReimbursementDataItemValue>(new LinkedHashSet<ReimbursementDataItemValue>(glivs));
			}
		});
		
	}
	
	private List<ReimbursementDataItem> getPagedParameterData(final List<FinancialSet> financialSets,
			final List<Entity> entities, final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, final long startIndex, final long batchSize, final FactDataDAO.SortOrder orderDescriptor,
			final String ascDescFlag, final MeasureUnit timeIncrement) {
		// Same SortOrder to field-name conversion as the value overload, then delegation.
		String orderDescriptorStr = orderDescriptor == null?null:FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
		return getPagedParameterData(financialSets, entities, serviceLines, ipGroups, praGroups, startIndex,
				batchSize, orderDescriptorStr,ascDescFlag, timeIncrement);

	}
	
	/**
	 * Reads one page of line items with startIndex and batchSize applied as given, without the
	 * scaling the value window uses. The HQL join-fetches a collection, which can repeat a root
	 * item once per fetched element, so the result is copied through a LinkedHashSet to keep one
	 * of each in query order. Returns a new empty list when isNullable rejects the inputs.
	 */
	private List<ReimbursementDataItem> getPagedParameterData(final List<FinancialSet> financialSets,
			final List<Entity> entities, final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, final long startIndex, final long batchSize, final String orderDescriptor,
			final String ascDescFlag, final MeasureUnit timeIncrement) {
		
		if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
			return new ArrayList<ReimbursementDataItem>();
		}
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines,
						ipGroups, praGroups, resultParamMap);
				
				// Without an orderDescriptor no order clause is added and page boundaries follow
				// the order the database returns.
				if (orderDescriptor != null) {
					sb.append(" order by g.");
					sb.append(orderDescriptor);
					sb.append(" ");
					sb.append(ascDescFlag.toLowerCase());
				}
				Query query = session.createQuery(sb.toString());
				
				if(startIndex > -1 && batchSize > -1) {
					query.setFirstResult((int) startIndex);
					query.setMaxResults((int)batchSize);
				}
				
				log.info(" QUERY LOG: Service Enc Parameter Query is " + sb.toString());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<ReimbursementDataItem> list = query.list();
				List<ReimbursementDataItem> glList = new ArrayList<ReimbursementDataItem>(new LinkedHashSet<ReimbursementDataItem>(list));
				log.info("=================Size of results is " + glList.size());

				// synchronizeResultSet receives the result list and the five filter sets from
				// getDimsForSync. The empty check comes after it, so a list empty after
				// synchronization returns a new empty list without pre-initialization.
				List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, serviceLines, ipGroups, praGroups);
				synchronizeResultSet(ReimbursementDataItem.class, glList, dims);

				if (glList.size() == 0) {
					return new ArrayList<ReimbursementDataItem>();
				}

				log.info("=================Size of results after sync is " + glList.size());
				preInitializeForecastSpreadParameters(glList, timeIncrement);
				return glList;
			}
		});
	}

	
	/**
	 * Non-paged read shared by getLineItems, getLineItemsWithoutValues and the item-returning
	 * getDataByDataSet. Items come from getParameterData; with fetchValue, values are read per
	 * financial set over that set's period at the caller's time increment and merged in; with
	 * assembleRefItems, charge and encounter series for the first set's period are attached by
	 * coordinate key. Returns a new empty list when isNullable rejects the inputs or no items are
	 * found.
	 */
	private List<ReimbursementDataItem> getDataFromParameters(List<FinancialSet> financialSets,
			List<Entity> entities, List<ServiceLine> serviceLines,
			List<DimensionInterface> orgIpGroups, List<DimensionInterface> orgPraGroups, MeasureUnit timeIncrement, boolean fetchValue, boolean assembleRefItems) {

		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return new ArrayList<ReimbursementDataItem>();
		}

		List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups),
				InsurancePlanCodeGroup.class);
		List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups),
				PractitionerCodeGroup.class);
		List<ReimbursementDataItem> itemList = getParameterData(financialSets, entities, serviceLines, ipGroups, praGroups, timeIncrement);
		
		log.info("param results  Size is " + itemList.size());
		
		if(itemList == null || itemList.isEmpty()){
			return new ArrayList<ReimbursementDataItem>();	
		}
		
		/**Use an array to keep the filtered dim-ids, also use it as parameter to limit results,
		 * by dim-id.
		 */
		List<DimensionInterface[]> filteredDims = new ArrayList<DimensionInterface[]>();
		Map<String, ReimbursementDataItem> keyItemMap = generateDimKeyItemMap(itemList, ReimbursementDataItemDAO.DIM_ENUM_ARRAY_DT, filteredDims);
		if(fetchValue){
			Set<ReimbursementDataItemValue> gldivs = new LinkedHashSet<ReimbursementDataItemValue>();
			for(FinancialSet fs: financialSets){
				if(fs == null){
					continue;
				}
				List<DataType> dataTypes = new ArrayList<DataType>();
				DataType dt = fs.getType();
				// Unlike the paged path, which always uses months, the time selection here takes
				// the caller's time increment.
				AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());
				dataTypes.add(dt);
				List<ReimbursementDataItemValue> glValues = getDataForReports(dataTypes, entities, serviceLines, ipGroups, praGroups, ats);
				gldivs.addAll(glValues);
			}
			log.info("Value results  Size is " + gldivs.size());
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ReimbursementDataItemValue>>>>>> glMap = generate4DimLevelDataItemValueMap((new ArrayList<ReimbursementDataItemValue>(gldivs)), DIM_ENUM_ARRAY);
			assembleValuesIntoParamsFor4Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
			log.info("param results Size After Actual Merge is " + itemList.size());
		}
		if(assembleRefItems){
			FinancialSet fs = financialSets.get(0);
			mergeReferenceDataItems(filteredDims, keyItemMap, 
					fs.getStartPeriodValue(), fs.getEndPeriodValue()); 
		}
		return itemList;
	}

	
	/**
	 * Reads every value for the data types and filters within the selection's dates, sorted by the
	 * builder's default order of coordinate, data type and period; no window is applied. Returns
	 * Collections.EMPTY_LIST when isNullable rejects the inputs, and drops duplicate rows in
	 * first-seen order.
	 */
	private List<ReimbursementDataItemValue> getDataForReports(final List<DataType> dataTypes, final List<Entity> entities, 
			final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> orgIpGroups, List<PractitionerCodeGroup> orgPraGroups, AbsoluteTimeSelection timeSelection) {
		
		final Date startDate = timeSelection.getStartDate();
		final Date endDate = timeSelection.getEndDate();
		
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return Collections.EMPTY_LIST;
		}
		
		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(
				DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>) (Collection) orgIpGroups),
				InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil
				.extractLastGroups((Collection<DimensionInterface>) (Collection) orgPraGroups), PractitionerCodeGroup.class);
		
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines,
						ipGroups, praGroups, resultParamMap, true);
				
				Query query = session.createQuery(sb.toString());

				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

					query.setDate("startingDate", startDate);
					query.setDate("endingDate", endDate);
				List<ReimbursementDataItemValue> glivs = query.list();
			 return new ArrayList<ReimbursementDataItemValue>(new LinkedHashSet<ReimbursementDataItemValue>(glivs));
			}
		});
		
	}
	
	/**
	 * Builds HQL over ReimbursementDataItemValueId with one IN clause per filterable list and an
	 * inclusive period range. where 1=1 lets each optional clause begin with and. The caller owns
	 * resultParamMap and must bind every entry plus startingDate and endingDate. With
	 * hasDefaultOrderBy, each coordinate's values come out in period order.
	 */
	private final StringBuffer getRetrieveValueHQL(List<DataType> dataTypes, List<Entity> entities,
			List<ServiceLine> serviceLines, List<InsurancePlanCodeGroup> ipGroups, 
			List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap, boolean hasDefaultOrderBy) {
		StringBuffer sb = new StringBuffer();
		sb.append(" from ReimbursementDataItemValueId g ");
		sb.append(" where 1=1 ");
		
		
		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(dataTypes)) {
			sb.append(" and  ");
			inStatement = " g.dataTypeId IN  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		sb.append(" and   g.periodValue >= :startingDate and g.periodValue <= :endingDate ");
		
		if (hasDefaultOrderBy) {
			sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId, g.dataTypeId, g.periodValue ");
		}
		
		return sb;
		
	}
	
	/**
	 * Reads every line item matching the filters, sorted by coordinate and then budget. As in the
	 * paged read, fetched collections can repeat a root item, and the LinkedHashSet copy keeps one
	 * of each in query order. Synchronization here also receives
	 * ReimbursementDataItem.DIM_ENUM_SEQ_ARRAY, and pre-initialization runs only on a non-empty
	 * list.
	 */
	private List<ReimbursementDataItem> getParameterData(final List<FinancialSet> financialSets,
			final List<Entity> entities, final List<ServiceLine> serviceLines,
			final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, final MeasureUnit timeIncrement) {
		
		if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
			return new ArrayList<ReimbursementDataItem>();
		}
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines,
						ipGroups, praGroups, resultParamMap);
				 
				sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
				
				Query query = session.createQuery(sb.toString());
				
				log.info(" QUERY LOG: ENC Parameter Query is " + sb.toString());
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				List<ReimbursementDataItem> list = query.list();
				List<ReimbursementDataItem> glList = list;
				if(list != null && !list.isEmpty()){
					glList = new ArrayList<ReimbursementDataItem>(new LinkedHashSet<ReimbursementDataItem>(list));
				}
				log.info("=================Size of results is " + glList.size());

				
				List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, serviceLines, ipGroups, praGroups);
				synchronizeResultSet(ReimbursementDataItem.class, glList, dims, ReimbursementDataItem.DIM_ENUM_SEQ_ARRAY);

				log.info("=================Size of results after sync is " + glList.size());
				
				if(glList != null && !glList.isEmpty()){
					preInitializeForecastSpreadParameters(glList, timeIncrement);
				}
				return glList;
			}
		});
	}

	
	/**
	 * Copies each filter list into a set, in the fixed order financial sets, entities, service
	 * lines, insurance plan groups, practitioner groups; the position in the returned list follows
	 * that order.
	 */
	private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, List<Entity> entities, List<ServiceLine> serviceLines, 
			List<InsurancePlanCodeGroup> ipGroups, List<PractitionerCodeGroup> praGroups){

		List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add((fSet));
		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add((eSet));
		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
		dims.add((dSet));
		Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(ipGroups);
		dims.add((aSet));
		Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(praGroups);
		dims.add((pSet));

		return dims;
	}
	
	/**
	 * Builds the line-item HQL: the item with its forecast method, forecast method values and
	 * spread method fetched, then optional IN filters on the four dimension ids and on budgetId
	 * for the financial sets. No order clause is added; callers append their own.
	 */
	private final StringBuffer getRetrieveDataItemHQL(List<FinancialSet> financialSets, List<Entity> entities,
			List<ServiceLine> serviceLines, List<InsurancePlanCodeGroup> ipGroups, 
			List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap) {
		StringBuffer sb = new StringBuffer();
		sb.append(" from ReimbursementDataItem g ");
		// join fetch is an inner join, so items with no forecast method, no forecast method values
		// or no spread method are not returned; the fetched associations load in the same query.
		sb.append(" join fetch g.forecastMethod fm");
		sb.append(" join fetch fm.forecastMethodValues ");
		sb.append(" join fetch g.spreadMethod sm");
		sb.append(" where 1=1 ");
		
		
		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		return sb;
		
	}

	
	@Override
	public Class<ReimbursementDataItemValue> getValueClass() {
		return ReimbursementDataItemValue.class;
	}

	@Override
	public AbstractQuantity summarizeAggregatedDataItem(FinancialSet budget,
			Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, Date startMonth, Date endMonth) {

		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap
				.get(DimensionsEnum.SERVICE_LINE)), ServiceLine.class);
		List<DimensionInterface> entities = this.getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY) ;
		List<DimensionInterface> ips = this.getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = this.getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(ips);
		List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(pras);
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();

		sb.append(" select sum(reimbursement_amount) from SVC_LINE_REIMB_ITEM_VALUE gldiv ");
		sb.append(" where 1=1 ");
		
		String inStatement = "";
		String resultHql = "";
		// The entity clause is prefixed with and here, while the other three statements carry and
		// inside their own text, so each clause gets exactly one.
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " entity_Id IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(serviceLines)) {
			String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
			String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), serviceStatement,
					resultParamMap);
			sb.append(serviceResultHql);
		}

		if (isFilterable(ipList)) {
			inStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipList), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(praList)) {
			inStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praList), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		Session session = getSession();
		
		DataType dt = budget.getType();

		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");

		SQLQuery query = session.createSQLQuery(sb.toString());
		query.setLong("data_type_id", dt.getObjectId());
		query.setDate("start_period_value", budget.getStartPeriodValue());
		query.setDate("end_period_value", budget.getEndPeriodValue());

		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		BigDecimal sum = (BigDecimal)query.uniqueResult();

		return createMoneyQuantity(sum);	
	}	
	
		

	/**
	 * Paged read with reference series, the same path getPagedLineItems takes, except that
	 * ascDescFlag is passed through without a null default.
	 */
	@Override
	public List<ReimbursementDataItem> getData(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			long startIndex, long batchSize, MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		return getPagedDataFromParameters(financialSets,(List<Entity>)(List) this.getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY), serviceLines,
				(List<InsurancePlanCodeGroup>)(List) this.getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4),
				(List<PractitionerCodeGroup>)(List)this.getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4), startIndex, batchSize, orderDescriptor,
				ascDescFlag, timeIncrement, true);
	}

	@Override
	public List<ReimbursementDataItem> getDataByDataSet(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
		List<ReimbursementDataItem> retDataItemList = new ArrayList<ReimbursementDataItem>();
		if (!isFilterable(dimensionCombinations)) {
			return retDataItemList;
		}
		Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
		Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();
		convertFromDimCombos(dimensionCombinations, entitySet, serviceSet, ipGroupSet, praGroupSet);
		List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
		List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
		List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);
		List<DimensionInterface> praList = new ArrayList<DimensionInterface>(praGroupSet);
		
		boolean assembleRef = true;
		if(sessionId != null && sessionId.equals("false")){
			assembleRef = false;
		} 
		// The coordinates are flattened into distinct values per dimension, which describe a cross
		// product. Example: combinations (E1,S1,I1,P1) and (E2,S2,I2,P2) give two values per
		// dimension, so the query can return up to 2 × 2 × 2 × 2 = 16 coordinates; the result then
		// goes through filterExtraDataItems with the requested combinations.
		List<ReimbursementDataItem> largeListOfDataItems = getDataFromParameters(finSetList, (List<Entity>)(List)entityList, 
				(List<ServiceLine>)(List)serviceList, ipList, praList, timeIncrement, true, assembleRef);
		return filterExtraDataItems(largeListOfDataItems, dimensionCombinations);
	}

	@Override
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList,
			List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement) {
		List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
		StringBuffer dimStr = new StringBuffer();
		// coordinate tuples go into IN lists of at most 1000 entries each, OR-ed together when there are more
		if (dimensionCombinations.size() <= 1000) {
			dimStr.append(" where (entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID) IN  ");
			dimStr.append(" ( ");
			for (int x = 0; x < dimensionCombinations.size(); x++) {
				if (x != 0) {
					dimStr.append(" , ");
				}
				dimStr.append(" (?,?,?,?) ");
			}
			dimStr.append(" ) ");
		} else {
			// Example: 2500 combinations leave 2500 % 1000 = 500, so 2500 / 1000 + 1 = 3 chunks;
			// chunks 1 and 2 take 1000 tuples and chunk 3 takes 2500 - 2 × 1000 = 500. Exactly
			// 3000 combinations give 3 full chunks.
			int numberOfChunks = 1;
			if (dimensionCombinations.size() % 1000 == 0) {
				numberOfChunks = dimensionCombinations.size() / 1000;
			} else {
				numberOfChunks = dimensionCombinations.size() / 1000 + 1;
			}
			dimStr.append(" where (");
			for (int k = 1; k <= numberOfChunks; k++) {
				int numCount = 1000;
				if (k * numCount > dimensionCombinations.size()) {
					numCount = dimensionCombinations.size() - (k - 1) * numCount;
				}
				if (k != 1) {
					dimStr.append(" OR ");
				}
				dimStr.append(" (entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID) IN  ( ");
				for (int x = 0; x < numCount; x++) {
					if (x != 0) {
						dimStr.append(" , ");
					}
					dimStr.append(" (?,?,?,?) ");
				}
				dimStr.append(" ) ");
			}
			dimStr.append(")");
		}
		for (FinancialSet fs : finSetList) {
			DataType dt = fs.getType();
			StringBuffer sb = new StringBuffer();
			// The same coordinate text is used in both halves of the union, so its placeholders
			// are bound twice below in the same order.
			sb.append(" select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id, reimbursement_amount, period_value, 2 as row_type from SVC_LINE_REIMB_ITEM_VALUE shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" UNION ALL ");
			sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id, sum(reimbursement_amount), null as period_value, 1 as row_type from SVC_LINE_REIMB_ITEM_VALUE shdiv ");
			sb.append(dimStr);
			sb.append(" and data_type_id = ? ");
			sb.append(" and period_value between ? and ? ");
			sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id ) ");
			sb.append(" order by entity_id, service_id, INSURANCE_PLAN_GROUP_ID, PRACTITIONER_GROUP_ID, data_type_id,  row_type, period_value ");
			PreparedStatement ps = null;
			ResultSet rs = null;
			try {
				Connection conn = getSession().connection();
				ps = conn.prepareStatement(sb.toString());
				// Placeholders are bound by position: four ids per combination, then the data type
				// and the two period dates, and that whole sequence again for the total half. With
				// 2500 combinations that is 2 × (2500 × 4 + 3) = 20006 parameters. Elements 0 to 3
				// of each combination must be entity, service, insurance plan and practitioner to
				// match the tuple's column order.
				int x = 1;
				for (int j = 0; j < dimensionCombinations.size(); j++) {
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));
				for (int j = 0; j < dimensionCombinations.size(); j++) {
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[0]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[1]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[2]).getObjectId());
					ps.setLong(x++, ((BaseObject) dimensionCombinations.get(j)[3]).getObjectId());
				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));
				log.info(sb.toString());
				rs = ps.executeQuery();
				Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
				Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();
				while (rs.next()) {
					Long entityId = rs.getLong("entity_id");
					Long serviceId = rs.getLong("service_id");
					Long ipGrpId = rs.getLong("INSURANCE_PLAN_GROUP_ID");
					Long praGrpId = rs.getLong("PRACTITIONER_GROUP_ID");
					// getDouble returns 0 for a SQL null, so a month with a null amount becomes a
					// zero quantity.
					Double reimburseAmt = rs.getDouble("reimbursement_amount");
					Long rowType = rs.getLong("row_type");
					List<Long> dimensionIds = new ArrayList<Long>();
					dimensionIds.add(entityId);
					dimensionIds.add(serviceId);
					dimensionIds.add(ipGrpId);
					dimensionIds.add(praGrpId);
					// The key text comes from the four ids in this order and is decoded below with
					// getCoordinateDimensionsEnumArray, so that array must list the dimensions in
					// the same order.
					String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);
					// Rows whose row_type equals the month unit's id append to that coordinate's
					// month list in read order, which is period order. Every other row is the
					// coordinate's total and replaces its one-element total list.
					if (rowType.longValue() == MeasureUnit.MONTH.getId()) {
						if (monthQtyMap.get(keyStr) == null) {
							List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
							aqs.add(createMoneyQuantity(reimburseAmt));
							monthQtyMap.put(keyStr, aqs);
						} else {
							monthQtyMap.get(keyStr).add(createMoneyQuantity(reimburseAmt));
						}
					} else {
						List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
						aqs.add(createMoneyQuantity(reimburseAmt));
						yearQtyMap.put(keyStr, aqs);
					}
				}
				rs.close();
				ps.close();
				// Items are built per key of yearQtyMap. The total half groups the same filtered
				// rows, so each coordinate with a monthly row also has a total row, and the month
				// lookup for the same key finds a list.
				for (String keyStr : yearQtyMap.keySet()) {
					List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToDimensions(keyStr,
							getCoordinateDimensionsEnumArray());
					// The casts assume the decoded list follows the entity, service, insurance
					// plan, practitioner order the key was built in.
					Entity e = (Entity) dis.get(0);
					ServiceLine serviceLine = (ServiceLine) dis.get(1);
					InsurancePlanCodeGroup insurancePlanCodeGroup = (InsurancePlanCodeGroup) dis.get(2);
					PractitionerCodeGroup practitionerCodeGroup = (PractitionerCodeGroup) dis.get(3);
					// Dependent dimensions are the service line and the practitioner group; the
					// insurance plan group goes to the constructor separately.
					List<DimensionInterface> dependsList = new ArrayList<DimensionInterface>();
					dependsList.add(serviceLine);
					dependsList.add(practitionerCodeGroup);
					LightWeightDataItem lwdi = new LightWeightDataItem(e, serviceLine, fs, insurancePlanCodeGroup, dependsList);
					lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					retItems.add(lwdi);
				}
			} catch (SQLException e) {
				log.error(" Error in DB Aggregation Query For Budget Comparison FM ", e);
			} finally {
				// Errors while closing are swallowed.
				try {
					if (rs != null) {
						rs.close();
					}
					if (ps != null) {
						ps.close();
					}
				} catch (Exception e) {
				}
			}
		}
		return retItems;
	}
	
	/**
	 * Column names handed to generatePrepareStmtForDimIdCoordinates for each coordinate tuple:
	 * four dimension ids and the data type, the same five ids that make up the keys
	 * fetchReferenceByCoordinate builds from result rows.
	 */
	private static final String [] DIM_ID_ARRAY = new String[] { "ENTITY_ID", "SERVICE_ID", "INSURANCE_PLAN_GROUP_ID", "PRACTITIONER_GROUP_ID", "data_type_id" };
	
	/**
	 * Encounter selects for fetchReferenceByCoordinate. The monthly one reads rows as stored, with
	 * row_type 2, and needs no group by; the total one sums encounters per coordinate with a null
	 * period and row_type 0, and the caller appends its group by.
	 */
	private static final String SEL_ENC_MO = " select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, data_type_id, encounter_count, period_value, 2 as row_type from svc_line_enc_item_value  ";
	private static final String SEL_ENC_YR = "  select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id,data_type_id, sum(encounter_count), null as period_value, 0 as row_type from svc_line_enc_item_value  ";
	
	/**
	 * Charge selects. The monthly one sums CHARGES, so fetchReferenceByCoordinate adds a group by
	 * through period_value when isLongValue is false; the total one sums per coordinate with a
	 * null period and row_type 0.
	 */
	private static final String SEL_CHG_MO = " select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, data_type_id, SUM(CHARGES) as Charges, period_value, 2 as row_type from svc_line_chgact_item_value  ";
	private static final String SEL_CHG_YR = "  select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id,data_type_id, SUM(CHARGES) as Charges, null as period_value, 0 as row_type from svc_line_chgact_item_value  ";

	/**
	 * Loads a reference series for each coordinate in the split list between startDt and endDt
	 * inclusive, reading the value as long when isLongValue is true and as double otherwise. Each
	 * sub-list becomes one statement that unions monthly rows with per-coordinate totals and sorts
	 * totals before months. Results are keyed by five hyphen-joined ids. With assignDim, dimension
	 * objects and the financial set are resolved onto each item. Returns null for a null or empty
	 * split list.
	 */
	private Map<String, LightWeightDataItem> fetchReferenceByCoordinate(List<List<DimensionInterface[]>> splitList
			, Date startDt, Date endDt, String yearSelect, String monthSelect, boolean isLongValue, boolean assignDim){
		if(splitList == null || splitList.isEmpty()){
			return null;
		}
		Session hibSession = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		Connection conn = null;
		List<Long> idList = new ArrayList<Long>();
		
		// colSize comes from the first combination of the first sub-list and caps how many ids are
		// bound per combination, so combinations are expected to share one length.
		int colSize = splitList.get(0).get(0).length;
		
		Map<String, LightWeightDataItem> itemResults = new HashMap<String, LightWeightDataItem>();
		
		Map<DimensionsEnum, Long> dimMap = new HashMap<DimensionsEnum, Long>();
		
		try {
			hibSession = getNewSession();
			conn = hibSession.connection();
			
			int lastSize = 0;
			StringBuilder sb = null;
			for(List<DimensionInterface[]> sub: splitList){
				int size = sub.size();
				
				sb = new StringBuilder();
				// The placeholder count depends on the sub-list size, so a statement is prepared
				// only when the size changes; a same-size sub-list reuses the prepared statement
				// after clearParameters. Example: sub-lists of 1000, 1000 and 340 prepare two
				// statements.
				if(size != lastSize){
					sb.append(monthSelect);
					sb.append(" WHERE ");
					sb.append(HibernateQueryUtil.generatePrepareStmtForDimIdCoordinates(sub, DIM_ID_ARRAY));
					sb.append(" and period_value between ?  and ? ");
					if(!isLongValue){
						sb.append("group by ENTITY_ID , DATA_TYPE_ID  , PRACTITIONER_GROUP_ID , INSURANCE_PLAN_GROUP_ID , SERVICE_ID , PERIOD_VALUE");
					}
					sb.append(" UNION ALL (");
					sb.append(yearSelect);
					sb.append(" WHERE ");
					sb.append(HibernateQueryUtil.generatePrepareStmtForDimIdCoordinates(sub, DIM_ID_ARRAY));
					sb.append(" and period_value between ?  and ? ");
					sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID,practitioner_group_id, data_type_id ) ");
					sb.append(" order by row_type, period_value ");
					
					// The previous statement and result set are closed before a new statement
					// replaces them; on the reuse path, re-executing the statement closes its
					// earlier result set under JDBC rules.
					if(ps != null && rs != null){
						ps.close();
						rs.close();
					}
					ps =conn.prepareStatement(sb.toString());
					lastSize = size;
				} else {
					ps.clearParameters();
				}
				if (sb == null) {
					break;
				}

				// Placeholders are filled in statement order: the ids of every combination in the
				// sub-list, then the two dates, and that sequence again for the total half. Null
				// or empty combinations are skipped in both passes and bind nothing.
				int count = 1;
				for(DimensionInterface[] dimCombo: sub){
					if(dimCombo == null || dimCombo.length == 0){
						continue;
					}
					int colCount = 0;
					for(DimensionInterface di: dimCombo){
						if(colCount++ >= colSize){
							break;
						}
						ps.setLong(count++, ((BaseObject)di).getObjectId());
					}
				}
				
				ps.setDate(count++,  new java.sql.Date(startDt.getTime()));
				ps.setDate(count++,  new java.sql.Date(endDt.getTime()));

				for(DimensionInterface[] dimCombo: sub){
					if(dimCombo == null || dimCombo.length == 0){
						continue;
					}
					int colCount = 0;
					for(DimensionInterface di: dimCombo){
						if(colCount++ >= colSize){
							break;
						}
						ps.setLong(count++, ((BaseObject)di).getObjectId());
					}
				}
				ps.setDate(count++,  new java.sql.Date(startDt.getTime()));
				ps.setDate(count++,  new java.sql.Date(endDt.getTime()));
				
				
				long startFetchTime = System.currentTimeMillis();
				rs = ps.executeQuery();
				while (rs.next()) {
					idList.add(rs.getLong(1));
					Object[] retRow = new Object[8];
					retRow[0] = rs.getLong(1);
					retRow[1] = rs.getLong(2);
					retRow[2] = rs.getLong(3);
					retRow[3] = rs.getLong(4);
					retRow[4] = rs.getLong(5);
					// Both JDBC getters return 0 for a SQL null value.
					if(isLongValue){
						retRow[5] = rs.getLong(6);
					} else {
						retRow[5] = rs.getDouble(6);
					}
					retRow[6] = rs.getDate(7);
					int rowType = rs.getInt(8);
					// dimMap is reused across rows and cleared before each fill, so it holds the
					// current row's five ids when assignDimForLWDataItem reads it.
					if(assignDim){
						if(!dimMap.isEmpty()){
							dimMap.clear();
						}
						dimMap.put(DimensionsEnum.ENTITY, (Long)retRow[0]);
						dimMap.put(DimensionsEnum.SERVICE_LINE, (Long)retRow[1]);
						dimMap.put(DimensionsEnum.INSURANCE_PLAN_V4, (Long)retRow[2]);
						dimMap.put(DimensionsEnum.PRACTITIONER_V4, (Long)retRow[3]);
						dimMap.put(DimensionsEnum.DATA_TYPE, (Long)retRow[4]);
					}
					
					List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
					List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();
					// Key format: the five ids joined by hyphens, for example 10-20-30-40-5 for
					// entity 10, service 20, insurance plan group 30, practitioner group 40 and
					// data type 5.
					String dimIdComboKey = retRow[0].toString()+"-"+retRow[1].toString()+"-"+retRow[2].toString()+"-"+retRow[3].toString()+"-"+retRow[4].toString();

					// An item already stored under the key is extended; otherwise a new one is
					// built with the constructor arguments this class uses for that value kind.
					// Existing entries are copied into lists and the new quantity is appended, so
					// an item's months accumulate in period order after its total.
					LightWeightDataItem item = itemResults.get(dimIdComboKey);
					LightWeightDataItem referenceItem = new LightWeightDataItem(0, true);
					if(!isLongValue){
						referenceItem = new LightWeightDataItem(2, false);
					}
					if (item != null) {
						referenceItem = item;
					}
					ForecastEntryView encYearView = referenceItem.getEntryByTime(MeasureUnit.YEAR);
					ForecastEntryView encMonView = referenceItem.getEntryByTime(MeasureUnit.MONTH);
					if (!(encMonView instanceof NullExpenseView)) {
						monthlyQuantities = DimensionUtil.toList(encMonView.getEntries());
					}
					if (!(encMonView instanceof NullExpenseView)) {
						yearlyQuantities = DimensionUtil.toList(encYearView.getEntries());
					}

					if (isLongValue) {
						// Month rows append to the month list and year rows to the year list;
						// entries and base entries receive the same array. A row_type matching
						// neither id adds nothing, but the item is still stored.
						if (MeasureUnit.MONTH.getId() == rowType) {
							
							monthlyQuantities.add(createEncounterQuantity((Long)retRow[5]));
							referenceItem.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities
									.toArray(new AbstractQuantity[monthlyQuantities.size()]));
							referenceItem.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities
									.toArray(new AbstractQuantity[monthlyQuantities.size()]));

						} else if (MeasureUnit.YEAR.getId() == rowType) {
							yearlyQuantities.add(createEncounterQuantity((Long)retRow[5]));
							referenceItem.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities
									.toArray(new AbstractQuantity[yearlyQuantities.size()]));
							referenceItem.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities
									.toArray(new AbstractQuantity[yearlyQuantities.size()]));
						}
					} else {
						if (MeasureUnit.MONTH.getId() == rowType) {
							
							monthlyQuantities.add(createMoneyQuantity((Double)retRow[5]));
							referenceItem.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities
									.toArray(new AbstractQuantity[monthlyQuantities.size()]));
							referenceItem.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities
									.toArray(new AbstractQuantity[monthlyQuantities.size()]));
						} else if (MeasureUnit.YEAR.getId() == rowType) {
							yearlyQuantities.add(createMoneyQuantity((Double)retRow[5]));
							referenceItem.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities
									.toArray(new AbstractQuantity[yearlyQuantities.size()]));
							referenceItem.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities
									.toArray(new AbstractQuantity[yearlyQuantities.size()]));
						}
					}
					// assignDimForLWDataItem sets fields on the item it is given and returns it,
					// so one item per key is kept.
					if(assignDim){
						referenceItem = this.assignDimForLWDataItem(referenceItem, dimMap);
					}
					itemResults.put(dimIdComboKey, referenceItem);
				}
				long endFetchTime = System.currentTimeMillis();
				long fetchTime = (endFetchTime - startFetchTime);
				if(isLongValue){
					log.info(" ------------------------Fetching time For Encounter Reference items  " + fetchTime);
				} else {
					log.info(" ------------------------Fetching time For Charges Reference items  " + fetchTime);
				}
			}
				
		} catch (Exception e) {
			// Any failure, SQL or otherwise, is wrapped in an AllianceServerSidePagingException
			// and handed to AllianceExceptionHelper.logAndThrowAllianceException.
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
					"Could not get Reference Items ", e));
		} finally {
			try{
				if(ps != null){
					ps.clearParameters();
					ps.close();
				}
				if(rs != null){
					rs.close();
				}
			}catch(SQLException e){
				logger.error("sql err:", e);
			}
			// The session came from getNewSession, so it is closed here after the statement and
			// result set.
			if(hibSession != null){
				hibSession.close();
			}
		}
		if(isLongValue){
			log.info("### Encounter LineItem #########==>"+itemResults.size());
		} else {
			log.info("### Charge volume LineItem #########==>"+itemResults.size());
		}
		return itemResults;
	}
	
	
	
	
	/**
	 * Attaches an encounter item and a charge item to every line item in lineItemMap. Both series
	 * are fetched with the same split of the coordinates and the same date range, without
	 * dimension resolution. A key absent from either result gets an empty item built with the
	 * constructor arguments fetchReferenceByCoordinate uses, so every line item ends with both
	 * set. Lookups hit only when lineItemMap's keys follow the hyphen-joined five-id format.
	 */
	private void mergeReferenceDataItems(List<DimensionInterface[]> dimensionCombinations, Map<String, ReimbursementDataItem> lineItemMap, Date startDt, Date endDt){
		List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);
		Map<String, LightWeightDataItem> chgItemResults = fetchReferenceByCoordinate(splitList, startDt, endDt, ReimbursementDataItemHibernateDAOImpl.SEL_CHG_YR, 
				ReimbursementDataItemHibernateDAOImpl.SEL_CHG_MO ,false, false);
		Map<String, LightWeightDataItem> encItemResults = fetchReferenceByCoordinate(splitList, startDt, endDt, ReimbursementDataItemHibernateDAOImpl.SEL_ENC_YR, 
				ReimbursementDataItemHibernateDAOImpl.SEL_ENC_MO, true, false);

		for(String key: lineItemMap.keySet()){
			ReimbursementDataItem item = lineItemMap.get(key);
			LightWeightDataItem enc = encItemResults.get(key);
			if(enc == null){
				enc = new LightWeightDataItem(0, true);
			}
			
			LightWeightDataItem chg = chgItemResults.get(key);
			if(chg == null){
				chg = new LightWeightDataItem(2, false);
			}
			item.setEncounterDataItem(enc);
			item.setChargeLightWeightDataItem(chg);
		}
		
	}

	/**
	 * Resolves each id in dimMap to its object: the entity through LongSessionUtil, the financial
	 * set by data type id, and the three other dimensions through GlobalDimensionManager. Sets
	 * entity and budget, sets the dependent dimensions to service, insurance plan and practitioner
	 * in that order, and makes the service line the main dimension. A key absent from dimMap
	 * leaves its value null. The FinancialSet is cast to Budget, so the looked-up set must be one.
	 */
	private LightWeightDataItem assignDimForLWDataItem(LightWeightDataItem item, Map<DimensionsEnum, Long> dimMap) {
		DimensionInterface ent = null;
		DimensionInterface service = null;
		DimensionInterface ip = null;
		DimensionInterface pra = null;
		FinancialSet fs = null;
		for (DimensionsEnum dimEnum : dimMap.keySet()) {
			Long id = dimMap.get(dimEnum);
			switch (dimEnum) {
			case ENTITY:
				ent = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(id, DimensionsEnum.ENTITY);
				break;
			case DATA_TYPE:
				fs = LongSessionUtil.getFinancialSetByDataTypeId(id);
				break;
			case SERVICE_LINE:
				service = GlobalDimensionManager.loadById(id, ServiceLine.class);
				break;
			case INSURANCE_PLAN_V4:
				ip = GlobalDimensionManager.loadById(id, InsurancePlanCodeGroup.class);
				break;
			case PRACTITIONER_V4:
				pra = GlobalDimensionManager.loadById(id, PractitionerCodeGroup.class);
				break;
			default:
				break;
			}
		}
		List<DimensionInterface> keyList = new ArrayList<DimensionInterface>();
		item.setEntity((Entity) ent);
		item.setBudget((Budget) fs);
		keyList.add(service);
		keyList.add(ip);
		keyList.add(pra);
		item.setDependentDims(keyList);
		item.setMainDimension(service);
		return item;
	}
	
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum,List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, String sessionId){
		Session session = null;
		BigDecimal retValue = null;
		try {
			session = getNewSession();
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY); 
			List<DimensionInterface> orgServiceLines = dimsMap.get(DimensionsEnum.SERVICE_LINE);
			List<DimensionInterface> orgIpGroups = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
			List<DimensionInterface> orgPraGroups = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
			
			List<ServiceLine> serviceList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines),
					ServiceLine.class);
			List<InsurancePlanCodeGroup> ipList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups),
					InsurancePlanCodeGroup.class);
			List<PractitionerCodeGroup> praList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups),
					PractitionerCodeGroup.class);
			if (!isFilterable(entitiesList) || !isFilterable(serviceList) || !isFilterable(ipList) || !isFilterable(praList)) {
				return 0;
			}
			List<DataType> dataTypes = new ArrayList<DataType>();
			for (FinancialSet finSet : financialSets) {
				dataTypes.add(finSet.getType());
			}

			Map<String, List> resultParamMap = new HashMap<String, List>();
			String inStatement = null;
			String resultHql = null;
			StringBuffer sb = new StringBuffer();
			sb.append("  ");
			sb.append(" select ");
			sb.append(" count(*) ");
			sb.append(" from ");
			sb.append(" (select distinct g.entity_id, g.SERVICE_ID, g.INSURANCE_PLAN_GROUP_ID, g.PRACTITIONER_GROUP_ID from ");
			sb.append(" SVC_LINE_REIMB_ITEM_VALUE g ");
			sb.append(" where 1=1 ");

			if (isFilterable(entitiesList)) {
				// The entity statement carries its own and, while the later clauses are prefixed
				// with one.
				inStatement = " and g.entity_id in  (:entities) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entitiesList), inStatement, resultParamMap);
				sb.append(resultHql);
			}

			if (isFilterable(serviceList)) {
				sb.append(" and  ");
				inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceList), inStatement, resultParamMap);
				sb.append(resultHql);
			}
			if (isFilterable(ipList)) {
				sb.append(" and  ");
				inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipList), inStatement, resultParamMap);
				sb.append(resultHql);
			}
			
			if (isFilterable(praList)) {
				sb.append(" and  ");
				inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praList), inStatement, resultParamMap);
				sb.append(resultHql);
			}
			
			// The data type clause is always added, with one id per financial set.
			sb.append(" and  ");
			inStatement = " g.data_type_id in  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);

			sb.append(" )  ");
			SQLQuery sqlQuery = session.createSQLQuery(sb.toString());
			if (!resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					sqlQuery.setParameterList(param, resultParamMap.get(param));
				}
			}

			// count(*) from a native query arrives as BigDecimal and is narrowed with intValue on
			// return.
			retValue = (BigDecimal) sqlQuery.uniqueResult();
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not get dimension coordinate count for Reimbursement data item",e));
		} finally{
			if(session != null){
				session.close();
			}
		}
		return retValue.intValue();
	}
	
	@Override
	public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum,List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup){
		List<DimensionInterface> entitiesList =  dimsMap.get(DimensionsEnum.ENTITY); 
		List<DimensionInterface> serviceList = dimsMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
		if (!isFilterable(entitiesList) || !isFilterable(serviceList) || !isFilterable(ipList) || !isFilterable(praList)) {
			return new ArrayList<DimensionInterface[]>();
		}
		return getDimensionCoordsFromParams(financialSets, entitiesList,serviceList,
				ipList, praList, timeIncrement, startIndex, batchSize);
	}

	/**
	 * Runs the coordinate-id HQL in a fresh session, pages it when both bounds are 0 or more,
	 * resolves each id row to entity, service line, insurance plan group and practitioner group
	 * objects, and converts them to coordinate arrays. The session is closed in finally whatever
	 * the outcome.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(List<FinancialSet> financialSets,
			List<DimensionInterface> entities, List<DimensionInterface> orgServiceLines, List<DimensionInterface> orgIpGroups,
			List<DimensionInterface> orgPraGroups, MeasureUnit timeIncrement, long startIndex, long batchSize) {

		Session shortSession = getNewSession();
		try {
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines),
				ServiceLine.class);
		List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups),
				InsurancePlanCodeGroup.class);
		List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups),
				PractitionerCodeGroup.class);

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = getRetrieveDataItemDimIdsHQL(financialSets, (List) entities, serviceLines, ipGroups, praGroups, resultParamMap);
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

		List<Object[]> objectIdList = query.list();
		List<Object[]> objectList = new ArrayList<Object[]>();
		// Each row holds four Long ids in select order, and the resolved objects take the same
		// indexes 0 to 3.
		for (Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[4];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], ServiceLine.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], InsurancePlanCodeGroup.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PractitionerCodeGroup.class);
			objectList.add(objArr);
		}

		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		// Items created in this thread's tracking cache but not yet stored that match the data set
		// and dimension filters are merged in on the first batch only, so new rows appear among the
		// coordinates.
		List<ReimbursementDataItem> trackingCacheList = new ArrayList<ReimbursementDataItem>();
		if (startIndex <= 0) {
			for (ReimbursementDataItem cached : (List<ReimbursementDataItem>) trackingCaches.get().get(ReimbursementDataItem.class).getAllCreated()) {
				// A filter applies only when isFilterable accepts its list; a cached item passes
				// when every applied filter contains its budget, entity, service line, insurance
				// plan group or practitioner group. The entity filter uses the list as given,
				// while service lines and groups use the expanded and reduced lists.
				if ((!isFilterable(financialSets) || financialSets.contains(cached.getBudget())) && (!isFilterable(entities) || entities.contains(cached.getEntity()))
						&& (!isFilterable(serviceLines) || serviceLines.contains(cached.getServiceLine()))
						&& (!isFilterable(ipGroups) || ipGroups.contains(cached.getInsurancePlanCodeGroup()))
						&& (!isFilterable(praGroups) || praGroups.contains(cached.getPractitionerCodeGroup()))) {
					trackingCacheList.add(cached);
				}
			}
		}
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
		} finally {
			shortSession.close();
		}
	}
	
	/**
	 * Builds HQL that selects only the four ids from line items, filtered like
	 * getRetrieveDataItemHQL but without fetch joins, and sorted by the four ids so page
	 * boundaries follow a fixed order. budgetId is filtered but not selected, so items of several
	 * budgets can yield the same four ids.
	 */
	private final StringBuffer getRetrieveDataItemDimIdsHQL(List<FinancialSet> financialSets, List<Entity> entities,
			List<ServiceLine> serviceLines, List<InsurancePlanCodeGroup> ipGroups, 
			List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap) {
		StringBuffer sb = new StringBuffer();
		sb.append("select g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId ");
		sb.append(" from ReimbursementDataItem g ");
		sb.append(" where 1=1 ");
				
		String inStatement = null;
		String resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		sb.append(" order by g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId ");
		
		return sb;
		
	}
	
	@Override
	public GroupDataItem getGroupDataItem(FinancialSet bud, Entity ent,
			DimensionInterface referenceService, List<DimensionInterface> referenceMainDim, 
			List<DimensionInterface> currentDims) {

		// && binds tighter than ||: null comes back for a null set, a null entity, or when both
		// lists are null or empty; one non-empty list is enough to continue.
		if(bud == null || ent == null || (referenceMainDim == null || referenceMainDim.isEmpty()) && (currentDims == null || currentDims.isEmpty())){
			return null;
		}
		
		List<DimensionInterface> all = new ArrayList<DimensionInterface>();
		if(currentDims != null && !currentDims.isEmpty()){
			all.addAll(currentDims);
		}
		if(referenceMainDim != null && !referenceMainDim.isEmpty()){
			all.addAll(referenceMainDim);
		}

		Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(all);
		List<DimensionInterface> insurancePlan = dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> practitioner = dimMap.get(DimensionsEnum.PRACTITIONER_V4);
		if((insurancePlan == null || insurancePlan.isEmpty())
				|| (practitioner == null || practitioner.isEmpty())){
			return null;
		}
		return getLightWeightRefernce(bud, ent, referenceService,
					insurancePlan.get(0), practitioner);
	}

	@Override
	public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent,
			DimensionInterface referenceService, DimensionInterface refInsurancePlanGrp, 
			List<DimensionInterface> currentDims) {
		
		if(currentDims == null || currentDims.isEmpty()){
			return null;
		}
		Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(currentDims);
		
		List<DimensionInterface> practitioner = dimMap.get(DimensionsEnum.PRACTITIONER_V4);
		if(practitioner == null || practitioner.isEmpty()){
			return null;
		}
				
		return lookupHistoricalDataByDataSet(bud, ent, referenceService,
					refInsurancePlanGrp, practitioner.get(0));
		
	}
	
	/**
	 * Reads monthly reimbursement and per-coordinate totals for one entity and data set, with the
	 * service expanded to leaves and the insurance plan and practitioner reduced to last groups;
	 * NVL turns null amounts into 0. Returns null when no rows come back. All rows go into one
	 * item, so several matching coordinates are concatenated: two leaf services with 12 months
	 * each give 24 month entries and 2 totals.
	 */
	private LightWeightDataItem lookupHistoricalDataByDataSet(FinancialSet fs,
			Entity entity, DimensionInterface service,
			DimensionInterface ip, DimensionInterface pra) {
		List<DimensionInterface> serviceLines = DimensionInterfaceUtil.extractAllLeaves(service);
		List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(ip));
		List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(pra));
		
		Map<String, List> resultParamMap = new HashMap<String, List>();
		
		// These clauses are built without an isFilterable check, so each list's ids always go into
		// the statement; each clause text is used in both union halves with the same parameter
		// names.
		String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
		String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), serviceStatement,
				resultParamMap);

		String ipStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
		String ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipList), ipStatement, resultParamMap);

		String praGrpStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
		String praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praList), praGrpStatement, resultParamMap);

		Session session = getSession();
		DataType dt = fs.getType();
		
		StringBuffer sb = new StringBuffer();
		sb.append(" select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, data_type_id, NVL(REIMBURSEMENT_AMOUNT,0), period_value, 2 as row_type from SVC_LINE_REIMB_ITEM_VALUE gldiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(serviceResultHql);
		sb.append(ipResultHql);
		sb.append(praResultHql);
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
				
		sb.append(" UNION ALL ");
		sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id,data_type_id, NVL(sum(REIMBURSEMENT_AMOUNT),0), null as period_value, 0 as row_type from SVC_LINE_REIMB_ITEM_VALUE gldiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(serviceResultHql);
		sb.append(ipResultHql);
		sb.append(praResultHql);
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
		sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID,practitioner_group_id, data_type_id ) ");
		
		sb.append(" order by row_type, period_value ");
		
		SQLQuery query = session.createSQLQuery(sb.toString());

		query.setLong("entity_id", entity.getObjectId());
		query.setLong("data_type_id", dt.getObjectId());

		query.setDate("start_period_value", fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());

		
		if (resultParamMap != null && !resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}

		List<Object[]> retList = query.list();
		if (retList.size() == 0) {
			return null;
		}
		// depends holds the practitioner first and then the service; the insurance plan goes to
		// the constructor.
		List<DimensionInterface> depends = DimensionUtil.getList(pra);
		depends.add(service);
		LightWeightDataItem lwdi = new LightWeightDataItem(entity, service, fs, ip, depends);
		
		List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
		List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();
		for (Object[] retRow : retList) {			
			// Each row's row_type is compared with the month and year unit ids; a row matching
			// neither is dropped.
			BigDecimal rowType = (BigDecimal) retRow[7];
			
			BigDecimal moneyQty = (BigDecimal)retRow[5];
			if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
				monthlyQuantities.add(MoneyQuantity.create(moneyQty.doubleValue(), 2));
			} else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
				yearlyQuantities.add(MoneyQuantity.create(moneyQty.doubleValue(), 2));
			}
		}
		lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));
		return lwdi;	
	}
	
	/**
	 * Attaches a pair from the five-level map built by fetchReferenceDataItems to each line item,
	 * navigating with the item's keys in DIM_ENUM_ARRAY_DS order. Index 0 becomes the encounter
	 * item and index 1 the charge item; items with no pair are left unchanged.
	 */
	private void assembleReferenceDataItems(List<ReimbursementDataItem> lineItems,
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem[]>>>>> encounterMap) {

		for (ReimbursementDataItem lineItem : lineItems) {
			DimensionInterface[] dimKeys = DimensionUtil.collectKeyArray(lineItem, DIM_ENUM_ARRAY_DS);
			LightWeightDataItem[] enc = DimensionUtil.navigateFrom5LevelMap(encounterMap, dimKeys);
			if(enc == null){
				continue;
			}
			lineItem.setEncounterDataItem(enc[0]);
			lineItem.setChargeLightWeightDataItem(enc[1]);
		}
	}
	

	/**
	 * Builds encounter and charge series from one view, one query per financial set, kept in a
	 * five-level map by entity, service, insurance plan group, practitioner group and financial
	 * set. Each value is a two-element array, encounters then charges, extended row by row. The IN
	 * clauses are built once and reused for every set and both union halves. Returns null when
	 * isNullable rejects the inputs, and returns null at the point where a set's query yields no
	 * rows.
	 */
	private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem[]>>>>> fetchReferenceDataItems(
			List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipList, List<DimensionInterface> praList, MeasureUnit timeIncrement) {

		if (isNullable(financialSets, entities, serviceLines, ipList, praList)) {
			return null;
		}

		Map<String, List> resultParamMap = new HashMap<String, List>();
		String entStatement = " and entity_id IN  (:entity_ids) ";
		String entResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), entStatement, resultParamMap);

		String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
		String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), serviceStatement,
				resultParamMap);

		String ipStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
		String ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipList), ipStatement, resultParamMap);

		String praGrpStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
		String praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praList), praGrpStatement, resultParamMap);

		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem[]>>>>> resultMap =
				new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem[]>>>>>();
		for (FinancialSet fs : financialSets) {
			DataType dt = fs.getType();

			StringBuffer sb = new StringBuffer();
			sb.append(" select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, data_type_id, encounter_count,charges, period_value, 2 as row_type from svc_line_enc_chg_v gldiv ");
			sb.append(" where 1=1 ");

			sb.append(entResultHql);
			sb.append(serviceResultHql);
			sb.append(ipResultHql);
			sb.append(praResultHql);

			sb.append(" and data_type_id = :data_type_id ");
			sb.append(" and period_value between :start_period_value  and :end_period_value ");

			sb.append(" UNION ALL ");
			sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id,data_type_id, sum(encounter_count), sum(charges), null as period_value, 0 as row_type from svc_line_enc_chg_v gldiv ");
			sb.append(" where 1=1 ");

			sb.append(entResultHql);
			sb.append(serviceResultHql);
			sb.append(ipResultHql);
			sb.append(praResultHql);

			sb.append(" and data_type_id = :data_type_id ");
			sb.append(" and period_value between :start_period_value  and :end_period_value ");
			sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID,practitioner_group_id, data_type_id ) ");

			sb.append(" order by row_type, period_value ");

			SQLQuery query = this.getSession().createSQLQuery(sb.toString());

			query.setLong("data_type_id", dt.getObjectId());

			query.setDate("start_period_value", fs.getStartPeriodValue());
			query.setDate("end_period_value", fs.getEndPeriodValue());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			List<Object[]> retList = query.list();
			if (retList.size() == 0) {
				return null;
			}
			for (Object[] retRow : retList) {
				List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
				List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();

				List<AbstractQuantity> monthlyCharges = new ArrayList<AbstractQuantity>();
				List<AbstractQuantity> yearlyCharges = new ArrayList<AbstractQuantity>();

				List<DimensionInterface> dimKeys = new ArrayList<DimensionInterface>();
				DimensionInterface ent = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) retRow[0]).longValue(), DimensionsEnum.ENTITY);
				dimKeys.add(ent);
				DimensionInterface service = GlobalDimensionManager.loadById(((BigDecimal) retRow[1]).longValue(), ServiceLine.class);
				dimKeys.add(service);
				DimensionInterface ip = GlobalDimensionManager.loadById(((BigDecimal) retRow[2]).longValue(), InsurancePlanCodeGroup.class);
				dimKeys.add(ip);
				DimensionInterface pra = GlobalDimensionManager.loadById(((BigDecimal) retRow[3]).longValue(), PractitionerCodeGroup.class);
				dimKeys.add(pra);
				dimKeys.add(fs);
				// sortForArrayKey orders the five keys by DIM_ENUM_ARRAY_DS so they match the
				// map's navigation order.
				DimensionInterface[] keys = DimensionUtil.sortForArrayKey(dimKeys, DIM_ENUM_ARRAY_DS);

				LightWeightDataItem[] items = DimensionUtil.navigateFrom5LevelMap(resultMap, keys);

				BigDecimal rowType = (BigDecimal) retRow[8];
				BigDecimal encQty = (BigDecimal) retRow[5];
				BigDecimal moneyQty = (BigDecimal) retRow[6];

				LightWeightDataItem enc = new LightWeightDataItem(0, true);
				LightWeightDataItem chg = new LightWeightDataItem(2, false);
				if (items != null) {
					enc = items[0];
					chg = items[1];
				}

				ForecastEntryView encYearView = enc.getEntryByTime(MeasureUnit.YEAR);
				ForecastEntryView encMonView = enc.getEntryByTime(MeasureUnit.MONTH);
				ForecastEntryView chgYearView = chg.getEntryByTime(MeasureUnit.YEAR);
				ForecastEntryView chgMonView = chg.getEntryByTime(MeasureUnit.MONTH);
				if (!(encMonView instanceof NullExpenseView)) {
					monthlyQuantities = DimensionUtil.toList(encMonView.getEntries());
				}
				if (!(encMonView instanceof NullExpenseView)) {
					yearlyQuantities = DimensionUtil.toList(encYearView.getEntries());
				}
				if (!(chgMonView instanceof NullExpenseView)) {
					monthlyCharges = DimensionUtil.toList(chgMonView.getEntries());
				}
				if (!(chgYearView instanceof NullExpenseView)) {
					yearlyCharges = DimensionUtil.toList(chgYearView.getEntries());
				}

				// A month row appends one encounter and one charge quantity to the month lists, a
				// year row to the year lists. Entries and base entries receive the same values,
				// and the pair is stored back under the keys, replacing the earlier array.
				if (MeasureUnit.MONTH.getId() == rowType.intValue()) {

					monthlyQuantities.add(createEncounterQuantity(encQty));
					monthlyCharges.add(createMoneyQuantity(moneyQty));
					enc.setEntryByTime(
							MeasureUnit.MONTH,
							monthlyQuantities
									.toArray(new AbstractQuantity[monthlyQuantities.size()]));
					enc.setBaseEntryByTime(
									MeasureUnit.MONTH,
									monthlyQuantities
											.toArray(new AbstractQuantity[monthlyQuantities.size()]));
					chg.setEntryByTime(
							MeasureUnit.MONTH,
							monthlyCharges
									.toArray(new AbstractQuantity[monthlyCharges.size()]));
					chg.setBaseEntryByTime(
							MeasureUnit.MONTH,
							monthlyCharges
									.toArray(new AbstractQuantity[monthlyCharges.size()]));

				} else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
					yearlyQuantities.add(createEncounterQuantity(encQty));
					yearlyCharges.add(createMoneyQuantity(moneyQty));

					enc.setEntryByTime(
							MeasureUnit.YEAR,
							yearlyQuantities
									.toArray(new AbstractQuantity[yearlyQuantities.size()]));
					enc.setBaseEntryByTime(
									MeasureUnit.YEAR,
									yearlyQuantities
											.toArray(new AbstractQuantity[yearlyQuantities.size()]));
					chg.setEntryByTime(
							MeasureUnit.YEAR,
							yearlyCharges
									.toArray(new AbstractQuantity[yearlyCharges.size()]));
					chg.setBaseEntryByTime(
							MeasureUnit.YEAR,
							yearlyCharges
									.toArray(new AbstractQuantity[yearlyCharges.size()]));
				}

				DimensionUtil.addto5DimLevelDataItemMap(keys, new LightWeightDataItem[] { enc, chg },
								resultMap);
			}
		}
		return resultMap;
	}
	
	/**
	 * Charge-only counterpart of fetchReferenceDataItems that reads charges from the
	 * volume-revenue view and stores one LightWeightDataItem per five-part key. Inputs, empty
	 * results, sort order and accumulation follow the same rules; in each row the amount is column
	 * 5 and row_type column 7.
	 */
	private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem>>>>> fetchChargeReferenceDataItems(
			List<FinancialSet> financialSets, List<Entity> entities, List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipList, List<DimensionInterface> praList, MeasureUnit timeIncrement) {

		if (isNullable(financialSets, entities, serviceLines, ipList, praList)) {
			return null;
		}

		Map<String, List> resultParamMap = new HashMap<String, List>();
		String entStatement = " and entity_id IN  (:entity_ids) ";
		String entResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), entStatement, resultParamMap);
		String serviceStatement = " and SERVICE_ID IN  (:serviceIds) ";
		String serviceResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), serviceStatement,
				resultParamMap);
		String ipStatement = " and INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
		String ipResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipList), ipStatement, resultParamMap);
		String praGrpStatement = " and PRACTITIONER_GROUP_ID IN  (:praIds) ";
		String praResultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praList), praGrpStatement, resultParamMap);

		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem>>>>> resultMap =
				new HashMap<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, LightWeightDataItem>>>>>();
		for (FinancialSet fs : financialSets) {
			DataType dt = fs.getType();

			StringBuffer sb = new StringBuffer();
			sb.append(" select entity_id, service_id, insurance_plan_group_id, practitioner_group_id, data_type_id, charges, period_value, 2 as row_type from svc_line_vol_rev_v gldiv ");
			sb.append(" where 1=1 ");

			sb.append(entResultHql);
			sb.append(serviceResultHql);
			sb.append(ipResultHql);
			sb.append(praResultHql);

			sb.append(" and data_type_id = :data_type_id ");
			sb.append(" and period_value between :start_period_value  and :end_period_value ");

			sb.append(" UNION ALL ");
			sb.append(" ( select entity_id, service_id, INSURANCE_PLAN_GROUP_ID, practitioner_group_id,data_type_id,sum(charges), null as period_value, 0 as row_type from svc_line_vol_rev_v gldiv ");
			sb.append(" where 1=1 ");

			sb.append(entResultHql);
			sb.append(serviceResultHql);
			sb.append(ipResultHql);
			sb.append(praResultHql);

			sb.append(" and data_type_id = :data_type_id ");
			sb.append(" and period_value between :start_period_value  and :end_period_value ");
			sb.append(" group by entity_id, service_id, INSURANCE_PLAN_GROUP_ID,practitioner_group_id, data_type_id ) ");

			sb.append(" order by row_type, period_value ");

			SQLQuery query = getSession().createSQLQuery(sb.toString());

			query.setLong("data_type_id", dt.getObjectId());

			query.setDate("start_period_value", fs.getStartPeriodValue());
			query.setDate("end_period_value", fs.getEndPeriodValue());

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}

			List<Object[]> retList = query.list();
			if (retList.size() == 0) {
				return null;
			}
			LightWeightDataItem item = null;
			for (Object[] retRow : retList) {
				List<AbstractQuantity> monthlyCharges = new ArrayList<AbstractQuantity>();
				List<AbstractQuantity> yearlyCharges = new ArrayList<AbstractQuantity>();

				List<DimensionInterface> dimKeys = new ArrayList<DimensionInterface>();
				DimensionInterface ent = (DimensionInterface) LongSessionUtil.getDimensionObjectByIdAndType(((BigDecimal) retRow[0]).longValue(), DimensionsEnum.ENTITY);
				dimKeys.add(ent);
				DimensionInterface service = GlobalDimensionManager.loadById(((BigDecimal) retRow[1]).longValue(), ServiceLine.class);
				dimKeys.add(service);

				DimensionInterface ip = GlobalDimensionManager.loadById(((BigDecimal) retRow[2]).longValue(), InsurancePlanCodeGroup.class);
				dimKeys.add(ip);

				DimensionInterface pra = GlobalDimensionManager.loadById(((BigDecimal) retRow[3]).longValue(), PractitionerCodeGroup.class);
				dimKeys.add(pra);

				dimKeys.add(fs);
				DimensionInterface[] keys = DimensionUtil.sortForArrayKey(dimKeys, DIM_ENUM_ARRAY_DS);

				item = DimensionUtil.navigateFrom5LevelMap(resultMap, keys);

				BigDecimal rowType = (BigDecimal) retRow[7];
				BigDecimal moneyQty = (BigDecimal) retRow[5];

				LightWeightDataItem chg = new LightWeightDataItem(2, false);
				if (item != null) {
					chg = item;
				}

				ForecastEntryView chgYearView = chg.getEntryByTime(MeasureUnit.YEAR);
				ForecastEntryView chgMonView = chg.getEntryByTime(MeasureUnit.MONTH);
				if (!(chgMonView instanceof NullExpenseView)) {
					monthlyCharges = DimensionUtil.toList(chgMonView.getEntries());
				}
				if (!(chgYearView instanceof NullExpenseView)) {
					yearlyCharges = DimensionUtil.toList(chgYearView.getEntries());
				}

				if (MeasureUnit.MONTH.getId() == rowType.intValue()) {

					monthlyCharges.add(createMoneyQuantity(moneyQty));
					chg.setEntryByTime(
							MeasureUnit.MONTH,
							monthlyCharges
									.toArray(new AbstractQuantity[0]));
					chg.setBaseEntryByTime(
							MeasureUnit.MONTH,
							monthlyCharges
									.toArray(new AbstractQuantity[0]));

				} else if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
					yearlyCharges.add(createMoneyQuantity(moneyQty));

					chg.setEntryByTime(
							MeasureUnit.YEAR,
							yearlyCharges
									.toArray(new AbstractQuantity[0]));
					chg.setBaseEntryByTime(
							MeasureUnit.YEAR,
							yearlyCharges
									.toArray(new AbstractQuantity[0]));
				}

				DimensionUtil.addto5DimLevelDataItemMap(keys, chg, resultMap);
			}
		}
		return resultMap;
	}
	
	@Override
	public void rollUpReimbursmentForReporting(FinancialSet dataSet,
			ServiceLineProcess serviceLineProcess, List<DimensionInterface> entities,
			List<DimensionInterface> services, List<DimensionInterface> benefitPlanGroups, List<DimensionInterface> practitionerGroups,
			boolean sessionDirtyCheck, boolean rollupForActuals) {

		boolean performRollup = false;
		// The condition reduces to !sessionDirtyCheck || isDirty().
		if( !sessionDirtyCheck || (sessionDirtyCheck && this.getSession().isDirty()) ){
			performRollup = true;
		}
		
		if( performRollup ) {
			
			if(!rollupForActuals) {
			this.getSession().flush();
			}
	
		
			try {
				
				String procedure = "aggregate_service_line.agg_reimbursement";
				List<Object> params = new ArrayList<Object>();
				// Values are passed to the procedure in list order: data type id, comma-joined
				// entity ids, entity groups, comma-joined service ids, service groups,
				// practitioner groups, insurance plan groups. dataSet must be a PersistentBudget
				// for the cast.
				params.add(((PersistentBudget) dataSet).getType().getObjectId());
				params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
				params.add(AbstractServiceLineHibernateDAO.getEntityGroupsStringForReportingRollup(serviceLineProcess));
				params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
				params.add(AbstractServiceLineHibernateDAO.getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
				params.add(AbstractServiceLineHibernateDAO.getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
				params.add(AbstractServiceLineHibernateDAO.getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));
				log.info(" ---------------Rollup Reimbursement Started : ");
				AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(procedure, params, this.getSession());
				log.info(" ---------------Rollup Reimbursement Successful : ");
			} catch (Exception e) {
				log.error(" Rollup Reimb Failed:",e);
				
			} 
			
		} else {
			log.info("Do Not Invoke Report Rollup since no changes were made before Book Save");
		}

	}

	@Override
	public void rollUpReimbursmentForReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess, List<DimensionInterface> entities,
			List<DimensionInterface> services, List<DimensionInterface> benefitPlanGroups, List<DimensionInterface> practitionerGroups) {
		
		String procedure = "aggregate_service_line.agg_reimbursement";
		List<Object> params = new ArrayList<Object>();
		params.add(((PersistentBudget) budgetScenario).getType().getObjectId());
		params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
		params.add(AbstractServiceLineHibernateDAO.getEntityGroupsStringForReportingRollup(serviceLineProcess));
		params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
		params.add(AbstractServiceLineHibernateDAO.getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
		params.add(AbstractServiceLineHibernateDAO.getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
		params.add(AbstractServiceLineHibernateDAO.getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));
		log.info(" ---------------Rollup Reimbursement for Calc Svc Line Started : ");
		AbstractServiceLineHibernateDAO.invokeRollupForReportsStoredProcedure(procedure, params, this.getSession());
		log.info(" ---------------Rollup Reimbursement for Calc Svc Line Successful : ");
	}
	

}

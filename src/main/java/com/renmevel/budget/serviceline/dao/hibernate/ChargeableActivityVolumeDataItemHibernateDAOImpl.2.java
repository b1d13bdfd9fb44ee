package com.renmevel.budget.serviceline.dao.hibernate;

import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.RateType;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends
		AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements
		ChargeableActivityVolumeDataItemDAO {

	/**
	 * Counts coordinates with one native SQL count query across all financial sets. Returns 0 when
	 * entity, service line, insurance plan or practitioner dimensions are nullable.
	 */
	public int getDimensionCoordinateCountOld(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {

		Session s = null;
		BigDecimal retValue = null;
		try {
			s = getNewSession();
			List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
			List<DimensionInterface> orgServiceLines = dimsMap.get(DimensionsEnum.SERVICE_LINE);
			List<DimensionInterface> orgDepts = dimsMap.get(DimensionsEnum.DEPARTMENT);
			List<DimensionInterface> orgCharges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
			List<DimensionInterface> orgIpGroups = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
			List<DimensionInterface> orgPraGroups = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
			if (isNullable(entitiesList, orgServiceLines, orgIpGroups, orgPraGroups)) {
				return 0;
			} else {
				
				// convert service lines
	    		List<ServiceLine> serviceList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines), ServiceLine.class);
				//convert depts
	    		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgDepts) , 
	    				DepartmentCode.class);
	    		//convert charges
	    		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges) , 
	    				ChargeableActivity.class);
				// ip groups as these are last groups only
				List<InsurancePlanCodeGroup> ipList = DimensionInterfaceUtil.convert(
						(DimensionInterfaceUtil.extractLastGroups(orgIpGroups)), InsurancePlanCodeGroup.class);

				List<PractitionerCodeGroup> praList = DimensionInterfaceUtil.convert(
						(DimensionInterfaceUtil.extractLastGroups(orgPraGroups)), PractitionerCodeGroup.class);

				boolean isActual = false;

				List<DataType> dataTypes = new ArrayList<DataType>();
				for (FinancialSet fs : financialSets) {
					if (fs.isDataSet()) {
						isActual = true;
						break;
					}
				}
				// Data types are passed to the query only when at least one set is a data set. In
				// that case, the types of all sets are included.
				if (isActual) {
					for (FinancialSet fs : financialSets) {
						dataTypes.add(fs.getType());
					}
				}

				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = getRetrieveValueCountHQL(financialSets, dataTypes, (List) entitiesList, serviceList, depts, charges, ipList,
						praList, resultParamMap, isActual);

				SQLQuery qry = s.createSQLQuery(sb.toString());
				// Every list collected while building the query is bound by parameter name as an
				// IN list.
				if (!resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						qry.setParameterList(param, resultParamMap.get(param));
					}
				}

				retValue = (BigDecimal) qry.uniqueResult();
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
					"Could not get dimension coordinate count for chargeable volume data item", e));
		} finally {
			if (s != null)
				s.close();
		}

		return retValue.intValue();
	}

	/**
	 * Counts coordinates by summing countForLineItem over every financial set, all within one
	 * session and one transaction. The transaction is committed in the finally block, even after a
	 * failure. A SQLException is logged, and -1 is returned.
	 */
	@Override
	public int getDimensionCoordinateCount(List<FinancialSet> financialSets, Map<DimensionsEnum, List<DimensionInterface>> dimsMap,
			MeasureUnit timeIncrement, String sessionId) {
		List<DimensionInterface> entities = dimsMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> chargeableActivities = dimsMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> serviceLines = dimsMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> ipGroups = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> praGroups = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);

		// Returns 0 only when both the entity/financial-set pair and the charge/department pair
		// are nullable.
		if (isNullable(entities, financialSets) && isNullable(chargeableActivities, depts)) {
			return 0;
		}

		boolean isActual = false;

		List<DataType> dataTypes = new ArrayList<DataType>();

		// Departments filter the count only when no chargeable-activity filter is given but a
		// department filter is.
		boolean useDept = !isFilterable(chargeableActivities) && isFilterable(depts);

		Session s = null;

		s = getNewSession();
		s.beginTransaction();
		StringBuffer sb = new StringBuffer();
		int num = 0;
		try {

			for (FinancialSet fs : financialSets) {
				// isActual is never reset inside the loop. Once a data set is seen, every later
				// set is also counted as actual.
				if (fs.isDataSet())
					isActual = true;
				num += countForLineItem(s, entities, chargeableActivities, depts, serviceLines, ipGroups, praGroups, fs, isActual,
						useDept);
			}
			return num;
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException(
					"Could not get dimension coordinate count for ChargeableActivityVolumeDataItem.", e));
			return -1;
		} catch (SQLException e) {
			log.error("getDimensionCoordinateCount for ChargeableActivityVolumeDataItem failed :", e);
			return -1;
		} finally {
			if (s != null) {
				s.getTransaction().commit();
				s.close();
			}
		}
	}

	/**
	 * Loads, for each financial set, the monthly and yearly quantities of every requested
	 * dimension combination. Each combination must hold five objects in the order entity, service,
	 * charge, practitioner group, insurance plan group. A SQL failure for one set is logged, and
	 * the remaining sets are still processed.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {

		List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
		StringBuffer dimStr = new StringBuffer();
		// The dimension clause depends only on the combinations, so it is built once and reused
		// for every set.
		setDimensionsQuery(dimensionCombinations, dimStr);

		for (FinancialSet fs : finSetList) {
			DataType dt = fs.getType();
			StringBuffer sb = new StringBuffer();
			buildDataByDataSetQuery(dimStr, sb);

			PreparedStatement ps = null;
			ResultSet rs = null;
			try {

				Connection conn = this.getSession().connection();

				ps = conn.prepareStatement(sb.toString());
				// JDBC parameters start at 1. The binding order must match the placeholder order
				// in buildDataByDataSetQuery: all tuples, then the data type, the start date and
				// the end date for the detail branch, then the same again for the summed branch.
				int x = 1;
				for (DimensionInterface[] id : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) id[0]).getObjectId());// entity
					ps.setLong(x++, ((BaseObject) id[1]).getObjectId());// service
					ps.setLong(x++, ((BaseObject) id[2]).getObjectId());// charge
					ps.setLong(x++, ((BaseObject) id[3]).getObjectId());// pra
					ps.setLong(x++, ((BaseObject) id[4]).getObjectId());// ip
				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new Date(fs.getEndPeriodValue().getTime()));

				// for UNIONS
				for (DimensionInterface[] id : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) id[0]).getObjectId());// entity
					ps.setLong(x++, ((BaseObject) id[1]).getObjectId());// service
					ps.setLong(x++, ((BaseObject) id[2]).getObjectId());// charge
					ps.setLong(x++, ((BaseObject) id[3]).getObjectId());// pra
					ps.setLong(x++, ((BaseObject) id[4]).getObjectId());// ip

				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new Date(fs.getEndPeriodValue().getTime()));
				log.info(sb.toString());
				rs = ps.executeQuery();

				/**
				 * group the quantities by dimension key, monthly rows and
				 * year totals apart
				 */

				Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
				Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();

				while (rs.next()) {

					Long entityId = rs.getLong("entity_id");
					Long serviceId = rs.getLong("service_id");
					Long chgId = rs.getLong("CHARGEABLEACTIVITY_ID");

					Long ipGrpId = rs.getLong("INSURANCE_PLAN_GROUP_ID");
					Long praGrpId = rs.getLong("PRACTITIONER_GROUP_ID");

					Double encCount = rs.getDouble("quantity");
					Long rowType = rs.getLong("row_type");

					List<Long> dimensionIds = new ArrayList<Long>();

					dimensionIds.add(entityId);
					dimensionIds.add(serviceId);
					dimensionIds.add(chgId);
					dimensionIds.add(praGrpId);
					dimensionIds.add(ipGrpId);

					// Rows with the same five ids map to the same key, which groups detail and
					// summed rows of one coordinate together.
					String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);

					// Rows whose row_type equals the month unit id are collected as monthly
					// entries. Every other row is treated as a year total.
					if (rowType.longValue() == MeasureUnit.MONTH.getId()) {

						if (monthQtyMap.get(keyStr) == null) {
							List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
							aqs.add(createChargeVolumeQuantity(encCount));
							monthQtyMap.put(keyStr, aqs);
						} else {
							monthQtyMap.get(keyStr).add(createChargeVolumeQuantity(encCount));
						}
					} else {

						// The summed branch groups by key and data type, and only one data type is
						// bound. So each key gets one year row, and put replaces rather than
						// appends.
						List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
						aqs.add(createChargeVolumeQuantity(encCount));
						yearQtyMap.put(keyStr, aqs);
					}

				}
				rs.close();
				ps.close();

				// Items are built only for keys that have a year row. Both branches apply the same
				// filter, so any key with detail rows also has a summed row.
				for (String keyStr : yearQtyMap.keySet()) {

					// key order: entity, service, charge, practitioner group, insurance plan group
					List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToDimensions(keyStr,
							getCoordinateDimensionsEnumArray());

					Entity e = (Entity) dis.get(0);
					ServiceLine serviceLine = (ServiceLine) dis.get(1);
					ChargeableActivity charge = (ChargeableActivity) dis.get(2);
					PractitionerCodeGroup practitionerCodeGroup = (PractitionerCodeGroup) dis.get(3);
					InsurancePlanCodeGroup insurancePlanCodeGroup = (InsurancePlanCodeGroup) dis.get(4);

					// This list is in a different order from the key: practitioner group,
					// insurance plan group, service line, charge.
					List<DimensionInterface> dimList = new ArrayList<DimensionInterface>();
					dimList.add(practitionerCodeGroup);
					dimList.add(insurancePlanCodeGroup);
					dimList.add(serviceLine);
					dimList.add(charge);

					LightWeightDataItem lwdi = new LightWeightDataItem(e, serviceLine, fs, charge, dimList);

					lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));

					// Base entries receive separate array copies of the same quantity objects as
					// the current entries.
					lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					retItems.add(lwdi);
				}

			} catch (SQLException e) {

				log.error(" Error in DB Aggregation Query For Budget Comparison FM ", e);
			} finally {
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
	 * Builds the shared WHERE clause that restricts rows to the given five-id tuples. Each tuple
	 * adds one "(?,?,?,?,?)" group, so the clause always holds five placeholders per combination.
	 * Callers must bind ids in the column order entity, service, charge, practitioner group,
	 * insurance plan group.
	 */
	private void setDimensionsQuery(List<DimensionInterface[]> dimensionsList, StringBuffer dimStr) {

		// up to 1000 tuples go into one IN list, more are split into chunks of 1000
		if (dimensionsList.size() <= 1000) {

			dimStr.append(" where (entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID, INSURANCE_PLAN_GROUP_ID ) IN  ");
			dimStr.append(" ( ");
			for (int x = 0; x < dimensionsList.size(); x++) {
				if (x != 0) {
					dimStr.append(" , ");
				}
				dimStr.append(" (?,?,?,?,?) ");
			}
			dimStr.append(" ) ");
		} else {

			// Each IN list holds at most 1000 tuples, and the lists are joined with OR. For
			// example, 2500 combinations give 2500 / 1000 = 2 with remainder 500, so 3 chunks of
			// 1000, 1000 and 500.
			int numberOfChunks = 1;

			if ((dimensionsList.size() % 1000) == 0) {

				numberOfChunks = (dimensionsList.size() / 1000);
			} else {

				numberOfChunks = (dimensionsList.size() / 1000) + 1;
			}

			dimStr.append(" where (");
			// iterate the no of chunks
			for (int k = 1; k <= numberOfChunks; k++) {

				int numCount = 1000;

				// Only the last chunk can be short. For k = 3 and 2500 combinations, 3000 > 2500,
				// so numCount = 2500 - 2000 = 500.
				if ((k * numCount) > dimensionsList.size()) {

					numCount = dimensionsList.size() - ((k - 1) * numCount);
				}
				// join the chunks with OR
				if (k != 1) {
					dimStr.append(" OR ");
				}

				dimStr.append(" (entity_id, service_id, CHARGEABLEACTIVITY_ID,  PRACTITIONER_GROUP_ID, INSURANCE_PLAN_GROUP_ID) IN  ( ");
				for (int x = 0; x < numCount; x++) {
					if (x != 0) {
						dimStr.append(" , ");
					}
					dimStr.append(" (?,?,?,?, ?) ");
				}
				dimStr.append(" ) ");

			}

			dimStr.append(")");

		}
	}

	/**
	 * The first branch returns one row per stored period, tagged row_type 2. The second branch
	 * returns one summed row per dimension key and data type, tagged row_type 1, with a null
	 * period. The dimension clause and its three trailing parameters appear twice, so they must be
	 * bound twice, in the same order.
	 */
	private void buildDataByDataSetQuery(StringBuffer dimStr, StringBuffer sb) {
		sb.append(" select entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID,INSURANCE_PLAN_GROUP_ID, data_type_id, quantity, period_value, 2 as row_type from SVC_LINE_CHGACT_ITEM_VALUE shdiv ");
		sb.append(dimStr);
		sb.append(" and data_type_id = ? ");
		sb.append(" and period_value between ? and ? ");
		sb.append(" UNION ALL ");
		sb.append(" ( select entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID, INSURANCE_PLAN_GROUP_ID,data_type_id, sum(quantity), null as period_value, 1 as row_type from SVC_LINE_CHGACT_ITEM_VALUE shdiv ");
		sb.append(dimStr);
		sb.append(" and data_type_id = ? ");
		sb.append(" and period_value between ? and ? ");
		sb.append(" group by entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID,INSURANCE_PLAN_GROUP_ID, data_type_id ) ");
		// Rows are sorted by key, then row_type, then period_value. The monthly quantities for a
		// key therefore arrive in period order, and their list positions follow the period
		// sequence.
		sb.append(" order by entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID,INSURANCE_PLAN_GROUP_ID, data_type_id,  row_type, period_value ");
	}

	@Override
	public Class getLineItemClass() {
		return ChargeableActivityVolumeDataItem.class;
	}

	@Override
	public Class getValueClass() {
		return ChargeableActivityVolumeDataItemValue.class;
	}

	@Override
	protected DimensionsEnum[] getCoordinateDimensionsEnumArray() {
		return DIM_ENUM_ARRAY;
	}

	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.CHARGES_PER_STATISTIC;
	}

	/**
	 * Merges current and reference dimensions and requires both insurance plan and practitioner.
	 * Returns null when either is missing or when both inputs are empty.
	 */
	@Override
	public GroupDataItem getGroupDataItem(FinancialSet bud, Entity ent, DimensionInterface referenceService,
			List<DimensionInterface> referenceMainDim, List<DimensionInterface> currentDims) {
		if ((referenceMainDim == null || referenceMainDim.isEmpty()) && (currentDims == null || currentDims.isEmpty())) {
			return null;
		}
		// combine dimensions
		List<DimensionInterface> all = new ArrayList<DimensionInterface>();
		if (currentDims != null && !currentDims.isEmpty()) {
			all.addAll(currentDims);
		}
		if (referenceMainDim != null && !referenceMainDim.isEmpty()) {
			all.addAll(referenceMainDim);
		}
		Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(all);

		List<DimensionInterface> insurancePlan = dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> practitioner = dimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> dept = dimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> charge = dimMap.get(DimensionsEnum.CHARGE_CODE);
		if (insurancePlan == null || insurancePlan.isEmpty() || practitioner == null || practitioner.isEmpty()) {
			return null;
		}
		// Charges take precedence over departments. The chosen list is appended to the
		// practitioner list from the map, so that list is modified in place.
		if (charge != null && !charge.isEmpty()) {
			practitioner.addAll(charge);
		} else if (dept != null && !dept.isEmpty()) {
			practitioner.addAll(dept);
		}
		return getLightWeightRefernce(bud, ent, referenceService, insurancePlan.get(0), practitioner);
	}

	/**
	 * The reference dimension replaces the value of its own dimension type. Every other dimension
	 * takes the first entry from currentDims. Charge and department may be null, but insurance
	 * plan and practitioner must be present in currentDims unless the reference supplies them.
	 */
	@Override
	public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent, DimensionInterface referenceService,
			DimensionInterface refDimension, List<DimensionInterface> currentDims) {
		if (currentDims == null || currentDims.isEmpty()) {
			return null;
		}
		Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(currentDims);

		DimensionInterface insurancePlan = refDimension.getDimensionsEnum() == DimensionsEnum.INSURANCE_PLAN_V4 ? refDimension
				: dimMap.get(DimensionsEnum.INSURANCE_PLAN_V4).get(0);
		DimensionInterface practitioner = refDimension.getDimensionsEnum() == DimensionsEnum.PRACTITIONER_V4 ? refDimension : dimMap
				.get(DimensionsEnum.PRACTITIONER_V4).get(0);
		List<DimensionInterface> chgs = dimMap.get(DimensionsEnum.CHARGE_CODE);
		DimensionInterface charge = refDimension.getDimensionsEnum() == DimensionsEnum.CHARGE_CODE ? refDimension : (chgs != null
				&& !chgs.isEmpty() ? chgs.get(0) : null);
		List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
		DimensionInterface dept = refDimension.getDimensionsEnum() == DimensionsEnum.DEPARTMENT ? refDimension : (depts != null && !depts
				.isEmpty() ? depts.get(0) : null);
		return lookupHistoricalDataByDataSet(bud, ent, referenceService, charge, dept, insurancePlan, practitioner);
	}

}

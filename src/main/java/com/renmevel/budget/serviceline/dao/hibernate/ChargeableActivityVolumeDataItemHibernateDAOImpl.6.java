package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * DAO for chargeable activity volume data items, their per-period values and their justifications.
 * Each query is built as HQL, with optional IN filters per dimension.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO {

	// Builds the HQL for value rows, filtered by dimension and by period range. It fills
	// resultParamMap with the IN parameter lists, and the caller binds those lists plus the two
	// period bounds.
	private final StringBuffer getRetrieveValueHQL(final List<DataType> dataTypes, final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap, boolean hasDefaultOrderBy){
		StringBuffer sb = new StringBuffer();

		// The "where 1=1" lets every optional filter start with " and " whatever the mix of
		// filters. An empty or unfilterable list simply adds no clause.
		sb.append(" from ChargeableActivityVolumeDataItemValueDimId g join fetch g.chargeableActivity ch where 1=1 ");

		String inStatement = null, resultHql = null;
		if (this.isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			// splitBigInStatement returns the HQL fragment for this IN clause and records the id
			// lists it names in resultParamMap. Every entry in that map must later be bound with
			// setParameterList, or the query will not run.
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (this.isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (this.isFilterable(dataTypes)) {
			sb.append(" and  ");
			inStatement = " g.dataTypeId IN  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// A department filter is added only when no charges are given, because a charge list
		// already fixes the rows more tightly. When both are passed, depts is ignored.
		if (!this.isFilterable(charges) && this.isFilterable(depts)) {
			sb.append(" and  ");
			inStatement = " ch.departmentCodeId in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (this.isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " ch.objectId IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (this.isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (this.isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// Both period bounds are inclusive. startingDate and endingDate are never put into
		// resultParamMap, so the caller must bind them by name beside the map entries.
		sb.append(" and   g.periodValue >= :startingDate and g.periodValue <= :endingDate ");
		// The rows are sorted by every dimension key and then by periodValue. This keeps the rows
		// of one dimension combination adjacent, with periods ascending.
		if(hasDefaultOrderBy)
			sb.append(" order by g.entityId, g.serviceLineId, ch.objectId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId, g.dataTypeId, g.periodValue ");
		return sb;

	}
	
	/**
	 * Retrieve ChargeableActivityVolumeJustification using HQL
	 */
	private final List<ChargeableActivityVolumeJustification> retrieveJustifications(final FinancialSet dataSet, 
			final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges){
        // executeFind expects the callback to return a List, and the cast relies on that.
        return (List<ChargeableActivityVolumeJustification>)getHibernateTemplate().executeFind(
            new HibernateCallback() {
				public Object doInHibernate(final Session session) throws HibernateException, java.sql.SQLException {

					final Map<String, List> resultParamMap = new HashMap<String, List>();
					final StringBuffer sb = new StringBuffer();
					sb.append(" from ChargeableActivityVolumeJustification g join fetch g.chargeableActivity ch where 1=1 ");
					
					String inStatement = null, resultHql = null;
					if (isFilterable(entities)) {
						sb.append(" and  ");
						inStatement = " g.entityId IN  (:entitys) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
						sb.append(resultHql);					
					}
					
					if (isFilterable(serviceLines)) {
						sb.append(" and  ");
						inStatement = " g.serviceLineId IN  (:serviceLines) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(serviceLines), inStatement, resultParamMap);
						sb.append(resultHql);				
					}

					if (!isFilterable(charges) && isFilterable(depts)) {
						sb.append(" and  ");
						inStatement = " ch.departmentCodeId in  (:depts) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement, resultParamMap);
						sb.append(resultHql);					
					}

					if (isFilterable(charges)) {
						sb.append(" and  ");
						inStatement = " ch.objectId IN  (:charges) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
						sb.append(resultHql);					
					}					

					sb.append(" and g.budgetId = :dataSetId ");

					final Query query = session.createQuery(sb.toString());
					// The full HQL is logged at info level on every call, and it grows with the
					// number of split IN clauses.
					log.info(" QUERY LOG: charge activity Volume Parameter Query is "+ sb.toString());

					// Every parameter list recorded while the IN clauses were built is bound here.
					// dataSetId is bound separately below.
					if (resultParamMap!=null && !resultParamMap.isEmpty()) {
						for(String param: resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					// dataSet must be a PersistentBudget, or this cast throws ClassCastException.
					// Only its objectId is used to restrict the rows to one budget.
					query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());


					List<ChargeableActivityVolumeJustification> list = query.list();
					// dims is built from the same entity, service line and charge lists used as
					// filters. It is passed to synchronizeResultSet with the fetched rows and the
					// justification's dimension order.
					List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, serviceLines, charges);
					
					
					// A null result is replaced by an empty list, so synchronizeResultSet always
					// receives a list it can work on.
					if(list == null)
						list = new ArrayList<ChargeableActivityVolumeJustification>();
					// This runs after the query, on the already-guarded list. The list it leaves
					// is what the method returns.
					synchronizeResultSet(ChargeableActivityVolumeJustification.class, list, dims, ChargeableActivityVolumeJustification.DIM_ENUM_SEQ_ARRAY);					
					return( list );
				}
			});		
	}
	/**
	 * Retrieve ChargeableActivityVolumeJustification using HQL
	 */
	private final List<ChargeableActivityVolumeJustification> retrieveJustificationsByIds(final FinancialSet dataSet, 
			final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges){
        return (List<ChargeableActivityVolumeJustification>)getHibernateTemplate().executeFind(
            new HibernateCallback() {
				public Object doInHibernate(final Session session) throws HibernateException, java.sql.SQLException {

					final Map<String, List> resultParamMap = new HashMap<String, List>();
					final StringBuffer sb = new StringBuffer();
					sb.append(" from ChargeableActivityVolumeJustification g join fetch g.chargeableActivity ch where 1=1 ");
					
					String inStatement = null, resultHql = null;
					if (isFilterable(entities)) {
						sb.append(" and  ");
						inStatement = " g.entityId IN  (:entitys) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
						sb.append(resultHql);					
					}
					
					if (isFilterable(serviceLines)) {
						sb.append(" and  ");
						inStatement = " g.serviceLineId IN  (:serviceLines) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(serviceLines), inStatement, resultParamMap);
						sb.append(resultHql);				
					}

					if (!isFilterable(charges) && isFilterable(depts)) {
						sb.append(" and  ");
						inStatement = " ch.departmentCodeId in  (:depts) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement, resultParamMap);
						sb.append(resultHql);					
					}

					if (isFilterable(charges)) {
						sb.append(" and  ");
						inStatement = " ch.objectId IN  (:charges) ";
						resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
						sb.append(resultHql);					
					}					

					sb.append(" and g.budgetId = :dataSetId ");

					final Query query = session.createQuery(sb.toString());
					log.info(" QUERY LOG: charge activity Volume Parameter Query is "+ sb.toString());

					if (resultParamMap!=null && !resultParamMap.isEmpty()) {
						for(String param: resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());


					List<ChargeableActivityVolumeJustification> list = query.list();
					List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, serviceLines, charges);
					
					
					if(list == null)
						list = new ArrayList<ChargeableActivityVolumeJustification>();
					synchronizeResultSet(ChargeableActivityVolumeJustification.class, list, dims, ChargeableActivityVolumeJustification.DIM_ENUM_SEQ_ARRAY);					
					return( list );
				}
			});		
	}

	// Builds the HQL for data items together with their forecast method, method values and
	// chargeable activity. The IN lists are collected in resultParamMap.
	private final StringBuffer getRetrieveDataItemHQL(final List<FinancialSet> financialSets, final List<Entity> entities, final List<ServiceLine> serviceLines,  final List<DepartmentCode> depts, 
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap){
		//DataItems are returned without filtering on dataTypeId or periodStart/End.
		StringBuffer sb = new StringBuffer();

		
		sb.append(" from ChargeableActivityVolumeDataItem g ");
		// Join-fetching the forecastMethodValues collection makes the SQL return one row per
		// forecast method value. The same data item can therefore appear more than once in the raw
		// result.
		sb.append(" join fetch g.forecastMethod fm");
		sb.append(" join fetch fm.forecastMethodValues ");

		sb.append(" join fetch g.chargeableActivity ch");
		sb.append(" where 1=1 ");

		String inStatement = null, resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}


		if (!isFilterable(charges) && isFilterable(depts)) {
			sb.append(" and  ");
			inStatement = " ch.departmentCodeId in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}


		if (isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " ch.objectId IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
	
		
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			// Items are restricted to the given financial sets only when that list is filterable.
			// Otherwise items from every budget match.
			inStatement = " g.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		return sb;

	}
	// Builds a projection of the dimension keys of matching data items, ordered so rows of the
	// same entity, service line and charge are adjacent.
	private final StringBuffer getRetrieveDataItemDimIdsHQL(final List<FinancialSet> financialSets, final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts, 
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap){
		//DataItems are returned without filtering on dataTypeId or periodStart/End.
		StringBuffer sb = new StringBuffer();
		
		// Each row is an Object[] in the order shown. The last element is the ChargeableActivity
		// entity, not its id.
		sb.append("select g.entityId, g.serviceLineId, g.insurancePlanCodeGroupId, g.practitionerCodeGroupId, g.chargeableActivity   ");
		sb.append(" from ChargeableActivityVolumeDataItem g join g.chargeableActivity ch");
		sb.append(" where 1=1 ");

		String inStatement = null, resultHql = null;
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.serviceLineId IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " ch.objectId IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}else{
			sb.append(" and  ");
			inStatement = " ch.departmentCodeId IN  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.insurancePlanCodeGroupId IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.practitionerCodeGroupId IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
	
		
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.budgetId IN  (:dataSets )";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// In this ordering the practitioner group comes before the insurance plan group, the
		// reverse of the value query's order. Callers that walk both result sets side by side
		// depend on each order as written.
		sb.append(" order by g.entityId, g.serviceLineId, ch.objectId, g.practitionerCodeGroupId,g.insurancePlanCodeGroupId ");
		return sb;

	}
	
	
	
}

/*
 * Reads, counts, sums and maintains chargeable activity volume line items, which are stored in
 * SVC_LINE_CHGACT_PARAM_ITEM, along with their period values in SVC_LINE_CHGACT_ITEM_VALUE and
 * their justifications. Read paths turn dimension lists into HQL or native SQL whose IN lists are
 * split by HibernateQueryUtil. They then merge in items created or deleted in the inherited
 * tracking caches and attach values, encounter items and justifications. Rates pair summed volumes
 * with encounter sums from the encounter DAO. Bulk calculations, deletes and report rollups call
 * stored procedures after loading dimension ids into a temp table on the same connection.
 */
package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.GroupDataItem;
import com.renmevel.budget.domain.LightWeightDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.budget.forecast.Forecast;
import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.dao.ServiceLineEncounterDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeJustification;
import com.renmevel.budget.serviceline.domain.ServiceLineEncounterDataItem;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.EntryViewUtil;
import com.renmevel.common.dao.SQLStrategyDAO;
import com.renmevel.common.domain.DataType;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.common.exception.DataSetProcessException;
import com.renmevel.costing.dao.ChargeableActivityDAO;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.dao.cache.CreateDeleteTrackingCache;
import com.renmevel.domain.Auditable;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.NullDimensionBaseObject;
import com.renmevel.domain.Persistable;
import com.renmevel.domain.RateType;
import com.renmevel.domain.TrackingItem;
import com.renmevel.domain.numerics.SpreadPrecision;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.AllianceServerSidePagingException;
import com.renmevel.numerics.AbstractQuantity;
import com.renmevel.numerics.AbstractRate;
import com.renmevel.numerics.ChargesPerStatistic;
import com.renmevel.numerics.StatisticQuantity;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;
import com.renmevel.util.DimensionInterfaceUtil;
import com.renmevel.util.DimensionUtil;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.LongSessionUtil;
import com.renmevel.util.SpringBeanLocator;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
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
 * Binds the generic service line DAO to the volume item and value types. getLineItemClass,
 * getValueClass and getCoordinateDimensionsEnumArray tell the base class which mapped classes and
 * coordinate order to use. The overridden saveLineItem and saveItemValues choose the Hibernate
 * entity name for each row by whether a chargeable activity id is set.
 */
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO {

    /**
     * Column order of the parameter item's dimension key. getDataItemsFromIds passes these
     * columns, together with the unique index name, to getDataObjectIdsByIndex to resolve item ids
     * for each split group of dimension combinations.
     */
    public static final String[] DIM_ID_ARRAY = {"ENTITY_ID","SERVICE_ID","INSURANCE_PLAN_GROUP_ID","PRACTITIONER_GROUP_ID","CHARGEABLEACTIVITY_ID"};
    /**
     * Table and unique index names for the parameter items. getDataItemsFromIds and the native
     * queries spell the same names as literals, so a rename has to change both places.
     */
    public static final String LINE_ITEM_TABLE = "SVC_LINE_CHGACT_PARAM_ITEM";
    public static final String LINE_ITEM_INDEX = "UNQ_SVCLINECHGCODEPARAMITEM";
    public static final String LINE_ITEM_VALUE_TABLE = "SVC_LINE_CHGACT_ITEM_VALUE";


    private static final int RATE_VALUE = 1;


    /**
     * Loads line items for every financial set through loadDataItemByIds, with values, encounter
     * items and justifications attached. batchSize acts as a cap on how many item ids are kept per
     * financial set rather than as an offset window. For example, 1500 matches with batchSize 1000
     * keep the first 1000 ids of that set.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getData(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {

        //get service lines
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
                DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
                ServiceLine.class);

        List<Entity> ents = (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

        // pageSize is batchSize narrowed to int. Both the value and the encounter flags are true,
        // so each item comes back with its period values and its encounter item.
        List<ChargeableActivityVolumeDataItem> result = loadDataItemByIds(financialSets, (List<DimensionInterface>) (List) ents,
                (List<DimensionInterface>) (List) serviceLines, getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                charges, ips, pras, timeIncrement, true, Long.valueOf(batchSize).intValue(), true);
        log.info("Retrieve ChargeableActivityVolumeDataItem rows:"+result.size());
        return result;

    }

    /**
     * Paged variant that goes through getPagedDataFromParameters, which pages the item query and
     * each set's value query and merges the tracking cache, instead of the id-based loader used by
     * getData.
     */
    public List<ChargeableActivityVolumeDataItem> getDataOld(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {

        //get service lines
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
                DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
                ServiceLine.class);

        List<Entity> ents = (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

        return getPagedDataFromParameters(
                financialSets, ents,
                serviceLines,
                (List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                (List<ChargeableActivity>) (List) charges, (List<InsurancePlanCodeGroup>) (List) ips,
                (List<PractitionerCodeGroup>) (List) pras, startIndex, batchSize, orderDescriptor, ascDescFlag,
                timeIncrement, true);

    }

    /**
     * Passes the dimension lists from the map as they are, without leaf extraction, to
     * getDataFromParameters. Both flags are true, so each item receives its values for every
     * financial set's period and its encounter item.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getLineItems(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> serviceList,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> charges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        return getDataFromParameters(financialSets,
                entities, (List<ServiceLine>) (List) serviceList, (List<DepartmentCode>) (List) depts,
                (List<ChargeableActivity>) (List) charges, ipList, praList, timeIncrement, true, true);
    }

    /**
     * Same lookup as getLineItems but with both flags false. Items come back with justifications
     * attached, but without period values or encounter items.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getLineItemsWithoutValues(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> serviceList,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> charges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        return getDataFromParameters(financialSets,
                entities, (List<ServiceLine>) (List) serviceList, (List<DepartmentCode>) (List) depts,
                (List<ChargeableActivity>) (List) charges, ipList, praList, timeIncrement, false, false);
    }


    /**
     * A null direction falls back to ascending before FactDataDAO.OrderBy.getOrderBy turns it into
     * the form that getPagedDataFromParameters appends to the ORDER BY.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getPagedLineItems(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
        if(ascDescFlag == null) ascDescFlag = FactDataDAO.OrderBy.ASC;

        //get service lines
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
                DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
                ServiceLine.class);
        List<Entity> ents = (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);
        return getPagedDataFromParameters(financialSets,
                ents, serviceLines,
                (List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                (List<ChargeableActivity>) (List) charges, (List<InsurancePlanCodeGroup>) (List) ips,
                (List<PractitionerCodeGroup>) (List) pras,
                startIndex, batchSize, orderDescriptor, FactDataDAO.OrderBy.getOrderBy(ascDescFlag),
                timeIncrement, true);
    }


    /**
     * Collects the distinct dimensions of all combinations into one list per kind and queries the
     * cross product of those lists. When charges are present, filterExtraDataItems trims the
     * result back to the exact combinations; without charges the wider result is returned as is.
     */
    public List<ChargeableActivityVolumeDataItem> getDataByDataSetOld(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        List<ChargeableActivityVolumeDataItem> retDataItemList = new ArrayList<ChargeableActivityVolumeDataItem>();

        // An unusable combination list gives an empty result before any query is built.
        if(!isFilterable(dimensionCombinations)){
            return retDataItemList;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> chargeSet= new HashSet<DimensionInterface>();
        Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();

        // Each combination is an array of dimensions. collectDimSet picks out the member of the
        // requested kind, and the sets drop duplicates: combinations (E1,S1) and (E1,S2) give
        // entities {E1} and services {S1,S2}.
        for(DimensionInterface[] dimensionCombination : dimensionCombinations){
            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
            collectDimSet(dimensionCombination,DimensionsEnum.SERVICE_LINE,serviceSet);
            collectDimSet(dimensionCombination,DimensionsEnum.DEPARTMENT,deptSet);
            collectDimSet(dimensionCombination,DimensionsEnum.CHARGE_CODE,chargeSet);
            collectDimSet(dimensionCombination, DimensionsEnum.INSURANCE_PLAN_V4, ipGroupSet);
            collectDimSet(dimensionCombination, DimensionsEnum.PRACTITIONER_V4, praGroupSet);
        }

        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> depts  = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> charges  = new ArrayList<DimensionInterface>(chargeSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);
        List<DimensionInterface> praList = new ArrayList<DimensionInterface>(praGroupSet);


        // Entity, service line and insurance plan lists are required. Practitioner, department and
        // charge lists are passed on and only restrict the query where the query builders find
        // them filterable.
        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataFromParameters(finSetList, (List<Entity>) ((List) entityList), (List<ServiceLine>) ((List) serviceList), (List<DepartmentCode>) ((List) depts), (List<ChargeableActivity>) ((List) charges), ipList, praList, timeIncrement, true, true);
            if (charges == null || charges.isEmpty()) {
                return largeListOfDataItems;
            }

            return filterExtraDataItems(largeListOfDataItems,
                    dimensionCombinations);
        }
        return retDataItemList;
    }



    /**
     * Looks items up by the exact dimension combinations instead of by a cross product.
     * getSplitList groups the combinations, and getDataItemsFromIds resolves ids per financial set
     * through the unique index and loads the items with their values. No tracking-cache merge
     * happens on this path.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getDataByDataSetWithoutSync(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        List<ChargeableActivityVolumeDataItem> retDataItemList = new ArrayList<ChargeableActivityVolumeDataItem>();

        if(!isFilterable(dimensionCombinations)){
            return retDataItemList;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> chargeSet= new HashSet<DimensionInterface>();
        Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();

        for(DimensionInterface[] dimensionCombination : dimensionCombinations){
            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
            collectDimSet(dimensionCombination,DimensionsEnum.SERVICE_LINE,serviceSet);
            collectDimSet(dimensionCombination,DimensionsEnum.DEPARTMENT,deptSet);
            collectDimSet(dimensionCombination,DimensionsEnum.CHARGE_CODE,chargeSet);
            collectDimSet(dimensionCombination, DimensionsEnum.INSURANCE_PLAN_V4, ipGroupSet);
            collectDimSet(dimensionCombination, DimensionsEnum.PRACTITIONER_V4, praGroupSet);
        }

        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);



        // Only entity, service line and insurance plan lists are checked here; the other collected
        // sets play no part in the id lookup, which works from the raw combinations.
        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);

            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataItemsFromIds(finSetList, splitList, timeIncrement, true);

            log.info("#######Charge act Vol Line item ###########:"+largeListOfDataItems.size());
            return largeListOfDataItems;
        }
        return retDataItemList;
    }




    /**
     * Same id-based load as getDataByDataSetWithoutSync, followed by a merge with the tracking
     * cache so that created or deleted items in scope are reflected in the result.
     */
    @Override
    public List<ChargeableActivityVolumeDataItem> getDataByDataSet(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        List<ChargeableActivityVolumeDataItem> retDataItemList = new ArrayList<ChargeableActivityVolumeDataItem>();

        if(!isFilterable(dimensionCombinations)){
            return retDataItemList;
        }

        Set<DimensionInterface> entitySet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> serviceSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> deptSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> chargeSet= new HashSet<DimensionInterface>();
        Set<DimensionInterface> ipGroupSet = new HashSet<DimensionInterface>();
        Set<DimensionInterface> praGroupSet = new HashSet<DimensionInterface>();

        for(DimensionInterface[] dimensionCombination : dimensionCombinations){
            collectDimSet(dimensionCombination, DimensionsEnum.ENTITY, entitySet);
            collectDimSet(dimensionCombination,DimensionsEnum.SERVICE_LINE,serviceSet);
            collectDimSet(dimensionCombination,DimensionsEnum.DEPARTMENT,deptSet);
            collectDimSet(dimensionCombination,DimensionsEnum.CHARGE_CODE,chargeSet);
            collectDimSet(dimensionCombination, DimensionsEnum.INSURANCE_PLAN_V4, ipGroupSet);
            collectDimSet(dimensionCombination, DimensionsEnum.PRACTITIONER_V4, praGroupSet);
        }

        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> depts  = new ArrayList<DimensionInterface>(deptSet);
        List<DimensionInterface> charges  = new ArrayList<DimensionInterface>(chargeSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);
        List<DimensionInterface> praList = new ArrayList<DimensionInterface>(praGroupSet);


        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);

            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataItemsFromIds(finSetList, splitList, timeIncrement, true);

            // Without charges, the merge first derives charges from created items whose department
            // is in depts. With charges, the dimension sets from getDimsForSync drive
            // synchronizeResultSet directly.
            if (charges == null || charges.isEmpty()) {
                synchronizeResultSetWithoutCharge(finSetList, (List) entityList, (List) serviceList, (List) depts, (List) ipList, (List) praList, largeListOfDataItems);
            } else {
                List<Set<DimensionInterface>> dims = getDimsForSync(finSetList, (List<Entity>) ((List) entityList), (List<ServiceLine>) ((List) serviceList), (List<DepartmentCode>) ((List) depts), (List<ChargeableActivity>) ((List) charges), (List<InsurancePlanCodeGroup>) ((List) ipList), (List<PractitionerCodeGroup>) ((List) praList));
                synchronizeResultSet(
                        ChargeableActivityVolumeDataItem.class,
                        largeListOfDataItems, dims,
                        ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
            }
            log.info("#######Charge act Vol Line item ###########:"+largeListOfDataItems.size());
            return largeListOfDataItems;
        }
        return retDataItemList;


    }


    private static final int STRING_KEY = 0;

    /**
     * Returns one dimension coordinate array per line item for a page. The entity, service,
     * insurance plan and practitioner lists must all be filterable, otherwise an empty list comes
     * back without a query.
     */
    @Override
    public List<DimensionInterface[]> getDimensionCoordinates(List<FinancialSet> financialSets, Map<DimensionsEnum,
            List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement, long startIndex,
            long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId, boolean onlyExtractGroup) {

        List<DimensionInterface> entitiesList = dimsMap.get(DimensionsEnum.ENTITY);
        List<DimensionInterface> serviceList = dimsMap.get(DimensionsEnum.SERVICE_LINE);
        List<DimensionInterface> deptList = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> chargeList = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface>  ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface>  praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);

        if(isFilterable(entitiesList) && isFilterable(serviceList) && isFilterable(ipList) && isFilterable(praList)){
            return getDimensionCoordsFromParams(financialSets, entitiesList,
                    serviceList, deptList, chargeList, ipList, praList, timeIncrement, startIndex, batchSize);
        }
        return new ArrayList<DimensionInterface[]>();
    }


	/**
	 * Counts rows with one native count query on a new session. It counts value rows when any
	 * financial set is a data set and parameter rows otherwise, using the filters built by
	 * getRetrieveValueCountHQL.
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
			// When isNullable holds for the four required lists, the method returns zero before
			// any conversion or query.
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

				// isActual becomes true as soon as one financial set is a data set. From then on
				// the data types of all sets, not only the data sets, go into the data type
				// filter.
				boolean isActual = false;

				List<DataType> dataTypes = new ArrayList<DataType>();
				for (FinancialSet fs : financialSets) {
					if (fs.isDataSet()) {
						isActual = true;
						break;
					}
				}
				if (isActual) {
					for (FinancialSet fs : financialSets) {
						dataTypes.add(fs.getType());
					}
				}

				// getRetrieveValueCountHQL fills this map with one list per named parameter it
				// creates. There can be several per dimension when splitBigInStatement breaks a
				// large IN list into parts, and each must be bound below.
				Map<String, List> resultParamMap = new HashMap<String, List>();

				StringBuffer sb = getRetrieveValueCountHQL(financialSets, dataTypes, (List) entitiesList, serviceList, depts, charges, ipList,
						praList, resultParamMap, isActual);

				SQLQuery qry = s.createSQLQuery(sb.toString());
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
			// The session came from getNewSession, so it is closed here whether the count
			// succeeded or failed.
			if (s != null)
				s.close();
		}

		return retValue.intValue();
	}

	/**
	 * Sums per-set counts from countForLineItem, all on one new session inside one transaction.
	 * countForLineItem fills the temp table and runs its count on that same connection each time.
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

		// Returns zero only when isNullable holds both for the entity and financial set pair and
		// for the charge and department pair. One filled pair is enough to continue.
		if (isNullable(entities, financialSets) && isNullable(chargeableActivities, depts)) {
			return 0;
		}

		boolean isActual = false;

		List<DataType> dataTypes = new ArrayList<DataType>();

		// Departments are used only when no charge is filterable, the same precedence the other
		// query builders give charges over departments.
		boolean useDept = !isFilterable(chargeableActivities) && isFilterable(depts);

		Session s = null;

		s = getNewSession();
		s.beginTransaction();
		StringBuffer sb = new StringBuffer();
		int num = 0;
		try {

			// isActual is never reset inside the loop, so once a data set is met, every later
			// financial set is counted on the value table too. For example, [budget, data set,
			// budget] counts parameter rows for the first set and value rows for the other two.
			for (FinancialSet fs : financialSets) {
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
			// SQL errors, for example from filling the temp table, are logged and reported as -1
			// instead of being thrown.
			log.error("getDimensionCoordinateCount for ChargeableActivityVolumeDataItem failed :", e);
			return -1;
		} finally {
			// The transaction opened before the loop is committed even after a failure, and then
			// the session is closed.
			if (s != null) {
				s.getTransaction().commit();
				s.close();
			}
		}
	}

	/**
	 * Builds LightWeightDataItem objects straight from the value table over JDBC. One query per
	 * financial set returns each matching item's period rows plus a summed total row, and these
	 * are grouped by dimension key into month and year quantity arrays.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<LightWeightDataItem> getDataByDataSet(List<FinancialSet> finSetList, List<DimensionInterface[]> dimensionCombinations,
			MeasureUnit timeIncrement) {

		List<LightWeightDataItem> retItems = new ArrayList<LightWeightDataItem>();
		StringBuffer dimStr = new StringBuffer();
		// The placeholder clause is built once and reused for every financial set and for both
		// halves of the UNION, so both halves bind the same tuples.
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
				// Bind order must follow buildDataByDataSetQuery: five ids per combination, then
				// the data type and the start and end dates, and the same again for the UNION
				// half. Two combinations give 2*5+3 = 13 binds per half, 26 in all.
				int x = 1;
				for (DimensionInterface[] id : dimensionCombinations) {
					// Array positions are bound as entity, service, charge, practitioner group and
					// insurance plan group. This matches the column order of the IN tuple in
					// setDimensionsQuery, and every element must be a BaseObject.
					ps.setLong(x++, ((BaseObject) id[0]).getObjectId());// entity
					ps.setLong(x++, ((BaseObject) id[1]).getObjectId());// service
					ps.setLong(x++, ((BaseObject) id[2]).getObjectId());// charge
					ps.setLong(x++, ((BaseObject) id[3]).getObjectId());// pra
					ps.setLong(x++, ((BaseObject) id[4]).getObjectId());// ip
				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));

				// for UNIONS
				for (DimensionInterface[] id : dimensionCombinations) {
					ps.setLong(x++, ((BaseObject) id[0]).getObjectId());// entity
					ps.setLong(x++, ((BaseObject) id[1]).getObjectId());// service
					ps.setLong(x++, ((BaseObject) id[2]).getObjectId());// charge
					ps.setLong(x++, ((BaseObject) id[3]).getObjectId());// pra
					ps.setLong(x++, ((BaseObject) id[4]).getObjectId());// ip

				}
				ps.setLong(x++, dt.getObjectId());
				ps.setDate(x++, new java.sql.Date(fs.getStartPeriodValue().getTime()));
				ps.setDate(x++, new java.sql.Date(fs.getEndPeriodValue().getTime()));
				log.info(sb.toString());
				rs = ps.executeQuery();

				/**
				 * group the quantities by dimension key, monthly rows and
				 * year totals apart
				 */

				Map<String, List<AbstractQuantity>> monthQtyMap = new HashMap<String, List<AbstractQuantity>>();
				Map<String, List<AbstractQuantity>> yearQtyMap = new HashMap<String, List<AbstractQuantity>>();

				while (rs.next()) {

					// ResultSet.getLong returns 0 for SQL NULL, so a missing id becomes 0 inside
					// the key string.
					Long entityId = rs.getLong("entity_id");
					Long serviceId = rs.getLong("service_id");
					Long chgId = rs.getLong("CHARGEABLEACTIVITY_ID");

					Long ipGrpId = rs.getLong("INSURANCE_PLAN_GROUP_ID");
					Long praGrpId = rs.getLong("PRACTITIONER_GROUP_ID");

					Double encCount = rs.getDouble("quantity");
					Long rowType = rs.getLong("row_type");

					// The key list follows the select order entity, service, charge, practitioner
					// group, insurance plan group. The key is decoded below with
					// getCoordinateDimensionsEnumArray, and positions 0 to 4 are cast in this same
					// order.
					List<Long> dimensionIds = new ArrayList<Long>();

					dimensionIds.add(entityId);
					dimensionIds.add(serviceId);
					dimensionIds.add(chgId);
					dimensionIds.add(praGrpId);
					dimensionIds.add(ipGrpId);

					String keyStr = DimensionInterfaceUtil.convertDimensionIdsToKeyString(dimensionIds);

					// Rows whose row_type equals MeasureUnit.MONTH's id are period values. They
					// are appended in query order, which sorts them by period_value. Any other row
					// is the summed row, and it replaces the key's year list with a single
					// quantity.
					if (rowType.longValue() == MeasureUnit.MONTH.getId()) {

						if (monthQtyMap.get(keyStr) == null) {
							List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
							aqs.add(createChargeVolumeQuantity(encCount));
							monthQtyMap.put(keyStr, aqs);
						} else {
							monthQtyMap.get(keyStr).add(createChargeVolumeQuantity(encCount));
						}
					} else {

						List<AbstractQuantity> aqs = new ArrayList<AbstractQuantity>();
						aqs.add(createChargeVolumeQuantity(encCount));
						yearQtyMap.put(keyStr, aqs);
					}

				}
				rs.close();
				ps.close();

				// Only keys that have a summed row become items. The summed half aggregates
				// exactly the rows the detail half returns, so every key seen here also had detail
				// rows in the same result.
				for (String keyStr : yearQtyMap.keySet()) {

					// key order: entity, service, charge, practitioner group, insurance plan group
					List<DimensionInterface> dis = DimensionInterfaceUtil.convertKeyStringToDimensions(keyStr,
							getCoordinateDimensionsEnumArray());

					Entity e = (Entity) dis.get(0);
					ServiceLine serviceLine = (ServiceLine) dis.get(1);
					ChargeableActivity charge = (ChargeableActivity) dis.get(2);
					PractitionerCodeGroup practitionerCodeGroup = (PractitionerCodeGroup) dis.get(3);
					InsurancePlanCodeGroup insurancePlanCodeGroup = (InsurancePlanCodeGroup) dis.get(4);

					List<DimensionInterface> dimList = new ArrayList<DimensionInterface>();
					dimList.add(practitionerCodeGroup);
					dimList.add(insurancePlanCodeGroup);
					dimList.add(serviceLine);
					dimList.add(charge);

					// The item receives practitioner group, insurance plan group, service line and
					// charge as its dimension list, in that order, next to the entity, service,
					// set and charge arguments.
					LightWeightDataItem lwdi = new LightWeightDataItem(e, serviceLine, fs, charge, dimList);

					// Entry and base entry each get their own array copy, but both arrays hold the
					// same quantity objects.
					lwdi.setEntryByTime(MeasureUnit.YEAR, yearQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));
					lwdi.setEntryByTime(MeasureUnit.MONTH, monthQtyMap.get(keyStr).toArray(new AbstractQuantity[0]));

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
	 * Appends a WHERE clause that matches the five dimension columns against one placeholder tuple
	 * per combination. Callers bind five values per tuple in the same column order, once for each
	 * occurrence of the clause.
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

			// The chunk count is a ceiling division. 2500 tuples give 2500/1000+1 = 3 chunks,
			// while exactly 3000 give 3000/1000 = 3.
			int numberOfChunks = 1;

			if ((dimensionsList.size() % 1000) == 0) {

				numberOfChunks = (dimensionsList.size() / 1000);
			} else {

				numberOfChunks = (dimensionsList.size() / 1000) + 1;
			}

			// The outer parentheses keep the OR-joined chunks together, so the AND conditions
			// appended after this clause apply to every chunk.
			dimStr.append(" where (");
			// iterate the no of chunks
			for (int k = 1; k <= numberOfChunks; k++) {

				int numCount = 1000;

				// The last chunk takes the remainder. For 2500 tuples, chunks one and two get 1000
				// placeholders each and the third gets 2500-2*1000 = 500.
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
	 * The first half returns one detail row per stored period, tagged row_type 2. The
	 * parenthesised half sums quantity per item and data type, tagged row_type 1 with a null
	 * period. dimStr already starts with where, so every following condition starts with and.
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
		// The final ORDER BY makes each item's rows adjacent. The summed row comes first because 1
		// sorts before 2, followed by the detail rows in period order.
		sb.append(" order by entity_id, service_id, CHARGEABLEACTIVITY_ID, PRACTITIONER_GROUP_ID,INSURANCE_PLAN_GROUP_ID, data_type_id,  row_type, period_value ");
	}

	/**
	 * Line item class that the base class works with for this DAO.
	 */
	@Override
	public Class getLineItemClass() {
		return ChargeableActivityVolumeDataItem.class;
	}

	/**
	 * Value class that the base class works with for this DAO's period values.
	 */
	@Override
	public Class getValueClass() {
		return ChargeableActivityVolumeDataItemValue.class;
	}

	/**
	 * Coordinate order used to decode key strings and to build the five-level value maps in this
	 * DAO.
	 */
	@Override
	protected DimensionsEnum[] getCoordinateDimensionsEnumArray() {
		return DIM_ENUM_ARRAY;
	}

	/**
	 * Rate type that the base class applies to the statistic volume forecast method of these
	 * items.
	 */
	@Override
	protected RateType getRateTypeForStatisticVolumeForecastMethod() {
		return RateType.CHARGES_PER_STATISTIC;
	}

	/**
	 * Merges the current and reference dimensions and requires at least one insurance plan and one
	 * practitioner entry, otherwise it returns null. The first insurance plan becomes the
	 * reference dimension for the historical lookup. Charges, or departments when there are none,
	 * are appended to the practitioner list from the map, and that list is then passed on as the
	 * current dimensions.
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
		// Charges win over departments: departments are added only when no charge is present.
		if (charge != null && !charge.isEmpty()) {
			practitioner.addAll(charge);
		} else if (dept != null && !dept.isEmpty()) {
			practitioner.addAll(dept);
		}
		return getLightWeightRefernce(bud, ent, referenceService, insurancePlan.get(0), practitioner);
	}

	/**
	 * Picks one dimension of each kind. refDimension replaces whichever kind it is, and the other
	 * kinds come from the first entry of that kind in currentDims. Charge and department may end
	 * up null, while insurance plan and practitioner are read unconditionally.
	 */
	@Override
	public LightWeightDataItem getLightWeightRefernce(FinancialSet bud, Entity ent, DimensionInterface referenceService,
			DimensionInterface refDimension, List<DimensionInterface> currentDims) {
		if (currentDims == null || currentDims.isEmpty()) {
			return null;
		}
		Map<DimensionsEnum, List<DimensionInterface>> dimMap = DimensionUtil.getDependDimMaps(currentDims);

		// Unless refDimension is an insurance plan, currentDims has to contain one, because the
		// map entry is read with get(0). The practitioner lookup on the next statement has the
		// same requirement.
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


	/**
	 * Returns one summed volume over the value rows that match the filters for the budget's data
	 * type and its start-to-end period. The join to CHARGEABLEACTIVITY_V exists so that
	 * departments can filter.
	 */
	@Override
	public AbstractQuantity summarizeAggregatedDataItem(FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement,
			java.util.Date startMonth, java.util.Date endMonth) {
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

		// Insurance plan and practitioner filters use the last group level, while entities,
		// service lines, departments and charges use their leaves.
		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);
		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);

		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = new StringBuffer();
		sb.append(" select sum(QUANTITY) from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId ");
		String inStatement = "";
		String resultHql = "";
		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		// Departments filter only when no charge is filterable; with charges present the
		// department list is ignored.
		if (!isFilterable(charges) && isFilterable(depts)) {
			sb.append(" and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// Runs on the session from getSession rather than on a new one, so nothing is closed here.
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
		// SQL SUM returns NULL when no row matches, so createChargeVolumeQuantity can receive null
		// here.
		BigDecimal sum = (BigDecimal) query.uniqueResult();
		return createChargeVolumeQuantity(sum);
    }

	/**
	 * Computes charges-per-statistic rates per entity, service and charge, and per practitioner
	 * group when practitioner grouping is kept. Volumes are summed in SQL and paired with
	 * encounter sums from the encounter DAO under a matching key.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, AbstractRate> calculateRateV1 (FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap,
			MeasureUnit timeIncrement, java.util.Date startMonth, java.util.Date endMonth, FactDataDAO.SortOrder sortBy) {
		Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(sourceDimMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> ips = getDimensionListFromMap(sourceDimMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(sourceDimMap, DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);
		// Practitioner grouping is kept only when sorting by service and practitioner group and
		// practitioners are given. Otherwise the SQL selects a NULL practitioner and both the
		// volume and encounter lookups collapse over practitioners.
		boolean noPra = sortBy != FactDataDAO.SortOrder.BY_SERVICE_PRACTITIONER_GRP || pras == null || pras.isEmpty();
		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);
		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);
		// budget, entities, service lines and insurance plan groups are mandatory. The check runs
		// after the list conversions, so it only guards the queries that follow.
		if (budget == null || !isFilterable(entities) || !isFilterable(serviceLines) || !isFilterable(ipGroups)) {
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		Map<String, AbstractQuantity> encounterSumMap = getEncounterDAO().summaryHistoricalEncountersByIds(budget, sourceDimMap, timeIncrement, startMonth,
				endMonth, noPra);
		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = getRetrieveSumQueryByServicenPra(budget, (List) entities, serviceLines, depts, charges, (List) ipGroups, (List) praGroups, resultParamMap, null, noPra);
		Session shortSession = null;
		try {
			shortSession = getNewSession();

			DataType dt = budget.getType();
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = query.list();
			for (Object[] objIdArr : objectIdList) {
				Long ent = ((BigDecimal) objIdArr[0]).longValue();
				Long sv = ((BigDecimal) objIdArr[1]).longValue();
				Long chg = ((BigDecimal) objIdArr[2]).longValue();
				// Without practitioner grouping, or for a NULL group column, the practitioner part
				// of the key is the object id of NullDimensionBaseObject for PRACTITIONER_V4.
				Long pra = !noPra && objIdArr[3] != null ? ((BigDecimal) objIdArr[3]).longValue()
						: (new NullDimensionBaseObject(DimensionsEnum.PRACTITIONER_V4)).getObjectId().longValue();

				// With ids 10, 20, 30 and practitioner 40, encKey is 10-20-40 and key is
				// 10-20-30-40. With noPra the key is 10-20-30 and encKey uses the null
				// practitioner id.
				String encKey = ent + "-" + sv + "-" + pra;
				String key = noPra ? ent + "-" + sv + "-" + chg : ent + "-" + sv + "-" + chg + "-" + pra;

				BigDecimal total = (BigDecimal) objIdArr[4];
				AbstractQuantity chgActVol = createChargeVolumeQuantity(total);
				AbstractQuantity encounterCount = encounterSumMap.get(encKey);
				// Every row gets a rate here, including rows whose encKey finds no encounter sum;
				// no zero or null checks are made before valueOf.
				rateMap.put(key, ChargesPerStatistic.create(1.0d, 6).valueOf(chgActVol, encounterCount));
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
		} finally {
			if (null != shortSession) {
				shortSession.close();
			}
		}
		return rateMap;
	}

	/**
	 * Computes rates keyed entity-service-charge-practitioner-insurance plan from summed volumes
	 * and from encounter sums at the same grain. As a side output, the charge ids seen in the
	 * volume rows are appended to the caller's chargeIdList.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<String, AbstractRate> calculateRate (FinancialSet budget, Map<DimensionsEnum, List<DimensionInterface>> sourceDimMap,
			MeasureUnit timeIncrement, java.util.Date startMonth, java.util.Date endMonth, FactDataDAO.SortOrder sortBy, List<Long> chargeIdList) {
		Map<String, AbstractRate> rateMap = new HashMap<String, AbstractRate>();
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(sourceDimMap.get(DimensionsEnum.SERVICE_LINE)),
				ServiceLine.class);
		List<DimensionInterface> entities = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.ENTITY));
		List<DimensionInterface> orgCharges = getDimensionListFromMap(sourceDimMap, DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> deptList = DimensionInterfaceUtil.extractAllLeaves(getDimensionListFromMap(sourceDimMap, DimensionsEnum.DEPARTMENT));
		List<DimensionInterface> ips = getDimensionListFromMap(sourceDimMap, DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> pras = getDimensionListFromMap(sourceDimMap, DimensionsEnum.PRACTITIONER_V4);

		List<DimensionInterface> ipGroups = DimensionInterfaceUtil.extractLastGroups(ips);

		List<DimensionInterface> praGroups = DimensionInterfaceUtil.extractLastGroups(pras);

		Set<Long> chargeIdSet = new LinkedHashSet<Long>();

		List<DepartmentCode> depts = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(deptList), DepartmentCode.class);
		List<ChargeableActivity> charges = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgCharges), ChargeableActivity.class);
		if (budget == null || !isFilterable(entities) || !isFilterable(serviceLines) || !isFilterable(ipGroups)) {
			throw new IllegalArgumentException("All Dimensions are required for calculations!");
		}
		// The returned map is read below with keys of the form
		// entity-service-practitioner-insurance plan, built from the volume rows.
		Map<String, AbstractQuantity> encounterSumMap = getEncounterDAO().summaryHistoricalEncountersByAllIds(budget, sourceDimMap, timeIncrement, startMonth,
				endMonth);
		Set<String> processedEncSumKeys = new HashSet<String>();
		Map<String, List> resultParamMap = new HashMap<String, List>();

		// calcSize multiplies encounter groups by charges, so 200 groups and 20 charges give 4000.
		// Exceeding 3000 is only logged; the calculation still runs.
		int calcSize = encounterSumMap.size() * charges.size();
		if (calcSize > 3000) {
			log.fatal("Calculation from history may exceed the limitation.[" + calcSize + "]");
		}

		// useDept selects the join to CHARGEABLEACTIVITY_V with department ids in the temp table.
		// Otherwise getRetrieveSumQueryByAll filters charge ids through the temp table directly.
		boolean useDept = !isFilterable(charges) && isFilterable(depts);
		StringBuffer sb = getRetrieveSumQueryByAll(budget, (List) entities, serviceLines, depts, charges, (List) ipGroups, (List) praGroups, resultParamMap, useDept);
		Session shortSession = null;
		try {
			shortSession = getNewSession();
			shortSession.beginTransaction();

			// The temp table has to be filled before the query runs, on the same connection and
			// inside the same transaction. The department branch passes the department ids,
			// because useDept is only true when charges are not filterable.
			if (useDept) {
				HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(deptList), shortSession.connection(), DimensionsEnum.DEPARTMENT);
			} else if (isFilterable(charges)) {
				HibernateQueryUtil.populateIdsInTempTable(extractObjectIds(charges), shortSession.connection(), DimensionsEnum.CHARGE_CODE);
			}

			DataType dt = budget.getType();
			SQLQuery query = shortSession.createSQLQuery(sb.toString());
			query.setLong("data_type_id", dt.getObjectId());
			query.setDate("start_period_value", startMonth);
			query.setDate("end_period_value", endMonth);

			if (resultParamMap != null && !resultParamMap.isEmpty()) {
				for (String param : resultParamMap.keySet()) {
					query.setParameterList(param, resultParamMap.get(param));
				}
			}
			List<Object[]> objectIdList = query.list();
			for (Object[] objIdArr : objectIdList) {
				Long ent = ((BigDecimal) objIdArr[0]).longValue();
				Long sv = ((BigDecimal) objIdArr[1]).longValue();
				Long chg = ((BigDecimal) objIdArr[2]).longValue();
				// NULL group columns are replaced by the NullDimensionBaseObject id of that
				// dimension, so keys always have five parts.
				Long pra = objIdArr[3] == null ? (new NullDimensionBaseObject(DimensionsEnum.PRACTITIONER_V4)).getObjectId().longValue() : ((BigDecimal) objIdArr[3]).longValue();
				Long ip = objIdArr[4] == null ? (new NullDimensionBaseObject(DimensionsEnum.INSURANCE_PLAN_V4)).getObjectId().longValue() : ((BigDecimal) objIdArr[4]).longValue();

				String encKey = ent + "-" + sv + "-" + pra + "-" + ip;
				String key = ent + "-" + sv + "-" + chg + "-" + pra + "-" + ip;

				BigDecimal total = (BigDecimal) objIdArr[5];
				AbstractQuantity chgActVol = createChargeVolumeQuantity(total);
				AbstractQuantity encounterCount = encounterSumMap.get(encKey);
				processedEncSumKeys.add(encKey);

				chargeIdSet.add(chg);

				// Only rows with a non-null, non-zero volume and a non-null, non-zero encounter
				// sum get a rate, but the charge id is recorded either way. For example, a volume
				// of 30 with 0 encounters adds the charge id but no rate.
				if (chgActVol != null && !chgActVol.isNull() && !chgActVol.isZero()) {
					if (encounterCount != null && !encounterCount.isNull() && !encounterCount.isZero()) {
                        rateMap.put(key,
                                ChargesPerStatistic.create(1.0d, 6).valueOf(chgActVol, encounterCount));
                    }
				}
			}

			// chargeIdList must be a mutable list supplied by the caller. The LinkedHashSet keeps
			// first-seen order and drops repeated charges before they are appended.
			if (!chargeIdSet.isEmpty()) {
				chargeIdList.addAll(chargeIdSet);
			}
		} catch (HibernateException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
		} catch (SQLException e) {
			AllianceExceptionHelper.logAndThrowAllianceException(new AllianceServerSidePagingException("Could not successfully calculate Rate", e));
        } finally {
			if (null != shortSession) {
				// The transaction is committed in finally, also after an error, before the session
				// is closed.
				shortSession.getTransaction().commit();
				shortSession.close();
			}
		}
		return rateMap;
	}

	/**
	 * Only unsaved justifications, those with no object id, are recorded as created in the
	 * tracking cache and then saved. A justification that already has an id is left untouched.
	 */
	@Override
	public void saveJustification(ChargeableActivityVolumeJustification volDoc) {
		if (volDoc.getObjectId() == null) {
			trackingCaches.get().get(ChargeableActivityVolumeJustification.class).addCreated(volDoc, volDoc.getTrackingCacheKey());
			getSession().saveOrUpdate(volDoc);
		}
	}

	/**
	 * Only persisted justifications are recorded as deleted in the tracking cache and removed from
	 * the session; an unsaved one is ignored.
	 */
	@Override
	public void deleteJustification(ChargeableActivityVolumeJustification volDoc) {
		if (volDoc.getObjectId() != null) {
			trackingCaches.get().get(ChargeableActivityVolumeJustification.class).addDeleted(volDoc, volDoc.getTrackingCacheKey());
			getSession().delete(volDoc);
		}
	}

	

	/**
	 * Hands the whole justification map to each item, which picks its own entries out of it.
	 */
	private void assembleJustification(
			Map<String, ChargeableActivityVolumeJustification> docMap,
			List<ChargeableActivityVolumeDataItem> lineItems) {
		for (ChargeableActivityVolumeDataItem item : lineItems) {
			item.assembleJustification(docMap);
		}
	}

	/**
	 * Deletes the justification rows of one data set with a native DELETE. Each dimension filter
	 * applies only when filterable, so a map with no usable lists deletes every justification of
	 * the data set.
	 */
	@Override
	public void deleteJustifications(
			final FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimMap) 
	{
		final List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
		final List<DimensionInterface> services = dimMap.get(DimensionsEnum.SERVICE_LINE);
		final List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
		final List<DimensionInterface> chargeActs = dimMap.get(DimensionsEnum.CHARGE_CODE);
		
		// Runs inside HibernateTemplate's callback, so the session belongs to the template and is
		// not closed here.
		getHibernateTemplate().execute(	
				new HibernateCallback() {
					public Object doInHibernate(Session session) 
							throws HibernateException, SQLException {
						Map<String, List> resultParamMap = new HashMap<String, List>();
						
						StringBuffer sb = new StringBuffer();
						sb.append(" delete from SVC_LINE_CHGACT_JUSTIFICATION g ");
						sb.append(" where 1=1 ");
						
						String inStatement =null;
						String resultHql = null;
						
						//entity
						if(isFilterable(entities)){
							sb.append(" and  ");
							inStatement = " g.entity_Id IN  (:entitys) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(entities), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						//servicelines
						if(isFilterable(services)){
							sb.append(" and  ");
							inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(services), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						//dept and/or chargeactivities.
						if(! isFilterable(chargeActs) && isFilterable(depts)) {
							sb.append(" and  g.CHARGEABLEACTIVITY_ID IN ( select ch.objectid from CHARGEABLEACTIVITY_V ch where  ");
							inStatement = " ch.departmentCodeId in  (:depts) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(depts), 
									inStatement, resultParamMap);
							sb.append(resultHql);
							sb.append(") ");
						}
						if(isFilterable(chargeActs)) {
							sb.append(" and  ");
							inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
							resultHql =  HibernateQueryUtil.splitBigInStatement(AbstractHibernateDao.convertToObjIdList(chargeActs), 
									inStatement, resultParamMap);
							sb.append(resultHql);
						}
						
						sb.append(" and g.DATA_SET_ID = :dataSetId ");
						
						Query query = session.createSQLQuery(sb.toString());
						log.info(" QUERY LOG: ENC Parameter Query is " + sb.toString());
						
						if(resultParamMap != null && ! resultParamMap.isEmpty()){
							for(String param : resultParamMap.keySet()){
								query.setParameterList(param, resultParamMap.get(param));
							}
						}
						// dataSet must be a PersistentBudget, because its object id is read after
						// a cast.
						query.setLong("dataSetId", ((PersistentBudget)dataSet).getObjectId());
						
						// executeUpdate returns the number of deleted rows, which is only logged;
						// the callback always returns true.
						int lineNum = query.executeUpdate();
						log.info("Remove Justification: " + lineNum);
						return true;
					}
				});
	}

	/**
	 * Retrieves the justifications of one data set, merged with tracking-cache changes, keyed by
	 * doc id key. The lists are passed as they come from the map, without leaf extraction.
	 */
	@Override
	public Map<String, ChargeableActivityVolumeJustification> getJustifications(FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> dimMap)
	{
		List<DimensionInterface> entities = dimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services = dimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> depts = dimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs = dimMap.get(DimensionsEnum.CHARGE_CODE);
		
		List<ChargeableActivityVolumeJustification> retrievedList = retrieveJustifications(dataSet,
				(List<Entity>) (List) entities, (List<ServiceLine>) (List) services,
				(List<DepartmentCode>) (List) depts, (List<ChargeableActivity>) (List) chargeActs);
		return convertJustificationsMapFromCollection(retrievedList);
	}

	@Override
	public Map<String, ChargeableActivityVolumeJustification> getJustificationsMapFromTrackingCache(boolean isRemoved) {
		// removed justifications come from the deleted entries, otherwise from the created ones
		Collection<ChargeableActivityVolumeJustification> fromCaches = isRemoved
				? trackingCaches.get().get(ChargeableActivityVolumeJustification.class).getAllDeleted()
				: trackingCaches.get().get(ChargeableActivityVolumeJustification.class).getAllCreated();
		return convertJustificationsMapFromCollection(fromCaches);
	}

	/**
	 * A later entry with the same doc id key replaces an earlier one, and a null or empty input
	 * gives an empty map.
	 */
	private Map<String, ChargeableActivityVolumeJustification> convertJustificationsMapFromCollection(
			Collection<ChargeableActivityVolumeJustification> inList) {
		Map<String, ChargeableActivityVolumeJustification> result = new HashMap<String, ChargeableActivityVolumeJustification>();
		if (inList != null && ! inList.isEmpty()) {
			for (ChargeableActivityVolumeJustification aItem : inList) {
				result.put(aItem.getDocIdKey(), aItem);
			}
		}
		return result;
	}

	/**
	 * Maps the key in the first column of each row to a rate built from the value in
	 * the second column; rows without a value are skipped.
	 */
	private HashMap<String, AbstractRate> convertObjArrToMap(List<Object[]> results) {
		HashMap<String, AbstractRate> mappedResults = new HashMap<String, AbstractRate>();
		for (Object[] result : results) {
			BigDecimal bigDecimal = (BigDecimal) result[1];
			if (bigDecimal == null) {
				continue;
			}
			// Rate precision comes from SpreadPrecision, not from the fixed precision used in the
			// rate calculations.
			AbstractRate rate = ChargesPerStatistic.create(Double.valueOf(bigDecimal.doubleValue()),
					SpreadPrecision.instance().getRatePrecision());
			mappedResults.put((String) result[0], rate);
		}
		return mappedResults;
	}
	
	/**<br/><br/><i>Instance: </i>getDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * 			getDataForReports(dataTypes, entities, serviceLines, depts, charges, orgIpGroups, orgPraGroups, timeSelection) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org ip groups
	 * @param orgPraGroups the org pra groups
	 * @param timeSelection the time selection
	 * @return the data for reports
	 */
	public List<ChargeableActivityVolumeDataItemValue> getDataForReports(final List<DataType> dataTypes, 
			final List<Entity> entities,final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts, final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> orgIpGroups,	final List<PractitionerCodeGroup> orgPraGroups, 
			AbsoluteTimeSelection timeSelection) 
	{								
		final java.util.Date startDate = timeSelection.getStartDate(); 
		final java.util.Date endDate = timeSelection.getEndDate();
		
		// When isNullable holds for the required lists, an immutable empty list is returned, so
		// callers must not add to it.
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return Collections.emptyList();
		}
		// Code group inputs are reduced to their last group level before they filter values.
		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgIpGroups), InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgPraGroups), PractitionerCodeGroup.class);		
		
		return (List<ChargeableActivityVolumeDataItemValue>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
						public Object doInHibernate(Session session) 
								throws HibernateException, SQLException {
							Map<String, List> resultParamMap = new HashMap<String, List>();
							StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap, true);
							
							Query query = session.createQuery(sb.toString());
							if (resultParamMap != null && ! resultParamMap.isEmpty()) {
								for (String param : resultParamMap.keySet()) {
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							query.setDate("startingDate", startDate); 
							query.setDate("endingDate", endDate);
							
							List<ChargeableActivityVolumeDataItemValue> glivs = query.list();
							 // The LinkedHashSet drops values repeated by the fetch join while
							 // keeping the query's order.
							 return new ArrayList<ChargeableActivityVolumeDataItemValue>(
									 new LinkedHashSet<ChargeableActivityVolumeDataItemValue>(glivs));
						}
					}
	        );
	}
	
	
	
	/**<br/><br/><i>Instance: </i>getPagedDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, ...) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org ip groups
	 * @param orgPraGroups the org pra groups
	 * @param timeSelection the time selection
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the sort order
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged data for reports
	 */
	private List<ChargeableActivityVolumeDataItemValue> getPagedDataForReports(
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges, 
			final List<InsurancePlanCodeGroup> orgIpGroups,
			final List<PractitionerCodeGroup> orgPraGroups,  
			AbsoluteTimeSelection timeSelection,
			final long startIndex, 
			final long batchSize, 
			final FactDataDAO.SortOrder orderDescriptor,
			final String ascDescFlag, final MeasureUnit timeIncrement) 
	{
		// Maps the sort enum to a field name and defers to the string overload; a null sort means
		// no ORDER BY is added.
		final String orderDescriptorStr = orderDescriptor == null?
				null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
				
		return getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, orgIpGroups, orgPraGroups, timeSelection, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
	}
	
	/**<br/><br/><i>Instance: </i>getPagedDataForReports( <!-- add-info --> <!--
	 * --> Retrieves {@link ChargeableActivityVolumeDataItemValue}'s, that are
	 * within the selected dimensions and time selection.</br>
	 * <i>Usage example:</i> <br/>
	 * getPagedDataForReports(dataTypes, entities, serviceLines, depts, charges, ...) <br/> <br/>
	 * 
	 * @param dataTypes the data types
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param charges the charges
	 * @param orgIpGroups the org insurance plan code groups
	 * @param orgPraGroups the org practitioner code groups
	 * @param timeSelection the time selection
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the field to order by
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged data for reports
	 */
	private List<ChargeableActivityVolumeDataItemValue> getPagedDataForReports(
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts, final List<ChargeableActivity> charges, 
			final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
			AbsoluteTimeSelection timeSelection,
			final long startIndex, final long batchSize,
			final String orderDescriptor, final String ascDescFlag, final MeasureUnit timeIncrement)
	{
		// Items are paged, but values are fetched, and each item expands to as many value rows as
		// the ratio of a year to timeIncrement. With a ratio of 12, startIndex 2 and batchSize 10
		// give a first row of 24 and at most 120 rows.
		final long valueBatchSize = batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement);
								
		final java.util.Date startDate = timeSelection.getStartDate();
		final java.util.Date endDate = timeSelection.getEndDate();
		
		if (isNullable(dataTypes, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return Collections.emptyList();
		}

		final List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgIpGroups), InsurancePlanCodeGroup.class);
		final List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection)orgPraGroups), PractitionerCodeGroup.class);		
		
		return (List<ChargeableActivityVolumeDataItemValue>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
						public Object doInHibernate(Session session) throws HibernateException,	SQLException {
							Map<String, List> resultParamMap = new HashMap<String, List>();

							StringBuffer sb = getRetrieveValueHQL(dataTypes, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap, false);
							
							if (orderDescriptor != null
									&& orderDescriptor.trim().length() > 0) {
								sb.append(" order by g.");
								sb.append(orderDescriptor);
								// ascDescFlag must be non-null whenever a descriptor is given,
								// because toLowerCase is called on it.
								sb.append(" " + ascDescFlag.toLowerCase());
								// periodValue is the second sort key, so the periods of one item
								// stay together. The ascDescFlag applies to the first column, as
								// in the item query, and periods keep ascending order.
								sb.append(" , g.periodValue ");
							}
							Query query = session.createQuery(sb.toString());
							if (resultParamMap != null && ! resultParamMap.isEmpty()) {
								for(String param : resultParamMap.keySet()){
									query.setParameterList(param, resultParamMap.get(param));
								}
							}
							query.setDate("startingDate", startDate); 
							query.setDate("endingDate", endDate);
							// A negative start index or batch size turns paging off and returns
							// every matching value.
							if (startIndex > -1 && batchSize > -1) {
								query.setFirstResult((int) (startIndex * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement)));
        						query.setMaxResults((int) valueBatchSize);
							}
							List<ChargeableActivityVolumeDataItemValue> glivs = query.list();
							return new ArrayList<ChargeableActivityVolumeDataItemValue>(
									new LinkedHashSet<ChargeableActivityVolumeDataItemValue>(glivs));
						}
					}
	        );
	}

	/**
	 * <br/><br/><i>Instance: </i>getPagedParameterData(  <!-- add-info --> Retrieves
	 * 	{@link ChargeableActivityVolumeDataItem}, residing within the selected
	 * dimensions.</br> <i>Usage example:</i> <br/>
	 * getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, ...) <br/> <br/>
	 * 
	 * @param financialSets the financial sets
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param chargeableActs the chargeable activities
	 * @param orgIpGroups the insurance plan code groups
	 * @param orgPraGroups the practitioner code groups
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the sort order
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged parameter data
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedParameterData(
		final List<FinancialSet> financialSets, final List<Entity> entities,
		final List<ServiceLine> serviceLines,
		final List<DepartmentCode> depts, final List<ChargeableActivity> chargeableActs, 
		final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
		final long startIndex, final long batchSize,
		final FactDataDAO.SortOrder orderDescriptor,
		final String ascDescFlag, final MeasureUnit timeIncrement )
	{
		// Same enum-to-field mapping as the report overload, then defers to the string overload.
		final String orderDescriptorStr = orderDescriptor == null?
				null : FactDataDAO.SortOrder.getIdFieldName(orderDescriptor);
				
		return getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups, startIndex, batchSize, orderDescriptorStr, ascDescFlag, timeIncrement);
	}	
	 
	
	/**
	 * <br/><br/><i>Instance: </i>getPagedParameterData(  <!-- add-info --> Retrieves
	 * 	{@link ChargeableActivityVolumeDataItem}, residing within the selected
	 * dimensions, and synchronizes the result set.</br> <i>Usage example:</i> <br/>
	 * getPagedParameterData(financialSets, entities, serviceLines, depts, chargeableActs, ...) <br/> <br/>
	 * 
	 * @param financialSets the financial sets
	 * @param entities the entities
	 * @param serviceLines the service lines
	 * @param depts the depts
	 * @param chargeableActs the chargeable activities
	 * @param orgIpGroups the insurance plan code groups
	 * @param orgPraGroups the practitioner code groups
	 * @param startIndex the start index
	 * @param batchSize the batch size
	 * @param orderDescriptor the field to order by
	 * @param ascDescFlag the sort direction (ASC, DESC)
	 * @param timeIncrement the time increment
	 * @return the paged parameter data
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedParameterData(
		final List<FinancialSet> financialSets, final List<Entity> entities,
		final List<ServiceLine> serviceLines,
		final List<DepartmentCode> depts, final List<ChargeableActivity> chargeableActs, 
		final List<InsurancePlanCodeGroup> orgIpGroups, final List<PractitionerCodeGroup> orgPraGroups,
		final long startIndex, final long batchSize,
		final String orderDescriptor,
		final String ascDescFlag, final MeasureUnit timeIncrement )
	{
		// The row limit is scaled by the year ratio, as in the value query, while the first result
		// below is startIndex itself, unscaled.
		final long valueBatchSize = batchSize * MeasureUnit.getRatio(MeasureUnit.YEAR, timeIncrement);
		
		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups) ) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}
		
		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
					new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException,	SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();

					StringBuffer sb = getRetrieveDataItemHQL(financialSets, entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups, resultParamMap);
					// ORDER BY is added only when a descriptor is present, and ascDescFlag must
					// then be non-null.
					if (orderDescriptor != null) {
						sb.append(" order by g.");
						sb.append(orderDescriptor);
						sb.append(" " + ascDescFlag.toLowerCase());
					}
					Query query = session.createQuery(sb.toString());
					if (startIndex > -1 && batchSize > -1) {
						query.setFirstResult((int) startIndex);
						query.setMaxResults((int) valueBatchSize);
					}

					log.info(" QUERY LOG: Service Enc Parameter Query is " + sb.toString());
					if (resultParamMap != null && ! resultParamMap.isEmpty()) {
						for(String param : resultParamMap.keySet()){
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					
					List<ChargeableActivityVolumeDataItem> list = query.list();
					List<ChargeableActivityVolumeDataItem> rostLIst = new ArrayList<ChargeableActivityVolumeDataItem>(
							new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					log.info("=================Size of results is "	+ rostLIst.size());
					
					// After paging, the page is merged with tracking-cache items. With charges the
					// full dimension sets are used; without them, charges are inferred from
					// created items in the selected departments.
					if(chargeableActs != null && ! chargeableActs.isEmpty()){	
						List<Set<DimensionInterface>> dims = getDimsForSync(financialSets,	entities, serviceLines, depts, chargeableActs, orgIpGroups, orgPraGroups);
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class, rostLIst, dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}else{
						synchronizeResultSetWithoutCharge(financialSets,entities,serviceLines,depts,orgIpGroups,orgPraGroups,rostLIst);
					}
					log.info("=================Size of results after sync is "	+ rostLIst.size());
					// Forecast spread parameters are prepared after the merge, so items added from
					// the cache get them too.
					preInitializeForecastSpreadParameters(rostLIst, timeIncrement);
					return rostLIst;
				}
			}
		);
	}

	public Forecast[] getForecastMethodsWithDependentDims() {
		return null;
	}


	/**
	 * Retrieves data item for a set of filtering parameters.
	 */
	private List<ChargeableActivityVolumeDataItem> getParameterData(
			final List<FinancialSet> financialSets,
			final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> ipGroups,
			final List<PractitionerCodeGroup> praGroups, 
			final MeasureUnit timeIncrement) {
		// When isNullable holds for the required lists, a fresh, modifiable empty list is
		// returned.
		if (isNullable(financialSets, entities, serviceLines, ipGroups, praGroups)) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}		
		
		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
				new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				
				// get the list of data item parameter
				Map<String, List> resultParamMap = new HashMap<String, List>();
				StringBuffer sb = getRetrieveDataItemHQL(
						financialSets, entities, serviceLines, depts, charges, ipGroups, praGroups, resultParamMap);
				
				// This ordering keeps items of the same dimensions and budget next to each other
				// in the returned list.
				sb.append(" order by g.entityId, g.serviceLineId, ch.departmentCodeId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
				Query query = session.createQuery(sb.toString());
				log.info(" QUERY LOG: chargeAct vol Parameter Query is "+sb.toString());
				// populate the parameters from the parameter map
				if (resultParamMap != null && !resultParamMap.isEmpty()) {
					for (String param : resultParamMap.keySet()) {
						query.setParameterList(param, resultParamMap.get(param));
					}
				}

				// execute the parameter query
				List<ChargeableActivityVolumeDataItem> list = query.list();
				
				// do the sync
				if (list != null && !list.isEmpty()) {
					// unique down the list
					List<ChargeableActivityVolumeDataItem> glList = new ArrayList<ChargeableActivityVolumeDataItem>(new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					log.info("=================Size of results is "+glList.size());
					
					// Charges select the full-set merge. Without them, the department-based merge
					// derives the charge set from created items.
					if(charges != null && !charges.isEmpty()) {
						List<Set<DimensionInterface>> dims = getDimsForSync(financialSets, entities, 
								serviceLines, depts, charges, ipGroups, praGroups);
						
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class, 
								glList, dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}else{
						synchronizeResultSetWithoutCharge(financialSets, entities, 
								serviceLines, depts, 
								ipGroups, praGroups, glList);
					}
					log.info("=================Size of results after sync is "+glList.size());
					
					// post process the parameters for the forecast spread
					preInitializeForecastSpreadParameters(glList, timeIncrement);
					
					return glList;
				} else {
					return list;
				}
			}
		});
	}
	
	/**
	 * Get data from the parameters with full dimension filters
	 */
	private List<ChargeableActivityVolumeDataItem> getDataFromParameters(
			final List<FinancialSet> financialSets,
			final List<Entity> entities,
			List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			List<DimensionInterface> orgIpGroups,
			List<DimensionInterface> orgPraGroups,
			final MeasureUnit timeIncrement,
			boolean fetchValue, boolean assembleEnc) {
    	if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups) && 
    			(depts == null || depts.isEmpty()) && (charges == null || charges.isEmpty())) {
    		return new ArrayList<ChargeableActivityVolumeDataItem>();
    	}
    	
    	// Code groups are reduced to last groups once here and then used for the item, value and
    	// encounter lookups alike.
    	List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);
    	
    	// 1. retrieve parameter data
    	List<ChargeableActivityVolumeDataItem> itemList = getParameterData(
    			financialSets, entities, serviceLines, depts,
    			charges, ipGroups, praGroups, timeIncrement);
    	
    	log.info("param results  Size is "+itemList.size());
    	// Values are loaded separately for each financial set, each with its own data type and
    	// period. They are collected into one LinkedHashSet so that a value returned for two sets
    	// is kept once.
    	if(fetchValue){
            Set<ChargeableActivityVolumeDataItemValue> gldivs = new LinkedHashSet<ChargeableActivityVolumeDataItemValue>();
            for (FinancialSet fs : financialSets) {
    			if (fs == null) { continue; }
    			
    	    	List<DataType> dataTypes = new ArrayList<DataType>();
    	    	DataType dt = fs.getType();
            	AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement
            			, fs.getStartPeriodValue(), fs.getEndPeriodValue());

            	dataTypes.add(dt);
            	List<ChargeableActivityVolumeDataItemValue> glValues = getDataForReports(
            			dataTypes,
            			entities,
            			serviceLines,
            			depts,
            			charges,
            			ipGroups,
            			praGroups,
            			ats);
            	
            	gldivs.addAll(glValues);
            }
            
            log.info("Value results  Size is "+gldivs.size());
            
            // 3. generate a map
        	    Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ChargeableActivityVolumeDataItemValue>>>>>>> glMap =
                    generate5DimLevelDataItemValueMap(new ArrayList<ChargeableActivityVolumeDataItemValue>(gldivs), DIM_ENUM_ARRAY);
            
            // 4. assemble values into parameters
    	    assembleValuesIntoParamsFor5Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
    	}
        
    	// Encounter items are fetched without values for the same scope and attached to each line
    	// item by matching dimension keys.
    	if(assembleEnc){
    		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap =
				getServiceLineEncounterDataItemMap(
					financialSets, entities, (List<DimensionInterface>)(List)serviceLines, 
					(List<DimensionInterface>)(List)ipGroups, (List<DimensionInterface>)(List)praGroups, 
					timeIncrement);
    		assembleEncounterDataItem(itemList, encMap);
    	}

    	log.info("param results  Size After Actual Merge is "+itemList.size());
        // get the justifications
        for (FinancialSet dataSet : financialSets) {
        	List<ChargeableActivityVolumeJustification> retrievedList =
    			retrieveJustifications(dataSet, entities, serviceLines, depts, charges);
                	
            Map<String, ChargeableActivityVolumeJustification> justiMap =
                    convertJustificationsMapFromCollection(retrievedList);
            
            // assemble justification
            assembleJustification(justiMap, itemList);
        }
            
    	return itemList;
	}

	/**
	 * Get paged data from parameters.
	 */
	private List<ChargeableActivityVolumeDataItem> getPagedDataFromParameters(
			final List<FinancialSet> financialSets, 
			final List<Entity> entities, 
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> chargeableActs,
			List<InsurancePlanCodeGroup> orgIpGroups,
			List<PractitionerCodeGroup> orgPraGroups, 
			long startIndex, long batchSize, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, 
			final MeasureUnit timeIncrement, boolean assembleEnc) {
		// Paged counterpart of getDataFromParameters. The item page and each set's value page are
		// cut with the same start index and batch size, then values, encounters and justifications
		// are assembled as in the unpaged path.
		if (isNullable(financialSets, entities, serviceLines, orgIpGroups, orgPraGroups)) {
			return new ArrayList<ChargeableActivityVolumeDataItem>();
		}
		
    	List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>)(Collection)orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups((Collection<DimensionInterface>)(Collection)orgPraGroups), PractitionerCodeGroup.class);
    	
    	// 1. retrieve parameter data
    	List<ChargeableActivityVolumeDataItem> itemList = getPagedParameterData(
    			financialSets, entities, serviceLines, depts, chargeableActs, 
    			ipGroups, praGroups, startIndex, batchSize, orderDescriptor, ascDescFlag, timeIncrement);
    	
    	log.info("param results  Size is "+itemList.size());
        Set<ChargeableActivityVolumeDataItemValue> gldivs = new LinkedHashSet<ChargeableActivityVolumeDataItemValue>();
        FactDataDAO.SortOrder valueOrder = orderDescriptor;
        // values are ordered by data type instead of financial set
        if(orderDescriptor == FactDataDAO.SortOrder.BY_FINANCIAL_SET){
        	valueOrder = FactDataDAO.SortOrder.BY_DATA_TYPE;
        }

        for (FinancialSet fs : financialSets) {
			if (fs == null) { continue; }
			
	    	List<DataType> dataTypes = new ArrayList<DataType>();
	    	DataType dt = fs.getType();
        	// Values are always selected at month granularity here, while timeIncrement only
        	// scales the paging window of the value query.
        	AbsoluteTimeSelection ats = new AbsoluteTimeSelection(MeasureUnit.MONTH,
        			fs.getStartPeriodValue(), fs.getEndPeriodValue());

        	dataTypes.add(dt);
        	List<ChargeableActivityVolumeDataItemValue> glValues = getPagedDataForReports(dataTypes, 
        			entities, serviceLines, depts, chargeableActs, 
        			ipGroups, praGroups, ats, startIndex, batchSize, valueOrder, ascDescFlag, 
        			timeIncrement);
        			
        	gldivs.addAll(glValues);
        }
        
        log.info("Value results  Size is "+gldivs.size());
        
        // 3. generate a map
        Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DataType, List<ChargeableActivityVolumeDataItemValue>>>>>>> glMap =
                generate5DimLevelDataItemValueMap(new ArrayList<ChargeableActivityVolumeDataItemValue>(gldivs), DIM_ENUM_ARRAY);
        
        // 4. assemble values into parameters
	    assembleValuesIntoParamsFor5Dims(itemList, glMap, DIM_ENUM_ARRAY, financialSets);
	    

    	if(assembleEnc){
    		Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap =
				getServiceLineEncounterDataItemMap(
					financialSets, entities, (List<DimensionInterface>)(List)serviceLines, 
					(List<DimensionInterface>)(List)ipGroups, (List<DimensionInterface>)(List)praGroups, 
					timeIncrement);
    		assembleEncounterDataItem(itemList, encMap);
    	}

    	log.info("param results  Size After Actual Merge is "+itemList.size());
        // get the justifications
        for (FinancialSet dataSet : financialSets) {
        	List<ChargeableActivityVolumeJustification> retrievedList =
    			retrieveJustifications(dataSet, entities, serviceLines, depts, chargeableActs);
                	
            Map<String, ChargeableActivityVolumeJustification> justiMap =
                    convertJustificationsMapFromCollection(retrievedList);
            
            // assemble justification
            assembleJustification(justiMap, itemList);
        }
            
    	return itemList;
	}
	
	/**
	 * Get list of dimension coordinates from params for paging.
	 */
	private List<DimensionInterface[]> getDimensionCoordsFromParams(
			final List<FinancialSet> financialSets, final List<DimensionInterface> entities,
			List<DimensionInterface> orgServiceLines, final List<DimensionInterface> depts,
			final List<DimensionInterface> charges, final List<DimensionInterface> orgIpGroups,
			List<DimensionInterface> orgPraGroups, final MeasureUnit timeIncrement, 
			long startIndex, long batchSize) {
		// A new session is opened for this lookup and closed in the finally below, after the
		// coordinate objects are built.
		final Session shortSession = getNewSession();
		try {
		
		List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(orgServiceLines), ServiceLine.class);
		List<InsurancePlanCodeGroup> ipGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgIpGroups), InsurancePlanCodeGroup.class);
    	List<PractitionerCodeGroup> praGroups = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractLastGroups(orgPraGroups), PractitionerCodeGroup.class);
		List<ChargeableActivity> chargeList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(charges), ChargeableActivity.class);
		List<DepartmentCode> deptList = DimensionInterfaceUtil.convert(DimensionInterfaceUtil.extractAllLeaves(depts), DepartmentCode.class);
		
		// get the list of data item parameter
		Map<String, List> resultParamMap = new HashMap<String, List>();
		StringBuffer sb = getRetrieveDataItemDimIdsHQL(
				financialSets, (List)entities, serviceLines, deptList, chargeList, ipGroups, praGroups, resultParamMap);
		
		// ->> Start executing the query retrieving result
		Query query = shortSession.createQuery(sb.toString());
		
		// Paging applies to the item rows directly, since the query selects one row per item.
		if(startIndex > -1L && batchSize > -1L){
			query.setFirstResult((int)startIndex);
			query.setMaxResults((int)batchSize);
		}

		// populate the parameters from the parameter map
		if (!resultParamMap.isEmpty()) {
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}
		
		// execute the parameter query
		List<Object[]> objectIdList = query.list();

		List<Object[]> objectList = new ArrayList<Object[]>();
		// Ids become dimension objects in the order entity, service, insurance plan group,
		// practitioner group and chargeable activity. The last column is already an entity,
		// because the HQL selects the association.
		for(Object[] objIdArr : objectIdList) {
			Object[] objArr = new Object[5];
			objArr[0] = LongSessionUtil.getDimensionObjectByIdAndType((Long)objIdArr[0], DimensionsEnum.ENTITY);
			objArr[1] = GlobalDimensionManager.loadById((Long)objIdArr[1], ServiceLine.class);
			objArr[2] = GlobalDimensionManager.loadById((Long)objIdArr[2], InsurancePlanCodeGroup.class);
			objArr[3] = GlobalDimensionManager.loadById((Long)objIdArr[3], PractitionerCodeGroup.class);
			objArr[4] = (ChargeableActivity)objIdArr[4];
			objectList.add(objArr);
		}
		// <<-- closing the query process
		
		List<DimensionInterface[]> dimCoordList = convertToCoords(objectList);
		
		// items created in the tracking cache that match the data set and dimension filters, on the first batch only
		List<ChargeableActivityVolumeDataItem> trackingCacheList = new ArrayList<ChargeableActivityVolumeDataItem>();
		// Cached creations are merged only into the first page; for any later start index the list
		// passed to mergeTrackingCacheList is empty.
		if (startIndex <= 0) {
			for (ChargeableActivityVolumeDataItem cached : (List<ChargeableActivityVolumeDataItem>) trackingCaches.get().get(ChargeableActivityVolumeDataItem.class).getAllCreated()) {
				if (isInFilter(financialSets, cached.getBudget()) && isInFilter(entities, cached.getEntity())
						&& isInFilter(serviceLines, cached.getServiceLine())
						&& (isFilterable(chargeList) ? chargeList.contains(cached.getChargeableActivity()) : isInFilter(deptList, cached.getDepartmentCode()))
						&& isInFilter(ipGroups, cached.getInsurancePlanCodeGroup()) && isInFilter(praGroups, cached.getPractitionerCodeGroup())) {
					trackingCacheList.add(cached);
				}
			}
		}

		// merge the coordinates with the items created in the tracking cache
		return mergeTrackingCacheList(dimCoordList, trackingCacheList);
		} finally {
			shortSession.close();
		}
	}

	/**
	 * A list that isFilterable rejects matches everything; otherwise the value must be contained
	 * in it by equals.
	 */
	private boolean isInFilter(List<?> filter, Object dim) {
		return !isFilterable(filter) || filter.contains(dim);
	}

	/**
	 * Builds the query counting the records in the value or parameter table within the search condition.
	 */
	private final StringBuffer getRetrieveValueCountHQL(
			final List<FinancialSet> financialSets,
			final List<DataType> dataTypes, final List<Entity> entities,
			final List<ServiceLine> serviceLines,
			final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges,
			final List<InsurancePlanCodeGroup> ipGroups,
			final List<PractitionerCodeGroup> praGroups,
			Map<String, List> resultParamMap,
			boolean isActual) {
		// building upon a dynamic query
		StringBuffer sb = new StringBuffer();
				
		sb.append("  ");

		sb.append(" select ");
		sb.append(" count(*) ");
		// Counts on the value table when isActual is true and on the parameter table otherwise.
		// The CHARGEABLEACTIVITY_V join is added only when departments filter in place of charges.
		sb.append(" from ");
		// check whether need to do without more link
		if (!isFilterable(charges) && isFilterable(depts)) {
			// if it is actual than use value
			if (isActual) {
				sb.append(" SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
			} else {
				sb.append(" SVC_LINE_CHGACT_PARAM_ITEM g, CHARGEABLEACTIVITY_V ch ");
			}
			
			sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.OBJECTID ");
		} else {
			// if it is actual than use value
			if (isActual) {
				sb.append(" SVC_LINE_CHGACT_ITEM_VALUE g ");
			} else {
				sb.append(" SVC_LINE_CHGACT_PARAM_ITEM g ");
			}
			sb.append(" where 1=1 ");
		}
		
		String inStatement = null;
		String resultHql = null;
		
		if (isFilterable(entities) ) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		if (isFilterable(serviceLines) ) {
			sb.append(" and  ");
			inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)serviceLines), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// whether include the department
		if (!isFilterable(charges) && isFilterable(depts) ) {
			sb.append(" and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			sb.append(resultHql);
		}
	
		// include the charge
		if (isFilterable(charges) ) {
			sb.append(" and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// include the insurance plan group
		if (isFilterable(ipGroups) ) {
			sb.append(" and  ");
			inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)ipGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		
		// include the practitioner group
		if (isFilterable(praGroups) ) {
			sb.append(" and  ");
			inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)praGroups), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		// actual values are filtered by data type, parameters by financial set
		if (isActual) {
			sb.append(" and  ");
			inStatement = " g.data_type_id in  (:dataTypes) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)dataTypes), inStatement, resultParamMap);
			sb.append(resultHql);
		}else {
			sb.append(" and  ");
			inStatement = " g.data_set_id in  (:finsets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>)(Collection)financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}

		return sb;
	}


	/**
	 * Builds HQL over the value class mapped with dimension ids, fetching the chargeable activity
	 * so that department and charge filters can use ch. Every dimension filter is optional, but
	 * the startingDate and endingDate placeholders are always present and must be bound by the
	 * caller. hasDefaultOrderBy false leaves room for the caller's own ORDER BY.
	 */
	private final StringBuffer getRetrieveValueHQL(final List<DataType> dataTypes, final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts,
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap, boolean hasDefaultOrderBy){
		StringBuffer sb = new StringBuffer();

		sb.append(" from ChargeableActivityVolumeDataItemValueDimId g join fetch g.chargeableActivity ch where 1=1 ");

		String inStatement = null, resultHql = null;
		if (this.isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entityId IN  (:entitys) ";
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
		// Both ends of the period range are inclusive.
		sb.append(" and   g.periodValue >= :startingDate and g.periodValue <= :endingDate ");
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
					// The sync sets cover the single data set, entities, services and, when given,
					// charges. Departments are not part of the justification merge.
					List<Set<DimensionInterface>> dims = getDimsForSyncDoc(DimensionUtil.getList(dataSet), entities, serviceLines, charges);
					
					
					if(list == null)
						list = new ArrayList<ChargeableActivityVolumeJustification>();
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
        // Builds the same query and tracking-cache merge as retrieveJustifications.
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

	/**
	 * Builds the item HQL with fetch joins of the forecast method, its values and the chargeable
	 * activity. The join on forecast method values repeats an item once per value, which is why
	 * callers pass results through a LinkedHashSet.
	 */
	private final StringBuffer getRetrieveDataItemHQL(final List<FinancialSet> financialSets, final List<Entity> entities, final List<ServiceLine> serviceLines,  final List<DepartmentCode> depts, 
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap){
		//DataItems are returned without filtering on dataTypeId or periodStart/End.
		StringBuffer sb = new StringBuffer();

		
		sb.append(" from ChargeableActivityVolumeDataItem g ");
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
	
		
		// Financial sets filter on budgetId, so only items that belong to the given sets are
		// returned.
		if (isFilterable(financialSets)) {
			sb.append(" and  ");
			inStatement = " g.budgetId IN  (:dataSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(financialSets), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		return sb;

	}
	/**
	 * Selects only the id columns and the chargeable activity of each item. The rows are sorted by
	 * entity, service, charge, practitioner group and insurance plan group, so successive pages
	 * follow one order.
	 */
	private final StringBuffer getRetrieveDataItemDimIdsHQL(final List<FinancialSet> financialSets, final List<Entity> entities, final List<ServiceLine> serviceLines, final List<DepartmentCode> depts, 
			final List<ChargeableActivity> charges, final List<InsurancePlanCodeGroup> ipGroups, final List<PractitionerCodeGroup> praGroups, Map<String, List> resultParamMap){
		//DataItems are returned without filtering on dataTypeId or periodStart/End.
		StringBuffer sb = new StringBuffer();
		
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

		// Charges and departments are exclusive here: departments filter only when no charge is
		// filterable.
		if (isFilterable(charges)) {
			sb.append(" and  ");
			inStatement = " ch.objectId IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList(charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}else if (isFilterable(depts)){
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
		sb.append(" order by g.entityId, g.serviceLineId, ch.objectId, g.practitionerCodeGroupId,g.insurancePlanCodeGroupId ");
		return sb;

	}



	/**
	 * With byServiceOnly, the practitioner column is selected as NULL and left out of GROUP BY,
	 * giving one row per entity, service and charge; otherwise there is a row per practitioner
	 * group as well. Callers read columns 0 to 4 by position.
	 */
	private StringBuffer getRetrieveSumQueryByServicenPra(FinancialSet budget, List<Entity> entities, List<ServiceLine> serviceLines, 
			List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, List<PractitionerCodeGroup> praGroups, 
			Map<String, List> resultParamMap, FactDataDAO.SortOrder sort, boolean byServiceOnly) {
		StringBuffer sb = new StringBuffer();
		if (byServiceOnly == false) sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id, "
				+ "sum(g.quantity) ");
		else sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, null as practitioner_group_id, sum(g.quantity) ");
		sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch ");
		sb.append(" where g.CHARGEABLEACTIVITY_ID = ch.objectId ");
		
		String inStatement = "";
		String resultHql = "";

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
		}
        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
        	inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(charges) == false && isFilterable(depts) == true) {
            sb.append(" and  ");
        	inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) depts),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(charges)) {
            sb.append(" and  ");
        	inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) charges),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
        	inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
        	inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        sb.append(" and g.data_type_id = :data_type_id ");
		sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
		if (byServiceOnly == false) sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id, "
				+ "g.practitioner_group_id " );
		else sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id" );

        // calculateRateV1 passes null here, so no ORDER BY is added on that path.
        if (sort != null) {
			String sortString = FactDataDAO.SortOrder.getStringColumnName(sort, "g");
			sb.append(" order by ");
			sb.append(sortString);
		}

		return sb;
	}
	
	/**
	 * Groups volume by all five dimensions. Charges or departments are filtered through
	 * objectid_holder, which the caller must fill in the same transaction before running the
	 * query: department ids when useDept is true, charge ids otherwise.
	 */
	private StringBuffer getRetrieveSumQueryByAll(FinancialSet budget, List<Entity> entities, List<ServiceLine> serviceLines, 
			List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, List<PractitionerCodeGroup> praGroups, 
			Map<String, List> resultParamMap, boolean useDept) {
		StringBuffer sb = new StringBuffer();
        sb.append(" select g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id,g.INSURANCE_PLAN_GROUP_ID, sum(g.quantity) ");
        if (useDept) sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch where g.CHARGEABLEACTIVITY_ID = ch.objectid ");
		else sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g where  g.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		
		String inStatement = "";
		String resultHql = "";

		if (isFilterable(entities)) {
			sb.append(" and  ");
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
		}
        if (isFilterable(serviceLines)) {
            sb.append(" and  ");
        	inStatement = " g.SERVICE_ID IN  (:serviceLines) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (useDept) {
        	sb.append(" and  ");
            inStatement = " ch.DEPARTMENT_ID in  (select objectid_1 from objectid_holder) ";
            sb.append(inStatement);
        }
        if (isFilterable(ipGroups)) {
            sb.append(" and  ");
        	inStatement = " g.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        if (isFilterable(praGroups)) {
            sb.append(" and  ");
        	inStatement = " g.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
        	resultHql = HibernateQueryUtil.splitBigInStatement(
        			convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
        			inStatement, resultParamMap);
        	sb.append(resultHql);
        }
        sb.append(" and g.data_type_id = :data_type_id ");
    	sb.append(" and g.period_value between :start_period_value  and :end_period_value ");
        sb.append(" group by g.entity_id, g.service_id, g.chargeableactivity_id, g.practitioner_group_id, g.INSURANCE_PLAN_GROUP_ID ");

		return sb;
	}
	

    /**
     * The sets are built in the order financial sets, entities, services, charges when present,
     * practitioner groups, insurance plan groups. Callers pair or sort this list with
     * DIM_ENUM_SEQ_ARRAY, so leaving charges out shifts every later position by one. Every list
     * except charges must be non-null, because HashSet copies it.
     */
    private List<Set<DimensionInterface>> getDimsForSync(List<FinancialSet> financialSets, List<Entity> entities, 
			List<ServiceLine> serviceLines, List<DepartmentCode> depts, List<ChargeableActivity> charges, List<InsurancePlanCodeGroup> ipGroups, 
			List<PractitionerCodeGroup> praGroups) {

    	List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);

		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);

		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
		dims.add(dSet);
		
        if (charges != null && charges.isEmpty() == false) {
    		Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(charges);
    		dims.add(cSet);
        }
		Set<DimensionInterface> pSet = new HashSet<DimensionInterface>(praGroups);
		dims.add(pSet);

		Set<DimensionInterface> aSet = new HashSet<DimensionInterface>(ipGroups);
		dims.add(aSet);

		return dims;
    }


	/**
	 * Justification variant of getDimsForSync with only financial sets, entities, services and
	 * optional charges, in that order.
	 */
	private List<Set<DimensionInterface>> getDimsForSyncDoc(List<FinancialSet> financialSets, List<Entity> entities, 
			List<ServiceLine> serviceLines, List<ChargeableActivity> charges) {

    	List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();

		Set<DimensionInterface> fSet = new HashSet<DimensionInterface>(financialSets);
		dims.add(fSet);

		Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entities);
		dims.add(eSet);

		Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(serviceLines);
		dims.add(dSet);
		
        if (charges != null && charges.isEmpty() == false) {
    		Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(charges);
    		dims.add(cSet);
        }

		return dims;
    }

	/**
	 * Reads one entity's period quantities and their total for the financial set's data type and
	 * period. It filters by service leaves, charges, and the last insurance plan and practitioner
	 * groups, and wraps the result in a LightWeightDataItem. Returns null when nothing matches.
	 */
	private LightWeightDataItem lookupHistoricalDataByDataSet(FinancialSet fs,
			Entity entity, DimensionInterface service, DimensionInterface charge,
			DimensionInterface dept, DimensionInterface ip,
			DimensionInterface pra) {

		List<DimensionInterface> serviceLines = DimensionInterfaceUtil.extractAllLeaves(service);	
		List<DimensionInterface> depts =  DimensionInterfaceUtil.extractAllLeaves(dept);
		List<DimensionInterface> charges = DimensionInterfaceUtil.extractAllLeaves(charge);
		List<DimensionInterface> ipList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(ip));
		List<DimensionInterface> praList = DimensionInterfaceUtil.extractLastGroups(DimensionUtil.getList(pra));
				
		Map<String, List> resultParamMap = new HashMap<String, List>();			

		String serviceStatement = " SERVICE_ID IN  (:serviceIds) ";
		String serviceResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
				serviceStatement, resultParamMap);
		
		String chgResultHql = "";
		// With a department and no charges, the charges are looked up through
		// ChargeableActivityDAO for this entity and these departments. If that lookup yields none,
		// no charge filter is applied.
		if (depts != null && (charges == null || charges.isEmpty() ) ) {
			charges = getChargeableActivity(DimensionUtil.getList(entity), depts);
		}
		if (charges != null && charges.isEmpty() == false) {
			String chgStatement = "  CHARGEABLEACTIVITY_ID IN  (:chgIds) ";
			chgResultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) charges),
					chgStatement, resultParamMap);
		}
			
		String ipStatement = " INSURANCE_PLAN_GROUP_ID IN  (:ipIds) ";
		String ipResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) ipList),
				ipStatement, resultParamMap);
			
		String praGrpStatement = " PRACTITIONER_GROUP_ID IN  (:praIds) ";
		String praResultHql = HibernateQueryUtil.splitBigInStatement(
				convertToObjIdList((Collection<Persistable>) (Collection) praList),
				praGrpStatement, resultParamMap);
		
		Session session = this.getSession();	
		
		DataType dt = fs.getType();
		StringBuffer sb = new StringBuffer();
		sb.append(" select entity_id, service_id, CHARGEABLEACTIVITY_ID, practitioner_group_id, INSURANCE_PLAN_GROUP_ID,"
				+ "data_type_id, NVL(QUANTITY, 0), period_value, 2 as row_type from SVC_LINE_CHGACT_ITEM_VALUE gldiv ");
		sb.append(" where entity_id = :entity_id ");
		sb.append(" and  ");
		sb.append(serviceResultHql);
		if (charges != null && charges.isEmpty() == false) {
			sb.append(" and  ");
			sb.append(chgResultHql);
		}
		
		sb.append(" and  ");
		sb.append(ipResultHql);
		sb.append(" and  ");
		sb.append(praResultHql);
		
		sb.append(" and data_type_id = :data_type_id ");
		sb.append(" and period_value between :start_period_value  and :end_period_value ");
 	 	// The summed half is tagged row_type 0 and the detail rows 2. ORDER BY row_type puts the
 	 	// total first, followed by the detail rows in period order.
 	 	sb.append(" UNION ALL ");
 	 	sb.append(" ( select entity_id, service_id, CHARGEABLEACTIVITY_ID,practitioner_group_id,INSURANCE_PLAN_GROUP_ID,"
 	 			+ "data_type_id, NVL(sum(QUANTITY),0), null as period_value, 0 as row_type from SVC_LINE_CHGACT_ITEM_VALUE gldiv ");
 	 	sb.append(" where entity_id = :entity_id and ");
 	 	sb.append(serviceResultHql);
		if (charges != null && charges.isEmpty() == false) {
			sb.append(" and  ");
			sb.append(chgResultHql);
		}
		sb.append(" and  ");
 	 	sb.append(ipResultHql);
 	 	sb.append(" and  ");
 	    sb.append(praResultHql);
 	 	sb.append(" and data_type_id = :data_type_id ");
 	 	sb.append(" and period_value between :start_period_value  and :end_period_value ");
 	 	sb.append(" group by entity_id, service_id, CHARGEABLEACTIVITY_ID, practitioner_group_id,INSURANCE_PLAN_GROUP_ID, data_type_id ) ");
 	 	sb.append(" order by row_type, period_value ");
	

		SQLQuery query = session.createSQLQuery(sb.toString());
		query.setLong("entity_id", entity.getObjectId());
		query.setLong("data_type_id", dt.getObjectId());
		query.setDate("start_period_value",
				fs.getStartPeriodValue());
		query.setDate("end_period_value", fs.getEndPeriodValue());
		
   	 	if(resultParamMap!=null&&!resultParamMap.isEmpty()){
			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}
		}			

		List<Object[]> retList = query.list();

		//return if no rows have been found
		if (retList.size() == 0) return null;
		
		// The item's extra dimensions are practitioner, insurance plan and charge, in that order,
		// and charge may be null.
		List<DimensionInterface> dims = DimensionUtil.getList(pra);
		dims.add(ip);
		dims.add(charge);
		LightWeightDataItem lwdi = new LightWeightDataItem(entity, service, fs, charge, dims);
		List<AbstractQuantity> monthlyQuantities = new ArrayList<AbstractQuantity>();
		List<AbstractQuantity> yearlyQuantities = new ArrayList<AbstractQuantity>();

		for (Object[] retRow : retList) {
			
			BigDecimal rowType = (BigDecimal) retRow[8];

			//for the row containing the sum, we dont have a month,we are setting the month for the sum as null

			BigDecimal moneyQty = (BigDecimal) retRow[6];

			// Rows are classified by comparing row_type with the MONTH and YEAR ids, and a row
			// matching neither is skipped. NVL has turned a null quantity into 0, and quantities
			// are created with precision 2.
			if (MeasureUnit.MONTH.getId() == rowType.intValue()) {
				monthlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 2));
				continue;
			}
			if (MeasureUnit.YEAR.getId() == rowType.intValue()) {
				yearlyQuantities.add(StatisticQuantity.create(moneyQty.doubleValue(), 2));
				continue;
			}

		}

		lwdi.setEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

		lwdi.setBaseEntryByTime(MeasureUnit.MONTH, monthlyQuantities.toArray(new AbstractQuantity[0]));
		lwdi.setBaseEntryByTime(MeasureUnit.YEAR, yearlyQuantities.toArray(new AbstractQuantity[0]));

		 return lwdi;	

	}

	/**
	 * True when at least one element is a group; a null or empty list gives false.
	 */
	private boolean hasGroup(List<DimensionInterface> inList) {
		if (inList == null || inList.isEmpty()) return false;
		//check if any of them is a group
		for (DimensionInterface di : inList) {
			if (di.isGroup()) return true;
		}
		return false;
	}
	
	/**
	 * Fetched from the Spring context on each call rather than held in a field.
	 */
	private ServiceLineEncounterDataItemDAO getEncounterDAO () {
		return (ServiceLineEncounterDataItemDAO)SpringBeanLocator.getBean("serviceLineEncounterDataItemDAO");
	}
	
	/**
	 * Loads encounter line items, without values, for the same scope and indexes them five levels
	 * deep in the encounter DAO's dimension order, so that line items can be matched to them.
	 */
	private Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> 
		getServiceLineEncounterDataItemMap
		(List<FinancialSet> budgets,
			List< Entity> entities,
			List< DimensionInterface> services,
			List< DimensionInterface> ipGroups, //insurance plan groups
			List< DimensionInterface> praGroups, //used for the practitioner or practitioner group
			MeasureUnit timeIncrement) {

		Map<DimensionsEnum, List<DimensionInterface>> otherDims = new HashMap<DimensionsEnum, List<DimensionInterface>>();
		otherDims.put(DimensionsEnum.INSURANCE_PLAN_V4, ipGroups);
		otherDims.put(DimensionsEnum.PRACTITIONER_V4, praGroups);
		
		
		List<ServiceLineEncounterDataItem> encList = getEncounterDAO().getLineItemsWithoutValues
				(budgets, entities, services, otherDims, timeIncrement);

		return DimensionUtil.generate5DimLevelDataItemMap(encList, ServiceLineEncounterDataItemDAO.DIM_ENUM_ARRAY_DS);
	}



	/**
	 * For each entity, asks the encounter DAO for aggregated items per financial set over the
	 * given service and root groups, with no department.
	 */
	private Map<Entity, Map<FinancialSet, LightWeightDataItem>> getAggregatedEncounterMap
		(List<FinancialSet> budgets,
			List<Entity> entities,
			DimensionInterface allService, //for getting data for all services	
			DimensionInterface rootIp, //root insurance plan group
			DimensionInterface rootPra, //used for the practitioner or practitioner group
			MeasureUnit timeIncrement) {
	
			Map<Entity, Map<FinancialSet, LightWeightDataItem>> resultMap = 
					new HashMap<Entity, Map<FinancialSet, LightWeightDataItem>>();
			Map<FinancialSet, LightWeightDataItem> subMap = null;
			for (Entity ent : entities) {
				subMap = getEncounterDAO().getAggregatedDataItem(
						budgets, ent, null, (ServiceLine)allService, rootIp, rootPra, timeIncrement);
				resultMap.put(ent, subMap);	
			}
			return resultMap;
		}

	/**
	 * Each item builds its key array in the encounter DAO's dimension order and receives whatever
	 * encounter item sits at that path in the map.
	 */
	private void assembleEncounterDataItem
		(List<ChargeableActivityVolumeDataItem> lineItems, 
				Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encounterMap) {
		if (lineItems != null && lineItems.isEmpty() == false) {
			for (ChargeableActivityVolumeDataItem lineItem : lineItems) {
				DimensionInterface[] dimKeys = DimensionUtil.collectKeyArray(lineItem,  ServiceLineEncounterDataItemDAO.DIM_ENUM_ARRAY_DS);
				ServiceLineEncounterDataItem enc = 
						DimensionUtil.navigateFrom5LevelMap(encounterMap, dimKeys);
				lineItem.setEncounterDataItem(enc);
			}
		}
	}


	/**
	 * Picks the aggregated encounter item by the line item's entity and financial set.
	 * encounterMap must contain every item's entity, because the inner get is called on the outer
	 * result.
	 */
	private void assembleAggregatedEncounterDataItem(List<ChargeableActivityVolumeDataItem> lineItems,
			Map<Entity, Map<FinancialSet, LightWeightDataItem>> encounterMap) {
		for (ChargeableActivityVolumeDataItem lineItem : lineItems) {
			LightWeightDataItem enc =
				encounterMap.get(lineItem.getEntity())
				.get(lineItem.getMap().get(DimensionsEnum.FINANCIAL_SET));
			lineItem.setEncLightWeightDataItem(enc);
		}
	}
	
	private ChargeableActivityDAO getChargeableActivityDAO(){
		return (ChargeableActivityDAO)((com.renmevel.util.SpringBeanLocator.getBean("chargeableActivityDAO")));
	}



	/**
	 * Finds the charges of the given departments for the given entities; it is used when only
	 * departments are known.
	 */
	private List<DimensionInterface> getChargeableActivity(List<DimensionInterface> entities, List<DimensionInterface> depts) {
		return (List<DimensionInterface>)(List)getChargeableActivityDAO().findByEntityDepartmentCode(entities, depts);
	}

	// Data Stored Procedure Calls

	/**
	 * Counts the dimension combinations that a copy of RUP into the target scenario would cover.
	 *
	 * @param targetScenario
	 * @param targetDimMap
	 */
	@Override
	public Long getDimensionCoordinateCountforCopyRUP(FinancialSet targetScenario, Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,
			FinancialSet sourceScenario, DimensionInterface sourcePractitionerGroup, DimensionInterface sourceInsurancePlanGroup,
			MeasureUnit timeIncrement){


		Long retCount = 0L;

		List<DimensionInterface> entities= targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services= targetDimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> pracGrps= targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGrps= targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> chargeActs= targetDimMap.get(DimensionsEnum.CHARGE_CODE);
		List<DimensionInterface> departments= targetDimMap.get(DimensionsEnum.DEPARTMENT);

		// Entities, services, practitioner groups, insurance plan groups and departments are
		// mandatory. Charges are optional, and an empty id list is loaded when they are missing.
		if (!isFilterable(entities) || !isFilterable(services) || !isFilterable(pracGrps)
				|| !isFilterable(ipGrps)
				|| !isFilterable(departments)){

			throw new IllegalArgumentException( " Valid Target Entities, Services, Practitioner Grps, InsurancePlan Groups, Departments Need to be passed in");
		}

		List<DimensionInterface> serviceLeaves=DimensionInterfaceUtil.extractAllLeaves(services);
		List<DimensionInterface> departmentLeaves=DimensionInterfaceUtil.extractAllLeaves(departments);

		List<Long> entityIds = extractObjectIds(entities);
		List<Long> serviceIds = extractObjectIds(serviceLeaves);
		List<Long> pracGrpIds= extractObjectIds(pracGrps);
		List<Long> ipGrpIds = extractObjectIds(ipGrps);
		List<Long> departmentIds = extractObjectIds(departmentLeaves);
		List<Long> chargeActIds = new ArrayList<Long>();
		if (chargeActs!=null) {
			chargeActIds = extractObjectIds(chargeActs);
		}


		String procedure="SVC_LINE_COPY_UTILS.get_dimcomb_count_for_copy_rup";

		// Positional inputs: the target scenario, five "-1" strings, the source scenario, the
		// source practitioner group and the source insurance plan group. With these nine inputs,
		// the count comes back in position ten.
		List<Object> params = new ArrayList();
		params.add(((PersistentBudget)targetScenario).getObjectId());
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add("-1");
		params.add(((PersistentBudget)sourceScenario).getObjectId());
		params.add(((CodeGroup)sourcePractitionerGroup).getObjectId());
		params.add(((CodeGroup)sourceInsurancePlanGroup).getObjectId());


		Session session = null;
		CallableStatement callableStatement = null;
		long recordCount = 0L;

		session = getNewSession();
		Connection conn = session.connection();

		try {

			// Every dimension's ids go into the temp table on this connection before the call, so
			// the procedure reads them within the same session.
			HibernateQueryUtil.populateIdsInTempTable(entityIds, conn, DimensionsEnum.ENTITY);
			HibernateQueryUtil.populateIdsInTempTable(departmentIds, conn, DimensionsEnum.DEPARTMENT);
			HibernateQueryUtil.populateIdsInTempTable(serviceIds, conn, DimensionsEnum.SERVICE_LINE);
			HibernateQueryUtil.populateIdsInTempTable(ipGrpIds, conn, DimensionsEnum.INSURANCE_PLAN_V4);
			HibernateQueryUtil.populateIdsInTempTable(pracGrpIds , conn, DimensionsEnum.PRACTITIONER_V4);
			HibernateQueryUtil.populateIdsInTempTable(chargeActIds , conn, DimensionsEnum.CHARGE_CODE);

			callableStatement = HibernateQueryUtil.createCallableStatement(conn, procedure, params.size()+1);

			int result=0;
			String error=null;

			log.info("---------------get_dimcomb_count_for_copy_rup  Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement, params);
			callableStatement.registerOutParameter(params.size()+1, java.sql.Types.BIGINT);
			result = callableStatement.executeUpdate();
			retCount = callableStatement.getLong(params.size()+1);
			log.info("---------------get_dimcomb_count_for_copy_rup End --------------------------");

			// The connection is committed after the call and again in finally, where close errors
			// are swallowed.
			conn.commit();

			callableStatement.clearParameters();


		} catch (SQLException e) {
			log.error("getDimensionCoordinateCountforCopyRUP failed :" + procedure , e);
			throw new DataSetProcessException("getDimensionCoordinateCountforCopyRUP failed:" + procedure);
		} finally {


			try {
				conn.commit();
				callableStatement.close();
				if (session != null) {
					session.close();
				}
			} catch (Exception e) {
				//ignore
			}
		}

		return retCount;

	}


	/**
	 * @param writeableScenario
	 * @param targetDimMap
	 * @param timeIncrement
	 * @param startDate
	 * @param endDate
	 */
	@Override
	public Long calculateBySQL(FinancialSet writeableScenario, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			 List<FinancialSet> referenceDataSets, Map<DimensionsEnum,List<DimensionInterface>> referenceDimMap,
			 MeasureUnit timeIncrement,
			java.util.Date startDate, java.util.Date endDate,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType, Map<String, Object> valueMap) {

		long ret = 0;

		// Dispatches by calculation type. Delete and clear share one procedure and differ only by
		// the clear flag, and copy RUP takes the first reference data set as its source when the
		// list is filterable. Any other type returns 0.
		switch(sqlCalcType){
			case CHG_ACT_VOL_CALC:
				return recalcChargeableActivityVolume(writeableScenario, targetDimMap, timeIncrement, startDate, endDate, sessionId);
			case CHG_ACT_VOL_DEL:
				return deleteDataByDataSet(writeableScenario, targetDimMap, startDate, endDate, false, sessionId);
			case CHG_ACT_VOL_CLEAR:
				return deleteDataByDataSet(writeableScenario, targetDimMap, startDate, endDate, true, sessionId);
			case CHG_ACT_ENTER_RUP:
				return enterRUP(writeableScenario, targetDimMap, -1L, -1L,   timeIncrement, startDate, endDate, sessionId, valueMap);
			case CHG_ACT_COPY_RUP:
				FinancialSet srcDataSet = null;
				if (isFilterable(referenceDataSets)) {
					srcDataSet = referenceDataSets.get(0);
				}
				return copyRUP(writeableScenario, srcDataSet, targetDimMap, -1L, -1L, timeIncrement, startDate, endDate, sessionId, valueMap);
			default:
				break;
		}

		return ret;
	}

	@Override
	public StringBuffer retrieveVolumeRevenueSumQuery(List<Entity> entities,
			List<ChargeableActivity> charges, List<DimensionInterface> depts,
			Map<String, List> resultParamMap) {

		// Builds sums of quantity and charges per entity and charge. The caller binds
		// data_type_id, the period names and any split-list parameters collected in
		// resultParamMap.
		boolean useDept = !isFilterable(charges) && isFilterable(depts);

		StringBuffer sb = new StringBuffer();
		sb.append(" select g.entity_id, g.CHARGEABLEACTIVITY_ID, sum(g.quantity), sum(g.charges) ");
		if (useDept){
			sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g, CHARGEABLEACTIVITY_V ch where g.CHARGEABLEACTIVITY_ID = ch.objectid and " );
		}else{
			sb.append(" from SVC_LINE_CHGACT_ITEM_VALUE g where " );
		}
		String inStatement = "";
		String resultHql = "";
		// The WHERE clause starts with the entity condition, so the entity list has to be
		// filterable for the and that follows to form valid SQL.
		if (isFilterable(entities)){
			inStatement = " g.entity_id in  (:entities) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)entities), inStatement, resultParamMap);
			sb.append(resultHql);
		}
		if(useDept) {
			sb.append( " and  ");
			inStatement = " ch.DEPARTMENT_ID in  (:depts) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)depts), inStatement, resultParamMap);
			sb.append(resultHql);
		} else if (isFilterable(charges)) {
			sb.append( " and  ");
			inStatement = " g.CHARGEABLEACTIVITY_ID IN  (:charges) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList( (Collection<Persistable>)(Collection)charges), inStatement, resultParamMap);
			sb.append(resultHql);
		}


		sb.append(" and g.data_type_id = :data_type_id ");

		sb.append(" and g.period_value between :start_period_value  and :end_period_value ");

		sb.append(" group by g.entity_id, g.chargeableactivity_id ");

		return sb;

	}


	/**
	 * Runs the reporting rollup only when sessionDirtyCheck is off or the session has pending
	 * changes. Those changes are flushed first, so the procedure reads them.
	 */
	@Override
	public void rollUpChargeableActivityVolumesForReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups,
			List<DimensionInterface> departments,
			List<DimensionInterface> chargeableActivites,
			boolean sessionDirtyCheck) {

		boolean performRollup=false;

		if ( !sessionDirtyCheck || (sessionDirtyCheck && getSession().isDirty()) ){
			performRollup=true;
		}

		if ( performRollup ){
			getSession().flush();

			// Without departments, the distinct departments of the given charges are used instead.
			// chargeableActivites must then be non-null and hold ChargeableActivity objects.
			if (departments==null || departments.isEmpty() ){
				departments = new ArrayList<DimensionInterface>();
				Set<DimensionInterface> uniqueDepts =  new HashSet<DimensionInterface>();

				for (DimensionInterface ca:chargeableActivites){
					uniqueDepts.add(((ChargeableActivity)ca).getDepartmentCode());
				}
				departments.addAll(uniqueDepts);
			}

			try{
				String procedure="aggregate_service_line.agg_charge_volume";
				// The ten parameters are positional: data type, entity ids, entity groups,
				// department ids, department groups, charge ids, service ids, service groups,
				// practitioner groups and insurance plan groups. Each list is passed as a
				// comma-separated string.
				List<Object> params = new ArrayList<Object>();
				params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
				params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
				params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
				params.add(DimensionInterfaceUtil.getObjectIdString(departments, ","));
				params.add(getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
				params.add(DimensionInterfaceUtil.getObjectIdString(chargeableActivites, ","));
				params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
				params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
				params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
				params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

				log.info(" ---------------Rollup Chgact Volume Started : ");
				invokeRollupForReportsStoredProcedure(procedure, params, getSession());
				log.info(" ---------------Rollup Chgact Volume Successful : ");
			}catch (Exception e){
				log.error(" Rollup Chgact Volume Failed:", e); // Not Failing the whole process
			}
		}else{
			log.info("Do Not Invoke Report Rollup since no changes were made before Book Save");
		}
	}

	/**
	 * Actuals variant that passes "-1" for department ids and charge ids and takes the department
	 * groups from the process hierarchy. There is no dirty check or flush.
	 */
	@Override
	public void rollUpChargeableActivityVolumesForActualsReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups) {

		try{
			String procedure="aggregate_service_line.agg_charge_volume";
			List<Object> params = new ArrayList<Object>();
			params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
			params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
			params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
			params.add("-1");
			params.add(AbstractServiceLineHibernateDAO.getDepartmentGroupsInHierarchyString(serviceLineProcess));
			// Chgact -1
			params.add("-1");
			params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
			params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
			params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
			params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

			log.info(" ---------------Rollup Chgact Volume Started : ");
			invokeRollupForReportsStoredProcedure(procedure, params, getSession());

			log.info(" ---------------Rollup Chgact Volume Successful : ");
		}catch (Exception e){
			log.error(" Rollup Chgact Volume Failed:", e); // Not Failing the whole process
		}

	}

	/**
	 * Unlike the other two rollups, this one does not catch exceptions; a failure reaches the
	 * caller.
	 */
	@Override
	public void rollUpChargeableActivityVolumesForReporting(FinancialSet budgetScenario,
			ServiceLineProcess serviceLineProcess,
			List<DimensionInterface> entities,
			List<DimensionInterface> services,
			List<DimensionInterface> benefitPlanGroups,
			List<DimensionInterface> practitionerGroups,
			List<DimensionInterface> departments) {

		String procedure="aggregate_service_line.agg_charge_volume";
		List<Object> params = new ArrayList<Object>();
		params.add((((PersistentBudget)budgetScenario).getType().getObjectId()));
		params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));
		params.add(getEntityGroupsStringForReportingRollup(serviceLineProcess));
		params.add(DimensionInterfaceUtil.getObjectIdString(departments, ","));
		params.add(getDepartmentGroupsStringForReportingRollup(serviceLineProcess, departments));
		params.add("-1");
		params.add(DimensionInterfaceUtil.getObjectIdString(services, ","));
		params.add(getServiceGroupsStringForReportingRollup(serviceLineProcess, services));
		params.add(getPractitionerGroupsStringForReportingRollup(serviceLineProcess, practitionerGroups));
		params.add(getInsurancePlanGroupsStringForReportingRollup(serviceLineProcess, benefitPlanGroups));

		log.info(" ---------------Rollup Chgact Volume for Calc Svc Line Started : ");
		invokeRollupForReportsStoredProcedure(procedure, params, getSession());

		log.info(" ---------------Rollup Chgact Volume for Calc Svc Line Successful : ");

	}

	/**
	 * Not supported: deleting chargeable activity volumes cannot be previewed.
	 *
	 * @throws UnsupportedOperationException always
	 */
	@Override
	public void deleteDataByDataSet(FinancialSet dataSet,  Map<DimensionsEnum,List<DimensionInterface>> targetDimMap,
			java.util.Date startDate, java.util.Date endDate, boolean clearDataOnly){


		throw new UnsupportedOperationException("Delete Chargeableactivity Volumes Cannot be Previewed");

	}


	/**
	 * Checks the mandatory dimensions, builds the positional parameters and hands the remaining
	 * dimensions to processDeleteDataProcedure. The value returned is the initial -1.
	 */
	private long deleteDataByDataSet(FinancialSet dataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			java.util.Date startDate, java.util.Date endDate,  boolean clearDataOnly, String sessionId) {

		List<DimensionInterface> entities= targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> services= targetDimMap.get(DimensionsEnum.SERVICE_LINE);
		List<DimensionInterface> pracGrps= targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		List<DimensionInterface> ipGrps= targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
		List<DimensionInterface> deps= targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> chargeActs= targetDimMap.get(DimensionsEnum.CHARGE_CODE);

		PersistentBudget pb = (PersistentBudget) dataSet;

		if (!isFilterable(entities) || !isFilterable(services) || !isFilterable(pracGrps)
				|| !isFilterable(ipGrps)
				|| !isFilterable(deps)
				) {

			throw new IllegalArgumentException( " Valid Target Entities, Services, Practitioner Grps, InsurancePlan Groups, Departments Need to be passed in");
		}

		List<DimensionInterface> departmentLeaves=DimensionInterfaceUtil.extractAllLeaves(deps);


		Long retCount = -1L;
		try{

			String procedure="SVC_LINE_COPY_UTILS.delete_chgact_vol_data";
			List<Object> params = new ArrayList<Object>();

			params.add((pb.getObjectId()));
			params.add(pb.getType().getObjectId());

			params.add(DimensionInterfaceUtil.getObjectIdString(entities, ","));

			params.add(new java.sql.Date(startDate.getTime()));
			params.add(new java.sql.Date(endDate.getTime()));

			params.add(sessionId);

			// The last input is 1 to clear data only and 0 for a full delete. calculateBySQL maps
			// CHG_ACT_VOL_CLEAR and CHG_ACT_VOL_DEL to these two values.
			if( clearDataOnly){
				params.add(1L);
			}else{
				params.add(0L);
			}
			processDeleteDataProcedure(procedure, params, departmentLeaves, chargeActs,
					services, pracGrps, ipGrps
					);


		}catch (Exception e){
			log.error(" Delete Chargeableactivity Volume Data Failed:", e);
			throw new DataSetProcessException(" Delete Chargeableactivity Volume Data Failed", e);
		}

		return retCount;
	}

	/**
	 * Loads department leaves, optional charges, services and both group lists into the temp table
	 * on the current session's connection. It then calls the procedure with two out parameters and
	 * commits the session's transaction, or rolls it back on failure.
	 */
	private void processDeleteDataProcedure(String procedure, List<Object> params,
			List<DimensionInterface> departmentLeaves, List<DimensionInterface> chargeActs, List<DimensionInterface> services,
			List<DimensionInterface> pracGrps, List<DimensionInterface> ipGrps) {

		CallableStatement callableStatement = null;
		Session session = getSession();
		Connection conn = null;

		try {
			conn= session.connection();
			HibernateQueryUtil.populateIdsInTempTable(
					this.extractObjectIds(departmentLeaves), conn, DimensionsEnum.DEPARTMENT);
			if (this.isFilterable(chargeActs)) {
			  HibernateQueryUtil.populateIdsInTempTable(
					this.extractObjectIds(chargeActs), conn, DimensionsEnum.CHARGE_CODE);
			}
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(services), conn, DimensionsEnum.SERVICE_LINE);
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(ipGrps), conn, DimensionsEnum.INSURANCE_PLAN_V4);
			HibernateQueryUtil.populateIdsInTempTable(this
					.extractObjectIds(pracGrps), conn, DimensionsEnum.PRACTITIONER_V4);


			callableStatement = HibernateQueryUtil.createCallableStatement(conn,
					procedure, params.size() + 2);

			int result = 0;
			String error = null;
			log.info("---------------Delete ChargeablActivity Volume Start --------------------------");
			HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
					params);

			// Out parameters follow the inputs. With the seven inputs built by
			// deleteDataByDataSet, the integer result is position 8 and the message position 9.
			callableStatement.registerOutParameter(params.size() + 1,
					Types.INTEGER);
			callableStatement.registerOutParameter(params.size() + 2,
					Types.VARCHAR);

			callableStatement.executeUpdate();
			result = callableStatement.getInt(params.size() + 1);
			error = callableStatement.getString(params.size() + 2);
			log
					.info("---------------Delete ChargeablActivity Volume End --------------------------");
			callableStatement.clearParameters();

			session.getTransaction().commit();


		} catch (Exception e) {
			// The transaction is rolled back before the error is wrapped and rethrown.
			session.getTransaction().rollback();
			log.error("processDeleteDataProcedure failed :" + e.getMessage(), e);
			throw new DataSetProcessException("processDeleteDataProcedure failed:" + procedure, e);
		}finally{
			try {
				callableStatement.close();
			}catch(Exception e) {
			}
		}
	}

	/**
	 * For each financial set, resolves item ids for the split combinations through the unique
	 * index and loads the items, with values when assembleValue is true. The results of all sets
	 * are concatenated in set order.
	 */
	private List<ChargeableActivityVolumeDataItem> getDataItemsFromIds(final List<FinancialSet> financialSets,
			List<List<DimensionInterface[]>> splitList, final MeasureUnit timeIncrement, boolean assembleValue) {
		List<ChargeableActivityVolumeDataItem> resultItemList = new ArrayList<ChargeableActivityVolumeDataItem>();
		List<ChargeableActivityVolumeDataItem> itemList = null;
		List<Long> parameterIds = null;
		for(FinancialSet fs : financialSets) {
			if(fs == null) continue;
			parameterIds = this.getDataObjectIdsByIndex(fs, splitList, "SVC_LINE_CHGACT_PARAM_ITEM", DIM_ID_ARRAY, "UNQ_SVCLINECHGCODEPARAMITEM");
			if(!assembleValue) {
				itemList = this.getDataFromIds(parameterIds, timeIncrement, false, null);
			}else {
				itemList = this.getAllDataFromIds(parameterIds, fs, timeIncrement, null);
			}
			if(itemList != null && !itemList.isEmpty()) {
				resultItemList.addAll(itemList);
				itemList = null;
				parameterIds = null;
			}

		}
		splitList = null;
		return resultItemList;
	}



	/**
	 * Loads items by id with the forecast method, its values and the chargeable activity fetched.
	 * The tracking-cache merge runs only when syncTrackingCache is true and dims is given, and the
	 * calls in this class all pass false.
	 */
	private List<ChargeableActivityVolumeDataItem> getDataFromIds(final List<Long> parameterIds, final MeasureUnit timeIncrement, final boolean syncTrackingCache,final List<Set<DimensionInterface>> dims) {
		if(this.isNullable(parameterIds))
			return new ArrayList<ChargeableActivityVolumeDataItem>();

		return (List<ChargeableActivityVolumeDataItem>) getHibernateTemplate().executeFind(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();
					sb.append(" from ChargeableActivityVolumeDataItem g ");
					sb.append(" join fetch g.forecastMethod fm");
					sb.append(" join fetch fm.forecastMethodValues ");
					sb.append(" join fetch g.chargeableActivity ch");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append(" order by g.entityId, g.serviceLineId, ch.departmentCodeId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
					Query query = session.createQuery(sb.toString());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}


					long startFetchTime = System.currentTimeMillis();
					List<ChargeableActivityVolumeDataItem> list= query.list();
					long endFetchTime = System.currentTimeMillis();
					long fetchTime = endFetchTime - startFetchTime;
					log.info("--------------Fetching time for getDataFromIds is "+fetchTime);

					List<ChargeableActivityVolumeDataItem> filtedList = new ArrayList<ChargeableActivityVolumeDataItem>();
					if(list != null && !list.isEmpty()) {
						// drop duplicate rows produced by the fetch joins, keeping query order
						filtedList = new ArrayList<ChargeableActivityVolumeDataItem>(new LinkedHashSet<ChargeableActivityVolumeDataItem>(list));
					}
					if(syncTrackingCache && dims != null) {
						synchronizeResultSet(ChargeableActivityVolumeDataItem.class,filtedList,dims, ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
						log.info("=================Size of results after sync is " + filtedList.size());
					}

					if(filtedList != null && !filtedList.isEmpty()) {
						preInitializeForecastSpreadParameters(filtedList,timeIncrement);
					}
					return filtedList;
				}
			}
		);
	}

	/**
	 * Loads items by id, then loads values for the financial set's data type and period and
	 * attaches each item's list. An item without values gets an empty list. Fewer values than
	 * EntryViewUtil.unitToSize(timeIncrement) are logged as bad data but still attached.
	 */
	public List<ChargeableActivityVolumeDataItem> getAllDataFromIds(List<Long> parameterIds, FinancialSet fs, MeasureUnit timeIncrement, List<Set<DimensionInterface>> dims) {

		if(this.isNullable(parameterIds))
			return new ArrayList<ChargeableActivityVolumeDataItem>();

		List<ChargeableActivityVolumeDataItem> itemList = getDataFromIds(parameterIds, timeIncrement, false, dims);
		List<ChargeableActivityVolumeDataItemValue> vals;

		if(itemList != null && !itemList.isEmpty()) {
			Map<Long, List<ChargeableActivityVolumeDataItemValue>> valueMap = getAllDataValueFromIds(parameterIds,fs,timeIncrement);
			for (ChargeableActivityVolumeDataItem item : itemList) {
				if(item == null) continue;
				vals = valueMap.get(item.getObjectId());
				if(vals == null) vals = new ArrayList<ChargeableActivityVolumeDataItemValue>();
				if(vals.size() < EntryViewUtil.unitToSize(timeIncrement))
					log.error("==[Bad Data] ChargeableActivityVolumeDataItem ==>" + item.getObjectId());
				item.setDataItemValues(vals);
			}
			return itemList;
		} else {
			// Collections.EMPTY_LIST is immutable, unlike the fresh list returned by the guard
			// above.
			return Collections.EMPTY_LIST;
		}
	}


	/**
	 * Joins items to value rows on the four id columns plus the chargeable activity. It keeps only
	 * values of the set's data type inside the time selection derived from the set's period.
	 */
	private Map<Long, List<ChargeableActivityVolumeDataItemValue>> getAllDataValueFromIds(final List<Long> parameterIds, final FinancialSet fs, final MeasureUnit timeIncrement) {
		if(this.isNullable(parameterIds))
			return new HashMap<Long, List<ChargeableActivityVolumeDataItemValue>>();
		return (Map<Long, List<ChargeableActivityVolumeDataItemValue>> ) getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();
					sb.append("SELECT distinct g.objectId, v ");
					sb.append(", g.entityId, g.serviceLineId, ch.objectId ");
					sb.append(", g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId ");
					sb.append(" FROM ChargeableActivityVolumeDataItem g, ChargeableActivityVolumeDataItemValueDimId v ");
					sb.append(" join g.chargeableActivity ch");
					sb.append(" join v.chargeableActivity ch2 ");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append("and  g.entityId = v.entityId ");
					sb.append("and  g.serviceLineId = v.serviceLineId ");
					sb.append("and  g.insurancePlanCodeGroupId = v.insurancePlanCodeGroupId ");
					sb.append("and  g.practitionerCodeGroupId = v.practitionerCodeGroupId ");
					sb.append(" AND ch.objectId =  ch2.objectId ");
					sb.append("and  v.dataTypeId =:dataTypeId ");
					sb.append(" AND v.periodValue between :startMonth  and :endMonth ");

					sb.append(" ORDER BY g.entityId, g.serviceLineId, ch.objectId, g.insurancePlanCodeGroupId,g.practitionerCodeGroupId, g.budgetId, v.periodValue ");
					Query query = session.createQuery(sb.toString());
					// AbsoluteTimeSelection derives the bounds from timeIncrement and the set's
					// period, and its start and end dates are bound to startMonth and endMonth.
					AbsoluteTimeSelection ats = new AbsoluteTimeSelection(timeIncrement, fs.getStartPeriodValue(), fs.getEndPeriodValue());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					DataType dt = fs.getType();
					query.setLong("dataTypeId", dt.getObjectId());
					query.setDate("startMonth", ats.getStartDate());
					query.setDate("endMonth", ats.getEndDate());

					long startFetchTime = System.currentTimeMillis();
					List<Object[]> list= query.list();
					long endFetchTime = System.currentTimeMillis();
					long fetchTime = endFetchTime-startFetchTime;
					log.info("--------------Fetching time for getAllDataValueFromIds is "+fetchTime);

					// rows are ordered by item, so values are grouped per consecutive item id
					Map<Long, List<ChargeableActivityVolumeDataItemValue>> resultMap = new HashMap<Long, List<ChargeableActivityVolumeDataItemValue>>();
					List<ChargeableActivityVolumeDataItemValue> valList = new ArrayList<ChargeableActivityVolumeDataItemValue>();
					Long lastItem = null;
					// Values are collected while the item id stays the same, and a change of id
					// stores the finished list, so one item's rows must be adjacent. For example,
					// ids 5, 5, 7 give {5:[a,b], 7:[c]}.
					for (Object[] element : list) {
						Long item = (Long)element[0];
						ChargeableActivityVolumeDataItemValue val = (ChargeableActivityVolumeDataItemValue) element[1];
						if(lastItem != null && !item.equals(lastItem)) {
							resultMap.put(lastItem, new ArrayList<ChargeableActivityVolumeDataItemValue>(valList));
							valList = new ArrayList<ChargeableActivityVolumeDataItemValue>();
							valList.add(val);
							lastItem = item;
						}else {
							if(lastItem == null) lastItem = item;
							valList.add(val);
						}
					}
					list = null;
					// The last group is stored after the loop. With no rows at all, this stores an
					// empty list under a null key.
					resultMap.put(lastItem, new ArrayList<ChargeableActivityVolumeDataItemValue>(valList));
					valList = null;
					return resultMap;
				}
			}
		);
	}



	/**
	 * Matches justifications to items on entity, service, chargeable activity and budget. Each row
	 * is added to its item's set by lookup, so row order does not matter, and null justifications
	 * are skipped.
	 */
	private Map<Long, Set<ChargeableActivityVolumeJustification>> getJustificationFromIds(final List<Long> parameterIds) {
		if(this.isNullable(parameterIds))
			return new HashMap<Long, Set<ChargeableActivityVolumeJustification>>();
		return (Map<Long, Set<ChargeableActivityVolumeJustification>> ) getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session)
						throws HibernateException, SQLException {
					Map<String, List> resultParamMap = new HashMap<String, List>();
					String inStatement = null;
					String resultHql = null;
					StringBuffer sb = new StringBuffer();

					sb.append("SELECT distinct g.objectId, v ");
					sb.append(", g.entityId, g.serviceLineId, ch.objectId ");
					sb.append(", g.budgetId ");
					sb.append(" FROM ChargeableActivityVolumeDataItem g, ChargeableActivityVolumeJustification v ");
					sb.append(" join g.chargeableActivity ch");
					sb.append(" join v.chargeableActivity ch2 ");
					sb.append(" where ");
					inStatement = " g.objectId in (:parameterIds) ";
					resultHql =
						HibernateQueryUtil.splitBigInStatement(parameterIds,inStatement, resultParamMap);
					sb.append(resultHql);
					sb.append(" and  g.entityId = v.entityId ");
					sb.append(" and  g.serviceLineId = v.serviceLineId ");

					sb.append(" AND ch.objectId =  ch2.objectId ");
					sb.append(" and  g.budgetId = v.budgetId  ");

					sb.append(" ORDER BY g.objectId ");
					Query query = session.createQuery(sb.toString());

					if(resultParamMap !=null && !resultParamMap.isEmpty()) {
						for (String param :resultParamMap.keySet()) {
							query.setParameterList(param, resultParamMap.get(param));
						}
					}
					List<Object[]> list= query.list();

					Map<Long, Set<ChargeableActivityVolumeJustification>> resultMap = new HashMap<Long, Set<ChargeableActivityVolumeJustification>>();
					Set<ChargeableActivityVolumeJustification> valList = new HashSet<ChargeableActivityVolumeJustification>();
					Long lastItem = null;
					for (Object[] element : list) {
						Long item = (Long)element[0];
						ChargeableActivityVolumeJustification val = (ChargeableActivityVolumeJustification) element[1];
						if(val == null) continue;
						valList = resultMap.get(item);
						if(valList == null)
							valList = new HashSet<ChargeableActivityVolumeJustification>();
						valList.add(val);
						resultMap.put(item, valList);
					}
					list = null;
					return resultMap;
				}
			}
		);
	}
       /**
        * Recalculates volumes in the database for the target dimensions through the recalc
        * procedure, on a new session inside its own transaction. It returns the count read from
        * the first out parameter.
        */
       public Long recalcChargeableActivityVolume(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
                       MeasureUnit timeIncrement, java.util.Date startDate,
                       java.util.Date endDate, String sessionId) {
    	    Long retCount = 0l;
    	    String errorMessage = "";
        	Long errorCode = 0l;


               PersistentBudget budgetScenario = (PersistentBudget)srcFinSet;

               List<DimensionInterface> entities = targetDimMap.get(DimensionsEnum.ENTITY);
               List<DimensionInterface> departments = targetDimMap.get(DimensionsEnum.DEPARTMENT);
               List<DimensionInterface> services = targetDimMap.get(DimensionsEnum.SERVICE_LINE);
               List<DimensionInterface> insurancePlanGroups = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
               List<DimensionInterface> practitionerGroups = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
               List<DimensionInterface> chargeActs = targetDimMap.get(DimensionsEnum.CHARGE_CODE);

               if (!this.isFilterable(entities) || !this.isFilterable(departments) ||
               	!this.isFilterable(services) ||
               	!this.isFilterable(insurancePlanGroups) || !this.isFilterable(practitionerGroups) ) {
               	throw new IllegalArgumentException(
                               " Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
               }

               List<DimensionInterface> departmentLeaves =
            	DimensionInterfaceUtil.extractAllLeaves(departments);


               List<Long> entityIds = this.extractObjectIds(entities);
       	       List<Long> departmentIds = this.extractObjectIds(departmentLeaves);
       	       List<Long> serviceIds = this.extractObjectIds(services);
       	       List<Long> insurancePlanGroupIds = this.extractObjectIds(insurancePlanGroups);
       	       List<Long> practitionerGroupIds = this.extractObjectIds(practitionerGroups);

       	       List<Long> chargeActIds = new ArrayList<Long>();
       	       if (chargeActs != null){
	       	    	chargeActIds = this.extractObjectIds(chargeActs);
       	       }


       	       String procedure =
       	   	"SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume";

               // Six inputs, in order: scenario id, data type, start, end, user name and session
               // id. The out parameters are therefore 7 (count), 8 (error code) and 9 (message).
               List<Object> params = new ArrayList<Object>();
               params.add(budgetScenario.getObjectId());
    		params.add(budgetScenario.getType().getObjectId());
    		params.add(new java.sql.Date(startDate.getTime()));
    		params.add(new java.sql.Date(endDate.getTime()));
    		params
    				.add(com.renmevel.security.SecurityManager
    						.getInstance().getUsername());
           params.add(sessionId);

           Session session = null;
           CallableStatement callableStatement = null;

           long recordCount = 0;

           try {

               session = getNewSession();
               session.beginTransaction();
               Connection conn = session.connection();

               // All id lists, including a possibly empty charge list, are loaded into the temp
               // table on the same connection before the call.
               HibernateQueryUtil.populateIdsInTempTable(
            		entityIds, conn, DimensionsEnum.ENTITY,"F");
               HibernateQueryUtil.populateIdsInTempTable(departmentIds,
			conn, DimensionsEnum.DEPARTMENT,"F");
               HibernateQueryUtil.populateIdsInTempTable(serviceIds, conn,
            		DimensionsEnum.SERVICE_LINE,"F");
               HibernateQueryUtil.populateIdsInTempTable(
            		insurancePlanGroupIds, conn, DimensionsEnum.INSURANCE_PLAN_V4,"F");
               HibernateQueryUtil.populateIdsInTempTable(
               		practitionerGroupIds, conn, DimensionsEnum.PRACTITIONER_V4,"F");

               HibernateQueryUtil.populateIdsInTempTable(
                  		chargeActIds, conn, DimensionsEnum.CHARGE_CODE,"F");

               callableStatement = HibernateQueryUtil.createCallableStatement(conn,
                           procedure, params.size() + 3);



               log
                               .info("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume  Start --------------------------");
               HibernateQueryUtil.setParamsForCallableStatement(callableStatement,
                  params);

               callableStatement.registerOutParameter(params.size() + 1,
	   			Types.BIGINT);
   			   callableStatement.registerOutParameter(params.size() + 2,
	   			Types.BIGINT);
   			   callableStatement.registerOutParameter(params.size() + 3,
	   			Types.VARCHAR);

   			   callableStatement.executeUpdate();
       		   retCount = callableStatement.getLong(params.size() + 1);
       		   errorCode = callableStatement.getLong(params.size() + 2);
	   	       errorMessage = callableStatement.getString(params.size() + 3);
               log.info("---------------Total Records Calculated = " + retCount);
               log
                                         .info("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume End --------------------------");
               callableStatement.clearParameters();

               session.getTransaction().commit();

           } catch (Exception e) {
               // On failure the transaction is rolled back and the error is wrapped in a
               // DataSetProcessException; the statement and session are closed in finally.
               session.getTransaction().rollback();
               log.error("recalc_chargeactivity_volume failed :" + e.getMessage(), e);
               throw new DataSetProcessException("recalc_chargeactivity_volume failed:" + procedure, e);
           }finally{
        	   try{
        		   if(callableStatement != null) callableStatement.close();
        		   if(session !=null ) session.close();
        	   }catch(Exception ex) { }
           }
           return retCount;
       }


	/**
	 * Variant used when calculating a service line. It runs on the current session without
	 * beginning or committing a transaction here, takes the user name from the caller, uses
	 * department ids as given rather than as leaves, and loads no charge ids. With five inputs,
	 * the out parameters are 6, 7 and 8.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public Long recalcChargeableActivityVolumeForCalcSvcLine(FinancialSet srcFinSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, MeasureUnit timeIncrement,
			Date startDate, Date endDate, String userName) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) srcFinSet;
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4);
		
		

			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Benefit Plan Groups, Practitioner Groups Need to be passed in ");
			}
			
			List<Long> entityIds = extractObjectIds(entityList);
			List<Long> departmentIds = extractObjectIds(departmentList);
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			
		
		String procedureName = "SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume";

		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario .getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		
		parameters.add(new java.sql.Date (startDate.getTime()));
		parameters.add(new java.sql.Date (endDate.getTime()));
		parameters.add(userName);

		Session session = null;
		CallableStatement cs = null;

		try{
			
				session = getSession();
				
				Connection connection = session.connection();
		
				
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.recalc_chargeactivity_volume End --------------------------");
					
		         cs.clearParameters();
			
		} catch (SQLException e) {
			log.error("SVC_LINE_FCAST_UTILS failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"recalc_chargeactivity_volume failed:" + procedureName, e);
		} finally{
			try{ cs.close(); }catch(Exception e){}
		}
		
		return retCount;
	}
	
	
	
	
	/**
	 * Twelve inputs, in order: target scenario and its type, target start and end, the scenario's
	 * starting month, source scenario and its type, source start and end, the constant 1L, user
	 * name and session id. The out parameters are 13 to 15.
	 */
	public Long calculateRUPFromHistory(FinancialSet targetDataSet, FinancialSet sourceDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			Long startIndex, Long pageSize, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, Date sourceStartDate, Date sourceEndDate, String sessionId) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			
			List<Long> entityIds = extractObjectIds(entityList);	
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> serviceIds = extractObjectIds(serviceList);
	
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();

			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.calc_rup_from_history";
	

		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		parameters.add(new java.sql.Date (budgetScenario.getStartingMonth().getTime()));

		parameters.add(((PersistentBudget) sourceDataSet).getObjectId());
		parameters.add(((PersistentBudget) sourceDataSet).getType().getObjectId());
		parameters.add(new java.sql.Date (sourceStartDate.getTime()));
		parameters.add(new java.sql.Date (sourceEndDate.getTime()));
		
		parameters.add(1L);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());
		parameters.add(sessionId);

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.calc_rup_from_history  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.calc_rup_from_history End --------------------------");
					
		         cs.clearParameters();
		         
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			session.getTransaction().rollback();
			log.error("calc_rup_from_history failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"calc_rup_from_history failed:" + procedureName, e);
		} finally{
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}
	
	
	public Long enterRUP(FinancialSet targetDataSet, Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			Long startIndex, Long pageSize, MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, String sessionId, Map<String, Object> valueMap) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		// valueMap must hold a Double under quantityOverEncounter, otherwise the cast fails; that
		// single value is passed to the procedure for the whole target scope.
		Double rupValue = (Double) valueMap.get("quantityOverEncounter");
		
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			List<Long> entityIds = extractObjectIds(entityList);
			
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();
			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.enter_rup_data";

		// Seven inputs, in order: scenario, data type, start, end, value, session id and user
		// name. The out parameters are 8 to 10.
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		parameters.add(rupValue);
		
		parameters.add(sessionId);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.enter_rup_data  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.enter_rup_data End --------------------------");
					
		         cs.clearParameters();
		         
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			session.getTransaction().rollback();
			log.error("enter_rup_data failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"enter_rup_data failed:" + procedureName, e);
		} finally{
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}

	
	
	public Long copyRUP(FinancialSet targetDataSet, FinancialSet sourceDataSet,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap, Long startIndex, Long pageSize,
			MeasureUnit timeIncrement, Date targetStartDate, Date targetEndDate, String sessionId,
			Map<String, Object> valueMap) {

		Long retCount = 0L;

		String errorMessage = "";
		Long errorCode = 0L;

		PersistentBudget budgetScenario = (PersistentBudget) targetDataSet;

		// The source selections for insurance plan and practitioner and the source data set id and
		// type are read from valueMap as Long values, so other number types fail the cast.
		Long sourceUpdateForIP = (Long) valueMap.get("INSURANCEPLAN-2");
		Long sourceUpdateForProv = (Long) valueMap.get("PRACTITIONER-2");
		Long srcDataSetId = (Long) valueMap.get("sourceDataSet");
		Long srcDataSetType = (Long) valueMap.get("sourceDataType");
		
		
		List<DimensionInterface> entityList = targetDimMap.get(DimensionsEnum.ENTITY);
		List<DimensionInterface> serviceList = targetDimMap.get(DimensionsEnum.SERVICE_LINE);

		List<DimensionInterface> insurancePlanList = targetDimMap.get(DimensionsEnum.INSURANCE_PLAN_V4); 
		List<DimensionInterface> practitionergroupList = targetDimMap.get(DimensionsEnum.PRACTITIONER_V4); 
		List<DimensionInterface> chargeActList = targetDimMap.get(DimensionsEnum.CHARGE_CODE); 
		List<DimensionInterface> departmentList = targetDimMap.get(DimensionsEnum.DEPARTMENT);

	
			if(!isFilterable(entityList) || !isFilterable(departmentList) || !isFilterable(serviceList)
					|| !isFilterable(insurancePlanList) || !isFilterable(practitionergroupList)
					) {
				throw new IllegalArgumentException(" Valid Entities, Departments, Services, Practitioner Groups, Insurance Plan Groups  Need to be passed in ");
			}
			
			
			List<DimensionInterface> departmentLeaves = DimensionInterfaceUtil.extractAllLeaves(departmentList);
			
			List<Long> entityIds = extractObjectIds(entityList);
			
			List<Long> departmentIds = extractObjectIds(departmentLeaves);
			List<Long> serviceIds = extractObjectIds(serviceList);
			List<Long> insurancePlangroupIds = extractObjectIds(insurancePlanList);
			List<Long> practitionergroupIds = extractObjectIds(practitionergroupList);
			List<Long> chargeActIds = new ArrayList<Long>();
			if(chargeActList != null){
				chargeActIds = extractObjectIds(chargeActList);
			}
		
		String procedureName = "SVC_LINE_FCAST_UTILS.copy_rup_data";

		// Ten inputs, in order: scenario, type, source id, source type, the two source selections,
		// start, end, session id and user name. The out parameters are 11 to 13.
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(budgetScenario.getObjectId());
		parameters.add(budgetScenario.getType().getObjectId());
		
		parameters.add(srcDataSetId);
		parameters.add(srcDataSetType);
		
		parameters.add(sourceUpdateForIP);
		
		parameters.add(sourceUpdateForProv);
		
		parameters.add(new java.sql.Date (targetStartDate.getTime()));
		parameters.add(new java.sql.Date (targetEndDate.getTime()));
		
		parameters.add(sessionId);
		parameters.add(com.renmevel.security.SecurityManager.getInstance().getUsername());

		Session session = null;
		CallableStatement cs = null;
		
		long recordCount = 0;

		try{
			
				session = getNewSession();
				
				session.beginTransaction();

				Connection connection = session.connection();
		
				
				HibernateQueryUtil.populateIdsInTempTable(entityIds, connection, DimensionsEnum.ENTITY,"F");
				HibernateQueryUtil.populateIdsInTempTable(departmentIds, connection, DimensionsEnum.DEPARTMENT,"F");
				HibernateQueryUtil.populateIdsInTempTable(serviceIds, connection, DimensionsEnum.SERVICE_LINE,"F");
				
				HibernateQueryUtil.populateIdsInTempTable(insurancePlangroupIds, connection, DimensionsEnum.INSURANCE_PLAN_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(practitionergroupIds, connection, DimensionsEnum.PRACTITIONER_V4,"F");
				HibernateQueryUtil.populateIdsInTempTable(chargeActIds, connection, DimensionsEnum.CHARGE_CODE,"F");
		
				cs = HibernateQueryUtil.createCallableStatement(connection, procedureName, parameters.size()+3);
				
				
				log.info ("---------------SVC_LINE_FCAST_UTILS.copy_rup_data  Start --------------------------");
				
				HibernateQueryUtil.setParamsForCallableStatement(cs, parameters);
				cs.registerOutParameter(parameters.size()+1, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+2, java.sql.Types.BIGINT);
				cs.registerOutParameter(parameters.size()+3, java.sql.Types.VARCHAR);
				
				cs.executeUpdate();
				
				retCount = cs.getLong(parameters.size()+1);
				errorCode = cs.getLong(parameters.size()+2);
				errorMessage = cs.getString(parameters.size()+3);				
						
				log.info("---------------Total Records Calculated = " + retCount);
						
				 log.info ("---------------SVC_LINE_FCAST_UTILS.copy_rup_data End --------------------------");
					
		         cs.clearParameters();
		         
		         session.getTransaction().commit();
			
		} catch (Exception e) {
			session.getTransaction().rollback();
			log.error("copy_rup_data failed :" + e.getMessage(), e);
		
		throw new DataSetProcessException(
					"copy_rup_data failed:" + procedureName, e);
		} finally{
			try{ 
				if(cs != null){cs.close();}
				if(session != null){session.close();}
			}catch(Exception e){		}
		}
		
		return retCount;
	}


	/**
	 * Only CHG_ACT_RUP_FROM_HIST is handled. It uses the first reference data set when the list is
	 * filterable; any other type returns 0.
	 */
	@Override
	public Long calculateBySQLFromHistorical(FinancialSet writeableScenario,
			Map<DimensionsEnum, List<DimensionInterface>> targetDimMap,
			List<FinancialSet> referenceDataSets,
			Map<DimensionsEnum, List<DimensionInterface>> referenceDimMap,
			MeasureUnit timeIncrement, Date targetStartDate,
			Date targetEndDate, Date sourceStartDate, Date sourceEndDate,
			String sessionId, SQLStrategyDAO.SQLCalcType sqlCalcType,
			Map<String, Object> valueMap) {
		long ret = 0;
		switch (sqlCalcType) {

		case CHG_ACT_RUP_FROM_HIST:
			FinancialSet srcDataSet = null;
			if (isFilterable(referenceDataSets)) {
				srcDataSet = referenceDataSets.get(0);
			}
			return calculateRUPFromHistory(writeableScenario, srcDataSet,
					targetDimMap, -1L, -1L, timeIncrement, targetStartDate,
					targetEndDate, sourceStartDate, sourceEndDate, sessionId);
		default:
			return ret;
		}
	}

	/**
	 * For each financial set, fetches matching item ids with native SQL, caps them at pageSize and
	 * loads the items. For the current writable data set it also merges tracking-cache changes.
	 * Database and cache justifications are then attached to every item collected so far.
	 */
	private List<ChargeableActivityVolumeDataItem> loadDataItemByIds(
			List<FinancialSet> financialSets, List<DimensionInterface> entities,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> depts,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups, MeasureUnit timeIncrement,
			boolean assembleValue, int pageSize, boolean assembleEnc) {

		List<ChargeableActivityVolumeDataItem> resultItemList = new ArrayList<ChargeableActivityVolumeDataItem>();
		List<ChargeableActivityVolumeDataItem> itemList = null;

		List<Set<DimensionInterface>> dims = null;

		boolean syncCache = false;
		List<ChargeableActivityVolumeJustification> list = null;

		for (FinancialSet fs : financialSets) {

			if (fs == null) {
				continue;
			}
			List finSetList = DimensionUtil.getList(fs);

			List<Long> parameterIds = getLineItemIds(entities, depts,
					chargeableActivities, serviceLines, ipGroups, praGroups,
					finSetList, timeIncrement);

			// For example, 1200 ids with pageSize 1000 keep the first 1000. subList returns a view
			// of the fetched list, not a copy.
			if (parameterIds != null && parameterIds.size() > pageSize) {
				log.warn("Exceed the limitation of charge activity volume line items.");
				parameterIds = parameterIds.subList(0, pageSize);
			}

			// Only the current writable data set is merged with the tracking cache. For other
			// sets, dims is reset so that the item loads do no merge.
			if (fs.equals(DimensionInterfaceUtil.getCurrentWritableDataSet())) {

				// without charges all elements are depts, so no sync dimensions
				if (chargeableActivities != null
						&& !chargeableActivities.isEmpty()) {
					dims = getDimsForSync(finSetList, (List<Entity>) (List) entities,
							(List<ServiceLine>) (List) serviceLines,
							(List<DepartmentCode>) (List) depts,
							(List<ChargeableActivity>) (List) chargeableActivities,
							(List<InsurancePlanCodeGroup>) (List) ipGroups,
							(List<PractitionerCodeGroup>) (List) praGroups);
				}
				syncCache = true;
			} else {
				dims = null;
				syncCache = false;
			}

			if (parameterIds != null && !parameterIds.isEmpty()) {
				// from database
				if (!assembleValue) {
					itemList = getDataFromIds(parameterIds, timeIncrement,
							false, dims);
				} else {
					itemList = getAllDataFromIds(parameterIds, fs,
							timeIncrement, dims);
				}

				// The merge is applied to resultItemList before this set's database items are
				// appended, so cached items end up ahead of them.
				if (syncCache) {
					// from tracking cache
					if (chargeableActivities == null
							|| chargeableActivities.isEmpty()) {
						// get dimension from the tracking cache
						synchronizeResultSetWithoutCharge(finSetList, (List) entities,
								(List) serviceLines, (List) depts, (List) ipGroups,
								(List) praGroups, resultItemList);
					} else {

						synchronizeResultSet(
								ChargeableActivityVolumeDataItem.class,
								resultItemList, dims,
								ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}
					log.info("=================All elements are from tracking cache:"
							+ resultItemList.size());
				}

				if (itemList != null && !itemList.isEmpty()) {
					resultItemList.addAll(itemList);
					itemList = null;
				}
				// load justifications
				Map<Long, Set<ChargeableActivityVolumeJustification>> justMap = getJustificationFromIds(parameterIds);
				parameterIds = null;

				// The loop covers every item gathered so far, including items of earlier financial
				// sets and cached ones, while cache justifications are synchronized against the
				// current set fs.
				for (ChargeableActivityVolumeDataItem item : resultItemList) {
					Long id = item.getObjectId();
					Set<ChargeableActivityVolumeJustification> just = justMap
							.get(id);
					list = new ArrayList<ChargeableActivityVolumeJustification>();
					if (just != null && !just.isEmpty()) {
						// the id is from database
						list.addAll(just);
						item.setDataItemJustifications(just);
					}
					// For each item, the sync sets are the single set, entity, service and charge,
					// so exactly that item's created or deleted justifications are merged.
					List<Set<DimensionInterface>> dimsForJust = getDimsForSyncDoc(
							DimensionUtil.getList(fs),
							DimensionUtil.getList(item.getEntity()),
							DimensionUtil.getList(item.getServiceLine()),
							DimensionUtil.getList(item
									.getChargeableActivity()));
					synchronizeResultSet(
							ChargeableActivityVolumeJustification.class, list,
							dimsForJust,
							ChargeableActivityVolumeJustification.DIM_ENUM_SEQ_ARRAY);
					if (list != null && !list.isEmpty()) {
						item.setDataItemJustifications(new HashSet<ChargeableActivityVolumeJustification>(
								list));
					}

				}
			} else {
				if (syncCache) {
					if (chargeableActivities == null
							|| chargeableActivities.isEmpty()) {
						// get dimension from the tracking cache
						synchronizeResultSetWithoutCharge(finSetList, (List) entities,
								(List) serviceLines, (List) depts, (List) ipGroups,
								(List) praGroups, resultItemList);
					} else {

						synchronizeResultSet(
								ChargeableActivityVolumeDataItem.class,
								resultItemList, dims,
								ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY);
					}
					log.info("=================All elements are from tracking cache:"
							+ resultItemList.size());
				}
			}

		}

		if (assembleEnc) {
			Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, Map<DimensionInterface, ServiceLineEncounterDataItem>>>>> encMap = getServiceLineEncounterDataItemMap(
					financialSets, (List<Entity>) (List) entities, serviceLines, ipGroups,
					praGroups, timeIncrement);
			assembleEncounterDataItem(resultItemList, encMap);
		}

		log.info("param results  Size After Actual Merge is "
				+ (itemList == null ? 0 : itemList.size()));

		return resultItemList;
	}

	/**
	 * Returns the ids of parameter items that match the filters. It returns null when isNullable
	 * holds for entities and financial sets and neither departments nor charges are filterable,
	 * and also when an SQLException is caught. Charge or department ids go through the temp table;
	 * every other filter uses split IN lists.
	 */
	private List<Long> getLineItemIds(List<DimensionInterface> entities,
			List<DimensionInterface> depts,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups,
			List<FinancialSet> financialSets, MeasureUnit timeIncrement) {
		if (isNullable(entities, financialSets) && !isFilterable(depts)
				&& !isFilterable(chargeableActivities)) {
			// entities and financialSets can't be null or empty
			return null;
		}
		Map<String, List> resultParamMap = new HashMap<String, List>();

		Session session = null;
		session = getNewSession();
		session.beginTransaction();

		StringBuffer sb = new StringBuffer();

		boolean useDept = !isFilterable(chargeableActivities)
				&& isFilterable(depts);
		try {
			if (useDept) {
				HibernateQueryUtil.populateIdsInTempTable(
						extractObjectIds(depts), session.connection(),
						DimensionsEnum.DEPARTMENT);
				sb.append(" select slpi.objectId from SVC_LINE_CHGACT_PARAM_ITEM slpi, CHARGEABLEACTIVITY_V ch  where slpi.CHARGEABLEACTIVITY_ID = ch.objectid and ");
			} else if (isFilterable(chargeableActivities)) {
				HibernateQueryUtil.populateIdsInTempTable(
						extractObjectIds(chargeableActivities),
						session.connection(), DimensionsEnum.CHARGE_CODE);
				sb.append(" select objectId from SVC_LINE_CHGACT_PARAM_ITEM slpi where  ");
			} else {
				sb.append(" select objectId from SVC_LINE_CHGACT_PARAM_ITEM slpi where  ");
			}

			// The entity clause is always emitted, so entities are expected to be non-empty here.
			String inStatement = " slpi.ENTITY_ID in (:entities)";
			String resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) entities),
					inStatement, resultParamMap);
			sb.append(resultHql);
			sb.append(" and ");
			if (useDept) {
				sb.append("ch.DEPARTMENT_ID in (select objectid_1 from objectid_holder) ");
			} else if (isFilterable(chargeableActivities)) {
				sb.append("slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
			} else {
				sb.append(" 1=1 ");
			}
			sb.append(" and ");

			inStatement = "slpi.DATA_SET_ID in (:financialSets) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) financialSets),
					inStatement, resultParamMap);
			sb.append(resultHql);

			if (isFilterable(serviceLines)) {
				sb.append(" and  ");
				inStatement = " slpi.SERVICE_ID IN  (:serviceLines) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			if (isFilterable(ipGroups)) {
				sb.append(" and  ");
				inStatement = " slpi.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			if (isFilterable(praGroups)) {
				sb.append(" and  ");
				inStatement = " slpi.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
				resultHql = HibernateQueryUtil.splitBigInStatement(
						convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
						inStatement, resultParamMap);
				sb.append(resultHql);

			}

			SQLQuery query = session.createSQLQuery(sb.toString());

			for (String param : resultParamMap.keySet()) {
				query.setParameterList(param, resultParamMap.get(param));
			}

			// Native ids come back as BigDecimal and are narrowed to Long.
			List<BigDecimal> ids = query.list();
			List<Long> result = new ArrayList<Long>();
			for (BigDecimal id : ids) {
				result.add(id.longValue());
			}
			return result;
		} catch (HibernateException e) {
			AllianceExceptionHelper
					.logAndThrowAllianceException(new AllianceServerSidePagingException(
							"Could not get dimension coordinate count for ChargeableActivityVolumeDataItem.",
							e));
		} catch (SQLException e) {
			log.error(
					"getDimensionCoordinateCount for ChargeableActivityVolumeDataItem failed :",
					e);
		} finally {
			if (session != null) {
				// The transaction is committed in finally, even after a failure, and the session
				// is then closed.
				session.getTransaction().commit();
				session.close();
			}
		}
		return null;
	}

	/**
	 * New tracking items of the domain class are registered as created before they are saved. The
	 * Hibernate entity name depends on whether a chargeable activity id is set, and only items
	 * whose budget is not a data set are written.
	 */
	@Override
	protected void saveLineItem(ChargeableActivityVolumeDataItem item) {

        if (item.getObjectId() == null && item instanceof TrackingItem
                && getDomainClass().isInstance(item)) {

            trackingCaches.get().get(getDomainClass()).addCreated(item,
                    ((TrackingItem) item).getTrackingCacheKey());
        }

        if (item.getChargeableActivityId() == null) {
            if (!item.getBudget().isDataSet()) {
                getHibernateTemplate().saveOrUpdate(
                        "ChargeableActivityVolumeDataItem", item);
            }

        } else {
            if (!item.getBudget().isDataSet()) {
                getHibernateTemplate().saveOrUpdate(
                        "ChargeableActivityVolumeDataItemID", item);
            }
        }
    }

    @Override
	protected void saveItemValues(
			List<ChargeableActivityVolumeDataItemValue> itemValues,
			Long applicationUserId) {
		// Auditing and saving happen only when the first value is Auditable; all values are
		// treated as sharing that type.
		if (itemValues == null || itemValues.isEmpty()) {
			return;
		}

		if (Auditable.class.isInstance(itemValues.get(0))) {

			List<Auditable> aList = DimensionInterfaceUtil.convert(itemValues,
					Auditable.class);

			// explicitly set the application user id
			if (applicationUserId != null) {
				// An explicit user id wins; otherwise the id comes from LongSessionUtil.
				updateAuditable(aList, applicationUserId);
			} else {
				updateAuditable(aList, LongSessionUtil.getApplicationUserId());
			}

			for (ChargeableActivityVolumeDataItemValue itemValue : itemValues) {
				// Values without a chargeable activity id are saved under their simple class name
				// and the others under the ID entity name, the same split that saveLineItem makes.
				if (itemValue.getChargeableActivityId() == null) {
					getHibernateTemplate().saveOrUpdate(
							itemValue.getClass().getSimpleName(), itemValue);

				} else {
					getHibernateTemplate().saveOrUpdate(
							"ChargeableActivityVolumeDataItemValueID",
							itemValue);
				}

			}

		}
	}

	/**
	 * Counts either the parameter items of one financial set or the value rows of its data type.
	 * The count is restricted by entities, by charges (or by departments through the view) held in
	 * the temp table, and by optional service and group filters.
	 */
	private int countForLineItem(Session session,
			List<DimensionInterface> entities,
			List<DimensionInterface> chargeableActivities,
			List<DimensionInterface> depts,
			List<DimensionInterface> serviceLines,
			List<DimensionInterface> ipGroups,
			List<DimensionInterface> praGroups, FinancialSet finSet,
			boolean isActual, boolean useDept) throws SQLException,
			HibernateException {
		StringBuffer sb = new StringBuffer();
		Map<String, List> resultParamMap = new HashMap<String, List>();
		// The temp table is refilled on every call, which means once per financial set from
		// getDimensionCoordinateCount.
		if (useDept) {
			HibernateQueryUtil.populateIdsInTempTable(
					extractObjectIds(depts), session.connection(),
					DimensionsEnum.DEPARTMENT);
		} else {
			HibernateQueryUtil.populateIdsInTempTable(
					extractObjectIds(chargeableActivities),
					session.connection(), DimensionsEnum.CHARGE_CODE);
		}

		if (isActual) {
			sb.append(" select count(*)/12 from SVC_LINE_CHGACT_ITEM_VALUE slpi where  ");
		} else {
			sb.append(" select count(*) from SVC_LINE_CHGACT_PARAM_ITEM slpi where  ");
		}
		String inStatement = " slpi.ENTITY_ID in (:entities)";
		String resultHql = HibernateQueryUtil
				.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) entities),
						inStatement, resultParamMap);
		sb.append(resultHql);
		sb.append(" and ");
		if (!useDept) {
			sb.append(" slpi.CHARGEABLEACTIVITY_ID in (select objectid_1 from objectid_holder) ");
		} else {
			sb.append(" slpi.CHARGEABLEACTIVITY_ID in ( select objectid from CHARGEABLEACTIVITY_V ch   ");
			sb.append(" where ch.DEPARTMENT_ID in (select objectid_1 from objectid_holder) )");
		}

		sb.append(" and ");
		if (isActual) {
			// Actual counts filter by data type, so data sets that share a type are counted
			// together.
			sb.append("slpi.DATA_TYPE_ID =:dataType ");
		} else {
			sb.append("slpi.DATA_SET_ID =:financialSet ");
		}
		if (isFilterable(serviceLines)) {
			sb.append(" and  ");
			inStatement = " slpi.SERVICE_ID IN  (:serviceLines) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) serviceLines),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		if (isFilterable(ipGroups)) {
			sb.append(" and  ");
			inStatement = " slpi.INSURANCE_PLAN_GROUP_ID IN  (:ipGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) ipGroups),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		if (isFilterable(praGroups)) {
			sb.append(" and  ");
			inStatement = " slpi.PRACTITIONER_GROUP_ID IN  (:praGroups) ";
			resultHql = HibernateQueryUtil.splitBigInStatement(
					convertToObjIdList((Collection<Persistable>) (Collection) praGroups),
					inStatement, resultParamMap);
			sb.append(resultHql);

		}

		SQLQuery query = session.createSQLQuery(sb.toString());
		for (String param : resultParamMap.keySet()) {
			query.setParameterList(param, resultParamMap.get(param));
		}

		if (isActual) {
			query.setLong("dataType", finSet.getType().getObjectId());
		} else {

			query.setLong("financialSet", ((BaseObject) finSet).getObjectId());
		}
		// Both count forms come back as BigDecimal, and intValue truncates: 42 value rows divided
		// by 12 give 3.5, which is reported as 3.
		return ((BigDecimal) query.uniqueResult()).intValue();
	}

	/**
	 * Merges tracking-cache creations and deletions into c when no charges are selected. Charges
	 * are inferred from created items whose chargeable activity belongs to the departments, and
	 * the dimension sets are then sorted into tracking-cache key order.
	 */
	protected void synchronizeResultSetWithoutCharge(
			List<FinancialSet> financialSets, List<Entity> entities,
			List<ServiceLine> serviceLines, List<DepartmentCode> depts,
			List<InsurancePlanCodeGroup> ipGroups,
			List<PractitionerCodeGroup> praGroups,
			Collection<? extends Persistable> c) {
		Map<Class, CreateDeleteTrackingCache> tc = trackingCaches.get();
		CreateDeleteTrackingCache cdtc = tc
				.get(ChargeableActivityVolumeDataItem.class);
		List created = cdtc.getAllCreated();

		// A null created list means there is nothing to merge.
		if (created == null) {
			return;
		}
		List<DimensionInterface> charges = getChargesFromTrackingCache(
				(List<DimensionInterface>) (List) depts, created);
		List<Set<DimensionInterface>> dims = getDimsForSync(financialSets,
				entities, serviceLines, depts,
				(List<ChargeableActivity>) (List) charges, ipGroups, praGroups);

		cdtc.synchronizeCollection(
				c,
				DimensionUtil.sortForTrackingCacheKey(dims,
						ChargeableActivityVolumeDataItem.DIM_ENUM_SEQ_ARRAY));

	}

	/**
	 * Collects the distinct chargeable activities of created items whose department id is among
	 * the given departments; the resulting order is not defined.
	 */
	@SuppressWarnings("unchecked")
	protected List<DimensionInterface> getChargesFromTrackingCache(
			List<DimensionInterface> depts, List created) {
		Set<Long> deptIds = new HashSet<Long>(
				convertToObjIdList((Collection<Persistable>) (Collection) depts));
		Set<DimensionInterface> charges = new HashSet<DimensionInterface>();
		for (ChargeableActivityVolumeDataItem item : ((List<ChargeableActivityVolumeDataItem>) created)) {
			if (deptIds.contains(item.getChargeableActivity()
					.getDepartmentCodeId())) {
				charges.add(item.getChargeableActivity());
			}
		}
		return new ArrayList<DimensionInterface>(charges);
	}


}

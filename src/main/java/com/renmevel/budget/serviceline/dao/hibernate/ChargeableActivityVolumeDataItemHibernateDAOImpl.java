package com.renmevel.budget.serviceline.dao.hibernate;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.budget.serviceline.dao.ChargeableActivityVolumeDataItemDAO;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItem;
import com.renmevel.budget.serviceline.domain.ChargeableActivityVolumeDataItemValue;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.dao.FactDataDAO;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.DimensionInterfaceUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is the data access object for chargeable activity volume line items and their values. The
 * query and synchronization helpers come from AbstractServiceLineHibernateDAO.
 */
public class ChargeableActivityVolumeDataItemHibernateDAOImpl extends AbstractServiceLineHibernateDAO<ChargeableActivityVolumeDataItem, ChargeableActivityVolumeDataItemValue> implements ChargeableActivityVolumeDataItemDAO {

    /**
     * These are five id column names in a fixed order. Code that pairs them by position with other
     * arrays depends on that order.
     */
    public static final String[] DIM_ID_ARRAY = {"ENTITY_ID","SERVICE_ID","INSURANCE_PLAN_GROUP_ID","PRACTITIONER_GROUP_ID","CHARGEABLEACTIVITY_ID"};
    /**
     * The table and unique index names are public, so SQL built elsewhere may use them. Renaming
     * any of them changes those queries too.
     */
    public static final String LINE_ITEM_TABLE = "SVC_LINE_CHGACT_PARAM_ITEM";
    public static final String LINE_ITEM_INDEX = "UNQ_SVCLINECHGCODEPARAMITEM";
    public static final String LINE_ITEM_VALUE_TABLE = "SVC_LINE_CHGACT_ITEM_VALUE";


    private static final int RATE_VALUE = 1;


    @Override
    public List<ChargeableActivityVolumeDataItem> getData(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, String ascDescFlag, String sessionId) {

        //get service lines
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
                DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
                ServiceLine.class);

        // The raw (List) casts are unchecked. A wrong element type is not caught here and fails
        // later where an element is used as Entity.
        List<Entity> ents = (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);

        // startIndex, orderDescriptor and ascDescFlag are not passed on. The result is bounded
        // only by batchSize and is not offset.
        List<ChargeableActivityVolumeDataItem> result = loadDataItemByIds(financialSets, (List<DimensionInterface>) (List) ents,
                (List<DimensionInterface>) (List) serviceLines, getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                charges, ips, pras, timeIncrement, true, Long.valueOf(batchSize).intValue(), true);
        log.info("Retrieve ChargeableActivityVolumeDataItem rows:"+result.size());
        return result;

    }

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

        // This is the paged variant. It passes startIndex, batchSize and the string sort flag to
        // getPagedDataFromParameters, unlike getData.
        List<ChargeableActivityVolumeDataItem> result = getPagedDataFromParameters(
                financialSets, ents,
                serviceLines,
                (List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                (List<ChargeableActivity>) (List) charges, (List<InsurancePlanCodeGroup>) (List) ips,
                (List<PractitionerCodeGroup>) (List) pras, startIndex, batchSize, orderDescriptor, ascDescFlag,
                timeIncrement, true);
        return result;

    }

    @Override
    public List<ChargeableActivityVolumeDataItem> getLineItems(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> serviceList,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        // dimsMap.get is used directly here, not getDimensionListFromMap. A dimension missing from
        // the map is therefore passed on as null.
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> charges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        // The two trailing true flags are the only difference from getLineItemsWithoutValues,
        // which passes false, false with the same inputs.
        List<ChargeableActivityVolumeDataItem> retList = getDataFromParameters(financialSets,
                entities, (List<ServiceLine>) (List) serviceList, (List<DepartmentCode>) (List) depts,
                (List<ChargeableActivity>) (List) charges, ipList, praList, timeIncrement, true, true);
        return retList;
    }

    @Override
    public List<ChargeableActivityVolumeDataItem> getLineItemsWithoutValues(List<FinancialSet> financialSets,
            List<Entity> entities, List<DimensionInterface> serviceList,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, MeasureUnit timeIncrement) {
        List<DimensionInterface> depts = dimsMap.get(DimensionsEnum.DEPARTMENT);
        List<DimensionInterface> charges = dimsMap.get(DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ipList = dimsMap.get(DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> praList = dimsMap.get(DimensionsEnum.PRACTITIONER_V4);
        // This matches getLineItems except that both trailing flags are false.
        List<ChargeableActivityVolumeDataItem> retList = getDataFromParameters(financialSets,
                entities, (List<ServiceLine>) (List) serviceList, (List<DepartmentCode>) (List) depts,
                (List<ChargeableActivity>) (List) charges, ipList, praList, timeIncrement, false, false);
        return retList;
    }


    @Override
    public List<ChargeableActivityVolumeDataItem> getPagedLineItems(List<FinancialSet> financialSets,
            Map<DimensionsEnum, List<DimensionInterface>> dimsMap, long startIndex, long batchSize,
            MeasureUnit timeIncrement, FactDataDAO.SortOrder orderDescriptor, FactDataDAO.OrderBy ascDescFlag) {
        // A null order defaults to ascending before getOrderBy converts it, so the paged query
        // always receives a direction.
        if(ascDescFlag == null) ascDescFlag = FactDataDAO.OrderBy.ASC;

        //get service lines
        List<ServiceLine> serviceLines = DimensionInterfaceUtil.convert(
                DimensionInterfaceUtil.extractAllLeaves(dimsMap.get(DimensionsEnum.SERVICE_LINE)),
                ServiceLine.class);
        List<Entity> ents = (List<Entity>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.ENTITY);
        List<DimensionInterface> charges = getDimensionListFromMap(dimsMap, DimensionsEnum.CHARGE_CODE);
        List<DimensionInterface> ips = getDimensionListFromMap(dimsMap, DimensionsEnum.INSURANCE_PLAN_V4);
        List<DimensionInterface> pras = getDimensionListFromMap(dimsMap, DimensionsEnum.PRACTITIONER_V4);
        List<ChargeableActivityVolumeDataItem> retList = getPagedDataFromParameters(financialSets,
                ents, serviceLines,
                (List<DepartmentCode>) (List) getDimensionListFromMap(dimsMap, DimensionsEnum.DEPARTMENT),
                (List<ChargeableActivity>) (List) charges, (List<InsurancePlanCodeGroup>) (List) ips,
                (List<PractitionerCodeGroup>) (List) pras,
                startIndex, batchSize, orderDescriptor, FactDataDAO.OrderBy.getOrderBy(ascDescFlag),
                timeIncrement, true);
        return retList;
    }


    public List<ChargeableActivityVolumeDataItem> getDataByDataSetOld(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        List<ChargeableActivityVolumeDataItem> retDataItemList = new ArrayList<ChargeableActivityVolumeDataItem>();

        // A null or empty combination list returns a new empty list rather than null.
        if(!isFilterable(dimensionCombinations)){
            return retDataItemList;
        }

        // HashSets drop a member that several combinations share, so each one is queried once.
        // This relies on equals and hashCode of the DimensionInterface implementations.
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


        // Each dimension is queried as an independent set, so the query can match combinations
        // nobody asked for. For example, (E1,S1) and (E2,S2) give {E1,E2} x {S1,S2}, which covers
        // four pairs.
        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataFromParameters(finSetList, (List<Entity>) ((List) entityList), (List<ServiceLine>) ((List) serviceList), (List<DepartmentCode>) ((List) depts), (List<ChargeableActivity>) ((List) charges), ipList, praList, timeIncrement, true, true);
            // Without charges the broad result is returned unfiltered, so the cross-product rows
            // above stay in it.
            if (charges == null || charges.isEmpty()) {
                return largeListOfDataItems;
            }

            // With charges, rows are cut back to the exact combinations in dimensionCombinations.
            List<ChargeableActivityVolumeDataItem> actualListOfDataItems = filterExtraDataItems(largeListOfDataItems,
                    dimensionCombinations);

            return actualListOfDataItems;
        }
        return retDataItemList;
    }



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

        // Only these three sets are turned into lists, because only they feed the filter gate
        // below.
        List<DimensionInterface> entityList = new ArrayList<DimensionInterface>(entitySet);
        List<DimensionInterface> serviceList = new ArrayList<DimensionInterface>(serviceSet);
        List<DimensionInterface> ipList = new ArrayList<DimensionInterface>(ipGroupSet);



        // This has the same gate as getDataByDataSet but skips synchronization, so only rows that
        // getDataItemsFromIds finds are returned.
        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);

            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataItemsFromIds(finSetList, splitList, timeIncrement, true);

            log.info("#######Charge act Vol Line item ###########:"+largeListOfDataItems.size());
            return largeListOfDataItems;
        }
        return retDataItemList;
    }




    @Override
    public List<ChargeableActivityVolumeDataItem> getDataByDataSet(List<FinancialSet> finSetList,
            List<DimensionInterface[]> dimensionCombinations, MeasureUnit timeIncrement, String sessionId) {
        // The empty list is returned whenever a required dimension is missing, so callers never
        // receive null.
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


        // Only entities, service lines and insurance plan groups must be non-empty. Departments,
        // charges and practitioner groups may be empty, so a combination set that names no charge
        // still reaches the query.
        if(isFilterable(entityList) && isFilterable(serviceList) && isFilterable(ipList)){
            // The combinations are passed to getSplitList as given, not as the per-dimension sets
            // built above, so each row is fetched for a combination that was actually asked for.
            List<List<DimensionInterface[]>> splitList = getSplitList(dimensionCombinations);

            List<ChargeableActivityVolumeDataItem> largeListOfDataItems = getDataItemsFromIds(finSetList, splitList, timeIncrement, true);

            // Empty charges pick the charge-free synchronization. Any charge in any combination
            // picks the generic path, which builds its dimension sets from the database through
            // getDimsForSync.
            if (charges == null || charges.isEmpty()) {
                synchronizeResultSetWithoutCharge(finSetList, (List) entityList, (List) serviceList, (List) depts, (List) ipList, (List) praList, largeListOfDataItems);
            } else {
                List<Set<DimensionInterface>> dims = getDimsForSync(finSetList, (List<Entity>) ((List) entityList), (List<ServiceLine>) ((List) serviceList), (List<DepartmentCode>) ((List) depts), (List<ChargeableActivity>) ((List) charges), (List<InsurancePlanCodeGroup>) ((List) ipList), (List<PractitionerCodeGroup>) ((List) praList));
                // DIM_ENUM_SEQ_ARRAY gives the dimension order that synchronizeResultSet uses
                // against the sets in dims, so both must list the dimensions in the same order.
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

        // Unlike getDataByDataSet, this also requires practitioner groups. With none, it returns
        // an empty list even when the other dimensions are set.
        if(isFilterable(entitiesList) && isFilterable(serviceList) && isFilterable(ipList) && isFilterable(praList)){
            // Department and charge lists come straight from the map and may be null or empty.
            List<DimensionInterface[]> coords = getDimensionCoordsFromParams(financialSets, entitiesList,
                    serviceList, deptList, chargeList, ipList, praList, timeIncrement, startIndex, batchSize);
            return coords;
        }
        return new ArrayList<DimensionInterface[]>();
    }


}

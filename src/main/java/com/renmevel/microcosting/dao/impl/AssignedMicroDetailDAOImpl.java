/*
 * Finds AssignedMicroDetailDataItem records, each joined to its MicroContainer, by cost model,
 * entity, time, department, cost component and charge code. Both public lookups first require all
 * six lists to pass isFilterable and throw IllegalArgumentException otherwise. They then call
 * getExistingAssigned, which builds HQL in initCommonHql and binds its parameters inside a
 * HibernateTemplate callback. The callback removes duplicate rows and hands them, with the six
 * requested coordinate sets, to synchronizeResultSet. The set-based lookup first derives its
 * department, component and charge lists from coordinate arrays and returns the items as
 * FactItems.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.FactItem;
import com.renmevel.domain.Persistable;
import com.renmevel.microcosting.dao.AssignedMicroDetailDAO;
import com.renmevel.microcosting.domain.AssignedMicroDetailDataItem;
import com.renmevel.microcosting.domain.CostModelDimensionWrapper;
import com.renmevel.rules.domain.AbsoluteTimeSelection;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/** Simple Hibernate DAO implementation. */
public class AssignedMicroDetailDAOImpl extends WageRateDAOImpl implements AssignedMicroDetailDAO {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<AssignedMicroDetailDataItem> getDataFromParameters(        
            List<DimensionInterface> costModels, 
            List<DimensionInterface> entities, 
            List<DimensionInterface> time, 
            List<DimensionInterface> departments, 
            List<DimensionInterface> costComponents, 
            List<DimensionInterface> chargeCodes) {
        
        // Validation runs before any session work, so a rejected dimension list fails with
        // IllegalArgumentException and no query is built.
        validateAssignedMicroDimensions(costModels,entities,departments,costComponents,chargeCodes,time);
        
        return getExistingAssigned(costModels, entities, time, departments, costComponents, chargeCodes);
    }
    
    @SuppressWarnings("null")
    @Override
    public List<FactItem> getDataFromParametersSet(Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations) {

        // Destructure the map into typed lists
        List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
        // As in the container lookup, the cost model list sits under the UNKNOWN key. A map
        // without the TIME, UNKNOWN or ENTITY key yields a null list here, which validation then
        // has to reject.
        List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
        List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);
        
        List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
        List<DimensionInterface> charges = new ArrayList<DimensionInterface>();
        
        // Index 4 must be a ChargeableActivity: it is the charge code and also the source of the
        // department. Index 3 is the cost component. Two arrays sharing one activity add it twice
        // to both lists, and the duplicates are removed after validation.
        for (DimensionInterface [] dimArray : dimensionCombinations) {
            depts.add(((ChargeableActivity)dimArray[4]).getDepartmentCode());
            comps.add(dimArray[3]);
            charges.add(dimArray[4]);
        }
        
        // All dimensions are required
        validateAssignedMicroDimensions(costModel,entity,depts,comps,charges,time);
        
        // Eliminate duplicates
        depts = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(depts));
        // Deduplication runs after validation and never leaves a list empty, so every list that
        // passed validation keeps at least one element.
        comps = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(comps));
        charges = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(charges));
        

        List<FactItem> facts = new ArrayList<FactItem>();
        // The query result is wrapped in a FactItem list. The null check keeps the returned list
        // non-null even when the template yields no list.
        List<AssignedMicroDetailDataItem> assigned = getExistingAssigned(costModel, entity, time, depts, comps, charges);
        if (assigned != null) {
            facts.addAll(assigned);
        }

        return facts;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public Class getDomainClass() {
        // Domain class for the inherited DAO plumbing. It is also the type handed to
        // synchronizeResultSet below.
        return AssignedMicroDetailDataItem.class;
    }
    
    /**
     * Construct a list of sets representing all the dimensional coordinates that we could potentially look at,
     * one set for each of the six dimensions.
     */
    private List<Set<DimensionInterface>> getDimsForSync(
            List<DimensionInterface> costModelList,
            List<DimensionInterface> entityList,
            List<DimensionInterface> timeList,
            List<DimensionInterface> deptList,
            List<DimensionInterface> comps,
            List<DimensionInterface> charges) {
        // The sets are added in a fixed order: cost model, entity, time, department, component,
        // charge. synchronizeResultSet receives them in exactly that order, so reordering these
        // lines changes which set is matched to which dimension.
        List<Set<DimensionInterface>> dims = new ArrayList<Set<DimensionInterface>>();
        Set<DimensionInterface> cSet = new HashSet<DimensionInterface>(costModelList);
        dims.add(cSet);
        Set<DimensionInterface> eSet = new HashSet<DimensionInterface>(entityList);
        dims.add(eSet);
        Set<DimensionInterface> tSet = new HashSet<DimensionInterface>(timeList);
        dims.add(tSet);
        Set<DimensionInterface> dSet = new HashSet<DimensionInterface>(deptList);
        dims.add(dSet);
        Set<DimensionInterface> coSet = new HashSet<DimensionInterface>(comps);
        dims.add(coSet);
        Set<DimensionInterface> chSet = new HashSet<DimensionInterface>(charges);
        dims.add(chSet);
        return dims;
    }
    
    /**
     * Go to the server and grab existing assigned records matching any of these coordinates
     */
    @SuppressWarnings("rawtypes")
    protected List<AssignedMicroDetailDataItem> getExistingAssigned(
            final List<DimensionInterface> costModel,
            final List<DimensionInterface> entity, 
            final List<DimensionInterface> time, 
            final List<DimensionInterface> depts, 
            final List<DimensionInterface> comps, 
            final List<DimensionInterface> charges) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                // Unlike this method's own parameter order, initCommonHql takes charges before
                // comps. Swapping the two arguments would filter component ids against charge
                // codes.
                initCommonHql(costModel, entity, time, depts, charges, comps, sb,resultParamMap);
                Query query = session.createQuery(sb.toString());
                // Only the first cost model, entity and time are bound, and an empty list throws
                // IndexOutOfBoundsException. Validation in both public callers ensures these lists
                // pass isFilterable first.
                Long costModelId = ((CostModelDimensionWrapper) costModel.get(0)).getCostModel().getObjectId();
                Long entityId = ((Entity) entity.get(0)).getObjectId();
                Date startTime = ((AbsoluteTimeSelection) time.get(0)).getStartDate();
                query.setParameter("costModelId", costModelId);
                query.setParameter("entityId", entityId);
                query.setParameter("effectiveBeginDate", startTime);
                
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                List<AssignedMicroDetailDataItem> list = new ArrayList<AssignedMicroDetailDataItem>();
                // Duplicate rows collapse under AssignedMicroDetailDataItem equality, and the
                // empty list created on the line above is replaced.
                list = new ArrayList<AssignedMicroDetailDataItem>(new HashSet<AssignedMicroDetailDataItem>(query.list())); 
                // The sync sets are built from the full lists passed in, including departments and
                // every cost model, entity and time. This is wider than what the query binds.
                List<Set<DimensionInterface>> dims = getDimsForSync(costModel, entity, time, depts, comps, charges);
                synchronizeResultSet(AssignedMicroDetailDataItem.class, list, dims);
                
                return list;
            }
        });
    }
    
    /**
     * Builds the HQL query string and collects the "in" list parameters into resultParamMap
     */
    private void initCommonHql(List<DimensionInterface> costModelList,
            List<DimensionInterface> entityList, 
            List<DimensionInterface> timeList, 
            List<DimensionInterface> depts,
            List<DimensionInterface> charges,
            List<DimensionInterface> comps, 
            StringBuffer hql,
            Map<String, List> resultParamMap) {
        
        // The inner join fetch loads each item's MicroContainer in the same query. It also drops
        // items without a container, because the entity, cost model and date predicates test
        // container fields.
        hql.append(" from AssignedMicroDetailDataItem amd ");
        hql.append(" inner join fetch amd.microContainer mc");
        hql.append(" where mc.entityId = :entityId ");
        hql.append(" and mc.costModelId = :costModelId ");
        hql.append(" and mc.effectiveBeginDate = :effectiveBeginDate ");

        String inStatement = null;
        String resultHql = null;
        
        
        // Cost Component
        if (isFilterable(comps)) {
            hql.append(" and ");
            inStatement = " mc.costComponentId in (:comps) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) comps), inStatement, resultParamMap);
            hql.append(resultHql);
        }
        
        // Charge Codes
        if (isFilterable(charges)) {
            hql.append(" and ");
            // The property path must match the Hibernate mapping of AssignedMicroDetailDataItem
            // exactly as spelled, or the query fails to parse.
            inStatement = " amd.chargeableActiviyId in (:charges) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) charges), inStatement, resultParamMap);
            hql.append(resultHql);
        }
        
        
    }
    
    /**
     * All six lists must pass isFilterable. Departments are checked here and passed to the sync
     * sets, although initCommonHql adds no department predicate.
     */
    private void validateAssignedMicroDimensions(List<DimensionInterface> costModel, List<DimensionInterface> entity,
            List<DimensionInterface> depts, List<DimensionInterface> comps, List<DimensionInterface> charges,
            List<DimensionInterface> time) {
   
        // All of these dimension coordinates are required
        if (!(isFilterable(costModel) && isFilterable(entity) && isFilterable(depts) && 
                isFilterable(comps) && isFilterable(charges) && isFilterable(time))) {
            throw new IllegalArgumentException("All Dimensions are required!");
        }
    }

}

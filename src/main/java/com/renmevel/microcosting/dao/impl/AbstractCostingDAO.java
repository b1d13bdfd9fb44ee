/*
 * Finds persisted MicroContainer records for a set of dimensional coordinates with one Hibernate
 * HQL query. The public lookup splits a dimension map and a list of coordinate arrays into cost
 * model, entity, time, department and cost component lists. It removes duplicates and passes the
 * lists to a private query method. That method builds the HQL through initContainerHql, binds the
 * fixed and in-list parameters inside a HibernateTemplate callback, and returns the distinct
 * results.
 */
package com.renmevel.microcosting.dao.impl;

import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.domain.Persistable;
import com.renmevel.microcosting.domain.CostModelDimensionWrapper;
import com.renmevel.microcosting.domain.MicroContainer;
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

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AbstractCostingDAO extends BaseCostingDAO {
    
    @SuppressWarnings("rawtypes")
    @Override
    public Class getDomainClass() {
        return MicroContainer.class;
    }
    
    /**
     * Go to the server, find and return all existing containers matching the given "de-normalized" coordinates.
     */
    public List<MicroContainer> getMicroContainersFromParameters(
            Map<DimensionsEnum, List<DimensionInterface>> daoDimMap,
            List<DimensionInterface[]> dimensionCombinations) {
        // Destructure the map into typed lists
        List<DimensionInterface> time = daoDimMap.get(DimensionsEnum.TIME);
        // The cost model list is stored under the UNKNOWN key of the map. Of this list and of the
        // entity and time lists, only the first element reaches the query.
        List<DimensionInterface> costModel = daoDimMap.get(DimensionsEnum.UNKNOWN);
        List<DimensionInterface> entity = daoDimMap.get(DimensionsEnum.ENTITY);
        
        final List<DimensionInterface> depts = new ArrayList<DimensionInterface>();
        final List<DimensionInterface> comps = new ArrayList<DimensionInterface>();
        // Each combination array must hold the cost component at index 3 and a ChargeableActivity
        // at index 4. The department is taken from that activity, so any other type at index 4
        // throws ClassCastException.
        for (DimensionInterface [] dimArray : dimensionCombinations) {
            depts.add(((ChargeableActivity)dimArray[4]).getDepartmentCode());
            comps.add(dimArray[3]);
        }
        
        // Eliminate duplicates
        List<DimensionInterface> depts1 = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(depts));
        // Copying through a HashSet drops equal coordinates and loses list order. Order does not
        // matter for an in-list filter, but fewer ids keep the in clauses smaller.
        List<DimensionInterface> comps1 = new ArrayList<DimensionInterface>(new HashSet<DimensionInterface>(comps));
        
        // Go to the server and grab existing containers matching any of these coordinates
        return getExistingMicroContainers(costModel, entity, time, depts1, comps1);
     }
     
    
    /**
     * Go to the server and grab existing containers matching any of these coordinates
     */
    @SuppressWarnings("rawtypes")
    private List<MicroContainer> getExistingMicroContainers(final List<DimensionInterface> costModel,
            final List<DimensionInterface> entity, 
            final List<DimensionInterface> time, 
            final List<DimensionInterface> depts, 
            final List<DimensionInterface> comps) {
        // executeFind runs the callback with a Hibernate session and hands back the callback's
        // result as a List.
        return getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                
                StringBuffer sb = new StringBuffer();
                Map<String, List> resultParamMap = new HashMap<String, List>();
                initContainerHql(costModel,entity,time,depts,comps,sb,resultParamMap);
                Query query = session.createQuery(sb.toString());
                // Only the first cost model, entity and time are bound, and an empty list here
                // throws IndexOutOfBoundsException. The elements must be a
                // CostModelDimensionWrapper, an Entity and an AbsoluteTimeSelection, or the casts
                // fail.
                Long costModelId = ((CostModelDimensionWrapper) costModel.get(0)).getCostModel().getObjectId();
                Long entityId = ((Entity) entity.get(0)).getObjectId();
                Date startTime = ((AbsoluteTimeSelection) time.get(0)).getStartDate();
                query.setParameter("costModelId", costModelId);
                query.setParameter("entityId", entityId);
                query.setParameter("effectiveBeginDate", startTime);
                
                // resultParamMap holds every named list parameter that splitBigInStatement wrote
                // into the HQL. Each one must be bound before list() runs.
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }
                
                List<MicroContainer> list = new ArrayList<MicroContainer>();
                // Rows are copied through a HashSet, so duplicates under MicroContainer equality
                // collapse into one and the returned order is unspecified.
                list = new ArrayList<MicroContainer>(new HashSet<MicroContainer>(query.list()));
                
                return list;
            }
        });
    }
    
    /**
     * Builds the HQL query string and collects the "in" list parameters into resultParamMap
     */
    private void initContainerHql(List<DimensionInterface> costModelList,
            List<DimensionInterface> entityList, 
            List<DimensionInterface> timeList, 
            List<DimensionInterface> depts, 
            List<DimensionInterface> comps, 
            StringBuffer hql,
            Map<String, List> resultParamMap) {
        
        // These three predicates use the named parameters bound in the callback.
        // effectiveBeginDate must equal the selection's start date exactly, not fall within a
        // range.
        hql.append(" from MicroContainer mc ");
        hql.append(" where mc.entityId = :entityId ");
        hql.append(" and mc.costModelId = :costModelId ");
        hql.append(" and mc.effectiveBeginDate = :effectiveBeginDate ");

        String inStatement = null;
        String resultHql = null;
        
        
        // Department
        if (isFilterable(depts)) {
            hql.append(" and ");
            inStatement = " mc.departmentId in (:depts) ";
            // The raw Collection cast lets the DimensionInterface list be passed as Persistables
            // for id extraction. splitBigInStatement returns the in-clause fragment to append and
            // records the id lists it names in resultParamMap.
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) depts), inStatement, resultParamMap);
            hql.append(resultHql);
        }
        
        // Cost Component
        if (isFilterable(comps)) {
            // Cost components follow the same rule as departments: a predicate is added only when
            // the list is filterable, with its ids bound through resultParamMap.
            hql.append(" and ");
            inStatement = " mc.costComponentId in (:comps) ";
            resultHql = HibernateQueryUtil.splitBigInStatement(convertToObjIdList((Collection<Persistable>) (Collection) comps), inStatement, resultParamMap);
            hql.append(resultHql);
        }
    }

}

/*
 * Loads standard cost inputs of eight concrete input classes, two per cost component type, for
 * given entities, scenarios, components and charge codes. getStandardCostInputs first splits the
 * requested components by type with generateCostComponentListByType. It then calls
 * getStandardCostInputsGeneric once per class with that type's component list and merges the
 * results. When components are being filtered, a type with no requested components is skipped
 * without a query. The merged list passes through a HashSet, so duplicates are removed and no
 * order is kept.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.common.domain.ChargeCode;
import com.renmevel.costing.dao.StandardCostInputDAO;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.EquipmentCostComponent;
import com.renmevel.costing.domain.LaborCostComponent;
import com.renmevel.costing.domain.OtherCostComponent;
import com.renmevel.costing.domain.StandardCostEquipmentGroupInput;
import com.renmevel.costing.domain.StandardCostEquipmentInput;
import com.renmevel.costing.domain.StandardCostInput;
import com.renmevel.costing.domain.StandardCostLaborGroupInput;
import com.renmevel.costing.domain.StandardCostLaborInput;
import com.renmevel.costing.domain.StandardCostOtherGroupInput;
import com.renmevel.costing.domain.StandardCostOtherInput;
import com.renmevel.costing.domain.StandardCostSupplyGroupInput;
import com.renmevel.costing.domain.StandardCostSupplyInput;
import com.renmevel.costing.domain.SupplyCostComponent;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.Entity;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class StandardCostInputHibernateDAOImpl extends AbstractHibernateDao implements StandardCostInputDAO {

    /**
     * Returns StandardCostInput, the common supertype that every class queried here must extend
     * under the generic bound of getStandardCostInputsGeneric.
     */
    @Override
    public Class getDomainClass() {
        return StandardCostInput.class;
    }

    @Override
    public List<StandardCostInput> getStandardCostInputs(final List<Entity> entities, final List<CostScenario> costScenarios,
            final List<CostComponent> costComponents, final List<ChargeCode> chargeCodes) {

        List<StandardCostInput> resultList = new ArrayList<StandardCostInput>();

        List<LaborCostComponent> laborCCList = new ArrayList<LaborCostComponent>();
        List<EquipmentCostComponent> equipCCList = new ArrayList<EquipmentCostComponent>();
        List<OtherCostComponent> otherCCList = new ArrayList<OtherCostComponent>();
        List<SupplyCostComponent> supplyCCList = new ArrayList<SupplyCostComponent>();

        // Fills the four per-type lists in place; a component whose type is not one of the four
        // cases is dropped.
        generateCostComponentListByType(costComponents, supplyCCList, equipCCList, otherCCList, laborCCList);
        // When components are filtered, an empty type list means no rows for that type and no
        // query. When they are not, every class is queried with no component restriction. For
        // example, components labor A and supply B skip the four other and equipment queries, run
        // the supply pair with B and run the labor pair with A.
        boolean byComponent = isFilterable(costComponents);

        // Each component type maps to an input class and its group class, and both are queried
        // with the same component list.
        List<StandardCostOtherInput> list1 = byComponent && otherCCList.isEmpty() ? new ArrayList<StandardCostOtherInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, otherCCList, chargeCodes,
                StandardCostOtherInput.class);
        List<StandardCostOtherGroupInput> list2 = byComponent && otherCCList.isEmpty() ? new ArrayList<StandardCostOtherGroupInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, otherCCList,
                chargeCodes, StandardCostOtherGroupInput.class);

        List<StandardCostEquipmentInput> list3 = byComponent && equipCCList.isEmpty() ? new ArrayList<StandardCostEquipmentInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, equipCCList,
                chargeCodes, StandardCostEquipmentInput.class);
        List<StandardCostEquipmentGroupInput> list4 = byComponent && equipCCList.isEmpty() ? new ArrayList<StandardCostEquipmentGroupInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, equipCCList,
                chargeCodes, StandardCostEquipmentGroupInput.class);

        List<StandardCostSupplyInput> list5 = byComponent && supplyCCList.isEmpty() ? new ArrayList<StandardCostSupplyInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, supplyCCList, chargeCodes,
                StandardCostSupplyInput.class);
        List<StandardCostSupplyGroupInput> list6 = byComponent && supplyCCList.isEmpty() ? new ArrayList<StandardCostSupplyGroupInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, supplyCCList,
                chargeCodes, StandardCostSupplyGroupInput.class);

        List<StandardCostLaborInput> list7 = byComponent && laborCCList.isEmpty() ? new ArrayList<StandardCostLaborInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, laborCCList, chargeCodes,
                StandardCostLaborInput.class);
        List<StandardCostLaborGroupInput> list8 = byComponent && laborCCList.isEmpty() ? new ArrayList<StandardCostLaborGroupInput>()
                : getStandardCostInputsGeneric(entities, costScenarios, laborCCList,
                chargeCodes, StandardCostLaborGroupInput.class);

        resultList.addAll(list1);
        resultList.addAll(list2);
        resultList.addAll(list3);
        resultList.addAll(list4);
        resultList.addAll(list5);
        resultList.addAll(list6);
        resultList.addAll(list7);
        resultList.addAll(list8);

        // The HashSet collapses repeats, including the several rows each input produces from the
        // fetched values collection. It also discards the fixed order in which the eight lists
        // were appended.
        return new ArrayList(new HashSet(resultList));
    }

    private <T extends StandardCostInput, V extends CostComponent> List<T> getStandardCostInputsGeneric(
            final List<Entity> entities, final List<CostScenario> costScenarios, final List<V> costComponents,
            final List<ChargeCode> chargeCodes, final Class<T> tClass) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();

                sb.append(" from ");
                // The fully qualified class name serves as the HQL entity name, so the query
                // targets the class passed in.
                sb.append(tClass.getName());
                sb.append(" sci ");
                sb.append(" left join fetch sci.chargeCode cch ");
                sb.append(" left join fetch sci.entity e ");
                sb.append(" left join fetch sci.costScenario cs ");
                sb.append(" left join fetch sci.costComponent cc ");
                sb.append(" left join fetch sci.lineItemDimension ");
                // Fetching the values collection returns one row per value, and the query has no
                // order by or distinct, so the list can hold the same input several times; the
                // caller's HashSet removes them.
                sb.append(" left join fetch sci.standardCostInputValues scv ");

                sb.append(" where 1 = 1 ");

                // splitBigInStatement fills this with each named parameter list, and the lists are
                // bound once the query string is complete.
                Map<String, List> resultParamMap = new HashMap<String, List>();
                // An unfilterable list, which may be the empty per-type list, leaves that
                // dimension unrestricted. When components are filtered, the caller skips a type
                // with no matching components.
                if (isFilterable(entities)) {
                    sb.append(" and  ");

                    String inStatement = " e IN  (:entities) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(entities, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(costScenarios)) {
                    sb.append(" and  ");

                    String inStatement = " cs IN  (:costScenarios) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(costScenarios, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(chargeCodes)) {
                    sb.append(" and  ");

                    String inStatement = " cch IN  (:chargeCodes) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(chargeCodes, inStatement, resultParamMap);
                    sb.append(resultHql);
                }
                if (isFilterable(costComponents)) {
                    sb.append(" and ");

                    String inStatement = " cc IN  (:costComponents) ";
                    String resultHql = HibernateQueryUtil.splitBigInStatement(costComponents, inStatement, resultParamMap);
                    sb.append(resultHql);
                }

                Query query = session.createQuery(sb.toString());
                if (resultParamMap != null && !resultParamMap.isEmpty()) {
                    for (String param : resultParamMap.keySet()) {
                        query.setParameterList(param, resultParamMap.get(param));
                    }
                }

                return query.list();
            }
        });
    }

    /**
     * Sorts each component into the list for its type by casting, which assumes
     * getCostComponentType matches the component's class; a mismatch raises ClassCastException. A
     * null type makes the switch throw NullPointerException, and types outside the four cases are
     * ignored.
     */
    private <T extends CostComponent> void generateCostComponentListByType(List<T> ccList,
            List<SupplyCostComponent> supplyCCList, List<EquipmentCostComponent> equipCCList, List<OtherCostComponent> otherCCList,
            List<LaborCostComponent> laborCCList) {
        for (T cc : ccList) {
            switch (cc.getCostComponentType()) {
                case LABOR:
                    laborCCList.add((LaborCostComponent) cc);
                    break;
                case EQUIPMENT:
                    equipCCList.add((EquipmentCostComponent) cc);
                    break;
                case OTHER:
                    otherCCList.add((OtherCostComponent) cc);
                    break;
                case SUPPLY:
                    supplyCCList.add((SupplyCostComponent) cc);
                    break;
            }
        }
    }
}

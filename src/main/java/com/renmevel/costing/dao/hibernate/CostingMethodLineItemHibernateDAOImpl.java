/*
 * Loads costing method line items for one cost scenario, restricted to sets of entities and
 * departments and optionally to cost components, and passes lists to the inherited store method
 * for saving. Both loaders share the HQL built by initCommonHql and bind the same parameters; the
 * short-session variant only adds a read-only flag. Results are deduplicated because the
 * fetch-joined component collection repeats each item.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.costingmethod.CostingMethodLineItem;
import com.renmevel.costing.dao.CostingMethodLineItemDAO;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.Entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class CostingMethodLineItemHibernateDAOImpl extends AbstractHibernateDao implements CostingMethodLineItemDAO {

    public Class getDomainClass() {
        return CostingMethodLineItem.class;
    }

    private void initCommonHql(List<Entity> entities, List<DepartmentCode> departments,
            List<CostComponent> costComponents, CostScenario costScenario, StringBuffer hql,
            Map<String, List> resultParamMap) {
        // Plain join fetch on the six single-valued associations drops any item that lacks one of
        // them. The component join collection uses left join fetch, so items without it are kept.
        hql.append(" from CostingMethodLineItem cmli ");
        hql.append(" join fetch cmli.departmentCode dc ");
        hql.append(" join fetch cmli.entity e ");
        hql.append(" join fetch cmli.costScenario cs ");
        hql.append(" join fetch cmli.costComponent cc ");
        hql.append(" join fetch cmli.studiedPercentAllocation spa ");
        hql.append(" join fetch cmli.indirectPercentAllocation ipa ");
        hql.append(" left join fetch cmli.costingMethodLineItemCostComponentJoins cmliccj ");
        hql.append(" left join fetch cmliccj.costComponent ");
        // The entities and departments lists are always bound, so callers must pass them. The
        // clause cs = (:costScenario) expects a single scenario entity.
        hql.append(" where e IN  (:entitys) ");
        hql.append(" and   dc IN  (:departments) ");
        hql.append(" and   cs = (:costScenario) ");
        // The HQL here and the binding in both callers test isFilterable on the same list, so
        // :costComponents appears in the query exactly when it is bound. Hibernate rejects a named
        // parameter that is set but absent from the query, or present but left unbound.
        if (isFilterable(costComponents)) {
            hql.append(" and  cc IN  (:costComponents) ");
        }

    }

    public List<CostingMethodLineItem> getCostingMethodLineItems(final List<Entity> entities,
            final List<DepartmentCode> departments, final List<CostComponent> costComponents,
            final CostScenario costScenario) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                initCommonHql(entities, departments, costComponents, costScenario, sb, resultParamMap);

                Query query = session.createQuery(sb.toString());
                query.setParameterList("entitys", entities);
                query.setParameterList("departments", departments);
                query.setEntity("costScenario", costScenario);
                if (isFilterable(costComponents)) {
                    query.setParameterList("costComponents", costComponents);
                }
                // Each item is repeated once per fetched component join row. The LinkedHashSet
                // below keeps the first occurrence and the query order.
                List<CostingMethodLineItem> list = query.list();

                // remove duplicate
                return new ArrayList<CostingMethodLineItem>(new LinkedHashSet(list));
            }
        });
    }

    public List<CostingMethodLineItem> getShortSessionCostingMethodLineItems(final List<Entity> entities,
            final List<DepartmentCode> departments, final List<CostComponent> costComponents,
            final CostScenario costScenario) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                Map<String, List> resultParamMap = new HashMap<String, List>();
                StringBuffer sb = new StringBuffer();
                initCommonHql(entities, departments, costComponents, costScenario, sb, resultParamMap);

                Query query = session.createQuery(sb.toString());
                query.setParameterList("entitys", entities);
                query.setParameterList("departments", departments);
                query.setEntity("costScenario", costScenario);
                if (isFilterable(costComponents)) {
                    query.setParameterList("costComponents", costComponents);
                }
                // Read-only stops the session from dirty-checking these items, so changes to them
                // are not flushed; everything else matches getCostingMethodLineItems.
                query.setReadOnly(true);
                List<CostingMethodLineItem> list = query.list();

                // remove duplicate
                return new ArrayList<CostingMethodLineItem>(new LinkedHashSet(
                        list));
            }
        });
    }

    public void saveOrUpdateCostingMethodLines(List<CostingMethodLineItem> costingMethodLineItems) {
        store(costingMethodLineItems);
    }

}

/*
 * Reads Drg and DRGClassificationScheme records through Hibernate HQL, with each method wrapping
 * its query in a HibernateCallback that the inherited Hibernate template runs with a session it
 * supplies. Three of the Drg queries share one filter: a Drg is kept only when its
 * classificationSchemeCode matches the code of some DRGClassificationScheme row. Rule-driven
 * lookups go through getCriterionDomainObjectsByRule, which does not build a where clause itself;
 * it hands a base query plus alias and attribute maps to HibernateQueryUtil and returns whatever
 * list that call produces.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.DrgDAO;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DRGClassificationScheme;
import com.renmevel.domain.Drg;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class DrgHibernateDAOImpl extends AbstractHibernateDao implements DrgDAO, CriterionDomainDao<Drg> {

    public DrgHibernateDAOImpl() {
    }

    @SuppressWarnings("unchecked")
    public Class getDomainClass() {
        return Drg.class;
    }

    public List<Drg> getAllCriterionDomainObjects() {
        // Fetching every Drg as a criterion object is not supported and throws, so criterion
        // lookups for this type must go through getCriterionDomainObjectsByRule.
        throw new UnsupportedOperationException();
    }

    public List<Drg> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<Drg>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer hql = new StringBuffer();
                hql.append(" from Drg d ");

                Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias "d" has to equal the alias in the from clause built above, because the
                // helper receives both the query text and this map, and both maps are keyed by the
                // fully qualified Drg class name.
                domainAliasMap.put(Drg.class.getName(), "d");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                // A throwaway Drg is constructed here only to read its criterion attribute map,
                // filed under the same class-name key as the alias map.
                domainAttributesMap.put(Drg.class.getName(), new Drg().getCritAttributesMap());

                return HibernateQueryUtil
                        .executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap,
                                domainAttributesMap, hql, session);
            }
        });
    }

    public List<Drg> getFilteredDRG() {
        return (List<Drg>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                sb.append(" from Drg d ");
                // The subquery drops any Drg whose scheme code has no DRGClassificationScheme row;
                // with scheme rows A and B, a Drg coded C is not returned.
                sb.append(" where d.classificationSchemeCode in (select code from DRGClassificationScheme) ");
                Query query = session.createQuery(sb.toString());
                return query.list();
            }
        });
    }
    
    public List<String> getClassificationSchemeCodes() {
        return (List<String>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                // Distinct collapses a code shared by many Drg rows, and the subquery keeps only
                // codes present in both tables; Drgs coded A, A, C with scheme rows A and B yield
                // just [A].
                sb.append(" select distinct d.classificationSchemeCode ");
                sb.append(" from Drg d ");
                sb.append(" where d.classificationSchemeCode in (select code from DRGClassificationScheme) ");
                Query query = session.createQuery(sb.toString());
                return query.list();
            }
        });
    }
    

    public List<Drg> getFilteredDRG(final List<String> classificationSchemeCodes) {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                sb.append(" from Drg d ");
                // Both conditions must hold, so a requested code with no DRGClassificationScheme
                // row still matches nothing; for codes [A, C] and scheme rows A and B, only Drgs
                // coded A come back.
                sb.append(" where d.classificationSchemeCode in (:classificationSchemeCodes) ");
                sb.append(" and d.classificationSchemeCode in (select code from DRGClassificationScheme) ");
                Query query = session.createQuery(sb.toString());
                // setParameterList expands the list into the named in-clause placeholder, binding
                // one value per element.
                query.setParameterList("classificationSchemeCodes", classificationSchemeCodes);
                return query.list();
            }
        });

    }

    public List<DRGClassificationScheme> getClassificationSchemes() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                // Unfiltered, so it returns every scheme row, including schemes that no Drg
                // currently uses.
                sb.append(" from DRGClassificationScheme d ");
                Query query = session.createQuery(sb.toString());
                return query.list();
            }
        });

    }

}

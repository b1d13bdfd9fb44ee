/*
 * Serves EncounterType criterion lookups and LengthOfStayType reads through HQL, each query
 * wrapped in a HibernateCallback that the inherited Hibernate template runs. The rule-based lookup
 * passes HibernateQueryUtil a base query over EncounterType, its alias and the type's criterion
 * attribute map. The length-of-stay methods either list every type or fetch the single one whose
 * type column is '2'.
 */
package com.renmevel.common.dao.hibernate;

import com.renmevel.common.dao.EncounterTypeDAO;
import com.renmevel.common.domain.EncounterType;
import com.renmevel.common.domain.LengthOfStayType;
import com.renmevel.dao.AbstractHibernateDao;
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

public class EncounterTypeHibernateDAOImpl extends AbstractHibernateDao implements EncounterTypeDAO, CriterionDomainDao<EncounterType> {

    public EncounterTypeHibernateDAOImpl() {

    }

    @SuppressWarnings("unchecked")
    public Class getDomainClass() {
        return EncounterType.class;
    }

    public List<EncounterType> getAllCriterionDomainObjects() {
       // Not supported for this type; callers get an UnsupportedOperationException and must use
       // the rule-based lookup instead.
       throw new UnsupportedOperationException();
    }


    public List<EncounterType> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<EncounterType>) getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {

                StringBuffer hql = new StringBuffer();
                hql.append(" from EncounterType et ");


                Map<String, String> domainAliasMap = new HashMap<String, String>();
                // The alias "et" has to equal the alias in the from clause, and both maps are
                // keyed by EncounterType's class name.
                domainAliasMap.put(EncounterType.class.getName(), "et");


                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put(EncounterType.class.getName(), new EncounterType().getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
            }
        });


    }

    public List<LengthOfStayType> getLengthOfStayTypes() {
        return getHibernateTemplate().executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                sb.append(" from LengthOfStayType los ");
                Query query = session.createQuery(sb.toString());

                return query.list();
            }
        });
    }
    
    public LengthOfStayType getDefaultLengthOfStayTypeForEncounterType() {
        // execute is used rather than executeFind because the callback returns a single object,
        // not a list.
        return (LengthOfStayType)getHibernateTemplate().execute(new HibernateCallback() {

            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {

                StringBuffer sb = new StringBuffer();
                sb.append(" from LengthOfStayType los ");
                sb.append(" where los.type = '2' ");
                Query query = session.createQuery(sb.toString());

                // uniqueResult yields null when no row has type '2' and throws
                // NonUniqueResultException when more than one does, so the data must hold at most
                // one such row.
                return query.uniqueResult();
            }
        });
    }

}

/*
 * Looks up encounter financial records by financial record number, optionally narrowed by entity
 * cost accounting code, and selects records that match a user rule through HibernateQueryUtil.
 * Each query runs inside a HibernateTemplate callback.
 */
package com.renmevel.costing.dao.hibernate;

import com.renmevel.costing.dao.EncounterFinancialRecordDAO;
import com.renmevel.costing.domain.EncounterFinancialRecord;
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

public class EncounterFinancialRecordHibernateDAOImpl extends AbstractHibernateDao implements
        EncounterFinancialRecordDAO, CriterionDomainDao<EncounterFinancialRecord> {

    @Override
    public Class getDomainClass() {
        return EncounterFinancialRecord.class;
    }

    @Override
    public EncounterFinancialRecord getEncounterFinancialRecord(final String financialRecordNumber) {
        return (EncounterFinancialRecord) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from EncounterFinancialRecord efr ");
                sb.append(" where efr.financialRecordNumber = :efr ");
                Query query = session.createQuery(sb.toString());
                query.setString("efr", financialRecordNumber);
                // uniqueResult returns null when no record has this number and throws
                // NonUniqueResultException when more than one does. This overload therefore only
                // succeeds when at most one record, across all entities, has the number.
                return query.uniqueResult();
            }
        });
    }

    @Override
    public EncounterFinancialRecord getEncounterFinancialRecord(final String financialRecordNumber,
            final String entity) {
        return (EncounterFinancialRecord) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer sb = new StringBuffer();
                sb.append(" from EncounterFinancialRecord efr ");
                sb.append(" where efr.financialRecordNumber = :efr ");
                // Adding the entity code narrows the match for numbers that repeat across
                // entities. uniqueResult still throws if two rows match both values.
                sb.append(" and efr.entityCostAccountingCode = :entity ");
                Query query = session.createQuery(sb.toString());
                query.setString("efr", financialRecordNumber);
                query.setString("entity", entity);
                return query.uniqueResult();
            }
        });
    }

    @Override
    public List<EncounterFinancialRecord> getAllCriterionDomainObjects() {
        // Always throws; rule-based selection through getCriterionDomainObjectsByRule is the only
        // query path this DAO offers for criteria.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<EncounterFinancialRecord> getCriterionDomainObjectsByRule(final UserRuleDef simpleRuleDefInfo) {
        return (List<EncounterFinancialRecord>) getHibernateTemplate().executeFind(new HibernateCallback() {
            @Override
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                StringBuffer hql = new StringBuffer();
                hql.append(" from EncounterFinancialRecord  e ");

                // The alias e is the one declared in the base HQL, and both maps are keyed by the
                // record's fully qualified class name. A new EncounterFinancialRecord supplies the
                // criteria attribute map.
                Map<String, String> domainAliasMap = new HashMap<String, String>();
                domainAliasMap.put("com.renmevel.costing.domain.EncounterFinancialRecord", "e");

                Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
                domainAttributesMap.put("com.renmevel.costing.domain.EncounterFinancialRecord",
                        new EncounterFinancialRecord().getCritAttributesMap());

                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo,
                        domainAliasMap, domainAttributesMap, hql, session);
            }
        });
    }

}

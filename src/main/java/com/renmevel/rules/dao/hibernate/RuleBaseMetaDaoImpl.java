/*
 * Reads rule base metadata and criterion domain definitions through Hibernate. Each method builds
 * an HQL string, binds its parameters and runs it inside a HibernateTemplate callback that
 * supplies the session. Both rule base queries join-fetch the criterion domain list, each entry's
 * domain and that domain's attributes in one query, so the rule bases come back with that graph
 * loaded.
 */
package com.renmevel.rules.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.rules.dao.RuleBaseMetaDao;
import com.renmevel.rules.domain.CriterionDomainDef;
import com.renmevel.rules.domain.RuleBaseMeta;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RuleBaseMetaDaoImpl
  extends AbstractHibernateDao
  implements RuleBaseMetaDao
{
  public List<RuleBaseMeta> loadRuleBaseMeta(final DimensionsEnum dimEnum, final String type)
  {
    return (List)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from RuleBaseMeta rbm ");
        // These are inner fetch joins, so a rule base with no domain entries, or whose domains
        // have no attributes, is not returned at all. Each match yields one row per attribute: two
        // domains with three attributes each give six references to the same rule base.
        sb.append(" join fetch rbm.critDomainList cdl ");
        sb.append(" join fetch cdl.critDomain cd ");
        sb.append(" join fetch cd.critAttrs ca ");
        sb.append(" where rbm.dimEnum = :dimEnum ");
        sb.append(" and rbm.type = :type ");
        
        Query query = session.createQuery(sb.toString());
        // The dimension is bound through its numeric id widened to long, not as the enum value.
        query.setParameter("dimEnum", (long) dimEnum.getId());
        // no type given: fall back to 'F'
        if (type == null) {
          query.setString("type", String.valueOf('F'));
        } else {
          query.setString("type", type);
        }
        List<RuleBaseMeta> ruleBaseMetas = query.list();
        
        // Passing the rows through a HashSet collapses those repeated references so each rule base
        // appears once, but the query's order is lost.
        Set<RuleBaseMeta> set = new HashSet(ruleBaseMetas);
        return new ArrayList(set);
      }
    });
  }
  
  public RuleBaseMeta loadRuleBaseMeta(final String name)
  {
    return (RuleBaseMeta)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from RuleBaseMeta rbm ");
        sb.append(" join fetch rbm.critDomainList cdl ");
        sb.append(" join fetch cdl.critDomain cd ");
        sb.append(" join fetch cd.critAttrs ca ");
        sb.append(" where rbm.name = :name ");
        
        Query query = session.createQuery(sb.toString());
        query.setString("name", name);
        // Returns null when no rule base with this name has the full domain and attribute chain.
        return (RuleBaseMeta)query.uniqueResult();
      }
    });
  }
  
  public Class getDomainClass()
  {
    return RuleBaseMeta.class;
  }
  
  public List<CriterionDomainDef> getAllCriterionDomainDef()
  {
    return (List)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from CriterionDomainDef cd ");
        
        Query query = session.createQuery(sb.toString());
        // No fetch join here, so each definition comes back once and its attributes follow the
        // mapping's own loading.
        return query.list();
      }
    });
  }
  
  public CriterionDomainDef getCriterionDomainByCode(final String code)
  {
    return (CriterionDomainDef)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from CriterionDomainDef cd ");
        // Inner fetch join: a domain with this code but no attributes yields null, just as an
        // unknown code does.
        sb.append(" join fetch cd.critAttrs ca ");
        sb.append(" where cd.code = :code");
        
        Query query = session.createQuery(sb.toString());
        query.setString("code", code);
        return (CriterionDomainDef)query.uniqueResult();
      }
    });
  }
}

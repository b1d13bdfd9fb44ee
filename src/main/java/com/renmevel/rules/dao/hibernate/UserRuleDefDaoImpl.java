/*
 * Persists user rule definitions with their condition trees through Hibernate, and looks up
 * operator and formula attribute rows. The reads join-fetch a rule's main condition set and then
 * walk the tree rooted at getCondition() with Hibernate.initialize, so expression nodes and child
 * conditions are loaded while the callback's session is still open. Updating a stored rule first
 * reloads it through the same walk and deletes its conditions one by one. Only then does it save
 * the incoming object, so the old condition rows are gone before the new state is written.
 */
package com.renmevel.rules.dao.hibernate;

import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.dao.UserRuleDefDao;
import com.renmevel.rules.domain.ComplexCondition;
import com.renmevel.rules.domain.ExpNode;
import com.renmevel.rules.domain.FormulaAttribute;
import com.renmevel.rules.domain.FormulaExpEnum;
import com.renmevel.rules.domain.OperatorProp;
import com.renmevel.rules.domain.RuleCondition;
import com.renmevel.rules.domain.SimpleCondition;
import com.renmevel.rules.domain.UserRuleDef;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class UserRuleDefDaoImpl
  extends AbstractHibernateDao
  implements UserRuleDefDao
{
  public Class getDomainClass()
  {
    return UserRuleDef.class;
  }
  
  public void updateUserRuleDef(UserRuleDef userRule)
  {
    // A null objectId marks a rule that was never persisted, so it is stored directly with nothing
    // to clean up.
    if (userRule.getObjectId() == null)
    {
      store(userRule);
    }
    else
    {
      // drop the stored conditions before saving the new ones
      UserRuleDef oldUserRule = loadUserRuleDefById(userRule.getObjectId());
      // If the reload found nothing, this returns at once and only saveOrUpdate runs.
      removeRuleConditionByRuleDef(oldUserRule);
      // The incoming object is what gets saved; the reloaded copy only served to find which
      // condition rows to delete.
      getHibernateTemplate().saveOrUpdate(userRule);
    }
  }
  
  /**
   * All seven arguments are bound as strings and must match exactly. uniqueResult gives null when
   * no operator row matches and fails when several distinct rows do.
   */
  public OperatorProp getOperator(final String name, final String opposite, final String match, final String excludeBlank, final String excludeNull, final String excludeZero, final String type)
  {
    return (OperatorProp)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from OperatorProp o ");
        sb.append(" where o.isOpposite = :opposite ");
        sb.append(" and o.excludeBlank = :excludeBlank ");
        sb.append(" and o.excludeNull = :excludeNull");
        // The match argument is compared with the matchCase column, and opposite with isOpposite.
        sb.append(" and o.matchCase = :match");
        sb.append(" and o.excludeZero = :excludeZero");
        sb.append(" and o.name = :name");
        sb.append(" and o.type = :type");
        Query query = session.createQuery(sb.toString());
        query.setString("opposite", opposite);
        query.setString("excludeBlank", excludeBlank);
        query.setString("excludeNull", excludeNull);
        query.setString("match", match);
        query.setString("excludeZero", excludeZero);
        query.setString("name", name);
        query.setString("type", type);
        return query.uniqueResult();
      }
    });
  }
  
  /**
   * Unlike the list loaders, this leaves the tree under the main condition uninitialised. A rule
   * with no main condition rows is not found, because the fetch join is inner.
   */
  public UserRuleDef loadUserRuleDef(final String ruleName)
  {
    return (UserRuleDef)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from UserRuleDef urd join fetch urd.mainCondition c ");
        sb.append(" where urd.ruleName = :ruleName");
        
        Query query = session.createQuery(sb.toString());
        query.setString("ruleName", ruleName);
        return (UserRuleDef)query.uniqueResult();
      }
    });
  }
  
  public List<UserRuleDef> loadUserRuleDefbyUserId(String userId)
  {
    return (List)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from UserRuleDef urd join fetch urd.mainCondition c ");
        sb.append(" where urd.userId = :userId");
        
        Query query = session.createQuery(sb.toString());
        // userId arrives as text and is parsed here, so a null or non-numeric value throws
        // NumberFormatException before the query runs.
        query.setLong("userId", Long.parseLong(userId));
        List<UserRuleDef> userRuleDefs = query.list();
        for (UserRuleDef ruleDef : userRuleDefs) {
          if (ruleDef != null)
          {
            if (ruleDef.getMainCondition() != null)
            {
              // Initialising inside the callback means callers can walk the loaded collections
              // without needing the session later.
              Hibernate.initialize(ruleDef.getMainCondition());
              
              RuleCondition con = ruleDef.getCondition();
              if (con != null)
              {
                // isSimple alone decides the cast; any condition reporting false is cast to
                // ComplexCondition.
                if (con.isSimple()) {
                  initializeSimpleCondition((SimpleCondition)con);
                } else {
                  initializeComplexCondition((ComplexCondition)con);
                }
              }
            }
          }
        }
        return userRuleDefs;
      }
    });
  }
  
  /**
   * This uses the same walk as loadUserRuleDefbyUserId but filters on the joined rule base's type.
   * Rules with no rule base or no main conditions drop out through the inner joins.
   */
  public List<UserRuleDef> loadUserRuleDefbyType(final String type)
  {
    return (List)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from UserRuleDef urd join fetch urd.mainCondition c ");
        sb.append(" join fetch urd.ruleBase rbm ");
        sb.append(" where rbm.type = :type ");
        
        Query query = session.createQuery(sb.toString());
        query.setString("type", type);
        List<UserRuleDef> userRuleDefs = query.list();
        for (UserRuleDef ruleDef : userRuleDefs) {
          if (ruleDef != null)
          {
            if (ruleDef.getMainCondition() != null)
            {
              Hibernate.initialize(ruleDef.getMainCondition());
              
              RuleCondition con = ruleDef.getCondition();
              if (con != null)
              {
                if (con.isSimple()) {
                  initializeSimpleCondition((SimpleCondition)con);
                } else {
                  initializeComplexCondition((ComplexCondition)con);
                }
              }
            }
          }
        }
        return userRuleDefs;
      }
    });
  }
  
  public void removeUserRuleDef(UserRuleDef userRule)
  {
    delete(userRule);
  }
  
  public FormulaAttribute getFormulaAttribute(final FormulaExpEnum expEnum)
  {
    return (FormulaAttribute)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from FormulaAttribute o ");
        sb.append(" where o.name = :name");
        
        Query query = session.createQuery(sb.toString());
        // Rows are matched on the enum constant's name() text, so renaming a FormulaExpEnum
        // constant stops existing rows from being found.
        query.setString("name", expEnum.name());
        return query.uniqueResult();
      }
    });
  }
  
  /**
   * Loads the expression node and that node's direct children only; deeper nodes stay as the
   * mapping leaves them.
   */
  private void initializeSimpleCondition(SimpleCondition sCon)
  {
    if (sCon.getRuleExpression() != null)
    {
      Hibernate.initialize(sCon.getRuleExpression());
      ExpNode node = sCon.getRuleExpression();
      if ((node != null) && (node.getChildren() != null)) {
        Hibernate.initialize(node.getChildren());
      }
    }
  }
  
  /**
   * Recurses depth-first, initialising each child collection before iterating it, so nesting of
   * any depth is loaded. For a complex condition A holding complex B, which holds simple C, this
   * initialises A's children, then B's children, then C's expression.
   */
  private void initializeComplexCondition(ComplexCondition cCon)
  {
    if (cCon.getChildConditions() != null)
    {
      Hibernate.initialize(cCon.getChildConditions());
      for (RuleCondition con : cCon.getChildConditions()) {
        if (con != null) {
          if (con.isSimple()) {
            initializeSimpleCondition((SimpleCondition)con);
          } else {
            initializeComplexCondition((ComplexCondition)con);
          }
        }
      }
    }
  }
  
  /**
   * Called only from updateUserRuleDef. It returns null for an unknown id, and also for a rule
   * whose main condition set is empty, because the fetch join is inner.
   */
  private UserRuleDef loadUserRuleDefById(final Long id)
  {
    return (UserRuleDef)getHibernateTemplate().execute(new HibernateCallback()
    {
      public Object doInHibernate(Session session)
        throws HibernateException, SQLException
      {
        StringBuffer sb = new StringBuffer();
        sb.append(" from UserRuleDef urd join fetch urd.mainCondition c ");
        sb.append(" where urd.objectId = :objId");
        
        Query query = session.createQuery(sb.toString());
        query.setLong("objId", id.longValue());
        UserRuleDef ruleDef = (UserRuleDef)query.uniqueResult();
        // The tree is initialised while this session is open, before the rule is handed back for
        // condition removal.
        initializeUserRule(ruleDef);
        return ruleDef;
      }
    });
  }
  
  /**
   * This is the same initialisation the two list loaders spell out inline: the main condition set,
   * then the tree rooted at getCondition().
   */
  private void initializeUserRule(UserRuleDef ruleDef)
  {
    if ((ruleDef != null) && (ruleDef.getMainCondition() != null))
    {
      Hibernate.initialize(ruleDef.getMainCondition());
      
      RuleCondition con = ruleDef.getCondition();
      if (con != null)
      {
        if (con.isSimple()) {
          initializeSimpleCondition((SimpleCondition)con);
        } else {
          initializeComplexCondition((ComplexCondition)con);
        }
      }
    }
  }
  
  /**
   * A null rule, or a null or empty condition set, deletes nothing.
   */
  private void removeRuleConditionByRuleDef(UserRuleDef userRule)
  {
    if (userRule == null) {
      return;
    }
    Set<RuleCondition> ruleCondition = userRule.getMainCondition();
    if ((ruleCondition != null) && (!ruleCondition.isEmpty()))
    {
      Iterator<RuleCondition> iter = ruleCondition.iterator();
      while (iter.hasNext())
      {
        RuleCondition con = iter.next();
        // Each condition is deleted on its own; the set on the reloaded rule is not changed, and
        // the caller does not use that rule afterwards.
        getHibernateTemplate().delete(con);
      }
    }
  }
}

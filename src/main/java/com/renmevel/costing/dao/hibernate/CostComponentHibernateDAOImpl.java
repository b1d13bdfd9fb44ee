package com.renmevel.costing.dao.hibernate;

import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.JobCodeGroup;
import com.renmevel.common.domain.JobCode;
import com.renmevel.costing.dao.CostComponentDAO;
import com.renmevel.costing.domain.CostComponent;
import com.renmevel.costing.domain.CostScenario;
import com.renmevel.costing.domain.SupplyCostComponent;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Implementation of the CostComponent Hibernate DAO interface.
 * 
 */
@SuppressWarnings("unchecked")
public class CostComponentHibernateDAOImpl extends AbstractHibernateDao
		implements CostComponentDAO, CriterionDomainDao<CostComponent> {

	/**
	 * logger.
	 */
	private static Logger log = Logger
			.getLogger(CostComponentHibernateDAOImpl.class.getName());

	/**
	 * Get a list of all cost components in the system.
	 * 
	 * @return {@link List} - a list of cost components.
	 */
	@SuppressWarnings("unchecked")
	public List<CostComponent> getAllCriterionDomainObjects() {
		return getAllCostComponents();
	}

	/**
	 * Get a list of all cost components in the system.
	 * 
	 * @return {@link List} - a list of cost components.
	 */
	public List<CostComponent> getAllCostComponents() {

		// load all codes up front
		getHibernateTemplate().loadAll(AccountCode.class);
		getHibernateTemplate().loadAll(JobCode.class);
		// Loading every code and code group first puts them in the session, so the fetched join
		// rows resolve their codes without a separate select each.
		getHibernateTemplate().loadAll(AccountCodeGroup.class);
		getHibernateTemplate().loadAll(JobCodeGroup.class);

		return (List<CostComponent>) getHibernateTemplate().executeFind(
				new HibernateCallback() {

					public Object doInHibernate(Session session)
							throws HibernateException, SQLException {
                        log.info("Into the callback");
						// Perform optimized fetch for the current view.
						StringBuffer hql = new StringBuffer();

						hql.append(" from CostComponent c ");
						hql.append(" left join fetch c.laborCostComponentJobCodeJns lcjcj ");
						hql.append(" left join fetch c.costComponentCodeGroupJns cccgj ");
						hql.append(" left join fetch c.costComponentGLAccountCodeJns ccacj ");

						Query query = session.createQuery(hql.toString());
						// Each fetched collection multiplies the rows, so a component with 2 job
						// codes and 3 code groups comes back 6 times.
						List<CostComponent> list = query.list();
						// Join on cost component makes a CartesianProduct, so have to filter out
						// duplicates
						list = new ArrayList<CostComponent>(new HashSet<CostComponent>(list));
						return list;
					}

				});
	}
	
	/**
	 * Get the cost components that match the passed in rule.
	 */
	public List<CostComponent> getCriterionDomainObjectsByRule(UserRuleDef simpleRuleDefInfo){
    	return (List<CostComponent>)getHibernateTemplate().executeFind(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			log.info("Into the callback");
    			
    			StringBuffer hql = new StringBuffer();    			               
                hql.append(" from CostComponent c ");    			               
                // setting domain alias map    			
                Map<String,String> domainAliasMap = new HashMap<String, String>();    			    
                // The alias "c" must match the alias in the HQL above, since the helper builds the
                // where clause on it.
                domainAliasMap.put("com.renmevel.costing.domain.CostComponent", "c");
                // setting crit attributes map    			
                Map<String,Map<String,String>>  domainAttributesMap = new HashMap<String,Map<String,String>>();
                // The criterion attribute map comes from a SupplyCostComponent instance but is
                // keyed under CostComponent, so rules are resolved against those attributes.
                domainAttributesMap.put("com.renmevel.costing.domain.CostComponent", new SupplyCostComponent().getCritAttributesMap());
                return HibernateQueryUtil.executeHibernateQueryWithBindVariables(simpleRuleDefInfo, domainAliasMap, domainAttributesMap, hql, session);
    		}    		                
        	});
    }

	/**
	 * Get a list of all cost components that are associated with the passed
	 * in Cost Scenario.
	 * 
	 * @param costScenario
	 *            - the cost scenario to search on.
	 * @return {@link List} - the list of cost components.
	 */
	public List<CostComponent> getAllCostComponents(CostScenario costScenario) {
		return (List<CostComponent>) getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from CostScenario cs ");
				// First pass loads the scenario together with its component joins so
				// cs.getCostComponents() can be read without more selects.
				hql.append(" left join fetch cs.costScenarioCostComponentJoins csccj ");
				hql.append(" left join fetch csccj.costComponent");
				hql.append(" where cs = :cs ");

				Query query = session.createQuery(hql.toString());
				query.setEntity("cs", costScenario);
				// Throws a NullPointerException further down if the scenario is not found, because
				// cs is used without a check.
				CostScenario cs = (CostScenario) query.uniqueResult();

				hql = new StringBuffer();
				hql.append(" from CostComponent cc");
				hql.append(" left join fetch cc.laborCostComponentJobCodeJns lcjcj ");
				hql.append(" left join fetch lcjcj.jobCode ");
				hql.append(" left join fetch cc.costComponentCodeGroupJns cccgj ");
				hql.append(" left join fetch cccgj.codeGroup ");
				hql.append(" left join fetch cc.costComponentGLAccountCodeJns ccacj ");
				hql.append(" left join fetch ccacj.accountCode ");
				hql.append(" left join fetch cc.costComponentAllocationRuleJns ccarj ");
				hql.append(" left join fetch ccarj.allocationRule ");
				// An empty component list gives an empty IN list, which some databases reject.
				hql.append(" where cc IN (:ccs) ");

				if (!cs.getCostComponents().isEmpty()) {
					query = session.createQuery(hql.toString());
					query.setParameterList("ccs", cs.getCostComponents());
					// The result is discarded; the query only fills the session's instances, so the
					// components returned below arrive with their joins and codes already loaded.
					query.list();
				}

				// Return cached list, querying results just tell Hibernate to fill the
				// cached list.
				return cs.getCostComponents();
			}
		});

	}

	/**
	 * Get the fully loaded CostComponent that has the passed in objectId.
	 * 
	 * @param objectId
	 *            - The ObjectId of the cost component to retrieve.
	 * @return {@link CostComponent} - the CostComponent object.
	 */
	public CostComponent loadFullCostComponentById(final Long objectId) {
		// load all codes up front
		getHibernateTemplate().loadAll(AccountCode.class);
		getHibernateTemplate().loadAll(JobCode.class);
		getHibernateTemplate().loadAll(AccountCodeGroup.class);
		getHibernateTemplate().loadAll(JobCodeGroup.class);

		return (CostComponent) getHibernateTemplate().execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				hql.append(" from CostComponent c ");
				hql.append(" left join fetch c.laborCostComponentJobCodeJns lcjcj ");
				hql.append(" left join fetch lcjcj.jobCode ");
				hql.append(" left join fetch c.costComponentCodeGroupJns cccgj ");
				hql.append(" left join fetch c.costComponentGLAccountCodeJns ccacj ");
				hql.append(" left join fetch cccgj.codeGroup ");
				// Collection fetches can repeat the root row, but uniqueResult accepts duplicates
				// of the same instance.
				hql.append(" where c.objectId = :objectId ");

				Query query = session.createQuery(hql.toString());
				query.setLong("objectId", objectId);
				CostComponent c = (CostComponent) query.uniqueResult();

				// initialize the last descendents of each code group
				List<CodeGroup> grp = c.getCodeGroups();
				for (CodeGroup cg : grp) {
					List<DimensionInterface> d = cg.getLastDescendents();
					// Forces the lazy descendant lists to load while the session is still open, so
					// callers can read them afterward.
					Hibernate.initialize(d);
				}

				return c;
			}

		});
	}

	/**
	 * The domain class.
	 */
	public Class getDomainClass() {
		return CostComponent.class;
	}
}

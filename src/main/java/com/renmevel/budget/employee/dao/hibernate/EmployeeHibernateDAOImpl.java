/*
 * Fetches Employee records that match a user-defined rule, as part of the criterion-domain DAO
 * contract. getCriterionDomainObjectsByRule builds a base HQL query that joins each employee to
 * its code set. It then passes the rule, an alias map and per-class attribute maps to
 * HibernateQueryUtil, which runs the query on the session supplied by the Hibernate template.
 */
package com.renmevel.budget.employee.dao.hibernate;

import com.renmevel.budget.employee.dao.EmployeeDAO;
import com.renmevel.budget.employee.domain.Employee;
import com.renmevel.common.dao.hibernate.CommonCriterionDomainDAOImpl;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;
import com.renmevel.rules.helper.HibernateQueryUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class EmployeeHibernateDAOImpl extends AbstractHibernateDao implements
		EmployeeDAO, CriterionDomainDao<Employee> {

	public Class getDomainClass() {
		return Employee.class;
	}

	@Override
	public <T> List<T> findAllSecured(Class<T> tClass,
			List<String> recipients) {
		return null;
	}

	
	@Override
	public List<Employee> getAllCriterionDomainObjects() {
		return null;
	}

	@Override
	public List<Employee> getCriterionDomainObjectsByRule(
			final UserRuleDef simpleRuleDefInfo) {
		return getHibernateTemplate().executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				StringBuffer hql = new StringBuffer();
				// The join fetch loads each employee's code set in the same query, and the aliases
				// e and cs declared here are the ones the maps below must name.
				hql.append(" from Employee e ");
				hql.append(" join fetch e.codeSet cs ");

				// Keys are fully qualified class names, and each value must match the alias that
				// class has in the HQL above.
				Map<String, String> domainAliasMap = new HashMap<String, String>();
				domainAliasMap.put("com.renmevel.budget.employee.domain.Employee", "e");
				domainAliasMap.put("com.renmevel.codesets.domain.CodeSet", "cs");
				Map<String, Map<String, String>> domainAttributesMap = new HashMap<String, Map<String, String>>();
				
				// A new Employee is built only to read its criterion attribute map.
				domainAttributesMap.put("com.renmevel.budget.employee.domain.Employee", (new Employee()).getCritAttributesMap());
				
				// Code set attributes come from a shared constant rather than from an instance.
				domainAttributesMap.put("com.renmevel.codesets.domain.CodeSet", CommonCriterionDomainDAOImpl.CRIT_ATTR_MAP);

				return HibernateQueryUtil
						.executeHibernateQueryWithBindVariables(
								simpleRuleDefInfo, domainAliasMap,
								domainAttributesMap, hql, session);
			}
		});

	}



}

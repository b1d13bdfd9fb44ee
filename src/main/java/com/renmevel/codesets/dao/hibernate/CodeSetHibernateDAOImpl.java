/*
 * Hibernate DAO for CodeSet that names CodeSet as its domain class and refuses both
 * criterion-domain lookups.
 */
package com.renmevel.codesets.dao.hibernate;

import com.renmevel.codesets.dao.CodeSetDAO;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.dao.AbstractHibernateDao;
import com.renmevel.rules.application.dao.CriterionDomainDao;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.List;

public class CodeSetHibernateDAOImpl extends AbstractHibernateDao implements CodeSetDAO, CriterionDomainDao<CodeSet>
{

	@Override
	public Class getDomainClass()
	{
		return CodeSet.class;
	}

    // **********************************************************
    // Criteria Domain methods
    // **********************************************************
	@Override
	public List<CodeSet> getAllCriterionDomainObjects()
	{
		// CodeSet cannot be enumerated as a rule criterion domain: this throws
		// UnsupportedOperationException on every call.
		throw new UnsupportedOperationException();
	}

	@Override
	public List<CodeSet> getCriterionDomainObjectsByRule(UserRuleDef rule)
	{
		// Rule-based lookup is refused the same way, so rule code must not treat CodeSet as a
		// criterion domain.
		throw new UnsupportedOperationException();
	}

}

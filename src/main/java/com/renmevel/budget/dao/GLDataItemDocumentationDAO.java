/*
 * Declares a non-wage documentation lookup that takes four Long identifiers instead of domain
 * objects.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.GLDataItem;

public interface GLDataItemDocumentationDAO {
	
	public GLDataItem getBudgetedNonWageDataWithDocumentation(Long entity,
			Long department, Long positionCode, Long budget);

}

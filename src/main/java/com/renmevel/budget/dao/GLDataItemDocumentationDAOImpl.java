/*
 * Implements the Long-keyed documentation lookup without reading its arguments or any data source.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.GLDataItem;

public class GLDataItemDocumentationDAOImpl implements GLDataItemDocumentationDAO {

	/**
	 * Always returns null.
	 */
	@Override
	public GLDataItem getBudgetedNonWageDataWithDocumentation(Long entity,
			Long department, Long positionCode, Long budget) {
		
		return null;
	}

}

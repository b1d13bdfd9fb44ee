/*
 * Declares lookups for a single data item and its documentation, keyed by entity, department, a
 * dimension, budget level, divisor and measure unit, plus storage of documentation records. It
 * does not extend BaseDao.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.AbstractDataItemDocumentation;
import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.common.domain.FinancialSet;
import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

public interface DataItemDocumantationDAO {

	/**
	 * Get a single data item with <em>optional</em> detail.
	 * @return a single data item
	 */
	public AbstractDataItem getDataItemWithDocumentation(
			 Entity entity,  
			 DepartmentCode department,
			 DimensionInterface dimension,
			 Budget level,  
			 DimensionInterface divisor,  
			 MeasureUnit measureUnit,  
			 boolean isDocumentationExpected
			);

	/**
	 * Takes the same keys as getDataItemWithDocumentation without the documentation flag, so a
	 * caller can test for an item before fetching it.
	 */
	boolean hasDataItem(Entity entity, DepartmentCode department,
			DimensionInterface dimension, Budget level,
			DimensionInterface divisor, MeasureUnit measureUnit);

	/**
	 * Documentation here is keyed by job code and financial set rather than by dimension and
	 * budget level.
	 */
	AbstractDataItemDocumentation getDocumentationDataItem(
			Entity entity,
			DepartmentCode department,
			JobCode jobCode,
			FinancialSet financialSet);

	void storeDataItemDocumentation(
			AbstractDataItemDocumentation dataItemDocuementation);
	
	
}

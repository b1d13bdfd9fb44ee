/*
 * Picks the inflation subclass that matches whether the department and the account are groups, and
 * builds it with the given budget, entity, percentage and month range. lookupFlavor maps the two
 * isGroup flags to a MarkupPrecendence constant, and create switches on that constant to call one
 * of four subclass constructors, which build the monthly entries.
 */
package com.renmevel.budget.inflation;

import com.renmevel.budget.domain.Budget;
import com.renmevel.budget.markup.MarkupPrecendence;
import com.renmevel.codesets.domain.AccountCodeGroup;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.numerics.AbstractPercentage;

public class InflationManager {

	public AbstractInflation create(Budget bud, Entity entity, DimensionInterface department, DimensionInterface code, AbstractPercentage applyFactor, int startIndex, int numFactors) {
		AbstractInflation retInflation = null;
		// If lookupFlavor returns null, switching on it throws NullPointerException.
		switch(lookupFlavor(department.isGroup(),code.isGroup())) {
		case DEPARTMENT_SUBCODE:
			// The casts trust isGroup. A dimension whose isGroup value does not match its actual
			// class throws ClassCastException here.
			retInflation = new DepartmentAccountInflation(bud, entity, (DepartmentCode)department, (AccountCode)code, applyFactor, startIndex, numFactors);
			break;
		case DEPARTMENT_SUBGROUP:
			retInflation = new DepartmentAccountGroupInflation(bud, entity, (DepartmentCode)department, (AccountCodeGroup)code, applyFactor, startIndex, numFactors);
			break;
		case DEPARTMENT_GROUP_SUBCODE:
			retInflation = new DepartmentGroupAccountInflation(bud, entity, (DepartmentCodeGroup)department, (AccountCode)code, applyFactor, startIndex, numFactors);
			break;
		case DEPARTMENT_GROUP_SUBGROUP:
			retInflation = new DepartmentGroupAccountGroupInflation(bud, entity, (DepartmentCodeGroup)department, (AccountCodeGroup)code, applyFactor, startIndex, numFactors);
			break;
		// Reached when a matching constant is none of the four handled cases.
		default: throw new IllegalStateException("Unknown Inflation Subclass");
		}
		return retInflation;
	}
	
	private MarkupPrecendence lookupFlavor(boolean isDeptGroup, boolean isCodeGroup) {
		// Returns the first constant in declaration order whose two flags match, so declaration
		// order settles any tie.
		for (MarkupPrecendence flavor : MarkupPrecendence.values()) {
			if(flavor.isDeptGroup()==isDeptGroup && flavor.isCodeGroup()==isCodeGroup) {
				return flavor;
			}
		}
		return null;
	}
	
}

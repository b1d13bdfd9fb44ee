package com.renmevel.budget.helper;

import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;

import java.util.List;

/**
 * This is a general helper that can be used to do some conversions of lists.
 * 
 */
@SuppressWarnings("unchecked")
public class BudgetHelperFunctions {
    /**
     * Unchecked cast with no copy: the returned list is the same list, and a non-Entity element
     * fails only when it is later read as an Entity.
     */
    public static List<Entity> convertEntityList(List<? extends DimensionInterface> srcList) {
        return (List<Entity>) srcList;
    }

    /**
     * Same unchecked cast for department codes; a wrong element type fails with a
     * ClassCastException at the reading site, not here.
     */
    public static List<DepartmentCode> convertDepartmentCodeList(List<? extends DimensionInterface> srcList) {
        return (List<DepartmentCode>) srcList;
    }
}

/*
 * Contract for a salary grouping that exposes its detail-level items as a list.
 */
package com.renmevel.budget.salary;

import java.util.List;

public interface SalaryPayTypeCodeGroupLevelItem <T extends SalaryDetailLevelItem> {
    List<T> getSalaryDetailLevelItems();
}

/*
 * Lists the kinds of budget data, each with a numeric id and the data category it belongs to; more
 * than one type can share a category. Lookup by name matches on the ending of the given name.
 */
package com.renmevel.budget.domain;

import com.renmevel.common.domain.DataCategoryEnum;

/*
 * provide the budget type -  whether it's actual, budget, projection
 */
public enum BudgetType {

    ACTUAL(0, DataCategoryEnum.DataSet),
    PROJECTED(1, DataCategoryEnum.BudgetScenario),
    FUTURE(2, DataCategoryEnum.BudgetScenario),
    FLEXED(3, DataCategoryEnum.Flexed),
    WHAT_IF(4, DataCategoryEnum.DataSet),
    ROLLING(5, DataCategoryEnum.DataSet);

    private int id;
    private DataCategoryEnum dataCategoryEnum;


    BudgetType(int id, DataCategoryEnum dataCategoryEnum) {
        this.id = id;
        setDataCategoryEnum(dataCategoryEnum);
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    public DataCategoryEnum getDataCategoryEnum() {
        return dataCategoryEnum;
    }

    private void setDataCategoryEnum(DataCategoryEnum dataCategoryEnum) {
        this.dataCategoryEnum = dataCategoryEnum;
    }

    public static BudgetType getBudgetTypeByName(String name) {
        for (BudgetType type : BudgetType.values()) {
            // Upper-cases the input and returns the first constant, in declaration order, whose
            // name it ends with: budget_what_if gives WHAT_IF, no match gives null, and a null
            // name throws NullPointerException.
            if (name.toUpperCase().endsWith(type.name())) {
                return type;
            }
        }
        return null;
    }
}

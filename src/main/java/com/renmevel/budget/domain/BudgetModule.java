package com.renmevel.budget.domain;

/**
 * BudgetModuleEnum -  provide the budget module type
 * defines the grouping of budget entries available for data entry
 */
public enum BudgetModule {
    /**
     * The ids and names are looked up by getModuleById and getModuleByName, so changing either
     * changes what those lookups match.
     */
    VOLUME(0, "VOLUME"),
    HOURS(1, "HOURS"),
    SALARIES(2, "SALARIES"),
    NONWAGE(3, "NONWAGE"),
    REVENUE(4, "REVENUE"),
    BENEFITS(5, "BENEFITS"),
    /**
     * The name has a space where the constant has an underscore, so getModuleByName needs the
     * spaced form.
     */
    EMPLOYEE_HOURS(6, "EMPLOYEE HOURS"),
    EMPLOYEE_SALARIES(7, "EMPLOYEE SALARIES"),
    ROLLUP_SALARIES_TO_GL(8, "ROLLUP SALARIES TO GL");

    private int id;
    private String name;

    BudgetModule(int id, String name) {
        this.id = id;
        this.name = name;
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

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns null for an unknown id rather than throwing.
     */
    public static BudgetModule getModuleById(int id) {
        for (BudgetModule bm : BudgetModule.values()) {
            if (bm.getId() == id) {
                return bm;
            }
        }
        return null;
    }

    /**
     * The match is exact and case-sensitive; a null or unmatched name gives null.
     */
    public static BudgetModule getModuleByName(String name) {
        if (name == null) return null;
        for (BudgetModule bm : BudgetModule.values()) {
            if (bm.getName().equals(name)) {
                return bm;
            }
        }
        return null;
    }
}

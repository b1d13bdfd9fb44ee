/*
 * Lists the costing methods, each with a numeric id and an SDL key used for display. Ids run from
 * 0 to 7 in declaration order, with NA as 0 and LABOR_HOURS as 7.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.EnumDisplayable;

public enum CostingMethodType implements EnumDisplayable {
    NA(0, "N/A"), 
    MICRO(1, "Micro"), 
    RVU(2, "RVU"), 
    RCC(3, "RCC"), 
    DIRECT_COST_SUM(4, "Direct Cost Sum"), 
    VOLUME(5, "Volume"), 
    LABOR_COST(6, "Labor Costs"), 
    LABOR_HOURS(7, "Labor Hours");

    CostingMethodType(int id, String sdlKey) {
        this.id = id;
        this.sdlKey = sdlKey;
    }

    private int id;
    private String sdlKey;

    public int getId() {
        return id;
    }

    public String getSDLKey() {
        return sdlKey;
    }
}

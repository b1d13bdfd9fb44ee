/*
 * Lists the kinds of cost component, each with a numeric id and the display key returned by
 * getSDLKey.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.EnumDisplayable;

public enum CostComponentType implements EnumDisplayable{

    OTHER (0, "Other"),
    SUPPLY (1, "Supply"),
    LABOR (2, "Labor (Job Code)"),
    EQUIPMENT (3, "Equipment"),

    ALLOCATED_OVERHEAD (4, "Allocated Overhead"),

    LABOR_NOT_JOB_CODE (5, "Labor (Not Job Code)"),
    LOADED_OVERHEAD(6, "Loaded Overhead");

    private int id;
    private String sdlKey;

    /**
     * For every constant listed, the id equals its declaration position, running 0 through 6.
     */
    CostComponentType(int id, String sdlKey) {
        this.id = id;
        this.sdlKey = sdlKey;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getSDLKey() {
        return sdlKey;
    }
}

/*
 * Links a cost model to an accounting entity by entity code. Its key, label and short label are
 * all the same text.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;

public class CostModelCostAccountingEntityJoin extends BaseObject {
    private String entityCode;
    private CostModel costModel;

    public String getEntityCode() {
        return entityCode;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public CostModel getCostModel() {
        return costModel;
    }

    public void setCostModel(CostModel costModel) {
        this.costModel = costModel;
    }

    /**
     * Entity code, a space, then the model's key, e.g. "E1 Main:Default model". A null costModel
     * throws NullPointerException.
     */
    @Override
    public String getKey() {
        return getEntityCode() + " " + getCostModel().getKey();
    }

    @Override
    public String getLabel() {
        return getKey();
    }

    @Override
    public String getShortLabel() {
        return getKey();
    }
}

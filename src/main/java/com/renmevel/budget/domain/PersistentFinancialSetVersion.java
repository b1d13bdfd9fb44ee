package com.renmevel.budget.domain;

import com.renmevel.domain.BaseObject;

public class PersistentFinancialSetVersion extends BaseObject {

    private PersistentBudget persistentFinancialSet;
    private Long versionId;
    /**
     * The active flag of this version, separate from the budget's own active state.
     */
    private boolean active;
    
    @Override
    public String getKey() {
        // The key is the budget key followed by the version, for example "Plan:3". The financial
        // set must be assigned first, or this throws NullPointerException.
        return persistentFinancialSet.getKey() + ":" + getVersionId();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getLabel()
     */
    @Override
    public String getLabel() {
        return getKey();
    }

    /**
     * 
     * 
     * @see com.renmevel.domain.IBaseObject#getShortLabel()
     */
    @Override
    public String getShortLabel() {
        return getKey();
    }

    /**
     * @return the persistentFinancialSet
     */
    public PersistentBudget getPersistentFinancialSet() {
        return persistentFinancialSet;
    }

    /**
     * @param persistentFinancialSet the persistentFinancialSet to set
     */
    public void setPersistentFinancialSet(PersistentBudget persistentFinancialSet) {
        this.persistentFinancialSet = persistentFinancialSet;
    }

    /**
     * @return the versionId
     */
    public Long getVersionId() {
        return versionId;
    }

    /**
     * @param versionId the versionId to set
     */
    public void setVersionId(Long versionId) {
        this.versionId = versionId;
    }

    /**
     * @return the active
     */
    public boolean getActive() {
        return active;
    }

    /**
     * @param active the active to set
     */
    public void setActive(boolean active) {
        this.active = active;
    }

}

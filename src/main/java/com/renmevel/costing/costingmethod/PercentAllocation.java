/*
 * Abstract base that requires each allocation subclass to store and expose one percentage through
 * the two methods below.
 */
package com.renmevel.costing.costingmethod;

import com.renmevel.domain.BaseObject;
import com.renmevel.numerics.AbstractPercentage;

public abstract class PercentAllocation extends BaseObject {

    public abstract AbstractPercentage getPercentage();
    
    public abstract void setPercentage(AbstractPercentage percentage);
}

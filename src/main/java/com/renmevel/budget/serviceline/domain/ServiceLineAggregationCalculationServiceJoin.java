/*
 * Links one service line as child to a service-line aggregation calculation as parent, for generic
 * parent-child handling. The calculation is kept as an object, while the service line is kept only
 * by id and resolved from GlobalDimensionManager whenever it is read, so getKey and getChild each
 * trigger a lookup.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

/**
 * Joins a service line (child) to an aggregation calculation (parent).
 */
public class ServiceLineAggregationCalculationServiceJoin  extends BaseObject implements ParentChildJoinable
{
    ServiceLineAggregationCalculation serviceLineCalculation;
    Long serviceLineId; //service line, our "equality" dimension

    private Long getServiceLineId(){
        return this.serviceLineId;
    }

    private void setServiceLineId(Long serviceLineId){
        this.serviceLineId = serviceLineId;
    }

    private ServiceLineAggregationCalculation getServiceLineCalculation(){
        return this.serviceLineCalculation;
    }

    private void setServiceLineCalculation(ServiceLineAggregationCalculation serviceLineCalculation){
        this.serviceLineCalculation = serviceLineCalculation;
    }

    /**
     * Loaded again on every call; the join never caches the ServiceLine object.
     */
    private ServiceLine getService(){
        return GlobalDimensionManager.loadById( this.serviceLineId, ServiceLine.class);
    }

    private void setService( ServiceLine service){
        this.serviceLineId = service.getObjectId();
    }

    public String getKey()
    {
        // Child key first, then parent key: service key "S1" and calculation key "C7" give
        // "S1:C7"; both sides must be set.
        return getService().getKey() + ":" + getServiceLineCalculation().getKey();
    }

    public String getLabel()
    {
        return getKey();
    }

    public String getShortLabel()
    {
        return getKey();
    }

    public BaseObject getChild() {
        return getService();
    }

    public BaseObject getParent() {
        return getServiceLineCalculation();
    }

    /**
     * A child that is not a ServiceLine throws ClassCastException, and a null child throws
     * NullPointerException in setService.
     */
    public void setChild(BaseObject child) {
        setService((ServiceLine) child);
    }

    public void setParent(BaseObject parent) {
        setServiceLineCalculation((ServiceLineAggregationCalculation) parent);
    }
}

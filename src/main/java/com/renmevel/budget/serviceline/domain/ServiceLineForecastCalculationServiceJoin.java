/*
 * Links a ServiceLineForecastCalculation as parent to a ServiceLine as child, but keeps the
 * service line only as its id. The object is looked up through GlobalDimensionManager every time
 * the child or the key is read. The calculation and service accessors are private, so outside code
 * reaches them through the ParentChildJoinable methods and the public serviceLineId accessors.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.GlobalDimensionManager;
import com.renmevel.util.ParentChildJoinable;

/**
 * maps the service line forecast calculation and a service line
 *
 */
@SuppressWarnings("serial")
public class ServiceLineForecastCalculationServiceJoin extends BaseObject implements ParentChildJoinable
{
    public String getKey()
    {
        // Each call runs a lookup by serviceLineId for the service side. If that lookup yields no
        // service line, or the calculation is unset, this throws NullPointerException.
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

    private ServiceLineForecastCalculation getServiceLineCalculation()
    {
        return serviceLineCalculation;
    }

    private void setServiceLineCalculation(ServiceLineForecastCalculation serviceLineCalculation)
    {
        this.serviceLineCalculation = serviceLineCalculation;
    }

    private ServiceLine getService()
    {
        return GlobalDimensionManager.loadById(serviceLineId, ServiceLine.class);
    }

    private void setService(ServiceLine service)
    {
        // Only the id is kept, not the passed object, so getService returns whatever the lookup
        // gives for that id rather than this instance.
        serviceLineId = service.getObjectId();
    }

    private ServiceLineForecastCalculation serviceLineCalculation;

    @Override
    public BaseObject getChild()
    {
        return getService();
    }

    @Override
    public BaseObject getParent()
    {
        return getServiceLineCalculation();
    }

    @Override
    public void setChild(BaseObject child)
    {
        setService((ServiceLine) child);
    }

    @Override
    public void setParent(BaseObject parent)
    {
        setServiceLineCalculation((ServiceLineForecastCalculation) parent);
    }

    public Long getServiceLineId()
    {
        return serviceLineId;
    }

    public void setServiceLineId(Long serviceLineId)
    {
        this.serviceLineId = serviceLineId;
    }

    private Long serviceLineId;
}

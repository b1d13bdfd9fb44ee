/*
 * Pairs one ServiceLineForecastCalculation as parent with one Entity as child, exposing both
 * through ParentChildJoinable so shared join handling can treat them as BaseObjects. The key is
 * the entity key and the calculation key joined by a colon, and both labels reuse it.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

/**
 * maps service line forecast calculations to entities
 */
@SuppressWarnings("serial")
public class ServiceLineForecastCalculationEntityJoin extends BaseObject implements ParentChildJoinable
{

    public String getKey()
    {
        // Both the entity and the calculation must be set before this call, or it throws
        // NullPointerException. Example: entity E2 and calculation C7 give E2:C7.
        return getEntity().getKey() + ":" + getServiceLineCalculation().getKey();
    }

    public String getLabel()
    {
        return getKey();
    }

    public String getShortLabel()
    {
        return getKey();
    }

    public Entity getEntity()
    {
        return entity;
    }

    public void setEntity(Entity entity)
    {
        this.entity = entity;
    }

    public ServiceLineForecastCalculation getServiceLineCalculation()
    {
        return serviceLineCalculation;
    }

    public void setServiceLineCalculation(ServiceLineForecastCalculation serviceLineCalculation)
    {
        this.serviceLineCalculation = serviceLineCalculation;
    }

    private Entity entity;
    private ServiceLineForecastCalculation serviceLineCalculation;

    @Override
    public BaseObject getChild()
    {
        return getEntity();
    }

    @Override
    public BaseObject getParent()
    {
        return getServiceLineCalculation();
    }

    @Override
    public void setChild(BaseObject child)
    {
        // Only an Entity is accepted here, and any other BaseObject throws ClassCastException.
        setEntity((Entity) child);
    }

    @Override
    public void setParent(BaseObject parent)
    {
        setServiceLineCalculation((ServiceLineForecastCalculation) parent);
    }

}

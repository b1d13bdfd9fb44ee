/*
 * Links one ServiceLineForecastCalculation as parent to one DepartmentCode as child through the
 * ParentChildJoinable contract, so generic join code can read and set either side as a plain
 * BaseObject. The key joins the department key and the calculation key with a colon, and both
 * labels reuse that key.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class ServiceLineForecastCalculationDeptJoin extends BaseObject implements ParentChildJoinable
{
    public String getKey()
    {
        // Both sides must be set first, since a missing department or calculation throws
        // NullPointerException. Example: department key D1 and calculation key C7 give D1:C7.
        return getDepartment().getKey() + ":" + getServiceLineCalculation().getKey();
    }

    public String getLabel()
    {
        return getKey();
    }

    public String getShortLabel()
    {
        return getKey();
    }

    public DepartmentCode getDepartment()
    {
        return department;
    }

    public void setDepartment(DepartmentCode department)
    {
        this.department = department;
    }

    public ServiceLineForecastCalculation getServiceLineCalculation()
    {
        return serviceLineCalculation;
    }

    public void setServiceLineCalculation(ServiceLineForecastCalculation serviceLineCalculation)
    {
        this.serviceLineCalculation = serviceLineCalculation;
    }

    private DepartmentCode department;
    private ServiceLineForecastCalculation serviceLineCalculation;

    @Override
    public BaseObject getChild()
    {
        return getDepartment();
    }

    @Override
    public BaseObject getParent()
    {
        return getServiceLineCalculation();
    }

    @Override
    public void setChild(BaseObject child)
    {
        // Only a DepartmentCode is accepted here, and any other BaseObject throws
        // ClassCastException.
        setDepartment((DepartmentCode) child);
    }

    @Override
    public void setParent(BaseObject parent)
    {
        setServiceLineCalculation((ServiceLineForecastCalculation) parent);
    }
}

/*
 * Insurance plan code set that can wrap an InsurancePlanMaster. While a master is present, code,
 * description and short label come from it; otherwise they fall back to the parent class. It
 * stores neither codes nor code groups, so their getters and setters and makeNewCode throw.
 * makeNewCodeGroup builds an InsurancePlanCodeGroup already linked back to this set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.Set;

public class InsurancePlanCodeSet extends ClientCodeSet
{
    /**
     * Optional source of display values; it stays null when the no-argument constructor is used.
     */
    private InsurancePlanMaster ipMaster;

    public InsurancePlanCodeSet()
    {
        super();
    }

    /**
     * No explicit super call here, so the parent's no-argument constructor runs implicitly before
     * the master is stored.
     */
    public InsurancePlanCodeSet(InsurancePlanMaster ipm)
    {
        this.ipMaster = ipm;
    }

    @Override
    public Set<CodeGroup> getCodeGroups()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getCode()
    {
        // Master first, then parent; for example, with a master whose code is P1 this returns P1
        // whatever the parent holds.
        if (ipMaster != null)
        {
            return ipMaster.getCode();
        }

        return super.getCode();
    }

    @Override
    public String getDescription()
    {
        if (ipMaster != null)
        {
            // Description maps to the master's name, not to a description field.
            return ipMaster.getName();
        }

        return super.getDescription();
    }

    @Override
    public String getShortLabel()
    {
        if (ipMaster != null)
        {
            return ipMaster.getShortLabel();
        }

        return super.getShortLabel();
    }

    @Override
    public Set<Codeable> getCodes()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public DimensionBaseObject makeNewCode()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Only group creation is supported; the new group points back to this set through setCodeSet,
     * which is why that setter casts to InsurancePlanCodeSet.
     */
    @Override
    public CodeGroup makeNewCodeGroup()
    {
        CodeGroup cg = new InsurancePlanCodeGroup();

        cg.setCodeSet(this);

        return cg;
    }

    @Override
    public void setCodeGroups(Set<CodeGroup> codeGroups)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCodes(Set<Codeable> codes)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        return DimensionsEnum.INSURANCE_PLAN_V4;
    }


}

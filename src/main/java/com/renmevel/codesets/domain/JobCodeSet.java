/*
 * Job code set that holds its codes and code groups and works as a factory for new job codes and
 * groups. Each new item is linked back to this set but is not added to either collection.
 */
package com.renmevel.codesets.domain;

import com.renmevel.common.domain.JobCode;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

public class JobCodeSet extends ClientCodeSet
{
    /**
     * No initial value, so getCodes returns null until setCodes runs, unlike codeGroups, which
     * starts empty.
     */
    private Set<Codeable> codes;

    protected Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();

    @Override
    public Set<Codeable> getCodes()
    {
        return codes;
    }

    /**
     * The new JobCode points back to this set; the caller must add it to the codes if it is meant
     * to be a member.
     */
    @Override
    public DimensionBaseObject makeNewCode()
    {
        JobCode jc = new JobCode();

        jc.setCodeSet(this);

        return jc;
    }

    @Override
    public CodeGroup makeNewCodeGroup()
    {
        // The JobCodeGroup setter casts to JobCodeSet, so passing this set satisfies that cast.
        CodeGroup cg = new JobCodeGroup();

        cg.setCodeSet(this);

        return cg;
    }

    @Override
    public Set<CodeGroup> getCodeGroups()
    {
        return codeGroups;
    }

    @Override
    public void setCodeGroups(Set<CodeGroup> codeGroups)
    {
        this.codeGroups = codeGroups;
    }

    @Override
    public void setCodes(Set<Codeable> codes)
    {
        this.codes = codes;
    }

    @Override
    public DimensionsEnum getDimensionsEnum()
    {
        return DimensionsEnum.JOB_CODE;
    }
}

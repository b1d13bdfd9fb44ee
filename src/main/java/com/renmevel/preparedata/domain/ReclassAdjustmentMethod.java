/*
 * Abstract base for reclass and adjustment methods. Each method holds six join sets linking it to
 * entities, departments, accounts, job codes, pay types and code groups, and each join is flagged
 * as source or target. The dimension getters build one list per side by reading the atomic join
 * set and, except for entities, the code-group joins of the matching dimension. The setters split
 * incoming DimensionInterface values into codes and groups via ParentChildJoinUtil, then update
 * the atomic set and the single code-group set shared by four dimensions through
 * ReclassAdjustmentMethodJoinable.setValuesByFlag. A business key is drawn at construction; clone
 * gives the copy its own re-parented join sets, and subclasses supply the method type.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.common.domain.FinancialSetType;
import com.renmevel.common.domain.JobCode;
import com.renmevel.common.domain.PayType;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.util.UUIDGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses must implement getReclassAdjustmentMethodType; both constructors assign a key from
 * UUIDGenerator before anything else.
 */
public abstract class ReclassAdjustmentMethod extends BaseObject {

    /**
     * The collection of entityJoins
     */
    protected Set<ReclassAdjustmentMethodEntityJoin> reclassAdjustmentMethodEntityJoins =
        new LinkedHashSet<ReclassAdjustmentMethodEntityJoin>();
    /**
     * The collection of DeprtmentJoins
     */
    protected Set<ReclassAdjustmentMethodDepartmentJoin> reclassAdjustmentMethodDepartmentJoins =
        new LinkedHashSet<ReclassAdjustmentMethodDepartmentJoin>();
    /**
     * The collection of accountCodeJoins
     */
    protected Set<ReclassAdjustmentMethodAccountJoin> reclassAdjustmentMethodAccountJoins =
        new LinkedHashSet<ReclassAdjustmentMethodAccountJoin>();
    /**
     * The collection of codeGroupJoins
     */
    protected Set<ReclassAdjustmentMethodCodeGroupJoin> reclassAdjustmentMethodCodeGroupJoins =
        new LinkedHashSet<ReclassAdjustmentMethodCodeGroupJoin>();
    /**
     * The collection of JobCodeJoins
     */
    protected Set<ReclassAdjustmentMethodJobCodeJoin> reclassAdjustmentMethodJobCodeJoins =
        new LinkedHashSet<ReclassAdjustmentMethodJobCodeJoin>();
    /**
     * The collection of PayTypeJoins
     */
    protected Set<ReclassAdjustmentMethodPayTypeJoin> reclassAdjustmentMethodPayTypeJoins =
        new LinkedHashSet<ReclassAdjustmentMethodPayTypeJoin>();

    /**
     * Kept exactly as set; no code here compares startMonth with endMonth.
     */
    private Date startMonth;

    private Date endMonth;

    /**
     * The data set type is stored as its numeric id; getDataSetType and setDataSetType convert to
     * and from FinancialSetType.
     */
    private Long dataSetTypeId;

    /**
     * Assigned at construction and returned by getKey, getLabel and getShortLabel alike.
     */
    private String businessKey;

    /**
     * Abstract method to get the type of reclass adjustment method.
     * 
     * @return
     */
    public abstract ReclassAdjustmentMethodType getReclassAdjustmentMethodType();

    /**
     * getId is widened to long before boxing; a null dataSetType throws NullPointerException after
     * the key has been drawn.
     */
    protected ReclassAdjustmentMethod(FinancialSetType dataSetType) {
        this.initBusKey();
        this.setDataSetTypeId((long) dataSetType.getId());
    }

    /**
     * Package-private; leaves dataSetTypeId null, so getDataSetType later passes null to
     * getEnumById.
     */
    ReclassAdjustmentMethod() {
        this.initBusKey();
    }

    /**
     * @see com.renmevel.domain.BaseObject#clone()
     */
    @Override
    public Object clone() {
        // Each of the six join sets is replaced in the copy by clones re-parented to ram. The
        // steps touch separate sets, so their order does not matter. initBusKey is not called, so
        // the copy keeps whatever businessKey super.clone leaves it.
        ReclassAdjustmentMethod ram = (ReclassAdjustmentMethod) super.clone();

        Set<ReclassAdjustmentMethodEntityJoin> clonedEntityJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodEntityJoins(), ram);
        ram.setReclassAdjustmentMethodEntityJoins(clonedEntityJoins);

        Set<ReclassAdjustmentMethodDepartmentJoin> clonedDepartmentJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodDepartmentJoins(), ram);
        ram.setReclassAdjustmentMethodDepartmentJoins(clonedDepartmentJoins);

        Set<ReclassAdjustmentMethodAccountJoin> clonedAccountJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodAccountJoins(), ram);
        ram.setReclassAdjustmentMethodAccountJoins(clonedAccountJoins);

        Set<ReclassAdjustmentMethodJobCodeJoin> clonedJobCodeJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodJobCodeJoins(), ram);
        ram.setReclassAdjustmentMethodJobCodeJoins(clonedJobCodeJoins);

        Set<ReclassAdjustmentMethodPayTypeJoin> clonedPayTypeJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodPayTypeJoins(), ram);
        ram.setReclassAdjustmentMethodPayTypeJoins(clonedPayTypeJoins);

        Set<ReclassAdjustmentMethodCodeGroupJoin> clonedCodeGroupJoins =
            this.cloneJoinablesAndSetParent(this.getReclassAdjustmentMethodCodeGroupJoins(), ram);
        ram.setReclassAdjustmentMethodCodeGroupJoins(clonedCodeGroupJoins);

        return ram;
    }

    @Override
    public String getKey() {
        return this.businessKey;
    }

    @Override
    public String getLabel() {
        return this.getKey();
    }

    @Override
    public String getShortLabel() {
        return this.getKey();
    }

    // @formatter:off
    // //////////////////// Getters
    // @formatter:on

    public FinancialSetType getDataSetType() {
        return FinancialSetType.getEnumById(this.dataSetTypeId);
    }

    /**
     * @return the endMonth
     */
    public Date getEndMonth() {
        return this.endMonth;
    }

    /**
     * @return the startMonth
     */
    public Date getStartMonth() {
        return this.startMonth;
    }

    // Dimension based accessors
    public List<DimensionInterface> getDepartments(boolean isSource) {
        // Atomic department joins come first, then department-typed code groups from the shared
        // set. With two department joins and one department group on the source side,
        // getDepartments(true) returns the two codes followed by the group.
        List<DimensionInterface> depList = new ArrayList<DimensionInterface>();

        this.populateListWithAtomicValues(this.getReclassAdjustmentMethodDepartmentJoins(), depList, isSource);
        this.populateListWithGroupValues(this.getReclassAdjustmentMethodCodeGroupJoins(), depList, isSource,
            DimensionsEnum.DEPARTMENT);

        return depList;
    }

    public List<DimensionInterface> getEntities(boolean isSource) {
        List<DimensionInterface> entList = new ArrayList<DimensionInterface>();

        // Entities read only their atomic joins; no code groups are looked up for this dimension.
        this.populateListWithAtomicValues(this.getReclassAdjustmentMethodEntityJoins(), entList, isSource);

        return entList;
    }

    public List<DimensionInterface> getAccounts(boolean isSource) {
        List<DimensionInterface> acctList = new ArrayList<DimensionInterface>();

        this.populateListWithAtomicValues(this.getReclassAdjustmentMethodAccountJoins(), acctList, isSource);
        this.populateListWithGroupValues(this.getReclassAdjustmentMethodCodeGroupJoins(), acctList, isSource,
            DimensionsEnum.ACCOUNT);

        return acctList;
    }

    public List<DimensionInterface> getJobCodes(boolean isSource) {
        List<DimensionInterface> jobCodeList = new ArrayList<DimensionInterface>();

        this.populateListWithAtomicValues(this.getReclassAdjustmentMethodJobCodeJoins(), jobCodeList, isSource);
        this.populateListWithGroupValues(this.getReclassAdjustmentMethodCodeGroupJoins(), jobCodeList, isSource,
            DimensionsEnum.JOB_CODE);

        return jobCodeList;
    }

    public List<DimensionInterface> getPayTypes(boolean isSource) {
        List<DimensionInterface> payTypeList = new ArrayList<DimensionInterface>();

        this.populateListWithAtomicValues(this.getReclassAdjustmentMethodPayTypeJoins(), payTypeList, isSource);
        this.populateListWithGroupValues(this.getReclassAdjustmentMethodCodeGroupJoins(), payTypeList, isSource,
            DimensionsEnum.PAY_TYPE);

        return payTypeList;
    }

    // @formatter:off
    // //////////////////// Setters
    // @formatter:on
    public void setDataSetType(FinancialSetType dataSetType) {
        // A null dataSetType throws NullPointerException and leaves the stored id unchanged.
        this.dataSetTypeId = (long) dataSetType.getId();
    }

    /**
     * @param endMonth
     *            the endMonth to set
     */
    public void setEndMonth(Date endMonth) {
        this.endMonth = endMonth;
    }

    /**
     * @param startMonth
     *            the startMonth to set
     */
    public void setStartMonth(Date startMonth) {
        this.startMonth = startMonth;
    }

    // Dimension based setters
    public void setEntities(List<DimensionInterface> newValues, boolean isSource) {
        List<Entity> newCodes = new ArrayList<Entity>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
        // processDimensionInterfaceValues is handed newValues and the two empty lists to fill with
        // codes and groups.
        com.renmevel.util.ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

        ReclassAdjustmentMethodEntityJoin baseCode = new ReclassAdjustmentMethodEntityJoin();
        baseCode.setSource(isSource);

        // The dimension argument is null and newGroups is never stored, so any group among the
        // entity values has no place to go.
        ReclassAdjustmentMethodJoinable.setValuesByFlag(newCodes, isSource, null,
            this.getReclassAdjustmentMethodEntityJoins(), baseCode, this, ReclassAdjustmentMethodEntityJoin.class);

    }

    public void setDepartments(List<DimensionInterface> newValues, boolean isSource) {
        List<DepartmentCode> newCodes = new ArrayList<DepartmentCode>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();
        com.renmevel.util.ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

        ReclassAdjustmentMethodDepartmentJoin baseCode = new ReclassAdjustmentMethodDepartmentJoin();
        // The base join carries only the side flag; setValuesByFlag receives it with the
        // department join set and this method as parent.
        baseCode.setSource(isSource);

        ReclassAdjustmentMethodJoinable.setValuesByFlag(newCodes, isSource, null,
            this.getReclassAdjustmentMethodDepartmentJoins(), baseCode, this,
            ReclassAdjustmentMethodDepartmentJoin.class);

        ReclassAdjustmentMethodCodeGroupJoin baseGroup = new ReclassAdjustmentMethodCodeGroupJoin();
        baseGroup.setSource(isSource);

        // The code-group set is shared: setAccounts, setPayTypes and setJobCodes update it too,
        // each passing its own DimensionsEnum, and getDepartments reads it back filtered by
        // DEPARTMENT. This call and the one above touch different sets.
        ReclassAdjustmentMethodJoinable.setValuesByFlag(newGroups, isSource, DimensionsEnum.DEPARTMENT,
            this.getReclassAdjustmentMethodCodeGroupJoins(), baseGroup, this,
            ReclassAdjustmentMethodCodeGroupJoin.class);

    }

    public void setAccounts(List<DimensionInterface> newValues, boolean isSource) {
        List<AccountCode> newCodes = new ArrayList<AccountCode>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();

        com.renmevel.util.ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

        // Same two-step pattern as setDepartments: the account join set first, then the shared
        // code-group set under DimensionsEnum.ACCOUNT.
        ReclassAdjustmentMethodAccountJoin baseCode = new ReclassAdjustmentMethodAccountJoin();
        baseCode.setSource(isSource);
        ReclassAdjustmentMethodJoinable.setValuesByFlag(newCodes, isSource, null,
            this.getReclassAdjustmentMethodAccountJoins(), baseCode, this, ReclassAdjustmentMethodAccountJoin.class);

        ReclassAdjustmentMethodCodeGroupJoin baseGroup = new ReclassAdjustmentMethodCodeGroupJoin();
        baseGroup.setSource(isSource);

        ReclassAdjustmentMethodJoinable.setValuesByFlag(newGroups, isSource, DimensionsEnum.ACCOUNT,
            this.getReclassAdjustmentMethodCodeGroupJoins(), baseGroup, this,
            ReclassAdjustmentMethodCodeGroupJoin.class);
    }

    public void setPayTypes(List<DimensionInterface> newValues, boolean isSource) {
        List<PayType> newCodes = new ArrayList<PayType>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();

        com.renmevel.util.ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

        // Pay types follow the same pattern, with the shared code-group set updated under
        // DimensionsEnum.PAY_TYPE.
        ReclassAdjustmentMethodPayTypeJoin baseCode = new ReclassAdjustmentMethodPayTypeJoin();
        baseCode.setSource(isSource);
        ReclassAdjustmentMethodJoinable.setValuesByFlag(newCodes, isSource, null,
            this.getReclassAdjustmentMethodPayTypeJoins(), baseCode, this, ReclassAdjustmentMethodPayTypeJoin.class);

        ReclassAdjustmentMethodCodeGroupJoin baseGroup = new ReclassAdjustmentMethodCodeGroupJoin();
        baseGroup.setSource(isSource);

        ReclassAdjustmentMethodJoinable.setValuesByFlag(newGroups, isSource, DimensionsEnum.PAY_TYPE,
            this.getReclassAdjustmentMethodCodeGroupJoins(), baseGroup, this,
            ReclassAdjustmentMethodCodeGroupJoin.class);

    }

    public void setJobCodes(List<DimensionInterface> newValues, boolean isSource) {
        List<JobCode> newCodes = new ArrayList<JobCode>();
        List<CodeGroup> newGroups = new ArrayList<CodeGroup>();

        com.renmevel.util.ParentChildJoinUtil.processDimensionInterfaceValues(newValues, newCodes, newGroups);

        // Job codes follow the same pattern, with the shared code-group set updated under
        // DimensionsEnum.JOB_CODE.
        ReclassAdjustmentMethodJobCodeJoin baseCode = new ReclassAdjustmentMethodJobCodeJoin();
        baseCode.setSource(isSource);
        ReclassAdjustmentMethodJoinable.setValuesByFlag(newCodes, isSource, null,
            this.getReclassAdjustmentMethodJobCodeJoins(), baseCode, this, ReclassAdjustmentMethodJobCodeJoin.class);

        ReclassAdjustmentMethodCodeGroupJoin baseGroup = new ReclassAdjustmentMethodCodeGroupJoin();
        baseGroup.setSource(isSource);

        ReclassAdjustmentMethodJoinable.setValuesByFlag(newGroups, isSource, DimensionsEnum.JOB_CODE,
            this.getReclassAdjustmentMethodCodeGroupJoins(), baseGroup, this,
            ReclassAdjustmentMethodCodeGroupJoin.class);
    }

    // @formatter:off
    // //////////////// Accessors for the join sets
    // @formatter:on
    protected Set<ReclassAdjustmentMethodCodeGroupJoin> getReclassAdjustmentMethodCodeGroupJoins() {
        // These getters return the live sets, so a caller that changes a returned set changes this
        // method's joins.
        return this.reclassAdjustmentMethodCodeGroupJoins;
    }

    protected Set<ReclassAdjustmentMethodDepartmentJoin> getReclassAdjustmentMethodDepartmentJoins() {
        return this.reclassAdjustmentMethodDepartmentJoins;
    }

    protected Set<ReclassAdjustmentMethodEntityJoin> getReclassAdjustmentMethodEntityJoins() {
        return this.reclassAdjustmentMethodEntityJoins;
    }

    protected Set<ReclassAdjustmentMethodJobCodeJoin> getReclassAdjustmentMethodJobCodeJoins() {
        return this.reclassAdjustmentMethodJobCodeJoins;
    }

    protected Set<ReclassAdjustmentMethodPayTypeJoin> getReclassAdjustmentMethodPayTypeJoins() {
        return this.reclassAdjustmentMethodPayTypeJoins;
    }

    protected Long getDataSetTypeId() {
        return this.dataSetTypeId;
    }

    protected Set<ReclassAdjustmentMethodAccountJoin> getReclassAdjustmentMethodAccountJoins() {
        return this.reclassAdjustmentMethodAccountJoins;
    }

    /**
     * Setters replace the whole set reference; clone uses them to install the freshly cloned sets.
     */
    protected void setReclassAdjustmentMethodCodeGroupJoins(
        Set<ReclassAdjustmentMethodCodeGroupJoin> reclassAdjustmentMethodCodeGroupJoins) {
        this.reclassAdjustmentMethodCodeGroupJoins = reclassAdjustmentMethodCodeGroupJoins;
    }

    protected void setReclassAdjustmentMethodDepartmentJoins(
        Set<ReclassAdjustmentMethodDepartmentJoin> reclassAdjustmentMethodDepartmentJoins) {
        this.reclassAdjustmentMethodDepartmentJoins = reclassAdjustmentMethodDepartmentJoins;
    }

    protected void setReclassAdjustmentMethodEntityJoins(
        Set<ReclassAdjustmentMethodEntityJoin> reclassAdjustmentMethodEntityJoins) {
        this.reclassAdjustmentMethodEntityJoins = reclassAdjustmentMethodEntityJoins;
    }

    protected void setReclassAdjustmentMethodJobCodeJoins(
        Set<ReclassAdjustmentMethodJobCodeJoin> reclassAdjustmentMethodJobCodeJoins) {
        this.reclassAdjustmentMethodJobCodeJoins = reclassAdjustmentMethodJobCodeJoins;
    }

    protected void setReclassAdjustmentMethodPayTypeJoins(
        Set<ReclassAdjustmentMethodPayTypeJoin> reclassAdjustmentMethodPayTypeJoins) {
        this.reclassAdjustmentMethodPayTypeJoins = reclassAdjustmentMethodPayTypeJoins;
    }

    protected void setDataSetTypeId(Long dataSetTypeId) {
        this.dataSetTypeId = dataSetTypeId;
    }

    protected void setReclassAdjustmentMethodAccountJoins(
        Set<ReclassAdjustmentMethodAccountJoin> reclassAdjustmentMethodAccountJoins) {
        this.reclassAdjustmentMethodAccountJoins = reclassAdjustmentMethodAccountJoins;
    }

    /**
     * Reusable helper to clone and reset parent for join object sets.
     * 
     * @param oldValues
     * @param ram
     * @return
     */
    @SuppressWarnings("unchecked")
    protected <T extends ReclassAdjustmentMethodJoinable> Set<T> cloneJoinablesAndSetParent(Set<T> oldValues,
        ReclassAdjustmentMethod ram) {
        // LinkedHashSet keeps the source set's order; each join is cloned through its own clone
        // and pointed at ram, so the copy's joins name the copy as parent.
        Set<T> clonedValues = new LinkedHashSet<T>();
        for (T jnValue : oldValues) {
            T jnValueClone = (T) jnValue.clone();
            jnValueClone.setParent(ram);
            clonedValues.add(jnValueClone);
        }
        return clonedValues;
    }

    // @formatter:off
    // //////////////////// Private methods
    // @formatter:on

    private void initBusKey() {
        // Draws a new key from UUIDGenerator; both constructors call this.
        this.businessKey = UUIDGenerator.getUniqueKey();
    }

    private Set<ReclassAdjustmentMethodCodeGroupJoin> getGroupJoinsByType(
        Set<ReclassAdjustmentMethodCodeGroupJoin> inSet, DimensionsEnum denum) {
        // Keeps only joins whose dimension equals denum; the result is a HashSet, so it has no
        // order.
        Set<ReclassAdjustmentMethodCodeGroupJoin> outSet = new HashSet<ReclassAdjustmentMethodCodeGroupJoin>();

        for (ReclassAdjustmentMethodCodeGroupJoin ramcg : inSet) {
            if (ramcg.getReclassAdjustmentMethodDimension().getDimensionsEnum() == denum) {
                outSet.add(ramcg);
            }
        }

        return outSet;
    }

    /**
     * The simple reclass and adjustment join objects can be iterated through and the accessor used to get the entity.
     * The filtering encodes that logic once for all the sub classes.
     * 
     * @param reclassAdjustmentMethodJoinables
     * @param inList
     * @param isSource
     */
    private <K extends ReclassAdjustmentMethodJoinable> void populateListWithAtomicValues(
        Set<K> reclassAdjustmentMethodJoinables, List<DimensionInterface> inList, boolean isSource) {

        for (K glaj : reclassAdjustmentMethodJoinables) {
            // isSource returns a Boolean, so a join with a null flag throws NullPointerException
            // on booleanValue. Each matching dimension object is cast to DimensionInterface.
            if (glaj.isSource().booleanValue() == isSource) {
                inList.add((DimensionInterface) glaj.getReclassAdjustmentMethodDimension());
            }
        }
    }

    /**
     * Iterates through the list and picks the values with the dimension type denum and is the source.
     * 
     * @param reclassAdjustmentMethodJoinables
     * @param inList
     * @param isSource
     * @param denum
     */
    private <K extends ReclassAdjustmentMethodJoinable> void populateListWithGroupValues(
        Set<K> reclassAdjustmentMethodJoinables, List<DimensionInterface> inList, boolean isSource, DimensionsEnum denum) {

        for (K glaj : reclassAdjustmentMethodJoinables) {
            // The cast runs before the flag check, so every join in the set must hold a CodeGroup
            // child, even joins on the other side or of another dimension, or ClassCastException
            // is thrown.
            CodeGroup cg = (CodeGroup) glaj.getChild();
            // Both the side and the dimension must match, so a source ACCOUNT group is skipped
            // when getDepartments(true) runs.
            if ((glaj.isSource().booleanValue() == isSource) && (cg.getDimensionsEnum() == denum)) {
                inList.add(cg);
            }
        }
    }

}

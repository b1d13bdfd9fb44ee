/*
 * Records a service-line forecast calculation: the entities, departments, services and code groups
 * it covers, its ServiceLineProcess and comments, and which of eight calculation types are
 * switched on. Each selection is stored as a set of join objects, and the list-style getters and
 * setters convert between those joins and plain domain lists through ParentChildJoinUtil.
 * Insurance-plan, practitioner, service-line and department code groups share the single
 * codeGroupJoins set and are picked out by class on reading and by a typed setter on writing. The
 * calculation types are kept as eight boolean flags, which getCalcTypes and setCalcTypes translate
 * to and from the CalcType enum.
 */
package com.renmevel.budget.serviceline.domain;

import com.renmevel.budget.process.ServiceLineProcess;
import com.renmevel.codesets.domain.DepartmentCodeGroup;
import com.renmevel.codesets.domain.InsurancePlanCodeGroup;
import com.renmevel.codesets.domain.PractitionerCodeGroup;
import com.renmevel.codesets.domain.ServiceLineCodeGroup;
import com.renmevel.common.domain.AbstractCalculation;
import com.renmevel.common.domain.CalculationEnum;
import com.renmevel.common.domain.ServiceLine;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServiceLineForecastCalculation extends AbstractCalculation {
    
    /**
     * Each kind carries a sequence number from 1 to 8, and getCalcTypes emits enabled kinds in
     * ascending order of that number.
     */
    public enum CalcType {
        ENC_VOL(1), 
        CHARGEACT_VOL(2), 
        CHARGEACT_REV(3), 
        CHARGEACT_COST(4), 
        REIMBURSEMENT(5), 
        STAT_VOL(6), 
        GLREV_DEDUCT(7), 
        GL_EXP(8);
        
        private final int sequence;
        
        private CalcType(int seq){
            sequence  = seq;
        }
        public int getSequence() {
            return sequence;
        }
    }
    
    /**
     * The join sets start empty rather than null, so the list getters can read them before any
     * setter has run.
     */
    private Set<ServiceLineForecastCalculationEntityJoin> entityJoins = new HashSet<>();
    private Set<ServiceLineForecastCalculationDeptJoin> departmentJoins = new HashSet<>();
    private Set<ServiceLineForecastCalculationServiceJoin> serviceJns = new HashSet<>();
    /**
     * One set holds the joins for all four code-group kinds; readers filter it by child class and
     * writers pass the class to ParentChildJoinUtil.
     */
    private Set<ServiceLineForecastCalculationCodeGroupJoin> codeGroupJoins = new HashSet<>();
    private Set<ServiceLineForecastCalculationJobJoin> jobJoins = new HashSet<>();
    private ServiceLineProcess serviceLineProcess;
    private String comments;

    @Override
    public EnumSelectable getEnumSelectable() {
        return SelectorEnum.SERVICE_LINE_FORECAST_CALCULATION;
    }

    @Override
    public CalculationEnum getCalculationEnum() {
        return CalculationEnum.ServiceLineForecastCalc;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public ServiceLineProcess getServiceLineProcess() {
        return serviceLineProcess;
    }

    public void setServiceLineProcess(ServiceLineProcess serviceLineProcess) {
        this.serviceLineProcess = serviceLineProcess;
    }

    public Set<ServiceLineForecastCalculationEntityJoin> getEntityJoins() {
        return entityJoins;
    }

    public void setEntityJoins(Set<ServiceLineForecastCalculationEntityJoin> entityJoins) {
        this.entityJoins = entityJoins;
    }

    public Set<ServiceLineForecastCalculationDeptJoin> getDepartmentJoins() {
        return departmentJoins;
    }

    public void setDepartmentJoins(Set<ServiceLineForecastCalculationDeptJoin> departmentJoins) {
        this.departmentJoins = departmentJoins;
    }

    public Set<ServiceLineForecastCalculationServiceJoin> getServiceJns() {
        return serviceJns;
    }

    public void setServiceJns(Set<ServiceLineForecastCalculationServiceJoin> serviceJns) {
        this.serviceJns = serviceJns;
    }

    public Set<ServiceLineForecastCalculationCodeGroupJoin> getCodeGroupJoins() {
        return codeGroupJoins;
    }

    public void setCodeGroupJoins(Set<ServiceLineForecastCalculationCodeGroupJoin> codeGroupJoins) {
        this.codeGroupJoins = codeGroupJoins;
    }

    public Set<ServiceLineForecastCalculationJobJoin> getJobJoins() {
        return jobJoins;
    }

    public void setJobJoins(Set<ServiceLineForecastCalculationJobJoin> jobJoins) {
        this.jobJoins = jobJoins;
    }

    /**Select Types**/

    private boolean encounterVolume;
    /**
     * Every flag defaults to false and matches exactly one CalcType constant; getCalcTypes and
     * setCalcTypes are the code that translates between the two.
     */
    private boolean chargeActivityRevenue;
    private boolean reimbursement;
    private boolean glRevenueAndDeductions;
    private boolean chargeActivityVolume;
    private boolean chargeActivityCost;
    private boolean statisticVolume;
    private boolean glExpense;
    
    public boolean isEncounterVolume() {
        return encounterVolume;
    }

    public void setEncounterVolume(boolean encounterVolume) {
        this.encounterVolume = encounterVolume;
    }

    public boolean isChargeActivityVolume() {
        return chargeActivityVolume;
    }

    public void setChargeActivityVolume(boolean chargeActivityVolume) {
        this.chargeActivityVolume = chargeActivityVolume;
    }

    public boolean isChargeActivityRevenue() {
        return chargeActivityRevenue;
    }

    public void setChargeActivityRevenue(boolean chargeActivityRevenue) {
        this.chargeActivityRevenue = chargeActivityRevenue;
    }

    public boolean isChargeActivityCost() {
        return chargeActivityCost;
    }

    public void setChargeActivityCost(boolean chargeActivityCost) {
        this.chargeActivityCost = chargeActivityCost;
    }

    public boolean isReimbursement() {
        return reimbursement;
    }


    public void setReimbursement(boolean reimbursement) {
        this.reimbursement = reimbursement;
    }

    public boolean isGlRevenueAndDeductions() {
        return glRevenueAndDeductions;
    }

    public void setGlRevenueAndDeductions(boolean glRevenueAndDeductions) {
        this.glRevenueAndDeductions = glRevenueAndDeductions;
    }
    
    public boolean isStatisticVolume() {
        return statisticVolume;
    }

    public void setStatisticVolume(boolean statisticVolume) {
        this.statisticVolume = statisticVolume;
    }

    public boolean isGlExpense() {
        return glExpense;
    }

    public void setGlExpense(boolean glExpense) {
        this.glExpense = glExpense;
    }

    /**
     * A new list is filled from the entity joins on every call, so changes to the selection go
     * through setEntities, not through the returned list.
     */
    public List<Entity> getEntities(){
        List<Entity> entity = new ArrayList<>();
        ParentChildJoinUtil.getChildrenSet(getEntityJoins(), entity);
        return entity;
    }

    public void setEntities(List<Entity> entity) {
        // A new join instance, this calculation and the join class are handed over so
        // ParentChildJoinUtil can update the entity join set from the given list.
        ServiceLineForecastCalculationEntityJoin join = new ServiceLineForecastCalculationEntityJoin();
        ParentChildJoinUtil.setValuesForSimpleCase(entity, getEntityJoins(), join, this, ServiceLineForecastCalculationEntityJoin.class); 
    }

    public List<DepartmentCode> getDepartments(){
        List<DepartmentCode> department = new ArrayList<>();
        ParentChildJoinUtil.getChildrenSet(getDepartmentJoins(), department);
        return department;
    }

    public void setDepartments(List<DepartmentCode> departments) {
        // Same pattern as setEntities, applied to the department join set.
        ServiceLineForecastCalculationDeptJoin join = new ServiceLineForecastCalculationDeptJoin();
        ParentChildJoinUtil.setValuesForSimpleCase(departments, getDepartmentJoins(), join, this, ServiceLineForecastCalculationDeptJoin.class); 
    }

    public List<ServiceLine> getServices(){
        List<ServiceLine> serviceLine = new ArrayList<>();
        ParentChildJoinUtil.getChildrenSet(getServiceJns(), serviceLine);
        return serviceLine;
    }

    public void setServices(List<ServiceLine> serviceLines) {
        // Same pattern as setEntities, applied to the service join set read by getServices.
        ServiceLineForecastCalculationServiceJoin join = new ServiceLineForecastCalculationServiceJoin();
        ParentChildJoinUtil.setValuesForSimpleCase(serviceLines, getServiceJns(), join, this, ServiceLineForecastCalculationServiceJoin.class); 
    }
    
    public List<DimensionInterface> getPractitioners(){
        // Returns the practitioner code group list itself through a raw cast, so callers see its
        // elements as DimensionInterface without any copy.
        return (List)getPractitionerCodeGroups();
    }

    
    /**
     * Gives the same result as getPractitionerCodeGroups: both collect the PractitionerCodeGroup
     * children of codeGroupJoins into a new list.
     */
    public List<PractitionerCodeGroup> getPractitionerGroups() {
        List<PractitionerCodeGroup> pgrps = new ArrayList<>();
        ParentChildJoinUtil.getChildrenSetOfClass(getCodeGroupJoins(), pgrps, PractitionerCodeGroup.class);
        return pgrps;
    }

    
    public List<PractitionerCodeGroup> getPractitionerCodeGroups() {
        List<PractitionerCodeGroup> pgrps = new ArrayList<>();
        ParentChildJoinUtil.getChildrenSetOfClass(getCodeGroupJoins(), pgrps, PractitionerCodeGroup.class);
        return pgrps;
    }
    
    /**
     * Merges the directly chosen ServiceLine objects and the ServiceLineCodeGroup children into
     * one list, services first. For example, two services and one group give three entries in that
     * order, and with nothing selected the list is empty.
     */
    public List<DimensionInterface> getServiceLines(){
        List<DimensionInterface> result = new ArrayList<>();
        List<ServiceLineCodeGroup> pgrps = getServiceLineCodeGroups();
        List<ServiceLine> svs = getServices();
        if (svs != null && !svs.isEmpty()){
            result.addAll(svs);
        }
        if (pgrps != null && !pgrps.isEmpty()) {
            result.addAll(pgrps); 
        }
        return result;
    }

    public List<ServiceLineCodeGroup> getServiceLineCodeGroups() {
        List<ServiceLineCodeGroup> pgrps = new ArrayList<>();
        // Only children of class ServiceLineCodeGroup are taken from the shared code-group join
        // set.
        ParentChildJoinUtil.getChildrenSetOfClass(getCodeGroupJoins(), pgrps, ServiceLineCodeGroup.class);
        return pgrps;
    }
    
    public List<DepartmentCodeGroup> getDepartmentCodeGroups() {
        List<DepartmentCodeGroup> dgrps = new ArrayList<>(); 
        // Only children of class DepartmentCodeGroup are taken from the shared code-group join
        // set.
        ParentChildJoinUtil.getChildrenSetOfClass(getCodeGroupJoins(), dgrps, DepartmentCodeGroup.class);
        return dgrps;
    }

    public List<InsurancePlanCodeGroup> getInsurancePlanCodeGroups() {
        List<InsurancePlanCodeGroup> pgrps = new ArrayList<>();
        // Only children of class InsurancePlanCodeGroup are taken from the shared code-group join
        // set.
        ParentChildJoinUtil.getChildrenSetOfClass(getCodeGroupJoins(), pgrps, InsurancePlanCodeGroup.class);
        return pgrps;
    }

    public void setInsurancePlanCodeGroups(List<InsurancePlanCodeGroup> ipgrps) {
        // The extra class argument tells ParentChildJoinUtil which kind of code group in the
        // shared set this list stands for.
        ServiceLineForecastCalculationCodeGroupJoin join = new ServiceLineForecastCalculationCodeGroupJoin();
        ParentChildJoinUtil.setValuesForTypedCase(ipgrps, getCodeGroupJoins(), join, this,
                ServiceLineForecastCalculationCodeGroupJoin.class, InsurancePlanCodeGroup.class);
    }
  
    public void setPractitionerCodeGroups(List<PractitionerCodeGroup> pgrps) {
        // Writes into the same shared join set as the other typed setters, marked as practitioner
        // groups by the class argument.
        ServiceLineForecastCalculationCodeGroupJoin join = new ServiceLineForecastCalculationCodeGroupJoin();
        ParentChildJoinUtil.setValuesForTypedCase(pgrps, getCodeGroupJoins(), join, this,
                ServiceLineForecastCalculationCodeGroupJoin.class, PractitionerCodeGroup.class);
    }
    
    public void setServiceLineCodeGroups(List<ServiceLineCodeGroup> ipgrps) {
        // Writes into the shared join set with ServiceLineCodeGroup as the class argument.
        ServiceLineForecastCalculationCodeGroupJoin join = new ServiceLineForecastCalculationCodeGroupJoin();
        ParentChildJoinUtil.setValuesForTypedCase(ipgrps, getCodeGroupJoins(), join, this,
                ServiceLineForecastCalculationCodeGroupJoin.class, ServiceLineCodeGroup.class);
    }
    
    public void setDepartmentCodeGroups(List<DepartmentCodeGroup> deptGrps) {
        // Writes into the shared join set with DepartmentCodeGroup as the class argument.
        ServiceLineForecastCalculationCodeGroupJoin join = new ServiceLineForecastCalculationCodeGroupJoin();        
        ParentChildJoinUtil.setValuesForTypedCase(deptGrps, getCodeGroupJoins(), join, this,
                ServiceLineForecastCalculationCodeGroupJoin.class, DepartmentCodeGroup.class);       
    }
    
    /**
     * Collects the enabled flags in ascending sequence order. With encounterVolume and glExpense
     * set, the result is ENC_VOL then GL_EXP; with no flag set, it is an empty array.
     */
    public CalcType[] getCalcTypes(){
        List <CalcType> result = new ArrayList<>();
        if (isEncounterVolume()){
            result.add(CalcType.ENC_VOL);
        }
        if (isChargeActivityVolume()){
            result.add(CalcType.CHARGEACT_VOL);
        }
        if (isChargeActivityRevenue()){
            result.add(CalcType.CHARGEACT_REV);
        }
        if (isChargeActivityCost()){
            result.add(CalcType.CHARGEACT_COST);
        }
        if (isReimbursement()){
            result.add(CalcType.REIMBURSEMENT);
        }
        if (isStatisticVolume()){
            result.add(CalcType.STAT_VOL);
        }
        if (isGlRevenueAndDeductions()){
            result.add(CalcType.GLREV_DEDUCT);
        }
        if (isGlExpense()){
            result.add(CalcType.GL_EXP);
        }
        return result.toArray(new CalcType[] {});
    }
    
    
    
    public void setCalcTypes(CalcType [] calcTypes) {
        // Clearing first makes the array a full replacement, so types missing from it end up
        // false. A repeated type just sets the same flag again. A null array or a null element
        // throws NullPointerException after the reset has already cleared all flags.
        resetCalcTypes();
        for (CalcType calcType : calcTypes ){
            switch (calcType){
                case CHARGEACT_COST:
                    setChargeActivityCost(true);
                    break;
                case CHARGEACT_REV:
                    setChargeActivityRevenue(true);
                    break;
                case CHARGEACT_VOL:
                    setChargeActivityVolume(true);
                    break;
                case ENC_VOL:
                    setEncounterVolume(true);
                    break;
                case GLREV_DEDUCT:
                    setGlRevenueAndDeductions(true);
                    break;
                case GL_EXP:
                    setGlExpense(true);
                    break;
                case REIMBURSEMENT:
                    setReimbursement(true);
                    break;
                case STAT_VOL:
                    setStatisticVolume(true);
                    break;   
	
            }
        }
    }
    
    /**
     * Sets all eight flags to false; setCalcTypes relies on this to start from a clean selection.
     */
    public void resetCalcTypes(){
        setChargeActivityCost(false);
        setChargeActivityRevenue(false);
        setChargeActivityVolume(false);
        setEncounterVolume(false);
        setGlRevenueAndDeductions(false);
        setGlExpense(false);
        setReimbursement(false);
        setStatisticVolume(false);
    }
}

/*
 * Charge code dimension member built from master codes, a department, a type and an optional HCPCS
 * modifier. Its master codes are set only through private setters. These are fed by the copy
 * constructor from a ChargeableActivity, or by the setters of the linked objects: code set,
 * department code, charge code type and modifier. getKey joins seven of these strings, so any
 * setter that changes a linked object also changes the key. The class is marked deprecated.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.costing.domain.ChargeableActivity;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.UDFBase;

import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

@Deprecated
public class ChargeCode extends UDFBase implements Codeable {

    private String code;

    private String activityDescriptorMasterCode;

    private String activityDescriptorModifierCode;

    private String chargeMasterCode;

    private String departmentMasterCode;

    private String deptCode;

    private String description;

    private String columnLabel;

    private boolean openFlag;

    private String type;

    private ChargeCodeType chargeCodeType;

    private ClientCodeSet codeSet;


    public ChargeCode() {
    }

    /**
     * Copies the codes from the activity as given; the code set, department code, charge code type
     * and modifier stay null.
     */
    public ChargeCode(ChargeableActivity ca) {
        this.description = ca.getName();
        this.activityDescriptorMasterCode = ca.getActdscrmastcode();
        this.activityDescriptorModifierCode = ca.getActdscrmdfcode();
        this.chargeMasterCode = ca.getChgmastcode();
        this.departmentMasterCode = ca.getDeptmastcode();
        this.deptCode = ca.getDeptcode();
        this.code = ca.getActdscrcode();
        this.type = ca.getActdscrtype();
    }
    
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	private void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the charge code type
	 * 
	 * @return
	 */
	public ChargeCodeType getChargeCodeType() {
		return chargeCodeType;
	}

	/**
	 * Sets the chargecode type and updates the "computer" oriented
	 * version of the chargecode type
	 * 
	 * @param chargeCodeType
	 */
	public void setChargeCodeType(ChargeCodeType chargeCodeType) {
		// chargeCodeType must be non-null, and its code becomes the type string used in getKey.
		setType(chargeCodeType.getCode());
		this.chargeCodeType = chargeCodeType;
	}

	/**
	 * @return the openFlag
	 */
	public boolean getOpenFlag() {
		return openFlag;
	}

	/**
	 * @param openFlag the openFlag to set
	 */
	public void setOpenFlag(boolean openFlag) {
		this.openFlag = openFlag;
	}

	private DepartmentCode departmentCode;
	
	/**
     * @return the departmentCode
     */
    public DepartmentCode getDepartmentCode() {
            return departmentCode;


    }

    /**
     * Sets the department code and updates the department master code and dept code
     *
     * @param departmentCode
     *            the departmentCode to set
     */
    public void setDepartmentCode(DepartmentCode departmentCode) {
        this.departmentCode = departmentCode;
        // departmentCode and its code set must be non-null, and the code set's code becomes the
        // department master code.
        this.setDepartmentMasterCode(departmentCode.getCodeSet().getCode());
        this.setDeptCode(departmentCode.getCode());

    }

    @Override
    public String getColumnLabel() {
        return columnLabel;
    }

    @Override
    public void setColumnLabel(String columnLabel) {
        this.columnLabel = columnLabel;
    }

    @Override
    public String getKey() {
        // Seven parts in a fixed order: code, modifier code, department master code, dept code,
        // type, charge master code and activity descriptor master code. With code 100 and all else
        // null, the key is "100:null:null:null:null:null:null", because string concatenation
        // prints null.
        return (getCode() + ":" + getActivityDescriptorModifierCode() + ":" + 
        		getDepartmentMasterCode() + ":" + getDeptCode() + ":" + getType() +
        		":" + getChargeMasterCode() + ":" + getActivityDescriptorMasterCode());
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public CodeSet getCodeSet() {
        return codeSet;
    }

    @Override
    public void setCodeSet(CodeSet cs) {
        // cs must be a ClientCodeSet or the cast throws ClassCastException. Its code is written to
        // both the charge master code and the activity descriptor master code.
        this.codeSet = (ClientCodeSet) cs;

        this.setChargeMasterCode(cs.getCode());
        this.setActivityDescriptorMasterCode(cs.getCode());

    }

    @Override
    public Map<String, String> getCritAttributesMap() {
        // Starts from the superclass map and stores it in the inherited criteriaAttributeMap field
        // before adding this class's criteria.
        criteriaAttributeMap = super.getCritAttributesMap();

        // chargeCode maps to an empty property name, unlike the other entries.
        criteriaAttributeMap.put("chargeCode", "");
        criteriaAttributeMap.put("activityDescriptorMasterCode", "activityDescriptorMasterCode");
        criteriaAttributeMap.put("activityDescriptorModifierCode", "activityDescriptorModifierCode");
        criteriaAttributeMap.put("chargeMasterCode", "chargeMasterCode");
        criteriaAttributeMap.put("departmentMasterCode", "departmentMasterCode");
        criteriaAttributeMap.put("deptCode", "deptCode");

        criteriaAttributeMap.put("type", "type");

        // Criteria names differ from property names here: openChargeCode maps to openFlag and
        // hCPCSModifier maps to hcpcsModifier.
        criteriaAttributeMap.put("openChargeCode", "openFlag");
        
        criteriaAttributeMap.put("studied", "studied");

        criteriaAttributeMap.put("hCPCSModifier", "hcpcsModifier");
        return criteriaAttributeMap;
    }

    @Override
    public DimensionsEnum getDimensionsEnum() {
        return DimensionsEnum.CHARGE_CODE;
    }

	private HcpcsModifier hcpcsModifier;

	public HcpcsModifier getHcpcsModifier() {
		return hcpcsModifier;
	}

	public void setHcpcsModifier(HcpcsModifier hcpcsModifier) {
		this.hcpcsModifier = hcpcsModifier;
        // hcpcsModifier must be non-null, and its code becomes the activity descriptor modifier
        // code used in the key.
        setActivityDescriptorModifierCode(hcpcsModifier.getCode());
	}

    /**
     * This overload is chosen when the argument's static type is ClientCodeSet. It stores the code
     * set only and leaves the charge master and activity descriptor master codes unchanged, unlike
     * setCodeSet(CodeSet).
     */
    public void setCodeSet(ClientCodeSet codeSet) {
        this.codeSet = codeSet;
    }


    public String getActivityDescriptorMasterCode() {
        return activityDescriptorMasterCode;
    }

    private void setActivityDescriptorMasterCode(String activityDescriptorMasterCode) {
        this.activityDescriptorMasterCode = activityDescriptorMasterCode;
    }


    public String getActivityDescriptorModifierCode() {
        return activityDescriptorModifierCode;
    }

    private void setActivityDescriptorModifierCode(String activityDescriptorModifierCode) {
        this.activityDescriptorModifierCode = activityDescriptorModifierCode;
    }


    public String getChargeMasterCode() {
        return chargeMasterCode;
    }

    private void setChargeMasterCode(String chargeMasterCode) {
        this.chargeMasterCode = chargeMasterCode;
    }


    public String getDepartmentMasterCode() {
        return departmentMasterCode;
    }

    private void setDepartmentMasterCode(String departmentMasterCode) {
        this.departmentMasterCode = departmentMasterCode;
    }


    /**
     * Private, but read by getKey for the fourth key part.
     */
    private String getDeptCode() {
        return deptCode;
    }

    private void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }


    @Override
    public String toString() {
        // Reflection output lists every field, including the toString of each linked object.
        return ToStringBuilder.reflectionToString(this);
    }

}

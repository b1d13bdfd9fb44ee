/*
 * Models a chargeable activity as a charge-code dimension member, identified by up to seven codes
 * and a name. Instances come from raw codes, from a ChargeCode, or from a department and a name
 * alone. The key is the object id once one exists and otherwise the seven codes joined by colons;
 * compareTo orders by that key. The department is loaded lazily by id and cached until the id
 * changes, and one shared "All" subclass instance stands for every activity.
 */
package com.renmevel.costing.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Displayable;
import com.renmevel.util.GlobalDimensionManager;

import java.util.HashMap;
import java.util.Map;

public class ChargeableActivity extends DimensionBaseObject implements Displayable, Comparable<ChargeableActivity> {
 
	private String actdscrcode;  
	private String actdscrmastcode;  
	private String actdscrmdfcode;  
	private String actdscrtype;  
	private String chgmastcode;  
	private String deptcode;  
	private String deptmastcode;  
	private String name;  
	private String isOpen;
	
	private Long departmentCodeId;
	private DepartmentCode departmentCode;
	
	/**
	 * Created once when the class loads; getChargeableActivityForAll returns this same object on
	 * every call.
	 */
	private static final ChargeableActivityForAll ALL_CHARGE = new ChargeableActivityForAll();
	

	/**
	 * The first argument, actcode, becomes actdscrcode. The name stays null, so getLabel omits the
	 * code and name part.
	 */
	public ChargeableActivity(String actcode, String actdscrmastcode, String actdscrmdfcode, String actdscrtype, String chgmastcode, String deptcode, String deptmastcode) {
		this.actdscrcode = actcode;
		this.actdscrmastcode = actdscrmastcode;
		this.actdscrmdfcode = actdscrmdfcode;
		this.actdscrtype = actdscrtype;
		this.chgmastcode = chgmastcode;
		this.deptcode = deptcode;
		this.deptmastcode = deptmastcode;
	}
	
	/**
	 * Dereferences cc.getDepartmentCode(), so the ChargeCode must have a department; deptcode
	 * stores that department's code string.
	 */
	public ChargeableActivity(ChargeCode cc){
		this.actdscrcode = cc.getCode();  
		this.actdscrmastcode = cc.getActivityDescriptorMasterCode();  
		this.actdscrmdfcode = cc.getActivityDescriptorModifierCode();  
		this.actdscrtype = cc.getType();  
		this.chgmastcode = cc.getChargeMasterCode();
		this.deptcode = cc.getDepartmentCode().getCode();  
		this.deptmastcode =  cc.getDepartmentMasterCode();  
		this.name = cc.getName();
	}
	
	public ChargeableActivity() {
		
	}
	
	
	/**
	 * Sets only the department codes and the name, so an unsaved instance built here has "null" in
	 * four places of its composite key.
	 */
	public ChargeableActivity(String deptCode, String deptmastcode, String chargeName) {
		this.deptcode = deptCode;
		this.deptmastcode = deptmastcode;
		this.name = chargeName;
	}
	
	
	public static ChargeableActivityForAll getChargeableActivityForAll(){
		
		return ALL_CHARGE;
		
	}
	
	
	/**
	 * Example: with no id, chgmastcode "C", deptmastcode "D", deptcode "10", actdscrcode "A1",
	 * modifier "NONE", type "U" and master code "M" give "C:D:10:A1:NONE:U:M"; once the id is 42
	 * the key is "42".
	 */
	@Override
	public String getKey() {
		if (getObjectId() != null) 
			return String.valueOf(getObjectId());
		else
			return chgmastcode + ':' + deptmastcode + ':' + deptcode + ':' + actdscrcode + ':'  + actdscrmdfcode + ':' + actdscrtype + ':' + actdscrmastcode;
		
	}


	public String getActdscrcode() {
		return actdscrcode;
	}
	
	public void setActdscrcode(String actdscrcode) {
		this.actdscrcode = actdscrcode;
	}


	public String getActdscrmastcode() {
		return actdscrmastcode;
	}


	public void setActdscrmastcode(String actdscrmastcode) {
		this.actdscrmastcode = actdscrmastcode;
	}


	public String getActdscrmdfcode() {
		return actdscrmdfcode;
	}


	public void setActdscrmdfcode(String actdscrmdfcode) {
		this.actdscrmdfcode = actdscrmdfcode;
	}


	public String getActdscrtype() {
		return actdscrtype;
	}


	public void setActdscrtype(String actdscrtype) {
		this.actdscrtype = actdscrtype;
	}


	

	public String getChgmastcode() {
		return chgmastcode;
	}


	public void setChgmastcode(String chgmastcode) {
		this.chgmastcode = chgmastcode;
	}


	public String getDeptcode() {
		return deptcode;
	}


	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}


	public String getDeptmastcode() {
		return deptmastcode;
	}


	public void setDeptmastcode(String deptmastcode) {
		this.deptmastcode = deptmastcode;
	}


	@Override
	public String getName() {
		return name;
	}


	@Override
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * Modifier "NONE" and type "U" are skipped, ignoring case. Example: code "A1" and name "Visit"
	 * with "NONE"/"U" give "A1 Visit", while modifier "25" and type "T" give "A1 Visit 25 T".
	 */
	@Override
	public String getLabel() {
		String label = "";
		
		if(actdscrcode != null && name != null){
			label = actdscrcode + " " + name;
		}
		if(!"NONE".equalsIgnoreCase(actdscrmdfcode)){
			label += " " + actdscrmdfcode;
		}
		if(!"U".equalsIgnoreCase(actdscrtype)){
			label += " " + actdscrtype;
		}
		return label; 
	}


	@Override
	public String getShortLabel() {
		return getName();
	}


	public String getIsOpen() {
		return isOpen;
	}


	public void setIsOpen(String isOpen) {
		this.isOpen = isOpen;
	}


	/**
	 * Code and actdscrcode are the same field, so setCode and setActdscrcode overwrite each other.
	 */
	@Override
	public String getCode() {
		return getActdscrcode();
	}


	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
		
	}


	@Override
	public String getColumnLabel() {
		return getName();
	}


	@Override
	public String getDescription() {
		return getName();
	}


	@Override
	public void setCode(String code) {
		setActdscrcode(code);
		
	}


	@Override
	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
		
	}


	/**
	 * Column label, description and name all share the one name field, so setting any one changes
	 * the others and the short label.
	 */
	@Override
	public void setColumnLabel(String columnLabel) {
		setName(columnLabel);
		
	}


	@Override
	public void setDescription(String description) {
		setName(description);
		
	}
	
	public DimensionsEnum getDimensionsEnum(){
		return DimensionsEnum.CHARGE_CODE;
	}


	/**
	 * Compares key strings, so saved rows order by id text: key "10" sorts before "9".
	 */
	@Override
	public int compareTo(ChargeableActivity o) {
		return getKey().compareTo(o.getKey());
	}
	

	public Long getDepartmentCodeId()
	{
		return departmentCodeId;
	}


	/**
	 * Clears the cached department so the next getDepartmentCode loads the one for the new id.
	 */
	public void setDepartmentCodeId(Long departmentCodeId)
	{
		this.departmentCodeId = departmentCodeId;
		this.departmentCode = null;
	}

	/**
	 * Loads on first use and keeps the result; if the load returns null, the next call tries
	 * again.
	 */
	public DepartmentCode getDepartmentCode()
	{
		if (departmentCode == null) {
			departmentCode = GlobalDimensionManager.loadById(getDepartmentCodeId(), DepartmentCode.class);
			return departmentCode;
		} else {
			return departmentCode;
		}
	}
	
	/**
	 * Maps criteria attribute names onto this class's field names. Each call builds a new map and
	 * replaces the inherited criteriaAttributeMap with it.
	 */
	@Override
	public Map<String, String> getCritAttributesMap() {
		criteriaAttributeMap = new HashMap<String, String>();
		criteriaAttributeMap.put("chargeMasterCode", "chgmastcode");
		criteriaAttributeMap.put("departmentMasterCode", "deptmastcode");
		criteriaAttributeMap.put("deptCode", "deptcode");
		criteriaAttributeMap.put("code", "actdscrcode");
		criteriaAttributeMap.put("activityDescriptorModifierCode", "actdscrmdfcode");
		criteriaAttributeMap.put("type", "actdscrtype");
		criteriaAttributeMap.put("activityDescriptorMasterCode", "actdscrmastcode");
		
		return criteriaAttributeMap;
	}


	/**
	 * The private constructor means the only instance is ALL_CHARGE. Its code and name are both
	 * "All", and its key stays fixed whatever object id it has.
	 */
	public static class ChargeableActivityForAll extends ChargeableActivity{
	
		private ChargeableActivityForAll(){
			setCode("All");
			setActdscrcode("All");
			setDescription("All");
		}
		
		public String getKey() {
			return "ALL-ChargeableActivity";
		}
		
	}
	
}

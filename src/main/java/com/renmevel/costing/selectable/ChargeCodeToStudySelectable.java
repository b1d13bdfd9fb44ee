/*
 * Wraps either one charge code or one charge code group as a selectable row with six display
 * columns: key, dept. code, charge code, type, modifier and description. The constructor sets one
 * of the two fields, and that field decides which branch getDisplayValue and getKey read from.
 * Group rows leave the department, type and modifier columns blank and mark their description with
 * a trailing asterisk. The two static converters build rows from lists of codes or lists of
 * groups.
 */
package com.renmevel.costing.selectable;

import com.renmevel.codesets.domain.ChargeCodeGroup;
import com.renmevel.common.domain.ChargeCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.selector.domain.GenericSelectable;

import java.util.ArrayList;
import java.util.List;

public class ChargeCodeToStudySelectable extends GenericSelectable {
	private ChargeCode chargeCode;
	private ChargeCodeGroup chargeCodeGroup;
	
	/**
	 * Only chargeCode is set here, so chargeCodeGroup stays null and display values come from the
	 * single-code branch.
	 */
	public ChargeCodeToStudySelectable(ChargeCode chargeCode) {
		super(chargeCode);
		this.chargeCode = chargeCode;
	}
	
	public ChargeCodeToStudySelectable(DimensionInterface dimensionObject) {
		super(dimensionObject);
		// isGroup picks the cast, so a non-group object that is not a ChargeCode throws
		// ClassCastException.
		if (dimensionObject.isGroup()) {
			this.chargeCodeGroup = (ChargeCodeGroup) dimensionObject;
		} else {
			this.chargeCode = (ChargeCode) dimensionObject;
		}
		
	}
	
	@Override
	public String getDisplayAttributeSDL(String attrName) {
		// Column names match case-insensitively to message keys, and an unknown name returns null.
		if ("charge code".equalsIgnoreCase(attrName)) {
			return "costing.study.charge.code";
		} else if ("dept. code".equalsIgnoreCase(attrName)) {
			return "costing.study.charge.dept.code";
		} else if ("type".equalsIgnoreCase(attrName)) {
			return "costing.study.charge.type";
		} else if ("modifier".equalsIgnoreCase(attrName)) {
			return "costing.study.charge.modifier";
		} else if ("description".equalsIgnoreCase(attrName)) {
			return "costing.study.charge.description";
		} else if ("key".equalsIgnoreCase(attrName)) {
			return "common.key";
		}
		return null;
	}

	@Override
    public List<String> getDisplayAttributes() {
		// The list order is the column order, and a new list is built on each call. These names
		// must match the ones tested in getDisplayAttributeSDL and getDisplayValue.
		List<String> colHeadingAttrList = new ArrayList<String>();
		colHeadingAttrList.add("key");
		colHeadingAttrList.add("dept. code");
		colHeadingAttrList.add("charge code");
		colHeadingAttrList.add("type");
		colHeadingAttrList.add("modifier");
		colHeadingAttrList.add("description");
		return colHeadingAttrList;
	}
	
	@Override
	public String getDisplayValue(String attrName) {
		if(chargeCodeGroup==null){
			if ("charge code".equalsIgnoreCase(attrName)) {
				return this.chargeCode.getCode();
			} else if ("dept. code".equalsIgnoreCase(attrName)) {
				// Expects the code's department code, type and HCPCS modifier to be non-null,
				// because each one is dereferenced.
				return this.chargeCode.getDepartmentCode().getCode();
			} else if ("type".equalsIgnoreCase(attrName)) {
				return this.chargeCode.getChargeCodeType().getCode();
			} else if ("modifier".equalsIgnoreCase(attrName)) {
				return this.chargeCode.getHcpcsModifier().getCode();
			} else if ("description".equalsIgnoreCase(attrName)) {
				return this.chargeCode.getDescription();
			} else if ("key".equalsIgnoreCase(attrName)) {
				return this.chargeCode.getKey();
			}
		}else{//chargeCodeGroup, not all columns have values
			if ("charge code".equalsIgnoreCase(attrName)) {
				return this.chargeCodeGroup.getCode();
			} 
			else if ("dept. code".equalsIgnoreCase(attrName)) {
				return "";
			} else if ("type".equalsIgnoreCase(attrName)) {
				return "";
			} else if ("modifier".equalsIgnoreCase(attrName)) {
				return "";
			} else if ("description".equalsIgnoreCase(attrName)) {
				// For example, a group with the description "Lab" shows "Lab*".
				return this.chargeCodeGroup.getDescription()+"*";
			} 
			else if ("key".equalsIgnoreCase(attrName)) {
				return this.chargeCodeGroup.getKey();
			}			
		}
		// Reached for an attribute name that matches no column in either branch.
		return null;
	}

	/**
	 * A null list gives an empty list and null elements are skipped. Each item goes through the
	 * DimensionInterface constructor, so isGroup sets the group field.
	 */
	public static List<ChargeCodeToStudySelectable> convertToChargeCodeToStudySelectableListofGroups(List<ChargeCodeGroup> inList){
		if(inList==null){
			return new ArrayList<ChargeCodeToStudySelectable>();
		}
		List<ChargeCodeToStudySelectable> outList=new ArrayList<ChargeCodeToStudySelectable>();
		for(DimensionInterface item: inList){
			if(item==null){
				continue;
			}
			outList.add(new ChargeCodeToStudySelectable(item));
		}
		return outList;		
	}

	
	public static List<ChargeCodeToStudySelectable> convertToChargeCodeToStudySelectableList(List<ChargeCode> inList){
		if(inList==null){
			return new ArrayList<ChargeCodeToStudySelectable>();
		}
		List<ChargeCodeToStudySelectable> outList=new ArrayList<ChargeCodeToStudySelectable>();
		for(DimensionInterface item: inList){
			if(item==null){
				continue;
			}
			outList.add(new ChargeCodeToStudySelectable(item));
		}
		return outList;
	}

	@Override
	public String getKey(){
		// A code-backed row uses the code's key, then a group-backed row uses the group's key, and
		// only if both are null does it use the inherited key.
		if(this.chargeCode!=null){
			return this.chargeCode.getKey();
		}
		if(this.chargeCodeGroup!=null){
			return this.chargeCodeGroup.getKey();
			
		}
		return super.getKey();
	}

	/**
	 * Returns null for rows built from a group.
	 */
	public ChargeCode getMySelectableObject() {
		return this.chargeCode;
	}
}

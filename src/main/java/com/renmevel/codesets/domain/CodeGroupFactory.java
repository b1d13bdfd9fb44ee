/*
 * Builds code groups and fills their shared properties, marking each as a list group or a criteria
 * group. The two code-set methods ask the set to make a group of its own kind, fill it, then add
 * it to that set's code groups. The two advanced-group methods take an existing group, detach it
 * from its code set and refill it in place. createCodeGroup instead picks a bare group class by
 * dimension, with no properties set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.DimensionsEnum;

public class CodeGroupFactory {

	public static CodeGroup createListCodeGroup(CodeSet cs, String code, 
			String groupDescription,
			String columnLabel, 
			Long visibility,
			Long hierarchyFlag,
			ApplicationUser user) {
		// makeNewCodeGroup lets each set supply its own group subclass already linked to it, as
		// ChargeCodeSet does with a ChargeCodeGroup.
		CodeGroup cg = cs.makeNewCodeGroup();
		setPropertiesForCodeGroup(cg, code, groupDescription, columnLabel, visibility, hierarchyFlag, user,true);
		// The caller gets back the same instance that was added to the set's collection.
		cs.getCodeGroups().add(cg);
		return cg;
	}
	
	public static CodeGroup createCriteriaCodeGroup(CodeSet cs, String code, 
			String groupDescription,
			String columnLabel, 
			Long visibility,
			Long hierarchyFlag,
			ApplicationUser user) {
		CodeGroup cg = cs.makeNewCodeGroup();
		setPropertiesForCodeGroup(cg, code, groupDescription, columnLabel, visibility, hierarchyFlag, user,false);
		cs.getCodeGroups().add(cg);
		return cg;
	}
	
	public static CodeGroup createListCodeGroupForAdvancedGroup(CodeGroup cg, String code, 
			String groupDescription,
			String columnLabel, 
			Long visibility,
			Long hierarchyFlag,
			ApplicationUser user) {
		// Detaching the group clears its code set; a subclass that refuses this throws
		// UnsupportedOperationException, which is swallowed so the properties below are still
		// applied.
		try {
			cg.setCodeSet(null);
		}catch(UnsupportedOperationException e) {
			// ignore the exception and continue on
		}
		setPropertiesForCodeGroup(cg, code, groupDescription, columnLabel, visibility, hierarchyFlag, user,true);
		return cg;
	}
	
	public static CodeGroup createCriteriaCodeGroupForAdvancedGroup(CodeGroup cg, String code, 
			String groupDescription,
			String columnLabel, 
			Long visibility,
			Long hierarchyFlag,
			ApplicationUser user) {
		try {
			cg.setCodeSet(null);
		}catch(UnsupportedOperationException e) {
			// ignore the exception and continue on
		}
		setPropertiesForCodeGroup(cg, code, groupDescription, columnLabel, visibility, hierarchyFlag, user,false);
		return cg;
	}
	
	public static CodeGroup createCodeGroup(DimensionsEnum dimEnum) {
		// A null dimEnum fails here with a NullPointerException; CODE_SET falls through to
		// FINANCIAL_SET, so both give a FinancialSetCodeGroup, and any dimension not listed
		// throws.
		switch (dimEnum) {
			case ACCOUNT:	return new AccountCodeGroup();
			case BOOK: return new BookCodeGroup();			
			case CARE_DELIVERY_NETWORK: return new CareDeliveryNetworkCodeGroup();
			case CHARGE_CODE: return new ChargeCodeGroup();			
			case DEPARTMENT: return new DepartmentCodeGroup();			
			case CODE_SET:
			case FINANCIAL_SET: return new FinancialSetCodeGroup();
			case DRG: return new DrgCodeGroup();			
			case ENCOUNTER_TYPE: return new EncounterTypeCodeGroup();
			case ENTITY: return new EntityCodeGroup();
			case EQUIPMENT_CODE: return new EquipmentCodeGroup();
			case INSURANCE_PLAN_V4: return new InsurancePlanCodeGroup();
			case JOB_CODE: return new JobCodeGroup();
			case MISCELLANEOUS_COSTING_CODE: return new MiscCostingCodeGroup();
			case PANEL: return new PanelCodeGroup();
			case PAY_TYPE: return new PayTypeCodeGroup();
			case PRACTITIONER_V4: return new PractitionerCodeGroup();
			case PROVIDER: return new ProviderCodeGroup();
			case STATISTIC: return new StatisticCodeGroup();
			case SUPPLY_CODE: return new SupplyCodeGroup();
			default:
				throw new UnsupportedOperationException("Not support new an instance for :" + dimEnum.name());
		}
	}

	private static void setPropertiesForCodeGroup(CodeGroup cg, String code, 
			String groupDescription,
			String columnLabel, 
			Long visibility,
			Long hierarchyFlag,
			ApplicationUser user, boolean isList) {
		cg.setColumnLabel(columnLabel);
		cg.setDescription(groupDescription);
		cg.setCode(code);
		cg.setHierarchyFlag(hierarchyFlag);
		cg.setVisibility(visibility);
		// Parents are reset to null, so a group from any of the four create paths starts with no
		// parent links.
		cg.setParents(null);
		
		cg.setCreatedBy(user);
		
		// group type: 1 = list group, 0 = criteria group
		if (isList) cg.setGroupType(Long.valueOf(CodeGroup.GROUP_TYPE_LIST));
		else cg.setGroupType(Long.valueOf(CodeGroup.GROUP_TYPE_CRITERIA));
	}
}

/*
 * Pairs a department code with a chargeable activity so the RVUs assigned to that pair can be
 * displayed. It exposes both as the department and charge code dimensions of an RVU-typed
 * dimension map. It also carries a charge-code filter value and can list the RVUContainer of each
 * assigned RVU.
 */
package com.renmevel.costing.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Displayable;
import com.renmevel.domain.DomainType;
import com.renmevel.util.HashSizeSeeds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RVUDisplay extends BaseObject implements DimensionMap, Displayable {

	private DepartmentCode departmentCode;

	private ChargeableActivity chargeableActivity;
	
	private List<AssignedRVU> listAssignedRVU;
	
	private Long chargecodeRVUsFilter;
	
	public DepartmentCode getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
	}

	public ChargeableActivity getChargeableActivity() {
		return chargeableActivity;
	}

	public void setChargeableActivity(ChargeableActivity chargeableActivity) {
		this.chargeableActivity = chargeableActivity;
	}

	public List<AssignedRVU> getListAssignedRVU() {
		return listAssignedRVU;
	}

	public void setListAssignedRVU(List<AssignedRVU> listAssignedRVU) {
		this.listAssignedRVU = listAssignedRVU;
	}

	public Long getChargecodeRVUsFilter() {
		return chargecodeRVUsFilter;
	}

	public void setChargecodeRVUsFilter(Long chargecodeRVUsFilter) {
		this.chargecodeRVUsFilter = chargecodeRVUsFilter;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.DimensionMap#getType()
	 */
	public DomainType getType() {
		return DomainType.RVU;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.DimensionMap#getMap()
	 */
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// The map always holds exactly two entries, hence the seed size of two; a missing member
		// is stored as a null value.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>(HashSizeSeeds.initialSize(2));
		retMap.put(DimensionsEnum.DEPARTMENT, departmentCode);
		retMap.put(DimensionsEnum.CHARGE_CODE, chargeableActivity);
		return retMap;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getKey()
	 */
	@Override
	public String getKey() {
		
		String toReturn=null;
		// The two keys are joined with no separator, and the key stays null until both parts are
		// set.
		if(departmentCode!=null && chargeableActivity!=null){
		 toReturn = departmentCode.getKey() + chargeableActivity.getKey();
		}
		return toReturn;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getLabel()
	 */
	@Override
	public String getLabel() {
		
		return null;
	}

	/* (non-Javadoc)
	 * @see com.renmevel.domain.BaseObject#getShortLabel()
	 */
	@Override
	public String getShortLabel() {
		
		// Delegates to getLabel, so it returns null as well.
		return getLabel();
	}

	public List<RVUContainer> getRVUContainerList() {
		// Returns one container per assigned RVU, in list order, including any null container.
		// listAssignedRVU must be set first, because it starts as null.
		ArrayList<RVUContainer>  rvuContainerList = new ArrayList<RVUContainer>();
		for(AssignedRVU ar:listAssignedRVU ){
			rvuContainerList.add(ar.getRvuContainer());
		}
		return rvuContainerList;
	}
}

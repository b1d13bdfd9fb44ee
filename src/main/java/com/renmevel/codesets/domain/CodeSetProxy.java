/*
 * Stands in for one code set per dimension. createCodeSetProxy fills the map with a new set for
 * each of eight dimensions, and initializeFields copies one code and description onto the proxy
 * and onto every mapped set, keeping them in step. Callers fetch the concrete set for a dimension
 * through getCodeSetOfType. The proxy holds no codes or groups itself: those accessors and both
 * factory methods throw UnsupportedOperationException, so that work has to go through a mapped
 * set.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CodeSetProxy extends CodeSet {
  Boolean initialized = false;
	private Map<DimensionsEnum, CodeSet> codeSetMap = new HashMap<DimensionsEnum, CodeSet>();
	
	/**
	 * The constructor is package-private, so code outside the package gets instances through
	 * createCodeSetProxy, which also fills the map.
	 */
	CodeSetProxy(){
		
	}
	
	public void initializeFields(String code, String description) {
		this.setCode(code);
    this.setDescription(description);
    // Null map values are skipped, so a map installed through setCodeSetMap may hold nulls. The
    // loop only updates sets that are already mapped and adds no dimensions.
    for (DimensionsEnum proxyDimEnum : getCodeSetMap().keySet()) {
      if(getCodeSetMap().get(proxyDimEnum) != null){
        getCodeSetMap().get(proxyDimEnum).setCode(code);
        getCodeSetMap().get(proxyDimEnum).setDescription(description);
      }
    }
	}
	
	public static CodeSetProxy createCodeSetProxy(){
    CodeSetProxy codeSetProxy = new CodeSetProxy();

    // Only these eight dimensions get a set. getCodeSetOfType returns null for any other
    // dimension, for example DRG.
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.ACCOUNT, new AccountCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.DEPARTMENT, new DepartmentCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.STATISTIC, new StatisticCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.JOB_CODE, new JobCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.PAY_TYPE, new PayTypeCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.SUPPLY_CODE, new SupplyCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.VENDOR, new VendorCodeSet());
    codeSetProxy.getCodeSetMap().put(DimensionsEnum.EMPLOYEE, new EmployeeCodeSet());
		
    return codeSetProxy;
	}

  @Override
  public String getKey() {
    // Unlike CodeSet.getKey, the key is the bare code with no class prefix.
    return this.getCode();
  }
  
  @Override
  public Set<CodeGroup> getCodeGroups() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Set<Codeable> getCodes() {
    throw new UnsupportedOperationException();
  }

  @Override
  public DimensionBaseObject makeNewCode() {
    throw new UnsupportedOperationException();
  }

  @Override
  public CodeGroup makeNewCodeGroup() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCodeGroups(Set<CodeGroup> codeGroups) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setCodes(Set<Codeable> codes) {
    throw new UnsupportedOperationException();
  }

  @Override
  public DimensionsEnum getDimensionsEnum() {
    return DimensionsEnum.CODE_SET;
  }

  public Map<DimensionsEnum, CodeSet> getCodeSetMap() {
    return codeSetMap;
  }

  public void setCodeSetMap(Map<DimensionsEnum, CodeSet> codeSetMap) {
    this.codeSetMap = codeSetMap;
  }

  /**
   * Returns null when the dimension has no entry or its entry is null.
   */
  public CodeSet getCodeSetOfType(DimensionsEnum dimEnum) {
    return getCodeSetMap().get(dimEnum);
  }

  public Boolean isInitialized() {
    return initialized;
  }

  public void setInitialized(Boolean initialized) {
    this.initialized = initialized;
  }
  
}

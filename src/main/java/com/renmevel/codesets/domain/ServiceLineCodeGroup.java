/*
 * Service-line code group built on BaseCodeGroup that reports the SERVICE_LINE dimension and
 * domain type, serves as its own one-entry dimension map, and creates service-line join and link
 * objects. It has no code set: getCodeSet returns null and setCodeSet throws
 * UnsupportedOperationException.
 */
package com.renmevel.codesets.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;

import java.util.HashMap;
import java.util.Map;

public class ServiceLineCodeGroup extends BaseCodeGroup
{

  public ServiceLineCodeGroup()
  {
    super();
  }
  
  public ServiceLineCodeGroup(String key)
  {
    super(key);
  }

  @Override
  public Map<DimensionsEnum, DimensionInterface> getMap()
  {
    // A new map is built on each call, so changes a caller makes to it never reach the group.
    Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
    // Registered under SERVICE_LINE, matching getDimensionsEnum.
    retMap.put(DimensionsEnum.SERVICE_LINE, this);
    return retMap;
  }

  public DomainType getType()
  {
    return DomainType.SERVICE_LINE;
  }

  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.SERVICE_LINE;
  }

  @Override
  public CodeSet getCodeSet()
  {
    return null;
  }

  public void setCodeSet(CodeSet cs)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public CodeGroupCodeableJoin createCodeGroupCodeableJoin()
  {
    return new CodeGroupServiceLineJoin();
  }

  @Override
  public CodeGroupJn createCodeGroupJn()
  {
    return new ServiceLineCodeGroupJn();
  }

}

/*
 * Holds a DRG classification scheme as a dimension value, keyed, labelled and column-labelled by
 * its code. It is always a group, and its set of Drg values makes up its last descendants. Code
 * set access and setting the column label throw UnsupportedOperationException.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * DRGClassificationScheme
 */
public class DRGClassificationScheme extends DimensionBaseObject
{
  private String code;

  private String description;

  private Set<Drg> drgs;
  
  @Override
  public String getKey()
  {
    return getCode();
  }

  /**
   * Label and shortLabel both display the code.
   */
  @Override
  public String getLabel()
  {
    return getKey();
  }

  @Override
  public String getShortLabel()
  {
    return getKey();
  }

  @Override
  public String getCode()
  {
    return code;
  }

  @Override
  public void setCode(String code)
  {
    this.code = code;
  }

  public Set<Drg> getDrgs()
  {
    return drgs;
  }

  public void setDrgs(Set<Drg> drgs)
  {
    this.drgs = drgs;
  }
  
  @Override
  public boolean isGroup()
  {
    return true;
  }
  
  /**
   * Returns the DRGs of this scheme, or null when none are set.
   * @return
   */
  @Override
  public List<DimensionInterface> getLastDescendents()
  {
    // A null set returns null, but an empty set returns an empty list. The list is a new copy on
    // each call, in the set's iteration order.
    if (this.drgs == null)
    {
      return null;
    }
    List<DimensionInterface> dimInterfaces = new ArrayList<DimensionInterface>();
    for (Drg d : getDrgs())
    {
      dimInterfaces.add(d);
    }
    return dimInterfaces;
  }

  /**
   * Not supported for this dimension.
   */
  @Override
  public CodeSet getCodeSet()
  {
    // Throws on each call, so callers must not ask this dimension for a code set. setCodeSet
    // throws the same way.
    throw new UnsupportedOperationException();
  }

  @Override
  public String getColumnLabel()
  {
    // The column label is always the code, which is why setColumnLabel throws instead of storing a
    // value.
    return this.getCode();
  }

  @Override
  public String getDescription()
  {
    return this.description;
  }

  @Override
  public void setCodeSet(CodeSet cs)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setColumnLabel(String columnLabel)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setDescription(String description)
  {
    this.description = description;
  }

  /**
   * @see com.renmevel.domain.DimensionInterface#getDimensionsEnum()
   */
  @Override
  public DimensionsEnum getDimensionsEnum()
  {
    return DimensionsEnum.DRG;
  }
}

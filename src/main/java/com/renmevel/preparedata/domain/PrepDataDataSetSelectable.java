/*
 * Wraps a dimension object for a selector when data sets are picked. It names four attributes to
 * show and maps each to a label key.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.selector.domain.GenericSelectable;

import java.util.ArrayList;
import java.util.List;

public class PrepDataDataSetSelectable extends GenericSelectable
{
  public PrepDataDataSetSelectable(DimensionInterface selectableObject)
  {
    super(selectableObject);
  }

  @Override
  public List<String> getDisplayAttributes()
  {
    List<String> attributes = new ArrayList<String>();
    attributes.add("key");
    attributes.add("description");
    attributes.add("startPeriodString");
    attributes.add("endPeriodString");
    return attributes;
  }
  
  @Override
  public String getDisplayAttributeSDL(String attrName)
  {
    // Only key and description have their own label keys. Both period columns, and any other name,
    // fall back to common.code. A null name throws.
    if (attrName.equals("key"))
    {
      return "common.key";
    }
    if (attrName.equals("description"))
    {
      return "common.description";
    }
    return "common.code";
  }


}

/*
 * Wraps a dimension object for a selector and names six attributes to show for reclass and
 * adjustment rules. It also maps each attribute name to a label key.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.DimensionInterface;
import com.renmevel.selector.domain.GenericSelectable;

import java.util.ArrayList;
import java.util.List;

public class EmbeddedReclassAdjustRuleSelectable extends GenericSelectable
{
  public EmbeddedReclassAdjustRuleSelectable(DimensionInterface selectableObject)
  {
    super(selectableObject);
  }

  @Override
  public List<String> getDisplayAttributes()
  {
    List<String> attributes = new ArrayList<String>();
    attributes.add("key");
    attributes.add("description");
    attributes.add("methodTypeAsString");
    attributes.add("dataTypeAsString");
    attributes.add("startPeriodString");
    attributes.add("endPeriodString");
    return attributes;
  }
  
  @Override
  public String getDisplayAttributeSDL(String attrName)
  {
    // Only key and description have their own label keys. The method type, data type and both
    // period columns, and any unknown name, fall back to common.code. A null name throws, because
    // equals is called on it.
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

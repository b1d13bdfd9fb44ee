/*
 * Holds one account type, identified by its code and named by its name. The name also serves as
 * the description, the label and the short label. The type carries the AccountCategory that
 * AccountCode copies when built from a type. Display attribute lists and their SDL come from
 * SelectorUtils, keyed by the ACCOUNT_TYPE selector enum. The type has no hierarchy: it is never a
 * group, and every child, descendant, member and parent query returns null.
 */
package com.renmevel.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.rules.application.CriterionDomainObject;
import com.renmevel.selector.domain.SelectableAssociation;
import com.renmevel.selector.domain.SelectorEnum;
import com.renmevel.selector.utils.SelectorUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountType extends BaseObject implements Codeable, CriterionDomainObject, DimensionInterface 
{

  public static final String[] ACC_TYPE_BENEFIT = {"EB","SW"};
  
  protected String name;
  protected String code;
  
  private AccountCategory accountCategory;

  public AccountType()
  {
    super();    
  }

  public EnumSelectable getEnumSelectable()
  {
    return SelectorEnum.ACCOUNT_TYPE;
  }

  @Override
  public String getKey()
  {
    // BaseObject uses this key for equality when objectIds are missing, and caches the first hash
    // built from it. Changing the code later therefore does not change hashCode.
    return getCode();
  }
  
  public List<String> getDisplayAttributes()
  {
    return SelectorUtils.getDisplayAttributes(this.getEnumSelectable());
  }
  
  public String getDisplayAttributeSDL(String attrName)
  {
    return SelectorUtils.getDisplayAttributeSDL(attrName, this.getEnumSelectable());
  }
  /**
   * Utility method to get a property value from this object based on the property name.
   * @return the property value of the display attribute
   */
  public String getDisplayValue(String attrName)
  {
    // Only "code" and "name" are answered. Any other name returns null, where AccountCategory
    // would return "NONE".
    if ("code".equals(attrName))
    {
      return getCode();
    }
    if ("name".equals(attrName))
    {
      return getName();
    }
    return null;
  }

  /* (non-Javadoc)
   * @see com.renmevel.domain.DimensionInterface#getAssociationParentMap()
   */
  public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
  {
    // No association parents are kept: this returns null and addAssociationParent ignores its
    // argument.
    return null;
  }

  /* (non-Javadoc)
   * @see com.renmevel.domain.DimensionInterface#addAssociationParent(com.renmevel.selector.domain.SelectableAssociation)
   */
  public void addAssociationParent(SelectableAssociation parent)
  {
    // Association parents are not kept for account types.
  }

  @Override
  public String getLabel()
  {
    return getName();
  }

  @Override
  public String getShortLabel()
  {
    return getName();
  }
  
  @Override
  public String getCode()
  {
    return code;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String groupName)
  {
    this.name = groupName;
  }

  public void setCode(String groupCode)
  {
    this.code = groupCode;
  }

  @Override
  public boolean isGroup()
  {
    return false;
  }

  @Override
  public List<DimensionInterface> getAllChildren()
  {
    return null;
  }

  @Override
  public List<DimensionInterface> getAllDescendents()
  {
    return null;
  }
  
  @Override
  public List<DimensionInterface> getLastDescendents()
  {
    return null;
  }
  @Override
  public List<DimensionInterface> getImmediateChildren()
  {
    return null;
  }

  @Override
  public List<DimensionInterface> getMembers()
  {
    return null;
  }

  @Override
  public DimensionInterface getParentInHierarchy(Hierarchy h)
  {
    return null;
  }

  @Override
  public Map<String, String> getCritAttributesMap()
  {
    // A new map is built on each call. "description" points at the "name" property because the
    // description is stored in the name.
    Map<String, String> criteriaAttributeMap = new HashMap<String, String>();
    criteriaAttributeMap.put("code", "code");
    criteriaAttributeMap.put("description","name");
    return criteriaAttributeMap;
  }

  public AccountCategory getAccountCategory()
  {
    return accountCategory;
  }

  public void setAccountCategory(AccountCategory accountCategory)
  {
    this.accountCategory = accountCategory;
  }

@Override
public DimensionsEnum getDimensionsEnum() {
    // Returns GL_ACCOUNT_TYPE, while AccountCode reports ACCOUNT.
    return DimensionsEnum.GL_ACCOUNT_TYPE;
}

@Override
public String getDescription() {
	return getName();
}

@Override
public void setDescription(String newDescription) {
	// Writes the name, so it also changes the label, short label and display value "name".
	setName(newDescription);	
}
  
}

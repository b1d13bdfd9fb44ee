package com.renmevel.domain;

import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.selector.domain.Selectable;
import com.renmevel.selector.domain.SelectableAssociation;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * A name/value pair for an account category, for example "Revenue", "Expense" or "Deduction".
 * Display values are read from bean properties by reflection.
 */


public class AccountCategory implements Selectable
{
  /**
   * Two category objects are equal when their codes are equal; the description takes no part in
   * equals or hashCode.
   */
  String code;
  String description;
  
  /**
   * Descriptions chosen by the one-argument constructor from the category code.
   */
  private static final String REVENUE = "Revenue";
  private static final String EXPENSE = "Expense";
  private static final String DEDUCTION = "Deduction";
  private static final String RATEORRATIO = "Rate or Ratio";
  
  /**
   * Public codes for three of the four categories; "T" (Rate or Ratio) has no public constant
   * here.
   */
  public static final String ACC_CATEGORY_EXPENSE = "E";
  public static final String ACC_CATEGORY_REVENUE = "R";
  public static final String ACC_CATEGORY_DEDUCTION = "D";
  
  public AccountCategory(){}
  
  /**
   * Sets the <code>code</code> and the <code>description</code> as REVENUE, EXPENSE, DEDUCTION, or RATEORRATIO for the valid categories.
   * @param code - a single character where 
   * <ul><li>D is DEDUCTION
   * <li>E is EXPENSE
   * <li>R is REVENUE
   * <li>T is RATEORRATIO
   * </ul>
   */
  public AccountCategory(String code)
  {
    this.code = code;
    // The match ignores case, so "d" and "D" both give Deduction, but the code is stored as
    // passed. Any other code leaves the description null, and a null code throws
    // NullPointerException.
    if(code.compareToIgnoreCase("D") == 0)
      this.description = DEDUCTION;
    else if(code.compareToIgnoreCase("E") == 0)
      this.description = EXPENSE;
    else if(code.compareToIgnoreCase("R") == 0)
      this.description = REVENUE;
    else if(code.compareToIgnoreCase("T") == 0)
      this.description = RATEORRATIO;
  }
  /**
   * Returns the code
   * @return the code - a single character
   */
  public String getCode()
  {
    return code;
  }
  /**
   * Sets the code
   * @param code - a single character
   */
  public void setCode(String code)
  {
    this.code = code;
  }
  @Override
  public int hashCode()
  {
    // Throws NullPointerException when the code is null, for example after the no-argument
    // constructor.
    String hashStr = this.getCode();
    return hashStr.hashCode();
  }
  /**
   * Returns the description as REVENUE, EXPENSE, DEDUCTION, or RATEORRATIO
   * @return the description
   */
  public String getDescription()
  {
    return description;
  }
  /**
   * Sets the description
   * @param descritpion the description
   */
  public void setDescription(String descritpion)
  {
    this.description = descritpion;
  }
  @Override
  public boolean equals(Object obj)
  {
    // Only the code is compared; a null code on either side throws NullPointerException. The match
    // is case-sensitive, unlike the constructor.
    if (!(obj instanceof AccountCategory))
      return false;
    AccountCategory other = (AccountCategory) obj;
    return other.getCode().equals(this.getCode());
  }
  @Override
  public void addAssociationParent(SelectableAssociation parent)
  {
    // Only the code, the description and getDisplayValue carry data for this type; the other
    // Selectable methods throw.
    throw new UnsupportedOperationException();
  }
  @Override
  public Map<EnumSelectable, SelectableAssociation> getAssociationParentMap()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public String getDisplayAttributeSDL(String attrName)
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<String> getDisplayAttributes()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * Utility method to get a property value from this object based on the property name.
   * @return the property value of the display attribute, or "NONE" if it cannot be read
   */
  @Override
  public String getDisplayValue(String attrName)
  {
    try
    {
    	// Reads the named bean property, for example "description" through getDescription.
    	return BeanUtils.getProperty(this, attrName);
    }
    catch( IllegalAccessException iae )                     
    {
      // Any reflection failure, such as an unknown property name, gives "NONE" instead of an
      // exception.
      return "NONE";
    }
    catch( InvocationTargetException ite )
    {
      return "NONE";
    }
    catch( IllegalArgumentException iae )
    {
      return "NONE";
    }
    catch( NoSuchMethodException iae )
    {
      return "NONE";
    }
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public EnumSelectable getEnumSelectable()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public String getKey()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<Selectable> getAllChildren()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<Selectable> getAllDescendents()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<Selectable> getImmediateChildren()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<Selectable> getLastDescendents()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public List<Selectable> getMembers()
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public Selectable getParentInHierarchy(Hierarchy h)
  {
    throw new UnsupportedOperationException();
  }
  /**
   * @throws UnsupportedOperationException 
   */
  @Override
  public boolean isGroup()
  {
    throw new UnsupportedOperationException();
  }
  
  
}

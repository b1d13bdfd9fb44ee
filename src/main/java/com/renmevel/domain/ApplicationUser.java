package com.renmevel.domain;

/**
 * This class represents a user of the Renmevel system.
 *
 */
public class ApplicationUser extends BaseObject implements  Displayable 
{
  
  private String userName;

  /**
   * @see com.renmevel.domain.BaseObject#getKey()
   */
  @Override
  public String getKey()
  {
    // The user name is the business key, so two unsaved users with the same name are equal.
    return userName;
  }

  /**
   * Label and shortLabel both display the username.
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

  public String getUserName()
  {
    return userName;
  }

  public void setUserName(String username)
  {
    this.userName = username;
  }

 
  
}

package com.renmevel.domain;

import com.renmevel.mapping.enums.PersistableEnum;

/**
 * Permissions that can be granted to a user of the Renmevel system.
 *
 */
public enum ApplicationUserPermission implements PersistableEnum
{
  /**
   * The numbers are the stored values, so existing ones must not be changed or reused.
   */
  BUDGET_CHANGE_FORECAST_METHOD(1),
  BUDGET_CHANGE_DISTRIBUTION_PCT(2),
  BUDGET_EDIT_SALARY(3),
  COST_STUDIED_CHARGE_CODES(4),
  COST_CHANGE_METHOD(5);

  private ApplicationUserPermission(int enumId)
  {
    this.enumPersistenceId = enumId;
  }
  
  final int enumPersistenceId;
  
  @Override
  public int getEnumPersistenceId()
  {
    return this.enumPersistenceId;
  }
  
}

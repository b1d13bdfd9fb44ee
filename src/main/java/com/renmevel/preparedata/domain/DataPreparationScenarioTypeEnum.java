/*
 * Lists the four scenario types, each with a numeric id and a display text. The same display text
 * is returned by getSDLKey, getSDLValue and toString, so printing a constant shows that text
 * rather than its name.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.EnumDisplayable;

public enum DataPreparationScenarioTypeEnum implements EnumDisplayable
  {
    FLEX_BUDGET(0, "Flex Budget"), 
    MONTHLY_ACCRUAL(1, "Monthly Accruals"),
    RECLASS_AND_ADJUSTMENT(2,"Reclass and Adjustments"),
    STATISTIC(3,"Statistics");
    
    private int    id;
    private String sdlKey;

    DataPreparationScenarioTypeEnum(int id, String sdlKey)
    {
      this.id = id;
      this.sdlKey = sdlKey;
    }

    public int getId()
    {
      return id;
    }

    @Override
    public String getSDLKey()
    {
      return sdlKey;
    }

    public String toString()
    {
      return sdlKey;
    }

    public String getSDLValue()
    {
      return sdlKey;
    }

  }

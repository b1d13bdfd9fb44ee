/*
 * Gives access to a measure-unit granularity and an array of rates.
 */
package com.renmevel.budget.forecast;

import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.numerics.AbstractRate;

public interface RateGenerator {

  public MeasureUnit getGranualarity();

  public AbstractRate[] getRates();
  
}

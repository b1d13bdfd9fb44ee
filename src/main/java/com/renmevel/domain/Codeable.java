package com.renmevel.domain;

/**
 * Objects that have a Code which uniquely identifies them should implement this interface.
 */

public interface Codeable
{
  /** Identification code that is unique within its type.
   */
  public abstract String getCode();
}

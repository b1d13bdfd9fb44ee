package com.renmevel.domain;

/**
 * a common interface for a class that references a domain object.
 * It will use the domain object to check sequencing and repair incomplete state in the class.
 *
 */
public interface Checkor 
{
  /**
   * Override me.  Check base referenced domain object's status and heal if it has changed under us.
   * 
   */
  public abstract void checkSync();

}

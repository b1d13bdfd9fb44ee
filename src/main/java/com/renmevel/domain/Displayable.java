/*
 * Declares the full and short labels a displayable object exposes.
 */
package com.renmevel.domain;

public interface Displayable {
  public String getLabel();
  
  public String getShortLabel();
}

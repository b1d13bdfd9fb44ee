/*
 * Mutable holder for one Long object ID with a getter and setter.
 */
package com.renmevel.util;

public class EmployeeHolder {
  
  Long objectId;

  public Long getObjectId() {
    return objectId;
  }

  public void setObjectId(Long objectId) {
    this.objectId = objectId;
  }

}

package com.renmevel.domain;

import java.util.Date;

/**
 * General interface for objects that store audit information
 *
 */
public interface Auditable
{
  public abstract void setLastUpdatedBy(Long lastUpdatedBy);

  public abstract Long getLastUpdatedBy();

  public abstract Date getLastUpdateDate();

  public abstract void setLastUpdateDate(Date lastUpdateDate);
  
  /**
   * An object counts as dirty when it has unsaved changes.
   */
  public abstract boolean isDirty();
}

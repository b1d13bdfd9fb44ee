package com.renmevel.domain;

import com.renmevel.codesets.domain.CodeSet;

import org.acegisecurity.acl.basic.AclObjectIdentity;
import org.acegisecurity.acl.basic.AclObjectIdentityAware;
import org.acegisecurity.acl.basic.NamedEntityObjectIdentity;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Objects that populate the system with persisted or transient values should extend this class.
 *<br><br>
 *Implements {@link AclObjectIdentityAware} 
 *<br><br>
 *Equality uses the objectId when both objects have one, and the business key otherwise.
 *
 */
public abstract class BaseObject implements Persistable, Displayable, Cloneable, AclObjectIdentityAware 
{

  /**
   * Concurrency control
   */
  protected Long lockVersion; 
  
  /**
   * database primary key
   */
  protected Long objectId;

  /**
   * Flag that can be set externally to mark the object as needing to be saved.
   */
  private volatile boolean dirty;

  /**
   * Make hashcode consistent during life of object.
   */
  private volatile Integer cachedHash;
  
  /**
   * Last key computed for equals and hashCode.
   */
  private volatile String equalsKey;
  
  /**
   * A key should be generated that uniquely identifies a domain object among a population of its own kind within the system.
   */
  public abstract String getKey();

    
  /** {@inheritDoc} */
  @Override
  public AclObjectIdentity getAclObjectIdentity()
  {
    // The ACL identity needs the database id, so an object that was never saved cannot be given
    // one.
    if (this.getObjectId() == null)
    {
      throw new IllegalStateException("Error in com.renmevel.domain.BaseObject.getAclObjectIdentity: the objectId of the " + this.getClass().getName() + " instance is null");
    }
    return new NamedEntityObjectIdentity(this.getClass().getName(), this.getObjectId().toString());
  }
  
  /**
   * This is the Renmevel ID that our persistence layer uses.  Note containing classes may have their own object ids (i.e. facility ids).
   * ACL uses the objectId as well as the class name.
   * @return objectId the database primary key
   */
  @Override
  public Long getObjectId()
  {
    return objectId;
  }
  
  @Override
  public int hashCode()
  {
    // The first hash is cached and never computed again, so a key or id that changes later
    // does not change the hash. It comes from the objectId when there is one, as equals compares
    // ids first, and from the key otherwise. While the key is null the hash is 0 and nothing is
    // cached.
    if (this.cachedHash == null)
    {
      String key = getEqualsKey();
      if (key != null)
      {
        this.cachedHash = (getObjectId() != null) ? getObjectId().hashCode() : key.hashCode();
        return cachedHash;
      }
      else
      {
        return 0;
      }
    }
    else
    {
      return cachedHash;
    }
  }
  
  @Override
  public String toString()
  {
    return new ToStringBuilder(this)
    .append("objectId", getObjectId())
    .append("Key", getKey())
    .toString();
  }
  @Override
  public Object clone()
  {
    BaseObject retObj = null;
    try
    {
      retObj = (BaseObject) super.clone();
      // The copy has no database id, so it counts as new and dirty. The fields are copied
      // shallowly, so the dirty flag and cached hash come across too.
      retObj.setObjectId(null); // clone is now a new object.
    }
    catch (CloneNotSupportedException cnse)
    {
      throw new AssertionError(cnse);  
    }

    return retObj;
  }
  
  /**
   * lockVersion is a transient field managed by persistence
   */
  public Long getLockVersion()
  {
    return lockVersion;
  }

  /**
   * @return true if the dirty flag is set or the object has no objectId yet.
   */
  public boolean isDirty()
  {
    // An object without an objectId always counts as dirty, whatever the flag says.
    return (this.dirty || isNew());
  }
  
  protected boolean isNew()
  {
    return (this.objectId == null);
  }
  
  /**
   * Compares by objectId when both objects have one, otherwise by key.
   *
   * @param obj
   * @return
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj == null)
    {
      return false;
    }
    if (this == obj)
    {
      return true;
    }
    Long objObjectId = null;

    if (!(obj instanceof BaseObject))
    {
      return false;
    }
    objObjectId = ((BaseObject) obj).getObjectId();
    
    // Ids are used only when both sides have one; otherwise the keys decide. The hash is built
    // from the id when there is one, so two objects with equal ids but different keys hash alike.
    if (objectId != null && objObjectId != null)
    {
      return objectId.equals(objObjectId);
    }
    else 
    {
      return keyEquals(obj);
    }
  }

  /**
   * Sets the database primary key of this instance.
   *
   * @param objectId
   */
  public void setObjectId(Long objectId)
  {
    this.objectId = objectId;
  }
  /**
   * Sets whether this object needs to be saved.  An object without an objectId counts as dirty regardless of this flag.
   */
  public void setDirty(boolean dirty)
  {
    this.dirty = dirty;
  }
  
  /**
   * Sets the lock version used for concurrency control.
   *
   * @param lockVersion the object versions
   */
  protected void setLockVersion(Long lockVersion)
  {
    this.lockVersion = lockVersion;
  }
  
  /**
   * For {@link #equals(Object)}
   */
  private String getEqualsKey()
  {
    // Computed afresh on every call; the cached field is overwritten each time.
    this.equalsKey = this.getKey();
    return equalsKey;
  }
  
  /**
   * For {@link #equals(Object)}
   * @param obj
   * @return
   */
  private boolean keyEquals(Object obj)
  {
    BaseObject otherBase = (BaseObject) obj;
    
    if (this.getObjectId() != null && this.getObjectId().equals(otherBase.getObjectId()))
    {
      return true;
    }
    
    String key1 = otherBase.getEqualsKey();
    String key2 = getEqualsKey();
    // When either key is null, only the same instance counts as equal.
    if (key1 != null && key2 != null)
    {
      return key1.equals(key2);
    }
    else
    {
      return this == obj;
    }
  }
  
  /**
   * Utility function to get a string representing a sub object.  It renders records
   * more readable.  You might consider calling it from getKey.
   *
   * @param dimValue
   * @return the key of the object, or "null"
   */
  protected String getBaseObjectKey(BaseObject dimValue)
  {
    // Gives the text "null" so that composite keys stay readable.
    return dimValue == null ? "null" : dimValue.getKey();
  }


/**
 * Returns null; subclasses that have a code set override this.
 * @return
 */
  public CodeSet getCodeSet()
  {
    return null;
  }

/**
 * Returns null; subclasses that have a code override this, narrowing the type: a String for
 * most, the Statistic itself for a statistic code group join.
 * @return
 */
  public Object getCode()
  {
    return null;
  }

/**
 * Returns null; subclasses that have a description override this.
 * @return
 */
  public String getDescription()
  {
    return null;
  }

/**
 * Does nothing; subclasses that have a description override this.
 * @param description
 */
  public void setDescription(String description)
  {
  }
 
public static String getKeyFromBaseObject(BaseObject baseObj)
{
  return baseObj != null ? baseObj.getKey() : "null";
}

}

package com.renmevel.domain;

import com.renmevel.codesets.domain.Hierarchy;

import java.util.List;

/**
 * Hierarchy view of an item that may be a group; T is the item type returned.
 */
public interface GroupInterface<T> {

  public boolean isGroup();
  /* find all children of current group including sub-children*/
  public List<T> getAllChildren();
  
  /* find all descendant members of current group*/
  public List<T> getAllDescendents();
  
  /* find bottom level descendants*/
  public List<T> getLastDescendents();
  
  /* find  children of current group excluding sub-children*/
  public List<T> getImmediateChildren();
  
  /* get items assigned directly to this group */
  public List<T> getMembers();
  /*find the parent that this item rolls up to in the hierarchy*/
  public T getParentInHierarchy(Hierarchy h);
  
}

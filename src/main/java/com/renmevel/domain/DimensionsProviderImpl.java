package com.renmevel.domain;

import com.renmevel.user.domain.UserProfile;
import com.renmevel.user.role.domain.UserRole;
import com.renmevel.util.Constants;
import com.renmevel.util.SaveMap;
import com.renmevel.util.SpringBeanLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DimensionsProviderImpl extends AbstractDimensionsProvider<DimensionInterface> {
  /**
   * Gets the dimension values for the given dimension and selector.
   * If no dimension is given, an available dimension for the selector is used.
   * If no selector is given, the first selector of the dimension is used.
   * 
   * @param dim the dim to check
   * @param selectorId label info identified by report. 
   */

  @Override
  public List<DimensionInterface> getDimensionValues(DimensionsEnum dim, String selectorId) {
    // A null dim is replaced by an available dimension for the selector. Null is returned
    // when no dimension can be found.
    Map<String, List<DimensionInterface>> selMap;
    if (dim == null) {
      dim = this.getAvailableDimension( selectorId);
    }
    // safe guard
    if (dim == null) {
      return null;
    }
    
    selMap = getDimensionsMap().get(dim);

    String selector = selectorId;
    // With no selector, the first key of the map is used. For a HashMap that order is unspecified,
    // so the chosen selector may vary.
    if(selectorId == null && selMap != null && selMap.size() >= 1) {
      // This method will choose the first one, maybe it is not the right one   
      selector = checkSelectorId(selectorId, selMap); 
      LOG.debug("Using the first selector to get value for null selectorId case: [" + selectorId + "]");
    }
    
    if (selMap != null) {
      return selMap.get(selector);
    }
    return null;
  }

  @Override
  public void removeDimensionValue(DimensionsEnum dim, DimensionInterface value, String selectorId) {
    List<DimensionInterface> valueList ;
    Map<String, List<DimensionInterface>> selMap = getDimensionsMap().get(dim);
    valueList = selMap == null ? null : selMap.get(selectorId);
      
    if (valueList != null && !valueList.isEmpty()) {
      valueList.remove(value);
      selMap.put(selectorId, valueList);
    }
  }
  
  @Override
  public void removeDimension(DimensionsEnum dim, String selectorId) {
    List<DimensionInterface> valueList ;
    Map<String, List<DimensionInterface>> selMap = getDimensionsMap().get(dim);
    if (selMap == null) {
      return;
    }
    valueList = selMap.get(selectorId);
      
    // An empty value list is left in the map, yet the selector is still dropped from selectorMap.
    if (valueList != null && !valueList.isEmpty()) {
      selMap.remove(selectorId);
    }
    
    if (selectorId != null && selectorMap.containsKey(selectorId) ) {
      selectorMap.remove(selectorId);
    }
  }
  
  @Override
  public void setDimensionValues(DimensionsEnum dim, List<DimensionInterface> values, String selectorId) {
    Map<String, List<DimensionInterface>> selMap = getDimensionsMap().get(dim);

    String id = selectorId; 
    // A new map is created here and registered below only if the group check passes. Otherwise
    // nothing is stored.
    if (selMap == null) {
      selMap = new HashMap<String, List<DimensionInterface>>();
      id = createSelectorId(dim, selectorId, selMap);
    } else {
      // without a selectorId the first existing selector is used; its values are replaced
      id = checkSelectorId(selectorId, selMap);
    }
   
    addDimension(dim, id);
    // The check uses the selector resolved above. A group-only selector rejects the whole list if
    // any non-null value is atomic.
    if(checkGroupValue(values, id)) {
      // null or empty values are stored as given
      if (values != null && !values.isEmpty()) {
        // filter invalid null value 
        selMap.put(id, filterInvalidValue(dim, values));
      } else {
        selMap.put(id, values);
      }
      
      getDimensionsMap().put(dim, selMap);
      // After a successful store, the selector no longer counts as holding its initial value.
      this.setInitialValue(id, false);
    }
  }

  /**
   * Queues the given roles of a user in the security save queue.
   * Only LDAP_ROLES is handled; this sequence of operations is obsolete.
   */
  @Override
  public void setDimensionValues(DimensionsEnum dim, List<DimensionInterface> values, DimensionInterface dimInterfaceFromProvider) {
    if(dim == DimensionsEnum.LDAP_ROLES) {
      LOG.error("THIS SHOULD NOT GET CALLED AS THIS SEQUENCE OF OPERATIONS IS OBSOLETE");
      UserProfile userProfile =(UserProfile) dimInterfaceFromProvider;
      String userId = userProfile.getUserId();
      SaveMap saveMap = (SaveMap) SpringBeanLocator.getBean("securitySaveQueue");
      saveMap.putSavedValues("person.userId."+userId, userId);
      saveMap.putSavedValues("person.action."+userId, "person.action.add.role");
      for (int count = 0; count < values.size(); count++) {
        UserRole role = (UserRole) values.get(count);
        saveMap.putSavedValues("person.role."+count+"."+userId, role.getName());
      }
    }
  }

  // return selectorID that is in selMap
  private String checkSelectorId(String selectorId, Map<String, List<DimensionInterface>> selMap) {
    String id = selectorId; 
    if (selectorId == null && selMap != null && !selMap.isEmpty()) {
      // Use the first one
      id = selMap.keySet().iterator().next();
    }
    return id;
  }
  
  @Override
  protected void initDimensionsMap() {
    setDimensionsMap(new Hashtable<DimensionsEnum, Map<String, List<DimensionInterface>>>());
  }
  
  
  @Override
  public void addDimensionValue(DimensionsEnum dim, DimensionInterface value, String selectorId) {
    Map<String, List<DimensionInterface>> selMap = getDimensionsMap().get(dim);

    if (selMap == null) {
      selMap = new HashMap<String, List<DimensionInterface>>();
    }

    String id = createSelectorId(dim, selectorId, selMap);
    addDimension(dim, id);
    List<DimensionInterface> valueList = selMap.get(id);

    if (valueList == null) {
      valueList = new ArrayList<DimensionInterface>();
    }

    // Add value to the list matched the given dimension
    if (this.checkGroupValue(value, selectorId) && value != null && !valueList.contains(value)) {
      // filter invalid null value 
      valueList.add(value);
      selMap.put(id, filterInvalidValue(dim, valueList));
      getDimensionsMap().put(dim, selMap);
    }
    
  }

  @Override
  public void setDimensionValue(DimensionsEnum dim, DimensionInterface value, String selectorId) {
    // A null value stores nothing. It does not clear the existing values.
    List<DimensionInterface> values = new ArrayList<DimensionInterface>();
    if (value != null) {
      values.add(value);
      setDimensionValues(dim, values, selectorId);
    }
  }
    
  /**
   * Null values in the list are skipped. A null list throws NullPointerException only when the
   * selector is group-only.
   */
  private boolean checkGroupValue(List<DimensionInterface> dimVals, String selectorId) {
    // check selectGroup value
    DimensionInfo info = getSelectorMap().get(selectorId);
    if (info != null && Constants.SELECT_GROUP_ONLY.equals(info.getSelectGroup()) ) {
      for (DimensionInterface val: dimVals) {
        if (val != null && !val.isGroup()) {
          LOG.error("Adding atomic value to group only selector:" + selectorId);
          return false;
        }
      }
    }
    return true;

  }
 
  private boolean checkGroupValue(DimensionInterface dimVal, String selectorId) {
    // check selectGroup value
    DimensionInfo info = getSelectorMap().get(selectorId);
    if (info != null && Constants.SELECT_GROUP_ONLY.equals(info.getSelectGroup()) && dimVal != null && !dimVal.isGroup()) {
      LOG.error("Adding atomic value to group only selector:" + selectorId);
      return false;
    }
    return true;
  }

}

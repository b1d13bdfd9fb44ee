/*
 * Holds the settings of one selector as fields with defaults, read through getters and changed
 * through setters. Most setters ignore a null argument and then pass the value to isSetValid.
 * isSetValid matches the field name without regard to case and accepts only a fixed set of values
 * for that name, such as true/false, ON/OFF, YES/NO or UP/DOWN; any name it does not match accepts
 * any value. setSelectGroup also rewrites isItemSelected and isGroupSelected, so the order of
 * those setter calls decides the final pairing. getHierarchySelectorDefinitionInstance copies an
 * existing definition field by field through reflection and marks the copy as a hierarchy
 * selector. isValid rejects a definition that is both multi-select and a search selector.
 */
package com.renmevel.selector.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.selector.SelectorDefinitionException;
import com.renmevel.util.Constants;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.apache.log4j.Logger;

/**
 * Serializable, so every instance field forms part of the serialized state; the static logger does
 * not.
 */
public class SelectorDefinition implements Serializable {
  
  /**
   * Used only by the copying constructor, to record reflection failures at info level.
   */
  private static final Logger LOG = Logger.getLogger(SelectorDefinition.class.getName());
  
  /**
   * Character flags such as initNone, multi and selectNone start at Constants.FALSE_CHAR, and
   * their setters compare values against the Constants characters.
   */
  private Character initNone = Constants.FALSE_CHAR;
  private Character multi = Constants.FALSE_CHAR;
  /**
   * Starts at SELECT_NO_GROUP, which matches the defaults isItemSelected "YES" and isGroupSelected
   * "NO" that setSelectGroup would produce for that value.
   */
  private Character selectGroup = Constants.SELECT_NO_GROUP;
  private Character selectNone = Constants.FALSE_CHAR;
  /**
   * The only value the public constructor takes; setEnumSelectable replaces it only with a
   * non-null value and performs no other check.
   */
  private EnumSelectable enumSelectable;
  /**
   * Must be zero or more when set through setFewManyThreshold; the default of 10 is used until
   * then.
   */
  private int fewManyThreshold = 10;
  /**
   * orderIndex must not be negative when set, and override may only be 0 or 1; both start at 0.
   */
  private Long orderIndex = 0L;
  private Long override = 0L;
  private String allowFocus = "false";
  private String allowSelectedSort = "true";
  /**
   * Accepts "panel" or "book", in any case, when set through setBppType.
   */
  private String bppType = "panel";
  private String checkDirty = "false";
  /**
   * codeSort and descriptionSort accept only "UP" or "DOWN", compared without regard to case, and
   * store the caller's spelling, so setCodeSort("down") keeps "down".
   */
  private String codeSort = "UP";
  private String collapseState = "OFF";
  private String descriptionSort = "UP";
  private String dirtyBppBean = "false";
  private String embedded = "false";
  private String expandState = "ON";
  private String hideAdvancedGroups = "false";
  private String hideButtons = "false";
  private String hideHierarchySelector = "true";
  private String hierarchy = "false";
  private String hierarchyKey = null; // holds the value given to setHierarchy
  private String hierarchyViewState = "OFF";
  /**
   * isGroupSelected and isItemSelected hold "YES" or "NO" and are also written by setSelectGroup.
   */
  private String isGroupSelected = "NO";
  private String isAdvancedGroupSelected = "NO";
  private String isHierarchySelector = "false";
  private String isItemSelected = "YES";
  private String isSearchSelector = "NO";
  private String listViewState = "ON";
  private String postEvent = "default";
  /**
   * Like state, callback, confirm, search and title, this is assigned as given by its setter, null
   * included, with no validation.
   */
  private String selectorMetaDataId;
  private String state;
  private String view = "spreadsheet";
  /**
   * "showMembers" has no branch in isSetValid, so setShowMembers accepts any non-null string.
   */
  private String showMembers = "false";
  private String callback = "";
  private String hideAdvancedSelector = "false";
  private String confirm = "";
  private String search;
  /**
   * Stays null until setCreateGroup is called, so getCreateGroup can return null as well as true
   * or false.
   */
  private Boolean createGroup;
	private boolean requireHierarchyForHierarchy = false;
	private String title="";
	private String disableGroupsOnly = "false";
	private String disableSort = "false";
	private String useSelectorDisplay = "false";
	/**
	 * maxAvailableDisplay and maxSelectedDisplay default to 15000; their setters only skip null
	 * and check no range.
	 */
	private Integer maxAvailableDisplay = 15000;
	private Integer maxSelectedDisplay = 15000;
	private String hideViewButtons = "false";
	private SelectorShowEnum selectorShow = null;

  /**
   * Only enumSelectable is supplied here; every other field keeps its declared default until a
   * setter changes it.
   */
  public SelectorDefinition(EnumSelectable enumSelectable) {
    this.enumSelectable = enumSelectable;
  }

  /**
   * Private copying constructor, reached only through getHierarchySelectorDefinitionInstance. It
   * loops over the fields this class declares, reads each one from the source and writes it into
   * the new instance. Object references such as enumSelectable are assigned directly, so the copy
   * and the source share the same objects.
   */
  private SelectorDefinition(SelectorDefinition pSelectorDefinition) {
    Class sourceClass = SelectorDefinition.class;
    // getDeclaredFields returns the private and static fields declared here, but not inherited
    // ones, so the loop also reaches the static LOG field.
    Field[] fields = sourceClass.getDeclaredFields();
    for (Field field : fields) {
      try {
        // Needed because every instance field is private; without it, field.get would throw
        // IllegalAccessException for each one.
        field.setAccessible(true);
        Object value = field.get(pSelectorDefinition);
        // Writing the static final LOG field throws IllegalAccessException. That exception is
        // caught below and logged, and the loop moves on to the next field.
        field.set(this, value);
      } catch (IllegalArgumentException e) {
        LOG.info(e);
      } catch (IllegalAccessException e) {
        LOG.info(e);
      }
    }
    
    // Runs after the copy so it overwrites the copied isHierarchySelector value; "true" passes the
    // true/false check in isSetValid.
    setIsHierarchySelector("true");
  }
  
  /**
   * Returns a new definition that copies the argument's fields, except that isHierarchySelector is
   * set to "true". The argument itself is not changed.
   */
  public static SelectorDefinition getHierarchySelectorDefinitionInstance(SelectorDefinition pSelectorDefinition) {
    return new SelectorDefinition(pSelectorDefinition);
  }

  public String getAllowFocus() {
    return this.allowFocus;
  }

  public String getAllowSelectedSort() {
    return allowSelectedSort;
  }

  public String getBppType() {
    return bppType;
  }

  public String getCheckDirty() {
    return checkDirty;
  }

  public String getCodeSort() {
    return codeSort;
  }

  public String getCollapseState() {
    return collapseState;
  }

  public String getDescriptionSort() {
    return descriptionSort;
  }

  public String getDirtyBppBean() {
    return dirtyBppBean;
  }

  public String getEmbedded() {
    return embedded;
  }

  public EnumSelectable getEnumSelectable() {
    return enumSelectable;
  }

  public String getExpandState() {
    return expandState;
  }

  public int getFewManyThreshold() {
    return fewManyThreshold;
  }

  public String getHideButtons() {
    return hideButtons;
  }

  public String getHideHierarchySelector() {
    return hideHierarchySelector;
  }
  
  public String getShowMembers() {
    return showMembers;
  }

  /**
   * Returns hierarchyKey, which stays null until setHierarchy receives a non-null value. The
   * hierarchy field, whose default is "false", is not what this returns.
   */
  public String getHierarchy() {
    return hierarchyKey;
  }

  public String getHierarchyViewState() {
    return hierarchyViewState;
  }

  public Character getInitNone() {
    return initNone;
  }

  public String getIsGroupSelected() {
    return isGroupSelected;
  }
  
  public String getIsAdvancedGroupSelected() {
    return isAdvancedGroupSelected;
  }

  public String getIsSearchSelector() {
    return isSearchSelector;
  }

  public String getIsHierarchySelector() {
    return isHierarchySelector;
  }

  public String getIsItemSelected() {
    return isItemSelected;
  }

  public String getListViewState() {
    return listViewState;
  }

  public Character getMulti() {
    return multi;
  }

  public Long getOrderIndex() {
    return orderIndex;
  }

  public Long getOverride() {
    return override;
  }

  public String getPostEvent() {
    return postEvent;
  }

  public Character getSelectGroup() {
    return selectGroup;
  }

  public Character getSelectNone() {
    return selectNone;
  }

  public String getSelectorMetaDataId() {
    return selectorMetaDataId;
  }

  public String getState() {
    return state;
  }

  public String getView() {
    return view;
  }
  
  /**
   * Returns false only for the combination of multi selection and a search selector, and true for
   * every other state.
   */
  public boolean isValid() {

    // Example: after setMulti(Constants.TRUE_CHAR) and setIsSearchSelector("yes"), both tests hold
    // and the result is false; with isSearchSelector left at its default "NO", the result is true.
    if(Constants.TRUE_CHAR.equals(getMulti()) && "YES".equalsIgnoreCase(getIsSearchSelector())){
      return false;
    }

    return true;

  }

  public String getCallback() {
    return callback;
  }

  public String getConfirm() {
    return confirm;
  }

  public String getHideAdvancedSelector() {
    return hideAdvancedSelector;
  }
  
  public String getHideAdvancedGroups() {
    return hideAdvancedGroups;
  }

  public String getSearch() {
    return search;
  }
  
  public String getTitle(){
  	return title;
  }
  
  /**
   * Most setters follow this pattern. A null argument leaves the field unchanged without any
   * error, and a non-null value is stored only when isSetValid returns true.
   */
  public void setAllowFocus(String allowFocus) {
    if (notNull(allowFocus) && isSetValid("allowFocus", allowFocus)) {
      this.allowFocus = allowFocus;
    }
  }

  public void setAllowSelectedSort(String allowSelectedSort) {
    if (notNull(allowSelectedSort) && isSetValid("allowSelectedSort", allowSelectedSort)) {
      this.allowSelectedSort = allowSelectedSort;
    }
  }

  public void setBppType(String bppType) {
    if (notNull(bppType) && isSetValid("bppType", bppType)) {
      this.bppType = bppType;
    }
  }

  public void setCheckDirty(String checkDirty) {
    if (notNull(checkDirty) && isSetValid("checkDirty", checkDirty)) {
      this.checkDirty = checkDirty;
    }
  }

  public void setCodeSort(String codeSort) {
    if (notNull(codeSort) && isSetValid("codeSort", codeSort)) {
      this.codeSort = codeSort;
    }
  }

  public void setCollapseState(String collapseState) {
    if (notNull(collapseState) && isSetValid("collapseState", collapseState)) {
      this.collapseState = collapseState;
    }
  }

  public void setDescriptionSort(String descriptionSort) {
    if (notNull(descriptionSort) && isSetValid("descriptionSort", descriptionSort)) {
      this.descriptionSort = descriptionSort;
    }
  }

  public void setDirtyBppBean(String dirtyBppBean) {
    if (notNull(dirtyBppBean) && isSetValid("dirtyBppBean", dirtyBppBean)) {
      this.dirtyBppBean = dirtyBppBean;
    }
  }

  public void setEmbedded(String embedded) {
    if (notNull(embedded) && isSetValid("embedded", embedded)) {
      this.embedded = embedded;
    }
  }

  /**
   * Only a null argument is ignored; no isSetValid check applies to this field.
   */
  public void setEnumSelectable(EnumSelectable enumSelectable) {
    if (notNull(enumSelectable)) {
      this.enumSelectable = enumSelectable;
    }
  }
  
  public void setExpandState(String expandState) {
    if (notNull(expandState) && isSetValid("expandState", expandState)) {
      this.expandState = expandState;
    }
  }
  
  /**
   * The int argument is boxed for notNull, so only the non-negative test in isSetValid can reject
   * it.
   */
  public void setFewManyThreshold(int fewManyThreshold) {
    if (notNull(fewManyThreshold) && isSetValid("fewManyThreshold", fewManyThreshold)) {
      this.fewManyThreshold = fewManyThreshold;
    }
  }
  
  public void setHideButtons(String hideButtons) {
    if (notNull(hideButtons) && isSetValid("hideButtons", hideButtons)) {
      this.hideButtons = hideButtons;
    }
  }
  
  public void setHideHierarchySelector(String hideHierarchySelector) {
    if (notNull(hideHierarchySelector) && isSetValid("hideHierarchySelector", hideHierarchySelector)) {
      this.hideHierarchySelector = hideHierarchySelector;
    }
  }
  
  /**
   * Stores the value in hierarchyKey rather than in the hierarchy field. Only null is skipped, and
   * isSetValid is not called.
   */
  public void setHierarchy(String hierarchy) {
    if (notNull(hierarchy)) {
      this.hierarchyKey = hierarchy;
    }
  }
  
  /**
   * Any non-null string is stored, because isSetValid has no branch for "showMembers".
   */
  public void setShowMembers(String showMembers) {
    if (notNull(showMembers) && isSetValid("showMembers", showMembers)) {
      this.showMembers = showMembers;
    }
  }

  public void setHierarchyViewState(String hierarchyViewState) {
    if (notNull(hierarchyViewState) && isSetValid("hierarchyViewState", hierarchyViewState)) {
      this.hierarchyViewState = hierarchyViewState;
    }
  }

  public void setInitNone(Character initNone) {
    if (notNull(initNone) && isSetValid("initNone", initNone)) {
      this.initNone = initNone;
    }
  }

  public void setIsGroupSelected(String isGroupSelected) {
    if (notNull(isGroupSelected) && isSetValid("isGroupSelected", isGroupSelected)) {
      this.isGroupSelected = isGroupSelected;
    }
  }
  
  public void setIsAdvancedGroupSelected(String isAdvancedGroupSelected) {
    if (notNull(isAdvancedGroupSelected) && isSetValid("isAdvancedGroupSelected", isAdvancedGroupSelected)) {
      this.isAdvancedGroupSelected = isAdvancedGroupSelected;
    }
  }

  public void setIsSearchSelector(String isSearchSelector) {
    if (notNull(isSearchSelector) && isSetValid("isSearchSelector", isSearchSelector)) {
      this.isSearchSelector = isSearchSelector;
    }
  }

  /**
   * Also called by the copying constructor to mark a copy as a hierarchy selector.
   */
  public void setIsHierarchySelector(String isHierarchySelector) {
    if (notNull(isHierarchySelector) && isSetValid("isHierarchySelector", isHierarchySelector)) {
      this.isHierarchySelector = isHierarchySelector;
    }
  }

  public void setIsItemSelected(String isItemSelected) {
    if (notNull(isItemSelected) && isSetValid("isItemSelected", isItemSelected)) {
      this.isItemSelected = isItemSelected;
    }
  }
  
  public void setListViewState(String listViewState) {
    if (notNull(listViewState) && isSetValid("listViewState", listViewState)) {
      this.listViewState = listViewState;
    }
  }

  /**
   * Takes part in isValid: a TRUE_CHAR value combined with isSearchSelector "YES" makes the
   * definition invalid.
   */
  public void setMulti(Character multi) {
    if (notNull(multi) && isSetValid("multi", multi)) {
      this.multi = multi;
    }
  }
  
  public void setHideAdvancedSelector(String hideAdvancedSelector) {
    if (notNull(hideAdvancedSelector) && isSetValid("hideAdvancedSelector", hideAdvancedSelector)) {
      this.hideAdvancedSelector = hideAdvancedSelector;
    }
  }

  /**
   * isSetValid rejects negative values: 3L is stored, while -2L is refused.
   */
  public void setOrderIndex(Long orderIndex) {
    if (notNull(orderIndex) && isSetValid("orderIndex", orderIndex)) {
      this.orderIndex = orderIndex;
    }
  }
  
  /**
   * Only Long values equal to 0 or 1 pass isSetValid; 2L is refused.
   */
  public void setOverride(Long override) {
    if (notNull(override) && isSetValid("override", override)) {
      this.override = override;
    }
  }

  public void setPostEvent(String postEvent) {
    if (notNull(postEvent) && isSetValid("postEvent", postEvent)) {
      this.postEvent = postEvent;
    }
  }

  /**
   * Sets selectGroup and derives the item and group flags from it. SELECT_GROUP_ONLY gives item
   * "NO" and group "YES", and SELECT_NO_GROUP gives item "YES" and group "NO". SELECT_BOTH leaves
   * both flags as they were.
   */
  public void setSelectGroup(Character selectGroup) {
    if (notNull(selectGroup) && isSetValid("selectGroup", selectGroup)) {
      this.selectGroup = selectGroup;
      // These assignments bypass setIsItemSelected and setIsGroupSelected, so they happen only
      // after isSetValid has accepted selectGroup. A later call to either of those setters
      // overrides the derived value.
      if (selectGroup.equals(Constants.SELECT_GROUP_ONLY)) {
        this.isItemSelected = "NO";
        this.isGroupSelected = "YES";
      } else if (selectGroup.equals(Constants.SELECT_NO_GROUP)) {
        this.isItemSelected = "YES";
        this.isGroupSelected = "NO";
      }
    }
  }

  /**
   * Maps shorthand characters onto the Constants values before validation: 't' or '1' becomes
   * TRUE_CHAR, and 'f' or '0' becomes FALSE_CHAR. Any other character passes to isSetValid
   * unchanged.
   */
  public void setSelectNone(Character selectNone) {
    // The char comparisons unbox selectNone, which is why each test first checks for null;
    // unboxing a null would throw NullPointerException.
    if (notNull(selectNone) && ('t' == selectNone || '1' == selectNone)) {
      selectNone = Constants.TRUE_CHAR;
    } else if (notNull(selectNone) && ('f' == selectNone || '0' == selectNone)) {
      selectNone = Constants.FALSE_CHAR;
    }
    
    // This runs after the mapping, so isSetValid sees the normalized character rather than the
    // caller's shorthand.
    if (notNull(selectNone) && isSetValid("selectNone", selectNone)) {
      this.selectNone = selectNone;
    }
  }
  
  public void setSelectorMetaDataId(String selectorMetaDataId) {
    this.selectorMetaDataId = selectorMetaDataId;
  }

  public void setState(String state) {
    this.state = state;
  }

  /**
   * A value is accepted only if it is "default", "time" or "fastSelector", compared without regard
   * to case.
   */
  public void setView(String view) {
    if (notNull(view) && isSetValid("view", view)) {
      this.view = view;
    }
  }

  /**
   * No validation is done; null or an empty string is stored as given.
   */
  public void setCallback(String callback) {
    this.callback = callback;
  }

  public void setConfirm(String confirm) {
    this.confirm = confirm;
  }
  
  public void setHideAdvancedGroups(String hideAdvancedGroups) {
    if (notNull(hideAdvancedGroups) && isSetValid("hideAdvancedGroups", hideAdvancedGroups)) {
      this.hideAdvancedGroups = hideAdvancedGroups;
    }
  }
  
  public void setSearch(String search) {
    this.search = search;
  }

  public void setTitle(String title) {
  	this.title = title;
  }
  
  /**
   * Checks to see if the value is not null.
   * @param pObject to check
   * @return true if not null, otherwise false
   */
  private boolean notNull(Object pObject) {
    // Used by every validated setter to skip null arguments, and by isSetValid for its first test.
    if (pObject != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Checks whether the named field may be set to the given value; if not, a
   * SelectorDefinitionException is logged and thrown through AllianceExceptionHelper.
   * @param pName of field to be set/
   * @param pValue to set the field to
   * @return true if the field can be set, otherwise a SelectorDefinitionException is thrown.
   */
  private boolean isSetValid(String pName, Object pValue) {

    // Only when both pName and pValue are null is the value reported as a violation.
    if (notNull(pName) || notNull(pValue)) {
      // PASS
    } else {
      AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
    }

    // The field name is matched without regard to case, and each branch then lists the values
    // allowed for that name. For string flags the value is compared without regard to case, so
    // "TRUE" passes for allowFocus. A name that no branch matches falls through to return true.
    if ("allowFocus".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("hideAdvancedSelector".equalsIgnoreCase(pName)) { 

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("dirtyBppBean".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("view".equalsIgnoreCase(pName)) {

      if ("default".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("time".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("fastSelector".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("bppType".equalsIgnoreCase(pName)) {

      if ("panel".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("book".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("checkDirty".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("allowSelectedSort".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("hierarchyViewState".equalsIgnoreCase(pName)) {

      if ("ON".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("OFF".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("listViewState".equalsIgnoreCase(pName)) {

      if ("ON".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("OFF".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("expandState".equalsIgnoreCase(pName)) {

      if ("ON".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("OFF".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("collapseState".equalsIgnoreCase(pName)) {

      if ("ON".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("OFF".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("isItemSelected".equalsIgnoreCase(pName)) {

      if ("YES".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("NO".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("isGroupSelected".equalsIgnoreCase(pName)) {

      if ("YES".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("NO".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
    } else if ("isAdvancedGroupSelected".equalsIgnoreCase(pName)) {

      if ("YES".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("NO".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
     
    } else if ("isSearchSelector".equalsIgnoreCase(pName)) {

      if ("YES".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("NO".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("postEvent".equalsIgnoreCase(pName)) {

      if ("default".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("reload".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("embedded".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("hideButtons".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
		} else if ("hideViewButtons".equalsIgnoreCase(pName)) {

			if ("true".equalsIgnoreCase((String) pValue)) {
				// PASS
			} else if ("false".equalsIgnoreCase((String) pValue)) {
				// PASS
			} else {
				AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
			}
      
    } else if ("hideHierarchySelector".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
    } else if ("hideAdvancedGroups".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
      

    } else if ("disableGroupsOnly".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("disableSort".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("codeSort".equalsIgnoreCase(pName)) {

      if ("UP".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("DOWN".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("descriptionSort".equalsIgnoreCase(pName)) {

      if ("UP".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("DOWN".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("isHierarchySelector".equalsIgnoreCase(pName)) {

      if ("true".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else if ("false".equalsIgnoreCase((String) pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
    } else if ("hierarchy".equalsIgnoreCase(pName)) {

      // This branch refuses a value whose text is longer than 30 characters; shorter values, and
      // null, pass.
      if (pValue != null && pValue.toString().length() > 30) {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("selectNone".equalsIgnoreCase(pName)) {

      // This branch, like those for initNone and multi, compares pValue with == against
      // Constants.TRUE_CHAR and Constants.FALSE_CHAR. No other value is accepted.
      if (pValue == Constants.TRUE_CHAR) {
        // PASS
      } else if (pValue == Constants.FALSE_CHAR) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("override".equalsIgnoreCase(pName)) {

      // Long.equals also compares the type, so only a Long holding 0 or 1 matches. An Integer 0
      // would not match.
      if (new Long(0).equals(pValue)) {
        // PASS
      } else if (new Long(1).equals(pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("initNone".equalsIgnoreCase(pName)) {

      if (pValue == Constants.TRUE_CHAR) {
        // PASS
      } else if (pValue == Constants.FALSE_CHAR) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("useSelectorDisplay".equalsIgnoreCase(pName)) {

      // This branch uses equals rather than equalsIgnoreCase, so "true" and "false" pass but
      // "TRUE" is refused, unlike the other true/false flags.
      if ("true".equals(pValue)) {
        // PASS
      } else if ("false".equals(pValue)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("selectGroup".equalsIgnoreCase(pName)) {

      // Accepts SELECT_BOTH, SELECT_GROUP_ONLY or SELECT_NO_GROUP, compared with equals.
      if (pValue.equals(Constants.SELECT_BOTH)) {
        // PASS
      } else if (pValue.equals(Constants.SELECT_GROUP_ONLY)) {
        // PASS
      } else if (pValue.equals(Constants.SELECT_NO_GROUP)) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("multi".equalsIgnoreCase(pName)) {

      if (pValue == Constants.TRUE_CHAR) {
        // PASS
      } else if (pValue == Constants.FALSE_CHAR) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("fewManyThreshold".equalsIgnoreCase(pName)) {

      // The value is turned into text and parsed back into an Integer: 5 becomes "5", which gives
      // 5 and passes, while -1 is refused.
      if ((new Integer(pValue + "")).intValue() >= 0) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    } else if ("orderIndex".equalsIgnoreCase(pName)) {

      // The value is handled the same way, through text, but parsed as a Long; for example 7L
      // passes and -1L is refused.
      if ((new Long(pValue + "")).intValue() >= 0) {
        // PASS
      } else {
        AllianceExceptionHelper.logAndThrowAllianceException(new SelectorDefinitionException("Field Set Violation: " + pName + " can not be set to " + pValue));
      }
      
    }
    // Reached when a value is accepted, and for any name that no branch above handles.
    return true;
  }

	public String getDisableGroupsOnly() {
		return disableGroupsOnly;
	}

	/**
	 * Accepts "true" or "false" in any case; a null argument leaves the default "false".
	 */
	public void setDisableGroupsOnly(String disableGroupsOnly) {
	  if (notNull(disableGroupsOnly) && isSetValid("disableGroupsOnly", disableGroupsOnly)) {
	    this.disableGroupsOnly = disableGroupsOnly;
	  }
	}

	public String getDisableSort() {
		return disableSort;
	}

	/**
	 * Accepts "true" or "false" in any case; a null argument leaves the default "false".
	 */
	public void setDisableSort(String disableSort) {
	  if (notNull(disableSort) && isSetValid("disableSort", disableSort)) {
	    this.disableSort = disableSort;
	  }
	}
	
	public String getUseSelectorDisplay() {
		return useSelectorDisplay;
	}

	/**
	 * Unlike the other flags, only lower-case "true" or "false" is accepted here, because of the
	 * case-sensitive check in isSetValid.
	 */
	public void setUseSelectorDisplay(String useSelectorDisplay) {
	  if (notNull(useSelectorDisplay) && isSetValid("useSelectorDisplay", useSelectorDisplay)) {
		 this.useSelectorDisplay = useSelectorDisplay;
	  }
	}

	public Integer getMaxAvailableDisplay() {
		return maxAvailableDisplay;
	}

	/**
	 * Any non-null Integer is stored, including zero or a negative number; null keeps the current
	 * value.
	 */
	public void setMaxAvailableDisplay(Integer maxAvailableDisplay) {
	  if(notNull(maxAvailableDisplay)) {
	    this.maxAvailableDisplay = maxAvailableDisplay;
	  }
	}

	public Integer getMaxSelectedDisplay() {
		return maxSelectedDisplay;
	}

	public void setMaxSelectedDisplay(Integer maxSelectedDisplay) {
	  if(notNull(maxSelectedDisplay)) {
	    this.maxSelectedDisplay = maxSelectedDisplay;
	  }
	}

	public String getHideViewButtons() {
		return hideViewButtons;
	}

	/**
	 * Accepts "true" or "false" in any case; a null argument leaves the field unchanged.
	 */
	public void setHideViewButtons(String hideViewButtons) {
	  if (notNull(hideViewButtons) && isSetValid("hideViewButtons", hideViewButtons)) {
	    this.hideViewButtons = hideViewButtons;
	  }
	}

	public SelectorShowEnum getSelectorShow() {
    return selectorShow;
  }

  public void setSelectorShow(SelectorShowEnum selectorShow) {
    if (notNull(this.hideViewButtons))
      this.selectorShow = selectorShow;
  }

  public Boolean getCreateGroup() {
		return createGroup;
	}

	/**
	 * Stores the argument directly, null included, so getCreateGroup can return null.
	 */
	public void setCreateGroup(Boolean createGroup) {
		this.createGroup = createGroup;
	}

	public boolean isRequireHierarchyForHierarchy()
	{
		return requireHierarchyForHierarchy;
	}

	/**
	 * Plain assignment with no validation; the flag defaults to false.
	 */
	public void setRequireHierarchyForHierarchy(boolean requireHierarchyForHierarchy)
	{
		this.requireHierarchyForHierarchy = requireHierarchyForHierarchy;
	}
}

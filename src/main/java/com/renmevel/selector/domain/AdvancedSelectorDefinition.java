package com.renmevel.selector.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.Entity;
import com.renmevel.error.AllianceExceptionHelper;
import com.renmevel.error.selector.AdvancedSelectorException;
import com.renmevel.rules.domain.UserRuleDef;

import java.util.List;
import java.util.UUID;

/**
 * Advanced Selector is displayed via the AdvancedSelectorTag, an extension of the 
 * abstract SelectorTag. 
 * 
 * This is the "structure" for the whole Advanced Selector piece. 
 */
public class AdvancedSelectorDefinition extends SelectorDefinition {
    
    /**
     * Factory method for creating this kind of selector definition
     */ 
    public static AdvancedSelectorDefinition getInstance(CodeGroup codeGroup) {
        // Only a code group whose group type is 0 is accepted; any other type goes to the
        // exception helper instead of producing an instance.
        if (isCriteriaGroup(codeGroup)) {
            return new AdvancedSelectorDefinition(codeGroup);
        } else {
            AllianceExceptionHelper.logAndThrowAllianceException(new AdvancedSelectorException());
        }
        // Reached only if the exception helper returns without throwing, in which case callers
        // receive null.
        return null;
    } 

    /**
     * Factory method for creating this kind of selector definition
     */ 
    public static AdvancedSelectorDefinition getInstance(SelectorScopeEnum selectorScopeEnum, Entity entity, DimensionsEnum dimensionEnum) {
        return new AdvancedSelectorDefinition(selectorScopeEnum, entity, dimensionEnum);
    } 
    
    private static boolean isCriteriaGroup(CodeGroup codeGroup) {
        // Unboxes the group type, so a code group with a null group type raises a
        // NullPointerException here.
        if (codeGroup.getGroupType().longValue() == CodeGroup.GROUP_TYPE_CRITERIA) {
            return true;
        } else {
            return false;
        }
    }

    private CodeGroup codeGroup;
    private CodeSet codeSet = null;
    private DimensionsEnum dimensionEnum = null;
    private String editCriteriaDisplay;
    private Entity entity = null;
    /**
     * Assigned once per instance from a random UUID, so two definitions built from the same code
     * group still get distinct ids.
     */
    private final String id;
    private SelectorScopeEnum selectorScopeEnum = null;
    /**
     * Kept as the string "true" or "false" rather than a boolean, because the overridden getter
     * and setter use strings.
     */
    private String showMembers;
    private List<UserRuleDef> userRules;
    
    /**
     * @see #getInstance(CodeGroup) factory method
     */
    private AdvancedSelectorDefinition(CodeGroup codeGroup) {
        // The dimension comes from the code group, so the super call and the local dimension field
        // always agree for this constructor.
        super(codeGroup.getDimensionsEnum());
        this.showMembers = "false";
        this.id = UUID.randomUUID().toString();;
        this.codeGroup = codeGroup;
        // Definitions built from a code group always start with PAGE scope; the entity and code
        // set stay null.
        this.selectorScopeEnum = SelectorScopeEnum.PAGE;
        this.dimensionEnum = codeGroup.getDimensionsEnum();
    }

    /**
     * @see #getInstance(SelectorScopeEnum, Entity, DimensionsEnum) factory method
     */
    private AdvancedSelectorDefinition(SelectorScopeEnum selectorScopeEnum, Entity entity, DimensionsEnum dimensionEnum) {
        // This path leaves the code group null, so getCodeGroup returns null for definitions built
        // from a scope and entity.
        super(dimensionEnum);
        this.showMembers = "false";
        this.id = UUID.randomUUID().toString();;
        this.entity = entity;
        this.selectorScopeEnum = selectorScopeEnum;
        this.dimensionEnum = dimensionEnum;
    }
    
    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.SelectorDefinition#getCallback()
     */
    @Override
    public String getCallback() {
        // Fixed script call that the rendered selector runs when its condition changes.
        return "AdvancedSelector.updateCondition()";
    }

    /**
     * @return the codeGroup
     */
    public CodeGroup getCodeGroup() {
        return codeGroup;
    }

    /**
     * @return the editCriteriaDisplay
     */
    public String getEditCriteriaDisplay() {
        return editCriteriaDisplay;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the selectorScopeEnum
     */
    public SelectorScopeEnum getSelectorScopeEnum() {
        return selectorScopeEnum;
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.SelectorDefinition#getShowMembers()
     */
    @Override
    public String getShowMembers() {
        return showMembers;
    }

    /**
     * @param editCriteriaDisplay the editCriteriaDisplay to set
     */
    public void setEditCriteriaDisplay(String editCriteriaDisplay) {
        this.editCriteriaDisplay = editCriteriaDisplay;
    }

    /* (non-Javadoc)
     * @see com.renmevel.selector.domain.SelectorDefinition#setShowMembers(java.lang.String)
     */
    @Override
    public void setShowMembers(String showMembers) {
        this.showMembers = showMembers;
    }

}

/*
 * Join row that links one ReportAggregationDefinition to one entity hierarchy CodeGroup. Generic
 * join code sets and reads both sides through the ParentChildJoinable methods, which cast each
 * BaseObject to its concrete type.
 */
package com.renmevel.aggregate.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

public class ReportAggregationDefinitionEntityHierarchy extends BaseObject implements ParentChildJoinable {

   ReportAggregationDefinition def;
   CodeGroup entityHierarchy;

   public ReportAggregationDefinition getDef() {
      return def;
   }

   public void setDef(ReportAggregationDefinition def) {
      this.def = def;
   }

   public CodeGroup getEntityHierarchy() {
      return entityHierarchy;
   }

   public void setEntityHierarchy(CodeGroup entityHierarchy) {
      this.entityHierarchy = entityHierarchy;
   }

   /**
    * Rebuilt on each call; a description of Q1 and a hierarchy key of ENT give Q1:ENT. Both sides
    * must be set.
    */
   public String getKey() {
      return getDef().getKey() + ":" + getEntityHierarchy().getKey();
   }

   public String getLabel() {
      return getKey();
   }

   public String getShortLabel() {
      return getKey();
   }

   public void setParent(BaseObject parent) {
      setDef((ReportAggregationDefinition) parent);
   }

   /**
    * Throws ClassCastException for any child that is not a CodeGroup.
    */
   public void setChild(BaseObject child) {
      setEntityHierarchy((CodeGroup) child);
   }

   public BaseObject getParent() {
      return getDef();
   }

   public BaseObject getChild() {
      return getEntityHierarchy();
   }

}

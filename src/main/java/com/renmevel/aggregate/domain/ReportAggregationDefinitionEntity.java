/*
 * Join row that links one ReportAggregationDefinition directly to one Entity rather than to a
 * CodeGroup. Generic join code fills and reads it through the ParentChildJoinable methods.
 */
package com.renmevel.aggregate.domain;

import com.renmevel.domain.BaseObject;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinable;

public class ReportAggregationDefinitionEntity extends BaseObject implements ParentChildJoinable {

   ReportAggregationDefinition def;
   Entity entity;

   public ReportAggregationDefinition getDef() {
      return def;
   }

   public void setDef(ReportAggregationDefinition def) {
      this.def = def;
   }

   public Entity getEntity() {
      return entity;
   }

   public void setEntity(Entity entity) {
      this.entity = entity;
   }

   /**
    * Combines both keys with a colon, for example Q1:E1. It throws NullPointerException if either
    * side is unset.
    */
   public String getKey() {
      return getDef().getKey() + ":" + getEntity().getKey();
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
    * Throws ClassCastException for any child that is not an Entity.
    */
   public void setChild(BaseObject child) {
      setEntity((Entity) child);
   }

   public BaseObject getParent() {
      return getDef();
   }

   public BaseObject getChild() {
      return getEntity();
   }
}

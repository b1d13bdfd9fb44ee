/*
 * Join row that links one ReportAggregationDefinition to one employee hierarchy CodeGroup. Generic
 * join code sets and reads both sides through the ParentChildJoinable methods, casting each
 * BaseObject to its concrete type.
 */
package com.renmevel.aggregate.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class ReportAggregationDefinitionEmployeeHierarchy extends BaseObject implements ParentChildJoinable {

   ReportAggregationDefinition def;
   CodeGroup employeeHierarchy;

   public ReportAggregationDefinition getDef() {
      return def;
   }

   public void setDef(ReportAggregationDefinition def) {
      this.def = def;
   }

   public CodeGroup getEmployeeHierarchy() {
      return employeeHierarchy;
   }

   public void setEmployeeHierarchy(CodeGroup employeeHierarchy) {
      this.employeeHierarchy = employeeHierarchy;
   }

   /**
    * Rebuilt on every call from both sides; a definition Q1 and a hierarchy EMP give Q1:EMP. It
    * throws NullPointerException if either side is null.
    */
   public String getKey() {
      return getDef().getKey() + ":" + getEmployeeHierarchy().getKey();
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
      setEmployeeHierarchy((CodeGroup) child);
   }

   public BaseObject getParent() {
      return getDef();
   }

   public BaseObject getChild() {
      return getEmployeeHierarchy();
   }
}

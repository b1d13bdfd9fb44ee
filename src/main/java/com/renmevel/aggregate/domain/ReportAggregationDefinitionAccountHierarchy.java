/*
 * Join row that links one ReportAggregationDefinition to one account hierarchy CodeGroup. Generic
 * join code works with it through ParentChildJoinable, where setParent and setChild cast each
 * BaseObject to its concrete type.
 */
package com.renmevel.aggregate.domain;

import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.util.ParentChildJoinable;

@SuppressWarnings("serial")
public class ReportAggregationDefinitionAccountHierarchy extends BaseObject implements ParentChildJoinable {

   ReportAggregationDefinition def;
   CodeGroup accountHierarchy;

   public ReportAggregationDefinition getDef() {
      return def;
   }

   public void setDef(ReportAggregationDefinition def) {
      this.def = def;
   }

   public CodeGroup getAccountHierarchy() {
      return accountHierarchy;
   }

   public void setAccountHierarchy(CodeGroup accountHierarchy) {
      this.accountHierarchy = accountHierarchy;
   }

   /**
    * Rebuilt on each call; a description of Q1 and a hierarchy key of ACCT give Q1:ACCT. Both
    * sides must be set, or the call throws NullPointerException.
    */
   public String getKey() {
      return getDef().getKey() + ":" + getAccountHierarchy().getKey();
   }

   public String getLabel() {
      return getKey();
   }

   public String getShortLabel() {
      return getKey();
   }

   /**
    * Throws ClassCastException if the parent is not a ReportAggregationDefinition.
    */
   public void setParent(BaseObject parent) {
      setDef((ReportAggregationDefinition) parent);
   }

   public void setChild(BaseObject child) {
      setAccountHierarchy((CodeGroup) child);
   }

   public BaseObject getParent() {
      return getDef();
   }

   public BaseObject getChild() {
      return getAccountHierarchy();
   }
}

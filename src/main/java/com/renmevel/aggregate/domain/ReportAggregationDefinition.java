/*
 * Holds one report aggregation definition: a description that also serves as its key, a linked
 * PersistentBudget data set, a group of boolean aggregation switches, and eight sets of join
 * objects that tie the definition to CodeGroup hierarchies or Entity rows. Each linked kind has
 * two views: the raw join set with a plain get and set, and a list view of DimensionInterface
 * children. The list getter walks the join set and pulls out each child. The list setter creates
 * the join set if needed, casts the incoming values to the concrete child type, and passes the
 * values, the live set, a fresh join template, this definition and the join class to
 * ParentChildJoinUtil.setValuesForSimpleCase.
 */
package com.renmevel.aggregate.domain;

import com.renmevel.budget.domain.PersistentBudget;
import com.renmevel.codesets.domain.CodeGroup;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.Entity;
import com.renmevel.util.ParentChildJoinUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every list setter passes this object to ParentChildJoinUtil as the parent, and each join class
 * casts that BaseObject back to this type in setParent.
 */
public class ReportAggregationDefinition extends BaseObject {

   /**
    * Also serves as the key, label and short label. If it is null, the key is null and join rows
    * show the text null before the colon in their keys.
    */
   private String description;
   /**
    * Budget data set this definition is tied to; it is stored and returned as given, with no
    * checks.
    */
   private PersistentBudget dataSet;
   /**
    * Master aggregation switch. This class only stores it and applies no rule linking it to the
    * finer switches below.
    */
   private boolean aggregate;

   private boolean aggregateGL;
   private boolean aggregateParameters;

   /**
    * Monthly and pay-period switches for statistic, staffing and employee data. Each is a plain
    * flag with a matching is/set pair and starts false.
    */
   private boolean aggregateMonthlyStatisic;
   private boolean aggregatePayPeriodStatistic;
   private boolean aggregateMonthlyStaffing;
   private boolean aggregatePayPeriodStaffing;
   private boolean aggregateMonthlyEmployee;
   private boolean aggregatePayPeriodEmployee;

   /**
    * One join set per linked kind. Each set holds join objects whose parent is this definition and
    * whose child is a CodeGroup hierarchy. A set stays null until its raw setter or its list
    * setter fills it.
    */
   private Set<ReportAggregationDefinitionJobCodeHierarchy> reportAggregationDefinitionJobCodeHierarchies;
   private Set<ReportAggregationDefinitionPayTypeHierarchy> reportAggregationDefinitionPayTypeHierarchies;
   private Set<ReportAggregationDefinitionStatisticHierarchy> reportAggregationDefinitionStatisticHierarchies;
   private Set<ReportAggregationDefinitionAccountHierarchy> reportAggregationDefinitionAccountHierarchies;
   private Set<ReportAggregationDefinitionDepartmentHierarchy> reportAggregationDefinitionDepartmentHierarchies;
   private Set<ReportAggregationDefinitionEmployeeHierarchy> reportAggregationDefinitionEmployeeHierarchies;

   /**
    * Entity joins link straight to Entity rows, while the entity hierarchy joins link to CodeGroup
    * hierarchies like the sets above.
    */
   private Set<ReportAggregationDefinitionEntity> reportAggregationDefinitionEntities;
   private Set<ReportAggregationDefinitionEntityHierarchy> reportAggregationDefinitionEntityHierarchies;

   public String getDescription() {
      return description;
   }

   public void setDescription(String description) {
      this.description = description;
   }

   public PersistentBudget getDataSet() {
      return dataSet;
   }

   public void setDataSet(PersistentBudget dataSet) {
      this.dataSet = dataSet;
   }

   public boolean isAggregate() {
      return aggregate;
   }

   public void setAggregate(boolean aggregate) {
      this.aggregate = aggregate;
   }

   public boolean isAggregateParameters() {
      return aggregateParameters;
   }

   public void setAggregateParameters(boolean aggregateParameters) {
      this.aggregateParameters = aggregateParameters;
   }

   public boolean isAggregateGL() {
      return aggregateGL;
   }

   public void setAggregateGL(boolean aggregateGL) {
      this.aggregateGL = aggregateGL;
   }

   public boolean isAggregateMonthlyStatisic() {
      return aggregateMonthlyStatisic;
   }

   public void setAggregateMonthlyStatisic(boolean aggregateMonthlyStatisic) {
      this.aggregateMonthlyStatisic = aggregateMonthlyStatisic;
   }

   public boolean isAggregatePayPeriodStatistic() {
      return aggregatePayPeriodStatistic;
   }

   public void setAggregatePayPeriodStatistic(boolean aggregatePayPeriodStatistic) {
      this.aggregatePayPeriodStatistic = aggregatePayPeriodStatistic;
   }

   public boolean isAggregateMonthlyStaffing() {
      return aggregateMonthlyStaffing;
   }

   public void setAggregateMonthlyStaffing(boolean aggregateMonthlyStaffing) {
      this.aggregateMonthlyStaffing = aggregateMonthlyStaffing;
   }

   public boolean isAggregatePayPeriodStaffing() {
      return aggregatePayPeriodStaffing;
   }

   public void setAggregatePayPeriodStaffing(boolean aggregatePayPeriodStaffing) {
      this.aggregatePayPeriodStaffing = aggregatePayPeriodStaffing;
   }

   public boolean isAggregateMonthlyEmployee() {
      return aggregateMonthlyEmployee;
   }

   public void setAggregateMonthlyEmployee(boolean aggregateMonthlyEmployee) {
      this.aggregateMonthlyEmployee = aggregateMonthlyEmployee;
   }

   public boolean isAggregatePayPeriodEmployee() {
      return aggregatePayPeriodEmployee;
   }

   public void setAggregatePayPeriodEmployee(boolean aggregatePayPeriodEmployee) {
      this.aggregatePayPeriodEmployee = aggregatePayPeriodEmployee;
   }

   /**
    * Join rows rebuild their keys from this value on every call. Renaming a definition from Q1 to
    * Q2 therefore turns a join key Q1:ACCT into Q2:ACCT with no other update.
    */
   public String getKey() {
      return getDescription();
   }

   public String getLabel() {
      return getKey();
   }

   public String getShortLabel() {
      return getKey();
   }

   /**
    * Returns the field itself, not a copy, so changes made through it, or by ParentChildJoinUtil,
    * show up here directly.
    */
   public Set<ReportAggregationDefinitionJobCodeHierarchy> getReportAggregationDefinitionJobCodeHierarchies() {
      return reportAggregationDefinitionJobCodeHierarchies;
   }

   /**
    * Replaces the set reference outright. Passing null makes getJobCodeHierarchies throw
    * NullPointerException until setJobCodeHierarchies creates a new set.
    */
   public void setReportAggregationDefinitionJobCodeHierarchies(
         Set<ReportAggregationDefinitionJobCodeHierarchy> reportAggregationDefinitionJobCodeHierarchies) {
      this.reportAggregationDefinitionJobCodeHierarchies = reportAggregationDefinitionJobCodeHierarchies;
   }

   public Set<ReportAggregationDefinitionPayTypeHierarchy> getReportAggregationDefinitionPayTypeHierarchies() {
      return reportAggregationDefinitionPayTypeHierarchies;
   }

   public void setReportAggregationDefinitionPayTypeHierarchies(
         Set<ReportAggregationDefinitionPayTypeHierarchy> reportAggregationDefinitionPayTypeHierarchies) {
      this.reportAggregationDefinitionPayTypeHierarchies = reportAggregationDefinitionPayTypeHierarchies;
   }

   public Set<ReportAggregationDefinitionStatisticHierarchy> getReportAggregationDefinitionStatisticHierarchies() {
      return reportAggregationDefinitionStatisticHierarchies;
   }

   public void setReportAggregationDefinitionStatisticHierarchies(
         Set<ReportAggregationDefinitionStatisticHierarchy> reportAggregationDefinitionStatisticHierarchies) {
      this.reportAggregationDefinitionStatisticHierarchies = reportAggregationDefinitionStatisticHierarchies;
   }

   public Set<ReportAggregationDefinitionAccountHierarchy> getReportAggregationDefinitionAccountHierarchies() {
      return reportAggregationDefinitionAccountHierarchies;
   }

   public void setReportAggregationDefinitionAccountHierarchies(
         Set<ReportAggregationDefinitionAccountHierarchy> reportAggregationDefinitionAccountHierarchies) {
      this.reportAggregationDefinitionAccountHierarchies = reportAggregationDefinitionAccountHierarchies;
   }

   public Set<ReportAggregationDefinitionDepartmentHierarchy> getReportAggregationDefinitionDepartmentHierarchies() {
      return reportAggregationDefinitionDepartmentHierarchies;
   }

   public void setReportAggregationDefinitionDepartmentHierarchies(
         Set<ReportAggregationDefinitionDepartmentHierarchy> reportAggregationDefinitionDepartmentHierarchies) {
      this.reportAggregationDefinitionDepartmentHierarchies = reportAggregationDefinitionDepartmentHierarchies;
   }

   public Set<ReportAggregationDefinitionEmployeeHierarchy> getReportAggregationDefinitionEmployeeHierarchies() {
      return reportAggregationDefinitionEmployeeHierarchies;
   }

   public void setReportAggregationDefinitionEmployeeHierarchies(
         Set<ReportAggregationDefinitionEmployeeHierarchy> reportAggregationDefinitionEmployeeHierarchies) {
      this.reportAggregationDefinitionEmployeeHierarchies = reportAggregationDefinitionEmployeeHierarchies;
   }

   public Set<ReportAggregationDefinitionEntity> getReportAggregationDefinitionEntities() {
      return reportAggregationDefinitionEntities;
   }

   public void setReportAggregationDefinitionEntities(
         Set<ReportAggregationDefinitionEntity> reportAggregationDefinitionEntities) {
      this.reportAggregationDefinitionEntities = reportAggregationDefinitionEntities;
   }

   public Set<ReportAggregationDefinitionEntityHierarchy> getReportAggregationDefinitionEntityHierarchies() {
      return reportAggregationDefinitionEntityHierarchies;
   }

   public void setReportAggregationDefinitionEntityHierarchies(
         Set<ReportAggregationDefinitionEntityHierarchy> reportAggregationDefinitionEntityHierarchies) {
      this.reportAggregationDefinitionEntityHierarchies = reportAggregationDefinitionEntityHierarchies;
   }

   /**
    * Casts each DimensionInterface to CodeGroup and keeps the input order. An empty list gives an
    * empty list and a null element passes through as null. A value of any other type throws
    * ClassCastException, and a null list throws NullPointerException.
    */
   private List<CodeGroup> convertCodeGroupToDimensions(List<DimensionInterface> newValues) {
      List<CodeGroup> cg = new ArrayList<CodeGroup>();
      for (DimensionInterface di : newValues) {
         cg.add((CodeGroup) di);
      }
      return cg;
   }

   /**
    * Builds a new list of the CodeGroup children, so edits to the returned list do not change the
    * joins. The order follows the set's iteration order. The set must not be null, or the loop
    * throws NullPointerException.
    */
   public List<DimensionInterface> getJobCodeHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionJobCodeHierarchy h :getReportAggregationDefinitionJobCodeHierarchies()) {
         di.add(h.getJobCodeHierarchy());
      }
      return di;
   }

   /**
    * Builds a fresh join object as a template, creates the join set if it is still null, then
    * casts the values. The null check comes first because the utility receives the set through the
    * getter. A value that is not a CodeGroup fails the cast after the set was created but before
    * the utility runs.
    */
   public void setJobCodeHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionJobCodeHierarchy h = new ReportAggregationDefinitionJobCodeHierarchy();
      if (reportAggregationDefinitionJobCodeHierarchies == null) {
         reportAggregationDefinitionJobCodeHierarchies = new HashSet<ReportAggregationDefinitionJobCodeHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      // The set passed here is the field itself, so whatever the utility adds to it or removes
      // from it ends up in this definition.
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionJobCodeHierarchies(), h, this,
            ReportAggregationDefinitionJobCodeHierarchy.class);
   }

   /**
    * Same walk as getJobCodeHierarchies, over the pay type joins.
    */
   public List<DimensionInterface> getPayTypeHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionPayTypeHierarchy h :getReportAggregationDefinitionPayTypeHierarchies()) {
         di.add(h.getPayTypeHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the pay type join set and template.
    */
   public void setPayTypeHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionPayTypeHierarchy h = new ReportAggregationDefinitionPayTypeHierarchy();
      if (reportAggregationDefinitionPayTypeHierarchies == null) {
         reportAggregationDefinitionPayTypeHierarchies = new HashSet<ReportAggregationDefinitionPayTypeHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionPayTypeHierarchies(), h, this,
            ReportAggregationDefinitionPayTypeHierarchy.class);
   }

   /**
    * Same walk as getJobCodeHierarchies, over the statistic joins.
    */
   public List<DimensionInterface> getStatisticHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionStatisticHierarchy h :getReportAggregationDefinitionStatisticHierarchies()) {
         di.add(h.getStatisticHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the statistic join set and template.
    */
   public void setStatisticHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionStatisticHierarchy h = new ReportAggregationDefinitionStatisticHierarchy();
      if (reportAggregationDefinitionStatisticHierarchies == null) {
         reportAggregationDefinitionStatisticHierarchies = new HashSet<ReportAggregationDefinitionStatisticHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionStatisticHierarchies(), h, this,
            ReportAggregationDefinitionStatisticHierarchy.class);
   }


   /**
    * Same walk as getJobCodeHierarchies, over the account joins.
    */
   public List<DimensionInterface> getAccountHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionAccountHierarchy h :getReportAggregationDefinitionAccountHierarchies()) {
         di.add(h.getAccountHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the account join set and template.
    */
   public void setAccountHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionAccountHierarchy h = new ReportAggregationDefinitionAccountHierarchy();
      if (reportAggregationDefinitionAccountHierarchies == null) {
         reportAggregationDefinitionAccountHierarchies = new HashSet<ReportAggregationDefinitionAccountHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionAccountHierarchies(), h, this,
            ReportAggregationDefinitionAccountHierarchy.class);
   }

   /**
    * Same walk as getJobCodeHierarchies, over the department joins.
    */
   public List<DimensionInterface> getDepartmentHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionDepartmentHierarchy h :getReportAggregationDefinitionDepartmentHierarchies()) {
         di.add(h.getDepartmentHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the department join set and template.
    */
   public void setDepartmentHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionDepartmentHierarchy h = new ReportAggregationDefinitionDepartmentHierarchy();
      if (reportAggregationDefinitionDepartmentHierarchies == null) {
         reportAggregationDefinitionDepartmentHierarchies = new HashSet<ReportAggregationDefinitionDepartmentHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionDepartmentHierarchies(), h, this,
            ReportAggregationDefinitionDepartmentHierarchy.class);
   }

   /**
    * Same walk as getJobCodeHierarchies, over the employee joins.
    */
   public List<DimensionInterface> getEmployeeHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionEmployeeHierarchy h :getReportAggregationDefinitionEmployeeHierarchies()) {
         di.add(h.getEmployeeHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the employee join set and template.
    */
   public void setEmployeeHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionEmployeeHierarchy h = new ReportAggregationDefinitionEmployeeHierarchy();
      if (reportAggregationDefinitionEmployeeHierarchies == null) {
         reportAggregationDefinitionEmployeeHierarchies = new HashSet<ReportAggregationDefinitionEmployeeHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionEmployeeHierarchies(), h, this,
            ReportAggregationDefinitionEmployeeHierarchy.class);
   }

   /**
    * Same walk as getJobCodeHierarchies, over the entity hierarchy joins.
    */
   public List<DimensionInterface> getEntityHierarchies() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionEntityHierarchy h :getReportAggregationDefinitionEntityHierarchies()) {
         di.add(h.getEntityHierarchy());
      }
      return di;
   }

   /**
    * Same steps as setJobCodeHierarchies, using the entity hierarchy join set and template.
    */
   public void setEntityHierarchies(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionEntityHierarchy h = new ReportAggregationDefinitionEntityHierarchy();
      if (reportAggregationDefinitionEntityHierarchies == null) {
         reportAggregationDefinitionEntityHierarchies = new HashSet<ReportAggregationDefinitionEntityHierarchy>();
      }
      List<CodeGroup> cg = convertCodeGroupToDimensions(newValues);
      ParentChildJoinUtil.setValuesForSimpleCase(cg, getReportAggregationDefinitionEntityHierarchies(), h, this,
            ReportAggregationDefinitionEntityHierarchy.class);
   }

   /**
    * Returns Entity children rather than CodeGroup ones. Callers cannot assume that every
    * DimensionInterface list from this class holds CodeGroup values.
    */
   public List<DimensionInterface> getEntities() {
      List<DimensionInterface> di = new ArrayList<DimensionInterface>();
      for(ReportAggregationDefinitionEntity h : getReportAggregationDefinitionEntities()) {
         di.add(h.getEntity());
      }
      return di;
   }

   /**
    * Same steps as the hierarchy setters, except that the values are cast to Entity inline instead
    * of going through convertCodeGroupToDimensions. Any value that is not an Entity throws
    * ClassCastException, and a null list throws NullPointerException.
    */
   public void setEntities(List<DimensionInterface> newValues) {
      ReportAggregationDefinitionEntity h = new ReportAggregationDefinitionEntity();
      if (reportAggregationDefinitionEntities == null) {
         reportAggregationDefinitionEntities = new HashSet<ReportAggregationDefinitionEntity>();
      }
      // Needs a list typed as Entity so it matches the child type of
      // ReportAggregationDefinitionEntity.
      List<Entity> e = new ArrayList<Entity>();
      for(DimensionInterface di : newValues) {
         e.add((Entity) di);
      }
      ParentChildJoinUtil.setValuesForSimpleCase(e, getReportAggregationDefinitionEntities(), h, this,
            ReportAggregationDefinitionEntity.class);
   }


}

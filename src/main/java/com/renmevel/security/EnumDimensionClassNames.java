/*
 * Maps each dimension to a numeric id, a group class name and an item class name, all held as
 * plain strings, so callers can look up both classes from a dimension. Ids are neither consecutive
 * nor in declaration order: PANEL (30) is declared after BOOK (41), and FINANCIAL_SET (40) follows
 * PAY_TYPE (9).
 */
package com.renmevel.security;

public enum EnumDimensionClassNames {

		ENTITY(1, "com.renmevel.codesets.domain.EntityCodeGroup", "com.renmevel.domain.Entity"),
		DEPARTMENT(2, "com.renmevel.codesets.domain.DepartmentCodeGroup", "com.renmevel.domain.DepartmentCode"),
		ACCOUNT(3, "com.renmevel.codesets.domain.AccountCodeGroup", "com.renmevel.domain.AccountCode"),
		STATISTIC(5, "com.renmevel.codesets.domain.StatisticCodeGroup", "com.renmevel.common.domain.Statistic"),

		CHARGE_CODE(6, "com.renmevel.codesets.domain.ChargeCodeGroup", "com.renmevel.common.domain.ChargeCode"),
		JOB_CODE(8, "com.renmevel.codesets.domain.JobCodeCodeGroup", "com.renmevel.common.domain.JobCode"),
		PAY_TYPE(9, "com.renmevel.codesets.domain.PayTypeCodeGroup", "com.renmevel.common.domain.PayType"),
		FINANCIAL_SET(40, "com.renmevel.codesets.domain.FinancialSetCodeGroup", "com.renmevel.common.domain.FinancialSet"),
		BOOK(41, "com.renmevel.bcpp.domain.BcppGroupBook", "com.renmevel.bcpp.domain.Book"),
		PANEL(30, "com.renmevel.bcpp.domain.BcppGroupPanel", "com.renmevel.bcpp.domain.Panel");
		
	    private int id;
	    private String groupClassName;
	    private String itemClassName;

	    /**
	     * When called alone this leaves itemClassName null, but every constant here uses the
	     * three-argument form, so each one has an item class.
	     */
	    private EnumDimensionClassNames(int dimensionId, String groupClass) {
	        this.id = dimensionId;
	        this.groupClassName = groupClass;
	    }
	    private EnumDimensionClassNames(int dimensionId, String groupClass, String itemClass) {
	        this(dimensionId, groupClass);
	        this.itemClassName = itemClass;
	    }
		public int getId() {
			return id;
		}
		/**
		 * Each constant is a single shared instance, so these setters change the id or class names
		 * seen by every caller in the JVM.
		 */
		public void setId(int id) {
			this.id = id;
		}
		public String getGroupClassName() {
			return groupClassName;
		}
		public void setGroupClassName(String groupClassName) {
			this.groupClassName = groupClassName;
		}
		public String getItemClassName() {
			return itemClassName;
		}
		public void setItemClassName(String itemClassName) {
			this.itemClassName = itemClassName;
		}

	
}

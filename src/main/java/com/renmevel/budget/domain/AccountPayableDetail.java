/*
 * Holds one accounts-payable transaction (entity, department, account, vendor, date, invoice
 * number, amount, description) and presents it as a leaf dimension member. Its key joins entity,
 * department, account, date and invoice number, and adds the object id once one is assigned. The
 * invoice number also serves as its code and labels. Hierarchy and code-set operations throw
 * UnsupportedOperationException, so callers must treat it as a flat leaf. getMap exposes only the
 * entity, department and account.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
import com.renmevel.common.domain.Vendor;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.DepartmentCode;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.domain.Entity;
import com.renmevel.domain.UDFBase;
import com.renmevel.i18n.I18n;
import com.renmevel.selector.utils.SelectorUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class AccountPayableDetail extends UDFBase implements DimensionMap {

	private Entity entity;
	private DepartmentCode department;
	private AccountCode account;
	private Vendor vendor;
	private Date transactionDate;
	private String invoiceNumber;
	private BigDecimal amount;
	private String description;

	public AccountPayableDetail() {
		
	}
	
	@Override
	public String getKey() {
		// The placeholder is returned only when all three of entity, department and account are
		// null. Otherwise all three must be set, because each one's key is read below.
		if (getEntity() == null && getDepartment() == null && getAccount() == null) {
			return "No Data";
		} else {
			// Before an object id is assigned, the key ends at the invoice number. For example,
			// entity E1, department D2, account A3 and invoice 77 give "E1:D2:A3:<date>:77", and
			// once the id is 5 the key gains ":5". The date is joined through string
			// concatenation, so a null date appears as "null".
			if(getObjectId() == null){
				return getEntity().getKey() + ":" + getDepartment().getKey() + ":" + getAccount().getKey()+":"+
						getTransactionDate()+":"+getInvoiceNumber();
			}else{
				return getEntity().getKey() + ":" + getDepartment().getKey() + ":" + getAccount().getKey()+":"+
						getTransactionDate()+":"+getInvoiceNumber()+":"+getObjectId().toString();
			}
		}	
	}

	@Override
	public String getLabel() {
		// A null invoice number becomes an empty string, so the label is never null.
		String invoiceNumber = getInvoiceNumber();
		return (invoiceNumber != null) ? invoiceNumber : "";
	}

	@Override
	public String getShortLabel() {
		String invoiceNumber = getInvoiceNumber();
		return (invoiceNumber != null) ? invoiceNumber : "";
	}

	public AccountCode getAccount() {
		return account;
	}

	public void setAccount(AccountCode account) {
		this.account = account;
	}

	public DepartmentCode getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public Vendor getVendor() { 
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
	public String getTransactionDateAsStringI18nFormatted() {
		// With no transaction date the display text is an empty string rather than null.
		if (transactionDate != null) {
			return I18n.getDayInYear(transactionDate);
		} else {
			return "";
		}
	}

	public String getAmountAsStringI18nFormatted() {
		// The amount is always formatted to two decimal places through the shared i18n numeric
		// formatter.
		return I18n.getNumericFormatter().setDisplayPrecision(2)
		.format(amount);
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Column label and code set are not supported here; any get or set call throws.
	 */
	@Override
	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setCodeSet(CodeSet codeSet) {
		throw new UnsupportedOperationException();
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	@Override
	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.ACCOUNT_PAYABLE;
	}

	@Override
	public String getCode() {
		// The code is the invoice number field itself, so setCode and setInvoiceNumber write the
		// same value.
		return invoiceNumber;
	}

	@Override
	public void setCode(String code) {
		this.invoiceNumber = code;
	}

	@Override
	public boolean isGroup() {
		// This is always a leaf, which matches the child, descendant and hierarchy methods below
		// that all throw.
		return false;
	}

	@Override
	public List<DimensionInterface> getAllChildren() {
		throw new  UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getAllDescendents() {
		throw new  UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getLastDescendents() {
		throw new  UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getImmediateChildren() {
		throw new  UnsupportedOperationException();
	}

	@Override
	public List<DimensionInterface> getMembers() {
		throw new  UnsupportedOperationException();
	}

	@Override
	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new  UnsupportedOperationException();
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		// A new map is built on each call, holding only these three dimensions. Vendor is not
		// included, so a lookup by any other dimension key returns null.
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, getDepartment());
		retMap.put(DimensionsEnum.ACCOUNT, getAccount());
	
		return retMap;
	}

	@Override
	public DomainType getType() {
		return DomainType.ACCOUNT_PAYABLE_DETAIL;
	}

	public List<String> getDisplayAttributes() {
		// The display attributes depend only on the ACCOUNT_PAYABLE dimension, not on this
		// instance's values.
		return SelectorUtils.getDisplayAttributes(getDimensionsEnum());
	}

	public String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName, getDimensionsEnum());
	}

}

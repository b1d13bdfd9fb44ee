/*
 * Holds one journal line (entity, department, account, dates, id, amount and description) as a
 * leaf dimension member. Its journal id doubles as code, label and short label, and getMap exposes
 * its entity, department and account under their dimension keys. Hierarchy and code-set methods
 * throw, matching isGroup returning false, and the formatted getters turn the transaction date and
 * amount into locale-formatted text.
 */
package com.renmevel.budget.domain;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.codesets.domain.Hierarchy;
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

public class JournalDetail extends UDFBase implements DimensionMap {

	private Entity entity;
	private DepartmentCode department;
	private AccountCode account;
	private Date transactionDate;
	private String journalId;
	private BigDecimal amount;
	private String description;
	private Date reversalDate;

	/**
	 * A missing transaction date yields an empty string rather than a formatted value.
	 */
	public String getTransactionDateAsStringI18nFormatted() {
		if (transactionDate != null) {
			return I18n.getDayInYear(transactionDate);
		} else {
			return "";
		}
	}

	public String getAmountAsStringI18nFormatted() {
		// Display precision is fixed at two digits whatever the scale of the stored amount.
		return I18n.getNumericFormatter().setDisplayPrecision(2).format(amount);
	}

	/**
	 * With entity, department and account all null the key is "No Data"; once any one is set all
	 * three are dereferenced, so all three must be set. Otherwise the key joins entity, department
	 * and account keys, the transaction date's toString and the journal id with colons, e.g.
	 * E1:D2:A3:<date>:J9, and appends the object id as a last segment when one is assigned.
	 */
	public String getKey() {
		if (getEntity() == null && getDepartment() == null
				&& getAccount() == null) {
			return "No Data";
		} else {
			return getObjectId() == null ? getEntity().getKey() + ":"
					+ getDepartment().getKey() + ":" + getAccount().getKey()
					+ ":" + getTransactionDate() + ":" + getJournalId()
					: getEntity().getKey() + ":" + getDepartment().getKey()
							+ ":" + getAccount().getKey() + ":"
							+ getTransactionDate() + ":" + getJournalId() + ":"
							+ getObjectId().toString();
		}
	}

	public String getLabel() {
		return getJournalId();
	}

	public String getShortLabel() {
		return getJournalId();
	}

	public AccountCode getAccount() {
		return account;
	}

	public void setAccount(AccountCode account) {
		this.account = account;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public DepartmentCode getDepartment() {
		return department;
	}

	public void setDepartment(DepartmentCode department) {
		this.department = department;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Column label and code set are not kept on a journal line; both getters and setters throw.
	 */
	public String getColumnLabel() {
		throw new UnsupportedOperationException();
	}

	public void setColumnLabel(String columnLabel) {
		throw new UnsupportedOperationException();
	}

	public CodeSet getCodeSet() {
		throw new UnsupportedOperationException();
	}

	public void setCodeSet(CodeSet cs) {
		throw new UnsupportedOperationException();
	}

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getJournalId() {
		return journalId;
	}

	public void setJournalId(String journalId) {
		this.journalId = journalId;
	}

	public Date getReversalDate() {
		return reversalDate;
	}

	public void setReversalDate(Date reversalDate) {
		this.reversalDate = reversalDate;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public DimensionsEnum getDimensionsEnum() {
		return DimensionsEnum.JOURNAL_DETAIL;
	}

	/**
	 * Code is an alias for the journal id, so setCode and setJournalId change the same field.
	 */
	public String getCode() {
		return journalId;
	}

	public void setCode(String code) {
		setJournalId(code);
	}

	public boolean isGroup() {

		return false;
	}

	/**
	 * A journal line is a leaf (isGroup is false), so each child, descendant, member and parent
	 * lookup throws instead of returning an empty result.
	 */
	public List<DimensionInterface> getAllChildren() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getAllDescendents() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getLastDescendents() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getImmediateChildren() {
		throw new UnsupportedOperationException();
	}

	public List<DimensionInterface> getMembers() {
		throw new UnsupportedOperationException();
	}

	public DimensionInterface getParentInHierarchy(Hierarchy h) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Builds a new map on each call; unset dimensions are stored with null values rather than left
	 * out.
	 */
	public Map<DimensionsEnum, DimensionInterface> getMap() {
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.ENTITY, this.getEntity());
		retMap.put(DimensionsEnum.DEPARTMENT, this.getDepartment());
		retMap.put(DimensionsEnum.ACCOUNT, this.getAccount());
		return retMap;
	}

	public DomainType getType() {

		return DomainType.JOURNAL_DETAIL;
	}

	/**
	 * Display attributes are looked up by the JOURNAL_DETAIL dimension, so every instance gets the
	 * same list.
	 */
	public List<String> getDisplayAttributes() {
		return SelectorUtils.getDisplayAttributes(this.getDimensionsEnum());
	}

	public String getDisplayAttributeSDL(String attrName) {
		return SelectorUtils.getDisplayAttributeSDL(attrName,
				this.getDimensionsEnum());
	}
}

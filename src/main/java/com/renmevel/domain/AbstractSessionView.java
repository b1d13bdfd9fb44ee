package com.renmevel.domain;

/**
 * Common part of the per-session views of budget facts: the session the row belongs to, the
 * entity, department and account it sits on, and the permanent and temporary data items it
 * points to. A row whose item was edited in the session carries a temporary item; a row marked
 * deleted is removed from the permanent data when the session commits.
 */
public abstract class AbstractSessionView extends BaseObject implements SessionView {

	private String sessionId;

	private Entity entity;

	private Long entityId;

	private DepartmentCode departmentCode;

	private Long departmentCodeId;

	private AccountCode accountCode;

	private FactItem permDataItem;

	private FactItem tempDataItem;

	private Long tempDataItemId;

	private boolean isDeleted = false;

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Entity getEntity() {
		return entity;
	}

	/**
	 * Keeps the entity id in step with the entity, so rows read by id and rows read by object
	 * agree.
	 */
	public void setEntity(Entity entity) {
		this.entity = entity;
		// The id always follows the entity, and a null entity clears it, so this overwrites any id
		// set before.
		this.entityId = entity == null ? null : entity.getObjectId();
	}

	public Long getEntityId() {
		return entityId;
	}

	/**
	 * Only the id changes; the entity object is left as it was.
	 */
	public void setEntityId(Long entityId) {
		this.entityId = entityId;
	}

	public DepartmentCode getDepartmentCode() {
		return departmentCode;
	}

	/**
	 * Keeps the department id in step with the department.
	 */
	public void setDepartmentCode(DepartmentCode departmentCode) {
		this.departmentCode = departmentCode;
		// Same rule as setEntity: a null department clears the id.
		this.departmentCodeId = departmentCode == null ? null : departmentCode.getObjectId();
	}

	public Long getDepartmentCodeId() {
		return departmentCodeId;
	}

	public void setDepartmentCodeId(Long departmentCodeId) {
		this.departmentCodeId = departmentCodeId;
	}

	public AccountCode getAccountCode() {
		return accountCode;
	}

	/**
	 * Unlike entity and department, no account id is kept alongside the object.
	 */
	public void setAccountCode(AccountCode accountCode) {
		this.accountCode = accountCode;
	}

	@Override
	public FactItem getPermDataItem() {
		return permDataItem;
	}

	@Override
	public void setPermDataItem(FactItem permDataItem) {
		this.permDataItem = permDataItem;
	}

	@Override
	public FactItem getTempDataItem() {
		return tempDataItem;
	}

	@Override
	public void setTempDataItem(FactItem tempDataItem) {
		this.tempDataItem = tempDataItem;
	}

	public Long getTempDataItemId() {
		return tempDataItemId;
	}

	public void setTempDataItemId(Long tempDataItemId) {
		// An id alone is enough for hasTempObject to report an edit, without the item being
		// loaded.
		this.tempDataItemId = tempDataItemId;
	}

	/**
	 * True when the row was edited in this session, that is when it points to a temporary item,
	 * either loaded or by id only.
	 */
	public boolean hasTempObject() {
		// Either reference counts, so a row read with only the temporary id still reads as edited.
		return tempDataItem != null || tempDataItemId != null;
	}

	@Override
	public boolean getIsDeleted() {
		return isDeleted;
	}

	@Override
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}

/*
 * Supplies shared state for spread methods: a granularity, a session id, a temporary lock version
 * and the line item that contains the spread. Label, short label, id, SDL key and historical flag
 * all come from the subclass's getType.
 */
package com.renmevel.budget.spread;

import com.renmevel.budget.domain.AbstractDataItem;
import com.renmevel.budget.domain.MeasureUnit;
import com.renmevel.domain.BaseObject;
import com.renmevel.domain.EnumDisplayable;
import com.renmevel.util.UUIDGenerator;

public abstract class AbstractSpreadMethod extends BaseObject implements SpreadMethod, EnumDisplayable {

	private MeasureUnit granularity;
	// Key used while the spread has no object id yet
	private String businessKey = UUIDGenerator.getUniqueKey();
	protected String sessionId;
	protected Long tempLockVersion;
	
	protected AbstractDataItem containingLineItem;
	
	public AbstractSpreadMethod(MeasureUnit gran) {
		this.granularity = gran;
	}

	public void setContainingLineItem(AbstractDataItem containingLineItem) {
		this.containingLineItem = containingLineItem;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Long getTempLockVersion() {
		return tempLockVersion;
	}

	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

	@Override
	public String getKey() {
		// Before an object id exists, the key is the businessKey generated when the instance is
		// created. Once an id is assigned, the key switches to the id text, so a key saved earlier
		// no longer matches.
		return (getObjectId() == null) ? businessKey : getObjectId().toString();
	}

	@Override
	public String getLabel() {
		return this.getType().toString();
	}

	@Override
	public String getShortLabel() {
		return this.getType().toString();
	}

	public int getId() {
		return this.getType().getId();
	}

	@Override
	public String getSDLKey() {
		return this.getType().getSDLKey();
	}

	public MeasureUnit getGranularity() {
		return granularity;
	}

	public void setGranularity(MeasureUnit measureUnit) {
		granularity = measureUnit;
	}

	@Override
	public boolean isHistorical() {
		return getType().isHistorical();
	}

	@Override
	public boolean isReadOnly() {
		// Never read-only at this level; subclasses may override this.
		return false;
	}

}

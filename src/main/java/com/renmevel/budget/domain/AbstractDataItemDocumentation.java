/*
 * Base for data items that carry a justification note: the note text, the user who last changed it
 * and when. Label and short label both reuse the key, and two deprecated fields, a session id and
 * a temporary lock version, are still stored and exposed.
 */
package com.renmevel.budget.domain;

import com.renmevel.domain.ApplicationUser;
import com.renmevel.domain.BaseObject;

import java.sql.Timestamp;

public abstract class AbstractDataItemDocumentation extends BaseObject {
	//Documentation of values justifications.
    private ApplicationUser justificationUpdatedBy;     //last updated by user 
	/**
	 * The setters only store values; nothing here updates the user or date when the text changes,
	 * so callers must set all three together.
	 */
	private Timestamp justificationLastUpdatedDate;     // last updated date
	private String documentationText;

    @Deprecated
	private String sessionId;
	
    @Deprecated
    private Long tempLockVersion;
	
	/**
	 * Both labels return the key inherited from BaseObject.
	 */
	@Override
    public String getLabel()
    {
        return getKey();
    }
    
	@Override
    public String getShortLabel()
    {
        return getKey();
    }
    

    public Timestamp getJustificationLastUpdatedDate() {
		return justificationLastUpdatedDate;
	}

	public ApplicationUser getJustificationUpdatedBy() {
		return justificationUpdatedBy;
	}

	public void setJustificationLastUpdatedDate(Timestamp justificationLastUpdatedDate) {
		this.justificationLastUpdatedDate = justificationLastUpdatedDate;
	}

	public void setJustificationUpdatedBy(ApplicationUser justificationUpdatedBy) {
		this.justificationUpdatedBy = justificationUpdatedBy;
	}


	public String getDocumentationText() {
		return documentationText;
	}

	public void setDocumentationText(String documentationText) {
		this.documentationText = documentationText;
	}
	
    @Deprecated
	public Long getTempLockVersion() {
		return tempLockVersion;
	}

    @Deprecated
	public void setTempLockVersion(Long tempLockVersion) {
		this.tempLockVersion = tempLockVersion;
	}

    @Deprecated
	public String getSessionId() {
		return sessionId;
	}

    @Deprecated
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}

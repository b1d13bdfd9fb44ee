/*
 * Holds one to-do notification: who it is for, who posted it and when, when it is due, its message
 * and a business key. The business key also serves as the object's key. The label and short label
 * are always null.
 */
package com.renmevel.notification.domain;

import com.renmevel.domain.BaseObject;

import java.sql.Date;

public class ToDoListItem extends BaseObject {

	protected Date dueDate;
	protected Date postedDate;
	protected String recipientName;
	protected String message;
	protected String businessKey;
	protected String postedBy;
	
	public String getKey() {
		return businessKey;
	}

	public String getLabel() {
		return null;
	}

	public String getShortLabel() {
		return null;
	}

	
	public Date getDueDate() {
		return dueDate;
	}

	public String getMessage() {
		return message;
	}

	public String getPostedBy() {
		return postedBy;
	}

	public Date getPostedDate() {
		return postedDate;
	}

	public String getRecipientName() {
		return recipientName;
	}

	
	public String getBusinessKey() {
		return businessKey;
	}
	
	/**
	 * Joins the six fields with colons in a fixed order, recipient first and message last. A field
	 * that was never set prints as the text null.
	 */
	public String toString(){
		return getRecipientName()+":"+getDueDate()+":"+getPostedBy()+":"+getPostedDate()+":"+getBusinessKey()+":"+getMessage();
	}
	

	
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setPostedBy(String postedBy) {
		this.postedBy = postedBy;
	}

	public void setPostedDate(Date postedDate) {
		this.postedDate = postedDate;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}
	
}

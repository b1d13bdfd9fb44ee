package com.renmevel.jobprocessing.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;

/**
 * 
 * Represents a work unit for a Job
 */
public class JobChunk extends BaseObject {

	private Date finished;
	private Date started;
	private Job parent;

	/**
	 * JobChunk
	 */
	public JobChunk() {
	}

	/**
	 * Getter for finished
	 * 
	 * @return Date
	 */
	public Date getFinished() {
		return finished;
	}

	/**
	 * Getter for parent
	 * 
	 * @return Job
	 */
	public Job getParent() {
		return parent;
	}

	/**
	 * Getter for started
	 * 
	 * @return Date
	 */
	public Date getStarted() {
		return started;
	}

	@Override
	public String getLabel() {
		return getKey();
	}
	
	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public String getKey() {
		// Key comes from the parent job's description, so a chunk with no parent throws
		// NullPointerException.
		return getParent().getDescription();
	}
	
	
	/**
	 * Setter for finished
	 * 
	 * @param finished
	 *            The finished to set.
	 */
	public void setFinished( Date finished ) {
		this.finished = finished;
	}

	/**
	 * Setter for parent
	 * 
	 * @param parent
	 *            The parent to set.
	 */
	public void setParent( Job parent ) {
		this.parent = parent;
	}

	/**
	 * Setter for started
	 * 
	 * @param started
	 *            The started to set.
	 */
	public void setStarted( Date started ) {
		this.started = started;
	}
}

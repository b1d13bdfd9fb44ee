package com.renmevel.jobprocessing.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 
 * Represents a response object for Job Status
 */
public class JobStatus implements Serializable {

	/**
     *  the serialVersionUID
     */
	private static final long serialVersionUID = 246495932240530751L;
	/**
	 * pcComplete is read by JobReport as a fraction where 1.0 means finished.
	 */
	private Date estCompletion;
	private Date finished;
	private Date started;
	private Date submitted;
	private Float pcComplete;
	private Integer items;
	private String claimCheck;
	private String submitter;

	/**
	 * JobStatus
	 */
	public JobStatus() {
	}

	/**
	 * Getter for claimCheck
	 * 
	 * @return String
	 */
	public String getClaimCheck() {
		return claimCheck;
	}

	/**
	 * Getter for estCompletion
	 * 
	 * @return Date
	 */
	public Date getEstCompletion() {
		return estCompletion;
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
	 * Getter for items
	 * 
	 * @return Integer
	 */
	public Integer getItems() {
		return items;
	}

	/**
	 * Getter for pcComplete
	 * 
	 * @return Float
	 */
	public Float getPcComplete() {
		return pcComplete;
	}

	/**
	 * Getter for started
	 * 
	 * @return Date
	 */
	public Date getStarted() {
		return started;
	}
	/**
	 * Getter for submitted
	 * @return
	 */
	public Date getSubmitted() {
		return submitted;
	}
	

	public String getSubmitter() {
		return submitter;
	}
	/**
	 * Setter for claimCheck
	 * 
	 * @param claimCheck
	 *            The claimCheck to set.
	 */
	public void setClaimCheck( String claimCheck ) {
		this.claimCheck = claimCheck;
	}

	/**
	 * Setter for estCompletion
	 * 
	 * @param estCompletion
	 *            The estCompletion to set.
	 */
	public void setEstCompletion( Date estCompletion ) {
		this.estCompletion = estCompletion;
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
	 * Setter for items
	 * 
	 * @param items
	 *            The items to set.
	 */
	public void setItems( Integer items ) {
		this.items = items;
	}

	/**
	 * Setter for pcComplete
	 * 
	 * @param pcComplete
	 *            The pcComplete to set.
	 */
	public void setPcComplete( Float pcComplete ) {
		this.pcComplete = pcComplete;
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

	/**
	 * Setter for submitted
	 * 
	 * @param submitted
	 *            The submitted to set.
	 */
	public void setSubmitted( Date submitted ) {
		this.submitted = submitted;
	}
	
	/**
	 * Setter for submitter
	 * 
	 * @param submitter
	 */
	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}


	/**
	 * A job status has no object id
	 * @return always null
	 */
	public Long getObjectId() {
		// Always null, so a status cannot be identified by object id; JobReport keys statuses by
		// job id supplied separately.
		return null;
	}


}

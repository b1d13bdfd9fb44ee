package com.renmevel.jobprocessing.domain;

import com.renmevel.domain.BaseObject;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Represents a Job
 */
public class Job extends BaseObject {

	/**
	 * Starts as an empty set, so addChunk works on a new job before any chunks are set.
	 */
	private Set chunks = new HashSet();
	private String claimCheck;
	private String submitter;
	private Integer items;
	private Date submitted;
	private String description;
	private Long ownedBy;
	private Integer status;
	private Long parentJobId;
	private Integer numberOfJobs;
	
	private String name;
	
	
	
	public Job() {
	}

	public String getName() {
		return name;
	}

	public Integer getStatus() {
		return status;
	}

	/**
	 * Getter for chunks
	 * 
	 * @return Set
	 */
	public Set getChunks() {
		return chunks;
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
	 * Getter for items
	 * 
	 * @return Integer
	 */
	public Integer getItems() {
		return items;
	}

	/**
	 * Getter for submitted
	 * 
	 * @return Date
	 */
	public Date getSubmitted() {
		return submitted;
	}

	
	
	
	/**
	 * Getter for submitter
	 * @return
	 */
	public String getSubmitter() {
		return submitter;
	}
	@Override
	public int hashCode() {
	
		// Hash depends only on objectId; a job with no id yet throws NullPointerException here,
		// and the hash changes once an id is assigned.
		return 29 * objectId.intValue();
	}
	
	
	@Override
	public String getLabel() {
		// Labels and key all resolve to the claim check, so a job without one has null labels.
		return getKey();
	}
	


	@Override
	public String getShortLabel() {
		return getKey();
	}

	@Override
	public String getCode() {
		return getDescription();
	}

	@Override
	public String getKey() {
		return getClaimCheck();
	}

	
	@Override
	public String getDescription() {
		return description;
	}
	
	
	public Long getOwnedBy() {
		return ownedBy;
	}
	
	public Long getParentJobId() {
		return parentJobId;
	}
	public Integer getNumberOfJobs() {
		return numberOfJobs;
	}
	
	
	
	
	public void setName(String name) {
		this.name = name;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	
	/**
	 * Sets the back link before adding, so the chunk and the job agree on ownership; setting only
	 * one side leaves them out of step.
	 */
	public void addChunk( JobChunk aChunk ) {
		aChunk.setParent( this );
		chunks.add( aChunk );
	}

	

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}
		if ( ! ( obj instanceof Job ) ) {
			return false;
		}
		Job comp = (Job) obj;
		// Equality is by objectId alone; comparing a job with no id throws NullPointerException.
		return comp.getObjectId().equals( getObjectId() );
	}

	
	
	/**
	 * Setter for chunks
	 * 
	 * @param chunks
	 *            The chunks to set.
	 */
	public void setChunks( Set chunks ) {
		this.chunks = chunks;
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
	 * Setter for items
	 * 
	 * @param items
	 *            The items to set.
	 */
	public void setItems( Integer items ) {
		this.items = items;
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
	 * @param submitter
	 */
	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}
	
	
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	public void setOwnedBy(Long ownedBy) {
		this.ownedBy = ownedBy;
	}
	
	public void setParentJobId(Long parentJobId) {
		this.parentJobId = parentJobId;
	}
	
	public void setNumberOfJobs(Integer numberOfJobs) {
		this.numberOfJobs = numberOfJobs;
	}
}

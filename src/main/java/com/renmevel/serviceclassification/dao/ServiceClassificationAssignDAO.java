/*
 * Declares the data-access operations for service classification assignment jobs: listing
 * scheme-to-job assignments, checking whether a job has finished, cancelling it by claim check,
 * and looking up schemes and status rows.
 */
package com.renmevel.serviceclassification.dao;

import com.renmevel.common.domain.ServiceClassificationScheme;
import com.renmevel.serviceclassification.domain.ServiceClassificationAssignJobJoin;
import com.renmevel.serviceclassification.domain.ServiceClassificationAssignStatus;

import java.util.List;

public interface ServiceClassificationAssignDAO {
	
	public List<ServiceClassificationAssignJobJoin> getAllServiceClassificationAssignments();

	public boolean isJobComplete(String claimCheck);
	/**
	 * The Hibernate implementation treats only the stopped, errored and cancelled states as
	 * complete here, ignoring the encounter counts that isJobComplete also checks.
	 */
	public boolean isBatchJobComplete(String claimCheck);
	
	public ServiceClassificationScheme getScheme(String name);
	public ServiceClassificationAssignStatus getStatusByClaimCheck(String claimCheck);
	
	public boolean cancelJob(String claimCheck);
	

}

/*
 * Declares the lookups for contract and batch calculation jobs, the checks for whether a job has
 * finished, and job cancellation. Contracts and batches are found by name, and jobs and their
 * status by a claim-check string.
 */
package com.renmevel.contracting.dao;

import com.renmevel.contracting.domain.Contract;
import com.renmevel.contracting.domain.ContractBatch;
import com.renmevel.contracting.domain.ContractCalculationStatus;
import com.renmevel.contracting.domain.ContractingCalculationBatchJobJoin;
import com.renmevel.contracting.domain.ContractingCalculationContractJobJoin;

import java.util.List;

public interface CalculateContractDAO {

	List<ContractingCalculationContractJobJoin> getAllContractCalculations();

	List<ContractingCalculationBatchJobJoin> getAllContractBatchCalculations();

	boolean isJobComplete(String claimCheck);

	boolean isBatchJobComplete(String claimCheck);

	Contract getContract(String contractName);

	ContractBatch getContractBatch(String batchName);

	ContractCalculationStatus getStatusByClaimCheck(String claimCheck);

	boolean cancelJob(String claimCheck);

}

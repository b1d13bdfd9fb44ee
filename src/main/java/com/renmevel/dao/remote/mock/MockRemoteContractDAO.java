/*
 * Contract access that keeps nothing: getCurrentContract builds a new MockContract on each call,
 * and saveContract only prints the contract and the display text of each item in its order of
 * evaluation.
 */
package com.renmevel.dao.remote.mock;

import com.renmevel.domain.mock.MockContract;
import com.renmevel.domain.remote.RemoteSelectableItem;

import java.util.Iterator;

public class MockRemoteContractDAO {
	
	public MockContract getCurrentContract(){
		return new MockContract();
	}
	public void saveContract(MockContract contract){
		// A null contract is rejected with UnsupportedOperationException after a console message.
		if(contract == null){
			System.out.println(" \n\n\n\n Contract is null \n\n\n\n ");
			throw new UnsupportedOperationException();
		}
		System.out.println(" \n\n\n\n=================== Current Contract: " + contract.toString() + " =======================\n\n");
		System.out.println(" Reading info and saving...");
		for (Iterator serviceIterator = contract.getOrderOfEvaluation().iterator(); serviceIterator.hasNext();) {
			// Each element of the evaluation order is cast to RemoteSelectableItem, so an element
			// of any other type throws ClassCastException.
			RemoteSelectableItem service = (RemoteSelectableItem) serviceIterator.next();
			System.out.println(service.getDisplayText());
		}
	}
	
}

/*
 * Builds a contract whose evaluation order starts as the mock DAO's model services, copied into a
 * new list so that adding or removing entries leaves the DAO's collection as it was.
 */
package com.renmevel.domain.mock;

import com.renmevel.dao.remote.mock.MockRemoteServiceDAO;

import java.util.ArrayList;
import java.util.List;

public class MockContract {

	private List orderOfEvaluation;

	public MockContract(){
		MockRemoteServiceDAO dao = new MockRemoteServiceDAO();
		orderOfEvaluation=  new ArrayList(dao.getModelServices());
	}

	/**
	 * @return the orderOfEvaluation
	 */
	public List getOrderOfEvaluation() {
		return orderOfEvaluation;
	}

	public void setOrderOfEvaluation(List orderOfEvaluation) {
		this.orderOfEvaluation = orderOfEvaluation;
	}



}

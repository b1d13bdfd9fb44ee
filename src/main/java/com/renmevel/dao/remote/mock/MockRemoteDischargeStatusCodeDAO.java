/*
 * Supplies a fixed list of nine MockDischargeStatusCode objects. The list is built anew on each
 * call, so a caller that changes it does not affect later calls.
 */
package com.renmevel.dao.remote.mock;

import com.renmevel.domain.mock.MockDischargeStatusCode;

import java.util.ArrayList;

public class MockRemoteDischargeStatusCodeDAO {
    
    public ArrayList getAllAvailable(){
	    ArrayList codeList = new ArrayList();
	    // Every code is given the same Long value 1, so that number does not tell the entries
	    // apart; only the label text differs.
	    codeList.add(new MockDischargeStatusCode("AS1 Dischg Status 10", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("AS2 Dischg Status 20", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("AS3 Dischg Status 30", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("AS4 Dischg Status 40", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("AS5 Dischg Status 50", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("B10 Dischg Status 10", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("B20 Dischg Status 20", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("B30 Dischg Status 30", Long.valueOf(1)));
	    codeList.add(new MockDischargeStatusCode("B40 Dischg Status 40", Long.valueOf(1)));

	    return codeList;
    }
}

/*
 * Implements RemoteServiceDAO with hard-coded MockService lists built fresh on each call.
 * getModelServices returns plain services mixed with one MockServiceGroup that holds six more
 * services, getAllAvailable returns sixteen flat services, and getAllServices returns null, so
 * callers must handle a null collection.
 */
package com.renmevel.dao.remote.mock;

import com.renmevel.dao.remote.RemoteServiceDAO;
import com.renmevel.domain.mock.MockService;
import com.renmevel.domain.mock.MockServiceGroup;
import com.renmevel.domain.remote.RemoteSelectableItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MockRemoteServiceDAO implements RemoteServiceDAO{
	public MockRemoteServiceDAO(){}

	/**
	 * The returned list has seven entries in this order: three services, the group, then three
	 * more services; the group's six members are not in the top-level list.
	 */
	public Collection getModelServices() {
		List serviceList = new ArrayList();
		MockService service1 = new MockService(Long.valueOf(1), "000 Implans RevCodes 274-276,278 (CH)");
		MockService service2 = new MockService(Long.valueOf(1), "000 IP C Section MSDRG 765-766 (EN)");
		MockService service3 = new MockService(Long.valueOf(1), "000 IP NormDeliv MS 774-775,767-768 (EN)");
		MockService service4 = new MockService(Long.valueOf(1), "000 OP Surgery RevCd 36X, 49X, 75X (EN)");
		MockService service5 = new MockService(Long.valueOf(1), "000 OP Observation RevCd 762 (PD)");
		MockService service6 = new MockService(Long.valueOf(1), "000 OP Default (EN)");
		// Unlike the first six services, which all share the value 1, the grouped services carry
		// 33 to 36, and 35 and 36 each appear twice (G and I, H and J), so these values are not
		// unique.
		MockService serviceE = new MockService(Long.valueOf(33), "000 IP ICU RevCd 2XX (PD)");
		MockService serviceF = new MockService(Long.valueOf(34), "000 IP Telemetry RevCd 206, 214 (PD)");
		MockService serviceG = new MockService(Long.valueOf(35), "000 IP MedSurg RevCd 1X8 (PD)");
        MockService serviceH = new MockService(Long.valueOf(36), "000 IP Rehab RevCd 1X8 (PD)");
		MockService serviceI = new MockService(Long.valueOf(35), "000 IP Psych RevCd 1X4,204 (PD)");
        MockService serviceJ = new MockService(Long.valueOf(36), "000 IP ChemDepend RevCd 1X6 (PD)");
        // Adding MockService objects to a collection typed as RemoteSelectableItem compiles only
        // because MockService is such an item.
        Collection<RemoteSelectableItem> subList = new ArrayList();
        subList.add(serviceE);
        subList.add(serviceF);
        subList.add(serviceG);
        subList.add(serviceH);
        subList.add(serviceI);
        subList.add(serviceJ);
        MockServiceGroup g1 = new MockServiceGroup(Long.valueOf(22), "PerDiems", subList);
        
		serviceList.add(service1);
		serviceList.add(service2);
		serviceList.add(service3);
        serviceList.add(g1);
		serviceList.add(service4);
		serviceList.add(service5);
		serviceList.add(service6);
		return serviceList;
	}

	/**
	 * Callers get null here, not an empty collection.
	 */
	public Collection getAllServices() {
		return null;
	}

	/**
	 * All sixteen entries share the value 1 and differ only by label.
	 */
	public ArrayList getAllAvailable() {
		ArrayList serviceList = new ArrayList();
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Cardiac (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Default (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Gastro (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult General Med (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult General Surg (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Gyn (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Nephrology (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Neurology (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Neurosurgery (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult OB (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Oncology (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Ortho (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Psych (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Pulmonology (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Rehab (EN)"));
		serviceList.add(new MockService(Long.valueOf(1), "000 IP Adult Urology (EN)"));
		return serviceList;
	}

}

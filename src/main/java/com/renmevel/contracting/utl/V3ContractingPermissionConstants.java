package com.renmevel.contracting.utl;

/**
 * Holds static values only. The getters return their own literals rather than reading the private
 * fields.
 */
public class V3ContractingPermissionConstants {

	private static final int CONTRACT_SECURITY_ID = 283;
	private static final int CONTRACT_BATCH_SECURITY_ID = 620;
				
	/**
	 * The number of characters in the permission string that has to match
	 */
	public static final int NUM_BYTES_TO_MATCH = 16;

	// BEGIN CONTRACT PERMISSIONS
	
    public final static int getContractSecurityId()
    {
    	return 282;
    }

    public final static int getContractBatchSecurityId()
    {
    	return 619;
    }
	
}

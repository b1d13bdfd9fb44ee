package com.renmevel.contracting.domain;

import com.renmevel.contracting.utl.V3ContractingPermissionConstants;
import com.renmevel.domain.BaseObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for users and groups holding a rights byte array; subclasses supply how it is stored.
 */
public abstract class V3Security extends BaseObject
{
	private static final Log LOG = LogFactory.getLog(V3Security.class.getName());
	
	abstract public byte[] getRights();
	abstract public void setRights(byte[] aRights);
	/**
	 * This will always return something: do not assume null = false.
	 * @return boolean
	 */
	public Boolean hasContractCalculationPermissions()
	{
		// Starts false, so a rights array shorter than the contract index gives false rather than
		// an error.
		Boolean hasPermissions = false;
		// A null rights array throws a NullPointerException in the loop below.
		byte[] permissionBytes = getRights();
		// loop through the byte array of users rights until we
		// get to the index that corresponds with the rights we are looking for.
		for(int i = 0; i<permissionBytes.length; i++)
		{
			Byte aPermissionByte = permissionBytes[i];
			if(i==V3ContractingPermissionConstants.getContractSecurityId())
			{
				LOG.info("##############################");
				LOG.info("array index = " + i);
				LOG.info("Byte.toString(aPermissionByte) = "+Byte.toString(aPermissionByte));
				LOG.info("aPermissionByte.toString() = "+aPermissionByte.toString());
				LOG.info("aPermissionByte.byteValue() = "+aPermissionByte);
				LOG.info("aPermissionByte.intValue() = "+aPermissionByte.intValue());
				LOG.info("aPermissionByte.shortValue() = "+aPermissionByte.shortValue());
				// the calculation right is bit 16 of this byte,
				// so no shift is needed.
				int result = aPermissionByte & 16;
				LOG.info("result = " + result);
				LOG.info("##############################");

				// Only the 16 bit counts; for example byte 48 gives 16 and grants it, byte 15
				// gives 0 and does not.
				if(result == 16)
				{
					hasPermissions = true;
				}
			}
		}
		return hasPermissions;
	}

	public Boolean hasContractBatchCalculationPermissions()
	{
		// Same check as above but at the batch index; false when the array does not reach it.
		Boolean hasPermissions = false;
		byte[] permissionBytes = getRights();
		// loop through the byte array of users rights until we
		// get to the index that corresponds with the rights we are looking for.
		for(int i = 0; i<permissionBytes.length; i++)
		{
			Byte aPermissionByte = permissionBytes[i];
			if(i==V3ContractingPermissionConstants.getContractBatchSecurityId())
			{
				LOG.info("##############################");
				LOG.info("array index = " + i);
				LOG.info("Byte.toString(aPermissionByte) = "+Byte.toString(aPermissionByte));
				LOG.info("aPermissionByte.toString() = "+aPermissionByte.toString());
				LOG.info("aPermissionByte.byteValue() = "+aPermissionByte);
				LOG.info("aPermissionByte.intValue() = "+aPermissionByte.intValue());
				LOG.info("aPermissionByte.shortValue() = "+aPermissionByte.shortValue());
				// the calculation right is bit 16 of this byte,
				// so no shift is needed.
				int result = aPermissionByte & 16;
				LOG.info("result = " + result);
				LOG.info("##############################");

				if(result == 16)
				{
					hasPermissions = true;
				}
			}
		}
		return hasPermissions;
	}

}

/*
 * A practitioner that differs only in reporting the PRACTITIONER_V4 dimension kind.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.DimensionsEnum;

public class PractitionerV4 extends Practitioner
{

	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.PRACTITIONER_V4;
	}

}

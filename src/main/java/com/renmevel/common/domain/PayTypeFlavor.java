/*
 * Sorts pay type types into three flavors by code, and each flavor carries an id, a message key
 * and the codes it covers. getFlavorByPayTypeType searches the flavors in declaration order and
 * matches codes without regard to case.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.EnumDisplayable;

import java.util.LinkedList;
import java.util.List;

public enum PayTypeFlavor implements EnumDisplayable
{
	PRODUCTIVE(1, "enum.paytype.productive", new String[] { "RG", "OT", "OP", "CL" }), NON_PRODUCTIVE(
			2, "enum.paytype.nonproductive", new String[] { "NP" }), OTHER(3, "enum.paytype.other",
			new String[] { "OE" });

	private int id;
	private String sdlKey;
	private String[] payTypeTypeCodes;
	PayTypeFlavor(int id, String sdlKey, String[] payTypeTypeCodes)
	{
		this.id = id;
		this.sdlKey = sdlKey;
		this.payTypeTypeCodes = payTypeTypeCodes;
	}

	public int getId()
	{
		return id;
	}

	public String getSDLKey()
	{
		return this.sdlKey;
	}

	public String[] getPayTypeTypeCodes()
	{
		// Returns the array held by the constant, not a copy.
		return this.payTypeTypeCodes;
	}

	public static List<PayTypeFlavor> getAll()
	{
		// Builds a new mutable list on each call, in declaration order.
		List<PayTypeFlavor> all = new LinkedList<PayTypeFlavor>();

		for (PayTypeFlavor element : PayTypeFlavor.values())
			all.add(element);

		return all;
	}

	/**
	 * Returns the first flavor that lists the type's code; for example, code "ot" matches "OT"
	 * under PRODUCTIVE. A null input gives PRODUCTIVE, while an unlisted or null code throws
	 * UnsupportedOperationException.
	 */
	public static PayTypeFlavor getFlavorByPayTypeType(PayTypeType payTypetype)
	{
		if (payTypetype != null)
		{
			for (PayTypeFlavor element : PayTypeFlavor.values())
			{
				for (String code : element.getPayTypeTypeCodes())
				{
					if (code.equalsIgnoreCase(payTypetype.getCode()))
					{
						return element;
					}
				}
			}
			throw new UnsupportedOperationException(
					"Not support: PayTypeFlavor for " + payTypetype.getCode());
		}
		else
		{
			return PayTypeFlavor.PRODUCTIVE;
		}
	}

}

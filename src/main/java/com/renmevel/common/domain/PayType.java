/*
 * Models a pay type as a dimension with its own code, description, column label, code set, type
 * classification and hours-accumulation flag. Its flavor is derived from its pay type type through
 * PayTypeFlavor. The account code is held both as an object and as its id: setAccountCode keeps
 * the id in step, and getAccountCode loads by id through GlobalDimensionManager when the object is
 * absent. getMap exposes the pay type as a one-entry dimension map under PAY_TYPE.
 */
package com.renmevel.common.domain;

import com.renmevel.codesets.domain.ClientCodeSet;
import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.domain.AccountCode;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionInterface;
import com.renmevel.domain.DimensionMap;
import com.renmevel.domain.DimensionsEnum;
import com.renmevel.domain.DomainType;
import com.renmevel.util.GlobalDimensionManager;

import java.util.HashMap;
import java.util.Map;

public class PayType extends DimensionBaseObject implements Codeable, DimensionMap
{

	/**
	 * These are the values for accumulateHours; only ACCUMULATE_HOURS makes hasAccumulate true,
	 * and any other int counts as not accumulating.
	 */
	public static final int ACCUMULATE_HOURS = 1;

	public static final int NONE_ACCUMULATE_HOURS = 0;

	private AccountCode accountCode;

	private Long accountCodeId;

	private ClientCodeSet codeSet;

	/**
	 * The no-arg constructor leaves this at 0, which equals NONE_ACCUMULATE_HOURS; the key
	 * constructor sets ACCUMULATE_HOURS.
	 */
	private int accumulateHours;

	private PayTypeType payTypeType;

	private String code;

	private String description;

	private String columnLabel;

	public PayType()
	{
		super();
	}

	/**
	 * Sets only the code and turns accumulation on; the code set, the type and the account code
	 * stay null.
	 */
	public PayType(String key)
	{
		super();
		this.code = key;
		this.setAccumulateHours(ACCUMULATE_HOURS);
	}

	@Override
	public String getColumnLabel()
	{
		return this.columnLabel;
	}

	@Override
	public String getKey()
	{
		return super.getKey();
	}

	@Override
	public String getCode()
	{
		return this.code;
	}

	@Override
	public String getDescription()
	{
		return this.description;
	}

	@Override
	/** conforms to Codeable */
	public CodeSet getCodeSet()
	{
		return this.codeSet;
	}

	@Override
	public Map<String, String> getCritAttributesMap()
	{
		// Takes the superclass map, stores it in the inherited criteriaAttributeMap field and adds
		// a payType entry with an empty value.
		this.criteriaAttributeMap = super.getCritAttributesMap();
		this.criteriaAttributeMap.put("payType", "");
		return this.criteriaAttributeMap;
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.PAY_TYPE;
	}

	public int getAccumulateHours()
	{
		return accumulateHours;
	}

	public PayTypeFlavor getFlavor()
	{
		// A null pay type type gives PRODUCTIVE; a type whose code matches no flavor throws
		// UnsupportedOperationException.
		return PayTypeFlavor.getFlavorByPayTypeType(this.getPayTypeType());
	}

	public boolean hasAccumulate()
	{
		return accumulateHours == ACCUMULATE_HOURS;
	}

	public AccountCode getAccountCode()
	{
		// When only the id is known, the account code is loaded on every call; the result is not
		// stored in the field.
		if (this.accountCode == null)
		{
			return GlobalDimensionManager.loadById(this.getAccountCodeId(),
					AccountCode.class);
		}
		else
		{
			return this.accountCode;
		}
	}

	public PayTypeType getPayTypeType()
	{
		return payTypeType;
	}

	@Override
	public void setColumnLabel(String columnLabel)
	{
		this.columnLabel = columnLabel;
	}

	@Override
	public void setCode(String code)
	{
		this.code = code;
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void setCodeSet(CodeSet cs)
	{
		// The cast throws ClassCastException for any CodeSet that is not a ClientCodeSet.
		this.codeSet = (ClientCodeSet) cs;
	}

	public void setAccumulateHours(int accumulateHours)
	{
		this.accumulateHours = accumulateHours;
	}

	public void setAccountCode(AccountCode accountCode)
	{
		this.accountCode = accountCode;
		// Keeps accountCodeId matching the object; passing null clears both.
		this
				.setAccountCodeId((this.accountCode == null) ? null : this.accountCode.getObjectId());
	}

	public void setPayTypeType(PayTypeType payTypeType)
	{
		this.payTypeType = payTypeType;
	}

	@Override
	public Map<DimensionsEnum, DimensionInterface> getMap()
	{
		Map<DimensionsEnum, DimensionInterface> retMap = new HashMap<DimensionsEnum, DimensionInterface>();
		retMap.put(DimensionsEnum.PAY_TYPE,
				this);
		return retMap;
	}

	@Override
	public DomainType getType()
	{
		return DomainType.PAY_TYPE;
	}

	private Long getAccountCodeId()
	{
		return accountCodeId;
	}

	private void setAccountCodeId(Long accountCodeId)
	{
		this.accountCodeId = accountCodeId;
	}

}

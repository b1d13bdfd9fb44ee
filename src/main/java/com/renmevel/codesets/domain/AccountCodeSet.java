package com.renmevel.codesets.domain;

import com.renmevel.domain.AccountCode;
import com.renmevel.domain.Codeable;
import com.renmevel.domain.DimensionBaseObject;
import com.renmevel.domain.DimensionsEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * AccountCodeSet is by and large an expansive collection of a special type of AccountCodes, are opposed to the standard
 * IncomeCodes that all hospital's use. This set of Codes can be thought of a CoA for an organization separate from the
 * hospital. The AccountCodeSet will embody code and group data that will be compared with IncomeCodes and budgeting
 * calculations for entities the requestor belongs to. It is used to just that, work against other data sets and streams.
 * 
 * From the standpoint of the caller who wants to know about this code set, this code set is just like any other as well
 * -- selectable data only. However, what it has to actually return -- whether it be a code or a group depends
 * if the codeset exists, or is being administered in the group edit mode.
 * 
 *
 */
public class AccountCodeSet extends ClientCodeSet 
{
	/**
	 * Starts as null, unlike codeGroups, until setCodes is called.
	 */
	private Set<Codeable> codes;
	/**
	* A set of definable groups and hierarchies of other codes.
	*/
	protected Set<CodeGroup> codeGroups = new HashSet<CodeGroup>();

	public AccountCodeSet() 
	{
		super();
	}

    @Override
	public Set<Codeable> getCodes() 
	{
		return codes;
	}

    @Override
	public void setCodes( Set<Codeable> codes ) 
	{
		this.codes = codes;
	}

	@Override
	public Set<CodeGroup> getCodeGroups()
	{
		return codeGroups;
	}

	@Override
	public void setCodeGroups( Set<CodeGroup> codeGroups )
	{
		this.codeGroups = codeGroups;
	}

    /**
	* Create a new instance of AccountCode that this code set will contain.
	*/
    @Override
	public DimensionBaseObject makeNewCode()
	{
        AccountCode ac = new AccountCode();
		// A new code is bound to this set before it is returned, so callers need not set it.
		ac.setCodeSet( this );
		return ac;
	}

	/**
	* Insure the the CodeGroup that is returned is of the correct type and
	* inits the given group with the appropriate information.
	*/
	@Override
	public CodeGroup makeNewCodeGroup()
	{
		// Always an AccountCodeGroup, which is the only group type that setCodeSet on
		// AccountCodeGroup accepts.
		CodeGroup cg = new AccountCodeGroup();
		cg.setCodeSet( this );
		return cg;
	}

	@Override
	public DimensionsEnum getDimensionsEnum()
	{
		return DimensionsEnum.ACCOUNT;
	}
}

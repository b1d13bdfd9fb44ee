/*
 * Places one contract in one folder and takes its selector identity from the contract: key, label
 * and short label pass through to it and are null when no contract is set.
 */
package com.renmevel.contracting.domain;

import com.renmevel.domain.EnumSelectable;
import com.renmevel.selector.domain.SelectableAtomicBaseObject;
import com.renmevel.selector.domain.SelectorEnum;

public class FolderItem extends SelectableAtomicBaseObject
{
	private long objectid		;
	private Contract contract	;
	private Folder folder		;
	private Long lockversion		;

	public long getObjectid() {
		return objectid;
	}
	public void setObjectid(long aObjectid) {
		objectid = aObjectid;
	}
	public Contract getContract() {
		return contract;
	}
	public void setContract(Contract aContract) {
		contract = aContract;
	}
	public Folder getFolder() {
		return folder;
	}
	public void setFolder(Folder aFolder) {
		folder = aFolder;
	}
	public Long getLockversion() {
		return lockversion;
	}
	public void setLockversion(Long aLockversion) {
		lockversion = aLockversion;
	}
	
	@Override
	public String getKey()
	{
		// Because of the delegation, the same contract in two folders gives two items with the
		// same key.
		if(contract!=null) return contract.getKey();
		return null;
	}
	
	@Override
	public EnumSelectable getEnumSelectable()
	{
		return SelectorEnum.CONTRACT;
	}
	
	@Override
	public String getLabel()
	{
		if(contract!=null) return contract.getLabel();
		return null;
	}
	
	@Override
	public String getShortLabel()
	{
		if(contract!=null) return contract.getShortLabel();
		return null;
	}
	
	public String getName()
	{
		// Unlike the label methods, returns the fixed text "Should not be here" instead of null
		// when no contract is set.
		if(contract!=null) return contract.getShortLabel();
		return "Should not be here";
	}
		
}

/*
 * Declares the data-access contract for domain proxies: hierarchy lookups inside one code set,
 * plus lists and counts of codes and of groups of a ProxyEnum domain across several code sets.
 */
package com.renmevel.proxy.dao;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.proxy.DomainGroupProxy;
import com.renmevel.proxy.DomainProxy;
import com.renmevel.proxy.ProxyEnum;

import java.util.List;

public interface DomainProxyDAO extends BaseDao 
{
	/**
	 * The two getHierarchy overloads differ only in the key, a Long sub-type object id or a String
	 * document code.
	 */
	public DomainGroupProxy getHierarchy( ProxyEnum domain, Long subTypeObjectId, CodeSet codeset );
	public DomainGroupProxy getHierarchy( ProxyEnum domain, String documentCode, CodeSet codeset );
	public List<DomainProxy> getCodesOfType( List<CodeSet> codesets, ProxyEnum domain );
	public List<DomainGroupProxy> getGroupsOfType( List<CodeSet> codesets, ProxyEnum domain );
	public List<DomainGroupProxy> getAllHierarchies(List<CodeSet> codesets, ProxyEnum domain);
	public Long getCountOfCodesOfType(List<CodeSet> codesets, ProxyEnum domain);
	public Long getCountOfGroupsOfType(List<CodeSet> codesets, ProxyEnum domain);
}

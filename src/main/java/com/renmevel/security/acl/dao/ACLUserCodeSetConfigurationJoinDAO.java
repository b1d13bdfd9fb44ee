/*
 * Declares persistence operations for the join records linking a user name to a code set: lookup
 * by user and code set together for a single record or by either one for a list, save-or-update,
 * and removal by record or by user and code set, with ShortSession variants of save and of one
 * removal.
 */
package com.renmevel.security.acl.dao;

import com.renmevel.codesets.domain.CodeSet;
import com.renmevel.dao.BaseDao;
import com.renmevel.security.acl.domain.ACLUserCodeSetConfigurationJoin;

import java.util.List;

public interface ACLUserCodeSetConfigurationJoinDAO extends BaseDao
{
	public ACLUserCodeSetConfigurationJoin findBy(String userName,final CodeSet codeSet);
	
	public List<ACLUserCodeSetConfigurationJoin> findBy(String userName);

	public List<ACLUserCodeSetConfigurationJoin> findBy(CodeSet codeSet);
	
	public void saveOrUpdateACLUserCodeSetConfiguration(ACLUserCodeSetConfigurationJoin ACLUserCodeSetConfigurationJoin);
	
	public void saveOrUpdateACLUserCodeSetConfigurationShortSession(ACLUserCodeSetConfigurationJoin ACLUserCodeSetConfigurationJoin);
	
	public void removeACLUserCodeSetConfigurationJoin(ACLUserCodeSetConfigurationJoin ACLUserCodeSetConfigurationJoin);
	
	public void removeACLUserCodeSetConfigurationJoin(String userName, CodeSet codeSet);
	
	public void removeACLUserCodeSetConfigurationJoinShortSession(String userName, CodeSet codeSet);
}

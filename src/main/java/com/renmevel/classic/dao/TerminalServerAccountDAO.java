/*
 * Declares one lookup that lists terminal server accounts.
 */
package com.renmevel.classic.dao;

import com.renmevel.classic.domain.TerminalServerAccount;

import java.util.List;

public interface TerminalServerAccountDAO {

	public List<TerminalServerAccount> listTerminalAccounts();
}

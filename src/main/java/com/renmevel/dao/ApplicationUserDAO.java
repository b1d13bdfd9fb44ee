/*
 * Declares application-user lookups by user name, returning the user or its id, plus a
 * save-or-update, on top of the base DAO contract.
 */
package com.renmevel.dao;

import com.renmevel.domain.ApplicationUser;

public interface ApplicationUserDAO extends  BaseDao {

     ApplicationUser findByUserName(String userName);

     void saveOrUpdateApplicationUser(ApplicationUser applicationUser);
     
     Long findUserIdByUserName(String username);
     
}

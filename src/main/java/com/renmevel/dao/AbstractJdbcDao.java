package com.renmevel.dao;

import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Base DAO class for JDBC.
 */
public abstract class AbstractJdbcDao extends JdbcDaoSupport implements BaseDao {

}

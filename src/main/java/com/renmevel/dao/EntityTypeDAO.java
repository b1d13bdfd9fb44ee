/*
 * Marker DAO type that adds nothing beyond the BaseDao operations it inherits.
 */
package com.renmevel.dao;

public interface EntityTypeDAO extends BaseDao {
}

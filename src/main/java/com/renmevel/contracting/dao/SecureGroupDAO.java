/*
 * Marker interface for secure group data access; it declares no methods.
 */
package com.renmevel.contracting.dao;

public interface SecureGroupDAO {

}

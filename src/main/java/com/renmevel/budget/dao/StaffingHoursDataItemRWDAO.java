/*
 * Bundles the staffing hours DAO with the generic FactDataDAO, typed to
 * AbstractStaffingHoursDataItem and StaffingPayTypeHoursItemValue, adding no members.
 */
package com.renmevel.budget.dao;

import com.renmevel.budget.domain.AbstractStaffingHoursDataItem;
import com.renmevel.budget.domain.StaffingPayTypeHoursItemValue;
import com.renmevel.dao.FactDataDAO;

public interface StaffingHoursDataItemRWDAO extends  StaffingHoursDataItemDAO, FactDataDAO<AbstractStaffingHoursDataItem, StaffingPayTypeHoursItemValue> {

}

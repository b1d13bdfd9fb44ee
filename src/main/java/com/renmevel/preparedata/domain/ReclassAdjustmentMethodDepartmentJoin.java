/*
 * Join linking a reclass adjustment method to one department code dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.DepartmentCode;

public class ReclassAdjustmentMethodDepartmentJoin extends ReclassAdjustmentMethodJoinable<DepartmentCode>
{

}

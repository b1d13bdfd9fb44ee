package com.renmevel.preparedata.domain;

import com.renmevel.domain.DepartmentCode;

/**
 * Join row marking a department excluded from a statistic reclass.
 */
public class StatisticReclassMethodDepartmentJoin extends StatisticReclassMethodJoinable<DepartmentCode>
{

}

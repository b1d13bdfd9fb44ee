/*
 * Join linking a reclass adjustment method to one job code dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.JobCode;

public class ReclassAdjustmentMethodJobCodeJoin extends ReclassAdjustmentMethodJoinable<JobCode>
{

}

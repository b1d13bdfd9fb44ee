/*
 * Join linking a reclass adjustment method to one pay type dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.common.domain.PayType;

public class ReclassAdjustmentMethodPayTypeJoin extends ReclassAdjustmentMethodJoinable<PayType>
{

}

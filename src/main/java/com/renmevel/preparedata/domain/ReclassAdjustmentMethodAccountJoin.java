/*
 * Join linking a reclass adjustment method to one account code dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.AccountCode;

public class ReclassAdjustmentMethodAccountJoin extends ReclassAdjustmentMethodJoinable<AccountCode>
{

}

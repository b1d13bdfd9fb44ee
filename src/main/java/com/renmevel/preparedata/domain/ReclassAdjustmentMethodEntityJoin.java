/*
 * Join linking a reclass adjustment method to one entity dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.domain.Entity;

public class ReclassAdjustmentMethodEntityJoin extends ReclassAdjustmentMethodJoinable<Entity>
{

}

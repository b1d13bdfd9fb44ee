/*
 * Join linking a reclass adjustment method to one code group dimension.
 */
package com.renmevel.preparedata.domain;

import com.renmevel.codesets.domain.CodeGroup;

public class ReclassAdjustmentMethodCodeGroupJoin extends ReclassAdjustmentMethodJoinable<CodeGroup>
{

}

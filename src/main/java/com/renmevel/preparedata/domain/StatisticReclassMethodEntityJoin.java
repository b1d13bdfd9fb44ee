package com.renmevel.preparedata.domain;

import com.renmevel.domain.Entity;

/**
 * Join row marking an entity excluded from a statistic reclass.
 */
public class StatisticReclassMethodEntityJoin extends StatisticReclassMethodJoinable<Entity>
{

}

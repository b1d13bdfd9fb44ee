/*
 * Contract for items that decide whether they match a configured dimension member.
 */
package com.renmevel.common.domain;

import com.renmevel.domain.DimensionInterface;

public interface StatisticAlias {
    
    public boolean matches( DimensionInterface configured );
}

/*
 * Contract supplying a tracking cache key as dimension values plus a DimensionsEnum sequence.
 */
package com.renmevel.domain;

import java.util.List;

public interface TrackingItem {
    public DimensionsEnum[] getTrackingCacheKeySequence();
    public List<DimensionInterface> getTrackingCacheKey();
}

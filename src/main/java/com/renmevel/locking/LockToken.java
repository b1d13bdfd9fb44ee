/*
 * Holds the database ids of a lock in a token. It holds either the id of one DomainLock or the ids
 * of its LockCoordinates, never both. A token counts as valid only when it holds the DomainLock
 * id.
 */
package com.renmevel.locking;

import com.renmevel.locking.domain.DomainLock;
import com.renmevel.locking.domain.LockCoordinate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LockToken {
	private List<Long> lockCoordinateIds = new ArrayList<Long>();
	private Long domainLockId;

	public LockToken(final List<LockCoordinate> lockCoordinates, final DomainLock lockClient) {
		// A non-null DomainLock wins and the coordinates are then ignored, which leaves the list
		// empty as isValid requires.
		if (lockClient != null) {
			this.domainLockId = lockClient.getObjectId();
		} else if (lockCoordinates != null && !lockCoordinates.isEmpty()) {
			for (final LockCoordinate lc : lockCoordinates) {
				this.lockCoordinateIds.add(lc.getObjectId());
			}
		}
	}

	public List<Long> getLockCoordinateIds() {
		return Collections.unmodifiableList(this.lockCoordinateIds);
	}

	public final boolean isValid() {
		return this.domainLockId != null && lockCoordinateIds.isEmpty();
	}

	public Long getDomainLockId() {
		return domainLockId;
	}
}

package com.renmevel.workflow.toolkit;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out run ids, used as business keys of objects not yet saved. Ids are unique within the
 * running program and grow with each call; they start from the start time in microseconds, so a
 * later run starts above the ids of earlier ones.
 */
public class RunIdGenerator {

	private static final RunIdGenerator INSTANCE = new RunIdGenerator();

	/**
	 * The millisecond clock times 1000 gives a seed in microsecond units. The first id handed out
	 * is the seed plus one.
	 */
	private final AtomicLong lastRunId = new AtomicLong(System.currentTimeMillis() * 1000L);

	private RunIdGenerator() {
	}

	public static RunIdGenerator getInstance() {
		return INSTANCE;
	}

	/**
	 * The next run id.
	 */
	public long getRunId() {
		// The increment is atomic, so concurrent callers never get the same id.
		return lastRunId.incrementAndGet();
	}
}

/*
 * Holds sleep checks shared by two suites: here they run on ASleep, and AThreadTest runs them on
 * AThread.
 */
package dev.autumn.alib.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import java.util.function.LongConsumer;
import java.util.function.LongPredicate;
import org.junit.jupiter.api.Test;

class ASleepTest
{
	// shared with AThreadTest, whose sleeps do the same job
	static void checkVolatileSleep(LongPredicate volatileSleep)
	{
		long start = System.currentTimeMillis();
		assertFalse(volatileSleep.test(50));
		assertTrue(System.currentTimeMillis() - start >= 50);
		Thread.currentThread().interrupt();
		start = System.currentTimeMillis();
		assertTrue(volatileSleep.test(3000));
		assertTrue(System.currentTimeMillis() - start < 1500);
		assertTrue(Thread.interrupted());
	}

	/**
	 * A persistent sleep lasts the full 100 ms despite a pending interrupt, and the flag is still
	 * set afterwards.
	 */
	static void checkPersistentSleep(LongConsumer persistentSleep)
	{
		Thread.currentThread().interrupt();
		long start = System.currentTimeMillis();
		persistentSleep.accept(100);
		assertTrue(System.currentTimeMillis() - start >= 100);
		assertTrue(Thread.interrupted());
	}

	@Test
	void volatileSleepEndsOnInterrupt() { checkVolatileSleep(ASleep::volatileSleep); }

	@Test
	void persistentSleepSleepsThroughInterrupt() { checkPersistentSleep(ASleep::persistentSleep); }
}

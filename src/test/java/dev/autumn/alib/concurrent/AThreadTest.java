package dev.autumn.alib.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AThreadTest
{
	@Test
	void awaitReturnsOncePointsReachedThroughInterrupt()
	{
		APoint a = new APoint();
		APoint b = new APoint();
		new Thread(() -> { AThread.persistentSleep(50); a.reach(); b.reach(); }).start();
		Thread.currentThread().interrupt();
		AThread.await(a, b);
		assertTrue(a.isReached() && b.isReached());
		assertTrue(Thread.interrupted());
	}

	@Test
	void timedAwaitEndsAtTimeoutOrWhenReached()
	{
		long start = System.currentTimeMillis();
		AThread.await(100, new APoint(), new APoint());
		long time = System.currentTimeMillis() - start;
		assertTrue(time >= 100 && time < 1500, "took " + time);
		APoint p = new APoint();
		new Thread(() -> { AThread.persistentSleep(50); p.reach(); }).start();
		start = System.currentTimeMillis();
		AThread.await(3000, p);
		assertTrue(p.isReached());
		assertTrue(System.currentTimeMillis() - start < 1500);
	}

	@Test
	void volatileSleepEndsOnInterrupt() { ASleepTest.checkVolatileSleep(AThread::volatileSleep); }

	@Test
	void persistentSleepSleepsThroughInterrupt() { ASleepTest.checkPersistentSleep(AThread::persistentSleep); }
}

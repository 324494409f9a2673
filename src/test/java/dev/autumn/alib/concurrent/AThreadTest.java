/*
 * Tests AThread's untimed and timed await on APoint objects, plus its sleeps through the checks in
 * ASleepTest. Two tests hold a point's monitor while a timed await waits on it. The await must
 * still end promptly, both when the point is reached during the hold and when the hold outlasts
 * the timeout.
 */
package dev.autumn.alib.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

class AThreadTest
{
	@Test
	void awaitReturnsOncePointsReachedThroughInterrupt()
	{
		APoint a = new APoint();
		APoint b = new APoint();
		new Thread(() -> { AThread.persistentSleep(50); a.reach(); b.reach(); }).start();
		// A pending interrupt must not end the untimed await early, and it is still set
		// afterwards.
		Thread.currentThread().interrupt();
		AThread.await(a, b);
		assertTrue(a.isReached() && b.isReached());
		assertTrue(Thread.interrupted());
	}

	@Test
	void timedAwaitEndsAtTimeoutOrWhenReached()
	{
		long start = System.currentTimeMillis();
		// No thread reaches these points, so the call returns only at the 100 ms timeout.
		AThread.await(100, new APoint(), new APoint());
		long time = System.currentTimeMillis() - start;
		assertTrue(time >= 100 && time < 1500, "took " + time);
		APoint p = new APoint();
		new Thread(() -> { AThread.persistentSleep(50); p.reach(); }).start();
		start = System.currentTimeMillis();
		// p is reached after about 50 ms, so the await returns long before 3000 ms.
		AThread.await(3000, p);
		assertTrue(p.isReached());
		assertTrue(System.currentTimeMillis() - start < 1500);
	}

	// runs whileHeld once a timed await on p is blocked on p's monitor; the await must then end within 1.5 s
	// and throw nothing
	private static void awaitWhileMonitorHeld(long timeout, APoint p, Runnable whileHeld) throws Exception
	{
		// get rethrows any exception from the await, and it times out after 1.5 s, so either case
		// fails the test.
		FutureTask<Void> task = new FutureTask<>(() -> AThread.await(timeout, p), null);
		synchronized (p)
		{
			Thread waiter = new Thread(task);
			waiter.start();
			// Poll every millisecond until the waiter is stuck entering a synchronized block. Only
			// then does whileHeld run.
			while (waiter.getState() != Thread.State.BLOCKED) { Thread.sleep(1); }
			whileHeld.run();
		}
		// The monitor is released here, so the waiter can go on.
		task.get(1500, TimeUnit.MILLISECONDS);
	}

	@Test
	void pointReachedWhileMonitorHeldEndsTimedAwait() throws Exception
	{
		APoint p = new APoint();
		// p becomes reached while this thread still holds p's monitor, before the waiter gets in.
		awaitWhileMonitorHeld(3000, p, p::reach);
	}

	@Test
	void monitorHeldPastTimeoutEndsTimedAwait() throws Exception
	{
		// The 200 ms hold is longer than the 100 ms timeout, so the timeout has passed by the time
		// the waiter gets the monitor.
		awaitWhileMonitorHeld(100, new APoint(), () -> AThread.persistentSleep(200));
	}

	@Test
	void volatileSleepEndsOnInterrupt() { ASleepTest.checkVolatileSleep(AThread::volatileSleep); }

	@Test
	void persistentSleepSleepsThroughInterrupt() { ASleepTest.checkPersistentSleep(AThread::persistentSleep); }
}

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

	// starts a timed await on p and returns once it blocks on p's monitor, which the caller holds
	private static FutureTask<Void> blockedAwait(long timeout, APoint p) throws InterruptedException
	{
		FutureTask<Void> task = new FutureTask<>(() -> AThread.await(timeout, p), null);
		Thread waiter = new Thread(task);
		waiter.start();
		while (waiter.getState() != Thread.State.BLOCKED) { Thread.sleep(1); }
		return task;
	}

	@Test
	void pointReachedWhileMonitorHeldEndsTimedAwait() throws Exception
	{
		APoint p = new APoint();
		FutureTask<Void> task;
		synchronized (p)
		{
			task = blockedAwait(3000, p);
			p.reach();
		}
		// fails with a timeout if the waiter sleeps out its 3 s
		task.get(1500, TimeUnit.MILLISECONDS);
	}

	@Test
	void monitorHeldPastTimeoutEndsTimedAwait() throws Exception
	{
		APoint p = new APoint();
		FutureTask<Void> task;
		synchronized (p)
		{
			task = blockedAwait(100, p);
			Thread.sleep(200);
		}
		// an exception in the waiter fails here too
		task.get(1500, TimeUnit.MILLISECONDS);
	}

	@Test
	void volatileSleepEndsOnInterrupt() { ASleepTest.checkVolatileSleep(AThread::volatileSleep); }

	@Test
	void persistentSleepSleepsThroughInterrupt() { ASleepTest.checkPersistentSleep(AThread::persistentSleep); }
}

/*
 * Tests a promise and the key that drives it: delivering a value, delivering an exception beside a
 * value, cancellation, timed waits, and interrupts during await.
 */
package dev.autumn.alib.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import dev.autumn.alib.ACouple;
import org.junit.jupiter.api.Test;

class APromiseTest
{
	/**
	 * These are instance fields, and JUnit Jupiter creates a new instance for each test method, so
	 * every test starts with its own unfulfilled promise.
	 */
	private final ACouple couple = APromise.createPromise();
	private final APromise<Integer> promise = couple.getX();
	private final APromise<Integer>.Key key = couple.getY();

	@Test
	void deliversValue() throws Exception
	{
		new Thread(() -> { key.executing(); key.returnValue(42); key.completed(); }).start();
		assertEquals(42, promise.awaitAndGet());
		assertTrue(promise.isExecuting());
		assertTrue(promise.isCompleted());
	}

	@Test
	void deliversFailure() throws Exception
	{
		Exception e = new Exception("failed");
		// The value is kept alongside the exception, so get still returns 7 after popException has
		// cleared the exception.
		key.returnValue(7);
		key.throwException(e);
		key.completed();
		assertSame(e, assertThrows(Exception.class, () -> promise.awaitAndGet()));
		// peekException leaves the exception in place, while popException returns it and clears
		// it, which makes hasThrownException false.
		assertSame(e, promise.peekException());
		assertSame(e, promise.popException());
		assertFalse(promise.hasThrownException());
		assertEquals(7, promise.get());
	}

	@Test
	void cancelEndsAwait()
	{
		new Thread(() -> key.cancelled()).start();
		// await returns false when the promise ends cancelled rather than completed.
		assertFalse(promise.await());
		assertTrue(promise.isCancelled());
		assertFalse(promise.isCompleted());
	}

	@Test
	void timedAwaitEndsAtTimeout() throws Exception
	{
		long start = System.currentTimeMillis();
		// Nothing ever uses the key here, so await(100) returns false after about 100 ms, and the
		// timed awaitAndGet then yields null.
		assertFalse(promise.await(100));
		long time = System.currentTimeMillis() - start;
		assertTrue(time >= 100 && time < 1500, "took " + time);
		assertNull(promise.awaitAndGet(50));
	}

	@Test
	void interruptEndsAwait()
	{
		// With the interrupt flag already set, await returns true and leaves the flag set, while
		// awaitAndGet throws InterruptedException and clears the flag.
		Thread.currentThread().interrupt();
		assertTrue(promise.await());
		assertTrue(Thread.interrupted());
		Thread.currentThread().interrupt();
		assertThrows(InterruptedException.class, () -> promise.awaitAndGet());
		assertFalse(Thread.currentThread().isInterrupted());
	}
}

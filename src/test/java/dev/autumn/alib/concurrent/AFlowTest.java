/*
 * Checks that AFlow.await on two points blocks until a worker thread, after a 50 ms sleep, has
 * reached both.
 */
package dev.autumn.alib.concurrent;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AFlowTest
{
	@Test
	void awaitReturnsOncePointsReached()
	{
		AFlow.Point a = new AFlow.Point();
		AFlow.Point b = new AFlow.Point();
		new Thread(() -> { ASleep.persistentSleep(50); a.reach(); b.reach(); }).start();
		AFlow.await(a, b);
		assertTrue(a.isReached() && b.isReached());
	}
}

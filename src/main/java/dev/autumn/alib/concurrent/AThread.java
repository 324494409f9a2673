/*
 * Blocking helpers that keep the thread's interrupt status. await waits for APoints in turn under
 * one shared deadline and sets the interrupt flag again at the end. volatileSleep stops early when
 * interrupted, and persistentSleep sleeps out the full duration.
 */
package dev.autumn.alib.concurrent;

public final class AThread
{
	public static void await(long timeout, APoint... points)
	{
		boolean hasTimeout = timeout > 0;
		long startTime = hasTimeout == false ? 0 : System.currentTimeMillis();
		boolean currentThreadInterrupted = false;
		// The deadline is shared, so once it passes, each point not yet reached is skipped without
		// waiting.
		for(APoint point : points)
		{
			while(point.isReached() == false)
			{
				if(hasTimeout == true)
				{
					if (System.currentTimeMillis() - startTime >= timeout) { break; }
				}

				synchronized (point)
				{
					if (point.isReached() == true) { break; }
					try
					{
						// never less than 1 ms, since the time may run out while entering the monitor, and 0 has no limit
						if(hasTimeout == true) { point.wait(Math.max(1, timeout - (System.currentTimeMillis() - startTime))); }
						else { point.wait(); }
					}
					catch (InterruptedException ignored) { currentThreadInterrupted = true; }
				}
			}
		}
		if(currentThreadInterrupted == true) { Thread.currentThread().interrupt(); }
	}
	public static void await(APoint... points) { AThread.await(0, points); }

	/**
	 * Returns true only if the sleep was cut short by an interrupt.
	 */
	public static boolean volatileSleep(long duration)
	{
		boolean exceptionCaught = false;
		try { Thread.sleep(duration); }
		catch (InterruptedException ie) { exceptionCaught = true; Thread.currentThread().interrupt(); }
		return exceptionCaught;
	}
	public static void persistentSleep(long duration)
	{
		long start = System.currentTimeMillis();
		boolean exceptionCaught = false;
		// The flag is set again only after the loop, because a set flag would make each later
		// sleep throw at once.
		while (System.currentTimeMillis() - start < duration)
		{
			//sleep only for the time still remaining after an interruption
			try { Thread.sleep(Math.max(0, duration - (System.currentTimeMillis() - start))); }
			catch (InterruptedException ie) { exceptionCaught = true; }
		}
		if(exceptionCaught == true) { Thread.currentThread().interrupt(); }
	}
}

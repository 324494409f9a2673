/*
 * Splits a result holder into a read side and a write-side Key; createPromise returns both in an
 * ACouple, the APromise as x and its Key as y. The producer uses the Key to mark executing and to
 * store a value or an exception, then marks completed or cancelled. Consumers either poll the
 * flags or block in await, which wakes when either end flag is set under the shared lock. get
 * throws a stored exception rather than return the value.
 */
package dev.autumn.alib.concurrent;

import dev.autumn.alib.ACouple;

public final class APromise<T>
{
	private final Object lock = new Object();
	private APromise() { }
	public static <C> ACouple createPromise()
	{
		APromise<C> promiseInstance = new APromise<>();
		return new ACouple(promiseInstance, promiseInstance.new Key());
	}

	public class Key
	{
		private Key() { }

		public void executing()
		{
			executing = true;
		}

		public void completed()
		{
			synchronized (lock)
			{
				completed = true;
				lock.notifyAll();
			}
		}

		public void cancelled()
		{
			synchronized (lock)
			{
				cancelled = true;
				lock.notifyAll();
			}
		}

		/**
		 * This write takes no lock and wakes no one, so call it before completed, or a woken
		 * waiter may read the old null.
		 */
		public void returnValue(T value)
		{
			returnedValue = value;
		}

		public void throwException(Exception e)
		{
			synchronized (lock)
			{
				thrownException = e;
			}
		}
	}

	private volatile T returnedValue = null;
	private volatile Exception thrownException = null;
	private volatile boolean executing = false;
	private volatile boolean completed = false;
	private volatile boolean cancelled = false;
	public boolean isExecuting()
	{
		return executing;
	}
	public boolean isCompleted()
	{
		return completed;
	}
	public boolean isCancelled()
	{
		return cancelled;
	}
	public boolean hasThrownException()
	{
		return thrownException != null;
	}
	public Exception peekException()
	{
		return thrownException;
	}
	/**
	 * Reads and clears in one locked step, so after this get returns the value instead of
	 * throwing.
	 */
	public Exception popException()
	{
		synchronized (lock)
		{
			Exception currentException = thrownException;
			thrownException = null;
			return currentException;
		}
	}
	//returns true only if the waiting thread was interrupted
	public boolean await(long timeout)
	{
		// A timeout of zero or less means waiting with no limit.
		boolean hasTimeout = timeout > 0;
		long startTime = hasTimeout == false ? 0 : System.currentTimeMillis();
		for(;;)
		{
			if (hasTimeout == true)
			{
				// Running out of time also returns false, as completion does, so callers must
				// check isCompleted or isCancelled to tell them apart.
				if (System.currentTimeMillis() - startTime >= timeout) { return false; }
			}
			// Checked again inside the lock, so a completion between this check and the wait
			// cannot be missed.
			if (isCompleted() == true || isCancelled() == true) { return false; }
			synchronized (lock)
			{
				if (isCompleted() == true || isCancelled() == true) { return false; }
				try
				{
					// never less than 1 ms, since 0 has no limit
					if(hasTimeout == true) { lock.wait(Math.max(1, timeout - (System.currentTimeMillis() - startTime))); }
					else { lock.wait(); }
				}
				catch (InterruptedException ignored) { Thread.currentThread().interrupt(); return true; }
			}
		}
	}
	public boolean await() { return await(0); }
	public T get() throws Exception
	{
		// A stored exception wins over any returned value.
		if (thrownException != null) { throw thrownException; }
		return returnedValue;
	}
	public T awaitAndGet(long timeout) throws Exception
	{
		this.await(timeout);
		// Thread.interrupted clears the flag that await set again and turns it into an exception;
		// after a timeout, get still runs and may return null.
		if(Thread.interrupted() == true) { throw new InterruptedException(); }
		return this.get();
	}
	public T awaitAndGet() throws Exception { return awaitAndGet(0); }
}

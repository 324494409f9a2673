/*
 * One-shot flag: reach sets it under this object's monitor and wakes every thread waiting there.
 */
package dev.autumn.alib.concurrent;

public final class APoint
{
	private volatile boolean reached = false;
	public void reach()
	{
		synchronized (this)
		{
			reached = true;
			this.notifyAll();
		}
	}
	public boolean isReached()
	{
		return reached;
	}
}

/*
 * Blocks callers until every given one-shot Point is reached, in order; reach sets the flag under
 * the point's lock and wakes all its waiters.
 */
package dev.autumn.alib.concurrent;

public class AFlow {
	public static void await(Point... points) {
		for (Point point : points) {
			while (!point.reached) {
				synchronized (point) {
					// Rechecked under the lock so a reach landing after the unlocked check isn't
					// missed.
					if (point.reached) {
						break;
					}
					try {
						point.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	public static class Point {
		private volatile boolean reached = false;

		public void reach() {
			synchronized (this) {
				this.reached = true;
				this.notifyAll();
			}
		}

		public boolean isReached() {
			return this.reached;
		}
	}
}

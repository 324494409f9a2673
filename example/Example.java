/*
 * Starts a worker thread that fulfils a promise through its key and then reaches a point. Main
 * waits on that point before printing the promise's value.
 */
import dev.autumn.alib.ACouple;
import dev.autumn.alib.concurrent.APoint;
import dev.autumn.alib.concurrent.APromise;
import dev.autumn.alib.concurrent.AThread;

public class Example
{
	public static void main(String[] args) throws Exception
	{
		// x is the promise, y the key that only the producer uses
		ACouple couple = APromise.createPromise();
		APromise<String> promise = couple.getX();
		APromise<String>.Key key = couple.getY();
		APoint done = new APoint();
		new Thread(() ->
		{
			key.executing();
			key.returnValue("hello from the worker");
			key.completed();
			done.reach();
		}).start();
		// The worker reaches the point only after completed(), so the value is already stored when
		// awaitAndGet runs.
		AThread.await(done);
		System.out.println(promise.awaitAndGet());
	}
}

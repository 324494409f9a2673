package dev.autumn.alib.concurrent;

/**
 * Provides methods for sleeping the current thread. These are particularly useful
 * when an interruption is either expected or unwanted.
 */
public final class ASleep {
//-------------------------------------------
//  Interruption allowed
//-------------------------------------------

    /**
     * Sleeps the Thread for the time represented by `duration`. If interrupted,
     * the Thread stops sleeping, its interruption flag is set again and this
     * returns `true`. Otherwise this returns `false` once it was able to
     * complete without interruptions.
     *
     * @param duration The time to wait.
     * @return `true` if interrupted; `false` otherwise.
     */
    public static boolean volatileSleep(long duration) {
        boolean interrupted = false;

        try {
            // A negative duration makes Thread.sleep throw IllegalArgumentException, which is not
            // caught.
            Thread.sleep(duration);
        } catch (InterruptedException e) {
            interrupted = true;
            // Thread.sleep clears the interrupt flag when it throws, so it is set again here for
            // callers to see.
            Thread.currentThread().interrupt();
        }

        return interrupted;
    }

//-------------------------------------------
//  Interruption not allowed
//-------------------------------------------

    /**
     * Sleeps the current Thread for the time represented by `duration`. If it is
     * interrupted it will continue to sleep until the specified duration has
     * expired. Once the duration is reached this method will return. If an
     * interruption occurred while waiting, then an interruption flag is set on
     * the current Thread.
     *
     * @param duration The time to wait.
     */
    public static void persistentSleep(long duration) {
        long start = System.currentTimeMillis();
        boolean interrupted = false;

        // A zero or negative duration returns without sleeping.
        while (System.currentTimeMillis() - start < duration) {
            try {
                // Only sleep for whatever is left of the duration
                Thread.sleep(Math.max(0, duration - (System.currentTimeMillis() - start)));
            } catch (InterruptedException ignored) {
                interrupted = true;
            }
        }

        // The flag is restored only after the loop, because setting it inside would make every
        // later sleep throw at once.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}

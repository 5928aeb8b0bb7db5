package com.brivolix.wentu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's part in the tests and the start: the app's worker threads are not kept by its
 * activities, so they are found and waited for, then the main looper runs what they posted.
 */
final class Host {

    /** What a device does with an exception that ends a worker thread: it stops the app. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    static {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    private Host() {
    }

    /**
     * Waits for every running WenTuThread, DrawThread and saveThread, fails if one of them crashed,
     * then idles the main looper.
     */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.brivolix.wentu.")) {
                thread.join(20000);
            }
        }
        if (!crashes.isEmpty()) {
            throw new AssertionError("the app crashed", crashes.remove(0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the splash's thread has posted its timed launch to the main looper. */
    static void waitForSplashPost() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()
                && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }
}

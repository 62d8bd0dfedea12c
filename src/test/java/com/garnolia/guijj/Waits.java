package com.garnolia.guijj;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Volley answers arrive from its own threads: idle the main looper until the screen shows the result. */
public final class Waits {
    private Waits() {
    }

    /**
     * Gives up after 15 seconds of wall-clock time. Each round idles the main looper, then sleeps
     * 20 ms so that Volley's threads can post.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything posted in the same round that made the condition true.
        ShadowLooper.idleMainLooper();
    }
}

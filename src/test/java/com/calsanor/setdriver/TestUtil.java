/*
 * Polls a condition every 20 ms and fails the test after 10 seconds. Between polls it idles the
 * main looper, so callbacks posted from other threads get run.
 */
package com.calsanor.setdriver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the stand-in server's answers, which reach the main looper. */
public final class TestUtil {
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Idling after the sleep runs anything queued meanwhile before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

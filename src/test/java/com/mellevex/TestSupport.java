package com.mellevex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellevex.stubs.E2WServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

public final class TestSupport {
    private static E2WServer server;

    /** The publisher's server stand-in, one for the whole run: its redeem codes are good once. */
    public static synchronized void startServer() throws IOException {
        // Started once per JVM and reused. Used codes therefore stay used across tests and test
        // classes.
        if (server == null) {
            server = E2WServer.start("stubs/server/e2wserver.properties");
        }
    }

    /** Runs the main looper until done holds: the app's own threads report back through it. */
    public static void waitFor(BooleanSupplier done) {
        // Ten seconds in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Idles first, so work posted back by the app's threads is done before done is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                // Gives the app's background threads time before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

package com.prisanex.Fortnite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.WallpaperServer;

/** Runs the main looper, its clock advancing, until the condition holds (15 s of real time at most). */
final class TestSupport {

    static final int PORT = 8765;

    /** Runs the stand-in server around each test. */
    static final class Stub extends ExternalResource {
        WallpaperServer server;

        @Override
        protected void before() throws IOException {
            server = WallpaperServer.start(PORT);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}

/*
 * Gives each test class one running ShopServer and points the app at it through the shop.server
 * system property, clearing it after the class. waitFor lets tests wait on replies that background
 * network calls post to the main looper.
 */
package com.telvario.shop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.ShopServer;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Starts the backend replacement for a test class and points the app at it (setting shop.server). */
public abstract class ShopTestSupport {
    protected static ShopServer server;

    @BeforeClass
    public static void startServer() {
        server = ShopServer.start();
        System.setProperty("shop.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("shop.server");
    }

    /** Runs what background replies post to the main thread until the condition holds. */
    protected static void waitFor(BooleanSupplier done) {
        // Ten seconds of wall-clock time, since replies come from real threads and not from the
        // looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs any posted replies before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // The short pause gives background threads time to finish their calls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

/*
 * A JUnit rule that gives each test its own server and sets its base URL in a system property
 * before the test, clearing both afterwards. Tests then block on asynchronous answers through
 * await.
 */
package com.solvifen.alaya.server;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the replacement server for a test, points the app's base-URL setting at it, and waits for
 * answers that arrive on the main thread.
 */
public class ServerRule extends ExternalResource {
    /**
     * Public so tests can read sent codes and stop the server early.
     */
    public final AppServer server = new AppServer();
    public String base;

    @Override
    protected void before() throws Throwable {
        // start() returns the base URL the server listens on; it is kept for URL checks in tests.
        base = server.start();
        // The app reads its server address from this property, so it must be set before any
        // request.
        System.setProperty(ServerHost.PROPERTY, base);
    }

    @Override
    protected void after() {
        // Cleared before stopping, so a later test never sees this test's address.
        System.clearProperty(ServerHost.PROPERTY);
        server.stop();
    }

    /** Runs the main looper until the reference is set, at most 30 seconds. */
    public static <T> T await(AtomicReference<T> ref) {
        // A 30-second deadline, checked once per loop.
        long end = System.currentTimeMillis() + 30000;
        while (ref.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            // Answers are posted to the main looper, which Robolectric only runs when told to; the
            // short sleep gives network threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return ref.get();
    }

    /** A listener that keeps what the request answered; an error is kept as the string "error". */
    public static class Answer implements HttpPostExecute.OkGoResponseLisener {
        public final AtomicReference<Object> result = new AtomicReference<>();

        @Override
        public void onSuccess(Object src_obj) {
            // A null answer is stored as "null", since await keeps waiting while the reference
            // holds null.
            result.set(src_obj == null ? "null" : src_obj);
        }

        @Override
        public void onError() {
            result.set("error");
        }

        public Object get() {
            // Blocks until onSuccess or onError has run.
            return await(result);
        }
    }
}

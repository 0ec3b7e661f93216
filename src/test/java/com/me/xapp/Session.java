/*
 * Gives each test a newly built session manager and a way to wait for asynchronous work. fresh
 * clears the cached singletons by reflection, so the next getInstance builds them again from the
 * current preferences. useLocalServer then rewrites the server settings on that session. await
 * runs the main looper between checks, because callbacks posted to the main looper only run when
 * it is idled.
 */
package com.me.xapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.xapp.alert.AlertPlayer;
import com.me.xapp.app.SipSessionManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The app's singletons made anew for a test, and waiting on the main looper. */
public final class Session {
    public static SipSessionManager fresh() throws Exception {
        // Both singletons are cleared so that neither carries state over from an earlier test in
        // the same process.
        for (Class<?> type : new Class<?>[] { SipSessionManager.class, AlertPlayer.class }) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return SipSessionManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Points the chat server settings at the local prosody, as a run does. */
    public static void useLocalServer() {
        AppSettings.set(AppConfig.SERVER_KEY, "127.0.0.1");
        AppSettings.set(AppConfig.DOMAIN_KEY, "localhost");
        AppSettings.set(AppConfig.SSL_KEY, "0");
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass idles the looper, checks the condition, then sleeps 20 ms. The condition is
        // therefore checked at most about a thousand times before the 20 s deadline, and a
        // condition already true returns after a single idle.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}

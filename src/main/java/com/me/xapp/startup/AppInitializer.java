/*
 * Starts the background service once at app start without needing a Context from the caller. It
 * finds the running Application through reflection and logs rather than throws on failure.
 */
package com.me.xapp.startup;

import android.app.Application;
import android.content.Intent;

import com.me.xapp.service.sys.MainService;

/**
 * What the app does once when it starts: it starts its background service.
 */
public final class AppInitializer {
    public static void initialize() {
        try {
            // ActivityThread.currentApplication is reached by reflection; if it is missing or
            // returns null, the exception falls into the catch below.
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            app.startService(new Intent(app, MainService.class));
        } catch (Exception e) {
            // A failure only logs a warning, so startup goes on without the service.
            android.util.Log.w("AppInitializer", "can't start the service", e);
        }
    }
}

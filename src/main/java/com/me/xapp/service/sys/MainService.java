/*
 * Runs as a started, unbound service that asks Android to restart it after its process is killed.
 * On such a restart, it opens the sign-in screen if the stored mode shows the GT chat mode.
 */
package com.me.xapp.service.sys;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.gui.SignInActivity;

/**
 * Keeps the app running in the background. When the system starts it again after the app's
 * process ended while signed in, it opens the sign-in screen to sign in again.
 */
public class MainService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SipSessionManager session = SipSessionManager.getInstance(this);
        // Android redelivers a sticky service with a null intent after killing its process; an
        // ordinary start passes an intent, so it never opens the screen.
        if (intent == null && session.getStoredMode() == SipSessionManager.MODE_GTCHAT) {
            startActivity(new Intent(this, SignInActivity.class).putExtra("STARTED_FROM_SERVICE", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // START_STICKY makes the system restart the service, which leads back to the null-intent
        // case above.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients can only start the service.
        return null;
    }
}

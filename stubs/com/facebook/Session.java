package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's login session, which can't be had here. Nobody is signed in
 * unless a test's own call names the user (signInForTest); then a session opens for that user.
 */
public class Session {
    private static Session active;
    static GraphUser user;
    private boolean opened;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public Session(Context context) {
    }

    /** For tests only: the user that the next login gets. */
    public static void signInForTest(final String id) {
        user = id == null ? null : new GraphUser() {
            @Override
            public String getId() {
                return id;
            }
        };
    }

    public static Session getActiveSession() {
        return active;
    }

    public static void setActiveSession(Session session) {
        active = session;
    }

    /**
     * Ignores allowLoginUi and shows no login UI, calling back at once, where the SDK reports the
     * outcome later.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUi, StatusCallback callback) {
        Session session = new Session(activity);
        session.opened = user != null;
        active = session;
        if (session.opened) {
            callback.call(session, SessionState.OPENED, null);
        } else {
            callback.call(session, SessionState.CLOSED_LOGIN_FAILED, new Exception("Facebook login is not available"));
        }
        return session;
    }

    /**
     * Always false here; the SDK's handles its own login result.
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return !opened;
    }

    public void closeAndClearTokenInformation() {
        opened = false;
    }
}

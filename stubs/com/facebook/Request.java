package com.facebook;

import com.facebook.model.GraphUser;

/**
 * Stand-in for the Facebook SDK's requests: the "me" request answers with the session's user,
 * or null when the session is not open.
 */
public class Request {
    private final Session session;
    private final GraphUserCallback callback;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    public Object executeAsync() {
        // Calls back at once and returns null; the SDK's returns a background task.
        callback.onCompleted(session != null && session.isOpened() ? Session.user : null, new Response());
        return null;
    }
}

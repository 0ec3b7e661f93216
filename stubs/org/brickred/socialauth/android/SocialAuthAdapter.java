package org.brickred.socialauth.android;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;

/**
 * Stand-in for the social sign-in service's Android adapter, which can't be had here: a sign-in
 * completes only with the profile and friends that a test's own call sets, and then the requests
 * answer with them; without them every sign-in and request ends in an error. Signing out succeeds.
 */
public class SocialAuthAdapter {
    public enum Provider {
        TWITTER, INSTAGRAM, LINKEDIN;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private static Profile profile;
    private static List<Contact> friends;

    private final DialogListener listener;
    private String provider;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    /** The account the service signs in as, with its friends; null for none. */
    public static void signInAs(Profile user, List<Contact> userFriends) {
        profile = user;
        friends = userFriends;
    }

    /**
     * Answers at once on the caller's thread, where the real adapter opens a web sign-in dialog
     * and calls back later.
     */
    public void authorize(Context context, Provider provider) {
        if (profile == null) {
            listener.onError(new SocialAuthError("sign-in with " + provider + " is not available"));
            return;
        }
        this.provider = provider.toString();
        Bundle values = new Bundle();
        values.putString("provider", this.provider);
        listener.onComplete(values);
    }

    public void getUserProfileAsync(SocialAuthListener listener) {
        answer(listener, profile);
    }

    public void getContactListAsync(SocialAuthListener listener) {
        answer(listener, friends);
    }

    private void answer(SocialAuthListener listener, Object result) {
        if (provider == null) {
            listener.onError(new SocialAuthError("not signed in"));
        } else {
            listener.onExecute(provider, result);
        }
    }

    public boolean signOut(Context context, String provider) {
        this.provider = null;
        return true;
    }
}

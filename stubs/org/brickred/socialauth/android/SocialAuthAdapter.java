package org.brickred.socialauth.android;

import android.content.Context;

/**
 * Stand-in for the social sign-in service's Android adapter, which can't be had here: every
 * sign-in and request ends in an error; signing out succeeds.
 */
public class SocialAuthAdapter {
    public enum Provider {
        TWITTER, INSTAGRAM, LINKEDIN;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private final DialogListener listener;

    public SocialAuthAdapter(DialogListener listener) {
        this.listener = listener;
    }

    public void addProvider(Provider provider, int icon) {
    }

    public void authorize(Context context, Provider provider) {
        listener.onError(new SocialAuthError("sign-in with " + provider + " is not available"));
    }

    public void getUserProfileAsync(SocialAuthListener listener) {
        listener.onError(new SocialAuthError("not signed in"));
    }

    public void getContactListAsync(SocialAuthListener listener) {
        listener.onError(new SocialAuthError("not signed in"));
    }

    public boolean signOut(Context context, String provider) {
        return true;
    }
}

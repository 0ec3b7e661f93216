package org.brickred.socialauth.android;

/**
 * Stand-in for the social sign-in service's request callback.
 */
public interface SocialAuthListener<T> {
    void onExecute(String provider, T result);

    void onError(SocialAuthError error);
}

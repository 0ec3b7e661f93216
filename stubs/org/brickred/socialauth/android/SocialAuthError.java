package org.brickred.socialauth.android;

/**
 * Stand-in for the social sign-in service's error.
 */
public class SocialAuthError extends Throwable {
    public SocialAuthError(String message) {
        super(message);
    }
}

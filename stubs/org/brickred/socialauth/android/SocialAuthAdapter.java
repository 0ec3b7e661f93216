package org.brickred.socialauth.android;

/**
 * Stand-in for the social sign-in service's Android adapter, which can't be had here.
 */
public class SocialAuthAdapter {
}

package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's user.
 */
public interface GraphUser {
    /**
     * The SDK's user also has name getters.
     */
    String getId();
}

/*
 * Tells the contact-insert screen's result apart in onActivityResult.
 */
package com.me.xapp.constants;

/**
 * Request codes of the screens started for a result.
 */
public final class RequestCodes {
    public static final int INSERT_CONTACT = 2001;
}

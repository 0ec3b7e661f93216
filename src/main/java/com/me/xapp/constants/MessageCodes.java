/*
 * Handler message codes numbered one after another from 100; each must differ from every other
 * code the same handler receives.
 */
package com.me.xapp.constants;

/**
 * Codes of the screens' own messages; they start at 100, above SipEventDispatcher's.
 */
public final class MessageCodes {
    public static final int MSG_SIGNING_ACTIVITY_CREATED = 100;
    public static final int MSG_CANCEL_STARTED = 101;
    public static final int SIGNOUT_STARTED = 102;
}

/*
 * Key strings for Bundle and Intent extras; the sender and the reader must use the same constant,
 * because a key that does not match just reads as null or as the default.
 */
package com.me.xapp.events;

/**
 * Names of the payloads that stack events and screens hand on in Bundles and Intents.
 */
public final class EventExtras {
    public static final String EXTRA_REGISTRATION_KEY = "registration_key";
    public static final String EXTRA_CALL_KEY = "call_key";
    public static final String EXTRA_FILE_EVENT = "file_event";
    public static final String EXTRA_CONTACT = "contact";
    public static final String EXTRA_MESSAGE_RECORD = "message_record";
    public static final String EXTRA_CHAT_URI = "chat_uri";
    public static final String EXTRA_FACEBOOK_ID = "facebook_id";
    public static final String EXTRA_CONNECTIVITY = "connectivity";
}

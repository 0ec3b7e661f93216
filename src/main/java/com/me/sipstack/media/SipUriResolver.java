/*
 * Static string helpers that cut an address down to its user part; AvatarIds.isFacebookId uses
 * them.
 */
package com.me.sipstack.media;

/**
 * The user part of addresses.
 */
public final class SipUriResolver {
    /** The login name of an address: "sip:-123@chat.example" gives "-123". */
    public static String resolve(String address) {
        // Every "sip:" is removed, and a null address throws NullPointerException. With no '@',
        // the whole remainder is the user.
        String user = address.replace("sip:", "");
        return user.contains("@") ? user.substring(0, user.indexOf('@')) : user;
    }

    /** The bare id of a uri, without the leading "-" of a Facebook id: "sip:-123@host" gives "123". */
    public static String extractId(String uri) {
        String user = resolve(uri);
        // Only one leading '-' is removed; "sip:bob@host" gives "bob".
        return user.startsWith("-") ? user.substring(1) : user;
    }
}

/*
 * Static helpers for avatar identity: getAvatarHash turns an xmpp id into a fixed-length key,
 * isFacebookId checks a uri's user part through SipUriResolver, and fetchAvatar always returns
 * null.
 */
package com.me.sipstack.media;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Avatar ids for xmpp ids: the file name an avatar is kept under.
 */
public final class AvatarIds {
    /**
     * The hex SHA-1 of the bare id, lower-cased, so every resource of one user shares it.
     */
    public static String getAvatarHash(String xmppId) {
        if (xmppId == null) {
            return null;
        }
        // Only the text before the first '/' is hashed, and it is lower-cased with Locale.US, so
        // "Bob@host/phone" and "bob@host/pc" give one hash.
        String bare = xmppId.contains("/") ? xmppId.substring(0, xmppId.indexOf('/')) : xmppId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(bare.toLowerCase(Locale.US).getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as positive, and %040x pads it to 40 hex
            // digits, keeping leading zeros. Any exception makes the method return null.
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the uri's user is a Facebook id: digits, after an optional "-". */
    public static boolean isFacebookId(String uri) {
        String user = SipUriResolver.resolve(uri);
        // A null uri throws NullPointerException inside SipUriResolver.resolve. "sip:-123@chat"
        // gives "-123", which matches; "bob" does not.
        return user.matches("-?[0-9]+");
    }

    /**
     * No avatar server is known to this stack: avatars come from the contacts' vCards.
     */
    public static byte[] fetchAvatar(String xmppId) {
        return null;
    }
}

/*
 * Makes random identifiers: either a 36-character UUID string, or a string of a chosen length
 * drawn from one shared SecureRandom.
 */
package com.me.sipstack.media;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * New ids for messages and devices.
 */
public final class IdGenerator {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String randomId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is picked uniformly from the 36 lowercase letters and digits. Length
            // 0 gives "", and a negative length throws NegativeArraySizeException.
            id.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return id.toString();
    }
}

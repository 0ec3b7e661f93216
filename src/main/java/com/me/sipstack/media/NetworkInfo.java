package com.me.sipstack.media;

import java.net.InetAddress;

/**
 * What the stack needs to know of the network.
 */
public final class NetworkInfo {
    /**
     * The host's IP address as text, or null when it can't be resolved.
     */
    public static String resolveHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Static queries on ConnectivityManager's active network and on DNS. The class shares its name
 * with android.net.NetworkInfo, so that type is written out in full here.
 */
package com.me.sipstack.media;

import android.content.Context;
import android.net.ConnectivityManager;

import java.net.InetAddress;

/**
 * What the stack needs to know of the network.
 */
public final class NetworkInfo {
    private static android.net.NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * The kind of the active network, such as "WIFI" or "MOBILE", or "NONE".
     */
    public static String getNetworkType(Context context) {
        android.net.NetworkInfo network = activeNetwork(context);
        return network == null ? "NONE" : network.getTypeName();
    }

    /**
     * The name the active network gives of itself (its SSID or operator), or "".
     */
    public static String getNetworkName(Context context) {
        android.net.NetworkInfo network = activeNetwork(context);
        // getExtraInfo may be null even while a network is active, so both cases give the empty
        // string.
        return network == null || network.getExtraInfo() == null ? "" : network.getExtraInfo();
    }

    /**
     * The host's IP address as text, or null when it can't be resolved.
     */
    public static String resolveHost(String host) {
        try {
            // getByName may do a DNS lookup and block the thread, though a literal IP address
            // needs none. Every exception, including an unknown host, becomes null.
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}

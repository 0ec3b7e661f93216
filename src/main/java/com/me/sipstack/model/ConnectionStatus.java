/*
 * Immutable holder of one network state code; the constructor takes any int without checking it
 * against the four constants.
 */
package com.me.sipstack.model;

import java.io.Serializable;

/**
 * The state of the device's network connection.
 */
public class ConnectionStatus implements Serializable {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_DISCONNECTED = 2;
    public static final int STATE_RECONNECTING = 3;

    private final int state;

    public ConnectionStatus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        // Only STATE_CONNECTED counts; STATE_RECONNECTING and STATE_UNKNOWN both read as not
        // connected.
        return state == STATE_CONNECTED;
    }
}

/*
 * Adds no state or behaviour; it only gives a change of connection its own type.
 */
package com.me.sipstack.model;

/**
 * A change of the device's network connection.
 */
public class ConnectivityEvent extends ConnectionStatus {
    public ConnectivityEvent(int state) {
        super(state);
    }
}

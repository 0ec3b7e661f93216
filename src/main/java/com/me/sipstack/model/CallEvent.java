package com.me.sipstack.model;

import java.io.Serializable;

/**
 * The state of one call, kept in the registry under its key.
 */
public class CallEvent extends EventBase implements Serializable {
    String key;
    int eventCode;

    public int getEventCode() {
        return eventCode;
    }

    @Override
    public String getEventKey() {
        return key;
    }
}

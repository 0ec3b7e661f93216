/*
 * Wraps the list it is given without copying it, so changes the caller makes to that list show in
 * getMessages and getCount. A null list makes getCount throw.
 */
package com.me.sipstack.model;

import java.util.List;

/**
 * The chat items of one conversation that are loaded in memory.
 */
public class ChatThread {
    private final List<BaseContact> messages;

    public ChatThread(List<BaseContact> messages) {
        this.messages = messages;
    }

    public List<BaseContact> getMessages() {
        return messages;
    }

    public int getCount() {
        return messages.size();
    }
}

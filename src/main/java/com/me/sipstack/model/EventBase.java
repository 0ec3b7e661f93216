/*
 * Subclasses give the key an event is filed under; CallEvent returns the key it was built with.
 */
package com.me.sipstack.model;

/**
 * An event kept in the stack's registry under its key.
 */
public abstract class EventBase {
    public abstract String getEventKey();
}

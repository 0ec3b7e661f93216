/*
 * Keeps registration and call events in two concurrent maps keyed by caller-chosen strings, so
 * later callbacks find the same event object. A key used twice in addCallEvent replaces the
 * earlier call event.
 */
package com.me.sipstack;

import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.RegistrationEvent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of registration and call events, by their keys.
 */
public class SipTransport {
	private final Map<String, RegistrationEvent> regEvents = new ConcurrentHashMap<String, RegistrationEvent>();
	private final Map<String, CallEvent> callEvents = new ConcurrentHashMap<String, CallEvent>();

	public void addCallEvent(String key, CallEvent event) {
		callEvents.put(key, event);
	}

	public CallEvent findCallEvent(String key) {
		// ConcurrentHashMap throws on a null key, so null is answered here with null instead.
		return key == null ? null : callEvents.get(key);
	}

	public RegistrationEvent getOrCreateEvent(String key, int eventCode, int protocol) {
		RegistrationEvent event = regEvents.get(key);
		if (event == null) {
			event = new RegistrationEvent(key);
			regEvents.put(key, event);
		}
		// Code and protocol are overwritten on every call, whether the event was just made or
		// found.
		event.setEventCode(eventCode);
		event.setProtocol(protocol);
		return event;
	}

	public RegistrationEvent getRegistrationEvent(String key) {
		return regEvents.get(key);
	}
}

/*
 * Maps each contact uri to the screen registered for it, in a ConcurrentHashMap so that several
 * threads may register and look up screens. A later register for the same uri replaces the earlier
 * screen, and the map rejects null uris and screens.
 */
package com.me.xapp.app;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open screens of contacts, by the contact's uri.
 */
public class ContactCache {
	private final Map<String, Activity> screens = new ConcurrentHashMap<String, Activity>();

	public void register(String uri, Activity activity) {
		screens.put(uri, activity);
	}

	public void unregister(String uri) {
		screens.remove(uri);
	}

	/** The open call screen of the uri, or null. */
	public Activity findCallActivity(String uri) {
		// Returns whatever screen was registered under the uri, whatever its kind.
		return screens.get(uri);
	}

	public boolean contains(String uri) {
		return screens.containsKey(uri);
	}
}

/*
 * AppConfig's network receiver calls onConnectivityChanged on each connectivity broadcast.
 */
package com.me.sipstack;

import com.me.sipstack.model.ConnectivityEvent;

/**
 * What the stack tells the app of the device's network.
 */
public interface ConnectivityCallback {
	void onConnectivityChanged(ConnectivityEvent event);

	void onSystemBootCompleted();
}

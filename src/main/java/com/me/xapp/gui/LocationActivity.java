/*
 * Looks up the newest last-known fix from all enabled providers and returns its latitude and
 * longitude, or RESULT_CANCELED when there is none; the screen closes at once and shows nothing.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Gives the device's last known location (latitude and longitude) back to the chat.
 */
public class LocationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// getProviders(true) lists only enabled providers.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				// The fix with the latest time wins, whichever provider made it.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		if (best == null) {
			setResult(RESULT_CANCELED);
		} else {
			// The result keys are read back by name, including the spelling "LONGIITUDE".
			setResult(RESULT_OK, new Intent().putExtra("PUT_EXTRA_LOCATION_LATITUDE", best.getLatitude())
					.putExtra("PUT_EXTRA_LOCATION_LONGIITUDE", best.getLongitude()));
		}
		finish();
	}
}

package com.me.xapp.gui;

import android.view.View;

/** The notification text flips the notification switch. */
class AlmaoudSettingsActivity$11 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$11(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.notificationToggle.performClick();
	}
}

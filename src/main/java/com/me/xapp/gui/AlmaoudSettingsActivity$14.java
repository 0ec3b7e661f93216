package com.me.xapp.gui;

import android.view.View;

/** The alert sound text flips the alert sound switch. */
class AlmaoudSettingsActivity$14 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$14(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.alertSoundToggle.performClick();
	}
}

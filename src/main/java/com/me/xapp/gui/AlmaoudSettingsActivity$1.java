package com.me.xapp.gui;

import android.view.View;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;

/** The alert sound switch: on plays the ring, off mutes it. */
class AlmaoudSettingsActivity$1 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$1(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SipSessionManager.getInstance(activity).getPreferences().edit()
				.putBoolean(PrefKeys.KEY_RING_MUTE, !activity.alertSoundToggle.isChecked()).commit();
	}
}

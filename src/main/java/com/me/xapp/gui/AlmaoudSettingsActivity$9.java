package com.me.xapp.gui;

import android.view.View;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;

/** The notification switch: on plays the message sound, off mutes it. */
class AlmaoudSettingsActivity$9 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$9(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SipSessionManager.getInstance(activity).getPreferences().edit()
				.putBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, !activity.notificationToggle.isChecked()).commit();
	}
}

package com.me.xapp.gui;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/** The sign-out text asks the contact list to sign out. */
class AlmaoudSettingsActivity$2 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$2(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_SIGNOUT_STARTED"));
		activity.finish();
	}
}

package com.me.xapp.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.me.xapp.app.SipSessionManager;

/** The help text opens the app's page. */
class AlmaoudSettingsActivity$16 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$16(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SipSessionManager.getInstance(activity).getStoreUrl())));
	}
}

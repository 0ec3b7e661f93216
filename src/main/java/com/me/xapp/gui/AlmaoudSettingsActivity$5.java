package com.me.xapp.gui;

import android.content.Intent;
import android.view.View;

import com.me.xapp.app.SipSessionManager;

/** The Facebook picture shares the app's page. */
class AlmaoudSettingsActivity$5 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$5(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, SipSessionManager.getInstance(activity).getStoreUrl()), null));
	}
}

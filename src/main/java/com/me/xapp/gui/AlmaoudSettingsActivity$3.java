package com.me.xapp.gui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.me.xapp.app.SipSessionManager;

/** The SMS picture shares the app's page in a text message. */
class AlmaoudSettingsActivity$3 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$3(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
				.putExtra("sms_body", SipSessionManager.getInstance(activity).getStoreUrl()));
	}
}

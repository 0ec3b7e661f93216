package com.me.xapp.gui;

import android.content.Intent;
import android.view.View;

/** The about text opens the about screen. */
class AlmaoudSettingsActivity$15 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$15(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}

package com.me.xapp.gui;

import android.content.Intent;
import android.view.View;

/** The licence text opens the about screen, which holds it. */
class AlmaoudSettingsActivity$12 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$12(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
}

package com.me.xapp.gui;

import android.view.View;

/** The change-status text: shows the status list. */
class AlmaoudSettingsActivity$7 implements View.OnClickListener {
	private final AlmaoudSettingsActivity activity;

	AlmaoudSettingsActivity$7(AlmaoudSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.statusManager.show(v);
	}
}

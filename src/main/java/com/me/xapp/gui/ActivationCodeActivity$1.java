package com.me.xapp.gui;

import android.view.View;

/** The activation screen's back button. */
class ActivationCodeActivity$1 implements View.OnClickListener {
	private final ActivationCodeActivity activity;

	ActivationCodeActivity$1(ActivationCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

package com.me.xapp.gui;

import android.view.View;

/** The add-contact screen's back button. */
class AddContactActivity$1 implements View.OnClickListener {
	private final AddContactActivity activity;

	AddContactActivity$1(AddContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

package com.me.xapp.gui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A touch on the activation screen hides the keyboard. */
class ActivationCodeActivity$3 implements View.OnTouchListener {
	private final ActivationCodeActivity activity;

	ActivationCodeActivity$3(ActivationCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
}

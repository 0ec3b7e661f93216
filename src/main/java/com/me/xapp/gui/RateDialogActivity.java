/*
 * Shows a dialog whose Rate button opens the session manager's store url with ACTION_VIEW. Later,
 * back or any other dismissal finishes the screen. Nothing in this class counts launches or
 * records that the dialog was shown.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.me.xapp.app.SipSessionManager;

/**
 * Asks once, after some launches, to rate the app in its store.
 */
public class RateDialogActivity extends Activity {
	/** The launch that asks. */
	public static final int PROMPT_LAUNCH_COUNT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new AlertDialog.Builder(this).setTitle("Rate " + SipSessionManager.getInstance(this).getAppShortName())
				.setMessage("Do you like the app? Please rate it.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The store url is read when the button is tapped, not when the dialog is
						// built.
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(SipSessionManager.getInstance(RateDialogActivity.this).getStoreUrl())));
					}
				})
				.setNegativeButton("Later", null).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}

/*
 * Shows an alert whose message is the id taken from the failed uri, with an invite button and an
 * OK button. Any button or a back press dismisses the alert, and the dismiss listener then
 * finishes the activity, so the screen never stays open without its dialog.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.me.sipstack.media.SipUriResolver;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.invite.InviteHelper;
import com.me.xapp.product.ufchat.R;

/**
 * Tells that a call could not be made because the callee was not found, and offers to invite them.
 */
public class DialogCallFailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The callee's uri arrives under this long extra key.
		String uri = getIntent().getStringExtra("RECEIVER_CODE_SHOW_DIALOG_CALL_USER_NOT_FOUND_URI");
		new AlertDialog.Builder(this)
				.setTitle(SipSessionManager.getInstance(this).getStringById(R.string.call_making_call_failed_alert))
				.setMessage(SipUriResolver.extractId(uri == null ? "" : uri))
				.setPositiveButton(SipSessionManager.getInstance(this).getStringById(R.string.invite_banner_title),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Inviting does not finish the screen itself; the dismissal that
								// follows the tap does.
								InviteHelper.inviteFriends(DialogCallFailActivity.this);
							}
						})
				.setNegativeButton(android.R.string.ok, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
}

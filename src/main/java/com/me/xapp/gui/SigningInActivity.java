/*
 * Shows a progress screen while signing in and listens to the SIP client for registration events
 * through a SipEventDispatcher. Once built, it broadcasts locally that it was created; cancel or
 * back broadcasts a cancel and closes. It closes by itself when a registration event reports
 * completion or one of the listed failures. The listener is added in onCreate and removed in
 * onDestroy.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;

/**
 * Shown while signing in. Once open it asks the sign-in screen to sign in; Cancel (or back) asks it
 * to stop. It closes when the sign-in completes or finally fails.
 */
public class SigningInActivity extends Activity {
	/**
	 * Kept so that onDestroy removes the same instance that onCreate added.
	 */
	private SipEventDispatcher dispatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(48, 96, 48, 48);
		layout.addView(new ProgressBar(this));
		TextView text = new TextView(this);
		text.setText("Signing in…");
		layout.addView(text);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel goes through onBackPressed, so both paths send the cancel broadcast.
				onBackPressed();
			}
		});
		layout.addView(cancel);
		setContentView(layout);

		dispatcher = new SipEventDispatcher(this, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only registration events matter here; other messages are ignored.
				if (msg.what != SipEventDispatcher.MSG_REG_EVENT) {
					return;
				}
				// The event is looked up in the transport by the key carried in the message.
				RegistrationEvent event = SipSessionManager.getInstance(SigningInActivity.this).getTransport()
						.getRegistrationEvent(msg.getData().getString(EventExtras.EXTRA_REGISTRATION_KEY));
				// A missing event maps to -1, which matches no code, so the screen stays open.
				int code = event == null ? -1 : event.getEventCode();
				// Only completion and these five failures close the screen; any other code keeps
				// it open.
				if (code == RegistrationEvent.REG_COMPLETED || code == RegistrationEvent.REG_FAILED_AUTHEN
						|| code == RegistrationEvent.REG_FAILED_NETWORK || code == RegistrationEvent.REG_FAILED_UNKNOWN_CLIENT
						|| code == RegistrationEvent.REG_FAILED_RESOLVE_IP || code == RegistrationEvent.REG_FAILED_NO_RESPONSE) {
					finish();
				}
			}
		});
		// The listener is added before the created broadcast, so events from the sign-in that the
		// broadcast starts are not missed.
		SipSessionManager.getInstance(this).getSipClient().addListener(dispatcher);
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_SIGNING_ACTIVITY_CREATED"));
	}

	@Override
	public void onBackPressed() {
		// The cancel is broadcast before finishing, so the sign-in screen hears it even as this
		// one closes.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("ACTION_CANCEL_STARTED"));
		finish();
	}

	@Override
	protected void onDestroy() {
		SipSessionManager.getInstance(this).getSipClient().removeListener(dispatcher);
		super.onDestroy();
	}
}

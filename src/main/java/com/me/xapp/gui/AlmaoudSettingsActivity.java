/*
 * Runs a settings screen with switches that store sound and notification mute flags, a status
 * picker, a status note, sign-out, help and sharing. onCreate binds the views, builds seven
 * StatusItem entries for ids 1 to 7, registers them with a StatusManager, and attaches one
 * listener per control. Most listeners are inner classes that use the shared context and view
 * fields. The text row beside each switch forwards its click to the switch, so both paths store
 * the same preference. When StatusManager reports a change, the last installed listener maps the
 * new status id to a label and icon.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.me.sipstack.model.ContactInfo;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.settings.PrefKeys;

public class AlmaoudSettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_settings);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_settings_activity);
		
		context = this;
		
		alertSoundToggle = (ToggleButton) findViewById(R.id.img_settings_alert_sound);
		notificationToggle = (ToggleButton) findViewById(R.id.img_settings_notification);
		changeStatusText = (TextView) findViewById(R.id.tv_settings_change_status);
		notificationText = (TextView) findViewById(R.id.tv_settings_notification);
		licenseText = (TextView) findViewById(R.id.tv_settings_license);
		changeNoteText = (TextView) findViewById(R.id.tv_settings_change_note);
		alertSoundText = (TextView) findViewById(R.id.tv_settings_alert_sound);
		aboutAppText = (TextView) findViewById(R.id.tv_settings_about_app);
		helpText = (TextView) findViewById(R.id.tv_settings_help);
		signOutText = (TextView) findViewById(R.id.tv_settings_sign_out);
		smsImage = (ImageView) findViewById(R.id.img_settings_sms);
		emailImage = (ImageView) findViewById(R.id.img_settings_email);
		facebookImage = (ImageView) findViewById(R.id.img_settings_face_book);
		statusText = (TextView) findViewById(R.id.tv_settings_status);
		statusImage = (ImageView) findViewById(R.id.img_settings_status);
		
		// status ids: 1 online, 2 busy, 3 on phone, 4 away, 5 idle, 6 right back, 7 offline
		onlineStatus = new StatusItem(1, 
				getResources().getString(R.string.status_online),
				getResources().getDrawable(R.drawable.online));
		// Each entry pairs its id with a label string and drawable; the change listener below sets
		// those same pairs by id.
		busyStatus = new StatusItem(2, 
				getResources().getString(R.string.status_busy),
				getResources().getDrawable(R.drawable.busy));
		onPhoneStatus = new StatusItem(3, 
				getResources().getString(R.string.status_onphone),
				getResources().getDrawable(R.drawable.onphone));
		awayStatus = new StatusItem(4, 
				getResources().getString(R.string.status_away),
				getResources().getDrawable(R.drawable.away));
		idleStatus = new StatusItem(5, 
				getResources().getString(R.string.status_ide),
				getResources().getDrawable(R.drawable.idle));
		rightBackStatus = new StatusItem(6, 
				getResources().getString(R.string.status_right_back),
				getResources().getDrawable(R.drawable.right_back));
		offlineStatus = new StatusItem(7, 
				getResources().getString(R.string.status_offline),
				getResources().getDrawable(R.drawable.offline));
		// The manager receives all seven entries before any listener that could open the list is
		// attached.
		statusManager = new StatusManager(this);
		statusManager.addItem(onlineStatus);
		statusManager.addItem(busyStatus);
		statusManager.addItem(onPhoneStatus);
		statusManager.addItem(awayStatus);
		statusManager.addItem(idleStatus);
		statusManager.addItem(rightBackStatus);
		statusManager.addItem(offlineStatus);
		
		alertSoundToggle.setOnClickListener(new AlertSoundSwitchListener());
		notificationToggle.setOnClickListener(new NotificationSwitchListener());
		changeStatusText.setOnClickListener(new StatusListListener());
		notificationText.setOnClickListener(new NotificationTextListener());
		licenseText.setOnClickListener(new AboutListener());
		changeNoteText.setOnClickListener(new StatusNoteListener());
		alertSoundText.setOnClickListener(new AlertSoundTextListener());
		aboutAppText.setOnClickListener(new AboutListener());
		helpText.setOnClickListener(new HelpListener());
		signOutText.setOnClickListener(new SignOutListener());
		smsImage.setOnClickListener(new SmsShareListener());
		
		// Opens a mail composer with no recipient and an empty subject and body.
		emailImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("mailto:?subject=" + "" + "&body=" + ""));
				startActivity(i);
			}
		});
		
		facebookImage.setOnClickListener(new FacebookShareListener());
		statusManager.setChangeListener(new EmptyStatusChangeListener());
		changeStatusText.setOnClickListener(new StatusListListener());
	    // This listener picks the label and icon from newStatus alone; accountId is only passed to
	    // getStatusItem, and its result is not kept.
	    statusManager.setChangeListener(new StatusManager.StatusChangeListener() {
			
			@Override
			public void onStatusChanged(int accountId, int newStatus) {
				statusManager.getStatusItem(accountId);
				if ( newStatus == 1) {
					statusText.setText(getResources().getString(R.string.status_online));
					statusImage.setImageResource(R.drawable.online);
				} else if (newStatus == 2) {
					statusText.setText(getResources().getString(R.string.status_busy));
					statusImage.setImageResource(R.drawable.busy);
				} else if (newStatus == 3) {
					statusText.setText(getResources().getString(R.string.status_onphone));
					statusImage.setImageResource(R.drawable.onphone);
				} else if (newStatus == 4) {
					statusText.setText(getResources().getString(R.string.status_away));
					statusImage.setImageResource(R.drawable.away);
				} else if (newStatus == 5) {
					statusText.setText(getResources().getString(R.string.status_ide));
					statusImage.setImageResource(R.drawable.idle);
				} else if (newStatus == 6) {
					statusText.setText(getResources().getString(R.string.status_right_back));
					statusImage.setImageResource(R.drawable.right_back);
				} else {
					statusText.setText(getResources().getString(R.string.status_offline));
					statusImage.setImageResource(R.drawable.offline);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	ToggleButton alertSoundToggle;
	ToggleButton notificationToggle;
	TextView changeStatusText;
	TextView notificationText;
	TextView licenseText;
	TextView changeNoteText;
	TextView alertSoundText;
	TextView aboutAppText;
	TextView helpText;
	TextView signOutText;
	ImageView smsImage;
	ImageView emailImage;
	ImageView facebookImage;
	StatusItem onlineStatus;
	StatusItem busyStatus;
	StatusItem onPhoneStatus;
	StatusItem awayStatus;
	StatusItem idleStatus;
	StatusItem rightBackStatus;
	StatusItem offlineStatus;
	TextView statusText;
	ImageView statusImage;
	/**
	 * Holds the seven status entries and the listener that is told about status changes.
	 */
	StatusManager statusManager;
	/**
	 * Set to this activity in onCreate; the inner listeners use it for preferences, dialogs and
	 * intents.
	 */
	Context context;

	/** The alert sound switch: on plays the ring, off mutes it. */
	private class AlertSoundSwitchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Stores the inverse of the switch: checked (sound on) writes KEY_RING_MUTE as false
			// and unchecked writes true. commit writes it at once.
			SipSessionManager.getInstance(context).getPreferences().edit()
					.putBoolean(PrefKeys.KEY_RING_MUTE, !alertSoundToggle.isChecked()).commit();
		}
	}

	/** The notification switch: on plays the message sound, off mutes it. */
	private class NotificationSwitchListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Uses the same inversion as the alert switch, under KEY_NOTIFICATION_MUTE.
			SipSessionManager.getInstance(context).getPreferences().edit()
					.putBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, !notificationToggle.isChecked()).commit();
		}
	}

	/** The change-status text: shows the status list. */
	private class StatusListListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Passes the tapped text view to show.
			statusManager.show(v);
		}
	}

	/** The notification text flips the notification switch. */
	private class NotificationTextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// performClick on a ToggleButton first flips its checked state and then runs its click
			// listener, so tapping the text toggles the switch and stores the new mute flag.
			notificationToggle.performClick();
		}
	}

	/** The licence and about texts open the about screen, which holds the licence. */
	private class AboutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(context, AboutActivity.class));
		}
	}

	/** The note text asks for a status note, shown with the own presence. */
	private class StatusNoteListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Creates a fresh, empty field each time; the current note is not shown in it.
			final EditText note = new EditText(context);
			new AlertDialog.Builder(context).setView(note).setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The note is set only on OK, and dismissing the dialog changes
							// nothing. When there is no self contact the typed text is dropped,
							// and an empty field sets an empty note.
							ContactInfo self = SipSessionManager.getInstance(context).getSipAccount().getSelf();
							if (self != null) {
								self.setStatusText(note.getText().toString());
							}
						}
					}).show();
		}
	}

	/** The alert sound text flips the alert sound switch. */
	private class AlertSoundTextListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Forwards to the alert switch the same way the notification text forwards to its
			// switch.
			alertSoundToggle.performClick();
		}
	}

	/** The help text opens the app's page. */
	private class HelpListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the URL from getStoreUrl in whatever app handles ACTION_VIEW for it.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SipSessionManager.getInstance(context).getStoreUrl())));
		}
	}

	/** The sign-out text asks the contact list to sign out. */
	private class SignOutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// LocalBroadcastManager delivers this only to receivers registered in this app's
			// process. The screen closes right after sending, without waiting for them.
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_SIGNOUT_STARTED"));
			finish();
		}
	}

	/** The SMS picture shares the app's page in a text message. */
	private class SmsShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// An smsto: URI with no number leaves the recipient for the user to fill; the store
			// URL goes in as the message body.
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"))
					.putExtra("sms_body", SipSessionManager.getInstance(context).getStoreUrl()));
		}
	}

	/** The Facebook picture shares the app's page. */
	private class FacebookShareListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends a plain-text ACTION_SEND through an untitled chooser, so the user can pick any
			// app that accepts text, not a fixed one.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
					.putExtra(Intent.EXTRA_TEXT, SipSessionManager.getInstance(context).getStoreUrl()), null));
		}
	}

	/** The status list's first listener; the screen puts its own in place right after. */
	private class EmptyStatusChangeListener extends StatusManager.StatusChangeListener {
	}
}

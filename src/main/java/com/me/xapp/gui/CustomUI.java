/*
 * Runs the social sign-in screen: the list adapter, given a SocialAuthAdapter, starts the provider
 * dialog, and callbacks chain from the dialog result to a profile request and then a contact-list
 * request. The profile becomes the account's own contact and triggers a login. The contact list
 * fills group 1, attaches the event listener and local receiver, starts the client, starts
 * background threads that fetch avatars and save unsaved contacts, and opens SigningInActivity.
 * Registration events reach UiHandler through the dispatcher and receiver built in onCreate; the
 * handler logs in again on retry codes, and on success opens ContactActivity and finishes.
 * unregister detaches both event paths on back, destroy, cancel and success.
 */
package com.me.xapp.gui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.SipEventListener;
import com.me.sipstack.media.AvatarLoader;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactGroup;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.sipstack.model.SipAccount;
import com.me.xapp.adapters.SignInListAdapter;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.constants.MessageCodes;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.startup.AppInitializer;
import com.me.xapp.notify.OngoingAppNotification;
import com.me.xapp.settings.PrefKeys;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.receiver.BroadcastReceiverImpl;
import com.me.xapp.report.ErrorReporter;
import com.me.xapp.service.sys.MainService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.commons.io.IOUtils;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class CustomUI extends Activity {

	private static Logger logger = Logger.getLogger(CustomUI.class);

	/**
	 * Shared external storage root; filesDirPath below is built from it once, at class load.
	 */
	public static File externalStorageDir = Environment
			.getExternalStorageDirectory();
	/**
	 * Assigned to BaseContact.filesDir in onCreate and created there if absent.
	 */
	public static String filesDirPath = externalStorageDir + "/ttchat/files/";

	private boolean isStarted = false;

	/**
	 * Static and public, and not written in this class; AuthDialogListener.onComplete reads it as
	 * the adapter position of the row being signed in.
	 */
	public static int listPosition;

	private ListView listView;
	/**
	 * Static, so it is shared across instances; the same adapter goes to the list adapter and,
	 * once the profile arrives, to SipSessionManager.
	 */
	private static SocialAuthAdapter socialAuth;
	private String providerName;
	private TextView appNameView;

	Context context;

	OngoingAppNotification controller;

	/**
	 * The receiver and the dispatcher both post to handler; they are attached in
	 * ContactListListener and detached by unregister.
	 */
	private BroadcastReceiver receiver = null;
	private UiHandler handler = null;
	SipEventDispatcher eventListener;

	private boolean isRegistered = false;
	private ImageView logoView;

	private boolean startedFromService = false;

	/**
	 * While false, a completed registration opens ContactActivity; it is set back to false after
	 * each completed registration in GTCHAT mode.
	 */
	private boolean needRestoreApp = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before any other SipSessionManager use in this method.
		SipSessionManager.getInstance(this).initStatics();
		logger.info("Creating MainActivity");

		this.context = this;
		isStarted = true;

		logger.info("App Started");

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Stays false when the intent carries no extras.
			startedFromService = extras.getBoolean("STARTED_FROM_SERVICE");
		}
		int mode = SipSessionManager.getInstance(context).getStoredMode();
		// Only the stored GTCHAT mode marks this activity as registered.
		if (mode == SipSessionManager.MODE_GTCHAT) {
			isRegistered = true;
		}

		// BaseContact.filesDir is static, so every contact shares this directory; mkdirs also
		// creates any missing parent directories.
		BaseContact.filesDir = new File(filesDirPath);
		if (!BaseContact.filesDir.exists()) {
			BaseContact.filesDir.mkdirs();
			logger.info("boolean isTrue: ");
		}

		AppInitializer.initialize();

		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_signin_activity);

		// Dialog results go to AuthDialogListener, which starts the profile and contact-list
		// chain.
		socialAuth = new SocialAuthAdapter(new AuthDialogListener());

		appNameView = (TextView) findViewById(R.id.app_name_textview);
		appNameView.setText(R.string.app_launch_name);

		logoView = (ImageView) findViewById(R.id.logo);

		// Only the InsChat and LinChat brands replace the logo; any other brand keeps the layout's
		// image.
		if (SipSessionManager.getInstance(context).isInsChat()) {
			logoView.setImageResource(R.drawable.inschat_larger);
		} else if (SipSessionManager.getInstance(context).isLinChat()) {
			logoView.setImageResource(R.drawable.linchat_larger);
		}

		listView = (ListView) findViewById(R.id.listview);

		listView.setAdapter(new SignInListAdapter(this, socialAuth));

		// Created on the UI thread, so the no-argument Handler binds to that thread's Looper and
		// handleMessage runs there; the dispatcher and receiver below need it to exist first.
		handler = new UiHandler();

		eventListener = new SipEventDispatcher(this, handler);
		receiver = new BroadcastReceiverImpl(handler);

		controller = new OngoingAppNotification(this);
	}// end onCreate

	/**
	 * Detaches both event paths attached in ContactListListener; called before they are attached
	 * again and on back, destroy, cancel and completed registration.
	 */
	private void unregister() {
		AppConfig sipClient = SipSessionManager.getInstance(context)
				.getSipClient();
		sipClient.removeListener(eventListener);

		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
		lbm.unregisterReceiver(receiver);
	}// end unregister

	private void performLogin() {
		logger.info("performLogin");
		// Uses the stored account's username with an empty name; UiHandler calls this again on
		// each retry code.
		String id = SipSessionManager.getInstance(context).getSipAccount()
				.getUsername();
		String name = "";
		AppConfig sipClient = SipSessionManager.getInstance(context)
				.getSipClient();
		sipClient.login(id, name, true, false, false, false);
	}// end performLogin

	/**
	 * Builds one text line from the event and sends it to ErrorReporter; only REG_COMPLETED is a
	 * success, REG_OK alone sends nothing, and every other code is a failure.
	 */
	private void processLoginReport(RegistrationEvent eventObject) {
		logger.info("processLoginReport, eventObject: " + eventObject);

		ErrorReporter errorReporter = new ErrorReporter(context);

		if (eventObject != null) {
			int retryCount = eventObject.getAttempts();
			String eventId = eventObject.getEventName();
			String protocolName = eventObject.getProtocolName();
			String errorCode = eventObject.getError();
			String response = eventObject.getResponse();

			// For protocol XMPP, zero attempts, event name E and no error or response, desc starts
			// as "Protocol: XMPP, eventId: E"; the retry, reason and resolved ip parts appear only
			// when present.
			String desc = "Protocol: " + protocolName;
			if (retryCount > 0) {
				desc = desc + ", retryCount: " + retryCount;
			}
			desc = desc + ", eventId: " + eventId;
			if (errorCode != null) {
				desc = desc + ", reason: " + errorCode;
			}
			if (response != null) {
				desc = desc + ", resolved ip: " + response;
			}
			String summary = eventObject.getSummary();
			desc = desc + ", " + eventObject.getPayload();
			desc = desc + ", reg time: " + summary;

			// Falls back to the text "null" when no server IP was stored, so the report always
			// carries this field.
			String serverIpStored = SipSessionManager
					.getInstance(context)
					.getPreferences()
					.getString(PrefKeys.XMPP_SERVER_IP, "null");
			desc = desc + ", serverIpStored: " + serverIpStored;

			logger.info("desc: " + desc);

			int eventCode = eventObject.getEventCode();
			if (eventCode == RegistrationEvent.REG_OK
					|| eventCode == RegistrationEvent.REG_COMPLETED) {
				if (eventCode == RegistrationEvent.REG_COMPLETED) {
					String contactCount = "" + eventObject.getRetryCount();
					desc = desc + ", cotact count: " + contactCount;

					// request to contact server successfully
					logger.info("report success");
					errorReporter.reportSuccess(
							ErrorReporter.ACTION_LOGIN,
							desc);

					long loginOkDuration = eventObject.getOkDuration();
					// report slow login at real login time
					long completeDuration = eventObject.getCompletedDuration();
					// Either limit alone triggers it: an ok duration of 16000 with a completed
					// duration of 12000 still sends ACTION_SLOW_LOGIN, in addition to the success
					// report above.
					if (loginOkDuration > 15000 || completeDuration > 20000) {
						logger.info("report login slow");
						errorReporter.reportFailure(
								ErrorReporter.ACTION_SLOW_LOGIN,
								desc);
					}
				}

			} else {
				// request to contact server failed
				if (eventCode == RegistrationEvent.REG_FAILED_AUTHEN) {
					// don't report wrong password issues
					logger.info("don't report wrong password issues");
				} else {
					logger.info("report failed");
					errorReporter.reportFailure(
							ErrorReporter.ACTION_LOGIN,
							desc);
				}

				// Picks the wrong-credential text for REG_FAILED_AUTHEN and a generic problem text
				// for any other failure, then logs it.
				String wrongPasswordContent = context
						.getString(R.string.sign_in_wrong_cred);
				String notifyContent = wrongPasswordContent;

				if (eventCode != RegistrationEvent.REG_FAILED_AUTHEN) {
					notifyContent = context
							.getString(R.string.sign_in_unknow_problem);
				}

				logger.info("notify content: " + notifyContent);
			}
		}
	}// end processLoginReport

	/**
	 * Ends the whole app rather than only this screen: stops MainService, clears the ongoing
	 * notifications, detaches events, then System.exit ends the process.
	 */
	@Override
	public void onBackPressed() {
		logger.info("stopMainService");
		Intent serviceIntent = new Intent(this, MainService.class);
		stopService(serviceIntent);
		logger.info("MainService stopped");
		controller.cancelAll();
		unregister();
		finish();
		System.exit(0);
	}// end onBackPressed

	@Override
	protected void onDestroy() {
		// Runs unregister again even when back or a completed registration already did.
		unregister();
		super.onDestroy();
	}

	/*****************************************************************************************************/
	private final class AuthDialogListener implements DialogListener {
		public void onComplete(Bundle bundle) {
			Log.d("Custom-UI", "Successful");

			// getChildAt indexes only the rows now on screen, so the adapter position is shifted
			// by the first visible one: position 5 with row 3 at the top gives child 2.
			int position = listPosition - listView.getFirstVisiblePosition();
			View view = listView.getChildAt(position);
			TextView status = (TextView) view.findViewById(R.id.signstatus);
			status.setText("Please wait...");
			// The provider name from the bundle's provider key is used here only for the toast and
			// the log.
			providerName = bundle.getString("provider");
			Log.d("Custom-UI", "providername = " + providerName);
			Toast.makeText(CustomUI.this, providerName + " connected",
					Toast.LENGTH_SHORT).show();
			// Continues the chain: ProfileListener runs when the profile arrives.
			socialAuth.getUserProfileAsync(new ProfileListener());

		}

		public void onError(SocialAuthError socialAuthError) {
			Log.d("Custom-UI", "Error");
			// Errors, cancels and back only log; the row's status text is left as it was.
			socialAuthError.printStackTrace();
		}

		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}
	}

	/****************************************************************************************************/
	private final class ProfileListener implements SocialAuthListener {

		@Override
		public void onExecute(String provider, Object t) {
			// The adapter delivers the requested data as Object, so it is cast to Profile here.
			Profile profile = (Profile) t;

			Log.d("Custom-UI", "Receiving Data");

			SipAccount sipAccount = SipSessionManager.getInstance(context)
					.getSipAccount();

			// save self
			// get name from profile and build ID for account contact
			ContactInfo self = sipAccount.getSelf();
			String contactId = "";

			// The suffix carries the brand account name and, with the host, completes the chat ID:
			// provider ID abc, brand name x and host h give abc_x@h before normalizeId and
			// lowercasing.
			String suffix = "_"
					+ SipSessionManager.getInstance(context)
							.getBrandAccountName();
			String buddyName = "";

			// Each brand takes a different profile field as the ID; if no brand matches, the ID
			// stays empty and the result is just the suffix, @ and host.
			if (SipSessionManager.getInstance(context).isTtchat()) {
				contactId = profile.getDisplayName();
				buddyName = profile.getFullName();
			} else if (SipSessionManager.getInstance(context).isInsChat()) {
				contactId = profile.getValidatedId();
				buddyName = profile.getFullName();
			} else if (SipSessionManager.getInstance(context).isLinChat()) {
				contactId = profile.getValidatedId();
				buddyName = profile.getFirstName() + " " + profile.getLastName();
			}

			contactId = contactId + suffix + "@"
					+ SipSessionManager.getInstance(context).getGtchatHost();
			contactId = SipSessionManager.getInstance(context).getSipClient()
					.normalizeId(contactId).toLowerCase();

			// A new self contact is made only when none exists or its ID differs ignoring case;
			// otherwise the existing one keeps its name, avatar and suffix.
			if (self == null || !self.getId().equalsIgnoreCase(contactId)) {
				// create for just started application
				self = new ContactInfo(contactId, true);

				self.setName(buddyName);

				self.setAvatarUrl(profile.getProfileImageURL());

				self.setSuffix(suffix);

				// save to account
				sipAccount.addContact(self);
			}

			AppConfig sipClient = SipSessionManager.getInstance(context)
					.getSipClient();

			// setTimeout receives STATE_ONLINE, marking the self contact online before the login
			// call.
			self.setTimeout(ContactInfo.STATE_ONLINE);

			sipClient = SipSessionManager.getInstance(context).getSipClient();

			SipSessionManager.getInstance(context).setSocialAuthAdapter(
					socialAuth);

			// Logs in with the built chat ID and an empty name, while performLogin later uses the
			// stored account username; the contact-list request follows without waiting for the
			// login result.
			sipClient.login(contactId, "", true, false, false, false);

			// add contacts
			socialAuth.getContactListAsync(new ContactListListener());

		}

		@Override
		public void onError(SocialAuthError socialAuthError) {
			// A profile error only shows a toast, so no contact-list request is made.
			Toast.makeText(CustomUI.this, socialAuthError.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/*****************************************************************************************************/
	private final class ContactListListener implements SocialAuthListener {
		@Override
		public void onExecute(String provider, Object t) {
			// Unchecked cast: the adapter delivers the contact list as Object.
			List<org.brickred.socialauth.Contact> contactsList = (List<org.brickred.socialauth.Contact>) t;
			org.brickred.socialauth.Contact contact;

			Log.d("Custom-UI", "Receiving Data");
			// All the work below happens only for a non-empty list; a null or empty list just logs
			// at the end and never opens SigningInActivity.
			if (contactsList != null) {
				if (contactsList.size() > 0) {

					SipAccount sipAccount = SipSessionManager
							.getInstance(context).getSipAccount();
					AppConfig sipClient = SipSessionManager
							.getInstance(context).getSipClient();

					// get or create contact group
					ContactGroup baseContactGroup = sipAccount
							.getGroup(1);
					// Group 1, named Friends, is reused if present, otherwise created and added to
					// the account.
					if (baseContactGroup == null) {
						baseContactGroup = new ContactGroup(
								1, "Friends", true);
						// add group to config
						sipAccount.addGroup(baseContactGroup);
					}

					for (int i = 0; i < contactsList.size(); i++) {
						contact = contactsList.get(i);

						String brandAccount = "_"
								+ SipSessionManager.getInstance(context)
										.getBrandAccountName();
						String buddyContactName = "";
						String buddyName = "";

						if (SipSessionManager.getInstance(context).isTtchat()) {
							buddyContactName = contact.getDisplayName();
							buddyName = contact.getFirstName();
						} else if (SipSessionManager.getInstance(context)
								.isInsChat()) {
							buddyContactName = contact.getId();
							buddyName = contact.getFirstName();
						} else if (SipSessionManager.getInstance(context)
								.isLinChat()) {
							buddyContactName = contact.getId();
							buddyName = contact.getFirstName() + " "
									+ contact.getLastName();
						}

						// Built the same way as the self ID in ProfileListener, so a provider ID
						// maps to the same chat ID form for every contact.
						buddyContactName = buddyContactName + brandAccount
								+ "@"
								+ SipSessionManager.getInstance(context)
										.getGtchatHost();
						buddyContactName = SipSessionManager
								.getInstance(context).getSipClient()
								.normalizeId(buddyContactName).toLowerCase();

						// Looking up first keeps a repeated sign-in from creating a second entry
						// for a known contact.
						ContactInfo contactInfo = sipClient.getAccount()
								.findContact(buddyContactName);
						if (contactInfo == null) {
							contactInfo = sipClient.getAccount().createContact(
									buddyContactName);
						}

						contactInfo.setVisible(true);

						// The stored name differs from buddyName for TtChat and InsChat; only
						// LinChat uses buddyName, and an unknown brand joins first name, last
						// name, @ and display name.
						if (SipSessionManager.getInstance(context)
								.isTtchat()) {
							contactInfo.setName(contact.getFirstName());
						} else if (SipSessionManager
								.getInstance(context).isInsChat()) {
							contactInfo.setName(contact.getDisplayName());
						} else if (SipSessionManager
								.getInstance(context).isLinChat()) {
							contactInfo.setName(buddyName);
						} else {
							contactInfo.setName(contact.getFirstName()
									+ contact.getLastName() + "@"
									+ contact.getDisplayName());
						}

						contactInfo.setAvatarUrl(contact
								.getProfileImageURL());
						contactInfo.setSuffix(brandAccount);

						// skip contact that don't have display name
						String displayName=contactInfo.getName();
						// A contact whose name is null or blank is not added to group 1.
						if(displayName!=null && !displayName.trim().equals(""))
						{
							// add to the group
							baseContactGroup.addToGroup(contactInfo);
						}
						else
						{
							logger.debug("this contact don't have display name , ignore!");
						}

					}

					// Detaching first keeps the listener and receiver from being attached twice
					// when a contact list arrives again.
					unregister();

					AppConfig appConfig = SipSessionManager
							.getInstance(context).getSipClient();
					appConfig.addListener(eventListener);

					LocalBroadcastManager lbm = LocalBroadcastManager
							.getInstance(context);
					// The same receiver is registered under two separate filters, one per action.
					lbm.registerReceiver(receiver, new IntentFilter(
							"ACTION_SIGNING_ACTIVITY_CREATED"));
					lbm.registerReceiver(receiver, new IntentFilter(
							"ACTION_CANCEL_STARTED"));

					// The client is started right after the listener is attached, so its events
					// reach the dispatcher.
					final AppConfig sipClient2 = SipSessionManager
							.getInstance(context).getSipClient();

					// just init
					sipClient2.start();

					String avatarDir = AppSettings.getSetting(
							AppConfig.KEY_APP_DIR, null);
					// Avatars are fetched only when the app directory setting is non-empty;
					// otherwise the step is skipped with a debug log.
					if (avatarDir != null && avatarDir.length() > 0) {

						// Network and disk work runs off the UI thread; this thread walks the
						// account's contacts by index while the save thread below walks the same
						// account.
						new Thread(new Runnable() {
							@Override
							public void run() {

								try {
									SipAccount sipAccount = sipClient2
											.getAccount();

									logger.info("start load avatar");
									// process self
									if (processAvatar(sipAccount.getSelf())) {
										// process others
										for (int contactIndex = 0; contactIndex < sipAccount
												.getContactCount(); contactIndex++) {
											ContactInfo contactInfo = sipAccount
													.getContact(contactIndex);
											// A false result would end the thread before listeners
											// are told; processAvatar as shown returns true on
											// every path.
											if (!processAvatar(contactInfo)) {
												logger
														.info("stop loading avatar thread");
												// it could not be done, stop
												// this thread
												return;
											}
										}// end for

										logger.info("Notify app");
										List<SipEventListener> listeners;
										listeners = sipClient2
												.getListeners();
										// Listeners are told once, after self and every contact
										// were processed, and they are called on this background
										// thread.
										for (SipEventListener listener : listeners) {
											listener.onContactDataChanged();
										}// end for
									} else {
										logger
												.info("stop loading avatar thread");
									}// end if

								} catch (Exception e) {
									// Any exception ends the thread with a log entry and no
									// listener call.
									logger.info(
											"got run time exception ", e);
								}

							}// end run
						}).start();
					} else {
						logger
								.debug("Application dir is not configured, ignore avatar downloading");
					}

					// save contacts to DB that were not saved yet
					new Thread(new Runnable() {
						@Override
						public void run() {

							// Runs in parallel with the avatar thread; only contacts not yet
							// marked saved are written, and each is marked right after its save.
							AppConfig sipClient = SipSessionManager
									.getInstance(context).getSipClient();

							try {

								logger.info(" begin save contact to DB");
								SipAccount sipAccount = sipClient
										.getAccount();

								for (int contactIndex = 0; contactIndex < sipAccount
										.getContactCount(); contactIndex++) {

									ContactInfo contactInfo = sipAccount
											.getContact(contactIndex);
									if (!contactInfo.isSaved()) {
										sipClient.getStore().save(contactInfo);
										contactInfo.markSaved();
									}
								}// end for

								logger
										.info(" done save contact to DB, start load avatar");

							} catch (Exception e) {
								// An exception stops the loop, leaving the remaining contacts
								// unsaved.
								logger
										.info("got run time exception ", e);
							}
						}// end run
					}).start();

					// Opened without waiting for either background thread.
					Intent intent = new Intent(context, SigningInActivity.class);
					startActivity(intent);

				}

			}
			// Checked after the block so both a null and an empty list are logged.
			if (contactsList == null || contactsList.size() == 0) {
				Log.d("Custom-UI", "Contact List Empty");
			}

		}// end onExecute

		@Override
		public void onError(SocialAuthError socialAuthError) {
			Toast.makeText(CustomUI.this, socialAuthError.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/*******************************************************************************************************/
	private static byte[] downloadBytes(String url) {
		// Reads the whole resource at url into memory through IOUtils; returns null when opening
		// or reading throws IOException, and the stream is closed in finally whenever it was
		// opened.
		URL urlObject = null;
		try
		{
			urlObject = new URL(url);
		}
		catch (MalformedURLException mue)
		{
			mue.printStackTrace();
		}

		InputStream conn = null;
		byte[] bytes = null;
		try
		{
			conn = urlObject.openStream();
			bytes = IOUtils.toByteArray(conn);
		}
		catch (IOException ioe)
		{
			System.err.printf("Failed while reading bytes from %s: %s",
					urlObject.toExternalForm(), ioe.getMessage());
			ioe.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
		return bytes;
	}// end downloadBytes

	/***************************************************************************************************************/
	private boolean processAvatar(ContactInfo contactInfo) {
		// Returns true on every path, including after a caught exception; the cached file is named
		// by the contact's avatar ID inside the loader's avatar directory.
		String avatarHash;
		String url;

		avatarHash = contactInfo.getAvatarId();
		url = contactInfo.getAvatarUrl();

		AppConfig sipClient = SipSessionManager.getInstance(context)
				.getSipClient();

		logger.info("processAvatar, key: " + avatarHash);

		VCard vCard = new VCard();
		try {

			AvatarLoader avatarLoader = new AvatarLoader(sipClient);

			String avatarLocalPath = avatarLoader.getAvatarDirectory()
					+ File.separator + avatarHash;
			logger.info("avatar path: " + avatarLocalPath);

			// don't need re-load it each time
			File file = new File(avatarLocalPath);
			// An existing file counts as cached, so nothing is downloaded and only the hash is
			// set; a missing file is downloaded from the contact's avatar URL.
			if (!file.exists()) {
				logger.info("avatar is not cached, load it");

				byte[] bytes = downloadBytes(url);

				logger.info("avatarHash: " + avatarHash);
				// Without a non-empty avatar ID the downloaded bytes are not saved, decoded or
				// marked loaded.
				if (avatarHash != null && avatarHash.length() > 0) {
					// save avatar to local dir
					bytes = avatarLoader.loadAvatarBytes(avatarHash, true,
							bytes);

					contactInfo.setAvatarLoaded(true);

					logger.info("set avatarHas: " + avatarHash
							+ ", for contact:" + contactInfo);
					contactInfo.setAvatarHash(avatarHash);

					// decodeAvatar gets the bytes returned by loadAvatarBytes, which replaced the
					// downloaded ones.
					avatarLoader.decodeAvatar(avatarHash, bytes, true);
				}
			}// end first if
			else {
				logger
						.info("avatar is already in local disk, don't need download");
				contactInfo.setAvatarHash(avatarHash);
			}

		} catch (Exception e) {
			logger.info("Failed to load avatar", e);
		}

		// continue
		return true;

	}// end processAvatar

	/**********************************************************************************************************/
	private final class UiHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			Bundle data = msg.getData();

			// Messages whose what matches none of the three codes are ignored.
			if (what == MessageCodes.MSG_SIGNING_ACTIVITY_CREATED) {
				logger.info("SigningInActivity is created");
				// do login
				performLogin();
			} else if (what == MessageCodes.MSG_CANCEL_STARTED) {
				logger.info("Got event MSG_CANCEL_STARTED");
				// Detaches events first, then calls cancel on the client.
				unregister();
				AppConfig sipClient = SipSessionManager
						.getInstance(context).getSipClient();
				sipClient.cancel();
			} else if (what == SipEventDispatcher.MSG_REG_EVENT) {
				String key = data.getString(EventExtras.EXTRA_REGISTRATION_KEY);
				logger.info("Got event CEC_REG_EVENT, key: " + key);

				RegistrationEvent eventObject;
				// The message carries only a key; the event itself is looked up from the
				// transport, and a null lookup does nothing.
				eventObject = SipSessionManager.getInstance(context)
						.getTransport().getRegistrationEvent(key);

				logger.info("eventObject: " + eventObject);
				logger.info("processRegEvent, eventObject: "
						+ eventObject);

				if (eventObject != null) {
					int eventCode = eventObject.getEventCode();
					if (eventCode == RegistrationEvent.REG_COMPLETED
							|| eventCode == RegistrationEvent.REG_OK) {

						// Holding the session lock keeps this block apart from other code
						// synchronized on the same lock; outside GTCHAT mode a successful
						// registration does nothing here.
						synchronized (SipSessionManager.getInstance(
								context).getLock()) {
							// only perform this when this is gtchat mode
							if (SipSessionManager.getInstance(context)
									.getStoredMode() == SipSessionManager.MODE_GTCHAT) {
								logger.info("Got event CEC_REG_COMPLETED");

								SipSessionManager.getInstance(context).getSipAccount().getSelf().setTimeout(ContactInfo.STATE_ONLINE);

								unregister();
								// Only when no restore is pending does success open
								// ContactActivity and send the login report; either way the flag
								// is cleared and this activity finishes.
								if (!needRestoreApp) {
									logger.info("startContactActivity, isNeedRestoreApp: " + needRestoreApp);

									Intent contactIntent = new Intent(CustomUI.this, ContactActivity.class);

									contactIntent.putExtra("APP_WAS_RESTORED", needRestoreApp);
									CustomUI.this.startActivity(contactIntent);
									processLoginReport(eventObject);
								}
								needRestoreApp = false;

								finish();
							}
						}// end synchronize


					}// end if
					// REG_COMPLETED
					else if (eventCode == RegistrationEvent.REG_RETRY_RESOLVED_IP) {
						logger.info("Got request to resolve ip");
						// For this code the response field holds the host name; resolveIp receives
						// it together with the event's key.
						String hostName = eventObject.getResponse();
						logger.info("hostName: " + hostName);
						SipSessionManager.getInstance(context).getSipClient()
								.resolveIp(eventObject.getEventKey(),
										hostName);
					}// end REG_RETRY_RESOLVED_IP
					else if (eventCode == RegistrationEvent.REG_RESOLVED_IP_OK) {
						logger.info("request to resolve ip successfully");
						// For a resolve success the IP is carried in the error field.
						String resolvedIp = eventObject.getError();
						logger.info("resolved ip: " + resolvedIp);

						// Only an XMPP event overwrites the stored server setting with the new IP.
						if (eventObject.getProtocol() == RegistrationEvent.PROTOCOL_XMPP) {
							logger.info("Update new XMPP server using this IP");

							// update server IP
							SipSessionManager.getInstance(context)
									.getSettingsStore();
							AppSettings
									.set(AppConfig.SERVER_KEY,
											resolvedIp);
						}

						// only log in again when this is not an extra resolve request
						if (!eventObject.isResolveKey()) {
							// An event flagged by isResolveKey only updates the server; any other
							// adds one attempt and logs in again.
							logger.info("login again with resolved ip");
							eventObject.incrementAttempts();
							performLogin();
						}

					}// end EID_REG_RESOLVED_IP_OK
					else if (eventCode == RegistrationEvent.REG_RETRY_COMMON) {
						logger.info("login again because got event id EID_REG_REQUEST_RETRY_COMMON ");
						// incrementAttempts raises the count that processLoginReport prints as
						// retryCount, then a new login starts.
						eventObject.incrementAttempts();
						performLogin();
					}// end REG_RETRY_COMMON
					else if (eventCode == RegistrationEvent.REG_FAILED_RESOLVE_IP) {
						logger.info("failed to request resolve ip");
						// A resolve failure and any unhandled code end in a report with no retry.
						processLoginReport(eventObject);
					} else {
						processLoginReport(eventObject);
					}

				}// end if
					// eventObject

			}// end if
				// MSG_REG_EVENT

		}// end handleMessage
	}// end UiHandler

}

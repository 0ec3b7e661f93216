/*
 * Runs the main screen after sign-in. A tab bar swaps a contacts list, recent chats, an almaoud
 * list, a dial pad and an embedded web view into shared containers, with a connection-status strip
 * and ads around them. onCreate binds the views, picks layout variants from the product flags of
 * SipSessionManager, builds the three adapters and registers a SipEventDispatcher, a
 * ConnectivityListener and a local broadcast receiver, all of which post to ActivityHandler.
 * ActivityHandler turns call, presence, chat, registration, connectivity and Facebook-id events
 * into screen changes, relogin timers, call retries and notifications on the UI thread. Tab
 * buttons set tabState and then call switchTab; signOut and onDestroy both undo the registrations
 * through unregisterEvents.
 */
package com.me.xapp.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.media.IdGenerator;
import com.me.sipstack.media.SipUriResolver;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ConnectionStatus;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.sipstack.model.SipAccount;
import com.me.xapp.adapter.AlmaoudAdapter;
import com.me.xapp.adapter.ContactsAdapter;
import com.me.xapp.adapter.RecentAdapter;
import com.me.xapp.alert.AlertPlayer;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.constants.MessageCodes;
import com.me.xapp.settings.PrefKeys;
import com.me.xapp.constants.RequestCodes;
import com.me.xapp.events.ConnectivityListener;
import com.me.xapp.events.EventExtras;
import com.me.xapp.events.SipEventDispatcher;
import com.me.xapp.notify.IncomingEventNotification;
import com.me.xapp.notify.OngoingAppNotification;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.receiver.BroadcastReceiverImpl;
import com.me.xapp.report.ErrorReporter;
import com.me.xapp.service.sys.MainService;
import com.me.xapp.util.IconResolver;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ContactActivity extends Activity {

	/**
	 * Static, so it is shared by every instance and replaced on each onCreate.
	 * FacebookDialogListener reads it to fetch the profile once a login dialog completes.
	 */
	private static SocialAuthAdapter facebookAuth;

	static final Logger log = Logger
			.getLogger(ContactActivity.class);

	private static final String TAG = ContactActivity.class.getName();

	/**
	 * Set to the activity itself in onCreate, so AlertDialog.Builder calls that use it get a
	 * window to attach to. It is cleared in onDestroy.
	 */
	Context appContext;

	/**
	 * Single target for the SipEventDispatcher, ConnectivityListener, BroadcastReceiverImpl,
	 * ContactsAdapter and ReloginTask messages. It is created on the UI thread in onCreate, so its
	 * handleMessage always runs there.
	 */
	ActivityHandler uiHandler;
	ImageButton webBrowserButton;
	ImageButton contactListButton;
	ImageButton onlineListButton;
	ImageButton settingButton;
	ImageButton googlePlayButton;
	ImageButton recentButton;
	ImageButton almaoudButton;
	ImageButton dialButton;
	ImageButton webBrowserBg;
	ImageButton contactListBg;
	ImageButton onlineListBg;
	ImageButton settingBg;
	ImageButton googlePlayBg;
	ImageButton recentBg;
	ImageButton almaoudBg;
	ImageButton dailBg;
	TextView webBrowserLabel;
	TextView contactListLabel;
	TextView recentLabel;
	TextView almaoudLabel;
	TextView dailLabel;
	FrameLayout almaoudFrame;
	TableRow rowOne;
	TableRow rowTwo;
	TableRow rowThree;
	TableRow rowFour;
	TextView recentCountLabel;
	TextView contactsCountLabel;
	TextView connectionStatusLabel;
	ProgressBar reloginProgress;
	TableLayout tabBar;
	RelativeLayout searchBar;
	CheckBox onlineCheckBox;
	TextView unusedLabel;
	EditText searchEdit;
	ImageButton clearSearchButton;
	LinearLayout webBrowserContainer;
	LinearLayout tabContainer;
	private ProgressBar webProgress;
	ExpandableListView contactsList;
	FrameLayout webBrowserFrame;
	FrameLayout dailFrame;
	FrameLayout contactListFrame;
	FrameLayout almaoudTabFrame;
	WebView webView;

	ContactsAdapter contactsAdapter;
	RecentAdapter recentAdapter;
	AlmaoudAdapter almaoudAdapter;
	private Activity selfActivity;
	private LayoutInflater inflater;
	View contactsListView;
	View unusedView;
	View webBrowserView;
	View dialpadView;

	/**
	 * Read from AppSettings.isBalanceEnabled() in onCreate. It only picks which icon the dial pad
	 * add button shows.
	 */
	boolean hasSipAccount;
	/**
	 * Taken from the "APP_WAS_RESTORED" intent extra and only logged.
	 */
	boolean appWasRestored = false;
	/**
	 * Both flags are loaded from the shared preferences in onCreate.
	 */
	boolean contactListFlag = false;
	boolean webBrowserFlag = false;
	/**
	 * Stored launch counter that decides when RateDialogActivity is shown once; see onCreate.
	 */
	int launchCount = 0;
	AdView adView;
	/**
	 * Built at field initialisation with this activity; onPause and onResume forward to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Posted once from onCreate with a one-second delay through mainHandler. The worker thread
	 * only hands loadAds back to the UI thread, because the AdView must be touched there. Any
	 * exception from loading is logged instead of crashing. onDestroy removes it if it has not run
	 * yet.
	 */
	private Runnable adRunnable = new Runnable() {

		@Override
		public void run() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								loadAds();
							} catch (Exception e) {
								log.error("call Ads got exception", e);
							}
						}
					});
				}
			}).start();
		}

	};

	TextView headerLabel;
	TextView subtitleLabel;
	ImageView badgeIcon;
	ImageView profileIcon;

	Button headerSettingButton;
	Button headerSettingBgButton;
	FrameLayout spareFrame;
	FrameLayout spareFrame2;
	Button spareButton;
	ImageView spareIcon;
	Button settingsButton;
	TextView titleLabel;
	ImageView addButton;
	ImageView messageIcon;
	ImageView callIcon;
	// 0 all contacts, 1 recent, 2 almaoud, 3 dial pad, 4 online, 5 web browser
	int tabState = 0;
	/**
	 * Entries for the custom OptionsMenu with ids 1 to 4. Only id 4, the logout entry, is acted on
	 * by the listener set in onCreate.
	 */
	OptionsMenuItem aboutItem;
	OptionsMenuItem preferencesItem;
	OptionsMenuItem helpItem;
	OptionsMenuItem logoutItem;
	OptionsMenu optionsMenu;
	String tabTitle;

	// Dialpad
	NumKeyButton key1Button;
	NumKeyButton key2Button;
	NumKeyButton key3Button;
	NumKeyButton key4Button;
	NumKeyButton key5Button;
	NumKeyButton key6Button;
	NumKeyButton key7Button;
	NumKeyButton key8Button;
	NumKeyButton key9Button;
	NumKeyButton keyStarButton;
	NumKeyButton keySharpButton;
	NumKeyButton key0Button;
	EditText dialpadEdit;
	ImageButton backspaceButton;
	ImageButton callButton;
	ImageButton dialpadAddButton;
	ImageButton dialpadClearButton;
	ImageView searchPad;

	OngoingAppNotification callNotifier;
	SipEventDispatcher coreEventHandler;
	ConnectivityListener coreNetworkListener;
	BroadcastReceiverImpl signoutReceiver;

	/**
	 * open() sets this on first use. Later visits to the web tab show the page already loaded
	 * instead of reloading webUrl.
	 */
	private boolean webViewOpened = false;// used for open webview only 1 time

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * A cancelled java.util.Timer cannot schedule again. Every place that schedules a ReloginTask
	 * therefore cancels the old timer and creates a new one first, and code that only cancels
	 * leaves it for the next scheduler to replace.
	 */
	Timer reloginTimer;

	/**
	 * Stays empty unless the product is Gmail chat or ufchat. In every other product the web tab
	 * frame is hidden, so open() is not reached from the tab bar.
	 */
	private String webUrl = "";
	/**
	 * Last state seen in MSG_CONNECTIVITY_CHANGED. switchTab applies the offline look while it
	 * equals STATE_DISCONNECTED. A change from disconnected to connected schedules a relogin.
	 */
	int networkState = ConnectionStatus.STATE_UNKNOWN;
	/**
	 * Created on the UI thread when the activity object is built; only used to delay the ad load.
	 */
	Handler mainHandler = new Handler();

	// deletes one dial pad digit per second until the field is empty
	private Runnable backspaceRepeatRunnable = new Runnable() {
		@Override
		public void run() {
			for (String text = dialpadEdit.getText().toString(); text != null && text.length() > 0; text = dialpadEdit
					.getText().toString()) {
				deleteDigit();
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Builds the whole screen in one pass. Window features must be requested before
		// setContentView, views are bound before listeners are attached, and event listeners are
		// registered before the notification and status strip are set to their initial state.
		super.onCreate(savedInstanceState);

		// Initialised before any other StartApp call, such as showSlider near the end of onCreate.
		StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_app_id), false);

		appContext = this;
		selfActivity = this;

		// These five product flags decide whether the screen has a title bar at all.
		// requestWindowFeature must come before setContentView, or Android throws.
		if (SipSessionManager.getInstance(appContext).isThirdPartyChat() || SipSessionManager.getInstance(appContext).isXface()
				|| SipSessionManager.getInstance(appContext).isXfaceLite() || SipSessionManager.getInstance(appContext).isGtchat() ||SipSessionManager.getInstance(appContext).isGmailChat()) {
			// not show title on xface verion
			requestWindowFeature(Window.FEATURE_NO_TITLE);

		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		setContentView(R.layout.activity_contacts);

		// The custom title layout, and with it settingsButton, addButton, messageIcon, callIcon
		// and titleLabel, exists only when FEATURE_CUSTOM_TITLE was requested above. Every later
		// use of titleLabel or addButton therefore sits behind the same five-flag check.
		if (!SipSessionManager.getInstance(appContext).isThirdPartyChat() && !SipSessionManager.getInstance(appContext).isXface()
				&& !SipSessionManager.getInstance(appContext).isGtchat() && !SipSessionManager.getInstance(appContext).isGmailChat() && !SipSessionManager.getInstance(appContext).isXfaceLite()) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_home_all_contacts_activity);

			settingsButton = (Button) findViewById(R.id.img_home_bar_all_contacts_setting);
			addButton = (ImageView) findViewById(R.id.img_home_bar_all_contacts_add);
			messageIcon = (ImageView) findViewById(R.id.img_home_bar_all_contacts_message);
			callIcon = (ImageView) findViewById(R.id.img_home_bar_all_contacts_call);
			titleLabel = (TextView) findViewById(R.id.tv_activation_code_title);
		}

		// Uses the same id as settingsButton. When the custom title is shown, both fields point at
		// one view, and the listener set later through headerSettingButton is the one that stays;
		// both open the self contact details.
		headerSettingButton = (Button) findViewById(R.id.img_home_bar_all_contacts_setting);
		headerSettingBgButton = (Button) findViewById(R.id.img_home_bar_all_contacts_setting_bg);

		// The returned store is not kept; the call runs before the static AppSettings value is
		// read on the next line.
		SipSessionManager.getInstance(this).getSettingsStore();
		hasSipAccount = AppSettings.isBalanceEnabled();

		profileIcon = (ImageView) findViewById(R.id.img_prifile_bar_profile_settings);

		webBrowserButton = (ImageButton) findViewById(R.id.btn_web_browser);
		contactListButton = (ImageButton) findViewById(R.id.btn_contact_list);
		onlineListButton = (ImageButton) findViewById(R.id.btn_online_list);
		settingButton = (ImageButton) findViewById(R.id.btn_setting);
		googlePlayButton = (ImageButton) findViewById(R.id.btn_google_play);
		recentButton = (ImageButton) findViewById(R.id.btn_recent);
		almaoudButton = (ImageButton) findViewById(R.id.btn_contact_almaoud);
		dialButton = (ImageButton) findViewById(R.id.btn_dail);

		webBrowserBg = (ImageButton) findViewById(R.id.btn_web_browser_bg);
		contactListBg = (ImageButton) findViewById(R.id.btn_contact_list_bg);
		onlineListBg = (ImageButton) findViewById(R.id.btn_online_list_bg);
		settingBg = (ImageButton) findViewById(R.id.btn_setting_bg);
		googlePlayBg = (ImageButton) findViewById(R.id.btn_google_play_bg);
		recentBg = (ImageButton) findViewById(R.id.btn_recent_bg);
		almaoudBg = (ImageButton) findViewById(R.id.btn_contact_almaoud_bg);
		dailBg = (ImageButton) findViewById(R.id.btn_dail_bg);
		almaoudFrame = (FrameLayout) findViewById(R.id.fr_contact_almaoud);

		webBrowserLabel = (TextView) findViewById(R.id.tv_web_browser);
		almaoudLabel = (TextView) findViewById(R.id.tv_contact_almaoud);
		contactListLabel = (TextView) findViewById(R.id.tv_contact_list);
		recentLabel = (TextView) findViewById(R.id.tv_contact_recent);
		dailLabel = (TextView) findViewById(R.id.tv_dail);
		recentCountLabel = (TextView) findViewById(R.id.tv_contact_recent_count_new_msg);
		contactsCountLabel = (TextView) findViewById(R.id.tv_contact_list_count);

		// Initial backgrounds mark the contacts tab as selected, matching tabState 0 and the
		// contacts list added to tabContainer below.
		webBrowserButton.setBackgroundResource(R.drawable.tb_email_sl);
		contactListButton.setBackgroundResource(R.drawable.tb_all_sl);
		onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
		recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
		almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
		dialButton.setBackgroundResource(R.drawable.tb_all_unsl);

		// The label text comes from SipSessionManager.getStringById rather than getString, the
		// same way switchTab sets the almaoud title.
		String almaoudName = SipSessionManager.getInstance(appContext)
				.getStringById(R.string.tab_almaoud);
		almaoudLabel.setText(almaoudName);

		onlineCheckBox = (CheckBox) findViewById(R.id.cb_online);
		tabBar = (TableLayout) findViewById(R.id.bar_btn_contact);
		searchBar = (RelativeLayout) findViewById(R.id.fr_search);
		searchPad = (ImageView) findViewById(R.id.spad_2);
		clearSearchButton = (ImageButton) findViewById(R.id.x_icon);

		searchEdit = (EditText) findViewById(R.id.contact_edit_search);

		searchEdit.setSingleLine();
		searchEdit.setSingleLine(true);

		inflater = getLayoutInflater();
		tabContainer = (LinearLayout) findViewById(R.id.tab_contact_body);
		webBrowserContainer = (LinearLayout) findViewById(R.id.web_browser_body);

		webBrowserFrame = (FrameLayout) findViewById(R.id.frl_web_browser);
		dailFrame = (FrameLayout) findViewById(R.id.frl_dail);
		contactListFrame = (FrameLayout) findViewById(R.id.frl_contact_list);
		almaoudTabFrame = (FrameLayout) findViewById(R.id.fr_contact_almaoud);
		findViewById(R.id.ll_ads);

		connectionStatusLabel = (TextView) findViewById(R.id.tv_disconnected);
		reloginProgress = (ProgressBar) findViewById(R.id.pb_relogin);

		// API 14 and above get a different contacts list layout. Both layouts must contain
		// contact_exp_list, which is looked up below.
		if (Build.VERSION.SDK_INT >= 14) {
			contactsListView = inflater.inflate(
					R.layout.contacts_list_exp_navigaton, null);
		} else {
			contactsListView = inflater.inflate(
					R.layout.contacts_list_exp_navigaton_old, null);
		}

		// The web browser view and the dial pad view are inflated once here and reused. switchTab
		// only moves them in and out of the containers, so their state, the loaded page and the
		// typed number, survives tab changes.
		webBrowserView = inflater.inflate(
				R.layout.web_broswer_activity, null);
		webView = (WebView) webBrowserView
				.findViewById(R.id.webview);
		webProgress = (ProgressBar) webBrowserView
				.findViewById(R.id.progressBar1);
		contactsList = (ExpandableListView) contactsListView
				.findViewById(R.id.contact_exp_list);

		// Dialpad
		dialpadView = inflater.inflate(R.layout.layout_dialpad, null);

		// set  tab title when chang
		if (SipSessionManager.getInstance(appContext).isThirdPartyChat() || SipSessionManager.getInstance(appContext).isXface() || SipSessionManager.getInstance(appContext).isXfaceLite() || SipSessionManager.getInstance(appContext).isGtchat() || SipSessionManager.getInstance(appContext).isGmailChat()) {
			 // tabTitle is what switchTab shows for tabs 0 and 4. Third-party products also rename
			 // the contacts tab label to the Facebook friends text.
			 tabTitle = getResources().getString(
					R.string.contacts_facebook_friends_list);
			contactListLabel.setText(tabTitle);
		
		} else{
			tabTitle = getResources().getString(
				R.string.home_activity_all_contact);
		}

		if (SipSessionManager.getInstance(appContext).isThirdPartyChat() || SipSessionManager.getInstance(appContext).isXface() || SipSessionManager.getInstance(appContext).isGtchat() || SipSessionManager.getInstance(appContext).isGmailChat() || SipSessionManager.getInstance(appContext).isXfaceLite()) {
			// not set title on Xface version
		} else {
			titleLabel.setText(tabTitle);
		}

		// Replaces the static adapter with one that reports to this instance's
		// FacebookDialogListener.
		facebookAuth = new SocialAuthAdapter(new FacebookDialogListener());
		uiHandler = new ActivityHandler();

		// The contacts adapter also receives uiHandler and acts as the list's scroll listener. The
		// recent and almaoud adapters are only attached when their tabs are chosen.
		contactsAdapter = new ContactsAdapter(ContactActivity.this, uiHandler);
		recentAdapter = new RecentAdapter(ContactActivity.this);
		almaoudAdapter = new AlmaoudAdapter(ContactActivity.this);
		contactsList.setAdapter(contactsAdapter);
		contactsAdapter.notifyDataSetChanged();
		contactsList.setOnScrollListener(contactsAdapter);

		// tabs make default
		webBrowserContainer.setVisibility(View.GONE);
		tabContainer.setVisibility(View.VISIBLE);
		tabContainer.removeAllViews();
		tabContainer.addView(contactsListView);
		expandAllGroups();

		contactListLabel.setTextColor(getResources().getColor(R.color.white));
		almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
		recentLabel.setTextColor(getResources().getColor(R.color.blue));
		dailLabel.setTextColor(getResources().getColor(R.color.blue));

		// Ids 1 to 4 belong to this custom menu only. The system options menu built in
		// populateOptionsMenu uses its own ids 0 to 2.
		aboutItem = new OptionsMenuItem(
				1, getResources().getString(
						R.string.menu_about), getResources()
						.getDrawable(R.drawable.about_app_32_32));

		preferencesItem = new OptionsMenuItem(
				2,
				getResources().getString(R.string.menu_preferences),
				getResources().getDrawable(R.drawable.photo_white_32_32));

		helpItem = new OptionsMenuItem(
				3, getResources().getString(
						R.string.contact_all_menu_help), getResources()
						.getDrawable(R.drawable.help_32_32));
		logoutItem = new OptionsMenuItem(
				4, getResources().getString(
						R.string.logout_dialog_title), getResources()
						.getDrawable(R.drawable.sign_out_32_32));

		optionsMenu = new OptionsMenu(ContactActivity.this);
		optionsMenu.addItem(aboutItem);
		optionsMenu.addItem(preferencesItem);
		optionsMenu.addItem(helpItem);
		optionsMenu.addItem(logoutItem);

		// Each *Bg button forwards to its foreground button through performClick, so tapping
		// either the icon or its background area runs the same handler.
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSettings();
			}
		});

		settingBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settingButton.performClick();
			}
		});

		// The Google Play button has an empty handler, so neither it nor its background does
		// anything when tapped.
		googlePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		googlePlayBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googlePlayButton.performClick();
			}
		});

		// Each tab button only stores its tab number and calls switchTab: 5 web, 0 all contacts, 4
		// online, 1 recent, 2 almaoud, 3 dial pad.
		webBrowserButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 5;
				switchTab();
			}
		});

		webBrowserBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webBrowserButton.performClick();
			}
		});

		contactListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 0;
				switchTab();
			}
		});

		contactListBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contactListButton.performClick();
			}
		});

		onlineListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 4;
				switchTab();
			}
		});

		onlineListBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onlineListButton.performClick();
			}
		});

		recentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 1;
				switchTab();
			}
		});

		recentBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recentButton.performClick();
			}
		});

		almaoudButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 2;
				switchTab();
			}
		});

		almaoudBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				almaoudButton.performClick();
			}
		});

		dialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tabState = 3;
				switchTab();
			}
		});

		dailBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialButton.performClick();
			}
		});

		// Toggling online-only re-runs the filter for the current tab with the same search text.
		onlineCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button,
							boolean isChecked) {
						refreshSearchResults();
					}
				});

		// Every keystroke re-filters the current tab. Setting the text in code, as switchTab does,
		// also comes through here.
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				refreshSearchResults();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Done only hides the keyboard. Returning false leaves the default editor-action handling
		// in place.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEdit.getWindowToken(), 0);
				}

				return false;
			}
		});

		clearSearchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
			}
		});

		// Any touch on the list hides the keyboard. Returning false lets scrolling and item clicks
		// work as usual.
		contactsList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contactsList.getWindowToken(), 0);
				return false;
			}
		});

		// Set event for control of Contact panel and header icon
		if (!SipSessionManager.getInstance(appContext).isThirdPartyChat() && !SipSessionManager.getInstance(appContext).isXface()
				&& !SipSessionManager.getInstance(appContext).isGtchat() && !SipSessionManager.getInstance(appContext).isGmailChat() && !SipSessionManager.getInstance(appContext).isXfaceLite()) {
			// These header views exist only in products with the custom title bar, so their
			// listeners are attached under the same check.
			settingsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSelfContactDetails();
				}
			});
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					insertPhonebookContact();
				}
			});
		}

		headerSettingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelfContactDetails();
			}
		});
		headerSettingBgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				headerSettingButton.performClick();
			}
		});

		// Only the logout entry (id 4) is handled; about, preferences and help do nothing when
		// selected.
		optionsMenu.setOnItemSelectedListener(new OptionsMenu.OnItemSelectedListener() {
			@Override
			public void onItemSelected(OptionsMenuItem item) {
				if (item.getItemId() == 4) {
					signOut();
				}
			}
		});

		Bundle bundle = getIntent().getExtras();
		log.info("bundle: " + bundle);
		if (bundle != null) {
			appWasRestored = bundle.getBoolean("APP_WAS_RESTORED");
		}

		log.info("appWasRestored: " + appWasRestored);

		// Both listeners are added to the client from SipSessionManager and report through
		// uiHandler. unregisterEvents removes both and turns network listening off again, so the
		// two places must stay in step.
		coreEventHandler = new SipEventDispatcher(
				ContactActivity.this, uiHandler);
		SipSessionManager sessionManager = SipSessionManager.getInstance(appContext);
		AppConfig api = sessionManager.getSipClient();

		api.addListener(coreEventHandler);
		log.info("coreApi.addListener(coreEventHandler);");

		coreNetworkListener = new ConnectivityListener(uiHandler);
		api.addListener(coreNetworkListener);
		api.setListenToNetworkActivity(true);

		// Listens only for the local "ACTION_SIGNOUT_STARTED" broadcast. unregisterEvents
		// unregisters it and nulls the field, so a second unregister is skipped.
		signoutReceiver = new BroadcastReceiverImpl(
				uiHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SIGNOUT_STARTED");
		LocalBroadcastManager.getInstance(appContext)
				.registerReceiver(signoutReceiver, filter);

		if (SipSessionManager.getInstance(appContext).isXface() || SipSessionManager.getInstance(appContext).isXfaceLite()) {
			api.startXfaceSync();
		}
		// The ongoing notification starts in the online state. Offline and reconnect events in
		// ActivityHandler later replace its text and state code.
		callNotifier = new OngoingAppNotification(
				appContext);

		String onlineMsg = getString(R.string.status_online_x);
		log.info("prepare update notification with message: " + onlineMsg
				+ ", stateCode: 3500");
		callNotifier.showNotification(onlineMsg, ContactInfo.STATE_ONLINE);

		// status updates
		setConnectionStatus(6);

		// The status strip starts hidden (code 6), and the unread badge is filled before the first
		// onResume.
		updateRecentBadge();

		log.info(ContactActivity.class.getName() + " created");

		// Only Gmail chat and ufchat get a web tab URL. The web tab frame is shown only for them,
		// because open() would otherwise load an empty URL.
		if (sessionManager.isGmailChat() || sessionManager.isUfchat()) {
			if (sessionManager.isGmailChat()) {
				webUrl = "https://mail.google.com";
			} else if (sessionManager.isUfchat()) {
				webUrl = "https://m.facebook.com";
			}

			webBrowserFrame.setVisibility(View.VISIBLE);
		} else {
			webBrowserFrame.setVisibility(View.GONE);
		}

		// The network config can remove the dial pad, contact list and almaoud tabs. Hiding a
		// frame removes its buttons, so that tab can no longer be reached.
		if (!sessionManager.getNetworkConfig().isDialpadEnabled()) {
			dailFrame.setVisibility(View.GONE);
		}
		if (!sessionManager.getNetworkConfig().isContactListEnabled()) {
			contactListFrame.setVisibility(View.GONE);
		}
		if (!sessionManager.getNetworkConfig().isAlmaoudEnabled()) {
			almaoudTabFrame.setVisibility(View.GONE);
		}
		// The add button exists only with the custom title bar, which is why the product check is
		// repeated before hiding it.
		if (!SipSessionManager.getInstance(appContext).isThirdPartyChat() && !SipSessionManager.getInstance(appContext).isXface()
				&& !SipSessionManager.getInstance(appContext).isGtchat() && !SipSessionManager.getInstance(appContext).isGmailChat() && !SipSessionManager.getInstance(appContext).isXfaceLite()
				&& !sessionManager.getNetworkConfig().isAddContactEnabled()) {
			addButton.setVisibility(View.GONE);
		}

		prefs = getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		contactListFlag = prefs.getBoolean(PrefKeys.KEY_CONTACT_LIST_FLAG, false);
		webBrowserFlag = prefs.getBoolean(PrefKeys.KEY_WEB_BROWSER_FLAG, false);

		prefsEditor = prefs.edit();
		launchCount = prefs.getInt(PrefKeys.KEY_LAUNCH_COUNT, 0);
		launchCount = prefs.getInt(PrefKeys.KEY_LAUNCH_COUNT, 0);

		// The counter goes up by one per launch until it reaches PROMPT_LAUNCH_COUNT. On that
		// launch it is set one past the limit and RateDialogActivity starts, so the outer check
		// fails on every later launch. With a limit of 5, stored values 0 to 4 just count up, the
		// sixth launch shows the dialog and stores 6, and nothing happens after that.
		if (launchCount <= RateDialogActivity.PROMPT_LAUNCH_COUNT) {
			if (launchCount == RateDialogActivity.PROMPT_LAUNCH_COUNT) {
				// start rate dialog activity
				prefsEditor.putInt(PrefKeys.KEY_LAUNCH_COUNT, RateDialogActivity.PROMPT_LAUNCH_COUNT + 1);
				prefsEditor.commit();
				Intent i = new Intent(this, RateDialogActivity.class);
				startActivity(i);
			} else {
				prefsEditor.putInt(PrefKeys.KEY_LAUNCH_COUNT, launchCount + 1);
				prefsEditor.commit();
			}
		}

		StartAppAd.showSlider(this);

		SipSessionManager.getInstance(appContext);
		SipSessionManager.isTestMode();

		// Ads are loaded one second after creation through adRunnable, not inline, so the first
		// layout pass is not held up by the ad request.
		mainHandler.postDelayed(adRunnable, 1000L);

		// Gives onDestroy a timer to cancel even if no relogin was ever scheduled.
		reloginTimer = new Timer();
	}

	/**
	 * The AdView is looked up on each call and stays hidden until onAdLoaded fires, so a failed or
	 * empty request never shows a blank ad area. Each call sends a fresh AdRequest.
	 */
	private void loadAds() {
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.GONE);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
	}

	/**
	 * Called from switchTab when the web tab opens. The first call enables images and JavaScript,
	 * loads webUrl and installs BrowserClient so links stay inside this WebView. Later calls only
	 * log, leaving the current page in place.
	 */
	public void open(View view) {

		if (!webViewOpened) {
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setJavaScriptEnabled(true);

			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			webView.loadUrl(webUrl);
			webView.setWebViewClient(new BrowserClient());
			webViewOpened = true;
		} else {
			Log.d("ContactActivity", "webview already opened, don't open again");
		}

	}

	/**
	 * Ad views are paused before the activity pauses; adView is null until loadAds has run.
	 */
	@Override
	public void onPause() {
		startAppAd.onPause();
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	// Show and hide panel
	final void showContactPanel() {
		// Shared by every non-web tab: shows the tab container and search bar and hides the web
		// container. The dial pad branch then hides the search bar again.
		tabContainer.setVisibility(View.VISIBLE);

		searchBar.setVisibility(View.VISIBLE);
		webBrowserContainer.setVisibility(View.GONE);
	}

	/**
	 * Called after tabState changes and by ActivityHandler on connectivity and relogin events.
	 * Clearing the search field goes through the TextWatcher, so refreshSearchResults can already
	 * run here with the new tabState. Each branch then sets the tab icons and label colours, swaps
	 * the right content into the containers and picks the title. The disconnected block at the end
	 * runs for any tab.
	 */
	private void switchTab() {
		searchEdit.setText("");
		clearSearchButton.setVisibility(View.INVISIBLE);
		String title;
		// Web tab: the web view replaces the tab container and the search bar is hidden. The web
		// icon comes from IconResolver so it can differ by product.
		if (tabState == 5) {
			webBrowserContainer.removeAllViews();
			webBrowserContainer.addView(webBrowserView);
			tabContainer.setVisibility(View.GONE);
			searchBar.setVisibility(View.GONE);
			webBrowserContainer.setVisibility(View.VISIBLE);
			open(webView);
			webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, true));
			contactListButton.setBackgroundResource(R.drawable.tb_all_unsl);
			onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
			recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
			almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
			dialButton.setBackgroundResource(R.drawable.tb_all_unsl);
			webBrowserLabel.setTextColor(getResources().getColor(R.color.white));
			contactListLabel.setTextColor(getResources().getColor(R.color.blue));
			almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
			recentLabel.setTextColor(getResources().getColor(R.color.blue));
			dailLabel.setTextColor(getResources().getColor(R.color.blue));
			title = "";
		} else if (tabState == 0) {
			showContactPanel();
			contactListButton.setBackgroundResource(R.drawable.tb_all_sl);
			webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, false));
			onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
			recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
			almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
			dialButton.setBackgroundResource(R.drawable.tb_all_unsl);
			// Choice mode 2 is AbsListView.CHOICE_MODE_MULTIPLE; every list tab sets it.
			contactsList.setChoiceMode(2);
			contactsList.setAdapter(contactsAdapter);
			contactsAdapter.filter(onlineCheckBox.isChecked(), searchEdit.getText().toString());
			searchBar.setVisibility(View.VISIBLE);
			searchPad.setVisibility(View.VISIBLE);
			tabContainer.removeAllViews();
			tabContainer.addView(contactsListView);
			expandAllGroups();
			webBrowserLabel.setTextColor(getResources().getColor(R.color.blue));
			contactListLabel.setTextColor(getResources().getColor(R.color.white));
			almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
			recentLabel.setTextColor(getResources().getColor(R.color.blue));
			dailLabel.setTextColor(getResources().getColor(R.color.blue));
			title = tabTitle;
		} else if (tabState == 4) {
			showContactPanel();
			webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, false));
			contactListButton.setBackgroundResource(R.drawable.tb_all_unsl);
			onlineListButton.setBackgroundResource(R.drawable.tb_online_sl);
			recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
			almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
			dialButton.setBackgroundResource(R.drawable.tb_all_unsl);
			contactsList.setChoiceMode(2);
			contactsList.setAdapter(contactsAdapter);
			contactsAdapter.filter(true, searchEdit.getText().toString());
			searchBar.setVisibility(View.VISIBLE);
			searchPad.setVisibility(View.VISIBLE);
			tabContainer.removeAllViews();
			tabContainer.addView(contactsListView);
			expandAllGroups();
			webBrowserLabel.setTextColor(getResources().getColor(R.color.blue));
			contactListLabel.setTextColor(getResources().getColor(R.color.white));
			almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
			recentLabel.setTextColor(getResources().getColor(R.color.blue));
			dailLabel.setTextColor(getResources().getColor(R.color.blue));
			title = tabTitle;
		} else if (tabState == 1) {
			showContactPanel();
			webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, false));
			contactListButton.setBackgroundResource(R.drawable.tb_all_unsl);
			onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
			recentButton.setBackgroundResource(R.drawable.tb_chat_sl);
			almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
			dialButton.setBackgroundResource(R.drawable.tb_all_unsl);
			contactsList.setChoiceMode(2);
			contactsList.setAdapter(recentAdapter);
			String sKey = searchEdit.getText().toString();
			recentAdapter.filter(onlineCheckBox.isChecked(), sKey);
			title = getResources().getString(R.string.home_activity_recent);
			searchBar.setVisibility(View.VISIBLE);
			searchPad.setVisibility(View.VISIBLE);
			expandAllGroups();
			tabContainer.removeAllViews();
			tabContainer.addView(contactsListView);
			webBrowserLabel.setTextColor(getResources().getColor(R.color.blue));
			almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
			contactListLabel.setTextColor(getResources().getColor(R.color.blue));
			recentLabel.setTextColor(getResources().getColor(R.color.white));
			dailLabel.setTextColor(getResources().getColor(R.color.blue));
		} else if (tabState == 2) {
			showContactPanel();
			webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, false));
			contactListButton.setBackgroundResource(R.drawable.tb_all_unsl);
			onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
			recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
			almaoudButton.setBackgroundResource(R.drawable.tb_all_sl);
			dialButton.setBackgroundResource(R.drawable.tb_all_unsl);
			contactsList.setChoiceMode(2);
			contactsList.setAdapter(almaoudAdapter);
			almaoudAdapter.notifyDataSetChanged();
			title = SipSessionManager.getInstance(appContext).getStringById(R.string.home_activity_almaoud);
			searchBar.setVisibility(View.VISIBLE);
			searchPad.setVisibility(View.VISIBLE);
			tabContainer.removeAllViews();
			tabContainer.addView(contactsListView);
			expandAllGroups();
			webBrowserLabel.setTextColor(getResources().getColor(R.color.blue));
			almaoudLabel.setTextColor(getResources().getColor(R.color.white));
			contactListLabel.setTextColor(getResources().getColor(R.color.blue));
			recentLabel.setTextColor(getResources().getColor(R.color.blue));
			dailLabel.setTextColor(getResources().getColor(R.color.blue));
		} else {
			// Dial pad: the keyboard is hidden, the search bar removed and the dial pad view put
			// into tabContainer. The child views are looked up and their listeners set again on
			// every visit; dialpadView itself was inflated once in onCreate, so the typed number
			// survives.
			if (tabState == 3) {
				showContactPanel();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				webBrowserButton.setBackgroundResource(IconResolver.getWebTabIcon(appContext, false));
				contactListButton.setBackgroundResource(R.drawable.tb_all_unsl);
				onlineListButton.setBackgroundResource(R.drawable.tb_online_unsl);
				recentButton.setBackgroundResource(R.drawable.tb_chat_unsl);
				almaoudButton.setBackgroundResource(R.drawable.tb_all_unsl);
				dialButton.setBackgroundResource(R.drawable.tb_all_sl);
				searchBar.setVisibility(View.GONE);
				searchPad.setVisibility(View.GONE);
				// The call button is enabled from the current text before the TextWatcher is
				// attached, so a number kept from an earlier visit still allows a call.
				dialpadEdit = (EditText) dialpadView.findViewById(R.id.dialpad_edit_search);
				backspaceButton = (ImageButton) dialpadView.findViewById(R.id.dialpad_x_icon);
				callButton = (ImageButton) dialpadView.findViewById(R.id.dialpad_btn_call);
				// The call button is enabled only while the field holds digits; the dialpad
				// TextWatcher keeps it so as they change.
				callButton.setEnabled(dialpadEdit.getText().length() > 0);
				// backspaceButton is first bound to the x icon and then rebound here to the
				// backspace key. In the end the x icon clears the whole field and the backspace
				// key deletes one character.
				dialpadClearButton = (ImageButton) dialpadView.findViewById(R.id.dialpad_x_icon);
				backspaceButton = (ImageButton) dialpadView.findViewById(R.id.dialpad_btn_backspase);
				dialpadAddButton = (ImageButton) dialpadView.findViewById(R.id.dialpad_btn_add);
				// With hasSipAccount the add button shows the balance icon instead of the
				// add-contact icon; its click always opens AddContactActivityBase.
				if (!hasSipAccount) {
					dialpadAddButton.setImageResource(R.drawable.add_contact_white_48_48);
				} else {
					dialpadAddButton.setImageResource(R.drawable.balancel_bluer_48_48);
				}
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(dialpadEdit.getWindowToken(), 3);
				key1Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_1);
				key2Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_2);
				key3Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_3);
				key4Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_4);
				key5Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_5);
				key6Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_6);
				key7Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_7);
				key8Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_8);
				key9Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_9);
				keyStarButton = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_star);
				key0Button = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_0);
				keySharpButton = (NumKeyButton) dialpadView.findViewById(R.id.btn_number_sharp);
				key1Button.setLabels("1", "");
				key2Button.setLabels("2", "ABC");
				key3Button.setLabels("3", "DEF");
				key4Button.setLabels("4", "GHI");
				key5Button.setLabels("5", "JKL");
				key6Button.setLabels("6", "MNO");
				key7Button.setLabels("7", "PQRS");
				key8Button.setLabels("8", "TUV");
				key9Button.setLabels("9", "WXYZ");
				keyStarButton.setLabels("*", "");
				key0Button.setLabels("0", "+");
				keySharpButton.setLabels("#", "");
				EditText edit = dialpadEdit;
				// On API 11 and above the field keeps a text input type and is made selectable, so
				// a cursor can be placed for insertDigit and deleteDigit. Older versions get
				// TYPE_NULL and stay focusable.
				if (Build.VERSION.SDK_INT >= 11) {
					edit.setRawInputType(InputType.TYPE_CLASS_TEXT);
					edit.setTextIsSelectable(true);
				} else {
					edit.setRawInputType(InputType.TYPE_NULL);
					edit.setFocusable(true);
				}
				key1Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("1");
					}
				});
				key2Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("2");
					}
				});
				key3Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("3");
					}
				});
				key4Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("4");
					}
				});
				key5Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("5");
					}
				});
				key6Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("6");
					}
				});
				key7Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("7");
					}
				});
				key8Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("8");
					}
				});
				key9Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("9");
					}
				});
				key0Button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("0");
					}
				});
				// A long press on 0 inserts '+'. Returning true consumes the event, so no '0'
				// click follows it.
				key0Button.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						insertDigit("+");
						return true;
					}
				});
				keyStarButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("*");
					}
				});
				keySharpButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						insertDigit("#");
					}
				});
				backspaceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteDigit();
					}
				});
				// Returning false lets the click listener above still fire.
				backspaceButton.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
				dialpadClearButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialpadEdit.setText("");
					}
				});
				dialpadAddButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openAddContact();
					}
				});
				// Keeps the call button enabled only while the field holds text; for example,
				// clearing with the x icon disables it at once.
				dialpadEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						callButton.setEnabled(s.length() > 0);
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
				// Dials exactly the field text, including any '*', '#' or '+', as a voice call
				// without video through the static AppConfig.makeCall.
				callButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppConfig.makeCall(dialpadEdit.getText().toString(), false);
					}
				});
				tabContainer.removeAllViews();
				tabContainer.addView(dialpadView);
				webBrowserLabel.setTextColor(getResources().getColor(R.color.blue));
				almaoudLabel.setTextColor(getResources().getColor(R.color.blue));
				contactListLabel.setTextColor(getResources().getColor(R.color.blue));
				recentLabel.setTextColor(getResources().getColor(R.color.blue));
				dailLabel.setTextColor(getResources().getColor(R.color.white));
			}
			// The dial pad and any tabState outside 0 to 5 get an empty title.
			title = "";
		}
		// Only products with the custom title bar have titleLabel, so the title is written only
		// for them.
		if (!SipSessionManager.getInstance(appContext).isThirdPartyChat() && !SipSessionManager.getInstance(appContext).isXface()
				&& !SipSessionManager.getInstance(appContext).isGtchat() && !SipSessionManager.getInstance(appContext).isGmailChat()
				&& !SipSessionManager.getInstance(appContext).isXfaceLite()) {
			titleLabel.setText(title);
		}
		// While the last connectivity event said disconnected, every tab switch marks the account
		// offline, refreshes the lists, turns the notification offline and shows the disconnected
		// strip. ActivityHandler stores networkState before it calls switchTab, so a disconnect
		// event reaches this block at once.
		if (networkState == ConnectionStatus.STATE_DISCONNECTED) {
			if (!SipSessionManager.getInstance(appContext).isThirdPartyChat() && !SipSessionManager.getInstance(appContext).isXface()
					&& !SipSessionManager.getInstance(appContext).isGtchat() && !SipSessionManager.getInstance(appContext).isGmailChat()
					&& !SipSessionManager.getInstance(appContext).isXfaceLite()) {
				titleLabel.setText("Disconnected");
			}
			SipSessionManager.getInstance(appContext).getSipAccount().markOffline();
			refreshSearchResults();
			String offlineMsg = getString(R.string.status_offline_x);
			int stateCode = SipSessionManager.getInstance(appContext).getSipAccount().getSelf().getStateCode();
			callNotifier.showNotification(offlineMsg, stateCode);
			setConnectionStatus(9);
		}
	}

	// 6 connected, 8 reconnecting, 9 disconnected
	private void setConnectionStatus(int status) {

		// 6 hides both the label and the spinner; 8 shows the reconnecting text with the spinner;
		// 9 shows the disconnected text with an icon and no spinner. Any other code hides both.
		if (status == 6) {
			connectionStatusLabel
					.setText(R.string.status_network_reconnected);
			connectionStatusLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			connectionStatusLabel.setVisibility(View.GONE);
			reloginProgress.setVisibility(View.GONE);

		} else if (status == 8) {
			connectionStatusLabel.setVisibility(View.VISIBLE);
			connectionStatusLabel
					.setText(R.string.status_network_connected_reconnecting);
			connectionStatusLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
			reloginProgress.setVisibility(View.VISIBLE);

		} else if (status == 9) {
			connectionStatusLabel.setVisibility(View.VISIBLE);
			reloginProgress.setVisibility(View.GONE);
			connectionStatusLabel
					.setText(R.string.status_network_disconnected);
			connectionStatusLabel
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.wync_false_icon_small, 0, 0, 0);

		} else {
			reloginProgress.setVisibility(View.GONE);
			connectionStatusLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Expands every group of whatever adapter is currently on the list, so children are visible
	 * after an adapter swap or a refilter. It must run after setAdapter, since it asks the list's
	 * current adapter for the count.
	 */
	final void expandAllGroups() {
		int groupCount = contactsList.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			if (contactsList != null) {
				contactsList.expandGroup(i);
			}
		}
	}

	/**
	 * Tabs 0, 1, 2 and 4 (online only) are filtered, and tabs 0 and 4 update the result count.
	 * Exceptions are logged so a failing filter does not propagate into the text watcher or the handler.
	 */
	final void refreshSearchResults() {
		try {

			// Tabs 3 and 5 match no branch and only log. For example, on tab 4 with the checkbox
			// unchecked the contacts adapter is still filtered with online true, and its result
			// count is written to contactsCountLabel.
			String textSearch = searchEdit.getText().toString();
			boolean isOnlineCheched = onlineCheckBox.isChecked();
			System.out
					.println("[onTextChanged] textSearch: " + textSearch
							+ ", isOnlineCheched: " + isOnlineCheched
							+ ", tabState: " + tabState);
			if (textSearch != null) {
				if (tabState == 0 || tabState == 4) {
					contactsAdapter.filter(isOnlineCheched || tabState == 4, textSearch);
					int resultCount = contactsAdapter.getResultCount();
					contactsCountLabel.setVisibility(View.VISIBLE);
					contactsCountLabel.setText(String.valueOf(resultCount));
				} else if (tabState == 1) {
					recentAdapter.filter(isOnlineCheched, textSearch);
				} else if (tabState == 2) {
					almaoudAdapter.filter(isOnlineCheched, textSearch);
				}
			}

			System.out.println("refresh done");
		} catch (Exception e) {
			log.info("got runtime exception: ", e);
		}
	}

	/**
	 * Back opens the home screen instead of finishing, so this activity, its listeners and its
	 * notification stay alive. super.onBackPressed is not called.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);

	}

	/**
	 * Resumes ads and re-reads the unread count, so the badge catches up with chats read on other
	 * screens.
	 */
	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}

		super.onResume();

		startAppAd.onResume();

		updateRecentBadge();
	}

	/**
	 * Can run twice, once from signOut and again from onDestroy. The client removals are repeated,
	 * while the receiver is unregistered only once because the field is nulled.
	 */
	private void unregisterEvents() {
		AppConfig api = SipSessionManager.getInstance(appContext).getSipClient();
		api.removeListener(coreEventHandler);
		api.removeListener(coreNetworkListener);
		api.setListenToNetworkActivity(false);
		if (signoutReceiver != null) {
			LocalBroadcastManager.getInstance(appContext)
					.unregisterReceiver(signoutReceiver);
			signoutReceiver = null;
		}
		log.info("unregistered all events");
	}

	/**
	 * Listeners are unregistered first, while the fields they need still hold values. The pending
	 * ad load is cancelled and the adapter and view tree released, and only then are the
	 * references dropped so the finished activity does not keep views and adapters reachable.
	 */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		log.info("onDestroy");

		unregisterEvents();
		mainHandler.removeCallbacks(adRunnable);
		if (contactsAdapter != null) {
			contactsAdapter.release();
		}
		releaseViews(findViewById(R.id.rl_root));
		adView = null;
		headerLabel = null;
		subtitleLabel = null;
		badgeIcon = null;
		profileIcon = null;
		rowOne = null;
		rowTwo = null;
		rowThree = null;
		rowFour = null;
		recentCountLabel = null;
		contactsCountLabel = null;
		connectionStatusLabel = null;
		reloginProgress = null;
		contactsList = null;
		tabBar = null;
		spareFrame = null;
		spareFrame2 = null;
		spareButton = null;
		spareIcon = null;
		contactListButton = null;
		onlineListButton = null;
		settingButton = null;
		googlePlayButton = null;
		recentButton = null;
		almaoudButton = null;
		dialButton = null;
		contactListBg = null;
		onlineListBg = null;
		settingBg = null;
		googlePlayBg = null;
		recentBg = null;
		almaoudBg = null;
		dailBg = null;
		contactListLabel = null;
		recentLabel = null;
		almaoudLabel = null;
		dailLabel = null;
		almaoudFrame = null;
		onlineCheckBox = null;
		unusedLabel = null;
		searchEdit = null;
		clearSearchButton = null;
		tabContainer = null;
		inflater = null;
		contactsListView = null;
		unusedView = null;
		dialpadView = null;
		selfActivity = null;
		settingsButton = null;
		addButton = null;
		messageIcon = null;
		callIcon = null;
		titleLabel = null;
		aboutItem = null;
		preferencesItem = null;
		helpItem = null;
		logoutItem = null;
		optionsMenu = null;
		appContext = null;
		contactsAdapter = null;
		recentAdapter = null;
		almaoudAdapter = null;
		uiHandler = null;
		searchBar = null;
		dailFrame = null;
		contactListFrame = null;
		almaoudTabFrame = null;
		tabTitle = null;
		key1Button = null;
		key2Button = null;
		key3Button = null;
		key4Button = null;
		key5Button = null;
		key6Button = null;
		key7Button = null;
		key8Button = null;
		key9Button = null;
		keyStarButton = null;
		keySharpButton = null;
		key0Button = null;
		dialpadEdit = null;
		backspaceButton = null;
		callButton = null;
		searchPad = null;
		headerSettingButton = null;
		headerSettingBgButton = null;
		callNotifier = null;
		coreEventHandler = null;
		coreNetworkListener = null;
		signoutReceiver = null;
		prefs = null;
		prefsEditor = null;
		reloginTimer.cancel();
		reloginTimer = null;
	}

	/**
	 * Walks the view tree depth first and unhooks each background drawable's callback so the
	 * drawable no longer refers to its view. AdapterView subclasses are left alone because their
	 * removeAllViews throws UnsupportedOperationException; their children belong to the adapter.
	 */
	private void releaseViews(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if ((view instanceof ViewGroup) && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseViews(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * The menu is rebuilt here and again in onPrepareOptionsMenu, so its contents always follow
	 * the current tab.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		populateOptionsMenu(menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The ids match populateOptionsMenu: 0 signs out, 1 asks before deleting every chat, 2 places
	 * a test call. Other ids return false so the framework can handle them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case 0:
			signOut();
			break;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
			builder.setTitle(appContext.getResources().getString(R.string.chat_menu_options_delete_all));
			builder.setMessage(appContext.getResources().getString(R.string.chat_menu_options_delete_all_chats_questtion));
			builder.setPositiveButton(appContext.getResources().getString(R.string.btn_delete), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					SipSessionManager.getInstance(appContext).getSipClient().deleteAllChats();
				}
			});
			builder.setNegativeButton(appContext.getResources().getString(R.string.btn_donot_delete), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			builder.show();
			break;
		case 2:
			SipSessionManager.getInstance(appContext).getSipClient().makeTestCall();
			break;	
		default:
			ret = false;
			break;
		}
		return ret;
	}

	/**
	 * Rebuilding on every prepare keeps the delete-all entry in step with tabState and the number
	 * of recent items.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (Build.VERSION.SDK_INT >= 11) {
			invalidateOptionsMenu();
		}
		populateOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Logout and test call are always present. The delete-all entry appears only on the recent tab
	 * when there is at least one item; for example, tabState 1 with 3 recent items gives three
	 * entries, while tabState 0 gives two.
	 */
	private void populateOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, 0, 0, getResources().getString(R.string.logout_dialog_title));
		int messageCount = recentAdapter.getItems().size();
		if (tabState == 1 && messageCount > 0) {
			menu.add(0, 1, 0, getResources().getString(R.string.chat_menu_dell_alls));
		}
		menu.add(0, 2, 0, getResources().getString(R.string.self_contact_details_make_test_call));
	}

	/**
	 * Opens the system contact editor. The "finishActivityOnSaveCompleted" extra asks it to return
	 * right after saving, and the result arrives in onActivityResult under INSERT_CONTACT.
	 */
	private void insertPhonebookContact() {
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		intent.putExtra("finishActivityOnSaveCompleted", true);
		startActivityForResult(intent, RequestCodes.INSERT_CONTACT);
	}

	/**
	 * Opens the app's own add-contact screen with no extras.
	 */
	private void openAddContact() {
		startActivity(new Intent(this, AddContactActivityBase.class));
	}

	/**
	 * Passes the account's own ContactInfo, so the details screen shows the signed-in user.
	 */
	private void openSelfContactDetails() {
		startActivity(new Intent(this, ContactDetailsActivity.class).putExtra(EventExtras.EXTRA_CONTACT, SipSessionManager.getInstance(this).getSipAccount().getSelf()));
	}

	/**
	 * Cancelled results are ignored. For INSERT_CONTACT the new phonebook row is read, its first
	 * phone number taken, and an app contact created and linked to that phonebook id; then the
	 * contacts and almaoud lists are refiltered. If the cursor has no row, contactId stays "-1"
	 * and the number stays empty. Every other non-cancelled result is passed to the active
	 * Facebook Session, because Facebook logins also return here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == RequestCodes.INSERT_CONTACT) {
				try {
					Cursor c = managedQuery(data.getData(), null, null, null, null);

					String phoneNumber = "";
					String contactId = "-1";

					if (c.moveToFirst()) {
						c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

						// Get ID of Contact
						contactId = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

						// Get Phone Number
						if (c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1")) {
							Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
							phones.moveToFirst();
							phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							System.out.println("number is:" + phoneNumber);
							phones.close();
						}
					}

					SipAccount account = SipSessionManager.getInstance(appContext).getSipAccount();
					ContactInfo added = account.createContact(phoneNumber);
					// A missing row still creates a contact, linked to phonebook id -1 with an
					// empty number.
					added.setAddressBookEntry(Long.parseLong(contactId), phoneNumber);
					account.addContact(added);

					String contactName = searchEdit.getText().toString();
					contactsAdapter.filter(onlineCheckBox.isChecked(), contactName);
					almaoudAdapter.filter(onlineCheckBox.isChecked(), contactName);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Builds one description from duration, remote URI, call info and any retry count, then picks
	 * the report. A positive duration is a success reported as a voice call or a received call
	 * depending on isCaller. A failed disconnect is a failure reported under defaultCode, or under
	 * that same action when defaultCode is -1. Anything else, such as a cancel or decline, is not
	 * reported.
	 */
	private void processCallReport(CallEvent callEvent, int defaultCode) {
		long duration = callEvent.getDuration();

		boolean isCaller = callEvent.isCaller();
		log.info("processReport, duration: " + duration + ", isCaller: " + isCaller);

		ErrorReporter reporter = new ErrorReporter(appContext);
		String messageDes = "Call duration: " + duration + "s, call to: " + callEvent.getRemoteUri();
		messageDes = messageDes + ", call info: " + callEvent.getCallInfo();
		int retryCount = callEvent.getRetryCount();
		if (retryCount > 0) {
			messageDes = messageDes + ", retryCount: " + retryCount;
		}
		if (duration > 0L) {
			reporter.reportSuccess(isCaller ? ErrorReporter.ACTION_VOICE_CALL
					: ErrorReporter.ACTION_RECEIVE_CALL, messageDes);
		} else if (callEvent.getDisconnectedState() == CallEvent.DISCONNECTED_STATE_FAILED) {
			int reportCode = isCaller ? ErrorReporter.ACTION_VOICE_CALL : ErrorReporter.ACTION_RECEIVE_CALL;
			if (defaultCode == -1) {
				defaultCode = reportCode;
			}

			// ignore not-found error for caller case
			if (isCaller && messageDes.contains("status_code: 404, reason: Not Found")) {
				// For example, an outgoing call whose call info contains the 404 Not Found status
				// is only logged, while the same failure on an incoming call is still reported.
				log.debug("caller call not found wit desc: "
						+ messageDes + ", so don't report");
			} else {
				reporter.reportFailure(defaultCode, messageDes);
			}
		} else {
			log.info("This may be cancel or decline by me, dont report");
		}
	}

	/**
	 * hasRetry is true only for EVENT_RETRY_ON_NOT_FOUND. With it the call may be
	 * retried and no failure is shown; without it the call screen is closed, the failure reported
	 * and a dialog opened.
	 */
	private void processFailedCall(CallEvent callEvent, boolean hasRetry) {
		// defaultReportCode stays -1, meaning processCallReport should choose by caller or callee,
		// unless the last status was user-not-found.
		int defaultReportCode = -1;
		String uri = callEvent.getRemoteUri();
		log.info("processMakingCallFailed, uri: " + uri);
		int lastStatus = callEvent.getLastStatus();
		log.info("lastStatus: " + lastStatus);

		SipSessionManager sessionManager = SipSessionManager.getInstance(appContext);
		ContactInfo cachedInfo = sessionManager.getSipAccount().findContact(uri);

		if (lastStatus == AppConfig.STATUS_USER_NOT_FOUND) {
			String logonId = sessionManager.getSipAccount().getSelf().getDisplayName();

			// The invitation text replaces the $display_name and $app_link placeholders with the
			// user's display name and the store URL, then the id taken from the URI is appended.
			String invitation = SipSessionManager.getInstance(appContext).getStringById(R.string.call_invite_message_on_failure)
					.replace("$display_name", logonId).replace("$app_link", SipSessionManager.getInstance(appContext).getStoreUrl());

			String fid = SipUriResolver.extractId(uri);
			log.info("fid: " + fid);
			String smsMsg = invitation + ". fid: " + fid;

			// The invitation chat goes out only when the contact is not known to be offline, this
			// is the retry path on its first attempt (retryCount 0 or less), and the product is
			// Xface or Gtchat. So at most one invitation is sent per failed call, not one per
			// retry.
			if (cachedInfo != null && !cachedInfo.isOnline()) {
				log.info("Invite is not sent because this person is offline");
			} else if (hasRetry && callEvent.getRetryCount() <= 0
					&& (SipSessionManager.getInstance(appContext).isXface() || SipSessionManager.getInstance(appContext).isGtchat())) {
				log.info("Invite sent");
				SipSessionManager.getInstance(appContext).getSipClient().sendChat(uri, smsMsg, null, -1);
			}
			defaultReportCode = ErrorReporter.ACTION_USER_NOT_FOUND;
		}

		if (hasRetry) {
			log.info("hasRetry, so dont close activity and report");
			int retryCount = callEvent.getRetryCount();
			SipSessionManager.getInstance(appContext).getSettingsStore();
			int maxCount = AppSettings.getMaxCallRetryCount();
			log.info("retryCount: " + retryCount + ", maxCount: " + maxCount);
			// For example, with a maximum of 3, attempts at counts 0, 1 and 2 increment and
			// schedule another RetryCallTask. At count 3 the method only logs, and no dialog or
			// report is produced on this path.
			if (retryCount < maxCount) {
				int newRetryCount = callEvent.incrementRetryCount();
				log.info("newRetrycount: " + newRetryCount);

				log.info("start retry timer");
				callEvent.scheduleRetry(new RetryCallTask(callEvent));
			} else {
				log.info("reached max retry");
			}
		} else {
			// A call screen that is still open for this contact is closed before the failure
			// dialog opens.
			if (cachedInfo != null) {
				log.info("Force to finish call activity anyway");
				Activity oldCallingActivity = SipSessionManager.getInstance(appContext).getSecondaryCache()
						.findCallActivity(cachedInfo.getId());

				if (oldCallingActivity != null) {
					oldCallingActivity.finish();
				}
			}

			// A duration of -1 keeps processCallReport out of its success branch, so the failure
			// is reported.
			callEvent.setDuration(-1L);

			processCallReport(callEvent, defaultReportCode);

			SipSessionManager.getInstance(appContext).getStringById(R.string.call_making_call_failed_alert);

			Intent i = new Intent(this, DialogCallFailActivity.class);
			i.putExtra("RECEIVER_CODE_SHOW_DIALOG_CALL_USER_NOT_FOUND_URI", uri);
			startActivity(i);

			Log.i(TAG, "startVoiceCAllActivity");
		}

	}

	/**
	 * Refilters only the contacts and almaoud adapters with the current search text; the recent
	 * list is refreshed by the chat events.
	 */
	private void reloadContacts() {
		log.info("reloadContacts");
		String textSearch = searchEdit.getText().toString();
		contactsAdapter.filter(onlineCheckBox.isChecked(), textSearch);
		almaoudAdapter.filter(onlineCheckBox.isChecked(), textSearch);
	}

	/**
	 * Update recent badge
	 */
	private void updateRecentBadge() {

		// The count comes from the client's message store. At zero the badge is hidden instead of
		// showing "0".
		int numOfNewMessages = SipSessionManager
				.getInstance(appContext).getSipClient().getStore().getUnreadCount();

		if (numOfNewMessages > 0) {
			recentCountLabel.setVisibility(View.VISIBLE);
			recentCountLabel.setText(String.valueOf(numOfNewMessages));
		} else {
			recentCountLabel.setVisibility(View.GONE);
		}
	}

	private void openEditContact(ContactInfo contact) {
		Intent intent = new Intent(this, AddContactActivityBase.class);
		intent.putExtra(EventExtras.EXTRA_CONTACT, contact);
		startActivity(intent);
	}

	/**
	 * Only the event key is passed; VoiceCallActivity has to look the event up again.
	 */
	private void startVoiceCallActivity(CallEvent callEvent) {
		Intent i = new Intent(this, VoiceCallActivity.class);
		i.putExtra(EventExtras.EXTRA_CALL_KEY, callEvent.getEventKey());
		startActivity(i);
		Log.i(TAG, "startVoiceCAllActivity");
	}

	/**
	 * Removes the character before the cursor together with any selected text. For example, "1234"
	 * with the cursor at 2 becomes "134" with the cursor at 1, while a selection from 1 to 3
	 * leaves "4" with the cursor at 0.
	 */
	private void deleteDigit() {
		String text = dialpadEdit.getText().toString();
		if (text != null && text.length() > 0) {
			int selectionStart = dialpadEdit.getSelectionStart();
			int selectionEnd = dialpadEdit.getSelectionEnd();
			// nothing in front of the cursor to delete
			if (selectionStart <= 0) {
				// With the cursor at 0, selectionStart - 1 would be negative and substring would
				// throw, so nothing is deleted.
				return;
			}
			String newText = text.substring(0, selectionStart - 1) + text.substring(selectionEnd);
			dialpadEdit.setText(newText);
			dialpadEdit.setSelection(selectionStart - 1);
		}
	}

	/**
	 * Inserts at the selection start and keeps any selected text. For example, "134" with the
	 * cursor at 1 plus "2" gives "1234" with the cursor at 2, right after the new digit.
	 */
	private void insertDigit(String digit) {
		String text = dialpadEdit.getText().toString();
		if (text != null) {
			int selectionStart = dialpadEdit.getSelectionStart();
			String newText = text.substring(0, selectionStart) + digit + text.substring(selectionStart);
			dialpadEdit.setText(newText);
			dialpadEdit.setSelection(selectionStart + digit.length());
		} else {
			dialpadEdit.setText(digit);
		}
	}

	private void openSettings() {
		startActivity(new Intent(this, AlmaoudSettingsActivity.class));
	}

	/**
	 * Order matters here. The stored mode is reset and listeners removed first, so no further
	 * events reach this activity. Then it finishes, logs the client out, signs out of social auth
	 * for Ttchat, stops MainService and opens SignInActivity. Both the logout menu entries and the
	 * SIGNOUT_STARTED message end here.
	 */
	private void signOut() {
		log.info("signout");

		SipSessionManager.getInstance(appContext).setStoredMode(
				SipSessionManager.MODE_NONE);
		unregisterEvents();

		log.info("finish this activity");
		finish();

		log.info("send logout request");
		SipSessionManager.getInstance(appContext).getSipClient().logout();

		log.info("done");

		if (SipSessionManager.getInstance(appContext).isTtchat()) {

			// Only Ttchat keeps a social auth adapter, signed in through the Twitter provider. It
			// is dropped from SipSessionManager after sign-out.
			SocialAuthAdapter socialAuth = SipSessionManager.getInstance(appContext).getSocialAuthAdapter();
			if (socialAuth != null) {
				log.info("signout social auth");

				boolean status = socialAuth.signOut(appContext,
						SocialAuthAdapter.Provider.TWITTER.toString());
				log.info("signout result status: " + status);

				SipSessionManager.getInstance(appContext).setSocialAuthAdapter(null);
			}
		}

		log.info("startMainActivity");

		log.info("stopMainService");
		stopService(new Intent(this, MainService.class));
		log.info("MainService stopped");

		startActivity(new Intent(this, SignInActivity.class));

	}

	/**
	 * If a session is already active it is closed and its token cleared, unless it is already
	 * closed. If there is none, a new session is made active and closed at once, clearing any
	 * cached token.
	 */
	public static void clearFacebookSession(Context context) {
		Session fbSession = Session.getActiveSession();
		if (fbSession != null) {
			if (!fbSession.isClosed()) {
				fbSession.closeAndClearTokenInformation();
			}
		} else {
			Session session = new Session(context);
			Session.setActiveSession(session);
			session.closeAndClearTokenInformation();
		}
	}

	/**
	 * Loads every link in the same WebView by returning true after loadUrl. webProgress is visible
	 * from page start to page finish.
	 */
	private final class BrowserClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			webProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Every message from the listeners registered in onCreate lands here on the UI thread and is
	 * dispatched on msg.what. MSG_FILE_SENT is checked in a separate if after the main chain.
	 */
	private final class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle data = msg.getData();

			// The message carries only a key; the CallEvent itself is fetched from the transport.
			// If it is gone, all queued messages of this kind are dropped as well.
			if (what == SipEventDispatcher.MSG_CALL_EVENT) {
				String key = data.getString(EventExtras.EXTRA_CALL_KEY);
				log.info("Got CEC_CALL_EVENT, key: " + key);
				CallEvent eventObject = SipSessionManager.getInstance(appContext)
						.getTransport().findCallEvent(key);
				if (eventObject == null) {
					log.warn("why call event is NULL");
					removeMessages(what);
					return;
				}

				int callEventID = eventObject.getEventCode();
				String uri = eventObject.getRemoteUri();
				Log.i(TAG, "callEventID: " + callEventID + ", uri: " + uri
						+ ", eventObject: " + eventObject);

				// Both new outgoing and incoming calls show the call notification and open the
				// call screen.
				if (callEventID == CallEvent.EVENT_OUTGOING
						|| callEventID == CallEvent.EVENT_INCOMING) {
					new IncomingEventNotification(appContext)
							.showCallNotification(eventObject);
					startVoiceCallActivity(eventObject);
				} else if (callEventID == CallEvent.EVENT_DISCONNECTED) {
					// A disconnect updates the notification and then either goes to the failure
					// path without retry, or reports a normal end, in which case processCallReport
					// sees the real duration.
					log.info("Got event EID_CALL_DISCONNECTED");

					new IncomingEventNotification(
							appContext).showCallNotification(eventObject);

					int disconnectedState = eventObject.getDisconnectedState();
					log.info("disconnectedState: " + disconnectedState);
					if (disconnectedState == CallEvent.DISCONNECTED_STATE_FAILED) {
						log.info("disconnectedState is DISCONNECTED_STATE_FAILED");
						processFailedCall(eventObject, false);
					} else if (disconnectedState == CallEvent.DISCONNECTED_STATE_END) {
						log.info("disconnectedState is DISCONNECTED_STATE_END");
						// everything is ok, process call activity
						processCallReport(eventObject, -1);
						if (eventObject.getDuration() > 10L) {
							log.info("ask user to rate voiec quality");
						}
					}
				} else if (callEventID == CallEvent.EVENT_RETRY_ON_NOT_FOUND) {
					// Queued call events are removed before the retry path runs.
					removeMessages(what);
					log.info("Got event EID_CALL_REQUEST_RETRY_ON_NOT_FOUND");
					processFailedCall(eventObject, true);
				}

			} else if (what == SipEventDispatcher.MSG_PRESENCE_UPDATE) {
				// Presence changes only refilter the current tab.
				refreshSearchResults();
			} else if (what == SipEventDispatcher.MSG_CONTACT_DATA_CHANGED) {
				// Contact data changes also expand the groups again, since a refilter can rebuild
				// them.
				log.info("got an CEC_CONTACT_DATA_CHANGED");
				refreshSearchResults();
				expandAllGroups();
			} else if (what == SipEventDispatcher.MSG_KEEP_ALIVE_FAILED) {
				// Only acts while the user is shown online. A relogin is scheduled after 200 ms,
				// the user is marked offline, the notification updated, the tab redrawn and the
				// reconnecting strip shown. A REG_OK event later returns the strip to connected.
				log.info("got an CSEC_XMPP_KEEP_ALIVED_FAILED_EVENT");

				if (ContactInfo.STATE_ONLINE == SipSessionManager
						.getInstance(appContext).getSipAccount().getSelf()
						.getStateCode()) {
					if (reloginTimer == null) {
						reloginTimer = new Timer();
					} else {
						try {
							reloginTimer.cancel();
						} catch (Exception e) {
							log.debug("timer already cancelled before "
									+ e);
						}
						reloginTimer = new Timer();
					}
					reloginTimer.schedule(new ReloginTask(), 200L);

					String offlineMsg = getString(R.string.status_offline);
					SipSessionManager.getInstance(appContext).getSipAccount()
							.getSelf()
							.setTimeout(ContactInfo.STATE_OFFLINE);
					int stateCode = SipSessionManager
							.getInstance(appContext).getSipAccount()
							.getSelf().getStateCode();
					callNotifier.showNotification(offlineMsg, stateCode);

					switchTab();
					setConnectionStatus(8);
				}

			} else if (what == SipEventDispatcher.MSG_FILE_EVENT || what == SipEventDispatcher.MSG_DB_CHAT_READ) {
				// The chat URI read here is not used. A file event for an incoming message shows a
				// notification only when that chat screen is not open, but the sound plays either
				// way. Both kinds update the badge and refilter the recent tab when it is showing.
				data.getString(EventExtras.EXTRA_CHAT_URI);

				// File event
				if (what != SipEventDispatcher.MSG_DB_CHAT_READ) {
					BaseContact contactObject = (BaseContact) msg.getData().getSerializable(EventExtras.EXTRA_FILE_EVENT);
					if (contactObject != null && contactObject.isIncoming()) {

						boolean isChatActivityOpened = SipSessionManager.getInstance(appContext).isInPrimaryCache(contactObject.getRemoteUri());
						log.info("chatActivityOpenned: " + isChatActivityOpened);

						if (!isChatActivityOpened) {
							new IncomingEventNotification(appContext).showMessageNotification(contactObject);
						}
						AlertPlayer.getInstance(appContext).playNotification();
					}
				}

				updateRecentBadge();

				if (tabState == 1) {
					log.info("update recent tab");

					String textSearch = searchEdit.getText().toString();
					recentAdapter.filter(onlineCheckBox.isChecked(), textSearch);
				}
			} else if (what == SipEventDispatcher.MSG_CONNECTIVITY_CHANGED) {
				// A connected event always hides the strip. If the previous state was
				// disconnected, a relogin is scheduled, after 300 ms for third-party chat and 1000
				// ms otherwise, and the reconnecting strip is shown. networkState is stored before
				// switchTab, so a disconnect makes switchTab show the offline look right away.
				ConnectionStatus eventObject = (ConnectionStatus) data
						.getSerializable(EventExtras.EXTRA_CONNECTIVITY);
				log.info("Got Network event, eventObject: " + eventObject);
				if (eventObject != null) {
					int stateCode = eventObject.getState();
					if (eventObject.isConnected()) {
						log.info("Network is connected");
						setConnectionStatus(6);
						if (networkState == ConnectionStatus.STATE_DISCONNECTED) {
							if (reloginTimer == null) {
								reloginTimer = new Timer();
							} else {
								try {
									reloginTimer.cancel();
								} catch (Exception e) {
									log.debug("timer already cancelled before "
											+ e);
								}
								reloginTimer = new Timer();
							}

							try {
								if (SipSessionManager
										.getInstance(appContext)
										.isThirdPartyChat()) {
									reloginTimer.schedule(new ReloginTask(),
											300L);
								} else {
									reloginTimer.schedule(new ReloginTask(),
											1000L);
								}
							} catch (Exception e) {
								log.debug("got exception " + e);
							}
							setConnectionStatus(8);
						} else {
							log.info("lastNetworkState is " + networkState
									+ ", so do nothing");
						}
					} else {
						log.info("Network is NOT connected");
					}
					networkState = stateCode;
					switchTab();
				}

			} else if (what == SipEventDispatcher.MSG_REG_EVENT) {

				// Registration events are looked up by key. Each check below is independent, so
				// more than one can apply to the same event.
				String eventID = data.getString(EventExtras.EXTRA_REGISTRATION_KEY);

				RegistrationEvent eventObject = SipSessionManager.getInstance(appContext)
						.getTransport().getRegistrationEvent(eventID);
				log.info("Got event CEC_REG_EVENT, eventObject: " + eventObject);
				if (eventObject != null) {
					int state = eventObject.getEventCode();
					int protocol = eventObject.getProtocol();
					// SIP REG_OK reloads the contacts. For third-party chat it also counts as back
					// online: strip hidden, notification online and any pending relogin cancelled.
					if (protocol == RegistrationEvent.PROTOCOL_SIP
							&& state == RegistrationEvent.REG_OK) {
						log.info("SIP logged in successfully");
						if (contactsAdapter != null) {
							contactsAdapter.reload();
						}

						if (SipSessionManager.getInstance(appContext).isThirdPartyChat()) {
							setConnectionStatus(6);
							String onlineMsg = getString(R.string.status_online_x);
							int stateCode = SipSessionManager.getInstance(appContext).getSipAccount().getSelf().getStateCode();
							callNotifier.showNotification(onlineMsg, stateCode);
							if (reloginTimer != null) {
								try {
									reloginTimer.cancel();
								} catch (Exception e) {
									log.debug("timer already cancelled before " + e);
								}
							}
						}
					}

					// Xface and Gtchat are back online on XMPP REG_OK, with the same online
					// handling as the SIP case above.
					if ((SipSessionManager.getInstance(appContext).isXface()
							|| SipSessionManager.getInstance(appContext).isGtchat())
							&& state == RegistrationEvent.REG_OK
							&& protocol == RegistrationEvent.PROTOCOL_XMPP) {
						setConnectionStatus(6);
						String onlineMsg = getString(R.string.status_online_x);
						int stateCode = SipSessionManager
								.getInstance(appContext)
								.getSipAccount().getSelf().getStateCode();
						callNotifier.showNotification(onlineMsg, stateCode);
						if (reloginTimer != null) {
							try {
								reloginTimer.cancel();
							} catch (Exception e) {
								log.debug("timer already cancelled before "
										+ e);
							}
						}
					}
					// For Ttchat, REG_OK on the reserved protocol starts the SIP login with the
					// client's current id; without an id, calls will not work.
					if (state == RegistrationEvent.REG_OK
							&& protocol == RegistrationEvent.PROTOCOL_RESERVED
							&& SipSessionManager
									.getInstance(appContext).isTtchat()) {
						String firstId = SipSessionManager
								.getInstance(appContext)
								.getSipClient().getCurrentId();
						if (firstId != null) {
							SipSessionManager
									.getInstance(appContext)
									.getSipClient()
									.login(firstId, "", true, false, false, false);
						} else {
							log.warn("id is null, CALL WILL NOT WORK");
						}

					}
					// REG_COMPLETED refilters the contacts and almaoud lists.
					if (state == RegistrationEvent.REG_COMPLETED) {
						reloadContacts();
					}

					// Failed registrations schedule another relogin after 500 ms, but only when
					// the client config allows automatic relogin. If the user was still shown
					// online, they are marked offline and the reconnecting strip is shown.
					if (state == RegistrationEvent.REG_RETRY_COMMON
							|| state == RegistrationEvent.REG_FAILED_NO_RESPONSE
							|| state == RegistrationEvent.REG_FAILED_UNKNOWN_CLIENT
							|| state == RegistrationEvent.REG_FAILED_AUTHEN
							&& SipSessionManager
									.getInstance(appContext).isThirdPartyChat()) {
						log.info("relogin failed with id: "
								+ eventObject.getEventName()
								+ " ,relogin again");

						if (SipSessionManager.getInstance(appContext)
								.getSipClient().getConfig()
								.getAutoReloginCount() > 0) {

							if (reloginTimer == null) {
								reloginTimer = new Timer();
							} else {
								try {
									reloginTimer.cancel();
								} catch (Exception e) {
									log.debug("timer already cancelled before "
											+ e);
								}
								reloginTimer = new Timer();
							}
							reloginTimer.schedule(new ReloginTask(), 500L);

							if (ContactInfo.STATE_ONLINE == SipSessionManager
									.getInstance(appContext)
									.getSipAccount()
									.getSelf()
									.getStateCode()) {
								String offlineMsg = getString(R.string.status_offline);
								SipSessionManager
										.getInstance(appContext)
										.getSipAccount().getSelf()
										.setTimeout(ContactInfo.STATE_OFFLINE);
								int stateCode = SipSessionManager
										.getInstance(appContext)
										.getSipAccount().getSelf()
										.getStateCode();
								callNotifier.showNotification(offlineMsg, stateCode);

								switchTab();
								setConnectionStatus(8);
							}
						}

					}
				}
			} else if (what == MessageCodes.SIGNOUT_STARTED) {
				// A sign-out started elsewhere runs the same full sign-out as the menu entry.
				log.info("Got signout started event, finish now");

				signOut();
			} else if (what == SipEventDispatcher.MSG_DB_CHAT_THREAD_DELETED
					|| what == SipEventDispatcher.MSG_DB_ALL_CHATS_DELETED) {

				// Deleting one chat thread or all chats refilters the recent list.
				log.info("Got chat deleted event");

				String textSearch = searchEdit.getText().toString();
				recentAdapter.filter(onlineCheckBox.isChecked(), textSearch);
			} else if (what == SipEventDispatcher.MSG_FACEBOOK_ID_LOADED) {
				// Only Xface acts on this. A null id opens a dialog asking to connect Facebook; a
				// non-null id logs in to SIP with it.
				String id = data.getString(EventExtras.EXTRA_FACEBOOK_ID);
				log.info("Got event CEC_FACEBOOK_ID_LOADED, id: " + id);

				if (SipSessionManager.getInstance(appContext).isXface()) {

					if (id == null) {

						String title = getString(R.string.confirm_fb_id_dialog_title);
						String alertMessage = getString(R.string.confirm_fb_id_dialog_content);
						final String toastMessage = getString(R.string.confirm_fb_id_dialog_result);

						AlertDialog.Builder adb = new AlertDialog.Builder(appContext);
						adb.setTitle(title);
						adb.setMessage(alertMessage);
						adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On yes, a Facebook session is opened and, once it is open, the
								// user's own profile is requested asynchronously.
								Session.openActiveSession(selfActivity, true, new Session.StatusCallback() {

									// callback when session changes state
									@Override
									public void call(Session session, SessionState state, Exception exception) {

										if (session.isOpened()) {

											Request.newMeRequest(session, new Request.GraphUserCallback() {

												// callback after Graph API response with user object
												@Override
												public void onCompleted(GraphUser user, Response response) {

													if (Session.getActiveSession() != null) {
														if (user != null) {
															String id = user.getId();
															log.info("facebook user_ID:" + id);

															// The id is trimmed and given a leading '-' if it
															// lacks one; for example "12345" becomes "-12345",
															// while "-12345" stays as it is. It is then saved
															// and the Facebook session cleared.
															if (id != null) {
																id = id.trim();
																if (!id.startsWith("-")) {
																	id = "-" + id;
																}

																log.info("adjusted facebook user_ID:" + id);
																SipSessionManager.getInstance(appContext).getSipClient().saveFacebookId(id);
																clearFacebookSession(appContext);

																Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();

																// Posting the same message again with the id now set
																// runs the login branch of this handler.
																Message idMessage = new Message();
																idMessage.what = SipEventDispatcher.MSG_FACEBOOK_ID_LOADED;
																idMessage.getData().putString(EventExtras.EXTRA_FACEBOOK_ID, id);
																uiHandler.sendMessage(idMessage);
															}
														}
													}
												}
											}).executeAsync();
										}
									}
								});
							}
						});
						adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						adb.setIcon(android.R.drawable.ic_dialog_alert);
						AlertDialog ad = adb.create();
						ad.show();
						// A transparent window background is set after show(), once the dialog
						// window exists.
						ad.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					}

					if (id != null) {
						SipSessionManager.getInstance(appContext).getSipClient()
								.login(id, "", true, false, false, false);
					} else {
						log.warn("facebook id is null, CALL WILL NOT WORK");
					}
				}

			} else if (what == SipEventDispatcher.MSG_FACEBOOK_ID_UPDATE_REQUEST) {

				// Duplicates queued in the meantime are dropped. The new id is saved and set as
				// the SIP user, and the client unregisters and logs in again.
				String newId = data.getString(EventExtras.EXTRA_FACEBOOK_ID);
				log.info("Got event CEC_REQUEST_UPDATE_FACEBOOK_ID, newId: " + newId);

				removeMessages(what);

				log.info("Save it again to DB");
				AppConfig api = SipSessionManager.getInstance(appContext).getSipClient();
				api.saveFacebookId(newId);

				log.info("logout and relogin SIP with new id");
				api.updateSipUser(newId);
				api.unregister(false, false);
				api.relogin(false);
			} else if (what == SipEventDispatcher.MSG_REFRESH_CONTACTS) {
				refreshSearchResults();
				expandAllGroups();

			} else if (what == SipEventDispatcher.MSG_RELOGIN) {
				// ReloginTask ends up here. Third-party chat performs a full relogin, while other
				// products only reconnect.
				log.info("got relogin event, perform relogin");
				if (SipSessionManager.getInstance(appContext)
						.isThirdPartyChat()) {
					SipSessionManager.getInstance(appContext)
							.getSipClient().relogin(false);
				} else {
					SipSessionManager.getInstance(appContext)
							.getSipClient().reconnect();
				}
			} else if (what == SipEventDispatcher.MSG_SUBSCRIBE_DEMAND) {
				// Subscribes to the URI from the message through the static AppConfig.subscribe.
				String uri = data.getString(EventExtras.EXTRA_CHAT_URI);
				log.info("got subscribe demand event with uri: " + uri);

				SipSessionManager.getInstance(appContext)
						.getSipClient();
				AppConfig.subscribe(uri);
			}

			// Not part of the else-if chain above, so it is checked for every message. A sent file
			// is shared by sending a chat whose text is the file's URL, under a new message id and
			// with the original message type, unless the message status is failed.
			if (what == SipEventDispatcher.MSG_FILE_SENT) {

				// deliver message to stack
				BaseContact contactObject = (BaseContact) data
						.getSerializable(EventExtras.EXTRA_FILE_EVENT);
				String uri = contactObject.getRemoteUri();
				int messageStatus = contactObject.getStatus();
				String fileName = contactObject.getFileName();
				String msgId = IdGenerator.generateId();
				int msgType = contactObject.getType();
				String bucketName = contactObject.getBucket();
				// Bucket fallback order: the message's own bucket, then
				// SipSessionManager.XAPP_GROUP_ALT, then defaultS3Bucket. An empty string counts as
				// missing.
				if (bucketName == null || bucketName.equalsIgnoreCase("")) {
					// For example, a message with bucket null or "" uses XAPP_GROUP_ALT when that
					// is set and XAPP_GROUP otherwise.
					if (SipSessionManager.XAPP_GROUP_ALT != null) {
						bucketName = SipSessionManager.XAPP_GROUP_ALT;
					} else {
						bucketName = SipSessionManager.XAPP_GROUP;
					}
				}

				// Path-style Amazon S3 URL made of the chosen bucket and the file name.
				String fileUrl = "https://s3.amazonaws.com/" + bucketName + "/" + fileName;
				log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT");

				if (messageStatus != AppConfig.MSG_STATUS_FAILED) {
					log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT uri: "
							+ uri);
					log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT msg: "
							+ fileUrl);
					log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT msgId: "
							+ msgId);
					log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT msgType: "
							+ msgType);

					log.error("ContactActivity what == CoreEventHandler.CEC_CHAT_FILE_SENT App.instance(context).coreApi().sendChat(uri, msg, msgId, msgType)");

					SipSessionManager.getInstance(appContext).getSipClient()
							.sendChat(uri, fileUrl, msgId, msgType);
				}
			}
		}
	}

	/**
	 * Receives the profile that FacebookDialogListener requests; it only logs, and errors are
	 * ignored.
	 */
	private final class ProfileListener implements SocialAuthListener {

		@Override
		public void onExecute(String provider, Object result) {
			log.info("Receiving profile Data");
		}

		@Override
		public void onError(SocialAuthError error) {
		}

	}

	/**
	 * Runs on the Timer's thread and only posts MSG_RELOGIN, so the relogin itself happens on the
	 * UI thread in ActivityHandler.
	 */
	final class ReloginTask extends TimerTask {
		@Override
		public void run() {
			log.info("sent relogin event");
			uiHandler.sendEmptyMessage(SipEventDispatcher.MSG_RELOGIN);
		}
	}

	/**
	 * Reports the social auth Facebook dialog. Success fetches the profile through the static
	 * facebookAuth; error, cancel and back are only logged.
	 */
	private final class FacebookDialogListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			log.info("login facebook api Successful");
			facebookAuth.getUserProfileAsync(new ProfileListener());
		}

		@Override
		public void onError(SocialAuthError error) {
			Log.d("Custom-UI", "Error");
			error.printStackTrace();

		}

		@Override
		public void onCancel() {
			Log.d("Custom-UI", "Cancelled");
		}

		@Override
		public void onBack() {
			Log.d("Custom-UI", "Dialog Closed by pressing Back Key");

		}
	}

	/**
	 * Handed to CallEvent.scheduleRetry by processFailedCall. It fires on a timer thread, moves to
	 * the UI thread and dials the same remote URI again with the call's original video setting.
	 */
	private final class RetryCallTask extends TimerTask {

		CallEvent call;

		public RetryCallTask(CallEvent call) {
			this.call = call;
		}

		@Override
		public void run() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					String calleeUri = call.getRemoteUri();
					boolean hasVideo = call.hasVideo();
					log.info("perform retrying call to " + calleeUri
							+ ", hasVideo: " + hasVideo);

					SipSessionManager.getInstance(appContext).getSipClient();
					AppConfig.makeCall(calleeUri, hasVideo);
				}
			});

		}
	}

}

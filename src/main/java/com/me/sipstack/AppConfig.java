/*
 * Serves as the one client of the stack, and the engine's static entry points reach it through
 * current. The most recent constructor sets current, so static methods need a client to exist
 * first or they throw NullPointerException. login registers SIP accounts with PjsuaApi and starts
 * chat sign-in through XmppAccountManager. Logins, contacts, chat items and kept ids persist in a
 * ContactStore that opens on first use, while live values sit in the process-wide AppSettings.
 * Call events are kept in SipTransport under "call:" keys, with callees being retried held in
 * retrying. Every outcome fans out to the SipEventListener and ConnectivityCallback lists.
 */
package com.me.sipstack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.util.Log;

import com.me.sipstack.gen.PjsuaApi;
import com.me.sipstack.gen.PjsuaApiConstants;
import com.me.sipstack.media.IdGenerator;
import com.me.sipstack.media.NetworkInfo;
import com.me.sipstack.model.AccountRecord;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.BitmapCache;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ChatThread;
import com.me.sipstack.model.ConnectionStatus;
import com.me.sipstack.model.ConnectivityEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.sipstack.model.SipAccount;
import com.me.sipstack.model.SipConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The client of the stack: signs the account in over XMPP, keeps its contacts and chats, and tells
 * its listeners what happens.
 */
public class AppConfig {
	/**
	 * Setting keys for AppSettings. Most are the engine's own keys from PjsuaApiConstants, so a
	 * value set under one of them here and under the engine's name is the same map entry. The
	 * string-literal keys further down are names of this class's own.
	 */
	public static final String SERVER_KEY = PjsuaApiConstants.pjsuaApiCfgXmppServer;
	public static final String DOMAIN_KEY = PjsuaApiConstants.pjsuaApiCfgXmppDomain;
	public static final String PORT_KEY = PjsuaApiConstants.pjsuaApiCfgXmppPort;
	public static final String SSL_KEY = PjsuaApiConstants.pjsuaApiCfgXmppEnableSsl;
	public static final String RESOURCE_KEY = PjsuaApiConstants.pjsuaApiCfgXmppResourceName;
	public static final String HELP_SERVER_KEY = PjsuaApiConstants.pjsuaApiCfgDnsNameServer;
	public static final String DEBUG_KEY = PjsuaApiConstants.pjsuaApiCfgLogConsoleLevel;
	public static final String SYNC_CONTACTS_KEY = PjsuaApiConstants.pjsuaApiCfgStoreAllContactsLocally;
	public static final String INVITE_TEXT_KEY = PjsuaApiConstants.pjsuaApiCfgMessageInviteCallIdentification;
	public static final String KEY_CHAT_ENABLED = PjsuaApiConstants.pjsuaApiCfgHasXmpp;
	public static final String KEY_APP_DIR = PjsuaApiConstants.pjsuaApiCfgAppDir;
	public static final String KEY_AVATAR_SIZE = PjsuaApiConstants.pjsuaApiCfgAvatarSize;
	public static final String KEY_SERVER_TYPE = PjsuaApiConstants.pjsuaApiCfgAppFamilyProductType;
	public static final String KEY_CLIENT_TYPE = PjsuaApiConstants.pjsuaApiCfgAppProductType;
	public static final String KEY_APP_NAME = PjsuaApiConstants.pjsuaApiCfgAppName;
	public static final String KEY_DATABASE_PATH = PjsuaApiConstants.pjsuaApiCfgDbFilePath;
	public static final String KEY_INSTANCE_ID = PjsuaApiConstants.pjsuaApiCfgInstanceId;
	public static final String KEY_ICE_ENABLED = PjsuaApiConstants.pjsuaApiCfgIceEnabled;
	public static final String KEY_TURN_ENABLED = PjsuaApiConstants.pjsuaApiCfgTurnEnabled;
	public static final String KEY_TURN_HOST = PjsuaApiConstants.pjsuaApiCfgTurnServer;
	public static final String KEY_TURN_USER = PjsuaApiConstants.pjsuaApiCfgTurnUsername;
	public static final String KEY_TURN_PASSWORD = PjsuaApiConstants.pjsuaApiCfgTurnPassword;
	public static final String KEY_STUN_HOST = PjsuaApiConstants.pjsuaApiCfgStunServer;
	public static final String KEY_SIP_TRANSPORT = PjsuaApiConstants.pjsuaApiCfgTransportStr;
	public static final String KEY_SEARCH_HOST = PjsuaApiConstants.pjsuaApiCfgFacebookSearchHost;
	public static final String KEY_REGISTRATION_EXPIRY = PjsuaApiConstants.pjsuaApiCfgSipRegTimeoutSec;
	public static final String KEY_VOICE_CALL = PjsuaApiConstants.pjsuaApiCfgEnableVoice;
	public static final String KEY_DEFAULT_CODEC = PjsuaApiConstants.pjsuaApiCfgDefaultCodec;
	public static final String KEY_LOWEST_BITRATE_CODEC = PjsuaApiConstants.pjsuaApiCfgDefaultLowestBitrateCodec;
	public static final String KEY_CODEC_QUALITY = PjsuaApiConstants.pjsuaApiCfgCodecQuality;
	public static final String KEY_AUTO_SWITCH_CODEC = PjsuaApiConstants.pjsuaApiCfgCodecSwitchEnabled;
	public static final String KEY_PRODUCT_MODE = "product_mode";
	public static final String KEY_ACCOUNT_TYPE = "account_type";
	public static final String KEY_CHAT_LOGIN = "chat_login";
	public static final String KEY_MULTI_CORE = "multi_core";
	public static final String KEY_ALL_CODECS = "all_codecs";
	public static final String KEY_ALL_CORES = "all_cores";
	public static final String KEY_ENCODING_CORES = "encoding_cores";
	public static final String KEY_DECODING_CORES = "decoding_cores";
	public static final String KEY_HIGH_QUALITY = "high_quality";
	public static final String KEY_ENCODING_QUALITY = "encoding_quality";
	public static final String KEY_SECURE_TRANSPORT = "secure_transport";
	public static final String KEY_P2P_CALL = "p2p_call";
	public static final String KEY_SAVE_CALL_LOGS = "save_call_logs";
	public static final String KEY_SAVE_AUTO_SWITCH_CODEC = "save_auto_switch_codec";
	public static final String KEY_SIP_DOMAIN = "sip_domain";
	public static final String KEY_SESSION_EXPIRY = "session_expiry";
	public static final String KEY_AUTH_CODE = "auth_code";
	public static final String KEY_TURN_DEFAULT = "turn_default";
	public static final String KEY_STUN_ENABLED = "stun_enabled";
	public static final String KEY_AUTO_MAP_IP = "auto_map_ip";
	public static final String KEY_UPGRADE_RESET = "upgrade_reset";
	public static final String KEY_RESOLUTION = "resolution";
	public static final String KEY_RETURN_HOME_ON_RING = "return_home_on_ring";
	public static final String KEY_USERNAME_EXTENSION = "username_extension";
	/** Where problem reports go: the issue tracker's URL for new issues. */
	public static final String KEY_ISSUE_TRACKER_URL = PjsuaApiConstants.pjsuaApiCfgJiraUrl;
	/** Where shared files are stored: the storage server's URL, without a bucket. */
	public static final String KEY_STORAGE_URL = "storage_url";

	public static final String RESTORE_FLAG_KEY = "restore_flag";

	/**
	 * MSG_STATUS_SENT is the engine's delivered state, which sendMessage gives every file item it
	 * builds.
	 */
	public static final int MSG_TYPE_LINK = PjsuaApiConstants.pjsuaDataMediaTypeGeneralFile;
	public static final int MSG_TYPE_UNUSED = -1;
	public static final int MSG_STATUS_SENT = PjsuaApiConstants.pjsuaChatItemStateImDelivered;
	public static final int MSG_STATUS_FAILED = PjsuaApiConstants.pjsuaChatItemStateImSendingFailed;
	/**
	 * onCallState compares against this status to decide whether an outgoing call that ended is
	 * retried.
	 */
	public static final int STATUS_USER_NOT_FOUND = PjsuaApiConstants.pjsuaApiCallStatusUserNotFound;
	/** Request codes of the pickers; each also names the kind of file it gives. */
	public static final int REQUEST_CAPTURE_IMAGE = 1001;
	public static final int REQUEST_PICK_IMAGE = 1002;
	public static final int REQUEST_PICK_VIDEO = 1003;
	public static final int REQUEST_PICK_AUDIO = 1004;
	public static final int REQUEST_RECORD_AUDIO = 1005;
	public static final int REQUEST_FILE_PICK = 1006;
	public static final int REQUEST_LOCATION = 1007;

	public static final int SERVER_DEFAULT = PjsuaApiConstants.pjsuaApiAppFamilyProductTypeXphone;
	public static final int SERVER_FACEBOOK = PjsuaApiConstants.pjsuaApiAppFamilyProductTypeXface;
	public static final int SERVER_GOOGLE = PjsuaApiConstants.pjsuaApiAppFamilyProductTypeGchat;
	public static final int SERVER_SOCIAL = PjsuaApiConstants.pjsuaApiAppFamilyProductTypeSocialAuth;
	public static final int CLIENT_PRO = PjsuaApiConstants.pjsuaApiAppProductTypeXphonePro;
	public static final int CLIENT_XFACE = PjsuaApiConstants.pjsuaApiAppProductTypeXface;
	public static final int CLIENT_XFACE_LITE = PjsuaApiConstants.pjsuaApiAppProductTypeXfaceLite;
	public static final int CLIENT_UFCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeUface;
	public static final int CLIENT_GTCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeGchat;
	public static final int CLIENT_GMAILCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeGmailchat;
	public static final int CLIENT_TTCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeTwiterChat;
	public static final int CLIENT_INSCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeInstagramChat;
	public static final int CLIENT_LINCHAT = PjsuaApiConstants.pjsuaApiAppProductTypeLinkedinChat;
	public static final int PRODUCT_MODE_DEFAULT = 0;
	public static final int ACCOUNT_TYPE_SOCIAL = 1;
	public static final int DEFAULT_ENCODING_QUALITY = 48;
	public static final String DEFAULT_CODEC = PjsuaApiConstants.pjsuaApiCfgValueCodecSilk16000;
	public static final String DEFAULT_LOWEST_BITRATE_CODEC = PjsuaApiConstants.pjsuaApiCfgValueCodecSilk8000;

	/**
	 * onImData treats only this direction as outgoing; any other value, including 0 or a negative
	 * one, counts as incoming.
	 */
	public static final int DIRECTION_SENT = 1;
	public static final int MSG_TYPE_TEXT = PjsuaApiConstants.pjsuaDataMediaTypeText;
	/**
	 * Received and sent chat item types come in pairs; only the location type has no sent partner
	 * here.
	 */
	public static final int TYPE_IMAGE = PjsuaApiConstants.pjsuaChatItemTypeFileRecvPhoto;
	public static final int TYPE_IMAGE_SENT = PjsuaApiConstants.pjsuaChatItemTypeFileSendPhoto;
	public static final int TYPE_AUDIO = PjsuaApiConstants.pjsuaChatItemTypeFileRecvAudio;
	public static final int TYPE_AUDIO_SENT = PjsuaApiConstants.pjsuaChatItemTypeFileSendAudio;
	public static final int TYPE_VIDEO = PjsuaApiConstants.pjsuaChatItemTypeFileRecvVideo;
	public static final int TYPE_VIDEO_SENT = PjsuaApiConstants.pjsuaChatItemTypeFileSendVideo;
	public static final int TYPE_FILE = PjsuaApiConstants.pjsuaChatItemTypeFileRecvOther;
	public static final int TYPE_FILE_SENT = PjsuaApiConstants.pjsuaChatItemTypeFileSendOther;
	public static final int TYPE_LOCATION = PjsuaApiConstants.pjsuaChatItemTypeFileRecvLocation;

	/** The client the engine's callbacks reach. */
	private static AppConfig current;

	/**
	 * AppSettings keeps its values in static fields, so this instance and every other one read and
	 * write the same store.
	 */
	private final AppSettings settings = new AppSettings();
	private final SipTransport transport = new SipTransport();
	private final BitmapCache bitmapCache = new BitmapCache();
	private final NetworkConfig features = new NetworkConfig();
	private final SipConfig config = new SipConfig();
	private final SipProfile profile = new SipProfile();
	/**
	 * Both lists are copy-on-write, so each notification loop iterates a snapshot. A listener may
	 * add or remove listeners while being told without a ConcurrentModificationException, but one
	 * added mid-loop misses that event.
	 */
	private final List<SipEventListener> listeners = new CopyOnWriteArrayList<SipEventListener>();
	private final List<ConnectivityCallback> networkListeners = new CopyOnWriteArrayList<ConnectivityCallback>();
	/**
	 * This field is non-null exactly while a receiver is registered. setListenToNetworkActivity
	 * uses it so that it never registers twice and never unregisters a receiver that was not
	 * registered.
	 */
	private BroadcastReceiver networkReceiver;
	/** Calls that failed with "user not found" and are being tried again, by callee. */
	private final Map<String, CallEvent> retrying = new ConcurrentHashMap<String, CallEvent>();
	/**
	 * loadMessages fills this map, keyed by peer id. onImData appends a message only when a thread
	 * is loaded under the message's toId.
	 */
	private final Map<String, ChatThread> chatThreads = new ConcurrentHashMap<String, ChatThread>();
	private final Context context;
	private final File crashLog;
	/**
	 * Stays null until getStore first opens the database.
	 */
	private ContactStore store;
	/**
	 * The constructor creates this manager with this client, and the field is final, so it is
	 * never replaced.
	 */
	final XmppAccountManager xmpp;
	/**
	 * Starts with a null name and password. login replaces the object when a different id signs in
	 * over XMPP, which drops the contacts the old object held.
	 */
	private SipAccount account = new SipAccount(null, null);

	/**
	 * Also keeps the trace of a crash, for the next start's report.
	 */
	public AppConfig(Context context) {
		this.context = context;
		// The file is crash.log in the app's private files directory. The handler below overwrites
		// it on each crash, so it holds only the latest trace.
		crashLog = new File(context.getFilesDir(), "crash.log");
		xmpp = new XmppAccountManager(this);
		// Each new client replaces current, so from then on the static callbacks reach only the
		// newest one.
		current = this;
		// The handler installed before is kept and called after the trace is written, so the
		// platform's usual crash handling still runs. Each client built later wraps the handler of
		// the one before.
		final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				// FileWriter without append truncates the file. Any failure while writing is
				// swallowed so that the next handler is still called.
				try (PrintWriter writer = new PrintWriter(new FileWriter(crashLog))) {
					e.printStackTrace(writer);
				} catch (Exception ignored) {
				}
				if (next != null) {
					next.uncaughtException(thread, e);
				}
			}
		});
	}

	/** The stack's settings are all written: it is ready. */
	public static void initialize() {
		// The flag is volatile, so isReady on any thread sees the change at once.
		AppSettings.ready = true;
	}

	public void applyConfig() {
		initialize();
	}

	public SipConfig getConfig() {
		return config;
	}

	public SipProfile getProfile() {
		return profile;
	}

	/** The trace of the last crash, or "". */
	public String getCrashLog() {
		try {
			// The whole file is read as UTF-8. A missing file or any read error gives the empty
			// string, so callers never get null.
			return crashLog.exists() ? new String(Files.readAllBytes(crashLog.toPath()), "UTF-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Files a report as a new issue, in the background. It goes to the tracker that the settings
	 * name (KEY_ISSUE_TRACKER_URL), never to the url it was built with; without that setting it is
	 * not sent.
	 */
	public static void submitIssue(String url, String project, String user, String password, String summary,
			String description, boolean withStack) {
		final String tracker = AppSettings.getSetting(KEY_ISSUE_TRACKER_URL, null);
		if (tracker == null) {
			Log.w("AppConfig", "no issue tracker is set, not sent: " + summary);
			return;
		}
		final JSONObject issue = new JSONObject();
		try {
			// new Throwable() captures the caller's stack at this point, so the appended trace is
			// of the thread calling submitIssue and not of a crash; getCrashLog holds a crash.
			String text = withStack ? description + "\n" + Log.getStackTraceString(new Throwable()) : description;
			// The body has the shape fields: project key, summary, description and issuetype named
			// Bug. A JSONException while building it logs and returns without sending anything.
			issue.put("fields", new JSONObject().put("project", new JSONObject().put("key", project))
					.put("summary", summary).put("description", text)
					.put("issuetype", new JSONObject().put("name", "Bug")));
		} catch (Exception e) {
			Log.w("AppConfig", "bad report", e);
			return;
		}
		// The Basic credentials are the base64 of user:password. NO_WRAP keeps the encoded value
		// on one line, because a line break would split the header. The bytes use the platform's
		// default charset.
		final String auth = Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
		// The network I/O runs on a thread of its own, because Android forbids network use on the
		// main thread. The result is only logged; it is never returned or passed to listeners.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(tracker).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/json");
					connection.setRequestProperty("Authorization", "Basic " + auth);
					try (OutputStream out = connection.getOutputStream()) {
						out.write(issue.toString().getBytes("UTF-8"));
					}
					// getResponseCode completes the request. Any status, including an error
					// status, is only logged.
					Log.i("AppConfig", "issue tracker answered " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					Log.w("AppConfig", "report not sent", e);
				}
			}
		}).start();
	}

	public AppSettings getSettings() {
		return settings;
	}

	public SipTransport getTransport() {
		return transport;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public NetworkConfig getFeatures() {
		return features;
	}

	/** Opened on first use, at the database path the settings give. */
	public synchronized ContactStore getStore() {
		// synchronized means two threads using the store for the first time open one helper, not
		// two. The path is read only once, so a later change of KEY_DATABASE_PATH does not reopen
		// the store. When the setting is missing the name defaults to sipstack.db.
		if (store == null) {
			store = new ContactStore(context, AppSettings.getSetting(KEY_DATABASE_PATH, "sipstack.db"));
		}
		return store;
	}

	public SipAccount getAccount() {
		return account;
	}

	public List<SipEventListener> getListeners() {
		return listeners;
	}

	public void addListener(SipEventListener listener) {
		// The contains check stops a listener added twice from being told each event twice.
		// Sameness is decided by the listener's equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SipEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Connectivity listeners follow the same duplicate rule but live in a separate list.
	 */
	public void addListener(ConnectivityCallback listener) {
		if (!networkListeners.contains(listener)) {
			networkListeners.add(listener);
		}
	}

	public void removeListener(ConnectivityCallback listener) {
		networkListeners.remove(listener);
	}

	/** Watches the device's network and tells the connectivity listeners of each change. */
	public void setListenToNetworkActivity(boolean listen) {
		// The receiver is registered only once. A call with true while one is registered, or with
		// false while none is, does nothing.
		if (listen && networkReceiver == null) {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing extra reads as false, so a broadcast without it is reported as
					// connected. A receiver registered this way is called on the main thread, so
					// the listeners run there.
					boolean lost = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					ConnectivityEvent event = new ConnectivityEvent(lost ? ConnectionStatus.STATE_DISCONNECTED
							: ConnectionStatus.STATE_CONNECTED);
					for (ConnectivityCallback listener : networkListeners) {
						listener.onConnectivityChanged(event);
					}
				}
			};
			context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		} else if (!listen && networkReceiver != null) {
			// The field is cleared after unregistering, so a later call with true registers a new
			// receiver.
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}

	/** Tells the listeners of the accounts that signed in here before, the last one last. */
	public void start() {
		// loadAccounts sorts by last use, so the most recent login comes last. Every listener gets
		// one record through onMessageReceived before any listener gets the next.
		for (AccountRecord record : getStore().loadAccounts()) {
			for (SipEventListener listener : listeners) {
				listener.onMessageReceived(record);
			}
		}
	}

	/** Stops a sign-in under way. */
	public void cancel() {
		xmpp.logout();
	}

	/** Signs in again with the account's name and password. */
	public void relogin(boolean notify) {
		// The name and password come from the in-memory account. Only XMPP is signed in, and save
		// is false, so the stored login's use time is not refreshed.
		login(account.getUsername(), account.getPassword(), false, true, false, false);
	}

	public void reconnect() {
		relogin(false);
	}

	/** Before restoring a session: the saved contacts come back. */
	public void prepareRestore() {
		loadLocalContacts();
	}

	public void applyRestore() {
		initialize();
	}

	/** Signs the last account in again. */
	public void restoreSession() {
		// The last record is the one most recently saved, because loadAccounts sorts by use time;
		// with none stored, nothing happens. Like relogin, this signs in over XMPP only and does
		// not save.
		List<AccountRecord> accounts = getStore().loadAccounts();
		if (!accounts.isEmpty()) {
			AccountRecord last = accounts.get(accounts.size() - 1);
			login(last.getUsername(), last.getPassword(), false, true, false, false);
		}
	}

	/** An id made of name, brand and host, without blanks. */
	public String normalizeId(String id) {
		// Only space characters are removed from inside the id; tabs and other whitespace stay,
		// and trim removes them only at the ends. For example, " a b " becomes "ab". A null id
		// throws NullPointerException.
		return id.trim().replace(" ", "");
	}

	/** The SIP account's user; calls are made and taken under it. */
	public void updateSipUser(String id) {
		// The id is kept under the engine's sign-in address key. login calls this before it
		// registers the SIP account with the engine.
		AppSettings.set(PjsuaApiConstants.pjsuaApiCfgSignInAddress, id);
	}

	/** Ends the SIP registration. */
	public void unregister(boolean sip, boolean xmpp) {
		// AppSettings.set removes a key when given null, so reads of the sign-in address then get
		// their default.
		AppSettings.set(PjsuaApiConstants.pjsuaApiCfgSignInAddress, (String) null);
	}

	/** Keeps the account's Facebook id ("-" and the id). */
	public void saveFacebookId(String id) {
		// The id is kept in two places: in AppSettings under the engine's app id key for this run,
		// and in the store, so startXfaceSync can still read it after a restart.
		AppSettings.set(PjsuaApiConstants.pjsuaApiCfgAppId, id);
		getStore().saveSetting("facebook_id", id);
	}

	/** Tells the listeners the Facebook id kept for the account, or null. */
	public void startXfaceSync() {
		// The id is read from the store, not from AppSettings, and is null when none was ever
		// saved. Each listener gets it together with the current account's name.
		String id = getStore().loadSetting("facebook_id");
		for (SipEventListener listener : listeners) {
			listener.onFacebookIDLoaded(account.getUsername(), id);
		}
	}

	/** Takes the contact off the account, its groups, the store and the server's roster. */
	public void removeContact(ContactInfo contact) {
		// The steps run in order: the in-memory account, the store, the server's roster, then the
		// listeners. An exception in an earlier step skips the steps after it.
		account.removeContact(contact);
		getStore().deleteContact(contact.getId());
		xmpp.removeRosterEntry(contact.getId());
		for (SipEventListener listener : listeners) {
			listener.onContactDataChanged();
		}
	}

	/** Opens the peer's chat: its items count as read. */
	public void setActiveChat(String peerId) {
		// Every stored item of the peer is marked read, whether sent or received, while
		// ContactStore's unread count covers only incoming items.
		getStore().markRead(peerId);
		for (SipEventListener listener : listeners) {
			listener.onDbChatWasRead(peerId);
		}
	}

	public boolean hasMessages(String peerId) {
		// Loads at most one item instead of counting them all.
		return getStore().loadItems(peerId, 1).size() > 0;
	}

	public void deleteAllChats() {
		// A null peer deletes every row of chat_items. Dropping the cached threads makes
		// getChatThread return null until loadMessages loads a peer again.
		getStore().deleteItems(null);
		chatThreads.clear();
		for (SipEventListener listener : listeners) {
			listener.onDbAllChatsDeleted();
		}
	}

	public void deleteAllChats(String peerId) {
		// Only this peer's rows and cached thread are removed; other chats stay.
		getStore().deleteItems(peerId);
		chatThreads.remove(peerId);
		for (SipEventListener listener : listeners) {
			listener.onDbChatThreadDeleted(peerId);
		}
	}

	/** Asks for the presence of uri. */
	public static void subscribe(String uri) {
		current.xmpp.subscribe(uri);
	}

	/**
	 * Resolves host for the registration event under key, in the background; the address goes in
	 * the event's error, and the event tells whether it was found.
	 */
	public static void resolveIp(final String key, final String host) {
		// current is read once, on the caller's thread, so a client constructed while the lookup
		// runs does not change which client is told. The listeners are called on the new thread,
		// not on the caller's.
		final AppConfig client = current;
		new Thread(new Runnable() {
			public void run() {
				String ip = NetworkInfo.resolveHost(host);
				RegistrationEvent event = client.transport.getRegistrationEvent(key);
				// A null address from resolveHost means failure. setError gets the address on
				// success and null on failure.
				event.setEventCode(ip == null ? RegistrationEvent.REG_FAILED_RESOLVE_IP : RegistrationEvent.REG_RESOLVED_IP_OK);
				event.setError(ip);
				for (SipEventListener listener : client.listeners) {
					listener.onRegEvent(event);
				}
			}
		}).start();
	}

	/**
	 * An uploaded file for the peer: it becomes a chat item that the listeners hand on as a link.
	 */
	public static void sendMessage(String peerId, String bucket, int fileType, String descriptor, String fileName,
			String title, String url, String extra) {
		AppConfig client = current;
		// The sender id is the account's self contact when there is one; otherwise it is the
		// account URI built from the XMPP login.
		ContactInfo self = client.account.getSelf();
		String own = self == null ? client.getAccUri() : self.getId();
		// The url serves as both the text and the file key. The item gets a fresh id from
		// IdGenerator, the sent status and incoming false. Unlike onImData, it is neither written
		// to the store nor added to a loaded chat.
		BaseContact item = new BaseContact(own, own, peerId, peerId, own, own, IdGenerator.generateId(), url,
				System.currentTimeMillis(), fileType, MSG_STATUS_SENT, false);
		item.setBucket(bucket);
		item.setFileKey(url);
		for (SipEventListener listener : client.listeners) {
			listener.onFileSent(item);
		}
	}

	public static void makeCall(String uri, boolean video) {
		PjsuaApi.pjsua_api_make_call(uri, video);
	}

	/** Calls the call-test service. */
	public void makeTestCall() {
		// The number comes from the profile and the host from KEY_SIP_DOMAIN; with no domain set,
		// the URI ends in @ with nothing after it. The call is audio only.
		makeCall("sip:" + profile.getTestCallNumber() + "@" + AppSettings.getSetting(KEY_SIP_DOMAIN, ""), false);
	}

	public static void acceptCall(int callId) {
		PjsuaApi.pjsua_api_answer_call(callId);
	}

	public static void endCall(int callId) {
		PjsuaApi.pjsua_api_hangup_call(callId);
	}

	public static void setMuted(int callId, boolean muted) {
		PjsuaApi.pjsua_api_set_mute(callId, muted);
	}

	public static void sendDtmf(int callId, String digit) {
		PjsuaApi.pjsua_api_dial_dtmf(callId, digit);
	}

	/**
	 * The engine tells a call's state: the call's event is kept under "call:" and its id, and the
	 * listeners are told. A call that fails because the callee is not found asks for a retry while
	 * the settings allow more; the retried call goes on in the same event, which takes its new id.
	 */
	public static void onCallState(int callId, String remoteUri, boolean caller, boolean video, int state, int reason,
			int status) {
		AppConfig client = current;
		// Events are keyed "call:" plus the engine's call id, so call 7 is "call:7". The first
		// report of an id creates or adopts its event.
		CallEvent event = client.transport.findCallEvent("call:" + callId);
		if (event == null) {
			// A call to a URI waiting in retrying counts as that call's retry. The old event
			// leaves the map, takes the new id and is kept under the new key, so listeners see one
			// event across all attempts.
			event = client.retrying.remove(remoteUri);
			if (event != null) {
				event.setCallId(callId);
			} else {
				// The display name comes from the contact list when the URI is known there, and is
				// null otherwise.
				ContactInfo contact = client.account.findContact(remoteUri);
				event = new CallEvent("call:" + callId, callId, remoteUri,
						contact == null ? null : contact.getDisplayName(), caller, video);
			}
			client.transport.addCallEvent("call:" + callId, event);
		}
		// A call is retried only when it was outgoing, ended with the user-not-found status, and
		// its event's retry count is still below the setting. With a maximum of 2, an event whose
		// count is 2 is reported as disconnected and is not queued.
		if (caller && state == CallEvent.EVENT_DISCONNECTED && status == STATUS_USER_NOT_FOUND
				&& event.getRetryCount() < AppSettings.getMaxCallRetryCount()) {
			// The state is rewritten before setEventCode, so listeners get
			// EVENT_RETRY_ON_NOT_FOUND instead of the disconnect. The next call the engine reports
			// for this URI picks the event up again.
			state = CallEvent.EVENT_RETRY_ON_NOT_FOUND;
			client.retrying.put(remoteUri, event);
		}
		event.setEventCode(state, reason, status);
		for (SipEventListener listener : client.listeners) {
			listener.onCallEvent(event);
		}
	}

	/**
	 * Signs in: with sip, registers the id's SIP account with the engine; with xmpp, signs in to the
	 * chat server that the settings name (server, domain, port, TLS); with save, keeps the login.
	 */
	public void login(String id, String password, boolean sip, boolean xmpp, boolean save, boolean notify) {
		if (sip) {
			// The sign-in address is set before the engine is told of the account.
			updateSipUser(id);
			// The domain comes from KEY_SIP_DOMAIN and is empty when unset. Besides being the host
			// of the account URI, it is passed to the engine twice more; id 100 and domain d give
			// the URI sip:100@d.
			String domain = AppSettings.getSetting(KEY_SIP_DOMAIN, "");
			PjsuaApi.pjsua_api_db_add_acc("sip:" + id + "@" + domain, domain, id, domain, password, id, null, null, null,
					null, null);
		}
		if (xmpp) {
			// A different id gets a fresh SipAccount, which drops the contacts held by the old
			// one. The same id keeps the object and only changes its password.
			if (!id.equals(account.getUsername())) {
				account = new SipAccount(id, password);
			} else {
				account.setPassword(password);
			}
			// The login is saved only on the XMPP path; a login made for SIP alone is never
			// stored.
			if (save) {
				getStore().saveAccount(id, password);
			}
			// This is the last step, so the account object already holds the new credentials when
			// the XMPP login starts.
			this.xmpp.login(id, password, null, null, 0);
		}
	}

	public void logout() {
		xmpp.logout();
	}

	public void sendChat(String uri, String text, String msgId, int type) {
		xmpp.sendChat(uri, text, msgId, type);
	}

	/** The login name as given. */
	public String getCurrentId() {
		return xmpp.username;
	}

	/** The key of the XMPP registration events: the login name with the domain. */
	public String getXmppId() {
		String user = xmpp.username;
		// A name that already contains @ is used as it is; otherwise @ and the XMPP domain are
		// appended. A null name stays null.
		return user == null || user.contains("@") ? user : user + "@" + xmpp.getDomain();
	}

	public String getAccUri() {
		return "sip:" + getXmppId();
	}

	/** Without contact groups, the roster is shown as one group. */
	public boolean isGroupedRoster() {
		return !AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasContactGroup);
	}

	/** Avatars are named by avatar id unless they come from vCards. */
	public boolean isServerAvatarEnabled() {
		return !isAvatarFallbackEnabled();
	}

	public boolean isAvatarFallbackEnabled() {
		return AppSettings.getFlag(PjsuaApiConstants.pjsuaApiCfgVcardAvatarEnabled);
	}

	public int loadLocalContacts() {
		// Contacts are added to whichever account object is current at the time. The returned
		// number counts the rows read, whether or not addContact keeps each one.
		List<ContactInfo> contacts = getStore().loadContacts();
		for (ContactInfo contact : contacts) {
			account.addContact(contact);
		}
		return contacts.size();
	}

	public ChatThread getChatThread(String peerId) {
		return chatThreads.get(peerId);
	}

	/**
	 * Loads the newest count items of the peer's chat and tells the listeners they are there.
	 */
	public void loadMessages(String peerId, int count, boolean notify) {
		// Any thread already loaded for the peer is replaced, which discards items appended to it
		// since. The list is copy-on-write so onImData can append while another thread iterates
		// it. Listeners are told through onSipStackStarted.
		chatThreads.put(peerId, new ChatThread(new CopyOnWriteArrayList<BaseContact>(getStore().loadItems(peerId, count))));
		for (SipEventListener listener : listeners) {
			listener.onSipStackStarted();
		}
	}

	/**
	 * The engine hands back each chat message it processed: it is kept, added to its loaded chat
	 * and told to the listeners.
	 */
	public static void onImData(String fromId, String fromName, String toId, String toName, String ownId,
			String ownName, String msgId, String text, int direction, int type, int status) {
		AppConfig client = current;
		boolean incoming = direction != DIRECTION_SENT;
		// A negative type or status means the engine gave none. The type then falls back to text,
		// and the status to received for incoming or delivered for outgoing.
		if (type < 0) {
			type = MSG_TYPE_TEXT;
		}
		if (status < 0) {
			status = incoming ? PjsuaApiConstants.pjsuaChatItemStateImReceived
					: PjsuaApiConstants.pjsuaChatItemStateImDelivered;
		}
		// The time is when this method runs, not when the message was sent. The same value goes to
		// the store and to the item.
		long time = System.currentTimeMillis();
		// The item is written to the store before any listener is told, so a listener that reads
		// the store finds it there.
		client.getStore().addItem(fromId, fromName, toId, toName, ownId, ownName, msgId, text, time, type, status, incoming);
		BaseContact item = new BaseContact(fromId, fromName, toId, toName, ownId, ownName, msgId, text, time, type,
				status, incoming);
		// The thread is looked up by toId only. When none is loaded under that id, the item is
		// stored but not added in memory.
		ChatThread thread = client.chatThreads.get(toId);
		if (thread != null) {
			thread.getMessages().add(item);
		}
		for (SipEventListener listener : client.listeners) {
			listener.onFileEvent(item);
		}
	}
}

package com.me.sipstack;

import android.content.Context;

import com.me.sipstack.gen.PjsuaApiConstants;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.BitmapCache;
import com.me.sipstack.model.ChatThread;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.SipAccount;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client of the stack: signs the account in over XMPP, keeps its contacts and chats, and tells
 * its listeners what happens.
 */
public class AppConfig {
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
	public static final String AVATAR_DIR_KEY = KEY_APP_DIR;
	public static final String KEY_AVATAR_SIZE = PjsuaApiConstants.pjsuaApiCfgAvatarSize;

	public static final int DIRECTION_SENT = 1;
	public static final int MSG_TYPE_TEXT = PjsuaApiConstants.pjsuaDataMediaTypeText;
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

	private final AppSettings settings = new AppSettings();
	private final SipTransport transport = new SipTransport();
	private final BitmapCache bitmapCache = new BitmapCache();
	private final NetworkConfig features = new NetworkConfig();
	private final List<SipEventListener> listeners = new CopyOnWriteArrayList<SipEventListener>();
	private final Map<String, ChatThread> chatThreads = new ConcurrentHashMap<String, ChatThread>();
	private final ContactStore store;
	final XmppAccountManager xmpp;
	private SipAccount account = new SipAccount();

	public AppConfig(Context context) {
		store = new ContactStore(context);
		xmpp = new XmppAccountManager(this);
		current = this;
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

	public ContactStore getStore() {
		return store;
	}

	public SipAccount getAccount() {
		return account;
	}

	public List<SipEventListener> getListeners() {
		return listeners;
	}

	public void addListener(SipEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(SipEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Signs in: with xmpp, to the chat server that the settings name (server, domain, port, TLS).
	 * The sip flag and the last two are not used by this stack.
	 */
	public void login(String id, String password, boolean sip, boolean xmpp, boolean save, boolean notify) {
		if (xmpp) {
			account = new SipAccount();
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
		List<ContactInfo> contacts = store.loadContacts();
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
		chatThreads.put(peerId, new ChatThread(new CopyOnWriteArrayList<BaseContact>(store.loadItems(peerId, count))));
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
		if (type < 0) {
			type = MSG_TYPE_TEXT;
		}
		if (status < 0) {
			status = incoming ? PjsuaApiConstants.pjsuaChatItemStateImReceived
					: PjsuaApiConstants.pjsuaChatItemStateImDelivered;
		}
		long time = System.currentTimeMillis();
		client.store.addItem(fromId, fromName, toId, toName, ownId, ownName, msgId, text, time, type, status, incoming);
		BaseContact item = new BaseContact(fromId, fromName, toId, toName, ownId, ownName, msgId, text, time, type,
				status, incoming);
		ChatThread thread = client.chatThreads.get(toId);
		if (thread != null) {
			thread.getMessages().add(item);
		}
		for (SipEventListener listener : client.listeners) {
			listener.onFileEvent(item);
		}
	}
}

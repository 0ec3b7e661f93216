/*
 * Runs one XMPP account over Smack for a SIP-based app and reports its state to the app's
 * listeners. login fills in missing server and domain from settings and hands off to doLogin on a
 * new thread. doLogin resolves the host (with a help-server check), records the account in the
 * native store, builds a fresh connection and connects. ConnectionHandler then logs in on
 * connected and, on authenticated, sets up ping, presence, chat handling and registration events,
 * and starts loadRoster on another thread. Every failure path ends in processLoginFailed, which
 * turns the exception into a RegistrationEvent code.
 */
package com.me.sipstack;

import android.util.Log;

import com.me.sipstack.xmpp.packet.PingIq;
import com.me.sipstack.gen.PjsuaApi;
import com.me.sipstack.media.AvatarIds;
import com.me.sipstack.media.AvatarLoader;
import com.me.sipstack.media.IdGenerator;
import com.me.sipstack.media.NetworkInfo;
import com.me.sipstack.model.ContactGroup;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.sipstack.model.SipAccount;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.dns.HostAddress;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

public class XmppAccountManager {
	static final Logger LOG = Logger.getLogger(XmppAccountManager.class);
	
	/**
	 * Source of settings, the SipAccount, the registration transport and the listener list; every
	 * callback in this class reports through it.
	 */
	AppConfig appContext;
	/**
	 * Replaced on every doLogin and set to null after logout or a failed connect; roster, chat,
	 * vCard, subscribe and ping code all read whatever connection is current.
	 */
	XMPPConnection connection = null;
	int port = 5222;
	String serverHost = null;
	/**
	 * username and password are stored by doLogin and read later by ConnectionHandler.connected to
	 * log in, so they must be set before connect is called.
	 */
	String username;
	String password;
	/**
	 * Configured XMPP domain; normalizeJid, loadMyVCard and the self-avatar code append it to bare
	 * ids.
	 */
	String domain;
	String server;
	/**
	 * Null until the first authenticated callback assigns it; sendChat calls it without a check,
	 * so chats can only be sent after authentication.
	 */
	ChatManager chatManager = null;
	/**
	 * Created once and reused for every new connection; detachListeners and the failed-connect
	 * path remove it from the old connection before it is attached to the next.
	 */
	ConnectionHandler connectionHandler  = null;
	/**
	 * Chats created locally by sendChat or remotely through the chat-manager listener;
	 * detachListeners and clearChats close them all and empty the list.
	 */
	List<Chat> chats = new ArrayList<Chat>();
	/**
	 * Assigned by setupPing; detachListeners unregisters only this latest instance from the
	 * current connection's PingManager.
	 */
	PingFailureHandler pingFailureHandler;
	
	/**
	 * Registered on each new connection with a PingIq type filter, so it only ever receives PingIq
	 * packets.
	 */
	private final PacketHandler packetHandler = new PacketHandler();
	
	/**
	 * Set to true by loadRoster when the roster is grouped; processAvatar then reads the avatar
	 * from the contact's vCard instead of calling AvatarIds.fetchAvatar.
	 */
	boolean useVCardAvatar = false;
	
	static {
		try {
			// Loading the class by name runs its static initialiser once for the whole process; if
			// the class is missing, only a warning is logged.
			Class.forName("org.jivesoftware.smack.ReconnectionManager");
		} catch (ClassNotFoundException e) {
			Log.w("Can't load ReconnectionManager", e);
		}
	}
	

	public XmppAccountManager(AppConfig applicationContext) {
		this.appContext = applicationContext;
		// The timer is created here so that RosterHandler always finds a non-null timer to cancel
		// and replace.
		presenceTimer = new Timer();
	}
	
	/**
	 * Runs on the thread started by login. Returns -1 when it asked the app to retry or gave up on
	 * resolving the host. Otherwise it returns 0, including when connect fails, because that
	 * failure is reported through processLoginFailed. A successful connect continues
	 * asynchronously in ConnectionHandler.connected.
	 */
	private int doLogin(String username, String password, String domain, String server, int port) {
		this.username = username;
		this.password = password;
		this.domain = domain;
		this.server = server;
		this.port = port;
		String resolvedIp = null;
		
		// The event's resolved flag decides whether the IP is looked up here. processLoginFailed
		// sets that flag after an IOException or connection error with fewer than 3 attempts, so
		// the next login does its own lookup.
		RegistrationEvent event = appContext.getTransport().getOrCreateEvent(
				appContext.getXmppId(), RegistrationEvent.REG_STARTED,
				RegistrationEvent.PROTOCOL_XMPP);
		event.setStartTime(System.currentTimeMillis());
		if (event.isResolved()) {
			LOG.info("need resolve ip, start resolve");
			resolvedIp = NetworkInfo.resolveHost(server);
			if (resolvedIp == null) {
				LOG.warn("Not able to resolve " + server);
				appContext.getSettings();
				// When the server name does not resolve, the help server is tried. If it resolves,
				// the app is asked to retry up to 3 times. If it is unset or also fails, the code
				// falls through and connects with the plain host name.
				String helpServer = AppSettings.getSetting(
						AppConfig.HELP_SERVER_KEY, null);
				LOG.info("helpServer: " + helpServer);
				if (helpServer != null) {
					String helpIp = NetworkInfo.resolveHost(helpServer);
					if (helpIp != null) {
						LOG.info("yes, we can resolve help server, ip: "
								+ helpIp);
						LOG.info("Check if need retry or not");
						RegistrationEvent retryEvent = appContext.getTransport()
								.getOrCreateEvent(appContext.getXmppId(),
										RegistrationEvent.REG_RETRY_RESOLVED_IP,
										RegistrationEvent.PROTOCOL_XMPP);
						retryEvent.setResponse(server);
						int retryCount = retryEvent.getAttempts();
						LOG.info("retryCount: " + retryCount + ", max retry: 3");
						// Attempts 0, 1 and 2 send REG_RETRY_RESOLVED_IP to the listeners and stop
						// this login; on attempt 3 the login is reported failed with an
						// IOException.
						if (retryCount < 3) {
							LOG.info("request app to retry with resolved ip");
							for (SipEventListener listener : appContext
									.getListeners()) {
								listener.onRegEvent(retryEvent);
							}
							return -1;

						} else {
							LOG.info("reached max retry, notify as login failed");
							processLoginFailed(new IOException(
									"Unable to resolve host"));
							return -1;
						}
					} else {
						LOG.warn("also not able to resolve help server "
								+ helpServer);
					}
				} else {
					LOG.warn("help server is not configured");
				}
				LOG.info("go ahead, maybe asmack can resolve it");
			}
			if (resolvedIp != null) {
				LOG.info("ip resolve :" + resolvedIp);
			} else {
				LOG.debug("can't resolve :" + resolvedIp);
				// With no IP, the unresolved host name is handed to Smack so it can do its own DNS
				// lookup.
				resolvedIp = server;
			}
		} else {
			LOG.info("don't need resolve ip");
			resolvedIp = server;
		}
		// Runs while connection still points at the previous connection, so its chats, chat
		// listeners, connection handler and ping listener are detached before that connection is
		// replaced.
		detachListeners();

		// Both the field and the local are updated because the local port is used for the
		// configuration below; for example, 0 becomes 5222.
		if (port <= 0) {
			this.port = 5222;
			port = this.port;
		}

		/* insert to db */
		String acc_id="";
		if (!username.contains("@")) {
			acc_id = username + "@" + domain;
		} else {
			acc_id = username;
		}
		acc_id = addSipPrefix(acc_id);
		LOG.info("Manually insert acc to db because SIP is disabled: " + acc_id);

		// The account row is written to the native database here because the SIP side does not
		// create it.
		PjsuaApi.pjsua_api_db_add_acc(acc_id, resolvedIp, username, domain,
				password, username, null,
				null, null, null, null);

		LOG.info("login, username: " + username + ", token: " + "" + ", domain: "
				+ domain + ", server: " + resolvedIp + ", port: " + port);

		ConnectionConfiguration config = new ConnectionConfiguration(
				resolvedIp, port, domain);
		appContext.getSettings();
		int debugLevel = Integer.parseInt(AppSettings.getSetting(
				AppConfig.DEBUG_KEY, 0));
		if (debugLevel > 0) {
			config.setDebuggerEnabled(true);
		}
		appContext.getSettings();
		// A stored "1" (also the default) turns TLS on; any other number turns it off.
		int enableSSL = Integer.parseInt(AppSettings.getSetting(
				AppConfig.SSL_KEY,"1"));
		if (enableSSL == 1) {
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
		} else {
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		}
		LOG.info("enableSSL: " + enableSSL);
		// Smack's own reconnection is off, and the initial presence is not sent automatically;
		// authenticated sends presence itself once the status text is built.
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		if (connection != null) {
			// Blocks for up to 10 seconds while the old connection disconnects on its helper
			// thread.
			disconnectQuietly(connection);
		}
		connection = new XMPPTCPConnection(config);
		PacketTypeFilter packetIdFilter = new PacketTypeFilter(PingIq.class); 
		connection.addPacketListener(packetHandler,
				packetIdFilter);
		LOG.info("default PacketReplyTimeout timeout " + connection.getPacketReplyTimeout() + " ms");
		// 15 seconds applies while connecting and logging in; authenticated raises it to 60
		// seconds for roster and vCard traffic.
		connection.setPacketReplyTimeout(15000L);
		LOG.info("after set PacketReplyTimeout timeout " + connection.getPacketReplyTimeout() + " ms");
		LOG.debug(" a connection created: " + connection);
		try {
			if (connectionHandler == null) {
				connectionHandler = new ConnectionHandler();
				LOG.debug(" a myConnectionListener created: "
						+ connectionHandler);
			}
			connection.addConnectionListener(connectionHandler);
			LOG.debug("Connection: " + connection + ", addConnectionListener: "
					+ connectionHandler);
			// PLAIN is registered with preference index 0 before connecting, so it is in place for
			// the SASL negotiation that follows.
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			LOG.info("prepare connect");
			// On success Smack calls connectionHandler.connected, which performs the login;
			// nothing after this line waits for authentication.
			connection.connect();
			LOG.info("done connect");
		} catch (Exception e) {

			LOG.error("Unable to connect ", e);
			
			
			if (e instanceof SmackException.ConnectionException) {
				// A ConnectionException carries every address that was tried, so each host, port
				// and cause is logged separately.
				for (HostAddress hostAddress : ((SmackException.ConnectionException) e).getFailedAddresses()) {
					String ip = hostAddress.getFQDN();
					int host_port = hostAddress.getPort();
					Exception ex = hostAddress.getException();
					LOG.error("connect to hostAddress: " + ip +  ", port: " + host_port + " got Exception", ex);
				}
			}
			
		
			if (connection != null) {
				try {
					// Removing the handler first keeps the discarded connection from calling back
					// into this manager while it is disconnected.
					connection.removeConnectionListener(connectionHandler);
					disconnectQuietly(connection);
				} catch (Exception ex) {
					LOG.warn("connection.disconnect() ", ex);
				}
			}
			/* release the resource */
			connection = null;
			processLoginFailed(e);
		} 
		return 0;
	}

	public final int login(String username, final String password,
			String domain, String server, int port) {
		while (domain == null || server == null) {
			appContext.getSettings();
			/* try to re-query the config */
			int new_port = Integer.parseInt(
					AppSettings.getSetting(AppConfig.PORT_KEY, 5222));
			appContext.getSettings();
			String new_server = AppSettings.getSetting(
					AppConfig.SERVER_KEY, null);
			appContext.getSettings();
			String new_domain = AppSettings.getSetting(
					AppConfig.DOMAIN_KEY, null);

			if (new_server == null) {
				if (!username.contains("@")) {
					LOG.warn("username or server is not valid");
					return 1;
				}
				String[] tokens = username.split("@");
				username = tokens[0];
				new_server = tokens[1];
			}
			if (new_domain == null) {
				LOG.info("domain is null, use server as domain");
				new_domain = new_server;
			}
			server = new_server;
			domain = new_domain;
			port = new_port;
		}
		// Final copies are needed because the anonymous Runnable can only capture effectively
		// final locals, and these parameters were reassigned above.
		final String fUser = username;
		final String fDomain = domain;
		final String fServer = server;
		final int fPort = port;
		new Thread(new Runnable() {
			@Override
			public final void run() {
				doLogin(fUser, password, fDomain, fServer, fPort);
			}
		}).start();

		return 0;
	}

	/**
	 * Logout from the server.
	 */
	public final void logout() {
		LOG.info("logout");

		// Listeners are detached before the disconnect so no callbacks reach this manager; the
		// finally block nulls connection even when disconnect throws.
		if (connection != null) {
			try {
				detachListeners();
				disconnectQuietly(connection);
				LOG.info("disconnect sent");
			} catch (Exception e) {
				LOG.warn("Failed to disconnect XMPP", e);
			} finally {
				connection = null;
			}
		}
	}

	/**
	 * Undoes what a login attached: it closes every tracked chat after stripping its message
	 * listeners, strips the chat manager's listeners, and removes the connection and ping-failure
	 * handlers from the current connection. It has no effect on connection-level listeners when
	 * connection is null.
	 */
	private void detachListeners() {
		if (chats.isEmpty() == false) {
			for (Chat chat : chats) {
				Collection<MessageListener> listeners = chat.getListeners();
				for (MessageListener listener : listeners) {
					chat.removeMessageListener(listener);
					LOG.debug("chat: " + chat + ", removeMessageListener: "
							+ listener);
				}
				chat.close();
			}
			chats.clear();
		}
		if (chatManager != null) {
			Collection<ChatManagerListener> cmListeners = chatManager
					.getChatListeners();
			for (ChatManagerListener cmListener : cmListeners) {
				chatManager.removeChatListener(cmListener);
				LOG.debug("chatManager: " + chatManager
						+ ", remove listener: " + cmListener);
			}
		}
        if (connection != null && connectionHandler != null) {
            connection.removeConnectionListener(connectionHandler);
            LOG.debug("Connection: " + connection + ", remove listener: " + connectionHandler);
        }
        if (connection != null && pingFailureHandler != null) {
        	PingManager pingManager = PingManager.getInstanceFor(connection);
        	pingManager.unregisterPingFailedListener(pingFailureHandler);
        }
	}

	/**
	 * Remove all active chat sessions.
	 */
	public final void clearChats() {

		// Same chat cleanup as the first half of detachListeners; authenticated calls it before
		// adding a new chat-manager listener, so only one such listener stays registered.
		if (chats.isEmpty() == false) {
			for (Chat chat : chats) {
				Collection<MessageListener> listeners = chat.getListeners();
				for (MessageListener listener : listeners) {
					chat.removeMessageListener(listener);
					LOG.debug("chat: " + chat + ", removeMessageListener: "
							+ listener);
				}
				chat.close();
			}
			chats.clear();
		}
		if (chatManager != null) {
			Collection<ChatManagerListener> cmListeners = chatManager
					.getChatListeners();
			for (ChatManagerListener cmListener : cmListeners) {
				chatManager.removeChatListener(cmListener);
				LOG.debug("chatManager: " + chatManager
						+ ", remove listener: " + cmListener);
			}
		}
	}

	/**
	 * Send a chat message.
	 */
	public final int sendChat(String to, String message, String messageId,
			int mode) {
		LOG.info("sendChat, to " + to + ", text: " + message);
		String toJid = normalizeJid(to);

		LOG.info("jid: " + toJid);
		LOG.debug("chatManager 2: " + chatManager);
		MessageHandler msgLsn = new MessageHandler();
		// Each call creates a new Chat with its own MessageHandler and keeps it in chats until the
		// next cleanup.
		Chat chat = chatManager.createChat(toJid, msgLsn);
		LOG.debug("chat: " + chat + " createChat from MyMessageListener: "
				+ msgLsn);
		chats.add(chat);
		if (messageId == null) {
			messageId = IdGenerator.generateId();
		}
		org.jivesoftware.smack.packet.Message xmppMessage = new org.jivesoftware.smack.packet.Message(
				toJid, org.jivesoftware.smack.packet.Message.Type.chat);

		xmppMessage.setBody(message);
		xmppMessage.setPacketID(messageId);
		// -1 means sent; a send exception changes it to MSG_STATUS_FAILED. The method returns 0
		// for sent and -1 for failed, and the same status goes to the native message store.
		int status = -1;
		try {
			chat.sendMessage(xmppMessage);
		} catch (Exception e) {
			LOG.warn("Unable to send message", e);
			status = AppConfig.MSG_STATUS_FAILED;
		}
		appContext.getSettings();
		boolean enableMessage = AppSettings.isMessagingEnabled();
		if (enableMessage == true) {
			ContactInfo self = appContext.getAccount().getSelf();
			String from_id = self.getId();
			String from_display = self.getDisplayName();

			String to_id = toJid;

			to_id = addSipPrefix(to_id);
			ContactInfo toContact = appContext.getAccount().createContact(to_id);
			String to_display = toContact.getDisplayName();
			// The fourth-from-last argument is 1 here and 0 in onMessageReceived; it marks the
			// message as sent by this account.
			PjsuaApi.pjsua_api_im_process_data(from_id, from_display, to_id, to_display, self.getId(), self.getDisplayName(), messageId, message, 1, mode, status);
		}

		return status == -1 ? 0 : -1;
	}

	/**
	 * Returns null when there is no live connection, and callers skip null results. Otherwise it
	 * maps the entry to a sip:-prefixed bare JID, finds or creates the contact (counting new ones
	 * in newContactCount), marks it as in the roster and sets its state from presence. It fills in
	 * an avatar id only when none is set and server avatars are enabled.
	 */
	final ContactInfo processRosterEntry(RosterEntry entry, Roster roster) {
		ContactInfo contact = null;

		if (connection == null || connection.isConnected() == false) {
			LOG.info("processRoster, bad connection (null or disconnected) "
					+ connection);
			return contact;
		}

		String bareJid = entry.getUser();
		String displayName = entry.getName();
		Presence p = roster.getPresence(bareJid);
		Presence.Type presenceType = p.getType();
		String statusText = p.getStatus();

		final String jid = addSipPrefix(stripResource(bareJid));
		contact = appContext.getAccount().findContact(jid);
		if (contact == null) {
			newContactCount++;
			contact = appContext.getAccount().createContact(jid);
		}
		contact.setInRoster(true);
		contact.setTimeout(presenceTimeoutFor(presenceType));

		contact.setName(displayName);

		/* Check avatar */

		String avataId = contact.getAvatarId();
		if (avataId == null) {
			String xmppId;
			if (contact.getId().equalsIgnoreCase(
					appContext.getAccount().getSelf().getId())) {
				xmppId = appContext.getCurrentId();
				if ((xmppId != null) && (!xmppId.contains("@"))) {
					xmppId += ("@" + domain);
				}
			} else {
				xmppId = bareJid;
			}
			if ( appContext.isServerAvatarEnabled()) {
				String picName = AvatarIds.getAvatarHash(xmppId);
				contact.setAvatarId(picName);
			}
		}

		return contact;
	}

	/**
	 * Returns false only when the connection is missing or closed, which stops the avatar thread
	 * in loadRoster. Every other outcome, including exceptions, returns true so the loop moves on
	 * to the next contact. With server avatars, a missing hash or an already cached file skips the
	 * download.
	 */
	private boolean processAvatar(ContactInfo contact) {
		String endpoint = normalizeJid(contact.getId());

		String xmppId = endpoint;
		if (contact == appContext.getAccount().getSelf()) {
			xmppId = appContext.getCurrentId();

			if (!xmppId.contains("@")) {
				xmppId += ("@" + domain);
			}

		}
		LOG.info("processAvatar, jid: " + xmppId + ", for contact: " + contact);

		VCard card = new VCard();
		try {
			if (connection == null || connection.isConnected() == false) {
				LOG.info("bad connection (null or disconnected) " + connection);
				return false;
			}
			String avatarHash = null;
			if (appContext.isServerAvatarEnabled()) {
				avatarHash = AvatarIds.getAvatarHash(xmppId);
				if (avatarHash == null) {
					LOG.debug("Not able to get avatar id of " + xmppId);
					return true;
				}
			}
			AvatarLoader avatarLoader = new AvatarLoader(appContext);
			String dirName = avatarLoader.getAvatarDirectory();
			// The cache file is named by the avatar hash inside the app's avatar directory, so a
			// file that exists means this avatar was already decoded.
			String picPath = dirName + File.separator + avatarHash;
			File localFile = new File(picPath);
			if (localFile.exists()) {
				LOG.info("avatar is already in local disk, don't need download");
				return true;
			}

			LOG.info("avatar is not cached, load it");
			byte[] avatarArray = null;

			if (useVCardAvatar == true) {
				card.load(connection, xmppId);
				avatarHash = card.getAvatarHash();
				contact.setAvatarId(avatarHash);
				avatarArray = card.getAvatar();
			} else {
				avatarArray = AvatarIds.fetchAvatar(xmppId);
			}

			LOG.info("avatarHash: " + avatarHash);

			// Only a non-empty hash leads to decoding. In the vCard path the hash comes from the
			// card itself and is stored on the contact before this check.
			if ((avatarHash != null) && (avatarHash.length() > 0)) {
				byte[] bitmap = appContext.isServerAvatarEnabled()
						? avatarLoader.loadAvatarBytes(xmppId, true, avatarArray)
						: avatarLoader.loadAvatarBytes(avatarHash, true, avatarArray);
				contact.setAvatarLoaded(true);
				LOG.info("set avatarHas: " + avatarHash + ", for contact:"
						+ contact);
				if (contact.getId().equalsIgnoreCase(
						appContext.getAccount().getSelf().getId())) {
					xmppId = appContext.getCurrentId();

					if (!xmppId.contains("@")) {
						xmppId += ("@" + domain);
					}

					contact.setAvatarId(avatarHash);
				}
				avatarLoader.decodeAvatar(avatarHash, bitmap, true);
			}
		} catch (Exception e) {
			LOG.info("Failed to load avatar", e);
		}
		return true;
	}

	int newContactCount = 0;

	/**
	 * Fills the account's contact groups from the roster, then optionally saves contacts and loads
	 * avatars on separate threads. With async true, listeners are notified every 50 contacts
	 * instead of only at the end.
	 */
	static void loadRoster(final XmppAccountManager manager, boolean async, Roster aRoster) {
		Roster rosterGlobal = aRoster;
		manager.newContactCount = 0;

		// A null roster means it must be fetched here. For an account that already had contacts,
		// authenticated passes null.
		if (rosterGlobal == null) {
			int maxRetry = 3;
			int retryCount = 0;
			
			// Up to four back-to-back fetches (retryCount 0 to 3) until the count is non-zero. The
			// count is the number of entries for a grouped roster and the number of groups
			// otherwise. After four empty results the last roster is still used.
			do {
				
			LOG.info("getting roster at retry count :" + retryCount);
			LOG.info("current PacketReplyTimeout timeout " + manager.connection.getPacketReplyTimeout() + " ms");
			Roster roster = manager.connection.getRoster();
			LOG.info("got roster: " + roster);
			rosterGlobal = roster;

			Collection<RosterGroup> groupIt = rosterGlobal.getGroups();
			int groupCount = 0;
			if (manager.appContext.isGroupedRoster() == true) {
				groupCount = rosterGlobal.getEntryCount();
			} else {
				groupCount = groupIt.size();
			}
			
			if (groupCount > 0) {
				/* get roster ok, break the retry */
				break;
			}
			retryCount++;
			LOG.warn("can't get full rosters, retry");
	
			} while (retryCount <= maxRetry );
			
			if (retryCount > maxRetry) {
				LOG.warn("reach maxRetry: " + maxRetry + " but can't get full rosters");
			}
			
		}
		
		SipAccount account = manager.appContext.getAccount();

		// The self presence is only read for logging.
		Presence selfPresence = rosterGlobal.getPresence(manager.connection.getUser());

		String selfJid = selfPresence.getFrom();
		String selfToJid = selfPresence.getTo();
		LOG.info("selfJid: " + selfJid + ", selfToJid: " + selfToJid);
		String selfPreseneString = selfPresence.toXML().toString();
		LOG.info("selfPreseneString: " + selfPreseneString);

		manager.appContext.getSettings();
		// Based-service mode puts every roster entry into one group with id 0; this branch sends
		// no contact-change notification itself.
		if (AppSettings.isBasedService() == true) {
			LOG.info("Process it as based service version");

			ContactGroup group = new ContactGroup(0, "All contacts", false);
			account.addGroup(group);

			for (Iterator<RosterEntry> i = rosterGlobal.getEntries().iterator(); i.hasNext();) {
				RosterEntry entry = i.next();
				ContactInfo contact = manager.processRosterEntry(entry, rosterGlobal);
				if (contact != null && (contact.isSaved() == false)) {
					group.addToGroup(contact);
				}
			}

		} else {
			LOG.info("Process it as NON-based service version");

			// Grouped mode uses a single group with id 1. All entries are processed first and then
			// each roster group's entries again, so an entry in a group passes through
			// processRosterEntry twice and the second time finds the existing contact.
			if (manager.appContext.isGroupedRoster() == true) {
				String groupName = "Friends";
				LOG.info("Group: " + groupName);
				ContactGroup group = account.getGroup(1);
				if (group == null) {
					/* create the group if it does not exist yet */
					group = new ContactGroup(1, groupName, true);
					account.addGroup(group);
				}

				manager.processRosterEntries(rosterGlobal, rosterGlobal.getEntries(), group);

				Collection<RosterGroup> rosterGroups = rosterGlobal.getGroups();
				LOG.info("roster group count: " + rosterGroups.size());

				for (RosterGroup g : rosterGroups) {
					Collection<RosterEntry> entries = g.getEntries();
					manager.processRosterEntries(rosterGlobal, entries,
							group);
				}

				LOG.info("process all roster completed ");
				for (SipEventListener listener : manager.appContext
						.getListeners()) {
					listener.onContactDataChanged();
				}
			} else {

				Collection<RosterGroup> rosterGroups = rosterGlobal.getGroups();
				LOG.info("roster group count: " + rosterGroups.size());
				// Group ids are assigned from 1 in the order the roster returns its groups. An
				// existing account group at that id is reused even if its name differs from the
				// roster group's name.
				int groupIndex = 1;
				for (RosterGroup g : rosterGroups) {
					String groupName = g.getName();
					LOG.info("Group: " + groupName);
					ContactGroup group = account.getGroup(groupIndex);
					if (group == null) {
						/* create the group if it does not exist yet */
						group = new ContactGroup(groupIndex, groupName, true);
						account.addGroup(group);
					}
					groupIndex++;
					boolean groupUpdated = false;

					long decodeStart = System.currentTimeMillis();
					Collection<RosterEntry> entries = g.getEntries();
					LOG.info("roster contact count: " + entries.size());
					long contactCount = 0;
					for (RosterEntry entry : entries) {
						contactCount++;
						ContactInfo contact = manager.processRosterEntry(
								entry, rosterGlobal);
						if (contact != null && (contact.isSaved() == false)) {
							group.addToGroup(contact);
							groupUpdated = true;
						}
						// Only in async mode, after every 50th entry of a group and only if an
						// unsaved contact was added since the last notice; the check after the
						// loop sends the remainder.
						if (async == true) {
							if (contactCount%50 == 0) {
								if (groupUpdated == true) {
									for (SipEventListener listener : manager.appContext
											.getListeners()) {
										listener.onContactDataChanged();
									}
									groupUpdated = false;
								}
							}
						}
					}
					LOG.info("process all roster completed, time: " + (System.currentTimeMillis() - decodeStart));
					
					if (groupUpdated == true) {
						for (SipEventListener listener : manager.appContext
								.getListeners()) {
							listener.onContactDataChanged();
						}
					}
				}
			}
		}

		manager.appContext.getSettings();
		if ((AppSettings.getFlag(AppConfig.SYNC_CONTACTS_KEY)) ) {
			// Saves every not-yet-saved contact on its own thread and marks it saved. It can run
			// at the same time as the avatar thread below.
			new Thread(new Runnable() {
				@Override
				public final void run() {
					try {
						LOG.info(" begin save contact to DB");
						SipAccount account = manager.appContext.getAccount();

						for (int i = 0; i < account.getContactCount(); i++) {
							ContactInfo contact = account.getContact(i);
							if (contact.isSaved() == false) {
								manager.appContext.getStore().save(contact);
								contact.markSaved();
							}
						}
						LOG.info(" done save contact to DB, start load avatar");
					} catch (Exception ex) {
						LOG.info("got run time exception ", ex);
					}
				}
			}).start();
		}
		if (manager.appContext.getFeatures().isAvatarEnabled() == true) {
			manager.appContext.getSettings();
			String avatarDirectory = AppSettings.getSetting(
					AppConfig.KEY_APP_DIR, null);
			// A grouped roster switches avatar loading to vCards for all later processAvatar
			// calls.
			if (manager.appContext.isGroupedRoster() == true) {
				manager.useVCardAvatar = true;
			}

			// Avatars are loaded only when the app directory setting is non-empty; the thread
			// sends one contact-change notice after the last contact.
			if ((avatarDirectory != null) && (avatarDirectory.length() > 0)) {
				new Thread(new Runnable() {
					@Override
					public final void run() {
						try {
							SipAccount account = manager.appContext.getAccount();

							LOG.info("start load avatar");
							for (int i = 0; i < account.getContactCount(); i++) {
								ContactInfo contact = account.getContact(i);
								boolean flag = manager.processAvatar(contact);
								if (flag == false) {
									LOG.info("stop loading avatar thread");
									return;
								}
							}
							LOG.info("Notify app");
							for (SipEventListener listener : manager.appContext
									.getListeners()) {
								listener.onContactDataChanged();
							}
						} catch (Exception ex) {
							LOG.info("got run time exception ", ex);
						}
					}
				}).start();
			} else {
				LOG.debug("Application dir is not configured, ignore avatar downloading");
			}
		}

	}
	
	/**
	 * The 50-contact batching here depends on newContactCount, not on the entries seen. While no
	 * new contacts have been created, the count stays 0, so every entry that adds an unsaved
	 * contact triggers a notice; once contacts are being created, a notice goes out only when the
	 * count is a multiple of 50.
	 */
	final void processRosterEntries(Roster aRoster, Collection<RosterEntry> entries, ContactGroup group) {
		boolean groupUpdated = false;
		long decodeStart = System.currentTimeMillis();
		LOG.info("roster contact count: " + entries.size());
		for (RosterEntry entry : entries) {
			ContactInfo contact = processRosterEntry(entry, aRoster);
			if (contact != null && (contact.isSaved() == false)) {
				group.addToGroup(contact);
				groupUpdated = true;
			}
			/* notify on every 50th newly created contact */
			if (newContactCount % 50 == 0) {
				if (groupUpdated == true) {
					for (SipEventListener listener : appContext
							.getListeners()) {
						listener.onContactDataChanged();
					}
					groupUpdated = false;
				}
			}
		}
	}
		

	/**
	 * Always runs loadRoster asynchronously on a new thread; roster may be null, and any runtime
	 * exception is only logged.
	 */
	static void processRosters(final XmppAccountManager manager, final Roster roster) {
		LOG.info("processRosters, isSync: false");
		new Thread(new Runnable() {
			@Override
			public final void run() {
				try {
					loadRoster(manager,true, roster);
				} catch (Exception ex) {
					LOG.error("runtime ex", ex);
				}
			}
		}).start();
	}

	/**
	 * Takes the text after "fid:" to the end of the message, trimmed; for example, "x is calling
	 * you fid: 12345" gives "12345". A non-empty id is sent to every listener and true is
	 * returned, which tells onMessageReceived not to store the message. Without an id, false is
	 * returned and the message is handled as a normal chat.
	 */
	private boolean processCallInvite(String invite) {
		LOG.info("processCallInviteMessage");
		String newId = null;
		String flag = "fid:";
		if (invite.contains(flag)) {
			int start_index = invite.indexOf(flag);
			newId = invite.substring(start_index + flag.length()).trim();
		}
		
		String currentId = appContext.getCurrentId();
		
		LOG.info("newId: " + newId + ", currentId: " + currentId);
		
		if ((newId != null) && (newId.length() > 0)) {
			if (newId.equals(currentId)) {
				/* same id, nothing extra to do */
			}
			LOG.info("ID is changed (or i has been logged out), notify app to relogin");
			for (SipEventListener listener : appContext.getListeners()) {
				listener.onRequestUpdateFacebookID(newId);
			}
			return true;
		}
		LOG.warn("Fatal error, could not get fid from invite msg");
		return false;
	}
	
	/**
	 * Delivers one contact's presence change to the listeners from the timer's thread.
	 */
	private final class PresenceTimerTask extends TimerTask {

		ContactInfo contact;

		public PresenceTimerTask(ContactInfo contact) {
			this.contact = contact;
		}

		@Override
		public final void run() {
			for (SipEventListener listener : appContext.getListeners()) {
				listener.onPresenceUpdate(contact);
			}
		}

	}
	/**
	 * Replaced on every presence change. Cancelling the previous timer drops its pending task, so
	 * during a burst of changes less than 500 ms apart only the last contact is reported.
	 */
	Timer presenceTimer;

	/**
	 * Only presence changes are handled; roster additions, updates and deletions are ignored.
	 */
	private final class RosterHandler implements RosterListener {

		@Override
		public void entriesAdded(Collection<String> addresses) {
		}

		@Override
		public void entriesUpdated(Collection<String> addresses) {
		}

		@Override
		public void entriesDeleted(Collection<String> addresses) {
		}

		@Override
		public void presenceChanged(Presence presence) {
			LOG.info("presenceChanged");
			String from = presence.getFrom();
			Presence.Type type = presence.getType();
			String presenceType = type.toString();
			String presenceStatus = presence.getStatus();
			LOG.info("presenceChanged, from: " + from + ", type: " + presenceType
					+ ", status: " + presenceStatus);
			// Presence arrives from a full JID with a resource, so the resource is removed and
			// sip: added to match the contact id format used by processRosterEntry.
			from = stripResource(from);
			String uri = addSipPrefix(from);
			ContactInfo contact = appContext.getAccount().findContact(uri);
			if (contact != null) {
				contact.setTimeout(presenceTimeoutFor(type));
				contact.setStatusText(presenceStatus);
				appContext.getAccount().updateContact(contact);
				if (presenceTimer == null) {
					presenceTimer = new Timer();
				} else {
					try {
						presenceTimer.cancel();
					} catch (Exception ex) {
						LOG.debug("cancel timer got ex: " + ex.getMessage());
					}
					presenceTimer = new Timer();
					try {
						presenceTimer.schedule(new PresenceTimerTask(contact),
								500);
					} catch (Exception ex) {
						LOG.debug("schedule timer got ex: " + ex.getMessage());
					}
				}
			} else {
				LOG.debug("Got presene changed from NULL contact? uri: " + uri);
			}
		}
	}
	static private String stripResource( String fullyQualifiedJid) {
		String bareJid = fullyQualifiedJid;
		if( bareJid.contains( "/")) {
			/* remove the resource part after the domain */
			bareJid = bareJid.substring( 0, bareJid.indexOf( "/"));
		}		
		return bareJid;
	}
	/**
	 * Idempotent: an id that already starts with "sip:" is returned unchanged, so ids can pass
	 * through it more than once.
	 */
	private static String addSipPrefix(String uri) {
		if (uri.startsWith("sip:") == false) {
			uri = "sip:" + uri;
		}
		return uri;

	}
	/** Takes the contact off the server's roster, so it stays gone at the next sign-in. */
	void removeRosterEntry(String uri) {
		// The JID is normalized to the configured domain before the lookup; a missing entry is a
		// no-op, and any failure, including a null connection, is only logged.
		try {
			Roster roster = connection.getRoster();
			RosterEntry entry = roster.getEntry(normalizeJid(uri));
			if (entry != null) {
				roster.removeEntry(entry);
			}
		} catch (Exception e) {
			LOG.info("removeRosterEntry failed", e);
		}
	}

	private String normalizeJid(String jid) {
		String normalizedJid = jid.replace("sip:", "");

		if (normalizedJid.contains("@")) {
			String[] splitValues = normalizedJid.split("@");
			if (!splitValues[1].equalsIgnoreCase(domain)) {
				/*
				 * this is invalid domain, modify to domain from configuration
				 */
				normalizedJid = splitValues[0] + "@" + domain;
			}
		}
		return normalizedJid;

	}

	/**
	 * Only the available type counts as online; unavailable, subscribe and all other types map to
	 * offline.
	 */
	private static int presenceTimeoutFor(Presence.Type presence) {
		return (presence == Presence.Type.available) ? ContactInfo.STATE_ONLINE : ContactInfo.STATE_OFFLINE;
	}
	/**
	 * Drives the login sequence: connected logs in, and authenticated prepares everything that
	 * needs a logged-in connection. A connection closed on error is reported as a login failure.
	 */
	final private class ConnectionHandler implements ConnectionListener {

		@Override
		public final void authenticated(XMPPConnection aConnection) {
			final XMPPConnection conn = aConnection;
			setupPing();
			
			LOG.info("authenticated, increase reply timout to 60000 ms");
			conn.setPacketReplyTimeout(60000);
			conn.getRoster().
					addRosterListener(new RosterHandler());
			SipAccount account = appContext.getAccount();
			String accountUri = appContext.getAccUri();
			String xmppId = appContext.getXmppId();
			LOG.info("xmppId: " + xmppId + ", accUri: " + accountUri);
			ContactInfo self = account.getSelf();
			// The self contact is recreated when missing or when its id no longer matches the
			// account URI, for example after a login with a different id.
			if ((self == null) ||(!self.getId().equalsIgnoreCase(accountUri))) {
				self = new ContactInfo(accountUri, true);
				account.addContact(self);
			}
			self.setTimeout(ContactInfo.STATE_ONLINE);
			LOG.info("notify app for reg OK (mean starting to load contacts)");
			RegistrationEvent event = appContext.getTransport()
					.getOrCreateEvent(appContext.getXmppId(),
							RegistrationEvent.REG_OK,
							RegistrationEvent.PROTOCOL_XMPP);
			event.setOkTime(System.currentTimeMillis());
			event.setPayload(conn.getHost() + ":" + conn.getPort());
			for (SipEventListener listener : appContext.getListeners()) {
				listener.onRegEvent(event);
			}
			Presence presence = new Presence(Presence.Type.available);
			String statusMessage = "Online";
			if (appContext.getFeatures().isVoipEnabled() == true) {
				statusMessage += ("(Voice Capacity)");
			}

			LOG.info("My status text: " + statusMessage);
			presence.setStatus(statusMessage);
			try {
				
				conn.sendPacket(presence);
				String presenceFrom = presence.getFrom();
				LOG.info("presenceFrom: " + presenceFrom);

			} catch (SmackException.NotConnectedException e) {
				LOG.debug("Unable to publish presence");
			}

			String userName = conn.getUser();
			String serviceName = conn.getServiceName();
			String capNode = conn.getServiceCapsNode();
			int connectionCounter = conn.getConnectionCounter();
			LOG.info("user: " + userName + ", serviceName: " + serviceName
					+ ", serviceCapNotde: " + capNode
					+ ", connectionCounter: " + connectionCounter);

			appContext.getSettings();
			boolean isSync = AppSettings.getFlag(AppConfig.SYNC_CONTACTS_KEY);
			LOG.info("processing roster");

			Roster roster = null;
			int contactCount = 0;
			boolean isLocalLoaded = false;
			// Local contacts are loaded only when sync is on and the account is empty, under the
			// account lock so other threads do not read a half-filled list.
			synchronized(account.getLock()) {
				if (isSync == true  && account.getContactCount() <= 0) {
					
				
				LOG.info("load local contact");
				int count = appContext.loadLocalContacts();
				LOG.info("loaded local contact with count: " + count);
				LOG.info("contact count: " + account.getContactCount());
				isLocalLoaded = count > 0 ? true : false;
				}
			}
			LOG.info("load recent chats");
			appContext.getStore().loadRecent();

			LOG.debug("Setup chat");
			clearChats();

			 chatManager = ChatManager.getInstanceFor(conn);

			
			LOG.debug("chatManager 1: " + chatManager);
			org.jivesoftware.smack.ChatManagerListener cmListener = new ChatManagerListener() {

				@Override
				public void chatCreated(Chat chat, boolean createdLocal) {
					// Only remotely started chats get a handler here; chats started by sendChat
					// already have a MessageHandler.
					if (createdLocal == false) {
						MessageHandler listener = new MessageHandler();
						chat.addMessageListener(listener);
						chats.add(chat);
						LOG.debug("chat: " + chat
								+ " addMessageListener: " + listener);
					}
				}
			};

			chatManager.addChatListener(cmListener);

			int count = account.getContactCount();

			// Only an empty account fetches the roster here. That roster is passed to
			// processRosters, and its entry count (grouped) or summed group counts become the
			// reported contact count; otherwise the account's own count is reported and loadRoster
			// fetches the roster itself.
			if (account.getContactCount() <= 0) {
				LOG.info("firt time login");
				roster = conn.getRoster();
				if (appContext.isGroupedRoster() == true) {
					count = roster.getEntryCount();
				} else {
					Iterator<RosterGroup> i = roster.getGroups().iterator();
					count = 0;
					while (i.hasNext()) {
						RosterGroup group = i.next();
						
						count +=  group.getEntryCount();
					}
				}
			}
			contactCount = count;

			LOG.info("Notify app, isLocalContactLoaded: " + isLocalLoaded);
			RegistrationEvent regEvent = appContext.getTransport()
					.getOrCreateEvent(appContext.getXmppId(),
							RegistrationEvent.REG_COMPLETED,
							RegistrationEvent.PROTOCOL_XMPP);

			regEvent.setPayload(conn.getHost() + ":" + conn.getPort());
			regEvent.setRetryCount(contactCount);
			for (SipEventListener listener : appContext.getListeners()) {
				regEvent.setCompletedTime(System.currentTimeMillis());
				listener.onRegEvent(regEvent);
			}
			processRosters(XmppAccountManager.this, roster);
			LOG.info("processing done");

		}

		@Override
		public final void connected(XMPPConnection aConnection) {
			final XMPPConnection conn = aConnection;
			LOG.info("Connected successfully");
			String connectionId = conn.getConnectionID();
			LOG.info("connectionId: " + connectionId);
			// Gives Smack's callback thread a name in the native layer before any native calls are
			// made from it.
			PjsuaApi.pjsua_api_register_thread_name("XmppCB");
			LOG.info("Start logging in");

			try {
				LOG.info("username: " + username);
				appContext.getSettings();
				String resourceName = AppSettings.getSetting(
						AppConfig.RESOURCE_KEY,null);
				LOG.info("resourceName: " + resourceName);
				// Uses the username and password stored by doLogin and the resource from settings
				// (null if unset); success leads to the authenticated callback.
				conn.login(username, password, resourceName);

				LOG.info("login sent");
			} catch (Exception e) {
				LOG.error("Unable to login", e);
				processLoginFailed(e);
			}
		}

		@Override
		public final void connectionClosed() {
			LOG.info("Connection closed");
		}

		@Override
		public final void connectionClosedOnError(
				final Exception aConnectionException) {
			LOG.warn("connectionClosedOnError", aConnectionException);
			// A dropped connection is reported as a login failure, so the event codes of
			// processLoginFailed decide whether the app retries.
			processLoginFailed(aConnectionException);
		}

		@Override
		public final void reconnectingIn(int seconds) {
			LOG.info("reconnectingIn: " + seconds);

		}

		@Override
		public final void reconnectionFailed(Exception e) {
			LOG.warn("reconnectionFailed", e);
		}

		@Override
		public final void reconnectionSuccessful() {
			LOG.info("reconnectionSuccessful");
		}
	}

	/**
	 * Ignores messages with no body. The sender is reduced to a sip:-prefixed bare JID and a
	 * contact is created for it. A call invite that carries an id is consumed without being
	 * stored. Otherwise the last 30 messages for a new chat thread are loaded before the message
	 * is handed to the native store.
	 */
	private static void onMessageReceived(final XmppAccountManager manager, org.jivesoftware.smack.packet.Message message) {
		final String msg = message.getBody();
		final String from = message.getFrom();
		final String to = message.getTo();
		final Message.Type type = message.getType();
		LOG.info("onMessageReceived, from: " + from 
				+ ", to: " + to  + ", body: " + msg);
		if ((msg != null) && (msg.length() > 0)) {
			SipAccount account = manager.appContext.getAccount();
			ContactInfo self = account.getSelf();
			final String myUri = self.getId();

			String from_display = self.getDisplayName();
			String fromUri = from;
			if (fromUri.contains("/")) {
				fromUri = fromUri.substring(0, fromUri.indexOf("/"));
			}

			fromUri = addSipPrefix(fromUri);

			ContactInfo toContact = account.createContact(fromUri);

			String to_display = toContact.getDisplayName();

			String from_id = fromUri;
			String to_id = fromUri;

			String msgId = message.getPacketID();


			if (msg.equals("forcecrash145143972")) {
				manager.appContext.getSettings();
				int debugLevel = Integer.parseInt(AppSettings.getSetting(
						AppConfig.DEBUG_KEY, 0));
				if (debugLevel > 0) {
					LOG.info("Force app crash with exit code 1");
					System.exit(1);
				}
			}

			manager.appContext.getSettings();
			String inviteMessage = AppSettings.getSetting(
					AppConfig.INVITE_TEXT_KEY, null);

			// The invite marker comes from settings and defaults to "is calling you"; matching is
			// a plain substring test on the body.
			if (inviteMessage == null) {
				inviteMessage = "is calling you";
			}

			if (msg.contains(inviteMessage)) {
				LOG.info("Got call invite by chat");
				if (manager.processCallInvite(msg) == true) {
					LOG.info("Dont store and show this message on UI");
					return;
				}
			}

			// Loads history first so the new message is added after the existing thread rather
			// than starting an empty one.
			if (manager.appContext.getChatThread(fromUri) == null)
			{
				LOG.info("first chat recived, load chat items first");
				manager.appContext.loadMessages(fromUri, 30, false);
			}



			manager.appContext.getSettings();
			if (AppSettings.isMessagingEnabled() == true) {
				PjsuaApi.pjsua_api_im_process_data(myUri, from_display, from_id, to_display, to_id, to_display, msgId, msg, 0, -1, -1);
			}
		}
	}

	private final class MessageHandler implements
			org.jivesoftware.smack.MessageListener {

		@Override
		public final void processMessage(Chat chat,
				org.jivesoftware.smack.packet.Message message) {
			final String aMsg = message.getBody();
			final String from = message.getFrom();
			LOG.debug("processMessage, body: " + aMsg
					+ ", from message listener: " + this);

			Message.Type type = message.getType();

			// Only chat and groupchat messages are forwarded; other types such as normal, headline
			// and error are dropped.
			if (type == org.jivesoftware.smack.packet.Message.Type.chat
					|| type == org.jivesoftware.smack.packet.Message.Type.groupchat) {

				onMessageReceived(XmppAccountManager.this, message);
			}
		}


	}

	public final void loadMyVCard(String xmppId) {
		LOG.info("loadMyVCard, id: " + xmppId);
		VCard card = new VCard();
		try {
			if (xmppId.startsWith("-") == false) {
				xmppId = "-" + xmppId;
			}
			String jid = xmppId + "@" + domain;
			LOG.info("jid: " + jid);
			ContactInfo self = appContext.getAccount().getSelf();

			card.load(connection, jid);
			String vCardString = card.toString();

			// The display name is cut from the card's XML text between <FN> and </FN> and is used
			// only when the text between them is non-empty.
			String tag = "<FN>";
			int startIndex = vCardString.indexOf(tag);
			int endIndex = vCardString.indexOf("</FN>");
			if (startIndex >= 0 && endIndex - startIndex > tag.length()) {
				String displayName = vCardString.substring(startIndex
						+ tag.length(), endIndex);
				LOG.info("found displayName: " + displayName);
				self.setName(displayName);
			}

			if (appContext.getFeatures().isAvatarEnabled() == true) {
				processAvatar(self);
			}

			LOG.info("Notify app");
			for (SipEventListener listener : appContext.getListeners()) {
				listener.onPresenceUpdate(self);
			}
		} catch (Exception e) {
			LOG.info("Failed to get self vcard", e);
		}
	}

	/**
	 * Converts a failure into one RegistrationEvent for the listeners. IOException and
	 * ConnectionException retry (and set the resolved flag) below 3 attempts, then become a
	 * network failure. SASL errors become an authentication failure; no-response retries below 3
	 * attempts. Anything else is an unknown client failure. For example, an IOException at attempt
	 * 2 gives REG_RETRY_COMMON, and the next doLogin resolves the IP itself.
	 */
	private void processLoginFailed(Exception e) {
		LOG.info("processLoginFailed", e);

		/*
		 * Request registration manager to retry account on IOException
		 */
		RegistrationEvent event = appContext.getTransport().getOrCreateEvent(
				appContext.getXmppId(), RegistrationEvent.REG_FAILED_AUTHEN,
				RegistrationEvent.PROTOCOL_XMPP);
		event.setFailTime(System.currentTimeMillis());
		if (connection != null) {
			event.setPayload(connection.getHost() + ":" + connection.getPort());
		}

		boolean isNotify = true;
		int retryCount = 0;
		if (e != null) {
			String accountId = "";
			String message = e.getMessage();
			// When the exception has no message, its first stack frame is used instead, so the
			// event always carries some text.
			if ((message == null) || (message.length() <= 0)) {
				/*
				 * fall back to the first stack frame
				 */
				message = "";

				if (e != null) {
					StackTraceElement[] elements = e.getStackTrace();
					if (elements.length > 0) {
						message = elements[0].toString();
					}
				}

			}
			accountId = message;
			event.setAccountId(accountId);

			retryCount = event.getAttempts();
			if (e instanceof IOException
					|| e instanceof SmackException.ConnectionException) {
				if (retryCount < 3) {
					event.markResolved();
					event.setEventCode(RegistrationEvent.REG_RETRY_COMMON);
				} else {
					event.setEventCode(RegistrationEvent.REG_FAILED_NETWORK);
				}
			} else if (e instanceof SASLErrorException) {
				event.setEventCode(RegistrationEvent.REG_FAILED_AUTHEN);
			} else if (e instanceof SmackException.NoResponseException) {
				LOG.info("NoResponseException, retryCount: " + retryCount
						+ ", maxRetryCount: 3");
				if (retryCount < 3) {
					event.setEventCode(RegistrationEvent.REG_RETRY_COMMON);
				} else {
					event.setEventCode(RegistrationEvent.REG_FAILED_NO_RESPONSE);
				}
			} else {
				LOG.error("authen failed unknown exception", e);
				event.setEventCode(RegistrationEvent.REG_FAILED_UNKNOWN_CLIENT);
			}
		}

		LOG.info("isNotify: " + isNotify + ", retryCount: " + retryCount);

		if (connection != null) {
			event.setPayload(connection.getHost() + ":" + connection.getPort());
		}

		for (SipEventListener listener : appContext.getListeners()) {
			listener.onRegEvent(event);
		}
	}

	/**
	 * Asks for the presence of uri (and offers ours).
	 */
	final void subscribe(String uri) {
		// A missing connection or a send error is only logged; the subscription answer arrives
		// later as a presence change.
		try {
			Presence request = new Presence(Presence.Type.subscribe);
			request.setTo(normalizeJid(uri));
			connection.sendPacket(request);
		} catch (Exception e) {
			LOG.warn("Unable to subscribe " + uri, e);
		}
	}

	/**
	 * @return the domain
	 */
	public final String getDomain() {
		return domain;
	}

	private final class PacketHandler implements PacketListener {

		@Override
		public void processPacket(Packet packet) {

			// A GET ping is answered with a RESULT sent to the sender with the same packet id,
			// which is how the server matches the reply; other IQ types are ignored.
			if (packet instanceof PingIq) {
				PingIq ping = (PingIq) packet;
				if (ping.getType() == IQ.Type.GET) {
					PingIq pong = new PingIq();
					pong.setType(IQ.Type.RESULT);
					pong.setTo(ping.getFrom());
					pong.setPacketID(ping.getPacketID());
					try {
						LOG.info("receive ping from server, reply a pong");
						connection.sendPacket(pong);
					} catch (SmackException.NotConnectedException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * Needs a non-null connection; it is called from authenticated. The interval is in seconds,
	 * and each call registers a new failure handler that replaces the one detachListeners will
	 * remove.
	 */
	public final void setupPing() {
		PingManager pingManager = PingManager.getInstanceFor(connection);
		pingManager.setPingInterval(15);
		pingFailureHandler = new PingFailureHandler();
		pingManager.registerPingFailedListener(pingFailureHandler);
	}

	final private class PingFailureHandler implements PingFailedListener {

		@Override
		public void pingFailed() {
			LOG.info("ping failed......, need reconnect or relogin");
			for (SipEventListener listener : appContext.getListeners()) {
				listener.onKeepAliveXmppFailed();
			}
		}

	}
	/**
	 * Disconnect.<br/>
	 * <p/>
	 * This might take a few seconds so will spawn a new thread to do this, and
	 * waits for a little while.
	 */
	private static void disconnectQuietly(XMPPConnection connection) {
		// Disconnects only a still-connected connection, and any exception is logged, so the
		// caller is never interrupted by it.
		final class DisconnectTask implements Runnable {
			private XMPPConnection connection;

			public DisconnectTask( final XMPPConnection aConnection) {
				this.connection = aConnection;
			}

			@Override
			public final void run() {
				/*
				 * Squelch any issues with disconnect as it doesn't seem to
				 * matter, and there's a lot of smack code involved inside.
				 */
				if (connection.isConnected()) {
					LOG.info("disconnectING xmpp connection");

					final long t1 = System.currentTimeMillis();
					try {
						connection.disconnect();
					} catch (Exception e) {
						LOG.info("xmpp disconnect failed: " + e);
					}

					final long t2 = System.currentTimeMillis();
					final float took = ((t2 - t1) / 1000f);

					LOG.info("disconnectED xmpp connection. Took: " + took + " s");
				}

			}
		}

		// Runs as a daemon so a hung disconnect cannot keep the process alive. The caller waits at
		// most 10 seconds and then returns whether or not the thread has finished.
		Thread t = new Thread(new DisconnectTask(connection),
				"xmpp-disconnector");
		t.setDaemon(true);
		t.start();
		try {
			t.join(10000);
		} catch (InterruptedException ignored) {
		}

		if (t.isAlive()) {
			LOG.info(t.getName() + " was still alive: connection will be set to null");

		}
	}
}

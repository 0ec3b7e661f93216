package com.me.sipstack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in to the local prosody (.ci/prosody) through AppConfig and XmppAccountManager. */
@RunWith(RobolectricTestRunner.class)
public class XmppAccountTest {
	private final Events events = new Events();
	private AppConfig client;

	@Before
	public void setUp() {
		// Settings are written before AppConfig is built, so the new client reads the local
		// server, plain connection and chat switch.
		AppSettings.set(AppConfig.SERVER_KEY, "127.0.0.1");
		AppSettings.set(AppConfig.DOMAIN_KEY, "localhost");
		AppSettings.set(AppConfig.PORT_KEY, 5222);
		AppSettings.set(AppConfig.SSL_KEY, "0");
		AppSettings.set(AppConfig.KEY_CHAT_ENABLED, "1");
		client = new AppConfig(RuntimeEnvironment.getApplication());
		client.addListener(events.listener);
	}

	@After
	public void tearDown() {
		// Every test ends signed out, so one test's connection does not carry over to the next.
		client.logout();
	}

	/** Bob, signed in with plain Smack. */
	public static XMPPTCPConnection peer(String user) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		// PLAIN is registered because the peer connects with security disabled.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		connection.login(user, "secret", "test");
		return connection;
	}

	@Test
	public void signsInAndOut() throws Exception {
		client.login("alice", "secret", false, true, true, true);
		// REG_OK is awaited before REG_COMPLETED because await drops the lines it skips; the
		// reverse order would fail.
		events.await("onRegEvent:" + RegistrationEvent.REG_OK);
		events.await("onRegEvent:" + RegistrationEvent.REG_COMPLETED);
		// The XMPP user alice@localhost appears in the account under the sip: form of its id.
		assertEquals("sip:alice@localhost", client.getAccount().getSelf().getId());
		XMPPConnection connection = client.xmpp.connection;
		assertTrue(connection.isAuthenticated());
		client.logout();
		// The connection is kept from before logout to check that logout closed it.
		assertFalse(connection.isConnected());
	}

	@Test
	public void wrongPasswordFailsAuthentication() throws Exception {
		client.login("alice", "wrong", false, true, true, true);
		events.await("onRegEvent:" + RegistrationEvent.REG_FAILED_AUTHEN);
	}

	@Test
	public void silentServerFailsAfterTheRetries() throws Exception {
		// Port 1 gives a server that never accepts, so each login fails at the network level.
		AppSettings.set(AppConfig.PORT_KEY, 1);
		for (int attempt = 0; attempt < 3; attempt++) {
			client.login("alice", "secret", false, true, true, true);
			events.await("onRegEvent:" + RegistrationEvent.REG_RETRY_COMMON);
			// Each pass raises the attempts counter on the registration event kept for this id.
			// After three passes, the fourth login is expected to give up with REG_FAILED_NETWORK
			// instead of another retry.
			client.getTransport().getRegistrationEvent(client.getXmppId()).incrementAttempts();
		}
		client.login("alice", "secret", false, true, true, true);
		events.await("onRegEvent:" + RegistrationEvent.REG_FAILED_NETWORK);
	}

	@Test
	public void peersKeepThePresenceTheAppPublishes() throws Exception {
		XMPPTCPConnection peer = peer("bob");
		LinkedBlockingQueue<Packet> received = new LinkedBlockingQueue<Packet>();
		// The peer is online before alice signs in and keeps every packet, so the presence alice
		// sends on sign-in is captured.
		peer.addPacketListener(packet -> received.add(packet), new PacketTypeFilter(Packet.class));
		client.login("alice", "secret", false, true, true, true);
		events.await("onRegEvent:" + RegistrationEvent.REG_COMPLETED);
		String status = "none";
		// The loop drains packets until 2 seconds pass with none, keeping the status of the last
		// presence from an alice resource.
		for (Packet packet; (packet = received.poll(2, TimeUnit.SECONDS)) != null; ) {
			if (packet instanceof Presence && packet.getFrom().startsWith("alice@localhost/")) {
				status = ((Presence) packet).getStatus();
			}
		}
		// The status doubles as the failure message: "none" means no presence arrived from alice,
		// and null means one arrived without a status.
		assertTrue(status, status != null && status.startsWith("Online"));
		peer.disconnect();
	}

	@Test
	public void rosterBecomesContactsWithPresence() throws Exception {
		client.login("alice", "secret", false, true, true, true);
		events.await("onContactDataChanged");
		// The roster's contact for bob is mapped to the sip: id and carries the name "Bob".
		ContactInfo bob = client.getAccount().findContact("sip:bob@localhost");
		assertEquals("Bob", bob.getName());
		// Bob is expected as the first contact of group index 1, the same object findContact
		// returns.
		assertEquals(bob, client.getAccount().getGroup(1).getContact(0));
		assertFalse(bob.isOnline());
		XMPPTCPConnection peer = peer("bob");
		// The expected line uses Events' contact form: id, then the online flag.
		events.await("onPresenceUpdate:sip:bob@localhost:true");
		peer.disconnect();
		events.await("onPresenceUpdate:sip:bob@localhost:false");
	}

	@Test
	public void chatsWithThePeerAndKeepsTheMessages() throws Exception {
		XMPPTCPConnection peer = peer("bob");
		LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
		peer.addPacketListener(packet -> received.add(((Message) packet).getBody()), new PacketTypeFilter(Message.class));
		client.login("alice", "secret", false, true, true, true);
		events.await("onRegEvent:" + RegistrationEvent.REG_COMPLETED);

		// Sending goes through the client and is checked twice: the peer must receive the body,
		// and the stack must report it as an onFileEvent.
		client.sendChat("sip:bob@localhost", "hi bob", null, AppConfig.MSG_TYPE_TEXT);
		assertEquals("hi bob", received.poll(20, TimeUnit.SECONDS));
		events.await("onFileEvent:hi bob");

		ChatManager.getInstanceFor(peer).createChat("alice@localhost", null).sendMessage("hello alice");
		events.await("onFileEvent:hello alice");
		// Both messages are kept in order, sent first and received second, so index 1 is the
		// incoming reply.
		List<BaseContact> kept = client.getStore().loadItems("sip:bob@localhost", 10);
		assertEquals(2, kept.size());
		assertEquals("hello alice", kept.get(1).getText());
		assertTrue(kept.get(1).isIncoming());
		// The chat thread in memory must hold the same message as the store.
		assertEquals("hello alice", client.getChatThread("sip:bob@localhost").getMessages().get(1).getText());
		peer.disconnect();
	}

	@Test
	public void aMessageThatCannotGoOutIsKeptAsFailed() throws Exception {
		client.login("alice", "secret", false, true, true, true);
		events.await("onRegEvent:" + RegistrationEvent.REG_COMPLETED);
		// Closing the socket directly, without logout, makes the next send fail inside the stack.
		client.xmpp.connection.disconnect();
		// A failed send returns -1 and still stores the message, with the failed status, as the
		// newest item.
		assertEquals(-1, client.xmpp.sendChat("sip:carol@localhost", "lost", null, AppConfig.MSG_TYPE_TEXT));
		List<BaseContact> kept = client.getStore().loadItems("sip:carol@localhost", 10);
		assertEquals(AppConfig.MSG_STATUS_FAILED, kept.get(kept.size() - 1).getStatus());
	}
}

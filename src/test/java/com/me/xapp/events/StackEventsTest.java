/*
 * Checks that stack callbacks reach a main-looper Handler as messages with the right code and
 * Bundle. The handler copies each message into a list. last waits until a message with a given
 * code has arrived and returns the data of the newest such message. The first test goes through a
 * real sign-in against the local server; the second calls the dispatcher's callbacks directly and
 * then reads what was posted.
 */
package com.me.xapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ConnectionStatus;
import com.me.sipstack.model.ConnectivityEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StackEventsTest {
    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Looper recycles a Message once handleMessage returns, so a copy is kept instead
            // of the original.
            Message copy = new Message();
            copy.copyFrom(msg);
            messages.add(copy);
        }
    };

    /**
     * Waits for at least one message with that code, then scans the whole list and keeps the last
     * match, so when a code repeats the newest Bundle wins. If none arrives, await fails after 20
     * s.
     */
    private Bundle last(int what) throws InterruptedException {
        Session.await(() -> messages.stream().anyMatch(m -> m.what == what));
        Bundle data = null;
        for (Message m : messages) {
            data = m.what == what ? m.getData() : data;
        }
        return data;
    }

    @Test
    public void signingInPostsTheRegistrationAndStoresTheLoggedInMode() throws Exception {
        SipSessionManager session = Session.fresh();
        Session.useLocalServer();
        // The dispatcher is attached before login so it catches the registration events that login
        // triggers.
        session.getSipClient().addListener(new SipEventDispatcher(RuntimeEnvironment.getApplication(), handler));
        session.getSipClient().login("alice", "secret", false, true, true, true);
        // Waits until the stored mode becomes MODE_GTCHAT after sign-in; the registration messages
        // are read only after that.
        Session.await(() -> session.getStoredMode() == SipSessionManager.MODE_GTCHAT);
        // The Bundle carries only a key, which is used to look up the full event in the transport.
        String key = last(SipEventDispatcher.MSG_REG_EVENT).getString(EventExtras.EXTRA_REGISTRATION_KEY);
        assertEquals(RegistrationEvent.REG_COMPLETED, session.getTransport().getRegistrationEvent(key).getEventCode());
        // Called only for its wait: it fails unless a contact-data message was posted.
        last(SipEventDispatcher.MSG_CONTACT_DATA_CHANGED);
        session.getSipClient().logout();
    }

    @Test
    public void eachCallbackPostsItsCodeAndPayload() throws Exception {
        SipSessionManager session = Session.fresh();
        SipEventDispatcher dispatcher = new SipEventDispatcher(RuntimeEnvironment.getApplication(), handler);
        RegistrationEvent resolved = new RegistrationEvent("alice@localhost");
        resolved.setProtocol(RegistrationEvent.PROTOCOL_XMPP);
        // For REG_RESOLVED_IP_OK the resolved IP travels in the error field. The dispatcher stores
        // it as the XMPP server IP preference, which is checked below.
        resolved.setEventCode(RegistrationEvent.REG_RESOLVED_IP_OK);
        resolved.setError("127.0.0.1");
        dispatcher.onRegEvent(resolved);
        assertEquals("alice@localhost", last(SipEventDispatcher.MSG_REG_EVENT).getString(EventExtras.EXTRA_REGISTRATION_KEY));
        assertEquals("127.0.0.1", session.getPreferences().getString(PrefKeys.XMPP_SERVER_IP, null));

        // Serializable payloads are compared with equals against the object passed in, after the
        // handler has copied the message.
        ContactInfo bob = new ContactInfo("sip:bob@localhost", false);
        dispatcher.onPresenceUpdate(bob);
        assertEquals(bob, last(SipEventDispatcher.MSG_PRESENCE_UPDATE).getSerializable(EventExtras.EXTRA_CONTACT));
        BaseContact item = new BaseContact("a", "A", "sip:bob@localhost", "B", "a", "A", "m1", "hi", 1, 0, 0, true);
        dispatcher.onFileEvent(item);
        assertEquals(item, last(SipEventDispatcher.MSG_FILE_EVENT).getSerializable(EventExtras.EXTRA_FILE_EVENT));
        dispatcher.onDbChatThreadDeleted("sip:bob@localhost");
        assertEquals("sip:bob@localhost", last(SipEventDispatcher.MSG_DB_CHAT_THREAD_DELETED).getString(EventExtras.EXTRA_CHAT_URI));
        dispatcher.onRequestUpdateFacebookID("12345");
        assertEquals("12345", last(SipEventDispatcher.MSG_FACEBOOK_ID_UPDATE_REQUEST).getString(EventExtras.EXTRA_FACEBOOK_ID));
        dispatcher.onKeepAliveXmppFailed();
        // This only checks that the message arrives; it carries no payload to compare.
        last(SipEventDispatcher.MSG_KEEP_ALIVE_FAILED);

        // ConnectivityListener posts to the same handler under the dispatcher's
        // MSG_CONNECTIVITY_CHANGED code.
        new ConnectivityListener(handler).onConnectivityChanged(new ConnectivityEvent(ConnectionStatus.STATE_DISCONNECTED));
        ConnectionStatus status = (ConnectionStatus) last(SipEventDispatcher.MSG_CONNECTIVITY_CHANGED)
                .getSerializable(EventExtras.EXTRA_CONNECTIVITY);
        assertTrue(!status.isConnected() && status.getState() == ConnectionStatus.STATE_DISCONNECTED);
    }
}

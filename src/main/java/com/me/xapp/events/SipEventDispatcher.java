/*
 * Bridges SIP stack callbacks onto one Android Handler, so receivers process them on that
 * handler's thread. Each callback builds a Message whose what field is one of the codes below.
 * When there is a payload, it puts either a serializable model object or a key string into the
 * message's data Bundle under an EventExtras name. Registration events first have side effects: a
 * resolved XMPP server address and its save time go into the session preferences, and a completed
 * registration sets the session manager's stored mode. The handler and context are fixed at
 * construction and shared by the callbacks.
 */
package com.me.xapp.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.me.sipstack.SipEventListener;
import com.me.sipstack.model.AccountRecord;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;

import org.apache.log4j.Logger;

public class SipEventDispatcher implements SipEventListener {

    private static final Logger log = Logger.getLogger(SipEventDispatcher.class);

    /**
     * Static fields initialize in textual order, so this counter must stay above the codes. Each
     * code takes the next value, from MSG_REG_EVENT at 0 to MSG_FILE_TRANSFERING at 22. Inserting
     * or moving a line renumbers every code after it, so receivers must compare against these
     * constants, never against literal numbers.
     */
    private static int nextMessageCode = 0;
    public static final int MSG_REG_EVENT = nextMessageCode++;
    public static final int MSG_FILE_EVENT = nextMessageCode++;
    public static final int MSG_SIP_STARTED = nextMessageCode++;
    public static final int MSG_SIP_STOPPED = nextMessageCode++;
    public static final int MSG_CALL_EVENT = nextMessageCode++;
    public static final int MSG_PRESENCE_UPDATE = nextMessageCode++;
    public static final int MSG_CHAT_MESSAGE = nextMessageCode++;
    public static final int MSG_CONTACT_DATA_CHANGED = nextMessageCode++;
    public static final int MSG_FILE_RECEIVED = nextMessageCode++;

    public static final int MSG_DB_CHAT_READ = nextMessageCode++;
    public static final int MSG_DB_CHAT_THREAD_DELETED_UNUSED = nextMessageCode++;
    public static final int MSG_DB_CHAT_THREAD_DELETED = nextMessageCode++;
    public static final int MSG_DB_ALL_CHATS_DELETED = nextMessageCode++;
    public static final int MSG_FACEBOOK_ID_LOADED = nextMessageCode++;
    public static final int MSG_FACEBOOK_ID_UPDATE_REQUEST = nextMessageCode++;
    public static final int MSG_CONNECTIVITY_CHANGED = nextMessageCode++;
    public static final int MSG_FILE_TRANSFER_STATE = nextMessageCode++;
    public static final int MSG_KEEP_ALIVE_FAILED = nextMessageCode++;

    public static final int MSG_REFRESH_CONTACTS = nextMessageCode++;
    public static final int MSG_RELOGIN = nextMessageCode++;
    public static final int MSG_SUBSCRIBE_DEMAND = nextMessageCode++;
    public static final int MSG_FILE_SENT = nextMessageCode++;
    public static final int MSG_FILE_TRANSFERING = nextMessageCode++;


    /**
     * Every message goes through this handler, so all of them are handled on the thread of its
     * Looper.
     */
    Handler handler;
    /**
     * Only onRegEvent uses this, to reach the SipSessionManager.
     */
    Context context;

    /**
     * @param handler
     *            messages will be sent to this handler
     */
    public SipEventDispatcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        log.info("init handler: " + handler);
    }

    @Override
    public final void onSipStackStarted() {
        // Stack start and stop carry no payload, so an empty message with only the code is enough.
        handler.sendEmptyMessage(MSG_SIP_STARTED);
    }

    @Override
    public final void onSipStackStopped() {
        handler.sendEmptyMessage(MSG_SIP_STOPPED);
    }

    @Override
    public final void onFileEvent(BaseContact fileEvent) {
        Message msg = new Message();
        msg.what = MSG_FILE_EVENT;
        // getData() creates the message's Bundle on first call, so what is put into it travels
        // with the message.
        Bundle data = msg.getData();
        data.putSerializable(EventExtras.EXTRA_FILE_EVENT, fileEvent);
        handler.sendMessage(msg);
    }

    @Override
    public final void onCallEvent(CallEvent eventObject) {
        // The event is dereferenced for logging first, so a null event throws before any message
        // is sent.
        log.info("onCallEvent, eventId: " + eventObject.getEventCode() + ", key: " + eventObject.getEventKey() + ", handler: " + handler);

        Message msg = new Message();
        msg.what = MSG_CALL_EVENT;
        Bundle data = msg.getData();
        // Only the event key is attached, not the CallEvent itself, so this message gives a
        // receiver nothing else about the call.
        data.putString(EventExtras.EXTRA_CALL_KEY, eventObject.getEventKey());
        handler.sendMessage(msg);

    }

    @Override
    public final void onPresenceUpdate(ContactInfo contactInfo) {
        log.info("onPresenceUpdate, uri: " + contactInfo.getId() + ", handler: " + handler);
        Message msg = new Message();
        msg.what = MSG_PRESENCE_UPDATE;
        Bundle data = msg.getData();
        data.putSerializable(EventExtras.EXTRA_CONTACT, contactInfo);
        handler.sendMessage(msg);
    }

    @Override
    public final void onMessageReceived(AccountRecord chatMessage) {
        Message msg = new Message();
        msg.what = MSG_CHAT_MESSAGE;
        Bundle data = msg.getData();
        data.putSerializable(EventExtras.EXTRA_MESSAGE_RECORD, chatMessage);
        handler.sendMessage(msg);
    }

    @Override
    public final void onContactDataChanged() {
        log.info("onContactDataChanged");
        handler.sendEmptyMessage(MSG_CONTACT_DATA_CHANGED);
    }

    @Override
    public final void onKeepAliveXmppFailed() {
        log.info("onKeepAliveXmppFailed");
        handler.sendEmptyMessage(MSG_KEEP_ALIVE_FAILED);
    }
    
    @Override
    public final void onDbChatWasRead(
            String chatUri) {
    	log.info("onDbChatWasRead, chatUri: " + chatUri);
    	Message msg = new Message();
        msg.what = MSG_DB_CHAT_READ;
        Bundle data = msg.getData();
        // The chat URI goes as a plain string under the same extra name that onDbChatThreadDeleted
        // uses, so receivers tell the two apart only by the what code.
        data.putString(EventExtras.EXTRA_CHAT_URI, chatUri);
        handler.sendMessage(msg);
    }

    @Override
    public final void onFacebookIDLoaded(
            String email, String facebookId) {
    	log.info("onFacebookIDLoaded, email: " + email + ", id: " + facebookId);
        Message msg = new Message();
        msg.what = MSG_FACEBOOK_ID_LOADED;
        Bundle data = msg.getData();
        // Only the Facebook id is attached; the email is logged but not sent.
        data.putString(EventExtras.EXTRA_FACEBOOK_ID, facebookId);
        handler.sendMessage(msg);
    }

    @Override
    public final void onDbChatThreadDeleted(
            String chatUri) {
        log.info("onDbChatThreadDeleted, chatUri: " + chatUri);
        Message msg = new Message();
        msg.what = MSG_DB_CHAT_THREAD_DELETED;
        Bundle data = msg.getData();
        data.putString(EventExtras.EXTRA_CHAT_URI, chatUri);
        handler.sendMessage(msg);
    }

    @Override
    public final void onDbAllChatsDeleted() {
        log.info("onDbAllChatsDeleted");
        // No data is put in the Bundle here; the code alone signals that every chat was deleted.
        Message msg = new Message();
        msg.what = MSG_DB_ALL_CHATS_DELETED;
        handler.sendMessage(msg);
    }

    @Override
    public final void onRegEvent(RegistrationEvent regEvent) {
        log.info("onRegEvent, eventId: " + regEvent.getEventCode() + ", key: " + regEvent.getEventKey());
        Message msg = new Message();
        msg.what = MSG_REG_EVENT;

        // For this code, the event's error field holds the resolved server address. It is saved
        // only when it is non-null and the event belongs to the XMPP protocol.
        if (regEvent.getEventCode() == RegistrationEvent.REG_RESOLVED_IP_OK) {
            String ipAddress = regEvent.getError();
            if (ipAddress != null && regEvent.getProtocol() == RegistrationEvent.PROTOCOL_XMPP) {
                SipSessionManager sessionManager = SipSessionManager.getInstance(context);
                SharedPreferences prefs = sessionManager.getPreferences();
                Editor editor = prefs.edit();
                log.info("update ip of xmpp server to: " + ipAddress);
                editor.putString(PrefKeys.XMPP_SERVER_IP, ipAddress);
                // Stores the wall-clock time of the save next to the address.
                editor.putLong(PrefKeys.XMPP_SERVER_IP_TIME, System.currentTimeMillis());
                // commit() writes synchronously, so the preferences hold the new address before
                // the message below reaches the handler; its boolean result is not checked.
                editor.commit();
            }
        }

        // A completed registration records MODE_GTCHAT as the session's stored mode, again before
        // the message is sent.
        if (regEvent.getEventCode() == RegistrationEvent.REG_COMPLETED) {
            SipSessionManager sessionManager = SipSessionManager.getInstance(context);
            sessionManager.setStoredMode(SipSessionManager.MODE_GTCHAT);
        }

        Bundle data = msg.getData();
        // As with calls, only the registration event key travels in the message.
        data.putString(EventExtras.EXTRA_REGISTRATION_KEY, regEvent.getEventKey());
        handler.sendMessage(msg);
    }

    @Override
    public final void onRequestUpdateFacebookID(String email) {
        log.info("onRequestUpdateFacebookID, newId: " + email);
        Message msg = new Message();
        msg.what = MSG_FACEBOOK_ID_UPDATE_REQUEST;
        Bundle data = msg.getData();
        // The email argument goes under the Facebook id extra, the same name onFacebookIDLoaded
        // uses for the id itself.
        data.putString(EventExtras.EXTRA_FACEBOOK_ID, email);
        handler.sendMessage(msg);
    }

    @Override
    public final void onFileSent(BaseContact fileEvent) {
    	log.info("onFileSent, newId: " + fileEvent.getRemoteUri() + " - " + fileEvent.getText());

        Message msg = new Message();
        msg.what = MSG_FILE_SENT;
        Bundle data = msg.getData();
        // onFileSent and onFileTransfering reuse the file-event extra name, so only the what code
        // tells them apart.
        data.putSerializable(EventExtras.EXTRA_FILE_EVENT, fileEvent);
        handler.sendMessage(msg);
    }
    @Override
    public final void onFileTransfering(BaseContact fileEvent) {

    	log.info("onFileTransfering, newId: " + fileEvent.getRemoteUri() + " - " + fileEvent.getText());

        Message msg = new Message();
        msg.what = MSG_FILE_TRANSFERING;
        Bundle data = msg.getData();
        data.putSerializable(EventExtras.EXTRA_FILE_EVENT, fileEvent);
        handler.sendMessage(msg);
    }
}

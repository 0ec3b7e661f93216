/*
 * Callback interface through which the stack reports its start and stop, registration and call
 * progress, presence and contact changes, received messages, chat database changes and file
 * transfer progress. The call and registration callbacks take the same event types that
 * SipTransport keeps, and the file callbacks take a BaseContact chat item.
 */
package com.me.sipstack;

import com.me.sipstack.model.AccountRecord;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.RegistrationEvent;

/**
 * What the stack tells the app: registration and call progress, contacts, chats and files.
 */
public interface SipEventListener {
	void onSipStackStarted();

	void onSipStackStopped();

	void onFileEvent(BaseContact item);

	void onCallEvent(CallEvent event);

	void onPresenceUpdate(ContactInfo contact);

	void onMessageReceived(AccountRecord record);

	void onContactDataChanged();

	void onKeepAliveXmppFailed();

	void onDbChatWasRead(String chatUri);

	void onFacebookIDLoaded(String email, String facebookId);

	void onDbChatThreadDeleted(String chatUri);

	void onDbAllChatsDeleted();

	void onRegEvent(RegistrationEvent event);

	void onRequestUpdateFacebookID(String newId);

	void onFileSent(BaseContact item);

	void onFileTransfering(BaseContact item);
}

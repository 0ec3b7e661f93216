/*
 * Checks the ongoing status notification and the message and call notifications through
 * Robolectric's NotificationManager shadow, reading each posted notification back by its id. setUp
 * starts a fresh session and adds bob to its account, so notifications for his address match a
 * known contact while other addresses do not. tapTarget unwraps a notification's content
 * PendingIntent to the Intent it would start, and title reads its title extra.
 */
package com.me.xapp.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.sipstack.model.SipAccount;
import com.me.xapp.Session;
import com.me.xapp.events.EventExtras;
import com.me.xapp.gui.ChatActivity;
import com.me.xapp.gui.SignInActivity;
import com.me.xapp.gui.VoiceCallActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private ContactInfo bob;

    @Before
    public void setUp() throws Exception {
        SipAccount account = Session.fresh().getSipAccount();
        bob = account.createContact("sip:bob@localhost", "Bob");
    }

    private Intent tapTarget(int id) {
        // The inner shadow unwraps the PendingIntent to its saved Intent; a missing id makes
        // getNotification return null and this call fail.
        return shadowOf(shadowOf(manager).getNotification(id).contentIntent).getSavedIntent();
    }

    private String title(int id) {
        return shadowOf(manager).getNotification(id).extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void statusNotificationIsReplacedUnderItsId() {
        OngoingAppNotification status = new OngoingAppNotification(app);
        status.showNotification("You are online", 3500);
        status.showNotification("You are offline", 18000);
        // Both calls post under one fixed id, so the second replaces the first and only its text
        // remains.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("You are offline", shadowOf(manager).getNotification(5459388).extras.getString(Notification.EXTRA_TEXT));
        // Tapping the status notification opens the sign-in screen.
        assertEquals(SignInActivity.class.getName(), tapTarget(5459388).getComponent().getClassName());
        status.cancelAll();
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void messageAndCallNotificationsNameTheContactAndOpenTheirScreen() {
        IncomingEventNotification notifier = new IncomingEventNotification(app);
        notifier.showMessageNotification(new BaseContact("sip:alice@localhost", "Alice", "sip:bob@localhost", "Bob",
                "sip:bob@localhost", "Bob", "m1", "hello", 1, 0, 0, true));
        assertEquals("Bob", title(1543568));
        assertEquals(ChatActivity.class.getName(), tapTarget(1543568).getComponent().getClassName());
        // The chat intent carries the stored contact, which compares equal to the one setUp
        // created.
        assertEquals(bob, tapTarget(1543568).getSerializableExtra(EventExtras.EXTRA_CONTACT));
        // Cancelling with an upper-case user part still removes the chat notification, so that
        // lookup does not depend on case.
        notifier.cancelChatNotification("sip:BOB@localhost");
        assertNull(shadowOf(manager).getNotification(1543568));

        CallEvent call = new CallEvent("call:1", 1, "sip:bob@localhost", "Bob", true, false);
        call.setEventCode(CallEvent.EVENT_OUTGOING, -1, 0);
        notifier.showCallNotification(call);
        // An outgoing call notification opens the voice call screen.
        assertEquals(VoiceCallActivity.class.getName(), tapTarget(543468).getComponent().getClassName());
        notifier.showMessageNotification(new BaseContact("sip:alice@localhost", "Alice", "sip:dan@localhost", "Dan",
                "sip:dan@localhost", "Dan", "m2", "who is this", 2, 0, 0, true));
        // A message from an address not in the account still posts under the chat id, carrying a
        // contact built for that address.
        assertEquals("sip:dan@localhost", ((ContactInfo) tapTarget(1543568).getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
        // The chat notification leaves the call notification alone, which stays until it is
        // cancelled.
        assertNotNull(shadowOf(manager).getNotification(543468));
        notifier.cancelCallNotification();
        assertNull(shadowOf(manager).getNotification(543468));

        CallEvent missed = new CallEvent("call:2", 2, "sip:bob@localhost", "Bob", false, false);
        missed.setEventCode(CallEvent.EVENT_DISCONNECTED, CallEvent.CALL_MISSED, 0);
        notifier.showCallNotification(missed);
        // A missed call reuses the call id but is titled with the raw address rather than the
        // contact name, and opens the chat screen.
        assertEquals("sip:bob@localhost", title(IncomingEventNotification.CALL_NOTIFICATION_ID));
        assertEquals(ChatActivity.class.getName(), tapTarget(IncomingEventNotification.CALL_NOTIFICATION_ID)
                .getComponent().getClassName());
        // The chat notification from dan is untouched by the missed call.
        assertEquals("sip:dan@localhost", ((ContactInfo) tapTarget(1543568).getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());

        CallEvent stranger = new CallEvent("call:3", 3, "sip:erin@localhost", "Erin", false, false);
        stranger.setEventCode(CallEvent.EVENT_DISCONNECTED, CallEvent.CALL_MISSED, 0);
        notifier.showCallNotification(stranger);
        // A missed call from an address not in the account is titled the same way.
        assertEquals("sip:erin@localhost", title(IncomingEventNotification.CALL_NOTIFICATION_ID));
    }
}

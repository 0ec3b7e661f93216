/*
 * Drives voice calls end to end against the fake engine in PjsuaApiJNI. Each test signs alice in,
 * places or receives a call, then plays the remote side with remoteRings, remoteAnswers,
 * remoteHangsUp or remoteFails, and reads back the screen, notifications and audio state.
 * PjsuaApiJNI.calls maps a call id to a string array that the tests read by index: 0 is the remote
 * URI, 3 the event code, 4 the mute flag and 5 the keys sent; the largest id is taken as the
 * newest call. Started activities pile up in the application shadow, so setUp and several tests
 * drain them so that callScreen picks up the screen for the call just made.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.XmppAccountTest;
import com.me.sipstack.gen.PjsuaApiConstants;
import com.me.sipstack.gen.PjsuaApiJNI;
import com.me.sipstack.model.CallEvent;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.notify.IncomingEventNotification;
import com.me.xapp.product.ufchat.R;

import issuetracker.IssueTrackerServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Every MediaPlayer created, in order; the ringtone of the first incoming call is at index 0.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private ContactActivity contacts;
    private AppConfig client;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        contacts = SignInTest.signInAlice();
        client = SipSessionManager.getInstance(contacts).getSipClient();
        notifications = (NotificationManager) contacts.getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives the default ringtone a 1000 ms clip so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(contacts, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Clears the screens started during sign-in, so the first call screen read is the one the
        // test triggers.
        drainStarted();
    }

    @After
    public void tearDown() {
        client.logout();
    }

    private static void drainStarted() {
        // Each call removes one started intent; the loop ends once the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    private static int lastCall() {
        // Returns the largest id in the call map; get() throws if no call has been made yet.
        return PjsuaApiJNI.calls.keySet().stream().max(Integer::compare).get();
    }

    private static String status(VoiceCallActivity call) {
        // The time view is where the screen shows its state text, such as "Calling 5 ..." or
        // "Connected".
        return ((TextView) call.findViewById(R.id.tv_voice_call_display_time)).getText().toString();
    }

    /** The call screen the contact list opens for the newest call. */
    private static VoiceCallActivity callScreen() throws InterruptedException {
        // A condition that is already true makes await idle the looper exactly once. The first
        // idle lets the screen start, and the second runs the work the new screen posted.
        Session.await(() -> true);
        VoiceCallActivity call = SignInTest.next(VoiceCallActivity.class);
        Session.await(() -> true);
        return call;
    }

    @Test
    public void dialPadPlacesACallThatRingsAndConnects() throws Exception {
        contacts.findViewById(R.id.btn_dail).performClick();
        EditText number = contacts.findViewById(R.id.dialpad_edit_search);
        View call = contacts.findViewById(R.id.dialpad_btn_call);
        // The call button stays disabled while the number is empty.
        assertFalse(call.isEnabled());
        // A long press on 0 gives "+", and 1 then 2 give "+12". With the cursor moved to just
        // after "+", the 9 is inserted there, giving "+912". Backspace removes the character
        // before the cursor (the 9), and the x icon clears everything.
        contacts.findViewById(R.id.btn_number_0).performLongClick();
        contacts.findViewById(R.id.btn_number_1).performClick();
        contacts.findViewById(R.id.btn_number_2).performClick();
        number.setSelection(1);
        contacts.findViewById(R.id.btn_number_9).performClick();
        assertEquals("+912", number.getText().toString());
        contacts.findViewById(R.id.dialpad_btn_backspase).performClick();
        assertEquals("+12", number.getText().toString());
        contacts.findViewById(R.id.dialpad_x_icon).performClick();
        assertEquals("", number.getText().toString());
        assertFalse(call.isEnabled());

        contacts.findViewById(R.id.btn_number_5).performClick();
        assertTrue(call.isEnabled());
        call.performClick();
        VoiceCallActivity screen = callScreen();
        assertEquals("Calling 5 ...", status(screen));
        // Notification 543468 is present while the outgoing call is up; later tests expect it to
        // be gone once the call ends.
        assertNotNull(shadowOf(notifications).getNotification(543468));
        PjsuaApiJNI.remoteRings(lastCall());
        // The end button becomes visible once the remote side rings.
        Session.await(() -> screen.findViewById(R.id.img_voice_call_end).getVisibility() == View.VISIBLE);
        PjsuaApiJNI.remoteAnswers(lastCall());
        Session.await(() -> "Connected".equals(status(screen)));
    }

    @Test
    public void callsFromTheChatAndTheContactDetails() throws Exception {
        ContactInfo bob = client.getAccount().findContact("sip:bob@localhost");
        Intent chatIntent = new Intent(contacts, ChatActivity.class).putExtra(EventExtras.EXTRA_CONTACT, bob);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        chat.findViewById(R.id.img_chat_voice_call1).performClick();
        // The chat's call button dials the chat's contact, so field 0 of the new call is bob's
        // URI.
        assertTrue(status(callScreen()).startsWith("Calling Bob"));
        assertEquals("sip:bob@localhost", PjsuaApiJNI.calls.get(lastCall())[0]);

        // Drains the first call screen so that callScreen returns the one the details screen
        // starts.
        drainStarted();
        Intent detailsIntent = new Intent(contacts, ContactDetailsActivity.class).putExtra(EventExtras.EXTRA_CONTACT, bob);
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class, detailsIntent).setup().get();
        details.findViewById(R.id.tv_contact_details_voice_call).performClick();
        assertTrue(status(callScreen()).startsWith("Calling Bob"));
    }

    @Test
    public void incomingCallRingsOverTheLockScreenAndIsAnsweredOrDeclined() throws Exception {
        PjsuaApiJNI.incomingCall("sip:bob@localhost");
        VoiceCallActivity screen = callScreen();
        // FLAG_SHOW_WHEN_LOCKED must be set on the call window so it shows over the lock screen.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertEquals("Incoming call ...", status(screen));
        // The ringtone player is STARTED while ringing and reaches END once the call is answered.
        assertEquals(ShadowMediaPlayer.State.STARTED, ((ShadowMediaPlayer) shadowOf(players.get(0))).getState());
        screen.findViewById(R.id.img_voice_call_accept).performClick();
        Session.await(() -> "Connected".equals(status(screen)));
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(players.get(0))).getState());

        drainStarted();
        PjsuaApiJNI.incomingCall("sip:bob@localhost");
        VoiceCallActivity second = callScreen();
        int declined = lastCall();
        // Ending the unanswered call finishes the screen and leaves the disconnected code in field
        // 3 of that call.
        second.findViewById(R.id.img_voice_call_end).performClick();
        assertTrue(second.isFinishing());
        assertEquals(String.valueOf(CallEvent.EVENT_DISCONNECTED), PjsuaApiJNI.calls.get(declined)[3]);
    }

    @Test
    public void inCallControlsReachTheEngine() throws Exception {
        PjsuaApiJNI.incomingCall("sip:-12345@localhost");
        VoiceCallActivity screen = callScreen();
        int id = lastCall();
        // The message button can appear after the screen is built, so the test waits for it first.
        Session.await(() -> screen.findViewById(R.id.img_voice_call_message).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.img_voice_call_accept).performClick();
        Session.await(() -> "Connected".equals(status(screen)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_voice_speaker).getVisibility());

        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        screen.findViewById(R.id.img_voice_speaker).performClick();
        // The initial speaker state is read rather than assumed. After one press it must match
        // VoiceCallActivity.speakerOn, and a second press must flip it.
        boolean speaker = audio.isSpeakerphoneOn();
        assertEquals(VoiceCallActivity.speakerOn, speaker);
        screen.findViewById(R.id.img_voice_speaker).performClick();
        assertEquals(!speaker, audio.isSpeakerphoneOn());
        // Field 4 holds the engine's mute flag as "0" or "1". It must be the opposite of the
        // screen's micOn, and a second press must flip it.
        screen.findViewById(R.id.img_voice_call_mic).performClick();
        String muted = PjsuaApiJNI.calls.get(id)[4];
        assertEquals(VoiceCallActivity.micOn ? "0" : "1", muted);
        screen.findViewById(R.id.img_voice_call_mic).performClick();
        assertEquals(muted.equals("1") ? "0" : "1", PjsuaApiJNI.calls.get(id)[4]);
        screen.findViewById(R.id.img_voice_call_key_board).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_dialpad).getVisibility());
        // Keys pressed with the in-call dial pad open reach the engine in order and collect in
        // field 5, so 5 then # gives "5#".
        screen.findViewById(R.id.btn_number_5).performClick();
        screen.findViewById(R.id.btn_number_sharp).performClick();
        assertEquals("5#", PjsuaApiJNI.calls.get(id)[5]);

        drainStarted();
        // The message button opens a chat with the caller, passed under EXTRA_CONTACT.
        screen.findViewById(R.id.img_voice_call_message).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sip:-12345@localhost", ((ContactInfo) chat.getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
        // The content intent of notification 543468 rebuilds a call screen that shows the live
        // call as Connected.
        Intent back = shadowOf(shadowOf(notifications).getNotification(543468).contentIntent).getSavedIntent();
        VoiceCallActivity again = Robolectric.buildActivity(VoiceCallActivity.class, back).setup().get();
        assertEquals("Connected", status(again));
    }

    @Test
    public void endingClosesTheScreenAndAMissedCallIsNotified() throws Exception {
        // makeCall skips the UI, yet callScreen still finds the screen that the call starts.
        AppConfig.makeCall("sip:bob@localhost", false);
        VoiceCallActivity screen = callScreen();
        PjsuaApiJNI.remoteAnswers(lastCall());
        screen.findViewById(R.id.img_voice_speaker).performClick();
        PjsuaApiJNI.remoteHangsUp(lastCall());
        Session.await(screen::isFinishing);
        assertNull(shadowOf(notifications).getNotification(543468));
        // When the call ends, the app starts its launcher entry, SignInActivity, with the launcher
        // category.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.hasCategory(Intent.CATEGORY_LAUNCHER));

        PjsuaApiJNI.incomingCall("sip:bob@localhost");
        VoiceCallActivity missed = callScreen();
        // The speaker can be switched on while the incoming call is still ringing.
        missed.findViewById(R.id.img_voice_speaker).performClick();
        assertTrue(((AudioManager) missed.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        // A hang-up before answering counts as missed: notification 543468 is cleared, and a
        // notification under CALL_NOTIFICATION_ID carries the caller's URI as its title.
        PjsuaApiJNI.remoteHangsUp(lastCall());
        Session.await(missed::isFinishing);
        assertNull(shadowOf(notifications).getNotification(543468));
        assertEquals("sip:bob@localhost", shadowOf(notifications).getNotification(IncomingEventNotification.CALL_NOTIFICATION_ID)
                .extras.getString("android.title"));
        // A second missed call reuses the same notification id, and its content intent now points
        // at the newest caller, carol.
        PjsuaApiJNI.incomingCall("sip:carol@localhost");
        VoiceCallActivity second = callScreen();
        PjsuaApiJNI.remoteHangsUp(lastCall());
        Session.await(second::isFinishing);
        Intent chat = shadowOf(shadowOf(notifications).getNotification(IncomingEventNotification.CALL_NOTIFICATION_ID)
                .contentIntent).getSavedIntent();
        assertEquals("sip:carol@localhost", ((ContactInfo) chat.getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
    }

    @Test
    public void endOnTheCallScreenEndsTheRetriedCall() throws Exception {
        // Allows two retries when the callee is not found; each STATUS_USER_NOT_FOUND failure then
        // starts a new call with a higher id.
        AppSettings.set(PjsuaApiConstants.pjsuaApiCfgMaxRetryCallOnUserNotFound, 2);
        AppConfig.makeCall("sip:bob@localhost", false);
        VoiceCallActivity screen = callScreen();
        int first = lastCall();
        PjsuaApiJNI.remoteFails(first, AppConfig.STATUS_USER_NOT_FOUND);
        Session.await(() -> lastCall() > first);
        int retried = lastCall();
        // Ending on the original screen hangs up the retried call, not only the first one.
        screen.findViewById(R.id.img_voice_call_end).performClick();
        assertEquals(String.valueOf(CallEvent.EVENT_DISCONNECTED), PjsuaApiJNI.calls.get(retried)[3]);
        // Sleeping 1.5 s and idling gives any pending retry time to run; the newest id is still
        // the retried call, so no further attempt was made.
        Thread.sleep(1500);
        Session.await(() -> true);
        assertEquals(retried, lastCall());
    }

    @Test
    public void testCallUsesTheTestNumberWithTheSpeakerOn() throws Exception {
        // Menu item id 2 places the test call.
        contacts.onOptionsItemSelected(new RoboMenuItem(2));
        VoiceCallActivity screen = callScreen();
        assertTrue(client.getProfile().isCallTestNumber(PjsuaApiJNI.calls.get(lastCall())[0]));
        // The displayed name is the test-call string with $app_name replaced by ufchat.
        assertEquals(screen.getString(R.string.call_test_call_name).replace("$app_name", "ufchat"),
                ((TextView) screen.findViewById(R.id.tv_voice_call_display_name)).getText().toString());
        assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
    }

    @Test
    public void userNotFoundIsRetriedThenReportedWithAnInvitation() throws Exception {
        // Starts a local issue tracker and a second XMPP account for bob, whose received message
        // bodies are queued, so the test sees both the filed issue and the message sent to bob.
        IssueTrackerServer tracker = new IssueTrackerServer();
        XMPPTCPConnection bob = XmppAccountTest.peer("bob");
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
        bob.addPacketListener(packet -> received.add(((Message) packet).getBody()), new PacketTypeFilter(Message.class));
        try {
            AppSettings.set(AppConfig.KEY_ISSUE_TRACKER_URL, tracker.issueUrl());
            AppSettings.set(PjsuaApiConstants.pjsuaApiCfgMaxRetryCallOnUserNotFound, 2);
            // Waits for bob to be online before calling.
            Session.await(() -> client.getAccount().findContact("sip:bob@localhost").isOnline());
            AppConfig.makeCall("sip:bob@localhost", false);
            // With two retries allowed, three attempts fail in a row: the first call and two
            // retries. Only the first two failures are followed by a wait for a new id, because
            // the third is final.
            for (int attempt = 0; attempt < 3; attempt++) {
                int id = lastCall();
                // Idling once lets the setup posted for the current call run before its failure is
                // injected.
                Session.await(() -> true);
                PjsuaApiJNI.remoteFails(id, AppConfig.STATUS_USER_NOT_FOUND);
                if (attempt < 2) {
                    Session.await(() -> lastCall() > id);
                }
            }
            Session.await(() -> !received.isEmpty());
            // After the final failure bob receives a message ending in ". fid: bob".
            assertTrue(received.poll().endsWith(". fid: bob"));
            Intent failed = null;
            // Drains every started intent and keeps the last DialogCallFailActivity one, which
            // carries the failed URI.
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
                failed = started.getComponent().getClassName().endsWith("DialogCallFailActivity") ? started : failed;
            }
            assertEquals("sip:bob@localhost", failed.getStringExtra("RECEIVER_CODE_SHOW_DIALOG_CALL_USER_NOT_FOUND_URI"));
            // The failure is also filed as an issue whose summary contains "Call: User not found".
            Session.await(() -> tracker.issues().stream().anyMatch(i -> i.optString("summary").contains("Call: User not found")));
            // No second message reaches bob within 500 ms.
            assertNull(received.poll(500, TimeUnit.MILLISECONDS));
        } finally {
            // The finally block releases the peer connection and the server even when an assertion
            // fails.
            bob.disconnect();
            tracker.stop();
        }
    }
}

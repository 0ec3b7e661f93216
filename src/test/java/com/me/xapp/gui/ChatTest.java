/*
 * Exercises the chat screen against a live XMPP peer. setUp signs alice in and connects a second
 * account, bob, whose incoming message bodies go into the received queue, so a test can wait on
 * what actually reached the peer. Chats are built the way a contact row opens them, and keep seeds
 * history straight into the client's store. Uploads go to a local S3Server set as the storage URL,
 * and results from the picker, recorder and location screens are handed back to the chat with
 * receiveResult.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.XmppAccountTest;
import com.me.sipstack.media.FileUtils;
import com.me.sipstack.model.BaseContact;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.product.ufchat.R;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ChatManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import s3.S3Server;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Holds the body of every message bob receives, in arrival order; poll with a timeout to wait
     * for one.
     */
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private ContactActivity contacts;
    private AppConfig client;
    private XMPPTCPConnection bob;

    @Before
    public void setUp() throws Exception {
        contacts = SignInTest.signInAlice();
        client = SipSessionManager.getInstance(contacts).getSipClient();
        bob = XmppAccountTest.peer("bob");
        bob.addPacketListener(packet -> received.add(((Message) packet).getBody()), new PacketTypeFilter(Message.class));
    }

    @After
    public void tearDown() throws Exception {
        bob.disconnect();
        client.logout();
    }

    /** The chat with a contact, opened as a contact row opens it. */
    private ChatActivity open(ContactInfo peer) throws InterruptedException {
        Intent intent = new Intent(contacts, ChatActivity.class).putExtra(EventExtras.EXTRA_CONTACT, peer);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Idles the looper once so the work the chat posts on creation has run.
        Session.await(() -> true);
        return chat;
    }

    private ChatActivity openBob() throws InterruptedException {
        return open(client.getAccount().findContact("sip:bob@localhost"));
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.listview_chat_content);
    }

    private static String row(ChatActivity chat, int index) {
        // Items in the list adapter are BaseContact entries, and their text is what the row shows.
        return ((BaseContact) list(chat).getAdapter().getItem(index)).getText();
    }

    /**
     * Stores count sent text messages in bob's thread, with ids m0, m1, ... and texts "old 0",
     * "old 1", ...
     */
    private void keep(int count) {
        for (int i = 0; i < count; i++) {
            client.getStore().addItem("sip:bob@localhost", "Bob", "sip:bob@localhost", "Bob", "sip:bob@localhost",
                    "Bob", "m" + i, "old " + i, i, AppConfig.MSG_TYPE_TEXT, AppConfig.MSG_STATUS_SENT, true);
        }
    }

    @Test
    public void opensWithTheHeaderAndPagedHistoryAndClearsItsNotification() throws Exception {
        keep(15);
        NotificationManager notifications = (NotificationManager) contacts.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a message notification from bob first, so the test can see that opening the chat
        // clears notification 1543568 and the unread count.
        new com.me.xapp.notify.IncomingEventNotification(contacts).showMessageNotification(new BaseContact(
                "sip:alice@localhost", "alice", "sip:bob@localhost", "Bob", "sip:bob@localhost", "Bob", "x", "hi", 1, 0, 0, true));
        ChatActivity chat = openBob();
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.tv_display_name1)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(1543568));
        assertEquals(0, client.getStore().getUnreadCount());
        // With 15 stored, the first page holds 10 entries: the newest ten, "old 5" through "old
        // 14".
        Session.await(() -> list(chat).getAdapter().getCount() == 10);
        assertEquals("old 5", row(chat, 0));
        assertEquals("old 14", row(chat, 9));

        // With the list scrolled to the top, a downward drag from y 10 to y 300 loads the
        // remaining 5 older entries, putting "old 0" first.
        list(chat).setSelection(0);
        Session.await(() -> list(chat).getFirstVisiblePosition() == 0);
        long now = SystemClock.uptimeMillis();
        list(chat).onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list(chat).onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        Session.await(() -> list(chat).getAdapter().getCount() == 15);
        assertEquals("old 0", row(chat, 0));
    }

    @Test
    public void sendsTextToThePeerAndShowsTheirs() throws Exception {
        ChatActivity chat = openBob();
        EditText input = chat.findViewById(R.id.edt_chat_msg);
        // Send with an empty input sends nothing, so the first message bob receives is "hello
        // bob".
        chat.findViewById(R.id.btn_send).performClick();
        input.setText("hello bob");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("hello bob", received.poll(20, TimeUnit.SECONDS));
        Session.await(() -> list(chat).getAdapter().getCount() == 1);
        assertEquals("hello bob", row(chat, 0));
        // The sent text is also stored; it is the only entry in the thread, so it comes first.
        assertEquals("hello bob", client.getStore().loadItems("sip:bob@localhost", 5).get(0).getText());

        // Bob replies through his own connection, and since its row position is not fixed, every
        // row is searched.
        ChatManager.getInstanceFor(bob).createChat("alice@localhost", null).sendMessage("hi alice");
        Session.await(() -> {
            for (int i = 0; i < list(chat).getAdapter().getCount(); i++) {
                if ("hi alice".equals(row(chat, i))) {
                    return true;
                }
            }
            return false;
        });

        // After setTimeout(18000) on alice's own account, the next send fails: the last row shows
        // the text with the failure note, its status is MSG_STATUS_FAILED, and bob receives
        // nothing within a second.
        client.getAccount().getSelf().setTimeout(18000);
        input.setText("are you there");
        chat.findViewById(R.id.btn_send).performClick();
        int last = list(chat).getAdapter().getCount() - 1;
        assertTrue(row(chat, last).startsWith("are you there\n" + chat.getString(R.string.chat_sent_msg_fail)));
        assertEquals(AppConfig.MSG_STATUS_FAILED, ((BaseContact) list(chat).getAdapter().getItem(last)).getStatus());
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void emojiPanelInsertsAtTheCursorAndBackspaceDeletes() throws Exception {
        ChatActivity chat = openBob();
        View panel = chat.findViewById(R.id.chat_bottom_emoticion_sticker);
        chat.findViewById(R.id.img_chat_icon).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText input = chat.findViewById(R.id.edt_chat_msg);
        input.setText("ab");
        input.setSelection(1);
        // The emoji keys are the first child of the first child of R.id.emojicons. The first key
        // inserts a two-char emoji at the cursor between a and b, and the last key deletes that
        // whole pair, not half of it.
        ViewGroup fragment = (ViewGroup) ((ViewGroup) chat.findViewById(R.id.emojicons)).getChildAt(0);
        ViewGroup keys = (ViewGroup) fragment.getChildAt(0);
        keys.getChildAt(0).performClick();
        assertEquals("a\uD83D\uDE00b", input.getText().toString());
        keys.getChildAt(keys.getChildCount() - 1).performClick();
        assertEquals("ab", input.getText().toString());
        chat.findViewById(R.id.img_chat_icon).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        // A second chat is built and then destroyed. The broadcast must reach only the live chat
        // and leave the destroyed chat's input empty.
        ActivityController<ChatActivity> closed = Robolectric.buildActivity(ChatActivity.class, chat.getIntent()).setup();
        EditText closedInput = closed.get().findViewById(R.id.edt_chat_msg);
        closed.destroy();
        LocalBroadcastManager.getInstance(chat).sendBroadcastSync(new Intent("BROADCAT_EMOTICON_CHOOSE")
                .putExtra("PUT_EXTRA_BROADCAT_TYPE_CHOOSE", "PUT_EXTRATYPE_EMOTICON").putExtra("PUT_EXTRA_BROADCAT_EMOTICON_CHOOSE", "X"));
        // The chosen emoticon text is inserted with a trailing space at the cursor, which sits
        // after "a" following the delete, giving "aX b".
        assertEquals("aX b", input.getText().toString());
        assertEquals("", closedInput.getText().toString());
    }

    /**
     * Sends a full down/up pair through dispatchTouchEvent, for views that react to touch events
     * rather than clicks.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void backFirstClosesTheAttachChoicesThenLeaves() throws Exception {
        ChatActivity chat = openBob();
        chat.findViewById(R.id.img_chat_add).performClick();
        View video = chat.findViewById(R.id.img_chat_video);
        assertTrue(video.isShown());
        // The first back tap closes the attach choices without leaving; the second finishes the
        // chat.
        tap(chat.findViewById(R.id.img_chat_back1));
        assertFalse(video.isShown());
        assertFalse(chat.isFinishing());
        tap(chat.findViewById(R.id.img_chat_back1));
        assertTrue(chat.isFinishing());
    }

    @Test
    public void picksAFileUploadsItAndSendsItsLink() throws Exception {
        S3Server store = new S3Server();
        try {
            AppSettings.set(AppConfig.KEY_STORAGE_URL, store.url());
            File file = new File(Environment.getExternalStorageDirectory(), "notes.txt");
            Files.write(file.toPath(), "shopping list".getBytes());
            ChatActivity chat = openBob();
            // Starts the picker for a result and drops its start intent from the queue; the picker
            // is built separately, and its result is handed back to the chat.
            chat.startActivityForResult(new Intent(chat, FilePickerActivity.class), AppConfig.REQUEST_FILE_PICK);
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
            // Clicks the row at the position of notes.txt in the picker's files list.
            picker.list.performItemClick(null, picker.files.indexOf(file), 0);
            Intent picked = shadowOf(picker).getResultIntent();
            shadowOf(chat).receiveResult(new Intent(chat, FilePickerActivity.class), Activity.RESULT_OK, picked);
            Session.await(() -> !received.isEmpty());
            String link = received.poll();
            String host = "https://s3.amazonaws.com";
            // The link must sit under the host and end with "_notes.txt". The rest of the link
            // after the host is the object key, whose stored bytes must match the file.
            assertTrue(link, link.startsWith(host + "/") && link.endsWith("_notes.txt"));
            assertEquals("shopping list", new String(store.objects().get(link.substring(host.length()))));
            assertEquals(link, row(chat, list(chat).getAdapter().getCount() - 1));
            java.util.List<BaseContact> kept = client.getStore().loadItems("sip:bob@localhost", 10);
            // The stored message for the upload has the type REQUEST_FILE_PICK.
            assertEquals(AppConfig.REQUEST_FILE_PICK, kept.get(kept.size() - 1).getType());

            File big = new File(Environment.getExternalStorageDirectory(), "big.bin");
            try (RandomAccessFile sized = new RandomAccessFile(big, "rw")) {
                // 21,000,000 bytes exceeds 20 MB whether that means 20,000,000 or 20,971,520
                // bytes, so the upload is refused with a toast and nothing reaches bob.
                sized.setLength(21000000);
            }
            shadowOf(chat).receiveResult(new Intent(chat, FilePickerActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("PUT_EXTRA_CHOOSE_FILE_PATH", "file://" + big.getPath()));
            Session.await(() -> "The file is too large, please choose file smaller than 20MB".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(received.poll(1, TimeUnit.SECONDS));
        } finally {
            store.stop();
        }
    }

    @Test
    public void recordsVoiceFromTheAttachChoicesAndSendsItsLink() throws Exception {
        S3Server store = new S3Server();
        try {
            AppSettings.set(AppConfig.KEY_STORAGE_URL, store.url());
            ChatActivity chat = openBob();
            chat.findViewById(R.id.img_chat_add).performClick();
            View audio = chat.findViewById(R.id.img_chat_choose_audio);
            assertTrue(audio.isShown());
            chat.findViewById(R.id.img_chat_video).performClick();
            // The video choice starts a chooser whose wrapped intent targets the external video
            // store.
            Intent videos = SignInTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.getData());
            audio.performClick();
            Intent record = SignInTest.started();
            RecordAudioActivity recorder = Robolectric.buildActivity(RecordAudioActivity.class, record).setup().get();
            View button = ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
            // Two clicks on the recorder's first content view leave it with the result that is
            // passed back to the chat.
            button.performClick();
            button.performClick();
            shadowOf(chat).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
            Session.await(() -> !received.isEmpty());
            String link = received.poll();
            String host = "https://s3.amazonaws.com";
            // The link ends with "_" plus the recorded file's name, and its key is present in the
            // store.
            assertTrue(link, link.endsWith("_" + new File(shadowOf(recorder).getResultIntent().getData().getPath()).getName()));
            assertTrue(store.objects().containsKey(link.substring(host.length())));
        } finally {
            store.stop();
        }
    }

    @Test
    public void sendsTheLocationAsLocationText() throws Exception {
        LocationManager locations = (LocationManager) contacts.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix at 10.5, 106.7 is simulated on an enabled GPS provider before LocationActivity
        // is built, so that activity's result carries it.
        here.setLatitude(10.5);
        here.setLongitude(106.7);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
        LocationActivity locating = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ChatActivity chat = openBob();
        chat.startActivityForResult(new Intent(chat, LocationActivity.class), AppConfig.REQUEST_LOCATION);
        shadowOf(chat).receiveResult(new Intent(chat, LocationActivity.class), shadowOf(locating).getResultCode(),
                shadowOf(locating).getResultIntent());
        String text = received.poll(20, TimeUnit.SECONDS);
        // The location is sent as plain text, and getMediaType classifies that text as
        // TYPE_LOCATION.
        assertEquals("latitude:10.5\nlongitude:106.7", text);
        assertEquals(AppConfig.TYPE_LOCATION, FileUtils.getMediaType(text, 0));
    }

    @Test
    public void deletingTheConversationEmptiesItAndTheRecentList() throws Exception {
        keep(3);
        ChatActivity chat = openBob();
        Session.await(() -> list(chat).getAdapter().getCount() == 3);
        // Menu item 3 asks for confirmation. Pressing the positive button deletes the thread,
        // which empties both the list and the recent entries.
        chat.onOptionsItemSelected(new RoboMenuItem(3));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.await(() -> list(chat).getAdapter().getCount() == 0);
        assertTrue(client.getStore().loadRecent().isEmpty());
    }

    @Test
    public void addThisContactOpensTheAddScreenWithThePeer() throws Exception {
        ContactInfo carol = new ContactInfo("sip:carol@localhost", false);
        ChatActivity chat = open(carol);
        // An item id the chat does not handle, such as 9, returns false.
        assertFalse(chat.onOptionsItemSelected(new RoboMenuItem(9)));
        // Item 1 opens the add-contact screen with the chat's peer under EXTRA_CONTACT.
        chat.onOptionsItemSelected(new RoboMenuItem(1));
        AddContactActivityBase add = SignInTest.next(AddContactActivityBase.class);
        assertEquals("sip:carol@localhost", ((ContactInfo) add.getIntent().getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
    }
}

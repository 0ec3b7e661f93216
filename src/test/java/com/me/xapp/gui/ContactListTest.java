/*
 * Drives the main contact screen after sign-in: list filters, live presence, incoming messages and
 * the recent tab, the web tab, settings buttons, sign-out, network loss, relogin after a
 * keep-alive failure, a retry after a wrong password, the account-id dialog and the rate prompt.
 * setUp signs in and waits for the first contact row, so every test starts with the roster loaded;
 * tearDown disconnects the peer connection and logs out. child and text read the first list group
 * and the visible text views. isConnected uses reflection to check whether the client's private
 * XMPP manager holds a connection object.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;


import com.me.sipstack.AppConfig;
import com.me.sipstack.XmppAccountTest;
import com.me.sipstack.gen.PjsuaApiJNI;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.LaunchApp;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.service.sys.MainService;
import com.me.xapp.settings.PrefKeys;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    private ContactActivity contacts;
    /**
     * Reassigned by the wrong-password test after its second sign-in, so tearDown logs out the
     * client that is actually signed in.
     */
    private AppConfig client;
    private XMPPTCPConnection bob;

    @Before
    public void setUp() throws Exception {
        contacts = SignInTest.signInAlice();
        client = SipSessionManager.getInstance(contacts).getSipClient();
        // Tests take index 0 to be the contact "Bob", so the first child must be present before
        // any test body runs.
        Session.await(() -> child(0) != null);
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) {
            bob.disconnect();
        }
        client.logout();
    }

    private ContactInfo child(int index) {
        ExpandableListView list = contacts.findViewById(R.id.contact_exp_list);
        // Returns null both when there is no group and when index is past the last child of group
        // 0.
        return list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > index
                ? (ContactInfo) list.getExpandableListAdapter().getChild(0, index) : null;
    }

    private String text(int id) {
        TextView view = contacts.findViewById(id);
        // Returns null for a hidden view, so tests can tell a hidden badge or banner apart from
        // one showing empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void contactsShowWithLivePresenceAndOpenTheirChat() throws Exception {
        assertEquals("Bob", child(0).getName());
        assertFalse(child(0).isOnline());
        contacts.findViewById(R.id.btn_online_list).performClick();
        // The contact starts offline, so the online-only button empties the list.
        assertNull(child(0));
        bob = XmppAccountTest.peer("bob");
        Session.await(() -> child(0) != null && child(0).isOnline());
        contacts.findViewById(R.id.btn_contact_list).performClick();
        ExpandableListView list = contacts.findViewById(R.id.contact_exp_list);
        // Clicking the row view built by the adapter is what starts the chat.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sip:bob@localhost", ((ContactInfo) chat.getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
    }

    @Test
    public void searchAndOnlineBoxNarrowTheList() throws Exception {
        EditText search = contacts.findViewById(R.id.contact_edit_search);
        search.setText("Bo");
        // "Bo" matches the one contact and "zz" matches none; the clear icon empties the search
        // and restores the count, and the online checkbox drops the count to 0 again because the
        // contact is offline here.
        assertEquals("1", text(R.id.tv_contact_list_count));
        search.setText("zz");
        assertEquals("0", text(R.id.tv_contact_list_count));
        contacts.findViewById(R.id.x_icon).performClick();
        assertEquals("", search.getText().toString());
        assertEquals("1", text(R.id.tv_contact_list_count));
        ((CheckBox) contacts.findViewById(R.id.cb_online)).setChecked(true);
        assertEquals("0", text(R.id.tv_contact_list_count));
    }

    @Test
    public void incomingMessageNotifiesRaisesTheBadgeAndFillsRecent() throws Exception {
        bob = XmppAccountTest.peer("bob");
        ChatManager.getInstanceFor(bob).createChat("alice@localhost", null).sendMessage("hi alice");
        // The badge counts one unread message from the peer.
        Session.await(() -> "1".equals(text(R.id.tv_contact_recent_count_new_msg)));
        NotificationManager notifications = (NotificationManager) contacts.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with this id carries the message body in its "android.text" extra.
        assertEquals("hi alice", shadowOf(notifications).getNotification(1543568).extras.getString("android.text"));

        contacts.findViewById(R.id.btn_recent).performClick();
        ExpandableListView list = contacts.findViewById(R.id.contact_exp_list);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // Marking the peer's chat active clears the unread badge, which text reports as null once
        // hidden.
        client.setActiveChat("sip:bob@localhost");
        Session.await(() -> text(R.id.tv_contact_recent_count_new_msg) == null);

        // With the contacts screen registered in the primary cache for the peer's address, a
        // second message must update the single recent entry in place and post no notification.
        SipSessionManager.getInstance(contacts).getPrimaryCache().register("sip:bob@localhost", contacts);
        notifications.cancelAll();
        ChatManager.getInstanceFor(bob).createChat("alice@localhost", null).sendMessage("still there?");
        Session.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1
                && "still there?".equals(((com.me.sipstack.model.BaseContact) list.getExpandableListAdapter().getChild(0, 0)).getText()));
        assertNull(shadowOf(notifications).getNotification(1543568));

        // Menu item 1 asks for confirmation; accepting clears the recent list.
        contacts.onOptionsItemSelected(new RoboMenuItem(1));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 0);
    }

    @Test
    public void webTabLoadsItsPageOnceAndKeepsLinksInside() throws Exception {
        contacts.findViewById(R.id.btn_web_browser).performClick();
        WebView web = contacts.findViewById(R.id.webview);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());
        // The client returns true for the link and loads it in the same view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.facebook.com/friends"));
        assertEquals("https://m.facebook.com/friends", shadowOf(web).getLastLoadedUrl());
        contacts.findViewById(R.id.btn_contact_list).performClick();
        contacts.findViewById(R.id.btn_web_browser).performClick();
        // Returning to the web tab does not reload the start page, so the last link stays loaded.
        assertEquals("https://m.facebook.com/friends", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void settingButtonsOpenOwnDetailsAndSettings() throws Exception {
        contacts.findViewById(R.id.img_home_bar_all_contacts_setting).performClick();
        ContactDetailsActivity details = SignInTest.next(ContactDetailsActivity.class);
        // The own-settings image opens details for the signed-in account's own address.
        assertEquals("sip:alice@localhost", ((ContactInfo) details.getIntent().getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
        contacts.findViewById(R.id.btn_setting).performClick();
        SignInTest.next(AlmaoudSettingsActivity.class);
    }

    @Test
    public void signOutLogsOutStopsTheServiceAndReturnsToSignIn() throws Exception {
        // The timer is captured before sign-out; after onDestroy, scheduling on it throws
        // IllegalStateException, which java.util.Timer does once cancelled.
        java.util.Timer relogin = contacts.reloginTimer;
        // Menu item 0 signs out: the screen finishes, MainService is stopped, the sign-in screen
        // starts and the stored mode is MODE_NONE.
        contacts.onOptionsItemSelected(new RoboMenuItem(0));
        assertTrue(contacts.isFinishing());
        assertEquals(MainService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()
                .getComponent().getClassName());
        assertEquals(SignInActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertEquals(SipSessionManager.MODE_NONE, SipSessionManager.getInstance(contacts).getStoredMode());
        // Logout may finish later, so either the self contact is gone or the connection is
        // cleared.
        Session.await(() -> client.getAccount().getSelf() == null || !isConnected());
        contacts.onDestroy();
        assertThrows(IllegalStateException.class, () -> relogin.schedule(new java.util.TimerTask() {
            public void run() {
            }
        }, 0));
    }

    private boolean isConnected() {
        try {
            // Renaming either private field makes getDeclaredField throw, and the test fails with
            // an AssertionError instead of reading false.
            java.lang.reflect.Field xmpp = AppConfig.class.getDeclaredField("xmpp");
            xmpp.setAccessible(true);
            Object manager = xmpp.get(client);
            java.lang.reflect.Field connection = manager.getClass().getDeclaredField("connection");
            connection.setAccessible(true);
            return connection.get(manager) != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Once online, a failed keep-alive takes the account offline and the relogin brings it back. */
    private void keepAliveFailureSignsInAgain() throws InterruptedException {
        Session.await(() -> client.getAccount().getSelf().isOnline() && isConnected());
        // Each registered listener gets the failure callback directly, without any real network
        // fault.
        for (com.me.sipstack.SipEventListener listener : client.getListeners()) {
            listener.onKeepAliveXmppFailed();
        }
        Session.await(() -> !client.getAccount().getSelf().isOnline());
        Session.await(() -> client.getAccount().getSelf().isOnline() && isConnected());
    }

    @Test
    public void losingTheNetworkShowsOfflineAndGettingItBackSignsInAgain() throws Exception {
        // With the no-connectivity extra the broadcast reads as network lost.
        contacts.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        Session.await(() -> contacts.getString(R.string.status_network_disconnected).equals(text(R.id.tv_disconnected)));
        assertEquals(18000, client.getAccount().getSelf().getStateCode());
        NotificationManager notifications = (NotificationManager) contacts.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(contacts.getString(R.string.status_offline_x),
                shadowOf(notifications).getNotification(5459388).extras.getString("android.text"));

        // The same broadcast without the extra reads as connected; the banner switches to
        // reconnecting before the relogin check.
        contacts.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Session.await(() -> contacts.getString(R.string.status_network_connected_reconnecting).equals(text(R.id.tv_disconnected)));
        keepAliveFailureSignsInAgain();
    }

    @Test
    public void signingInAgainAfterAMistypedPasswordUsesTheCorrectedOne() throws Exception {
        // Logging out first makes launch land on the sign-in screen, which the cast relies on.
        client.logout();
        SignInActivity screen = (SignInActivity) LaunchApp.launch();
        SignInTest.type(screen, "alice", "wrong");
        screen.findViewById(R.id.btn_ok).performClick();
        SigningInActivity signingIn = SignInTest.next(SigningInActivity.class);
        // A failed sign-in finishes the signing-in screen and returns to the same sign-in screen,
        // which is reused with the correct password.
        Session.await(() -> signingIn.isFinishing());
        SignInTest.type(screen, "alice", "secret");
        contacts = SignInTest.signIn(screen);
        client = SipSessionManager.getInstance(contacts).getSipClient();
        // The relogin after a keep-alive failure must succeed too, so this checks the credentials
        // kept for relogin, not just the first sign-in.
        keepAliveFailureSignsInAgain();
    }

    @Test
    public void facebookIdIsAskedForSavedAndUsedForCalls() throws Exception {
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(contacts.getString(R.string.confirm_fb_id_dialog_content), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The sign-in dialog asks for an id; declining it registers no account starting with
        // "sip:-".
        assertTrue(PjsuaApiJNI.accounts.keySet().stream().noneMatch(acc -> acc.startsWith("sip:-")));

        // The test sign-in is reset in finally so later tests do not see it.
        com.facebook.Session.signInForTest("12345");
        try {
            client.startXfaceSync();
            Session.await(() -> ShadowAlertDialog.getLatestDialog() != ask);
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Accepting the second dialog registers an account whose user part is the id with a
            // minus sign in front, "12345" giving "sip:-12345@…", and stores "-12345" as the
            // facebook_id setting.
            Session.await(() -> PjsuaApiJNI.accounts.keySet().stream().anyMatch(acc -> acc.startsWith("sip:-12345@")));
            assertEquals("-12345", client.getStore().loadSetting("facebook_id"));
        } finally {
            com.facebook.Session.signInForTest(null);
        }
    }

    @Test
    public void rateDialogOpensOnceOnItsLaunch() throws Exception {
        // Setting the launch count to PROMPT_LAUNCH_COUNT makes the next ContactActivity launch
        // open the rate prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PrefKeys.KEY_LAUNCH_COUNT, RateDialogActivity.PROMPT_LAUNCH_COUNT).commit();
        org.robolectric.Robolectric.buildActivity(ContactActivity.class).setup();
        SignInTest.next(RateDialogActivity.class);
        org.robolectric.Robolectric.buildActivity(ContactActivity.class).setup();
        // Drains every started activity from the second launch; none of them may be the rate
        // prompt.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
            assertFalse(started.getComponent().getClassName().endsWith("RateDialogActivity"));
        }
    }

    @Test
    public void backGoesHomeWithoutSigningOut() throws Exception {
        // Back starts the home screen but keeps the activity and its connection alive.
        contacts.onBackPressed();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(contacts.isFinishing());
        assertTrue(isConnected());
    }
}

/*
 * Exercises the contact details screen and the add/edit contact form under Robolectric. Some tests
 * reach the details screen through the real contact list: they sign in, find a row in the first
 * group of the expandable list, long-press it and take the started ContactDetailsActivity. Others
 * build the activity straight from an intent carrying a ContactInfo. A second XMPP connection
 * plays the other account, sending presence or editing the server roster. The session manager
 * keeps its signed-in client between tests, so tearDown disconnects any peer and logs out before
 * the next test runs.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.SipEventListener;
import com.me.sipstack.XmppAccountTest;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.product.ufchat.R;

import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {
    /**
     * Assigned only by tests that sign in; row and longPress read it, so they must not run before
     * it is set.
     */
    private ContactActivity contacts;
    /**
     * Stays null unless a test opened a peer connection, which is why tearDown checks it before
     * disconnecting.
     */
    private XMPPTCPConnection peer;

    @After
    public void tearDown() throws Exception {
        if (peer != null) {
            peer.disconnect();
        }
        // The client is reached through getInstance, so it outlives this test; logging out here
        // stops the next test from starting with this test's sign-in.
        SipSessionManager.getInstance(RuntimeEnvironment.getApplication()).getSipClient().logout();
    }

    /** The contact list's row of the contact with that name, or null. */
    private View row(String name) {
        ExpandableListView list = contacts.findViewById(R.id.contact_exp_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Only group 0 is searched, and the group count is checked first so an empty adapter
        // returns null instead of asking for the children of a missing group.
        for (int i = 0; adapter.getGroupCount() > 0 && i < adapter.getChildrenCount(0); i++) {
            if (name.equals(((ContactInfo) adapter.getChild(0, i)).getName())) {
                // No convertView is passed, so each call builds a new, detached row view.
                return adapter.getChildView(0, i, false, null, list);
            }
        }
        return null;
    }

    private ContactDetailsActivity longPress(String name) throws Exception {
        // The roster arrives after sign-in, so the row may not exist yet; the row is then looked
        // up again rather than kept from the wait.
        Session.await(() -> row(name) != null);
        row(name).performLongClick();
        return SignInTest.next(ContactDetailsActivity.class);
    }

    /**
     * Both INVISIBLE and GONE count as not shown; an id missing from the layout throws here
     * instead of returning false.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** An entry that the phone's address book gave the app, as the contact list's import keeps it. */
    private static ContactInfo addressBookContact() {
        ContactInfo dora = new ContactInfo("+15550100", false);
        dora.setName("Dora");
        // The entry id 7 is the value the edit test later expects as the selection argument ("7")
        // of the address-book update.
        dora.setAddressBookEntry(7, "+15550100");
        return dora;
    }

    @Test
    public void detailsFollowPresenceAndOpenTheChat() throws Exception {
        contacts = SignInTest.signInAlice();
        ContactDetailsActivity details = longPress("Bob");
        assertEquals("Bob", SignInTest.text(details, R.id.tv_profile_title));
        // A roster contact gets the app-only rows: chat, voice call and delete.
        assertTrue(shown(details, R.id.tb_row_contact_details_chat) && shown(details, R.id.tb_row_contact_details_voice_call)
                && shown(details, R.id.tb_row_contact_details_delete));

        // Signing in as the contact and sending available presence with a status must update the
        // already open details header without reopening it.
        peer = XmppAccountTest.peer("bob");
        Presence lunch = new Presence(Presence.Type.available);
        lunch.setStatus("at lunch");
        peer.sendPacket(lunch);
        Session.await(() -> "at lunch".equals(SignInTest.text(details, R.id.tv_contact_details_header_status)));

        details.findViewById(R.id.tv_contact_details_chat).performClick();
        Intent chat = SignInTest.started();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The roster JID reaches the chat as the sip: address "sip:bob@localhost".
        assertEquals("sip:bob@localhost", ((ContactInfo) chat.getSerializableExtra(EventExtras.EXTRA_CONTACT)).getId());
    }

    @Test
    public void someoneWithoutTheAppGetsNumberSmsAndInviteRows() throws Exception {
        // A fresh session with no sign-in; the intent carries the contact directly, so nothing
        // depends on the roster.
        SipSessionManager session = Session.fresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailsActivity.class)
                .putExtra(EventExtras.EXTRA_CONTACT, addressBookContact());
        // The listener count is taken before the screen is built and must be the same after
        // destroy, so the screen has to remove any listener it registers.
        List<SipEventListener> listeners = session.getSipClient().getListeners();
        int listening = listeners.size();
        ActivityController<ContactDetailsActivity> screen = Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup();
        ContactDetailsActivity details = screen.get();
        // A contact from the address book gets the phone, SMS and invite rows instead of the
        // app-only rows.
        assertTrue(!shown(details, R.id.tb_row_contact_details_chat) && !shown(details, R.id.tb_row_contact_details_voice_call)
                && !shown(details, R.id.tb_row_contact_details_delete));
        assertTrue(shown(details, R.id.rl_contact_details_sms) && shown(details, R.id.tb_row_contact_call_to_native_phone)
                && shown(details, R.id.tb_row_contact_details_invite_friends));
        assertEquals("Not using ufchat yet", SignInTest.text(details, R.id.tv_contact_details_header_display_name));

        details.findViewById(R.id.tv_contact_details_show_native_number).performClick();
        Intent call = SignInTest.started();
        // The number row dials straight away with ACTION_CALL on a tel: URI of the stored number,
        // "+15550100".
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+15550100", call.getDataString());

        details.findViewById(R.id.tv_contact_details_sms).performClick();
        assertEquals("smsto:+15550100", SignInTest.started().getDataString());

        details.findViewById(R.id.tv_contact_details_invite_friends).performClick();
        // The invite click starts a wrapping intent; the share text sits in its EXTRA_INTENT, with
        // the store URL appended after a space.
        Intent invite = SignInTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Invite friends to ufchat " + session.getStoreUrl(), invite.getStringExtra(Intent.EXTRA_TEXT));
        screen.destroy();
        assertEquals(listening, listeners.size());
    }

    @Test
    public void deletingAContactTakesItOffTheAccountAndTheServer() throws Exception {
        // Logging in as the app's own account first puts a "Carol" entry on the server roster;
        // disconnecting before the app signs in lets the app load that roster.
        peer = XmppAccountTest.peer("alice");
        peer.getRoster().createEntry("carol@localhost", "Carol", new String[] { "Friends" });
        peer.disconnect();
        contacts = SignInTest.signInAlice();
        AppConfig client = SipSessionManager.getInstance(contacts).getSipClient();
        ContactDetailsActivity details = longPress("Carol");

        details.findViewById(R.id.tv_contact_details_delete).performClick();
        // The delete row only asks for confirmation; the positive button carries out the delete.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.await(details::isFinishing);
        assertNull(client.getAccount().findContact("sip:carol@localhost"));
        // "Bob" must still be listed, so the list was refreshed without the deleted contact rather
        // than emptied.
        Session.await(() -> row("Carol") == null && row("Bob") != null);

        peer = XmppAccountTest.peer("alice");
        Roster roster = peer.getRoster();
        // The test waits for at least one roster entry before checking, because an unloaded, empty
        // roster would pass the null check trivially.
        Session.await(() -> roster.getEntryCount() > 0);
        assertNull(roster.getEntry("carol@localhost"));
    }

    @Test
    public void addOrEditSavesANumberToTheAddressBookOnly() throws Exception {
        contacts = SignInTest.signInAlice();
        contacts.findViewById(R.id.btn_dail).performClick();
        contacts.findViewById(R.id.dialpad_btn_add).performClick();
        // The add button on the dialpad opens a form with an empty number.
        AddContactActivityBase empty = SignInTest.next(AddContactActivityBase.class);
        assertEquals("", SignInTest.text(empty, R.id.edt_add_contact_phone_number));

        Intent intent = new Intent(contacts, AddContactActivityBase.class).putExtra(EventExtras.EXTRA_CONTACT, addressBookContact());
        AddContactActivityBase edit = Robolectric.buildActivity(AddContactActivityBase.class, intent).setup().get();
        TextView save = edit.findViewById(R.id.tv_bar_add_contact);
        EditText phone = edit.findViewById(R.id.edt_add_contact_phone_number);
        assertEquals("Dora", SignInTest.text(edit, R.id.edt_add_contact_name));
        assertEquals("+15550100", phone.getText().toString());
        // Save stays disabled both when nothing changed and when the number is cleared, and a
        // click on it anyway writes nothing.
        assertFalse(save.isEnabled());
        phone.setText("");
        assertFalse(save.isEnabled());
        save.performClick();
        // The same shadow is read again after the second form saves; the test expects index 0 to
        // be that form's update, since the first form wrote none.
        ShadowContentResolver resolver = shadowOf(edit.getContentResolver());
        assertEquals(0, resolver.getUpdateStatements().size());

        // A new form from the same intent starts again from "+15550100".
        edit = Robolectric.buildActivity(AddContactActivityBase.class, intent).setup().get();
        phone = edit.findViewById(R.id.edt_add_contact_phone_number);
        phone.setText("+15550199");
        save = edit.findViewById(R.id.tv_bar_add_contact);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(edit.isFinishing());
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(ContactsContract.Data.CONTENT_URI, update.getUri());
        assertEquals("+15550199", update.getContentValues().getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // The update selects on the address-book entry id 7 from addressBookContact, not on the
        // old number.
        assertEquals("7", update.getSelectionArgs()[0]);
    }

    @Test
    public void sampleFormShowsItsValuesAndGoesBack() throws Exception {
        // Built with no intent, the form shows fixed sample values.
        AddContactActivity form = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        assertEquals("+10000000000", SignInTest.text(form, R.id.edt_add_contact_phone_number));
        assertEquals("Sample Company", SignInTest.text(form, R.id.edt_add_contact_company));
        form.findViewById(R.id.img_bar_profile_back).performClick();
        assertTrue(form.isFinishing());
    }
}

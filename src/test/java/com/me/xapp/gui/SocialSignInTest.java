/*
 * Drives the social sign-in screen CustomUI against a SocialAuthAdapter whose result is preset
 * with signInAs, then checks the SIP account and the contact import that follow. pickProvider
 * presets the profile and friends, starts a fresh session, taps the first provider row and checks
 * that an account exists in the SIP engine's table. Each test then either completes registration
 * by hand or checks that nothing more happens. tearDown presets null for both, so no test inherits
 * another's sign-in.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.SipEventListener;
import com.me.sipstack.gen.PjsuaApiJNI;
import com.me.sipstack.model.ContactGroup;
import com.me.sipstack.model.RegistrationEvent;
import com.me.xapp.Session;
import com.me.xapp.product.ufchat.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.brickred.socialauth.Contact;
import org.brickred.socialauth.Profile;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Profile images point at a file URI for the default photo in the source tree.
     */
    private static final String PHOTO = new File("src/main/res/drawable/photo_default.png").toURI().toString();
    /**
     * Set by pickProvider and read by the tests after it returns.
     */
    private AppConfig client;

    @After
    public void tearDown() {
        SocialAuthAdapter.signInAs(null, null);
    }

    /** The social sign-in screen after the user picked its provider row and the service said yes. */
    private CustomUI pickProvider(List<Contact> friends) throws Exception {
        Profile zed = new Profile();
        zed.setDisplayName("Zed");
        zed.setFullName("Zed Zane");
        zed.setProfileImageURL(PHOTO);
        SocialAuthAdapter.signInAs(zed, friends);
        client = Session.fresh().getSipClient();
        CustomUI screen = Robolectric.buildActivity(CustomUI.class).setup().visible().get();
        // Idling the main looper lets the rows be laid out before child 0 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = screen.findViewById(R.id.listview);
        rows.getChildAt(0).performClick();
        assertEquals("Please wait...", ((TextView) rows.getChildAt(0).findViewById(R.id.signstatus)).getText().toString());
        assertEquals("twitter connected", ShadowToast.getTextOfLatestToast());
        String self = client.getAccount().getSelf().getId();
        // The engine's account table must hold a key beginning with sip:, the user's own id and @.
        assertTrue(PjsuaApiJNI.accounts.keySet().stream().anyMatch(key -> key.startsWith("sip:" + self + "@")));
        return screen;
    }

    @Test
    public void signsInWithTheProviderAndImportsTheFriends() throws Exception {
        Contact yan = new Contact();
        yan.setFirstName("Yan");
        yan.setLastName("Yu");
        yan.setDisplayName("yan");
        yan.setProfileImageURL(PHOTO);
        CustomUI screen = pickProvider(Arrays.asList(yan));
        ContactGroup friends = client.getAccount().getGroup(1);
        assertEquals("Friends", friends.getName());
        // A friend's contact name joins first and last name, then @ and the display name: Yan, Yu
        // and yan give YanYu@yan, filed in group 1, Friends.
        assertEquals("YanYu@yan", friends.getContact(0).getName());
        SignInTest.next(SigningInActivity.class);

        // the engine tells of the finished registration
        RegistrationEvent done = client.getTransport().getOrCreateEvent(client.getAccount().getSelf().getId(),
                RegistrationEvent.REG_COMPLETED, RegistrationEvent.PROTOCOL_SIP);
        // Registration completion reaches the screen by calling every listener of the client, as
        // the engine's callback would.
        for (SipEventListener listener : client.getListeners()) {
            listener.onRegEvent(done);
        }
        // The screen finishes only once registration is reported, then starts the contact list.
        Session.await(screen::isFinishing);
        assertEquals(ContactActivity.class.getName(), SignInTest.started().getComponent().getClassName());
    }

    @Test
    public void anEmptyFriendListLeavesTheUserWaiting() throws Exception {
        CustomUI screen = pickProvider(Collections.emptyList());
        assertNull(SignInTest.started());
        // With no friends to import, nothing is started and the screen stays open.
        assertFalse(screen.isFinishing());
    }
}

/*
 * Checks that each main screen starts without an ad and hides its ad view. The test goes through
 * launch, sign-in and the contact list, then builds the chat and contact-details screens for bob.
 * After each screen, noAdShows advances the main looper clock by a second and waits for the view
 * to become GONE. tearDown logs out so the session does not outlast the test.
 */
package com.me.xapp.gui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.me.sipstack.AppConfig;
import com.me.sipstack.model.ContactInfo;
import com.me.xapp.LaunchApp;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.events.EventExtras;
import com.me.xapp.product.ufchat.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void tearDown() {
        SipSessionManager.getInstance(RuntimeEnvironment.getApplication()).getSipClient().logout();
    }

    /** A second after the screen came up its ad was asked for, none came, and the ad view is hidden. */
    private static void noAdShows(Activity screen) throws Exception {
        // idleFor moves the looper clock forward one second, so delayed tasks due within that time
        // run; a plain idle would not run them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Session.await(() -> screen.findViewById(R.id.adView).getVisibility() == View.GONE);
    }

    @Test
    public void screensRunWithoutAnAdAndHideTheAdView() throws Exception {
        Activity signIn = LaunchApp.launch();
        noAdShows(signIn);
        SignInTest.type(signIn, "alice", "secret");
        ContactActivity contacts = SignInTest.signIn(signIn);
        noAdShows(contacts);

        AppConfig client = SipSessionManager.getInstance(contacts).getSipClient();
        // Contacts arrive asynchronously after sign-in, so bob is looked up only once he is
        // present.
        Session.await(() -> client.getAccount().findContact("sip:bob@localhost") != null);
        ContactInfo bob = client.getAccount().findContact("sip:bob@localhost");
        // Both screens receive the contact under EXTRA_CONTACT, the same intent shape the contact
        // list uses.
        for (Class<? extends Activity> type : Arrays.asList(ChatActivity.class, ContactDetailsActivity.class)) {
            Intent intent = new Intent(contacts, type).putExtra(EventExtras.EXTRA_CONTACT, bob);
            noAdShows(Robolectric.buildActivity(type, intent).setup().get());
        }
    }
}

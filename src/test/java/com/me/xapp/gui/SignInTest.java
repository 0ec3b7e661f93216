/*
 * Signs in through the real screens under Robolectric and reports to an in-process issue tracker,
 * and holds static helpers that the other screen tests share. setUp starts a new
 * IssueTrackerServer for each test, launch points AppSettings at it once the app is up, and
 * tearDown logs the SIP client out and stops the server. The helpers work as a chain: started
 * removes the next intent the application queued, next checks that intent's class and builds the
 * activity, and signIn follows the form through the signing-in screen to the contact list. Because
 * sign-in completes outside the test's own calls, results are waited on with Session.await instead
 * of asserted at once.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.xapp.LaunchApp;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.service.sys.MainService;

import issuetracker.IssueTrackerServer;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * New for each test, so issues() holds only what that test caused to be filed.
     */
    private IssueTrackerServer tracker;

    @Before
    public void setUp() throws Exception {
        tracker = new IssueTrackerServer();
    }

    @After
    public void tearDown() {
        SipSessionManager.getInstance(RuntimeEnvironment.getApplication()).getSipClient().logout();
        tracker.stop();
    }

    private SignInActivity launch() throws Exception {
        SignInActivity signIn = (SignInActivity) LaunchApp.launch();
        // Set once the app is launched, so every report filed from here on goes to this test's
        // server.
        AppSettings.set(AppConfig.KEY_ISSUE_TRACKER_URL, tracker.issueUrl());
        return signIn;
    }

    /** The next screen the app started, created as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        // started removes the intent it returns, so calling next uses up that screen; checking the
        // class first reports a wrong screen clearly before anything is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next screen or intent the app started, or null. */
    static Intent started() {
        // Null when nothing was started since the last read.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Activity screen, int id) {
        // The view must be a TextView or one of its subclasses, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.login_screen_edittext_username)).setText(name);
        ((EditText) screen.findViewById(R.id.login_screen_edittext_password)).setText(password);
    }

    private static String warning(Activity screen) {
        TextView warning = screen.findViewById(R.id.tv_warning);
        // Null while the warning is hidden, so callers can wait for it to appear.
        return warning.getVisibility() == View.VISIBLE ? warning.getText().toString() : null;
    }

    /** Signs in from the form and waits for the contact list. */
    static ContactActivity signIn(Activity screen) throws Exception {
        screen.findViewById(R.id.btn_ok).performClick();
        SigningInActivity signingIn = next(SigningInActivity.class);
        // Both the signing-in screen and the form must finish before the contact list intent is
        // read; otherwise next could see nothing yet.
        Session.await(() -> signingIn.isFinishing() && screen.isFinishing());
        return next(ContactActivity.class);
    }

    /** Signs alice in from the launcher, as a user does, and waits for her roster. */
    static ContactActivity signInAlice() throws Exception {
        // Unlike launch, this leaves the tracker address as it is.
        SignInActivity screen = (SignInActivity) LaunchApp.launch();
        type(screen, "alice", "secret");
        ContactActivity contacts = signIn(screen);
        // Waits for a roster contact to appear in the account as well, so callers get a list whose
        // roster has loaded, not just the screen.
        Session.await(() -> SipSessionManager.getInstance(screen).getSipAccount().findContact("sip:bob@localhost") != null);
        return contacts;
    }

    @Test
    public void signsInToTheContactListWithTheRoster() throws Exception {
        SignInActivity screen = launch();
        type(screen, "alice", "secret");
        ContactActivity contacts = signIn(screen);
        ExpandableListView list = contacts.findViewById(R.id.contact_exp_list);
        // Waits until the first group holds at least one child, so getChild(0, 0) below has a row
        // to return.
        Session.await(() -> list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        assertEquals("Bob", ((com.me.sipstack.model.ContactInfo) list.getExpandableListAdapter().getChild(0, 0)).getName());
        Session.await(() -> tracker.issues().size() > 0);
        // A successful login is filed to the tracker with the product and the SIP user in its
        // summary.
        assertEquals("[ufchat] [sip:alice] Login successfully", tracker.issues().get(0).getString("summary"));
    }

    @Test
    public void wrongPasswordWarnsAndEmptyFieldsDoNothing() throws Exception {
        SignInActivity screen = launch();
        type(screen, "alice", "");
        screen.findViewById(R.id.btn_ok).performClick();
        // An empty password is rejected by the form itself, with no screen started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        type(screen, "alice", "wrong");
        screen.findViewById(R.id.btn_ok).performClick();
        // A wrong password passes the form check and reaches the signing-in screen; the server's
        // refusal then comes back to the form.
        SigningInActivity signingIn = next(SigningInActivity.class);
        Session.await(() -> warning(screen) != null);
        assertEquals(screen.getString(R.string.sign_in_wrong_cred), warning(screen));
        assertTrue(signingIn.isFinishing());
        // The signing-in screen closes while the form stays open, showing the wrong-credentials
        // warning.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancellingStopsTheSignIn() throws Exception {
        SignInActivity screen = launch();
        type(screen, "alice", "secret");
        screen.findViewById(R.id.btn_ok).performClick();
        SigningInActivity signingIn = next(SigningInActivity.class);
        // Back on the signing-in screen cancels the sign-in.
        signingIn.onBackPressed();
        // Gives the background sign-in about a second (50 passes of at least 20 ms) to start a
        // screen anyway, so the later null check is meaningful.
        for (int i = 0; i < 50; i++) {
            Session.await(() -> true);
            Thread.sleep(20);
        }
        assertTrue(signingIn.isFinishing());
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void formHelpersOpenTheirScreens() throws Exception {
        // An account saved in the store before launch is what fills the form below.
        Session.fresh().getSipClient().getStore().saveAccount("bob", "secret");
        SignInActivity screen = launch();
        AutoCompleteTextView name = screen.findViewById(R.id.login_screen_edittext_username);
        EditText password = screen.findViewById(R.id.login_screen_edittext_password);
        assertEquals("bob", name.getText().toString());
        assertEquals("secret", password.getText().toString());

        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) screen.findViewById(R.id.cb_show_password)).setChecked(true);
        // Ticking show-password removes the password transformation, and unticking puts it back.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) screen.findViewById(R.id.cb_show_password)).setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        screen.findViewById(R.id.btn_more_setting).performClick();
        // The more-settings button opens the settings screen even before sign-in.
        next(AlmaoudSettingsActivity.class);

        // Unlike the empty-password case above, this name with an empty password opens the problem
        // report screen instead of doing nothing.
        type(screen, "hochiminhfb", "");
        screen.findViewById(R.id.btn_ok).performClick();
        next(ReportProblemActivity.class);
        screen.findViewById(R.id.tv_feedback).performClick();
        ReportProblemActivity report = next(ReportProblemActivity.class);
        report.nameInput.setText("bob");
        report.feedbackInput.setText("calls drop");
        ((android.view.ViewGroup) report.feedbackInput.getParent()).getChildAt(2).performClick();
        Session.await(() -> tracker.issues().size() > 0);
        // Feedback is filed with [FB] and the given name in its summary.
        assertEquals("[ufchat] [FB] bob", tracker.issues().get(0).getString("summary"));
    }

    @Test
    public void restartAfterAnUncleanExitSignsInAgain() throws Exception {
        SipSessionManager session = Session.fresh();
        session.getSipClient().getStore().saveAccount("alice", "secret");
        session.setStoredMode(SipSessionManager.MODE_GTCHAT);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        // With a saved account and a stored mode, a start with a null intent makes the service
        // start the sign-in screen flagged as started from the service.
        service.onStartCommand(null, 0, 1);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("STARTED_FROM_SERVICE", false));

        // The local server and tracker are set after the service ran and before the restarted
        // sign-in screen is built from the service's intent.
        Session.useLocalServer();
        AppSettings.set(AppConfig.KEY_ISSUE_TRACKER_URL, tracker.issueUrl());
        Activity screen = Robolectric.buildActivity(SignInActivity.class, restart).setup().get();
        next(SigningInActivity.class);
        // The restarted screen signs in without any click, then files a report whose summary ends
        // in crashes.
        Session.await(() -> screen.isFinishing());
        next(ContactActivity.class);
        Session.await(() -> tracker.issues().stream().anyMatch(i -> i.optString("summary").endsWith("crashes")));
    }

    @Test
    public void backStopsTheServiceAndClearsNotificationsBeforeExiting() throws Exception {
        SignInActivity screen = launch();
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        new com.me.xapp.notify.OngoingAppNotification(screen).showNotification("online", 3500);
        // A notification is posted first so that the later count of zero proves back cleared it.
        assertEquals(1, shadowOf(notifications).size());
        SecurityManager previous = System.getSecurityManager();
        // System.exit calls checkExit, so throwing there keeps the test JVM running;
        // checkPermission allows everything else, including the reset in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            screen.onBackPressed();
        } catch (SecurityException exit) {
            // Only reached if back called exit, which must be with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // These checks run after the exit attempt, so the service stop and the notification cancel
        // must happen before exit is called.
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }
}

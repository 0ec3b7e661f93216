/*
 * Drives the settings, about, admin and activation screens under Robolectric and checks what each
 * control writes to storage or starts. Most tests reach the settings screen through openSettings,
 * which signs a user in with SignInTest.signInAlice and follows the settings button, keeping the
 * contact list for the sign-out test to watch. Started screens are read back with
 * SignInTest.started and built with SignInTest.next. Each read removes the oldest started intent
 * not yet read, so reads must follow the clicks in the same order. tearDown logs out the SIP
 * client held by the application's session manager, so no test leaves a signed-in session behind.
 */
package com.me.xapp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.gen.PjsuaApiConstants;
import com.me.xapp.Session;
import com.me.xapp.app.SipSessionManager;
import com.me.xapp.product.ufchat.R;
import com.me.xapp.settings.PrefKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The contact list that openSettings left open under the settings screen; the sign-out test
     * waits for it to finish as well.
     */
    private ContactActivity contacts;

    @After
    public void tearDown() {
        // The client comes from the application-wide session manager rather than from any
        // activity, so logging out here covers whichever screen the test ended on.
        SipSessionManager.getInstance(RuntimeEnvironment.getApplication()).getSipClient().logout();
    }

    /** The settings screen, opened from the contact list of a signed-in alice. */
    private AlmaoudSettingsActivity openSettings() throws Exception {
        contacts = SignInTest.signInAlice();
        contacts.findViewById(R.id.btn_setting).performClick();
        // next asserts that the started intent names the settings class before building it, so a
        // click that opened another screen fails here instead of later.
        return SignInTest.next(AlmaoudSettingsActivity.class);
    }

    @Test
    public void statusPickerAndTogglesAreKeptWhereTheAlertsReadThem() throws Exception {
        AlmaoudSettingsActivity settings = openSettings();
        settings.findViewById(R.id.tv_settings_change_status).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The picker must offer exactly seven statuses; clickOnItem(1) then picks the second row,
        // which must show as Busy in both label and icon.
        assertEquals(7, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(1);
        assertEquals("Busy", SignInTest.text(settings, R.id.tv_settings_status));
        ImageView icon = settings.findViewById(R.id.img_settings_status);
        // The icon is checked by the resource id its drawable was created from, since drawables
        // cannot be compared directly.
        assertEquals(R.drawable.busy, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Toggles are checked in the session manager's preferences rather than on screen, so the
        // test proves what is stored, not what is drawn.
        SharedPreferences prefs = SipSessionManager.getInstance(settings).getPreferences();
        settings.findViewById(R.id.img_settings_alert_sound).performClick();
        settings.findViewById(R.id.tv_settings_notification).performClick();
        // The alert-sound icon and the notification label each set their own mute key; reading
        // with a default of false means a key that was never written fails the assertion.
        assertTrue(prefs.getBoolean(PrefKeys.KEY_RING_MUTE, false) && prefs.getBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, false));
        settings.findViewById(R.id.tv_settings_alert_sound).performClick();
        // Clicking the alert-sound label after the icon turns the ring mute back off, so label and
        // icon flip the same key; the default of true makes a missing key fail.
        assertFalse(prefs.getBoolean(PrefKeys.KEY_RING_MUTE, true));
    }

    @Test
    public void itemsOpenAboutSharingHelpAndTheStatusNote() throws Exception {
        AlmaoudSettingsActivity settings = openSettings();
        // Read before any click, because help, SMS and the share chooser must all carry this same
        // store address.
        String store = SipSessionManager.getInstance(settings).getStoreUrl();
        settings.findViewById(R.id.tv_settings_about_app).performClick();
        AboutActivity about = SignInTest.next(AboutActivity.class);
        assertEquals("Version 1.0", SignInTest.text(about, R.id.tv_version));
        about.findViewById(R.id.btn_back_bar).performClick();
        // The back button of the about screen finishes it rather than starting another screen.
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.tv_settings_license).performClick();
        // The licence item opens the same about screen class; only the started component is
        // checked, no activity is built.
        assertEquals(AboutActivity.class.getName(), SignInTest.started().getComponent().getClassName());

        settings.findViewById(R.id.tv_settings_help).performClick();
        // Help starts an intent whose data is the store address itself.
        assertEquals(store, SignInTest.started().getDataString());
        settings.findViewById(R.id.img_settings_email).performClick();
        // E-mail sharing starts a mailto intent whose subject and body are both empty.
        assertEquals("mailto:?subject=&body=", SignInTest.started().getDataString());
        settings.findViewById(R.id.img_settings_sms).performClick();
        // SMS sharing puts the store address in the sms_body extra rather than in the data.
        assertEquals(store, SignInTest.started().getStringExtra("sms_body"));
        settings.findViewById(R.id.img_settings_face_book).performClick();
        // The share button starts a chooser, so the real share intent sits wrapped in EXTRA_INTENT
        // and carries the store address as its text.
        Intent share = SignInTest.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));

        // The note dialog's own view is the text field; pressing the positive button sends the
        // note.
        settings.findViewById(R.id.tv_settings_change_note).performClick();
        AlertDialog note = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(note).getView()).setText("out for a walk");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The note reaches the account's own contact only after a round trip, so the test waits on
        // it rather than asserting at once.
        Session.await(() -> "out for a walk".equals(
                SipSessionManager.getInstance(settings).getSipAccount().getSelf().getStatusText()));
    }

    @Test
    public void signOutSignsOutAsTheContactListDoes() throws Exception {
        AlmaoudSettingsActivity settings = openSettings();
        // Signing out must finish the settings screen at once, the contact list beneath it after a
        // wait, and then start the sign-in screen.
        settings.findViewById(R.id.tv_settings_sign_out).performClick();
        assertTrue(settings.isFinishing());
        Session.await(contacts::isFinishing);
        assertEquals(SignInActivity.class.getName(), SignInTest.started().getComponent().getClassName());
    }

    @Test
    public void adminPageStoresCodecsAndReappliesTheSettings() throws Exception {
        // Starts from a fresh session so the admin screen reads settings that no earlier test has
        // changed.
        Session.fresh();
        AdminPageActivity admin = Robolectric.buildActivity(AdminPageActivity.class).setup().get();
        admin.findViewById(R.id.btn_default_codec).performClick();
        Intent pick = SignInTest.started();
        // The request intent the admin screen started is handed to a built codec chooser, as
        // Android would deliver it.
        CodecSelectionActivity codecs = Robolectric.buildActivity(CodecSelectionActivity.class, pick).setup().get();
        ListView list = (ListView) ((ViewGroup) codecs.findViewById(android.R.id.content)).getChildAt(0);
        // Position 2 with id 2 is the row the next assertions expect to be Speex 8000; picking a
        // row finishes the chooser.
        list.performItemClick(null, 2, 2);
        assertTrue(codecs.isFinishing());
        // Robolectric does not pass results between activities, so the chooser's result intent is
        // delivered to the admin screen by hand, keyed by the original request.
        shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, shadowOf(codecs).getResultIntent());
        assertEquals(PjsuaApiConstants.pjsuaApiCfgValueCodecSpeex8000, SignInTest.text(admin, R.id.btn_default_codec));

        admin.findViewById(R.id.btn_lowest_codec).performClick();
        pick = SignInTest.started();
        // For the lowest codec the chooser is skipped and a hand-built result holding only
        // SELECTED_CODEC is delivered, so that extra is all the admin screen needs.
        shadowOf(admin).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("SELECTED_CODEC", PjsuaApiConstants.pjsuaApiCfgValueCodecPcmu8000));
        ((EditText) admin.findViewById(R.id.edt_codec_quality)).setText("7");
        ((CheckBox) admin.findViewById(R.id.chkbox_disable_stun)).setChecked(true);
        ((CheckBox) admin.findViewById(R.id.chkbox_enable_switch_codec)).setChecked(false);
        // Back both stores the edited values and finishes the admin screen.
        admin.findViewById(R.id.btn_back_bar).performClick();
        assertTrue(admin.isFinishing());
        // With STUN disabled the STUN host setting is left unset.
        assertNull(AppSettings.getSetting(AppConfig.KEY_STUN_HOST, null));

        // Overwriting the default codec and starting a fresh session must bring Speex back, so the
        // admin values are kept apart from AppSettings and applied again when a session starts.
        AppSettings.set(AppConfig.KEY_DEFAULT_CODEC, "other");
        Session.fresh();
        assertEquals(PjsuaApiConstants.pjsuaApiCfgValueCodecSpeex8000, AppSettings.getSetting(AppConfig.KEY_DEFAULT_CODEC, null));
        assertEquals(PjsuaApiConstants.pjsuaApiCfgValueCodecPcmu8000, AppSettings.getSetting(AppConfig.KEY_LOWEST_BITRATE_CODEC, null));
        assertEquals("7", AppSettings.getSetting(AppConfig.KEY_CODEC_QUALITY, null));
        // The cleared switch-codec box turns the auto-switch flag off.
        assertFalse(AppSettings.getFlag(AppConfig.KEY_AUTO_SWITCH_CODEC));
        assertNull(AppSettings.getSetting(AppConfig.KEY_STUN_HOST, null));
    }

    @Test
    public void activationNextTurnsBlueWithANameAndOpensTheContacts() throws Exception {
        ActivationCodeActivity activation = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();
        EditText name = activation.findViewById(R.id.edt_activity_code_name);
        TextView next = activation.findViewById(R.id.tv_activation_code_next);
        name.setText("A");
        // With a single letter in the first name, Next stays gray and Done on the keyboard starts
        // nothing.
        assertEquals(activation.getResources().getColor(R.color.gray), next.getCurrentTextColor());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(SignInTest.started());
        name.setText("Al");
        // Two letters are still not enough while the second name is empty.
        assertEquals(activation.getResources().getColor(R.color.gray), next.getCurrentTextColor());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(SignInTest.started());
        ((EditText) activation.findViewById(R.id.edt_activity_code_second_name)).setText("B");
        // Only once the second name is filled does Next turn blue and Done open the contact list.
        assertEquals(activation.getResources().getColor(R.color.blue), next.getCurrentTextColor());
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(ContactActivity.class.getName(), SignInTest.started().getComponent().getClassName());
        // Clicking Next starts the contact list too, the same as Done.
        next.performClick();
        assertEquals(ContactActivity.class.getName(), SignInTest.started().getComponent().getClassName());

        InputMethodManager keyboard = (InputMethodManager) activation.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so the touch below has something to hide.
        keyboard.showSoftInput(name, 0);
        long now = SystemClock.uptimeMillis();
        // A touch-down at (5, 300) on the main layout, outside the fields, must hide the soft
        // keyboard.
        activation.findViewById(R.id.main_activation_layout)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 300, 0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        activation.findViewById(R.id.tv_activation_code_back).performClick();
        // The back label finishes the activation screen.
        assertTrue(activation.isFinishing());
    }
}

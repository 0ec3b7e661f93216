/*
 * Checks the settings a newly built session manager writes into AppSettings. The first test reads
 * the built-in defaults for this product. The second stores user preferences in the "ufchat"
 * shared preferences before building the manager, showing that the build reads them and that they
 * override the defaults.
 */
package com.me.xapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.xapp.Session;
import com.me.xapp.settings.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionSettingsTest {
    @Test
    public void buildsTheUfchatSettings() throws Exception {
        SipSessionManager session = Session.fresh();
        // The three flags share one assertion, so the checks below only run on a fully configured
        // session.
        assertTrue(session.isUfchat() && session.isXface() && session.isConfigReady());
        assertEquals(String.valueOf(AppConfig.SERVER_FACEBOOK), AppSettings.getSetting(AppConfig.KEY_SERVER_TYPE, null));
        assertEquals(String.valueOf(AppConfig.CLIENT_UFCHAT), AppSettings.getSetting(AppConfig.KEY_CLIENT_TYPE, null));
        assertEquals("chat.facebook.com", AppSettings.getSetting(AppConfig.SERVER_KEY, null));
        assertTrue(AppSettings.isMessagingEnabled());
        assertEquals(AppConfig.DEFAULT_CODEC, AppSettings.getSetting(AppConfig.KEY_DEFAULT_CODEC, null));
        assertEquals("stun.sipservice.example", AppSettings.getSetting(AppConfig.KEY_STUN_HOST, null));
        // Only the ending of the path is compared; the directory before it is left open.
        assertTrue(AppSettings.getSetting(AppConfig.KEY_DATABASE_PATH, "").endsWith("db/ufchat.sqlite"));
        // $app_name is replaced by the brand name and the rest of the text is kept as is.
        assertEquals("Call ufchat friends on Facebook", session.replaceBrandNames("Call $app_name friends on Facebook"));
    }

    @Test
    public void storedUserPreferencesOverrideTheDefaults() throws Exception {
        // The preferences are written before fresh(), because the manager reads them when it is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ufchat", Context.MODE_PRIVATE).edit()
                .putString(PrefKeys.KEY_DEFAULT_CODEC, "pcmu").putBoolean(PrefKeys.KEY_DISABLE_STUN, true).commit();
        Session.fresh();
        assertEquals("pcmu", AppSettings.getSetting(AppConfig.KEY_DEFAULT_CODEC, null));
        // Setting only the default codec leaves the lowest-bitrate codec at its own default.
        assertEquals(AppConfig.DEFAULT_LOWEST_BITRATE_CODEC, AppSettings.getSetting(AppConfig.KEY_LOWEST_BITRATE_CODEC, null));
        // With STUN disabled, no STUN host is set at all, rather than the default one.
        assertNull(AppSettings.getSetting(AppConfig.KEY_STUN_HOST, null));
    }
}

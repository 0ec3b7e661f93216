/*
 * Checks which sounds and vibrations the alert player starts under each setting. setUp resets the
 * singletons and registers media for the default notification and ringtone URIs so the shadow
 * player can load them. It also records every MediaPlayer the code creates, in creation order, so
 * tests can count the sounds started and read the state of each one. Settings are changed through
 * the player's own prefs between calls.
 */
package com.me.xapp.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;

import com.me.xapp.Session;
import com.me.xapp.settings.PrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private AlertPlayer alerts;

    @Before
    public void setUp() throws Exception {
        Session.fresh();
        for (android.net.Uri uri : new android.net.Uri[] { Settings.System.DEFAULT_NOTIFICATION_URI,
                Settings.System.DEFAULT_RINGTONE_URI }) {
            // Registers a 1000 ms clip with no preparation delay for each URI.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Creation order fixes the indexes: players.get(0) is the first sound a test triggered.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        alerts = AlertPlayer.getInstance(app);
    }

    /**
     * Reads the shadow lifecycle state of the index-th created player; an index past the end of
     * the list throws.
     */
    private ShadowMediaPlayer.State state(int index) {
        return ((ShadowMediaPlayer) shadowOf(players.get(index))).getState();
    }

    @Test
    public void messageSoundFollowsMuteAndVibrate() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        alerts.playNotification();
        assertEquals(ShadowMediaPlayer.State.STARTED, state(0));
        assertFalse(players.get(0).isLooping());
        // With default settings, a message sound also vibrates for 400 ms.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());

        alerts.prefs.edit().putBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, true).commit();
        alerts.playNotification();
        // While muted, no new player is created, so the count stays at one.
        assertEquals(1, players.size());

        alerts.prefs.edit().putBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, false).putBoolean(PrefKeys.KEY_VIBRATE, false).commit();
        // Cancelling here clears the earlier vibration, so the check below sees only what the
        // third call did.
        vibrator.cancel();
        alerts.playNotification();
        // Unmuting creates a second player, and with vibration turned off nothing vibrates.
        assertEquals(2, players.size());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void ringtoneLoopsUntilStoppedAndFollowsTheRingerMode() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        alerts.playRingIn();
        assertTrue(players.get(0).isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, state(0));
        assertTrue(shadowOf(vibrator).isVibrating());
        // stopMediaCall both releases the looping player, which reaches END, and cancels the
        // vibration.
        alerts.stopMediaCall();
        assertEquals(ShadowMediaPlayer.State.END, state(0));
        assertFalse(shadowOf(vibrator).isVibrating());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        alerts.playRingIn();
        // In vibrate ringer mode no player is created, so the count stays at one, but the device
        // still vibrates.
        assertEquals(1, players.size());
        assertTrue(shadowOf(vibrator).isVibrating());
        alerts.prefs.edit().putBoolean(PrefKeys.KEY_RING_MUTE, true).commit();
        alerts.stopMediaCall();
        alerts.playRingIn();
        // With ring mute on, playRingIn starts no vibration even in vibrate mode. The stop before
        // it cancelled the earlier vibration, so this check sees only the new call.
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}

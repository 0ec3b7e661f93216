/*
 * Plays incoming-call ringing and message notification alerts as sound and vibration, chosen by
 * user preferences and the device ringer mode. One shared instance is reached through getInstance.
 * playRingIn starts a looping ring and a repeating vibration that last until stopMediaCall, while
 * playNotification plays a one-shot sound and a short buzz. Preferences come from
 * SipSessionManager, and when no sound is stored the system default ringtone or notification is
 * used.
 */
package com.me.xapp.alert;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.me.xapp.app.SipSessionManager;
import com.me.xapp.settings.PrefKeys;

import org.apache.log4j.Logger;

public class AlertPlayer {

	private static Logger log = Logger.getLogger(AlertPlayer.class);
	private Context context = null;
	

	/**
	 * Created lazily; the context passed on the first getInstance call is the one kept for all
	 * later playback.
	 */
	private static AlertPlayer instance = null;

	/**
	 * Holds the current ring player so stopMediaCall can stop and release it; null when no ring is
	 * playing or after a stop.
	 */
	private MediaPlayer ringPlayer;
	private MediaPlayer notificationPlayer;
	
	Vibrator notifyVibrator;
	Vibrator ringVibrator;
	
	AudioManager ringAudioManager;
	AudioManager notifyAudioManager;
	
	SharedPreferences prefs;
	
	/**
	 * Reads the preferences and looks up the vibrator and audio services once, so every play call
	 * reuses them.
	 */
	public AlertPlayer(Context context) {
		super();
		this.context = context;

		prefs = SipSessionManager.getInstance(context).getPreferences();
		notifyVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		ringVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		ringAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		notifyAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances; later calls ignore their
	 * context argument.
	 */
	public static synchronized AlertPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new AlertPlayer(context);
		}
		
		return instance;
	}
	
	/**
	 * Each player releases itself on completion, which only happens for non-looping playback such
	 * as notifications; a looping ring never completes, so stopMediaCall releases it instead.
	 */
	private MediaPlayer createPlayer() {
		MediaPlayer mp = new MediaPlayer();
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public final void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		return mp;
	}
	
	/**
	 * Mute skips both sound and vibration. With the ringer in normal mode it buzzes for 400 ms if
	 * vibration is enabled and plays the sound once on the notification stream; in vibrate mode it
	 * only buzzes; in silent mode nothing happens. Any failure, such as an unreadable URI, is
	 * logged rather than thrown.
	 */
	public final void playNotification() {
		try {
			boolean vibrateMode =
					prefs.getBoolean(PrefKeys.KEY_VIBRATE, true);
			boolean notifyMute = 
					prefs.getBoolean(PrefKeys.KEY_NOTIFICATION_MUTE, false);
			Uri notifyUri = null;
			
			if (!notifyMute ){
				String notifyUriString =
						prefs.getString(PrefKeys.KEY_NOTIFICATION_URI, null);
				
				if (notifyUriString != null) {
					notifyUri = Uri.parse(notifyUriString);
				} else {
					notifyUri = Settings.System.DEFAULT_NOTIFICATION_URI;
				}
				
				if (context != null) {
					
					switch (notifyAudioManager.getRingerMode()) {
						case AudioManager.RINGER_MODE_NORMAL:
							if (vibrateMode)  {
								notifyVibrator.vibrate(400);
							}
							
							notificationPlayer = createPlayer();
							notificationPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
							notificationPlayer.setDataSource(context, notifyUri);
							// prepare runs synchronously, so the data source must be set and
							// readable before it, and before start.
							notificationPlayer.prepare();
							startMediaCall(notificationPlayer, false);
							
							break;
							
						case AudioManager.RINGER_MODE_VIBRATE:
							if (vibrateMode) {
								notifyVibrator.vibrate(400);
							}
							break;
			
						case AudioManager.RINGER_MODE_SILENT:
							
					}	
				}	
			}
		} catch (Exception e) {
			log.warn(e);
		}	
	}
	
	/**
	 * Uses the same mute, URI-fallback and ringer-mode rules as playNotification, but plays on the
	 * ring stream and loops both sound and vibration until stopMediaCall cancels them.
	 */
	public final void playRingIn() {
		log.info("playRingIn");
		try {
			boolean vibrateMode =
					prefs.getBoolean(PrefKeys.KEY_VIBRATE, true);
			boolean ringMute = 
					prefs.getBoolean(PrefKeys.KEY_RING_MUTE, false);
			
			Uri ringUri = null;
			
			if (!ringMute ){
				String ringUriString =
						prefs.getString(PrefKeys.KEY_RING_URI, null);
				
				if (ringUriString != null) {
					ringUri = Uri.parse(ringUriString);
				} else {
					ringUri = Settings.System.DEFAULT_RINGTONE_URI;
				}
				
				if (context != null) {
					
					switch (this.ringAudioManager.getRingerMode()) {
						case AudioManager.RINGER_MODE_NORMAL:							
							if (vibrateMode) {
								// Starts at once, vibrates 1000 ms, then pauses 1000 ms; repeat
								// index 0 restarts the pattern from its start, so it runs until
								// cancel.
								long pattern[] = new long[] {0,1000,1000};
								ringVibrator.vibrate(pattern, 0);
							}
							
							ringPlayer = createPlayer();
							ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
							ringPlayer.setDataSource(context, ringUri);
							ringPlayer.prepare();
							startMediaCall(ringPlayer, true);
							
							break;
							
						case AudioManager.RINGER_MODE_VIBRATE:
							if (vibrateMode) {
								long pattern[] = new long[] {0,1000,1000};
								ringVibrator.vibrate(pattern, 0);
							}
							break;
			
						case AudioManager.RINGER_MODE_SILENT:
							
					}	
				}	
			}
		} catch (Exception e) {
			log.info("Failed to play rining sound", e);
		}	
	}
	
	/**
	 * A looping value of true keeps the ring playing and means the completion listener never
	 * releases it; start errors are only logged.
	 */
	private void startMediaCall(MediaPlayer mp, Boolean looping) {
		try {
			if (mp != null) {
					mp.setLooping(looping);
					mp.start();
			}
		} catch (Exception e) { 
			log.warn("Failed to start", e);
		}
	}

	
	/**
	 * Stops and releases only the ring; the notification player finishes and releases itself. The
	 * vibrator is cancelled even when no sound was playing, as in vibrate mode.
	 */
	public final void stopMediaCall() {
		log.info("stopMediaCall");
		try {
			if (ringPlayer != null) {
				log.info("stop callSound");
				ringPlayer.stop();
				ringPlayer.release();
				// Cleared so a repeated stop skips the player that has already been released.
				ringPlayer = null;
			}
			
			if (ringVibrator != null) {
				log.info("stop vibrate");
				ringVibrator.cancel();
			}
		} catch (Exception e) {
			log.warn("Failed to stop", e);
		}
	}
}

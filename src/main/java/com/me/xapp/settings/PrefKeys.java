/*
 * Holds the string keys that preferences are stored under, grouped by feature, with the default
 * value for several of them. The strings are the names written to storage, so changing one leaves
 * values saved under the old name unread.
 */
package com.me.xapp.settings;

/**
 * Names of the app's stored preferences (the file SipSessionManager.getPreferences() opens) and
 * their defaults.
 */
public final class PrefKeys {
	/**
	 * General app state: the last version code, the stored sign-in mode, and an XMPP server
	 * address with a time key beside it.
	 */
	public static final String KEY_LAST_VERSION_CODE = "last_version_code";
	public static final String KEY_STORED_MODE = "stored_mode";
	public static final String XMPP_SERVER_IP = "xmpp_server_ip";
	public static final String XMPP_SERVER_IP_TIME = "xmpp_server_ip_time";

	/**
	 * Call media options: codec choice and quality, STUN switch and automatic codec switching.
	 */
	public static final String KEY_DEFAULT_CODEC = "default_codec";
	public static final String KEY_LOWEST_BITRATE_CODEC = "lowest_bitrate_codec";
	public static final String KEY_CODEC_QUALITY = "codec_quality";
	public static final String KEY_DISABLE_STUN = "disable_stun";
	public static final String KEY_AUTO_SWITCH_CODEC = "auto_switch_codec";

	/** The contact list screen's own preferences file, and its keys. */
	public static final String PREFS_NAME = "contact_list";
	public static final String KEY_CONTACT_LIST_FLAG = "contact_list_flag";
	public static final String KEY_WEB_BROWSER_FLAG = "web_browser_flag";
	public static final String KEY_LAUNCH_COUNT = "launch_count";

	/**
	 * Network options for the SIP and ICE/TURN/STUN stack. A key with a DEFAULT_ constant below it
	 * is meant to be read with that default.
	 */
	public static final String KEY_ICE_ENABLED = "ice_enabled";
	public static final boolean DEFAULT_ICE_ENABLED = false;
	public static final String KEY_SIP_DOMAIN = "sip_domain";
	public static final String KEY_TURN_ENABLED = "turn_enabled";
	public static final boolean DEFAULT_TURN_ENABLED = true;
	public static final String KEY_TURN_SERVER = "turn_server";
	public static final String KEY_TURN_USER = "turn_user";
	public static final String KEY_TURN_PASSWORD = "turn_password";
	public static final String KEY_USE_DEFAULT_TURN = "use_default_turn";
	public static final boolean DEFAULT_USE_DEFAULT_TURN = true;
	public static final String KEY_SIP_TRANSPORT = "sip_transport";
	/**
	 * Values stored under KEY_SIP_TRANSPORT; 0, 1 and 2 are what is saved, so renumbering them
	 * changes the meaning of saved settings.
	 */
	public static final int TRANSPORT_UDP = 0;
	public static final int TRANSPORT_TCP = 1;
	public static final int TRANSPORT_TLS = 2;
	public static final int DEFAULT_SIP_TRANSPORT = TRANSPORT_UDP;
	public static final String KEY_STUN_ENABLED = "stun_enabled";
	public static final boolean DEFAULT_STUN_ENABLED = true;
	public static final String KEY_USERNAME_EXTENSION = "username_extension";
	public static final String DEFAULT_USERNAME_EXTENSION = "";

	/**
	 * Alert options: vibration, and a mute flag and sound URI each for notifications and for
	 * ringing.
	 */
	public static final String KEY_VIBRATE = "vibrate";
	public static final String KEY_NOTIFICATION_MUTE = "notification_mute";
	public static final String KEY_NOTIFICATION_URI = "notification_uri";
	public static final String KEY_RING_MUTE = "ring_mute";
	public static final String KEY_RING_URI = "ring_uri";
}

/*
 * Keeps every setting as a string in one static concurrent map shared by the whole process. Typed
 * helpers store booleans as "1" or "0" and ints as decimal text, and read them back. The feature
 * checks read keys defined by the engine in PjsuaApiConstants, and AppConfig.initialize sets the
 * ready flag.
 */
package com.me.sipstack;

import com.me.sipstack.gen.PjsuaApiConstants;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stack's settings: every value is kept as text under its key, one store for the process.
 */
public class AppSettings {
	private static final Map<String, String> values = new ConcurrentHashMap<String, String>();
	/**
	 * The flag is package-private and written by AppConfig.initialize; it is volatile so that
	 * isReady on any thread sees the write.
	 */
	static volatile boolean ready;

	/** Whether the stack was initialized with the settings. */
	public boolean isReady() {
		// An instance method over a static flag, so every instance gives the same answer.
		return ready;
	}

	public static void set(String key, String value) {
		// ConcurrentHashMap rejects null values, so a null removes the key and later reads get
		// their default.
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public static void set(String key, boolean value) {
		set(key, value ? "1" : "0");
	}

	public static void set(String key, int value) {
		set(key, String.valueOf(value));
	}

	public static String getSetting(String key, String def) {
		String value = values.get(key);
		return value == null ? def : value;
	}

	public static String getSetting(String key, int def) {
		// The default is turned into text, so callers parse the result; a default of -1 gives
		// "-1".
		return getSetting(key, String.valueOf(def));
	}

	public static boolean getFlag(String key) {
		String value = getSetting(key, "0");
		// True only for "1" or "true" in any case. A missing key reads as "0", and any other text,
		// such as "yes", is false.
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public static boolean isMessagingEnabled() {
		return getFlag(AppConfig.KEY_CHAT_ENABLED);
	}

	public static boolean isSipEnabled() {
		return getFlag(PjsuaApiConstants.pjsuaApiCfgHasSip);
	}

	/** Whether the account has a balance to top up. */
	public static boolean isBalanceEnabled() {
		return getFlag(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasTopup);
	}

	/** How often a call to a user that is not found is tried again. */
	public static int getMaxCallRetryCount() {
		// A stored value that is not a whole number throws NumberFormatException.
		return Integer.parseInt(getSetting(PjsuaApiConstants.pjsuaApiCfgMaxRetryCallOnUserNotFound,
				PjsuaApiConstants.pjsuaApiCfgMaxRetryCallDefault));
	}

	public static boolean isBasedService() {
		// A missing app type reads as -1; a stored value that is not a number throws
		// NumberFormatException.
		int type = Integer.parseInt(getSetting(PjsuaApiConstants.pjsuaApiCfgAppType, -1));
		return type == PjsuaApiConstants.pjsuaApiAppTypeSipImBaseService
				|| type == PjsuaApiConstants.pjsuaApiAppTypeXmppImBaseService
				|| type == PjsuaApiConstants.pjsuaApiAppTypeSipUcBaseService
				|| type == PjsuaApiConstants.pjsuaApiAppTypeSipXmppUcBaseService
				|| type == PjsuaApiConstants.pjsuaApiAppTypeSipVoiceOnlyBaseService;
	}
}

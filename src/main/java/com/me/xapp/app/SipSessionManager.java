/*
 * Builds and holds the single process-wide session manager, which sets up storage folders,
 * logging, contact caches, preferences and the SIP client, then fills the client's settings store
 * for whichever product build is running. The build is found from the app short-name string
 * resource. That name picks a server type and a client type, which choose blocks of transport,
 * TURN, STUN, codec and feature settings and may repoint the shared static XAPP_* group and key
 * names. Saved user preferences are laid over those defaults, and AppConfig.initialize() runs
 * last, once every value is set. The other methods expose the client, caches, lock and
 * preferences, and answer build-type queries used for branding and store links.
 */
package com.me.xapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import com.me.sipstack.AppConfig;
import com.me.sipstack.AppSettings;
import com.me.sipstack.NetworkConfig;
import com.me.sipstack.SipProfile;
import com.me.sipstack.SipTransport;
import com.me.sipstack.gen.PjsuaApiConstants;
import com.me.sipstack.media.DeviceInfo;
import com.me.sipstack.media.LogConfig;
import com.me.sipstack.media.NetworkInfo;
import com.me.sipstack.model.BitmapCache;
import com.me.sipstack.model.SipAccount;
import com.me.sipstack.model.SipConfig;
import com.me.xapp.settings.PrefKeys;

import java.io.File;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.brickred.socialauth.android.SocialAuthAdapter;

/**
 * Constructed only through getInstance, so the settings setup in the constructor runs once per
 * process and every caller shares the same caches, lock and preferences.
 */
public class SipSessionManager {
	// For logging
	private static final Logger	             LOG	     = Logger
	                                                     .getLogger(SipSessionManager.class);
	
	/**
	 * Created lazily by getInstance and never cleared, so it keeps the Context passed on the first
	 * call for the rest of the process.
	 */
	private static SipSessionManager instance    = null;
	
	// The sip client
	private AppConfig sipClient      = null;
	
	// The context
	private Context context	       = null;
	
	// The contacts cache
	private ContactCache primaryCache  = null;
	/**
	 * A second cache kept alongside the primary one; both are created empty in the constructor,
	 * before any other member can reach them.
	 */
	private ContactCache secondaryCache = null;
	
	// Shared sync object
	private Object lock	               = null;
	
	/**
	 * Host and domain values for builds whose server type is SERVER_FACEBOOK; the constructor
	 * writes them into the settings store only on that branch.
	 */
	private final String facebookChatHost = "chat.facebook.com";
	private final String facebookDomain = "facebook.com";
	/**
	 * SIP domain, TURN, STUN, credentials, auth code and search host used by the SERVER_FACEBOOK
	 * client block. xfaceStunHost is also what setStunEnabled(false) restores, and applySettings
	 * reuses the TURN user and password when the default-TURN preference is on.
	 */
	private final String xfaceDomain = "sipservice.example";
	private final String xfaceTurnHost = "turn.sipservice.example";
	private final String xfaceStunHost = "stun.sipservice.example";
	private final String xfaceTurnUser = "TURN_USERNAME";
	private final String xfaceTurnPassword = "TURN_PASSWORD";
	private final String xfaceAuthCode = "AUTH_CODE";
	private final String xfaceSearchHost = "search.sipservice.example";
	
	/**
	 * Values for SERVER_GOOGLE and SERVER_SOCIAL builds; the social branch sets only SIP, TURN and
	 * STUN values from these and leaves the chat server and domain unset.
	 */
	private final String googleChatHost = "talk.google.com";
	private final String chatPort = "5222";
	private final String gmailDomain = "gmail.com";
	/**
	 * Written as the SIP domain by the SERVER_GOOGLE client block and by each SERVER_SOCIAL client
	 * block; the social blocks also copy it into gtchatHost.
	 */
	private final String gchatDomain = "messaging.example";
	private final String gchatTurnHost = "turn.messaging.example";
	private final String gchatTurnHostAlt = "turn.messaging.example";
	private final String gchatTurnUser = "TURN_USERNAME";
	private final String gchatTurnPassword = "TURN_PASSWORD";
	private final String gchatSearchHost = "search.sipservice.example";
	private final String gchatAuthCode = "AUTH_CODE";
	
	/**
	 * Account labels returned by getBrandAccountName, which replaceBrandNames then puts in place
	 * of $account_name.
	 */
	private final String googleName = "Google";
	private final String twitterName = "twitter";
	private final String instagramName = "instagram";
	private final String linkedinName = "linkedin";
	
	/**
	 * Assigned in the static block below, so they can't be compile-time constants and are read at
	 * class initialization instead.
	 */
	public static final int MODE_NONE;
	public static final int MODE_LITE;
	public static final int MODE_PRO;
	public static final int MODE_XFACE;
	public static final int MODE_GTCHAT;
	public static final int MODE_GMAIL;
	
	/**
	 * Running counter for the static block; after it runs it holds 6, one past the last mode id.
	 */
	private static int modeCounter    = 0;
	
	/**
	 * Nothing in this class reads useDefaultTurn or useSecureTransport; the TURN choice comes from
	 * the KEY_USE_DEFAULT_TURN preference in applySettings.
	 */
	private final boolean useDefaultTurn = true;
	private final boolean useSecureTransport = false;
	
	// mode ids are numbered in sequence after MODE_NONE
	static
	{
		// The counter starts at 1 so the post-increments give MODE_LITE = 1, MODE_PRO = 2,
		// MODE_XFACE = 3, MODE_GTCHAT = 4, MODE_GMAIL = 5, with 0 reserved for MODE_NONE, which
		// getStoredMode returns when no mode was saved.
		modeCounter = 1;
		MODE_NONE = 0;
		MODE_LITE = modeCounter++;
		MODE_PRO = modeCounter++;
		MODE_XFACE = modeCounter++;
		MODE_GTCHAT = modeCounter++;
		MODE_GMAIL = modeCounter++;
	}
	
	/**
	 * Source names for the SERVER_FACEBOOK build; the constructor copies them into the XAPP_*
	 * fields.
	 */
	public static String FACEBOOK_GROUP     = "facebooks";
	public static String FACEBOOK_GROUP_ALT = "facebooks";
	public static String FACEBOOK_KEY_0 = "facebook0";
	public static String FACEBOOK_KEY_1 = "facebook1";
	public static String FACEBOOK_KEY_2 = "facebook2";
	public static String FACEBOOK_KEY_3 = "facebook3";
	public static String FACEBOOK_KEY_4 = "facebook4";
	public static String FACEBOOK_KEY_5 = "facebook5";
	
	/**
	 * Mutable statics that other code reads as the active group and key names. They start with
	 * these values, and the constructor overwrites them with the FACEBOOK_* set or, via
	 * useGtchatServers, the GTCHAT_* set, depending on server type. SERVER_DEFAULT builds keep
	 * these values.
	 */
	public static String XAPP_GROUP     = "xapps";
	public static String XAPP_GROUP_ALT = "xapps";
	public static String XAPP_KEY_0 = "xapp0";
	public static String XAPP_KEY_1 = "xapp1";
	public static String XAPP_KEY_2 = "xapp2";
	public static String XAPP_KEY_3 = "xapp3";
	public static String XAPP_KEY_4 = "xapp4";
	public static String XAPP_KEY_5 = "xapp5";
	
	/**
	 * Source names copied into the XAPP_* fields by useGtchatServers for SERVER_GOOGLE and
	 * SERVER_SOCIAL builds.
	 */
	public static String GTCHAT_GROUP     = "gtchats";
	public static String GTCHAT_GROUP_ALT = "gtchats";
	public static String GTCHAT_KEY_0 = "gtchat0";
	public static String GTCHAT_KEY_1 = "gtchat1";
	public static String GTCHAT_KEY_2 = "gtchat2";
	public static String GTCHAT_KEY_3 = "gtchat3";
	public static String GTCHAT_KEY_4 = "gtchat4";
	public static String GTCHAT_KEY_5 = "gtchat5";
	
	// shared preferences
	private SharedPreferences prefs;
	
	// app settings
	AppSettings settings;
	
	/**
	 * Static codec defaults. The constructor resets defaultCodec and defaultLowestBitrateCodec
	 * from AppConfig and uses all five as fallbacks when reading saved preferences.
	 */
	public static String defaultCodec = null;
	public static String defaultLowestBitrateCodec = null;
	public static int codecQuality = 1;
	public static boolean disableStun = false;
	public static boolean enableAutoSwitchingCodec = true;
	
	// server type (facebook, gtchat, etc)
	private int serverType;
	
	// client type (lite, pro, gtchat, etc)
	private int clientType;
	
	/**
	 * Set only in the SERVER_SOCIAL client blocks, to gchatDomain; on every other build
	 * getGtchatHost returns null.
	 */
	private String gtchatHost;
	
	/**
	 * Constructor
	 * 
	 * @param context
	 *          The context
	 */
	@SuppressWarnings( { "deprecation" })
	private SipSessionManager(Context context)
	{
		// Initialize the context
		this.context = context;
		
		// Create the sync object
		lock = new Object();
		
		// Database, temp and base paths sit under the app's private data directory, while logs go
		// under the external storage directory in a folder named after the package.
		String dataDir = context.getApplicationInfo().dataDir;
		String packageName = context.getApplicationContext().getPackageName();
		// Builds the directory path where the log file will be saved
		String LOG_PATH = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath() + "/android/data/" + packageName;
		String BASE_PATH = dataDir;
		
		String LOG_PATH_D = LOG_PATH + File.separator + "logs";
		String BASE_PATH_D = BASE_PATH + File.separator + "db";
		String BASE_PATH_T = BASE_PATH + File.separator + "tmp";
		
		// Gets the directory
		File dirTemp = new File(BASE_PATH_T);
		// deleteOnExit registers the temp folder for removal when the JVM exits normally; mkdirs
		// then creates it for the current run.
		dirTemp.deleteOnExit();
		dirTemp.mkdirs();
		
		// Gets the directory
		File dirLog = new File(LOG_PATH_D);
		// mkdirs creates any missing parent folders too, so the nested log path works on a fresh
		// device.
		if (!dirLog.exists()) dirLog.mkdirs();
		
		// Gets the directory Data
		File dirData = new File(BASE_PATH_D);
		if (!dirData.exists()) dirData.mkdirs();
		
		// Both file names come from the app short name, so each product build writes its own log
		// file and database file; the database path is stored in settings further down.
		String logfilename = LOG_PATH_D + File.separator + getAppShortName() + ".log";
		String datafilename = BASE_PATH_D + File.separator + getAppShortName() + ".sqlite";
		
		// The calls run in this order: the log file is set, the configuration is reset, the root
		// level is set to DEBUG, file logging is then switched off for the same path, and apply()
		// activates the result.
		LogConfig lc = new LogConfig(context);
		lc.setFileLogging(true, logfilename);
		lc.reset();
		lc.setRootLevel(Level.DEBUG);
		lc.setFileLogging(false, logfilename);
		lc.apply();
		
		// Create the contact cache
		primaryCache = new ContactCache();
		secondaryCache = new ContactCache();
		
		// init preferences
		prefs = context.getSharedPreferences( getAppShortName(), // the name of the shared preferences file
                Context.MODE_PRIVATE);
		
		// Written through log4j once the logging setup above has been applied, so it uses that
		// configuration.
		LOG.info("Device info, name: " + DeviceInfo.getDeviceModel()  + ", serial: " + Build.SERIAL    + ", UUID: " + DeviceInfo.getDeviceId(context) + ", SDK: "
				+ DeviceInfo.getDeviceSummary() + ", Network type: " + NetworkInfo.getNetworkType(context) + ", Network name: " + NetworkInfo.getNetworkName(context)
				+ ", App version code: " + this.getVersionCode() + ", App version string: " + this.getVersionName());
		
		// init the sip client
		sipClient = new AppConfig(context);
		
		// The default photo is decoded once here and handed to the client's bitmap cache.
		Bitmap defaultAvatar = BitmapFactory.decodeResource(context.getResources(), com.me.xapp.product.ufchat.R.drawable.photo_default);
		sipClient.getBitmapCache().setDefaultPhoto(defaultAvatar);
		
		// All later set calls in the constructor, and those in applySettings, write into this
		// store, which belongs to sipClient.
		settings = sipClient.getSettings();
		
		// init app config (client and server type)
		int pm = AppConfig.PRODUCT_MODE_DEFAULT;
		// Fallback when the short name matches none of the tests below: SERVER_DEFAULT with
		// CLIENT_PRO, the only pair that calls applySettings during construction.
		serverType = AppConfig.SERVER_DEFAULT;
		clientType = AppConfig.CLIENT_PRO; // pro mode
		
		// detect client and server type
		if (getAppShortName().toLowerCase().contains("xface"))
		{
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			
			if (getAppShortName().toLowerCase().contains("xfacelite"))
			{
				clientType = AppConfig.CLIENT_XFACE_LITE;
				serverType = AppConfig.SERVER_FACEBOOK;
			}
			else if (getAppShortName().toLowerCase().equals("xface"))
			{
				clientType = AppConfig.CLIENT_XFACE;
				serverType = AppConfig.SERVER_FACEBOOK;
			}
			else if (getAppShortName().toLowerCase().equals("xfacepro"))
			{
				clientType = AppConfig.CLIENT_XFACE;
				serverType = AppConfig.SERVER_FACEBOOK;
			}
		}
		else if (getAppShortName().toLowerCase().contains("ufchat"))
		{
			serverType = AppConfig.SERVER_FACEBOOK;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_UFCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("ttchat"))
		{
			serverType = AppConfig.SERVER_SOCIAL;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_TTCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("inschat"))
		{
			serverType = AppConfig.SERVER_SOCIAL;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_INSCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("linchat"))
		{
			serverType = AppConfig.SERVER_SOCIAL;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_LINCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("gtchat"))
		{
			serverType = AppConfig.SERVER_GOOGLE;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_GTCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("gmailchat"))
		{
			serverType = AppConfig.SERVER_GOOGLE;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_GMAILCHAT;
		}
		else if (getAppShortName().toLowerCase().contains("gtchatpro"))
		{
			serverType = AppConfig.SERVER_GOOGLE;
			pm = AppConfig.PRODUCT_MODE_DEFAULT;
			clientType = AppConfig.CLIENT_GTCHAT;
		}
		
		// These three settings record the detection result, and the server type then chooses which
		// configuration block below runs.
		settings.set(AppConfig.KEY_SERVER_TYPE, serverType);
		settings.set(AppConfig.KEY_PRODUCT_MODE, pm);
		settings.set(AppConfig.KEY_CLIENT_TYPE, clientType);
		
		String appName = getAppShortName();
		String appPath = BASE_PATH;
		
		// The app folder stored here is the private data directory, not the logs folder under
		// external storage.
		settings.set(AppConfig.KEY_APP_NAME, appName);
		settings.set(AppConfig.KEY_APP_DIR, appPath);
		
		// A SERVER_DEFAULT build with a client type other than CLIENT_PRO skips this block and
		// gets only the settings that follow the whole if-chain.
		if (serverType == AppConfig.SERVER_DEFAULT)
		{
			if (clientType == AppConfig.CLIENT_PRO)
			{
				// support multiple cores
				settings.set(AppConfig.KEY_MULTI_CORE, 1);
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// all cores
				settings.set(AppConfig.KEY_ALL_CORES, 1);
				// high quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "1");
				// no tls
				settings.set(AppConfig.SSL_KEY, "0");
				// port 6222
				settings.set(AppConfig.PORT_KEY, "6222");
				// secure transport
				settings.set(AppConfig.KEY_SECURE_TRANSPORT, "0");
				// p2p call
				settings.set(AppConfig.KEY_P2P_CALL, 1);
				// voice call
				settings.set(AppConfig.KEY_VOICE_CALL, 1);
				// save call logs
				settings.set(AppConfig.KEY_SAVE_CALL_LOGS, true);
				
				// Called with the store just filled, so saved user preferences for ICE, SIP
				// domain, TURN, transport, STUN and username extension override the defaults
				// above.
				applySettings(settings);
			}
		}
		else if (serverType == AppConfig.SERVER_FACEBOOK)
		{
			// Repoints the shared XAPP_* names at the FACEBOOK_* values for the life of the
			// process; any code that reads XAPP_* after construction sees the new names.
			XAPP_GROUP = FACEBOOK_GROUP;
			XAPP_GROUP_ALT = FACEBOOK_GROUP_ALT;
			XAPP_KEY_0 = FACEBOOK_KEY_0;
			XAPP_KEY_1 = FACEBOOK_KEY_1;
			XAPP_KEY_2 = FACEBOOK_KEY_2;
			XAPP_KEY_3 = FACEBOOK_KEY_3;
			XAPP_KEY_4 = FACEBOOK_KEY_4;
			XAPP_KEY_5 = FACEBOOK_KEY_5;
			
			// These chat, TLS, port, server and transport settings apply to every SERVER_FACEBOOK
			// build; the block that follows adds media and SIP settings only for the three listed
			// client types.
			settings.set(AppConfig.KEY_CHAT_ENABLED, "1");
			settings.set(AppConfig.SSL_KEY, "1");
			settings.set(AppConfig.PORT_KEY, "5222");
			settings.set(AppConfig.SERVER_KEY, facebookChatHost);
			settings.set(AppConfig.DOMAIN_KEY, facebookChatHost);
			settings.set(AppConfig.KEY_SECURE_TRANSPORT, "1");
			settings.set(AppConfig.KEY_P2P_CALL, true);
			settings.set(AppConfig.KEY_CHAT_LOGIN, true);
			settings.set(AppConfig.KEY_SAVE_CALL_LOGS, true);
			
			if (clientType == AppConfig.CLIENT_XFACE || clientType == AppConfig.CLIENT_XFACE_LITE || clientType == AppConfig.CLIENT_UFCHAT)
			{
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_ENCODING_CORES, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// save auto switching codec
				settings.set(AppConfig.KEY_SAVE_AUTO_SWITCH_CODEC, 1);
				// low quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "0");
				// The ICE flag is stored as a string, like the other "0"/"1" flags here; other
				// flags are passed as ints or booleans, so each key takes the form the store
				// expects for it.
				settings.set(AppConfig.KEY_ICE_ENABLED, "0");
				// search host
				settings.set(AppConfig.KEY_SEARCH_HOST, xfaceSearchHost);
				// secure transport
				settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
				// sip domain
				settings.set(AppConfig.KEY_SIP_DOMAIN, xfaceDomain);
				// Sip registration expired
				settings.set(AppConfig.KEY_REGISTRATION_EXPIRY, 300);
				// Sip session expired
				settings.set(AppConfig.KEY_SESSION_EXPIRY, 205);
				// auth code
				settings.set(AppConfig.KEY_AUTH_CODE, xfaceAuthCode);
				// setup turn
				settings.set(AppConfig.KEY_TURN_ENABLED, "1");
				// setup turn by default (overriden by user setting)
				settings.set(AppConfig.KEY_TURN_DEFAULT, "1");
				// turn host
				settings.set(AppConfig.KEY_TURN_HOST, xfaceTurnHost);
				// turn username
				settings.set(AppConfig.KEY_TURN_USER, xfaceTurnUser);
				// turn password
				settings.set(AppConfig.KEY_TURN_PASSWORD, xfaceTurnPassword);
				// stun host
				settings.set(AppConfig.KEY_STUN_HOST, xfaceStunHost);
				// auto mapping ip
				settings.set(AppConfig.KEY_AUTO_MAP_IP, 1);
				// calling message
				settings.set(AppConfig.INVITE_TEXT_KEY, "is calling from");
				// the features these clients offer: voice calls, the dial pad, the contact list and
				// removing a contact
				settings.set(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasVoice, 1);
				// Feature flags use PjsuaApiConstants keys instead of AppConfig keys; only this
				// SERVER_FACEBOOK client block sets them.
				settings.set(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasDialpad, 1);
				settings.set(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasAllContacts, 1);
				settings.set(PjsuaApiConstants.pjsuaApiCfgAppFeatureHasDeleteContact, 1);
				
				// Turns off the STUN flag in this block. The STUN host is still set above, and
				// setStunEnabled later sets or clears it from the saved preference.
				settings.set(AppConfig.KEY_STUN_ENABLED, false);
				
				// encoding quality
				int qualityLevel = AppConfig.DEFAULT_ENCODING_QUALITY;
				// The stored encoding quality is the literal 48; the local qualityLevel is read
				// from AppConfig but is not used.
				settings.set(AppConfig.KEY_ENCODING_QUALITY, 48);
				
				// A missing value reads as 0, so a first run also counts as older than 35. For
				// example, a stored 34 sets KEY_UPGRADE_RESET, while a stored 35 does not.
				int lastUsedVersionCode = prefs.getInt(PrefKeys.KEY_LAST_VERSION_CODE, 0);
				if (lastUsedVersionCode < 35) settings.set(AppConfig.KEY_UPGRADE_RESET, 1);
				
				// The current code is saved right away with a synchronous commit, so only the
				// first launch after an upgrade from below 35 sees the reset flag.
				int currentVersionCode = this.getVersionCode();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PrefKeys.KEY_LAST_VERSION_CODE, currentVersionCode);
				editor.commit();
			}
		}
		else if (serverType == AppConfig.SERVER_GOOGLE)
		{
			// Repoints the shared XAPP_* names at the GTCHAT_* values before the Google settings
			// are written.
			useGtchatServers();
			
			settings.set(AppConfig.KEY_CHAT_ENABLED, "1");
			settings.set(AppConfig.SSL_KEY, "1");
			settings.set(AppConfig.PORT_KEY, "5222");
			settings.set(AppConfig.SERVER_KEY, googleChatHost);
			settings.set(AppConfig.DOMAIN_KEY, gmailDomain);
			settings.set(AppConfig.KEY_SECURE_TRANSPORT, "1");
			settings.set(AppConfig.KEY_P2P_CALL, true);
			settings.set(AppConfig.KEY_CHAT_LOGIN, true);
			settings.set(AppConfig.KEY_SAVE_CALL_LOGS, true);
			
			// CLIENT_GTCHAT and CLIENT_GMAILCHAT get the full block; it matches the
			// SERVER_FACEBOOK block except for the domain, auth code and TURN/STUN hosts, and it
			// sets no search host or feature flags.
			if (clientType == AppConfig.CLIENT_GTCHAT || clientType == AppConfig.CLIENT_GMAILCHAT)
			{
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_ENCODING_CORES, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// save auto switching codec
				settings.set(AppConfig.KEY_SAVE_AUTO_SWITCH_CODEC, 1);
				// low quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "0");
				settings.set(AppConfig.KEY_ICE_ENABLED, "0");
				// secure transport
				settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
				// sip domain
				settings.set(AppConfig.KEY_SIP_DOMAIN, gchatDomain);
				// Sip registration expired
				settings.set(AppConfig.KEY_REGISTRATION_EXPIRY, 300);
				// Sip session expired
				settings.set(AppConfig.KEY_SESSION_EXPIRY, 205);
				// auth code
				settings.set(AppConfig.KEY_AUTH_CODE, gchatAuthCode);
				// setup turn
				settings.set(AppConfig.KEY_TURN_ENABLED, "1");
				// setup turn by default (overriden by user setting)
				settings.set(AppConfig.KEY_TURN_DEFAULT, "1");
				// turn host
				settings.set(AppConfig.KEY_TURN_HOST, gchatTurnHost);
				// turn username
				settings.set(AppConfig.KEY_TURN_USER, gchatTurnUser);
				// turn password
				settings.set(AppConfig.KEY_TURN_PASSWORD, gchatTurnPassword);
				// stun host
				settings.set(AppConfig.KEY_STUN_HOST, gchatTurnHostAlt);
				// auto mapping ip
				settings.set(AppConfig.KEY_AUTO_MAP_IP, 1);
				// calling message
				settings.set(AppConfig.INVITE_TEXT_KEY, "is calling from");
				
				// STUN is off here too, while the STUN host is set to gchatTurnHostAlt;
				// setStunEnabled at the end of the constructor then replaces the host with
				// xfaceStunHost or null.
				settings.set(AppConfig.KEY_STUN_ENABLED, false);
				
				// encoding quality
				int qualityLevel = AppConfig.DEFAULT_ENCODING_QUALITY;
				settings.set(AppConfig.KEY_ENCODING_QUALITY, 48);
				
				// Uses the same version-35 threshold and the same preference key as the other
				// branches, so the reset decision does not depend on the build.
				int lastUsedVersionCode = prefs.getInt(PrefKeys.KEY_LAST_VERSION_CODE, 0);
				if (lastUsedVersionCode < 35) settings.set(AppConfig.KEY_UPGRADE_RESET, 1);
				
				int currentVersionCode = this.getVersionCode();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PrefKeys.KEY_LAST_VERSION_CODE, currentVersionCode);
				editor.commit();
			}
		}
		else if (serverType == AppConfig.SERVER_SOCIAL)
		{
			// Social builds share the GTCHAT_* names and the gchat servers, but this branch sets
			// no SSL, port, chat server or domain values.
			useGtchatServers();
			
			settings.set(AppConfig.KEY_CHAT_ENABLED, "1");
			settings.set(AppConfig.KEY_CHAT_LOGIN, true);
			settings.set(AppConfig.KEY_SAVE_CALL_LOGS, true);
			settings.set(AppConfig.KEY_P2P_CALL, true);
			
			if (clientType == AppConfig.CLIENT_TTCHAT)
			{
				// Marks the account as social; the three social client blocks differ only in which
				// client type selects them.
				settings.set(AppConfig.KEY_ACCOUNT_TYPE, AppConfig.ACCOUNT_TYPE_SOCIAL);
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_ENCODING_CORES, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// save auto switching codec
				settings.set(AppConfig.KEY_SAVE_AUTO_SWITCH_CODEC, 1);
				// low quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "0");
				settings.set(AppConfig.KEY_ICE_ENABLED, "0");
				// secure transport
				settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
				// sip domain
				settings.set(AppConfig.KEY_SIP_DOMAIN, gchatDomain);
				// Records the SIP domain so getGtchatHost can return it; this is the only place
				// outside the other two social blocks where gtchatHost gets a value.
				gtchatHost = gchatDomain;
				// Sip registration expired
				settings.set(AppConfig.KEY_REGISTRATION_EXPIRY, 300);
				// Sip session expired
				settings.set(AppConfig.KEY_SESSION_EXPIRY, 205);
				// auth code
				settings.set(AppConfig.KEY_AUTH_CODE, gchatAuthCode);
				// setup turn
				settings.set(AppConfig.KEY_TURN_ENABLED, "1");
				// setup turn by default (overriden by user setting)
				settings.set(AppConfig.KEY_TURN_DEFAULT, "1");
				// turn host
				settings.set(AppConfig.KEY_TURN_HOST, gchatTurnHost);
				// turn username
				settings.set(AppConfig.KEY_TURN_USER, gchatTurnUser);
				// turn password
				settings.set(AppConfig.KEY_TURN_PASSWORD, gchatTurnPassword);
				// stun host
				settings.set(AppConfig.KEY_STUN_HOST, gchatTurnHostAlt);
				// auto mapping ip
				settings.set(AppConfig.KEY_AUTO_MAP_IP, 1);
				// calling message
				settings.set(AppConfig.INVITE_TEXT_KEY, "is calling from");
				
				settings.set(AppConfig.KEY_STUN_ENABLED, false);
				
				// encoding quality
				int qualityLevel = AppConfig.DEFAULT_ENCODING_QUALITY;
				settings.set(AppConfig.KEY_ENCODING_QUALITY, 48);
				
				// Same upgrade check as the other blocks. It runs only inside a matched client
				// block, so a social build with any other client type never updates the stored
				// version code here.
				int lastUsedVersionCode = prefs.getInt(PrefKeys.KEY_LAST_VERSION_CODE, 0);
				if (lastUsedVersionCode < 35) settings.set(AppConfig.KEY_UPGRADE_RESET, 1);
				
				int currentVersionCode = this.getVersionCode();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PrefKeys.KEY_LAST_VERSION_CODE, currentVersionCode);
				editor.commit();
			}
			else if (clientType == AppConfig.CLIENT_LINCHAT)
			{
				// The CLIENT_LINCHAT block writes the same values as the CLIENT_TTCHAT block.
				settings.set(AppConfig.KEY_ACCOUNT_TYPE, AppConfig.ACCOUNT_TYPE_SOCIAL);
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_ENCODING_CORES, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// save auto switching codec
				settings.set(AppConfig.KEY_SAVE_AUTO_SWITCH_CODEC, 1);
				// low quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "0");
				settings.set(AppConfig.KEY_ICE_ENABLED, "0");
				// secure transport
				settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
				// sip domain
				settings.set(AppConfig.KEY_SIP_DOMAIN, gchatDomain);
				// Same as the other social blocks; without this assignment getGtchatHost would
				// return null for this build.
				gtchatHost = gchatDomain;
				// Sip registration expired
				settings.set(AppConfig.KEY_REGISTRATION_EXPIRY, 300);
				// Sip session expired
				settings.set(AppConfig.KEY_SESSION_EXPIRY, 205);
				// auth code
				settings.set(AppConfig.KEY_AUTH_CODE, gchatAuthCode);
				// setup turn
				settings.set(AppConfig.KEY_TURN_ENABLED, "1");
				// setup turn by default (overriden by user setting)
				settings.set(AppConfig.KEY_TURN_DEFAULT, "1");
				// turn host
				settings.set(AppConfig.KEY_TURN_HOST, gchatTurnHost);
				// turn username
				settings.set(AppConfig.KEY_TURN_USER, gchatTurnUser);
				// turn password
				settings.set(AppConfig.KEY_TURN_PASSWORD, gchatTurnPassword);
				// stun host
				settings.set(AppConfig.KEY_STUN_HOST, gchatTurnHostAlt);
				// auto mapping ip
				settings.set(AppConfig.KEY_AUTO_MAP_IP, 1);
				// calling message
				settings.set(AppConfig.INVITE_TEXT_KEY, "is calling from");
				
				settings.set(AppConfig.KEY_STUN_ENABLED, false);
				
				// encoding quality
				int qualityLevel = AppConfig.DEFAULT_ENCODING_QUALITY;
				settings.set(AppConfig.KEY_ENCODING_QUALITY, 48);
				
				int lastUsedVersionCode = prefs.getInt(PrefKeys.KEY_LAST_VERSION_CODE, 0);
				if (lastUsedVersionCode < 35) settings.set(AppConfig.KEY_UPGRADE_RESET, 1);
				
				int currentVersionCode = this.getVersionCode();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PrefKeys.KEY_LAST_VERSION_CODE, currentVersionCode);
				editor.commit();
			}
			else if (clientType == AppConfig.CLIENT_INSCHAT)
			{
				// The CLIENT_INSCHAT block writes the same values as the other social blocks.
				settings.set(AppConfig.KEY_ACCOUNT_TYPE, AppConfig.ACCOUNT_TYPE_SOCIAL);
				// all codecs
				settings.set(AppConfig.KEY_ALL_CODECS, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_ENCODING_CORES, 1);
				// encoding, decoding cores
				settings.set(AppConfig.KEY_DECODING_CORES, 1);
				// save auto switching codec
				settings.set(AppConfig.KEY_SAVE_AUTO_SWITCH_CODEC, 1);
				// low quality
				settings.set(AppConfig.KEY_HIGH_QUALITY, "0");
				settings.set(AppConfig.KEY_ICE_ENABLED, "0");
				// secure transport
				settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
				// sip domain
				settings.set(AppConfig.KEY_SIP_DOMAIN, gchatDomain);
				// Gives getGtchatHost its value for this build.
				gtchatHost = gchatDomain;
				// Sip registration expired
				settings.set(AppConfig.KEY_REGISTRATION_EXPIRY, 300);
				// Sip session expired
				settings.set(AppConfig.KEY_SESSION_EXPIRY, 205);
				// auth code
				settings.set(AppConfig.KEY_AUTH_CODE, gchatAuthCode);
				// setup turn
				settings.set(AppConfig.KEY_TURN_ENABLED, "1");
				// setup turn by default (overriden by user setting)
				settings.set(AppConfig.KEY_TURN_DEFAULT, "1");
				// turn host
				settings.set(AppConfig.KEY_TURN_HOST, gchatTurnHost);
				// turn username
				settings.set(AppConfig.KEY_TURN_USER, gchatTurnUser);
				// turn password
				settings.set(AppConfig.KEY_TURN_PASSWORD, gchatTurnPassword);
				// stun host
				settings.set(AppConfig.KEY_STUN_HOST, gchatTurnHostAlt);
				// auto mapping ip
				settings.set(AppConfig.KEY_AUTO_MAP_IP, 1);
				// calling message
				settings.set(AppConfig.INVITE_TEXT_KEY, "is calling from");
				
				settings.set(AppConfig.KEY_STUN_ENABLED, false);
				
				// encoding quality
				int qualityLevel = AppConfig.DEFAULT_ENCODING_QUALITY;
				settings.set(AppConfig.KEY_ENCODING_QUALITY, 48);
				
				// Same upgrade check; the commit below makes the stored code current before any
				// later launch reads it.
				int lastUsedVersionCode = prefs.getInt(PrefKeys.KEY_LAST_VERSION_CODE, 0);
				if (lastUsedVersionCode < 35) settings.set(AppConfig.KEY_UPGRADE_RESET, 1);
				
				int currentVersionCode = this.getVersionCode();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(PrefKeys.KEY_LAST_VERSION_CODE, currentVersionCode);
				editor.commit();
			}
		}
		
		// resolution
		settings.set(AppConfig.KEY_RESOLUTION, "4");
		// return home when ringing
		settings.set(AppConfig.KEY_RETURN_HOME_ON_RING, "0");
		// These settings run for every build after the branch-specific blocks, so they override
		// anything a block set for the same keys.
		settings.set(AppConfig.KEY_DATABASE_PATH, datafilename);
		
		// String.valueOf turns a null serial into the text "null", so the id always has the form
		// serial_deviceId even when Build.SERIAL is missing.
		String instanceId = (new StringBuilder(String.valueOf(Build.SERIAL))).append("_").append(DeviceInfo.getDeviceId(context)).toString();
		settings.set(AppConfig.KEY_INSTANCE_ID, instanceId);
		LOG.info( "instanceId: " + instanceId);
		
		// get codec
		defaultCodec = AppConfig.DEFAULT_CODEC;
		defaultLowestBitrateCodec = AppConfig.DEFAULT_LOWEST_BITRATE_CODEC;
		String defaultCodecStr = prefs.getString(PrefKeys.KEY_DEFAULT_CODEC, defaultCodec);
		String defaultLowestBitrateCodecStr = prefs.getString(PrefKeys.KEY_LOWEST_BITRATE_CODEC, defaultLowestBitrateCodec);
		// Codec quality is saved as a string, so the int default is turned into text; with
		// codecQuality at 1 and nothing saved, the value is "1".
		String defaultCodecQualityStr = prefs.getString(PrefKeys.KEY_CODEC_QUALITY, ""+codecQuality);
		boolean isDisableStun = prefs.getBoolean(PrefKeys.KEY_DISABLE_STUN, disableStun);
		boolean isEnableAutoSwitchingCodec = prefs.getBoolean(PrefKeys.KEY_AUTO_SWITCH_CODEC, enableAutoSwitchingCodec);
		
		LOG.info( "loadUserSettings, defaultCodec: " + defaultCodecStr
				+ ", defaultLowestBitrateCodec: " + defaultLowestBitrateCodecStr
				+ ", codecQuality: " + defaultCodecQualityStr
				+ ", isDisableStun: " + isDisableStun
				+ ", isEnableAutoSwitchingCodec: " + isEnableAutoSwitchingCodec);
		
		settings.set(AppConfig.KEY_DEFAULT_CODEC, defaultCodecStr);
		settings.set(AppConfig.KEY_LOWEST_BITRATE_CODEC, defaultLowestBitrateCodecStr);
		settings.set(AppConfig.KEY_CODEC_QUALITY, defaultCodecQualityStr);
		settings.set(AppConfig.KEY_AUTO_SWITCH_CODEC, isEnableAutoSwitchingCodec);
		
		// setStunEnabled clears the STUN host when given true, so a saved disable-STUN value of
		// true removes the host and false restores xfaceStunHost.
		setStunEnabled(isDisableStun);
		
		// Runs only after every setting above is in the store, so initialization sees the final
		// configuration.
		AppConfig.initialize();
	}
	
	/**
	 * Singleton wrapper of session manager
	 */
	public synchronized static SipSessionManager getInstance(Context ctx)
	{
		// The synchronized method stops two threads from both building the manager; the context
		// passed after the first call is ignored.
		if (instance ==null) instance = new SipSessionManager(ctx);
		return instance;
	}
	
	/**
	 * Has an empty body; calling it only makes sure the class is loaded and its static block has
	 * run.
	 */
	public static void initStatics()
	{
	}
	
	/**
	 * Returns 1 when the package lookup fails. The constructor stores this value as the last
	 * version code, which feeds the below-35 upgrade check.
	 */
	public int getVersionCode()
	{
		PackageInfo pinfo;
		int versionCode = 1;
		try
		{
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			LOG.warn("Failed to get version code ", e);
		}
		
		return versionCode;
	}
	
	/**
	 * Returns "1.0.1" when the package lookup fails; it is used only in the startup log line here.
	 */
	public String getVersionName()
	{
		PackageInfo pinfo;
		String versionName = "1.0.1";
		try
		{
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = pinfo.versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			LOG.warn("Failed to get version name ", e);
		}
		
		return versionName;
	}
	
	/**
	 * Read from resources on every call; the constructor calls it many times, and the build
	 * detection depends on it.
	 */
	public String getAppShortName()
	{
		return context.getString(com.me.xapp.product.ufchat.R.string.app_short_name);
	}
	
	/**
	 * Check the configuration
	 */
	public boolean isConfigReady() {
		// Reports whether the client's settings store is ready; no state is cached here.
		return sipClient.getSettings().isReady();
	}
	
	/**
	 * The sip settings
	 */
	public AppSettings getSipSettings() {
		// Returns the same store as getSettingsStore and the settings field, so changes made
		// through any of them are shared.
		return sipClient.getSettings();
	}

	/**
	 * Passes straight through to the SIP client on each call.
	 */
	public SipAccount getSipAccount() {
		return sipClient.getAccount();
	}
	
	/**
	 * Gives direct access to the client that this manager configured.
	 */
	public AppConfig getSipClient(){
		return sipClient;
	}
	
	/**
	 * @return the config
	 */
	public SipConfig getSipConfig() {
		// Passes through to the client on each call, so later changes in the client show up.
		return sipClient.getConfig();
	}
	
	/**
	 * Get the setting store
	 */
	public AppSettings getSettingsStore() {
		// Same object as getSipSettings returns.
		return sipClient.getSettings();
	}
	
	/**
	 * @return the appIcon
	 */
	public int getAppIcon() {
		// Returns the launcher icon resource id from the application info.
		return context.getApplicationInfo().icon;
	}
	
	/**
	 * Loads the string and applies replaceBrandNames, so string resources can use the $app_name
	 * and $account_name placeholders.
	 */
	public String getStringById(int id) {
		return replaceBrandNames(context.getString(id));
	}
	
	// replace brandnames if brand is not xface
	public String replaceBrandNames(String title)
	{
		// For example, with short name "abc" on a CLIENT_TTCHAT build, "Use $app_name" becomes
		// "Use abc", and $account_name becomes twitterName. On a build with no matching account
		// name it becomes the empty string.
		String app_name = getAppShortName();
		String account_name = getBrandAccountName();
		
		String ret = title.replace("$app_name", app_name).replace("$account_name", account_name);
		
		// replace brand name if brand not xface
		if(isXface() == false)
		{
			ret = ret.replace("Xface", app_name).replace("XFace", app_name);
			
			ret = ret.replace("FaceBook", account_name).replace("Facebook", account_name);
		}
		
		return ret;
	}
	
	// get shared preferences
	public SharedPreferences getPreferences()
	{
		// The same private preferences file the constructor opened; commits made through it are
		// seen by getStoredMode and applySettings.
		return prefs;
	}
	
	/**
	 * Apply the configuration
	 */
	public void resetSettings() {
		// Passing null makes applySettings use the client's store; applyConfig then pushes the
		// refreshed settings into the client.
		applySettings(null);
		sipClient.applyConfig();
	}
	
	/**
	 * Reads the user's saved network choices and writes them into the settings field, replacing
	 * the defaults the constructor set for ICE, TURN, transport, STUN and username extension.
	 */
	private void applySettings(AppSettings config)
	{
		LOG.info( "applySettings, config: " + config);
		
		if(config == null)
		{
			config = sipClient.getSettings();
		}
		
		// enable ICE...
		boolean isEnableICE = prefs.getBoolean(PrefKeys.KEY_ICE_ENABLED, PrefKeys.DEFAULT_ICE_ENABLED);
		// Flags are stored as "1" or "0" strings for the ICE, TURN-enabled and STUN keys.
		int enableICE = (isEnableICE == true)? 1 : 0;
		String host = prefs.getString(PrefKeys.KEY_SIP_DOMAIN, "");
		
		// enable ICE
		settings.set(AppConfig.KEY_ICE_ENABLED, (new StringBuilder()).append(enableICE).toString());
		
		// An empty saved SIP domain leaves the build's default domain in place.
		if(host.length() > 0)
		{
			settings.set(AppConfig.KEY_SIP_DOMAIN, host);
		}
		
		boolean turnOn = prefs.getBoolean(PrefKeys.KEY_TURN_ENABLED, PrefKeys.DEFAULT_TURN_ENABLED);
		String turnServerAddr = prefs.getString(PrefKeys.KEY_TURN_SERVER, null);
		String userName = prefs.getString(PrefKeys.KEY_TURN_USER, "");
		String password = prefs.getString(PrefKeys.KEY_TURN_PASSWORD, "");
		boolean usingDefaultTurnServer = prefs.getBoolean(PrefKeys.KEY_USE_DEFAULT_TURN, PrefKeys.DEFAULT_USE_DEFAULT_TURN);
		
		// enable turn call
		// 1 = on
		settings.set(AppConfig.KEY_TURN_ENABLED, (new StringBuilder()).append(turnOn ? 1 : 0).toString());
		
		boolean useTurn;
		// Order of precedence: the default-TURN preference wins even when the user saved a server,
		// then a non-empty user server, otherwise TURN is marked not used. In that last case the
		// host written below may be null and the user name and password empty.
		if(usingDefaultTurnServer == true)
		{
			LOG.info("Turn is not set, uses our Turn server");
			// The default path uses a fixed relay host with the xface TURN user name and password.
			turnServerAddr = "relay.example";
			userName = xfaceTurnUser;
			password = xfaceTurnPassword;
			
			useTurn = true;
		}
		else if(turnServerAddr != null && turnServerAddr.length() > 0)
		{
			LOG.info("Use user's turn info");
			useTurn = true;
		}
		else
		{
			useTurn = false;
		}
		
		// 1 = use turn by default
		settings.set(AppConfig.KEY_TURN_DEFAULT, useTurn ? 1 : 0);
		
		// set turn server address
		settings.set(AppConfig.KEY_TURN_HOST, turnServerAddr);
		// set turn user name
		settings.set(AppConfig.KEY_TURN_USER, userName);
		// set turn password
		settings.set(AppConfig.KEY_TURN_PASSWORD, password);
		
		// setup sip transport type
		int sipTransport = prefs.getInt(PrefKeys.KEY_SIP_TRANSPORT, PrefKeys.DEFAULT_SIP_TRANSPORT);
		
		// Starts from udp and overrides it only for the TCP or TLS preference values, so any other
		// saved int gives udp.
		settings.set(AppConfig.KEY_SIP_TRANSPORT, "udp");
		if(sipTransport == PrefKeys.TRANSPORT_TCP)
		{
			settings.set(AppConfig.KEY_SIP_TRANSPORT, "tcp");
		}
		else if(sipTransport == PrefKeys.TRANSPORT_TLS)
		{
			settings.set(AppConfig.KEY_SIP_TRANSPORT, "tls");
		}
		
		// enable stun
		boolean stunOn = prefs.getBoolean(PrefKeys.KEY_STUN_ENABLED, PrefKeys.DEFAULT_STUN_ENABLED);
		
		// STUN on or off comes from the preference here; the STUN host is handled on its own by
		// setStunEnabled.
		settings.set(AppConfig.KEY_STUN_ENABLED, (new StringBuilder()).append(stunOn ? 1 : 0).toString());
		
		// set username extension
		String sipUserName = prefs.getString(PrefKeys.KEY_USERNAME_EXTENSION, PrefKeys.DEFAULT_USERNAME_EXTENSION).trim();
		
		// Trimmed before storing, so saved whitespace never reaches the client.
		settings.set(AppConfig.KEY_USERNAME_EXTENSION, sipUserName);
		
		LOG.info( "applySettings done");
	}
	
	/**
	 * Static, because it changes only the shared XAPP_* names; called from the SERVER_GOOGLE and
	 * SERVER_SOCIAL branches.
	 */
	private static void useGtchatServers()
	{
		XAPP_GROUP = GTCHAT_GROUP;
		XAPP_GROUP_ALT = GTCHAT_GROUP_ALT;
		XAPP_KEY_0 = GTCHAT_KEY_0;
		XAPP_KEY_1 = GTCHAT_KEY_1;
		XAPP_KEY_2 = GTCHAT_KEY_2;
		XAPP_KEY_3 = GTCHAT_KEY_3;
		XAPP_KEY_4 = GTCHAT_KEY_4;
		XAPP_KEY_5 = GTCHAT_KEY_5;
	}
	
	/**
	 * Get the cache
	 */
	public ContactCache getPrimaryCache() {
		// Always the cache made in the constructor; it is never replaced.
		return primaryCache;
	}
	
	public boolean isInPrimaryCache(String name)
	{
		// Looks up the name in the primary cache only; the secondary cache is not checked.
		return primaryCache.contains(name);
	}
	
	public ContactCache getSecondaryCache() {
		// Created together with the primary cache and never replaced.
		return secondaryCache;
	}
	
	/**
	 * Get the lock
	 * 
	 * @return the lock
	 */
	public Object getLock() {
		// The same object for the manager's lifetime, so code that synchronizes on it shares one
		// monitor.
		return lock;
	}
	
	public int getStoredMode()
	{
		// Returns MODE_NONE (0) when no mode has been saved.
		return prefs.getInt(PrefKeys.KEY_STORED_MODE, MODE_NONE);
	}
	
	public void setStoredMode(int mode)
	{
		// Uses a synchronous commit, so a getStoredMode call right after sees the new value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PrefKeys.KEY_STORED_MODE, mode);
		editor.commit();
	}
	
	public BitmapCache getMediaConfig()
	{
		// Returns the client's bitmap cache, the one holding the default photo set in the
		// constructor.
		return sipClient.getBitmapCache();
	}
	
	public NetworkConfig getNetworkConfig()
	{
		// Passes through to the client's features object.
		return sipClient.getFeatures();
	}
	
	/**
	 * These checks read the server or client type fixed in the constructor, so their answers never
	 * change for the process.
	 */
	public boolean isXfaceLite()
	{
		return clientType == AppConfig.CLIENT_XFACE_LITE;
	}
	
	public boolean isXface()
	{
		// Tests the server type, not the client type, so it is true for CLIENT_XFACE,
		// CLIENT_XFACE_LITE and CLIENT_UFCHAT.
		return serverType == AppConfig.SERVER_FACEBOOK;
	}
	
	public boolean isDefaultMode()
	{
		return serverType == AppConfig.SERVER_DEFAULT;
	}
	
	public boolean isGtchat()
	{
		// True only for CLIENT_GTCHAT, which also covers any name containing "gtchatpro".
		return clientType == AppConfig.CLIENT_GTCHAT;
	}
	
	public boolean isGmailChat()
	{
		return clientType == AppConfig.CLIENT_GMAILCHAT;
	}
	
	public boolean isUfchat()
	{
		return clientType == AppConfig.CLIENT_UFCHAT;
	}
	
	public boolean isTtchat()
	{
		return clientType == AppConfig.CLIENT_TTCHAT;
	}
	
	public boolean isInsChat()
	{
		return clientType == AppConfig.CLIENT_INSCHAT;
	}
	
	public boolean isLinChat()
	{
		return clientType == AppConfig.CLIENT_LINCHAT;
	}
	
	public boolean isThirdPartyChat()
	{
		// True for all three social client types.
		return serverType == AppConfig.SERVER_SOCIAL;
	}
	
	public String getStoreUrl()
	{
		// The lite check must come first, because lite builds also make isXface true; in the other
		// order they would get the non-lite store page.
		if(isXfaceLite())
		{
			return "https://play.google.com/store/apps/details?id=com.me.xapp.product.xfacelite";
		}
		else if(isXface())
		{
			return "https://play.google.com/store/apps/details?id=com.me.xapp.product.xface";
		}
		else if(isGtchat())
		{
			return "https://play.google.com/store/apps/details?id=com.me.xapp.product.gtchat";
		}
		
		// Returned for every build that matches none of the three checks above.
		return "https://play.google.com/store/apps/details?id=com.me.xapp";
	}
	
	public SipTransport getTransport()
	{
		// Passes through to the client's transport.
		return sipClient.getTransport();
	}
	
	public String getGmailDomain()
	{
		// Returns gmailDomain only for CLIENT_GTCHAT; CLIENT_GMAILCHAT and every other client get
		// null.
		if(isGtchat())
		{
			return gmailDomain;
		}
		
		return null;
	}
	
	public String getBrandAccountName()
	{
		// CLIENT_GTCHAT is checked first; clients not listed get the empty string, which
		// replaceBrandNames then puts in place of $account_name.
		if(isGtchat())
		{
			return googleName;
		}
		else if(isTtchat())
		{
			return twitterName;
		}
		else if(isInsChat())
		{
			return instagramName;
		}
		else if(isLinChat())
		{
			return linkedinName;
		}
		
		return "";
	}
	
	public SipProfile getSipProfile()
	{
		return sipClient.getProfile();
	}
	
	/**
	 * A true argument clears the STUN host and false restores xfaceStunHost for every build. The
	 * constructor passes the saved disable-STUN flag, so the parameter means "disable".
	 */
	public void setStunEnabled(boolean enable)
	{
		if(enable == true)
		{
			settings.set(AppConfig.KEY_STUN_HOST, (String) null);
		}
		else
		{
			settings.set(AppConfig.KEY_STUN_HOST, xfaceStunHost);
		}
	}
	
	/**
	 * Always returns false.
	 */
	public static boolean isTestMode()
	{
		return false;
	}
	
	/**
	 * Returns null unless a SERVER_SOCIAL client block set it.
	 */
	public String getGtchatHost()
	{
		return gtchatHost;
	}
	
	/**
	 * Not set in the constructor; it stays null until setSocialAuthAdapter is called.
	 */
	private SocialAuthAdapter socialAuthAdapter;
	
	public void setSocialAuthAdapter(SocialAuthAdapter adapter)
	{
		// Replaces any earlier adapter, and getSocialAuthAdapter returns whichever was set last.
		socialAuthAdapter = adapter;
	}
	
	public SocialAuthAdapter getSocialAuthAdapter()
	{
		return socialAuthAdapter;
	}
}

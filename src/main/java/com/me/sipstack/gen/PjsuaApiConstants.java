/*
 * Publishes a fixed set of String and int values, each fetched from a static getter on
 * PjsuaApiJNI, under readable field names. Other code can then refer to setting keys, state codes,
 * type codes and limits by name without calling the getters each time. Every field is implicitly
 * public, static and final, so each getter runs once, when the interface is initialized, and the
 * field keeps that result for as long as the interface stays loaded. No initializer is a constant
 * expression, so none of these fields is a compile-time constant: each is read at run time rather
 * than copied into the classes that use it.
 */
package com.me.sipstack.gen;

/**
 * A class may implement this interface to use the names unqualified, or write
 * PjsuaApiConstants.name; implementing it does not run any getter by itself. The first read of any
 * field initializes the interface and runs every initializer in file order, not just the one for
 * that field. The JVM locks class initialization, so a thread that reads a field sees it set, even
 * if another thread started initialization first.
 */
public interface PjsuaApiConstants {
  /**
   * If this getter or any later one throws, initialization stops at that field. The first access
   * fails with that Error or an ExceptionInInitializerError, and every later access to any field
   * fails with NoClassDefFoundError, so one failing getter makes the whole set unusable. Whatever
   * PjsuaApiJNI needs before its getters work must be in place before the first read of any field
   * here.
   */
  public final static String pjsuaApiCfgInstanceId = PjsuaApiJNI.PJSUA_API_CFG_INSTANCE_ID_get();
  /**
   * The String fields hold method results rather than literals, so identity with a literal of the
   * same text is not guaranteed; compare them with equals, not ==. Nothing here checks for null,
   * so a null from a getter is stored as is, and calling a method on that field would throw
   * NullPointerException.
   */
  public final static String pjsuaApiCfgTransportStr = PjsuaApiJNI.PJSUA_API_CFG_TRANSPORT_STR_get();
  public final static String pjsuaApiCfgDbFilePath = PjsuaApiJNI.PJSUA_API_CFG_DB_FILE_PATH_get();
  public final static String pjsuaApiCfgAppDir = PjsuaApiJNI.PJSUA_API_CFG_APP_DIR_get();
  /**
   * Each directory or file name here is whatever text its getter returned at initialization;
   * nothing in this interface joins, normalises or checks these parts against each other or
   * against the file system.
   */
  public final static String pjsuaApiCfgLogDir = PjsuaApiJNI.PJSUA_API_CFG_LOG_DIR_get();
  public final static String pjsuaApiCfgLogFileName = PjsuaApiJNI.PJSUA_API_CFG_LOG_FILE_NAME_get();
  /**
   * Typed String whatever its name suggests; nothing here converts it to a number or level, so a
   * caller that needs one must parse it and handle text that does not parse.
   */
  public final static String pjsuaApiCfgLogFileLevel = PjsuaApiJNI.PJSUA_API_CFG_LOG_FILE_LEVEL_get();
  public final static String pjsuaApiCfgLogFileStorePrefix = PjsuaApiJNI.PJSUA_API_CFG_LOG_FILE_STORE_PREFIX_get();
  /**
   * A String like its neighbours. If a caller reads a count from it with Integer.parseInt, text
   * that is not a plain integer, including an empty string, throws NumberFormatException, and
   * nothing here guards against that.
   */
  public final static String pjsuaApiCfgLogFileKeptNumber = PjsuaApiJNI.PJSUA_API_CFG_LOG_FILE_KEPT_NUMBER_get();
  public final static String pjsuaApiCfgLogConsoleLevel = PjsuaApiJNI.PJSUA_API_CFG_LOG_CONSOLE_LEVEL_get();
  /**
   * The type is String even where a name reads like an on/off switch. Boolean.parseBoolean returns
   * true only for the text "true", ignoring case, so any other spelling of a switch value would
   * read as false.
   */
  public final static String pjsuaApiCfgAutoLogin = PjsuaApiJNI.PJSUA_API_CFG_AUTO_LOGIN_get();
  public final static String pjsuaApiCfgPaypalAppName = PjsuaApiJNI.PJSUA_API_CFG_PAYPAL_APP_NAME_get();
  public final static String pjsuaApiCfgPaypalAccountEmail = PjsuaApiJNI.PJSUA_API_CFG_PAYPAL_ACCOUNT_EMAIL_get();
  public final static String pjsuaApiCfgPaypalEndpoint = PjsuaApiJNI.PJSUA_API_CFG_PAYPAL_ENDPOINT_get();
  public final static String pjsuaApiCfgPaypalClientId = PjsuaApiJNI.PJSUA_API_CFG_PAYPAL_CLIENT_ID_get();
  /**
   * Credential-like names in this block are read the same way as every other field. This interface
   * applies no masking or special handling, so code that logs or dumps these fields prints
   * whatever the getters returned.
   */
  public final static String pjsuaApiCfgPaypalSecret = PjsuaApiJNI.PJSUA_API_CFG_PAYPAL_SECRET_get();
  public final static String pjsuaApiCfgSmsAccountSid = PjsuaApiJNI.PJSUA_API_CFG_SMS_ACCOUNT_SID_get();
  public final static String pjsuaApiCfgSmsAuthToken = PjsuaApiJNI.PJSUA_API_CFG_SMS_AUTH_TOKEN_get();
  public final static String pjsuaApiCfgSmsFromNumber = PjsuaApiJNI.PJSUA_API_CFG_SMS_FROM_NUMBER_get();
  /**
   * The spelling Enabe is part of this field name, the next one and both getter names; a search or
   * reference must use it exactly, or the field is not found.
   */
  public final static String pjsuaApiCfgEnabeCallTimeCounter = PjsuaApiJNI.PJSUA_API_CFG_ENABE_CALL_TIME_COUNTER_get();
  /**
   * No code here relates this field to pjsuaApiCfgEnabeCallTimeCounter above, even though they
   * share most of a name; any fallback from one to the other is up to callers.
   */
  public final static String pjsuaApiCfgEnabeCallTimeCounterDefault = PjsuaApiJNI.PJSUA_API_CFG_ENABE_CALL_TIME_COUNTER_DEFAULT_get();
  public final static String pjsuaApiCfgHandleFileTransferSeparately = PjsuaApiJNI.PJSUA_API_CFG_HANDLE_FILE_TRANSFER_SEPARATELY_get();
  public final static String pjsuaApiCfgAmazonS3AccessKey = PjsuaApiJNI.PJSUA_API_CFG_AMAZON_S3_ACCESS_KEY_get();
  public final static String pjsuaApiCfgAmazonS3SecretKey = PjsuaApiJNI.PJSUA_API_CFG_AMAZON_S3_SECRET_KEY_get();
  public final static String pjsuaApiCfgAmazonS3Bucket = PjsuaApiJNI.PJSUA_API_CFG_AMAZON_S3_BUCKET_get();
  /**
   * A String like every pjsuaApiCfg field. A caller that takes its presence as a switch must
   * convert it itself; this interface does not link it to pjsuaApiMainProtocolXmpp or to any other
   * int field.
   */
  public final static String pjsuaApiCfgHasXmpp = PjsuaApiJNI.PJSUA_API_CFG_HAS_XMPP_get();
  public final static String pjsuaApiCfgXmppServer = PjsuaApiJNI.PJSUA_API_CFG_XMPP_SERVER_get();
  public final static String pjsuaApiCfgXmppDomain = PjsuaApiJNI.PJSUA_API_CFG_XMPP_DOMAIN_get();
  /**
   * A String, so a numeric use needs parsing; Integer.parseInt throws NumberFormatException on
   * text such as an empty string or digits with spaces around them.
   */
  public final static String pjsuaApiCfgXmppPort = PjsuaApiJNI.PJSUA_API_CFG_XMPP_PORT_get();
  public final static String pjsuaApiCfgXmppEnableSsl = PjsuaApiJNI.PJSUA_API_CFG_XMPP_ENABLE_SSL_get();
  /**
   * This field, pjsuaApiCfgHasSipSettings below and pjsuaApiCfgAppFeatureHasSipSettings further
   * down are three separate Strings from three separate getters; nothing here makes them agree.
   */
  public final static String pjsuaApiCfgHasSip = PjsuaApiJNI.PJSUA_API_CFG_HAS_SIP_get();
  public final static String pjsuaApiCfgHasSipSettings = PjsuaApiJNI.PJSUA_API_CFG_HAS_SIP_SETTINGS_get();
  /**
   * A String, while pjsuaApiMainProtocolSip and pjsuaApiMainProtocolXmpp at the end of the file
   * are ints. Nothing here maps between them, so code comparing the two must convert one side
   * first.
   */
  public final static String pjsuaApiCfgMainProtocol = PjsuaApiJNI.PJSUA_API_CFG_MAIN_PROTOCOL_get();
  public final static String pjsuaApiCfgSipProxy = PjsuaApiJNI.PJSUA_API_CFG_SIP_PROXY_get();
  public final static String pjsuaApiCfgSipOutboundProxy = PjsuaApiJNI.PJSUA_API_CFG_SIP_OUTBOUND_PROXY_get();
  public final static String pjsuaApiCfgIsAutoLocateSipProxy = PjsuaApiJNI.PJSUA_API_CFG_IS_AUTO_LOCATE_SIP_PROXY_get();
  /**
   * Separate from pjsuaApiCfgAppFeatureHasIce further down; each has its own getter, and the
   * interface does not require that both hold the same value.
   */
  public final static String pjsuaApiCfgIceEnabled = PjsuaApiJNI.PJSUA_API_CFG_ICE_ENABLED_get();
  public final static String pjsuaApiCfgTurnEnabled = PjsuaApiJNI.PJSUA_API_CFG_TURN_ENABLED_get();
  public final static String pjsuaApiCfgTurnServer = PjsuaApiJNI.PJSUA_API_CFG_TURN_SERVER_get();
  public final static String pjsuaApiCfgTurnUsername = PjsuaApiJNI.PJSUA_API_CFG_TURN_USERNAME_get();
  public final static String pjsuaApiCfgTurnPassword = PjsuaApiJNI.PJSUA_API_CFG_TURN_PASSWORD_get();
  public final static String pjsuaApiCfgStunServer = PjsuaApiJNI.PJSUA_API_CFG_STUN_SERVER_get();
  /**
   * pjsuaApiCfgEnableVoice and pjsuaApiCfgEnableVideo sit apart from pjsuaApiCfgAppFeatureHasVoice
   * and pjsuaApiCfgAppFeatureHasVideo; all four come from different getters, and nothing here
   * relates them.
   */
  public final static String pjsuaApiCfgEnableVoice = PjsuaApiJNI.PJSUA_API_CFG_ENABLE_VOICE_get();
  public final static String pjsuaApiCfgEnableVideo = PjsuaApiJNI.PJSUA_API_CFG_ENABLE_VIDEO_get();
  public final static String pjsuaApiCfgMediaEncryptionEnabled = PjsuaApiJNI.PJSUA_API_CFG_MEDIA_ENCRYPTION_ENABLED_get();
  /**
   * These identity fields keep the text read at initialization. A later change in what a getter
   * would return is not seen through the field, because the field is final and its getter is never
   * called again.
   */
  public final static String pjsuaApiCfgAppId = PjsuaApiJNI.PJSUA_API_CFG_APP_ID_get();
  public final static String pjsuaApiCfgAppName = PjsuaApiJNI.PJSUA_API_CFG_APP_NAME_get();
  public final static String pjsuaApiCfgDeviceId = PjsuaApiJNI.PJSUA_API_CFG_DEVICE_ID_get();
  public final static String pjsuaApiCfgAppVersionCode = PjsuaApiJNI.PJSUA_API_CFG_APP_VERSION_CODE_get();
  public final static String pjsuaApiCfgAppVersionString = PjsuaApiJNI.PJSUA_API_CFG_APP_VERSION_STRING_get();
  /**
   * A String, while the app type codes from pjsuaApiAppTypeSipImNoService onward are ints; this
   * interface gives no mapping between the text and the codes. The same holds for
   * pjsuaApiCfgAppFamilyProductType and pjsuaApiCfgAppProductType and their own int groups further
   * down.
   */
  public final static String pjsuaApiCfgAppType = PjsuaApiJNI.PJSUA_API_CFG_APP_TYPE_get();
  public final static String pjsuaApiCfgAppFamilyProductType = PjsuaApiJNI.PJSUA_API_CFG_APP_FAMILY_PRODUCT_TYPE_get();
  public final static String pjsuaApiCfgAppProductType = PjsuaApiJNI.PJSUA_API_CFG_APP_PRODUCT_TYPE_get();
  public final static String pjsuaApiCfgLoadPhoneAddressBook = PjsuaApiJNI.PJSUA_API_CFG_LOAD_PHONE_ADDRESS_BOOK_get();
  public final static String pjsuaApiCfgOffNetCallNumberPrefix = PjsuaApiJNI.PJSUA_API_CFG_OFF_NET_CALL_NUMBER_PREFIX_get();
  public final static String pjsuaApiCfgSipHasAddressBookServer = PjsuaApiJNI.PJSUA_API_CFG_SIP_HAS_ADDRESS_BOOK_SERVER_get();
  public final static String pjsuaApiCfgDnsNameServer = PjsuaApiJNI.PJSUA_API_CFG_DNS_NAME_SERVER_get();
  /**
   * The Sec suffix appears only in the field and getter names; the value is an unparsed String,
   * and any unit conversion a caller performs starts from whatever text it holds.
   */
  public final static String pjsuaApiCfgSipKaIntervalSec = PjsuaApiJNI.PJSUA_API_CFG_SIP_KA_INTERVAL_SEC_get();
  public final static String pjsuaApiCfgSipPublishEnabled = PjsuaApiJNI.PJSUA_API_CFG_SIP_PUBLISH_ENABLED_get();
  public final static String pjsuaApiCfgSipMwiEnabled = PjsuaApiJNI.PJSUA_API_CFG_SIP_MWI_ENABLED_get();
  public final static String pjsuaApiCfgFacebookSearchHost = PjsuaApiJNI.PJSUA_API_CFG_FACEBOOK_SEARCH_HOST_get();
  /**
   * The TLS and SSL fields from pjsuaApiCfgValueTlsv1Method to pjsuaApiCfgValueTlsDefaultMethod
   * are Strings declared further down; no code here says which of them, if any, this setting may
   * hold.
   */
  public final static String pjsuaApiCfgSipTlsMethod = PjsuaApiJNI.PJSUA_API_CFG_SIP_TLS_METHOD_get();
  public final static String pjsuaApiCfgStoreAllContactsLocally = PjsuaApiJNI.PJSUA_API_CFG_STORE_ALL_CONTACTS_LOCALLY_get();
  public final static String pjsuaApiCfgLoginSipAndXmppAtOnce = PjsuaApiJNI.PJSUA_API_CFG_LOGIN_SIP_AND_XMPP_AT_ONCE_get();
  public final static String pjsuaApiCfgHasSipSubscribe = PjsuaApiJNI.PJSUA_API_CFG_HAS_SIP_SUBSCRIBE_get();
  /**
   * Like pjsuaApiCfgSipRegDelayBeforeRefreshSec on the next line, this is a String; no ordering
   * between the two values is checked here, so a caller that needs one to be smaller than the
   * other must check it after parsing.
   */
  public final static String pjsuaApiCfgSipRegTimeoutSec = PjsuaApiJNI.PJSUA_API_CFG_SIP_REG_TIMEOUT_SEC_get();
  public final static String pjsuaApiCfgSipRegDelayBeforeRefreshSec = PjsuaApiJNI.PJSUA_API_CFG_SIP_REG_DELAY_BEFORE_REFRESH_SEC_get();
  public final static String pjsuaApiCfgSipDisableResubscribeOnTerminated = PjsuaApiJNI.PJSUA_API_CFG_SIP_DISABLE_RESUBSCRIBE_ON_TERMINATED_get();
  /**
   * The two retry fields here are Strings, while pjsuaApiCfgMaxRetryCallDefault near the end of
   * the String block is an int. A caller that falls back to that default, or compares against it,
   * must parse these first and decide what to do with text that does not parse.
   */
  public final static String pjsuaApiCfgTestCallNumber = PjsuaApiJNI.PJSUA_API_CFG_TEST_CALL_NUMBER_get();
  public final static String pjsuaApiCfgMaxRetryCallOnRequestNotCreated = PjsuaApiJNI.PJSUA_API_CFG_MAX_RETRY_CALL_ON_REQUEST_NOT_CREATED_get();
  public final static String pjsuaApiCfgMaxRetryCallOnUserNotFound = PjsuaApiJNI.PJSUA_API_CFG_MAX_RETRY_CALL_ON_USER_NOT_FOUND_get();
  public final static String pjsuaApiCfgMessageInviteCallIdentification = PjsuaApiJNI.PJSUA_API_CFG_MESSAGE_INVITE_CALL_IDENTIFICATION_get();
  /**
   * A String, while pjsuaApiCfgNetworkTypeWifi and pjsuaApiCfgNetworkTypeMobile near the end are
   * ints; a lookup between them needs an explicit conversion, because equals between a String and
   * an Integer is always false.
   */
  public final static String pjsuaApiCfgNetworkType = PjsuaApiJNI.PJSUA_API_CFG_NETWORK_TYPE_get();
  /**
   * Compare this and pjsuaApiCfgDefaultLowestBitrateCodec against the codec value fields below
   * with equals. Which codec values are allowed is not restricted here.
   */
  public final static String pjsuaApiCfgDefaultCodec = PjsuaApiJNI.PJSUA_API_CFG_DEFAULT_CODEC_get();
  public final static String pjsuaApiCfgDefaultLowestBitrateCodec = PjsuaApiJNI.PJSUA_API_CFG_DEFAULT_LOWEST_BITRATE_CODEC_get();
  public final static String pjsuaApiCfgCodecSwitchEnabled = PjsuaApiJNI.PJSUA_API_CFG_CODEC_SWITCH_ENABLED_get();
  /**
   * Both default volume fields are Strings, while pjsuaApiCfgMaxInputVolume and
   * pjsuaApiCfgMaxOutputVolume at the end are ints. A caller that clamps a default to its maximum
   * must parse the String first; nothing here checks that a default lies within that maximum.
   */
  public final static String pjsuaApiCfgDefaultInputVolume = PjsuaApiJNI.PJSUA_API_CFG_DEFAULT_INPUT_VOLUME_get();
  public final static String pjsuaApiCfgDefaultOutputVolume = PjsuaApiJNI.PJSUA_API_CFG_DEFAULT_OUTPUT_VOLUME_get();
  public final static String pjsuaApiCfgCodecQuality = PjsuaApiJNI.PJSUA_API_CFG_CODEC_QUALITY_get();
  public final static String pjsuaApiCfgAvatarSize = PjsuaApiJNI.PJSUA_API_CFG_AVATAR_SIZE_get();
  public final static String pjsuaApiCfgVcardAvatarEnabled = PjsuaApiJNI.PJSUA_API_CFG_VCARD_AVATAR_ENABLED_get();
  /**
   * The name reads like an instruction, but the field is only a String from its getter; reading it
   * causes nothing to happen.
   */
  public final static String pjsuaApiCfgRequestDropImTable = PjsuaApiJNI.PJSUA_API_CFG_REQUEST_DROP_IM_TABLE_get();
  public final static String pjsuaApiCfgDeviceInfo = PjsuaApiJNI.PJSUA_API_CFG_DEVICE_INFO_get();
  public final static String pjsuaApiCfgNetworkName = PjsuaApiJNI.PJSUA_API_CFG_NETWORK_NAME_get();
  public final static String pjsuaApiCfgSignInAddress = PjsuaApiJNI.PJSUA_API_CFG_SIGN_IN_ADDRESS_get();
  public final static String pjsuaApiCfgJiraUrl = PjsuaApiJNI.PJSUA_API_CFG_JIRA_URL_get();
  public final static String pjsuaApiCfgJiraFeedbackProjectKey = PjsuaApiJNI.PJSUA_API_CFG_JIRA_FEEDBACK_PROJECT_KEY_get();
  public final static String pjsuaApiCfgJiraSuccessReportProjectKey = PjsuaApiJNI.PJSUA_API_CFG_JIRA_SUCCESS_REPORT_PROJECT_KEY_get();
  public final static String pjsuaApiCfgJiraFailureReportProjectKey = PjsuaApiJNI.PJSUA_API_CFG_JIRA_FAILURE_REPORT_PROJECT_KEY_get();
  public final static String pjsuaApiCfgJiraUsername = PjsuaApiJNI.PJSUA_API_CFG_JIRA_USERNAME_get();
  public final static String pjsuaApiCfgJiraPassword = PjsuaApiJNI.PJSUA_API_CFG_JIRA_PASSWORD_get();
  /**
   * Like every field, this is fixed at initialization; switching behaviour at run time would need
   * a source other than this interface.
   */
  public final static String pjsuaApiCfgProcessFileInImContentEnabled = PjsuaApiJNI.PJSUA_API_CFG_PROCESS_FILE_IN_IM_CONTENT_ENABLED_get();
  public final static String pjsuaApiCfgGoogleApiClientId = PjsuaApiJNI.PJSUA_API_CFG_GOOGLE_API_CLIENT_ID_get();
  public final static String pjsuaApiCfgGoogleApiSecret = PjsuaApiJNI.PJSUA_API_CFG_GOOGLE_API_SECRET_get();
  /**
   * These two are plain Strings with no format checks here; any length or character rules a caller
   * needs must be applied where the value is used.
   */
  public final static String pjsuaApiCfgXmppResourceName = PjsuaApiJNI.PJSUA_API_CFG_XMPP_RESOURCE_NAME_get();
  public final static String pjsuaApiCfgSipAgent = PjsuaApiJNI.PJSUA_API_CFG_SIP_AGENT_get();
  /**
   * Forty-eight feature fields run from here to pjsuaApiCfgAppFeatureHasAutoHideWebviewControlBar,
   * all Strings with their own getters. The interface enforces no dependency among them, for
   * example between pjsuaApiCfgAppFeatureHasTopup and its Paypal and Pin variants.
   */
  public final static String pjsuaApiCfgAppFeatureHasIce = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ICE_get();
  public final static String pjsuaApiCfgAppFeatureHasServerConfig = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SERVER_CONFIG_get();
  public final static String pjsuaApiCfgAppFeatureHasEmoticon = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_EMOTICON_get();
  public final static String pjsuaApiCfgAppFeatureHasSticker = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_STICKER_get();
  public final static String pjsuaApiCfgAppFeatureHasVoiceSms = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_SMS_get();
  public final static String pjsuaApiCfgAppFeatureHasFileTransfer = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_FILE_TRANSFER_get();
  public final static String pjsuaApiCfgAppFeatureHasVoice = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_get();
  /**
   * The name holds a negative, Disable, unlike most feature fields around it; a caller that treats
   * these fields uniformly as enable switches would invert this one.
   */
  public final static String pjsuaApiCfgAppFeatureHasDisableMakeCall = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_MAKE_CALL_get();
  public final static String pjsuaApiCfgAppFeatureHasVideo = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_VIDEO_get();
  public final static String pjsuaApiCfgAppFeatureHasSipSettings = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SIP_SETTINGS_get();
  public final static String pjsuaApiCfgAppFeatureHasDialpad = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DIALPAD_get();
  public final static String pjsuaApiCfgAppFeatureHasAddContact = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ADD_CONTACT_get();
  public final static String pjsuaApiCfgAppFeatureHasContactGroup = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_CONTACT_GROUP_get();
  public final static String pjsuaApiCfgAppFeatureHasDeleteContact = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DELETE_CONTACT_get();
  public final static String pjsuaApiCfgAppFeatureHasNativeCall = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_NATIVE_CALL_get();
  public final static String pjsuaApiCfgAppFeatureHasNativeSms = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_NATIVE_SMS_get();
  public final static String pjsuaApiCfgAppFeatureHasInternationalCall = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_INTERNATIONAL_CALL_get();
  public final static String pjsuaApiCfgAppFeatureHasInternationalSms = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_INTERNATIONAL_SMS_get();
  public final static String pjsuaApiCfgAppFeatureHasSmsInviteFriends = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SMS_INVITE_FRIENDS_get();
  /**
   * pjsuaApiCfgAppFeatureHasTopup and the two variants that follow are independent fields; no code
   * here makes a variant depend on the general one.
   */
  public final static String pjsuaApiCfgAppFeatureHasTopup = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_get();
  public final static String pjsuaApiCfgAppFeatureHasTopupPaypal = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_PAYPAL_get();
  public final static String pjsuaApiCfgAppFeatureHasTopupPin = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_PIN_get();
  public final static String pjsuaApiCfgAppFeatureHasServerSearching = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SERVER_SEARCHING_get();
  public final static String pjsuaApiCfgAppFeatureHasAllContacts = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ALL_CONTACTS_get();
  public final static String pjsuaApiCfgAppFeatureHasAppContacts = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_APP_CONTACTS_get();
  public final static String pjsuaApiCfgAppFeatureHasDeleteChats = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DELETE_CHATS_get();
  public final static String pjsuaApiCfgAppFeatureHasTestCallService = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_TEST_CALL_SERVICE_get();
  public final static String pjsuaApiCfgAppFeatureHasAvatar = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_AVATAR_get();
  public final static String pjsuaApiCfgAppFeatureHasManualSignIn = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_IN_get();
  public final static String pjsuaApiCfgAppFeatureHasManualSignUp = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_UP_get();
  public final static String pjsuaApiCfgAppFeatureHasSmsVerification = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SMS_VERIFICATION_get();
  public final static String pjsuaApiCfgAppFeatureHasManualSignOut = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_OUT_get();
  public final static String pjsuaApiCfgAppFeatureHasVoiceMail = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_MAIL_get();
  public final static String pjsuaApiCfgAppFeatureHasOnlineContacts = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ONLINE_CONTACTS_get();
  public final static String pjsuaApiCfgAppFeatureHasAds = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ADS_get();
  public final static String pjsuaApiCfgAppFeatureHasOnlineGroup = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ONLINE_GROUP_get();
  public final static String pjsuaApiCfgAppFeatureHasTabBar = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_TAB_BAR_get();
  public final static String pjsuaApiCfgAppFeatureHasQuickOpenChat = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_QUICK_OPEN_CHAT_get();
  public final static String pjsuaApiCfgAppFeatureHasShowSearchBarAlways = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_SHOW_SEARCH_BAR_ALWAYS_get();
  public final static String pjsuaApiCfgAppFeatureHasFacebookWeb = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_FACEBOOK_WEB_get();
  public final static String pjsuaApiCfgAppFeatureHasRemoveAds = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_REMOVE_ADS_get();
  public final static String pjsuaApiCfgAppFeatureHasOpenAppStore = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_OPEN_APP_STORE_get();
  /**
   * The three DisableIfNotRegistered fields here are negatives like
   * pjsuaApiCfgAppFeatureHasDisableMakeCall; their values are plain Strings, not tied to any
   * registration state in this interface.
   */
  public final static String pjsuaApiCfgAppFeatureHasDisableChatIfNotRegistered = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_CHAT_IF_NOT_REGISTERED_get();
  public final static String pjsuaApiCfgAppFeatureHasDisableCallIfNotRegistered = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_CALL_IF_NOT_REGISTERED_get();
  public final static String pjsuaApiCfgAppFeatureHasDisableStatusIfNotRegistered = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_STATUS_IF_NOT_REGISTERED_get();
  public final static String pjsuaApiCfgAppFeatureHasChatRecentOnContact = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_CHAT_RECENT_ON_CONTACT_get();
  public final static String pjsuaApiCfgAppFeatureHasAccessTokenLogin = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_ACCESS_TOKEN_LOGIN_get();
  public final static String pjsuaApiCfgAppFeatureHasAutoHideWebviewControlBar = PjsuaApiJNI.PJSUA_API_CFG_APP_FEATURE_HAS_AUTO_HIDE_WEBVIEW_CONTROL_BAR_get();
  /**
   * Nineteen codec value fields run from here to pjsuaApiCfgValueCodecSilk24000. The digit runs in
   * the names are copied from the getter names; take the actual Strings from the fields, not from
   * the names.
   */
  public final static String pjsuaApiCfgValueCodecPcma8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_PCMA_8000_get();
  public final static String pjsuaApiCfgValueCodecPcmu8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_PCMU_8000_get();
  public final static String pjsuaApiCfgValueCodecSpeex8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SPEEX_8000_get();
  public final static String pjsuaApiCfgValueCodecSpeex16000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SPEEX_16000_get();
  public final static String pjsuaApiCfgValueCodecSpeex32000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SPEEX_32000_get();
  /**
   * Field and getter both spell this one Gms; refer to it by that exact name.
   */
  public final static String pjsuaApiCfgValueCodecGms8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_GMS_8000_get();
  public final static String pjsuaApiCfgValueCodecIlbc8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_ILBC_8000_get();
  public final static String pjsuaApiCfgValueCodecG7228000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G722_8000_get();
  public final static String pjsuaApiCfgValueCodecG722116000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_16000_get();
  /**
   * Field names here drop the underscores of their getter names, so digit groups run together:
   * pjsuaApiCfgValueCodecG72211600011324k reads from
   * PJSUA_API_CFG_VALUE_CODEC_G7221_16000_113_24K_get. Use the getter name to see where one group
   * ends and the next begins.
   */
  public final static String pjsuaApiCfgValueCodecG72211600011324k = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_16000_113_24K_get();
  public final static String pjsuaApiCfgValueCodecG72211600011432k = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_16000_114_32K_get();
  public final static String pjsuaApiCfgValueCodecG722132000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_32000_get();
  /**
   * The same merged digit groups apply to the three fields from here to
   * pjsuaApiCfgValueCodecG72213200011748k; check each against its getter name before editing.
   */
  public final static String pjsuaApiCfgValueCodecG72213200011524k = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_32000_115_24K_get();
  public final static String pjsuaApiCfgValueCodecG72213200011632k = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_32000_116_32K_get();
  public final static String pjsuaApiCfgValueCodecG72213200011748k = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_G7221_32000_117_48K_get();
  public final static String pjsuaApiCfgValueCodecSilk8000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SILK_8000_get();
  public final static String pjsuaApiCfgValueCodecSilk12000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SILK_12000_get();
  public final static String pjsuaApiCfgValueCodecSilk16000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SILK_16000_get();
  public final static String pjsuaApiCfgValueCodecSilk24000 = PjsuaApiJNI.PJSUA_API_CFG_VALUE_CODEC_SILK_24000_get();
  /**
   * Five method value fields run from here to pjsuaApiCfgValueTlsDefaultMethod, all Strings
   * compared with equals; nothing here says whether they are distinct.
   */
  public final static String pjsuaApiCfgValueTlsv1Method = PjsuaApiJNI.PJSUA_API_CFG_VALUE_TLSV1_METHOD_get();
  public final static String pjsuaApiCfgValueSslv3Method = PjsuaApiJNI.PJSUA_API_CFG_VALUE_SSLV3_METHOD_get();
  public final static String pjsuaApiCfgValueSslv2Method = PjsuaApiJNI.PJSUA_API_CFG_VALUE_SSLV2_METHOD_get();
  public final static String pjsuaApiCfgValueSslv23Method = PjsuaApiJNI.PJSUA_API_CFG_VALUE_SSLV23_METHOD_get();
  public final static String pjsuaApiCfgValueTlsDefaultMethod = PjsuaApiJNI.PJSUA_API_CFG_VALUE_TLS_DEFAULT_METHOD_get();
  /**
   * First int field; its type differs from the String retry fields above, so it cannot stand in
   * for them without a conversion to text, or the reverse.
   */
  public final static int pjsuaApiCfgMaxRetryCallDefault = PjsuaApiJNI.PJSUA_API_CFG_MAX_RETRY_CALL_DEFAULT_get();
  /**
   * Eight int presence state fields run from here to pjsuaApiPresStateOptMax. They are not
   * compile-time constants, so they cannot be case labels in a switch, which requires constant
   * expressions; match them with if/else chains or a map built at run time. Nothing here shows
   * that they are distinct, contiguous or in any order.
   */
  public final static int pjsuaApiPresStateAvailable = PjsuaApiJNI.PJSUA_API_PRES_STATE_AVAILABLE_get();
  public final static int pjsuaApiPresStateBusy = PjsuaApiJNI.PJSUA_API_PRES_STATE_BUSY_get();
  public final static int pjsuaApiPresStateOtp = PjsuaApiJNI.PJSUA_API_PRES_STATE_OTP_get();
  public final static int pjsuaApiPresStateIdle = PjsuaApiJNI.PJSUA_API_PRES_STATE_IDLE_get();
  public final static int pjsuaApiPresStateAway = PjsuaApiJNI.PJSUA_API_PRES_STATE_AWAY_get();
  public final static int pjsuaApiPresStateBrb = PjsuaApiJNI.PJSUA_API_PRES_STATE_BRB_get();
  public final static int pjsuaApiPresStateOffline = PjsuaApiJNI.PJSUA_API_PRES_STATE_OFFLINE_get();
  /**
   * Its value comes from its own getter; nothing here shows it to be larger than the other states
   * or a count of them, so do not use it as a bound or array size without checking what the getter
   * returns.
   */
  public final static int pjsuaApiPresStateOptMax = PjsuaApiJNI.PJSUA_API_PRES_STATE_OPT_MAX_get();
  /**
   * Seven text fields pair by name with every presence state above except pjsuaApiPresStateOptMax.
   * This one is spelled Avaliable, unlike pjsuaApiPresStateAvailable, so a search for one name
   * does not find the other. No lookup between a state and its text is defined here.
   */
  public final static String pjsuaApiPresStateAvaliableText = PjsuaApiJNI.PJSUA_API_PRES_STATE_AVALIABLE_TEXT_get();
  public final static String pjsuaApiPresStateBusyText = PjsuaApiJNI.PJSUA_API_PRES_STATE_BUSY_TEXT_get();
  public final static String pjsuaApiPresStateOtpText = PjsuaApiJNI.PJSUA_API_PRES_STATE_OTP_TEXT_get();
  public final static String pjsuaApiPresStateIdleText = PjsuaApiJNI.PJSUA_API_PRES_STATE_IDLE_TEXT_get();
  public final static String pjsuaApiPresStateAwayText = PjsuaApiJNI.PJSUA_API_PRES_STATE_AWAY_TEXT_get();
  public final static String pjsuaApiPresStateBrbText = PjsuaApiJNI.PJSUA_API_PRES_STATE_BRB_TEXT_get();
  public final static String pjsuaApiPresStateOfflineText = PjsuaApiJNI.PJSUA_API_PRES_STATE_OFFLINE_TEXT_get();
  /**
   * Ten int app type fields run to pjsuaApiAppTypeSipVoiceOnlyBaseService, seemingly in NoService
   * and BaseService pairs by name; the names alone do not ensure any arithmetic relation between
   * the codes in a pair.
   */
  public final static int pjsuaApiAppTypeSipImNoService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_IM_NO_SERVICE_get();
  public final static int pjsuaApiAppTypeSipImBaseService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_IM_BASE_SERVICE_get();
  public final static int pjsuaApiAppTypeXmppImNoService = PjsuaApiJNI.PJSUA_API_APP_TYPE_XMPP_IM_NO_SERVICE_get();
  public final static int pjsuaApiAppTypeXmppImBaseService = PjsuaApiJNI.PJSUA_API_APP_TYPE_XMPP_IM_BASE_SERVICE_get();
  public final static int pjsuaApiAppTypeSipUcNoService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_UC_NO_SERVICE_get();
  public final static int pjsuaApiAppTypeSipUcBaseService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_UC_BASE_SERVICE_get();
  public final static int pjsuaApiAppTypeSipXmppUcNoService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_XMPP_UC_NO_SERVICE_get();
  public final static int pjsuaApiAppTypeSipXmppUcBaseService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_XMPP_UC_BASE_SERVICE_get();
  public final static int pjsuaApiAppTypeSipVoiceOnlyNoService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_VOICE_ONLY_NO_SERVICE_get();
  public final static int pjsuaApiAppTypeSipVoiceOnlyBaseService = PjsuaApiJNI.PJSUA_API_APP_TYPE_SIP_VOICE_ONLY_BASE_SERVICE_get();
  /**
   * Four int family product type fields. Which product types below, if any, belong to each family
   * is not encoded in this interface.
   */
  public final static int pjsuaApiAppFamilyProductTypeXphone = PjsuaApiJNI.PJSUA_API_APP_FAMILY_PRODUCT_TYPE_XPHONE_get();
  public final static int pjsuaApiAppFamilyProductTypeXface = PjsuaApiJNI.PJSUA_API_APP_FAMILY_PRODUCT_TYPE_XFACE_get();
  public final static int pjsuaApiAppFamilyProductTypeGchat = PjsuaApiJNI.PJSUA_API_APP_FAMILY_PRODUCT_TYPE_GCHAT_get();
  public final static int pjsuaApiAppFamilyProductTypeSocialAuth = PjsuaApiJNI.PJSUA_API_APP_FAMILY_PRODUCT_TYPE_SOCIAL_AUTH_get();
  /**
   * Thirty-five int product type fields run from here to pjsuaApiAppProductTypeSalesforceChatPro.
   * Many come in plain and Pro pairs by name, but nothing in the code ties the two values of a
   * pair together.
   */
  public final static int pjsuaApiAppProductTypeXphone = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XPHONE_get();
  public final static int pjsuaApiAppProductTypeXphonePro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XPHONE_PRO_get();
  /**
   * Unlike its neighbours, this field's name does not follow its getter's name; to trace where the
   * value comes from, search by the getter called on this line, not by the field name.
   */
  public final static int pjsuaApiAppProductTypePartner = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_ALMAOUD_get();
  public final static int pjsuaApiAppProductTypeGchat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_GCHAT_get();
  public final static int pjsuaApiAppProductTypeGchatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_GCHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeGmailchat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_GMAILCHAT_get();
  public final static int pjsuaApiAppProductTypeGmailchatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_GMAILCHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeXfaceLite = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XFACE_LITE_get();
  public final static int pjsuaApiAppProductTypeXface = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XFACE_get();
  public final static int pjsuaApiAppProductTypeXfacePro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XFACE_PRO_get();
  public final static int pjsuaApiAppProductTypeXchat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XCHAT_get();
  public final static int pjsuaApiAppProductTypeXintercall = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XINTERCALL_get();
  public final static int pjsuaApiAppProductTypeXintersms = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_XINTERSMS_get();
  public final static int pjsuaApiAppProductTypeUface = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_UFACE_get();
  public final static int pjsuaApiAppProductTypeUfacePro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_UFACE_PRO_get();
  /**
   * The spelling Twiter is part of these two field names and their getters; use it exactly when
   * referring to them.
   */
  public final static int pjsuaApiAppProductTypeTwiterChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_TWITER_CHAT_get();
  public final static int pjsuaApiAppProductTypeTwiterChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_TWITER_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeLinkedinChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_LINKEDIN_CHAT_get();
  public final static int pjsuaApiAppProductTypeLinkedinChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_LINKEDIN_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeFlickrChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_FLICKR_CHAT_get();
  public final static int pjsuaApiAppProductTypeFlickrChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_FLICKR_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeInstagramChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_INSTAGRAM_CHAT_get();
  public final static int pjsuaApiAppProductTypeInstagramChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_INSTAGRAM_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeTumblrChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_TUMBLR_CHAT_get();
  public final static int pjsuaApiAppProductTypeTumblrChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_TUMBLR_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeMyspaceChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_MYSPACE_CHAT_get();
  public final static int pjsuaApiAppProductTypeMyspaceChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_MYSPACE_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeYammerChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_YAMMER_CHAT_get();
  public final static int pjsuaApiAppProductTypeYammerChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_YAMMER_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeRunkeeperChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_RUNKEEPER_CHAT_get();
  public final static int pjsuaApiAppProductTypeRunkeeperChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_RUNKEEPER_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeFoursquareChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_FOURSQUARE_CHAT_get();
  public final static int pjsuaApiAppProductTypeFoursquareChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_FOURSQUARE_CHAT_PRO_get();
  public final static int pjsuaApiAppProductTypeSalesforceChat = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_SALESFORCE_CHAT_get();
  public final static int pjsuaApiAppProductTypeSalesforceChatPro = PjsuaApiJNI.PJSUA_API_APP_PRODUCT_TYPE_SALESFORCE_CHAT_PRO_get();
  /**
   * Twenty-four int chat item type fields run to pjsuaChatItemTypeFileRecvSticker: four general
   * send and receive kinds, four notify kinds, then eight send and eight receive file kinds. Use
   * if/else or a run-time map instead of a switch, since these are not constant expressions.
   */
  public final static int pjsuaChatItemTypeImSend = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_IM_SEND_get();
  public final static int pjsuaChatItemTypeImRecv = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_IM_RECV_get();
  public final static int pjsuaChatItemTypeFileSend = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_get();
  public final static int pjsuaChatItemTypeFileRecv = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_get();
  public final static int pjsuaChatItemTypeNotifyCallConnected = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_NOTIFY_CALL_CONNECTED_get();
  public final static int pjsuaChatItemTypeNotifyMissedCall = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_NOTIFY_MISSED_CALL_get();
  public final static int pjsuaChatItemTypeNotifyCallEnded = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_NOTIFY_CALL_ENDED_get();
  public final static int pjsuaChatItemTypeNotifyOther = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_NOTIFY_OTHER_get();
  public final static int pjsuaChatItemTypeFileSendPhoto = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_PHOTO_get();
  /**
   * Gellery is spelled this way in this field, in pjsuaChatItemTypeFileRecvGellery and in both
   * getters; keep that spelling when referring to them.
   */
  public final static int pjsuaChatItemTypeFileSendGellery = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_GELLERY_get();
  public final static int pjsuaChatItemTypeFileSendMusic = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_MUSIC_get();
  public final static int pjsuaChatItemTypeFileSendAudio = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_AUDIO_get();
  public final static int pjsuaChatItemTypeFileSendVideo = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_VIDEO_get();
  public final static int pjsuaChatItemTypeFileSendOther = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_OTHER_get();
  public final static int pjsuaChatItemTypeFileSendLocation = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_LOCATION_get();
  public final static int pjsuaChatItemTypeFileSendSticker = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_SEND_STICKER_get();
  public final static int pjsuaChatItemTypeFileRecvPhoto = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_PHOTO_get();
  public final static int pjsuaChatItemTypeFileRecvGellery = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_GELLERY_get();
  public final static int pjsuaChatItemTypeFileRecvMusic = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_MUSIC_get();
  public final static int pjsuaChatItemTypeFileRecvAudio = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_AUDIO_get();
  public final static int pjsuaChatItemTypeFileRecvVideo = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_VIDEO_get();
  public final static int pjsuaChatItemTypeFileRecvOther = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_OTHER_get();
  public final static int pjsuaChatItemTypeFileRecvLocation = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_LOCATION_get();
  public final static int pjsuaChatItemTypeFileRecvSticker = PjsuaApiJNI.PJSUA_CHAT_ITEM_TYPE_FILE_RECV_STICKER_get();
  /**
   * Twenty int chat item state fields run to pjsuaChatItemStateNotified, covering instant-message,
   * call and file entries. Their names overlap with the type fields above, but nothing here
   * restricts which states go with which types.
   */
  public final static int pjsuaChatItemStateImSending = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_IM_SENDING_get();
  public final static int pjsuaChatItemStateImSendingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_IM_SENDING_FAILED_get();
  public final static int pjsuaChatItemStateImInviteDeclined = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_IM_INVITE_DECLINED_get();
  public final static int pjsuaChatItemStateImDelivered = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_IM_DELIVERED_get();
  public final static int pjsuaChatItemStateImReceived = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_IM_RECEIVED_get();
  public final static int pjsuaChatItemStateCallConnected = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_CALL_CONNECTED_get();
  public final static int pjsuaChatItemStateCallEnded = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_CALL_ENDED_get();
  public final static int pjsuaChatItemStateCallMissed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_CALL_MISSED_get();
  public final static int pjsuaChatItemStateFileSending = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_SENDING_get();
  public final static int pjsuaChatItemStateFileSent = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_SENT_get();
  public final static int pjsuaChatItemStateFileReceiving = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_RECEIVING_get();
  public final static int pjsuaChatItemStateFileReceived = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_RECEIVED_get();
  public final static int pjsuaChatItemStateFileSendingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_SENDING_FAILED_get();
  public final static int pjsuaChatItemStateFileReceivingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_RECEIVING_FAILED_get();
  public final static int pjsuaChatItemStateFileReadingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_READING_FAILED_get();
  public final static int pjsuaChatItemStateFileWritingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_WRITING_FAILED_get();
  public final static int pjsuaChatItemStateFileCancelled = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_CANCELLED_get();
  public final static int pjsuaChatItemStateFileDeclined = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_DECLINED_get();
  /**
   * Transfering is spelled this way in both the field and its getter name; use it exactly.
   */
  public final static int pjsuaChatItemStateFileTransferingFailed = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_FILE_TRANSFERING_FAILED_get();
  public final static int pjsuaChatItemStateNotified = PjsuaApiJNI.PJSUA_CHAT_ITEM_STATE_NOTIFIED_get();
  /**
   * Seven int data media type fields. They sit apart from the file kinds among the chat item types
   * above, and nothing here maps one set to the other.
   */
  public final static int pjsuaDataMediaTypeText = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_TEXT_get();
  public final static int pjsuaDataMediaTypePhoto = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_PHOTO_get();
  public final static int pjsuaDataMediaTypeAudio = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_AUDIO_get();
  public final static int pjsuaDataMediaTypeVideo = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_VIDEO_get();
  public final static int pjsuaDataMediaTypeLocation = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_LOCATION_get();
  public final static int pjsuaDataMediaTypeContact = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_CONTACT_get();
  public final static int pjsuaDataMediaTypeGeneralFile = PjsuaApiJNI.PJSUA_DATA_MEDIA_TYPE_GENERAL_FILE_get();
  /**
   * Seven int Dlup state fields, one Null state, then three download and three upload states. No
   * transition order between them is enforced here; any order a caller relies on must be checked
   * where the states are set.
   */
  public final static int pjsuaDataMediaDlupStateNull = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_NULL_get();
  public final static int pjsuaDataMediaDlupStateDownloading = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADING_get();
  public final static int pjsuaDataMediaDlupStateDownloaded = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADED_get();
  public final static int pjsuaDataMediaDlupStateDownloadingFailed = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADING_FAILED_get();
  public final static int pjsuaDataMediaDlupStateUploading = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADING_get();
  public final static int pjsuaDataMediaDlupStateUploaded = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADED_get();
  public final static int pjsuaDataMediaDlupStateUploadingFailed = PjsuaApiJNI.PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADING_FAILED_get();
  /**
   * A single int status field; it stands alone and is not grouped with the disconnected states
   * that follow.
   */
  public final static int pjsuaApiCallStatusUserNotFound = PjsuaApiJNI.PJSUA_API_CALL_STATUS_USER_NOT_FOUND_get();
  /**
   * Four int disconnected state fields. Because they come from getters, no value is guaranteed to
   * differ from pjsuaApiCallStatusUserNotFound above or from one another; code that stores both
   * kinds in one int must check this.
   */
  public final static int pjsuaApiCallDisconnectedStateEnd = PjsuaApiJNI.PJSUA_API_CALL_DISCONNECTED_STATE_END_get();
  public final static int pjsuaApiCallDisconnectedStateDeclined = PjsuaApiJNI.PJSUA_API_CALL_DISCONNECTED_STATE_DECLINED_get();
  public final static int pjsuaApiCallDisconnectedStateMissed = PjsuaApiJNI.PJSUA_API_CALL_DISCONNECTED_STATE_MISSED_get();
  public final static int pjsuaApiCallDisconnectedStateFailed = PjsuaApiJNI.PJSUA_API_CALL_DISCONNECTED_STATE_FAILED_get();
  /**
   * Two int protocol fields; the String setting pjsuaApiCfgMainProtocol near the top is separate
   * and needs converting before it can be compared with these.
   */
  public final static int pjsuaApiMainProtocolSip = PjsuaApiJNI.PJSUA_API_MAIN_PROTOCOL_SIP_get();
  public final static int pjsuaApiMainProtocolXmpp = PjsuaApiJNI.PJSUA_API_MAIN_PROTOCOL_XMPP_get();
  /**
   * Two int network type fields that sit beside the String setting pjsuaApiCfgNetworkType; any
   * comparison between them goes through an explicit conversion.
   */
  public final static int pjsuaApiCfgNetworkTypeWifi = PjsuaApiJNI.PJSUA_API_CFG_NETWORK_TYPE_WIFI_get();
  public final static int pjsuaApiCfgNetworkTypeMobile = PjsuaApiJNI.PJSUA_API_CFG_NETWORK_TYPE_MOBILE_get();
  /**
   * These two maximums are ints, while the default volume settings are Strings; a caller checking
   * a default against its maximum parses the String first. Nothing here checks that a maximum is
   * positive or greater than anything else.
   */
  public final static int pjsuaApiCfgMaxInputVolume = PjsuaApiJNI.PJSUA_API_CFG_MAX_INPUT_VOLUME_get();
  public final static int pjsuaApiCfgMaxOutputVolume = PjsuaApiJNI.PJSUA_API_CFG_MAX_OUTPUT_VOLUME_get();
}

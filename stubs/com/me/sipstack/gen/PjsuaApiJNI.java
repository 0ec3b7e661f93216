package com.me.sipstack.gen;

import com.me.sipstack.AppConfig;
import com.me.sipstack.model.CallEvent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native SIP/media engine (the JNI side of PjsuaApi), which can't be had here.
 * The config getters give the engine's key names and codes; accounts and calls are kept in memory;
 * each chat message and each call state change goes back to AppConfig, as the engine's callbacks
 * would. No audio. The remote side of a call does nothing by itself: remoteRings, remoteAnswers,
 * remoteHangsUp, remoteFails and incomingCall act for it (called by a test or a run). An incoming
 * call is answered with 180 Ringing by the engine itself, which reports that early state a moment
 * later from its own thread, unless the call was answered or ended first.
 */
public class PjsuaApiJNI {
  public static final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
  /** Each call: remote uri, caller ("1"/"0"), video ("1"/"0"), state, muted ("1"/"0"), digits sent. */
  public static final Map<Integer, String[]> calls = new ConcurrentHashMap<Integer, String[]>();
  private static int nextCallId = 1;
  private static final Timer engineThread = new Timer(true);

  private static void report(int callId, int state, int reason, int status) {
    String[] call = calls.get(callId);
    call[3] = String.valueOf(state);
    AppConfig.onCallState(callId, call[0], call[1].equals("1"), call[2].equals("1"), state, reason, status);
  }

  private static boolean live(int callId) {
    return calls.containsKey(callId) && !calls.get(callId)[3].equals(String.valueOf(CallEvent.EVENT_DISCONNECTED));
  }

  public final static synchronized int pjsua_api_make_call(String uri, boolean video) {
    int callId = nextCallId++;
    calls.put(callId, new String[] {uri, "1", video ? "1" : "0", "", "0", ""});
    report(callId, CallEvent.EVENT_OUTGOING, -1, 0);
    return callId;
  }

  public final static synchronized int incomingCall(String uri) {
    final int callId = nextCallId++;
    calls.put(callId, new String[] {uri, "0", "0", "", "0", ""});
    report(callId, CallEvent.EVENT_INCOMING, -1, 0);
    engineThread.schedule(new TimerTask() {
      @Override
      public void run() {
        synchronized (PjsuaApiJNI.class) {
          if (calls.get(callId)[3].equals(String.valueOf(CallEvent.EVENT_INCOMING))) {
            remoteRings(callId);
          }
        }
      }
    }, 1500);
    return callId;
  }

  public final static void remoteRings(int callId) {
    report(callId, CallEvent.EVENT_RINGING, -1, 180);
  }

  public final static void remoteAnswers(int callId) {
    report(callId, CallEvent.EVENT_CONNECTED, -1, 200);
  }

  public final static synchronized void remoteHangsUp(int callId) {
    boolean connected = calls.get(callId)[3].equals(String.valueOf(CallEvent.EVENT_CONNECTED));
    boolean incoming = calls.get(callId)[1].equals("0");
    report(callId, CallEvent.EVENT_DISCONNECTED, connected ? CallEvent.DISCONNECTED_STATE_END
        : incoming ? CallEvent.CALL_MISSED : CallEvent.CALL_DECLINED, 200);
  }

  /** The call fails with a SIP status, e.g. 404 when the user is not found. */
  public final static void remoteFails(int callId, int status) {
    report(callId, CallEvent.EVENT_DISCONNECTED, CallEvent.DISCONNECTED_STATE_FAILED, status);
  }

  public final static synchronized int pjsua_api_answer_call(int callId) {
    if (live(callId)) {
      report(callId, CallEvent.EVENT_CONNECTED, -1, 200);
    }
    return 0;
  }

  public final static synchronized int pjsua_api_hangup_call(int callId) {
    if (live(callId)) {
      boolean connected = calls.get(callId)[3].equals(String.valueOf(CallEvent.EVENT_CONNECTED));
      report(callId, CallEvent.EVENT_DISCONNECTED, connected || calls.get(callId)[1].equals("1")
          ? CallEvent.DISCONNECTED_STATE_END : CallEvent.CALL_DECLINED, 200);
    }
    return 0;
  }

  public final static int pjsua_api_set_mute(int callId, boolean muted) {
    if (calls.containsKey(callId)) {
      calls.get(callId)[4] = muted ? "1" : "0";
    }
    return 0;
  }

  public final static int pjsua_api_dial_dtmf(int callId, String digit) {
    if (live(callId)) {
      calls.get(callId)[5] += digit;
    }
    return 0;
  }

  public final static int pjsua_api_db_add_acc(String accId, String server, String user, String domain,
      String password, String displayName, String a6, String a7, String a8, String a9, String a10) {
    accounts.put(accId, new String[] {server, user, domain, password, displayName});
    return 0;
  }

  public final static int pjsua_api_register_thread_name(String name) {
    return 0;
  }

  public final static int pjsua_api_im_process_data(String fromId, String fromName, String toId, String toName,
      String ownId, String ownName, String msgId, String text, int direction, int type, int status) {
    AppConfig.onImData(fromId, fromName, toId, toName, ownId, ownName, msgId, text, direction, type, status);
    return 0;
  }

  public final static String PJSUA_API_CFG_INSTANCE_ID_get() { return "cfg_instance_id"; }
  public final static String PJSUA_API_CFG_TRANSPORT_STR_get() { return "cfg_transport_str"; }
  public final static String PJSUA_API_CFG_DB_FILE_PATH_get() { return "cfg_db_file_path"; }
  public final static String PJSUA_API_CFG_APP_DIR_get() { return "cfg_app_dir"; }
  public final static String PJSUA_API_CFG_LOG_DIR_get() { return "cfg_log_dir"; }
  public final static String PJSUA_API_CFG_LOG_FILE_NAME_get() { return "cfg_log_file_name"; }
  public final static String PJSUA_API_CFG_LOG_FILE_LEVEL_get() { return "cfg_log_file_level"; }
  public final static String PJSUA_API_CFG_LOG_FILE_STORE_PREFIX_get() { return "cfg_log_file_store_prefix"; }
  public final static String PJSUA_API_CFG_LOG_FILE_KEPT_NUMBER_get() { return "cfg_log_file_kept_number"; }
  public final static String PJSUA_API_CFG_LOG_CONSOLE_LEVEL_get() { return "cfg_log_console_level"; }
  public final static String PJSUA_API_CFG_AUTO_LOGIN_get() { return "cfg_auto_login"; }
  public final static String PJSUA_API_CFG_PAYPAL_APP_NAME_get() { return "cfg_paypal_app_name"; }
  public final static String PJSUA_API_CFG_PAYPAL_ACCOUNT_EMAIL_get() { return "cfg_paypal_account_email"; }
  public final static String PJSUA_API_CFG_PAYPAL_ENDPOINT_get() { return "cfg_paypal_endpoint"; }
  public final static String PJSUA_API_CFG_PAYPAL_CLIENT_ID_get() { return "cfg_paypal_client_id"; }
  public final static String PJSUA_API_CFG_PAYPAL_SECRET_get() { return "cfg_paypal_secret"; }
  public final static String PJSUA_API_CFG_SMS_ACCOUNT_SID_get() { return "cfg_sms_account_sid"; }
  public final static String PJSUA_API_CFG_SMS_AUTH_TOKEN_get() { return "cfg_sms_auth_token"; }
  public final static String PJSUA_API_CFG_SMS_FROM_NUMBER_get() { return "cfg_sms_from_number"; }
  public final static String PJSUA_API_CFG_ENABE_CALL_TIME_COUNTER_get() { return "cfg_enabe_call_time_counter"; }
  public final static String PJSUA_API_CFG_ENABE_CALL_TIME_COUNTER_DEFAULT_get() { return "cfg_enabe_call_time_counter_default"; }
  public final static String PJSUA_API_CFG_HANDLE_FILE_TRANSFER_SEPARATELY_get() { return "cfg_handle_file_transfer_separately"; }
  public final static String PJSUA_API_CFG_AMAZON_S3_ACCESS_KEY_get() { return "cfg_amazon_s3_access_key"; }
  public final static String PJSUA_API_CFG_AMAZON_S3_SECRET_KEY_get() { return "cfg_amazon_s3_secret_key"; }
  public final static String PJSUA_API_CFG_AMAZON_S3_BUCKET_get() { return "cfg_amazon_s3_bucket"; }
  public final static String PJSUA_API_CFG_HAS_XMPP_get() { return "cfg_has_xmpp"; }
  public final static String PJSUA_API_CFG_XMPP_SERVER_get() { return "cfg_xmpp_server"; }
  public final static String PJSUA_API_CFG_XMPP_DOMAIN_get() { return "cfg_xmpp_domain"; }
  public final static String PJSUA_API_CFG_XMPP_PORT_get() { return "cfg_xmpp_port"; }
  public final static String PJSUA_API_CFG_XMPP_ENABLE_SSL_get() { return "cfg_xmpp_enable_ssl"; }
  public final static String PJSUA_API_CFG_HAS_SIP_get() { return "cfg_has_sip"; }
  public final static String PJSUA_API_CFG_HAS_SIP_SETTINGS_get() { return "cfg_has_sip_settings"; }
  public final static String PJSUA_API_CFG_MAIN_PROTOCOL_get() { return "cfg_main_protocol"; }
  public final static String PJSUA_API_CFG_SIP_PROXY_get() { return "cfg_sip_proxy"; }
  public final static String PJSUA_API_CFG_SIP_OUTBOUND_PROXY_get() { return "cfg_sip_outbound_proxy"; }
  public final static String PJSUA_API_CFG_IS_AUTO_LOCATE_SIP_PROXY_get() { return "cfg_is_auto_locate_sip_proxy"; }
  public final static String PJSUA_API_CFG_ICE_ENABLED_get() { return "cfg_ice_enabled"; }
  public final static String PJSUA_API_CFG_TURN_ENABLED_get() { return "cfg_turn_enabled"; }
  public final static String PJSUA_API_CFG_TURN_SERVER_get() { return "cfg_turn_server"; }
  public final static String PJSUA_API_CFG_TURN_USERNAME_get() { return "cfg_turn_username"; }
  public final static String PJSUA_API_CFG_TURN_PASSWORD_get() { return "cfg_turn_password"; }
  public final static String PJSUA_API_CFG_STUN_SERVER_get() { return "cfg_stun_server"; }
  public final static String PJSUA_API_CFG_ENABLE_VOICE_get() { return "cfg_enable_voice"; }
  public final static String PJSUA_API_CFG_ENABLE_VIDEO_get() { return "cfg_enable_video"; }
  public final static String PJSUA_API_CFG_MEDIA_ENCRYPTION_ENABLED_get() { return "cfg_media_encryption_enabled"; }
  public final static String PJSUA_API_CFG_APP_ID_get() { return "cfg_app_id"; }
  public final static String PJSUA_API_CFG_APP_NAME_get() { return "cfg_app_name"; }
  public final static String PJSUA_API_CFG_DEVICE_ID_get() { return "cfg_device_id"; }
  public final static String PJSUA_API_CFG_APP_VERSION_CODE_get() { return "cfg_app_version_code"; }
  public final static String PJSUA_API_CFG_APP_VERSION_STRING_get() { return "cfg_app_version_string"; }
  public final static String PJSUA_API_CFG_APP_TYPE_get() { return "cfg_app_type"; }
  public final static String PJSUA_API_CFG_APP_FAMILY_PRODUCT_TYPE_get() { return "cfg_app_family_product_type"; }
  public final static String PJSUA_API_CFG_APP_PRODUCT_TYPE_get() { return "cfg_app_product_type"; }
  public final static String PJSUA_API_CFG_LOAD_PHONE_ADDRESS_BOOK_get() { return "cfg_load_phone_address_book"; }
  public final static String PJSUA_API_CFG_OFF_NET_CALL_NUMBER_PREFIX_get() { return "cfg_off_net_call_number_prefix"; }
  public final static String PJSUA_API_CFG_SIP_HAS_ADDRESS_BOOK_SERVER_get() { return "cfg_sip_has_address_book_server"; }
  public final static String PJSUA_API_CFG_DNS_NAME_SERVER_get() { return "cfg_dns_name_server"; }
  public final static String PJSUA_API_CFG_SIP_KA_INTERVAL_SEC_get() { return "cfg_sip_ka_interval_sec"; }
  public final static String PJSUA_API_CFG_SIP_PUBLISH_ENABLED_get() { return "cfg_sip_publish_enabled"; }
  public final static String PJSUA_API_CFG_SIP_MWI_ENABLED_get() { return "cfg_sip_mwi_enabled"; }
  public final static String PJSUA_API_CFG_FACEBOOK_SEARCH_HOST_get() { return "cfg_facebook_search_host"; }
  public final static String PJSUA_API_CFG_SIP_TLS_METHOD_get() { return "cfg_sip_tls_method"; }
  public final static String PJSUA_API_CFG_STORE_ALL_CONTACTS_LOCALLY_get() { return "cfg_store_all_contacts_locally"; }
  public final static String PJSUA_API_CFG_LOGIN_SIP_AND_XMPP_AT_ONCE_get() { return "cfg_login_sip_and_xmpp_at_once"; }
  public final static String PJSUA_API_CFG_HAS_SIP_SUBSCRIBE_get() { return "cfg_has_sip_subscribe"; }
  public final static String PJSUA_API_CFG_SIP_REG_TIMEOUT_SEC_get() { return "cfg_sip_reg_timeout_sec"; }
  public final static String PJSUA_API_CFG_SIP_REG_DELAY_BEFORE_REFRESH_SEC_get() { return "cfg_sip_reg_delay_before_refresh_sec"; }
  public final static String PJSUA_API_CFG_SIP_DISABLE_RESUBSCRIBE_ON_TERMINATED_get() { return "cfg_sip_disable_resubscribe_on_terminated"; }
  public final static String PJSUA_API_CFG_TEST_CALL_NUMBER_get() { return "cfg_test_call_number"; }
  public final static String PJSUA_API_CFG_MAX_RETRY_CALL_ON_REQUEST_NOT_CREATED_get() { return "cfg_max_retry_call_on_request_not_created"; }
  public final static String PJSUA_API_CFG_MAX_RETRY_CALL_ON_USER_NOT_FOUND_get() { return "cfg_max_retry_call_on_user_not_found"; }
  public final static String PJSUA_API_CFG_MESSAGE_INVITE_CALL_IDENTIFICATION_get() { return "cfg_message_invite_call_identification"; }
  public final static String PJSUA_API_CFG_NETWORK_TYPE_get() { return "cfg_network_type"; }
  public final static String PJSUA_API_CFG_DEFAULT_CODEC_get() { return "cfg_default_codec"; }
  public final static String PJSUA_API_CFG_DEFAULT_LOWEST_BITRATE_CODEC_get() { return "cfg_default_lowest_bitrate_codec"; }
  public final static String PJSUA_API_CFG_CODEC_SWITCH_ENABLED_get() { return "cfg_codec_switch_enabled"; }
  public final static String PJSUA_API_CFG_DEFAULT_INPUT_VOLUME_get() { return "cfg_default_input_volume"; }
  public final static String PJSUA_API_CFG_DEFAULT_OUTPUT_VOLUME_get() { return "cfg_default_output_volume"; }
  public final static String PJSUA_API_CFG_CODEC_QUALITY_get() { return "cfg_codec_quality"; }
  public final static String PJSUA_API_CFG_AVATAR_SIZE_get() { return "cfg_avatar_size"; }
  public final static String PJSUA_API_CFG_VCARD_AVATAR_ENABLED_get() { return "cfg_vcard_avatar_enabled"; }
  public final static String PJSUA_API_CFG_REQUEST_DROP_IM_TABLE_get() { return "cfg_request_drop_im_table"; }
  public final static String PJSUA_API_CFG_DEVICE_INFO_get() { return "cfg_device_info"; }
  public final static String PJSUA_API_CFG_NETWORK_NAME_get() { return "cfg_network_name"; }
  public final static String PJSUA_API_CFG_SIGN_IN_ADDRESS_get() { return "cfg_sign_in_address"; }
  public final static String PJSUA_API_CFG_JIRA_URL_get() { return "cfg_jira_url"; }
  public final static String PJSUA_API_CFG_JIRA_FEEDBACK_PROJECT_KEY_get() { return "cfg_jira_feedback_project_key"; }
  public final static String PJSUA_API_CFG_JIRA_SUCCESS_REPORT_PROJECT_KEY_get() { return "cfg_jira_success_report_project_key"; }
  public final static String PJSUA_API_CFG_JIRA_FAILURE_REPORT_PROJECT_KEY_get() { return "cfg_jira_failure_report_project_key"; }
  public final static String PJSUA_API_CFG_JIRA_USERNAME_get() { return "cfg_jira_username"; }
  public final static String PJSUA_API_CFG_JIRA_PASSWORD_get() { return "cfg_jira_password"; }
  public final static String PJSUA_API_CFG_PROCESS_FILE_IN_IM_CONTENT_ENABLED_get() { return "cfg_process_file_in_im_content_enabled"; }
  public final static String PJSUA_API_CFG_GOOGLE_API_CLIENT_ID_get() { return "cfg_google_api_client_id"; }
  public final static String PJSUA_API_CFG_GOOGLE_API_SECRET_get() { return "cfg_google_api_secret"; }
  public final static String PJSUA_API_CFG_XMPP_RESOURCE_NAME_get() { return "cfg_xmpp_resource_name"; }
  public final static String PJSUA_API_CFG_SIP_AGENT_get() { return "cfg_sip_agent"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ICE_get() { return "cfg_app_feature_has_ice"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SERVER_CONFIG_get() { return "cfg_app_feature_has_server_config"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_EMOTICON_get() { return "cfg_app_feature_has_emoticon"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_STICKER_get() { return "cfg_app_feature_has_sticker"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_SMS_get() { return "cfg_app_feature_has_voice_sms"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_FILE_TRANSFER_get() { return "cfg_app_feature_has_file_transfer"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_get() { return "cfg_app_feature_has_voice"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_MAKE_CALL_get() { return "cfg_app_feature_has_disable_make_call"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_VIDEO_get() { return "cfg_app_feature_has_video"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SIP_SETTINGS_get() { return "cfg_app_feature_has_sip_settings"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DIALPAD_get() { return "cfg_app_feature_has_dialpad"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ADD_CONTACT_get() { return "cfg_app_feature_has_add_contact"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_CONTACT_GROUP_get() { return "cfg_app_feature_has_contact_group"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DELETE_CONTACT_get() { return "cfg_app_feature_has_delete_contact"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_NATIVE_CALL_get() { return "cfg_app_feature_has_native_call"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_NATIVE_SMS_get() { return "cfg_app_feature_has_native_sms"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_INTERNATIONAL_CALL_get() { return "cfg_app_feature_has_international_call"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_INTERNATIONAL_SMS_get() { return "cfg_app_feature_has_international_sms"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SMS_INVITE_FRIENDS_get() { return "cfg_app_feature_has_sms_invite_friends"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_get() { return "cfg_app_feature_has_topup"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_PAYPAL_get() { return "cfg_app_feature_has_topup_paypal"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_TOPUP_PIN_get() { return "cfg_app_feature_has_topup_pin"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SERVER_SEARCHING_get() { return "cfg_app_feature_has_server_searching"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ALL_CONTACTS_get() { return "cfg_app_feature_has_all_contacts"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_APP_CONTACTS_get() { return "cfg_app_feature_has_app_contacts"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DELETE_CHATS_get() { return "cfg_app_feature_has_delete_chats"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_TEST_CALL_SERVICE_get() { return "cfg_app_feature_has_test_call_service"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_AVATAR_get() { return "cfg_app_feature_has_avatar"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_IN_get() { return "cfg_app_feature_has_manual_sign_in"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_UP_get() { return "cfg_app_feature_has_manual_sign_up"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SMS_VERIFICATION_get() { return "cfg_app_feature_has_sms_verification"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_MANUAL_SIGN_OUT_get() { return "cfg_app_feature_has_manual_sign_out"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_VOICE_MAIL_get() { return "cfg_app_feature_has_voice_mail"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ONLINE_CONTACTS_get() { return "cfg_app_feature_has_online_contacts"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ADS_get() { return "cfg_app_feature_has_ads"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ONLINE_GROUP_get() { return "cfg_app_feature_has_online_group"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_TAB_BAR_get() { return "cfg_app_feature_has_tab_bar"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_QUICK_OPEN_CHAT_get() { return "cfg_app_feature_has_quick_open_chat"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_SHOW_SEARCH_BAR_ALWAYS_get() { return "cfg_app_feature_has_show_search_bar_always"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_FACEBOOK_WEB_get() { return "cfg_app_feature_has_facebook_web"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_REMOVE_ADS_get() { return "cfg_app_feature_has_remove_ads"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_OPEN_APP_STORE_get() { return "cfg_app_feature_has_open_app_store"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_CHAT_IF_NOT_REGISTERED_get() { return "cfg_app_feature_has_disable_chat_if_not_registered"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_CALL_IF_NOT_REGISTERED_get() { return "cfg_app_feature_has_disable_call_if_not_registered"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_DISABLE_STATUS_IF_NOT_REGISTERED_get() { return "cfg_app_feature_has_disable_status_if_not_registered"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_CHAT_RECENT_ON_CONTACT_get() { return "cfg_app_feature_has_chat_recent_on_contact"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_ACCESS_TOKEN_LOGIN_get() { return "cfg_app_feature_has_access_token_login"; }
  public final static String PJSUA_API_CFG_APP_FEATURE_HAS_AUTO_HIDE_WEBVIEW_CONTROL_BAR_get() { return "cfg_app_feature_has_auto_hide_webview_control_bar"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_PCMA_8000_get() { return "cfg_value_codec_pcma_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_PCMU_8000_get() { return "cfg_value_codec_pcmu_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SPEEX_8000_get() { return "cfg_value_codec_speex_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SPEEX_16000_get() { return "cfg_value_codec_speex_16000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SPEEX_32000_get() { return "cfg_value_codec_speex_32000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_GMS_8000_get() { return "cfg_value_codec_gms_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_ILBC_8000_get() { return "cfg_value_codec_ilbc_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G722_8000_get() { return "cfg_value_codec_g722_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_16000_get() { return "cfg_value_codec_g7221_16000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_16000_113_24K_get() { return "cfg_value_codec_g7221_16000_113_24k"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_16000_114_32K_get() { return "cfg_value_codec_g7221_16000_114_32k"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_32000_get() { return "cfg_value_codec_g7221_32000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_32000_115_24K_get() { return "cfg_value_codec_g7221_32000_115_24k"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_32000_116_32K_get() { return "cfg_value_codec_g7221_32000_116_32k"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_G7221_32000_117_48K_get() { return "cfg_value_codec_g7221_32000_117_48k"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SILK_8000_get() { return "cfg_value_codec_silk_8000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SILK_12000_get() { return "cfg_value_codec_silk_12000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SILK_16000_get() { return "cfg_value_codec_silk_16000"; }
  public final static String PJSUA_API_CFG_VALUE_CODEC_SILK_24000_get() { return "cfg_value_codec_silk_24000"; }
  public final static String PJSUA_API_CFG_VALUE_TLSV1_METHOD_get() { return "cfg_value_tlsv1_method"; }
  public final static String PJSUA_API_CFG_VALUE_SSLV3_METHOD_get() { return "cfg_value_sslv3_method"; }
  public final static String PJSUA_API_CFG_VALUE_SSLV2_METHOD_get() { return "cfg_value_sslv2_method"; }
  public final static String PJSUA_API_CFG_VALUE_SSLV23_METHOD_get() { return "cfg_value_sslv23_method"; }
  public final static String PJSUA_API_CFG_VALUE_TLS_DEFAULT_METHOD_get() { return "cfg_value_tls_default_method"; }
  public final static int PJSUA_API_CFG_MAX_RETRY_CALL_DEFAULT_get() { return 2; }
  public final static int PJSUA_API_PRES_STATE_AVAILABLE_get() { return 1; }
  public final static int PJSUA_API_PRES_STATE_BUSY_get() { return 2; }
  public final static int PJSUA_API_PRES_STATE_OTP_get() { return 3; }
  public final static int PJSUA_API_PRES_STATE_IDLE_get() { return 4; }
  public final static int PJSUA_API_PRES_STATE_AWAY_get() { return 5; }
  public final static int PJSUA_API_PRES_STATE_BRB_get() { return 6; }
  public final static int PJSUA_API_PRES_STATE_OFFLINE_get() { return 7; }
  public final static int PJSUA_API_PRES_STATE_OPT_MAX_get() { return 8; }
  public final static String PJSUA_API_PRES_STATE_AVALIABLE_TEXT_get() { return "pres_state_avaliable_text"; }
  public final static String PJSUA_API_PRES_STATE_BUSY_TEXT_get() { return "pres_state_busy_text"; }
  public final static String PJSUA_API_PRES_STATE_OTP_TEXT_get() { return "pres_state_otp_text"; }
  public final static String PJSUA_API_PRES_STATE_IDLE_TEXT_get() { return "pres_state_idle_text"; }
  public final static String PJSUA_API_PRES_STATE_AWAY_TEXT_get() { return "pres_state_away_text"; }
  public final static String PJSUA_API_PRES_STATE_BRB_TEXT_get() { return "pres_state_brb_text"; }
  public final static String PJSUA_API_PRES_STATE_OFFLINE_TEXT_get() { return "pres_state_offline_text"; }
  public final static int PJSUA_API_APP_TYPE_SIP_IM_NO_SERVICE_get() { return 9; }
  public final static int PJSUA_API_APP_TYPE_SIP_IM_BASE_SERVICE_get() { return 10; }
  public final static int PJSUA_API_APP_TYPE_XMPP_IM_NO_SERVICE_get() { return 11; }
  public final static int PJSUA_API_APP_TYPE_XMPP_IM_BASE_SERVICE_get() { return 12; }
  public final static int PJSUA_API_APP_TYPE_SIP_UC_NO_SERVICE_get() { return 13; }
  public final static int PJSUA_API_APP_TYPE_SIP_UC_BASE_SERVICE_get() { return 14; }
  public final static int PJSUA_API_APP_TYPE_SIP_XMPP_UC_NO_SERVICE_get() { return 15; }
  public final static int PJSUA_API_APP_TYPE_SIP_XMPP_UC_BASE_SERVICE_get() { return 16; }
  public final static int PJSUA_API_APP_TYPE_SIP_VOICE_ONLY_NO_SERVICE_get() { return 17; }
  public final static int PJSUA_API_APP_TYPE_SIP_VOICE_ONLY_BASE_SERVICE_get() { return 18; }
  public final static int PJSUA_API_APP_FAMILY_PRODUCT_TYPE_XPHONE_get() { return 19; }
  public final static int PJSUA_API_APP_FAMILY_PRODUCT_TYPE_XFACE_get() { return 20; }
  public final static int PJSUA_API_APP_FAMILY_PRODUCT_TYPE_GCHAT_get() { return 21; }
  public final static int PJSUA_API_APP_FAMILY_PRODUCT_TYPE_SOCIAL_AUTH_get() { return 22; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XPHONE_get() { return 23; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XPHONE_PRO_get() { return 24; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_ALMAOUD_get() { return 25; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_GCHAT_get() { return 26; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_GCHAT_PRO_get() { return 27; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_GMAILCHAT_get() { return 28; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_GMAILCHAT_PRO_get() { return 29; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XFACE_LITE_get() { return 30; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XFACE_get() { return 31; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XFACE_PRO_get() { return 32; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XCHAT_get() { return 33; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XINTERCALL_get() { return 34; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_XINTERSMS_get() { return 35; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_UFACE_get() { return 36; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_UFACE_PRO_get() { return 37; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_TWITER_CHAT_get() { return 38; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_TWITER_CHAT_PRO_get() { return 39; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_LINKEDIN_CHAT_get() { return 40; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_LINKEDIN_CHAT_PRO_get() { return 41; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_FLICKR_CHAT_get() { return 42; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_FLICKR_CHAT_PRO_get() { return 43; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_INSTAGRAM_CHAT_get() { return 44; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_INSTAGRAM_CHAT_PRO_get() { return 45; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_TUMBLR_CHAT_get() { return 46; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_TUMBLR_CHAT_PRO_get() { return 47; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_MYSPACE_CHAT_get() { return 48; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_MYSPACE_CHAT_PRO_get() { return 49; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_YAMMER_CHAT_get() { return 50; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_YAMMER_CHAT_PRO_get() { return 51; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_RUNKEEPER_CHAT_get() { return 52; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_RUNKEEPER_CHAT_PRO_get() { return 53; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_FOURSQUARE_CHAT_get() { return 54; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_FOURSQUARE_CHAT_PRO_get() { return 55; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_SALESFORCE_CHAT_get() { return 56; }
  public final static int PJSUA_API_APP_PRODUCT_TYPE_SALESFORCE_CHAT_PRO_get() { return 57; }
  public final static int PJSUA_CHAT_ITEM_TYPE_IM_SEND_get() { return 58; }
  public final static int PJSUA_CHAT_ITEM_TYPE_IM_RECV_get() { return 59; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_get() { return 60; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_get() { return 61; }
  public final static int PJSUA_CHAT_ITEM_TYPE_NOTIFY_CALL_CONNECTED_get() { return 62; }
  public final static int PJSUA_CHAT_ITEM_TYPE_NOTIFY_MISSED_CALL_get() { return 63; }
  public final static int PJSUA_CHAT_ITEM_TYPE_NOTIFY_CALL_ENDED_get() { return 64; }
  public final static int PJSUA_CHAT_ITEM_TYPE_NOTIFY_OTHER_get() { return 65; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_PHOTO_get() { return 66; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_GELLERY_get() { return 67; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_MUSIC_get() { return 68; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_AUDIO_get() { return 69; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_VIDEO_get() { return 70; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_OTHER_get() { return 71; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_LOCATION_get() { return 72; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_SEND_STICKER_get() { return 73; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_PHOTO_get() { return 74; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_GELLERY_get() { return 75; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_MUSIC_get() { return 76; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_AUDIO_get() { return 77; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_VIDEO_get() { return 78; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_OTHER_get() { return 79; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_LOCATION_get() { return 80; }
  public final static int PJSUA_CHAT_ITEM_TYPE_FILE_RECV_STICKER_get() { return 81; }
  public final static int PJSUA_CHAT_ITEM_STATE_IM_SENDING_get() { return 82; }
  public final static int PJSUA_CHAT_ITEM_STATE_IM_SENDING_FAILED_get() { return 83; }
  public final static int PJSUA_CHAT_ITEM_STATE_IM_INVITE_DECLINED_get() { return 84; }
  public final static int PJSUA_CHAT_ITEM_STATE_IM_DELIVERED_get() { return 85; }
  public final static int PJSUA_CHAT_ITEM_STATE_IM_RECEIVED_get() { return 86; }
  public final static int PJSUA_CHAT_ITEM_STATE_CALL_CONNECTED_get() { return 87; }
  public final static int PJSUA_CHAT_ITEM_STATE_CALL_ENDED_get() { return 88; }
  public final static int PJSUA_CHAT_ITEM_STATE_CALL_MISSED_get() { return 89; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_SENDING_get() { return 90; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_SENT_get() { return 91; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_RECEIVING_get() { return 92; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_RECEIVED_get() { return 93; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_SENDING_FAILED_get() { return 94; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_RECEIVING_FAILED_get() { return 95; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_READING_FAILED_get() { return 96; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_WRITING_FAILED_get() { return 97; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_CANCELLED_get() { return 98; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_DECLINED_get() { return 99; }
  public final static int PJSUA_CHAT_ITEM_STATE_FILE_TRANSFERING_FAILED_get() { return 100; }
  public final static int PJSUA_CHAT_ITEM_STATE_NOTIFIED_get() { return 101; }
  public final static int PJSUA_DATA_MEDIA_TYPE_TEXT_get() { return 102; }
  public final static int PJSUA_DATA_MEDIA_TYPE_PHOTO_get() { return 103; }
  public final static int PJSUA_DATA_MEDIA_TYPE_AUDIO_get() { return 104; }
  public final static int PJSUA_DATA_MEDIA_TYPE_VIDEO_get() { return 105; }
  public final static int PJSUA_DATA_MEDIA_TYPE_LOCATION_get() { return 106; }
  public final static int PJSUA_DATA_MEDIA_TYPE_CONTACT_get() { return 107; }
  public final static int PJSUA_DATA_MEDIA_TYPE_GENERAL_FILE_get() { return 108; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_NULL_get() { return 109; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADING_get() { return 110; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADED_get() { return 111; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_DOWNLOADING_FAILED_get() { return 112; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADING_get() { return 113; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADED_get() { return 114; }
  public final static int PJSUA_DATA_MEDIA_DLUP_STATE_UPLOADING_FAILED_get() { return 115; }
  public final static int PJSUA_API_CALL_STATUS_USER_NOT_FOUND_get() { return 116; }
  public final static int PJSUA_API_CALL_DISCONNECTED_STATE_END_get() { return 117; }
  public final static int PJSUA_API_CALL_DISCONNECTED_STATE_DECLINED_get() { return 118; }
  public final static int PJSUA_API_CALL_DISCONNECTED_STATE_MISSED_get() { return 119; }
  public final static int PJSUA_API_CALL_DISCONNECTED_STATE_FAILED_get() { return 120; }
  public final static int PJSUA_API_MAIN_PROTOCOL_SIP_get() { return 121; }
  public final static int PJSUA_API_MAIN_PROTOCOL_XMPP_get() { return 122; }
  public final static int PJSUA_API_CFG_NETWORK_TYPE_WIFI_get() { return 123; }
  public final static int PJSUA_API_CFG_NETWORK_TYPE_MOBILE_get() { return 124; }
  public final static int PJSUA_API_CFG_MAX_INPUT_VOLUME_get() { return 125; }
  public final static int PJSUA_API_CFG_MAX_OUTPUT_VOLUME_get() { return 126; }
}

/*
 * Static pass-through layer: each method hands its arguments unchanged and in order to the method
 * of the same name in PjsuaApiJNI, and returns that method's int result as is. Callers use
 * PjsuaApi rather than PjsuaApiJNI directly. Implementing PjsuaApiConstants puts the engine's
 * constants in scope here and makes them reachable through this class.
 */
package com.me.sipstack.gen;

/**
 * The app's Java wrapper over the native engine's calls.
 */
public class PjsuaApi implements PjsuaApiConstants {
  /**
   * accId, server, user, domain, password, displayName and the positional a6 to a10 go through in
   * this exact order, so the compiler won't notice two strings swapped here.
   */
  public static int pjsua_api_db_add_acc(String accId, String server, String user, String domain, String password,
      String displayName, String a6, String a7, String a8, String a9, String a10) {
    return PjsuaApiJNI.pjsua_api_db_add_acc(accId, server, user, domain, password, displayName, a6, a7, a8, a9, a10);
  }

  public static int pjsua_api_register_thread_name(String name) {
    return PjsuaApiJNI.pjsua_api_register_thread_name(name);
  }

  /**
   * The three ints direction, type and status are passed through with no check of their range.
   */
  public static int pjsua_api_im_process_data(String fromId, String fromName, String toId, String toName,
      String ownId, String ownName, String msgId, String text, int direction, int type, int status) {
    return PjsuaApiJNI.pjsua_api_im_process_data(fromId, fromName, toId, toName, ownId, ownName, msgId, text,
        direction, type, status);
  }

  public static int pjsua_api_make_call(String uri, boolean video) {
    return PjsuaApiJNI.pjsua_api_make_call(uri, video);
  }

  public static int pjsua_api_answer_call(int callId) {
    return PjsuaApiJNI.pjsua_api_answer_call(callId);
  }

  public static int pjsua_api_hangup_call(int callId) {
    return PjsuaApiJNI.pjsua_api_hangup_call(callId);
  }

  public static int pjsua_api_set_mute(int callId, boolean muted) {
    return PjsuaApiJNI.pjsua_api_set_mute(callId, muted);
  }

  public static int pjsua_api_dial_dtmf(int callId, String digit) {
    return PjsuaApiJNI.pjsua_api_dial_dtmf(callId, digit);
  }
}

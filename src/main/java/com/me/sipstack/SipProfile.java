/*
 * Holds the test-call rule; the number comes from AppSettings on each call, so a changed setting
 * takes effect without a new SipProfile.
 */
package com.me.sipstack;

import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * The account's SIP profile.
 */
public class SipProfile {
	/** The call-test service's number, unless the settings give another. */
	public static final String DEFAULT_TEST_CALL_NUMBER = "9999";

	public String getTestCallNumber() {
		return AppSettings.getSetting(PjsuaApiConstants.pjsuaApiCfgTestCallNumber, DEFAULT_TEST_CALL_NUMBER);
	}

	/**
	 * Whether the uri calls the call-test service: its user part is the test number the settings give.
	 */
	public boolean isCallTestNumber(String uri) {
		if (uri == null) {
			return false;
		}
		// replace drops every "sip:" in the text, and the part before the first '@' is then
		// compared exactly: "sip:9999@host" matches the default, and so does "9999" alone.
		String user = uri.replace("sip:", "");
		return (user.contains("@") ? user.substring(0, user.indexOf('@')) : user).equals(getTestCallNumber());
	}
}

package com.me.sipstack;

import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * The account's SIP profile.
 */
public class SipProfile {
	/**
	 * Whether the uri calls the call-test service: its user part is the test number the settings give.
	 */
	public boolean isCallTestNumber(String uri) {
		String number = AppSettings.getSetting(PjsuaApiConstants.pjsuaApiCfgTestCallNumber, null);
		if (number == null || uri == null) {
			return false;
		}
		String user = uri.replace("sip:", "");
		return (user.contains("@") ? user.substring(0, user.indexOf('@')) : user).equals(number);
	}
}

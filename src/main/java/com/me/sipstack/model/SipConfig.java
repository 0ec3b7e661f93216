/*
 * Reads the automatic re-login count from the app's stored settings under the stack's auto-login
 * key, with 0 as the default.
 */
package com.me.sipstack.model;

import com.me.sipstack.AppSettings;
import com.me.sipstack.gen.PjsuaApiConstants;

/**
 * The account's login settings.
 */
public class SipConfig {
    /**
     * How often the stack signs in again by itself after losing its connection; 0 for never.
     */
    public int getAutoReloginCount() {
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain integer
        // string.
        return Integer.parseInt(AppSettings.getSetting(PjsuaApiConstants.pjsuaApiCfgAutoLogin, 0));
    }
}

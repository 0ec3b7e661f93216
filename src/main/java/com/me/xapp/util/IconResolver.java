/*
 * Maps presence state codes and the web tab's selection to drawable resource ids; both methods
 * pick between two resources.
 */
package com.me.xapp.util;

import android.content.Context;

import com.me.sipstack.model.ContactInfo;
import com.me.xapp.product.ufchat.R;

/**
 * The icons of presence and of the web tab.
 */
public final class IconResolver {
    /** The presence icon of a state code: online (3500) or offline. */
    public static int getStatusIcon(Context context, int stateCode) {
        // Only STATE_ONLINE gets the online icon; every other code, known or not, gets the offline
        // one.
        return stateCode == ContactInfo.STATE_ONLINE ? R.drawable.online : R.drawable.offline;
    }

    public static int getWebTabIcon(Context context, boolean selected) {
        return selected ? R.drawable.tb_email_sl : R.drawable.tb_email_unsl;
    }
}

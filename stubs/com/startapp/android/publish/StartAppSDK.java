package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad service, which can't be had here: it shows no ads.
 */
public class StartAppSDK {
    public static void init(Context context, String devId, String appId, boolean returnAds) {
    }
}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener; a is the obfuscated onAdLoaded.
 */
public abstract class AdListener {
    public void onAdLoaded() {
        a();
    }

    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

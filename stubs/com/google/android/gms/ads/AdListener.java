package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener.
 */
public abstract class AdListener {
    /**
     * The real listener has more callbacks.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

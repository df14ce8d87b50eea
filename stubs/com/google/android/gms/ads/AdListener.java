package com.google.android.gms.ads;

/**
 * Stand-in (stubs/) for the ad service's listener: the five callbacks, empty.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}

package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (stubs/) for the ad service's full-screen ad: reports a load at once and shows nothing
 * but a log line.
 */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("AdStandIn", "interstitial loaded: " + adUnitId);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void show() {
        Log.i("AdStandIn", "interstitial shown: " + adUnitId);
    }
}

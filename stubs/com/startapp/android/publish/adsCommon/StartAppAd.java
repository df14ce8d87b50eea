package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (stubs/) for the second ad service's full-screen ad: only logs.
 */
public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("AdStandIn", "StartApp ad shown");
    }
}

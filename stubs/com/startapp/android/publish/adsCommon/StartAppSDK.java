package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (stubs/) for the second ad service's setup: only logs.
 */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
        Log.i("AdStandIn", "StartApp init: " + appId);
    }
}

package com.lorrora.goodnightwish;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * One instance shared by MM and SS: the screen size, the image server's address, the shuffled
 * picture list and the tap count toward the next ad.
 */
public class AppState {
    private static AppState instance;

    int screenWidth;
    int screenHeight;
    /**
     * Base address of the image server, from the android:tag of the title in activity_main.
     */
    String tag;
    String[] testStrings;
    /**
     * Picture numbers in the shuffled order that MM's grid and SS's pager both show.
     */
    ArrayList<Integer> imageList = new ArrayList<Integer>();
    int pressCount;
    // With 5, the 5th, 10th, ... taps show an ad.
    int adInterval = 5;

    public static synchronized AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }
        return instance;
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Address of the picture at this position of the shuffled list.
     */
    public String imageUrl(int position) {
        return tag + imageList.get(position) + ".jpg";
    }

    /**
     * Name a download saves this picture under: the same picture always gets the same name.
     */
    public String fileName(int position) {
        return imageList.get(position) + ".jpg";
    }

    /**
     * Loads a full-screen ad and shows it once it has loaded.
     */
    public void loadInterstitial(Context context) {
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}

/*
 * Forwards an ad-loaded event to a Handler as message 123, so the activity that owns the Handler
 * can react on that Handler's thread; the other ad callbacks do nothing.
 */
package com.lorrora.goodnightwish;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

/**
 * Callback when an AdView did load.
 */
public class AdLoadedListener extends AdListener {
  // Receives message 123 once the ad has loaded.
  Handler handler;
  private Context context;

  public AdLoadedListener(Context context, Handler handler) {
    this.context = context;
    this.handler = handler;
  }

  @Override
  public void onAdLoaded() {
    // The value 123 must match the case that the Handler callbacks in MM and SS check before they
    // show the ad frame.
    Message message= new Message();
    message.what =123;
    // With a null handler, the event is dropped.
    if(handler !=null){
      handler.sendMessage(message);
    }
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
  }

  @Override
  public void onAdOpened() {
  }

  @Override
  public void onAdClosed() {
  }

  @Override
  public void onAdLeftApplication() {
  }
}

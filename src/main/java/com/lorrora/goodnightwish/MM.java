/*
 * Main screen: shows a grid of images backed by a shuffled list of 184 indexes kept in the shared
 * AppState, and opens SS with the tapped position. onCreate records the screen size in AppState
 * first, because initViews and the grid adapter size every view from those values. It then builds
 * the list only when online, and otherwise shows a dialog that finishes the activity. A banner ad
 * stays hidden until AdLoadedListener posts message 123 to the handler. Grid touches and the exit
 * dialog's "No" go through maybeShowAd, whose press counter lives in AppState and is shared with
 * SS.
 */
package com.lorrora.goodnightwish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Collections;
import java.util.Random;

public class MM extends Activity
{
    FrameLayout topFrame;
    FrameLayout adFrame;
    GridView gridView;
    TextView titleView;
    ImageView downloadButton;
    ImageView rateButton;
    DisplayImageOptions displayOptions;
    Handler handler;

    /**
     * This is the shared singleton: MM writes the screen size, tag, strings and image list here,
     * and SS reads the same list and sizes later.
     */
    AppState state = AppState.getInstance();
    /**
     * This is how many entries loadImageList puts in the shared list, and so how many cells the
     * grid and pages the pager in SS have.
     */
    int imageCount = 184;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialised here, before any grid touch can reach the StartAppAd.showAd call in
        // maybeShowAd.
        StartAppSDK.init(MM.this, "YOUR_STARTAPP_APP_ID", true);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // This must run before initViews, since every size there scales from these values; on a
        // 720x1280 screen, for example, the title text is 40 px and the top bar 100 px.
        state.screenHeight = displaymetrics.heightPixels;
        state.screenWidth = displaymetrics.widthPixels;

        initViews();

        // When offline, the list is never built, and the dialog's OK closes the activity.
        if (state.isOnline(getApplicationContext())){
            loadImageList();
        } else {
            showNoInternetDialog();
        }

        // This is called whether or not the device is online.
        state.loadInterstitial(getApplicationContext());
    }

    private void initViews() {
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        adFrame = (FrameLayout) findViewById(R.id.ad_frame);
        gridView = (GridView) findViewById(R.id.gridView);
        titleView = (TextView) findViewById(R.id.title);
        downloadButton = (ImageView) findViewById(R.id.download_list);
        rateButton = (ImageView) findViewById(R.id.rate);
        rateButton.setVisibility(View.VISIBLE);

        // The title view in the layout must carry a tag, or getTag() returns null and toString()
        // throws.
        state.tag = titleView.getTag().toString();
        state.testStrings = this.getResources().getStringArray(R.array.just_test);
        // Text size scales with width against a 720 px reference: on a 1080 px wide screen, 1080 *
        // 40 / 720 = 60 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(state.screenWidth * 40 /720));

        // Shows the same placeholder drawable while loading, on failure and for an empty URI, and
        // caches results both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defa)
                .showImageOnFail(R.drawable.defa)
                .showImageForEmptyUri(R.drawable.defa)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        downloadButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), DDLLAA.class);
                MM.this.startActivity(intent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                    MM.this.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.lorrora.goodnightwish"));
                    MM.this.startActivity(intent);
                }
            }
        });

        // Must run before the banner is needed, because it creates the handler that the ad
        // listener posts to.
        initAds();

        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a finished touch (ACTION_UP) counts toward the ad interval; returning false
                // leaves the event to the grid, so scrolling and cell clicks still work.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    maybeShowAd();
                return false;
            }
        });

        // The top bar is 100/1280 of the screen height, e.g. 100 px on a 1280 px screen or 150 px
        // on a 1920 px one.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (state.screenHeight * 100 / 1280));
        topFrame.setLayoutParams(params1);

        // Weight 1 with MATCH_PARENT lets the grid fill the height left below the top bar, with a
        // 10/1280 gap above it.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        params2.topMargin = state.screenHeight * 10 / 1280;
        gridView.setLayoutParams(params2);
        gridView.setVerticalSpacing((int) state.dpToPx(20f));

        // The header buttons are squares with a side of 90/1280 of the height (90 px on a 1280 px
        // screen), placed at opposite ends with a 5/720 width margin.
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams((state.screenHeight * 90 / 1280), (state.screenHeight * 90 / 1280), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params3.rightMargin = state.screenWidth * 5 / 720;
        downloadButton.setLayoutParams(params3);

        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams((state.screenHeight * 90 / 1280), (state.screenHeight * 90 / 1280), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params4.leftMargin = state.screenWidth * 5 / 720;
        rateButton.setLayoutParams(params4);
    }

    private void loadImageList() {
        // Cleared first, so building the list again does not append a second run of 184 entries.
        state.imageList.clear();
        for (int t=0; t<imageCount; t++){
            state.imageList.add(t);
        }
        // The order is new each time the list is built; SS reads the same list, so the position it
        // receives refers to the same order as the grid.
        Collections.shuffle(state.imageList);
        // A new adapter is set after the list is complete, so getCount sees all entries.
        gridView.setAdapter(new ImageGridAdapter());
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }


    /**
     * Built fresh on each back press, which replaces the default back behaviour: only "Yes"
     * finishes the activity.
     */
    private void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit...");
        builder.setMessage("Are you sure you want to exit?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining to exit counts as one press toward the ad interval.
                maybeShowAd();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("More App", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://search?q=pub:ExampleStudio"));
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio"));
                    startActivity(intent);
                }
            }
        });

        builder.show();
    }


    // Ads
    private void initAds() {
        // Created on the main thread before loadBannerAd, so AdLoadedListener gets a non-null
        // handler and message 123 is handled where views may be changed.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 123:
                        adFrame.setVisibility(View.VISIBLE);
                        break;
                }
                return false;
            }
        });
        // Kept GONE, so the frame takes no space until a banner has actually loaded.
        adFrame.setVisibility(View.GONE);
        loadBannerAd(adFrame);
    }

    /**
     * Creates the banner in code, adds it centred in the given frame, and starts the request; the
     * frame only becomes visible through the handler.
     */
    private void loadBannerAd(FrameLayout frame) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        // SMART_BANNER lets the SDK pick a height that suits the screen, and the width wraps
        // inside the frame.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdLoadedListener(this, handler));
        frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Counts presses in AppState, where SS counts too, so presses on both screens add up. Once
     * pressCount reaches adInterval, it resets to 0 and picks, each with a 1-in-2 chance, either
     * AppState's interstitial or a StartApp ad. With adInterval 5, for example, the fifth press
     * triggers it.
     */
    private void maybeShowAd() {
        state.pressCount++;
        if (state.pressCount >= state.adInterval){
            state.pressCount = 0;
            Random random = new Random();
            if (random.nextInt(2) == 0)
                state.loadInterstitial(getApplicationContext());
            else
                StartAppAd.showAd(getApplicationContext());
        }
    }

    /**
     * This dialog closes the activity when OK is pressed.
     */
    private void showNoInternetDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("You are not connected with Internet, Please connect with Internet.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }

    // Grid Adapter
    private class ImageGridAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Reads the shared list's size, so the grid is empty until loadImageList has filled
            // it.
            return state.imageList.size();
        }

        @Override
        public Object getItem(int position) {
            // The position itself serves as item and id; the cell only needs the position to build
            // its URL and the INDEX extra.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder holder ;
            // A view is inflated and sized only when none is recycled; a recycled view brings its
            // holder back through its tag, which avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.image_list2, parent, false);
                holder = new GridItemHolder();
                holder.frame = (FrameLayout) convertView.findViewById(R.id.main_frame);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The cell frame is width/2.2 and the image width/2.26, leaving a thin border. On
                // a 720 px screen, the frame is 327 px, the image 318 px and the progress bar 318
                // / 7 = 45 px square.
                FrameLayout.LayoutParams params0 = new FrameLayout.LayoutParams(((int) (state.screenWidth / 2.2)), (int) (state.screenWidth / 2.2), Gravity.CENTER);
                holder.frame.setLayoutParams(params0);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(((int)(state.screenWidth / 2.26)), (int)(state.screenWidth / 2.26), Gravity.CENTER);
                holder.image.setLayoutParams(params1);

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(((int)(state.screenWidth / 2.26)/7), (int)(state.screenWidth / 2.26)/7, Gravity.CENTER);
                holder.progressBar.setLayoutParams(params2);

                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }
            // A final copy, so the listener below can reach the holder's progress bar.
            final GridItemHolder gridHolder = holder;

            // This runs for recycled views too, so each cell loads the URL for its current
            // position. The spinner shows when loading starts and hides on success or failure.
            ImageLoader.getInstance().displayImage(state.imageUrl(position), holder.image, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            gridHolder.progressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            gridHolder.progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            gridHolder.progressBar.setVisibility(View.GONE);
                        }
                    }
            );

            // Set again on every call, so a recycled view opens the position it now shows rather
            // than the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(MM.this, SS.class);
                    intent.putExtra("INDEX", position);
                    startActivity(intent);
                }
            });

            return convertView;
        }


        /**
         * Holds the three child views of one cell, stored as the cell's tag.
         */
        class GridItemHolder{
            FrameLayout frame;
            ImageView image;
            ProgressBar progressBar;
        }
    }


}

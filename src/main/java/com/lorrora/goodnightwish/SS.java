/*
 * Full-screen pager over the same shared image list as MM, opened at the INDEX extra; previous,
 * next, share and download act on the current page. Every button first checks connectivity, and
 * every button and every pager touch counts toward the ad interval through maybeShowAd. Download
 * and share run as AsyncTasks that stream the current image's URL to a file in 1 KB chunks,
 * sharing one progressDialog field shown in onPreExecute and dismissed when the task ends.
 * Download saves into a folder under the public Pictures directory and asks the media scanner to
 * index it. Share writes a fixed file and hands it to a send chooser.
 */
package com.lorrora.goodnightwish;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class SS extends Activity implements View.OnClickListener{
    FrameLayout topFrame;
    FrameLayout adFrame;
    FrameLayout bottomFrame;
    TextView titleView;
    ViewPager pager;
    ImageView previousButton;
    ImageView shareButton;
    ImageView downloadButton;
    ImageView nextButton;
    DisplayImageOptions displayOptions;
    /**
     * Receives message 123 from AdLoadedListener and then reveals adFrame.
     */
    Handler handler;

    private ProgressDialog progressDialog;
    /**
     * Both tasks read this page index; it starts from the INDEX extra and onPageSelected keeps it
     * current.
     */
    private int currentIndex;
    AppState state = AppState.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        // setupPager runs after initViews, because it needs the pager view that initViews looks
        // up.
        setupPager();

        // This is requested each time the screen opens, whatever the connection state.
        state.loadInterstitial(getApplicationContext());
    }

    private void initViews() {
        topFrame = (FrameLayout) findViewById(R.id.top_frame);
        titleView = (TextView) findViewById(R.id.title);
        pager = (ViewPager) findViewById(R.id.pager);
        adFrame = (FrameLayout) findViewById(R.id.ad_frame);

        bottomFrame = (FrameLayout) findViewById(R.id.bottom_frame);
        previousButton = (ImageView) findViewById(R.id.previous);
        shareButton = (ImageView) findViewById(R.id.share_image);
        downloadButton = (ImageView) findViewById(R.id.download_image);
        nextButton = (ImageView) findViewById(R.id.next);
        // Same width scaling as the title in MM: 40 px at 720 px wide.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(state.screenWidth * 40 /720));
        downloadButton.setVisibility(View.VISIBLE);

        previousButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        initAds();

        // Only ACTION_UP counts, and returning false leaves swipes to the ViewPager.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                    maybeShowAd();
                return false;
            }
        });

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defa)
                .showImageOnFail(R.drawable.defa)
                .showImageForEmptyUri(R.drawable.defa)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The top bar is 100/1280 and the bottom bar 150/1280 of the screen height; on a 1280 px
        // screen, that is 100 px and 150 px.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (state.screenHeight * 100 / 1280));
        topFrame.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (state.screenHeight * 150 / 1280));
        bottomFrame.setLayoutParams(params2);

        // The four buttons are squares 140/1280 of the height (140 px on a 1280 px screen);
        // margins scale with width, e.g. 35 px between share and download on a 720 px screen.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams((state.screenHeight * 140 / 1280), (state.screenHeight * 140 / 1280));
        shareButton.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams((state.screenHeight * 140 / 1280), (state.screenHeight * 140 / 1280));
        params4.leftMargin = state.screenWidth * 35 / 720;
        downloadButton.setLayoutParams(params4);

        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams((state.screenHeight * 140 / 1280), (state.screenHeight * 140 / 1280), Gravity.LEFT | Gravity.CENTER_VERTICAL);
        params5.leftMargin = state.screenWidth * 7 / 720;
        previousButton.setLayoutParams(params5);

        FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams((state.screenHeight * 140 / 1280), (state.screenHeight * 140 / 1280), Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        params6.rightMargin = state.screenWidth * 7 / 720;
        nextButton.setLayoutParams(params6);

    }

    private void setupPager() {
        pager.setAdapter(new ImagePagerAdapter());
        // The starting intent must carry extras, or getExtras() is null; a missing INDEX key reads
        // as 0.
        currentIndex = getIntent().getExtras().getInt("INDEX");
        // The adapter is set first, so the requested page exists when the pager jumps to it.
        pager.setCurrentItem(currentIndex);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int scrollState) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes as well as button moves, so the tasks
                // fetch the page on screen.
                currentIndex = position;
            }
        });
    }

    /**
     * Counts from the pager's own current item; e.g. on page 0, an offset of -1 asks for page -1,
     * which ViewPager limits to the first page.
     */
    private int offsetIndex(int offset){
        return pager.getCurrentItem() + offset;
    }

    @Override
    public void onClick(View view) {
        // When offline, no button does anything beyond showing the dialog, and no press is
        // counted.
        if (!state.isOnline(this)) {
            showNoInternetDialog();
        } else {
            if (view == previousButton) {
                maybeShowAd();
                pager.setCurrentItem(offsetIndex(-1), true);
            } else if (view == shareButton) {
                maybeShowAd();
                // new String[0] gives doInBackground no arguments; the tasks read currentIndex
                // instead.
                new ShareImageTask().execute(new String[0]);
            } else if (view == downloadButton) {
                maybeShowAd();
                new ImageDownloadTask().execute(new String[0]);
            } else if (view == nextButton) {
                maybeShowAd();
                pager.setCurrentItem(offsetIndex(1), true);
            }
        }
    }

    // Ads
    private void initAds() {
        // Created before loadBannerAd, so the listener gets a non-null handler on the main thread.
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
        // Hidden until the banner loads, so an empty frame takes no space.
        adFrame.setVisibility(View.GONE);
        loadBannerAd(adFrame);
    }

    private void loadBannerAd(FrameLayout frame) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_id));
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdListener(new AdLoadedListener(this, handler));
        frame.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    /**
     * Shares pressCount and adInterval with MM through AppState; when the count reaches the
     * interval, it resets to 0 and picks one of the two ad sources, each with a 1-in-2 chance.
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
     * Unlike the dialog in MM, OK here only dismisses, so the user stays on this screen.
     */
    private void showNoInternetDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Attention");
        builder.setMessage("You are not connected with Internet, Please connect with Internet.");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; an ad is then chosen at random on every back press,
        // without using pressCount.
        super.onBackPressed();
        Random random = new Random();
        if (random.nextInt(2) == 0)
            state.loadInterstitial(getApplicationContext());
        else
            StartAppAd.showAd(getApplicationContext());
    }

    // Adapter
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The same shared list as the grid, so page positions match grid positions.
            return state.imageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Reuses the grid cell layout, but overrides sizes below to fit the full page.
            View imageLayout = getLayoutInflater().inflate(R.layout.image_list2, view, false);
            assert imageLayout != null;
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progressBar1);

            // The image fills the page width, with its height from the image itself, and is
            // centred.
            imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // The spinner is a tenth of the screen width, e.g. 72 px on a 720 px screen.
            progressBar.setLayoutParams(new FrameLayout.LayoutParams((state.screenWidth / 10), (state.screenWidth / 10), Gravity.CENTER));
            ImageLoader.getInstance().displayImage(state.imageUrl(position), imageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
            );

            // Added to the container and returned as the page key; isViewFromObject matches it by
            // equality, and destroyItem removes it.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the layout returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
    }

    // Download the current image into the Pictures folder

    private class ImageDownloadTask extends AsyncTask {

        /**
         * AsyncTask is used raw, so the varargs arrive as Object[]; the cast works because execute
         * was given a String[], which becomes this array itself.
         */
        @Override
        protected Object doInBackground(Object... arg0) {
            return downloadImage((String[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // A null result means the download failed.
            onDownloadComplete((String) result);
        }

        @Override
        protected void onProgressUpdate(Object... values) {

            // Receives the String[] that publishProgress sends from the loop below.
            updateProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned to the shared field, which updateProgress and onDownloadComplete use; the
            // horizontal style shows 0 to 100 percent, and the dialog cannot be cancelled, so it
            // stays until the task ends.
            progressDialog = new ProgressDialog(SS.this);
            progressDialog.setMessage("Downloding Image...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected String downloadImage(String... arg0) {

            try {
                // currentIndex is read at run time on the background thread, so the page shown
                // when the task starts decides the image.
                URL url = new URL(state.imageUrl(currentIndex));
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the server gives no length; the progress guard
                // below depends on this.
                int lenghtOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // The subfolder in the public Pictures directory is created on first use; mkdirs
                // also creates missing parents.
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Good Night Wish");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // The name comes from state.fileName for the same index, so the same image saved
                // again overwrites the earlier file.
                File file = new File(folder.getPath() + File.separator + state.fileName(currentIndex));
                // Opens a second stream from the URL for the data itself; the connection above
                // only supplies the length. Try-with-resources closes both streams even when a
                // read or write throws.
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(file)) {

                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percentage of bytes read so far, published per 1KB chunk when the server
                        // gives the length. For example, 51200 of 204800 bytes gives 25.
                        if (lenghtOfFile > 0)
                            publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // On KitKat and later, only the new file is scanned; older versions get a
                // MEDIA_MOUNTED broadcast for the whole Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(file);
                    mediaScanIntent.setData(contentUri);
                    SS.this.sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))));
                }
                // A non-null path tells onDownloadComplete that the download succeeded.
                return file.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after any exception, so onDownloadComplete reports failure.
            return null;
        }

        protected void updateProgress(String... progress) {
            // The value is the whole-number percentage computed in downloadImage.
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }


        protected void onDownloadComplete(String result) {
            progressDialog.dismiss();
            // Dismisses the dialog before the toast, and picks the message from whether a path
            // came back.
            Toast.makeText(SS.this, result != null ? "Image Downloaded Succesfully" : "Image Download Failed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Fetches the current image into a fixed file, then offers it to other apps through a send
     * chooser, after a cancelable "Please wait" dialog.
     */
    private class ShareImageTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object... arg0) {
            // Same raw-type cast as in ImageDownloadTask: execute receives a String[].
            return downloadShareImage((String[]) arg0);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread with the path, or null when fetching failed.
            shareImage((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This dialog can be dismissed by the user, unlike the download dialog.
            progressDialog = new ProgressDialog(SS.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        protected String downloadShareImage(String... arg0) {

            try {
                URL url = new URL(state.imageUrl(currentIndex));
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // The Share folder sits at the root of external storage, not under Pictures.
                File folder = new File(Environment.getExternalStorageDirectory(), "/Share");
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                // A single fixed file name, so each share overwrites the image from the previous
                // one.
                String downloadedImagePath = extStorageDirectory + "/Share/share_image.jpg";
                try (InputStream input = new BufferedInputStream(url.openStream());
                     OutputStream output = new FileOutputStream(downloadedImagePath)) {
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // total counts bytes written so far, the basis for each published
                        // percentage.
                        total += count;
                        publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                        output.write(data, 0, count);
                    }
                    output.flush();
                }
                // Returning the path marks success; any exception above leads to null.
                return downloadedImagePath;
            } catch (Exception e) {
            }
            return null;
        }

        protected void shareImage(String result) {

            progressDialog.dismiss();
            // Stops after dismissing the dialog, so no chooser opens when there is no file.
            if (result == null) {
                Toast.makeText(SS.this, "Image Share Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Sends the image file as EXTRA_STREAM together with the store link as
                    // EXTRA_TEXT, and lets the user pick the target app from a chooser.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/text");
                    intent.putExtra(Intent.EXTRA_TEXT,"http://play.google.com/store/apps/details?id=com.lorrora.goodnightwish");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/Share/share_image.jpg"));
                    startActivity(Intent.createChooser(intent, "Share Image by..."));
                }
            });
        }
    }
}

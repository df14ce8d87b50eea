/*
 * Runs the app's user-facing jobs under Robolectric against an HTTP server on loopback that is
 * started before each test and stopped after it. startMM points the shared AppState's server
 * address at that server, so every picture MM's grid, SS's pager, downloads and shares fetch comes
 * from it. The server turns the number in each request path into a JPEG whose width encodes that
 * number. shownWidth and pagePictures read bitmap widths back to check which picture a cell or
 * page holds. waitFor pumps the main looper while background loads finish, and tests stop the
 * server mid-run to drive the failure paths.
 */
package com.lorrora.goodnightwish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The app's jobs as a user runs them, from PP and MM on, against a picture server on loopback.
 * Picture n is served (10 + n) pixels wide, so a shown bitmap tells which picture it is.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The same singleton MM and SS use, so tests read imageList, tag, pressCount and adInterval
     * straight from it.
     */
    private final AppState state = AppState.getInstance();
    private HttpServer server;
    private String serverUrl;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // A path such as "/17.jpg" gives substring(1, 3) = "17", so picture(17), 27 px wide; a
            // path without ".jpg" makes indexOf return -1 and substring throw.
            byte[] body = picture(Integer.parseInt(path.substring(1, path.indexOf(".jpg"))));
            // Sending the exact length gives a fixed-length response, which the client needs to
            // see the body end before close().
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Several tests already stop the server mid-test to make later fetches fail.
        server.stop(0);
    }

    private static byte[] picture(int number) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG compression keeps the dimensions, so picture 0 arrives 10 px wide and picture 183
        // arrives 193 px wide; height is a fixed 10.
        ImageIO.write(new BufferedImage(10 + number, 10, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Starts MM as the launcher does, with the title's server address pointed at the test's. */
    private MM startMM() {
        // create() runs first so that tag, once filled from the title, is overwritten below before
        // start() and the grid's first loads.
        ActivityController<MM> controller = Robolectric.buildActivity(MM.class).create();
        state.tag = serverUrl;
        return controller.start().resume().visible().get();
    }

    /** Taps the grid's cell at this position and opens the SS that it starts. */
    private SS openPicture(MM mm, int position) {
        GridView grid = mm.findViewById(R.id.gridView);
        // getChildAt counts visible children, which match adapter positions only while the grid is
        // scrolled to its top.
        grid.getChildAt(position).performClick();
        // Robolectric records the started intent instead of opening SS, so SS is built from that
        // intent below.
        Intent intent = shadowOf(mm).getNextStartedActivity();
        assertEquals(SS.class.getName(), intent.getComponent().getClassName());
        // The -1 default makes a missing INDEX extra fail the check.
        assertEquals(position, intent.getIntExtra("INDEX", -1));
        return Robolectric.buildActivity(SS.class, intent).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 seconds. Each round idles the main looper so
        // callbacks posted by background loads run; the final assertion fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the cell or page to finish loading and gives its picture's width. */
    private static int shownWidth(View cell) throws InterruptedException {
        // The bar goes GONE after both success and failure, so this waits for either outcome.
        waitFor(() -> cell.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
        ImageView image = cell.findViewById(R.id.image);
        // Width minus 10 is the picture number, as served by picture().
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /** Waits for the pager's pages, the shown one and those beside it, and gives their pictures. */
    private static HashSet<Integer> pagePictures(ViewPager pager) throws InterruptedException {
        HashSet<Integer> pictures = new HashSet<Integer>();
        // The pager's children are the pages it keeps alive: the shown one and its neighbours.
        // Their child order need not follow page order, hence a set.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pictures.add(shownWidth(pager.getChildAt(i)) - 10);
        }
        return pictures;
    }

    private HashSet<Integer> picturesAround(int position) {
        // For position 2 this takes imageList indexes 1, 2 and 3; position 0 would throw, since
        // the start index would be -1.
        return new HashSet<Integer>(state.imageList.subList(position - 1, position + 2));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long time = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP within 100 ms make a fast 200 px fling; moving from x 250 to x 50
        // pages forward, the reverse pages back.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static AlertDialog answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs whatever the button's listener posted, such as finish or startActivity.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private File download(SS ss) throws InterruptedException {
        // Clearing old toasts keeps an earlier "Downloaded" toast from satisfying the wait below.
        ShadowToast.reset();
        ss.findViewById(R.id.download_image).performClick();
        // The progress dialog must be showing as soon as the click returns, before the download
        // ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> "Image Downloaded Succesfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ViewPager pager = ss.findViewById(R.id.pager);
        // The expected name is the picture number plus ".jpg", the same rule as AppState.fileName.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Good Night Wish/" + state.imageList.get(pager.getCurrentItem()) + ".jpg");
    }

    @Test
    public void browse_gridShowsTheShuffledPicturesFromTheServer() throws Exception {
        MM mm = startMM();
        GridView grid = mm.findViewById(R.id.gridView);
        assertEquals(184, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        List<Integer> sorted = new ArrayList<Integer>();
        for (int i = 0; i < 184; i++) {
            sorted.add(i);
        }
        // The same set of 184 numbers but a different order shows the list was shuffled, not
        // rebuilt sorted.
        assertEquals(new HashSet<Integer>(sorted), new HashSet<Integer>(state.imageList));
        assertNotEquals(sorted, state.imageList);
        assertEquals("Good Night Wish", ((TextView) mm.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, mm.findViewById(R.id.rate).getVisibility());
        assertEquals(View.VISIBLE, mm.findViewById(R.id.download_list).getVisibility());

        // Cell 1 must show imageList.get(1), not picture 1.
        assertEquals(10 + state.imageList.get(1), shownWidth(grid.getChildAt(1)));
    }

    @Test
    public void browse_failedLoadShowsDefa() throws Exception {
        // With the server down before MM starts, every grid load fails.
        server.stop(0);
        MM mm = startMM();
        View cell = ((GridView) mm.findViewById(R.id.gridView)).getChildAt(0);
        shownWidth(cell);
        ImageView image = cell.findViewById(R.id.image);
        // The failed cell must hold the defa drawable, identified by the resource it was created
        // from.
        assertEquals(R.drawable.defa, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void view_pagerOpensAtTheTappedPictureAndMovesThroughTheSameList() throws Exception {
        SS ss = openPicture(startMM(), 1);
        ViewPager pager = ss.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // Opening at position 1 keeps pages 0, 1 and 2 alive.
        assertEquals(picturesAround(1), pagePictures(pager));

        ss.findViewById(R.id.next).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(picturesAround(2), pagePictures(pager));
        ss.findViewById(R.id.previous).performClick();
        assertEquals(1, pager.getCurrentItem());
        drag(pager, 250, 100, 50, 100);
        assertEquals(2, pager.getCurrentItem());
        drag(pager, 50, 100, 250, 100);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void view_pagerStaysAtTheFirstAndLastPicture() {
        SS ss = openPicture(startMM(), 0);
        ViewPager pager = ss.findViewById(R.id.pager);
        ss.findViewById(R.id.previous).performClick();
        assertEquals(0, pager.getCurrentItem());
        // 183 is the last index of the 184 pictures.
        pager.setCurrentItem(183);
        ss.findViewById(R.id.next).performClick();
        assertEquals(183, pager.getCurrentItem());
    }

    @Test
    public void download_savesTheShownPictureUnderPictures() throws Exception {
        SS ss = openPicture(startMM(), 0);
        ss.findViewById(R.id.next).performClick();
        File file = download(ss);
        // Byte equality shows the file is written as served, not decoded and re-encoded.
        assertArrayEquals(picture(state.imageList.get(1)), Files.readAllBytes(file.toPath()));
        server.stop(0);
        ss.findViewById(R.id.next).performClick();
        ss.findViewById(R.id.download_image).performClick();
        // After the server stops, the next page's download must fail and report so.
        waitFor(() -> "Image Download Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void share_savesTheShownPictureAndOpensTheChooser() throws Exception {
        SS ss = openPicture(startMM(), 1);
        ss.findViewById(R.id.share_image).performClick();
        waitFor(() -> shadowOf(ss).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(ss).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Image by...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Sharing saves its copy under a fixed name outside Pictures, so each share replaces the
        // one before.
        File shared = new File(Environment.getExternalStorageDirectory(), "Share/share_image.jpg");
        assertArrayEquals(picture(state.imageList.get(1)), Files.readAllBytes(shared.toPath()));
        server.stop(0);
        ss.findViewById(R.id.share_image).performClick();
        waitFor(() -> "Image Share Failed".equals(ShadowToast.getTextOfLatestToast()));
        // A failed share must start no chooser.
        assertNull(shadowOf(ss).getNextStartedActivity());
    }

    @Test
    public void savedPictures_showsWhatTheDownloadSaved() throws Exception {
        MM mm = startMM();
        File saved = download(openPicture(mm, 0));

        mm.findViewById(R.id.download_list).performClick();
        Intent intent = shadowOf(mm).getNextStartedActivity();
        assertEquals(DDLLAA.class.getName(), intent.getComponent().getClassName());
        DDLLAA list = Robolectric.buildActivity(DDLLAA.class, intent).setup().get();
        // A count of 1 means the folder holds only the file this test saved.
        assertEquals(1, list.gridView.getAdapter().getCount());
        assertEquals(saved, list.gridView.getAdapter().getItem(0));
        assertEquals(10 + state.imageList.get(0), shownWidth(list.gridView.getChildAt(0)));
    }

    @Test
    public void rate_opensTheStorePageOrTheWebPageWithoutAStore() {
        MM mm = startMM();
        mm.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(mm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lorrora.goodnightwish", store.getDataString());

        String web = "http://play.google.com/store/apps/details?id=com.lorrora.goodnightwish";
        // With activity checks on, starting an intent that no app resolves throws. The market link
        // then fails and the rate button must fall back to the web address that the browser entry
        // below resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(mm.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        mm.findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(mm).getNextStartedActivity().getDataString());
    }

    @Test
    public void exit_backAsksAndYesLeavesNoStaysMoreAppOpensThePublisher() {
        MM mm = startMM();
        mm.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Negative keeps MM open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(mm.isFinishing());

        mm.onBackPressed();
        // Neutral opens the publisher's store search and still keeps MM open.
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("market://search?q=pub:ExampleStudio", shadowOf(mm).getNextStartedActivity().getDataString());
        assertFalse(mm.isFinishing());

        mm.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mm.isFinishing());
    }

    @Test
    public void offline_gridSaysSoAndOkCloses() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes AppState.isOnline return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MM mm = startMM();
        assertEquals("Attention", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Offline, MM shows its dialog and gives the grid no adapter.
        assertNull(((GridView) mm.findViewById(R.id.gridView)).getAdapter());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(mm.isFinishing());
    }

    @Test
    public void offline_pictureButtonsSaySoAndDoNothingElse() throws Exception {
        SS ss = openPicture(startMM(), 0);
        ConnectivityManager connectivity = (ConnectivityManager) ss.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ss.findViewById(R.id.download_image).performClick();
        // No progress dialog means the download never started.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        AlertDialog dialog = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Attention", shadowOf(dialog).getTitle().toString());
        assertFalse(dialog.isShowing());
        ss.findViewById(R.id.next).performClick();
        // While offline the page stays at 0.
        assertEquals(0, ((ViewPager) ss.findViewById(R.id.pager)).getCurrentItem());
        // The download folder is never created.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Good Night Wish").exists());
        assertFalse(ss.isFinishing());
    }

    @Test
    public void ads_bannersShowAndEveryFifthTapAcrossBothScreensShowsAnAd() {
        MM mm = startMM();
        assertEquals(View.VISIBLE, mm.findViewById(R.id.ad_frame).getVisibility());
        // Ad lines counted so far include those from MM's start; SS's opening adds one more.
        assertEquals(1, adsShown());
        SS ss = openPicture(mm, 0);
        assertEquals(View.VISIBLE, ss.findViewById(R.id.ad_frame).getVisibility());
        assertEquals(2, adsShown());

        ShadowLog.clear();
        // Clearing the log and the counter makes the counts below start from zero.
        state.pressCount = 0;
        GridView grid = mm.findViewById(R.id.gridView);
        // With adInterval 5 this makes 4 grid drags, each counted as one tap.
        for (int i = 0; i < state.adInterval - 1; i++) {
            drag(grid, 100, 400, 100, 100);
        }
        assertEquals(state.adInterval - 1, state.pressCount);
        assertEquals(0, adsShown());
        // The fifth tap lands on SS, so the shared counter reaches adInterval there, an ad shows
        // and the counter goes back to 0.
        ss.findViewById(R.id.next).performClick();
        assertEquals(0, state.pressCount);
        assertEquals(1, adsShown());

        // Leaving SS shows a second ad and leaves the counter at 0.
        ss.onBackPressed();
        assertEquals(2, adsShown());
        assertEquals(0, state.pressCount);
    }

    private static int adsShown() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStandIn")) {
            // Only "shown" lines under the ad log tag count, from either ad service; "loaded"
            // lines do not.
            if (item.msg.startsWith("interstitial shown") || item.msg.startsWith("StartApp ad shown")) {
                shown++;
            }
        }
        return shown;
    }
}

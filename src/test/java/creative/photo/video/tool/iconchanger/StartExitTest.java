/*
 * Drives the splash and exit screens under Robolectric and checks what they show and start: app
 * lists fetched from the server and shown again when offline, the screens and market pages their
 * buttons and links open, the exit answer returned as an activity result, device registration, the
 * privacy page and the rate dialog. Every test first resets the AppConfig statics and calls
 * Host.startServer in setUp. Loads that finish later are awaited with until, which alternates a
 * condition check with Host.runFor until the expected names appear or 20 seconds pass. Going
 * offline means clearing the connectivity manager's active network, and the saved network info
 * lets a test restore it.
 */
package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.activity.ActivitiesListActivity;
import creative.photo.video.tool.iconchanger.activity.ExitActivity;
import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.activity.SplashActivity;
import creative.photo.video.tool.iconchanger.activity.WebActivity;
import creative.photo.video.tool.iconchanger.gcm.RegistrationIntentService;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartExitTest {
    /**
     * Expected splash grid names in order; the checks use List.equals, so a reordered or extra
     * item fails them.
     */
    private static final List<String> SPLASH = Arrays.asList("Music Player", "GIF Studio", "Text on Photo");
    /**
     * Expected names in the exit screen's first row; index 1, "Video Cutter", is the item whose
     * market link is checked later.
     */
    private static final List<String> EXIT = Arrays.asList("Photo Frames", "Video Cutter", "Collage Maker");

    private Application app;
    private ConnectivityManager cm;
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        // AppConfig fields are static, so building a new activity does not reset them; clearing
        // them here stops a list, rate flag or privacy link from carrying over between tests.
        AppConfig.appList = new ArrayList<>();
        AppConfig.isRateShown = false;
        AppConfig.privacyLink = null;
        app = RuntimeEnvironment.getApplication();
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so a test can restore the network after offline() has cleared it.
        online = cm.getActiveNetworkInfo();
        Host.startServer();
    }

    /**
     * Returns at once if done is already true, with no runFor call; otherwise calls
     * Host.runFor(50) between checks and fails with "timed out" on the first check made after
     * 20,000 ms of wall time.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.runFor(50);
        }
    }

    /**
     * With no active network info, the connectivity manager reports no network to any code that
     * asks.
     */
    private void offline() {
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Reads the txtName TextView of item 0 through count - 1, in order; an item whose txtName is
     * not a TextView fails with ClassCastException.
     */
    private static List<String> names(int count, IntFunction<View> item) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) item.apply(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /**
     * Each cell is built fresh through adapter.getView with a null convertView, so names can be
     * read without a laid-out grid; a grid with no adapter yet gives an empty list, which lets
     * until poll before the list arrives.
     */
    private static List<String> splashNames(SplashActivity activity) {
        GridView grid = activity.findViewById(R.id.gvSplashApps);
        ListAdapter adapter = grid.getAdapter();
        return adapter == null ? new ArrayList<>() : names(adapter.getCount(), i -> adapter.getView(i, null, grid));
    }

    /**
     * The first child of rvAppList is taken as the row that holds the app items; the offline test
     * expects this row to exist with zero children before any list loads.
     */
    private static ViewGroup exitRow(ExitActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rvAppList)).getChildAt(0);
    }

    private static List<String> exitNames(ExitActivity activity) {
        ViewGroup row = exitRow(activity);
        return names(row.getChildCount(), row::getChildAt);
    }

    /**
     * setup() takes the activity through create, start and resume, then the wait lasts until the
     * grid shows exactly SPLASH.
     */
    private SplashActivity loadedSplash() throws InterruptedException {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until(() -> splashNames(activity).equals(SPLASH));
        return activity;
    }

    private ExitActivity loadedExit() throws InterruptedException {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        until(() -> exitNames(activity).equals(EXIT));
        return activity;
    }

    @Test
    public void splashShowsServerListAndCachedListOffline() throws Exception {
        // The first load fills the list from the server while online.
        loadedSplash();
        offline();
        // Built after going offline; it can only show SPLASH if the first load's list was kept
        // somewhere.
        SplashActivity cached = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets pending work run before the grid is read once, without waiting for a condition.
        Host.runFor(100);
        assertEquals(SPLASH, splashNames(cached));
    }

    @Test
    public void splashButtonsOpenTheirScreens() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.findViewById(R.id.btnStart).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads the intent
        // started by the click just before it.
        Intent start = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
        // Start opens MainActivity with no isFavourite extra, and Favourite opens it with the
        // extra set to true.
        assertFalse(start.hasExtra("isFavourite"));
        activity.findViewById(R.id.btnFavourite).performClick();
        Intent fav = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fav.getComponent().getClassName());
        assertTrue(fav.getBooleanExtra("isFavourite", false));
        activity.findViewById(R.id.btnActivities).performClick();
        assertEquals(ActivitiesListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.btnPrivacy).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashBackAsksExitScreenAndFinishesOnlyOnOk() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        activity.onBackPressed();
        // Back does not finish the splash; it starts ExitActivity for a result, and the splash
        // only finishes if that result is RESULT_OK.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), ask.getComponent().getClassName());
        // RESULT_CANCELED keeps the splash open; the second back press below is answered with
        // RESULT_OK and finishes it.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashRegistersDeviceOnlyWithoutToken() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The first setup starts RegistrationIntentService; reading it here removes it, so the
        // null check below covers only the second setup, run after "token" is saved as true.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        AppConfig.saveBoolean(app, "token", true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void privacyPageLoadsServerLinkAndHandsOtherLinksOut() throws Exception {
        SplashActivity splash = loadedSplash();
        // The link is the server's base URL plus privacy.html, stored in AppConfig by the list
        // load.
        assertEquals(Host.server.baseUrl() + "privacy.html", AppConfig.privacyLink);
        splash.findViewById(R.id.btnPrivacy).performClick();
        // WebActivity is built from the intent the privacy button started, as it would be on a
        // device.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(AppConfig.privacyLink, shadowOf(view).getLastLoadedUrl());
        // A market link is taken out of the WebView: the client returns true and starts an
        // ACTION_VIEW intent for it.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent out = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("market://details?id=x", out.getDataString());
        // A plain http link returns false, so the WebView loads it itself and no intent is
        // started.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/"));
        assertNull(shadowOf(web).getNextStartedActivity());
        // With this on, Robolectric throws ActivityNotFoundException for intents no activity
        // resolves; the client still returns true, so it must handle that failure itself.
        shadowOf(app).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "nosuchapp:page"));
    }

    @Test
    public void exitShowsServerListAndCachedListOffline() throws Exception {
        loadedExit();
        // Cleared again so the offline screen cannot get its names from the list left in this
        // static field.
        AppConfig.appList = new ArrayList<>();
        offline();
        ExitActivity cached = Robolectric.buildActivity(ExitActivity.class).setup().get();
        Host.runFor(100);
        assertEquals(EXIT, exitNames(cached));
    }

    @Test
    public void rateDialogShowsOncePerProcessAndNotAfterRating() {
        Robolectric.buildActivity(ExitActivity.class).setup();
        // The first exit screen shows the rate dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Robolectric.buildActivity(ExitActivity.class).setup();
        // getShownDialogs keeps every dialog shown in the test, so a count of 1 means the second
        // screen showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With the in-process flag cleared, only the saved "isRate" preference can keep the third
        // screen from showing the dialog.
        AppConfig.isRateShown = false;
        AppConfig.saveBoolean(app, "isRate", true);
        Robolectric.buildActivity(ExitActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitYesAndNoAnswerTheCaller() {
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class).setup().get();
        yes.findViewById(R.id.txtYes).performClick();
        // Yes answers RESULT_OK and No answers RESULT_CANCELED; both finish the exit screen, and
        // the splash acts on that code.
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        assertTrue(yes.isFinishing());
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class).setup().get();
        no.findViewById(R.id.txtNo).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
        assertTrue(no.isFinishing());
    }

    @Test
    public void exitLinksOpenMarketAndBackStays() throws Exception {
        ExitActivity activity = loadedExit();
        activity.findViewById(R.id.llRateUs).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate Us opens the market page for this app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
        // Child 1 of the row is "Video Cutter", so its click must open that app's market link.
        exitRow(activity).getChildAt(1).performClick();
        Intent item = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, item.getAction());
        assertEquals("market://details?id=com.example.videocutter", item.getDataString());
        // Back on the exit screen neither finishes it nor starts anything; only Yes and No close
        // it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void screensLoadTheirListWhenNetworkReturns() throws Exception {
        offline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        Host.runFor(100);
        // While offline, neither screen has anything to show: the grid is empty and the exit row
        // has no children.
        assertTrue(splashNames(splash).isEmpty());
        assertEquals(0, exitRow(exit).getChildCount());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Restoring the network alone does not reload the lists; the connectivity broadcast tells
        // both open screens to fetch them again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(() -> splashNames(splash).equals(SPLASH) && exitNames(exit).equals(EXIT));
    }
}

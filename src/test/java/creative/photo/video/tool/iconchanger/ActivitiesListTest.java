/*
 * Runs ActivitiesListActivity against a package manager holding one fake app with three
 * activities, two of them exported and one a launcher entry. It checks the listed rows, the search
 * broadcast, a load cut off by destroying the screen, and the shortcut a tap finally installs.
 * Helpers poll the main loop through Host.runFor until the list reaches an expected size.
 */
package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.activity.ActivitiesListActivity;
import creative.photo.video.tool.iconchanger.activity.ChangeIconActivity;
import creative.photo.video.tool.iconchanger.activity.SplashActivity;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesListTest {
    private static final String PKG = "com.example.zeta";
    private static final String LABEL = "Zeta Camera";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The adapters under test write BitmapUtils' static state, so it is cleared before each
        // test.
        BitmapUtils.resetState();
        app = RuntimeEnvironment.getApplication();
        ApplicationInfo appInfo = new ApplicationInfo();
        appInfo.packageName = PKG;
        appInfo.nonLocalizedLabel = LABEL;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = PKG;
        pkg.applicationInfo = appInfo;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pkg);
        // Only MainActivity gets the launcher filter below, so the package appears as one launcher
        // entry; InternalActivity is not exported and must not be listed.
        pm.addOrUpdateActivity(activity(appInfo, PKG + ".MainActivity", true));
        pm.addOrUpdateActivity(activity(appInfo, PKG + ".ShareActivity", true));
        pm.addOrUpdateActivity(activity(appInfo, PKG + ".InternalActivity", false));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(PKG, PKG + ".MainActivity"), launcher);
    }

    private static ActivityInfo activity(ApplicationInfo appInfo, String name, boolean exported) {
        ActivityInfo info = new ActivityInfo();
        info.packageName = PKG;
        info.name = name;
        info.exported = exported;
        info.applicationInfo = appInfo;
        return info;
    }

    private static void until(RecyclerView list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Both counts must match, because the adapter can report new rows before layout has
        // created their child views. Polls in 50 ms steps and fails after 20 seconds.
        while (list.getAdapter() == null || list.getAdapter().getItemCount() != rows || list.getChildCount() != rows) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.runFor(50);
        }
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Finds the row whose label text matches; a missing row throws, so a bare call asserts
     * presence.
     */
    private static View row(RecyclerView list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(label)) {
                return row;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private void search(String text) throws InterruptedException {
        // The broadcast carries the query in the "Search" extra; runFor lets the main loop deliver
        // it.
        app.sendBroadcast(new Intent("SearchFilter").addCategory(Intent.CATEGORY_DEFAULT).putExtra("Search", text));
        Host.runFor(50);
    }

    @Test
    public void listsLauncherAppsWithExportedActivitiesAndFilters() throws Exception {
        ActivitiesListActivity activity = Robolectric.buildActivity(ActivitiesListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvAppActivityList);
        until(list, 2);
        // This app's own label, since it also has a launcher entry and appears as the second row.
        String own = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertEquals(Arrays.asList(PKG + ".MainActivity", PKG + ".ShareActivity"), texts(row(list, LABEL).findViewById(R.id.llActivities)));
        // The app's own row lists only SplashActivity among its exported activities.
        assertEquals(Arrays.asList(SplashActivity.class.getName()), texts(row(list, own).findViewById(R.id.llActivities)));
        // Lowercase "zeta" must still match "Zeta Camera", leaving 1 row; an empty query brings
        // back both.
        search("zeta");
        until(list, 1);
        row(list, LABEL);
        search("");
        until(list, 2);
    }

    @Test
    public void closingWhileAppsLoadDropsTheLoad() throws Exception {
        PausedExecutorService loader = new PausedExecutorService();
        // AsyncTask work queues on this executor and runs only at runAll, so the activity can be
        // destroyed first.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivitiesListActivity activity = Robolectric.buildActivity(ActivitiesListActivity.class).setup().destroy().get();
        // The loading dialog must be closed by destroy.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        loader.runAll();
        Host.runFor(50);
        // The load finishing after destroy must not set an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.rvAppActivityList)).getAdapter());
    }

    @Test
    public void activityTapLeadsToShortcutForThatActivity() throws Exception {
        // Precondition: the launcher icon is adaptive, not a bitmap drawable, so the tap goes
        // through the conversion to a bitmap.
        assertTrue(app.getPackageManager().getActivityIcon(new ComponentName(PKG, PKG + ".MainActivity")) instanceof AdaptiveIconDrawable);
        ActivitiesListActivity activity = Robolectric.buildActivity(ActivitiesListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvAppActivityList);
        until(list, 2);
        ((ViewGroup) row(list, LABEL).findViewById(R.id.llActivities)).getChildAt(1).performClick();
        // The tap on child 1, ShareActivity, second in the order checked by the first test, must
        // have started ChangeIconActivity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), started.getComponent().getClassName());

        ChangeIconActivity change = Robolectric.buildActivity(ChangeIconActivity.class, started).setup().get();
        Host.runFor(50);
        Toolbar toolbar = change.findViewById(R.id.toolbar);
        // The next action is expected to send the install broadcast; the loop keeps the last
        // INSTALL_SHORTCUT intent sent.
        assertTrue(change.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_next)));
        Intent shortcut = null;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent;
            }
        }
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut targets the tapped activity but is named with the app's label, and its icon
        // is a Bitmap.
        assertEquals(new ComponentName(PKG, PKG + ".ShareActivity"), target.getComponent());
        assertEquals(LABEL, shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON) instanceof Bitmap);
    }
}

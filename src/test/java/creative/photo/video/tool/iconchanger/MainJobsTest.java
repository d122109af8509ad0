/*
 * Robolectric tests drive MainActivity's app grid and shortcut list, the pickers those rows
 * launch, the ChangeIconActivity editor and the CropImageActivity crop screen. setUp registers two
 * fake content providers, under the contacts authority and "media", so the result URIs a test
 * feeds back to a picker resolve to fixed rows. The static photo and mediaPath fields are how each
 * test tells those providers what to answer. A typical test starts MainActivity and taps a row,
 * then answers the recorded picker intent with a result. It then opens the editor from the next
 * started activity and calls next to choose Next and read the shortcut broadcast. The editor's
 * inputs live in BitmapUtils static fields, which setUp resets before every test.
 */
package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import creative.photo.video.tool.iconchanger.activity.ChangeIconActivity;
import creative.photo.video.tool.iconchanger.activity.CropImageActivity;
import creative.photo.video.tool.iconchanger.activity.MainActivity;
import creative.photo.video.tool.iconchanger.activity.SplashActivity;
import creative.photo.video.tool.iconchanger.utils.AppConfig;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J2-J11 and J15: MainActivity's pages, the pickers, the icon editor and the crop screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {
    /**
     * Contact URI handed back as the People picker's result; its path "/contacts/7" takes the
     * middle branch of Contacts.query, and the same URI is expected back as the shortcut's data.
     */
    static final String CONTACT = "content://com.android.contacts/contacts/7";
    /**
     * PNG bytes of a 40×40 red bitmap rebuilt in setUp; static because Robolectric, not the test,
     * creates the provider instances, and this is how they reach the test's data.
     */
    static byte[] photo;
    /**
     * File path that Media returns for every query; each test that picks media sets it first, and
     * the music test shows the editor's label and target are derived from it.
     */
    static String mediaPath;
    Application app;

    /** The contacts provider as a picker's answer points into it: contact 7 has a red photo. */
    public static class Contacts extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Branches on the URI path, and the order matters: a photo URI such as
            // "/contacts/7/photo" also starts with "/contacts/", so the "/photo" suffix is tested
            // first. "/contacts/7" gets the id and display-name row. Anything else, such as the
            // phone URI "/data/phones/9" that the Messages and Dial tests return, gets one phone
            // row whose data1 number and contact_id point back at contact 7.
            String path = uri.getPath();
            MatrixCursor cursor;
            if (path.endsWith("/photo")) {
                cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.Photo.PHOTO});
                cursor.addRow(new Object[] {photo});
            } else if (path.startsWith("/contacts/")) {
                cursor = new MatrixCursor(new String[] {"_id", "display_name"});
                cursor.addRow(new Object[] {"7", "Ann Lee"});
            } else {
                cursor = new MatrixCursor(new String[] {"data1", "contact_id", "display_name"});
                cursor.addRow(new Object[] {"555-0100", "7", "Ann Lee"});
            }
            return cursor;
        }
    }

    /** The media provider: every item is the file at mediaPath. */
    public static class Media extends TestProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection and selection: every query answers one row whose "_data"
            // column holds mediaPath, so audio and image picks both resolve to that file.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {mediaPath});
            return cursor;
        }
    }

    /**
     * Shared stubs so Contacts and Media only override query; onCreate returns true so the
     * provider counts as started, and the write methods do nothing, answering null or 0.
     */
    public abstract static class TestProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Clears the editor's static state and the favourites list, then rebuilds the photo bytes
        // and registers both providers again, so every test starts from the same editor state and
        // the same provider answers.
        app = RuntimeEnvironment.getApplication();
        BitmapUtils.resetState();
        BitmapUtils.favourites = new ArrayList<>();
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG at quality 100 is lossless, so decoding these bytes gives pure red again; the only
        // colour loss comes later, from the editor's JPEG files, and iconColor rounds that away.
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        photo = out.toByteArray();
        // The authority must match the one in CONTACT and in the picker result URIs, so that those
        // URIs resolve to this fake.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        Robolectric.buildContentProvider(Media.class).create("media");
    }

    /**
     * isFavourite chooses between the full app list and the saved favourites. setup() takes the
     * activity through create, start and resume. waitFor then holds until the grid has an adapter,
     * because the app list is loaded in the background and every later step reads that adapter.
     */
    MainActivity startMain(boolean favourite) throws Exception {
        Intent intent = new Intent(app, MainActivity.class).putExtra("isFavourite", favourite);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Host.waitFor(() -> ((GridView) main.findViewById(R.id.gdAppList)).getAdapter() != null);
        return main;
    }

    static void tap(ListAdapter adapter, int position, View parent) {
        // Builds a fresh row view (null convertView) and clicks it, which fires the click listener
        // the adapter set on that row without the list having to be laid out.
        adapter.getView(position, null, (android.view.ViewGroup) parent).performClick();
    }

    static int find(ListAdapter adapter, View parent, String label) {
        // Renders each row in turn and compares its txtName text exactly, returning the first
        // match; a missing label fails the test with an AssertionError naming it instead of
        // tapping a wrong row.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, (android.view.ViewGroup) parent);
            if (((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    /** Taps a row of the shortcuts page and returns the picker it opens. */
    static ShadowActivity.IntentForResult pickShortcut(MainActivity main, String title) {
        ListView list = (ListView) main.findViewById(R.id.lvShortcutList);
        tap(list.getAdapter(), find(list.getAdapter(), list, title), list);
        // Pops the next activity started for result; tests check its intent and request code, then
        // pass the intent to receiveResult to answer the pick.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    static ChangeIconActivity open(Activity from) {
        // Takes the next started intent off the recorded queue, checks that it targets the editor,
        // and starts the editor with that same intent, so the caller's extras reach the editor
        // unchanged.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ChangeIconActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangeIconActivity.class, next).setup().get();
    }

    /** Chooses Next in the editor and returns the INSTALL_SHORTCUT broadcast it sent. */
    Intent next(ChangeIconActivity editor) {
        // Calls the menu handler directly with the toolbar's Next item; a true result means the
        // editor handled it.
        assertTrue(editor.onOptionsItemSelected(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_next)));
        // The newest broadcast is the one this Next sent, since broadcasts from earlier steps stay
        // in the list ahead of it.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.getAction());
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        assertTrue(editor.isFinishing());
        return sent;
    }

    /** The icon's centre colour, to within JPEG's rounding: the editor's picks travel as JPEG files. */
    static int iconColor(ChangeIconActivity editor) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivIconImage)).getDrawable()).getBitmap();
        int colour = icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
        // Rounds each channel down to a multiple of 16 so JPEG noise does not matter: 255 → 255 /
        // 16 = 15 → 240, and 250 also gives 240. That is why pure red is expected as rgb(240, 0,
        // 0) and pure green as rgb(0, 240, 0).
        return Color.rgb(Color.red(colour) / 16 * 16, Color.green(colour) / 16 * 16, Color.blue(colour) / 16 * 16);
    }

    static String label(Activity editor) {
        return ((EditText) editor.findViewById(R.id.edtxt_title)).getText().toString();
    }

    static ComponentName addLauncherApp(String packageName, String label) {
        // Registers an activity named packageName + ".Main" with a MAIN/LAUNCHER filter and a
        // fixed, non-localised label in the shadow package manager, so MainActivity's app query
        // lists it under that label; the component is returned for comparison with a shortcut
        // target.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    @Test
    public void appsPageMakesShortcutToTappedApp() throws Exception {
        ComponentName notes = addLauncherApp("com.example.notes", "Notes");
        // Confirms the fake app's icon is an adaptive icon, so the opaque-centre check on the sent
        // icon is made against that kind of drawable.
        assertTrue(app.getPackageManager().getActivityIcon(notes) instanceof AdaptiveIconDrawable);
        MainActivity main = startMain(false);
        GridView grid = (GridView) main.findViewById(R.id.gdAppList);
        tap(grid.getAdapter(), find(grid.getAdapter(), grid, "Notes"), grid);
        // Tapping an app finishes MainActivity and starts the editor, which open then picks up.
        assertTrue(main.isFinishing());

        Intent sent = next(open(main));
        assertEquals("Notes", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        // A centre alpha of 255 shows the sent bitmap was drawn opaque, not left transparent.
        assertEquals(255, Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)));
        Intent target = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(notes, target.getComponent());
    }

    @Test
    public void closingTheAppsPageWhileItLoadsDropsTheLoad() throws Exception {
        // The paused executor holds every AsyncTask until runAll, so the activity can be destroyed
        // while its load is still pending.
        PausedExecutorService loader = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(loader);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().destroy();
        // The loading dialog must not stay shown once the activity is destroyed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Running the held load after destroy, then letting 50 ms pass, must finish without an
        // exception; that is the whole check, as nothing is asserted afterwards.
        loader.runAll();
        Host.runFor(50);
    }

    @Test
    public void favouritesPageShowsOnlySavedApps() throws Exception {
        addLauncherApp("com.example.notes", "Notes");
        // Favourites are stored as a JSON array of package names under "selectionobjList", the
        // same key and form the editor writes when its star is set.
        AppConfig.saveString(app, "selectionobjList", "[\"com.example.notes\"]");
        MainActivity main = startMain(true);
        GridView grid = (GridView) main.findViewById(R.id.gdAppList);
        assertEquals(1, grid.getAdapter().getCount());
        find(grid.getAdapter(), grid, "Notes");
        // Favourites mode hides the shortcut strip and leaves one pager page, the app grid alone.
        assertEquals(View.GONE, main.findViewById(R.id.llShortcut).getVisibility());
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void shortcutsPageOpensThePickerOfEachShortcut() throws Exception {
        MainActivity main = startMain(false);
        // Five shortcut rows are listed. Picking Music starts the audio picker with request code
        // 4.
        assertEquals(5, ((ListView) main.findViewById(R.id.lvShortcutList)).getAdapter().getCount());
        ShadowActivity.IntentForResult pick = pickShortcut(main, "Music");
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(4, pick.requestCode);
        pick = pickShortcut(main, "Direct Messages");
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        // selectedIndex records which shortcut kind was tapped: 4 for Direct Messages here, 5 for
        // Direct Dial in the search test.
        assertEquals(4, BitmapUtils.selectedIndex);
    }

    @Test
    public void peopleShortcutViewsThePickedContact() throws Exception {
        MainActivity main = startMain(false);
        ShadowActivity.IntentForResult pick = pickShortcut(main, "People");
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Answers the pick with CONTACT; the editor then takes its label from the provider's
        // display_name and its icon from the photo bytes, red read back as rgb(240, 0, 0).
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(CONTACT)));

        ChangeIconActivity editor = open(main);
        assertEquals("Ann Lee", label(editor));
        assertEquals(Color.rgb(240, 0, 0), iconColor(editor));
        Intent target = next(editor).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.parse(CONTACT), target.getData());
    }

    @Test
    public void musicShortcutPlaysThePickedFile() throws Exception {
        mediaPath = "/sdcard/Music/My Song.mp3";
        MainActivity main = startMain(false);
        ShadowActivity.IntentForResult pick = pickShortcut(main, "Music");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/audio/media/3")));

        ChangeIconActivity editor = open(main);
        assertEquals("My Song", label(editor));
        Intent target = next(editor).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Uri.fromFile(new File(mediaPath)), target.getData());
        assertEquals("audio/*", target.getType());
    }

    @Test
    public void settingsShortcutOpensTheChosenScreen() throws Exception {
        MainActivity main = startMain(false);
        pickShortcut(main, "Settings");
        // Settings opens a list dialog instead of a picker; clicking the item at index 8 chooses
        // Wifi settings, which sets both the editor's label and the target's action.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(8);

        ChangeIconActivity editor = open(main);
        assertEquals("Wifi settings", label(editor));
        Intent target = next(editor).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("android.settings.WIFI_SETTINGS", target.getAction());
    }

    @Test
    public void messageShortcutTextsThePickedNumber() throws Exception {
        MainActivity main = startMain(false);
        ShadowActivity.IntentForResult pick = pickShortcut(main, "Direct Messages");
        // The phone-data URI takes the provider's last branch, so the label is the contact's
        // display name and the data1 number becomes the sms: URI of a VIEW intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/9")));

        ChangeIconActivity editor = open(main);
        assertEquals("Ann Lee", label(editor));
        Intent target = next(editor).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_VIEW, target.getAction());
        assertEquals(Uri.fromParts("sms", "555-0100", null), target.getData());
    }

    @Test
    public void dialShortcutDialsThePickedNumber() throws Exception {
        MainActivity main = startMain(false);
        ShadowActivity.IntentForResult pick = pickShortcut(main, "Direct Dial");
        // Same phone row as the Messages test, but this kind yields ACTION_DIAL with a tel: URI
        // built from the same number.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/phones/9")));

        Intent target = next(open(main)).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(Intent.ACTION_DIAL, target.getAction());
        assertEquals(Uri.parse("tel:555-0100"), target.getData());
    }

    ChangeIconActivity editorForThisApp() {
        // Builds the editor with no intent: it works from BitmapUtils.currentItem and
        // selectedIndex, which appItem sets first.
        MainJobsTest.appItem(app);
        return Robolectric.buildActivity(ChangeIconActivity.class).setup().get();
    }

    static void appItem(Application app) {
        // Describes this app's own launcher entry, with its icon, title, package and
        // SplashActivity class, as the editor's current item, with selectedIndex 0.
        creative.photo.video.tool.iconchanger.model.AppShortcut item = new creative.photo.video.tool.iconchanger.model.AppShortcut();
        item.icon = app.getResources().getDrawable(R.mipmap.ic_launcher);
        item.title = "Icon Changer";
        item.packageName = app.getPackageName();
        item.className = SplashActivity.class.getName();
        BitmapUtils.currentItem = item;
        BitmapUtils.selectedIndex = 0;
    }

    @Test
    public void editorResetsLabelSavesFavouriteAndPutsShortcut() throws Exception {
        ChangeIconActivity editor = editorForThisApp();
        EditText title = (EditText) editor.findViewById(R.id.edtxt_title);
        title.setText("Other");
        // Reset restores the current item's title, discarding the typed "Other".
        editor.findViewById(R.id.btn_reset).performClick();
        assertEquals("Icon Changer", label(editor));
        ImageView star = (ImageView) editor.findViewById(R.id.ivFavourite);
        // The star starts as star1 and a click swaps it to star2, marking the item as a favourite.
        assertEquals(R.drawable.star1, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(R.drawable.star2, shadowOf(star.getDrawable()).getCreatedFromResId());
        title.setText("My Launcher");

        Intent sent = next(editor);
        assertEquals("My Launcher", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals("Icon put on Home Screen", ShadowToast.getTextOfLatestToast());
        // After Next, this app's package is saved as the only favourite, and the editor starts
        // MainActivity again.
        assertEquals("[\"" + app.getPackageName() + "\"]", AppConfig.getString(app, "selectionobjList"));
        assertEquals(MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageIsCroppedIntoTheIcon() throws Exception {
        // The picked image: a 120×90 green PNG whose path Media will return for the image URI.
        File image = new File(app.getCacheDir(), "green.png");
        Bitmap green = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        mediaPath = image.getPath();
        ChangeIconActivity editor = editorForThisApp();
        // Remembers the starting icon colour so that backing out of the crop can be checked
        // against it.
        int original = iconColor(editor);
        editor.findViewById(R.id.btnChangeIcon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));

        // The image result goes to the crop screen first, not straight into the icon.
        Intent toCrop = shadowOf(editor).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        // Gives the crop screen 100 ms to load the picked file before Next reads it.
        Host.runFor(100);
        crop.onOptionsItemSelected(((Toolbar) crop.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_next));
        // Next on the crop screen starts the editor with the cropped green icon, rgb(0, 240, 0)
        // after rounding.
        assertEquals(Color.rgb(0, 240, 0), iconColor(open(crop)));

        // A second crop screen built from the same intent; pressing back must reopen the editor
        // with the original icon.
        crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        crop.onBackPressed();
        assertEquals(original, iconColor(open(crop)));
    }

    @Test
    public void searchNarrowsBothPagesAndTheirTapsKeepTheirKeys() throws Exception {
        addLauncherApp("com.example.notes", "Notes");
        MainActivity main = startMain(false);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The search item is only available once the toolbar menu holds it, so the test waits for
        // it before selecting it.
        Host.waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        // Selecting search shows the edtSearch field, whose text filters both pages at once.
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) main.findViewById(R.id.edtSearch)).setText("DIAL");
        Host.runFor(50);

        GridView grid = (GridView) main.findViewById(R.id.gdAppList);
        ListView list = (ListView) main.findViewById(R.id.lvShortcutList);
        // "DIAL" matches no app label but one shortcut, Direct Dial, so the filter ignores case.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(1, list.getAdapter().getCount());
        // Tapping position 0 of the filtered list still starts the phone picker and sets
        // selectedIndex to 5, the shortcut's own key rather than its filtered position.
        tap(list.getAdapter(), 0, list);
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, shadowOf(main).getNextStartedActivityForResult().intent.getData());
        assertEquals(5, BitmapUtils.selectedIndex);

        ((EditText) main.findViewById(R.id.edtSearch)).setText("note");
        Host.runFor(50);
        // "note" matches the Notes app, again ignoring case.
        assertEquals(1, grid.getAdapter().getCount());

        // Clicking imageView1 and toggling search again restores the full lists: two apps and all
        // five shortcuts.
        main.findViewById(R.id.imageView1).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Host.runFor(50);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(5, list.getAdapter().getCount());
    }
}

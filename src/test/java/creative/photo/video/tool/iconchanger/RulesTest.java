/*
 * Plain unit tests of rules that the editor and the promoted-app lists rest on:
 * BitmapUtils.resetState, capitalizeWords and calculateInSampleSize, and AppListLoader.parseApps.
 * Each is called directly with fixed inputs, with no activity or service involved.
 */
package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.BitmapFactory;

import creative.photo.video.tool.iconchanger.model.AppShortcut;
import creative.photo.video.tool.iconchanger.network.AppListLoader;
import creative.photo.video.tool.iconchanger.utils.BitmapUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the editor and the promoted lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void resetStateClearsWhatTheEditorReads() {
        // Fills five editor fields so the reset can be seen: currentItem goes back to null,
        // selectedIndex to 0, and the three strings to empty.
        BitmapUtils.currentItem = new AppShortcut();
        BitmapUtils.selectedIndex = 3;
        BitmapUtils.iconPath = "/tmp/icon.jpg";
        BitmapUtils.currentLabel = "typed";
        BitmapUtils.settingsAction = "android.settings.WIFI_SETTINGS";
        BitmapUtils.resetState();
        assertNull(BitmapUtils.currentItem);
        assertEquals(0, BitmapUtils.selectedIndex);
        assertEquals("", BitmapUtils.iconPath);
        assertEquals("", BitmapUtils.currentLabel);
        assertEquals("", BitmapUtils.settingsAction);
    }

    @Test
    public void capitalizeWordsTitleCasesEachWord() {
        // Each word becomes one capital followed by lower case, runs of spaces are kept as they
        // are, and null comes back as null instead of throwing.
        assertEquals("Hello World", BitmapUtils.capitalizeWords("hELLO wORLD"));
        assertEquals("  Two  Spaces", BitmapUtils.capitalizeWords("  two  SPACES"));
        assertNull(BitmapUtils.capitalizeWords(null));
    }

    @Test
    public void sampleSizeKeepsTheSmallerRatioAndNeverUpscales() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // For 4000×3000 to 1000×1000, the width ratio is 4 and the height ratio 3; the smaller, 3,
        // is kept so neither side falls below the request.
        assertEquals(3, BitmapUtils.calculateInSampleSize(options, 1000, 1000));
        options.outWidth = 60;
        options.outHeight = 50;
        // 60×50 is already below 70×70, so the sample size stays 1 and the image is never scaled
        // up.
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 70, 70));
    }

    @Test
    public void parseAppsReadsACompleteArrayAndRejectsABrokenOne() throws Exception {
        String app = "{\"application_name\":\"A\",\"application_link\":\"market://details?id=a\",\"icon_link\":\"http://h/a.png\",\"banner\":\"http://h/b.png\"}";
        AppListLoader loader = new AppListLoader();
        // A complete entry parses and keeps application_link as its link, an empty array gives an
        // empty list, and one entry missing fields makes the whole result null.
        assertEquals("market://details?id=a", loader.parseApps(new JSONArray("[" + app + "]")).get(0).getLink());
        assertEquals(0, loader.parseApps(new JSONArray("[]")).size());
        assertNull(loader.parseApps(new JSONArray("[" + app + ",{\"application_name\":\"B\"}]")));
    }
}

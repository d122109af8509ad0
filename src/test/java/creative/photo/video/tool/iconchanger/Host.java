package creative.photo.video.tool.iconchanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import appserver.AppServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import org.robolectric.RuntimeEnvironment;

/**
 * What Android and the network give the app on a device: the app server (its stand-in on this
 * machine) and the sticky connectivity broadcast, plus a main loop that runs while replies arrive.
 */
public class Host {
    static AppServer server;

    static AppServer startServer() throws Exception {
        if (server == null) {
            server = AppServer.start(0);
        }
        AppConfig.baseUrl = server.baseUrl();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    /** Runs the main loop for the given time, so that network replies reach the app. */
    static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawWindows();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws every window once, as the display does on each frame of a device. Robolectric's
     * ViewRootImpl lays windows out but never draws them, and some drawables only move on when
     * drawn: a TransitionDrawable (Glide's crossFade) starts its clock at its first draw, so
     * without this it stays at its first layer (the placeholder).
     */
    static void drawWindows() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.getWidth() > 0 && root.getHeight() > 0) {
                Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(frame));
                frame.recycle();
            }
        }
    }

    /** Runs the main loop until the condition holds, for five seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            runFor(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}

package creative.photo.video.tool.iconchanger;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import appserver.AppServer;

import java.time.Duration;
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
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

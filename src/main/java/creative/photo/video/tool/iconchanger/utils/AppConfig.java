package creative.photo.video.tool.iconchanger.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import creative.photo.video.tool.iconchanger.modal.AppList;

import java.util.ArrayList;

/**
 * The app's settings: the app server's address, the links it sends, the exit screen's promoted
 * list, and string and boolean preferences kept in one preferences file.
 */
public class AppConfig {
    /**
     * Address of the app server. Runs and tests point it at the server stand-in on this machine.
     */
    public static String baseUrl = "http://appserver.example/app/";
    public static String appId = "1";
    public static String privacyLink = null;
    public static String acLink = null;
    public static ArrayList<AppList> appList = new ArrayList<>();
    public static boolean isRateShown = false;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("icon_changer", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean hasKey(Context context, String key) {
        return prefs(context).contains(key);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

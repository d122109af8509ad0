/*
 * Fetches the list of promoted apps from the backend with a GET request and hands the parsed list
 * to the calling Context, which must implement AppListCallback. The raw response is cached under
 * exit_json or splash_json depending on isExit, the privacy and ac links are copied into AppConfig
 * statics, and the data array is parsed by parseApps. Caught exceptions, Volley errors and a false
 * status all report null with the same isExit flag, so callers tell the splash and exit loads
 * apart by that flag.
 */
package creative.photo.video.tool.iconchanger.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import creative.photo.video.tool.iconchanger.modal.AppList;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppListLoader {

    AppListCallback callback;

    /**
     * isExit echoes the flag given to fetchApps; appList is null on failure, and also when any
     * element fails to parse.
     */
    public interface AppListCallback {
        void onAppsLoaded(ArrayList<AppList> appList, boolean isExit);
    }

    /**
     * Builds one AppList per element; any missing key or non-object element makes the whole result
     * null rather than a partial list.
     */
    public ArrayList<AppList> parseApps(JSONArray jsonArray) {
        ArrayList<AppList> appLists = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {

                AppList appList = new AppList();
                appList.setApplicationName(jsonArray.getJSONObject(i).getString("application_name"));
                appList.setApplicationLink(jsonArray.getJSONObject(i).getString("application_link"));
                appList.setIconLink(jsonArray.getJSONObject(i).getString("icon_link"));
                appList.setBanner(jsonArray.getJSONObject(i).getString("banner"));
                appLists.add(appList);

            }
        } catch (Exception e) {
            return null;
        }

        return appLists;
    }

    public void fetchApps(final Context context, String endpoint, final boolean isExit) {
        try {

            RequestQueue requestQueue = Volley.newRequestQueue(context);

            // For example, endpoint "splash" with appId "7" appends "splash/7" to baseUrl.
            final String url = AppConfig.baseUrl + endpoint + "/" + AppConfig.appId;

            // Sends an empty JSON object body with the GET; Volley delivers the parsed object, or
            // an error, to the listeners below on the main thread.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("reponse1", response.toString());

                                if (response != null) {

                                    // Cached before the status check, so even a false-status
                                    // response overwrites the previous copy.
                                    if (isExit)
                                        AppConfig.saveString(context, "exit_json", response.toString());
                                    else
                                        AppConfig.saveString(context, "splash_json", response.toString());

                                    if (response.getBoolean("status")) {

                                        // Both keys are required when status is true; a missing
                                        // one throws into the catch and reports null, after the
                                        // JSON was already cached.
                                        AppConfig.privacyLink = response.getString("privacy_link");
                                        AppConfig.acLink = response.getString("ac_link");
                                        JSONArray jsonArray = response.getJSONArray("data");

                                        if (jsonArray != null) {
                                            // The same Context that started the load receives the
                                            // result.
                                            callback = (AppListCallback) context;
                                            callback.onAppsLoaded(parseApps(jsonArray), isExit);
                                        }
                                    } else {

                                        callback = (AppListCallback) context;
                                        callback.onAppsLoaded(null, isExit);
                                    }

                                } else {

                                    callback = (AppListCallback) context;
                                    callback.onAppsLoaded(null, isExit);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();
                                callback = (AppListCallback) context;
                                callback.onAppsLoaded(null, isExit);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network errors and HTTP error codes report null.
                            callback = (AppListCallback) context;
                            callback.onAppsLoaded(null, isExit);
                        }
                    });

            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {

            // Reached if building or queuing the request throws; the callback then runs on the
            // caller's thread before fetchApps returns.
            e.printStackTrace();

            callback = (AppListCallback) context;
            callback.onAppsLoaded(null, isExit);
        }
    }
}

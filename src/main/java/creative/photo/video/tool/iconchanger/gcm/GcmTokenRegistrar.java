/*
 * Posts the device's push token with the app id to the backend and reports the outcome through a
 * TokenListener. The Context passed to registerToken must implement TokenListener, because each
 * reporting path casts it to that type. A response whose status is true also sets the boolean
 * "token" flag in AppConfig, which MyInstanceIDListenerService checks before it asks for a new
 * registration.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GcmTokenRegistrar {

    TokenListener listener;
    public void registerToken(final Context context, final String deviceToken) {
        try {

            // A new request queue is built on each call; Volley delivers both callbacks below on
            // the main thread.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            final String url = AppConfig.baseUrl + "GS/creative_tools";

            // Sent as a form POST: Volley encodes the map returned by getParams as the request
            // body.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                Log.e("token", "  " + response);

                                if (response != null) {

                                    // A body that is not JSON, or has no boolean status, throws
                                    // into the catch below, which reports false.
                                    JSONObject jsonObject = new JSONObject(response);

                                    if (jsonObject != null) {

                                        if (jsonObject.getBoolean("status")) {

                                            // The flag is written before the listener runs, so the
                                            // listener already sees the token as registered.
                                            AppConfig.saveBoolean(context, "token", true);

                                            // The listener is the same Context the request was
                                            // made with; RegistrationIntentService stops itself
                                            // when called here.
                                            listener = (TokenListener) context;
                                            listener.onTokenResult(true);

                                        }

                                    } else {

                                        listener = (TokenListener) context;
                                        listener.onTokenResult(false);
                                    }
                                } else {

                                    listener = (TokenListener) context;
                                    listener.onTokenResult(false);
                                }
                            } catch (Exception e) {

                                e.printStackTrace();

                                listener = (TokenListener) context;
                                listener.onTokenResult(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network failures and HTTP error codes arrive here and count as a
                            // failed registration.
                            listener = (GcmTokenRegistrar.TokenListener) context;
                            listener.onTokenResult(false);
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();

                    params.put("app_id", AppConfig.appId);
                    params.put("device_token", deviceToken);

                    return params;
                }
            };

            requestQueue.add(stringRequest);

        } catch (Exception e) {

            // Reached only if building or queuing the request throws; the callback then runs on
            // the caller's thread before registerToken returns.
            e.printStackTrace();
            listener = (GcmTokenRegistrar.TokenListener) context;
            listener.onTokenResult(false);
        }
    }

    /**
     * Implemented by the Context that calls registerToken; true means the server answered with
     * status true.
     */
    public interface TokenListener {

        void onTokenResult(boolean result);
    }
}

package creative.photo.video.tool.iconchanger.gcm;

import android.content.Context;
import android.util.Log;

import com.a.a.a.k;
import com.a.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;

import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The context given to registerToken must implement TokenListener. Every callback casts it again.
 */
public class GcmTokenRegistrar {

    TokenListener listener;
    /**
     * Posts app_id and device_token to baseUrl plus "GS/creative_tools".
     */
    public void registerToken(final Context context, final String deviceToken) {
        try {

            m requestQueue = l.a(context);

            final String url = AppConfig.baseUrl + "GS/creative_tools";

            // POST request (method 1)
            k stringRequest = new k(1, url,
                    new n.b<String>() {
                        @Override
                        public void a(String response) {
                            try {

                                Log.e("token", "  " + response);

                                if (response != null) {

                                    JSONObject jsonObject = new JSONObject(response);

                                    if (jsonObject != null) {

                                        // A false status leaves the token flag unset and makes no
                                        // callback.
                                        if (jsonObject.getBoolean("status")) {

                                            // MyInstanceIDListenerService checks this flag before
                                            // registering again.
                                            AppConfig.saveBoolean(context, "token", true);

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
                    new n.a_2() {
                        @Override
                        public void a(s error) {

                            listener = (GcmTokenRegistrar.TokenListener) context;
                            listener.onTokenResult(false);
                        }
                    }) {
                @Override
                protected Map<String, String> l() {
                    Map<String, String> params = new HashMap<>();

                    params.put("app_id", AppConfig.appId);
                    params.put("device_token", deviceToken);

                    return params;
                }
            };

            requestQueue.a(stringRequest);

        } catch (Exception e) {

            e.printStackTrace();
            listener = (GcmTokenRegistrar.TokenListener) context;
            listener.onTokenResult(false);
        }
    }

    public interface TokenListener {

        void onTokenResult(boolean result);
    }
}

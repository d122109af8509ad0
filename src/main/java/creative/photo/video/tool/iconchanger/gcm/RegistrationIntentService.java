/*
 * Gets this device's push token on a worker thread, sends it to the backend through
 * GcmTokenRegistrar, subscribes it to each listed topic, and records in default shared preferences
 * whether these steps ran without throwing. It is its own TokenListener, so the registrar's
 * callback lands here and stops the service.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import creative.photo.video.tool.iconchanger.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService implements GcmTokenRegistrar.TokenListener {

    /**
     * Each topic is subscribed as /topics/ plus its name, for example /topics/global.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);

            sendTokenToServer(token);

            subscribeToTopics(token);

            // Set once the request is queued; it does not wait for the server's answer, which
            // arrives later in onTokenResult.
            sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
        } catch (Exception e) {
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    private void sendTokenToServer(String deviceToken) {

        new GcmTokenRegistrar().registerToken(this, deviceToken);
    }

    private void subscribeToTopics(String token) throws IOException {

        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    @Override
    public void onTokenResult(boolean result) {
        stopSelf();
    }
}

package creative.photo.video.tool.iconchanger.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

import creative.photo.video.tool.iconchanger.utils.AppConfig;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        // The refreshed token is not on the server yet, whatever an earlier registration saved
        AppConfig.remove(this, "token");
        requestTokenIfMissing();
    }

    /**
     * Registers only while the token flag is unsaved. GcmTokenRegistrar saves it after the server
     * reports success.
     */
    private void requestTokenIfMissing() {

        if (!AppConfig.hasKey(this, "token")) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }
}

// Stand-in for Google Cloud Messaging's GcmListenerService: the start intent is the delivered message.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class GcmListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Any start intent counts as a message here; the real service handles only GCM delivery
        // intents.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String from = null;
                Bundle data = null;
                if (intent != null) {
                    from = intent.getStringExtra("from");
                    data = intent.getExtras();
                }
                onMessageReceived(from, data != null ? data : new Bundle());
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}

/*
 * Receives the alarm that NotificationService schedules and starts NotificationService with isSend
 * set, which reloads the saved queue and shows its first entry.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReceiver extends BroadcastReceiver {

    Context context;

    public MyBroadcastReceiver(Context context) {

        this.context = context;
    }

    public MyBroadcastReceiver() {

    }

    @Override
    public void onReceive(Context context1, Intent intent) {
        Intent it = new Intent(context1.getApplicationContext(), NotificationService.class);
        it.putExtra("isSend", true);
        context1.startService(it);
    }
}

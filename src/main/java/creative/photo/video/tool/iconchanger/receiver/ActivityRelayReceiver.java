/*
 * Relays a broadcast to the activity it was built with: a SplashActivity gets refreshContent and
 * an ExitActivity gets loadContent. Built with the no-argument constructor, or with any other
 * Context, it does nothing on receive.
 */
package creative.photo.video.tool.iconchanger.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import creative.photo.video.tool.iconchanger.activity.ExitActivity;
import creative.photo.video.tool.iconchanger.activity.SplashActivity;

public class ActivityRelayReceiver extends WakefulBroadcastReceiver {

    Context activity;

    public ActivityRelayReceiver(Context activity) {

        this.activity = activity;
    }

    public ActivityRelayReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof SplashActivity)
            ((SplashActivity) activity).refreshContent();
        else if (activity instanceof ExitActivity)
            ((ExitActivity) activity).loadContent();
    }
}

/*
 * Handles the two kinds of intent that drive the promoted-app notifications, one at a time on the
 * IntentService worker thread. An intent with isSend true comes from the alarm receiver: it
 * reloads the saved queue and shows its head under id 0. Any other intent is a notification tap:
 * priority 0 opens the head's play link, removes it, saves the queue and schedules an alarm after
 * the next entry's time value, while a nonzero priority cancels that notification and opens the
 * link carried in the intent. The queue is the static list in MyGcmListenerService together with
 * its JSON copy in AppConfig.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.Gson;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class NotificationService extends IntentService {

    private AlarmManager alarmManager;
    private MyBroadcastReceiver alarmReceiver;

    public NotificationService() {
        super("NotificationService");
    }

    // Sets a one-time alarm that fires after the given delay in milliseconds
    public void scheduleAlarm(long time) {
        alarmReceiver = new MyBroadcastReceiver(this);
        // The alarm broadcasts this action; request code 0 with an unchanged intent makes
        // getBroadcast return the same PendingIntent each time, so setting a new alarm replaces
        // any pending one.
        Intent intent = new Intent("creative.photo.video.tool.iconchanger.alarm.ACTION");
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(this,
                0, intent, 0);
        AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarmManager = mgr;
        long timeInMills = Calendar.getInstance().getTimeInMillis();
        // RTC_WAKEUP takes wall-clock time and wakes the device; for example, time 60000 fires the
        // alarm one minute from now.
        mgr.set(AlarmManager.RTC_WAKEUP,timeInMills + time,pIntent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            boolean isSend = intent.getBooleanExtra("isSend", false);

            if (isSend) {

                // Reloads from storage because the static list may be empty in a fresh process.
                loadQueue();

                if (MyGcmListenerService.pendingModels != null && MyGcmListenerService.pendingModels.size() > 0)
                    showNotification(MyGcmListenerService.pendingModels.get(0));

                stopSelf();

            } else {

                // A missing extra defaults to 0, so a tap on the notification posted by
                // showNotification below, which sets no extras, is treated as a queue tap.
                int priority = intent.getIntExtra("priority", 0);

                // Priority 0 means the notification belongs to the queued list
                if (priority == 0) {

                    loadQueue();

                    if (MyGcmListenerService.pendingModels.size() > 0) {

                        // The head entry's link is opened, since the queued notification's tap
                        // intent carries no link of its own.
                        Intent action2 = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(MyGcmListenerService.pendingModels.get(0).getPlayLink()));
                        action2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(action2);
                        MyGcmListenerService.pendingModels.remove(0);
                        saveQueue();
                        // priority is 0 here, so this removes the queue notification.
                        cancelNotification(priority);

                        if (MyGcmListenerService.pendingModels.size() > 0) {
                            // The next entry's time string must hold a number: "30000" schedules
                            // the alarm 30 seconds from now, while a null or non-numeric value
                            // throws NumberFormatException out of onHandleIntent.
                            long time = Long.parseLong(MyGcmListenerService.pendingModels.get(0).getTime());

                            scheduleAlarm(time);

                            stopSelf();
                        } else {
                            cancelNotification(0);
                            stopSelf();
                        }

                    } else {
                        cancelNotification(0);
                        stopSelf();
                    }

                } else {

                    // A high-priority notification is dismissed by its own id, and its link comes
                    // from the intent extras.
                    cancelNotification(priority);

                    Intent action = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(intent.getStringExtra("playlink")));
                    action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(action);
                }
            }
        } else {

            stopSelf();
        }
    }

    /**
     * Replaces the static list only when the stored JSON is not null; otherwise the list in memory
     * is kept. The copy into a new ArrayList lets remove(0) work on it.
     */
    private void loadQueue() {

        Gson gson = new Gson();
        String json = AppConfig.getString(this, "GCMList");

        if (json != null) {

            MyGcmListenerService.pendingModels = new ArrayList<>();

            GCMModel[] models = gson.fromJson(json, GCMModel[].class);
            List<GCMModel> savedModels = Arrays.asList(models);
            MyGcmListenerService.pendingModels.addAll(new ArrayList<>(savedModels));
        }
    }

    private void saveQueue() {

        Gson gson = new Gson();
        String json = gson.toJson(MyGcmListenerService.pendingModels);

        AppConfig.saveString(this, "GCMList", json);
    }

    /**
     * Like MyGcmListenerService.showNotification, but it always posts under id 0 and its tap
     * intent carries no extras, so the tap comes back as a queue tap.
     */
    private void showNotification(GCMModel model) {

        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification);
        remoteViews.setImageViewBitmap(R.id.ivAppImage, fetchBitmap(model.getIconUrl()));
        remoteViews.setTextViewText(R.id.txtAppName, model.getAppName());
        remoteViews.setTextViewText(R.id.txtAppDescription, model.getMessage());

        Intent intentDismiss = new Intent(this, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this,
                model.getPriority(), intentDismiss,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_bell_1)
                .setTicker(getString(R.string.app_name))
                .setSound(defaultSoundUri).setContentIntent(pendingIntent)
                .setAutoCancel(false).setOngoing(true).setContent(remoteViews);

        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(
                0,
                mBuilder.build());
    }

    /**
     * Removes the notification with that id; an id with nothing shown is left as it is.
     */
    public void cancelNotification(int nid) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getSystemService(ns);
        nMgr.cancel(nid);
    }

    /**
     * Same download as in MyGcmListenerService: null on IOException or on data that does not
     * decode as an image.
     */
    public static Bitmap fetchBitmap(String str) {
        URL url = null;
        try {
            url = new URL(str);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}

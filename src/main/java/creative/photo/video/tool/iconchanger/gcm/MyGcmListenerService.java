/*
 * Turns incoming push messages into custom notifications for promoted apps. A message's apps field
 * holds a JSON array, and each element becomes a GCMModel. With priority "high" each element is
 * shown at once under its own rising id; otherwise elements join the static pendingModels queue,
 * which is saved as JSON after each add, and an entry is shown, under id 0, only when it lands at
 * the head. NotificationService reads the same static list and saved JSON to advance the queue
 * when a notification is tapped or an alarm fires.
 */
package creative.photo.video.tool.iconchanger.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import creative.photo.video.tool.iconchanger.R;
import creative.photo.video.tool.iconchanger.utils.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;

public class MyGcmListenerService extends GcmListenerService {

    /**
     * Shared with NotificationService, which replaces it with the saved copy when it loads; holds
     * entries still waiting to be shown, head first.
     */
    public static ArrayList<GCMModel> pendingModels = new ArrayList<>();

    /**
     * Next id for a high-priority notification; it starts at 1, above the 0 used by the queued
     * notification, and as a static it starts over when the process restarts.
     */
    public static int notificationId = 1;

    // "high" messages are shown at once; others are queued and shown one at a time
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A message with no priority key is ignored.
        String priority = data.getString("priority");

        if (priority != null) {
            if (priority.equals("high")) {
                // Missing or empty apps strings are skipped; invalid JSON, or an element without
                // one of the keys read below, throws into the catch after any earlier elements
                // were already shown.
                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {

                        JSONArray jsonArray = new JSONArray(data.getString("apps"));

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel model = new GCMModel();
                                model.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                model.setBannerUrl("http://appserver.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                model.setIconUrl(jsonArray.getJSONObject(i).getString("icon_url"));
                                model.setPlayLink(jsonArray.getJSONObject(i).getString("play_link"));
                                model.setAppName(jsonArray.getJSONObject(i).getString("app_name"));
                                // Post-increment: the first high entry gets id 1 and the counter
                                // moves to 2; the id is also the PendingIntent request code, so
                                // each notification keeps its own tap action.
                                model.setPriority(notificationId++);

                                showNotification(model);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            } else {

                if (data.getString("apps") != null && !data.getString("apps").equals("")) {
                    try {

                        JSONArray jsonArray = new JSONArray(data.getString("apps"));

                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GCMModel model = new GCMModel();
                                model.setMessage(jsonArray.getJSONObject(i).getString("message"));
                                model.setBannerUrl("http://appserver.example/app/images/" + jsonArray.getJSONObject(i).getString("banner_url"));
                                model.setIconUrl(jsonArray.getJSONObject(i).getString("icon_url"));
                                model.setPlayLink(jsonArray.getJSONObject(i).getString("play_link"));
                                model.setAppName(jsonArray.getJSONObject(i).getString("app_name"));
                                // militime comes from the message, not the element, so all entries
                                // from one message share one delay; NotificationService parses it
                                // as milliseconds before showing the next entry.
                                model.setTime(data.getString("militime"));
                                // Priority 0 tells NotificationService that a tap belongs to the
                                // queue rather than to a one-off notification.
                                model.setPriority(0);

                                pendingModels.add(model);
                                // Saved after each add so the queue outlives the process and
                                // NotificationService loads the current list.
                                saveQueue();
                                // Shown only when this entry became the head; later entries wait
                                // until the current one is tapped and the alarm fires.
                                if (pendingModels.size() == 1)
                                    showNotification(model);
                            }
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private void saveQueue() {

        Gson gson = new Gson();
        String json = gson.toJson(pendingModels);

        AppConfig.saveString(this, "GCMList", json);
    }

    private void showNotification(GCMModel model) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),
                R.layout.notification);
        // The icon is downloaded synchronously before the notification is built; a failed download
        // gives a null bitmap.
        remoteViews.setImageViewBitmap(R.id.ivAppImage, fetchBitmap(model.getIconUrl()));
        remoteViews.setTextViewText(R.id.txtAppName, model.getAppName());
        remoteViews.setTextViewText(R.id.txtAppDescription, model.getMessage());

        // A tap sends the priority and play link to NotificationService, which opens the link;
        // FLAG_ONE_SHOT lets the PendingIntent be used once.
        Intent intentDismiss = new Intent(this, NotificationService.class);
        intentDismiss.putExtra("priority", model.getPriority());
        intentDismiss.putExtra("playlink", model.getPlayLink());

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
                model.getPriority(),
                mBuilder.build());
    }

    /**
     * Returns null on any IOException, such as a malformed URL or network failure; a stream that
     * is not an image also gives null from decodeStream.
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
